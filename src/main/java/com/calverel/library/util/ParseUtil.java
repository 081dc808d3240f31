package com.calverel.library.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Byte, hex and time conversions for the device protocol. Integers are four bytes, high byte first.
 */
public class ParseUtil {

    private static final char[] HEX_CHAR = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Two lower-case hex digits per byte; null for a null or empty array.
     */
    public static String bytesToHexString(byte[] src) {
        if (src == null || src.length == 0) {
            return null;
        }
        char[] buf = new char[src.length * 2];
        for (int i = 0; i < src.length; i++) {
            buf[i * 2] = HEX_CHAR[(src[i] >> 4) & 0x0f];
            buf[i * 2 + 1] = HEX_CHAR[src[i] & 0x0f];
        }
        return new String(buf);
    }

    /**
     * Reverse of bytesToHexString, either case; null for null, empty, odd-length or non-hex text.
     */
    public static byte[] hexStrToBytes(String hex) {
        if (hex == null || hex.length() == 0 || hex.length() % 2 != 0) {
            return null;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(hex.charAt(i * 2), 16);
            int low = Character.digit(hex.charAt(i * 2 + 1), 16);
            if (high < 0 || low < 0) {
                return null;
            }
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }

    public static byte[] intToByteArray(int value) {
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    /**
     * Reads the four bytes at offset as one int.
     */
    public static int byteArrayToInt(byte[] bytes, int offset) {
        return ((bytes[offset] & 0xff) << 24) | ((bytes[offset + 1] & 0xff) << 16)
                | ((bytes[offset + 2] & 0xff) << 8) | (bytes[offset + 3] & 0xff);
    }

    /**
     * Seconds from startTime to endTime, both "yyyy-MM-dd HH:mm:ss"; 0 if either does not parse.
     */
    public static int getDurationByTimes(String startTime, String endTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {
            return (int) ((sdf.parse(endTime).getTime() - sdf.parse(startTime).getTime()) / 1000);
        } catch (ParseException e) {
            CalverelLog.errorLog(ParseUtil.class.getSimpleName(), e.getMessage());
            return 0;
        }
    }
}
