// Stand-in for the app's backend (ApiService) and the zenvovel ad server, which cannot be had here: serves backend.json on 127.0.0.1.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class BackendStub {
    public static final int PAGE_SIZE = 10;
    /** The served data (backend.json); tests may change it, reset() reloads it. */
    public static volatile JsonObject data;
    /** Body served instead, keyed by "path?query" or "path" (no leading slash); "" answers 204. */
    public static final Map<String, String> overrides = new ConcurrentHashMap<>();
    /** Every request as "path?query" (no leading slash), in order. */
    public static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR42mMwTpsJRwzEcQDrIxMhKmJgcwAAAABJRU5ErkJggg==");
    private static final byte[] GIF = Base64.getDecoder().decode("R0lGODlhAQABAIAAAP8AAAAA/yH/C05FVFNDQVBFMi4wAwEAAAAh+QQAMgAAACwAAAAAAQABAAACAkQBACH5BAAyAAAALAAAAAABAAEAAAICTAEAOw==");
    private static String base, port;

    /**
     * Starts the server once (per class loader: each Robolectric sandbox has its own); sets nolist.api.url and
     * zenvovel.ad.url to it on every call, as they are JVM-wide; returns http://127.0.0.1:PORT/.
     */
    public static synchronized String start() throws Exception {
        if (base == null) {
            reset();
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
            server.createContext("/", BackendStub::handle);
            server.start();
            port = String.valueOf(server.getAddress().getPort());
            base = "http://127.0.0.1:" + port + "/";
        }
        System.setProperty("nolist.api.url", base);
        System.setProperty("zenvovel.ad.url", base + "zad/");
        return base;
    }

    public static void reset() {
        data = JsonParser.parseReader(new InputStreamReader(BackendStub.class.getResourceAsStream("/backend.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        overrides.clear();
        requests.clear();
    }

    public static JsonObject config() {
        return data.getAsJsonObject("app").getAsJsonObject("config");
    }

    /** Number of logged requests whose "path?query" starts with the prefix, e.g. "zad/click/". */
    public static int count(String prefix) {
        synchronized (requests) {
            int n = 0;
            for (String r : requests) if (r.startsWith(prefix)) n++;
            return n;
        }
    }

    private static void handle(HttpExchange ex) throws java.io.IOException {
        String path = ex.getRequestURI().getRawPath().substring(1), q = ex.getRequestURI().getRawQuery();
        String key = q == null ? path : path + "?" + q;
        requests.add(key);
        Map<String, String> p = new HashMap<>();
        if (q != null) for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] out = null;
        try {
            String body = overrides.containsKey(key) ? overrides.get(key) : overrides.get(path);
            JsonElement json = null;
            if (body != null) out = body.getBytes(StandardCharsets.UTF_8);
            else if (path.equals("api/categories")) {
                JsonArray a = new JsonArray();
                for (JsonElement c : data.getAsJsonArray("categories"))
                    if (c.getAsJsonObject().get("type").getAsString().equals(p.get("type"))) a.add(c);
                json = a;
            } else if (path.equals("api/channels")) {
                JsonArray a = new JsonArray();
                String search = p.containsKey("search") ? p.get("search").toLowerCase() : null;
                for (JsonElement e : data.getAsJsonArray("channels")) {
                    JsonObject c = e.getAsJsonObject();
                    if (search != null ? c.get("name").getAsString().toLowerCase().contains(search)
                            : p.containsKey("top") ? c.has("top") && c.get("top").getAsBoolean()
                            : c.get("category").getAsString().equals(p.get("category"))) a.add(channel(c));
                }
                if (search == null) {
                    int from = (Math.max(1, Integer.parseInt(p.get("page"))) - 1) * PAGE_SIZE;
                    JsonArray pg = new JsonArray();
                    for (int i = from; i < Math.min(a.size(), from + PAGE_SIZE); i++) pg.add(a.get(i));
                    a = pg;
                }
                json = a;
            } else if (path.startsWith("api/channels/")) {
                for (JsonElement e : data.getAsJsonArray("channels"))
                    if (e.getAsJsonObject().get("_id").getAsString().equals(path.substring(13))) json = channel(e.getAsJsonObject());
                if (json == null) code = 404;
            } else if (path.equals("api/apps")) {
                json = data.get("app");
            } else if (path.equals("secure/service")) {
                json = data.get("token");
            } else if (path.equals("zad/ad")) {
                json = data.getAsJsonObject("zads").get(String.valueOf(p.get("unit")));
            } else if (path.startsWith("thumb/") || path.startsWith("zad/img/")) {
                type = path.endsWith(".gif") ? "image/gif" : "image/png";
                out = path.endsWith(".gif") ? GIF : PNG;
            } else if (path.startsWith("stream/")) {
                type = "video/mp2t";
                out = new byte[188 * 16]; // MPEG-TS null packets
                java.util.Arrays.fill(out, (byte) 0xff);
                for (int i = 0; i < out.length; i += 188) {
                    out[i] = 0x47;
                    out[i + 1] = 0x1f;
                    out[i + 3] = 0x10;
                }
            } else if (path.startsWith("loader/")) {
                type = "text/plain; charset=utf-8";
                out = (base + "stream/" + path.substring(7) + ".ts").getBytes(StandardCharsets.UTF_8);
            } else if (!path.startsWith("zad/click/")) {
                code = 404;
            }
            if (out == null) out = json == null ? new byte[0] : fill(json.toString()).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            code = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(out.length == 0 && code == 200 ? 204 : code, out.length == 0 ? -1 : out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private static String fill(String s) {
        return s.replace("{base}", base).replace("{port}", port);
    }

    /** A copy of the channel with name, url, thumb and each cast url encrypted the way ErrorUtils.decryptSafely reads them. */
    private static JsonObject channel(JsonObject c) throws Exception {
        JsonObject o = c.deepCopy();
        for (String f : new String[]{"name", "url", "thumb"})
            if (o.has(f)) o.addProperty(f, encrypt(o.get(f).getAsString()));
        if (o.has("cast_urls")) for (JsonElement u : o.getAsJsonArray("cast_urls"))
            u.getAsJsonObject().addProperty("url", encrypt(u.getAsJsonObject().get("url").getAsString()));
        return o;
    }

    /** AES/CBC/PKCS5 with the config's key and iv, as lower-case hex. */
    public static String encrypt(String plain) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(config().get("key").getAsString().getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(config().get("iv").getAsString().getBytes(StandardCharsets.UTF_8)));
        StringBuilder hex = new StringBuilder();
        for (byte b : cipher.doFinal(fill(plain).getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
        return hex.toString();
    }
}
