package com.hikvision.encryptelibrary;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for the native library "AESUtils" behind {@link AESUtils} when the app runs under
 * Robolectric, where no native library loads. Its three native calls go to javax.crypto:
 * AES/CBC/PKCS5Padding with the key given (16, 24 or 32 bytes) and a random IV that leads the
 * cipher text. A call that fails (a key of another length, text that does not decrypt) returns
 * null, which AESUtils passes on. The buffer-size arguments only size the native buffers and are
 * not needed here. Registered for every run in src/test/resources/robolectric.properties.
 */
@Implements(value = AESUtils.class, isInAndroidSdk = false)
public class ShadowAESUtils {

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Replaces the class's static block: it loads the native library and fills HEX_CHAR, so only
     * the second part is done here.
     */
    @Implementation
    protected static void __staticInitializer__() throws ReflectiveOperationException {
        Field hexChar = AESUtils.class.getDeclaredField("HEX_CHAR");
        hexChar.setAccessible(true);
        hexChar.set(null, "0123456789abcdef".toCharArray());
    }

    @Implementation
    protected static byte[] AESEncrypt(String src, int orgBufferLen, int orgTextLen, int desBufferLen, byte[] dKey) {
        return encrypt(src.getBytes(StandardCharsets.UTF_8), dKey);
    }

    @Implementation
    protected static byte[] AESEncryptGB2312(byte[] src, int orgBufferLen, int orgTextLen, int desBufferLen, byte[] dKey) {
        return encrypt(src, dKey);
    }

    @Implementation
    protected static byte[] AESDecrypt(byte[] src, int srcLen, int orgBufferLen, int desBufferLen, byte[] dKey) {
        if (srcLen < 16) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(dKey, "AES"),
                    new IvParameterSpec(Arrays.copyOfRange(src, 0, 16)));
            return cipher.doFinal(src, 16, srcLen - 16);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    private static byte[] encrypt(byte[] plain, byte[] key) {
        try {
            byte[] iv = new byte[16];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(plain);
            byte[] out = Arrays.copyOf(iv, iv.length + body.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return out;
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }
}
