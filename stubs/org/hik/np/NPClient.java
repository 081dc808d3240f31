/*
 * Keeps one shared instance that maps client ids, counted up from 0, to links made from a URL;
 * npcOpenEx first closes any earlier run of that client, then connects, and on success starts one
 * reader thread that feeds the data callback until the stream ends. The reader sends the
 * stream-closed message only if close has not flagged the link, so the server ending the stream is
 * reported but a close by the caller stays silent. close sends an RTSP TEARDOWN when a session
 * exists, drops the socket or HTTP connection, and waits up to five seconds for the reader unless
 * it is called from that reader thread.
 */
package org.hik.np;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the camera vendor's network client SDK (not served here): a device link that reads
 * a stream from a URL and hands it to its callbacks on a thread of its own.
 * <ul>
 * <li>rtsp://: DESCRIBE, SETUP of the first track over TCP (interleaved channel 0) and PLAY; the
 * SDP comes as data type 0, then every RTP packet of channel 0 as type 1.</li>
 * <li>http:// and https://: a GET (from a byte offset for npcOpenEx); type 4 (an empty head)
 * marks the start, then the body comes in chunks as type 3.</li>
 * </ul>
 * When the server ends the stream, message 1 (stream closed) is sent; npcClose sends none.
 * Calls return 0, a client id, or a negative error: -1 a URL it cannot take, -2 an unknown client,
 * -3 no connection, -4 the server refused.
 */
public class NPClient {

    private static final int DATA_SDP = 0;
    private static final int DATA_RTP = 1;
    private static final int DATA_MULTI = 3;
    private static final int DATA_HEAD = 4;
    private static final int MSG_STREAM_CLOSE = 1;

    private static final int ERR_URL = -1;
    private static final int ERR_CLIENT = -2;
    private static final int ERR_CONNECT = -3;
    private static final int ERR_REFUSED = -4;

    private static final int TIMEOUT_MS = 5000;
    private static final Charset ASCII = Charset.forName("US-ASCII");

    private static NPClient sInstance;

    private final Map<Integer, Client> mClients = new HashMap<>();

    private int mNextId;

    public enum NPCSignalProtocol {
        NPC_PRO_AUTO
    }

    public static synchronized NPClient getInstance() {
        if (sInstance == null) {
            sInstance = new NPClient();
        }
        return sInstance;
    }

    public synchronized int npcCreate(String url, NPCSignalProtocol protocol) {
        URI uri;
        try {
            uri = new URI(url);
        } catch (Exception e) {
            return ERR_URL;
        }
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase(Locale.US);
        if (uri.getHost() == null || !(scheme.equals("rtsp") || scheme.equals("http") || scheme.equals("https"))) {
            return ERR_URL;
        }
        int id = mNextId++;
        mClients.put(id, new Client(id, url, uri));
        return id;
    }

    public int npcSetMsgCallBack(int clientId, NPClientCB.NPCMsgCB callback, byte[] userData) {
        Client client = client(clientId);
        if (client == null) {
            return ERR_CLIENT;
        }
        client.msgCallback = callback;
        client.msgUserData = userData;
        return 0;
    }

    public int npcOpen(int clientId, NPClientCB.NPCDataCB callback, byte[] userData) {
        return npcOpenEx(clientId, callback, userData, 0);
    }

    /**
     * Opens from a byte offset; an RTSP stream always starts from its beginning.
     */
    public int npcOpenEx(int clientId, NPClientCB.NPCDataCB callback, byte[] userData, int offset) {
        Client client = client(clientId);
        if (client == null) {
            return ERR_CLIENT;
        }
        client.close();
        return client.open(callback, userData, offset);
    }

    public int npcClose(int clientId) {
        Client client = client(clientId);
        if (client == null) {
            return ERR_CLIENT;
        }
        client.close();
        return 0;
    }

    public int npcDestroy(int clientId) {
        Client client;
        synchronized (this) {
            client = mClients.remove(clientId);
        }
        if (client == null) {
            return ERR_CLIENT;
        }
        client.close();
        return 0;
    }

    private synchronized Client client(int clientId) {
        return mClients.get(clientId);
    }

    private static final class Client {

        final int id;
        final String url;
        final URI uri;
        volatile NPClientCB.NPCMsgCB msgCallback;
        volatile byte[] msgUserData;

        private Socket socket;
        private HttpURLConnection connection;
        private Thread reader;
        private volatile boolean closing;
        private int cseq;
        private String session;

        Client(int id, String url, URI uri) {
            this.id = id;
            this.url = url;
            this.uri = uri;
        }

        synchronized int open(final NPClientCB.NPCDataCB callback, final byte[] userData, int offset) {
            closing = false;
            final InputStream in;
            final byte[] sdp;
            try {
                if (uri.getScheme().equalsIgnoreCase("rtsp")) {
                    socket = new Socket();
                    socket.connect(new InetSocketAddress(uri.getHost(), uri.getPort() > 0 ? uri.getPort() : 554),
                            TIMEOUT_MS);
                    socket.setSoTimeout(TIMEOUT_MS);
                    in = new DataInputStream(socket.getInputStream());
                    sdp = rtspHandshake((DataInputStream) in, socket.getOutputStream());
                    if (sdp == null) {
                        closeQuietly();
                        return ERR_REFUSED;
                    }
                    socket.setSoTimeout(0);
                } else {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(TIMEOUT_MS);
                    if (offset > 0) {
                        connection.setRequestProperty("Range", "bytes=" + offset + "-");
                    }
                    int code = connection.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                        closeQuietly();
                        return ERR_REFUSED;
                    }
                    in = connection.getInputStream();
                    sdp = null;
                }
            } catch (IOException e) {
                closeQuietly();
                return ERR_CONNECT;
            }
            reader = new Thread("npclient-" + id) {
                @Override
                public void run() {
                    try {
                        if (sdp != null) {
                            callback.onNPCData(id, DATA_SDP, sdp, sdp.length, userData);
                            readInterleaved((DataInputStream) in, callback, userData);
                        } else {
                            callback.onNPCData(id, DATA_HEAD, new byte[0], 0, userData);
                            byte[] buffer = new byte[64 * 1024];
                            int read;
                            while ((read = in.read(buffer)) > 0) {
                                callback.onNPCData(id, DATA_MULTI, Arrays.copyOf(buffer, read), read, userData);
                            }
                        }
                    } catch (IOException e) {
                        // the stream has ended
                    }
                    NPClientCB.NPCMsgCB msg = msgCallback;
                    if (!closing && msg != null) {
                        msg.onNPCMsg(id, MSG_STREAM_CLOSE, null, 0, msgUserData);
                    }
                }
            };
            reader.start();
            return 0;
        }

        /**
         * Returns the SDP once the track plays, or null if the server refused a step.
         */
        private byte[] rtspHandshake(DataInputStream in, OutputStream out) throws IOException {
            Map<String, String> headers = new HashMap<>();
            byte[] sdp = request(in, out, "DESCRIBE", url, "Accept: application/sdp\r\n", headers);
            if (sdp == null) {
                return null;
            }
            String base = headers.containsKey("content-base") ? headers.get("content-base") : url;
            String control = null;
            boolean inMedia = false;
            for (String line : new String(sdp, ASCII).split("\r?\n")) {
                if (line.startsWith("m=")) {
                    if (inMedia && control != null) {
                        break;
                    }
                    inMedia = true;
                    control = null;
                } else if (inMedia && line.startsWith("a=control:")) {
                    control = line.substring("a=control:".length()).trim();
                }
            }
            String track = base;
            if (control != null && !control.equals("*")) {
                track = control.toLowerCase(Locale.US).startsWith("rtsp://") ? control
                        : base + (base.endsWith("/") ? "" : "/") + control;
            }
            if (request(in, out, "SETUP", track, "Transport: RTP/AVP/TCP;unicast;interleaved=0-1\r\n", headers) == null) {
                return null;
            }
            session = headers.get("session");
            if (session != null && session.contains(";")) {
                session = session.substring(0, session.indexOf(';'));
            }
            if (request(in, out, "PLAY", url, "Range: npt=0.000-\r\n", headers) == null) {
                return null;
            }
            return sdp;
        }

        /**
         * Sends one RTSP request and reads its answer into headers (lower-case names); returns the
         * body, empty when there is none, or null unless the answer is 200.
         */
        private byte[] request(DataInputStream in, OutputStream out, String method, String target, String extra,
                               Map<String, String> headers) throws IOException {
            StringBuilder request = new StringBuilder();
            request.append(method).append(' ').append(target).append(" RTSP/1.0\r\n");
            request.append("CSeq: ").append(++cseq).append("\r\n");
            if (session != null) {
                request.append("Session: ").append(session).append("\r\n");
            }
            request.append(extra).append("\r\n");
            out.write(request.toString().getBytes(ASCII));
            out.flush();
            String status = readLine(in);
            headers.clear();
            String line;
            while (!(line = readLine(in)).isEmpty()) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.put(line.substring(0, colon).trim().toLowerCase(Locale.US), line.substring(colon + 1).trim());
                }
            }
            byte[] body = new byte[headers.containsKey("content-length")
                    ? Integer.parseInt(headers.get("content-length")) : 0];
            in.readFully(body);
            String[] parts = status.split(" ");
            return parts.length > 1 && parts[1].equals("200") ? body : null;
        }

        private void readInterleaved(DataInputStream in, NPClientCB.NPCDataCB callback, byte[] userData)
                throws IOException {
            while (true) {
                int first = in.read();
                if (first < 0) {
                    return;
                }
                if (first == '$') {
                    int channel = in.readUnsignedByte();
                    byte[] packet = new byte[in.readUnsignedShort()];
                    in.readFully(packet);
                    if (channel == 0) {
                        callback.onNPCData(id, DATA_RTP, packet, packet.length, userData);
                    }
                } else {
                    // an RTSP answer between packets: its headers and body are skipped
                    int length = 0;
                    String line;
                    while (!(line = readLine(in)).isEmpty()) {
                        if (line.toLowerCase(Locale.US).startsWith("content-length:")) {
                            length = Integer.parseInt(line.substring(15).trim());
                        }
                    }
                    in.readFully(new byte[length]);
                }
            }
        }

        private static String readLine(InputStream in) throws IOException {
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            int c;
            while ((c = in.read()) != '\n') {
                if (c < 0) {
                    throw new EOFException();
                }
                if (c != '\r') {
                    line.write(c);
                }
            }
            return new String(line.toByteArray(), ASCII);
        }

        void close() {
            Thread oldReader;
            synchronized (this) {
                closing = true;
                if (socket != null && session != null) {
                    try {
                        socket.getOutputStream().write(("TEARDOWN " + url + " RTSP/1.0\r\nCSeq: " + (++cseq)
                                + "\r\nSession: " + session + "\r\n\r\n").getBytes(ASCII));
                    } catch (IOException ignored) {
                        // the connection is gone already
                    }
                }
                closeQuietly();
                oldReader = reader;
                reader = null;
            }
            if (oldReader != null && oldReader != Thread.currentThread()) {
                try {
                    oldReader.join(TIMEOUT_MS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }

        private void closeQuietly() {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException ignored) {
                    // closing anyway
                }
                socket = null;
            }
            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
            session = null;
            cseq = 0;
        }
    }
}
