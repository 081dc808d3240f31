/*
 * Starts UploadFeedbackService three seconds after the phone joins a Wi-Fi network that
 * NetworkUtil.isDeviceWifiSSID rejects, but only when a SuggestionModel is stored under
 * "suggestion_model" and the "auto_upload" preference is true. Every other network change is only
 * logged or ignored.
 */
package com.hikvision.automobile.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;

import com.hikvision.automobile.model.SuggestionModel;
import com.hikvision.automobile.service.UploadFeedbackService;
import com.hikvision.automobile.utils.HikLog;
import com.hikvision.automobile.utils.NetworkUtil;
import com.hikvision.automobile.utils.PreferencesUtils;

public class BackgroundWiFiReceiver extends BroadcastReceiver {
    public static final String TAG = BackgroundWiFiReceiver.class.getSimpleName();

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Actions other than NETWORK_STATE_CHANGED_ACTION do nothing, and the action match ignores
        // case.
        String action = intent.getAction();
        if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equalsIgnoreCase(action)) {
            NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (networkInfo == null) {
                HikLog.errorLog("feedback", "NetworkInfo == null");
            } else {
                if (NetworkInfo.State.DISCONNECTED.equals(networkInfo.getState())) {
                    HikLog.infoLog("feedback", "onWifiDisconnected");
                } else if (NetworkInfo.State.CONNECTED.equals(networkInfo.getState())) {
                    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    WifiInfo info = wifiManager.getConnectionInfo();
                    // Only a COMPLETED supplicant state goes on; any other state ends the handling
                    // without logging.
                    if (info.getSupplicantState() == SupplicantState.COMPLETED) {
                        // getSSID wraps a UTF-8 name in double quotes, so the quotes are stripped
                        // before the check, e.g. "\"Home\"" becomes Home.
                        String ssid = info.getSSID().replace("\"", "");
                        HikLog.infoLog("feedback", "onWifiConnected "+ssid);
                        if (!NetworkUtil.isDeviceWifiSSID(ssid)) {
                            HikLog.infoLog("feedback", "onWifiConnected not device wifi");
                            // A missing SuggestionModel ends here even when auto upload is
                            // switched on. The preference defaults to false, which keeps upload
                            // off until it is set.
                            SuggestionModel suggestionModel = (SuggestionModel) PreferencesUtils.getObjFromSp(context, "suggestion_model");
                            if (null != suggestionModel) {
                                boolean auto_upload = PreferencesUtils.getBoolean(context, "auto_upload", false);
                                if (auto_upload) {
                                    HikLog.infoLog("feedback", "onWifiConnected start service");
                                    //延迟启动
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Runs 3000 ms later on the Handler created in
                                            // onReceive, which is tied to the main looper, and
                                            // uses the context that was passed to onReceive.
                                            Intent uploadIntent = new Intent(context, UploadFeedbackService.class);
                                            context.startService(uploadIntent);
                                        }
                                    }, 3000);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
