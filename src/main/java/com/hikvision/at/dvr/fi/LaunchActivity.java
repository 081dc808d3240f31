/*
 * Acts as the launcher entry point. It drops duplicate launches and optionally takes platform
 * addresses from the starting intent. It then fills in the matching URLs in GlobalConfiguration,
 * hands sPlatform2Url to the contract Configuration, sets the locale flags, and opens
 * DvrPickerActivity before finishing. All shared state lives in GlobalConfiguration static fields,
 * so the address switches must run before Configuration reads the URL.
 */
package com.hikvision.at.dvr.fi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.hikvision.at.dvr.fi.general.DvrPickerActivity;
import com.hikvision.at.idea.Url;
import com.hikvision.at.mc.contract.Configuration;
import com.hikvision.automobile.constant.GlobalConfiguration;

public final class LaunchActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A brought-to-front intent means this task already exists, so this copy closes at once
		// and adds nothing to it.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
			return;
		} else {
			// A launcher MAIN intent reaching a non-root instance means the app is already running
			// in this task; this copy closes so the earlier stack stays as it was.
			if (!isTaskRoot()) {
				final Intent intent = getIntent();
				final String action = intent.getAction();
				if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
					finish();
					return;
				}
			}
		}
		// Only a launch from another app with this flag overrides the platform addresses; missing
		// extras keep the current values.
		if (getIntent().getBooleanExtra("launchFromAnother" , false)) {
			final String ip1 = getIntent().getStringExtra("ip1");
			final String ip2 = getIntent().getStringExtra("ip2");
			if (ip1 != null) {
				GlobalConfiguration.sPlatform1IP = ip1;
			}
			if (ip2 != null) {
				GlobalConfiguration.sPlatform2IP = ip2;
			}
		}

		// Only the listed sPlatform1IP values replace the secondary IP, platform URL and cloud
		// URL; any other value leaves all three fields unchanged.
		switch (GlobalConfiguration.sPlatform1IP) {
			case "10.66.42.223":
				GlobalConfiguration.sPlatform1IP2 = "203.0.113.27";
				GlobalConfiguration.sPlatform1Url = "https://203.0.113.29:8090";
				GlobalConfiguration.sPlatform1CloudUrl = "https://cloud.example:7008";
				break;
			case "10.66.42.236":
				GlobalConfiguration.sPlatform1IP2 = "203.0.113.29";
				GlobalConfiguration.sPlatform1Url = "https://203.0.113.29:8090";
				GlobalConfiguration.sPlatform1CloudUrl = "https://203.0.113.29:7008";
				break;
		}
		switch (GlobalConfiguration.sPlatform2IP) {
			case "10.66.42.104":
				GlobalConfiguration.sPlatform2Url = "http://service.example:14003";
				break;
			case "10.66.42.26":
				GlobalConfiguration.sPlatform2Url = "http://203.0.113.254:8880";
				break;
			case "10.66.42.50":
				GlobalConfiguration.sPlatform2Url = "http://203.0.113.202:8888";
				break;
		}
		// The contracts take sPlatform2Url once it is settled, as SplashActivity gives it.
		try {
			Configuration.edit().serverUrl(Url.of(GlobalConfiguration.sPlatform2Url)).complete();
		} catch (Exception e) {
		}

		// sIsCN is true only for the exact country code CN; the remote entry follows it unless the
		// NETURAL build flag forces it on.
		GlobalConfiguration.sIsCN = getResources().getConfiguration().locale.getCountry().equals("CN");
		GlobalConfiguration.sRemoteEntryEnabled = GlobalConfiguration.sIsCN;
		if (com.hikvision.automobile.BuildConfig.NETURAL) {
			GlobalConfiguration.sRemoteEntryEnabled = true;
		}

		if (GlobalConfiguration.sRemoteEntryEnabled) {
			startActivity(new Intent(this, DvrPickerActivity.class));
			finish();
		} else {
			startActivity(new Intent(this, DvrPickerActivity.class));
			finish();
		}
	}

}
