/*
 * Shows and edits the driver-behaviour alarm settings for one alarm type on the connected device.
 * onCreate reads the type from the intent and binds the views. It then reads this firmware's
 * cached capabilities from preferences, which decide which sections are shown and set each seek
 * bar's range. Last, it asks the device for the current settings through AdasApi. Seek bars run
 * from 0 to (max − min), and the stored minimum is added back whenever a value is shown or sent.
 * Speed and TTC are edited in ParamsInputActivity and return through onActivityResult. The commit
 * button sends one DbaParamInfoModel built from the current controls and closes the page on
 * success.
 */
package com.hikvision.automobile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.calverel.library.api.AdasApi;
import com.calverel.library.enums.IntelligentCapability.DbaType;
import com.calverel.library.listener.CalverelResponseListener;
import com.calverel.library.model.ClipParamModel;
import com.calverel.library.model.DbaParamInfoModel;
import com.calverel.library.model.DbaTypeInfoModel;
import com.calverel.library.model.SnapshotParamModel;
import com.calverel.library.model.bo.BaseBO;
import com.calverel.library.model.bo.GetDbaSettingBO;
import com.calverel.library.model.bo.GetIntelligentDBACapabilitiesBO;
import com.calverel.library.model.dto.GetDbaSettingDTO;
import com.calverel.library.model.dto.SetDbaSettingDTO;
import com.hikvision.automobile.R;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.PreferencesUtils;

/**
 * 高级驾驶预警功能子设置页面<br/>
 */
public class DBASubSettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 疲劳驾驶参数
     */
    public static final int TYPE_FATIGUE_DRIVING = 0;

    /**
     * Intent extra key for the alarm type. onCreate reads it with default TYPE_FATIGUE_DRIVING, so a missing extra
     * opens the fatigue-driving page.
     */
    private static final String PARAM_TYPE = "param:type";
    /**
     * One request code serves both the speed and the TTC input pages; onActivityResult tells the
     * two apart by the returned "param_type" extra.
     */
    private final int REQUEST_CODE_SET_INPUT_PARAM = 2;

    /**
     * Master switch for this alarm type. Its checked state decides whether llParamsSetting is
     * visible, both when it is clicked and when the device settings arrive.
     */
    private ToggleButton tbAlarm;
    private LinearLayout llParamsSetting;
    private LinearLayout llAlarmSound;
    private ToggleButton tbSoundSwitch;
    private RelativeLayout rlVolume;
    private TextView tvVolumeLevel;
    private SeekBar sbVolume;
    private LinearLayout llSensitivity;
    private TextView tvSensitivity;
    private SeekBar sbSensitivity;
    private RelativeLayout rlSpeed;
    private TextView tvSpeed;
    private RelativeLayout rlTtc;
    private TextView tvTtc;

    private LinearLayout llConfidence;
    private TextView tvConfidence;
    private SeekBar sbConfidence;

    private LinearLayout llEventCaptureControl;
    private LinearLayout llEventVideoControl;
    private ToggleButton tbEventCaptureSave;
    private ToggleButton tbEventCaptureUpload;
    private ToggleButton tbEventVideoSave;
    private ToggleButton tbEventVideoUpload;

    /**
     * Alarm type from the intent. It is converted with DbaType.getValue to match capability
     * entries and to build the settings request.
     */
    private int mType;
    /**
     * Lower bounds of the device ranges, taken from the capabilities. They stay 0 when no range is
     * reported, and then seek bar progress equals the device value.
     */
    private int mVolumeMin;
    private int mSensitivityMin;
    private int mConfidenceMin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dba_sub_setting);
        Intent intent = getIntent();
        mType = intent.getIntExtra(PARAM_TYPE, TYPE_FATIGUE_DRIVING);

        String alarmTitle = "";
        String alarmDescription = "";
        //根据类型设置标题、简介
        switch (mType) {
            case TYPE_FATIGUE_DRIVING:
                alarmTitle = getString(R.string.fatigue_driving);
                alarmDescription = "";
                break;
            default:
                break;
        }

        initTitleBar(alarmTitle);

        findViewById(R.id.btn_commit).setOnClickListener(this);

        TextView tvAlarmType = (TextView) findViewById(R.id.tv_alarm_type);
        tvAlarmType.setText(alarmTitle);

        tbAlarm = (ToggleButton) findViewById(R.id.tb_alarm);
        TextView tvAlarmHint = (TextView) findViewById(R.id.tv_alarm_hint);
        tvAlarmHint.setText(alarmDescription);
        tbAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // llParamsSetting is looked up further down in onCreate. This works because the
                // listener only runs on a later click, after onCreate has finished, and by then
                // isChecked already reflects the new toggle state.
                llParamsSetting.setVisibility(tbAlarm.isChecked() ? View.VISIBLE : View.GONE);
            }
        });

        llParamsSetting = (LinearLayout) findViewById(R.id.ll_params_setting);
        llAlarmSound = (LinearLayout) findViewById(R.id.ll_alarm_sound);
        tbSoundSwitch = (ToggleButton) findViewById(R.id.tb_volume);
        rlVolume = (RelativeLayout) findViewById(R.id.rl_volume);
        sbVolume = (SeekBar) findViewById(R.id.sb_volume);
        sbVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label shows the device value, not the raw progress: with a minimum of 1 and
                // progress 4, it shows 5.
                setVolume(mVolumeMin + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        tvVolumeLevel = (TextView) findViewById(R.id.tv_volume);
        llSensitivity = (LinearLayout) findViewById(R.id.ll_sensitivity);
        tvSensitivity = (TextView) findViewById(R.id.tv_sensitivity);
        sbSensitivity = (SeekBar) findViewById(R.id.sb_sensitivity);
        sbSensitivity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label is derived from the absolute value measured against the absolute
                // maximum, which is the bar max plus the minimum.
                tvSensitivity.setText(getSensitivityText(mSensitivityMin + progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        rlSpeed = (RelativeLayout) findViewById(R.id.rl_speed);
        rlSpeed.setOnClickListener(this);
        tvSpeed = (TextView) findViewById(R.id.tv_speed);
        rlTtc = (RelativeLayout) findViewById(R.id.rl_ttc);
        rlTtc.setOnClickListener(this);
        tvTtc = (TextView) findViewById(R.id.tv_ttc);

        llConfidence = (LinearLayout) findViewById(R.id.ll_confidence);
        tvConfidence = (TextView) findViewById(R.id.tv_confidence);
        sbConfidence = (SeekBar) findViewById(R.id.sb_confidence);
        sbConfidence.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same level mapping as sensitivity, using the confidence bar's own offset and
                // maximum.
                tvConfidence.setText(getLevelText(mConfidenceMin + progress, sbConfidence.getMax() + mConfidenceMin));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        llEventCaptureControl = (LinearLayout) findViewById(R.id.ll_event_capture_control);
        tbEventCaptureSave = (ToggleButton) findViewById(R.id.tb_save_to_sd);
        tbEventCaptureUpload = (ToggleButton) findViewById(R.id.tb_upload_to_platform);

        llEventVideoControl = (LinearLayout) findViewById(R.id.ll_event_video_control);
        tbEventVideoSave = (ToggleButton) findViewById(R.id.tb_video_save_to_sd);
        tbEventVideoUpload = (ToggleButton) findViewById(R.id.tb_video_upload_to_platform);

        // Capabilities are read synchronously before the asynchronous settings request. The
        // minimums and bar maxima must already exist when the response converts device values into
        // progress.
        getDbaCapabilities();
        getDbaSetting();
    }

    private void setVolume(int value) {
        tvVolumeLevel.setText(String.valueOf(value));
    }

    private String getSensitivityText(int value) {
        return getLevelText(value, sbSensitivity.getMax() + mSensitivityMin);
    }

    /**
     * Splits 0..max into thirds using integer division. For example, max 10 gives segment 3:
     * values 0–3 map to low, 4–6 to middle and 7–10 to high. A value below 0 or above max also
     * falls through to middle.
     */
    private String getLevelText(int value, int max) {
        String sensitity;
        int segment = (max) / 3;
        if (value >= 0 && value <= segment) {
            sensitity = getString(R.string.low);
        } else if (segment * 2 < value && value <= max) {
            sensitity = getString(R.string.high);
        } else {
            sensitity = getString(R.string.middle);
        }
        return sensitity;
    }

    private void getDbaCapabilities() {
        // Capabilities are stored in preferences under the current firmware info. If nothing is
        // stored, or no entry matches, the optional sections keep the visibility the layout gives
        // them.
        GetIntelligentDBACapabilitiesBO capabilitiesBO = (GetIntelligentDBACapabilitiesBO) PreferencesUtils.getObjFromSp(this,
                FirmwareUtil.getInstance(this).getFirmInfo(), "dba_capabilities");
        if (capabilitiesBO != null) {
            DbaTypeInfoModel[] infoModels = capabilitiesBO.getDbaTypeInfos();
            if (infoModels != null) {
                for (DbaTypeInfoModel typeInfoModel : infoModels) {
                    // Only the first entry matching this type is applied; the break below ends the
                    // search.
                    if (typeInfoModel.getType() == DbaType.getValue(mType)) {
                        if (typeInfoModel.hasVolumeEnable()) {
                            llAlarmSound.setVisibility(View.VISIBLE);
                        }
                        if (typeInfoModel.getVolume() != null) {
                            rlVolume.setVisibility(View.VISIBLE);
                            mVolumeMin = typeInfoModel.getVolume().getMin();
                            int max = typeInfoModel.getVolume().getMax();
                            // The bar max is the width of the range. A volume range of 1–8 gives a
                            // max of 7, so progress 0..7 maps back to 1..8.
                            sbVolume.setMax(max - mVolumeMin);
                        }
                        if (typeInfoModel.getSensitivity() != null) {
                            llSensitivity.setVisibility(View.VISIBLE);
                            mSensitivityMin = typeInfoModel.getSensitivity().getMin();
                            int max = typeInfoModel.getSensitivity().getMax();
                            sbSensitivity.setMax(max - mSensitivityMin);
                        }
                        if (typeInfoModel.getSpeed() != null) {
                            rlSpeed.setVisibility(View.VISIBLE);
                        }
                        if (typeInfoModel.getSnapshot() != null) {
                            llEventCaptureControl.setVisibility(View.VISIBLE);
                        }
                        if (typeInfoModel.getClip() != null) {
                            llEventVideoControl.setVisibility(View.VISIBLE);
                        }
                        break;
                    }
                }

            }
        }
    }

    private void getDbaSetting() {
        GetDbaSettingDTO dto = new GetDbaSettingDTO();
        // Channel 1 is requested; setDbaSetting also sends channel 1.
        dto.setChanNo(1);
        dto.setType(DbaType.getValue(mType));
        AdasApi.getDbaSetting(dto, new CalverelResponseListener<GetDbaSettingBO>() {
            @Override
            public void onCalverelResponseSuccess(GetDbaSettingBO getDbaSettingBO) {
                DbaParamInfoModel[] models = getDbaSettingBO.getParamInfos();
                // Only the first parameter entry is used. A null or empty array leaves every
                // control at its default.
                if (models != null && models.length > 0 && models[0] != null) {
                    tbAlarm.setChecked(models[0].isEnable());
                    llParamsSetting.setVisibility(tbAlarm.isChecked() ? View.VISIBLE : View.GONE);
                    tbSoundSwitch.setChecked(models[0].isVolumeEnable());
                    // 进度条从最小值起算
                    sbVolume.setProgress(models[0].getVolume() - mVolumeMin);
                    // For example, a device sensitivity of 6 with a minimum of 1 sets progress 5.
                    sbSensitivity.setProgress(models[0].getSensitivity() - mSensitivityMin);
                    // tvSpeed then holds the speed as text. It is passed to the input page and
                    // parsed again on commit.
                    tvSpeed.setText(String.valueOf(models[0].getSpeed()));
                    if (models[0].getSnapshot() != null) {
                        tbEventCaptureSave.setChecked(models[0].getSnapshot().isSave());
                        tbEventCaptureUpload.setChecked(models[0].getSnapshot().isUpload());
                    }
                    if (models[0].getClip() != null) {
                        tbEventVideoSave.setChecked(models[0].getClip().isSave());
                        tbEventVideoUpload.setChecked(models[0].getClip().isUpload());
                    }
                }
            }

            @Override
            public void onCalverelResponseFailure(BaseBO baseBO) {
                showToastFailure(DBASubSettingActivity.this, baseBO.getErrorMsg());
                // The page closes on a failed read, so the user never edits settings that were not
                // loaded.
                finish();
            }

        });
    }

    @Override
    public void onClick(View view) {
        // The intent is built for every click but is only started for the speed and TTC rows.
        Intent intent = new Intent(this, ParamsInputActivity.class);
        int id = view.getId();
        if (id == R.id.rl_speed) {
            intent.putExtra("param_title", getString(R.string.speed_threshold));
            intent.putExtra("param_param", tvSpeed.getText().toString());
            switch (mType) {
                case TYPE_FATIGUE_DRIVING:
                    // This key is what onActivityResult maps back to tvSpeed. For other types no
                    // key is set.
                    intent.putExtra("param_type", "fcw_speed");
                    break;
                default:
                    break;
            }
            startActivityForResult(intent, REQUEST_CODE_SET_INPUT_PARAM);
        } else if (id == R.id.rl_ttc) {
            intent.putExtra("param_type", "fcw_ttc");
            intent.putExtra("param_title", getString(R.string.ttc_time));
            intent.putExtra("param_param", tvTtc.getText().toString());
            startActivityForResult(intent, REQUEST_CODE_SET_INPUT_PARAM);
        } else if (id == R.id.btn_commit) {
            setDbaSetting();
        }
    }

    private void setDbaSetting() {
        SetDbaSettingDTO dto = new SetDbaSettingDTO();
        dto.setChanNo(1);
        // The top-level enable is always true; the per-type on/off state is carried by
        // infoModel.setEnable below.
        dto.setEnable(true);
        DbaParamInfoModel[] models = new DbaParamInfoModel[1];
        DbaParamInfoModel infoModel = new DbaParamInfoModel();
        infoModel.setType(mType);
        infoModel.setEnable(tbAlarm.isChecked());
        infoModel.setVolumeEnable(tbSoundSwitch.isChecked());
        // Converts progress back to the device value, e.g. progress 4 with minimum 1 sends 5.
        infoModel.setVolume(sbVolume.getProgress() + mVolumeMin);
        infoModel.setSensitivity(sbSensitivity.getProgress() + mSensitivityMin);
        // Parses the speed text that came from the device response or from the input page.
        infoModel.setSpeed(Integer.parseInt(tvSpeed.getText().toString()));
        // Snapshot and clip blocks are always sent with the current toggle states, even when their
        // sections are hidden.
        SnapshotParamModel snapshotModel = new SnapshotParamModel();
        snapshotModel.setSave(tbEventCaptureSave.isChecked());
        snapshotModel.setUpload(tbEventCaptureUpload.isChecked());
        infoModel.setSnapshot(snapshotModel);
        ClipParamModel clipModel = new ClipParamModel();
        clipModel.setSave(tbEventVideoSave.isChecked());
        clipModel.setUpload(tbEventVideoUpload.isChecked());
        infoModel.setClip(clipModel);
        models[0] = infoModel;
        dto.setParamInfos(models);
        AdasApi.setDbaSetting(dto, new CalverelResponseListener<BaseBO>() {
            @Override
            public void onCalverelResponseSuccess(BaseBO baseBO) {
                showToastSuccess(DBASubSettingActivity.this, getString(R.string.setting_success));
                // The page closes only after the device accepts the settings.
                finish();
            }

            @Override
            public void onCalverelResponseFailure(BaseBO baseBO) {
                // On failure the page stays open with the user's edits, so the commit can be
                // retried.
                showToastFailure(DBASubSettingActivity.this, baseBO.getErrorMsg());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled input page, or one that returns no data, leaves the fields unchanged.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case REQUEST_CODE_SET_INPUT_PARAM:
                    String type = data.getStringExtra("param_type");
                    String param = data.getStringExtra("param_param");
                    int index = -1;
                    // Maps the returned key to an index. The four speed keys all write tvSpeed,
                    // "fcw_ttc" writes tvTtc, and any other key is ignored.
                    switch (type) {
                        case "fcw_speed":
                            index = 0;
                            break;
                        case "ldw_speed":
                            index = 1;
                            break;
                        case "hmw_speed":
                            index = 2;
                            break;
                        case "pcw_speed":
                            index = 3;
                            break;
                        case "fcw_ttc":
                            index = 4;
                            break;
                        default:
                            break;
                    }
                    switch (index) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                            tvSpeed.setText(param);
                            break;
                        case 4:
                            tvTtc.setText(param);
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds the launch intent under the same extra key that onCreate reads the type from.
     */
    public static Intent buildIntent(Context context, int type) {
        Intent intent = new Intent(context, DBASubSettingActivity.class);
        intent.putExtra(PARAM_TYPE, type);
        return intent;
    }

    @Override
    public void disconnectShutdown() {
        super.disconnectShutdown();
        // The page is closed when the device connection shuts down.
        finish();
    }
}
