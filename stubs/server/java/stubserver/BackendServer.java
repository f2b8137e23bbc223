/*
 * Stand-in for the app's backend (the "siteapp" HTTP API and the other hosts the code names).
 * A small in-process HTTP(S) server on 127.0.0.1:80 and :443 that answers only the paths the app
 * calls, each answer computed from a store seeded from stubs/server/data/*.json and from the
 * request. Hosts reach it through the JVM hosts file stubs/hosts. An image address that it holds no
 * route for (the pictures the seed records name) answers a small one-colour PNG.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BackendServer {

    /** One route: computes the answer (a JSON element, a raw string or raw bytes) from the request. */
    public interface Route {
        Object answer(Req req);
    }

    /** What a route sees of a request. */
    public static final class Req {
        public String method;
        public String host;
        public String path;
        public final Map<String, String> params = new LinkedHashMap<String, String>();
        public final Map<String, String> headers = new HashMap<String, String>();
        /** Headers the route adds to its answer (Set-Cookie ...). */
        public final Map<String, String> replyHeaders = new HashMap<String, String>();
        public byte[] body;

        /** The value of a cookie the request carries, or null. */
        public String cookie(String name) {
            String all = headers.get("cookie");
            if (all != null) {
                for (String c : all.split(";")) {
                    int eq = c.indexOf('=');
                    if (eq > 0 && c.substring(0, eq).trim().equals(name)) {
                        return c.substring(eq + 1).trim();
                    }
                }
            }
            return null;
        }

        public String param(String name, String def) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? def : v;
        }

        public int intParam(String name, int def) {
            try {
                return Integer.parseInt(param(name, String.valueOf(def)));
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    static final Gson GSON = new Gson();
    static final Map<String, Route> ROUTES = new HashMap<String, Route>();
    /** The store: one JSON document a data file, by file name without ".json". */
    static final Map<String, JsonElement> STORE = new HashMap<String, JsonElement>();
    private static final String STARTED = "stubserver.started";
    /** An image's path, but for the uploads (UploadRoutes), which stay as they are. */
    private static final Pattern IMAGE = Pattern.compile("(?i)(?!/data/attachment/).*\\.(png|jpe?g|gif)");
    /** What an image address that the stand-in doesn't hold answers: a 16x16 PNG of one colour. */
    private static final byte[] PICTURE = picture();

    private BackendServer() {
    }

    /** Starts the server once per JVM (a second class loader finds the ports taken and leaves it). */
    public static synchronized void start() {
        if (System.getProperty(STARTED) != null) {
            return;
        }
        try {
            load(new File(dir(), "data"));
            Routes.register();
            HttpServer http = HttpServer.create();
            http.bind(new InetSocketAddress("127.0.0.1", 80), 50);
            serve(http);
            File keystore = new File(dir(), "../../target/stubs/keystore.p12");
            if (keystore.isFile()) {
                HttpsServer https = HttpsServer.create();
                https.bind(new InetSocketAddress("127.0.0.1", 443), 50);
                https.setHttpsConfigurator(new HttpsConfigurator(sslContext(keystore)));
                serve(https);
            }
            System.setProperty(STARTED, "true");
        } catch (BindException e) {
            System.setProperty(STARTED, "elsewhere");
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in did not start", e);
        }
    }

    static File dir() {
        File d = new File("stubs/server");
        return d.isDirectory() ? d : new File(System.getProperty("user.dir"), "stubs/server");
    }

    private static void serve(HttpServer server) {
        server.createContext("/", BackendServer::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    private static SSLContext sslContext(File keystore) throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        // Conscrypt, the TLS the app uses under Robolectric: its client stalls on the JDK's server
        SSLContext ctx = SSLContext.getInstance("TLS", org.conscrypt.Conscrypt.newProvider());
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private static void load(File data) throws IOException {
        File[] files = data.listFiles((d, n) -> n.endsWith(".json"));
        if (files == null) {
            return;
        }
        for (File f : files) {
            try (Reader r = Files.newBufferedReader(f.toPath(), StandardCharsets.UTF_8)) {
                STORE.put(f.getName().substring(0, f.getName().length() - 5), JsonParser.parseReader(r));
            }
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        Req req = new Req();
        req.method = ex.getRequestMethod();
        req.host = ex.getRequestHeaders().getFirst("Host");
        req.path = ex.getRequestURI().getPath();
        for (Map.Entry<String, java.util.List<String>> h : ex.getRequestHeaders().entrySet()) {
            req.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
        }
        parseQuery(ex.getRequestURI().getRawQuery(), req.params);
        req.body = readAll(ex.getRequestBody());
        String type = req.headers.get("content-type");
        if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(new String(req.body, StandardCharsets.UTF_8), req.params);
        }
        Route route = ROUTES.get(req.path);
        int status = 200;
        Object answer;
        if (route == null && IMAGE.matcher(req.path).matches()) {
            answer = PICTURE;
        } else if (route == null) {
            status = 404;
            answer = fail("404", "no such path: " + req.path);
        } else {
            synchronized (STORE) {
                answer = route.answer(req);
            }
        }
        byte[] out = answer instanceof byte[] ? (byte[]) answer : (answer instanceof String ? (String) answer
                : GSON.toJson((JsonElement) answer)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", answer == PICTURE ? "image/png" : "application/json; charset=utf-8");
        for (Map.Entry<String, String> h : req.replyHeaders.entrySet()) {
            ex.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] picture() {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 16 * 16; i++) {
            image.setRGB(i % 16, i / 16, 0x9FB8D0);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static void parseQuery(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                into.put(k, v);
            } catch (Exception e) {
                into.put(pair, "");
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    /** {"error":"200","msg":"success","data":data} - the envelope every response class reads. */
    static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("error", "200");
        o.addProperty("msg", "success");
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    static JsonObject fail(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("error", code);
        o.addProperty("msg", msg);
        return o;
    }

    static JsonArray array(String name) {
        JsonElement e = STORE.get(name);
        if (e == null) {
            e = new JsonArray();
            STORE.put(name, e);
        }
        return e.getAsJsonArray();
    }

    /** A page of a list: page numbers from 1, as the app's list screens send them. */
    static JsonArray page(JsonArray all, int page, int size) {
        JsonArray out = new JsonArray();
        int from = Math.max(0, (page - 1) * size);
        for (int i = from; i < all.size() && i < from + size; i++) {
            out.add(all.get(i));
        }
        return out;
    }

    /** A field of a record as text; "" when the record or the field is missing or null. */
    static String str(JsonObject o, String field) {
        return o == null || !o.has(field) || o.get(field).isJsonNull() ? "" : o.get(field).getAsString();
    }

    /** The time now, in seconds, as the app's records keep it. */
    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** The first record of a list whose field equals the value, or null. */
    static JsonObject find(JsonArray all, String field, String value) {
        for (JsonElement e : all) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }
}
