// VK stand-in server (a local replacement for VK's servers, for local runs and tests):
// the data file, the state kept in memory (tokens, sessions, memberships), access rules and the
// JSON shapes of users, groups, videos and posts as VK's API sends them.
package vkstandin;

import com.google.gson.*;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads the data file once into memory, turning non-positive dates into times relative to the
 * server's start, and builds from it the JSON answers and access checks that the request handlers
 * return. Tokens, sessions and memberships are kept in concurrent maps because the connection
 * threads share them.
 */
final class Data {
    static final String[] QUALITIES = {"mp4_240", "mp4_360", "mp4_480", "mp4_720", "mp4_1080", "mp4_1440", "mp4_2160"};
    static final List<String> ALL_SCOPES = List.of("notify", "friends", "photos", "video", "wall", "groups", "messages", "email", "offline");
    static final List<String> PROFILE_FIELDS = List.of("photo_50", "photo_100", "photo_200", "sex", "screen_name", "online");

    record Token(long userId, Set<String> scope) {}

    final long startedAt = System.currentTimeMillis() / 1000;
    final String videoHost, imageHost;
    final long fileTtl;
    final Map<Long, JsonObject> users = new LinkedHashMap<>(), groups = new LinkedHashMap<>();
    final Map<String, JsonObject> videos = new LinkedHashMap<>(), posts = new LinkedHashMap<>();
    final List<JsonObject> albums, conversations, catalog;
    final Map<Long, Set<Long>> members = new ConcurrentHashMap<>(), joinRequests = new ConcurrentHashMap<>();
    final Map<String, Token> tokens = new ConcurrentHashMap<>();
    final Map<String, Long> sessions = new ConcurrentHashMap<>(), captchas = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    Data(Path file) throws IOException {
        JsonObject root = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
        normaliseDates(root);
        JsonObject hosts = root.has("hosts") ? root.getAsJsonObject("hosts") : new JsonObject();
        videoHost = str(hosts, "video", "vkvd-cdn.mycdn.me");
        imageHost = str(hosts, "image", "sun9-1.userapi.com");
        fileTtl = num(root, "file_url_ttl_seconds", 86400);
        for (JsonObject u : list(root, "users")) users.put(num(u, "id", 0), u);
        for (JsonObject g : list(root, "groups")) {
            long id = num(g, "id", 0);
            groups.put(id, g);
            members.put(id, ConcurrentHashMap.newKeySet());
            joinRequests.put(id, ConcurrentHashMap.newKeySet());
            for (JsonElement m : arr(g, "members")) members.get(id).add(m.getAsLong());
        }
        for (JsonObject v : list(root, "videos")) videos.put(key(v), v);
        for (JsonObject p : list(root, "posts")) posts.put(key(p), p);
        albums = list(root, "albums");
        conversations = list(root, "conversations");
        catalog = list(root, "catalog");
    }

    /** A "date" (or "added_date") of 0 or less counts seconds back from the server's start. */
    private void normaliseDates(JsonElement e) {
        if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) normaliseDates(x);
        if (!e.isJsonObject()) return;
        for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
            JsonElement v = en.getValue();
            if (en.getKey().endsWith("date") && v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber() && v.getAsLong() <= 0) {
                en.setValue(new JsonPrimitive(startedAt + v.getAsLong()));
            } else {
                normaliseDates(v);
            }
        }
    }

    // ---- JSON helpers ----
    static long num(JsonObject o, String k, long def) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? def : e.getAsLong();
    }

    static String str(JsonObject o, String k, String def) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? def : e.getAsString();
    }

    static boolean bool(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && !e.isJsonNull() && (e.getAsJsonPrimitive().isBoolean() ? e.getAsBoolean() : e.getAsLong() != 0);
    }

    static JsonArray arr(JsonObject o, String k) {
        return o != null && o.has(k) && o.get(k).isJsonArray() ? o.getAsJsonArray(k) : new JsonArray();
    }

    static List<JsonObject> list(JsonObject o, String k) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : arr(o, k)) out.add(e.getAsJsonObject());
        return out;
    }

    /** A JSON object from key/value pairs; null values are left out. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement je) o.add((String) kv[i], je);
            else if (v instanceof Number n) o.addProperty((String) kv[i], n);
            else if (v instanceof Boolean b) o.addProperty((String) kv[i], b);
            else if (v != null) o.addProperty((String) kv[i], v.toString());
        }
        return o;
    }

    static String key(JsonObject o) { return num(o, "owner_id", 0) + "_" + num(o, "id", 0); }

    static <T> List<T> page(List<T> all, long offset, long count) {
        if (offset >= all.size() || count <= 0) return Collections.emptyList();
        return all.subList((int) Math.max(0, offset), (int) Math.min(all.size(), Math.max(0, offset) + count));
    }

    static Set<String> csv(String s) {
        Set<String> out = new LinkedHashSet<>();
        if (s != null) for (String x : s.split(",")) if (!x.isBlank()) out.add(x.trim().toLowerCase(Locale.ROOT));
        return out;
    }

    long now() { return System.currentTimeMillis() / 1000; }

    // ---- hosts, tokens, sessions ----
    List<String> hosts() {
        List<String> h = new ArrayList<>(List.of("api.vk.com", "oauth.vk.com", "vk.com", "www.vk.com", "m.vk.com"));
        for (String x : List.of(videoHost, imageHost)) if (!h.contains(x)) h.add(x);
        return h;
    }

    String issueToken(long userId, Collection<String> scope) {
        byte[] b = new byte[60];
        random.nextBytes(b);
        String token = "vk1.a." + Base64.getUrlEncoder().withoutPadding().encodeToString(b);
        tokens.put(token, new Token(userId, new LinkedHashSet<>(scope)));
        return token;
    }

    String newSession(long userId) {
        String sid = randomHex(16);
        sessions.put(sid, userId);
        return sid;
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    static String hash(String s) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)), 0, 8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user whose login, e-mail or phone (digits compared) is the given name. */
    JsonObject userByLogin(String login) {
        if (login == null) return null;
        String digits = login.replaceAll("[^0-9]", "");
        for (JsonObject u : users.values()) {
            for (String k : List.of("login", "email", "mobile_phone")) {
                String v = str(u, k, null);
                if (v != null && (v.equalsIgnoreCase(login.trim()) || digits.length() >= 10 && v.replaceAll("[^0-9]", "").equals(digits))) return u;
            }
        }
        return null;
    }

    // ---- relations and access ----
    Set<Long> friends(long uid) {
        Set<Long> out = new LinkedHashSet<>();
        for (JsonElement f : arr(users.get(uid), "friends")) out.add(f.getAsLong());
        for (JsonObject u : users.values()) for (JsonElement f : arr(u, "friends")) if (f.getAsLong() == uid) out.add(num(u, "id", 0));
        out.remove(uid);
        return out;
    }

    boolean isMember(long groupId, long uid) {
        Set<Long> m = members.get(groupId);
        return m != null && m.contains(uid);
    }

    /** 0 when the viewer may see the owner's content, else VK's error code: 15 closed community, 30 private profile, 100 no such owner. */
    int ownerAccess(long ownerId, long viewer) {
        if (ownerId < 0) {
            JsonObject g = groups.get(-ownerId);
            return g == null ? 100 : num(g, "is_closed", 0) > 0 && !isMember(-ownerId, viewer) ? 15 : 0;
        }
        JsonObject u = users.get(ownerId);
        return u == null ? 100 : bool(u, "is_closed") && ownerId != viewer && !friends(ownerId).contains(viewer) ? 30 : 0;
    }

    /** Listed to the viewer: owner reachable, and not a private video of someone else. */
    boolean listed(JsonObject v, long viewer) {
        long owner = num(v, "owner_id", 0);
        return ownerAccess(owner, viewer) == 0 && (!bool(v, "private") || owner == viewer);
    }

    /** A video by "owner_id" + "_" + "id" (an access key may follow). */
    JsonObject video(String key) {
        String[] p = key.split("_");
        return p.length < 2 ? null : videos.get(p[0] + "_" + p[1]);
    }

    /** The name of a user or community id (negative for communities), or null. */
    String ownerName(long id) {
        JsonObject o = id > 0 ? users.get(id) : groups.get(-id);
        return o == null ? null : id > 0 ? str(o, "first_name", "") + " " + str(o, "last_name", "") : str(o, "name", "");
    }

    // ---- URLs ----
    String imageUrl(String key, int w, int h) {
        return "https://" + imageHost + "/impg/" + key + "/" + w + "x" + h + ".png";
    }

    /** A file URL with an expiry in milliseconds (the app's download service compares it with currentTimeMillis). */
    String fileUrl(JsonObject v, String quality) {
        return "https://" + videoHost + "/video/" + key(v) + "/" + quality + ".mp4?expires=" + (now() + fileTtl) * 1000;
    }

    String playerUrl(JsonObject v) {
        long o = num(v, "owner_id", 0), i = num(v, "id", 0);
        return "https://vk.com/video_ext.php?oid=" + o + "&id=" + i + "&hash=" + hash("player" + o + "_" + i);
    }

    // ---- JSON shapes ----
    JsonArray images(String key, JsonArray widths) {
        JsonArray out = new JsonArray();
        for (JsonElement w : widths) {
            // Preview heights are always derived as width * 9 / 16 (320 gives 180), whereas VK's
            // API reports each image's real size.
            int width = w.getAsInt(), height = width * 9 / 16;
            out.add(obj("url", imageUrl(key, width, height), "width", width, "height", height));
        }
        return out;
    }

    /** The video object (VKVideo keys); a restricted video carries its restriction and no files. */
    JsonObject video(JsonObject v) {
        JsonObject out = obj("id", num(v, "id", 0), "owner_id", num(v, "owner_id", 0), "type", "video", "title", str(v, "title", ""),
                "description", str(v, "description", ""), "duration", num(v, "duration", 0), "date", num(v, "date", startedAt),
                "views", num(v, "views", 0), "image", images("v" + key(v), arr(v, "images")), "player", playerUrl(v),
                "access_key", str(v, "access_key", null), "platform", str(v, "platform", null));
        if (v.has("restriction")) {
            out.add("restriction", v.get("restriction").deepCopy());
            out.addProperty("content_restricted", 1);
            return out;
        }
        JsonObject files = new JsonObject(), sizes = v.has("files") ? v.getAsJsonObject("files") : new JsonObject();
        for (String q : QUALITIES) if (sizes.has(q)) files.addProperty(q, fileUrl(v, q));
        if (v.has("external")) files.addProperty("external", str(v, "external", ""));
        out.add("files", files);
        out.addProperty("can_download", files.size() > 0 && !v.has("external") ? 1 : 0);
        return out;
    }

    JsonObject user(JsonObject u, Collection<String> fields, long viewer) {
        long id = num(u, "id", 0);
        JsonObject out = obj("id", id, "first_name", str(u, "first_name", ""), "last_name", str(u, "last_name", ""),
                "can_access_closed", ownerAccess(id, viewer) == 0, "is_closed", bool(u, "is_closed"));
        for (String f : fields) {
            switch (f) {
                case "photo_50", "photo_100", "photo_200" -> {
                    int n = Integer.parseInt(f.substring(6));
                    out.addProperty(f, imageUrl("u" + id, n, n));
                }
                case "photo_max_orig" -> out.addProperty(f, imageUrl("u" + id, 400, 400));
                case "sex" -> out.addProperty("sex", num(u, "sex", 0));
                case "bdate", "screen_name" -> { if (u.has(f)) out.addProperty(f, str(u, f, "")); }
                case "domain" -> out.addProperty("domain", str(u, "screen_name", "id" + id));
                // Online status is always reported as 0 here, whereas VK's API reports 1 for a
                // user who is online.
                case "online" -> out.addProperty("online", 0);
                case "contacts" -> {
                    for (String k : List.of("mobile_phone", "home_phone")) if (u.has(k)) out.addProperty(k, str(u, k, ""));
                }
                default -> { }
            }
        }
        return out;
    }

    JsonObject group(JsonObject g, long viewer) {
        long id = num(g, "id", 0);
        boolean admin = false;
        for (JsonElement a : arr(g, "admins")) admin |= a.getAsLong() == viewer;
        return obj("id", id, "name", str(g, "name", ""), "screen_name", str(g, "screen_name", "club" + id),
                "is_closed", num(g, "is_closed", 0), "type", str(g, "type", "group"), "is_admin", admin ? 1 : 0,
                "is_member", isMember(id, viewer) ? 1 : 0, "is_advertiser", 0, "photo_50", imageUrl("g" + id, 50, 50),
                "photo_100", imageUrl("g" + id, 100, 100), "photo_200", imageUrl("g" + id, 200, 200));
    }

    /** Adds the profiles[] and groups[] arrays for the given owner ids. */
    void owners(JsonObject response, Collection<Long> ownerIds, long viewer) {
        JsonArray profiles = new JsonArray(), groupsOut = new JsonArray();
        for (long id : new LinkedHashSet<>(ownerIds)) {
            if (id > 0 && users.containsKey(id)) profiles.add(user(users.get(id), PROFILE_FIELDS, viewer));
            if (id < 0 && groups.containsKey(-id)) groupsOut.add(group(groups.get(-id), viewer));
        }
        response.add("profiles", profiles);
        response.add("groups", groupsOut);
    }

    JsonArray attachments(JsonObject post, Collection<Long> owners) {
        JsonArray out = new JsonArray();
        long owner = num(post, "owner_id", 0);
        for (JsonObject a : list(post, "attachments")) {
            String type = str(a, "type", "");
            if ("video".equals(type) && video(str(a, "item", "")) != null) {
                JsonObject v = video(str(a, "item", ""));
                out.add(obj("type", type, "video", video(v)));
                owners.add(num(v, "owner_id", 0));
            } else if ("photo".equals(type)) {
                String key = "p" + owner + "_" + num(a, "id", 0);
                // Photo attachments always get the same three 3:2 sizes and an 807x538 original,
                // whereas VK's API reports each stored photo's own sizes.
                out.add(obj("type", type, "photo", obj("id", num(a, "id", 0), "owner_id", owner, "date", num(post, "date", startedAt),
                        "photo_130", imageUrl(key, 130, 86), "photo_604", imageUrl(key, 604, 402), "photo_807", imageUrl(key, 807, 538),
                        "width", 807, "height", 538)));
            }
        }
        return out;
    }

    /** A wall post, or a news-feed item (source_id/post_id) when feed is true; reposts carry copy_history. */
    JsonObject post(JsonObject p, boolean feed, Collection<Long> owners) {
        JsonObject out = postBody(p, feed, owners);
        JsonArray history = new JsonArray();
        Set<String> seen = new LinkedHashSet<>();
        for (String next = str(p, "copy", null); next != null && seen.add(next) && posts.containsKey(next); ) {
            JsonObject c = posts.get(next);
            history.add(postBody(c, false, owners));
            next = str(c, "copy", null);
        }
        if (history.size() > 0) out.add("copy_history", history);
        return out;
    }

    private JsonObject postBody(JsonObject p, boolean feed, Collection<Long> owners) {
        long owner = num(p, "owner_id", 0), from = num(p, "from_id", owner), id = num(p, "id", 0);
        owners.add(owner);
        owners.add(from);
        JsonObject out = feed ? obj("type", "post", "source_id", owner, "post_id", id) : obj("id", id, "from_id", from, "owner_id", owner);
        out.addProperty("date", num(p, "date", startedAt));
        out.addProperty("post_type", "post");
        out.addProperty("text", str(p, "text", ""));
        out.add("attachments", attachments(p, owners));
        return out;
    }
}
