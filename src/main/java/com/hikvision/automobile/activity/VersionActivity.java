/*
 * Shows the app's name, version name and build date, keeps the "feedback_plan" preference in step
 * with a toggle, and runs an in-app update check and download. Both network steps call
 * NetworkUtil.bringUpCellularNetwork with this activity as the listener. mCellularAction records
 * which step asked for the network, so onCellularAvailable either runs the check (set in onCreate)
 * or starts the download (set after the storage permission step). The show* methods switch the
 * update row's text, arrow, spinner and red dot among four states, using the cached result of the
 * shared AppUpdateUtil instance. Tapping the row opens the update dialog only when a finished
 * check has found a newer version and no download is in progress.
 */
package com.hikvision.automobile.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.hikvision.automobile.BuildConfig;
import com.hikvision.automobile.R;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.constant.GlobalConfiguration;
import com.hikvision.automobile.fragment.HikDialogFragment;
import com.hikvision.automobile.interfaces.INetworkChangeOnAvailable;
import com.hikvision.automobile.service.DownloadApkService;
import com.hikvision.automobile.utils.AppUpdateUtil;
import com.hikvision.automobile.utils.ErrorCodesUtil;
import com.hikvision.automobile.utils.NetworkUtil;
import com.hikvision.automobile.utils.PackageUtils;
import com.hikvision.automobile.utils.PreferencesUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.xutils.ex.HttpException;

public class VersionActivity extends BaseActivity implements View.OnClickListener, INetworkChangeOnAvailable {

    private ToggleButton tbFeedback;
    private TextView tvVersionUpdateText;
    private View vNewVersionReddot;
    private View vUpdateArrow;
    private View vProgressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version);
        initTitleBar(getResources().getString(R.string.version_info));

        TextView tvAppName = (TextView) findViewById(R.id.tv_app_name);
        tvAppName.setText(PackageUtils.getAppName(VersionActivity.this));

        TextView tvVersionName = (TextView) findViewById(R.id.tv_version_name);
        tvVersionName.setText(PackageUtils.getAppVersionName(VersionActivity.this));

        TextView tvVersionDate = (TextView) findViewById(R.id.tv_version_date);
        Date versionDate = PackageUtils.getAppVersionDate(VersionActivity.this);
        // When no build date is returned, the date view keeps whatever text the layout gives it.
        if (versionDate != null) {
            // The date pattern comes from a string resource, but it is formatted with the device's
            // default locale.
            String DATE_FORMAT = getString(R.string.date_format_cn);
            SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
            tvVersionDate.setText(String.format(getString(R.string.version_date_text),
                    dateFormat.format(versionDate)));
        }

        View vVersionUpdate = findViewById(R.id.v_version_update);
        vVersionUpdate.setOnClickListener(this);
        vNewVersionReddot = findViewById(R.id.newversion_reddot);
        tvVersionUpdateText = (TextView) findViewById(R.id.update_version_text);
        vUpdateArrow = findViewById(R.id.update_right_arrow);
        vProgressBar = findViewById(R.id.getting_version_progressbar);

        tbFeedback = (ToggleButton) findViewById(R.id.tb_feedback);
        // The toggle starts from the stored value, or false if none was ever saved. The listener
        // is attached after setChecked, so this initial state neither writes the preference nor
        // opens the dialog.
        tbFeedback.setChecked(PreferencesUtils.getBoolean(VersionActivity.this,
                "feedback_plan", false));
        tbFeedback.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // Every change is saved at once. Only switching it on shows the notice, and the
                // notice's single button just dismisses it.
                PreferencesUtils.putBoolean(VersionActivity.this,
                        "feedback_plan", checked);
                if (checked) {
                    showSingleDialog(getString(R.string.dialog_title_feedback),
                            getString(R.string.dialog_content_feedback_joined),
                            getString(R.string.already_known),
                            new HikDialogFragment.OnClickListener() {
                                @Override
                                public void onClick(HikDialogFragment dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                }
            }
        });

        // This must be set before requesting the network, so that onCellularAvailable runs the
        // version check rather than the download.
        mCellularAction = CELLULAR_ACTION_CHECK_NEW_VERSION;
        NetworkUtil.bringUpCellularNetwork(this, this);

        // When BuildConfig.NETURAL is true, the owner line is removed from the layout.
        if (BuildConfig.NETURAL) {
            findViewById(R.id.tv_owner).setVisibility(View.GONE);
        }
    }

    /**
     * When AppUpdateUtil reports a finished check, its cached answer is shown with no network
     * request. Otherwise the spinner state is shown and a new check starts, and its callbacks set
     * the final row state.
     */
    private void initNewVersionInfo() {
        AppUpdateUtil appUpdateUtil = AppUpdateUtil.getInstance();
        if (appUpdateUtil.isChecked()) {
            if (appUpdateUtil.hasNewVersion(VersionActivity.this)) {
                showNewVersion();
            } else {
                showNoNewVersion();
            }
        } else {
            showGettingVersion();
            appUpdateUtil.checkAppUpdate(VersionActivity.this,
                    new AppUpdateUtil.OnAppUpdateCheckedListener() {
                @Override
                public void onAppUpdateCheckSuccess(boolean hasNewVersion) {
                    if (hasNewVersion) {
                        showNewVersion();
                    } else {
                        showNoNewVersion();
                    }
                }

                @Override
                public void onAppUpdateCheckFail(String code, String msg) {
                    // The failure code is mapped to a user message, shown as a toast, and the row
                    // is set to the failed state.
                    String format = ErrorCodesUtil.getErrorMsg(code, VersionActivity.this);
                    showToastFailure(VersionActivity.this, format);
                    showGetVersionFailed();
                }

                @Override
                public void onAppUpdateCheckException(Throwable ex) {
                    // For an HTTP error, the numeric status is turned into a string code (404
                    // becomes "404") and looked up like a server code. Any other exception only
                    // marks the row as failed, with no toast.
                    if (ex instanceof HttpException) {
                        String errorCode = String.valueOf(((HttpException) ex).getCode());
                        String format = ErrorCodesUtil.getErrorMsg(errorCode, VersionActivity.this);
                        showToastFailure(VersionActivity.this, format);
                        showGetVersionFailed();
                    } else {
                        showGetVersionFailed();
                    }
                }

                @Override
                public void onAppForceUpdate(String newVersion, String updateInfo) {
                    // 提示最新应用版本 目前用不到，通过onAppUpdateCheckSuccess判断有无新版本
                }
            });
        }
    }

    private void showNewVersionReddot(boolean show) {
        // findViewById returns null when the id is missing from the layout, so the red dot is
        // optional here.
        if (vNewVersionReddot != null) {
            vNewVersionReddot.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.v_version_update) {
            // The static flag on DownloadApkService stops a second download from starting while
            // one is running.
            if (DownloadApkService.isDownloading) {
                showToastWarning(this, getString(R.string.toast_download_ing));
            } else {
                AppUpdateUtil appUpdateUtil = AppUpdateUtil.getInstance();
                // Taps before a check has finished, or when the app is already current, do
                // nothing.
                if (appUpdateUtil.isChecked()) {
                    if (appUpdateUtil.hasNewVersion(VersionActivity.this)) {
                        showUpdateDialog();
                    }
                }
            }
        }
    }

    private void showNewVersion() {
        tvVersionUpdateText.setText(getString(R.string.update_version_not_latest));
        vUpdateArrow.setVisibility(View.VISIBLE);
        vProgressBar.setVisibility(View.GONE);
        showNewVersionReddot(true);
    }

    private void showNoNewVersion() {
        tvVersionUpdateText.setText(getString(R.string.update_version_latest));
        vUpdateArrow.setVisibility(View.GONE);
        vProgressBar.setVisibility(View.GONE);
        showNewVersionReddot(false);
    }

    /**
     * The row text is left unchanged here, so the label from the layout, or from an earlier state,
     * shows beside the spinner.
     */
    private void showGettingVersion() {
        vUpdateArrow.setVisibility(View.GONE);
        vProgressBar.setVisibility(View.VISIBLE);
        showNewVersionReddot(false);
    }

    private void showGetVersionFailed() {
        tvVersionUpdateText.setText(getString(R.string.update_version_get_failed));
        vUpdateArrow.setVisibility(View.GONE);
        vProgressBar.setVisibility(View.GONE);
        showNewVersionReddot(false);
    }

    private void showUpdateDialog() {
        String updateContent = getString(R.string.dialog_version_update_content);
        // Html.fromHtml turns the release notes into a Spanned, and appending it to a String keeps
        // only the plain text. Null or empty notes are left out, along with the blank line before
        // them.
        String updateInfo = AppUpdateUtil.getInstance().getUpdateInfo();
        if (!TextUtils.isEmpty(updateInfo)) {
            updateContent += "\n\n" + Html.fromHtml(updateInfo);
        }
        showDoubleDialog(getString(R.string.dialog_version_update_title), updateContent,
                new HikDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(HikDialogFragment dialog, int id) {
                        // The update state is checked again when the button is pressed. The
                        // download path is entered only if a newer version is still reported.
                        if (id == ID_BTN_POSITIVE) {
                            AppUpdateUtil appUpdateUtil = AppUpdateUtil.getInstance();
                            if (appUpdateUtil.isChecked()) {
                                if (appUpdateUtil.hasNewVersion(VersionActivity.this)) {
                                    checkStoragePermissionAfter();
                                }
                            }
                            dialog.dismiss();
                        } else if (id == ID_BTN_NEGATIVE) {
                            dialog.dismiss();
                        }
                    }
                });
    }

    /**
     * These values tag which action is waiting for the cellular network. mCellularAction holds the
     * pending one.
     */
    private static final int CELLULAR_ACTION_CHECK_NEW_VERSION = 1;
    private static final int CELLULAR_ACTION_DOWNLOAD_NEW_VERSION = 2;
    private int mCellularAction;
    @Override
    protected void checkStoragePermissionAfter() {
        // This runs after the base class's storage permission handling. It resets
        // GlobalConfiguration.sCurrentNetworkMode to -1 and then asks for the cellular network
        // again, this time for the download.
        super.checkStoragePermissionAfter();
        GlobalConfiguration.sCurrentNetworkMode = -1;
        mCellularAction = CELLULAR_ACTION_DOWNLOAD_NEW_VERSION;
        NetworkUtil.bringUpCellularNetwork(this, this);
    }

    @Override
    public void onWifiAvailable() {
    }

    @Override
    public void onCellularAvailable() {
        // Any other value of mCellularAction does nothing.
        if (CELLULAR_ACTION_CHECK_NEW_VERSION == mCellularAction) {
            initNewVersionInfo();
        } else if (CELLULAR_ACTION_DOWNLOAD_NEW_VERSION == mCellularAction) {
            AppUpdateUtil.getInstance().appUpdate(VersionActivity.this);
        }
    }
}
