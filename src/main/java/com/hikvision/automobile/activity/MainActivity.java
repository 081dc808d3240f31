/*
 * Runs the app's main two-page screen and keeps the app's link to a device reached over its own
 * Wi-Fi network. Wi-Fi callbacks set isConnected and, when the app itself started the Wi-Fi join,
 * post MSG_WIFI_CONNECTED; the handler then brings up the HTTP network, and onWifiAvailable calls
 * connect, which opens the Calverel link and starts a session. Replies and events from the older
 * Amba client come in through receiverMessage and are processed in handleMessage on mHandler,
 * while new-protocol events arrive through onNotificationArrive. Both paths update static
 * GlobalConfiguration fields and send broadcasts such as "connect_success", "connect_error" and
 * "disconnect_shutdown" that other screens can act on. On creation a chain of permission checks
 * runs in a fixed order: write settings, then overlay, then phone state, then storage, and finally
 * the app update check.
 */
package com.hikvision.automobile.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.calverel.library.CalverelApi;
import com.calverel.library.api.SessionApi;
import com.calverel.library.listener.ConnectListener;
import com.calverel.library.listener.CalverelResponseListener;
import com.calverel.library.listener.DisconnectListener;
import com.calverel.library.listener.NotificationListener;
import com.calverel.library.model.BaseModel;
import com.calverel.library.model.NotificationModel;
import com.calverel.library.model.bo.BaseBO;
import com.calverel.library.model.bo.StartSessionBO;
import com.hikvision.automobile.R;
import com.hikvision.automobile.base.BaseFragment;
import com.hikvision.automobile.base.BaseMainActivity;
import com.hikvision.automobile.constant.GlobalConfiguration;
import com.hikvision.automobile.fragment.CameraFragment;
import com.hikvision.automobile.fragment.HikDialogFragment;
import com.hikvision.automobile.fragment.MeFragment;
import com.hikvision.automobile.interfaces.INetworkChangeOnAvailable;
import com.hikvision.automobile.listener.AmbaListener;
import com.hikvision.automobile.listener.BackHandlerHelper;
import com.hikvision.automobile.model.GetTokenNumberJson;
import com.hikvision.automobile.model.NotificationJson;
import com.hikvision.automobile.utils.AESUtil;
import com.hikvision.automobile.utils.AmbaUtil;
import com.hikvision.automobile.utils.AnalysicResult;
import com.hikvision.automobile.utils.AppUpdateUtil;
import com.hikvision.automobile.utils.ErrorCodesUtil;
import com.hikvision.automobile.utils.FileUtil;
import com.hikvision.automobile.utils.HikLog;
import com.hikvision.automobile.utils.NetworkUtil;
import com.hikvision.automobile.utils.PhoneUtil;
import com.hikvision.automobile.utils.PreferencesUtils;
import com.calverel.library.util.WeakReferenceHandler;
import com.hikvision.automobile.utils.WifiManagerHelper;
import com.hikvision.encryptelibrary.AESUtils;
import com.hikvision.secretkey.SecretKeyUtil;

import easypermissions.EasyPermissions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Each listener interface feeds one entry point: AmbaListener feeds receiverMessage, IHandler
 * feeds handleMessage, INetworkChangeOnAvailable feeds onWifiAvailable and onCellularAvailable,
 * and NotificationListener feeds onNotificationArrive.
 */
public class MainActivity extends BaseMainActivity implements AmbaListener, WeakReferenceHandler.IHandler,
        INetworkChangeOnAvailable, NotificationListener {

    public static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Stored in mStoragePermission so that checkStoragePermissionAfter and
     * checkStoragePermissionDenied know which flow asked for storage access: NORMAL comes from the
     * startup chain and UPDATE from the forced-update dialog.
     */
    private static final int CHECK_STORAGE_PERMISSION_NORMAL = 1;
    private static final int CHECK_STORAGE_PERMISSION_UPDATE = 2;// 进行app update检查

    /**
     * Both request codes come back through onActivityResult, which moves the startup permission
     * chain on to its next step.
     */
    private static final int PERMISSION_REQUEST_CODE = 3;// 6.0以上手机检查修改系统设置权限
    private static final int PERMISSION_OVERLAY_REQUEST_CODE = 4;// miui及7.0以上手机检查悬浮窗权限

    /**
     * Local message id posted on the same handler as the device message ids, so handleMessage
     * exempts it from the empty-text and rval checks; it carries no obj.
     */
    private static final int MSG_WIFI_CONNECTED = 2;

    public static boolean DEVICE_ACTIVATED = false;

    // 存储权限类型
    private int mStoragePermission;

    /**
     * Every device message is posted here so that handleMessage processes it through this
     * activity's IHandler callback.
     */
    private final WeakReferenceHandler<MainActivity> mHandler = new WeakReferenceHandler<>(this);

    /**
     * Set once the device SSID is seen as fully associated and cleared on disconnect, so each
     * connect and disconnect is handled only once even when Wi-Fi callbacks repeat.
     */
    private boolean isConnected = false;

    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * always shows the toast.
     */
    private long mExitTime = 0;

    // 标记app是否是第一次打开
    private boolean isFirst = true;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void checkStoragePermission() {
        // Both read and write storage are requested together; hasPermissions is true only when
        // every entry is granted.
        String[] permissionArray = new String[] {
                Manifest.permission.READ_EXTERNAL_STORAGE, // 读写权限
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        // If storage is already granted, the follow-up runs at once, with the branch chosen by
        // mStoragePermission.
        if (EasyPermissions.hasPermissions(this, permissionArray)) {
            checkStoragePermissionAfter();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.permission_write_storage_denied), 2,
                    permissionArray);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onBackPressed() {
        // Back presses go through finishSelf, which gives fragments the first chance to handle the
        // press and otherwise needs a double press.
        finishSelf();
    }

    @Override
    public void finish() {
        super.finish();

    }

    @Override
    public void receiverMessage(int msgID, String msg) {
        // Wraps the id and text into a Message so that handleMessage processes them through
        // mHandler instead of in this callback.
        Message message = Message.obtain();
        message.what = msgID;
        message.obj = msg;
        mHandler.sendMessage(message);
    }

    /**
     * wifi已连接
     */
    @Override
    public void onWifiConnected() {
        // The SSID shown on the camera page is refreshed on every call, even when isConnected
        // skips the rest.
        HikLog.infoLog("wifi", "onWifiConnected isConnected = " + isConnected);

        // 首页界面显示当前的wifi
        if (mFragmentList.get(0) != null && mFragmentList.get(0) instanceof CameraFragment) {
            ((CameraFragment) mFragmentList.get(0)).setCurrentWifiSsid();
        }

        if (!isConnected) {
            WifiManager manager = (WifiManager) getSystemService(WIFI_SERVICE);
            WifiInfo curConnection = manager.getConnectionInfo();
            // Only a COMPLETED supplicant state counts; earlier association states fall through
            // and wait for a later callback.
            if (curConnection.getSupplicantState() == SupplicantState.COMPLETED) {
                // Android reports the SSID wrapped in double quotes, so they are removed before
                // the device-name test and before saving.
                String currentSsid = curConnection.getSSID().replace("\"", "");
                HikLog.infoLog("wifi", "onWifiConnected " + currentSsid);
                if (NetworkUtil.isDeviceWifiSSID(currentSsid)) {
                    isConnected = true;
                    // "last_wifi" is what reconnectDeviceNewProtocol later reads to rejoin the
                    // same network and to find its stored password.
                    PreferencesUtils.putString(this, "last_wifi", currentSsid);
                    HikLog.infoLog("wifi",
                            "onWifiConnected connectWifiFromApp = " + GlobalConfiguration.sWiFiConnectedFromApp);
                    GlobalConfiguration.sAppHasConnectedDevice = true;
                    // The session is started from here only when the app itself requested the
                    // Wi-Fi join; a join made outside the app only records the connected flags.
                    if (GlobalConfiguration.sWiFiConnectedFromApp) {
                        showCustomProgressDialog(getString(R.string.connect_to_device));
                        mHandler.sendEmptyMessage(MSG_WIFI_CONNECTED);
                    }
                }
            }
        }
    }

    /**
     * 设备wifi断开后，退出界面并广播断开消息
     */
    @Override
    public void onWifiDisconnected() {
        HikLog.infoLog("wifi", "onWifiDisconnected " + isConnected);

        // 首页界面清除当前的wifi
        if (mFragmentList.get(0) != null && mFragmentList.get(0) instanceof CameraFragment) {
            ((CameraFragment) mFragmentList.get(0)).setCurrentWifiSsid();
        }

        if (isConnected) {
            isConnected = false;
            // Forces portrait before closing, so a landscape preview does not leave the
            // orientation locked.
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            Toast.makeText(this, getString(R.string.home_wifi_disconnected), Toast.LENGTH_SHORT).show();
            // finishInternal runs before the broadcast is sent, so device clean-up and finish are
            // already under way when listeners react.
            finishInternal();
            HikLog.infoLog("wifi", "device Wi-Fi disconnected");
            Intent shutdownIntent = new Intent();
            shutdownIntent.setAction("disconnect_shutdown");
            sendBroadcast(shutdownIntent);
        }
    }

    @Override
    public void reconnectDeviceNewProtocol() {
        // Reads the last device SSID and its password stored under "<ssid>_AES". It decrypts with
        // the current scheme first; if that gives nothing, it tries the older scheme and, on
        // success, stores the password again under the current scheme so later reads work on the
        // first attempt.
        super.reconnectDeviceNewProtocol();

        // 尝试连接上一次连接的设备wifi
        String lastWifiSsid = PreferencesUtils.getString(this, "last_wifi", "");
        // 获取上一次的加密后的密码
        String encryptedPsd = PreferencesUtils.getString(this, lastWifiSsid + "_AES", "");
        // 使用本次方案解密
        String lastWifiPsd = AESUtils.AESDecrypt(encryptedPsd, SecretKeyUtil.getAESPublicKey());

        // 兼用上一个版本的加密
        if (TextUtils.isEmpty(lastWifiPsd)) {
            // 先使用上一版本方案解密
            lastWifiPsd = AESUtil.decrypt(SecretKeyUtil.getAESKey(), encryptedPsd);
            // 如果获得了密码，使用新的方案加密encryptedPsd，并保存
            if (!TextUtils.isEmpty(lastWifiPsd)) {
                // 使用本次方案加密
                String reEncryptedPsd = AESUtils.AESEncrypt(lastWifiPsd, SecretKeyUtil.getAESPublicKey());
                // 将替换后的加密密码保存
                PreferencesUtils.putString(this, lastWifiSsid + "_AES", reEncryptedPsd);
            }
        }

        // Logged through secretLog because the SSID is treated as sensitive.
        HikLog.secretLog(TAG, "reconnect device last wifi is " + lastWifiSsid);

        // If the phone is already on that device Wi-Fi, it goes straight to MSG_WIFI_CONNECTED.
        // Otherwise it waits up to 30 seconds for the join that connectWifi starts.
        if (NetworkUtil.isCurrentDeviceWifiConnected(this, lastWifiSsid)) {
            // 已连接上一次的设备wifi，直接连接设备
            showCustomProgressDialog(getString(R.string.connect_to_device));
            mHandler.sendEmptyMessage(MSG_WIFI_CONNECTED);
        } else {
            // Setting this flag makes onWifiConnected post MSG_WIFI_CONNECTED once the requested
            // network associates.
            GlobalConfiguration.sWiFiConnectedFromApp = true;
            // 设置成等待连接上wifi的状态
            showCustomProgressDialog(getString(R.string.connect_to_device), 30 * 1000, false, lastWifiSsid);
            // app触发连接指定的wifi
            connectWifi(lastWifiSsid, lastWifiPsd, WifiManagerHelper.WIFI_CIPHER_WPA);
        }
    }

    /**
     * disconnect App
     */
    @Override
    public void disconnectShutdown() {
        super.disconnectShutdown();
        // The new protocol needs an explicit disconnect request; the older protocol only stops its
        // socket client.
        if (CalverelApi.getInstance().isNewProtocol()) {
            // 新协议需要发送disconnect
            disconnect();
        } else {
            AmbaUtil.getInstance().stopClient();
        }

        // getItem is called on the pager adapter for each page, and every non-null fragment gets
        // onWifiDisconnected before the activity closes.
        int count = vpMain.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            BaseFragment fragment = (BaseFragment) ((FragmentPagerAdapter) vpMain.getAdapter()).getItem(i);
            if (fragment != null) {
                fragment.onWifiDisconnected();
            }
        }
        finishInternal();
    }

    @Override
    public void handleMessage(@NonNull Message message) {
        int msgID = message.what;
        // obj can be null, as it is for MSG_WIFI_CONNECTED, so msg defaults to empty text.
        String msg = "";
        if (message.obj != null) {
            msg = message.obj.toString();
        }

        // Every device message must carry text; an empty one shows a generic failure toast and
        // nothing more is done.
        if (MSG_WIFI_CONNECTED != msgID && TextUtils.isEmpty(msg)) {
            showToastFailure(this, "null");
            return;
        }

        // Send failures count only for message 257. Counts 1 and 2 resend 257, count 3 restarts
        // the init thread, counts 4 and 5 resend again, and count 6 reports a connection failure.
        // Other ids with this text are ignored.
        if ("amba_send_failed".equalsIgnoreCase(msg)) {
            if (msgID == 257) {
                mSendCount++;
                HikLog.errorLog(TAG, "receiver send failed count is " + mSendCount);
                // 多次send失败重连
                if (mSendCount == 3) {
                    AmbaUtil.getInstance().restartInitThread(this);
                } else if (mSendCount > 5) {
                    HikLog.errorLog(TAG, "send failed time max than 5");
                    dismissCustomDialog();
                    showConnectFailedDialog();
                } else {
                    AmbaUtil.getInstance().sendRequest(0, 257, null, null);
                }
            }
            return;
        }

        // A socket connect failure is reported only under the older protocol; under the new
        // protocol this text falls through to the checks below.
        if ("amba_connect_failed".equals(msg) && !CalverelApi.getInstance().isNewProtocol()) {
            // socket 连接失败了，直接报给用户连接失败。
            HikLog.errorLog(TAG, "connect failed");
            dismissCustomDialog();
            showConnectFailedDialog();
            return;
        }

        // When the app is set to drop Wi-Fi along with the device, message 258 only disables the
        // current network.
        if (258 == msgID && GlobalConfiguration.sAppToDisconnectWithWiFi) {
            WifiManagerHelper.getInstance().disableCurrentNetwork();
            return;
        }

        // Messages 1 and MSG_WIFI_CONNECTED bypass the rval check. Any other non-zero rval ends
        // handling here: a failed 257 is reported as a connection failure, and other failures show
        // the mapped error text.
        int rval = AnalysicResult.getRval(msg);
        if (MSG_WIFI_CONNECTED != msgID && 1 != msgID && rval != 0) {
            if (257 == msgID) {
                HikLog.errorLog(TAG, "start session error:" + rval);
                showConnectFailedDialog();
            } else {
                showToastFailure(this, ErrorCodesUtil.getAmbaErrorMsg(rval, this));
            }
            return;
        }

        switch (msgID) {
            // The heartbeat timer is reset first, so the time check cannot count as a missed beat.
            case 1:
                // ensure last heart beat time is set to now
                AmbaUtil.getInstance().clearBeatTime();
                // online check time capabilities
                if (PreferencesUtils.getBoolean(this, "time_capabilities", true)) {
                    // The "time_capabilities" preference defaults to true, so the time check runs
                    // unless it was switched off.
                    checkDeviceTime(msg);
                }
                break;
            case MSG_WIFI_CONNECTED:
                HikLog.debugLog(TAG, "MSG_WIFI_CONNECTED bringUpHttpNetwork");
                // Passing this as the callback means a usable Wi-Fi link leads to onWifiAvailable
                // and then to connect.
                NetworkUtil.bringUpHttpNetwork(this, this);
                break;
            case 257:

                // A successful 257 resets the failure counter used in the send-failed branch
                // above.
                mSendCount = 0; // reset send time to 0

                Intent intent = new Intent();
                intent.setAction("connect_success");
                sendBroadcast(intent);

                // The token returned in the 257 reply is stored on the client before the heartbeat
                // starts, so later requests can use it.
                int tokenNumber = JSON.parseObject(msg, GetTokenNumberJson.class).getParam();
                JSON.parseObject(msg, GetTokenNumberJson.class).getVersion();
                AmbaUtil.getInstance().setTokenNumber(tokenNumber);
                AmbaUtil.getInstance().clearBeatTime();

                int count = vpMain.getAdapter().getCount();
                for (int i = 0; i < count; i++) {
                    BaseFragment fragment = (BaseFragment) ((FragmentPagerAdapter) vpMain.getAdapter()).getItem(i);
                    if (fragment != null) {
                        fragment.onWifiConnected();
                    }
                }

                // 开始发送心跳
                AmbaUtil.getInstance().startHeartBeat();
                break;
            case 7:
                // Device notifications carry a type string; the SD types map onto
                // receivedSDStatusChange codes 1, 2 and 3 or set the SD status directly.
                NotificationJson notificationJson = AmbaUtil.getNotificationJSON(msg);
                String type = notificationJson.getType();
                if ("disconnect_shutdown".equalsIgnoreCase(type)
                        || "wifi_shutdown".equalsIgnoreCase(type)) {
                    // device power off
                    receivedDisconnectShutdown();

                } else if ("format_success".equalsIgnoreCase(notificationJson.getType())) {
                    GlobalConfiguration.sSDStatus = "normal";
                } else if ("format_error".equalsIgnoreCase(notificationJson.getType())) {
                    GlobalConfiguration.sSDStatus = "card error";
                } else if ("SD_rm".equalsIgnoreCase(type)) {
                    receivedSDStatusChange(2);
                } else if ("SD_insert".equalsIgnoreCase(type)) {
                    receivedSDStatusChange(1);
                } else if ("SD_err".equalsIgnoreCase(type)) {
                    receivedSDStatusChange(3);
                } else if ("SD_abnormal".equalsIgnoreCase(type)) {
                    GlobalConfiguration.sSDStatus = "card error";
                    showToastWarning(this, getString(R.string.sd_abnormal));
                } else if ("SD_full".equalsIgnoreCase(type)) {
                    GlobalConfiguration.sSDStatus = "card error";
                    showToastWarning(this, getString(R.string.sd_full));
                } else if ("SD_panic".equalsIgnoreCase(type)) {
                    GlobalConfiguration.sSDStatus = "card error";
                    showToastWarning(this, getString(R.string.sd_panic));

                } else if ("SD_format_err".equalsIgnoreCase(type)) {
                    GlobalConfiguration.sSDStatus = "card error";
                    showToastWarning(this, getString(R.string.sd_format_err));

                }
                break;

            default:
                break;
        }

    }

    @Override
    public void onWifiAvailable() {
        // connect app & device
        connect();
    }

    @Override
    public void onCellularAvailable() {

    }

    @Override
    public void onNotificationArrive(NotificationModel notificationModel) {
        // New-protocol notifications use camel-case type names; only shutdown and three SD events
        // are handled, and other types are ignored.
        if ("disconnectShutdown".equalsIgnoreCase(notificationModel.getType())
                || "wifiShutdown".equalsIgnoreCase(notificationModel.getType())) {
            // device power off
            receivedDisconnectShutdown();
        } else if ("SDInsert".equalsIgnoreCase(notificationModel.getType())) {
            receivedSDStatusChange(1);
        } else if ("SDRemove".equalsIgnoreCase(notificationModel.getType())) {
            receivedSDStatusChange(2);
        } else if ("SDErr".equalsIgnoreCase(notificationModel.getType())) {
            receivedSDStatusChange(3);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 初始化UI界面，加载Fragment
        mFragmentList = new ArrayList<>();
        // The camera page must stay at index 0, because the Wi-Fi callbacks and the page listener
        // read mFragmentList.get(0) as CameraFragment.
        mFragmentList.add(new CameraFragment());
        mFragmentList.add(new MeFragment());
        initTabBar();
        vpMain.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // 离开首页时停止预览
                if (position != 0 && mFragmentList.get(0) instanceof CameraFragment) {
                    ((CameraFragment) mFragmentList.get(0)).stopPlay();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Registered here and released when CalverelApi.clearAll runs in onDestroy or
        // finishInternal.
        CalverelApi.getInstance().addNotificationListener(this);

        // Subscription happens before any connection is started, so early device replies reach
        // receiverMessage.
        addSubscribeList();

        isFirst = false;

        // Starts the chain of permission checks; each step moves to the next either at once or
        // from onActivityResult.
        checkWriteSettingPermission();
    }

    @Override
    protected void checkPhonePermission() {
        // check read phone state
        String[] permissionArray = new String[] { Manifest.permission.READ_PHONE_STATE };

        if (EasyPermissions.hasPermissions(this, permissionArray)) {
            checkPhonePermissionAfter();
        } else {
            // This request uses the overlay request code instead of a dedicated one.
            EasyPermissions.requestPermissions(this, getString(R.string.permission_read_phone_state_denied),
                    PERMISSION_OVERLAY_REQUEST_CODE, permissionArray);
        }
    }

    @Override
    protected void checkPhonePermissionAfter() {
        super.checkPhonePermissionAfter();
        // A phone-state grant and a phone-state denial both lead to the storage check in NORMAL
        // mode, so the chain carries on either way.
        mStoragePermission = CHECK_STORAGE_PERMISSION_NORMAL;
        // check storage permission
        checkStoragePermission();
    }

    @Override
    protected void checkPhonePermissionDenied() {
        super.checkPhonePermissionDenied();
        mStoragePermission = CHECK_STORAGE_PERMISSION_NORMAL;
        // check storage permission
        checkStoragePermission();
    }

    @Override
    protected void checkStoragePermissionAfter() {
        super.checkStoragePermissionAfter();

        // mStoragePermission decides what a storage grant leads to. NORMAL checks for updates and
        // migrates local files, while UPDATE starts the download and closes the screen.
        if (CHECK_STORAGE_PERMISSION_NORMAL == mStoragePermission) {
            // check app update
            checkAppUpdate();
            // File migration runs only when storage was granted, because it reads and writes
            // shared storage.
            FileUtil.copyOldFilesToNewFolder();
            //将非数据库文件加入数据库
            FileUtil.moveLocalFilesToDatabase(this, null);
        } else if (CHECK_STORAGE_PERMISSION_UPDATE == mStoragePermission) {
            // app update
            AppUpdateUtil.getInstance().appUpdate(this);
            finish();
        }
    }

    @Override
    protected void checkStoragePermissionDenied() {
        super.checkStoragePermissionDenied();

        // A storage denial in NORMAL mode still checks for updates but skips file migration; in
        // UPDATE mode it just closes the screen.
        if (CHECK_STORAGE_PERMISSION_NORMAL == mStoragePermission) {
            // check app update
            checkAppUpdate();
        } else if (CHECK_STORAGE_PERMISSION_UPDATE == mStoragePermission) {
            finish();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result moves the chain on whatever the user chose; a missing permission only shows
        // a toast.
        if (PERMISSION_OVERLAY_REQUEST_CODE == requestCode) {
            // from check overlay permission
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    && !Settings.canDrawOverlays(this)) {
                showToastFailure(this, getString(R.string.permission_overlay_denied));
            }
            // check read phone state permission
            checkPhonePermission();
        } else if (PERMISSION_REQUEST_CODE == requestCode) {
            // check write setting permission
            isFirst = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && !Settings.System.canWrite(this)) {
                showToastFailure(this, getString(R.string.permission_modify_system_setting_denied));
            }
            checkOverlayPermission();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The Wi-Fi receiver is registered on every resume.
        registerWifiReceiver(null, null);

        // sStartMain is a one-shot flag: it opens the second page once and is then cleared.
        if (GlobalConfiguration.sStartMain) {
            HikLog.infoLog(TAG, "MainActivity onResume() setCurrentItem(1)");
            vpMain.setCurrentItem(1);
            GlobalConfiguration.sStartMain = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases both protocol clients and their listeners when the activity goes away.
        CalverelApi.getInstance().clearAll();
        AmbaUtil.getInstance().clearAll();
    }

    public void finishSelf() {

        // If a fragment handles the back press, nothing more happens here.
        if (!BackHandlerHelper.handleBackPress(this)) {
            if (GlobalConfiguration.sRemoteEntryEnabled) {
                finishInternal();
            } else if (System.currentTimeMillis() - mExitTime > 2000) {
                showToastWarning(this, getString(R.string.click_exit_app));
                mExitTime = System.currentTimeMillis();
            } else {
                finishInternal();
            }
        }
    }

    public void finishInternal() {
        // Device clean-up happens only while a device Wi-Fi is connected; in every case the
        // activity finishes.
        if (NetworkUtil.isDeviceWifiConnected(this)) {
            // 已连接设备wifi时断开并清理
            GlobalConfiguration.sAppHasConnectedDevice = false;
            WifiManagerHelper.getInstance().disableCurrentNetwork();
            CalverelApi.getInstance().clearAll();
            AmbaUtil.getInstance().clearAll();
        }
        finish();
    }

    public void showConnectFailedDialog() {
        // 广播连接失败
        Intent intent = new Intent();
        // Connection failure is only broadcast from here; the screen that receives "connect_error"
        // decides how to show it.
        intent.setAction("connect_error");
        sendBroadcast(intent);
    }

    public void connect() {
        // Set before connecting, so a successful Calverel disconnect starts the older Amba client.
        CalverelApi.getInstance().setDisconnectListener(new DisconnectListener() {

            @Override
            public void onDisconnectSuccess(BaseModel baseModel) {
                AmbaUtil.getInstance().initClient(MainActivity.this);
            }

            @Override
            public void onDisconnectFailed(BaseModel baseModel) {

            }
        });
        // On success a session is started; on failure the progress dialog is closed, and the
        // failure is reported only while the device Wi-Fi is still up.
        CalverelApi.getInstance().connect(this, new ConnectListener() {
            @Override
            public void onConnectSuccess(BaseModel baseModel) {
                startSession();
            }

            @Override
            public void onConnectFailed(BaseModel baseModel) {
                dismissCustomDialog();
                // app未完成连接
                if (NetworkUtil.isDeviceWifiConnected(MainActivity.this)) {
                    showConnectFailedDialog();
                }
            }
        });
    }

    private void addSubscribeList() {
        // add Subscribe
        List<Integer> subscribeList = new ArrayList<>();
        // These ids are the device message ids this activity subscribes to; receiverMessage gets
        // only these.
        subscribeList.add(257);
        subscribeList.add(258);
        subscribeList.add(-10);
        subscribeList.add(-9);
        subscribeList.add(1);
        subscribeList.add(7);
        subscribeList.add(1537);

        // add Subscriber
        AmbaUtil.getInstance().registerAmbaListener(TAG, subscribeList, this);

    }

    private void checkWriteSettingPermission() {
        // Below API 23, or with write-settings access already granted, the chain skips to the
        // overlay check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !Settings.System.canWrite(this)) {
            showWriteSettingPermissionDialog();
        } else {
            // check overlay permission
            checkOverlayPermission();
        }
    }

    private void showWriteSettingPermissionDialog() {
        String content;
        // MIUI devices get their own explanation text and settings screen.
        if (PhoneUtil.isMiuiPhone()) {
            // miui
            content = getString(R.string.permission_check_write_setting_for_miui);
        } else {
            // google
            content = getString(R.string.permission_check_write_setting);
        }
        showSingleDialog(getString(R.string.dialog_title_sure), content, getString(R.string.sure),
                new HikDialogFragment.OnClickListener() {
                    @TargetApi(Build.VERSION_CODES.M)
                    @Override
                    public void onClick(HikDialogFragment dialog, int id) {
                        dialog.dismiss();
                        if (PhoneUtil.isMiuiPhone()) {
                            gotoMiuiPermission(PERMISSION_REQUEST_CODE);
                        } else {
                            // google
                            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                                    Uri.parse("package:" + getPackageName()));
                            startActivityForResult(intent, PERMISSION_REQUEST_CODE);
                        }
                    }
                });
    }

    private void gotoMiuiPermission(int requestCode) {
        // Opens MIUI's permission editor for this package; when no activity answers the intent,
        // nothing is launched.
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", getPackageName());
        List<ResolveInfo> resInfos = getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        if (resInfos.size() > 0) {
            startActivityForResult(intent, requestCode);
        }
    }

    private void checkOverlayPermission() {
        // Below API 24, or with overlay access already granted, the chain skips to the phone-state
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && !Settings.canDrawOverlays(this)) {
            showOverlayPermissionDialog();
        } else {
            checkPhonePermission();
        }
    }

    private void showOverlayPermissionDialog() {
        showSingleDialog(getString(R.string.dialog_title_sure), getString(R.string.permission_check_overlay),
                getString(R.string.sure), new HikDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(HikDialogFragment dialog, int id) {
                        dialog.dismiss();
                        if (PhoneUtil.isMiuiPhone()) {
                            gotoMiuiPermission(PERMISSION_OVERLAY_REQUEST_CODE);
                        } else {
                            // google
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:" + getPackageName()));
                            startActivityForResult(intent, PERMISSION_OVERLAY_REQUEST_CODE);
                        }
                    }
                });
    }

    /**
     * Each result except a forced update just records the feedback-dialog flag.
     */
    private void checkAppUpdate() {
        AppUpdateUtil.getInstance().checkAppUpdate(this, new AppUpdateUtil.OnAppUpdateCheckedListener() {
            @Override
            public void onAppUpdateCheckSuccess(boolean hasNewVersion) {
                showFeedbackDialog();
            }

            @Override
            public void onAppUpdateCheckFail(String code, String message) {
                showFeedbackDialog();
            }

            @Override
            public void onAppForceUpdate(String updateVersion, String updateInfo) {
                // The update notes are parsed as HTML and added to the dialog text as styled text.
                final Spanned htmlInfo = Html.fromHtml(updateInfo);
                showDoubleDialog(getString(R.string.dialog_title_update),
                        getString(R.string.dialog_content_update, updateVersion) + "\n\n" + htmlInfo,
                        getString(R.string.dialog_button_update), getString(R.string.cancel),
                        new HikDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(HikDialogFragment dialog, int id) {
                        // Cancel finishes the activity. On confirm, the storage check for the
                        // download runs when a newer version is known, and the activity finishes
                        // once that check has answered; otherwise it finishes at once.
                        if (id == ID_BTN_POSITIVE) {
                            AppUpdateUtil appUpdateUtil = AppUpdateUtil.getInstance();
                            // Switching mStoragePermission to UPDATE before the check makes the
                            // storage grant start the download and then finish.
                            if (appUpdateUtil.isChecked() && appUpdateUtil.hasNewVersion(MainActivity.this)) {
                                mStoragePermission = CHECK_STORAGE_PERMISSION_UPDATE;
                                dialog.dismiss();
                                checkStoragePermission();
                            } else {
                                dialog.dismiss();
                                finish();
                            }
                        } else if (id == ID_BTN_NEGATIVE) {
                            dialog.dismiss();
                            finish();
                        }
                    }
                });
            }

            @Override
            public void onAppUpdateCheckException(Throwable ex) {
                showFeedbackDialog();
            }
        });
    }

    /**
     * 记录反馈对话框标记
     */
    private void showFeedbackDialog() {
        // Writes "feedback_dialog" once; after that the flag stays true.
        if (!PreferencesUtils.getBoolean(this, "feedback_dialog", false)) {
            PreferencesUtils.putBoolean(this, "feedback_dialog", true);
        }
    }

    private void disconnect() {
        // Both results are ignored; this only sends the disconnect request.
        CalverelApi.getInstance().disconnect(new DisconnectListener() {

            @Override
            public void onDisconnectSuccess(BaseModel baseModel) {

            }

            @Override
            public void onDisconnectFailed(BaseModel baseModel) {

            }
        });
    }

    /**
     * 检查设备时间是否需要更新
     */
    private void checkDeviceTime(String msg) {
        // Only "date_time" replies are compared; other types of message 1 are ignored.
        if ("date_time".equalsIgnoreCase(AnalysicResult.getType(msg))) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

            long time1;
            long time2;

            try {
                String timeStr = AnalysicResult.getParam(msg);
                if (!TextUtils.isEmpty(timeStr)) {
                    // The device time is parsed in the phone's default time zone; an unparsable
                    // value throws and is caught below.
                    time1 = sdf.parse(timeStr).getTime();
                    time2 = System.currentTimeMillis();
                    // 系统时间与设备时间相差超过1min
                    if (Math.abs(time1 - time2) > 60000L) {
                        HikLog.debugLog(TAG, "auto sync time");
                        // The new time is sent as "yyyy-MM-dd HH:mm:ss" followed by a space and
                        // the configured time zone.
                        String newTime = sdf.format(time2) + " " + GlobalConfiguration.sTimeZone;
                        AmbaUtil.getInstance().sendRequest(2, newTime, "date_time");
                    }
                }
            } catch (Exception e) {
                // A failure only prints the stack trace, so the device time is left unchanged.
                e.printStackTrace();
            }
        }
    }

    private void startSession() {
        // Mirrors the success work for message 257 for the new protocol, but sets no token and
        // starts no heartbeat.
        SessionApi.startSession(new CalverelResponseListener<StartSessionBO>() {
            @Override
            public void onCalverelResponseSuccess(StartSessionBO startSessionBO) {

                mSendCount = 0; // reset send time to 0

                Intent intent = new Intent();
                intent.setAction("connect_success");
                sendBroadcast(intent);

                int count = vpMain.getAdapter().getCount();
                for (int i = 0; i < count; i++) {
                    BaseFragment fragment = (BaseFragment) ((FragmentPagerAdapter) vpMain.getAdapter()).getItem(i);
                    // Unlike the 257 path, only fragments already added to the activity are
                    // notified.
                    if (fragment != null && fragment.isAdded()) {
                        fragment.onWifiConnected();
                    }
                }
            }

            @Override
            public void onCalverelResponseFailure(BaseBO baseBO) {
                // A failed session closes the progress dialog and broadcasts "connect_error".
                dismissCustomDialog();
                showConnectFailedDialog();
            }
        });
    }

    private void receivedDisconnectShutdown() {
        HikLog.infoLog(TAG, "device send disconnect shutdown");
        Intent shutdownIntent = new Intent();
        // Only broadcasts; closing the connection is left to whatever receives
        // "disconnect_shutdown".
        shutdownIntent.setAction("disconnect_shutdown");
        sendBroadcast(shutdownIntent);
    }

    private void receivedSDStatusChange(int status) {
        // 1: 插入 2: 拔出 3: 错误
        switch (status) {
            case 1:
                GlobalConfiguration.sSDStatus = "normal";
                showToastWarning(this, getString(R.string.sd_insert));
                break;
            case 2:
                GlobalConfiguration.sSDStatus = "no card";
                showToastWarning(this, getString(R.string.sd_remove));
                break;
            case 3:
                GlobalConfiguration.sSDStatus = "card error";
                showToastWarning(this, getString(R.string.sd_error));
                break;
            default:
                break;
        }
    }
}
