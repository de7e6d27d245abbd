// Stand-in for every HTTP service the app calls (weather, widgets, geos, elevation, news/CDS, sections, intercept,
// ad units and weather targeting, push registration and sync config, poster/terms assets, images, the app-store
// page, the later version's media upload to S3): one in-process JDK HTTP server on 127.0.0.1 that routes by path and computes each answer from its data set.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import static stubserver.StubData.english;
import static stubserver.StubData.map;
import static stubserver.StubData.parseInt;

public final class StubServer {

    /** One request as received: method, decoded path, decoded query string, query and form fields. */
    public static final class Request {
        public final String method, path, query, body;
        public final Map<String, String> params, form;
        final List<String> segments = new ArrayList<>();
        final String ifNoneMatch, client;
        /** The body the server answered with (null until answered, or when empty). */
        public volatile byte[] reply;

        Request(String method, String rawPath, String rawQuery, String body, boolean isForm, String ifNoneMatch, String client) {
            this.method = method;
            this.path = decode(rawPath);
            this.query = rawQuery == null ? "" : decode(rawQuery);
            this.body = body;
            this.params = fields(rawQuery);
            this.form = isForm ? fields(body) : Collections.<String, String>emptyMap();
            this.ifNoneMatch = ifNoneMatch;
            this.client = client;
            for (String s : rawPath.split("/")) if (!s.isEmpty()) segments.add(decode(s));
        }

        String seg(int i) {
            return i < segments.size() ? segments.get(i) : "";
        }

        @Override
        public String toString() {
            return method + " " + path + (query.isEmpty() ? "" : "?" + query) + (form.isEmpty() ? "" : " " + form);
        }
    }

    /** An answer: status, content type, body and an optional ETag. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        String etag;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService executor;
    private final StubData data;
    private final Weather weather;
    private final Content content;
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
    private final Map<String, Integer> widgetCounts = new LinkedHashMap<>();
    private final Map<String, byte[]> objects = Collections.synchronizedMap(new LinkedHashMap<String, byte[]>());
    private volatile boolean failing;

    private StubServer(int port) throws IOException {
        data = StubData.load();
        weather = new Weather(data);
        content = new Content(data);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on 127.0.0.1 and a free port. */
    public static StubServer start() {
        return start(0);
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("Stub server failed to start", e);
        }
    }

    /** e.g. "http://127.0.0.1:40123": the value for the system property quavabex.service. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** While true every request is still recorded but answered 503, as a service that is down. */
    public void setFailing(boolean failing) {
        this.failing = failing;
    }

    /** The version the store page shows for a package from now on; null takes the package off the store (404). */
    public void setStoreVersion(String pkg, String version) {
        JsonObject versions = data.weather.getAsJsonObject("store_versions");
        if (version == null) versions.remove(pkg);
        else versions.addProperty(pkg, version);
    }

    /** Requests received so far, oldest first. */
    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The latest request whose path starts with the prefix (e.g. "/weather/home_ticker/"), or null. */
    public Request lastRequest(String pathPrefix) {
        List<Request> all = requests();
        for (int i = all.size() - 1; i >= 0; i--) if (all.get(i).path.startsWith(pathPrefix)) return all.get(i);
        return null;
    }

    /** The bytes last uploaded (S3 PUT, path style) at this path, "/bucket/key"; null if none. */
    public byte[] object(String path) {
        return objects.get(path);
    }

    public int count(String pathPrefix) {
        int n = 0;
        for (Request r : requests()) if (r.path.startsWith(pathPrefix)) n++;
        return n;
    }

    public void clearRequests() {
        requests.clear();
    }

    /** Location ids the push service holds for a device uid (from register / unregister / sync). */
    public List<String> pushLocations(String uid) {
        return content.subscriptions.containsKey(uid) ? new ArrayList<>(content.subscriptions.get(uid)) : new ArrayList<String>();
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.baseUrl());
        Thread.currentThread().join();
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            byte[] raw = readAll(ex.getRequestBody());
            String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Request r = new Request(ex.getRequestMethod(), ex.getRequestURI().getRawPath(), ex.getRequestURI().getRawQuery(),
                    new String(raw, StandardCharsets.UTF_8), contentType.contains("form-urlencoded") && raw.length > 0,
                    ex.getRequestHeaders().getFirst("If-None-Match"), ex.getRemoteAddress().getAddress().getHostAddress());
            requests.add(r);
            // Every PUT, whatever its path, is taken as an S3 upload and stored without any check
            // of its AWS signature or credentials, unlike S3, which rejects a request whose
            // signature does not verify.
            reply = failing ? text(503, "Service unavailable") : r.method.equals("PUT")
                    ? s3Put(r.path, raw, String.valueOf(ex.getRequestHeaders().getFirst("x-amz-content-sha256")).startsWith("STREAMING")) : route(r);
            if (reply == null) reply = new Reply(404, "application/json; charset=utf-8", "{\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8));
            r.reply = reply.body;
            if (reply.etag != null) {
                ex.getResponseHeaders().set("ETag", reply.etag);
                // A 304 is given only when If-None-Match equals the whole ETag string, so a list
                // of tags, a weak W/ tag or * gets the full body, whereas HTTP counts any of these
                // as a match when a tag in them fits.
                if (reply.etag.equals(r.ifNoneMatch)) reply = new Reply(304, null, null);
            }
        } catch (RuntimeException e) {
            reply = text(400, "Bad request: " + e);
        }
        if (reply.type != null) ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.getResponseHeaders().set("Connection", "close");
        if (reply.body == null) {
            ex.sendResponseHeaders(reply.status, -1);
        } else {
            ex.sendResponseHeaders(reply.status, reply.body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body);
            }
        }
        ex.close();
    }

    /**
     * S3 PutObject (the media upload): keeps the object, its body decoded from the aws-chunked framing the S3 client
     * signs each chunk in, and answers its MD5 as the ETag, which the client checks against what it sent.
     */
    private Reply s3Put(String path, byte[] raw, boolean chunked) {
        ByteArrayOutputStream object = new ByteArrayOutputStream();
        if (!chunked) object.write(raw, 0, raw.length);
        // The chunk-signature extension after each hex size is cut off at the semicolon and never
        // checked, whereas S3 verifies each chunk's signature against the one before it.
        for (int at = 0, size = -1; chunked && size != 0; ) {
            int eol = new String(raw, at, Math.min(200, raw.length - at), StandardCharsets.ISO_8859_1).indexOf("\r\n");
            String header = new String(raw, at, eol, StandardCharsets.ISO_8859_1);
            size = Integer.parseInt(header.split(";")[0], 16);
            object.write(raw, at + eol + 2, size);
            at += eol + 2 + size + 2;
        }
        objects.put(path, object.toByteArray());
        try {
            Reply reply = new Reply(200, null, null);
            reply.etag = "\"" + String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(object.toByteArray()))) + "\"";
            return reply;
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static Map<String, String> fields(String s) {
        Map<String, String> out = new LinkedHashMap<>();
        if (s == null) return out;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(decode(k.replace("+", " ")), decode(v.replace("+", "%20")));
        }
        return out;
    }

    // ---- answers ----

    static Reply json(Object value) {
        return value == null ? null : new Reply(200, "application/json; charset=utf-8", GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    /** The JSON base64-encoded twice, as GsonRequest decodes it when isBase64 is true. */
    static Reply base64Twice(Object value) {
        if (value == null) return null;
        Base64.Encoder b64 = Base64.getEncoder();
        byte[] once = b64.encode(GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
        return new Reply(200, "text/plain; charset=utf-8", b64.encode(once));
    }

    static Reply text(int status, String text) {
        return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    static Reply html(String html) {
        return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** A small PNG: the path picks the colour, a darker lower third makes it a picture rather than a block. */
    static Reply png(String path, int w, int h) {
        int rgb = StubData.mix(path.hashCode()) & 0xffffff | 0x404040;
        try {
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            for (int y = 0; y < h; y++) {
                pixels.write(0);
                int c = y < h * 2 / 3 ? rgb : rgb >> 1 & 0x7f7f7f;
                for (int x = 0; x < w; x++) pixels.write(new byte[]{(byte) (c >> 16), (byte) (c >> 8), (byte) c}, 0, 3);
            }
            ByteArrayOutputStream idat = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(idat, new Deflater(9))) {
                z.write(pixels.toByteArray());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            new DataOutputStream(ihdr).writeInt(w);
            new DataOutputStream(ihdr).writeInt(h);
            ihdr.write(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", idat.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return new Reply(200, "image/png", out.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(body.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.write(t);
        d.write(body);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        d.writeInt((int) crc.getValue());
    }

    // ---- routes (by path only; the app's URL rewrite keeps each service's path) ----

    Reply route(Request r) {
        String p = r.path.toLowerCase(Locale.ROOT);
        if (p.endsWith(".png") || p.endsWith(".jpg") || p.endsWith(".jpeg") || r.segments.contains("images"))
            return p.contains("poster") ? png(r.path + LocalDate.now(), 480, 200) : png(r.path, p.contains("_org") ? 640 : 160, p.contains("_org") ? 480 : 120);
        if (p.endsWith("/elevation/json")) return json(content.elevation(r.params.get("locations")));
        String a = r.seg(0);
        switch (a) {
            case "weather":
                return weatherRoute(r);
            case "widgets":
                return widgetsRoute(r);
            case "gcm":
                if (r.seg(1).equals("parse"))
                    return json(map("status", r.form.containsKey("imei_number") ? 200 : 400));
                if (!r.seg(1).matches("register|unregister|sync")) return null;
                String answer = content.push(r.seg(1), r.form);
                return answer == null ? text(400, "uid missing") : json(answer);
            case "geos":
                return geosRoute(r, 1);
            case "getById":
            case "getByWid":
            case "autoComplete":
            case "latLngOnly":
            case "latLngAltLoc":
            case "latLngCapital":
                return geosRoute(r, 0);
            case "sync":
                return json(content.sync(r.form.get("location_ids")));
            case "dfp":
                return base64Twice(adUnits());
            case "sections":
                return base64Twice(content.sections(r.seg(1)));
            case "cds":
                return cdsRoute(r);
            case "intercept":
                String where = r.params.get("where");
                return where == null ? null : json(content.intercept(where));
            case "rpcExec": {
                JsonObject l = data.byWeatherId(String.valueOf(r.params.get("args")));
                return l == null ? null : json(weather.targeting(l, r.client, port()));
            }
            case "parseconfig":
                return json(map("response", map("interval", data.weather.get("push_sync_interval_ms").getAsLong())));
            case "mobile":
                return homeModel(r);
            case "terms":
                return r.seg(1).startsWith("ar") || r.seg(1).startsWith("en") ? html(content.terms(r.seg(1).startsWith("en"))) : null;
            case "store": {
                JsonObject versions = data.weather.getAsJsonObject("store_versions");
                String pkg = String.valueOf(r.params.get("id"));
                return !versions.has(pkg) ? null : html("<!DOCTYPE html><html><head><title>" + pkg + "</title></head><body><h1>" + pkg
                        + "</h1><div class=\"details\">Current Version<div itemprop=\"softwareVersion\"> "
                        + versions.get(pkg).getAsString() + " </div></div></body></html>");
            }
            default:
                return null;
        }
    }

    private JsonObject place(String id) {
        return data.byWeatherId(id);
    }

    private static int hour(String s, JsonObject l) {
        int h = parseInt(s, -1);
        return h >= 0 && h < 24 ? h : StubData.now(l).getHour();
    }

    /** weather/home|home_ticker|hbh|fd|fdNames|td|lifestyle|notification: all base64 twice. */
    private Reply weatherRoute(Request r) {
        String route = r.seg(1);
        boolean en = english(r.params.get("lang"));
        if (route.equals("fdNames")) return base64Twice(map("response", weather.dayNames(en)));
        JsonObject l = place(r.seg(2));
        if (l == null) return null;
        switch (route) {
            case "home":
                return base64Twice(map("response", weather.home(l, hour(r.seg(3), l), en, null)));
            case "home_ticker":
                return base64Twice(map("response", weather.home(l, hour(r.seg(3), l), en, content.ticker(r.seg(4).isEmpty() ? l.get("prefix").getAsString() : r.seg(4), en))));
            case "hbh":
                return base64Twice(weather.hourByHour(l, r.seg(3), en));
            case "fd":
            case "td":
                return base64Twice(map("response", weather.days(l, route.equals("td"), en)));
            case "lifestyle":
                return base64Twice(weather.lifestyle(l, r.seg(3)));
            case "notification":
                return base64Twice(weather.alarm(l, hour(r.seg(3), l)));
            default:
                return null;
        }
    }

    /** widgets/glossy_new|glossy_counter|home|home/counter: all base64 twice. */
    private Reply widgetsRoute(Request r) {
        String route = r.seg(1);
        if (route.equals("glossy_counter") || (route.equals("home") && r.seg(2).equals("counter"))) {
            String key = route.equals("home") ? "hourly" : "glossy", change = route.equals("home") ? r.seg(3) : r.seg(2);
            synchronized (widgetCounts) {
                int n = Math.max(0, (widgetCounts.containsKey(key) ? widgetCounts.get(key) : 0) + (change.equals("1") ? 1 : -1));
                widgetCounts.put(key, n);
                return base64Twice("" + n);
            }
        }
        JsonObject l = place(r.seg(2));
        if (l == null) return null;
        if (route.equals("glossy_new")) return base64Twice(weather.glossy(l, hour(r.seg(3), l), english(r.params.get("lang"))));
        if (route.equals("home")) return base64Twice(weather.hourlyWidget(l));
        return null;
    }

    /** geos/autoComplete|latLngOnly|latLngAltLoc|latLngCapital|getById|getByWid: plain GeosAutoCompleteHelperEntity. */
    private Reply geosRoute(Request r, int at) {
        String route = r.seg(at);
        List<Object> docs;
        switch (route) {
            case "autoComplete":
                docs = content.autoComplete(r.seg(at + 1));
                break;
            case "latLngOnly":
                docs = content.nearest(Double.parseDouble(r.seg(at + 1)), Double.parseDouble(r.seg(at + 2)), null, Math.max(1, parseInt(r.seg(at + 4), 1)));
                break;
            case "latLngAltLoc": {
                String alt = r.seg(at + 3);
                docs = content.nearest(Double.parseDouble(r.seg(at + 1)), Double.parseDouble(r.seg(at + 2)),
                        alt.matches("-?[0-9.]+") ? Double.valueOf(alt) : null, 3);
                break;
            }
            case "latLngCapital":
                docs = content.capital(r.seg(at + 1));
                break;
            case "getById":
            case "getByWid":
                docs = content.byId(r.seg(at + 1), route.equals("getByWid"));
                break;
            default:
                return null;
        }
        return json(map("response", map("numFound", docs.size(), "start", 0, "docs", docs)));
    }

    /** cds/node/{id}/{density}, cds/nodes/related/{node}/{tax}/{prefixes}/{page}/{rows}, cds/nodes/{tax}/{prefixes}/{page}/{rows}/{density}. */
    private Reply cdsRoute(Request r) {
        if (r.seg(1).equals("node")) return json(content.node(r.seg(2), r.seg(3)));
        if (!r.seg(1).equals("nodes")) return null;
        Map<String, Object> page = r.seg(2).equals("related")
                ? content.related(r.seg(3), r.seg(4), r.seg(5), parseInt(r.seg(6), 0), parseInt(r.seg(7), 10))
                : content.listing(r.seg(2), r.seg(3), parseInt(r.seg(4), 0), parseInt(r.seg(5), 30), r.seg(6));
        Reply reply = json(page);
        reply.etag = "\"" + page.get("etag") + "-" + page.get("current_page") + "-" + page.get("rows_per_page") + "\"";
        return reply;
    }

    /** DFPAds: every ad unit of the data set under its response key. */
    private Map<String, Object> adUnits() {
        JsonObject ads = data.weather.getAsJsonObject("ads");
        Map<String, Object> units = map();
        for (String key : ads.getAsJsonObject("units").keySet())
            units.put(key, map("unit_id", ads.get("network").getAsString() + "/app_ar_" + ads.getAsJsonObject("units").get(key).getAsString(),
                    "enable_close", StubData.strings(ads.getAsJsonArray("closable")).contains(key)));
        return map("response", units);
    }

    /** mobile/1.9/home/{weatherId}/{ar|en}: HomeModel, base64 twice. */
    private Reply homeModel(Request r) {
        JsonObject l = r.seg(2).equals("home") ? place(r.seg(3)) : null;
        if (l == null) return null;
        String prefix = l.get("prefix").getAsString();
        return base64Twice(weather.homeModel(l, english(r.seg(4)), content.ticker(prefix, english(r.seg(4))), content.listing("23", prefix, 0, 5, "medium")));
    }
}
