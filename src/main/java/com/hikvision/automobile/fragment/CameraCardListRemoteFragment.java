/*
 * Shows the internet-bound camera cards. It fetches the bound device list from the platform,
 * rebuilds the pager as a placeholder page plus one CameraCardRemoteFragment per device, and
 * copies each device into the remote device table. mSerialNumber holds a connect request made
 * while the fragment was not resumed; after the list loads, the card with that serial is
 * connected. When no card matches, the empty page is shown and DeviceUnbindActivity is started for
 * a result. A successful bind reloads the list; any other result finishes the host activity.
 */
package com.hikvision.automobile.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.hikvision.automobile.R;
import com.hikvision.automobile.activity.DeviceUnbindActivity;
import com.hikvision.automobile.base.BaseCameraCardListFragment;
import com.hikvision.automobile.constant.GlobalConfiguration;
import com.hikvision.automobile.listener.AutoLoginListener;
import com.hikvision.automobile.model.DeviceInfoRemoteDBModel;
import com.hikvision.automobile.model.httpbo.GetDeviceBO;
import com.hikvision.automobile.model.httpbo.GetDeviceListBO;
import com.hikvision.automobile.model.httpdto.GetDeviceListDTO;
import com.hikvision.automobile.utils.DBUtil;
import com.hikvision.automobile.utils.ErrorCodesUtil;
import com.hikvision.automobile.utils.HikLog;
import com.hikvision.automobile.utils.PreferencesUtils;
import com.hikvision.util.Objects;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * <p>
 * 多摄像机卡片列表互联网
 * </p>
 */
public class CameraCardListRemoteFragment extends BaseCameraCardListFragment {
    public static final String TAG = CameraCardListRemoteFragment.class.getSimpleName();

    /**
     * This request code routes the result of DeviceUnbindActivity to onDeviceBindResult.
     */
    private static final int REQUEST_CODE_DEVICE_BIND = 219;

    /**
     * The serial is stored by connect while the fragment is not resumed, and read when the list
     * loads and when the bind screen opens. This class never clears it.
     */
    @Nullable
    private String mSerialNumber;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_modify_name:
                // The size check guards against the empty-state list, which has only page 0.
                if (mFragmentList != null && mFragmentList.size() > mCurrentIndex) {
                    Fragment currentFragment = mFragmentList.get(mCurrentIndex);
                    if (currentFragment != null && currentFragment.isAdded()
                            && currentFragment instanceof CameraCardRemoteFragment) {
                        ((CameraCardRemoteFragment) currentFragment)
                                .startModifyDeviceNameActivity();
                    }
                }
                break;
            case R.id.ib_back:
                if (isAlive()) {
                    mActivity.finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void initCameraCardList() {
        // 从互联网上更新设备列表
        getDeviceList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only the bind request is handled; other request codes fall through to the empty
            // default.
            case REQUEST_CODE_DEVICE_BIND:
                onDeviceBindResult(resultCode, data);
                break;
            default:
        }
    }

    public void connect(@NonNull String serialNumber) {
        // A connect call while resumed scans the attached child fragments, not mFragmentList, and
        // connects every card whose serial is equal. A call while not resumed only stores the
        // serial for the next list load.
        Objects.requireNonNull(serialNumber);
        if (isResumed()) {
            List<Fragment> childFragments = getChildFragmentManager().getFragments();
            for (Fragment fragment : childFragments) {
                if (fragment instanceof CameraCardRemoteFragment) {
                    CameraCardRemoteFragment cardFragment = (CameraCardRemoteFragment) fragment;
                    if (serialNumber.equals(cardFragment.getSerialNum())) {
                        cardFragment.connect();
                    }
                }
            }
        } else {
            mSerialNumber = serialNumber;
        }
    }

    public void enterCameraConnectedRemoteFragment() {
        if (isParentFragmentAlive(getParentFragment(), CameraRemoteFragment.class)) {
            ((CameraRemoteFragment) getParentFragment()).enterCameraConnectedRemoteFragment();
        }
    }

    /**
     * 获取设备列表
     */
    private void getDeviceList() {
        GetDeviceListDTO getDeviceListDTO = new GetDeviceListDTO();
        // A single page is requested: lastId 0 with pageSize 20. No further pages are fetched
        // here.
        getDeviceListDTO.setSessionId(PreferencesUtils.readSession(mActivity).getId().toString());
        getDeviceListDTO.setLastId(0);
        getDeviceListDTO.setPageSize(20);

        RequestParams params = getDeviceListDTO.toRequestParams();
        try {
            HikLog.infoLog("httpUtils", "get device list uri: " + params.getUri());
            HikLog.infoLog("httpUtils", "get device list request: " + params.toJSONString());
        } catch (Exception e) {
            HikLog.infoLog("httpUtils", e.getMessage());
        }

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The isAdded checks keep a late response from touching views after the fragment
                // is detached.
                if (isAdded()) {
                    HikLog.infoLog("httpUtils", "get device list result: " + result);
                    GetDeviceListBO getDeviceListBO = new GetDeviceListBO();
                    getDeviceListBO.resolve(result);
                    if (getDeviceListBO.isSuccess()) {
                        getDeviceListSuccess(getDeviceListBO);
                    } else if (ErrorCodesUtil.isUserNotLogin(getDeviceListBO.getCode())) {
                        // A not-logged-in code triggers auto login, and on success the whole fetch
                        // runs again. On login failure the screen is left unchanged.
                        autoLogin(new AutoLoginListener() {
                            @Override
                            public void onAutoLoginSuccess() {
                                getDeviceList();
                            }

                            @Override
                            public void onAutoLoginFailure() {
                            }
                        });
                    } else {
                        // Any other error code shows a toast, then the empty page and the bind
                        // screen.
                        showToastFailure(mActivity, ErrorCodesUtil.getHttpErrorMsg(getDeviceListBO
                                .getCode()));
                        onDeviceNotBound();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (isAdded()) {
                    HikLog.errorLog("httpUtils", "get device list error " + ex.getMessage());
                    // A network failure follows the same path as a server error, with the
                    // "network.error" message.
                    showToastFailure(mActivity, ErrorCodesUtil.getHttpErrorMsg("network.error"));
                    onDeviceNotBound();
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 获取设备列表 成功
     */
    private void getDeviceListSuccess(GetDeviceListBO bo) {
        // 删除旧数据
        deleteDeviceInfoRemoteTable();
        List<GetDeviceBO> deviceList = bo.getDeviceList();
        if (deviceList == null || deviceList.size() == 0) {
            onDeviceNotBound();
            return;
        }
        CameraCardRemoteFragment matchedFragment = null;
        mFragmentList.clear();
        mFragmentList.add(new CameraNotConnectedRemoteFragment());  // 偏移
        for (int i = 0; i < deviceList.size(); i++) {
            GetDeviceBO device = deviceList.get(i);
            Bundle bundle = new Bundle();
            // The stored index is i + 1 so that it matches the card's page behind the placeholder.
            bundle.putInt("param_device_index", i + 1);
            bundle.putString("param_device_name", device
                    .getDeviceName());
            String deviceCode = device.getDeviceCode();
            bundle.putString("param_device_code", deviceCode);
            bundle.putString("param_device_model", device.getDeviceModel());
            bundle.putBoolean("param_device_online", device.isOnline());
            CameraCardRemoteFragment fragment = new CameraCardRemoteFragment();
            fragment.setArguments(bundle);
            // A null mSerialNumber never equals a device code, so no card is matched without a
            // pending connect.
            if (deviceCode.equals(mSerialNumber)) {
                matchedFragment = fragment;
            }
            mFragmentList.add(fragment);

            // 保存设备信息入数据库
            saveRemoteDeviceToDatabase(device);
        }

        // With no match, even when devices exist, onDeviceNotBound swaps mFragmentList for the
        // empty page and starts the bind screen. The lines below then build the pager from that
        // swapped list.
        if (matchedFragment == null) {
            onDeviceNotBound();
        } else {
            matchedFragment.connect();
        }

        // When isDelete is set the previous page is kept; otherwise the first device card is
        // selected.
        mCurrentIndex = isDelete ? mCurrentIndex : 1;
        ibModifyName.setVisibility(View.VISIBLE);
        ibBack.setImageResource(R.drawable.selector_publicnav_btn_cancel);
        initViewPager();
        initRadioGroup();
        vpCameraCard.setCurrentItem(mCurrentIndex);
    }

    /**
     * 未绑定设备
     */
    private void onDeviceNotBound() {
        // 显示设备列表为空页面
        showEmptyDeviceList();

        // 从未绑定设备进入设备绑定页
        DeviceUnbindActivity.Builder builder = DeviceUnbindActivity.builder();
        // A pending serial is passed on, so the bind screen can start from that device.
        if (mSerialNumber != null) {
            builder = builder.serialNumber(mSerialNumber);
        }
        builder.asStarter()
                .forResult()
                .requestCode(REQUEST_CODE_DEVICE_BIND)
                .startFrom(this);
    }

    /**
     * 处理设备绑定返回值
     */
    private void onDeviceBindResult(int resultCode, @Nullable Intent data) {
        // RESULT_OK reloads the list through getDeviceList. Any other code, including a cancel,
        // finishes the host activity.
        switch (resultCode) {
            case Activity.RESULT_OK:
                // 显示绑定成功
                showToastSuccess(mActivity, getString(R.string.toast_device_bind_success));

                // 更新设备列表
                initCameraCardList();
                break;
            default:
                // 关闭当前Activity
                getActivity().finish();
                break;
        }
    }

    /**
     * 显示设备列表为空页面
     */
    private void showEmptyDeviceList() {
        mFragmentList.clear();
        mFragmentList.add(new CameraNotConnectedRemote2Fragment());
        // The empty page is the only entry, so the index must be 0 and renaming is hidden.
        mCurrentIndex = 0;
        ibModifyName.setVisibility(View.GONE);
        ibBack.setImageResource(R.drawable.publicnav_btn_cancel_p);
        initViewPager();
        initRadioGroup();
        vpCameraCard.setCurrentItem(mCurrentIndex);
    }

    /**
     * 删除旧数据
     */
    private void deleteDeviceInfoRemoteTable() {
        DbManager db = DBUtil.getDbManager();
        try {
            db.dropTable(DeviceInfoRemoteDBModel.class);
        } catch (DbException e) {
            HikLog.errorLog("dbUtils", "DbException :" + e.getMessage());
        }
    }

    /**
     * 保存设备信息入数据库
     */
    private void saveRemoteDeviceToDatabase(GetDeviceBO device) {
        DeviceInfoRemoteDBModel deviceInfoRemoteDBModel;
        DbManager dbManager = DBUtil.getDbManager();
        try {
            // Rows are looked up by serial_num, and only the first match is updated. The table is
            // dropped just before the save loop, so this branch runs only for a serial repeated in
            // one response, or after a failed drop.
            List<DeviceInfoRemoteDBModel> deviceInfoRemoteDBModelList = dbManager.selector
                    (DeviceInfoRemoteDBModel.class).where("serial_num", "=", device.getDeviceCode
                    ()).findAll();
            if (deviceInfoRemoteDBModelList != null && deviceInfoRemoteDBModelList.size() > 0) {
                // 已有记录 更新设备信息
                deviceInfoRemoteDBModel = deviceInfoRemoteDBModelList.get(0);
                // The stored name is read into the global before it is overwritten with the server
                // name, so the global keeps the earlier local name.
                GlobalConfiguration.sCurrentDeviceName = deviceInfoRemoteDBModel.getName();
                deviceInfoRemoteDBModel.setModel(device.getDeviceModel());
                // Version and language are written as empty strings, because the server response
                // gives neither here.
                deviceInfoRemoteDBModel.setVersion("");
                deviceInfoRemoteDBModel.setLanguage("");
                deviceInfoRemoteDBModel.setSerialNum(device.getDeviceCode());
                deviceInfoRemoteDBModel.setName(device.getDeviceName());
                // Only the listed columns are written in the update.
                dbManager.update(deviceInfoRemoteDBModel, "model", "version", "language",
                        "serial_num",
                        "name");
            } else {
                // 没有记录 保存设备信息
                deviceInfoRemoteDBModel = new DeviceInfoRemoteDBModel();
                deviceInfoRemoteDBModel.setModel(device.getDeviceModel());
                deviceInfoRemoteDBModel.setVersion("");
                deviceInfoRemoteDBModel.setLanguage("");
                deviceInfoRemoteDBModel.setSerialNum(device.getDeviceCode());
                deviceInfoRemoteDBModel.setName(device.getDeviceName());
                dbManager.save(deviceInfoRemoteDBModel);
            }
        } catch (DbException e) {
            HikLog.errorLog("dbUtils", e.getMessage());
        }
    }
}
