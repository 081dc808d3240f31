/*
 * Part of the stand-in for the cloud platforms (see PlatformServer): platform 2, which signs
 * users up and in, keeps their profiles and shared files, binds cameras to them and answers for
 * the cameras (media, GPS, SIM card, messages, a live view it serves over RTSP). Every answer is
 * {success, code, msg, data}; a session it did not hand out gets the not-logged-in code.
 */
package standin.platform;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import standin.camera.RtspServer;
import standin.platform.PlatformServer.Call;
import standin.platform.PlatformServer.Refusal;
import standin.platform.PlatformServer.Route;

final class Platform2 {

    static final String OK = "success";
    static final String NOT_LOGGED_IN = "cms.user.userNotLogin";

    /** SMS code usages, as the app numbers them. */
    private static final int SMS_REGISTER = 1;
    private static final int SMS_PASSWORD_RESET = 2;
    private static final long SMS_CODE_LIFETIME = 5 * 60 * 1000L;
    private static final long SMS_RESEND_INTERVAL = 45 * 1000L;
    /** Password levels are 0 (risky) to 3 (strong); risky ones are refused. */
    private static final int LOWEST_PASSWORD_LEVEL = 1;
    private static final int HIGHEST_PASSWORD_LEVEL = 3;
    private static final int PASSWORD_FAILURES_BEFORE_LOCK = 5;
    private static final int NICKNAME_MAX_LENGTH = 32;
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    private static final class User {
        final String phoneNo;
        String password;
        String token;
        /** The push client id of the phone the user last signed in on. */
        String notifyClientId;
        int failures;
        String nickname;
        String name;
        int sex = 2;
        String idNum;
        String headImageUrl;
        final List<JSONObject> sharedPhotos = new ArrayList<>();
        final List<JSONObject> sharedVideos = new ArrayList<>();
        final List<JSONObject> messages = new ArrayList<>();

        User(String phoneNo, String password) {
            this.phoneNo = phoneNo;
            this.password = password;
            this.nickname = phoneNo;
        }
    }

    private static final class SmsCode {
        final int usage;
        final String code;
        final long sentAt;

        SmsCode(int usage, String code, long sentAt) {
            this.usage = usage;
            this.code = code;
            this.sentAt = sentAt;
        }
    }

    private final PlatformServer mServer;
    private final SecureRandom mRandom = new SecureRandom();
    /** Signs upload tickets; made at random for each run. */
    private final byte[] mUploadKey = new byte[32];
    private final Map<String, User> mUsers = new HashMap<>();
    private final Map<String, User> mSessions = new HashMap<>();
    private final Map<String, SmsCode> mSmsCodes = new HashMap<>();
    private final Map<String, Device> mDevices = new LinkedHashMap<>();
    /** Relays the cameras' live views, on a free port from the first one asked for. */
    private RtspServer mLiveServer;
    /** Upload tickets handed out: key to expiry. */
    private final Map<String, Long> mTickets = new HashMap<>();
    private long mNextId = 1;

    Platform2(PlatformServer server) {
        mServer = server;
        mRandom.nextBytes(mUploadKey);
    }

    void addRoutes(Map<String, Route> routes) {
        routes.put("/app/user/getSMSVerificationCode", this::sendSmsCode);
        routes.put("/app/user/registerUser", this::register);
        routes.put("/app/user/userLogin", this::login);
        routes.put("/app/user/userTokenLogin", this::tokenLogin);
        routes.put("/app/user/logout", this::logout);
        routes.put("/app/user/resetPassword", this::resetPassword);
        routes.put("/app/user/modifyPassword", this::modifyPassword);
        routes.put("/app/user/getLowestLevelOfPassSecurity",
                call -> ok(obj("llopsCode", LOWEST_PASSWORD_LEVEL)));
        routes.put("/app/user/unlockUser", this::unlock);
        routes.put("/app/user/getUserInfo", call -> ok(obj("userInfo", userInfoOf(user(call)))));
        routes.put("/app/user/setUserInfo", this::setUserInfo);
        routes.put("/app/social/getPhotoList", call -> sharedFiles(call, user(call).sharedPhotos));
        routes.put("/app/social/getVideoList", call -> sharedFiles(call, user(call).sharedVideos));
        routes.put("/app/social/addFile", this::addSharedFiles);
        routes.put("/app/social/deleteFile", this::deleteSharedFiles);
        routes.put("/app/car/pictureAnalyse", this::analysePicture);
        routes.put("/app/car/getDefaultCarInfo", this::carInfo);
        routes.put("/app/car/takePhoto", this::carPhoto);
        routes.put("/app/common/getFileUploadInfo", this::uploadTicket);
        routes.put("/app/others/getFileUploadInfo", this::uploadTicket);
        routes.put("/oss", this::upload);
        routes.put("/app/device/getDeviceList", this::deviceList);
        routes.put("/app/device/bindDevice", this::bind);
        routes.put("/app/device/unBindDevice", this::unbind);
        routes.put("/app/device/editDevice", this::rename);
        routes.put("/app/device/getLivePreview", this::livePreview);
        routes.put("/app/device/querySimFlow", this::simFlow);
        routes.put("/app/device/querySimStatus", this::simStatus);
        routes.put("/app/device/getDeviceSignal", this::signal);
        routes.put("/app/device/querySimOrder", this::simOrders);
        routes.put("/app/device/takePhoto", this::takePhoto);
        routes.put("/app/device/getDeviceRealGps", this::lastPosition);
        routes.put("/app/device/getDeviceGps", this::lastPosition);
        routes.put("/app/device/getCameraStatus", this::cameraStatus);
        routes.put("/app/device/getTimeAxis", this::timeAxis);
        routes.put("/app/device/getPhotoList", call -> mediaList(call, true));
        routes.put("/app/device/getVideoList", call -> mediaList(call, false));
        routes.put("/app/device/getDetailImg", this::photoDetail);
        routes.put("/app/device/getVideoUrl", this::videoUrl);
        routes.put("/app/device/getVideoDownloadUrl", this::videoUrl);
        routes.put("/app/device/getVideoDate", this::videoDates);
        routes.put("/app/device/getVideoListByTime", this::videosOfDate);
        routes.put("/app/device/getVideoUrlByTime", this::videoUrlByTime);
        routes.put("/app/device/getVideoThmByTime", this::thumbnailByTime);
        routes.put("/app/device/getVideoGPSByTime", this::trackByTime);
        routes.put("/app/message/getMessageList", this::messages);
    }

    static Map<String, Object> envelope(String code, Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", OK.equals(code));
        answer.put("code", code);
        answer.put("msg", code);
        answer.put("data", data == null ? new JSONObject() : data);
        return answer;
    }

    private static Map<String, Object> ok(Object data) {
        return envelope(OK, data);
    }

    private static JSONObject obj(Object... keysAndValues) {
        JSONObject object = new JSONObject(true);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            object.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return object;
    }

    // Users ------------------------------------------------------------------------------------

    /**
     * A user who registered before, from another phone: the password as the app sends it, a
     * SHA-256 digest in hex.
     */
    void user(String phoneNo, String passwordDigest) {
        mUsers.put(phoneNo, new User(phoneNo, passwordDigest));
    }

    void headImage(String phoneNo, String url) {
        mUsers.get(phoneNo).headImageUrl = url;
    }

    String smsCodeSentTo(String phoneNo) {
        SmsCode sms = mSmsCodes.get(phoneNo);
        return sms == null ? null : sms.code;
    }

    private User user(Call call) throws Refusal {
        User user = mSessions.get(call.param("sessionId"));
        if (user == null) {
            throw new Refusal(NOT_LOGGED_IN);
        }
        return user;
    }

    private static String phoneNo(Call call) throws Refusal {
        String phoneNo = call.required("phoneNo", "system.phoneNo.isBlank");
        if (!phoneNo.matches("1\\d{10}")) {
            throw new Refusal("system.phoneNo.formatError");
        }
        return phoneNo;
    }

    private User registered(String phoneNo) throws Refusal {
        User user = mUsers.get(phoneNo);
        if (user == null) {
            throw new Refusal("userInfo.phoneNoNotRegister");
        }
        return user;
    }

    private Object sendSmsCode(Call call) throws Refusal {
        String phoneNo = phoneNo(call);
        String type = call.required("type", "system.user.veryCodeTypeIsNull");
        int usage;
        try {
            usage = Integer.parseInt(type);
        } catch (NumberFormatException e) {
            usage = 0;
        }
        if (usage != SMS_REGISTER && usage != SMS_PASSWORD_RESET) {
            throw new Refusal("system.user.veryCodeTypeError");
        }
        if (usage == SMS_REGISTER && mUsers.containsKey(phoneNo)) {
            throw new Refusal("userInfo.phoneNoIsRegistered");
        }
        if (usage == SMS_PASSWORD_RESET) {
            registered(phoneNo);
        }
        SmsCode previous = mSmsCodes.get(phoneNo);
        long now = System.currentTimeMillis();
        if (previous != null && previous.usage == usage && now - previous.sentAt < SMS_RESEND_INTERVAL) {
            throw new Refusal("system.sms.sendSmsTimeNotReached");
        }
        // No text message is sent in this stub: the six-digit code is only kept in mSmsCodes,
        // where smsCodeSentTo reads it back, whereas a real SMS verification service delivers the
        // code to the phone.
        mSmsCodes.put(phoneNo, new SmsCode(usage, String.format(Locale.ROOT, "%06d", mRandom.nextInt(1000000)), now));
        return ok(null);
    }

    /**
     * Checks the SMS code sent to the phone for the usage and uses it up.
     */
    private void useSmsCode(String phoneNo, int usage, Call call) throws Refusal {
        String given = call.required("smsVerificationCode", "cms.user.veryCodeIsBlank");
        SmsCode sms = mSmsCodes.get(phoneNo);
        if (sms == null || sms.usage != usage || !sms.code.equals(given)) {
            throw new Refusal("cms.user.veryCodeIsError");
        }
        if (System.currentTimeMillis() - sms.sentAt > SMS_CODE_LIFETIME) {
            throw new Refusal("cms.user.veryCodeIsTimeout");
        }
        mSmsCodes.remove(phoneNo);
    }

    private static void checkPasswordLevel(Call call) throws Refusal {
        String level = call.required("lopsCode", "system.login.lopsCodeIsNull");
        int value;
        try {
            value = Integer.parseInt(level);
        } catch (NumberFormatException e) {
            throw new Refusal("system.login.lopsCodeError");
        }
        if (value < 0 || value > HIGHEST_PASSWORD_LEVEL) {
            throw new Refusal("system.login.lopsCodeError");
        }
        if (value < LOWEST_PASSWORD_LEVEL) {
            throw new Refusal("system.login.passwordIsNotStrength");
        }
    }

    private Object register(Call call) throws Refusal {
        String phoneNo = phoneNo(call);
        if (mUsers.containsKey(phoneNo)) {
            throw new Refusal("userInfo.phoneNoIsRegistered");
        }
        String password = call.required("password", "system.login.passwordIsBlank");
        checkPasswordLevel(call);
        useSmsCode(phoneNo, SMS_REGISTER, call);
        mUsers.put(phoneNo, new User(phoneNo, password));
        return ok(null);
    }

    private Object login(Call call) throws Refusal {
        User user = registered(phoneNo(call));
        String password = call.required("password", "system.login.passwordIsBlank");
        checkClient(call);
        if (user.failures >= PASSWORD_FAILURES_BEFORE_LOCK) {
            throw new Refusal("userInfo.userIslocked");
        }
        if (!user.password.equals(password)) {
            user.failures++;
            throw new Refusal("userInfo.userNameOrPasswordIsError");
        }
        user.failures = 0;
        user.token = newSecret();
        user.notifyClientId = call.param("notifyClientId");
        return ok(obj("sessionId", newSession(user), "autoLoginToken", user.token));
    }

    private Object tokenLogin(Call call) throws Refusal {
        User user = registered(phoneNo(call));
        String token = call.required("autoLoginToken", "system.login.autoLoginTokenIsBlank");
        checkClient(call);
        if (!token.equals(user.token)) {
            throw new Refusal("system.login.autoLoginTokenIsError");
        }
        user.notifyClientId = call.param("notifyClientId");
        return ok(obj("sessionId", newSession(user)));
    }

    private static void checkClient(Call call) throws Refusal {
        String clientType = call.required("clientType", "system.login.clientTypeIsNull");
        if (!"1".equals(clientType)) {
            throw new Refusal("system.login.clientTypeNotExist");
        }
        call.required("appServerIp", "system.login.appServerIpIsBlank");
    }

    private String newSession(User user) {
        String sessionId = newSecret();
        mSessions.put(sessionId, user);
        return sessionId;
    }

    private String newSecret() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private Object logout(Call call) throws Refusal {
        user(call);
        mSessions.remove(call.param("sessionId"));
        return ok(null);
    }

    /**
     * Ends every session and the sign-in token of the user, as a changed password does.
     */
    private void signOut(User user) {
        mSessions.values().removeIf(u -> u == user);
        user.token = null;
    }

    boolean signedIn(String phoneNo) {
        return mSessions.containsValue(mUsers.get(phoneNo));
    }

    String notifyClientIdOf(String phoneNo) {
        User user = mUsers.get(phoneNo);
        return user == null ? null : user.notifyClientId;
    }

    void endSessions(String phoneNo) {
        User user = mUsers.get(phoneNo);
        mSessions.values().removeIf(u -> u == user);
    }

    private Object resetPassword(Call call) throws Refusal {
        String phoneNo = phoneNo(call);
        User user = registered(phoneNo);
        String password = call.required("password", "system.login.passwordIsBlank");
        checkPasswordLevel(call);
        useSmsCode(phoneNo, SMS_PASSWORD_RESET, call);
        user.password = password;
        user.failures = 0;
        signOut(user);
        return ok(null);
    }

    private Object modifyPassword(Call call) throws Refusal {
        User user = user(call);
        String oldPassword = call.required("oldPassword", "system.login.passwordIsBlank");
        String newPassword = call.required("newPassword", "system.login.passwordIsBlank");
        checkPasswordLevel(call);
        if (!user.password.equals(oldPassword)) {
            throw new Refusal("userInfo.passwordIsError");
        }
        user.password = newPassword;
        String sessionId = call.param("sessionId");
        signOut(user);
        mSessions.put(sessionId, user);
        return ok(null);
    }

    /**
     * Lifts the lock that too many wrong passwords put on a user, with a password-reset SMS code.
     */
    private Object unlock(Call call) throws Refusal {
        String phoneNo = phoneNo(call);
        User user = registered(phoneNo);
        if (user.failures < PASSWORD_FAILURES_BEFORE_LOCK) {
            throw new Refusal("userInfo.userIsNotlocked");
        }
        useSmsCode(phoneNo, SMS_PASSWORD_RESET, call);
        user.failures = 0;
        return ok(null);
    }

    private static JSONObject userInfoOf(User user) {
        return obj("headImageUrl", user.headImageUrl, "nickname", user.nickname, "phoneNo", user.phoneNo,
                "name", user.name, "sex", user.sex, "idNum", user.idNum);
    }

    private Object setUserInfo(Call call) throws Refusal {
        User user = user(call);
        JSONObject info;
        try {
            info = JSON.parseObject(call.param("userInfo"));
        } catch (RuntimeException e) {
            info = null;
        }
        if (info == null) {
            throw new Refusal("userInfo.userNotExist");
        }
        String nickname = info.getString("nickname");
        if (nickname == null || nickname.trim().isEmpty()) {
            throw new Refusal("userInfo.nicknameIsBlank");
        }
        if (nickname.length() > NICKNAME_MAX_LENGTH) {
            throw new Refusal("userInfo.nicknameLengthError");
        }
        for (User other : mUsers.values()) {
            if (other != user && nickname.equals(other.nickname)) {
                throw new Refusal("userInfo.nicknameExist");
            }
        }
        Integer sex = info.getInteger("sex");
        if (sex == null || sex < 0 || sex > 2) {
            throw new Refusal("userInfo.sexError");
        }
        String idNum = info.getString("idNum");
        if (idNum != null && !idNum.matches("\\d{17}[\\dXx]")) {
            throw new Refusal("userInfo.idNumFormat");
        }
        user.nickname = nickname;
        user.sex = sex;
        user.idNum = idNum;
        user.name = info.getString("name");
        user.headImageUrl = info.getString("headImageUrl");
        return ok(obj("userInfo", userInfoOf(user)));
    }

    // Shared files -----------------------------------------------------------------------------

    private Object sharedFiles(Call call, List<JSONObject> files) throws Refusal {
        int pageSize = page(call.param("pageSize"), "system.page.pageSizeIsNull", "system.page.pageSizeError");
        long lastId = page(call.param("lastId"), "system.page.lastIdIsNull", "system.lastIdError");
        String start = call.param("startTime");
        String end = call.param("endTime");
        List<JSONObject> matching = new ArrayList<>();
        for (int i = files.size() - 1; i >= 0; i--) {
            JSONObject file = files.get(i);
            long time = file.getLongValue("time");
            if ((start == null || time >= Long.parseLong(start)) && (end == null || time <= Long.parseLong(end))) {
                matching.add(file);
            }
        }
        JSONArray list = new JSONArray();
        for (JSONObject file : matching) {
            if (list.size() < pageSize && (lastId == 0 || file.getLongValue("id") < lastId)) {
                list.add(file);
            }
        }
        JSONObject data = obj("list", list, "total", matching.size());
        if (!list.isEmpty()) {
            data.put("lastId", ((JSONObject) list.get(list.size() - 1)).getLongValue("id"));
        }
        return ok(data);
    }

    private static int page(String value, String codeIfNull, String codeIfWrong) throws Refusal {
        if (value == null) {
            throw new Refusal(codeIfNull);
        }
        try {
            int number = Integer.parseInt(value);
            if (number < 0) {
                throw new Refusal(codeIfWrong);
            }
            return number;
        } catch (NumberFormatException e) {
            throw new Refusal(codeIfWrong);
        }
    }

    private Object addSharedFiles(Call call) throws Refusal {
        User user = user(call);
        List<JSONObject> photos = sharedFilesIn(call.param("photoList"));
        List<JSONObject> videos = sharedFilesIn(call.param("videoList"));
        user.sharedPhotos.addAll(photos);
        user.sharedVideos.addAll(videos);
        return ok(null);
    }

    private List<JSONObject> sharedFilesIn(String json) throws Refusal {
        List<JSONObject> files = new ArrayList<>();
        JSONArray array = json == null ? null : JSON.parseArray(json);
        if (array == null) {
            return files;
        }
        long now = System.currentTimeMillis();
        for (int i = 0; i < array.size(); i++) {
            JSONObject file = array.getJSONObject(i);
            if (file.getString("name") == null || file.getString("name").isEmpty()) {
                throw new Refusal("file.nameIsBlank");
            }
            if (file.getString("originalName") == null || file.getString("originalName").isEmpty()) {
                throw new Refusal("file.originalNameIsBlank");
            }
            if (file.getLong("size") == null) {
                throw new Refusal("file.sizeIsNull");
            }
            if (file.getString("sourceUrl") == null) {
                throw new Refusal("file.sourceUrlIsNull");
            }
            JSONObject kept = new JSONObject(true);
            kept.putAll(file);
            kept.remove("thmName");
            kept.put("id", mNextId++);
            kept.put("time", now);
            files.add(kept);
        }
        return files;
    }

    private Object deleteSharedFiles(Call call) throws Refusal {
        User user = user(call);
        removeById(user.sharedPhotos, call.param("photoIdList"));
        removeById(user.sharedVideos, call.param("videoIdList"));
        return ok(null);
    }

    private static void removeById(List<JSONObject> files, String idList) {
        JSONArray ids = idList == null ? null : JSON.parseArray(idList);
        if (ids == null) {
            return;
        }
        Set<Long> wanted = new LinkedHashSet<>(ids.toJavaList(Long.class));
        files.removeIf(file -> wanted.contains(file.getLong("id")));
    }

    /**
     * The platform holds no analysis engine here: a picture it holds comes back with every
     * property unknown.
     */
    private Object analysePicture(Call call) throws Refusal {
        user(call);
        JSONObject picture = call.param("picture") == null ? null : JSON.parseObject(call.param("picture"));
        String url = picture == null ? null : picture.getString("sourceUrl");
        if (url == null || url.isEmpty()) {
            throw new Refusal("analysis.pictureUrlIsBlank");
        }
        if (mServer.fileAt(url) == null) {
            throw new Refusal("analysis.pictureAnalyseFail");
        }
        return ok(obj("objectColor", "unknown", "vehicleType", "unknown", "dangmark", "unknown",
                "envprosign", "unknown", "pdvs", "unknown", "pilotSafebelt", "unknown",
                "pilotSunvisor", "unknown", "uphone", "unknown"));
    }

    // The user's car is the first camera bound to them.

    private Device car(User user) throws Refusal {
        for (Device device : mDevices.values()) {
            if (user.phoneNo.equals(device.owner)) {
                return device;
            }
        }
        throw new Refusal("userInfo.carNotBind");
    }

    private Object carInfo(Call call) throws Refusal {
        Device car = car(user(call));
        return ok(obj("carId", car.id, "vin", car.code, "plateNum", "", "carModel", car.model));
    }

    private Object carPhoto(Call call) throws Refusal {
        User user = user(call);
        String carId = call.required("carId", "carInfo.carIdIsNull");
        Device car = car(user);
        if (!String.valueOf(car.id).equals(carId)) {
            throw new Refusal("carInfo.deviceNotBind");
        }
        if (!car.online) {
            throw new Refusal("device.notOnline");
        }
        Device.Media photo = snapshot(car, 1);
        return ok(obj("sourceUrl", photo.url));
    }

    // Uploads ----------------------------------------------------------------------------------

    /**
     * Hands out where and under which key a file may be uploaded, with a signed policy.
     */
    private Object uploadTicket(Call call) throws Refusal {
        String type = call.required("businessType", "device.paramIsBlank");
        if (!"1".equals(type)) {
            throw new Refusal("device.paramError");
        }
        String key = "avatar/" + newSecret();
        long expiry = System.currentTimeMillis() + 30 * 60 * 1000L;
        mTickets.put(key, expiry);
        String policy = Base64.getEncoder().encodeToString(
                obj("key", key, "expiration", expiry).toJSONString().getBytes(StandardCharsets.UTF_8));
        return ok(obj("fileName", key, "host", mServer.url() + "/oss",
                "paramsMap", obj("OSSAccessKeyId", "platform", "policy", policy, "Signature", sign(policy))));
    }

    private String sign(String policy) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(mUploadKey, "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(policy.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Takes a file under a ticket's key; it is then served at the upload host + "/" + key.
     */
    private Object upload(Call call) throws Refusal {
        String key = call.required("key", "file.nameIsBlank");
        String policy = call.required("policy", "device.paramIsBlank");
        Long expiry = mTickets.get(key);
        PlatformServer.Part file = call.files.get("file");
        if (expiry == null || expiry < System.currentTimeMillis() || !sign(policy).equals(call.param("Signature"))
                || !key.equals(JSON.parseObject(new String(Base64.getDecoder().decode(policy),
                StandardCharsets.UTF_8)).getString("key"))) {
            throw new Refusal("device.verificationCodeError");
        }
        if (file == null) {
            throw new Refusal("file.sourceUrlIsNull");
        }
        mTickets.remove(key);
        mServer.storeAt("oss/" + key, file.contentType, file.data);
        return ok(null);
    }

    // Cameras ----------------------------------------------------------------------------------

    Device device(String code, String model, String verificationCode) {
        Device device = mDevices.get(code);
        if (device == null) {
            device = new Device(mServer, this, mNextId++, code, model, verificationCode);
            mDevices.put(code, device);
        }
        return device;
    }

    void messageFromDevice(Device device, int type, String title, String text) {
        User owner = device.owner == null ? null : mUsers.get(device.owner);
        if (owner != null) {
            owner.messages.add(obj("messageId", mNextId++, "messageType", type, "title", title,
                    "messages", text, "createTime", System.currentTimeMillis(), "readStatus", 0));
        }
    }

    /**
     * The camera of the call's deviceCode, which must be bound to the signed-in user.
     */
    private Device ownDevice(Call call) throws Refusal {
        User user = user(call);
        String code = call.required("deviceCode", "device.paramIsBlank");
        Device device = mDevices.get(code);
        if (device == null || !user.phoneNo.equals(device.owner)) {
            throw new Refusal("device.notExist");
        }
        return device;
    }

    private Device onlineDevice(Call call) throws Refusal {
        Device device = ownDevice(call);
        if (!device.online) {
            throw new Refusal("device.notOnline");
        }
        return device;
    }

    private Object deviceList(Call call) throws Refusal {
        User user = user(call);
        int pageSize = page(call.param("pageSize"), "system.page.pageSizeIsNull", "system.page.pageSizeError");
        long lastId = page(call.param("lastId"), "system.page.lastIdIsNull", "system.lastIdError");
        JSONArray list = new JSONArray();
        int total = 0;
        for (Device device : mDevices.values()) {
            if (user.phoneNo.equals(device.owner)) {
                total++;
                if (device.id > lastId && list.size() < pageSize) {
                    list.add(obj("deviceCode", device.code, "deviceName", device.name,
                            "deviceModel", device.model, "onlineState", device.online ? 1 : 0));
                }
            }
        }
        return ok(obj("total", total, "list", list));
    }

    private Object bind(Call call) throws Refusal {
        User user = user(call);
        String code = call.required("deviceCode", "device.paramIsBlank");
        String verificationCode = call.required("verificationCode", "device.paramIsBlank");
        Device device = mDevices.get(code);
        if (device == null) {
            throw new Refusal("device.notExist");
        }
        if (!device.verificationCode.equalsIgnoreCase(verificationCode)) {
            throw new Refusal("device.verificationCodeError");
        }
        if (device.owner != null) {
            throw new Refusal("device.alreadyBind");
        }
        String name = call.param("deviceName");
        device.owner = user.phoneNo;
        device.name = name == null || name.trim().isEmpty() ? device.model : name;
        return ok(null);
    }

    private Object unbind(Call call) throws Refusal {
        Device device = ownDevice(call);
        device.owner = null;
        device.name = device.model;
        return ok(null);
    }

    private Object rename(Call call) throws Refusal {
        Device device = ownDevice(call);
        device.name = call.required("deviceName", "device.paramIsBlank");
        return ok(null);
    }

    private Object livePreview(Call call) throws Refusal {
        Device device = onlineDevice(call);
        JSONObject params = call.subParams();
        int channelNo = params.getIntValue("channelNo");
        if (channelNo < 1) {
            throw new Refusal("device.paramError");
        }
        if (mLiveServer == null) {
            RtspServer live = new RtspServer();
            try {
                live.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            mLiveServer = live;
        }
        return ok(obj("url", mLiveServer.url("/live/" + device.code + "/" + channelNo + "/"
                + params.getIntValue("streamType"))));
    }

    private Device simDevice(Call call) throws Refusal {
        Device device = ownDevice(call);
        if (device.iccid == null) {
            throw new Refusal("device.paramError");
        }
        return device;
    }

    private Object simFlow(Call call) throws Refusal {
        Device device = simDevice(call);
        long extra = 0;
        for (Device.SimOrder order : device.simOrders) {
            extra += order.packageMb;
        }
        return ok(obj("use_flow", String.valueOf(device.usedMb), "free_flow", String.valueOf(device.planRemainingMb()),
                "reservation_total_flow", String.valueOf(device.planMb), "add_package_flows", String.valueOf(extra)));
    }

    private Object simStatus(Call call) throws Refusal {
        Device device = simDevice(call);
        // 1 in service, 6 out of data.
        return ok(obj("cardStatus", device.planRemainingMb() > 0 ? 1 : 6, "iccid", device.iccid,
                "servCreateDate", format("yyyyMMdd", device.simOpenedAt), "sim", device.simNumber));
    }

    private Object signal(Call call) throws Refusal {
        Device device = simDevice(call);
        int level = device.online ? device.signalLevel : 0;
        // Level 0..5 spread over -113..-51 dBm, on 4G.
        return ok(obj("signalLevel", level, "signalStrength", -113 + level * 12, "signalSystem", 4));
    }

    private Object simOrders(Call call) throws Refusal {
        Device device = simDevice(call);
        JSONArray list = new JSONArray();
        for (int i = device.simOrders.size() - 1; i >= 0; i--) {
            Device.SimOrder order = device.simOrders.get(i);
            String time = format(DATE_TIME, order.time);
            list.add(obj("cOMMODITYNAME", order.commodity, "cOMMODITYDETAIL", order.detail,
                    "aMOUNT", order.amount, "sALEPRICE", order.amount, "mOBILE", device.simNumber,
                    "cREATE_DATE", time, "pAY_DATE", time, "pAY_TYPE", "online",
                    "pAY_STATUS", 1, "rECHARGE_STATUS", 1, "rETURN_MSG", ""));
        }
        return ok(obj("list", list));
    }

    private Object takePhoto(Call call) throws Refusal {
        Device device = onlineDevice(call);
        JSONObject params = call.subParams();
        int channelNo = Math.max(1, params.getIntValue("channelNo"));
        int count = Math.max(1, params.getIntValue("frequency"));
        JSONArray list = new JSONArray();
        for (int i = 0; i < count; i++) {
            Device.Media photo = snapshot(device, channelNo);
            list.add(obj("name", photo.name, "size", String.valueOf(photo.size),
                    "time", format(DATE_TIME, photo.start), "url", photo.url));
        }
        return ok(obj("list", list));
    }

    /**
     * The camera takes a photo on command. It has no lens here, so the picture is a plain frame
     * tinted by the channel.
     */
    private Device.Media snapshot(Device device, int channelNo) {
        BufferedImage image = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((channelNo * 0.17f) % 1f, 0.5f, 0.8f);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", jpeg);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        device.addPhoto(channelNo, System.currentTimeMillis(), jpeg.toByteArray());
        return device.photos.get(device.photos.size() - 1);
    }

    private Object lastPosition(Call call) throws Refusal {
        Device device = ownDevice(call);
        if (device.track.isEmpty()) {
            throw new Refusal("device.noGps");
        }
        Device.GpsPoint point = device.track.get(device.track.size() - 1);
        return ok(obj("latitude", point.latitude, "longitude", point.longitude, "gpsValid", point.valid ? 1 : 0));
    }

    private Object cameraStatus(Call call) throws Refusal {
        Device device = ownDevice(call);
        int channels = 1;
        for (Device.Media media : device.photos) {
            channels = Math.max(channels, media.channelNo);
        }
        for (Device.Media media : device.videos) {
            channels = Math.max(channels, media.channelNo);
        }
        JSONArray list = new JSONArray();
        for (int channel = 1; channel <= channels; channel++) {
            int recording = device.online && device.recording ? 1 : 0;
            list.add(obj("chanNo", channel, "connStat", device.online ? 1 : 0, "recStatus", recording,
                    "subRecStatus", recording));
        }
        return ok(obj("list", list));
    }

    /**
     * Whether the camera records a continuous time axis, which it does once it holds videos.
     */
    private Object timeAxis(Call call) throws Refusal {
        Device device = ownDevice(call);
        Map<String, Object> answer = ok(null);
        answer.put("timeAxis", device.videos.isEmpty() ? 0 : 1);
        return answer;
    }

    private Object mediaList(Call call, boolean photos) throws Refusal {
        Device device = ownDevice(call);
        JSONObject params = call.subParams();
        int channelNo = params.getIntValue("channelNo");
        int fileType = params.getIntValue("fileType");
        long start = parseTime(params.getString("startTime"), Long.MIN_VALUE);
        long end = parseTime(params.getString("endTime"), Long.MAX_VALUE);
        int startIndex = Math.max(0, params.getIntValue("startIndex"));
        int pageNum = params.getIntValue("pageNum");
        List<Device.Media> matching = new ArrayList<>();
        List<Device.Media> all = photos ? device.photos : device.videos;
        for (int i = all.size() - 1; i >= 0; i--) {
            Device.Media media = all.get(i);
            if ((channelNo <= 0 || media.channelNo == channelNo)
                    && (fileType == 255 || fileType == 0 || media.fileType == fileType)
                    && media.start >= start && media.start <= end) {
                matching.add(media);
            }
        }
        JSONArray list = new JSONArray();
        for (int i = startIndex; i < matching.size() && list.size() < pageNum; i++) {
            Device.Media media = matching.get(i);
            JSONObject item = obj("name", media.name, "size", media.size, "thmUrl", media.thumbnailUrl);
            if (photos) {
                item.put("time", format(DATE_TIME, media.start));
            } else {
                item.put("startTime", format(DATE_TIME, media.start));
                item.put("endTime", format(DATE_TIME, media.end));
            }
            list.add(item);
        }
        return ok(obj("total", matching.size(), "list", list));
    }

    private static Device.Media named(List<Device.Media> all, String name) throws Refusal {
        for (Device.Media media : all) {
            if (media.name.equals(name)) {
                return media;
            }
        }
        throw new Refusal("device.paramError");
    }

    private Object photoDetail(Call call) throws Refusal {
        Device device = ownDevice(call);
        Device.Media photo = named(device.photos, call.subParams().getString("fileName"));
        return ok(obj("name", photo.name, "size", String.valueOf(photo.size),
                "time", format(DATE_TIME, photo.start), "url", photo.url));
    }

    private Object videoUrl(Call call) throws Refusal {
        Device device = ownDevice(call);
        return ok(obj("url", named(device.videos, call.subParams().getString("name")).url));
    }

    private List<Device.Media> videosOfChannel(Device device, JSONObject params) {
        int channelNo = params.getIntValue("channelNo");
        List<Device.Media> videos = new ArrayList<>();
        for (Device.Media video : device.videos) {
            if (channelNo <= 0 || video.channelNo == channelNo) {
                videos.add(video);
            }
        }
        videos.sort((a, b) -> Long.compare(a.start, b.start));
        return videos;
    }

    private Object videoDates(Call call) throws Refusal {
        Device device = ownDevice(call);
        Set<String> dates = new LinkedHashSet<>();
        for (Device.Media video : videosOfChannel(device, call.subParams())) {
            dates.add(format("yyyy-MM-dd", video.start));
        }
        JSONArray list = new JSONArray();
        for (String date : dates) {
            list.add(obj("date", date));
        }
        return ok(obj("total", list.size(), "list", list));
    }

    private Object videosOfDate(Call call) throws Refusal {
        Device device = ownDevice(call);
        JSONObject params = call.subParams();
        long dayStart = parseTime(params.getString("date") + " 00:00:00", -1);
        if (dayStart < 0) {
            throw new Refusal("device.paramError");
        }
        long dayEnd = dayStart + 24 * 60 * 60 * 1000L;
        JSONArray list = new JSONArray();
        for (Device.Media video : videosOfChannel(device, params)) {
            if (video.end >= dayStart && video.start < dayEnd) {
                list.add(obj("startTime", format(DATE_TIME, video.start), "endTime", format(DATE_TIME, video.end),
                        "duration", (int) ((video.end - video.start) / 1000), "fileType", video.fileType));
            }
        }
        return ok(obj("total", list.size(), "list", list));
    }

    /**
     * The recording that covers the given moment, or the first one after it that starts before
     * the end.
     */
    private Device.Media videoAt(Call call, JSONObject params, boolean needEnd) throws Refusal {
        Device device = ownDevice(call);
        long start = parseTime(params.getString("startTime"), -1);
        long end = needEnd ? parseTime(params.getString("endTime"), -1) : start;
        if (start < 0 || end < start) {
            throw new Refusal("device.paramError");
        }
        for (Device.Media video : videosOfChannel(device, params)) {
            if (video.end >= start && video.start <= end) {
                return video;
            }
        }
        throw new Refusal("device.paramError");
    }

    private Object videoUrlByTime(Call call) throws Refusal {
        Device.Media video = videoAt(call, call.subParams(), true);
        return ok(obj("url", video.url, "size", video.size));
    }

    private Object thumbnailByTime(Call call) throws Refusal {
        Device.Media video = videoAt(call, call.subParams(), false);
        if (video.thumbnailUrl == null) {
            throw new Refusal("device.paramError");
        }
        return ok(obj("url", video.thumbnailUrl));
    }

    private Object trackByTime(Call call) throws Refusal {
        Device device = ownDevice(call);
        JSONObject params = call.subParams();
        long start = parseTime(params.getString("startTime"), -1);
        long end = parseTime(params.getString("endTime"), -1);
        if (start < 0 || end < start) {
            throw new Refusal("device.paramError");
        }
        JSONArray list = new JSONArray();
        for (Device.GpsPoint point : device.track) {
            if (point.time >= start && point.time <= end) {
                list.add(obj("latitude", point.latitude, "longitude", point.longitude, "gpsValid", point.valid ? 1 : 0));
            }
        }
        return ok(obj("total", list.size(), "list", list));
    }

    // Messages ---------------------------------------------------------------------------------

    private Object messages(Call call) throws Refusal {
        User user = user(call);
        String type = call.required("messageType", "message.messageTypeIsNull");
        int messageType;
        try {
            messageType = Integer.parseInt(type);
        } catch (NumberFormatException e) {
            throw new Refusal("message.messageTypeError");
        }
        int pageSize = page(call.param("pageSize"), "system.page.pageSizeIsNull", "system.page.pageSizeError");
        long lastId = page(call.param("lastId"), "system.page.lastIdIsNull", "system.lastIdError");
        JSONArray list = new JSONArray();
        int total = 0;
        long newLastId = lastId;
        for (int i = user.messages.size() - 1; i >= 0; i--) {
            JSONObject message = user.messages.get(i);
            if (message.getIntValue("messageType") != messageType) {
                continue;
            }
            total++;
            if (list.size() < pageSize && (lastId == 0 || message.getLongValue("messageId") < lastId)) {
                list.add(message.clone());
                newLastId = message.getLongValue("messageId");
                // Listed once, a message counts as read.
                message.put("readStatus", 1);
            }
        }
        return ok(obj("total", total, "lastId", newLastId, "list", list));
    }

    // Times ------------------------------------------------------------------------------------

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.ROOT).format(new Date(time));
    }

    private static long parseTime(String text, long fallback) {
        if (text == null) {
            return fallback;
        }
        try {
            return new SimpleDateFormat(DATE_TIME, Locale.ROOT).parse(text).getTime();
        } catch (ParseException e) {
            return fallback;
        }
    }

}
