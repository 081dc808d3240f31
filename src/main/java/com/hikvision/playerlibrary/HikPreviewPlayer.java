/*
 * Plays a live video stream onto a TextureView and can also take snapshots and record the stream
 * to a file. The stream comes either from an NPClient session opened from a URL or from a socket
 * thread reading a numbered channel. Public start, stop and release calls post runnables to one
 * background handler thread, so opening and teardown run there in the order posted rather than on
 * the caller's thread. The first header that arrives configures a decoder port and starts playback
 * on the view's surface, and each later chunk is fed into that port. Every outcome is reported on
 * the main thread to the registered callback as a numeric code plus text.
 */
package com.hikvision.playerlibrary;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.view.TextureView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.PlayerCallBack;
import org.hik.np.NPClient;
import org.hik.np.NPClientCB;

/**
 * 功能描述: 实时预览
 */

public class HikPreviewPlayer implements NPClientCB.NPCMsgCB, NPClientCB.NPCDataCB {

    private static final String TAG = HikPreviewPlayer.class.getSimpleName();

    /**
     * 2 MiB (2,097,152 bytes), passed as the buffer size to openStreamAdvanced when the NPClient
     * header arrives.
     */
    private static final int BUFF_SIZE = 1024 * 1024 * 2;

    /**
     * nDataType values handled by onNPCData: 0 carries the session description that opens the
     * decoder, 1 carries stream data.
     */
    private static final int NPC_DATA_SDP = 0;

    private static final int NPC_DATA_VIDEO = 1;

    /**
     * Matched against nDataType in onNPCMsg, a separate callback from onNPCData, so sharing the
     * value 1 with NPC_DATA_VIDEO causes no clash.
     */
    private static final int NPC_STREAM_CLOSE = 1;

    /**
     * The URL given to npcCreate on the NPClient path; on the socket path it is parsed as an
     * integer channel number instead.
     */
    private String mRTSPAddress;

    /**
     * Bound to the main looper so every success or failure callback reaches the listener on the UI
     * thread, whichever thread raised it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Set to null by QuitRunnable; start, stop and release treat null as "released" and only
     * report code 401 from then on.
     */
    private HandlerThread mPlayStopThread;

    private Handler mHandler;

    private NPClient mNPClient;

    /**
     * Non-negative id returned by npcCreate, set back to -1 after the session is closed and
     * destroyed.
     */
    private int mClientID;

    private Player mPlayer;

    /**
     * Decoder port from Player.getPort, accepted only in the range 0..15, and set back to -1 once
     * teardown frees it.
     */
    private int mPortID;

    /**
     * Each runnable is created lazily once and reused, so removeCallbacks can find and cancel a
     * still-pending instance.
     */
    private PlayRunnable mPlayRunnable;

    private StopRunnable mStopRunnable;

    private QuitRunnable mQuitRunnable;

    /**
     * Recording output; opened by startRecord and written both with the header and with every
     * pre-record callback chunk.
     */
    private FileOutputStream mFileOutputStream;

    private FileOutputStream mRtpFileOutputStream;

    private TextureView mTextureView;

    private boolean isHardDecode;

    /**
     * Set once a session opens; PlayRunnable does nothing while it is true and StopRunnable does
     * nothing while it is false.
     */
    private boolean isPlaying;

    private HikVideoCallBack mVideoCallBack;

    /**
     * Makes header handling run only once per session, so a repeated header cannot reopen the
     * port; StopRunnable clears it.
     */
    private boolean isHeadGotten = false;

    /**
     * Cleared by startPreview so that the first displayed frame of each session is reported with
     * its own code.
     */
    private boolean isPlayStarted = false;

    /**
     * Bytes received during the current second; the timer logs it and resets it to 0 once per
     * second.
     */
    private int mDataLenPerSecond;

    private Timer mDataTimer;

    /**
     * Called by the decoder for each displayed frame: the first frame after startPreview reports
     * 216, and every later frame reports 217.
     */
    private PlayerCallBack.PlayerDisplayCB mDisplayCB = new PlayerCallBack.PlayerDisplayCB() {
        @Override
        public void onDisplay(int port, byte[] data, int dataLength, int width, int height, int frameTime, int dataType,
                int reserved) {
            if (!isPlayStarted) {
                HikPlayerLog.infoLog(TAG, "display success");
                callbackSuccess(216, "PLAYER_START_PLAY_SUCCESS");
                isPlayStarted = true;
            } else {
                callbackSuccess(217, "PLAYER_ON_DISPLAY");
            }
        }
    };

    /**
     * Only used when mProtocol is not 0; StopRunnable closes it.
     */
    private PrivateProtocolPreviewThread mPrivateProtocolThread = null;

    /**
     * 0 selects the NPClient path and any other value selects the socket path; when the model has
     * no protocol, the value from an earlier call stays.
     */
    private int mProtocol = 0;

    public HikPreviewPlayer() {
        init();
    }

    /**
     * HandlerThread.getLooper blocks until the thread's looper exists, so the thread must be
     * started before the handler is built on it.
     */
    private void init() {
        mPlayStopThread = new HandlerThread("play-stop");
        mPlayStopThread.start();
        mHandler = new Handler(mPlayStopThread.getLooper());
        mPlayer = Player.getInstance();
        mNPClient = NPClient.getInstance();
    }

    public void setVideoCallBack(HikVideoCallBack callBack) {
        mVideoCallBack = callBack;
    }

    /**
     * Stores the parameters, rejects an empty address or a missing view with 402, and then queues
     * one play attempt. Any pending play or stop is removed first so that only the latest request
     * runs. For example, start followed at once by stop leaves only the stop queued, and that stop
     * does nothing because isPlaying is still false.
     */
    public void startPreview(HikVideoModel videoModel) {
        if (mPlayStopThread == null) {
            callbackFailure(401, "PLAYER_HAS_BEEN_RELEASED", -1);
            return;
        }
        mRTSPAddress = videoModel.getUrl();
        mTextureView = videoModel.getTextureView();
        isHardDecode = videoModel.isHardDecode();
        if (videoModel.getPreviewProtocol() != null) {
            mProtocol = videoModel.getPreviewProtocol().getType();
        }
        if (TextUtils.isEmpty(mRTSPAddress) || mTextureView == null) {
            callbackFailure(402, "PLAYER_PARAM_INVALID", -1);
            return;
        }
        // Reset here on the caller thread, before the play runnable runs, so that the first frame
        // of the new session reports 216 again.
        isPlayStarted = false;
        if (mPlayRunnable == null) {
            mPlayRunnable = new PlayRunnable(this);
        }
        mHandler.removeCallbacks(mPlayRunnable);
        mHandler.removeCallbacks(mStopRunnable);
        mHandler.post(mPlayRunnable);
    }

    /**
     * Queues teardown on the handler thread and drops any pending play. The byte-rate timer is
     * cancelled right away on the caller thread.
     */
    public void stopPreview() {
        if (mPlayStopThread == null) {
            callbackFailure(401, "PLAYER_HAS_BEEN_RELEASED", -1);
            return;
        }
        if (mStopRunnable == null) {
            mStopRunnable = new StopRunnable(this);
        }
        mHandler.removeCallbacks(mPlayRunnable);
        mHandler.removeCallbacks(mStopRunnable);
        mHandler.post(mStopRunnable);
        if (mDataTimer != null) {
            mDataTimer.cancel();
            mDataTimer = null;
        }
    }

    /**
     * The quit runnable is queued behind any play or stop already posted, so those still run
     * before the looper ends.
     */
    public void release() {
        if (mPlayStopThread == null) {
            callbackFailure(401, "PLAYER_HAS_BEEN_RELEASED", -1);
            return;
        }
        if (mQuitRunnable == null) {
            mQuitRunnable = new QuitRunnable();
        }
        mHandler.removeCallbacks(mQuitRunnable);
        mHandler.post(mQuitRunnable);
    }

    /**
     * npcCreate returns a negative value on failure and the client id otherwise. The URL bytes
     * plus a trailing zero byte are passed as user data to both callback registrations; a
     * 20-character ASCII URL gives a 21-byte array whose last byte is 0. If registering the
     * message callback or opening fails, the client is destroyed and the port taken by
     * PlayRunnable is freed.
     */
    private void openNPCClient() {
        HikPlayerLog.infoLog(TAG, "rtsp address = " + mRTSPAddress);
        int ret = mNPClient.npcCreate(mRTSPAddress, NPClient.NPCSignalProtocol.NPC_PRO_AUTO);
        if (ret < 0) {
            HikPlayerLog.errorLog(TAG, "npclient npcCreate error with " + ret);
            callbackFailure(101, "NPCLIENT_CREATE_FAIL", ret);
            return;
        } else {
            mClientID = ret;
        }
        byte[] pbyRtspURL = mRTSPAddress.getBytes();
        byte[] CallBackAddress = new byte[pbyRtspURL.length + 1];
        System.arraycopy(pbyRtspURL, 0, CallBackAddress, 0, pbyRtspURL.length);
        CallBackAddress[CallBackAddress.length - 1] = 0;
        ret = mNPClient
                .npcSetMsgCallBack(mClientID, this, CallBackAddress);
        if (ret != 0) {
            HikPlayerLog.errorLog(TAG, "npclient npcSetMsgCallBack error with " + ret);
            callbackFailure(102, "NPCLIENT_SET_MSG_CALLBACK_FAIL", ret);
            mNPClient.npcDestroy(mClientID);
            mPlayer.freePort(mPortID);
            return;
        }
        // Registers this object as the data callback; the header and stream chunks then arrive
        // through onNPCData.
        ret = mNPClient.npcOpen(mClientID, HikPreviewPlayer.this, CallBackAddress);
        if (ret != 0) {
            HikPlayerLog.errorLog(TAG, "npclient npcOpen error with " + ret);
            callbackFailure(103, "NPCLIENT_OPEN_FAIL", ret);
            mNPClient.npcDestroy(mClientID);
            mPlayer.freePort(mPortID);
            return;
        }
        isPlaying = true;
        HikPlayerLog.infoLog(TAG, "npclient open success");
        callbackSuccess(105, "NPCLIENT_OPEN_SUCCESS");
    }

    /**
     * A non-numeric address is logged and leaves channel 0. The first data block goes to
     * openPrivatePreview and every later one to onPreview. isPlaying and code 105 are set as soon
     * as the thread starts, before any data has arrived.
     */
    private void openPrivateProtocol() {
        int channel = 0;
        try {
            channel = Integer.parseInt(mRTSPAddress);
        } catch (Exception ex) {
            HikPlayerLog.errorLog(TAG, ex.getMessage());
        }
        mPrivateProtocolThread = new PrivateProtocolPreviewThread(new PrivateProtocolPreviewThread.ISocketDataListener() {
            @Override
            public void onDataStarted(byte[] headData) {
                openPrivatePreview(headData, headData.length);
            }

            @Override
            public void onDataReceived(byte[] buffer) {
                onPreview(buffer, buffer.length);
            }

            @Override
            public void onDataFinished() {

            }

            @Override
            public void onDataFailed(int error) {

            }
        }, channel);
        mPrivateProtocolThread.start();
        isPlaying = true;
        HikPlayerLog.infoLog(TAG, "npclient open success");
        callbackSuccess(105, "NPCLIENT_OPEN_SUCCESS");
    }

    /**
     * Does the same port setup as the NPClient header branch, but with stream open mode 1 and
     * openStream in place of openStreamAdvanced. Failures in setting the open mode or opening the
     * stream abort the setup, while failures in display buffer, decode mode or display callback
     * are reported and setup continues. isHeadGotten is set before the null check, so a header is
     * consumed once even when no player exists.
     */
    private void openPrivatePreview(byte[] byData, int nDataLen) {
        if (isHeadGotten) {
            return;
        }
        isHeadGotten = true;
        if (mPlayer == null) {
            return;
        }
        if (!mPlayer.setStreamOpenMode(mPortID, 1)) {
            HikPlayerLog.errorLog(TAG, "player setStreamOpenMode error with " + mPlayer.getLastError(mPortID));
            callbackFailure(202, "PLAYER_SET_STREAM_OPEN_MODE_FAIL",
                    mPlayer.getLastError(mPortID));
            return;
        }
        // The header length passed is the fixed 40, not nDataLen, and the stream buffer is 20 MiB
        // (20,971,520 bytes).
        if (!mPlayer.openStream(mPortID, byData, 40, 20 * 1024 * 1024)) {
            HikPlayerLog.errorLog(TAG, "player openStream error with " + mPlayer.getLastError(mPortID));
            callbackFailure(204, "PLAYER_OPEN_STREAM_FAIL",
                    mPlayer.getLastError(mPortID));
            return;
        }
        if (!mPlayer.setDisplayBuf(mPortID, 15)) {
            HikPlayerLog.errorLog(TAG, "player setDisplayBuf error with " + mPlayer.getLastError(mPortID));
            callbackFailure(205, "PLAYER_SET_DISPLAY_BUFF_FAIL",
                    mPlayer.getLastError(mPortID));
        }
        HikPlayerLog.infoLog(TAG, "isHardDecode = " + isHardDecode);
        if (!mPlayer.setHardDecode(mPortID, (!isHardDecode) ? 0 : 1)) {
            HikPlayerLog.errorLog(TAG, "player setHardDecode error with " + mPlayer.getLastError(mPortID));
            callbackFailure(206, "PLAYER_SET_HARD_DECODE_FAIL",
                    mPlayer.getLastError(mPortID));
        }
        if (!mPlayer.setDisplayCB(mPortID, mDisplayCB)) {
            HikPlayerLog.errorLog(TAG, "player setDisplayCB error with " + mPlayer.getLastError(mPortID));
            callbackFailure(207, "PLAYER_SET_DISPLAY_CB_FAIL",
                    mPlayer.getLastError(mPortID));
        }
        if (mTextureView == null) {
            HikPlayerLog.errorLog(TAG, "player playEx error mTextureView == null");
            callbackFailure(214, "PLAYER_PLAY_EX_FAIL",
                    402);
            return;
        }
        if (!mPlayer.playEx(mPortID, mTextureView.getSurfaceTexture())) {
            HikPlayerLog.errorLog(TAG, "player playEx error with " + mPlayer.getLastError(mPortID));
            callbackFailure(214, "PLAYER_PLAY_EX_FAIL", mPlayer.getLastError(mPortID));
        }
        // Started even when playEx fails; stopPreview cancels it.
        mDataTimer = new Timer();
        mDataTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                HikPlayerLog.infoLog(TAG, "mDataLenPerSecond = " + mDataLenPerSecond);
                mDataLenPerSecond = 0;
            }
        }, 0, 1000);
    }

    /**
     * Feeds one socket chunk to the decoder port; the byte counter grows even when inputData
     * fails.
     */
    private void onPreview(byte[] byData, int nDataLen) {
        if (mPlayer == null) {
            return;
        }
        HikPlayerLog.infoLog(TAG, "byData nDataLen = " + nDataLen);
        if (!mPlayer.inputData(mPortID, byData, nDataLen)) {
            HikPlayerLog.errorLog(TAG, "player inputData error with " + ((mPlayer == null) ? 0 : mPlayer.getLastError(mPortID)));
            callbackFailure(219, "PLAYER_INPUT_DATA_FAIL",
                    (mPlayer == null) ? 0 : mPlayer.getLastError(mPortID));
        } else {
            HikPlayerLog.infoLog(TAG, "inputData true");
        }
        mDataLenPerSecond += nDataLen;
    }

    /**
     * Decoder type 1 takes the hardware path: getBMP is called first with a null buffer and length
     * 0 only to learn realSize, then again with a buffer of exactly that size. Any other type
     * takes the software path, which asks for the picture size and encodes a JPEG. Either result
     * is written to filePath and reported as 236; every failure reports 237 and writes nothing.
     */
    public void captureVideoImage(String filePath) {
        if (mPlayer == null) {
            callbackFailure(237, "PLAYER_CAPTURE_FAIL", 402);
            return;
        }
        byte[] bmpBytes = null;
        if (1 == mPlayer.getDecoderType(mPortID)) {
            // 硬解
            try {
                Player.MPInteger realSize = new Player.MPInteger();
                boolean getBMPResult = mPlayer.getBMP(mPortID, null, 0, realSize);
                HikPlayerLog.infoLog(TAG, "hard captureVideoImage " + getBMPResult + " " + mPlayer.getLastError(mPortID));
                if (!getBMPResult) {
                    callbackFailure(237, "PLAYER_CAPTURE_FAIL", mPlayer.getLastError(mPortID));
                    return;
                }
                bmpBytes = new byte[realSize.value];
                getBMPResult = mPlayer.getBMP(mPortID, bmpBytes, realSize.value, realSize);
                HikPlayerLog.infoLog(TAG, "hard captureVideoImage " + getBMPResult + " " + mPlayer.getLastError(mPortID));
                if (!getBMPResult) {
                    callbackFailure(237, "PLAYER_CAPTURE_FAIL", mPlayer.getLastError(mPortID));
                    return;
                }
            } catch (Exception e) {
                HikPlayerLog.errorLog(TAG, "hard captureVideoImage ex = " + e.getMessage());
                callbackFailure(237, "PLAYER_CAPTURE_FAIL", mPlayer.getLastError(mPortID));
                return;
            }
        } else {
            // 软解
            try {
                Player.MPInteger width = new Player.MPInteger();
                Player.MPInteger height = new Player.MPInteger();
                boolean getPictureSizeResult = mPlayer.getPictureSize(mPortID, width, height);
                HikPlayerLog.infoLog(TAG, "soft captureVideoImage " + getPictureSizeResult + " " + mPlayer.getLastError(mPortID));
                if (!getPictureSizeResult) {
                    callbackFailure(237, "PLAYER_CAPTURE_FAIL", mPlayer.getLastError(mPortID));
                    return;
                }
                Player.MPInteger realSize = new Player.MPInteger();
                // The JPEG buffer is sized at width × height × 3 / 2. For example, 1920 × 1080
                // gives 3,110,400 bytes. Only the first realSize bytes are written to the file.
                bmpBytes = new byte[width.value * height.value * 3 / 2];
                getPictureSizeResult = mPlayer.getJPEG(mPortID, bmpBytes, bmpBytes.length, realSize);
                HikPlayerLog.infoLog(TAG, "soft captureVideoImage " + getPictureSizeResult + " " + mPlayer.getLastError(mPortID));
                if (!getPictureSizeResult) {
                    callbackFailure(237, "PLAYER_CAPTURE_FAIL", mPlayer.getLastError(mPortID));
                    return;
                }
                // Trims the oversized buffer to the bytes actually produced, so the file holds
                // only the JPEG.
                bmpBytes = Arrays.copyOf(bmpBytes, realSize.value);
            } catch (Exception e) {
                HikPlayerLog.errorLog(TAG, "soft captureVideoImage ex = " + e.getMessage());
                callbackFailure(237, "PLAYER_CAPTURE_FAIL", mPlayer.getLastError(mPortID));
                return;
            }
        }
        HikPlayerUtil.bytesToFile(bmpBytes, filePath);
        callbackSuccess(236, "PLAYER_CAPTURE_SUCCESS");
        System.gc();
    }

    /**
     * Writes a fixed header chosen by codec and then turns on the decoder's pre-record mode, whose
     * callback appends each chunk to the file. The steps run in order: create the file, close any
     * earlier stream, open the new one, write the header, set the flag, register the callback. A
     * failure at either of the last two steps closes the file again.
     */
    public void startRecord(boolean isH265, String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            callbackFailure(402, "PLAYER_PARAM_INVALID", -1);
            return;
        }
        if (mPlayer == null) {
            callbackFailure(231, "PLAYER_PRE_RECORD_START_FAIL", 402);
            return;
        }
        byte[] mHeadData = null;
        // One of two fixed 40-byte headers is picked by isH265 and becomes the first bytes of the
        // file.
        if (isH265) {
            mHeadData = new byte[]{
                    0x49, 0x4D, 0x4B, 0x48, 0x01, 0x01, 0x00, 0x00,
                    0x02, 0x00, 0x05, 0x00, 0x00, 0x00, 0x00, 0x00,
                    0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                    0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                    0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00
            };
        } else {
            mHeadData = new byte[]{
                    0x49, 0x4D, 0x4B, 0x48, 0x01, 0x01, 0x00, 0x00,
                    0x02, 0x00, 0x00, 0x01, 0x00, 0x00, 0x00, 0x00,
                    0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                    0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                    0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00
            };
        }
        File mSdFile = null;
        try {
            mSdFile = new File(filePath);
            if (!HikPlayerUtil.createNewFile(filePath)) {
                HikPlayerLog.errorLog(TAG, "createNewFile failed");
                callbackFailure(307, "FILE_CREATE_FAILED", -1);
                return;
            }
            // Closes any stream left from an earlier recording before the field is replaced, so
            // the old descriptor is not leaked.
            closeRecordFile();
            mFileOutputStream = new FileOutputStream(mSdFile);
            HikPlayerLog.infoLog(TAG, "length = " + mHeadData.length);
        } catch (IOException e) {
            HikPlayerLog.errorLog(TAG, e.getMessage());
            callbackFailure(307, "FILE_CREATE_FAILED " + e.getMessage(), -1);
            return;
        }
        if (!writeFileSdcardFile(mHeadData)) {
            return;
        }
        boolean result = mPlayer.setPreRecordFlag(mPortID, true);
        if (!result) {
            HikPlayerLog.errorLog(TAG, "player setPreRecordFlag error with " + mPlayer.getLastError(mPortID));
            callbackFailure(231, "PLAYER_PRE_RECORD_START_FAIL", mPlayer.getLastError(mPortID));
            closeRecordFile();
            return;
        }
        result = mPlayer.setPreRecordCallBack(mPortID, preRecordCB);
        if (!result) {
            HikPlayerLog.errorLog(TAG, "player setPreRecordCallBack error with " + mPlayer.getLastError(mPortID));
            callbackFailure(233, "PLAYER_PRE_RECORD_CALLBACK_FAIL", mPlayer.getLastError(mPortID));
            closeRecordFile();
            return;
        }
        HikPlayerLog.infoLog(TAG, "player pre record start success");
        callbackSuccess(234, "PLAYER_PRE_RECORD_START_SUCCESS");
    }

    /**
     * The pre-record flag is cleared before the file is closed, so the callback stops writing
     * before the stream goes away. If clearing fails, the file stays open and 232 is reported.
     * Without a player, the file is simply closed.
     */
    public void stopRecord() {
        if (mPlayer == null) {
            closeRecordFile();
            return;
        }
        boolean result = mPlayer.setPreRecordFlag(mPortID, false);
        if (!result) {
            HikPlayerLog.errorLog(TAG, "player setPreRecordFlag error with " + mPlayer.getLastError(mPortID));
            callbackFailure(232, "PLAYER_PRE_RECORD_STOP_FAIL", mPlayer.getLastError(mPortID));
            return;
        }
        closeRecordFile();
        HikPlayerLog.infoLog(TAG, "player pre record stop success");
        callbackSuccess(235, "PLAYER_PRE_RECORD_STOP_SUCCESS");
    }

    /**
     * Only stream close is handled: it reports 108 and queues a normal stop, so teardown runs on
     * the handler thread and not inside the native callback.
     */
    @Override
    public void onNPCMsg(int nClientId, int nDataType, byte[] byData, int nDataLen, byte[] userData) {
        switch (nDataType) {
            case NPC_STREAM_CLOSE:
                HikPlayerLog.infoLog(TAG, "NPC_STREAM_CLOSE");
                callbackSuccess(108, "NPCLIENT_STREAM_CLOSED");
                stopPreview();
                break;
        }
    }

    /**
     * Type 0 opens the decoder once per session from the session description, and type 1 feeds
     * stream data to the port. Other types are only logged.
     */
    @Override
    public void onNPCData(int nClientId, int nDataType, byte[] byData, int nDataLen, byte[] userData) {
        HikPlayerLog.infoLog(TAG, "onNPCData " + nDataType + " " + nDataLen);
        switch (nDataType) {
            case NPC_DATA_SDP:
                if (isHeadGotten) {
                    return;
                }
                isHeadGotten = true;
                if (mPlayer == null) {
                    return;
                }
                if (!mPlayer.setStreamOpenMode(mPortID, 0)) {
                    HikPlayerLog.errorLog(TAG, "player setStreamOpenMode error with " + mPlayer.getLastError(mPortID));
                    callbackFailure(202, "PLAYER_SET_STREAM_OPEN_MODE_FAIL",
                            mPlayer.getLastError(mPortID));
                    return;
                }
                // The description length and type 1 go in SESSION_INFO, and openStreamAdvanced
                // reads the description bytes from byData.
                Player.SESSION_INFO sessionInfo = new Player.SESSION_INFO();
                sessionInfo.nInfoLen = nDataLen;
                sessionInfo.nInfoType = 1;
                if (!mPlayer.openStreamAdvanced(mPortID, 1,
                        sessionInfo, byData, BUFF_SIZE)) {
                    HikPlayerLog.errorLog(TAG, "player openStreamAdvanced error with " + mPlayer.getLastError(mPortID));
                    callbackFailure(203, "PLAYER_OPEN_STREAM_ADVANCED_FAIL", mPlayer.getLastError(mPortID));
                    return;
                }
                if (!mPlayer.setDisplayBuf(mPortID, 15)) {
                    HikPlayerLog.errorLog(TAG, "player setDisplayBuf error with " + mPlayer.getLastError(mPortID));
                    callbackFailure(205, "PLAYER_SET_DISPLAY_BUFF_FAIL",
                            mPlayer.getLastError(mPortID));
                }
                HikPlayerLog.infoLog(TAG, "isHardDecode = " + isHardDecode);
                if (!mPlayer.setHardDecode(mPortID, (!isHardDecode) ? 0 : 1)) {
                    HikPlayerLog.errorLog(TAG, "player setHardDecode error with " + mPlayer.getLastError(mPortID));
                    callbackFailure(206, "PLAYER_SET_HARD_DECODE_FAIL",
                            mPlayer.getLastError(mPortID));
                }
                if (!mPlayer.setDisplayCB(mPortID, mDisplayCB)) {
                    HikPlayerLog.errorLog(TAG, "player setDisplayCB error with " + mPlayer.getLastError(mPortID));
                    callbackFailure(207, "PLAYER_SET_DISPLAY_CB_FAIL",
                            mPlayer.getLastError(mPortID));
                }
                if (mTextureView == null) {
                    HikPlayerLog.errorLog(TAG, "player playEx error mTextureView == null");
                    callbackFailure(214, "PLAYER_PLAY_EX_FAIL", 402);
                    return;
                }
                if (!mPlayer.playEx(mPortID, mTextureView.getSurfaceTexture())) {
                    HikPlayerLog.errorLog(TAG, "player playEx error with " + mPlayer.getLastError(mPortID));
                    callbackFailure(214, "PLAYER_PLAY_EX_FAIL", mPlayer.getLastError(mPortID));
                }
                // Logs the bytes received in the past second and resets the count, starting at
                // once and then every 1000 ms.
                mDataTimer = new Timer();
                mDataTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        HikPlayerLog.infoLog(TAG, "mDataLenPerSecond = " + mDataLenPerSecond);
                        mDataLenPerSecond = 0;
                    }
                }, 0, 1000);
                break;
            case NPC_DATA_VIDEO:
                if (mPlayer == null) {
                    return;
                }
                if (!mPlayer.inputData(mPortID, byData, nDataLen)) {
                    HikPlayerLog.errorLog(TAG, "player inputData error with " + ((mPlayer == null) ? 0 : mPlayer.getLastError(mPortID)));
                    callbackFailure(219, "PLAYER_INPUT_DATA_FAIL",
                            (mPlayer == null) ? 0 : mPlayer.getLastError(mPortID));
                }
                mDataLenPerSecond += nDataLen;
                break;
        }
    }

    /**
     * Each pre-record chunk from the decoder is appended to the recording file; write errors are
     * reported per chunk through writeFileSdcardFile.
     */
    private PlayerCallBack.PlayerPreRecordCB preRecordCB = new PlayerCallBack.PlayerPreRecordCB() {
        @Override
        public void onPreRecord(int nPort, byte[] data, int nDataLen) {
            HikPlayerLog.infoLog(TAG, "PlayerPreRecordCB nDataLen = " + nDataLen);
            writeFileSdcardFile(data);
        }
    };

    /**
     * Returns false on an IOException after reporting 308 when the message contains "No space", or
     * 309 otherwise; an empty message counts as 309.
     */
    private boolean writeFileSdcardFile(byte[] fileContent) {
        try {
            mFileOutputStream.write(fileContent);
        } catch (IOException e) {
            HikPlayerLog.errorLog(TAG, e.getMessage());
            if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("No space")) {
                HikPlayerLog.errorLog(TAG, "write file error with no space");
                callbackFailure(308,
                        "FILE_WRITE_FAILED_WITH_NO_SPACE", -1);
            } else {
                HikPlayerLog.errorLog(TAG, "write file error");
                callbackFailure(309, "FILE_WRITE_FAILED", -1);
            }
            return false;
        }
        return true;
    }

    /**
     * Close errors are only logged; the field keeps the closed stream until startRecord replaces
     * it.
     */
    private void closeRecordFile() {
        if (mFileOutputStream != null) {
            try {
                mFileOutputStream.close();
            } catch (IOException e) {
                HikPlayerLog.errorLog(TAG, e.getMessage());
            }
        }
    }

    /**
     * The callback is checked when posting, so messages raised with no listener set are dropped.
     */
    private void callbackSuccess(final int msgID, final String msg) {
        if (mVideoCallBack != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mVideoCallBack.onVideoSuccess(msgID, msg);
                }
            });
        }
    }

    /**
     * Same posting as callbackSuccess, plus the native or local error code; -1 marks failures that
     * carry no such code.
     */
    private void callbackFailure(final int msgID, final String msg, final int errorCode) {
        if (mVideoCallBack != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mVideoCallBack.onVideoFailure(msgID, msg, errorCode);
                }
            });
        }
    }

    private void writeRtpFileHead(byte[] fileContent, int len) {
        try {
            String path = "/mnt/sdcard/test/huiyan_rtp.mp4";
            File file = new File(path);
            if (!HikPlayerUtil.createNewFile(path)) {
                return;
            }
            mRtpFileOutputStream = new FileOutputStream(file);
        } catch (IOException e) {
            HikPlayerLog.errorLog(TAG, e.getMessage());
            return;
        }
        try {
            mRtpFileOutputStream.write(fileContent);
        } catch (IOException e) {
            HikPlayerLog.errorLog(TAG, e.getMessage());
        }
    }

    private void writeRtpFileData(byte[] fileContent, int len) {
        try {
            mRtpFileOutputStream.write(HikPlayerUtil.intToByteArray(len));
            mRtpFileOutputStream.write(fileContent);
        } catch (IOException e) {
            HikPlayerLog.errorLog(TAG, e.getMessage());
        }
    }


    /**
     * Holds the player weakly, so a queued runnable does not keep a discarded player alive. Player
     * and NPClient are fetched again because StopRunnable sets them to null. A port outside 0..15
     * is reported as 201 with the port as the error code; for example, -1 fails. With a valid
     * port, mProtocol decides which open path runs.
     */
    private static final class PlayRunnable implements Runnable {

        private WeakReference<HikPreviewPlayer> mWeakReference;

        PlayRunnable(HikPreviewPlayer mediaPlayer) {
            mWeakReference = new WeakReference<>(mediaPlayer);
        }

        @Override
        public void run() {
            HikPreviewPlayer mediaPlayer = mWeakReference.get();
            if (mediaPlayer == null || mediaPlayer.isPlaying) {
                return;
            }
            if (mediaPlayer.mPlayer == null) {
                mediaPlayer.mPlayer = Player.getInstance();
            }
            if (mediaPlayer.mNPClient == null) {
                mediaPlayer.mNPClient = NPClient.getInstance();
            }
            if (mediaPlayer.mPlayer == null || mediaPlayer.mNPClient == null) {
                return;
            }
            int port = mediaPlayer.mPlayer.getPort();
            if (port < 0 || port > 15) {
                HikPlayerLog.errorLog(TAG, "player getPort error with " + port);
                mediaPlayer.callbackFailure(201, "PLAYER_GET_PORT_INVALID", port);
                return;
            }
            mediaPlayer.mPortID = port;
            if (mediaPlayer.mProtocol == 0) {
                mediaPlayer.openNPCClient();
            } else {
                mediaPlayer.openPrivateProtocol();
            }
        }
    }

    /**
     * Acts only while a session is playing. On the NPClient path the client is closed and then
     * destroyed even if closing fails; on the socket path the thread is closed. The decoder port
     * is then reset, stopped, closed and freed in that order, each failure reported without
     * stopping the rest. The port, player and header flag are then cleared so the next start sets
     * up from scratch.
     */
    private static final class StopRunnable implements Runnable {

        private WeakReference<HikPreviewPlayer> mWeakReference;

        StopRunnable(HikPreviewPlayer mediaPlayer) {
            mWeakReference = new WeakReference<>(mediaPlayer);
        }

        @Override
        public void run() {
            HikPreviewPlayer mediaPlayer = mWeakReference.get();
            if (mediaPlayer != null && mediaPlayer.isPlaying) {
                int ret = 0;
                if (mediaPlayer.mProtocol == 0) {
                    NPClient nClient = mediaPlayer.mNPClient;
                    if (nClient != null) {
                        ret = nClient.npcClose(mediaPlayer.mClientID);
                        if (ret != 0) {
                            HikPlayerLog.errorLog(TAG, "npclient npcClose error with " + ret);
                            mediaPlayer.callbackFailure(106, "NPCLIENT_CLOSE_FAIL", ret);
                        }
                        ret = nClient.npcDestroy(mediaPlayer.mClientID);
                        if (ret != 0) {
                            HikPlayerLog.errorLog(TAG, "npclient npcClose error with " + ret);
                            mediaPlayer.callbackFailure(107, "NPCLIENT_DESTROY_FAIL", ret);
                        }
                        // Clearing the client forces PlayRunnable to fetch it again on the next
                        // start.
                        mediaPlayer.mClientID = -1;
                        mediaPlayer.mNPClient = null;
                    }
                } else {
                    if (mediaPlayer.mPrivateProtocolThread != null) {
                        HikPlayerLog.infoLog(TAG, "private thread close");
                        mediaPlayer.mPrivateProtocolThread.close();
                    }
                }
                Player player = mediaPlayer.mPlayer;
                int port = mediaPlayer.mPortID;
                if (player != null) {
                    boolean result = false;
                    result = player.resetBuffer(mediaPlayer.mPortID, 1);
                    if (!result) {
                        HikPlayerLog.errorLog(TAG, "player resetBuffer error with " + player.getLastError(port));
                        mediaPlayer.callbackFailure(221, "PLAYER_RESET_BUFFER_FAIL", player.getLastError(port));
                    }
                    result = player.stop(mediaPlayer.mPortID);
                    if (!result) {
                        HikPlayerLog.errorLog(TAG, "player stopPlay error with " + player.getLastError(port));
                        mediaPlayer.callbackFailure(222, "PLAYER_STOP_FAIL", player.getLastError(port));
                    }
                    result = player.closeStream(mediaPlayer.mPortID);
                    if (!result) {
                        HikPlayerLog.errorLog(TAG, "player closeStream error with " + player.getLastError(port));
                        mediaPlayer.callbackFailure(223, "PLAYER_CLOSE_STREAM_FAIL", player.getLastError(port));
                    }
                    result = player.freePort(mediaPlayer.mPortID);
                    if (!result) {
                        HikPlayerLog.errorLog(TAG, "player freePort error with " + player.getLastError(port));
                        mediaPlayer.callbackFailure(225, "PLAYER_FREE_PORT_FAIL", player.getLastError(port));
                    }
                    mediaPlayer.mPortID = -1;
                    mediaPlayer.mPlayer = null;
                    mediaPlayer.isHeadGotten = false;
                }
                // Dropping the view here means a new startPreview must supply one again, since 402
                // is reported otherwise.
                mediaPlayer.isPlaying = false;
                mediaPlayer.mTextureView = null;
                HikPlayerLog.infoLog(TAG, "stopPlay play success");
                mediaPlayer.callbackSuccess(226, "PLAYER_STOP_SUCCESS");
            }
        }
    }

    /**
     * Not static because it must clear the outer thread field. Quitting the looper drops anything
     * posted after it, and the null field makes later public calls report 401.
     */
    private final class QuitRunnable implements Runnable {

        @Override
        public void run() {
            mPlayStopThread.quit();
            mPlayStopThread = null;
        }
    }
}
