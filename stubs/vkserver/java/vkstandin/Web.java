// VK stand-in server (a local replacement for VK's servers, for local runs and tests):
// routing by host, the sign-in service (oauth.vk.com), the vk.com / m.vk.com pages the app uses,
// and the video-file and image hosts (bytes generated per video and quality, plain PNGs).
package vkstandin;

import com.google.gson.*;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.nio.ByteBuffer;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.*;

import static vkstandin.Data.*;

/**
 * Routes each request by its host: calls on the API host go to Api, and the sign-in host checks
 * logins against Data. Sign-in issues tokens through Data and sets a remixsid session cookie,
 * which the vk.com and m.vk.com pages read to know the viewer. The video host streams generated
 * MP4 bytes for a stored file size, honouring single byte ranges and an expires parameter. The
 * image host and the captcha path return flat-coloured PNGs, keyed by size and path, with up to
 * 512 of them kept in a shared map.
 */
final class Web {
    private static final String BLANK = "https://oauth.vk.com/blank.html";
    private static final String HTML = "text/html; charset=utf-8", JSON = "application/json; charset=utf-8";
    private final Data d;
    private final Api api;
    private final Map<String, byte[]> pngs = new ConcurrentHashMap<>();

    Web(Data d) {
        this.d = d;
        this.api = new Api(d);
    }

    boolean serves(String host) { return host != null && d.hosts().contains(host); }

    Http.Response route(Http.Request r) throws IOException {
        String host = r.host == null ? "" : r.host;
        if (host.equals("api.vk.com")) {
            if (r.path.startsWith("/method/")) return api.handle(r.path.substring(8), r.params());
            // The captcha image here is only a solid colour chosen from the sid, with no
            // characters drawn, unlike VK's captcha images, which show text for the user to type.
            if (r.path.equals("/captcha.php")) return png(130, 50, "captcha" + r.param("sid"));
        } else if (host.equals("oauth.vk.com")) {
            switch (r.path) {
                case "/authorize": return authorize(r);
                case "/token": return token(r);
                case "/blank.html": return Http.Response.text(200, HTML, "<html><body>Login success</body></html>");
                default: break;
            }
        } else if (host.equals("vk.com") || host.equals("www.vk.com")) {
            if (r.path.equals("/al_video.php")) return alVideo(r);
            if (r.path.equals("/video_ext.php")) return videoExt(r);
        } else if (host.equals("m.vk.com")) {
            if (r.path.equals("/") || r.path.equals("/mail")) return mail(r);
        } else if (host.equals(d.videoHost)) {
            return videoFile(r);
        } else if (host.equals(d.imageHost)) {
            Matcher m = Pattern.compile("(\\d+)x(\\d+)").matcher(r.path);
            // The image host never serves a real picture: any path gives a flat colour PNG at the
            // size found in the path, or 100x100 when the path has none.
            return m.find() ? png(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), r.path.replaceAll("/\\d+x\\d+.*", ""))
                    : png(100, 100, r.path);
        }
        return Http.Response.text(404, HTML, "<html><body>404 Not Found</body></html>");
    }

    // ---- sign-in ----
    private JsonObject checkPassword(String login, String password) {
        JsonObject u = d.userByLogin(login);
        return u != null && password != null && password.equals(str(u, "password", null)) ? u : null;
    }

    private static String sessionCookie(String sid) {
        return "remixsid=" + sid + "; Domain=.vk.com; Path=/; Secure";
    }

    /** The sign-in page: the request's parameters as hidden fields, e-mail/phone and password, Log in and Cancel. */
    private static String form(Map<String, String> hidden) {
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>VK sign-in</title></head><body><form method=\"post\" action=\"/authorize\">");
        for (Map.Entry<String, String> e : hidden.entrySet()) {
            if (e.getKey().equals("email") || e.getKey().equals("pass")) continue;
            sb.append("<input type=\"hidden\" name=\"").append(Http.html(e.getKey())).append("\" value=\"").append(Http.html(e.getValue())).append("\">");
        }
        sb.append("<input name=\"email\" placeholder=\"Phone or email\"><input name=\"pass\" type=\"password\" placeholder=\"Password\">"
                + "<button type=\"submit\">Log in</button><button type=\"submit\" name=\"cancel\" value=\"1\">Cancel</button>");
        return sb.append("</form></body></html>").toString();
    }

    private Http.Response authorize(Http.Request r) {
        Map<String, String> p = r.params();
        String clientId = p.getOrDefault("client_id", "");
        if (!clientId.matches("[1-9][0-9]{0,9}")) {
            return Http.Response.text(400, JSON, "{\"error\":\"invalid_request\",\"error_description\":\"client_id is incorrect\"}");
        }
        String redirect = p.getOrDefault("redirect_uri", BLANK);
        if (redirect.isEmpty()) redirect = BLANK;
        // Only response_type=token, the implicit flow, is accepted here, unlike VK's authorize
        // endpoint, which also accepts response_type=code for the authorization code flow.
        if (!"token".equals(p.get("response_type"))) {
            return Http.Response.redirect(redirect + "#error=unsupported_response_type&error_description=" + Http.enc("response_type must be token"));
        }
        if (p.containsKey("cancel")) {
            return Http.Response.redirect(redirect + "#error=access_denied&error_reason=user_denied&error_description=" + Http.enc("User denied your request"));
        }
        if (!p.containsKey("email") && !p.containsKey("pass")) return Http.Response.text(200, HTML, form(p));
        JsonObject u = checkPassword(p.get("email"), p.get("pass"));
        if (u == null) {
            return Http.Response.redirect(redirect + "#error=invalid_grant&error_description=" + Http.enc("Username or password is incorrect"));
        }
        long uid = num(u, "id", 0);
        List<String> scope = new ArrayList<>(Data.csv(p.get("scope")));
        // expires_in is always 0 here whatever scope was asked. VK sends 0 only for tokens that
        // carry the offline scope and otherwise sends the token's lifetime in seconds.
        StringBuilder frag = new StringBuilder("#access_token=").append(d.issueToken(uid, scope)).append("&expires_in=0&user_id=").append(uid);
        if (scope.contains("email") && u.has("email")) frag.append("&email=").append(str(u, "email", ""));
        String state = p.get("state");
        if (state != null && !state.isEmpty()) frag.append("&state=").append(Http.enc(state));
        return Http.Response.redirect(redirect + frag).header("Set-Cookie", sessionCookie(d.newSession(uid)));
    }

    /** Direct (credential) sign-in: grant_type=password with username/password, captcha and two-step code when the data asks. */
    private Http.Response token(Http.Request r) {
        Map<String, String> p = r.params();
        if (!"password".equals(p.get("grant_type"))) return json(400, obj("error", "invalid_request", "error_description", "unsupported grant_type"));
        if (!p.getOrDefault("client_id", "").matches("[1-9][0-9]{0,9}")) {
            return json(401, obj("error", "invalid_client", "error_description", "client_id is incorrect"));
        }
        JsonObject named = d.userByLogin(p.get("username"));
        String captchaKey = str(named, "captcha_key", null), sid = p.get("captcha_sid");
        if (captchaKey != null) {
            Long owner = sid == null ? null : d.captchas.remove(sid);
            if (owner == null || owner != num(named, "id", 0) || !captchaKey.equalsIgnoreCase(p.getOrDefault("captcha_key", ""))) {
                String newSid = d.randomHex(6);
                d.captchas.put(newSid, num(named, "id", 0));
                return json(401, obj("error", "need_captcha", "captcha_sid", newSid, "captcha_img", "https://api.vk.com/captcha.php?sid=" + newSid + "&s=1"));
            }
        }
        JsonObject u = checkPassword(p.get("username"), p.get("password"));
        if (u == null) return json(401, obj("error", "invalid_client", "error_description", "Username or password is incorrect"));
        long uid = num(u, "id", 0);
        JsonObject twoFactor = u.has("two_factor") ? u.getAsJsonObject("two_factor") : null;
        String code = p.getOrDefault("code", "");
        if (twoFactor != null && code.isEmpty()) {
            return json(401, obj("error", "need_validation", "error_description", "use app code", "validation_type", str(twoFactor, "type", "2fa_app"),
                    "validation_sid", Data.hash("2fa" + uid), "redirect_uri", "https://m.vk.com/login?act=authcheck&api_hash=" + Data.hash("authcheck" + uid)));
        }
        if (twoFactor != null && !code.equals(str(twoFactor, "code", null))) {
            return json(401, obj("error", "invalid_request", "error_type", "wrong_otp", "error_description", "Wrong code"));
        }
        String scope = p.get("scope");
        String token = d.issueToken(uid, scope == null || scope.isBlank() ? Data.ALL_SCOPES : Data.csv(scope));
        // As in authorize, expires_in is fixed at 0 here whatever the scope, where VK gives a
        // lifetime unless offline access was granted.
        return json(200, obj("access_token", token, "expires_in", 0, "user_id", uid));
    }

    private static Http.Response json(int status, JsonObject o) {
        return Http.Response.text(status, JSON, Api.GSON.toJson(o));
    }

    private Long session(Http.Request r) {
        String sid = r.cookies().get("remixsid");
        return sid == null ? null : d.sessions.get(sid);
    }

    // ---- vk.com and m.vk.com ----
    private Http.Response alVideo(Http.Request r) {
        Map<String, String> p = r.params();
        Long viewer = session(r);
        JsonObject v = d.video(p.getOrDefault("video", ""));
        String error = null;
        if (!"show".equals(p.get("act"))) error = "Unknown action";
        else if (viewer == null) error = "Please log in";
        else if (v == null) error = "Video not found";
        else if (d.ownerAccess(num(v, "owner_id", 0), viewer) != 0) error = "Access denied";
        else if (bool(v, "private") && num(v, "owner_id", 0) != viewer && !p.getOrDefault("list", "").equals(str(v, "access_key", null))) error = "Access denied";
        else if (v.has("restriction")) error = str(v.getAsJsonObject("restriction"), "text", "This video is unavailable");
        JsonArray payload = new JsonArray(), data = new JsonArray();
        payload.add(error != null ? 8 : 0);
        if (error != null) {
            data.add(Api.GSON.toJson(error));
        } else {
            JsonObject vid = d.video(v), files = vid.getAsJsonObject("files");
            JsonArray images = vid.getAsJsonArray("image"), list = new JsonArray();
            JsonObject params = obj("vid", num(v, "id", 0), "oid", num(v, "owner_id", 0), "md_title", str(v, "title", ""), "duration", num(v, "duration", 0),
                    "jpg", images.isEmpty() ? null : images.get(images.size() - 1).getAsJsonObject().get("url"));
            for (String q : Data.QUALITIES) if (files.has(q)) params.add("url" + q.substring(4), files.get(q));
            list.add(params);
            for (String s : new String[]{str(v, "title", ""), "", ""}) data.add(s);
            data.add(new JsonObject());
            data.add(obj("player", obj("params", list)));
        }
        payload.add(data);
        return Http.Response.text(200, "text/plain; charset=utf-8", "<!--" + Api.GSON.toJson(obj("payload", payload)));
    }

    private Http.Response videoExt(Http.Request r) {
        JsonObject v = d.video(r.param("oid") + "_" + r.param("id"));
        if (v == null || !d.playerUrl(v).endsWith("hash=" + r.param("hash"))) {
            return Http.Response.text(404, HTML, "<html><body>Video not found</body></html>");
        }
        JsonObject vid = d.video(v);
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><title>").append(Http.html(str(v, "title", ""))).append("</title></head><body>");
        JsonObject files = vid.has("files") ? vid.getAsJsonObject("files") : new JsonObject();
        String src = null;
        for (String q : Data.QUALITIES) if (files.has(q) && !q.equals("mp4_1080") && !q.equals("mp4_1440") && !q.equals("mp4_2160")) src = files.get(q).getAsString();
        if (vid.has("restriction")) sb.append("<p>").append(Http.html(str(vid.getAsJsonObject("restriction"), "text", ""))).append("</p>");
        else if (src != null) sb.append("<video controls src=\"").append(Http.html(src)).append("\"></video>");
        else if (files.has("external")) sb.append("<a href=\"").append(Http.html(files.get("external").getAsString())).append("\">Watch</a>");
        return Http.Response.text(200, HTML, sb.append("</body></html>").toString());
    }

    private Http.Response mail(Http.Request r) {
        Long viewer = session(r);
        if (viewer == null) {
            return Http.Response.redirect("https://oauth.vk.com/authorize?client_id=1&response_type=token&scope=messages&redirect_uri=" + Http.enc("https://m.vk.com/mail"));
        }
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><title>Messages</title></head><body><h1>Messages</h1>");
        for (JsonObject c : d.conversations) {
            if (num(c, "user_id", 0) != viewer) continue;
            long peer = num(c, "peer_id", 0);
            JsonObject who = peer > 0 ? d.users.get(peer) : d.groups.get(-peer);
            String name = who == null ? "id" + peer : peer > 0 ? str(who, "first_name", "") + " " + str(who, "last_name", "") : str(who, "name", "");
            sb.append("<div class=\"dialog\" data-peer=\"").append(peer).append("\"><h2>").append(Http.html(name)).append("</h2>");
            for (JsonObject m : list(c, "messages")) {
                sb.append("<div class=\"msg\"><p>").append(Http.html(str(m, "text", ""))).append("</p>");
                for (var k : arr(m, "videos")) {
                    JsonObject v = d.video(k.getAsString());
                    if (v == null) continue;
                    String listKey = v.has("access_key") ? str(v, "access_key", "") : "im" + peer;
                    sb.append("<a class=\"video\" href=\"/video").append(num(v, "owner_id", 0)).append('_').append(num(v, "id", 0))
                            .append("?list=").append(Http.enc(listKey)).append("\">").append(Http.html(str(v, "title", ""))).append("</a>");
                }
                sb.append("</div>");
            }
            sb.append("</div>");
        }
        return Http.Response.text(200, HTML, sb.append("</body></html>").toString());
    }

    // ---- files and images ----
    private Http.Response videoFile(Http.Request r) {
        Matcher m = Pattern.compile("/video/(-?\\d+_\\d+)/(mp4_\\d+)\\.mp4").matcher(r.path);
        JsonObject v = m.matches() ? d.video(m.group(1)) : null;
        JsonObject files = v == null || !v.has("files") ? new JsonObject() : v.getAsJsonObject("files");
        if (v == null || !files.has(m.group(2))) return Http.Response.text(404, "text/plain", "Not found");
        String expires = r.param("expires");
        if (expires != null) {
            try {
                if (Long.parseLong(expires) < System.currentTimeMillis()) return Http.Response.text(403, "text/plain", "Link expired");
            } catch (NumberFormatException e) {
                return Http.Response.text(403, "text/plain", "Bad link");
            }
        }
        long size = files.get(m.group(2)).getAsLong(), from = 0, to = size - 1;
        long seed = (m.group(1) + "/" + m.group(2)).hashCode();
        String range = r.header("range");
        Http.Response res;
        if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
            String[] ab = range.substring(6).trim().split("-", -1);
            try {
                if (ab[0].isEmpty()) from = Math.max(0, size - Long.parseLong(ab[1]));
                else {
                    from = Long.parseLong(ab[0]);
                    if (!ab[1].isEmpty()) to = Math.min(size - 1, Long.parseLong(ab[1]));
                }
            } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                from = size;
            }
            if (from >= size || from > to) {
                res = Http.Response.text(416, "text/plain", "");
                return res.header("Content-Range", "bytes */" + size);
            }
            res = new Http.Response(206).header("Content-Range", "bytes " + from + "-" + to + "/" + size);
        } else {
            res = new Http.Response(200);
        }
        final long a = from, b = to;
        res.length = b - a + 1;
        res.body = out -> writeVideoBytes(out, seed, a, b, size, num(v, "duration", 0));
        return res.header("Content-Type", "video/mp4").header("Accept-Ranges", "bytes")
                .header("ETag", "\"" + Long.toHexString(seed & 0xffffffffL) + "-" + size + "\"");
    }

    /**
     * Deterministic bytes of one video file: an ISO "ftyp" box, a "moov" box with one H.263 track of a
     * single frame that lasts the video's duration, an "mdat" box over the rest, a pattern inside.
     */
    static void writeVideoBytes(OutputStream out, long seed, long from, long to, long size, long secs) throws IOException {
        byte[] ftyp = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
        int ms = (int) secs * 1000;
        int[] matrix = {0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000};
        byte[] moov = box("moov", box("mvhd", 0, 0, 0, 1000, ms, 0x10000, 0x1000000, new int[2], matrix, new int[6], 2),
                box("trak", box("tkhd", 7, 0, 0, 1, 0, ms, new int[4], matrix, 320 << 16, 240 << 16),
                        box("mdia", box("mdhd", 0, 0, 0, 1000, ms, 0x55c40000), box("hdlr", 0, 0, "vide", new int[3], new byte[1]),
                                box("minf", box("vmhd", 1, new int[2]), box("dinf", box("dref", 0, 1, box("url ", 1))),
                                        box("stbl", box("stsd", 0, 1, box("s263", 0, 1, new int[4], 320 << 16 | 240, 0x480000, 0x480000, 0, 0x10000,
                                                        new byte[30], 0x18ffff, box("d263", 0, new byte[] {0, 10, 0}))),
                                                box("stts", 0, 1, 1, ms), box("stsc", 0, 1, 1, 1, 1), box("stsz", 0, 16, 1), box("stco", 0, 1, 0))))));
        byte[] head = new byte[32 + moov.length]; // the frame's offset (moov's last 4 bytes) is where mdat's contents start
        ByteBuffer.wrap(head).put(ftyp).put(moov).putInt((int) Math.min(size - 24 - moov.length, 0xffffffffL)).put("mdat".getBytes())
                .putInt(head.length - 12, head.length);
        byte[] buf = new byte[65536];
        for (long pos = from; pos <= to; ) {
            int n = (int) Math.min(buf.length, to - pos + 1);
            for (int i = 0; i < n; i++) {
                long x = pos + i;
                buf[i] = x < head.length && size >= head.length ? head[(int) x] : (byte) (seed + x * 131 + (x >>> 8) * 7 + (x >>> 16));
            }
            out.write(buf, 0, n);
            pos += n;
        }
    }

    /** An ISO box: its size and type, then the parts (ints, int arrays, text, bytes). */
    private static byte[] box(String type, Object... parts) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(b);
        o.writeInt(0);
        o.writeBytes(type);
        for (Object p : parts) {
            if (p instanceof Integer) o.writeInt((Integer) p);
            else if (p instanceof int[]) for (int i : (int[]) p) o.writeInt(i);
            else if (p instanceof String) o.writeBytes((String) p);
            else o.write((byte[]) p);
        }
        byte[] a = b.toByteArray();
        ByteBuffer.wrap(a).putInt(a.length);
        return a;
    }

    private Http.Response png(int w, int h, String key) throws IOException {
        int width = Math.max(1, Math.min(2048, w)), height = Math.max(1, Math.min(2048, h));
        String cacheKey = width + "x" + height + key;
        byte[] data = pngs.get(cacheKey);
        if (data == null) {
            BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            int hash = key.hashCode();
            g.setColor(Color.getHSBColor((hash & 0xff) / 255f, 0.45f, 0.85f));
            g.fillRect(0, 0, width, height);
            g.dispose();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            ImageIO.write(img, "png", buf);
            data = buf.toByteArray();
            if (pngs.size() < 512) pngs.put(cacheKey, data);
        }
        return Http.Response.bytes(200, "image/png", data).header("Cache-Control", "max-age=86400");
    }
}
