/*
 * Shows the screen used when the phone is not on camera Wi-Fi, listing the first three SSIDs from
 * Config.WIFI_SSID_LIST in the fragment_camera_not_connected layout. Pressing connect either
 * reuses the current Wi-Fi or sends the user to pick one. The current Wi-Fi is reused when the
 * device is on Wi-Fi whose SSID no card holds: the SSID is saved as last_wifi, a progress dialog
 * is shown and NetworkUtil brings up the HTTP network, reporting back to this fragment. Otherwise
 * the fragment sets the new-device flag, disables the current network and opens either system
 * settings or WifiListActivity. onWifiAvailable completes the connection through
 * MainActivity.connect().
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
 * Title:CameraNotConnectedFragment
 * Description:The content to be displayed when the app isn't connected to a camera Wi-Fi.
 */
public class CameraNotConnectedFragment extends BaseFragment implements View.OnClickListener, INetworkChangeOnAvailable
{
    public static final String TAG = CameraNotConnectedFragment.class.getSimpleName();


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
        return super.onCreateView(inflater, container, R.layout.fragment_camera_not_connected);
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
        // The first three entries of Config.WIFI_SSID_LIST are shown, so the array must have at
        // least three elements.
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
                // Reuses the current network only when the device is on Wi-Fi and its SSID matches
                // no existing card; all other cases go to the Wi-Fi picker.
                if (NetworkUtil.isDeviceWifiConnected(mActivity) && !NetworkUtil.isCurrentSsidExistedInCard(mActivity, currentSsid))
                {
                    // Records the SSID under last_wifi before the network change starts.
                    PreferencesUtils.putString(mActivity, "last_wifi", currentSsid);
                    mActivity.showCustomProgressDialog(getString(R.string.connect_to_device), 15000);
                    // This fragment is the listener, so onWifiAvailable or onCellularAvailable
                    // receives the outcome.
                    NetworkUtil.bringUpHttpNetwork(mActivity, this);
                }
                else
                {
                    // Sets the global new-device flag and disables the current network before the
                    // picker opens.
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
        // sWiFiConnectedFromApp; otherwise it asks for location permission first.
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

        // Reached only after the location-permission check succeeds, and opens the app's Wi-Fi
        // list.
        Intent intent = new Intent(getActivity(), WifiListActivity.class);
        startActivity(intent);

    }

    @Override
    protected void checkLocationPermissionDenied()
    {
        super.checkLocationPermissionDenied();
    }

    /**
     * The host activity must be MainActivity, or this cast throws.
     */
    @Override
    public void onWifiAvailable()
    {
        ((MainActivity) mActivity).connect();
    }

    /**
     * A cellular network becoming available is ignored here.
     */
    @Override
    public void onCellularAvailable()
    {

    }
}
