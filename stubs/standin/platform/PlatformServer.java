/*
 * Stand-in for the two cloud platforms the app talks to over HTTP, which can't be had here:
 * platform 1 (firmware releases, the phone's device registry, feedback and its media uploads) and
 * platform 2 (sign-up and sign-in, profiles, bound cameras and what they hold, messages, SIM
 * cards, file uploads). One HTTP server on 127.0.0.1 serves both from in-memory state; the
 * "platform.url" setting points the app at it.
 */
package standin.platform;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public final class PlatformServer {

    /**
     * The setting that names the platforms' address, e.g. http://127.0.0.1:8080.
     */
    public static final String SETTING = "platform.url";

    /**
     * Platform 1's video uploads go to this fixed port of the platform host.
     */
    static final int FILE_SERVICE_PORT = 18888;

    private static PlatformServer sInstance;

    private final String mUrl;
    private final HttpServer mServer;
    private final HttpServer mFileServer;
    private final Map<String, Route> mRoutes = new HashMap<>();
    /**
     * Every file the platforms hold (uploads, camera media, releases), by id; served at /files/id.
     */
    private final Map<String, StoredFile> mFiles = new HashMap<>();
    private final Platform1 mPlatform1;
    private final Platform2 mPlatform2;

    private PlatformServer(String url) throws IOException {
        URI uri = URI.create(url);
        mUrl = "http://" + uri.getHost() + ":" + uri.getPort();
        mPlatform1 = new Platform1(this);
        mPlatform2 = new Platform2(this);
        mPlatform1.addRoutes(mRoutes);
        mPlatform2.addRoutes(mRoutes);
        InetAddress host = InetAddress.getByName(uri.getHost());
        mServer = HttpServer.create(new InetSocketAddress(host, uri.getPort()), 0);
        mServer.createContext("/", new Dispatcher());
        mServer.setExecutor(Executors.newCachedThreadPool());
        mServer.start();
        HttpServer fileServer = null;
        try {
            fileServer = HttpServer.create(new InetSocketAddress(host, FILE_SERVICE_PORT), 0);
            fileServer.createContext("/", new Dispatcher());
            fileServer.setExecutor(Executors.newCachedThreadPool());
            fileServer.start();
        } catch (IOException e) {
            // Another run holds the port: video uploads of this run fail as without a network.
        }
        mFileServer = fileServer;
    }

    /**
     * Starts the platforms at the address of the "platform.url" setting, once per process. With
     * the setting unset it picks a free port on 127.0.0.1 and sets the setting to it, which only
     * helps if nothing read the setting yet.
     */
    public static synchronized PlatformServer start() throws IOException {
        if (sInstance == null) {
            String url = System.getProperty(SETTING);
            if (url == null) {
                try (ServerSocket socket = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
                    url = "http://127.0.0.1:" + socket.getLocalPort();
                }
                System.setProperty(SETTING, url);
            }
            sInstance = new PlatformServer(url);
        }
        return sInstance;
    }

    public synchronized void stop() {
        mServer.stop(0);
        if (mFileServer != null) {
            mFileServer.stop(0);
        }
        synchronized (PlatformServer.class) {
            if (sInstance == this) {
                sInstance = null;
            }
        }
    }

    public String url() {
        return mUrl;
    }

    /**
     * The last SMS authentication code sent to the phone, as the user would read it there; null
     * when none was sent.
     */
    public String smsCodeSentTo(String phoneNo) {
        synchronized (this) {
            return mPlatform2.smsCodeSentTo(phoneNo);
        }
    }

    /**
     * A user who registered before with this password (on another phone).
     */
    public void user(String phoneNo, String password) {
        try {
            StringBuilder digest = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("SHA-256").digest(password.getBytes("UTF-8"))) {
                digest.append(String.format("%02x", b));
            }
            synchronized (this) {
                mPlatform2.user(phoneNo, digest.toString());
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The user's profile picture, as another phone set it.
     */
    public void headImage(String phoneNo, String url) {
        synchronized (this) {
            mPlatform2.headImage(phoneNo, url);
        }
    }

    /**
     * Whether the user holds a session now.
     */
    public boolean signedIn(String phoneNo) {
        synchronized (this) {
            return mPlatform2.signedIn(phoneNo);
        }
    }

    /**
     * The push client id the phone gave when the user last signed in; null before that.
     */
    public String notifyClientIdOf(String phoneNo) {
        synchronized (this) {
            return mPlatform2.notifyClientIdOf(phoneNo);
        }
    }

    /**
     * The feedback platform 1 took, oldest first: feedbackmsg, phonenum, imgList and videoList as
     * sent.
     */
    public List<JSONObject> feedback() {
        synchronized (this) {
            return mPlatform1.feedback();
        }
    }

    /**
     * Ends every session of the user, as the platform does when they time out; the sign-in token
     * stays good.
     */
    public void endSessions(String phoneNo) {
        synchronized (this) {
            mPlatform2.endSessions(phoneNo);
        }
    }

    /**
     * A camera that has connected to the platform (it comes online), with the verification code
     * printed on it that a user needs to bind it. The same code gives the same camera again.
     */
    public Device device(String deviceCode, String model, String verificationCode) {
        synchronized (this) {
            return mPlatform2.device(deviceCode, model, verificationCode);
        }
    }

    /**
     * The serial numbers of the cameras the phone (its Android id) reported to platform 1.
     */
    public java.util.Set<String> camerasOf(String phoneId) {
        synchronized (this) {
            return mPlatform1.camerasOf(phoneId);
        }
    }

    /**
     * Publishes a release of the app (device type 1) or of a camera model (device type 5).
     */
    public void release(int deviceType, String model, String version, byte[] file, String updateInfo,
                        boolean forceUpdate) {
        synchronized (this) {
            mPlatform1.release(deviceType, model, version, file, updateInfo, forceUpdate);
        }
    }

    // Files ------------------------------------------------------------------------------------

    /**
     * Keeps a file and returns the URL it is served at.
     */
    String store(String name, String contentType, byte[] data) {
        String id = UUID.randomUUID().toString().replace("-", "") + extensionOf(name);
        mFiles.put(id, new StoredFile(name, contentType, data));
        return mUrl + "/files/" + id;
    }

    /**
     * Keeps a file under a path the caller chose (an upload ticket's key), served at that path.
     */
    void storeAt(String path, String contentType, byte[] data) {
        mFiles.put(path, new StoredFile(path, contentType, data));
    }

    StoredFile fileAt(String url) {
        String prefix = mUrl + "/files/";
        return url != null && url.startsWith(prefix) ? mFiles.get(url.substring(prefix.length())) : null;
    }

    private static String extensionOf(String name) {
        int dot = name == null ? -1 : name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot);
    }

    static final class StoredFile {
        final String name;
        final String contentType;
        final byte[] data;

        StoredFile(String name, String contentType, byte[] data) {
            this.name = name;
            this.contentType = contentType == null ? "application/octet-stream" : contentType;
            this.data = data;
        }
    }

    // Requests ---------------------------------------------------------------------------------

    /**
     * What a client sent: its fields (from a form, a multipart form or a JSON body) and files.
     */
    static final class Call {
        final String path;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, Part> files = new LinkedHashMap<>();

        Call(String path) {
            this.path = path;
        }

        String param(String name) {
            return params.get(name);
        }

        /**
         * The field, or a refusal with the given code when it is missing or blank.
         */
        String required(String name, String codeIfBlank) throws Refusal {
            String value = params.get(name);
            if (value == null || value.trim().isEmpty()) {
                throw new Refusal(codeIfBlank);
            }
            return value;
        }

        /**
         * The "params" field the device calls carry, a JSON object (empty when absent).
         */
        JSONObject subParams() throws Refusal {
            String value = params.get("params");
            try {
                JSONObject object = value == null ? null : JSON.parseObject(value);
                return object == null ? new JSONObject() : object;
            } catch (RuntimeException e) {
                throw new Refusal("device.paramError");
            }
        }
    }

    static final class Part {
        final String fileName;
        final String contentType;
        final byte[] data;

        Part(String fileName, String contentType, byte[] data) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }
    }

    /**
     * A request the platform turns down with one of its codes.
     */
    static final class Refusal extends Exception {
        final String code;

        Refusal(String code) {
            super(code);
            this.code = code;
        }
    }

    /**
     * A platform path: turns a call into the JSON answer.
     */
    interface Route {
        Object answer(Call call) throws Refusal;
    }

    private final class Dispatcher implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            try {
                // "//fms/fileUpload" would parse as a host "fms": take the text as sent and
                // collapse the slashes.
                String target = exchange.getRequestURI().toString();
                int query = target.indexOf('?');
                String path = (query < 0 ? target : target.substring(0, query)).replaceAll("/{2,}", "/");
                byte[] body = readFully(exchange.getRequestBody());
                if (path.startsWith("/files/") || path.startsWith("/oss/")) {
                    if ("GET".equals(exchange.getRequestMethod())) {
                        StoredFile file;
                        synchronized (PlatformServer.this) {
                            file = mFiles.get(path.startsWith("/files/") ? path.substring(7) : path.substring(1));
                        }
                        if (file == null) {
                            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                        } else {
                            send(exchange, 200, file.contentType, file.data);
                        }
                        return;
                    }
                    path = "/oss";
                }
                Route route = mRoutes.get(path);
                if (route == null) {
                    send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                Call call = new Call(path);
                parseQuery(exchange.getRequestURI().getRawQuery(), call);
                parseBody(exchange.getRequestHeaders().getFirst("Content-Type"), body, call);
                Object answer;
                synchronized (PlatformServer.this) {
                    try {
                        answer = route.answer(call);
                    } catch (Refusal refusal) {
                        answer = path.endsWith(".go") ? Platform1.envelope(refusal.code, null)
                                : Platform2.envelope(refusal.code, null);
                    }
                }
                send(exchange, 200, "application/json;charset=UTF-8",
                        JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8));
            } catch (RuntimeException e) {
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        }
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] data)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(data);
            out.close();
        }
    }

    private static void parseQuery(String raw, Call call) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            call.params.put(key, eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static void parseBody(String contentType, byte[] body, Call call) {
        String type = contentType == null ? "" : contentType.toLowerCase(Locale.ROOT);
        if (type.startsWith("application/json")) {
            JSONObject object = JSON.parseObject(new String(body, StandardCharsets.UTF_8));
            if (object != null) {
                for (Map.Entry<String, Object> entry : object.entrySet()) {
                    Object value = entry.getValue();
                    if (value != null) {
                        call.params.put(entry.getKey(),
                                value instanceof String ? (String) value : JSON.toJSONString(value));
                    }
                }
            }
        } else if (type.startsWith("multipart/")) {
            parseMultipart(contentType, body, call);
        } else {
            parseQuery(new String(body, StandardCharsets.UTF_8), call);
        }
    }

    private static void parseMultipart(String contentType, byte[] body, Call call) {
        String boundary = null;
        for (String piece : contentType.split(";")) {
            piece = piece.trim();
            if (piece.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                boundary = piece.substring(9).replace("\"", "");
            }
        }
        if (boundary == null) {
            return;
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length;
            if (headersStart + 1 < body.length && body[headersStart] == '-' && body[headersStart + 1] == '-') {
                break;
            }
            headersStart += 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, delimiter, headersStart);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            int dataStart = headersEnd + 4;
            int dataEnd = next - 2;
            byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
            System.arraycopy(body, dataStart, data, 0, data.length);
            String name = headerValue(headers, "name");
            String fileName = headerValue(headers, "filename");
            String partType = null;
            for (String line : headers.split("\r\n")) {
                if (line.toLowerCase(Locale.ROOT).startsWith("content-type:")) {
                    partType = line.substring(13).trim();
                }
            }
            if (name != null) {
                if (fileName != null) {
                    call.files.put(name, new Part(fileName, partType, data));
                } else {
                    call.params.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            start = next;
        }
    }

    private static String headerValue(String headers, String key) {
        String marker = " " + key + "=\"";
        int i = headers.indexOf(marker);
        if (i < 0) {
            marker = ";" + key + "=\"";
            i = headers.indexOf(marker);
        }
        if (i < 0) {
            return null;
        }
        int from = i + marker.length();
        int to = headers.indexOf('"', from);
        return to < 0 ? null : headers.substring(from, to);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readFully(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

}
