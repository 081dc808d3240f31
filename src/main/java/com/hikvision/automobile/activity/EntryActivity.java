/*
 * Runs the splash screen that decides where the app goes next and walks the user through start-up
 * checks. When remote entry is off, it waits 1.5 seconds and then opens the guide on first launch
 * or the main screen afterwards. When remote entry is on, it shows direct and remote buttons and
 * runs a chain: overlay permission, phone-state permission, storage permission, then an update
 * check that leads to a feedback flag and a notification-settings prompt. The storage step is
 * shared with the forced-update download, and mStoragePermission tells the shared callbacks which
 * flow started it. It also sets several GlobalConfiguration flags, starts the push SDK and, on
 * Android 8 and later, registers a Wi-Fi receiver that onDestroy removes.
 */
package com.hikvision.automobile.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationManagerCompat;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.calverel.library.CalverelApi;
import com.calverel.library.util.CalverelLog;
import com.hikvision.at.idea.Id;
import com.hikvision.at.mc.contract.user.Users;
import com.hikvision.at.user.contract.SessionByPreviousCreation;
import com.hikvision.at.user.idea.Session;
import com.hikvision.automobile.BuildConfig;
import com.hikvision.automobile.R;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.constant.GlobalConfiguration;
import com.hikvision.automobile.fragment.FileDownloadingDialogFragment;
import com.hikvision.automobile.fragment.HikDialogFragment;
import com.hikvision.automobile.listener.BackHandlerHelper;
import com.hikvision.automobile.receiver.BackgroundWiFiReceiver;
import com.hikvision.automobile.service.HikIntentService;
import com.hikvision.automobile.service.HikPushService;
import com.hikvision.automobile.utils.AmbaUtil;
import com.hikvision.automobile.utils.AppUpdateUtil;
import com.hikvision.automobile.utils.ErrorCodesUtil;
import com.hikvision.automobile.utils.HikLog;
import com.hikvision.automobile.utils.NetworkUtil;
import com.hikvision.automobile.utils.PackageUtils;
import com.hikvision.automobile.utils.PhoneUtil;
import com.hikvision.automobile.utils.PreferencesUtils;
import com.hikvision.automobile.utils.ScreenUtil;
import com.hikvision.automobile.utils.WifiManagerHelper;
import com.hikvision.playerlibrary.HikPlayerLog;
import com.hikvision.util.accessor.Accessor;
import com.igexin.sdk.PushManager;

import easypermissions.EasyPermissions;

import java.util.List;

import uk.co.senab.photoview.utils.MyToast.MyToast;

/**
 * Overrides the permission hooks of BaseActivity (checkPhonePermissionAfter,
 * checkPhonePermissionDenied, checkStoragePermissionAfter, checkStoragePermissionDenied) so that
 * each outcome moves the start-up chain on to its next step.
 */
public class EntryActivity extends BaseActivity {

    private static final String TAG = EntryActivity.class.getSimpleName();

    /**
     * Shared by the standard overlay settings screen and the vendor permission editor, so
     * onActivityResult can resume the chain from either one.
     */
    private static final int PERMISSION_OVERLAY_REQUEST_CODE = 4;

    /**
     * Mode values for mStoragePermission. Both phone-permission outcomes set NORMAL, and only the
     * force-update dialog sets UPDATE. Until one is set the field holds 0, and the storage
     * callbacks then do nothing.
     */
    private static final int CHECK_STORAGE_PERMISSION_NORMAL = 1;
    private static final int CHECK_STORAGE_PERMISSION_UPDATE = 2;

    /**
     * Selects what happens once the storage check ends: NORMAL runs the update check, UPDATE
     * starts the download and closes the screen, and a denial in UPDATE mode closes it too.
     */
    private int mStoragePermission;

    /**
     * Guards against registering the receiver twice. It is set only on Android 8 and later, where
     * the receiver is actually created.
     */
    private boolean isWifiReceiverRegistered;
    private BackgroundWiFiReceiver mWifiReceiver;

    @Override
    protected void onDestroy() {
        // The receiver exists only when registerBackgroundWifiReceiver ran on Android 8 or later,
        // so this check avoids unregistering one that was never registered.
        if (mWifiReceiver != null) {
            unregisterReceiver(mWifiReceiver);
            mWifiReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calverel_activity_entry);
        // Recorded first so later screens can tell whether the app was opened while already on the
        // device Wi-Fi. sWiFiConnectedFromApp below is filled from the same check.
        GlobalConfiguration.sAppLaunchWithDeviceWiFi = NetworkUtil.isDeviceWifiConnected(this);
        TextView tvTitle = findViewById(R.id.tv_title);

        if (GlobalConfiguration.sIsCN) {
            SpannableString ss = new SpannableString(getString(R.string.splash_title_1));
            // On CN builds only the character from index 1 to 2 is drawn at 80 pixels; for a title
            // "AB", only "B" is enlarged. The string must have at least two characters, or setSpan
            // throws.
            ss.setSpan(new AbsoluteSizeSpan(80), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvTitle.setText(ss);
        } else {
            tvTitle.setText(getString(R.string.splash_title_1));
        }

        TextView tvVersion = findViewById(R.id.tv_version);
        tvVersion.setText(getString(R.string.splash_version, PackageUtils.getAppVersionName(this)));

        // With remote entry on, the screen stays until the user picks a button, and sEntry records
        // the choice (0 direct, 1 remote) for later screens. This activity is not finished here,
        // so pressing back on the next screen returns to it.
        if (GlobalConfiguration.sRemoteEntryEnabled) {
            findViewById(R.id.ll_entry).setVisibility(View.VISIBLE);

            findViewById(R.id.ll_direct).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GlobalConfiguration.sEntry = 0;
                    startActivity(new Intent(EntryActivity.this, MainActivity.class));
                }
            });

            findViewById(R.id.ll_remote).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GlobalConfiguration.sEntry = 1;
                    Session session = PreferencesUtils.readSession(EntryActivity.this);
                    // Auto login runs only when a saved session exists and the auto_login flag is
                    // set; otherwise the user is sent to the login screen.
                    if (session != null && PreferencesUtils.getBoolean(EntryActivity.this, "auto_login")) {
                        autoLogin(session);
                    } else {
                        startActivity(new Intent(EntryActivity.this, LoginActivity.class));
                    }
                }
            });
        }

        // Without remote entry the splash leaves by itself after 1500 ms. The isFirst flag, true
        // when never written, sends the first launch to the guide and writes false, so later
        // launches go straight to MainActivity. Both paths finish this activity.
        if (!GlobalConfiguration.sRemoteEntryEnabled) {
            boolean isFirst = PreferencesUtils.getBoolean(this, "isFirst", true);

            if (isFirst) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PreferencesUtils.putBoolean(EntryActivity.this, "isFirst", false);
                        Intent mainIntent = new Intent(EntryActivity.this, GuideActivity.class);
                        startActivity(mainIntent);
                        finish();
                    }
                }, 1500);
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent mainIntent = new Intent(EntryActivity.this, MainActivity.class);
                        startActivity(mainIntent);
                        finish();
                    }
                }, 1500);
            }
        }

        // The push SDK is given the application context, so it does not hold on to this
        // short-lived activity.
        PushManager.getInstance().initialize(this.getApplicationContext(), HikPushService.class);

        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), HikIntentService.class);

        GlobalConfiguration.sDeviceListHasUploaded = false;

        GlobalConfiguration.sWiFiConnectedFromApp = NetworkUtil.isDeviceWifiConnected(this);

        HikLog.infoLog("wifi", "SplashActivity onCreate with device wifi = "
                + GlobalConfiguration.sWiFiConnectedFromApp);

        // Debug logging in every logging helper follows the build type, so release builds log
        // nothing at debug level.
        CalverelLog.setDebug(BuildConfig.DEBUG);
        HikPlayerLog.setDebug(BuildConfig.DEBUG);
        HikLog.setDebug(BuildConfig.DEBUG);
        FileDownloadingDialogFragment.setDebug(BuildConfig.DEBUG);

        // The value read by PhoneUtil is stored under mac_address for other screens and also
        // logged.
        String macAddress = PhoneUtil.getAddresseMAC(this);
        PreferencesUtils.putString(this, "mac_address", macAddress);
        HikLog.infoLog(TAG, "macAddress = " + macAddress);

        registerBackgroundWifiReceiver();

        // 判断刘海屏
        final View decorView = getWindow().getDecorView();
        // The notch check waits 100 ms so the decor view is attached before it is inspected. The
        // result is written to both GlobalConfiguration and MyToast.
        decorView.postDelayed(new Runnable() {
            @Override
            public void run() {
                GlobalConfiguration.isNotchScreen = ScreenUtil.isNotchScreen(decorView);
                MyToast.setIsNotchScreen(GlobalConfiguration.isNotchScreen);
            }
        }, 100);

        // The permission and update chain starts only when remote entry is on; the auto-navigating
        // splash skips it entirely.
        if (GlobalConfiguration.sRemoteEntryEnabled) {
            checkOverlayPermission();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Clearing the process binding makes requests from here on use the system default network
        // rather than a network the process was bound to earlier.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 释放进程绑定的网络
            ConnectivityManager.setProcessDefaultNetwork(null);
        }
    }
    /**
     * 检查“在其它应用上层显示”权限
     */
    private void checkOverlayPermission() {
        // On Android 7.0 and later without the permission, the user is asked first and the chain
        // resumes in onActivityResult. Otherwise the chain continues straight to the phone
        // permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !Settings.canDrawOverlays(this)) {
            // 显示“在其它应用上层显示”权限提示框
            showOverlayPermissionDialog();
        } else {
            checkPhonePermission();
        }
    }

    private void showOverlayPermissionDialog() {
        showSingleDialog(
                getString(R.string.dialog_title_sure),
                getString(R.string.permission_check_overlay),
                getString(R.string.sure),
                new HikDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(HikDialogFragment dialog, int id) {
                        dialog.dismiss();
                        // Phones matched by PhoneUtil.isMiuiPhone open the vendor permission
                        // editor, and every other phone opens the standard overlay settings for
                        // this package. Either way, the result returns under
                        // PERMISSION_OVERLAY_REQUEST_CODE.
                        if (PhoneUtil.isMiuiPhone()) {
                            // 小米手机权限设置
                            gotoMiuiPermission();
                        } else {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:" + getPackageName()));
                            startActivityForResult(intent, PERMISSION_OVERLAY_REQUEST_CODE);
                        }
                    }
                });
    }

    private void gotoMiuiPermission() {
        Intent localIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        localIntent.putExtra("extra_pkgname", getPackageName());
        List<ResolveInfo> resolveInfos = getPackageManager().queryIntentActivities(localIntent, PackageManager.MATCH_DEFAULT_ONLY);
        // The intent is started only if some activity resolves it, which avoids
        // ActivityNotFoundException. When none resolves, no screen opens and onActivityResult is
        // not reached from here.
        if (resolveInfos.size() > 0) {
            startActivityForResult(localIntent, PERMISSION_OVERLAY_REQUEST_CODE);
        }
    }

    @Override
    protected void checkPhonePermission() {
        final String[] permissionArray = { Manifest.permission.READ_PHONE_STATE };
        // If the permission is already granted, the chain goes straight on. Otherwise
        // EasyPermissions asks with request code 4, and checkPhonePermissionAfter and
        // checkPhonePermissionDenied below both continue to the storage check.
        if (EasyPermissions.hasPermissions(this, permissionArray)) {
            checkPhonePermissionAfter();
        } else {
            EasyPermissions.requestPermissions(this,
                    getString(R.string.permission_read_phone_state_denied), 4, permissionArray);
        }
    }

    @Override
    protected void checkPhonePermissionAfter() {
        super.checkPhonePermissionAfter();
        // Granted or denied, the chain moves on to storage in NORMAL mode, so refusing phone state
        // never blocks the update check.
        mStoragePermission = CHECK_STORAGE_PERMISSION_NORMAL;
        checkStoragePermission();
    }

    @Override
    protected void checkPhonePermissionDenied() {
        super.checkPhonePermissionDenied();
        // Same NORMAL continuation as the granted case.
        mStoragePermission = CHECK_STORAGE_PERMISSION_NORMAL;
        checkStoragePermission();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void checkStoragePermission() {
        final String[] permissionArray = {
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        // Read and write storage are requested together with request code 2. The mode in
        // mStoragePermission decides what follows either outcome.
        if (EasyPermissions.hasPermissions(this, permissionArray)) {
            checkStoragePermissionAfter();
        } else {
            EasyPermissions.requestPermissions(this,
                    getString(R.string.permission_write_storage_denied), 2, permissionArray);
        }
    }

    @Override
    protected void checkStoragePermissionAfter() {
        super.checkStoragePermissionAfter();
        // NORMAL continues to the update check, and UPDATE hands the download to AppUpdateUtil and
        // closes the splash. Any other value, such as the initial 0, does nothing.
        if (CHECK_STORAGE_PERMISSION_NORMAL == mStoragePermission) {
            // check update
            checkAppUpdate();
        } else if (CHECK_STORAGE_PERMISSION_UPDATE == mStoragePermission) {
            // update
            AppUpdateUtil.getInstance().appUpdate(this);
            finish();
        }
    }

    @Override
    protected void checkStoragePermissionDenied() {
        super.checkStoragePermissionDenied();
        // A denial in NORMAL mode still runs the update check. In UPDATE mode nothing is
        // downloaded and the screen closes.
        if (CHECK_STORAGE_PERMISSION_NORMAL == mStoragePermission) {
            // check update
            checkAppUpdate();
        } else if (CHECK_STORAGE_PERMISSION_UPDATE == mStoragePermission) {
            finish();
        }
    }

    /**
     * 检查软件是否有更新版本
     */
    private void checkAppUpdate() {
        // Success, failure and exception all lead to showFeedbackDialog. Only a forced update
        // breaks the chain and shows the update dialog instead.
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
            public void onAppForceUpdate(String version, String info) {
                // The hint is either the version line alone, or that line plus a blank line and
                // the release notes parsed from HTML. Joining the Spanned to a String keeps only
                // its text, so info "<b>Fixes</b>" appends "Fixes" without bold.
                String hint = getString(R.string.dialog_content_update, version);
                if (!TextUtils.isEmpty(info)) {
                    Spanned htmlInfo = Html.fromHtml(info);
                    hint = getString(R.string.dialog_content_update, version) + "\n\n" + htmlInfo;
                }
                showDoubleDialog(
                        getString(R.string.dialog_title_update),
                        hint,
                        getString(R.string.dialog_button_update),
                        getString(R.string.cancel),
                        new HikDialogFragment.OnClickListener() {
                            @Override
                            public void onClick(HikDialogFragment dialog, int id) {
                                // The download starts only if a check has finished and still
                                // reports a newer version; the screen closes once the storage
                                // check has ended, else at once.
                                if (id == ID_BTN_POSITIVE) {
                                    AppUpdateUtil appUpdateUtil = AppUpdateUtil.getInstance();
                                    if (appUpdateUtil.isChecked() && appUpdateUtil.hasNewVersion(EntryActivity.this)) {
                                        mStoragePermission = CHECK_STORAGE_PERMISSION_UPDATE;
                                        dialog.dismiss();
                                        checkStoragePermission();
                                        return;
                                    }
                                    dialog.dismiss();
                                    finish();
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

    private void showFeedbackDialog() {
        // The feedback_dialog flag defaults to false. The first run in which the update check ends
        // only sets the flag, and from the next run on the notification check follows.
        boolean hasShownDialog = PreferencesUtils.getBoolean(this, "feedback_dialog", false);
        if (hasShownDialog) {
            checkNotificationSwitch();
        } else {
            PreferencesUtils.putBoolean(this, "feedback_dialog", true);
        }
    }

    private void checkNotificationSwitch() {
        // The prompt appears only when notifications are off for this app; when they are on,
        // nothing is shown.
        boolean enabled = android.support.v4.app.NotificationManagerCompat.from(this).areNotificationsEnabled();
        if (!enabled) {
            showDoubleDialog(
                    getString(R.string.dialog_title_notification),
                    getString(R.string.dialog_content_notification),
                    getString(R.string.dialog_button_allow),
                    getString(R.string.dialog_button_not_allow),
                    new HikDialogFragment.OnClickListener() {
                        @Override
                        public void onClick(HikDialogFragment dialog, int id) {
                            if (id == ID_BTN_POSITIVE) {
                                Intent intent = new Intent();
                                // Each Android range reaches this app's notification settings
                                // differently. Version 8.0 and later passes the package extra of
                                // the app notification screen, versions 5.0 to 7.x pass package
                                // and uid extras, and older versions fall back to the app details
                                // page.
                                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    //8.0及以上版本使用这种方式
                                    intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                                    intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
                                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                                    //5.0以上到8.0以下的版本
                                    intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                                    intent.putExtra("app_package", getPackageName());
                                    intent.putExtra("app_uid", getApplicationInfo().uid);
                                } else {
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                                }
                                // Opens the settings screen as a separate task.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);

                                dialog.dismiss();
                            } else if (id == ID_BTN_NEGATIVE) {
                                dialog.dismiss();
                            }
                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever the user chose in the overlay settings, the chain goes on to the phone
        // permission. A permission still missing on Android 7.0 and later only raises a failure
        // toast.
        if (PERMISSION_OVERLAY_REQUEST_CODE == requestCode) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !Settings.canDrawOverlays(this)) {
                showToastFailure(this, getString(R.string.permission_overlay_denied));
            }
            checkPhonePermission();
        }
    }

    /**
     * Time of the last back press that showed the exit warning. It stays 0 until the first press,
     * so that first press always warns.
     */
    private long mExitTime = 0L;

    @Override
    public void onBackPressed() {
        // Back does nothing on the auto-navigating splash. When BackHandlerHelper reports the
        // press as handled, nothing else happens.
        if (!GlobalConfiguration.sRemoteEntryEnabled) {
            return;
        }
        if (BackHandlerHelper.handleBackPress(this)) {
            return;
        }
        // Two presses within 2000 ms exit. A press at 10000 ms warns and stores 10000; a press at
        // 11500 ms (1500 later) leaves, while one at 12500 ms warns again and restarts the window.
        if (System.currentTimeMillis() - mExitTime > 2000) {
            showToastWarning(this, getString(R.string.click_exit_app));
            mExitTime = System.currentTimeMillis();
        } else {
            // Leaving while on the device Wi-Fi drops that network and clears the calverel and Amba
            // client state.
            if (NetworkUtil.isDeviceWifiConnected(this)) {
                GlobalConfiguration.sAppHasConnectedDevice = false;
                WifiManagerHelper.getInstance().disableCurrentNetwork();
                CalverelApi.getInstance().clearAll();
                AmbaUtil.getInstance().clearAll();
            }
            finish();
        }
    }

    private void autoLogin(Session session) {
        // The loading dialog is shown with 60000 passed as its time value and is dismissed in both
        // callbacks.
        showCustomProgressDialog(getString(R.string.dialog_loading_login), 60000);
        final String getuiId = PreferencesUtils.getString(this, "getui_id", "");
        // Logs in again from the saved session, passing the id stored under the preference key
        // read above (empty when unset) as the notification id.
        Users.connections().toLoginByPrevious().previous(session).notificationId(Id.of(getuiId)).asAccessor()
                .access(new Accessor.Callback<SessionByPreviousCreation.Result>() {
                    @Override
                    public void onResult(@NonNull SessionByPreviousCreation.Result result) {
                        // On success, the saved session is replaced with the returned one, auto
                        // login stays on, and the username is stored under mobile_num. The remote
                        // main screen then opens with an empty serial number.
                        final Session session = result.getSession();
                        PreferencesUtils.writeSession(EntryActivity.this, session);
                        PreferencesUtils.putBoolean(EntryActivity.this, "auto_login", true);
                        PreferencesUtils.putString(EntryActivity.this, "mobile_num", session.getUsername());
                        dismissCustomDialog();
                        MainRemoteActivity.builder().serialNumber("").asStarter().startFrom(EntryActivity.this);
                    }

                    @Override
                    public void onException(@NonNull Exception e) {
                        // On failure, the HTTP error text is shown and the user falls back to the
                        // manual login screen.
                        dismissCustomDialog();
                        showToastFailure(EntryActivity.this, ErrorCodesUtil.getHttpErrorMsg(e));
                        startActivity(new Intent(EntryActivity.this, LoginActivity.class));
                    }
                });
    }

    private void registerBackgroundWifiReceiver() {
        // Android 8及以上在代码中注册WiFi状态广播接收器
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (isWifiReceiverRegistered) {
                return;
            }
            isWifiReceiverRegistered = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            filter.addAction("android.net.wifi.supplicant.STATE_CHANGE");
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            mWifiReceiver = new BackgroundWiFiReceiver();
            registerReceiver(mWifiReceiver, filter);
        }
    }
}
