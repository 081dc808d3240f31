/*
 * Renders a card whose views are bound in findView and then filled by initView with a placeholder
 * state: unknown residual life, zero progress, the normal health background and unknown health
 * status. No other method here writes to these views, so the card keeps this empty state and its
 * root layout stays disabled.
 */
package com.hikvision.automobile.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hikvision.automobile.R;
import com.hikvision.automobile.base.BaseFragment;

public class CameraBottomTwoRemoteFragment extends BaseFragment {
    public static final String TAG = CameraBottomTwoRemoteFragment.class.getSimpleName();

    private TextView tvResidualLife;
    private ProgressBar pbResidualLife;
    private RelativeLayout rlHealthStatus;
    private TextView tvHealthStatus;
    private RelativeLayout rlMain;
    private TextView tvHealthHint;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, R.layout.fragment_camera_bottom_two);
    }

    @Override
    public void findView(View rootView) {
        tvResidualLife = rootView.findViewById(R.id.tv_residual_life);
        pbResidualLife = rootView.findViewById(R.id.pb_residual_life);
        rlHealthStatus = rootView.findViewById(R.id.rl_health_status);
        tvHealthStatus = rootView.findViewById(R.id.tv_health_status);
        tvHealthHint = rootView.findViewById(R.id.tv_health_hint);
        rlMain = rootView.findViewById(R.id.rl_main);
        // The root layout is disabled as soon as it is found, so the card does not respond as an
        // enabled view while it holds no data.
        rlMain.setEnabled(false);
    }

    @Override
    public void initView(View rootView) {
        showEmptyCard();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Relies on findView having run first, since every view field it touches is assigned there.
     * Progress 0 goes with the unknown text so the bar shows empty instead of an earlier value.
     */
    private void showEmptyCard() {
        tvResidualLife.setText(getString(R.string.unknown));
        tvResidualLife.setTextColor(mActivity.getResources().getColor(R.color.color_d56654));
        pbResidualLife.setProgress(0);
        rlHealthStatus.setBackgroundResource(R.drawable.bg_health_status_normal);
        tvHealthStatus.setText(getString(R.string.unknown));
        tvHealthStatus.setTextColor(mActivity.getResources().getColor(R.color.color_b5b9c0));
        tvHealthHint.setTextColor(mActivity.getResources().getColor(R.color.color_b5b9c0));
    }

}
