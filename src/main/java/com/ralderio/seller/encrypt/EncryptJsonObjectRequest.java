/*
 * Sends a JSON body as a POST through the base request, which gzip-compresses it, and turns the
 * gzip-compressed reply into a String for the listener. The reply is decompressed, decoded with
 * the charset named in its headers (UTF-8 when none is given), logged, and wrapped in a success
 * Response. Any failure becomes a ParseError for the error listener instead. A cache entry is
 * built only for replies whose ErrorCode is 0, using the TTLs set through setShouldCache.
 */
package com.ralderio.seller.encrypt;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.alsabex.frame.util.GZIPUtils;
import com.alsabex.frame.util.LogUtils;
import com.ralderio.seller.entity.RequestData;

import java.io.UnsupportedEncodingException;

/**
 * 加密JsonObject的请求类
 */
public class EncryptJsonObjectRequest extends EncryptJsonRequest<String> {

    protected EncryptJsonObjectRequest(int method, String url, JSONObject jsonRequest,
                                          Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, (jsonRequest == null) ? null : jsonRequest, listener,
                errorListener);
    }

    public EncryptJsonObjectRequest(String url, RequestData jsonRequest,
                                       Response.Listener<String> listener, Response.ErrorListener errorListener) {
        this(Method.POST, url, jsonRequest, listener, errorListener);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String str = null;
        Response<String> result = null;
        try {
            str = new String(GZIPUtils.decompress(response.data),
                    HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));

            LogUtils.d("EncryptJsonObjectRequest", str);
            // getIntValue yields 0 when ErrorCode is absent, so such replies are cached too. A
            // body that is not a JSON object throws here and falls to the generic catch below.
            result = Response.success(str, parseCacheHeaders(response,
                    JSON.parseObject(str).getIntValue("ErrorCode") == 0,
                    getCacheSoftTtlMillis(), getCacheTtlMillis()));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (Exception e) {
            LogUtils.d("EncryptJsonObjectRequest", "Exception = " + e.getMessage());
            result = Response.error(new ParseError(e));
        }
        return result;
    }
}
