/*
 * Provides thin helpers over android.util.Base64 with NO_WRAP, so encoded output has no line
 * breaks. The String overloads of encodeBase64 and decodeBase64 use the platform default charset,
 * while decode(byte[]) reads the decoded bytes as UTF-8.
 */
package com.hikvision.encryptelibrary;

import android.util.Base64;

import java.nio.charset.Charset;

public class Base64Utils {


    public static byte[] encodeBase64(byte[] bytes) {
        return Base64.encode(bytes, Base64.NO_WRAP);
    }

    /**
     * 字符串编码为Base64字符串
     */
    public static String encodeBase64(String input) {
        return Base64.encodeToString(input.getBytes(), Base64.NO_WRAP);
    }

    /**
     * Base64解码
     */
    public static byte[] decodeBase64(byte[] data) {
        // On malformed input Android's decoder throws IllegalArgumentException, here and in the
        // other decoding helpers.
        return Base64.decode(data, Base64.NO_WRAP);
    }

    /**
     * Base64解码为字符串
     */
    public static String decodeBase64(String input) {
        return new String(Base64.decode(input, Base64.NO_WRAP));
    }


    /**
     * byte[]-->String
     */
    public static String decode(byte[] input) {
        return new String(Base64.decode(input, Base64.NO_WRAP), Charset.forName
                ("UTF-8"));
    }


    public static byte[] decode(String input) {
        return Base64.decode(input, Base64.NO_WRAP);
    }

    public static String encode(byte[] input) {
        return Base64.encodeToString(input, Base64.NO_WRAP);
    }
}
