// VK stand-in server (a local replacement for VK's servers, for local runs and tests):
// https://api.vk.com/method/NAME, answered from the data file as {"response": ...} or {"error": ...}.
package vkstandin;

import com.google.gson.*;

import java.util.*;

import static vkstandin.Data.*;

final class Api {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Comparator<JsonObject> NEWEST = Comparator.comparingLong((JsonObject v) -> -num(v, "date", 0));

    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        ApiError(int code, String msg) { super(msg); this.code = code; }
    }

    private final Data d;
    private Map<String, String> p;
    private long me;

    Api(Data d) { this.d = d; }

    synchronized Http.Response handle(String method, Map<String, String> params) {
        this.p = params;
        JsonObject body;
        try {
            body = obj("response", call(method));
        } catch (ApiError e) {
            JsonArray rp = new JsonArray();
            rp.add(obj("key", "method", "value", method));
            rp.add(obj("key", "oauth", "value", "1"));
            params.forEach((k, v) -> { if (!k.equals("access_token")) rp.add(obj("key", k, "value", v)); });
            body = obj("error", obj("error_code", e.code, "error_msg", e.getMessage(), "request_params", rp));
        }
        return Http.Response.text(200, "application/json; charset=utf-8", GSON.toJson(body));
    }

    private JsonElement call(String method) {
        auth(!(method.equals("users.get") && p.containsKey("user_ids")));
        switch (method) {
            case "users.get": return usersGet();
            case "friends.get": return friendsGet();
            case "groups.get": return groupsGet();
            case "groups.isMember": return groupsIsMember();
            case "groups.join": return groupsJoin();
            case "groups.leave": return groupsLeave();
            case "groups.search": return groupsSearch();
            case "messages.getConversations": return conversations();
            case "messages.getHistoryAttachments": return historyAttachments();
            case "newsfeed.get": return newsfeed();
            case "newsfeed.getLikesFeed": return likesFeed();
            case "fave.get": return faveGet();
            case "fave.removeVideo": return faveRemoveVideo();
            case "stats.trackVisitor": return new JsonPrimitive(1);
            case "video.get": return videoGet();
            case "video.getAlbums": return videoAlbums();
            case "video.getCatalog": return catalog();
            case "video.getCatalogSection": return catalogSection();
            case "video.search": return videoSearch();
            case "wall.get": return wallGet();
            default: throw new ApiError(3, "Unknown method passed");
        }
    }

    // ---- parameters, token, access ----
    private static ApiError invalid(String what) {
        return new ApiError(100, "One of the parameters specified was missing or invalid: " + what);
    }

    private long arg(String key, long def) {
        String v = p.get(key);
        if (v == null || v.isBlank()) return def;
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            throw invalid(key + " not integer");
        }
    }

    private String need(String key) {
        String v = p.get(key);
        if (v == null || v.isBlank()) throw invalid(key + " is undefined");
        return v.trim();
    }

    private boolean flag(String key) { return "1".equals(p.get(key)); }

    private long offset() { return Math.max(0, arg("offset", 0)); }

    private long count(long def, long max) { return Math.min(max, Math.max(0, arg("count", def))); }

    /** A cursor (start_from, from) is the next offset, optionally followed by "/" or ":" and a tag; "" is the start. */
    private long cursor(String key) {
        String c = p.getOrDefault(key, "");
        try {
            return c.isEmpty() ? 0 : Long.parseLong(c.split("[/:]")[0]);
        } catch (NumberFormatException e) {
            throw invalid(key + " is invalid");
        }
    }

    private void auth(boolean required) {
        String token = p.get("access_token");
        Data.Token t = token == null ? null : d.tokens.get(token);
        me = t == null ? 0 : t.userId();
        if (t == null && required) {
            throw new ApiError(5, token == null || token.isEmpty() ? "User authorization failed: no access_token passed."
                    : "User authorization failed: invalid access_token (4).");
        }
    }

    private void needScope(String scope) {
        if (!d.tokens.get(p.get("access_token")).scope().contains(scope)) throw new ApiError(15, "Access denied: no access to call this method");
    }

    private void access(long ownerId) {
        int code = d.ownerAccess(ownerId, me);
        if (code == 15) throw new ApiError(15, "Access denied: this content is available only to community members");
        if (code == 30) throw new ApiError(30, "This profile is private");
        if (code != 0) throw invalid("owner_id is undefined");
    }

    private static JsonObject listReply(long count, JsonArray items) { return obj("count", count, "items", items); }

    private JsonArray videoItems(List<JsonObject> videos) {
        JsonArray items = new JsonArray();
        for (JsonObject v : videos) items.add("album".equals(str(v, "type", "")) ? v : d.video(v));
        return items;
    }

    // ---- users and communities ----
    private JsonElement usersGet() {
        Set<String> fields = csv(p.get("fields"));
        JsonArray out = new JsonArray();
        for (String id : p.containsKey("user_ids") ? csv(p.get("user_ids")) : Set.of(String.valueOf(me))) {
            for (JsonObject u : d.users.values()) {
                String uid = String.valueOf(num(u, "id", 0));
                if (id.equals(uid) || id.equals("id" + uid) || id.equalsIgnoreCase(str(u, "screen_name", ""))) out.add(d.user(u, fields, me));
            }
        }
        if (out.size() == 0 && p.containsKey("user_ids")) throw new ApiError(113, "Invalid user id");
        return out;
    }

    private long userParam() {
        long uid = arg("user_id", me);
        if (!d.users.containsKey(uid)) throw new ApiError(113, "Invalid user id");
        access(uid);
        return uid;
    }

    private JsonElement friendsGet() {
        long uid = userParam();
        List<JsonObject> friends = new ArrayList<>();
        for (long f : d.friends(uid)) if (d.users.containsKey(f)) friends.add(d.users.get(f));
        if ("name".equals(p.get("order"))) friends.sort(Comparator.comparing(u -> d.ownerName(num(u, "id", 0))));
        Set<String> fields = csv(p.get("fields"));
        JsonArray items = new JsonArray();
        for (JsonObject u : page(friends, offset(), count(5000, 5000))) {
            if (fields.isEmpty()) items.add(num(u, "id", 0)); else items.add(d.user(u, fields, me));
        }
        return listReply(friends.size(), items);
    }

    private JsonElement groupsGet() {
        long uid = userParam();
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject g : d.groups.values()) if (d.isMember(num(g, "id", 0), uid)) mine.add(g);
        JsonArray items = new JsonArray();
        for (JsonObject g : page(mine, offset(), count(1000, 1000))) {
            if (flag("extended")) items.add(d.group(g, me)); else items.add(num(g, "id", 0));
        }
        return listReply(mine.size(), items);
    }

    private JsonObject groupParam() {
        String id = need("group_id").replaceFirst("^-", "");
        for (JsonObject g : d.groups.values()) {
            if (id.equals(String.valueOf(num(g, "id", 0))) || id.equalsIgnoreCase(str(g, "screen_name", ""))) return g;
        }
        throw invalid("group_id is undefined");
    }

    private JsonElement groupsIsMember() {
        long gid = num(groupParam(), "id", 0), uid = arg("user_id", me);
        boolean member = d.isMember(gid, uid);
        if (!flag("extended")) return new JsonPrimitive(member ? 1 : 0);
        return obj("member", member ? 1 : 0, "request", !member && d.joinRequests.get(gid).contains(uid) ? 1 : null);
    }

    /** Joins (kept in memory); a closed community (is_closed 1) records a request instead, a private one (2) refuses. */
    private JsonElement groupsJoin() {
        JsonObject g = groupParam();
        long gid = num(g, "id", 0), closed = num(g, "is_closed", 0);
        if (closed == 2) throw new ApiError(15, "Access denied: this community is private");
        (closed == 1 && !d.isMember(gid, me) ? d.joinRequests : d.members).get(gid).add(me);
        return new JsonPrimitive(1);
    }

    private JsonElement groupsLeave() {
        long gid = num(groupParam(), "id", 0);
        d.members.get(gid).remove(me);
        d.joinRequests.get(gid).remove(me);
        return new JsonPrimitive(1);
    }

    private JsonElement groupsSearch() {
        String q = need("q").toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject g : d.groups.values()) {
            if ((str(g, "name", "") + " " + str(g, "screen_name", "")).toLowerCase(Locale.ROOT).contains(q)) found.add(g);
        }
        found.sort(Comparator.comparingInt((JsonObject g) -> -d.members.get(num(g, "id", 0)).size()));
        JsonArray items = new JsonArray();
        for (JsonObject g : page(found, offset(), count(20, 1000))) items.add(d.group(g, me));
        return listReply(found.size(), items);
    }

    // ---- messages ----
    private static JsonObject last(JsonObject conv) {
        JsonArray m = arr(conv, "messages");
        return m.get(m.size() - 1).getAsJsonObject();
    }

    private JsonArray messageVideos(JsonObject msg) {
        JsonArray out = new JsonArray();
        for (JsonElement k : arr(msg, "videos")) {
            JsonObject v = d.video(k.getAsString());
            if (v != null) out.add(obj("type", "video", "video", d.video(v)));
        }
        return out;
    }

    private long unread(JsonObject conv) {
        return list(conv, "messages").stream().filter(m -> num(m, "from_id", 0) != me && !bool(m, "read")).count();
    }

    private long lastRead(JsonObject conv, boolean out) {
        return list(conv, "messages").stream().filter(m -> (num(m, "from_id", 0) == me) == out && bool(m, "read"))
                .mapToLong(m -> num(m, "id", 0)).max().orElse(0);
    }

    private JsonElement conversations() {
        needScope("messages");
        List<JsonObject> convs = new ArrayList<>();
        for (JsonObject c : d.conversations) if (num(c, "user_id", 0) == me && !arr(c, "messages").isEmpty()) convs.add(c);
        convs.sort(Comparator.comparingLong((JsonObject c) -> -num(last(c), "date", 0)));
        JsonArray items = new JsonArray();
        List<Long> peers = new ArrayList<>(List.of(me));
        for (JsonObject c : page(convs, offset(), count(20, 200))) {
            long peer = num(c, "peer_id", 0), unread = unread(c);
            JsonObject m = last(c);
            peers.add(peer);
            JsonObject conv = obj("peer", obj("id", peer, "type", peer < 0 ? "group" : "user", "local_id", Math.abs(peer)),
                    "last_message_id", num(m, "id", 0), "last_conversation_message_id", num(m, "cmid", 0),
                    "in_read", lastRead(c, false), "out_read", lastRead(c, true), "unread_count", unread > 0 ? unread : null,
                    "can_write", obj("allowed", true));
            JsonObject message = obj("id", num(m, "id", 0), "conversation_message_id", num(m, "cmid", 0), "date", num(m, "date", 0),
                    "from_id", num(m, "from_id", 0), "peer_id", peer, "out", num(m, "from_id", 0) == me ? 1 : 0,
                    "text", str(m, "text", ""), "random_id", 0, "important", false, "is_hidden", false,
                    "attachments", messageVideos(m), "fwd_messages", new JsonArray());
            items.add(obj("conversation", conv, "last_message", message));
        }
        long unreadConvs = convs.stream().filter(c -> unread(c) > 0).count();
        JsonObject r = obj("count", convs.size(), "unread_count", unreadConvs > 0 ? unreadConvs : null, "items", items);
        if (flag("extended")) {
            d.owners(r, peers, me);
            for (JsonElement pr : r.getAsJsonArray("profiles")) {
                JsonObject prof = pr.getAsJsonObject();
                d.user(d.users.get(prof.get("id").getAsLong()), csv(p.get("fields")), me).entrySet().forEach(e -> prof.add(e.getKey(), e.getValue()));
            }
        }
        return r;
    }

    /** Video attachments of one conversation, newest first; cmid (when > 0) keeps messages up to that conversation message id. */
    private JsonElement historyAttachments() {
        needScope("messages");
        long peer = arg("peer_id", 0), cmid = arg("cmid", 0);
        if (peer == 0) throw invalid("peer_id is undefined");
        boolean videos = csv(p.getOrDefault("attachment_types", p.getOrDefault("media_type", "photo"))).contains("video");
        List<JsonObject> found = new ArrayList<>();
        Set<Long> owners = new LinkedHashSet<>(List.of(peer, me));
        for (JsonObject c : d.conversations) {
            if (num(c, "user_id", 0) != me || num(c, "peer_id", 0) != peer || !videos) continue;
            List<JsonObject> msgs = list(c, "messages");
            for (int i = msgs.size() - 1; i >= 0; i--) {
                JsonObject m = msgs.get(i);
                if (cmid > 0 && num(m, "cmid", 0) > cmid) continue;
                JsonArray atts = messageVideos(m);
                for (int pos = 0; pos < atts.size(); pos++) {
                    found.add(obj("attachment", atts.get(pos), "date", num(m, "date", 0), "message_id", num(m, "id", 0),
                            "cmid", num(m, "cmid", 0), "from_id", num(m, "from_id", 0), "position", pos));
                    owners.add(atts.get(pos).getAsJsonObject().getAsJsonObject("video").get("owner_id").getAsLong());
                }
            }
        }
        JsonArray items = new JsonArray();
        page(found, offset(), count(30, 200)).forEach(items::add);
        JsonObject r = obj("items", items);
        if (flag("extended")) d.owners(r, owners, me);
        return r;
    }

    // ---- walls and feeds ----
    private JsonElement wallGet() {
        long owner = arg("owner_id", me);
        access(owner);
        String filter = p.getOrDefault("filter", "all");
        List<JsonObject> wall = new ArrayList<>();
        for (JsonObject post : d.posts.values()) {
            boolean byOwner = num(post, "from_id", owner) == owner;
            if (num(post, "owner_id", 0) == owner && !(filter.equals("owner") && !byOwner) && !(filter.equals("others") && byOwner)) wall.add(post);
        }
        wall.sort(NEWEST);
        JsonArray items = new JsonArray();
        List<Long> owners = new ArrayList<>();
        for (JsonObject post : page(wall, offset(), count(20, 100))) items.add(d.post(post, false, owners));
        JsonObject r = listReply(wall.size(), items);
        if (flag("extended")) d.owners(r, owners, me);
        return r;
    }

    private JsonObject feedReply(JsonArray items, List<Long> owners, long from, long count, int total, String tag) {
        JsonObject r = obj("items", items);
        d.owners(r, owners, me);
        if (from + count < total) r.addProperty("next_from", (from + count) + "/" + tag);
        return r;
    }

    /** Posts of the user's friends and communities, newest first. */
    private JsonElement newsfeed() {
        Set<Long> sources = new LinkedHashSet<>(d.friends(me));
        for (long gid : d.groups.keySet()) if (d.isMember(gid, me)) sources.add(-gid);
        List<JsonObject> feed = new ArrayList<>();
        if (csv(p.getOrDefault("filters", "post")).contains("post")) {
            for (JsonObject post : d.posts.values()) if (sources.contains(num(post, "owner_id", 0))) feed.add(post);
        }
        feed.sort(NEWEST);
        long from = cursor("start_from"), count = count(50, 100);
        JsonArray items = new JsonArray();
        List<Long> owners = new ArrayList<>();
        for (JsonObject post : page(feed, from, count)) items.add(d.post(post, true, owners));
        return feedReply(items, owners, from, count, feed.size(), "n" + me);
    }

    /** The signed-in user's likes or faves ({type, item, date}) of the given types, newest first. */
    private List<JsonObject> userItems(String key, String typesParam) {
        Set<String> types = csv(p.get(typesParam));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject it : list(d.users.get(me), key)) {
            if ((types.isEmpty() || types.contains(str(it, "type", ""))) && d.video(str(it, "item", "")) != null) out.add(it);
        }
        out.sort(NEWEST);
        return out;
    }

    private JsonElement likesFeed() {
        List<JsonObject> likes = userItems("likes", "like_types");
        long from = cursor("start_from"), count = count(50, 100);
        JsonArray items = new JsonArray();
        List<Long> owners = new ArrayList<>();
        for (JsonObject like : page(likes, from, count)) {
            JsonObject v = d.video(str(like, "item", ""));
            JsonArray vs = new JsonArray();
            vs.add(d.video(v));
            items.add(obj("type", "video", "source_id", num(v, "owner_id", 0), "date", num(like, "date", 0), "post_id", num(v, "id", 0),
                    "video", obj("count", 1, "items", vs)));
            owners.add(num(v, "owner_id", 0));
        }
        return feedReply(items, owners, from, count, likes.size(), "l" + me);
    }

    private JsonElement faveGet() {
        List<JsonObject> faves = userItems("faves", "item_type");
        JsonArray items = new JsonArray();
        for (JsonObject f : page(faves, offset(), count(50, 100))) {
            items.add(obj("type", str(f, "type", "video"), "seen", false, "added_date", num(f, "date", 0), "tags", new JsonArray(),
                    "video", d.video(d.video(str(f, "item", "")))));
        }
        return listReply(faves.size(), items);
    }

    private JsonElement faveRemoveVideo() {
        String item = need("owner_id") + "_" + need("id");
        JsonArray faves = arr(d.users.get(me), "faves");
        for (int i = 0; i < faves.size(); i++) {
            if (item.equals(str(faves.get(i).getAsJsonObject(), "item", ""))) {
                faves.remove(i);
                return new JsonPrimitive(1);
            }
        }
        throw invalid("video " + item + " is not in favorites");
    }

    // ---- videos ----
    private JsonElement videoGet() {
        List<JsonObject> found = new ArrayList<>();
        if (p.containsKey("videos")) {
            for (String key : csv(p.get("videos"))) {
                JsonObject v = d.video(key);
                if (v == null || d.ownerAccess(num(v, "owner_id", 0), me) != 0) continue;
                String[] parts = key.split("_");
                boolean keyOk = parts.length > 2 && parts[2].equals(str(v, "access_key", null));
                if (!bool(v, "private") || num(v, "owner_id", 0) == me || keyOk) found.add(v);
            }
        } else {
            long owner = arg("owner_id", me);
            access(owner);
            String album = p.getOrDefault("album_id", "").trim();
            if (!album.isEmpty() && d.albums.stream().noneMatch(a -> num(a, "owner_id", 0) == owner && album.equals(str(a, "id", "")))) {
                throw invalid("album_id is invalid");
            }
            for (JsonObject v : d.videos.values()) {
                if (num(v, "owner_id", 0) != owner || !d.listed(v, me)) continue;
                boolean inAlbum = album.isEmpty();
                for (JsonElement a : arr(v, "albums")) inAlbum |= a.getAsString().equals(album);
                if (inAlbum) found.add(v);
            }
            found.sort(NEWEST);
        }
        return listReply(found.size(), videoItems(page(found, offset(), count(100, 200))));
    }

    private JsonElement videoAlbums() {
        long owner = arg("owner_id", me);
        access(owner);
        List<JsonObject> albums = new ArrayList<>();
        for (JsonObject a : d.albums) if (num(a, "owner_id", 0) == owner) albums.add(a);
        JsonArray items = new JsonArray();
        for (JsonObject a : page(albums, offset(), count(50, 100))) items.add(album(a));
        return listReply(albums.size(), items);
    }

    /** An album as video.getAlbums gives it: its count and the cover of its newest video. */
    private JsonObject album(JsonObject a) {
        long owner = num(a, "owner_id", 0);
        List<JsonObject> in = new ArrayList<>();
        for (JsonObject v : d.videos.values()) {
            if (num(v, "owner_id", 0) != owner || !d.listed(v, me)) continue;
            for (JsonElement x : arr(v, "albums")) if (x.getAsLong() == num(a, "id", 0)) in.add(v);
        }
        in.sort(NEWEST);
        String cover = in.isEmpty() ? null : "v" + key(in.get(0));
        return obj("id", num(a, "id", 0), "owner_id", owner, "title", str(a, "title", ""), "count", in.size(),
                "updated_time", in.isEmpty() ? d.startedAt : num(in.get(0), "date", 0),
                "photo_160", cover == null ? null : d.imageUrl(cover, 160, 90), "photo_320", cover == null ? null : d.imageUrl(cover, 320, 180));
    }

    /**
     * What a catalog section shows, from its "source": videos (a list), or by owner_id, q (search words),
     * sort (views/date); then albums ("owner_album" keys, typed "album").
     */
    private List<JsonObject> sectionVideos(JsonObject section) {
        JsonObject src = section.has("source") ? section.getAsJsonObject("source") : new JsonObject();
        List<JsonObject> out = new ArrayList<>(), albums = new ArrayList<>();
        for (JsonElement k : src.has("albums") ? arr(src, "albums") : new JsonArray()) {
            for (JsonObject a : d.albums) {
                if (k.getAsString().equals(num(a, "owner_id", 0) + "_" + num(a, "id", 0))) albums.add(album(a));
            }
        }
        albums.forEach(a -> a.addProperty("type", "album"));
        if (src.has("videos")) {
            for (JsonElement k : arr(src, "videos")) {
                JsonObject v = d.video(k.getAsString());
                if (v != null && d.listed(v, me)) out.add(v);
            }
            out.addAll(albums);
            return out;
        }
        for (JsonObject v : d.videos.values()) {
            if (!d.listed(v, me) || bool(v, "adult") || v.has("restriction")) continue;
            if (src.has("owner_id") && num(v, "owner_id", 0) != num(src, "owner_id", 0)) continue;
            if (src.has("q") && score(v, words(str(src, "q", ""))) == 0) continue;
            out.add(v);
        }
        out.sort("views".equals(str(src, "sort", "")) ? Comparator.comparingLong((JsonObject v) -> -num(v, "views", 0)) : NEWEST);
        out.addAll(albums);
        return out;
    }

    private JsonObject section(JsonObject s, List<JsonObject> videos, long itemsCount, Set<Long> owners) {
        String id = str(s, "id", ""), type = str(s, "type", "category");
        JsonObject o = obj("id", id, "type", type, "name", str(s, "name", ""), "view", "horizontal", "can_hide", 1);
        if (type.equals("category")) {
            o.addProperty("icon_2x", d.imageUrl("c" + id, 64, 64));
            JsonArray widths = new JsonArray();
            for (int w : new int[]{160, 320, 640}) widths.add(w);
            o.add("image", d.images("c" + id, widths));
        } else if (id.matches("-?\\d+")) {
            owners.add(Long.parseLong(id));
            if (d.ownerName(Long.parseLong(id)) != null) o.addProperty("name", d.ownerName(Long.parseLong(id)));
        }
        List<JsonObject> first = page(videos, 0, itemsCount);
        for (JsonObject v : first) owners.add(num(v, "owner_id", 0));
        o.add("items", videoItems(first));
        o.addProperty("next", videos.size() > first.size() ? first.size() + ":" + id : "");
        return o;
    }

    /** Sections whose "filter" is asked for and which have videos; "next" is left out after the last page. */
    private JsonElement catalog() {
        Set<String> filters = csv(p.get("filters"));
        List<JsonObject> sections = new ArrayList<>();
        for (JsonObject s : d.catalog) {
            if ((filters.isEmpty() || filters.contains(str(s, "filter", ""))) && !sectionVideos(s).isEmpty()) sections.add(s);
        }
        long from = cursor("from"), count = count(10, 16), itemsCount = Math.max(1, Math.min(16, arg("items_count", 5)));
        JsonArray items = new JsonArray();
        Set<Long> owners = new LinkedHashSet<>();
        for (JsonObject s : page(sections, from, count)) items.add(section(s, sectionVideos(s), itemsCount, owners));
        JsonObject r = obj("items", items);
        if (flag("extended")) d.owners(r, owners, me);
        if (from + count < sections.size()) r.addProperty("next", (from + count) + ":catalog");
        return r;
    }

    private JsonElement catalogSection() {
        String id = need("section_id");
        JsonObject section = d.catalog.stream().filter(s -> id.equals(str(s, "id", null))).findFirst().orElseThrow(() -> invalid("section_id is invalid"));
        List<JsonObject> videos = sectionVideos(section);
        long from = cursor("from"), count = count(10, 100);
        JsonObject r = obj("items", videoItems(page(videos, from, count)));
        if (from + count < videos.size()) r.addProperty("next", (from + count) + ":" + id);
        return r;
    }

    private static List<String> words(String q) {
        List<String> out = new ArrayList<>();
        for (String w : q.toLowerCase(Locale.ROOT).split("[\\s,.!?]+")) if (!w.isEmpty()) out.add(w);
        return out;
    }

    /** 0 unless every word occurs in the title or description; title hits weigh double. */
    private static int score(JsonObject v, List<String> words) {
        String title = str(v, "title", "").toLowerCase(Locale.ROOT), desc = str(v, "description", "").toLowerCase(Locale.ROOT);
        int s = 0;
        for (String w : words) {
            int hit = (title.contains(w) ? 2 : 0) + (desc.contains(w) ? 1 : 0);
            if (hit == 0) return 0;
            s += hit;
        }
        return s;
    }

    /**
     * Words of q in title/description; hd=1 needs a 720p-or-better file; adult=0 hides adult videos; filters short (&lt; 10 min)
     * or long (&ge; 20 min); date = maximum age in seconds; sort 0 date, 1 duration, 2 (default) relevance.
     */
    private JsonElement videoSearch() {
        List<String> words = words(need("q"));
        boolean hd = arg("hd", 0) == 1, adult = arg("adult", 0) == 1;
        Set<String> filters = csv(p.get("filters"));
        long maxAge = arg("date", 0), sort = arg("sort", 2);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject v : d.videos.values()) {
            if (!d.listed(v, me) || score(v, words) == 0 || (bool(v, "adult") && !adult)) continue;
            JsonObject files = v.has("files") ? v.getAsJsonObject("files") : new JsonObject();
            if (hd && List.of("mp4_720", "mp4_1080", "mp4_1440", "mp4_2160").stream().noneMatch(files::has)) continue;
            long dur = num(v, "duration", 0);
            if (filters.contains("short") && dur >= 600 || filters.contains("long") && dur < 1200) continue;
            if (maxAge > 0 && num(v, "date", 0) < d.now() - maxAge) continue;
            found.add(v);
        }
        if (sort == 0) found.sort(NEWEST);
        else if (sort == 1) found.sort(Comparator.comparingLong((JsonObject v) -> -num(v, "duration", 0)));
        else found.sort(Comparator.comparingInt((JsonObject v) -> -score(v, words)).thenComparingLong(v -> -num(v, "views", 0)));
        return listReply(found.size(), videoItems(page(found, offset(), count(20, 200))));
    }
}
