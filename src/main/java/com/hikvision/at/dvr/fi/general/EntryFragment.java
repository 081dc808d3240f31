/*
 * Runs the app's entry screen: it sets the title and version text, starts push, logging and Wi-Fi
 * monitoring, and then takes one of two paths chosen by GlobalConfiguration.sRemoteEntryEnabled.
 * Without remote entry, it opens the guide screen on first launch or the main screen otherwise,
 * 1500 ms later. With remote entry, it shows the direct and remote buttons and runs a chain of
 * checks: overlay, then phone state, then storage, then app update, then feedback and
 * notification. mStoragePermission is the state shared by that chain and decides what the storage
 * callbacks do. Back presses go to child fragments first, then to a press-twice-to-exit rule.
 */
package com.hikvision.at.dvr.fi.general;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationManagerCompat;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.calverel.library.CalverelApi;
import com.calverel.library.util.CalverelLog;
import com.hikvision.app.BackEventDispatcher;
import com.hikvision.app.BackEventHandler;
import com.hikvision.app.Fragments;
import com.hikvision.at.dvr.fi.R;
import com.hikvision.at.idea.Id;
import com.hikvision.at.mc.contract.user.Users;
import com.hikvision.at.user.contract.SessionByPreviousCreation;
import com.hikvision.at.user.idea.Session;
import com.hikvision.automobile.BuildConfig;
import com.hikvision.automobile.activity.GuideActivity;
import com.hikvision.automobile.activity.LoginActivity;
import com.hikvision.automobile.activity.MainActivity;
import com.hikvision.automobile.activity.MainRemoteActivity;
import com.hikvision.automobile.base.BaseFragment;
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
import com.hikvision.permission.Asker;
import com.hikvision.permission.Permission;
import com.hikvision.playerlibrary.HikPlayerLog;
import com.hikvision.util.Objects;
import com.hikvision.util.accessor.Accessor;
import com.igexin.sdk.PushManager;

import easypermissions.EasyPermissions;

import java.util.Iterator;
import java.util.List;

import uk.co.senab.photoview.utils.MyToast.MyToast;

/**
 * App 入口 Fragment
 */
public class EntryFragment extends BaseFragment implements BackEventDispatcher {
    private static final String TAG = EntryFragment.class.getSimpleName();

    // 双击退出
    private long mExitTime = 0;
    /**
     * Ensures registerBackgroundWifiReceiver registers at most once per instance. It is set before
     * registering and is never reset, not even after onDestroy unregisters.
     */
    private boolean isWifiReceiverRegistered;
    /**
     * Non-null only after registration on API 26 and up; onDestroy uses that to decide whether to
     * unregister.
     */
    private BackgroundWiFiReceiver mWifiReceiver;
    /**
     * Values for mStoragePermission. They decide what follows the storage check: NORMAL moves on
     * to the update check, and UPDATE starts the download and then finishes the activity, or
     * finishes it at once on refusal.
     */
    private static final int CHECK_STORAGE_PERMISSION_NORMAL = 1;
    private static final int CHECK_STORAGE_PERMISSION_UPDATE = 2;
    /**
     * Both overlay settings screens (the standard one and the PhoneUtil.isMiuiPhone() one) are
     * started with this code, so onActivityResult continues the chain whichever screen was shown.
     */
    private static final int PERMISSION_OVERLAY_REQUEST_CODE = 4;
    /**
     * Starts at 0, so neither branch in checkStoragePermissionAfter or
     * checkStoragePermissionDenied runs. Both phone-check outcomes set it to NORMAL; the
     * force-update dialog sets it to UPDATE.
     */
    private int mStoragePermission;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Only non-null on API 26 and up; nulling it prevents unregistering the same receiver
        // twice, which would throw IllegalArgumentException.
        if (mWifiReceiver != null) {
            getActivity().unregisterReceiver(mWifiReceiver);
            mWifiReceiver = null;
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, R.layout.calverel_activity_entry);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //wifi已连接上DVR
        GlobalConfiguration.sAppLaunchWithDeviceWiFi = NetworkUtil.isDeviceWifiConnected(getContext());
        //标题1
        TextView tvTitle = findViewById(R.id.tv_title);
        if (GlobalConfiguration.sIsCN) {
            SpannableString ss = new SpannableString(getString(R.string.splash_title_1));
            // Enlarges only the second character (span 1 to 2) to 80 pixels, since
            // AbsoluteSizeSpan(int) is in pixels. splash_title_1 must have at least two characters
            // or setSpan throws.
            ss.setSpan(new AbsoluteSizeSpan(80), 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvTitle.setText(ss);
        } else {
            tvTitle.setText(getString(R.string.splash_title_1));
        }

        //标题2
        TextView tvVersion = findViewById(R.id.tv_version);
        tvVersion.setText(getString(R.string.splash_version, PackageUtils.getAppVersionName(getActivity())));

        //进入点（直连/远程）
        if (GlobalConfiguration.sRemoteEntryEnabled) {
            // The chooser is shown only in remote-entry mode; the direct button just records the
            // choice and does not navigate.
            findViewById(R.id.ll_entry).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_direct).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickDirectConnection();
                }
            });
            findViewById(R.id.ll_remote).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickRemoteConnection();
                }
            });
        }
        // With remote entry the screen stays open and waits for a button; otherwise it forwards on
        // its own.
        if (!GlobalConfiguration.sRemoteEntryEnabled) {
            // 第一次进入App，进入引导页面
            boolean isFirst = PreferencesUtils.getBoolean(getActivity(), "isFirst", true);
            // "isFirst" defaults to true on a fresh install. It is cleared inside the runnable, so
            // if the fragment detaches before 1500 ms pass, the guide shows again on the next
            // launch.
            if (isFirst) {
                // Runs 1500 ms later and does nothing if the fragment is no longer attached by
                // then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) return;
                        PreferencesUtils.putBoolean(getActivity(), "isFirst", false);
                        Intent mainIntent = new Intent(getActivity(), GuideActivity.class);
                        getActivity().startActivity(mainIntent);
                        getActivity().finish();
                    }
                }, 1500);
            } else {
                // Finishing after startActivity removes the entry screen from the back stack.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) return;
                        Intent mainIntent = new Intent(getActivity(), MainActivity.class);
                        getActivity().startActivity(mainIntent);
                        getActivity().finish();
                    }
                }, 1500);
            }
        }

        // 推送初始化
        PushManager.getInstance().initialize(getActivity().getApplicationContext(), HikPushService.class);
        // 注册推送 IntentService
        PushManager.getInstance().registerPushIntentService(getActivity().getApplicationContext(), HikIntentService.class);

        // Reset on each entry so the device list is uploaded again in this session.
        GlobalConfiguration.sDeviceListHasUploaded = false;
        // Uses the same device-Wi-Fi check as sAppLaunchWithDeviceWiFi, taken at the same moment.
        GlobalConfiguration.sWiFiConnectedFromApp = NetworkUtil.isDeviceWifiConnected(getActivity());
        HikLog.infoLog("wifi", "SplashActivity onCreate with device wifi = " + GlobalConfiguration.sWiFiConnectedFromApp);

        // All four loggers follow the build type, so release builds log nothing in debug mode.
        CalverelLog.setDebug(BuildConfig.DEBUG);
        HikPlayerLog.setDebug(BuildConfig.DEBUG);
        HikLog.setDebug(BuildConfig.DEBUG);
        FileDownloadingDialogFragment.setDebug(BuildConfig.DEBUG);
        // The result is stored under "mac_address" for later reads from preferences.
        String macAddress = PhoneUtil.getAddresseMAC(this.getActivity());
        PreferencesUtils.putString(this.getActivity(), "mac_address", macAddress);
        HikLog.infoLog(TAG, "macAddress = " + macAddress);
        registerBackgroundWifiReceiver();

        // Notch detection runs on the decor view's queue 100 ms later. Until then,
        // GlobalConfiguration.isNotchScreen and MyToast keep their earlier value.
        View decorView = getWindow().getDecorView();
        // 获取刘海屏信息
        decorView.postDelayed(new Runnable() {
            @Override
            public void run() {
                GlobalConfiguration.isNotchScreen = ScreenUtil.isNotchScreen(decorView);
                MyToast.setIsNotchScreen(GlobalConfiguration.isNotchScreen);
            }
        }, 100);

        // The permission chain starts only in remote mode; its first step decides whether the
        // overlay dialog is needed.
        if (GlobalConfiguration.sRemoteEntryEnabled) {
            checkOverlayPermission();
        }

    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void checkStoragePermission() {
        // hasPermissions is true only when both read and write are held, so missing either one
        // triggers a request for both.
        String[] permissionArray = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(getActivity(), permissionArray)) {
            // 文件权限
            checkStoragePermissionAfter();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.permission_write_storage_denied), CHECK_STORAGE_PERMISSION_UPDATE, permissionArray);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On API 21 and up, clears any process-wide network binding on every resume, so sockets
        // are no longer forced onto a network bound earlier.
        if (Build.VERSION.SDK_INT >= 21) {
            // 5.0以上，解除进程默认网络绑定
            ConnectivityManager.setProcessDefaultNetwork(null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (PERMISSION_OVERLAY_REQUEST_CODE == requestCode) {
            // The result code is not read; only the overlay setting itself is checked. A refusal
            // just shows a toast, and the chain continues anyway.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !Settings.canDrawOverlays(getActivity())) {
                // 跳转设置悬浮窗口做异常处理
                showToastFailure(getActivity(), getString(R.string.permission_overlay_denied));
            }
            checkPhonePermission();
        }
    }

    @Override
    protected void checkStoragePermissionAfter() {
        super.checkStoragePermissionAfter();
        // NORMAL continues to the update check. UPDATE starts the download and closes the screen.
        // Any other value does nothing.
        if (CHECK_STORAGE_PERMISSION_NORMAL == mStoragePermission) {
            // 检查APP更新
            checkAppUpdate();
        } else if (CHECK_STORAGE_PERMISSION_UPDATE == mStoragePermission) {
            AppUpdateUtil.getInstance().appUpdate(getActivity());
            getActivity().finish();
        }
    }

    @Override
    protected void checkStoragePermissionDenied() {
        super.checkStoragePermissionDenied();
        // On refusal, NORMAL still checks for updates, while UPDATE closes the screen without
        // downloading.
        if (CHECK_STORAGE_PERMISSION_NORMAL == mStoragePermission) {
            // 检查APP更新
            checkAppUpdate();
        } else if (CHECK_STORAGE_PERMISSION_UPDATE == mStoragePermission) {
            // 退出
            getActivity().finish();
        }
    }

    @Override
    public void findView(View v) {

    }

    @Override
    public void initView(View v) {

    }

    @NonNull
    private Window getWindow() {
        return Objects.requireNonNull(getActivity()).getWindow();
    }

    @Override
    public boolean dispatchBackEvent() {
        // onInterceptBackEvent is false here, so children are asked in the order
        // Fragments.fragmentsOf returns them, and the first one that consumes the event stops the
        // walk. A subclass returning true skips the children entirely.
        if (!onInterceptBackEvent()) {
            for (Fragment child : Fragments.fragmentsOf(this)) {
                if (child instanceof BackEventDispatcher) {
                    if (((BackEventDispatcher) child).dispatchBackEvent()) {
                        return true;
                    }
                } else if (child instanceof BackEventHandler) {
                    if (((BackEventHandler) child).onBackPressed()) {
                        return true;
                    }
                }
            }
            return onBackPressed();
        }
        return onBackPressed();
    }

    public boolean onBackPressed() {
        // Returning false leaves the back press to the activity's default handling.
        if (!GlobalConfiguration.sRemoteEntryEnabled) {
            return false;
        }
        if (BackHandlerHelper.handleBackPress(getActivity())) {
            // fragment处理了该事件，直接返回
            return true;
        } else {
            // Example: with mExitTime 0, a press at t=10000 gives a gap of 10000 > 2000, so a
            // toast shows and mExitTime becomes 10000. A second press at 11500 gives a gap of 1500
            // and exits. A gap of exactly 2000 also exits.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                // 提示再按一次退出
                showToastWarning(getActivity(), getString(R.string.click_exit_app));
                mExitTime = System.currentTimeMillis();
            } else {
                // Only while on the device's Wi-Fi: drops that network and clears both device
                // APIs' state before finishing.
                if (NetworkUtil.isDeviceWifiConnected(getActivity())) {
                    GlobalConfiguration.sAppHasConnectedDevice = false;
                    WifiManagerHelper.getInstance().disableCurrentNetwork();
                    CalverelApi.getInstance().clearAll();
                    AmbaUtil.getInstance().clearAll();
                }
                getActivity().finish();
            }
            // Consumed in both branches, so the activity never handles back itself in remote mode.
            return true;
        }
    }

    void onClickRemoteConnection() {
        // 1 marks remote entry and 0 marks direct (see onClickDirectConnection).
        GlobalConfiguration.sEntry = 1;
        Session session = PreferencesUtils.readSession(getActivity());
        // Skips the login screen only when a stored session exists and "auto_login" is set.
        if (session != null && PreferencesUtils.getBoolean(getActivity(), "auto_login")) {
            autoLogin(session);
            return;
        }
        LoginActivity.Builder builder = LoginActivity.builder();
        FragmentActivity activity = getActivity();
        // The serial number is forwarded only when the host is EntryActivity; otherwise login
        // starts without it.
        if(activity instanceof EntryActivity) {
            builder = builder.serialNumber(((EntryActivity) activity).getDvr().getSerialNumber());
        }
        builder.asStarter().startFrom(this);
    }

    void onClickDirectConnection() {
        GlobalConfiguration.sEntry = 0;
    }

    protected boolean onInterceptBackEvent() {
        // Hook for subclasses; returning true makes dispatchBackEvent bypass child fragments.
        return false;
    }

    protected void checkPhonePermission() {
        Permission permission = Permission.READ_PHONE_STATE;
        // Whether granted now or asked, both outcomes call methods that set NORMAL and then run
        // the storage check, so a refusal does not stop the chain.
        if (permission.isGrantedIn(getContext())) {
            this.checkPhonePermissionAfter();
        } else {
            permission.make().with(getActivity()).ask(new Asker.Callback() {
                @Override
                public void onGranted(@NonNull Permission permission) {
                    EntryFragment.this.checkPhonePermissionAfter();
                }

                @Override
                public void onException(@NonNull Exception exception) {
                    EntryFragment.this.checkPhonePermissionDenied();
                }
            });
        }
    }

    /**
     * 读取手机信息同意
     */
    protected void checkPhonePermissionAfter() {
        // Setting NORMAL makes the storage check end in checkAppUpdate whether storage is granted
        // or denied.
        mStoragePermission = CHECK_STORAGE_PERMISSION_NORMAL;
        this.checkStoragePermission();
    }

    /**
     * 读取手机信息拒绝
     */
    protected void checkPhonePermissionDenied() {
        // Same as the granted path, so the chain continues identically after a refusal.
        mStoragePermission = CHECK_STORAGE_PERMISSION_NORMAL;
        this.checkStoragePermission();
    }

    @NonNull
    private <T extends View> T findViewById(@IdRes int id) {
        // Usable only between onCreateView and view destruction; getView() returns null outside
        // that window.
        T view = getView().findViewById(id);
        return Objects.requireNonNull(view);
    }

    private void checkOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Android 7.0 以上
            if (!Settings.canDrawOverlays(getActivity())) {
                // 跳转悬浮窗口设置
                showOverlayPermissionDialog();
            } else {
                // 读取手机信息权限
                checkPhonePermission();
            }
        } else {
            // 读取手机信息权限
            checkPhonePermission();
        }
    }

    private void showOverlayPermissionDialog() {
        // The dialog has one button. Confirming opens either the vendor permission editor or the
        // standard overlay settings for this package, both expecting a result under
        // PERMISSION_OVERLAY_REQUEST_CODE.
        showSingleDialog(getString(R.string.dialog_title_sure), getString(R.string.permission_check_overlay), getString(R.string.sure), new HikDialogFragment.OnClickListener() {
            @Override
            public void onClick(HikDialogFragment dialog, int id) {
                dialog.dismiss();
                if (PhoneUtil.isMiuiPhone()) {
                    gotoMiuiPermission();
                } else {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getActivity().getPackageName()));
                    startActivityForResult(intent, PERMISSION_OVERLAY_REQUEST_CODE);
                }
            }
        });
    }

    /**
     * 跳转MIUI特殊权限设置界面，申请悬浮窗
     */
    private void gotoMiuiPermission() {
        //申请悬浮窗权限
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", getActivity().getPackageName());
        // The editor opens only if some activity resolves the action. If none does, nothing
        // starts, so onActivityResult and checkPhonePermission are not reached from this path.
        final List<ResolveInfo> listAppInfo = getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (listAppInfo.size() > 0) {
            startActivityForResult(intent, PERMISSION_OVERLAY_REQUEST_CODE);
        }
    }

    /**
     * 检查APP是否需要更新
     */
    private void checkAppUpdate() {
        // Every outcome except a forced update moves on to showFeedbackDialog; a forced update
        // waits for the dialog choice instead.
        AppUpdateUtil.getInstance().checkAppUpdate(getActivity(), new AppUpdateUtil.OnAppUpdateCheckedListener() {
            @Override
            public void onAppUpdateCheckSuccess(boolean hasNewVersion) {
                // 检查成功, 继续用户行为收集流程
                showFeedbackDialog();
            }

            @Override
            public void onAppUpdateCheckFail(String code, String message) {
                // 无具体更新, 继续启动应用
                showFeedbackDialog();
            }

            @Override
            public void onAppForceUpdate(String version, String info) {
                String hint = getString(R.string.dialog_content_update, version);
                if (!TextUtils.isEmpty(info)) {
                    // 新版本显示内容
                    Spanned htmlInfo = Html.fromHtml(info);
                    // Concatenation turns the Spanned into a String, so only the text of the HTML
                    // notes is kept, after a blank line.
                    hint = getString(R.string.dialog_content_update, version) + "\n\n" + htmlInfo;
                }
                showDoubleDialog(getString(R.string.dialog_title_update), hint, getString(R.string.dialog_button_update), getString(R.string.cancel), new HikDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(HikDialogFragment dialog, int id) {
                        // Both buttons finish the activity. The positive one instead starts the
                        // storage check in UPDATE mode, which finishes the activity when it ends,
                        // but only when the checker has already run and reports a newer version.
                        if (id == ID_BTN_POSITIVE) {
                            // 点击“升级”，开始检测应用更新
                            AppUpdateUtil appUpdateUtil = AppUpdateUtil.getInstance();
                            // UPDATE mode is entered only when the checker has already run and
                            // reports a newer version; otherwise the screen just closes.
                            if (appUpdateUtil.isChecked() && appUpdateUtil.hasNewVersion(getActivity())) {
                                mStoragePermission = CHECK_STORAGE_PERMISSION_UPDATE;
                                dialog.dismiss();
                                checkStoragePermission();
                                return;
                            }
                            dialog.dismiss();
                            getActivity().finish();
                        } else if (id == ID_BTN_NEGATIVE) {
                            // 点击“取消”，退出，
                            dialog.dismiss();
                            getActivity().finish();
                        }
                    }
                });
            }

            @Override
            public void onAppUpdateCheckException(Throwable ex) {
                // 无具体更新, 继续启动应用
                showFeedbackDialog();
            }
        });
    }

    /*
     * 用户行为收集
     * */
    private void showFeedbackDialog() {
        // On the first run this only records "feedback_dialog"; the notification check happens
        // from the next run on.
        if (PreferencesUtils.getBoolean(getActivity(), "feedback_dialog", false)) {
            // 检查通知开关，进入应用流程
            checkNotificationSwitch();
        } else {
            // 第一次进入，记录feedback_dialog已加载
            PreferencesUtils.putBoolean(getActivity(), "feedback_dialog", true);
        }
    }

    /*
     * 检查通知开关是否开启并进行提醒
     * */
    private void checkNotificationSwitch() {
        boolean enabled = NotificationManagerCompat.from(getActivity()).areNotificationsEnabled();
        if (!enabled) {
            showDoubleDialog(getString(R.string.dialog_title_notification), getString(R.string.dialog_content_notification), getString(R.string.dialog_button_allow), getString(R.string.dialog_button_not_allow),
                    new HikDialogFragment.OnClickListener() {
                        @Override
                        public void onClick(HikDialogFragment dialog, int id) {
                            if (id == ID_BTN_POSITIVE) {
                                // 点击“去打开”，跳转通知开关页面
                                Intent intent = new Intent();
                                // API 26 and up uses the documented EXTRA_APP_PACKAGE. API 21–25
                                // uses the "app_package" and "app_uid" extras on the same action.
                                // Older versions fall back to the app details screen.
                                if (Build.VERSION.SDK_INT >= 26) {
                                    // android 8.0引导至通知管理
                                    intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, getActivity().getPackageName());
                                } else if (Build.VERSION.SDK_INT >= 21) {
                                    // android 5.0-7.1
                                    intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                                    intent.putExtra("app_package", getActivity().getPackageName());
                                    intent.putExtra("app_uid", getActivity().getApplicationInfo().uid);
                                } else {
                                    // 低版本跳转应用详情
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                                }
                                // NEW_TASK lets the settings screen start in its own task.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                // 关闭弹框，进入应用
                                dialog.dismiss();
                            } else if (id == ID_BTN_NEGATIVE) {
                                // 点击“不允许”关闭弹框，进入应用
                                dialog.dismiss();
                            }
                        }
                    });
        }
    }


    private void autoLogin(Session session) {
        showCustomProgressDialog(getString(R.string.dialog_loading_login), 60000);
        // The stored push client id is sent as the notification id of the renewed session.
        String getuiId = PreferencesUtils.getString(getActivity(), "getui_id", "");
        Users.connections().toLoginByPrevious().
                previous(session).
                notificationId(Id.of(getuiId)).
                asAccessor().access(new Accessor.Callback<SessionByPreviousCreation.Result>() {
            @Override
            public void onResult(@NonNull SessionByPreviousCreation.Result result) {
                // On success, the new session, the auto-login flag and the username are saved
                // before opening the remote main screen. The entry activity is not finished here.
                Session session = result.getSession();
                PreferencesUtils.writeSession(getActivity(), session);
                PreferencesUtils.putBoolean(getActivity(), "auto_login", true);
                PreferencesUtils.putString(getActivity(), "mobile_num", session.getUsername());
                dismissCustomDialog();
                MainRemoteActivity.Builder builder = MainRemoteActivity.builder();
                FragmentActivity activity = getActivity();
                if(activity instanceof EntryActivity) {
                    builder = builder.serialNumber(((EntryActivity) activity).getDvr().getSerialNumber());
                }
                builder.asStarter().startFrom(EntryFragment.this);
            }

            @Override
            public void onException(@NonNull Exception e) {
                // On failure, the dialog closes, the HTTP error message is shown, and the flow
                // falls back to the manual login screen.
                dismissCustomDialog();
                showToastFailure(getActivity(), ErrorCodesUtil.getHttpErrorMsg(e));
                LoginActivity.Builder builder = LoginActivity.builder();
                FragmentActivity activity = getActivity();
                if(activity instanceof EntryActivity) {
                    builder = builder.serialNumber(((EntryActivity) activity).getDvr().getSerialNumber());
                }
                builder.asStarter().startFrom(EntryFragment.this);
            }
        });
    }

    private void registerBackgroundWifiReceiver(){
        // Registration in code is limited to API 26 and up, where manifest receivers no longer get
        // these implicit broadcasts.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !isWifiReceiverRegistered){
            isWifiReceiverRegistered = true;
            IntentFilter filter = new IntentFilter();
            // Listens for Wi-Fi on/off, Wi-Fi network state, supplicant state and general
            // connectivity changes.
            filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
            filter.addAction("android.net.wifi.STATE_CHANGE");
            filter.addAction("android.net.wifi.supplicant.STATE_CHANGE");
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            mWifiReceiver = new BackgroundWiFiReceiver();
            getActivity().registerReceiver(mWifiReceiver, filter);
        }
    }
}
