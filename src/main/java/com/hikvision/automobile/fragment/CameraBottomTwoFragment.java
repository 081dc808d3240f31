/*
 * Shows the SD card's residual life and health status, and supports two device protocols. When the
 * view is created, the fragment subscribes either through CalverelApi's notification listener (new
 * protocol) or through AmbaUtil for message ids 100 and 7 (old protocol). It then requests SD
 * info. New-protocol replies arrive through callbacks. Old-protocol replies arrive in
 * receiverMessage and are posted to mHandler for handleMessage. Both paths end in getSDInfoSuccess
 * or showEmptyCard and update GlobalConfiguration.sSDStatus. On the first query they also prompt
 * the parent CameraConnectedFragment to fetch device info. onDestroyView removes the subscription
 * and drops queued replies.
 */
package com.hikvision.automobile.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calverel.library.CalverelApi;
import com.calverel.library.api.StorageApi;
import com.calverel.library.enums.CalverelErrorCodesEnum;
import com.calverel.library.listener.CalverelResponseListener;
import com.calverel.library.listener.NotificationListener;
import com.calverel.library.model.NotificationModel;
import com.calverel.library.model.bo.BaseBO;
import com.calverel.library.model.bo.GetSDInfoBO;
import com.calverel.library.model.dto.GetSDInfoDTO;
import com.hikvision.automobile.R;
import com.hikvision.automobile.activity.MainActivity;
import com.hikvision.automobile.activity.SDInfoActivity;
import com.hikvision.automobile.base.BaseFragment;
import com.hikvision.automobile.constant.GlobalConfiguration;
import com.hikvision.automobile.listener.AmbaListener;
import com.hikvision.automobile.model.GetSDInfoJson;
import com.hikvision.automobile.model.NotificationJson;
import com.hikvision.automobile.utils.AmbaUtil;
import com.hikvision.automobile.utils.AnalysicResult;
import com.hikvision.automobile.utils.HikLog;
import com.calverel.library.util.WeakReferenceHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 摄像头存储卡状态Fragment
 */
public class CameraBottomTwoFragment extends BaseFragment implements AmbaListener, WeakReferenceHandler.IHandler, NotificationListener {
    public static final String TAG = CameraBottomTwoFragment.class.getSimpleName();

    private RelativeLayout rlMain;
    private TextView tvResidualLife;
    private ProgressBar pbResidualLife;
    private RelativeLayout rlHealthStatus;
    private TextView tvHealthStatus;
    private TextView tvHealthHint;

    /**
     * Handler that holds the fragment weakly; old-protocol replies queued here are handled in
     * handleMessage.
     */
    private final WeakReferenceHandler<CameraBottomTwoFragment> mHandler = new WeakReferenceHandler<>(this);
    /**
     * Marks the query made at view creation. It is set to false before the re-queries that insert
     * and format notifications trigger, so only the first reply prompts the parent to fetch device
     * info.
     */
    private boolean isOnStart;

    /**
     * Index returned by addNotificationListener; onDestroyView needs it to remove that same
     * listener.
     */
    private int mNotificationListenerIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, R.layout.fragment_camera_bottom_two);
    }

    @Override
    public void findView(View rootView) {
        this.tvResidualLife = (TextView) rootView.findViewById(R.id.tv_residual_life);
        this.pbResidualLife = (ProgressBar) rootView.findViewById(R.id.pb_residual_life);
        this.rlHealthStatus = (RelativeLayout) rootView.findViewById(R.id.rl_health_status);
        this.tvHealthStatus = (TextView) rootView.findViewById(R.id.tv_health_status);
        this.tvHealthHint = (TextView) rootView.findViewById(R.id.tv_health_hint);
        this.rlMain = (RelativeLayout) rootView.findViewById(R.id.rl_main);
        // Tapping the panel opens SDInfoActivity; getSDInfo disables the panel when the device is
        // not activated.
        this.rlMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent SDIntent = new Intent(mActivity, SDInfoActivity.class);
                startActivity(SDIntent);
            }
        });
    }

    @Override
    public void initView(View rootView) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Same protocol test as in onViewCreated, so the subscription removed is the kind that was
        // added.
        if (CalverelApi.getInstance().isNewProtocol()) {
            CalverelApi.getInstance().removeNotificationListener(mNotificationListenerIndex);
        } else {
            AmbaUtil.getInstance().removeAmbaListener(TAG);
        }
        // Replies already queued are dropped with the view.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The new protocol registers a notification listener; the old one subscribes to Amba
        // message ids 100 and 7 under TAG.
        if (CalverelApi.getInstance().isNewProtocol()) {
            mNotificationListenerIndex = CalverelApi.getInstance().addNotificationListener(this);
        } else {
            addSubscribeList();
        }
        // Set before the request so that the first reply counts as the start-up one.
        isOnStart = true;
        getSDInfo();
    }

    private void getSDInfo() {
        // When the device is not activated, no request is sent; the panel is disabled and shows
        // unknown values.
        if (!MainActivity.DEVICE_ACTIVATED) {
            rlMain.setEnabled(false);
            showEmptyCard();
        } else {
            rlMain.setEnabled(true);

            if (CalverelApi.getInstance().isNewProtocol()) {
                GetSDInfoDTO getSDInfoDTO = new GetSDInfoDTO();
                // New protocol: an empty request DTO, with the reply delivered to the callback
                // below.
                StorageApi.getSDInfo(getSDInfoDTO, new CalverelResponseListener<GetSDInfoBO>() {
                    @Override
                    public void onCalverelResponseSuccess(GetSDInfoBO result) {
                        // The reply can come after the view is gone.
                        if (!isAdded()) {
                            return;
                        }
                        getSDInfoSuccess(result.getTotalSpace(), result.getFreeSpace(), result.getResidualLife(), result.getHealthStatus());
                    }

                    @Override
                    public void onCalverelResponseFailure(BaseBO result) {
                        if (!isAdded()) {
                            return;
                        }
                        // Even when the SD query fails, the start-up query still prompts the
                        // parent to fetch device info.
                        if (isOnStart && isParentFragmentAlive(getParentFragment(), CameraConnectedFragment.class)) {
                            ((CameraConnectedFragment) getParentFragment()).getDeviceInfo();
                        }

                        // Only AE_SDCARD_NOT_EXIST maps to "no card"; every other failure code is
                        // recorded as "card error".
                        if (CalverelErrorCodesEnum.AE_SDCARD_NOT_EXIST.getType() == result.getResult()) {
                            GlobalConfiguration.sSDStatus = "no card";
                        } else {
                            GlobalConfiguration.sSDStatus = "card error";
                        }
                        showEmptyCard();
                    }
                });
            } else {
                // Marks the old-protocol request as the start-up one; getSDInfoSuccess clears it
                // so the parent's getDeviceInfoOld runs once.
                GlobalConfiguration.sGetSDInfoOnStart = true;
                // Request id 100 asks for SD info; the reply returns through receiverMessage with
                // msgID 100.
                AmbaUtil.getInstance().sendRequest(100, null, null);
            }
        }
    }

    private void getSDInfoSuccess(int totalSpace, int freeSpace, String residualLifeStr, String healthStatus) {
        // The new protocol always prompts the parent on a start-up reply. The old protocol does so
        // only while sGetSDInfoOnStart is still set, and clears it first.
        if (isOnStart) {
            if (CalverelApi.getInstance().isNewProtocol()) {
                if (getParentFragment() != null && getParentFragment() instanceof CameraConnectedFragment) {
                    ((CameraConnectedFragment) getParentFragment()).getDeviceInfo();
                }
            } else {
                if (GlobalConfiguration.sGetSDInfoOnStart) {
                    GlobalConfiguration.sGetSDInfoOnStart = false;
                    if (getParentFragment() != null && getParentFragment() instanceof CameraConnectedFragment) {
                        ((CameraConnectedFragment) getParentFragment()).getDeviceInfoOld();
                    }
                }
            }
        }

        // A value of -1 in either space means no card. Any other negative value means a card
        // error. For example, total 31000 with free -2 goes to "card error".
        if (freeSpace == -1 || totalSpace == -1) {
            // 容量为-1表示无卡
            GlobalConfiguration.sSDStatus = "no card";
            showEmptyCard();
        } else if (freeSpace < 0 || totalSpace < 0) {
            // 其他负值表示卡错误
            GlobalConfiguration.sSDStatus = "card error";
            showEmptyCard();
        } else {
            GlobalConfiguration.sSDStatus = "normal";

            // The status is set to "normal" first, so the parent's setSDStatus reads the new
            // value.
            if (getParentFragment() != null && getParentFragment() instanceof CameraConnectedFragment) {
                ((CameraConnectedFragment) getParentFragment()).setSDStatus();
            }

            // The device reports the literal "unknow"; it is shown as unknown in the warning
            // colour with an empty bar.
            if ("unknow".equals(residualLifeStr)) {
                tvResidualLife.setText(getString(R.string.unknown));
                tvResidualLife.setTextColor(mActivity.getResources().getColor(R.color.color_d56654));
                pbResidualLife.setProgress(0);
            } else {
                try {
                    // Strips the percent sign, so "85%" becomes 85: the bar is set to 85 and shown
                    // green because 85 ≥ 60, while "45%" is shown red with the bad drawable. A
                    // non-numeric or null string throws, and the catch only empties the bar; the
                    // text is left as it was.
                    int residualLife = Integer.parseInt(residualLifeStr.replace("%", ""));
                    tvResidualLife.setText(getString(R.string.progress_number_with_percent, residualLife));
                    pbResidualLife.setProgress(residualLife);
                    if (residualLife < 60) {
                        tvResidualLife.setTextColor(mActivity.getResources().getColor(R.color.color_d56654));
                        pbResidualLife.setProgressDrawable(mActivity.getResources().getDrawable(R.drawable.bg_progress_bar_sd_bad));
                    } else {
                        tvResidualLife.setTextColor(mActivity.getResources().getColor(R.color.color_29a463));
                        pbResidualLife.setProgressDrawable(mActivity.getResources().getDrawable(R.drawable.bg_progress_bar_sd_good));
                    }
                } catch (Exception e) {
                    HikLog.errorLog(TAG, e.getMessage());
                    pbResidualLife.setProgress(0);
                }
            }

            // "good", "normal" and "poor" each get their own background and colour; any other
            // value, including null, is shown as unknown.
            if ("good".equals(healthStatus)) {
                rlHealthStatus.setBackgroundResource(R.drawable.bg_health_status_good);
                tvHealthStatus.setText(getString(R.string.good));
                tvHealthStatus.setTextColor(mActivity.getResources().getColor(R.color.color_29a463));
                tvHealthHint.setTextColor(mActivity.getResources().getColor(R.color.color_29a463));
            } else if ("normal".equals(healthStatus)) {
                rlHealthStatus.setBackgroundResource(R.drawable.bg_health_status_normal);
                tvHealthStatus.setText(getString(R.string.normal));
                tvHealthStatus.setTextColor(mActivity.getResources().getColor(R.color.color_b5b9c0));
                tvHealthHint.setTextColor(mActivity.getResources().getColor(R.color.color_b5b9c0));
            } else if ("poor".equals(healthStatus)) {
                rlHealthStatus.setBackgroundResource(R.drawable.bg_health_status_bad);
                tvHealthStatus.setText(getString(R.string.poor));
                tvHealthStatus.setTextColor(mActivity.getResources().getColor(R.color.color_d56654));
                tvHealthHint.setTextColor(mActivity.getResources().getColor(R.color.color_d56654));
            } else {
                rlHealthStatus.setBackgroundResource(R.drawable.bg_health_status_normal);
                tvHealthStatus.setText(getString(R.string.unknown));
                tvHealthStatus.setTextColor(mActivity.getResources().getColor(R.color.color_b5b9c0));
                tvHealthHint.setTextColor(mActivity.getResources().getColor(R.color.color_b5b9c0));
            }

            // The total capacity is reported as the "O_storage_capacity" analytics event, and only
            // on the normal-card path.
            HashMap<String, String> map = new HashMap<>();
            map.put("capacity", String.valueOf(totalSpace));
            MobclickAgent.onEvent(mActivity, "O_storage_capacity", map);
        }
    }

    /**
     * Resets the panel to unknown values without touching sSDStatus; callers that need a status
     * set it themselves.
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

    /**
     * New-protocol notifications do not change this panel.
     */
    @Override
    public void onNotificationArrive(NotificationModel notificationModel) {

    }

    /**
     * Id 100 carries SD info replies and id 7 carries device notifications; the same TAG is used
     * to remove this subscription in onDestroyView.
     */
    private void addSubscribeList() {
        List<Integer> subscribeList = new ArrayList<>();
        subscribeList.add(100);
        subscribeList.add(7);
        AmbaUtil.getInstance().registerAmbaListener(TAG, subscribeList, this);
    }

    @Override
    public void receiverMessage(int msgID, String msg) {
        // Wraps the reply in a pooled Message and posts it to mHandler, so handleMessage does the
        // work and onDestroyView can drop it if it is still queued.
        Message message = Message.obtain();
        message.what = msgID;
        message.obj = msg;
        mHandler.sendMessage(message);
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        int msgID = msg.what;
        String result = "";
        // A missing payload becomes an empty string, which is treated as a failure and shows a
        // toast.
        if (msg.obj == null) {
            result = "";
        } else {
            result = msg.obj.toString();
        }
        if (TextUtils.isEmpty(result)) {
            showToastFailure(mActivity, "null");
            return;
        }
        // A nonzero rval is a device error. For an SD info reply during start-up, the parent is
        // still prompted for device info, and then the panel shows unknown values.
        int rval = AnalysicResult.getRval(result);
        if (rval != 0) {
            if (100 == msgID) {
                if (isOnStart && isParentFragmentAlive(getParentFragment(), CameraConnectedFragment.class)) {
                    ((CameraConnectedFragment) getParentFragment()).getDeviceInfoOld();
                }
            }
            showEmptyCard();
        } else {
            switch (msgID) {
                case 100: {
                    // The reply JSON is parsed with fastjson into GetSDInfoJson and handled the
                    // same way as a new-protocol success.
                    GetSDInfoJson SDResultJson = JSON.parseObject(result, GetSDInfoJson.class);
                    getSDInfoSuccess(SDResultJson.getTotal_space(), SDResultJson.getFree_space(), SDResultJson.getResidual_life(), SDResultJson.getHealth_status());
                    break;
                }
                case 7: {
                    // Removal and card-error types blank the panel. Insert, format success and
                    // format error each re-query with isOnStart false. Any other type is ignored.
                    NotificationJson notificationJson = AmbaUtil.getNotificationJSON(result);
                    String type = notificationJson.getType();
                    if ("SD_rm".equalsIgnoreCase(type)) {
                        //sd卡移除
                        showEmptyCard();
                    } else if (AmbaUtil.isCardError(type)) {
                        //sd卡错误
                        showEmptyCard();
                    } else if ("SD_insert".equalsIgnoreCase(type)) {
                        //sd卡插入
                        isOnStart = false;
                        // Re-queries after a card insert; since isOnStart is false, the parent is
                        // not prompted again.
                        getSDInfo();
                    } else if ("format_success".equalsIgnoreCase(type)) {
                        //格式化卡成功
                        isOnStart = false;
                        getSDInfo();
                    } else if ("format_error".equalsIgnoreCase(type)) {
                        //格式化卡失败
                        isOnStart = false;
                        // A failed format also re-queries, so the panel shows whatever state the
                        // card is left in.
                        getSDInfo();
                    }
                    break;
                }
            }
        }
    }
}
