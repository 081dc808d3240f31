/*
 * Shows a camera preview with a GuidelineBSDView overlay that draws the AreaModel list passed
 * under PARAM_AREA. A missing or empty list logs an error and closes the screen before any view is
 * sized. The preview container and the overlay are given the same height, so the drawn areas line
 * up with the video.
 */
package com.hikvision.automobile.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.calverel.library.model.AreaModel;
import com.hikvision.automobile.R;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.customview.GuidelineBSDView;
import com.hikvision.automobile.fragment.CameraPreviewFragment;
import com.hikvision.automobile.utils.HikLog;
import com.hikvision.automobile.utils.ScreenUtil;

import java.util.ArrayList;

public class BSDCalibrationAreaActivity extends BaseActivity {
    private static final String TAG = BSDCalibrationAreaActivity.class.getSimpleName();

    public static final String PARAM_AREA = "param_area";

    private CameraPreviewFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bsd_calibration_area);

        initTitleBar(getString(R.string.calibration_aera));

        ArrayList<AreaModel> list = (ArrayList<AreaModel>) getIntent().getSerializableExtra(PARAM_AREA);
        if (list == null || list.size() <= 0) {
            HikLog.errorLog(TAG, "areaModels == null");
            finish();
            return;
        }

        // A 16:9 height from the screen width with integer division; for example, a width of 1080
        // gives 9720 / 16 = 607.
        int height = ScreenUtil.getScreenWidth(this) * 9 / 16;
        FrameLayout flContainer = findViewById(R.id.fl_container);
        flContainer.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        GuidelineBSDView guidelineBSDView = findViewById(R.id.guideline_bsd_view);
        guidelineBSDView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        guidelineBSDView.setAreaModelList(list);
        mFragment = new CameraPreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("param_type", 3);
        bundle.putInt("param_stream", 2);
        mFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container, mFragment, CameraPreviewFragment.TAG)
                .commitAllowingStateLoss();
    }

    @Override
    public void disconnectShutdown() {
        // The screen closes when the base class reports the connection shut down.
        super.disconnectShutdown();
        finish();
    }
}
