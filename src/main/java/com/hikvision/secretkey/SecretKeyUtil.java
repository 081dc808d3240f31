package com.hikvision.secretkey;

public class SecretKeyUtil {
    static {
        // The library loads when the class initializes, so it is present before any native method
        // below runs.
        System.loadLibrary("SecretKey");
    }

    public static native String getAESKey();               // AES key
    public static native String getRSAPublicKey();         // RSA public key
    public static native String getRSAPrivateKey();        // RSA private key
    public static native String getAESPublicKey();         // AES public key
}
