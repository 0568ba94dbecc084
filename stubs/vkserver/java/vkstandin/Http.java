// VK stand-in server (a local replacement for VK's servers, for local runs and tests):
// HTTP/1.1 messages: reading requests, parameters and cookies, writing responses.
package vkstandin;

import java.io.*;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.*;

/**
 * Parses HTTP/1.1 requests from a raw stream in two steps, read for the request line and headers
 * and then readBody for the body, which must be called before params. Responses are written with a
 * Content-Length that is always set, so they are never chunked.
 */
final class Http {
    private Http() {}

    static final class Request {
        String method, target, version, host, path, rawQuery = "";
        final Map<String, String> headers = new LinkedHashMap<>();
        byte[] body = new byte[0];
        private Map<String, String> params;

        String header(String name) { return headers.get(name.toLowerCase(Locale.ROOT)); }

        /** Query parameters, then form-body parameters (url-encoded or multipart) over them. */
        Map<String, String> params() {
            if (params != null) return params;
            params = new LinkedHashMap<>(parseQuery(rawQuery));
            String type = header("content-type");
            if (body.length > 0) {
                if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
                    params.putAll(parseMultipart(body, type));
                } else {
                    params.putAll(parseQuery(new String(body, StandardCharsets.UTF_8)));
                }
            }
            return params;
        }

        String param(String name) { return params().get(name); }

        Map<String, String> cookies() {
            Map<String, String> out = new LinkedHashMap<>();
            String c = header("cookie");
            if (c == null) return out;
            for (String part : c.split(";")) {
                int eq = part.indexOf('=');
                if (eq > 0) out.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
            }
            return out;
        }
    }

    interface Body { void writeTo(OutputStream out) throws IOException; }

    static final class Response {
        final int status;
        final List<String[]> headers = new ArrayList<>();
        long length;
        Body body;

        Response(int status) { this.status = status; }

        Response header(String name, String value) { headers.add(new String[]{name, value}); return this; }

        static Response bytes(int status, String type, byte[] data) {
            Response r = new Response(status).header("Content-Type", type);
            r.length = data.length;
            r.body = out -> out.write(data);
            return r;
        }

        static Response text(int status, String type, String text) {
            return bytes(status, type, text.getBytes(StandardCharsets.UTF_8));
        }

        static Response redirect(String location) {
            return text(302, "text/html; charset=utf-8", "").header("Location", location);
        }
    }

    /** Reads one request; null at the end of the stream before a request line. */
    static Request read(InputStream in) throws IOException {
        String line = readLine(in);
        while (line != null && line.isEmpty()) line = readLine(in);
        if (line == null) return null;
        String[] parts = line.split(" ");
        if (parts.length != 3) throw new IOException("bad request line: " + line);
        Request r = new Request();
        r.method = parts[0].toUpperCase(Locale.ROOT);
        r.target = parts[1];
        r.version = parts[2];
        for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
            int colon = h.indexOf(':');
            if (colon > 0) r.headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
        }
        String target = r.target;
        if (target.startsWith("http://") || target.startsWith("https://")) {
            String rest = target.substring(target.indexOf("//") + 2);
            int slash = rest.indexOf('/');
            r.host = slash < 0 ? rest : rest.substring(0, slash);
            target = slash < 0 ? "/" : rest.substring(slash);
        } else if (!"CONNECT".equals(r.method)) {
            r.host = r.header("host");
        }
        if (r.host != null) r.host = stripPort(r.host).toLowerCase(Locale.ROOT);
        int q = target.indexOf('?');
        r.path = q < 0 ? target : target.substring(0, q);
        if (q >= 0) r.rawQuery = target.substring(q + 1);
        int hash = r.rawQuery.indexOf('#');
        if (hash >= 0) r.rawQuery = r.rawQuery.substring(0, hash);
        return r;
    }

    /** Reads the request body (Content-Length or chunked). */
    static void readBody(Request r, InputStream in) throws IOException {
        String te = r.header("transfer-encoding");
        if (te != null && te.toLowerCase(Locale.ROOT).contains("chunked")) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            while (true) {
                String size = readLine(in);
                if (size == null) throw new IOException("truncated chunk");
                int n = Integer.parseInt(size.split(";")[0].trim(), 16);
                if (n == 0) { while (true) { String t = readLine(in); if (t == null || t.isEmpty()) break; } break; }
                buf.write(in.readNBytes(n));
                readLine(in);
            }
            r.body = buf.toByteArray();
        } else if (r.header("content-length") != null) {
            int n = Integer.parseInt(r.header("content-length").trim());
            r.body = in.readNBytes(n);
            if (r.body.length != n) throw new IOException("truncated body");
        }
    }

    static void write(OutputStream out, Response r, boolean headOnly, boolean keepAlive) throws IOException {
        StringBuilder sb = new StringBuilder("HTTP/1.1 ").append(r.status).append(' ').append(reason(r.status)).append("\r\n");
        for (String[] h : r.headers) sb.append(h[0]).append(": ").append(h[1]).append("\r\n");
        sb.append("Content-Length: ").append(r.length).append("\r\n");
        sb.append("Server: vk-standin\r\n");
        sb.append("Connection: ").append(keepAlive ? "keep-alive" : "close").append("\r\n\r\n");
        out.write(sb.toString().getBytes(StandardCharsets.ISO_8859_1));
        if (!headOnly && r.body != null) r.body.writeTo(out);
        out.flush();
    }

    private static final Map<Integer, String> REASONS = Map.of(200, "OK", 206, "Partial Content", 302, "Found", 400, "Bad Request",
            401, "Unauthorized", 403, "Forbidden", 404, "Not Found", 416, "Range Not Satisfiable", 500, "Internal Server Error", 502, "Bad Gateway");

    /**
     * Statuses missing from the table get the reason phrase "Status" instead of their standard
     * phrase.
     */
    static String reason(int status) { return REASONS.getOrDefault(status, "Status"); }

    static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') break;
            if (c != '\r') buf.write(c);
            if (buf.size() > 65536) throw new IOException("line too long");
        }
        if (c == -1 && buf.size() == 0) return null;
        return buf.toString(StandardCharsets.ISO_8859_1);
    }

    static String stripPort(String host) {
        if (host.startsWith("[")) return host.substring(0, host.indexOf(']') + 1);
        int colon = host.lastIndexOf(':');
        return colon < 0 ? host : host.substring(0, colon);
    }

    static Map<String, String> parseQuery(String q) {
        Map<String, String> out = new LinkedHashMap<>();
        if (q == null || q.isEmpty()) return out;
        for (String pair : q.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                out.put(k, v);
            }
        }
        return out;
    }

    static Map<String, String> parseMultipart(byte[] body, String contentType) {
        Map<String, String> out = new LinkedHashMap<>();
        int b = contentType.indexOf("boundary=");
        if (b < 0) return out;
        String boundary = contentType.substring(b + 9).split(";")[0].replace("\"", "").trim();
        String text = new String(body, StandardCharsets.UTF_8);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            int n = head.indexOf("name=\"");
            if (n < 0) continue;
            String name = head.substring(n + 6, head.indexOf('"', n + 6));
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            out.put(name, value);
        }
        return out;
    }

    static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
    }

    static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
