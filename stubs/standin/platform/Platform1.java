/*
 * Part of the stand-in for the cloud platforms (see PlatformServer): platform 1, which publishes
 * app and camera firmware releases, keeps which cameras each phone uses, takes feedback and the
 * pictures and videos attached to it. Its ".go" answers are {"result": {code, msg, data}}, "200"
 * meaning done.
 */
package standin.platform;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.platform.PlatformServer.Call;
import standin.platform.PlatformServer.Part;
import standin.platform.PlatformServer.Refusal;
import standin.platform.PlatformServer.Route;

final class Platform1 {

    static final String OK = "200";
    private static final String LATEST_VERSION = "120001";
    private static final String NEWER_THAN_LATEST = "120002";
    private static final String NO_VERSION = "120014";

    private static final class Release {
        final String version;
        final String url;
        final String md5;
        final String updateInfo;
        final boolean force;
        final long time;

        Release(String version, String url, String md5, String updateInfo, boolean force, long time) {
            this.version = version;
            this.url = url;
            this.md5 = md5;
            this.updateInfo = updateInfo;
            this.force = force;
            this.time = time;
        }
    }

    private final PlatformServer mServer;
    /** Releases by "deviceType/model", oldest first. */
    private final Map<String, List<Release>> mReleases = new HashMap<>();
    /** The cameras each phone reported, by phone id then camera serial number. */
    private final Map<String, Map<String, JSONObject>> mPhoneDevices = new HashMap<>();
    private final List<JSONObject> mFeedback = new ArrayList<>();

    Platform1(PlatformServer server) {
        mServer = server;
    }

    void addRoutes(Map<String, Route> routes) {
        routes.put("/app/firmware/updateFirmware.go", this::latestRelease);
        routes.put("/app/device/uploadDeviceInfo.go", this::uploadDevices);
        routes.put("/app/device/addDevice.go", this::addDevice);
        routes.put("/app/device/deleteDevice.go", this::deleteDevice);
        routes.put("/app/feedback/report.go", this::report);
        routes.put("/service/media/upload", this::uploadPicture);
        routes.put("/fms/fileUpload", this::uploadVideo);
    }

    static Map<String, Object> envelope(String code, Object data) {
        JSONObject result = new JSONObject(true);
        result.put("code", code);
        result.put("msg", code);
        result.put("data", data);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("result", result);
        return answer;
    }

    void release(int deviceType, String model, String version, byte[] file, String updateInfo, boolean force) {
        String url = mServer.store(model + "_" + version + ".bin", "application/octet-stream", file);
        String md5;
        try {
            md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(file)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        String key = deviceType + "/" + model;
        if (!mReleases.containsKey(key)) {
            mReleases.put(key, new ArrayList<Release>());
        }
        mReleases.get(key).add(new Release(version, url, md5, updateInfo, force, System.currentTimeMillis()));
    }

    private Object latestRelease(Call call) throws Refusal {
        String version = call.required("version", "firmware.versionIsBlank");
        if (!version.matches("[vV]?\\d+(\\.\\d+)*.*")) {
            throw new Refusal("firmware.versionFormatError");
        }
        String deviceType = call.required("deviceType", "firmware.deviceTypeIsBlank");
        if (!"1".equals(deviceType) && !"5".equals(deviceType)) {
            throw new Refusal("firmware.deviceTypeError");
        }
        String model = call.required("model", "firmware.deviceModelIsBlank");
        List<Release> releases = mReleases.get(deviceType + "/" + model);
        if (releases == null || releases.isEmpty()) {
            return envelope(NO_VERSION, null);
        }
        Release latest = releases.get(releases.size() - 1);
        int order = compareVersions(version, latest.version);
        if (order == 0) {
            return envelope(LATEST_VERSION, null);
        }
        if (order > 0) {
            return envelope(NEWER_THAN_LATEST, null);
        }
        // A forced update names the newest forced release: older apps must at least reach it.
        String forceVersion = null;
        for (Release release : releases) {
            if (release.force) {
                forceVersion = release.version;
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("deviceModel", model);
        data.put("version", latest.version);
        data.put("resourceUrl", latest.url);
        data.put("md5Code", latest.md5);
        data.put("updateInfo", latest.updateInfo);
        // Epoch milliseconds in a string, the form the upgrade screen reads.
        data.put("updateTime", String.valueOf(latest.time));
        data.put("isForceUpdate", forceVersion == null ? 0 : 1);
        data.put("forceUpdateVersion", forceVersion);
        return envelope(OK, data);
    }

    /**
     * Compares dotted versions number by number ("V1.2.10" after "V1.2.9").
     */
    static int compareVersions(String a, String b) {
        String[] left = a.replaceAll("[^\\d.]", "").split("\\.");
        String[] right = b.replaceAll("[^\\d.]", "").split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            long x = i < left.length && !left[i].isEmpty() ? Long.parseLong(left[i]) : 0;
            long y = i < right.length && !right[i].isEmpty() ? Long.parseLong(right[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    Set<String> camerasOf(String phoneId) {
        Map<String, JSONObject> devices = mPhoneDevices.get(phoneId);
        return devices == null ? new HashSet<String>() : new HashSet<>(devices.keySet());
    }

    private Map<String, JSONObject> devicesOf(Call call) throws Refusal {
        String phoneId = call.required("phoneId", "device.paramIsBlank");
        Map<String, JSONObject> devices = mPhoneDevices.get(phoneId);
        if (devices == null) {
            devices = new LinkedHashMap<>();
            mPhoneDevices.put(phoneId, devices);
        }
        return devices;
    }

    private Object uploadDevices(Call call) throws Refusal {
        Map<String, JSONObject> devices = devicesOf(call);
        JSONArray list = JSON.parseArray(call.required("deviceList", "device.paramIsBlank"));
        for (int i = 0; i < list.size(); i++) {
            JSONObject device = list.getJSONObject(i);
            devices.put(device.getString("deviceCode"), device);
        }
        return envelope(OK, null);
    }

    private Object addDevice(Call call) throws Refusal {
        Map<String, JSONObject> devices = devicesOf(call);
        String code = call.required("deviceCode", "device.paramIsBlank");
        JSONObject device = new JSONObject(true);
        device.put("deviceCode", code);
        device.put("deviceType", call.param("deviceType"));
        device.put("firmwareVersion", call.param("firmwareVersion"));
        device.put("language", call.param("language"));
        devices.put(code, device);
        return envelope(OK, null);
    }

    private Object deleteDevice(Call call) throws Refusal {
        Map<String, JSONObject> devices = devicesOf(call);
        if (devices.remove(call.required("deviceCode", "device.paramIsBlank")) == null) {
            throw new Refusal("device.notExist");
        }
        return envelope(OK, null);
    }

    private Object report(Call call) throws Refusal {
        JSONObject feedback = new JSONObject(true);
        feedback.put("feedbackmsg", call.required("feedbackmsg", "device.paramIsBlank"));
        feedback.put("phonenum", call.param("phonenum"));
        feedback.put("imgList", call.param("imgList"));
        feedback.put("videoList", call.param("videoList"));
        mFeedback.add(feedback);
        return envelope(OK, null);
    }

    List<JSONObject> feedback() {
        return new ArrayList<>(mFeedback);
    }

    private Object uploadPicture(Call call) throws Refusal {
        Part file = call.files.get("file");
        if (file == null) {
            throw new Refusal("file.sourceUrlIsNull");
        }
        JSONObject answer = new JSONObject(true);
        answer.put("url", mServer.store(file.fileName, file.contentType, file.data));
        return answer;
    }

    private Object uploadVideo(Call call) throws Refusal {
        Part file = call.files.get("file");
        if (file == null) {
            throw new Refusal("file.sourceUrlIsNull");
        }
        JSONObject data = new JSONObject(true);
        data.put("resourceUrl", mServer.store(file.fileName, file.contentType, file.data));
        JSONObject answer = new JSONObject(true);
        answer.put("code", OK);
        answer.put("data", data);
        return answer;
    }

}
