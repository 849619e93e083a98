/*
 * Stand-in for the app's backend server, which cannot be reached here: a small HTTP server on
 * 127.0.0.1 that answers the app's POST {base}{path}?language=N calls under /api/ with
 * {"result", "responseCode", "responseData"} (logic in Backend; data read from stubs/server/data.json
 * under the working directory, the project root, or from the system property wacow.stubData),
 * serves plain one-colour PNGs and the
 * uploaded photos under /img/, and a tiny HTML page for any other link it hands out.
 * Run: java -cp <classes>:<gson.jar> stubserver.StubServer 18080
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class StubServer {
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Backend backend;
    private final Map<String, byte[]> pngs = new ConcurrentHashMap<>();

    private StubServer(int port, JsonObject data) throws IOException {
        backend = new Backend(data);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/api/", this::api);
        http.createContext("/img/", this::image);
        http.createContext("/", this::page);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts a server with a fresh copy of the data set; port 0 takes a free port. */
    public static StubServer start(int port) throws IOException {
        String file = System.getProperty("wacow.stubData", "stubs/server/data.json");
        String text = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
        return new StubServer(port, JsonParser.parseString(text).getAsJsonObject());
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port() + "/api/"; }

    /** The last SMS code sent to phone by mem_login_api.php and not yet used, or null. */
    public String smsCode(String phone) { return backend.smsCode(phone); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Stub server: " + s.baseUrl());
    }

    private void api(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring("/api/".length());
            String query = ex.getRequestURI().getRawQuery(), body;
            int lang = 1;
            if (query != null) for (String kv : query.split("&")) if (kv.matches("language=\\d+")) lang = Integer.parseInt(kv.substring(9));
            try (InputStream in = ex.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
            }
            JsonObject answer;
            try {
                JsonObject b = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
                answer = backend.call(path, b, lang, host(ex));
            } catch (RuntimeException e) {
                answer = Backend.o("result", false, "responseCode", 430);
            }
            if (answer == null) send(ex, 404, "text/plain; charset=utf-8", ("No such endpoint: " + path).getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void image(HttpExchange ex) throws IOException {
        try {
            String name = ex.getRequestURI().getPath().substring("/img/".length());
            // Uploaded photos are up/N.EXT; any other NAME.png is a plain one-colour picture.
            byte[] up = name.matches("up/\\d{1,9}\\..*") ? backend.upload(Integer.parseInt(name.substring(3, name.indexOf('.')))) : null;
            if (up != null) send(ex, 200, name.endsWith(".png") ? "image/png" : "image/jpeg", up);
            else if (name.startsWith("up/")) send(ex, 404, "text/plain", new byte[0]);
            else send(ex, 200, "image/png", pngs.computeIfAbsent(name, StubServer::png));
        } finally {
            ex.close();
        }
    }

    private void page(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("[<>&\"]", "");
            send(ex, 200, "text/html; charset=utf-8", ("<html><body><h1>Wacow</h1><p>" + path + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** A 96x96 PNG of one colour picked from the name. */
    private static byte[] png(String name) {
        BufferedImage im = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (name.hashCode() & 0xBFBFBF);
        for (int y = 0; y < 96; y++) for (int x = 0; x < 96; x++) im.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(im, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private String host(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Host");
        return "http://" + (h == null || h.isEmpty() ? "127.0.0.1:" + port() : h);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
