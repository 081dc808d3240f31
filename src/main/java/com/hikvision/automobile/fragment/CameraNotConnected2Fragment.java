/*
 * Shows the screen used when the phone is not on camera Wi-Fi, listing the first three SSIDs from
 * Config.WIFI_SSID_LIST. The connect button takes one of two paths. If the device is on Wi-Fi
 * whose SSID is not in any card, it saves that SSID as last_wifi, shows a progress dialog and asks
 * NetworkUtil to bring up the HTTP network with this fragment as the listener; onWifiAvailable
 * then calls MainActivity.connect(). Otherwise it flags a new-device connection, disables the
 * current network and leads the user to pick a Wi-Fi, through either system settings or
 * WifiListActivity.
 */
package com.hikvision.automobile.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hikvision.automobile.R;
import com.hikvision.automobile.activity.MainActivity;
import com.hikvision.automobile.activity.WifiListActivity;
import com.hikvision.automobile.base.BaseFragment;
import com.hikvision.automobile.constant.Config;
import com.hikvision.automobile.constant.GlobalConfiguration;
import com.hikvision.automobile.interfaces.INetworkChangeOnAvailable;
import com.hikvision.automobile.utils.HikLog;
import com.hikvision.automobile.utils.NetworkUtil;
import com.hikvision.automobile.utils.PreferencesUtils;
import com.hikvision.automobile.utils.WifiManagerHelper;

/**
 * Description:The content to be displayed when the app isn't connected to a camera Wi-Fi.
 */
public class CameraNotConnected2Fragment extends BaseFragment implements View.OnClickListener, INetworkChangeOnAvailable
{
    public static final String TAG = CameraNotConnected2Fragment.class.getSimpleName();


    private TextView tvSsid1;
    private TextView tvSsid2;
    private TextView tvSsid3;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return super.onCreateView(inflater, container, R.layout.fragment_camera_not_connected_2);
    }

    @Override
    public void findView(View rootView)
    {
        rootView.findViewById(R.id.btn_connect_wifi).setOnClickListener(this);
        tvSsid1 = (TextView) rootView.findViewById(R.id.tv_ssid_1);
        tvSsid2 = (TextView) rootView.findViewById(R.id.tv_ssid_2);
        tvSsid3 = (TextView) rootView.findViewById(R.id.tv_ssid_3);
    }

    @Override
    public void initView(View rootView)
    {
        // Config.WIFI_SSID_LIST must hold at least three entries, or these reads throw.
        tvSsid1.setText(Config.WIFI_SSID_LIST[0]);
        tvSsid2.setText(Config.WIFI_SSID_LIST[1]);
        tvSsid3.setText(Config.WIFI_SSID_LIST[2]);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_connect_wifi:
                String currentSsid = NetworkUtil.getCurrentSsid(mActivity);
                // Both conditions must hold to reuse the current Wi-Fi: the device is on Wi-Fi,
                // and its SSID does not belong to an existing card.
                if (NetworkUtil.isDeviceWifiConnected(mActivity) && !NetworkUtil.isCurrentSsidExistedInCard(mActivity, currentSsid))
                {
                    // Saves the current SSID under last_wifi before the network switch begins.
                    PreferencesUtils.putString(mActivity, "last_wifi", currentSsid);
                    mActivity.showCustomProgressDialog(getString(R.string.connect_to_device), 15000);
                    // Passes this fragment as the callback, so onWifiAvailable or
                    // onCellularAvailable receives the outcome.
                    NetworkUtil.bringUpHttpNetwork(mActivity, this);
                }
                else
                {
                    // Sets the global new-device flag before the current network is disabled and
                    // the Wi-Fi picker opens.
                    GlobalConfiguration.sConnectNewDevice = true;
                    WifiManagerHelper.getInstance().disableCurrentNetwork();
                    prepareWifiListActivity();
                }
                break;
            default:
                break;
        }
    }


    public void prepareWifiListActivity()
    {
        // With SDK_INT at least 100, it opens the system Wi-Fi settings and clears
        // sWiFiConnectedFromApp; otherwise it goes through the location-permission check.
        if (Build.VERSION.SDK_INT >= 100)
        {
            HikLog.infoLog("wifi", "is Android 8.0 " + Build.VERSION.SDK_INT);
            GlobalConfiguration.sWiFiConnectedFromApp = false;
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        }
        else
        {
            checkLocationPermission();
        }
    }

    @Override
    protected void checkLocationPermissionAfter()
    {
        super.checkLocationPermissionAfter();

        // Runs only once the location-permission check passes, and opens the app's own Wi-Fi list.
        Intent intent = new Intent(getActivity(), WifiListActivity.class);
        startActivity(intent);

    }

    @Override
    protected void checkLocationPermissionDenied()
    {
        super.checkLocationPermissionDenied();
    }

    /**
     * Assumes the host activity is MainActivity; the cast fails for any other host.
     */
    @Override
    public void onWifiAvailable()
    {
        ((MainActivity) mActivity).connect();
    }

    /**
     * A cellular network becoming available is ignored.
     */
    @Override
    public void onCellularAvailable()
    {

    }
}
