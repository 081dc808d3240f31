/*
 * A fragment that plays a live camera stream from the connected device in a TextureView and draws
 * controls over it, in one of three layouts chosen from its arguments: full preview, a
 * guideline-setting view, or a covered view. Playback starts in several ways: a play tap, a
 * visible surface or a stored record request brings up the HTTP network, and onWifiAvailable then
 * leads through startPreview, getRtspAddress and setRtspAddress into startPlay. The player reports
 * back through onVideoSuccess and onVideoFailure, and a 10-second timeout stops a start that never
 * produces message 216. Device notifications update SD, resolution and microphone state kept in
 * GlobalConfiguration. With the new protocol they come through onNotificationArrive; otherwise
 * they come as numbered messages passed through the weak-reference handler. Recording goes through
 * prepareRecord, startRecord and finishRecord, which share the timestamped file names.
 */
package com.hikvision.automobile.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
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

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.calverel.library.CalverelApi;
import com.calverel.library.api.CustomApi;
import com.calverel.library.constant.CalverelConstants;
import com.calverel.library.api.MediaApi;
import com.calverel.library.api.SystemSettingApi;
import com.calverel.library.enums.ImageCapability.PreviewProtocolType;
import com.calverel.library.enums.ImageCapability.ResolutionType;
import com.calverel.library.listener.CalverelResponseListener;
import com.calverel.library.listener.NotificationListener;
import com.calverel.library.model.NotificationModel;
import com.calverel.library.model.bo.BaseBO;
import com.calverel.library.model.bo.GetImageCapabilitiesBO;
import com.calverel.library.model.bo.GetPictureCapabilitiesBO;
import com.calverel.library.model.bo.GetRtspInfoBO;
import com.calverel.library.model.bo.GetSettingBO;
import com.calverel.library.model.bo.SetSettingBO;
import com.calverel.library.model.dto.GetSettingDTO;
import com.calverel.library.model.dto.SetCustomDTO;
import com.calverel.library.model.dto.SetSettingDTO;
import com.hikvision.at.idea.Switch;
import com.hikvision.automobile.R;
import com.hikvision.automobile.activity.HorizontalLineActivity;
import com.hikvision.automobile.activity.MainActivity;
import com.hikvision.automobile.base.BaseFragment;
import com.hikvision.automobile.constant.Config;
import com.hikvision.automobile.constant.GlobalConfiguration;
import com.hikvision.automobile.customview.GuidelineView;
import com.hikvision.automobile.interfaces.INetworkChangeOnAvailable;
import com.hikvision.automobile.listener.AmbaListener;
import com.hikvision.automobile.model.MediaFileDBModel;
import com.hikvision.automobile.model.NotificationJson;
import com.hikvision.automobile.utils.AmbaUtil;
import com.hikvision.automobile.utils.DBUtil;
import com.hikvision.automobile.utils.FileUtil;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.HikLog;
import com.hikvision.automobile.utils.NetworkUtil;
import com.hikvision.automobile.utils.PreferencesUtils;
import com.hikvision.automobile.utils.ScreenUtil;
import com.hikvision.automobile.utils.TranslateUtil;
import com.calverel.library.util.WeakReferenceHandler;
import com.hikvision.packagetransform.PackageTransform;
import com.hikvision.playerlibrary.HikPreviewPlayer;
import com.hikvision.playerlibrary.HikVideoCallBack;
import com.hikvision.playerlibrary.HikVideoModel;
import com.hikvision.playerlibrary.PreviewProtocol;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import lombok.SneakyThrows;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 * Camera preview
 */
public class CameraPreviewFragment extends BaseFragment implements View.OnClickListener, AmbaListener, WeakReferenceHandler.IHandler, INetworkChangeOnAvailable, NotificationListener, HikVideoCallBack {


    /*****************************************
     *             FIELDS
     *****************************************/
    public static final String PARAM_TYPE = "param_type";
    /**
     * Argument key for the channel. A value of 1 or 2 picks the matching stream address in
     * onCreateView, and any other value keeps the channel-1 default.
     */
    public static final String PARAM_STREAM = "param_stream";
    /**
     * Type values for the PARAM_TYPE argument. onViewCreated treats 1 and 2 specially and sends
     * every other value, including 3 or a missing key (getInt gives 0), to the covered layout
     * branch.
     */
    public static final int PARAM_TYPE_PREVIEW = 1;
    public static final int PARAM_TYPE_SETTING = 2;
    public static final int PARAM_TYPE_BSD = 3;
    public static final String TAG = CameraPreviewFragment.class.getSimpleName();
    /**
     * Built once when the class loads, from the "camera.rtsp.host" system property or, if that is
     * unset, CalverelConstants.mServerIP. Later changes to either are not seen here, while the
     * authorized branch of setRtspAddress reads both again on each call.
     */
    private static final String RTSP_ADDR_CH_1 = "rtsp://" + System.getProperty("camera.rtsp.host", CalverelConstants.mServerIP) + "/ch1/sub/av_stream";
    private static final String RTSP_ADDR_CH_2 = "rtsp://" + System.getProperty("camera.rtsp.host", CalverelConstants.mServerIP) + "/ch2/sub/av_stream";
    /**
     * Milliseconds before the bottom bar hides itself after it is shown. The preview timeout is
     * 10000 ms, shorter than the 15000 ms progress dialog that startPlay opens, so the timeout
     * runnable fires before that dialog would time out.
     */
    private static final int AUTO_DISAPPEAR = 5000;
    private static final int PREVIEW_OVERTIME = 10000;
    /**
     * Carries messages from receiverMessage to handleMessage and runs both delayed runnables. Each
     * runnable is cancelled through removeCallbacks with the same instance.
     */
    private final WeakReferenceHandler<CameraPreviewFragment> mHandler = new WeakReferenceHandler<>(this);
    /**
     * Created when message 234 arrives. While it is showing, a stop or a 308 failure treats the
     * recording as lost, dismisses the dialog and deletes the cache files.
     */
    EventRecordDialogFragment mEventRecordDialogFragment;
    private GuidelineView mGuidelineView;
    private TextureView tvPlayer;
    private TextView tvVideoInfo, tvSDStatus, tvHorizontalLine, tvVerticalLine;
    private ImageView ivCover;
    private ImageButton ibFullBack, ibPlay, ibVoiceSwitch, ibZoomSwitch;
    private LinearLayout llHorizontalLine, llVerticalLine, llFullCamera, llAlphaCover;
    private RelativeLayout rlPreviewTopBar, rlPreviewBottomBar;
    private HikPreviewPlayer mPreviewPlayer;
    /**
     * Defaults used when no arguments are given. Otherwise both are overwritten in onCreateView,
     * and a bundle without PARAM_TYPE gives type 0.
     */
    private int mType = PARAM_TYPE_PREVIEW, mStream = 1;
    private String mRtspAddr = RTSP_ADDR_CH_1;
    /**
     * isPlaying becomes true in startPlay before the player is asked to start and becomes false
     * only in stopPlay. isStarting is set only for the preview type, and only the timeout runnable
     * reads it to dismiss the progress dialog.
     */
    private boolean isPlaying = false, isStarting = false;
    /**
     * Touch positions of the last DOWN or MOVE event. mPointX and mPointY hold the guideline point
     * in pixels of a full-width 16:9 surface, with y measured from the top.
     */
    private float xDown = 0, yDown = 0, mPointX, mPointY;
    /**
     * Set together by startRecord. They are read by finishRecord, by stopPlay and by failure 308
     * to build the cache and output paths.
     */
    private String fileName, fileNameTmp;
    /**
     * Value returned by addNotificationListener. onDestroyView needs it to remove the same
     * listener.
     */
    private int mNotificationListenerIndex;
    /**
     * Set by message 108 and counted by mFailureCount. Message 216 resets the count and message
     * 226 reads both to decide whether to restart.
     */
    private boolean isStreamFailure;
    private int mFailureCount;
    /**
     * Set by prepareRecord when nothing is playing, so that recording starts on the next 216.
     * Every other start path clears it first, so a plain play tap does not record.
     */
    private boolean isToRecord = false;
    /**
     * Snapshot file name, unique per channel and per "last_wifi" preference value. stopPlay writes
     * the file and it is loaded as the cover image.
     */
    private String mScName;
    /**
     * Hides the bottom bar. It is posted on mHandler and moved to the UI thread through the
     * activity, and it does nothing once the activity is gone.
     */
    private Runnable mAutoDisappear = new Runnable() {
        @Override
        public void run() {
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rlPreviewBottomBar.setVisibility(View.GONE);
                    }
                });
            }
        }
    };
    /**
     * Ends a start that has not produced message 216 within PREVIEW_OVERTIME. Because isPlaying is
     * still true at that point, stopPlay takes a snapshot and stops the player rather than only
     * showing the play button.
     */
    private Runnable mPreviewOvertimeRunnable = new Runnable() {
        @Override
        public void run() {
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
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
    /**
     * Told about every voice state the UI applies. It is filled by onAttach from a parent fragment
     * that implements it, or through setSoundRecorderSwitchListener.
     */
    @Nullable
    private SoundRecorderSwitchListener mSoundRecorderSwitchListener;


    /*****************************************
     *             CALLBACKS
     *****************************************/

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The parent is adopted only when no listener was set before attach, so a listener passed
        // through the setter earlier is kept.
        if ((mSoundRecorderSwitchListener == null) && (getParentFragment() instanceof SoundRecorderSwitchListener)) {
            mSoundRecorderSwitchListener = (SoundRecorderSwitchListener) getParentFragment();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reads the layout type and channel from the arguments. For example, mStream 2 selects the
        // channel-2 address; without a bundle the fields keep their defaults.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mType = getArguments().getInt(PARAM_TYPE);
            mStream = getArguments().getInt(PARAM_STREAM);
            if (mStream == 1) {
                mRtspAddr = RTSP_ADDR_CH_1;
            } else if (mStream == 2) {
                mRtspAddr = RTSP_ADDR_CH_2;
            }
        }
        // Must be built before findView runs, because findView loads the cover from this name.
        mScName = "SC_PREVIEW_" + mStream + "_" + PreferencesUtils.getString(mActivity, "last_wifi") + ".jpg";
        // A new player is created for each view. onDestroyView releases it, and this fragment
        // receives its callbacks.
        mPreviewPlayer = new HikPreviewPlayer();
        mPreviewPlayer.setVideoCallBack(this);
        return super.onCreateView(inflater, container, R.layout.fragment_camera_preview);
    }

    @Override
    public void findView(View v) {
        tvPlayer = v.findViewById(R.id.tv_player);
        tvPlayer.setOnClickListener(this);
        ivCover = v.findViewById(R.id.iv_cover);
        // The snapshot saved by stopPlay is shown as the cover. A signature from the current time
        // gives each load a new cache key, so Glide never serves an older copy of the same file,
        // and the placeholder drawable is shown while loading.
        String scPath = Config.EXTERNAL_PATH + File.separator + mScName;
        HikLog.debugLog(TAG, scPath);
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.preview_image_vcr)
                .fallback(R.drawable.preview_image_vcr)
                .signature(new ObjectKey(System.currentTimeMillis()));
        Glide.with(this)
                .load(new File(scPath))
                .apply(options)
                .into(ivCover);
        ibPlay = v.findViewById(R.id.ib_play);
        ibPlay.setOnClickListener(this);
        llHorizontalLine = v.findViewById(R.id.ll_horizontal_line);
        tvHorizontalLine = v.findViewById(R.id.tv_horizontal_line);
        llVerticalLine = v.findViewById(R.id.ll_vertical_line);
        tvVerticalLine = v.findViewById(R.id.tv_vertical_line);
        ibFullBack = v.findViewById(R.id.ib_full_back);
        ibFullBack.setOnClickListener(this);
        rlPreviewTopBar = v.findViewById(R.id.rl_preview_top_bar);
        tvVideoInfo = v.findViewById(R.id.tv_video_info);
        tvSDStatus = v.findViewById(R.id.tv_sd_status);
        rlPreviewBottomBar = v.findViewById(R.id.rl_preview_bottom_bar);
        ibVoiceSwitch = v.findViewById(R.id.ib_voice_switch);
        ibVoiceSwitch.setOnClickListener(this);
        ibZoomSwitch = v.findViewById(R.id.ib_zoom_switch);
        ibZoomSwitch.setOnClickListener(this);
        llFullCamera = v.findViewById(R.id.ll_full_camera);
        v.findViewById(R.id.ib_full_camera).setOnClickListener(this);
        v.findViewById(R.id.ib_full_video).setOnClickListener(this);
        llAlphaCover = v.findViewById(R.id.ll_alpha_cover);
        // The setting layout casts the host to HorizontalLineActivity, so it only works inside
        // that activity. The surface is taken as the full screen width at 16:9. For example, width
        // 1080 gives height 607; ratioX 50 gives x 540; ratioY 65 gives y (100-65)/100*607 ≈ 212,
        // because the y ratio is counted from the bottom.
        if (mType == PARAM_TYPE_SETTING) {
            mGuidelineView = v.findViewById(R.id.guideline_view);
            int ratioX = ((HorizontalLineActivity) mActivity).getVerticalLineValue();
            int ratioY = ((HorizontalLineActivity) mActivity).getLineValue();
            int surfaceWidth = ScreenUtil.getScreenWidth(mActivity);
            mPointX = ratioX / 100.0F * surfaceWidth;
            int surfaceHeight = ScreenUtil.getScreenWidth(mActivity) * 9 / 16;
            mPointY = (100 - ratioY) / 100.0F * surfaceHeight;
            mGuidelineView.setPoint(mPointX, mPointY);
        }
    }

    @Override
    public void initView(View v) {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration here must match the cleanup in onDestroyView. In the preview layout the
        // surface callback does nothing on availability, so playback waits for a play tap or
        // message 802.
        if (mType == PARAM_TYPE_PREVIEW) {
            if (CalverelApi.getInstance().isNewProtocol()) {
                mNotificationListenerIndex = CalverelApi.getInstance().addNotificationListener(this);
            } else {
                addSubscribeList();
            }
            setSurfaceInfo();
            tvPlayer.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {

                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
                    // Keeps the texture's buffer size equal to the view size after a resize. The
                    // API-15 guard matches the platform level where setDefaultBufferSize first
                    // appeared.
                    if (Build.VERSION.SDK_INT >= 15) {
                        surfaceTexture.setDefaultBufferSize(width, height);
                    }
                }

                // Returning false tells TextureView not to release the SurfaceTexture itself.
                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                    return false;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
                }
            });
        } else if (PARAM_TYPE_SETTING == mType) {
            // The setting layout subscribes only to message 802 and only with the old protocol. No
            // new-protocol notification listener is added for it.
            if (!CalverelApi.getInstance().isNewProtocol()) {
                addSubscribeListForHorizonLine();
            }
            setHorizontalLineInfo();
            tvPlayer.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                    // In the setting layout the stream starts as soon as the surface exists,
                    // without a play tap.
                    isToRecord = false;
                    NetworkUtil.bringUpHttpNetwork(mActivity, CameraPreviewFragment.this);
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {
                    if (Build.VERSION.SDK_INT >= 15) {
                        surfaceTexture.setDefaultBufferSize(i, i1);
                    }
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                    return false;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
                }
            });
        } else {
            // Hides the same controls as setHorizontalLineInfo but reads no capabilities and adds
            // no guideline.
            llAlphaCover.setVisibility(View.VISIBLE);
            rlPreviewBottomBar.setVisibility(View.GONE);
            tvVideoInfo.setVisibility(View.GONE);
            tvSDStatus.setVisibility(View.GONE);
            ibVoiceSwitch.setVisibility(View.GONE);
            ibZoomSwitch.setVisibility(View.GONE);
            tvPlayer.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                    // A surface created while the fragment is hidden in its container does not
                    // start a stream. setUserVisibleHint(false) also stops one that is running.
                    if (getUserVisibleHint()) {
                        isToRecord = false;
                        NetworkUtil.bringUpHttpNetwork(mActivity, CameraPreviewFragment.this);
                    }
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {
                    if (Build.VERSION.SDK_INT >= 15) {
                        surfaceTexture.setDefaultBufferSize(i, i1);
                    }
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                    return false;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        // Removes exactly the registrations made in onViewCreated for this type; the covered
        // layout registered nothing.
        super.onDestroyView();
        if (mType == PARAM_TYPE_PREVIEW) {
            if (CalverelApi.getInstance().isNewProtocol()) {
                CalverelApi.getInstance().removeNotificationListener(mNotificationListenerIndex);
            } else {
                AmbaUtil.getInstance().removeAmbaListener(TAG);
            }
        } else if (PARAM_TYPE_SETTING == mType && !CalverelApi.getInstance().isNewProtocol()) {
            AmbaUtil.getInstance().removeAmbaListener(TAG);
        }
        if (mPreviewPlayer != null) {
            mPreviewPlayer.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Restores the normal layout before stopping: in landscape the parent is also told to
        // leave fullscreen. The stopPlay call that follows saves the snapshot used as the next
        // cover.
        if (mType == PARAM_TYPE_PREVIEW) {
            if (ScreenUtil.isLandscape(mActivity)) {
                previewZoomIn();
            } else {
                previewZoomInSelf();
            }
        }

        stopPlay();//when fragment change ,stop preview .
    }

    @Override
    public void onResume() {
        // Only redraws the overlays from the global state. Playback is not restarted here.
        super.onResume();
        // Reset preview status.
        if (mType == PARAM_TYPE_PREVIEW) {
            setSurfaceInfo();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A page that becomes hidden stops its stream, so only the visible page keeps the device
        // streaming.
        if (!isVisibleToUser) {//不可见的时候stop preview.
            stopPlay();
        }
    }

    /*****************************************
     *             LISTENERS, EVENT HANDLER
     *****************************************/

    @Override
    public void onClick(View v) {
        // A tap on the video toggles the overlays. In landscape it toggles the bottom bar with the
        // 5-second auto-hide. In portrait, and only for the preview type, it toggles both bars and
        // the parent's radio group together.
        switch (v.getId()) {
            case R.id.tv_player:
                if (ScreenUtil.isLandscape(mActivity)) {
                    if (rlPreviewBottomBar.getVisibility() == View.VISIBLE) {
                        rlPreviewBottomBar.setVisibility(View.GONE);
                        mHandler.removeCallbacks(mAutoDisappear);
                    } else {
                        rlPreviewBottomBar.setVisibility(View.VISIBLE);
                        mHandler.removeCallbacks(mAutoDisappear);
                        mHandler.postDelayed(mAutoDisappear, AUTO_DISAPPEAR);
                    }
                } else {
                    if (PARAM_TYPE_PREVIEW == mType) {
                        if (rlPreviewBottomBar.getVisibility() == View.VISIBLE) {
                            rlPreviewBottomBar.setVisibility(View.GONE);
                            rlPreviewTopBar.setVisibility(View.GONE);
                            if (isParentFragmentAlive(getParentFragment(), CameraConnectedFragment.class)) {
                                ((CameraConnectedFragment) getParentFragment()).showOrHideRadioGroupPreview(false);
                            }
                        } else {
                            rlPreviewBottomBar.setVisibility(View.VISIBLE);
                            rlPreviewTopBar.setVisibility(View.VISIBLE);
                            if (isParentFragmentAlive(getParentFragment(), CameraConnectedFragment.class)) {
                                ((CameraConnectedFragment) getParentFragment()).showOrHideRadioGroupPreview(true);
                            }
                        }
                    }
                }
                break;
            case R.id.ib_play:
                // A manual start never records, so a pending record request is cleared.
                isToRecord = false;
                NetworkUtil.bringUpHttpNetwork(mActivity, this);
                break;
            case R.id.ib_full_back:
                previewZoomIn();
                break;
            case R.id.ib_zoom_switch:
                MobclickAgent.onEvent(mActivity, "D_full");
                if (ScreenUtil.isLandscape(mActivity)) {
                    previewZoomIn();
                } else {
                    previewZoomOut();
                }
                break;
            case R.id.ib_voice_switch:
                // Asks for the opposite of the current global status: "on" in any case requests
                // OFF, and anything else requests ON.
                setSoundSwitch(GlobalConfiguration.sVoiceStatus.equalsIgnoreCase("on") ? Switch.OFF : Switch.ON, null);
                break;
            case R.id.ib_full_camera:
                // Capture and event recording are done by the parent fragment and are ignored
                // under any other parent.
                if (getParentFragment() != null && getParentFragment() instanceof CameraConnectedFragment) {
                    ((CameraConnectedFragment) getParentFragment()).captureImage();
                }
                break;
            case R.id.ib_full_video:
                if (getParentFragment() != null && getParentFragment() instanceof CameraConnectedFragment) {
                    ((CameraConnectedFragment) getParentFragment()).startEventRecord();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onWifiAvailable() {
        // Runs after bringUpHttpNetwork succeeds. In switch mode the device is first sent
        // switchMode 0. The new protocol starts preview when that call succeeds, while the old
        // protocol does not start it here; preview then waits for message 802 in handleMessage.
        if (GlobalConfiguration.sSwitchMode) {
            if (CalverelApi.getInstance().isNewProtocol()) {
                setCustom();
            } else {
                JSONArray param = new JSONArray();
                JSONObject obj = new JSONObject();
                obj.put("switchMode", 0);
                param.add(obj);
                AmbaUtil.getInstance().sendRequestForSetCustom(param);
            }
        } else {
            startPreview();
        }
    }

    @Override
    public void onCellularAvailable() {
        // No preview work depends on the cellular network coming up; the event is only logged.
        HikLog.infoLog(TAG, "bring up cellular success");
    }

    @Override
    public void receiverMessage(int msgID, String msg) {
        // May be called off the main thread, so the message is handed to the handler and processed
        // in handleMessage. A null message text becomes an empty string there.
        Message message = Message.obtain();
        message.what = msgID;
        message.obj = msg;
        mHandler.sendMessage(message);
    }

    @Override
    public void handleMessage(@NonNull Message message) {
        int msgID = message.what;
        String msg = message.obj == null ? "" : message.obj.toString();// extras (if in receiverMessage) might be null
        // A message that the base class check rejects is dropped before any type is looked at.
        if (!preHandleMessage(msg)) {
            return;
        }
        switch (msgID) {
            case 7:
                // Notifications are acted on only once the device is activated. For "camera"
                // notifications, each in or out value records whether the second camera is present
                // and stops the current stream.
                if (MainActivity.DEVICE_ACTIVATED) {
                    NotificationJson notifyJson = AmbaUtil.getNotificationJSON(msg);
                    if ("SD_rm".equalsIgnoreCase(notifyJson.getType()) || AmbaUtil.isCardError(notifyJson.getType())) {
                        receivedSDRemove();
                    } else if ("SD_insert".equalsIgnoreCase(notifyJson.getType())) {
                        receivedSDInsert();
                    } else if ("RES_CHG".equalsIgnoreCase(notifyJson.getType())) {
                        receivedResolutionChange(notifyJson.getParam());
                    } else if ("AUDIO_SWITCH".equalsIgnoreCase(notifyJson.getType())) {
                        receivedAudioSwitch(notifyJson.getParam());
                    } else if ("camera".equalsIgnoreCase(notifyJson.getType())) {
                        switch (notifyJson.getParam()) {
                            case "tvi_in":
                                showToastWarning(mActivity, getString(R.string.camera_tvi_in));
                                GlobalConfiguration.sSecCameraAlive = "on";
                                stopPlay();
                                break;
                            case "tvi_out":
                                showToastWarning(mActivity, getString(R.string.camera_tvi_out));
                                GlobalConfiguration.sSecCameraAlive = "off";
                                stopPlay();
                                break;
                            case "usb_in":
                                showToastWarning(mActivity, getString(R.string.camera_usb_in));
                                GlobalConfiguration.sSecCameraAlive = "on";
                                stopPlay();
                                break;
                            case "usb_out":
                                showToastWarning(mActivity, getString(R.string.camera_usb_out));
                                GlobalConfiguration.sSecCameraAlive = "off";
                                stopPlay();
                                break;
                            case "ahd_in":
                                showToastWarning(mActivity, getString(R.string.camera_ahd_in));
                                GlobalConfiguration.sSecCameraAlive = "on";
                                stopPlay();
                                break;
                            case "ahd_out":
                                showToastWarning(mActivity, getString(R.string.camera_ahd_out));
                                GlobalConfiguration.sSecCameraAlive = "off";
                                stopPlay();
                                break;
                            default:
                                break;
                        }
                    }
                }
                break;
            case 802:
                // Message 802 is where the old-protocol switch-mode path set up in onWifiAvailable
                // continues.
                startPreview();
                break;
            default:
                break;
        }
    }

    /**
     * Reads the picture capabilities cached for the current firmware. Only the first listed
     * preview protocol type is checked: if it is the authorized RTSP type, credentials are fetched
     * first; a missing cache or any other type plays the plain address straight away.
     */
    private void startPreview() {
        GetPictureCapabilitiesBO pictureCapabilities = (GetPictureCapabilitiesBO) PreferencesUtils.getObjFromSp(mActivity, FirmwareUtil.getInstance(mActivity).getFirmInfo(), "picture_capabilities");
        if (pictureCapabilities != null) {
            List<String> list = pictureCapabilities.getPreviewProtocolTypeList();
            if (list != null && list.size() > 0 && PreviewProtocolType.PREVIEW_PROTOCOL_RTSP_AUTHORIZED.getDescription().equals(list.get(0))) {
                // RTSPAuthorized
                getRtspAddress();
            } else {
                //RTSP and others use default address
                setRtspAddress(false, "", "");
                startPlay();
            }
        } else {
            //use default address
            setRtspAddress(false, "", "");
            startPlay();
        }
    }

    /**
     * Asynchronous. Both outcomes end in startPlay; a failed request falls back to the address
     * without credentials.
     */
    private void getRtspAddress() {
        MediaApi.getRtspInfo(new CalverelResponseListener<GetRtspInfoBO>() {
            @Override
            public void onCalverelResponseSuccess(GetRtspInfoBO getRtspInfoBO) {
                setRtspAddress(true, getRtspInfoBO.getUsername(), getRtspInfoBO.getPassword());
                startPlay();
            }

            @Override
            public void onCalverelResponseFailure(BaseBO bo) {
                //use default address
                setRtspAddress(false, "", "");
                startPlay();
            }
        });
    }

    /**
     * Both branches address the fragment's channel. When authorized, the credentials are placed in the address
     * as "username:password@" exactly as received.
     */
    private void setRtspAddress(boolean isAuthorized, String username, String password) {
        if (isAuthorized) {
            mRtspAddr = "rtsp://" + username + ":" + password + "@" + System.getProperty("camera.rtsp.host", CalverelConstants.mServerIP) + "/ch" + (mStream == 2 ? 2 : 1) + "/sub/av_stream";
        } else {
            // Any channel other than 2 uses the channel-1 address.
            mRtspAddr = mStream == 2 ? RTSP_ADDR_CH_2 : RTSP_ADDR_CH_1;
        }
    }

    @Override
    public void onNotificationArrive(NotificationModel notificationModel) {
        // New-protocol counterpart of the case-7 handling in handleMessage. A parameter that fails
        // to parse as a JSON array ends handling with a log line. Each array element that has the
        // matching key is applied in order, so with several resolution entries the last one wins.
        // A microphone status of 1 means "on" and any other number means "off".
        if (MainActivity.DEVICE_ACTIVATED) {
            JSONArray paramArr;
            try {
                paramArr = JSONArray.parseArray(notificationModel.getParam());
            } catch (Exception e) {
                HikLog.errorLog(TAG, e.getMessage());
                return;
            }
            if ("SDRemove".equalsIgnoreCase(notificationModel.getType())) {
                receivedSDRemove();
            } else if ("SDInsert".equalsIgnoreCase(notificationModel.getType())) {
                receivedSDInsert();
            } else if ("resolutionChange".equalsIgnoreCase(notificationModel.getType())) {
                for (int i = 0; i < paramArr.size(); i++) {
                    if (paramArr.getJSONObject(i).containsKey("resolution")) {
                        String resolution = paramArr.getJSONObject(i).getString("resolution");
                        receivedResolutionChange(resolution);
                    }
                }
            } else if ("microphone".equalsIgnoreCase(notificationModel.getType())) {
                for (int i = 0; i < paramArr.size(); i++) {
                    if (paramArr.getJSONObject(i).containsKey("status")) {
                        receivedAudioSwitch(paramArr.getJSONObject(i).getInteger("status") == 1 ? "on" : "off");
                    }
                }
            }
        }
    }

    @Override
    public void onVideoSuccess(int msgID, String msg) {
        // Player callbacks can arrive after the fragment is detached; they are ignored then,
        // because getString and the views would need a live fragment.
        if (!isAdded()) {
            return;
        }
        switch (msgID) {
            case 216:
                // The first success ends the start phase. It cancels the timeout, clears the
                // failure count, dismisses the dialog, hides the cover, starts any pending
                // recording and then asks for the cellular network.
                mHandler.removeCallbacks(mPreviewOvertimeRunnable);
                mFailureCount = 0;
                dismissCustomDialog();
                hideSurfaceCover();
                if (isToRecord) {
                    startRecord();
                    isToRecord = false;
                }
                NetworkUtil.bringUpCellularNetwork(mActivity, this);
                break;
            case 226:
                // Restarts are tied to the number of 108 messages since the last first picture
                // (216). After the first, second and third close the preview is started again.
                // From the fourth close on, or when no close was seen, the cover snapshot and the
                // play button are shown instead. Every stop clears the flag.
                if (isStreamFailure && mFailureCount <= 3) {
                    isStreamFailure = false;
                    HikLog.infoLog(TAG, "restart preview " + mFailureCount);
                    startPlay();
                } else {
                    isStreamFailure = false;
                    HikLog.infoLog(TAG, "stop preview " + mFailureCount);
                    // Reloads the newest snapshot with a fresh signature, shows the cover and the
                    // play button, and hides both guideline overlays.
                    RequestOptions options = new RequestOptions();
                    options.placeholder(R.drawable.preview_image_vcr)
                            .fallback(R.drawable.preview_image_vcr)
                            .signature(new ObjectKey(System.currentTimeMillis()));
                    String scPath = Config.EXTERNAL_PATH + File.separator + mScName;
                    Glide.with(this)
                            .load(new File(scPath))
                            .apply(options)
                            .into(ivCover);
                    showSurfaceCover();
                    ibPlay.setVisibility(View.VISIBLE);
                    llHorizontalLine.setVisibility(View.GONE);
                    llVerticalLine.setVisibility(View.GONE);
                }
                break;
            case 108:
                // Only counts the close. Whether to restart is decided when message 226 arrives.
                HikLog.infoLog(TAG, "NPCLIENT_STREAM_CLOSED");
                isStreamFailure = true;
                mFailureCount++;
                break;
            case 234:
                mEventRecordDialogFragment = new EventRecordDialogFragment();
                // showAllowingStateLoss lets the dialog appear even when the fragment state has
                // already been saved.
                mEventRecordDialogFragment.showAllowingStateLoss(getChildFragmentManager());
                break;
            default:
                break;
        }
    }

    @Override
    public void onVideoFailure(int msgID, String msg, int errorCode) {
        if (!isAdded()) {
            return;
        }
        HikLog.infoLog(TAG, "onVideoFailure msgID = " + msgID + " msg = " + msg + " errorCode = " + errorCode);
        switch (msgID) {
            // Codes 231, 233, 307 and 309 only show a toast. Code 308 also ends the recording,
            // closes its dialog and deletes the partial cache files.
            case 231:
                showToastFailure(mActivity, getString(R.string.record_failed));
                break;
            case 233:
                showToastFailure(mActivity, getString(R.string.record_failed));
                break;
            case 307:
                showToastFailure(mActivity, getString(R.string.record_failed));
                break;
            case 308:
                GlobalConfiguration.sToastClickEnabled = true;
                if (mPreviewPlayer != null) {
                    mPreviewPlayer.stopRecord();
                }
                if (mEventRecordDialogFragment != null && mEventRecordDialogFragment.isAdded()) {
                    mEventRecordDialogFragment.dismiss();
                }
                showToastFailure(mActivity, getString(R.string.download_failure_with_no_space));

                // Delete obsoleted ps/ts files.
                String psPath = Config.CACHE_PATH + File.separator + fileName;
                String tmpPath = Config.CACHE_PATH + File.separator + fileNameTmp;
                FileUtil.deleteFile(psPath);
                FileUtil.deleteFile(tmpPath);
                break;
            case 309:
                showToastFailure(mActivity, getString(R.string.record_failed));
                break;
            default:
                break;
        }
    }

    /**
     * When nothing is playing, only the play button is shown again. Otherwise the timeout is
     * cancelled, an event recording in progress is abandoned with its cache files deleted, and the
     * snapshot is requested before stopPreview so it is taken while the stream is still open. The
     * play button is not shown in this branch.
     */
    public void stopPlay() {
        if (!isAdded()) {
            return;
        }
        if (!isPlaying) {
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ibPlay.setVisibility(View.VISIBLE);
                    }
                });
            }
        } else {
            isPlaying = false;
            mHandler.removeCallbacks(mPreviewOvertimeRunnable);
            if (mEventRecordDialogFragment != null && mEventRecordDialogFragment.isAdded()) {
                showToastFailure(mActivity, getString(R.string.record_failed));
                mEventRecordDialogFragment.dismiss();
                // Delete obsoleted ps/ts files.
                String psPath = Config.CACHE_PATH + File.separator + fileName;
                String tmpPath = Config.CACHE_PATH + File.separator + fileNameTmp;
                FileUtil.deleteFile(psPath);
                FileUtil.deleteFile(tmpPath);
            }
            if (mPreviewPlayer != null) {
                // Save a snapshot before stopping preview.
                String scPath = Config.EXTERNAL_PATH + File.separator + mScName;
                mPreviewPlayer.captureVideoImage(scPath);
                mPreviewPlayer.stopPreview();
            }
        }
    }

    /**
     * Casts the parent without a check, so it must be called only under CameraConnectedFragment.
     * Fullscreen shows the back button and the capture/record bar (when activated), hides info and
     * SD text, and starts the auto-hide timer for the bottom bar.
     */
    public void previewZoomOut() {
        ((CameraConnectedFragment) getParentFragment()).previewZoomOut();
        ibFullBack.setVisibility(View.VISIBLE);
        tvVideoInfo.setVisibility(View.GONE);
        tvSDStatus.setVisibility(View.GONE);
        ibZoomSwitch.setImageResource(R.drawable.public_btn_fullscreen_2);
        if (MainActivity.DEVICE_ACTIVATED) {
            llFullCamera.setVisibility(View.VISIBLE);
        }
        rlPreviewBottomBar.setVisibility(View.VISIBLE);
        mHandler.postDelayed(mAutoDisappear, AUTO_DISAPPEAR);
    }

    /**
     * The parent leaves fullscreen first, then this fragment restores its own controls.
     */
    public void previewZoomIn() {
        ((CameraConnectedFragment) getParentFragment()).previewZoomIn();
        previewZoomInSelf();
    }

    /**
     * Sets the preview overlays from the global state. When the device is not activated,
     * information, voice and guideline controls are hidden. Channel 1 shows the stored resolution.
     * Channel 2 with no stored value stores "1080P" and asks the device, and the label is set when
     * the answer arrives. The SD label always reads "abnormal" and is visible unless the status is
     * "normal".
     */
    public void setSurfaceInfo() {
        llAlphaCover.setVisibility(View.GONE);
        if (!MainActivity.DEVICE_ACTIVATED) {
            tvVideoInfo.setVisibility(View.GONE);
            tvSDStatus.setVisibility(View.GONE);
            ibVoiceSwitch.setVisibility(View.GONE);
            llHorizontalLine.setVisibility(View.GONE);
            llVerticalLine.setVisibility(View.GONE);
            llFullCamera.setVisibility(View.GONE);
        } else {
            if (1 == mStream) {
                String resolution = TranslateUtil.translateToCN(GlobalConfiguration.sResolution, mActivity);
                setResolution(resolution);
            } else {
                // Default ch2 to 1080P until its resolution is known.
                if (TextUtils.isEmpty(GlobalConfiguration.sResolution2)) {
                    GlobalConfiguration.sResolution2 = "1080P";
                    getResolution(2);
                } else {
                    String resolution = TranslateUtil.translateToCN(GlobalConfiguration.sResolution2, mActivity);
                    setResolution(resolution);
                }
            }
            ibVoiceSwitch.setVisibility(View.VISIBLE);
            Switch recordSwitch;
            if (GlobalConfiguration.sVoiceStatus.equalsIgnoreCase("on")) {
                recordSwitch = Switch.ON;
                ibVoiceSwitch.setImageResource(R.drawable.preview_btn_audio_p);
            } else {
                recordSwitch = Switch.OFF;
                ibVoiceSwitch.setImageResource(R.drawable.preview_btn_audio_n);
            }
            if (mSoundRecorderSwitchListener != null) {
                mSoundRecorderSwitchListener.onMutated(recordSwitch);
            }
            tvSDStatus.setVisibility("normal".equalsIgnoreCase(GlobalConfiguration.sSDStatus) ? View.GONE : View.VISIBLE);
            tvSDStatus.setText(getString(R.string.abnormal));
            rlPreviewBottomBar.setVisibility(View.VISIBLE);
            rlPreviewTopBar.setVisibility(View.VISIBLE);
            if (isParentFragmentAlive(getParentFragment(), CameraConnectedFragment.class)) {
                ((CameraConnectedFragment) getParentFragment()).showOrHideRadioGroupPreview(true);
            }
        }

    }

    /**
     * Same SD rule as in setSurfaceInfo, for callers outside this class.
     */
    public void setSDStatus() {
        tvSDStatus.setVisibility("normal".equalsIgnoreCase(GlobalConfiguration.sSDStatus) ? View.GONE : View.VISIBLE);
        tvSDStatus.setText(getString(R.string.abnormal));
    }

    /**
     * Capabilities from the new protocol take priority over the old ones. When a capability object
     * is present, the vertical guideline wins over the horizontal line, and if neither flag is set
     * no line and no touch handler are installed. With no capabilities at all the horizontal line
     * is used. The stored ratio defaults to 65.
     */
    public void setHorizontalLineInfo() {
        llAlphaCover.setVisibility(View.VISIBLE);
        rlPreviewBottomBar.setVisibility(View.GONE);
        tvVideoInfo.setVisibility(View.GONE);
        tvSDStatus.setVisibility(View.GONE);
        ibVoiceSwitch.setVisibility(View.GONE);
        ibZoomSwitch.setVisibility(View.GONE);
        GetPictureCapabilitiesBO pictureCapabilities = (GetPictureCapabilitiesBO) PreferencesUtils.getObjFromSp(mActivity, FirmwareUtil.getInstance(mActivity).getFirmInfo(), "picture_capabilities");
        GetImageCapabilitiesBO imageCapabilities = (GetImageCapabilitiesBO) PreferencesUtils.getObjFromSp(mActivity, FirmwareUtil.getInstance(mActivity).getFirmInfo(), "image_capabilities");
        if (pictureCapabilities != null) {
            if (pictureCapabilities.hasVerticalVanishLine()) {
                llHorizontalLine.setVisibility(View.GONE);
                mGuidelineView.setVisibility(View.VISIBLE);
                setVerticalLineTouchEvent();
            } else if (pictureCapabilities.hasHorizonVanishLine()) {
                llHorizontalLine.setVisibility(View.VISIBLE);
                mGuidelineView.setVisibility(View.GONE);
                setHorizontalLineTouchEvent();
                int ratio = PreferencesUtils.getInt(mActivity, "horizontal_line_ratio", 65);
                setHorizontalLine(ratio);
            }
        } else { // if haven't got value from new protocol ,get from old .
            if (imageCapabilities != null) {
                if (imageCapabilities.hasVerticalVanishLine()) {
                    llHorizontalLine.setVisibility(View.GONE);
                    mGuidelineView.setVisibility(View.VISIBLE);
                    setVerticalLineTouchEvent();
                } else if (imageCapabilities.hasHorizonVanishLine()) {
                    llHorizontalLine.setVisibility(View.VISIBLE);
                    mGuidelineView.setVisibility(View.GONE);
                    setHorizontalLineTouchEvent();
                    int ratio = PreferencesUtils.getInt(mActivity, "horizontal_line_ratio", 65);
                    setHorizontalLine(ratio);
                }
            } else {
                llHorizontalLine.setVisibility(View.VISIBLE);
                mGuidelineView.setVisibility(View.GONE);
                setHorizontalLineTouchEvent();
                int ratio = PreferencesUtils.getInt(mActivity, "horizontal_line_ratio", 65);
                setHorizontalLine(ratio);
            }
        }
    }

    /**
     * Places the line's center at ratio percent of the surface height. Portrait example: width
     * 1080 gives height 607, and ratio 65 gives 394; a 60 dp line at density 3 is 180 px, so the
     * top margin is 394 - 90 = 304. Landscape uses the full screen height instead.
     */
    public void setHorizontalLine(int ratio) {
        tvHorizontalLine.setText(getString(R.string.progress_number_with_percent, ratio));
        int lineHeight = TranslateUtil.dip2px(mActivity, 60);
        if (ScreenUtil.isLandscape(mActivity)) {
            int marginTopLand = (ScreenUtil.getScreenHeight(mActivity)) * ratio / 100;
            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, TranslateUtil.dip2px(mActivity, 60));
            params.setMargins(2, marginTopLand - lineHeight / 2, 2, 0);
            llHorizontalLine.setLayoutParams(params);
        } else {
            int height = ScreenUtil.getScreenWidth(mActivity) * 9 / 16;
            int marginTop = height * ratio / 100;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, TranslateUtil.dip2px(mActivity, 60));
            params.setMargins(2, marginTop - lineHeight / 2, 2, 0);
            llHorizontalLine.setLayoutParams(params);
        }
    }

    /**
     * Uses the same conversion as findView: x from the left, y as (100 - ratioY) percent from the
     * top of a full-width 16:9 surface. Only ratioX is written in the label.
     */
    public void setVerticalLine(int ratioX, int ratioY) {
        tvVerticalLine.setText(getString(R.string.progress_number_with_percent, ratioX));
        int surfaceHeight = ScreenUtil.getScreenWidth(mActivity) * 9 / 16;
        mPointY = (100 - ratioY) / 100.0F * surfaceHeight;
        int surfaceWidth = ScreenUtil.getScreenWidth(mActivity);
        mPointX = ratioX / 100.0F * surfaceWidth;
        mGuidelineView.setPoint(mPointX, mPointY);
    }

    public void setSoundSwitch(@NonNull final Switch soundSwitch, @Nullable final SoundRecorderSwitchMutationCallback mutationListener) {
        // The dialog is opened on every path. Only the new-protocol branch dismisses it here, in
        // the callbacks of the private overload. The old-protocol branch stores the requested
        // value in sVoiceStatusOld, sends the request, and never calls mutationListener.
        showCustomProgressDialog(getString(R.string.set_param_loading), 15000, false, getString(R.string.setting_failure));
        switch (soundSwitch) {
            case ON:
                if (CalverelApi.getInstance().isNewProtocol()) {
                    setSoundSwitch(true, mutationListener);
                } else {
                    GlobalConfiguration.sVoiceStatusOld = "on";
                    AmbaUtil.getInstance().sendRequest(2, "on", "sound_switch");
                }

                break;
            case OFF:
                if (CalverelApi.getInstance().isNewProtocol()) {
                    setSoundSwitch(false, mutationListener);
                } else {
                    GlobalConfiguration.sVoiceStatusOld = "off";
                    AmbaUtil.getInstance().sendRequest(2, "off", "sound_switch");
                }
                break;
            default:
                break;
        }
        // In switch mode the stream is stopped right after the request is sent, without waiting
        // for the reply.
        if (GlobalConfiguration.sSwitchMode) { // in switch mode, stop preview
            stopPlay();
        }
    }

    /**
     * Applies a confirmed voice state: it writes the global status, updates the icon, notifies the
     * listener and reports the value to analytics.
     */
    public void changeVoiceStatus(boolean on) {
        ibVoiceSwitch.setVisibility(View.VISIBLE);
        Switch recordSwitch;
        if (on) {
            GlobalConfiguration.sVoiceStatus = "on";
            recordSwitch = Switch.ON;
            ibVoiceSwitch.setImageResource(R.drawable.preview_btn_audio_p);
        } else {
            GlobalConfiguration.sVoiceStatus = "off";
            recordSwitch = Switch.OFF;
            ibVoiceSwitch.setImageResource(R.drawable.preview_btn_audio_n);
        }
        if (mSoundRecorderSwitchListener != null) {
            mSoundRecorderSwitchListener.onMutated(recordSwitch);
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("status", on ? "on" : "off");
        MobclickAgent.onEvent(mActivity, "D_voice", map);
    }

    /**
     * The toast-click flag stays off until finishRecord or failure 308 sets it back. With nothing
     * playing, the stream is started with isToRecord set, so recording begins on message 216; with
     * a stream running it begins at once.
     */
    public void prepareRecord() {
        GlobalConfiguration.sToastClickEnabled = false;
        if (!isPlaying) {
            isToRecord = true;
            NetworkUtil.bringUpHttpNetwork(mActivity, this);
        } else {
            startRecord();
        }
    }

    /**
     * Lombok's SneakyThrows lets checked exceptions from the body leave without a throws clause.
     * The toast-click flag is restored before the isAdded check, so it is reset even after detach.
     */
    @SneakyThrows
    public void finishRecord() {
        GlobalConfiguration.sToastClickEnabled = true;
        if (!isAdded()) {
            return;
        }
        if (mPreviewPlayer != null) {
            mPreviewPlayer.stopRecord();
        }
        String filePath = Config.EXTERNAL_PATH + File.separator + fileName;
        String psPath = Config.CACHE_PATH + File.separator + fileName;
        String tmpPath = Config.CACHE_PATH + File.separator + fileNameTmp;
        // Converts the recorded cache file into the output file on external storage, using the
        // temporary name as a working file. Every later step reads the output path.
        PackageTransform.startTransform(psPath, filePath, tmpPath, 1, 11, 0);
        //刷新Android system's content provider, then it can query newly added items.
        Intent mediaIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(filePath));
        mediaIntent.setData(uri);
        mActivity.sendBroadcast(mediaIntent);
        // Create thumbnail file of the new video.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // When the data source cannot be opened, the retriever is released and the exception is
        // rethrown. The thumbnail, database record, toast and cache cleanup are then all skipped.
        try {
            retriever.setDataSource(filePath);
        } catch (RuntimeException e) {
            retriever.release();
            throw e;
        }
        // The thumbnail is the sync frame nearest the start. A null frame only logs, and the
        // record is still saved with the thumbnail path.
        Bitmap bitmap = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        String thumbPath = FileUtil.getThumbPathWithThm(filePath);
        if (bitmap == null) {
            HikLog.errorLog(TAG, "record saveBitmap null");
        } else {
            FileUtil.saveBitmap(bitmap, Config.EXTERNAL_PATH, thumbPath, 100);
            HikLog.infoLog(TAG, "record saveBitmap " + FileUtil.getThumbPathWithThm(filePath));
        }
        retriever.release();
        // Create new record in database.
        DbManager dbManager = DBUtil.getDbManager();
        try {
            // Stores the new video with an empty GPS path and type 5. A database error is logged,
            // and the toast and cleanup still follow.
            MediaFileDBModel mediaFileDBModel = new MediaFileDBModel();
            mediaFileDBModel.setFilePath(filePath);
            mediaFileDBModel.setThumbPath(thumbPath);
            mediaFileDBModel.setGpsPath("");
            mediaFileDBModel.setStartTime(FileUtil.getFileDateTime(filePath));
            mediaFileDBModel.setType(5);
            dbManager.save(mediaFileDBModel);
        } catch (DbException e) {
            HikLog.infoLog(TAG, e.getMessage());
        }
        // Show a toast for sharing the new video.
        showToastVideoShare(mActivity, filePath, getString(R.string.preview_record_success), FileUtil.getFileDateTime(filePath));
        // Delete obsoleted ps/ts files.
        FileUtil.deleteFile(psPath);
        FileUtil.deleteFile(tmpPath);
    }

    public void setSoundRecorderSwitchListener(@Nullable SoundRecorderSwitchListener soundRecorderSwitchListener) {
        mSoundRecorderSwitchListener = soundRecorderSwitchListener;
    }

    private void setHorizontalLineTouchEvent() {
        // Dragging starts only if the touch lies within 20 px of the line's center (topMargin +
        // half the 60 dp height). The ratio is the finger's y as a share of a full-width 16:9
        // surface: y 394 on a 607 px surface gives 64. Moves outside the activity's limits are
        // ignored. DOWN returns false so the view's click handling still sees the tap, and MOVE is
        // consumed.
        tvPlayer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        yDown = event.getY();
                        return false;
                    case MotionEvent.ACTION_MOVE:
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) llHorizontalLine.getLayoutParams();
                        int topMargin = lp.topMargin;
                        int height = TranslateUtil.dip2px(mActivity, 60);
                        if (yDown < ((height / 2) + topMargin + 20) && yDown > ((height / 2) + topMargin - 20)) {
                            yDown = event.getY();
                            int surfaceHeight = ((ScreenUtil.getScreenWidth(mActivity)) * 9 / 16);
                            int ratio = (int) (yDown * 100.0f / surfaceHeight);
                            if ((ratio <= ((HorizontalLineActivity) mActivity).getHorizonMax()) && (ratio >= ((HorizontalLineActivity) mActivity).getHorizonMin())) {
                                RelativeLayout.LayoutParams params =
                                        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, TranslateUtil.dip2px(mActivity, 60));
                                params.setMargins(2, (int) yDown - (height / 2), 2, 0);
                                llHorizontalLine.setLayoutParams(params);
                                tvHorizontalLine.setText(getString(R.string.progress_number_with_percent, ratio));
                                if (mActivity instanceof HorizontalLineActivity) {
                                    ((HorizontalLineActivity) mActivity).setRatioValue(ratio);
                                }
                            }
                        }
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    private void setVerticalLineTouchEvent() {
        // Moves the guideline point by the change since the last event. The proposed ratios are
        // checked first: y is counted from the bottom, so its limits are 100 minus the horizon max
        // and min. Example: width 1080, x 540 and a move of 10.8 give ratioX 51. A rejected move
        // still updates xDown and yDown, so that change is dropped rather than added to the next
        // one.
        tvPlayer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                float xMove;
                float yMove;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        xDown = event.getX();
                        yDown = event.getY();
                        return false;
                    case MotionEvent.ACTION_MOVE:
                        xMove = event.getX() - xDown;
                        yMove = event.getY() - yDown;
                        xDown = event.getX();
                        yDown = event.getY();
                        int surfaceHeight = ((ScreenUtil.getScreenWidth(mActivity)) * 9 / 16);
                        int ratioY = 100 - (int) ((mPointY + yMove) * 100.0f / surfaceHeight);
                        int surfaceWidth = ScreenUtil.getScreenWidth(mActivity);
                        int ratioX = (int) ((mPointX + xMove) * 100.0f / surfaceWidth);
                        if (isParentActivityAlive(mActivity, HorizontalLineActivity.class)) {
                            HorizontalLineActivity parentActivity = (HorizontalLineActivity) mActivity;
                            if (ratioY >= (100 - parentActivity.getHorizonMax()) && ratioY <= (100 - parentActivity.getHorizonMin())
                                    && ratioX <= parentActivity.getVerticalMax() && ratioX >= parentActivity.getVerticalMin()) {
                                mPointX += xMove;
                                mPointY += yMove;
                                mGuidelineView.setPoint(mPointX, mPointY);
                                parentActivity.setRatioValue(ratioY);
                                parentActivity.setRatioValueVertical(ratioX);
                            }
                        }
                        return true;
                    default:
                        return false;
                }
            }
        });
    }


    /*****************************************
     *             METHODS
     *****************************************/

    /**
     * Add subscribe list and register device state listener.
     */
    private void addSubscribeList() {
        // Old-protocol subscription for the preview type, under this class's tag. Message 7
        // carries device notifications and 802 continues the switch-mode start.
        List<Integer> subscribeList = new ArrayList<>();
        subscribeList.add(7);
        subscribeList.add(802);
        AmbaUtil.getInstance().registerAmbaListener(TAG, subscribeList, this);
    }

    private void addSubscribeListForHorizonLine() {
        List<Integer> subscribeList = new ArrayList<>();
        subscribeList.add(802);
        AmbaUtil.getInstance().registerAmbaListener(TAG, subscribeList, this);
    }


    /**
     * Ignored when detached. The timeout is posted and isPlaying is set before the player starts,
     * so a failed start still reaches stopPlay's playing branch. Only the preview type shows the
     * 15-second progress dialog.
     */
    private void startPlay() {
        if (!isAdded()) {
            return;
        }
        MobclickAgent.onEvent(mActivity, "D_live"); // Umeng event statistics
        // Log the address without any credentials.
        HikLog.infoLog(TAG, mRtspAddr.replaceFirst("//[^/@]*@", "//"));
        mHandler.postDelayed(mPreviewOvertimeRunnable, PREVIEW_OVERTIME);
        if (mType == PARAM_TYPE_PREVIEW) {
            isStarting = true;
            showCustomProgressDialog(getString(R.string.preview_starting), 15000, false, getString(R.string.preview_start_failed));
        } else if (mType == PARAM_TYPE_SETTING) {
        }
        isPlaying = true;
        ibPlay.setVisibility(View.GONE);
        if (mPreviewPlayer != null) {
            HikVideoModel videoModel = new HikVideoModel();
            videoModel.setUrl(mRtspAddr);
            videoModel.setTextureView(tvPlayer);

            // Hardware decoding is requested only on Android 9 (API 28) and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                videoModel.setHardDecode(true);
            } else {
                videoModel.setHardDecode(false);
            }
            // With the private protocol, the player gets the channel number as text instead of the
            // stream address.
            if (1 == GlobalConfiguration.sPreviewProtocol) {
                videoModel.setPreviewProtocol(PreviewProtocol.PLAYBACK_PROTOCOL_PRIVATE);
                videoModel.setUrl(String.valueOf(mStream));
            } else {
                videoModel.setPreviewProtocol(PreviewProtocol.PLAYBACK_PROTOCOL_RTSP);
            }
            mPreviewPlayer.startPreview(videoModel);
        }
    }

    private void showSurfaceCover() {
        // Animates only a real change of visibility, so repeated calls do not restart the fade.
        if (ivCover.getVisibility() != View.VISIBLE && isAdded()) {
            Animation inAnim = AnimationUtils.loadAnimation(mActivity, R.anim.fade_in);
            inAnim.setDuration(800);
            ivCover.setAnimation(inAnim);
            ivCover.setVisibility(View.VISIBLE);
        }
    }

    private void hideSurfaceCover() {
        if (ivCover.getVisibility() == View.VISIBLE && isAdded()) {
            Animation outAnim = AnimationUtils.loadAnimation(mActivity, android.R.anim.fade_out);
            outAnim.setDuration(800);
            ivCover.setAnimation(outAnim);
            ivCover.setVisibility(View.GONE);
        }
    }

    private void previewZoomInSelf() {
        // Returns the controls to the normal layout and cancels any pending auto-hide, so the
        // bottom bar stays visible.
        ibFullBack.setVisibility(View.GONE);
        if (MainActivity.DEVICE_ACTIVATED) {
            tvVideoInfo.setVisibility(View.VISIBLE);
            tvSDStatus.setVisibility("normal".equalsIgnoreCase(GlobalConfiguration.sSDStatus) ? View.GONE : View.VISIBLE);
        }
        ibZoomSwitch.setImageResource(R.drawable.public_btn_fullscreen_1);
        llFullCamera.setVisibility(View.GONE);
        rlPreviewBottomBar.setVisibility(View.VISIBLE);
        mHandler.removeCallbacks(mAutoDisappear);
    }

    /**
     * Asynchronous query of the resolution setting for one channel; the result replaces the
     * "1080P" default stored by setSurfaceInfo. A parameter that is not an integer makes parseInt
     * throw inside the callback. A failure hides the information text.
     */
    private void getResolution(int chanNo) {
        GetSettingDTO getSettingDTO = new GetSettingDTO();
        getSettingDTO.setChanNo(chanNo);
        getSettingDTO.setType("resolution");
        SystemSettingApi.getSetting(getSettingDTO, new CalverelResponseListener<GetSettingBO>() {
            @Override
            public void onCalverelResponseSuccess(GetSettingBO bo) {
                int param = Integer.parseInt(bo.getParam());
                GlobalConfiguration.sResolution2 = TranslateUtil.translateToCN(ResolutionType.getDescriptionByType(param), mActivity);
                setResolution(GlobalConfiguration.sResolution2);
            }

            @Override
            public void onCalverelResponseFailure(BaseBO bo) {
                setResolution("");
            }
        });
    }

    /**
     * Shows the text before the first "@", so "1080P@30fps" shows "1080P". Empty or null text
     * hides the label.
     */
    private void setResolution(String resolution) {
        if (TextUtils.isEmpty(resolution)) {
            tvVideoInfo.setVisibility(View.GONE);
        } else if (resolution.contains("@") && resolution.length() > resolution.indexOf("@")) {
            String reso = resolution.substring(0, resolution.indexOf("@"));
            tvVideoInfo.setText(reso);
            tvVideoInfo.setVisibility(View.VISIBLE);
        } else {
            tvVideoInfo.setText(resolution);
            tvVideoInfo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the microphone for channel 1 to "1" or "0". Both outcomes dismiss the dialog opened by
     * the public overload. Success applies the state through changeVoiceStatus before notifying
     * the callback; failure shows the device's error message and reports an exception instead.
     */
    private void setSoundSwitch(final boolean on, @Nullable final SoundRecorderSwitchMutationCallback mutationListener) {
        SetSettingDTO setSettingDTO = new SetSettingDTO();
        setSettingDTO.setChanNo(1);
        setSettingDTO.setType("microphone");
        setSettingDTO.setParam(on ? "1" : "0");
        SystemSettingApi.setSetting(setSettingDTO, new CalverelResponseListener<SetSettingBO>() {
            @Override
            public void onCalverelResponseSuccess(SetSettingBO bo) {
                dismissCustomDialog();
                changeVoiceStatus(on);
                if (mutationListener != null) {
                    mutationListener.onMutated(on ? Switch.ON : Switch.OFF);
                }
            }

            @Override
            public void onCalverelResponseFailure(BaseBO bo) {
                dismissCustomDialog();
                showToastFailure(mActivity, bo.getErrorMsg());
                if (mutationListener != null) {
                    mutationListener.onException(new Exception("Mutate recording switch fail."));
                }
            }
        });
    }


    private void startRecord() {
        if (!isAdded()) {
            return;
        }
        // One timestamp names both files, in the form VC_yyyyMMdd_HHmmss.mp4 plus a "tmp" variant.
        // Two recordings started in the same second get the same names. The player writes H.265
        // when the global encode mode says so, into the cache directory.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        Date date = new Date(System.currentTimeMillis());
        fileName = "VC_" + sdf.format(date) + ".mp4";
        fileNameTmp = "VC_" + sdf.format(date) + "tmp.mp4";
        if (mPreviewPlayer != null) {
            mPreviewPlayer.startRecord("H265".equalsIgnoreCase(GlobalConfiguration.sEncodeMode),
                    Config.CACHE_PATH + File.separator + fileName);
        }
    }

    /**
     * New-protocol form of the old-protocol switchMode request: it sends switchMode "0" for
     * channel 1. Preview starts only on success; a failure shows a toast and leaves the stream
     * stopped.
     */
    private void setCustom() {
        SetCustomDTO setCustomDTO = new SetCustomDTO();
        setCustomDTO.setChanNo(1);
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        arrayMap.put("switchMode", "0");
        setCustomDTO.setArrayMap(arrayMap);
        CustomApi.setCustom(setCustomDTO, new CalverelResponseListener<BaseBO>() {
            @Override
            public void onCalverelResponseSuccess(BaseBO bo) {
                startPreview();
            }

            @Override
            public void onCalverelResponseFailure(BaseBO bo) {
                showToastFailure(mActivity, bo.getErrorMsg());
            }
        });
    }

    private void receivedSDRemove() {
        // The SD warning is shown only in portrait.
        if (ScreenUtil.isPortrait(mActivity)) {
            tvSDStatus.setVisibility(View.VISIBLE);
        }
    }

    private void receivedSDInsert() {
        tvSDStatus.setVisibility(View.GONE);
    }

    /**
     * Updates only the channel-1 value and the label text, without trimming at "@" and without
     * changing the label's visibility.
     */
    private void receivedResolutionChange(String resolution) {
        GlobalConfiguration.sResolution = resolution;
        tvVideoInfo.setText(TranslateUtil.translateToCN(GlobalConfiguration.sResolution, mActivity));
    }

    private void receivedAudioSwitch(String audioSwitch) {
        // Any value other than "on" in any case is treated as off. Unlike changeVoiceStatus,
        // nothing is sent to analytics.
        GlobalConfiguration.sVoiceStatus = audioSwitch;
        Switch recordSwitch;
        if (GlobalConfiguration.sVoiceStatus.equalsIgnoreCase("on")) {
            recordSwitch = Switch.ON;
            ibVoiceSwitch.setImageResource(R.drawable.preview_btn_audio_p);
        } else {
            recordSwitch = Switch.OFF;
            ibVoiceSwitch.setImageResource(R.drawable.preview_btn_audio_n);
        }
        if (mSoundRecorderSwitchListener != null) {
            mSoundRecorderSwitchListener.onMutated(recordSwitch);
        }
    }

    /**
     * Receives every voice state this fragment shows. onAttach adopts a parent fragment that
     * implements it.
     */
    interface SoundRecorderSwitchListener {
        void onMutated(@NonNull Switch soundSwitch);
    }

    /**
     * Per-request result for setSoundSwitch. Only the new-protocol path calls it, with onMutated
     * on success and onException on failure.
     */
    interface SoundRecorderSwitchMutationCallback {
        void onMutated(@NonNull Switch soundSwitch);

        void onException(@NonNull Exception exception);
    }
}
