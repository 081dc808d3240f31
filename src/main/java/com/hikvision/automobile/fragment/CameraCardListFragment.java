/*
 * Builds the local-network camera card pager from the stored device table, and moves a device list
 * kept in SharedPreferences into that table first if one exists. Page 0 is always a placeholder
 * fragment, so device row i (rows ordered by "last", descending) is shown on page i + 1. onResume
 * moves the pager to the card for the current Wi-Fi SSID, and onClick handles renaming and
 * closing. uploadDeviceListToPlatform posts the stored devices once while
 * GlobalConfiguration.sDeviceListHasUploaded stays false, then logs an analytics event.
 */
package com.hikvision.automobile.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hikvision.automobile.BuildConfig;
import com.hikvision.automobile.R;
import com.hikvision.automobile.activity.MainActivity;
import com.hikvision.automobile.base.BaseCameraCardListFragment;
import com.hikvision.automobile.constant.GlobalConfiguration;
import com.hikvision.automobile.model.DeviceInfoDBModel;
import com.hikvision.automobile.model.DeviceInfoPO;
import com.hikvision.automobile.utils.DBUtil;
import com.hikvision.automobile.utils.HikLog;
import com.hikvision.automobile.utils.NetworkUtil;
import com.hikvision.automobile.utils.PhoneUtil;
import com.hikvision.automobile.utils.PreferencesUtils;
import com.hikvision.automobile.utils.SSLUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import javax.net.ssl.SSLSocketFactory;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * <p>
 * 多摄像机卡片列表局域网
 * </p>
 */
public class CameraCardListFragment extends BaseCameraCardListFragment {

    public static final String TAG = CameraCardListFragment.class.getSimpleName();

    @Override
    public void onResume() {
        super.onResume();
        // 将viewpager跳转到当前wifi对应的摄像卡
        String currentSsid = NetworkUtil.getCurrentSsid(mActivity);
        // The pager jumps only when all three hold: a new-device connection is pending, the device
        // Wi-Fi is connected, and the current SSID belongs to a stored card. Otherwise the pager
        // keeps its position.
        if (GlobalConfiguration.sConnectNewDevice && NetworkUtil.isDeviceWifiConnected(mActivity) && NetworkUtil
                .isCurrentSsidExistedInCard(mActivity, currentSsid)) {
            setCameraCardIndex(currentSsid);
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.ib_modify_name:
                // 获取摄像机名称
                DbManager dbManager = DBUtil.getDbManager();
                List<DeviceInfoDBModel> deviceDBList = null;
                try {
                    // This uses the same query and ordering as initCameraCardList, so row
                    // mCurrentIndex - 1 is the device shown on the current page.
                    deviceDBList = dbManager.selector(DeviceInfoDBModel.class)
                            .orderBy("last", true)
                            .findAll();
                } catch (DbException e) {
                    HikLog.errorLog("dbUtils", e.getMessage());
                }
                String serialNum = "";
                // The row index is shifted by the placeholder page, so page 2 reads row 1. On page
                // 0, or if the table now has fewer rows, serialNum stays "" and is still passed to
                // the card.
                if (deviceDBList != null && mCurrentIndex > 0 && deviceDBList.size() > mCurrentIndex - 1) {
                    serialNum = deviceDBList.get(mCurrentIndex - 1).getSerialNum();
                }
                // The instanceof check skips the placeholder page, so rename only starts from a
                // real device card.
                Fragment currentFragment = mFragmentList.get(mCurrentIndex);
                if (currentFragment != null && currentFragment.isAdded()
                        && currentFragment instanceof CameraCardFragment) {
                    ((CameraCardFragment) currentFragment).startModifyDeviceNameActivity(
                            serialNum);
                }
                break;
            case R.id.ib_back:
                // The activity is finished only when the host is a live MainActivity; any other
                // host ignores the back button.
                if (isParentActivityAlive(mActivity, MainActivity.class)) {
                    ((MainActivity) mActivity).finishSelf();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void initCameraCardList() {
        // The list is rebuilt from scratch on every call, so earlier cards never survive.
        mFragmentList.clear();

        // 将旧版本的配置移动到数据库
        List<DeviceInfoPO> deviceList = (List<DeviceInfoPO>) PreferencesUtils.getObjFromSp(
                mActivity, "device_info");
        // Migration runs before the table read, so moved entries already appear as cards in this
        // same pass.
        if (deviceList != null && deviceList.size() > 0) {
            moveDeviceListToDatabase(deviceList);
        }

        // 从数据库里面获取设备列表
        DbManager dbManager = DBUtil.getDbManager();
        List<DeviceInfoDBModel> deviceDBList = null;
        try {
            deviceDBList = dbManager.selector(DeviceInfoDBModel.class)
                    .orderBy("last", true)
                    .findAll();
        } catch (DbException e) {
            HikLog.infoLog("dbUtils", e.getMessage());
        }

        if (deviceDBList != null && deviceDBList.size() > 0) {
            HikLog.infoLog("dbUtils", "deviceDBList not null " + deviceDBList.size());
            // This placeholder takes page 0, so every device card sits one page after its row.
            mFragmentList.add(new CameraNotConnectedFragment());  // 偏移
            for (int i = 0; i < deviceDBList.size(); i++) {
                DeviceInfoDBModel deviceInfo = deviceDBList.get(i);
                Bundle bundle = new Bundle();
                bundle.putString("param_device_name",
                        deviceInfo.getName());
                bundle.putString("param_device_ssid",
                        deviceInfo.getSsid());
                bundle.putString("param_device_password",
                        deviceInfo.getPassword());
                bundle.putString("param_device_model",
                        deviceInfo.getModel());
                bundle.putString("param_device_language",
                        deviceInfo.getLanguage());
                bundle.putString("param_device_version",
                        deviceInfo.getVersion());
                bundle.putLong("param_device_last",
                        deviceInfo.getLast());
                CameraCardFragment cameraCardFragment = new CameraCardFragment();
                cameraCardFragment.setArguments(bundle);
                mFragmentList.add(cameraCardFragment);
            }
            // When isDelete is set the previous page is kept; otherwise the first device card
            // (page 1) is selected.
            mCurrentIndex = isDelete ? mCurrentIndex : 1;
            ibModifyName.setVisibility(View.VISIBLE);
            ibBack.setImageResource(R.drawable.selector_publicnav_btn_cancel);
        } else {
            HikLog.infoLog("dbUtils", "deviceDBList is null");
            mFragmentList.add(new CameraNotConnected2Fragment());
            mCurrentIndex = 0;
            ibModifyName.setVisibility(View.GONE);
            ibBack.setImageResource(R.drawable.publicnav_btn_cancel_p);
        }
        // The pager and radio group must be built from the new mFragmentList before
        // setCurrentItem, or the index would point into stale pages.
        initViewPager();
        initRadioGroup();
        vpCameraCard.setCurrentItem(mCurrentIndex);
    }

    // 将旧版本的配置移动到数据库
    private void moveDeviceListToDatabase(List<DeviceInfoPO> deviceList) {
        DbManager dbManager = DBUtil.getDbManager();
        try {
            // The whole table is dropped before inserting, so existing rows are replaced by the
            // preference list. If a DbException occurs mid-loop, the method returns before the key
            // is removed, and migration runs again on the next init.
            dbManager.dropTable(DeviceInfoDBModel.class);
            for (int i = 0; i < deviceList.size(); i++) {
                DeviceInfoPO deviceInfo = deviceList.get(i);
                DeviceInfoDBModel deviceInfoDBModel = new DeviceInfoDBModel();
                deviceInfoDBModel.setSsid(deviceInfo.getSsid());
                deviceInfoDBModel.setPassword(deviceInfo.getPassword());
                deviceInfoDBModel.setName(deviceInfo.getName());
                deviceInfoDBModel.setLast(deviceInfo.getLast());
                deviceInfoDBModel.setModel(deviceInfo.getModel());
                deviceInfoDBModel.setVersion(deviceInfo.getVersion());
                deviceInfoDBModel.setLanguage(deviceInfo.getLanguage());
                dbManager.save(deviceInfoDBModel);
                HikLog.infoLog("dbUtils", "move to database " + i);
            }
        } catch (DbException e) {
            HikLog.errorLog("dbUtils", e.getMessage());
            return;
        }

        // 将SharedPreferences改为null
        PreferencesUtils.removeKey(mActivity, "device_info",
                "device_info");
        HikLog.infoLog("dbUtils", "set SharedPreferences deviceList to null");
    }

    public void setCurrentWifiSsid() {
        String currentSsid = NetworkUtil.getCurrentSsid(mActivity);
        // The loop starts at 1 to skip the placeholder, and the cast expects every later page to
        // be a CameraCardFragment. In the empty state the list has one page, so the loop does not
        // run.
        for (int i = 1; i < mFragmentList.size(); i++) {
            CameraCardFragment cameraCardFragment = (CameraCardFragment) mFragmentList.get(i);
            cameraCardFragment.setCurrentWifi(currentSsid);
        }
    }

    public void setCameraCardIndex(String ssid) {
        // The card index is shifted by one for the placeholder, so the first stored card maps to
        // page 1.
        int index = NetworkUtil.getCardIndexBySsid(mActivity, ssid) + 1;
        vpCameraCard.setCurrentItem(index);
        // RadioGroup.check returns early when the id is already checked, so checking 0 first makes
        // the second call take effect.
        rgCameraCard.check(0);
        rgCameraCard.check(index);
    }

    /**
     * <p>
     * 上传设备列表到平台
     * </P>
     */
    public void uploadDeviceListToPlatform() {
        // The flag is set before any work, so an empty table or a failed request is not retried
        // while it stays true.
        if (isAdded() && !GlobalConfiguration.sDeviceListHasUploaded) {
            GlobalConfiguration.sDeviceListHasUploaded = true;

            RequestParams params = new RequestParams(GlobalConfiguration.sPlatform1Url +
                    "/app/device/uploadDeviceInfo.go");
            // Release builds use SSLUtil's socket factory when it returns one; debug builds and a
            // null factory keep the default.
            if (!BuildConfig.DEBUG) {
                SSLSocketFactory sslSocketFactory = SSLUtil.getSSLSocketFactory(mActivity);
                if (sslSocketFactory != null) {
                    params.setSslSocketFactory(sslSocketFactory);
                }
            }
            // 获取摄像机列表
            DbManager dbManager = DBUtil.getDbManager();
            List<DeviceInfoDBModel> deviceList;
            try {
                deviceList = dbManager.selector(DeviceInfoDBModel.class).findAll();
                // A null or empty table sends nothing and logs no analytics event, and the flag
                // has already been set.
                if (deviceList == null) {
                    return;
                } else {
                    if (deviceList.size() <= 0) {
                        return;
                    }
                }
            } catch (DbException e) {
                HikLog.infoLog("dbUtils", "DbException : " + e.getMessage());
                return;
            }

            JSONArray deviceArr = new JSONArray();
            // Each stored row becomes one JSON object with four fields: serial number, model,
            // firmware version and language.
            for (int i = 0; i < deviceList.size(); i++) {
                JSONObject deviceObj = new JSONObject();
                deviceObj.put("deviceCode", deviceList.get(i).getSerialNum());
                deviceObj.put("deviceType", deviceList.get(i).getModel());

                deviceObj.put("firmwareVersion", deviceList.get(i).getVersion());
                deviceObj.put("language", deviceList.get(i).getLanguage());

                deviceArr.add(deviceObj);
            }

            // The gtId value is read from preferences under "getui_id", with "" as the default.
            params.addBodyParameter("gtId", PreferencesUtils.getString(mActivity,
                    "getui_id"), "");

            params.addBodyParameter("phoneId", PhoneUtil.getAndroidID(mActivity));
            params.addBodyParameter("phoneType", "ANDROID");
            params.addBodyParameter("deviceList", deviceArr.toJSONString());

            try {
                HikLog.infoLog("httpUtils", "upload device to platform request: "
                        + params.toJSONString());
            } catch (Exception ex) {
                HikLog.errorLog("httpUtils", "upload device to platform request: "
                        + ex.getMessage());
            }

            // The post is asynchronous, and every callback only logs; the response body is not
            // parsed.
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    HikLog.infoLog("httpUtils", "upload device to platform result: " + result);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    HikLog.errorLog("httpUtils", "upload device to platform ex: " + ex.getMessage
                            ());
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                }

                @Override
                public void onFinished() {
                }
            });

            // umeng统计绑定摄像机个数
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("bind_number", String.valueOf(deviceList.size()));
            MobclickAgent.onEvent(mActivity, "H_bind_number", map);
        }
    }

}
