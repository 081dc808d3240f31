package com.hikvision.automobile.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * The TLS of platform 1 in release builds: its requests trust the platform certificate that the
 * app carries as the asset "platform.cer".
 */
public class SSLUtil {

    public static final String TAG = SSLUtil.class.getSimpleName();

    private static final String CERTIFICATE_ASSET = "platform.cer";

    private SSLUtil() {
    }

    /**
     * @return a factory whose connections trust the platform certificate, or null when the app
     * carries none (the requests then use the system's trust)
     */
    @Nullable
    public static SSLSocketFactory getSSLSocketFactory(@NonNull Context context) {
        InputStream in = null;
        try {
            in = context.getAssets().open(CERTIFICATE_ASSET);
            Certificate certificate = CertificateFactory.getInstance("X.509").generateCertificate(in);
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);
            keyStore.setCertificateEntry("platform", certificate);
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            HikLog.errorLog(TAG, "getSSLSocketFactory " + e.toString());
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    HikLog.errorLog(TAG, "getSSLSocketFactory " + e.getMessage());
                }
            }
        }
    }
}
