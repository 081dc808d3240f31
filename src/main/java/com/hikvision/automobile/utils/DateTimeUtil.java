/*
 * Converts between Date or epoch millis and fixed text patterns, builds time-stamped file names,
 * and reports the current time, UTC time and time zone offset as text. The parsing helpers never
 * throw: a bad string is logged and replaced by the current time. getZones reads the zone list
 * from the timezones XML resource into maps keyed by id, display name and gmt. getTimeZoneList
 * joins those into display strings, chosen by the app language flag.
 */
package com.hikvision.automobile.utils;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.text.format.DateFormat;

import com.hikvision.automobile.R;
import com.hikvision.automobile.constant.GlobalConfiguration;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 时间值转换类
 */
public class DateTimeUtil {
    private final static String KEY_TIMEZONE = "timezone";
    private final static String KEY_ID = "id";
    /**
     * Map key for the display name text. getTimeZoneList reads it back through this same constant.
     */
    private final static String KEY_DISPLAYNAME = "mAdapter";
    /**
     * Also used as the zone ID in getUTCTime2.
     */
    public final static String KEY_GMT = "gmt";
    private final static String TAG = DateTimeUtil.class.getSimpleName();
    /**
     * Patterns use the default locale. On any parse failure, including null input, the current
     * time is returned, so callers cannot tell a bad string from now.
     */
    public static Date getDateByYYYYMM(String strTime){

        SimpleDateFormat dateTimeFormatter = new SimpleDateFormat(
                "yyyy-MM", Locale.getDefault());
        Date date;
        try{
            date=dateTimeFormatter.parse(strTime);
        }catch (Exception e){
            HikLog.errorLog(TAG,"getDateByYYYYMM error with " + e.getMessage());
            date =new Date();
        }
        return date;
    }
    public static Date getDateByYYYYMMDD(String strTime){
        SimpleDateFormat dateTimeFormatter;
        dateTimeFormatter = new SimpleDateFormat(
                "yyyy-MM-dd", Locale.getDefault());
        Date date ;
        try{
            date=dateTimeFormatter.parse(strTime);
        }catch (Exception e){
            HikLog.errorLog(TAG,"getDateByYYYYMMDD error with " + e.getMessage());
            date =new Date();
        }
        return date;
    }

    public static Date getDateByYYYYMMDDHHMMSS(String strTime){

        SimpleDateFormat dateTimeFormatter;
        dateTimeFormatter = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date ;
        try{
            date=dateTimeFormatter.parse(strTime);
        }catch (Exception e){
            HikLog.errorLog(TAG,"getDateByYYYYMMDDHHMMSS error with " + e.getMessage());
            date =new Date();
        }
        return date;
    }

    /**
     * Milliseconds since the epoch. A bad string gives the current time through the parser above.
     */
    public static long getTimeByYYYYMMDDHHMMSS(String strTime){
        return getDateByYYYYMMDDHHMMSS(strTime).getTime();
    }

    public static String getYYYYMMByDate(Date date){
        SimpleDateFormat dateTimeFormatter = new SimpleDateFormat(
                "yyyy-MM", Locale.getDefault());
        return dateTimeFormatter.format(date);
    }


    public static String getYYYYMMDDByDate(Date date) {

        SimpleDateFormat dateTimeFormatter = new SimpleDateFormat(
                "yyyy-MM-dd", Locale.getDefault());
        return dateTimeFormatter.format(date);
    }

    public static String getYYYYMMDDHHMMSSByDate(Date date) {

        SimpleDateFormat dateTimeFormatter = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return dateTimeFormatter.format(date);
    }

    public static String getYYYYMMDDHHMMSSByTime(long time){
        return getYYYYMMDDHHMMSSByDate(new Date(time));
    }

    /**
     * 获取现在时间
     *
     * @return返回字符串格式 yyyy-MM-dd HH:mm:ss
     */

    public static String getNowTime() {
        Calendar cal = Calendar.getInstance(Locale.getDefault());

        return DateFormat.format("yyyy-MM-dd HH:mm:ss", cal).toString();
    }

    /**
     * 获取现在日期
     *
     * @return返回字符串格式 yyyy-MM-dd
     */

    public static String getToday() {
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        return DateFormat.format("yyyy-MM-dd", cal).toString();
    }
    /**
     * 根据时间获取文件名字
     *
     * @return 默认文件名
     */

    public static String getDateTimeFileName(String prefix, Date date,String suffix) {
        // The pattern goes down to milliseconds, and the current epoch millis is appended as well.
        // Two names built from the same date therefore still differ unless both are made in the
        // same millisecond.
        SimpleDateFormat dateTimeFormatter = new SimpleDateFormat(
                "yyyyMMdd_HHmmssSSS", Locale.getDefault());
        return prefix + dateTimeFormatter.format(date) + "_" + System.currentTimeMillis() + suffix;
    }

    /**
     * 获得UTC时间，输出格式为 yyyy-MM-dd HH:mm:ss
     */
    public static String getUTCTime() {



        //1、取得本地时间：
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        //2、取得时间偏移量：
        int zoneOffset = cal.get(java.util.Calendar.ZONE_OFFSET);
        //3、取得夏令时差：
        int dstOffset = cal.get(java.util.Calendar.DST_OFFSET);
        //4、从本地时间里扣除这些差量，即可以取得UTC时间：
        cal.add(java.util.Calendar.MILLISECOND, -(zoneOffset + dstOffset));
        // The calendar has already been shifted back by the zone and DST offsets. For example, a
        // +8 hour zone without DST subtracts 28800000 ms, so 12:00 local prints as 04:00.
        return DateFormat.format("yyyy-MM-dd HH:mm:ss", cal).toString();
    }

    /**
     * 获得UTC时间，输出格式为 yyyy-MM-dd HH:mm:ss
     */
    public static String getUTCTime2() {
        // Same output as getUTCTime, but it formats the current time in the GMT zone instead of
        // shifting a calendar.
        SimpleDateFormat dateTimeFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        // Resolves to GMT: TimeZone.getTimeZone also falls back to GMT for any ID it does not
        // recognise.
        TimeZone timeZone = TimeZone.getTimeZone(KEY_GMT);
        dateTimeFormatter.setTimeZone(timeZone);

        return dateTimeFormatter.format(new Date());
    }

    /**
     * 获取时区显示列表（中文时显示名称，否则显示id）
     */
    public static ArrayList<String> getTimeZoneList(Context context){
        List<HashMap<String,Object>> mDataMap = getZones(context);

        ArrayList<String> mData = new ArrayList<String>();
        for(int i = 0; i < mDataMap.size(); i ++){
            // The Chinese UI pairs the gmt value with the display name, and other languages pair
            // it with the zone id, each as "gmt,name".
            if(GlobalConfiguration.sIsCN){
                mData.add(mDataMap.get(i).get(KEY_GMT)+","+mDataMap.get(i).get(KEY_DISPLAYNAME));
            }else {
                mData.add(mDataMap.get(i).get(KEY_GMT) + "," + mDataMap.get(i).get(KEY_ID));
            }
        }
        return mData;
    }

    /**
     * 取得时区列表
     */
    public static List<HashMap<String, Object>> getZones(Context context) {
        XmlResourceParser xrp = null;
        List<HashMap<String, Object>> myData = new ArrayList<HashMap<String, Object>>();
        try {
            xrp = context.getResources().getXml(R.xml.timezones);

            // Skips to the root element's start tag and then one event past it, so the loop below
            // walks the root's children.
            while (xrp.next() != XmlResourceParser.START_TAG)
                continue;
            xrp.next();
            // Stops at the root's end tag. Each pass moves to the next start tag and returns early
            // at end of document.
            while (xrp.getEventType() != XmlResourceParser.END_TAG) {
                while (xrp.getEventType() != XmlResourceParser.START_TAG) {
                    if (xrp.getEventType() == XmlResourceParser.END_DOCUMENT) {
                        return myData;
                    }
                    xrp.next();
                }

                // Only timezone elements are kept. The first attribute becomes id, the second
                // becomes gmt, and the element text becomes the display name, so attribute order
                // in the XML matters.
                if (xrp.getName().equals(KEY_TIMEZONE)) {
                    // 时区
                    String id = xrp.getAttributeValue(0);
                    // gmt
                    String gmt =  xrp.getAttributeValue(1);
                    // 名字
                    String displayName = xrp.nextText();

                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put(KEY_ID, id);
                    map.put(KEY_DISPLAYNAME, displayName);
                    map.put(KEY_GMT, gmt);

                    myData.add(map);
                }
                // Moves to the current element's end tag and then one event past it, ready for the
                // next sibling.
                while (xrp.getEventType() != XmlResourceParser.END_TAG) {
                    xrp.next();
                }
                xrp.next();
            }
        } catch (XmlPullParserException xppe) {
            // Parse and read errors are logged, and the zones gathered so far are returned.
            HikLog.errorLog(TAG, "Ill-formatted timezones.xml file");
        } catch (IOException ioe) {
            HikLog.errorLog(TAG, "Unable to read timezones.xml file");
        } finally {
            // Runs on every path, including the early return at end of document.
            if (xrp != null)
                xrp.close();
        }
        return myData;
    }

    /**
     * 获得当前时区
     */
    public static String getTimeZone(boolean dst) {
        // With dst true, the offset in effect now is used, including daylight saving. With false,
        // the standard offset is used.
        TimeZone tz = TimeZone.getDefault();
        int offset = 0;
        if (dst) {
            offset = tz.getOffset(System.currentTimeMillis()) / 60000;
        } else {
            offset = tz.getRawOffset() / 60000;
        }
        boolean negative = offset < 0;
        if (negative)
            offset = -offset;
        // Builds "GMT", a sign, zero-padded hours and the minutes. For example, a raw offset of
        // 19800000 ms is 330 minutes: hours "5" is padded to "05" and minutes are 30, giving
        // GMT+05:30.
        StringBuffer buf = new StringBuffer(9);
        buf.append("GMT");
        buf.append(negative ? '-' : '+');
        String hours = Integer.toString(offset / 60);
        for (int i = 0; i < (2 - hours.length()); i++) {
            buf.append('0');
        }
        buf.append(hours);
        buf.append(':');
        String minutes = Integer.toString(offset % 60);
        buf.append(minutes);
        for (int i = 0; i < (2 - minutes.length()); i++) {
            buf.append('0');
        }
        return buf.toString();
    }

}
