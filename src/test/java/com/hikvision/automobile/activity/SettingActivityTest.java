/*
 * Walks one connected camera through its settings screen and several sub-screens. Values are set
 * by clicks, typed input, list picks and a seek-bar tap. Each change is checked both in what
 * Host.camera stored and in what a freshly reopened screen reads back. Order matters: the reopened
 * ADAS screen (adasAgain) is the parent for calibration and lane departure, and each reopen relies
 * on the earlier write. open pairs Host.next with a 300 ms idle, tap turns a progress value into a
 * touch position, and entry picks one type's object out of a params info array.
 */
package com.hikvision.automobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hikvision.at.Host;
import com.hikvision.automobile.R;
import com.hikvision.automobile.utils.TranslateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

/**
 * The camera's settings screen as the connected camera's settings button opens it: the time and
 * general rows, ADAS (alarm, volume, calibration, lane departure), DBA (voice, fatigue driving),
 * BSD's left side and parking mode (switch, voltage) are changed, reach the camera and read back;
 * then a reboot.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    static {
        Host.startStandIns(true);
    }

    @Test
    public void settingsAreChangedAndReadBack() {
        // The default zone is set before connecting, so the zone checked below starts with
        // GMT+09:00.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        MainActivity main = Host.connectDirectAndRead();
        Host.click(main, R.id.btn_camera_setting);
        final SettingActivity setting = open(SettingActivity.class);

        // time zone: the row shows the zone the camera reports, the phone's that the app sent it
        Host.waitFor("the time zone row", () -> setting.findViewById(R.id.rl_timezone).getVisibility() == View.VISIBLE);
        // The row must show the camera's zone string exactly, and the prefix check ties that
        // string to the zone set above.
        assertEquals(Host.camera.timeZone(), ((TextView) setting.findViewById(R.id.tv_timezone)).getText().toString());
        assertTrue(Host.camera.timeZone().startsWith("GMT+09:00,"));

        // daylight saving time turned on
        Host.click(setting, R.id.rl_summer_time);
        SummerTimeActivity summer = open(SummerTimeActivity.class);
        // The toggle starts off, so a single click turns it on and params(501) then reads DST 1.
        assertFalse(((ToggleButton) summer.findViewById(R.id.tb_summer_enable)).isChecked());
        Host.click(summer, R.id.tb_summer_enable);
        Host.click(summer, R.id.btn_commit);
        Host.waitFor("daylight time set", summer::isFinishing);
        assertEquals(1, Host.camera.params(501).getIntValue("DST"));
        Host.returnResult(summer, setting);
        // The on label is checked right after the result returns; the reopen below then shows that
        // the camera's value reads back too.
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
        // The speaker is switched directly on the settings row, with no sub-screen, and one click
        // is expected to leave speakerSwitch at 0.
        Host.click(setting, R.id.tb_speaker_voice);
        Host.waitFor("the speaker off", () -> "0".equals(String.valueOf(Host.camera.setting("speakerSwitch"))));

        // ADAS alarm turned on, then its volume slid to 8: the camera keeps both, and so they read back
        Host.click(setting, R.id.rl_adas);
        ADASSettingActivity adas = open(ADASSettingActivity.class);
        // The alarm starts off with volume 5; one click turns enable on and leaves the volume
        // unchanged.
        assertFalse(((ToggleButton) adas.findViewById(R.id.tb_alarm)).isChecked());
        Host.click(adas, R.id.tb_alarm);
        Host.waitFor("ADAS on", () -> Host.camera.params(901).getIntValue("enable") == 1);
        assertEquals(5, Host.camera.params(901).getIntValue("volume"));
        // Pauses 300 ms after the alarm write before tapping the bar; enable is then checked still
        // to be 1, so the volume write did not clear it.
        Host.idle(300);
        tap(adas.findViewById(R.id.sb_volume), 8);
        Host.waitFor("the ADAS volume 8", () -> Host.camera.params(901).getIntValue("volume") == 8);
        assertEquals(1, Host.camera.params(901).getIntValue("enable"));
        adas.finish();
        // The screen is reopened so that the toggle and the bar at 8 show values read from the
        // camera, not leftovers from the old screen.
        Host.click(setting, R.id.rl_adas);
        final ADASSettingActivity adasAgain = open(ADASSettingActivity.class);
        Host.waitFor("ADAS read back on", () -> ((ToggleButton) adasAgain.findViewById(R.id.tb_alarm)).isChecked());
        assertEquals(8, ((SeekBar) adasAgain.findViewById(R.id.sb_volume)).getProgress());

        // ADAS calibration: a value stored on the camera, then the calibration started
        Host.click(adasAgain, R.id.rl_camera_setting);
        final ADASCalibrationActivity calibration = open(ADASCalibrationActivity.class);
        Host.click(calibration, R.id.rl_vertical_distance);
        ParamsInputActivity distance = open(ParamsInputActivity.class);
        // Distance 120 is stored as verticalDistance on its own commit; the calibration screen's
        // commit then starts the calibration.
        Host.type(distance, R.id.et_input, "120");
        Host.click(distance, R.id.btn_commit);
        Host.waitFor("the distance stored", distance::isFinishing);
        assertEquals(120, Host.camera.params(903).getIntValue("verticalDistance"));
        Host.returnResult(distance, calibration);
        Host.click(calibration, R.id.btn_commit);
        Host.waitFor("the calibration started", calibration::isFinishing);
        assertTrue(Host.camera.isCalibrationStarted());

        // lane departure: its speed through the input screen and its voice switch, OK; the camera
        // keeps them for that type only, and they read back
        Host.click(adasAgain, R.id.rl_ldw);
        final ADASSubSettingActivity ldw = open(ADASSubSettingActivity.class);
        // The speed row shows the camera's 60 before it is edited; the wait keeps the test from
        // reading the row while it is still empty.
        Host.waitFor("LDW's speed read", () -> "60".equals(((TextView) ldw.findViewById(R.id.tv_speed)).getText().toString()));
        assertEquals(View.VISIBLE, ldw.findViewById(R.id.rl_speed).getVisibility());
        Host.click(ldw, R.id.rl_speed);
        ParamsInputActivity speed = open(ParamsInputActivity.class);
        Host.type(speed, R.id.et_input, "80");
        Host.click(speed, R.id.btn_commit);
        Host.waitFor("the speed stored", speed::isFinishing);
        Host.returnResult(speed, ldw);
        // The volume toggle flips once, from on to off, and the sub-screen's commit then sends it
        // together with speed 80.
        Host.click(ldw, R.id.tb_volume);
        Host.click(ldw, R.id.btn_commit);
        // Entries are matched by type: this screen writes type 1, while type 0 keeps speed 60 and
        // volume on, showing the write touched only one type.
        Host.waitFor("LDW stored", () -> entry(901, 1).getIntValue("volumeEnable") == 0);
        assertEquals(80, entry(901, 1).getIntValue("speed"));
        assertEquals(60, entry(901, 0).getIntValue("speed"));
        assertEquals(1, entry(901, 0).getIntValue("volumeEnable"));
        ldw.finish();
        Host.click(adasAgain, R.id.rl_ldw);
        final ADASSubSettingActivity ldwAgain = open(ADASSubSettingActivity.class);
        Host.waitFor("LDW's speed read back", () -> "80".equals(((TextView) ldwAgain.findViewById(R.id.tv_speed)).getText().toString()));
        assertFalse(((ToggleButton) ldwAgain.findViewById(R.id.tb_volume)).isChecked());
        ldwAgain.finish();
        adasAgain.finish();

        // DBA opens with the camera's voice settings
        Host.click(setting, R.id.rl_dba);
        final DBASettingActivity dba = open(DBASettingActivity.class);
        // DBA's voice switch reads on and its volume reads 5 once the camera's values arrive.
        Host.waitFor("DBA's voice read", () -> ((ToggleButton) dba.findViewById(R.id.tb_volume)).isChecked());
        assertEquals(5, ((SeekBar) dba.findViewById(R.id.sb_volume)).getProgress());

        // its fatigue driving: the voice switch off, OK; kept for that type only
        Host.click(dba, R.id.rl_fatigue_driving);
        final DBASubSettingActivity fatigue = open(DBASubSettingActivity.class);
        // Fatigue driving reads volume on before one click turns it off; after the commit, type 0
        // of 905 is off and type 1 stays on.
        Host.waitFor("fatigue driving read", () -> ((ToggleButton) fatigue.findViewById(R.id.tb_volume)).isChecked());
        Host.click(fatigue, R.id.tb_volume);
        Host.click(fatigue, R.id.btn_commit);
        Host.waitFor("fatigue driving stored", fatigue::isFinishing);
        assertEquals(0, entry(905, 0).getIntValue("volumeEnable"));
        assertEquals(1, entry(905, 1).getIntValue("volumeEnable"));
        dba.finish();

        // BSD's left side: its area shows in the calibration screen; its voice switch off, OK
        Host.click(setting, R.id.rl_bsd);
        BSDSettingActivity bsd = open(BSDSettingActivity.class);
        Host.click(bsd, R.id.rl_left);
        // The left side's speed reads 60 and its calibration area row is visible; the area screen
        // opens and is finished by the test.
        final BSDSubSettingActivity left = open(BSDSubSettingActivity.class);
        Host.waitFor("the left side read", () -> "60".equals(((TextView) left.findViewById(R.id.tv_speed)).getText().toString()));
        assertEquals(View.VISIBLE, left.findViewById(R.id.rl_calibration_area).getVisibility());
        Host.click(left, R.id.rl_calibration_area);
        BSDCalibrationAreaActivity area = open(BSDCalibrationAreaActivity.class);
        assertFalse(area.isFinishing());
        area.finish();
        Host.click(left, R.id.tb_volume);
        Host.click(left, R.id.btn_commit);
        Host.waitFor("the left side stored", () -> entry(920, 0).getIntValue("volumeEnable") == 0);
        // The area array still holds one element after the voice change, and type 1 keeps its
        // volume on.
        assertEquals(1, entry(920, 0).getJSONArray("area").size());
        assertEquals(1, entry(920, 1).getIntValue("volumeEnable"));
        left.finish();
        bsd.finish();

        // parking mode turned on
        Host.click(setting, R.id.rl_parking_surveillance);
        ParkingSurveillanceSettingActivity parking = open(ParkingSurveillanceSettingActivity.class);
        ToggleButton monitor = parking.findViewById(R.id.tb_park_monitor);
        // Waits until the toggle's parent row shows before reading the toggle's state.
        Host.waitFor("the parking row", () -> ((View) monitor.getParent()).getVisibility() == View.VISIBLE);
        assertFalse(monitor.isChecked());
        Host.click(parking, R.id.tb_park_monitor);
        Host.waitFor("parking mode on", () -> "1".equals(String.valueOf(Host.camera.setting("parkingSurveillance"))));
        parking.finish();
        Host.click(setting, R.id.rl_parking_surveillance);
        final ParkingSurveillanceSettingActivity parkingAgain = open(ParkingSurveillanceSettingActivity.class);
        Host.waitFor("parking mode read back on", () -> ((ToggleButton) parkingAgain.findViewById(R.id.tb_park_monitor)).isChecked());

        // its voltage level changed from the camera's list, and so it reads back
        TextView voltage = parkingAgain.findViewById(R.id.tv_parking_surveillance_voltage);
        assertEquals("12V", voltage.getText().toString());
        Host.click(parkingAgain, R.id.rl_parking_surveillance_voltage);
        ParamsListActivity levels = open(ParamsListActivity.class);
        ((ListView) levels.findViewById(R.id.lv_param)).performItemClick(null, 2, 0);
        Host.waitFor("the voltage set", levels::isFinishing);
        assertEquals("2", String.valueOf(Host.camera.setting("parkingSurveillanceVoltage")));
        parkingAgain.finish();
        Host.click(setting, R.id.rl_parking_surveillance);
        final ParkingSurveillanceSettingActivity parkingThird = open(ParkingSurveillanceSettingActivity.class);
        Host.waitFor("the voltage read back", () -> "12.4V".equals(((TextView) parkingThird.findViewById(R.id.tv_parking_surveillance_voltage)).getText().toString()));
        parkingThird.finish();

        // reboot: the camera drops the connection once it has answered
        Host.click(setting, R.id.rl_reboot);
        Host.confirm();
        Host.waitFor("the camera rebooting", () -> Host.camera.reboots() == 1);
        assertTrue(setting.isFinishing());
    }

    /**
     * The user taps the bar where it stands for the progress.
     */
    private static void tap(SeekBar bar, int progress) {
        // x is the left padding plus the track width scaled by progress over max. For example,
        // width 600, no padding, max 10 and progress 8 give x 480. y is mid-height. Down and up
        // land on one spot 100 ms apart, then a 100 ms idle follows.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * progress / (float) bar.getMax();
        float y = bar.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, x, y, 0));
        Host.idle(100);
    }

    /**
     * The camera's entry of one warning type in an intelligent function's settings.
     */
    private static JSONObject entry(int getMsgId, int type) {
        // Scans info in order and returns the first object whose type equals type; when none
        // matches, it throws AssertionError naming the type and the id.
        JSONArray info = Host.camera.params(getMsgId).getJSONArray("info");
        for (int i = 0; i < info.size(); i++) {
            if (info.getJSONObject(i).getIntValue("type") == type) {
                return info.getJSONObject(i);
            }
        }
        throw new AssertionError("no entry of type " + type + " in " + getMsgId);
    }

    private static <T extends android.app.Activity> T open(Class<T> type) {
        // Host.next supplies the newly started screen, and the 300 ms idle lets its start-up run
        // before any click or read.
        T activity = Host.next(type);
        Host.idle(300);
        return activity;
    }
}
