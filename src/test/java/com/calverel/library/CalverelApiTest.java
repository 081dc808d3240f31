/*
 * Drives CalverelApi end to end under Robolectric against a DashCamera on 127.0.0.1. Each test
 * starts the camera on a temporary card and points the API's server address at its command port.
 * It then connects, starts a session and calls SessionApi, SystemSettingApi or FileApi. Replies
 * reach listeners on the main looper, so every wait goes through waitFor, which runs that looper
 * until a condition holds or the time runs out. CalverelApi is a single shared instance, so
 * tearDown disconnects it and waits for the link to close before the next test.
 */
package com.calverel.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.calverel.library.api.FileApi;
import com.calverel.library.api.SessionApi;
import com.calverel.library.api.SystemSettingApi;
import com.calverel.library.enums.VideoType;
import com.calverel.library.listener.CalverelResponseListener;
import com.calverel.library.listener.ConnectListener;
import com.calverel.library.listener.DisconnectListener;
import com.calverel.library.model.BaseModel;
import com.calverel.library.model.FileModel;
import com.calverel.library.model.bo.BaseBO;
import com.calverel.library.model.bo.GetMediaFileListBO;
import com.calverel.library.model.bo.GetSettingBO;
import com.calverel.library.model.bo.SetSettingBO;
import com.calverel.library.model.bo.StartSessionBO;
import com.calverel.library.model.dto.GetSettingDTO;
import com.calverel.library.model.dto.GetVideoFileListDTO;
import com.calverel.library.model.dto.SetSettingDTO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import standin.camera.DashCamera;

/**
 * CalverelApi against the stand-in camera on 127.0.0.1, joined the way MainActivity joins it:
 * connect, start the session, then the Api classes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CalverelApiTest {

    /**
     * Serves as the camera's card; JUnit deletes it after each test, so recordings made in one
     * test never show up in another.
     */
    @Rule
    public TemporaryFolder mCard = new TemporaryFolder();

    private Application mApp;
    /**
     * Stays null in refusedConnectionAndForeignWifiFail, which never starts a camera, hence the
     * null check in tearDown.
     */
    private DashCamera mCamera;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        joinWifi("HIKVISION_CAM");
    }

    @After
    public void tearDown() {
        // The API is shared across tests, so the next test must begin with the link closed;
        // waiting until isConnected is false makes sure of that.
        CalverelApi.getInstance().disconnect(null);
        waitFor(() -> !CalverelApi.getInstance().isConnected(), 5000);
        if (mCamera != null) {
            mCamera.stop();
        }
    }

    @Test
    public void sessionSettingAndFileList() throws Exception {
        File normal = new File(mCard.getRoot(), "NORMAL");
        assertTrue(normal.mkdirs());
        assertTrue(new File(normal, "20240102_080000.MP4").createNewFile());
        assertTrue(new File(normal, "20240103_090000.MP4").createNewFile());
        startCamera(true);

        assertEquals("connected", connect());
        Result<StartSessionBO> session = new Result<>();
        SessionApi.startSession(session);
        session.await();
        assertNotNull(session.success);
        // The flag is set from the session reply; in oldFirmwareSessionDropsLinkForOldProtocol the
        // same call leaves it false.
        assertTrue(CalverelApi.getInstance().isNewProtocol());

        // The camera reports 50 before any change, so reading 70 after the set shows the value was
        // stored, not just echoed in the set reply.
        assertEquals("50", getSetting("volume").success.getParam());
        SetSettingDTO set = new SetSettingDTO();
        set.setType("volume");
        set.setParam("70");
        Result<SetSettingBO> changed = new Result<>();
        SystemSettingApi.setSetting(set, changed);
        changed.await();
        assertEquals("volume", changed.success.getType());
        assertEquals("70", getSetting("volume").success.getParam());

        GetVideoFileListDTO list = new GetVideoFileListDTO();
        list.setType(VideoType.NORMAL_VIDEO);
        list.setIndex(0);
        list.setPageSize(20);
        // The window spans both 2024 recordings, and a first page of 20 holds them both.
        list.setStartTime("1970-01-01 00:00:00");
        list.setStopTime("2037-12-30 00:00:00");
        Result<GetMediaFileListBO> files = new Result<>();
        FileApi.getVideoFileList(list, files);
        files.await();
        // Both NORMAL files are counted and listed newest first: index 0 is the 3 January file
        // under the path the camera reports, and index 1 has a start time read from its name,
        // 20240102_080000 giving 2024-01-02 08:00:00.
        assertEquals(2, files.success.getTotalNum());
        List<FileModel> listing = files.success.getFileList();
        assertTrue(listing.get(0).getFilePath().endsWith("/SMCAR/DOWNLOAD/NORMAL/20240103_090000.MP4"));
        assertEquals("2024-01-02 08:00:00", listing.get(1).getStartTime());
    }

    @Test
    public void errorCodeInReplyReachesFailure() throws Exception {
        startCamera(true);
        assertEquals("connected", connect());
        Result<StartSessionBO> session = new Result<>();
        SessionApi.startSession(session);
        session.await();

        // An unknown type makes the camera answer with an error code. It reaches
        // onCalverelResponseFailure as result 306, and success stays null.
        Result<GetSettingBO> unknown = getSetting("noSuchSetting");
        assertNull(unknown.success);
        assertEquals(306, unknown.failure.getResult());
    }

    @Test
    public void oldFirmwareSessionDropsLinkForOldProtocol() throws Exception {
        startCamera(false);
        assertEquals("connected", connect());
        AtomicInteger disconnected = new AtomicInteger();
        // Registered before startSession so that the disconnect the session reply causes is not
        // missed.
        CalverelApi.getInstance().setDisconnectListener(new DisconnectListener() {
            @Override
            public void onDisconnectSuccess(BaseModel baseModel) {
                disconnected.incrementAndGet();
            }

            @Override
            public void onDisconnectFailed(BaseModel baseModel) {
            }
        });
        Result<StartSessionBO> session = new Result<>();
        SessionApi.startSession(session);
        session.await();

        // On old firmware the session ends in failure, the protocol stays old and the API drops
        // the link, which the listener must see exactly once.
        assertNull(session.success);
        assertFalse(CalverelApi.getInstance().isNewProtocol());
        waitFor(() -> disconnected.get() == 1, 5000);
    }

    @Test
    public void refusedConnectionAndForeignWifiFail() throws Exception {
        // Binding port 0 gets a free port from the system; closing it at once leaves a port with
        // nothing listening, so connect meets a refusal.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        CalverelApi.getInstance().setServerIP("127.0.0.1");
        CalverelApi.getInstance().setServerPort(closedPort);
        assertEquals("failed", connect());

        // Switches the shadow Wi-Fi to another network name and expects connect to fail again.
        joinWifi("HomeNetwork");
        assertEquals("failed", connect());
    }

    @Test
    public void replyThatNeverComesEndsInReconnect() throws Exception {
        startCamera(true);
        AtomicInteger connects = new AtomicInteger();
        // Uses its own listener rather than connect() so that successes are counted; a later
        // reconnect fires onConnectSuccess a second time.
        CalverelApi.getInstance().connect(mApp, new ConnectListener() {
            @Override
            public void onConnectSuccess(BaseModel baseModel) {
                connects.incrementAndGet();
            }

            @Override
            public void onConnectFailed(BaseModel baseModel) {
            }
        });
        // Connect waits up to 30 s in connect(); 25 s is the limit here for the first success.
        waitFor(() -> connects.get() == 1, 25000);
        Result<StartSessionBO> session = new Result<>();
        SessionApi.startSession(session);
        session.await();

        // From here the camera stops answering, so the query below gets neither callback and await
        // would time out; the test waits on the connect count instead.
        mCamera.setFrozen(true);
        Result<GetSettingBO> lost = new Result<>();
        GetSettingDTO dto = new GetSettingDTO();
        dto.setType("volume");
        SystemSettingApi.getSetting(dto, lost);
        // the heartbeat finds five queries unanswered and connects anew
        waitFor(() -> connects.get() == 2, 40000);
        assertNull(lost.success);
        assertNull(lost.failure);
    }

    private void startCamera(boolean newProtocol) throws IOException {
        // The API's port is taken from getCommandPort, the port the camera actually bound, not a
        // fixed number.
        mCamera = new DashCamera(mCard.getRoot(), newProtocol);
        mCamera.start(0, 0);
        CalverelApi.getInstance().setServerIP("127.0.0.1");
        CalverelApi.getInstance().setServerPort(mCamera.getCommandPort());
    }

    /**
     * Sets only the SSID and a COMPLETED supplicant state on the shadow WifiInfo; no network info
     * or broadcast is sent.
     */
    private void joinWifi(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf((WifiManager) mApp.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    /**
     * Returns "connected" or "failed" from the callback that fires. If neither fires within 30 s,
     * waitFor throws AssertionError.
     */
    private String connect() {
        AtomicReference<String> outcome = new AtomicReference<>();
        CalverelApi.getInstance().connect(mApp, new ConnectListener() {
            @Override
            public void onConnectSuccess(BaseModel baseModel) {
                outcome.set("connected");
            }

            @Override
            public void onConnectFailed(BaseModel baseModel) {
                outcome.set("failed");
            }
        });
        waitFor(() -> outcome.get() != null, 30000);
        return outcome.get();
    }

    /**
     * Waits with await and returns the whole listener, so callers can check success or failure;
     * errorCodeInReplyReachesFailure relies on the failure side.
     */
    private Result<GetSettingBO> getSetting(String type) {
        GetSettingDTO dto = new GetSettingDTO();
        dto.setType(type);
        Result<GetSettingBO> result = new Result<>();
        SystemSettingApi.getSetting(dto, result);
        result.await();
        return result;
    }

    /**
     * Runs the main looper, where CalverelApi hands replies to listeners, until the condition
     * holds or the time is up.
     */
    private static void waitFor(Condition condition, long millis) {
        // The condition is checked before the deadline, so one that already holds returns at once
        // without running the looper.
        long end = System.currentTimeMillis() + millis;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // idle() delivers the replies queued on the main looper; the 20 ms sleep gives the
            // API's network threads time to produce the next one.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private interface Condition {
        boolean holds();
    }

    /**
     * Holds one reply for a single call. The fields are set by callbacks on the main looper, which
     * await runs, and are read after await returns.
     */
    private static final class Result<T> implements CalverelResponseListener<T> {
        T success;
        BaseBO failure;

        @Override
        public void onCalverelResponseSuccess(T bo) {
            success = bo;
        }

        @Override
        public void onCalverelResponseFailure(BaseBO bo) {
            failure = bo;
        }

        void await() {
            // Ten seconds per reply; a reply that never comes makes waitFor throw rather than
            // return with both fields null.
            waitFor(() -> success != null || failure != null, 10000);
        }
    }
}
