/*
 * Stand-in for the app's backend, which is outside this project and can't be had: a small working
 * replacement server (JDK com.sun.net.httpserver + Jackson 1). It answers every path of the REST API
 * under /index.php/appapi/ (the envelope {statusNum, error, data}, 8001 = success), the multipart
 * uploads, the password-recovery page, and serves the images and media files the app builds
 * addresses for (uploaded files, else plain generated placeholders). All state is in memory, seeded
 * from stubs/server/seed.json (found above the working directory, or -Dstubserver.seed); every answer
 * is computed from that state and the request. It listens on 127.0.0.1: 80 (HTTP), 443 (HTTPS, with
 * the key store that the pom makes with keytool beside the app's trust store, javax.net.ssl.trustStore,
 * or -Dstubserver.keystore) and 1935 (the HLS address the player builds); stubs/hosts maps the app's
 * host names to 127.0.0.1. Tests call start() (a no-op when this server already serves the ports, from
 * another class loader or process) and reset() (POST /__reset: the state goes back to the seed).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.IntNode;
import org.codehaus.jackson.node.ObjectNode;
import org.codehaus.jackson.node.TextNode;

public final class StubServer implements HttpHandler {
    static final ObjectMapper M = new ObjectMapper();
    static final String API = "/index.php/appapi/", ABS = "http://www.app.example/", PING = "stubserver";
    static final int OK = 8001, NO_LOGIN = 8002, FAIL = 8003;
    static final int[] PORTS = {80, 443, 1935};
    private static StubServer running;

    private final File seed;
    private ObjectNode db;
    private int seq;
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, String[]> pendingWeibo = new HashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    // the request being answered (API calls run one at a time under the lock on this)
    private Map<String, List<String>> form;
    private Map<String, List<byte[]>> parts;
    private ObjectNode user;
    private String sid, setCookie;

    StubServer(File seed) throws IOException {
        this.seed = seed;
        load();
    }

    /** Starts the server in this JVM unless 127.0.0.1:80 already answers as this server. */
    public static synchronized void start() throws IOException {
        if (running != null || ping())
            return;
        final StubServer s = new StubServer(seedFile());
        final IOException[] err = {null};
        // started from a daemon thread, so that the servers' dispatcher threads are daemons too
        Thread t = new Thread(() -> {
            try {
                s.listen();
            } catch (IOException e) {
                err[0] = e;
            }
        });
        t.setDaemon(true);
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        if (err[0] == null)
            running = s;
        else if (!ping())
            throw err[0];
    }

    /** Puts the state of whichever server answers on 127.0.0.1 back to the seed. */
    public static void reset() throws IOException {
        HttpURLConnection c = admin("/__reset");
        c.setRequestMethod("POST");
        if (c.getResponseCode() != 200)
            throw new IOException("reset failed: " + c.getResponseCode());
    }

    public static void main(String[] args) throws Exception {
        start();
        if (running == null) {
            System.out.println("a stub server already answers on 127.0.0.1");
            return;
        }
        System.out.println("stub server on 127.0.0.1 ports " + Arrays.toString(PORTS) + ", seed " + running.seed);
        Thread.currentThread().join();
    }

    private static HttpURLConnection admin(String path) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1" + path).openConnection(Proxy.NO_PROXY);
        c.setConnectTimeout(2000);
        c.setReadTimeout(5000);
        return c;
    }

    /** Whether 127.0.0.1:80 answers as this server; one with another certificate is an error. */
    private static boolean ping() throws IOException {
        String id;
        try {
            HttpURLConnection c = admin("/__ping");
            id = c.getResponseCode() == 200 ? new String(read(c.getInputStream()), StandardCharsets.UTF_8) : "";
        } catch (IOException e) {
            return false;
        }
        if (id.startsWith(PING) && !id.equals(PING + " " + keyStore()))
            throw new IOException("127.0.0.1 is served by a stub server with another certificate: " + id);
        return id.startsWith(PING);
    }

    /** The server's key store: beside the app's trust store, or -Dstubserver.keystore. */
    private static File keyStore() {
        File trust = new File(System.getProperty("javax.net.ssl.trustStore", "target/stubs/truststore.jks")).getAbsoluteFile();
        return new File(System.getProperty("stubserver.keystore", new File(trust.getParentFile(), "keystore.jks").getPath())).getAbsoluteFile();
    }

    private static File seedFile() throws IOException {
        String p = System.getProperty("stubserver.seed");
        if (p != null)
            return new File(p);
        for (File d = new File(System.getProperty("user.dir")).getAbsoluteFile(); d != null; d = d.getParentFile()) {
            File f = new File(d, "stubs/server/seed.json");
            if (f.isFile())
                return f;
        }
        throw new IOException("stubs/server/seed.json not found above " + System.getProperty("user.dir") + "; set -Dstubserver.seed");
    }

    private void listen() throws IOException {
        File ks = keyStore();
        char[] pw = "changeit".toCharArray();
        SSLContext ssl;
        try (InputStream in = new FileInputStream(ks)) {
            KeyStore k = KeyStore.getInstance("JKS");
            k.load(in, pw);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
            kmf.init(k, pw);
            ssl = SSLContext.getInstance("TLS", "SunJSSE");
            ssl.init(kmf.getKeyManagers(), null, null);
            // Robolectric puts Conscrypt first among the JVM's providers; the JDK's TLS classes then fail
            // to initialise (Conscrypt's EC parameters refuse some curves), so initialise them without it
            Provider first = Security.getProviders()[0];
            boolean conscrypt = first.getName().equals("Conscrypt");
            if (conscrypt)
                Security.removeProvider(first.getName());
            try {
                ssl.createSSLEngine();
            } finally {
                if (conscrypt)
                    Security.insertProviderAt(first, 1);
            }
        } catch (IOException e) {
            throw new IOException("key store " + ks + ": " + e + " (made by the build: mvn -o generate-test-resources)", e);
        } catch (Exception e) {
            throw new IOException(e);
        }
        InetAddress lo = InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
        List<HttpServer> servers = new ArrayList<>();
        try {
            for (int port : PORTS) {
                HttpServer h;
                try {
                    h = port == 443 ? HttpsServer.create(new InetSocketAddress(lo, port), 64) : HttpServer.create(new InetSocketAddress(lo, port), 64);
                } catch (IOException e) {
                    if (port == 1935) // only the player's HLS address: optional
                        continue;
                    throw e;
                }
                if (h instanceof HttpsServer)
                    ((HttpsServer) h).setHttpsConfigurator(new HttpsConfigurator(ssl));
                servers.add(h);
            }
        } catch (IOException e) {
            for (HttpServer h : servers)
                h.stop(0);
            throw e;
        }
        for (HttpServer h : servers) {
            h.createContext("/", this);
            h.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, PING);
                t.setDaemon(true);
                return t;
            }));
            h.start();
        }
    }

    private synchronized void load() throws IOException {
        db = (ObjectNode) M.readTree(seed);
        seq = 1000;
        sessions.clear();
        pendingWeibo.clear();
        files.clear();
    }

    // ---------------------------------------------------------------- HTTP

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, List<String>> f = new LinkedHashMap<>();
            Map<String, List<byte[]>> p = new LinkedHashMap<>();
            if (path.startsWith(API)) {
                parse(ex, f, p);
                ObjectNode res = M.createObjectNode();
                String cookie;
                int http = 200;
                synchronized (this) {
                    form = f;
                    parts = p;
                    setCookie = null;
                    user = null;
                    sid = null;
                    for (String h : ex.getRequestHeaders().getOrDefault("Cookie", Collections.<String>emptyList())) {
                        Matcher m = Pattern.compile("PHPSESSID=(\\w+)").matcher(h);
                        if (m.find() && sessions.containsKey(m.group(1))) {
                            sid = m.group(1);
                            user = find("users", "mid", sessions.get(sid));
                        }
                    }
                    try {
                        JsonNode data = api(path.substring(API.length()));
                        res.put("statusNum", OK);
                        res.put("error", "");
                        res.put("data", data);
                    } catch (Fail e) {
                        res.put("statusNum", e.code == 404 ? FAIL : e.code);
                        res.put("error", e.getMessage());
                        res.put("data", e.data);
                        if (e.code == 404)
                            http = 404;
                    }
                    cookie = setCookie;
                }
                if (cookie != null)
                    ex.getResponseHeaders().add("Set-Cookie", cookie);
                send(ex, http, "application/json;charset=UTF-8", M.writeValueAsBytes(res));
            } else if (path.equals("/__ping")) {
                send(ex, 200, "text/plain", (PING + " " + keyStore()).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/__reset")) {
                load();
                send(ex, 200, "text/plain", "reset".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/index.php/member/account")) {
                parse(ex, f, p);
                send(ex, 200, "text/html;charset=UTF-8", recoverPage(f).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/VShowing/")) {
                String page = sourcePage("http://" + ex.getRequestHeaders().getFirst("Host") + path);
                send(ex, page == null ? 404 : 200, "text/html;charset=UTF-8", (page == null ? "not found: " + path : page).getBytes(StandardCharsets.UTF_8));
            } else {
                media(ex, path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        if (head)
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        ex.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
        if (!head)
            ex.getResponseBody().write(body);
    }

    static byte[] read(InputStream in) throws IOException {
        try (InputStream i = in) {
            return i.readAllBytes();
        }
    }

    /** Reads the query string and the body: url-encoded form, multipart/form-data or a JSON string. */
    private static void parse(HttpExchange ex, Map<String, List<String>> f, Map<String, List<byte[]>> p) throws IOException {
        byte[] body = read(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        urlencoded(f, ex.getRequestURI().getRawQuery());
        if (type.startsWith("multipart/form-data")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (m.find())
                multipart(f, p, body, m.group(1));
        } else if (type.startsWith("application/json")) {
            JsonNode j = M.readTree(new String(body, StandardCharsets.UTF_8));
            f.computeIfAbsent("content", k -> new ArrayList<>()).add(j.isTextual() ? j.getTextValue() : j.toString());
        } else {
            urlencoded(f, new String(body, StandardCharsets.UTF_8));
        }
    }

    private static void urlencoded(Map<String, List<String>> f, String s) throws IOException {
        if (s == null || s.isEmpty())
            return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
            f.computeIfAbsent(k, x -> new ArrayList<>()).add(i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    private static void multipart(Map<String, List<String>> f, Map<String, List<byte[]>> p, byte[] b, String boundary) {
        byte[] d = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        for (int i = indexOf(b, d, 0), next; i >= 0; i = next) {
            int start = i + d.length + 2, end = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            next = end < 0 ? -1 : indexOf(b, d, end + 4);
            if (next < 0)
                break;
            String head = new String(b, start, end - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(b, end + 4, next - 2);
            Matcher n = Pattern.compile(";\\s*name=\"([^\"]*)\"").matcher(head);
            String name = n.find() ? n.group(1) : "";
            if (head.contains("filename="))
                p.computeIfAbsent(name, x -> new ArrayList<>()).add(content);
            else
                f.computeIfAbsent(name, x -> new ArrayList<>()).add(new String(content, StandardCharsets.UTF_8));
        }
    }

    private static int indexOf(byte[] b, byte[] d, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= b.length - d.length; i++) {
            for (int j = 0; j < d.length; j++)
                if (b[i + j] != d[j])
                    continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- media and pages

    private void media(HttpExchange ex, String path) throws IOException {
        String rel = path.replaceFirst("^/+", ""), ext = rel.substring(rel.lastIndexOf('.') + 1).toLowerCase();
        byte[] b = files.get(rel);
        String type;
        if (ext.matches("png|jpe?g|gif|bmp|webp")) {
            type = ext.equals("gif") ? "image/gif" : ext.startsWith("jp") ? "image/jpeg" : "image/png";
            // An image nobody uploaded is made up here rather than being a real picture. It is one
            // flat colour picked from the path's hash. Its size comes from a _WxH part of the
            // name, with each side capped at 800, or is 160 by 120 without one. It is written as
            // GIF, JPEG or otherwise PNG by extension. For example, a_120x90.jpg gives a 120 by 90
            // JPEG, and b_2000x50.png gives 800 by 50.
            if (b == null) {
                Matcher m = Pattern.compile("_(\\d{1,4})x(\\d{1,4})\\.").matcher(rel);
                boolean sized = m.find();
                int w = sized ? Math.min(Integer.parseInt(m.group(1)), 800) : 160, h = sized ? Math.min(Integer.parseInt(m.group(2)), 800) : 120;
                BufferedImage img = new BufferedImage(Math.max(w, 1), Math.max(h, 1), BufferedImage.TYPE_INT_RGB);
                int rgb = Color.HSBtoRGB((rel.hashCode() & 0xffff) / 65536f, 0.4f, 0.85f);
                for (int y = 0; y < img.getHeight(); y++)
                    for (int x = 0; x < img.getWidth(); x++)
                        img.setRGB(x, y, rgb);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(img, type.substring(6), out);
                b = out.toByteArray();
            }
        } else if (ext.matches("mp4|3gp|mov|flv")) {
            type = "video/mp4";
            if (b == null) { // an MP4 file of its 'ftyp' box and a movie header ('moov' > 'mvhd') with its length: a lesson's, else 10 s
                String time;
                synchronized (this) {
                    ObjectNode v = find("videos", "video_path", rel.replaceFirst("^download/sp/(.*)L\\.mp4$", "$1"));
                    time = v == null ? "00:10" : t(v, "video_time");
                }
                // The lesson's video_time is read as colon-separated fields, so "03:25" gives
                // 3*60+25 = 205 s, stored as 205000 in a timescale of 1000. The file has no tracks
                // or samples, so a player learns only the duration and, unlike with a real lesson
                // file, has no picture or sound to decode.
                int seconds = 0;
                for (String part : time.split(":"))
                    seconds = seconds * 60 + Integer.parseInt(part.trim());
                ByteBuffer mp4 = ByteBuffer.allocate(140).putInt(24).put("ftypisom".getBytes(StandardCharsets.US_ASCII)).putInt(0x200)
                        .put("isommp41".getBytes(StandardCharsets.US_ASCII)).putInt(116).put("moov".getBytes(StandardCharsets.US_ASCII)).putInt(108)
                        .put("mvhd".getBytes(StandardCharsets.US_ASCII)).putInt(0).putInt(0).putInt(0).putInt(1000).putInt(seconds * 1000);
                b = mp4.putInt(0x10000).putShort((short) 0x100).array(); // rate 1.0, volume 1.0; the rest stays 0
            }
        } else if (ext.equals("m3u8")) {
            type = "application/vnd.apple.mpegurl";
            // Every .m3u8 path gets this same fixed playlist of one 10-second segment, media_0.ts,
            // whatever stream was asked for. A real stream's playlist lists that stream's own
            // segments.
            b = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXTINF:10.0,\nmedia_0.ts\n#EXT-X-ENDLIST\n".getBytes(StandardCharsets.UTF_8);
        } else if (ext.equals("ts")) {
            type = "video/mp2t";
            // Every .ts path gets this same single packet, which holds no pictures or sound.
            // Unlike a real segment, a player fed it has nothing to show.
            b = new byte[188]; // one MPEG-TS null packet
            Arrays.fill(b, (byte) 0xff);
            b[0] = 0x47;
            b[1] = 0x1f;
            b[3] = 0x10;
        } else {
            send(ex, 404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        // the rest of a file from a byte on ("Range: bytes=N-"), as a download server sends it to continue a download
        Matcher range = Pattern.compile("bytes=(\\d+)-").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
        // Only the open-ended form is honoured. A start inside the file, such as bytes=100- on 140
        // bytes, gives 206 with bytes 100-139/140. A bounded range (bytes=N-M), a suffix range, or
        // a start at or past the end falls through to the whole file with 200. Servers that honour
        // ranges would answer a bounded range with just that part.
        if (range.matches() && Long.parseLong(range.group(1)) < b.length) {
            int from = Integer.parseInt(range.group(1));
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (b.length - 1) + "/" + b.length);
            send(ex, 206, type, Arrays.copyOfRange(b, from, b.length));
            return;
        }
        send(ex, 200, type, b);
    }

    /** A video post's source page on the video site: its title and text (null: no such post). */
    private synchronized String sourcePage(String url) {
        ObjectNode x = find("posts", "source_url", url);
        return x == null ? null : "<html><head><meta charset=\"utf-8\"><title>" + t(x, "title") + "</title></head><body><h3>" + t(x, "title") + "</h3><p>" + t(x, "content") + "</p></body></html>";
    }

    /** The password-recovery page: a new password for a matching user name and e-mail. */
    private synchronized String recoverPage(Map<String, List<String>> f) {
        form = f;
        String msg = "";
        if (form.containsKey("m_name")) {
            ObjectNode u = find("users", "member_name", s("m_name"));
            if (u != null && !s("m_email").isEmpty() && s("m_email").equalsIgnoreCase(t(u, "member_email"))) {
                String pw = String.valueOf(100000 + random.nextInt(900000));
                u.put("password", pw);
                msg = "<p>新密码：" + pw + "</p>";
            } else {
                msg = "<p>用户名与邮箱不匹配</p>";
            }
        }
        return "<html><head><meta charset=\"utf-8\"><title>找回密码</title></head><body><h3>找回密码</h3>" + msg
                + "<form method=\"post\">用户名 <input name=\"m_name\"><br>邮箱 <input name=\"m_email\"><br>"
                + "<button type=\"submit\">找回密码</button></form></body></html>";
    }

    // ---------------------------------------------------------------- helpers

    static final class Fail extends RuntimeException {
        final int code;
        final JsonNode data;

        Fail(int code, String msg, JsonNode data) {
            super(msg);
            this.code = code;
            this.data = data;
        }
    }

    static Fail fail(String msg) {
        return new Fail(FAIL, msg, null);
    }

    String p(String k) {
        List<String> v = form.get(k);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    String s(String k) {
        String v = p(k);
        return v == null ? "" : v.trim();
    }

    int n(String k) {
        return Math.max(0, num(s(k)));
    }

    List<String> all(String k) {
        List<String> l = new ArrayList<>(form.getOrDefault(k, Collections.<String>emptyList()));
        l.removeIf(String::isEmpty);
        return l;
    }

    ObjectNode me() {
        if (user == null)
            throw new Fail(NO_LOGIN, "请先登录", null);
        return user;
    }

    String myId() {
        return user == null ? "" : t(user, "mid");
    }

    static String t(JsonNode o, String f) {
        JsonNode v = o == null ? null : o.get(f);
        return v == null || v.isNull() ? "" : v.asText();
    }

    static List<String> strs(JsonNode o, String f) {
        List<String> l = new ArrayList<>();
        if (o != null && o.get(f) != null)
            for (JsonNode x : o.get(f))
                l.add(x.asText());
        return l;
    }

    static int num(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    List<ObjectNode> rows(String coll) {
        List<ObjectNode> l = new ArrayList<>();
        for (JsonNode x : db.get(coll))
            l.add((ObjectNode) x);
        return l;
    }

    List<ObjectNode> rows(String coll, Predicate<ObjectNode> f) {
        return rows(coll).stream().filter(f).collect(Collectors.toList());
    }

    ObjectNode find(String coll, String f, String v) {
        for (ObjectNode x : rows(coll))
            if (!v.isEmpty() && v.equals(t(x, f)))
                return x;
        return null;
    }

    ObjectNode need(String coll, String f, String v, String msg) {
        ObjectNode x = find(coll, f, v);
        if (x == null)
            throw fail(msg);
        return x;
    }

    boolean has(String coll, Predicate<ObjectNode> f) {
        return rows(coll).stream().anyMatch(f);
    }

    void removeIf(String coll, Predicate<ObjectNode> f) {
        ArrayNode a = (ArrayNode) db.get(coll);
        for (int i = a.size() - 1; i >= 0; i--)
            if (f.test((ObjectNode) a.get(i)))
                a.remove(i);
    }

    ObjectNode add(String coll, ObjectNode o) {
        ((ArrayNode) db.get(coll)).add(o);
        return o;
    }

    /** Removes the rows of coll that f matches, or adds row when there are none; true when added. */
    boolean toggle(String coll, Predicate<ObjectNode> f, ObjectNode row) {
        if (has(coll, f)) {
            removeIf(coll, f);
            return false;
        }
        add(coll, row);
        return true;
    }

    /** A user, or an empty stand-in for one that is gone. */
    ObjectNode user(String mid) {
        ObjectNode u = find("users", "mid", mid);
        return u != null ? u : obj("mid", mid, "member_nick", "用户");
    }

    String next() {
        return String.valueOf(++seq);
    }

    /** An object from name/value pairs: String, Integer, JsonNode, a List of strings or null. */
    static ObjectNode obj(Object... kv) {
        return set(M.createObjectNode(), kv);
    }

    static ObjectNode set(ObjectNode o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1];
            if (v == null)
                o.putNull(k);
            else if (v instanceof JsonNode)
                o.put(k, (JsonNode) v);
            else if (v instanceof Integer)
                o.put(k, (Integer) v);
            else if (v instanceof List)
                o.put(k, M.valueToTree(v));
            else
                o.put(k, v.toString());
        }
        return o;
    }

    static ObjectNode copy(JsonNode src, String... names) {
        ObjectNode o = M.createObjectNode();
        for (String k : names)
            if (src.get(k) != null)
                o.put(k, src.get(k));
        return o;
    }

    static ArrayNode page(List<ObjectNode> l, int off, int size, Function<ObjectNode, JsonNode> f) {
        ArrayNode a = M.createArrayNode();
        for (int i = off; i < Math.min(l.size(), off + size); i++)
            a.add(f.apply(l.get(i)));
        return a;
    }

    static ArrayNode all(List<ObjectNode> l, Function<ObjectNode, JsonNode> f) {
        return page(l, 0, l.size(), f);
    }

    /** Sorts l (stored oldest first) so that equal keys come newest first. */
    static <T> List<T> sorted(List<T> l, Comparator<T> c) {
        Collections.reverse(l);
        l.sort(c);
        return l;
    }

    static Comparator<ObjectNode> desc(String f) {
        return (a, b) -> t(b, f).compareTo(t(a, f));
    }

    static Comparator<ObjectNode> descNum(Function<ObjectNode, Integer> f) {
        return (a, b) -> Integer.compare(f.apply(b), f.apply(a));
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String ago(String date) {
        try {
            long m = (System.currentTimeMillis() - new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date).getTime()) / 60000;
            return m < 1 ? "刚刚" : m < 60 ? m + "分钟前" : m < 1440 ? m / 60 + "小时前" : m < 43200 ? m / 1440 + "天前" : date.substring(0, 10);
        } catch (ParseException | StringIndexOutOfBoundsException e) {
            return date;
        }
    }

    static String abs(String path) {
        return path.isEmpty() || path.startsWith("http") ? path : ABS + path;
    }

    static List<String> abs(List<String> paths) {
        return paths.stream().map(StubServer::abs).collect(Collectors.toList());
    }

    static String cut(String s, int n) {
        return s.length() > n ? s.substring(0, n) : s;
    }

    static String require(String v, String msg) {
        if (v.isEmpty())
            throw fail(msg);
        return v;
    }

    // ---------------------------------------------------------------- the API

    private JsonNode api(String name) {
        switch (name) {
        // ---- account
        case "checkversion":
            return db.get("version");
        case "login": {
            String id = s("m_name"), pw = s("m_password");
            ObjectNode u = id.isEmpty() ? null : rows("users", x -> id.equals(t(x, "member_name")) || id.equals(t(x, "phone")) || id.equalsIgnoreCase(t(x, "member_email"))).stream().findFirst().orElse(null);
            if (u == null || !pw.equals(t(u, "password")))
                throw new Fail(FAIL, "用户名不存在或密码输入错误", TextNode.valueOf("用户名不存在或密码输入错误"));
            return login(u);
        }
        case "weibo_login": {
            String id = require(s("id"), "微博账号信息缺失");
            ObjectNode u = find("users", "weibo", id);
            if (u == null) {
                pendingWeibo.put(id, new String[] {s("nickname"), s("avatar")});
                throw fail("该微博账号尚未绑定，请完善资料");
            }
            return login(u);
        }
        case "third_register": {
            String id = require(s("m_name"), "微博账号信息缺失"), pw = require(s("m_password"), "密码不能为空");
            if (find("users", "weibo", id) != null)
                throw fail("该微博账号已绑定");
            String[] wb = pendingWeibo.getOrDefault(id, new String[] {"微博用户" + id, ""});
            return login(newUser("wb" + id, pw, email(s("m_email")), "", id, wb[0], wb[1]));
        }
        case "register": {
            String nm = require(s("m_name"), "用户名不能为空"), pw = require(s("m_password"), "密码不能为空");
            if (!pw.equals(s("confirm_m_password")))
                throw fail("两次输入的密码不一致");
            if (find("users", "member_name", nm) != null || find("users", "phone", nm) != null)
                throw fail("用户名已存在");
            return userOut(newUser(nm, pw, email(s("m_email")), "", "", nm, ""));
        }
        case "checkPhoneNumberHave":
            return IntNode.valueOf(find("users", "phone", require(s("number"), "手机号不能为空")) == null ? 2 : 1);
        case "mobileRegister": {
            String nr = require(s("number"), "手机号不能为空"), pw = require(s("passwd"), "密码不能为空");
            if (find("users", "phone", nr) != null || find("users", "member_name", nr) != null)
                throw fail("该手机号已注册");
            return login(newUser(nr, pw, "", nr, "", "用户" + nr.substring(Math.max(0, nr.length() - 4)), ""));
        }
        case "un_session":
            sessions.remove(sid);
            return null;
        case "update_userinfo": {
            ObjectNode u = me();
            String[][] keys = {{"m_name", "member_nick"}, {"m_email", "member_email"}, {"sex", "member_sex"}, {"cv", "member_signature"}, {"o_pass", "password"}, {"m_password", "password"}};
            for (String[] k : keys)
                if (p(k[0]) != null) {
                    String v = k[0].equals("cv") ? s(k[0]) : require(s(k[0]), "内容不能为空");
                    if (k[0].equals("m_email"))
                        email(v);
                    u.put(k[1], v);
                    return userOut(u);
                }
            throw fail("没有要修改的内容");
        }
        case "feedback": {
            String c = require(s("content"), "反馈内容不能为空");
            if (c.length() > 200)
                throw fail("反馈内容不能超过200字");
            add("feedback", obj("mid", myId(), "content", c, "date", now()));
            return null;
        }
        case "check_messages":
        case "check_is_message":
            return IntNode.valueOf(user == null ? 0 : messageState(user));
        case "check_is_smessage":
            return IntNode.valueOf(user == null ? 0 : unreadNotices(user));

        // ---- video catalogue
        case "category":
            return all(rows("categories"), c -> copy(c, "cid", "category_name", "category_en_name"));
        case "video_last_list":
            return page(sorted(rows("videos"), desc("video_update_time")), 0, 5, v -> video(v, VAD));
        case "video_recommend_list":
            return page(sorted(rows("videos"), descNum(v -> v.get("hits").asInt())), 0, 4, v -> video(v, VITEM));
        case "video_category_new_list": {
            ArrayNode a = M.createArrayNode();
            for (ObjectNode c : rows("categories"))
                a.add(obj("title", t(c, "category_name"), "list", page(latest(t(c, "cid"), ""), 0, 4, v -> video(v, VITEM))));
            return a;
        }
        case "video_category_list":
            return page(latest(s("cid"), ""), 0, 5, v -> video(v, VAD));
        case "video_cate_recommend_list":
            return page(sorted(latest(s("cid"), ""), descNum(v -> v.get("hits").asInt())), 0, 2, v -> video(v, VTJ));
        case "video_cate_list":
            return page(latest(s("cid"), ""), n("lim"), 12, v -> video(v, VITEM));
        case "video_multilevel_classification": {
            ArrayNode a = M.createArrayNode();
            for (ObjectNode ty : rows("types")) {
                List<ObjectNode> l = latest(s("cid"), t(ty, "ttid"));
                if (!l.isEmpty())
                    a.add(obj("type_name", t(ty, "type_name"), "list", page(l, 0, 4, v -> video(v, VITEM))));
            }
            return a;
        }
        case "category_secondary":
            return all(rows("types", ty -> !latest(s("pid"), t(ty, "ttid")).isEmpty()),
                    ty -> set(copy(ty, "ttid", "type_name", "type_en_name"), "parent_cid", s("pid")));
        case "video_multilevel_classification_list":
            return page(latest(null, require(s("ttid"), "请选择分类")), n("lim"), 12, v -> video(v, VITEM));
        case "video_all_teach":
            return page(sorted(rows("videos", v -> !t(v, "ttid").isEmpty()), descNum(v -> v.get("hits").asInt())), n("lim"), 12, v -> video(v, VITEM));
        case "video_search_list": {
            String k = require(s("keywords"), "请输入搜索内容").toLowerCase();
            return page(sorted(rows("videos", v -> (t(v, "video_title") + " " + t(v, "video_introduction") + " " + t(find("types", "ttid", t(v, "ttid")), "type_name")
                    + " " + t(find("categories", "cid", t(v, "cid")), "category_name")).toLowerCase().contains(k)), desc("video_update_time")), n("lim"), 12, v -> video(v, VSEARCH));
        }

        // ---- video page and the user's video lists
        case "video_show": {
            ObjectNode v = video(s("vid"));
            v.put("hits", v.get("hits").asInt() + 1);
            if (user != null) {
                removeIf("history", h -> t(h, "mid").equals(myId()) && t(h, "vid").equals(t(v, "vid")));
                add("history", obj("mid", myId(), "vid", t(v, "vid"), "date", now()));
            }
            return video(v, VDETAIL);
        }
        case "video_comments": {
            String vid = t(video(s("vid")), "vid");
            return all(sorted(rows("vcomments", c -> t(c, "vid").equals(vid)), desc("date_time")), c -> {
                ObjectNode a = user(t(c, "mid"));
                ObjectNode o = obj("comment_content", t(c, "comment_content"), "commentid", t(c, "commentid"), "member_avatar", t(a, "member_avatar"), "member_name", t(a, "member_name"),
                        "member_nick", t(a, "member_nick"), "date_time", t(c, "date_time"), "mid", t(c, "mid"), "r_commentid", t(c, "r_commentid"));
                if (!t(c, "ruid").isEmpty())
                    o.put("rmnick", t(user(t(c, "ruid")), "member_nick"));
                return o;
            });
        }
        case "video_relevant_list": {
            ObjectNode v = video(s("vid"));
            return page(sorted(rows("videos", x -> t(x, "cid").equals(t(v, "cid")) && t(x, "ttid").equals(t(v, "ttid")) && x != v), desc("video_update_time")), 0, 6, x -> video(x, VDETAIL));
        }
        case "check_praise":
            return IntNode.valueOf(has("praises", mine("vid", s("vid"))) ? 1 : 0);
        case "check_collect":
            return IntNode.valueOf(has("favorites", mine("vid", s("vid"))) ? 1 : 0);
        case "praise_video":
        case "collect_video": {
            String coll = name.equals("praise_video") ? "praises" : "favorites", vid = t(video(s("vid")), "vid");
            me();
            return IntNode.valueOf(toggle(coll, mine("vid", vid), obj("mid", myId(), "vid", vid, "date", now())) ? 1 : 0);
        }
        case "comment_post": {
            ObjectNode u = me(), v = video(s("vid"));
            String c = require(s("content"), "评论内容不能为空");
            ObjectNode r = find("vcomments", "commentid", s("rcid"));
            add("vcomments", obj("commentid", next(), "vid", t(v, "vid"), "mid", myId(), "comment_content", c, "date_time", now(),
                    "r_commentid", r == null ? "0" : t(r, "commentid"), "ruid", r == null ? "" : t(r, "mid")));
            return obj("comment_content", c, "member_avatar", t(u, "member_avatar"), "member_nick", t(u, "member_nick"), "rmnick", r == null ? null : t(user(t(r, "mid")), "member_nick"));
        }
        case "favorite":
        case "history": {
            String coll = name.equals("favorite") ? "favorites" : "history";
            me();
            return all(sorted(rows(coll, mine("vid", null)), desc("date")).stream().map(f -> find("videos", "vid", t(f, "vid"))).filter(v -> v != null).collect(Collectors.toList()), v -> video(v, VFAV));
        }
        case "uncollect_video":
            me();
            removeIf("favorites", mine("vid", s("vid")));
            return null;
        case "uncollect_all_video":
        case "unhit_all_video":
            me();
            removeIf(name.equals("unhit_all_video") ? "history" : "favorites", mine("vid", null));
            return null;
        case "comments":
        case "my_comment": {
            String mid = t(me(), "mid");
            Predicate<ObjectNode> f = name.equals("comments") ? c -> t(c, "ruid").equals(mid) && !t(c, "mid").equals(mid) : c -> t(c, "mid").equals(mid);
            return page(sorted(rows("vcomments", f), desc("date_time")), n("lim"), 12, c -> {
                ObjectNode a = user(t(c, "mid"));
                return obj("commentid", t(c, "commentid"), "member_avatar", t(a, "member_avatar"), "member_nick", t(a, "member_nick"), "vid", t(c, "vid"),
                        "video_title", t(find("videos", "vid", t(c, "vid")), "video_title"), "comment_content", t(c, "comment_content"), "date_time", t(c, "date_time"),
                        "mid", t(c, "mid"), "r_commentid", t(c, "r_commentid"));
            });
        }
        case "message": {
            ObjectNode u = me();
            String box = s("type");
            ArrayNode a;
            if (box.equals("system")) {
                String seen = t(u, "system_seen");
                a = page(sorted(rows("messages", m -> t(m, "to").equals(t(u, "mid"))), desc("datetime")), n("lim"), 12,
                        m -> obj("sender", t(m, "sender"), "rid", t(m, "to"), "iid", t(m, "iid"), "content", t(m, "content"), "datetime", t(m, "datetime"),
                                "is_read", t(m, "datetime").compareTo(seen) <= 0 ? "1" : "0", "type", "0"));
            } else if (box.equals("inbox") || box.equals("outbox")) {
                a = page(replies(u, box.equals("inbox")), n("lim"), 12, c -> boxItem(c, box.equals("inbox") ? t(u, "inbox_seen") : "9"));
            } else {
                throw fail("消息类型错误");
            }
            if (!box.equals("outbox"))
                u.put(box + "_seen", now());
            return a;
        }

        // ---- social feed, discovery, bloggers, tags
        case "moreBlogListAjax":
            return page(feed(null), n("l"), 15, this::feedRow);
        case "listMiaopai":
            return page(sorted(rows("posts", x -> t(x, "kind").equals("3")), descNum(x -> x.get("hits").asInt())), n("l"), 15, this::feedRow);
        case "morePoBlogListAjax":
            return page(feed(require(s("aid"), "用户不存在")), n("l"), 15, this::feedRow);
        case "blogRefresh": {
            int id = n("id");
            return IntNode.valueOf((int) rows("posts").stream().filter(x -> num(t(x, "id")) > id).count());
        }
        case "getUserlikeBlogTags": {
            List<String> l = new ArrayList<>();
            if (user != null) {
                l.addAll(strs(user, "tags"));
                for (ObjectNode k : rows("likes", mine("id", null)))
                    l.addAll(strs(target(t(k, "on"), t(k, "id")), "tags"));
            }
            l.addAll(hotTags());
            return M.valueToTree(l.stream().distinct().limit(10).collect(Collectors.toList()));
        }
        case "hotTags":
            return M.valueToTree(hotTags());
        case "likeBlogAjax": {
            me();
            String lt = s("lt"), on = lt.equals("3") ? "t" : "p", id = s("id");
            if (!lt.matches("[123]") || target(on, id) == null)
                throw fail("内容不存在");
            return IntNode.valueOf(toggle("likes", liked(on, id), obj("mid", myId(), "on", on, "id", id, "date", now())) ? 1 : 2);
        }
        case "CatDiscovery":
            return all(rows("channels"), c -> copy(c, "name", "w"));
        case "listDiscovery": {
            String w = s("w"), k = s("k");
            List<ObjectNode> l = rows("posts", x -> (w.isEmpty() || w.equals("hot") || (w.matches("[13]") ? t(x, "kind").equals(w) : strs(x, "tags").contains(w)))
                    && (k.isEmpty() || strs(x, "tags").contains(k) || (t(x, "title") + t(x, "content")).contains(k)));
            sorted(l, w.equals("hot") ? descNum(x -> x.get("hits").asInt()) : descNum(x -> num(t(x, "id"))));
            return page(l, n("l"), 15, x -> {
                ObjectNode a = user(t(x, "author"));
                boolean blog = t(x, "kind").equals("1");
                return obj("aid", t(x, "id"), "type", t(x, "kind"), "member_id", t(a, "mid"), "member_nick", t(a, "member_nick"), "member_avatar", t(a, "member_avatar"),
                        "level", t(a, "level"), "date", t(x, "date"), "content", t(x, "content"), "hits", t(x, "hits"), "photos", strs(x, "photos"), "thumb", strs(x, "photos"),
                        "video", blog ? (muhoVideo(x) == null ? "" : "1") : t(x, "video_url"), "muho_video", muhoVideo(x));
            });
        }
        case "listPo":
            return page(sorted(rows("users", u -> t(u, "ml").equals("1") || has("posts", x -> t(x, "author").equals(t(u, "mid")))), descNum(u -> visits(t(u, "mid")))),
                    n("l"), 10, this::blogger);
        case "getPoData":
            return blogger(need("users", "mid", s("aid"), "用户不存在"));

        // ---- post / topic detail, comments, topics
        case "showBlogs": {
            if (s("type").equals("3")) {
                ObjectNode x = topic(s("id"));
                x.put("hits", x.get("hits").asInt() + 1);
                ObjectNode o = topicRow(x, "user");
                o.remove("comments");
                o.remove("hits");
                return set(o, "type", t(x, "type"), "stype", "2", "ttypeInfo", about(x));
            }
            ObjectNode x = post(s("id"));
            x.put("hits", x.get("hits").asInt() + 1);
            ObjectNode a = user(t(x, "author"));
            boolean blog = t(x, "kind").equals("1");
            return obj("stype", t(x, "kind"), blog ? "bid" : "mpid", t(x, "id"), "author", t(x, "author"), "member_avatar", t(a, "member_avatar"), "member_nick", t(a, "member_nick"),
                    "level", t(a, "level"), "date", t(x, "date"), "title", t(x, "title"), "content", t(x, "content"), "photos2", strs(x, "photos"), "thumbs2", strs(x, "photos"),
                    "video", muhoVideo(x) == null ? "" : "1", "muho_video", muhoVideo(x),
                    "video_url", t(x, "video_url"), "user", likes("p", t(x, "id")));
        }
        case "getShowingComment": {
            String type = s("type"), on = type.equals("3") ? "t" : "p", id = on.equals("t") ? t(topic(s("id")), "tid") : t(post(s("id")), "id");
            String key = type.equals("3") ? "ctid" : type.equals("2") ? "cmpid" : "cbid";
            return page(sorted(rows("scomments", c -> t(c, "on").equals(on) && t(c, "to").equals(id)), desc("date")), n("l"), 30, c -> {
                ObjectNode a = user(t(c, "mid"));
                ObjectNode o = obj("mid", t(c, "mid"), "member_name", t(a, "member_name"), "member_nick", t(a, "member_nick"), "member_avatar", t(a, "member_avatar"),
                        "r_mid", t(c, "r_mid"), "member_nick_r", t(c, "r_mid").equals("0") ? "" : t(user(t(c, "r_mid")), "member_nick"), "content", t(c, "content"),
                        "date", t(c, "date"), "is_praise", has("spraises", mine("id", t(c, "id"))) ? 1 : 0, key, t(c, "id"), "r_source_" + key, t(c, "r_source"));
                if (on.equals("t"))
                    set(o, "ovideo", t(c, "video"), "ophotos", abs(strs(c, "photos")), "othumb", abs(strs(c, "photos")));
                return o;
            });
        }
        case "showingComment": {
            me();
            boolean topic = s("type").equals("2");
            String to = topic ? t(topic(s("tid")), "tid") : t(post(s("id")), "id"), c = s("cmcontent"), video = topic ? s("video") : "";
            List<String> photos = topic ? all("picurl[]") : new ArrayList<>();
            if (c.isEmpty() && photos.isEmpty() && video.isEmpty())
                throw fail("评论内容不能为空");
            String id = next();
            ObjectNode r = find("scomments", "id", topic ? (s("r_ctid").isEmpty() ? s("ctid") : s("r_ctid")) : s("r_cbid"));
            add("scomments", obj("id", id, "on", topic ? "t" : "p", "to", to, "mid", myId(), "content", c, "date", now(), "r_mid", r == null ? "0" : t(r, "mid"),
                    "r_id", r == null ? "" : t(r, "id"), "r_source", r == null ? id : t(r, "r_source"), "photos", photos, "video", video));
            return null;
        }
        case "showingPraise": {
            me();
            String id = t(need("scomments", "id", s("id"), "评论不存在"), "id");
            if (!has("spraises", mine("id", id)))
                add("spraises", obj("mid", myId(), "id", id));
            return null;
        }
        case "deleteSocialComment": {
            me();
            ObjectNode c = need("scomments", "id", s("cid"), "评论不存在");
            if (!t(c, "mid").equals(myId()))
                throw fail("只能删除自己的评论");
            removeIf("scomments", x -> x == c);
            return null;
        }
        case "deleteTopic": {
            me();
            ObjectNode x = topic(s("tid"));
            if (!t(x, "creater").equals(myId()))
                throw fail("只能删除自己的话题");
            removeIf("topics", y -> y == x);
            removeIf("scomments", c -> t(c, "on").equals("t") && t(c, "to").equals(t(x, "tid")));
            removeIf("likes", k -> t(k, "on").equals("t") && t(k, "id").equals(t(x, "tid")));
            return null;
        }
        case "moreListTopicAjax": {
            String w = s("w"), k = s("k"), o = s("o");
            String mid = w.equals("mine") ? t(me(), "mid") : "";
            List<ObjectNode> l = rows("topics", x -> (w.isEmpty() || (w.equals("mine") ? t(x, "creater").equals(mid) : t(x, "type").equals(w)))
                    && (k.isEmpty() || strs(x, "tags").contains(k) || (t(x, "title") + t(x, "content")).contains(k)));
            Comparator<ObjectNode> c = o.startsWith("hits") ? descNum(x -> x.get("hits").asInt()) : o.startsWith("collects") ? descNum(x -> count("likes", "t", t(x, "tid")))
                    : o.startsWith("comments") ? descNum(x -> count("scomments", "t", t(x, "tid"))) : descNum(x -> num(t(x, "tid")));
            sorted(l, o.equals("tid-ASC") ? c.reversed() : c);
            return page(l, n("l"), 15, x -> topicRow(x, "common"));
        }
        case "getNBATeams":
            return db.get("teams");
        case "postTopic": {
            me();
            String c = s("content"), video = s("video");
            List<String> photos = all("picurl[]");
            if (s("title").isEmpty() && c.isEmpty() && photos.isEmpty() && video.isEmpty())
                throw fail("内容不能为空");
            add("topics", obj("tid", next(), "type", s("type").isEmpty() ? "4" : s("type"), "type_id", s("type_id"), "title", s("title"), "content", c, "tags", tags(s("tags")),
                    "ophotos", photos, "ovideo", video, "creater", myId(), "date", now(), "hits", 0));
            return null;
        }
        case "addSocialBlog": {
            me();
            String c = s("content"), video = s("video");
            List<String> photos = all("picurl[]");
            if (c.isEmpty() && photos.isEmpty() && video.isEmpty())
                throw fail("内容不能为空");
            add("posts", obj("id", next(), "kind", "1", "author", myId(), "title", cut(c.split("\n")[0], 20), "content", c, "photos", photos, "muho_video", video,
                    "tags", tags(s("tags")), "top", "0", "date", now(), "hits", 0));
            return null;
        }

        // ---- notifications and notices
        case "poNotification": {
            ObjectNode u = me();
            List<ObjectNode> l = notices(u, "2", true);
            l.addAll(notices(u, "3", true));
            // The centre loads this list with its other pages, offscreen, so only poMessage (an entry opened under 提醒) marks notices seen.
            return page(sorted(l, desc("date")), n("l"), 15, e -> {
                ObjectNode a = user(t(e, "mid"));
                return obj("mid", t(e, "mid"), "member_nick", t(a, "member_nick"), "member_avatar", t(a, "member_avatar"), "timeAgo", ago(t(e, "date")), "operation", t(e, "operation"),
                        "type", t(e, "what"), "content", t(e, "comment").isEmpty() ? t(e, "content") : t(e, "comment"), "atype", t(e, "atype"), "ids", t(e, "aid"));
            });
        }
        case "poMessage": {
            ObjectNode u = me();
            if (!s("type").matches("[123]"))
                throw fail("消息类型错误");
            List<ObjectNode> l = sorted(notices(u, s("type"), false), desc("date"));
            u.put("notice_seen", now());
            return page(l, n("l"), 15, e -> {
                ObjectNode a = user(t(e, "mid"));
                return obj("aid", t(e, "aid"), "type", t(e, "atype"), "member_nick", t(a, "member_nick"), "member_avatar", t(a, "member_avatar"),
                        "date", t(e, "date"), "rcomment", t(e, "rcomment"), "comment", t(e, "comment"), "content", t(e, "content"), "photos", t(e, "photo"));
            });
        }

        // ---- GIF library
        case "gif_library":
            return page(sorted(rows("gifs"), desc("date")), n("lim"), 12, this::gifOut);
        case "gif_library_show":
            return gifOut(gif(s("gid")));
        case "gif_library_comments": {
            String gid = t(gif(s("gid")), "gid");
            return page(sorted(rows("gcomments", c -> t(c, "gid").equals(gid)), desc("datetime")), n("lim"), 12, c -> {
                ObjectNode a = user(t(c, "mid"));
                return obj("comment_content", t(c, "comment_content"), "member_avatar", t(a, "member_avatar"), "member_nick", t(a, "member_nick"), "datetime", t(c, "datetime"),
                        "gcid", t(c, "gcid"), "rmnick", t(c, "ruid").isEmpty() ? "" : t(user(t(c, "ruid")), "member_nick"), "gid", gid, "r_gcid", t(c, "r_gcid"), "mid", t(c, "mid"),
                        "good_counts", String.valueOf(rows("gcgood", k -> t(k, "gcid").equals(t(c, "gcid"))).size()), "member_name", t(a, "member_name"));
            });
        }
        case "gif_library_comment": {
            me();
            String gid = t(gif(s("gid")), "gid"), c = require(s("comment_content"), "评论内容不能为空");
            ObjectNode r = find("gcomments", "gcid", s("rcid"));
            add("gcomments", obj("gcid", next(), "gid", gid, "mid", myId(), "comment_content", c, "datetime", now(), "ruid", r == null ? "" : t(r, "mid"), "r_gcid", r == null ? "0" : t(r, "gcid")));
            return null;
        }
        case "gif_library_praise": {
            me();
            String gid = t(gif(s("gid")), "gid");
            return IntNode.valueOf(toggle("gpraises", mine("gid", gid), obj("mid", myId(), "gid", gid)) ? 1 : 0);
        }
        case "gif_library_praiseComment": {
            me();
            String gcid = t(need("gcomments", "gcid", s("gcid"), "评论不存在"), "gcid");
            if (!has("gcgood", mine("gcid", gcid)))
                add("gcgood", obj("mid", myId(), "gcid", gcid));
            return null;
        }

        // ---- uploads (multipart, the user named by uid)
        case "uploadPhotos":
        case "uploadVideo":
        case "uploadAvatar":
        case "uploadUserBG": {
            ObjectNode u = find("users", "mid", s("uid"));
            if (u == null)
                throw new Fail(NO_LOGIN, "请先登录", null);
            List<byte[]> in = new ArrayList<>();
            parts.values().forEach(in::addAll);
            if (in.isEmpty())
                throw fail("没有上传文件");
            String kind = s("type").equals("1") ? "article" : "topic";
            if (name.equals("uploadPhotos")) {
                String dir = s("type").equals("1") ? "social/article/photos/" : s("type").equals("4") ? "social/topic/cmphotos/" : "social/topic/photos/";
                return M.valueToTree(in.stream().map(b -> store(dir, b)).collect(Collectors.toList()));
            }
            if (name.equals("uploadVideo"))
                return TextNode.valueOf(abs(store("social/" + kind + "/videos/", in.get(0))));
            String url = abs(store(name.equals("uploadAvatar") ? "uploads/avatar/" : "uploads/bg/", in.get(0)));
            u.put(name.equals("uploadAvatar") ? "member_avatar" : "member_bg", url);
            return TextNode.valueOf(url);
        }
        default:
            throw new Fail(404, "no such API: " + name, null);
        }
    }

    // ---------------------------------------------------------------- accounts

    private ObjectNode login(ObjectNode u) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder tok = new StringBuilder();
        for (byte x : b)
            tok.append(String.format("%02x", x));
        sessions.put(tok.toString(), t(u, "mid"));
        setCookie = "PHPSESSID=" + tok + "; path=/; HttpOnly";
        user = u;
        return userOut(u);
    }

    private static ObjectNode userOut(ObjectNode u) {
        return set(copy(u, "mid", "member_name", "member_nick", "member_avatar", "member_sex", "member_bg", "member_signature", "ml", "wb", "member_email"), "userid", t(u, "mid"));
    }

    private String email(String e) {
        if (!e.isEmpty() && has("users", u -> e.equalsIgnoreCase(t(u, "member_email")) && u != user))
            throw fail("邮箱已被注册");
        return e;
    }

    private ObjectNode newUser(String name, String pw, String email, String phone, String weibo, String nick, String avatar) {
        String mid = next();
        add("messages", obj("iid", next(), "to", mid, "sender", "系统消息", "content", "欢迎加入，" + nick + "！", "datetime", now()));
        return add("users", obj("mid", mid, "member_name", name, "password", pw, "phone", phone, "weibo", weibo, "member_nick", nick, "member_email", email, "member_sex", "",
                "member_signature", "", "member_avatar", avatar.isEmpty() ? abs("uploads/avatar/" + mid + "_icon.png") : avatar, "member_bg", "", "ml", "0", "wb", "4", "level", "0", "tags", M.createArrayNode()));
    }

    // ---------------------------------------------------------------- videos

    static final String[] VITEM = {"vid", "pid", "ttid", "video_title", "video_thumb4", "video_time", "video_hit_counts", "video_update_time", "status"};
    static final String[] VSEARCH = {"vid", "video_title", "video_thumb4", "video_hit_counts", "video_time", "video_update_time", "status"};
    static final String[] VAD = {"vid", "video_title", "status", "video_thumb4"};
    static final String[] VTJ = {"vid", "video_title", "video_thumb4", "video_hit_counts", "video_time", "status"};
    static final String[] VFAV = {"vid", "video_thumb4", "video_title", "video_update_time", "video_time"};
    static final String[] VDETAIL = {"vid", "video_title", "video_thumb3", "video_thumb4", "category_en_name", "video_time", "video_update_time", "video_hit_counts",
            "video_praise_counts", "comment_counts", "video_collect_counts", "video_introduction", "video_path", "status"};

    private ObjectNode video(String vid) {
        return need("videos", "vid", vid, "视频不存在");
    }

    private ObjectNode video(ObjectNode v, String[] names) {
        String vid = t(v, "vid");
        Predicate<ObjectNode> ofVideo = x -> t(x, "vid").equals(vid);
        ObjectNode o = M.createObjectNode();
        for (String k : names) {
            switch (k) {
            case "pid":
                o.put(k, t(v, "cid"));
                break;
            case "video_thumb3":
                o.put(k, t(v, "video_thumb4"));
                break;
            case "video_hit_counts":
                o.put(k, t(v, "hits"));
                break;
            case "category_en_name":
                o.put(k, t(find("categories", "cid", t(v, "cid")), k));
                break;
            case "video_praise_counts":
                o.put(k, rows("praises", ofVideo).size());
                break;
            case "comment_counts":
                o.put(k, rows("vcomments", ofVideo).size());
                break;
            case "video_collect_counts":
                o.put(k, String.valueOf(rows("favorites", ofVideo).size()));
                break;
            default:
                o.put(k, t(v, k));
            }
        }
        return o;
    }

    /** Videos of a category and/or teaching type (null = any), newest first. */
    private List<ObjectNode> latest(String cid, String ttid) {
        return sorted(rows("videos", v -> (cid == null || t(v, "cid").equals(cid)) && (ttid.isEmpty() || t(v, "ttid").equals(ttid))), desc("video_update_time"));
    }

    /** The current user's rows (favourites, history, praises, likes) whose field f is v; all of them if v is null. */
    private Predicate<ObjectNode> mine(String f, String v) {
        String mid = myId();
        return x -> !mid.isEmpty() && t(x, "mid").equals(mid) && (v == null || t(x, f).equals(v));
    }

    // ---------------------------------------------------------------- posts, topics, bloggers

    private ObjectNode post(String id) {
        return need("posts", "id", id, "内容不存在");
    }

    private ObjectNode topic(String tid) {
        return need("topics", "tid", tid, "话题不存在");
    }

    private ObjectNode target(String on, String id) {
        return on.equals("t") ? find("topics", "tid", id) : find("posts", "id", id);
    }

    private List<ObjectNode> feed(String author) {
        List<ObjectNode> l = rows("posts", x -> author == null || t(x, "author").equals(author));
        return sorted(l, Comparator.comparing((ObjectNode x) -> author == null && t(x, "top").equals("1") ? 0 : 1).thenComparing(descNum(x -> num(t(x, "id")))));
    }

    /** The video of a blog post (kind 1) that has one, else null. */
    private static String muhoVideo(ObjectNode x) {
        return t(x, "kind").equals("1") && !t(x, "muho_video").isEmpty() ? t(x, "muho_video") : null;
    }

    private ObjectNode feedRow(ObjectNode x) {
        ObjectNode a = user(t(x, "author"));
        boolean blog = t(x, "kind").equals("1");
        String pre = blog ? "bd_" : "vd_";
        return obj("a_id", t(x, "id"), "a_aid", t(x, "id"), "a_type", t(x, "kind"), "a_top", t(x, "top"), "a_date", t(x, "date"), "timeAgo", ago(t(x, "date")),
                "a_creater", t(x, "author"), "level", t(a, "level"), "member_nick", t(a, "member_nick"), "member_avatar", t(a, "member_avatar"), "common", likes("p", t(x, "id")),
                pre + "comments", String.valueOf(count("scomments", "p", t(x, "id"))), pre + "hits", t(x, "hits"), "tags", strs(x, "tags"), "b_content", t(x, "content"),
                "b_video", muhoVideo(x) == null ? "" : "1", "muho_video", muhoVideo(x), "v_title", t(x, "title"),
                "v_video_url", t(x, "video_url"), "v_source_url", t(x, "source_url"), "photos", strs(x, "photos"), "thumbs", strs(x, "photos"));
    }

    private ObjectNode topicRow(ObjectNode x, String likeKey) {
        ObjectNode a = user(t(x, "creater"));
        List<String> photos = abs(strs(x, "ophotos"));
        return obj("tid", t(x, "tid"), "title", t(x, "title"), "content", t(x, "content"), "date", t(x, "date"), "level", t(a, "level"), "member_nick", t(a, "member_nick"),
                "member_avatar", t(a, "member_avatar"), "creater", t(x, "creater"), "comments", String.valueOf(count("scomments", "t", t(x, "tid"))), "hits", t(x, "hits"),
                "tags", strs(x, "tags"), likeKey, likes("t", t(x, "tid")), "ovideo", t(x, "ovideo"), "ophotos", photos, "othumb", photos);
    }

    /** ttypeInfo of a topic: the post (type 1, 9) or the blogger (type 2) it is about. */
    private JsonNode about(ObjectNode x) {
        String type = t(x, "type");
        ObjectNode p = type.matches("[19]") ? find("posts", "id", t(x, "type_id")) : null;
        ObjectNode u = p != null ? user(t(p, "author")) : type.equals("2") ? find("users", "mid", t(x, "type_id")) : null;
        if (u == null)
            return null;
        ObjectNode o = obj("mid", t(u, "mid"), "member_avatar", t(u, "member_avatar"), "member_nick", t(u, "member_nick"), "member_signature", t(u, "member_signature"),
                "articles", String.valueOf(rows("posts", y -> t(y, "author").equals(t(u, "mid"))).size()), "visits", String.valueOf(visits(t(u, "mid"))));
        if (p != null)
            set(o, "ophotos", abs(strs(p, "photos").isEmpty() ? "" : strs(p, "photos").get(0)), "content", t(p, "content"), type.equals("1") ? "bid" : "mpid", t(p, "id"));
        return o;
    }

    private ObjectNode blogger(ObjectNode u) {
        return obj("mid", t(u, "mid"), "articles", String.valueOf(rows("posts", x -> t(x, "author").equals(t(u, "mid"))).size()), "bg", t(u, "member_bg"), "level", t(u, "level"),
                "visits", String.valueOf(visits(t(u, "mid"))), "member_name", t(u, "member_name"), "member_nick", t(u, "member_nick"), "member_avatar", t(u, "member_avatar"),
                "member_signature", t(u, "member_signature"), "nmember_signature", t(u, "member_signature"));
    }

    private int visits(String mid) {
        return rows("posts", x -> t(x, "author").equals(mid)).stream().mapToInt(x -> x.get("hits").asInt()).sum();
    }

    private int count(String coll, String on, String id) {
        return rows(coll, x -> t(x, "on").equals(on) && t(x, coll.equals("likes") ? "id" : "to").equals(id)).size();
    }

    /** The current user's like of the post ("p") or topic ("t") id. */
    private Predicate<ObjectNode> liked(String on, String id) {
        return mine("id", id).and(k -> t(k, "on").equals(on));
    }

    private ObjectNode likes(String on, String id) {
        return obj("likes", has("likes", liked(on, id)) ? 1 : 2);
    }

    private List<String> hotTags() {
        Map<String, Integer> c = new LinkedHashMap<>();
        for (String coll : new String[] {"posts", "topics"})
            for (ObjectNode x : rows(coll))
                for (String g : strs(x, "tags"))
                    c.merge(g, 1, Integer::sum);
        return c.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).map(Map.Entry::getKey).limit(12).collect(Collectors.toList());
    }

    private static List<String> tags(String s) {
        return Arrays.stream(s.split("[,，\\s]+")).filter(g -> !g.isEmpty()).distinct().collect(Collectors.toList());
    }

    // ---------------------------------------------------------------- messages and notices

    /** Replies to u's video and GIF comments (inbox) or u's own replies (outbox). */
    private List<ObjectNode> replies(ObjectNode u, boolean inbox) {
        String mid = t(u, "mid");
        Predicate<ObjectNode> f = c -> !t(c, "ruid").isEmpty() && !t(c, "ruid").equals(t(c, "mid")) && t(c, inbox ? "ruid" : "mid").equals(mid);
        List<ObjectNode> l = rows("vcomments", f);
        for (ObjectNode c : rows("gcomments", f)) {
            ObjectNode d = M.createObjectNode();
            d.putAll(c);
            l.add(set(d, "date_time", t(c, "datetime")));
        }
        return sorted(l, desc("date_time"));
    }

    private ObjectNode boxItem(ObjectNode c, String seen) {
        boolean gif = c.has("gcid");
        ObjectNode a = user(t(c, "mid")), r = user(t(c, "ruid"));
        ObjectNode orig = gif ? find("gcomments", "gcid", t(c, "r_gcid")) : find("vcomments", "commentid", t(c, "r_commentid"));
        String d = t(c, "date_time");
        return obj("sender", t(a, "member_nick"), "rid", t(c, "ruid"), "vid", gif ? t(c, "gid") : t(c, "vid"), "mid", t(c, "mid"), "member_avatar", t(a, "member_avatar"),
                "member_name", t(a, "member_nick"), "iid", gif ? t(c, "gcid") : t(c, "commentid"), "oid", t(orig, gif ? "gcid" : "commentid"),
                "subject", gif ? cut(t(find("gifs", "gid", t(c, "gid")), "content"), 10) : t(find("videos", "vid", t(c, "vid")), "video_title"), "content", t(c, "comment_content"),
                "datetime", d, "is_read", d.compareTo(seen) <= 0 ? "1" : "0", "r_member_avatar", t(r, "member_avatar"), "r_member_name", t(r, "member_nick"),
                "r_comment_content", t(orig, "comment_content"), "reply", "1", "sid", "", "type", gif ? "2" : "1");
    }

    /** 0 nothing unread, 1 unread replies and system messages, 2 replies only, 3 system only. */
    private int messageState(ObjectNode u) {
        boolean in = replies(u, true).stream().anyMatch(c -> t(c, "date_time").compareTo(t(u, "inbox_seen")) > 0);
        boolean sys = has("messages", m -> t(m, "to").equals(t(u, "mid")) && t(m, "datetime").compareTo(t(u, "system_seen")) > 0);
        return in && sys ? 1 : in ? 2 : sys ? 3 : 0;
    }

    private int unreadNotices(ObjectNode u) {
        List<ObjectNode> l = notices(u, "1", false);
        l.addAll(notices(u, "2", true));
        l.addAll(notices(u, "3", true));
        return (int) l.stream().filter(e -> t(e, "date").compareTo(t(u, "notice_seen")) > 0).count();
    }

    /**
     * Events about u, by others: type 1 = text that mentions "@nick"; 2 = comments on u's posts and
     * topics and replies to u's comments; 3 = likes of u's posts and topics (toMe) or u's own likes.
     */
    private List<ObjectNode> notices(ObjectNode u, String type, boolean toMe) {
        String mid = t(u, "mid"), at = "@" + t(u, "member_nick");
        List<ObjectNode> l = new ArrayList<>();
        if (type.equals("1")) {
            for (ObjectNode c : rows("scomments", c -> !t(c, "mid").equals(mid) && t(c, "content").contains(at)))
                l.add(event(t(c, "mid"), t(c, "on"), t(c, "to"), t(c, "date"), "提到了", t(c, "content")));
            for (String coll : new String[] {"posts", "topics"})
                for (ObjectNode x : rows(coll, x -> !t(x, "author").equals(mid) && !t(x, "creater").equals(mid) && t(x, "content").contains(at)))
                    l.add(event(t(x, "author") + t(x, "creater"), coll.equals("posts") ? "p" : "t", t(x, "id") + t(x, "tid"), t(x, "date"), "提到了", ""));
        } else if (type.equals("2")) {
            for (ObjectNode c : rows("scomments", c -> !t(c, "mid").equals(mid))) {
                ObjectNode x = target(t(c, "on"), t(c, "to"));
                boolean reply = t(c, "r_mid").equals(mid);
                if (reply || owner(x).equals(mid)) {
                    ObjectNode e = event(t(c, "mid"), t(c, "on"), t(c, "to"), t(c, "date"), reply ? "回复了" : "评论了", t(c, "content"));
                    if (reply)
                        set(e, "what", "的评论", "rcomment", t(find("scomments", "id", t(c, "r_id")), "content"));
                    l.add(e);
                }
            }
        } else {
            for (ObjectNode k : rows("likes", k -> toMe ? !t(k, "mid").equals(mid) && owner(target(t(k, "on"), t(k, "id"))).equals(mid) : t(k, "mid").equals(mid)))
                l.add(event(toMe ? t(k, "mid") : owner(target(t(k, "on"), t(k, "id"))), t(k, "on"), t(k, "id"), t(k, "date"), "赞了", ""));
        }
        l.removeIf(e -> e.get("x") == null);
        return l;
    }

    private static String owner(ObjectNode x) {
        return t(x, "author") + t(x, "creater");
    }

    private ObjectNode event(String actor, String on, String id, String date, String operation, String comment) {
        ObjectNode x = target(on, id);
        boolean topic = on.equals("t");
        String atype = topic ? "2" : t(x, "kind").equals("3") ? "3" : "1";
        List<String> photos = strs(x, topic ? "ophotos" : "photos");
        ObjectNode e = obj("mid", actor, "aid", id, "atype", atype, "date", date, "operation", operation, "what", topic ? "的话题" : atype.equals("3") ? "的秒拍" : "的博文",
                "comment", comment, "rcomment", t(x, "content"), "content", t(x, "title").isEmpty() ? cut(t(x, "content"), 30) : t(x, "title"), "photo", photos.isEmpty() ? "" : photos.get(0));
        if (x != null)
            e.put("x", true);
        return e;
    }

    // ---------------------------------------------------------------- GIF library and uploads

    private ObjectNode gif(String gid) {
        return need("gifs", "gid", gid, "内容不存在");
    }

    private ObjectNode gifOut(ObjectNode g) {
        String gid = t(g, "gid");
        return obj("content", t(g, "content"), "is_praise", has("gpraises", mine("gid", gid)) ? 1 : 0,
                "praise_counts", String.valueOf(rows("gpraises", k -> t(k, "gid").equals(gid)).size()), "comment_counts", String.valueOf(rows("gcomments", c -> t(c, "gid").equals(gid)).size()),
                "date", t(g, "date"), "gid", gid, "is_active", "1", "path_jt", strs(g, "path_jt"), "path", strs(g, "path"));
    }

    /** Keeps an uploaded file; images are named <time>_<n>_<W>x<H>.<ext> after their measured size. */
    private String store(String dir, byte[] b) {
        String ext = b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P' ? "png" : b.length > 3 && b[0] == 'G' && b[1] == 'I' ? "gif" : "jpg", name;
        long time = System.currentTimeMillis() / 1000;
        if (dir.endsWith("videos/")) {
            name = dir + time + "_" + next() + ".mp4";
        } else {
            BufferedImage img = null;
            try {
                img = ImageIO.read(new ByteArrayInputStream(b));
            } catch (IOException e) {
                // not an image the JDK reads: size unknown
            }
            name = dir + time + "_" + next() + "_" + (img == null ? "300x300" : img.getWidth() + "x" + img.getHeight()) + "." + ext;
        }
        files.put(name, b);
        return name;
    }
}
