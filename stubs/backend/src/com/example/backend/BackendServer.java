package com.example.backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the car-rental app's REST server and its object storage (not the real service).
 * One HTTPS server on port 443 answers every host the app names (virtual hosts ignored); the
 * certificate is made at start with the JDK's keytool, and its trust store is written to
 * {@code <backend.dir>/truststore.jks} for the JVM that runs the app. API paths go to {@link Api},
 * other paths on the OSS host to {@link Oss}, the rest (H5 pages) get a placeholder page.
 */
public final class BackendServer {

    /** Every host name the app's code uses, plus the object-storage host handed out by oss/token.json. */
    static final String[] HOSTS = {"prd-renter-mobile.example", "test-renter-mobile.example", "dev-renter-mobile.example",
            "m.rental.example", "dev-m.example", "h5.example", "h5.app.example", "h5.carhire.example", "h5.carrental.example",
            "h5.company.example", "h5.rental.example", "h5.rentcar.example", "api.megvii.com", "oss.rental.example"};
    static final String API_PREFIX = "/renter-mobile-web/";
    static final Gson GSON = new Gson();

    private static PrintStream logFile;
    private static HttpsServer server;
    /** The running server's state; tests reach it (reflection) only to let an order's booked time pass. */
    private static Api api;

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("backend replacement listening on https://localhost:443 (state dir " + dir() + ")");
    }

    /** Starts the server once per JVM, also when test classes come from several class loaders. */
    public static synchronized void startForTests() {
        if (System.getProperty("backend.started") != null) return;
        try {
            start();
        } catch (Exception e) {
            throw new IllegalStateException("backend replacement could not start", e);
        }
        System.setProperty("backend.started", "443");
    }

    /**
     * The JDK's TLS (which this server speaks) sets up its named groups once per JVM through the
     * first "EC" AlgorithmParameters provider. Under Robolectric that is Conscrypt, which throws on
     * the binary-field curves, so every handshake would fail: the groups are set up here with
     * Conscrypt moved aside for that moment.
     */
    private static void initTlsGroups() throws Exception {
        java.security.Provider[] providers = java.security.Security.getProviders();
        int position = 0;
        java.security.Provider conscrypt = null;
        for (int i = 0; i < providers.length; i++) {
            if (providers[i].getName().equals("Conscrypt")) {
                conscrypt = providers[i];
                position = i + 1;
            }
        }
        if (conscrypt != null) java.security.Security.removeProvider(conscrypt.getName());
        try {
            Class.forName("sun.security.ssl.NamedGroup", true, null);
        } finally {
            if (conscrypt != null) java.security.Security.insertProviderAt(conscrypt, position);
        }
    }

    static File dir() {
        return new File(System.getProperty("backend.dir", "target/backend")).getAbsoluteFile();
    }

    private static void start() throws Exception {
        initTlsGroups();
        File dir = dir();
        dir.mkdirs();
        logFile = new PrintStream(new FileOutputStream(new File(dir, "backend.log")), true, "UTF-8");
        JsonObject data;
        try (InputStream in = openData()) {
            data = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        }
        api = new Api(data);
        Oss oss = new Oss(data);
        SSLContext ssl = makeCertificate(dir);
        server = HttpsServer.create(new InetSocketAddress(bindAddress(), 443), 64);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", ex -> handle(ex, api, oss));
        server.start();
        log("started on port 443, hosts " + String.join(" ", HOSTS));
    }

    /** The address the app's first host resolves to (hosts-file setting), else every address. */
    private static InetAddress bindAddress() {
        try {
            return InetAddress.getByName(HOSTS[0]);
        } catch (UnknownHostException e) {
            return null;
        }
    }

    private static InputStream openData() throws IOException {
        String file = System.getProperty("backend.data");
        if (file != null) return new FileInputStream(file);
        InputStream in = BackendServer.class.getResourceAsStream("/backend-data.json");
        if (in == null) throw new IOException("backend-data.json not on the class path");
        return in;
    }

    /** Fresh self-signed certificate (SAN = every host + localhost) and a JKS trust store holding it. */
    private static SSLContext makeCertificate(File dir) throws Exception {
        File ks = new File(dir, "server.p12"), crt = new File(dir, "server.crt"), ts = new File(dir, "truststore.jks");
        ks.delete();
        crt.delete();
        StringBuilder san = new StringBuilder("SAN=dns:localhost,ip:127.0.0.1");
        for (String h : HOSTS) san.append(",dns:").append(h);
        keytool("-genkeypair", "-alias", "backend", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=backend replacement", "-ext", san.toString(), "-keystore", ks.getPath(),
                "-storetype", "PKCS12", "-storepass", "changeit", "-keypass", "changeit");
        keytool("-exportcert", "-rfc", "-alias", "backend", "-file", crt.getPath(), "-keystore", ks.getPath(),
                "-storetype", "PKCS12", "-storepass", "changeit");
        File tmp = new File(dir, "truststore.jks.new");
        tmp.delete();
        keytool("-importcert", "-noprompt", "-alias", "backend", "-file", crt.getPath(), "-keystore", tmp.getPath(),
                "-storetype", "JKS", "-storepass", "changeit");
        ts.delete();
        if (!tmp.renameTo(ts)) throw new IOException("cannot write " + ts);

        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(ks)) {
            store.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    private static void keytool(String... args) throws Exception {
        List<String> cmd = new ArrayList<>();
        cmd.add(new File(System.getProperty("java.home"), "bin/keytool").getPath());
        for (String a : args) cmd.add(a);
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IOException("keytool " + args[0] + " failed: " + out);
    }

    static synchronized void log(String line) {
        String s = new SimpleDateFormat("HH:mm:ss.SSS").format(new Date()) + " " + line;
        System.out.println(s);
        if (logFile != null) logFile.println(s);
    }

    // ---------------------------------------------------------------- requests

    /** One decoded request: query/form/multipart text parameters, multipart files, the session header. */
    static final class Req {
        String method, host, path;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        final Map<String, String> fileNames = new LinkedHashMap<>();
        String token, version;
        boolean multipart;
        byte[] body;

        String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        int i(String name, int def) {
            try {
                return Integer.parseInt(p(name).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    private static void handle(HttpExchange ex, Api api, Oss oss) throws IOException {
        try {
            Req r = new Req();
            r.method = ex.getRequestMethod();
            String host = ex.getRequestHeaders().getFirst("Host");
            r.host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
            r.path = ex.getRequestURI().getRawPath();
            r.token = ex.getRequestHeaders().getFirst("IZU-SESSION-TOKEN");
            r.version = ex.getRequestHeaders().getFirst("IZU-APP-SHORTVERSION");
            r.body = ex.getRequestBody().readAllBytes();
            log(r.method + " https://" + r.host + ex.getRequestURI() + (r.token != null ? " [session]" : ""));
            if (r.path.startsWith(API_PREFIX)) {
                parseParams(r, ex.getRequestURI().getRawQuery(), ex.getRequestHeaders().getFirst("Content-Type"));
                String json = api.call(r.path.substring(API_PREFIX.length()), r);
                send(ex, 200, "application/json;charset=UTF-8", json.getBytes(StandardCharsets.UTF_8), null);
            } else if (r.host.startsWith("oss.") || r.host.contains(".oss.") || "PUT".equals(r.method)) {
                oss.handle(ex, r);
            } else {
                String page = "<html><head><meta charset=\"utf-8\"></head><body><p>" + r.host + r.path + "</p></body></html>";
                send(ex, 200, "text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8), null);
            }
        } catch (Throwable t) {
            log("error: " + t);
            t.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(t).getBytes(StandardCharsets.UTF_8), null);
        } finally {
            ex.close();
        }
    }

    static void send(HttpExchange ex, int status, String type, byte[] body, Map<String, String> headers) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        if (headers != null) headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) ex.getResponseBody().write(body);
    }

    private static void parseParams(Req r, String rawQuery, String contentType) {
        decodeForm(rawQuery, r.params);
        String ct = contentType == null ? "" : contentType.toLowerCase();
        if (ct.startsWith("application/x-www-form-urlencoded")) {
            decodeForm(new String(r.body, StandardCharsets.UTF_8), r.params);
        } else if (ct.startsWith("multipart/")) {
            r.multipart = true;
            String boundary = contentType.replaceFirst("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
            parseMultipart(r, boundary);
        }
    }

    static void decodeForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(Req r, String boundary) {
        byte[] b = r.body, delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(b, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') break;
            start += 2; // CRLF after the boundary
            int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(b, delim, start);
            if (headEnd < 0 || next < 0) break;
            String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
            ByteArrayOutputStream part = new ByteArrayOutputStream();
            part.write(b, headEnd + 4, Math.max(0, next - 2 - (headEnd + 4)));
            String name = head.replaceFirst("(?is).*\\bname=\"([^\"]*)\".*", "$1");
            if (head.matches("(?is).*\\bfilename=\".*")) {
                r.files.put(name, part.toByteArray());
                r.fileNames.put(name, head.replaceFirst("(?is).*\\bfilename=\"([^\"]*)\".*", "$1"));
            } else {
                r.params.put(name, new String(part.toByteArray(), StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- signing

    /**
     * The sign SignInterceptor computes: non-empty parameters but "sign" sorted by name, joined as
     * {@code k=v&...&sqzlKey=KEY}, URL-decoded as a whole, MD5 in lowercase hex. The app builds it
     * from values that may still be URL-encoded (form bodies, the face upload), so both the string
     * and its decoded form are accepted.
     */
    static boolean signOk(Map<String, String> params, String key) {
        String sign = params.get("sign");
        if (sign == null) return false;
        TreeMap<String, String> sorted = new TreeMap<>();
        params.forEach((k, v) -> {
            if (!"sign".equals(k) && k != null && !k.isEmpty() && v != null && !v.isEmpty()) sorted.put(k, v);
        });
        StringBuilder sb = new StringBuilder();
        sorted.forEach((k, v) -> sb.append(k).append('=').append(v).append('&'));
        sb.append("sqzlKey=").append(key);
        String raw = sb.toString(), decoded;
        try {
            decoded = URLDecoder.decode(raw, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            decoded = raw;
        }
        return sign.equalsIgnoreCase(md5(decoded)) || sign.equalsIgnoreCase(md5(raw));
    }

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", x));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
