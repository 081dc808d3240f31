/*
 * Shows a camera's live stream on a TextureView and lets the user start and stop it, switch to
 * full screen, toggle audio, drag a guideline, position a horizontal line and record clips.
 * Starting playback is a chain. prepareGetLivePreviewAddress resolves the platform host on a
 * background thread, getLivePreviewAddress asks the platform for a stream URL, startPlay and
 * accessSimCardToStartPlay check the device's remaining SIM traffic, and startPlayInternal hands
 * the URL to the preview player. The player reports back through onVideoSuccess and
 * onVideoFailure, which drive a 5-second start timeout, a restart budget after stream closures and
 * a recording that prepareRecord may have deferred. The flags isPlaying, isStarting,
 * isStreamFailure and isToRecord, together with the play button's visibility, record where the
 * fragment is in that chain. stopPlay saves the current frame as the snapshot that later serves as
 * the cover image.
 */
package com.hikvision.automobile.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.calverel.library.CalverelApi;
import com.calverel.library.api.SystemSettingApi;
import com.calverel.library.listener.CalverelResponseListener;
import com.calverel.library.model.bo.BaseBO;
import com.calverel.library.model.bo.SetSettingBO;
import com.calverel.library.model.dto.SetSettingDTO;
import com.hikvision.at.idea.Url;
import com.hikvision.automobile.R;
import com.hikvision.automobile.activity.LoginActivity;
import com.hikvision.automobile.base.BaseFragment;
import com.hikvision.automobile.constant.Config;
import com.hikvision.automobile.constant.GlobalConfiguration;
import com.hikvision.automobile.customview.GuidelineView;
import com.hikvision.automobile.listener.AutoLoginListener;
import com.hikvision.automobile.model.MediaFileDBModel;
import com.hikvision.automobile.model.httpbo.GetLivePreviewAddressBO;
import com.hikvision.automobile.model.httpbo.QuerySimFlowBO;
import com.hikvision.automobile.model.httpdto.BaseDeviceDTO;
import com.hikvision.automobile.model.httpdto.GetLivePreviewAddressDTO;
import com.hikvision.automobile.utils.AmbaUtil;
import com.hikvision.automobile.utils.DBUtil;
import com.hikvision.automobile.utils.ErrorCodesUtil;
import com.hikvision.automobile.utils.FileUtil;
import com.hikvision.automobile.utils.HikLog;
import com.hikvision.automobile.utils.NetworkUtil;
import com.hikvision.automobile.utils.PreferencesUtils;
import com.hikvision.automobile.utils.ScreenUtil;
import com.hikvision.automobile.utils.TranslateUtil;
import com.calverel.library.util.WeakReferenceHandler;
import com.hikvision.lang.ByteLength;
import com.hikvision.lang.Comparison;
import com.hikvision.packagetransform.PackageTransform;
import com.hikvision.playerlibrary.HikPreviewPlayer;
import com.hikvision.playerlibrary.HikVideoCallBack;
import com.hikvision.playerlibrary.HikVideoModel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import lombok.SneakyThrows;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Fragment for remote camera preview.
 * Live preview is played on a TextureView.
 */
public class CameraPreviewRemoteFragment extends BaseFragment implements View.OnClickListener, WeakReferenceHandler.IHandler, HikVideoCallBack {

    public static final String TAG = CameraPreviewRemoteFragment.class.getSimpleName();

    /**
     * Argument keys. The serial number is read in onCreate, and the type and stream are read in
     * onCreateView.
     */
    public static final String PARAM_TYPE = "param_type";
    public static final String PARAM_STREAM = "param_stream";
    public static final String PARAM_SERIAL_NUMBER = "param_serialNumber";

    /**
     * Values for mType. Preview mode shows the overlays and waits for the play button. Setting
     * mode shows the horizontal line and starts playing as soon as the surface is available while
     * the fragment is visible.
     */
    public static final int PARAM_TYPE_PREVIEW = 1;
    public static final int PARAM_TYPE_SETTING = 2;

    /**
     * Default stream addresses for channels 1 and 2. getLivePreviewAddress overwrites mRtspAddr
     * with the platform's URL before any playback starts.
     */
    private static final String RTSP_ADDR_CH_1 = "rtsp://192.168.42.1/ch1/sub/av_stream";
    private static final String RTSP_ADDR_CH_2 = "rtsp://192.168.42.1/ch2/sub/av_stream";

    /**
     * Playback is refused when the SIM's remaining traffic is below this. For example, a free flow
     * of "149.9" parses to 149 MB and is refused, while exactly 150 MB is allowed.
     */
    private static final ByteLength TRAFFIC_THRESHOLD = ByteLength.ofMB(150L);

    private TextureView tvPlayer;
    private ImageView ivCover;
    private ImageButton ibPlay;
    private ViewGroup mPlayLayout;

    private LinearLayout llHorizontalLine;
    private TextView tvHorizontalLine;

    private ImageButton ibFullBack;
    private TextView tvVideoInfo;
    private TextView tvSDStatus;
    private RelativeLayout rlPreviewBottomBar;
    private ImageButton ibVoiceSwitch;
    private ImageButton ibZoomSwitch;

    // full_screen
    private LinearLayout llFullCamera;

    private LinearLayout llAlphaCover;
    private GuidelineView mGuidelineView;

    /**
     * Only used to post and cancel mAutoDisappear and mPreviewOvertime; handleMessage does
     * nothing.
     */
    private final WeakReferenceHandler<CameraPreviewRemoteFragment> mHandler = new WeakReferenceHandler<>(this);
    private int mType = PARAM_TYPE_PREVIEW;
    /**
     * Channel number. It picks the default address, is sent as the channel in the preview address
     * request, and is part of the snapshot file name.
     */
    private int mStream = 1;
    private String mRtspAddr = RTSP_ADDR_CH_1;
    /**
     * Snapshot file name under the external path. For example, stream 2 with a stored last_wifi of
     * "cam" gives "SC_PREVIEW_2_cam.jpg".
     */
    private String mScName;
    /**
     * Sent only in the SIM traffic query. The preview address request uses the global current
     * serial number instead.
     */
    @Nullable
    private String mSerialNumber;
    /**
     * Counts stream-closed events since the last first picture. Callback 226 restarts playback
     * only while this is at most 3.
     */
    private int mFailureCount;

    /**
     * Set as soon as the start chain begins, not when frames arrive. prepareRecord uses it to
     * decide whether a stream must be started before recording.
     */
    private boolean isPlaying = false;
    /**
     * Set when the starting dialog is shown; only the timeout runnable reads and clears it.
     */
    private boolean isStarting = false;
    /**
     * Set by callback 108 and consumed by callback 226 to choose between restarting and showing
     * the cover.
     */
    private boolean isStreamFailure;

    // Hik Player
    private HikPreviewPlayer mPreviewPlayer;
    /**
     * The guideline position. It starts at the centre of a 16:9 area as wide as the screen and
     * afterwards follows every drag.
     */
    private float xDown = 0;
    private float yDown = 0;
    /**
     * True when the current touch sequence began within 100 px of the guideline point on both
     * axes.
     */
    private boolean isGuidelineTarget;

    /**
     * Set by startRecord and read by finishRecord, so finishRecord must only run after a
     * startRecord.
     */
    private String fileNameTmp;
    private String fileName;
    /**
     * Asks for recording to begin once callback 216 arrives; prepareRecord sets it when no stream
     * is running yet.
     */
    private boolean isToRecord = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // If there are no arguments, it falls back to the global current serial. If arguments
        // exist without the key, getString yields null.
        super.onCreate(savedInstanceState);
        //获取sn码
        mSerialNumber = null == getArguments() ? GlobalConfiguration.sCurrentSerialNum : getArguments().getString(PARAM_SERIAL_NUMBER);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getInt returns 0 for a missing key. In that case mType is 0, which onViewCreated treats
        // like setting mode, and mStream 0 keeps the channel 1 address.
        Bundle data = getArguments();
        if (null != data) {
            mType = getArguments().getInt(PARAM_TYPE);
            mStream = getArguments().getInt(PARAM_STREAM);
            if (mStream == 1) {
                mRtspAddr = RTSP_ADDR_CH_1;
            } else if (mStream == 2) {
                mRtspAddr = RTSP_ADDR_CH_2;
            }
        }
        // Depends on mStream, so it must follow the argument parsing above.
        mScName = "SC_PREVIEW_" + mStream + "_" + PreferencesUtils.getString(mActivity, "last_wifi") + ".jpg";

        // init player
        mPreviewPlayer = new HikPreviewPlayer();
        mPreviewPlayer.setVideoCallBack(this);
        return super.onCreateView(inflater, container, R.layout.fragment_camera_preview_remote);
    }

    @Override
    public void findView(View v) {
        tvPlayer = (TextureView) v.findViewById(R.id.tv_player);
        tvPlayer.setOnClickListener(this);

        ivCover = (ImageView) v.findViewById(R.id.iv_cover);
        // The cover shows the last snapshot that stopPlay captured to this path.
        String thumbExternalPath = Config.EXTERNAL_PATH + File.separator + mScName;
        HikLog.debugLog(TAG, thumbExternalPath);

        // Using the current time as the signature keeps Glide from reusing a cached image, so a
        // new snapshot at the same path is shown. The placeholder appears while loading.
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.preview_image_vcr)
                .fallback(R.drawable.preview_image_vcr).signature(new ObjectKey(System.currentTimeMillis()));
        Glide.with(this).load(new File(thumbExternalPath)).apply(options).into(ivCover);

        ibPlay = (ImageButton) v.findViewById(R.id.ib_play);
        mPlayLayout = (ViewGroup) v.findViewById(R.id.layout_play);
        ibPlay.setOnClickListener(this);
        llHorizontalLine = v.findViewById(R.id.ll_horizontal_line);
        tvHorizontalLine = v.findViewById(R.id.tv_horizontal_line);

        ibFullBack = (ImageButton) v.findViewById(R.id.ib_full_back);
        ibFullBack.setOnClickListener(this);
        tvVideoInfo = (TextView) v.findViewById(R.id.tv_video_info);
        tvSDStatus = (TextView) v.findViewById(R.id.tv_sd_status);
        rlPreviewBottomBar = (RelativeLayout) v.findViewById(R.id.rl_preview_bottom_bar);
        ibVoiceSwitch = (ImageButton) v.findViewById(R.id.ib_voice_switch);
        ibVoiceSwitch.setOnClickListener(this);
        ibZoomSwitch = (ImageButton) v.findViewById(R.id.ib_zoom_switch);
        ibZoomSwitch.setOnClickListener(this);

        // full screen
        llFullCamera = (LinearLayout) v.findViewById(R.id.ll_full_camera);
        v.findViewById(R.id.ib_full_camera).setOnClickListener(this);
        v.findViewById(R.id.ib_full_video).setOnClickListener(this);
        llAlphaCover = v.findViewById(R.id.ll_alpha_cover);
        mGuidelineView = v.findViewById(R.id.guideline_view);

        // Centre of a 16:9 box at the screen's width. On a 1080-px-wide screen this is about (540,
        // 303).
        xDown = ScreenUtil.getScreenWidth(mActivity) / 2;
        yDown = ScreenUtil.getScreenWidth(mActivity) * 9 / 16 / 2;
        mGuidelineView.setPoint(xDown, yDown);
    }

    @Override
    public void initView(View v) {
        tvPlayer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                boolean result = true;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A press counts as grabbing the guideline when it lands within 100 px on
                        // both axes. For example, a press at (600, 350) against the point (540,
                        // 303) differs by 60 and 47, so it grabs the line.
                        if (Math.abs(xDown - event.getX()) < 100 && Math.abs(yDown - event.getY()) < 100) {
                            isGuidelineTarget = true;
                        } else {
                            isGuidelineTarget = false;
                        }
                        // let the view keep handling the press
                        result = false;
                        break;
                    // Move events return true, and so are consumed, whether or not the guideline
                    // was grabbed.
                    case MotionEvent.ACTION_MOVE:
                        if (isGuidelineTarget) {
                            // xDown and yDown hold the guideline position, not the last press.
                            mGuidelineView.setPoint(event.getX(), event.getY());
                            xDown = event.getX();
                            yDown = event.getY();
                        }
                        break;
                    // Covers ACTION_UP among others. Returning false leaves the release to the
                    // view, so a tap still reaches onClick.
                    default:
                        result = false;
                        break;
                }

                return result;
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // In preview mode the surface listener only resizes the buffer, and playback waits for the
        // play button.
        if (mType == PARAM_TYPE_PREVIEW) {
            setSurfaceInfo();
            tvPlayer.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {

                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                    // setDefaultBufferSize exists from API 15, hence the version check.
                    if (Build.VERSION.SDK_INT >= 15) {
                        surface.setDefaultBufferSize(width, height);
                    }
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    return false;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {

                }
            });
        } else {
            setHorizontalLineInfo();
            tvPlayer.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    if (getUserVisibleHint()) {
                        isToRecord = false;
                        prepareGetLivePreviewAddress();
                    }
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                    if (Build.VERSION.SDK_INT >= 15) {
                        surface.setDefaultBufferSize(width, height);
                    }
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    return false;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {

                }
            });
        }
        // The mobile data hint appears only when the active network is cellular; pressing play
        // hides it.
        view.findViewById(R.id.tv_network_hint).setVisibility(isMobileNetwork(getContext()) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroyView() {
        // Only the player's resources are freed here; onCreateView creates a fresh player for the
        // next view.
        super.onDestroyView();
        if (mPreviewPlayer != null) {
            mPreviewPlayer.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Restores the non-fullscreen layout before stopping. In landscape the parent is also
        // asked to leave full screen.
        if (ScreenUtil.isLandscape(mActivity)) {
            previewZoomIn();
        } else {
            previewZoomInSelf();
        }
        stopPlay();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the overlays each time the fragment resumes, because the global resolution,
        // voice and SD values may have changed.
        if (mType == PARAM_TYPE_PREVIEW) {
            setSurfaceInfo();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming hidden stops the stream; becoming visible again does not restart it.
        if (!isVisibleToUser) {
            stopPlay();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_player) {
            if (ScreenUtil.isLandscape(mActivity)) {
                // Only acts in landscape. Existing hide callbacks are removed before posting so
                // that repeated taps never stack timers, and a shown bar hides itself after 5 s.
                if (rlPreviewBottomBar.getVisibility() == View.VISIBLE) {
                    rlPreviewBottomBar.setVisibility(View.GONE);
                    mHandler.removeCallbacks(mAutoDisappear);
                } else {
                    rlPreviewBottomBar.setVisibility(View.VISIBLE);
                    mHandler.removeCallbacks(mAutoDisappear);
                    mHandler.postDelayed(mAutoDisappear, AUTO_DISAPPEAR);
                }
            }
        } else if (id == R.id.ib_play) {
            View networkHintTV = getView().findViewById(R.id.tv_network_hint);
            if (null != networkHintTV) {
                networkHintTV.setVisibility(View.GONE);
            }
            isToRecord = false;
            prepareGetLivePreviewAddress();
        } else if (id == R.id.ib_full_back) {
            previewZoomIn();
        } else if (id == R.id.ib_zoom_switch) {
            if (ScreenUtil.isLandscape(mActivity)) {
                previewZoomIn();
            } else {
                previewZoomOut();
            }
        } else if (id == R.id.ib_voice_switch) {
            // Newer devices get a microphone setting through setSoundSwitch, which updates the
            // icon on success. Older devices get a request through AmbaUtil, and only the intended
            // state is stored in sVoiceStatusOld. When sVoiceStatus is neither "on" nor "off", no
            // request is sent after the dialog appears.
            showCustomProgressDialog(getString(R.string.set_param_loading), 15000, false, getString(R.string.setting_failure));
            if (GlobalConfiguration.sVoiceStatus.equalsIgnoreCase("off")) {
                if (CalverelApi.getInstance().isNewProtocol()) {
                    setSoundSwitch(true);
                } else {
                    GlobalConfiguration.sVoiceStatusOld = "on";
                    AmbaUtil.getInstance().sendRequest(2, "on", "sound_switch");
                }
            } else if (GlobalConfiguration.sVoiceStatus.equalsIgnoreCase("on")) {
                if (CalverelApi.getInstance().isNewProtocol()) {
                    setSoundSwitch(false);
                } else {
                    GlobalConfiguration.sVoiceStatusOld = "off";
                    AmbaUtil.getInstance().sendRequest(2, "off", "sound_switch");
                }
            }
            // When sSwitchMode is set, toggling audio also stops the preview.
            if (GlobalConfiguration.sSwitchMode) {
                stopPlay();
            }
        } else if (id == R.id.ib_full_camera) {
            // Capture and event recording are delegated to the parent, and only when the parent is
            // a CameraConnectedRemoteFragment; otherwise the tap does nothing.
            if (getParentFragment() != null && getParentFragment() instanceof CameraConnectedRemoteFragment) {
                ((CameraConnectedRemoteFragment) getParentFragment()).captureImage();
            }
        } else if (id == R.id.ib_full_video) {
            if (getParentFragment() != null && getParentFragment() instanceof CameraConnectedRemoteFragment) {
                ((CameraConnectedRemoteFragment) getParentFragment()).startEventRecord();
            }
        }
    }

    @Override
    public void handleMessage(@NonNull Message msg) {

    }

    /**
     * Callback 105 arms a 5-second timer that callback 216 cancels; if the timer fires first, the
     * start is treated as failed.
     */
    private static final int PREVIEW_OVERTIME = 5000;
    private static final int AUTO_DISAPPEAR = 5000;
    /**
     * The handler may run it off the UI thread's view context, so the view change is posted
     * through runOnUiThread, and only while mActivity is set.
     */
    private Runnable mAutoDisappear = new Runnable() {
        public void run() {
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        rlPreviewBottomBar.setVisibility(View.GONE);
                    }
                });
            }
        }
    };

    private Runnable mPreviewOvertime = new Runnable() {
        @Override
        public void run() {
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is dismissed only if the start was still pending. The failure
                        // toast and stopPlay always follow.
                        if (isStarting) {
                            dismissCustomDialog();
                            isStarting = false;
                        }
                        showToastFailure(mActivity, getString(R.string.preview_start_failed));
                        stopPlay();
                    }
                });
            }
        }
    };

    @Override
    public void onVideoSuccess(int msgID, String msg) {
        // Events that arrive after the fragment is detached are ignored.
        if (isAdded()) {
            HikLog.infoLog(CameraPreviewRemoteFragment.TAG, "onVideoSuccess msgID = " + msgID + " msg = " + msg);
            switch (msgID) {
                case 105:
                    mHandler.postDelayed(mPreviewOvertime, PREVIEW_OVERTIME);
                    break;
                case 108:
                    // NPCLIENT_STREAM_CLOSED
                    HikLog.infoLog(CameraPreviewRemoteFragment.TAG, "NPCLIENT_STREAM_CLOSED");
                    isStreamFailure = true;
                    // Each closure adds one to the restart budget counter that callback 226
                    // checks.
                    mFailureCount++;
                    break;
                case 216:
                    mHandler.removeCallbacks(mPreviewOvertime);
                    // Resets the budget, so closures are counted only since the last 216.
                    mFailureCount = 0;
                    dismissCustomDialog();
                    hideSurfaceCover();
                    // Starts a recording deferred by prepareRecord, once and only after this
                    // callback.
                    if (isToRecord) {
                        startRecord();
                        isToRecord = false;
                    }
                    break;
                case 226:
                    // Closures 1 to 3 each restart through startPlay, which repeats the SIM check
                    // but reuses the current mRtspAddr. After a fourth closure without a 216 in
                    // between, mFailureCount is 4 and the cover is shown instead. A 226 with no
                    // preceding 108 also lands in the else branch.
                    if (isStreamFailure && mFailureCount <= 3) {
                        isStreamFailure = false;
                        HikLog.infoLog(CameraPreviewRemoteFragment.TAG, "restart preview " + mFailureCount);
                        startPlay();
                    } else {
                        isStreamFailure = false;
                        HikLog.infoLog(CameraPreviewRemoteFragment.TAG, "stop preview " + mFailureCount);
                        // Reloads the snapshot, bypassing the cache, so the cover matches the
                        // latest capture before it fades in.
                        RequestOptions options = new RequestOptions();
                        options.placeholder(R.drawable.preview_image_vcr)
                                .fallback(R.drawable.preview_image_vcr).signature(new ObjectKey(System.currentTimeMillis()));
                        String thumbExternalPath = Config.EXTERNAL_PATH + File.separator + mScName;
                        Glide.with(this).load(new File(thumbExternalPath)).apply(options).into(ivCover);

                        showSurfaceCover();
                        ibPlay.setVisibility(View.VISIBLE);
                        mPlayLayout.setVisibility(View.VISIBLE);
                        llHorizontalLine.setVisibility(View.GONE);
                        tvHorizontalLine.setVisibility(View.GONE);
                    }
                    break;
                case 234:
                    // Callback 234 shows the event recording dialog as a child of this fragment.
                    EventRecordDialogFragment eventDialog = new EventRecordDialogFragment();
                    eventDialog.showAllowingStateLoss(getChildFragmentManager());
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onVideoFailure(int msgID, String msg, int errorCode) {
        if (isAdded()) {
            HikLog.infoLog(CameraPreviewRemoteFragment.TAG, "onVideoFailure msgID = " + msgID + " msg = " + msg + " errorCode = " + errorCode);
            switch (msgID) {
                // Code 103 gets the same cleanup as the timeout. stopPlay also cancels the pending
                // timeout runnable.
                case 103:
                    dismissCustomDialog();
                    showToastFailure(mActivity, getString(R.string.preview_start_failed));
                    stopPlay();
                    break;
                case 231:
                    // Codes 231, 233, 307 and 309 show the record-failed toast. Code 308 shows the
                    // no-space message and does not stop playback.
                    showToastFailure(mActivity, getString(R.string.record_failed));
                    break;
                case 233:
                    showToastFailure(mActivity, getString(R.string.record_failed));
                    break;
                case 307:
                    showToastFailure(mActivity, getString(R.string.record_failed));
                    break;
                case 308:
                    showToastFailure(mActivity, getString(R.string.download_failure_with_no_space));
                    break;
                case 309:
                    showToastFailure(mActivity, getString(R.string.record_failed));
                    break;
                default:
                    break;
            }
        }
    }

    public void stopPlay() {
        // Returns the UI to the stopped state with the play button visible. It does not touch
        // isStarting or the progress dialog.
        if (isAdded()) {
            isPlaying = false;
            ibPlay.setVisibility(View.VISIBLE);
            mPlayLayout.setVisibility(View.VISIBLE);
            mHandler.removeCallbacks(mPreviewOvertime);
            if (mPreviewPlayer != null) {
                // The current frame is captured before the preview stops, so the cover and the
                // next findView load show the last picture.
                String thumbExternalPath = Config.EXTERNAL_PATH + File.separator + mScName;
                mPreviewPlayer.captureVideoImage(thumbExternalPath);
                mPreviewPlayer.stopPreview();
            }
        }
    }

    /**
     * Requires the parent to be a CameraConnectedRemoteFragment, because the cast fails otherwise.
     * Switches to the full-screen layout with capture and record buttons, and the bar hides after
     * 5 s.
     */
    public void previewZoomOut() {
        ((CameraConnectedRemoteFragment) getParentFragment()).previewZoomOut();
        ibFullBack.setVisibility(View.VISIBLE);
        tvVideoInfo.setVisibility(View.GONE);
        tvSDStatus.setVisibility(View.GONE);
        ibZoomSwitch.setImageResource(R.drawable.public_btn_fullscreen_2);
        // full_screen
        llFullCamera.setVisibility(View.VISIBLE);
        rlPreviewBottomBar.setVisibility(View.VISIBLE);
        mHandler.postDelayed(mAutoDisappear, AUTO_DISAPPEAR);
    }

    /**
     * The parent changes its own layout first, then this fragment restores its non-fullscreen
     * controls.
     */
    public void previewZoomIn() {
        ((CameraConnectedRemoteFragment) getParentFragment()).previewZoomIn();
        previewZoomInSelf();
    }

    public void setSurfaceInfo() {
        llAlphaCover.setVisibility(View.GONE);
        String resolution = TranslateUtil.translateToCN(GlobalConfiguration.sResolution, mActivity);
        if (TextUtils.isEmpty(resolution)) {
            tvVideoInfo.setVisibility(View.GONE);
        } else {
            // Drops everything from '@' on. For example, a translated value "1080P@30fps" is shown
            // as "1080P".
            if (resolution.contains("@") && resolution.length() > resolution.indexOf("@")) {
                String reso = resolution.substring(0, resolution.indexOf("@"));
                tvVideoInfo.setText(reso);
                tvVideoInfo.setVisibility(View.VISIBLE);
            } else {
                tvVideoInfo.setText(resolution);
                tvVideoInfo.setVisibility(View.VISIBLE);
            }
        }
        ibVoiceSwitch.setVisibility(View.VISIBLE);
        if (GlobalConfiguration.sVoiceStatus.equalsIgnoreCase("on")) {
            ibVoiceSwitch.setImageResource(R.drawable.preview_btn_audio_p);
        } else {
            ibVoiceSwitch.setImageResource(R.drawable.preview_btn_audio_n);
        }
        // Any SD status other than "normal", including an unknown one, makes the abnormal label
        // visible.
        tvSDStatus.setVisibility("normal".equalsIgnoreCase(GlobalConfiguration.sSDStatus) ? View.GONE : View.VISIBLE);
        tvSDStatus.setText(getString(R.string.abnormal));

        // the info overlays end up hidden regardless of the values set above
        tvVideoInfo.setVisibility(View.GONE);
        tvSDStatus.setVisibility(View.GONE);
        ibVoiceSwitch.setVisibility(View.GONE);
    }

    /**
     * Layout for setting mode. The alpha cover is shown, every preview control is hidden, and the
     * line starts at the stored ratio, or 65 when none is stored.
     */
    public void setHorizontalLineInfo() {
        llAlphaCover.setVisibility(View.VISIBLE);
        rlPreviewBottomBar.setVisibility(View.GONE);
        tvVideoInfo.setVisibility(View.GONE);
        tvSDStatus.setVisibility(View.GONE);
        ibVoiceSwitch.setVisibility(View.GONE);
        ibZoomSwitch.setVisibility(View.GONE);

        int ratio = PreferencesUtils.getInt(mActivity, "horizontal_line_ratio", 65);
        setHorizontalLine(ratio);
    }

    /**
     * Places the 60 dp line so that its centre sits ratio percent down the preview. In portrait on
     * a 1080-px-wide screen, the height is 607 and the centre is at 394. At 3x density the line is
     * 180 px, so the top margin is 394 - 90 = 304. Landscape uses the full screen height instead.
     * The ratio is not range-checked, so 0 gives a negative margin.
     */
    public void setHorizontalLine(int ratio) {
        tvHorizontalLine.setText(getString(R.string.progress_number_with_percent, ratio));
        int lineHeight = TranslateUtil.dip2px(mActivity, 60);
        if (ScreenUtil.isLandscape(mActivity)) {
            int marginTopLand = ScreenUtil.getScreenHeight(mActivity) * ratio / 100;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, TranslateUtil.dip2px(mActivity, 60));
            params.setMargins(2, (marginTopLand - (lineHeight / 2)), 2, 0);
            llHorizontalLine.setLayoutParams(params);
        } else {
            int height = ScreenUtil.getScreenWidth(mActivity) * 9 / 16;
            int marginTop = height * ratio / 100;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, TranslateUtil.dip2px(mActivity, 60));
            params.setMargins(2, marginTop - (lineHeight / 2), 2, 0);
            llHorizontalLine.setLayoutParams(params);
        }
    }

    /**
     * Keeps the global voice state and the icon in step; setSoundSwitch calls it after the device
     * accepts the change.
     */
    public void changeVoiceStatus(boolean isOpen) {
        ibVoiceSwitch.setVisibility(View.VISIBLE);
        if (isOpen) {
            GlobalConfiguration.sVoiceStatus = "on";
            ibVoiceSwitch.setImageResource(R.drawable.preview_btn_audio_p);
        } else {
            GlobalConfiguration.sVoiceStatus = "off";
            ibVoiceSwitch.setImageResource(R.drawable.preview_btn_audio_n);
        }
    }

    public void prepareRecord() {
        // Disables toast clicks while a recording starts. With no stream running, it begins the
        // start chain and lets callback 216 start recording; otherwise it records immediately.
        GlobalConfiguration.sToastClickEnabled = false;
        if (!isPlaying) {
            isToRecord = true;
            prepareGetLivePreviewAddress();
        } else {
            startRecord();
        }
    }

    /**
     * 预览 结束录像
     */
    @SneakyThrows
    public void finishRecord() {
        // Steps in order: stop the player's recording, convert the cache file to the external path
        // using a temp file, ask the media scanner to index it, and save a thumbnail. It then adds
        // a database row, shows the share toast and deletes both cache files. @SneakyThrows lets
        // any checked exception from these calls escape undeclared.
        GlobalConfiguration.sToastClickEnabled = false;
        if (isAdded()) {
            if (mPreviewPlayer != null) {
                mPreviewPlayer.stopRecord();
            }

            String recordExternalPath = Config.EXTERNAL_PATH + File.separator + fileName;
            String recordCachePath = Config.CACHE_PATH + File.separator + fileName;
            String recordTmpCachePath = Config.CACHE_PATH + File.separator + fileNameTmp;
            PackageTransform.startTransform(recordCachePath, recordExternalPath, recordTmpCachePath, 1, 11, 0);

            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(new File(recordExternalPath)));
            mActivity.sendBroadcast(intent);

            MediaMetadataRetriever metaDataRetriever = new MediaMetadataRetriever();
            metaDataRetriever.setDataSource(recordExternalPath);
            // Takes the sync frame nearest time 0 as the thumbnail. If none is available only an
            // error is logged, and the database row still points at the thumbnail path.
            Bitmap bitmap = metaDataRetriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            String thumbUrl = FileUtil.getThumbPathWithThm(recordExternalPath);
            if (bitmap == null) {
                HikLog.errorLog(TAG, "record saveBitmap null");
            } else {
                FileUtil.saveBitmap(bitmap, Config.EXTERNAL_PATH, thumbUrl, 100);
                HikLog.infoLog(TAG, "record saveBitmap " + FileUtil.getThumbPathWithThm(recordExternalPath));
            }
            metaDataRetriever.release();

            DbManager db = DBUtil.getDbManager();
            try {
                MediaFileDBModel mediaFileDBModel = new MediaFileDBModel();
                mediaFileDBModel.setFilePath(recordExternalPath);
                mediaFileDBModel.setThumbPath(thumbUrl);
                mediaFileDBModel.setGpsPath("");
                mediaFileDBModel.setStartTime(FileUtil.getFileDateTime(recordExternalPath));
                mediaFileDBModel.setType(5);

                db.save(mediaFileDBModel);
            } catch (DbException e) {
                HikLog.infoLog(TAG, e.getMessage());
            }

            showToastVideoShare(mActivity, recordExternalPath, getString(R.string.preview_record_success), FileUtil.getFileDateTime(recordExternalPath));
            FileUtil.deleteFile(recordCachePath);
            FileUtil.deleteFile(recordTmpCachePath);
        }
    }

    /**
     * 预览 开始播放
     */
    private void startPlay() {
        // Every start, including restarts from callback 226, goes through the SIM traffic check.
        if (isAdded()) {
            accessSimCardToStartPlay();
        }
    }

    private void accessSimCardToStartPlay() {
        BaseDeviceDTO baseDeviceDTO = new BaseDeviceDTO();
        baseDeviceDTO.setUri(
                GlobalConfiguration.sPlatform2Url
                        + "/app/device/querySimFlow"
        );
        baseDeviceDTO.setSessionId(PreferencesUtils.readSession(getContext()).getId().toString());
        baseDeviceDTO.setDeviceCode(mSerialNumber);
        RequestParams requestParams = baseDeviceDTO.toRequestParams();
        // Building the URI for the log may throw; that only affects the log line.
        try {
            HikLog.infoLog("httpUtils", "query sim flow uri: " + requestParams.getUri());
        } catch (Exception e) {
            HikLog.infoLog("httpUtils", e.getMessage());
        }
        x.http().post(
                requestParams,
                new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        if (isAlive()) {
                            HikLog.infoLog("httpUtils", "query sim flow result: " + result);
                            // The progress dialog is dismissed on any response before the traffic
                            // decision is made.
                            dismissCustomDialog();
                            QuerySimFlowBO querySimFlowBO = new QuerySimFlowBO();
                            querySimFlowBO.resolve(result);
                            if (querySimFlowBO.isSuccess()) {
                                ByteLength simFreeFlow;
                                try {
                                    // freeFlow is read as megabytes and truncated. For example,
                                    // "149.9" becomes 149 MB, and an unparsable value is routed to
                                    // onError as a network error.
                                    simFreeFlow = ByteLength.ofMB(
                                            Double.valueOf(
                                                            querySimFlowBO.getFreeFlow()
                                                    )
                                                    .longValue()
                                    );
                                } catch (NumberFormatException e) {
                                    onError(e, false);
                                    return;
                                }
                                if (Comparison.of(simFreeFlow).isLessThan(TRAFFIC_THRESHOLD)) {
                                    showToastFailure(getContext(), getString(R.string.preview_preview_start_fail_cause_by_insufficient_traffic));
                                    isPlaying = false;
                                    ibPlay.setVisibility(View.VISIBLE);
                                    mPlayLayout.setVisibility(View.VISIBLE);
                                } else {
                                    startPlayInternal();
                                }
                            } else if (ErrorCodesUtil.isUserNotLogin(querySimFlowBO.getCode())) {
                                autoLogin(new AutoLoginListener() {
                                    @Override
                                    public void onAutoLoginSuccess() {
                                        accessSimCardToStartPlay();
                                    }

                                    @Override
                                    public void onAutoLoginFailure() {
                                        showToastFailure(getContext(), getString(R.string.http_error_cms_user_user_not_login));
                                        startActivity(new Intent(getContext(), LoginActivity.class));
                                    }
                                });
                            } else {
                                // Any other non-success response still lets playback start.
                                startPlayInternal();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // A network error puts back the play button without starting a stream.
                        if (isAlive()) {
                            HikLog.errorLog("httpUtils", "query sim flow error " + ex.getMessage());
                            showToastFailure(getContext(), ErrorCodesUtil.getHttpErrorMsg("network.error"));
                            isPlaying = false;
                            ibPlay.setVisibility(View.VISIBLE);
                            mPlayLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {
                    }

                    @Override
                    public void onFinished() {
                    }
                }
        );
    }

    private void startPlayInternal() {
        HikLog.infoLog(TAG, mRtspAddr);
        // In setting mode the horizontal line shows only when the device is flagged as supporting
        // it.
        if (mType == PARAM_TYPE_SETTING) {
            if (PreferencesUtils.getBoolean(mActivity, "horizontal_line_support", false)) {
                llHorizontalLine.setVisibility(View.VISIBLE);
                tvHorizontalLine.setVisibility(View.VISIBLE);
            }
        }

        // Hik Player
        if (mPreviewPlayer != null) {
            HikVideoModel hikVideoModel = new HikVideoModel();
            hikVideoModel.setUrl(mRtspAddr);
            hikVideoModel.setTextureView(tvPlayer);
            // Hardware decoding is used from Android 9 (API 28) onward and software decoding below
            // that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                hikVideoModel.setHardDecode(true);
            } else {
                hikVideoModel.setHardDecode(false);
            }

            mPreviewPlayer.startPreview(hikVideoModel);
        }
    }

    private void showSurfaceCover() {
        // The visibility check stops repeated calls from restarting the 800 ms fade.
        if (ivCover.getVisibility() != View.VISIBLE && isAdded()) {
            Animation animation = AnimationUtils.loadAnimation(mActivity, android.R.anim.fade_in);
            animation.setDuration(800);
            ivCover.setAnimation(animation);
            ivCover.setVisibility(View.VISIBLE);
        }
    }

    private void hideSurfaceCover() {
        if (ivCover.getVisibility() == View.VISIBLE && isAdded()) {
            Animation animation = AnimationUtils.loadAnimation(mActivity, android.R.anim.fade_out);
            animation.setDuration(800);
            ivCover.setAnimation(animation);
            ivCover.setVisibility(View.GONE);
        }
    }

    private void previewZoomInSelf() {
        // Non-fullscreen layout. The bottom bar stays visible and its pending auto-hide is
        // cancelled.
        ibFullBack.setVisibility(View.GONE);
        tvVideoInfo.setVisibility(View.GONE);
        tvSDStatus.setVisibility(View.GONE);
        ibZoomSwitch.setImageResource(R.drawable.public_btn_fullscreen_1);
        // full_screen
        llFullCamera.setVisibility(View.GONE);
        rlPreviewBottomBar.setVisibility(View.VISIBLE);
        mHandler.removeCallbacks(mAutoDisappear);
    }

    private void prepareGetLivePreviewAddress() {

        // Hiding the play button before any network work prevents a second tap from starting the
        // chain twice.
        isPlaying = true;
        ibPlay.setVisibility(View.GONE);
        mPlayLayout.setVisibility(View.GONE);

        isStarting = true;
        showCustomProgressDialog(getString(R.string.preview_starting), 15000, false, getString(R.string.preview_start_failed));
        // Name resolution is blocking network I/O, which Android forbids on the main thread, so it
        // runs on a new thread. The request is then sent from that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String[] ips = NetworkUtil.parseIPByHost(Url.of(GlobalConfiguration.sPlatform2Url).getHost());
                if (null != ips && ips.length > 0) {
                    // Only the first resolved address is sent. If resolution fails, an empty
                    // string is sent and the request still goes out.
                    getLivePreviewAddress(ips[0]);
                } else {
                    getLivePreviewAddress("");
                }
            }
        }).start();
    }

    private void getLivePreviewAddress(final String ip) {
        GetLivePreviewAddressDTO getLivePreviewAddressDTO = new GetLivePreviewAddressDTO();
        getLivePreviewAddressDTO.setSessionId(PreferencesUtils.readSession(mActivity).getId().toString());
        getLivePreviewAddressDTO.setDeviceCode(GlobalConfiguration.sCurrentSerialNum);
        getLivePreviewAddressDTO.setIP(ip);
        getLivePreviewAddressDTO.setChannelNo(mStream);
        // Stream type is always 1, while the channel follows mStream.
        getLivePreviewAddressDTO.setStreamType(1);
        RequestParams requestParams = getLivePreviewAddressDTO.toRequestParams();
        try {
            HikLog.infoLog("httpUtils", "get live preview address uri: " + requestParams.getUri());
        } catch (Exception e) {
            HikLog.infoLog("httpUtils", e.getMessage());
        }
        x.http().post(
                requestParams,
                new org.xutils.common.Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        HikLog.infoLog("httpUtils", "get live preview address result: " + result);
                        GetLivePreviewAddressBO getLivePreviewAddressBO = new GetLivePreviewAddressBO();
                        getLivePreviewAddressBO.resolve(result);
                        if (getLivePreviewAddressBO.isSuccess()) {
                            // The platform URL replaces the default and stays in use for later
                            // restarts until the next address request.
                            mRtspAddr = getLivePreviewAddressBO.getUrl();
                            startPlay();
                        } else if (ErrorCodesUtil.isUserNotLogin(getLivePreviewAddressBO.getCode())) {
                            autoLogin(new AutoLoginListener() {
                                @Override
                                public void onAutoLoginSuccess() {
                                    // After auto login, the request is retried with the same
                                    // resolved address.
                                    getLivePreviewAddress(ip);
                                }

                                @Override
                                public void onAutoLoginFailure() {
                                    dismissCustomDialog();
                                    isPlaying = false;
                                    ibPlay.setVisibility(View.VISIBLE);
                                    mPlayLayout.setVisibility(View.VISIBLE);
                                }
                            });
                        } else {
                            // Any other error code shows the server's error message and returns to
                            // the stopped state.
                            showToastFailure(mActivity, ErrorCodesUtil.getHttpErrorMsg(getLivePreviewAddressBO.getCode()));
                            dismissCustomDialog();
                            isPlaying = false;
                            ibPlay.setVisibility(View.VISIBLE);
                            mPlayLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        HikLog.errorLog("httpUtils", "get live preview address error " + ex.getMessage());
                        dismissCustomDialog();
                        showToastFailure(mActivity, ErrorCodesUtil.getHttpErrorMsg("network.error"));
                        isPlaying = false;
                        ibPlay.setVisibility(View.VISIBLE);
                        mPlayLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {
                    }

                    @Override
                    public void onFinished() {
                    }
                }
        );
    }

    private void setSoundSwitch(final boolean isOpen) {
        SetSettingDTO setSettingDTO = new SetSettingDTO();
        // Always targets channel 1. "1" turns the microphone on and "0" turns it off.
        setSettingDTO.setChanNo(1);
        setSettingDTO.setType("microphone");
        setSettingDTO.setParam(isOpen ? "1" : "0");

        SystemSettingApi.setSetting(setSettingDTO, new CalverelResponseListener<SetSettingBO>() {
            public void onCalverelResponseSuccess(SetSettingBO bo) {
                dismissCustomDialog();
                changeVoiceStatus(isOpen);
            }

            public void onCalverelResponseFailure(BaseBO bo) {
                dismissCustomDialog();
                showToastFailure(mActivity, bo.getErrorMsg());
            }
        });
    }

    private void startRecord() {
        if (isAdded()) {
            // Both names come from the same Date, so they share one yyyyMMdd_HHmmss stamp:
            // VC_<stamp>.mp4 and VC_<stamp>tmp.mp4. Two recordings started within the same second
            // get the same names.
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
            Date date = new Date(System.currentTimeMillis());
            fileName = "VC_" + format.format(date) + ".mp4";
            fileNameTmp = "VC_" + format.format(date) + "tmp.mp4";

            if (mPreviewPlayer != null) {
                // The player writes into the cache path, and finishRecord later converts the file
                // to the external path. The H265 flag follows the global encode mode.
                mPreviewPlayer.startRecord("H265".equalsIgnoreCase(GlobalConfiguration.sEncodeMode), Config.CACHE_PATH + File.separator + fileName);
            }
        }
    }

    private static boolean isMobileNetwork(@NonNull Context context) {
        // Returns true only when the active network is cellular. A missing connectivity service or
        // no active network yields false.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return (activeNetwork != null) && (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE);
    }
}
