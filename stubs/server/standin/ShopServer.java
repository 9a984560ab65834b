// Stand-in for the shop backend, which can't be had here: part of the server in ShopServer.java.
package standin;

import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the shop backend, which can't be had here: one small server for every host the app's URLs name
 * (stubs/hosts points them at 127.0.0.1), over HTTP on port 80 and TLS on 443. It dispatches on the path and on
 * service= (api1) or controller= and action= (webapi and the web pages), keeps its state in memory (ShopState) and
 * computes every reply from that state and the request.
 */
public final class ShopServer {
    /** An endpoint: computes a reply from the request and the state. */
    public interface Endpoint {
        Reply handle(Request request, ShopState state);
    }

    /** A reply: code, msg and info (a JSON envelope), or a page or file (body with its content type). */
    public static final class Reply {
        final int code;
        final String msg;
        final Object info;
        final byte[] body;
        final String type;

        private Reply(int code, String msg, Object info, byte[] body, String type) {
            this.code = code;
            this.msg = msg;
            this.info = info;
            this.body = body;
            this.type = type;
        }
    }

    public static Reply ok(Object info, String msg) {
        return new Reply(0, msg, info, null, null);
    }

    public static Reply fail(int code, String msg) {
        return new Reply(code, msg, "", null, null);
    }

    public static Reply page(String title, String html) {
        String doc = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1>" + html + "</body></html>";
        return new Reply(0, "", null, doc.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    /** Text as it may stand in a page. */
    public static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static final String KEY = "standin.server";
    private static ShopServer running;

    public final ShopState state = new ShopState();
    private final Map<String, Endpoint> services = new HashMap<>();
    private final Map<String, Endpoint> actions = new HashMap<>();
    private final Map<String, Endpoint> pages = new HashMap<>();
    private HttpServer http;
    private HttpsServer https;
    private ExecutorService executor;
    private final AtomicInteger answering = new AtomicInteger();
    private volatile long lastAnswer;

    private ShopServer() {
        AccountApi.register(this);
        GoodsApi.register(this);
        CategoryApi.register(this);
        ShopInfoApi.register(this);
        DistributionApi.register(this);
        MessageApi.register(this);
        PosApi.register(this);
    }

    /** Starts the stand-in once per JVM (a server that another class loader started is stopped first). */
    public static synchronized ShopServer start() throws Exception {
        if (running == null) {
            Object other = System.getProperties().get(KEY);
            if (other instanceof AutoCloseable) {
                ((AutoCloseable) other).close();
            }
            ShopServer server = new ShopServer();
            server.listen();
            running = server;
            System.getProperties().put(KEY, (AutoCloseable) server::stop);
        }
        return running;
    }

    /** Back to the state the stand-in has at start. */
    public ShopServer reset() {
        state.reset();
        return this;
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
        executor.shutdownNow();
        synchronized (ShopServer.class) {
            if (running == this) {
                running = null;
            }
        }
    }

    /** api1: .../api1/Public/demo/?service=NAME */
    public void service(String name, Endpoint endpoint) {
        services.put(name, endpoint);
    }

    /** webapi: .../webapi/index.php?controller=C&action=A, registered as "C/A" */
    public void action(String controllerAction, Endpoint endpoint) {
        actions.put(controllerAction, endpoint);
    }

    /** The web pages (seller/index.php, index.php, wesite/index.php), registered as "C/A" */
    public void page(String controllerAction, Endpoint endpoint) {
        pages.put(controllerAction, endpoint);
    }

    private void listen() throws Exception {
        executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "standin");
            thread.setDaemon(true);
            return thread;
        });
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("standin.http.port", 80)), 50);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("standin.https.port", 443)), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(tls()));
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", this::exchange);
            server.setExecutor(executor);
            server.start();
        }
    }

    private static SSLContext tls() throws Exception {
        char[] password = "standin".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("standin.keystore", "target/standin.p12"))) {
            keys.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    /** True when no request is being answered, nor was one in the last given milliseconds. */
    public boolean quietFor(long millis) {
        return answering.get() == 0 && System.currentTimeMillis() - lastAnswer >= millis;
    }

    private void exchange(HttpExchange exchange) throws IOException {
        answering.incrementAndGet();
        try {
            Request request = new Request(exchange);
            String route = request.get("controller") + "/" + request.get("action");
            Reply reply;
            boolean api1 = request.path.contains("/api1/");
            if (api1) {
                Endpoint endpoint = services.get(request.get("service"));
                reply = endpoint == null ? fail(404, "no such service") : endpoint.handle(request, state);
            } else if (request.path.startsWith("/webapi/")) {
                Endpoint endpoint = actions.get(route);
                reply = endpoint == null ? fail(404, "no such action") : endpoint.handle(request, state);
            } else if (request.path.endsWith("index.php")) {
                Endpoint endpoint = pages.get(route);
                reply = endpoint == null ? null : endpoint.handle(request, state);
            } else if (request.path.equals("/" + state.apkPath())) {
                reply = new Reply(0, "", null, state.apk(), "application/vnd.android.package-archive");
            } else {
                byte[] file = state.files.get(request.path.substring(1));
                reply = file == null ? null : new Reply(0, "", null, file, "image/png");
            }
            if (reply == null) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else if (reply.body != null) {
                send(exchange, 200, reply.type, reply.body);
            } else {
                send(exchange, 200, "application/json; charset=utf-8", envelope(reply, api1));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            lastAnswer = System.currentTimeMillis();
            answering.decrementAndGet();
        }
    }

    /** api1 replies are read as {data:{code,msg,info}} and by some parsers at the top level too: both are sent. */
    private static byte[] envelope(Reply reply, boolean api1) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", reply.code);
        body.put("msg", reply.msg);
        body.put("info", reply.info);
        if (api1) {
            Map<String, Object> outer = new LinkedHashMap<>();
            outer.put("ret", 200);
            outer.putAll(body);
            outer.put("data", body);
            body = outer;
        }
        return new GsonBuilder().serializeNulls().create().toJson(body).getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
