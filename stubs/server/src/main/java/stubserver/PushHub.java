// The stand-in server's push hub (our own replacement for the backend's SignalR hub "PushHub"), speaking the
// long-polling protocol of the SignalA stand-in: POST /signalr/connect gives a ConnectionId; /signalr/poll
// waits for that connection's messages {"H","M","A"}; /signalr/send calls a hub method and answers {"R"} or
// {"E"}; /signalr/abort drops the connection (404 for a connection the hub does not know).
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

public class PushHub {

    private static final long POLL_WAIT = 20000L;
    private static final long IDLE_DROP = 120000L;

    private final int port;
    private final HttpsConfigurator tls;
    private final Function<String, String> accountOfToken;
    private final Map<String, Conn> connections = new HashMap<>();
    /** Unconfirmed deliveries by DeliveryTag: {account, pushData}. */
    private final Map<String, String[]> pending = new LinkedHashMap<>();
    private final Set<String> confirmed = new HashSet<>();
    private HttpServer server;
    private ExecutorService executor;

    private static class Conn {
        String account;
        final List<JSONObject> out = new ArrayList<>();
        long lastSeen = System.currentTimeMillis();
    }

    public PushHub(int port, HttpsConfigurator tls, Function<String, String> accountOfToken) {
        this.port = port;
        this.tls = tls;
        this.accountOfToken = accountOfToken;
    }

    public synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            https.setHttpsConfigurator(tls);
            server = https;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/signalr/", this::handle);
        server.start();
    }

    /** The hub goes away: its connections are dropped and open polls fail; queued deliveries stay for the next start. */
    public void stop() {
        HttpServer stopping;
        ExecutorService threads;
        synchronized (this) {
            stopping = server;
            threads = executor;
            server = null;
            connections.clear();
            notifyAll();
        }
        if (stopping != null) {
            stopping.stop(0);
            threads.shutdownNow();
        }
    }

    /** Queues a ReceivePushMessage for the account's connections until it is confirmed; returns its DeliveryTag. */
    public synchronized String push(String account, String pushData) {
        String tag = UUID.randomUUID().toString();
        pending.put(tag, new String[]{account, pushData});
        long now = System.currentTimeMillis();
        connections.values().removeIf(c -> now - c.lastSeen > IDLE_DROP);
        for (Conn conn : connections.values()) {
            if (account.equals(conn.account)) {
                conn.out.add(delivery(tag, pushData));
            }
        }
        notifyAll();
        return tag;
    }

    public synchronized boolean isConfirmed(String deliveryTag) {
        return confirmed.contains(deliveryTag);
    }

    private static JSONObject message(String method, JSONArray args) {
        return new JSONObject(true).fluentPut("H", "PushHub").fluentPut("M", method).fluentPut("A", args);
    }

    private static JSONObject delivery(String tag, String pushData) {
        JSONObject item = new JSONObject(true).fluentPut("PushData", pushData).fluentPut("DeliveryTag", tag);
        return message("ReceivePushMessage", new JSONArray().fluentAdd(item));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String query = exchange.getRequestURI().getQuery();
        String id = query != null && query.startsWith("connectionId=") ? query.substring("connectionId=".length()) : null;
        Object reply;
        try {
            switch (exchange.getRequestURI().getPath()) {
                case "/signalr/connect":
                    reply = connect();
                    break;
                case "/signalr/poll":
                    reply = poll(id);
                    break;
                case "/signalr/send":
                    reply = send(id, JSON.parseObject(body));
                    break;
                case "/signalr/abort":
                    synchronized (this) {
                        reply = connections.remove(id) == null ? null : new JSONObject();
                    }
                    break;
                default:
                    reply = null;
            }
        } catch (InterruptedException e) {
            exchange.close();
            return;
        }
        byte[] bytes = reply == null ? new byte[0] : JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized JSONObject connect() {
        String id = UUID.randomUUID().toString();
        connections.put(id, new Conn());
        return new JSONObject().fluentPut("ConnectionId", id);
    }

    private synchronized JSONObject poll(String id) throws InterruptedException {
        Conn conn = connections.get(id);
        long end = System.currentTimeMillis() + POLL_WAIT;
        while (conn != null && conn.out.isEmpty() && connections.get(id) == conn && System.currentTimeMillis() < end) {
            wait(Math.max(1, end - System.currentTimeMillis()));
        }
        if (conn == null || connections.get(id) != conn) {
            return null;
        }
        conn.lastSeen = System.currentTimeMillis();
        JSONArray messages = new JSONArray(new ArrayList<>(conn.out));
        conn.out.clear();
        return new JSONObject().fluentPut("Messages", messages);
    }

    private JSONObject send(String id, JSONObject invocation) {
        String method = invocation.getString("M");
        JSONArray args = invocation.getJSONArray("A");
        String token = "ValidateToken".equals(method) && args != null ? args.getString(0) : null;
        String account = token == null ? null : accountOfToken.apply(token);
        synchronized (this) {
            Conn conn = connections.get(id);
            if (conn == null) {
                return null;
            }
            conn.lastSeen = System.currentTimeMillis();
            if (!"PushHub".equals(invocation.getString("H"))) {
                return new JSONObject().fluentPut("E", "Unknown hub " + invocation.getString("H"));
            }
            if ("ValidateToken".equals(method)) {
                if (account == null) {
                    conn.account = null;
                    conn.out.add(message("LoginRequired", new JSONArray()));
                } else {
                    conn.account = account;
                    for (Map.Entry<String, String[]> entry : pending.entrySet()) {
                        JSONObject item = delivery(entry.getKey(), entry.getValue()[1]);
                        if (account.equals(entry.getValue()[0]) && !conn.out.contains(item)) {
                            conn.out.add(item);
                        }
                    }
                }
                notifyAll();
                return new JSONObject().fluentPut("R", account != null);
            }
            if ("ConfirmReceivedMessage".equals(method) && args != null) {
                String tag = args.getString(0);
                boolean known = pending.remove(tag) != null;
                if (known) {
                    confirmed.add(tag);
                }
                return new JSONObject().fluentPut("R", known);
            }
            return new JSONObject().fluentPut("E", "Unknown method " + method);
        }
    }
}
