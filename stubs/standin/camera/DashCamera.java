package standin.camera;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the dash camera, a device this machine does not have. It listens on 127.0.0.1
 * and answers from its own state (settings it was sent, its clock, the files on its card) both
 * protocols the app speaks:
 * <ul>
 * <li>com.calverel.library (CalverelApi): a start-session JSON with the app's RSA public key,
 * answered with a token and a fresh AES key encrypted with that key; then frames of "ABBC",
 * message number and length (4 bytes each, high byte first) around the AES-encrypted JSON
 * {token, msgId, param}, answered in the same framing with {msgId, rval, param};</li>
 * <li>the older protocol of AmbaUtil: bare JSON {token, msg_id, param, type, ...} answered with
 * {msg_id, rval, ...}.</li>
 * </ul>
 * The protocol is told apart by the first message of each connection. A camera made with
 * {@code newProtocol == false} has old firmware and answers even the new start-session the old
 * way, which makes the app fall back to AmbaUtil. Notifications are pushed to every open session.
 * Its web server ({@link CameraWebServer}) serves the card under /SMCAR/DOWNLOAD and takes firmware
 * uploads; a bare socket (the host:port that 2207 tells) takes them too. Its RTSP server
 * ({@link RtspServer}) serves the live view, to the user and password that 2509 tells; with the time
 * axis on, {@link RecordStreamServer} serves its recordings by time range. It answers
 * every capability set the app asks (19xx) so that the app offers its functions, and keeps the
 * settings behind them; the time axis (capability 1921 "timeAxis") and activation can be turned
 * off. An unknown command is answered with code 305 (request not supported).
 * <p>
 * Start it alone with {@code java standin.camera.DashCamera CARD_DIR [COMMAND_PORT [HTTP_PORT]]}
 * (ports 7878 and 8080 by default) and run the app with -Dcamera.host=127.0.0.1
 * -Dcamera.port=COMMAND_PORT -Dcamera.http.host=127.0.0.1:HTTP_PORT
 * -Dcamera.rtsp.host=127.0.0.1:RTSP_PORT (the RTSP port is printed).
 */
public class DashCamera {

    static final int RVAL_OK = 0;
    static final int RVAL_INVALID_TOKEN = 3;
    static final int RVAL_NO_CARD = 102;
    static final int RVAL_SD_PASSWORD = 111;
    static final int RVAL_FILE_NOT_EXIST = 112;
    static final int RVAL_NOT_SUPPORTED = 305;
    static final int RVAL_INVALID_TYPE = 306;
    static final int RVAL_INVALID_PARAM = 307;

    private static final int PAGE_SIZE = 20;
    /** The type that asks an intelligent function's getter for all its types. */
    private static final int TYPE_ALL = 99;
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /** New-protocol setters and the getter whose parameters they change. */
    private static final Map<Integer, Integer> SET_TO_GET = new HashMap<>();

    static {
        int[][] pairs = {{9, 8}, {187, 186}, {189, 188}, {191, 190}, {193, 192}, {195, 194}, {197, 196},
                {199, 198}, {303, 302}, {305, 304}, {307, 306}, {399, 398}, {407, 406}, {499, 498},
                {502, 501}, {702, 701}, {704, 703}, {902, 901}, {904, 903}, {906, 905}, {913, 912},
                {916, 915}, {921, 920}, {923, 922}, {2210, 2209}, {2402, 2401}};
        for (int[] pair : pairs) {
            SET_TO_GET.put(pair[0], pair[1]);
        }
    }

    private final SecureRandom mRandom = new SecureRandom();
    private final boolean mNewProtocol;
    private final CameraFiles mFiles;
    private final List<CameraLink> mLinks = new CopyOnWriteArrayList<>();
    private CameraWebServer mWebServer;
    private ServerSocket mServer;
    private volatile boolean mFrozen;
    /** Notifications raised while a request is answered; they follow the reply. */
    private final List<Runnable> mAfterReply = new ArrayList<>();
    private boolean mAnswering;

    // state
    private final Map<String, Object> mSettings = new LinkedHashMap<>();
    private final Map<String, String> mAmbaSettings = new LinkedHashMap<>();
    private final Map<String, List<String>> mAmbaOptions = new HashMap<>();
    private final Map<Integer, JSONObject> mParams = new HashMap<>();
    private final Map<String, String> mAmbaDaylight = new LinkedHashMap<>();
    private long mClockOffset;
    private String mTimeZone;
    private boolean mCardPresent = true;
    private boolean mCardLocked;
    private String mCardPassword = "";
    private long mUpgradeLength;
    private boolean mTimeAxis;
    private boolean mActivated = true;
    private int mReboots;
    private boolean mCalibrationStarted;
    private ServerSocket mUpgradeServer;
    private RtspServer mRtsp;
    private final Map<String, Boolean> mStreams = new HashMap<>();
    private final Set<Integer> mFailNext = new HashSet<>();
    private RecordStreamServer mRecordStream;

    public DashCamera(File card, boolean newProtocol) {
        mFiles = new CameraFiles(card);
        mNewProtocol = newProtocol;
        restoreDefaults();
    }

    /**
     * Opens the command port and the web server on 127.0.0.1; 0 picks a free port.
     */
    public synchronized void start(int commandPort, int httpPort) throws IOException {
        InetAddress local = InetAddress.getByName("127.0.0.1");
        mServer = new ServerSocket(commandPort, 8, local);
        mWebServer = new CameraWebServer(this, mFiles, new ServerSocket(httpPort, 8, local));
        mWebServer.start();
        mUpgradeServer = new ServerSocket(0, 8, local);
        Thread upgrade = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptUpgrades();
            }
        }, "camera-upgrade");
        upgrade.setDaemon(true);
        upgrade.start();
        JSONObject rtspUser = mParams.get(2509);
        mRtsp = new RtspServer(rtspUser.getString("userName"), rtspUser.getString("password"));
        mRtsp.start(0);
        setTimeAxis(mTimeAxis);
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptLinks();
            }
        }, "camera-accept");
        accept.setDaemon(true);
        accept.start();
    }

    public int getCommandPort() {
        return mServer.getLocalPort();
    }

    public int getHttpPort() {
        return mWebServer.getPort();
    }

    /**
     * Closes the ports and every open session.
     */
    public synchronized void stop() {
        try {
            mServer.close();
        } catch (IOException e) {
            // already closed
        }
        mWebServer.stop();
        mRtsp.stop();
        if (mRecordStream != null) {
            mRecordStream.stop();
        }
        try {
            mUpgradeServer.close();
        } catch (IOException e) {
            // already closed
        }
        for (CameraLink link : mLinks) {
            link.close();
        }
    }

    /**
     * A hung camera: sessions stay open but nothing is answered or pushed until it is unfrozen.
     */
    public void setFrozen(boolean frozen) {
        mFrozen = frozen;
    }

    /**
     * Whether the camera offers the time axis (capability 1921 "timeAxis") rather than the loop
     * recordings list. With it, it plays back over its private protocol (1971 "playbackProtocol"
     * [1]), which a started camera serves on port 7881 ({@link RecordStreamServer}).
     */
    public synchronized void setTimeAxis(boolean timeAxis) {
        mTimeAxis = timeAxis;
        if (timeAxis) {
            mParams.get(1921).put("timeAxis", 1);
        } else {
            mParams.get(1921).remove("timeAxis");
        }
        mParams.get(1971).put("playbackProtocol", JSON.parseArray("[" + (timeAxis ? 1 : 0) + "]"));
        try {
            if (timeAxis && mServer != null && mRecordStream == null) {
                mRecordStream = new RecordStreamServer(this, mFiles);
                mRecordStream.start();
            } else if (!timeAxis && mRecordStream != null) {
                mRecordStream.stop();
                mRecordStream = null;
            }
        } catch (IOException e) {
            throw new IllegalStateException("port " + RecordStreamServer.PORT + " is taken", e);
        }
    }

    /**
     * A camera not activated yet (false) reports so (2208, 1556) until the app sets its access
     * point password.
     */
    public synchronized void setActivated(boolean activated) {
        mActivated = activated;
    }

    /**
     * A busy camera: the next request with this message id (new protocol) is refused.
     */
    public synchronized void failNext(int msgId) {
        mFailNext.add(msgId);
    }

    /**
     * The port of its RTSP server, which serves the live view at /chN/sub/av_stream.
     */
    public int getRtspPort() {
        return mRtsp.getPort();
    }

    /**
     * The time zone it was last told.
     */
    public synchronized String timeZone() {
        return mTimeZone;
    }

    /**
     * A setting as it keeps it (2205/2206 and the all-settings reply), or null.
     */
    public synchronized Object setting(String type) {
        return mSettings.get(type);
    }

    /**
     * A copy of the group of settings the getter with this message id answers (501 daylight
     * time, 304 access point, 701 platform, 901 ADAS ...), or null.
     */
    public synchronized JSONObject params(int getMsgId) {
        JSONObject params = mParams.get(getMsgId);
        return params == null ? null : (JSONObject) params.clone();
    }

    /**
     * How often the app had it reboot.
     */
    public synchronized int reboots() {
        return mReboots;
    }

    /**
     * Whether the app started the ADAS calibration (914).
     */
    public synchronized boolean isCalibrationStarted() {
        return mCalibrationStarted;
    }

    public synchronized boolean isActivated() {
        return mActivated;
    }

    public synchronized boolean isCardLocked() {
        return mCardLocked;
    }

    boolean isFrozen() {
        return mFrozen;
    }

    boolean isNewProtocol() {
        return mNewProtocol;
    }

    int newToken() {
        return 1 + mRandom.nextInt(Integer.MAX_VALUE - 1);
    }

    SecureRandom random() {
        return mRandom;
    }

    void closed(CameraLink link) {
        mLinks.remove(link);
    }

    private void acceptLinks() {
        while (!mServer.isClosed()) {
            try {
                Socket socket = mServer.accept();
                CameraLink link = new CameraLink(this, socket);
                mLinks.add(link);
                Thread thread = new Thread(link, "camera-link-" + socket.getPort());
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    /**
     * Takes firmware files sent bare over a socket to the address 2207 tells: as many bytes as 2204
     * announced, or up to the end of the stream.
     */
    private void acceptUpgrades() {
        while (!mUpgradeServer.isClosed()) {
            try (Socket socket = mUpgradeServer.accept()) {
                long announced;
                synchronized (this) {
                    announced = mUpgradeLength;
                }
                long received = 0;
                byte[] buffer = new byte[64 * 1024];
                try (java.io.InputStream in = socket.getInputStream();
                     java.io.OutputStream firmware = new java.io.FileOutputStream(new File(mFiles.root(), "UPGRADE.BIN"))) {
                    int n;
                    while ((announced == 0 || received < announced) && (n = in.read(buffer)) > 0) {
                        firmware.write(buffer, 0, n);
                        received += n;
                    }
                }
                upgradeReceived(received, announced == 0 ? received : announced);
            } catch (IOException e) {
                // closed by stop(), or the app went away
            }
        }
    }

    private synchronized void restoreDefaults() {
        mSettings.clear();
        mSettings.put("resolution", 1);
        mSettings.put("encodeMode", 0);
        mSettings.put("packageFormat", 0);
        mSettings.put("frameRate", 30);
        mSettings.put("videoQuality", 1);
        mSettings.put("microphone", 1);
        mSettings.put("volume", "50");
        mSettings.put("speakerSwitch", 1);
        mSettings.put("language", 0);
        mSettings.put("units", 0);
        mSettings.put("cycleRecord", 1);
        mSettings.put("clipDuration", 1);
        mSettings.put("gSensorEnable", 1);
        mSettings.put("gSensorSensitity", 1);
        mSettings.put("parkingSurveillance", 0);
        mSettings.put("parkingSurveillanceVoltage", 1);
        mSettings.put("wifiMode", "AP");
        mSettings.put("recordStatus", "on");
        mSettings.put("horizonVanishLine", "50");

        mAmbaSettings.clear();
        mAmbaSettings.put("beep_volume", "50");
        mAmbaSettings.put("video_resolution", "1080P");
        mAmbaSettings.put("encode_mode", "H.264");
        mAmbaSettings.put("sound_switch", "on");
        mAmbaSettings.put("stream_num", "1");
        mAmbaSettings.put("package_format", "PS");
        mAmbaSettings.put("video_log_duration", "1minute");
        mAmbaSettings.put("language", "EN");
        mAmbaSettings.put("gps", "on");
        mAmbaSettings.put("rec_cyclecover", "on");
        mAmbaSettings.put("g_sensor_sensitity", "middle");
        mAmbaOptions.clear();
        mAmbaOptions.put("video_resolution", list("1080P", "720P"));
        mAmbaOptions.put("video_log_duration", list("1minute", "3minute", "5minute"));
        mAmbaOptions.put("language", list("EN", "CN"));
        mAmbaOptions.put("g_sensor_sensitity", list("off", "low", "middle", "high"));
        mAmbaOptions.put("encode_mode", list("H.264", "H.265"));

        mAmbaDaylight.clear();
        mAmbaDaylight.put("daylight_saving", "0");
        mAmbaDaylight.put("DST_Bias", "60");
        mAmbaDaylight.put("start_date", "m3.2.0");
        mAmbaDaylight.put("start_time", "2:0");
        mAmbaDaylight.put("end_date", "m11.1.0");
        mAmbaDaylight.put("end_time", "2:0");

        mParams.clear();
        // the capability sets: each turns on what the settings below keep
        mParams.put(1901, JSON.parseObject("{\"image\":1,\"generic\":1,\"network\":1,\"storage\":1,"
                + "\"intelliDrive\":1,\"time\":1,\"picture\":1,\"compress\":1,\"bluetooth\":0}"));
        mParams.put(1911, JSON.parseObject("{\"resolution\":[1,10,14],\"encodeMode\":[0,1]}"));
        mParams.put(1921, JSON.parseObject("{\"chanNum\":1,\"streamNum\":1,\"voiceChanNum\":1,\"characterSet\":1,"
                + "\"volume\":{\"min\":0,\"max\":100},\"screenBrightness\":{\"min\":1,\"max\":10},"
                + "\"speakerSwitch\":1,\"deleteFile\":1,\"paramRestore\":1,\"restart\":1,\"deviceInfo\":1,"
                + "\"firmwareUpgrade\":1}"));
        mParams.put(1931, JSON.parseObject("{\"cfgWifiPwd\":1,\"cfgWifiSta\":1,\"cfgAPN\":1}"));
        mParams.put(1941, JSON.parseObject("{\"storageType\":0,\"clipDuration\":[1,3,5],\"SDStatus\":[0,1,2,3],"
                + "\"microphone\":1,\"cycleRecord\":1,\"formatting\":1,\"SDInfo\":1,\"SDEncrypt\":1}"));
        mParams.put(1951, JSON.parseObject("{\"sensor\":1,\"ADAS\":1,\"DBA\":1,\"BSD\":1}"));
        mParams.put(1952, JSON.parseObject("{}"));
        mParams.put(1953, JSON.parseObject("{}"));
        mParams.put(1954, JSON.parseObject("{\"gSensorEnable\":1,\"gSensorSensitity\":[0,1,2],\"parkingSurveillance\":1,"
                + "\"parkingSurveillanceVoltage\":[0,1,2]}"));
        mParams.put(1955, JSON.parseObject("{\"enable\":1,\"volumeEnable\":1,\"volume\":{\"min\":0,\"max\":10},"
                + "\"supportType\":[0,1,2,3],\"calibration\":{\"verticalDistance\":{\"min\":50,\"max\":300},"
                + "\"headerDistance\":{\"min\":0,\"max\":300}}}"));
        mParams.put(1956, JSON.parseObject("{\"enable\":1,\"volumeEnable\":1,\"volume\":{\"min\":0,\"max\":10},\"supportType\":[0,1]}"));
        mParams.put(1957, JSON.parseObject("{\"enable\":1,\"volume\":{\"min\":0,\"max\":10},\"supportType\":[0]}"));
        mParams.put(1958, JSON.parseObject("{\"enable\":1,\"volumeEnable\":1,\"volume\":{\"min\":0,\"max\":10},\"supportType\":[0,1,2,3,4]}"));
        mParams.put(1961, JSON.parseObject("{\"dateTime\":1,\"timeZone\":1,\"DST\":1}"));
        mParams.put(1971, JSON.parseObject("{\"previewProtocol\":[2],\"playbackProtocol\":[0],"
                + "\"horizonVanishLine\":{\"min\":0,\"max\":100}}"));
        mParams.put(1981, JSON.parseObject("{\"resolution\":[1,10,14],\"encodeMode\":[0,1]}"));
        mParams.put(1991, JSON.parseObject("{\"enable\":0}"));
        setTimeAxis(mTimeAxis);
        // the settings of the intelligent functions, read with 901, 905, 912 and 920
        mParams.put(901, JSON.parseObject("{\"enable\":0,\"volumeEnable\":1,\"volume\":5}"));
        mParams.put(905, JSON.parseObject("{\"enable\":1,\"volumeEnable\":1,\"volume\":5}"));
        mParams.put(912, JSON.parseObject("{\"enable\":1,\"volume\":5}"));
        mParams.put(920, JSON.parseObject("{\"enable\":1,\"volumeEnable\":1,\"volume\":5,\"cameraPosition\":0}"));
        // each warning type's ranges and lists (ADAS 0-3, DBA 0-1, BSD 0-4), and its settings
        String offers = "\"enable\":1,\"volumeEnable\":1,\"volume\":{\"min\":0,\"max\":10},"
                + "\"sensitivity\":{\"min\":1,\"max\":10},\"clip\":{\"time\":{\"min\":5,\"max\":30},\"upload\":1,\"save\":1},"
                + "\"snapshot\":{\"number\":{\"min\":1,\"max\":3},\"interval\":[1,2,5],\"upload\":1,\"save\":1}";
        String values = "\"enable\":1,\"volumeEnable\":1,\"volume\":5,\"sensitivity\":5,"
                + "\"snapshot\":{\"number\":1,\"interval\":2,\"upload\":0,\"save\":1},\"clip\":{\"time\":10,\"upload\":0,\"save\":1}";
        String speed = ",\"speed\":{\"min\":30,\"max\":120}";
        mParams.get(1955).put("info", perType(offers + speed, ",\"sensitivityLevel\":[0,1,2],\"ttc\":{\"min\":1,\"max\":5}",
                "", ",\"confidence\":{\"min\":1,\"max\":10}", ""));
        mParams.get(901).put("info", perType(values + ",\"speed\":60,\"sensitivityLevel\":1,\"ttc\":3,\"confidence\":5",
                "", "", "", ""));
        mParams.get(1956).put("info", perType(offers, "", ""));
        mParams.get(905).put("info", perType(values, "", ""));
        mParams.get(1958).put("info", perType(offers + speed + ",\"angle\":{\"min\":0,\"max\":90},\"area\":1",
                "", "", "", "", ""));
        mParams.get(920).put("info", perType(values + ",\"speed\":60,\"angle\":30,\"area\":[[{\"x\":480,\"y\":540},"
                + "{\"x\":1440,\"y\":540},{\"x\":1800,\"y\":1000},{\"x\":120,\"y\":1000}]]", "", "", "", "", ""));
        mParams.put(701, JSON.parseObject("{\"enable\":0,\"ip\":\"\",\"port\":0,\"id\":\"\",\"status\":0}"));
        mParams.put(501, JSON.parseObject("{\"DST\":0,\"startDate\":\"3.2.1\",\"startTime\":\"2:0\","
                + "\"endDate\":\"11.1.1\",\"endTime\":\"2:0\",\"DSTBias\":\"60\"}"));
        mParams.put(304, JSON.parseObject("{\"ssid\":\"DASHCAM_0001\",\"passwd\":\"" + Long.toHexString(mRandom.nextLong()) + "\"}"));
        mParams.put(2509, JSON.parseObject("{\"userName\":\"admin\",\"password\":\"" + Long.toHexString(mRandom.nextLong()) + "\"}"));

        TimeZone zone = TimeZone.getDefault();
        int minutes = Math.abs(zone.getRawOffset()) / 60000;
        mTimeZone = String.format(Locale.US, "GMT%s%02d:%02d,0", zone.getRawOffset() < 0 ? "-" : "+", minutes / 60, minutes % 60);
    }

    private static List<String> list(String... values) {
        List<String> list = new ArrayList<>();
        for (String value : values) {
            list.add(value);
        }
        return list;
    }

    // ---------------------------------------------------------------- clock

    private long now() {
        return System.currentTimeMillis() + mClockOffset;
    }

    private String dateTime() {
        return new SimpleDateFormat(TIME_FORMAT, Locale.US).format(now());
    }

    /**
     * Sets the clock from "yyyy-MM-dd HH:mm:ss", anything after it (a time zone) aside.
     */
    private boolean setDateTime(String text) {
        if (text == null || text.length() < TIME_FORMAT.length()) {
            return false;
        }
        try {
            long time = new SimpleDateFormat(TIME_FORMAT, Locale.US).parse(text.substring(0, TIME_FORMAT.length())).getTime();
            mClockOffset = time - System.currentTimeMillis();
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    synchronized int clipSeconds() {
        Object clip = mSettings.get("clipDuration");
        int minutes = clip == null ? 1 : Integer.parseInt(clip.toString());
        return 60 * Math.max(1, minutes);
    }

    // ---------------------------------------------------------------- new protocol

    /**
     * The start-session answer: the token and the session's AES key, which the link has already
     * encrypted for the app.
     */
    JSONObject startSession(int token, String encryptedKey) {
        JSONObject param = new JSONObject();
        param.put("token", token);
        param.put("aesKey", encryptedKey);
        return reply(257, RVAL_OK, param);
    }

    static JSONObject reply(int msgId, int rval, Object param) {
        JSONObject reply = new JSONObject(true);
        reply.put("msgId", msgId);
        reply.put("rval", rval);
        if (param != null) {
            reply.put("param", param);
        }
        return reply;
    }

    /**
     * Answers one new-protocol request of a session.
     */
    synchronized JSONObject answerNew(CameraLink link, JSONObject request) {
        mAnswering = true;
        try {
            return answerNewRequest(link, request);
        } finally {
            mAnswering = false;
        }
    }

    private JSONObject answerNewRequest(CameraLink link, JSONObject request) {
        int msgId = request.getIntValue("msgId");
        if (request.getIntValue("token") != link.token()) {
            return reply(msgId, RVAL_INVALID_TOKEN, null);
        }
        if (mFailNext.remove(msgId)) {
            return reply(msgId, RVAL_NOT_SUPPORTED, null);
        }
        JSONObject param = request.getJSONObject("param");
        if (param == null) {
            param = new JSONObject();
        }
        switch (msgId) {
            case 1: {
                JSONObject all = new JSONObject(true);
                all.putAll(mSettings);
                all.put("dateTime", dateTime());
                all.put("timeZone", mTimeZone);
                all.put("DST", mParams.get(501).getString("DST"));
                return reply(msgId, RVAL_OK, all);
            }
            case 3:
                return reply(msgId, RVAL_OK, JSON.parseObject("{\"listing\":[{\"chanNo\":1,\"connStat\":1,\"recordStatus\":"
                        + ("on".equals(mSettings.get("recordStatus")) ? 1 : 0) + ",\"subRecStatus\":0}]}"));
            case 6:
                return reply(msgId, RVAL_OK, deviceInfo());
            case 258:
                link.closeAfterReply();
                return reply(msgId, RVAL_OK, null);
            case 301:
            case 2202:
                // Wi-Fi restart and reboot both drop every session once answered.
                if (msgId == 2202) {
                    mReboots++;
                }
                closeAllAfterReply();
                return reply(msgId, RVAL_OK, null);
            case 401:
                return reply(msgId, RVAL_OK, JSON.parseObject(mCardPresent ? "{\"list\":[\"D:\"]}" : "{\"list\":[]}"));
            case 402:
                return mCardPresent ? reply(msgId, RVAL_OK, cardInfo()) : reply(msgId, RVAL_NO_CARD, null);
            case 403: {
                String password = param.getString("sdPasswd") == null ? "" : param.getString("sdPasswd");
                if ("true".equalsIgnoreCase(param.getString("reset"))) {
                    // a reset takes the lock off without the password, emptying the card
                    mCardLocked = false;
                    formatCard("");
                } else if ("locked".equalsIgnoreCase(param.getString("sdStatus"))) {
                    if (mCardLocked && !mCardPassword.equals(password)) {
                        return reply(msgId, RVAL_SD_PASSWORD, null);
                    }
                    mCardLocked = true;
                    mCardPassword = password;
                } else {
                    if (mCardLocked && !mCardPassword.equals(password)) {
                        return reply(msgId, RVAL_SD_PASSWORD, null);
                    }
                    mCardLocked = false;
                }
                return reply(msgId, RVAL_OK, null);
            }
            case 404:
                mCardPassword = param.getString("sdPassword") == null ? "" : param.getString("sdPassword");
                return reply(msgId, RVAL_OK, null);
            case 405:
                return formatCard(param.getString("sdPasswd")) ? reply(msgId, RVAL_OK, null) : reply(msgId, RVAL_SD_PASSWORD, null);
            case 503: {
                JSONObject zone = new JSONObject();
                zone.put("timeZone", mTimeZone);
                return reply(msgId, RVAL_OK, zone);
            }
            case 504:
                mTimeZone = param.getString("timeZone");
                return reply(msgId, RVAL_OK, null);
            case 598: {
                JSONObject time = new JSONObject(true);
                time.putAll(mParams.get(501));
                time.put("dateTime", dateTime());
                time.put("timeZone", mTimeZone);
                return reply(msgId, RVAL_OK, time);
            }
            case 2204:
                mUpgradeLength = param.getLongValue("totalLength");
                return reply(msgId, RVAL_OK, null);
            case 2201:
                restoreDefaults();
                return reply(msgId, RVAL_OK, null);
            case 2205:
                return getSetting(msgId, param);
            case 2206:
                return setSetting(msgId, param);
            case 2207: {
                // the bare socket that takes the firmware, as host:port
                JSONObject path = new JSONObject();
                path.put("path", "127.0.0.1:" + mUpgradeServer.getLocalPort());
                return reply(msgId, RVAL_OK, path);
            }
            case 2211: {
                JSONObject path = new JSONObject();
                path.put("path", "http://127.0.0.1:" + getHttpPort() + CameraWebServer.UPGRADE);
                return reply(msgId, RVAL_OK, path);
            }
            case 2208:
                return reply(msgId, RVAL_OK, JSON.parseObject("{\"active\":" + (mActivated ? 1 : 0) + "}"));
            case 305:
                // setting the access point's password is what activates the camera
                mActivated = true;
                break;
            case 2301:
                if (param.getIntValue("type") == -1) {
                    return fileList(msgId, param, CameraFiles.NORMAL, CameraFiles.EVENT);
                }
                return fileList(msgId, param, param.getIntValue("type") == 1 ? CameraFiles.EVENT : CameraFiles.NORMAL);
            case 2302:
                return fileList(msgId, param, CameraFiles.PHOTO);
            case 2304:
                return deleteFiles(msgId, param.getJSONArray("list"));
            case 2305: {
                JSONObject total = new JSONObject(true);
                for (String folder : CameraFiles.FOLDERS) {
                    total.put(folder.toLowerCase(Locale.US), mFiles.list(folder, clipSeconds()).size());
                }
                return reply(msgId, RVAL_OK, total);
            }
            case 2307:
            case 2308:
                return lockFiles(msgId, param.getJSONArray("list"), msgId == 2307);
            case 2309: {
                JSONObject total = new JSONObject();
                int count = mFiles.list(CameraFiles.NORMAL, clipSeconds()).size() + mFiles.list(CameraFiles.EVENT, clipSeconds()).size();
                total.put("totalTime", count * clipSeconds());
                return reply(msgId, RVAL_OK, total);
            }
            case 2310:
                return recordingsOfDay(msgId, param.getString("date"));
            case 2311:
                return recordingDays(msgId);
            case 2501:
            case 2502:
            case 2505:
            case 2506: {
                // preview (2501/2502) and audio (2505/2506) of a channel; the picture itself goes
                // over RTSP
                int chanNo = param.containsKey("chanNo") ? param.getIntValue("chanNo") : 1;
                if (chanNo < 1 || chanNo > mParams.get(1921).getIntValue("chanNum")) {
                    return reply(msgId, RVAL_INVALID_PARAM, null);
                }
                mStreams.put((msgId < 2505 ? "preview" : "audio") + chanNo, msgId == 2501 || msgId == 2505);
                JSONObject channel = new JSONObject();
                channel.put("chanNo", chanNo);
                return reply(msgId, RVAL_OK, channel);
            }
            case 2503:
                if (mFiles.resolve(param.getString("path")) == null) {
                    return reply(msgId, RVAL_FILE_NOT_EXIST, null);
                }
                mStreams.put("playback", true);
                return reply(msgId, RVAL_OK, null);
            case 2504:
                mStreams.put("playback", false);
                return reply(msgId, RVAL_OK, null);
            case 2507:
                return takePhoto(msgId);
            case 914:
                mCalibrationStarted = true;
                return reply(msgId, RVAL_OK, null);
            default:
                break;
        }
        if (mParams.containsKey(msgId)) {
            JSONObject kept = mParams.get(msgId);
            if (kept.containsKey("info") && param.containsKey("type") && param.getIntValue("type") != TYPE_ALL) {
                // one type of an intelligent function: its entry only
                kept = (JSONObject) kept.clone();
                kept.put("info", entriesOfType(kept.getJSONArray("info"), param.getIntValue("type")));
            }
            return reply(msgId, RVAL_OK, kept);
        }
        Integer get = SET_TO_GET.get(msgId);
        if (get != null) {
            JSONObject kept = mParams.get(get);
            if (kept == null) {
                kept = new JSONObject(true);
                mParams.put(get, kept);
            }
            JSONArray info = param.getJSONArray("info");
            if (info == null) {
                kept.putAll(param);
            } else {
                // a sub-setting screen: the entries of its types (what it leaves out, such as BSD's
                // area, stays) and the switch; the voice settings stay
                JSONArray entries = kept.containsKey("info") ? kept.getJSONArray("info") : new JSONArray();
                for (int i = 0; i < info.size(); i++) {
                    JSONObject entry = info.getJSONObject(i);
                    JSONArray ofType = entriesOfType(entries, entry.getIntValue("type"));
                    if (ofType.isEmpty()) {
                        entries.add(entry);
                    } else {
                        ofType.getJSONObject(0).putAll(entry);
                    }
                }
                kept.put("info", entries);
                kept.put("enable", param.get("enable"));
            }
            return reply(msgId, RVAL_OK, null);
        }
        if (SET_TO_GET.containsValue(msgId)) {
            // a setting group nothing was ever set in
            return reply(msgId, RVAL_OK, new JSONObject());
        }
        return reply(msgId, RVAL_NOT_SUPPORTED, null);
    }

    /**
     * One entry for each of the types 0, 1, ...: the type, what all share and that type's own.
     */
    private static JSONArray perType(String shared, String... own) {
        JSONArray entries = new JSONArray();
        for (int type = 0; type < own.length; type++) {
            entries.add(JSON.parseObject("{\"type\":" + type + "," + shared + own[type] + "}"));
        }
        return entries;
    }

    private static JSONArray entriesOfType(JSONArray entries, int type) {
        JSONArray ofType = new JSONArray();
        for (int i = 0; i < entries.size(); i++) {
            if (entries.getJSONObject(i).getIntValue("type") == type) {
                ofType.add(entries.get(i));
            }
        }
        return ofType;
    }

    private JSONObject getSetting(int msgId, JSONObject param) {
        String type = param.getString("type");
        Object value;
        if ("dateTime".equals(type)) {
            value = dateTime();
        } else if ("timeZone".equals(type)) {
            value = mTimeZone;
        } else {
            value = mSettings.get(type);
        }
        if (value == null) {
            return reply(msgId, RVAL_INVALID_TYPE, null);
        }
        return reply(msgId, RVAL_OK, setting(param.getIntValue("chanNo"), type, value));
    }

    private JSONObject setSetting(int msgId, JSONObject param) {
        String type = param.getString("type");
        String value = param.getString("value");
        if (type == null || value == null) {
            return reply(msgId, RVAL_INVALID_PARAM, null);
        }
        if ("dateTime".equals(type)) {
            if (!setDateTime(value)) {
                return reply(msgId, RVAL_INVALID_PARAM, null);
            }
        } else if ("timeZone".equals(type)) {
            mTimeZone = value;
        } else if (mSettings.containsKey(type)) {
            mSettings.put(type, value);
        } else {
            return reply(msgId, RVAL_INVALID_TYPE, null);
        }
        return reply(msgId, RVAL_OK, setting(param.getIntValue("chanNo"), type, value));
    }

    private static JSONObject setting(int chanNo, String type, Object value) {
        JSONObject setting = new JSONObject(true);
        setting.put("chanNo", chanNo);
        setting.put("type", type);
        setting.put("value", String.valueOf(value));
        return setting;
    }

    private JSONObject deviceInfo() {
        JSONObject info = new JSONObject(true);
        info.put("deviceType", "DC-STANDIN");
        info.put("serialNum", "000000001");
        info.put("firmVer", "V1.0.0");
        info.put("firmDate", "2024-01-01");
        info.put("hardwareVer", "1.0");
        info.put("paramVersion", "1.0");
        info.put("language", 0);
        return info;
    }

    private JSONObject cardInfo() {
        JSONObject info = new JSONObject(true);
        info.put("totalSpace", mFiles.totalSpaceMB());
        info.put("freeSpace", mFiles.freeSpaceMB());
        info.put("residualLife", "100");
        info.put("healthStatus", "normal");
        info.put("sdStatus", mCardLocked ? "locked" : "unlocked");
        return info;
    }

    private boolean formatCard(String password) {
        if (mCardLocked && !mCardPassword.equals(password == null ? "" : password)) {
            return false;
        }
        mFiles.format();
        JSONObject status = new JSONObject();
        status.put("status", 0);
        JSONArray param = new JSONArray();
        param.add(status);
        pushNotification("sdFormat", param, "format_success", "");
        return true;
    }

    private JSONObject fileList(int msgId, JSONObject param, String... folders) {
        if (!mCardPresent) {
            return reply(msgId, RVAL_NO_CARD, null);
        }
        List<File> files = new ArrayList<>();
        for (String folder : folders) {
            files.addAll(mFiles.list(folder, clipSeconds()));
        }
        files.sort((a, b) -> Long.compare(mFiles.startMillis(b, clipSeconds()), mFiles.startMillis(a, clipSeconds())));
        int index = Math.max(0, param.getIntValue("index"));
        int pageSize = param.getIntValue("pageSize") > 0 ? param.getIntValue("pageSize") : PAGE_SIZE;
        JSONArray listing = new JSONArray();
        for (int i = index; i < files.size() && i < index + pageSize; i++) {
            listing.add(fileEntry(files.get(i), files.get(i).getParentFile().getName()));
        }
        JSONObject result = new JSONObject(true);
        result.put("totalFileNum", files.size());
        result.put("index", index);
        result.put("listing", listing);
        return reply(msgId, RVAL_OK, result);
    }

    private JSONObject fileEntry(File file, String folder) {
        SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT, Locale.US);
        long start = mFiles.startMillis(file, clipSeconds());
        JSONObject entry = new JSONObject(true);
        entry.put("name", downloadUrl(file));
        File thumb = mFiles.sidecar(file, ".THM");
        entry.put("thumbnail", thumb == null ? "" : downloadUrl(thumb));
        File gps = mFiles.sidecar(file, ".GPS");
        entry.put("gps", gps == null ? "" : downloadUrl(gps));
        entry.put("startTime", format.format(start));
        if (!CameraFiles.PHOTO.equals(folder)) {
            entry.put("stopTime", format.format(start + clipSeconds() * 1000L));
            entry.put("duration", clipSeconds());
            entry.put("type", CameraFiles.EVENT.equals(folder) ? 1 : 0);
        }
        entry.put("fileSize", (int) Math.min(Integer.MAX_VALUE, file.length()));
        entry.put("locked", mFiles.isLocked(file) ? 1 : 0);
        entry.put("chanNo", 1);
        return entry;
    }

    private String downloadUrl(File file) {
        return "http://127.0.0.1:" + getHttpPort() + CameraFiles.DOWNLOAD + mFiles.path(file);
    }

    private JSONObject deleteFiles(int msgId, JSONArray names) {
        if (names == null) {
            return reply(msgId, RVAL_INVALID_PARAM, null);
        }
        int rval = RVAL_OK;
        for (int i = 0; i < names.size(); i++) {
            File file = mFiles.resolve(names.getString(i));
            if (file == null || !mFiles.delete(file)) {
                rval = RVAL_FILE_NOT_EXIST;
            }
        }
        return reply(msgId, rval, null);
    }

    private JSONObject lockFiles(int msgId, JSONArray names, boolean locked) {
        if (names == null) {
            return reply(msgId, RVAL_INVALID_PARAM, null);
        }
        for (int i = 0; i < names.size(); i++) {
            File file = mFiles.resolve(names.getString(i));
            if (file == null) {
                return reply(msgId, RVAL_FILE_NOT_EXIST, null);
            }
            mFiles.setLocked(file, locked);
        }
        return reply(msgId, RVAL_OK, null);
    }

    /**
     * Recordings of one day ("yyyy-MM-dd") as start, end and video type.
     */
    private JSONObject recordingsOfDay(int msgId, String date) {
        SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT, Locale.US);
        JSONArray listing = new JSONArray();
        for (String folder : new String[]{CameraFiles.NORMAL, CameraFiles.EVENT}) {
            for (File file : mFiles.list(folder, clipSeconds())) {
                long start = mFiles.startMillis(file, clipSeconds());
                String startTime = format.format(start);
                if (date != null && startTime.startsWith(date)) {
                    JSONObject entry = new JSONObject(true);
                    entry.put("startTime", startTime);
                    entry.put("endTime", format.format(start + clipSeconds() * 1000L));
                    entry.put("type", CameraFiles.EVENT.equals(folder) ? 1 : 0);
                    listing.add(entry);
                }
            }
        }
        JSONObject result = new JSONObject();
        result.put("listing", listing);
        return reply(msgId, RVAL_OK, result);
    }

    private JSONObject recordingDays(int msgId) {
        List<String> days = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        for (String folder : new String[]{CameraFiles.NORMAL, CameraFiles.EVENT}) {
            for (File file : mFiles.list(folder, clipSeconds())) {
                String day = format.format(mFiles.startMillis(file, clipSeconds()));
                if (!days.contains(day)) {
                    days.add(day);
                }
            }
        }
        JSONArray listing = new JSONArray();
        for (String day : days) {
            JSONObject entry = new JSONObject();
            entry.put("date", day);
            listing.add(entry);
        }
        JSONObject result = new JSONObject();
        result.put("listing", listing);
        return reply(msgId, RVAL_OK, result);
    }

    private JSONObject takePhoto(int msgId) {
        if (!mCardPresent) {
            return reply(msgId, RVAL_NO_CARD, null);
        }
        File photo;
        try {
            photo = mFiles.capture(now());
        } catch (IOException e) {
            return reply(msgId, 101, null);
        }
        JSONArray listing = new JSONArray();
        listing.add(fileEntry(photo, CameraFiles.PHOTO));
        pushNotification("photoTaken", listing, "photo_taken", mFiles.path(photo));
        return reply(msgId, RVAL_OK, null);
    }

    // ---------------------------------------------------------------- old protocol

    static JSONObject ambaReply(int msgId, int rval) {
        JSONObject reply = new JSONObject(true);
        reply.put("rval", rval);
        reply.put("msg_id", msgId);
        return reply;
    }

    /**
     * The old protocol's start-session answer: the token as "param".
     */
    JSONObject ambaStartSession(int token) {
        JSONObject reply = ambaReply(257, RVAL_OK);
        reply.put("param", token);
        return reply;
    }

    /**
     * Answers one old-protocol request of a session.
     */
    synchronized JSONObject answerAmba(CameraLink link, JSONObject request) {
        mAnswering = true;
        try {
            return answerAmbaRequest(link, request);
        } finally {
            mAnswering = false;
        }
    }

    private JSONObject answerAmbaRequest(CameraLink link, JSONObject request) {
        int msgId = request.getIntValue("msg_id");
        if (request.getIntValue("token") != link.token()) {
            return ambaReply(msgId, RVAL_INVALID_TOKEN);
        }
        String type = request.getString("type");
        String param = request.getString("param");
        JSONObject reply = ambaReply(msgId, RVAL_OK);
        switch (msgId) {
            case 1: {
                String value = ambaSetting(type);
                if (value == null) {
                    return ambaReply(msgId, RVAL_INVALID_TYPE);
                }
                reply.put("type", type);
                reply.put("param", value);
                return reply;
            }
            case 2:
                if (type == null || param == null) {
                    return ambaReply(msgId, RVAL_INVALID_PARAM);
                }
                if ("date_time".equals(type)) {
                    if (!setDateTime(param)) {
                        return ambaReply(msgId, RVAL_INVALID_PARAM);
                    }
                } else {
                    mAmbaSettings.put(type, param);
                }
                reply.put("type", type);
                reply.put("param", param);
                return reply;
            case 3: {
                JSONArray all = new JSONArray();
                for (String key : ambaSettingKeys()) {
                    JSONObject one = new JSONObject();
                    one.put(key, ambaSetting(key));
                    all.add(one);
                }
                reply.put("param", all);
                return reply;
            }
            case 4:
                return mCardPresent && formatCard(mCardPassword) ? reply : ambaReply(msgId, RVAL_NO_CARD);
            case 9: {
                List<String> options = mAmbaOptions.get(param);
                if (options == null) {
                    return ambaReply(msgId, RVAL_INVALID_TYPE);
                }
                reply.put("param", param);
                reply.put("options", options);
                return reply;
            }
            case 11:
                reply.put("camera_type", "DC-STANDIN");
                reply.put("firm_ver", "V1.0.0");
                reply.put("firm_date", "2024-01-01");
                reply.put("param_version", "1.0");
                reply.put("serial_num", "000000001");
                reply.put("verify_code", "ABCDEF");
                reply.put("language", mAmbaSettings.get("language"));
                return reply;
            case 12:
                restoreDefaults();
                return reply;
            case 32:
            case 1537:
                closeAllAfterReply();
                return reply;
            case 100:
                if (!mCardPresent) {
                    return ambaReply(msgId, RVAL_NO_CARD);
                }
                reply.put("total_space", mFiles.totalSpaceMB());
                reply.put("free_space", mFiles.freeSpaceMB());
                reply.put("residual_life", "100");
                reply.put("health_status", "normal");
                return reply;
            case 101:
                reply.put("sd_status", mCardLocked ? "locked" : "unlocked");
                return reply;
            case 102:
                mCardLocked = "locked".equalsIgnoreCase(request.getString("sd_status"));
                if ("true".equalsIgnoreCase(request.getString("format"))) {
                    mFiles.format();
                }
                return reply;
            case 103:
                reply.put("sd_passwd", mCardPassword);
                return reply;
            case 104:
                mCardPassword = request.getString("sd_passwd") == null ? "" : request.getString("sd_passwd");
                mCardLocked = true;
                return reply;
            case 105:
                reply.putAll(mAmbaDaylight);
                return reply;
            case 112:
                for (String key : mAmbaDaylight.keySet()) {
                    if (request.containsKey(key)) {
                        mAmbaDaylight.put(key, request.getString(key));
                    }
                }
                return reply;
            case 113:
                reply.put("time_zone", mTimeZone);
                return reply;
            case 114:
                mTimeZone = request.getString("time_zone");
                return reply;
            case 258:
                link.closeAfterReply();
                return reply;
            case 769:
                return takeAmbaPhoto(msgId, reply);
            case 802: {
                JSONObject custom = new JSONObject();
                custom.put("param", request.get("param"));
                mParams.put(2401, custom);
                return reply;
            }
            case 1280:
                reply.put("listing", JSON.parseArray("[{\"path\":\"/NORMAL\",\"type\":\"normal\"},"
                        + "{\"path\":\"/EVENT\",\"type\":\"event\"},{\"path\":\"/PHOTO\",\"type\":\"photo\"}]"));
                return reply;
            case 1288:
                return ambaFileList(msgId, reply, CameraFiles.NORMAL, param);
            case 1289:
                return ambaFileList(msgId, reply, CameraFiles.EVENT, param);
            case 1290:
                return ambaFileList(msgId, reply, CameraFiles.PHOTO, param);
            case 1552:
            case 1554: {
                // the station and access-point settings the new protocol reads with 302 and 304
                JSONObject wifi = new JSONObject(true);
                wifi.put("ssid", request.getString("ssid"));
                wifi.put("passwd", request.getString("passwd"));
                mParams.put(msgId == 1552 ? 302 : 304, wifi);
                if (msgId == 1554) {
                    mActivated = true;
                }
                return reply;
            }
            case 1556:
                reply.put("param", mActivated ? "Activated" : "Nonactivated");
                return reply;
            case 2049: {
                JSONObject platform = new JSONObject(true);
                for (String key : new String[]{"enable", "ip", "port", "id", "type"}) {
                    if (request.containsKey(key)) {
                        platform.put(key, request.get(key));
                    }
                }
                mParams.put(701, platform);
                return reply;
            }
            case 2050: {
                JSONObject platform = mParams.get(701);
                reply.put("enable", "off");
                reply.put("ip", "");
                reply.put("port", 0);
                reply.put("id", "");
                if (platform != null) {
                    reply.putAll(platform);
                }
                return reply;
            }
            case 2304: {
                JSONArray names = request.getJSONArray("list");
                return deleteFiles(msgId, names).getIntValue("rval") == RVAL_OK ? reply : ambaReply(msgId, RVAL_FILE_NOT_EXIST);
            }
            default:
                return ambaReply(msgId, RVAL_NOT_SUPPORTED);
        }
    }

    private List<String> ambaSettingKeys() {
        List<String> keys = new ArrayList<>(mAmbaSettings.keySet());
        keys.add("date_time");
        keys.add("time_zone");
        keys.add("sd_card_status");
        return keys;
    }

    private String ambaSetting(String key) {
        if ("date_time".equals(key)) {
            return dateTime();
        } else if ("time_zone".equals(key)) {
            return mTimeZone;
        } else if ("sd_card_status".equals(key)) {
            return mCardPresent ? "normal" : "no card";
        }
        return mAmbaSettings.get(key);
    }

    private JSONObject ambaFileList(int msgId, JSONObject reply, String folder, String index) {
        if (!mCardPresent) {
            return ambaReply(msgId, RVAL_NO_CARD);
        }
        int from;
        try {
            from = index == null ? 0 : Math.max(0, Integer.parseInt(index));
        } catch (NumberFormatException e) {
            return ambaReply(msgId, RVAL_INVALID_PARAM);
        }
        List<File> files = mFiles.list(folder, clipSeconds());
        JSONArray listing = new JSONArray();
        for (int i = from; i < files.size() && i < from + PAGE_SIZE; i++) {
            JSONObject entry = new JSONObject();
            entry.put("name", files.get(i).getName());
            listing.add(entry);
        }
        reply.put("totalFileNum", files.size());
        reply.put("param", from);
        reply.put("listing", listing);
        return reply;
    }

    private JSONObject takeAmbaPhoto(int msgId, JSONObject reply) {
        JSONObject answer = takePhoto(2507);
        return answer.getIntValue("rval") == RVAL_OK ? reply : ambaReply(msgId, answer.getIntValue("rval"));
    }

    // ---------------------------------------------------------------- notifications and upgrade

    /**
     * Pushes one notification to every session, in the form of its protocol.
     */
    synchronized void pushNotification(final String type, final JSONArray param, final String ambaType, final String ambaParam) {
        if (mFrozen) {
            return;
        }
        if (mAnswering) {
            mAfterReply.add(new Runnable() {
                @Override
                public void run() {
                    pushNotification(type, param, ambaType, ambaParam);
                }
            });
            return;
        }
        for (CameraLink link : mLinks) {
            if (link.isNewProtocol()) {
                JSONObject note = new JSONObject(true);
                note.put("msgId", 601);
                note.put("type", type);
                note.put("param", param.toJSONString());
                link.push(note);
            } else if (link.token() != 0) {
                JSONObject note = new JSONObject(true);
                note.put("msg_id", 7);
                note.put("type", ambaType);
                note.put("param", ambaParam);
                link.push(note);
            }
        }
    }

    /**
     * A firmware file came in through the web server: the camera reports the upgrade done when it
     * is whole, or failed.
     */
    synchronized void upgradeReceived(long received, long announced) {
        boolean whole = received == announced && (mUpgradeLength == 0 || mUpgradeLength == received);
        JSONArray progress = new JSONArray();
        progress.add(JSON.parseObject("{\"status\":100}"));
        pushNotification("upgradeStatus", progress, "upgrade_status", "100");
        JSONArray result = new JSONArray();
        result.add(JSON.parseObject("{\"result\":" + (whole ? 0 : 2) + "}"));
        pushNotification("appUpgrade", result, "app_upgrade", whole ? "success" : "2");
        mUpgradeLength = 0;
    }

    /**
     * Sends the notifications the last answer raised, once its reply is out.
     */
    synchronized void replySent() {
        List<Runnable> pending = new ArrayList<>(mAfterReply);
        mAfterReply.clear();
        for (Runnable push : pending) {
            push.run();
        }
    }

    private void closeAllAfterReply() {
        for (CameraLink link : mLinks) {
            link.closeAfterReply();
        }
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        if (args.length < 1) {
            System.err.println("usage: DashCamera CARD_DIR [COMMAND_PORT [HTTP_PORT]] [--old-firmware]");
            System.exit(2);
        }
        boolean oldFirmware = false;
        List<String> rest = new ArrayList<>();
        for (String arg : args) {
            if ("--old-firmware".equals(arg)) {
                oldFirmware = true;
            } else {
                rest.add(arg);
            }
        }
        DashCamera camera = new DashCamera(new File(rest.get(0)), !oldFirmware);
        camera.start(rest.size() > 1 ? Integer.parseInt(rest.get(1)) : 7878, rest.size() > 2 ? Integer.parseInt(rest.get(2)) : 8080);
        System.out.println("camera on 127.0.0.1:" + camera.getCommandPort() + ", web on 127.0.0.1:" + camera.getHttpPort()
                + ", RTSP on 127.0.0.1:" + camera.getRtspPort()
                + ", card " + camera.mFiles.root() + (oldFirmware ? ", old firmware" : ""));
        Thread.currentThread().join();
    }
}
