// Stand-in written for this project for the SignalA client: the HTTP long-polling transport, speaking the
// small protocol of the stand-in push hub (POST connect, poll, send, abort under /signalr, JSON bodies).
package com.zsoft.signala.transport.longpolling;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class LongPollingTransport {

    private volatile HttpURLConnection polling;

    public LongPollingTransport() {
    }

    public String connect(String url) throws IOException, JSONException {
        String reply = post(url + "/signalr/connect", null, "{}", false);
        if (reply == null) {
            throw new IOException("No push hub at " + url);
        }
        return new JSONObject(reply).getString("ConnectionId");
    }

    /** Waits for the hub's next messages; null when the hub no longer knows this connection. */
    public JSONArray poll(String url, String connectionId) throws IOException, JSONException {
        String reply = post(url + "/signalr/poll", connectionId, "{}", true);
        return reply == null ? null : new JSONObject(reply).getJSONArray("Messages");
    }

    public JSONObject send(String url, String connectionId, JSONObject invocation) throws IOException, JSONException {
        String reply = post(url + "/signalr/send", connectionId, invocation.toString(), false);
        if (reply == null) {
            throw new IOException("The push hub does not know connection " + connectionId);
        }
        return new JSONObject(reply);
    }

    public void abort(String url, String connectionId) {
        HttpURLConnection current = polling;
        if (current != null) {
            current.disconnect();
        }
        try {
            post(url + "/signalr/abort", connectionId, "{}", false);
        } catch (IOException ignored) {
        }
    }

    private String post(String address, String connectionId, String body, boolean poll) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(connectionId == null ? address : address + "?connectionId=" + connectionId).openConnection();
        if (poll) {
            polling = connection;
        }
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(poll ? 60000 : 15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_NOT_FOUND) {
                return null;
            }
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("Push hub answered HTTP " + code);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                reply.write(buffer, 0, n);
            }
            in.close();
            return reply.toString("UTF-8");
        } finally {
            if (poll) {
                polling = null;
            }
            connection.disconnect();
        }
    }
}
