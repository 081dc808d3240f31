package com.hikvision.automobile.base;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calverel.library.CalverelApi;
import com.hikvision.at.idea.Id;
import com.hikvision.at.mc.contract.user.Users;
import com.hikvision.at.user.contract.SessionByPreviousCreation;
import com.hikvision.at.user.idea.Session;
import com.hikvision.automobile.R;
import com.hikvision.automobile.constant.GlobalConfiguration;
import com.hikvision.automobile.fragment.HikDialogFragment;
import com.hikvision.automobile.fragment.LoadingFragment;
import com.hikvision.automobile.listener.AutoLoginListener;
import com.hikvision.automobile.utils.ErrorCodesUtil;
import com.hikvision.automobile.utils.HikLog;
import com.hikvision.automobile.utils.NetworkUtil;
import com.hikvision.automobile.utils.PreferencesUtils;
import com.hikvision.automobile.utils.WifiManagerHelper;
import com.hikvision.util.accessor.Accessor;

import easypermissions.EasyPermissions;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.utils.MyToast.Prompt;
import uk.co.senab.photoview.utils.MyToast.SnackbarToast;

/**
 * Base of the app's screens. It listens for the device link broadcasts (connect_success,
 * connect_error, disconnect_shutdown) for as long as the screen exists, follows the Wi-Fi state
 * while registerWifiReceiver is in force, joins a Wi-Fi network on request, runs the storage and
 * phone-state permission checks through EasyPermissions, and shows the progress, confirmation and
 * toast dialogs that the screens and their BaseFragments use.
 */
public class BaseActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    public static final String TAG = BaseActivity.class.getSimpleName();

    /**
     * Permission request codes; subclasses that request a permission themselves use the same codes
     * to reach the hooks below.
     */
    private static final int REQUEST_CODE_STORAGE = 2;
    private static final int REQUEST_CODE_PHONE_STATE = 4;

    /**
     * Default time before a shown progress dialog counts as timed out.
     */
    private static final int DEFAULT_LOADING_TIMEOUT_MILLIS = 30 * 1000;

    private static final String ACTION_CONNECT_SUCCESS = "connect_success";
    private static final String ACTION_CONNECT_ERROR = "connect_error";
    private static final String ACTION_DISCONNECT_SHUTDOWN = "disconnect_shutdown";

    /**
     * Subclasses add the msgNo of each CalverelApi request here so onDestroy can cancel it.
     */
    protected List<Integer> mCalverelRequestList = new ArrayList<>();

    protected WifiManager mWifiManager;

    /**
     * Failed sends of the start-session request on the old protocol; reset once a session exists.
     */
    protected int mSendCount = 0;

    /**
     * True between onResume and onPause.
     */
    protected boolean isResumed = false;

    @Nullable
    private BroadcastReceiver mWifiReceiver;

    @Nullable
    private Dialog mCustomDialog;

    private LoadingFragment mLoadingFragment;
    private CountDownTimer mLoadingTimer;
    private boolean isLoadingTimeoutToDisconnect = false;
    private String mLoadingTimeoutHint = "";

    private final BroadcastReceiver mConnectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            HikLog.infoLog(TAG, getClass().getSimpleName() + " received " + action);
            if (ACTION_CONNECT_SUCCESS.equals(action)) {
                // The device link is up, so the "connecting" progress has done its job.
                dismissCustomDialog();
            } else if (ACTION_CONNECT_ERROR.equals(action)) {
                connectError();
            } else if (ACTION_DISCONNECT_SHUTDOWN.equals(action)) {
                disconnectShutdown();
            }
        }
    };

    /**
     * Reports Wi-Fi connections and authentication errors while registerWifiReceiver is in force.
     */
    private class WifiReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (info == null) {
                    HikLog.errorLog(TAG, "NetworkInfo == null");
                } else if (NetworkInfo.State.CONNECTED.equals(info.getState())) {
                    onWifiConnected();
                } else if (NetworkInfo.State.DISCONNECTED.equals(info.getState())) {
                    onWifiDisconnected();
                }
            } else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
                if (intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1) == WifiManager.ERROR_AUTHENTICATING) {
                    onAuthError();
                }
            }
        }
    }

    /***************************
     * 生命周期
     ***************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screens draw their own title bar.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_CONNECT_SUCCESS);
        filter.addAction(ACTION_CONNECT_ERROR);
        filter.addAction(ACTION_DISCONNECT_SHUTDOWN);
        registerAppReceiver(mConnectionReceiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mConnectionReceiver);
        unRegisterWifiReceiver();
        dismissCustomDialog();
        // Replies to requests of this screen have nowhere to go any more.
        for (Integer msgNo : mCalverelRequestList) {
            HikLog.infoLog(TAG, "cancel request with msgNo = " + msgNo);
            CalverelApi.getInstance().cancelRequest(msgNo);
        }
        mCalverelRequestList.clear();
    }

    private void registerAppReceiver(@NonNull BroadcastReceiver receiver, @NonNull IntentFilter filter) {
        // The link broadcasts come from this app only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /***************************
     * 设备连接
     ***************************/

    /**
     * The device refused or failed the connection. The progress closes; a resumed screen offers
     * to try again through reconnectDeviceNewProtocol.
     */
    public void connectError() {
        dismissCustomDialog();
        if (isResumed) {
            showDoubleDialog(getString(R.string.dialog_title_sure),
                    getString(R.string.dialog_content_connect_device_failed),
                    getString(R.string.retry),
                    getString(R.string.cancel), new HikDialogFragment.OnClickListener() {
                        @Override
                        public void onClick(HikDialogFragment dialog, int id) {
                            dialog.dismiss();
                            if (id == ID_BTN_POSITIVE) {
                                reconnectDeviceNewProtocol();
                            }
                        }
                    });
        }
    }

    /**
     * The device went away (powered off or its Wi-Fi closed). Screens that need the device close
     * themselves here.
     */
    public void disconnectShutdown() {
        dismissCustomDialog();
    }

    /**
     * Joins the device again; the main screen knows which one.
     */
    public void reconnectDeviceNewProtocol() {
        HikLog.infoLog(TAG, "reconnectDeviceNewProtocol");
    }

    /***************************
     * Wi-Fi
     ***************************/

    /**
     * Follows Wi-Fi connections (onWifiConnected / onWifiDisconnected) and authentication errors
     * (onAuthError) until unRegisterWifiReceiver or onDestroy. The system reports the current
     * connection at once. A screen that needs more actions passes them with its own receiver,
     * which then gets the Wi-Fi state changes too.
     */
    public void registerWifiReceiver(@Nullable String[] actions, @Nullable BroadcastReceiver receiver) {
        unRegisterWifiReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        if (actions != null) {
            for (String action : actions) {
                filter.addAction(action);
            }
        }
        mWifiReceiver = receiver != null ? receiver : new WifiReceiver();
        registerAppReceiver(mWifiReceiver, filter);
    }

    public void unRegisterWifiReceiver() {
        if (mWifiReceiver != null) {
            unregisterReceiver(mWifiReceiver);
            mWifiReceiver = null;
        }
    }

    public void onWifiConnected() {
        HikLog.infoLog(TAG, getClass().getSimpleName() + " onWifiConnected");
    }

    public void onWifiDisconnected() {
        HikLog.infoLog(TAG, getClass().getSimpleName() + " onWifiDisconnected");
    }

    /**
     * The network being joined refused the password.
     */
    public void onAuthError() {
        HikLog.infoLog(TAG, getClass().getSimpleName() + " onAuthError");
    }

    /**
     * Joins the Wi-Fi network off the main thread; the result arrives through onWifiConnected or
     * onAuthError while registerWifiReceiver is in force.
     *
     * @param cipher one of WifiManagerHelper.WIFI_CIPHER_NOPASS, _WEP and _WPA
     */
    public void connectWifi(final String ssid, final String password, final int cipher) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!mWifiManager.isWifiEnabled()) {
                    mWifiManager.setWifiEnabled(true);
                }
                while (mWifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        HikLog.errorLog(TAG, "connectWifi " + e.getMessage());
                        return;
                    }
                }
                WifiInfo connection = mWifiManager.getConnectionInfo();
                if (connection != null && ("\"" + ssid + "\"").equals(connection.getSSID())
                        && connection.getSupplicantState() == SupplicantState.COMPLETED) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onWifiConnected();
                        }
                    });
                    return;
                }
                WifiConfiguration config = createWifiInfo(ssid, password, cipher);
                if (config != null) {
                    int netId = mWifiManager.addNetwork(config);
                    boolean result = mWifiManager.enableNetwork(netId, true);
                    HikLog.infoLog("wifi", "connectWifi " + ssid + " " + netId + " result is " + result);
                }
            }
        }).start();
    }

    /**
     * A configuration of the network that replaces any the phone has saved for it, or null for an
     * unknown cipher.
     */
    @Nullable
    protected WifiConfiguration createWifiInfo(String ssid, String password, int cipher) {
        WifiConfiguration existing = isExist(ssid);
        if (existing != null) {
            mWifiManager.removeNetwork(existing.networkId);
        }
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        switch (cipher) {
            case WifiManagerHelper.WIFI_CIPHER_NOPASS:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                break;
            case WifiManagerHelper.WIFI_CIPHER_WEP:
                config.wepKeys[0] = "\"" + password + "\"";
                config.wepTxKeyIndex = 0;
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                break;
            case WifiManagerHelper.WIFI_CIPHER_WPA:
                config.preSharedKey = "\"" + password + "\"";
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                break;
            default:
                return null;
        }
        return config;
    }

    /**
     * The configuration the phone has saved for the network, or null.
     */
    @Nullable
    protected WifiConfiguration isExist(String ssid) {
        List<WifiConfiguration> configs = mWifiManager.getConfiguredNetworks();
        if (configs != null) {
            for (WifiConfiguration config : configs) {
                if (("\"" + ssid + "\"").equals(config.SSID)) {
                    return config;
                }
            }
        }
        return null;
    }

    /**
     * Asks for location services, which Wi-Fi scans need from Android M on, and goes on with
     * checkGPSEnabledAfter or checkGPSDisabledAfter.
     */
    protected void checkGPSSwitch() {
        boolean enabled = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            enabled = manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
        }
        if (enabled) {
            checkGPSEnabledAfter();
        } else {
            checkGPSDisabledAfter();
        }
    }

    protected void checkGPSEnabledAfter() {
    }

    protected void checkGPSDisabledAfter() {
    }

    /***************************
     * 权限
     ***************************/

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        switch (requestCode) {
            case REQUEST_CODE_STORAGE:
                checkStoragePermissionAfter();
                break;
            case REQUEST_CODE_PHONE_STATE:
                checkPhonePermissionAfter();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        switch (requestCode) {
            case REQUEST_CODE_STORAGE:
                checkStoragePermissionDenied();
                List<String> storagePermissions = new ArrayList<>();
                storagePermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                storagePermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                EasyPermissions.checkDeniedPermissionsNeverAskAgain(this, getString(R.string.permission_write_storage_denied_forever), R.string.sure, R.string.cancel, storagePermissions);
                break;
            case REQUEST_CODE_PHONE_STATE:
                checkPhonePermissionDenied();
                break;
            default:
                break;
        }
    }

    public void checkStoragePermission() {
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, permissions)) {
            checkStoragePermissionAfter();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.permission_write_storage_denied), REQUEST_CODE_STORAGE, permissions);
        }
    }

    protected void checkStoragePermissionAfter() {
    }

    protected void checkStoragePermissionDenied() {
    }

    protected void checkPhonePermission() {
        String[] permissions = {Manifest.permission.READ_PHONE_STATE};
        if (EasyPermissions.hasPermissions(this, permissions)) {
            checkPhonePermissionAfter();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.permission_read_phone_state_denied), REQUEST_CODE_PHONE_STATE, permissions);
        }
    }

    protected void checkPhonePermissionAfter() {
    }

    protected void checkPhonePermissionDenied() {
    }

    /***************************
     * 界面
     ***************************/

    /**
     * Sets the title of the screen's title bar; its back button goes back.
     */
    protected void initTitleBar(String title) {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
        View ibBack = findViewById(R.id.ib_back);
        if (ibBack != null) {
            ibBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    /**
     * The title bar of a screen that shows one file: its start time, or its name when the time is
     * unknown.
     */
    protected void initTitleBarFile(String fileName, String startTime) {
        initTitleBar(TextUtils.isEmpty(startTime) ? fileName : startTime);
    }

    public boolean isAlive() {
        return !isFinishing() && !isDestroyed();
    }

    protected boolean isChildFragmentAlive(Fragment fragment, Class clazz) {
        // Needs an exact class match, so a subclass of clazz does not count as alive.
        return fragment != null && fragment.getClass() == clazz && fragment.isAdded();
    }

    /**
     * Checks a JSON reply of the old protocol: true only when it parses and "rval" is 0. On
     * failure the progress closes and the reason is shown.
     */
    protected boolean preHandleMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            dismissCustomDialog();
            showToastFailure(this, "Message is null!");
            return false;
        }
        try {
            JSONObject jsonObject = JSON.parseObject(message);
            int rval = jsonObject.getIntValue("rval");
            if (rval != 0) {
                dismissCustomDialog();
                showToastFailure(this, ErrorCodesUtil.getAmbaErrorMsg(rval, this));
                return false;
            }
            return true;
        } catch (Exception e) {
            HikLog.errorLog(TAG, "preHandleMessage " + e);
            dismissCustomDialog();
            showToastFailure(this, "Message is invalid!");
            return false;
        }
    }

    /***************************
     * 对话框
     ***************************/

    public void showCustomProgressDialog(String msg) {
        showCustomProgressDialog(msg, DEFAULT_LOADING_TIMEOUT_MILLIS);
    }

    public void showCustomProgressDialog(String msg, int timeoutMillis) {
        showCustomProgressDialog(msg, timeoutMillis, false, "");
    }

    /**
     * Shows a progress that times out after timeoutMillis. If toDo is a camera's Wi-Fi name, the
     * timeout sends the user to join it in the system settings; otherwise toDo, if any, is shown
     * as the failure, and the timeout then counts as a Wi-Fi disconnection (isTimeoutTodo) or goes
     * to onLoadingTimeout. Only one progress shows at a time: a call while one shows is ignored.
     */
    public void showCustomProgressDialog(String msg, int timeoutMillis, boolean isTimeoutTodo, String toDo) {
        if (mLoadingFragment != null || isFinishing()) {
            return;
        }
        isLoadingTimeoutToDisconnect = isTimeoutTodo;
        mLoadingTimeoutHint = toDo == null ? "" : toDo;
        mLoadingFragment = LoadingFragment.obtain();
        mLoadingFragment.showLoading(getSupportFragmentManager(), msg);
        mLoadingTimer = new CountDownTimer(timeoutMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                dismissCustomDialog();
                if (NetworkUtil.isDeviceWifiSSID(mLoadingTimeoutHint)) {
                    Toast.makeText(BaseActivity.this, getString(R.string.system_wifi_connect_hint, mLoadingTimeoutHint), Toast.LENGTH_SHORT).show();
                    GlobalConfiguration.sWiFiConnectedFromApp = false;
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                } else {
                    if (!TextUtils.isEmpty(mLoadingTimeoutHint)) {
                        showToastFailure(BaseActivity.this, mLoadingTimeoutHint);
                    }
                    if (isLoadingTimeoutToDisconnect) {
                        HikLog.infoLog(TAG, "loading timeout onWifiDisconnected");
                        onWifiDisconnected();
                    } else {
                        HikLog.infoLog(TAG, "loading timeout onLoadingTimeout");
                        onLoadingTimeout();
                    }
                }
            }
        };
        mLoadingTimer.start();
    }

    /**
     * Shows the view in a dialog of the given style; dismissCustomDialog closes it.
     */
    public void showCustomDialog(@NonNull View view, int themeResId, @Nullable DialogInterface.OnShowListener showListener,
                                 @Nullable DialogInterface.OnCancelListener cancelListener,
                                 @Nullable DialogInterface.OnDismissListener dismissListener, boolean cancelable) {
        if (isFinishing()) {
            return;
        }
        if (mCustomDialog != null) {
            mCustomDialog.dismiss();
        }
        mCustomDialog = new Dialog(this, themeResId);
        mCustomDialog.setContentView(view);
        mCustomDialog.setCancelable(cancelable);
        mCustomDialog.setOnShowListener(showListener);
        mCustomDialog.setOnCancelListener(cancelListener);
        mCustomDialog.setOnDismissListener(dismissListener);
        mCustomDialog.show();
    }

    /**
     * Closes the progress and the custom dialog, if they show, and stops the progress timeout.
     */
    public void dismissCustomDialog() {
        if (mCustomDialog != null) {
            mCustomDialog.dismiss();
            mCustomDialog = null;
        }
        if (mLoadingTimer != null) {
            mLoadingTimer.cancel();
            mLoadingTimer = null;
        }
        if (mLoadingFragment != null) {
            try {
                mLoadingFragment.dismissAllowingStateLoss();
            } catch (Exception e) {
                HikLog.errorLog(TAG, "dismissCustomDialog " + e.getMessage());
            }
            mLoadingFragment = null;
        }
    }

    /**
     * A progress shown with showCustomProgressDialog timed out.
     */
    public void onLoadingTimeout() {
    }

    public void showSingleDialog(@Nullable CharSequence title, @Nullable CharSequence message, @Nullable CharSequence leftButtonName, @Nullable HikDialogFragment.OnClickListener listener) {
        if (!isFinishing()) {
            HikDialogFragment.obtain().showSingle(getSupportFragmentManager(), title, message, leftButtonName, listener);
        }
    }

    /**
     * A confirmation with the default buttons (sure and cancel).
     */
    public void showDoubleDialog(@Nullable CharSequence title, @Nullable CharSequence message, @Nullable HikDialogFragment.OnClickListener listener) {
        showDoubleDialog(title, message, null, null, listener);
    }

    public void showDoubleDialog(@Nullable CharSequence title, @Nullable CharSequence message, @Nullable CharSequence leftButtonName, CharSequence rightButtonName, @Nullable HikDialogFragment.OnClickListener listener) {
        if (!isFinishing()) {
            HikDialogFragment.obtain().showDouble(getSupportFragmentManager(), title, message, leftButtonName, rightButtonName, listener);
        }
    }

    /***************************
     * 平台
     ***************************/

    /**
     * Logs in again with the stored session and the stored "getui_id". On success the new session
     * is stored and auto login stays on. The listener hears of it only while the screen lives.
     */
    protected void autoLogin(@Nullable final AutoLoginListener loginListener) {
        Session session = PreferencesUtils.readSession(this);
        String getuiId = PreferencesUtils.getString(this, "getui_id", "");

        Users.connections().toLoginByPrevious()
                .previous(session)
                .notificationId(Id.of(getuiId))
                .asAccessor()
                .access(new Accessor.Callback<SessionByPreviousCreation.Result>() {
                    @Override
                    public void onResult(@NonNull SessionByPreviousCreation.Result result) {
                        Session newSession = result.getSession();
                        PreferencesUtils.writeSession(getApplicationContext(), newSession);
                        PreferencesUtils.putBoolean(getApplicationContext(), "auto_login", true);
                        PreferencesUtils.putString(getApplicationContext(), "mobile_num", newSession.getUsername());
                        if (isAlive() && loginListener != null) {
                            loginListener.onAutoLoginSuccess();
                        }
                    }

                    @Override
                    public void onException(@NonNull Exception exception) {
                        if (isAlive() && loginListener != null) {
                            loginListener.onAutoLoginFailure();
                        }
                    }
                });
    }

    /***************************
     * Toast
     ***************************/

    public void showToastSuccess(Context context, String msg) {
        showToast(context, msg, Prompt.SUCCESS, null);
    }

    /**
     * A success toast that calls the listener when tapped.
     */
    public void showToastSuccess(Context context, String msg, @Nullable SnackbarToast.IOnToastClickListener listener) {
        showToast(context, msg, Prompt.SUCCESS, listener);
    }

    public void showToastFailure(Context context, String msg) {
        showToast(context, msg, Prompt.ERROR, null);
    }

    public void showToastWarning(Context context, String msg) {
        showToast(context, msg, Prompt.WARNING, null);
    }

    /**
     * From Android N the bubble toast draws over other apps and needs that permission; without it
     * a plain system toast shows the text.
     */
    private void showToast(Context context, String msg, @NonNull Prompt prompt, @Nullable SnackbarToast.IOnToastClickListener listener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !Settings.canDrawOverlays(context)) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            SnackbarToast.make(context, msg, 3000).setPromptThemBackground(prompt).setOnClickListener(listener).show();
        }
    }
}
