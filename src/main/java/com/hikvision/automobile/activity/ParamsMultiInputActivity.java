/*
 * Shows one of several input forms, chosen by the PARAM_TYPE extra, checks the entries when the
 * commit button is pressed and sends them to the connected device by one of two paths. When
 * CalverelApi reports the new protocol, requests go through the PlatformApi, NetworkApi and
 * StorageApi calls, each with its own callback listener. Otherwise they go through AmbaUtil, whose
 * replies reach receiverMessage, are reposted through the weak-reference handler and are
 * dispatched by message ID in handleMessage. Each form is a ViewStub inflated once in onResume,
 * and the commit methods read their fields from that inflated view. SD results are returned to the
 * caller with setResult before finishing.
 */
package com.hikvision.automobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calverel.library.CalverelApi;
import com.calverel.library.api.NetworkApi;
import com.calverel.library.api.PlatformApi;
import com.calverel.library.api.StorageApi;
import com.calverel.library.enums.PlatformType;
import com.calverel.library.listener.CalverelResponseListener;
import com.calverel.library.model.bo.BaseBO;
import com.calverel.library.model.bo.GetPlatformConnInfoBO;
import com.calverel.library.model.bo.GetSDLetterBO;
import com.calverel.library.model.dto.GetPlatformConnInfoDTO;
import com.calverel.library.model.dto.SetAPParamDTO;
import com.calverel.library.model.dto.SetPlatformConnInfoDTO;
import com.calverel.library.model.dto.SetSDLockStatusDTO;
import com.hikvision.automobile.R;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.constant.GlobalConfiguration;
import com.hikvision.automobile.listener.AmbaListener;
import com.hikvision.automobile.model.DeviceInfoDBModel;
import com.hikvision.automobile.utils.AmbaUtil;
import com.hikvision.automobile.utils.DBUtil;
import com.hikvision.automobile.utils.HikLog;
import com.hikvision.automobile.utils.NetworkUtil;
import com.hikvision.automobile.utils.PreferencesUtils;
import com.hikvision.automobile.utils.TranslateUtil;
import com.calverel.library.util.WeakReferenceHandler;
import com.hikvision.automobile.utils.WifiManagerHelper;
import com.hikvision.encryptelibrary.AESUtils;
import com.hikvision.secretkey.SecretKeyUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 * 参数输入页面。需要输入多个参数的情况。
 */
public class ParamsMultiInputActivity extends BaseActivity implements AmbaListener,
        WeakReferenceHandler.IHandler, View.OnClickListener {

    /**
     * Key used both to register and to remove the AmbaUtil listener, so the two calls must use the
     * same value.
     */
    private final String TAG = ParamsMultiInputActivity.class.getSimpleName();

    /**
     * Extra key for the text shown in the title bar.
     */
    public static final String PARAM_TITLE = "param_title";

    /**
     * Extra key that selects which form is shown; it is also written back into the result intents
     * of the SD operations.
     */
    public static final String PARAM_TYPE = "param_type";

    /**
     * Extra key with several uses: incoming, it holds the encrypted SD password that the
     * old-protocol check compares against; in the format result it carries the typed password;
     * from ParamsListActivity it carries the chosen type label.
     */
    public static final String PARAM_PARAM = "param_param";

    // Wifi账号和密码
    public static final String PARAM_SET_WIFI_AP = "set_wifi_ap";

    // 设置存储卡安全密码
    public static final String PARAM_SET_SD_PSD = "set_sd_psd";

    // 输入存储卡安全密码（解锁SD卡）
    public static final String PARAM_INPUT_SD_PSD = "input_sd_psd";

    // 格式化SD卡
    public static final String PARAM_FORMAT_SD = "format_sd";

    // 设置平台信息
    public static final String PARAM_SET_PLATFORM_INFO = "set_platform_info";

    /**
     * Root of the inflated WiFi form; it stays null unless setViewToShow inflated the WiFi stub,
     * and the other form roots behave the same for their own types.
     */
    private View setWifiApView;

    private View setSDPsdView;

    private View inputSDPsdView;

    private View setPlatformInfoView;

    /**
     * Receives the messages that receiverMessage reposts; they are handled in handleMessage.
     */
    private WeakReferenceHandler<ParamsMultiInputActivity> mHandler = new WeakReferenceHandler<>(this);

    /**
     * Read once in onCreate and used by two switches, the one that inflates a stub and the one
     * that runs the commit action, so a new type must be added to both.
     */
    private String mType;

    private ViewStub vsSetWifiAp;

    private ViewStub vsSetSDPsd;

    private ViewStub vsInputSDPsd;

    private ViewStub vsSetPlatformInfo;

    /**
     * Request code for the platform-type picker; onActivityResult only handles this code.
     */
    private final int REQUEST_CODE_SET_SINGLE_PARAM = 1;

    /**
     * A ViewStub can be inflated only once, so this flag stops onResume from running setViewToShow
     * again when the activity comes back from the background or from the type picker.
     */
    private boolean isInflate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_params_multi_input);
        findViewById(R.id.btn_commit).setOnClickListener(this);
        initTitleBar(getIntent().getStringExtra(PARAM_TITLE));
        mType = getIntent().getStringExtra(PARAM_TYPE);
        // The stubs are only looked up here; inflation waits until the first onResume.
        vsSetWifiAp = (ViewStub) findViewById(R.id.vs_set_wifi_ap);
        vsSetSDPsd = (ViewStub) findViewById(R.id.vs_set_sd_psd);
        vsInputSDPsd = (ViewStub) findViewById(R.id.vs_input_sd_psd);
        vsSetPlatformInfo = (ViewStub) findViewById(R.id.vs_set_platform_info);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Old-protocol replies come through AmbaUtil, so the listener is registered on each resume
        // and removed on each pause; the new protocol uses a listener per call instead.
        if(!CalverelApi.getInstance().isNewProtocol()) {
            addSubscribeList();
        }
        if (!isInflate) {
            setViewToShow();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(!CalverelApi.getInstance().isNewProtocol()) {
            AmbaUtil.getInstance().removeAmbaListener(TAG);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void addSubscribeList() {
        // Message IDs this screen subscribes to; an ID only has an effect if handleMessage also
        // has a case for it.
        List<Integer> subscribeList = new ArrayList<>();
        subscribeList.add(1554);
        subscribeList.add(102);
        subscribeList.add(104);
        subscribeList.add(1537);
        subscribeList.add(2050);
        subscribeList.add(2049);
        AmbaUtil.getInstance().registerAmbaListener(TAG, subscribeList, this);
    }

    /**
     * 根据Type设置布局显示。
     */
    private void setViewToShow() {
        // Set before the switch, so a later onResume never inflates again, even for an unknown
        // type that falls to default.
        isInflate = true;
        switch (mType) {
            case PARAM_SET_WIFI_AP:
                vsSetWifiAp.inflate();
                setWifiApView = findViewById(R.id.inflate_set_wifi_ap);
                TextView tvHint1 = (TextView) setWifiApView.findViewById(R.id.tv_hint_1);
                TextView tvHint2 = (TextView) setWifiApView.findViewById(R.id.tv_hint_2);
                // The two hints are shown only while MainActivity.DEVICE_ACTIVATED is false.
                if (MainActivity.DEVICE_ACTIVATED) {
                    tvHint1.setVisibility(View.GONE);
                    tvHint2.setVisibility(View.GONE);
                } else {
                    tvHint1.setVisibility(View.VISIBLE);
                    tvHint2.setVisibility(View.VISIBLE);
                }
                // 获取Wifi名
                TextView tvWifiName = (TextView) setWifiApView.findViewById(R.id.tv_wifi_name);
                // The name comes from the network the phone is currently on; setWifiAp and
                // setAPParamSuccess read it back from this TextView instead of keeping it in a
                // field.
                tvWifiName.setText(NetworkUtil.getCurrentSsid(this));
                break;

            case PARAM_SET_SD_PSD:
                vsSetSDPsd.inflate();
                setSDPsdView = findViewById(R.id.inflate_set_sd_psd);
                break;

            case PARAM_INPUT_SD_PSD: // 解锁存储卡，CMD ID = 102
                vsInputSDPsd.inflate();
                inputSDPsdView = findViewById(R.id.inflate_input_sd_psd);
                break;

            // Formatting reuses the single-password unlock form; only the commit action differs
            // (formatSDCard instead of unlockSDCard).
            case PARAM_FORMAT_SD:
                vsInputSDPsd.inflate();
                inputSDPsdView = findViewById(R.id.inflate_input_sd_psd);
                break;

            case PARAM_SET_PLATFORM_INFO:
                // The 15000 ms dialog stays up until getPlatformInfoSuccess or the failure
                // callback dismisses it; otherwise it times out and shows the get_data_failed
                // text.
                showCustomProgressDialog(getString(R.string.get_param_loading),
                        15000, false, getString(R.string.get_data_failed));
                vsSetPlatformInfo.inflate();
                setPlatformInfoView = findViewById(R.id.inflate_set_platform_info);
                if (CalverelApi.getInstance().isNewProtocol()) {
                    getPlatformConnInfo();
                } else {
                    // On the old protocol the reply arrives as message 2050, and handleMessage
                    // parses it and fills the form.
                    AmbaUtil.getInstance().sendRequest(2050, null, null);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 获取平台参数信息
     */
    private void getPlatformConnInfo() {
        GetPlatformConnInfoDTO dto = new GetPlatformConnInfoDTO();
        dto.setType(1);
        PlatformApi.getPlatformConnInfo(dto, new CalverelResponseListener<GetPlatformConnInfoBO>() {
            @Override
            public void onCalverelResponseSuccess(GetPlatformConnInfoBO bo) {
                // Unpacks the reply into the same parameter list that the old-protocol branch of
                // handleMessage uses, so one method fills the form on both paths.
                getPlatformInfoSuccess(bo.isEnabled(),
                        bo.getIp(),bo.getPort(),bo.getId(),bo.getPlatformType().getType(),
                        bo.getUserName(),bo.getPassword());
            }

            @Override
            public void onCalverelResponseFailure(BaseBO bo) {
                dismissCustomDialog();
                showToastFailure(ParamsMultiInputActivity.this, bo.getErrorMsg());
            }
        });
    }

    /**
     * 获取平台信息成功后设置页面各项参数值。
     */
    private void getPlatformInfoSuccess(boolean enable, String ip, int port, String id, int type,
                                        String username,String password) {
        dismissCustomDialog();
        // 启用平台开关
        ToggleButton platformEnable = (ToggleButton) setPlatformInfoView.findViewById(R.id.platform_enable);
        platformEnable.setChecked(enable);
        // IP
        EditText platformIp = (EditText) setPlatformInfoView.findViewById(R.id.platform_ip);
        platformIp.setText(ip);
        // Port
        EditText platformPort = (EditText) setPlatformInfoView.findViewById(R.id.platform_port);
        platformPort.setText(String.valueOf(port));
        // ID
        EditText platformId = (EditText) setPlatformInfoView.findViewById(R.id.platform_id);
        platformId.setText(id);
        // Type
        final RelativeLayout rlPlatformType = (RelativeLayout) setPlatformInfoView.findViewById(R.id.rl_platform_type);
        final TextView tvPlatformType = (TextView) setPlatformInfoView.findViewById(R.id.tv_platform_type);
        // The type row is shown only for a positive type; the old-protocol path passes -1 when the
        // reply has no "type" key, which hides the row.
        if (type > 0) {
            rlPlatformType.setVisibility(View.VISIBLE);
            // Only 1 and 2 have labels; any other positive type leaves the row visible with the
            // layout's own text.
            switch (type) {
                case 1:
                    tvPlatformType.setText(getString(R.string.platform_type_ehome));
                    break;
                case 2:
                    tvPlatformType.setText(getString(R.string.platform_type_telematics));
                    break;
            }
            rlPlatformType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The numeric codes "1"/"2" are paired by index with the two labels and sent
                    // to the picker. onActivityResult copies only the returned PARAM_PARAM text
                    // into the label, and setPlatformInfo later maps that text back to 1 or 2.
                    CharSequence[] optionsRequest = new CharSequence[]{"1", "2"};
                    CharSequence[] options = new CharSequence[]{getString(R.string.platform_type_ehome),
                            getString(R.string.platform_type_telematics)};
                    Bundle bundle = new Bundle();
                    bundle.putCharSequenceArray("param_options_show", options);
                    bundle.putCharSequenceArray("param_options_request", optionsRequest);
                    bundle.putString("param_title", getString(R.string.platform_type));
                    // The current label is passed under the same keys this activity defines, so
                    // the picker receives the current selection.
                    bundle.putString("param_param", tvPlatformType.getText().toString());
                    bundle.putString("param_type", "type_platform_type");
                    Intent intent = new Intent(ParamsMultiInputActivity.this, ParamsListActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REQUEST_CODE_SET_SINGLE_PARAM);
                }
            });
        } else {
            rlPlatformType.setVisibility(View.GONE);
        }
        // Username
        EditText platformUsername = (EditText) setPlatformInfoView.findViewById(R.id.platform_username);
        // Username and password fields are hidden when empty; the old-protocol path passes "" for
        // both, so they are hidden there, but setPlatformInfo still reads them.
        if (!TextUtils.isEmpty(username)) {
            platformUsername.setVisibility(View.VISIBLE);
            platformUsername.setText(username);
        } else {
            platformUsername.setVisibility(View.GONE);
        }
        // Password
        EditText platformPassword = (EditText) setPlatformInfoView.findViewById(R.id.platform_password);
        if (!TextUtils.isEmpty(password)) {
            platformPassword.setVisibility(View.VISIBLE);
            platformPassword.setText(password);
        } else {
            platformPassword.setVisibility(View.GONE);
        }

    }

    /**
     * 连接WiFi状态下设置WiFi账号和密码。
     */
    private void setWifiAp() {
        // 获取Wifi名
        TextView tvWifiName = (TextView) setWifiApView.findViewById(R.id.tv_wifi_name);
        EditText etWifiPsd = (EditText) setWifiApView.findViewById(R.id.et_wifi_password);
        EditText etWifiPsdSecond = (EditText) setWifiApView.findViewById(R.id.et_wifi_password_second);
        final String wifiName = tvWifiName.getText().toString().trim();
        final String psd = etWifiPsd.getText().toString().trim();
        String psd2 = etWifiPsdSecond.getText().toString().trim();
        // Checks run in order: empty password, fewer than 8 characters, empty confirmation,
        // mismatch. The first that fails shows a warning and nothing is sent; for example
        // "abc1234" (7 characters) stops at the second check.
        if (TextUtils.isEmpty(psd)) {
            showToastWarning(this, getString(R.string.toast_psd_empty));
        } else if (psd.length() < 8) {
            showToastWarning(this, getString(R.string.toast_password_less));
        } else if (TextUtils.isEmpty(psd2)) {
            showToastWarning(this, getString(R.string.toast_psd_empty_2));
        } else if (!psd.equals(psd2)) {
            showToastWarning(this, getString(R.string.psd_different_hint));
        } else {
            // Success then reaches setAPParamSuccess either from the setAPParam callback or, on
            // the old protocol, through message 1554 in handleMessage.
            if (CalverelApi.getInstance().isNewProtocol()) {
                setAPParam(wifiName, psd);
            } else {
                AmbaUtil.getInstance().sendRequestForWifi(wifiName, psd);
            }
        }
    }

    /**
     * 设置WiFi热点密码（新）
     */
    private void setAPParam(String wifiName, String psd) {
        SetAPParamDTO setAPParamDTO = new SetAPParamDTO();
        setAPParamDTO.setSsid(wifiName);
        setAPParamDTO.setPassword(psd);
        NetworkApi.setAPParam(setAPParamDTO, new CalverelResponseListener<BaseBO>() {
            @Override
            public void onCalverelResponseSuccess(BaseBO bo) {
                setAPParamSuccess();
            }

            @Override
            public void onCalverelResponseFailure(BaseBO bo) {
                dismissCustomDialog();
                showToastFailure(ParamsMultiInputActivity.this, bo.getErrorMsg());
            }
        });
    }

    /**
     * WiFi热点密码设置成功的处理。
     */
    private void setAPParamSuccess() {
        dismissCustomDialog();
        // Clears the global connected-device flag.
        GlobalConfiguration.sAppHasConnectedDevice = false;
        TextView tvWifiName = (TextView) setWifiApView.findViewById(R.id.tv_wifi_name);
        EditText etWifiPsd = (EditText) setWifiApView.findViewById(R.id.et_wifi_password);
        // Values are read again from the form rather than passed in, which lets both protocol
        // paths call this method without arguments.
        final String ssid = tvWifiName.getText().toString();
        final String psd = etWifiPsd.getText().toString().trim();
        // 清空数据库中该设备保存的密码
        DbManager dbManager = DBUtil.getDbManager();
        try {
            // Looks up the saved device rows by SSID; only the first match has its password
            // blanked, and update is limited to the "password" column so the other columns stay as
            // they are. A database error is only logged and does not stop the steps below.
            List<DeviceInfoDBModel> deviceDBList = dbManager.selector(DeviceInfoDBModel.class).where("ssid", "=", ssid).findAll();
            if(deviceDBList != null && deviceDBList.size() > 0) {
                DeviceInfoDBModel device = deviceDBList.get(0);
                device.setPassword("");
                dbManager.update(device, "password");
            }
        } catch (DbException e) {
            HikLog.errorLog("dbUtils", e.getMessage());
        }
        showToastSuccess(this, getString(R.string.toast_wifi_success));
        // The new protocol asks the device to restart WiFi through restartWifi; the old one sends
        // request 1537, whose reply in handleMessage only dismisses the dialog.
        if(CalverelApi.getInstance().isNewProtocol()) {
            restartWifi();
        } else {
            AmbaUtil.getInstance().sendRequest(1537, null, null);
        }
        // The new password is stored AES-encrypted under the key ssid + "_AES" after the plain
        // ssid key is removed; for example, for SSID "Cam" the value goes under "Cam_AES".
        String pwdEncrypted = AESUtils.AESEncrypt(psd, SecretKeyUtil.getAESPublicKey());
        PreferencesUtils.removeKey(this, ssid);
        PreferencesUtils.putString(this, ssid + "_AES", pwdEncrypted);
        // The runnable only uses the captured ssid, not the activity's views, so it can still run
        // after finish() below; it fires about 1000 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //忽略安卓系统保存的WiFi名称和密码
                WifiManagerHelper.getInstance().disableCertainNetwork(ssid);
            }
        }, 1000);
        finish();
    }

    /**
     * 重启wifi
     */
    private void restartWifi() {
        // A successful restart needs no handling; only a failure shows a toast.
        NetworkApi.restartWifi(new CalverelResponseListener<BaseBO>() {
            @Override
            public void onCalverelResponseSuccess(BaseBO bo) {
            }

            @Override
            public void onCalverelResponseFailure(BaseBO bo) {
                showToastFailure(ParamsMultiInputActivity.this, bo.getErrorMsg());
            }
        });
    }

    /**
     * 设置存储卡安全密码，CMD ID = 104
     */
    private void setSDPsd() {
        EditText etPsd = (EditText) setSDPsdView.findViewById(R.id.et_psd);
        EditText etPsd2 = (EditText) setSDPsdView.findViewById(R.id.et_psd_2);
        // Unlike the WiFi form, these values are not trimmed, and the minimum length is 6 rather
        // than 8.
        final String psd = etPsd.getText().toString();
        String psd2 = etPsd2.getText().toString();
        if (TextUtils.isEmpty(psd)) {
            showToastWarning(this, getString(R.string.toast_psd_empty));
        } else if (psd.length() < 6) {
            showToastWarning(this, getString(R.string.psd_enter_hint));
        } else if (TextUtils.isEmpty(psd2)) {
            showToastWarning(this, getString(R.string.toast_psd_empty_2));
        } else if (!psd.equals(psd2)) {
            showToastWarning(this, getString(R.string.psd_different_hint));
        } else {
            showCustomProgressDialog(getString(R.string.sd_locking), 15000, false, getString(R.string.sd_lock_failed));
            // The password is encrypted with TranslateUtil.psdEncrypt before either path sends it;
            // unlock and format use the same function for their comparison with PARAM_PARAM.
            String psdEncrypted = TranslateUtil.psdEncrypt(psd);
            if(CalverelApi.getInstance().isNewProtocol()) {
                setSDLocked(psdEncrypted);
            } else {
                AmbaUtil.getInstance().sendRequestForPassword(psdEncrypted);
            }
        }
    }

    /**
     * 调用新接口 存储卡加锁
     */
    private void setSDLocked(String psd) {
        SetSDLockStatusDTO setSDLockStatusDTO = new SetSDLockStatusDTO();
        // Requests the "locked" state with reset set to false.
        setSDLockStatusDTO.setSDStatus("locked");
        setSDLockStatusDTO.setSDPassword(psd);
        setSDLockStatusDTO.setReset(false);
        StorageApi.setSDLockStatus(setSDLockStatusDTO, new CalverelResponseListener<GetSDLetterBO>() {
            @Override
            public void onCalverelResponseSuccess(GetSDLetterBO bo) {
                setSDLockedSuccess();
            }

            @Override
            public void onCalverelResponseFailure(BaseBO bo) {
                dismissCustomDialog();
                showToastFailure(ParamsMultiInputActivity.this, bo.getErrorMsg());
            }
        });
    }

    /**
     * 存储卡加锁成功后的处理。
     */
    private void setSDLockedSuccess() {
        // Reached from both the StorageApi callback and message 104, so it depends only on mType
        // and not on the response.
        dismissCustomDialog();
        Intent intent = new Intent();
        intent.putExtra(PARAM_TYPE, mType);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 存储卡解锁，CMD ID = 102
     */
    private void unlockSDCard() {
        EditText etPsd = (EditText) inputSDPsdView.findViewById(R.id.et_psd);
        final String psd = etPsd.getText().toString();
        if (TextUtils.isEmpty(psd)) {
            showToastWarning(this, getString(R.string.toast_psd_empty));
        } else if (psd.length() < 6) {
            showToastWarning(this, getString(R.string.psd_enter_hint));
        } else if (!CalverelApi.getInstance().isNewProtocol() && !TranslateUtil.psdEncrypt(psd).equals(getIntent().getStringExtra(PARAM_PARAM))) {
            showToastFailure(this, getString(R.string.psd_error_hint));
        } else {
            showCustomProgressDialog(getString(R.string.sd_unlocking), 15000, false, getString(R.string.sd_unlock_failed));
            if(CalverelApi.getInstance().isNewProtocol()) {
                setSDUnlocked(TranslateUtil.psdEncrypt(psd));
            } else {
                // The old-protocol unlock request carries only the status and flag, not the
                // password, so it relies on the local check above.
                AmbaUtil.getInstance().sendRequestForStatus("unlocked", "false");
            }
        }
    }

    /**
     * 调用新接口 存储卡解锁
     */
    private void setSDUnlocked(String password) {
        SetSDLockStatusDTO setSDLockStatusDTO = new SetSDLockStatusDTO();
        // Same request as setSDLocked except for the "unlocked" status.
        setSDLockStatusDTO.setSDStatus("unlocked");
        setSDLockStatusDTO.setReset(false);
        setSDLockStatusDTO.setSDPassword(password);
        StorageApi.setSDLockStatus(setSDLockStatusDTO, new CalverelResponseListener<GetSDLetterBO>() {
            @Override
            public void onCalverelResponseSuccess(GetSDLetterBO bo) {
                setSDUnlockedSuccess();
            }

            @Override
            public void onCalverelResponseFailure(BaseBO bo) {
                dismissCustomDialog();
                showToastFailure(ParamsMultiInputActivity.this, bo.getErrorMsg());
            }
        });
    }

    /**
     * 存储卡解锁成功的处理。
     */
    private void setSDUnlockedSuccess() {
        dismissCustomDialog();
        Intent intent = new Intent();
        intent.putExtra(PARAM_TYPE, mType);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 格式化卡。
     */
    private void formatSDCard() {
        // Formatting does not contact the device here; after the same checks as unlockSDCard, it
        // returns the plain password to the calling activity.
        EditText etPsd = (EditText) inputSDPsdView.findViewById(R.id.et_psd);
        final String psd = etPsd.getText().toString();
        if (TextUtils.isEmpty(psd)) {
            showToastWarning(this, getString(R.string.toast_psd_empty));
        } else if (psd.length() < 6) {
            showToastWarning(this, getString(R.string.psd_enter_hint));
        } else if (!CalverelApi.getInstance().isNewProtocol() && !TranslateUtil.psdEncrypt(psd).equals(getIntent().getStringExtra(PARAM_PARAM))) {
            showToastFailure(this, getString(R.string.psd_error_hint_2));
        } else {
            // 返回密码原文
            Intent intent = new Intent();
            intent.putExtra(PARAM_TYPE, mType);
            intent.putExtra(PARAM_PARAM, psd);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 设置平台信息。
     */
    private void setPlatformInfo() {
        // 启用平台开关
        ToggleButton platformEnable = (ToggleButton) setPlatformInfoView.findViewById(R.id.platform_enable);
        String enable;
        // The "on"/"off" string is only used by the old protocol; the new protocol sends the
        // checkbox state as a boolean.
        if (platformEnable.isChecked()) {
            enable = "on";
        } else {
            enable = "off";
        }
        // IP
        EditText platformIp = (EditText) setPlatformInfoView.findViewById(R.id.platform_ip);
        String ip = platformIp.getText().toString();
        // Port
        EditText platformPort = (EditText) setPlatformInfoView.findViewById(R.id.platform_port);
        String port = platformPort.getText().toString().trim();
        // Port and ID are required and trimmed; IP is sent as typed without any check.
        if (TextUtils.isEmpty(port)) {
            showToastWarning(this, getString(R.string.input_port));
        } else {
            // ID
            EditText platformId = (EditText) setPlatformInfoView.findViewById(R.id.platform_id);
            String id = platformId.getText().toString().trim();
            if (TextUtils.isEmpty(id)) {
                showToastWarning(this, getString(R.string.input_device_code));
            } else {
                // Type
                TextView tvPlatformType = (TextView) setPlatformInfoView.findViewById(R.id.tv_platform_type);
                // The label text is mapped back to its code by case-insensitive comparison with
                // the two resource strings; when neither matches, type stays -1.
                int type = -1;
                if (getString(R.string.platform_type_ehome).equalsIgnoreCase(tvPlatformType.getText().toString())) {
                    type = 1;
                } else if (getString(R.string.platform_type_telematics).equalsIgnoreCase(tvPlatformType.getText().toString())) {
                    type = 2;
                }
                // Username（不trim）
                EditText platformUsername = (EditText) setPlatformInfoView.findViewById(R.id.platform_username);
                String username = platformUsername.getText().toString();
                // Password（不trim）
                EditText platformPassword = (EditText) setPlatformInfoView.findViewById(R.id.platform_password);
                String password = platformPassword.getText().toString();

                // On the new protocol a port that is not a number shows a warning and stops. On
                // the old protocol a parse failure is caught below and only logged, so nothing is
                // sent and the user sees no message.
                if(CalverelApi.getInstance().isNewProtocol()) {
                    int portValue;
                    try {
                        portValue = Integer.parseInt(port);
                    } catch (NumberFormatException e) {
                        showToastWarning(this, getString(R.string.input_port));
                        return;
                    }
                    setPlatformConnInfo(platformEnable.isChecked(), ip, portValue, id, type, username, password);
                } else {
                    try {
                        // A type of -1 selects the request that carries no type field.
                        if (type == -1) {
                            AmbaUtil.getInstance().sendRequestForSetPlatform(enable, ip, Integer.parseInt(port), id);
                        } else {
                            AmbaUtil.getInstance().sendRequestForSetPlatformWithType(enable, ip, Integer.parseInt(port), id, type);
                        }
                    } catch (Exception e) {
                        HikLog.debugLog(TAG, e.toString());
                    }
                }
            }
        }
    }

    /**
     * 设置平台参数信息
     */
    private void setPlatformConnInfo(boolean enable,String ip,int port,String id,int type,String username,String password) {
        SetPlatformConnInfoDTO setPlatformConnInfoDTO = new SetPlatformConnInfoDTO();
        setPlatformConnInfoDTO.setEnabled(enable);
        setPlatformConnInfoDTO.setIp(ip);
        setPlatformConnInfoDTO.setPort(port);
        setPlatformConnInfoDTO.setId(id);
        // The numeric code is converted to the library's PlatformType before it is sent.
        setPlatformConnInfoDTO.setPlatformType(PlatformType.getValue(type));
        setPlatformConnInfoDTO.setUserName(username);
        setPlatformConnInfoDTO.setPassword(password);
        PlatformApi.setPlatformConnInfo(setPlatformConnInfoDTO, new CalverelResponseListener<BaseBO>() {
            @Override
            public void onCalverelResponseSuccess(BaseBO bo) {
                ParamsMultiInputActivity.this.setPlatformInfoSuccess();
            }

            @Override
            public void onCalverelResponseFailure(BaseBO bo) {
                dismissCustomDialog();
                showToastFailure(ParamsMultiInputActivity.this, bo.getErrorMsg());
            }
        });
    }

    /**
     * 设置平台信息成功后处理。
     */
    private void setPlatformInfoSuccess() {
        // Reached from the PlatformApi callback and from message 2049.
        dismissCustomDialog();
        showToastSuccess(this, getString(R.string.setting_success));
        finish();
    }

    @Override
    public void onClick(View v) {
        // Only the commit button has this listener, so only btn_commit is handled.
        switch (v.getId()) {
            case R.id.btn_commit:
                switch (mType) {
                    case PARAM_SET_WIFI_AP:
                        setWifiAp();
                        break;

                    case PARAM_SET_SD_PSD:
                        setSDPsd();
                        break;

                    case PARAM_INPUT_SD_PSD:
                        unlockSDCard();
                        break;

                    case PARAM_FORMAT_SD:
                        formatSDCard();
                        break;

                    case PARAM_SET_PLATFORM_INFO:
                        setPlatformInfo();
                        break;

                    default:
                        break;
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent, for example when the picker is closed without a choice, is ignored.
        if (data != null) {
            switch (requestCode) {

                case REQUEST_CODE_SET_SINGLE_PARAM:
                    if (resultCode == RESULT_OK) {
                        // setPlatformInfoView is assumed to be inflated because the picker can
                        // only be opened from the platform form.
                        TextView tvPlatformType = (TextView) setPlatformInfoView.findViewById(R.id.tv_platform_type);
                        tvPlatformType.setText(data.getStringExtra(PARAM_PARAM));
                    }
                    break;

                default:

                    break;
            }
        }
    }

    @Override
    public void receiverMessage(int msgID, String msg) {
        // The ID goes into what and the payload into obj, so handleMessage receives both from
        // mHandler.
        Message message = Message.obtain();
        message.what = msgID;
        message.obj = msg;
        mHandler.sendMessage(message);
    }

    @Override
    public void handleMessage(@NonNull Message message) {
        int msgID = message.what;
        final String msg;
        // A null payload becomes "", so preHandleMessage and the parsing below always get a
        // string.
        if (message.obj == null) {
            msg = "";
        } else {
            msg = message.obj.toString();
        }

        // BaseActivity's preHandleMessage checks the payload first; when it returns false the
        // message is dropped.
        if (!preHandleMessage(msg)) return;

        switch (msgID) {
            case 104:
                setSDLockedSuccess();
                break;

            case 102:
                setSDUnlockedSuccess();
                break;

            case 1554: // setAPParam
                setAPParamSuccess();
                break;

            case 1537:
                dismissCustomDialog();
                break;

            case 2050:
                // The reply is JSON: "enable" counts as true only when it equals "on" (any case),
                // a missing "type" key leaves -1, and username and password are passed as "",
                // which hides those fields.
                JSONObject obj = JSON.parseObject(msg);
                boolean enable = "on".equalsIgnoreCase(obj.getString("enable"));
                int type = -1;
                if (obj.containsKey("type")) {
                    type = obj.getInteger("type");
                }
                getPlatformInfoSuccess(enable, obj.getString("ip"), obj.getInteger("port"),
                        obj.getString("id"), type, "", "");
                break;

            case 2049:
                setPlatformInfoSuccess();
                break;
            default:
                break;
        }
    }

    @Override
    public void disconnectShutdown() {
        // After the base class handles the disconnect, this screen closes because its forms need a
        // connected device.
        super.disconnectShutdown();
        finish();
    }
}
