/*
 * Plays one day of a remote device's recordings along a scrollable time axis, with a GPS trail
 * drawn on a Baidu map when GlobalConfiguration.sIsCN is set and on a Google map otherwise, plus a
 * mode that cuts a time window out of the day and downloads it. Loading starts in onCreate: the
 * day's file list is fetched, clipped to the day and handed to mTimeAxisView, whose callbacks keep
 * mCurrentTime current and fetch thumbnails. Playing runs startPlay, then an optional GPS request,
 * then a URL request, then startPlayback, one part of at most 300 seconds at a time. The player's
 * callbacks drive the axis, the download seek bar and a one-second map timer. All three stop
 * methods pass through stopPlayCommon, and the step each one stores in mActionAfterStop runs only
 * when the player reports message 226.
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
import android.view.ViewGroup;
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
import com.hikvision.at.idea.Url;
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
import com.hikvision.automobile.fragment.FileDownloadingRemoteTimeAxisDialogFragment;
import com.hikvision.automobile.listener.AutoLoginListener;
import com.hikvision.automobile.model.httpbo.GetVideoByTimeBO;
import com.hikvision.automobile.model.httpbo.GetVideoByTimeListBO;
import com.hikvision.automobile.model.httpbo.GetVideoDateBO;
import com.hikvision.automobile.model.httpbo.GetVideoDateListBO;
import com.hikvision.automobile.model.httpbo.GetVideoGPSByTimeBO;
import com.hikvision.automobile.model.httpbo.GetVideoGPSByTimeListBO;
import com.hikvision.automobile.model.httpbo.GetVideoThmByTimeBO;
import com.hikvision.automobile.model.httpbo.GetVideoUrlByTimeBO;
import com.hikvision.automobile.model.httpdto.GetVideoDateDTO;
import com.hikvision.automobile.model.httpdto.GetVideoGPSByTimeDTO;
import com.hikvision.automobile.model.httpdto.GetVideoListByTimeDTO;
import com.hikvision.automobile.model.httpdto.GetVideoThmByTimeDTO;
import com.hikvision.automobile.model.httpdto.GetVideoUrlByTimeDTO;
import com.hikvision.automobile.utils.DateTimeUtil;
import com.hikvision.automobile.utils.ErrorCodesUtil;
import com.hikvision.automobile.utils.FileUtil;
import com.hikvision.automobile.utils.GoogleMapHelper;
import com.hikvision.automobile.utils.HikLog;
import com.hikvision.automobile.utils.NetworkUtil;
import com.hikvision.automobile.utils.PreferencesUtils;
import com.hikvision.automobile.utils.ScreenUtil;
import com.hikvision.automobile.utils.StringUtil;
import com.hikvision.automobile.utils.TranslateUtil;
import com.hikvision.playerlibrary.HikRecordPlayer;
import com.hikvision.playerlibrary.HikVideoCallBack;
import com.hikvision.playerlibrary.HikVideoModel;
import com.hikvision.playerlibrary.PlaybackProtocol;
import com.hikvision.playerlibrary.PlaybackResolution;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import uk.co.senab.photoview.utils.MyToast.MyToast;
import uk.co.senab.photoview.utils.MyToast.SnackbarToast;

/**
 * 远程时间轴回放
 */
public class TimeAxisPlaybackRemoteActivity extends BaseActivity implements View.OnClickListener,
        HikVideoCallBack, SnackbarToast.IOnToastClickListener, OnGetGeoCoderResultListener,
        GoogleMapHelper.OnGetGoogleGeoCoderResultListener {

    public static final String TAG = TimeAxisPlaybackRemoteActivity.class.getSimpleName();

    private static final int LOAD_GPS_INTERVAL_MILLS = 5 * 60 * 1000; // 5 min

    /**
     * Values for mStoragePermission. They tell checkStoragePermissionAfter whether a granted
     * permission continues into the file list load (NORMAL) or into the foreground download
     * (DOWNLOAD). Only NORMAL falls back to the empty axis when the permission is denied.
     */
    private static final int CHECK_STORAGE_PERMISSION_NORMAL = 1;
    private static final int CHECK_STORAGE_PERMISSION_DOWNLOAD = 2;
    private int mStoragePermission;

    /**
     * Follow-up steps stored in mActionAfterStop by stopPlay, stopPlayAndContinue and
     * stopPlayAndDownloadThumbnail. The 226 branch of onVideoSuccess runs the stored step: it
     * re-enables play, starts the next part, or reloads the thumbnail. The next step therefore
     * waits for the player's report instead of running straight after stopPlayCommon.
     */
    private static final int NOTHING_AFTER_STOP = 0;
    private static final int CONTINUE_AFTER_STOP = 1;
    private static final int DOWNLOAD_THUMBNAIL_AFTER_STOP = 2;

    private int mActionAfterStop;

    /**
     * Created in startPlayback and stopped, released and nulled in stopPlayCommon. preparePlay
     * reads null here as "nothing is playing", so while a player exists the centre play button
     * cannot start a second one.
     */
    private HikRecordPlayer mRecordPlayer;

    private RelativeLayout rlTitleBar;

    private RelativeLayout rlPlayer;
    private ImageView ivCover;
    private TextureView tvPlayer;
    private RelativeLayout rlResolution;
    private RelativeLayout rlChannel;
    private ProgressBar pbBuffering;
    private ImageButton ibCenterPlay;

    private RelativeLayout rlControllerBar;
    private TextView tvResolution;
    private TextView tvChannel;
    private ImageButton ibZoom;
    private RelativeLayout rlControllerLandscape;
    private TextView tvResolutionLandscape;
    private TextView tvChannelLandscape;
    private ImageButton ibPlayBack;
    private ImageButton ibPlayLandscape;
    private RadioButton rbHd, rbSd;
    private RadioButton rbChannel1, rbChannel2;

    private RelativeLayout rlDateTime;
    private TextView tvDate;
    private TextView tvTime;
    private ImageButton ibPlay;
    private LinearLayout llZoomTime;
    private ImageButton ibZoomTime;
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
    private VerticalSeekBar sbZoomTime;

    private RelativeLayout rlMapLoading;
    private RelativeLayout rlMapEmpty;
    private RelativeLayout rlMapView;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private LatLng mPoint;

    private CalendarFragment mCalendarFragment;

    private Fragment mFragment;

    private FileDownloadingRemoteTimeAxisDialogFragment mFileDownloadingDialogFragment;

    private Marker mCarMarker = null;
    private Overlay mCarOverlay = null;

    /**
     * Points for the current part in Baidu coordinates, one per GPS sample. An invalid sample is
     * kept as (0,0) so that index n still matches the n-th second, or frame, played.
     * mValidBaiduPoints drops those zeros to draw the full route, and mCarPoints holds the
     * travelled prefix, rebuilt on every timer tick.
     */
    private List<LatLng> mBaiduPoints = new ArrayList<>();
    private List<LatLng> mValidBaiduPoints = new ArrayList<>();
    private List<LatLng> mCarPoints = new ArrayList<>();

    private GeoCoder mSearch = null;
    private TextView tvLocation;

    private RelativeLayout rlGoogleMap = null;
    private TextView tvGoogleLocation = null;

    private GoogleMapHelper googleMapHelper = null;

    /**
     * Google map versions of the three Baidu lists. They are filled only when
     * GlobalConfiguration.sIsCN is false and keep the raw GPS coordinates without any conversion.
     */
    private List<com.google.android.gms.maps.model.LatLng> mGooglePoints = new ArrayList<>();
    private List<com.google.android.gms.maps.model.LatLng> mValidGooglePoints = new ArrayList<>();
    private List<com.google.android.gms.maps.model.LatLng> mCarGooglePoints = new ArrayList<>();

    /**
     * Map state shared by the play, GPS and map paths. isMapPrepared: mGPSList holds samples for
     * the current part. isMapPreparing: blocks a second GPS request while one is pending.
     * isMapDrawn: the point lists were built from those samples. isMapShown: follows the
     * trajectory toggle. isMapChanged: asks the 216 callback to draw fresh samples. isNoneVideo:
     * the axis rests on a gap while the map was hidden.
     */
    private boolean isMapAvailable = false;
    private boolean isMapPrepared = false;
    private boolean isMapPreparing = false;
    private boolean isMapDrawn = false;
    private boolean isMapShown = false;
    private boolean isMapChanged = false;
    private boolean isNoneVideo = false;
    /**
     * Set by prepareGPSData. True when the GPS request is one step of starting playback and must
     * be followed by the URL request; false when the samples only serve to draw the map.
     */
    private boolean isToPlay;

    /**
     * Owned by startTimer and stopTimer. Both fields are nulled on stop because a cancelled
     * java.util.Timer cannot schedule again, so the next start needs fresh objects.
     */
    private Timer mBaiduMapTimer;
    private TimerTask mBaiduMapTimerTask;

    /**
     * State of the vertical zoom bar. isToZoom is false right after the bar opens, so the first
     * progress change is only absorbed. mZoomProgress keeps the last progress, so each later
     * change zooms the axis by the difference.
     */
    private boolean isToZoom;
    private int mZoomProgress;

    /**
     * isPlaying is true from startPlay until stopPlayCommon. isPause follows pause and resume.
     * isSeeking tells getPartEndAndStartTime not to reset mCurrentTime after a seek.
     * isInTimeLapse, set for each part, makes played frames instead of played seconds the position
     * counter.
     */
    private boolean isPlaying;
    private boolean isPause;
    private boolean isSeeking;
    private boolean isInTimeLapse;

    /**
     * True between enterDownloadMode and exitDownloadMode. While it is set, the URL, thumbnail and
     * GPS requests use mDownloadStartTime and mDownloadEndTime instead of the current part. The
     * seek bar replaces the axis as the progress display, and the map panel is kept hidden.
     */
    private boolean isDownloadMode;

    /**
     * Date of the loaded file list, with a 1-based month. getVideoFileListByTime parses it from
     * tvDate and uses it to clip files to that day.
     */
    private int mYear;
    private int mMonth;
    private int mDay;

    /**
     * mCurrentTime is the axis or playback position as a "date time" string, which setDateTime
     * splits on one space. mCurrentPartEndTime ends the part now requested, and mNextPartStartTime
     * is where playback continues after it; an empty string means stop.
     */
    private String mCurrentTime;
    private String mCurrentPartEndTime;
    private String mNextPartStartTime;
    /**
     * End of the last normal file of the day, or of the last file when none is normal. The axis
     * opens there, and nothing can be played from exactly that time.
     */
    private String mLastEndTime;
    /**
     * Download window taken from the axis sliders. getDownloadParts splits it into the three
     * parallel lists below, one entry per piece; mDurationList holds each piece's length in whole
     * seconds.
     */
    private String mDownloadStartTime;
    private String mDownloadEndTime;
    private ArrayList<String> mDownloadStartTimeList;
    private ArrayList<String> mDownloadEndTimeList;
    private ArrayList<Integer> mDurationList;
    /**
     * Seconds of the download window already played, counted across pieces. It is the seek bar's
     * progress and rises by one each time the player's counter changes.
     */
    private int mDownloadProgress;

    /**
     * mFileList is the day's list as returned, with times clipped to the day. mNormalList and
     * mTimeLapseList keep the files mapped to axis types 0 and 7. mNormalAndTimeLapseList is the
     * normal files cut around the time-lapse ones and is the source of download pieces. mGPSList
     * holds the samples for the current part.
     */
    private List<GetVideoByTimeBO> mFileList;
    private List<GetVideoByTimeBO> mNormalList;
    private List<GetVideoByTimeBO> mTimeLapseList;
    private List<GetVideoByTimeBO> mNormalAndTimeLapseList;
    private List<GetVideoGPSByTimeBO> mGPSList;

    /**
     * Results of the last thumbnail and URL requests. mFileUrl is the address startPlayback hands
     * to the player.
     */
    private String mThumbUrl;
    private String mFileUrl;
    private int mFileSize;

    private float y1 = 0f;
    private float y2 = 0f;

    /**
     * Stream type sent with every request: 1 when the SD button is checked and 0 when the HD
     * button is checked, as set by the resolution radio group. mChanNo is 1 or 2, set by the
     * channel radio group.
     */
    private int mResolution = 1;
    private int mChanNo = 1;

    /**
     * Lets onPause unregister mReceiver only after onResume has registered it; unregistering a
     * receiver that is not registered throws.
     */
    private boolean isReceiverRegistered = false;

    /**
     * Last player counter seen in download mode. The 217 branch adds a second of progress only
     * when the counter differs from this value, and the 216 branch resets it to 0 for each new
     * part.
     */
    private int mPlayedTime = 0;

    /**
     * After the base class handles the lost connection, any open download dialog is dismissed
     * before the activity finishes, so no dialog is left attached to a finishing activity.
     */
    @Override
    public void disconnectShutdown() {
        super.disconnectShutdown();
        if (mFileDownloadingDialogFragment != null && mFileDownloadingDialogFragment.isAdded()) {
            mFileDownloadingDialogFragment.dismiss();
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // In landscape, back returns to portrait through zoomIn instead of leaving the screen.
        if (ScreenUtil.isLandscape(this)) {
            zoomIn();
        } else {
            finish();
        }
    }

    /**
     * One dispatcher for every view registered with setOnClickListener(this); the branch is chosen
     * by view id.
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
            // The trajectory button toggles the map area under the player. showMapView decides
            // whether that area shows a loading view, an empty view or a drawn route.
            if (isMapShown) {
                hideMapView();
            } else {
                showMapView();
            }

        } else if (viewId == R.id.ib_center_play) {
            preparePlay();

        } else if (viewId == R.id.ib_play || viewId == R.id.ib_play_landscape) {
            pauseOrResume();

        } else if (viewId == R.id.ib_zoom_time) {
            // Opening the zoom bar syncs it to the axis's current zoom and clears isToZoom. The
            // progress change caused by setProgress is then absorbed instead of zooming the axis a
            // second time.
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
            // Tapping the video toggles the overlay controls. In landscape this covers the axis
            // (made INVISIBLE, so it keeps its layout space) and the landscape buttons; in
            // portrait only the controller bar.
            if (ScreenUtil.isLandscape(this)) {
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
            // The date button stays disabled until the calendar flow ends, and playback stops
            // before the recorded days are requested. The btn_sure and btn_cancel branches below
            // enable it again.
            tvDate.setEnabled(false);
            stopPlay();
            getRecordDays();

        } else if (viewId == R.id.btn_sure) {
            // Confirming a date writes it to tvDate as year-month-day, the form
            // getVideoFileListByTime parses, and reloads the day's list through the storage
            // permission check.
            tvDate.setEnabled(true);
            Date date = mCalendarFragment.getSelectedDate();
            tvDate.setText(DateTimeUtil.getYYYYMMDDByDate(date));
            prepareGetFileList();

        } else if (viewId == R.id.btn_cancel) {
            tvDate.setEnabled(true);

        } else if (viewId == R.id.rl_resolution) {
            // The resolution and channel overlays open from their labels, in either orientation,
            // and close again when their backgrounds are tapped.
            rlResolution.setVisibility(View.GONE);

        } else if (viewId == R.id.tv_resolution || viewId == R.id.tv_resolution_landscape) {
            rlResolution.setVisibility(View.VISIBLE);

        } else if (viewId == R.id.rl_channel) {
            rlChannel.setVisibility(View.GONE);

        } else if (viewId == R.id.tv_channel || viewId == R.id.tv_channel_landscape) {
            rlChannel.setVisibility(View.VISIBLE);

        } else if (viewId == R.id.ib_zoom) {
            // ib_zoom flips the orientation: from landscape it returns to portrait via zoomIn,
            // from portrait it goes full screen via zoomOut.
            if (ScreenUtil.isLandscape(this)) {
                zoomIn();
            } else {
                zoomOut();
            }

        } else if (viewId == R.id.ib_location) {
            targetMyPoint();

        }
    }

    @Override
    public void onVideoSuccess(int msgID, String msg) {
        HikLog.infoLog(TAG, "onVideoSuccess" + " " + msgID + " " + msg);
        // Each player message id selects one branch below; any other id is only logged.
        switch (msgID) {
            // On 216 the play buttons and seek bar are enabled, the cover and buffering views
            // hidden, and the download counter reset. When the map is visible and fresh samples
            // arrived for this part, the route is drawn first, and prepareDrawMapView starts the
            // timer itself while isPlaying holds. Otherwise the timer starts here.
            case 216:
                setPlayEnable(true);
                sbPlay.setEnabled(true);
                ivCover.setVisibility(View.GONE);
                pbBuffering.setVisibility(View.GONE);
                mPlayedTime = 0;
                if (isMapShown && isMapChanged) {
                    isMapChanged = false;
                    prepareDrawMapView();
                } else {
                    startTimer();
                }
                break;
            // On 217 the counter is played frames in a time-lapse part and played seconds
            // otherwise. In download mode each change of the counter moves mCurrentTime and the
            // progress on by one second, e.g. progress 12 becomes 13 and the label shows it as
            // minutes and seconds. Outside download mode the counter goes to
            // mTimeAxisView.moveByOneSecond.
            case 217:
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
                            mDownloadProgress += 1;
                            sbPlay.setProgress(mDownloadProgress);
                            tvCurrentTime.setText(StringUtil.formatSecondsToMinutesSeconds((long) mDownloadProgress));
                        }
                    } else {
                        mTimeAxisView.moveByOneSecond(time);
                    }
                }
                break;
            // On 218, outside download mode and with a following part known, the axis jumps to
            // mNextPartStartTime and the player stops with CONTINUE, so 226 starts that part. The
            // axis scale is microseconds, hence milliseconds times 1000. Otherwise playback stops
            // and the thumbnail is reloaded.
            case 218:
                setPlayEnable(false);
                if (!isDownloadMode && !TextUtils.isEmpty(mNextPartStartTime)) {
                    mTimeAxisView.setValue(new TimeAxisView.TimeAlgorithm(DateTimeUtil.getDateByYYYYMMDDHHMMSS(mNextPartStartTime).getTime() * 1000).getTimeInMicros());
                    stopPlayAndContinue();
                } else {
                    stopPlayAndDownloadThumbnail();
                }
                break;
            case 226:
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
            // 230 clears isPause and shows the pause icons. resumePlay leaves isPause alone, so
            // the resumed state is set only here.
            case 230:
                isPause = false;
                ibPlay.setImageResource(R.drawable.selector_public_btn_pause);
                ibPlayLandscape.setImageResource(R.drawable.selector_public_icon_pause_big);
                break;
        }
    }

    @Override
    public void onVideoFailure(int errorID, String errorInfo, int errorExtra) {
        HikLog.errorLog(TAG, "onVideoFailure" + " " + errorID + " " + errorInfo + " " + errorExtra);
        // Two failure ids each stop playback, re-enable play and show their own toast string; any
        // other id is only logged.
        switch (errorID) {
            case 308:
                stopPlay();
                setPlayEnable(true);
                showToastFailure(this, getString(R.string.download_failure_with_no_space));
                break;
            case 403:
                stopPlay();
                setPlayEnable(true);
                showToastFailure(this, getString(R.string.sd_video_override));
                break;
        }
    }

    /**
     * Resizes the video-sized views on rotation. Landscape gives them the full screen height;
     * portrait gives them a 16:9 box of the screen width, e.g. a width of 1080 px gives 1080 * 9 /
     * 16 = 607 px high after integer division.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (ScreenUtil.isLandscape(this)) {
            int screenHeight = ScreenUtil.getScreenHeight(this);
            ivCover.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight));
            tvPlayer.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight));
            rlResolution.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight));
            rlChannel.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight));
        } else {
            int screenWidth = ScreenUtil.getScreenWidth(this);
            ivCover.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenWidth * 9 / 16));
            tvPlayer.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenWidth * 9 / 16));
            rlResolution.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenWidth * 9 / 16));
            rlChannel.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenWidth * 9 / 16));
        }
    }

    /**
     * Views are bound before the list load starts, because the load's callbacks and the axis
     * listener write into them. The load itself begins with the storage permission check.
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

        prepareGetFileList();
    }

    /**
     * Registers the download result receiver each time the activity comes to the front. onPause
     * removes it, so results broadcast while the activity is paused are not received here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        registerDownloadBroadcastReceiver();
        //在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isReceiverRegistered) {
            isReceiverRegistered = false;
            unregisterReceiver(mReceiver);
        }
        //在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    /**
     * Stops the player and the map timer, then hands lifecycle end to the Baidu map view, the
     * geocoder and the Google map helper, whichever exist.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopPlay();
        stopTimer();

        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        if (mSearch != null) {
            mSearch.destroy();
        }
        if (googleMapHelper != null) {
            googleMapHelper.clearMap();
        }
    }

    /**
     * Continues whichever flow asked for the permission, as recorded in mStoragePermission: the
     * file list load or the foreground download.
     */
    @Override
    protected void checkStoragePermissionAfter() {
        super.checkStoragePermissionAfter();
        if (CHECK_STORAGE_PERMISSION_NORMAL == mStoragePermission) {
            getFileList();
        } else if (CHECK_STORAGE_PERMISSION_DOWNLOAD == mStoragePermission) {
            startForegroundDownload();
        }
    }

    /**
     * A permission denied during the list load leaves an empty axis; a download that is denied
     * simply goes no further.
     */
    @Override
    protected void checkStoragePermissionDenied() {
        super.checkStoragePermissionDenied();
        if (CHECK_STORAGE_PERMISSION_NORMAL == mStoragePermission) {
            showEmptyFragment();
        }
    }

    /**
     * Sets isPause and the play icons at once, then pauses the player if one exists. Calling it
     * again while paused does nothing, so the seek bar's touch can call it freely.
     */
    public void pausePlay() {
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
     * Asks the player to resume only while paused. The pause icons and the cleared isPause come
     * back later in the 230 branch of onVideoSuccess.
     */
    public void resumePlay() {
        if (isPause && mRecordPlayer != null) {
            mRecordPlayer.resumePlay();
        }
    }

    /**
     * Public entry that re-enables the date button once the date selection flow is over.
     */
    public void setDateEnabled() {
        tvDate.setEnabled(true);
    }

    /**
     * Moves the player to the top and shows the map area in the state that fits. At exactly
     * mLastEndTime or over a gap it shows no map. Without prepared samples it shows loading and
     * sends one GPS request. With samples but no drawing it draws. Otherwise it shows the drawn
     * map or the empty view. Ignored in download mode.
     */
    public void showMapView() {
        if (!isDownloadMode) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            rlPlayer.setLayoutParams(params);
            isMapShown = true;
            if (mCurrentTime.equalsIgnoreCase(mLastEndTime)) {
                showNoMap();
            } else if (isNoneVideo) {
                showNoMap();
            } else if (!isMapPrepared) {
                rlMapLoading.setVisibility(View.VISIBLE);
                // isMapPreparing keeps repeated toggles from firing a second GPS request while one
                // is pending. prepareGPSData(false) makes the reply draw the map instead of
                // starting playback.
                if (!isMapPreparing) {
                    isMapPreparing = true;
                    setPlayEnable(false);
                    prepareGPSData(false);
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
     * Opens the map area directly in its empty state without asking for GPS; exitDownloadMode uses
     * it to bring the map panel back.
     */
    public void showDefaultMapView() {
        if (!isDownloadMode) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            rlPlayer.setLayoutParams(params);
            isMapShown = true;
            showNoMap();
        }
    }

    /**
     * Centres the player vertically and hides all four map panels. Flags other than isMapShown are
     * kept, so showMapView can show an already drawn route again without a new request.
     */
    public void hideMapView() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        rlPlayer.setLayoutParams(params);
        isMapShown = false;
        rlMapEmpty.setVisibility(View.GONE);
        rlMapLoading.setVisibility(View.GONE);
        rlGoogleMap.setVisibility(View.GONE);
        rlMapView.setVisibility(View.GONE);
    }

    /**
     * Marks the map drawn even when there is nothing to draw, so showMapView will not try again
     * for this part. A null or empty sample list sets isMapAvailable false and shows the empty
     * panel.
     */
    public void prepareDrawMapView() {
        isMapDrawn = true;
        if (mGPSList == null || mGPSList.size() == 0) {
            isMapAvailable = false;
            rlMapLoading.setVisibility(View.GONE);
            rlMapView.setVisibility(View.GONE);
            rlGoogleMap.setVisibility(View.GONE);
            rlMapEmpty.setVisibility(View.VISIBLE);
        } else {
            drawMapView();
        }
    }

    /**
     * Moves the car marker once a second; the Timer posts each tick to the UI thread. The player's played
     * seconds, or frames in time lapse, are used directly as an index into the point list. Only
     * one task exists at a time; both fields are reset by stopTimer.
     */
    public void startTimer() {
        // An existing timer and task are reused, so calling this while the timer runs does not add
        // a second tick.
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
                    // playedTime stays -1 when no player exists, and the timer then stops itself
                    // from inside its own tick.
                    int playedTime = -1;
                    if (mRecordPlayer != null) {
                        if (isInTimeLapse) {
                            playedTime = mRecordPlayer.getPlayedFrames();
                        } else {
                            playedTime = mRecordPlayer.getPlayedTime();
                        }
                    }
                    if (-1 == playedTime) {
                        stopTimer();
                    } else {
                        if (GlobalConfiguration.sIsCN) {
                            // Indexes past the end of the list are skipped, e.g. at second 45 with
                            // only 40 points the car marker stays where it was.
                            if (playedTime < mBaiduPoints.size()) {
                                final LatLng point = mBaiduPoints.get(playedTime);
                                // A (0,0) placeholder leaves the last marker in place instead of
                                // moving the car to that point.
                                if (point.latitude == 0 && point.longitude == 0) {
                                    HikLog.errorLog("BaiduMap", playedTime + " " + "point == 0");
                                } else {
                                    // The old car marker and travelled line are removed before new
                                    // ones are added, so only one of each stays on the map.
                                    if (mCarMarker != null) {
                                        mCarMarker.remove();
                                    }
                                    if (mCarOverlay != null) {
                                        mCarOverlay.remove();
                                    }
                                    HikLog.infoLog("BaiduMap", playedTime + " " + point.latitude + " " + point.longitude);
                                    BitmapDescriptor bitmap = BitmapDescriptorFactory
                                            .fromResource(R.drawable.video_icon_car);
                                    OverlayOptions option = new MarkerOptions()
                                            .position(point)
                                            .icon(bitmap)
                                            .anchor(0.5f, 0.5f);
                                    mCarMarker = (Marker) mBaiduMap.addOverlay(option);

                                    // The travelled line is rebuilt from every nonzero point up to
                                    // the current index on each tick, e.g. at index 5 with a
                                    // placeholder at 2 it joins points 0, 1, 3, 4 and 5. A line is
                                    // drawn only from two points on.
                                    mCarPoints.clear();
                                    for (int i = 0; i <= playedTime; i++) {
                                        if (mBaiduPoints.get(i).latitude != 0 || mBaiduPoints.get(i).longitude != 0) {
                                            mCarPoints.add(mBaiduPoints.get(i));
                                        }
                                    }
                                    if (mCarPoints.size() > 1) {
                                        OverlayOptions ooPolyline = new PolylineOptions().width(10).dottedLine(false).color(-13992467).points(mCarPoints);
                                        mCarOverlay = mBaiduMap.addOverlay(ooPolyline);
                                    }

                                    // The address of the car's point is requested on every tick;
                                    // onGetReverseGeoCodeResult writes the answer into tvLocation.
                                    mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                                            .location(point));
                                }
                            }
                        } else {
                            // Same steps on the Google map through googleMapHelper. The address
                            // lookup starts on a new thread each tick and returns through
                            // onGetGoogleReverseGeoCodeResult.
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

                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            GoogleMapHelper.getGoogleAddress(TimeAxisPlaybackRemoteActivity.this, point.latitude, point.longitude);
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
            // The first tick runs at once and the following ones every 1000 ms.
            mBaiduMapTimer.schedule(mBaiduMapTimerTask, 0, 1000);
        }
    }

    /**
     * Cancels both the timer and its task and forgets them, so startTimer builds fresh ones. It
     * does nothing when neither exists and may be called from within a tick.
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

    @Override
    public void onToastClick(View v, MyToast toast) {
        // Tapping a download success toast stops playback and opens AlbumVideoLocalActivity.
        stopPlay();
        Intent intent = new Intent(this, AlbumVideoLocalActivity.class);
        startActivity(intent);
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        // Shows the Baidu address for the car's point, or the "unknown" string when the result is
        // null, has no address, or carries any error code.
        if (reverseGeoCodeResult == null
                || reverseGeoCodeResult.getAddress() == null
                || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            tvLocation.setText(getString(R.string.unknown));
        } else {
            tvLocation.setText(reverseGeoCodeResult.getAddress());
        }
    }

    @Override
    public void onGetGoogleReverseGeoCodeResult(final String address) {
        // Google address results are posted to the UI thread because the lookup runs on its own
        // thread. A null or empty address shows "unknown".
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
     * Returns to the portrait layout. It leaves full screen, shows the title and date rows, puts
     * the 50 dp axis under the date row and the zoom button above the axis, restores 11 sp radio
     * text, and shows the map panel that matches isMapAvailable.
     */
    public void zoomIn() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        rlTitleBar.setVisibility(View.VISIBLE);
        rlDateTime.setVisibility(View.VISIBLE);
        mTimeAxisView.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, TranslateUtil.dip2px(this, 50));
        layoutParams.addRule(RelativeLayout.BELOW, R.id.rl_date_time);
        mTimeAxisView.setLayoutParams(layoutParams);
        rlControllerBar.setVisibility(View.VISIBLE);
        rlControllerLandscape.setVisibility(View.GONE);
        ibPlayBack.setVisibility(View.GONE);
        ibZoom.setImageResource(R.drawable.public_btn_fullscreen_1);
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams1.addRule(RelativeLayout.ABOVE, R.id.time_axis_view);
        // -1 is the value of RelativeLayout.TRUE, used for rules that take no anchor view.
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        llZoomTime.setLayoutParams(layoutParams1);
        ibZoomTime.setImageResource(R.drawable.selector_public_icon_zoom);
        rbHd.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        rbSd.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        rbChannel1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        rbChannel2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        showCurrentMapView();
    }

    /**
     * Sets the title and sends clicks on the download and trajectory buttons to onClick.
     */
    private void initTitleView() {
        initTitleBar(getString(R.string.playback));
        rlTitleBar = (RelativeLayout) findViewById(R.id.rl_title_bar);
        findViewById(R.id.ib_download).setOnClickListener(this);
        findViewById(R.id.ib_trajectory).setOnClickListener(this);
    }

    /**
     * Binds the player area and sizes the cover, the video surface and both overlays to the same
     * 16:9 box from the screen width, matching the portrait branch of onConfigurationChanged.
     */
    private void initPlayerView() {
        rlPlayer = (RelativeLayout) findViewById(R.id.rl_player);
        ivCover = (ImageView) findViewById(R.id.iv_cover);
        tvPlayer = (TextureView) findViewById(R.id.tv_player);
        tvPlayer.setOnClickListener(this);
        rlResolution = (RelativeLayout) findViewById(R.id.rl_resolution);
        rlResolution.setOnClickListener(this);
        rlChannel = (RelativeLayout) findViewById(R.id.rl_channel);
        rlChannel.setOnClickListener(this);
        int screenWidth = ScreenUtil.getScreenWidth(this);

        ivCover.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenWidth * 9 / 16));
        tvPlayer.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenWidth * 9 / 16));
        rlResolution.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenWidth * 9 / 16));
        rlChannel.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenWidth * 9 / 16));

        ibCenterPlay = (ImageButton) findViewById(R.id.ib_center_play);
        ibCenterPlay.setOnClickListener(this);
        pbBuffering = (ProgressBar) findViewById(R.id.pb_buffering);
    }

    /**
     * Every visit starts at SD (mResolution 1) and channel 1, with matching labels and checked
     * buttons; the unchecked button is drawn at half alpha.
     */
    private void initPlayerControllerView() {
        mResolution = 1;
        mChanNo = 1;

        rlControllerBar = (RelativeLayout) findViewById(R.id.rl_controller_bar);
        ibZoom = (ImageButton) findViewById(R.id.ib_zoom);
        ibZoom.setOnClickListener(this);
        tvResolution = (TextView) findViewById(R.id.tv_resolution);
        tvResolution.setText(getString(R.string.video_sd));
        tvResolution.setOnClickListener(this);
        tvChannel = (TextView) findViewById(R.id.tv_channel);
        tvChannel.setText(getString(R.string.foresight));
        tvChannel.setOnClickListener(this);

        rlControllerLandscape = (RelativeLayout) findViewById(R.id.rl_controller_landscape);
        ibPlayBack = (ImageButton) findViewById(R.id.ib_play_back);
        ibPlayBack.setOnClickListener(this);
        ibPlayLandscape = (ImageButton) findViewById(R.id.ib_play_landscape);
        ibPlayLandscape.setOnClickListener(this);
        tvResolutionLandscape = (TextView) findViewById(R.id.tv_resolution_landscape);
        tvResolutionLandscape.setText(getString(R.string.video_sd));
        tvResolutionLandscape.setOnClickListener(this);
        tvChannelLandscape = (TextView) findViewById(R.id.tv_channel_landscape);
        tvChannelLandscape.setText(getString(R.string.foresight));
        tvChannelLandscape.setOnClickListener(this);

        RadioGroup rgResolution = (RadioGroup) findViewById(R.id.rg_resolution);
        rbSd = (RadioButton) findViewById(R.id.rb_sd);
        rbHd = (RadioButton) findViewById(R.id.rb_hd);
        rbSd.setChecked(true);
        rbSd.setAlpha(1f);
        rbHd.setAlpha(0.5f);
        // Changing resolution stops playback, updates both labels and the legend (shown only for
        // HD), and reloads the day's list, because the list request carries the stream type.
        rgResolution.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup rgResolution, int checkedId) {
                rlResolution.setVisibility(View.GONE);
                if (checkedId == R.id.rb_hd) {
                    stopPlay();
                    rbHd.setAlpha(1f);
                    rbSd.setAlpha(0.5f);
                    mResolution = 0;
                    tvResolution.setText(getString(R.string.video_hd));
                    tvResolutionLandscape.setText(getString(R.string.video_hd));
                    llLegend.setVisibility(View.VISIBLE);
                    getVideoFileListByTime();
                } else if (checkedId == R.id.rb_sd) {
                    stopPlay();
                    rbHd.setAlpha(0.5f);
                    rbSd.setAlpha(1f);
                    mResolution = 1;
                    tvResolution.setText(getString(R.string.video_sd));
                    tvResolutionLandscape.setText(getString(R.string.video_sd));
                    llLegend.setVisibility(View.INVISIBLE);
                    getVideoFileListByTime();
                }
            }
        });

        RadioGroup rgChannel = (RadioGroup) findViewById(R.id.rg_channel);
        rbChannel1 = (RadioButton) findViewById(R.id.rb_channel_1);
        rbChannel1.setText(getString(R.string.foresight));
        rbChannel2 = (RadioButton) findViewById(R.id.rb_channel_2);
        rbChannel2.setText(getString(R.string.backsight));
        rbChannel1.setChecked(true);
        rbChannel1.setAlpha(1f);
        rbChannel2.setAlpha(0.5f);
        // Changing channel follows the same steps with mChanNo 1 or 2, and reloads the list
        // because the request carries the channel.
        rgChannel.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup rgChannel, int checkedId) {
                rlChannel.setVisibility(View.GONE);
                if (checkedId == R.id.rb_channel_1) {
                    stopPlay();
                    rbChannel1.setAlpha(1f);
                    rbChannel2.setAlpha(0.5f);
                    mChanNo = 1;
                    tvChannel.setText(getString(R.string.foresight));
                    tvChannelLandscape.setText(getString(R.string.foresight));
                    getVideoFileListByTime();
                } else if (checkedId == R.id.rb_channel_2) {
                    stopPlay();
                    rbChannel1.setAlpha(0.5f);
                    rbChannel2.setAlpha(1f);
                    mChanNo = 2;
                    tvChannel.setText(getString(R.string.backsight));
                    tvChannelLandscape.setText(getString(R.string.backsight));
                    getVideoFileListByTime();
                }
            }
        });
    }

    /**
     * Binds the date and time row; the small play button stays hidden until startPlay shows it.
     */
    private void initDateTimeView() {
        rlDateTime = (RelativeLayout) findViewById(R.id.rl_date_time);
        tvDate = (TextView) findViewById(R.id.tv_date);
        tvDate.setOnClickListener(this);
        tvTime = (TextView) findViewById(R.id.tv_time);
        ibPlay = (ImageButton) findViewById(R.id.ib_play);
        ibPlay.setOnClickListener(this);
        ibPlay.setVisibility(View.GONE);
        llZoomTime = (LinearLayout) findViewById(R.id.ll_zoom_time);
        ibZoomTime = (ImageButton) findViewById(R.id.ib_zoom_time);
        ibZoomTime.setOnClickListener(this);
        llLegend = (LinearLayout) findViewById(R.id.ll_legend);
    }

    private void initDownloadView() {
        rlDownloadTime = (RelativeLayout) findViewById(R.id.rl_download_time);
        tvStartTime = (TextView) findViewById(R.id.tv_start_time);
        tvEndTime = (TextView) findViewById(R.id.tv_end_time);
        llDuration = (LinearLayout) findViewById(R.id.ll_duration);
        rgDuration = (RadioGroup) findViewById(R.id.rg_duration);
        // Picking a clip length stops playback and passes the length in seconds to the axis: 10,
        // 30, 60 or 180.
        rgDuration.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup rgDuration, int checkedId) {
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
        // The download seek bar maps seconds of the whole window onto its pieces. Touching pauses,
        // moving updates the label, and releasing seeks to the chosen second.
        sbPlay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    tvCurrentTime.setText(StringUtil.formatSecondsToMinutesSeconds((long) progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                pausePlay();
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // isSeeking keeps getPartEndAndStartTime from resetting mCurrentTime to the window
                // start when the CONTINUE step restarts play.
                isSeeking = true;
                mDownloadProgress = seekBar.getProgress();
                int total = 0;
                // Finds the piece that holds the chosen second. E.g. pieces of 20 and 30 s with
                // progress 35: total reaches 50 at piece 1, falls back to 20, so mCurrentTime
                // becomes piece 1's start plus 15 s. Progress exactly on a boundary, like 20,
                // lands at the end of piece 0.
                for (int i = 0; i < mDurationList.size(); i++) {
                    total += mDurationList.get(i);
                    if (total >= mDownloadProgress) {
                        total -= mDurationList.get(i);
                        mCurrentTime = DateTimeUtil.getYYYYMMDDHHMMSSByTime(DateTimeUtil.getTimeByYYYYMMDDHHMMSS(mDownloadStartTimeList.get(i)) + (mDownloadProgress - total) * 1000);
                        break;
                    }
                }
                stopPlayAndContinue();
            }
        });
        rlBottomBar = (RelativeLayout) findViewById(R.id.rl_bottom_bar);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
    }

    /**
     * Wires the axis callbacks that keep playback, thumbnails, map state and the download window
     * in step with the axis.
     */
    private void initTimeAxisView() {
        mTimeAxisView = (TimeAxisView) findViewById(R.id.time_axis_view);
        mTimeAxisView.setOnPlaybackViewListener(new TimeAxisView.PlaybackViewListener() {

            @Override
            public void onStartMoving() {
                // Starting to drag the axis stops playback and drops the prepared GPS samples,
                // which belong to the old position.
                setPlayEnable(false);
                isMapPrepared = false;
                stopPlay();
            }

            @Override
            public void onValueChanged(String timeInMillis, long timeInMicros) {
                HikLog.infoLog(TAG, "onValueChanged" + " " + timeInMillis);
                // Every axis move updates mCurrentTime and the labels. While idle it also closes
                // the zoom bar.
                setDateTime(timeInMillis);
                if (!isPlaying) {
                    if (sbZoomTime != null && sbZoomTime.getVisibility() == View.VISIBLE) {
                        sbZoomTime.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onVideoStart(String timeInMillis, long timeInMicros) {
                HikLog.infoLog(TAG, "onVideoStart" + " " + timeInMillis);
                // Landing on a recording clears isNoneVideo and allows play. When nothing is
                // playing, the thumbnail for that time is fetched.
                isNoneVideo = false;
                setDateTime(timeInMillis);
                setPlayEnable(true);
                if (!isPlaying) {
                    loadThumbnail();
                }
            }

            @Override
            public void onNoneVideo(String timeInMillis, long timeInMicros) {
                HikLog.infoLog(TAG, "onNoneVideo" + " " + timeInMillis);
                // Landing in a gap disables play. A visible map switches to empty at once; a
                // hidden one records the gap in isNoneVideo for showMapView.
                setPlayEnable(false);
                if (isMapShown) {
                    showNoMap();
                } else {
                    isNoneVideo = true;
                }
            }

            @Override
            public void onLeftSliderChanged(String timeInMillis) {
                // Only the time after the space is shown; a string without a space falls into the
                // catch and is shown whole. The left slider also moves mCurrentTime, so download
                // playback starts at the window start.
                try {
                    tvStartTime.setText(timeInMillis.split(" ")[1]);
                } catch (Exception e) {
                    tvStartTime.setText(timeInMillis);
                }
                mDownloadStartTime = timeInMillis;
                mCurrentTime = mDownloadStartTime;
            }

            @Override
            public void onRightSliderChanged(String timeInMillis) {
                try {
                    tvEndTime.setText(timeInMillis.split(" ")[1]);
                } catch (Exception e) {
                    tvEndTime.setText(timeInMillis);
                }
                mDownloadEndTime = timeInMillis;
            }

            @Override
            public void onLeftSliderStopped() {
                // In download mode loadThumbnail uses mDownloadStartTime, so the cover follows the
                // left slider.
                loadThumbnail();
            }

            @Override
            public void onRightSliderStopped() {
                // The right slider needs no new thumbnail; play is only re-enabled.
                setPlayEnable(true);
            }

            @Override
            public void onNoSliderStopped() {
                // The axis stopped without a slider; the thumbnail for the new position is
                // fetched.
                loadThumbnail();
            }
        });
        sbZoomTime = (VerticalSeekBar) findViewById(R.id.sb_zoom_time);
        sbZoomTime.setVisibility(View.GONE);
        sbZoomTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Changes zoom the axis by the difference from the last progress, e.g.
                // mZoomProgress 40 and progress 45 call zoom(5), and then 45 is kept.
                if (isToZoom) {
                    mTimeAxisView.zoom(progress - mZoomProgress);
                    mZoomProgress = progress;
                } else {
                    isToZoom = true;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Binds the shared map panels, creates only the map for the current region setting, and runs
     * showMapView once so the map area starts open.
     */
    private void initMapView() {
        rlMapLoading = ((RelativeLayout) findViewById(R.id.rl_map_loading));
        rlMapEmpty = (RelativeLayout) findViewById(R.id.rl_map_empty);
        rlMapView = (RelativeLayout) findViewById(R.id.rl_map_view);

        rlGoogleMap = (RelativeLayout) findViewById(R.id.rl_google_map);
        findViewById(R.id.ib_location).setOnClickListener(this);

        if (GlobalConfiguration.sIsCN) {
            initBaiduMap();
        } else {
            initGoogleMap();
        }
        showMapView();
    }

    /**
     * Binds the Baidu map and registers this activity for reverse geocode results from mSearch.
     */
    private void initBaiduMap() {
        tvLocation = (TextView) findViewById(R.id.tv_location);
        mMapView = (MapView) findViewById(R.id.map_view);
        mBaiduMap = mMapView.getMap();

        // 初始化搜索模块，注册事件监听
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
    }

    /**
     * Creates the Google map helper on the map with id R.id.map. The helper draws routes and
     * markers and receives this activity for address results.
     */
    private void initGoogleMap() {
        tvGoogleLocation = (TextView) findViewById(R.id.tv_google_location);
        googleMapHelper = new GoogleMapHelper();
        googleMapHelper.initMap(this, R.id.map);
    }

    /**
     * Used after any failed or empty load: hides the download button, disables play, clears the
     * axis and sets it to the current moment in microseconds (ms times 1000).
     */
    private void showEmptyFragment() {
        findViewById(R.id.ib_download).setVisibility(View.GONE);
        setPlayEnable(false);
        mTimeAxisView.setVideoList(null);
        mTimeAxisView.setValue(new TimeAxisView.TimeAlgorithm(new Date().getTime() * 1000).getTimeInMicros());
    }

    /**
     * 显示无卡页面
     */
    private void showNoCardFragment() {
        // Hides the file buttons and puts the no-card page into fl_container.
        // commitAllowingStateLoss lets the swap go through even after the activity's state was
        // saved.
        showFileViewVisible(false);
        mFragment = new AlbumNoCardFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("param_type", 2);
        mFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(
                R.id.fl_container, mFragment, mFragment.getClass().getSimpleName()).commitAllowingStateLoss();
    }

    /**
     * 显示卡异常页面
     */
    private void showErrorCardFragment() {
        // Same steps as showNoCardFragment, with the card error page.
        showFileViewVisible(false);
        mFragment = new AlbumErrorCardFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("param_type", 2);
        mFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(
                R.id.fl_container, mFragment, mFragment.getClass().getSimpleName()).commitAllowingStateLoss();
    }

    /**
     * 切换文件视图与fl_container的显示
     *
     * @param visible true显示文件视图并隐藏fl_container，false相反
     */
    private void showFileViewVisible(boolean visible) {
        findViewById(R.id.ib_download).setVisibility(visible ? View.VISIBLE : View.GONE);
        findViewById(R.id.ib_trajectory).setVisibility(visible ? View.VISIBLE : View.GONE);
        findViewById(R.id.fl_container).setVisibility(!visible ? View.VISIBLE : View.GONE);
    }

    private void setDateTime(String timeInMillis) {
        // mCurrentTime is set before splitting, so it stays current even when the text cannot be
        // split into a date and a time.
        mCurrentTime = timeInMillis;
        try {
            tvDate.setText(timeInMillis.split(" ")[0]);
            tvTime.setText(timeInMillis.split(" ")[1]);
        } catch (Exception e) {
            HikLog.errorLog(TAG, e.getMessage());
        }
    }

    private void setPlayEnable(boolean enable) {
        // Disabling always applies. A request to enable is dropped when the file list is null or
        // empty, or, outside download mode, when mCurrentTime equals mLastEndTime. Because enable
        // is tested first, a disable never reads mCurrentTime.
        if ((!isDownloadMode && enable && mCurrentTime.equalsIgnoreCase(mLastEndTime)) ||
                (enable && (mFileList == null || mFileList.size() <= 0))) {
            // do nothing
        } else {
            ibCenterPlay.setEnabled(enable);
            ibCenterPlay.setAlpha(enable ? 1f : 0.5f);
            ibPlay.setEnabled(enable);
            ibPlay.setAlpha(enable ? 1f : 0.5f);
            ibPlayLandscape.setEnabled(enable);
            ibPlayLandscape.setAlpha(enable ? 1f : 0.5f);
        }
    }

    private void prepareGetFileList() {
        // Records that a granted permission should lead to getFileList, then asks the base class
        // to check it.
        mStoragePermission = CHECK_STORAGE_PERMISSION_NORMAL;
        checkStoragePermission();
    }

    private void getFileList() {
        getVideoFileListByTime();
    }

    private void getVideoFileListByTime() {
        // A progress dialog with a 30000 ms limit covers the request. onSuccess dismisses it when
        // the activity is alive.
        showCustomProgressDialog(getString(R.string.loading), 30000, false, getString(R.string.load_fail));
        GetVideoListByTimeDTO getVideoListByTimeDTO = new GetVideoListByTimeDTO();
        getVideoListByTimeDTO.setSessionId(PreferencesUtils.readSession(this).getId().toString());
        getVideoListByTimeDTO.setDeviceCode(GlobalConfiguration.sCurrentSerialNum);
        getVideoListByTimeDTO.setChannelNo(mChanNo);
        getVideoListByTimeDTO.setStreamType(mResolution);
        // tvDate holds year-month-day. On any parse failure today's date is used for clipping,
        // while dateStr is still sent unchanged.
        String dateStr = tvDate.getText().toString();
        try {
            mYear = Integer.parseInt(dateStr.split("-")[0]);
            mMonth = Integer.parseInt(dateStr.split("-")[1]);
            mDay = Integer.parseInt(dateStr.split("-")[2]);
        } catch (Exception e) {
            HikLog.errorLog(TAG, e.getMessage());
            mYear = Calendar.getInstance().get(Calendar.YEAR);
            // mMonth is 1-based like the parsed date
            mMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
            mDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        }
        getVideoListByTimeDTO.setDate(dateStr);
        RequestParams params = getVideoListByTimeDTO.toRequestParams();
        try {
            HikLog.infoLog("httpUtils", "get video file list by time uri: " + params.getUri());
            HikLog.infoLog("httpUtils", "get video file list by time request: " + params.toJSONString());
        } catch (Exception e) {
            HikLog.infoLog("httpUtils", e.getMessage());
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                HikLog.infoLog("httpUtils", "get video file list by time result: " + result);
                // The reply touches the views only while isAlive() holds, so an answer that
                // arrives after the activity ends is dropped.
                if (isAlive()) {
                    dismissCustomDialog();
                    GetVideoByTimeListBO getVideoByTimeListBO = new GetVideoByTimeListBO();
                    getVideoByTimeListBO.resolve(result);
                    if (getVideoByTimeListBO.isSuccess()) {
                        mFileList = getVideoByTimeListBO.getVideoList();
                        mNormalList = new ArrayList<>();
                        mTimeLapseList = new ArrayList<>();
                        if (mFileList != null && mFileList.size() > 0) {
                            showFileViewVisible(true);
                            List<TimeAxisView.PlaybackVo> videoList = new ArrayList<>();
                            List<TimeAxisView.PlaybackVo> normalList = new ArrayList<>();
                            List<TimeAxisView.PlaybackVo> eventList = new ArrayList<>();
                            List<TimeAxisView.PlaybackVo> timeLapseList = new ArrayList<>();
                            for (int i = 0; i < mFileList.size(); i++) {
                                GetVideoByTimeBO model = mFileList.get(i);
                                int videoType = 0;
                                // Server file types map to axis types: 1 to 0 (normal), 2 to 1
                                // (event), 7 to 7 (time lapse). Any other type keeps 0 and is
                                // handled as normal.
                                switch (model.getFileType()) {
                                    case 1:
                                        videoType = 0;
                                        break;
                                    case 2:
                                        videoType = 1;
                                        break;
                                    case 7:
                                        videoType = 7;
                                        break;
                                }
                                // Files reaching past the chosen day are clipped to it, e.g. a
                                // file from 23:58:00 of the day before to 00:02:00 now starts at
                                // 00:00:00. The axis takes microseconds, so milliseconds are
                                // multiplied by 1000.
                                long minTime = getCurrentDayMinTime(mYear, mMonth, mDay);
                                long maxTime = getCurrentDayMaxTime(mYear, mMonth, mDay);
                                long startTime = DateTimeUtil.getTimeByYYYYMMDDHHMMSS(model.getStartTime());
                                long endTime = DateTimeUtil.getTimeByYYYYMMDDHHMMSS(model.getEndTime());
                                if (startTime < minTime) {
                                    model.setStartTime(DateTimeUtil.getYYYYMMDDHHMMSSByTime(minTime));
                                }
                                if (endTime > maxTime) {
                                    model.setEndTime(DateTimeUtil.getYYYYMMDDHHMMSSByTime(maxTime));
                                }
                                TimeAxisView.PlaybackVo vo = new TimeAxisView.PlaybackVo(DateTimeUtil.getTimeByYYYYMMDDHHMMSS(model.getStartTime()) * 1000, DateTimeUtil.getTimeByYYYYMMDDHHMMSS(model.getEndTime()) * 1000, videoType);
                                if (videoType == 0) {
                                    // After the loop this holds the end of the last normal file in
                                    // list order, or of the last file when none is normal.
                                    mLastEndTime = model.getEndTime();
                                    normalList.add(vo);
                                    mNormalList.add(model);
                                } else if (1 == videoType) {
                                    eventList.add(vo);
                                } else {
                                    timeLapseList.add(vo);
                                    mTimeLapseList.add(model);
                                }
                            }

                            if (normalList.isEmpty()) {
                                mLastEndTime = mFileList.get(mFileList.size() - 1).getEndTime();
                            }
                            // The axis receives normal entries first, then events, then time
                            // lapses.
                            videoList.addAll(normalList);
                            videoList.addAll(eventList);
                            videoList.addAll(timeLapseList);

                            // Built from mNormalList and mTimeLapseList filled by the loop above,
                            // so it must come after it.
                            initNormanAndTimeLapseList();

                            try {
                                mTimeAxisView.setDate(mYear, mMonth, mDay);
                            } catch (Exception e) {
                                HikLog.errorLog(TAG, e.getMessage());
                            }
                            mTimeAxisView.setVideoList(videoList);
                            // The axis opens at mLastEndTime.
                            mTimeAxisView.setValue(new TimeAxisView.TimeAlgorithm(DateTimeUtil.getDateByYYYYMMDDHHMMSS(mLastEndTime).getTime() * 1000).getTimeInMicros());
                        } else {
                            showEmptyFragment();
                        }
                    } else {
                        // A not-logged-in code triggers one auto login and then a retry; any other
                        // failure shows the empty axis.
                        if (ErrorCodesUtil.isUserNotLogin(getVideoByTimeListBO.getCode())) {
                            autoLogin(new AutoLoginListener() {
                                @Override
                                public void onAutoLoginSuccess() {
                                    getVideoFileListByTime();
                                }

                                @Override
                                public void onAutoLoginFailure() {
                                    showEmptyFragment();
                                }
                            });
                        } else {
                            showEmptyFragment();
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                HikLog.errorLog("httpUtils", "get video file list by time error: " + ex.getMessage());
                if (isAlive()) {
                    tvDate.setEnabled(true);
                    showToastFailure(TimeAxisPlaybackRemoteActivity.this, ErrorCodesUtil.getHttpErrorMsg("network.error"));
                    showEmptyFragment();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Cuts each normal file around the time-lapse file inside it. E.g. normal 10:00:00–10:10:00
     * with time lapse 10:02:00–10:04:00 gives 10:00:00–10:01:59, the time lapse, then
     * 10:04:01–10:10:00. Pieces of zero width at shared edges are left out. One time lapse is
     * matched per normal file, taken in list order.
     */
    private void initNormanAndTimeLapseList() {
        mNormalAndTimeLapseList = new ArrayList<>();
        int currentNormalIndex = 0;
        for (int i = 0; i < mNormalList.size(); i++) {
            GetVideoByTimeBO model = mNormalList.get(i);
            if (currentNormalIndex < mTimeLapseList.size()) {
                if (DateTimeUtil.getTimeByYYYYMMDDHHMMSS(mTimeLapseList.get(currentNormalIndex).getStartTime()) >= DateTimeUtil.getTimeByYYYYMMDDHHMMSS(model.getStartTime())
                        && DateTimeUtil.getTimeByYYYYMMDDHHMMSS(mTimeLapseList.get(currentNormalIndex).getEndTime()) <= DateTimeUtil.getTimeByYYYYMMDDHHMMSS(model.getEndTime())) {
                    if (!model.getStartTime().equalsIgnoreCase(mTimeLapseList.get(currentNormalIndex).getStartTime())) {
                        GetVideoByTimeBO model1 = new GetVideoByTimeBO();
                        model1.setStartTime(model.getStartTime());
                        model1.setEndTime(DateTimeUtil.getYYYYMMDDHHMMSSByTime(DateTimeUtil.getTimeByYYYYMMDDHHMMSS(mTimeLapseList.get(currentNormalIndex).getStartTime()) - 1000));
                        mNormalAndTimeLapseList.add(model1);
                    }
                    mNormalAndTimeLapseList.add(mTimeLapseList.get(currentNormalIndex));
                    if (!model.getEndTime().equalsIgnoreCase(mTimeLapseList.get(currentNormalIndex).getEndTime())) {
                        GetVideoByTimeBO model2 = new GetVideoByTimeBO();
                        model2.setStartTime(DateTimeUtil.getYYYYMMDDHHMMSSByTime(DateTimeUtil.getTimeByYYYYMMDDHHMMSS(mTimeLapseList.get(currentNormalIndex).getEndTime()) + 1000));
                        model2.setEndTime(model.getEndTime());
                        mNormalAndTimeLapseList.add(model2);
                    }
                    currentNormalIndex++;
                } else {
                    mNormalAndTimeLapseList.add(model);
                }
            } else {
                // Once every time lapse is used, a normal file starting exactly where the last one
                // ended begins one second later, so the two do not share that second.
                if (mTimeLapseList.size() > 0 && currentNormalIndex - 1 < mTimeLapseList.size() && model.getStartTime().equalsIgnoreCase(mTimeLapseList.get(currentNormalIndex - 1).getEndTime())) {
                    GetVideoByTimeBO model1 = new GetVideoByTimeBO();
                    model1.setStartTime(DateTimeUtil.getYYYYMMDDHHMMSSByTime(DateTimeUtil.getTimeByYYYYMMDDHHMMSS(model.getStartTime()) + 1000));
                    model1.setEndTime(model.getEndTime());
                    mNormalAndTimeLapseList.add(model1);
                } else {
                    mNormalAndTimeLapseList.add(model);
                }
            }
        }
    }

    /**
     * Start of the given day in the default time zone. The month argument is 1-based, hence month
     * - 1 for Calendar; getCurrentDayMaxTime returns 23:59:59.999 of the same day.
     */
    private long getCurrentDayMinTime(int year, int month, int date) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime().getTime();
    }

    private long getCurrentDayMaxTime(int year, int month, int date) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, date);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTime().getTime();
    }

    /**
     * Fetches the days that have recordings for the current channel and stream, then opens the
     * calendar with them and the date shown now. No days, or a failure, re-enable the date button
     * with a message.
     */
    private void getRecordDays() {
        GetVideoDateDTO getVideoDateDTO = new GetVideoDateDTO();
        getVideoDateDTO.setSessionId(PreferencesUtils.readSession(this).getId().toString());
        getVideoDateDTO.setDeviceCode(GlobalConfiguration.sCurrentSerialNum);
        getVideoDateDTO.setChannelNo(mChanNo);
        getVideoDateDTO.setStreamType(mResolution);
        RequestParams params = getVideoDateDTO.toRequestParams();
        try {
            HikLog.infoLog("httpUtils", "get video date uri: " + params.getUri());
            HikLog.infoLog("httpUtils", "get video date request: " + params.toJSONString());
        } catch (Exception e) {
            HikLog.infoLog("httpUtils", e.getMessage());
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                HikLog.infoLog("httpUtils", "get video date result: " + result);
                if (isAlive()) {
                    GetVideoDateListBO getVideoDateListBO = new GetVideoDateListBO();
                    getVideoDateListBO.resolve(result);
                    if (getVideoDateListBO.isSuccess()) {
                        List<GetVideoDateBO> videoDateBOList = getVideoDateListBO.getDateList();
                        if (videoDateBOList != null && videoDateBOList.size() > 0) {
                            ArrayList<String> dateList = new ArrayList<>(videoDateBOList.size());
                            for (GetVideoDateBO videoDateBO : videoDateBOList) {
                                dateList.add(videoDateBO.getDate());
                            }
                            mCalendarFragment = new CalendarFragment();
                            Bundle bundle = new Bundle();
                            bundle.putStringArrayList("record_date_list", dateList);
                            bundle.putString("selected_date", tvDate.getText().toString());
                            mCalendarFragment.setArguments(bundle);
                            mCalendarFragment.showAllowingStateLoss(getSupportFragmentManager());
                        } else {
                            tvDate.setEnabled(true);
                            showToastWarning(TimeAxisPlaybackRemoteActivity.this, getString(R.string.toast_no_video));
                        }
                    } else {
                        if (ErrorCodesUtil.isUserNotLogin(getVideoDateListBO.getCode())) {
                            autoLogin(new AutoLoginListener() {
                                @Override
                                public void onAutoLoginSuccess() {
                                    getRecordDays();
                                }

                                @Override
                                public void onAutoLoginFailure() {
                                    tvDate.setEnabled(true);
                                }
                            });
                        } else {
                            tvDate.setEnabled(true);
                            showToastWarning(TimeAxisPlaybackRemoteActivity.this, getString(R.string.toast_no_video));
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                HikLog.errorLog("httpUtils", "get video date error: " + ex.getMessage());
                if (isAlive()) {
                    tvDate.setEnabled(true);
                    showToastFailure(TimeAxisPlaybackRemoteActivity.this, ErrorCodesUtil.getHttpErrorMsg("network.error"));
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void prepareGetVideoUrl() {
        // Resolves the platform host on a new thread and passes the first address, or an empty
        // string when there is none, to getVideoUrl, which is then called on that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Url url = Url.of(GlobalConfiguration.sPlatform2Url);
                String[] ips = NetworkUtil.parseIPByHost(url.getHost());
                if (ips != null && ips.length > 0) {
                    getVideoUrl(ips[0]);
                } else {
                    getVideoUrl("");
                }
            }
        }).start();
    }

    /**
     * Asks for a playable URL for the current part, or for the whole download window in download
     * mode. A non-empty URL starts the player through startPlayback.
     */
    private void getVideoUrl(final String ip) {
        GetVideoUrlByTimeDTO getVideoUrlByTimeDTO = new GetVideoUrlByTimeDTO();
        getVideoUrlByTimeDTO.setSessionId(PreferencesUtils.readSession(this).getId().toString());
        getVideoUrlByTimeDTO.setDeviceCode(GlobalConfiguration.sCurrentSerialNum);
        getVideoUrlByTimeDTO.setIP(ip);
        if (isDownloadMode) {
            getVideoUrlByTimeDTO.setStartTime(mDownloadStartTime);
            getVideoUrlByTimeDTO.setEndTime(mDownloadEndTime);
        } else {
            getVideoUrlByTimeDTO.setStartTime(mCurrentTime);
            getVideoUrlByTimeDTO.setEndTime(mCurrentPartEndTime);
        }
        getVideoUrlByTimeDTO.setChannelNo(mChanNo);
        getVideoUrlByTimeDTO.setStreamType(mResolution);
        RequestParams params = getVideoUrlByTimeDTO.toRequestParams();
        try {
            HikLog.infoLog("httpUtils", "get video url uri: " + params.getUri());
            HikLog.infoLog("httpUtils", "get video url request: " + params.toJSONString());
        } catch (Exception e) {
            HikLog.infoLog("httpUtils", e.getMessage());
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                HikLog.infoLog("httpUtils", "get video url result: " + result);
                if (isAlive()) {
                    GetVideoUrlByTimeBO getVideoUrlByTimeBO = new GetVideoUrlByTimeBO();
                    getVideoUrlByTimeBO.resolve(result);
                    if (getVideoUrlByTimeBO.isSuccess()) {
                        if (!TextUtils.isEmpty(getVideoUrlByTimeBO.getUrl())) {
                            mFileUrl = getVideoUrlByTimeBO.getUrl();
                            mFileSize = getVideoUrlByTimeBO.getSize();
                            if (isDownloadMode) {
                                startPlayback();
                            } else {
                                startPlayback();
                            }
                        }
                    } else {
                        if (ErrorCodesUtil.isUserNotLogin(getVideoUrlByTimeBO.getCode())) {
                            autoLogin(new AutoLoginListener() {
                                @Override
                                public void onAutoLoginSuccess() {
                                    // After auto login the request is retried with the same
                                    // resolved address.
                                    getVideoUrl(ip);
                                }

                                @Override
                                public void onAutoLoginFailure() {
                                    stopPlay();
                                    setPlayEnable(true);
                                    showToastFailure(TimeAxisPlaybackRemoteActivity.this, getString(R.string.toast_play_failed));
                                }
                            });
                        } else {
                            showToastFailure(TimeAxisPlaybackRemoteActivity.this, ErrorCodesUtil.getHttpErrorMsg(getVideoUrlByTimeBO.getCode()));
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                HikLog.errorLog("httpUtils", "get video url error: " + ex.getMessage());
                if (isAlive()) {
                    stopPlay();
                    setPlayEnable(true);
                    showToastFailure(TimeAxisPlaybackRemoteActivity.this, ErrorCodesUtil.getHttpErrorMsg("network.error"));
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void preparePlay() {
        // Starts only when no player exists. In download mode the progress restarts at 0 and the
        // window is split into pieces before play begins.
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
     * Fetches the frame image for mCurrentTime, or for the window start in download mode. Any
     * successful reply re-enables play; in download mode the URL is stored but not shown.
     */
    private void loadThumbnail() {
        GetVideoThmByTimeDTO getVideoThmByTimeDTO = new GetVideoThmByTimeDTO();
        getVideoThmByTimeDTO.setSessionId(PreferencesUtils.readSession(this).getId().toString());
        getVideoThmByTimeDTO.setDeviceCode(GlobalConfiguration.sCurrentSerialNum);
        if (isDownloadMode) {
            getVideoThmByTimeDTO.setStartTime(mDownloadStartTime);
        } else {
            getVideoThmByTimeDTO.setStartTime(mCurrentTime);
        }
        getVideoThmByTimeDTO.setChannelNo(mChanNo);
        getVideoThmByTimeDTO.setStreamType(mResolution);
        RequestParams params = getVideoThmByTimeDTO.toRequestParams();
        try {
            HikLog.infoLog("httpUtils", "get video thm uri: " + params.getUri());
            HikLog.infoLog("httpUtils", "get video thm request: " + params.toJSONString());
        } catch (Exception e) {
            HikLog.infoLog("httpUtils", e.getMessage());
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                HikLog.infoLog("httpUtils", "get video thm result: " + result);
                if (isAlive()) {
                    setPlayEnable(true);
                    GetVideoThmByTimeBO getVideoThmByTimeBO = new GetVideoThmByTimeBO();
                    getVideoThmByTimeBO.resolve(result);
                    if (getVideoThmByTimeBO.isSuccess()) {
                        mThumbUrl = getVideoThmByTimeBO.getUrl();
                        if (!TextUtils.isEmpty(getVideoThmByTimeBO.getUrl()) && !isDownloadMode) {
                            // Skipping the memory cache and signing each request with the current
                            // time makes Glide load the image again even when the URL repeats.
                            RequestOptions options = new RequestOptions();
                            options
                                    .placeholder(R.drawable.preview_image_vcr)
                                    .error(R.drawable.preview_image_vcr)
                                    .skipMemoryCache(true)
                                    .signature(new ObjectKey(System.currentTimeMillis()));
                            Glide.with(TimeAxisPlaybackRemoteActivity.this)
                                    .load(mThumbUrl)
                                    .transition(DrawableTransitionOptions.withCrossFade())
                                    .apply(options)
                                    .into(ivCover);
                            ivCover.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (ErrorCodesUtil.isUserNotLogin(getVideoThmByTimeBO.getCode())) {
                            autoLogin(new AutoLoginListener() {
                                @Override
                                public void onAutoLoginSuccess() {
                                    loadThumbnail();
                                }

                                @Override
                                public void onAutoLoginFailure() {

                                }
                            });
                        } else {
                            // A failed code outside download mode shows the placeholder image with
                            // an error toast.
                            if (!isDownloadMode) {
                                showToastFailure(TimeAxisPlaybackRemoteActivity.this, ErrorCodesUtil.getHttpErrorMsg(getVideoThmByTimeBO.getCode()));
                                Glide.with(TimeAxisPlaybackRemoteActivity.this)
                                        .load(R.drawable.preview_image_vcr)
                                        .transition(DrawableTransitionOptions.withCrossFade())
                                        .into(ivCover);
                                ivCover.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                HikLog.errorLog("httpUtils", "get video thm error: " + ex.getMessage());
                if (isAlive()) {
                    if (!isDownloadMode) {
                        setPlayEnable(true);
                        showToastFailure(TimeAxisPlaybackRemoteActivity.this, ErrorCodesUtil.getHttpErrorMsg("network.error"));
                        Glide.with(TimeAxisPlaybackRemoteActivity.this)
                                .load(R.drawable.preview_image_vcr)
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .into(ivCover);
                        ivCover.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void startPlay() {
        // The part is computed first because the GPS and URL requests both read
        // mCurrentPartEndTime. Outside download mode, GPS for the part is fetched before the URL
        // unless it is already prepared; download mode goes straight to the URL.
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
        if (!isMapPrepared && !isDownloadMode) {
            isMapPreparing = true;
            prepareGPSData(true);
        } else {
            isMapChanged = false;
            prepareGetVideoUrl();
        }
    }

    /**
     * Builds and starts a new player for mFileUrl. The total time is the part's length in seconds,
     * e.g. 10:00:00 to 10:05:00 gives 300.
     */
    private void startPlayback() {
        int totalTime = 0;
        if (isDownloadMode) {
            totalTime = (int) (DateTimeUtil.getDateByYYYYMMDDHHMMSS(mCurrentPartEndTime).getTime() - DateTimeUtil.getDateByYYYYMMDDHHMMSS(mCurrentTime).getTime()) / 1000;
        } else {
            totalTime = (int) (DateTimeUtil.getDateByYYYYMMDDHHMMSS(mCurrentPartEndTime).getTime() - DateTimeUtil.getDateByYYYYMMDDHHMMSS(mCurrentTime).getTime()) / 1000;
        }

        // 初始化播放器
        mRecordPlayer = new HikRecordPlayer();
        mRecordPlayer.setVideoCallBack(this);
        mRecordPlayer.setCacheFilePath(Config.CACHE_PATH + "temp.txt");
        mRecordPlayer.setSingleThreadExecutor(MyApplication.getInstance().getSingleThreadExecutor());

        HikVideoModel videoModel = new HikVideoModel();
        videoModel.setTextureView(tvPlayer);
        videoModel.setUrl(mFileUrl);
        videoModel.setHardDecode(true);
        videoModel.setPlaybackProtocol(PlaybackProtocol.PLAYBACK_PROTOCOL_HTTP);
        videoModel.setTotalTime(totalTime);
        // mResolution 1 plays as SD; any other value plays as HD.
        if (1 == mResolution) {
            videoModel.setResolution(PlaybackResolution.PLAYBACK_RESOLUTION_SD);
        } else {
            videoModel.setResolution(PlaybackResolution.PLAYBACK_RESOLUTION_HD);
        }

        mRecordPlayer.playOnline(videoModel);
    }

    private void stopPlay() {
        // Each stop variant records its follow-up in mActionAfterStop before the shared stop,
        // which the 226 branch reads.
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

    private void stopPlayCommon() {
        // Resets the play state, and clears the map preparation so the next start fetches GPS for
        // its own part. Then it stops, releases and nulls the player, stops the timer, clears the
        // point lists and resets the axis's played time. In download mode the seek bar stays
        // visible but disabled; otherwise it is hidden.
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
     * Clips each piece of mNormalAndTimeLapseList to the download window and adds up the seconds.
     * E.g. window 10:00:00–10:01:00 with pieces 09:58:00–10:00:30 and 10:00:31–10:05:00 gives
     * 10:00:00–10:00:30 (30 s) and 10:00:31–10:01:00 (29 s), so the seek bar's max is 59.
     */
    private void getDownloadParts() {
        mDownloadStartTimeList = new ArrayList<>();
        mDownloadEndTimeList = new ArrayList<>();
        mDurationList = new ArrayList<>();
        int totalDuration = 0;
        long downloadStartTime = DateTimeUtil.getTimeByYYYYMMDDHHMMSS(mDownloadStartTime);
        long downloadEndTime = DateTimeUtil.getTimeByYYYYMMDDHHMMSS(mDownloadEndTime);
        for (GetVideoByTimeBO model : mNormalAndTimeLapseList) {
            long startTime = DateTimeUtil.getTimeByYYYYMMDDHHMMSS(model.getStartTime());
            long endTime = DateTimeUtil.getTimeByYYYYMMDDHHMMSS(model.getEndTime());
            // The first matching case wins: the piece covers the whole window; it covers the
            // start; it lies inside; or it covers the end. Each guard drops a zero-length result,
            // such as a piece ending exactly at the window start.
            if (startTime <= downloadStartTime && endTime >= downloadEndTime) {
                mDownloadStartTimeList.add(mDownloadStartTime);
                mDownloadEndTimeList.add(mDownloadEndTime);
                int duration = (int) (DateTimeUtil.getTimeByYYYYMMDDHHMMSS(mDownloadEndTime) - DateTimeUtil.getTimeByYYYYMMDDHHMMSS(mDownloadStartTime)) / 1000;
                totalDuration += duration;
                mDurationList.add(duration);
            } else if (startTime <= downloadStartTime && endTime >= downloadStartTime) {
                if (!mDownloadStartTime.equalsIgnoreCase(model.getEndTime())) {
                    mDownloadStartTimeList.add(mDownloadStartTime);
                    mDownloadEndTimeList.add(model.getEndTime());
                    int duration = (int) (DateTimeUtil.getTimeByYYYYMMDDHHMMSS(model.getEndTime()) - DateTimeUtil.getTimeByYYYYMMDDHHMMSS(mDownloadStartTime)) / 1000;
                    totalDuration += duration;
                    mDurationList.add(duration);
                }
            } else if (startTime >= downloadStartTime && endTime <= downloadEndTime) {
                if (!model.getStartTime().equalsIgnoreCase(model.getEndTime())) {
                    mDownloadStartTimeList.add(model.getStartTime());
                    mDownloadEndTimeList.add(model.getEndTime());
                    int duration = (int) (DateTimeUtil.getTimeByYYYYMMDDHHMMSS(model.getEndTime()) - DateTimeUtil.getTimeByYYYYMMDDHHMMSS(model.getStartTime())) / 1000;
                    totalDuration += duration;
                    mDurationList.add(duration);
                }
            } else if (startTime <= downloadEndTime && endTime >= downloadEndTime) {
                if (!model.getStartTime().equalsIgnoreCase(mDownloadEndTime)) {
                    mDownloadStartTimeList.add(model.getStartTime());
                    mDownloadEndTimeList.add(mDownloadEndTime);
                    int duration = (int) (DateTimeUtil.getTimeByYYYYMMDDHHMMSS(mDownloadEndTime) - DateTimeUtil.getTimeByYYYYMMDDHHMMSS(model.getStartTime())) / 1000;
                    totalDuration += duration;
                    mDurationList.add(duration);
                }
            }
        }
        sbPlay.setMax(totalDuration);
        tvCurrentTime.setText(getString(R.string.zero_time_2));
        tvTotalTime.setText(StringUtil.formatSecondsToMinutesSeconds((long) totalDuration));
    }

    private void prepareDownload() {
        // The window is split before the permission check, so startForegroundDownload, reached
        // after it, finds the pieces ready.
        getDownloadParts();
        mStoragePermission = CHECK_STORAGE_PERMISSION_DOWNLOAD;
        checkStoragePermission();
    }

    private void prepareGPSData(boolean toPlay) {
        // Locks the axis while the request runs so the part cannot move underneath it. getVideoGps
        // unlocks it again in its success and error callbacks.
        isToPlay = toPlay;
        mTimeAxisView.setTouchable(false);
        getPartEndAndStartTime();
        getVideoGps();
    }

    /**
     * Undoes a failed GPS step: a play attempt is stopped, a map-only attempt shows the empty map,
     * and play is allowed again in both cases.
     */
    private void restoreAfterGpsFailure() {
        mTimeAxisView.setTouchable(true);
        if (isToPlay) {
            stopPlay();
        } else {
            showNoMap();
        }
        setPlayEnable(true);
    }

    private void getVideoGps() {
        // Fetches GPS samples for the current part, or for the whole download window in download
        // mode.
        GetVideoGPSByTimeDTO getVideoGPSByTimeDTO = new GetVideoGPSByTimeDTO();
        getVideoGPSByTimeDTO.setSessionId(PreferencesUtils.readSession(this).getId().toString());
        getVideoGPSByTimeDTO.setDeviceCode(GlobalConfiguration.sCurrentSerialNum);
        if (isDownloadMode) {
            getVideoGPSByTimeDTO.setStartTime(mDownloadStartTime);
            getVideoGPSByTimeDTO.setEndTime(mDownloadEndTime);
        } else {
            getVideoGPSByTimeDTO.setStartTime(mCurrentTime);
            getVideoGPSByTimeDTO.setEndTime(mCurrentPartEndTime);
        }
        getVideoGPSByTimeDTO.setChannelNo(mChanNo);
        getVideoGPSByTimeDTO.setStreamType(mResolution);
        final RequestParams params = getVideoGPSByTimeDTO.toRequestParams();
        try {
            HikLog.infoLog("httpUtils", "get video gps uri: " + params.getUri());
            HikLog.infoLog("httpUtils", "get video gps request: " + params.toJSONString());
        } catch (Exception e) {
            HikLog.infoLog("httpUtils", e.getMessage());
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                HikLog.infoLog("httpUtils", "get video gps result: " + result);
                if (isAlive()) {
                    isMapPreparing = false;
                    GetVideoGPSByTimeListBO getVideoGPSByTimeListBO = new GetVideoGPSByTimeListBO();
                    getVideoGPSByTimeListBO.resolve(result);
                    if (getVideoGPSByTimeListBO.isSuccess()) {
                        // Success stores the samples and marks them prepared. For play,
                        // isMapChanged asks the 216 callback to draw them once video runs; for the
                        // map alone they are drawn now.
                        mGPSList = getVideoGPSByTimeListBO.getGPSList();
                        isMapPrepared = true;
                        if (isToPlay) {
                            isMapChanged = true;
                            prepareGetVideoUrl();
                        } else {
                            setPlayEnable(true);
                            prepareDrawMapView();
                        }
                    } else {
                        // When auto login fails, nothing else is done in this path apart from
                        // unlocking the axis below, which runs after every success reply.
                        if (ErrorCodesUtil.isUserNotLogin(getVideoGPSByTimeListBO.getCode())) {
                            autoLogin(new AutoLoginListener() {
                                @Override
                                public void onAutoLoginSuccess() {
                                    getVideoGps();
                                }

                                @Override
                                public void onAutoLoginFailure() {

                                }
                            });
                        } else {
                            showToastFailure(TimeAxisPlaybackRemoteActivity.this, ErrorCodesUtil.getHttpErrorMsg(getVideoGPSByTimeListBO.getCode()));
                            restoreAfterGpsFailure();
                        }
                    }
                    mTimeAxisView.setTouchable(true);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                HikLog.errorLog("httpUtils", "get video gps error: " + ex.getMessage());
                if (isAlive()) {
                    isMapPreparing = false;
                    restoreAfterGpsFailure();
                    showToastFailure(TimeAxisPlaybackRemoteActivity.this, ErrorCodesUtil.getHttpErrorMsg("network.error"));
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Picks the part to request from mCurrentTime and decides where playback continues after it.
     * The result goes to mCurrentPartEndTime and mNextPartStartTime; isInTimeLapse is set for the
     * player counter.
     */
    private void getPartEndAndStartTime() {
        if (mFileList != null) {
            // In download mode a fresh start, with no next part pending and no seek, begins at the
            // window start.
            if (isDownloadMode && TextUtils.isEmpty(mNextPartStartTime) && !isSeeking) {
                mCurrentTime = mDownloadStartTime;
            }
            isSeeking = false;
            // Uses the first file in list order that ends after mCurrentTime.
            for (int i = 0; i < mFileList.size(); i++) {
                GetVideoByTimeBO model = mFileList.get(i);
                long nowTime = DateTimeUtil.getDateByYYYYMMDDHHMMSS(mCurrentTime).getTime();
                long endTime = DateTimeUtil.getDateByYYYYMMDDHHMMSS(model.getEndTime()).getTime();
                if (nowTime >= endTime) {
                    continue;
                } else {
                    isInTimeLapse = false;
                    boolean isBeforeTimeLapse = false;
                    // Only for HD (mResolution 0) are time-lapse ranges checked. A part stops
                    // where the next time lapse starts; a position inside one runs to that time
                    // lapse's end and counts frames.
                    if (mResolution == 0 && mTimeLapseList != null && mTimeLapseList.size() > 0) {
                        for (int j = 0; j < mTimeLapseList.size(); j++) {
                            long timeLapseStartTime = DateTimeUtil.getTimeByYYYYMMDDHHMMSS(mTimeLapseList.get(j).getStartTime());
                            long timeLapseEndTime = DateTimeUtil.getTimeByYYYYMMDDHHMMSS(mTimeLapseList.get(j).getEndTime());
                            if (nowTime < timeLapseStartTime && endTime > timeLapseStartTime) {
                                isBeforeTimeLapse = true;
                                endTime = timeLapseStartTime;
                                break;
                            }else if (nowTime >= timeLapseStartTime && nowTime < timeLapseEndTime) {
                                isInTimeLapse = true;
                                endTime = timeLapseEndTime;
                                break;
                            }
                        }
                    }
                    // Parts last at most 300 s: e.g. at 10:00:00 in a file ending 10:12:00 the
                    // part ends 10:05:00 and the next starts there. A shorter remainder ends at
                    // the file or time-lapse boundary.
                    if (endTime - nowTime > 300 * 1000) {
                        mCurrentPartEndTime = DateTimeUtil.getYYYYMMDDHHMMSSByTime(300 * 1000 + nowTime);
                        mNextPartStartTime = mCurrentPartEndTime;
                    } else {
                        mCurrentPartEndTime = DateTimeUtil.getYYYYMMDDHHMMSSByTime(endTime);
                        // After a time-lapse boundary the next part starts one second later. At a
                        // file's end it continues only when the next file has server type 1;
                        // otherwise the empty string stops playback.
                        if (isBeforeTimeLapse || isInTimeLapse) {
                            mNextPartStartTime = mCurrentPartEndTime;
                            mNextPartStartTime = DateTimeUtil.getYYYYMMDDHHMMSSByTime(DateTimeUtil.getTimeByYYYYMMDDHHMMSS(mCurrentPartEndTime) + 1000);
                        } else if (i < mFileList.size() - 1) {
                            GetVideoByTimeBO model1 = mFileList.get(i + 1);
                            if (1 == model1.getFileType()) {
                                mNextPartStartTime = model1.getStartTime();
                            } else {
                                mNextPartStartTime = "";
                            }
                        } else {
                            mNextPartStartTime = "";
                        }
                    }
                    break;
                }
            }

            // In download mode a part never runs past the window end, and reaching that end stops
            // continuation.
            if (isDownloadMode) {
                if (DateTimeUtil.getTimeByYYYYMMDDHHMMSS(mCurrentPartEndTime) > DateTimeUtil.getTimeByYYYYMMDDHHMMSS(mDownloadEndTime)) {
                    mCurrentPartEndTime = mDownloadEndTime;
                    mNextPartStartTime = "";
                }
            }
        }
    }

    /**
     * Stops playback and opens the download dialog with one entry per piece, unless a dialog is
     * already showing. Results come back as broadcasts to mReceiver.
     */
    private void startForegroundDownload() {
        stopPlay();
        HikLog.infoLog("httpUtils", "startForegroundDownload " + mFileUrl);
        if (mFileDownloadingDialogFragment != null && mFileDownloadingDialogFragment.isAdded()) {
            HikLog.errorLog("httpUtils", "is downloading, do not start again");
        } else {
            mFileDownloadingDialogFragment = new FileDownloadingRemoteTimeAxisDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("param_entrance", false);
            ArrayList<String> urlList = new ArrayList<>();
            ArrayList<String> fileNameList = new ArrayList<>();
            ArrayList<Integer> sizeList = new ArrayList<>();
            ArrayList<String> startTimeList = new ArrayList<>();
            ArrayList<String> endTimeList = new ArrayList<>();
            ArrayList<String> nameList = new ArrayList<>();
            ArrayList<Integer> typeList = new ArrayList<>();
            for (int i = 0; i < mDownloadStartTimeList.size(); i++) {
                startTimeList.add(mDownloadStartTimeList.get(i));
                endTimeList.add(mDownloadEndTimeList.get(i));
                // Each file name is "ch", the channel and "_", then the piece start as formatted
                // by getDateTimeFileName, then ".mp4".
                nameList.add(DateTimeUtil.getDateTimeFileName("ch" + mChanNo + "_", DateTimeUtil.getDateByYYYYMMDDHHMMSS(mDownloadStartTimeList.get(i)), ".mp4"));
            }
            mFileDownloadingDialogFragment.setArguments(FileDownloadingRemoteTimeAxisDialogFragment.buildBundle(mChanNo, mResolution, startTimeList, endTimeList, nameList));
            mFileDownloadingDialogFragment.showAllowingStateLoss(getSupportFragmentManager());
        }
    }

    /**
     * Switches the UI to the window picker. Checking 10 s runs the duration listener, which stops
     * play and sets the axis's clip length; the map is hidden and play stopped.
     */
    private void enterDownloadMode() {
        isDownloadMode = true;
        rlDownloadTime.setVisibility(View.VISIBLE);
        llDuration.setVisibility(View.VISIBLE);
        rgDuration.check(R.id.rb_ten_seconds);
        rlSeekBar.setVisibility(View.VISIBLE);
        findViewById(R.id.ib_download).setVisibility(View.GONE);
        findViewById(R.id.ib_trajectory).setVisibility(View.GONE);
        tvDate.setVisibility(View.GONE);
        tvTime.setVisibility(View.GONE);
        tvChannel.setVisibility(View.GONE);
        tvResolution.setVisibility(View.GONE);
        ibZoom.setVisibility(View.GONE);
        llLegend.setVisibility(View.GONE);
        findViewById(R.id.ib_back).setVisibility(View.GONE);
        mTimeAxisView.setDownloadMode(true);
        setPlayEnable(true);
        rlBottomBar.setVisibility(View.VISIBLE);
        if (isMapShown) {
            hideMapView();
        }
        stopPlay();
    }

    private void exitDownloadMode() {
        // Restores the normal UI. clearCheck makes the duration listener run with no matching id,
        // so only its stopPlay runs; the map area returns in its empty state.
        isDownloadMode = false;
        rlDownloadTime.setVisibility(View.GONE);
        llDuration.setVisibility(View.GONE);
        rgDuration.clearCheck();
        rlSeekBar.setVisibility(View.GONE);
        findViewById(R.id.ib_download).setVisibility(View.VISIBLE);
        findViewById(R.id.ib_trajectory).setVisibility(View.VISIBLE);
        tvDate.setVisibility(View.VISIBLE);
        tvTime.setVisibility(View.VISIBLE);
        tvChannel.setVisibility(View.VISIBLE);
        tvResolution.setVisibility(View.VISIBLE);
        ibZoom.setVisibility(View.VISIBLE);
        llLegend.setVisibility(View.VISIBLE);
        findViewById(R.id.ib_back).setVisibility(View.VISIBLE);
        mTimeAxisView.setDownloadMode(false);
        rlBottomBar.setVisibility(View.GONE);
        if (!isMapShown) {
            showDefaultMapView();
        }
        stopPlay();
    }

    private void targetMyPoint() {
        // Recentres the Baidu map on mPoint, the route centre saved by setMapArea; does nothing
        // before a route has been drawn.
        if (mPoint != null) {
            MapStatusUpdate status = MapStatusUpdateFactory.newLatLng(mPoint);
            mBaiduMap.animateMapStatus(status);
        }
    }

    /**
     * Shows the drawn map for the current region when isMapAvailable holds, otherwise the empty
     * panel.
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
     * Hides every map panel without touching any map state.
     */
    private void hideCurrentMapView() {
        rlMapEmpty.setVisibility(View.GONE);
        rlMapLoading.setVisibility(View.GONE);
        rlGoogleMap.setVisibility(View.GONE);
        rlMapView.setVisibility(View.GONE);
    }

    private void drawMapView() {
        // Rebuilds the point lists from mGPSList. An invalid sample becomes a (0,0) placeholder so
        // indexes stay aligned with the seconds played. Valid Baidu points are converted from GPS
        // coordinates by CoordinateConverter; Google points stay raw.
        clearMapPoints();

        for (int i = 0; i < mGPSList.size(); i++) {
            double realLat = 0;
            double realLng = 0;
            if (mGPSList.get(i).isValid()) {
                realLat = mGPSList.get(i).getLatitude();
                realLng = mGPSList.get(i).getLongitude();
            }
            HikLog.infoLog("BaiduMap", realLat + " " + realLng);
            if (GlobalConfiguration.sIsCN) {
                LatLng point = new LatLng(realLat, realLng);
                if (point.latitude == 0 && point.longitude == 0) {
                    HikLog.errorLog("BaiduMap", "point == 0");
                    mBaiduPoints.add(point);
                } else {
                    CoordinateConverter converter = new CoordinateConverter();
                    converter.from(CoordinateConverter.CoordType.GPS);
                    converter.coord(point);
                    LatLng baiduPoint = converter.convert();
                    mBaiduPoints.add(baiduPoint);
                }
            } else {
                com.google.android.gms.maps.model.LatLng point = new com.google.android.gms.maps.model.LatLng(realLat, realLng);
                mGooglePoints.add(point);
            }
        }

        // With no points, or only placeholders, the empty map is shown and nothing is drawn.
        if (GlobalConfiguration.sIsCN) {
            if (mBaiduPoints.size() <= 0) {
                showNoMap();
                return;
            }
            for (LatLng point : mBaiduPoints) {
                if (point.latitude == 0 && point.longitude == 0) {
                    continue;
                } else {
                    mValidBaiduPoints.add(point);
                }
            }
            if (mValidBaiduPoints.size() <= 0) {
                showNoMap();
                return;
            }
            // showBaiduMap clears older overlays first, so the route, start and end markers, and
            // car marker below are the only ones left.
            showBaiduMap();
            if (mValidBaiduPoints.size() > 1) {
                OverlayOptions ooPolyline = new PolylineOptions().width(10).dottedLine(false).color(-10997463).points(mValidBaiduPoints);
                mBaiduMap.addOverlay(ooPolyline);
            }
            // The bounds are fitted now and again once the map finishes loading.
            mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    setMapArea();
                }
            });
            setMapArea();
            LatLng startPoint = mValidBaiduPoints.get(0);
            BitmapDescriptor startBitmap = BitmapDescriptorFactory
                    .fromResource(R.drawable.video_icon_start);
            OverlayOptions startOption = new MarkerOptions()
                    .position(startPoint)
                    .icon(startBitmap);
            mBaiduMap.addOverlay(startOption);

            LatLng endPoint = mValidBaiduPoints.get(mValidBaiduPoints.size() - 1);
            BitmapDescriptor endBitmap = BitmapDescriptorFactory
                    .fromResource(R.drawable.video_icon_end);
            OverlayOptions endOption = new MarkerOptions()
                    .position(endPoint)
                    .icon(endBitmap);
            mBaiduMap.addOverlay(endOption);

            BitmapDescriptor bitmap = BitmapDescriptorFactory
                    .fromResource(R.drawable.video_icon_car);
            OverlayOptions option = new MarkerOptions()
                    .position(startPoint)
                    .icon(bitmap)
                    .anchor(0.5f, 0.5f);
            //在地图上添加Marker，并显示
            mCarMarker = (Marker) mBaiduMap.addOverlay(option);

            // The address of the first valid point fills tvLocation before the car starts moving.
            mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                    .location(mValidBaiduPoints.get(0)));
        } else {
            if (mGooglePoints.size() <= 0) {
                showNoMap();
                return;
            }
            for (com.google.android.gms.maps.model.LatLng point : mGooglePoints) {
                if (point.latitude == 0 && point.longitude == 0) {
                    continue;
                } else {
                    mValidGooglePoints.add(point);
                }
            }
            if (mValidGooglePoints.size() <= 0) {
                showNoMap();
                return;
            }
            // Google map: route from two points on, start and end markers, car at the first point,
            // and an address lookup on a new thread.
            showGoogleMap();
            if (googleMapHelper != null) {
                if (mValidGooglePoints.size() > 1) {
                    googleMapHelper.showRoute(mValidGooglePoints);
                }
                googleMapHelper.setStartMarker(mValidGooglePoints.get(0));
                googleMapHelper.setEndMarker(mValidGooglePoints.get(mValidGooglePoints.size() - 1));
                googleMapHelper.setCarMarker(mValidGooglePoints.get(0));
                final com.google.android.gms.maps.model.LatLng firstPoint = mValidGooglePoints.get(0);

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        GoogleMapHelper.getGoogleAddress(TimeAxisPlaybackRemoteActivity.this, firstPoint.latitude, firstPoint.longitude);
                    }
                }).start();
            }
        }
        // The timer starts only while a part is playing; otherwise the car waits at the start.
        if (isPlaying) {
            startTimer();
        }
    }

    private void showNoMap() {
        // Marks the map unavailable. The empty panel is shown only while the map area is open.
        isMapAvailable = false;
        rlMapLoading.setVisibility(View.GONE);
        rlMapView.setVisibility(View.GONE);
        rlGoogleMap.setVisibility(View.GONE);
        if (isMapShown) {
            rlMapEmpty.setVisibility(View.VISIBLE);
        }
    }

    private void showBaiduMap() {
        // Marks the map available and clears the older overlays before drawMapView adds the new
        // ones.
        isMapAvailable = true;
        mBaiduMap.clear();
        rlMapLoading.setVisibility(View.GONE);
        rlMapEmpty.setVisibility(View.GONE);
        if (isMapShown) {
            rlMapView.setVisibility(View.VISIBLE);
        }
    }

    private void showGoogleMap() {
        // Google counterpart of showBaiduMap, clearing the helper's map.
        isMapAvailable = true;
        googleMapHelper.clearMap();
        rlMapLoading.setVisibility(View.GONE);
        rlMapEmpty.setVisibility(View.GONE);
        if (isMapShown) {
            rlGoogleMap.setVisibility(View.VISIBLE);
        }
    }

    private void setMapArea() {
        // Fits the camera to the bounds of all valid points at the map view's current size, then
        // keeps the resulting centre in mPoint for the location button.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng p : mValidBaiduPoints) {
            builder = builder.include(p);
        }
        //定义地图状态
        LatLngBounds latlngBounds = builder.build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newLatLngBounds(
                latlngBounds, mMapView.getWidth(), mMapView.getHeight());
        mBaiduMap.animateMapStatus(mMapStatusUpdate);
        mBaiduMap.setMapStatus(mMapStatusUpdate);

        //获取当前地图状态的中心点
        mPoint = mBaiduMap.getMapStatus().target;
    }

    private void zoomOut() {
        // Goes full-screen landscape. It hides the title and date rows, lays the axis over the
        // bottom of rl_player_view, shows the landscape controls and the back button, uses 22 sp
        // radio text, and hides every map panel.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        rlTitleBar.setVisibility(View.GONE);
        rlDateTime.setVisibility(View.GONE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, TranslateUtil.dip2px(this, 50));
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.rl_player_view);
        mTimeAxisView.setLayoutParams(layoutParams);
        rlControllerBar.setVisibility(View.GONE);
        rlControllerLandscape.setVisibility(View.VISIBLE);
        ibPlayBack.setVisibility(View.VISIBLE);
        ibZoom.setImageResource(R.drawable.public_btn_fullscreen_2);
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        llZoomTime.setLayoutParams(layoutParams1);
        ibZoomTime.setImageResource(R.drawable.selector_public_icon_zoom_big);
        rbHd.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        rbSd.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        rbChannel1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        rbChannel2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        hideCurrentMapView();
    }

    private void registerDownloadBroadcastReceiver() {
        // Registers for the four download result actions; the flag lets onPause unregister only
        // once per registration.
        isReceiverRegistered = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction("multi_download_finished");
        filter.addAction("multi_download_failed");
        filter.addAction("multi_download_canceled");
        filter.addAction("multi_download_no_space");
        registerReceiver(mReceiver, filter);
    }

    /**
     * 下载结果广播接收
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            // Any result closes the download dialog. For finished, canceled and failed results the
            // count of saved files picks the toast. Success toasts pass this activity as the click
            // listener, which leads to onToastClick.
            String action = intent.getAction();
            HikLog.infoLog(TAG, "mReceiver " + action);
            if (mFileDownloadingDialogFragment != null && mFileDownloadingDialogFragment.isAdded()) {
                mFileDownloadingDialogFragment.dismiss();
            }
            int count;
            if ("multi_download_finished".equalsIgnoreCase(action)) {
                count = intent.getIntExtra("multi_download_finished_count", 0);
                if (count == 0) {
                    showToastFailure(context, getString(R.string.download_failure_with_video_count_zero));
                } else {
                    showToastSuccess(context, getString(R.string.download_success_with_video_count, count), TimeAxisPlaybackRemoteActivity.this);
                    mFileUrl = Config.EXTERNAL_PATH + File.separator + FileUtil.getFileNameWithType(mFileUrl);
                }
            }
            if ("multi_download_canceled".equalsIgnoreCase(action)) {
                count = intent.getIntExtra("multi_download_finished_count", 0);
                if (count == 0) {
                    showToastFailure(context, getString(R.string.download_failure_with_video_cancel));
                } else {
                    showToastSuccess(context, getString(R.string.download_success_with_video_count, count), TimeAxisPlaybackRemoteActivity.this);
                }
            }
            if ("multi_download_failed".equalsIgnoreCase(action)) {
                count = intent.getIntExtra("multi_download_finished_count", 0);
                if (count == 0) {
                    String download_failed_reason = intent.getStringExtra("download_failed_reason");
                    if (!TextUtils.isEmpty(download_failed_reason)) {
                        // A reason containing "Forbidden" and the exact "multi_download_no_space"
                        // reason each get their own toast. Any other reason, or none, shows the
                        // generic zero-count failure.
                        if (download_failed_reason.contains("Forbidden")) {
                            showToastFailure(context, getString(R.string.download_failure_with_video_count_zero_not_exits));
                        } else if (download_failed_reason.equalsIgnoreCase("multi_download_no_space")) {
                            showToastFailure(context, getString(R.string.download_failure_with_no_space));
                        } else {
                            showToastFailure(context, getString(R.string.download_failure_with_video_count_zero));
                        }
                    } else {
                        showToastFailure(context, getString(R.string.download_failure_with_video_count_zero));
                    }
                } else {
                    showToastSuccess(context, getString(R.string.download_success_with_video_count, count), TimeAxisPlaybackRemoteActivity.this);
                }
            }
            if ("multi_download_no_space".equalsIgnoreCase(action)) {
                showToastFailure(context, getString(R.string.download_failure_with_no_space));
            }
        }
    };
}
