/*
 * Stand-in for the app's backend server and the other hosts its code names (README, "The backend
 * stand-in"). It is not the real server: it is a small local replacement for tests and the start
 * command, and it keeps its state in memory.
 *
 * One port (127.0.0.1:18443) takes plain proxy requests and CONNECT. The JVM under test is routed
 * here by settings alone (-Dhttp(s).proxyHost/Port, trust store, hosts file). CONNECT tunnels end
 * TLS here with the build's keytool certificate, which lists every host the code names. Whatever
 * the host, the path decides: POST /sapi/v3/<family> {"mod": ..., "data_arr": {...}} goes to that
 * family's class (a GET /sapi/v3/<family>/<rest> with the rest of its path as the mod) (with the body's own fields when it has no data_arr, as TEMP_IMAGE_UPLOAD's), a
 * request to another path goes to the family whose key ("/fcm/send") starts it, with its JSON or
 * form body and its query's parameters, and GET /images/<name> answers a stored image (a picture
 * of another site is stored by its host and path, "images.pexels.com/photos/..."). Every answer
 * comes from the state, which is loaded from the seed files (seed/*.json) at start and on reset().
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.stream.Stream;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StandIn implements Closeable {

    /** One endpoint family, /sapi/v3/&lt;family&gt;: answers a mod from the state, or null for a mod it lacks. */
    interface Family {
        JSONObject answer(StandIn s, String mod, JSONObject data) throws JSONException;
    }

    private static final Map<String, Family> FAMILIES = Map.ofEntries(
            Map.entry("customer-reg", CustomerReg::answer),
            Map.entry("customer-update-detail", CustomerUpdateDetail::answer),
            Map.entry("master-list", MasterList::answer),
            Map.entry("complaint", Complaint::answer),
            Map.entry("master-image-upload", MasterImageUpload::answer),
            Map.entry("resident-vehicle", ResidentVehicle::answer),
            Map.entry("society-helper", SocietyHelper::answer),
            Map.entry("society-member", SocietyMember::answer),
            Map.entry("resident-family", ResidentFamily::answer),
            Map.entry("society-covid", SocietyCovid::answer),
            Map.entry("society-feed", SocietyFeed::answer),
            Map.entry("society-notification", SocietyNotification::answer),
            Map.entry("society-pass", SocietyPass::answer),
            Map.entry("society-visitor", SocietyVisitor::answer),
            Map.entry("society-report", SocietyReport::answer),
            Map.entry("society-mob-token", SocietyMobToken::answer),
            Map.entry("/api/v2/appointment/sessions/public/", Cowin::answer),
            Map.entry("society-guard", SocietyGuard::answer),
            Map.entry("society-utility", SocietyUtility::answer),
            Map.entry("society-classified", SocietyClassified::answer),
            Map.entry("society-lost-found", SocietyLostFound::answer),
            Map.entry("", Offers::answer),
            Map.entry("society-notice", SocietyNotice::answer),
            Map.entry("society-poll", SocietyPoll::answer),
            Map.entry("society-flash-notice", SocietyFlashNotice::answer),
            Map.entry("/fcm/send", Fcm::answer),
            Map.entry("/v1/", Branch::answer),
            Map.entry("/v1_1/", Cloudinary::answer),
            // the storefront kit
            Map.entry("store-detail", StoreDetail::answer),
            Map.entry("order-search", OrderSearch::answer),
            Map.entry("store-review", StoreReview::answer),
            Map.entry("store-update-detail", StoreUpdateDetail::answer),
            Map.entry("product-detail", ProductDetail::answer),
            Map.entry("favorite-product", FavoriteProduct::answer),
            Map.entry("order-place", OrderPlace::answer),
            Map.entry("order-place-checkout", OrderPlaceCheckout::answer),
            Map.entry("fetch-time-slot", FetchTimeSlot::answer),
            Map.entry("customer-address", CustomerAddress::answer),
            Map.entry("fetch-address-library", FetchAddressLibrary::answer),
            Map.entry("order-detail", OrderDetail::answer),
            Map.entry("order-status-change", OrderStatusChange::answer),
            Map.entry("/solr/", Solr::answer));

    /** Where stored images are served: GET /images/&lt;name&gt; on any host. */
    static final String IMAGES = "https://backend.example/images/";

    private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();
    private final Path seed;
    private JSONObject state;
    private int answered;
    private final List<Closeable> stops = new ArrayList<>();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stand-in");
        t.setDaemon(true);
        return t;
    });

    private StandIn(Path seed) {
        this.seed = seed;
    }

    /** Starts the proxy front on 127.0.0.1:port; a port in use throws java.net.BindException. */
    public static StandIn start(int port, Path keystore, char[] storepass, Path seed) throws Exception {
        StandIn s = new StandIn(seed);
        s.reset();
        try {
            ServerSocket front = new ServerSocket();
            s.stops.add(front);
            front.setReuseAddress(true);
            front.bind(new InetSocketAddress(LOOPBACK, port), 50);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(LOOPBACK, 0), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(tls(keystore, storepass)));
            int httpsPort = s.serve(https);
            int httpPort = s.serve(HttpServer.create(new InetSocketAddress(LOOPBACK, 0), 50));
            s.pool.execute(() -> s.accept(front, httpPort, httpsPort));
        } catch (Exception e) {
            s.close();
            throw e;
        }
        return s;
    }

    /** Puts the seed state back: every seed/*.json, by name, with the rows of one table gathered. */
    public synchronized void reset() throws IOException, JSONException {
        state = new JSONObject();
        try (Stream<Path> files = Files.list(seed)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".json")).sorted()::iterator) {
                merge(state, new JSONObject(Files.readString(file)));
            }
        }
    }

    private static void merge(JSONObject into, JSONObject from) throws JSONException {
        for (String key : (Iterable<String>) from::keys) {
            Object have = into.opt(key);
            Object add = from.get(key);
            if (have instanceof JSONArray && add instanceof JSONArray) {
                for (int i = 0; i < ((JSONArray) add).length(); i++) {
                    ((JSONArray) have).put(((JSONArray) add).get(i));
                }
            } else if (have instanceof JSONObject && add instanceof JSONObject) {
                merge((JSONObject) have, (JSONObject) add);
            } else {
                into.put(key, add);
            }
        }
    }

    /** The live state (tables of JSON records, as in the seed files). */
    public synchronized JSONObject state() {
        return state;
    }

    /** How many requests the stand-in has answered since it started. */
    public synchronized int answered() {
        return answered;
    }

    // --- for the family classes ---

    static JSONObject ok(String message, Object success) throws JSONException {
        return new JSONObject().put("status", "200").put("status_message", message)
                .put("data", new JSONObject().put("success", success));
    }

    static JSONObject fail(String status, String message) throws JSONException {
        return new JSONObject().put("status", status).put("status_message", message);
    }

    /** A list answer: the rows, or the string "Record Not Found" in data.success, as the app reads it. */
    static JSONObject list(JSONArray rows, String message) throws JSONException {
        return rows.length() > 0 ? ok(message, rows) : ok("Record Not Found", "Record Not Found");
    }

    /** A table of the state, made empty when it is not there yet. */
    JSONArray table(String name) throws JSONException {
        if (state.optJSONArray(name) == null) {
            state.put(name, new JSONArray());
        }
        return state.getJSONArray(name);
    }

    List<JSONObject> rows(String table, String key, String value) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        JSONArray t = table(table);
        for (int i = 0; i < t.length(); i++) {
            if (t.getJSONObject(i).optString(key).equalsIgnoreCase(value)) {
                rows.add(t.getJSONObject(i));
            }
        }
        return rows;
    }

    JSONObject find(String table, String key, String value) throws JSONException {
        List<JSONObject> rows = value.isEmpty() ? List.of() : rows(table, key, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** A fresh id: the state's "seq", counted up. */
    String nextId() throws JSONException {
        state.put("seq", state.optInt("seq", 1000) + 1);
        return state.getString("seq");
    }

    /** Adds a record with a fresh id under idKey and returns it. */
    JSONObject add(String table, String idKey, JSONObject record) throws JSONException {
        table(table).put(record.put(idKey, nextId()));
        return record;
    }

    /** Stores base64 image data under its file name and returns the URL it is served at. */
    String putImage(String fileName, String base64) throws JSONException {
        Base64.getMimeDecoder().decode(base64);
        String name = fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        if (state.optJSONObject("images") == null) {
            state.put("images", new JSONObject());
        }
        state.getJSONObject("images").put(name, base64);
        return IMAGES + name;
    }

    // --- dispatch ---

    private synchronized JSONObject dispatch(String family, String mod, JSONObject data) throws JSONException {
        answered++;
        Family f = FAMILIES.get(family);
        JSONObject answer = f == null ? null : f.answer(this, mod, data == null ? new JSONObject() : data);
        if (answer == null) {
            answer = fail("404", "The stand-in has no " + (f == null ? "family " + family + " (mod " + mod + ")"
                    : "mod " + mod + " in family " + family));
        }
        return answer;
    }

    /** The family of a request outside /sapi/v3: the one whose key ("/fcm/send") starts its path. */
    private static String pathFamily(String path) {
        for (String key : FAMILIES.keySet()) {
            if (key.startsWith("/") && path.startsWith(key)) {
                return key;
            }
        }
        return null;
    }

    /**
     * A request body as JSON: a JSON body as it is; multipart/form-data as its fields, a file part
     * as {"filename": ..., "base64": ...}.
     */
    private static JSONObject form(String contentType, byte[] body) throws JSONException {
        String type = contentType == null ? "" : contentType;
        if (!type.startsWith("multipart/form-data")) {
            return new JSONObject(body.length == 0 ? "{}" : new String(body, StandardCharsets.UTF_8));
        }
        JSONObject fields = new JSONObject();
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String boundary = "--" + type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String value = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            String name = head.replaceFirst("(?s).*\\bname=\"([^\"]*)\".*", "$1");
            if (head.contains("filename=\"")) {
                fields.put(name, new JSONObject().put("filename", head.replaceFirst("(?s).*filename=\"([^\"]*)\".*", "$1"))
                        .put("base64", Base64.getEncoder().encodeToString(value.getBytes(StandardCharsets.ISO_8859_1))));
            } else {
                fields.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private synchronized byte[] image(String name) {
        answered++;
        JSONObject images = state.optJSONObject("images");
        String data = images == null ? "" : images.optString(name);
        return data.isEmpty() ? null : Base64.getMimeDecoder().decode(data);
    }

    private void handle(HttpExchange ex) throws IOException {
        URI u = ex.getRequestURI();
        String host = u.getHost() != null ? u.getHost()
                : String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        String where = (ex instanceof HttpsExchange ? "https://" : "http://") + host + u.getPath();
        byte[] body = ex.getRequestBody().readAllBytes();
        int code = 200;
        String type = "application/json; charset=utf-8";
        String note = "";
        byte[] out;
        try {
            byte[] image = u.getPath().startsWith("/images/") ? image(u.getPath().substring(8))
                    : u.getPath().startsWith("/sapi/v3/") || pathFamily(u.getPath()) != null ? null : image(host + u.getPath());
            if (u.getPath().startsWith("/sapi/v3/")) {
                JSONObject request = new JSONObject(body.length == 0 ? "{}" : new String(body, StandardCharsets.UTF_8));
                // a GET names its family and then what it asks for in the path: store-detail/customer_store_info/12
                String[] path = u.getPath().substring(9).split("/", 2);
                String mod = request.has("mod") || path.length < 2 ? request.optString("mod") : path[1];
                JSONObject answer = dispatch(path[0], mod,
                        request.has("data_arr") ? request.optJSONObject("data_arr") : request);
                note = mod + " -> " + answer.optString("status") + " " + answer.optString("status_message");
                out = answer.toString().getBytes(StandardCharsets.UTF_8);
            } else if (pathFamily(u.getPath()) != null) {
                JSONObject data = form(ex.getRequestHeaders().getFirst("Content-Type"), body);
                for (String pair : u.getRawQuery() == null ? new String[0] : u.getRawQuery().split("&")) {
                    String[] kv = pair.split("=", 2);
                    // a repeated parameter (Solr's fq) gathers its values in an array
                    data.accumulate(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length < 2 ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
                }
                JSONObject answer = dispatch(pathFamily(u.getPath()), u.getPath(), data);
                code = answer.has("error") ? 400 : 200;
                note = answer.has("error") ? answer.toString() : "";
                out = answer.toString().getBytes(StandardCharsets.UTF_8);
            } else if (image != null) {
                type = u.getPath().endsWith(".png") ? "image/png" : "image/jpeg";
                out = image;
            } else {
                code = 404;
                out = fail("404", "The stand-in has nothing at " + where).toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            code = 500;
            note = e.toString();
            out = ("{\"status\":\"500\",\"status_message\":" + JSONObject.quote("stand-in: " + e) + "}")
                    .getBytes(StandardCharsets.UTF_8);
        }
        System.out.println("[stand-in] " + ex.getRequestMethod() + " " + where + " " + code + " " + note);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    // --- network: proxy front, TLS, internal servers ---

    private static SSLContext tls(Path keystore, char[] pass) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keystore)) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private int serve(HttpServer server) {
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        server.start();
        stops.add(() -> server.stop(0));
        return server.getAddress().getPort();
    }

    private void accept(ServerSocket front, int httpPort, int httpsPort) {
        while (!front.isClosed()) {
            try {
                Socket c = front.accept();
                pool.execute(() -> relay(c, httpPort, httpsPort));
            } catch (IOException e) {
                return;
            }
        }
    }

    /** CONNECT: answer 200 and relay the tunnel to the TLS server; else relay the plain request to the http server. */
    private void relay(Socket c, int httpPort, int httpsPort) {
        try (c) {
            InputStream in = c.getInputStream();
            String line = readLine(in);
            boolean connect = line.startsWith("CONNECT ");
            if (connect) {
                while (!readLine(in).isEmpty()) {
                    // the CONNECT headers
                }
                c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                c.getOutputStream().flush();
            }
            // Unlike a real proxy, this ignores the host in the request line: every CONNECT ends
            // at the local TLS server, and every plain request goes to the local http server.
            try (Socket up = new Socket(LOOPBACK, connect ? httpsPort : httpPort)) {
                if (!connect) {
                    up.getOutputStream().write((line + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
                }
                pool.execute(() -> pipe(in, up));
                pipe(up.getInputStream(), c);
            }
        } catch (IOException ignored) {
            // closed by either side
        }
    }

    private static void pipe(InputStream from, Socket to) {
        try {
            from.transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException ignored) {
            // closed by either side
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            if (b != '\r') {
                sb.append((char) b);
            }
        }
        return sb.toString();
    }

    @Override
    public void close() {
        for (Closeable stop : stops) {
            try {
                stop.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
        pool.shutdownNow();
    }
}
