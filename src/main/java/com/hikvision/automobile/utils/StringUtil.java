/*
 * Static helpers for parsing and formatting text: integer parsing with a fallback of 0, second
 * counts shown as clock text, byte arrays as upper-case hex, dotted version comparison, masking of
 * mobile and ID numbers, and half-up decimal rounding. No method keeps state. str2Int and
 * isVersionBigger log parse failures through HikLog and return a default value, while the other
 * methods let bad input such as null throw.
 */
package com.hikvision.automobile.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Locale;
import java.util.regex.Pattern;

public class StringUtil {

    private static final String TAG = StringUtil.class.getSimpleName();

    /**
     * string to int
     *
     * @param str the string
     * @return int value
     */
    public static int str2Int(String str) {
        // Null or empty input, unparsable text and values outside int range such as "3000000000"
        // all give 0, so a result of 0 cannot tell a real zero from a failure.
        int result = 0;

        if (TextUtils.isEmpty(str)) {
            return result;
        }

        try {
            result = Integer.parseInt(str);
        } catch (NumberFormatException ex) {
            HikLog.errorLog(TAG, "conver to int error: str is " + str);
        }

        return result;
    }

    /**
     * 秒转换为 HH:mm:ss 格式
     */
    public static String formatLongToTimeStr(Long seconds) {
        int hour = 0;
        int minute = 0;
        // seconds must be non-null, and intValue keeps only the low 32 bits of the long. Example:
        // 3725 gives minute 62 and second 5, then hour 1 and minute 2, so "01:02:05". Hours have
        // no upper limit and "00" only sets a minimum width, so 360000 gives "100:00:00".
        int second = seconds.intValue();
        if (second < 0) {
            second = 0;
        }
        if (second >= 60) {
            minute = second / 60;
            second = second % 60;
        }
        if (minute >= 60) {
            hour = minute / 60;
            minute = minute % 60;
        }

        DecimalFormat format = new DecimalFormat("00");
        return format.format(hour) + ":" + format.format(minute) + ":" + format.format(second);
    }

    public static String formatSecondsToMinutesSeconds(Long seconds) {
        int minute = 0;
        int second = seconds.intValue();
        if (second < 0) {
            second = 0;
        }
        if (second >= 60) {
            minute = second / 60;
            second = second % 60;
        }
        // Whole hours are dropped rather than carried: 3725 seconds gives 62 minutes, which wraps
        // to 2, so the result is "02:05".
        if (minute >= 60) {
            minute = minute % 60;
        }

        DecimalFormat format = new DecimalFormat("00");
        return format.format(minute) + ":" + format.format(second);
    }

    public static String bytes2HexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte aByte : bytes) {
            // Masking with 0xFF turns the signed byte into 0..255 so negative bytes do not become
            // sign-extended hex. Single digits are padded, so {-1, 10} gives "FF0A" and an empty
            // array gives "".
            int val = (aByte & 0XFF);
            String str = Integer.toHexString(val);
            if (str.length() == 1) {
                str = "0" + str;
            }
            sb.append(str.toUpperCase(Locale.US));

        }
        return sb.toString();
    }

    //判断是否为整数
    public static boolean isInteger(String str) {
        // Accepts an optional + or - followed by at least one digit, with no length or range
        // limit. "-00123" and a 30-digit string both match, "+" and "" do not, and null throws.
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]+$");
        return pattern.matcher(str).matches();
    }

    /**
     * 比较两个版本号
     * @param version1
     * @param version2
     * @return true, version1 > version2, 否则false。
     */
    public static boolean isVersionBigger(String version1,String version2) {
        try {
            String ver1,ver2;
            // Every V or v is removed before the split on dots, and at most the first three
            // numeric parts are compared in order. "V1.2.3" against "v1.2.1" is true. Equal
            // versions, a difference only in a fourth part, or one side running out of parts while
            // still equal (1.2.3 against 1.2) all give false, and so do non-numeric parts, empty
            // strings and null, which end in the catch.
            ver1 = version1.replaceAll("V","").replaceAll("v","");
            ver2 = version2.replaceAll("V","").replaceAll("v","");
            String[] verArry1 = ver1.split("\\.");
            String[] verArry2 = ver2.split("\\.");
            if ((verArry1.length>0) && (verArry2.length>0)) {
                int num11 = Integer.parseInt(verArry1[0]);
                int num21 = Integer.parseInt(verArry2[0]);
                if (num11 > num21) {
                    return true;
                } else if (num11 < num21) {
                    return false;
                } else {
                    if (verArry1.length > 1 && (verArry2.length > 1)) {
                        int num12 = Integer.parseInt(verArry1[1]);
                        int num22 = Integer.parseInt(verArry2[1]);
                        if (num12 > num22) {
                            return true;
                        } else if (num12 < num22) {
                            return false;
                        } else {
                            if (verArry1.length > 2 && (verArry2.length > 2)) {
                                int num13 = Integer.parseInt(verArry1[2]);
                                int num23 = Integer.parseInt(verArry2[2]);
                                if (num13 > num23) {
                                    return true;
                                } else if (num13 < num23) {
                                    return false;
                                } else {
                                    return false;
                                }
                            } else {
                                return false;
                            }
                        }
                    } else {
                        return false;
                    }
                }
            } else {
                return false;
            }
        } catch (Exception ex) {
            HikLog.errorLog(TAG, ex.getMessage());
            return false;
        }
    }

    /**
     * 隐藏手机号中间位
     * */

    public static String getHiddenMobileNum(String mobileNum) {
        // Only an 11-character string is masked: characters 3 to 6 become asterisks, so
        // "13812345678" becomes "138****5678". Any other length comes back unchanged.
        if (mobileNum.length() == 11) {
            return mobileNum.substring(0, 3) + "****" + mobileNum.substring(7);
        }
        return mobileNum;
    }

    /**
     * 隐藏身份证中间位
     */
    public static String getHiddenIdNum(String idNum) {
        // Unlike the mobile variant, a wrong length returns an empty string. Otherwise the first
        // six and last four characters are kept around eight asterisks.
        if (idNum.length() != 18) {
            return "";
        }
        return idNum.substring(0, 6) + "********" + idNum.substring(14);
    }

    /**
     * 解析异常类型，是否表示空间不足
     */
    public static boolean isNoSpaceException(String exception) {
        if (TextUtils.isEmpty(exception)) {
            return false;
        }
        // The match is case-sensitive and can be anywhere in the message.
        return exception.contains("No space");
    }

    public static String formatDoubleString(double doubleVal, int scal){
        // BigDecimal.valueOf starts from the double's shortest decimal text, so 2.345 at scale 2
        // rounds half up to "2.35" instead of following its slightly smaller binary value.
        return String.valueOf(BigDecimal.valueOf(doubleVal).setScale(scal, BigDecimal.ROUND_HALF_UP));
    }
}
