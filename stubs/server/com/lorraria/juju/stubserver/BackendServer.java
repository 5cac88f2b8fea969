// Stand-in for the app's backend (the API server at Configs.BaseUrl): an in-process HTTP server.
package com.lorraria.juju.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The backend stand-in: a small HTTP server on 127.0.0.1 at the port of juju.port (else of
 * juju.baseUrl), run in-process by the tests and the start.
 *
 * Wire conventions: HTTP 200 for every API call; the body is the envelope {code, message, data,
 * hash, timestamp} with code 1 for success; requests come as GET with a query, POST with the
 * RequestParam JSON, or multipart/form-data. Paths are served with and without the "maps1.1/"
 * prefix, and a doubled '/' is tolerated. A path nobody has written answers an error envelope
 * (code 404) that the client shows.
 *
 * Use: BackendServer.start() (once per JVM; calling it again is cheap) and BackendServer.reset()
 * between tests (empties the store, puts back the areas' endpoints). store() is the data.
 *
 * To add endpoints: write a class implementing Area (one per area: users, groups, tasks, ...)
 * whose install(server) calls server.get/post/any(path, endpoint), keep the data in store(), and
 * add an instance to AREAS below. A path may hold {vars}, read with req.pathVar("var").
 */
public final class BackendServer {

    /** The areas installed at start and after every reset. Add yours here. */
    private static final Area[] AREAS = {
            new UtilsArea(),
            new CircleArea(), new ActionDetailArea(),
            new AccountArea(),
            new ContactsArea(), new FriendsArea(),
            new ActionArea(),
            new TeamArea(),
            new MainPageArea(),
            new DiscoverArea(),
            new TaskArea(),
            new ProjectArea(),
            new SettingArea(),
    };

    /** Where the JVM-wide running server is kept (Robolectric may load this class twice). */
    private static final String RUNNING_KEY = "juju.stubserver.running";

    private static BackendServer sInstance;

    private final Gson mGson = new GsonBuilder().serializeNulls().create();
    private final Store mStore = new Store();
    private final Map<String, Endpoint> mRoutes = new LinkedHashMap<String, Endpoint>();
    private final List<String[]> mTemplates = new ArrayList<String[]>();
    private HttpServer mHttp;
    private ExecutorService mExecutor;
    private int mPort;

    private BackendServer() {
    }

    /**
     * Starts the server if it is not running (from this class loader) and answers it. Another
     * copy left running by a different class loader is stopped first, so the port is free.
     */
    public static synchronized BackendServer start() {
        if (sInstance != null && System.getProperties().get(RUNNING_KEY) == sInstance.mHttp) {
            return sInstance;
        }
        Object other = System.getProperties().get(RUNNING_KEY);
        if (other instanceof HttpServer) {
            ((HttpServer) other).stop(0);
        }
        BackendServer s = sInstance != null ? sInstance : new BackendServer();
        s.installAreas();
        s.listen(port());
        System.getProperties().put(RUNNING_KEY, s.mHttp);
        sInstance = s;
        return s;
    }

    /** Empties the store and puts back the areas' endpoints (dropping ones a test added). */
    public static synchronized void reset() {
        BackendServer s = start();
        s.mStore.clear();
        s.installAreas();
    }

    /** The running server's data. */
    public static Store store() {
        return start().mStore;
    }

    /** The port given by juju.port, else by juju.baseUrl, else 18089. */
    public static int port() {
        String p = System.getProperty("juju.port");
        if (p != null && p.length() > 0) {
            return Integer.parseInt(p.trim());
        }
        String base = System.getProperty("juju.baseUrl");
        if (base != null) {
            int port = URI.create(base).getPort();
            if (port > 0) {
                return port;
            }
        }
        return 18089;
    }

    /** The address the client uses, http://127.0.0.1:port/ (juju.baseUrl when set). */
    public static String baseUrl() {
        String base = System.getProperty("juju.baseUrl");
        return base != null ? base : "http://127.0.0.1:" + port() + "/";
    }

    public Store getStore() {
        return mStore;
    }

    public void get(String path, Endpoint endpoint) {
        route("GET", path, endpoint);
    }

    public void post(String path, Endpoint endpoint) {
        route("POST", path, endpoint);
    }

    /** An endpoint for every method (GET and POST). */
    public void any(String path, Endpoint endpoint) {
        route("*", path, endpoint);
    }

    public synchronized void route(String method, String path, Endpoint endpoint) {
        String p = normalise(path);
        mRoutes.put(method + " " + p, endpoint);
        if (p.indexOf('{') >= 0) {
            mTemplates.add(new String[]{method, p});
        }
    }

    private synchronized void installAreas() {
        mRoutes.clear();
        mTemplates.clear();
        for (Area area : AREAS) {
            area.install(this);
        }
    }

    private void listen(int port) {
        IOException last = null;
        for (int i = 0; i < 50; i++) {
            try {
                mHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
                last = null;
                break;
            } catch (BindException e) {
                last = e;
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                }
            } catch (IOException e) {
                last = e;
                break;
            }
        }
        if (last != null) {
            throw new IllegalStateException("stand-in server can't listen on port " + port, last);
        }
        mPort = port;
        mHttp.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        mExecutor = Executors.newFixedThreadPool(4, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }
        });
        mHttp.setExecutor(mExecutor);
        mHttp.start();
    }

    static String normalise(String path) {
        String p = path == null ? "" : path.replaceAll("/{2,}", "/");
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        if (p.startsWith("maps1.1/")) {
            p = p.substring("maps1.1/".length());
        }
        while (p.endsWith("/") && p.length() > 0) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Object answer;
        try {
            byte[] body = readAll(exchange.getRequestBody());
            URI uri = exchange.getRequestURI();
            ApiRequest req = new ApiRequest(exchange.getRequestMethod().toUpperCase(),
                    normalise(uri.getRawPath()), uri.getRawQuery(),
                    exchange.getRequestHeaders().getFirst("Content-Type"), body);
            Endpoint endpoint = find(req);
            if (endpoint == null) {
                answer = Envelope.error(404, "服务端未实现该接口: " + req.method + " " + req.path);
            } else {
                try {
                    answer = endpoint.handle(req);
                    if (!(answer instanceof Envelope) && !(answer instanceof Raw)) {
                        answer = Envelope.ok(answer);
                    }
                } catch (ApiError e) {
                    answer = Envelope.error(e.code, e.getMessage());
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer = Envelope.error(500, "服务器内部错误: " + e);
        }
        if (answer instanceof Raw) {
            Raw raw = (Raw) answer;
            if (raw.contentType != null) {
                exchange.getResponseHeaders().set("Content-Type", raw.contentType);
            }
            send(exchange, raw.status, raw.bytes);
        } else {
            Envelope env = (Envelope) answer;
            if (env.timestamp == null) {
                env.timestamp = System.currentTimeMillis();
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            send(exchange, 200, mGson.toJson(env).getBytes("UTF-8"));
        }
    }

    private synchronized Endpoint find(ApiRequest req) {
        Endpoint e = mRoutes.get(req.method + " " + req.path);
        if (e == null) {
            e = mRoutes.get("* " + req.path);
        }
        if (e != null) {
            return e;
        }
        String[] segs = req.path.split("/");
        for (String[] t : mTemplates) {
            if (!t[0].equals("*") && !t[0].equals(req.method)) {
                continue;
            }
            String[] tsegs = t[1].split("/");
            if (tsegs.length != segs.length) {
                continue;
            }
            boolean match = true;
            for (int i = 0; i < segs.length && match; i++) {
                match = tsegs[i].startsWith("{") || tsegs[i].equals(segs[i]);
            }
            if (match) {
                for (int i = 0; i < segs.length; i++) {
                    if (tsegs[i].startsWith("{")) {
                        req.setPathVar(tsegs[i].substring(1, tsegs[i].length() - 1), segs[i]);
                    }
                }
                return mRoutes.get(t[0] + " " + t[1]);
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream os = exchange.getResponseBody();
        try {
            os.write(bytes);
        } finally {
            os.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
