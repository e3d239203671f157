/*
 * Stand-in for the app's HTTP API (http://api.example/hindisms/api/api.php), which can't be had here.
 * A small working replacement on 127.0.0.1 (JDK com.sun.net.httpserver only): it answers
 * POST /hindisms/api/api.php for every apiname the app sends (get_categories, get_all_authors,
 * get_status, get_user_status_favs, get_authors, view_profile, UpdateProfile, insert_status, mobilereg,
 * insert_status_likes, insert_status_unlikes, insert_status_favs, insert_status_unfavs) plus
 * "registration", computing each reply from in-memory data (ApiStore) seeded from stubs/api-data.txt, and serves the
 * placeholder pictures (stubs/img/) and uploaded profile pictures by GET.
 */
package com.branorex.stubs;

import com.branorex.stubs.ApiStore.Category;
import com.branorex.stubs.ApiStore.Status;
import com.branorex.stubs.ApiStore.User;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ApiServer {
    public static final String API_PATH = "/hindisms/api/api.php";

    private final HttpServer http;
    private final ExecutorService pool;
    private final ApiStore data;
    private final Path imgDir;

    private ApiServer(HttpServer http, ExecutorService pool, ApiStore data, Path imgDir) {
        this.http = http;
        this.pool = pool;
        this.data = data;
        this.imgDir = imgDir;
    }

    /** Starts a server on 127.0.0.1 (port 0 = a free port) with a fresh copy of the seed data. */
    public static ApiServer start(int port) {
        return start(port, Paths.get(System.getProperty("api.data", "stubs/api-data.txt")));
    }

    /** As {@link #start(int)}, with the seed data read from {@code dataFile}; pictures come from its img/ sibling. */
    public static ApiServer start(int port, Path dataFile) {
        try {
            ApiStore data = ApiStore.load(dataFile);
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "api-stand-in");
                t.setDaemon(true);
                return t;
            });
            ApiServer s = new ApiServer(http, pool, data, dataFile.toAbsolutePath().getParent().resolve("img"));
            http.createContext("/", s::handle);
            http.setExecutor(pool);
            http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException("API stand-in: cannot start with " + dataFile.toAbsolutePath(), e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public String url() { return base() + API_PATH; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ApiServer s = args.length > 1 ? start(port, Paths.get(args[1])) : start(port);
        System.out.println(s.url());
    }

    // ---- read-only queries for tests ----

    public String userIdByEmail(String email) {
        synchronized (data) { User u = data.userByEmail(email); return u == null ? null : u.id; }
    }

    /** The profile fields as view_profile sends them (profile_pic absolute) plus "mobile"; null if unknown. */
    public Map<String, String> user(String userId) {
        synchronized (data) {
            User u = data.user(userId);
            if (u == null) return null;
            Map<String, String> m = new LinkedHashMap<>();
            userDetails(u).forEach((k, v) -> m.put(k, String.valueOf(v)));
            m.put("mobile", u.mobile);
            return m;
        }
    }

    public String mobileOf(String userId) {
        synchronized (data) { User u = data.user(userId); return u == null ? null : u.mobile; }
    }

    public boolean isLiked(String userId, String statusId) {
        synchronized (data) { return data.marked(data.likes, userId, statusId); }
    }

    public boolean isFavourite(String userId, String statusId) {
        synchronized (data) { return data.marked(data.favourites, userId, statusId); }
    }

    public int likeCount(String statusId) {
        synchronized (data) { return data.count(data.likes, statusId); }
    }

    public int favouriteCount(String statusId) {
        synchronized (data) { return data.count(data.favourites, statusId); }
    }

    /** Quote texts of a category, newest first (the order of get_status). */
    public List<String> quotesOfCategory(String catId) {
        synchronized (data) {
            List<String> l = new ArrayList<>();
            for (Status s : data.statuses(s -> s.catId().equals(catId))) l.add(s.quote());
            return l;
        }
    }

    // ---- HTTP ----

    private String base() { return "http://127.0.0.1:" + port(); }

    private String abs(String path) { return base() + path; }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
            boolean get = method.equals("GET") || method.equals("HEAD");
            if (method.equals("POST") && path.equals(API_PATH)) {
                Map<String, Object> reply;
                try {
                    reply = api(ex);
                } catch (RuntimeException e) {
                    reply = reply(state("1", "Server error: " + e), null);
                }
                send(ex, HttpURLConnection.HTTP_OK, "application/json; charset=UTF-8", Json.write(reply).getBytes(StandardCharsets.UTF_8));
            } else if (get && path.startsWith(ApiStore.IMG) && path.substring(ApiStore.IMG.length()).matches("\\w[\\w.-]*")
                    && Files.isRegularFile(imgDir.resolve(path.substring(ApiStore.IMG.length())))) {
                send(ex, HttpURLConnection.HTTP_OK, imageType(path), Files.readAllBytes(imgDir.resolve(path.substring(ApiStore.IMG.length()))));
            } else if (get && path.startsWith(ApiStore.UPLOADS) && upload(path) != null) {
                send(ex, HttpURLConnection.HTTP_OK, imageType(path), upload(path));
            } else {
                send(ex, HttpURLConnection.HTTP_NOT_FOUND, "text/plain; charset=UTF-8", ("Not found: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private byte[] upload(String path) {
        synchronized (data) { return data.uploads.get(path); }
    }

    private static String imageType(String path) {
        return path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") ? "image/jpeg"
                : path.endsWith(".gif") ? "image/gif" : "application/octet-stream";
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
        if (!head) ex.getResponseBody().write(body);
    }

    private Map<String, Object> api(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Map<String, String> p = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) Form.parseUrlEncoded(query, p);
        if (type.toLowerCase().startsWith("multipart/form-data")) Form.parseMultipart(body, type, p, files);
        else Form.parseUrlEncoded(new String(body, StandardCharsets.UTF_8), p);
        String api = p.getOrDefault("apiname", "");
        synchronized (data) {
            return switch (api) {
                case "get_categories" -> getCategories(p);
                case "get_all_authors" -> getAllAuthors(p);
                case "get_status" -> getStatus(p);
                case "get_user_status_favs" -> getFavourites(p);
                case "get_authors" -> getAuthor(p);
                case "view_profile" -> viewProfile(p);
                case "UpdateProfile" -> updateProfile(p, files);
                case "insert_status" -> insertStatus(p);
                case "mobilereg" -> mobileReg(p);
                case "insert_status_likes" -> mark(p, data.likes, true, "Status Liked Successfully");
                case "insert_status_unlikes" -> mark(p, data.likes, false, "Status Unliked Successfully");
                case "insert_status_favs" -> mark(p, data.favourites, true, "Status Added To Favourites");
                case "insert_status_unfavs" -> mark(p, data.favourites, false, "Status Removed From Favourites");
                case "registration" -> registration(p);
                default -> reply(state("1", "Unknown apiname: " + api), null);
            };
        }
    }

    // ---- apinames (called with the data lock held) ----

    private Map<String, Object> getCategories(Map<String, String> p) {
        Map<String, Object> st = state("0", "OK");
        st.put("UserStatus", flag(caller(p) != null));
        st.put("App_Version", data.appVersion);
        List<Object> cats = new ArrayList<>();
        for (Category c : data.categories.values())
            cats.add(Json.obj("category_id", c.id(), "category_name", c.name(), "category_image", abs(c.image())));
        return reply(st, Json.obj("Category", cats));
    }

    private Map<String, Object> getAllAuthors(Map<String, String> p) {
        List<User> all = new ArrayList<>(data.users.values());
        all.sort((a, b) -> Long.compare(Long.parseLong(a.id), Long.parseLong(b.id)));
        List<Object> info = new ArrayList<>();
        for (User u : page(all, p, 10))
            info.add(Json.obj("author_id", u.id, "name", u.name, "username", u.username, "image", abs(u.image)));
        return reply(state("0", "OK"), Json.obj("authorsCount", info.size(), "TotalCount", all.size(), "info", info));
    }

    private Map<String, Object> getStatus(Map<String, String> p) {
        String cat = p.getOrDefault("cat_id", "").trim();
        List<Status> all = data.statuses(s -> s.catId().equals(cat));
        List<Object> items = new ArrayList<>();
        for (Status s : page(all, p, 10)) items.add(item(s, p, "author_id", "modify_date"));
        String msg = !data.categories.containsKey(cat) ? "Invalid category" : all.isEmpty() ? "No status found" : "OK";
        return reply(state("0", msg), Json.obj("StatusCount", items.size(), "TotalCount", all.size(), "status", items));
    }

    private Map<String, Object> getFavourites(Map<String, String> p) {
        User u = caller(p);
        if (u == null) return reply(state("1", "Please login to see your favourites"), null);
        List<Status> all = data.statuses(s -> data.marked(data.favourites, u.id, s.id()));
        List<Object> items = new ArrayList<>();
        for (Status s : page(all, p, 10)) items.add(item(s, p, "user_id", "modify_date"));
        return reply(state("0", all.isEmpty() ? "No favourites yet" : "OK"),
                Json.obj("StatusCount", items.size(), "TotalCount", all.size(), "favourite", items));
    }

    private Map<String, Object> getAuthor(Map<String, String> p) {
        String id = p.getOrDefault("author_id", "").trim();
        User a = data.user(id);
        Map<String, Object> info = a == null
                ? Json.obj("author_id", id, "username", "", "name", "", "image", abs(ApiStore.DEFAULT_IMAGE),
                        "about", "", "email", "", "phone", "", "city", "", "status", "0")
                : Json.obj("author_id", a.id, "username", a.username, "name", a.name, "image", abs(a.image),
                        "about", a.about, "email", a.email, "phone", a.phone, "city", a.city, "status", "1");
        List<Status> all = data.statuses(s -> s.userId().equals(id));
        List<Object> quotes = new ArrayList<>();
        for (Status s : page(all, p, 15)) quotes.add(item(s, p, null, "modified_date"));
        return reply(state(a == null ? "1" : "0", a == null ? "Author not found" : "OK"), Json.obj("info", List.of(info),
                "UserPostCount", quotes.size(), "TotalCount", all.size(), "all_quotes", quotes));
    }

    private Map<String, Object> viewProfile(Map<String, String> p) {
        User u = caller(p);
        if (u == null) return reply(state("1", "User not found"), null);
        return reply(state("0", "OK"), Json.obj("userDetails", userDetails(u)));
    }

    private Map<String, Object> updateProfile(Map<String, String> p, Map<String, byte[]> files) {
        User u = caller(p);
        if (u == null) return reply(state("1", "Please login to update your profile"), null);
        String email = p.getOrDefault("email", "").trim();
        User owner = email.isEmpty() ? null : data.userByEmail(email);
        if (!email.isEmpty() && (owner == null || owner == u)) u.email = email;
        if (!p.getOrDefault("name", "").isBlank()) u.name = p.get("name").trim();
        if (!p.getOrDefault("username", "").isBlank()) u.username = p.get("username").trim();
        if (p.containsKey("about")) u.about = p.get("about");
        if (p.containsKey("phone")) u.phone = p.get("phone").trim();
        if (p.containsKey("city")) u.city = p.get("city").trim();
        byte[] img = files.get("image[]");
        if (img != null && img.length > 0) {
            String ext = img.length > 2 && (img[0] & 0xff) == 0xff && (img[1] & 0xff) == 0xd8 ? ".jpg"
                    : img.length > 2 && img[0] == 'G' && img[1] == 'I' ? ".gif" : ".png";
            u.image = ApiStore.UPLOADS + u.id + "-" + (++data.uploadCount) + ext;
            data.uploads.put(u.image, img);
        }
        u.modified = ApiStore.now();
        return reply(state("0", "Profile Updated Successfully"), Json.obj("userDetails", userDetails(u)));
    }

    private Map<String, Object> insertStatus(Map<String, String> p) {
        User u = caller(p);
        String cat = p.getOrDefault("cat_id", "").trim(), quote = p.getOrDefault("quote", "").trim();
        if (u == null) return reply(state("1", "Please login to post status"), null);
        if (!data.categories.containsKey(cat)) return reply(state("1", "Invalid category"), null);
        if (quote.isEmpty()) return reply(state("1", "Please write your status"), null);
        Status s = data.addStatus(cat, u.id, quote);
        return reply(state("0", "Status Posted Successfully"), Json.obj("status_id", s.id()));
    }

    private Map<String, Object> mobileReg(Map<String, String> p) {
        User u = caller(p);
        String mobile = p.getOrDefault("mobile", "").trim();
        if (u == null) return reply(state("1", "Please login to register your mobile number"), null);
        if (mobile.replaceAll("\\D", "").isEmpty()) return reply(state("1", "Please enter a valid mobile number"), null);
        u.mobile = mobile;
        u.modified = ApiStore.now();
        return reply(state("0", "Mobile Updated Successfully !"), Json.obj("mobile", mobile));
    }

    private Map<String, Object> mark(Map<String, String> p, Map<String, Set<String>> sets, boolean add, String msg) {
        User u = caller(p);
        String id = p.getOrDefault("status_id", "").trim();
        if (u == null) return reply(state("1", "Please login first"), null);
        if (!data.statuses.containsKey(id)) return reply(state("1", "Status not found"), null);
        if (add) ApiStore.set(sets, id).add(u.id);
        else ApiStore.set(sets, id).remove(u.id);
        return reply(state("0", msg), Json.obj("status_id", id,
                "user_like_status", flag(data.marked(data.likes, u.id, id)),
                "user_favourite_status", flag(data.marked(data.favourites, u.id, id)),
                "statusLikesCount", data.count(data.likes, id), "statusFavouriteCount", data.count(data.favourites, id)));
    }

    private Map<String, Object> registration(Map<String, String> p) {
        String name = p.getOrDefault("name", "").trim(), email = p.getOrDefault("email", "").trim();
        if (name.isEmpty() || email.isEmpty()) return reply(state("1", "Please enter name and email"), null);
        User u = data.userByEmail(email);
        String msg = "Login Successfully";
        if (u == null) {
            u = data.addUser(name, email);
            msg = "Registration Successfully";
        }
        return reply(state("0", msg), Json.obj("userDetails", userDetails(u)));
    }

    // ---- reply pieces ----

    private User caller(Map<String, String> p) { return data.user(p.get("user_id")); }

    private Map<String, Object> userDetails(User u) {
        return Json.obj("user_id", u.id, "author_id", u.id, "User_status", "1", "name", u.name,
                "username", u.username, "email", u.email, "profile_pic", abs(u.image), "about", u.about,
                "phone", u.phone, "city", u.city, "created_date", u.created, "modify_date", u.modified);
    }

    /** A status item; authorKey null leaves out the author fields (get_authors all_quotes). */
    private Map<String, Object> item(Status s, Map<String, String> p, String authorKey, String dateKey) {
        String viewer = p.getOrDefault("user_id", "").trim();
        Category c = data.categories.get(s.catId());
        Map<String, Object> m = Json.obj("status_id", s.id(), "quote", s.quote(), "cat_name", c == null ? "" : c.name());
        if (authorKey != null) {
            User a = data.users.get(s.userId());
            m.put(authorKey, a.id);
            m.put("username", a.username);
            m.put("author_name", a.name);
            m.put("author_image", abs(a.image));
        }
        m.put("user_like_status", flag(data.marked(data.likes, viewer, s.id())));
        m.put("user_favourite_status", flag(data.marked(data.favourites, viewer, s.id())));
        m.put("statusLikesCount", data.count(data.likes, s.id()));
        m.put("statusFavouriteCount", data.count(data.favourites, s.id()));
        m.put(dateKey, s.time());
        return m;
    }

    /** The page at offset {@code limit} (not a number or negative: 0). */
    private static <T> List<T> page(List<T> all, Map<String, String> p, int size) {
        int off;
        try {
            off = Math.max(0, Integer.parseInt(p.getOrDefault("limit", "").trim()));
        } catch (NumberFormatException e) {
            off = 0;
        }
        int from = Math.min(off, all.size());
        return all.subList(from, Math.min(all.size(), from + size));
    }

    private static String flag(boolean b) { return b ? "1" : "0"; }

    private static Map<String, Object> state(String status, String message) {
        return Json.obj("status", status, "message_en", message);
    }

    private static Map<String, Object> reply(Map<String, Object> state, Map<String, Object> data) {
        return Json.obj("response", Json.obj("responseState", state, "responseData", data == null ? Json.obj() : data));
    }

    /** A tiny JSON writer: maps, lists, and everything else as a JSON string. */
    static final class Json {
        static Map<String, Object> obj(Object... kv) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
            return m;
        }

        static String write(Object v) {
            StringBuilder b = new StringBuilder();
            write(b, v);
            return b.toString();
        }

        private static void write(StringBuilder b, Object v) {
            if (v instanceof Map<?, ?> m) {
                b.append('{');
                String sep = "";
                for (Map.Entry<?, ?> e : m.entrySet()) {
                    b.append(sep);
                    string(b, String.valueOf(e.getKey()));
                    b.append(':');
                    write(b, e.getValue());
                    sep = ",";
                }
                b.append('}');
            } else if (v instanceof List<?> l) {
                b.append('[');
                for (int i = 0; i < l.size(); i++) {
                    if (i > 0) b.append(',');
                    write(b, l.get(i));
                }
                b.append(']');
            } else {
                string(b, v == null ? "" : v.toString());
            }
        }

        private static void string(StringBuilder b, String s) {
            b.append('"');
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                switch (c) {
                    case '"' -> b.append("\\\"");
                    case '\\' -> b.append("\\\\");
                    case '\n' -> b.append("\\n");
                    case '\r' -> b.append("\\r");
                    case '\t' -> b.append("\\t");
                    case '\b' -> b.append("\\b");
                    case '\f' -> b.append("\\f");
                    default -> {
                        if (c < 0x20 || c == 0x2028 || c == 0x2029) b.append(String.format("\\u%04x", (int) c));
                        else b.append(c);
                    }
                }
            }
            b.append('"');
        }
    }

    /** Request bodies: application/x-www-form-urlencoded and multipart/form-data. */
    static final class Form {
        static void parseUrlEncoded(String s, Map<String, String> into) {
            for (String pair : s.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) { // a stray '%': keep the text
                return s.replace('+', ' ');
            }
        }

        private static final Pattern BOUNDARY = Pattern.compile("boundary=(\"([^\"]*)\"|[^;\\s]+)", Pattern.CASE_INSENSITIVE);
        private static final Pattern NAME = Pattern.compile("(?:^|;)\\s*name=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
        private static final Pattern FILENAME = Pattern.compile(";\\s*filename=\"", Pattern.CASE_INSENSITIVE);

        static void parseMultipart(byte[] body, String contentType, Map<String, String> text, Map<String, byte[]> files) {
            Matcher bm = BOUNDARY.matcher(contentType);
            if (!bm.find()) return;
            byte[] delim = ("--" + (bm.group(2) != null ? bm.group(2) : bm.group(1))).getBytes(StandardCharsets.ISO_8859_1);
            byte[] crlf2 = {'\r', '\n', '\r', '\n'};
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                pos += delim.length;
                if (pos + 1 < body.length && body[pos] == '-' && body[pos + 1] == '-') return; // closing delimiter
                int headEnd = indexOf(body, crlf2, pos);
                if (headEnd < 0) return;
                int next = indexOf(body, concat(new byte[]{'\r', '\n'}, delim), headEnd + crlf2.length);
                if (next < 0) return;
                String head = new String(body, pos, headEnd - pos, StandardCharsets.UTF_8);
                String disposition = "";
                for (String h : head.split("\r\n"))
                    if (h.toLowerCase().startsWith("content-disposition:")) disposition = h.substring(20);
                Matcher nm = NAME.matcher(disposition.trim());
                if (nm.find()) {
                    byte[] value = java.util.Arrays.copyOfRange(body, headEnd + crlf2.length, next);
                    if (FILENAME.matcher(disposition).find()) files.put(nm.group(1), value);
                    else text.put(nm.group(1), new String(value, StandardCharsets.UTF_8));
                }
                pos = next + 2;
            }
        }

        private static byte[] concat(byte[] a, byte[] b) {
            byte[] r = java.util.Arrays.copyOf(a, a.length + b.length);
            System.arraycopy(b, 0, r, a.length, b.length);
            return r;
        }

        private static int indexOf(byte[] hay, byte[] needle, int from) {
            outer:
            for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
                for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
                return i;
            }
            return -1;
        }
    }
}
