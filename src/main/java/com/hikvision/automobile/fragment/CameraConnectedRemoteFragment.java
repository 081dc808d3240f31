/*
 * Shows and controls one device reached through a remote platform over HTTP. It builds a preview
 * pager of per-channel preview fragments and a one-page bottom pager, and wires buttons for
 * capture, event record, playback, album, rename, disconnect and device location. A capture posts
 * a take-photo request, and each returned photo goes into three parallel queues (file URL, thumb
 * URL, start time). Once storage permission is granted, the head of the queue is downloaded thumb
 * first and then image, recorded in the media database and dequeued before the next entry starts.
 * A location tap fetches the device GPS, converts it to Baidu coordinates and reverse-geocodes it,
 * opening a map screen on success. State is shared through fields and GlobalConfiguration statics
 * such as the current serial, device name and platform URL.
 */
package com.hikvision.automobile.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.location.Location;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.hikvision.app.AbsFragmentBuilder;
import com.hikvision.automobile.R;
import com.hikvision.automobile.activity.AlbumImageRemoteActivity;
import com.hikvision.automobile.activity.MainRemoteActivity;
import com.hikvision.automobile.activity.MapLocationActivity;
import com.hikvision.automobile.activity.ModifyDeviceNameRemoteActivity;
import com.hikvision.automobile.activity.TimeAxisPlaybackRemoteActivity;
import com.hikvision.automobile.adapter.CommonFragmentStatePagerAdapter;
import com.hikvision.automobile.base.BaseFragment;
import com.hikvision.automobile.constant.Config;
import com.hikvision.automobile.constant.GlobalConfiguration;
import com.hikvision.automobile.customview.NoScrollViewPager;
import com.hikvision.automobile.listener.AutoLoginListener;
import com.hikvision.automobile.model.MediaFileDBModel;
import com.hikvision.automobile.model.httpbo.GetCameraStatusBO;
import com.hikvision.automobile.model.httpbo.GetCameraStatusListBO;
import com.hikvision.automobile.model.httpbo.GetDeviceGpsBO;
import com.hikvision.automobile.model.httpbo.GetTimeAxisBO;
import com.hikvision.automobile.model.httpbo.TakePhotoRemoteBO;
import com.hikvision.automobile.model.httpbo.TakePhotoRemoteListBO;
import com.hikvision.automobile.model.httpdto.BaseDeviceDTO;
import com.hikvision.automobile.model.httpdto.TakePhotoRemoteDTO;
import com.hikvision.automobile.utils.AppUpdateUtil;
import com.hikvision.automobile.utils.DBUtil;
import com.hikvision.automobile.utils.ErrorCodesUtil;
import com.hikvision.automobile.utils.FileUtil;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.GoogleMapHelper;
import com.hikvision.automobile.utils.HikLog;
import com.hikvision.automobile.utils.PhoneUtil;
import com.hikvision.automobile.utils.PreferencesUtils;
import com.hikvision.automobile.utils.ScreenUtil;
import com.hikvision.automobile.utils.TranslateUtil;
import com.hikvision.util.Strings;
import com.hikvision.widget.Views;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 远程模式车载摄像机连接界面
 *
 */
public class CameraConnectedRemoteFragment extends BaseFragment implements View.OnClickListener, OnGetGeoCoderResultListener, GoogleMapHelper.OnGetGoogleGeoCoderResultListener {

    /**
     * Log tag used by most HikLog calls here; the HTTP callbacks log under "httpUtils" instead.
     */
    public static final String TAG = CameraConnectedRemoteFragment.class.getSimpleName();

    /**
     * Matched in onActivityResult. Its value equals CHECK_STORAGE_PERMISSION_NORMAL, but the two
     * are compared against different things, so they never collide.
     */
    private static final int REQUEST_CODE_MODIFY_NAME = 1;

    private NoScrollViewPager vpPreview;
    private RadioGroup rgPreview;
    private ViewPager vpBottom;
    private RadioGroup rgBottom;
    private RelativeLayout rlCameraTitle;
    private TextView tvCameraTitle;
    private RelativeLayout rlPreview;
    private Button btnDisconnect;
    private TextView tvLocation;
    private Button btnCapture = null;
    private Button btnRecord = null;
    private Button btnPlayback = null;
    /**
     * Backing list for the preview pager adapter; a page's position is its index here, so
     * mPreviewPosition indexes into it. getCameraStatus may clear and refill it.
     */
    private List<Fragment> mPreviewFragmentList = new ArrayList<>();
    private List<Fragment> mBottomFragmentList = new ArrayList<>();
    /**
     * Currently selected preview page. takePhoto sends it plus one as the channel number, so page
     * 0 requests channel 1.
     */
    private int mPreviewPosition;
    /**
     * Baidu geocoder, created in initView and destroyed in onDestroyView. Its reverse-geocode
     * answers arrive in onGetReverseGeoCodeResult.
     */
    private GeoCoder mSearch = null;
    /**
     * Set true when an address is shown and false by setCurrentLocationFailed.
     */
    private boolean isLocationGotten = false;
    /**
     * Together with the next two lists, forms one queue of captured photos. They are appended
     * together in receivedPhotoTaken and removed together at index 0, so index 0 in each list
     * always describes the photo being downloaded.
     */
    private List<String> mFileUrlList = new ArrayList<>();
    private List<String> mThumbUrlList = new ArrayList<>();
    private List<String> mStartTimeList = new ArrayList<>();
    /**
     * Local path of the latest thumb download. downloadCaptureImage reads it for EXIF location and
     * the database record, so the thumb step must run before the image step.
     */
    private String mThumbPath;
    /**
     * Set by previewZoomOut and previewZoomIn before they request an orientation;
     * onConfigurationChanged reads this flag, not newConfig, to choose the layout.
     */
    private boolean isLandscape = false;
    /**
     * Holds the latitude and, below, the longitude last stored by setCurrentLocation. These are
     * Baidu-converted except on the non-CN Location path, and they are sent to
     * MapLocationActivity.
     */
    private double mLatitude;
    private double mLongitude;
    /**
     * Argument key written by Builder.serialNumber and read in onCreate; both sides must use this
     * same constant.
     */
    private static final String EXTRA_SERIAL_NUMBER = "extra:serialNumber";
    /**
     * These three tags record which action asked for storage permission;
     * checkStoragePermissionAfter branches on them.
     */
    private static final int CHECK_STORAGE_PERMISSION_NORMAL = 1;
    private static final int CHECK_STORAGE_PERMISSION_RECORD = 3;
    private static final int CHECK_STORAGE_PERMISSION_UPDATE = 2;
    /**
     * Last tag set before checkStoragePermission. Any value other than NORMAL or UPDATE falls
     * through to startEventRecord.
     */
    private int mStoragePermission;
    /**
     * Incremented per capture press and decremented when an image download finishes while
     * attached. receivedPhotoTaken only queues photos while it is positive. Example: one press
     * gives 1, one photo is queued, and after its download it is back to 0.
     */
    private int mPhotoTaken;
    /**
     * Serial from the fragment arguments, passed to every preview page. It is null when there are
     * no arguments or the key is absent.
     */
    @Nullable
    private String mSerialNumber;

    /**
     * Entry point for creating this fragment with arguments; see Builder.
     */
    @NonNull
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Fills the arguments bundle that onCreate later reads.
     */
    public static final class Builder extends AbsFragmentBuilder<CameraConnectedRemoteFragment> {
        Builder() {
        }

        /**
         * 设备序列号
         *
         * @param serialNumber 序列号
         */
        @NonNull
        public Builder serialNumber(@NonNull String serialNumber) {
            arguments().putString(EXTRA_SERIAL_NUMBER, serialNumber);
            return this;
        }

    }

    /**
     * Reads the serial argument once; getArguments() may be null, which leaves mSerialNumber null.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSerialNumber = getArguments() == null ? null : getArguments().getString(EXTRA_SERIAL_NUMBER);
    }

    /**
     * Passes this screen's layout id to the base class instead of inflating here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, R.layout.fragment_camera_connected_remote);
    }

    /**
     * Binds views and click listeners. Album opens directly, while the other buttons route through
     * onClick. The preview area starts at a 16:9 portrait height.
     */
    @Override
    public void findView(View rootView) {
        btnCapture = (Button) rootView.findViewById(R.id.btn_capture);
        btnRecord = (Button) rootView.findViewById(R.id.btn_record);
        btnPlayback = (Button) rootView.findViewById(R.id.btn_playback);
        View ibAlbum = Views.findViewFrom(rootView, R.id.ib_album);
        ibAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(mActivity, AlbumImageRemoteActivity.class);
                startActivity(it);
            }
        });
        btnCapture.setOnClickListener(this);
        btnRecord.setOnClickListener(this);
        btnPlayback.setOnClickListener(this);
        rlCameraTitle = (RelativeLayout) rootView.findViewById(R.id.rl_camera_title);
        tvCameraTitle = (TextView) rootView.findViewById(R.id.tv_camera_title);
        // Falls back to the serial number when no device name is stored.
        tvCameraTitle.setText(TextUtils.isEmpty(GlobalConfiguration.sCurrentDeviceName)
                ? GlobalConfiguration.sCurrentSerialNum : GlobalConfiguration.sCurrentDeviceName);
        btnDisconnect = (Button) rootView.findViewById(R.id.btn_disconnect);
        btnDisconnect.setOnClickListener(this);

        View ibModifyName = rootView.findViewById(R.id.ib_modify_name);
        ibModifyName.setOnClickListener(this);
        View rlLocation = rootView.findViewById(R.id.rl_location);
        rlLocation.setOnClickListener(this);
        // The location row is shown with placeholder text until a lookup replaces it with an
        // address or the failure text.
        rlLocation.setVisibility(View.VISIBLE);
        tvLocation = (TextView) rootView.findViewById(R.id.tv_location);
        tvLocation.setText(getString(R.string.location_remote));
        rlPreview = (RelativeLayout) rootView.findViewById(R.id.rl_preview);
        // Despite its name, this is the preview height: width times 9/16 in integer math. Example:
        // a width of 1080 gives 9720/16 = 607.
        int screenHeight = ScreenUtil.getScreenWidth(mActivity) * 9 / 16;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, screenHeight);
        rlPreview.setLayoutParams(layoutParams);
        vpPreview = (NoScrollViewPager) rootView.findViewById(R.id.vp_preview);
        // Swiping between preview pages is allowed in portrait; onConfigurationChanged turns it
        // off in landscape.
        vpPreview.setNoScroll(false);
        rgPreview = (RadioGroup) rootView.findViewById(R.id.rg_preview);

        vpBottom = (ViewPager) rootView.findViewById(R.id.vp_bottom);
        rgBottom = (RadioGroup) rootView.findViewById(R.id.rg_bottom);

    }

    /**
     * Creates the geocoder before anything can request a lookup, resets three shared protocol and
     * format settings, then builds both pagers. Building the preview pager also starts
     * getCameraStatus. It finishes by logging an analytics event with the serial and phone info.
     */
    @Override
    public void initView(View rootView) {

        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);

        // The three statics are zeroed before the preview fragments are created.
        GlobalConfiguration.sPackageFormat = 0;
        GlobalConfiguration.sPlaybackProtocol = 0;
        GlobalConfiguration.sPreviewProtocol = 0;
        initPreviewViewPager();
        initBottomViewPager();
        MobclickAgent.onEvent(mActivity, "device_info_remote", GlobalConfiguration.sCurrentSerialNum + " " + PhoneUtil.getPhoneInfo(mActivity));
    }

    /**
     * Passes null as FirmwareUtil's check listener when this screen pauses.
     */
    @Override
    public void onPause() {
        super.onPause();
        FirmwareUtil.getInstance(mActivity).setCheckListener(null);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Only acts on RESULT_OK with a non-null Intent. For the rename screen, a delete flag shows a
     * toast and asks the parent CameraRemoteFragment to leave this screen; otherwise the returned
     * name becomes the title and the global name.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case REQUEST_CODE_MODIFY_NAME:
                    boolean isDelete = data.getBooleanExtra("param_device_delete", false);
                    if (isDelete) {
                        showToastSuccess(mActivity, getString(R.string.toast_device_unbind_success));
                        ((CameraRemoteFragment) getParentFragment()).exitCameraConnectedRemoteFragment();
                    } else {
                        String name = data.getStringExtra("param_device_name");
                        // An empty or missing name shows the serial as the title instead.
                        if (TextUtils.isEmpty(name)) {
                            tvCameraTitle.setText(GlobalConfiguration.sCurrentSerialNum);
                        } else {
                            tvCameraTitle.setText(name);
                        }
                        // Stores the name as returned, even when it is empty or null; onClick
                        // turns that into "" when prefilling the rename screen.
                        GlobalConfiguration.sCurrentDeviceName = name;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Releases the geocoder with the view; initView creates a new one if the view is rebuilt.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mSearch != null) {
            mSearch.destroy();
        }
    }

    /**
     * Picks the layout from isLandscape. Landscape makes the preview full screen height, blocks
     * swiping and hides the host tabs; portrait restores the 16:9 height, swiping and tabs. The
     * host activity must be a MainRemoteActivity for the cast to hold.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        HikLog.infoLog(TAG, "onConfigurationChanged CameraConnectedRemoteFragment");
        if (isLandscape) {
            int screenHeight = ScreenUtil.getScreenHeight(mActivity);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, screenHeight);
            rlPreview.setLayoutParams(layoutParams);
            vpPreview.setNoScroll(true);
            ((MainRemoteActivity) mActivity).hideTabLayout();
        } else {
            int screenHeight = ScreenUtil.getScreenWidth(mActivity) * 9 / 16;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, screenHeight);
            rlPreview.setLayoutParams(layoutParams);
            vpPreview.setNoScroll(false);
            ((MainRemoteActivity) mActivity).showTabLayout();
        }

    }

    /**
     * Routes each button. Record sets its permission tag and asks for storage permission first.
     * Capture asks for permission only later, once a photo URL arrives.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_disconnect:
                ((CameraRemoteFragment) getParentFragment()).exitCameraConnectedRemoteFragment();
                break;
            case R.id.ib_modify_name:
                Intent intent = new Intent(mActivity, ModifyDeviceNameRemoteActivity.class);
                intent.putExtra("param_device_name", TextUtils.isEmpty(GlobalConfiguration.sCurrentDeviceName) ? "" : GlobalConfiguration.sCurrentDeviceName);
                intent.putExtra("param_device_serial", GlobalConfiguration.sCurrentSerialNum);
                startActivityForResult(intent, REQUEST_CODE_MODIFY_NAME);
                break;
            case R.id.rl_location:
                getDeviceRealGps();
                break;
            case R.id.btn_capture:
                captureImage();
                break;
            case R.id.btn_record:
                // Must be set before checkStoragePermission, because the permission callbacks read
                // it to decide what to resume.
                mStoragePermission = CHECK_STORAGE_PERMISSION_RECORD;
                checkStoragePermission();
                break;
            case R.id.btn_playback:
                startPlayBack();
                break;
            default:
                break;
        }
    }

    /**
     * Left empty; mSearch is only used for reverse lookups here.
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {

    }

    /**
     * Treats a null result, an error code or an empty address as failure. On success it shows the
     * address and opens MapLocationActivity with mLatitude, mLongitude and that address.
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        HikLog.infoLog(TAG, "onGetReverseGeoCodeResult");
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR || TextUtils.isEmpty(result.getAddress())) {
            HikLog.infoLog(TAG, "onGetReverseGeoCodeResult failed");
            setCurrentLocationFailed();
        } else {
            HikLog.infoLog(TAG, "onGetReverseGeoCodeResult success");
            tvLocation.setText(result.getAddress());
            isLocationGotten = true;
            Intent it = new Intent(mActivity, MapLocationActivity.class);
            it.putExtra("param_lat", mLatitude);
            it.putExtra("param_lng", mLongitude);
            it.putExtra("param_addr", tvLocation.getText().toString());
            startActivity(it);
        }
    }

    /**
     * Called from the background thread started in setCurrentLocation(Location), so the view
     * update is posted to the UI thread. Nothing runs if mActivity is null. Unlike the Baidu path,
     * success only updates the text and opens no map screen.
     */
    @Override
    public void onGetGoogleReverseGeoCodeResult(final String address) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(address)) {
                        setCurrentLocationFailed();
                    } else {
                        tvLocation.setText(address);
                        isLocationGotten = true;
                    }
                }
            });
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Resumes the action that requested permission. UPDATE runs the app update, NORMAL starts the
     * photo download chain if a photo is queued, and anything else (RECORD) starts event recording
     * on the current page.
     */
    @Override
    protected void checkStoragePermissionAfter() {
        super.checkStoragePermissionAfter();
        if (CHECK_STORAGE_PERMISSION_UPDATE == mStoragePermission) {
            AppUpdateUtil.getInstance().appUpdate(mActivity);
        } else if (CHECK_STORAGE_PERMISSION_NORMAL == mStoragePermission) {
            HikLog.infoLog("private", "size = " + mThumbUrlList.size());
            if (mThumbUrlList.size() > 0) {
                downloadCaptureThumb();
            }
        } else {
            startEventRecord();
        }
    }

    /**
     * On denial for a photo download, drops only the head entry from all three queues at once, so
     * they stay aligned.
     */
    @Override
    protected void checkStoragePermissionDenied() {
        super.checkStoragePermissionDenied();
        if (CHECK_STORAGE_PERMISSION_NORMAL == mStoragePermission && mThumbUrlList.size() > 0 && mFileUrlList.size() > 0 && mStartTimeList.size() > 0) {
            mThumbUrlList.remove(0);
            mFileUrlList.remove(0);
            mStartTimeList.remove(0);
        }
    }

    /**
     * Forwards stopPlay to each preview page that is a CameraPreviewRemoteFragment.
     */
    public void stopPlay() {
        for (int i = 0; i < mPreviewFragmentList.size(); i++) {
            if (mPreviewFragmentList.get(i) instanceof CameraPreviewRemoteFragment) {
                ((CameraPreviewRemoteFragment) mPreviewFragmentList.get(i)).stopPlay();
            }
        }
    }

    /**
     * Downloads the photo at the head of mFileUrlList and requires that list to be non-empty. It
     * is called only from the thumb callbacks, after mThumbPath is set. Success copies GPS data
     * from the thumb into the image EXIF, triggers a media scan, saves a database row and shows a
     * share toast. onFinished then dequeues and continues with the next photo.
     */
    public void downloadCaptureImage() {
        HikLog.infoLog("httpUtils", "downloadCaptureImage");
        final String url = mFileUrlList.get(0);
        // takePhoto queues the same URL as both file and thumb, so this path and mThumbPath are
        // derived from the same URL.
        final String path = Config.IMG_DOWNLOAD_PATH + FileUtil.getFileNameWithType(url);
        RequestParams params = new RequestParams(url);
        params.setSaveFilePath(path);
        // Auto-resume is off, so each download starts from the beginning.
        params.setAutoResume(false);
        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {
                HikLog.infoLog("httpUtils", "image download onWaiting");
            }

            @Override
            public void onStarted() {
                HikLog.infoLog("httpUtils", "image download onStarted");
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                HikLog.infoLog("httpUtils", "image download onLoading");
            }

            @Override
            public void onSuccess(File file) {
                HikLog.infoLog("httpUtils", "image download onSuccess");
                if (isAdded()) {
                    HikLog.infoLog("httpUtils", "onSuccess = " + path);
                    HikLog.infoLog("httpUtils", "onSuccess = " + mThumbPath);
                    // The array is read as longitude, longitude ref, latitude, latitude ref and an
                    // optional model at index 4. Fewer than four entries writes nothing; exactly
                    // five also writes the model tag.
                    String[] strings = FileUtil.getImageLocation(mThumbPath);
                    if (strings != null) {
                        try {
                            if (strings.length >= 4) {
                                ExifInterface exifInterface = new ExifInterface(path);
                                exifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, strings[0]);
                                exifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, strings[1]);
                                exifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE, strings[2]);
                                exifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, strings[3]);
                                if (strings.length == 5) {
                                    exifInterface.setAttribute(ExifInterface.TAG_MODEL, strings[4]);
                                }
                                exifInterface.saveAttributes();
                            }
                        } catch (IOException e) {
                            HikLog.errorLog(TAG, e.getMessage());
                        }
                    }
                    // Broadcasts the saved file to the media scanner so gallery apps can index it.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri localUri = Uri.fromFile(new File(path));
                    intent.setData(localUri);
                    mActivity.sendBroadcast(intent);
                    // Records the download locally with an empty GPS path and the start time of
                    // the head entry.
                    DbManager dbManager = DBUtil.getDbManager();
                    MediaFileDBModel dbModel = new MediaFileDBModel();
                    dbModel.setFilePath(path);
                    dbModel.setThumbPath(mThumbPath);
                    dbModel.setGpsPath("");
                    dbModel.setStartTime(mStartTimeList.get(0));
                    dbModel.setType(4);
                    try {
                        dbManager.save(dbModel);
                    } catch (DbException e) {
                        HikLog.errorLog(TAG, e.getMessage());
                    }
                    showToastImageShare(mActivity, path, getString(R.string.preview_capture_remote_success));
                }
            }

            // Skipped once the fragment is detached. A message containing ENOSPC shows the
            // no-space toast; any other failure shows the generic photo download failure toast.
            @Override
            public void onError(Throwable throwable, boolean b) {
                HikLog.errorLog("httpUtils", "image download onError " + throwable.getMessage());
                if (!isAdded()) {
                    return;
                }
                if (throwable.getMessage() != null && throwable.getMessage().contains("ENOSPC")) {
                    showToastFailure(mActivity, getString(R.string.download_failure_with_no_space));
                } else {
                    showToastFailure(mActivity, getString(R.string.download_failure_with_photo_count_zero));
                }

            }

            @Override
            public void onCancelled(CancelledException e) {
                HikLog.infoLog("httpUtils", "image download onCancelled");
            }

            // Advances the queue after either success or error. It decrements the photo count,
            // removes the head entry from all three lists, and starts the next thumb if one
            // remains. This is what keeps downloads one at a time. Example: with two queued, the
            // first finishes, size drops to 1, and the second begins.
            @Override
            public void onFinished() {
                HikLog.infoLog("httpUtils", "image download onFinished");
                if (isAdded()) {
                    mPhotoTaken--;
                    if (mThumbUrlList.size() > 0 && mFileUrlList.size() > 0 && mStartTimeList.size() > 0) {
                        mThumbUrlList.remove(0);
                        mFileUrlList.remove(0);
                        mStartTimeList.remove(0);
                    }
                    if (mThumbUrlList.size() > 0) {
                        downloadCaptureThumb();
                    } else {
                        HikLog.infoLog("httpUtils", "mPhotoTaken = " + mPhotoTaken + " isResumed = " + isResumed() + " isVisible = " + isVisible());
                    }
                }
            }
        });
    }

    /**
     * Sets isLandscape before requesting landscape, so the resulting onConfigurationChanged
     * applies the full-screen layout. It also hides the title bar and sets the window to full
     * screen.
     */
    public void previewZoomOut() {
        HikLog.infoLog(TAG, "previewZoomOut CameraConnectedRemoteFragment");
        isLandscape = true;
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        rlCameraTitle.setVisibility(View.GONE);
    }

    /**
     * Mirror of previewZoomOut: clears the flag, requests portrait, leaves full screen and shows
     * the title bar again.
     */
    public void previewZoomIn() {
        HikLog.infoLog(TAG, "previewZoomIn CameraConnectedRemoteFragment");
        isLandscape = false;
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        rlCameraTitle.setVisibility(View.VISIBLE);
    }

    /**
     * Forwards a back press to the current preview page and assumes that page is a
     * CameraPreviewRemoteFragment.
     */
    public void onBackPressedPreviewZoomIn() {
        ((CameraPreviewRemoteFragment) mPreviewFragmentList.get(mPreviewPosition)).previewZoomIn();
    }

    /**
     * Starts a remote capture. It bumps mPhotoTaken so replies will be queued, disables the
     * button, and shows a progress dialog until takePhoto's callbacks dismiss it.
     */
    public void captureImage() {
        GlobalConfiguration.sToastClickEnabled = true;
        mPhotoTaken++;
        // takePhoto's success and error callbacks and receivedPhotoTaken enable the button again.
        btnCapture.setEnabled(false);
        showCustomProgressDialog(getString(R.string.take_photo_loading), 15000, false, getString(R.string.take_photo_failed));
        takePhoto();
    }

    /**
     * Guards against a position beyond the list and against non-preview pages before asking the
     * current page to prepare recording.
     */
    public void startEventRecord() {
        if (mPreviewFragmentList != null && mPreviewFragmentList.size() > mPreviewPosition) {
            Fragment previewRemoteFragment = mPreviewFragmentList.get(mPreviewPosition);
            if (previewRemoteFragment != null && previewRemoteFragment instanceof CameraPreviewRemoteFragment) {
                ((CameraPreviewRemoteFragment) previewRemoteFragment).prepareRecord();
            }
        }
    }

    /**
     * Lets other callers re-enable capture after it was disabled in captureImage.
     */
    public void enableCaptureButton() {
        btnCapture.setEnabled(true);
    }

    /**
     * Clears the pages and dots, registers the page listener, and installs one default page
     * (stream 1) so the preview shows before the camera list arrives. It then calls
     * getCameraStatus, which may replace the pages and show the dots.
     */
    private void initPreviewViewPager() {
        mPreviewFragmentList.clear();
        rgPreview.removeAllViews();
        vpPreview.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Keeps the dot, mPreviewPosition and the page's surface in step. This works because
            // each dot's id equals its page index.
            @Override
            public void onPageSelected(int position) {
                rgPreview.check(position);
                mPreviewPosition = position;
                ((CameraPreviewRemoteFragment) mPreviewFragmentList.get(position)).setSurfaceInfo();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mPreviewPosition = 0;
        CameraPreviewRemoteFragment cameraPreviewFragment = new CameraPreviewRemoteFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("param_stream", 1);
        bundle.putInt("param_type", 1);
        bundle.putString("param_serialNumber", mSerialNumber);
        cameraPreviewFragment.setArguments(bundle);
        mPreviewFragmentList.add(cameraPreviewFragment);
        CommonFragmentStatePagerAdapter mFragmentAdapter = new CommonFragmentStatePagerAdapter(getChildFragmentManager(), mPreviewFragmentList);
        vpPreview.setAdapter(mFragmentAdapter);
        rgPreview.setVisibility(View.GONE);
        getCameraStatus();
    }

    /**
     * Builds a single-page bottom pager with one disabled dot per page; the dots stay hidden.
     */
    private void initBottomViewPager() {
        int margins = TranslateUtil.dip2px(mActivity, 5.0F);
        mBottomFragmentList.clear();
        rgBottom.removeAllViews();
        mBottomFragmentList.add(new CameraBottomOneRemoteFragment());

        CommonFragmentStatePagerAdapter mFragmentAdapter = new CommonFragmentStatePagerAdapter(getChildFragmentManager(), mBottomFragmentList);
        vpBottom.setAdapter(mFragmentAdapter);
        vpBottom.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                rgBottom.check(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        RadioGroup.LayoutParams rgLP = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rgLP.setMargins(margins, margins, margins, margins);
        for (int i = 0; i < mBottomFragmentList.size(); i++) {
            RadioButton rb = new RadioButton(mActivity);
            rb.setId(i);
            rb.setEnabled(false);
            rb.setButtonDrawable(R.drawable.selector_preview_btn_page);
            rgBottom.addView(rb, rgLP);
        }
        // Clearing with -1 first matters because RadioGroup.check ignores a request for the id
        // already checked, so check(0) sets its state afresh.
        rgBottom.check(-1);
        rgBottom.check(0);
        rgBottom.setVisibility(View.GONE);
    }

    /**
     * Downloads the head thumb to mThumbPath, then moves to the image download whether the thumb
     * succeeded or failed. A cancelled thumb does not continue the chain.
     */
    private void downloadCaptureThumb() {
        HikLog.infoLog("httpUtils", "downloadCaptureThumb");
        final String url = mThumbUrlList.get(0);
        mThumbPath = Config.IMG_DOWNLOAD_PATH + FileUtil.getFileNameWithType(url);
        RequestParams params = new RequestParams(url);
        params.setSaveFilePath(mThumbPath);
        params.setAutoResume(false);
        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {
                HikLog.infoLog("httpUtils", "thumb download onWaiting");
            }

            @Override
            public void onStarted() {
                HikLog.infoLog("httpUtils", "thumb download onStarted");
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                HikLog.infoLog("httpUtils", "thumb download onLoading");
            }

            @Override
            public void onSuccess(File file) {
                HikLog.infoLog("httpUtils", "thumb download onSuccess");
                downloadCaptureImage();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                HikLog.infoLog("httpUtils", "thumb download onError " + throwable.getMessage());
                downloadCaptureImage();
            }

            @Override
            public void onCancelled(CancelledException e) {
                HikLog.infoLog("httpUtils", "thumb download onCancelled");
            }

            @Override
            public void onFinished() {
                HikLog.infoLog("httpUtils", "thumb download onFinished");
            }
        });
    }

    /**
     * Posts a take-photo request for the current channel with frequency 1. Success parses a photo
     * list and queues each photo. A not-logged-in code triggers autoLogin and repeats this request
     * on success. Other codes and network errors show a failure toast. Both the success and error
     * paths re-enable capture and dismiss the dialog.
     */
    private void takePhoto() {
        TakePhotoRemoteDTO requestDTO = new TakePhotoRemoteDTO();
        // Reads the session id from stored preferences for each request.
        requestDTO.setSessionId(PreferencesUtils.readSession(mActivity).getId().toString());
        requestDTO.setDeviceCode(GlobalConfiguration.sCurrentSerialNum);
        // Converts the 0-based page to a 1-based channel; page 0 becomes channel 1.
        requestDTO.setChannelNo(mPreviewPosition + 1);
        requestDTO.setFrequency(1);
        RequestParams params = requestDTO.toRequestParams();
        // The URI is read only for logging; a failure here is logged and the request still goes
        // out.
        try {
            HikLog.infoLog("httpUtils", "take photo uri: " + params.getUri());
        } catch (Exception e) {
            HikLog.infoLog("httpUtils", e.getMessage());
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                HikLog.infoLog("httpUtils", "take photo result: " + s);
                // Stops once the fragment is detached, before any view is touched.
                if (!isAdded()) {
                    return;
                }
                TakePhotoRemoteListBO BO = new TakePhotoRemoteListBO();
                BO.resolve(s);
                btnCapture.setEnabled(true);
                dismissCustomDialog();
                if (BO.isSuccess()) {
                    showToastSuccess(mActivity, getString(R.string.preview_capture_remote_success));
                    // The platform names no thumbnail: the photo itself stands for it.
                    for (TakePhotoRemoteBO photo : BO.getPhotoList()) {
                        receivedPhotoTaken(photo.getUrl(), photo.getUrl(), photo.getTime());
                    }
                } else {
                    if (ErrorCodesUtil.isUserNotLogin(BO.getCode())) {
                        autoLogin(new AutoLoginListener() {
                            @Override
                            public void onAutoLoginSuccess() {
                                takePhoto();
                            }

                            @Override
                            public void onAutoLoginFailure() {
                            }
                        });
                    } else {
                        showToastFailure(mActivity, ErrorCodesUtil.getHttpErrorMsg(BO.getCode()));
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                HikLog.errorLog("httpUtils", "take photo error " + throwable.getMessage());
                btnCapture.setEnabled(true);
                dismissCustomDialog();
                showToastFailure(mActivity, ErrorCodesUtil.getHttpErrorMsg("network.error"));
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void startPlayBack() {
        Intent it = new Intent(mActivity, TimeAxisPlaybackRemoteActivity.class);
        startActivity(it);
    }

    /**
     * Posts to the getDeviceGps endpoint. A success moves to coordinate conversion; a failure code
     * shows a toast, and network errors are only logged.
     */
    private void getDeviceGps() {
        BaseDeviceDTO deviceDTO = new BaseDeviceDTO();
        deviceDTO.setSessionId(PreferencesUtils.readSession(mActivity).getId().toString());
        deviceDTO.setUri(GlobalConfiguration.sPlatform2Url + "/app/device/getDeviceGps");
        deviceDTO.setDeviceCode(GlobalConfiguration.sCurrentSerialNum);
        RequestParams params = deviceDTO.toRequestParams();
        try {
            HikLog.infoLog("httpUtils", "get device gps uri: " + params.getUri());
        } catch (Exception e) {
            HikLog.infoLog("httpUtils", e.getMessage());
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                HikLog.infoLog("httpUtils", "get device gps result: " + s);
                GetDeviceGpsBO BO = new GetDeviceGpsBO();
                BO.resolve(s);
                if (BO.isSuccess()) {
                    setCurrentLocation(BO.getLatitude(), BO.getLongitude());
                } else {
                    showToastFailure(mActivity, ErrorCodesUtil.getHttpErrorMsg(BO.getCode()));
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                HikLog.errorLog("httpUtils", "get device gps error " + throwable.getMessage());
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Posts to the getDeviceRealGps endpoint when the location row is tapped. A valid reply goes
     * to setCurrentLocation. An invalid reply, a failure code or a network error shows a toast and
     * the failure text. A not-logged-in code triggers autoLogin and repeats this request on
     * success.
     */
    private void getDeviceRealGps() {
        BaseDeviceDTO deviceDTO = new BaseDeviceDTO();
        deviceDTO.setSessionId(PreferencesUtils.readSession(mActivity).getId().toString());
        deviceDTO.setUri(GlobalConfiguration.sPlatform2Url + "/app/device/getDeviceRealGps");
        deviceDTO.setDeviceCode(GlobalConfiguration.sCurrentSerialNum);
        RequestParams params = deviceDTO.toRequestParams();
        try {
            HikLog.infoLog("httpUtils", "get device real gps uri: " + params.getUri());
        } catch (Exception e) {
            HikLog.infoLog("httpUtils", e.getMessage());
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                HikLog.infoLog("httpUtils", "get device real gps result: " + s);
                // Ignores replies that arrive after the fragment is detached.
                if (!isAdded()) {
                    return;
                }
                GetDeviceGpsBO BO = new GetDeviceGpsBO();
                BO.resolve(s);
                if (BO.isSuccess()) {
                    if (BO.isValid()) {
                        setCurrentLocation(BO.getLatitude(), BO.getLongitude());
                    } else {
                        showToastFailure(mActivity, getString(R.string.location_failed));
                        setCurrentLocationFailed();
                    }
                } else {
                    if (ErrorCodesUtil.isUserNotLogin(BO.getCode())) {
                        autoLogin(new AutoLoginListener() {
                            @Override
                            public void onAutoLoginSuccess() {
                                getDeviceRealGps();
                            }

                            @Override
                            public void onAutoLoginFailure() {
                            }
                        });
                    } else {
                        showToastFailure(mActivity, ErrorCodesUtil.getHttpErrorMsg(BO.getCode()));
                        setCurrentLocationFailed();
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                HikLog.errorLog("httpUtils", "get device real gps error " + throwable.getMessage());
                showToastFailure(mActivity, ErrorCodesUtil.getHttpErrorMsg("network.error"));
                setCurrentLocationFailed();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Asks the platform which cameras the device has and rebuilds the preview pages from it. It
     * returns early without a request when the global serial is null or empty. A not-logged-in
     * code triggers autoLogin and a retry, and network errors are only logged.
     */
    private void getCameraStatus() {
        BaseDeviceDTO deviceDTO = new BaseDeviceDTO();
        deviceDTO.setSessionId(PreferencesUtils.readSession(mActivity).getId().toString());
        deviceDTO.setUri(GlobalConfiguration.sPlatform2Url + "/app/device/getCameraStatus");
        String serialNumber = GlobalConfiguration.sCurrentSerialNum;
        if (Strings.isNullOrEmpty(serialNumber)) {
            return;
        }
        deviceDTO.setDeviceCode(serialNumber);
        RequestParams params = deviceDTO.toRequestParams();
        try {
            HikLog.infoLog("httpUtils", "get camera status uri: " + params.getUri());
        } catch (Exception e) {
            HikLog.infoLog("httpUtils", e.getMessage());
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                HikLog.infoLog("httpUtils", "get camera status result: " + s);
                GetCameraStatusListBO BO = new GetCameraStatusListBO();
                BO.resolve(s);
                if (BO.isSuccess()) {
                    List<GetCameraStatusBO> cameraList = BO.getCameraStatusList();
                    // Only a list of two or more cameras replaces the default page; zero or one
                    // camera keeps the single stream-1 page.
                    if (cameraList != null && cameraList.size() > 1) {
                        mPreviewFragmentList.clear();
                        for (int i = 0; i < cameraList.size(); i++) {
                            // Keeps cameras whose connection status is 0, numbering each stream
                            // from its position in the reply. Example: statuses [0, 1, 0] give two
                            // pages, with streams 1 and 3.
                            if (cameraList.get(i).getConnStat() == 0) {
                                CameraPreviewRemoteFragment cameraPreviewFragment = new CameraPreviewRemoteFragment();
                                Bundle bundle = new Bundle();
                                bundle.putInt("param_stream", i + 1);
                                bundle.putInt("param_type", 1);
                                bundle.putString("param_serialNumber", mSerialNumber);
                                cameraPreviewFragment.setArguments(bundle);
                                mPreviewFragmentList.add(cameraPreviewFragment);
                            }
                        }
                        // A new adapter is installed because the list was rebuilt in place.
                        CommonFragmentStatePagerAdapter mFragmentAdapter = new CommonFragmentStatePagerAdapter(getChildFragmentManager(), mPreviewFragmentList);
                        vpPreview.setAdapter(mFragmentAdapter);
                        // Dots appear only with more than one page. Each dot's id equals its page
                        // index, so onPageSelected can check it by position.
                        if (mPreviewFragmentList.size() > 1) {
                            int margins = TranslateUtil.dip2px(mActivity, 5.0F);
                            rgPreview.setVisibility(View.VISIBLE);
                            RadioGroup.LayoutParams rgLP = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            rgLP.setMargins(margins, margins, margins, margins);
                            for (int i = 0; i < mPreviewFragmentList.size(); i++) {
                                RadioButton rb = new RadioButton(mActivity);
                                rb.setId(i);
                                rb.setEnabled(false);
                                rb.setButtonDrawable(R.drawable.selector_preview_btn_page);
                                rgPreview.addView(rb, rgLP);
                            }
                            rgPreview.check(-1);
                            rgPreview.check(0);
                        } else {
                            rgPreview.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (ErrorCodesUtil.isUserNotLogin(BO.getCode())) {
                        autoLogin(new AutoLoginListener() {
                            @Override
                            public void onAutoLoginSuccess() {
                                getCameraStatus();
                            }

                            @Override
                            public void onAutoLoginFailure() {
                            }
                        });
                    } else {
                        showToastFailure(mActivity, ErrorCodesUtil.getHttpErrorMsg(BO.getCode()));
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                HikLog.errorLog("httpUtils", "get camera status error " + throwable.getMessage());
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Posts to the getTimeAxis endpoint. Only failures are handled: not-logged-in triggers
     * autoLogin and a retry, and other codes and network errors show a toast.
     */
    private void getTimeAxis() {
        BaseDeviceDTO deviceDTO = new BaseDeviceDTO();
        deviceDTO.setSessionId(PreferencesUtils.readSession(mActivity).getId().toString());
        deviceDTO.setUri(GlobalConfiguration.sPlatform2Url + "/app/device/getTimeAxis");
        deviceDTO.setDeviceCode(GlobalConfiguration.sCurrentSerialNum);
        RequestParams params = deviceDTO.toRequestParams();
        try {
            HikLog.infoLog("httpUtils", "get time axis uri: " + params.getUri());
        } catch (Exception e) {
            HikLog.infoLog("httpUtils", e.getMessage());
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                HikLog.infoLog("httpUtils", "get time axis result: " + s);
                GetTimeAxisBO BO = new GetTimeAxisBO();
                BO.resolve(s);
                if (!BO.isSuccess()) {
                    if (ErrorCodesUtil.isUserNotLogin(BO.getCode())) {
                        autoLogin(new AutoLoginListener() {
                            @Override
                            public void onAutoLoginSuccess() {
                                getTimeAxis();
                            }

                            @Override
                            public void onAutoLoginFailure() {
                            }
                        });
                    } else {
                        showToastFailure(mActivity, ErrorCodesUtil.getHttpErrorMsg(BO.getCode()));
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                HikLog.errorLog("httpUtils", "get time axis error " + throwable.getMessage());
                showToastFailure(mActivity, ErrorCodesUtil.getHttpErrorMsg("network.error"));
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Ignores a null Location. With sIsCN set, it converts GPS to Baidu coordinates and
     * reverse-geocodes through mSearch. Otherwise it stores the raw coordinates on a new thread
     * and asks GoogleMapHelper for an address, which returns through
     * onGetGoogleReverseGeoCodeResult.
     */
    private void setCurrentLocation(final Location location) {
        if (location != null) {
            if (GlobalConfiguration.sIsCN) {
                LatLng sourceLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                CoordinateConverter converter = new CoordinateConverter();
                converter.from(CoordinateConverter.CoordType.GPS);
                converter.coord(sourceLatLng);
                LatLng desLatLng = converter.convert();
                if (desLatLng != null) {
                    mLatitude = desLatLng.latitude;
                    mLongitude = desLatLng.longitude;
                    mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(desLatLng));
                }
            } else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        mLatitude = location.getLatitude();
                        mLongitude = location.getLongitude();
                        GoogleMapHelper.getGoogleAddress(CameraConnectedRemoteFragment.this, mLatitude, mLongitude);
                    }
                }).start();
            }
        }
    }

    /**
     * Converts GPS to Baidu coordinates whatever sIsCN is, stores them for the map screen, and
     * starts the reverse lookup. If the conversion returns null, nothing changes and the location
     * text keeps its previous value.
     */
    private void setCurrentLocation(double lat, double lng) {
        HikLog.infoLog(TAG, "latitude = " + lat + " longitude = " + lng);
        LatLng sourceLatLng = new LatLng(lat, lng);
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(sourceLatLng);
        LatLng desLatLng = converter.convert();
        if (desLatLng != null) {
            mLatitude = desLatLng.latitude;
            mLongitude = desLatLng.longitude;
            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(desLatLng));
        }
    }

    /**
     * Shows the failure text and clears the found flag.
     */
    private void setCurrentLocationFailed() {
        tvLocation.setText(R.string.location_failed);
        isLocationGotten = false;
    }

    /**
     * Re-enables capture and dismisses the dialog, then queues the photo only while mPhotoTaken is
     * positive. When this entry makes the queue size 1, the queue was empty, so it starts the
     * chain through the storage permission check. Otherwise a running chain reaches the new entry
     * through onFinished.
     */
    private void receivedPhotoTaken(String url, String thumbUrl, String startTime) {
        btnCapture.setEnabled(true);
        dismissCustomDialog();
        if (mPhotoTaken > 0) {
            mFileUrlList.add(url);
            mThumbUrlList.add(thumbUrl);

            mStartTimeList.add(startTime);
            if (mThumbUrlList.size() == 1) {
                mStoragePermission = CHECK_STORAGE_PERMISSION_NORMAL;
                checkStoragePermission();
            }
        }
    }

}
