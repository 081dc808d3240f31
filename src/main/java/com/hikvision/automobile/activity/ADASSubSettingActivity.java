/*
 * The activity shows and edits the settings of one ADAS alarm type, chosen by the int extra that
 * buildIntent stores, on the device reached through AdasApi. onCreate binds the views, then
 * initViewByCapabilities uses the capability object cached in preferences to reveal optional rows
 * and set each seek bar's range, and getAdasSetting loads the current values into the controls.
 * Toggles and seek bar releases call setAdasSetting, which rebuilds a complete parameter model
 * from every control and sends it. Speed, TTC and sensitivity level are edited in
 * ParamsInputActivity or ParamsListActivity, and onActivityResult copies the returned text back
 * into the labels that setAdasSetting later parses.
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
import com.calverel.library.enums.IntelligentCapability.AdasType;
import com.calverel.library.enums.IntelligentCapability.SensitivityType;
import com.calverel.library.listener.CalverelResponseListener;
import com.calverel.library.model.AdasParamInfoModel;
import com.calverel.library.model.AdasTypeInfoModel;
import com.calverel.library.model.ClipParamModel;
import com.calverel.library.model.SnapshotParamModel;
import com.calverel.library.model.bo.BaseBO;
import com.calverel.library.model.bo.GetAdasSettingBO;
import com.calverel.library.model.bo.GetIntelligentADASCapabilitiesBO;
import com.calverel.library.model.dto.GetAdasSettingDTO;
import com.calverel.library.model.dto.SetAdasSettingDTO;
import com.hikvision.automobile.R;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.PreferencesUtils;
import com.hikvision.automobile.utils.TranslateUtil;

import java.util.ArrayList;
import java.util.List;

public class ADASSubSettingActivity extends BaseActivity implements View.OnClickListener {
    // ADAS alarm types: Fcw | Ldw | Hmw | Pcw
    public static final int TYPE_FCW = 0;
    public static final int TYPE_LDW = 1;
    public static final int TYPE_HMW = 2;
    public static final int TYPE_PCW = 3;

    /**
     * The two request codes let onActivityResult tell a pick from the option list apart from a
     * value typed on the input screen.
     */
    private static final int REQUEST_CODE_SET_SINGLE_PARAM = 1;
    private static final int REQUEST_CODE_SET_INPUT_PARAM = 2;
    /**
     * Intent extra key written by buildIntent and read in onCreate to choose the alarm type.
     */
    private static final String PARAM_TYPE = "param:type";

    private int mType;
    private LinearLayout llParamsSetting;
    private LinearLayout llSensitivity;
    private LinearLayout llConfidence;
    private LinearLayout llEventCaptureControl;
    private LinearLayout llEventVideoControl;
    private ToggleButton tbAlarm;
    private ToggleButton tbVolume;
    private SeekBar sbVolume;
    private TextView tvSensitivity;
    private SeekBar sbSensitivity;
    private RelativeLayout rlSensitivityLevel;
    private TextView tvSensitivityLevel;
    private RelativeLayout rlSpeed;
    private TextView tvSpeed;
    private RelativeLayout rlTtc;
    private TextView tvTtc;
    private TextView tvConfidence;
    private SeekBar sbConfidence;

    private ToggleButton tbEventCaptureSave;
    private ToggleButton tbEventCaptureUpload;
    private ToggleButton tbEventVideoSave;
    private ToggleButton tbEventVideoUpload;

    /**
     * Seek bars always start at 0, so these hold the capability minimum of each range: progress =
     * value - min and value = progress + min. They stay 0 when the capability lacks that range.
     */
    private int mVolumeMin;
    private int mSensitivityMin;
    private int mConfidenceMin;
    /**
     * Raw sensitivity level names from the capabilities, sent back to the device by
     * ParamsListActivity; it is empty unless the capability lists levels.
     */
    private List<String> mSensitivityLevelList = new ArrayList<>();
    /**
     * Translated labels built from mSensitivityLevelList in the same order, so index i in one list
     * matches index i in the other. It is filled only when the level picker is opened.
     */
    private List<String> mSensitivityLevelCNList = new ArrayList<>();
    /**
     * Parameters from the last successful load, handed to the child screens; it stays null until
     * getAdasSetting succeeds.
     */
    private AdasParamInfoModel mAdasParamInfoModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adas_sub_setting);
        // A missing extra falls back to FCW, and the same mType picks the title, the hint, the
        // request type and the speed tag.
        mType = getIntent().getIntExtra(PARAM_TYPE, TYPE_FCW);
        String title = "";
        String explain = "";
        switch (mType) {
            case TYPE_FCW:
                title = getString(R.string.fcw);
                explain = getString(R.string.fcw_function_hint);
                break;
            case TYPE_LDW:
                title = getString(R.string.ldw);
                explain = getString(R.string.ldw_function_hint);
                break;
            case TYPE_HMW:
                title = getString(R.string.hmw);
                explain = getString(R.string.hmw_function_hint);
                break;
            case TYPE_PCW:
                title = getString(R.string.pcw);
                explain = getString(R.string.pcw_function_hint);
                break;
        }
        initTitleBar(title);
        findViewById(R.id.btn_commit).setOnClickListener(this);
        TextView tvAlarmType = (TextView) findViewById(R.id.tv_alarm_type);
        tvAlarmType.setText(title);
        tbAlarm = (ToggleButton) findViewById(R.id.tb_alarm);
        TextView tvExplain = (TextView) findViewById(R.id.tv_alarm_hint);
        tvExplain.setText(explain);
        // Flipping the alarm switch hides or shows the parameter block and sends the whole setting
        // at once.
        tbAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llParamsSetting.setVisibility(tbAlarm.isChecked() ? View.VISIBLE : View.GONE);
                setAdasSetting();
            }
        });
        llParamsSetting = (LinearLayout) findViewById(R.id.ll_params_setting);
        tbVolume = (ToggleButton) findViewById(R.id.tb_volume);
        tbVolume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAdasSetting();
            }
        });
        sbVolume = (SeekBar) findViewById(R.id.sb_volume);
        // Volume is sent only when the thumb is released, so dragging does not issue one request
        // per step.
        sbVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setAdasSetting();
            }
        });
        llSensitivity = (LinearLayout) findViewById(R.id.ll_sensitivity);
        tvSensitivity = (TextView) findViewById(R.id.tv_sensitivity);
        sbSensitivity = (SeekBar) findViewById(R.id.sb_sensitivity);
        sbSensitivity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label shows the real value and not the raw progress: with min 2 and progress
                // 3 it shows "5".
                tvSensitivity.setText(String.valueOf(mSensitivityMin + progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setAdasSetting();
            }
        });
        rlSensitivityLevel = (RelativeLayout) findViewById(R.id.rl_sensitivity_level);
        rlSensitivityLevel.setOnClickListener(this);
        tvSensitivityLevel = (TextView) findViewById(R.id.tv_sensitivity_level);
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
                tvConfidence.setText(String.valueOf(mConfidenceMin + progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setAdasSetting();
            }
        });
        llEventCaptureControl = (LinearLayout) findViewById(R.id.ll_event_capture_control);
        tbEventCaptureSave = (ToggleButton) findViewById(R.id.tb_save_to_sd);
        tbEventCaptureUpload = (ToggleButton) findViewById(R.id.tb_upload_to_platform);
        llEventVideoControl = (LinearLayout) findViewById(R.id.ll_event_video_control);
        tbEventVideoSave = (ToggleButton) findViewById(R.id.tb_video_save_to_sd);
        tbEventVideoUpload = (ToggleButton) findViewById(R.id.tb_video_upload_to_platform);
        // Capabilities run first so that ranges and minima are set before the loaded values are
        // turned into seek bar progress.
        initViewByCapabilities();
        getAdasSetting();
    }

    private void initViewByCapabilities() {
        // The capability object is read from preferences under the current firmware info; if it or
        // its type list is absent, every optional row keeps the visibility given in the layout.
        GetIntelligentADASCapabilitiesBO adasCapabilities = (GetIntelligentADASCapabilitiesBO)
                PreferencesUtils.getObjFromSp(this, FirmwareUtil.getInstance(this).getFirmInfo(), "adas_capabilities");
        if (adasCapabilities == null) {
            return;
        }
        AdasTypeInfoModel[] adasTypeInfos = adasCapabilities.getAdasTypeInfos();
        if (adasTypeInfos == null) {
            return;
        }
        for (AdasTypeInfoModel adasTypeInfo : adasTypeInfos) {
            // Capabilities are matched by the AdasType value of mType; the break below stops at
            // the first matching entry.
            if (adasTypeInfo.getType() == AdasType.getValue(mType)) {
                ((View) tbAlarm.getParent()).setVisibility(adasTypeInfo.hasEnable() ? View.VISIBLE : View.GONE);
                findViewById(R.id.tv_alarm_hint).setVisibility(adasTypeInfo.hasEnable() ? View.VISIBLE : View.GONE);
                ((View) tbVolume.getParent()).setVisibility(adasTypeInfo.hasVolumeEnable() ? View.VISIBLE : View.GONE);
                if (adasTypeInfo.getVolume() != null) {
                    ((View) sbVolume.getParent()).setVisibility(View.VISIBLE);
                    mVolumeMin = adasTypeInfo.getVolume().getMin();
                    int max = adasTypeInfo.getVolume().getMax();
                    // The bar runs from 0 to max - min, for example a 1..10 range gives max 9, and
                    // progress 4 stands for volume 5.
                    sbVolume.setMax(max - mVolumeMin);
                } else {
                    ((View) sbVolume.getParent()).setVisibility(View.GONE);
                }
                if (adasTypeInfo.getSensitivity() != null) {
                    llSensitivity.setVisibility(View.VISIBLE);
                    mSensitivityMin = adasTypeInfo.getSensitivity().getMin();
                    int max = adasTypeInfo.getSensitivity().getMax();
                    sbSensitivity.setMax(max - mSensitivityMin);
                }
                if (adasTypeInfo.getSensitivityList() != null) {
                    rlSensitivityLevel.setVisibility(View.VISIBLE);
                    // The list is replaced by the device's list, so a capability without levels
                    // leaves it empty and the level row keeps its layout visibility.
                    mSensitivityLevelList = adasTypeInfo.getSensitivityList();
                }
                if (adasTypeInfo.getSpeed() != null) {
                    rlSpeed.setVisibility(View.VISIBLE);
                }
                if (adasTypeInfo.getTtc() != null) {
                    rlTtc.setVisibility(View.VISIBLE);
                }
                if (adasTypeInfo.getConfidence() != null) {
                    llConfidence.setVisibility(View.VISIBLE);
                    mConfidenceMin = adasTypeInfo.getConfidence().getMin();
                    int max = adasTypeInfo.getConfidence().getMax();
                    sbConfidence.setMax(max - mConfidenceMin);
                }
                if (adasTypeInfo.getSnapshot() != null) {
                    llEventCaptureControl.setVisibility(View.VISIBLE);
                }
                if (adasTypeInfo.getClip() != null) {
                    llEventVideoControl.setVisibility(View.VISIBLE);
                }
                break;
            }
        }
    }

    private void getAdasSetting() {
        GetAdasSettingDTO dto = new GetAdasSettingDTO();
        // Channel 1 is always queried, the same channel setAdasSetting writes.
        dto.setChanNo(1);
        dto.setType(AdasType.getValue(mType));
        AdasApi.getAdasSetting(dto, new CalverelResponseListener<GetAdasSettingBO>() {
            @Override
            public void onCalverelResponseSuccess(GetAdasSettingBO bo) {
                AdasParamInfoModel[] paramInfos = bo.getParamInfos();
                // An empty or missing result leaves every control at its layout default; only the
                // first parameter entry is used.
                if (paramInfos == null || paramInfos.length <= 0 || paramInfos[0] == null) {
                    return;
                }
                mAdasParamInfoModel = paramInfos[0];
                tbAlarm.setChecked(mAdasParamInfoModel.isEnable());
                // without an alarm switch the parameters are always shown
                if (View.GONE == ((View) tbAlarm.getParent()).getVisibility()) {
                    llParamsSetting.setVisibility(View.VISIBLE);
                } else {
                    llParamsSetting.setVisibility(tbAlarm.isChecked() ? View.VISIBLE : View.GONE);
                }
                tbVolume.setChecked(mAdasParamInfoModel.isVolumeEnable());
                // Loaded values are shifted by the capability minimum into progress units, for
                // example volume 7 with min 1 gives progress 6.
                sbVolume.setProgress(mAdasParamInfoModel.getVolume() - mVolumeMin);
                sbSensitivity.setProgress(mAdasParamInfoModel.getSensitivity() - mSensitivityMin);
                if (mAdasParamInfoModel.getSensitivityLevel() != null) {
                    // The label holds the translated text; setAdasSetting finds the level by
                    // looking this text up in mSensitivityLevelCNList, so both must come from
                    // TranslateUtil.
                    tvSensitivityLevel.setText(TranslateUtil.translateToCN(paramInfos[0].getSensitivityLevel()
                            .getDescription(), ADASSubSettingActivity.this));
                }
                tvSpeed.setText(String.valueOf(mAdasParamInfoModel.getSpeed()));
                tvTtc.setText(String.valueOf(mAdasParamInfoModel.getTtc()));
                sbConfidence.setProgress(mAdasParamInfoModel.getConfidence() - mConfidenceMin);
                if (mAdasParamInfoModel.getSnapshot() != null) {
                    tbEventCaptureSave.setChecked(mAdasParamInfoModel.getSnapshot().isSave());
                    tbEventCaptureUpload.setChecked(mAdasParamInfoModel.getSnapshot().isUpload());
                }
                if (mAdasParamInfoModel.getClip() != null) {
                    tbEventVideoSave.setChecked(mAdasParamInfoModel.getClip().isSave());
                    tbEventVideoUpload.setChecked(mAdasParamInfoModel.getClip().isUpload());
                }
            }

            @Override
            public void onCalverelResponseFailure(BaseBO bo) {
                // A failed load shows the error and closes the screen, since there are no values
                // to edit.
                showToastFailure(ADASSubSettingActivity.this, bo.getErrorMsg());
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The intent is built before the switch and used only by the speed and TTC branches; the
        // other branches ignore it.
        Intent intent = new Intent(this, ParamsInputActivity.class);
        switch (v.getId()) {
            case R.id.rl_speed:
                intent.putExtra("param_title", getString(R.string.speed_threshold));
                intent.putExtra("param_param", tvSpeed.getText().toString());
                // The type tag names the alarm type and comes back in the result, where
                // onActivityResult uses it to route the value to tvSpeed.
                switch (mType) {
                    case TYPE_FCW:
                        intent.putExtra("param_type", "fcw_speed");
                        break;
                    case TYPE_LDW:
                        intent.putExtra("param_type", "ldw_speed");
                        break;
                    case TYPE_HMW:
                        intent.putExtra("param_type", "hmw_speed");
                        break;
                    case TYPE_PCW:
                        intent.putExtra("param_type", "pcw_speed");
                        break;
                }
                intent.putExtra("param_adas_obj", mAdasParamInfoModel);
                startActivityForResult(intent, REQUEST_CODE_SET_INPUT_PARAM);
                break;
            case R.id.rl_ttc:
                // TTC is always tagged fcw_ttc, whatever mType is; onActivityResult routes only
                // that tag to tvTtc.
                intent.putExtra("param_type", "fcw_ttc");
                intent.putExtra("param_title", getString(R.string.ttc_time));
                intent.putExtra("param_param", tvTtc.getText().toString());
                intent.putExtra("param_adas_obj", mAdasParamInfoModel);
                startActivityForResult(intent, REQUEST_CODE_SET_INPUT_PARAM);
                break;
            case R.id.btn_commit:
                setAdasSetting();
                break;
            case R.id.rl_sensitivity_level:
                gotoSensitivityLevelList();
                break;
        }
    }

    private void gotoSensitivityLevelList() {
        // The translated list is rebuilt each time so that it stays index-aligned with
        // mSensitivityLevelList, which setAdasSetting relies on.
        mSensitivityLevelCNList.clear();
        for (int i = 0; i < mSensitivityLevelList.size(); i++) {
            mSensitivityLevelCNList.add(TranslateUtil.translateToCN(mSensitivityLevelList.get(i), this));
        }
        // Two parallel arrays go to the picker: options holds the translated labels shown to the
        // user and optionsRequest holds the matching raw names.
        CharSequence[] optionsRequest = mSensitivityLevelList.toArray(new CharSequence[mSensitivityLevelList.size()]);
        CharSequence[] options = mSensitivityLevelCNList.toArray(new CharSequence[mSensitivityLevelCNList.size()]);
        Bundle bundle = new Bundle();
        bundle.putCharSequenceArray("param_options_show", options);
        bundle.putCharSequenceArray("param_options_request", optionsRequest);
        bundle.putString("param_title", getString(R.string.sensitivity));
        bundle.putString("param_param", tvSensitivityLevel.getText().toString());
        bundle.putString("param_type", "type_sensitivity_level");
        bundle.putSerializable("param_adas_obj", mAdasParamInfoModel);
        Intent intent = new Intent(this, ParamsListActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE_SET_SINGLE_PARAM);
    }

    /**
     * Every control is read, so each call sends all fields and not just the one that changed,
     * including fields of rows that are hidden.
     */
    private void setAdasSetting() {
        SetAdasSettingDTO setAdasSettingDTO = new SetAdasSettingDTO();
        setAdasSettingDTO.setChanNo(1);
        // The setting as a whole is always sent enabled; the per-type alarm switch travels inside
        // the parameter model.
        setAdasSettingDTO.setEnable(true);
        AdasParamInfoModel[] paramInfoModels = new AdasParamInfoModel[1];
        AdasParamInfoModel paramInfoModel = new AdasParamInfoModel();
        paramInfoModel.setType(mType);
        paramInfoModel.setEnable(tbAlarm.isChecked());
        paramInfoModel.setVolumeEnable(tbVolume.isChecked());
        paramInfoModel.setVolume(sbVolume.getProgress() + mVolumeMin);
        paramInfoModel.setSensitivity(sbSensitivity.getProgress() + mSensitivityMin);
        if (rlSensitivityLevel.getVisibility() == View.VISIBLE) {
            // The shown label's position in the translated list is used as the SensitivityType
            // index, so the label at position 1 becomes SensitivityType.getValue(1). It is -1 when
            // the picker has never been opened or the label is not in the list, and then no level
            // is set.
            int sensitivityLevel = mSensitivityLevelCNList.indexOf(tvSensitivityLevel.getText().toString());
            if (sensitivityLevel != -1) {
                paramInfoModel.setSensitivityLevel(SensitivityType.getValue(sensitivityLevel));
            }
        }
        // Speed and TTC are parsed from their labels, which hold either the loaded values or the
        // text returned by ParamsInputActivity.
        paramInfoModel.setSpeed(Integer.parseInt(tvSpeed.getText().toString()));
        paramInfoModel.setTtc(Integer.parseInt(tvTtc.getText().toString()));
        paramInfoModel.setConfidence(sbConfidence.getProgress() + mConfidenceMin);
        // Snapshot and clip models are always attached, built from the toggles, even when their
        // rows are hidden.
        SnapshotParamModel snapshotModel = new SnapshotParamModel();
        snapshotModel.setSave(tbEventCaptureSave.isChecked());
        snapshotModel.setUpload(tbEventCaptureUpload.isChecked());
        paramInfoModel.setSnapshot(snapshotModel);
        ClipParamModel clipModel = new ClipParamModel();
        clipModel.setSave(tbEventVideoSave.isChecked());
        clipModel.setUpload(tbEventVideoUpload.isChecked());
        paramInfoModel.setClip(clipModel);
        paramInfoModels[0] = paramInfoModel;
        setAdasSettingDTO.setParamInfos(paramInfoModels);
        // Success and failure only show a toast; the controls keep what the user set whatever the
        // outcome.
        AdasApi.setAdasSetting(setAdasSettingDTO, new CalverelResponseListener<BaseBO>() {
            @Override
            public void onCalverelResponseSuccess(BaseBO bo) {
                showToastSuccess(ADASSubSettingActivity.this, getString(R.string.setting_success));
            }

            @Override
            public void onCalverelResponseFailure(BaseBO bo) {
                showToastFailure(ADASSubSettingActivity.this, bo.getErrorMsg());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child screen or a result without data changes nothing.
        if (resultCode == RESULT_OK && data != null) {
            String type = data.getStringExtra("param_type");
            String param = data.getStringExtra("param_param");
            switch (requestCode) {
                case REQUEST_CODE_SET_SINGLE_PARAM:
                    // Only the label changes here; the new level is sent on the next
                    // setAdasSetting call, from the commit button or another control.
                    tvSensitivityLevel.setText(param);
                    break;
                case REQUEST_CODE_SET_INPUT_PARAM:
                    // The type tag set in onClick decides which label takes the returned text; all
                    // four speed tags update the same speed label.
                    switch (type) {
                        case "fcw_ttc":
                            tvTtc.setText(param);
                            break;
                        case "hmw_speed":
                        case "ldw_speed":
                        case "fcw_speed":
                        case "pcw_speed":
                            tvSpeed.setText(param);
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * The type should be one of the TYPE_ constants, because onCreate and AdasType.getValue are
     * keyed on it.
     */
    public static Intent buildIntent(Context context, int type) {
        Intent intent = new Intent(context, ADASSubSettingActivity.class);
        intent.putExtra(PARAM_TYPE, type);
        return intent;
    }

    /**
     * Every control here reads from or writes to the calverel, so the screen closes when the
     * connection is shut down.
     */
    @Override
    public void disconnectShutdown() {
        super.disconnectShutdown();
        finish();
    }
}
