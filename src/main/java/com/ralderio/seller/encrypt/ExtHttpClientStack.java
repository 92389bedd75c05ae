/*
 * Lets Volley send its requests through a caller-supplied HttpClient, such as SslHttpClient,
 * instead of a default one.
 */
package com.ralderio.seller.encrypt;

import com.android.volley.toolbox.HttpClientStack;

import org.apache.http.client.HttpClient;

/**
 * Volley的HttpStack, 请求由给定的HttpClient(如SslHttpClient)发送
 */
public class ExtHttpClientStack extends HttpClientStack {

    public ExtHttpClientStack(HttpClient client) {
        super(client);
    }
}
