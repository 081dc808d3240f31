/*
 * Shows and changes the general ADAS settings of a connected device on channel 1. On creation the
 * cached ADAS capability set decides which rows appear and the range of the volume bar, and then
 * the current setting is fetched into the alarm toggle, the voice toggle and the volume bar.
 * Tapping either toggle, or releasing the volume bar, sends all three current values together in
 * one set request. The other rows open ADASSubSettingActivity for a single warning type, or open
 * ADASCalibrationActivity. mVolumeMin, taken from the capabilities, converts between the bar's
 * zero-based progress and the device volume on both fetch and send.
 */
package com.hikvision.automobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.calverel.library.api.AdasApi;
import com.calverel.library.enums.IntelligentCapability.AdasType;
import com.calverel.library.listener.CalverelResponseListener;
import com.calverel.library.model.MaxAndMinModel;
import com.calverel.library.model.bo.BaseBO;
import com.calverel.library.model.bo.GetAdasSettingBO;
import com.calverel.library.model.bo.GetIntelligentADASCapabilitiesBO;
import com.calverel.library.model.dto.GetAdasSettingDTO;
import com.calverel.library.model.dto.SetAdasSettingDTO;
import com.hikvision.automobile.R;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.HikLog;
import com.hikvision.automobile.utils.PreferencesUtils;

/**
 * ADAS设置界面
 */
public class ADASSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * ADAS报警
     */
    private ToggleButton tbAlarm;

    /**
     * 子设置项布局
     */
    private LinearLayout llSubSetting;

    /**
     * 语音大小
     */
    private SeekBar sbVolume;

    /**
     * 最小语音大小
     */
    private int mVolumeMin;

    /**
     * 语音提示开关
     */
    private ToggleButton tbVolume;

    /**
     * 前碰撞报警
     */
    private RelativeLayout rlFCW;

    /**
     * 偏离车道报警
     */
    private RelativeLayout rlLDW;

    /**
     * 行人碰撞报警
     */
    private RelativeLayout rlPcw;

    /**
     * 车距监测报警
     */
    private RelativeLayout rlHmw;

    /**
     * 摄像头设置
     */
    private RelativeLayout rlCalibration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adas_setting);
        initTitleBar(getString(R.string.adas_settting));
        tbAlarm = (ToggleButton) findViewById(R.id.tb_alarm);
        // Click listeners are used rather than checked-change listeners, so the setChecked calls
        // made when the fetched setting arrives do not send a set request back to the device.
        tbAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAdasEnable();
            }
        });
        llSubSetting = (LinearLayout) findViewById(R.id.ll_sub_setting);
        tbVolume = (ToggleButton) findViewById(R.id.tb_volume);
        tbVolume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAdasVolume();
            }
        });
        sbVolume = (SeekBar) findViewById(R.id.sb_volume);
        sbVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // nothing
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // nothing
            }

            // Only releasing the thumb sends the volume, so one drag produces one request; the
            // setProgress call made after the fetch does not trigger it either.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setAdasVolume();
            }
        });
        rlFCW = (RelativeLayout) findViewById(R.id.rl_fcw);
        rlFCW.setOnClickListener(this);
        rlLDW = (RelativeLayout) findViewById(R.id.rl_ldw);
        rlLDW.setOnClickListener(this);
        rlPcw = (RelativeLayout) findViewById(R.id.rl_pcw);
        rlPcw.setOnClickListener(this);
        rlHmw = (RelativeLayout) findViewById(R.id.rl_hmw);
        rlHmw.setOnClickListener(this);
        rlCalibration = (RelativeLayout) findViewById(R.id.rl_camera_setting);
        rlCalibration.setOnClickListener(this);

        initViewByCapabilities();

        getAdasSetting();
    }

    /**
     * 根据能力集信息初始化界面
     * 从智能ADAS能力集信息中拿到是否支持ADAS配置、是否支持ADAS语音配置、
     * ADAS音量范围、支持的ADAS预警类型、是否支持ADAS校准配置，
     * 并按照能力集的情况设置界面的显示隐藏
     */
    private void initViewByCapabilities() {
        // The capabilities are looked up under the current firmware info and "adas_capabilities".
        // When the result is null, only a log line is written, all rows keep their layout
        // visibility and mVolumeMin stays 0.
        GetIntelligentADASCapabilitiesBO adasCapabilitiesBO = (GetIntelligentADASCapabilitiesBO) PreferencesUtils.getObjFromSp(ADASSettingActivity.this,
                FirmwareUtil.getInstance(ADASSettingActivity.this).getFirmInfo(), "adas_capabilities");

        if (null == adasCapabilitiesBO) {
            HikLog.infoLog(TAG, "adasCapabilitiesBO == null");
        } else {
            // ADAS预警SectionCell整体是否显示，用于设置最上面一行
            ((View) tbAlarm.getParent()).setVisibility(adasCapabilitiesBO.hasEnable() ? View.VISIBLE : View.GONE);
            // The hint text uses the same hasEnable flag as the alarm row.
            findViewById(R.id.tv_hint).setVisibility(adasCapabilitiesBO.hasEnable() ? View.VISIBLE : View.GONE);

            // 语音提示开关是否显示
            ((View) tbVolume.getParent()).setVisibility(adasCapabilitiesBO.hasVolumeEnable() ? View.VISIBLE : View.GONE);
            // 音量范围，进度条从最小值开始偏移
            MaxAndMinModel volume = adasCapabilitiesBO.getVolume();
            if (null != volume) {
                // The bar always starts at 0, so the device range is shifted down by its minimum:
                // with a range of 1 to 10 the bar gets a max of 9, and bar progress 4 stands for
                // volume 5.
                mVolumeMin = volume.getMin();
                sbVolume.setMax(volume.getMax() - mVolumeMin);
                ((View) sbVolume.getParent()).setVisibility(View.VISIBLE);
            } else {
                ((View) sbVolume.getParent()).setVisibility(View.GONE);
            }

            // 支持的类型显示
            AdasType[] adasTypes = adasCapabilitiesBO.getSupportTypes();

            // Only rows for listed types are made visible; rows for unlisted types keep their
            // layout visibility.
            for (AdasType type : adasTypes) {
                if (AdasType.FCW == type) {         // 前碰撞报警
                    rlFCW.setVisibility(View.VISIBLE);
                } else if (AdasType.LDW == type) {  // 偏离车道报警
                    rlLDW.setVisibility(View.VISIBLE);
                } else if (AdasType.HMW == type) { // 车距监测报警
                    rlHmw.setVisibility(View.VISIBLE);
                } else if (AdasType.PCW == type) { // 行人碰撞报警
                    rlPcw.setVisibility(View.VISIBLE);
                }
            }

            // ADAS摄像头校准是否显示
            if (adasCapabilitiesBO.getCalibration() != null) {
                rlCalibration.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 获取ADAS配置
     */
    private void getAdasSetting() {
        GetAdasSettingDTO dto = new GetAdasSettingDTO();
        dto.setChanNo(1);
        // Asks for type ALL on channel 1; the response carries the overall enable flag, the voice
        // flag and the volume used below.
        dto.setType(AdasType.ALL);

        AdasApi.getAdasSetting(dto, new CalverelResponseListener<GetAdasSettingBO>() {
            @Override
            public void onCalverelResponseSuccess(GetAdasSettingBO bo) {
                tbAlarm.setChecked(bo.isEnable());
                // 当不支持ADAS配置项时，预警类型的配置一直显示
                if (View.GONE == ((View) tbAlarm.getParent()).getVisibility()) {
                    llSubSetting.setVisibility(View.VISIBLE);
                } else {
                    // Otherwise the sub-settings are shown only while the alarm is on, the same
                    // rule that setAdasEnable applies when the toggle is tapped.
                    llSubSetting.setVisibility(tbAlarm.isChecked() ? View.VISIBLE : View.GONE);
                }
                tbVolume.setChecked(bo.isVolumeEnable());
                // Reverses the offset: a device volume of 6 with a minimum of 1 becomes progress
                // 5.
                sbVolume.setProgress(bo.getVolume() - mVolumeMin);

            }

            @Override
            public void onCalverelResponseFailure(BaseBO bo) {
                showToastFailure(ADASSettingActivity.this, bo.getErrorMsg());
            }
        });
    }

    /**
     * 设置ADAS报警开关
     */
    private void setAdasEnable() {
        // The sub-settings are shown or hidden before the request is sent, so the layout follows
        // the toggle even when the request fails.
        llSubSetting.setVisibility(tbAlarm.isChecked() ? View.VISIBLE : View.GONE);
        SetAdasSettingDTO dto = new SetAdasSettingDTO();
        dto.setChanNo(1);
        dto.setEnable(tbAlarm.isChecked());
        // The current voice switch and volume are sent along with the alarm flag, so changing one
        // value resends the others as they stand; progress is shifted back up by mVolumeMin.
        dto.setVolumeEnable(tbVolume.isChecked());
        dto.setVolume(sbVolume.getProgress() + mVolumeMin);

        AdasApi.setAdasSetting(dto, new CalverelResponseListener<BaseBO>() {
            @Override
            public void onCalverelResponseSuccess(BaseBO bo) {
                showToastSuccess(ADASSettingActivity.this, getString(R.string.setting_success));
            }

            @Override
            public void onCalverelResponseFailure(BaseBO bo) {
                showToastFailure(ADASSettingActivity.this, bo.getErrorMsg());
            }
        });
    }

    /**
     * 设置ADAS语音配置
     */
    private void setAdasVolume() {
        // Builds the same request as setAdasEnable but leaves the sub-settings layout as it is.
        SetAdasSettingDTO dto = new SetAdasSettingDTO();
        dto.setChanNo(1);
        dto.setEnable(tbAlarm.isChecked());
        dto.setVolumeEnable(tbVolume.isChecked());
        dto.setVolume(sbVolume.getProgress() + mVolumeMin);

        AdasApi.setAdasSetting(dto, new CalverelResponseListener<BaseBO>() {
            @Override
            public void onCalverelResponseSuccess(BaseBO bo) {
                showToastSuccess(ADASSettingActivity.this, getString(R.string.setting_success));
            }

            @Override
            public void onCalverelResponseFailure(BaseBO bo) {
                showToastFailure(ADASSettingActivity.this, bo.getErrorMsg());
            }
        });
    }

    /**
     * 控件点击事件
     * @param v 控件
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_fcw) {   // 前向碰撞报警
            // Each warning row opens the same sub-setting screen, told apart only by the type
            // constant passed to buildIntent.
            startActivity(ADASSubSettingActivity.buildIntent(ADASSettingActivity.this, ADASSubSettingActivity.TYPE_FCW));
        } else if (id == R.id.rl_ldw) {   // 车道偏离报警
            startActivity(ADASSubSettingActivity.buildIntent(ADASSettingActivity.this, ADASSubSettingActivity.TYPE_LDW));
        } else if (id == R.id.rl_pcw) {   // 行人碰撞报警
            startActivity(ADASSubSettingActivity.buildIntent(ADASSettingActivity.this, ADASSubSettingActivity.TYPE_PCW));
        } else if (id == R.id.rl_hmw) {   // 车距监测报警
            startActivity(ADASSubSettingActivity.buildIntent(ADASSettingActivity.this, ADASSubSettingActivity.TYPE_HMW));
        } else if (id == R.id.rl_camera_setting) {
            startActivity(new Intent(this, ADASCalibrationActivity.class));
        }
    }

    /**
     * 断开连接时调用
     */
    @Override
    public void disconnectShutdown() {
        // Closes this screen after the base class has handled the lost connection.
        super.disconnectShutdown();
        finish();
    }

}
