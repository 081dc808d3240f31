/*
 * Plays recorded video from a local file or from a remote stream, and can also download a remote
 * stream into a cache file. Public calls post reusable Runnables to a private control
 * HandlerThread, and statuses and errors reach HikVideoCallBack on the main thread as a numeric
 * code plus a message. For streams, bytes from the NPClient callbacks or from a
 * PrivateProtocolThread are either collected as header data for the Player or appended to a cache
 * file. ReadFileBytesThread reads that same file back and feeds the Player, pausing playback to
 * buffer when the Player's source buffer runs low. Flags such as isPaused, isStreamClosed,
 * isHeadData and isNotifyFinished are shared by the control thread, the network callback threads,
 * the reader thread and the Player's display callback. The cache path and executor setters should
 * be called before a play call because streaming reads them when it starts, and after release the
 * play, stop, download and release calls report code 401.
 */
package com.hikvision.playerlibrary;

import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.view.TextureView;

import com.hikvision.packagetransform.OutputDataCallback;
import com.hikvision.packagetransform.PackageTransform;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;

import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.PlayerCallBack;
import org.hik.np.NPClient;
import org.hik.np.NPClientCB;

/**
 * Passed to NPClient as both the message and the data callback, so onNPCData and onNPCMsg receive
 * the stream bytes and close events for the current client ID.
 */
public class HikRecordPlayer implements NPClientCB.NPCDataCB, NPClientCB.NPCMsgCB {
    private static final String TAG = HikRecordPlayer.class.getSimpleName();
    /**
     * Seek target for playOnlineAtTime, kept in a field so that OnlineAtTimeRunnable, which runs
     * later on the control thread, reads the most recently requested value.
     */
    private int mStartTime = 0;
    private static final String EXTERNAL_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    private static final String CACHE_FOLDER = "cache" + File.separator + "hikRecord" + File.separator + "cache";
    /**
     * Default cache location under external storage; mCacheFilePath starts with this value and
     * setCacheFilePath can replace it.
     */
    private static final String TEMP_FILE_PATH = EXTERNAL_PATH + File.separator + CACHE_FOLDER + File.separator + "temp.txt";
    /**
     * Every play, seek, stop, download and release task runs on this thread in the order it was
     * posted. QuitRunnable sets the field to null, and the public entry points treat that null as
     * the released state.
     */
    private HandlerThread mControlThread;
    private Handler mHandler;
    /**
     * Handle returned by npcCreate, set to -1 after the client is closed and destroyed.
     */
    private int mClientID;
    /**
     * Each Runnable is created once and posted again on later calls; the public methods clear the
     * handler queue before posting, so a newer request replaces one that has not started yet.
     */
    private LocalRunnable mLocalRunnable;
    private OnlineRunnable mOnlineRunnable;
    private StopRunnable mStopRunnable;
    private QuitRunnable mQuitRunnable;
    private DownloadRunnable mDownloadRunnable;

    private ReadFileBytesThread mReadFileBytesThread;

    private boolean isPlaySound;
    private boolean isHardDecode;
    /**
     * Either PLAY_MODE_LOCAL_FILE or PLAY_MODE_STREAM_FILE; StopRunnable and the end-of-play
     * checks branch on it.
     */
    private int mPlayMode;
    /**
     * A value of 0 routes streaming through NPClient and any other value through
     * PrivateProtocolThread. It is set from the model only when the model supplies a protocol, so
     * otherwise the previous value stays.
     */
    private int mProtocol;
    /**
     * When 0, the total time comes from the model; when 1 in stream mode, getTotalTime reads it
     * from the Player instead.
     */
    private int mPackageFormat;
    /**
     * When 1, the duration in the private-protocol header replaces mTotalTime.
     */
    private int mStorageType;
    /**
     * Player port in the range 0..31 taken from getPort; set to -1 after the port is freed.
     */
    private int mPortID;
    /**
     * Compared with played seconds in onDisplay and getPlayedTime, and with played frames in
     * getPlayedFrames; a value of 0 turns off the onDisplay end check.
     */
    private long mTotalTime;
    private int mPlayedTime;
    private int mPlayedFrames;
    private int mResolution;
    /**
     * Makes pausePlay, pausePlayAndBuffering and resumePlay call Player.pause only when the state
     * actually changes.
     */
    private boolean isPaused;
    private String mFileUrl;
    private HikVideoCallBack mVideoCallBack;
    private TextureView mTextureView;
    private Player mPlayer;
    /**
     * Carries every HikVideoCallBack call onto the main looper, whichever thread raised the event.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by the first displayed frame. Until then onDisplay reports start success, and the reader
     * thread skips buffering control.
     */
    private boolean isPlayStarted = false;
    /**
     * True means the reader thread may start a buffering pause. It is set to false while buffering
     * and back to true once playback resumes.
     */
    private boolean isStartBuffering = true;
    /**
     * Set by stopPlay before the stop task is queued, so frames that still arrive produce no
     * display or end callbacks.
     */
    private boolean isStopping;
    /**
     * Set on NPC_STREAM_CLOSE or when the private thread finishes. The reader thread then ends
     * buffering without waiting for the size target and starts no new buffering pause.
     */
    private boolean isStreamClosed = false;
    /**
     * Set whenever 218 is reported; the display, played-time and played-frame end checks skip
     * reporting while it is set, and the first displayed frame clears it.
     */
    private boolean isNotifyFinished = false;
    /**
     * Limits the out-of-space write error to one report until a new cache file is created.
     */
    private boolean isNoSpaceError;
    /**
     * Buffering target in megabytes; 0 turns buffering pauses off entirely.
     */
    private int mPlayBufferSize = 0;
    private String mCacheFilePath = TEMP_FILE_PATH;
    /**
     * Read and write ends of the same cache file: network threads append through the output stream
     * while ReadFileBytesThread consumes through the input stream.
     */
    private FileInputStream mTmpFileInputStream;
    private FileOutputStream mTmpFileOutputStream;
    /**
     * Optional shared executor. When set, private-protocol threads and transform input run on it
     * instead of on a new thread or on the caller's thread. This class never shuts it down.
     */
    private ExecutorService mSingleThreadExecutor;
    /**
     * Wall-clock time in milliseconds when playback first looked near its end; 0 means not seen
     * yet. getPlayedTime and getPlayedFrames share it.
     */
    private long mNearEndTime = 0L;

    private static final int PLAY_MODE_LOCAL_FILE = 0;
    private static final int PLAY_MODE_STREAM_FILE = 2;
    /**
     * Low-water mark of 2 * 1024 * 1024 = 2097152 bytes in the Player's source buffer; buffering
     * starts below it.
     */
    private static final int STREAM_BUFFER_SIZE = 1024 * 1024 * 2;

    /**
     * Message type handled in onNPCMsg; after it no more stream data is expected.
     */
    private static final int NPC_STREAM_CLOSE = 1;

    /**
     * Data type codes matched in the onNPCData switch.
     */
    private static final int NPC_DATA_SDP = 0x00000000;
    private static final int NPC_DATA_VIDEO = 0x00000001;
    private static final int NPC_DATA_AUDIO = 0x00000002;
    private static final int NPC_DATA_MULTI = 0x00000003;//多帧数据

    private static final int NPC_DATA_HEAD = 0x00000004;//开始接收头信息
    private static final int NPC_RTMP_INFO = 0x00000005;
    private static final int NPC_DATA_VIDEOPARA = 0x00000006;
    private static final int NPC_DATA_AUDIOPARA = 0x00000007;

    private static final int NPC_DATA_AGGREGATE = 0x00000008;

    private NPClient mNPClient;
    /**
     * Header collection state. While isHeadData is true, NPC_DATA_MULTI bytes are copied into
     * headBuffer at offset headByteLength and later sent to the Player directly, bypassing the
     * cache file.
     */
    private byte[] headBuffer;
    private int headByteLength = 0;
    private boolean isHeadData = true;

    /**
     * Active private-protocol connection; OnlineAtTimeRunnable closes it and replaces it when
     * seeking.
     */
    private PrivateProtocolThread mPrivateProtocolThread = null;
    /**
     * Byte size reported when private-protocol data starts; the seek task uses it to turn a seek
     * time into a byte position.
     */
    private int mFileSize;
    /**
     * True until the first non-empty private-protocol packet arrives. That packet opens the Player
     * stream instead of being written to the cache file.
     */
    private boolean isFirstPackage = false;

    /**
     * Installed only for local files; marks playback finished and reports 218 without checking
     * isNotifyFinished.
     */
    private PlayerCallBack.PlayerPlayEndCB mPlayEndCB = new PlayerCallBack.PlayerPlayEndCB() {
        @Override
        public void onPlayEnd(int port) {
            HikPlayerLog.infoLog(TAG, "onPlayEnd " + port);
            isNotifyFinished = true;
            callbackSuccess(218, "PLAYER_ON_PLAY_END");
        }
    };

    /**
     * Drives start and end reporting from rendered frames: the first frame reports 216, later
     * frames each report 217, and in stream mode a played time that reaches a non-zero total
     * reports 218 once.
     */
    private PlayerCallBack.PlayerDisplayCB mDisplayCB = new PlayerCallBack.PlayerDisplayCB() {
        @Override
        public void onDisplay(int port, byte[] data, int dataLength, int width, int height, int frameTime, int dataType, int reserved) {
            HikPlayerLog.infoLog(TAG, "onDisplay " + port);
            // isStopping is checked here as well, so a frame rendered after stopPlay cannot report
            // start success.
            if (!isPlayStarted) {
                if (!isStopping) {
                    isPlayStarted = true;
                    isNotifyFinished = false;
                    isStopping = false;
                    callbackSuccess(216, "PLAYER_START_PLAY_SUCCESS");
                }
            } else {
                if (!isStopping) {
                    if (!isNotifyFinished) {
                        // After a stop sets mPlayer to null, late frames stop reporting 217 but
                        // still reach the end check below.
                        if (mPlayer != null)
                            callbackSuccess(217, "PLAYER_ON_DISPLAY");
                    }
                    HikPlayerLog.infoLog(TAG, "mPlayedTime = " + mPlayedTime +
                            " mTotalTime = " + mTotalTime + " mPlayedFrames = " + mPlayedFrames);
                    // mPlayedTime is refreshed only by getPlayedTime, so this check uses the value
                    // from the last call to that method.
                    if (PLAY_MODE_STREAM_FILE == mPlayMode && 0 != mTotalTime && mPlayedTime >= mTotalTime && !isNotifyFinished) {
                        HikPlayerLog.infoLog(TAG, "PLAYER_ON_PLAY_END");
                        isNotifyFinished = true;
                        callbackSuccess(218, "PLAYER_ON_PLAY_END");
                    }
                }
            }

        }
    };

    /**
     * Only logs the port.
     */
    private PlayerCallBack.PlayerFileRefCB mFileRefCB = new PlayerCallBack.PlayerFileRefCB() {
        @Override
        public void onFileRefDone(int port) {
            HikPlayerLog.infoLog(TAG, "onFileRefDone " + port);
        }
    };

    public HikRecordPlayer() {
        init();
    }

    /**
     * The Looper exists only after the control thread starts, so start must come before the
     * Handler is built. mPlayer is assigned only here, while the stop paths set it to null.
     */
    private void init() {
        mControlThread = new HandlerThread("record-control");
        mControlThread.start();
        mHandler = new Handler(mControlThread.getLooper());
        mPlayer = Player.getInstance();
        mNPClient = NPClient.getInstance();
    }

    /**
     * 设置回调
     */
    public void setVideoCallBack(HikVideoCallBack callBack) {
        this.mVideoCallBack = callBack;
    }

    /**
     * 设置播放缓冲大小
     */
    public void setPlayBufferSize(int playBufferSize) {
        // The reader thread reads this value for every chunk, so a change takes effect during
        // playback.
        this.mPlayBufferSize = playBufferSize;
    }

    /**
     * 设置缓存文件路径
     */
    public void setCacheFilePath(String cacheFilePath) {
        // Read when a stream or download starts; a later change does not move streams that are
        // already open.
        this.mCacheFilePath = cacheFilePath;
    }

    /**
     * 设置共享的线程池
     */
    public void setSingleThreadExecutor(ExecutorService mSingleThreadExecutor) {
        this.mSingleThreadExecutor = mSingleThreadExecutor;
    }

    /**
     * 在线播放
     */
    public void playOnline(HikVideoModel videoModel) {
        // Copies the model's settings into fields on the caller's thread, then drops any queued
        // control task and queues OnlineRunnable. Fields whose model getter returns null keep
        // their previous values.
        if (mControlThread == null) {
            callbackFailure(401, "PLAYER_HAS_BEEN_RELEASED", -1);
            return;
        }
        mTextureView = videoModel.getTextureView();
        mFileUrl = videoModel.getUrl();
        isHardDecode = videoModel.isHardDecode();
        isPlaySound = videoModel.isPlaySound();
        if (videoModel.getPlaybackProtocol() != null)
            mProtocol = videoModel.getPlaybackProtocol().getType();
        if (videoModel.getPackageFormat() != null)
            mPackageFormat = videoModel.getPackageFormat().getType();
        if (videoModel.getStorageType() != null)
            mStorageType = videoModel.getStorageType().getType();
        // Example: with package format 0 and a model total time of 600, mTotalTime is 600 and the
        // model's resolution is used; any other format starts at 0 and relies on the Player or the
        // stream header.
        if (mPackageFormat == 0) {
            mTotalTime = videoModel.getTotalTime();
            if (videoModel.getResolution() != null)
                mResolution = videoModel.getResolution().getType();
        } else
            mTotalTime = 0;
        mPlayMode = PLAY_MODE_STREAM_FILE;

        // isPaused is reset so the first buffering pause or resume starts from the playing state.
        isPaused = false;
        mHandler.removeCallbacksAndMessages(null);
        if (mOnlineRunnable == null)
            mOnlineRunnable = new OnlineRunnable();
        mHandler.post(mOnlineRunnable);
    }

    /**
     * Opens the cache file for writing and reading, checks the Player and its port, then hands off
     * to openNPCClient or openPrivateProtocol according to mProtocol. Any failure before the
     * hand-off is reported and returns without opening a network connection.
     */
    private class OnlineRunnable implements Runnable {
        @Override
        public void run() {
            try {
                if (!HikPlayerUtil.createNewFile(mCacheFilePath)) {
                    HikPlayerLog.errorLog(TAG, "createNewFile failed");
                    callbackFailure(307, "FILE_CREATE_FAILED", -1);
                    return;
                }
                isNoSpaceError = false;
                // Closing the earlier pair first means a repeated play does not leave the previous
                // streams open.
                closeCacheStreams();
                // FileOutputStream without append empties the file, so the reader starts at offset
                // 0 of a fresh file.
                mTmpFileInputStream = new FileInputStream(new File(mCacheFilePath));
                mTmpFileOutputStream = new FileOutputStream((new File(mCacheFilePath)));
            } catch (IOException e) {
                HikPlayerLog.errorLog(TAG, e.getMessage());
                callbackFailure(307, "FILE_CREATE_FAILED " + e.getMessage(), -1);
                return;
            }

            if (mPlayer == null) {
                HikPlayerLog.errorLog(TAG, "playOnline player == null");
                callbackFailure(239, "PLAYER_IS_NULL", 239);
                return;
            } else {
                HikPlayerLog.infoLog(TAG, "player version is " + mPlayer.getSdkVersion());
                int playerPort = mPlayer.getPort();
                // Only ports 0 to 31 are accepted; any other value is reported as 201 with the raw
                // port as the error code.
                if (playerPort >= 0 && playerPort <= 31) {
                    mPortID = playerPort;
                } else {
                    HikPlayerLog.errorLog(TAG, "player getPort error with " + playerPort);
                    callbackFailure(201, "PLAYER_GET_PORT_INVALID", playerPort);
                    return;
                }

                // A failure here is only reported; setup continues.
                if (!mPlayer.setStreamOpenMode(mPortID, 1)) {
                    HikPlayerLog.errorLog(TAG, "player setStreamOpenMode error with " + mPlayer.getLastError(mPortID));
                    callbackFailure(202, "PLAYER_SET_FILE_END_CB_FAIL", mPlayer.getLastError(mPortID));
                }
                if (mProtocol == 0)
                    openNPCClient();
                else
                    openPrivateProtocol();

            }
        }
    }

    /**
     * Opens the Player stream with no header, applies decode, display and sound settings, and
     * starts rendering. Only if rendering starts does it create and open the NPClient connection
     * and start the reader thread. Failures of the Player calls before playEx are reported but do
     * not stop the sequence.
     */
    private void openNPCClient() {
        HikPlayerLog.infoLog(TAG, "npclient " + mFileUrl);
        if (!mPlayer.openStream(mPortID, null, 40, 20 * 1024 * 1024)) {
            HikPlayerLog.errorLog(TAG, "player openStream error with " + mPlayer.getLastError(mPortID));
            callbackFailure(204, "PLAYER_OPEN_STREAM_FAIL", mPlayer.getLastError(mPortID));
        }

        if (!mPlayer.setHardDecode(mPortID, isHardDecode ? 1 : 0)) {
            HikPlayerLog.errorLog(TAG, "player setHardDecode error with " + mPlayer.getLastError(mPortID));
            callbackFailure(206, "PLAYER_SET_HARD_DECODE_FAIL", mPlayer.getLastError(mPortID));
        }
        if (!mPlayer.setDisplayCB(mPortID, mDisplayCB)) {
            HikPlayerLog.errorLog(TAG, "player setDisplayCB error with " + mPlayer.getLastError(mPortID));
            callbackFailure(207, "PLAYER_SET_DISPLAY_CB_FAIL", mPlayer.getLastError(mPortID));
        }

        if (isPlaySound) {
            if (!mPlayer.playSound(mPortID)) {
                HikPlayerLog.errorLog(TAG, "player playSound error with " + mPlayer.getLastError(mPortID));
                callbackFailure(208, "PLAYER_PLAY_SOUND_FAIL", mPlayer.getLastError(mPortID));
            }
            if (!mPlayer.adjustWaveAudio(mPortID, 100)) {
                HikPlayerLog.errorLog(TAG, "player adjustWaveAudio error with " + mPlayer.getLastError(mPortID));
                callbackFailure(209, "PLAYER_ADJUST_WAVE_AUDIO_FAIL", mPlayer.getLastError(mPortID));
            }
        }

        // Renders onto the TextureView's SurfaceTexture; if playEx fails, no network connection is
        // made.
        if (!mPlayer.playEx(mPortID, mTextureView.getSurfaceTexture())) {
            HikPlayerLog.errorLog(TAG, "player playEx error with " + mPlayer.getLastError(mPortID));
            callbackFailure(214, "PLAYER_PLAY_EX_FAIL", mPlayer.getLastError(mPortID));
        } else {

            if (mNPClient == null) {
                HikPlayerLog.errorLog(TAG, "playOnline npclient == null");
            } else {
                // A negative client ID means failure; it is reported as the error code and nothing
                // else is opened.
                int clientID = mNPClient.npcCreate(mFileUrl, NPClient.NPCSignalProtocol.NPC_PRO_AUTO);
                if (clientID < 0) {
                    HikPlayerLog.errorLog(TAG, "npclient npcCreate error with " + clientID);
                    callbackFailure(101, "NPCLIENT_CREATE_FAIL", clientID);
                } else {
                    mClientID = clientID;

                    byte[] lpUserDta = null;
                    // The URL goes to NPClient as NUL-terminated UTF-8 user data. For "abc" the
                    // array holds 4 bytes and the last one is 0; an empty or null URL passes null.
                    if (!TextUtils.isEmpty(mFileUrl)) {
                        byte[] lpUserDtaTemp = mFileUrl.getBytes(Charset.forName("UTF-8"));
                        lpUserDta = new byte[lpUserDtaTemp.length + 1];
                        System.arraycopy(lpUserDtaTemp, 0, lpUserDta, 0, lpUserDtaTemp.length);
                        lpUserDta[lpUserDtaTemp.length] = '\0';//字符串结束符
                    }

                    // The message callback is registered before npcOpen. If registration fails,
                    // the client stays created but is not opened.
                    int npcSetMsgCallBackResult = mNPClient.npcSetMsgCallBack(mClientID, this, lpUserDta);
                    if (npcSetMsgCallBackResult != 0) {
                        HikPlayerLog.errorLog(TAG, "npclient npcSetMsgCallBack fail npcSetMsgCallBackResult = " + npcSetMsgCallBackResult);
                        callbackFailure(102, "NPCLIENT_SET_MSG_CALLBACK_FAIL", npcSetMsgCallBackResult);
                    } else {
                        int nRet = mNPClient.npcOpen(mClientID, this, lpUserDta);
                        if (nRet != 0) {
                            HikPlayerLog.errorLog(TAG, "npclient npcOpen fail npcOpenResult = " + nRet);
                            callbackFailure(103, "NPCLIENT_OPEN_FAIL", nRet);
                        } else {
                            // The buffering and close flags are reset before the reader thread
                            // starts, so it does not see the end state of the previous stream.
                            isStartBuffering = true;
                            isStreamClosed = false;
                            mReadFileBytesThread = new ReadFileBytesThread();
                            mReadFileBytesThread.start();
                            HikPlayerLog.infoLog(TAG, "npclient open success");
                            callbackSuccess(105, "NPCLIENT_OPEN_SUCCESS");
                        }
                    }
                }
            }
        }
    }

    /**
     * Starts a PrivateProtocolThread whose listener defers all Player setup until the first
     * non-empty packet, which becomes the openStream header; later packets go to the cache file.
     * The thread runs on the shared executor when one is set, otherwise as its own thread.
     */
    private void openPrivateProtocol() {
        HikPlayerLog.infoLog(TAG, "private protocol " + mFileUrl);
        isFirstPackage = true;
        mPrivateProtocolThread = new PrivateProtocolThread(new PrivateProtocolThread.ISocketDataListener() {
            @Override
            public void onDataStarted(int fileSize) {
                HikPlayerLog.infoLog(TAG, "onDataStarted fileSize = " + fileSize);
                mFileSize = fileSize;
            }

            @Override
            public void onDataReceived(byte[] bytes) {
                if (isFirstPackage) {
                    HikPlayerLog.infoLog(TAG, "onDataReceived isFirstPackage = " + bytes.length);
                    // Empty packets are ignored and the flag stays set, so the next packet is
                    // still treated as the first one.
                    if (bytes.length == 0)
                        return;
                    isFirstPackage = false;
                    // Same setup order as openNPCClient, but the first packet is passed in place
                    // of the null header.
                    if (!mPlayer.openStream(mPortID, bytes, 40, 20 * 1024 * 1024)) {
                        HikPlayerLog.errorLog(TAG, "player openStream error with " + mPlayer.getLastError(mPortID));
                        callbackFailure(204, "PLAYER_OPEN_STREAM_FAIL", mPlayer.getLastError(mPortID));
                    }

                    if (!mPlayer.setHardDecode(mPortID, isHardDecode ? 1 : 0)) {
                        HikPlayerLog.errorLog(TAG, "player setHardDecode error with " + mPlayer.getLastError(mPortID));
                        callbackFailure(206, "PLAYER_SET_HARD_DECODE_FAIL", mPlayer.getLastError(mPortID));
                    }
                    if (!mPlayer.setDisplayCB(mPortID, mDisplayCB)) {
                        HikPlayerLog.errorLog(TAG, "player setDisplayCB error with " + mPlayer.getLastError(mPortID));
                        callbackFailure(207, "PLAYER_SET_DISPLAY_CB_FAIL", mPlayer.getLastError(mPortID));
                    }

                    if (isPlaySound) {
                        if (!mPlayer.playSound(mPortID)) {
                            HikPlayerLog.errorLog(TAG, "player playSound error with " + mPlayer.getLastError(mPortID));
                            callbackFailure(208, "PLAYER_PLAY_SOUND_FAIL", mPlayer.getLastError(mPortID));
                        }
                        if (!mPlayer.adjustWaveAudio(mPortID, 100)) {
                            HikPlayerLog.errorLog(TAG, "player adjustWaveAudio error with " + mPlayer.getLastError(mPortID));
                            callbackFailure(209, "PLAYER_ADJUST_WAVE_AUDIO_FAIL", mPlayer.getLastError(mPortID));
                        }
                    }

                    if (!mPlayer.playEx(mPortID, mTextureView.getSurfaceTexture())) {
                        HikPlayerLog.errorLog(TAG, "player playEx error with " + mPlayer.getLastError(mPortID));
                        callbackFailure(214, "PLAYER_PLAY_EX_FAIL", mPlayer.getLastError(mPortID));
                    } else {
                        isStartBuffering = true;
                        isStreamClosed = false;
                        mReadFileBytesThread = new ReadFileBytesThread();
                        mReadFileBytesThread.start();
                        HikPlayerLog.infoLog(TAG, "private thread open success");
                        callbackSuccess(105, "NPCLIENT_OPEN_SUCCESS");
                    }
                } else
                    writeFileSdcardFile(bytes);
            }

            @Override
            public void onDataFailed(int retCode) {
                HikPlayerLog.infoLog(TAG, "onDataFailed");
                // Only codes 3 and 4 reach the user callback, as 403 and 404; other codes are only
                // logged.
                if (retCode == 3) {
                    callbackFailure(403, "SD_OVERRIDE", 403);
                } else if (retCode == 4) {
                    callbackFailure(404, "VIDEO_OVERRIDE", 404);
                }
            }

            @Override
            public void onDataFinished() {
                HikPlayerLog.infoLog(TAG, "onDataFinished");
                // Lets the reader thread end a buffering pause even if the buffer target is never
                // reached.
                isStreamClosed = true;
            }
        }, new PrivateProtocolThread.ISocketDataHeaderListener() {
            @Override
            public void onVideoHeaderGotten(int duration, int fileSize) {
                // Example: with storage type 1, a header duration of 300 replaces mTotalTime;
                // other storage types keep the value set by playOnline.
                if (1 == mStorageType) {
                    mTotalTime = duration;
                    HikPlayerLog.infoLog(TAG, "reset total time from header = " + duration);
                }
            }
        }, mFileUrl, mResolution);

        // With an executor the thread object runs as a task on it; without one it is started as
        // its own thread.
        if (mSingleThreadExecutor != null)
            mSingleThreadExecutor.execute(mPrivateProtocolThread);
        else
            mPrivateProtocolThread.start();
    }

    /**
     * Takes bytes from the cache file and pushes them into the Player, applying buffering pauses,
     * until stopData clears runFlg. When its loop ends it performs the online Player teardown
     * itself.
     */
    private class ReadFileBytesThread extends Thread {
        /**
         * Both flags are volatile because the control thread writes them while this thread loops
         * on them.
         */
        private volatile boolean runFlg = true;
        private volatile boolean isThreadPause = false;

        /**
         * notify wakes the thread if it is blocked in onThreadWait, so it can leave the loop and
         * tear down.
         */
        synchronized void stopData() {
            runFlg = false;
            this.notify();
        }

        /**
         * The pause takes effect at the next loop check or inside the inputData retry loop; no
         * notify is needed because the thread is not waiting.
         */
        synchronized void onThreadPause() {
            isThreadPause = true;
        }

        private void onThreadWait() {
            try {
                // The condition is checked again under the same lock that stopData and
                // onThreadResume hold, so their notify cannot fall between this check and wait and
                // leave the thread blocked.
                synchronized (this) {
                    if (runFlg && (mPlayer == null || isThreadPause))
                        this.wait();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        synchronized void onThreadResume() {
            isThreadPause = false;
            this.notify();
        }

        @Override
        public void run() {
            while (runFlg) {
                // While paused, or once the player has been released, the thread blocks in wait()
                // until onThreadResume() or stopData() calls notify().
                if (mPlayer == null || isThreadPause) {
                    onThreadWait();
                    continue;
                }
                // An empty array means the file has nothing unread yet, and null means the read
                // threw. In both cases the thread sleeps 100 ms and tries again.
                byte[] readBytes = readFileSdcardFile();
                if (readBytes == null || readBytes.length <= 0) {
                    HikPlayerLog.infoLog(TAG, "readBytes == null || readBytes length = 0");
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                // 控制缓冲与开始播放
                if (0 == mPlayBufferSize || !isPlayStarted) {
                    // do nothing
                } else {
                    // 数据未接收完且缓冲不足2M时开始缓冲
                    if (!isStreamClosed && isStartBuffering && mPlayer.getSourceBufferRemain(mPortID) < STREAM_BUFFER_SIZE) {
                        HikPlayerLog.infoLog(TAG, "less than 2M，start buffering");
                        pausePlayAndBuffering();
                        isStartBuffering = false;
                    }
                    // Example: with mPlayBufferSize 5, buffering ends once more than 5 * 1024 *
                    // 1024 = 5242880 bytes remain, or as soon as the stream has closed, and
                    // STOP_BUFFERING (311) is reported.
                    if (!isStartBuffering && (isStreamClosed || mPlayer.getSourceBufferRemain(mPortID) > mPlayBufferSize * 1024 * 1024)) {
                        HikPlayerLog.infoLog(TAG, "stop buffering " + mPlayBufferSize + "M，start playing");
                        resumePlay();
                        isStartBuffering = true;
                        callbackSuccess(311, "STOP_BUFFERING");
                    }
                }
                HikPlayerLog.infoLog(TAG, "inputdata length = " + readBytes.length);
                HikPlayerLog.infoLog(TAG,"inputData getSourceBufferRemain = " + mPlayer.getSourceBufferRemain(mPortID));
                // Retries the same chunk every 100 ms while the Player refuses it. If a pause or
                // stop ends the loop first, that chunk is not fed again.
                while (runFlg && !isThreadPause && !mPlayer.inputData(mPortID, readBytes, readBytes.length)) {
                    HikPlayerLog.infoLog(TAG, "inputData fail nDataLen = " + readBytes.length);
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Runs on this thread after its last inputData whenever StopRunnable has a reader
            // thread to stop.
            stopOnlinePlayer();
        }
    }

    /**
     * 从指定时间播放
     */
    public void playOnlineAtTime(int time) {
        // Records the target second and replaces any queued control task with a new
        // OnlineAtTimeRunnable.
        if (mControlThread == null) {
            callbackFailure(401, "PLAYER_HAS_BEEN_RELEASED", -1);
            return;
        }
        HikPlayerLog.infoLog(TAG, "playOnlineAtTime " + time);
        mStartTime = time;
        mHandler.removeCallbacksAndMessages(null);
        mHandler.post(new OnlineAtTimeRunnable());
    }

    /**
     * Seeks a stream: pauses playback, stops the network source, pauses the reader, recreates the
     * cache file, clears the Player buffer, reconnects at the new position and resumes everything.
     */
    private class OnlineAtTimeRunnable implements Runnable {
        @Override
        public void run() {
            pausePlay();
            // A target at or past the end reports 218 without seeking. With a non-negative target
            // this also returns whenever mTotalTime is 0, so the division below never sees 0 in
            // that case.
            if (mStartTime >= mTotalTime) {
                HikPlayerLog.infoLog(TAG, "PLAYER_ON_PLAY_END start play at end");
                isNotifyFinished = true;
                callbackSuccess(218, "PLAYER_ON_PLAY_END");
                return;
            }
            // The offset is taken from the Player before the connection is closed and is used only
            // for the NPClient reopen.
            int npcOffset = mPlayer.getPlayTimeOffset(mPortID, mStartTime * 1000);
            HikPlayerLog.infoLog(TAG, "time = " + mStartTime + " offset = " + npcOffset);
            if (mProtocol == 0) {
                int npcCloseResult = mNPClient.npcClose(mClientID);
                if (npcCloseResult != 0) {
                    HikPlayerLog.errorLog(TAG, "npclient npcClose error with " + npcCloseResult);
                    callbackFailure(106, "NPCLIENT_CLOSE_FAIL", npcCloseResult);
                }
            } else {
                mPrivateProtocolThread.close();
            }
            //暂停读文件线程
            if (mReadFileBytesThread != null) {
                // The reader is paused before the cache streams are replaced, so it stops reading
                // the old file.
                mReadFileBytesThread.onThreadPause();
            }
            //删除本地临时文件，然后重新生成
            try {
                if (mTmpFileInputStream != null) {
                    mTmpFileInputStream.close();
                }
                if (mTmpFileOutputStream != null) {
                    mTmpFileOutputStream.close();
                }
                // A failure to create the file is reported, but the streams are still reopened.
                if (!HikPlayerUtil.createNewFile(mCacheFilePath)) {
                    HikPlayerLog.errorLog(TAG, "createNewFile failed");
                    callbackFailure(307, "FILE_CREATE_FAILED", -1);
                }
                isNoSpaceError = false;
                // Opening the output without append empties the file, so unread bytes from before
                // the seek are discarded.
                mTmpFileOutputStream = new FileOutputStream(new File(mCacheFilePath));
                mTmpFileInputStream = new FileInputStream(new File(mCacheFilePath));
            } catch (Exception e) {
                HikPlayerLog.errorLog(TAG, e.getMessage());
                callbackFailure(307, "FILE_CREATE_FAILED " + e.getMessage(), -1);
            }

            //清空播放器缓冲
            if (!mPlayer.resetBuffer(mPortID, 1)) {
                HikPlayerLog.errorLog(TAG, "player resetBuffer error with " + mPlayer.getLastError(mPortID));
                callbackFailure(221, "PLAYER_RESET_BUFFER_FAIL", mPlayer.getLastError(mPortID));
            }
            //重新连接获取数据
            if (mProtocol == 0) {
                // Reopens the same client at npcOffset with the same NUL-terminated URL user data
                // that openNPCClient builds.
                byte[] lpUserDta = null;
                if (!TextUtils.isEmpty(mFileUrl)) {
                    byte[] lpUserDtaTemp = mFileUrl.getBytes(Charset.forName("UTF-8"));
                    lpUserDta = new byte[lpUserDtaTemp.length + 1];
                    System.arraycopy(lpUserDtaTemp, 0, lpUserDta, 0, lpUserDtaTemp.length);
                    lpUserDta[lpUserDtaTemp.length] = '\0';//字符串结束符
                }
                int nRet = mNPClient.npcOpenEx(mClientID, HikRecordPlayer.this, lpUserDta, npcOffset);
                if (nRet != 0) {
                    HikPlayerLog.errorLog(TAG, "npclient npcOpenEx fail npcOpenResult = " + nRet);
                    callbackFailure(104, "NPCLIENT_OPEN_EX_FAIL", nRet);
                }
            } else {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // The replacement thread has no header listener and no first-packet handling, so
                // every packet, the first one included, is written to the cache file while the
                // Player stream stays open.
                mPrivateProtocolThread = new PrivateProtocolThread(new PrivateProtocolThread.ISocketDataListener() {
                    @Override
                    public void onDataStarted(int fileSize) {

                    }

                    @Override
                    public void onDataReceived(byte[] bytes) {
                        writeFileSdcardFile(bytes);
                    }

                    @Override
                    public void onDataFailed(int retCode) {

                    }

                    @Override
                    public void onDataFinished() {
                        isStreamClosed = true;
                    }
                }, mFileUrl, mResolution);
                HikPlayerLog.infoLog(TAG, "mFileSize = " + mFileSize + " time = " + mStartTime + " fileTotalSeconds = " + mTotalTime);
                HikPlayerLog.infoLog(TAG, "seek = " + (int) ((double) mFileSize * mStartTime / (double) mTotalTime));
                // The seek position is proportional to time: with mFileSize 100000000, mStartTime
                // 30 and mTotalTime 120 it is 25000000. Doing the math in double keeps the product
                // 3000000000 from overflowing int.
                mPrivateProtocolThread.readDataAfterSeek(1, (int) ((double) mFileSize * mStartTime / (double) mTotalTime));
                if (mSingleThreadExecutor != null)
                    mSingleThreadExecutor.execute(mPrivateProtocolThread);
                else
                    mPrivateProtocolThread.start();
            }

            // Resuming the reader after reconnecting makes it read the new file from its start.
            if (mReadFileBytesThread != null) {
                mReadFileBytesThread.onThreadResume();
            }

            // The flags are reset before resumePlay, so buffering can start again at the new
            // position.
            isStartBuffering = true;
            isStreamClosed = false;
            resumePlay();
        }
    }

    /**
     * 本地播放
     */
    public void playLocal(HikVideoModel videoModel) {
        if (mControlThread == null) {
            callbackFailure(401, "PLAYER_HAS_BEEN_RELEASED", -1);
            return;
        }
        mTextureView = videoModel.getTextureView();
        mFileUrl = videoModel.getUrl();
        isHardDecode = videoModel.isHardDecode();
        isPlaySound = videoModel.isPlaySound();
        // Stays 0 until LocalRunnable reads the file time from the Player.
        mTotalTime = 0;
        mPlayMode = PLAY_MODE_LOCAL_FILE;
        isPaused = false;
        mHandler.removeCallbacksAndMessages(null);
        if (mLocalRunnable == null)
            mLocalRunnable = new LocalRunnable();
        mHandler.post(mLocalRunnable);
    }

    /**
     * 本地播放从指定时间播放
     */
    public void playLocalAtTime(int time) {
        if (mControlThread == null) {
            callbackFailure(401, "PLAYER_HAS_BEEN_RELEASED", -1);
            return;
        }
        HikPlayerLog.infoLog(TAG, "playLocalAtTime " + time);
        // Runs on the caller's thread, not the control thread; the time is multiplied by 1000
        // before it is passed to setPlayedTimeEx.
        if (!mPlayer.setPlayedTimeEx(mPortID, time * 1000)) {
            HikPlayerLog.errorLog(TAG, "player setPlayedTimeEx error with " + mPlayer.getLastError(mPortID));
            callbackFailure(210, "PLAYER_SET_PLAYED_TIME_EX_FAIL", mPlayer.getLastError(mPortID));
        }
    }

    /**
     * Opens the local file on a fresh port with end and file-reference callbacks, applies decode,
     * display and sound settings, starts rendering, and then reads the file duration into
     * mTotalTime. Setup failures are reported but only an invalid port stops the sequence.
     */
    private class LocalRunnable implements Runnable {
        @Override
        public void run() {
            HikPlayerLog.infoLog(TAG, "player version is " + mPlayer.getSdkVersion());
            int playerPort = mPlayer.getPort();
            if (playerPort >= 0 && playerPort <= 31) {
                mPortID = playerPort;
            } else {
                HikPlayerLog.errorLog(TAG, "player getPort error with " + playerPort);
                callbackFailure(201, "PLAYER_GET_PORT_INVALID", playerPort);
                return;
            }

            if (!mPlayer.setFileEndCB(mPortID, mPlayEndCB)) {
                HikPlayerLog.errorLog(TAG, "player setFileEndCB error with " + mPlayer.getLastError(mPortID));
                callbackFailure(211, "PLAYER_SET_FILE_END_CB_FAIL", mPlayer.getLastError(mPortID));
            }
            if (!mPlayer.setFileRefCB(mPortID, mFileRefCB)) {
                HikPlayerLog.errorLog(TAG, "player setFileRefCB error with " + mPlayer.getLastError(mPortID));
                callbackFailure(212, "PLAYER_SET_FILE_REF_CB_FAIL", mPlayer.getLastError(mPortID));
            }
            if (!mPlayer.openFile(mPortID, mFileUrl)) {
                HikPlayerLog.errorLog(TAG, "player openFile error with " + mPlayer.getLastError(mPortID));
                callbackFailure(213, "PLAYER_OPEN_FILE_FAIL", mPlayer.getLastError(mPortID));
            }

            if (!mPlayer.setHardDecode(mPortID, isHardDecode ? 1 : 0)) {
                HikPlayerLog.errorLog(TAG, "player setHardDecode error with " + mPlayer.getLastError(mPortID));
                callbackFailure(206, "PLAYER_SET_HARD_DECODE_FAIL", mPlayer.getLastError(mPortID));
            }
            if (!mPlayer.setDisplayCB(mPortID, mDisplayCB)) {
                HikPlayerLog.errorLog(TAG, "player setDisplayCB error with " + mPlayer.getLastError(mPortID));
                callbackFailure(207, "PLAYER_SET_DISPLAY_CB_FAIL", mPlayer.getLastError(mPortID));
            }

            if (isPlaySound) {
                if (!mPlayer.playSound(mPortID)) {
                    HikPlayerLog.errorLog(TAG, "player playSound error with " + mPlayer.getLastError(mPortID));
                    callbackFailure(208, "PLAYER_PLAY_SOUND_FAIL", mPlayer.getLastError(mPortID));
                }
                if (!mPlayer.adjustWaveAudio(mPortID, 100)) {
                    HikPlayerLog.errorLog(TAG, "player adjustWaveAudio error with " + mPlayer.getLastError(mPortID));
                    callbackFailure(209, "PLAYER_ADJUST_WAVE_AUDIO_FAIL", mPlayer.getLastError(mPortID));
                }
            }

            // A playEx failure here is only logged, not reported through the callback.
            if (!mPlayer.playEx(mPortID, mTextureView.getSurfaceTexture())) {
                HikPlayerLog.errorLog(TAG, "player playEx error with " + mPlayer.getLastError(mPortID));
            }

            // Read after rendering starts; getTotalTime refreshes it again from the Player in
            // local mode.
            mTotalTime = mPlayer.getFileTime(mPortID);
        }
    }

    /**
     * 点播与本地播放统一暂停方法
     */
    public void pausePlay() {
        // User pause, which reports 228 on success. Calls made while already paused do nothing.
        if (mPlayer == null) {
            return;
        }
        if (isPaused) {
            return;
        }
        if (!mPlayer.pause(mPortID, 1)) {
            HikPlayerLog.errorLog(TAG, "player pause error with " + mPlayer.getLastError(mPortID));
            callbackFailure(227, "PLAYER_PAUSE_FAIL", mPlayer.getLastError(mPortID));
        } else {
            isPaused = true;
            HikPlayerLog.infoLog(TAG, "player pause success");
            callbackSuccess(228, "PLAYER_PAUSE_SUCCESS");
        }
    }

    /**
     * 网络流播放缓冲时的暂停方法，回调开始缓冲
     */
    private void pausePlayAndBuffering() {
        // Same pause as pausePlay but reports START_BUFFERING (310) instead of a pause success, so
        // the user callback can tell buffering from a user pause.
        if (mPlayer == null) {
            return;
        }
        if (isPaused) {
            return;
        }
        if (!mPlayer.pause(mPortID, 1)) {
            HikPlayerLog.errorLog(TAG, "player pause error with " + mPlayer.getLastError(mPortID));
            callbackFailure(227, "PLAYER_PAUSE_FAIL", mPlayer.getLastError(mPortID));
        } else {
            isPaused = true;
            HikPlayerLog.infoLog(TAG, "player pause success");
            callbackSuccess(310, "START_BUFFERING");
        }
    }

    /**
     * 点播与本地播放统一的恢复播放方法
     */
    public void resumePlay() {
        // Shared by user resume, the end of buffering and the seek task. Calling Player.pause with
        // 0 resumes, and 230 is reported.
        if (mPlayer == null) {
            return;
        }
        if (isPaused == false) {
            return;
        }
        if (!mPlayer.pause(mPortID, 0)) {
            HikPlayerLog.errorLog(TAG, "player resume error with " + mPlayer.getLastError(mPortID));
            callbackFailure(229, "PLAYER_RESUME_FAIL", mPlayer.getLastError(mPortID));
        } else {
            isPaused = false;
            HikPlayerLog.infoLog(TAG, "player resume success");
            callbackSuccess(230, "PLAYER_RESUME_SUCCESS");
        }
    }

    /**
     * 停止播放
     */
    public void stopPlay() {
        // isStopping is set at once on the caller's thread, before the queued stop runs, and any
        // other queued control task is dropped.
        if (mControlThread == null) {
            callbackFailure(401, "PLAYER_HAS_BEEN_RELEASED", -1);
            return;
        }
        isStopping = true;
        mHandler.removeCallbacksAndMessages(null);
        if (mStopRunnable == null)
            mStopRunnable = new StopRunnable();
        mHandler.post(mStopRunnable);
    }

    /**
     * Local mode tears the Player down here. Stream mode closes the network side first and then
     * either signals the reader thread, which tears down the Player when its loop ends, or tears
     * it down here when no reader thread was started.
     */
    private class StopRunnable implements Runnable {
        @Override
        public void run() {
            switch (mPlayMode) {
                case PLAY_MODE_LOCAL_FILE:
                    if (mPlayer != null) {
                        if (!mPlayer.setDisplayCB(mPortID, null)) {
                            HikPlayerLog.errorLog(TAG, "player setDisplayCB error with " + mPlayer.getLastError(mPortID));
                            callbackFailure(207, "PLAYER_SET_DISPLAY_CB_FAIL", mPlayer.getLastError(mPortID));
                        }

                        if (!mPlayer.stop(mPortID)) {
                            HikPlayerLog.errorLog(TAG, "player stop error with " + mPlayer.getLastError(mPortID));
                            callbackFailure(222, "PLAYER_STOP_FAIL", mPlayer.getLastError(mPortID));
                        }


                        if (!mPlayer.closeFile(mPortID)) {
                            HikPlayerLog.errorLog(TAG, "player closeFile error with " + mPlayer.getLastError(mPortID));
                            callbackFailure(224, "PLAYER_CLOSE_FILE_FAIL", mPlayer.getLastError(mPortID));
                        }

                        if (!mPlayer.freePort(mPortID)) {
                            HikPlayerLog.errorLog(TAG, "player freePort error with " + mPlayer.getLastError(mPortID));
                            callbackFailure(225, "PLAYER_FREE_PORT_FAIL", mPlayer.getLastError(mPortID));
                        }

                        // With mPlayer cleared, later pause, resume, time and capture calls return
                        // early or report failure.
                        mPlayer = null;
                        mPortID = -1;
                        HikPlayerLog.infoLog(TAG, "stop player local success");
                        callbackSuccess(226, "PLAYER_STOP_SUCCESS");
                    }
                    break;
                case PLAY_MODE_STREAM_FILE:
                    // Close and destroy each report a failure but continue, so destroy still runs
                    // after a failed close.
                    if (mNPClient != null && mProtocol == 0) {
                        HikPlayerLog.infoLog(TAG, "npclient close");
                        int nRet = mNPClient.npcClose(mClientID);
                        if (nRet != 0) {
                            HikPlayerLog.errorLog(TAG, "npclient npcClose error with " + nRet);
                            callbackFailure(106, "NPCLIENT_CLOSE_FAIL", nRet);
                        }
                        HikPlayerLog.infoLog(TAG, "npclient npcClose success");

                        nRet = mNPClient.npcDestroy(mClientID);
                        if (nRet != 0) {
                            HikPlayerLog.errorLog(TAG, "npclient npcDestroy error with " + nRet);
                            callbackFailure(107, "NPCLIENT_DESTROY_FAIL", nRet);
                        }
                        HikPlayerLog.infoLog(TAG, "npclient npcDestroy success");
                    }
                    mClientID = -1;
                    if (mPrivateProtocolThread != null && 1 == mProtocol) {
                        HikPlayerLog.infoLog(TAG, "private thread close");
                        mPrivateProtocolThread.close();
                    }
                    // stopData only signals; the Player is torn down later on the reader thread,
                    // not during this task.
                    if (mReadFileBytesThread != null) {
                        HikPlayerLog.infoLog(TAG, "read file thread stop");
                        mReadFileBytesThread.stopData();
                    } else {
                        stopOnlinePlayer();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reports 226 after the port is freed. When mPlayer is already null, only the cache streams
     * are closed, so a second stop does not free the port twice.
     */
    private void stopOnlinePlayer() {
        closeCacheStreams();
        if (mPlayer != null) {
            if (!mPlayer.setDisplayCB(mPortID, null)) {
                HikPlayerLog.errorLog(TAG, "player setDisplayCB error with " + mPlayer.getLastError(mPortID));
                callbackFailure(207, "PLAYER_SET_DISPLAY_CB_FAIL", mPlayer.getLastError(mPortID));
            }
            if (!mPlayer.stop(mPortID)) {
                HikPlayerLog.errorLog(TAG, "player stop error with " + mPlayer.getLastError(mPortID));
                callbackFailure(222, "PLAYER_STOP_FAIL", mPlayer.getLastError(mPortID));
            }
            if (!mPlayer.closeStream(mPortID)) {
                HikPlayerLog.errorLog(TAG, "player closeStream error with " + mPlayer.getLastError(mPortID));
                callbackFailure(223, "PLAYER_CLOSE_STREAM_FAIL", mPlayer.getLastError(mPortID));
            }
            if (!mPlayer.freePort(mPortID)) {
                HikPlayerLog.errorLog(TAG, "player freePort error with " + mPlayer.getLastError(mPortID));
                callbackFailure(225, "PLAYER_FREE_PORT_FAIL", mPlayer.getLastError(mPortID));
            }
            mPlayer = null;
            mPortID = -1;
            HikPlayerLog.infoLog(TAG, "stop player online success");
            callbackSuccess(226, "PLAYER_STOP_SUCCESS");
        }
    }

    /**
     * 下载文件
     */
    public void downloadRemoteFile(HikVideoModel videoModel) {
        // Stores only the URL and protocol. DownloadRunnable always uses NPClient whatever the
        // protocol, and the received data reaches the cache file through onNPCData.
        if (mControlThread == null) {
            callbackFailure(401, "PLAYER_HAS_BEEN_RELEASED", -1);
            return;
        }
        mFileUrl = videoModel.getUrl();
        if (videoModel.getPlaybackProtocol() != null)
            mProtocol = videoModel.getPlaybackProtocol().getType();
        mHandler.removeCallbacksAndMessages(null);
        if (mDownloadRunnable == null)
            mDownloadRunnable = new DownloadRunnable();
        mHandler.post(mDownloadRunnable);
    }

    /**
     * 停止下载文件
     */
    public void stopDownloadRemoteFile() {
        // Runs on the caller's thread without going through the control thread; close and destroy
        // failures are reported, but both are attempted.
        if (mNPClient != null) {
            int nRet = mNPClient.npcClose(mClientID);
            if (nRet != 0) {
                HikPlayerLog.errorLog(TAG, "npclient npcClose error with " + nRet);
                callbackFailure(106, "NPCLIENT_CLOSE_FAIL", nRet);
            }
            HikPlayerLog.infoLog(TAG, "npclient npcClose success");

            nRet = mNPClient.npcDestroy(mClientID);
            if (nRet != 0) {
                HikPlayerLog.errorLog(TAG, "npclient npcDestroy error with " + nRet);
                callbackFailure(107, "NPCLIENT_DESTROY_FAIL", nRet);
            }
            HikPlayerLog.infoLog(TAG, "npclient npcDestroy success");

        }
        mClientID = -1;
    }

    /**
     * Creates and opens the cache file as OnlineRunnable does, then creates and opens an NPClient
     * connection without touching the Player.
     */
    private class DownloadRunnable implements Runnable {
        @Override
        public void run() {
            //下载文件前先生成缓存文件
            try {
                if (!HikPlayerUtil.createNewFile(mCacheFilePath)) {
                    HikPlayerLog.errorLog(TAG, "createNewFile failed");
                    callbackFailure(307, "FILE_CREATE_FAILED", -1);
                    return;
                }
                isNoSpaceError = false;
                closeCacheStreams();
                mTmpFileInputStream = new FileInputStream(new File(mCacheFilePath));
                mTmpFileOutputStream = new FileOutputStream((new File(mCacheFilePath)));
            } catch (IOException e) {
                HikPlayerLog.errorLog(TAG, e.getMessage());
                callbackFailure(307, "FILE_CREATE_FAILED " + e.getMessage(), -1);
                return;
            }
            HikPlayerLog.infoLog(TAG, mFileUrl);
            //休眠1秒
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The failure paths below leave the cache streams open; the next closeCacheStreams
            // call closes them.
            int clientID = mNPClient.npcCreate(mFileUrl, NPClient.NPCSignalProtocol.NPC_PRO_AUTO);
            if (clientID < 0) {
                HikPlayerLog.errorLog(TAG, "npclient npcCreate error with " + clientID);
                callbackFailure(101, "NPCLIENT_CREATE_FAIL", clientID);
            } else {
                mClientID = clientID;
                byte[] lpUserDta = null;
                if (!TextUtils.isEmpty(mFileUrl)) {
                    byte[] lpUserDtaTemp = mFileUrl.getBytes(Charset.forName("UTF-8"));
                    lpUserDta = new byte[lpUserDtaTemp.length + 1];
                    System.arraycopy(lpUserDtaTemp, 0, lpUserDta, 0, lpUserDtaTemp.length);
                    lpUserDta[lpUserDtaTemp.length] = '\0';//字符串结束符
                }

                int npcSetMsgCallBackResult = mNPClient.npcSetMsgCallBack(mClientID, HikRecordPlayer.this, lpUserDta);
                if (npcSetMsgCallBackResult != 0) {
                    HikPlayerLog.errorLog(TAG, "npclient npcSetMsgCallBack fail npcSetMsgCallBackResult = " + npcSetMsgCallBackResult);
                    callbackFailure(102, "NPCLIENT_SET_MSG_CALLBACK_FAIL", npcSetMsgCallBackResult);
                } else {
                    int nRet = mNPClient.npcOpen(mClientID, HikRecordPlayer.this, lpUserDta);
                    if (nRet != 0) {
                        HikPlayerLog.errorLog(TAG, "npclient npcOpen fail npcOpenResult = " + nRet);
                        callbackFailure(103, "NPCLIENT_OPEN_FAIL", nRet);
                    } else {
                        HikPlayerLog.infoLog(TAG, "npclient open success");
                        callbackSuccess(105, "NPCLIENT_OPEN_SUCCESS");
                    }
                }
            }
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        // Queues QuitRunnable after any pending control tasks, so a stop queued earlier still runs
        // before the thread quits.
        if (mControlThread == null) {
            callbackFailure(401, "PLAYER_HAS_BEEN_RELEASED", -1);
            return;
        }
        if (mQuitRunnable == null)
            mQuitRunnable = new QuitRunnable();
        // Removes only an earlier QuitRunnable; other queued tasks are kept.
        mHandler.removeCallbacks(mQuitRunnable);
        mHandler.post(mQuitRunnable);
    }

    /**
     * Runs on the control thread itself, so quit lets the current task finish. mControlThread
     * becomes null here, not when release is called.
     */
    private final class QuitRunnable implements Runnable {
        @Override
        public void run() {
            closeCacheStreams();
            if (mControlThread != null) {
                // Pending tasks posted after this point are not run once the Looper quits.
                mControlThread.quit();
                mControlThread = null;
            }
        }
    }

    /**
     * Each stream is closed in its own try, so a failure on the input still lets the output close.
     * The fields keep the closed streams until a caller replaces them.
     */
    private void closeCacheStreams() {
        try {
            if (mTmpFileInputStream != null)
                mTmpFileInputStream.close();
        } catch (IOException e) {
            HikPlayerLog.errorLog(TAG, e.getMessage());
        }
        try {
            if (mTmpFileOutputStream != null)
                mTmpFileOutputStream.close();
        } catch (IOException e) {
            HikPlayerLog.errorLog(TAG, e.getMessage());
        }
    }

    /**
     * Reads at most 512 * 1024 = 524288 bytes of what is available now. With 700000 available it
     * returns 524288 bytes and leaves 175712 for the next call. Returns an empty array when
     * nothing is available, and null if the read throws.
     */
    private byte[] readFileSdcardFile() {
        byte[] buffer = null;
        try {
            // available counts bytes already written to the file beyond the current read position,
            // so the reader never waits inside read for the writer.
            int length = mTmpFileInputStream.available();
            if (length >= 512 * 1024)
                length = 512 * 1024;
            buffer = new byte[length];
            mTmpFileInputStream.read(buffer);
        } catch (Exception e) {
            HikPlayerLog.errorLog(TAG, "exception:" + e.toString());
        }
        return buffer;
    }

    /**
     * Appends to the cache file. Errors whose message contains "No space" are reported once as 308
     * until the next cache file is created; any other error, including one with an empty message,
     * is reported as 309 on every failed write.
     */
    private void writeFileSdcardFile(byte[] bytes) {
        try {
            mTmpFileOutputStream.write(bytes);
        } catch (Exception e) {
            HikPlayerLog.errorLog(TAG, e.getMessage());
            if (TextUtils.isEmpty(e.getMessage()) || !e.getMessage().contains("No space")) {
                HikPlayerLog.errorLog(TAG, "write file error");
                callbackFailure(309, "FILE_WRITE_FAILED", -1);
            } else {
                if (!isNoSpaceError) {
                    isNoSpaceError = true;
                    HikPlayerLog.errorLog(TAG, "write file error with no space");
                    callbackFailure(308, "FILE_WRITE_FAILED_WITH_NO_SPACE", -1);
                }
            }
        }
    }

    /**
     * Handles only NPC_STREAM_CLOSE. If header collection is still running, the collected header
     * is fed to the Player as it is; if nothing was collected, 220 is reported instead.
     */
    @Override
    public void onNPCMsg(int nClientId, int nMsgType, byte[] byData, int nDataLen, byte[] userData) {
        switch (nMsgType) {
            case NPC_STREAM_CLOSE:
                HikPlayerLog.infoLog(TAG, "NPC_STREAM_CLOSE");
                isStreamClosed = true;
                if (isHeadData && mPlayer != null) {
                    // An empty header at close means no data arrived at all, so the header state
                    // is cleared and no inputData call is made.
                    if (headByteLength == 0) {
                        HikPlayerLog.errorLog(TAG, "headBuffer length = 0");
                        isHeadData = false;
                        headBuffer = null;
                        callbackFailure(220, "PLAYER_NO_DATA_FAIL", mPlayer.getLastError(mPortID));
                        return;
                    }
                    // A header below the 1.5 MB threshold is flushed here, because no later chunk
                    // will push it over.
                    if (!mPlayer.inputData(mPortID, headBuffer, headByteLength)) {
                        HikPlayerLog.errorLog(TAG, "player inputData error with " + mPlayer.getLastError(mPortID));
                        callbackFailure(219, "PLAYER_INPUT_DATA_FAIL", mPlayer.getLastError(mPortID));
                    }
                    HikPlayerLog.infoLog(TAG,"inputData getSourceBufferRemain = " + mPlayer.getSourceBufferRemain(mPortID));
                    isHeadData = false;
                    headBuffer = null;
                }
                break;
        }
    }

    /**
     * Routes each NPClient data type: video, audio, parameter and aggregate data go to
     * PackageTransform, NPC_DATA_HEAD starts header collection, and NPC_DATA_MULTI either fills
     * the header buffer or is appended to the cache file. SDP data is only logged.
     */
    @Override
    public void onNPCData(int nClientId, int nDataType, byte[] byData, int nDataLen, byte[] userData) {
        switch (nDataType) {
            case NPC_DATA_SDP:
                HikPlayerLog.infoLog(TAG, "NPC_DATA_SDP nDataLen=" + nDataLen);
                break;
            case NPC_DATA_VIDEO:
                HikPlayerLog.infoLog(TAG, "NPC_DATA_VIDEO nDataLen=" + nDataLen);
                inputRtmpData(byData, nDataLen);
                break;
            case NPC_DATA_AUDIO:
                HikPlayerLog.infoLog(TAG, "NPC_DATA_AUDIO nDataLen=" + nDataLen);
                inputRtmpData(byData, nDataLen);
                break;
            case NPC_DATA_VIDEOPARA:
                HikPlayerLog.infoLog(TAG, "NPC_DATA_VIDEOPARA nDataLen=" + nDataLen);
                inputRtmpData(byData, nDataLen);
                break;
            case NPC_DATA_AUDIOPARA:
                HikPlayerLog.infoLog(TAG, "NPC_DATA_AUDIOPARA nDataLen=" + nDataLen);
                inputRtmpData(byData, nDataLen);
                break;
            case NPC_RTMP_INFO:
                HikPlayerLog.infoLog(TAG, "NPC_RTMP_INFO nDataLen=" + nDataLen);
                // For this data type the transform's output is what reaches the cache file: each
                // output chunk reports 305 with its type and is appended, and the info bytes are
                // then fed into the transform.
                PackageTransform.startRealTimeTransform(1, 2, 0, new OutputDataCallback() {
                    @Override
                    public void onDataCallback(byte[] bytes, int type) {
                        callbackSuccess(305, String.valueOf(type));
                        writeFileSdcardFile(bytes);
                    }
                });
                inputRtmpData(byData, nDataLen);
                break;
            case NPC_DATA_AGGREGATE:
                HikPlayerLog.infoLog(TAG, "NPC_DATA_AGGREGATE nDataLen=" + nDataLen);
                inputRtmpData(byData, nDataLen);
                break;
            case NPC_DATA_HEAD:
                HikPlayerLog.infoLog(TAG, "NPC_DATA_HEAD nDataLen=" + nDataLen);
                //开始接收数据初始化状态
                headBuffer = new byte[1024 * 1024 * 2];
                // Each time this type arrives, a new 2 MB buffer replaces the old one, and any
                // header bytes not yet sent are discarded.
                headByteLength = 0;
                isHeadData = true;
                break;
            case NPC_DATA_MULTI:
                HikPlayerLog.infoLog(TAG, "NPC_DATA_MULTI nDataLen=" + nDataLen);
                // A null array or a length outside 0..byData.length is logged and dropped, so the
                // copy below cannot go out of bounds.
                if (byData == null || nDataLen < 0 || nDataLen > byData.length) {
                    HikPlayerLog.errorLog(TAG, "NPC_DATA_MULTI invalid data length " + nDataLen);
                    break;
                }
                if (mPlayer != null) {
                    // Example: with 1000000 bytes held, 2097152 - 1000000 = 1097152 bytes are
                    // free. A 1200000-byte chunk does not fit, so the held bytes go to the Player
                    // and this chunk goes to the cache file instead.
                    if (isHeadData && headBuffer != null && nDataLen > headBuffer.length - headByteLength) {
                        if (headByteLength > 0 && !mPlayer.inputData(mPortID, headBuffer, headByteLength)) {
                            HikPlayerLog.infoLog(TAG, "inputData getLastError " + mPlayer.getLastError(mPortID));
                        }
                        isHeadData = false;
                        headBuffer = null;
                    }
                    if (isHeadData && headBuffer != null) {
                        // Nothing goes to the cache file in this phase; the header reaches the
                        // Player in a single inputData call.
                        System.arraycopy(byData, 0, headBuffer, headByteLength, nDataLen);
                        headByteLength += nDataLen;
                        HikPlayerLog.infoLog(TAG, "byte length = " + headByteLength);
                        // Once more than 1024 * 1024 * 1.5 = 1572864 bytes are held, the header is
                        // sent and later chunks go to the cache file.
                        if (headByteLength > 1024 * 1024 * 1.5) {
                            if (!mPlayer.inputData(mPortID, headBuffer, headByteLength)) {
                                HikPlayerLog.infoLog(TAG, "inputData getLastError " + mPlayer.getLastError(mPortID));
                            }
                            HikPlayerLog.infoLog(TAG,"inputData getSourceBufferRemain = " + mPlayer.getSourceBufferRemain(mPortID));
                            isHeadData = false;
                            headBuffer = null;
                        }
                    } else {
                        // Reached only while mPlayer is non-null, so after a stop clears the
                        // Player these chunks are dropped.
                        writeFileSdcardFile(byData);
                    }
                }
                break;
            default:
                HikPlayerLog.errorLog(TAG, "onNPCData default nDataType=" + nDataType);
                break;
        }
    }

    /**
     * With an executor set, the input is queued on it, and the Thread object only serves as the
     * task. Without one, the input runs on the calling thread.
     */
    private void inputRtmpData(final byte[] bytes, final int len) {
        if (mSingleThreadExecutor != null)
            mSingleThreadExecutor.execute(new Thread(new Runnable() {
                @Override
                public void run() {
                    PackageTransform.inputData(bytes, len);
                }
            }));
        else
            PackageTransform.inputData(bytes, len);
    }

    /**
     * 获取总时长
     */
    public long getTotalTime() {
        // Returns the stored value unless the Player exists and the mode reads the duration from
        // it: local files, or streams with package format 1.
        if (mPlayer != null) {
            if ((PLAY_MODE_STREAM_FILE == mPlayMode && 1 == mPackageFormat) || mPlayMode == PLAY_MODE_LOCAL_FILE)
                mTotalTime = mPlayer.getFileTime(mPortID);
        }
        HikPlayerLog.infoLog(TAG, "total time = " + mTotalTime);
        return mTotalTime;
    }

    /**
     * 获取当前播放时长
     */
    public int getPlayedTime() {
        // Refreshes mPlayedTime from the Player and, in stream mode, adds a timeout fallback for
        // the end. Example: with mTotalTime 60, a played time of 59 stamps mNearEndTime; a call
        // more than 2000 ms later, while not paused and not yet finished, reports 218 and clears
        // the stamp.
        if (mPlayer != null) {
            mPlayedTime = mPlayer.getPlayedTime(mPortID);
        }
        HikPlayerLog.infoLog(TAG, "played time = " + mPlayedTime);
        if (PLAY_MODE_STREAM_FILE == mPlayMode) {
            // 播放时间到达总时长-1时记录时间，2秒后仍未通知结束则视为播放完成
            if (mPlayedTime == mTotalTime - 1 && mNearEndTime == 0) {
                mNearEndTime = System.currentTimeMillis();
                HikPlayerLog.infoLog(TAG, "set mNearEndTime = " + mNearEndTime);
            }
            if (mNearEndTime != 0 && Math.abs(System.currentTimeMillis() - mNearEndTime) > 2000
                    && !isNotifyFinished && !isPaused) {
                mNearEndTime = 0;
                HikPlayerLog.infoLog(TAG, "PLAYER_ON_PLAY_END mPlayedTime = " + mPlayedTime +
                        " mTotalTime = " + mTotalTime);
                isNotifyFinished = true;
                callbackSuccess(218, "PLAYER_ON_PLAY_END");
            }
        }
        return mPlayedTime;
    }

    /**
     * 获取当前播放帧数
     */
    public int getPlayedFrames() {
        // Refreshes mPlayedFrames and, in stream mode, compares it with mTotalTime. Example: with
        // mTotalTime 300, reaching 295 frames stamps mNearEndTime; 218 is reported on a call more
        // than 2000 ms later while paused, or at any call once frames reach 300.
        if (mPlayer != null) {
            mPlayedFrames = mPlayer.getPlayedFrames(mPortID);
        }
        HikPlayerLog.infoLog(TAG, "played frames = " + mPlayedFrames);
        if (PLAY_MODE_STREAM_FILE == mPlayMode) {
            // 已播放帧数接近总数时记录时间，2秒后处于暂停且未通知结束则视为播放完成
            if (mPlayedFrames >= mTotalTime - 5 && mNearEndTime == 0) {
                mNearEndTime = System.currentTimeMillis();
                HikPlayerLog.infoLog(TAG, "set mNearEndTime = " + mNearEndTime);
            }
            if (mNearEndTime != 0 && Math.abs(System.currentTimeMillis() - mNearEndTime) > 2000
                    && !isNotifyFinished && isPaused) {
                mNearEndTime = 0;
                HikPlayerLog.infoLog(TAG, "PLAYER_ON_PLAY_END mPlayedFrames = " + mPlayedFrames +
                        " mTotalTime = " + mTotalTime);
                isNotifyFinished = true;
                callbackSuccess(218, "PLAYER_ON_PLAY_END");
            }

            if (0 != mTotalTime && mPlayedFrames >= mTotalTime && !isNotifyFinished) {
                HikPlayerLog.infoLog(TAG, "PLAYER_ON_PLAY_END mPlayedFrames = " + mPlayedFrames +
                        " mTotalTime = " + mTotalTime);
                isNotifyFinished = true;
                callbackSuccess(218, "PLAYER_ON_PLAY_END");
            }
        }
        return mPlayedFrames;
    }

    /**
     * 截图
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public void captureVideoImage(final String imagePath) {
        // Writes the current frame to imagePath; with no Player it reports 237 with error code
        // 402.
        if (mPlayer == null) {
            callbackFailure(237, "PLAYER_CAPTURE_FAIL", 402);
            return;
        }
        byte[] bytes;
        // A decoder type of 1 uses the two-call getBMP path; any other type uses getPictureSize
        // followed by getJPEG.
        if (1 == mPlayer.getDecoderType(mPortID)) {
            // 硬解码时调用getBMP
            try {
                // 第一次使用null缓冲区获取图片缓冲区大小
                Player.MPInteger bmpSize = new Player.MPInteger();
                // The first call passes a null buffer only to learn the required size in bmpSize;
                // the second call fills a buffer of that size.
                boolean b = mPlayer.getBMP(mPortID, null, 0, bmpSize);
                HikPlayerLog.infoLog(TAG, "hard captureVideoImage getBMP 1 " + b + " " + mPlayer.getLastError(mPortID));
                if (!b) {
                    callbackFailure(237, "PLAYER_CAPTURE_FAIL", mPlayer.getLastError(mPortID));
                    return;
                }
                // 实际申请截图内存空间
                bytes = new byte[bmpSize.value];
                b = mPlayer.getBMP(mPortID, bytes, bmpSize.value, bmpSize);
                HikPlayerLog.infoLog(TAG, "hard captureVideoImage getBMP 2 " + b + " " + mPlayer.getLastError(mPortID));
                if (!b) {
                    callbackFailure(237, "PLAYER_CAPTURE_FAIL", mPlayer.getLastError(mPortID));
                    return;
                }
            } catch (Exception e) {
                HikPlayerLog.errorLog(TAG, "hard captureVideoImage ex = " + e.getMessage());
                callbackFailure(237, "PLAYER_CAPTURE_FAIL", mPlayer.getLastError(mPortID));
                return;
            }
        } else {
            // 软解码时调用getJPEG
            try {
                // 获取图片的宽高
                Player.MPInteger width = new Player.MPInteger();
                Player.MPInteger height = new Player.MPInteger();
                boolean b = mPlayer.getPictureSize(mPortID, width, height);
                HikPlayerLog.infoLog(TAG, "soft captureVideoImage getPictureSize " + b + " " + mPlayer.getLastError(mPortID));
                if (!b) {
                    callbackFailure(237, "PLAYER_CAPTURE_FAIL", mPlayer.getLastError(mPortID));
                    return;
                }
                // 实际申请截图内存空间
                Player.MPInteger jpegSize = new Player.MPInteger();
                // The buffer size is width * height * 3 / 2, for example 1920 * 1080 * 3 / 2 =
                // 3110400 bytes.
                int mJPEGSize = width.value * height.value * 3 / 2;
                bytes = new byte[mJPEGSize];
                b = mPlayer.getJPEG(mPortID, bytes, mJPEGSize, jpegSize);
                HikPlayerLog.infoLog(TAG, "soft captureVideoImage getJPEG " + b + " " + mPlayer.getLastError(mPortID));
                if (!b) {
                    callbackFailure(237, "PLAYER_CAPTURE_FAIL", mPlayer.getLastError(mPortID));
                    return;
                }
                // Trims the buffer to the JPEG length reported by the Player, so only the encoded
                // bytes are written to the file.
                bytes = Arrays.copyOf(bytes, jpegSize.value);
            } catch (Exception e) {
                HikPlayerLog.errorLog(TAG, "soft captureVideoImage ex = " + e.getMessage());
                callbackFailure(237, "PLAYER_CAPTURE_FAIL", mPlayer.getLastError(mPortID));
                return;
            }

        }
        HikPlayerUtil.bytesToFile(bytes, imagePath);
        callbackSuccess(236, "PLAYER_CAPTURE_SUCCESS");
        System.gc();
    }

    /**
     * Posts the call to the main thread; with no callback set, the event is dropped. The posted
     * Runnable reads mVideoCallBack when it runs, not when it is posted.
     */
    private void callbackSuccess(final int msgID, final String msg) {
        if (null != this.mVideoCallBack) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mVideoCallBack.onVideoSuccess(msgID, msg);
                }
            });
        }
    }

    /**
     * Same main-thread dispatch as callbackSuccess, with the library's error code or -1 as the
     * third argument.
     */
    private void callbackFailure(final int msgID, final String msg, final int errorCode) {
        if (null != this.mVideoCallBack) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mVideoCallBack.onVideoFailure(msgID, msg, errorCode);
                }
            });
        }
    }

}
