/*
 * Builds TLS SSLContext objects, either with the platform's default key and trust managers or from
 * one X.509 certificate read from a stream. The certificate path chains getX509Certificate,
 * getKeyStoreWithCertificate, the key and trust manager factories, and finally SSLContext.init. It
 * also hands out the platform's default hostname verifier, captured once when the class loads. The
 * class keeps no mutable state, and its constructor throws, so it is used only through static
 * methods.
 */
package com.hikvision.at.http;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * A collection of utility methods for working with HTTP.
 */
class HttpUtils {
    @NonNull public static final String TAG = HttpUtils.class.getSimpleName();

    /**
     * Read once at class load, so a later HttpsURLConnection.setDefaultHostnameVerifier call does
     * not change what getDefaultHostnameVerifier returns.
     */
    @NonNull private static final HostnameVerifier DEFAULT_HOSTNAME_VERIFIER =
        HttpsURLConnection.getDefaultHostnameVerifier();

    /**
     * Throws even when called from a subclass constructor, so no instance can exist.
     */
    protected HttpUtils() {
        throw new UnsupportedOperationException("Cannot be instantiated");
    }

    @NonNull
    public static SSLContext getDefaultSSLContext() throws NoSuchAlgorithmException {
        // The context comes back uninitialised; it must be passed to init before use, as both
        // builders below do.
        return SSLContext.getInstance("TLS");
    }

    @NonNull
    public static SSLContext getSSLContextWithoutCertificate()
        throws NoSuchAlgorithmException, KeyManagementException {
        // Each call creates and initialises a new context; none is cached or shared.
        SSLContext sslContext = getDefaultSSLContext();
        // 使用系统默认的https证书校验
        sslContext.init(null, null, new SecureRandom());
        return sslContext;
    }

    @NonNull
    public static HostnameVerifier getDefaultHostnameVerifier() {
        return DEFAULT_HOSTNAME_VERIFIER;
    }

    @NonNull
    public static Certificate getX509Certificate(@NonNull InputStream isCertificate)
        throws CertificateException {
        // Parses one certificate from the current position of the stream. The caller keeps
        // ownership of the stream, because it is not closed here.
        return CertificateFactory.getInstance("X.509").generateCertificate(isCertificate);
    }

    @NonNull
    public static KeyStore getKeyStoreWithCertificate(@NonNull Certificate certificate)
        throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        // Loading with null creates an empty store, which is required before any entry can be set.
        keyStore.load(null, null);
        // The store holds this one entry under the alias "trust", and every call builds a new
        // store.
        keyStore.setCertificateEntry("trust", certificate);
        return keyStore;
    }

    @NonNull
    public static KeyManagerFactory getKeyManagerFactoryWithKeyStore(
        @NonNull KeyStore keyStore, char[] password
    ) throws NoSuchAlgorithmException, UnrecoverableKeyException, KeyStoreException {
        KeyManagerFactory keyFactory = KeyManagerFactory
            .getInstance(KeyManagerFactory.getDefaultAlgorithm());
        // The password is used to recover private-key entries of the store, if it has any.
        keyFactory.init(keyStore, password);
        return keyFactory;
    }

    @NonNull
    public static TrustManagerFactory getTrustManagerFactoryWithKeyStore(@NonNull KeyStore keyStore)
        throws NoSuchAlgorithmException, KeyStoreException {
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(
            TrustManagerFactory.getDefaultAlgorithm());
        // With this store as the source, trust anchors come only from its certificates, not from
        // the system roots.
        trustManagerFactory.init(keyStore);
        return trustManagerFactory;
    }

    @NonNull
    public static SSLContext getSSLContextWithCertificate(
        @NonNull InputStream isCertification, @Nullable char[] password
    ) throws NoSuchAlgorithmException, CertificateException, KeyStoreException, IOException,
        UnrecoverableKeyException, KeyManagementException {
        SSLContext sslContext = getDefaultSSLContext();
        Certificate certificate = getX509Certificate(isCertification);
        KeyStore keyStore = getKeyStoreWithCertificate(certificate);
        KeyManagerFactory keyFactory = getKeyManagerFactoryWithKeyStore(keyStore, password);
        TrustManagerFactory trustManagerFactory = getTrustManagerFactoryWithKeyStore(keyStore);
        KeyManager[] keyManagers = keyFactory.getKeyManagers();
        TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
        // Both factories are built from the same single-certificate store before init. If any
        // earlier step throws, no context is returned.
        sslContext.init(keyManagers, trustManagers, new SecureRandom());
        return sslContext;
    }
}
