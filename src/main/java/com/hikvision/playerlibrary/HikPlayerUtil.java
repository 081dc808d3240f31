package com.hikvision.playerlibrary;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Byte and file helpers of the player library. Integers on the wire are four bytes, high byte
 * first, except where a method says little-endian.
 */
public class HikPlayerUtil {

    private static final String TAG = HikPlayerUtil.class.getSimpleName();

    private static final char[] HEX_CHAR = "0123456789abcdef".toCharArray();

    private HikPlayerUtil() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static byte[] intToByteArray(int value) {
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    /**
     * Reads the four bytes at offset as one int, high byte first.
     */
    public static int byteArrayToInt(byte[] bytes, int offset) {
        return ((bytes[offset] & 0xff) << 24) | ((bytes[offset + 1] & 0xff) << 16)
                | ((bytes[offset + 2] & 0xff) << 8) | (bytes[offset + 3] & 0xff);
    }

    /**
     * Reads the four bytes at offset as one int, low byte first.
     */
    public static int bytesToIntLittle(byte[] bytes, int offset) {
        return (bytes[offset] & 0xff) | ((bytes[offset + 1] & 0xff) << 8)
                | ((bytes[offset + 2] & 0xff) << 16) | ((bytes[offset + 3] & 0xff) << 24);
    }

    /**
     * Two lower-case hex digits per byte, for logs.
     */
    public static String bytesToHex(byte[] bytes) {
        char[] buf = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            buf[i * 2] = HEX_CHAR[(bytes[i] >> 4) & 0x0f];
            buf[i * 2 + 1] = HEX_CHAR[bytes[i] & 0x0f];
        }
        return new String(buf);
    }

    /**
     * Reverse of bytesToHex, either case; null for null, odd-length or non-hex text.
     */
    public static byte[] hexStrToBytes(String hex) {
        if (hex == null || hex.length() % 2 != 0) {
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

    /**
     * Makes an empty file at path, with its folders, in place of any file there. Returns false
     * if that fails.
     */
    public static boolean createNewFile(String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            HikPlayerLog.errorLog(TAG, "cannot create folder " + parent);
            return false;
        }
        if (file.exists() && !file.delete()) {
            HikPlayerLog.errorLog(TAG, "cannot delete " + path);
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            HikPlayerLog.errorLog(TAG, e.getMessage());
            return false;
        }
    }

    /**
     * Writes bytes to a new file at path. A failure is logged and leaves no complete file.
     */
    public static void bytesToFile(byte[] bytes, String path) {
        if (bytes == null || !createNewFile(path)) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(bytes);
        } catch (IOException e) {
            HikPlayerLog.errorLog(TAG, e.getMessage());
        }
    }
}
