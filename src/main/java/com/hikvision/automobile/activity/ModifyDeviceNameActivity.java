/*
 * Lets the user rename or delete a device record kept in the local xUtils database. The name, SSID
 * and serial number arrive as Intent extras, and the back button and system back both lead to
 * saveDeviceName. saveDeviceName rejects a name that another SSID already uses, writes only the
 * name column of the matching record and returns the name with RESULT_OK. After the delete dialog
 * is confirmed, deleteDevice clears the connected flag, asks for cellular with this activity as
 * listener and removes the database row and preferences. It then returns a delete flag. When
 * cellular becomes available, onCellularAvailable posts a delete request to the platform and only
 * logs the answer.
 */
package com.hikvision.automobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hikvision.automobile.BuildConfig;
import com.hikvision.automobile.R;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.constant.GlobalConfiguration;
import com.hikvision.automobile.fragment.HikDialogFragment;
import com.hikvision.automobile.interfaces.INetworkChangeOnAvailable;
import com.hikvision.automobile.model.DeviceInfoDBModel;
import com.hikvision.automobile.utils.DBUtil;
import com.hikvision.automobile.utils.HikLog;
import com.hikvision.automobile.utils.NetworkUtil;
import com.hikvision.automobile.utils.PhoneUtil;
import com.hikvision.automobile.utils.PreferencesUtils;
import com.hikvision.automobile.utils.SSLUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import javax.net.ssl.SSLSocketFactory;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * ModifyDeviceNameActivity
 * 修改设备名称
 */
public class ModifyDeviceNameActivity extends BaseActivity implements View.OnClickListener, INetworkChangeOnAvailable {
    /**
     * Intent extra keys shared with the caller: onCreate reads name, SSID and serial, and the
     * result Intent carries back either the name or the delete flag.
     */
    public static final String PARAM_DEVICE_NAME = "param_device_name";
    public static final String PARAM_DEVICE_SSID = "param_device_ssid";
    public static final String PARAM_DEVICE_SERIAL = "param_device_serial";
    public static final String PARAM_DEVICE_DELETE = "param_device_delete";

    private EditText etDeviceName;

    /**
     * Both come only from the launching Intent and pick the database row and preference keys that
     * saving and deleting touch.
     */
    private String mSsid;
    private String mSerialNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_device_name);
        initTitleBar(getString(R.string.device_manager));
        findViewById(R.id.ib_back).setOnClickListener(this);
        findViewById(R.id.btn_delete_device).setOnClickListener(this);

        etDeviceName = (EditText) findViewById(R.id.et_device_name);
        etDeviceName.setText(getIntent().getStringExtra(PARAM_DEVICE_NAME));

        TextView tvDeviceNameNote = (TextView) findViewById(R.id.tv_device_name_note);
        mSsid = getIntent().getStringExtra(PARAM_DEVICE_SSID);
        mSerialNum = getIntent().getStringExtra(PARAM_DEVICE_SERIAL);
        // The note string is formatted with the SSID as its argument.
        tvDeviceNameNote.setText(getString(R.string.device_name_note0, mSsid));

        MobclickAgent.onEvent(this, "H_alias");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                saveDeviceName();
                break;
            case R.id.btn_delete_device:
                // deleteDevice runs only from the positive button of the confirm dialog; the
                // negative button just dismisses it.
                showDoubleDialog(getString(R.string.dialog_title_delete_device),
                        getString(R.string.dialog_content_delete_device),
                            getString(R.string.delete), getString(R.string.cancel),
                                new HikDialogFragment.OnClickListener() {
                                    @Override
                                    public void onClick(HikDialogFragment dialog, int id) {
                                        if (id == ID_BTN_POSITIVE) {
                                            dialog.dismiss();
                                            deleteDevice();
                                        } else if (id == ID_BTN_NEGATIVE) {
                                            dialog.dismiss();
                                        }
                                    }
                                });
                break;
            default:
                break;
        }
    }

    /**
     * super is not called, so system back always goes through saveDeviceName, which finishes the
     * activity itself except in the duplicate-name case.
     */
    @Override
    public void onBackPressed() {
        saveDeviceName();
    }

    /**
     * 保存设备名称
     */
    private void saveDeviceName() {
        String deviceName = etDeviceName.getText().toString();
        DbManager dbManager = DBUtil.getDbManager();
        try {
            // 设备名称不能与手机上已有设备的名称重复
            if(!TextUtils.isEmpty(deviceName)){
                List<DeviceInfoDBModel> deviceInfoDBModelList = dbManager.selector(DeviceInfoDBModel.class).where("name", "=", deviceName).and("ssid", "!=", mSsid).findAll();
                if (deviceInfoDBModelList.size() > 0) {
                    // 已有同名设备
                    showToastFailure(this, getString(R.string.device_name_duplicate));
                    return;
                }
            }

            List<DeviceInfoDBModel> deviceInfoDBModelList;
            // The serial number is the preferred lookup key; the SSID is used only when the serial
            // is null or empty.
            if (!TextUtils.isEmpty(mSerialNum)) {
                deviceInfoDBModelList = dbManager.selector(DeviceInfoDBModel.class).where("serial_num", "=", mSerialNum).findAll();
            } else {
                deviceInfoDBModelList = dbManager.selector(DeviceInfoDBModel.class).where("ssid", "=", mSsid).findAll();
            }
            // Only the first matching row is renamed; with no match nothing is written, yet
            // RESULT_OK with the name is still returned below.
            if (deviceInfoDBModelList != null && deviceInfoDBModelList.size() > 0) {
                DeviceInfoDBModel deviceInfoDBModel = deviceInfoDBModelList.get(0);
                deviceInfoDBModel.setName(deviceName);
                dbManager.update(deviceInfoDBModel, "name");
            }
        } catch (DbException e) {
            // A database failure is logged and the activity finishes with RESULT_CANCELED, so the
            // caller keeps the name it already shows.
            HikLog.errorLog("dbUtils", "DbException : " + e.getMessage());
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        Intent intent = new Intent();
        intent.putExtra(PARAM_DEVICE_NAME, deviceName);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 删除设备
     */
    private void deleteDevice() {
        // 声明当前无已连接的设备
        GlobalConfiguration.sAppHasConnectedDevice = false;

        // 激活移动数据网络
        NetworkUtil.bringUpCellularNetwork(this, this);

        // 将该设备信息从数据库和配置文件中删除
        DBUtil.deleteDeviceInfo(mSerialNum, mSsid);
        // Preferences stored under the SSID and SSID + "_AES" are removed; the last_wifi pair is
        // removed only when it names this SSID, compared case-insensitively.
        PreferencesUtils.removeKey(this, mSsid);
        PreferencesUtils.removeKey(this, mSsid + "_AES");
        if (mSsid.equalsIgnoreCase(PreferencesUtils.getString(this, "last_wifi"))) {
            PreferencesUtils.removeKey(this, "last_wifi");
            PreferencesUtils.removeKey(this, "last_wifi_AES");
        }

        // The caller tells a deletion from a rename by this boolean extra rather than by the
        // result code, which is RESULT_OK in both cases.
        Intent intent = new Intent();
        intent.putExtra(PARAM_DEVICE_DELETE, true);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onWifiAvailable() {
        // 忽略
    }

    /**
     * Called back because deleteDevice passed this activity as the listener to
     * bringUpCellularNetwork, so the platform request goes out over cellular.
     */
    @Override
    public void onCellularAvailable() {
        deleteDeviceFromPlatform();
    }

    /**
     * 从平台删除设备
     */
    private void deleteDeviceFromPlatform() {
        // 1. Request
        RequestParams params = new RequestParams(GlobalConfiguration.sPlatform1Url + "/app/device/deleteDevice.go");
        // Release builds attach the SSL factory from SSLUtil when one is returned; debug builds
        // and a null factory keep the default.
        if (!BuildConfig.DEBUG) {
            SSLSocketFactory sslSocketFactory = SSLUtil.getSSLSocketFactory(this);
            if (sslSocketFactory != null) {
                params.setSslSocketFactory(sslSocketFactory);
            }
        }
        // Body fields: the stored push id (default ""), the Android ID and the serial number, with
        // "" sent when the serial is null.
        params.addBodyParameter("gtId", PreferencesUtils.getString(this, "getui_id", ""));
        params.addBodyParameter("phoneId", PhoneUtil.getAndroidID(this));
        params.addBodyParameter("deviceCode", mSerialNum == null ? "" : mSerialNum);

        // 2. Log debug
        try {
            // Building the log text is guarded, so a failure in toJSONString is logged and cannot
            // stop the request below.
            HikLog.infoLog("httpUtils", "delete device from platform request: " + params.toJSONString());
        } catch (Exception e) {
            HikLog.errorLog("httpUtils", "delete device from platform request: " + e.getMessage());
        }

        // 3. Callback
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            // The platform answer is only logged; neither success nor error changes the UI or
            // local data.
            @Override
            public void onSuccess(String result) {
                HikLog.infoLog("httpUtils", "delete device from platform result: " + result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                HikLog.errorLog("httpUtils", ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
