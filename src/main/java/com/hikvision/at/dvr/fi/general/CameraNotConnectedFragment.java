/*
 * Shown while no camera link exists, this screen lists three SSIDs from Config and reacts to the
 * connect button. If device Wi-Fi is already up, it brings up the HTTP network; otherwise it sends
 * the user to pick or join a camera network. A caller may first store a WifiRecord through
 * attemptToConnectWifi(record), and the location-permission callback then uses that record to
 * decrypt the saved password and ask the host activity to connect. Connection events come back
 * through onWifiConnected, and onWifiAvailable is forwarded to the host when it implements
 * INetworkChangeOnAvailable.
 */
package com.hikvision.at.dvr.fi.general;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hikvision.at.dvr.fi.R;
import com.hikvision.at.dvr.fi.idea.WifiRecord;
import com.hikvision.automobile.activity.WifiConnectActivity;
import com.hikvision.automobile.activity.WifiListActivity;
import com.hikvision.automobile.base.BaseFragment;
import com.hikvision.automobile.constant.Config;
import com.hikvision.automobile.constant.GlobalConfiguration;
import com.hikvision.automobile.interfaces.INetworkChangeOnAvailable;
import com.hikvision.automobile.utils.AESUtil;
import com.hikvision.automobile.utils.HikLog;
import com.hikvision.automobile.utils.NetworkUtil;
import com.hikvision.automobile.utils.PreferencesUtils;
import com.hikvision.automobile.utils.WifiManagerHelper;
import com.hikvision.encryptelibrary.AESUtils;
import com.hikvision.secretkey.SecretKeyUtil;

public class CameraNotConnectedFragment extends BaseFragment implements View.OnClickListener, INetworkChangeOnAvailable {
    public final static String TAG = CameraNotConnectedFragment.class.getSimpleName();

    private TextView tvSsid1;
    private TextView tvSsid2;
    private TextView tvSsid3;

    /**
     * Set only by attemptToConnectWifi(record); while null, the checks below run with a null SSID
     * and onWifiConnected accepts any Wi-Fi.
     */
    @Nullable
    private WifiRecord mWifiRecord;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, R.layout.fragment_camera_not_connected);
    }

    @Override
    public void findView(View rootView) {
        rootView.findViewById(R.id.btn_connect_wifi).setOnClickListener(this);
        tvSsid1 = (TextView) rootView.findViewById(R.id.tv_ssid_1);
        tvSsid2 = (TextView) rootView.findViewById(R.id.tv_ssid_2);
        tvSsid3 = (TextView) rootView.findViewById(R.id.tv_ssid_3);
    }

    @Override
    public void initView(View rootView) {
        // Config.WIFI_SSID_LIST needs at least three entries, or these lookups throw
        // ArrayIndexOutOfBoundsException.
        tvSsid1.setText(Config.WIFI_SSID_LIST[0]);
        tvSsid2.setText(Config.WIFI_SSID_LIST[1]);
        tvSsid3.setText(Config.WIFI_SSID_LIST[2]);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_connect_wifi:
                attemptToConnectWifi();
                break;
        }
    }

    void attemptToConnectWifi() {
        final String currentSsid = NetworkUtil.getCurrentSsid(mActivity);

        // With device Wi-Fi up, the current SSID is saved as last_wifi before the HTTP network is
        // brought up. Otherwise a new device is flagged and the current network is disabled before
        // a network is chosen.
        if (NetworkUtil.isDeviceWifiConnected(mActivity)) {
            PreferencesUtils.putString(mActivity, "last_wifi", currentSsid);
            mActivity.showCustomProgressDialog(getString(R.string.connect_to_device), 15000);
            NetworkUtil.bringUpHttpNetwork(mActivity, this);
        } else {
            GlobalConfiguration.sConnectNewDevice = true;
            WifiManagerHelper.getInstance().disableCurrentNetwork();
            prepareWifiListActivity();
        }
    }

    @Override
    protected void checkLocationPermissionAfter() {
        super.checkLocationPermissionAfter();

        // Both values stay null when no record was stored, so a plain permission check tests the
        // current connection against a null SSID.
        final String ssid = mWifiRecord == null ? null : mWifiRecord.getSsid();
        final String password = mWifiRecord == null ? null : mWifiRecord.getPassword();
        if (NetworkUtil.isCurrentDeviceWifiConnected(mActivity, ssid)) {
            mActivity.showCustomProgressDialog(getString(R.string.connect_to_device), 15000);
            NetworkUtil.bringUpHttpNetwork(mActivity, this);
        } else {
            // Inside ConnectionActivity the user picks a network from WifiListActivity; other
            // hosts connect to the stored record directly.
            if (mActivity instanceof ConnectionActivity) {
                Intent intent = new Intent(getActivity(), WifiListActivity.class);
                startActivity(intent);
            } else {
                if (mActivity != null) {
                    // This branch marks the coming connection as not made by the app and leaves
                    // the choice of network to the system Wi-Fi settings.
                    if (android.os.Build.VERSION.SDK_INT >= 100) {
                        HikLog.infoLog("wifi" , "is Android 8.0 " + android.os.Build.VERSION.SDK_INT);
                        GlobalConfiguration.sWiFiConnectedFromApp = false;
                        final Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        startActivity(intent);
                        return;
                    }
                    WifiManagerHelper.getInstance().disableCurrentNetwork();

                    // Without a stored password, the user types one in WifiConnectActivity for
                    // this SSID, with WPA assumed.
                    if (TextUtils.isEmpty(password)) {
                        final Intent intent = new Intent(mActivity, WifiConnectActivity.class);
                        intent.putExtra("param_ssid", ssid);
                        intent.putExtra("param_cipher", WifiManagerHelper.WIFI_CIPHER_WPA);
                        startActivity(intent);
                    } else {
                        // The password is tried first with the public AES key and then with the
                        // legacy key; if both give an empty result, the user is asked for it, as
                        // when there is no password.
                        String realPass = AESUtils.AESDecrypt(password, SecretKeyUtil.getAESPublicKey());
                        if (TextUtils.isEmpty(realPass)) {
                            // fall back to the legacy key
                            realPass = AESUtil.decrypt(SecretKeyUtil.getAESKey(), password);
                            if (TextUtils.isEmpty(realPass)) {
                                final Intent intent = new Intent(mActivity, WifiConnectActivity.class);
                                intent.putExtra("param_ssid", ssid);
                                intent.putExtra("param_cipher", WifiManagerHelper.WIFI_CIPHER_WPA);
                                startActivity(intent);
                                return;
                            }
                        }
                        // Only a successfully decrypted password leads to an in-app connect,
                        // flagged by sWiFiConnectedFromApp, with a longer progress dialog that
                        // carries the SSID.
                        GlobalConfiguration.sWiFiConnectedFromApp = true;
                        mActivity.showCustomProgressDialog(getString(R.string.connect_to_device), 30000, false, ssid);
                        mActivity.connectWifi(ssid, realPass, WifiManagerHelper.WIFI_CIPHER_WPA);
                    }
                }
            }
        }
    }

    /**
     * Either opens the system Wi-Fi settings or runs the location-permission check that pairs with
     * the checkLocationPermissionAfter override above.
     */
    public void prepareWifiListActivity() {
        if (android.os.Build.VERSION.SDK_INT >= 100) {
            HikLog.infoLog("wifi" , "is Android 8.0 " + android.os.Build.VERSION.SDK_INT);
            GlobalConfiguration.sWiFiConnectedFromApp = false;
            final Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            startActivity(intent);
        } else {
            checkLocationPermission();
        }
    }

    /**
     * The record is stored before the check because the permission callback reads mWifiRecord for
     * its SSID and password.
     */
    void attemptToConnectWifi(@NonNull final WifiRecord record) {
        mWifiRecord = record;

        checkLocationPermission();
    }

    @Override
    protected void checkLocationPermissionDenied() {
        super.checkLocationPermissionDenied();
    }

    @Override
    public void onWifiConnected() {
        super.onWifiConnected();

        // With no stored record any Wi-Fi counts; with a record, only a connection to its SSID
        // brings up the HTTP network.
        if (mWifiRecord == null || NetworkUtil.isCurrentDeviceWifiConnected(mActivity, mWifiRecord.getSsid())) {
            mActivity.showCustomProgressDialog(getString(R.string.connect_to_device), 15000);
            NetworkUtil.bringUpHttpNetwork(mActivity, this);
        }
    }

    @Override
    public void onWifiAvailable() {
        // The fragment never opens the camera session itself; a host such as ConnectionActivity
        // does that in its own onWifiAvailable.
        if (mActivity instanceof INetworkChangeOnAvailable) {
            ((INetworkChangeOnAvailable) mActivity).onWifiAvailable();
        }
    }

    @Override
    public void onCellularAvailable() {

    }
}
