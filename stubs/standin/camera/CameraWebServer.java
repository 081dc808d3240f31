package standin.camera;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the stand-in dash camera (see {@link DashCamera}): its web server. GET (and HEAD)
 * /SMCAR/DOWNLOAD/FOLDER/NAME sends a file of the card, a "Range: bytes=FROM-[TO]" part of it too.
 * POST /SMCAR/UPGRADE takes a firmware file the way the app sends one: the app writes the headers,
 * waits for an "OK" status line, then sends Content-Length bytes; they are kept as UPGRADE.BIN in
 * the card's folder and the camera reports the upgrade.
 */
final class CameraWebServer {

    static final String UPGRADE = "/SMCAR/UPGRADE";

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    private final DashCamera mCamera;
    private final CameraFiles mFiles;
    private final ServerSocket mServer;

    CameraWebServer(DashCamera camera, CameraFiles files, ServerSocket server) {
        mCamera = camera;
        mFiles = files;
        mServer = server;
    }

    int getPort() {
        return mServer.getLocalPort();
    }

    void start() {
        accept(mServer, "camera-web", this::serve);
    }

    /**
     * Serves each connection the server takes on a daemon thread of its own, until it is closed.
     * The stand-in camera's servers (web, RTSP, private protocol) all take connections this way.
     */
    static void accept(final ServerSocket server, final String name, final Consumer<Socket> serve) {
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try {
                        final Socket socket = server.accept();
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                serve.accept(socket);
                            }
                        }, name);
                        thread.setDaemon(true);
                        thread.start();
                    } catch (IOException e) {
                        // closed by stop()
                    }
                }
            }
        }, name + "-accept");
        accept.setDaemon(true);
        accept.start();
    }

    void stop() {
        close(mServer);
    }

    /**
     * Closes one of the stand-in camera's servers; their accept loops then end.
     */
    static void close(ServerSocket server) {
        try {
            server.close();
        } catch (IOException e) {
            // already closed
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            String requestLine = readLine(in);
            if (requestLine == null) {
                return;
            }
            Map<String, String> headers = new HashMap<>();
            for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.put(line.substring(0, colon).trim().toLowerCase(Locale.US), line.substring(colon + 1).trim());
                }
            }
            String[] parts = requestLine.split(" ");
            if (parts.length < 2) {
                status(out, 400, "Bad Request");
                return;
            }
            // URLDecoder decodes the path the way it decodes form data, so a '+' in the request
            // path becomes a space here, while in an HTTP URL path '+' stands for itself.
            String path = URLDecoder.decode(parts[1].split("\\?")[0], "UTF-8");
            if ("POST".equals(parts[0]) && UPGRADE.equals(path)) {
                receiveUpgrade(in, out, headers);
            } else if (("GET".equals(parts[0]) || "HEAD".equals(parts[0])) && path.startsWith(CameraFiles.DOWNLOAD + "/")) {
                File file = mFiles.inside(path.substring(CameraFiles.DOWNLOAD.length()));
                if (file == null || !file.isFile()) {
                    status(out, 404, "Not Found");
                } else {
                    sendFile(out, file, headers.get("range"), "HEAD".equals(parts[0]));
                }
            } else {
                // A method other than GET, HEAD or POST, and a POST to any other path, gets 404
                // here, where an HTTP server answers an unimplemented method with 501 and a method
                // the path does not allow with 405.
                status(out, 404, "Not Found");
            }
        } catch (IOException e) {
            // the app closed the connection
        }
    }

    private void receiveUpgrade(InputStream in, OutputStream out, Map<String, String> headers) throws IOException {
        long length;
        try {
            length = Long.parseLong(headers.get("content-length"));
        } catch (NumberFormatException e) {
            status(out, 411, "Length Required");
            return;
        }
        out.write("HTTP/1.1 200 OK\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
        out.flush();
        long received = 0;
        byte[] buffer = new byte[64 * 1024];
        try (OutputStream firmware = new FileOutputStream(new File(mFiles.root(), "UPGRADE.BIN"))) {
            int n;
            while (received < length && (n = in.read(buffer, 0, (int) Math.min(buffer.length, length - received))) > 0) {
                firmware.write(buffer, 0, n);
                received += n;
            }
        }
        mCamera.upgradeReceived(received, length);
    }

    private void sendFile(OutputStream out, File file, String range, boolean headOnly) throws IOException {
        long length = file.length();
        long from = 0;
        long to = length - 1;
        Matcher m = range == null ? null : RANGE.matcher(range);
        boolean partial = m != null && m.matches();
        if (partial) {
            from = Long.parseLong(m.group(1));
            if (!m.group(2).isEmpty()) {
                to = Math.min(to, Long.parseLong(m.group(2)));
            }
            if (from > to) {
                status(out, 416, "Range Not Satisfiable");
                return;
            }
        }
        StringBuilder head = new StringBuilder();
        head.append(partial ? "HTTP/1.1 206 Partial Content\r\n" : "HTTP/1.1 200 OK\r\n");
        head.append("Content-Type: application/octet-stream\r\n");
        head.append("Accept-Ranges: bytes\r\n");
        head.append("Content-Length: ").append(to - from + 1).append("\r\n");
        if (partial) {
            head.append("Content-Range: bytes ").append(from).append('-').append(to).append('/').append(length).append("\r\n");
        }
        head.append("Connection: close\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.US_ASCII));
        if (!headOnly) {
            try (RandomAccessFile data = new RandomAccessFile(file, "r")) {
                data.seek(from);
                byte[] buffer = new byte[64 * 1024];
                long left = to - from + 1;
                int n;
                while (left > 0 && (n = data.read(buffer, 0, (int) Math.min(buffer.length, left))) > 0) {
                    out.write(buffer, 0, n);
                    left -= n;
                }
            }
        }
        out.flush();
    }

    private static void status(OutputStream out, int code, String text) throws IOException {
        out.write(("HTTP/1.1 " + code + " " + text + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n")
                .getBytes(StandardCharsets.US_ASCII));
        out.flush();
    }

    static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        return c < 0 && line.size() == 0 ? null : new String(line.toByteArray(), StandardCharsets.UTF_8);
    }
}
