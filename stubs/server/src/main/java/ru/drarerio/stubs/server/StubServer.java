package ru.drarerio.stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A local replacement for the app's backend, written for running and testing the app here
 * (the real backend cannot be reached). It keeps everything in memory, starting from
 * src/main/resources/seed.json, and serves what the app's network layer calls:
 * <ul>
 *   <li>POST /rpc - JSON-RPC 2.0, one call (object) or a batch (array); method names are the
 *   app's ApiSchema constants by the rule in {@link Wire}. POST /rpc/analytics takes the analytics
 *   batches, POST /rpc/probe and /rpc/probe-cdn are the two connection probes.</li>
 *   <li>POST /v3/oauth/token/ - OAuth2 token endpoint (password, refresh_token and
 *   authorization_code grants; errors as {"error": "invalid_grant", ...}).</li>
 *   <li>GET /v3/oauth/authorize/ (and /oauth/authorize) - redirects to redirect_uri with a code,
 *   for the social sign-in; the user is the seeded one linked to the "social" provider.</li>
 *   <li>POST /upload/avatar and /upload/comment-image - multipart, field Filedata (PRO accounts
 *   only, as the app's error table expects: 403 otherwise).</li>
 *   <li>GET /media/..., /shared/... - images: an uploaded file by its hash, otherwise a small
 *   generated PNG.</li>
 *   <li>GET /generate_204 - the app's internet check (answers 204); GET /oembed - video info
 *   for a video URL, in YouTube's oEmbed shape.</li>
 * </ul>
 * Start: {@code java -jar stub-server.jar [port]} (0 or nothing = a free port); it prints
 * "stub-server listening on 127.0.0.1:PORT". Tests use {@link #start(int)}, {@link #port()}
 * and {@link #stop()}.
 */
public final class StubServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final int MAX_UPLOAD = 5 * 1024 * 1024;

    private final HttpServer http;
    private final ExecutorService pool;
    private final Db db = new Db();
    private final Auth auth = new Auth();
    private final Methods methods = new Methods(db, auth);

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        // Idle workers end, so servers a test run leaves up cost little.
        ((ThreadPoolExecutor) pool).setKeepAliveTime(30, TimeUnit.SECONDS);
        ((ThreadPoolExecutor) pool).allowCoreThreadTimeOut(true);
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free port. */
    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(port);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    private volatile boolean maintenance;

    /** Maintenance: while on, every RPC call is answered 503 Service Unavailable, as a backend down for works. */
    public void setMaintenance(boolean on) {
        maintenance = on;
    }

    /**
     * Gives a user PRO for some days. No seed or start does this: only a test's own call, so the
     * app's PRO checks stay in force.
     */
    public void setPro(String login, int days) {
        Db.User user = db.userByLogin(login);
        user.pro = days > 0;
        user.proDays = days;
    }

    private record Hold(String read, String write, CountDownLatch readDone, CountDownLatch answer) {
    }

    private volatile Hold hold;

    /**
     * For a test's own call only: the next call of {@code read} is handled before any call of {@code write} (those
     * wait for it, 10 s at most), and its answer waits for {@code answer} (10 s at most), as when the answer of a
     * read sent earlier comes late, after a write.
     */
    public void holdAnswer(String read, String write, CountDownLatch answer) {
        hold = new Hold(read, write, new CountDownLatch(1), answer);
    }

    private static void await(CountDownLatch latch) {
        try {
            latch.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The user events the app has uploaded (ANALYTICS_TRACK_USER_EVENT), oldest first, as JSON. */
    public List<String> analyticsEvents() {
        // Calls add to the list under the db's lock, on the server's threads.
        synchronized (db) {
            return db.analytics.stream().map(JsonElement::toString).toList();
        }
    }

    /** The push token a user's device last registered (PROFILE_REGISTER_DEVICE), or null. */
    public String pushToken(String login) {
        return db.userByLogin(login).pushToken;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        StubServer s = start(port);
        System.out.println("stub-server listening on 127.0.0.1:" + s.port());
        System.out.flush();
    }

    // ---- routing -----------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String host = ex.getRequestHeaders().getFirst("Host");
            db.base.set("http://" + (host != null ? host : "127.0.0.1:" + port()));
            ex.getResponseHeaders().add("X-Request-ID", UUID.randomUUID().toString());
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            if (method.equals("POST") && (path.equals("/rpc") || path.startsWith("/rpc/"))) {
                rpc(ex);
            } else if (method.equals("POST") && path.startsWith("/v3/oauth/token")) {
                token(ex);
            } else if (method.equals("GET") && (path.startsWith("/v3/oauth/authorize") || path.startsWith("/oauth/authorize"))) {
                authorize(ex);
            } else if (method.equals("POST") && path.startsWith("/upload/")) {
                upload(ex, path.substring("/upload/".length()));
            } else if (method.equals("GET") && (path.startsWith("/media/") || path.startsWith("/shared/"))) {
                image(ex, path);
            } else if (method.equals("GET") && path.equals("/oembed")) {
                oembed(ex);
            } else if (method.equals("GET") && path.equals("/generate_204")) {
                send(ex, 204, "text/plain; charset=utf-8", new byte[0]);
            } else if (method.equals("GET") && path.equals("/")) {
                send(ex, 200, "text/plain; charset=utf-8", "stub-server\n".getBytes(StandardCharsets.UTF_8));
            } else if (method.equals("GET") && path.matches("/(view|movie|news)/.*")) {
                String html = "<!doctype html><html><body><p>" + path + "</p></body></html>";
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "Not found\n".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            throw e;
        }
    }

    private Db.User viewer(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Authorization");
        if (h == null || !h.regionMatches(true, 0, "Bearer ", 0, 7)) return null;
        Integer id = auth.userOfAccess(h.substring(7).trim());
        Db.User u = id == null ? null : db.users.get(id);
        return u == null || u.deleted ? null : u;
    }

    // ---- JSON-RPC ----------------------------------------------------------------------------

    private void rpc(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        if (maintenance) {
            send(ex, 503, "text/plain; charset=utf-8", "Service Unavailable\n".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonElement in;
        try {
            in = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
        } catch (JsonParseException e) {
            json(ex, 200, error(JsonNull.INSTANCE, new RpcError(-32700, "Parse error")));
            return;
        }
        Db.User viewer = viewer(ex);
        if (in.isJsonArray()) {
            JsonArray out = new JsonArray();
            if (in.getAsJsonArray().isEmpty()) {
                json(ex, 200, error(JsonNull.INSTANCE, new RpcError(-32600, "Invalid Request")));
                return;
            }
            for (JsonElement item : in.getAsJsonArray()) out.add(one(item, viewer));
            json(ex, 200, out);
        } else {
            json(ex, 200, one(in, viewer));
        }
    }

    private JsonObject one(JsonElement item, Db.User viewer) {
        if (!item.isJsonObject()) return error(JsonNull.INSTANCE, new RpcError(-32600, "Invalid Request"));
        JsonObject req = item.getAsJsonObject();
        // JSON-RPC 2.0 treats a request without an id as a notification that gets no response;
        // here it is still run and answered, with id null.
        JsonElement id = req.has("id") ? req.get("id") : JsonNull.INSTANCE;
        // The jsonrpc member is never checked, so a request without "jsonrpc": "2.0" is accepted,
        // where JSON-RPC 2.0 asks for an Invalid Request answer.
        if (!req.has("method") || !req.get("method").isJsonPrimitive()) return error(id, new RpcError(-32600, "Invalid Request"));
        String name = req.get("method").getAsString();
        Methods.Handler h = methods.handlers.get(name);
        if (h == null) return error(id, new RpcError(-32601, "Method not found"));
        JsonElement params = req.get("params");
        // JSON-RPC 2.0 also allows params by position, as an array; this server takes only an
        // object or null and answers an array with -32602.
        if (params != null && !params.isJsonNull() && !params.isJsonObject()) return error(id, new RpcError(-32602, "Invalid params"));
        Hold held = hold;
        if (held != null && name.equals(held.write())) await(held.readDone());
        try {
            JsonElement result;
            boolean holds;
            synchronized (db) {
                result = h.apply(new Call(name, params == null || params.isJsonNull() ? null : params.getAsJsonObject(), viewer));
                holds = held != null && name.equals(held.read()) && held.readDone().getCount() > 0;
                if (holds) held.readDone().countDown();
            }
            if (holds) await(held.answer());
            JsonObject o = new JsonObject();
            o.addProperty("jsonrpc", "2.0");
            o.add("id", id);
            o.add("result", result == null ? JsonNull.INSTANCE : result);
            return o;
        } catch (RpcError e) {
            return error(id, e);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return error(id, new RpcError(-32603, "Internal error"));
        }
    }

    private static JsonObject error(JsonElement id, RpcError e) {
        JsonObject o = new JsonObject();
        o.addProperty("jsonrpc", "2.0");
        o.add("id", id);
        o.add("error", e.toJson());
        return o;
    }

    // ---- OAuth2 ------------------------------------------------------------------------------

    private void token(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> f = new LinkedHashMap<>();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        // Besides the form encoding RFC 6749 specifies for the token endpoint, any Content-Type
        // containing json is read as a JSON object, keeping only its primitive members.
        if (type != null && type.contains("json")) {
            try {
                JsonObject o = JsonParser.parseString(body).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : o.entrySet()) if (e.getValue().isJsonPrimitive()) f.put(e.getKey(), e.getValue().getAsString());
            } catch (RuntimeException e) {
                oauthError(ex, "invalid_request", "Malformed body");
                return;
            }
        } else {
            f.putAll(form(body));
        }
        // No client authentication takes place: client_id and client_secret are never read, and
        // the authorization_code grant does not compare redirect_uri with the one given at
        // authorize, as RFC 6749 requires.
        String grant = f.get("grant_type");
        Integer userId;
        if ("password".equals(grant)) {
            // login is taken as a non-standard alias for username, and the value is also tried as
            // an email address.
            String login = f.getOrDefault("username", f.get("login"));
            String password = f.get("password");
            if (login == null || password == null) {
                oauthError(ex, "invalid_request", "username and password are required");
                return;
            }
            Db.User u;
            synchronized (db) {
                u = db.userByLogin(login);
                if (u == null) u = db.userByEmail(login);
            }
            userId = u != null && u.password.equals(password) ? u.id : null;
            if (userId == null) {
                oauthError(ex, "invalid_grant", "Invalid username and password combination");
                return;
            }
        } else if ("refresh_token".equals(grant)) {
            userId = auth.takeRefresh(f.get("refresh_token"));
            if (userId == null) {
                oauthError(ex, "invalid_grant", "Invalid refresh token");
                return;
            }
        } else if ("authorization_code".equals(grant)) {
            userId = auth.takeCode(f.get("code"));
            if (userId == null) {
                oauthError(ex, "invalid_grant", "Authorization code doesn't exist or is invalid for the client");
                return;
            }
        } else {
            oauthError(ex, "unsupported_grant_type", "Grant type \"" + grant + "\" not supported");
            return;
        }
        Db.User u = db.users.get(userId);
        if (u == null || u.deleted) {
            oauthError(ex, "invalid_grant", "User not found");
            return;
        }
        json(ex, 200, auth.issue(userId));
    }

    private static void oauthError(HttpExchange ex, String error, String description) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        o.addProperty("error_description", description);
        o.add("error_uri", JsonNull.INSTANCE);
        json(ex, 400, o);
    }

    private void authorize(HttpExchange ex) throws IOException {
        Map<String, String> q = form(ex.getRequestURI().getRawQuery());
        String redirect = q.get("redirect_uri");
        // A missing response_type counts as code here, whereas RFC 6749 makes it required.
        if (redirect == null || !"code".equals(q.getOrDefault("response_type", "code"))) {
            send(ex, 400, "text/plain; charset=utf-8", "invalid_request\n".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String social = q.get("social");
        Db.User user = null;
        synchronized (db) {
            if (social != null) {
                // The social sign-in asks nothing of the user: the code goes to the last
                // non-deleted user whose socials include the given name, and no such user gives
                // error=access_denied.
                for (Db.User u : db.users.values()) if (!u.deleted && u.socials.contains(social)) user = u;
            } else if (q.containsKey("login")) {
                Db.User u = db.userByLogin(q.get("login"));
                if (u != null && u.password.equals(q.get("password"))) user = u;
            }
        }
        String sep = redirect.contains("?") ? "&" : "?";
        String state = q.get("state") == null ? "" : "&state=" + URLEncoder.encode(q.get("state"), StandardCharsets.UTF_8);
        String location;
        if (user != null) {
            location = redirect + sep + "code=" + auth.newCode(user.id) + state;
        } else if (social != null) {
            location = redirect + sep + "error=access_denied" + state;
        } else {
            String html = "<!doctype html><html><body><form method=\"get\">"
                    + hidden(q, "client_id") + hidden(q, "redirect_uri") + hidden(q, "response_type") + hidden(q, "state")
                    + "<input name=\"login\"><input name=\"password\" type=\"password\"><button>Sign in</button></form></body></html>";
            send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            return;
        }
        ex.getResponseHeaders().add("Location", location);
        send(ex, 302, "text/plain; charset=utf-8", new byte[0]);
    }

    private static String hidden(Map<String, String> q, String name) {
        String v = q.get(name);
        return v == null ? "" : "<input type=\"hidden\" name=\"" + name + "\" value=\"" + v.replace("\"", "&quot;").replace("<", "&lt;") + "\">";
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8);
            m.put(k, v);
        }
        return m;
    }

    // ---- uploads and images ------------------------------------------------------------------

    private void upload(HttpExchange ex, String kind) throws IOException {
        if (!kind.equals("avatar") && !kind.equals("comment-image")) {
            send(ex, 404, "text/plain; charset=utf-8", "Not found\n".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Db.User user = viewer(ex);
        if (user == null) {
            send(ex, 401, "text/plain; charset=utf-8", "Unauthorized\n".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (!user.pro) {
            send(ex, 403, "text/plain; charset=utf-8", "PRO account require\n".getBytes(StandardCharsets.UTF_8));
            return;
        }
        // At most MAX_UPLOAD plus 64 KiB is read; a longer body is cut, its closing delimiter is
        // lost and Multipart.find gives null, so the answer is 400 rather than 413.
        byte[] body = ex.getRequestBody().readNBytes(MAX_UPLOAD + 64 * 1024);
        Multipart.Part part = Multipart.find(ex.getRequestHeaders().getFirst("Content-Type"), body, "Filedata");
        if (part == null) {
            send(ex, 400, "text/plain; charset=utf-8", "Filedata is required\n".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (part.bytes().length > MAX_UPLOAD) {
            send(ex, 413, "text/plain; charset=utf-8", "File is too large\n".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = part.contentType() == null ? "application/octet-stream" : part.contentType().toLowerCase(Locale.ROOT);
        if (!type.startsWith("image/")) {
            send(ex, 415, "text/plain; charset=utf-8", "Unsupported format\n".getBytes(StandardCharsets.UTF_8));
            return;
        }
        // The key is built from a random UUID and the size, not the file's bytes, so it says
        // nothing about the content.
        String hash = Db.hash(UUID.randomUUID() + ":" + part.bytes().length);
        db.uploads.put(hash, new Db.Upload(part.bytes(), type));
        String entity = kind.equals("avatar") ? "avatars" : "comments";
        JsonObject o = new JsonObject();
        if (!kind.equals("avatar")) {
            o.add("error", JsonNull.INSTANCE);
            o.add("errorText", JsonNull.INSTANCE);
        }
        o.addProperty("hash", hash);
        o.addProperty("webPath", "/media/" + entity + "/original/" + hash.charAt(0) + "/" + hash.substring(1, 3) + "/" + hash);
        json(ex, 200, o);
    }

    private void image(HttpExchange ex, String path) throws IOException {
        String last = path.substring(path.lastIndexOf('/') + 1);
        int dot = last.indexOf('.');
        // Only the last path segment up to its first dot is the key, so
        // /media/avatars/original/a/bc/abc.jpg and /shared/abc.png both look up abc.
        String key = dot > 0 ? last.substring(0, dot) : last;
        Db.Upload up = db.uploads.get(key);
        if (up != null) {
            send(ex, 200, up.contentType(), up.bytes());
        } else {
            ex.getResponseHeaders().add("Cache-Control", "max-age=86400");
            // Any key without an upload gets a 64 by 64 PNG, even where the path names another
            // size or another format.
            send(ex, 200, "image/png", Png.solid(key, 64, 64));
        }
    }

    /** YouTube's oEmbed answer for a video URL (the app shows title and thumbnail). */
    private void oembed(HttpExchange ex) throws IOException {
        // Only url is read; other oEmbed parameters such as format and maxwidth are ignored, so
        // the answer is always JSON of fixed size, and its title and author are made up from a
        // hash of the URL, not fetched.
        String url = form(ex.getRequestURI().getRawQuery()).get("url");
        if (url == null || url.isBlank()) {
            send(ex, 404, "text/plain; charset=utf-8", "Not found\n".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String key = Db.hash(url);
        JsonObject o = new JsonObject();
        o.addProperty("type", "video");
        o.addProperty("version", "1.0");
        o.addProperty("title", "Video " + key.substring(0, 6));
        o.addProperty("author_name", "Trailer channel");
        o.addProperty("author_url", db.base.get() + "/channel/" + key.substring(0, 8));
        o.addProperty("provider_name", "YouTube");
        o.addProperty("provider_url", db.base.get() + "/");
        o.addProperty("thumbnail_url", db.base.get() + "/media/trailers/original/" + key.charAt(0) + "/" + key.substring(1, 3) + "/" + key);
        o.addProperty("thumbnail_width", 480);
        o.addProperty("thumbnail_height", 360);
        o.addProperty("width", 200);
        o.addProperty("height", 113);
        o.addProperty("html", "<iframe width=\"200\" height=\"113\" src=\"" + url.replace("\"", "") + "\"></iframe>");
        json(ex, 200, o);
    }

    // ---- output ------------------------------------------------------------------------------

    private static void json(HttpExchange ex, int status, JsonElement body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
