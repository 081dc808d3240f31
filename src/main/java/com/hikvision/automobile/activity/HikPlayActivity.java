/*
 * Plays back the recorded videos of one source type in a swipeable pager. initData loads the
 * database rows of that type into a sorted mDataList, and onCreate builds one HikPlayerFragment
 * per row; the selected page sets mPosition, mItem and mFileUrl, which every action then reads.
 * Download, share, feedback and clip first make the current video local, by way of the storage
 * permission check, a network bring-up callback and a download dialog whose outcome returns as a
 * broadcast. Opening the trajectory loads the video's GPS data, parses it into point lists and
 * draws it on a Baidu map when GlobalConfiguration.sIsCN is set and a Google map otherwise.
 * startTimer then moves a car marker along the track once a second from the player's played time.
 * Types 7 and 8 get a download URL from a server and show no map.
 */
package com.hikvision.automobile.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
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
import com.calverel.library.CalverelApi;
import com.calverel.library.api.FileApi;
import com.calverel.library.listener.CalverelResponseListener;
import com.calverel.library.model.bo.BaseBO;
import com.calverel.library.model.bo.GetDeviceCapabilitiesBO;
import com.calverel.library.model.dto.DeleteFileDTO;
import com.calverel.library.util.ParseUtil;
import com.hikvision.automobile.MyApplication;
import com.hikvision.automobile.R;
import com.hikvision.automobile.adapter.CommonFragmentStatePagerAdapter;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.constant.Config;
import com.hikvision.automobile.constant.GlobalConfiguration;
import com.hikvision.automobile.customview.NoScrollViewPager;
import com.hikvision.automobile.fragment.FileDownloadingDialogFragment;
import com.hikvision.automobile.fragment.HikDialogFragment;
import com.hikvision.automobile.fragment.HikPlayerFragment;
import com.hikvision.automobile.interfaces.INetworkChangeOnAvailable;
import com.hikvision.automobile.listener.AmbaListener;
import com.hikvision.automobile.listener.AutoLoginListener;
import com.hikvision.automobile.model.MediaFileDBModel;
import com.hikvision.automobile.model.MediaFileModel;
import com.hikvision.automobile.model.SuggestionModel;
import com.hikvision.automobile.model.httpbo.GetVideoUrlBO;
import com.hikvision.automobile.model.httpdto.GetVideoUrlDownloadDTO;
import com.hikvision.automobile.utils.AmbaUtil;
import com.hikvision.automobile.utils.AnalysicResult;
import com.hikvision.automobile.utils.DBUtil;
import com.hikvision.automobile.utils.DateTimeUtil;
import com.hikvision.automobile.utils.ErrorCodesUtil;
import com.hikvision.automobile.utils.FileUtil;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.GoogleMapHelper;
import com.hikvision.automobile.utils.HikLog;
import com.hikvision.automobile.utils.NetworkUtil;
import com.hikvision.automobile.utils.PreferencesUtils;
import com.hikvision.automobile.utils.ScreenUtil;
import com.hikvision.automobile.utils.TranslateUtil;
import com.hikvision.automobile.utils.VehInfoUtil;
import com.calverel.library.util.WeakReferenceHandler;
import com.hikvision.automobile.utils.WifiManagerHelper;
import com.hikvision.automobile.utils.YMComparator;
import com.hikvision.playerlibrary.PrivateProtocolThread;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

import uk.co.senab.photoview.utils.MyToast.MyToast;
import uk.co.senab.photoview.utils.MyToast.SnackbarToast;

import zhy.com.highlight.HighLight;
import zhy.com.highlight.interfaces.HighLightInterface;
import zhy.com.highlight.position.OnLeftPosCallback;
import zhy.com.highlight.shape.CircleLightShape;

/**
 * Function: 视频回放
 */

public class HikPlayActivity extends BaseActivity implements View.OnClickListener, OnGetGeoCoderResultListener, INetworkChangeOnAvailable, SnackbarToast.IOnToastClickListener, GoogleMapHelper.OnGetGoogleGeoCoderResultListener, AmbaListener, WeakReferenceHandler.IHandler {

    /**
     * Also the key under which the Amba listener is registered in addSubscribeList and removed in
     * onPause.
     */
    public static final String TAG = HikPlayActivity.class.getSimpleName();

    /**
     * Intent extras read in initData. The path picks the starting page by a case-insensitive match
     * against the sorted list.
     */
    public static final String PARAM_FILE_PATH = "param_file_path";     //视频路径
    public static final String PARAM_TYPE = "param_type";       //来源类型
    public static final String PARAM_RESOLUTION = "param_resolution";   //分辨率

    /**
     * Values of mDownloadMode. After a successful download the receiver uses them to choose
     * between doing nothing, opening the share popup and opening FeedbackActivity.
     */
    private static final int DOWNLOAD_MODE_NORMAL = 0;     //普通下载
    private static final int DOWNLOAD_MODE_SHARE = 1;      //分享下载
    private static final int DOWNLOAD_MODE_FEEDBACK = 2;   //反馈下载

    public static final int REQUEST_CODE_PLAY = 1;    //播放界面

    /**
     * Values of mHttpAction. Each is set just before NetworkUtil.bringUpHttpNetwork, and
     * onWifiAvailable reads it to resume the matching action.
     */
    private static final int HTTP_ACTION_DOWNLOAD = 2;  //开始下载
    private static final int HTTP_ACTION_DOWNLOAD_GPS = 3; //开始下载GPS

    /**
     * Values of mCellularAction, read by onCellularAvailable. Only CELLULAR_ACTION_MAP draws
     * anything; CELLULAR_ACTION_NORMAL makes the callback do nothing.
     */
    private static final int CELLULAR_ACTION_MAP = 4; //蜂窝网络获取地图位置
    private static final int CELLULAR_ACTION_NORMAL = 5; //未操作

    /**
     * Set in initData and used only by onKeyDown to change the music stream volume.
     */
    private AudioManager mAudioManager;

    /**
     * Passed unchanged to every player fragment, to the download dialog and to the
     * private-protocol GPS download.
     */
    private int mResolution;
    /**
     * Source type from the intent, also the value of the database filter in initData. Types 2, 3,
     * 5, 7 and 8 each change behaviour in different places below.
     */
    private int mType;
    /**
     * Chooses what onCellularAvailable does. It is set to MAP by prepareDrawMapView and to NORMAL
     * by the download receiver.
     */
    private int mCellularAction;
    /**
     * Indexes both mDataList and mPlayerFragmentList, which hold the same number of entries in the
     * same order.
     */
    private int mPosition;             //当前播放位置
    /**
     * Read by the download receiver after success, so it must be set before a download starts;
     * prepareDownload and the type 7/8 branches set it.
     */
    private int mDownloadMode;
    /**
     * The model at mPosition. It is updated on each page change and after a delete.
     */
    private MediaFileModel mItem;
    /**
     * Filled and sorted once in initData; only showNextFileAfterDelete removes entries.
     */
    private List<MediaFileModel> mDataList;
    /**
     * Carries Amba replies from receiverMessage to handleMessage as Message objects.
     */
    private final WeakReferenceHandler<HikPlayActivity> mHandler = new WeakReferenceHandler<>(this);

    /**
     * Which action onWifiAvailable resumes. It keeps its last value between requests.
     */
    private int mHttpAction;
    /**
     * 0 when entered from gotoEditActivity and 1 from gotoShareActivity; isVideoClippable picks
     * its failure toast from it. It is -1 until either one runs.
     */
    private int mClipType = -1;

    /**
     * The page path saved by checkLocalFileExists before mFileUrl may be swapped for a local copy.
     * Device deletion for types 2 and 3 sends this value.
     */
    private String mOriginUrl = "";
    /**
     * Path or URL of the current video. It can hold the intent path, the page path, a local copy
     * in Config.EXTERNAL_PATH, or the server URL returned by getVideoUrl for types 7 and 8.
     * Several actions test whether it starts with Config.EXTERNAL_PATH to tell a local file from a
     * remote one.
     */
    private String mFileUrl = "";

    //TitleBar
    private RelativeLayout rlTitleBar;
    private ImageButton ibTrajectory;
    /**
     * Hidden for types 3 and 8, and also whenever the feedback_plan preference is false.
     */
    private ImageButton ibFeedback;

    //BottomOptions
    private RelativeLayout llBottomOptions;
    /**
     * checkLocalFileExists and the download receiver switch it between the download and the
     * downloaded states.
     */
    private ImageButton ibDownload;
    /**
     * Enabled in initViews by type and device capability; it is not re-evaluated on page change.
     */
    private ImageButton ibDelete;
    private ImageButton ibShare;

    /**
     * Panels for loading, no track and the Baidu map. showNoMap, showBaiduMap and showGoogleMap
     * switch them together with rlGoogleMap.
     */
    private RelativeLayout rlMapLoading; //地图Loading
    private RelativeLayout rlMapEmpty; //地图空View
    private RelativeLayout rlMapView;

    //百度
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private TextView tvLocation;

    /**
     * True only after drawMapView found at least one non-zero point. showMapView uses it to choose
     * between the map and the empty panel.
     */
    private boolean isMapAvailable = false;
    /**
     * Set as soon as prepareGPSData starts, so GPS data loads once per video. It is cleared on
     * page change and after a delete so the next video loads its own data.
     */
    private boolean isMapPrepared = false;
    /**
     * Whether the map area is open. The show helpers only make panels visible while it is true.
     */
    private boolean isMapShown = false;

    /**
     * Raw GPS file content. prepareDrawMapView fills it from a file, or the private-protocol
     * download appends to it chunk by chunk; drawMapView parses it once cellular is up.
     */
    private byte[] mGPSBytes;

    /**
     * Current car marker and travelled-path line on the Baidu map. Each timer tick removes both
     * before adding new ones, so at most one of each is shown.
     */
    private Marker mCarMarker = null;
    private Overlay mCarOverlay = null;

    /**
     * mBaiduPoints holds one entry per GPS record and keeps 0,0 entries as placeholders, so the
     * timer can index it by played seconds. mValidBaiduPoints drops the placeholders for the full
     * track, and mCarPoints holds the non-zero points up to the current second.
     */
    private List<LatLng> mBaiduPoints = new ArrayList<>();
    private List<LatLng> mValidBaiduPoints = new ArrayList<>();
    private List<LatLng> mCarPoints = new ArrayList<>();

    /**
     * Reverse geocoder for the Baidu location label. Its results arrive in
     * onGetReverseGeoCodeResult.
     */
    private GeoCoder mSearch = null; //地址检索模块

    /**
     * Created by startTimer and set back to null by stopTimer; both must be null for startTimer to
     * schedule again.
     */
    private Timer mBaiduMapTimer;
    private TimerTask mBaiduMapTimerTask;

    //谷歌
    private TextView tvGoogleLocation = null;
    private RelativeLayout rlGoogleMap = null;
    /**
     * Only created when sIsCN is false. In that case the Baidu fields stay null, and in the other
     * case the Google fields stay null.
     */
    private GoogleMapHelper googleMapHelper = null;

    /**
     * Same roles as the three Baidu lists, for the Google map.
     */
    private List<com.google.android.gms.maps.model.LatLng> mGooglePoints = new ArrayList<>();
    private List<com.google.android.gms.maps.model.LatLng> mValidGooglePoints = new ArrayList<>();
    private List<com.google.android.gms.maps.model.LatLng> mCarGooglePoints = new ArrayList<>();

    /**
     * One fragment per mDataList entry in the same order. After a delete the whole list is rebuilt
     * with a new adapter.
     */
    private List<Fragment> mPlayerFragmentList = new ArrayList<>();
    private CommonFragmentStatePagerAdapter mFragmentAdapter;
    private NoScrollViewPager vpPlayer;

    /**
     * Set once the user confirms a delete. From then on leaving the screen by back press or the
     * title-bar button sets RESULT_OK.
     */
    private boolean isDeleteFile = false;
    /**
     * Lets onDestroy unregister mReceiver only after registerDownloadBroadcastReceiver has run.
     */
    private boolean isReceiverRegistered = false;
    /**
     * The dialog that runs a download. While it is added, startForegroundDownload refuses a second
     * start; the receiver and the connection callbacks dismiss it.
     */
    private FileDownloadingDialogFragment downloadingDialogFragment;

    /**
     * Kept in a field because the tv_known click listener must remove the same overlay that was
     * shown.
     */
    private HighLight mHighLight;

    /**
     * Receives the four multi_download_* actions registered in registerDownloadBroadcastReceiver
     * and reports the outcome of the download dialog.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            HikLog.infoLog(TAG, "mReceiver " + action);

            // Each of the four actions ends a download, so the dialog is closed first.
            if (downloadingDialogFragment != null && downloadingDialogFragment.isAdded()) {
                downloadingDialogFragment.dismiss();
            }

            // Types 7 and 8 never bring the cellular network up here. Setting
            // CELLULAR_ACTION_NORMAL first keeps onCellularAvailable from redrawing the map.
            if (7 != mType && 8 != mType) {
                mCellularAction = CELLULAR_ACTION_NORMAL;
                NetworkUtil.bringUpCellularNetwork(HikPlayActivity.this, HikPlayActivity.this);
            }

            int count;

            // On success mFileUrl is pointed at the copy in Config.EXTERNAL_PATH so that sharing
            // and feedback use the local file. Types 7 and 8 build the path from the model's file
            // name because their mFileUrl holds the URL from getVideoUrl.
            if ("multi_download_finished".equalsIgnoreCase(action)) {
                count = intent.getIntExtra("multi_download_finished_count", 0);
                if (count == 0) {
                    showToastFailure(context, getString(R.string.download_failure_with_video_count_zero));
                } else {
                    showToastSuccess(context, getString(R.string.download_success_with_video_count, count), HikPlayActivity.this);
                    if (7 != mType && 8 != mType) {
                        mFileUrl = Config.EXTERNAL_PATH + File.separator + FileUtil.getFileNameWithType(mFileUrl);
                    } else {
                        mFileUrl = Config.EXTERNAL_PATH + File.separator + mItem.getFileName();
                    }
                    disableDownloadButton();
                    // Normal mode stops after disabling the button. Share mode opens the share
                    // popup, and feedback mode opens FeedbackActivity with that single path.
                    if (mDownloadMode == DOWNLOAD_MODE_SHARE) {
                        showSharePopup(mFileUrl);
                    } else if (mDownloadMode == DOWNLOAD_MODE_FEEDBACK) {
                        Intent feedbackIntent = new Intent(HikPlayActivity.this, FeedbackActivity.class);
                        ArrayList<String> pathList = new ArrayList<>();
                        pathList.add(mFileUrl);
                        feedbackIntent.putStringArrayListExtra("param_path_list", pathList);
                        startActivity(feedbackIntent);
                    }
                }
            }

            // A cancel after at least one file finished still shows the success toast with that
            // count.
            if ("multi_download_canceled".equalsIgnoreCase(action)) {
                count = intent.getIntExtra("multi_download_finished_count", 0);
                if (count == 0) {
                    showToastFailure(context, getString(R.string.download_failure_with_video_cancel));
                } else {
                    showToastSuccess(context, getString(R.string.download_success_with_video_count, count), HikPlayActivity.this);
                }
            }

            // With a count of zero, the failure reason picks the toast. Any finished files make it
            // a success toast instead.
            if ("multi_download_failed".equalsIgnoreCase(action)) {
                count = intent.getIntExtra("multi_download_finished_count", 0);
                if (count == 0) {
                    String reason = intent.getStringExtra("download_failed_reason");
                    if (!TextUtils.isEmpty(reason)) {
                        // A "Forbidden" reason and the no-space reason each get their own toast.
                        // Any other non-empty reason shows the general failure toast.
                        if (reason.contains("Forbidden")) {
                            showToastFailure(context, getString(R.string.download_failure_with_video_count_zero_not_exits));
                        } else if (reason.equalsIgnoreCase("multi_download_no_space")) {
                            showToastFailure(context, getString(R.string.download_failure_with_no_space));
                        } else {
                            showToastFailure(context, getString(R.string.download_failure_with_video_count_zero));
                        }
                    } else {
                        showToastFailure(context, getString(R.string.download_failure_with_video_count_zero));
                    }
                } else {
                    showToastSuccess(context, getString(R.string.download_success_with_video_count, count), HikPlayActivity.this);
                }
            }

            // Raised directly when storage runs out, separate from a failure that carries the
            // no-space reason.
            if ("multi_download_no_space".equalsIgnoreCase(action)) {
                showToastFailure(context, getString(R.string.download_failure_with_no_space));
            }
        }
    };

    /**
     * Only reverse lookups are issued by this activity, so this callback is left empty.
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    /**
     * Shows the address for a point passed to mSearch.reverseGeoCode. A null result, a null
     * address or any error shows the unknown text.
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {

        if (reverseGeoCodeResult == null || reverseGeoCodeResult.getAddress() == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            tvLocation.setText(getString(R.string.unknown));
        } else {
            tvLocation.setText(reverseGeoCodeResult.getAddress());
        }
    }

    /**
     * The Google lookups are started on background threads, so the label is set through
     * runOnUiThread. An empty or null address shows the unknown text.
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
     * Dispatches the title-bar and bottom-bar buttons by view ID.
     */
    @Override
    public void onClick(View v) {

        int viewId = v.getId();
        if (viewId == R.id.ib_trajectory) {
            if (isMapShown) {
                hideMapView();
            } else {
                showMapView();
            }

        } else if (viewId == R.id.ib_feedback) {
            gotoFeedbackActivity();

        } else if (viewId == R.id.ib_play_back) {
            // This button leaves landscape fullscreen.
            zoomIn();

        } else if (viewId == R.id.ib_download) {
            // Types 7 and 8 first ask the server for a URL; getVideoUrl then calls prepareDownload
            // with the mode stored here.
            if (7 != mType && 8 != mType) {
                prepareDownload(DOWNLOAD_MODE_NORMAL);
            } else {
                mDownloadMode = DOWNLOAD_MODE_NORMAL;
                getVideoUrl();
            }

        } else if (viewId == R.id.ib_delete) {
            showDeleteDialog();

        } else if (viewId == R.id.ib_share) {
            gotoShareActivity();

        }

    }

    /**
     * Returning to portrait with the map open runs showMapView again, so the 16:9 player height is
     * recomputed for the new screen width.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (ScreenUtil.isPortrait(this)) {
            if (isMapShown) {
                showMapView();
            }
        }

    }

    /**
     * When the connection shuts down, any download dialog closes, and for types 2, 3, 7 and 8 the
     * screen closes as well.
     */
    @Override
    public void disconnectShutdown() {
        super.disconnectShutdown();

        if (downloadingDialogFragment != null && downloadingDialogFragment.isAdded()) {
            downloadingDialogFragment.dismiss();
        }

        if (2 == mType || 3 == mType || 7 == mType || 8 == mType) {
            finish();
        }

    }

    /**
     * On a connection error, any download dialog closes and the current player is told to stop
     * through setEndValue.
     */
    @Override
    public void connectError() {
        super.connectError();

        if (downloadingDialogFragment != null && downloadingDialogFragment.isAdded()) {
            downloadingDialogFragment.dismiss();
        }

        setEndValue();

    }

    /**
     * Volume keys adjust the music stream with the system volume UI and a sound, and are reported
     * as handled. All other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean handled = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                        AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                        AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }

        return handled;
    }

    /**
     * Resumes the action that set mHttpAction before NetworkUtil.bringUpHttpNetwork: either
     * opening the download dialog or loading GPS data. Types 7 and 8 ignore the callback.
     */
    @Override
    public void onWifiAvailable() {

        if (7 != mType && 8 != mType) {
            switch (mHttpAction) {
                case HTTP_ACTION_DOWNLOAD:
                    startForegroundDownload();
                    break;
                case HTTP_ACTION_DOWNLOAD_GPS:
                    prepareGPSData();
                    break;
            }
        }

    }

    /**
     * Draws the map from mGPSBytes once cellular is up. prepareDrawMapView sets
     * CELLULAR_ACTION_MAP before asking for the network. Playback, turned off while GPS data
     * loads, is turned back on here first.
     */
    @Override
    public void onCellularAvailable() {

        if (7 != mType && 8 != mType) {
            switch (mCellularAction) {
                case CELLULAR_ACTION_MAP:
                    setPlayEnable(true);
                    drawMapView(mGPSBytes);
                    break;
            }
        }

    }

    /**
     * Tapping the success toast stops the current player and opens the local video album.
     */
    @Override
    public void onToastClick(View view, MyToast myToast) {

        setEndValue();

        Intent intent = new Intent(HikPlayActivity.this, AlbumVideoLocalActivity.class);
        startActivity(intent);
    }

    /**
     * Back first leaves landscape fullscreen. Only in portrait does it close the screen, with
     * RESULT_OK when a file was deleted.
     */
    @Override
    public void onBackPressed() {

        HikPlayerFragment hikPlayerFragment = (HikPlayerFragment) mPlayerFragmentList.get(mPosition);
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            hikPlayerFragment.zoomIn();
        } else if (isDeleteFile) {
            setResult(RESULT_OK);
            finish();
        } else {
            finish();
        }

    }

    /**
     * Wraps the reply's ID and text in a Message and posts it to mHandler, which delivers it to
     * handleMessage.
     */
    @Override
    public void receiverMessage(int msgID, String msg) {

        Message message = Message.obtain();
        message.what = msgID;
        message.obj = msg;
        mHandler.sendMessage(message);

    }

    /**
     * An empty reply shows a "null" toast, and a non-zero rval shows the mapped Amba error. Only a
     * successful reply with ID 2304, the one ID subscribed in addSubscribeList, is acted on: it
     * moves past the deleted file.
     */
    @Override
    public void handleMessage(@NonNull Message message) {

        int msgID = message.what;
        String msg = (message.obj == null) ? "" : message.obj.toString();
        String error;

        if (TextUtils.isEmpty(msg)) {
            showToastFailure(this, "null");
            return;
        }

        int rval = AnalysicResult.getRval(msg);

        if (rval != 0) {
            error = ErrorCodesUtil.getAmbaErrorMsg(rval, this);
            showToastFailure(this, error);
            return;
        }

        switch (msgID) {
            case 2304:
                showToastSuccess(this, getString(R.string.delete_video_success));
                showNextFileAfterDelete();
                break;
        }

    }

    /**
     * The order matters. initData must run first because it may finish the screen and it sets the
     * mItem and mFileUrl that initViews reads. Only one map is set up: Baidu when sIsCN is set,
     * Google otherwise.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hik_play);

        initData();
        // initData finishes the screen when there is no file to show.
        if (isFinishing()) {
            return;
        }
        initViews();

        rlMapLoading = (RelativeLayout) findViewById(R.id.rl_map_loading);
        rlMapEmpty = (RelativeLayout) findViewById(R.id.rl_map_empty);
        rlMapView = (RelativeLayout) findViewById(R.id.rl_map_view);

        //谷歌地图
        rlGoogleMap = (RelativeLayout) findViewById(R.id.rl_google_map);
        if (GlobalConfiguration.sIsCN) {
            initMapView();
        } else {
            initGoogleMap();
        }

        //viewpager
        vpPlayer = (NoScrollViewPager) findViewById(R.id.vp_player);
        // Swiping is allowed while the map is hidden; showMapView and zoomOut turn it off.
        vpPlayer.setNoScroll(false);
        // Each fragment gets its own path, thumbnail and duration, plus the shared resolution, as
        // arguments.
        for (int i = 0; i < mDataList.size(); i++) {
            HikPlayerFragment playerFragment = new HikPlayerFragment();
            Bundle bundle = new Bundle();
            bundle.putString("param_url", mDataList.get(i).getPath());
            bundle.putString("param_thumb_url", mDataList.get(i).getThumbPath());
            bundle.putInt("param_duration", mDataList.get(i).getDuration());
            bundle.putInt("param_resolution", mResolution);
            playerFragment.setArguments(bundle);
            mPlayerFragmentList.add(playerFragment);
        }
        mFragmentAdapter = new CommonFragmentStatePagerAdapter(getSupportFragmentManager(), mPlayerFragmentList);
        vpPlayer.setAdapter(mFragmentAdapter);
        vpPlayer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Do nothing.
            }

            // Switching videos drops the old GPS state. isMapPrepared is cleared so the new video
            // loads its own GPS data, and the map panels are hidden.
            @Override
            public void onPageSelected(int position) {
                isMapPrepared = false;
                rlMapEmpty.setVisibility(View.GONE);
                rlMapView.setVisibility(View.GONE);

                // Runs before mPosition changes, so it stops the player of the page being left and
                // clears its points.
                setEndValue();
                mPosition = position;
                mItem = mDataList.get(mPosition);
                mFileUrl = mDataList.get(position).getPath();
                // May replace mFileUrl with a local copy, and sets the download button for the new
                // page.
                checkLocalFileExists();
                initTitleBarFile(mFileUrl, mDataList.get(position).getStartTime());
                setBackListener();
                // Types 7 and 8 give the fragment its model, with the file type set to mType.
                if (7 == mType || 8 == mType) {
                    mItem.setFileType(mType);
                    ((HikPlayerFragment) mPlayerFragmentList.get(mPosition)).setMediaFileModel(mItem);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Do nothing.
            }
        });
        // ViewPager calls onPageSelected only when the current item changes. Page 0 is already
        // current after setAdapter, so for that page the setup is done here by hand.
        vpPlayer.setCurrentItem(mPosition, false);
        if (mPosition == 0) {
            checkLocalFileExists();
            if (7 == mType || 8 == mType) {
                mItem.setFileType(mType);
                ((HikPlayerFragment) mPlayerFragmentList.get(mPosition)).setMediaFileModel(mItem);
            }
        }

        // Registered for the whole life of the screen, so download results are also handled while
        // it is paused.
        registerDownloadBroadcastReceiver();
    }

    /**
     * Continues the download that prepareDownload started with checkStoragePermission. Types 7 and
     * 8 already hold a server URL and open the dialog at once. Other types first bring up the HTTP
     * network and open it from onWifiAvailable.
     */
    @Override
    protected void checkStoragePermissionAfter() {
        super.checkStoragePermissionAfter();

        if (7 != mType && 8 != mType) {
            mHttpAction = HTTP_ACTION_DOWNLOAD;
            NetworkUtil.bringUpHttpNetwork(this, this);
        } else {
            startForegroundDownload();
        }

    }

    /**
     * Under the old protocol, the screen subscribes to Amba replies while visible, and onPause
     * removes the listener. The map lifecycle is forwarded to whichever map exists. The feedback
     * guide shows only once, for types other than 3 and 8, and only while feedback_plan is on.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (!CalverelApi.getInstance().isNewProtocol()) {
            addSubscribeList();
        }

        if (!GlobalConfiguration.sIsCN && googleMapHelper != null) {
            googleMapHelper.onResume();
        }
        if (mMapView != null) {
            mMapView.onResume();
        }

        //引导
        if (!PreferencesUtils.getBoolean(this, "feedback_guide_1") && 3 != mType && 8 != mType && PreferencesUtils.getBoolean(this, "feedback_plan", false)) {
            showKnownTipViewOnResume();
        }

    }

    /**
     * Mirrors onResume: it drops the Amba listener and pauses the map.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (!CalverelApi.getInstance().isNewProtocol()) {
            AmbaUtil.getInstance().removeAmbaListener(TAG);
        }

        if (!GlobalConfiguration.sIsCN && googleMapHelper != null) {
            googleMapHelper.onPause();
        }
        if (mMapView != null) {
            mMapView.onPause();
        }

    }

    /**
     * Cancels the timer and frees the geocoder and maps after unregistering the receiver.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (isReceiverRegistered) {
            isReceiverRegistered = false;
            unregisterReceiver(mReceiver);
        }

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

    }

    /**
     * 准备GPSData
     */
    public void prepareGPSData() {

        // Types 2 and 3 reuse a GPS file stored next to a local copy when the video is local and
        // that file exists. Otherwise they download it to that same path, over HTTP when
        // sPlaybackProtocol is 0 and over the private protocol otherwise. Other types read mItem's
        // GPS path directly.
        if (!isMapPrepared) {

            isMapPrepared = true;

            if (2 == mType || 3 == mType) {

                HikLog.infoLog("httpUtils", mItem.getGpsPath());

                // The GPS path is derived from where a downloaded copy of the video would be
                // stored. Once the video itself is local, a saved GPS file is found there.
                String fileName = FileUtil.getFileNameWithType(mFileUrl);
                String fileDownloadPath = Config.EXTERNAL_PATH + File.separator + fileName;
                String gpsDownloadPath = FileUtil.getGPSPath(fileDownloadPath);

                if (mFileUrl.startsWith(Config.EXTERNAL_PATH) && FileUtil.fileExists(gpsDownloadPath)) {
                    //读取本地
                    prepareDrawMapView(gpsDownloadPath);
                } else {
                    if (GlobalConfiguration.sPlaybackProtocol == 0) {
                        //下载到本地
                        downloadGPSByHttp(gpsDownloadPath);
                    } else {
                        downloadGPSByPrivate(gpsDownloadPath);
                    }
                }

            } else {

                // No download is needed on this path, so playback, disabled by showMapView, is
                // turned back on at once.
                setPlayEnable(true);

                String gpsDownloadPath = mItem.getGpsPath();
                prepareDrawMapView(gpsDownloadPath);

            }
        }

    }

    /**
     * 准备DrawMapView
     *
     * @param gpsDownloadPath 下载路径
     */
    public void prepareDrawMapView(String gpsDownloadPath) {

        // Reads the whole GPS file. Non-empty data is drawn only after the cellular network comes
        // up, through onCellularAvailable. A missing or empty file shows the empty panel right
        // away.
        mGPSBytes = FileUtil.file2byte(gpsDownloadPath);
        if (mGPSBytes != null && mGPSBytes.length > 0) {
            mCellularAction = CELLULAR_ACTION_MAP;
            NetworkUtil.bringUpCellularNetwork(HikPlayActivity.this, HikPlayActivity.this);
        } else {
            isMapAvailable = false;
            rlMapLoading.setVisibility(View.GONE);
            rlMapView.setVisibility(View.GONE);
            rlGoogleMap.setVisibility(View.GONE);

            rlMapEmpty.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 开始定时器
     */
    public void startTimer() {

        // Timer and task are created only when absent, so repeated calls never schedule a second
        // task.
        if (mBaiduMapTimer == null) {
            mBaiduMapTimer = new Timer();
        }
        if (mBaiduMapTimerTask == null) {
            // Each tick posts its work to the UI thread because the map overlays are changed
            // there.
            mBaiduMapTimerTask = new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                    // Posted from the Timer thread to the UI thread once per second. The played
                    // time in seconds is used directly as an index into the point list, one point
                    // per second. -1 from the fragment ends the ticking.
                    int playedTime = ((HikPlayerFragment) mPlayerFragmentList.get(mPosition)).getPlayedTime();
                    if (playedTime == -1) {
                        stopTimer();
                        return;
                    }

                    if (GlobalConfiguration.sIsCN) {

                        // Played seconds beyond the end of the track leave the marker where it
                        // was.
                        if (playedTime < mBaiduPoints.size()) {

                            LatLng point = mBaiduPoints.get(playedTime);
                            // A 0,0 placeholder second also leaves the marker and path unchanged.
                            if (point.latitude == 0 && point.longitude == 0) {
                                HikLog.debugLog("BaiduMap", playedTime + " point == 0");
                                return;
                            }

                            // The old marker and path are removed so only the current ones stay on
                            // the map.
                            if (mCarMarker != null) {
                                mCarMarker.remove();
                            }
                            if (mCarOverlay != null) {
                                mCarOverlay.remove();
                            }

                            HikLog.debugLog("BaiduMap", playedTime + " " + point.latitude + " " + point.longitude);

                            // The 0.5, 0.5 anchor centres the car icon on the point.
                            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.video_icon_car);
                            OverlayOptions option = new MarkerOptions().position(point).icon(bitmap).anchor(0.5f, 0.5f);
                            mCarMarker = (Marker) mBaiduMap.addOverlay(option);

                            // The travelled path is rebuilt from second 0 to the current second on
                            // each tick, skipping placeholders. For example, at playedTime 3 with
                            // entries [A, 0,0, B, C] the path is A, B, C.
                            mCarPoints.clear();
                            for (int i = 0; i <= playedTime; i++) {
                                if (mBaiduPoints.get(i).latitude == 0 && mBaiduPoints.get(i).longitude == 0) {
                                    continue;
                                }
                                mCarPoints.add(mBaiduPoints.get(i));
                            }

                            // Only two or more points are drawn as a line, in a colour different
                            // from the full track.
                            if (mCarPoints.size() > 1) {
                                OverlayOptions ooPolyline = new PolylineOptions().width(10).dottedLine(false).color(0xFF2A7DED).points(mCarPoints);
                                mCarOverlay = mBaiduMap.addOverlay(ooPolyline);
                            }
                            // The address label follows the car; the result arrives in
                            // onGetReverseGeoCodeResult.
                            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(point));
                        }

                    } else {

                        // Same steps for Google: index by played second, skip placeholders, move
                        // the car and redraw the passed route.
                        if (playedTime < mGooglePoints.size()) {

                            final com.google.android.gms.maps.model.LatLng point = mGooglePoints.get(playedTime);
                            if (point.latitude == 0 && point.longitude == 0) {
                                return;
                            }

                            HikLog.debugLog("GoogleMap", point.latitude + " " + point.longitude);

                            googleMapHelper.setCarMarker(point);

                            mCarGooglePoints.clear();
                            for (int i = 0; i <= playedTime; i++) {
                                if (mGooglePoints.get(i).latitude == 0 && mGooglePoints.get(i).longitude == 0) {
                                    continue;
                                }
                                mCarGooglePoints.add(mGooglePoints.get(i));
                            }

                            if (mCarGooglePoints.size() > 1) {
                                googleMapHelper.showPassRoute(mCarGooglePoints);
                            }
                            // Each tick starts a new thread for the address lookup; the text
                            // arrives in onGetGoogleReverseGeoCodeResult.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    GoogleMapHelper.getGoogleAddress(HikPlayActivity.this, point.latitude, point.longitude);
                                }
                            }).start();
                        }

                    }
                        }
                    });
                }
            };
            // Starts with no delay and repeats every 1000 ms, matching one track entry per played
            // second.
            mBaiduMapTimer.schedule(mBaiduMapTimerTask, 0, 1000);
        }

    }

    /**
     * 结束定时器
     */
    public void stopTimer() {

        // Both are set to null because a cancelled java.util.Timer cannot schedule again;
        // startTimer then creates fresh ones.
        if (mBaiduMapTimer != null) {
            mBaiduMapTimer.cancel();
            mBaiduMapTimer = null;
        }

        if (mBaiduMapTimerTask != null) {
            mBaiduMapTimerTask.cancel();
            mBaiduMapTimerTask = null;
        }

    }

    /**
     * 禁用下载按钮
     */
    public void disableDownloadButton() {
        // Shows the already-downloaded state: the button is disabled with the downloaded icon, and
        // alpha stays at full.
        ibDownload.setEnabled(false);
        ibDownload.setAlpha(1.0f);
        ibDownload.setImageResource(R.drawable.public_btn_downloaded_d);
    }

    /**
     * 激活下载按钮
     */
    public void enableDownloadButton() {
        // Restores the clickable download state with the selector icon.
        ibDownload.setEnabled(true);
        ibDownload.setAlpha(1.0f);
        ibDownload.setImageResource(R.drawable.selector_public_btn_download);
    }

    /**
     * 跳转到编辑页面
     */
    public void gotoEditActivity() {
        // A remote video is first downloaded in share mode, so after download the receiver opens
        // the share popup, not the clip screen. Only a local file is checked by isVideoClippable
        // and opened in HikPlayClipActivity.
        mClipType = 0;
        if (!mFileUrl.startsWith(Config.EXTERNAL_PATH)) {
            if (7 != mType && 8 != mType) {
                prepareDownload(DOWNLOAD_MODE_SHARE);
            } else {
                mDownloadMode = DOWNLOAD_MODE_SHARE;
                getVideoUrl();
            }
        } else {
            setEndValue();
            // A file that the metadata retriever cannot open shows a toast and stays on this
            // screen.
            if (isVideoClippable(mFileUrl)) {
                Intent intent = new Intent(HikPlayActivity.this, HikPlayClipActivity.class);
                intent.putExtra("param_clip_path", mFileUrl);
                intent.putExtra("param_clip_start_time", mDataList.get(mPosition).getStartTime());
                intent.putExtra("param_clip_type", mClipType);
                startActivity(intent);
            }
        }
    }

    /**
     * 全屏播放
     */
    public void zoomOut() {

        // Fullscreen locks swiping, forces landscape, hides the bars and the Baidu and empty
        // panels, and centres the pager vertically.
        vpPlayer.setNoScroll(true);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        rlTitleBar.setVisibility(View.GONE);
        rlMapView.setVisibility(View.GONE);
        rlMapEmpty.setVisibility(View.GONE);
        llBottomOptions.setVisibility(View.GONE);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        vpPlayer.setLayoutParams(params);

    }

    /**
     * 取消全屏播放
     */
    public void zoomIn() {

        // Restores portrait, swiping and both bars. The map panels come back through
        // onConfigurationChanged when isMapShown is still true.
        vpPlayer.setNoScroll(false);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        rlTitleBar.setVisibility(View.VISIBLE);
        llBottomOptions.setVisibility(View.VISIBLE);

    }

    /**
     * 展示地图
     */
    public void showMapView() {

        // The pager height is a 16:9 frame for the screen width plus 54 dp. For example, a 1080 px
        // wide screen at 3x density gives 607 + 162 = 769 px.
        int screenWidth = ScreenUtil.getScreenWidth(this);
        int height = screenWidth * 9 / 16 + TranslateUtil.dip2px(this, 54);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        vpPlayer.setLayoutParams(params);

        isMapShown = true;
        // Swiping is locked while the map is open, so the track always belongs to the video shown.
        vpPlayer.setNoScroll(true);

        // Types 7 and 8 go straight to the empty panel.
        if (8 == mType || 7 == mType) {
            showNoMap();
        } else {
            // The first opening for a video shows the loading panel, pauses playback and brings up
            // HTTP; onWifiAvailable then runs prepareGPSData. Later openings only switch panels
            // according to isMapAvailable.
            if (!isMapPrepared) {
                rlMapLoading.setVisibility(View.VISIBLE);
                setPlayEnable(false);
                mHttpAction = HTTP_ACTION_DOWNLOAD_GPS;
                NetworkUtil.bringUpHttpNetwork(this, this);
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
     * 隐藏地图
     */
    public void hideMapView() {

        // Returns the pager to wrap height, centred, and hides every map panel.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        vpPlayer.setLayoutParams(params);

        isMapShown = false;
        rlMapEmpty.setVisibility(View.GONE);
        rlMapView.setVisibility(View.GONE);
        rlGoogleMap.setVisibility(View.GONE);
        vpPlayer.setNoScroll(false);

    }

    public void showKnownTipViewOnResume() {

        // The guide is marked as seen before it shows, so it is not offered again even if it is
        // never dismissed.
        PreferencesUtils.putBoolean(this, "feedback_guide_1", true);

        // Automatic removal is off and touches are intercepted, so only the tv_known button
        // removes the overlay. The highlight is added once layout is done, because it measures the
        // feedback button.
        mHighLight = new HighLight(this).autoRemove(false)
                .intercept(true)
                .setOnLayoutCallback(new HighLightInterface.OnLayoutCallback() {
                    @Override
                    public void onLayouted() {
                        mHighLight.addHighLight(R.id.ib_feedback
                                , R.layout.layout_highlight_known_1, new OnLeftPosCallback(0) {
                                    @Override
                                    public void getPos(float rightMargin, float bottomMargin,
                                                       RectF rectF, HighLight.MarginInfo marginInfo) {
                                        // Places the tip layout 20 dp below the highlighted
                                        // button's top edge, aligned left.
                                        marginInfo.topMargin = TranslateUtil.dip2px(HikPlayActivity.this, 20);
                                        marginInfo.leftMargin = 0;
                                    }
                                }, new CircleLightShape());
                        mHighLight.show();

                        View decorLayout = mHighLight.getHightLightView();
                        if (decorLayout != null) {
                            TextView knownView = (TextView) decorLayout.findViewById(R.id.tv_known);
                            knownView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    mHighLight.remove();
                                }
                            });
                        }
                    }
                });
    }

    /**
     * 初始化数据
     */
    private void initData() {

        int i;

        // Loads every database row whose type column equals mType. A database error or a null
        // result finishes the screen, and onCreate checks isFinishing to stop.
        mDataList = new ArrayList<>();
        mFileUrl = getIntent().getStringExtra(PARAM_FILE_PATH);
        HikLog.infoLog(TAG, "mFileUrl = " + mFileUrl);
        mType = getIntent().getIntExtra(PARAM_TYPE, 0);
        mResolution = getIntent().getIntExtra(PARAM_RESOLUTION, 0);

        DbManager db = DBUtil.getDbManager();
        List<MediaFileDBModel> tableList;

        try {
            tableList = db.selector(MediaFileDBModel.class).where("type", "=", String.valueOf(mType)).findAll();
        } catch (DbException e) {
            HikLog.errorLog(TAG, "DbException :" + e.getMessage());
            finish();
            return;
        }

        if (tableList == null) {
            HikLog.infoLog(TAG, "tableList = " + null);
            finish();
        } else {
            for (i = 0; i < tableList.size(); i++) {
                MediaFileModel mediaFileModel = new MediaFileModel();
                // Rows with an empty file path are skipped, so they never get a page.
                if (!TextUtils.isEmpty(tableList.get(i).getFilePath())) {
                    mediaFileModel.setPath(tableList.get(i).getFilePath());
                    mediaFileModel.setThumbPath(tableList.get(i).getThumbPath());
                    mediaFileModel.setGpsPath(tableList.get(i).getGpsPath());
                    mediaFileModel.setStartTime(tableList.get(i).getStartTime());
                    mediaFileModel.setTime(FileUtil.parseYMDToTime(tableList.get(i).getStartTime()));
                    mediaFileModel.setDuration(tableList.get(i).getDuration());
                    mediaFileModel.setFileName(tableList.get(i).getFileName());
                    mediaFileModel.setFileSize(tableList.get(i).getFileSize());
                    mDataList.add(mediaFileModel);
                }
            }

            // The list is sorted before the start page is looked up, so mPosition indexes the
            // sorted order.
            Collections.sort(mDataList, new YMComparator());
            // An empty list finishes the screen.
            if (mDataList.size() <= 0 || mPosition > mDataList.size()) {
                finish();
                return;
            }

            // The start page is the first entry whose path equals the intent path, ignoring case.
            // With no match it stays 0, the first sorted video.
            for (i = 0; i < mDataList.size(); i++) {
                if (mDataList.get(i).getPath().equalsIgnoreCase(mFileUrl)) {
                    mPosition = i;
                    break;
                }
            }

            // mAudioManager is only set on this success path, which onCreate also requires before
            // going on.
            mItem = mDataList.get(mPosition);
            mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        }

    }

    private void getVideoUrl() {

        // Builds the server request for the current item. The session ID and device serial come
        // from preferences and GlobalConfiguration.
        GetVideoUrlDownloadDTO getVideoUrlDTO = new GetVideoUrlDownloadDTO();
        getVideoUrlDTO.setSessionId(PreferencesUtils.readSession(this).getId().toString());
        getVideoUrlDTO.setDeviceCode(GlobalConfiguration.sCurrentSerialNum);
        try {
            // The channel is the first space-separated token of the item path; a non-numeric token
            // falls back to channel 1. For example "2 abc" gives 2 and "abc" gives 1.
            getVideoUrlDTO.setChannelNo(Integer.parseInt(mItem.getPath().split(" ")[0]));
        } catch (Exception e) {
            getVideoUrlDTO.setChannelNo(1);
        }
        getVideoUrlDTO.setName(mItem.getFileName());
        getVideoUrlDTO.setSize(mItem.getFileSize());
        getVideoUrlDTO.setOffsetType(1);
        getVideoUrlDTO.setOffsetValue(0);
        getVideoUrlDTO.setStartTime(mItem.getStartTime());

        // End time is the start time plus the duration in seconds. For example, a 60 s video ends
        // 60 000 ms after its start.
        String endTime = DateTimeUtil.getYYYYMMDDHHMMSSByDate(new Date(DateTimeUtil.getDateByYYYYMMDDHHMMSS(mItem.getStartTime()).getTime() + mItem.getDuration() * 1000));
        getVideoUrlDTO.setEndTime(endTime);

        // Type 8 asks for stream type 1 and type 7 for 0; other types leave the DTO's default.
        if (8 == mType) {
            getVideoUrlDTO.setStreamType(1);
        } else if (7 == mType) {
            getVideoUrlDTO.setStreamType(0);
        }

        RequestParams params = getVideoUrlDTO.toRequestParams();

        try {
            HikLog.infoLog("httpUtils", "get video url uri: " + params.getUri());
        } catch (Exception e) {
            HikLog.infoLog("httpUtils", e.getMessage());
        }

        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                HikLog.infoLog("httpUtils", "get video url result: " + result);
                final GetVideoUrlBO getVideoUrlBO = new GetVideoUrlBO();
                getVideoUrlBO.resolve(result);
                // On success the returned URL becomes mFileUrl and the stored download mode
                // continues. A not-logged-in code logs in again and repeats the whole request; a
                // failed login does nothing further. Other codes show the mapped error.
                if (getVideoUrlBO.isSuccess()) {
                    mFileUrl = getVideoUrlBO.getUrl();
                    prepareDownload(mDownloadMode);
                } else if (ErrorCodesUtil.isUserNotLogin(getVideoUrlBO.getCode())) {
                    autoLogin(new AutoLoginListener() {
                        @Override
                        public void onAutoLoginSuccess() {
                            getVideoUrl();
                        }

                        @Override
                        public void onAutoLoginFailure() {

                        }
                    });
                } else {
                    showToastFailure(HikPlayActivity.this, ErrorCodesUtil.getHttpErrorMsg(getVideoUrlBO.getCode()));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                HikLog.errorLog("httpUtils", "get video url error " + ex.getMessage());
                showToastFailure(HikPlayActivity.this, ErrorCodesUtil.getHttpErrorMsg("network.error"));
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * 初始化View
     */
    private void initViews() {

        // Runs after initData, which set mFileUrl and mItem.
        initTitleBarFile(mFileUrl, mItem.getStartTime());
        setBackListener();
        rlTitleBar = (RelativeLayout) findViewById(R.id.rl_title_bar);
        ibTrajectory = (ImageButton) findViewById(R.id.ib_trajectory);
        ibTrajectory.setOnClickListener(this);
        ibFeedback = (ImageButton) findViewById(R.id.ib_feedback);
        ibFeedback.setOnClickListener(this);
        // Feedback is hidden for types 3 and 8 and while the feedback_plan preference is off.
        if (3 == mType || 8 == mType || !PreferencesUtils.getBoolean(this, "feedback_plan", false)) {
            ibFeedback.setVisibility(View.GONE);
        } else {
            ibFeedback.setVisibility(View.VISIBLE);
        }

        llBottomOptions = (RelativeLayout) findViewById(R.id.rl_bottom_options);
        ibDownload = (ImageButton) findViewById(R.id.ib_download);
        ibDownload.setOnClickListener(this);
        ibDelete = (ImageButton) findViewById(R.id.ib_delete);
        ibDelete.setOnClickListener(this);
        ibShare = (ImageButton) findViewById(R.id.ib_share);
        ibShare.setOnClickListener(this);

        // Type 5 can always delete. Other types can delete only under the new protocol, and only
        // when the saved device capabilities report file deletion.
        if (5 == mType) {
            ibDelete.setEnabled(true);
        } else {
            if (CalverelApi.getInstance().isNewProtocol()) {
                //新协议
                GetDeviceCapabilitiesBO getDeviceCapabilitiesBO = (GetDeviceCapabilitiesBO) PreferencesUtils.getObjFromSp(this, FirmwareUtil.getInstance(this).getFirmInfo(), "device_capabilities");
                if (getDeviceCapabilitiesBO != null && getDeviceCapabilitiesBO.hasDeleteFile()) {
                    ibDelete.setEnabled(true);
                } else {
                    ibDelete.setEnabled(false);
                }
            } else {
                //旧协议
                ibDelete.setEnabled(false);
            }
        }

    }

    /**
     * 设置返回按钮监听
     */
    private void setBackListener() {

        // Set again after each initTitleBarFile call. Like onBackPressed, it sets RESULT_OK once a
        // file was deleted, but it does not leave fullscreen first.
        findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDeleteFile) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    finish();
                }
            }
        });

    }

    /**
     * 初始化地图
     */
    private void initMapView() {

        tvLocation = (TextView) findViewById(R.id.tv_location);

        mMapView = (MapView) findViewById(R.id.map_view);
        mBaiduMap = mMapView.getMap();

        // Registers this activity for geocoder results, which update tvLocation.
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);

    }

    /**
     * 初始化谷歌地图
     */
    private void initGoogleMap() {

        tvGoogleLocation = (TextView) findViewById(R.id.tv_google_location);

        // The helper owns the Google map in the R.id.map container; the Google marker, route and
        // clear calls all go through it.
        googleMapHelper = new GoogleMapHelper();
        googleMapHelper.initMap(HikPlayActivity.this, R.id.map);

    }

    /**
     * 通过Http协议下载GPS到本地
     *
     * @param gpsDownloadPath 下载路径
     */
    private void downloadGPSByHttp(final String gpsDownloadPath) {

        // Downloads mItem's GPS path to gpsDownloadPath. Success parses the saved file; an error
        // shows the empty map and turns playback back on.
        RequestParams requestParams = new RequestParams(mItem.getGpsPath());
        requestParams.setSaveFilePath(gpsDownloadPath);
        // Auto-resume is off, so each attempt downloads the file again rather than continuing a
        // partial one.
        requestParams.setAutoResume(false);

        x.http().get(requestParams, new org.xutils.common.Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {
                HikLog.infoLog("httpUtils", "gps onWaiting");
            }

            @Override
            public void onStarted() {
                HikLog.infoLog("httpUtils", "gps onStarted");
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                HikLog.infoLog("httpUtils", "gps onLoading");
            }

            @Override
            public void onSuccess(File result) {
                HikLog.infoLog("httpUtils", "gps onSuccess");
                prepareDrawMapView(gpsDownloadPath);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                HikLog.infoLog("httpUtils", "gps onError " + ex.getMessage());
                showNoMap();
                setPlayEnable(true);
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                HikLog.infoLog("httpUtils", "gps onCancelled");
            }

            @Override
            public void onFinished() {
                HikLog.infoLog("httpUtils", "gps onFinished");

            }
        });
    }

    /**
     * 通过私有协议下载GPS到本地
     *
     * @param gpsDownloadPath 下载路径
     */
    private void downloadGPSByPrivate(final String gpsDownloadPath) {

        // Runs on the application's single-thread executor. Chunks are appended into mGPSBytes. At
        // the end they are written to gpsDownloadPath, mGPSBytes is cleared, and
        // prepareDrawMapView reads the file back, so a failed write ends in the empty map.
        PrivateProtocolThread privateProtocolThread = new PrivateProtocolThread(new PrivateProtocolThread.ISocketDataListener() {
            @Override
            public void onDataStarted(int fileSize) {
                HikLog.infoLog("private", "downloadGPSByPrivate onDataStarted");
            }

            @Override
            public void onDataReceived(byte[] buffer) {

                HikLog.infoLog("private", "downloadGPSByPrivate onDataReceived " + buffer.length);

                // The first chunk is stored as it is; each later one is appended with
                // FileUtil.addBytes.
                if (mGPSBytes == null) {
                    mGPSBytes = buffer;
                } else {
                    mGPSBytes = FileUtil.addBytes(mGPSBytes, buffer);
                }

            }

            @Override
            public void onDataFailed(int retVal) {
                // A failure discards partial data, shows the empty map and turns playback back on.
                HikLog.infoLog("private", "downloadGPSByPrivate onDataFailed " + retVal);
                mGPSBytes = null;
                showNoMap();
                setPlayEnable(true);
            }

            @Override
            public void onDataFinished() {

                HikLog.infoLog("private", "downloadGPSByPrivate onDataFinished");

                if (mGPSBytes != null && mGPSBytes.length > 0) {
                    try {
                        FileUtil.writeBytesToFile(mGPSBytes, gpsDownloadPath);
                    } catch (Exception e) {
                        HikLog.errorLog(TAG, e.getMessage());
                    }
                }

                mGPSBytes = null;

                prepareDrawMapView(gpsDownloadPath);

            }
        }, mItem.getGpsPath(), mResolution);
        // The thread object is run as a task on the shared executor rather than started on its
        // own.
        MyApplication.getInstance().getSingleThreadExecutor().execute(privateProtocolThread);

    }

    /**
     * 显示GPS
     *
     * @param bytes 数据
     */
    private void drawMapView(byte[] bytes) {

        //清除定位信息
        clearMapPoints();

        // Point lists are cleared first, so a redraw never duplicates points. The first two bytes
        // choose the format: 5678 in hex means fixed binary records, anything else is read as
        // text.
        if (bytes != null && bytes.length > 0) {

            byte head[] = new byte[2];
            System.arraycopy(bytes, 0, head, 0, 2);
            String headStr = ParseUtil.bytesToHexString(head);

            try {
                if ("5678".equalsIgnoreCase(headStr)) {
                    //二进制GPS数据，每条记录48字节

                    for (int i = 0; i * 48 < bytes.length; i++) {

                        // Each 48-byte record holds longitude at offset 16 and latitude at offset
                        // 20 as 4-byte ints, converted by VehInfoUtil.getRealPosition. For
                        // example, record 2 reads bytes 112 to 115 and 116 to 119. A short final
                        // record makes arraycopy throw, which the catch below turns into the empty
                        // map.
                        byte[] lngBytes = new byte[4];
                        System.arraycopy(bytes, i * 48 + 16, lngBytes, 0, 4);
                        double realLng = VehInfoUtil.getRealPosition(ParseUtil.byteArrayToInt(lngBytes, 0));

                        byte[] latBytes = new byte[4];
                        System.arraycopy(bytes, i * 48 + 20, latBytes, 0, 4);
                        double realLat = VehInfoUtil.getRealPosition(ParseUtil.byteArrayToInt(latBytes, 0));

                        HikLog.infoLog("BaiduMap", i + " " + realLat + " " + realLng);

                        // A 0,0 point is stored unconverted as a placeholder, so list indexes
                        // still match played seconds. Any other point is converted from GPS to
                        // Baidu coordinates.
                        if (GlobalConfiguration.sIsCN) {
                            LatLng point = new LatLng(realLat, realLng);
                            if (point.latitude == 0 && point.longitude == 0) {
                                HikLog.debugLog("BaiduMap", "point == 0");
                                mBaiduPoints.add(point);
                            } else {
                                CoordinateConverter converter = new CoordinateConverter();
                                converter.from(CoordinateConverter.CoordType.GPS);
                                converter.coord(point);
                                LatLng baiduPoint = converter.convert();
                                mBaiduPoints.add(baiduPoint);
                            }
                        } else {
                            // Google points are stored as read, including 0,0 placeholders.
                            com.google.android.gms.maps.model.LatLng point = new com.google.android.gms.maps.model.LatLng(realLat, realLng);
                            mGooglePoints.add(point);
                        }

                    }

                } else {

                    // Text data is decoded as UTF-8, trimmed and split on "},{", one piece per
                    // point. In each piece the first comma field is latitude and the second is
                    // longitude.
                    String gpsInfoStr = new String(bytes, Charset.forName("UTF-8")).trim();
                    HikLog.debugLog("BaiduMap", gpsInfoStr);
                    String[] gpsInfoArray = gpsInfoStr.split("\\},\\{");
                    for (int i = 0; i < gpsInfoArray.length; i++) {
                        String gpsPointStr = gpsInfoArray[i];
                        String[] gpsPointArray = gpsPointStr.split(",");
                        String gpsLatStr = gpsPointArray[0];
                        String gpsLngStr = gpsPointArray[1];
                        HikLog.debugLog("BaiduMap", gpsLatStr + " " + gpsLngStr);
                        // Each number is the text after the first colon up to the end of its
                        // field. For example, a field "x:123" yields 123. Anything that does not
                        // parse lands in the catch.
                        int lat = Integer.parseInt(gpsLatStr.substring(gpsLatStr.indexOf(":") + 1, gpsLatStr.length()));
                        int lng = Integer.parseInt(gpsLngStr.substring(gpsLngStr.indexOf(":") + 1, gpsLngStr.length()));

                        HikLog.debugLog("BaiduMap", lat + " " + lng);

                        double realLat = VehInfoUtil.getRealPosition(lat);
                        double realLng = VehInfoUtil.getRealPosition(lng);


                        HikLog.debugLog("BaiduMap", realLat + " " + realLng);

                        if (GlobalConfiguration.sIsCN) {
                            LatLng point = new LatLng(realLat, realLng);
                            if (point.latitude == 0 && point.longitude == 0) {
                                HikLog.debugLog("BaiduMap", "point == 0");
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

                }

            } catch (Exception e) {
                // Any parse error throws away the whole track and shows the empty panel.
                HikLog.debugLog("BaiduMap", e.getMessage());
                showNoMap();
                return;
            }

            // A track with no entries, or with only 0,0 placeholders, shows the empty panel.
            if (GlobalConfiguration.sIsCN) {

                if (mBaiduPoints.size() <= 0) {
                    showNoMap();
                    return;
                } else {
                    for (LatLng point : mBaiduPoints) {
                        if (point.latitude == 0 && point.longitude == 0) {
                            continue;
                        }
                        mValidBaiduPoints.add(point);
                    }
                    if (mValidBaiduPoints.size() <= 0) {
                        showNoMap();
                        return;
                    }
                }

                // Clears every overlay, including the previous car marker, before the new track is
                // drawn.
                showBaiduMap();

                // The full track is drawn as one line when it has at least two valid points.
                if (mValidBaiduPoints.size() > 1) {
                    OverlayOptions ooPolyline = new PolylineOptions().width(10).dottedLine(false).color(0xFF583129).points(mValidBaiduPoints);
                    mBaiduMap.addOverlay(ooPolyline);
                }

                // The view is fitted to the track now, and again once the map reports that it has
                // loaded.
                mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
                    @Override
                    public void onMapLoaded() {
                        setMapArea();
                    }
                });

                setMapArea();

                // Start and end markers go on the first and last valid points, and the car starts
                // at the first one.
                LatLng startPoint = mValidBaiduPoints.get(0);
                BitmapDescriptor startBitmap = BitmapDescriptorFactory.fromResource(R.drawable.video_icon_start);
                OverlayOptions startOption = new MarkerOptions().position(startPoint).icon(startBitmap);
                mBaiduMap.addOverlay(startOption);
                LatLng endPoint = mValidBaiduPoints.get(mValidBaiduPoints.size() - 1);
                BitmapDescriptor endBitmap = BitmapDescriptorFactory.fromResource(R.drawable.video_icon_end);
                OverlayOptions endOption = new MarkerOptions().position(endPoint).icon(endBitmap);
                mBaiduMap.addOverlay(endOption);

                BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.video_icon_car);
                OverlayOptions option = new MarkerOptions().position(startPoint).icon(bitmap).anchor(0.5f, 0.5f);
                mCarMarker = (Marker) mBaiduMap.addOverlay(option);

                // The label first shows the address of the start point.
                mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(mValidBaiduPoints.get(0)));

            } else {

                // Same checks and drawing for Google through googleMapHelper, with the first
                // address looked up on a new thread.
                if (mGooglePoints.size() <= 0) {
                    showNoMap();
                    return;
                } else {
                    for (com.google.android.gms.maps.model.LatLng point : mGooglePoints) {
                        if (point.latitude == 0 && point.longitude == 0) {
                            continue;
                        }
                        mValidGooglePoints.add(point);
                    }
                    if (mValidGooglePoints.size() <= 0) {
                        showNoMap();
                        return;
                    }
                }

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
                            GoogleMapHelper.getGoogleAddress(HikPlayActivity.this, firstPoint.latitude, firstPoint.longitude);
                        }
                    }).start();
                }

            }

        }

    }

    /**
     * 无地图
     */
    private void showNoMap() {

        // Marks the map as unavailable and hides every map panel. The empty panel appears only
        // while the map area is open; otherwise showMapView shows it later from isMapAvailable.
        isMapAvailable = false;
        rlMapLoading.setVisibility(View.GONE);
        rlMapView.setVisibility(View.GONE);
        rlGoogleMap.setVisibility(View.GONE);
        if (isMapShown) {
            rlMapEmpty.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 百度地图
     */
    private void showBaiduMap() {

        // Marks the map as available and wipes old overlays. The Baidu panel is shown only if the
        // map area is open.
        isMapAvailable = true;
        rlMapLoading.setVisibility(View.GONE);
        rlMapEmpty.setVisibility(View.GONE);
        mBaiduMap.clear();
        if (isMapShown) {
            rlMapView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 显示谷歌地图
     */
    private void showGoogleMap() {

        // Google counterpart of showBaiduMap. googleMapHelper.clearMap removes the previous track
        // and markers.
        isMapAvailable = true;
        rlMapLoading.setVisibility(View.GONE);
        rlMapEmpty.setVisibility(View.GONE);
        googleMapHelper.clearMap();
        if (isMapShown) {
            rlGoogleMap.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 设置地图显示范围
     */
    private void setMapArea() {

        // Fits the camera to the bounding box of every valid point, using the map view's current
        // pixel size.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng p : mValidBaiduPoints) {
            builder = builder.include(p);
        }
        LatLngBounds latlngBounds = builder.build();
        // The same update is passed to animateMapStatus and then to setMapStatus.
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newLatLngBounds(latlngBounds, mMapView.getWidth(), mMapView.getHeight());
        mBaiduMap.animateMapStatus(mMapStatusUpdate);
        mBaiduMap.setMapStatus(mMapStatusUpdate);

    }

    /**
     * 设置播放是否可用
     *
     * @param enable 是否可用
     */
    private void setPlayEnable(boolean enable) {

        // The size check keeps a stale mPosition from indexing past the list, for example after a
        // delete shrank it.
        if (mPlayerFragmentList != null && mPlayerFragmentList.size() > mPosition) {
            HikPlayerFragment playerFragment = (HikPlayerFragment) mPlayerFragmentList.get(mPosition);
            if (playerFragment != null) {
                playerFragment.setPlayEnable(enable);
            }
        }

    }

    /**
     * 检查本地文件是否存在
     */
    private void checkLocalFileExists() {

        // Type 5 never offers download. Other types look for a local copy in Config.EXTERNAL_PATH:
        // types 7 and 8 by mItem's file name, the rest by the name taken from mFileUrl. A found
        // copy replaces mFileUrl and disables download; otherwise download is enabled.
        if (5 == mType) {

            disableDownloadButton();

        } else if (8 != mType && 7 != mType) {

            // The page path is saved before it may be replaced, because device deletion needs it.
            mOriginUrl = mFileUrl;
            String fileName = FileUtil.getFileNameWithType(mFileUrl);
            String localPath = Config.EXTERNAL_PATH + File.separator + fileName;
            boolean localExists = FileUtil.fileExists(localPath);
            if (localExists) {
                mFileUrl = localPath;
                disableDownloadButton();
            } else {
                enableDownloadButton();
            }

        } else {

            // Types 7 and 8 cannot use mFileUrl here, since it may hold a server URL, so the
            // model's file name is used.
            String fileName = mItem.getFileName();
            String localPath = Config.EXTERNAL_PATH + File.separator + fileName;
            boolean localExists = FileUtil.fileExists(localPath);
            if (localExists) {
                mFileUrl = localPath;
                disableDownloadButton();
            } else {
                enableDownloadButton();
            }

        }

    }

    private void gotoFeedbackActivity() {

        // A saved suggestion_model blocks a new report: the dialog only offers to open
        // FeedbackActivity without a file.
        SuggestionModel suggestionModel = (SuggestionModel) PreferencesUtils.getObjFromSp(this, "suggestion_model");

        if (suggestionModel != null) {

            showDoubleDialog(getString(R.string.dialog_title_sure),
                    getString(R.string.dialog_content_cannot_feedback),
                    getString(R.string.dialog_button_check),
                    getString(R.string.cancel),
                    new HikDialogFragment.OnClickListener() {
                        @Override
                        public void onClick(HikDialogFragment dialog, int id) {
                            if (id == ID_BTN_POSITIVE) {
                                Intent intent = new Intent(HikPlayActivity.this, FeedbackActivity.class);
                                startActivity(intent);
                                dialog.dismiss();
                            } else if (id == ID_BTN_NEGATIVE) {
                                dialog.dismiss();
                            }
                        }
                    }
            );

        } else {

            // A local video opens feedback with its path at once. A remote one is downloaded first
            // in feedback mode, and the receiver opens feedback afterwards. Only type 7 fetches a
            // server URL here.
            if (!mFileUrl.startsWith(Config.EXTERNAL_PATH)) {
                if (7 == mType) {
                    mDownloadMode = DOWNLOAD_MODE_FEEDBACK;
                    getVideoUrl();
                } else {
                    prepareDownload(DOWNLOAD_MODE_FEEDBACK);
                }
            } else {
                setEndValue();
                Intent intent = new Intent(HikPlayActivity.this, FeedbackActivity.class);
                ArrayList<String> pathList = new ArrayList<>();
                pathList.add(mFileUrl);
                intent.putStringArrayListExtra("param_path_list", pathList);
                startActivity(intent);
            }

        }

    }

    /**
     * 删除视频弹窗
     */
    private void showDeleteDialog() {
        // Asks for confirmation and then deletes the current video by one of two routes, depending
        // on type.
        showDoubleDialog(getString(R.string.dialog_title_sure),
                getString(R.string.dialog_content_delete_video),
                getString(R.string.delete),
                getString(R.string.cancel),
                new HikDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(HikDialogFragment dialog, int id) {
                        if (id == ID_BTN_POSITIVE) {

                            // Set before the delete result is known, so a failed device delete
                            // still returns RESULT_OK when leaving.
                            isDeleteFile = true;

                            // Local types remove the video, thumbnail, GPS file, clip-thumbnail
                            // folder and database row, then move on at once.
                            if (2 != mType && 3 != mType) {
                                FileUtil.deleteFile(mItem.getPath());
                                FileUtil.deleteFile(mItem.getThumbPath());
                                FileUtil.deleteFile(mItem.getGpsPath());
                                FileUtil.deleteFolderFile(FileUtil.getClipThumbPath(mItem.getPath()));
                                DBUtil.deleteMediaFile(mItem.getPath());
                                showToastSuccess(HikPlayActivity.this, getString(R.string.delete_video_success));
                                showNextFileAfterDelete();
                            } else {

                                // Types 2 and 3 delete on the device using the saved original
                                // path. The result arrives in deleteDeviceFile's callback under
                                // the new protocol, or in handleMessage under the old one.
                                List<String> urlList = new ArrayList<>();
                                urlList.add(mOriginUrl);
                                if (CalverelApi.getInstance().isNewProtocol()) {
                                    //新协议
                                    deleteDeviceFile(urlList);
                                } else {
                                    //旧协议
                                    AmbaUtil.getInstance().sendRequestForDeleteFile(urlList);
                                }

                            }

                            dialog.dismiss();
                        } else if (id == ID_BTN_NEGATIVE) {
                            dialog.dismiss();
                        }
                    }
                });
    }

    private void deleteDeviceFile(List<String> listToDelete) {

        DeleteFileDTO deleteFileDTO = new DeleteFileDTO();
        deleteFileDTO.setFileList(listToDelete);

        // Success moves on to the next file; a failure shows the error message from the reply.
        FileApi.deleteFile(deleteFileDTO, new CalverelResponseListener<BaseBO>() {
            @Override
            public void onCalverelResponseSuccess(BaseBO bo) {
                showToastSuccess(HikPlayActivity.this, getString(R.string.delete_video_success));
                showNextFileAfterDelete();
            }

            @Override
            public void onCalverelResponseFailure(BaseBO bo) {
                showToastFailure(HikPlayActivity.this, bo.getErrorMsg());
            }
        });

    }

    /**
     * 删除视频后的处理逻辑
     */
    private void showNextFileAfterDelete() {

        HikPlayerFragment playerFragment;

        // The next video must load its own GPS data.
        isMapPrepared = false;
        mDataList.remove(mPosition);

        // With nothing left the screen closes, with RESULT_OK only for types 2 and 3.
        if (mDataList.size() == 0) {
            if (2 != mType && 3 != mType) {
                finish();
            } else {
                setResult(RESULT_OK);
                finish();
            }
        } else {
            // All fragments and a new adapter are rebuilt, since every later position moved down
            // by one.
            mPlayerFragmentList.clear();

            // If the last entry was removed, the page steps back one. For example, deleting index
            // 4 of 5 shows the new index 3; deleting index 1 of 5 shows the next video at the same
            // index.
            if (mPosition == mDataList.size()) {
                mPosition--;
            }

            mItem = mDataList.get(mPosition);
            mFileUrl = mItem.getPath();
            HikLog.infoLog(TAG, "after delete " + mFileUrl);

            for (int i = 0; i < mDataList.size(); i++) {
                playerFragment = new HikPlayerFragment();
                Bundle bundle = new Bundle();
                bundle.putString("param_url", mDataList.get(i).getPath());
                bundle.putString("param_thumb_url", mDataList.get(i).getThumbPath());
                bundle.putInt("param_duration", mDataList.get(i).getDuration());
                bundle.putInt("param_resolution", mResolution);
                // Only the current page is told that the map area is open.
                bundle.putBoolean("param_show_map", (i == mPosition && isMapShown));
                playerFragment.setArguments(bundle);
                mPlayerFragmentList.add(playerFragment);
            }

            mFragmentAdapter = new CommonFragmentStatePagerAdapter(getSupportFragmentManager(), mPlayerFragmentList);
            vpPlayer.setAdapter(mFragmentAdapter);
            vpPlayer.setCurrentItem(mPosition, false);
            // As in onCreate, page 0 gets no onPageSelected after setAdapter, so it is checked by
            // hand.
            if (mPosition == 0) {
                checkLocalFileExists();
            }
            initTitleBarFile(mDataList.get(mPosition).getPath(), mDataList.get(mPosition).getStartTime());
            setBackListener();
        }

    }

    /**
     * 设置结束进度
     */
    private void setEndValue() {

        // Clears all point lists and tells the current fragment to set its end value if it is
        // attached. mPosition must index mPlayerFragmentList.
        clearMapPoints();

        HikPlayerFragment playerFragment = (HikPlayerFragment) mPlayerFragmentList.get(mPosition);
        if (playerFragment != null && playerFragment.isAdded()) {
            playerFragment.setEndValue();
        }

    }

    private void clearMapPoints() {

        // Empties all six point lists, so no points from a previous track or video remain.
        mBaiduPoints.clear();
        mValidBaiduPoints.clear();
        mCarPoints.clear();

        mGooglePoints.clear();
        mValidGooglePoints.clear();
        mCarGooglePoints.clear();

    }

    /**
     * 开始前台下载
     */
    private void startForegroundDownload() {

        // Stops playback and opens the download dialog for the one current file. It receives
        // parallel one-element lists of URL, thumbnail, GPS path, start time, name and size.
        // mReceiver handles the broadcasts that end the download.
        setEndValue();

        HikLog.infoLog("httpUtils", mFileUrl);

        // While a dialog is still added, a second call only logs.
        if (downloadingDialogFragment != null && downloadingDialogFragment.isAdded()) {
            HikLog.errorLog("httpUtils", "is downloading, do not start again");
        } else {

            downloadingDialogFragment = new FileDownloadingDialogFragment();
            Bundle bundle = new Bundle();

            ArrayList<String> fileList = new ArrayList<>();
            fileList.add(mFileUrl);
            bundle.putBoolean("param_entrance", true);
            bundle.putStringArrayList("param_url_list", fileList);

            ArrayList<String> thumbList = new ArrayList<>();
            thumbList.add(mItem.getThumbPath());
            ArrayList<String> gpsList = new ArrayList<>();
            gpsList.add(mItem.getGpsPath());
            ArrayList<String> startTimeList = new ArrayList<>();
            startTimeList.add(mItem.getStartTime());
            ArrayList<String> nameList = new ArrayList<>();
            String fileName = mItem.getFileName();
            // The saved name always ends in ".mp4" in any case, for example "clip" becomes
            // "clip.mp4" and "clip.MP4" stays. A null name becomes "".
            nameList.add((fileName == null) ? "" : (fileName.regionMatches(true, fileName.length() - 4, ".mp4", 0, 4)) ? fileName : (fileName + ".mp4"));
            ArrayList<Integer> sizeList = new ArrayList<>();
            sizeList.add(mItem.getFileSize());
            // The lists are keyed by index, so each must hold its entry for the same file.
            bundle.putStringArrayList("param_thumb_url_list", thumbList);
            bundle.putStringArrayList("param_gps_url_list", gpsList);
            bundle.putStringArrayList("param_start_time_list", startTimeList);
            bundle.putStringArrayList("param_name_list", nameList);
            bundle.putIntegerArrayList("param_size_list", sizeList);
            bundle.putInt("param_resolution", mResolution);
            bundle.putInt("param_type", mType);

            downloadingDialogFragment.setArguments(bundle);
            // The dialog is shown even if the activity state was already saved.
            downloadingDialogFragment.showAllowingStateLoss(getSupportFragmentManager());
        }

    }

    /**
     * 跳转到分享页面
     */
    private void gotoShareActivity() {
        // mClipType 1 marks the share path for isVideoClippable. A remote video is downloaded in
        // share mode first, and the receiver opens the popup afterwards; a local one opens it now.
        mClipType = 1;
        if (!mFileUrl.startsWith(Config.EXTERNAL_PATH)) {
            if (7 != mType && 8 != mType) {
                prepareDownload(DOWNLOAD_MODE_SHARE);
            } else {
                mDownloadMode = DOWNLOAD_MODE_SHARE;
                getVideoUrl();
            }
        } else {
            showSharePopup(mFileUrl);
        }
    }

    /**
     * 弹出分享框
     *
     * @param filePath 文件路径
     */
    private void showSharePopup(@NonNull String filePath) {

        //通用分享事件统计
        HashMap<String, String> map = new HashMap<>();
        // Logs an analytics share event with metia_type 1 before anything is shown.
        map.put("metia_type", "1");
        MobclickAgent.onEvent(this, "A_share", map);

        // When NetworkUtil.isDeviceWifiConnected is true, a confirmation dialog comes before the
        // chooser.
        if (NetworkUtil.isDeviceWifiConnected(this)) {
            showDisconnectDialog(filePath);
        } else {
            showSystemShareIntent(filePath);
        }
    }

    /**
     * 弹出断开提示弹窗
     *
     * @param filePath 文件路径
     */
    private void showDisconnectDialog(@NonNull final String filePath) {

        String hint;

        // The newer hint text is used only when SDK_INT is at least 100.
        if (Build.VERSION.SDK_INT >= 100) {
            hint = getString(R.string.share_to_disconnect_device_new);
        } else {
            hint = getString(R.string.share_to_disconnect_device);
        }

        showDoubleDialog(getString(R.string.dialog_title_sure),
                hint,
                getString(R.string.btn_continue),
                getString(R.string.cancel),
                new HikDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(HikDialogFragment dialog, int id) {
                        if (id == ID_BTN_POSITIVE) {
                            // Continue disables the current Wi-Fi network and then opens the
                            // chooser.
                            WifiManagerHelper.getInstance().disableCurrentNetwork();
                            showSystemShareIntent(filePath);
                            dialog.dismiss();
                        } else if (id == ID_BTN_NEGATIVE) {
                            dialog.dismiss();
                        }
                    }
                });

    }

    private void showSystemShareIntent(@NonNull String filePath) {

        HikLog.infoLog(TAG, "File path = " + filePath);

        // FileUtil.getFileUri builds the URI for the file. A null URI only logs, and nothing is
        // shared.
        Uri videoUri = FileUtil.getFileUri(this, new File(filePath));
        if (videoUri != null) {

            HikLog.infoLog(TAG, "video uri = " + videoUri.toString());

            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("video/mp4");
            shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
            // The chooser runs in a new task, and the receiving app gets read permission on the
            // URI.
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(shareIntent, getString(R.string.third_party_share_fragment_title)));
        } else {
            HikLog.errorLog(TAG, "video uri = " + null);
        }

    }

    /**
     * Frees the retriever; a failure to free it is only logged.
     */
    private static void releaseRetriever(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (IOException e) {
            HikLog.errorLog(TAG, e.getMessage());
        }
    }

    /**
     * 视频是否可剪辑
     *
     * @param filePath 文件路径
     * @return true：可剪辑 false：不可剪辑
     */
    private boolean isVideoClippable(String filePath) {

        HikLog.infoLog(TAG, "isVideoClippable " + filePath);

        // A video counts as clippable only if MediaMetadataRetriever accepts it as a data source.
        // The retriever is released on both paths.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
        } catch (Exception ex) {
            HikLog.errorLog(TAG, ex.getMessage());
            // The toast goes through runOnUiThread and picks share or clip wording from mClipType,
            // where 1 means share.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mClipType == 1) {
                        showToastFailure(HikPlayActivity.this, getString(R.string.video_share_not_support));
                    } else {
                        showToastFailure(HikPlayActivity.this, getString(R.string.video_clip_not_support));
                    }
                }
            });
            releaseRetriever(retriever);
            return false;
        }
        releaseRetriever(retriever);
        return true;
    }

    /**
     * 准备下载
     *
     * @param mode 下载模式
     */
    private void prepareDownload(int mode) {
        // Stores the mode for the receiver and starts the base class storage permission check,
        // which continues in checkStoragePermissionAfter.
        mDownloadMode = mode;
        checkStoragePermission();
    }

    /**
     * 添加订阅
     */
    private void addSubscribeList() {

        // Subscribes only message ID 2304, the one ID handleMessage acts on.
        List<Integer> subscribeList = new ArrayList<>();
        subscribeList.add(2304);

        AmbaUtil.getInstance().registerAmbaListener(TAG, subscribeList, this);
    }

    private void registerDownloadBroadcastReceiver() {
        // Listens for the four actions handled in mReceiver. onDestroy undoes the registration
        // through isReceiverRegistered.
        isReceiverRegistered = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction("multi_download_finished");
        filter.addAction("multi_download_failed");
        filter.addAction("multi_download_canceled");
        filter.addAction("multi_download_no_space");
        registerReceiver(mReceiver, filter);
    }

}
