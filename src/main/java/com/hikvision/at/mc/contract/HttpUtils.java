/*
 * Builds TLS objects for HTTPS requests. One path returns a TLS SSLContext initialised with the
 * platform's default key and trust managers, which CompatHttpAccession uses along with the cached
 * default hostname verifier. The other path reads an X.509 certificate from a stream and stores it
 * in an in-memory PKCS12 keystore. It then initialises a TLS context whose key and trust managers
 * come from that keystore.
 */
package com.hikvision.at.mc.contract;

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
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * HTTP 资源请求对应的工具类。
 */
class HttpUtils {

    @NonNull
    public static final String TAG = HttpUtils.class.getSimpleName();

    /**
     * Captured once at class load, so a default set later on HttpsURLConnection is not seen here.
     */
    @NonNull
    private static final HostnameVerifier DEFAULT_HOSTNAME_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    /**
     * Throws, so no instance can be made, even by a subclass.
     */
    protected HttpUtils() {
        throw new UnsupportedOperationException("Cannot be instantiated");
    }

    @NonNull
    public static SSLContext getDefaultSSLContext() throws NoSuchAlgorithmException {
        // A new, uninitialised context on each call; it must be initialised before use.
        return SSLContext.getInstance("TLS");
    }

    @NonNull
    public static SSLContext getSSLContextWithoutCertificate() throws NoSuchAlgorithmException, KeyManagementException {
        final SSLContext sslContext = getDefaultSSLContext();
        // Null key and trust managers make SSLContext.init use the installed defaults; each call
        // builds a new context.
        sslContext.init(null, null, new SecureRandom());
        return sslContext;
    }

    @NonNull
    public static HostnameVerifier getDefaultHostnameVerifier() {
        return DEFAULT_HOSTNAME_VERIFIER;
    }

    @NonNull
    public static Certificate getX509Certificate(@NonNull InputStream isCertificate) throws CertificateException {
        // Reads one certificate from the stream; the caller keeps ownership of the stream and
        // closes it.
        @NonNull final CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        return certificateFactory.generateCertificate(isCertificate);
    }

    @NonNull
    public static KeyStore getKeyStoreWithCertificate(@NonNull Certificate certificate) throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException {
        final KeyStore keyStore = KeyStore.getInstance("PKCS12");
        // load(null, null) creates an empty keystore; an entry cannot be added before the keystore
        // is loaded.
        keyStore.load(null, null);
        // The keystore holds a single trusted-certificate entry under the alias "trust".
        keyStore.setCertificateEntry("trust", certificate);
        return keyStore;
    }

    @NonNull
    public static KeyManagerFactory getKeyManagerFactoryWithKeyStore(@NonNull KeyStore keyStore, char[] password) throws NoSuchAlgorithmException, UnrecoverableKeyException, KeyStoreException {
        @NonNull final KeyManagerFactory keyFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyFactory.init(keyStore, password);
        return keyFactory;
    }

    @NonNull
    public static TrustManagerFactory getTrustManagerFactoryWithKeyStore(@NonNull KeyStore keyStore) throws NoSuchAlgorithmException, KeyStoreException {
        @NonNull final TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(keyStore);
        return trustManagerFactory;
    }

    @NonNull
    public static SSLContext getSSLContextWithCertificate(@NonNull InputStream isCertification, @Nullable char[] password)
            throws NoSuchAlgorithmException, CertificateException, KeyStoreException, IOException, UnrecoverableKeyException, KeyManagementException {
        final SSLContext sslContext = getDefaultSSLContext();

        final Certificate certificate = getX509Certificate(isCertification);
        final KeyStore keyStore = getKeyStoreWithCertificate(certificate);
        // Both factories are built from the same one-certificate keystore; the nullable password
        // goes straight to KeyManagerFactory.init.
        sslContext.init(getKeyManagerFactoryWithKeyStore(keyStore, password).getKeyManagers(),
                getTrustManagerFactoryWithKeyStore(keyStore).getTrustManagers(), new SecureRandom());
        return sslContext;
    }

}
