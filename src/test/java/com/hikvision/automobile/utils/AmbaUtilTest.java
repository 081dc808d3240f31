package com.hikvision.automobile.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.hikvision.automobile.listener.AmbaListener;
import com.hikvision.automobile.model.DeviceFileModel;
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
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.camera.DashCamera;

/**
 * The old camera protocol against the stand-in camera on 127.0.0.1: the session as MainActivity
 * starts it, then a file listing whose thumbnails and tracks the camera serves.
 */
@RunWith(RobolectricTestRunner.class)
public class AmbaUtilTest {

    @Rule
    public TemporaryFolder mCard = new TemporaryFolder();

    private DashCamera mCamera;

    @After
    public void tearDown() {
        AmbaUtil.getInstance().removeAmbaListener("test");
        AmbaUtil.getInstance().clearAll();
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
        mCamera = new DashCamera(mCard.getRoot(), false);
        mCamera.start(0, 0);
        System.setProperty("camera.port", String.valueOf(mCamera.getCommandPort()));
        System.setProperty("camera.http.host", "127.0.0.1:" + mCamera.getHttpPort());
        final Map<Integer, String> replies = new ConcurrentHashMap<>();
        AmbaUtil amba = AmbaUtil.getInstance();
        amba.setServerAddress("127.0.0.1");
        amba.registerAmbaListener("test", Arrays.asList(257, 1288), new AmbaListener() {
            @Override
            public void receiverMessage(int msgID, String msg) {
                replies.put(msgID, msg);
            }
        });
        Context context = RuntimeEnvironment.getApplication();

        amba.initClient(context);
        String session = await(replies, 257);
        amba.setTokenNumber(JSON.parseObject(session).getIntValue("param"));
        amba.setNormalPath("/NORMAL");
        amba.setNormalType("normal");
        amba.sendRequest(1288, "0", null);
        DeviceFileModel files = amba.getDeviceFileList(await(replies, 1288), "normal");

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

    private static String await(Map<Integer, String> replies, int msgId) throws InterruptedException, IOException {
        long deadline = System.currentTimeMillis() + 20000;
        while (!replies.containsKey(msgId) && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        String reply = replies.get(msgId);
        if (reply == null) {
            throw new IOException("no reply to " + msgId);
        }
        return reply;
    }
}
