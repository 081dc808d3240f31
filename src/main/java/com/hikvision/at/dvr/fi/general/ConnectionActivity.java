/*
 * Pairs the app with a camera over Wi-Fi. Once the network is available, it connects through
 * CalverelApi, starts a session, reads the device info and opens DvrCreationActivity with a Dvr
 * built from that info and the current Wi-Fi record. Progress is announced through the broadcasts
 * connect_success and connect_error. On creation it asks for the write-settings permission, and
 * Wi-Fi connect events are relayed to each BaseFragment child. A RESULT_OK from
 * DvrCreationActivity is passed on to this activity's caller, and the screen then closes.
 */
package com.hikvision.at.dvr.fi.general;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.calverel.library.CalverelApi;
import com.calverel.library.api.SessionApi;
import com.calverel.library.api.SystemSettingApi;
import com.calverel.library.listener.ConnectListener;
import com.calverel.library.listener.CalverelResponseListener;
import com.calverel.library.listener.DisconnectListener;
import com.calverel.library.model.BaseModel;
import com.calverel.library.model.bo.BaseBO;
import com.calverel.library.model.bo.GetDeviceInfoBO;
import com.calverel.library.model.bo.StartSessionBO;
import com.hikvision.app.Activities;
import com.hikvision.app.ActivityBuilder;
import com.hikvision.at.dvr.fi.R;
import com.hikvision.at.dvr.fi.idea.Dvr;
import com.hikvision.at.dvr.fi.idea.WifiRecord;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.base.BaseFragment;
import com.hikvision.automobile.fragment.HikDialogFragment;
import com.hikvision.automobile.interfaces.INetworkChangeOnAvailable;
import com.hikvision.automobile.utils.AESUtil;
import com.hikvision.automobile.utils.AmbaUtil;
import com.hikvision.automobile.utils.NetworkUtil;
import com.hikvision.automobile.utils.PhoneUtil;
import com.hikvision.automobile.utils.PreferencesUtils;
import com.hikvision.encryptelibrary.AESUtils;
import com.hikvision.secretkey.SecretKeyUtil;
import com.hikvision.time.LocalDateTime;
import com.hikvision.util.Optionals;

import java.util.List;

public final class ConnectionActivity extends BaseActivity implements INetworkChangeOnAvailable {

    /**
     * These two codes let onActivityResult tell the DVR creation result apart from the return from
     * a write-settings screen.
     */
    private final static int REQUEST_CODE_DVR_CREATION = 441;
    private final static int REQUEST_CODE_WRITE_SETTING_PERMISSION = 923;

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ib_back:
                    finish();
                    break;
            }
        }
    };

    @Override
    public void onWifiConnected() {
        super.onWifiConnected();

        // Relaying the event lets CameraNotConnectedFragment compare the SSID and bring up the
        // HTTP network.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).onWifiConnected();
            }
        }
    }

    @Override
    public void onWifiAvailable() {
        // The disconnect listener is set before connecting, so any later disconnect makes AmbaUtil
        // set up its client again for this activity.
        CalverelApi.getInstance().setDisconnectListener(new DisconnectListener() {
            @Override
            public void onDisconnectSuccess(BaseModel baseBO) {
                AmbaUtil.getInstance().initClient(ConnectionActivity.this);
            }

            @Override
            public void onDisconnectFailed(BaseModel baseBO) {

            }
        });

        // On success the chain continues with startSession and then attemptToAccessDevice; each
        // failing step dismisses the progress dialog and broadcasts connect_error.
        CalverelApi.getInstance().connect(this, new ConnectListener() {
            @Override
            public void onConnectSuccess(BaseModel baseBO) {
                startSession();
            }

            @Override
            public void onConnectFailed(BaseModel baseBO) {
                dismissCustomDialog();
                // A connect failure is reported only while device Wi-Fi is still up; a dropped
                // network yields no error broadcast.
                if (NetworkUtil.isDeviceWifiConnected(ConnectionActivity.this)) {
                    showConnectFailedDialog();
                }
            }
        });
    }

    @Override
    public void onCellularAvailable() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.connection_activity_connection);

        findViewById(R.id.ib_back).setOnClickListener(mOnClickListener);
        checkWriteSettingPermission();

        registerWifiReceiver(null, null);
    }

    private void checkWriteSettingPermission() {
        // Below Android M no dialog appears; from M on, it appears only while the app cannot write
        // system settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(this)) {
                showWriteSettingPermissionDialog();
            }
        }
    }

    private void showWriteSettingPermissionDialog() {
        String content;
        // MIUI phones get their own explanation text and are sent to their own permission editor
        // rather than the standard settings screen.
        if (PhoneUtil.isMiuiPhone()) {
            content = this.getString(R.string.permission_check_write_setting_for_miui);
        } else {
            content = this.getString(R.string.permission_check_write_setting);
        }
        showSingleDialog(getString(R.string.dialog_title_sure),
                content,
                getString(R.string.sure),
                new HikDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(HikDialogFragment dialog, int which) {
                        dialog.dismiss();
                        if (PhoneUtil.isMiuiPhone()) {
                            gotoMiuiPermission(REQUEST_CODE_WRITE_SETTING_PERMISSION);
                        } else {
                            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName()));
                            startActivityForResult(intent, REQUEST_CODE_WRITE_SETTING_PERMISSION);
                        }
                    }
                });
    }

    private void gotoMiuiPermission(int result) {
        Intent i = new Intent("miui.intent.action.APP_PERM_EDITOR");
        i.putExtra("extra_pkgname", getPackageName());
        PackageManager packageManager = this.getPackageManager();
        // The MIUI editor opens only if some activity resolves the intent; otherwise the tap has
        // no further effect and no result arrives.
        List<ResolveInfo> list = packageManager.queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);
        if (list.size() > 0) {
            startActivityForResult(i, result);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_DVR_CREATION:
                onDvrCreationResult(resultCode, data);
                break;
            case REQUEST_CODE_WRITE_SETTING_PERMISSION:
                // Returning from either settings screen rechecks the permission and shows a
                // failure toast if it is still missing; the screen stays open either way.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.System.canWrite(this)) {
                        showToastFailure(this, getString(R.string.permission_modify_system_setting_denied));
                    }
                }
                break;
            default:
                break;
        }
    }

    private void onDvrCreationResult(int resultCode, @Nullable Intent data) {
        switch (resultCode) {
            // Only RESULT_OK closes this screen and forwards success; any other result leaves the
            // user here to try again.
            case RESULT_OK:
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
        }
    }

    private void onDeviceAccessionResult(@NonNull GetDeviceInfoBO bo) {
        final String ssid = NetworkUtil.getCurrentSsid(this);
        // A missing stored password becomes an empty string, so the WifiRecord never carries a
        // null password.
        final String password = Optionals.optional(parsePassword(this, ssid)).or("");
        final WifiRecord wifiRecord = WifiRecord.builder()
                .ssid(ssid)
                .password(password)
                .dateTime(LocalDateTime.now())
                .build();
        // The name starts empty; the serial number, model, language and firmware version come from
        // the device info response.
        final Dvr dvr = Dvr.builder()
                .name("")
                .serialNumber(bo.getSerialNum())
                .model(bo.getDeviceType())
                .language(bo.getLanguage().toString())
                .version(bo.getFirmVer())
                .wifiRecord(wifiRecord)
                .build();
        DvrCreationActivity.builder()
                .dvr(dvr)
                .asStarter()
                .forResult()
                .requestCode(REQUEST_CODE_DVR_CREATION)
                .startFrom(this);
    }

    private void startSession() {
        SessionApi.startSession(new CalverelResponseListener<StartSessionBO>() {
            @Override
            public void onCalverelResponseSuccess(StartSessionBO startSessionBO) {
                mSendCount = 0;
                Intent intent = new Intent();
                intent.setAction("connect_success");
                // connect_success is broadcast before the device info is requested, so listeners
                // hear of it even if that request then fails.
                sendBroadcast(intent);
                attemptToAccessDevice();
            }

            @Override
            public void onCalverelResponseFailure(BaseBO baseBO) {
                // An old firmware's answer (its fallback runs) and an empty key (onConnectFailed
                // reported it) end here too; only a refused session is reported here.
                if (baseBO.getResult() > 0) {
                    dismissCustomDialog();
                    showConnectFailedDialog();
                }
            }
        });
    }

    private void attemptToAccessDevice() {
        SystemSettingApi.getDeviceInfo(new CalverelResponseListener<GetDeviceInfoBO>() {
            @Override
            public void onCalverelResponseSuccess(GetDeviceInfoBO getDeviceInfoBO) {
                onDeviceAccessionResult(getDeviceInfoBO);
            }

            @Override
            public void onCalverelResponseFailure(BaseBO baseBO) {
                dismissCustomDialog();
                showConnectFailedDialog();
            }
        });
    }

    private void showConnectFailedDialog() {
        Intent intent = new Intent();
        intent.setAction("connect_error");
        sendBroadcast(intent);
    }

    @NonNull
    public static ActivityBuilder builder() {
        // Returns the same kind of starter builder that is used above to open DvrCreationActivity.
        return Activities.builderOf(ConnectionActivity.class);
    }

    @Nullable
    private static String parsePassword(@NonNull Context context, @NonNull String ssid) {
        String realPass = PreferencesUtils.getString(context, ssid + "_AES", "");
        if (TextUtils.isEmpty(realPass)) {
            realPass = PreferencesUtils.getString(context, ssid, "");
        } else {
            final String encryptedPass = realPass;
            realPass = AESUtils.AESDecrypt(encryptedPass, SecretKeyUtil.getAESPublicKey());
            if (TextUtils.isEmpty(realPass)) {
                // fall back to the legacy key and re-encrypt with the current one
                realPass = AESUtil.decrypt(SecretKeyUtil.getAESKey(), encryptedPass);
                if (!TextUtils.isEmpty(realPass)) {
                    PreferencesUtils.putString(context, ssid + "_AES", AESUtils.AESEncrypt(realPass, SecretKeyUtil.getAESPublicKey()));
                }
            }
        }
        return realPass;
    }
}
