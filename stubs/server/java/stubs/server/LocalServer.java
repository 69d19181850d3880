// Stand-in for the outside servers the code talks to, on one loopback HTTP server (127.0.0.1, free port):
// the JSDK server (https://sdk-api.example/: oauth/token, pay/pay, pay/demoNotify), the union SDK server
// (https://sdk.union.example/: log/exception, ad/report, sdk/report, log/report, role/update, user/isVip,
// pay/query with the billing side) and the game's update server (http://update.game.example/game/: version,
// game.zip). Every answer is computed from the request; every request is recorded for the run to read.
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs a loopback MockWebServer on a free port whose dispatcher hands every request to answer.
 * answer merges query parameters with url-encoded form fields and chooses a JSON reply by path: a
 * sign check for oauth/token, an order for pay/pay, lookups in the vip and paid sets, or the
 * update version and zip. An unknown path, or update data that was never set, gets a 404. Each
 * request is then recorded with its status and reply text before the response returns. The setters
 * change the vip and paid sets and the game version and zip while requests are still being served.
 * Tests read the records through requests, last and await. await keeps a count per path of the
 * records it has already handed out, so repeated calls return that path's arrivals in order. clear
 * resets both the records and those counts. Every access to the records synchronizes on the list,
 * and answer calls notifyAll on it to wake any waiting await.
 */
public class LocalServer implements Closeable {

    /** One request as it arrived, with the answer given. */
    public static final class Recorded {
        public final String method;
        /** original host (X-Original-Host from LocalRoute), else the Host header */
        public final String host;
        /** path without query, e.g. "/oauth/token" */
        public final String path;
        /** query parameters and url-encoded form fields, decoded (UTF-8) */
        public final Map<String, String> fields;
        public final String body;
        public final Headers headers;
        public final int status;
        public final String response;

        Recorded(String method, String host, String path, Map<String, String> fields, String body,
                 Headers headers, int status, String response) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.fields = Collections.unmodifiableMap(fields);
            this.body = body;
            this.headers = headers;
            this.status = status;
            this.response = response;
        }

        public String field(String name) {
            return fields.get(name);
        }

        @Override
        public String toString() {
            return method + " " + host + path + " " + fields + " -> " + status;
        }
    }

    private final MockWebServer server = new MockWebServer();
    private final String gameSecret;
    private final Set<String> vip = Collections.synchronizedSet(new HashSet<>());
    private final Set<String> paid = Collections.synchronizedSet(new HashSet<>());
    private final List<Recorded> recorded = new ArrayList<>();
    /** how many requests of each path await() has handed out */
    private final Map<String, Integer> awaited = new LinkedHashMap<>();
    private volatile String gameVersion;
    private volatile byte[] gameZip;

    /** Starts on 127.0.0.1. gameSecret checks oauth/token signs; vipUsers are the user ids user/isVip calls VIP. */
    public LocalServer(String gameSecret, String... vipUsers) throws IOException {
        this.gameSecret = gameSecret;
        Collections.addAll(vip, vipUsers);
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING); // the run prints requests itself
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    public int port() {
        return server.getPort();
    }

    /** "http://127.0.0.1:<port>/" */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void setVip(String userId, boolean isVip) {
        if (isVip) vip.add(userId); else vip.remove(userId);
    }

    /** Billing: pay/query answers paid for this order (order_sn / cp_trade_no) or user id. Tests only. */
    public void setPaid(String userIdOrOrder) {
        paid.add(userIdOrOrder);
    }

    /** The game's update: version and the files of game.zip (name -> content, e.g. "index.html"). */
    public void setGame(String version, Map<String, byte[]> files) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, byte[]> file : files.entrySet()) {
                zip.putNextEntry(new ZipEntry(file.getKey()));
                zip.write(file.getValue());
                zip.closeEntry();
            }
        }
        gameZip = bytes.toByteArray();
        gameVersion = version;
    }

    public List<Recorded> requests() {
        synchronized (recorded) {
            return new ArrayList<>(recorded);
        }
    }

    /** The latest request to path ("oauth/token" or "/oauth/token"), or null. */
    public Recorded last(String path) {
        String p = norm(path);
        synchronized (recorded) {
            for (int i = recorded.size() - 1; i >= 0; i--) {
                if (recorded.get(i).path.equals(p)) return recorded.get(i);
            }
        }
        return null;
    }

    /**
     * Waits for the next request to path that no earlier await handed out (in arrival order);
     * null when none arrives within timeoutMs.
     */
    public Recorded await(String path, long timeoutMs) throws InterruptedException {
        String p = norm(path);
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (recorded) {
            while (true) {
                int skip = awaited.getOrDefault(p, 0);
                for (Recorded r : recorded) {
                    if (r.path.equals(p) && skip-- == 0) {
                        awaited.put(p, awaited.getOrDefault(p, 0) + 1);
                        return r;
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) return null;
                recorded.wait(left);
            }
        }
    }

    /** Forgets the recorded requests. */
    public void clear() {
        synchronized (recorded) {
            recorded.clear();
            awaited.clear();
        }
    }

    @Override
    public void close() throws IOException {
        server.shutdown();
    }

    // ------------------------------------------------------------------

    private MockResponse answer(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath();
        String host = request.getHeader("X-Original-Host");
        if (host == null) host = request.getHeader("Host");
        String body = request.getBody().readUtf8();
        Map<String, String> fields = new LinkedHashMap<>();
        for (String name : url.queryParameterNames()) {
            fields.put(name, url.queryParameter(name));
        }
        String type = request.getHeader("Content-Type");
        if (type != null && type.contains("x-www-form-urlencoded")) {
            fields.putAll(decodeForm(body));
        }

        MockResponse response;
        String text;
        try {
            switch (path) {
                case "/oauth/token": text = token(fields); break;
                case "/pay/pay": text = pay(fields, host); break;
                case "/pay/demoNotify":
                case "/log/exception":
                case "/ad/report":
                case "/sdk/report":
                case "/log/report": text = ok(new JSONObject(fields)); break;
                case "/role/update": text = isEmpty(fields.get("role_id"))
                        ? refuse("role_id为空") : ok(new JSONObject(fields)); break;
                case "/user/isVip": text = ok(new JSONObject().put("vip",
                        vip.contains(fields.get("user_id")) || vip.contains(fields.get("identifier")))); break;
                case "/pay/query": text = ok(new JSONObject().put("paid", paid.contains(fields.get("order_sn"))
                        || paid.contains(fields.get("cp_trade_no")) || paid.contains(fields.get("user_id")))); break;
                case "/game/version": text = gameVersion == null ? null : new JSONObject()
                        .put("version", gameVersion)
                        .put("zip", base(host) + path.substring(1, path.lastIndexOf('/') + 1) + "game.zip")
                        .toString(); break;
                default: text = null;
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if ("/game/game.zip".equals(path) && gameZip != null) {
            response = new MockResponse().setHeader("Content-Type", "application/zip")
                    .setBody(new Buffer().write(gameZip));
            text = "<zip " + gameZip.length + " bytes>";
        } else if (text == null) {
            response = new MockResponse().setResponseCode(404).setBody("not found");
        } else {
            response = new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(text);
        }
        int status = text == null ? 404 : 200;
        synchronized (recorded) {
            recorded.add(new Recorded(request.getMethod(), host, path, fields, body, request.getHeaders(), status,
                    text == null ? "not found" : text));
            recorded.notifyAll();
        }
        return response;
    }

    /** oauth/token: checks the sign, turns "<platform>_jsdk_<code>_jsdk_<appkey>" into user "<platform>_<code>". */
    private String token(Map<String, String> f) throws JSONException {
        String code = f.get("authorize_code");
        String sign = md5("authorize_code=" + code + "&j_game_id=" + f.get("j_game_id")
                + "&j_game_secret=" + gameSecret + "&time=" + f.get("time"));
        if (!sign.equalsIgnoreCase(String.valueOf(f.get("sign")))) {
            return refuse("sign error");
        }
        String[] parts = code.split("_jsdk_", -1);
        if (parts.length != 3 || parts[0].isEmpty() || parts[1].isEmpty()) {
            return refuse("authorize_code error");
        }
        return ok(new JSONObject()
                .put("access_token", md5("token|" + code + "|" + gameSecret))
                .put("user_id", parts[0] + "_" + parts[1])
                .put("user_name", "player_" + parts[1]));
    }

    /** pay/pay: an order from the posted fields, with this server's notify_url. */
    private String pay(Map<String, String> f, String host) throws JSONException {
        String[] required = {"user_id", "j_game_id", "notify_url", "product_id", "total_fee", "app_role_id",
                "app_order_id", "server_id", "app_role_name"};
        for (String name : required) {
            if (isEmpty(f.get(name))) return refuse("参数" + name + "为空");
        }
        JSONObject order = new JSONObject();
        for (String name : new String[]{"app_order_id", "app_role_id", "server_id", "app_role_name",
                "total_fee", "product_id", "tp"}) {
            order.put(name, f.containsKey(name) ? f.get(name) : "");
        }
        String notify = host == null ? url() + "pay/demoNotify" : "https://" + host + "/pay/demoNotify";
        return ok(new JSONObject().put("notify_url", notify).put("order_info", order));
    }

    private String base(String host) {
        return host == null ? url() : "http://" + host + "/";
    }

    private static String ok(JSONObject content) throws JSONException {
        return new JSONObject().put("ret", 1).put("msg", "ok").put("content", content).toString();
    }

    private static String refuse(String msg) throws JSONException {
        return new JSONObject().put("ret", 0).put("msg", msg).toString();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String norm(String path) {
        return path.startsWith("/") ? path : "/" + path;
    }

    private static Map<String, String> decodeForm(String body) {
        Map<String, String> fields = new LinkedHashMap<>();
        try {
            for (String pair : body.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                fields.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return fields;
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
