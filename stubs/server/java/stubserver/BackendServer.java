/*
 * BackendServer: the stand-in for com.zenvitra's backend. It is not the real server and is not
 * deployed anywhere; it runs on 127.0.0.1 for tests (in-process, port 0) and for running the app
 * on this machine. JDK com.sun.net.httpserver + Gson only.
 *
 * What it serves (paths relative to the app's Constant.MAIN, which is baseUrl()):
 *   - rkinsite/<Group>/<name> and application/third_party/PaytmKit/<file>.php: every API path of
 *     the app's Constant (not VERSIONCHECK), routed case-insensitively,
 *     params from the form-encoded POST body (or the query string). Answers are JSON objects,
 *     always HTTP 200 (also for "fail"), Content-Type application/json; charset=utf-8, no cache
 *     headers. Logic and in-memory state: Backend.java; fixed data: data/catalog.json (Catalog.java).
 *   - assets/...: plain GET (and HEAD, byte ranges) of the files under stubs/server/media/ in the
 *     same folders, with Content-Length; 404 when missing. Profile pictures sent by editprofile
 *     are kept in memory and served under assets/img/Customer/.
 *   - "Sent" OTP and password-reset messages go to an outbox (printed and readable by tests).
 *
 * Run it alone (from the project folder, after the build has put Gson in ~/.m2):
 *   javac -d /tmp/srv -cp ~/.m2/repository/com/google/code/gson/gson/2.10.1/gson-2.10.1.jar \
 *         $(find stubs/server/java -name '*.java')
 *   java -cp /tmp/srv:~/.m2/repository/com/google/code/gson/gson/2.10.1/gson-2.10.1.jar stubserver.BackendServer 8080
 * It prints its base URL; start the app with -Dzenvitra.server=<that URL>. The data folder is
 * found from -Dzenvitra.stubserver.root=<dir with data/ and media/>, else by looking for
 * stubs/server/ in the working directory, the class location and their parents.
 *
 * Params it takes for these paths (names as the app's Constant fields and models suggest).
 * All POST, form-encoded; answers are JSON objects.
 *
 * | Path (rkinsite/...)                         | Params                                              | Answer                                          |
 * |---------------------------------------------|-----------------------------------------------------|-------------------------------------------------|
 * | Managealbumapi/getalbums                    | (none)                                              | {Albums:[{AlbumID,Albumname,Image,YoutubeImage}]} |
 * | Favouritelistapi/getfavouritelistdata       | userid                                              | {FavouriteList:[Song]}                          |
 * | Favouritelistapi/deletefavouritelistsong    | userid, songid (comma-separated ids)                | {result,error}                                  |
 * | Favouritelistapi/deleteallfavouritelistsong | userid                                              | {result,error}                                  |
 * | Playlistapi/getsingleplaylistdata           | userid, playlistid                                  | {Playlistsongs:[Song]}                          |
 * | Playlistapi/deleteplaylistsong              | userid, playlistid, songid (comma-separated ids)    | {result,error}                                  |
 * | Playlistapi/deleteallplaylistsong           | userid, playlistid                                  | {result,error}                                  |
 * | Managefaqapi/getfaq                         | (none)                                              | {FAQ:[{Question,Answer}]}                       |
 * | Profileapi/editprofile                      | userid, name, emailid, mobileno, gender, birthdate  | {result,error,Image}; viewprofile then shows    |
 * |                                             | (dd/MM/yyyy), occupationid, image (base64, optional)| the changes; the picture is served at           |
 * |                                             | imagename                                           | assets/img/Customer/<Image>                     |
 * | Occupationapi/getOccupation                 | (none)                                              | {Occupation:[{OccupationID,Occupation}]}        |
 * | Occupationapi/addOccupation                 | occupation                                          | {result,error,OccupationID}                     |
 * | Loginapi/changepassword                     | userid, oldpassword, newpassword                    | {result,error}; wrong old one: fail,            |
 * |                                             |                                                     | "Old password is incorrect."                    |
 * | Loginapi/setsocialaccountpassword           | userid, password                                    | {result,error}                                  |
 * Song = {SongID, AlbumID, SongTitle, Song, Image, isFavourite}.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendServer {

    private static final List<String> MEDIA_FOLDERS = Arrays.asList(
            "assets/uploaded/ManagealbumFile", "assets/img/ManagealbumFileimage", "assets/img/Managealbum",
            "assets/img/News", "assets/img/Customer", "assets/img/Managebanner");
    private static final String PAYTM = "application/third_party/paytmkit/";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer server;
    private final ExecutorService executor;
    private final Path root;
    private final Backend backend;
    private volatile boolean verbose;

    private BackendServer(int port, Path root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        backend = new Backend(Catalog.load(root.resolve("data/catalog.json")),
                "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-backend");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        server.start();
    }

    /** Starts the server on 127.0.0.1 (port 0 = any free port) with the data under stubs/server/. */
    public static BackendServer start(int port) {
        return start(port, findRoot());
    }

    /** Starts the server with the data folder given (the folder holding data/ and media/). */
    public static BackendServer start(int port, Path root) {
        try {
            return new BackendServer(port, root);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in backend could not start", e);
        }
    }

    /** "http://127.0.0.1:<port>/", the value for Constant.MAIN. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    // ---- for tests ----------------------------------------------------------------------------

    /** Every message "sent", oldest first, e.g. "SMS to +91 9876543210: Your verification code is 123456 ...". */
    public List<String> outbox() {
        return backend.outbox();
    }

    /** Body of the last OTP message (without the "SMS to ...: " prefix), or null when none was sent. */
    public String lastOtpMessage() {
        return backend.lastOtpMessage();
    }

    /** The userid of the user with this e-mail address or mobile number, or null. */
    public String userIdFor(String emailOrMobile) {
        return backend.userIdFor(emailOrMobile);
    }

    /** Registers a user directly (verified = OTP done) and returns its userid. */
    public String addUser(String name, String email, String mobile, String countryCode, String password, boolean verified) {
        return backend.addUser(name, email, mobile, countryCode, password, verified);
    }

    /** The FCM tokens insertfcm stored for a user, by deviceid. */
    public Map<String, String> fcmTokens(String userid) {
        return backend.fcmTokens(userid);
    }

    /** Feedback received, each with userid, subject and description. */
    public List<Map<String, String>> feedback() {
        return backend.feedback();
    }

    /** Every addpaymentdata call's params, plus "paid" = "1" or "0". */
    public List<Map<String, String>> payments() {
        return backend.payments();
    }

    public static void main(String[] args) {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        s.verbose = true;
        System.out.println("Zenvitra backend stand-in: " + s.baseUrl() + "  (data: " + s.root + ")");
    }

    // ---- HTTP -----------------------------------------------------------------------------------

    private void serve(HttpExchange ex) throws IOException {
        try {
            String rel = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            String lower = rel.toLowerCase(Locale.ROOT).replaceFirst("/+$", "");
            if (verbose) System.out.println(ex.getRequestMethod() + " /" + rel);
            if (lower.startsWith("assets/")) {
                media(ex, rel);
                return;
            }
            Map<String, String> params = new LinkedHashMap<>();
            form(ex.getRequestURI().getRawQuery(), params);
            form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
            String route = lower.startsWith("rkinsite/") ? lower.substring(9)
                    : lower.startsWith(PAYTM) ? lower.substring(PAYTM.length()) : lower;
            Map<String, Object> answer = backend.handle(route, params);
            if (answer == null) {
                send(ex, 404, "application/json; charset=utf-8", GSON.toJson(Backend.fail("Unknown path.")).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void media(HttpExchange ex, String rel) throws IOException {
        int slash = rel.lastIndexOf('/');
        String folder = rel.substring(0, slash), name = rel.substring(slash + 1);
        byte[] data = null;
        for (String f : MEDIA_FOLDERS) {
            if (!f.equalsIgnoreCase(folder) || name.isEmpty() || name.startsWith(".") || name.contains("\\")) continue;
            if (f.endsWith("Customer")) data = backend.customerImage(name);
            Path file = root.resolve("media").resolve(f).resolve(name);
            if (data == null && Files.isRegularFile(file)) data = Files.readAllBytes(file);
        }
        if (data == null) {
            send(ex, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String n = name.toLowerCase(Locale.ROOT);
        String type = n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
                : n.endsWith(".wav") ? "audio/wav" : n.endsWith(".mp3") ? "audio/mpeg" : "application/octet-stream";
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        Matcher m = Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
        if (m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
            long len = data.length;
            long from = m.group(1).isEmpty() ? Math.max(0, len - Long.parseLong(m.group(2))) : Long.parseLong(m.group(1));
            long to = m.group(1).isEmpty() || m.group(2).isEmpty() ? len - 1 : Math.min(len - 1, Long.parseLong(m.group(2)));
            if (from >= len || from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
                send(ex, 416, type, new byte[0]);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + len);
            send(ex, 206, type, Arrays.copyOfRange(data, (int) from, (int) to + 1));
            return;
        }
        send(ex, 200, type, data);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equalsIgnoreCase(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void form(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException | IllegalArgumentException e) {
                // a malformed pair is skipped
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** The folder holding data/catalog.json and media/ (see the comment at the top). */
    static Path findRoot() {
        String prop = System.getProperty("zenvitra.stubserver.root");
        if (prop != null) return Paths.get(prop).toAbsolutePath();
        List<Path> starts = new ArrayList<>();
        starts.add(Paths.get("").toAbsolutePath());
        try {
            starts.add(Paths.get(BackendServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        } catch (Exception e) {
            // no class location: the working directory alone is searched
        }
        for (Path start : starts) {
            for (Path p = start; p != null; p = p.getParent()) {
                if (Files.isRegularFile(p.resolve("stubs/server/data/catalog.json"))) return p.resolve("stubs/server");
                if (Files.isRegularFile(p.resolve("data/catalog.json")) && Files.isDirectory(p.resolve("media"))) return p;
            }
        }
        throw new IllegalStateException("stubs/server/data/catalog.json not found; set -Dzenvitra.stubserver.root");
    }
}
