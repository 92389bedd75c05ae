// The stand-in server (our own replacement for the app's backend): HTTPS on the loopback address, port 443,
// for RequestAjax.ashx (every host name), seller_upgrade.js and the APK it names; it starts the push hub.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class StubServer {
    public static final int HTTPS_PORT = 443;
    public static final int PUSH_PORT = 18123;
    /** The thread that owns the running server, so a copy of this class in another class loader (another Robolectric sandbox) can stop it. */
    private static final String KEEPER = "stubserver-keeper";
    private static final char[] KEY_PASSWORD = "zyctdw".toCharArray();
    private static StubServer instance;

    public final Store store = new Store();
    /** Files served by GET at their path (the APK that the upgrade file's AppUrl names, ...). */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** False: files go out chunked, with no Content-Length, as some servers and proxies send them. */
    public volatile boolean fileLength = true;
    private final Map<String, Command> commands = new HashMap<>();
    private HttpsServer https;
    private ExecutorService pool;
    private Thread keeper;
    private PushHub hub;

    private StubServer() {
        UserCommands.register(this);
        OrderCommands.register(this);
        GoodsCommands.register(this);
        MessageCommands.register(this);
        SupplyCommands.register(this);
        HomeCommands.register(this);
        putApk();
    }

    /** Starts the one server of this JVM, or returns it when it runs. */
    public static synchronized StubServer start() {
        if (instance == null) {
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (KEEPER.equals(t.getName())) {
                    t.interrupt();
                    try {
                        t.join(5000);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
            StubServer s = new StubServer();
            try {
                s.open();
            } catch (Exception e) {
                s.stop();
                throw new IllegalStateException("the stand-in server did not start", e);
            }
            instance = s;
        }
        return instance;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stand-in server: HTTPS on port " + HTTPS_PORT + ", push hub on port " + PUSH_PORT);
        Thread.currentThread().join();
    }

    /** Adds a command of RequestAjax.ashx under its CommandName. */
    public void on(String commandName, Command command) {
        commands.put(commandName, command);
    }

    /** Back to the seed data: no logins, no codes, a new hub with no connections or pushes. */
    public void reset() {
        store.load();
        putApk();
        fileLength = true;
        if (hub != null) {
            hub.stop();
            hub = new PushHub(PUSH_PORT, https.getHttpsConfigurator(), store::accountOfToken);
            hub.start();
        }
    }

    /** The SMS code last "sent" to this phone (null if none), as the phone would show it. */
    public String lastSmsCode(String phone) {
        synchronized (store) {
            return store.smsCodes.get(phone);
        }
    }

    /** The code in the last login code image. */
    public String lastLoginCode() {
        synchronized (store) {
            return store.lastLoginCode;
        }
    }

    public PushHub hub() {
        return hub;
    }

    public void stop() {
        synchronized (StubServer.class) {
            if (instance == this) {
                instance = null;
            }
            if (https != null) {
                https.stop(0);
                https = null;
            }
            if (hub != null) {
                hub.stop();
                hub = null;
            }
            if (pool != null) {
                pool.shutdownNow();
                pool = null;
            }
            if (keeper != null && keeper != Thread.currentThread()) {
                keeper.interrupt();
            }
            keeper = null;
        }
    }

    private void open() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = StubServer.class.getResourceAsStream("/server.p12")) {
            keys.load(in, KEY_PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, KEY_PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), HTTPS_PORT), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver-https");
            t.setDaemon(true);
            return t;
        });
        https.setExecutor(pool);
        https.createContext("/", this::handle);
        https.start();
        hub = new PushHub(PUSH_PORT, https.getHttpsConfigurator(), store::accountOfToken);
        hub.start();
        keeper = new Thread(() -> {
            try {
                Thread.sleep(Long.MAX_VALUE);
            } catch (InterruptedException e) {
                stop();
            }
        }, KEEPER);
        keeper.setDaemon(true);
        keeper.start();
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            byte[] out;
            String type;
            if (path.endsWith("/RequestAjax.ashx") && "POST".equals(ex.getRequestMethod())) {
                out = gzip(answer(ex.getRequestBody().readAllBytes()).getBytes(StandardCharsets.UTF_8));
                type = "application/json; charset=utf-8";
            } else if (path.endsWith("/seller_upgrade.js")) {
                synchronized (store) {
                    out = JSON.toJSONString(Call.obj("version_upgrade",
                            Collections.singletonList(store.db.getJSONObject("Upgrade")))).getBytes(StandardCharsets.UTF_8);
                }
                type = "application/javascript; charset=utf-8";
            } else if ((out = files.get(path)) != null) {
                type = path.endsWith(".apk") ? "application/vnd.android.package-archive"
                        : String.valueOf(URLConnection.guessContentTypeFromName(path));
            } else {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, fileLength || !files.containsKey(path) ? out.length : 0);
            ex.getResponseBody().write(out);
        }
    }

    /** The reply JSON to a gzipped request: {ErrorCode, ErrorMessage, Data}. */
    private String answer(byte[] body) {
        JSONObject reply = Call.obj("ErrorCode", 0, "ErrorMessage", "成功", "Data", null);
        synchronized (store) {
            try {
                JSONObject request = JSON.parseObject(new String(gunzip(body), StandardCharsets.UTF_8));
                Command command = commands.get(request.getString("CommandName"));
                if (command == null) {
                    throw new Command.Fail(1, "未知命令：" + request.getString("CommandName"));
                }
                reply.put("Data", command.run(new Call(this, request)));
            } catch (Command.Fail f) {
                reply.put("ErrorCode", f.code);
                reply.put("ErrorMessage", f.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                reply.put("ErrorCode", 1);
                reply.put("ErrorMessage", "服务器错误：" + e);
            }
            if (reply.get("Data") == null) {
                reply.put("Data", new JSONObject());
            }
            return reply.toJSONString();
        }
    }

    /** A generated stand-in APK at the path of the upgrade file's AppUrl. */
    private void putApk() {
        byte[] apk = new byte[64 * 1024];
        new Random(7).nextBytes(apk);
        files.put(URI.create(store.db.getJSONObject("Upgrade").getString("AppUrl")).getPath(), apk);
    }

    static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream z = new GZIPOutputStream(out)) {
            z.write(data);
        }
        return out.toByteArray();
    }

    static byte[] gunzip(byte[] data) throws IOException {
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            return in.readAllBytes();
        }
    }
}
