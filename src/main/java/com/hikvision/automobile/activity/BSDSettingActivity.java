/*
 * Shows and edits a connected device's blind-spot alarm settings through AdasApi. onCreate wires
 * two toggles, a volume seek bar and five zone rows, then initViewByCapabilities shows or hides
 * controls from capabilities cached for the current firmware, and getBsdSetting fills them from
 * the device. setBsdEnable and setBsdVolume both send the alarm switch, volume switch and volume
 * together on channel 1, so every write carries all three values. The seek bar holds the volume
 * minus mVolumeMin. Zone rows open BSDSubSettingActivity with a matching type constant.
 */
package com.hikvision.automobile.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.calverel.library.api.AdasApi;
import com.calverel.library.enums.IntelligentCapability.BsdType;
import com.calverel.library.listener.CalverelResponseListener;
import com.calverel.library.model.MaxAndMinModel;
import com.calverel.library.model.bo.BaseBO;
import com.calverel.library.model.bo.GetBsdSettingBO;
import com.calverel.library.model.bo.GetIntelligentBSDCapabilitiesBO;
import com.calverel.library.model.dto.GetBsdSettingDTO;
import com.calverel.library.model.dto.SetBsdSettingDTO;
import com.hikvision.automobile.R;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.HikLog;
import com.hikvision.automobile.utils.PreferencesUtils;

public class BSDSettingActivity extends BaseActivity implements View.OnClickListener {

    private ToggleButton tbAlarm;
    private LinearLayout llSubSetting;
    private ToggleButton tbVolume;
    private SeekBar sbVolume;

    private RelativeLayout rlLeft;
    private RelativeLayout rlRight;
    private RelativeLayout rlLeftLevel2;
    private RelativeLayout rlRightLevel2;
    private RelativeLayout rlGlobal;

    /**
     * Lower bound of the device's volume range, subtracted to get seek bar progress and added back
     * on writes. It stays 0 when no capabilities or no volume range are cached. Example: a range
     * of 2..10 gives a bar max of 8, and a device volume of 5 shows as progress 3.
     */
    private int mVolumeMin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bsd_setting);

        initTitleBar(getString(R.string.bsd_setting));

        tbAlarm = (ToggleButton) findViewById(R.id.tb_alarm);
        // Each tap writes the new state straight to the device, with no separate save step.
        tbAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBsdEnable();
            }
        });

        llSubSetting = (LinearLayout) findViewById(R.id.ll_sub_setting);

        tbVolume = (ToggleButton) findViewById(R.id.tb_volume);
        tbVolume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBsdVolume();
            }
        });

        sbVolume = (SeekBar) findViewById(R.id.sb_volume);
        // Only onStopTrackingTouch writes, so a drag sends one request when the finger lifts
        // rather than one per step.
        sbVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setBsdVolume();
            }
        });

        rlLeft = (RelativeLayout) findViewById(R.id.rl_left);
        rlLeft.setOnClickListener(this);

        rlRight = (RelativeLayout) findViewById(R.id.rl_right);
        rlRight.setOnClickListener(this);

        rlLeftLevel2 = (RelativeLayout) findViewById(R.id.rl_left_level_2);
        rlLeftLevel2.setOnClickListener(this);

        rlRightLevel2 = (RelativeLayout) findViewById(R.id.rl_right_level_2);
        rlRightLevel2.setOnClickListener(this);

        rlGlobal = (RelativeLayout) findViewById(R.id.rl_global);
        rlGlobal.setOnClickListener(this);

        // Capabilities must be applied before the fetch, because the fetch response reads
        // mVolumeMin and the alarm row's visibility.
        initViewByCapabilities();
        getBsdSetting();
    }

    private void initViewByCapabilities() {
        // The cached object is keyed by the firmware info. When nothing is cached, every view
        // keeps its layout visibility and mVolumeMin stays 0.
        GetIntelligentBSDCapabilitiesBO bsdCapabilitiesBO = (GetIntelligentBSDCapabilitiesBO) PreferencesUtils.getObjFromSp(this, FirmwareUtil.getInstance(this).getFirmInfo(), "bsd_capabilities");
        if (bsdCapabilitiesBO == null) {
            HikLog.infoLog(TAG, "bsdCapabilitiesBO == null");
            return;
        }

        ((View) tbAlarm.getParent()).setVisibility(bsdCapabilitiesBO.hasEnable() ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_hint).setVisibility(bsdCapabilitiesBO.hasEnable() ? View.VISIBLE : View.GONE);
        ((View) tbVolume.getParent()).setVisibility(bsdCapabilitiesBO.hasVolumeEnable() ? View.VISIBLE : View.GONE);

        MaxAndMinModel volume = bsdCapabilitiesBO.getVolume();
        if (volume != null) {
            mVolumeMin = volume.getMin();
            // The bar runs from 0 to the width of the range, so progress is always an offset from
            // the minimum.
            sbVolume.setMax(volume.getMax() - volume.getMin());
            ((View) sbVolume.getParent()).setVisibility(View.VISIBLE);
        } else {
            ((View) sbVolume.getParent()).setVisibility(View.GONE);
        }

        // Rows are only ever made visible here, never hidden. Types absent from the list keep
        // their layout visibility, and types not matched below are ignored.
        BsdType[] supportTypes = bsdCapabilitiesBO.getSupportTypes();
        for (BsdType type : supportTypes) {
            if (BsdType.LEFT == type) {
                rlLeft.setVisibility(View.VISIBLE);
            } else if (BsdType.RIGHT == type) {
                rlRight.setVisibility(View.VISIBLE);
            } else if (BsdType.LEFT_LEVEL_2 == type) {
                rlLeftLevel2.setVisibility(View.VISIBLE);
            } else if (BsdType.RIGHT_LEVEL_2 == type) {
                rlRightLevel2.setVisibility(View.VISIBLE);
            } else if (BsdType.GLOBAL == type) {
                rlGlobal.setVisibility(View.VISIBLE);
            }
        }
    }

    private void getBsdSetting() {
        GetBsdSettingDTO obj = new GetBsdSettingDTO();
        obj.setChanNo(1);
        obj.setType(BsdType.ALL);
        AdasApi.getBsdSetting(obj, new CalverelResponseListener<GetBsdSettingBO>() {
            @Override
            public void onCalverelResponseSuccess(GetBsdSettingBO response) {
                tbAlarm.setChecked(response.isEnable());
                // When the device has no enable switch, its row is hidden, so the sub settings are
                // always shown. Otherwise they follow the fetched switch state.
                if (View.GONE == ((View) tbAlarm.getParent()).getVisibility()) {
                    llSubSetting.setVisibility(View.VISIBLE);
                } else {
                    llSubSetting.setVisibility(tbAlarm.isChecked() ? View.VISIBLE : View.GONE);
                }

                tbVolume.setChecked(response.isVolumeEnable());
                // Converts the absolute volume to an offset. Example: with mVolumeMin 2, a device
                // volume of 7 sets progress 5.
                sbVolume.setProgress(response.getVolume() - mVolumeMin);
            }

            @Override
            public void onCalverelResponseFailure(BaseBO baseBO) {
                showToastFailure(BSDSettingActivity.this, baseBO.getErrorMsg());
            }
        });
    }

    private void setBsdEnable() {
        // Visibility follows the toggle at once, before the device answers. On failure only a
        // toast is shown, and the toggle and panel keep the unconfirmed state.
        llSubSetting.setVisibility(tbAlarm.isChecked() ? View.VISIBLE : View.GONE);

        SetBsdSettingDTO obj = new SetBsdSettingDTO();
        obj.setChanNo(1);
        obj.setEnable(tbAlarm.isChecked());
        obj.setVolumeEnable(tbVolume.isChecked());
        // Adds the minimum back. Example: with mVolumeMin 2, progress 5 sends a volume of 7.
        obj.setVolume(sbVolume.getProgress() + mVolumeMin);
        AdasApi.setBsdSetting(obj, new CalverelResponseListener<BaseBO>() {
            @Override
            public void onCalverelResponseSuccess(BaseBO response) {
                showToastSuccess(BSDSettingActivity.this, getString(R.string.setting_success));
            }

            @Override
            public void onCalverelResponseFailure(BaseBO baseBO) {
                showToastFailure(BSDSettingActivity.this, baseBO.getErrorMsg());
            }
        });
    }

    /**
     * Sends the same full payload as setBsdEnable but leaves the sub-setting panel as it is. It is
     * used by both the volume toggle and the seek bar.
     */
    private void setBsdVolume() {
        SetBsdSettingDTO obj = new SetBsdSettingDTO();
        obj.setChanNo(1);
        obj.setEnable(tbAlarm.isChecked());
        obj.setVolumeEnable(tbVolume.isChecked());
        obj.setVolume(sbVolume.getProgress() + mVolumeMin);
        AdasApi.setBsdSetting(obj, new CalverelResponseListener<BaseBO>() {
            @Override
            public void onCalverelResponseSuccess(BaseBO response) {
                showToastSuccess(BSDSettingActivity.this, getString(R.string.setting_success));
            }

            @Override
            public void onCalverelResponseFailure(BaseBO baseBO) {
                showToastFailure(BSDSettingActivity.this, baseBO.getErrorMsg());
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Maps each zone row to the sub-setting type it edits. Ids not listed do nothing.
        int viewId = view.getId();
        if (viewId == R.id.rl_left) {
            startActivity(BSDSubSettingActivity.buildIntent(this, BSDSubSettingActivity.TYPE_LEFT));
        } else if (viewId == R.id.rl_right) {
            startActivity(BSDSubSettingActivity.buildIntent(this, BSDSubSettingActivity.TYPE_RIGHT));
        } else if (viewId == R.id.rl_left_level_2) {
            startActivity(BSDSubSettingActivity.buildIntent(this, BSDSubSettingActivity.TYPE_LEFT_LEVEL_2));
        } else if (viewId == R.id.rl_right_level_2) {
            startActivity(BSDSubSettingActivity.buildIntent(this, BSDSubSettingActivity.TYPE_RIGHT_LEVEL_2));
        } else if (viewId == R.id.rl_global) {
            startActivity(BSDSubSettingActivity.buildIntent(this, BSDSubSettingActivity.TYPE_GLOBAL));
        }
    }

    @Override
    public void disconnectShutdown() {
        super.disconnectShutdown();
        // After the base handling of a lost connection, this screen closes, since its values can
        // no longer be read or written.
        finish();
    }
}
