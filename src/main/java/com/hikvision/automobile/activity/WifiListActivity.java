/*
 * Lists nearby Wi-Fi networks from scan results and starts a connection to the one the user taps.
 * onCreate reads the mode from the intent, builds the list, and checks GPS. When GPS is on, a
 * progress dialog is shown and initData turns Wi-Fi on and starts a scan. ScanReceiver then fills
 * mWifiData, and the adapter and the click handler read it by row position. A tap either opens
 * WifiConnectActivity, or, on API 23+ when the network is already saved, enables it directly. In
 * the direct case isConnecting is set so that a later supplicant authentication error reaches
 * onAuthError.
 */
package com.hikvision.automobile.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hikvision.automobile.R;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.constant.GlobalConfiguration;
import com.hikvision.automobile.customview.NoScrollListView;
import com.hikvision.automobile.fragment.HikDialogFragment;
import com.hikvision.automobile.utils.HikLog;
import com.hikvision.automobile.utils.NetworkUtil;
import com.hikvision.automobile.utils.WifiManagerHelper;
import com.tonicartos.widget.stickygridheaders.PullToRefreshLayout;
import com.tonicartos.widget.stickygridheaders.RefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WifiListActivity extends BaseActivity {
    public final static String TAG = WifiListActivity.class.getSimpleName();

    /** 设备的SSID */
    private String mSsid;
    /** Wi-Fi管理类 */
    private WifiManager mWifiManager;
    /** WIFI模式的参数 */
    public final static String PARAM_WIFI_MODE = "wifiMode";
    /** 无加密模式 */
    public final static int SECURITY_NONE = 1;
    /** WEP加密模式 */
    public final static int SECURITY_WEP = 2;
    /** WPA加密模式 */
    public final static int SECURITY_PSK = 3;
    /** 该Activity的模式，默认-1 */
    private int mWifiMode = -1;

    /**
     * Scan results as shown in the list; only ScanReceiver changes it, and each change is followed
     * by notifyDataSetChanged so row positions keep matching indexes here.
     */
    private List<ScanResult> mWifiData = new ArrayList<ScanResult>();
    private WifiAdapter mWifiAdapter;
    private NoScrollListView lvWifi;
    private PullToRefreshLayout rlWifi;
    /** 当前连接的SSID */
    private String mCurrentSsid = "";
    /** 是否正在连接一个设备的Wi-Fi，用来判断接收到鉴权错误时要不要处理 */
    private boolean isConnecting;
    /** 鉴权错误对话框是否正在显示 */
    private boolean isAuthErrorDialogShowing = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_list);
        initTitleBar(getResources().getString(R.string.wifi_list));
        mWifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        // 获取传递过来的当前模式，默认-1
        mWifiMode = this.getIntent().getIntExtra(PARAM_WIFI_MODE, -1);
        // Views and adapter must exist before checkGPSSwitch, because the GPS callbacks start a
        // scan whose broadcast handler touches rlWifi and mWifiAdapter.
        findView();
        checkGPSSwitch();
    }

    @Override
    protected void checkGPSEnabledAfter() {
        super.checkGPSEnabledAfter();
        // The progress dialog stays up until ScanReceiver dismisses it on the first scan-results
        // broadcast.
        showCustomProgressDialog(getString(R.string.wifi_list_scanning), 30000, false, getString(R.string.get_wifi_list_error));
        initData();
    }

    @Override
    protected void checkGPSDisabledAfter() {
        super.checkGPSDisabledAfter();
        // Without location enabled, Android 6+ returns no scan results, so the user is offered the
        // location settings screen instead of a scan.
        showDoubleDialog(
                getString(R.string.dialog_title_sure),
                getString(R.string.dialog_gps_failure_with_wifi_list),
                getString(R.string.dialog_button_open),
                getString(R.string.cancel),
                new HikDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(HikDialogFragment dialog, int id) {
                        if (id == ID_BTN_POSITIVE) {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(intent);
                            dialog.dismiss();
                        } else if (id == ID_BTN_NEGATIVE) {
                            dialog.dismiss();
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on every resume so an authentication error from an attempt begun before leaving
        // this screen is ignored by onAuthError.
        isConnecting = false;
        // Registered only while resumed and unregistered in onPause, so scan and supplicant
        // broadcasts arriving while paused are not seen.
        registerWifiReceiver(new String[]{
                WifiManager.SCAN_RESULTS_AVAILABLE_ACTION,
                WifiManager.SUPPLICANT_STATE_CHANGED_ACTION,
        }, new ScanReceiver());
    }

    @Override
    protected void onPause() {
        super.onPause();
        unRegisterWifiReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void findView() {
        lvWifi = (NoScrollListView) findViewById(R.id.lv_wifi);
        mWifiAdapter = new WifiAdapter(this);
        lvWifi.setAdapter(mWifiAdapter);
        lvWifi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes mWifiData directly, which is valid because getCount returns its
                // size.
                mSsid = mWifiData.get(position).SSID;
                HikLog.infoLog("wifi", "ssid = " + mSsid);
                // 模式1直接前往下一个页面
                if (mWifiMode == 1) {
                    // Mode 1 skips the saved-network check and always passes SSID, cipher code and
                    // mode to the connect screen.
                    Intent intent = new Intent(WifiListActivity.this, WifiConnectActivity.class);
                    intent.putExtra("param_ssid", mSsid);
                    intent.putExtra("param_cipher", getSecurity(mWifiData.get(position)));
                    intent.putExtra("param_wifi_mode", mWifiMode);
                    startActivity(intent);
                } else {
                    // 取到当前网络的wifiConfiguration
                    WifiConfiguration tempConfig = isExist(mSsid);
                    // Android M以上且已保存该网络，直接连接并显示正在连接对话框
                    if (Build.VERSION.SDK_INT >= 23 && tempConfig != null) {
                        // Set before enableNetwork so that an authentication failure during this
                        // attempt is handled rather than ignored.
                        isConnecting = true;
                        GlobalConfiguration.sWiFiConnectedFromApp = true;
                        showCustomProgressDialog(
                                getString(R.string.connect_to_device),
                                30000,
                                false,
                                mSsid);
                        // Passing true asks the system to connect to this network and disable the
                        // others; the returned flag is only logged, so failure shows up through
                        // the dialog timeout or an auth error.
                        boolean enabled = mWifiManager.enableNetwork(tempConfig.networkId, true);
                        HikLog.infoLog("wifi", "Android M enabled " + enabled);
                    } else {
                        // 否则前往连接页面
                        Intent intent = new Intent(WifiListActivity.this, WifiConnectActivity.class);
                        intent.putExtra("param_ssid", mSsid);
                        intent.putExtra("param_cipher", getSecurity(mWifiData.get(position)));
                        intent.putExtra("param_wifi_mode", mWifiMode);
                        startActivity(intent);
                    }
                }
            }
        });
        rlWifi = (PullToRefreshLayout) findViewById(R.id.rl_wifi);
        // Only pull-down refresh is used; it reruns initData, and ScanReceiver calls refreshFinish
        // when the new results arrive.
        lvWifi.setCanPullUp(false);
        rlWifi.setOnRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                initData();
            }
        });
    }

    private void initData() {
        // Wi-Fi must be on for startScan to produce results.
        if (!mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(true);
        }
        // 如果Wi-Fi正在开启，则等待
        while (mWifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException ie) {
                ie.printStackTrace();
            }
        }
        // The scan result is not read here; it arrives later as SCAN_RESULTS_AVAILABLE_ACTION in
        // ScanReceiver.
        mWifiManager.startScan();
    }

    /** wifi连接上后回调 */
    @Override
    public void onWifiConnected() {
        super.onWifiConnected();
        // 得到当前连接的wifi热点的ssid
        WifiInfo curConnection = mWifiManager.getConnectionInfo();
        // The SSID is recorded only once the supplicant has finished association, not while it is
        // still connecting.
        if (curConnection.getSupplicantState() == SupplicantState.COMPLETED) {
            mCurrentSsid = curConnection.getSSID();
        }
        // 通知数据改变
        mWifiAdapter.notifyDataSetChanged();
        // Outside mode 1, joining a device network is the goal of this screen, so it closes
        // itself.
        if (NetworkUtil.isDeviceWifiConnected(this) && mWifiMode != 1) {
            finish();
        }
    }

    /** wifi连接断开回调 */
    @Override
    public void onWifiDisconnected() {
        super.onWifiDisconnected();
    }

    /** wifi鉴权错误回调 */
    @Override
    public void onAuthError() {
        super.onAuthError();
        HikLog.infoLog("wifi", "wifi auth error");
        // 只在正在连接的时候处理
        if (!isConnecting) {
            HikLog.infoLog("wifi", "wifi auth error with connecting false");
            return;
        }
        isConnecting = false;
        // 需要禁掉指定网络，返回原来的网络
        if (!WifiManagerHelper.getInstance().disableCertainNetwork(mSsid)) {
            HikLog.infoLog("wifi", "wifi auth error with disableCertainNetwork false");
            // 禁止失败，引导用户设置
            isAuthErrorDialogShowing = true;
            // The flag is set first so a scan broadcast cannot close dialogs while this prompt is
            // up; only the positive button clears it.
            dismissCustomDialog();
            showDoubleDialog(
                    getString(R.string.dialog_title_sure),
                    getString(R.string.dialog_content_connect_system_wifi),
                    getString(R.string.dialog_positive_ignore),
                    getString(R.string.cancel),
                    new HikDialogFragment.OnClickListener() {
                        @Override
                        public void onClick(HikDialogFragment dialog, int id) {
                            if (id == ID_BTN_POSITIVE) {
                                isAuthErrorDialogShowing = false;
                                // The user will now connect from system settings, so the
                                // connection is no longer marked as started by the app.
                                GlobalConfiguration.sWiFiConnectedFromApp = false;
                                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                                dialog.dismiss();
                            } else if (id == ID_BTN_NEGATIVE) {
                                dialog.dismiss();
                            }
                        }
                    }
            );

        } else {
            HikLog.infoLog("wifi", "wifi auth error with disableCertainNetwork true");
            // 禁止成功，提示连接失败
            dismissCustomDialog();
            showToastFailure(this, getString(R.string.wifi_connect_failed));
        }
    }

    /**
     * 获取WiFi加密方式 1、不加密；2、WEP加密；3、WPA加密
     */
    public static int getSecurity(ScanResult result) {
        // WEP is tested before PSK; for example "[WPA2-PSK-CCMP][ESS]" gives 3 and "[ESS]" gives
        // 1, and any string with neither token, such as an EAP network, also gives 1.
        if (result.capabilities.contains("WEP")) {
            return SECURITY_WEP;
        } else if (result.capabilities.contains("PSK")) {
            return SECURITY_PSK;
        }
        return SECURITY_NONE;
    }

    /**
     * WIFI适配器
     */
    public class WifiAdapter extends BaseAdapter {
        private LayoutInflater mInflater = null;

        private WifiAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mWifiData.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the ScanResult; callers read mWifiData themselves.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses recycled rows through the holder stored in the view tag, so findViewById runs
            // only when a row is first inflated.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_wifi_list, null);
                holder.tvWifiName = (TextView) convertView.findViewById(R.id.tv_wifi_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ScanResult result = mWifiData.get(position);
            holder.tvWifiName.setText(result.SSID);
            return convertView;
        }
    }

    /**
     * Static so it holds no reference to the activity.
     */
    static class ViewHolder {
        TextView tvWifiName;
    }

    /**
     * WIFI列表监听
     */
    private class ScanReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            HikLog.debugLog(TAG, action);
            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
                // While the auth-error prompt is flagged, the progress dialog is left to
                // onAuthError.
                if (!isAuthErrorDialogShowing) {
                    dismissCustomDialog();
                }
                rlWifi.refreshFinish(0);
                List<ScanResult> allData;
                try {
                    // The call can throw, for example a SecurityException when location permission
                    // is missing; in that case the screen closes.
                    allData = mWifiManager.getScanResults();
                } catch (Exception e) {
                    HikLog.errorLog(TAG, e.getMessage());
                    finish();
                    return;
                }
                // The list is rebuilt from scratch on each broadcast, so networks that drop out of
                // range disappear.
                mWifiData.clear();
                for (ScanResult result : allData) {
                    if (mWifiMode == 1) {
                        mWifiData.add(result);
                    } else {
                        // 只显示WPA加密的设备Wi-Fi
                        if (getSecurity(result) == SECURITY_PSK && NetworkUtil.isDeviceWifiSSID(result.SSID.toUpperCase(Locale.US))) {
                            mWifiData.add(result);
                        }
                    }
                }
                mWifiAdapter.notifyDataSetChanged();
            }

            // Maps network connect and disconnect broadcasts onto the same callbacks the base
            // class uses.
            if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (info == null) {
                    HikLog.errorLog(TAG, "NetworkInfo == null");
                } else {
                    if (NetworkInfo.State.DISCONNECTED.equals(info.getState())) {
                        onWifiDisconnected();
                    } else if (NetworkInfo.State.CONNECTED.equals(info.getState())) {
                        onWifiConnected();
                    }
                }
            }
            if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
                // A missing extra yields -1, which never equals ERROR_AUTHENTICATING, so only real
                // authentication failures reach onAuthError.
                int errorCode = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1);
                // wifi鉴权错误
                if (errorCode == WifiManager.ERROR_AUTHENTICATING) {
                    onAuthError();
                }
            }
        }
    }

}
