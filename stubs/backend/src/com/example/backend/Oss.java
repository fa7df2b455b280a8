package com.example.backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Stand-in for the object storage (Aliyun OSS) the app's OSS SDK talks to: PUT stores an object,
 * GET/HEAD serve it back. For an endpoint that is not an aliyuncs.com host the SDK sends the bare
 * object key as the path (CNAME style); path style ({@code /bucket/key}) and virtual-host style
 * ({@code bucket.oss...}) are accepted too. Buckets are not kept apart. A PUT must carry an
 * AccessKeyId that oss/token.json handed out; signatures are not checked. GET is public-read.
 */
final class Oss {

    private static final Map<String, byte[]> objects = new LinkedHashMap<>();
    private static final Map<String, String> types = new LinkedHashMap<>();
    private static final Set<String> accessKeys = new HashSet<>();

    final String host;
    final String bucket;

    Oss(JsonObject data) {
        host = data.get("ossHost").getAsString();
        bucket = data.get("ossBucket").getAsString();
        synchronized (objects) {
            for (Map.Entry<String, com.google.gson.JsonElement> e : data.getAsJsonObject("ossObjects").entrySet()) {
                objects.put(e.getKey(), e.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
                types.put(e.getKey(), e.getKey().endsWith(".html") ? "text/html;charset=UTF-8" : "application/octet-stream");
            }
        }
    }

    /** Temporary credentials as an STS answer would give them; the key id is then allowed to PUT. */
    static Map<String, Object> newCredentials() {
        String id = "STS." + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        synchronized (objects) {
            accessKeys.add(id);
        }
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("accessKeyId", id);
        c.put("accessKeySecret", UUID.randomUUID().toString().replace("-", ""));
        c.put("securityToken", UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", ""));
        c.put("expiration", iso(System.currentTimeMillis() + 3600_000L));
        return c;
    }

    /** Stores an object the data file describes (a vehicle licence image) the first time it is asked for. */
    static void putIfAbsent(String key, byte[] bytes) {
        synchronized (objects) {
            objects.putIfAbsent(key, bytes);
            types.putIfAbsent(key, "image/png");
        }
    }

    /** The stored bytes an object URL (any of the three styles) points at, or null. */
    static byte[] find(String url) {
        if (url == null || url.isEmpty()) return null;
        String path;
        try {
            path = URI.create(url.trim().replace(" ", "%20")).getRawPath();
        } catch (IllegalArgumentException e) {
            path = url;
        }
        if (path == null) return null;
        String key = URLDecoder.decode(path.startsWith("/") ? path.substring(1) : path, StandardCharsets.UTF_8);
        synchronized (objects) {
            byte[] b = objects.get(key);
            int slash = key.indexOf('/');
            if (b == null && slash > 0) b = objects.get(key.substring(slash + 1));
            return b;
        }
    }

    static String keyOf(String url) {
        try {
            String p = URI.create(url.trim().replace(" ", "%20")).getPath();
            return p == null ? url : p.replaceFirst("^/", "");
        } catch (IllegalArgumentException e) {
            return url;
        }
    }

    void handle(HttpExchange ex, BackendServer.Req r) throws IOException {
        // a client may send the path's UTF-8 bytes unescaped; the request line is read as ISO-8859-1
        String path = new String(r.path.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        String key = URLDecoder.decode(path.replaceFirst("^/", ""), StandardCharsets.UTF_8);
        Map<String, String> h = new LinkedHashMap<>();
        h.put("x-oss-request-id", UUID.randomUUID().toString().replace("-", "").toUpperCase());
        h.put("Date", http(System.currentTimeMillis()));
        synchronized (objects) {
            if ("PUT".equals(r.method)) {
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                String id = auth == null ? "" : auth.replaceFirst("^OSS\\s+", "").replaceFirst(":.*$", "");
                if (!accessKeys.contains(id)) {
                    error(ex, 403, "InvalidAccessKeyId", "The OSS Access Key Id you provided does not exist.", key, h);
                    return;
                }
                objects.put(key, r.body);
                String ct = ex.getRequestHeaders().getFirst("Content-Type");
                types.put(key, ct == null ? "application/octet-stream" : ct);
                h.put("ETag", "\"" + BackendServer.md5(new String(r.body, StandardCharsets.ISO_8859_1)).toUpperCase() + "\"");
                BackendServer.log("OSS stored " + key + " (" + r.body.length + " bytes)");
                BackendServer.send(ex, 200, null, new byte[0], h);
                return;
            }
            byte[] b = objects.get(key);
            int slash = key.indexOf('/');
            if (b == null && slash > 0) {
                key = key.substring(slash + 1); // path style: /bucket/key
                b = objects.get(key);
            }
            if (b == null || !("GET".equals(r.method) || "HEAD".equals(r.method))) {
                error(ex, b == null ? 404 : 405, b == null ? "NoSuchKey" : "MethodNotAllowed", "The specified key does not exist.", key, h);
                return;
            }
            h.put("ETag", "\"" + BackendServer.md5(new String(b, StandardCharsets.ISO_8859_1)).toUpperCase() + "\"");
            h.put("Last-Modified", http(System.currentTimeMillis()));
            if ("HEAD".equals(r.method)) h.put("Content-Length", String.valueOf(b.length));
            BackendServer.send(ex, 200, types.get(key), b, h);
        }
    }

    private static void error(HttpExchange ex, int status, String code, String msg, String key, Map<String, String> h) throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>" + msg
                + "</Message><RequestId>" + h.get("x-oss-request-id") + "</RequestId><HostId>oss</HostId><Key>" + key + "</Key></Error>";
        BackendServer.send(ex, status, "application/xml", xml.getBytes(StandardCharsets.UTF_8), h);
    }

    private static String http(long t) {
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date(t));
    }

    private static String iso(long t) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(t));
    }
}
