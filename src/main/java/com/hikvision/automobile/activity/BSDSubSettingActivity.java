/*
 * Lets the user view and change the BSD settings for one detection type, chosen by the int that
 * buildIntent stores under PARAM_TYPE. onCreate binds the views, then initViewByCapabilities shows
 * only the controls that the cached capabilities report for that type and sets each seek bar's
 * range, and getBsdSetting then loads the current values from the device through AdasApi. Every
 * alarm or volume toggle tap, seek-bar release and commit press calls setBsdSetting, which
 * rebuilds one BsdParamInfoModel from the whole screen and sends it. Seek bars hold offsets from
 * the minimums in mVolumeMin, mSensitivityMin and mAngleMin, so values are shifted by those
 * minimums in both directions. The speed threshold is edited in ParamsInputActivity and comes back
 * through onActivityResult into tvSpeed.
 */
package com.hikvision.automobile.activity;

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
import com.calverel.library.enums.IntelligentCapability.BsdType;
import com.calverel.library.listener.CalverelResponseListener;
import com.calverel.library.model.AreaModel;
import com.calverel.library.model.BsdParamInfoModel;
import com.calverel.library.model.BsdTypeInfoModel;
import com.calverel.library.model.ClipParamModel;
import com.calverel.library.model.SnapshotParamModel;
import com.calverel.library.model.bo.BaseBO;
import com.calverel.library.model.bo.GetBsdSettingBO;
import com.calverel.library.model.bo.GetIntelligentBSDCapabilitiesBO;
import com.calverel.library.model.dto.GetBsdSettingDTO;
import com.calverel.library.model.dto.SetBsdSettingDTO;
import com.hikvision.automobile.R;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.PreferencesUtils;

import java.util.ArrayList;

public class BSDSubSettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Key for the type extra; it is private, so callers build the launching intent with
     * buildIntent.
     */
    private static final String PARAM_TYPE = "param:type";
    /**
     * Detection types that mType can hold; each one is passed to BsdType.getValue, and the
     * switches below map it to a title and a speed key.
     */
    public static final int TYPE_LEFT = 0;
    public static final int TYPE_RIGHT = 1;
    public static final int TYPE_LEFT_LEVEL_2 = 2;
    public static final int TYPE_RIGHT_LEVEL_2 = 3;
    public static final int TYPE_GLOBAL = 4;
    /**
     * Request code used when launching ParamsInputActivity, and matched again in onActivityResult.
     */
    private final int REQUEST_CODE_SET_INPUT_PARAM = 2;

    private int mType;
    private ToggleButton tbAlarm;
    private LinearLayout llParamsSetting;
    private ToggleButton tbVolume;
    private SeekBar sbVolume;
    private LinearLayout llSensitivity;
    private TextView tvSensitivity;
    private SeekBar sbSensitivity;
    private RelativeLayout rlSpeed;
    private TextView tvSpeed;
    private LinearLayout llAngle;
    private SeekBar sbAngle;
    private TextView tvAngle;
    private RelativeLayout rlCalibrationArea;
    private LinearLayout llEventCaptureControl;
    private ToggleButton tbEventCaptureSave;
    private ToggleButton tbEventCaptureUpload;
    private LinearLayout llEventVideoControl;
    private ToggleButton tbEventVideoSave;
    private ToggleButton tbEventVideoUpload;
    /**
     * Areas from the last loaded settings, handed unchanged to the calibration screen; null until
     * getBsdSetting succeeds.
     */
    private ArrayList<AreaModel> mAreaModelList;
    /**
     * Lower bounds from the capabilities; they stay 0 when a capability is absent, so progress
     * then equals the raw value.
     */
    private int mVolumeMin;
    private int mSensitivityMin;
    private int mAngleMin;
    /**
     * Settings model loaded from the device; null until getBsdSetting succeeds, and passed as-is
     * to the speed input screen.
     */
    private BsdParamInfoModel mBsdParamInfoModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bsd_sub_setting);
        // A missing extra falls back to the left type.
        mType = getIntent().getIntExtra(PARAM_TYPE, TYPE_LEFT);
        // Both strings stay empty if mType matches none of the five types; title and hint always
        // get the same text.
        String title = "";
        String alarmHint = "";
        switch (mType) {
            case TYPE_LEFT:
                title = getString(R.string.bsd_left);
                alarmHint = getString(R.string.bsd_left);
                break;
            case TYPE_RIGHT:
                title = getString(R.string.bsd_right);
                alarmHint = getString(R.string.bsd_right);
                break;
            case TYPE_LEFT_LEVEL_2:
                title = getString(R.string.bsd_left_level_2);
                alarmHint = getString(R.string.bsd_left_level_2);
                break;
            case TYPE_RIGHT_LEVEL_2:
                title = getString(R.string.bsd_right_level_2);
                alarmHint = getString(R.string.bsd_right_level_2);
                break;
            case TYPE_GLOBAL:
                title = getString(R.string.bsd_global);
                alarmHint = getString(R.string.bsd_global);
                break;
        }
        initTitleBar(title);
        findViewById(R.id.btn_commit).setOnClickListener(this);

        TextView tvAlarmType = findViewById(R.id.tv_alarm_type);
        tvAlarmType.setText(title);
        tbAlarm = findViewById(R.id.tb_alarm);
        TextView tvAlarmHint = findViewById(R.id.tv_alarm_hint);
        tvAlarmHint.setText(alarmHint);
        // Tapping the alarm switch hides the parameter block when it is turned off and sends the
        // change at once, without waiting for the commit button.
        tbAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llParamsSetting.setVisibility(tbAlarm.isChecked() ? View.VISIBLE : View.GONE);
                setBsdSetting();
            }
        });
        // Bound after the alarm listener is attached; the listener only reads this field on a
        // click, by which time onCreate has set it.
        llParamsSetting = findViewById(R.id.ll_params_setting);
        tbVolume = findViewById(R.id.tb_volume);
        tbVolume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setBsdSetting();
            }
        });
        sbVolume = findViewById(R.id.sb_volume);
        // Volume has no value label, so only releasing the thumb matters here; that sends the
        // setting.
        sbVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setBsdSetting();
            }
        });
        llSensitivity = findViewById(R.id.ll_sensitivity);
        tvSensitivity = findViewById(R.id.tv_sensitivity);
        sbSensitivity = findViewById(R.id.sb_sensitivity);
        sbSensitivity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label shows the real value rather than the offset, e.g. with a minimum of 1
                // and progress 3 it shows "4".
                tvSensitivity.setText(String.valueOf(mSensitivityMin + progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setBsdSetting();
            }
        });
        // Speed has no seek bar; tapping the row opens the numeric input screen through onClick.
        rlSpeed = findViewById(R.id.rl_speed);
        rlSpeed.setOnClickListener(this);
        tvSpeed = findViewById(R.id.tv_speed);
        llAngle = findViewById(R.id.ll_angle);
        sbAngle = findViewById(R.id.sb_angle);
        sbAngle.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label shows the minimum plus the progress; tvAngle is bound a few lines
                // below, before any code changes the progress.
                tvAngle.setText(String.valueOf(mAngleMin + progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setBsdSetting();
            }
        });
        tvAngle = findViewById(R.id.tv_angle);
        llEventCaptureControl = findViewById(R.id.ll_event_capture_control);
        tbEventCaptureSave = findViewById(R.id.tb_save_to_sd);
        tbEventCaptureUpload = findViewById(R.id.tb_upload_to_platform);
        llEventVideoControl = findViewById(R.id.ll_event_video_control);
        tbEventVideoSave = findViewById(R.id.tb_video_save_to_sd);
        tbEventVideoUpload = findViewById(R.id.tb_video_upload_to_platform);
        rlCalibrationArea = findViewById(R.id.rl_calibration_area);
        rlCalibrationArea.setOnClickListener(this);

        // Capabilities must be applied before loading, so the minimums are set by the time the
        // loaded values are converted to seek-bar offsets.
        initViewByCapabilities();
        getBsdSetting();
    }

    /**
     * Reads the capabilities cached in preferences under the firmware info and "bsd_capabilities",
     * and applies the first entry whose type matches this screen. With nothing cached, or no
     * matching entry, the layout's default visibility stays and every minimum stays 0.
     */
    private void initViewByCapabilities() {
        GetIntelligentBSDCapabilitiesBO bo = (GetIntelligentBSDCapabilitiesBO) PreferencesUtils.getObjFromSp(this, FirmwareUtil.getInstance(this).getFirmInfo(), "bsd_capabilities");
        if (bo != null) {
            BsdTypeInfoModel[] infoModels = bo.getBsdTypeInfos();
            if (infoModels != null) {
                for (BsdTypeInfoModel model : infoModels) {
                    if (model.getType() == BsdType.getValue(mType)) {
                        ((View) tbAlarm.getParent()).setVisibility(model.hasEnable() ? View.VISIBLE : View.GONE);
                        findViewById(R.id.tv_alarm_hint).setVisibility(model.hasEnable() ? View.VISIBLE : View.GONE);
                        ((View) tbVolume.getParent()).setVisibility(model.hasVolumeEnable() ? View.VISIBLE : View.GONE);
                        // Volume is the only parameter here whose row is hidden again when
                        // missing; the others below are only ever made visible, so their absence
                        // keeps the layout default.
                        if (model.getVolume() != null) {
                            ((View) sbVolume.getParent()).setVisibility(View.VISIBLE);
                            mVolumeMin = model.getVolume().getMin();
                            int volumeMax = model.getVolume().getMax();
                            // The bar is given the width of the range: with min 10 and max 30 its
                            // max is 20, and progress 0..20 stands for 10..30.
                            sbVolume.setMax(volumeMax - mVolumeMin);
                        } else {
                            ((View) sbVolume.getParent()).setVisibility(View.GONE);
                        }
                        if (model.getSensitivity() != null) {
                            llSensitivity.setVisibility(View.VISIBLE);
                            mSensitivityMin = model.getSensitivity().getMin();
                            int sensitivityMax = model.getSensitivity().getMax();
                            sbSensitivity.setMax(sensitivityMax - mSensitivityMin);
                        }
                        if (model.getSpeed() != null) {
                            rlSpeed.setVisibility(View.VISIBLE);
                        }
                        if (model.getAngle() != null) {
                            llAngle.setVisibility(View.VISIBLE);
                            mAngleMin = model.getAngle().getMin();
                            int angleMax = model.getAngle().getMax();
                            sbAngle.setMax(angleMax - mAngleMin);
                        }
                        // The calibration row is shown only when the reported area value is
                        // positive.
                        if (model.getArea() > 0) {
                            rlCalibrationArea.setVisibility(View.VISIBLE);
                        }
                        if (model.getSnapshot() != null) {
                            llEventCaptureControl.setVisibility(View.VISIBLE);
                        }
                        if (model.getClip() != null) {
                            llEventVideoControl.setVisibility(View.VISIBLE);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Asks for channel 1 and this screen's type; on success the first returned model fills every
     * control, and on failure the screen closes.
     */
    private void getBsdSetting() {
        GetBsdSettingDTO getBsdSettingDTO = new GetBsdSettingDTO();
        getBsdSettingDTO.setChanNo(1);
        getBsdSettingDTO.setType(BsdType.getValue(mType));
        AdasApi.getBsdSetting(getBsdSettingDTO, new CalverelResponseListener<GetBsdSettingBO>() {
            @Override
            public void onCalverelResponseSuccess(GetBsdSettingBO response) {
                BsdParamInfoModel[] infoModels = response.getParamInfos();
                // Only the first entry is used; a null or empty array leaves every control at its
                // default.
                if (infoModels != null && infoModels.length > 0) {
                    if (infoModels[0] != null) {
                        mBsdParamInfoModel = infoModels[0];
                        tbAlarm.setChecked(mBsdParamInfoModel.isEnable());
                        // Without an alarm switch the parameters are always shown
                        if (View.GONE == ((View) tbAlarm.getParent()).getVisibility()) {
                            llParamsSetting.setVisibility(View.VISIBLE);
                        } else {
                            llParamsSetting.setVisibility(tbAlarm.isChecked() ? View.VISIBLE : View.GONE);
                        }
                        tbVolume.setChecked(mBsdParamInfoModel.isVolumeEnable());
                        // Loaded values are turned into offsets, e.g. volume 25 with a minimum of
                        // 10 gives progress 15.
                        sbVolume.setProgress(mBsdParamInfoModel.getVolume() - mVolumeMin);
                        sbSensitivity.setProgress(mBsdParamInfoModel.getSensitivity() - mSensitivityMin);
                        tvSpeed.setText(String.valueOf(mBsdParamInfoModel.getSpeed()));
                        sbAngle.setProgress(mBsdParamInfoModel.getAngle() - mAngleMin);
                        // Kept only to hand to the calibration screen; nothing on this screen
                        // changes it.
                        mAreaModelList = (ArrayList<AreaModel>) mBsdParamInfoModel.getAreas();
                        if (mBsdParamInfoModel.getSnapshot() != null) {
                            tbEventCaptureSave.setChecked(mBsdParamInfoModel.getSnapshot().isSave());
                            tbEventCaptureUpload.setChecked(mBsdParamInfoModel.getSnapshot().isUpload());
                        }
                        if (mBsdParamInfoModel.getClip() != null) {
                            tbEventVideoSave.setChecked(mBsdParamInfoModel.getClip().isSave());
                            tbEventVideoUpload.setChecked(mBsdParamInfoModel.getClip().isUpload());
                        }
                    }
                }
            }

            @Override
            public void onCalverelResponseFailure(BaseBO response) {
                // With nothing loaded the screen cannot show real values, so the toast is followed
                // by closing it.
                showToastFailure(BSDSubSettingActivity.this, response.getErrorMsg());
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_speed:
                // Opens the input screen with the current speed text, a key naming which speed is
                // edited, and the loaded model.
                Intent intent = new Intent(BSDSubSettingActivity.this, ParamsInputActivity.class);
                intent.putExtra("param_title", getString(R.string.speed_threshold));
                intent.putExtra("param_param", tvSpeed.getText().toString());
                // The key comes back in the result; onActivityResult accepts any of these five.
                switch (mType) {
                    case BSDSubSettingActivity.TYPE_LEFT:
                        intent.putExtra("param_type", "left_speed");
                        break;
                    case BSDSubSettingActivity.TYPE_RIGHT:
                        intent.putExtra("param_type", "right_speed");
                        break;
                    case BSDSubSettingActivity.TYPE_LEFT_LEVEL_2:
                        intent.putExtra("param_type", "left_level_2_speed");
                        break;
                    case BSDSubSettingActivity.TYPE_RIGHT_LEVEL_2:
                        intent.putExtra("param_type", "right_level_2_speed");
                        break;
                    case BSDSubSettingActivity.TYPE_GLOBAL:
                        intent.putExtra("param_type", "global_speed");
                        break;
                }
                // This may be null if the speed row is tapped before loading has finished.
                intent.putExtra("param_bsd_obj", mBsdParamInfoModel);
                startActivityForResult(intent, REQUEST_CODE_SET_INPUT_PARAM);
                break;
            case R.id.rl_calibration_area:
                Intent areaIntent = new Intent(this, BSDCalibrationAreaActivity.class);
                areaIntent.putExtra("param_area", mAreaModelList);
                // Started without a result, so area edits made there never return to this screen,
                // and setBsdSetting sends no areas.
                startActivity(areaIntent);
                break;
            case R.id.btn_commit:
                setBsdSetting();
                break;
        }
    }

    /**
     * Builds one model from the current state of every control, including rows that are hidden,
     * and sends it for channel 1 with the top-level enable always true. The minimums are added
     * back to the progress values, so a result is only correct once initViewByCapabilities has
     * run.
     */
    private void setBsdSetting() {
        SetBsdSettingDTO setBsdSettingDTO = new SetBsdSettingDTO();
        setBsdSettingDTO.setChanNo(1);
        setBsdSettingDTO.setEnable(true);
        BsdParamInfoModel[] infoModels = new BsdParamInfoModel[1];
        BsdParamInfoModel infoModel = new BsdParamInfoModel();
        // Unlike getBsdSetting, the type is sent as the raw screen constant rather than through
        // BsdType.getValue.
        infoModel.setType(mType);
        infoModel.setEnable(tbAlarm.isChecked());
        infoModel.setVolumeEnable(tbVolume.isChecked());
        // Converts the offset back to a value, e.g. progress 15 with a minimum of 10 sends 25.
        infoModel.setVolume(sbVolume.getProgress() + mVolumeMin);
        infoModel.setSensitivity(sbSensitivity.getProgress() + mSensitivityMin);
        // The speed is read from the label text, which is set by getBsdSetting or by a returned
        // input result.
        infoModel.setSpeed(Integer.parseInt(tvSpeed.getText().toString()));
        infoModel.setAngle(sbAngle.getProgress() + mAngleMin);
        // The snapshot and clip flags are always sent, even when their control blocks are hidden.
        SnapshotParamModel snapshotParamModel = new SnapshotParamModel();
        snapshotParamModel.setSave(tbEventCaptureSave.isChecked());
        snapshotParamModel.setUpload(tbEventCaptureUpload.isChecked());
        infoModel.setSnapshot(snapshotParamModel);
        ClipParamModel clipParamModel = new ClipParamModel();
        clipParamModel.setSave(tbEventVideoSave.isChecked());
        clipParamModel.setUpload(tbEventVideoUpload.isChecked());
        infoModel.setClip(clipParamModel);
        infoModels[0] = infoModel;
        setBsdSettingDTO.setParamInfos(infoModels);
        AdasApi.setBsdSetting(setBsdSettingDTO, new CalverelResponseListener<BaseBO>() {
            @Override
            public void onCalverelResponseSuccess(BaseBO response) {
                // Each successful send shows a toast, so every toggle tap or slider release can
                // produce one.
                showToastSuccess(BSDSubSettingActivity.this, getString(R.string.setting_success));
            }

            @Override
            public void onCalverelResponseFailure(BaseBO response) {
                showToastFailure(BSDSubSettingActivity.this, response.getErrorMsg());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled input screen, or one that returns no data, leaves the speed unchanged.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case REQUEST_CODE_SET_INPUT_PARAM:
                    String paramType = data.getStringExtra("param_type");
                    String param = data.getStringExtra("param_param");
                    // All five speed keys update the same label; a result with any other key is
                    // ignored.
                    switch (paramType) {
                        case "left_speed":
                        case "right_speed":
                        case "left_level_2_speed":
                        case "right_level_2_speed":
                        case "global_speed":
                            // The new speed is only displayed; it reaches the device with the next
                            // setBsdSetting call, such as the commit button.
                            tvSpeed.setText(param);
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * Builds the intent that opens this screen for one of the TYPE_ constants.
     */
    public static Intent buildIntent(Context context, int bsdType) {
        Intent intent = new Intent(context, BSDSubSettingActivity.class);
        intent.putExtra(PARAM_TYPE, bsdType);
        return intent;
    }

    @Override
    public void disconnectShutdown() {
        super.disconnectShutdown();
        finish();
    }
}
