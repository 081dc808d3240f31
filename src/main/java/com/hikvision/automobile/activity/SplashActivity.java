/*
 * Startup screen that works out the platform server addresses, configures the network client, and
 * then hands off to a guide or entry screen. Values chosen here are stored in static fields of
 * GlobalConfiguration, where other screens can read them. Duplicate launches into an existing task
 * stop early. Otherwise intent extras can override the platform addresses, switches map those
 * addresses to URLs, the locale and a build flag decide whether remote entry is enabled, and a
 * stored "isFirst" preference picks the next screen.
 */
package com.hikvision.automobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.hikvision.at.idea.Url;
import com.hikvision.at.mc.contract.Configuration;
import com.hikvision.automobile.BuildConfig;
import com.hikvision.automobile.constant.Config;
import com.hikvision.automobile.constant.GlobalConfiguration;
import com.hikvision.automobile.utils.PreferencesUtils;

public class SplashActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Returning here skips all of the configuration below, so the static fields keep whatever
        // values an earlier launch set.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        // Relaunched from the launcher while the task already exists: just resume the existing task
        if (!isTaskRoot()) {

            final Intent intent = getIntent();
            final String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                finish();
                return;
            }
        }

        // Only a launch carrying this flag replaces the platform IPs with whichever of the "ip1"
        // and "ip2" extras it carries.
        if (getIntent().getBooleanExtra("launchFromAnother", false)) {
            GlobalConfiguration.sPlatform1IP = getIntent().getStringExtra("ip1") != null
                    ? getIntent().getStringExtra("ip1") : GlobalConfiguration.sPlatform1IP;
            GlobalConfiguration.sPlatform2IP = getIntent().getStringExtra("ip2") != null
                    ? getIntent().getStringExtra("ip2") : GlobalConfiguration.sPlatform2IP;
        }

        //确定平台接口地址
        switch (GlobalConfiguration.sPlatform1IP) {
            // An address that matches neither case leaves sPlatform1IP2, sPlatform1Url and
            // sPlatform1CloudUrl unchanged.
            case "10.66.42.236":
                GlobalConfiguration.sPlatform1IP2 = "203.0.113.29";
                GlobalConfiguration.sPlatform1Url = "https://203.0.113.29:8090";
                GlobalConfiguration.sPlatform1CloudUrl = "https://203.0.113.29:7008";
                break;
            case "10.66.42.223":
                GlobalConfiguration.sPlatform1IP2 = "203.0.113.27";
                GlobalConfiguration.sPlatform1Url = "https://203.0.113.29:8090";
                GlobalConfiguration.sPlatform1CloudUrl = "https://cloud.example:7008";
                break;
        }

        int platform2Type = -1;
        // An unmatched address leaves platform2Type at -1, so the next switch changes nothing and
        // sPlatform2Url keeps its previous value. Like the switch above, a null address here would
        // throw NullPointerException.
        switch (GlobalConfiguration.sPlatform2IP) {
            case "10.66.42.104":
                platform2Type = 0;
                break;
            case "10.66.42.26":
                platform2Type = 1;
                break;
            case "10.66.42.50":
                platform2Type = 2;
                break;
        }

        switch (platform2Type) {
            case 0:
                GlobalConfiguration.sPlatform2Url = "http://reserved.example:14003";
                break;
            case 1:
                GlobalConfiguration.sPlatform2Url = "http://203.0.113.54:8880";
                break;
            case 2:
                GlobalConfiguration.sPlatform2Url = "http://203.0.113.202:8888";
                break;
        }

        // Any exception during client setup is swallowed, so navigation still happens even if the
        // URL cannot be parsed.
        try {
            Configuration.edit().debug(true)
                    .serverUrl(Url.of(GlobalConfiguration.sPlatform2Url))
                    .connectTimeout(Config.TIMEOUT)
                    .readTimeout(Config.TIMEOUT)
                    .complete();
        } catch (Exception e) {
        }
        // Remote entry defaults to being enabled only when the locale country is "CN".
        GlobalConfiguration.sIsCN = getResources().getConfiguration().locale.getCountry().equals("CN");

        GlobalConfiguration.sRemoteEntryEnabled = GlobalConfiguration.sIsCN;

        // This build flag enables remote entry regardless of the locale.
        if (BuildConfig.NETURAL) {
            GlobalConfiguration.sRemoteEntryEnabled = true;
        }

        if (GlobalConfiguration.sRemoteEntryEnabled) {
            // The preference defaults to true, so a fresh install shows GuideActivity. The flag is
            // cleared before the guide starts, so every later launch goes straight to
            // EntryActivity.
            boolean isFirst = PreferencesUtils.getBoolean(this, "isFirst", true);
            if (isFirst) {
                PreferencesUtils.putBoolean(SplashActivity.this, "isFirst", false);
                Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
                startActivity(intent);
            } else {

                Intent intent = new Intent(SplashActivity.this, EntryActivity.class);
                startActivity(intent);
            }

            finish();
        } else {
            // With remote entry disabled, the guide is skipped and the "isFirst" preference is
            // neither read nor changed.
            Intent intent = new Intent(SplashActivity.this, EntryActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
