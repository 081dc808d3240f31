/*
 * Shows one coordinate, and an optional address, from the intent as a marker on a map. The map is
 * Baidu when GlobalConfiguration.sIsCN is set and Google otherwise, and every later map call
 * branches on that same flag. The share button saves a snapshot of the map as a PNG in the cache
 * folder, then opens ThirdPartyShareFragment with the image path and the address text. When the
 * phone is on the device's Wi-Fi, the user is first asked to drop that network. The isShare flag
 * lets disconnectShutdown tell this planned drop apart from an unexpected disconnect. Umeng share
 * callbacks report the outcome as toasts.
 */
package com.hikvision.automobile.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.hikvision.automobile.R;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.constant.Config;
import com.hikvision.automobile.constant.GlobalConfiguration;
import com.hikvision.automobile.fragment.HikDialogFragment;
import com.hikvision.automobile.fragment.ThirdPartyShareFragment;
import com.hikvision.automobile.interfaces.INetworkChangeOnAvailable;
import com.hikvision.automobile.utils.FileUtil;
import com.hikvision.automobile.utils.GoogleMapHelper;
import com.hikvision.automobile.utils.HikLog;
import com.hikvision.automobile.utils.NetworkUtil;
import com.hikvision.automobile.utils.PreferencesUtils;
import com.hikvision.automobile.utils.WifiManagerHelper;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MapLocationActivity extends BaseActivity implements View.OnClickListener, UMShareListener,INetworkChangeOnAvailable {

    public static final String PARAM_LAT = "param_lat";
    public static final String PARAM_LNG = "param_lng";
    public static final String PARAM_ADDR = "param_addr";
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private com.baidu.mapapi.model.LatLng mPoint;
    private TextView tvAddress;
    private LatLng mGooglePoint;
    /**
     * Only set when the Google map is used; onClick and shareMapAddress use it only on that
     * branch.
     */
    private GoogleMapHelper googleMapHelper = null;
    /**
     * True from the moment a share starts until it is cancelled, shared straight away, or absorbed
     * by one disconnectShutdown call.
     */
    private boolean isShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_location);
        // Registers this activity as the network-availability listener; its onWifiAvailable and
        // onCellularAvailable callbacks do nothing here.
        NetworkUtil.bringUpCellularNetwork(this,this);
        String title;
        // The title falls back to the last saved Wi-Fi name when no current device name is set.
        if(TextUtils.isEmpty(GlobalConfiguration.sCurrentDeviceName)){
            title = PreferencesUtils.getString(this, "last_wifi", "");
        }else{
            title = GlobalConfiguration.sCurrentDeviceName;
        }
        initTitleBar(title);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        Intent intent = getIntent();
        // Both coordinates are required. The 0 defaults are never used, because both extras are
        // checked first.
        if (intent.hasExtra(PARAM_LAT) && intent.hasExtra(PARAM_LNG)) {
            double lat = intent.getDoubleExtra(PARAM_LAT, 0);
            double lng = intent.getDoubleExtra(PARAM_LNG, 0);
            mPoint = new com.baidu.mapapi.model.LatLng(lat, lng);
            mGooglePoint = new LatLng(lat,lng);
            HikLog.infoLog(TAG, lat + " " + lng);
        } else {
            showToastFailure(this, getString(R.string.location_failed));
            HikLog.errorLog(TAG, "no param_lat or no param_lng");
            finish();
            // Returning here keeps the map setup below from running with null points after
            // finish().
            return;
        }
        // The address is optional. Whatever text ends up in tvAddress is also what goes into the
        // share text.
        if (intent.hasExtra(PARAM_ADDR)) {
            tvAddress.setText(intent.getStringExtra(PARAM_ADDR));
        }

        // Only one map is initialised. mMapView and mBaiduMap stay null on the Google path, and
        // googleMapHelper stays null on the Baidu path.
        if (GlobalConfiguration.sIsCN) {
            initMapView();
        } else {
            initGoogleMap();
        }
        findViewById(R.id.ib_location).setOnClickListener(this);
        findViewById(R.id.ib_share).setOnClickListener(this);
    }

    private void initMapView() {
        mMapView = (MapView) findViewById(R.id.map_view);
        mMapView.setVisibility(View.VISIBLE);
        mBaiduMap = mMapView.getMap();
        // 不显示缩放控制
        mMapView.showZoomControls(false);
        setMapArea();
    }

    private void setMapArea() {
        // The marker uses zIndex 9 and can be dragged. Centring is deferred to the map-loaded
        // callback, where zoom level 18 is applied together with the target.
        BitmapDescriptor bdMyPoint = BitmapDescriptorFactory
                .fromResource(R.drawable.location_icon_location);
        MarkerOptions moMyPoint = new MarkerOptions().position(mPoint).icon(
                bdMyPoint).zIndex(9).draggable(true);
        mBaiduMap.addOverlay(moMyPoint);
        // 设置地图中心点到我的位置
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // 地图加载完成，需要设置缩放等级
                MapStatus mMapStatus = new MapStatus.Builder()
                        .target(mPoint)
                        .zoom(18).build();
                MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
                        .newMapStatus(mMapStatus);
                mBaiduMap.setMapStatus(mMapStatusUpdate);
            }
        });
    }


    /**
     * 定位到我的位置
     */
    private void targetMyPoint() {
        // newLatLng moves only the centre, so whatever zoom the user has set is kept while the map
        // animates back to the point.
        MapStatusUpdate status = MapStatusUpdateFactory
                .newLatLng(mPoint);
        mBaiduMap.animateMapStatus(status);
    }

    /**
     * Google地图
     */
    private void initGoogleMap(){
        findViewById(R.id.fl_google_map).setVisibility(View.VISIBLE);
        googleMapHelper = new GoogleMapHelper();
        googleMapHelper.setPoint(mGooglePoint);
        googleMapHelper.initMap(this,R.id.map);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mMapView exists only when the Baidu map was set up, so the Google path skips this.
        if(mMapView != null){
            mMapView.onDestroy();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ib_location) {
            if(GlobalConfiguration.sIsCN){
                targetMyPoint();
            } else {
                googleMapHelper.targetPoint(mGooglePoint);
            }

        }
        else if (id == R.id.ib_share) {
            showSharePopup();
        }
    }

    private void showSharePopup() {
        // Set before the dialog is shown, so a disconnect caused by confirming it does not close
        // the activity.
        isShare = true;
        if (NetworkUtil.isDeviceWifiConnected(this)) {
            showDisconnectDialog();
        } else {
            // Not on the device's Wi-Fi, so nothing will be disconnected; the flag is reset and
            // sharing starts at once.
            isShare = false;
            shareMapAddress();
        }
    }

    private void showDisconnectDialog() {
        String hint;
        if (Build.VERSION.SDK_INT >= 100) {
            hint = getString(R.string.share_to_disconnect_device_new);
        } else {
            hint = getString(R.string.share_to_disconnect_device);
        }
        showDoubleDialog(getString(R.string.dialog_title_sure), hint,
                getString(R.string.btn_continue), getString(R.string.cancel), new HikDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(HikDialogFragment dialog, int id) {
                        // On continue, isShare stays true while the current network is disabled,
                        // so the resulting disconnectShutdown only resets the flag. On cancel, the
                        // flag is cleared and nothing is shared.
                        if (id == ID_BTN_POSITIVE) {
                            WifiManagerHelper.getInstance().disableCurrentNetwork();
                            shareMapAddress();
                            dialog.dismiss();
                        } else if (id == ID_BTN_NEGATIVE) {
                            isShare = false;
                            dialog.dismiss();
                        }
                    }
                });
    }

    private void shareMapAddress() {
        // The progress dialog is dismissed only after the snapshot has been written; if
        // compression fails or writing throws, this method does not dismiss it.
        showCustomProgressDialog(getString(R.string.map_capturing), 15000, false, getString(R.string.address_share_failure));
        if(GlobalConfiguration.sIsCN){
            // A null scope snapshots the whole visible map. The result always goes to the same
            // file name, so each share overwrites the previous image.
            mBaiduMap.snapshotScope(null, new BaiduMap.SnapshotReadyCallback() {
                public void onSnapshotReady(Bitmap snapshot) {
                    //创建文件或者文件夹
                    FileUtil.createNewFile(Config.CACHE_PATH + "SC_BAIDU.png");
                    File shareFile = new File(Config.CACHE_PATH + "SC_BAIDU.png");
                    FileOutputStream out = null;
                    try {
                        //将bitmap写进文件中
                        out = new FileOutputStream(shareFile);
                        // The stream is closed before the share fragment opens, so the PNG is
                        // complete on disk when the share reads the path. PNG is lossless, so the
                        // quality value 100 has no effect.
                        if (snapshot.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                            out.flush();
                            out.close();
                            //调用分享的fragment展示图片
                            dismissCustomDialog();
                            ThirdPartyShareFragment dialogFragment = new ThirdPartyShareFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("param_share_image_path", Config.CACHE_PATH + "SC_BAIDU.png");
                            bundle.putString("param_share_text", getString(R.string.third_party_share_address,
                                    tvAddress.getText().toString()));
                            dialogFragment.setArguments(bundle);
                            // Allowing state loss lets the dialog be shown from this asynchronous
                            // callback even after the activity has saved its state.
                            dialogFragment.showAllowingStateLoss(getSupportFragmentManager());

                        } else {
                            // When compression fails, the stream is closed and no share fragment
                            // is shown.
                            out.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Closes the stream through FileUtil when opening or writing the file
                        // throws.
                        FileUtil.close(out);
                    }

                }
            });
        }else{
            // Same steps as the Baidu branch, using the Google map's snapshot and a separate
            // SC_GOOGLE.png file.
            googleMapHelper.getMap().snapshot(new GoogleMap.SnapshotReadyCallback() {
                @Override
                public void onSnapshotReady(Bitmap snapshot) {
                    FileUtil.createNewFile(Config.CACHE_PATH + "SC_GOOGLE.png");
                    File shareFile = new File(Config.CACHE_PATH + "SC_GOOGLE.png");
                    FileOutputStream out = null;
                    try {
                        //将bitmap写进文件中
                        out = new FileOutputStream(shareFile);
                        if (snapshot.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                            out.flush();
                            out.close();
                            //调用分享的fragment展示图片
                            dismissCustomDialog();
                            ThirdPartyShareFragment dialogFragment = new ThirdPartyShareFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("param_share_image_path", Config.CACHE_PATH + "SC_GOOGLE.png");
                            bundle.putString("param_share_text", getString(R.string.third_party_share_address,
                                    tvAddress.getText().toString()));
                            dialogFragment.setArguments(bundle);
                            dialogFragment.showAllowingStateLoss(getSupportFragmentManager());

                        } else {
                            out.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        FileUtil.close(out);
                    }
                }
            });
        }
    }

    /**
     * 添加umeng分享作适配
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the Umeng share SDK so it can finish the share and call back
        // onResult, onError or onCancel.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
        HikLog.debugLog("umeng","onStart "+share_media);
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        HikLog.debugLog("umeng","onResult "+share_media);
        showToastSuccess(this, getString(R.string.address_share_success));
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        HikLog.errorLog("umeng","onError "+share_media);
        // The throwable may be null, so its message is logged only when one is present.
        if(throwable != null){
            HikLog.errorLog("umeng","throw "+throwable.getMessage());
        }
        showToastFailure(this, getString(R.string.address_share_failure));
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        HikLog.debugLog("umeng","onCancel "+share_media);
    }

    @Override
    public void onWifiAvailable() {

    }

    @Override
    public void onCellularAvailable() {

    }

    @Override
    public void disconnectShutdown() {
        super.disconnectShutdown();
        // One disconnect during a share is absorbed and the flag reset; any other disconnect
        // closes the map screen.
        if (isShare) {
            isShare = false;
        } else {
            finish();
        }
    }
}
