package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.StandardMBean;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/** Stand-in for the app's servers: HTTP on 80, HTTPS on 443, chat websocket on 8085; the path picks the call. */
public class StubServer implements AutoCloseable {
    private static StubServer instance;
    private static final String MBEAN = "stubserver:type=StubServer";

    /** The in-memory state; tests may read it (see Store's public accessors). */
    public final Store store;
    public final ChatServer chat;
    final File uploads;
    final File media;
    private final HttpServer http;
    private final HttpsServer https;
    private final ExecutorService pool;

    public static synchronized StubServer start() {
        if (instance == null) {
            try {
                // a JVM-wide handle, so that a copy started by another class loader (a Robolectric sandbox) is stopped first
                MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
                if (mbs.isRegistered(new ObjectName(MBEAN))) mbs.invoke(new ObjectName(MBEAN), "close", null, null);
                instance = new StubServer();
                mbs.registerMBean(new StandardMBean(instance, AutoCloseable.class), new ObjectName(MBEAN));
            } catch (Exception e) {
                throw new RuntimeException("stub server failed to start", e);
            }
        }
        return instance;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stub server on :80 :443 :8085");
        Thread.currentThread().join();
    }

    private StubServer() throws Exception {
        uploads = Files.createTempDirectory("stubserver-uploads").toFile();
        File seed = findFile("stub.seed", "stubs/server/seed.json");
        media = new File(System.getProperty("java.io.tmpdir"), "stubserver-media-" + Integer.toHexString(Arrays.hashCode(Files.readAllBytes(seed.toPath()))));
        media.mkdirs();
        store = new Store(this, seed);
        SSLContext ssl = sslContext();
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-http");
            t.setDaemon(true);
            return t;
        });
        http = HttpServer.create(new InetSocketAddress(80), 100);
        https = HttpsServer.create(new InetSocketAddress(443), 100);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer s : new HttpServer[]{http, https}) {
            s.createContext("/", this::handle);
            s.setExecutor(pool);
            s.start();
        }
        chat = new ChatServer(store, 8085, ssl);
    }

    public synchronized void stop() {
        http.stop(0);
        https.stop(0);
        chat.close();
        pool.shutdownNow();
        synchronized (StubServer.class) {
            if (instance == this) instance = null;
            try {
                ManagementFactory.getPlatformMBeanServer().unregisterMBean(new ObjectName(MBEAN));
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void close() {
        stop();
    }

    static File findFile(String property, String relative) {
        String p = System.getProperty(property);
        if (p != null) return new File(p);
        for (File d = new File("").getAbsoluteFile(); d != null; d = d.getParentFile()) {
            File f = new File(d, relative);
            if (f.exists()) return f;
        }
        return new File(relative);
    }

    /** Makes the self-signed key (SAN = every host of the hosts file) if missing, and trusts it JVM-wide. */
    private SSLContext sslContext() throws Exception {
        File ks = new File(System.getProperty("javax.net.ssl.trustStore", "target/stub.jks"));
        char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        if (!ks.exists()) {
            ks.getAbsoluteFile().getParentFile().mkdirs();
            StringBuilder san = new StringBuilder("ip:127.0.0.1");
            for (String line : Files.readAllLines(findFile("jdk.net.hosts.file", "stubs/hosts").toPath())) {
                String[] f = line.trim().split("\\s+");
                for (int i = 1; i < f.length && !f[0].startsWith("#"); i++) san.append(",dns:").append(f[i]);
            }
            String keytool = System.getProperty("java.home") + "/bin/keytool";
            Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048",
                    "-validity", "3650", "-dname", "CN=music-service.example", "-ext", "SAN=" + san,
                    "-keystore", ks.getPath(), "-storetype", "JKS", "-storepass", new String(pass), "-keypass", new String(pass))
                    .redirectErrorStream(true).start();
            String out = new String(p.getInputStream().readAllBytes());
            if (p.waitFor() != 0) throw new IllegalStateException("keytool: " + out);
        }
        KeyStore store = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(ks)) {
            store.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, pass);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(store);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        SSLContext.setDefault(ctx);
        HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
        return ctx;
    }

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
            byte[] body = ex.getRequestBody().readAllBytes();
            if (!(ex instanceof HttpsExchange) && new String(body, StandardCharsets.UTF_8).contains("\"password\"")) { // passwords over TLS only
                send(ex, 403, "application/json", "{\"errorCode\":403,\"errorMessage\":\"Password sent without TLS\"}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.startsWith("/files/")) {
                serveFile(ex, path.substring(7));
                return;
            }
            Map<String, String> query = new LinkedHashMap<>();
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                if (kv.isEmpty()) continue;
                query.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
            }
            Store.Res res = store.api(ex.getRequestMethod(), path, query, ex.getRequestHeaders().getFirst("Authorization"),
                    ex.getRequestHeaders().getFirst("Content-Type"), body);
            ex.getResponseHeaders().set("Cache-Control", "no-store"); // the Retrofit client asks for max-stale cache hits
            send(ex, res.status, res.type, res.body.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "application/json", ("{\"errorCode\":500,\"errorMessage\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
            }
        }
    }

    private static String dec(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(status, head || bytes.length == 0 ? -1 : bytes.length);
        if (!head) try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
        ex.close();
    }

    /** The stored file behind a /files/ name: uploads first, then the seeded media. */
    public File file(String name) {
        name = name.substring(name.lastIndexOf('/') + 1);
        File f = new File(uploads, name);
        return f.isFile() ? f : new File(media, name);
    }

    private void serveFile(HttpExchange ex, String name) throws Exception {
        File f = file(URLDecoder.decode(name, StandardCharsets.UTF_8));
        if (!f.isFile()) {
            send(ex, 404, "text/plain", "not found".getBytes());
            return;
        }
        long len = f.length(), from = 0, to = len - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        int status = 200;
        if (range != null && range.matches("bytes=\\d*-\\d*") && !range.equals("bytes=-") && len > 0) {
            String[] r = range.substring(6).split("-", -1);
            if (!r[0].isEmpty()) from = Long.parseLong(r[0].trim());
            if (r.length > 1 && !r[1].trim().isEmpty()) to = Math.min(len - 1, Long.parseLong(r[1].trim()));
            if (r[0].isEmpty() && r.length > 1) from = len - Long.parseLong(r[1].trim());
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + len);
        }
        ex.getResponseHeaders().set("Content-Type", mime(f.getName()));
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        long n = Math.max(0, to - from + 1);
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(n));
            ex.sendResponseHeaders(status, -1);
            ex.close();
            return;
        }
        ex.sendResponseHeaders(status, n == 0 ? -1 : n);
        try (InputStream in = new FileInputStream(f); OutputStream out = ex.getResponseBody()) {
            in.skip(from);
            byte[] buf = new byte[65536];
            for (int r; n > 0 && (r = in.read(buf, 0, (int) Math.min(buf.length, n))) > 0; n -= r) out.write(buf, 0, r);
        }
        ex.close();
    }

    static String mime(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "mp3": return "audio/mpeg";
            case "m4a": case "aac": return "audio/mp4";
            case "wav": return "audio/wav";
            case "mp4": return "video/mp4";
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            case "gif": return "image/gif";
            case "html": return "text/html; charset=utf-8";
            case "lrc": case "txt": return "text/plain; charset=utf-8";
            default: return "application/octet-stream";
        }
    }

    /** One multipart part: text value or file (filename != null). */
    static class Part {
        String name, filename;
        byte[] data;

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    static List<Part> multipart(String contentType, byte[] body) {
        List<Part> parts = new ArrayList<>();
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) return parts;
        String boundary = contentType.substring(b + 9).split(";")[0].trim().replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int next = indexOf(body, delim, start);
            int end = next < 0 ? body.length : next;
            int hdrEnd = indexOf(body, "\r\n\r\n".getBytes(), start);
            if (hdrEnd < 0 || hdrEnd > end) {
                pos = next;
                continue;
            }
            Part part = new Part();
            for (String line : new String(body, start, hdrEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                if (!line.toLowerCase().startsWith("content-disposition")) continue;
                part.name = attr(line, "name");
                part.filename = attr(line, "filename");
            }
            int dataEnd = end;
            if (dataEnd - 2 >= hdrEnd + 4 && body[dataEnd - 2] == '\r' && body[dataEnd - 1] == '\n') dataEnd -= 2;
            part.data = Arrays.copyOfRange(body, hdrEnd + 4, Math.max(hdrEnd + 4, dataEnd));
            if (part.name != null) parts.add(part);
            pos = next;
        }
        return parts;
    }

    private static String attr(String line, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(line);
        return m.find() ? m.group(1) : null;
    }

    static int indexOf(byte[] a, byte[] p, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - p.length; i++) {
            for (int j = 0; j < p.length; j++) if (a[i + j] != p[j]) continue outer;
            return i;
        }
        return -1;
    }
}
