/*
 * Lets the user browse one day of SD-card recordings on a draggable time axis, play them, follow
 * their GPS track on a Baidu or Google map, and pick a span to download. Moving the axis sets
 * mCurrentTime, and getPartEndAndStartTime cuts from there a part of at most five minutes, which
 * startPlayback plays. Thumbnail, GPS, playback and download steps each set mHttpAction, request
 * the HTTP network, and resume in onWifiAvailable. Player events reach onVideoSuccess, where a
 * finished part starts the next one and a stop runs the step kept in mActionAfterStop. GPS bytes
 * are cached in gps.txt and drawn by drawMapView, and a one-second timer moves the car marker
 * along with playback.
 */
package com.hikvision.automobile.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.calverel.library.CalverelApi;
import com.calverel.library.api.FileApi;
import com.calverel.library.enums.VideoType;
import com.calverel.library.listener.CalverelResponseListener;
import com.calverel.library.listener.NotificationListener;
import com.calverel.library.model.DateDurationModel;
import com.calverel.library.model.DateModel;
import com.calverel.library.model.NotificationModel;
import com.calverel.library.model.bo.BaseBO;
import com.calverel.library.model.bo.GetPictureCapabilitiesBO;
import com.calverel.library.model.bo.GetRecordDaysBO;
import com.calverel.library.model.bo.GetVideoFileListByTimeBO;
import com.calverel.library.model.dto.GetRecordDaysDTO;
import com.calverel.library.model.dto.GetVideoFileListByTimeDTO;
import com.calverel.library.util.ParseUtil;
import com.hikvision.automobile.MyApplication;
import com.hikvision.automobile.R;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.constant.Config;
import com.hikvision.automobile.constant.GlobalConfiguration;
import com.hikvision.automobile.customview.TimeAxisView;
import com.hikvision.automobile.customview.VerticalSeekBar;
import com.hikvision.automobile.fragment.AlbumErrorCardFragment;
import com.hikvision.automobile.fragment.AlbumNoCardFragment;
import com.hikvision.automobile.fragment.CalendarFragment;
import com.hikvision.automobile.fragment.FileDownloadingDialogFragment;
import com.hikvision.automobile.interfaces.INetworkChangeOnAvailable;
import com.hikvision.automobile.utils.DateTimeUtil;
import com.hikvision.automobile.utils.FileUtil;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.GoogleMapHelper;
import com.hikvision.automobile.utils.HikLog;
import com.hikvision.automobile.utils.NetworkUtil;
import com.hikvision.automobile.utils.PreferencesUtils;
import com.hikvision.automobile.utils.ScreenUtil;
import com.hikvision.automobile.utils.StringUtil;
import com.hikvision.automobile.utils.TranslateUtil;
import com.hikvision.automobile.utils.VehInfoUtil;
import com.hikvision.playerlibrary.HikRecordPlayer;
import com.hikvision.playerlibrary.HikVideoCallBack;
import com.hikvision.playerlibrary.HikVideoModel;
import com.hikvision.playerlibrary.PackageFormat;
import com.hikvision.playerlibrary.PlaybackProtocol;
import com.hikvision.playerlibrary.PlaybackResolution;
import com.hikvision.playerlibrary.PrivateProtocolThread;
import com.hikvision.util.Logger;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import uk.co.senab.photoview.utils.MyToast.MyToast;
import uk.co.senab.photoview.utils.MyToast.SnackbarToast;

/**
 * Time axis playback activity
 * <p/>
 * Albums in playback mode
 */
public class TimeAxisPlaybackActivity extends BaseActivity implements
        View.OnClickListener, INetworkChangeOnAvailable, HikVideoCallBack,
        SnackbarToast.IOnToastClickListener, OnGetGeoCoderResultListener,
        GoogleMapHelper.OnGetGoogleGeoCoderResultListener, NotificationListener {
    public static final String TAG = TimeAxisPlaybackActivity.class.getSimpleName();

    /**
     * Which step checkStoragePermissionAfter takes once storage access is granted: 1 loads the
     * day's file list and 2 starts the download. prepareGetFileList and prepareDownload store one
     * of these in mStoragePermission before they ask for the permission.
     */
    private static final int CHECK_STORAGE_PERMISSION_NORMAL = 1;
    private static final int CHECK_STORAGE_PERMISSION_DOWNLOAD = 2;

    /**
     * Selects what onWifiAvailable does once NetworkUtil reports the HTTP network: start playback
     * (fetching GPS first when needed), open the download dialog, fetch GPS only, or fetch a
     * thumbnail. mHttpAction holds only the last value set, so a newer request replaces one that
     * has not reached onWifiAvailable yet.
     */
    private static final int HTTP_ACTION_PLAY = 1;
    private static final int HTTP_ACTION_DOWNLOAD = 2;
    private static final int HTTP_ACTION_DOWNLOAD_GPS = 3;
    private static final int HTTP_ACTION_LOAD_THUMBNAIL = 4;
    /**
     * Follow-up run by the 226 case of onVideoSuccess after a stop: re-enable the play buttons,
     * play the part now held in mCurrentTime, or load a thumbnail for the stopped position. Each
     * stopPlay variant sets one of these before tearing the player down.
     */
    private static final int NOTHING_AFTER_STOP = 0;
    private static final int CONTINUE_AFTER_STOP = 1;
    private static final int DOWNLOAD_THUMBNAIL_AFTER_STOP = 2;

    /**
     * Selects what onCellularAvailable does. CELLULAR_ACTION_MAP parses mGPSBytes and draws the
     * map; CELLULAR_ACTION_NORMAL has no branch there, so that request does no drawing.
     */
    private static final int CELLULAR_ACTION_MAP = 1;
    private static final int CELLULAR_ACTION_NORMAL = 2;

    /**
     * Longest span of one playback part and of the GPS request that goes with it: 5 * 60 * 1000 =
     * 300000 ms. getPartEndAndStartTime cuts longer recordings into five-minute parts that play
     * one after another.
     */
    private static final int LOAD_GPS_INTERVAL_MILLS = 5 * 60 * 1000;

    // UI
    private RelativeLayout rlTitleBar;
    private RelativeLayout rlPlayer;
    private ImageView ivCover;
    private TextureView tvPlayer;
    private ProgressBar pbBuffering;
    private RelativeLayout rlControllerBar;
    private ImageButton ibZoom;
    private TextView tvResolution;
    private TextView tvChannel;
    private RelativeLayout rlDateTime;
    private TextView tvDate;
    private TextView tvTime;
    private ImageButton ibPlay;

    private ImageButton ibCenterPlay;
    private RelativeLayout rlControllerLandscape;
    private ImageButton ibPlayBack;
    private ImageButton ibPlayLandscape;
    private TextView tvResolutionLandscape;
    private TextView tvChannelLandscape;
    private RelativeLayout rlResolution;
    private RadioButton rbHd;
    private RadioButton rbSd;
    private RelativeLayout rlChannel;
    private RadioButton rbChannel1;
    private RadioButton rbChannel2;
    private LinearLayout llLegend;
    private RelativeLayout rlDownloadTime;
    private TextView tvStartTime;
    private TextView tvEndTime;
    private LinearLayout llDuration;
    private RadioGroup rgDuration;
    private RelativeLayout rlSeekBar;
    private TextView tvCurrentTime;
    private TextView tvTotalTime;
    private SeekBar sbPlay;
    private RelativeLayout rlBottomBar;
    private TimeAxisView mTimeAxisView;
    private LinearLayout llZoomTime;
    private ImageButton ibZoomTime;
    private VerticalSeekBar sbZoomTime;

    private RelativeLayout rlMapLoading;
    private RelativeLayout rlMapEmpty;
    private RelativeLayout rlMapView;
    // 百度地图
    private TextView tvLocation;
    /**
     * Set only by initBaiduMap, which runs when GlobalConfiguration.sIsCN is true. With the Google
     * map they stay null, which is why the lifecycle methods check mMapView before forwarding to
     * it.
     */
    private MapView mMapView = null;
    private BaiduMap mBaiduMap;
    /**
     * Car marker and traveled-route polyline currently on the Baidu map. Each timer tick removes
     * both before adding new ones, so at most one of each is shown.
     */
    private Marker mCarMarker = null;
    private Overlay mCarOverlay = null;
    /**
     * Shared by startTimer and stopTimer. stopTimer nulls both after cancelling them, and
     * startTimer only builds and schedules a task when mBaiduMapTimerTask is null.
     */
    private Timer mBaiduMapTimer;
    private TimerTask mBaiduMapTimerTask;
    /**
     * mBaiduPoints holds every parsed point in record order, including (0,0) for invalid records,
     * so an index still matches the player's played time. mValidBaiduPoints keeps only the
     * non-zero points for the full route, and mCarPoints the non-zero points up to the current
     * index.
     */
    private List<LatLng> mBaiduPoints = new ArrayList<>();
    private List<LatLng> mValidBaiduPoints = new ArrayList<>();
    private List<LatLng> mCarPoints = new ArrayList<>();
    /**
     * Map center saved by setMapArea after the route was fitted; the locate button animates back
     * to it. Only the Baidu path calls setMapArea, so with the Google map it stays null and the
     * button does nothing.
     */
    private LatLng mPoint;
    private GeoCoder mSearch = null;

    // Google
    private TextView tvGoogleLocation = null;
    private RelativeLayout rlGoogleMap = null;
    private GoogleMapHelper googleMapHelper = null;
    /**
     * Google-map counterparts of the Baidu point lists, with the same roles: every point, the
     * non-zero points for the route, and the traveled points up to the played index.
     */
    private List<com.google.android.gms.maps.model.LatLng> mGooglePoints = new ArrayList<>();
    private List<com.google.android.gms.maps.model.LatLng> mValidGooglePoints = new ArrayList<>();
    private List<com.google.android.gms.maps.model.LatLng> mCarGooglePoints = new ArrayList<>();

    /**
     * isMapPreparing is true while a GPS request is in flight, so showMapView does not start a
     * second one. isMapPrepared means gps.txt was refreshed for the current position, isMapDrawn
     * that prepareDrawMapView already ran for it, and isMapAvailable that the last draw found
     * valid points. stopPlayCommon and onStartMoving clear isMapPrepared so the next play fetches
     * GPS again.
     */
    private boolean isMapAvailable = false;
    private boolean isMapPrepared = false;
    private boolean isMapPreparing = false;
    private boolean isMapDrawn = false;
    private boolean isMapShown = false;
    /**
     * isMapChanged is set when GPS data was fetched on the way to playing; the 216 case then draws
     * the map instead of only starting the timer. isNoneVideo records that the axis sits on a gap
     * while the map was hidden, so showMapView later shows the empty map.
     */
    private boolean isMapChanged = false;
    private boolean isNoneVideo = false;

    /**
     * isToZoom is false right after the zoom bar opens, so the progress event caused by
     * setProgress is ignored. mZoomProgress holds the last progress so only the difference reaches
     * TimeAxisView.zoom.
     */
    private boolean isToZoom;
    private int mZoomProgress;

    private CalendarFragment mCalendarFragment;
    private Fragment mFragment;

    private float y1 = 0;
    private float y2 = 0;

    /**
     * After loading, mFileList holds normal, event and then time-lapse records, each group
     * reversed. mNormalList and mTimeLapseList hold the first and last groups, and
     * mNormalAndTimeLapseList splits normal records around time-lapse spans for getDownloadParts.
     */
    private List<DateDurationModel> mFileList;
    private List<DateDurationModel> mNormalList;
    private List<DateDurationModel> mTimeLapseList;
    private List<DateDurationModel> mNormalAndTimeLapseList;

    /**
     * mResolution 0 is SD and 1 is HD; mChanNo 1 and 2 are the channels labelled foresight and
     * backsight. Both go into every request URL and request object.
     */
    private HikRecordPlayer mRecordPlayer;
    private String mFileUrl;
    private int mResolution = 0;
    private int mChanNo = 1;
    private int mStoragePermission;

    private int mYear;
    private int mMonth;
    private int mDay;
    /**
     * Time the axis is placed at after loading: the end of the first normal record as the server
     * listed them, or of the first record of any type. While mCurrentTime equals it, setPlayEnable
     * keeps play disabled outside download mode and showMapView shows no map.
     */
    private String mLastEndTime;

    /**
     * mCurrentTime is the date-time string the next part plays from. getPartEndAndStartTime sets
     * mCurrentPartEndTime and mNextPartStartTime, and an empty next time means no part follows.
     * The download start and end come from the axis sliders in download mode.
     */
    private String mCurrentTime;
    private String mCurrentPartEndTime;
    private String mNextPartStartTime;
    private String mDownloadStartTime;
    private String mDownloadEndTime;
    /**
     * isPause is set by pausePlay and cleared only when the player reports 230, not when
     * resumePlay is called. isPlaying is set by startPlay and cleared by every stop.
     */
    private boolean isPlaying;
    private boolean isPause;
    /**
     * Chunks of the thumbnail and GPS downloads are appended here as they arrive. Each is reset to
     * null when its download ends, so the next download starts empty.
     */
    private byte[] mThumbBytes = null;
    private byte[] mGPSBytes = null;

    private int mHttpAction;
    private int mCellularAction;
    private int mActionAfterStop;

    /**
     * Set by getPartEndAndStartTime when the current part lies inside a time-lapse span. The
     * player's position is then read as played frames instead of played seconds, both for the axis
     * and for the map timer.
     */
    private boolean isInTimeLapse;
    private boolean isReceiverRegistered;
    private boolean isDownloadMode;
    private boolean isResolutionChangeable;
    /**
     * Last played value seen in download mode. The 217 case advances the seek bar only when the
     * reported value differs from it.
     */
    private int mPlayedTime = 0;

    private FileDownloadingDialogFragment mFileDownloadingDialogFragment;

    /**
     * Parallel lists built by getDownloadParts: entry i of each gives the start, end and length in
     * seconds of one download part. The seek bar and startForegroundDownload both read them by the
     * same index.
     */
    private ArrayList<String> mDownloadStartTimeList;
    private ArrayList<String> mDownloadEndTimeList;
    private ArrayList<Integer> mDurationList;
    /**
     * Tells getPartEndAndStartTime not to reset mCurrentTime to the download start, because the
     * seek bar just set it. That call clears it again.
     */
    private boolean isSeeking;
    /**
     * Seconds played so far across all download parts, shown on sbPlay, whose maximum is the sum
     * of mDurationList.
     */
    private int mDownloadProgress;
    /**
     * Index returned by addNotificationListener in onCreate, kept so onDestroy removes that same
     * listener.
     */
    private int mNotificationListenerIndex;

    /**
     * Handles the results broadcast by the download flow. The toast is chosen from the action and
     * the count extra: a count of zero is a failure, any other count is reported as saved, and the
     * success toast gets this activity as its click listener, leading to onToastClick.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            HikLog.infoLog(TAG, "mReceiver " + action);

            // Any of these results ends the download, so the downloading dialog is closed before
            // the message appears.
            if (mFileDownloadingDialogFragment != null && mFileDownloadingDialogFragment.isAdded()) {
                mFileDownloadingDialogFragment.dismiss();
            }

            if ("multi_download_finished".equalsIgnoreCase(action)) {
                int count = intent.getIntExtra("multi_download_finished_count", 0);
                if (count == 0) {
                    showToastFailure(context, getString(R.string.download_failure_with_video_count_zero));
                } else {
                    showToastSuccess(
                            context,
                            getString(R.string.download_success_with_video_count, count),
                            TimeAxisPlaybackActivity.this);
                    // After a successful download, mFileUrl points at the saved file: the same
                    // file name, from FileUtil.getFileNameWithType, under Config.EXTERNAL_PATH.
                    mFileUrl = Config.EXTERNAL_PATH + File.separator + FileUtil.getFileNameWithType(mFileUrl);
                }
            }

            if ("multi_download_canceled".equalsIgnoreCase(action)) {
                int count = intent.getIntExtra("multi_download_finished_count", 0);
                if (count == 0) {
                    showToastFailure(context, getString(R.string.download_failure_with_video_cancel));
                } else {
                    showToastSuccess(
                            context,
                            getString(R.string.download_success_with_video_count, count),
                            TimeAxisPlaybackActivity.this);
                }
            }

            if ("multi_download_failed".equalsIgnoreCase(action)) {
                int count = intent.getIntExtra("multi_download_finished_count", 0);
                if (count == 0) {
                    // With nothing saved, the reason extra picks the message: a reason containing
                    // Forbidden, the no-space marker, or the SD-override marker each get their own
                    // text. Any other reason, an empty one or a missing one falls back to the
                    // generic failure text.
                    String reason = intent.getStringExtra("download_failed_reason");
                    if (!TextUtils.isEmpty(reason)) {
                        if (reason.contains("Forbidden")) {
                            showToastFailure(context, getString(R.string.download_failure_with_video_count_zero_not_exits));
                        } else if (reason.equalsIgnoreCase("multi_download_no_space")) {
                            showToastFailure(context, getString(R.string.download_failure_with_no_space));
                        } else if (reason.equalsIgnoreCase("multi_download_sd_override")) {
                            showToastFailure(context, getString(R.string.sd_video_override_download));
                        } else {
                            showToastFailure(context, getString(R.string.download_failure_with_video_count_zero));
                        }
                    } else {
                        showToastFailure(context, getString(R.string.download_failure_with_video_count_zero));
                    }
                } else {
                    showToastSuccess(
                            context,
                            getString(R.string.download_success_with_video_count, count),
                            TimeAxisPlaybackActivity.this);
                }
            }

            if ("multi_download_no_space".equalsIgnoreCase(action)) {
                showToastFailure(context, getString(R.string.download_failure_with_no_space));
            }
        }
    };

    /**
     * When the device connection drops, any open download dialog is closed and the screen
     * finishes, after the base class has reacted.
     */
    @Override
    public void disconnectShutdown() {
        super.disconnectShutdown();

        if (mFileDownloadingDialogFragment != null && mFileDownloadingDialogFragment.isAdded()) {
            mFileDownloadingDialogFragment.dismiss();
        }

        finish();
    }

    /**
     * In landscape, back returns to portrait through zoomIn, the same as the landscape back
     * button, instead of leaving the screen.
     */
    @Override
    public void onBackPressed() {
        if (ScreenUtil.isLandscape(TimeAxisPlaybackActivity.this)) {
            zoomIn();
        } else {
            finish();
        }
    }

    /**
     * Single click handler for every view the init methods registered; each branch maps one view
     * id to its action.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.ib_download) {
            enterDownloadMode();

        } else if (viewId == R.id.tv_cancel) {
            exitDownloadMode();

        } else if (viewId == R.id.tv_save) {
            prepareDownload();

        } else if (viewId == R.id.ib_trajectory) {
            // Playback stops before the device album opens, so the player and its map timer are
            // released.
            stopPlay();

            Intent intent = new Intent(this, AlbumVideoDeviceActivity.class);
            intent.putExtra("param_video_type", 2);
            startActivity(intent);

        } else if (viewId == R.id.ib_center_play) {
            preparePlay();

        } else if (viewId == R.id.ib_play || viewId == R.id.ib_play_landscape) {
            pauseOrResume();

        } else if (viewId == R.id.ib_zoom_time) {
            // Toggles the vertical zoom bar. When opening it, isToZoom is cleared and the bar is
            // set to the axis's current zoom, so the progress event from that setProgress does not
            // zoom.
            if (sbZoomTime.getVisibility() == View.VISIBLE) {
                sbZoomTime.setVisibility(View.GONE);
            } else {
                sbZoomTime.setVisibility(View.VISIBLE);
                isToZoom = false;
                mZoomProgress = mTimeAxisView.getZoomValue();
                sbZoomTime.setProgress(mZoomProgress);
            }

        } else if (viewId == R.id.ib_play_back) {
            zoomIn();

        } else if (viewId == R.id.tv_player) {
            // In landscape, tapping the video shows or hides the overlaid axis and its controls
            // together; in portrait it only toggles the controller bar.
            if (ScreenUtil.isLandscape(TimeAxisPlaybackActivity.this)) {
                if (mTimeAxisView.getVisibility() == View.VISIBLE) {
                    mTimeAxisView.setVisibility(View.INVISIBLE);
                    ibPlayBack.setVisibility(View.GONE);
                    rlControllerLandscape.setVisibility(View.GONE);
                    ibZoomTime.setVisibility(View.GONE);
                    sbZoomTime.setVisibility(View.GONE);
                } else {
                    mTimeAxisView.setVisibility(View.VISIBLE);
                    ibPlayBack.setVisibility(View.VISIBLE);
                    rlControllerLandscape.setVisibility(View.VISIBLE);
                    ibZoomTime.setVisibility(View.VISIBLE);
                }

            } else {
                if (rlControllerBar.getVisibility() == View.VISIBLE) {
                    rlControllerBar.setVisibility(View.GONE);
                } else {
                    rlControllerBar.setVisibility(View.VISIBLE);
                }
            }

        } else if (viewId == R.id.tv_date) {
            // The date label is disabled until the record-days request resolves, so repeated taps
            // do not open several calendars. btn_sure, btn_cancel, the empty and failure paths,
            // and setDateEnabled enable it again.
            tvDate.setEnabled(false);
            stopPlay();
            getRecordDays();

        } else if (viewId == R.id.btn_sure) {
            // The chosen day goes into tvDate, which getVideoFileListByTime parses as
            // year-month-day, and the list is reloaded through the storage permission check.
            tvDate.setEnabled(true);
            Date date = mCalendarFragment.getSelectedDate();
            tvDate.setText(DateTimeUtil.getYYYYMMDDByDate(date));
            prepareGetFileList();

        } else if (viewId == R.id.btn_cancel) {
            tvDate.setEnabled(true);

        } else if (viewId == R.id.rl_resolution) {
            // The resolution and channel overlays cover the player. Tapping the overlay itself
            // hides it; tapping a label opens it.
            rlResolution.setVisibility(View.GONE);

        } else if (viewId == R.id.tv_resolution || viewId == R.id.tv_resolution_landscape) {
            rlResolution.setVisibility(View.VISIBLE);

        } else if (viewId == R.id.rl_channel) {
            rlChannel.setVisibility(View.GONE);

        } else if (viewId == R.id.tv_channel || viewId == R.id.tv_channel_landscape) {
            rlChannel.setVisibility(View.VISIBLE);

        } else if (viewId == R.id.ib_zoom) {
            // ib_zoom swaps orientation: from landscape zoomIn returns to portrait, from portrait
            // zoomOut goes to full-screen landscape.
            if (ScreenUtil.isLandscape(TimeAxisPlaybackActivity.this)) {
                zoomIn();
            } else {
                zoomOut();
            }

        } else if (viewId == R.id.ib_location) {
            targetMyPoint();

        }
    }

    /**
     * Continues whichever step last asked for the HTTP network, chosen by mHttpAction.
     */
    @Override
    public void onWifiAvailable() {
        if (HTTP_ACTION_PLAY == mHttpAction) {
            // When the next part follows a stop, waits one second before starting it, blocking the
            // thread that delivered this callback.
            if (CONTINUE_AFTER_STOP == mActionAfterStop) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Outside download mode, GPS for the new part is fetched first, and prepareGPSData
            // starts playback from either of its callbacks because mHttpAction is still
            // HTTP_ACTION_PLAY. In download mode, or when GPS is already prepared, playback starts
            // at once.
            if (!isMapPrepared && !isDownloadMode) {
                isMapPreparing = true;
                prepareGPSData();
            } else {
                isMapChanged = false;
                startPlayback();
            }

        } else if (HTTP_ACTION_LOAD_THUMBNAIL == mHttpAction) {
            prepareThumbData();

        } else if (HTTP_ACTION_DOWNLOAD_GPS == mHttpAction) {
            prepareGPSData();

        } else if (HTTP_ACTION_DOWNLOAD == mHttpAction) {
            // mFileUrl describes the whole selected span; the dialog itself downloads one entry
            // per part from the lists built by getDownloadParts.
            mFileUrl = "ch" + mChanNo + " " + mDownloadStartTime + " " + mDownloadEndTime + " video";
            startForegroundDownload();
        }
    }

    @Override
    public void onCellularAvailable() {
        // Only the map action does work here; drawing uses the GPS bytes that prepareDrawMapView
        // read from gps.txt just before requesting this network.
        if (CELLULAR_ACTION_MAP == mCellularAction) {
            drawMapView(mGPSBytes);
        }

    }

    /**
     * Player events by message id, as labelled below; the axis, seek bar and map follow the player
     * from here.
     */
    @Override
    public void onVideoSuccess(int msgID, String msg) {
        HikLog.infoLog(TAG, "onVideoSuccess " + msgID + " " + msg);
        switch (msgID) {
            // Playback started
            case 216:
                setPlayEnable(true);
                ivCover.setVisibility(View.GONE);
                pbBuffering.setVisibility(View.GONE);

                if (isDownloadMode) {
                    rlSeekBar.setVisibility(View.VISIBLE);
                    sbPlay.setEnabled(true);
                }

                // A new part starts at zero on the axis; a time-lapse part passes the player's
                // played frames instead.
                mPlayedTime = 0;
                int moveTime;
                if (isInTimeLapse) {
                    moveTime = mRecordPlayer.getPlayedFrames();
                } else {
                    moveTime = 0;
                }
                mTimeAxisView.setPlayedTime(moveTime);

                // With fresh GPS data and the map shown, the map is drawn, and drawMapView starts
                // the timer itself because isPlaying is true. Otherwise only a cellular request
                // with the NORMAL action is made and the timer starts right away.
                if (isMapShown && isMapChanged) {
                    isMapChanged = false;
                    prepareDrawMapView();
                } else {
                    mCellularAction = CELLULAR_ACTION_NORMAL;
                    NetworkUtil.bringUpCellularNetwork(this, this);

                    startTimer();
                }
                break;

            // Playback finished
            case 218:
                setPlayEnable(false);

                // An empty next time means the recording ends here, so playback stops and a
                // thumbnail is loaded. Otherwise the next part plays: download mode jumps
                // mCurrentTime to it directly, and normal mode moves the axis there, converting
                // milliseconds to microseconds.
                if (TextUtils.isEmpty(mNextPartStartTime)) {
                    stopPlayAndDownloadThumbnail();
                } else {
                    if (isDownloadMode) {
                        mCurrentTime = mNextPartStartTime;
                        stopPlayAndContinue();
                    } else {
                        // Move to next position
                        mTimeAxisView.setValue(new TimeAxisView.TimeAlgorithm(DateTimeUtil.getDateByYYYYMMDDHHMMSS(mNextPartStartTime).getTime() * 1000).getTimeInMicros());
                        stopPlayAndContinue();
                    }
                }
                break;

            // Playback running
            case 217:
                // time is seconds played, or frames in a time-lapse part. In download mode each
                // change of that value adds one second to mCurrentTime and one step to the seek
                // bar, so counting continues from mDownloadProgress across parts and seeks.
                // Outside download mode the axis advances through moveByOneSecond.
                if (mRecordPlayer != null) {
                    int time;
                    if (isInTimeLapse) {
                        time = mRecordPlayer.getPlayedFrames();
                    } else {
                        time = mRecordPlayer.getPlayedTime();
                    }

                    if (isDownloadMode) {
                        if (mPlayedTime != time) {
                            mPlayedTime = time;

                            Date date = new Date(DateTimeUtil.getDateByYYYYMMDDHHMMSS(mCurrentTime).getTime() + 1000);
                            mCurrentTime = DateTimeUtil.getYYYYMMDDHHMMSSByDate(date);

                            mDownloadProgress++;
                            sbPlay.setProgress(mDownloadProgress);

                            tvCurrentTime.setText(StringUtil.formatSecondsToMinutesSeconds((long) mDownloadProgress));
                        }
                    } else {
                        // Move to next time
                        mTimeAxisView.moveByOneSecond(time);
                    }
                }
                break;

            // Playback stopped
            case 226:
                // Runs the follow-up chosen by whichever stopPlay variant caused this stop.
                switch (mActionAfterStop) {
                    case NOTHING_AFTER_STOP:
                        setPlayEnable(true);
                        break;

                    case CONTINUE_AFTER_STOP:
                        startPlay();
                        break;

                    case DOWNLOAD_THUMBNAIL_AFTER_STOP:
                        loadThumbnail();
                        break;
                }
                break;

            // Playback resumed
            case 230:
                isPause = false;
                ibPlay.setImageResource(R.drawable.selector_public_btn_pause);
                ibPlayLandscape.setImageResource(R.drawable.selector_public_icon_pause_big);
                break;
        }
    }

    /**
     * Known failure ids stop playback, re-enable play and show the matching message; other ids are
     * only logged.
     */
    @Override
    public void onVideoFailure(int msgID, String msg, int errorCode) {
        HikLog.errorLog(TAG, "onVideoFailure " + msgID + " " + msg + " " + errorCode);
        switch (msgID) {
            case 404:
                stopPlay();
                setPlayEnable(true);
                showToastFailure(this, getString(R.string.video_override));
                break;
            case 403:
                stopPlay();
                setPlayEnable(true);
                showToastFailure(this, getString(R.string.sd_video_override));
                break;
            case 308:
                stopPlay();
                setPlayEnable(true);
                showToastFailure(this, getString(R.string.download_failure_with_no_space));
                break;
        }
    }

    /**
     * Resizes the cover, video and both overlays: full screen height in landscape, and a 16:9 box
     * in portrait. A 1080-pixel-wide screen, for example, gets 1080 * 9 / 16 = 607 pixels of
     * height after integer division.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (ScreenUtil.isLandscape(TimeAxisPlaybackActivity.this)) {
            int screenHeight = ScreenUtil.getScreenHeight(this);
            ivCover.setLayoutParams(new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, screenHeight));
            tvPlayer.setLayoutParams(new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, screenHeight));
            rlResolution.setLayoutParams(new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, screenHeight));
            rlChannel.setLayoutParams(new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, screenHeight));

        } else {
            int screenWidth = ScreenUtil.getScreenWidth(this);
            ivCover.setLayoutParams(new RelativeLayout.LayoutParams(
                    screenWidth, screenWidth * 9 / 16));
            tvPlayer.setLayoutParams(new RelativeLayout.LayoutParams(
                    screenWidth, screenWidth * 9 / 16));
            rlResolution.setLayoutParams(new RelativeLayout.LayoutParams(
                    screenWidth, screenWidth * 9 / 16));
            rlChannel.setLayoutParams(new RelativeLayout.LayoutParams(
                    screenWidth, screenWidth * 9 / 16));
        }
    }

    /**
     * A click on a success toast opens the local album where downloaded files are kept; playback
     * stops first.
     */
    @Override
    public void onToastClick(View view, MyToast myToast) {
        stopPlay();
        Intent intent = new Intent(TimeAxisPlaybackActivity.this, AlbumVideoLocalActivity.class);
        startActivity(intent);
    }

    /**
     * The geocoder is only asked for reverse lookups, so forward results are ignored.
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    /**
     * Shows the address for the point that drawMapView or the timer passed to reverseGeoCode, or
     * the unknown text when the result is missing, has no address or reports an error.
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        if (reverseGeoCodeResult == null
                || reverseGeoCodeResult.getAddress() == null
                || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            tvLocation.setText(getString(R.string.unknown));
        } else {
            tvLocation.setText(reverseGeoCodeResult.getAddress());
        }
    }

    /**
     * getGoogleAddress is called on a worker thread, so the result is posted to the UI thread
     * before the text view is touched.
     */
    @Override
    public void onGetGoogleReverseGeoCodeResult(final String address) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(address)) {
                    tvGoogleLocation.setText(getString(R.string.unknown));
                } else {
                    tvGoogleLocation.setText(address);
                }
            }
        });
    }

    /**
     * SD card events from the device: removal and error replace the content with a card fragment,
     * while insertion and formatting reload the day's list.
     */
    @Override
    public void onNotificationArrive(NotificationModel notificationModel) {
        if ("SDRemove".equalsIgnoreCase(notificationModel.getType())) {
            showNoCardFragment();

        } else if ("SDInsert".equalsIgnoreCase(notificationModel.getType())) {
            getVideoFileListByTime();

        } else if ("SDErr".equalsIgnoreCase(notificationModel.getType())) {
            showErrorCardFragment();

        } else if ("sdFormat".equalsIgnoreCase(notificationModel.getType())) {
            getVideoFileListByTime();

        }
    }

    /**
     * Every view is bound before prepareGetFileList because its callbacks write to them.
     * checkResolutionTypes runs last because it uses llLegend and the landscape label, which later
     * init methods bind after initPlayerControllerView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_axis_playback);

        initTitleView();
        initPlayerView();
        initPlayerControllerView();
        initDateTimeView();
        initDownloadView();
        initTimeAxisView();
        initMapView();

        // Notification listener
        mNotificationListenerIndex = CalverelApi.getInstance().addNotificationListener(this);

        // Time axis and map data
        prepareGetFileList();

        checkResolutionTypes();
    }

    /**
     * The receiver is registered here and unregistered in onPause, so download results only arrive
     * while the screen is in front. MapView lifecycle calls are forwarded only when a Baidu map
     * exists.
     */
    @Override
    protected void onResume() {
        super.onResume();
        registerDownloadBroadcastReceiver();
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The flag keeps unregisterReceiver from running for a receiver that is not registered,
        // which would throw.
        if (isReceiverRegistered) {
            isReceiverRegistered = false;
            unregisterReceiver(mReceiver);
        }
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    /**
     * Releases the player, the map timer, the map view and the geocoder, and removes the
     * notification listener by the index saved in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopPlay();
        stopTimer();
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        if (mSearch != null) {
            mSearch.destroy();
        }
        if (googleMapHelper != null) {
            googleMapHelper.clearMap();
        }
        CalverelApi.getInstance().removeNotificationListener(mNotificationListenerIndex);
    }

    /**
     * Runs once storage access is granted; mStoragePermission decides between loading the list and
     * starting the download through the HTTP network.
     */
    @Override
    protected void checkStoragePermissionAfter() {
        super.checkStoragePermissionAfter();
        if (CHECK_STORAGE_PERMISSION_NORMAL == mStoragePermission) {
            getFileList();
        } else if (CHECK_STORAGE_PERMISSION_DOWNLOAD == mStoragePermission) {
            mHttpAction = HTTP_ACTION_DOWNLOAD;
            NetworkUtil.bringUpHttpNetwork(this, this);
        }
    }

    /**
     * Without storage access on the list path, the axis is cleared and shown at the current time.
     */
    @Override
    protected void checkStoragePermissionDenied() {
        super.checkStoragePermissionDenied();
        if (CHECK_STORAGE_PERMISSION_NORMAL == mStoragePermission) {
            showEmptyFragment();
        }
    }

    /**
     * Builds the picture request for one instant: channel, the same time twice, then picture, as
     * in ch1 <time> <time> picture. Download mode uses the left slider's time, otherwise the
     * current axis time.
     */
    private String getThumbUrl() {
        String thumbUrl;
        if (isDownloadMode) {
            thumbUrl = "ch" + mChanNo + " " + mDownloadStartTime + " " + mDownloadStartTime
                    + " picture";
        } else {
            thumbUrl = "ch" + mChanNo + " " + mCurrentTime + " " + mCurrentTime
                    + " picture";
        }
        return thumbUrl;
    }

    /**
     * Refreshes the part bounds first, so the GPS request covers the span the next playback part
     * will: the whole selected span in download mode, or mCurrentTime to mCurrentPartEndTime
     * otherwise. This call also updates mNextPartStartTime and isInTimeLapse.
     */
    private String getGPSUrl() {
        String gpsDownloadUrl;
        getPartEndAndStartTime();
        if (isDownloadMode) {
            gpsDownloadUrl = "ch" + mChanNo + " " + mDownloadStartTime + " "
                    + mDownloadEndTime + " gps";
        } else {
            gpsDownloadUrl = "ch" + mChanNo + " " + mCurrentTime + " "
                    + mCurrentPartEndTime + " gps";
        }
        return gpsDownloadUrl;
    }

    // Initialize title view
    private void initTitleView() {
        initTitleBar(getString(R.string.playback));
        rlTitleBar = (RelativeLayout) findViewById(R.id.rl_title_bar);
        findViewById(R.id.ib_download).setOnClickListener(this);
        findViewById(R.id.ib_trajectory).setOnClickListener(this);
    }

    // Initialize the player view
    private void initPlayerView() {
        rlPlayer = (RelativeLayout) findViewById(R.id.rl_player);
        ivCover = (ImageView) findViewById(R.id.iv_cover);
        tvPlayer = (TextureView) findViewById(R.id.tv_player);
        tvPlayer.setOnClickListener(this);
        rlResolution = (RelativeLayout) findViewById(R.id.rl_resolution);
        rlResolution.setOnClickListener(this);
        rlChannel = (RelativeLayout) findViewById(R.id.rl_channel);
        rlChannel.setOnClickListener(this);

        // The cover, video and both overlays share a 16:9 box as wide as the screen;
        // onConfigurationChanged replaces it with full height in landscape.
        int screenWidth = ScreenUtil.getScreenWidth(this);
        ivCover.setLayoutParams(new RelativeLayout.LayoutParams(
                screenWidth, screenWidth * 9 / 16));
        tvPlayer.setLayoutParams(new RelativeLayout.LayoutParams(
                screenWidth, screenWidth * 9 / 16));
        rlResolution.setLayoutParams(new RelativeLayout.LayoutParams(
                screenWidth, screenWidth * 9 / 16));
        rlChannel.setLayoutParams(new RelativeLayout.LayoutParams(
                screenWidth, screenWidth * 9 / 16));

        ibCenterPlay = (ImageButton) findViewById(R.id.ib_center_play);
        ibCenterPlay.setOnClickListener(this);
        pbBuffering = (ProgressBar) findViewById(R.id.pb_buffering);
    }

    // Initialize player controller view
    private void initPlayerControllerView() {
        // Defaults are SD and channel 1, matching the radio buttons checked below.
        mResolution = 0;
        mChanNo = 1;

        // Portrait
        rlControllerBar = (RelativeLayout) findViewById(R.id.rl_controller_bar);
        ibZoom = (ImageButton) findViewById(R.id.ib_zoom);
        ibZoom.setOnClickListener(this);
        tvResolution = (TextView) findViewById(R.id.tv_resolution);
        tvResolution.setText(getString(R.string.video_sd));
        tvResolution.setOnClickListener(this);
        tvChannel = (TextView) findViewById(R.id.tv_channel);
        tvChannel.setText(getString(R.string.foresight));
        tvChannel.setOnClickListener(this);

        // Landscape
        rlControllerLandscape = (RelativeLayout) findViewById(R.id.rl_controller_landscape);
        ibPlayBack = (ImageButton) findViewById(R.id.ib_play_back);
        ibPlayBack.setOnClickListener(this);
        ibPlayLandscape = (ImageButton) findViewById(R.id.ib_play_landscape);
        ibPlayLandscape.setOnClickListener(this);
        ibPlayLandscape.setVisibility(View.GONE);
        tvResolutionLandscape = (TextView) findViewById(R.id.tv_resolution_landscape);
        tvResolutionLandscape.setText(getString(R.string.video_sd));
        tvResolutionLandscape.setOnClickListener(this);
        tvChannelLandscape = (TextView) findViewById(R.id.tv_channel_landscape);
        tvChannelLandscape.setText(getString(R.string.foresight));
        tvChannelLandscape.setOnClickListener(this);

        // Resolution
        RadioGroup rgResolution = (RadioGroup) findViewById(R.id.rg_resolution);
        rbSd = (RadioButton) findViewById(R.id.rb_sd);
        rbHd = (RadioButton) findViewById(R.id.rb_hd);
        rbSd.setChecked(true);
        rbSd.setAlpha(1.0f);
        rbHd.setAlpha(0.5f);
        rgResolution
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group,
                                                 int checkedId) {
                        rlResolution.setVisibility(View.GONE);
                        // Changing resolution stops playback and reloads the day's list, because
                        // the list request is made per resolution. The legend is visible only for
                        // HD.
                        if (checkedId == R.id.rb_hd) {
                            stopPlay();
                            rbHd.setAlpha(1.0f);
                            rbSd.setAlpha(0.5f);
                            mResolution = 1;
                            tvResolution
                                    .setText(getString(R.string.video_hd));
                            tvResolutionLandscape
                                    .setText(getString(R.string.video_hd));
                            llLegend.setVisibility(View.VISIBLE);

                            getVideoFileListByTime();

                        } else if (checkedId == R.id.rb_sd) {
                            stopPlay();
                            rbHd.setAlpha(0.5f);
                            rbSd.setAlpha(1.0f);
                            mResolution = 0;
                            tvResolution
                                    .setText(getString(R.string.video_sd));
                            tvResolutionLandscape
                                    .setText(getString(R.string.video_sd));
                            llLegend.setVisibility(View.INVISIBLE);

                            getVideoFileListByTime();
                        }
                    }
                });

        // When the cached picture capabilities list exactly one record stream type, HD is forced
        // and the portrait resolution label hidden. checkResolutionTypes repeats this once every
        // view exists.
        GetPictureCapabilitiesBO pictureCapabilitiesBO = (GetPictureCapabilitiesBO) PreferencesUtils.getObjFromSp(this
                , FirmwareUtil.getInstance(this).getFirmInfo(), "picture_capabilities");
        if (pictureCapabilitiesBO != null
                && pictureCapabilitiesBO.getRecordStreamTypeList() != null
                && pictureCapabilitiesBO.getRecordStreamTypeList().size() == 1) {
            mResolution = 1;
            tvResolution.setVisibility(View.GONE);
        }

        // Channel
        RadioGroup rgChannel = (RadioGroup) findViewById(R.id.rg_channel);
        rbChannel1 = (RadioButton) findViewById(R.id.rb_channel_1);
        rbChannel1.setText(getString(R.string.foresight));
        rbChannel2 = (RadioButton) findViewById(R.id.rb_channel_2);
        rbChannel2.setText(getString(R.string.backsight));
        rbChannel1.setChecked(true);
        rbChannel1.setAlpha(1.0f);
        rbChannel2.setAlpha(0.5f);
        rgChannel.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                rlChannel.setVisibility(View.GONE);
                // Switching channel stops playback and reloads the list for the new channel,
                // updating both portrait and landscape labels.
                if (checkedId == R.id.rb_channel_1) {
                    stopPlay();
                    rbChannel1.setAlpha(1.0f);
                    rbChannel2.setAlpha(0.5f);
                    mChanNo = 1;
                    tvChannel.setText(getString(R.string.foresight));
                    tvChannelLandscape.setText(getString(R.string.foresight));

                    getVideoFileListByTime();

                } else if (checkedId == R.id.rb_channel_2) {
                    stopPlay();
                    rbChannel1.setAlpha(0.5f);
                    rbChannel2.setAlpha(1.0f);
                    mChanNo = 2;
                    tvChannel.setText(getString(R.string.backsight));
                    tvChannelLandscape.setText(getString(R.string.backsight));

                    getVideoFileListByTime();
                }

            }
        });
    }

    /**
     * Also sets isResolutionChangeable, which exitDownloadMode reads before showing the resolution
     * label again.
     */
    private void checkResolutionTypes() {
        isResolutionChangeable = true;
        GetPictureCapabilitiesBO pictureCapabilitiesBO = (GetPictureCapabilitiesBO) PreferencesUtils.getObjFromSp(this
                , FirmwareUtil.getInstance(this).getFirmInfo(), "picture_capabilities");
        if (pictureCapabilitiesBO != null
                && pictureCapabilitiesBO.getRecordStreamTypeList() != null
                && pictureCapabilitiesBO.getRecordStreamTypeList().size() == 1) {
            mResolution = 1;
            llLegend.setVisibility(View.VISIBLE);
            tvResolution.setVisibility(View.GONE);
            tvResolutionLandscape.setVisibility((View.GONE));
            isResolutionChangeable = false;
        }
    }

    // Initialize date time view
    private void initDateTimeView() {
        rlDateTime = (RelativeLayout) findViewById(R.id.rl_date_time);
        tvDate = (TextView) findViewById(R.id.tv_date);
        tvDate.setOnClickListener(this);
        tvTime = (TextView) findViewById(R.id.tv_time);
        ibPlay = (ImageButton) findViewById(R.id.ib_play);
        ibPlay.setOnClickListener(this);
        ibPlay.setVisibility(View.GONE);

        // Time scale
        llZoomTime = (LinearLayout) findViewById(R.id.ll_zoom_time);
        ibZoomTime = (ImageButton) findViewById(R.id.ib_zoom_time);
        ibZoomTime.setOnClickListener(this);

        llLegend = (LinearLayout) findViewById(R.id.ll_legend);
    }

    // Initialize download view
    private void initDownloadView() {
        rlDownloadTime = (RelativeLayout) findViewById(R.id.rl_download_time);
        tvStartTime = (TextView) findViewById(R.id.tv_start_time);
        tvEndTime = (TextView) findViewById(R.id.tv_end_time);

        llDuration = (LinearLayout) findViewById(R.id.ll_duration);
        rgDuration = (RadioGroup) findViewById(R.id.rg_duration);
        // Any change of the download length, including clearCheck, stops playback; a matching id
        // gives the axis the length in seconds, 10, 30, 60 or 180.
        rgDuration.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                stopPlay();
                if (checkedId == R.id.rb_ten_seconds) {
                    mTimeAxisView.setDownloadDuration(10);
                } else if (checkedId == R.id.rb_thirty_seconds) {
                    mTimeAxisView.setDownloadDuration(30);
                } else if (checkedId == R.id.rb_one_minute) {
                    mTimeAxisView.setDownloadDuration(60);
                } else if (checkedId == R.id.rb_three_minutes) {
                    mTimeAxisView.setDownloadDuration(180);
                }
            }
        });

        rlSeekBar = (RelativeLayout) findViewById(R.id.rl_seek_bar);
        tvCurrentTime = (TextView) findViewById(R.id.tv_current_time);
        tvTotalTime = (TextView) findViewById(R.id.tv_total_time);
        sbPlay = (SeekBar) findViewById(R.id.sb_play);
        // Seek bar over the download parts, whose progress is seconds from the start of the first
        // part.
        sbPlay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Setting isSeeking keeps getPartEndAndStartTime from resetting mCurrentTime to
                // the download start when the player restarts.
                isSeeking = true;
                mDownloadProgress = seekBar.getProgress();

                // Get seek time
                int currentTotalTime = 0;
                // Finds the part holding the chosen second and the offset into it. With parts of
                // 10 s and 10 s and progress 15, the running total first reaches 20 at part 1,
                // drops back to 10, and mCurrentTime becomes part 1's start plus 5 s. A progress
                // beyond the total leaves mCurrentTime unchanged.
                for (int i = 0; i < mDurationList.size(); i++) {
                    currentTotalTime += mDurationList.get(i);
                    if (currentTotalTime >= mDownloadProgress) {
                        currentTotalTime -= mDurationList.get(i);
                        mCurrentTime = DateTimeUtil.getYYYYMMDDHHMMSSByTime(DateTimeUtil.getTimeByYYYYMMDDHHMMSS(mDownloadStartTimeList.get(i)) + (mDownloadProgress - currentTotalTime) * 1000);
                        break;
                    }
                }

                stopPlayAndContinue();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Touching the bar pauses; releasing it restarts the player at the new time
                // through stopPlayAndContinue.
                pausePlay();
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                if (fromUser) {
                    tvCurrentTime.setText(StringUtil.formatSecondsToMinutesSeconds((long) progress));
                }
            }
        });
        rlBottomBar = (RelativeLayout) findViewById(R.id.rl_bottom_bar);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
    }

    // Initialize time axis view
    private void initTimeAxisView() {
        mTimeAxisView = (TimeAxisView) findViewById(R.id.time_axis_view);
        // Axis callbacks drive the current time, thumbnails and, in download mode, the download
        // span.
        mTimeAxisView.setOnPlaybackViewListener(new TimeAxisView.PlaybackViewListener() {
            @Override
            public void onStartMoving() {
                // When dragging starts, play is disabled, GPS is marked stale and playback stops,
                // so the new position gets its own video and GPS.
                setPlayEnable(false);
                isMapPrepared = false;

                stopPlay();
            }

            @Override
            public void onValueChanged(String time, long totalMicros) {
                HikLog.infoLog(TAG, "onValueChanged " + time);

                // setDateTime also stores the time in mCurrentTime, which the playback, thumbnail
                // and GPS requests read.
                setDateTime(time);

                if (!isPlaying && sbZoomTime != null
                        && sbZoomTime.getVisibility() == View.VISIBLE) {
                    sbZoomTime.setVisibility(View.GONE);
                }
            }

            @Override
            public void onVideoStart(String time, long totalMicros) {
                HikLog.infoLog(TAG, "onVideoStart " + time);

                // On a recording, play is enabled again and, unless already playing, a thumbnail
                // for the position is loaded.
                isNoneVideo = false;

                setDateTime(time);

                setPlayEnable(true);

                if (!isPlaying) {
                    loadThumbnail();
                }
            }

            @Override
            public void onNoneVideo(String time, long totalMicros) {
                HikLog.infoLog(TAG, "onNoneVideo " + time);

                setPlayEnable(false);

                // On a gap the map shows its empty state at once if it is visible; otherwise
                // isNoneVideo keeps the fact for when the map is shown.
                if (isMapShown) {
                    showNoMap();
                } else {
                    isNoneVideo = true;
                }
            }

            @Override
            public void onLeftSliderChanged(String time) {
                HikLog.infoLog(TAG, "onLeftSliderChanged " + time);

                // The label shows only the part after the first space; a time without a space
                // throws on index 1 and is shown whole.
                try {
                    tvStartTime.setText(time.split(" ")[1]);
                } catch (Exception e) {
                    tvStartTime.setText(time);
                }

                // The left slider also moves mCurrentTime, so a download preview starts at the
                // span's start.
                mDownloadStartTime = time;
                mCurrentTime = mDownloadStartTime;
            }

            @Override
            public void onRightSliderChanged(String time) {
                HikLog.infoLog(TAG, "onRightSliderChanged " + time);

                try {
                    tvEndTime.setText(time.split(" ")[1]);
                } catch (Exception e) {
                    tvEndTime.setText(time);
                }
                mDownloadEndTime = time;
            }

            // Releasing the left slider loads a thumbnail for the new start; releasing the right
            // slider only re-enables play; releasing the axis itself loads a thumbnail.
            @Override
            public void onLeftSliderStopped() {
                loadThumbnail();
            }

            @Override
            public void onRightSliderStopped() {
                setPlayEnable(true);
            }

            @Override
            public void onNoSliderStopped() {
                loadThumbnail();
            }
        });

        sbZoomTime = (VerticalSeekBar) findViewById(R.id.sb_zoom_time);
        sbZoomTime.setVisibility(View.GONE);
        sbZoomTime
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress, boolean fromUser) {
                        // Only the change since the last event is applied: progress going from 40
                        // to 45 calls zoom(5). The first event after opening the bar is skipped
                        // and only arms isToZoom.
                        if (isToZoom) {
                            mTimeAxisView.zoom(progress - mZoomProgress);
                            mZoomProgress = progress;

                        } else {
                            isToZoom = true;
                        }
                    }
                });
    }

    // Initialize Map view
    private void initMapView() {
        rlMapLoading = (RelativeLayout) findViewById(R.id.rl_map_loading);
        rlMapEmpty = (RelativeLayout) findViewById(R.id.rl_map_empty);
        rlMapView = (RelativeLayout) findViewById(R.id.rl_map_view);
        rlGoogleMap = (RelativeLayout) findViewById(R.id.rl_google_map);
        findViewById(R.id.ib_location).setOnClickListener(this);

        // Exactly one map is set up, Baidu when GlobalConfiguration.sIsCN is true and Google
        // otherwise; the drawing and timer code branch on the same flag.
        if (GlobalConfiguration.sIsCN) {
            initBaiduMap();
        } else {
            initGoogleMap();
        }
        showMapView();
    }

    private void initBaiduMap() {
        tvLocation = (TextView) findViewById(R.id.tv_location);
        mMapView = (MapView) findViewById(R.id.map_view);
        mBaiduMap = mMapView.getMap();
        // Reverse geocoding results come back to onGetReverseGeoCodeResult on this activity.
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
    }

    private void initGoogleMap() {
        tvGoogleLocation = (TextView) findViewById(R.id.tv_google_location);
        googleMapHelper = new GoogleMapHelper();
        googleMapHelper.initMap(this, R.id.map);
    }

    // Show Empty Fragment
    private void showEmptyFragment() {
        // Clears the axis and places it at the current time, converted to microseconds as the axis
        // expects; the download button is hidden and play disabled.
        findViewById(R.id.ib_download).setVisibility(View.GONE);
        setPlayEnable(false);
        mTimeAxisView.setVideoList(null);
        mTimeAxisView.setValue(new TimeAxisView.TimeAlgorithm(new Date().getTime() * 1000).getTimeInMicros());
    }

    // Show no sdCard Fragment
    private void showNoCardFragment() {
        // The no-card and error-card views replace the file views inside fl_container;
        // commitAllowingStateLoss lets this run from a callback that arrives after the activity
        // state was saved.
        showFileViewVisible(false);

        mFragment = new AlbumNoCardFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("param_type", 2);
        mFragment.setArguments(bundle);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_container, mFragment,
                        mFragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    // Show error sdCard Fragment
    private void showErrorCardFragment() {
        showFileViewVisible(false);

        mFragment = new AlbumErrorCardFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("param_type", 2);
        mFragment.setArguments(bundle);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_container, mFragment,
                        mFragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    // Set file view visible
    private void showFileViewVisible(boolean isShow) {
        // The download and trajectory buttons and the fragment container are shown alternately:
        // one side visible means the other is gone.
        findViewById(R.id.ib_download).setVisibility(isShow ? View.VISIBLE : View.GONE);
        findViewById(R.id.ib_trajectory).setVisibility(isShow ? View.VISIBLE : View.GONE);

        findViewById(R.id.fl_container).setVisibility(isShow ? View.GONE : View.VISIBLE);
    }

    // Set date and time
    private void setDateTime(String time) {
        // mCurrentTime is set even if the split fails. A time without a space puts the whole
        // string in the date label, throws on index 1, and leaves the time label unchanged.
        mCurrentTime = time;
        try {
            tvDate.setText(time.split(" ")[0]);
            tvTime.setText(time.split(" ")[1]);

        } catch (Exception e) {
            HikLog.errorLog(TAG, e.getMessage());
        }
    }

    // Set playing status
    private void setPlayEnable(boolean isEnable) {
        // Disabling always applies. Enabling is skipped outside download mode while mCurrentTime
        // equals mLastEndTime, and always when the file list is missing or empty. Otherwise the
        // center, portrait and landscape play buttons change together, dimmed to half alpha when
        // disabled.
        if (isDownloadMode || !isEnable || !mCurrentTime.equalsIgnoreCase(mLastEndTime)) {
            if (isEnable) {
                // Nothing to play without files
                if (mFileList == null || mFileList.size() <= 0) {
                    return;
                }
            }
        } else {
            return;
        }

        ibCenterPlay.setEnabled(isEnable);
        ibCenterPlay.setAlpha(isEnable ? 1.0f : 0.5f);
        ibPlay.setEnabled(isEnable);
        ibPlay.setAlpha(isEnable ? 1.0f : 0.5f);
        ibPlayLandscape.setEnabled(isEnable);
        ibPlayLandscape.setAlpha(isEnable ? 1.0f : 0.5f);
    }

    /**
     * Pause player
     */
    public void pausePlay() {
        // The icon flips to play and the player pauses only once; a call while already paused does
        // nothing.
        if (!isPause) {
            isPause = true;
            ibPlay.setImageResource(R.drawable.selector_public_btn_play);
            ibPlayLandscape.setImageResource(R.drawable.selector_public_icon_play_big);

            if (mRecordPlayer != null) {
                mRecordPlayer.pausePlay();
            }
        }
    }

    /**
     * Resume player
     */
    public void resumePlay() {
        // Only asks the player to resume; isPause and the pause icons are reset when the player
        // reports 230.
        if (isPause) {
            if (mRecordPlayer != null) {
                mRecordPlayer.resumePlay();
            }
        }
    }

    /**
     * Re-enables the date label that onClick disabled while the record days were requested.
     */
    public void setDateEnabled() {
        tvDate.setEnabled(true);
    }

    // Get file list
    private void prepareGetFileList() {
        // The list loads only after storage permission; checkStoragePermissionAfter then calls
        // getFileList.
        mStoragePermission = CHECK_STORAGE_PERMISSION_NORMAL;
        checkStoragePermission();
    }

    private void getFileList() {
        // The cached SD status decides between loading recordings and showing the no-card or
        // error-card view; any status other than normal or no card counts as an error.
        if ("normal".equalsIgnoreCase(GlobalConfiguration.sSDStatus)) {
            getVideoFileListByTime();
        } else if ("no card".equalsIgnoreCase(GlobalConfiguration.sSDStatus)) {
            showNoCardFragment();
        } else {
            showErrorCardFragment();
        }
    }

    // Get video List by time
    private void getVideoFileListByTime() {
        // A loading dialog with a 30000 ms limit covers the request and is closed again in the
        // callbacks.
        showCustomProgressDialog(getString(R.string.loading), 30 * 1000, false, getString(R.string.load_fail));

        GetVideoFileListByTimeDTO getVideoFileListByTimeDTO = new GetVideoFileListByTimeDTO();
        String date = tvDate.getText().toString();
        // tvDate holds year-month-day. If it cannot be parsed, today's date is used for the day
        // bounds, with Calendar.MONTH plus one because Calendar months start at zero; the unparsed
        // text is still sent as the request date.
        try {
            mYear = Integer.parseInt(date.split("-")[0]);
            mMonth = Integer.parseInt(date.split("-")[1]);
            mDay = Integer.parseInt(date.split("-")[2]);
        } catch (Exception e) {
            HikLog.errorLog(TAG, e.getMessage());
            mYear = Calendar.getInstance().get(Calendar.YEAR);
            mMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
            mDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        }
        getVideoFileListByTimeDTO.setChanNo(mChanNo);
        getVideoFileListByTimeDTO.setDate(date);
        getVideoFileListByTimeDTO.setResolution(mResolution);
        FileApi.getVideoFileListByTime(getVideoFileListByTimeDTO,
                new CalverelResponseListener<GetVideoFileListByTimeBO>() {

                    @Override
                    public void onCalverelResponseSuccess(
                            GetVideoFileListByTimeBO getVideoFileListByTimeBO) {

                        // The result is dropped if the activity is no longer alive, since every
                        // step below touches views.
                        if (isAlive()) {
                            dismissCustomDialog();

                            mFileList = getVideoFileListByTimeBO.getFileList();
                            mNormalList = new ArrayList<>();
                            mTimeLapseList = new ArrayList<>();

                            if (mFileList != null && mFileList.size() > 0) {
                                showFileViewVisible(true);

                                List<TimeAxisView.PlaybackVo> playList = new ArrayList<>();
                                List<TimeAxisView.PlaybackVo> normalList = new ArrayList<>();
                                List<TimeAxisView.PlaybackVo> eventList = new ArrayList<>();
                                List<TimeAxisView.PlaybackVo> timeLapseList = new ArrayList<>();
                                List<DateDurationModel> eventFileList = new ArrayList<>();
                                for (int i = 0; i < mFileList.size(); i++) {
                                    DateDurationModel dateDurationModel = mFileList.get(i);

                                    // Adjust time
                                    long minTime = getCurrentDayMinTime(mYear, mMonth, mDay);
                                    long maxTime = getCurrentDayMaxTime(mYear, mMonth, mDay);
                                    long startTime = DateTimeUtil.getTimeByYYYYMMDDHHMMSS(dateDurationModel.getStartTime());
                                    long endTime = DateTimeUtil.getTimeByYYYYMMDDHHMMSS(dateDurationModel.getEndTime());
                                    // Records crossing midnight are clamped to the selected day:
                                    // one starting at 23:58:00 the day before now starts at
                                    // 00:00:00, and one ending after the day ends at 23:59:59, so
                                    // the axis and later time arithmetic stay inside the day.
                                    if (startTime < minTime) {
                                        dateDurationModel.setStartTime(DateTimeUtil.getYYYYMMDDHHMMSSByTime(minTime));
                                    }
                                    if (endTime > maxTime) {
                                        dateDurationModel.setEndTime(DateTimeUtil.getYYYYMMDDHHMMSSByTime(maxTime));
                                    }

                                    // The axis takes start and end in microseconds, so the
                                    // millisecond times are multiplied by 1000.
                                    TimeAxisView.PlaybackVo playbackVo = new TimeAxisView.PlaybackVo(
                                            DateTimeUtil.getTimeByYYYYMMDDHHMMSS(dateDurationModel.getStartTime()) * 1000,
                                            DateTimeUtil.getTimeByYYYYMMDDHHMMSS(dateDurationModel.getEndTime()) * 1000,
                                            dateDurationModel.getVideoType().getType()
                                    );

                                    if (VideoType.NORMAL_VIDEO == dateDurationModel.getVideoType()) {
                                        normalList.add(playbackVo);
                                        mNormalList.add(dateDurationModel);
                                    } else if (VideoType.EVENT_VIDEO == dateDurationModel.getVideoType()) {
                                        eventList.add(playbackVo);
                                        eventFileList.add(dateDurationModel);
                                    } else if (VideoType.TIME_LAPSE_VIDEO == dateDurationModel.getVideoType()) {
                                        timeLapseList.add(playbackVo);
                                        mTimeLapseList.add(dateDurationModel);
                                    }
                                }

                                // Each type group is reversed and appended in the order normal,
                                // event, time-lapse, both here for the axis and below for
                                // mFileList; getPartEndAndStartTime walks mFileList in this order.
                                if (normalList.size() > 0) {
                                    Collections.reverse(normalList);
                                    playList.addAll(normalList);
                                }
                                if (eventList.size() > 0) {
                                    Collections.reverse(eventList);
                                    playList.addAll(eventList);
                                }
                                if (timeLapseList.size() > 0) {
                                    Collections.reverse(timeLapseList);
                                    playList.addAll(timeLapseList);
                                }

                                // Read before the lists are reversed: the first normal record's
                                // end as the server listed them, or the first record's end when no
                                // normal record exists.
                                mLastEndTime = mFileList.get(0).getEndTime();
                                mFileList.clear();
                                if (mNormalList.size() > 0) {
                                    mLastEndTime = mNormalList.get(0).getEndTime();

                                    Collections.reverse(mNormalList);
                                    mFileList.addAll(mNormalList);
                                }
                                if (eventFileList.size() > 0) {
                                    Collections.reverse(eventFileList);
                                    mFileList.addAll(eventFileList);
                                }
                                if (mTimeLapseList.size() > 0) {
                                    Collections.reverse(mTimeLapseList);
                                    mFileList.addAll(mTimeLapseList);
                                }
                                // Built after the reverses, so it pairs normal and time-lapse
                                // records in their new order.
                                initNormanAndTimeLapseList();

                                try {
                                    mTimeAxisView.setDate(mYear, mMonth, mDay);
                                } catch (Exception e) {
                                    HikLog.errorLog(TAG, e.getMessage());
                                }
                                mTimeAxisView.setVideoList(playList);
                                mTimeAxisView.setValue(new TimeAxisView.TimeAlgorithm(DateTimeUtil.getDateByYYYYMMDDHHMMSS(mLastEndTime).getTime() * 1000).getTimeInMicros());

                            } else {
                                showEmptyFragment();
                            }
                        }

                    }

                    // On failure the error message is shown and the axis is cleared.
                    @Override
                    public void onCalverelResponseFailure(
                            BaseBO getVideoFileListByTimeBO) {
                        dismissCustomDialog();

                        showToastFailure(TimeAxisPlaybackActivity.this, getVideoFileListByTimeBO.getErrorMsg());
                        showEmptyFragment();
                    }
                });
    }

    /**
     * Builds the list getDownloadParts walks: each normal record is copied, except that a
     * time-lapse record lying wholly inside it splits it into the normal piece before (ending 1 s
     * earlier), the time-lapse record, and the normal piece after (starting 1 s later). For
     * example, normal 10:00:00-10:30:00 with time-lapse 10:10:00-10:20:00 gives 10:00:00-10:09:59,
     * the time-lapse record, and 10:20:01-10:30:00.
     */
    private void initNormanAndTimeLapseList() {
        mNormalAndTimeLapseList = new ArrayList<>();
        // currentNormalIndex walks mTimeLapseList and advances once per time-lapse record
        // consumed, so both lists need the same ordering for the pairing to hold. At most one
        // time-lapse record is taken per normal record.
        int currentNormalIndex = 0;
        for (int i = 0; i < mNormalList.size(); i++) {
            DateDurationModel normalVideo = mNormalList.get(i);
            if (currentNormalIndex < mTimeLapseList.size()) {

                if (DateTimeUtil.getTimeByYYYYMMDDHHMMSS(mTimeLapseList.get(currentNormalIndex).getStartTime())
                        >= DateTimeUtil.getTimeByYYYYMMDDHHMMSS(normalVideo.getStartTime())
                        && DateTimeUtil.getTimeByYYYYMMDDHHMMSS(mTimeLapseList.get(currentNormalIndex).getEndTime())
                        <= DateTimeUtil.getTimeByYYYYMMDDHHMMSS(normalVideo.getEndTime())) {
                    // A before or after piece is left out when the time-lapse record shares that
                    // edge, so no zero-length or reversed piece is added.
                    if (!normalVideo.getStartTime().equalsIgnoreCase(mTimeLapseList.get(currentNormalIndex).getStartTime())) {
                        DateDurationModel dateDurationModel = new DateDurationModel();
                        dateDurationModel.setStartTime(normalVideo.getStartTime());
                        dateDurationModel.setEndTime(DateTimeUtil.getYYYYMMDDHHMMSSByTime(DateTimeUtil.getTimeByYYYYMMDDHHMMSS(mTimeLapseList.get(currentNormalIndex).getStartTime()) - 1000));

                        mNormalAndTimeLapseList.add(dateDurationModel);
                    }

                    mNormalAndTimeLapseList.add(mTimeLapseList.get(currentNormalIndex));

                    if (!normalVideo.getEndTime().equalsIgnoreCase(mTimeLapseList.get(currentNormalIndex).getEndTime())) {
                        DateDurationModel dateDurationModel = new DateDurationModel();
                        dateDurationModel.setStartTime(DateTimeUtil.getYYYYMMDDHHMMSSByTime(DateTimeUtil.getTimeByYYYYMMDDHHMMSS(mTimeLapseList.get(currentNormalIndex).getEndTime()) + 1000));
                        dateDurationModel.setEndTime(normalVideo.getEndTime());

                        mNormalAndTimeLapseList.add(dateDurationModel);
                    }

                    currentNormalIndex++;
                } else {
                    mNormalAndTimeLapseList.add(normalVideo);
                }
            } else {
                // Once every time-lapse record is used, a normal record starting exactly where the
                // last one ended is moved 1 s later so the two do not overlap. The size check
                // guarantees currentNormalIndex - 1 is a valid index.
                if (mTimeLapseList.size() > 0 && currentNormalIndex - 1 < mTimeLapseList.size() && normalVideo.getStartTime().equalsIgnoreCase(mTimeLapseList.get(currentNormalIndex - 1).getEndTime())) {
                    DateDurationModel dateDurationModel = new DateDurationModel();
                    dateDurationModel.setStartTime(DateTimeUtil.getYYYYMMDDHHMMSSByTime(DateTimeUtil.getTimeByYYYYMMDDHHMMSS(normalVideo.getStartTime()) + 1000));
                    dateDurationModel.setEndTime(normalVideo.getEndTime());

                    mNormalAndTimeLapseList.add(dateDurationModel);
                } else {
                    mNormalAndTimeLapseList.add(normalVideo);
                }
            }
        }
    }

    /**
     * Midnight at the start of the given day in the device's time zone, in epoch milliseconds;
     * month arrives 1-based, hence month - 1.
     */
    private long getCurrentDayMinTime(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime().getTime();
    }

    /**
     * Last millisecond of the given day, 23:59:59.999, in epoch milliseconds.
     */
    private long getCurrentDayMaxTime(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTime().getTime();
    }

    // Get calendar
    private void getRecordDays() {
        // Asks which days have recordings for the current channel and resolution and passes them
        // to a CalendarFragment with the current date as the selected one. No days gives a warning
        // and re-enables the date label.
        GetRecordDaysDTO getRecordDaysDTO = new GetRecordDaysDTO();
        getRecordDaysDTO.setChanNo(mChanNo);
        getRecordDaysDTO.setResolution(mResolution);
        FileApi.getRecordDays(getRecordDaysDTO,
                new CalverelResponseListener<GetRecordDaysBO>() {

                    @Override
                    public void onCalverelResponseSuccess(
                            GetRecordDaysBO getRecordDaysBO) {
                        List<DateModel> dateModelList = getRecordDaysBO
                                .getDateList();
                        if (dateModelList != null && dateModelList.size() > 0) {
                            ArrayList<String> dateList = new ArrayList<>(
                                    dateModelList.size());
                            for (DateModel dateModel : dateModelList) {
                                dateList.add(dateModel.getDate());
                            }
                            mCalendarFragment = new CalendarFragment();
                            Bundle bundle = new Bundle();
                            bundle.putStringArrayList("record_date_list",
                                    dateList);
                            bundle.putString("selected_date",
                                    tvDate.getText().toString());
                            mCalendarFragment.setArguments(bundle);
                            mCalendarFragment
                                    .showAllowingStateLoss(getSupportFragmentManager());

                        } else {
                            tvDate.setEnabled(true);
                            showToastWarning(
                                    TimeAxisPlaybackActivity.this,
                                    getString(R.string.toast_no_video));
                        }
                    }

                    @Override
                    public void onCalverelResponseFailure(
                            BaseBO getRecordDaysBO) {
                        tvDate.setEnabled(true);
                        showToastFailure(TimeAxisPlaybackActivity.this,
                                getRecordDaysBO.getErrorMsg());
                    }
                });
    }

    /**
     * Starts only when no player exists. In download mode the parts are rebuilt and progress reset
     * first, so playback begins at the start of the selected span.
     */
    private void preparePlay() {
        if (mRecordPlayer == null) {
            if (isDownloadMode) {
                mDownloadProgress = 0;
                getDownloadParts();
            }

            startPlay();
        }
    }

    private void pauseOrResume() {
        if (isPause) {
            resumePlay();
        } else {
            pausePlay();
        }
    }

    /**
     * The thumbnail is fetched in prepareThumbData once onWifiAvailable reports the HTTP network.
     */
    private void loadThumbnail() {
        mHttpAction = HTTP_ACTION_LOAD_THUMBNAIL;
        NetworkUtil.bringUpHttpNetwork(this, this);
    }

    /**
     * Downloads the picture for the current position over the private protocol and shows it in the
     * cover image; play stays disabled until the download finishes or fails.
     */
    private void prepareThumbData() {
        String thumbUrl;
        thumbUrl = getThumbUrl();

        HikLog.infoLog("private", "downloadThumbByPrivate " + thumbUrl);

        setPlayEnable(false);

        PrivateProtocolThread privateProtocolThread = new PrivateProtocolThread(new PrivateProtocolThread.ISocketDataListener() {
            @Override
            public void onDataStarted(int fileSize) {
                HikLog.infoLog("private", "downloadThumbByPrivate onDataStarted "
                        + fileSize);
            }

            @Override
            public void onDataReceived(byte[] data) {
                HikLog.infoLog("private", "downloadThumbByPrivate onDataReceived "
                        + data.length);
                if (mThumbBytes == null) {
                    mThumbBytes = data;
                } else {
                    mThumbBytes = FileUtil.addBytes(mThumbBytes, data);
                }
            }

            @Override
            public void onDataFailed(int errorCode) {
                HikLog.infoLog("private", "downloadThumbByPrivate onDataFailed");
                if (isAlive()) {
                    Glide.with(TimeAxisPlaybackActivity.this)
                            .load(R.drawable.preview_image_vcr)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(ivCover);
                    ivCover.setVisibility(View.VISIBLE);
                    mThumbBytes = null;

                    setPlayEnable(true);
                }
            }

            @Override
            public void onDataFinished() {
                HikLog.infoLog("private", "downloadThumbByPrivate onDataFinished");

                if (isAlive()) {
                    // Load thumbnail
                    RequestOptions requestOptions = new RequestOptions();
                    // A fresh time-based signature and a skipped memory cache make Glide decode
                    // these new bytes instead of reusing the previous thumbnail.
                    requestOptions
                            .placeholder(R.drawable.preview_image_vcr)
                            .error(R.drawable.preview_image_vcr)
                            .skipMemoryCache(true)
                            .signature(new ObjectKey(System.currentTimeMillis()));
                    Glide.with(TimeAxisPlaybackActivity.this)
                            .load(mThumbBytes)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .apply(requestOptions)
                            .into(ivCover);
                    ivCover.setVisibility(View.VISIBLE);
                    mThumbBytes = null;

                    setPlayEnable(true);
                }

            }
        }, thumbUrl, mResolution);
        // Runs on the application's shared executor, the same one used for GPS downloads and
        // handed to the player.
        MyApplication.getInstance().getSingleThreadExecutor().execute(privateProtocolThread);
    }

    /**
     * Sets the next part, switches the buttons to their playing look and shows buffering, then
     * requests the HTTP network. The player itself is created in startPlayback, from
     * onWifiAvailable or from prepareGPSData's callbacks.
     */
    private void startPlay() {
        getPartEndAndStartTime();

        isPause = false;
        isPlaying = true;
        setPlayEnable(false);
        ibCenterPlay.setVisibility(View.GONE);
        pbBuffering.setVisibility(View.VISIBLE);
        ibPlay.setVisibility(View.VISIBLE);
        ibPlay.setImageResource(R.drawable.selector_public_btn_pause);
        ibPlayLandscape.setVisibility(View.VISIBLE);
        ibPlayLandscape.setImageResource(R.drawable.selector_public_icon_pause_big);

        mHttpAction = HTTP_ACTION_PLAY;
        NetworkUtil.bringUpHttpNetwork(this, this);
    }

    /**
     * Creates a fresh player for the part from mCurrentTime to mCurrentPartEndTime. duration is
     * the part length in seconds: 10:00:00 to 10:05:00 gives 300000 ms / 1000 = 300.
     */
    private void startPlayback() {
        String testUrl;
        int duration;
        // A zero-length part is only logged; playback still starts.
        if (mCurrentTime.equals(mCurrentPartEndTime)) {
            Logger.e(TAG, "End time is equal to current time.");
        }

        if (isDownloadMode) {
            testUrl = "ch" + mChanNo + " " + mCurrentTime + " "
                    + mCurrentPartEndTime + " video";
            duration = (int) (DateTimeUtil.getDateByYYYYMMDDHHMMSS(
                    mCurrentPartEndTime).getTime() - DateTimeUtil.getDateByYYYYMMDDHHMMSS(mCurrentTime).getTime()) / 1000;
        } else {
            testUrl = "ch" + mChanNo + " " + mCurrentTime + " "
                    + mCurrentPartEndTime + " video";
            duration = (int) (DateTimeUtil.getDateByYYYYMMDDHHMMSS(
                    mCurrentPartEndTime).getTime() - DateTimeUtil.getDateByYYYYMMDDHHMMSS(mCurrentTime).getTime()) / 1000;
        }

        HikLog.infoLog("private", "startPlayback " + testUrl);

        mRecordPlayer = new HikRecordPlayer();
        mRecordPlayer.setVideoCallBack(this);
        mRecordPlayer.setCacheFilePath(Config.CACHE_PATH + "temp.txt");
        mRecordPlayer.setSingleThreadExecutor(MyApplication.getInstance().getSingleThreadExecutor());

        HikVideoModel hikVideoModel = new HikVideoModel();
        hikVideoModel.setTextureView(tvPlayer);
        hikVideoModel.setUrl(testUrl);
        hikVideoModel.setHardDecode(true);
        // Protocol and container come from the global configuration; only the PS container is
        // given the total time and the resolution.
        if (1 == GlobalConfiguration.sPlaybackProtocol) {
            hikVideoModel.setPlaybackProtocol(PlaybackProtocol.PLAYBACK_PROTOCOL_PRIVATE);
        } else {
            hikVideoModel.setPlaybackProtocol(PlaybackProtocol.PLAYBACK_PROTOCOL_HTTP);
        }
        if (GlobalConfiguration.sPackageFormat == 0) {
            hikVideoModel.setPackageFormat(PackageFormat.PACKAGE_FORMAT_PS);
            hikVideoModel.setTotalTime(duration);
            if (mResolution == 0) {
                hikVideoModel.setResolution(PlaybackResolution.PLAYBACK_RESOLUTION_SD);
            } else {
                hikVideoModel.setResolution(PlaybackResolution.PLAYBACK_RESOLUTION_HD);
            }
        } else {
            hikVideoModel.setPackageFormat(PackageFormat.PACKAGE_FORMAT_MP4);
        }
        mRecordPlayer.playOnline(hikVideoModel);
    }

    /**
     * Each stop variant records what the 226 player event should do next, then shares the teardown
     * in stopPlayCommon.
     */
    private void stopPlay() {
        mActionAfterStop = NOTHING_AFTER_STOP;
        stopPlayCommon();
    }

    private void stopPlayAndContinue() {
        mActionAfterStop = CONTINUE_AFTER_STOP;
        stopPlayCommon();
    }

    private void stopPlayAndDownloadThumbnail() {
        mActionAfterStop = DOWNLOAD_THUMBNAIL_AFTER_STOP;
        stopPlayCommon();
    }

    /**
     * Resets the map flags so the next play fetches GPS again, restores the idle buttons, releases
     * the player, stops the map timer, clears every point list and resets the axis's played time.
     * In download mode the seek bar stays visible but cannot be dragged.
     */
    private void stopPlayCommon() {
        isMapPrepared = false;
        isMapDrawn = false;
        isPlaying = false;
        ibCenterPlay.setVisibility(View.VISIBLE);
        pbBuffering.setVisibility(View.GONE);
        ibPlay.setVisibility(View.GONE);
        ibPlay.setImageResource(R.drawable.selector_public_btn_play);
        ibPlayLandscape.setVisibility(View.GONE);
        ibPlayLandscape.setImageResource(R.drawable.selector_public_icon_play_big);
        if (isDownloadMode) {
            sbPlay.setEnabled(false);
        } else {
            rlSeekBar.setVisibility(View.GONE);
        }

        if (mRecordPlayer != null) {
            mRecordPlayer.stopPlay();
            mRecordPlayer.release();
            mRecordPlayer = null;
        }

        stopTimer();

        clearMapPoints();

        mTimeAxisView.resetPlayedTime();
    }

    private void clearMapPoints() {
        mBaiduPoints.clear();
        mValidBaiduPoints.clear();
        mCarPoints.clear();
        mGooglePoints.clear();
        mValidGooglePoints.clear();
        mCarGooglePoints.clear();
    }

    /**
     * Cuts the selected span into parts along mNormalAndTimeLapseList, one per overlapping record,
     * and sets the seek bar maximum to their total seconds. Each record matches the first of four
     * cases: it covers the span, covers its start, lies inside it, or covers its end. Span
     * 10:00:00-10:00:30 with records 09:55:00-10:00:10 and 10:00:20-10:05:00 gives parts
     * 10:00:00-10:00:10 and 10:00:20-10:00:30, 10 s each, total 20, skipping the gap.
     */
    private void getDownloadParts() {
        mDownloadStartTimeList = new ArrayList<>();
        mDownloadEndTimeList = new ArrayList<>();
        mDurationList = new ArrayList<>();
        int totalDuration = 0;

        long downloadStart = DateTimeUtil.getTimeByYYYYMMDDHHMMSS(mDownloadStartTime);
        long downloadEnd = DateTimeUtil.getTimeByYYYYMMDDHHMMSS(mDownloadEndTime);
        for (DateDurationModel dateDurationModel : mNormalAndTimeLapseList) {
            long startTime = DateTimeUtil.getTimeByYYYYMMDDHHMMSS(dateDurationModel.getStartTime());
            long endTime = DateTimeUtil.getTimeByYYYYMMDDHHMMSS(dateDurationModel.getEndTime());

            if (startTime <= downloadStart && endTime >= downloadEnd) {
                mDownloadStartTimeList.add(mDownloadStartTime);
                mDownloadEndTimeList.add(mDownloadEndTime);
                int duration = (int) (DateTimeUtil.getTimeByYYYYMMDDHHMMSS(mDownloadEndTime) - DateTimeUtil.getTimeByYYYYMMDDHHMMSS(mDownloadStartTime)) / 1000;
                totalDuration += duration;
                mDurationList.add(duration);

            } else if (startTime <= downloadStart && endTime >= downloadStart) {
                // A record ending exactly at the span's start would make a zero-length part and is
                // skipped; the checks below do the same for empty records and for records starting
                // at the span's end.
                if (!mDownloadStartTime.equalsIgnoreCase(dateDurationModel.getEndTime())) {
                    mDownloadStartTimeList.add(mDownloadStartTime);
                    mDownloadEndTimeList.add(dateDurationModel.getEndTime());
                    int duration = (int) (DateTimeUtil.getTimeByYYYYMMDDHHMMSS(dateDurationModel.getEndTime()) - DateTimeUtil.getTimeByYYYYMMDDHHMMSS(mDownloadStartTime)) / 1000;
                    totalDuration += duration;
                    mDurationList.add(duration);
                }

            } else if (startTime >= downloadStart && endTime <= downloadEnd) {
                if (!dateDurationModel.getStartTime().equalsIgnoreCase(dateDurationModel.getEndTime())) {
                    mDownloadStartTimeList.add(dateDurationModel.getStartTime());
                    mDownloadEndTimeList.add(dateDurationModel.getEndTime());
                    int duration = (int) (DateTimeUtil.getTimeByYYYYMMDDHHMMSS(dateDurationModel.getEndTime()) - DateTimeUtil.getTimeByYYYYMMDDHHMMSS(dateDurationModel.getStartTime())) / 1000;
                    totalDuration += duration;
                    mDurationList.add(duration);
                }

            } else if (startTime <= downloadEnd && endTime >= downloadEnd) {
                if (!dateDurationModel.getStartTime().equalsIgnoreCase(mDownloadEndTime)) {
                    mDownloadStartTimeList.add(dateDurationModel.getStartTime());
                    mDownloadEndTimeList.add(mDownloadEndTime);
                    int duration = (int) (DateTimeUtil.getTimeByYYYYMMDDHHMMSS(mDownloadEndTime) - DateTimeUtil.getTimeByYYYYMMDDHHMMSS(dateDurationModel.getStartTime())) / 1000;
                    totalDuration += duration;
                    mDurationList.add(duration);
                }
            }
        }

        // The labels start at zero and show the total length formatted as minutes and seconds.
        sbPlay.setMax(totalDuration);
        tvCurrentTime.setText(getString(R.string.zero_time_2));
        tvTotalTime.setText(StringUtil.formatSecondsToMinutesSeconds(Long.valueOf(totalDuration)));
    }

    /**
     * Parts are rebuilt from the current sliders before the permission check; afterwards
     * checkStoragePermissionAfter sets HTTP_ACTION_DOWNLOAD and onWifiAvailable opens the download
     * dialog.
     */
    private void prepareDownload() {
        getDownloadParts();

        mStoragePermission = CHECK_STORAGE_PERMISSION_DOWNLOAD;
        checkStoragePermission();
    }

    /**
     * Fetches GPS for the next part into gps.txt over the private protocol. The axis ignores
     * touches until a callback re-enables it, so the position cannot change under the request.
     */
    private void prepareGPSData() {
        mTimeAxisView.setTouchable(false);

        mGPSBytes = null;
        String gpsUrl = getGPSUrl();
        final String gpsDownloadPath = Config.CACHE_PATH + "gps.txt";

        HikLog.infoLog("private", "prepareGPSData " + gpsUrl + " "
                + gpsDownloadPath);

        PrivateProtocolThread privateProtocolThread = new PrivateProtocolThread(new PrivateProtocolThread.ISocketDataListener() {
            @Override
            public void onDataStarted(int fileSize) {
                HikLog.infoLog("private", "downloadGPSByPrivate onDataStarted "
                        + fileSize);
            }

            @Override
            public void onDataReceived(byte[] data) {
                HikLog.infoLog("private", "downloadGPSByPrivate onDataReceived "
                        + data.length);
                if (mGPSBytes == null) {
                    mGPSBytes = data;
                    HikLog.infoLog("private", "mGPSBytes null " + mGPSBytes.length);
                } else {
                    mGPSBytes = FileUtil.addBytes(mGPSBytes, data);
                    HikLog.infoLog("private", "mGPSBytes not null " + mGPSBytes.length);
                }
            }

            // A failed request still marks the map prepared so playback is not held up. When
            // playing, playback starts and the 216 case attempts to draw from gps.txt; otherwise
            // play is re-enabled and the empty map shown.
            @Override
            public void onDataFailed(int errorCode) {
                HikLog.infoLog("private", "downloadGPSByPrivate onDataFailed");
                if (isAlive()) {
                    isMapPreparing = false;
                    isMapPrepared = true;
                    mGPSBytes = null;
                    if (HTTP_ACTION_PLAY == mHttpAction) {
                        isMapChanged = true;
                        startPlayback();
                    } else {
                        setPlayEnable(true);
                        showNoMap();
                    }

                    mTimeAxisView.setTouchable(true);
                }

            }

            @Override
            public void onDataFinished() {
                HikLog.infoLog("private", "downloadGPSByPrivate onDataFinished");

                if (isAlive()) {
                    // The old file is always removed, and a new one is written only when data
                    // arrived. prepareDrawMapView reads this same path.
                    FileUtil.deleteFile(gpsDownloadPath);
                    if (mGPSBytes != null && mGPSBytes.length > 0) {
                        HikLog.infoLog("private", "onDataFinished mGPSBytes length = " + mGPSBytes.length);
                        try {
                            FileUtil.writeBytesToFile(mGPSBytes, gpsDownloadPath);
                        } catch (Exception e) {
                            HikLog.errorLog(TAG, e.getMessage());
                            FileUtil.deleteFile(gpsDownloadPath);
                        }
                    }

                    isMapPreparing = false;
                    isMapPrepared = true;
                    mGPSBytes = null;
                    // mHttpAction still being HTTP_ACTION_PLAY means this fetch came from
                    // onWifiAvailable on the way to playing, so playback starts and isMapChanged
                    // makes the 216 case draw the map. Otherwise the fetch came from showMapView
                    // and the map is drawn now.
                    if (HTTP_ACTION_PLAY == mHttpAction) {
                        isMapChanged = true;
                        startPlayback();
                    } else {
                        setPlayEnable(true);
                        prepareDrawMapView();
                    }

                    mTimeAxisView.setTouchable(true);
                }

            }
        }, gpsUrl, mResolution);
        MyApplication.getInstance().getSingleThreadExecutor().execute(privateProtocolThread);
    }

    /**
     * Chooses the next part from mCurrentTime: the first record in mFileList not yet over bounds
     * it, it is capped at five minutes and, for HD, at the nearest time-lapse edge, and
     * mNextPartStartTime is set to where the following part begins. Nothing changes when no record
     * is left.
     */
    private void getPartEndAndStartTime() {
        if (mFileList == null) {
            return;
        }

        // At the very start of a download preview, with no next part pending and no seek, playback
        // begins at the span's start.
        if (isDownloadMode
                && TextUtils.isEmpty(mNextPartStartTime)
                && !isSeeking) {
            mCurrentTime = mDownloadStartTime;
        }
        isSeeking = false;

        for (int i = 0; i < mFileList.size(); i++) {
            DateDurationModel dateDurationModel = mFileList.get(i);
            long nowTime = DateTimeUtil.getDateByYYYYMMDDHHMMSS(mCurrentTime).getTime();
            long endTime = DateTimeUtil.getDateByYYYYMMDDHHMMSS(dateDurationModel.getEndTime()).getTime();
            if (nowTime >= endTime) {
                continue;
            }

            isInTimeLapse = false;
            boolean isBeforeTimeLapse = false;
            // For HD only, the first time-lapse record that either starts inside the rest of this
            // record or contains mCurrentTime bounds the part. Now 10:00:00, record end 10:30:00
            // and time-lapse 10:02:00-10:20:00 give a part ending 10:02:00 and a next start of
            // 10:02:01.
            if (1 == mResolution && mTimeLapseList != null && mTimeLapseList.size() > 0) {
                for (int j = 0; j < mTimeLapseList.size(); j++) {
                    long timeLapseStartTime = DateTimeUtil.getTimeByYYYYMMDDHHMMSS(mTimeLapseList.get(j).getStartTime());
                    long timeLapseEndTime = DateTimeUtil.getTimeByYYYYMMDDHHMMSS(mTimeLapseList.get(j).getEndTime());

                    if (nowTime < timeLapseStartTime && endTime > timeLapseStartTime) {
                        // Before time-lapse video
                        isBeforeTimeLapse = true;
                        endTime = timeLapseStartTime;
                        break;
                    }

                    if (nowTime >= timeLapseStartTime && nowTime < timeLapseEndTime) {
                        // Time-lapse video
                        isInTimeLapse = true;
                        endTime = timeLapseEndTime;
                        break;
                    }
                }
            }

            // Check time
            if (endTime - nowTime > LOAD_GPS_INTERVAL_MILLS) {
                // More than five minutes left, so the part ends five minutes on and the next
                // continues from that exact time: from 10:00:00 with a record ending 10:12:00,
                // parts run 10:00:00-10:05:00, 10:05:00-10:10:00, then 10:10:00-10:12:00.
                mCurrentPartEndTime = DateTimeUtil.getYYYYMMDDHHMMSSByTime(nowTime + LOAD_GPS_INTERVAL_MILLS);
                mNextPartStartTime = mCurrentPartEndTime;
            } else {
                mCurrentPartEndTime = DateTimeUtil.getYYYYMMDDHHMMSSByTime(endTime);

                if (isBeforeTimeLapse || isInTimeLapse) {
                    mNextPartStartTime = mCurrentPartEndTime;
                    // Add 1s
                    mNextPartStartTime = DateTimeUtil.getYYYYMMDDHHMMSSByTime(DateTimeUtil.getTimeByYYYYMMDDHHMMSS(mCurrentPartEndTime) + 1000);
                } else {
                    // At a record's end, playback continues into the following record only when it
                    // is normal; an event or time-lapse record next, or none at all, leaves the
                    // next time empty and ends playback.
                    if (i < mFileList.size() - 1) {
                        DateDurationModel dateDurationModel1 = mFileList.get(i + 1);
                        if (VideoType.NORMAL_VIDEO == dateDurationModel1.getVideoType()) {
                            mNextPartStartTime = dateDurationModel1.getStartTime();
                        } else {
                            mNextPartStartTime = "";
                        }
                    } else {
                        mNextPartStartTime = "";
                    }
                }
            }
            break;
        }

        // Check time
        if (isDownloadMode && DateTimeUtil.getTimeByYYYYMMDDHHMMSS(mCurrentPartEndTime) > DateTimeUtil.getTimeByYYYYMMDDHHMMSS(mDownloadEndTime)) {
            // In download mode a part never runs past the span's end, and reaching that end leaves
            // no next part.
            mCurrentPartEndTime = mDownloadEndTime;
            mNextPartStartTime = "";
        }
    }

    /**
     * Stops playback and opens the download dialog with one entry per download part: a video,
     * picture and GPS request, the part's start, and a file name from the channel and start time
     * ending in .mp4. A dialog that is already showing is not replaced.
     */
    private void startForegroundDownload() {
        stopPlay();

        HikLog.infoLog("httpUtils", "startForegroundDownload " + mFileUrl);

        if (mFileDownloadingDialogFragment != null && mFileDownloadingDialogFragment.isAdded()) {
            HikLog.errorLog("httpUtils", "is downloading, do not start again");
        } else {
            mFileDownloadingDialogFragment = new FileDownloadingDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("param_entrance", false);

            ArrayList<String> urlList = new ArrayList<>();
            ArrayList<String> thumbUrlList = new ArrayList<>();
            ArrayList<String> gpsUrlList = new ArrayList<>();
            ArrayList<String> startTimeList = new ArrayList<>();
            ArrayList<String> nameList = new ArrayList<>();
            ArrayList<Integer> sizeList = new ArrayList<>();
            for (int i = 0; i < mDownloadStartTimeList.size(); i++) {
                String mdownloadUrl = "ch" + mChanNo + " " + mDownloadStartTimeList.get(i) + " " + mDownloadEndTimeList.get(i) + " video";
                String downloadThumbUrl = "ch" + mChanNo + " " + mDownloadStartTimeList.get(i) + " " + mDownloadStartTimeList.get(i) + " picture";
                String downloadGPSUrl = "ch" + mChanNo + " " + mDownloadStartTimeList.get(i) + " " + mDownloadEndTimeList.get(i) + " gps";
                urlList.add(mdownloadUrl);
                thumbUrlList.add(downloadThumbUrl);
                gpsUrlList.add(downloadGPSUrl);
                startTimeList.add(mDownloadStartTimeList.get(i));

                String name = DateTimeUtil.getDateTimeFileName("ch" + mChanNo + "_", DateTimeUtil.getDateByYYYYMMDDHHMMSS(mDownloadStartTimeList.get(i)), ".mp4");
                nameList.add(name);
            }
            bundle.putStringArrayList("param_url_list", urlList);
            bundle.putStringArrayList("param_thumb_url_list", thumbUrlList);
            bundle.putStringArrayList("param_gps_url_list", gpsUrlList);
            bundle.putStringArrayList("param_start_time_list", startTimeList);
            bundle.putStringArrayList("param_name_list", nameList);
            bundle.putIntegerArrayList("param_size_list", sizeList);
            bundle.putInt("param_resolution", mResolution);

            mFileDownloadingDialogFragment.setArguments(bundle);
            mFileDownloadingDialogFragment.showAllowingStateLoss(getSupportFragmentManager());
        }
    }

    /**
     * Switches to picking and previewing a span: the sliders, duration choice and seek bar appear,
     * browsing controls hide, the axis enters download mode, the map is hidden and playback stops.
     */
    private void enterDownloadMode() {
        isDownloadMode = true;
        rlDownloadTime.setVisibility(View.VISIBLE);
        llDuration.setVisibility(View.VISIBLE);
        // Checking a duration fires the group listener, which stops playback and gives the axis
        // the 10-second length.
        rgDuration.check(R.id.rb_ten_seconds);
        rlSeekBar.setVisibility(View.VISIBLE);

        findViewById(R.id.ib_download).setVisibility(View.GONE);
        findViewById(R.id.ib_trajectory).setVisibility(View.GONE);
        tvDate.setVisibility(View.GONE);
        tvTime.setVisibility(View.GONE);
        tvChannel.setVisibility(View.GONE);
        tvResolution.setVisibility(View.GONE);
        ibZoom.setVisibility(View.GONE);
        llLegend.setVisibility(View.INVISIBLE);
        findViewById(R.id.ib_back).setVisibility(View.GONE);

        mTimeAxisView.setDownloadMode(true);
        setPlayEnable(true);
        rlBottomBar.setVisibility(View.VISIBLE);

        if (isMapShown) {
            hideMapView();
        }

        stopPlay();
    }

    /**
     * Reverses enterDownloadMode. The resolution label returns unless checkResolutionTypes found a
     * single stream type, the legend only for HD, and the map reappears in its empty state if it
     * was hidden.
     */
    private void exitDownloadMode() {
        isDownloadMode = false;
        rlDownloadTime.setVisibility(View.GONE);
        llDuration.setVisibility(View.GONE);
        // clearCheck fires the duration listener with no matching id, which still stops playback.
        rgDuration.clearCheck();
        rlSeekBar.setVisibility(View.GONE);

        findViewById(R.id.ib_download).setVisibility(View.VISIBLE);
        findViewById(R.id.ib_trajectory).setVisibility(View.VISIBLE);
        tvDate.setVisibility(View.VISIBLE);
        tvTime.setVisibility(View.VISIBLE);
        tvChannel.setVisibility(View.VISIBLE);
        if (isResolutionChangeable) {
            tvResolution.setVisibility(View.VISIBLE);
        }
        ibZoom.setVisibility(View.VISIBLE);
        if (1 == mResolution) {
            llLegend.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.ib_back).setVisibility(View.VISIBLE);

        mTimeAxisView.setDownloadMode(false);
        rlBottomBar.setVisibility(View.GONE);

        if (!isMapShown) {
            showDefaultMapView();
        }

        stopPlay();
    }

    /**
     * Places the player at the top and shows the map area in the state that fits: empty at the
     * last end time or on a gap, loading while GPS is fetched (starting a fetch unless one is
     * running), drawn from gps.txt if not drawn yet, or else the existing map or empty view. Does
     * nothing in download mode.
     */
    public void showMapView() {
        if (!isDownloadMode) {
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            rlPlayer.setLayoutParams(param);

            isMapShown = true;
            if (mCurrentTime.equalsIgnoreCase(mLastEndTime)) {
                showNoMap();
            } else if (isNoneVideo) {
                showNoMap();
            } else if (!isMapPrepared) {
                rlMapLoading.setVisibility(View.VISIBLE);

                if (!isMapPreparing) {
                    isMapPreparing = true;
                    setPlayEnable(false);
                    mHttpAction = HTTP_ACTION_DOWNLOAD_GPS;
                    NetworkUtil.bringUpHttpNetwork(this, this);
                }
            } else if (!isMapDrawn) {
                prepareDrawMapView();
            } else {
                if (isMapAvailable) {
                    rlMapEmpty.setVisibility(View.GONE);
                    if (GlobalConfiguration.sIsCN) {
                        rlMapView.setVisibility(View.VISIBLE);
                    } else {
                        rlGoogleMap.setVisibility(View.VISIBLE);
                    }
                } else {
                    rlMapEmpty.setVisibility(View.VISIBLE);
                    rlMapView.setVisibility(View.GONE);
                    rlGoogleMap.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Places the player at the top and shows the map area in its empty state without fetching GPS;
     * does nothing in download mode.
     */
    public void showDefaultMapView() {
        if (!isDownloadMode) {
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            rlPlayer.setLayoutParams(param);

            isMapShown = true;
            showNoMap();
        }
    }

    /**
     * Centers the player vertically and hides every map panel, clearing isMapShown so later map
     * updates keep the panels hidden.
     */
    public void hideMapView() {
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        param.addRule(RelativeLayout.CENTER_VERTICAL);
        rlPlayer.setLayoutParams(param);

        isMapShown = false;

        rlMapEmpty.setVisibility(View.GONE);
        rlMapLoading.setVisibility(View.GONE);
        rlGoogleMap.setVisibility(View.GONE);
        rlMapView.setVisibility(View.GONE);
    }

    /**
     * Reads the cached GPS file. With no data the empty map shows at once; otherwise drawing waits
     * for the cellular network and runs in onCellularAvailable through CELLULAR_ACTION_MAP.
     */
    public void prepareDrawMapView() {
        isMapDrawn = true;
        mGPSBytes = FileUtil.file2byte(Config.CACHE_PATH + "gps.txt");
        HikLog.infoLog("BaiduMap", "gps == null " + (mGPSBytes == null));
        if (mGPSBytes == null || mGPSBytes.length <= 0) {
            isMapAvailable = false;
            rlMapLoading.setVisibility(View.GONE);
            rlMapView.setVisibility(View.GONE);
            rlGoogleMap.setVisibility(View.GONE);
            rlMapEmpty.setVisibility(View.VISIBLE);
        } else {
            HikLog.infoLog("BaiduMap", "mGPSBytes length = " + mGPSBytes.length);
            mCellularAction = CELLULAR_ACTION_MAP;
            NetworkUtil.bringUpCellularNetwork(this, this);
        }
    }

    /**
     * Each second moves the car along the route to match the player: the played seconds, or frames
     * in a time-lapse part, index the full point list. At index 3 with points A, (0,0), B, C the
     * car sits on C and the traveled line is A, B, C. An index past the list or a zero point
     * leaves the map as it is.
     */
    public void startTimer() {
        if (mBaiduMapTimer == null) {
            mBaiduMapTimer = new Timer();
        }
        if (mBaiduMapTimerTask == null) {
            mBaiduMapTimerTask = new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                    int playedTime = -1;
                    if (mRecordPlayer != null) {
                        if (isInTimeLapse) {
                            playedTime = mRecordPlayer.getPlayedFrames();
                        } else {
                            playedTime = mRecordPlayer.getPlayedTime();
                        }
                    }
                    if (playedTime == -1) {
                        stopTimer();

                    } else {
                        if (GlobalConfiguration.sIsCN) {
                            if (playedTime < mBaiduPoints.size()) {
                                final LatLng point = mBaiduPoints.get(playedTime);
                                if (point.latitude == 0 && point.longitude == 0) {
                                    HikLog.errorLog("BaiduMap", playedTime + " point == 0");
                                } else {
                                    // The previous car marker and traveled line are removed first
                                    // so only one of each stays on the map.
                                    if (mCarMarker != null) {
                                        mCarMarker.remove();
                                    }
                                    if (mCarOverlay != null) {
                                        mCarOverlay.remove();
                                    }

                                    HikLog.infoLog("BaiduMap", playedTime + " " + point.latitude + " " + point.longitude);

                                    // Add car overlay
                                    BitmapDescriptor bitmap = BitmapDescriptorFactory
                                            .fromResource(R.drawable.video_icon_car);
                                    OverlayOptions option = new MarkerOptions()
                                            .position(point).icon(bitmap).anchor
                                                    (0.5f, 0.5f);
                                    mCarMarker = (Marker) (mBaiduMap.addOverlay(option));

                                    mCarPoints.clear();
                                    for (int i = 0; i <= playedTime; i++) {
                                        if (mBaiduPoints.get(i).latitude != 0 || mBaiduPoints.get(i).longitude != 0) {
                                            mCarPoints.add(mBaiduPoints.get(i));
                                        }
                                    }

                                    // A polyline needs at least two points, so the traveled line
                                    // appears from the second valid point on.
                                    if (mCarPoints.size() > 1) {
                                        //设置折线的属性
                                        OverlayOptions ooPolyline = new PolylineOptions()
                                                .width(10).dottedLine(false)
                                                .color(0xFF2A7DED).points(mCarPoints);
                                        // Draw the passed route on the map
                                        mCarOverlay = mBaiduMap.addOverlay(ooPolyline);
                                    }

                                    // Live address
                                    mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                                            .location(point));
                                }
                            }

                        } else {
                            if (playedTime < mGooglePoints.size()) {
                                final com.google.android.gms.maps.model.LatLng point = mGooglePoints.get(playedTime);
                                if (point.latitude != 0 || point.longitude != 0) {
                                    HikLog.debugLog("GoogleMap", point.latitude + " " + point.longitude);
                                    googleMapHelper.setCarMarker(point);

                                    mCarGooglePoints.clear();
                                    for (int i = 0; i <= playedTime; i++) {
                                        if (mGooglePoints.get(i).latitude != 0 || mGooglePoints.get(i).longitude != 0) {
                                            mCarGooglePoints.add(mGooglePoints.get(i));
                                        }
                                    }

                                    if (mCarGooglePoints.size() > 1) {
                                        googleMapHelper.showPassRoute(mCarGooglePoints);
                                    }

                                    // Location
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The address lookup runs on a new thread and reports
                                            // back through onGetGoogleReverseGeoCodeResult.
                                            GoogleMapHelper.getGoogleAddress(TimeAxisPlaybackActivity.this, point.latitude, point.longitude);
                                        }
                                    }).start();
                                }
                            }
                        }
                    }
                        }
                    });
                }
            };
            // The task is scheduled on the Timer's own thread, first immediately and then every
            // 1000 ms, and does its work on the UI thread.
            // It stops itself once the player is gone, because playedTime then stays -1.
            mBaiduMapTimer.schedule(mBaiduMapTimerTask, 0, 1 * 1000);
        }
    }

    /**
     * Both are cancelled and nulled because a cancelled Timer cannot schedule again; startTimer
     * then creates a new pair.
     */
    public void stopTimer() {
        if (mBaiduMapTimer != null) {
            mBaiduMapTimer.cancel();
            mBaiduMapTimer = null;
        }
        if (mBaiduMapTimerTask != null) {
            mBaiduMapTimerTask.cancel();
            mBaiduMapTimerTask = null;
        }
    }

    private void targetMyPoint() {
        // Only the Baidu path sets mPoint, through setMapArea, so with the Google map this does
        // nothing.
        if (mPoint != null) {
            MapStatusUpdate status = MapStatusUpdateFactory.newLatLng(mPoint);
            // Animate to the center of the map
            mBaiduMap.animateMapStatus(status);
        }
    }

    /**
     * Used when returning to portrait: shows either the drawn map or the empty view according to
     * isMapAvailable; the loading view is left as it is.
     */
    private void showCurrentMapView() {
        if (isMapAvailable) {
            rlMapEmpty.setVisibility(View.GONE);
            if (GlobalConfiguration.sIsCN) {
                rlMapView.setVisibility(View.VISIBLE);
            } else {
                rlGoogleMap.setVisibility(View.VISIBLE);
            }
        } else {
            rlMapEmpty.setVisibility(View.VISIBLE);
            rlMapView.setVisibility(View.GONE);
            rlGoogleMap.setVisibility(View.GONE);
        }
    }

    /**
     * Used when going to landscape; hides every map panel without changing any map flag, so
     * showCurrentMapView can restore them.
     */
    private void hideCurrentMapView() {
        rlMapEmpty.setVisibility(View.GONE);
        rlMapLoading.setVisibility(View.GONE);
        rlGoogleMap.setVisibility(View.GONE);
        rlMapView.setVisibility(View.GONE);
    }

    // draw map
    private void drawMapView(byte[] gpsInfo) {
        // Parses the GPS bytes into points and draws route, start, end and car markers on the
        // active map. When the first two bytes print as hex 5678 the data is read as 48-byte
        // binary records, otherwise as text records separated by },{. Any exception while parsing,
        // such as a short trailing record or a number that does not parse, shows no map and draws
        // nothing.
        clearMapPoints();

        byte[] head = new byte[2];
        byte[] lng1Bs;
        byte[] lat1Bs;
        byte[] lngEWBs;
        byte[] latNSBs;
        byte[] isEffBs;
        // Fewer than two bytes cannot even hold the head, so the empty map is shown.
        if (gpsInfo == null || gpsInfo.length < 2) {
            showNoMap();
        } else {
            System.arraycopy(gpsInfo, 0, head, 0, 2);
            String headStr = ParseUtil.bytesToHexString(head);
            HikLog.infoLog("BaiduMap", "drawMapView " + headStr);
            try {
                if ("5678".equalsIgnoreCase(headStr)) {
                    // Binary records of 48 bytes each
                    for (int i = 0; i * 48 < gpsInfo.length; i++) {
                        // Each record gives longitude at offset 16 and latitude at offset 20 as
                        // ints for VehInfoUtil.getRealPosition, the valid flag at 36, and
                        // direction letters at 37 and 38.
                        lng1Bs = new byte[4];
                        System.arraycopy(gpsInfo, i * 48 + 16, lng1Bs, 0, 4);
                        double lng1 = VehInfoUtil.getRealPosition(ParseUtil.byteArrayToInt(lng1Bs, 0));
                        lat1Bs = new byte[4];
                        System.arraycopy(gpsInfo, i * 48 + 20, lat1Bs, 0, 4);
                        double lat1 = VehInfoUtil.getRealPosition(ParseUtil.byteArrayToInt(lat1Bs, 0));
                        // Valid flag: 1 means valid
                        isEffBs = new byte[1];
                        System.arraycopy(gpsInfo, i * 48 + 36, isEffBs, 0, 1);
                        // Arrays.toString of one byte gives text like [1]; stripping the brackets
                        // leaves the decimal value, which is compared with 1.
                        String isEffStr = Arrays.toString(isEffBs).replaceAll("\\[", "")
                                .replaceAll("\\]", "");
                        if (!"1".equalsIgnoreCase(isEffStr)) {
                            // ignore data
                            lat1 = 0;
                            lng1 = 0;
                        }
                        // Lng direction
                        lngEWBs = new byte[1];
                        System.arraycopy(gpsInfo, i * 48 + 37, lngEWBs, 0, 1);
                        String lngEW = Arrays.toString(lngEWBs).replaceAll("\\[", "")
                                .replaceAll("\\]", "");
                        // The byte's decimal value is turned back into a character, so 87 becomes
                        // W and negates the longitude; below, 83, which is S, negates the
                        // latitude.
                        lngEW = String.valueOf((char) Integer.parseInt(lngEW));
                        if ("W".equalsIgnoreCase(lngEW)) {
                            lng1 = -lng1;
                        }
                        // Lat direction
                        latNSBs = new byte[1];
                        System.arraycopy(gpsInfo, i * 48 + 38, latNSBs, 0, 1);
                        String latNS = Arrays.toString(latNSBs).replaceAll("\\[", "")
                                .replaceAll("\\]", "");
                        latNS = String.valueOf((char) Integer.parseInt(latNS));
                        if ("S".equalsIgnoreCase(latNS)) {
                            lat1 = -lat1;
                        }

                        HikLog.infoLog("BaiduMap", i + " " + isEffStr + " "
                                + lat1 + " " + latNS + " " + lng1 + " "
                                + lngEW);

                        // Add points
                        if (GlobalConfiguration.sIsCN) {
                            LatLng point = new LatLng(lat1, lng1);
                            // Invalid (0,0) points are kept unconverted so every index still lines
                            // up with played time in the timer; other points are converted from
                            // GPS coordinates into the Baidu map's system.
                            if (point.latitude == 0 && point.longitude == 0) {
                                HikLog.errorLog("BaiduMap", "point == 0");
                                mBaiduPoints.add(point);
                            } else {
                                // transform
                                CoordinateConverter converter = new CoordinateConverter();
                                converter.from(CoordinateConverter.CoordType.GPS);
                                converter.coord(point);
                                LatLng desLatLng = converter.convert();
                                mBaiduPoints.add(desLatLng);
                            }

                        } else {
                            com.google.android.gms.maps.model.LatLng point = new com.google.android.gms.maps.model.LatLng(lat1, lng1);
                            mGooglePoints.add(point);
                        }
                    }
                } else {
                    String str = new String(gpsInfo, Charset.forName("UTF-8")).trim();
                    HikLog.debugLog("BaiduMap", str);

                    // In the text form each piece between },{ is split on commas; the first field
                    // is latitude and the second longitude, and the digits after the first colon
                    // in each are parsed as an int, so fields x:123 and y:456 give 123 and 456
                    // before getRealPosition.
                    String[] strings = str.split("\\},\\{");
                    for (int i = 0; i < strings.length; i++) {
                        String point = strings[i];
                        String[] points = point.split(",");

                        String lat = points[0];
                        String lng = points[1];
                        HikLog.debugLog("BaiduMap", lat + " " + lng);

                        int lat1 = Integer.parseInt(lat.substring(lat.indexOf(":") + 1, lat.length()));
                        int lng1 = Integer.parseInt(lng.substring(lng.indexOf(":") + 1, lng.length()));
                        HikLog.debugLog("BaiduMap", lat1 + " " + lng1);

                        double latD = VehInfoUtil.getRealPosition(lat1);
                        double lngD = VehInfoUtil.getRealPosition(lng1);
                        HikLog.debugLog("BaiduMap", latD + " " + lngD);

                        if (GlobalConfiguration.sIsCN) {
                            LatLng desPoint = new LatLng(latD, lngD);
                            if (desPoint.latitude == 0 && desPoint.longitude == 0) {
                                HikLog.debugLog("BaiduMap", "point == 0");
                                mBaiduPoints.add(desPoint);
                            } else {
                                // transform
                                CoordinateConverter converter = new CoordinateConverter();
                                converter.from(CoordinateConverter.CoordType.GPS);
                                converter.coord(desPoint);
                                LatLng desLatLng = converter.convert();
                                mBaiduPoints.add(desLatLng);
                            }
                        } else {
                            com.google.android.gms.maps.model.LatLng desPoint = new com.google.android.gms.maps.model.LatLng(latD, lngD);
                            mGooglePoints.add(desPoint);
                        }
                    }
                }
            } catch (Exception e) {
                HikLog.errorLog("BaiduMap", e.getMessage());
                showNoMap();
                return;
            }

            if (GlobalConfiguration.sIsCN) {
                // Only non-zero points form the drawn route; with no valid point the empty map is
                // shown.
                if (mBaiduPoints.size() <= 0) {
                    showNoMap();
                } else {
                    for (LatLng latLng : mBaiduPoints) {
                        if (latLng.latitude != 0 || latLng.longitude != 0) {
                            mValidBaiduPoints.add(latLng);
                        }
                    }
                    if (mValidBaiduPoints.size() <= 0) {
                        showNoMap();

                    } else {
                        // Clear map
                        showBaiduMap();
                        // Draw route
                        if (mValidBaiduPoints.size() > 1) {
                            //设置折线的属性
                            OverlayOptions ooPolyline = new PolylineOptions()
                                    .width(10).dottedLine(false)
                                    .color(0xFF583129).points(mValidBaiduPoints);
                            // Draw the whole route on the map
                            mBaiduMap.addOverlay(ooPolyline);
                        }

                        // The bounds are fitted now and again once the map reports it has loaded.
                        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
                            @Override
                            public void onMapLoaded() {
                                setMapArea();
                            }
                        });
                        setMapArea();

                        // Begin Point
                        final LatLng startPoint = mValidBaiduPoints.get(0);
                        // The first and last valid points get start and end markers, the car
                        // starts on the first, and the address shown is for that first point.
                        BitmapDescriptor startBitmap = BitmapDescriptorFactory
                                .fromResource(R.drawable.video_icon_start);
                        OverlayOptions startOption = new MarkerOptions().position(startPoint).icon(startBitmap);
                        mBaiduMap.addOverlay(startOption);

                        // End Point
                        final LatLng endPoint = mValidBaiduPoints.get(mValidBaiduPoints.size() - 1);
                        BitmapDescriptor endBitmap = BitmapDescriptorFactory
                                .fromResource(R.drawable.video_icon_end);
                        OverlayOptions endOption = new MarkerOptions().position(endPoint).icon(endBitmap);
                        mBaiduMap.addOverlay(endOption);

                        // Add car overlay
                        BitmapDescriptor bitmap = BitmapDescriptorFactory
                                .fromResource(R.drawable.video_icon_car);
                        OverlayOptions option = new MarkerOptions()
                                .position(startPoint).icon(bitmap).anchor
                                        (0.5f, 0.5f);
                        mCarMarker = (Marker) (mBaiduMap.addOverlay(option));

                        // Live address
                        mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                                .location(mValidBaiduPoints.get(0)));
                    }
                }

            } else {
                if (mGooglePoints.size() <= 0) {
                    showNoMap();
                } else {
                    for (com.google.android.gms.maps.model.LatLng latLng : mGooglePoints) {
                        if (latLng.latitude != 0 || latLng.longitude != 0) {
                            mValidGooglePoints.add(latLng);
                        }
                    }
                    if (mValidGooglePoints.size() <= 0) {
                        showNoMap();

                    } else {
                        // Clear map
                        showGoogleMap();
                        // Draw route
                        if (googleMapHelper != null) {
                            if (mValidGooglePoints.size() > 1) {
                                googleMapHelper.showRoute(mValidGooglePoints);
                            }

                            // Start point
                            googleMapHelper.setStartMarker(mValidGooglePoints.get(0));

                            // End point
                            googleMapHelper.setEndMarker(mValidGooglePoints.get(mValidGooglePoints.size() - 1));

                            // Car
                            googleMapHelper.setCarMarker(mValidGooglePoints.get(0));
                            final com.google.android.gms.maps.model.LatLng firstPoint = mValidGooglePoints.get(0);

                            // Location
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    GoogleMapHelper.getGoogleAddress(TimeAxisPlaybackActivity.this, firstPoint.latitude, firstPoint.longitude);
                                }
                            }).start();
                        }
                    }
                }
            }

            // When already playing, the timer starts here so the car follows playback from the
            // first drawn map.
            if (isPlaying) {
                startTimer();
            }

        }


    }

    /**
     * The empty view appears only while the map area is shown in portrait; in landscape every map
     * panel stays hidden.
     */
    private void showNoMap() {
        isMapAvailable = false;
        rlMapLoading.setVisibility(View.GONE);
        rlMapView.setVisibility(View.GONE);
        rlGoogleMap.setVisibility(View.GONE);
        if (isMapShown && ScreenUtil.isPortrait(this)) {
            rlMapEmpty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears earlier overlays before a new route is drawn; the map view itself appears only while
     * shown in portrait.
     */
    private void showBaiduMap() {
        isMapAvailable = true;
        mBaiduMap.clear();
        rlMapLoading.setVisibility(View.GONE);
        rlMapEmpty.setVisibility(View.GONE);
        if (isMapShown && ScreenUtil.isPortrait(this)) {
            rlMapView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the earlier route and markers through the helper before a new route is drawn; the map
     * panel appears only while shown in portrait.
     */
    private void showGoogleMap() {
        isMapAvailable = true;
        googleMapHelper.clearMap();
        rlMapLoading.setVisibility(View.GONE);
        rlMapEmpty.setVisibility(View.GONE);
        if (isMapShown && ScreenUtil.isPortrait(this)) {
            rlGoogleMap.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fits every valid point into the map view's current size and saves the resulting center in
     * mPoint for the locate button.
     */
    private void setMapArea() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng p : mValidBaiduPoints) {
            builder = builder.include(p);
        }
        LatLngBounds latlngBounds = builder.build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
                .newLatLngBounds(latlngBounds, mMapView.getWidth(), mMapView.getHeight());
        mBaiduMap.animateMapStatus(mMapStatusUpdate);
        mBaiduMap.setMapStatus(mMapStatusUpdate);
        mPoint = mBaiduMap.getMapStatus().target;
    }

    // Zoom out
    private void zoomOut() {
        // Goes to full-screen landscape: hides the title and date rows, lays the 50 dp axis along
        // the bottom of the player, swaps to the landscape controls and larger radio text, and
        // hides the map panels.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        rlTitleBar.setVisibility(View.GONE);
        rlDateTime.setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                TranslateUtil.dip2px(this, 50));
        params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.rl_player_view);
        mTimeAxisView.setLayoutParams(params);
        rlControllerBar.setVisibility(View.GONE);
        rlControllerLandscape.setVisibility(View.VISIBLE);
        ibPlayBack.setVisibility(View.VISIBLE);
        ibZoom.setImageResource(R.drawable.public_btn_fullscreen_2);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        llZoomTime.setLayoutParams(params1);
        ibZoomTime.setImageResource(R.drawable.selector_public_icon_zoom_big);
        rbHd.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        rbSd.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        rbChannel1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        rbChannel2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);

        hideCurrentMapView();
    }

    // Zoom in
    public void zoomIn() {
        // Returns to portrait and restores the title, date row, axis below the date row, portrait
        // controls and smaller text. The axis is made visible again because a tap on the video in
        // landscape may have hidden it, and the map panel that fits isMapAvailable is shown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        rlTitleBar.setVisibility(View.VISIBLE);
        rlDateTime.setVisibility(View.VISIBLE);
        mTimeAxisView.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                TranslateUtil.dip2px(this, 50));
        params.addRule(RelativeLayout.BELOW, R.id.rl_date_time);
        mTimeAxisView.setLayoutParams(params);
        rlControllerBar.setVisibility(View.VISIBLE);
        rlControllerLandscape.setVisibility(View.GONE);
        ibPlayBack.setVisibility(View.GONE);
        ibZoom.setImageResource(R.drawable.public_btn_fullscreen_1);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params1.addRule(RelativeLayout.ABOVE, R.id.time_axis_view);
        params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        llZoomTime.setLayoutParams(params1);
        ibZoomTime.setImageResource(R.drawable.selector_public_icon_zoom);
        rbHd.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        rbSd.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        rbChannel1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        rbChannel2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);

        showCurrentMapView();
    }

    /**
     * Listens for the four download result actions; the flag lets onPause unregister only after
     * this has run.
     */
    private void registerDownloadBroadcastReceiver() {
        isReceiverRegistered = true;

        IntentFilter filter = new IntentFilter();
        filter.addAction("multi_download_finished");
        filter.addAction("multi_download_failed");
        filter.addAction("multi_download_canceled");
        filter.addAction("multi_download_no_space");
        registerReceiver(mReceiver, filter);
    }

}
