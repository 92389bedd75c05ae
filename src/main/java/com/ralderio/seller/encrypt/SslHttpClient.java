/*
 * Builds an Apache DefaultHttpClient whose https connections check servers against a PKCS12 store
 * given as a stream. The constructor loads that store into an SSLSocketFactory, and
 * createClientConnectionManager registers that factory for https alongside plain http.
 * ExtHttpClientStack can take this client to carry Volley requests.
 */
package com.ralderio.seller.encrypt;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;

import java.io.InputStream;
import java.security.KeyStore;

/**
 * https只信任给定证书库(PKCS12)里的证书的HttpClient
 */
public class SslHttpClient extends DefaultHttpClient {

    private final SSLSocketFactory sslSocketFactory;

    public SslHttpClient(InputStream keystore, String password) {
        try {
            KeyStore trustStore = KeyStore.getInstance("PKCS12");
            trustStore.load(keystore, password.toCharArray());
            sslSocketFactory = new SSLSocketFactory(trustStore);
        } catch (Exception e) {
            // Any failure, such as a bad password, an unreadable stream or a missing PKCS12
            // provider, is rethrown unchecked. Construction fails rather than leaving the final
            // factory unset.
            throw new IllegalStateException("load keystore failed", e);
        }
    }

    /**
     * Volley sends from several threads at once, so the connections come from a thread-safe pool.
     */
    @Override
    protected ClientConnectionManager createClientConnectionManager() {
        // Reads sslSocketFactory, so it relies on the constructor having assigned it before the
        // connection manager is first requested.
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        // Ports 80 and 443 are the defaults used when a URL names no port.
        registry.register(new Scheme("https", sslSocketFactory, 443));
        return new ThreadSafeClientConnManager(getParams(), registry);
    }
}
