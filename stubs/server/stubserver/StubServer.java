/*
 * STAND-IN for the program's back ends (sign-in, account, wallet, content, lookup, update servers), which can't be had.
 * One in-memory HTTP server on 127.0.0.1, started by the start command and by the tests. The JVM's HTTP proxy setting
 * (http.proxyHost/http.proxyPort, honoured by HttpURLConnection, Volley and OkHttp) points the program's http:// calls
 * at it, so the code keeps its own URLs. Each part's back end is a Backend below; it keeps its state in memory and
 * computes each reply from the request and that state.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StubServer {

    /** One back end; answers the requests it knows and returns false for the rest. */
    public interface Backend {
        boolean handle(Request request, Response response) throws IOException;
    }

    /** A request as the back end sees it: the host the program named, path, query and form parameters, body. */
    public static final class Request {
        public final String method, host, path, query;
        public final Map<String, List<String>> headers;
        public final byte[] body;
        public final Map<String, String> params = new LinkedHashMap<>();

        Request(HttpExchange ex) throws IOException {
            URI uri = ex.getRequestURI();
            method = ex.getRequestMethod();
            String h = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
            host = h == null ? "" : h.replaceAll(":\\d+$", "");
            path = uri.getRawPath() == null ? "/" : uri.getRawPath();
            query = uri.getRawQuery();
            headers = ex.getRequestHeaders();
            try (InputStream in = ex.getRequestBody()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                body = out.toByteArray();
            }
            parse(query);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) parse(bodyText());
        }

        private void parse(String s) {
            if (s == null || s.isEmpty()) return;
            for (String pair : s.split("&")) {
                int i = pair.indexOf('=');
                String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
                try {
                    params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
                } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                    params.put(k, v);
                }
            }
        }

        public String bodyText() { return new String(body, StandardCharsets.UTF_8); }

        public String param(String name) { return params.get(name); }

        public String header(String name) {
            List<String> v = headers.get(name);
            return v == null || v.isEmpty() ? null : v.get(0);
        }
    }

    /** The reply a back end fills in. */
    public static final class Response {
        public int status = 200;
        public String contentType = "text/plain; charset=utf-8";
        public final Map<String, String> headers = new LinkedHashMap<>();
        public byte[] body = new byte[0];

        public void send(String type, String text) {
            contentType = type;
            body = text.getBytes(StandardCharsets.UTF_8);
        }

        public void json(String text) { send("application/json; charset=utf-8", text); }

        public void xml(String text) { send("text/xml; charset=utf-8", text); }

        public void html(String text) { send("text/html; charset=utf-8", text); }
    }

    private static StubServer running;

    private final HttpServer http;
    private final List<Backend> backends = new ArrayList<>();

    private StubServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 50);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::dispatch);
        // each part's back end, in the order they are asked
        backends.add(new IccBackend());
        backends.add(new ModulesBackend());
        backends.add(new SmsFilterBackend());
        backends.add(new CallerIdBackend());
        backends.add(new PayBackend());
        backends.add(new FinanceBackend());
        backends.add(new ProbeBackend());
        backends.add(new WopayBackend());
        backends.add(new HostBackend());
        http.start();
    }

    /** Starts the server once per JVM and points the JVM's HTTP proxy at it; returns it. */
    public static synchronized StubServer start() {
        if (running == null) {
            try {
                running = new StubServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        // set on every start: each Robolectric sandbox has its own server, the JVM's properties are shared
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(running.port()));
        return running;
    }

    public int port() { return http.getAddress().getPort(); }

    public synchronized void register(Backend backend) { backends.add(backend); }

    @SuppressWarnings("unchecked")
    public synchronized <T extends Backend> T backend(Class<T> type) {
        for (Backend b : backends) if (type.isInstance(b)) return (T) b;
        return null;
    }

    private void dispatch(HttpExchange ex) throws IOException {
        Response res = new Response();
        try {
            Request req = new Request(ex);
            List<Backend> list;
            synchronized (this) { list = new ArrayList<>(backends); }
            boolean done = false;
            for (Backend b : list) if (done = b.handle(req, res)) break;
            if (!done) res = notFound(req);
        } catch (RuntimeException e) {
            res.status = 500;
            res.send("text/plain; charset=utf-8", String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", res.contentType);
        for (Map.Entry<String, String> h : res.headers.entrySet()) ex.getResponseHeaders().add(h.getKey(), h.getValue());
        ex.sendResponseHeaders(res.status, res.body.length == 0 ? -1 : res.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(res.body);
        }
    }

    private static Response notFound(Request req) {
        Response r = new Response();
        r.status = 404;
        r.send("text/plain; charset=utf-8", "no stand-in for " + req.method + " " + req.host + req.path);
        return r;
    }
}
