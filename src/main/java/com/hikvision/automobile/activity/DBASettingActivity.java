/*
 * Shows and edits the DBA alarm settings of a connected device through AdasApi on channel 1.
 * onCreate wires the views and then calls initViewByCapabilities. That step reads the capabilities
 * cached for the current firmware to decide which alarm rows appear and to size the volume bar.
 * getDbaSetting then loads the device's current master switch, sound switch and volume into the
 * controls. Changing the master toggle, the sound toggle or finishing a volume drag each sends one
 * SetDbaSettingDTO carrying all three values. A failed write puts the controls back as they were.
 * The volume bar holds an offset from mVolumeMin, so every read adds mVolumeMin and every write
 * subtracts it.
 */
package com.hikvision.automobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.calverel.library.api.AdasApi;
import com.calverel.library.enums.IntelligentCapability.DbaType;
import com.calverel.library.listener.CalverelResponseListener;
import com.calverel.library.model.MaxAndMinModel;
import com.calverel.library.model.bo.BaseBO;
import com.calverel.library.model.bo.GetDbaSettingBO;
import com.calverel.library.model.bo.GetIntelligentDBACapabilitiesBO;
import com.calverel.library.model.dto.GetDbaSettingDTO;
import com.calverel.library.model.dto.SetDbaSettingDTO;
import com.hikvision.automobile.R;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.HikLog;
import com.hikvision.automobile.utils.PreferencesUtils;

public class DBASettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra key that buildResultIntent uses to carry a state string back in a result intent.
     */
    private static final String RESULT_PARAM_STATE = "result:param:state";

    private ToggleButton tbAlarm;
    private LinearLayout llSubSetting;
    private LinearLayout llAlarmSound;
    private ToggleButton tbSoundSwitch;
    private RelativeLayout rlVolume;
    private SeekBar sbVolume;
    private TextView tvVolumeLevel;
    private RelativeLayout rlFatigueDriving;
    private RelativeLayout rlCallUp;
    private RelativeLayout rlSmoking;
    private RelativeLayout rlDistractedDriving;
    private RelativeLayout rlDeparture;
    private RelativeLayout rlHide;
    private RelativeLayout rlNotWearingSeatBelt;
    private RelativeLayout rlFatigueDrivingLevel2;
    private RelativeLayout rlDistractedDrivingLevel2;
    private RelativeLayout rlRapidAcceleration;
    private RelativeLayout rlRapidDeceleration;
    private RelativeLayout rlSuddenTurn;

    private static final int REQUEST_CODE_FCW = 0x1;
    private static final int REQUEST_CODE_LDW = 0x2;
    private static final int REQUEST_CODE_PCW = 0x3;
    private static final int REQUEST_CODE_HMW = 0x4;

    private static final int TYPE_FCW = 0;
    private static final int TYPE_LDW = 1;
    private static final int TYPE_HMW = 2;
    private static final int TYPE_PCW = 3;

    /**
     * Lowest device volume, added to the bar progress to get the real volume. With min 1 and max
     * 10, the bar runs 0..9, and progress 4 means volume 5. It stays 0 when no cached capabilities
     * or volume range exist, and then progress equals volume.
     */
    private int mVolumeMin;

    /**
     * Sound switch and bar progress last known to be on the device, restored when a volume write
     * fails.
     */
    private boolean mSavedVolumeEnable;
    private int mSavedVolumeProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dba_setting);
        initTitleBar(getString(R.string.dba_setting));
        tbAlarm = (ToggleButton) findViewById(R.id.tb_alarm);
        // A ToggleButton flips its checked state before its click listener runs. So setDbaEnable
        // reads the new state the user just picked.
        tbAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDbaEnable();
            }
        });
        llSubSetting = (LinearLayout) findViewById(R.id.ll_sub_setting);
        llAlarmSound = (LinearLayout) findViewById(R.id.ll_alarm_sound);
        tbSoundSwitch = (ToggleButton) findViewById(R.id.tb_volume);
        tbSoundSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDbaVolume();
            }
        });

        rlVolume = (RelativeLayout) findViewById(R.id.rl_volume);
        sbVolume = (SeekBar) findViewById(R.id.sb_volume);
        // onProgressChanged also fires for setProgress calls from getDbaSetting and the failure
        // revert, so the label always tracks the bar. Only onStopTrackingTouch writes to the
        // device, so a whole drag sends a single request.
        sbVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                setVolume(mVolumeMin + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setDbaVolume();
            }
        });
        tvVolumeLevel = (TextView) findViewById(R.id.tv_volume);
        rlFatigueDriving = (RelativeLayout) findViewById(R.id.rl_fatigue_driving);
        rlFatigueDriving.setOnClickListener(this);
        rlCallUp = (RelativeLayout) findViewById(R.id.rl_call_up);
        rlCallUp.setOnClickListener(this);
        rlSmoking = (RelativeLayout) findViewById(R.id.rl_smoking);
        rlSmoking.setOnClickListener(this);
        rlDistractedDriving = (RelativeLayout) findViewById(R.id.rl_distracted_driving);
        rlDistractedDriving.setOnClickListener(this);
        rlDeparture = (RelativeLayout) findViewById(R.id.rl_departure);
        rlDeparture.setOnClickListener(this);
        rlHide = (RelativeLayout) findViewById(R.id.rl_hide);
        rlHide.setOnClickListener(this);
        rlNotWearingSeatBelt = (RelativeLayout) findViewById(R.id.rl_not_wearing_seat_belt);
        rlNotWearingSeatBelt.setOnClickListener(this);
        rlFatigueDrivingLevel2 = (RelativeLayout) findViewById(R.id.rl_fatigue_driving_level_2);
        rlFatigueDrivingLevel2.setOnClickListener(this);
        rlDistractedDrivingLevel2 = (RelativeLayout) findViewById(R.id.rl_distracted_driving_level_2);
        rlDistractedDrivingLevel2.setOnClickListener(this);
        rlRapidAcceleration = (RelativeLayout) findViewById(R.id.rl_rapid_acceleration);
        rlRapidAcceleration.setOnClickListener(this);
        rlRapidDeceleration = (RelativeLayout) findViewById(R.id.rl_rapid_deceleration);
        rlRapidDeceleration.setOnClickListener(this);
        rlSuddenTurn = (RelativeLayout) findViewById(R.id.rl_sudden_turn);
        rlSuddenTurn.setOnClickListener(this);

        // Capabilities must be applied first, because mVolumeMin and the bar maximum are needed
        // before device volumes can be turned into progress. The snapshot taken just after becomes
        // the revert target if a volume write fails before the device reply arrives.
        initViewByCapabilities();
        mSavedVolumeEnable = tbSoundSwitch.isChecked();
        mSavedVolumeProgress = sbVolume.getProgress();
        getDbaSetting();
    }

    private void initViewByCapabilities() {
        // Capabilities come from preferences, stored under "dba_capabilities" for the current
        // firmware info. With no stored object, the layout keeps its default visibility and
        // mVolumeMin stays 0.
        GetIntelligentDBACapabilitiesBO dbaCapabilitiesBO = (GetIntelligentDBACapabilitiesBO) PreferencesUtils.getObjFromSp(this, FirmwareUtil.getInstance(this).getFirmInfo(), "dba_capabilities");
        if (dbaCapabilitiesBO == null) {
            HikLog.infoLog(TAG, "dbaCapabilitiesBO == null");
        } else {
            llAlarmSound.setVisibility(dbaCapabilitiesBO.hasVolumeEnable() ? View.VISIBLE : View.GONE);
            MaxAndMinModel volume = dbaCapabilitiesBO.getVolume();
            if (volume != null) {
                mVolumeMin = volume.getMin();
                // The bar maximum is the width of the range, so progress 0 maps to the device
                // minimum.
                sbVolume.setMax(volume.getMax() - volume.getMin());
                llAlarmSound.setVisibility(View.VISIBLE);
            } else {
                llAlarmSound.setVisibility(View.GONE);
            }
            DbaType[] dbaTypes = dbaCapabilitiesBO.getSupportTypes();
            // Each supported type makes its row visible. Rows whose type is absent keep the
            // visibility set in the layout, and types without a row here are ignored.
            for (DbaType type : dbaTypes) {
                if (DbaType.FATIGUE_DRIVING == type) {
                    rlFatigueDriving.setVisibility(View.VISIBLE);
                } else if (DbaType.CALL_UP == type) {
                    rlCallUp.setVisibility(View.VISIBLE);
                } else if (DbaType.SMOKING == type) {
                    rlSmoking.setVisibility(View.VISIBLE);
                } else if (DbaType.DISTRACTED_DRIVING == type) {
                    rlDistractedDriving.setVisibility(View.VISIBLE);
                } else if (DbaType.DEPARTURE == type) {
                    rlDeparture.setVisibility(View.VISIBLE);
                } else if (DbaType.HIDE == type) {
                    rlHide.setVisibility(View.VISIBLE);
                } else if (DbaType.NOT_WEARING_SEATBELT == type) {
                    rlNotWearingSeatBelt.setVisibility(View.VISIBLE);
                } else if (DbaType.FATIGUE_DRIVING_LEVEL_2 == type) {
                    rlFatigueDrivingLevel2.setVisibility(View.VISIBLE);
                } else if (DbaType.DISTRACTED_DRIVING_LEVEL_2 == type) {
                    rlDistractedDrivingLevel2.setVisibility(View.VISIBLE);
                } else if (DbaType.RAPID_ACCELERATION == type) {
                    rlRapidAcceleration.setVisibility(View.VISIBLE);
                } else if (DbaType.RAPID_DECELERATION == type) {
                    rlRapidDeceleration.setVisibility(View.VISIBLE);
                } else if (DbaType.SUDDEN_TURN == type) {
                    rlSuddenTurn.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void getDbaSetting() {
        GetDbaSettingDTO dto = new GetDbaSettingDTO();
        // Channel 1 is fixed here and in both write requests.
        dto.setChanNo(1);
        dto.setType(DbaType.ALL);
        // Requests all DBA types. On failure the toggles keep their layout state.
        AdasApi.getDbaSetting(dto, new CalverelResponseListener<GetDbaSettingBO>() {
            @Override
            public void onCalverelResponseSuccess(GetDbaSettingBO bo) {
                // The sub-settings and volume row are shown or hidden from the loaded switches,
                // matching what the toggle handlers do.
                tbAlarm.setChecked(bo.isEnable());
                llSubSetting.setVisibility(tbAlarm.isChecked() ? View.VISIBLE : View.GONE);
                tbSoundSwitch.setChecked(bo.isVolumeEnable());
                rlVolume.setVisibility(tbSoundSwitch.isChecked() ? View.VISIBLE : View.GONE);
                // Converts the device volume to progress, for example volume 5 with min 1 gives 4.
                // SeekBar clamps values outside 0..max.
                sbVolume.setProgress(bo.getVolume() - mVolumeMin);
                mSavedVolumeEnable = tbSoundSwitch.isChecked();
                mSavedVolumeProgress = sbVolume.getProgress();
            }

            @Override
            public void onCalverelResponseFailure(BaseBO bo) {

            }
        });
    }

    private void setDbaEnable() {
        // The sub-settings are shown or hidden before the request returns, and the failure
        // callback undoes that.
        llSubSetting.setVisibility(tbAlarm.isChecked() ? View.VISIBLE : View.GONE);
        final boolean enable = tbAlarm.isChecked();

        SetDbaSettingDTO dto = new SetDbaSettingDTO();
        dto.setChanNo(1);
        dto.setEnable(enable);
        // The current sound switch and volume are resent unchanged, because each write carries
        // every field.
        dto.setVolumeEnable(tbSoundSwitch.isChecked());
        dto.setVolume(sbVolume.getProgress() + mVolumeMin);
        AdasApi.setDbaSetting(dto, new CalverelResponseListener<BaseBO>(){
            @Override
            public void onCalverelResponseSuccess(BaseBO bo) {
            }

            @Override
            public void onCalverelResponseFailure(BaseBO bo) {
                // There is no saved alarm state, so the revert is simply the opposite of the value
                // just sent.
                tbAlarm.setChecked(!enable);
                llSubSetting.setVisibility(tbAlarm.isChecked() ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Shared by the sound toggle and the end of a volume drag. Both send the master switch as it
     * is now, along with the sound values.
     */
    private void setDbaVolume() {
        rlVolume.setVisibility(tbSoundSwitch.isChecked() ? View.VISIBLE : View.GONE);
        final boolean volumeEnable = tbSoundSwitch.isChecked();
        // Captured as finals so the success callback records exactly the values that were sent,
        // even if the user moves the bar again meanwhile.
        final int progress = sbVolume.getProgress();
        SetDbaSettingDTO dto = new SetDbaSettingDTO();
        dto.setChanNo(1);
        dto.setEnable(tbAlarm.isChecked());
        dto.setVolumeEnable(volumeEnable);
        dto.setVolume(progress + mVolumeMin);
        AdasApi.setDbaSetting(dto, new CalverelResponseListener<BaseBO>(){
            @Override
            public void onCalverelResponseSuccess(BaseBO bo) {
                mSavedVolumeEnable = volumeEnable;
                mSavedVolumeProgress = progress;
            }

            @Override
            public void onCalverelResponseFailure(BaseBO bo) {
                // Restores the last values the device confirmed. setProgress also triggers
                // onProgressChanged, which updates the label.
                tbSoundSwitch.setChecked(mSavedVolumeEnable);
                rlVolume.setVisibility(tbSoundSwitch.isChecked() ? View.VISIBLE : View.GONE);
                sbVolume.setProgress(mSavedVolumeProgress);
            }
        });
    }

    /**
     * Receives the real device volume, mVolumeMin plus progress, not the bar offset.
     */
    private void setVolume(int progress) {
        tvVolumeLevel.setText(String.valueOf(progress));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_fatigue_driving:
                // The fatigue-driving row opens DBASubSettingActivity for its type constant.
                startActivity(DBASubSettingActivity.buildIntent(this, DBASubSettingActivity.TYPE_FATIGUE_DRIVING));
                break;
            case R.id.rl_call_up:
                break;
            case R.id.rl_smoking:
                break;
            case R.id.rl_distracted_driving:
                break;
            case R.id.rl_departure:
                break;
            case R.id.rl_hide:
                break;
            case R.id.rl_not_wearing_seat_belt:
                break;
            case R.id.rl_fatigue_driving_level_2:
                break;
            case R.id.rl_distracted_driving_level_2:
                break;
            case R.id.rl_rapid_acceleration:
                break;
            case R.id.rl_rapid_deceleration:
                break;
            case R.id.rl_sudden_turn:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Packs a state string under RESULT_PARAM_STATE for a caller to pass to setResult.
     */
    public static Intent buildResultIntent(@NonNull String state) {
        Intent intent = new Intent();
        intent.putExtra(RESULT_PARAM_STATE, state);
        return intent;
    }

    @Override
    public void disconnectShutdown() {
        super.disconnectShutdown();
        // Closes the screen after the base class handles the disconnect, since every setting here
        // is read and written through the calverel API.
        finish();
    }

}
