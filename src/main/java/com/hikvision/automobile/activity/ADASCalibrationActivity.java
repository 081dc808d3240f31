/*
 * Shows and edits the ADAS camera calibration values of a connected device. On creation it reveals
 * the rows that the cached ADAS capability set supports, then asks the device for the current
 * calibration and fills five text views with the returned numbers. Tapping a row opens
 * ParamsInputActivity with that row's type key and current text, and the edited value returns
 * through onActivityResult to replace that row's text. The commit button reads all five texts back
 * as integers and sends them to the device; only after that request succeeds does it start
 * calibration on channel 1 and close the screen. The text views are the shared state that links
 * the fetch, the edit round trips and the commit.
 */
package com.hikvision.automobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calverel.library.api.AdasApi;
import com.calverel.library.listener.CalverelResponseListener;
import com.calverel.library.model.bo.BaseBO;
import com.calverel.library.model.bo.GetAdasCalibrationBO;
import com.calverel.library.model.bo.GetIntelligentADASCapabilitiesBO;
import com.calverel.library.model.dto.SetAdasCalibrationDTO;
import com.calverel.library.model.dto.StartAdasCalibrationDTO;
import com.hikvision.automobile.R;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.HikLog;
import com.hikvision.automobile.utils.PreferencesUtils;

/**
 * ADAS校正界面
 */
public class ADASCalibrationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * log tag
     */
    private static final String TAG = ADASCalibrationActivity.class.getSimpleName();

    /**
     * 请求码，用于界面结束时回调区分参数
     */
    private final int REQUEST_CODE_SET_INPUT_PARAM = 0x2;

    /**
     * 安装高度
     */
    private TextView tvVerticalDistance;

    /**
     * 车头识别距离
     */
    private TextView tvHeaderDistance;

    /**
     * 引擎盖位置在画面中所占比例
     */
    private TextView tvHeaderLinePercent;

    /**
     * 左轮行驶车道线距离
     */
    private TextView tvLeftWheelDistance;

    /**
     * 右轮行驶车道线距离
     */
    private TextView tvRightWheelDistance;

    /**
     * 请求设备获取到的ADAS校正信息实体类
     */
    private GetAdasCalibrationBO mAdasCalibration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calibration_setting);
        initTitleBar(getString(R.string.adas_calibration));
        tvVerticalDistance = (TextView) findViewById(R.id.tv_vertical_distance);
        tvHeaderDistance = (TextView) findViewById(R.id.tv_header_distance);
        tvHeaderLinePercent = (TextView) findViewById(R.id.tv_header_line_percent);
        tvLeftWheelDistance = (TextView) findViewById(R.id.tv_left_wheel_distance);
        tvRightWheelDistance = (TextView) findViewById(R.id.tv_right_wheel_distance);

        // 注册点击事件监听器
        findViewById(R.id.btn_commit).setOnClickListener(this);
        findViewById(R.id.rl_vertical_distance).setOnClickListener(this);
        findViewById(R.id.rl_header_distance).setOnClickListener(this);
        findViewById(R.id.rl_header_line_percent).setOnClickListener(this);
        findViewById(R.id.rl_left_wheel_distance).setOnClickListener(this);
        findViewById(R.id.rl_right_wheel_distance).setOnClickListener(this);

        // Row visibility is settled here before the fetch is issued; the fetch answers
        // asynchronously and only fills text, so the rows shown do not depend on whether it
        // succeeds.
        initViewByCapabilities();

        getAdasCalibration();
    }

    /**
     * 根据智能ADAS能力集信息对界面进行初始化
     */
    private void initViewByCapabilities() {
        // The capability object is looked up in preferences under the current firmware info and
        // "adas_capabilities". When the lookup yields null, only a log line is written and every
        // row keeps the visibility set in the layout.
        GetIntelligentADASCapabilitiesBO adasCapabilitiesBO = (GetIntelligentADASCapabilitiesBO) PreferencesUtils.getObjFromSp(ADASCalibrationActivity.this,
                FirmwareUtil.getInstance(ADASCalibrationActivity.this).getFirmInfo(), "adas_capabilities");

        if (null == adasCapabilitiesBO) {
            HikLog.infoLog(TAG, "adasCapabilitiesBO == null");
        } else {
            // A row, meaning the parent of its text view, is switched to VISIBLE only when the
            // capability reports that field as non-null; nothing here ever hides a row.
            if (null != adasCapabilitiesBO.getCalibration().getVerticalDistance()) {
                ((View) tvVerticalDistance.getParent()).setVisibility(View.VISIBLE);
            }
            if (null != adasCapabilitiesBO.getCalibration().getHeaderDistance()) {
                ((View) tvHeaderDistance.getParent()).setVisibility(View.VISIBLE);
            }
            if (null != adasCapabilitiesBO.getCalibration().getHeaderLinePercent()) {
                ((View) tvHeaderLinePercent.getParent()).setVisibility(View.VISIBLE);
            }
            if (null != adasCapabilitiesBO.getCalibration().getLeftDistance()) {
                ((View) tvLeftWheelDistance.getParent()).setVisibility(View.VISIBLE);
            }
            if (null != adasCapabilitiesBO.getCalibration().getRightDistance()) {
                ((View) tvRightWheelDistance.getParent()).setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * 获取ADAS摄像头校准配置
     */
    private void getAdasCalibration() {
        AdasApi.getAdasCalibration(new CalverelResponseListener<GetAdasCalibrationBO>() {
            @Override
            public void onCalverelResponseSuccess(GetAdasCalibrationBO getAdasCalibrationBO) {
                // When isAlive() reports false, all view updates are skipped, so a late response
                // does not write into this screen.
                if (!isAlive()) {
                    return;
                }

                // Kept so that later row taps can pass the whole calibration object to the input
                // screen; until this success arrives the field is null, and null is what those
                // taps pass.
                mAdasCalibration = getAdasCalibrationBO;
                // Values are shown as String.valueOf text, the same form setAdasCalibration parses
                // back with Integer.parseInt; for example, a height of 120 is shown as "120" and
                // sent back as 120.
                tvVerticalDistance.setText(String.valueOf(getAdasCalibrationBO.getVerticalDistance()));
                tvHeaderDistance.setText(String.valueOf(getAdasCalibrationBO.getHeaderDistance()));
                tvHeaderLinePercent.setText(String.valueOf(getAdasCalibrationBO.getHeaderLinePercent()));
                tvLeftWheelDistance.setText(String.valueOf(getAdasCalibrationBO.getLeftWheelDistance()));
                tvRightWheelDistance.setText(String.valueOf(getAdasCalibrationBO.getRightWheelDistance()));
            }

            @Override
            public void onCalverelResponseFailure(BaseBO baseBO) {
                showToastFailure(ADASCalibrationActivity.this, baseBO.getErrorMsg());
            }
        });
    }

    /**
     * 设置ADAS摄像头校准配置
     */
    private void setAdasCalibration() {
        // All five fields are sent, including those in hidden rows, which still hold whatever the
        // fetch wrote into them.
        SetAdasCalibrationDTO dto = new SetAdasCalibrationDTO();
        // Each text must be a plain decimal integer, because Integer.parseInt throws
        // NumberFormatException for anything else and no request is then sent.
        dto.setVerticalDistance(Integer.parseInt(tvVerticalDistance.getText().toString()));
        dto.setHeaderDistance(Integer.parseInt(tvHeaderDistance.getText().toString()));
        dto.setHeaderLinePercent(Integer.parseInt(tvHeaderLinePercent.getText().toString()));
        dto.setLeftWheelDistance(Integer.parseInt(tvLeftWheelDistance.getText().toString()));
        dto.setRightWheelDistance(Integer.parseInt(tvRightWheelDistance.getText().toString()));

        AdasApi.setAdasCalibration(dto, new CalverelResponseListener<BaseBO>() {
            @Override
            public void onCalverelResponseSuccess(BaseBO bo) {
                // Calibration starts only once the new parameters are accepted, so the device
                // calibrates with the values just sent; if the set request fails, a toast is
                // shown, nothing is started and the screen stays open.
                startCalibration();
            }

            @Override
            public void onCalverelResponseFailure(BaseBO baseBO) {
                showToastFailure(ADASCalibrationActivity.this, baseBO.getErrorMsg());
            }
        });
    }

    /**
     * 开始摄像头校准
     */
    private void startCalibration() {
        StartAdasCalibrationDTO dto = new StartAdasCalibrationDTO();
        dto.setChanNo(1);
        AdasApi.startAdasCalibration(dto, new CalverelResponseListener<BaseBO>() {
            @Override
            public void onCalverelResponseSuccess(BaseBO bo) {
                showToastSuccess(ADASCalibrationActivity.this, getString(R.string.setting_success));
                // The screen closes only after both the set request and the start request have
                // succeeded.
                finish();
            }

            @Override
            public void onCalverelResponseFailure(BaseBO baseBO) {
                showToastFailure(ADASCalibrationActivity.this, baseBO.getErrorMsg());
            }
        });
    }


    /**
     * 接收参数输入界面的返回结果
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 回传结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled input screen, or a result without an Intent, leaves every row unchanged.
        if (RESULT_OK != resultCode || data == null) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_SET_INPUT_PARAM:
                String type = data.getStringExtra("param_type");
                String param = data.getStringExtra("param_param");

                // The type string is the same key that onClick put into param_type, so the
                // returned text lands in the row that was tapped; a type that matches no case
                // changes nothing.
                switch (type) {
                    case "vertical_distance":
                        tvVerticalDistance.setText(param);
                        break;
                    case "header_distance":
                        tvHeaderDistance.setText(param);
                        break;
                    case "header_line_percent":
                        tvHeaderLinePercent.setText(param);
                        break;
                    case "left_wheel_distance":
                        tvLeftWheelDistance.setText(param);
                        break;
                    case "right_wheel_distance":
                        tvRightWheelDistance.setText(param);
                        break;
                }
                break;

            default:
                break;
        }

    }

    /**
     * 点击事件
     * @param v View
     */
    @Override
    public void onClick(View v) {
        // Each row passes the same four extras: a type key that onActivityResult matches, a title,
        // the row's current text as the starting value, and the fetched calibration object.
        Intent intent = new Intent(ADASCalibrationActivity.this, ParamsInputActivity.class);
        int id = v.getId();
        if (id == R.id.btn_commit) {
            setAdasCalibration();
        } else if (id == R.id.rl_vertical_distance) {
            intent.putExtra("param_type", "vertical_distance");
            intent.putExtra("param_title", getString(R.string.vertical_distance));
            intent.putExtra("param_param", tvVerticalDistance.getText().toString());
            intent.putExtra("param_adas_calibration_obj", mAdasCalibration);

            startActivityForResult(intent, REQUEST_CODE_SET_INPUT_PARAM);
        } else if (id == R.id.rl_header_distance) {
            intent.putExtra("param_type", "header_distance");
            intent.putExtra("param_title", getString(R.string.header_distance));
            intent.putExtra("param_param", tvHeaderDistance.getText().toString());
            intent.putExtra("param_adas_calibration_obj", mAdasCalibration);

            startActivityForResult(intent, REQUEST_CODE_SET_INPUT_PARAM);
        } else if (id == R.id.rl_header_line_percent) {
            intent.putExtra("param_type", "header_line_percent");
            intent.putExtra("param_title", getString(R.string.header_line_percent));
            intent.putExtra("param_param", tvHeaderLinePercent.getText().toString());
            intent.putExtra("param_adas_calibration_obj", mAdasCalibration);

            startActivityForResult(intent, REQUEST_CODE_SET_INPUT_PARAM);
        } else if (id == R.id.rl_left_wheel_distance) {
            intent.putExtra("param_type", "left_wheel_distance");
            intent.putExtra("param_title", getString(R.string.left_wheel_distance));
            intent.putExtra("param_param", tvLeftWheelDistance.getText().toString());
            intent.putExtra("param_adas_calibration_obj", mAdasCalibration);

            startActivityForResult(intent, REQUEST_CODE_SET_INPUT_PARAM);
        } else if (id == R.id.rl_right_wheel_distance) {
            intent.putExtra("param_type", "right_wheel_distance");
            intent.putExtra("param_title", getString(R.string.right_wheel_distance));
            intent.putExtra("param_param", tvRightWheelDistance.getText().toString());
            intent.putExtra("param_adas_calibration_obj", mAdasCalibration);

            startActivityForResult(intent, REQUEST_CODE_SET_INPUT_PARAM);
        }
    }

    /**
     * 断开连接时调用
     */
    @Override
    public void disconnectShutdown() {
        // Closes this screen after the base class has handled the lost connection.
        super.disconnectShutdown();
        finish();
    }

}
