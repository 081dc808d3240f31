package com.hikvision.automobile.utils;

import android.support.annotation.Nullable;
import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The Java AES of earlier versions, kept to read Wi-Fi passwords they stored: AES/ECB/PKCS5Padding
 * with a hex key, Base64 ciphertext. The native AESUtils has replaced it for everything new.
 */
public class AESUtil {

    public static final String TAG = AESUtil.class.getSimpleName();

    private AESUtil() {
    }

    /**
     * @return the text, or null when the key does not open the data
     */
    @Nullable
    public static String decrypt(String key, String encrypted) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(hexToBytes(key), "AES"));
            byte[] text = cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP));
            return new String(text, Charset.forName("UTF-8"));
        } catch (Exception e) {
            HikLog.errorLog(TAG, "decrypt " + e.toString());
            return null;
        }
    }

    private static byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
