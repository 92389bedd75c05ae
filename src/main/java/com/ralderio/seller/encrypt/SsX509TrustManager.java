/*
 * Builds an X509TrustManager whose trust anchors come from a PKCS12 key store read from a stream.
 * The constructor loads the store, initializes the platform's default TrustManagerFactory with it,
 * and keeps the first manager returned. All three interface methods delegate to that manager.
 */
package com.ralderio.seller.encrypt;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 只信任给定证书库(PKCS12)里的证书
 */
public class SsX509TrustManager implements X509TrustManager {

    private final X509TrustManager trustManager;

    public SsX509TrustManager(InputStream keystore, String password) throws GeneralSecurityException, IOException {
        KeyStore trustStore = KeyStore.getInstance("PKCS12");
        // A wrong password or an unreadable stream makes load throw, so no instance is built. A
        // null password throws at toCharArray.
        trustStore.load(keystore, password.toCharArray());
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(trustStore);
        // The cast requires the first manager the factory returns to be an X509TrustManager.
        trustManager = (X509TrustManager) factory.getTrustManagers()[0];
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        trustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // A server chain that does not lead to a certificate in the loaded store makes the
        // delegate throw CertificateException, which ends the handshake.
        trustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return trustManager.getAcceptedIssuers();
    }
}
