/*
 * Shows one device card with its name, Wi-Fi SSID, model picture and a last-seen time that is
 * refreshed each minute, all read from the fragment arguments in initView. After the location
 * permission check, the connect button either brings up the HTTP network, when the phone is
 * already on the device Wi-Fi, or joins that Wi-Fi with a decrypted stored password or a manual
 * entry screen. Firmware work runs in two steps that share one cellular callback: checkNewFirmware
 * fetches the latest version, and the upgrade label shown on success triggers downloadNewFirmware.
 */
package com.hikvision.automobile.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hikvision.automobile.R;
import com.hikvision.automobile.activity.MainActivity;
import com.hikvision.automobile.activity.ModifyDeviceNameActivity;
import com.hikvision.automobile.activity.WifiConnectActivity;
import com.hikvision.automobile.base.BaseFragment;
import com.hikvision.automobile.constant.GlobalConfiguration;
import com.hikvision.automobile.interfaces.INetworkChangeOnAvailable;
import com.hikvision.automobile.model.FirmwareJson;
import com.hikvision.automobile.utils.AESUtil;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.HikLog;
import com.hikvision.automobile.utils.NetworkUtil;
import com.hikvision.automobile.utils.TimeDifferenceFormat;
import com.hikvision.automobile.utils.WifiManagerHelper;
import com.hikvision.encryptelibrary.AESUtils;
import com.hikvision.secretkey.SecretKeyUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 行车卡片
 *
 */
public class CameraCardFragment extends BaseFragment implements View.OnClickListener,
        INetworkChangeOnAvailable, FirmwareUtil.ICheckUpgradeListener, FirmwareDownloadingDialogFragment.IDownloadUpgradeListener {

    public static final String TAG = CameraCardFragment.class.getSimpleName();

    public static final String PARAM_DEVICE_NAME = "param_device_name";

    public static final String PARAM_DEVICE_SSID = "param_device_ssid";

    public static final String PARAM_DEVICE_PASSWORD = "param_device_password";

    public static final String PARAM_DEVICE_MODEL = "param_device_model";

    public static final String PARAM_DEVICE_LANGUAGE = "param_device_language";

    public static final String PARAM_DEVICE_VERSION = "param_device_version";

    public static final String PARAM_DEVICE_LAST = "param_device_last";

    private static final int REQUEST_CODE_MODIFY_NAME = 1;

    // 网络请求的标志 1-检查升级 2 - 下载升级包
    private static final int CELLULAR_ACTION_CHECK_UPGRADE = 1;
    private static final int CELLULAR_ACTION_DOWNLOAD = 2;

    private TextView tvUpgrade;

    private TextView tvName;

    private String mName;

    private String mSsid;

    private String mPassword;

    private String mModel;

    private String mLanguage;

    private String mVersion;

    /**
     * Last-seen timestamp taken from the arguments; getLong yields 0 when the key is absent.
     */
    private long mLast;

    /**
     * Set in onViewCreated and never cleared in this class; it lets setUserVisibleHint skip the
     * firmware check while the views do not exist yet.
     */
    private boolean isViewCreated;

    /**
     * These three are filled by onCheckUpgradeSuccess and handed to the download dialog in
     * onCellularAvailable; they stay null until a check has succeeded.
     */
    private String mFirmWareUrl;

    private String mFirmwarePath;

    private String mFirmwareMD5;

    private TextView tvSsid;

    private TextView tvLast;

    /**
     * Records which firmware step asked for the cellular network, because onCellularAvailable is
     * the single callback for both steps; any value other than CELLULAR_ACTION_CHECK_UPGRADE takes
     * the download branch.
     */
    private int mCellularAction;

    private ImageView ivDevice;

    /**
     * Latest version reported by the check; onClick uses it together with the model and language
     * to look for a package that is already downloaded.
     */
    private String mNewVersion;

    private TimerTask mTask;

    private Timer mTimer;

    /**
     * The TimerTask runs on the Timer's own thread, so it only posts a message and leaves the view
     * update to mHandler on the main looper. The first run comes 60000 ms after scheduling and
     * then repeats every 60000 ms.
     */
    private void startTimerTask() {
        mTimer = new Timer();
        mTask = new TimerTask() {
            @Override
            public void run() {
                Message message = Message.obtain();
                message.what = 1;
                mHandler.sendMessage(message);
            }
        };
        // 定时1分钟刷新界面
        mTimer.schedule(mTask, 60000, 60000);
    }

    /**
     * Cancels both the task and the timer and nulls them, so a second call, or a call made before
     * startTimerTask, does nothing.
     */
    private void stopTimerTask() {
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    //handler更新UI
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {

        // Ignores msg.what and recomputes the relative text from mLast, which does not change
        // after initView, so each tick only moves the text forward as the clock advances.
        @Override
        public void handleMessage(Message msg) {
            tvLast.setText(getString(R.string.device_last_time, TimeDifferenceFormat.getTimeDifference(mLast)));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, R.layout.fragment_camera_card);
    }

    @Override
    public void findView(View rootView) {
        tvName = rootView.findViewById(R.id.tv_name);
        tvSsid = rootView.findViewById(R.id.tv_ssid);
        tvLast = rootView.findViewById(R.id.tv_last);
        ivDevice = rootView.findViewById(R.id.iv_device);

        tvUpgrade = rootView.findViewById(R.id.tv_upgrade);
        tvUpgrade.setOnClickListener(this);

        rootView.findViewById(R.id.btn_connect_wifi).setOnClickListener(this);
    }

    /**
     * getArguments() must be non-null here, since every read dereferences it. An empty name falls
     * back to a placeholder string; startModifyDeviceNameActivity checks mName again so that this
     * placeholder is never sent as the name.
     */
    @Override
    public void initView(View rootView) {
        mName = getArguments().getString(PARAM_DEVICE_NAME);
        mSsid = getArguments().getString(PARAM_DEVICE_SSID);
        mPassword = getArguments().getString(PARAM_DEVICE_PASSWORD);
        mModel = getArguments().getString(PARAM_DEVICE_MODEL);
        mLanguage = getArguments().getString(PARAM_DEVICE_LANGUAGE);
        mVersion = getArguments().getString(PARAM_DEVICE_VERSION);
        mLast = getArguments().getLong(PARAM_DEVICE_LAST);
        if (TextUtils.isEmpty(mName)) {
            tvName.setText(getString(R.string.device_name_not_set));
        } else {
            tvName.setText(mName);
        }
        
        // The SSID line is first set from the phone's current network; setCurrentWifi is public
        // and can be called again later to refresh it.
        setCurrentWifi(NetworkUtil.getCurrentSsid(mActivity));
        tvLast.setText(getString(R.string.device_last_time, TimeDifferenceFormat.getTimeDifference(mLast)));

        // The minute refresh started here is stopped in onDestroyView, so the timer lives only as
        // long as the view does.
        startTimerTask();

        // An empty model loads no picture and leaves whatever the layout defines. The order of the
        // tests matters: "AE-CN2016..." contains "-C", and any name ending in "-C4" contains "-C"
        // as well, so both must match before the generic "-C"/"-R" branch or they would get the c2
        // picture.
        if (!TextUtils.isEmpty(mModel)) {
            if (mModel.startsWith("AE-DN2016") || mModel.startsWith("AE-CN2016")
                        || mModel.equals("CS-02-2018")) {
                Glide.with(mActivity).load(R.drawable.previewcard_image_f1).into(ivDevice);
            }
            else if (mModel.startsWith("AE-DN2017") || mModel.equals("CS-02-2017")) {
                Glide.with(mActivity).load(R.drawable.previewcard_image_f2).into(ivDevice);
            }
            else if (mModel.endsWith("-C4")) {
                Glide.with(mActivity).load(R.drawable.previewcard_image_c4).into(ivDevice);
            }
            else if (mModel.contains("-C") || mModel.contains("-R")) {
                Glide.with(mActivity).load(R.drawable.previewcard_image_c2).into(ivDevice);
            }
            else if (mModel.contains("-G2")) {
                Glide.with(mActivity).load(R.drawable.previewcard_image_g2).into(ivDevice);
            }
            else if (mModel.contains("-M2")) {
                Glide.with(mActivity).load(R.drawable.previewcard_image_m2).into(ivDevice);
            }
            else if (mModel.contains("-B1")) {
                Glide.with(mActivity).load(R.drawable.previewcard_image_b1).into(ivDevice);
            }
            else {
                // Any non-empty model that matches none of the tests above gets the mirror
                // picture.
                Glide.with(mActivity).load(R.drawable.previewcard_image_mirror).into(ivDevice);
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set before the visibility test so that a later setUserVisibleHint(true) knows the views
        // exist.
        isViewCreated = true;
        if (getUserVisibleHint()) {
            // The global flag suppresses exactly one check and is reset immediately, so the next
            // time the card becomes visible the check runs normally.
            if (GlobalConfiguration.sAppLaunchWithDeviceWiFi) {
                GlobalConfiguration.sAppLaunchWithDeviceWiFi = false;
            } else {
                checkNewFirmware();
            }
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before onViewCreated the flag is false, so the check is left to onViewCreated and never
        // runs before the views exist.
        if (isViewCreated && isVisibleToUser) {
            checkNewFirmware();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopTimerTask();
    }

    /**
     * 设置当前手机连接的wlan名称
     */
    public void setCurrentWifi(String ssid) {
        // isAdded guards getString, which needs an attached fragment, and an empty stored SSID
        // leaves the text untouched. equalsIgnoreCase returns false for a null ssid, so an unknown
        // current network shows the "different" wording.
        if (isAdded() && !TextUtils.isEmpty(mSsid)) {
            if (mSsid.equalsIgnoreCase(ssid)) {
                tvSsid.setText(getString(R.string.current_wifi_ssid, mSsid));
            } else {
                tvSsid.setText(getString(R.string.current_wifi_ssid_different, mSsid));
            }
        }
    }

    //点击事件执行监听
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_connect_wifi) {
            checkLocationPermission();
        } else if (viewId == R.id.tv_upgrade) {
            // A true result means a package for this model, language and last-checked version is
            // already on disk, so the user is only told it is downloaded. Otherwise any package
            // stored for this model and language is deleted before a fresh download starts.
            boolean isFirmwareDownloaded = FirmwareUtil.getInstance(mActivity).checkLocalFirmware(mModel, mLanguage, mNewVersion);
            if (isFirmwareDownloaded) {
                showSingleDialog(getString(R.string.dialog_title_sure),
                        getString(R.string.dialog_content_firmware_download), getString(R.string.sure),
                        new HikDialogFragment.OnClickListener() {
                            @Override
                            public void onClick(HikDialogFragment dialog, int id) {
                                if (id == ID_BTN_POSITIVE) {
                                    dialog.dismiss();
                                }
                            }
                        });
            } else {
                FirmwareUtil.getInstance(mActivity).deleteFirmwareByModel(mModel, mLanguage);
                downloadNewFirmware();
            }
        }
    }

    @Override
    protected void checkLocationPermissionAfter() {
        super.checkLocationPermissionAfter();

        // Already on the device Wi-Fi: a 15-second progress dialog covers bringing up the HTTP
        // network, which reports back through onWifiAvailable to start MainActivity.connect.
        if (NetworkUtil.isCurrentDeviceWifiConnected(mActivity, mSsid)) {
            mActivity.showCustomProgressDialog(getString(R.string.connect_to_device), 15000);
            NetworkUtil.bringUpHttpNetwork(mActivity, CameraCardFragment.this);
        } else if (mActivity != null && mActivity instanceof MainActivity) {
            if (Build.VERSION.SDK_INT >= 100) {
                HikLog.infoLog("wifi", "is Android 8.0 " + Build.VERSION.SDK_INT);
                GlobalConfiguration.sWiFiConnectedFromApp = false;
                startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
            } else {
                // Drops the current network before joining the device network.
                WifiManagerHelper.getInstance().disableCurrentNetwork();
                // No stored password, so the user enters it in WifiConnectActivity, with cipher WIFI_CIPHER_WPA.
                if (TextUtils.isEmpty(mPassword)) {
                    Intent intent = new Intent(mActivity, WifiConnectActivity.class);
                    intent.putExtra("param_ssid", mSsid);
                    intent.putExtra("param_cipher", WifiManagerHelper.WIFI_CIPHER_WPA);
                    startActivity(intent);
                } else {
                    // The stored password is tried with two decryptions in turn, the public-key
                    // form first and the AESUtil form as a fallback; the manual entry screen opens
                    // only when both give an empty result.
                    String password = AESUtils.AESDecrypt(mPassword, SecretKeyUtil.getAESPublicKey());
                    if (TextUtils.isEmpty(password)) {
                        password = AESUtil.decrypt(SecretKeyUtil.getAESKey(), mPassword);
                        if (TextUtils.isEmpty(password)) { // 还是获取不到密码，直接展开密码连接对话框
                            Intent intent = new Intent(mActivity, WifiConnectActivity.class);
                            intent.putExtra("param_ssid", mSsid);
                            intent.putExtra("param_cipher", WifiManagerHelper.WIFI_CIPHER_WPA);
                            startActivity(intent);
                            return;
                        }
                    }
                    // The flag is set before connectWifi so code that reacts to the connection can
                    // tell the app started it; this progress dialog allows 30 seconds and is tied
                    // to mSsid.
                    GlobalConfiguration.sWiFiConnectedFromApp = true;
                    mActivity.showCustomProgressDialog(getString(R.string.connect_to_device), 30000, false, mSsid);
                    mActivity.connectWifi(mSsid, password, WifiManagerHelper.WIFI_CIPHER_WPA);// 继续完成连接操作
                }
            }
        }
    }

    @Override
    protected void checkLocationPermissionDenied() {
        super.checkLocationPermissionDenied();
    }

    public void startModifyDeviceNameActivity(String serialNum) {
        Intent intent = new Intent(mActivity, ModifyDeviceNameActivity.class);
        intent.putExtra("param_device_ssid", mSsid);
        // When no name is stored, tvName holds the placeholder string, so an empty name is sent
        // instead of that placeholder.
        intent.putExtra("param_device_name",
                TextUtils.isEmpty(mName) ? "" : tvName.getText().toString());
        intent.putExtra("param_device_serial", serialNum);
        startActivityForResult(intent, REQUEST_CODE_MODIFY_NAME);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result or a missing intent leaves the list untouched.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case REQUEST_CODE_MODIFY_NAME:
                    // If the device was deleted while the phone is on its Wi-Fi, that network is
                    // dropped so the phone does not stay connected to a removed device.
                    if (data.getBooleanExtra("param_device_delete", false)) {
                        if (NetworkUtil.isCurrentDeviceWifiConnected(mActivity, mSsid)) {// 若删除设备是当前连接wifi
                            WifiManagerHelper.getInstance().disableCurrentNetwork();// 断开该设备Wifi
                        }
                    }

                    // Every accepted result, a delete or a rename, marks the parent list as
                    // changed and reloads it, provided the parent is still alive.
                    if (isParentFragmentAlive(getParentFragment(), CameraCardListFragment.class)) {
                        ((CameraCardListFragment) getParentFragment()).setDelete(true);// 设备有被删除
                        ((CameraCardListFragment) getParentFragment()).initCameraCardList();// 重新加载设备信息
                    }
                    break;
            }
        }
    }

    //第一步检查固件是否需要升级
    private void checkNewFirmware() {
        // The action is stored before the network is requested, because the answer arrives later
        // in onCellularAvailable.
        mCellularAction = CELLULAR_ACTION_CHECK_UPGRADE;
        NetworkUtil.bringUpCellularNetwork(mActivity, this);
    }

    //第二步下载新版本固件
    private void downloadNewFirmware() {
        mCellularAction = CELLULAR_ACTION_DOWNLOAD;
        NetworkUtil.bringUpCellularNetwork(mActivity, this);
    }

    @Override
    public void onWifiAvailable() {
        // Only a live MainActivity can start the device connection; otherwise this callback does
        // nothing.
        if (isParentActivityAlive(mActivity, MainActivity.class)) {
            ((MainActivity) mActivity).connect();// 自动连接设备（按情况连接设备）
        }
    }

    @Override
    public void onCellularAvailable() {
        if (CELLULAR_ACTION_CHECK_UPGRADE == mCellularAction) {
            // The listener is set just before the check so the result arrives in
            // onCheckUpgradeSuccess or in one of this card's two failure callbacks.
            FirmwareUtil.getInstance(mActivity).setCheckListener(this);//设置更新监听 添加回调：this（他自身）
            FirmwareUtil.getInstance(mActivity).checkNewFirmware(mModel, mLanguage, mVersion);
            ((CameraCardListFragment) getParentFragment()).uploadDeviceListToPlatform();
        } else  {
            /**
             * 网络请求下载更新固件 弹出请求对话框
             */
            FirmwareDownloadingDialogFragment downloadingDialogFragment = new FirmwareDownloadingDialogFragment();
            // The dialog receives the URL, target path and MD5 stored by the last successful
            // check; this fragment implements the dialog's IDownloadUpgradeListener, whose
            // callbacks follow below.
            Bundle bundle = new Bundle();
            bundle.putSerializable("param_firmware_url", mFirmWareUrl);
            bundle.putSerializable("param_firmware_path", mFirmwarePath);
            bundle.putSerializable("param_firmware_md5", mFirmwareMD5);
            downloadingDialogFragment.setArguments(bundle);
            downloadingDialogFragment.showAllowingStateLoss(getChildFragmentManager());
        }
    }


    /**
     * 第一个回调，通过检测获取固件版本信息 在TextView显示更新提示（TextView当前设置为隐藏状态可见性，）
     * @param firmwareJson
     */
    @Override
    public void onCheckUpgradeSuccess(FirmwareJson firmwareJson) {
        // The label becomes visible only after a successful check, so the upgrade branch of
        // onClick normally runs with mNewVersion and the download fields already set.
        if (tvUpgrade != null) {
            tvUpgrade.setVisibility(View.VISIBLE);//可见
        }
        mNewVersion = firmwareJson.getVersion();//最新固件信息
        mFirmWareUrl = firmwareJson.getResourceUrl();//检测升级之后要用到的url 后续作下载用
        // The local path is built from the same model, language and version that onClick later
        // passes to checkLocalFirmware when it looks for the package.
        mFirmwarePath = FirmwareUtil.getInstance(mActivity).getFirmwareLocalPath(mModel, mLanguage, firmwareJson.getVersion());
        mFirmwareMD5 = firmwareJson.getMd5Code();//检测升级之后要用到的md5验证码
    }

    @Override
    public void onCheckUpgradeSuccessException(String code) {
        // Both failure paths hide the label, so a card without a confirmed update offers no
        // download.
        if (tvUpgrade != null) {
            tvUpgrade.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCheckUpgradeFailure(String errorCode) {
        if (tvUpgrade != null) {
            tvUpgrade.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDownloadUpgradeSuccess() {
        // The positive button of this dialog only dismisses it; nothing further is started from
        // here.
        showSingleDialog(getString(R.string.dialog_title_downloaded),
                getString(R.string.dialog_content_firmware_download), getString(R.string.sure),
                new HikDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(HikDialogFragment dialog, int id) {
                        if (id == ID_BTN_POSITIVE) {
                            dialog.dismiss();
                        }
                    }
                });
    }

    @Override
    public void onDownloadUpgradeFailure(String code) {
        String content = getString(R.string.dialog_content_firmware_download_failed);
        // A code containing "ENOSPC" or "can not create" switches the text to the no-space hint;
        // any other code keeps the generic failure text.
        if (code.contains("ENOSPC") || code.contains("can not create")) {
            content = getString(R.string.download_failure_with_no_space);
        }
        showDoubleDialog(
                getString(R.string.dialog_title_download_failed),
                content,
                getString(R.string.retry),
                getString(R.string.cancel),
                new HikDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(HikDialogFragment dialog, int id) {
                        if (id == ID_BTN_POSITIVE) {
                            // Retry goes through downloadNewFirmware again, so the cellular
                            // network is requested anew before a new dialog starts.
                            downloadNewFirmware();
                            dialog.dismiss();
                        } else if (id == ID_BTN_NEGATIVE) {
                            dialog.dismiss();
                        }
                    }
                }
        );
        // Any package on disk for this model and language is deleted right after the dialog is
        // shown, before the user chooses retry or cancel.
        FirmwareUtil.getInstance(mActivity).deleteFirmwareByModel(mModel, mLanguage);
    }
}
