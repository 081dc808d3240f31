/*
 * Backs the "me" tab: a list of rows that each open another activity, a status bar color change
 * while the tab is visible, and an app update check that lights a red dot on the version row. When
 * the tab becomes visible it asks NetworkUtil to bring up the cellular network with this fragment
 * as the callback, and onCellularAvailable then runs the update check. BaseFragment supplies the
 * inflated layout to findView and initView.
 */
package com.hikvision.automobile.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.hikvision.automobile.BuildConfig;
import com.hikvision.automobile.R;
import com.hikvision.automobile.activity.AlbumImageLocalActivity;
import com.hikvision.automobile.activity.AlbumVideoLocalActivity;
import com.hikvision.automobile.activity.FeedbackActivity;
import com.hikvision.automobile.activity.GeneralActivity;
import com.hikvision.automobile.activity.VersionActivity;
import com.hikvision.automobile.activity.WebViewActivity;
import com.hikvision.automobile.base.BaseFragment;
import com.hikvision.automobile.interfaces.INetworkChangeOnAvailable;
import com.hikvision.automobile.utils.AppUpdateUtil;
import com.hikvision.automobile.utils.NetworkUtil;

/**
 * 我的
 */

public class MeFragment extends BaseFragment implements INetworkChangeOnAvailable,
        View.OnClickListener {


    /**
     * Status bar color saved when the tab turns visible and put back when it turns hidden.
     */
    @ColorInt
    private int mPreviousColor;
    /**
     * Red dot on the version row; it stays null until findView runs and is shown only after an
     * update check reports a new version.
     */
    private View vVersionRedDot;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // BaseFragment inflates fragment_me, and findView and initView then receive its root.
        return super.onCreateView(inflater, container, R.layout.fragment_me);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void findView(View rootView) {
        vVersionRedDot = rootView.findViewById(R.id.version_reddot);
    }

    @Override
    public void initView(View rootView) {
        rootView.findViewById(R.id.rl_my_photo).setOnClickListener(this);
        rootView.findViewById(R.id.rl_my_video).setOnClickListener(this);
        rootView.findViewById(R.id.rl_general).setOnClickListener(this);
        rootView.findViewById(R.id.rl_feedback).setOnClickListener(this);
        rootView.findViewById(R.id.rl_help).setOnClickListener(this);
        rootView.findViewById(R.id.rl_version).setOnClickListener(this);

        // The help row is hidden in builds where BuildConfig.NETURAL is true, so its click branch
        // cannot fire there.
        if (BuildConfig.NETURAL) {
            rootView.findViewById(R.id.rl_help).setVisibility(View.GONE);
        }
    }

    /*************************
     * 生命周期
     ***************************/

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The cellular request is made on every switch to visible; the update check follows only
        // through onCellularAvailable.
        if (isVisibleToUser) {
            NetworkUtil.bringUpCellularNetwork(mActivity, this);
        }

        // 可见时设置状态栏颜色，隐藏时恢复原颜色
        FragmentActivity activity = this.getActivity();
        // The hint can arrive when getActivity returns null, and then the status bar is left
        // alone.
        if (activity != null) {
            Window window = activity.getWindow();
            if (isVisibleToUser) {
                // Saving the color before recoloring lets the hidden branch restore the exact
                // earlier color.
                mPreviousColor = window.getStatusBarColor();
                window.setStatusBarColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark));
            } else {
                window.setStatusBarColor(mPreviousColor);
            }
        }
    }

    /*************************
     * 点击
     ***************************/

    @Override
    public void onClick(View v) {
        // Each row id maps to one activity; a click from any other view does nothing.
        int id = v.getId();
        Intent intent;

        if (id == R.id.rl_my_photo) {
            intent = new Intent(mActivity, AlbumImageLocalActivity.class);
            startActivity(intent);
        } else if (id == R.id.rl_my_video) {
            intent = new Intent(mActivity, AlbumVideoLocalActivity.class);
            startActivity(intent);
        } else if (id == R.id.rl_general) {
            intent = new Intent(mActivity, GeneralActivity.class);
            startActivity(intent);
        } else if (id == R.id.rl_feedback) {
            intent = new Intent(getActivity(), FeedbackActivity.class);
            startActivity(intent);
        } else if (id == R.id.rl_help) {
            intent = new Intent(getActivity(), WebViewActivity.class);
            startActivity(intent);
        } else if (id == R.id.rl_version) {
            intent = new Intent(getActivity(), VersionActivity.class);
            startActivity(intent);
        }
    }

    /*************************
     * 网络监听回调
     ***************************/

    @Override
    public void onWifiAvailable() {
    }

    /**
     * Only cellular availability triggers the check; onWifiAvailable does nothing.
     */
    @Override
    public void onCellularAvailable() {
        // 移动网络状态下检查更新
        checkAppUpdate();
    }

    /**
     * 检查更新
     */
    private void checkAppUpdate() {
        AppUpdateUtil.getInstance().checkAppUpdate(mActivity, new AppUpdateUtil.OnAppUpdateCheckedListener() {
            @Override
            public void onAppUpdateCheckSuccess(boolean hasNewVersion) {
                // The dot is only ever turned on here and never hidden again; the null check
                // covers a callback arriving before findView.
                if (hasNewVersion && vVersionRedDot != null) {
                    vVersionRedDot.setVisibility(View.VISIBLE);
                }
            }

            // Failures, exceptions and forced-update callbacks are ignored, so the dot simply
            // stays as it was.
            @Override
            public void onAppUpdateCheckFail(String errorCode, String errorMsg) {
                // 检测更新 失败
            }

            @Override
            public void onAppUpdateCheckException(Throwable e) {
            }

            @Override
            public void onAppForceUpdate(String version, String info) {
            }
        });
    }

}
