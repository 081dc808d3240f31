/*
 * Runs the connect sequence for a device reached over Wi-Fi, using either the numbered-message
 * socket protocol served by AmbaUtil or the CalverelApi protocol, and keeps the preview pages,
 * buttons and the shared static GlobalConfiguration in step with what the device reports. initView
 * binds the Wi-Fi network. onWifiAvailable then checks activation, which builds the preview and
 * bottom pagers. Settings and capability replies fill GlobalConfiguration, may rebuild the preview
 * pages, and finally bring up the cellular network, whose callback starts location, firmware and
 * app-update checks and platform registration. Photos taken with the capture button are queued in
 * three parallel lists and downloaded one at a time over HTTP or the private protocol.
 * mHttpAction, mCellularAction and mStoragePermission tell the shared network and permission
 * callbacks which flow they are continuing.
 */
package com.hikvision.automobile.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.calverel.library.CalverelApi;
import com.calverel.library.api.CapabilityApi;
import com.calverel.library.api.MediaApi;
import com.calverel.library.api.SessionApi;
import com.calverel.library.api.SystemSettingApi;
import com.calverel.library.api.TimeApi;
import com.calverel.library.enums.DeviceCapability.LanguageType;
import com.calverel.library.enums.ImageCapability.PackageFormatType;
import com.calverel.library.enums.ImageCapability.PlaybackProtocolType;
import com.calverel.library.enums.ImageCapability.PreviewProtocolType;
import com.calverel.library.enums.StreamType;
import com.calverel.library.enums.TakePhotoType;
import com.calverel.library.listener.CalverelResponseListener;
import com.calverel.library.listener.DisconnectListener;
import com.calverel.library.listener.NotificationListener;
import com.calverel.library.model.BaseModel;
import com.calverel.library.model.CameraStatus;
import com.calverel.library.model.FileModel;
import com.calverel.library.model.NotificationModel;
import com.calverel.library.model.bo.BaseBO;
import com.calverel.library.model.bo.BaseChannelBO;
import com.calverel.library.model.bo.GetActiveStatusBO;
import com.calverel.library.model.bo.GetAllCurrentSettingsBO;
import com.calverel.library.model.bo.GetBluetoothCapabilitiesBO;
import com.calverel.library.model.bo.GetCameraStatusBO;
import com.calverel.library.model.bo.GetCapabilitiesBO;
import com.calverel.library.model.bo.GetCompressionCapabilitiesBO;
import com.calverel.library.model.bo.GetDeviceCapabilitiesBO;
import com.calverel.library.model.bo.GetDeviceInfoBO;
import com.calverel.library.model.bo.GetImageCapabilitiesBO;
import com.calverel.library.model.bo.GetIntelligentADASCapabilitiesBO;
import com.calverel.library.model.bo.GetIntelligentAlertCapabilitiesBO;
import com.calverel.library.model.bo.GetIntelligentBSDCapabilitiesBO;
import com.calverel.library.model.bo.GetIntelligentCapabilitiesBO;
import com.calverel.library.model.bo.GetIntelligentDBACapabilitiesBO;
import com.calverel.library.model.bo.GetIntelligentPromptCapabilitiesBO;
import com.calverel.library.model.bo.GetIntelligentSensorCapabilitiesBO;
import com.calverel.library.model.bo.GetNetworkCapabilitiesBO;
import com.calverel.library.model.bo.GetPictureCapabilitiesBO;
import com.calverel.library.model.bo.GetStorageCapabilitiesBO;
import com.calverel.library.model.bo.GetTimeCapabilitiesBO;
import com.calverel.library.model.bo.SetSettingBO;
import com.calverel.library.model.dto.BaseChannelDTO;
import com.calverel.library.model.dto.SetSettingDTO;
import com.calverel.library.model.dto.SetTimeZoneDTO;
import com.calverel.library.model.dto.StreamDTO;
import com.calverel.library.model.dto.TakePhotoDTO;
import com.hikvision.at.idea.Switch;
import com.hikvision.automobile.BuildConfig;
import com.hikvision.automobile.MyApplication;
import com.hikvision.automobile.R;
import com.hikvision.automobile.activity.HikPlaybackActivity;
import com.hikvision.automobile.activity.MainActivity;
import com.hikvision.automobile.activity.MapLocationActivity;
import com.hikvision.automobile.activity.ModifyDeviceNameActivity;
import com.hikvision.automobile.activity.ParamsMultiInputActivity;
import com.hikvision.automobile.activity.TimeAxisPlaybackActivity;
import com.hikvision.automobile.adapter.CommonFragmentStatePagerAdapter;
import com.hikvision.automobile.base.BaseFragment;
import com.hikvision.automobile.constant.Config;
import com.hikvision.automobile.constant.GlobalConfiguration;
import com.hikvision.automobile.customview.NoScrollViewPager;
import com.hikvision.automobile.interfaces.INetworkChangeOnAvailable;
import com.hikvision.automobile.listener.AmbaListener;
import com.hikvision.automobile.model.DeviceInfoDBModel;
import com.hikvision.automobile.model.FirmwareJson;
import com.hikvision.automobile.model.GetAllParamsJson;
import com.hikvision.automobile.model.GetDeviceInfoJson;
import com.hikvision.automobile.model.MediaFileDBModel;
import com.hikvision.automobile.model.NotificationJson;
import com.hikvision.automobile.utils.AmbaUtil;
import com.hikvision.automobile.utils.AnalysicResult;
import com.hikvision.automobile.utils.AppUpdateUtil;
import com.hikvision.automobile.utils.DBUtil;
import com.hikvision.automobile.utils.DateTimeUtil;
import com.hikvision.automobile.utils.ErrorCodesUtil;
import com.hikvision.automobile.utils.FileUtil;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.GoogleMapHelper;
import com.hikvision.automobile.utils.HikLog;
import com.hikvision.automobile.utils.NetworkUtil;
import com.hikvision.automobile.utils.PhoneUtil;
import com.hikvision.automobile.utils.PreferencesUtils;
import com.hikvision.automobile.utils.SSLUtil;
import com.hikvision.automobile.utils.ScreenUtil;
import com.hikvision.automobile.utils.StringUtil;
import com.hikvision.automobile.utils.TranslateUtil;
import com.calverel.library.util.WeakReferenceHandler;
import com.hikvision.automobile.utils.WifiManagerHelper;
import com.hikvision.encryptelibrary.AESUtils;
import com.hikvision.playerlibrary.PrivateProtocolThread;
import com.hikvision.secretkey.SecretKeyUtil;
import com.hikvision.util.Condition;
import com.hikvision.widget.Views;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import javax.net.ssl.SSLSocketFactory;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Screen shown while a calverel is connected. It runs the connection sequence for both the old
 * socket protocol (numbered messages through AmbaUtil) and the newer CalverelApi protocol. It also
 * builds one preview page per stream, downloads the photos captured from here and shows the
 * phone's location.
 */
public class CameraConnectedFragment extends BaseFragment implements View.OnClickListener,
        AmbaListener, WeakReferenceHandler.IHandler, INetworkChangeOnAvailable,
        FirmwareUtil.ICheckUpgradeListener, OnGetGeoCoderResultListener,
        GoogleMapHelper.OnGetGoogleGeoCoderResultListener, NotificationListener,
        CameraPreviewFragment.SoundRecorderSwitchListener {

    /**
     * Besides logging, TAG is the key under which addSubscribeList registers with AmbaUtil and
     * under which onDestroyView removes that registration, so both must use the same value.
     */
    public static final String TAG = CameraConnectedFragment.class.getSimpleName();

    /**
     * Values for mStoragePermission. checkStoragePermissionAfter reads them once permission is
     * granted: NORMAL starts downloading the queued captured photos, UPDATE runs the app update,
     * and any other value, RECORD in practice, starts event recording on the current preview.
     */
    private static final int CHECK_STORAGE_PERMISSION_NORMAL = 1;
    private static final int CHECK_STORAGE_PERMISSION_UPDATE = 2;
    private static final int CHECK_STORAGE_PERMISSION_RECORD = 3;

    /**
     * Values for mHttpAction. onWifiAvailable uses them to decide whether a Wi-Fi bind continues
     * the initial connection or a photo download that receivedPhotoTaken started.
     */
    private static final int HTTP_ACTION_INIT_CONNECTION = 1;
    private static final int HTTP_ACTION_DOWNLOAD = 2;

    /**
     * Values for mCellularAction. onCellularAvailable uses them to choose between the
     * post-connection work (location, firmware and app update checks, platform registration) and
     * simply re-enabling the capture button after a download batch.
     */
    private static final int CELLULAR_ACTION_INIT_CONNECTION = 1;
    private static final int CELLULAR_ACTION_DOWNLOAD = 2;

    private int mHttpAction;
    private int mCellularAction;
    private int mStoragePermission;
    /**
     * Firmware key taken from FirmwareUtil in getDeviceInfoAfter. In the preferences file named by
     * the firmware info, a true boolean under this key marks that every capability object for this
     * firmware has been cached, which lets getCapabilities skip the network chain.
     */
    private String mCapabilityKey;
    /**
     * Result of the top-level capability query. Each step of the capability chain reads its own
     * has...Capability flag from it, so it must be set before getImageCapabilities runs. Only
     * getGlobalCapabilities sets it.
     */
    private GetCapabilitiesBO mCapabilitiesBO;
    /**
     * Intelligent-drive capabilities, set before getIntelligentPromptCapabilities starts the
     * prompt, alert, sensor, ADAS, DBA and BSD sub-chain, each step of which reads a flag from it.
     */
    private GetIntelligentCapabilitiesBO mIntelligentCapabilitiesBO;

    private RelativeLayout rlCameraTitle;
    private TextView tvCameraTitle;
    private Button btnCapture = null;
    private Button btnRecord = null;
    private Button btnPlayback = null;
    private Button btnDisconnect;
    private TextView tvLocation;

    /**
     * Microphone recording toggle. Code that sets its state goes through
     * checkRecordingCheckBoxSilently, so only a user tap reaches mOnCheckedChangeListener.
     */
    private CheckBox mRecordingCB = null;

    private NoScrollViewPager vpPreview;
    private RadioGroup rgPreview;
    private RelativeLayout rlPreview;
    /**
     * One CameraPreviewFragment per shown stream. An element's index equals its pager position and
     * the id of its radio button. initPreviewViewPager replaces the list with a new one instead of
     * clearing it.
     */
    private List<Fragment> mPreviewFragmentList = new ArrayList<>();
    /**
     * Pager position of the visible preview. It picks the fragment in getCurrentPreviewFragment,
     * and plus one it becomes the channel number in takePhoto.
     */
    private int mPreviewPosition;

    /**
     * Handles only the cb_sound checkbox and forwards the user's choice to the current preview.
     * checkRecordingCheckBoxSilently detaches it while setting the box in code, so device-driven
     * updates do not echo back as new switch requests.
     */
    private final CompoundButton.OnCheckedChangeListener
            mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int id = buttonView.getId();
            switch (id) {
                case R.id.cb_sound:
                    CameraConnectedFragment.this.onRecordingCheckedChanged(isChecked);
                    break;

                default:
                    break;
            }

        }
    };

    private NoScrollViewPager vpBottom;
    private RadioGroup rgBottom;
    /**
     * Two fixed pages built by initBottomViewPager. The upgrade and time-axis code casts index 0
     * to CameraBottomOneFragment, so that page must stay first.
     */
    private List<Fragment> mBottomFragmentList = new ArrayList<>();

    /**
     * Baidu reverse geocoder created in initView, with this fragment as its listener.
     * setCurrentLocation uses it only when GlobalConfiguration.sIsCN is set.
     */
    private GeoCoder mSearch = null;
    private LocationManager mLocationManager;
    /**
     * Last-known location fetched in getPhoneLocation. The rl_location click needs it to be
     * non-null as well as isLocationGotten before it opens the map.
     */
    private Location mLocation;
    /**
     * Registered in getPhoneLocation for updates every 2 seconds with no minimum distance. Each
     * fix repeats the address lookup through setCurrentLocation, and a disabled provider shows the
     * failure text.
     */
    private LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            HikLog.infoLog(TAG, "LocationListener callback");
            setCurrentLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            HikLog.infoLog(TAG, "LocationListener onStatusChanged");
        }

        @Override
        public void onProviderEnabled(String provider) {
            HikLog.infoLog(TAG, "LocationListener onProviderEnabled");
        }

        @Override
        public void onProviderDisabled(String provider) {
            HikLog.infoLog(TAG, "LocationListener onProviderDisabled");
            setCurrentLocationFailed();
        }
    };
    /**
     * Becomes true only when a reverse geocode returns a non-empty address, and false in
     * setCurrentLocationFailed. It gates opening the map screen.
     */
    private boolean isLocationGotten = false;
    /**
     * Coordinates handed to the map screen. In the sIsCN branch they hold the coordinates
     * converted by Baidu's converter; otherwise they hold the raw latitude and longitude.
     */
    private double mLatitude;
    private double mLongitude;
    /**
     * Index returned by CalverelApi.addNotificationListener in initView, used to remove the same
     * listener in onDestroyView.
     */
    private int mNotificationListenerIndex;
    /**
     * Starts as true, so the first onResume and setUserVisibleHint(true) do not request location.
     * Location is first requested from onCellularAvailable during connection.
     * unRegisterLocationListener clears the flag, which lets a later resume or visibility change
     * request location again.
     */
    private boolean isLocationListenerRegistered = true;

    /**
     * The three queues are kept in step: element 0 of each describes the photo being downloaded.
     * receivedPhotoTaken appends to all three, and the download finishers or a denied storage
     * permission remove index 0 from all three together.
     */
    private List<String> mFileUrlList = new ArrayList<>();
    private List<String> mThumbUrlList = new ArrayList<>();
    private List<String> mStartTimeList = new ArrayList<>();
    /**
     * Number of captures started from this screen and not yet completed. captureImage increments
     * it. A failed capture or a finished download decrements it. receivedPhotoTaken only queues
     * photos while it is positive.
     */
    private int mPhotoTaken;
    /**
     * Local path of the current thumbnail. The thumbnail step sets it, and the image step reads it
     * to copy GPS EXIF data and to store the media record.
     */
    private String mThumbPath;
    /**
     * Serial number given to initCameraInfo. It is the database key for the firmware-upgrade
     * update, the platform registration and the rename screen.
     */
    private String mSerialNum;
    /**
     * Provider chosen in getPhoneLocation: GPS if enabled, otherwise network.
     */
    private String mLocationProvider;
    /**
     * Set by previewZoomOut and previewZoomIn before they request an orientation, so
     * onConfigurationChanged knows which layout to apply.
     */
    private boolean isLandscape = false;
    /**
     * Buffer that collects private-protocol chunks for both the thumbnail and the image transfer.
     * It is set back to null after each transfer so the next one starts empty.
     */
    private byte[] mImageBytes = null;
    /**
     * Set when the location permission is refused, so previewZoomIn does not ask again each time
     * fullscreen is left.
     */
    private boolean isLocationPermissionDenied;

    // modify device name
    private static final int REQUEST_CODE_MODIFY_NAME = 1;

    /**
     * receiverMessage wraps each socket reply in a Message and sends it through this handler,
     * which delivers it to handleMessage. The handler holds the fragment through a weak reference.
     */
    private final WeakReferenceHandler<CameraConnectedFragment> mHandler = new WeakReferenceHandler<>(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the layout and then calls findView and initView on the root
        // view.
        return super.onCreateView(inflater, container, R.layout.fragment_camera_connected);
    }

    @Override
    public void findView(View rootView) {
        btnCapture = (Button) rootView.findViewById(R.id.btn_capture);
        btnRecord = (Button) rootView.findViewById(R.id.btn_record);
        btnPlayback = (Button) rootView.findViewById(R.id.btn_playback);
        mRecordingCB = Views.findViewFrom(rootView, R.id.cb_sound);

        btnCapture.setOnClickListener(this);
        btnRecord.setOnClickListener(this);
        btnPlayback.setOnClickListener(this);
        mRecordingCB.setOnCheckedChangeListener(mOnCheckedChangeListener);

        rlCameraTitle = (RelativeLayout) rootView.findViewById(R.id.rl_camera_title);
        tvCameraTitle = (TextView) rootView.findViewById(R.id.tv_camera_title);

        btnDisconnect = (Button) rootView.findViewById(R.id.btn_disconnect);
        btnDisconnect.setOnClickListener(this);
        btnDisconnect.setEnabled(true);

        rootView.findViewById(R.id.ib_modify_name).setOnClickListener(this);
        rootView.findViewById(R.id.rl_location).setOnClickListener(this);
        tvLocation = (TextView) rootView.findViewById(R.id.tv_location);

        rlPreview = (RelativeLayout) rootView.findViewById(R.id.rl_preview);
        // Portrait preview area is 16:9 of the screen width using integer division, e.g. a 1080 px
        // wide screen gives 1080 * 9 / 16 = 607 px.
        int previewHeight = ScreenUtil.getScreenWidth(mActivity) * 9 / 16;
        rlPreview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, previewHeight));
        vpPreview = (NoScrollViewPager) rootView.findViewById(R.id.vp_preview);
        // Swiping between preview pages is allowed in portrait. onConfigurationChanged turns it
        // off in landscape fullscreen.
        vpPreview.setNoScroll(false);
        rgPreview = (RadioGroup) rootView.findViewById(R.id.rg_preview);

        vpBottom = (NoScrollViewPager) rootView.findViewById(R.id.vp_bottom);
        rgBottom = (RadioGroup) rootView.findViewById(R.id.rg_bottom);
    }

    @Override
    public void initView(View rootView) {

        // Protocol and storage globals are zeroed so values left over from a previous device do
        // not apply until this device's capabilities are read.
        GlobalConfiguration.sPlaybackProtocol = 0;
        GlobalConfiguration.sPreviewProtocol = 0;
        GlobalConfiguration.sStorageType = 0;

        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);

        // The new protocol delivers notifications through CalverelApi; the old one uses AmbaUtil
        // subscriptions. onDestroyView removes whichever was registered, by the returned index or
        // by TAG.
        if (CalverelApi.getInstance().isNewProtocol()) {
            mNotificationListenerIndex = CalverelApi.getInstance().addNotificationListener(this);
        } else {
            addSubscribeList();
        }

        // The dialog stays up through the connection. Later steps dismiss it, such as the
        // activation reply, the not-activated path, or the end of the capability chain.
        showCustomProgressDialog(getString(R.string.connect_to_device));

        // bind to wifi
        mHttpAction = HTTP_ACTION_INIT_CONNECTION;
        HikLog.debugLog(TAG, "bringUpHttpNetwork initView");
        NetworkUtil.bringUpHttpNetwork(mActivity, this);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Detaches the firmware check callback so a result arriving while paused does not update
        // the bottom page. onCellularAvailable sets it again.
        FirmwareUtil.getInstance(mActivity).setCheckListener(null);
        // Location updates stop while paused and restart in onResume once the flag is false.
        if (isLocationListenerRegistered) {
            unRegisterLocationListener();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Set status of capture and playback button
        if (NetworkUtil.isDeviceWifiAvailable(mActivity)
                && NetworkUtil.isDeviceWifiConnected(mActivity)) {
            setButtonStatus();
        }

        // Requests location again only if an earlier unregister actually removed the listener.
        // Setting the flag here stops repeated requests on later resumes.
        if (!isLocationListenerRegistered) {
            checkLocationPermission();
            isLocationListenerRegistered = true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. Cancelled results, or results without data, leave the title
        // unchanged.
        if (resultCode != -1 || data == null) {
            return;
        }
        switch (requestCode) {

            case REQUEST_CODE_MODIFY_NAME:
                // When the device was deleted on the rename screen, the current Wi-Fi network is
                // disabled and the parent fragment is told the connection ended.
                boolean isDelete = data.getBooleanExtra("param_device_delete", false);
                if (isDelete) {
                    WifiManagerHelper.getInstance().disableCurrentNetwork();
                    ((CameraFragment) getParentFragment()).onWifiDisconnected();
                } else {
                    String name = data.getStringExtra("param_device_name");
                    if (TextUtils.isEmpty(name)) {
                        // An empty name means the device has no custom name, so the title falls
                        // back to the last connected Wi-Fi SSID. The global name still stores the
                        // empty value.
                        tvCameraTitle.setText(PreferencesUtils.getString(mActivity, "last_wifi", ""));
                    } else {
                        tvCameraTitle.setText(name);
                    }
                    GlobalConfiguration.sCurrentDeviceName = name;
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void receiverMessage(int msgID, String data) {
        // Socket replies are forwarded as Messages whose what is the message ID and whose obj is
        // the JSON text, handled later in handleMessage.
        Message msg = Message.obtain();
        msg.what = msgID;
        msg.obj = data;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onDestroyView() {
        HikLog.debugLog(TAG, "onDestroyView");
        super.onDestroyView();
        // Removes whichever notification hook initView added, chosen by the same protocol check.
        if (CalverelApi.getInstance().isNewProtocol()) {
            CalverelApi.getInstance().removeNotificationListener(mNotificationListenerIndex);
        } else {
            AmbaUtil.getInstance().removeAmbaListener(TAG);
        }
        unRegisterLocationListener();
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        int msgID = msg.what;
        // A missing payload becomes the empty string, which the next check rejects with a failure
        // toast.
        String data = msg.obj == null ? "" : msg.obj.toString();

        if (TextUtils.isEmpty(data)) {
            showToastFailure(mActivity, "null");
            return;
        }

        // A non-zero rval marks a failed reply. For example, rval 0 continues below, while any
        // other value shows the error text mapped by ErrorCodesUtil.
        int rVal = AnalysicResult.getRval(data);
        // Message 1556 is excluded here, so a failed activation query still reaches its case
        // below, where it is treated as activated.
        if (0 != rVal && 1556 != msgID) {
            showToastFailure(mActivity, ErrorCodesUtil.getAmbaErrorMsg(rVal, mActivity));
            AnalysicResult.getType(data);
            // 769 is the request captureImage sends. A failed reply undoes that method's counter
            // increment and button disable, and closes its progress dialog.
            if (769 == msgID) {
                // capture image failed
                mPhotoTaken--;
                btnCapture.setEnabled(true);
                dismissCustomDialog();
            }
            return;
        }

        String type;
        switch (msgID) {
            case 3:
                // Reply to the all-settings request from getAllCurrentSettingsOld: a JSON array of
                // one-key objects that fills GlobalConfiguration.
                GetAllParamsJson getParamsJson = JSON.parseObject(data, GetAllParamsJson.class);
                JSONArray params = getParamsJson.getParam();
                // Horizon-line support is reset to false and set to true only if a parsable
                // horizonline value follows, so firmware without that key reports no support.
                PreferencesUtils.putBoolean(mActivity, "horizontal_line_support", false);
                // Clears every setting first so keys missing from this reply do not keep the
                // previous device's values.
                resetGlobalConfiguration();
                for (int i = 0; i < params.size(); i++) {
                    // This check is a separate if rather than part of the else-if chain below, so
                    // the same object is also tested against the other keys.
                    if (params.getJSONObject(i).containsKey("beep_volume")) {
                        try {
                            int volumeInt = Integer.parseInt(params.getJSONObject(i).getString("beep_volume"));
                            // On firmware whose name ends in -F1, in any case, a beep volume above
                            // 70 is lowered to 70 percent, e.g. 90 becomes (int) 63.0 = 63, and is
                            // sent back as request 2 with type beep_volume. A value of 70 or below
                            // is left alone.
                            if (FirmwareUtil.getInstance(mActivity).getFirmName().toUpperCase().endsWith("-F1")) {
                                if (volumeInt > 70) {
                                    int smallVolumeInt = (int) (volumeInt * 0.7);
                                    AmbaUtil.getInstance().sendRequest(2, String.valueOf(smallVolumeInt), "beep_volume");
                                }
                            }
                        } catch (Exception e) {
                            HikLog.errorLog(TAG, e.getMessage());
                        }

                    }
                    // In this else-if chain each parameter object sets at most one of these
                    // globals.
                    if (params.getJSONObject(i).containsKey("video_resolution")) {
                        GlobalConfiguration.sResolution = TranslateUtil.translateToCN(params.getJSONObject(i)
                                .getString("video_resolution"), mActivity);
                    } else if (params.getJSONObject(i).containsKey("encode_mode")) {
                        GlobalConfiguration.sEncodeMode = params.getJSONObject(i).getString("encode_mode");
                    } else if (params.getJSONObject(i).containsKey("sd_card_status")) {
                        GlobalConfiguration.sSDStatus = params.getJSONObject(i).getString("sd_card_status");
                    } else if (params.getJSONObject(i).containsKey("sound_switch")) {
                        GlobalConfiguration.sVoiceStatus = params.getJSONObject(i).getString("sound_switch");
                    } else if (params.getJSONObject(i).containsKey("stream_num")) {
                        try {
                            GlobalConfiguration.sStreamNum = Integer.parseInt(params.getJSONObject(i)
                                    .getString("stream_num"));
                        } catch (Exception e) {
                            HikLog.errorLog(TAG, e.getMessage());
                        }
                    } else if (params.getJSONObject(i).containsKey("sec_camera_alive")) {
                        GlobalConfiguration.sSecCameraAlive = params.getJSONObject(i).getString("sec_camera_alive");
                    } else if (params.getJSONObject(i).containsKey("package_format")) {
                        // The package format is stored as 0 only when the text is PS, ignoring
                        // case. Any other value, including a missing one, gives 1, the same
                        // default that resetGlobalConfiguration sets.
                        if ("PS".equalsIgnoreCase(params.getJSONObject(i).getString("package_format"))) {
                            GlobalConfiguration.sPackageFormat = 0;
                        } else {
                            GlobalConfiguration.sPackageFormat = 1;
                        }
                    } else if (params.getJSONObject(i).containsKey("horizonline")) {
                        try {
                            int level = Integer.parseInt(params.getJSONObject(i).getString("horizonline"));
                            PreferencesUtils.putInt(mActivity, "horizontal_line_ratio", level);
                            PreferencesUtils.putBoolean(mActivity, "horizontal_line_support", true);
                        } catch (Exception e) {
                            HikLog.debugLog(TAG, e.getMessage());
                        }
                    } else if (params.getJSONObject(i).containsKey("switchMode")) {
                        // Switch mode can only be turned on here. The reset above already set it
                        // to false.
                        if ("on".equalsIgnoreCase(params.getJSONObject(i).getString("switchMode"))) {
                            GlobalConfiguration.sSwitchMode = true;
                        }
                    } else if (params.getJSONObject(i).containsKey("time_zone")) {
                        GlobalConfiguration.sTimeZone = params.getJSONObject(i).getString("time_zone");
                    }
                }

                // With settings in place, the preview pages are rebuilt for the reported
                // sStreamNum and the buttons follow the activation and microphone state.
                initPreviewViewPager();
                setButtonStatus();
                btnDisconnect.setEnabled(true);
                // The cellular bind that follows is flagged as the initial connection, so
                // onCellularAvailable starts the location, update and registration work.
                mCellularAction = CELLULAR_ACTION_INIT_CONNECTION;
                NetworkUtil.bringUpCellularNetwork(mActivity, this);
                break;
            case 11:
                // The reply is handled only when getDeviceInfoOld set the start flag. Without the
                // flag it is ignored.
                if (GlobalConfiguration.sGetDeviceInfoOnStart) {
                    // Get SD card path of normal and event recording
                    getMediaFilePath();

                    GetDeviceInfoJson DeviceResultJson = JSON.parseObject(data, GetDeviceInfoJson.class);
                    String serial = DeviceResultJson.getSerial_num();
                    String type1 = DeviceResultJson.getCamera_type();
                    String ver = DeviceResultJson.getFirm_ver();
                    String lang = DeviceResultJson.getLanguage();
                    String firmDate = DeviceResultJson.getFirm_date();
                    // Language defaults to CN when either the serial or the reported language is
                    // empty.
                    if (TextUtils.isEmpty(serial) || TextUtils.isEmpty(lang)) {
                        lang = "CN";
                    }
                    try {
                        long serialNum = Long.parseLong(serial);
                        // A device that reports no language and whose serial parses to a number
                        // from 641378304 to 641378473 inclusive gets EN instead. A serial that is
                        // not a number leaves the language unchanged.
                        if (TextUtils.isEmpty(DeviceResultJson.getLanguage()) && (serialNum >= 641378304L && serialNum <= 641378473L)) {
                            lang = "EN";
                        }
                    } catch (Exception e) {
                        HikLog.errorLog(TAG, "serial num is not long");
                    }

                    // Stores firmware info, updates the device database and title, and sends
                    // analytics for this device.
                    getDeviceInfoAfter(serial, type1, ver, lang, firmDate);

                }

                break;
            case 1556:

                // Activation status reply. Errors were let through above, so this case handles
                // both success and failure.
                dismissCustomDialog();

                // A failed query is handled as activated, matching the failure branch of
                // getActiveStatus for the new protocol.
                if (rVal != 0) {
                    getActiveStatusActivated();
                } else {
                    JSONObject objActiveStatus = JSON.parseObject(data);
                    // Only the exact word Activated, ignoring case, counts as activated. Any other
                    // param opens the activation screen through getActiveStatusNotActivated.
                    if ("Activated".equalsIgnoreCase(objActiveStatus.getString("param"))) {
                        getActiveStatusActivated();
                    } else {
                        getActiveStatusNotActivated();
                    }
                }

                break;
            case 2:

                // Reply to a set-setting request. Only a sound_switch reply is acted on here.
                type = AnalysicResult.getType(data);

                if ("sound_switch".equalsIgnoreCase(type)) {
                    dismissCustomDialog();
                    // The microphone state applied is the value held in sVoiceStatusOld. A value
                    // other than on or off leaves the previews and checkbox as they are.
                    if (GlobalConfiguration.sVoiceStatusOld.equalsIgnoreCase("on")) {
                        changeVoiceStatus(true);
                    } else if (GlobalConfiguration.sVoiceStatusOld.equalsIgnoreCase("off")) {
                        changeVoiceStatus(false);
                    }
                }

                break;
            case 7:

                // Notifications are ignored until the device is known to be activated.
                if (MainActivity.DEVICE_ACTIVATED) {
                    NotificationJson notifyJson = AmbaUtil.getNotificationJSON(data);

                    if (notifyJson.getType().equalsIgnoreCase("photo_taken")) {

                        // The notification param is turned into an HTTP URL, the thumbnail URL is
                        // derived from it, and the capture time is read from the file name, before
                        // the photo is queued.
                        String fileUrl = AmbaUtil.getHTTPUrl(notifyJson.getParam());
                        String thumbUrl = FileUtil.getThumbPathWithThm(fileUrl);

                        receivedPhotoTaken(fileUrl, thumbUrl, FileUtil.getFileDateTime(fileUrl));

                        return;
                    }

                    if ("RES_CHG".equalsIgnoreCase(notifyJson.getType())) {
                        receivedResolutionChange(notifyJson.getParam());
                        return;
                    }

                    if ("AUDIO_SWITCH".equalsIgnoreCase(notifyJson.getType())) {
                        receivedAudioSwitch(notifyJson.getParam());
                        return;
                    }

                    // A camera plug event stops every preview, records whether the second camera
                    // is present, and rebuilds the pages. An unknown param still stops and
                    // rebuilds without a toast.
                    if ("camera".equalsIgnoreCase(notifyJson.getType())) {
                        dismissCustomDialog();
                        stopPlay();
                        switch (notifyJson.getParam()) {
                            case "tvi_in":
                                showToastWarning(mActivity, getString(R.string.camera_tvi_in));
                                GlobalConfiguration.sSecCameraAlive = "on";
                                break;
                            case "usb_in":
                                showToastWarning(mActivity, getString(R.string.camera_usb_in));
                                GlobalConfiguration.sSecCameraAlive = "on";
                                break;
                            case "ahd_in":
                                showToastWarning(mActivity, getString(R.string.camera_ahd_in));
                                GlobalConfiguration.sSecCameraAlive = "on";
                                break;
                            case "tvi_out":
                                showToastWarning(mActivity, getString(R.string.camera_tvi_out));
                                GlobalConfiguration.sSecCameraAlive = "off";
                                break;
                            case "usb_out":
                                showToastWarning(mActivity, getString(R.string.camera_usb_out));
                                GlobalConfiguration.sSecCameraAlive = "off";
                                break;
                            case "ahd_out":
                                showToastWarning(mActivity, getString(R.string.camera_ahd_out));
                                GlobalConfiguration.sSecCameraAlive = "off";
                                break;
                            default:
                                break;
                        }
                        initPreviewViewPager();
                    }
                }

                break;
            case 1280:

                // The settings request is sent before this reply is parsed. Its reply, message 3,
                // is handled later through the handler.
                getAllCurrentSettingsOld();

                JSONObject pathObj = JSON.parseObject(data);

                JSONArray pathArray = pathObj.getJSONArray("listing");

                for (int i = 0; i < pathArray.size(); i++) {

                    JSONObject path = pathArray.getJSONObject(i);

                    // Listing entries are taken by position: index 0 is the normal recording path
                    // and type, 1 the event path, 2 the image path. Further entries are ignored.
                    switch (i) {
                        case 0:
                            AmbaUtil.getInstance().setNormalPath(path.getString("path"));
                            AmbaUtil.getInstance().setNormalType(path.getString("type"));
                            break;
                        case 1:
                            AmbaUtil.getInstance().setEventPath(path.getString("path"));
                            AmbaUtil.getInstance().setEventType(path.getString("type"));
                            break;
                        case 2:
                            AmbaUtil.getInstance().setImgPath(path.getString("path"));
                            AmbaUtil.getInstance().setImgType(path.getString("type"));
                            break;
                        default:
                            break;
                    }
                }

                break;
            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_capture:
                captureImage();
                break;
            case R.id.btn_record:

                mStoragePermission = CHECK_STORAGE_PERMISSION_RECORD;
                checkStoragePermission();

                break;
            case R.id.btn_playback:

                // The playback screen is chosen from the device capabilities cached under the
                // firmware info. Time-axis playback is used only when they are cached and report a
                // time axis; otherwise cycle playback is used.
                GetDeviceCapabilitiesBO deviceCapabilitiesBO = (GetDeviceCapabilitiesBO)
                        PreferencesUtils.getObjFromSp(mActivity, FirmwareUtil.getInstance(mActivity)
                                .getFirmInfo(), "device_capabilities");

                if (deviceCapabilitiesBO != null && deviceCapabilitiesBO.hasTimeAxis()) {
                    startActivity(new Intent(mActivity, TimeAxisPlaybackActivity.class));
                } else {
                    startPlayBack();
                }

                break;

            case R.id.btn_disconnect:

                // Both flags are cleared before disconnecting, marking the disconnect as
                // user-initiated from this screen.
                GlobalConfiguration.sAppToDisconnectWithWiFi = false;
                GlobalConfiguration.sWiFiConnectedFromApp = false;

                // The new protocol stops the session and then disconnects asynchronously. The old
                // protocol closes the socket client and informs the parent right away.
                if (CalverelApi.getInstance().isNewProtocol()) {
                    stopSession();
                } else {
                    GlobalConfiguration.sAppHasConnectedDevice = false;
                    //断开socket连接
                    AmbaUtil.getInstance().stopClient();
                    ((CameraFragment) getParentFragment()).onWifiDisconnected();
                }

                // The activity is finished right away, without waiting for the asynchronous
                // stopSession and disconnect callbacks.
                getActivity().finish();
                break;

            case R.id.ib_modify_name:
                // The rename screen gets the SSID, the current name (empty if none) and the
                // serial. Its result returns through onActivityResult with
                // REQUEST_CODE_MODIFY_NAME.
                Intent intent = new Intent(mActivity, ModifyDeviceNameActivity.class);
                intent.putExtra("param_device_ssid", PreferencesUtils.getString(mActivity,
                        "last_wifi"));
                intent.putExtra("param_device_name", TextUtils.isEmpty(GlobalConfiguration.sCurrentDeviceName)
                        ? "" : GlobalConfiguration.sCurrentDeviceName);
                intent.putExtra("param_device_serial", mSerialNum);
                startActivityForResult(intent, REQUEST_CODE_MODIFY_NAME);
                break;

            case R.id.rl_location:
                // The map opens only once both a location and a resolved address exist. Otherwise
                // the tap does nothing.
                if (mLocation != null && isLocationGotten) {
                    Intent mapIntent = new Intent(mActivity, MapLocationActivity.class);
                    mapIntent.putExtra("param_lat", mLatitude);
                    mapIntent.putExtra("param_lng", mLongitude);
                    mapIntent.putExtra("param_addr", tvLocation.getText().toString());
                    startActivity(mapIntent);
                }
                break;


            default:
                break;
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        HikLog.infoLog(TAG, "onConfigurationChanged CameraConnectedFragment");
        // isLandscape was set by previewZoomOut or previewZoomIn before the orientation request,
        // so this reacts to a rotation the fragment asked for.
        if (isLandscape) {
            // Fullscreen preview fills the screen height, page swiping is disabled and the
            // activity's tab layout is hidden.
            int previewHeight = ScreenUtil.getScreenHeight(mActivity);
            rlPreview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, previewHeight));
            vpPreview.setNoScroll(true);
            ((MainActivity) mActivity).hideTabLayout();
        } else {
            // Back in portrait the 16:9 height is restored, as in findView, and swiping and the
            // tabs return.
            int previewHeight = ScreenUtil.getScreenWidth(mActivity) * 9 / 16;
            rlPreview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, previewHeight));
            vpPreview.setNoScroll(false);
            ((MainActivity) mActivity).showTabLayout();
        }
    }

    @Override
    public void onWifiAvailable() {
        HikLog.infoLog(TAG, "onWifiAvailable");
        // The network callback can arrive after the fragment is detached, so work that needs
        // mActivity is skipped then.
        if (isAdded()) {
            // In the initial bind, the new protocol starts with the activation query and the old
            // protocol sends request 1556. Any later bind, which receivedPhotoTaken starts,
            // continues to the storage permission check that leads to the download.
            if (HTTP_ACTION_INIT_CONNECTION == mHttpAction) {
                HikLog.infoLog(TAG, "initConnection HTTP_ACTION_INIT_CONNECTION");
                if (CalverelApi.getInstance().isNewProtocol()) {
                    getActiveStatus();
                } else {
                    initConnection();
                }
            } else {
                mStoragePermission = CHECK_STORAGE_PERMISSION_NORMAL;
                checkStoragePermission();
            }
        }

    }

    @Override
    public void onCellularAvailable() {
        HikLog.infoLog(TAG, "onCellularAvailable");
        //蜂窝网络上获取地理位置
        if (isAdded()) {
            // Runs only for the bind started at the end of the settings handling. mCellularAction
            // is then left as it is, so a later cellular bind repeats this work unless a download
            // bind changed the flag.
            if (CELLULAR_ACTION_INIT_CONNECTION == mCellularAction) {
                checkLocationPermission();
                // The firmware listener is set before the check so its result reaches
                // onCheckUpgradeSuccess or one of the failure callbacks. onPause clears it.
                FirmwareUtil.getInstance(mActivity).setCheckListener(this);
                FirmwareUtil.getInstance(mActivity).checkNewFirmware();
                checkAppUpdate();
                addDeviceToPlatform(mSerialNum);
            } else if (CELLULAR_ACTION_DOWNLOAD == mCellularAction) {
                HikLog.infoLog(TAG, "onCellularAvailable dismissCustomDialog");
                btnCapture.setEnabled(true);
            }

        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        HikLog.infoLog(TAG, "onGetReverseGeoCodeResult");
        // A null result, any Baidu error code, or an empty address all count as failure and show
        // the failure text.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR || TextUtils.isEmpty(result.getAddress())) {
            HikLog.infoLog(TAG, "onGetReverseGeoCodeResult failed");
            setCurrentLocationFailed();
        } else {
            HikLog.infoLog(TAG, "onGetReverseGeoCodeResult success");
            tvLocation.setText(result.getAddress());
            isLocationGotten = true;
        }

    }

    @Override
    public void onGetGoogleReverseGeoCodeResult(final String address) {
        // GoogleMapHelper is called from the worker thread started in setCurrentLocation, so the
        // text view is updated on the UI thread. A detached fragment with a null mActivity skips
        // the update.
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
    public void onCheckUpgradeSuccess(FirmwareJson json) {
        // The red dot on the first bottom page is shown only if that page exists and is attached.
        // A result before initBottomViewPager, or while it is detached, changes nothing on screen.
        if (mBottomFragmentList != null && mBottomFragmentList.size() > 0
                && mBottomFragmentList.get(0) != null && mBottomFragmentList.get(0).isAdded()) {
            ((CameraBottomOneFragment) mBottomFragmentList.get(0)).setRedDotVisibility(true);
        }

        // The new firmware version is stored on the database row for the current serial, when such
        // a row exists, updating only the new_version column.
        DeviceInfoDBModel deviceInfoDBModel = DBUtil.getDeviceBySerialNum(mSerialNum);
        if (deviceInfoDBModel != null) {
            deviceInfoDBModel.setNewVersion(json.getVersion());
            DbManager db = DBUtil.getDbManager();
            try {
                db.update(deviceInfoDBModel, "new_version");
            } catch (DbException e) {
                HikLog.errorLog("dbUtils", e.getMessage());
            }
        }

    }

    @Override
    public void onCheckUpgradeSuccessException(String msg) {
        // A failed or exceptional check hides the red dot, with the same guards as the success
        // path.
        if (mBottomFragmentList != null && mBottomFragmentList.size() > 0
                && mBottomFragmentList.get(0) != null && mBottomFragmentList.get(0).isAdded()) {
            ((CameraBottomOneFragment) mBottomFragmentList.get(0)).setRedDotVisibility(false);
        }
    }

    @Override
    public void onCheckUpgradeFailure(String msg) {
        if (mBottomFragmentList != null && mBottomFragmentList.size() > 0
                && mBottomFragmentList.get(0) != null && mBottomFragmentList.get(0).isAdded()) {
            ((CameraBottomOneFragment) mBottomFragmentList.get(0)).setRedDotVisibility(false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // As a pager page, becoming hidden removes location updates and becoming visible asks for
        // location again, tracked by isLocationListenerRegistered so each transition happens once.
        if (!isVisibleToUser && isLocationListenerRegistered) {
            unRegisterLocationListener();
        } else if (isVisibleToUser && !isLocationListenerRegistered) {
            checkLocationPermission();
            isLocationListenerRegistered = true;
        }
    }

    @Override
    public void onNotificationArrive(NotificationModel notificationModel) {
        // New-protocol notifications are ignored until the device is activated, as in message 7
        // for the old protocol.
        if (MainActivity.DEVICE_ACTIVATED) {
            JSONArray paramArr;
            try {
                // The param is parsed before the type is checked, so a notification whose param is
                // not a JSON array is dropped entirely, a photoTaken one included.
                paramArr = JSONArray.parseArray(notificationModel.getParam());
            } catch (Exception e) {
                HikLog.errorLog(TAG, e.getMessage());
                return;
            }

            if ("photoTaken".equalsIgnoreCase(notificationModel.getType())) {
                // Only the first file in the notification's file list is queued for download.
                FileModel fileModel = notificationModel.getFileList().get(0);
                receivedPhotoTaken(fileModel.getFilePath(),
                        fileModel.getThumbPath(),
                        fileModel.getStartTime());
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
                        // A microphone status of 1 maps to on and any other integer to off, the
                        // same strings the old protocol uses.
                        receivedAudioSwitch(paramArr.getJSONObject(i).getInteger("status") == 1
                                ? "on" : "off");
                    }
                }
            }
        }
    }

    @Override
    public void onMutated(@NonNull Switch recordingSwitch) {
        // Called by a preview page when the device's recording switch changes. The checkbox
        // follows it without triggering a new switch request.
        checkRecordingCheckBoxSilently(recordingSwitch == Switch.ON);
    }

    @Override
    protected void checkStoragePermissionAfter() {
        super.checkStoragePermissionAfter();
        // UPDATE starts the app update and closes the activity, whatever the update does.
        if (CHECK_STORAGE_PERMISSION_UPDATE == mStoragePermission) {
            AppUpdateUtil.getInstance().appUpdate(mActivity);
            mActivity.finish();
        } else if (CHECK_STORAGE_PERMISSION_NORMAL == mStoragePermission) {
            // SD卡权限验证后自动下载单拍的图片
            HikLog.infoLog("private", "size = " + mThumbUrlList.size());
            if (mThumbUrlList.size() > 0) {
                // Playback protocol 0 downloads over HTTP through xUtils; any other value uses the
                // private socket protocol. Both first fetch the thumbnail, then the image.
                if (GlobalConfiguration.sPlaybackProtocol == 0) {
                    downloadCaptureThumb();
                } else {
                    HikLog.infoLog("private", "downloadCaptureThumbByPrivate");
                    downloadCaptureThumbByPrivate();
                }
            }
        } else {
            // The remaining case is RECORD, set by the record button.
            startEventRecord();
        }
    }

    @Override
    protected void checkStoragePermissionDenied() {
        super.checkStoragePermissionDenied();
        // When storage permission is refused for a download, the head photo is dropped from all
        // three queues so the next capture starts from the following entry.
        if (CHECK_STORAGE_PERMISSION_NORMAL == mStoragePermission
                && mThumbUrlList.size() > 0 && mFileUrlList.size() > 0 && mStartTimeList.size() > 0) {
            mThumbUrlList.remove(0);
            mFileUrlList.remove(0);
            mStartTimeList.remove(0);
        } else if (CHECK_STORAGE_PERMISSION_UPDATE == mStoragePermission) {
            // A declined forced update closes the screen, as accepting it does.
            mActivity.finish();
        }
    }

    @Override
    protected void checkLocationPermissionAfter() {
        super.checkLocationPermissionAfter();
        // A granted permission clears the denied flag, so previewZoomIn may ask again later, and
        // starts the location lookup.
        isLocationPermissionDenied = false;
        getPhoneLocation();
    }

    @Override
    protected void checkLocationPermissionDenied() {
        super.checkLocationPermissionDenied();
        // previewZoomIn reads this flag and then skips re-requesting location.
        isLocationPermissionDenied = true;
    }

    private CameraPreviewFragment getCurrentPreviewFragment() {
        // Returns null when the list is shorter than the stored position, e.g. while the pages are
        // being rebuilt after a stream count change.
        if (mPreviewFragmentList != null && mPreviewFragmentList.size() > mPreviewPosition) {
            Fragment fragment = mPreviewFragmentList.get(mPreviewPosition);
            if (fragment != null && fragment instanceof CameraPreviewFragment) {
                return (CameraPreviewFragment) fragment;
            }
        }
        return null;
    }

    public void showOrHideRadioGroupPreview(boolean isShow) {
        // The page indicator is shown only when more than one stream is configured. Otherwise it
        // stays hidden even when isShow is true.
        if (isShow && GlobalConfiguration.sStreamNum > 1) {
            rgPreview.setVisibility(View.VISIBLE);
        } else {
            rgPreview.setVisibility(View.GONE);
        }
    }

    public void setSDStatus() {
        if (mPreviewFragmentList != null) {
            // Forwards the SD card status refresh to every preview page. Entries that are not
            // CameraPreviewFragment instances are skipped.
            for (int i = 0; i < mPreviewFragmentList.size(); i++) {
                if (mPreviewFragmentList.get(i) != null && mPreviewFragmentList.get(i) instanceof CameraPreviewFragment) {
                    ((CameraPreviewFragment) mPreviewFragmentList.get(i)).setSDStatus();
                }
            }
        }
    }

    public void initConnection() {
        // Old-protocol entry point. The 1556 reply is handled in handleMessage, which decides
        // between the activated and not-activated paths.
        HikLog.debugLog(TAG, "initConnection AMBA_GET_ACTIVE_STATUS");
        AmbaUtil.getInstance().sendRequest(1556, null, "dev_active_status");
    }

    public void getDeviceInfoOld() {
        // The flag makes handleMessage process the message 11 reply. Without it that reply is
        // ignored.
        GlobalConfiguration.sGetDeviceInfoOnStart = true;
        AmbaUtil.getInstance().sendRequest(11, null, null);
    }

    public void getDeviceInfo() {
        // New-protocol device info. Both success and failure go on to getAllCurrentSettings, so
        // the connection continues even when the device info cannot be read.
        SystemSettingApi.getDeviceInfo(new CalverelResponseListener<GetDeviceInfoBO>() {
            @Override
            public void onCalverelResponseSuccess(GetDeviceInfoBO bo) {
                String serialNum = bo.getSerialNum();
                String deviceType = bo.getDeviceType();
                String firmVer = bo.getFirmVer();
                // Only LANGUAGE_EN maps to EN. Every other language value is stored as CN.
                String language = "CN";
                if (LanguageType.LANGUAGE_EN == bo.getLanguage()) {
                    language = "EN";
                }
                String firmDate = bo.getFirmDate();

                getDeviceInfoAfter(serialNum, deviceType, firmVer, language, firmDate);

                getAllCurrentSettings();
            }

            @Override
            public void onCalverelResponseFailure(BaseBO bo) {
                getAllCurrentSettings();
            }
        });
    }

    public void stopPlay() {
        // Asks every preview page to stop playback, e.g. before a camera plug event rebuilds the
        // pages.
        for (int i = 0; i < mPreviewFragmentList.size(); i++) {
            if (mPreviewFragmentList.get(i) instanceof CameraPreviewFragment) {
                ((CameraPreviewFragment) mPreviewFragmentList.get(i)).stopPlay();
            }
        }
    }

    public void saveDeviceInfoToSP(String name, String version, String language) {
        // Firmware name, version and language are kept in the deviceInfo preferences file, each
        // key overwritten on every connection.
        SharedPreferences settings = mActivity.getSharedPreferences("deviceInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("firmName", name);
        editor.putString("firmVersion", version);
        editor.putString("firmLanguage", language);// CN/EN
        editor.apply();

        HikLog.debugLog(TAG, "Save device info: " + name + " / " + version + " / " + language);
    }

    public void downloadCaptureImage() {

        HikLog.infoLog("httpUtils", "downloadCaptureImage");

        // Always works on the head of the queue. downloadCaptureThumb has already set mThumbPath
        // for the same entry.
        String fileUrl = mFileUrlList.get(0);
        final String filePath = Config.IMG_DOWNLOAD_PATH + FileUtil.getFileNameWithType(fileUrl);
        RequestParams requestParams = new RequestParams(fileUrl);
        requestParams.setSaveFilePath(filePath);
        // Auto-resume is turned off so each download starts from the beginning rather than
        // continuing a partial file.
        requestParams.setAutoResume(false);
        x.http().get(requestParams, new Callback.ProgressCallback<File>() {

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
            public void onSuccess(File result) {
                HikLog.infoLog("httpUtils", "image download onSuccess");
                // The file is kept on disk even if the fragment was detached, but EXIF, the media
                // scan, the database record and the toast are only done while attached.
                if (isAdded()) {
                    HikLog.infoLog("httpUtils", "onSuccess = " + filePath);
                    HikLog.infoLog("httpUtils", "onSuccess = " + mThumbPath);

                    // copy GPS location from the thumbnail into the image EXIF
                    String[] location = FileUtil.getImageLocation(mThumbPath);
                    if (location != null) {
                        try {
                            // The location array from the thumbnail is read as longitude,
                            // longitude ref, latitude, latitude ref, with an optional fifth
                            // element written as the camera model. Arrays shorter than four
                            // elements are ignored.
                            if (location.length >= 4) {
                                ExifInterface exif = new ExifInterface(filePath);
                                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, location[0]);
                                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, location[1]);
                                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, location[2]);
                                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, location[3]);
                                if (location.length == 5) {
                                    exif.setAttribute(ExifInterface.TAG_MODEL, location[4]);
                                }
                                exif.saveAttributes();
                            }
                        } catch (IOException e) {
                            HikLog.errorLog(TAG, e.getMessage());
                        }
                    }
                    // Update images in the system database and provide gallery applications with scannings
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(new File(filePath));
                    intent.setData(uri);
                    mActivity.sendBroadcast(intent);

                    // Show share photo with Message
                    DbManager dbManager = DBUtil.getDbManager();
                    MediaFileDBModel mediaFileDBModel = new MediaFileDBModel();
                    mediaFileDBModel.setFilePath(filePath);
                    mediaFileDBModel.setThumbPath(mThumbPath);
                    mediaFileDBModel.setGpsPath("");
                    mediaFileDBModel.setStartTime(mStartTimeList.get(0));
                    // The photo is recorded as media type 4 with an empty GPS path, tagged with
                    // the current firmware name as device model.
                    mediaFileDBModel.setType(4);
                    mediaFileDBModel.setDeviceModel(FirmwareUtil.getInstance(mActivity).getFirmName());
                    try {
                        dbManager.save(mediaFileDBModel);
                    } catch (DbException e) {
                        HikLog.errorLog(TAG, e.getMessage());
                    }
                    showToastImageShare(mActivity, filePath, getString(R.string.preview_capture_success));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                HikLog.errorLog("httpUtils", "image download onError " + ex.getMessage());
                // A message containing ENOSPC, the no-space error, gets its own toast. Any other
                // error shows the generic photo download failure.
                if (ex.getMessage().contains("ENOSPC")) {
                    showToastFailure(mActivity, getString(R.string.download_failure_with_no_space));
                } else {
                    showToastFailure(mActivity, getString(R.string.download_failure_with_photo_count_zero));
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                HikLog.infoLog("httpUtils", "image download onCancelled");
            }

            @Override
            public void onFinished() {
                HikLog.infoLog("httpUtils", "image download onFinished");
                // onFinished follows both success and error, so the queue advances even when this
                // image failed.
                if (isAdded()) {
                    mPhotoTaken--;

                    // The head entry is removed from all three queues only when none is empty,
                    // which keeps them the same length.
                    if (mThumbUrlList.size() > 0
                            && mFileUrlList.size() > 0 && mStartTimeList.size() > 0) {
                        mThumbUrlList.remove(0);
                        mFileUrlList.remove(0);
                        mStartTimeList.remove(0);
                    }

                    // More queued photos start the next thumbnail at once. When the queue is
                    // empty, the batch ends.
                    if (mThumbUrlList.size() > 0) {
                        downloadCaptureThumb();
                    } else {
                        HikLog.infoLog("httpUtils", "mPhotoTaken = " + mPhotoTaken
                                + " isResumed = " + isResumed()
                                + " isVisible = " + isVisible());
                        // Only when every started capture is accounted for and the screen is
                        // resumed and visible is the cellular network brought up, flagged as a
                        // download, which re-enables the capture button. For example, two taps
                        // give mPhotoTaken 2; after the first file it is 1 and the second photo is
                        // fetched; after that it is 0 and cellular follows.
                        if (mPhotoTaken == 0 && isResumed() && isVisible()) {
                            mCellularAction = CELLULAR_ACTION_DOWNLOAD;
                            NetworkUtil.bringUpCellularNetwork(mActivity, CameraConnectedFragment.this);
                        }
                    }

                }

            }
        });

    }

    public void downloadCaptureImageByPrivate() {
        HikLog.infoLog("private", "downloadCaptureImageByPrivate");
        // Private-protocol counterpart of downloadCaptureImage. It saves to the same download
        // folder and name, and collects the file in mImageBytes.
        String fileUrl = mFileUrlList.get(0);
        final String filePath = Config.IMG_DOWNLOAD_PATH + FileUtil.getFileNameWithType(fileUrl);

        PrivateProtocolThread privateProtocolThread = new PrivateProtocolThread(new PrivateProtocolThread.ISocketDataListener() {
            @Override
            public void onDataStarted(int length) {

            }

            @Override
            public void onDataReceived(byte[] bytes) {
                // Chunks are appended as they arrive, so the whole file is held in memory until
                // onDataFinished writes it.
                if (mImageBytes == null) {
                    mImageBytes = bytes;
                } else {
                    mImageBytes = FileUtil.addBytes(mImageBytes, bytes);
                }
            }

            @Override
            public void onDataFailed(int retVal) {
                // A failed transfer skips writing and advances the queue as a finished download
                // does.
                downloadCaptureImageByPrivateFinished();
            }

            @Override
            public void onDataFinished() {
                if (isAdded()) {

                    if (mImageBytes != null && mImageBytes.length > 0) {
                        HikLog.infoLog("private", "mImageBytes length = " + mImageBytes.length);
                        try {
                            FileUtil.writeBytesToFile(mImageBytes, filePath);
                        } catch (Exception e) {
                            HikLog.errorLog(TAG, e.getMessage());
                            // On a no-space error both the image and its thumbnail are deleted,
                            // the buffer is cleared and the queue advances, so no partial photo is
                            // recorded.
                            if (StringUtil.isNoSpaceException(e.getMessage())) {
                                showToastFailure(mActivity, getString(R.string.download_failure_with_no_space));
                                mImageBytes = null;
                                downloadCaptureImageByPrivateFinished();
                                FileUtil.deleteFile(mThumbPath);
                                FileUtil.deleteFile(filePath);
                                return;
                            }
                        }
                    }
                    // The buffer is cleared before the next transfer, which reuses the same field.
                    mImageBytes = null;

                    // copy GPS location from the thumbnail into the image EXIF
                    String[] location = FileUtil.getImageLocation(mThumbPath);
                    if (location != null) {
                        try {
                            if (location.length >= 4) {
                                ExifInterface exif = new ExifInterface(filePath);
                                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, location[0]);
                                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, location[1]);
                                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, location[2]);
                                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, location[3]);
                                if (location.length == 5) {
                                    exif.setAttribute(ExifInterface.TAG_MODEL, location[4]);
                                }
                                exif.saveAttributes();
                            }
                        } catch (IOException e) {
                            HikLog.errorLog(TAG, e.getMessage());
                        }
                    }

                    // Update images in the system database and provide gallery applications with scannings
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(new File(filePath));
                    intent.setData(uri);
                    mActivity.sendBroadcast(intent);

                    // Show share photo with Message
                    DbManager dbManager = DBUtil.getDbManager();
                    MediaFileDBModel mediaFileDBModel = new MediaFileDBModel();
                    mediaFileDBModel.setFilePath(filePath);
                    mediaFileDBModel.setThumbPath(mThumbPath);
                    mediaFileDBModel.setGpsPath("");
                    mediaFileDBModel.setStartTime(mStartTimeList.get(0));
                    mediaFileDBModel.setType(4);
                    mediaFileDBModel.setDeviceModel(FirmwareUtil.getInstance(mActivity).getFirmName());
                    try {
                        dbManager.save(mediaFileDBModel);
                    } catch (DbException e) {
                        HikLog.errorLog(TAG, e.getMessage());
                    }
                    showToastImageShare(mActivity, filePath, getString(R.string.preview_capture_success));

                    // Advances the queue only after the database record and toast, and only while
                    // attached.
                    downloadCaptureImageByPrivateFinished();
                }
            }
        }, fileUrl);

        // Transfers run on the application's single-thread executor, one after another, so the
        // thumbnail transfer finishes before its image transfer starts.
        MyApplication.getInstance().getSingleThreadExecutor().execute(privateProtocolThread);
    }

    public void previewZoomOut() {

        // The flag is set before the orientation request, because onConfigurationChanged reads it
        // to pick the fullscreen layout.
        isLandscape = true;

        // landscape, fullscreen
        mActivity.setRequestedOrientation(0);
        mActivity.getWindow().setFlags(1024, 1024);

        rlCameraTitle.setVisibility(View.GONE);
        rgPreview.setVisibility(View.GONE);

        // Location updates stop during fullscreen preview. previewZoomIn may request them again.
        unRegisterLocationListener();
    }

    public void previewZoomIn() {

        isLandscape = false;

        // portrait, leave fullscreen
        mActivity.setRequestedOrientation(1);
        mActivity.getWindow().clearFlags(1024);

        rlCameraTitle.setVisibility(View.VISIBLE);
        // The page indicator comes back only for multi-stream devices, matching
        // showOrHideRadioGroupPreview.
        if (GlobalConfiguration.sStreamNum > 1) {
            rgPreview.setVisibility(View.VISIBLE);
        }

        // Location is requested again on return to portrait unless the user refused it.
        if (!isLocationPermissionDenied) {
            checkLocationPermission();
            isLocationListenerRegistered = true;
        }
    }

    public void onBackPressedPreviewZoomIn() {

        // Back press in fullscreen is forwarded to the visible preview page, which handles leaving
        // fullscreen. Nothing happens if no page is current.
        CameraPreviewFragment currentPreviewFragment = getCurrentPreviewFragment();
        if (currentPreviewFragment != null) {
            currentPreviewFragment.previewZoomIn();
        }

    }

    public void captureImage() {

        // Turns on the click handling of the toast shown when the photo arrives.
        GlobalConfiguration.sToastClickEnabled = true;

        // Increments before sending so receivedPhotoTaken accepts the resulting photo
        // notification. Failure paths decrement it again.
        mPhotoTaken++;
        btnCapture.setEnabled(false);

        // The progress dialog is passed 15 * 1000 together with the take_photo_failed text. The
        // button stays disabled until the photo notification or a failure arrives.
        showCustomProgressDialog(getString(R.string.take_photo_loading),
                15 * 1000, false, getString(R.string.take_photo_failed));

        MobclickAgent.onEvent(mActivity, "D_capture");

        // New protocol uses MediaApi.takePhoto for the visible channel. Old protocol sends request
        // 769, whose failure is handled in handleMessage.
        if (CalverelApi.getInstance().isNewProtocol()) {
            takePhoto();
        } else {
            AmbaUtil.getInstance().sendRequest(769, null, null);
        }
    }

    public void startEventRecord() {

        MobclickAgent.onEvent(mActivity, "D_record");

        // Recording is prepared on the visible preview page only. If no page is current, nothing
        // happens.
        CameraPreviewFragment currentPreviewFragment = getCurrentPreviewFragment();
        if (currentPreviewFragment != null) {
            currentPreviewFragment.prepareRecord();
        }

    }

    public void enableCaptureButton() {
        btnCapture.setEnabled(true);
    }

    private void initPreviewViewPager() {

        // A new list object is used and the indicator buttons are removed before pages are
        // rebuilt.
        mPreviewFragmentList = new ArrayList<>();
        rgPreview.removeAllViews();

        // A page-change listener is added on each call. On page selection it moves the indicator,
        // records the position and tells the new page to refresh its surface.
        vpPreview.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Indicator buttons use ids 0 to n-1, so checking the page position selects the
                // matching button.
                rgPreview.check(position);
                mPreviewPosition = position;
                CameraPreviewFragment currentPreviewFragment = getCurrentPreviewFragment();
                if (currentPreviewFragment != null) {
                    currentPreviewFragment.setSurfaceInfo();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        mPreviewPosition = 0;
        // Multiple streams need the camera connection status first. A single stream is built at
        // once with stream 1.
        if (GlobalConfiguration.sStreamNum > 1) {
            getCameraStatus();
        } else {
            CameraPreviewFragment cameraPreviewFragment = new CameraPreviewFragment();
            Bundle bundle = new Bundle();
            // Stream numbers passed to the preview start at 1, so pager position p shows stream p
            // + 1.
            bundle.putInt("param_stream", 1);
            bundle.putInt("param_type", 1);
            cameraPreviewFragment.setArguments(bundle);
            cameraPreviewFragment.setSoundRecorderSwitchListener(this);
            mPreviewFragmentList.add(cameraPreviewFragment);
            CommonFragmentStatePagerAdapter mFragmentAdapter =
                    new CommonFragmentStatePagerAdapter(getChildFragmentManager(), mPreviewFragmentList);
            vpPreview.setAdapter(mFragmentAdapter);
            rgPreview.setVisibility(View.GONE);
        }

    }

    private void getCameraStatus() {
        SystemSettingApi.getCameraStatus(new CalverelResponseListener<GetCameraStatusBO>() {
            @Override
            public void onCalverelResponseSuccess(GetCameraStatusBO bo) {

                // Status is used only when the list has more than one entry. Otherwise, as on
                // failure, every stream gets a page.
                if (bo.getCameraStatusList() != null && bo.getCameraStatusList().size() > 1) {
                    // one preview page per connected camera
                    for (int i = 0; i < GlobalConfiguration.sStreamNum; i++) {
                        // Only cameras whose connection state is 0 get a page. For example,
                        // sStreamNum 2 with states [0, 1] gives a single page for stream 1 and a
                        // hidden indicator.
                        if (((CameraStatus) bo.getCameraStatusList().get(i)).getConnStat() == 0) {
                            CameraPreviewFragment cameraPreviewFragment = new CameraPreviewFragment();
                            Bundle bundle = new Bundle();
                            bundle.putInt("param_stream", i + 1);
                            bundle.putInt("param_type", 1);
                            cameraPreviewFragment.setArguments(bundle);
                            cameraPreviewFragment.setSoundRecorderSwitchListener(CameraConnectedFragment.this);
                            mPreviewFragmentList.add(cameraPreviewFragment);
                        }
                    }

                    CommonFragmentStatePagerAdapter mFragmentAdapter =
                            new CommonFragmentStatePagerAdapter(getChildFragmentManager(), mPreviewFragmentList);
                    vpPreview.setAdapter(mFragmentAdapter);

                    // Indicator buttons are only built when more than one page was created.
                    if (mPreviewFragmentList.size() > 1) {

                        int margins = TranslateUtil.dip2px(mActivity, 5);
                        rgPreview.setVisibility(View.VISIBLE);
                        RadioGroup.LayoutParams params =
                                new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                        params.setMargins(margins, margins, margins, margins);

                        for (int i = 0; i < mPreviewFragmentList.size(); i++) {
                            RadioButton rb = new RadioButton(mActivity);
                            rb.setId(i);
                            rb.setEnabled(false);
                            rb.setButtonDrawable(R.drawable.selector_preview_btn_page);
                            rgPreview.addView(rb, params);
                        }
                        // Clearing first makes the following check of id 0 take effect even when
                        // the group still records 0 as checked, since RadioGroup ignores a check
                        // of the id it already holds.
                        rgPreview.check(-1);
                        rgPreview.check(0); // 设置第一个按钮为候选状态
                    } else {
                        rgPreview.setVisibility(View.GONE);
                    }
                } else {
                    initPreviewViewPagerWithoutStatus();
                }
            }

            @Override
            public void onCalverelResponseFailure(BaseBO bo) {
                initPreviewViewPagerWithoutStatus();
            }
        });
    }

    private void initPreviewViewPagerWithoutStatus() {
        // Fallback when camera status is unknown: one page for each of sStreamNum streams,
        // numbered from 1, with the indicator shown.
        for (int i = 0; i < GlobalConfiguration.sStreamNum; i++) {
            CameraPreviewFragment cameraPreviewFragment = new CameraPreviewFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("param_stream", i + 1);
            bundle.putInt("param_type", 1);
            cameraPreviewFragment.setArguments(bundle);
            cameraPreviewFragment.setSoundRecorderSwitchListener(this);
            mPreviewFragmentList.add(cameraPreviewFragment);
        }

        int margins = TranslateUtil.dip2px(mActivity, 5);
        rgPreview.setVisibility(View.VISIBLE);
        RadioGroup.LayoutParams params =
                new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(margins, margins, margins, margins);

        for (int i = 0; i < mPreviewFragmentList.size(); i++) {
            RadioButton rb = new RadioButton(mActivity);
            rb.setId(i);
            rb.setEnabled(false);
            rb.setButtonDrawable(R.drawable.selector_preview_btn_page);
            rgPreview.addView(rb, params);
        }
        rgPreview.check(-1);
        rgPreview.check(0); // 设置第一个按钮为候选状态
    }

    private void initBottomViewPager() {

        int margins = TranslateUtil.dip2px(mActivity, 5);
        // The bottom pager is rebuilt from scratch on each activation result, always with the same
        // two pages.
        mBottomFragmentList.clear();
        rgBottom.removeAllViews();

        mBottomFragmentList.add(new CameraBottomOneFragment());
        mBottomFragmentList.add(new CameraBottomTwoFragment());

        CommonFragmentStatePagerAdapter mFragmentAdapter =
                new CommonFragmentStatePagerAdapter(getChildFragmentManager(), mBottomFragmentList);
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


        RadioGroup.LayoutParams params =
                new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(margins, margins, margins, margins);

        for (int i = 0; i < mBottomFragmentList.size(); i++) {
            RadioButton rb = new RadioButton(mActivity);
            rb.setId(i);
            rb.setEnabled(false);
            rb.setButtonDrawable(R.drawable.selector_preview_btn_page);
            rgBottom.addView(rb, params);
        }
        rgBottom.check(-1);
        rgBottom.check(0); // 设置第一个按钮为候选状态

        // The bottom pages are fixed: swiping is disabled and their indicator is hidden, although
        // it is still built.
        vpBottom.setNoScroll(true);
        rgBottom.setVisibility(View.GONE);
    }

    private void addSubscribeList() {
        // message IDs this fragment listens to
        List<Integer> subscribeList = new ArrayList<>();
        subscribeList.add(769);
        subscribeList.add(513);
        subscribeList.add(517);
        subscribeList.add(7);
        subscribeList.add(-10);
        subscribeList.add(4);
        subscribeList.add(1556);
        subscribeList.add(11);
        subscribeList.add(1280);
        subscribeList.add(3);
        subscribeList.add(27);
        subscribeList.add(2);

        // The listener is registered under TAG, the key that onDestroyView uses to remove it.
        AmbaUtil.getInstance().registerAmbaListener(TAG, subscribeList, this);
    }

    private void getActiveStatus() {
        SystemSettingApi.getActiveStatus(new CalverelResponseListener<GetActiveStatusBO>() {
            @Override
            public void onCalverelResponseSuccess(GetActiveStatusBO bo) {
                // The new protocol's activation branch, with the same two outcomes as message 1556
                // in handleMessage.
                if (bo.isActive()) {
                    getActiveStatusActivated();
                } else {
                    getActiveStatusNotActivated();
                }
            }

            @Override
            public void onCalverelResponseFailure(BaseBO bo) {
                // A failed activation query is treated as activated, so the screen still becomes
                // usable.
                getActiveStatusActivated();
            }
        });
    }

    private void getActiveStatusActivated() {
        HikLog.infoLog(TAG, "Activated");
        // Disable automatic time sync
        CalverelApi.getInstance().setAutoSyncTime(false);

        // The stream count is set to 1 so a single preview page is built until the settings or
        // capabilities report more streams and rebuild the pages.
        MainActivity.DEVICE_ACTIVATED = true;
        GlobalConfiguration.sStreamNum = 1;

        initPreviewViewPager();
        initBottomViewPager();
    }

    private void getActiveStatusNotActivated() {
        HikLog.infoLog(TAG, "Nonactivated");
        // Disable automatic time sync
        CalverelApi.getInstance().setAutoSyncTime(false);

        // Not activated: one preview page, disabled buttons, then the activation screen.
        MainActivity.DEVICE_ACTIVATED = false;
        GlobalConfiguration.sStreamNum = 1;

        initPreviewViewPager();
        initBottomViewPager();

        // 设置capture和record按钮状态
        setButtonStatus();
        btnDisconnect.setEnabled(true);

        // entry activate page
        Intent intent = new Intent(mActivity, ParamsMultiInputActivity.class);
        intent.putExtra("param_type", "set_wifi_ap");
        intent.putExtra("param_title", getString(R.string.device_activation));
        startActivity(intent);

        // Empty serial, model, version and language still create or refresh the device database
        // row, found by SSID, and set the title.
        initCameraInfo("", "", "", "");

        // Switch mode is turned off, and the dialog opened in initView is closed since no settings
        // will be read.
        GlobalConfiguration.sSwitchMode = false;
        dismissCustomDialog();
    }

    private void getDeviceInfoAfter(String serialNum, String deviceType, String firmVer, String language, String firmDate) {
        // setFirmInfo must run first, because getFirmKey and the later capability cache lookups
        // are based on the firmware info it records.
        FirmwareUtil firmwareUtil = FirmwareUtil.getInstance(mActivity);
        firmwareUtil.setFirmInfo(deviceType, firmVer, language, firmDate);
        mCapabilityKey = firmwareUtil.getFirmKey();

        // Save device info into SP
        saveDeviceInfoToSP(deviceType, firmVer, language);

        // Add to DB
        initCameraInfo(serialNum, deviceType, firmVer, language);

        // Statistic of device info(events: device type, language)
        HashMap<String, String> deviceModel = new HashMap<>();
        // Analytics events: firmware name and version, device language, and a combined string with
        // the serial and phone info.
        deviceModel.put("firm_version", firmwareUtil.getFirmName() + "_" + firmwareUtil.getFirmVersion());
        MobclickAgent.onEvent(mActivity, "O_device_version", deviceModel);

        HashMap<String, String> deviceLanguage = new HashMap<>();
        deviceLanguage.put("device_language", language);
        MobclickAgent.onEvent(mActivity, "O_device_language", deviceLanguage);

        MobclickAgent.onEvent(mActivity, "device_info", firmwareUtil.getFirmAllInfo()
                + " " + serialNum + " " + PhoneUtil.getPhoneInfo(mActivity));

    }

    private void getMediaFilePath() {
        AmbaUtil.getInstance().sendRequest(1280, null, null);
    }

    private void getAllCurrentSettingsOld() {
        AmbaUtil.getInstance().sendRequest(3, null, null);
    }

    private void getAllCurrentSettings() {
        BaseChannelDTO baseChannelDTO = new BaseChannelDTO();
        // Settings are read for channel 1 only.
        baseChannelDTO.setChanNo(1);
        SystemSettingApi.getAllCurrentSettings(baseChannelDTO, new CalverelResponseListener<GetAllCurrentSettingsBO>() {

            @Override
            public void onCalverelResponseSuccess(GetAllCurrentSettingsBO bo) {

                // getCapability
                getCapabilities();

                // The capability chain is started first and runs asynchronously while the settings
                // below are applied.
                PreferencesUtils.putBoolean(mActivity, "horizontal_line_support", false);
                // Only the settings this reply supplies are cleared. Stream count, channel count
                // and protocol values are left for the capability code.
                resetGlobalConfigurationNewProtocol();

                // A volume that cannot be parsed stays 0 and skips the adjustment below.
                int volumeInt = 0;
                try {
                    volumeInt = Integer.parseInt(bo.getVolume());
                } catch (Exception e) {
                    HikLog.errorLog(TAG, e.getMessage());
                }
                // Same -F1 rule as the old protocol: e.g. 80 becomes (int) 56.0 = 56, sent as a
                // volume setting. The reply is not checked.
                if (volumeInt != 0 && FirmwareUtil.getInstance(mActivity).getFirmName().toUpperCase().endsWith("-F1")) {
                    if (volumeInt > 70) {
                        int smallVolumeInt = (int) (volumeInt * 0.7);
                        SetSettingDTO setSettingDTO = new SetSettingDTO();
                        setSettingDTO.setType("volume");
                        setSettingDTO.setParam(String.valueOf(smallVolumeInt));
                        SystemSettingApi.setSetting(setSettingDTO, new CalverelResponseListener<SetSettingBO>() {
                            @Override
                            public void onCalverelResponseSuccess(SetSettingBO bo) {
                            }

                            @Override
                            public void onCalverelResponseFailure(BaseBO bo) {
                            }
                        });
                    }
                }
                // Missing resolution or encode mode give an empty description instead of a null,
                // so later string use does not fail.
                GlobalConfiguration.sResolution = TranslateUtil.translateToCN((bo.getResolution() == null ? "" : bo.getResolution().getDescription()), mActivity);
                GlobalConfiguration.sEncodeMode = bo.getEncodeMode() == null ? "" : bo.getEncodeMode().getDescription();
                GlobalConfiguration.sVoiceStatus = bo.getMicrophone() ? "on" : "off";
                if (bo.getPackageFormat() != null && PackageFormatType.PACKAGE_FORMAT_PS == bo.getPackageFormat()) {
                    GlobalConfiguration.sPackageFormat = 0;
                } else {
                    GlobalConfiguration.sPackageFormat = 1;
                }
                // Horizon-line support is marked only when a value is present and parses as an
                // integer.
                if (!TextUtils.isEmpty(bo.getHorizonVanishLine())) {
                    try {
                        int level = Integer.parseInt(bo.getHorizonVanishLine());
                        PreferencesUtils.putInt(mActivity, "horizontal_line_ratio", level);
                        PreferencesUtils.putBoolean(mActivity, "horizontal_line_support", true);
                    } catch (Exception e) {
                        HikLog.errorLog(TAG, e.getMessage());
                    }
                }
                GlobalConfiguration.sTimeZone = bo.getTimeZone();

                setButtonStatus();

                // Every page is cast to CameraPreviewFragment and told to refresh its surface,
                // which assumes the list holds only preview pages.
                for (int i = 0; i < mPreviewFragmentList.size(); i++) {
                    ((CameraPreviewFragment) mPreviewFragmentList.get(i)).setSurfaceInfo();
                }

                btnDisconnect.setEnabled(true);
                // As in the old protocol, the cellular bind that follows is flagged as the initial
                // connection.
                mCellularAction = CELLULAR_ACTION_INIT_CONNECTION;

                NetworkUtil.bringUpCellularNetwork(mActivity, CameraConnectedFragment.this);
            }

            @Override
            public void onCalverelResponseFailure(BaseBO bo) {
                // Like a failed device info read, a failed settings read does not stop the
                // connection: it goes on as an empty reply does.
                onCalverelResponseSuccess(new GetAllCurrentSettingsBO());
            }
        });
    }

    /**
     * get device capabilities
     */
    private void getCapabilities() {
        // When this firmware's capabilities were fully cached by an earlier connection, they are
        // applied from preferences without any requests.
        if (PreferencesUtils.getBoolean(mActivity, FirmwareUtil.getInstance(mActivity).
                        getFirmInfo(), mCapabilityKey,
                false)) {
            initGlobalConfiguration();
        } else {
            String file = FirmwareUtil.getInstance(mActivity).getFirmInfo();
            if (!TextUtils.isEmpty(file)) {
                // Otherwise the firmware's preferences file is cleared before the chain refills
                // it, so objects from a partly finished run are not mixed with new ones.
                PreferencesUtils.clearFile(mActivity, file);
            }
            getGlobalCapabilities();
        }
    }

    private void getGlobalCapabilities() {
        // The chain runs global, image, picture, compression, device, network, storage, the
        // intelligent sub-chain, time, then bluetooth. Each step is skipped when its capability is
        // absent, and a failed step still moves on.
        CapabilityApi.getCapabilities(new CalverelResponseListener<GetCapabilitiesBO>() {
            @Override
            public void onCalverelResponseSuccess(GetCapabilitiesBO bo) {
                mCapabilitiesBO = bo;
                getImageCapabilities();
            }

            @Override
            public void onCalverelResponseFailure(BaseBO bo) {
                // If the top-level query fails, the chain stops here with the cache marked
                // incomplete, so the next connection queries again.
                PreferencesUtils.putBoolean(mActivity, FirmwareUtil.getInstance(mActivity)
                        .getFirmInfo(), mCapabilityKey, false);
            }
        });
    }

    private void getImageCapabilities() {
        if (!mCapabilitiesBO.hasImageCapability()) {
            getPictureCapabilities();
        } else {
            // Protocols are reset to 0 before the image query. The picture step may set them.
            GlobalConfiguration.sPlaybackProtocol = 0;
            GlobalConfiguration.sPreviewProtocol = 0;
            CapabilityApi.getImageCapabilities(new CalverelResponseListener<GetImageCapabilitiesBO>() {
                @Override
                public void onCalverelResponseSuccess(GetImageCapabilitiesBO bo) {
                    getPictureCapabilities();
                    PreferencesUtils.saveObjToSP(mActivity, bo, FirmwareUtil.getInstance(mActivity).
                            getFirmInfo(), "image_capabilities");
                }

                @Override
                public void onCalverelResponseFailure(BaseBO bo) {
                    getPictureCapabilities();
                }
            });
        }
    }

    private void getPictureCapabilities() {
        if (!mCapabilitiesBO.hasPictureCapability()) {
            getCompressionCapabilities();
        } else {
            GlobalConfiguration.sPlaybackProtocol = 0;
            GlobalConfiguration.sPreviewProtocol = 0;
            BaseChannelDTO baseChannelDTO = new BaseChannelDTO();
            baseChannelDTO.setChanNo(1);
            CapabilityApi.getPictureCapabilities(baseChannelDTO, new CalverelResponseListener<GetPictureCapabilitiesBO>() {
                @Override
                public void onCalverelResponseSuccess(GetPictureCapabilitiesBO bo) {
                    try {
                        // The first listed playback and preview protocols are used. An empty or
                        // unknown list is logged and leaves the values already set.
                        GlobalConfiguration.sPlaybackProtocol = PlaybackProtocolType.getTypeByDescription(bo.getPlaybackProtocolTypeList().get(0));
                        GlobalConfiguration.sPreviewProtocol = PreviewProtocolType.getTypeByDescription(bo.getPreviewProtocolTypeList().get(0));
                    } catch (Exception e) {
                        HikLog.errorLog(TAG, e.getMessage());
                    }
                    getCompressionCapabilities();
                    PreferencesUtils.saveObjToSP(mActivity, bo, FirmwareUtil.getInstance(mActivity).
                            getFirmInfo(), "picture_capabilities");
                }

                @Override
                public void onCalverelResponseFailure(BaseBO bo) {
                    getCompressionCapabilities();
                }
            });
        }
    }

    private void getCompressionCapabilities() {
        if (!mCapabilitiesBO.hasCompressCapability()) {
            getDeviceCapabilities();
        } else {
            // Compression capabilities are read for the main stream of channel 1.
            StreamDTO streamDTO = new StreamDTO();
            streamDTO.setChanNo(1);
            streamDTO.setStreamType(StreamType.MAIN_STREAM);
            CapabilityApi.getCompressionCapabilities(streamDTO, new CalverelResponseListener<GetCompressionCapabilitiesBO>() {
                @Override
                public void onCalverelResponseSuccess(GetCompressionCapabilitiesBO bo) {
                    getDeviceCapabilities();
                    PreferencesUtils.saveObjToSP(mActivity, bo, FirmwareUtil.getInstance(mActivity).
                            getFirmInfo(), "compression_capabilities");
                }

                @Override
                public void onCalverelResponseFailure(BaseBO bo) {
                    getDeviceCapabilities();
                }
            });
        }
    }

    private void getDeviceCapabilities() {
        if (!mCapabilitiesBO.hasGenericCapability()) {
            getNetworkCapabilities();
        } else {
            CapabilityApi.getDeviceCapabilities(new CalverelResponseListener<GetDeviceCapabilitiesBO>() {
                @Override
                public void onCalverelResponseSuccess(GetDeviceCapabilitiesBO bo) {
                    getNetworkCapabilities();
                    // More than one device mode enables switch mode; none or one disables it.
                    if (bo.getDeviceMode() != null && bo.getDeviceMode().size() > 1) {
                        GlobalConfiguration.sSwitchMode = true;
                    } else {
                        GlobalConfiguration.sSwitchMode = false;
                    }

                    // A different stream count from the device replaces the configured one and
                    // rebuilds the preview pages, e.g. 1 changed to 2 goes through
                    // getCameraStatus.
                    if (GlobalConfiguration.sStreamNum != bo.getStreamNum()) {
                        GlobalConfiguration.sStreamNum = bo.getStreamNum();
                        initPreviewViewPager();
                    }

                    GlobalConfiguration.sChannelNum = bo.getChanNum();

                    // The time-axis flag is stored for later connections, and the first bottom
                    // page hides or shows its album video entry, only if it is already attached.
                    if (bo.hasTimeAxis()) {
                        PreferencesUtils.putBoolean(mActivity, "last_support_time_axis", true);
                        if (mBottomFragmentList != null && mBottomFragmentList.size() > 0
                                && mBottomFragmentList.get(0) != null && mBottomFragmentList.get(0).isAdded()) {
                            ((CameraBottomOneFragment) mBottomFragmentList.get(0)).hideAlbumVideo();
                        }
                    } else {
                        PreferencesUtils.putBoolean(mActivity, "last_support_time_axis", false);
                        if (mBottomFragmentList != null && mBottomFragmentList.size() > 0
                                && mBottomFragmentList.get(0) != null && mBottomFragmentList.get(0).isAdded()) {
                            ((CameraBottomOneFragment) mBottomFragmentList.get(0)).showAlbumVideo();
                        }
                    }

                    // The character set is stored globally and also given to CalverelApi for later
                    // requests.
                    GlobalConfiguration.sCharacterSet = bo.getCharacterSet();
                    CalverelApi.getInstance().setCharacterSet(GlobalConfiguration.sCharacterSet);

                    PreferencesUtils.saveObjToSP(mActivity, bo, FirmwareUtil.getInstance(mActivity).
                            getFirmInfo(), "device_capabilities");
                }

                @Override
                public void onCalverelResponseFailure(BaseBO bo) {
                    getNetworkCapabilities();
                }
            });
        }
    }

    private void getNetworkCapabilities() {
        if (!mCapabilitiesBO.hasNetworkCapability()) {
            getStorageCapabilities();
        } else {
            CapabilityApi.getNetworkCapabilities(new CalverelResponseListener<GetNetworkCapabilitiesBO>() {
                @Override
                public void onCalverelResponseSuccess(GetNetworkCapabilitiesBO bo) {
                    getStorageCapabilities();
                    PreferencesUtils.saveObjToSP(mActivity, bo, FirmwareUtil.getInstance(mActivity).
                            getFirmInfo(), "network_capabilities");
                }

                @Override
                public void onCalverelResponseFailure(BaseBO bo) {
                    getStorageCapabilities();
                }
            });
        }
    }

    private void getStorageCapabilities() {
        if (!mCapabilitiesBO.hasStorageCapability()) {
            getIntelligentCapabilities();
        } else {
            CapabilityApi.getStorageCapabilities(new CalverelResponseListener<GetStorageCapabilitiesBO>() {
                @Override
                public void onCalverelResponseSuccess(GetStorageCapabilitiesBO bo) {
                    getIntelligentCapabilities();
                    PreferencesUtils.saveObjToSP(mActivity, bo, FirmwareUtil.getInstance(mActivity).
                            getFirmInfo(), "storage_capabilities");
                    // Storage type is taken from the reply when present; otherwise it stays at the
                    // 0 set in initView.
                    if (bo != null) {
                        GlobalConfiguration.sStorageType = bo.getStorageType();
                    }
                }

                @Override
                public void onCalverelResponseFailure(BaseBO bo) {
                    getIntelligentCapabilities();
                }
            });
        }
    }

    private void getIntelligentCapabilities() {
        // Without intelligent-drive capability, or if that query fails, the intelligent sub-chain
        // is skipped and the chain goes to the time step.
        if (!mCapabilitiesBO.hasIntelliDriveCapability()) {
            getTimeCapabilities();
        } else {
            CapabilityApi.getIntelligentCapabilities(new CalverelResponseListener<GetIntelligentCapabilitiesBO>() {
                @Override
                public void onCalverelResponseSuccess(GetIntelligentCapabilitiesBO bo) {
                    // Stored before the sub-chain starts, because each of its steps reads a flag
                    // from this object.
                    mIntelligentCapabilitiesBO = bo;
                    getIntelligentPromptCapabilities();
                }

                @Override
                public void onCalverelResponseFailure(BaseBO bo) {
                    getTimeCapabilities();
                }
            });
        }
    }

    private void getIntelligentPromptCapabilities() {
        // Prompt step of the intelligent sub-chain, which goes on to alert whether this query
        // succeeds or fails.
        if (!mIntelligentCapabilitiesBO.hasPrompt()) {
            getIntelligentAlertCapabilities();
        } else {
            CapabilityApi.getIntelligentPromptCapabilities(new CalverelResponseListener<GetIntelligentPromptCapabilitiesBO>() {
                @Override
                public void onCalverelResponseSuccess(GetIntelligentPromptCapabilitiesBO bo) {
                    getIntelligentAlertCapabilities();
                    PreferencesUtils.saveObjToSP(mActivity, bo, FirmwareUtil.getInstance(mActivity).
                            getFirmInfo(), "prompt_capabilities");
                }

                @Override
                public void onCalverelResponseFailure(BaseBO bo) {
                    getIntelligentAlertCapabilities();
                }
            });
        }
    }

    private void getIntelligentAlertCapabilities() {
        // Alert step of the intelligent sub-chain; the next step is sensor.
        if (!mIntelligentCapabilitiesBO.hasAlert()) {
            getIntelligentSensorCapabilities();
        } else {
            CapabilityApi.getIntelligentAlertCapabilities(new CalverelResponseListener<GetIntelligentAlertCapabilitiesBO>() {
                @Override
                public void onCalverelResponseSuccess(GetIntelligentAlertCapabilitiesBO bo) {
                    getIntelligentSensorCapabilities();
                    PreferencesUtils.saveObjToSP(mActivity, bo, FirmwareUtil.getInstance(mActivity).
                            getFirmInfo(), "alert_capabilities");
                }

                @Override
                public void onCalverelResponseFailure(BaseBO bo) {
                    getIntelligentSensorCapabilities();
                }
            });
        }
    }

    private void getIntelligentSensorCapabilities() {
        // Sensor step of the intelligent sub-chain; the next step is ADAS.
        if (!mIntelligentCapabilitiesBO.hasSensor()) {
            getAdasCapabilities();
        } else {
            CapabilityApi.getIntelligentSensorCapabilities(new CalverelResponseListener<GetIntelligentSensorCapabilitiesBO>() {
                @Override
                public void onCalverelResponseSuccess(GetIntelligentSensorCapabilitiesBO bo) {
                    getAdasCapabilities();
                    PreferencesUtils.saveObjToSP(mActivity, bo, FirmwareUtil.getInstance(mActivity).
                            getFirmInfo(), "sensor_capabilities");
                }

                @Override
                public void onCalverelResponseFailure(BaseBO bo) {
                    getAdasCapabilities();
                }
            });
        }
    }

    private void getAdasCapabilities() {
        // ADAS step. Here, as in the DBA and BSD steps, the object is saved before moving on.
        if (!mIntelligentCapabilitiesBO.hasAdas()) {
            getDbaCapabilities();
        } else {
            CapabilityApi.getIntelligentADASCapabilities(new CalverelResponseListener<GetIntelligentADASCapabilitiesBO>() {
                @Override
                public void onCalverelResponseSuccess(GetIntelligentADASCapabilitiesBO bo) {
                    PreferencesUtils.saveObjToSP(mActivity, bo, FirmwareUtil.getInstance(mActivity).
                            getFirmInfo(), "adas_capabilities");
                    getDbaCapabilities();
                }

                @Override
                public void onCalverelResponseFailure(BaseBO bo) {
                    getDbaCapabilities();
                }
            });
        }
    }

    private void getDbaCapabilities() {
        // DBA step; the next step is BSD.
        if (!mIntelligentCapabilitiesBO.hasDba()){
            getBsdCapabilities();
        } else {
            CapabilityApi.getIntelligentDBACapabilities(new CalverelResponseListener<GetIntelligentDBACapabilitiesBO>() {
                @Override
                public void onCalverelResponseSuccess(GetIntelligentDBACapabilitiesBO bo) {
                    PreferencesUtils.saveObjToSP(mActivity, bo, FirmwareUtil.getInstance(mActivity).
                            getFirmInfo(), "dba_capabilities");
                    getBsdCapabilities();
                }

                @Override
                public void onCalverelResponseFailure(BaseBO bo) {
                    getBsdCapabilities();
                }
            });
        }
    }

    private void getBsdCapabilities() {
        // BSD is the last intelligent step. It hands back to the main chain at the time step.
        if (!mIntelligentCapabilitiesBO.hasBsd()){
            getTimeCapabilities();
        } else {
            CapabilityApi.getIntelligentBSDCapabilities(new CalverelResponseListener<GetIntelligentBSDCapabilitiesBO>() {
                @Override
                public void onCalverelResponseSuccess(GetIntelligentBSDCapabilitiesBO bo) {
                    PreferencesUtils.saveObjToSP(mActivity, bo, FirmwareUtil.getInstance(mActivity).
                            getFirmInfo(), "bsd_capabilities");
                    getTimeCapabilities();
                }

                @Override
                public void onCalverelResponseFailure(BaseBO bo) {
                    getTimeCapabilities();
                }
            });
        }
    }

    private void getTimeCapabilities() {

        if (!mCapabilitiesBO.hasTimeCapability()) {
            getBluetoothCapabilities();
        } else {
            CapabilityApi.getTimeCapabilities(new CalverelResponseListener<GetTimeCapabilitiesBO>() {
                @Override
                public void onCalverelResponseSuccess(GetTimeCapabilitiesBO bo) {
                    // A device with time-zone support gets the phone's time zone through
                    // setTimezone, and CalverelApi is told about the support.
                    if (bo != null && bo.hasTimeZone()) {
                        CalverelApi.getInstance().setTimezone(true);
                        setTimezone();
                    } else {
                        CalverelApi.getInstance().setTimezone(false);
                    }

                    // This preference is read with default true, so automatic time sync is turned
                    // back on, after the activation paths turned it off, unless that preference
                    // holds false.
                    if (PreferencesUtils.getBoolean(mActivity, "time_capabilities", true)) {
                        CalverelApi.getInstance().setAutoSyncTime(true);
                    }

                    PreferencesUtils.saveObjToSP(mActivity, bo, FirmwareUtil.getInstance(mActivity).
                            getFirmInfo(), "time_capabilities");

                    getBluetoothCapabilities();
                }

                @Override
                public void onCalverelResponseFailure(BaseBO bo) {
                    getBluetoothCapabilities();
                }
            });
        }
    }

    private void getBluetoothCapabilities() {

        // Last step of the chain. The cache-complete flag is written on every outcome here, so
        // later connections with the same firmware use initGlobalConfiguration.
        if (!mCapabilitiesBO.hasBluetoothCapability()) {
            PreferencesUtils.putBoolean(mActivity, FirmwareUtil.getInstance(mActivity).getFirmInfo(),
                    mCapabilityKey, true);
            dismissCustomDialog();
        } else {
            CapabilityApi.getBluetoothCapabilities(new CalverelResponseListener<GetBluetoothCapabilitiesBO>() {
                @Override
                public void onCalverelResponseSuccess(GetBluetoothCapabilitiesBO bo) {
                    PreferencesUtils.saveObjToSP(mActivity, bo, FirmwareUtil.getInstance(mActivity).
                            getFirmInfo(), "bluetooth_capabilities");
                    PreferencesUtils.putBoolean(mActivity, FirmwareUtil.getInstance(mActivity).getFirmInfo(),
                            mCapabilityKey, true);
                    dismissCustomDialog();
                }

                @Override
                public void onCalverelResponseFailure(BaseBO bo) {
                    PreferencesUtils.putBoolean(mActivity, FirmwareUtil.getInstance(mActivity).getFirmInfo(),
                            mCapabilityKey, true);
                    dismissCustomDialog();
                }
            });
        }
    }

    private void setTimezone() {
        // The builder collects an analytics string, while the DTO carries only the zone and the
        // country.
        StringBuilder builder = new StringBuilder();
        SetTimeZoneDTO setTimeZoneDTO = new SetTimeZoneDTO();
        TimeZone timeZone = TimeZone.getDefault();
        String timeZoneId = timeZone.getDisplayName(false, TimeZone.SHORT);
        builder.append(timeZoneId);
        // A short name that already contains GMT, such as GMT+08:00, is sent as is. Any other
        // short name, such as CST, is replaced with DateTimeUtil's zone string, and both forms go
        // into the analytics string.
        if (!timeZoneId.contains("GMT")) {
            timeZoneId = DateTimeUtil.getTimeZone(false);
            builder.append(",").append(timeZoneId);
        }
        String country = getResources().getConfiguration().locale.getCountry();
        builder.append(",").append(country);
        // The device receives the zone and the locale country joined by a comma, e.g.
        // GMT+08:00,CN. Success and failure are ignored.
        setTimeZoneDTO.setTimeZone(timeZoneId + "," + country);
        MobclickAgent.onEvent(mActivity, "u_time_zone", builder.toString());
        TimeApi.setTimeZone(setTimeZoneDTO, new CalverelResponseListener<BaseBO>() {
            @Override
            public void onCalverelResponseSuccess(BaseBO baseBO) {
            }

            @Override
            public void onCalverelResponseFailure(BaseBO baseBO) {
            }
        });
    }

    private void setButtonStatus() {
        // Buttons are enabled only for an activated device, and the recording box follows
        // sVoiceStatus without triggering a switch request.
        if (!MainActivity.DEVICE_ACTIVATED) {
            changeButtonStatus(false);
        } else {
            changeButtonStatus(true);
        }
        // Any value other than on, including the empty string left by a reset, unchecks the
        // recording box.
        boolean recordingOn = GlobalConfiguration.sVoiceStatus.equalsIgnoreCase("on");
        checkRecordingCheckBoxSilently(recordingOn);
    }

    private void changeButtonStatus(boolean isEnable) {

        btnCapture.setEnabled(isEnable);
        btnRecord.setEnabled(isEnable);
        btnPlayback.setEnabled(isEnable);
        mRecordingCB.setEnabled(isEnable);

        // Disabled controls are drawn at half opacity, enabled ones fully opaque.
        if (isEnable) {
            btnCapture.setAlpha(1.0f);
            btnRecord.setAlpha(1.0f);
            btnPlayback.setAlpha(1.0f);
            mRecordingCB.setAlpha(1.0f);
        } else {
            btnCapture.setAlpha(0.5f);
            btnRecord.setAlpha(0.5f);
            btnPlayback.setAlpha(0.5f);
            mRecordingCB.setAlpha(0.5f);
        }

    }

    /**
     * Full reset used by the old protocol, whose settings reply carries all these values.
     */
    private void resetGlobalConfiguration() {
        GlobalConfiguration.sResolution = "";
        GlobalConfiguration.sResolution2 = "";
        GlobalConfiguration.sEncodeMode = "";
        GlobalConfiguration.sVoiceStatus = "";
        GlobalConfiguration.sPackageFormat = 1;
        GlobalConfiguration.sTimeZone = "";
        GlobalConfiguration.sSDStatus = "";
        GlobalConfiguration.sStreamNum = 1;
        GlobalConfiguration.sChannelNum = 1;
        GlobalConfiguration.sSecCameraAlive = "";
        GlobalConfiguration.sSwitchMode = false;
        GlobalConfiguration.sPlaybackProtocol = 0;
        GlobalConfiguration.sPreviewProtocol = 0;
        GlobalConfiguration.sStorageType = 0;
    }

    /**
     * Partial reset for the new protocol. The values not touched here come from the capability
     * chain or initGlobalConfiguration.
     */
    private void resetGlobalConfigurationNewProtocol() {
        GlobalConfiguration.sResolution = "";
        GlobalConfiguration.sResolution2 = "";
        GlobalConfiguration.sEncodeMode = "";
        GlobalConfiguration.sVoiceStatus = "";
        GlobalConfiguration.sPackageFormat = 1;
        GlobalConfiguration.sTimeZone = "";
    }

    private void initGlobalConfiguration() {
        // Applies cached capabilities instead of the network chain. Each cached object is optional
        // and is skipped when absent.
        GetDeviceCapabilitiesBO deviceCapabilitiesBO = (GetDeviceCapabilitiesBO)
                PreferencesUtils.getObjFromSp(mActivity, FirmwareUtil.getInstance(mActivity)
                        .getFirmInfo(), "device_capabilities");
        if (deviceCapabilitiesBO != null) {
            if (deviceCapabilitiesBO.getDeviceMode() != null && deviceCapabilitiesBO.getDeviceMode().size() > 1) {
                GlobalConfiguration.sSwitchMode = true;
            } else {
                GlobalConfiguration.sSwitchMode = false;
            }

            if (GlobalConfiguration.sStreamNum != deviceCapabilitiesBO.getStreamNum()) {
                GlobalConfiguration.sStreamNum = deviceCapabilitiesBO.getStreamNum();
                initPreviewViewPager();
            }

            GlobalConfiguration.sChannelNum = deviceCapabilitiesBO.getChanNum();

            if (deviceCapabilitiesBO.hasTimeAxis()) {
                PreferencesUtils.putBoolean(mActivity, "last_support_time_axis", true);
                if (mBottomFragmentList != null && mBottomFragmentList.size() > 0
                        && mBottomFragmentList.get(0) != null && mBottomFragmentList.get(0).isAdded()) {
                    ((CameraBottomOneFragment) mBottomFragmentList.get(0)).hideAlbumVideo();
                }
            } else {
                PreferencesUtils.putBoolean(mActivity, "last_support_time_axis", false);
                if (mBottomFragmentList != null && mBottomFragmentList.size() > 0
                        && mBottomFragmentList.get(0) != null && mBottomFragmentList.get(0).isAdded()) {
                    ((CameraBottomOneFragment) mBottomFragmentList.get(0)).showAlbumVideo();
                }
            }
            GlobalConfiguration.sCharacterSet = deviceCapabilitiesBO.getCharacterSet();
            CalverelApi.getInstance().setCharacterSet(GlobalConfiguration.sCharacterSet);
        }

        // Protocols default to 0 and are replaced only by a cached picture capability whose first
        // entries can be looked up.
        GlobalConfiguration.sPlaybackProtocol = 0;
        GlobalConfiguration.sPreviewProtocol = 0;
        GetPictureCapabilitiesBO pictureCapabilitiesBO = (GetPictureCapabilitiesBO)
                PreferencesUtils.getObjFromSp(mActivity, FirmwareUtil.getInstance(mActivity)
                        .getFirmInfo(), "picture_capabilities");
        if (pictureCapabilitiesBO != null) {
            try {
                GlobalConfiguration.sPlaybackProtocol = PlaybackProtocolType.getTypeByDescription(
                        pictureCapabilitiesBO.getPlaybackProtocolTypeList().get(0));
                GlobalConfiguration.sPreviewProtocol = PreviewProtocolType.getTypeByDescription(
                        pictureCapabilitiesBO.getPreviewProtocolTypeList().get(0));
            } catch (Exception e) {
                HikLog.errorLog(TAG, e.getMessage());
            }
        }

        GetTimeCapabilitiesBO timeCapabilitiesBO = (GetTimeCapabilitiesBO)
                PreferencesUtils.getObjFromSp(mActivity, FirmwareUtil.getInstance(mActivity)
                        .getFirmInfo(), "time_capabilities");
        if (timeCapabilitiesBO != null && timeCapabilitiesBO.hasTimeZone()) {
            CalverelApi.getInstance().setTimezone(true);
            setTimezone();
        } else {
            CalverelApi.getInstance().setTimezone(false);
        }

        // Same automatic time sync rule as the time step of the chain.
        if (PreferencesUtils.getBoolean(mActivity, "time_capabilities", true)) {
            CalverelApi.getInstance().setAutoSyncTime(true);
        }

        // Storage type is zeroed and then taken from the cached storage capability when one
        // exists.
        GlobalConfiguration.sStorageType = 0;
        GetStorageCapabilitiesBO getStorageCapabilitiesBO = (GetStorageCapabilitiesBO)
                PreferencesUtils.getObjFromSp(mActivity, FirmwareUtil.getInstance(mActivity)
                        .getFirmInfo(), "storage_capabilities");
        if (getStorageCapabilitiesBO != null) {
            GlobalConfiguration.sStorageType = getStorageCapabilitiesBO.getStorageType();
        }

        // The cached path ends here, so this is where the connection dialog closes when the
        // network chain was skipped.
        dismissCustomDialog();
    }

    private void initCameraInfo(String serialNum, String model, String version, String language) {

        // Get SSID and password from SharedPreferences and DB
        String ssid = PreferencesUtils.getString(mActivity, "last_wifi");
        // The encrypted password is kept under the SSID plus _AES. An older unencrypted entry may
        // still exist under the SSID itself.
        String password = PreferencesUtils.getString(mActivity, (ssid + "_AES"));
        String passwordOrigin = PreferencesUtils.getString(mActivity, ssid);

        // Migration: a plain stored password is encrypted, stored under the _AES key and removed.
        // With neither stored, the password of the current Wi-Fi connection is used.
        if (TextUtils.isEmpty(password)) {
            if (TextUtils.isEmpty(passwordOrigin)) {
                password = GlobalConfiguration.sCurrentWiFiPassword;
            } else {
                String pwdEncrypted = AESUtils.AESEncrypt(passwordOrigin, SecretKeyUtil.getAESPublicKey());
                PreferencesUtils.removeKey(mActivity, ssid);
                PreferencesUtils.putString(mActivity, (ssid + "_AES"), pwdEncrypted);
                password = pwdEncrypted;
            }
        }

        // The name is cleared first, so a device with no database row shows the SSID as its title.
        GlobalConfiguration.sCurrentDeviceName = "";
        long current = System.currentTimeMillis();
        mSerialNum = serialNum;
        DbManager dbManager = DBUtil.getDbManager();
        try {
            // Compatible with old devices
            List<DeviceInfoDBModel> deviceInfoDBModelList = dbManager.selector(DeviceInfoDBModel.class)
                    .where("serial_num", "=", serialNum)
                    .orderBy("last", true)
                    .findAll();
            // No row with this serial, e.g. an empty serial from the not-activated path, falls
            // back to the most recent row with the same SSID.
            if (deviceInfoDBModelList == null || deviceInfoDBModelList.size() == 0) {
                deviceInfoDBModelList = dbManager.selector(DeviceInfoDBModel.class)
                        .where("ssid", "=", ssid)
                        .orderBy("last", true)
                        .findAll();
            }

            // An existing row keeps its name and has its password, model, version, language,
            // serial and last-used time updated.
            if (deviceInfoDBModelList != null && deviceInfoDBModelList.size() > 0) {
                DeviceInfoDBModel deviceInfoDBModel = deviceInfoDBModelList.get(0);
                GlobalConfiguration.sCurrentDeviceName = deviceInfoDBModel.getName();

                deviceInfoDBModel.setPassword(password);
                deviceInfoDBModel.setModel(model);
                deviceInfoDBModel.setVersion(version);
                deviceInfoDBModel.setLanguage(language);
                deviceInfoDBModel.setLast(current);
                deviceInfoDBModel.setSerialNum(serialNum);

                dbManager.update(deviceInfoDBModel, "password", "model", "version", "language", "last", "serial_num");
            } else {
                // New devices are added with an empty name. The list is ordered by last use,
                // newest first.
                List<DeviceInfoDBModel> allDeviceList = dbManager.selector(DeviceInfoDBModel.class)
                        .orderBy("last", true)
                        .findAll();
                // With exactly five rows stored, the least recently used one, index 4, is deleted
                // before the new row is saved, so the new row makes five again.
                if (allDeviceList != null && allDeviceList.size() == 5) {
                    dbManager.delete(allDeviceList.get(4));
                }

                DeviceInfoDBModel deviceInfoDBModel = new DeviceInfoDBModel();
                deviceInfoDBModel.setSsid(ssid);
                deviceInfoDBModel.setPassword(password);
                deviceInfoDBModel.setName("");
                deviceInfoDBModel.setLast(current);
                deviceInfoDBModel.setModel(model);
                deviceInfoDBModel.setVersion(version);
                deviceInfoDBModel.setLanguage(language);
                deviceInfoDBModel.setSerialNum(serialNum);
                dbManager.save(deviceInfoDBModel);
            }
        } catch (DbException e) {
            HikLog.errorLog("dbUtils", e.getMessage());
        }

        HikLog.infoLog(TAG, GlobalConfiguration.sCurrentDeviceName);
        HikLog.infoLog(TAG, PreferencesUtils.getString(mActivity, "last_wifi", ""));
        // The title shows the stored device name, or the last Wi-Fi SSID when none is stored.
        tvCameraTitle.setText(TextUtils.isEmpty(GlobalConfiguration.sCurrentDeviceName) ?
                PreferencesUtils.getString(mActivity, "last_wifi", "") :
                GlobalConfiguration.sCurrentDeviceName);
    }

    private void downloadCaptureThumb() {
        HikLog.infoLog("httpUtils", "downloadCaptureThumb");

        // Thumbnail of the head photo. Its path is saved in mThumbPath for the image step that
        // follows.
        String thumbUrl = mThumbUrlList.get(0);
        mThumbPath = Config.IMG_DOWNLOAD_PATH + FileUtil.getFileNameWithType(thumbUrl);
        RequestParams thumbRequestParams = new RequestParams(thumbUrl);
        thumbRequestParams.setSaveFilePath(mThumbPath);
        thumbRequestParams.setAutoResume(false);
        x.http().get(thumbRequestParams, new Callback.ProgressCallback<File>() {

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

            // The image download follows the thumbnail, whether or not the thumbnail succeeded.
            @Override
            public void onSuccess(File result) {
                HikLog.infoLog("httpUtils", "thumb download onSuccess");
                downloadCaptureImage();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                HikLog.infoLog("httpUtils", "thumb download onError " + ex.getMessage());
                // A failed thumbnail still fetches the image. The EXIF copy then finds no usable
                // location.
                downloadCaptureImage();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                HikLog.infoLog("httpUtils", "thumb download onCancelled");
            }

            @Override
            public void onFinished() {
                HikLog.infoLog("httpUtils", "thumb download onFinished");
            }
        });

    }

    private void downloadCaptureThumbByPrivate() {
        HikLog.infoLog("private", "downloadCaptureThumbByPrivate");
        // Private-protocol counterpart of downloadCaptureThumb, sharing mImageBytes with the image
        // transfer that follows.
        String thumbUrl = mThumbUrlList.get(0);
        mThumbPath = Config.IMG_DOWNLOAD_PATH + FileUtil.getFileNameWithType(thumbUrl);

        PrivateProtocolThread privateProtocolThread = new PrivateProtocolThread(new PrivateProtocolThread.ISocketDataListener() {
            @Override
            public void onDataStarted(int length) {

            }

            @Override
            public void onDataReceived(byte[] bytes) {
                if (mImageBytes == null) {
                    mImageBytes = bytes;
                } else {
                    mImageBytes = FileUtil.addBytes(mImageBytes, bytes);
                }
            }

            @Override
            public void onDataFailed(int retVal) {
                // A failed thumbnail transfer still goes on to the image transfer.
                downloadCaptureImageByPrivate();
            }

            @Override
            public void onDataFinished() {

                // A write error for the thumbnail is only logged. The buffer is cleared and the
                // image transfer starts anyway.
                if (mImageBytes != null && mImageBytes.length > 0) {
                    HikLog.infoLog("private", "mImageBytes length = " + mImageBytes.length);
                    try {
                        FileUtil.writeBytesToFile(mImageBytes, mThumbPath);
                    } catch (Exception e) {
                        HikLog.errorLog(TAG, e.getMessage());
                    }
                }

                mImageBytes = null;

                downloadCaptureImageByPrivate();
            }
        }, thumbUrl);

        MyApplication.getInstance().getSingleThreadExecutor().execute(privateProtocolThread);

    }

    private void downloadCaptureImageByPrivateFinished() {
        // Private-protocol counterpart of the HTTP onFinished: it counts the capture as done,
        // removes the head entry, and either fetches the next thumbnail or brings up cellular once
        // mPhotoTaken reaches 0 while resumed and visible.
        if (isAdded()) {
            mPhotoTaken--;

            if (mThumbUrlList.size() > 0
                    && mFileUrlList.size() > 0 && mStartTimeList.size() > 0) {
                mThumbUrlList.remove(0);
                mFileUrlList.remove(0);
                mStartTimeList.remove(0);
            }

            if (mThumbUrlList.size() > 0) {
                downloadCaptureThumbByPrivate();
            } else {
                HikLog.infoLog(TAG, "mPhotoTaken = " + mPhotoTaken
                        + " isResumed = " + isResumed()
                        + " isVisible = " + isVisible());
                if (mPhotoTaken == 0 && isResumed() && isVisible()) {
                    mCellularAction = CELLULAR_ACTION_DOWNLOAD;
                    NetworkUtil.bringUpCellularNetwork(mActivity, CameraConnectedFragment.this);
                }
            }

        }
    }

    private void changeVoiceStatus(boolean isOn) {
        // Applies the microphone state to every preview page and then to the checkbox without
        // firing its listener.
        for (int i = 0; i < mPreviewFragmentList.size(); i++) {
            if (mPreviewFragmentList.get(i) != null && mPreviewFragmentList.get(i) instanceof CameraPreviewFragment) {
                ((CameraPreviewFragment) mPreviewFragmentList.get(i)).changeVoiceStatus(isOn);
            }
        }
        checkRecordingCheckBoxSilently(isOn);
    }

    private void checkRecordingCheckBoxSilently(boolean on) {
        // The listener is removed for the set and restored afterwards, so a programmatic change
        // does not call onRecordingCheckedChanged and send another switch request.
        mRecordingCB.setOnCheckedChangeListener(null);
        mRecordingCB.setChecked(on);
        mRecordingCB.setOnCheckedChangeListener(mOnCheckedChangeListener);
    }

    private void onRecordingCheckedChanged(final boolean on) {
        // A user tap is sent to the visible page. The checkbox then follows the state the device
        // confirms. If no page is current, the box keeps the tapped state.
        CameraPreviewFragment currentPreviewFragment = getCurrentPreviewFragment();
        if (currentPreviewFragment != null) {
            currentPreviewFragment.setSoundSwitch(on ? Switch.ON : Switch.OFF,
                    new CameraPreviewFragment.SoundRecorderSwitchMutationCallback() {
                        @Override
                        public void onMutated(@NonNull Switch recordingSwitch) {
                            checkRecordingCheckBoxSilently(recordingSwitch == Switch.ON);
                        }

                        @Override
                        public void onException(@NonNull Exception exception) {
                            // On failure the box is set to the value Condition derives from the
                            // requested state.
                            boolean invalid = Condition.of(on).isInvalid();
                            checkRecordingCheckBoxSilently(invalid);
                        }
                    });
        }
    }

    private void stopSession() {
        // The flag is cleared and the transport disconnected whether stopping the session succeeds
        // or fails.
        SessionApi.stopSession(new CalverelResponseListener<BaseBO>() {
            @Override
            public void onCalverelResponseSuccess(BaseBO baseBO) {
                GlobalConfiguration.sAppHasConnectedDevice = false;
                disconnect();
            }

            @Override
            public void onCalverelResponseFailure(BaseBO baseBO) {
                GlobalConfiguration.sAppHasConnectedDevice = false;
                disconnect();
            }
        });
    }

    private void disconnect() {
        // The parent is told the Wi-Fi connection ended whatever the disconnect result.
        CalverelApi.getInstance().disconnect(new DisconnectListener() {
            @Override
            public void onDisconnectSuccess(BaseModel baseModel) {
                ((CameraFragment) getParentFragment()).onWifiDisconnected();
            }

            @Override
            public void onDisconnectFailed(BaseModel baseModel) {
                ((CameraFragment) getParentFragment()).onWifiDisconnected();
            }
        });
    }

    private void takePhoto() {
        TakePhotoDTO takePhotoDTO = new TakePhotoDTO();
        // Channel numbers start at 1, so pager position 0 captures channel 1.
        takePhotoDTO.setChanNo(mPreviewPosition + 1);
        takePhotoDTO.setType(TakePhotoType.NORMAL_PHOTO);
        MediaApi.takePhoto(takePhotoDTO, new CalverelResponseListener<BaseChannelBO>() {
            // Success is not handled here: the photo arrives later as a photoTaken notification in
            // onNotificationArrive.
            @Override
            public void onCalverelResponseSuccess(BaseChannelBO baseChannelBO) {
            }

            @Override
            public void onCalverelResponseFailure(BaseBO baseBO) {
                // A failed capture request undoes the increment from captureImage, shows the
                // device's error text and re-enables the button.
                mPhotoTaken--;
                showToastFailure(mActivity, baseBO.getErrorMsg());
                dismissCustomDialog();
                btnCapture.setEnabled(true);
            }
        });
    }

    private void startPlayBack() {
        MobclickAgent.onEvent(mActivity, "D_cycle_playback");
        startActivity(new Intent(mActivity, HikPlaybackActivity.class));
    }

    private void getPhoneLocation() {
        if (isAdded()) {
            if (mLocationManager == null) {
                // The string location is the standard location service name.
                mLocationManager = (LocationManager) mActivity.getSystemService("location");
            }

            List<String> providers = mLocationManager.getProviders(true);

            // GPS is preferred over the network provider. With neither enabled, the failure text
            // is shown and nothing is requested.
            if (providers.contains(LocationManager.GPS_PROVIDER)) {
                mLocationProvider = LocationManager.GPS_PROVIDER;
            } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                mLocationProvider = LocationManager.NETWORK_PROVIDER;
            } else {
                HikLog.errorLog(TAG, "location providers null");
                setCurrentLocationFailed();
                return;
            }

            // The last known location is read on a new thread. The result is applied and updates
            // are requested back on the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Permission checks compare with 0, PackageManager.PERMISSION_GRANTED.
                        // Either fine or coarse location suffices.
                        if (isAdded() && (ActivityCompat.checkSelfPermission(mActivity,
                                "android.permission.ACCESS_FINE_LOCATION") == 0
                                || ActivityCompat.checkSelfPermission(mActivity,
                                "android.permission.ACCESS_COARSE_LOCATION") == 0)) {
                            mLocation = mLocationManager.getLastKnownLocation(mLocationProvider);
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (isAdded()) {
                                        setCurrentLocation(mLocation);
                                        if (ActivityCompat.checkSelfPermission(mActivity,
                                                "android.permission.ACCESS_FINE_LOCATION") == 0
                                                || ActivityCompat.checkSelfPermission(mActivity,
                                                "android.permission.ACCESS_COARSE_LOCATION") == 0) {
                                            // Registered from the UI thread, whose looper delivers
                                            // mLocationListener callbacks. The interval is 2
                                            // seconds with no minimum distance.
                                            mLocationManager.requestLocationUpdates(mLocationProvider, 2 * 1000, 0, mLocationListener);
                                        }
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Any exception, for example a security exception after permission is
                        // revoked, is only logged and leaves the location text unchanged.
                        HikLog.errorLog(TAG, "mLocation == null " + e.getMessage());
                    }
                }
            }).start();

        }
    }

    private void setCurrentLocation(Location location) {
        // A null location does nothing, so the text keeps its previous value.
        if (location != null) {

            if (GlobalConfiguration.sIsCN) {

                // gps to bd09 and get address from baidu geodecoder
                LatLng sourceLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                // GPS coordinates are converted with Baidu's converter before the Baidu reverse
                // geocode, and the converted values are what the map screen receives.
                CoordinateConverter converter = new CoordinateConverter();
                converter.from(CoordinateConverter.CoordType.GPS);
                converter.coord(sourceLatLng);
                LatLng desLatLng = converter.convert();
                // A failed conversion skips the lookup and leaves the stored coordinates
                // unchanged.
                if (desLatLng != null) {
                    mLatitude = desLatLng.latitude;
                    mLongitude = desLatLng.longitude;
                    mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(desLatLng));
                }
            } else {
                // get address from google geo decoder
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        mLatitude = location.getLatitude();
                        mLongitude = location.getLongitude();
                        GoogleMapHelper.getGoogleAddress(CameraConnectedFragment.this, mLatitude, mLongitude);
                    }
                }).start();

            }
        }
    }

    private void setCurrentLocationFailed() {
        // The failure text also clears isLocationGotten, which stops the map from opening.
        tvLocation.setText(R.string.location_failed);
        isLocationGotten = false;
    }

    private void checkAppUpdate() {
        // Only a forced update is acted on. The other outcomes of the check are ignored.
        AppUpdateUtil.getInstance().checkAppUpdate(mActivity, new AppUpdateUtil.OnAppUpdateCheckedListener() {
            @Override
            public void onAppUpdateCheckSuccess(boolean hasNewVersion) {
            }

            @Override
            public void onAppUpdateCheckFail(String error, String msg) {
            }

            @Override
            public void onAppForceUpdate(String newVersion, String info) {
                // The update notes arrive as HTML and are appended after the version text as
                // styled text.
                Spanned htmlInfo = Html.fromHtml(info);
                showDoubleDialog(getString(R.string.dialog_title_update),
                        getString(R.string.dialog_content_update, newVersion) + "\n\n" + htmlInfo,
                        getString(R.string.dialog_button_update), getString(R.string.cancel),
                        new HikDialogFragment.OnClickListener() {
                            @Override
                            public void onClick(HikDialogFragment dialog, int id) {
                                // Either button closes the activity. Accepting first starts the
                                // storage permission check that leads to the update in
                                // checkStoragePermissionAfter, which closes it when that ends.
                                if (id == ID_BTN_POSITIVE) {
                                    AppUpdateUtil appUpdateUtil = AppUpdateUtil.getInstance();
                                    if (appUpdateUtil.isChecked()
                                            && appUpdateUtil.hasNewVersion(mActivity)) {
                                        mStoragePermission = CHECK_STORAGE_PERMISSION_UPDATE;
                                        dialog.dismiss();
                                        checkStoragePermission();
                                        return;
                                    }
                                    dialog.dismiss();
                                    mActivity.finish();
                                } else if (id == ID_BTN_NEGATIVE) {
                                    dialog.dismiss();
                                    mActivity.finish();
                                }
                            }
                        });
            }

            @Override
            public void onAppUpdateCheckException(Throwable ex) {
            }
        });
    }

    /**
     * Unbinding location listener
     */
    private void unRegisterLocationListener() {
        // Nothing happens before getPhoneLocation has created the location manager.
        if (mLocationManager != null && mLocationListener != null) {
            if (ActivityCompat.checkSelfPermission(mActivity, "android.permission.ACCESS_FINE_LOCATION")
                    == 0
                    || ActivityCompat.checkSelfPermission(mActivity, "android.permission.ACCESS_COARSE_LOCATION")
                    == 0) {
                // The registered flag is cleared only when removal actually happened with a
                // granted permission, so without permission the flag stays true and no new request
                // is attempted later.
                mLocationManager.removeUpdates(mLocationListener);
                isLocationListenerRegistered = false;
            }
        }
    }

    /**
     * received photo taken message from amba or private module
     *
     * @param fileUrl
     * @param thumbUrl
     * @param startTime
     */
    private void receivedPhotoTaken(String fileUrl, String thumbUrl, String startTime) {
        // Any photo notification ends the capture wait: the button comes back and the dialog
        // closes, even for a photo not taken from this screen.
        btnCapture.setEnabled(true);
        dismissCustomDialog();
        // Photos are queued only while a capture from this screen is outstanding, e.g. a photo
        // taken on the device itself with mPhotoTaken 0 is not downloaded.
        if (mPhotoTaken > 0) {
            mFileUrlList.add(fileUrl);
            mThumbUrlList.add(thumbUrl);
            mStartTimeList.add(startTime);
            // Only the first queued photo starts a download, through a Wi-Fi bind flagged
            // HTTP_ACTION_DOWNLOAD. Later photos wait for the current download's finisher to pick
            // them up.
            if (mThumbUrlList.size() == 1) {
                mHttpAction = HTTP_ACTION_DOWNLOAD;
                NetworkUtil.bringUpHttpNetwork(mActivity, this);
            }
        }
    }

    /**
     * received resolution change message from amba or private module
     *
     * @param resolution
     */
    private void receivedResolutionChange(String resolution) {
        dismissCustomDialog();
        // The resolution from the device is stored as received; the old-protocol settings path
        // translates it with TranslateUtil instead.
        GlobalConfiguration.sResolution = resolution;
    }

    /**
     * received audio switch message from amba or private module
     *
     * @param status
     */
    private void receivedAudioSwitch(String status) {
        dismissCustomDialog();
        // The status is stored as on or off and read by setButtonStatus when the buttons are next
        // refreshed.
        GlobalConfiguration.sVoiceStatus = status;
    }

    private void addDeviceToPlatform(String serial) {

        // Registers this phone and device with the platform service configured in
        // GlobalConfiguration.
        RequestParams requestParams = new RequestParams(GlobalConfiguration.sPlatform1Url + "/app/device/addDevice.go");
        // Release builds use the application's SSL socket factory when one is available. Debug
        // builds use the default.
        if (!BuildConfig.DEBUG) {
            SSLSocketFactory sslSocketFactory = SSLUtil.getSSLSocketFactory(mActivity);
            if (sslSocketFactory != null) {
                requestParams.setSslSocketFactory(sslSocketFactory);
            }
        }


        DbManager dbManager = DBUtil.getDbManager();

        DeviceInfoDBModel deviceInfoDBModel;
        try {
            List<DeviceInfoDBModel> deviceInfoDBModelList = dbManager.selector(DeviceInfoDBModel.class)
                    .where("serial_num", "=", serial).findAll();
            // Registration needs a database row for this serial to supply model, version and
            // language. Without one, or on a database error, nothing is sent.
            if (deviceInfoDBModelList != null && deviceInfoDBModelList.size() > 0) {
                deviceInfoDBModel = deviceInfoDBModelList.get(0);
            } else {
                return;
            }
        } catch (DbException e) {
            HikLog.infoLog(TAG, e.getMessage());
            return;
        }

        // The body carries the push id from preferences, the Android ID, the platform name, the
        // serial and the row's model, firmware version and language.
        requestParams.addBodyParameter("gtId", PreferencesUtils.getString(mActivity, "getui_id"), "");
        requestParams.addBodyParameter("phoneId", PhoneUtil.getAndroidID(mActivity));
        requestParams.addBodyParameter("phoneType", "ANDROID");
        requestParams.addBodyParameter("deviceCode", serial);
        requestParams.addBodyParameter("deviceType", deviceInfoDBModel.getModel());
        requestParams.addBodyParameter("firmwareVersion", deviceInfoDBModel.getVersion());
        requestParams.addBodyParameter("language", deviceInfoDBModel.getLanguage());

        try {
            HikLog.infoLog("httpUtils", "add device to platform request: " + requestParams.toJSONString());
        } catch (Exception ex) {
            HikLog.infoLog("httpUtils", "add device to platform request: " + ex.getMessage());
        }

        // The post is not awaited, and its result or error is only logged.
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                HikLog.infoLog("httpUtils", "add device to platform result: " + result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                HikLog.errorLog("httpUtils", "add device to platform ex: " + ex.getMessage());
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
