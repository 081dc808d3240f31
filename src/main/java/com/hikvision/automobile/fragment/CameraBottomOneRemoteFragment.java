/*
 * Remote variant of the camera panel: it offers remote photo and video albums, settings, SIM card
 * info and firmware upgrade. All view setup and listener wiring happens in findView, and initView
 * does nothing. The settings button is dimmed and disabled, the upgrade row is hidden, and the
 * video and SIM info buttons are hidden even though they get listeners. Upgrade results use
 * request code 1 to drive the red dot, the same way as the local panel.
 */
package com.hikvision.automobile.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.hikvision.automobile.R;
import com.hikvision.automobile.activity.AlbumImageRemoteActivity;
import com.hikvision.automobile.activity.AlbumVideoRemoteActivity;
import com.hikvision.automobile.activity.DeviceUpgradeActivity;
import com.hikvision.automobile.activity.SIMCardInfoActivity;
import com.hikvision.automobile.activity.SettingActivity;
import com.hikvision.automobile.base.BaseFragment;

/**
 * 摄像头回看和设置Fragment
 */
public class CameraBottomOneRemoteFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = CameraBottomOneRemoteFragment.class.getSimpleName();

    private ImageView ivRedDot;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, R.layout.fragment_camera_bottom_one_remote);
    }

    @Override
    public void findView(View rootView) {
        // A disabled view delivers no clicks, so the listener attached below stays inactive while
        // this holds.
        rootView.findViewById(R.id.btn_camera_setting).setEnabled(false);
        rootView.findViewById(R.id.btn_camera_setting).setAlpha(0.5f);
        // The whole upgrade row is hidden, although its button is still given a listener.
        rootView.findViewById(R.id.rl_camera_upgrade).setVisibility(View.GONE);
        // Kept as a field so setRedDotVisibility can reach it after the upgrade screen returns.
        this.ivRedDot = (ImageView) rootView.findViewById(R.id.iv_red_dot);
        rootView.findViewById(R.id.btn_album_image).setOnClickListener(this);
        rootView.findViewById(R.id.btn_album_video).setOnClickListener(this);
        rootView.findViewById(R.id.btn_camera_setting).setOnClickListener(this);
        rootView.findViewById(R.id.btn_camera_upgrade).setOnClickListener(this);
        rootView.findViewById(R.id.btn_sim_info).setOnClickListener(this);
        // The listener is attached first, so the button works as soon as it is made visible.
        rootView.findViewById(R.id.btn_album_video).setVisibility(View.GONE);
        rootView.findViewById(R.id.btn_sim_info).setVisibility(View.GONE);
    }

    @Override
    public void initView(View rootView) {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_album_image) {
            startActivity(new Intent(mActivity, AlbumImageRemoteActivity.class));
        } else if (id == R.id.btn_album_video) {
            startActivity(new Intent(mActivity, AlbumVideoRemoteActivity.class));
        } else if (id == R.id.btn_camera_setting) {
            startActivity(new Intent(mActivity, SettingActivity.class));
        } else if (id == R.id.btn_sim_info) {
            startActivity(new Intent(mActivity, SIMCardInfoActivity.class));
        } else if (id == R.id.btn_camera_upgrade) {
            // Request code 1 is matched in onActivityResult.
            startActivityForResult(new Intent(mActivity, DeviceUpgradeActivity.class), 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // Without data the dot is left unchanged; a missing extra reads as false.
                if (data != null) {
                    boolean hasNewVersion = data.getBooleanExtra("result_new_version", false);
                    setRedDotVisibility(hasNewVersion);
                }
                break;
        }
    }

    /**
     * The null check guards calls made before findView; GONE frees the dot's layout space.
     */
    public void setRedDotVisibility(boolean visibility) {
        if (ivRedDot != null) {
            ivRedDot.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }
}
