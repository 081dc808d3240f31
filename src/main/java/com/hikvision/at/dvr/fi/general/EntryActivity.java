/*
 * Runs the entry screen for one DVR: it shows the DVR's brand logo, hosts EntryFragment, and
 * offers a direct connection over the camera's Wi-Fi or a remote one. The direct path arms a
 * one-shot network handler, calls registerWifiReceiver, and has CameraNotConnectedFragment join
 * the DVR's Wi-Fi. When onWifiAvailable is delivered, the handler connects through CalverelApi,
 * starts a session and opens MainActivity. The DVR comes in as a Parcelable extra set through
 * Builder. Results also go out as broadcasts with the actions "connect_success" and
 * "connect_error".
 */
package com.hikvision.at.dvr.fi.general;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;

import com.calverel.library.CalverelApi;
import com.calverel.library.api.SessionApi;
import com.calverel.library.listener.ConnectListener;
import com.calverel.library.listener.CalverelResponseListener;
import com.calverel.library.listener.DisconnectListener;
import com.calverel.library.model.BaseModel;
import com.calverel.library.model.bo.BaseBO;
import com.calverel.library.model.bo.StartSessionBO;
import com.hikvision.app.AbsActivityBuilder;
import com.hikvision.app.Activities;
import com.hikvision.app.Fragments;
import com.hikvision.at.dvr.fi.R;
import com.hikvision.at.dvr.fi.idea.Dvr;
import com.hikvision.at.dvr.fi.vehicle.idea.Brand;
import com.hikvision.automobile.activity.MainActivity;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.base.BaseFragment;
import com.hikvision.automobile.constant.Config;
import com.hikvision.automobile.fragment.LoadingFragment;
import com.hikvision.automobile.interfaces.INetworkChangeOnAvailable;
import com.hikvision.automobile.utils.AmbaUtil;
import com.hikvision.automobile.utils.NetworkUtil;
import com.hikvision.automobile.utils.PreferencesUtils;
import com.hikvision.util.Logger;
import com.hikvision.util.Objects;

public final class EntryActivity extends BaseActivity implements INetworkChangeOnAvailable {
    private static final String EXTRA_DVR = "extra:dvr";

    /**
     * One-shot handler armed by onClickDirectConnection. Either availability event runs it once
     * and then clears it, so later network events do nothing until the user clicks again.
     */
    @Nullable
    private INetworkChangeOnAvailable mNetworkChangeOnAvailable;

    /**
     * Set once in onCreate from the intent extra and read through requireDvr everywhere else.
     */
    @Nullable
    private Dvr mDvr;

    @NonNull
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ib_back:
                    onBackPressed();
                    break;
                case R.id.layout_direct_conneciton:
                    onClickDirectConnection();
                    break;
                case R.id.layout_remote_conneciton:
                    onClickRemoteConnection();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onWifiAvailable() {
        // Clearing after the call means only the first availability event after a click reaches
        // the handler.
        if (mNetworkChangeOnAvailable != null) {
            mNetworkChangeOnAvailable.onWifiAvailable();
            mNetworkChangeOnAvailable = null;
        }
    }

    @Override
    public void onCellularAvailable() {
        if (mNetworkChangeOnAvailable != null) {
            mNetworkChangeOnAvailable.onCellularAvailable();
            mNetworkChangeOnAvailable = null;
        }
    }

    @Override
    public void onWifiConnected() {
        // After the base handling, each attached fragment that is a BaseFragment gets the event;
        // other fragments are skipped.
        super.onWifiConnected();
        //forward the event to all attached fragments
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof BaseFragment) {
                ((BaseFragment) f).onWifiConnected();
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity must be started with the EXTRA_DVR extra, as Builder.dvr puts it; with no
        // extras at all, getExtras returns null and this line throws.
        mDvr = getIntent().getExtras().getParcelable(EXTRA_DVR);
        setContentView(R.layout.guide_activity_entry);

        final ImageView logoIV = findViewById(R.id.iv_logo);
        // The logo comes from the Brand matched against the DVR's host series.
        logoIV.setImageResource(Brand.matched(requireDvr().getHostSeries()).getLogoRes());

        // requireFragment later looks up this EntryFragment instance.
        Fragments.builderOf(EntryFragment.class)
                .asAttacher()
                .attachTo(this);

        // One shared listener serves every id; it tells the views apart by id in onClick.
        for (int id : clickableViewIds()) {
            findViewById(id).setOnClickListener(mOnClickListener);
        }
    }

    /**
     * Package-private so classes in this package, such as the hosted fragments, can read the DVR.
     */
    @NonNull
    Dvr getDvr() {
        return requireDvr();
    }

    private void onClickDirectConnection() {
        // The handler is armed before the receiver is registered and the Wi-Fi join starts, so an
        // availability event raised by the join finds it set.
        mNetworkChangeOnAvailable = new INetworkChangeOnAvailable() {
            @Override
            public void onWifiAvailable() {
                // The camera's Wi-Fi is kept as the last one, as the other connect paths keep it.
                PreferencesUtils.putString(EntryActivity.this, "last_wifi", requireDvr().getWifiRecord().getSsid());
                // When a disconnect succeeds, the Amba client is set up again for this activity; a
                // failed disconnect is ignored.
                CalverelApi.getInstance().setDisconnectListener(new DisconnectListener() {
                    @Override
                    public void onDisconnectSuccess(BaseModel baseModel) {
                        AmbaUtil.getInstance().initClient(EntryActivity.this);
                    }

                    @Override
                    public void onDisconnectFailed(BaseModel baseModel) {

                    }
                });

                // Success leads on to startSession. On failure the dialog is dismissed, and
                // connect_error is broadcast only if the phone is still on Wi-Fi.
                CalverelApi.getInstance().connect(EntryActivity.this, new ConnectListener() {
                    @Override
                    public void onConnectSuccess(BaseModel baseModel) {
                        startSession();
                    }

                    @Override
                    public void onConnectFailed(BaseModel baseModel) {
                        dismissCustomDialog();
                        if (NetworkUtil.isDeviceWifiConnected(EntryActivity.this)) {
                            showConnectFailedDialog();
                        }
                    }
                });
            }

            @Override
            public void onCellularAvailable() {

            }
        };

        registerWifiReceiver(null, null);

        requireFragment().onClickDirectConnection();
        attemptToConnectWifi();
    }

    private void onClickRemoteConnection() {
        // If the phone is on a camera network, as judged by match, it drops that network before
        // the fragment takes over the remote flow.
        final WifiManager wifiMgr = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        final WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        //check if current network is the camera's wifi
        if (match(wifiInfo.getSSID())) {
            wifiMgr.disconnect();
        }
        requireFragment().onClickRemoteConnection();
    }

    private void attemptToConnectWifi() {
        // The fragment is attached first, but it is asked to join Wi-Fi only after its
        // onFragmentActivityCreated fires.
        final CameraNotConnectedFragment fragment =
                Fragments.builderOf(CameraNotConnectedFragment.class)
                        .asAttacher()
                        .attachTo(this);

        // The callback removes itself on the first match, so the join runs once. The false flag
        // keeps it from watching child fragment managers.
        getSupportFragmentManager().
                registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentActivityCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @Nullable Bundle savedInstanceState) {
                        super.onFragmentActivityCreated(fm, f, savedInstanceState);
                        if (fragment.equals(f)) {
                            //connect to wifi
                            fm.unregisterFragmentLifecycleCallbacks(this);
                            fragment.attemptToConnectWifi(requireDvr().getWifiRecord());
                        }
                    }
                }, false);
    }

    @NonNull
    private Dvr requireDvr() {
        return Objects.requireNonNull(mDvr);
    }

    private void startSession() {
        // The loading dialog is shown before the request. Both outcomes dismiss it, but only while
        // it is still added, and with state loss allowed in case the activity has already saved
        // its state.
        final LoadingFragment fragment = LoadingFragment.obtain();

        fragment.showLoading(getSupportFragmentManager(), getString(R.string.connect_to_device));

        SessionApi.startSession(new CalverelResponseListener<StartSessionBO>() {
            @Override
            public void onCalverelResponseSuccess(StartSessionBO object) {
                Logger.w(TAG, "Session is created.");
                if (fragment.isAdded()) {
                    fragment.dismissAllowingStateLoss();
                }
                // The send counter from the base class is reset on a new session.
                mSendCount = 0;

                Intent intent = new Intent();
                intent.setAction("connect_success");
                sendBroadcast(intent);

                onSessionCreated(object);
            }

            @Override
            public void onCalverelResponseFailure(BaseBO baseBO) {
                Logger.w(TAG, "Fail to create session.");

                if (fragment.isAdded()) {
                    fragment.dismissAllowingStateLoss();
                }
            }
        });
    }

    /**
     * The session object is not read; a created session only leads on to MainActivity.
     */
    private void onSessionCreated(@NonNull StartSessionBO session) {
        Activities.starterOf(MainActivity.class)
                .startFrom(this);
    }

    /**
     * Despite the name, no dialog is shown here; only the connect_error broadcast is sent.
     */
    private void showConnectFailedDialog() {
        Intent intent = new Intent();
        intent.setAction("connect_error");
        sendBroadcast(intent);
    }

    @NonNull
    private EntryFragment requireFragment() {
        return Fragments.finderOf(EntryFragment.class)
                .findIn(this)
                .get();
    }

    /**
     * Callers should start the activity through this builder, since onCreate needs the DVR extra.
     */
    @NonNull
    public static Builder builder() {
        return new Builder();
    }

    @VisibleForTesting
    static boolean match(@NonNull String ssid) {
        //the ssid may be wrapped in double quotes

        boolean match = false;
        StringBuilder builder = new StringBuilder(ssid);
        if (ssid.startsWith("\"")) {
            //remove first char
            builder = builder.deleteCharAt(0);
        }
        if (ssid.endsWith("\"")) {
            //remove last char
            builder = builder.deleteCharAt(builder.length() - 1);
        }

        final String clearedSsid = builder.toString();

        // The loop stops at the first matching prefix; with an empty prefix list the result is
        // false.
        for (String pre : Config.WIFI_PRE_LIST) {
            if (clearedSsid.startsWith(pre)) {
                match = true;
                break;
            }
        }
        return match;
    }

    @IdRes
    @NonNull
    private static int[] clickableViewIds() {
        // These ids must stay in step with the cases in mOnClickListener; an id listed here but
        // not handled there would be ignored.
        return new int[]{R.id.ib_back,
                R.id.layout_direct_conneciton,
                R.id.layout_remote_conneciton
        };

    }

    /**
     * Builds the intent that starts EntryActivity; dvr must be set, or onCreate cannot read it.
     */
    public static final class Builder extends AbsActivityBuilder {
        Builder() {
            super(EntryActivity.class);
        }

        @NonNull
        public Builder dvr(@NonNull Dvr dvr) {
            // Stored under EXTRA_DVR, the same key that onCreate reads.
            arguments().putParcelable(EXTRA_DVR, dvr);
            return this;
        }
    }
}
