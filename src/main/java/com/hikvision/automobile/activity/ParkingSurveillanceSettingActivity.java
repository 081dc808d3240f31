/*
 * Loads the parking-surveillance settings of channel 1 from the device through SystemSettingApi
 * and shows a row only when the sensor capabilities cached in preferences report that setting.
 * onCreate shows a progress dialog and calls getAllCurrentSettings. Its success path calls
 * setAllCurrentSettings, and both that method and the failure path close the dialog. The two
 * switches send a setSetting request as soon as they are clicked and flip back if the request
 * fails. The voltage and mode rows open ParamsListActivity with the capability's option list, and
 * onActivityResult writes the chosen value back into the matching label.
 */
package com.hikvision.automobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.calverel.library.api.SystemSettingApi;
import com.calverel.library.listener.CalverelResponseListener;
import com.calverel.library.model.bo.BaseBO;
import com.calverel.library.model.bo.GetAllCurrentSettingsBO;
import com.calverel.library.model.bo.GetIntelligentSensorCapabilitiesBO;
import com.calverel.library.model.bo.SetSettingBO;
import com.calverel.library.model.dto.BaseChannelDTO;
import com.calverel.library.model.dto.SetSettingDTO;
import com.hikvision.automobile.R;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.HikLog;
import com.hikvision.automobile.utils.PreferencesUtils;
import com.hikvision.automobile.utils.TranslateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description    :  停车监控设置页面
 */
public class ParkingSurveillanceSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Both list screens use this one request code, so onActivityResult tells the voltage and mode
     * results apart by the returned "param_type" extra, not by the code.
     */
    private static final int REQUEST_CODE_SET_SINGLE_PARAM = 1;// 设置单个参数

    private ToggleButton tbParkMonitor;// 停车监控

    private RelativeLayout rlParkMonitorThreshold;// 停车监控灵敏度
    private TextView tvParkMonitorThreshold;// 停车监控灵敏度值

    private RelativeLayout rlParkingSurveillanceVoltage;// 停车监控电压等级
    private TextView tvParkingSurveillanceVoltage;// 停车监控电压等级值

    private RelativeLayout rlParkingSurveillanceMode;// 监控模式
    private TextView tvParkingSurveillanceMode;// 监控模式值

    private ToggleButton tbParkSurveillanceCollisionAlert;// 碰撞警报

    /**
     * Replaced by the capability's option list each time a list screen is opened. It holds the raw
     * values that are sent back as "param_options_request".
     */
    private List<String> mOptionList = new ArrayList<>();// 单个参数的选项列表
    /**
     * Cleared and refilled alongside mOptionList so that index i holds the translated label for
     * raw option i.
     */
    private List<String> mOptionListCN = new ArrayList<>();// 单个参数的选项列表的中文显示

    /** 部分参数的可选择办法 **/
    private GetIntelligentSensorCapabilitiesBO mIntelligentSensorCapabilities;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view and title bar must be set before the findViewById calls below can
        // resolve the rows.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_parking_monitor_setting);
        initTitleBar(getString(R.string.park_monitor));

        tbParkMonitor = (ToggleButton) findViewById(R.id.tb_park_monitor);
        tbParkMonitor.setOnClickListener(this);
        rlParkMonitorThreshold = (RelativeLayout) findViewById(R.id.rl_park_monitor_threshold);
        tvParkMonitorThreshold = (TextView) findViewById(R.id.tv_park_monitor_threshold);

        rlParkingSurveillanceVoltage = (RelativeLayout) findViewById(R.id.rl_parking_surveillance_voltage);
        tvParkingSurveillanceVoltage = (TextView) findViewById(R.id.tv_parking_surveillance_voltage);
        rlParkingSurveillanceVoltage.setOnClickListener(this);

        rlParkingSurveillanceMode = (RelativeLayout) findViewById(R.id.rl_parking_surveillance_mode);
        tvParkingSurveillanceMode = (TextView) findViewById(R.id.tv_parking_surveillance_mode);
        rlParkingSurveillanceMode.setOnClickListener(this);

        tbParkSurveillanceCollisionAlert = (ToggleButton) findViewById(R.id.tb_parking_surveillance_collision_alert);
        tbParkSurveillanceCollisionAlert.setOnClickListener(this);
        // 获取停车监控设置信息
        showCustomProgressDialog(getString(R.string.get_param_loading));
        // Runs after the progress dialog is shown. Both outcomes of this request close the dialog,
        // through setAllCurrentSettings or the failure callback.
        getAllCurrentSettings();
    }

    /**
     * 获取停车监控设置信息
     */
    private void getAllCurrentSettings() {
        // Capabilities are read from preferences under the firmware info and the
        // "sensor_capabilities" key, and nothing here asks the device for them. When they are
        // absent the null is only logged, and setAllCurrentSettings then makes no row visible.
        mIntelligentSensorCapabilities = (GetIntelligentSensorCapabilitiesBO) PreferencesUtils
                .getObjFromSp(this, FirmwareUtil.getInstance(this).getFirmInfo(), "sensor_capabilities");
        if (mIntelligentSensorCapabilities == null) {
            HikLog.infoLog(TAG, "mIntelligentSensorCapabilities == null");
        }
        BaseChannelDTO baseChannelDTO = new BaseChannelDTO();
        // Channel 1 is fixed here, and both setSetting requests also use channel 1.
        baseChannelDTO.setChanNo(1);
        SystemSettingApi.getAllCurrentSettings(baseChannelDTO, new CalverelResponseListener<GetAllCurrentSettingsBO>() {
            @Override
            public void onCalverelResponseSuccess(GetAllCurrentSettingsBO getAllCurrentSettingsBO) {
                // The response is passed on unchanged. Which of its values are shown depends on
                // the capabilities, not on the response.
                setAllCurrentSettings(getAllCurrentSettingsBO);
            }

            @Override
            public void onCalverelResponseFailure(BaseBO baseBO) {
                // Closes the dialog opened in onCreate. The page keeps its rows in their layout
                // state because setAllCurrentSettings is never reached.
                dismissCustomDialog();
                showToastFailure(ParkingSurveillanceSettingActivity.this, baseBO.getErrorMsg());
            }
        });
    }

    /**
     * 设置停车监控设置信息
     */
    private void setAllCurrentSettings(GetAllCurrentSettingsBO getAllCurrentSettingsBO) {
        // Dismisses before the capability check, so the dialog also closes when the capabilities
        // are null.
        dismissCustomDialog();
        // setVisibility(VISIBLE) is called only inside this block, so a missing capabilities
        // object leaves every row in its layout state.
        if (mIntelligentSensorCapabilities != null) {
            //                停车监控
            if (mIntelligentSensorCapabilities.hasParkingSurveillance()) {
                ((View) tbParkMonitor.getParent()).setVisibility(View.VISIBLE);
                // For the switches, the parent container is shown, and the checked state is then
                // set from the device value. setChecked does not fire the click listener, so no
                // request is sent here.
                tbParkMonitor.setChecked(getAllCurrentSettingsBO.getParkingSurveillance());
            }
            //              停车监控灵敏度
            if (mIntelligentSensorCapabilities.getParkingMonitorThreshold() != null) {
                rlParkMonitorThreshold.setVisibility(View.VISIBLE);
                // The threshold is shown as the device sends it, without translation. This row has
                // no click listener, so it is display-only.
                tvParkMonitorThreshold.setText(getAllCurrentSettingsBO.getParkingMonitorThreshold());
            }
            // 停车监控电压等级
            if (mIntelligentSensorCapabilities.getParkingSurveillanceVoltage() != null) {
                rlParkingSurveillanceVoltage.setVisibility(View.VISIBLE);
                // The label holds the translated description rather than the raw value. The list
                // screen later receives this text back through translateToCN.
                tvParkingSurveillanceVoltage
                        .setText(TranslateUtil.translateToCN(getAllCurrentSettingsBO.getParkingSurveillanceVoltage().getDescription(), this));
            }
            // 停车监控模式
            if (mIntelligentSensorCapabilities.getParkingSurveillanceMode() != null) {
                rlParkingSurveillanceMode.setVisibility(View.VISIBLE);
                tvParkingSurveillanceMode
                        .setText(TranslateUtil.translateToCN(getAllCurrentSettingsBO.getParkingSurveillanceMode().getDescription(), this));
            }
            if (mIntelligentSensorCapabilities.hasParkingSurveillanceCollisionAlert()) {
                ((View) tbParkSurveillanceCollisionAlert.getParent()).setVisibility(View.VISIBLE);
                tbParkSurveillanceCollisionAlert.setChecked(getAllCurrentSettingsBO.getParkingSurveillanceCollisionAlert());
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // A ToggleButton flips its checked state before it calls the click listener, so the setter
        // methods read the newly requested state.
        if (id == R.id.tb_park_monitor) {//停车监控
            setParkingMonitorSwitch();
        } else if (id == R.id.rl_parking_surveillance_voltage) {//停车监控电压等级
            // Relies on the capabilities being non-null. This row is only made visible when
            // getParkingSurveillanceVoltage() is non-null.
            gotoParkingSurveillanceVoltageList();
        } else if (id == R.id.rl_parking_surveillance_mode) {//监控模式
            gotoParkingSurveillanceModeList();
        } else if (id == R.id.tb_parking_surveillance_collision_alert) {//碰撞警报
            setParkingSurveillanceCollisionAlertSwitch();
        }
    }

    /**
     * 停车监控
     */
    private void setParkingMonitorSwitch() {
        SetSettingDTO setSettingDTO = new SetSettingDTO();
        setSettingDTO.setChanNo(1);
        setSettingDTO.setType("parkingSurveillance");
        // The new state is encoded as "1" or "0". For example, switching monitoring on makes
        // isChecked() true, so "1" is sent.
        setSettingDTO.setParam(tbParkMonitor.isChecked() ? "1" : "0");
        SystemSettingApi.setSetting(setSettingDTO, new CalverelResponseListener<SetSettingBO>() {
            @Override
            public void onCalverelResponseSuccess(SetSettingBO setSettingBO) {
                // No dialog is opened before this request, so success only shows a toast.
                showToastSuccess(ParkingSurveillanceSettingActivity.this, getString(R.string.setting_success));
            }

            @Override
            public void onCalverelResponseFailure(BaseBO baseBO) {
                // Dismissing is done here even though this path opens no dialog.
                dismissCustomDialog();
                showToastFailure(ParkingSurveillanceSettingActivity.this, baseBO.getErrorMsg());
                // Inverting the current state restores the value from before the click. setChecked
                // does not trigger onClick, so the revert sends no new request.
                tbParkMonitor.setChecked(!tbParkMonitor.isChecked());
            }
        });
    }

    /**
     * 停车监控电压等级
     */
    private void gotoParkingSurveillanceVoltageList() {
        // The capability's list is used directly as the source of raw option values.
        mOptionList = mIntelligentSensorCapabilities.getParkingSurveillanceVoltage();
        mOptionListCN.clear();
        for (int i = 0; i < mOptionList.size(); i++) {
            mOptionListCN.add(TranslateUtil.translateToCN(mOptionList.get(i), this));
        }
        // optionsRequest and optionsShow share indices. The list screen shows optionsShow[i] and
        // pairs it with optionsRequest[i].
        CharSequence[] optionsRequest = mOptionList.toArray(new CharSequence[mOptionList.size()]);
        CharSequence[] optionsShow = mOptionListCN.toArray(new CharSequence[mOptionListCN.size()]);
        Bundle bundle = new Bundle();
        bundle.putCharSequenceArray("param_options_show", optionsShow);
        bundle.putCharSequenceArray("param_options_request", optionsRequest);
        bundle.putString("param_title", TranslateUtil.translateToCN("parkingSurveillanceVoltage", this));
        // The current selection is passed as the label text, put through translateToCN once more.
        bundle.putString("param_param", TranslateUtil.translateToCN(tvParkingSurveillanceVoltage.getText().toString(), this));
        // Returned in the result so that onActivityResult knows to update the voltage label.
        bundle.putString("param_type", "parkingSurveillanceVoltage");
        Intent intent = new Intent(this, ParamsListActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE_SET_SINGLE_PARAM);
    }

    /**
     * 停车监控模式
     */
    private void gotoParkingSurveillanceModeList() {
        // Same flow as the voltage list, built from the mode capability list, which must be
        // non-null when this row is clickable.
        mOptionList = mIntelligentSensorCapabilities.getParkingSurveillanceMode();
        mOptionListCN.clear();
        for (int i = 0; i < mOptionList.size(); i++) {
            mOptionListCN.add(TranslateUtil.translateToCN(mOptionList.get(i), this));
        }
        CharSequence[] optionsRequest = mOptionList.toArray(new CharSequence[mOptionList.size()]);
        CharSequence[] optionsShow = mOptionListCN.toArray(new CharSequence[mOptionListCN.size()]);
        Bundle bundle = new Bundle();
        bundle.putCharSequenceArray("param_options_show", optionsShow);
        bundle.putCharSequenceArray("param_options_request", optionsRequest);
        bundle.putString("param_title", TranslateUtil.translateToCN("parkingSurveillanceMode", this));
        bundle.putString("param_param", TranslateUtil.translateToCN(tvParkingSurveillanceMode.getText().toString(), this));
        // Sends the "parkingSurveillanceMode" type that onActivityResult matches to update the
        // mode label.
        bundle.putString("param_type", "parkingSurveillanceMode");
        Intent intent = new Intent(this, ParamsListActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE_SET_SINGLE_PARAM);
    }

    /**
     * 碰撞警报
     */
    private void setParkingSurveillanceCollisionAlertSwitch() {
        SetSettingDTO setSettingDTO = new SetSettingDTO();
        setSettingDTO.setChanNo(1);
        setSettingDTO.setType("parkingSurveillanceCollisionAlert");
        // Encoded the same way as the monitoring switch, from the state already flipped by the
        // click: "1" for on, "0" for off.
        setSettingDTO.setParam(tbParkSurveillanceCollisionAlert.isChecked() ? "1" : "0");
        SystemSettingApi.setSetting(setSettingDTO, new CalverelResponseListener<SetSettingBO>() {
            @Override
            public void onCalverelResponseSuccess(SetSettingBO setSettingBO) {
                showToastSuccess(ParkingSurveillanceSettingActivity.this, getString(R.string.setting_success));
            }

            @Override
            public void onCalverelResponseFailure(BaseBO baseBO) {
                dismissCustomDialog();
                showToastFailure(ParkingSurveillanceSettingActivity.this, baseBO.getErrorMsg());
                // Puts the switch back to its state before the click. No request follows, because
                // setChecked does not fire onClick.
                tbParkSurveillanceCollisionAlert.setChecked(!tbParkSurveillanceCollisionAlert.isChecked());
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result that carries no data intent is ignored, whatever the result code.
        if (data != null) {
            switch (requestCode) {
                case REQUEST_CODE_SET_SINGLE_PARAM:// 设置单个参数
                    if (resultCode == RESULT_OK) {
                        String type = data.getStringExtra("param_type");
                        String param = data.getStringExtra("param_param");
                        // Only the label text is updated here, with the "param_param" value
                        // returned by the list screen. This page sends no setSetting for voltage
                        // or mode.
                        switch (type) {
                            case "parkingSurveillanceVoltage"://停车监控电压等级
                                tvParkingSurveillanceVoltage.setText(param);
                                break;
                            case "parkingSurveillanceMode"://监控模式
                                tvParkingSurveillanceMode.setText(param);
                                break;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
