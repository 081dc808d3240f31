/*
 * A playback fragment for one recorded video: it shows a thumbnail cover, plays the file through a
 * HikRecordPlayer drawn onto a TextureView, and drives the seek bar, controller bar, full-screen
 * toggle, swipe gestures and snapshots. startPlay plays a local copy in Config.EXTERNAL_PATH if
 * one exists; otherwise it asks for storage permission, and then either fetches a playable URL
 * over HTTP for rtmp addresses (playOnLineRemote) or waits for the HTTP network to come up and
 * starts playOnLine from onWifiAvailable. From then on, the player's numbered callbacks in
 * onVideoSuccess and onVideoFailure update the views. The fields isPause, playEnd, playedTime and
 * mRecordPlayer are the shared state. setEndValue resets all of it and releases the player, so the
 * next play request starts from scratch.
 */
package com.hikvision.automobile.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hikvision.automobile.MyApplication;
import com.hikvision.automobile.R;
import com.hikvision.automobile.activity.HikPlayActivity;
import com.hikvision.automobile.base.BaseFragment;
import com.hikvision.automobile.constant.Config;
import com.hikvision.automobile.constant.GlobalConfiguration;
import com.hikvision.automobile.interfaces.INetworkChangeOnAvailable;
import com.hikvision.automobile.listener.AutoLoginListener;
import com.hikvision.automobile.model.MediaFileDBModel;
import com.hikvision.automobile.model.MediaFileModel;
import com.hikvision.automobile.model.httpbo.GetVideoUrlBO;
import com.hikvision.automobile.model.httpdto.GetVideoUrlDTO;
import com.hikvision.automobile.utils.DBUtil;
import com.hikvision.automobile.utils.DateTimeUtil;
import com.hikvision.automobile.utils.ErrorCodesUtil;
import com.hikvision.automobile.utils.FileUtil;
import com.hikvision.automobile.utils.HikLog;
import com.hikvision.automobile.utils.NetworkUtil;
import com.hikvision.automobile.utils.PreferencesUtils;
import com.hikvision.automobile.utils.ScreenUtil;
import com.hikvision.automobile.utils.StringUtil;
import com.calverel.library.util.WeakReferenceHandler;
import com.hikvision.playerlibrary.HikRecordPlayer;
import com.hikvision.playerlibrary.HikVideoCallBack;
import com.hikvision.playerlibrary.HikVideoModel;
import com.hikvision.playerlibrary.PackageFormat;
import com.hikvision.playerlibrary.PlaybackProtocol;
import com.hikvision.playerlibrary.PlaybackResolution;
import com.hikvision.playerlibrary.StorageType;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Fragment播放器
 */
public class HikPlayerFragment extends BaseFragment implements View.OnClickListener, WeakReferenceHandler.IHandler,
        INetworkChangeOnAvailable, HikVideoCallBack {
    public final static String TAG = HikPlayerFragment.class.getSimpleName();
    /**
     * Argument keys. onCreateView reads the URL, thumbnail, duration and resolution keys, and
     * onViewCreated reads the map flag.
     */
    public static final String PARAM_URL = "param_url";
    public static final String PARAM_THUMB_URL = "param_thumb_url";
    public static final String PARAM_DURATION = "param_duration";
    public static final String PARAM_RESOLUTION = "param_resolution";
    public static final String PARAM_SHOW_MAP = "param_show_map";
    /**
     * Passed straight to postDelayed, so 5000 means milliseconds: the controller bar hides five
     * seconds after it is shown.
     */
    private final int disappearSeconds = 5000;
    /**
     * Play modes stored in mPlayMode: playLocal sets 0, playOnLine sets 1 and playOnLineRemote
     * sets 2. The mode decides how seeking, seek-bar enabling, total-time fallback and failure
     * messages behave.
     */
    private static final int PLAY_MODE_LOCAL_FILE = 0;
    private static final int PLAY_MODE_STREAM_FILE = 1;
    private static final int PLAY_MODE_REMOTE_FILE = 2;
    private ImageView ivCover;
    private TextureView tvPlayer;
    private ImageButton ibCenterPlay;
    private TextView tvCenterPlay;
    private ProgressBar pbBuffering;
    private SeekBar sbPlay;
    private TextView tvCurrentTime;
    private TextView tvTotalTime;
    private RelativeLayout rlControllerBar;
    private ImageButton ibEdit;
    private ImageButton ibPause;
    private ImageButton ibZoom;
    private ImageButton ibShot;
    private ImageButton ibPlayCapture;
    private ImageButton ibPlayBack;
    /**
     * 是否双击标志
     */
    private boolean waitDouble = true;
    /**
     * 双击时间间隔
     */
    private final int DOUBLE_CLICK_TIME = 300;
    /**
     * Non-null only between a play method and stopPlayer. pauseOrResume uses null to mean "start
     * again", and callbacks check it before reading times.
     */
    private HikRecordPlayer mRecordPlayer;
    /**
     * True while paused by the user or while the player reports buffering (case 310). Only the
     * buffering-exit callback (case 230) sets it back to false after a resume.
     */
    private boolean isPause;
    /**
     * Set in onViewCreated. setEndValue and setPlayEnable touch views, so they do nothing until
     * this is true, because they may be called before the view exists.
     */
    private boolean isViewCreated;
    /**
     * 定时隐藏控制栏
     */
    private WeakReferenceHandler<HikPlayerFragment> mHandler = new WeakReferenceHandler<>(this);
    /**
     * 录像文件地址
     */
    private String mFileUrl = "";
    /**
     * 视频缩略图链接
     */
    private String mThumbUrl = "";
    /**
     * 时长
     */
    private int mDuration = 0;
    /**
     * 分辨率
     */
    private int mResolution = 0;
    /**
     * 录像文件总长度
     */
    private long fileTotalSeconds = 0;
    /**
     * 录像已播放时间
     */
    private int playedTime = 0;
    /**
     * 播放缓冲大小
     */
    private int playBufferSize = 0;
    /**
     * 判断文件是否播放结束
     */
    private boolean playEnd = true;
    /**
     * Record of the file being played. startPlay takes the file name from it, and getVideoUrl
     * builds the whole URL request from it, so remote playback needs it set through
     * setMediaFileModel first.
     */
    private MediaFileModel mMediaFileModel;
    /**
     * Starts at 0, the local mode, until one of the play methods assigns it.
     */
    private int mPlayMode;
    /**
     * 截图文件名
     */
    private String mScName;

    public HikPlayerFragment() {
        super();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Arguments are optional. Without them the URL and thumbnail stay "" unless setFileUrl is
        // called before the view is built.
        if (getArguments() != null) {
            mFileUrl = getArguments().getString(PARAM_URL);
            mThumbUrl = getArguments().getString(PARAM_THUMB_URL);
            mDuration = getArguments().getInt(PARAM_DURATION);
            mResolution = getArguments().getInt(PARAM_RESOLUTION);
            HikLog.infoLog(TAG, "file url = " + mFileUrl);
            HikLog.infoLog(TAG, "thumb url = " + mThumbUrl);
        }
        // Maps the stored buffer preference to seconds handed to the player: "play_buffer_5" gives
        // 5, "play_buffer_10" gives 10, and "play_buffer_0" or any unknown value gives 0.
        String playBuffer = PreferencesUtils.getString(mActivity, "play_buffer", "play_buffer_0");
        switch (playBuffer) {
            case "play_buffer_0":
                playBufferSize = 0;
                break;
            case "play_buffer_5":
                playBufferSize = 5;
                break;
            case "play_buffer_10":
                playBufferSize = 10;
                break;

            default:
                playBufferSize = 0;
        }
        // Inflation is delegated to BaseFragment with this fragment's layout.
        return super.onCreateView(inflater, container, R.layout.fragment_hik_player);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Set before the base class call so the view-touching methods are allowed from here on.
        isViewCreated = true;
        // The map panel is shown only when the host is a live HikPlayActivity and the caller
        // passed the map flag as true. A missing flag defaults to false.
        if (isParentActivityAlive(mActivity, HikPlayActivity.class) && getArguments() != null
                && getArguments().getBoolean(PARAM_SHOW_MAP, false)) {
            ((HikPlayActivity) mActivity).showMapView();
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void findView(View v) {
        ivCover = (ImageView) v.findViewById(R.id.iv_cover);
        tvPlayer = (TextureView) v.findViewById(R.id.tv_player);
        // Cover and player get a 16:9 box at full screen width with integer division. For example,
        // a width of 1080 gives 1080*9/16 = 607 pixels high.
        int screenWidth = ScreenUtil.getScreenWidth(mActivity);
        ivCover.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenWidth * 9 / 16));
        tvPlayer.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenWidth * 9 / 16));
        tvPlayer.setEnabled(true);
        ibPlayBack = (ImageButton) v.findViewById(R.id.ib_play_back);
        ibPlayBack.setOnClickListener(this);
        ibPlayCapture = (ImageButton) v.findViewById(R.id.ib_play_capture);
        ibPlayCapture.setOnClickListener(this);
        ibCenterPlay = (ImageButton) v.findViewById(R.id.ib_center_play);
        ibCenterPlay.setOnClickListener(this);
        tvCenterPlay = (TextView) v.findViewById(R.id.tv_center_play);
        pbBuffering = (ProgressBar) v.findViewById(R.id.pb_buffering);
        sbPlay = (SeekBar) v.findViewById(R.id.sb_play);
        sbPlay.setOnSeekBarChangeListener(mSeekBarChangeListener);
        tvCurrentTime = (TextView) v.findViewById(R.id.tv_current_time);
        tvTotalTime = (TextView) v.findViewById(R.id.tv_total_time);
        rlControllerBar = (RelativeLayout) v.findViewById(R.id.rl_controller_bar);
        ibPause = (ImageButton) v.findViewById(R.id.ib_pause);
        ibPause.setOnClickListener(this);
        ibZoom = (ImageButton) v.findViewById(R.id.ib_zoom);
        ibZoom.setOnClickListener(this);
        ibShot = (ImageButton) v.findViewById(R.id.ib_shot);
        ibShot.setOnClickListener(this);

        ibEdit = (ImageButton) v.findViewById(R.id.ib_edit);
        ibEdit.setOnClickListener(this);

        // Snapshot, shot and seek controls start disabled. enableCaptureButton turns them on once
        // the player reports the file length (case 216).
        disableCaptureButton();
        tvPlayer.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                // Keeps the texture's buffer size in step with the view size. setDefaultBufferSize
                // needs API level 15.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    surface.setDefaultBufferSize(width, height);
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Losing the surface ends playback and resets the UI, because the player has
                // nowhere left to draw.
                setEndValue();
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
        RelativeLayout rlVideoFrame = (RelativeLayout) v.findViewById(R.id.rl_video_frame);
        // Vertical swipes over the video frame show or hide the activity's map panel. y1 and y2
        // are fields shared with the player's own touch listener below.
        rlVideoFrame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //当屏幕检测到第一个触点按下之后触发
                        y1 = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        //当触点松开时触发
                        y2 = event.getY();
                        // Needs more than 200 pixels of vertical travel. Pressing at y=800 and
                        // releasing at y=550 is a 250-pixel upward swipe and shows the map; a
                        // downward swipe of the same size hides it; anything shorter does nothing.
                        if (y1 - y2 > 200) {
                            if ((mActivity != null) && (mActivity instanceof HikPlayActivity)) {
                                ((HikPlayActivity) mActivity).showMapView();
                            }
                        } else if (y2 - y1 > 200) {
                            if ((mActivity != null) && (mActivity instanceof HikPlayActivity)) {
                                ((HikPlayActivity) mActivity).hideMapView();
                            }
                        }
                        break;
                }
                // Always consumes the event so that the frame keeps receiving the ACTION_UP of the
                // gesture.
                return true;
            }
        });
        // Same swipe rule on the TextureView itself, but the return value here decides whether the
        // tap also reaches mSingleAndDoubleClickListener.
        tvPlayer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //当屏幕检测到第一个触点按下之后触发
                        y1 = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        //当触点松开时触发
                        y2 = event.getY();
                        if (y1 - y2 > 200) {
                            if ((mActivity != null) && (mActivity instanceof HikPlayActivity)) {
                                ((HikPlayActivity) mActivity).showMapView();
                            }
                            // A swipe is consumed so it is not also counted as a tap.
                            return true;
                        } else if (y2 - y1 > 200) {
                            if ((mActivity != null) && (mActivity instanceof HikPlayActivity)) {
                                ((HikPlayActivity) mActivity).hideMapView();
                            }
                            return true;
                        }
                        break;
                }
                // Returning false for taps and short moves lets the view's click handling run,
                // which feeds the single/double-click listener set in startPlay.
                return false;
            }
        });
    }

    @Override
    public void initView(View v) {
        // Only the cover image is set up here; playback waits for startPlay.
        setPreviewImage();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void setFileUrl(String fileUrl) {
        mFileUrl = fileUrl;
    }

    public void setMediaFileModel(MediaFileModel model) {
        mMediaFileModel = model;
    }

    /**
     * 设置预览图
     */
    private void setPreviewImage() {
        // The placeholder shows while the image loads, and the fallback shows when the source
        // given to Glide is null.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.preview_image_vcr);
        requestOptions.fallback(R.drawable.preview_image_vcr);
        // Files under EXTERNAL_PATH are local. They use a sibling thumbnail file if it exists;
        // otherwise Glide is given the video file URI itself to draw a preview from.
        if (mFileUrl.startsWith(Config.EXTERNAL_PATH)) {
            String thumbPath = FileUtil.getThumbPathWithThm(mFileUrl);
            if (FileUtil.fileExists(thumbPath)) {
                Glide.with(this).load(new File(thumbPath)).apply(requestOptions).into(ivCover);
            } else {
                Uri uri = Uri.fromFile(new File(mFileUrl));
                Glide.with(this).load(uri).apply(requestOptions).into(ivCover);
            }
        } else {
            // Remote files look for a thumbnail of the same name in CACHE_PATH first, and load
            // mThumbUrl from the network only when there is no cached copy.
            String thumbPath = Config.CACHE_PATH + File.separator + FileUtil.getFileNameWithType(mThumbUrl);
            if (FileUtil.fileExists(thumbPath)) {
                Glide.with(this).load(new File(thumbPath)).apply(requestOptions).into(ivCover);
            } else {
                Glide.with(this).load(mThumbUrl).apply(requestOptions).into(ivCover);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only when hosted by HikPlayActivity: a landscape screen is put back through zoomIn
        // before playback is torn down, so the layout is not left in the landscape state.
        if (mActivity instanceof HikPlayActivity) {
            if (ScreenUtil.isLandscape(mActivity)) {
                zoomIn();
            }
            // Pausing the fragment fully stops and releases the player rather than pausing it.
            // Coming back requires a new play request.
            setEndValue();
        }
    }

    /**
     * 使能捕获按钮
     */
    private void enableCaptureButton() {
        ibPlayCapture.setEnabled(true);
        ibPlayCapture.setAlpha(1.0f);
        ibShot.setEnabled(true);
        ibShot.setAlpha(1.0f);
        ibZoom.setEnabled(true);
        ibZoom.setAlpha(1.0f);
        // In remote mode the seek bar stays disabled, so remote URL playback offers no seeking.
        if (PLAY_MODE_REMOTE_FILE != mPlayMode) {
            sbPlay.setEnabled(true);
        }
    }

    /**
     * 禁用捕获按钮
     */
    private void disableCaptureButton() {
        ibPlayCapture.setEnabled(false);
        ibPlayCapture.setAlpha(0.5f);
        ibShot.setEnabled(false);
        ibShot.setAlpha(0.5f);
        // The zoom button is disabled only in portrait, so in landscape it stays usable for
        // leaving full screen even while playback is reset.
        if (ScreenUtil.isPortrait(mActivity)) {
            ibZoom.setEnabled(false);
            ibZoom.setAlpha(0.5f);
        }
        sbPlay.setEnabled(false);
    }

    /**
     * 开始播放
     */
    public void startPlay() {
        HikLog.infoLog(TAG, "startPlay file url = " + mFileUrl);
        // Tap handling on the video is attached only while playing. setEndValue removes it again.
        tvPlayer.setOnClickListener(mSingleAndDoubleClickListener);
        // The name comes from the URL unless a MediaFileModel was set, in which case the model's
        // file name wins.
        String fileName = FileUtil.getFileNameWithType(mFileUrl);
        if (mMediaFileModel != null) {
            fileName = mMediaFileModel.getFileName();
        }
        // A copy with the same name in EXTERNAL_PATH takes priority over the network. mFileUrl is
        // then overwritten with that local path, so later calls treat the file as local.
        String localPath = Config.EXTERNAL_PATH + File.separator + fileName;
        boolean localExists = FileUtil.fileExists(localPath);
        // The network path continues in checkStoragePermissionAfter once the base class has the
        // permission.
        if (localExists) { // 本地播放
            mFileUrl = localPath;
            HikLog.infoLog(TAG, "playLocal = " + mFileUrl);
            playLocal();
        } else { // 在线播放
            HikLog.infoLog(TAG, "playOnline = " + mFileUrl);
            // 申请存储权限
            checkStoragePermission();
        }
    }

    /**
     * 获得存储权限后开始在线播放
     */
    @Override
    protected void checkStoragePermissionAfter() {
        super.checkStoragePermissionAfter();
        // URLs containing "rtmp" need a playable address from the server first. Other URLs are
        // played directly once bringUpHttpNetwork reports back through onWifiAvailable, where
        // playEnd being true selects playOnLine.
        if (mFileUrl.contains("rtmp")) {
            playOnLineRemote();
        } else {
            NetworkUtil.bringUpHttpNetwork(mActivity, this);
        }
    }

    /**
     * 停止播放器
     */
    private void stopPlayer() {
        // Stops, releases and drops the player. The null afterwards is what makes pauseOrResume
        // start over and makes the callbacks skip their player reads.
        if (mRecordPlayer != null) {
            mRecordPlayer.stopPlay();
            mRecordPlayer.release();
            mRecordPlayer = null;
        }
    }

    /**
     * 播放结束、播放失败恢复默认值
     */
    public void setEndValue() {
        // Called from surface loss, onPause, end-of-file and every failure path, so it must
        // tolerate running before the view exists and running twice. A second call finds
        // mRecordPlayer already null.
        if (isViewCreated) {
            if (mActivity instanceof HikPlayActivity) {
                ((HikPlayActivity) mActivity).stopTimer();
            }
            playedTime = 0;
            ibPause.setImageResource(R.drawable.selector_public_btn_play);
            tvCurrentTime.setText(getString(R.string.zero_time));
            sbPlay.setProgress(0);
            ivCover.setVisibility(View.VISIBLE);
            ibCenterPlay.setVisibility(View.VISIBLE);
            disableCaptureButton();
            pbBuffering.setVisibility(View.GONE);
            tvCenterPlay.setVisibility(View.GONE);
            rlControllerBar.setVisibility(View.GONE);
            playEnd = true;
            // The player is stopped after the UI reset. playEnd is already true, so a later
            // network callback starts a fresh online play instead of seeking.
            stopPlayer();
            setPreviewImage();
            tvPlayer.setOnClickListener(null);
        }
    }

    /**
     * 播放本地文件
     */
    private void playLocal() {
        // The local path sets no cache file or executor, unlike the two online paths.
        mPlayMode = PLAY_MODE_LOCAL_FILE;
        playEnd = false;
        isPause = false;
        mRecordPlayer = new HikRecordPlayer();
        mRecordPlayer.setVideoCallBack(this);
        // Buffer size comes from the preference read in onCreateView.
        mRecordPlayer.setPlayBufferSize(playBufferSize);
        pbBuffering.setVisibility(View.VISIBLE);
        ibCenterPlay.setVisibility(View.GONE);
        tvCenterPlay.setVisibility(View.GONE);
        ibPause.setImageResource(R.drawable.selector_public_btn_pause);
        // The player was created just above, so this check always passes here.
        if (mRecordPlayer != null) {
            HikVideoModel videoModel = new HikVideoModel();
            videoModel.setTextureView(tvPlayer);
            videoModel.setUrl(mFileUrl);
            videoModel.setHardDecode(true);
            mRecordPlayer.playLocal(videoModel);
        }
    }

    /**
     * 开始播放网络文件
     */
    public void playOnLine() {
        // Asks the host activity to load the GPS track that goes with the file, but only if a live
        // HikPlayActivity hosts the fragment.
        if (isParentActivityAlive(mActivity, HikPlayActivity.class)) {
            ((HikPlayActivity) mActivity).prepareGPSData();
        }
        mPlayMode = PLAY_MODE_STREAM_FILE;
        playEnd = false;
        isPause = false;
        mRecordPlayer = new HikRecordPlayer();
        mRecordPlayer.setVideoCallBack(this);
        mRecordPlayer.setPlayBufferSize(playBufferSize);
        // Online players share a cache file path and the application's single-thread executor.
        mRecordPlayer.setCacheFilePath(Config.CACHE_PATH + "temp.txt");
        mRecordPlayer.setSingleThreadExecutor(MyApplication.getInstance().getSingleThreadExecutor());
        pbBuffering.setVisibility(View.VISIBLE);
        ibCenterPlay.setVisibility(View.GONE);
        tvCenterPlay.setVisibility(View.GONE);
        ibPause.setImageResource(R.drawable.selector_public_btn_pause);
        if (mRecordPlayer != null) {
            HikVideoModel videoModel = new HikVideoModel();
            videoModel.setTextureView(tvPlayer);
            videoModel.setUrl(mFileUrl);
            videoModel.setHardDecode(true);
            // 根据设置，使用相应协议播放录像
            if (1 == GlobalConfiguration.sPlaybackProtocol) {
                videoModel.setPlaybackProtocol(PlaybackProtocol.PLAYBACK_PROTOCOL_PRIVATE);
            } else {
                videoModel.setPlaybackProtocol(PlaybackProtocol.PLAYBACK_PROTOCOL_HTTP);
            }
            // 根据设置，设置录像存储格式
            if (0 == GlobalConfiguration.sPackageFormat) {
                videoModel.setPackageFormat(PackageFormat.PACKAGE_FORMAT_PS);
                videoModel.setTotalTime(mDuration);
                // 设置播放的分辨率
                if (mResolution == 0) {
                    videoModel.setResolution(PlaybackResolution.PLAYBACK_RESOLUTION_SD);
                } else {
                    videoModel.setResolution(PlaybackResolution.PLAYBACK_RESOLUTION_HD);
                }
                // 根据设置，设置录像的拉流方式
                if (1 == GlobalConfiguration.sStorageType) {
                    videoModel.setStorageType(StorageType.STORAGE_TYPE_FILE);
                }
            } else {
                videoModel.setPackageFormat(PackageFormat.PACKAGE_FORMAT_MP4);
            }
            mRecordPlayer.playOnline(videoModel);
        }
    }

    /**
     * 开始播放远程文件
     */
    public void playOnLineRemote() {
        // The player is created and the UI switches to buffering now, but playback starts only
        // when getVideoUrl's request succeeds.
        mPlayMode = PLAY_MODE_REMOTE_FILE;
        playEnd = false;
        isPause = false;
        mRecordPlayer = new HikRecordPlayer();
        mRecordPlayer.setVideoCallBack(this);
        mRecordPlayer.setPlayBufferSize(playBufferSize);
        mRecordPlayer.setCacheFilePath(Config.CACHE_PATH + "temp.txt");
        mRecordPlayer.setSingleThreadExecutor(MyApplication.getInstance().getSingleThreadExecutor());
        pbBuffering.setVisibility(View.VISIBLE);
        ibCenterPlay.setVisibility(View.GONE);
        tvCenterPlay.setVisibility(View.GONE);
        ibPause.setImageResource(R.drawable.selector_public_btn_pause);
        // If setEndValue runs before the reply arrives, mRecordPlayer is null and the reply is not
        // played.
        getVideoUrl();
    }

    /**
     * 获取文件在线地址
     */
    private void getVideoUrl() {
        // Skipped when the fragment is detached, because the request needs the activity for the
        // session and the callbacks show toasts.
        if (isAdded()) {
            GetVideoUrlDTO getVideoUrlDTO = new GetVideoUrlDTO();
            getVideoUrlDTO.setSessionId(PreferencesUtils.readSession(mActivity).getId().toString());
            getVideoUrlDTO.setDeviceCode(GlobalConfiguration.sCurrentSerialNum);
            try {
                // The channel is the number before the first space in the model's path. A path of
                // "3 ..." gives channel 3; anything that fails here falls back to channel 1.
                getVideoUrlDTO.setChannelNo(Integer.parseInt(mMediaFileModel.getPath().split(" ")[0]));
            } catch (Exception e) {
                getVideoUrlDTO.setChannelNo(1);
            }
            getVideoUrlDTO.setName(mMediaFileModel.getFileName());
            getVideoUrlDTO.setSize(mMediaFileModel.getFileSize());
            getVideoUrlDTO.setOffsetType(1);
            getVideoUrlDTO.setOffsetValue(0);
            getVideoUrlDTO.setStartTime(mMediaFileModel.getStartTime());
            Date startDate = DateTimeUtil.getDateByYYYYMMDDHHMMSS(mMediaFileModel.getStartTime());
            // The end time is the start plus the duration in seconds, converted to milliseconds. A
            // 90-second file gives a start-to-end span of 90000 ms.
            String endTime = DateTimeUtil.getYYYYMMDDHHMMSSByDate(new Date(startDate.getTime() + mMediaFileModel.getDuration() * 1000));
            getVideoUrlDTO.setEndTime(endTime);
            // File type 8 requests stream type 1 and file type 7 requests stream type 0. Other
            // types send the DTO's default.
            if (8 == mMediaFileModel.getFileType()) {
                getVideoUrlDTO.setStreamType(1);
            } else if (7 == mMediaFileModel.getFileType()) {
                getVideoUrlDTO.setStreamType(0);
            }
            RequestParams params = getVideoUrlDTO.toRequestParams();
            try {
                HikLog.infoLog("httpUtils", "get video url uri: " + params.getUri());
            } catch (Exception e) {
                HikLog.infoLog("httpUtils", e.getMessage());
            }
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    HikLog.infoLog("httpUtils", "get video url result: " + result);
                    GetVideoUrlBO getVideoUrlBO = new GetVideoUrlBO();
                    getVideoUrlBO.resolve(result);
                    // On success the returned URL replaces mFileUrl and is played over HTTP with
                    // the same duration and resolution rules as the PS path of playOnLine.
                    if (getVideoUrlBO.isSuccess()) {
                        mFileUrl = getVideoUrlBO.getUrl();
                        if (mRecordPlayer != null) {
                            HikVideoModel videoModel = new HikVideoModel();
                            videoModel.setTextureView(tvPlayer);
                            videoModel.setUrl(mFileUrl);
                            videoModel.setHardDecode(true);
                            videoModel.setPlaybackProtocol(PlaybackProtocol.PLAYBACK_PROTOCOL_HTTP);
                            videoModel.setTotalTime(mDuration);
                            if (mResolution == 0) {
                                videoModel.setResolution(PlaybackResolution.PLAYBACK_RESOLUTION_SD);
                            } else {
                                videoModel.setResolution(PlaybackResolution.PLAYBACK_RESOLUTION_HD);
                            }
                            mRecordPlayer.playOnline(videoModel);
                        }
                    } else {
                        // A not-logged-in code triggers one automatic login. On success the whole
                        // request is rebuilt and sent again; on failure playback is reset with a
                        // generic toast.
                        if (ErrorCodesUtil.isUserNotLogin(getVideoUrlBO.getCode())) {
                            autoLogin(new AutoLoginListener() {
                                @Override
                                public void onAutoLoginSuccess() {
                                    getVideoUrl();
                                }

                                @Override
                                public void onAutoLoginFailure() {
                                    if (isAdded()) {
                                        showToastFailure(mActivity, getString(R.string.toast_play_failed));
                                        setEndValue();
                                    }
                                }
                            });
                        } else {
                            // Any other error code is shown as text from ErrorCodesUtil and
                            // playback is reset.
                            if (isAdded()) {
                                showToastFailure(mActivity, ErrorCodesUtil.getHttpErrorMsg(getVideoUrlBO.getCode()));
                                setEndValue();
                            }
                        }
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    HikLog.errorLog("httpUtils", "get video url error " + ex.getMessage());
                    // Transport failures use the fixed "network.error" code for their message.
                    if (isAdded()) {
                        showToastFailure(mActivity, ErrorCodesUtil.getHttpErrorMsg("network.error"));
                        setEndValue();
                    }
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }

    /**
     * 从指定时间播放本地文件
     */
    private void startPlayLocalAtTime(int time) {
        if (mRecordPlayer != null) {
            // The local player seeks directly. resumePlay then only acts if the fragment was
            // paused, which the seek-bar drag ensures.
            mRecordPlayer.playLocalAtTime(time);
        }
        resumePlay();
    }

    /**
     * 从指定时间播放网络文件
     */
    private void startPlayOnlineAtTime(int time) {
        // Called from onWifiAvailable after a seek-bar drag, with the drag position stored in
        // playedTime.
        if (mRecordPlayer != null) {
            mRecordPlayer.playOnlineAtTime(time);
        }
    }

    /**
     * 获取回放时间
     */
    public int getPlayedTime() {
        // Reports 0 once the player has been released.
        if (mRecordPlayer != null) {
            return mRecordPlayer.getPlayedTime();
        } else {
            return 0;
        }
    }

    /**
     * 点击暂停按钮
     */
    private void pauseOrResume() {
        // After setEndValue the player is null, so the pause button, center button and double tap
        // all restart through startPlay.
        if (mRecordPlayer == null) {//播放完停止时，可以再次开始
            startPlay();
        } else {
            if (isPause) {
                resumePlay();
            } else {
                pausePlay();
            }
        }
    }

    /**
     * 暂停播放
     */
    public void pausePlay() {
        // Idempotent. It also keeps the controller bar visible by cancelling the pending auto-hide
        // and stopping the activity timer.
        if (!isPause) {
            isPause = true;
            ibPause.setImageResource(R.drawable.selector_public_btn_play);
            tvCenterPlay.setVisibility(View.VISIBLE);
            if (mActivity instanceof HikPlayActivity) {
                ((HikPlayActivity) mActivity).stopTimer();
            }
            rlControllerBar.setVisibility(View.VISIBLE);
            mHandler.removeCallbacks(mAutoDisappear);
            if (mRecordPlayer != null) {
                mRecordPlayer.pausePlay();
            }
        }
    }

    /**
     * 恢复播放
     */
    public void resumePlay() {
        // isPause is not cleared here. It returns to false when the player reports leaving the
        // buffering state (case 230).
        if ((isPause) && (mRecordPlayer != null)) {
            mRecordPlayer.resumePlay();
        }
    }

    /**
     * 缩小
     */
    private void zoomOut() {
        ((HikPlayActivity) mActivity).zoomOut();
        ibShot.setVisibility(View.GONE);
        ibEdit.setVisibility(View.GONE);
        ibPlayBack.setVisibility(View.VISIBLE);
        ibPlayCapture.setVisibility(View.VISIBLE);
        rlControllerBar.setVisibility(View.VISIBLE);
        ibZoom.setImageResource(R.drawable.public_btn_fullscreen_2);
        // The auto-hide is re-armed only while playing. A paused player keeps its bar on screen.
        if (!isPause) {
            mHandler.removeCallbacks(mAutoDisappear);
            mHandler.postDelayed(mAutoDisappear, disappearSeconds);
        }
    }

    /**
     * 放大
     */
    public void zoomIn() {
        ((HikPlayActivity) mActivity).zoomIn();
        ibShot.setVisibility(View.VISIBLE);
        ibEdit.setVisibility(View.VISIBLE);
        ibPlayBack.setVisibility(View.GONE);
        ibPlayCapture.setVisibility(View.GONE);
        ibZoom.setImageResource(R.drawable.public_btn_fullscreen_1);
        rlControllerBar.setVisibility(View.VISIBLE);
        if (!isPause) {
            mHandler.removeCallbacks(mAutoDisappear);
            mHandler.postDelayed(mAutoDisappear, disappearSeconds);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape fills the width at the full screen height. Portrait goes back to the 16:9 box
        // used in findView.
        if (ScreenUtil.isLandscape(mActivity)) {
            int screenHeight = ScreenUtil.getScreenHeight(mActivity);
            ivCover.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screenHeight));
            tvPlayer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screenHeight));
        } else {
            int screenWidth = ScreenUtil.getScreenWidth(mActivity);
            ivCover.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenWidth * 9 / 16));
            tvPlayer.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenWidth * 9 / 16));
        }
    }

    private void singleClick() {
        // Taps toggle the controller bar only during active playback. Showing the bar arms a
        // five-second hide, and hiding it cancels that.
        if (!isPause && !playEnd) {
            if (rlControllerBar.getVisibility() != View.VISIBLE) {
                rlControllerBar.setVisibility(View.VISIBLE);
                mHandler.removeCallbacks(mAutoDisappear);
                mHandler.postDelayed(mAutoDisappear, disappearSeconds);
            } else {
                rlControllerBar.setVisibility(View.INVISIBLE);
                mHandler.removeCallbacks(mAutoDisappear);
            }
        }
    }

    private void doubleClick() {
        pauseOrResume();
    }

    //视频截屏
    private void captureVideoImage() {
        // Snapshots are refused below API level 21 with an explanatory toast.
        if (Build.VERSION.SDK_INT < 21) {
            showToastFailure(mActivity, getString(R.string.capture_failed_with_android_level));
        } else {
            GlobalConfiguration.sToastClickEnabled = true;
            disableCaptureButton();
            // The dialog times out after 15000 ms with the failure text if no snapshot callback
            // closes it first.
            showCustomProgressDialog(getString(R.string.video_screenshoting), 15000, false, getString(R.string.video_screenshot_failed));
            // The capture call runs on a background thread. The result arrives through
            // onVideoSuccess case 236 or onVideoFailure case 237, which close the dialog and
            // re-enable the buttons.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (mRecordPlayer != null) {
                        int playedTime = mRecordPlayer.getPlayedTime();
                        HikLog.debugLog(TAG, "captureVideoImage at time " + playedTime);
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.getDefault());
                        Date date = new Date(System.currentTimeMillis());
                        // The name is stored in a field because the success callback rebuilds the
                        // file path from it. Names look like "SC_" plus a millisecond timestamp
                        // plus ".jpg", so two captures do not share a name.
                        mScName = "SC_" + sdf.format(date) + ".jpg";
                        mRecordPlayer.captureVideoImage(Config.EXTERNAL_PATH + File.separator + mScName);
                    }
                }
            }).start();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ib_pause) {
            pauseOrResume();
        } else if (id == R.id.ib_center_play) {
            pauseOrResume();
        } else if (id == R.id.ib_zoom) {
            if (ScreenUtil.isLandscape(mActivity)) {
                zoomIn();
            } else {
                zoomOut();
            }
        } else if (id == R.id.ib_play_back) {
            zoomIn();
        } else if (id == R.id.ib_play_capture) {
            captureVideoImage();
        } else if (id == R.id.ib_shot) {
            captureVideoImage();
        } else if (id == R.id.ib_edit) {
            ((HikPlayActivity) mActivity).gotoEditActivity();
        }
    }

    /**
     * 双击、单击控制
     */
    private View.OnClickListener mSingleAndDoubleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The first tap arms a 300 ms wait on a worker thread. A second tap inside that window
            // resets waitDouble and toggles pause, and the pending single-click then sees
            // waitDouble true and does nothing.
            if (waitDouble) {
                waitDouble = false;
                Thread thread = new Thread() {
                    public void run() {
                        try {
                            sleep(DOUBLE_CLICK_TIME);
                            if (mActivity != null) {
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Runs on the UI thread, so reading the flag and the
                                        // single-click view changes happen on the main thread.
                                        if (!waitDouble) {
                                            waitDouble = true;
                                            singleClick();
                                        }
                                    }
                                });
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                };
                thread.start();
            } else {
                waitDouble = true;
                doubleClick();
            }
        }
    };

    /**
     * Touch-down and touch-up positions, shared by both swipe listeners in findView.
     */
    private float y1 = 0;
    private float y2 = 0;
    /**
     * 标志用户是否拖动SeekBar.
     */
    private boolean isDragged = false;
    /**
     * Dragging pauses playback. Releasing seeks: directly for local files, and through a fresh
     * network request for online ones.
     */
    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        // 拖动更新进度
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            HikLog.infoLog(TAG, "onProgressChanged :" + progress);
            // Only user drags update the time label. Progress pushed by the player is labelled in
            // case 217.
            if (fromUser) {
                sbPlay.setProgress(progress);
                tvCurrentTime.setText(StringUtil.formatLongToTimeStr(Long.valueOf(progress)));
            }
        }

        // 开始拖动时暂停
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            HikLog.infoLog(TAG, "onStartTrackingTouch");
            // No pause is sent while buffering, because the buffering callback has already set
            // isPause.
            if ((mRecordPlayer != null) && (!isPause)) {
                pausePlay();
            }
        }

        // 松开缓冲
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            HikLog.infoLog(TAG, "onStopTrackingTouch");
            // The bar stays disabled until the player reports it is playing again, which calls
            // enableCaptureButton.
            sbPlay.setEnabled(false);
            if (mRecordPlayer != null) {
                if (mPlayMode == PLAY_MODE_LOCAL_FILE) {
                    startPlayLocalAtTime(seekBar.getProgress());
                } else {
                    // Online seeking goes through the network callback: playEnd is false during
                    // playback, so onWifiAvailable seeks to playedTime. isDragged makes the
                    // buffering-exit callback bring the cellular network back up afterwards.
                    isDragged = true;
                    playedTime = seekBar.getProgress();
                    NetworkUtil.bringUpHttpNetwork(mActivity, HikPlayerFragment.this);
                }
            }
        }
    };

    /**
     * 自动隐藏控制栏
     */
    Runnable mAutoDisappear = new Runnable() {
        @Override
        public void run() {
            // Posted through mHandler. The hide is forwarded with runOnUiThread so the view change
            // happens on the main thread, and skipped if the fragment has no activity.
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rlControllerBar.setVisibility(View.INVISIBLE);
                    }
                });
            }
        }
    };

    /**
     * The handler is used only to post and cancel mAutoDisappear, so messages are ignored.
     */
    @Override
    public void handleMessage(@NonNull Message message) {

    }

    /**
     * 设置是否可以播放录像文件
     *
     * @param enable true可以 false不可以
     */
    public void setPlayEnable(boolean enable) {
        // Lets the host block starting playback by disabling the center button and taps on the
        // video. It has no effect before the view exists.
        if (isViewCreated) {
            ibCenterPlay.setEnabled(enable);
            tvPlayer.setEnabled(enable);
        }
    }

    // 网络变化的处理
    @Override
    public void onWifiAvailable() {
        // The same callback serves two flows: after the permission step (playEnd true) it starts
        // online playback, and after an online seek-bar release (playEnd false) it seeks to
        // playedTime.
        if (playEnd) {
            playOnLine();
        } else {
            startPlayOnlineAtTime(playedTime);
        }
    }

    @Override
    public void onCellularAvailable() {

    }

    // 播放器的回调
    @Override
    public void onVideoSuccess(int msgID, String msg) {
        // Callbacks arriving after the fragment is detached are dropped, since every case touches
        // views or resources.
        if (isAdded()) {
            HikLog.infoLog(TAG, "onVideoSuccess msgID = " + msgID + " msg = " + msg);
            switch (msgID) {
                // 获得录像文件长度
                case 216:
                    if ((mRecordPlayer != null)) {
                        if (mPlayMode == PLAY_MODE_STREAM_FILE) {
                            // 更新SeekBar的最大值
                            fileTotalSeconds = mRecordPlayer.getTotalTime();
                            HikLog.infoLog(TAG, "file total seconds = " + fileTotalSeconds);
                            // The hex check rejects exactly the value 4294967295, whose hex form
                            // is "ffffffff". A length of 120 gives "78" and is used.
                            if (!Long.toHexString(fileTotalSeconds).equalsIgnoreCase("FFFFFFFF")) {
                                // 更新当前文件时间
                                String fileTotalLength = StringUtil.formatLongToTimeStr(fileTotalSeconds);
                                HikLog.infoLog(TAG, "file total length = " + fileTotalLength);
                                tvTotalTime.setText(fileTotalLength);
                                sbPlay.setMax((int) fileTotalSeconds);
                            } else {
                                // When the player's length is rejected, mDuration becomes both the
                                // label and the seek-bar maximum.
                                fileTotalSeconds = mDuration;
                                // 更新当前文件时间
                                String fileTotalLength = StringUtil.formatLongToTimeStr(fileTotalSeconds);
                                HikLog.infoLog(TAG, "file total length = " + fileTotalLength);
                                tvTotalTime.setText(fileTotalLength);
                                // 更新进度条
                                sbPlay.setMax((int) fileTotalSeconds);
                            }
                        } else {
                            // 更新SeekBar的最大值
                            fileTotalSeconds = mRecordPlayer.getTotalTime();
                            HikLog.infoLog(TAG, "file total seconds = " + fileTotalSeconds);
                            // Local and remote modes have no fallback: a rejected length leaves
                            // the total label and the maximum as they were.
                            if (!Long.toHexString(fileTotalSeconds).equalsIgnoreCase("FFFFFFFF")) {
                                // 更新当前文件时间
                                String fileTotalLength = StringUtil.formatLongToTimeStr(fileTotalSeconds);
                                HikLog.infoLog(TAG, "file total length = " + fileTotalLength);
                                tvTotalTime.setText(fileTotalLength);
                                // 更新进度条
                                sbPlay.setMax((int) fileTotalSeconds);
                            }
                        }
                        // 使能捕获按钮
                        ivCover.setVisibility(View.GONE);
                        // Once the length arrives the cover and spinner go, the controls turn on
                        // and the bar hides after five seconds.
                        pbBuffering.setVisibility(View.GONE);
                        rlControllerBar.setVisibility(View.VISIBLE);
                        enableCaptureButton();
                        // 延时5秒隐藏播放控制栏
                        mHandler.removeCallbacks(mAutoDisappear);
                        mHandler.postDelayed(mAutoDisappear, disappearSeconds);
                        // 启动计时器，并开启移动数据
                        if (mActivity instanceof HikPlayActivity) {
                            ((HikPlayActivity) mActivity).startTimer();
                            // Both the timer and the cellular request only happen under
                            // HikPlayActivity. onCellularAvailable ignores the result.
                            NetworkUtil.bringUpCellularNetwork(mActivity, this);
                        }
                    }
                    break;
                // 播放进度返回
                case 217:
                    if ((mRecordPlayer != null)) {
                        // The position is read from the player, not taken from msg.
                        int time = mRecordPlayer.getPlayedTime();
                        HikLog.infoLog(TAG, "playedTime = " + playedTime + " fileTotalSeconds = " + fileTotalSeconds);
                        // With a usable total, progress moves only while not paused, and the label
                        // is capped at the total. A position of 65 with a total of 60 shows 60,
                        // while the bar itself clamps to its maximum.
                        if (!Long.toHexString(fileTotalSeconds).equalsIgnoreCase("FFFFFFFF")) {
                            if (!isPause) {
                                playedTime = time;
                                long shownTime = playedTime > fileTotalSeconds ? fileTotalSeconds : playedTime;
                                // 更新当前文件时间
                                tvCurrentTime.setText(StringUtil.formatLongToTimeStr(Long.valueOf(shownTime)));
                                // 更新进度条
                                sbPlay.setProgress(playedTime);
                            }
                        } else {
                            // 更新当前文件时间
                            tvCurrentTime.setText(StringUtil.formatLongToTimeStr(Long.valueOf(time)));
                        }
                    }
                    break;
                // 播放结束
                case 218:
                    setEndValue();
                    break;
                // 进入缓冲状态
                case 310:
                    // Buffering counts as paused: the pause button is disabled, the timer stops
                    // and the bar stays visible with no auto-hide.
                    isPause = true;
                    ibPause.setEnabled(false);
                    pbBuffering.setVisibility(View.VISIBLE);
                    if (mActivity instanceof HikPlayActivity) {
                        ((HikPlayActivity) mActivity).stopTimer();
                    }
                    rlControllerBar.setVisibility(View.VISIBLE);
                    mHandler.removeCallbacks(mAutoDisappear);
                    break;
                // 退出缓冲状态
                case 230:
                    // Leaving buffering is also how a resumed or seeked playback gets back to the
                    // playing state, with controls enabled, the timer restarted and the auto-hide
                    // re-armed.
                    isPause = false;
                    ibPause.setEnabled(true);
                    ibPause.setImageResource(R.drawable.selector_public_btn_pause);
                    ibCenterPlay.setVisibility(View.GONE);
                    tvCenterPlay.setVisibility(View.GONE);
                    pbBuffering.setVisibility(View.GONE);
                    enableCaptureButton();

                    if (mActivity instanceof HikPlayActivity) {
                        ((HikPlayActivity) mActivity).startTimer();
                    }

                    mHandler.removeCallbacks(mAutoDisappear);
                    mHandler.postDelayed(mAutoDisappear, disappearSeconds);
                    // Restores the cellular network once, after an online seek-bar drag, then
                    // clears the flag.
                    if (isDragged) {
                        isDragged = false;
                        NetworkUtil.bringUpCellularNetwork(mActivity, this);
                    }
                    break;
                case 236:
                    // The snapshot was written to EXTERNAL_PATH under mScName. A media scan
                    // broadcast makes it visible to the gallery right away.
                    dismissCustomDialog();
                    // 截屏成功
                    String filePath = Config.EXTERNAL_PATH + File.separator + mScName;
                    // 通知相册立即更新
                    Intent mediaIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(new File(filePath));
                    mediaIntent.setData(uri);
                    mActivity.sendBroadcast(mediaIntent);

                    // The snapshot is also recorded in the app's media database with type 4 and no
                    // GPS path. It uses the image itself as its thumbnail.
                    DbManager db = DBUtil.getDbManager();
                    MediaFileDBModel mediaFileDBModel = new MediaFileDBModel();
                    mediaFileDBModel.setFilePath(filePath);
                    mediaFileDBModel.setThumbPath(filePath);
                    mediaFileDBModel.setGpsPath("");
                    mediaFileDBModel.setStartTime(FileUtil.getFileDateTime(filePath));
                    mediaFileDBModel.setType(4);
                    // A failed save is only logged. The success toast and button re-enable still
                    // follow.
                    try {
                        db.save(mediaFileDBModel);
                    } catch (DbException e) {
                        HikLog.errorLog(TAG, "DbException :" + e.getMessage());
                    }
                    showToastImageShare(mActivity, filePath, getString(R.string.video_screenshot_success));
                    enableCaptureButton();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onVideoFailure(int msgID, String msg, int errorCode) {
        if (isAdded()) {
            HikLog.infoLog(TAG, "onVideoFailure msgID = " + msgID + " msg = " + msg + " errorCode = " + errorCode);
            switch (msgID) {
                case 220:
                    // The failure message differs for remote-URL playback versus local or streamed
                    // files. Playback is reset in either case.
                    if (PLAY_MODE_REMOTE_FILE != mPlayMode) {
                        showToastFailure(mActivity, getString(R.string.video_play_failure_not_exits));
                    } else {
                        showToastFailure(mActivity, getString(R.string.toast_play_failed));
                    }
                    setEndValue();
                    break;
                case 237:
                    // The snapshot failure closes the progress dialog and re-enables the capture
                    // buttons without stopping playback.
                    dismissCustomDialog();
                    showToastFailure(mActivity, getString(R.string.video_screenshot_failed));
                    enableCaptureButton();
                    break;
                // Each of these two codes resets playback first and then shows its own failure
                // text.
                case 308:
                    setEndValue();
                    showToastFailure(mActivity, getString(R.string.download_failure_with_no_space));
                    break;
                case 404:
                    setEndValue();
                    showToastFailure(mActivity, getString(R.string.video_override));
                    break;

                default:
                    break;
            }
        }
    }
}
