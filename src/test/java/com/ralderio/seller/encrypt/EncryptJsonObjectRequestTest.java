/*
 * Tests EncryptJsonObjectRequest under Robolectric: the GZIP body it sends, how its cache key is
 * formed, which parsed replies get a cache entry, and a cache hit served through the app's
 * RequestQueue. Replies are fed in as GZIP-compressed JSON, the same form the body test finds in
 * outgoing requests.
 */
package com.ralderio.seller.encrypt;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alsabex.frame.util.GZIPUtils;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.RequestURL;
import com.ralderio.seller.json.UnitDataCS;
import com.ralderio.seller.json.UnitDataSC;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EncryptJsonObjectRequestTest {
    private static final String URL = "https://androidseller.shop.example/RequestAjax.ashx";
    /**
     * 30 days in milliseconds: 30 × 24 × 3600 × 1000 = 2,592,000,000.
     */
    private static final long DAY30 = 2592000000l;

    /**
     * The success listener stores the reply string in reply and the error listener is null. Tests
     * that never deliver a reply may pass a null reference.
     */
    private static EncryptJsonObjectRequest request(UnitDataCS cs, final AtomicReference<String> reply) {
        return new EncryptJsonObjectRequest(URL, cs, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                reply.set(response);
            }
        }, null);
    }

    /**
     * Wraps the UTF-8 bytes of json, GZIP-compressed, with no headers, as a network reply for
     * parseNetworkResponse.
     */
    private static NetworkResponse reply(String json) throws Exception {
        return new NetworkResponse(GZIPUtils.compress(json.getBytes("UTF-8")), Collections.<String, String>emptyMap());
    }

    /** A unit list cached without Token answers the same command sent later under another Token. */
    @Test
    public void cachedUnitListServesLaterRequestWithOtherToken() throws Exception {
        EncryptJsonObjectRequest first = request(new UnitDataCS(), new AtomicReference<String>());
        // After this call the key leaves out the Token (see cacheKeyHasTokenUnlessTurnedOff). The
        // parsed entry also lives about 30 days.
        first.setShouldCache(true, false, DAY30, DAY30);
        String json = "{\"ErrorCode\":0,\"Data\":{\"UnitList\":[{\"Id\":3,\"Name\":\"吨\"}]}}";
        Response<String> parsed = first.parseNetworkResponse(reply(json));
        long now = System.currentTimeMillis();
        // Allows one minute of slack for time passing since the parse. refreshNeeded() being false
        // means the soft expiry is still ahead as well.
        assertTrue(parsed.cacheEntry.ttl > now + DAY30 - 60000 && !parsed.cacheEntry.refreshNeeded());
        // The queue's cache thread makes the cache folder when it starts; a put before that stores nothing.
        RalderioApplication.getRequestQueue().getCache().initialize();
        RalderioApplication.getRequestQueue().getCache().put(first.getCacheKey(), parsed.cacheEntry);

        UnitDataCS later = new UnitDataCS();
        // The second request carries a different Token. Its Token-free key therefore equals the
        // first one's, so the queue can answer it from the cache.
        later.put("Token", "another-token");
        AtomicReference<String> got = new AtomicReference<String>();
        EncryptJsonObjectRequest second = request(later, got);
        second.setShouldCache(true, false, DAY30, DAY30);
        RalderioApplication.getRequestQueue().add(second);
        // Polls at most 100 times with a 50 ms sleep, about 5 seconds. Idling the main looper lets
        // the queue's delivery to the main thread run the listener.
        for (int i = 0; i < 100 && got.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        UnitDataSC sc = JSON.parseObject(got.get(), UnitDataSC.class);
        assertEquals("吨", sc.getData().getUnitList().get(0).getName());
        assertEquals(3, sc.getData().getUnitList().get(0).getId());
    }

    @Test
    public void bodyIsGzipOfTheCommandJson() throws Exception {
        EncryptJsonObjectRequest r = request(new UnitDataCS(), new AtomicReference<String>());
        // The body is GZIP data, so it is decompressed before being read as JSON.
        JSONObject body = JSON.parseObject(new String(GZIPUtils.decompress(r.getBody()), "UTF-8"));
        assertEquals("AndroidSellerUnitService/GetUnitList", body.getString("CommandName"));
        // A UnitDataCS with no Token put into it sends RequestURL.GUID.
        assertEquals(RequestURL.GUID, body.getString("Token"));
        assertEquals("{}", body.getString("Data"));
        assertNotNull(body.getString("DeviceUUID"));
        assertEquals("application/json; charset=UTF-8", r.getBodyContentType());
    }

    @Test
    public void cacheKeyHasTokenUnlessTurnedOff() {
        UnitDataCS other = new UnitDataCS();
        other.put("Token", "another-token");
        EncryptJsonObjectRequest a = request(new UnitDataCS(), null);
        EncryptJsonObjectRequest b = request(other, null);
        // The default key is the decimal String.hashCode of CommandName + Data JSON + Token,
        // concatenated with nothing between them.
        assertEquals(String.valueOf(("AndroidSellerUnitService/GetUnitList{}" + RequestURL.GUID).hashCode()), a.getCacheKey());
        assertNotEquals(a.getCacheKey(), b.getCacheKey());

        a.setShouldCache(true, false, DAY30, DAY30);
        // Once caching is set this way, the key drops the Token, which is what lets requests under
        // any Token share one entry.
        assertEquals(String.valueOf("AndroidSellerUnitService/GetUnitList{}".hashCode()), a.getCacheKey());
    }

    @Test
    public void onlySuccessfulRepliesWithTtlAreCached() throws Exception {
        EncryptJsonObjectRequest timed = request(new UnitDataCS(), null);
        timed.setShouldCache(true, false, DAY30, DAY30);
        NetworkResponse ok = reply("{\"ErrorCode\":0,\"Data\":{}}");
        Response<String> cached = timed.parseNetworkResponse(ok);
        // The entry holds the very byte array received (still compressed), not a copy.
        assertSame(ok.data, cached.cacheEntry.data);
        // A reply with a non-zero ErrorCode (here 5) gets no cache entry, even with caching set.
        assertNull(timed.parseNetworkResponse(reply("{\"ErrorCode\":5,\"ErrorMessage\":\"请登录\"}")).cacheEntry);

        EncryptJsonObjectRequest untimed = request(new UnitDataCS(), null);
        // Without setShouldCache, a successful parse still yields no cache entry.
        Response<String> plain = untimed.parseNetworkResponse(ok);
        assertTrue(plain.isSuccess());
        assertNull(plain.cacheEntry);
    }
}
