/*
 * Wraps a native library's encrypt and decrypt routines with string helpers. Encryption turns the
 * hex key into bytes, passes the text to native code and Base64-encodes the returned bytes.
 * Decryption Base64-decodes first, then trims trailing zero bytes before building a UTF-8 or
 * GB2312 string. A null result from native code becomes a null return.
 */
package com.hikvision.encryptelibrary;

import java.nio.charset.Charset;

public class AESUtils {
    static {
        // The library loads once, when the class initializes; if loading fails, initializing the
        // class fails too.
        System.loadLibrary("AESUtils");
    }

    public static final String TAG = "AES";

    private static native byte[] AESEncrypt(String src, int orgBufferLen, int orgTextLen, int desBufferLen, byte[] dKey);

    private static native byte[] AESDecrypt(byte[] src, int srcLen, int orgBufferLen, int desBufferLen, byte[] dKey);

    private static native byte[] AESEncryptGB2312(byte[] src, int orgBufferLen, int orgTextLen, int desBufferLen, byte[] dKey);


    public static String AESEncrypt(String text, String key) {
        byte[] bytes = hexToBytes(key);
        // Both native buffer lengths are fixed at 1024.
        byte[] results = AESEncrypt(text, 1024, text.length(), 1024, bytes);
        return results == null ? null : Base64Utils.encode(results);
    }

    public static String AESEncryptGB2312(String text, String key) {
        byte[] bytes = hexToBytes(key);
        // Here the text length is the byte count of the GB2312 encoding, which encodes the text a
        // second time.
        byte[] results = AESEncryptGB2312(text.getBytes(Charset.forName("GB2312")), 1024, text.getBytes(Charset.forName("GB2312")).length, 1024, bytes);
        return results == null ? null : Base64Utils.encode(results);
    }


    public static String AESDecrypt(String text, String key) {
        byte[] bytes = Base64Utils.decode(text);
        // Without a size argument the output buffer length is 1024 * 10; the overloads taking
        // buffSize or buffLen let callers choose another.
        byte[] results = AESDecrypt(bytes, bytes.length, 1024 * 10, 0, hexToBytes(key));
        return results == null ? null : new String(results, 0, getLastIndex(results), Charset
                .forName("UTF-8"));
    }

    public static String AESDecrypt(String text, String key, int buffSize) {
        byte[] bytes = Base64Utils.decode(text);
        byte[] results = AESDecrypt(bytes, bytes.length, buffSize, 0, hexToBytes(key));
        return results == null ? null : new String(results, 0, getLastIndex(results), Charset
                .forName("UTF-8"));
    }


    public static String AESDecryptGB2312(String text, String key) {
        byte[] bytes = Base64Utils.decode(text);
        byte[] results = AESDecrypt(bytes, bytes.length, 1024 * 10, 0, hexToBytes(key));
        return results == null ? null : new String(results, 0, getLastIndex(results), Charset
                .forName("GB2312"));
    }

    public static String AESDecryptGB2312(String text, String key, int buffLen) {
        byte[] bytes = Base64Utils.decode(text);
        byte[] results = AESDecrypt(bytes, bytes.length, buffLen, 0, hexToBytes(key));
        return results == null ? null : new String(results, 0, getLastIndex(results), Charset
                .forName("GB2312"));
    }

    /**
     * Each byte becomes two lowercase hex digits; a negative byte is shifted up by 256 first, so
     * (byte) -1 becomes 255 and prints as "ff".
     */
    public static String bytesToHex(byte[] bytes) {
        char[] buf = new char[bytes.length * 2];

        int index = 0;
        for (byte b : bytes) {
            int c;
            if (b < 0) {
                c = 256 + b;
            } else {
                c = b;
            }

            buf[index++] = HEX_CHAR[c / 16];
            buf[index++] = HEX_CHAR[c % 16];
        }

        return new String(buf);
    }

    /**
     * Reads two hex digits per byte, so "0aff" gives {10, -1}. A null or blank string gives an
     * empty array, an odd trailing digit is ignored, and a non-hex pair throws
     * NumberFormatException.
     */
    public static byte[] hexToBytes(String hex) {
        if (hex == null || hex.trim().equals("")) {
            return new byte[0];
        }

        byte[] bytes = new byte[hex.length() / 2];
        int i;

        for (i = 0; i < hex.length() / 2; i++) {
            bytes[i] = (byte) (Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16));
        }
        return bytes;
    }


    /**
     * Returns the length without trailing zero bytes, so {65, 66, 0, 0} gives 2 and an all-zero
     * array gives 0.
     */
    private static int getLastIndex(byte[] bytes) {
        //因为bytes此时的读是连续的，读到0后就可以不用读了
        int i = bytes.length - 1;
        while (i >= 0 && bytes[i] == 0) {
            i--;
        }
        return i + 1;
    }

    private static final char[] HEX_CHAR = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};


}
