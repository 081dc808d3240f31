/*
 * Displays the device's identity fields: type, firmware version and date, parameter version,
 * serial number and verification code. On every resume it fetches them by one of two paths chosen
 * by CalverelApi.isNewProtocol. The new path calls SystemSettingApi and tracks the request number
 * in mCalverelRequestList until a reply comes back. The old path subscribes to message 11 through
 * AmbaUtil, sends request 11 and receives the JSON reply in receiverMessage. receiverMessage
 * forwards the reply to handleMessage through mHandler, and the subscription is removed again in
 * onPause. Both paths end in getDeviceInfoSuccess, which fills the six text views.
 */
package com.hikvision.automobile.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calverel.library.CalverelApi;
import com.calverel.library.api.SystemSettingApi;
import com.calverel.library.listener.CalverelResponseListener;
import com.calverel.library.model.bo.BaseBO;
import com.calverel.library.model.bo.GetDeviceInfoBO;
import com.hikvision.automobile.R;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.constant.GlobalConfiguration;
import com.hikvision.automobile.listener.AmbaListener;
import com.hikvision.automobile.model.GetDeviceInfoJson;
import com.hikvision.automobile.utils.AmbaUtil;
import com.calverel.library.util.WeakReferenceHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备信息页面
 */
public class DeviceInfoActivity extends BaseActivity implements AmbaListener, WeakReferenceHandler.IHandler {
    // 设备类型
    private TextView tvCameraType;
    // 固件版本
    private TextView tvFirmVer;
    // 固件日期
    private TextView tvFirmDate;
    // 参数版本
    private TextView tvParamVersion;
    // 出厂序列号
    private TextView tvSerialNum;
    // 出厂验证码
    private TextView tvVerifyCode;

    /**
     * Carries messages posted by receiverMessage to handleMessage.
     */
    private final WeakReferenceHandler<DeviceInfoActivity> mHandler = new WeakReferenceHandler<>(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_info);
        initTitleBar(getString(R.string.device_type));
        tvCameraType = (TextView) findViewById(R.id.tv_camera_type);
        tvFirmVer = (TextView) findViewById(R.id.tv_firm_ver);
        tvFirmDate = (TextView) findViewById(R.id.tv_firm_date);
        tvParamVersion = (TextView) findViewById(R.id.tv_param_version);
        tvSerialNum = (TextView) findViewById(R.id.tv_serial_num);
        tvVerifyCode = (TextView) findViewById(R.id.tv_verify_code);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!CalverelApi.getInstance().isNewProtocol()) {
            // The subscription is made on each resume and removed under the same TAG in onPause,
            // so there is one active registration while the page is visible.
            addSubscribeList();
        }
        getDeviceInfo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!CalverelApi.getInstance().isNewProtocol()) {
            AmbaUtil.getInstance().removeAmbaListener(TAG);
        }
    }

    private void addSubscribeList() {
        List<Integer> subscribeList = new ArrayList<>();
        // 11 is the same id that getDeviceInfo sends and that handleMessage parses.
        subscribeList.add(11);
        AmbaUtil.getInstance().registerAmbaListener(TAG, subscribeList, this);
    }

    private void getDeviceInfo() {
        if (CalverelApi.getInstance().isNewProtocol()) {
            int msgNo = SystemSettingApi.getDeviceInfo(new CalverelResponseListener<GetDeviceInfoBO>() {
                @Override
                public void onCalverelResponseSuccess(GetDeviceInfoBO getDeviceInfoBO) {
                    if (getDeviceInfoBO != null) {
                        // Drops the answered request number from the pending list.
                        mCalverelRequestList.remove(Integer.valueOf(getDeviceInfoBO.getMsgNo()));
                        getDeviceInfoSuccess(getDeviceInfoBO.getDeviceType(), getDeviceInfoBO.getFirmVer(), getDeviceInfoBO.getFirmDate(), getDeviceInfoBO.getParamVersion(), getDeviceInfoBO.getSerialNum(), getDeviceInfoBO.getVerifyCode());
                    }
                }

                @Override
                public void onCalverelResponseFailure(BaseBO baseBO) {
                    if (baseBO != null) {
                        mCalverelRequestList.remove(Integer.valueOf(baseBO.getMsgNo()));
                        showToastFailure(DeviceInfoActivity.this, baseBO.getErrorMsg());
                    }
                }
            });
            // The request number returned by the call is recorded as pending.
            mCalverelRequestList.add(msgNo);
        } else {
            GlobalConfiguration.sGetDeviceInfoOnStart = false;
            AmbaUtil.getInstance().sendRequest(11, null, null);
        }
    }


    private void getDeviceInfoSuccess(String deviceType, String firmVer, String firmDate, String paramVersion, String serialNum, String verifyCode) {
        tvCameraType.setText(deviceType);
        tvFirmVer.setText(firmVer);
        tvFirmDate.setText(firmDate);
        tvParamVersion.setText(paramVersion);
        tvSerialNum.setText(serialNum);
        tvVerifyCode.setText(verifyCode);
    }

    @Override
    public void receiverMessage(int msgID, String msg) {
        // The raw reply is wrapped in a pooled Message, with the id in what and the JSON in obj,
        // so it is handled through mHandler rather than in this callback.
        Message message = Message.obtain();
        message.what = msgID;
        message.obj = msg;
        mHandler.sendMessage(message);
    }

    @Override
    public void handleMessage(@NonNull Message message) {
        int msgID = message.what;
        // A null payload becomes an empty string. preHandleMessage returning false drops the
        // message before parsing.
        String msg = message.obj == null ? "" : message.obj.toString();
        if (!preHandleMessage(msg)) {
            return;
        }
        switch (msgID) {
            case 11:
                // The JSON is parsed into GetDeviceInfoJson, and its fields feed the same display
                // method as the new protocol.
                GetDeviceInfoJson DeviceResultJson = JSON.parseObject(msg, GetDeviceInfoJson.class);
                getDeviceInfoSuccess(DeviceResultJson.getCamera_type(), DeviceResultJson.getFirm_ver(), DeviceResultJson
                        .getFirm_date(), DeviceResultJson.getParam_version(), DeviceResultJson.getSerial_num(), DeviceResultJson
                        .getVerify_code());
                break;
            default:
                break;
        }
    }

    @Override
    public void disconnectShutdown() {
        super.disconnectShutdown();
        finish();
    }
}
