package com.hikvision.automobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.hikvision.at.Host;
import com.hikvision.automobile.R;
import com.hikvision.automobile.utils.TranslateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

/**
 * The camera's settings screen as the connected camera's settings button opens it: the time and
 * general rows, ADAS and parking mode are changed, reach the camera and read back; then a reboot.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    static {
        Host.startStandIns(true);
    }

    @Test
    public void settingsAreChangedAndReadBack() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        MainActivity main = Host.connectDirectAndRead();
        Host.click(main, R.id.btn_camera_setting);
        final SettingActivity setting = open(SettingActivity.class);

        // time zone: the row shows the zone the camera reports, the phone's that the app sent it
        Host.waitFor("the time zone row", () -> setting.findViewById(R.id.rl_timezone).getVisibility() == View.VISIBLE);
        assertEquals(Host.camera.timeZone(), ((TextView) setting.findViewById(R.id.tv_timezone)).getText().toString());
        assertTrue(Host.camera.timeZone().startsWith("GMT+09:00,"));

        // daylight saving time turned on
        Host.click(setting, R.id.rl_summer_time);
        SummerTimeActivity summer = open(SummerTimeActivity.class);
        assertFalse(((ToggleButton) summer.findViewById(R.id.tb_summer_enable)).isChecked());
        Host.click(summer, R.id.tb_summer_enable);
        Host.click(summer, R.id.btn_commit);
        Host.waitFor("daylight time set", summer::isFinishing);
        assertEquals(1, Host.camera.params(501).getIntValue("DST"));
        Host.returnResult(summer, setting);
        assertEquals(setting.getString(R.string.on), ((TextView) setting.findViewById(R.id.tv_summer_time)).getText().toString());
        Host.click(setting, R.id.rl_summer_time);
        final SummerTimeActivity summerAgain = open(SummerTimeActivity.class);
        Host.waitFor("daylight time read back on", () -> ((ToggleButton) summerAgain.findViewById(R.id.tb_summer_enable)).isChecked());
        summerAgain.finish();

        // general: the clip length from its list, the speaker by its switch
        Host.click(setting, R.id.rl_video_duration);
        ParamsListActivity clip = open(ParamsListActivity.class);
        ((ListView) clip.findViewById(R.id.lv_param)).performItemClick(null, 2, 0);
        Host.waitFor("the clip length set", clip::isFinishing);
        assertEquals("5", String.valueOf(Host.camera.setting("clipDuration")));
        Host.returnResult(clip, setting);
        assertEquals(TranslateUtil.translateToCN("5minute", setting), ((TextView) setting.findViewById(R.id.tv_video_duration)).getText().toString());
        Host.click(setting, R.id.tb_speaker_voice);
        Host.waitFor("the speaker off", () -> "0".equals(String.valueOf(Host.camera.setting("speakerSwitch"))));

        // ADAS alarm turned on, and so it reads back
        Host.click(setting, R.id.rl_adas);
        ADASSettingActivity adas = open(ADASSettingActivity.class);
        assertFalse(((ToggleButton) adas.findViewById(R.id.tb_alarm)).isChecked());
        Host.click(adas, R.id.tb_alarm);
        Host.waitFor("ADAS on", () -> Host.camera.params(901).getIntValue("enable") == 1);
        adas.finish();
        Host.click(setting, R.id.rl_adas);
        final ADASSettingActivity adasAgain = open(ADASSettingActivity.class);
        Host.waitFor("ADAS read back on", () -> ((ToggleButton) adasAgain.findViewById(R.id.tb_alarm)).isChecked());
        adasAgain.finish();

        // parking mode turned on
        Host.click(setting, R.id.rl_parking_surveillance);
        ParkingSurveillanceSettingActivity parking = open(ParkingSurveillanceSettingActivity.class);
        ToggleButton monitor = parking.findViewById(R.id.tb_park_monitor);
        Host.waitFor("the parking row", () -> ((View) monitor.getParent()).getVisibility() == View.VISIBLE);
        assertFalse(monitor.isChecked());
        Host.click(parking, R.id.tb_park_monitor);
        Host.waitFor("parking mode on", () -> "1".equals(String.valueOf(Host.camera.setting("parkingSurveillance"))));
        parking.finish();
        Host.click(setting, R.id.rl_parking_surveillance);
        final ParkingSurveillanceSettingActivity parkingAgain = open(ParkingSurveillanceSettingActivity.class);
        Host.waitFor("parking mode read back on", () -> ((ToggleButton) parkingAgain.findViewById(R.id.tb_park_monitor)).isChecked());
        parkingAgain.finish();

        // reboot: the camera drops the connection once it has answered
        Host.click(setting, R.id.rl_reboot);
        Host.confirm();
        Host.waitFor("the camera rebooting", () -> Host.camera.reboots() == 1);
        assertTrue(setting.isFinishing());
    }

    private static <T extends android.app.Activity> T open(Class<T> type) {
        T activity = Host.next(type);
        Host.idle(300);
        return activity;
    }
}
