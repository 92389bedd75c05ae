package com.ralderio.seller.encrypt;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.alsabex.frame.util.GZIPUtils;
import com.alsabex.frame.util.LogUtils;

import java.io.UnsupportedEncodingException;

/**
 * A base request for sending and receiving encrypted JSON response data from a JSON-based web
 * service.
 *
 * @param <T> JSON type of response expected
 */
public abstract class EncryptJsonRequest<T> extends Request<T> {
    /**
     * Charset for request.
     */
    protected final static String PROTOCOL_CHARSET = "UTF-8";

    /**
     * Content type for request.
     */
    private final static String PROTOCOL_CONTENT_TYPE = String.format("application/json; charset=%s",
            PROTOCOL_CHARSET);

    /**
     * Listener interface for responses.
     */
    private final Response.Listener<T> mListener;

    /**
     * Json object passed in as the body of the request.
     */
    private final JSONObject mRequestBody;
    /**
     * Controls whether Token goes into the cache key. It defaults to true.
     */
    protected boolean cacheHasKeyToken = true;

    /**
     * Constructor which accepts a request body to send to the JSON endpoint.
     *
     * @param method        http method
     * @param url           url of the request
     * @param jsonRequest   The Json object to send with the request
     * @param listener      Listener interface for responses
     * @param errorListener Listener interface for errors
     */
    protected EncryptJsonRequest(int method, String url, JSONObject jsonRequest,
                                 Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
        mRequestBody = jsonRequest;
    }

    /**
     * Make a POST request with a Json object and a response listener.
     *
     * @param url           URL to fetch the JSON at
     * @param jsonRequest   The Json object to send with the request
     * @param listener      Listener to receive the JSON response
     * @param errorListener Error listener, or null to ignore errors
     */
    public EncryptJsonRequest(String url, JSONObject jsonRequest,
                              Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(Method.POST, url, jsonRequest, listener, errorListener);
    }

    /**
     * Sets the token rule before handing caching to the base class, so getCacheKey sees the new
     * value.
     */
    public Request<?> setShouldCache(boolean shouldCache, boolean cacheHasKeyToken, long cacheSoftTtlMillis,
                                     long cacheTtlMillis) {
        this.cacheHasKeyToken = cacheHasKeyToken;
        this.cacheSoftTtlMillis = cacheSoftTtlMillis;
        this.cacheTtlMillis = cacheTtlMillis;
        return super.setShouldCache(shouldCache);
    }

    private long cacheSoftTtlMillis, cacheTtlMillis;

    public long getCacheSoftTtlMillis() { return cacheSoftTtlMillis; }

    public long getCacheTtlMillis() { return cacheTtlMillis; }

    /**
     * A cacheable reply is kept, still gzip-compressed, for the given times; with no TTL or a
     * reply that may not be cached, nothing is stored.
     */
    protected static Cache.Entry parseCacheHeaders(NetworkResponse response, boolean shouldCache,
                                                   long cacheSoftTtlMillis, long cacheTtlMillis) {
        if (!shouldCache || cacheTtlMillis <= 0) {
            return null;
        }
        long now = System.currentTimeMillis();
        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.softTtl = now + cacheSoftTtlMillis;
        entry.ttl = now + cacheTtlMillis;
        entry.responseHeaders = response.headers;
        return entry;
    }

    /**
     * The key is the hash of CommandName + Data (+ Token when cacheHasKeyToken is set). For
     * example, "A", "{}" and "t" hash the string "A{}t". If any of the three is missing, the
     * default key is used instead. Leaving Token out lets different tokens share one cached
     * response.
     */
    @Override
    public String getCacheKey() {
        String commandName = mRequestBody.getString("CommandName");
        String json = mRequestBody.getString("Data");
        String token = mRequestBody.getString("Token");

        return (commandName != null && json != null && token != null) ?
                cacheHasKeyToken ? String.valueOf((commandName + json + token).hashCode()) :
                        String.valueOf((commandName + json).hashCode()) :
                super.getCacheKey();
    }

    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
    }

    @Override
    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    /**
     * @deprecated Use {@link #getBodyContentType()}.
     */
    @Override
    public String getPostBodyContentType() {
        // Delegates so that the deprecated and current paths send the same content type.
        return getBodyContentType();
    }

    /**
     * @deprecated Use {@link #getBody()}.
     */
    @Override
    public byte[] getPostBody() {
        // Delegates so that the deprecated and current paths send the same body bytes.
        return getBody();
    }

    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }

    @Override
    public byte[] getBody() {
        byte[] bytes = null;
        try {
            LogUtils.d("EncryptJsonRequest", mRequestBody == null ? "mRequestBody=null" : mRequestBody.toString());
            // The body is the JSON text encoded in UTF-8 and then gzip-compressed. On any failure,
            // including a null body object, this method returns null.
            bytes = GZIPUtils.compress(mRequestBody.toString().getBytes(PROTOCOL_CHARSET));
        } catch (UnsupportedEncodingException uee) {
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s",
                    mRequestBody, PROTOCOL_CHARSET);
        } catch (Exception e) {
            VolleyLog.wtf("encryptRequestData of %s using %s", mRequestBody, e.getMessage());
        }
        return bytes;
    }
}
