// Stand-in for the portal server (media-portal.example, news-portal.example): its JSON API over data/portal.json;
// users, codes, likes, comments and views are kept in memory.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class Portal implements HttpHandler {

    static class User {
        int id;
        String username, password, mobile, email = "", first_name = "", last_name = "", bio = "", avatar = "", code;
        boolean verified, loggedIn;
    }

    static class Comment {
        int comment_ID, comment_post_ID, user_id;
        String comment_author, comment_content, comment_date, user_avatar, user_name;
    }

    private static final int PAGE = 10;
    private static final Gson gson = new Gson();
    private final Path media;
    private final JsonObject data;
    private final List<JsonObject> albums = new ArrayList<>();
    private final List<User> users = new ArrayList<>();
    private final List<Comment> comments = new ArrayList<>();
    private final Map<Integer, Set<String>> likers = new HashMap<>();
    private final Map<Integer, Integer> viewCounts = new HashMap<>();
    private final Map<String, byte[]> avatars = new HashMap<>();
    private final Random random = new Random();
    public final String update;
    /** Bodies a test sets for a path (as "/wp-json/user/login"): each is sent once, in place of the portal's answer. */
    public final Map<String, String> answers = new ConcurrentHashMap<>();
    /** While set, every call answers 500, as a portal that is down. */
    public volatile boolean down;

    public Portal(Path dataDir) {
        media = dataDir.resolve("media");
        try {
            data = JsonParser.parseString(Files.readString(dataDir.resolve("portal.json"))).getAsJsonObject();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        update = data.get("update").getAsString();
        data.getAsJsonArray("albums").forEach(a -> albums.add(a.getAsJsonObject()));
        data.getAsJsonArray("users").forEach(u -> users.add(gson.fromJson(u, User.class)));
        data.getAsJsonArray("comments").forEach(c -> comments.add(gson.fromJson(c, Comment.class)));
    }

    public synchronized String lastCode(String username) {
        User u = user(username);
        return u == null ? null : u.code;
    }

    public synchronized int likes(int albumId) {
        JsonObject a = album(albumId);
        return a.get("likes").getAsInt() + likers.getOrDefault(albumId, Collections.<String>emptySet()).size();
    }

    public synchronized int views(int albumId) {
        return album(albumId).getAsJsonArray("views").get(0).getAsInt() + viewCounts.getOrDefault(albumId, 0);
    }

    public synchronized int commentCount(int albumId) {
        return (int) comments.stream().filter(c -> c.comment_post_ID == albumId).count();
    }

    public synchronized boolean isLoggedIn(String username) {
        User u = user(username);
        return u != null && u.loggedIn;
    }

    public synchronized boolean isVerified(String username) {
        User u = user(username);
        return u != null && u.verified;
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        if (down) {
            StandInServer.send(ex, 500, "text/plain", new byte[0]);
            return;
        }
        String path = ex.getRequestURI().getRawPath();
        if (path.startsWith("/media/")) {
            byte[] b = avatars.get(path);
            Path f = media.resolve(path.substring(7));
            if (b == null && Files.isRegularFile(f))
                b = Files.readAllBytes(f);
            StandInServer.send(ex, b == null ? 404 : 200, path.endsWith(".wav") ? "audio/wav" : "image/png", b == null ? new byte[0] : b);
            return;
        }
        Map<String, String> p = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/"))
            multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), p, files);
        else
            form(new String(body, StandardCharsets.UTF_8), p);
        String set = answers.remove(path);
        if (set != null) {
            StandInServer.send(ex, 200, "application/json; charset=utf-8", set.getBytes(StandardCharsets.UTF_8));
            return;
        }
        String[] s = path.replaceFirst("^/wp-json/", "").split("/");
        for (int i = 0; i < s.length; i++)
            s[i] = URLDecoder.decode(s[i], StandardCharsets.UTF_8);
        JsonElement answer = null;
        try {
            answer = path.startsWith("/wp-json/") ? api(ex.getRequestMethod(), s, p, files) : null;
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        StandInServer.send(ex, answer == null ? 404 : 200, "application/json; charset=utf-8",
                (answer == null ? "{\"code\":\"rest_no_route\"}" : answer.toString()).getBytes(StandardCharsets.UTF_8));
    }

    private JsonElement api(String method, String[] s, Map<String, String> p, Map<String, byte[]> files) {
        Comparator<JsonObject> latest = Comparator.comparing(a -> a.get("post_date").getAsString());
        switch (s[0]) {
            case "categories":
                JsonArray cats = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("categories")) {
                    JsonObject c = e.getAsJsonObject().deepCopy();
                    c.addProperty("count", albums.stream().filter(inCategory(c.get("ID").getAsInt())).count());
                    cats.add(c);
                }
                return wrap("categories", cats);
            case "category":
                return albums(albums.stream().filter(inCategory(num(s[1]))), latest, num(s[2]), PAGE);
            case "latest":
                return albums(albums.stream(), latest, num(s[1]), PAGE);
            case "popular":
                return albums(albums.stream(), Comparator.comparingInt(a -> likes(a.get("ID").getAsInt())), num(s[1]), PAGE);
            case "mostviewed":
                return albums(albums.stream(), Comparator.comparingInt(a -> views(a.get("ID").getAsInt())), num(s[1]), PAGE);
            case "search":
                String text = s[1].trim();
                return albums(albums.stream().filter(a -> (a.get("post_title").getAsString() + a.get("albumArtist")).contains(text)),
                        latest, num(s[2]), PAGE);
            case "relative":
                return albums(albums.stream().filter(inCategory(num(s[1])).and(a -> a.get("ID").getAsInt() != num(s[2]))), latest, 1, 4);
            case "album":
                return album(num(s[1])) == null ? null : out(album(num(s[1])), s[2]);
            case "count":
                if (album(num(s[1])) == null)
                    return null;
                viewCounts.merge(num(s[1]), 1, Integer::sum);
                return result(0).put("views", views(num(s[1]))).json;
            case "list":
                JsonArray list = data.getAsJsonObject("lists").getAsJsonArray(s[1]);
                JsonArray items = new JsonArray();
                for (int i = (num(s[2]) - 1) * PAGE; i >= 0 && i < list.size() && items.size() < PAGE; i++)
                    items.add(list.get(i));
                return wrap("lists", items);
            case "post":
                List<Comment> cs = comments.stream().filter(c -> c.comment_post_ID == num(s[1]))
                        .sorted(Comparator.comparing((Comment c) -> c.comment_date).thenComparingInt(c -> c.comment_ID).reversed())
                        .skip((long) num(s[3]) * PAGE).limit(PAGE).collect(Collectors.toList());
                for (Comment c : cs) {
                    User u = user(c.user_name);
                    if (u != null)
                        c.user_avatar = u.avatar;
                }
                return wrap("comments", gson.toJsonTree(cs));
            case "posts":
                return post(num(s[1]), s[2], p);
            case "user":
                return account(method, String.join("/", Arrays.asList(s).subList(1, s.length)), p, files);
        }
        return null;
    }

    private JsonElement account(String method, String call, Map<String, String> p, Map<String, byte[]> files) {
        User u = user(p.get("username"));
        int auth = check(u, p, false), active = check(u, p, true);
        switch (call) {
            case "register":
                if (u != null)
                    return result(u.verified ? 10 : 16).json;
                if (users.stream().anyMatch(x -> x.mobile.equals(p.get("mobile"))))
                    return result(14).json;
                u = new User();
                u.id = users.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
                u.username = p.get("username");
                u.password = p.get("password");
                u.mobile = p.get("mobile");
                users.add(u);
                sms(u);
                return result(0).json;
            case "verify":
                if (auth == 0 && (u.code == null || !u.code.equals(p.get("code"))))
                    auth = 13;
                if (auth == 0) {
                    u.verified = true;
                    u.code = null;
                }
                return result(auth).json;
            case "newpin":
                if (auth == 0)
                    sms(u);
                return result(auth).json;
            case "login":
            case "logout":
                if (active == 0)
                    u.loggedIn = call.equals("login");
                return result(active).json;
            case "profile":
                if (active == 0 && method.equals("POST")) {
                    String email = p.getOrDefault("email", "");
                    if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
                        return result(15).json;
                    u.first_name = p.getOrDefault("first_name", "");
                    u.last_name = p.getOrDefault("last_name", "");
                    u.bio = p.getOrDefault("bio", "");
                    u.email = email;
                }
                Result r = result(active);
                if (active == 0 && method.equals("GET"))
                    r.put("id", u.id).put("email", u.email).put("first_name", u.first_name).put("last_name", u.last_name)
                            .put("bio", u.bio).put("mobile", u.mobile);
                return r.json;
            case "avatar":
                if (method.equals("GET")) {
                    JsonObject a = new JsonObject();
                    a.addProperty("avatar", u == null ? "" : u.avatar);
                    return a;
                }
                if (active == 0) {
                    byte[] file = files.get("file");
                    if (file == null || file.length == 0)
                        return result(18).json;
                    String path = "/media/avatar/" + u.id + "-" + System.nanoTime() + ".png";
                    avatars.put(path, file);
                    u.avatar = "http://news-portal.example" + path;
                    return result(0).put("avatar", u.avatar).json;
                }
                return result(active).json;
            case "password/change":
                if (active == 0)
                    u.password = p.get("new_password");
                return result(active).json;
            case "forgot":
                u = users.stream().filter(x -> x.mobile.equals(p.get("mobile"))).findFirst().orElse(null);
                if (u == null)
                    return result(17).json;
                sms(u);
                return result(0).json;
            case "password/forgot/verify":
                if (u == null)
                    return result(11).json;
                if (u.code == null || !u.code.equals(p.get("code")))
                    return result(13).json;
                u.password = p.get("password");
                u.verified = true;
                u.code = null;
                return result(0).json;
        }
        return null;
    }

    private JsonElement post(int id, String call, Map<String, String> p) {
        User u = user(p.get("username"));
        int code = check(u, p, true);
        if (album(id) == null)
            return null;
        if (code != 0)
            return result(code).json;
        switch (call) {
            case "like":
                likers.computeIfAbsent(id, k -> new HashSet<>()).add(u.username);
                return result(0).put("likes", likes(id)).json;
            case "unlike":
                likers.computeIfAbsent(id, k -> new HashSet<>()).remove(u.username);
                return result(0).put("likes", likes(id)).json;
            case "comment":
                Comment c = new Comment();
                c.comment_ID = comments.stream().mapToInt(x -> x.comment_ID).max().orElse(0) + 1;
                c.comment_post_ID = id;
                c.comment_author = (u.first_name + " " + u.last_name).trim().isEmpty() ? u.username : (u.first_name + " " + u.last_name).trim();
                c.comment_content = p.get("text");
                c.comment_date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                c.user_id = u.id;
                c.user_avatar = u.avatar;
                c.user_name = u.username;
                comments.add(c);
                return result(0).put("id", c.comment_ID).json;
            case "trashcomment":
                String cid = p.get("id");
                boolean done = comments.removeIf(x -> String.valueOf(x.comment_ID).equals(cid) && x.comment_post_ID == id && x.user_name.equals(u.username));
                return result(done ? 0 : 20).json;
        }
        return null;
    }

    private JsonObject albums(Stream<JsonObject> all, Comparator<JsonObject> order, int page, int size) {
        JsonArray arr = new JsonArray();
        all.sorted(order.thenComparingInt(a -> a.get("ID").getAsInt()).reversed()).skip(Math.max(0, page - 1) * (long) size)
                .limit(page < 1 ? 0 : size).forEach(a -> arr.add(out(a, null)));
        return wrap("albums", arr);
    }

    private static JsonObject wrap(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private JsonObject out(JsonObject a, String username) {
        int id = a.get("ID").getAsInt();
        JsonObject o = a.deepCopy();
        o.addProperty("likes", likes(id));
        o.addProperty("userlike", likers.getOrDefault(id, Collections.<String>emptySet()).contains(username) ? 1 : 0);
        JsonArray v = new JsonArray();
        v.add(views(id));
        o.add("views", v);
        o.addProperty("comment_count", commentCount(id));
        JsonArray names = new JsonArray();
        for (JsonElement c : a.getAsJsonArray("category_id"))
            for (JsonElement cat : data.getAsJsonArray("categories"))
                if (cat.getAsJsonObject().get("ID").getAsInt() == c.getAsInt())
                    names.add(cat.getAsJsonObject().get("name"));
        o.add("category_name", names);
        return o;
    }

    private Predicate<JsonObject> inCategory(int cat) {
        return a -> a.getAsJsonArray("category_id").contains(new JsonPrimitive(cat));
    }

    private JsonObject album(int id) {
        return albums.stream().filter(a -> a.get("ID").getAsInt() == id).findFirst().orElse(null);
    }

    private User user(String key) {
        return key == null ? null : users.stream().filter(u -> key.equals(u.username) || key.equals(u.mobile) || key.equals(u.email))
                .findFirst().orElse(null);
    }

    private static int check(User u, Map<String, String> p, boolean verified) {
        return u == null ? 11 : !u.password.equals(p.get("password")) ? 12 : verified && !u.verified ? 16 : 0;
    }

    private void sms(User u) {
        u.code = String.format("%05d", random.nextInt(100000));
        System.out.println("portal SMS to " + u.mobile + " (" + u.username + "): code " + u.code);
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static final String[] MESSAGES = {"user exists", "no such user", "wrong username or password", "wrong code",
            "mobile exists", "invalid email", "user not verified", "no such mobile", "upload failed", "", "delete failed"};

    private static Result result(int code) {
        return new Result(code);
    }

    private static class Result {
        final JsonObject json = new JsonObject();
        final JsonObject r = new JsonObject();

        Result(int code) {
            r.addProperty("error", code != 0);
            r.addProperty("errorCode", code);
            r.addProperty("message", code == 0 ? "done" : MESSAGES[code - 10]);
            json.add("result", r);
        }

        Result put(String key, Object value) {
            r.add(key, gson.toJsonTree(value));
            return this;
        }
    }

    private static void form(String raw, Map<String, String> p) {
        if (raw != null && !raw.isEmpty())
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0)
                    p.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
    }

    private static void multipart(byte[] body, String boundary, Map<String, String> p, Map<String, byte[]> files) {
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split("--" + java.util.regex.Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            int n = part.indexOf("name=\"");
            if (h < 0 || n < 0 || n > h)
                continue;
            String name = part.substring(n + 6, part.indexOf('"', n + 6));
            byte[] value = part.substring(h + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (part.substring(0, h).contains("filename="))
                files.put(name, value);
            else
                p.put(name, new String(value, StandardCharsets.UTF_8));
        }
    }
}
