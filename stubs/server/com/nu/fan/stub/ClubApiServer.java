// Stand-in for the club's web API (http://alumni-portal.example/api/...): a small loopback server
// with an in-memory store loaded from a JSON seed; the app reaches it as its HTTP proxy.
package com.nu.fan.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers the app's API calls from a JSON store read once from a classpath seed, on a loopback
 * port that useAsProxy makes the JVM's HTTP proxy, so the app's absolute URLs arrive at handle.
 * Each request is logged for requests() and count() before routing, which runs only when the host
 * is absent or HOST; other hosts and unknown paths give 404, and a RuntimeException gives 500 with
 * its text. Routes run under the store's lock and edit it in place, so sign-ups, likes, comments,
 * connections and messages show in later answers and in store(). Feed and member pages start at
 * "after" minus one and hold 10 and 100 rows.
 */
public class ClubApiServer {

    public static final String HOST = "alumni-portal.example";
    private static final int FEED_PAGE = 10;
    private static final int MEMBERS_PAGE = 100;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** One received request; query and form are URL-decoded. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> form;

        Request(String method, String path, Map<String, String> query, Map<String, String> form) {
            this.method = method;
            this.path = path;
            this.query = Collections.unmodifiableMap(query);
            this.form = Collections.unmodifiableMap(form);
        }

        /** A parameter from the form, else from the query, else "". */
        String p(String key) {
            String v = form.get(key);
            if (v == null) v = query.get(key);
            return v == null ? "" : v;
        }

        @Override
        public String toString() {
            return method + " " + path + " " + query + " " + form;
        }
    }

    private final HttpServer server;
    private final JsonObject store;
    private final List<Request> requests = new ArrayList<>();

    private ClubApiServer(JsonObject store) throws IOException {
        this.store = store;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static ClubApiServer start(String seedResource) throws IOException {
        InputStream in = ClubApiServer.class.getClassLoader().getResourceAsStream(seedResource);
        if (in == null) throw new FileNotFoundException(seedResource);
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new ClubApiServer(JsonParser.parseReader(reader).getAsJsonObject());
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(getPort()));
    }

    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public int count(String pathSuffix) {
        int n = 0;
        for (Request r : requests()) {
            if (r.path.endsWith(pathSuffix)) n++;
        }
        return n;
    }

    public JsonObject store() {
        return store;
    }

    // ---- transport ----

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String body;
        try {
            URI uri = ex.getRequestURI();
            String bodyText = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Request r = new Request(ex.getRequestMethod(), uri.getPath(), decode(uri.getRawQuery()), decode(bodyText));
            synchronized (requests) {
                requests.add(r);
            }
            String host = uri.getHost();
            body = host == null || host.equalsIgnoreCase(HOST) ? route(r) : null;
            if (body == null) {
                status = 404;
                body = "{\"error\":\"not found\"}";
            }
        } catch (RuntimeException e) {
            status = 500;
            body = GSON.toJson(error(e.toString()));
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> decode(String s) {
        Map<String, String> map = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return map;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    /** The answer body for a request, or null for an unknown path. */
    private String route(Request r) {
        JsonElement out;
        synchronized (store) {
            switch (r.path) {
                case "/api/auth/hybridauth/login.php": out = login(r); break;
                case "/api/auth/hybridauth/verify.php": out = verify(r); break;
                case "/api/auth/hybridauth/savePerforma.php": out = savePerforma(r); break;
                case "/api/getPosts.php": out = getPosts(r); break;
                case "/api/getUserPosts.php":
                    out = getUserPosts(r);
                    if (out.getAsJsonArray().size() == 0) return "null";
                    break;
                case "/api/getSinglePostComments.php": out = getComments(r); break;
                case "/api/updlikes.php": out = updLikes(r); break;
                case "/api/saveComment.php": out = saveComment(r); break;
                case "/api/getUsers.php": out = getUsers(r); break;
                case "/api/searchUsers.php": out = searchUsers(r); break;
                case "/api/connectToUser.php": out = connect(r, true); break;
                case "/api/disconnectFromUser.php": out = connect(r, false); break;
                case "/api/getUserProfile.php": out = getUserProfile(r); break;
                case "/api/getjobs.php": out = arr(store, "jobs").deepCopy(); break;
                case "/api/loadWirePosts.php": out = arr(store, "wire").deepCopy(); break;
                case "/api/getMsgsThread.php": out = getThreads(r); break;
                case "/api/getMsgs.php": out = getMsgs(r); break;
                case "/api/saveMsg.php": out = saveMsg(r); break;
                case "/api/saveMsgThread.php": out = saveMsgThread(r); break;
                default: return null;
            }
        }
        return GSON.toJson(out);
    }

    // ---- store helpers ----

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static boolean bool(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    private static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || !e.isJsonArray()) {
            e = new JsonArray();
            o.add(key, e);
        }
        return e.getAsJsonArray();
    }

    private static int intOf(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static List<JsonObject> objects(JsonArray a) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : a) list.add(e.getAsJsonObject());
        return list;
    }

    private static JsonObject find(JsonArray a, String key, String value) {
        for (JsonObject o : objects(a)) {
            if (str(o, key).equals(value)) return o;
        }
        return null;
    }

    private static JsonObject error(String reason) {
        JsonObject o = new JsonObject();
        o.addProperty("error", reason);
        return o;
    }

    private static JsonObject answer(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o;
    }

    private JsonObject user(String uid) {
        return find(arr(store, "users"), "uid", uid);
    }

    private JsonObject post(String id) {
        return find(arr(store, "posts"), "_id", id);
    }

    private JsonObject thread(String id) {
        return find(arr(store, "threads"), "threadId", id);
    }

    private boolean connected(String viewer, String uid) {
        JsonObject v = user(viewer);
        return v != null && arr(v, "connections").contains(new JsonPrimitive(uid));
    }

    /** A Member as the app parses it; idKey is "uid" or "memberId". A missing user gives blanks. */
    private JsonObject member(String uid, String viewer, String idKey) {
        JsonObject u = user(uid);
        JsonObject m = new JsonObject();
        m.addProperty(idKey, u == null ? "" : uid);
        m.addProperty("name", str(u, "name"));
        m.addProperty("pic", str(u, "pic"));
        m.addProperty("batch", str(u, "batch"));
        m.addProperty("connected", String.valueOf(u != null && connected(viewer, uid)));
        m.addProperty("discipline", str(u, "discipline"));
        return m;
    }

    // ---- sign-in and sign-up ----

    private JsonElement login(Request r) {
        JsonArray users = arr(store, "users");
        JsonObject u = find(users, "socialId", r.p("id"));
        if (u == null) {
            int max = 0;
            for (JsonObject o : objects(users)) {
                String id = str(o, "uid");
                if (id.matches("u\\d+")) max = Math.max(max, Integer.parseInt(id.substring(1)));
            }
            u = new JsonObject();
            u.addProperty("uid", "u" + (max + 1));
            u.addProperty("socialId", r.p("id"));
            for (String k : new String[]{"name", "pic", "email", "firstName", "lastName", "gender", "profileUrl"}) {
                u.addProperty(k, r.p(k));
            }
            u.addProperty("batch", "");
            u.addProperty("bio", "");
            u.addProperty("discipline", "");
            u.addProperty("verified", false);
            u.addProperty("performa", false);
            u.add("connections", new JsonArray());
            users.add(u);
        }
        JsonObject data = new JsonObject();
        data.addProperty("_id", str(u, "uid"));
        for (String k : new String[]{"uid", "name", "pic", "batch", "email"}) {
            data.addProperty(k, str(u, k));
        }
        JsonObject o = answer("incompleteProfile", String.valueOf(!(bool(u, "verified") && bool(u, "performa"))));
        o.add("data", data);
        return o;
    }

    private JsonElement verify(Request r) {
        JsonObject u = user(r.p("uid"));
        if (u == null) return error("User not found");
        String roll = r.p("roll");
        boolean rollFound = false;
        boolean match = false;
        for (JsonObject a : objects(arr(store, "alumni"))) {
            if (str(a, "roll").equalsIgnoreCase(roll.trim())) {
                rollFound = true;
                match |= str(a, "batch").equals(r.p("batch")) && str(a, "campus").equals(r.p("campus"));
            }
        }
        if (!rollFound) return error("Roll number not found");
        if (!match) return error("Roll number does not match the batch and campus");
        for (Map.Entry<String, String> e : r.form.entrySet()) {
            if (!e.getKey().equals("uid")) u.addProperty(e.getKey(), e.getValue());
        }
        u.addProperty("verified", true);
        return answer("verfied", "true");
    }

    private JsonElement savePerforma(Request r) {
        JsonObject u = user(r.p("uid"));
        if (u == null) return error("User not found");
        for (String k : new String[]{"office", "designation", "siteurl", "workphone"}) {
            u.addProperty(k, r.p(k));
        }
        u.addProperty("performa", true);
        return answer("saved", "true");
    }

    // ---- feed ----

    private List<JsonObject> postsNewestFirst() {
        List<JsonObject> list = objects(arr(store, "posts"));
        list.sort((a, b) -> str(b, "ts").compareTo(str(a, "ts")));
        return list;
    }

    private JsonObject feed(JsonObject p, String viewer) {
        JsonObject f = new JsonObject();
        f.addProperty("_id", str(p, "_id"));
        f.addProperty("uid", str(p, "uid"));
        f.add("from", member(str(p, "uid"), viewer, "uid"));
        f.addProperty("likes", p.has("likes") ? p.get("likes").getAsInt() : 0);
        f.addProperty("totalcomments", arr(p, "comments").size());
        f.addProperty("ts", str(p, "ts"));
        f.addProperty("content", str(p, "content"));
        JsonArray imgs = arr(p, "imgs");
        JsonArray limited = new JsonArray();
        for (int i = 0; i < Math.min(4, imgs.size()); i++) limited.add(imgs.get(i));
        f.add("imgs", imgs.deepCopy());
        f.add("limitedimgs", limited);
        f.addProperty("type", str(p, "type"));
        f.addProperty("liked", String.valueOf(arr(p, "likedBy").contains(new JsonPrimitive(viewer))));
        for (String k : new String[]{"urlImg", "urlTitle", "urlDesc", "urlLink"}) {
            f.addProperty(k, str(p, k));
        }
        return f;
    }

    private JsonElement getPosts(Request r) {
        String viewer = r.p("uid");
        List<JsonObject> posts = postsNewestFirst();
        int from = Math.max(intOf(r.p("after"), 0) - 1, 0);
        JsonArray out = new JsonArray();
        for (int i = from; i < Math.min(from + FEED_PAGE, posts.size()); i++) out.add(feed(posts.get(i), viewer));
        return out;
    }

    /** The request carries only the author's uid, so "liked" is seen by nobody. */
    private JsonArray getUserPosts(Request r) {
        String author = r.p("uid");
        JsonArray out = new JsonArray();
        for (JsonObject p : postsNewestFirst()) {
            if (str(p, "uid").equals(author)) out.add(feed(p, ""));
        }
        return out;
    }

    private JsonElement getComments(Request r) {
        JsonObject p = post(r.p("postId"));
        JsonArray list = new JsonArray();
        if (p != null) {
            for (JsonObject c : objects(arr(p, "comments"))) {
                JsonObject o = new JsonObject();
                o.add("from", member(str(c, "uid"), r.p("uid"), "uid"));
                o.addProperty("comment", str(c, "comment"));
                list.add(o);
            }
        }
        JsonObject o = new JsonObject();
        o.add("comments", list);
        return o;
    }

    private JsonElement updLikes(Request r) {
        JsonObject p = post(r.p("_id"));
        if (p == null) return error("Post not found");
        JsonArray likedBy = arr(p, "likedBy");
        JsonPrimitive uid = new JsonPrimitive(r.p("uid"));
        int likes = p.has("likes") ? p.get("likes").getAsInt() : 0;
        if (r.p("likes").equals("1") && !likedBy.contains(uid)) {
            likedBy.add(uid);
            likes++;
        } else if (r.p("likes").equals("0") && likedBy.remove(uid)) {
            likes = Math.max(likes - 1, 0);
        }
        p.addProperty("likes", likes);
        JsonObject o = new JsonObject();
        o.addProperty("likes", likes);
        return o;
    }

    private JsonElement saveComment(Request r) {
        JsonObject p = post(r.p("postId"));
        if (p == null) return error("Post not found");
        JsonObject c = new JsonObject();
        c.addProperty("uid", r.p("uid"));
        c.addProperty("comment", r.p("comment"));
        c.addProperty("ts", r.p("ts"));
        JsonArray comments = arr(p, "comments");
        comments.add(c);
        JsonObject o = answer("saved", "true");
        o.addProperty("totalcomments", comments.size());
        return o;
    }

    // ---- members ----

    private JsonElement getUsers(Request r) {
        String viewer = r.p("uid");
        String batch = r.p("batch");
        List<JsonObject> match = new ArrayList<>();
        for (JsonObject u : objects(arr(store, "users"))) {
            if (str(u, "uid").equals(viewer)) continue;
            if (!batch.isEmpty() && !str(u, "batch").equals(batch)) continue;
            match.add(u);
        }
        int from = Math.max(intOf(r.p("after"), 0) - 1, 0);
        JsonArray out = new JsonArray();
        for (int i = from; i < Math.min(from + MEMBERS_PAGE, match.size()); i++) {
            out.add(member(str(match.get(i), "uid"), viewer, "memberId"));
        }
        return out;
    }

    private JsonElement searchUsers(Request r) {
        String term = r.p("term").toLowerCase();
        JsonArray out = new JsonArray();
        for (JsonObject u : objects(arr(store, "users"))) {
            if (str(u, "name").toLowerCase().contains(term)) out.add(member(str(u, "uid"), r.p("uid"), "uid"));
        }
        return out;
    }

    private JsonElement connect(Request r, boolean on) {
        JsonObject a = user(r.p("uid"));
        JsonObject b = user(r.p("subjectId"));
        if (a == null || b == null) return error("User not found");
        JsonPrimitive ida = new JsonPrimitive(str(a, "uid"));
        JsonPrimitive idb = new JsonPrimitive(str(b, "uid"));
        arr(a, "connections").remove(idb);
        arr(b, "connections").remove(ida);
        if (on) {
            arr(a, "connections").add(idb);
            arr(b, "connections").add(ida);
        }
        return answer("connected", String.valueOf(on));
    }

    private JsonElement getUserProfile(Request r) {
        JsonObject u = user(r.p("uid"));
        if (u == null) return error("User not found");
        JsonObject o = new JsonObject();
        for (String k : new String[]{"name", "batch", "email", "bio", "pic"}) {
            o.addProperty(k, str(u, k));
        }
        return o;
    }

    // ---- messages ----

    private String otherUser(JsonObject t, String uid) {
        for (JsonElement e : arr(t, "users")) {
            if (!e.getAsString().equals(uid)) return e.getAsString();
        }
        return uid;
    }

    private JsonObject inbox(JsonObject t, JsonObject msg, String viewer, String unreads) {
        JsonObject o = new JsonObject();
        o.addProperty("msgText", str(msg, "msgText"));
        o.addProperty("read", str(msg, "read"));
        o.addProperty("ts", str(msg, "ts"));
        o.addProperty("threadId", str(t, "threadId"));
        o.addProperty("unreads", unreads);
        o.add("composer", member(str(msg, "uid"), viewer, "uid"));
        o.add("user", member(otherUser(t, viewer), viewer, "uid"));
        return o;
    }

    private JsonElement getThreads(Request r) {
        String viewer = r.p("uid");
        List<JsonObject[]> rows = new ArrayList<>();
        for (JsonObject t : objects(arr(store, "threads"))) {
            JsonArray msgs = arr(t, "messages");
            if (!arr(t, "users").contains(new JsonPrimitive(viewer)) || msgs.size() == 0) continue;
            rows.add(new JsonObject[]{t, msgs.get(msgs.size() - 1).getAsJsonObject()});
        }
        rows.sort((a, b) -> str(b[1], "ts").compareTo(str(a[1], "ts")));
        JsonArray out = new JsonArray();
        for (JsonObject[] row : rows) {
            int unread = 0;
            for (JsonObject m : objects(arr(row[0], "messages"))) {
                if (str(m, "read").equals("false") && !str(m, "uid").equals(viewer)) unread++;
            }
            out.add(inbox(row[0], row[1], viewer, String.valueOf(unread)));
        }
        return out;
    }

    private JsonElement getMsgs(Request r) {
        JsonObject t = thread(r.p("threadId"));
        JsonArray out = new JsonArray();
        if (t != null) {
            for (JsonObject m : objects(arr(t, "messages"))) out.add(inbox(t, m, r.p("uid"), ""));
        }
        return out;
    }

    private static JsonObject message(String uid, String text, String ts, String read) {
        JsonObject m = new JsonObject();
        m.addProperty("uid", uid);
        m.addProperty("msgText", text);
        m.addProperty("ts", ts);
        m.addProperty("read", read.isEmpty() ? "false" : read);
        return m;
    }

    private JsonElement saveMsg(Request r) {
        JsonObject t = thread(r.p("threadId"));
        if (t == null) return error("Thread not found");
        arr(t, "messages").add(message(r.p("uid"), r.p("msgText"), r.p("ts"), r.p("read")));
        JsonObject o = answer("saved", "true");
        o.addProperty("threadId", str(t, "threadId"));
        return o;
    }

    private JsonElement saveMsgThread(Request r) {
        if (user(r.p("toUid")) == null) return error("User not found");
        JsonArray threads = arr(store, "threads");
        int n = threads.size() + 1;
        while (thread("t" + n) != null) n++;
        JsonObject t = new JsonObject();
        t.addProperty("threadId", "t" + n);
        JsonArray users = new JsonArray();
        users.add(r.p("uid"));
        users.add(r.p("toUid"));
        t.add("users", users);
        JsonArray msgs = new JsonArray();
        msgs.add(message(r.p("uid"), r.p("msgText"), r.p("ts"), "false"));
        t.add("messages", msgs);
        threads.add(t);
        JsonObject o = answer("saved", "true");
        o.addProperty("threadId", "t" + n);
        return o;
    }
}
