package standin.camera;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;
import javax.crypto.spec.SecretKeySpec;

/**
 * Part of the stand-in dash camera (see {@link DashCamera}): one connection from the app. Its
 * first message decides the protocol. A new-protocol session encrypts with an AES key of its own,
 * sent to the app encrypted with the RSA public key the app gave (RSA/OAEP with SHA-256), and
 * carries AES/CBC/PKCS5Padding cipher text with a random IV in front, Base64-encoded.
 */
final class CameraLink implements Runnable {

    private static final byte[] PREFIX = {'A', 'B', 'B', 'C'};

    private final DashCamera mCamera;
    private final Socket mSocket;
    private final OutputStream mOut;
    private volatile int mToken;
    private volatile byte[] mAesKey;
    private volatile boolean mCloseAfterReply;

    CameraLink(DashCamera camera, Socket socket) throws IOException {
        mCamera = camera;
        mSocket = socket;
        mOut = socket.getOutputStream();
    }

    int token() {
        return mToken;
    }

    boolean isNewProtocol() {
        return mAesKey != null;
    }

    void closeAfterReply() {
        mCloseAfterReply = true;
    }

    void close() {
        try {
            mSocket.close();
        } catch (IOException e) {
            // already closed
        }
    }

    @Override
    public void run() {
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(mSocket.getInputStream()));
            while (!mSocket.isClosed()) {
                in.mark(1);
                int first = in.read();
                if (first < 0) {
                    break;
                }
                in.reset();
                if (mAesKey != null && first == PREFIX[0]) {
                    readFrame(in);
                } else {
                    String json = readJsonObject(in);
                    if (json == null) {
                        break;
                    }
                    onJson(json);
                }
                if (mCloseAfterReply) {
                    break;
                }
            }
        } catch (IOException | GeneralSecurityException | JSONException | IllegalArgumentException e) {
            // the app went away or sent what this camera cannot read: the session ends
        } finally {
            mCamera.closed(this);
            close();
        }
    }

    private void onJson(String json) throws IOException, GeneralSecurityException {
        JSONObject request = JSON.parseObject(json);
        if (mCamera.isFrozen()) {
            return;
        }
        int msgId = request.getIntValue("msg_id");
        if (msgId == 257) {
            mToken = mCamera.newToken();
            String rsaKey = request.getString("rsaKey");
            if (rsaKey != null && mCamera.isNewProtocol()) {
                byte[] key = new byte[32];
                mCamera.random().nextBytes(key);
                String hexKey = hex(key);
                JSONObject reply = mCamera.startSession(mToken, encryptForApp(hexKey, rsaKey));
                // the start-session answer goes out bare, before the session is encrypted
                write(reply.toJSONString().getBytes(StandardCharsets.UTF_8));
                mAesKey = key;
            } else {
                write(mCamera.ambaStartSession(mToken).toJSONString().getBytes(StandardCharsets.UTF_8));
            }
            return;
        }
        write(mCamera.answerAmba(this, request).toJSONString().getBytes(StandardCharsets.UTF_8));
        mCamera.replySent();
    }

    private void readFrame(DataInputStream in) throws IOException, GeneralSecurityException {
        byte[] header = new byte[12];
        in.readFully(header);
        if (!Arrays.equals(Arrays.copyOf(header, 4), PREFIX)) {
            throw new IOException("not a frame");
        }
        ByteBuffer fields = ByteBuffer.wrap(header, 4, 8);
        int msgNo = fields.getInt();
        int length = fields.getInt();
        if (length < 0 || length > (1 << 20)) {
            throw new IOException("frame length " + length);
        }
        byte[] body = new byte[length];
        in.readFully(body);
        JSONObject request = JSON.parseObject(decrypt(new String(body, StandardCharsets.US_ASCII)));
        if (mCamera.isFrozen()) {
            return;
        }
        writeFrame(msgNo, mCamera.answerNew(this, request));
        mCamera.replySent();
    }

    /**
     * Sends a notification in this session's protocol.
     */
    void push(JSONObject notification) {
        try {
            if (mAesKey != null) {
                writeFrame(0, notification);
            } else {
                write(notification.toJSONString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException | GeneralSecurityException e) {
            close();
        }
    }

    private void writeFrame(int msgNo, JSONObject message) throws IOException, GeneralSecurityException {
        byte[] body = encrypt(message.toJSONString()).getBytes(StandardCharsets.US_ASCII);
        ByteBuffer frame = ByteBuffer.allocate(12 + body.length);
        frame.put(PREFIX).putInt(msgNo).putInt(body.length).put(body);
        write(frame.array());
    }

    private void write(byte[] bytes) throws IOException {
        synchronized (mOut) {
            mOut.write(bytes);
            mOut.flush();
        }
    }

    /**
     * Reads one JSON object, counting braces outside strings; null at the end of the stream.
     */
    private static String readJsonObject(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int depth = 0;
        boolean inString = false;
        boolean escaped = false;
        int c;
        while ((c = in.read()) >= 0) {
            if (depth == 0 && c != '{') {
                continue;
            }
            out.write(c);
            if (inString) {
                if (escaped) {
                    escaped = false;
                } else if (c == '\\') {
                    escaped = true;
                } else if (c == '"') {
                    inString = false;
                }
            } else if (c == '"') {
                inString = true;
            } else if (c == '{') {
                depth++;
            } else if (c == '}' && --depth == 0) {
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private String encrypt(String plain) throws GeneralSecurityException {
        byte[] iv = new byte[16];
        mCamera.random().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(mAesKey, "AES"), new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        byte[] out = Arrays.copyOf(iv, iv.length + body.length);
        System.arraycopy(body, 0, out, iv.length, body.length);
        return Base64.getEncoder().encodeToString(out);
    }

    private String decrypt(String text) throws GeneralSecurityException {
        byte[] bytes = Base64.getDecoder().decode(text);
        if (bytes.length < 16) {
            throw new GeneralSecurityException("short cipher text");
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(mAesKey, "AES"), new IvParameterSpec(bytes, 0, 16));
        return new String(cipher.doFinal(bytes, 16, bytes.length - 16), StandardCharsets.UTF_8);
    }

    private static String encryptForApp(String text, String rsaPublicKey) throws GeneralSecurityException {
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(rsaPublicKey)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPPadding");
        cipher.init(Cipher.ENCRYPT_MODE, key, new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256,
                PSource.PSpecified.DEFAULT));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
