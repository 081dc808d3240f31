/*
 * Wraps a Google Maps fragment to draw a vehicle's position, routes and pinned points, and offers
 * two static reverse-geocoding helpers. Either initMap overload stores the SupportMapFragment and
 * requests the map asynchronously. onMapReady then stores the GoogleMap, sets normal map type with
 * traffic and indoor layers on, and shows any point given earlier through setPoint. Drawing
 * methods check the shared map field and do nothing until onMapReady has run. setCarMarker,
 * showRoute and showPassRoute post their work to the main looper, so they can be called from any
 * thread. getAddress asks the platform Geocoder and waits for its answer, while getGoogleAddress
 * sends an HTTP geocode request and reports through OnGetGoogleGeoCoderResultListener.
 */
package com.hikvision.automobile.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.hikvision.automobile.R;

import java.util.List;
import java.util.Locale;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Google地图辅助类：负责设置Google地图参数，添加定位，运动轨迹，目标地等等以及Google地址解析
 */
public class GoogleMapHelper implements OnMapReadyCallback
        , GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{

    /** TAG */
    private static final String TAG = GoogleMapHelper.class.getSimpleName();

    /**
     * Assigned only by initMap(Context, int), which also needs that context to be a
     * FragmentActivity.
     */
    private Context mContext;

    /** Google地图对象 **/
    private GoogleMap map;

    /** 车辆位置 */
    private Location mPos = null;

    /** Google地图(Fragment) **/
    private SupportMapFragment mapFragment;

    /** 经纬度数组 **/
    private LatLng[] latLngs;

    /** 车辆Marker */
    private Marker carMarker;

    /** 运动轨迹 */
    private Polyline mPassRoute;

    /** 定点经纬度 */
    private LatLng mPoint;

    /**
     * 构造函数，初始化
     */
    public GoogleMapHelper() {
        // All fields start null, and map stays null until onMapReady, so every drawing call made
        // before then is a no-op.
        map = null;
        mPos = null;
        mapFragment = null;
        latLngs = null;
        carMarker = null;
        mPassRoute = null;
        mPoint = null;
    }

    /**
     * 初始化地图 Fragment
     *
     * @param resId 资源ID
     */
    public void initMap(Context context, int resId) {
        // A null context leaves the helper without a fragment. Otherwise the cast requires a
        // FragmentActivity, and resId must name a SupportMapFragment already added to its fragment
        // manager; if none is found, no map is requested.
        if(context != null) {
            this.mContext = context;
            mapFragment = (SupportMapFragment)((FragmentActivity) context).getSupportFragmentManager().findFragmentById(resId);
            if (mapFragment != null) {
                mapFragment.getMapAsync(this);
            }
        }
    }

    /**
     * 初始化地图 Fragment
     */
    public void initMap(SupportMapFragment fragment) {
        // Passing the fragment directly skips the lookup; a null fragment is ignored and leaves
        // any earlier fragment in place.
        if (fragment != null) {
            mapFragment = fragment;
            mapFragment.getMapAsync(this);
        }
    }

    /**
     * Google地图使用经纬度
     *
     * @param latLng 坐标位置
     */
    public void setPoint(LatLng latLng) {
        // This field is read only in onMapReady, so the point is centred and marked automatically
        // only if it is set before the map becomes ready. After that, call targetPoint and
        // setPointMarker directly.
        this.mPoint = latLng;
    }

    /**
     * Called once the asynchronous request made by initMap completes; until then map is null.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.map = googleMap;
        // 设置为常规地图
        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // 是否开启路况开关
        map.setTrafficEnabled(true);
        //是否激活激活“室内模式”
        map.setIndoorEnabled(true);

        HikLog.infoLog(TAG, "on map ready");
        // Centres the camera on the stored point at zoom 18 and drops the location icon there.
        if(this.mPoint != null) {
            targetPoint(this.mPoint);
            setPointMarker(this.mPoint);
        }
    }

    /**
     * The GoogleApiClient callbacks have empty bodies, so connection state has no effect on this
     * helper.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Null until onMapReady runs; setMap lets a caller supply or replace the map that every
     * drawing method uses.
     */
    public GoogleMap getMap() {
        return map;
    }

    public void setMap(GoogleMap map) {
        this.map = map;
    }

    /**
     * The position is only held for callers; no drawing method reads it.
     */
    public Location getPos() {
        return mPos;
    }

    public void setPos(Location pos) {
        this.mPos = pos;
    }

    public SupportMapFragment getMapFragment() {
        return mapFragment;
    }

    public void setMapFragment(SupportMapFragment mapFragment) {
        this.mapFragment = mapFragment;
    }

    /**
     * Stored for callers only; showRoute and showPassRoute take their own list instead of this
     * array.
     */
    public LatLng[] getLatLngs() {
        return latLngs;
    }

    public void setLatLngs(LatLng[] latLngs) {
        this.latLngs = latLngs;
    }

    /**
     * Forwards the host's lifecycle to the fragment; without a fragment, each forwarding method
     * does nothing.
     */
    public void onResume() {
        if(mapFragment != null) {
            mapFragment.onResume();
        }
    }

    public void onPause() {
        if(mapFragment!=null) {
            mapFragment.onPause();
        }
    }

    /**
     * 通过经纬度获取街道地址
     * @return 街道地址
     */
    public static String getAddress(Context context,double latitude, double longitude){
        // An empty string is returned when the lookup finds nothing or throws, so callers cannot
        // tell a failure apart from a place with no address.
        String address = "";
        HikLog.infoLog(TAG, "latitude = " + latitude + " longitude = " + longitude);
        // Locale.US makes the Geocoder return address text in US English regardless of the device
        // language.
        Geocoder gc = new Geocoder(context, Locale.US);
        try {
            // A maxResults of 1 asks for the best match only. The Geocoder lookup is synchronous,
            // so this method waits for it and belongs off the main thread.
            List<Address> lstAddress = gc.getFromLocation(latitude, longitude, 1);
            if(null != lstAddress && lstAddress.size() > 0) {

                HikLog.infoLog(TAG, "经度："+lstAddress.get(0).getLongitude() + "\n"
                        + "纬度：" + lstAddress.get(0).getLatitude() + "\n"
                        + "国家：" + lstAddress.get(0).getCountryName() + "\n"
                        + "城市：" + lstAddress.get(0).getLocality() + "\n"
                        + "名称：" + lstAddress.get(0).getAddressLine(1) + "\n"
                        + "街道：" + lstAddress.get(0).getAddressLine(0));
                address = lstAddress.get(0).getAddressLine(0);
            }
        } catch (Exception e) {
            HikLog.errorLog(TAG,e.getMessage());
        }
        return address;
    }

    /**
     * 通过经纬度获取街道地址
     *  @param listener 回调
     * @return 空字符串，地址通过回调返回
     */
    public static String getGoogleAddress(final OnGetGoogleGeoCoderResultListener listener,
                                          double latitude, double longitude){
        // Returns "" at once. The real address arrives later through the listener, or "" arrives
        // there on any failure.
        HikLog.infoLog(TAG, "latitude = " + latitude + " longitude = " + longitude);
        // The base URL comes from the google.maps.url system property when it is set, else the
        // public Maps host. Coordinates go into latlng as "lat,lng", and language=en asks for
        // English text.
        RequestParams params = new RequestParams(
                System.getProperty("google.maps.url", "https://maps.google.com") + "/maps/api/geocode/json?latlng="+latitude+","+longitude+"&sensor=true&language=en&key="+
                        "YOUR_GOOGLE_MAPS_API_KEY");
        //用xutils请求地址信息 执行get请求
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                HikLog.infoLog(TAG,"result = "+result);
                try{
                    JSONObject json = JSON.parseObject(result);
                    JSONArray results=json.getJSONArray("results");
                    // An empty or malformed response throws here. The exception is logged and the
                    // listener receives an empty string, as in onError.
                    JSONObject zero = results.getJSONObject(0);
                    // formatted_address of the first result is used as the most specific match.
                    String address=zero.getString("formatted_address");
                    HikLog.infoLog(TAG, address);
                    if(listener != null) {

                        listener.onGetGoogleReverseGeoCodeResult(address);
                    }
                }catch (Exception e){
                    HikLog.errorLog(TAG,e.getMessage());
                    if(listener != null) {
                        listener.onGetGoogleReverseGeoCodeResult("");
                    }
                }
            }

            // Network and HTTP failures also report "" to the listener; a cancelled request
            // reports nothing.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                HikLog.errorLog(TAG,ex.getMessage());
                if(listener != null) {
                    listener.onGetGoogleReverseGeoCodeResult("");
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {

            }
        });

        return "";
    }

    /**
     * Drives the fragment through stop, view teardown and destroy, in that order.
     */
    public void onDestroy() {
        if(mapFragment != null) {
            mapFragment.onStop();
            mapFragment.onDestroyView();
            mapFragment.onDestroy();
        }
    }

    /**
     * 清除地图覆盖物
     */
    public void clearMap() {
        // clear() also removes the car marker from the map, so the reference is dropped. Otherwise
        // the next setCarMarker would move a marker that is no longer shown instead of adding a
        // new one.
        if (map != null) {
            carMarker = null;
            map.clear();
        }
    }

    /**
     * 添加车子贴图
     * @param latLng 经纬度
     */
    public void setCarMarker(final LatLng latLng) {
        // The work runs on the main looper, so background threads can update the marker. map is
        // checked when the runnable runs, not when it is posted.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            public void run() {

                if (map != null) {
                    //创建贴图资源
                    BitmapDescriptor mCurMarker = BitmapDescriptorFactory.fromResource(R.drawable.video_icon_car);
                    // One car marker is reused: the first call adds it and later calls only move
                    // it, until clearMap resets the reference. The 0.5, 0.5 anchor centres the
                    // icon on the coordinate instead of pinning its bottom edge there.
                    if (carMarker != null) {
                        //移动Marker
                        carMarker.setPosition(latLng);
                    } else {
                        //生成Marker
                        carMarker = map.addMarker(new MarkerOptions().position(latLng).icon(mCurMarker).anchor(0.5f, 0.5f));
                    }
                }
            }
        };
        mainHandler.post(myRunnable);
    }

    /**
     * 设置航程起点
     * @param latLng 起点位置
     */
    public void setStartMarker(LatLng latLng) {
        // Start, end and point markers are added anew on each call and no reference is kept, so
        // repeated calls stack markers and only clearMap removes them.
        if (map != null) {
            //创建贴图资源
            BitmapDescriptor mCurMarker = BitmapDescriptorFactory.fromResource(R.drawable.video_icon_start);
            //添加Marker
            map.addMarker(new MarkerOptions().position(latLng).icon(mCurMarker));
        }
    }

    /**
     * 设置航程终点
     * @param latLng 终点位置
     */
    public void setEndMarker(LatLng latLng) {
        if (map != null) {
            //创建贴图资源
            BitmapDescriptor mCurMarker = BitmapDescriptorFactory.fromResource(R.drawable.video_icon_end);
            //添加Marker
            map.addMarker(new MarkerOptions().position(latLng).icon(mCurMarker));
        }
    }

    /**
     * 添加用户指定位置
     * @param latLng 经纬度
     */
    public void setPointMarker(LatLng latLng) {
        if (map != null) {
            //创建贴图资源
            BitmapDescriptor mCurMarker = BitmapDescriptorFactory.fromResource(R.drawable.location_icon_location);
            //添加Marker
            map.addMarker(new MarkerOptions().position(latLng).icon(mCurMarker));
        }
    }

    /**
     * 移动到指定位置并放大比例
     * @param latLng 经纬度
     */
    public void targetPoint(LatLng latLng) {
        // Zoom 18 is close street level, and the camera jumps there without animation.
        if(map != null) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng,18));
        }
    }

    /**
     * 显示路线
     * @param latLngs 经纬度
     */
    public void showRoute(final List<LatLng> latLngs) {
        // Each call adds another polyline without removing earlier ones, unlike showPassRoute. The
        // list needs at least one point, because the bounds helpers seed their min and max from
        // element 0, and the bounds are built even while map is still null.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            // The colour is packed as an ARGB int: 0xff58 shifted left 16 places fills the alpha
            // and red bytes, then 0x31 and 0x29 fill green and blue, giving 0xff583129.
            public void run() {
                //创建可选项
                PolylineOptions lineOptions = new PolylineOptions();
                //添加路径数据
                lineOptions.addAll(latLngs);
                //是否使用大地曲线
                lineOptions.geodesic(true);
                //设置线的颜色
                lineOptions.color(0xff58 << 16 | 0x31 << 8 | 0x29);

                // The box spans the extreme latitudes and longitudes. For points (30.1, 120.2) and
                // (30.3, 120.0), southwest is (30.1, 120.0) and northeast is (30.3, 120.2).
                LatLngBounds bounds = new LatLngBounds.Builder()
                    .include(getSouthWestLatLng(latLngs))
                    .include(getNorthEastLatLng(latLngs))
                    .build();

                if(map != null) {
                    map.addPolyline(lineOptions);
                    // newLatLngBounds with an explicit 500 by 500 pixel size and no padding fits
                    // the whole route into that area, and this overload does not need the map view
                    // to be laid out yet.
                    map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds,500,500,0));
                }
            }
        };
        mainHandler.post(myRunnable);

    }

    /**
     * 显示行车轨迹
     * @param latLngs 经纬度
     */
    public void showPassRoute(final List<LatLng> latLngs) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            public void run() {
                //创建可选项
                PolylineOptions lineOptions = new PolylineOptions();
                //添加路径数据
                lineOptions.addAll(latLngs);
                //是否使用大地曲线
                lineOptions.geodesic(true);
                //设置线的颜色
                lineOptions.color(0xff2a << 16 | 0x7d << 8 | 0xed);

                // Only one travelled route is kept: the previous polyline is removed before the
                // new one is drawn, so calling this with a growing list redraws the whole path
                // each time.
                if (mPassRoute != null) {
                    mPassRoute.remove();
                }
                if (map != null) {
                    mPassRoute = map.addPolyline(lineOptions);
                }
            }
        };
        mainHandler.post(myRunnable);

    }

    /**
     * 获取所有位置的最大纬度
     * @param LatLngs 经纬度
     * @return 最大纬度
     */
    private double getMaxLatitude(List<LatLng> LatLngs) {
        // This is a linear scan seeded from the first element, so an empty list throws
        // IndexOutOfBoundsException; the other three extreme helpers behave the same way.
        double maxLatitude = LatLngs.get(0).latitude;
        for(LatLng latLng : LatLngs) {
            if(maxLatitude < latLng.latitude) {
                maxLatitude = latLng.latitude;
            }
        }
        return maxLatitude;
    }

    /**
     * 获取所有位置的最小纬度
     * @param LatLngs 经纬度
     * @return 最小纬度
     */
    private double getMinLatitude(List<LatLng> LatLngs) {
        double minLatitude = LatLngs.get(0).latitude;
        for(LatLng latLng : LatLngs) {
            if(minLatitude > latLng.latitude) {
                minLatitude = latLng.latitude;
            }
        }
        return minLatitude;
    }

    /**
     * 获取所有位置的最大经度
     * @param LatLngs 经纬度
     * @return 最大经度
     */
    private double getMaxLongitude(List<LatLng> LatLngs) {
        double maxLongitude = LatLngs.get(0).longitude;
        for(LatLng latLng : LatLngs) {
            if(maxLongitude < latLng.longitude) {
                maxLongitude = latLng.longitude;
            }
        }
        return maxLongitude;
    }

    /**
     * 获取所有位置的最小经度
     * @param LatLngs 经纬度
     * @return 最小经度
     */
    private double getMinLongitude(List<LatLng> LatLngs) {
        double minLongitude = LatLngs.get(0).longitude;
        for(LatLng latLng : LatLngs) {
            if(minLongitude > latLng.longitude) {
                minLongitude = latLng.longitude;
            }
        }
        return minLongitude;
    }

    /**
     * 获取所有位置的最小经纬度
     * @param LatLngs 经纬度
     * @return 最小经纬度
     */
    private LatLng getSouthWestLatLng(List<LatLng> LatLngs) {
        // Combines the two minima into one corner, so the two values may come from different
        // points.
        return new LatLng(getMinLatitude(LatLngs),getMinLongitude(LatLngs));
    }

    /**
     * 获取所有位置的最大经纬度
     * @param LatLngs 经纬度
     * @return 最大经纬度
     */
    private LatLng getNorthEastLatLng(List<LatLng> LatLngs) {
        return new LatLng(getMaxLatitude(LatLngs),getMaxLongitude(LatLngs));
    }

    /**
     * 逆地理编码(根据经纬度返回地址列表)回调接口
     */
    public interface OnGetGoogleGeoCoderResultListener {
        /**
         * 返回地址字符串
         */
        void onGetGoogleReverseGeoCodeResult(String address);
    }
}
