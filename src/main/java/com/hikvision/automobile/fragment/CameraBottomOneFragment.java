/*
 * Shows the camera panel's buttons for the device photo album, video playback, settings and
 * firmware upgrade. When initView runs, it reads MainActivity.DEVICE_ACTIVATED once. If it is
 * false, the four buttons are disabled and dimmed and get no listener. Otherwise each click
 * reaches onClick, which starts the matching activity. initView uses btnAlbumVideo, so findView
 * must run before it. The video button opens time-axis playback only when cached device
 * capabilities report a time axis. The upgrade screen is started for result with request code 1,
 * and its "result_new_version" extra shows or hides the red dot.
 */
package com.hikvision.automobile.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.calverel.library.model.bo.GetDeviceCapabilitiesBO;
import com.hikvision.automobile.R;
import com.hikvision.automobile.activity.AlbumImageActivity;
import com.hikvision.automobile.activity.AlbumVideoDeviceActivity;
import com.hikvision.automobile.activity.DeviceUpgradeActivity;
import com.hikvision.automobile.activity.MainActivity;
import com.hikvision.automobile.activity.SettingActivity;
import com.hikvision.automobile.activity.TimeAxisPlaybackActivity;
import com.hikvision.automobile.base.BaseFragment;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.PreferencesUtils;
import com.hikvision.widget.Views;

/**
 * 摄像头回看和设置Fragment
 */
public class CameraBottomOneFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = CameraBottomOneFragment.class.getSimpleName();

    /**
     * Red-dot marker next to the upgrade entry; it stays null until findView runs, which is why
     * setRedDotVisibility checks it.
     */
    private ImageView ivRedDot;
    private Button btnAlbumVideo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation is handed to BaseFragment with this fragment's own layout.
        return super.onCreateView(inflater, container, R.layout.fragment_camera_bottom_one);
    }

    @Override
    public void findView(View rootView) {
        this.ivRedDot = (ImageView) rootView.findViewById(R.id.iv_red_dot);
        this.btnAlbumVideo = (Button) rootView.findViewById(R.id.btn_album_video);
    }

    @Override
    public void initView(View rootView) {
        // The SIM info button is hidden whether or not the device is activated.
        rootView.findViewById(R.id.btn_sim_info).setVisibility(View.GONE);
        this.btnAlbumVideo.setVisibility(View.VISIBLE);
        // The flag is read only here, so a later change in activation is not reflected until the
        // view is built again.
        if (!MainActivity.DEVICE_ACTIVATED) {
            // These buttons get no click listener at all in this branch; disabling them and
            // setting alpha to 0.5 makes that visible to the user.
            rootView.findViewById(R.id.btn_album_image).setEnabled(false);
            rootView.findViewById(R.id.btn_album_image).setAlpha(0.5f);
            this.btnAlbumVideo.setEnabled(false);
            this.btnAlbumVideo.setAlpha(0.5f);
            rootView.findViewById(R.id.btn_camera_setting).setEnabled(false);
            rootView.findViewById(R.id.btn_camera_setting).setAlpha(0.5f);
            rootView.findViewById(R.id.btn_camera_upgrade).setEnabled(false);
            rootView.findViewById(R.id.btn_camera_upgrade).setAlpha(0.5f);
        } else {
            rootView.findViewById(R.id.btn_album_image).setOnClickListener(this);
            this.btnAlbumVideo.setOnClickListener(this);
            rootView.findViewById(R.id.btn_camera_setting).setOnClickListener(this);
            rootView.findViewById(R.id.btn_camera_upgrade).setOnClickListener(this);
            Views.findViewFrom(rootView, R.id.btn_sim_info).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_album_image) {
            startActivity(new Intent(mActivity, AlbumImageActivity.class));
        } else if (id == R.id.btn_album_video) {
            // Capabilities are read from preferences, keyed by the firmware info and the name
            // "device_capabilities"; when nothing is cached the result is null and the plain
            // device video album is opened instead.
            GetDeviceCapabilitiesBO deviceCapabilities = (GetDeviceCapabilitiesBO) PreferencesUtils.getObjFromSp(mActivity,
                    FirmwareUtil.getInstance(mActivity).getFirmInfo(), "device_capabilities");
            if (deviceCapabilities != null && deviceCapabilities.hasTimeAxis()) {
                startActivity(new Intent(mActivity, TimeAxisPlaybackActivity.class));
            } else {
                startActivity(new Intent(mActivity, AlbumVideoDeviceActivity.class));
            }
        } else if (id == R.id.btn_camera_setting) {
            startActivity(new Intent(mActivity, SettingActivity.class));
        } else if (id == R.id.btn_camera_upgrade) {
            // Request code 1 is the one onActivityResult matches to update the red dot.
            startActivityForResult(new Intent(mActivity, DeviceUpgradeActivity.class), 1);
        }
    }

    /**
     * GONE rather than INVISIBLE, so a hidden dot takes up no layout space.
     */
    public void setRedDotVisibility(boolean visibility) {
        if (ivRedDot != null) {
            ivRedDot.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }

    public void hideAlbumVideo() {
    }

    /**
     * The null check covers calls made before findView has set the button.
     */
    public void showAlbumVideo() {
        if (btnAlbumVideo != null) {
            btnAlbumVideo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // A result with no data leaves the dot as it was; a missing extra defaults to
                // false and hides the dot.
                if (data != null) {
                    boolean hasNewVersion = data.getBooleanExtra("result_new_version", false);
                    setRedDotVisibility(hasNewVersion);
                }
                break;
        }
    }
}
