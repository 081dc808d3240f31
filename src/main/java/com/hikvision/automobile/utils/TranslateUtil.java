/*
 * Maps raw setting keys and values to display text, and also provides dp/px conversion, a numeric
 * password transform and size formatting. translateToCN is one string switch: resolution strings
 * map to fixed literal labels, while option names and values load localized text from the given
 * Context's resources. The other methods are independent. Only dip2px and px2dip read state,
 * namely the screen density from the Context.
 */
package com.hikvision.automobile.utils;

import android.content.Context;

import com.hikvision.automobile.R;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;

public class TranslateUtil {

    /**
     * Null returns an empty string. mContext is used only by the resource-backed cases.
     */
    public static String translateToCN(String in, Context mContext) {
        String cn = in;
        if (null == in) {
            return "";
        }
        // Matching uses String.equals, so it is exact and case-sensitive. Unmatched input falls
        // through with cn still holding it, so an unknown key comes back unchanged.
        switch (in) {
            // Entries of the form width*height, a lower-case p frame rate and 16:9 get
            // untranslated labels named by the height plus P, except that 4096 wide is shown as 4K
            // and 720*576 as 4CIF.
            case "4096*2160 60p 16:9":// 下面是 video_standard类型
                cn = "4K@60fps";
                break;
            case "4096*2160 50p 16:9":
                cn = "4K@50fps";
                break;
            case "4096*2160 30p 16:9":
                cn = "4K@30fps";
                break;
            case "4096*2160 25p 16:9":
                cn = "4K@25fps";
                break;
            case "2560*1440 60p 16:9":
                cn = "1440P@60fps";
                break;
            case "2560*1440 50p 16:9":
                cn = "1440P@50fps";
                break;
            case "2560*1440 30p 16:9":
                cn = "1440P@30fps";
                break;
            case "2560*1440 25p 16:9":
                cn = "1440P@25fps";
                break;
            case "1920*1080 60p 16:9":
                cn = "1080P@60fps";
                break;
            case "1920*1080 50p 16:9":
                cn = "1080P@50fps";
                break;
            case "1920*1080 30p 16:9":
                cn = "1080P@30fps";
                break;
            case "1920*1080 25p 16:9":
                cn = "1080P@25fps";
                break;
            case "1280*720 60p 16:9":
                cn = "720P@60fps";
                break;
            case "1280*720 50p 16:9":
                cn = "720P@50fps";
                break;
            case "1280*720 30p 16:9":
                cn = "720P@30fps";
                break;
            case "1280*720 25p 16:9":
                cn = "720P@25fps";
                break;
            case "1920*1080 15p 16:9":
                cn = "1080P@15fps";
                break;
            case "1920*1080 10p 16:9":
                cn = "1080P@10fps";
                break;
            case "1920*1080 5p 16:9":
                cn = "1080P@5fps";
                break;
            case "1280*720 15p 16:9":
                cn = "720P@15fps";
                break;
            case "1280*720 10p 16:9":
                cn = "720P@10fps";
                break;
            case "1280*720 5p 16:9":
                cn = "720P@5fps";
                break;
            case "720*576 25p 16:9":
                cn = "4CIF@25fps";
                break;
            case "720*576 15p 16:9":
                cn = "4CIF@15fps";
                break;
            case "720*576 10p 16:9":
                cn = "4CIF@10fps";
                break;
            case "720*576 5p 16:9":
                cn = "4CIF@5fps";
                break;
            // A second spelling, with an x separator and an upper-case P, needs its own cases
            // because matching is exact. Its 1080 and 720 entries reuse the labels of the * forms.
            case "2304x1296 25P 16:9":
                cn = "1296P@25fps";
                break;
            case "2304x1296 30P 16:9":
                cn = "1296P@30fps";
                break;
            case "1920x1080 30P 16:9":
                cn = "1080P@30fps";
                break;
            case "1280x720 60P 16:9":
                cn = "720P@60fps";
                break;
            case "1280x720 30P 16:9":
                cn = "720P@30fps";
                break;
            case "1920x1080 25P 16:9":
                cn = "1080P@25fps";
                break;
            case "1280x720 50P 16:9":
                cn = "720P@50fps";
                break;
            case "1280x720 25P 16:9":
                cn = "720P@25fps";
                break;
            case "2304*1926 30p 16:9":
                cn = "1926P@30fps";
                break;
            case "1920*1280 60p 16:9":
                cn = "1280P@60fps";
                break;
            case "1920*1280 50p 16:9":
                cn = "1280P@50fps";
                break;
            case "1920*1280 25p 16:9":
                cn = "1280P@25fps";
                break;
            // From here on every case loads a string resource through mContext, so the text
            // follows the app's current locale.
            case "normal":  // 下面是video_quality类型
                cn = mContext.getString(R.string.video_quality_normal);
                break;
            case "fine":
                cn = mContext.getString(R.string.video_quality_fine);
                break;
            case "sfine":
                cn = mContext.getString(R.string.video_quality_sfine);
                break;
            // Generic on and off values shared by several settings.
            case "off":
                cn = mContext.getString(R.string.off);
                break;
            case "on":
                cn = mContext.getString(R.string.on);
                break;
            // Durations match only as these exact spelled-out forms, so any other amount is
            // returned raw.
            case "1minute":
                cn = mContext.getString(R.string.time_1m);
                break;
            case "2minute":
                cn = mContext.getString(R.string.time_2m);
                break;
            case "3minute":
                cn = mContext.getString(R.string.time_3m);
                break;
            case "5minute":
                cn = mContext.getString(R.string.time_5m);
                break;
            case "10minute":
                cn = mContext.getString(R.string.time_10m);
                break;
            case "20minute":
                cn = mContext.getString(R.string.time_20m);
                break;
            case "30minute":
                cn = mContext.getString(R.string.time_30m);
                break;
            case "60minute":
                cn = mContext.getString(R.string.time_60m);
                break;
            case "10second":
                cn = mContext.getString(R.string.time_10s);
                break;
            case "30second":
                cn = mContext.getString(R.string.time_30s);
                break;
            case "60second":
                cn = mContext.getString(R.string.time_60s);
                break;
            case "chinese_simple":
                cn = mContext.getString(R.string.language_chinese);
                break;
            case "english":
                cn = mContext.getString(R.string.language_english);
                break;
            // The top level is matched only under the key "hight" as written here.
            case "low":
                cn = mContext.getString(R.string.low);
                break;
            case "mid":
                cn = mContext.getString(R.string.middle);
                break;
            case "hight":
                cn = mContext.getString(R.string.high);
                break;
            // Setting-name keys start here. Many have a snake_case and a camelCase spelling that
            // fall through to the same resource, so either name gives identical text.
            case "language":
                cn = mContext.getString(R.string.language);
                break;
            case "poweroff_delay":
            case "shutdownDelay":
                cn = mContext.getString(R.string.poweroff_delay);
                break;
            case "car_plate_num":
            case "plateNumber":
                cn = mContext.getString(R.string.car_plate_num);
                break;
            case "date_time":
            case "dateTime":
                cn = mContext.getString(R.string.date_time);
                break;
            case "lcd_autopoweroff":
            case "LCDPoweroff":
                cn = mContext.getString(R.string.lcd_autopoweroff);
                break;
            case "train_info":
            case "trainInfo":
                cn = mContext.getString(R.string.train_info);
                break;
            case "wifi_auto_shutdown":
            case "wifiShutdown":
                cn = mContext.getString(R.string.wifi_auto_shutdown);
                break;
            case "video_resolution":
            case "resolution":
                cn = mContext.getString(R.string.video_resolution);
                break;
            case "video_aspectratio":
            case "aspectRatio":
                cn = mContext.getString(R.string.video_aspectratio);
                break;
            // Three different keys share one label resource.
            case "encode_mode":
            case "video_encodemode":
            case "encodeMode":
                cn = mContext.getString(R.string.video_encodemode);
                break;
            case "video_quality":
            case "videoQuality":
                cn = mContext.getString(R.string.video_quality);
                break;
            case "video_standard":
            case "videoFormat":
                cn = mContext.getString(R.string.video_standard);
                break;
            case "video_log_duration":
            case "clipDuration":
                cn = mContext.getString(R.string.video_log_duration);
                break;
            // Both keys keep their own spelling, which differs from the resource name.
            case "g_sensor_sensitity":
            case "gSensorSensitity":
                cn = mContext.getString(R.string.g_sensor_sensitivity);
                break;
            case "intelligent_detec":
                cn = mContext.getString(R.string.intelligent_detec);
                break;
            case "speed_limit_sign":
            case "speedLimitDetection":
                cn = mContext.getString(R.string.speed_limit_recognition);
                break;
            // The ampersand is part of the key and must appear in the input literally.
            case "FCW&LDW":
                cn = mContext.getString(R.string.FCW_LDW);
                break;
            case "locked":
                cn = mContext.getString(R.string.sd_card_locked);
                break;
            case "unlocked":
                cn = mContext.getString(R.string.sd_card_unlocked);
                break;
            case "nonsupport":
                cn = mContext.getString(R.string.sd_card_nonsupport);
                break;
            // The buffer level is part of the key, and only 0, 5 and 10 are mapped.
            case "play_buffer_0":
                cn = mContext.getString(R.string.play_buffer_0);
                break;
            case "play_buffer_5":
                cn = mContext.getString(R.string.play_buffer_5);
                break;
            case "play_buffer_10":
                cn = mContext.getString(R.string.play_buffer_10);
                break;
            case "adas_mode":
                cn = mContext.getString(R.string.adas_mode);
                break;
            case "alldaytime":
                cn = mContext.getString(R.string.all_day_mode);
                break;
            case "daytime":
                cn = mContext.getString(R.string.day_mode);
                break;
            case "nighttime":
                cn = mContext.getString(R.string.night_mode);
                break;
            case "screenSaverTime":
                cn = mContext.getString(R.string.screen_save);
                break;
            case "standbyScreen":
                cn = mContext.getString(R.string.standby_screen);
                break;
            case "livePreview":
                cn = mContext.getString(R.string.standby_screen_live_preview);
                break;
            case "screenSaver":
                cn = mContext.getString(R.string.standby_screen_screen_saver);
                break;
            case "screenOff":
                cn = mContext.getString(R.string.standby_screen_screen_off);
                break;
            case "parkingSurveillanceVoltage":
                cn = mContext.getString(R.string.parking_surveillance_voltage);
                break;
            case "units":
                cn = mContext.getString(R.string.unit_type);
                break;
            case "metric":
                cn = mContext.getString(R.string.unit_metric);
                break;
            case "imperial":
                cn = mContext.getString(R.string.unit_imperial);
                break;
            case "parkingSurveillanceMode":
                cn = mContext.getString(R.string.parking_surveillance_mode);
                break;
            case "motion_detect":
                cn = mContext.getString(R.string.parking_surveillance_mode_motion_detect);
                break;
            case "time_lapse":
                cn = mContext.getString(R.string.parking_surveillance_mode_time_lapse);
                break;
        }

        return cn;
    }

    /**
     *  根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dipValue) {
        // Adding 0.5 before the int cast rounds non-negative results to the nearest whole number:
        // 10.3 dp at density 2.0 is 20.6, plus 0.5 gives 21.1, so 21 px.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        // Same rounding in the other direction: 25 px at density 1.5 is about 16.67, plus 0.5
        // truncates to 17 dp.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }


    /**
     * 用户登录密码加密
     */
    public static String psdEncrypt(String psd) {

        // psd must be a base-10 integer string, or the BigInteger constructor throws
        // NumberFormatException. The value is bitwise-negated, XORed with the fixed 32-bit
        // constant and then cut to a long.
        BigInteger bi1 = new BigInteger("EA280B59",16);
        BigInteger bi2 = new BigInteger(psd,10);
        BigInteger l = bi2.not();
        BigInteger bi3 = l.xor(bi1);
        // For non-negative input that fits in a long, NOT gives a negative value and the XOR with
        // the positive constant keeps it negative. Long.toHexString therefore returns all 16 hex
        // digits, and the eight taken below, the low 32 bits, are present.
        long value = bi3.longValue();
        final String pwd = Long.toHexString(value);
        // 取十六进制结果的最后四个字节，每个字节转为三位十进制后按高位在前拼接
        int num1 = Integer.parseInt(pwd.substring(pwd.length() - 2, pwd.length()), 16);
        int num2 = Integer.parseInt(pwd.substring(pwd.length() - 4, pwd.length() - 2), 16);
        int num3 = Integer.parseInt(pwd.substring(pwd.length() - 6, pwd.length() - 4), 16);
        int num4 = Integer.parseInt(pwd.substring(pwd.length() - 8, pwd.length() - 6), 16);
        // Each byte is 0..255, so every padded group is exactly three digits and the result is
        // twelve digits.
        return appendZero(num4) + appendZero(num3) + appendZero(num2) + appendZero(num1);
    }

    public static String appendZero(int num) {

        // Pads to at least three digits: 7 gives "007" and 45 gives "045". Values with three or
        // more digits are returned as they are.
        String result = String.valueOf(num);
        switch (result.length()) {
            case 1:
                result = "00" + result;
                break;
            case 2:
                result = "0" + result;
                break;
            default:
        }

        return result;
    }

    public static String getSizeInMB(long size) {
        // Divides by 1,048,576. Going through String.valueOf makes BigDecimal start from the
        // double's shortest decimal text, which is then rounded half up to two places, so
        // 1,572,864 bytes gives "1.50".
        double dv = size / (1024.0 * 1024.0);
        String dvs = String.valueOf(dv);
        BigDecimal bd = new BigDecimal(dvs);
        return String.valueOf(bd.setScale(2, BigDecimal.ROUND_HALF_UP));
    }

    /**
     * 将MB转换为GB字符串
     */
    public static String MBToGB(int m){
        // The pattern forces two decimals and at least one integer digit, so 1536 gives "1.50GB"
        // and 0 gives "0.00GB". DecimalFormat rounds half-even and uses the default locale's
        // decimal separator.
        DecimalFormat df = new DecimalFormat("##0.00");
        String result = df.format((float)m / 1024);
       return result + "GB";
    }
}
