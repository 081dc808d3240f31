/*
 * Shows the device's current firmware version and date, then checks the network for newer firmware
 * through a pull-to-refresh header that starts itself on open. A refresh starts a 30-second
 * timeout timer and asks NetworkUtil to bring up a network. The onCellularAvailable callback, with
 * mCellularAction set to resume, calls FirmwareUtil.checkNewFirmware, whose success, exception and
 * failure callbacks cancel the timer, end the refresh and switch between the no-firmware text and
 * the new-firmware panel. On failure or timeout, firmware already saved locally is shown instead.
 * The download button checks the SD card status and opens DeviceUpgradeDialogFragment with the
 * URL, local path and MD5 taken from FirmwareUtil.
 */
package com.hikvision.automobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hikvision.automobile.R;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.constant.GlobalConfiguration;
import com.hikvision.automobile.fragment.DeviceUpgradeDialogFragment;
import com.hikvision.automobile.interfaces.INetworkChangeOnAvailable;
import com.hikvision.automobile.model.FirmwareJson;
import com.hikvision.automobile.utils.FileUtil;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.HikLog;
import com.hikvision.automobile.utils.NetworkUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Receives network-availability callbacks, firmware-check results and clicks for the back, tv_new
 * and download views.
 */
public class DeviceUpgradeActivity extends BaseActivity implements INetworkChangeOnAvailable,
        FirmwareUtil.ICheckUpgradeListener, View.OnClickListener {

    /**
     * Result extra key; its boolean is true when the new-firmware panel was visible as the screen
     * closed.
     */
    public static final String RESULT_NEW_VERSION = "result_new_version";
    /**
     * The two values of mCellularAction pick what onCellularAvailable does; the refresh listener
     * sets the resume value.
     */
    private static final int CELLULAR_ACTION_RESUME = 1;
    private static final int CELLULAR_ACTION_DOWNLOAD = 2;

    private FirmwareUtil mFirmwareUtil;
    private DeviceUpgradeDialogFragment mDeviceUpgradeDialogFragment;
    private int mCellularAction;
    /**
     * Forwarded to the dialog as param_upgrade_url, and only by showDeviceUpgradeDialog.
     */
    private String mUpgradeUrl;

    private SmartRefreshLayout srlDeviceUpgrade;
    private TextView tvNoFirmware;
    private LinearLayout llNewFirmware;
    private TextView tvUpdateVersion;
    private TextView tvUpdateDate;
    private TextView tvNew;
    private TextView tvUpdateInfo;

    /**
     * True from the start of a refresh until a check callback or the timeout clears it; the back
     * button reads it together with the layout's own refreshing state.
     */
    private boolean isRefreshing;
    private Timer mTimer;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_upgrade);

        initTitleBar(getString(R.string.device_upgrade));
        findViewById(R.id.ib_back).setOnClickListener(this);

        // FirmwareUtil is a shared instance; the current version and date labels are filled once
        // here and not updated on refresh.
        mFirmwareUtil = FirmwareUtil.getInstance(this);
        ((TextView) findViewById(R.id.tv_firmware_version)).setText(mFirmwareUtil.getFirmVersion());
        ((TextView) findViewById(R.id.tv_firmware_date)).setText(mFirmwareUtil.getFirmDate());

        // 初始化下拉刷新控件
        srlDeviceUpgrade = findViewById(R.id.srl_device_upgrade);
        // Disables load-more so that only the pull-down refresh is active.
        srlDeviceUpgrade.setEnableLoadmore(false);
        final ClassicsHeader srlHeader = findViewById(R.id.srl_header);
        // 重写 SmartRefreshLayout 的提示语
        ClassicsHeader.REFRESH_HEADER_PULLDOWN = getString(R.string.firm_pull_to_refresh);
        // These header texts are static fields of ClassicsHeader, so the firmware wording is
        // shared by every ClassicsHeader that reads them, not only this one.
        ClassicsHeader.REFRESH_HEADER_RELEASE = getString(R.string.firm_release_to_refresh);
        ClassicsHeader.REFRESH_HEADER_REFRESHING = getString(R.string.firm_refreshing);
        ClassicsHeader.REFRESH_HEADER_FINISH = getString(R.string.refresh_succeed);
        ClassicsHeader.REFRESH_HEADER_FAILED = getString(R.string.refresh_fail);
        srlHeader.setEnableLastTime(false);
        srlHeader.setProgressResource(R.drawable.public_icon_loading);
        srlHeader.setArrowResource(R.drawable.public_icon_loading);

        tvNoFirmware = findViewById(R.id.tv_no_firmware);
        llNewFirmware = findViewById(R.id.ll_new_firmware);
        tvUpdateVersion = findViewById(R.id.tv_update_version);
        tvUpdateDate = findViewById(R.id.tv_update_date);
        tvNew = findViewById(R.id.tv_new);
        tvNew.setOnClickListener(this);
        tvUpdateInfo = findViewById(R.id.tv_update_info);
        findViewById(R.id.btn_download).setOnClickListener(this);

        // Registered before the first refresh so that the check results reach this activity.
        mFirmwareUtil.setCheckListener(this);
        refreshNewFirmware();
    }

    // 自动刷新，刷新时联网检查固件升级
    private void refreshNewFirmware() {
        isRefreshing = true;
        // autoRefresh plays the pull-down as if the user had pulled; the timer and network request
        // start in the onRefresh listener below, which also handles manual pulls.
        srlDeviceUpgrade.autoRefresh();
        srlDeviceUpgrade.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                isRefreshing = true;

                // 启动定时器
                startRefreshTimer();

                // 检查固件升级
                mCellularAction = CELLULAR_ACTION_RESUME;
                // The result comes back through onCellularAvailable, where the resume action
                // starts the firmware check, or through onWifiAvailable.
                NetworkUtil.bringUpCellularNetwork(DeviceUpgradeActivity.this, DeviceUpgradeActivity.this);
            }
        });
    }

    // 启动定时器 30 s，拉取固件信息超时后，刷新控件置为失败状态，并检查本地固件
    private void startRefreshTimer() {
        mTimer = new Timer();
        // The delay is 30 * 1000 = 30000 ms; if no check callback cancels the timer first, the
        // refresh is marked failed.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's background thread, so the view changes are posted
                // to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the view updates if the activity is no longer alive when the
                        // timeout fires.
                        if (isAlive()) {
                            isRefreshing = false;
                            srlDeviceUpgrade.finishRefresh(false);
                            tvNoFirmware.setVisibility(View.VISIBLE);
                            llNewFirmware.setVisibility(View.GONE);
                            checkLocalFirmwareAfterFailure();
                        }
                    }
                });
            }
        }, 30 * 1000);
    }

    /**
     * Does nothing when no timer is pending; nulling the field lets the next refresh create a new
     * Timer.
     */
    private void stopRefreshTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels any pending timeout so it cannot run its UI work after the screen is destroyed.
        stopRefreshTimer();

        // Dismisses the dialog only if it is attached to a fragment manager.
        if (mDeviceUpgradeDialogFragment != null && mDeviceUpgradeDialogFragment.isAdded()) {
            mDeviceUpgradeDialogFragment.dismiss();
        }
    }

    @Override
    public void onWifiAvailable() {
        // Opens the upgrade dialog whenever Wi-Fi is reported, whatever mCellularAction holds, and
        // without param_upgrade_url.
        if (isAlive()) {
            // Wi-Fi 可用，弹出升级对话框
            mDeviceUpgradeDialogFragment = new DeviceUpgradeDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("param_firmware_url", mFirmwareUtil.getNewFirmUrl());
            bundle.putSerializable("param_firmware_path", mFirmwareUtil.getNewFirmLocalUrl());
            bundle.putSerializable("param_firmware_md5", mFirmwareUtil.getMD5());
            mDeviceUpgradeDialogFragment.setArguments(bundle);
            mDeviceUpgradeDialogFragment.showAllowingStateLoss(getSupportFragmentManager());
        }
    }

    @Override
    public void onCellularAvailable() {
        if (isAlive()) {
            if (CELLULAR_ACTION_RESUME == mCellularAction) {
                // 蜂窝可用，触发检查固件升级
                mFirmwareUtil.checkNewFirmware();
            } else if (CELLULAR_ACTION_DOWNLOAD == mCellularAction) {
                // 蜂窝可用，弹出升级对话框
                mDeviceUpgradeDialogFragment = new DeviceUpgradeDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("param_firmware_url", mFirmwareUtil.getNewFirmUrl());
                bundle.putSerializable("param_firmware_path", mFirmwareUtil.getNewFirmLocalUrl());
                bundle.putSerializable("param_firmware_md5", mFirmwareUtil.getMD5());
                mDeviceUpgradeDialogFragment.setArguments(bundle);
                mDeviceUpgradeDialogFragment.showAllowingStateLoss(getSupportFragmentManager());
            } else {
                // mCellularAction is still 0 if no refresh has set it, so that value is logged
                // here.
                HikLog.errorLog(TAG, "invalid cellular action " + mCellularAction);
            }
        }
    }

    @Override
    public void onCheckUpgradeSuccess(final FirmwareJson firmwareJson) {
        // The check succeeded with newer firmware: the timeout is cancelled, the refresh ends as
        // success and the panel is filled from the JSON.
        if (isAlive()) {
            // 停止刷新定时器；设置刷新控件成功状态；展示升级信息控件
            stopRefreshTimer();
            isRefreshing = false;
            srlDeviceUpgrade.finishRefresh(true);
            tvNoFirmware.setVisibility(View.GONE);
            llNewFirmware.setVisibility(View.VISIBLE);

            tvUpdateVersion.setText(firmwareJson.getVersion());
            final SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.date_format_cn), Locale.getDefault());
            Date date;
            try {
                // updateTime is parsed as epoch milliseconds, for example "1500000000000"; a null
                // or non-numeric value throws and the current time is shown instead.
                date = new Date(Long.valueOf(firmwareJson.getUpdateTime()));
            } catch (Exception e) {
                HikLog.errorLog(TAG, e.getMessage());
                date = new Date();
            }
            final String dateStr = sdf.format(date);
            tvUpdateDate.setText(dateStr);
            // The update notes are HTML and are rendered through Html.fromHtml.
            tvUpdateInfo.setText(Html.fromHtml(firmwareJson.getUpdateInfo()));

            // The "downloaded" tag shows only when a file already exists at FirmwareUtil's local
            // firmware path.
            if (FileUtil.fileExists(mFirmwareUtil.getNewFirmLocalUrl())) {
                findViewById(R.id.tv_downloaded).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.tv_downloaded).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCheckUpgradeSuccessException(final String path) {
        if (isAlive()) {
            // 停止刷新定时器；设置刷新控件成功状态；展示无新版本控件
            stopRefreshTimer();
            isRefreshing = false;
            srlDeviceUpgrade.finishRefresh(true);
            tvNoFirmware.setVisibility(View.VISIBLE);
            llNewFirmware.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCheckUpgradeFailure(final String path) {
        if (isAlive()) {
            // 停止刷新定时器；设置刷新控件失败状态；展示无新版本控件
            stopRefreshTimer();
            isRefreshing = false;
            srlDeviceUpgrade.finishRefresh(false);
            tvNoFirmware.setVisibility(View.VISIBLE);
            llNewFirmware.setVisibility(View.GONE);

            // After a failed check, a firmware file saved earlier may still be offered for
            // installation.
            checkLocalFirmwareAfterFailure();
        }
    }

    private void checkLocalFirmwareAfterFailure() {
        // "拉取固件信息失败"情况下，检查本地固件，更新“已下载”文本
        if (mFirmwareUtil.checkLocalFirmware()) {
            tvNoFirmware.setVisibility(View.GONE);
            llNewFirmware.setVisibility(View.VISIBLE);
            tvUpdateVersion.setText(FirmwareUtil.getInstance(this).getNewFirmVersion());
            final SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.date_format_cn), Locale.getDefault());
            // No release date is available offline, so today's date is displayed.
            final Date date = new Date();
            final String dateStr = sdf.format(date);
            tvUpdateDate.setText(dateStr);
            tvUpdateInfo.setText("");
            findViewById(R.id.tv_downloaded).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(final View view) {
        final int id = view.getId();
        if (id == R.id.ib_back) {
            // A result is set only when no refresh is running; otherwise the activity finishes
            // without setResult and the caller receives RESULT_CANCELED.
            if (!srlDeviceUpgrade.isRefreshing() && !isRefreshing) {
                final Intent intent = new Intent();
                intent.putExtra(RESULT_NEW_VERSION, llNewFirmware.getVisibility() == View.VISIBLE);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                finish();
            }
        } else if (id == R.id.tv_new) {
            // tv_new reveals the update notes once; disabling it and clearing its drawables keeps
            // later taps from doing anything.
            tvNew.setEnabled(false);
            tvNew.setCompoundDrawables(null, null, null, null);
            tvUpdateInfo.setVisibility(View.VISIBLE);
        } else if (id == R.id.btn_download) {
            // sSDStatus is compared case-insensitively; any other value, including null, falls
            // through to the dialog.
            if ("no card".equalsIgnoreCase(GlobalConfiguration.sSDStatus)) {
                showToastWarning(this, getString(R.string.no_card_to_upgrade));
            } else if ("card error".equalsIgnoreCase(GlobalConfiguration.sSDStatus)) {
                showToastWarning(this, getString(R.string.sd_card_error_2));
            } else {
                showDeviceUpgradeDialog();
            }
        }
    }

    private void showDeviceUpgradeDialog() {
        mDeviceUpgradeDialogFragment = new DeviceUpgradeDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("param_firmware_url", mFirmwareUtil.getNewFirmUrl());
        bundle.putSerializable("param_firmware_path", mFirmwareUtil.getNewFirmLocalUrl());
        bundle.putSerializable("param_firmware_md5", mFirmwareUtil.getMD5());
        // Unlike the network callbacks, this path also passes mUpgradeUrl to the dialog.
        bundle.putSerializable("param_upgrade_url", mUpgradeUrl);
        mDeviceUpgradeDialogFragment.setArguments(bundle);
        mDeviceUpgradeDialogFragment.showAllowingStateLoss(getSupportFragmentManager());
    }

    @Override
    public void disconnectShutdown() {
        // After the base handling, the activity is finished whether or not the dialog is showing.
        super.disconnectShutdown();
        if (mDeviceUpgradeDialogFragment != null && mDeviceUpgradeDialogFragment.isAdded()) {
            finish();
        }
        finish();
    }

}
