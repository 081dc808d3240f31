package com.hikvision.automobile.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.hikvision.automobile.listener.AmbaListener;
import com.hikvision.automobile.model.DeviceFileModel;
import com.hikvision.automobile.model.GetAllParamsJson;
import com.hikvision.automobile.model.MediaFileModel;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.camera.DashCamera;

/**
 * The old camera protocol against the stand-in camera on 127.0.0.1: the session as MainActivity
 * starts it, a file listing whose thumbnails and tracks the camera serves, a setting set and read
 * back as SettingActivity does, and a refused request reaching the listener.
 * AmbaUtil has no request timeout: a camera that stops answering is only noticed by the heartbeat,
 * which reconnects after about 11 seconds and tells no listener, so no test waits for that.
 */
@RunWith(RobolectricTestRunner.class)
public class AmbaUtilTest {

    @Rule
    public TemporaryFolder mCard = new TemporaryFolder();

    private DashCamera mCamera;
    private final Map<Integer, String> mReplies = new ConcurrentHashMap<>();

    @After
    public void tearDown() throws InterruptedException {
        AmbaUtil amba = AmbaUtil.getInstance();
        amba.clearAll();
        // clearAll drops the singleton from a thread of its own; the next test must get a new one.
        while (AmbaUtil.getInstance() == amba) {
            Thread.sleep(10);
        }
        if (mCamera != null) {
            mCamera.stop();
        }
        System.clearProperty("camera.port");
        System.clearProperty("camera.http.host");
    }

    @Test
    public void sessionThenListingWithTheSidecarFilesTheCameraServes() throws Exception {
        File normal = new File(mCard.getRoot(), "NORMAL");
        assertTrue(normal.mkdirs());
        for (String name : new String[]{"20240102_080000.MP4", "20240102_080000.THM", "20240102_080000.GPS"}) {
            assertTrue(new File(normal, name).createNewFile());
        }
        AmbaUtil amba = startSession(1288);
        amba.setNormalPath("/NORMAL");
        amba.setNormalType("normal");
        amba.sendRequest(1288, "0", null);
        DeviceFileModel files = amba.getDeviceFileList(await(1288), "normal");

        assertEquals(1, files.getTotal());
        MediaFileModel video = files.getFileList().get(0);
        String base = "http://127.0.0.1:" + mCamera.getHttpPort() + "/SMCAR/DOWNLOAD/NORMAL/20240102_080000";
        assertEquals(base + ".MP4", video.getPath());
        assertEquals(base + ".THM", video.getThumbPath());
        assertEquals(base + ".GPS", video.getGpsPath());
        assertEquals("2024-01-02 08:00:00", video.getStartTime());
        assertEquals(200, ((HttpURLConnection) new URL(video.getThumbPath()).openConnection()).getResponseCode());
        assertEquals(200, ((HttpURLConnection) new URL(video.getGpsPath()).openConnection()).getResponseCode());
    }

    @Test
    public void settingSetIsReadBackFromTheCamera() throws Exception {
        AmbaUtil amba = startSession(2, 3);
        amba.sendRequest(2, "720P", "video_resolution");
        assertEquals(0, AnalysicResult.getRval(await(2)));
        amba.sendRequest(3, null, null);
        JSONArray params = JSON.parseObject(await(3), GetAllParamsJson.class).getParam();

        String resolution = null;
        for (int i = 0; i < params.size(); i++) {
            if (params.getJSONObject(i).containsKey("video_resolution")) {
                resolution = params.getJSONObject(i).getString("video_resolution");
            }
        }
        assertEquals("720P", resolution);
    }

    @Test
    public void aRefusedSettingReachesItsListenerWithTheErrorRval() throws Exception {
        AmbaUtil amba = startSession(2);
        amba.sendRequest(2, "not a time", "date_time");

        // 307: the camera could not read the parameter; the screens' preHandleMessage fails on it.
        assertEquals(307, AnalysicResult.getRval(await(2)));
    }

    /**
     * Starts the camera on the card and opens a session as MainActivity does; the replies to
     * msgIds are kept in mReplies.
     */
    private AmbaUtil startSession(Integer... msgIds) throws Exception {
        mCamera = new DashCamera(mCard.getRoot(), false);
        mCamera.start(0, 0);
        System.setProperty("camera.port", String.valueOf(mCamera.getCommandPort()));
        System.setProperty("camera.http.host", "127.0.0.1:" + mCamera.getHttpPort());
        List<Integer> subscribed = new ArrayList<>(Arrays.asList(msgIds));
        subscribed.add(257);
        AmbaUtil amba = AmbaUtil.getInstance();
        amba.setServerAddress("127.0.0.1");
        amba.registerAmbaListener("test", subscribed, new AmbaListener() {
            @Override
            public void receiverMessage(int msgID, String msg) {
                mReplies.put(msgID, msg);
            }
        });
        amba.initClient(RuntimeEnvironment.getApplication());
        amba.setTokenNumber(JSON.parseObject(await(257)).getIntValue("param"));
        return amba;
    }

    private String await(int msgId) throws InterruptedException, IOException {
        long deadline = System.currentTimeMillis() + 20000;
        while (!mReplies.containsKey(msgId) && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        String reply = mReplies.get(msgId);
        if (reply == null) {
            throw new IOException("no reply to " + msgId);
        }
        return reply;
    }
}
