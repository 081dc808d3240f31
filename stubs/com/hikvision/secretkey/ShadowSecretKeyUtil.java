package com.hikvision.secretkey;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;

/**
 * Stands in for the native library "SecretKey" behind {@link SecretKeyUtil} when the app runs under
 * Robolectric, where no native library loads. It holds none of the library's keys: an RSA key pair
 * and two AES keys are made at random the first time they are asked for and kept for the rest of
 * the run, which plays one install of the app. RSA keys are Base64 (X.509 public, PKCS#8 private),
 * AES keys 32 random bytes as hex, the forms AESUtils and StartSessionBO read.
 * Registered for every run in src/test/resources/robolectric.properties.
 */
@Implements(value = SecretKeyUtil.class, isInAndroidSdk = false)
public class ShadowSecretKeyUtil {

    private static final SecureRandom RANDOM = new SecureRandom();

    private static KeyPair sRsaKeyPair;
    private static String sAesKey;
    private static String sAesPublicKey;

    /**
     * Replaces the class's static block, which loads the native library.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static synchronized String getAESKey() {
        if (sAesKey == null) {
            sAesKey = randomAesKey();
        }
        return sAesKey;
    }

    @Implementation
    protected static synchronized String getAESPublicKey() {
        if (sAesPublicKey == null) {
            sAesPublicKey = randomAesKey();
        }
        return sAesPublicKey;
    }

    @Implementation
    protected static String getRSAPublicKey() {
        return Base64.getEncoder().encodeToString(rsaKeyPair().getPublic().getEncoded());
    }

    @Implementation
    protected static String getRSAPrivateKey() {
        return Base64.getEncoder().encodeToString(rsaKeyPair().getPrivate().getEncoded());
    }

    private static synchronized KeyPair rsaKeyPair() {
        if (sRsaKeyPair == null) {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048, RANDOM);
                sRsaKeyPair = generator.generateKeyPair();
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
        return sRsaKeyPair;
    }

    private static String randomAesKey() {
        byte[] key = new byte[32];
        RANDOM.nextBytes(key);
        StringBuilder hex = new StringBuilder();
        for (byte b : key) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
