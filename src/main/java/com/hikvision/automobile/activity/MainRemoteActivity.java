/*
 * Hosts a two-page remote view for one device, identified by a serial number passed as an intent
 * extra. onCreate builds a camera page and a "me" page, both given that serial number, and the
 * page listener stops the camera page's live playback whenever another page is selected. A global
 * start flag, checked in onResume, can jump once to the second page. On a remote disconnect the
 * user is sent back to login.
 */
package com.hikvision.automobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;

import com.hikvision.app.AbsActivityBuilder;
import com.hikvision.automobile.R;
import com.hikvision.automobile.base.BaseMainActivity;
import com.hikvision.automobile.constant.GlobalConfiguration;
import com.hikvision.automobile.fragment.CameraRemoteFragment;
import com.hikvision.automobile.fragment.MeRemoteFragment;
import com.hikvision.automobile.listener.BackHandlerHelper;
import com.hikvision.automobile.utils.HikLog;
import com.hikvision.automobile.utils.PreferencesUtils;
import com.hikvision.util.Objects;

import java.util.ArrayList;

public class MainRemoteActivity extends BaseMainActivity {

    public static final String TAG = MainRemoteActivity.class.getSimpleName();
    /**
     * Intent extra key that Builder.serialNumber writes and onCreate reads back.
     */
    private static final String EXTRA_SERIAL_NUMBER = "extra:serialNumber";

    @Nullable
    private String mSerialNumber;

    /**
     * The constructor is package-private, so callers get an instance through
     * MainRemoteActivity.builder().
     */
    public static final class Builder extends AbsActivityBuilder {

        Builder() {
            super(MainRemoteActivity.class);
        }

        @NonNull
        public Builder serialNumber(@NonNull String serialNumber) {
            arguments().putString(EXTRA_SERIAL_NUMBER, serialNumber);
            return this;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Dropping the support library's saved fragment state stops old fragments being restored,
        // so only the fresh pair built below ends up in the pager.
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
            HikLog.infoLog(TAG, "MainRemoteActivity restart");
        }
        super.onCreate(savedInstanceState);
        mSerialNumber = getIntent().getStringExtra(EXTRA_SERIAL_NUMBER);
        // Passes the extra through requireSerialNumber before either fragment receives it.
        mSerialNumber = requireSerialNumber();
        mFragmentList = new ArrayList<>();
        mFragmentList.add(CameraRemoteFragment.newInstance(mSerialNumber));
        mFragmentList.add(MeRemoteFragment.newInstance(mSerialNumber));
        initTabBar();
        vpMain.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Index 0 is the CameraRemoteFragment added first in onCreate, so selecting any
                // other page stops its preview.
                if (position != 0) { // 切到非监控页时，关闭实时预览
                    if (mFragmentList.get(0) instanceof CameraRemoteFragment) {
                        ((CameraRemoteFragment) mFragmentList.get(0)).stopPlay();
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @NonNull
    private String requireSerialNumber() {
        return Objects.requireNonNull(mSerialNumber);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared after one use, so later resumes keep whatever page the user is on.
        if (GlobalConfiguration.sStartMain) {
            HikLog.infoLog(TAG, "MainRemoteActivity onResume() setCurrentItem(1)");
            vpMain.setCurrentItem(1);
            GlobalConfiguration.sStartMain = false;
        }   }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the stored auto-login preference each time this activity is destroyed.
        PreferencesUtils.putBoolean(this, "auto_login", false);
    }

    @Override
    public void onBackPressed() {
        // If the helper reports the press as handled, nothing else happens; otherwise the activity
        // closes.
        if (BackHandlerHelper.handleBackPress(this)) {

        } else {
            finish();
        }
    }

    @NonNull
    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void disconnectShutdown() {
        // The base handling runs first; then the user is told the account logged in elsewhere and
        // is taken to LoginActivity.
        super.disconnectShutdown();
        showToastFailure(this, getString(R.string.http_error_user_Info_login_other_device));
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
}
