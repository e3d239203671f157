/*
 * Stand-in for the app's HTTP API (http://api.example/hindisms/api/api.php), which can't be had here.
 * This class is the stand-in's in-memory data: users (every user is also an author, author_id = user_id),
 * categories, statuses, likes, favourites and uploaded pictures, loaded from the seed file
 * (stubs/api-data.txt; its format is described at its top). Callers synchronize on the instance.
 */
package com.branorex.stubs;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

final class ApiStore {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final String IMG = "/hindisms/img/", UPLOADS = "/hindisms/uploads/";
    static final String DEFAULT_IMAGE = IMG + "default.png";

    static final class User {
        String id, name, username, email, image, about, phone, city, mobile, created, modified;
    }

    record Category(String id, String name, String image) {}

    record Status(String id, String catId, String userId, String quote, String time) {}

    /** Newest first; equal times fall back to the higher (later) id. */
    static final Comparator<Status> NEWEST = Comparator.comparing(Status::time)
            .thenComparing(s -> Long.parseLong(s.id())).reversed();

    String appVersion = "";
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Category> categories = new LinkedHashMap<>();
    final Map<String, Status> statuses = new LinkedHashMap<>();
    final Map<String, Set<String>> likes = new HashMap<>();      // status id -> user ids
    final Map<String, Set<String>> favourites = new HashMap<>(); // status id -> user ids
    final Map<String, byte[]> uploads = new HashMap<>();         // URL path -> file bytes
    int uploadCount;

    static ApiStore load(Path file) throws IOException {
        ApiStore d = new ApiStore();
        List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i).replace("\r", "");
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\t", -1);
            try {
                d.add(f);
            } catch (RuntimeException e) {
                throw new IllegalArgumentException(file + ":" + (i + 1) + ": " + e.getMessage(), e);
            }
        }
        return d;
    }

    private void add(String[] f) {
        switch (f[0]) {
            case "app_version" -> { need(f, 2); appVersion = f[1]; }
            case "category" -> { need(f, 4); categories.put(id(f[1]), new Category(f[1], f[2], IMG + f[3])); }
            case "user" -> {
                need(f, 12);
                User u = new User();
                u.id = id(f[1]); u.name = f[2]; u.username = f[3]; u.email = f[4]; u.image = IMG + f[5];
                u.about = f[6]; u.phone = f[7]; u.city = f[8]; u.mobile = f[9]; u.created = f[10]; u.modified = f[11];
                users.put(u.id, u);
            }
            case "status" -> {
                need(f, 6);
                if (!categories.containsKey(f[2]) || !users.containsKey(f[3]))
                    throw new IllegalArgumentException("unknown category or user");
                LocalDateTime.parse(f[4], TIME);
                statuses.put(id(f[1]), new Status(f[1], f[2], f[3], f[5], f[4]));
            }
            case "like", "fav" -> {
                need(f, 3);
                if (!users.containsKey(f[1]) || !statuses.containsKey(f[2]))
                    throw new IllegalArgumentException("unknown user or status");
                set(f[0].equals("like") ? likes : favourites, f[2]).add(f[1]);
            }
            default -> throw new IllegalArgumentException("unknown record type " + f[0]);
        }
    }

    private static void need(String[] f, int n) {
        if (f.length != n) throw new IllegalArgumentException(f[0] + " needs " + n + " tab-separated fields");
    }

    private static String id(String s) {
        Long.parseLong(s);
        return s;
    }

    static Set<String> set(Map<String, Set<String>> m, String statusId) {
        return m.computeIfAbsent(statusId, k -> new LinkedHashSet<>());
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    static String nextId(Map<String, ?> m) {
        return String.valueOf(m.keySet().stream().mapToLong(Long::parseLong).max().orElse(0) + 1);
    }

    User user(String id) {
        return id == null ? null : users.get(id.trim());
    }

    User userByEmail(String email) {
        for (User u : users.values()) if (u.email.equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    boolean marked(Map<String, Set<String>> m, String userId, String statusId) {
        Set<String> s = m.get(statusId);
        return s != null && userId != null && s.contains(userId);
    }

    int count(Map<String, Set<String>> m, String statusId) {
        Set<String> s = m.get(statusId);
        return s == null ? 0 : s.size();
    }

    List<Status> statuses(Predicate<Status> filter) {
        List<Status> l = new ArrayList<>();
        for (Status s : statuses.values()) if (filter.test(s)) l.add(s);
        l.sort(NEWEST);
        return l;
    }

    User addUser(String name, String email) {
        User u = new User();
        u.id = nextId(users);
        u.name = name;
        u.email = email;
        String base = name.toLowerCase().replaceAll("[^a-z0-9]", "");
        if (base.isEmpty()) base = email.replaceAll("@.*", "").toLowerCase().replaceAll("[^a-z0-9]", "");
        if (base.isEmpty()) base = "user";
        u.username = base;
        for (User o : users.values()) if (o.username.equals(base)) u.username = base + u.id;
        u.image = DEFAULT_IMAGE;
        u.about = u.phone = u.city = u.mobile = "";
        u.created = u.modified = now();
        users.put(u.id, u);
        return u;
    }

    Status addStatus(String catId, String userId, String quote) {
        Status s = new Status(nextId(statuses), catId, userId, quote, now());
        statuses.put(s.id(), s);
        return s;
    }
}
