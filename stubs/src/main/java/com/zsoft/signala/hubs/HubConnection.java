// Stand-in written for this project for the SignalA client: a hub connection over long polling. Start() connects
// on its own thread, which then reports state changes and delivers hub events in order; Invoke answers on the
// caller's thread. A lost hub gives Reconnecting, then Disconnected; after Stop() nothing more is reported.
package com.zsoft.signala.hubs;

import android.content.Context;
import android.content.OperationApplicationException;

import com.zsoft.signala.ConnectionState;
import com.zsoft.signala.transport.StateBase;
import com.zsoft.signala.transport.longpolling.LongPollingTransport;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class HubConnection {

    private static final int RECONNECT_TRIES = 3;
    private static final long RECONNECT_DELAY = 2000L;

    private final String url;
    private final LongPollingTransport transport;
    private final Map<String, HubProxy> proxies = new HashMap<>();
    private volatile StateBase state = new StateBase(ConnectionState.Disconnected);
    private volatile boolean stopped;
    private volatile String connectionId;

    public HubConnection(String url, Context context, LongPollingTransport transport) {
        this.url = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
        this.transport = transport;
    }

    public IHubProxy CreateHubProxy(String hubName) throws OperationApplicationException {
        if (state.getState() != ConnectionState.Disconnected) {
            throw new OperationApplicationException("Hub proxies must be created before the connection starts");
        }
        HubProxy proxy = proxies.get(hubName);
        if (proxy == null) {
            proxy = new HubProxy(hubName);
            proxies.put(hubName, proxy);
        }
        return proxy;
    }

    public StateBase getCurrentState() {
        return state;
    }

    public void Start() {
        state = new StateBase(ConnectionState.Connecting);
        new Thread(new Runnable() {
            @Override
            public void run() {
                runConnection();
            }
        }, "HubConnection").start();
    }

    public void Stop() {
        stopped = true;
        state = new StateBase(ConnectionState.Disconnected);
        final String id = connectionId;
        if (id != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    transport.abort(url, id);
                }
            }, "HubConnection-abort").start();
        }
    }

    public void OnStateChanged(StateBase oldState, StateBase newState) {
    }

    public void OnError(Exception exception) {
    }

    private void changeState(ConnectionState newState) {
        if (!stopped && state.getState() != newState) {
            StateBase old = state;
            state = new StateBase(newState);
            OnStateChanged(old, state);
        }
    }

    private void runConnection() {
        try {
            connectionId = transport.connect(url);
        } catch (IOException | JSONException e) {
            if (!stopped) {
                OnError(e);
            }
            changeState(ConnectionState.Disconnected);
            return;
        }
        if (stopped) {
            transport.abort(url, connectionId);
            return;
        }
        changeState(ConnectionState.Connected);
        int failures = 0;
        while (!stopped) {
            try {
                JSONArray messages = transport.poll(url, connectionId);
                if (messages == null) {
                    break;
                }
                failures = 0;
                changeState(ConnectionState.Connected);
                for (int i = 0; i < messages.length() && !stopped; i++) {
                    JSONObject message = messages.getJSONObject(i);
                    HubProxy proxy = proxies.get(message.optString("H"));
                    HubOnDataCallback callback = proxy == null ? null : proxy.events.get(message.optString("M"));
                    if (callback != null) {
                        callback.OnReceived(message.optJSONArray("A"));
                    }
                }
            } catch (IOException | JSONException e) {
                if (stopped || ++failures > RECONNECT_TRIES) {
                    break;
                }
                changeState(ConnectionState.Reconnecting);
                try {
                    Thread.sleep(RECONNECT_DELAY);
                } catch (InterruptedException ignored) {
                }
            } catch (RuntimeException e) {
                if (!stopped) {
                    OnError(e);
                }
            }
        }
        changeState(ConnectionState.Disconnected);
    }

    private class HubProxy implements IHubProxy {

        private final String hubName;
        private final Map<String, HubOnDataCallback> events = new HashMap<>();

        HubProxy(String hubName) {
            this.hubName = hubName;
        }

        @Override
        public void Invoke(String method, Collection<?> args, HubInvokeCallback callback) {
            try {
                if (state.getState() != ConnectionState.Connected || connectionId == null) {
                    throw new IOException("The hub connection is not connected");
                }
                JSONObject invocation = new JSONObject().put("H", hubName).put("M", method).put("A", new JSONArray(args));
                JSONObject reply = transport.send(url, connectionId, invocation);
                if (callback != null) {
                    if (reply.has("E")) {
                        callback.OnResult(false, reply.getString("E"));
                    } else {
                        callback.OnResult(true, reply.optString("R"));
                    }
                }
            } catch (IOException | JSONException e) {
                if (callback != null) {
                    callback.OnError(e);
                }
            }
        }

        @Override
        public void On(String eventName, HubOnDataCallback callback) {
            events.put(eventName, callback);
        }
    }
}
