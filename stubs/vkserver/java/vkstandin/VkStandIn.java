// VK stand-in server: a local replacement for VK's servers (api.vk.com, oauth.vk.com, vk.com,
// m.vk.com and the video-file and image hosts of its data), for local runs and tests. It is an
// HTTP proxy on a loopback port: CONNECT tunnels are answered over TLS with a certificate made at
// start with keytool, plain proxy requests are answered directly; every answer is computed from the
// data file (stubs/vkserver/data.json, or the path in the system property vk.standin.data).
package vkstandin;

import javax.net.ssl.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.*;
import java.util.stream.Stream;

/**
 * Starts a loopback proxy that answers VK's hosts from the data file, and for its lifetime points
 * this JVM's proxy properties, default TLS context and HttpsURLConnection socket factory at
 * itself; stop or close restores the saved values. The TLS certificate is made with keytool once
 * per JVM and host list and cached by that list.
 */
public final class VkStandIn implements AutoCloseable {
    /** System property naming the data file; default {@link #DEFAULT_DATA} (relative to the working directory or a parent). */
    public static final String DATA_PROPERTY = "vk.standin.data";
    public static final String DEFAULT_DATA = "stubs/vkserver/data.json";
    private static final String PASSWORD = "vkstandin";
    private static final Map<String, Path> MATERIAL = new HashMap<>();

    private final Path dataFile;
    private final Data data;
    private final Web web;
    private final ServerSocket server;
    private final SSLContext serverTls;
    private final Path trustStore;
    private final ExecutorService pool;
    private final Set<Socket> sockets = ConcurrentHashMap.newKeySet();
    private final Map<String, String> savedProperties = new LinkedHashMap<>();
    private SSLContext savedDefaultContext;
    private SSLSocketFactory savedHttpsFactory;
    private volatile boolean running = true;

    /** Starts on an ephemeral loopback port with the data file from {@link #dataPath()} and points this JVM at it. */
    public static VkStandIn start() throws IOException {
        return start(dataPath(), 0);
    }

    /** Starts with the given data file on the given loopback port (0: any free port) and points this JVM at it. */
    public static VkStandIn start(Path dataFile, int port) throws IOException {
        return new VkStandIn(dataFile, port);
    }

    /** The data file: the system property vk.standin.data, else stubs/vkserver/data.json under the working directory or a parent. */
    public static Path dataPath() {
        String p = System.getProperty(DATA_PROPERTY);
        if (p != null && !p.isBlank()) return Path.of(p);
        for (Path dir = Path.of("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
            if (Files.isRegularFile(dir.resolve(DEFAULT_DATA))) return dir.resolve(DEFAULT_DATA);
        }
        return Path.of(DEFAULT_DATA);
    }

    private VkStandIn(Path dataFile, int port) throws IOException {
        this.dataFile = dataFile.toAbsolutePath();
        this.data = new Data(dataFile);
        this.web = new Web(data);
        Path dir = material(data.hosts());
        this.trustStore = dir.resolve("truststore.p12");
        SSLContext client;
        try {
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(load(dir.resolve("server.p12")), PASSWORD.toCharArray());
            serverTls = SSLContext.getInstance("TLS");
            serverTls.init(kmf.getKeyManagers(), null, null);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(load(trustStore));
            client = SSLContext.getInstance("TLS");
            client.init(null, tmf.getTrustManagers(), null);
            savedDefaultContext = SSLContext.getDefault();
        } catch (GeneralSecurityException e) {
            throw new IOException("TLS set-up failed", e);
        }
        server = new ServerSocket();
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "vk-standin");
            t.setDaemon(true);
            return t;
        });
        pool.execute(this::acceptLoop);
        for (Map.Entry<String, String> e : systemProperties().entrySet()) {
            savedProperties.put(e.getKey(), System.getProperty(e.getKey()));
            System.setProperty(e.getKey(), e.getValue());
        }
        // A JVM whose default TLS context already exists would not re-read the trust-store properties.
        savedHttpsFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        SSLContext.setDefault(client);
        HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
    }

    private static KeyStore load(Path file) throws IOException, GeneralSecurityException {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(file)) { ks.load(in, PASSWORD.toCharArray()); }
        return ks;
    }

    public int port() { return server.getLocalPort(); }

    public Path dataFile() { return dataFile; }

    public Path trustStore() { return trustStore; }

    public String trustStorePassword() { return PASSWORD; }

    /** The server certificate in PEM form (for curl --cacert and the like). */
    public Path certificate() { return trustStore.resolveSibling("vk-standin.pem"); }

    /** The JVM settings that send VK traffic here: proxy host/port for http and https, and the trust store. */
    public Map<String, String> systemProperties() {
        Map<String, String> p = new LinkedHashMap<>();
        for (String scheme : new String[]{"https", "http"}) {
            p.put(scheme + ".proxyHost", "localhost");
            p.put(scheme + ".proxyPort", String.valueOf(port()));
        }
        p.put("http.nonProxyHosts", "localhost|127.*|[::1]");
        p.put("javax.net.ssl.trustStore", trustStore.toString());
        p.put("javax.net.ssl.trustStorePassword", PASSWORD);
        p.put("javax.net.ssl.trustStoreType", "PKCS12");
        return p;
    }

    /** An access token the API accepts for this user (as a sign-in would give), all scopes. */
    public String issueToken(long userId) {
        return data.issueToken(userId, Data.ALL_SCOPES);
    }

    /** Stops the server, closes its connections and restores the JVM settings it changed. */
    public synchronized void stop() {
        if (!running) return;
        running = false;
        try { server.close(); } catch (IOException ignored) { }
        for (Socket s : sockets) try { s.close(); } catch (IOException ignored) { }
        pool.shutdownNow();
        for (Map.Entry<String, String> e : savedProperties.entrySet()) {
            if (e.getValue() == null) System.clearProperty(e.getKey()); else System.setProperty(e.getKey(), e.getValue());
        }
        if (savedDefaultContext != null) SSLContext.setDefault(savedDefaultContext);
        if (savedHttpsFactory != null) HttpsURLConnection.setDefaultSSLSocketFactory(savedHttpsFactory);
    }

    @Override
    public void close() { stop(); }

    // ---- certificate (made once per JVM and host list, with keytool) ----
    private static synchronized Path material(List<String> hosts) throws IOException {
        String key = String.join(",", hosts);
        Path cached = MATERIAL.get(key);
        if (cached != null && Files.exists(cached.resolve("truststore.p12"))) return cached;
        Path dir = Files.createTempDirectory("vk-standin-tls");
        Path bin = Path.of(System.getProperty("java.home"), "bin", "keytool");
        String keytool = Files.isExecutable(bin) ? bin.toString() : "keytool";
        StringBuilder san = new StringBuilder("SAN=");
        for (String h : hosts) san.append(san.length() > 4 ? "," : "").append("dns:").append(h);
        String ks = dir.resolve("server.p12").toString(), pem = dir.resolve("vk-standin.pem").toString();
        keytool(keytool, "-genkeypair", "-alias", "vk-standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "825",
                "-dname", "CN=api.vk.com, O=VK stand-in", "-ext", san.toString(), "-ext", "EKU=serverAuth",
                "-keystore", ks, "-storetype", "PKCS12", "-storepass", PASSWORD, "-keypass", PASSWORD);
        keytool(keytool, "-exportcert", "-rfc", "-alias", "vk-standin", "-keystore", ks, "-storepass", PASSWORD, "-file", pem);
        keytool(keytool, "-importcert", "-noprompt", "-alias", "vk-standin", "-file", pem,
                "-keystore", dir.resolve("truststore.p12").toString(), "-storetype", "PKCS12", "-storepass", PASSWORD);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try (Stream<Path> files = Files.walk(dir)) {
                files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
            } catch (IOException ignored) { }
        }));
        MATERIAL.put(key, dir);
        return dir;
    }

    private static void keytool(String... cmd) throws IOException {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        try {
            if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("interrupted", e);
        }
    }

    // ---- connections ----
    private void acceptLoop() {
        while (running) {
            try {
                Socket s = server.accept();
                sockets.add(s);
                pool.execute(() -> serve(s));
            } catch (IOException | RuntimeException e) {
                if (!running) return;
            }
        }
    }

    private void serve(Socket s) {
        try (s) {
            s.setSoTimeout(60_000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = new BufferedOutputStream(s.getOutputStream());
            Http.Request first = Http.read(in);
            if (first == null) return;
            if (!"CONNECT".equals(first.method)) {
                exchange(in, out, first, null);
                return;
            }
            String host = Http.stripPort(first.target).toLowerCase(Locale.ROOT);
            int colon = first.target.lastIndexOf(':');
            int port = colon < 0 ? 443 : Integer.parseInt(first.target.substring(colon + 1));
            if (!web.serves(host)) {
                Http.write(out, Http.Response.text(502, "text/plain", "Unknown host " + host), false, false);
                return;
            }
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            if (port == 80) {
                exchange(in, out, null, host);
                return;
            }
            SSLSocket tls = (SSLSocket) serverTls.getSocketFactory().createSocket(s, host, port, true);
            tls.setUseClientMode(false);
            exchange(new BufferedInputStream(tls.getInputStream()), new BufferedOutputStream(tls.getOutputStream()), null, host);
        } catch (IOException | RuntimeException ignored) {
            // the client went away or spoke something else than HTTP: the connection just ends
        } finally {
            sockets.remove(s);
        }
    }

    private void exchange(InputStream in, OutputStream out, Http.Request first, String tunnelHost) throws IOException {
        for (Http.Request r = first; ; r = null) {
            if (r == null) r = Http.read(in);
            if (r == null) return;
            if (r.host == null) r.host = tunnelHost;
            if ("100-continue".equalsIgnoreCase(r.header("expect"))) {
                out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
            }
            Http.readBody(r, in);
            Http.Response res;
            // Plain requests for hosts it does not serve also get a 502 rather than being
            // forwarded.
            if (!web.serves(r.host)) {
                res = Http.Response.text(502, "text/plain", "Unknown host " + r.host);
            } else {
                try {
                    res = web.route(r);
                } catch (RuntimeException e) {
                    res = Http.Response.text(500, "text/plain", "stand-in error: " + e);
                }
            }
            String conn = r.header("connection") != null ? r.header("connection") : r.header("proxy-connection");
            boolean keep = "HTTP/1.1".equals(r.version) ? !"close".equalsIgnoreCase(conn) : "keep-alive".equalsIgnoreCase(conn);
            Http.write(out, res, "HEAD".equals(r.method), keep);
            if (!keep) return;
        }
    }

    /** Standalone start: optional argument = port. Prints the port and the JVM settings for a client, then serves until stopped. */
    public static void main(String[] args) throws Exception {
        VkStandIn s = start(dataPath(), args.length > 0 ? Integer.parseInt(args[0]) : 0);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("VK stand-in listening on localhost:" + s.port());
        System.out.println("data: " + s.dataFile());
        System.out.println("certificate (PEM): " + s.certificate());
        List<String> flags = new ArrayList<>();
        s.systemProperties().forEach((k, v) -> flags.add("-D" + k + "=" + v));
        System.out.println("client JVM settings: " + String.join(" ", flags));
        System.out.flush();
        Thread.currentThread().join();
    }
}
