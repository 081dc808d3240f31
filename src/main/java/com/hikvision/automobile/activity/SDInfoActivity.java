/*
 * Shows the SD card's total and free space, remaining life and health, choosing at runtime between
 * two device protocols. With the new protocol, a StorageApi request is sent and its success or
 * failure callback updates the view, while insert, remove and error notifications arrive through
 * onNotificationArrive. With the old protocol, message 100 is subscribed through AmbaUtil and then
 * requested; replies come in on receiverMessage, pass through mHandler to handleMessage and are
 * parsed as GetSDInfoJson. Listeners are registered in onResume and removed in onPause. Both
 * success paths end in getSDInfoSuccess, which switches between the info panel and the no-card
 * panel and records GlobalConfiguration.sSDStatus.
 */
package com.hikvision.automobile.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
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
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.constant.GlobalConfiguration;
import com.hikvision.automobile.listener.AmbaListener;
import com.hikvision.automobile.model.GetSDInfoJson;
import com.hikvision.automobile.utils.AmbaUtil;
import com.hikvision.automobile.utils.TranslateUtil;
import com.calverel.library.util.WeakReferenceHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * SD卡状态
 */

public class SDInfoActivity extends BaseActivity implements AmbaListener, WeakReferenceHandler
        .IHandler, NotificationListener {

    /**
     * receiverMessage only wraps each incoming reply in a Message and sends it here. The handler
     * then calls back handleMessage, where the JSON is parsed and the views are updated.
     */
    private final WeakReferenceHandler<SDInfoActivity> mHandler = new WeakReferenceHandler<>(this);
    private LinearLayout llSDInfo, llNoSD;
    private TextView tvTotalSpace, tvFreeSpace, tvResidualLife, tvHealthStatus, tvHint1, tvHint2;
    private static final String TAG = SDInfoActivity.class.getSimpleName();

    /**
     * Index returned by addNotificationListener in onResume; onPause needs it to remove the same
     * listener.
     */
    private int mNotificationListenerIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sd_info);
        initTitleBar(getString(R.string.sd_card_status));

        llSDInfo = (LinearLayout) findViewById(R.id.ll_sd_info);
        llNoSD = (LinearLayout) findViewById(R.id.ll_no_card);
        tvTotalSpace = (TextView) findViewById(R.id.tv_total_space);
        tvFreeSpace = (TextView) findViewById(R.id.tv_free_space);
        tvResidualLife = (TextView) findViewById(R.id.tv_residual_life);
        tvHealthStatus = (TextView) findViewById(R.id.tv_health_status);
        tvHint1 = (TextView) findViewById(R.id.tv_hint_1);
        tvHint2 = (TextView) findViewById(R.id.tv_hint_2);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration happens on every resume and is undone in onPause by the matching branch, so
        // the listener is active only between those two calls.
        if (CalverelApi.getInstance().isNewProtocol()) {
            mNotificationListenerIndex = CalverelApi.getInstance().addNotificationListener(this);
        } else {
            addSubscribeList();
        }
        // Querying on each resume refreshes the figures whenever the user returns to this screen.
        getSDInfo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (CalverelApi.getInstance().isNewProtocol()) {
            CalverelApi.getInstance().removeNotificationListener(mNotificationListenerIndex);
        } else {
            // TAG is the key used in addSubscribeList, so this call removes that same
            // registration.
            AmbaUtil.getInstance().removeAmbaListener(TAG);
        }
    }

    /**
     * 大循环添加订阅消息（100）
     */
    private void addSubscribeList() {
        List<Integer> subscribeList = new ArrayList<>();
        subscribeList.add(100);
        AmbaUtil.getInstance().registerAmbaListener(TAG, subscribeList, this);
    }

    /**
     * 查询SD卡信息
     */
    public void getSDInfo() {
        if (CalverelApi.getInstance().isNewProtocol()) {
            GetSDInfoDTO getSDInfoDTO = new GetSDInfoDTO();
            // The returned msgNo is added to mCalverelRequestList to track the request as pending,
            // and each callback removes its own msgNo again.
            int msgNo = StorageApi.getSDInfo(getSDInfoDTO, new
                    CalverelResponseListener<GetSDInfoBO>() {
                        @Override
                        public void onCalverelResponseSuccess(GetSDInfoBO response) {
                            if (response != null) {
                                // Integer.valueOf makes this List.remove(Object) rather than
                                // remove(int index). The entry holding that number is removed, not
                                // the element at that position.
                                mCalverelRequestList.remove(Integer.valueOf(response.getMsgNo()));
                                getSDInfoSuccess(response.getTotalSpace(), response
                                        .getFreeSpace(), response.getResidualLife(), response
                                        .getHealthStatus());
                            }
                        }

                        @Override
                        public void onCalverelResponseFailure(BaseBO failureParam) {
                            if (failureParam != null) {
                                mCalverelRequestList.remove(Integer.valueOf(failureParam.getMsgNo()));
                            }

                            // A null failure object leaves the view unchanged. Otherwise the
                            // no-card panel is shown, with hints chosen by whether the result code
                            // is AE_SDCARD_NOT_EXIST or anything else.
                            if (failureParam != null) {
                                llNoSD.setVisibility(View.VISIBLE);
                                if (CalverelErrorCodesEnum.AE_SDCARD_NOT_EXIST.getType() ==
                                        failureParam.getResult()) {
                                    tvHint1.setText(getString(R.string.no_sd_card));
                                    tvHint2.setText(getString(R.string.no_sd_card_2));
                                } else {
                                    tvHint1.setText(getString(R.string.sd_error));
                                    tvHint2.setText(getString(R.string.sd_card_error_2));
                                }
                                llSDInfo.setVisibility(View.GONE);
                            }
                        }
                    });
            mCalverelRequestList.add(msgNo);
        } else {
            // The reply to message 100 is not returned here. It arrives later through the listener
            // registered in addSubscribeList and reaches handleMessage.
            GlobalConfiguration.sGetSDInfoOnStart = false;
            AmbaUtil.getInstance().sendRequest(100, null, null);
        }
    }

    private void getSDInfoSuccess(int totalSpace, int freeSpace, String residualLife, String
            healthStatus) {
        // A -1 in either value means no card, any other negative value means a card error, and
        // only two non-negative values show the info panel. For example, total 30000 with free -1
        // goes to no card, while total 30000 with free -2 goes to card error.
        if (freeSpace != -1 && totalSpace != -1) {
            if (freeSpace >= 0 && totalSpace >= 0) {
                //修改sd卡状态
                GlobalConfiguration.sSDStatus = "normal";
                llNoSD.setVisibility(View.GONE);
                llSDInfo.setVisibility(View.VISIBLE);
                //总空间
                tvTotalSpace.setText(TranslateUtil.MBToGB(totalSpace));
                //剩余空间
                tvFreeSpace.setText(TranslateUtil.MBToGB(freeSpace));
                //剩余百分比
                if ("unknow".equalsIgnoreCase(residualLife)) {
                    tvResidualLife.setText(getString(R.string.unknown));
                } else {
                    // Values without a trailing percent sign go through the percent format string,
                    // so "85" is formatted there while "85%" is shown unchanged.
                    tvResidualLife.setText(!residualLife.endsWith("%") ? getString(R.string
                            .progress_string_with_percent, residualLife) : residualLife);
                }
                //健康状况
                if ("good".equalsIgnoreCase(healthStatus)) {
                    // Health strings are matched case-insensitively against three known values.
                    // Anything else shows unknown, including null, because the literal is the
                    // receiver of equalsIgnoreCase.
                    tvHealthStatus.setText(getString(R.string.good));
                } else if ("normal".equalsIgnoreCase(healthStatus)) {
                    tvHealthStatus.setText(getString(R.string.normal));
                } else if ("poor".equalsIgnoreCase(healthStatus)) {
                    tvHealthStatus.setText(getString(R.string.poor));
                } else {
                    tvHealthStatus.setText(getString(R.string.unknown));
                }
            } else {//negative space,card error
                // sSDStatus is shared program state, written here and again in
                // onNotificationArrive.
                GlobalConfiguration.sSDStatus = "card error";
                tvHint1.setText(getString(R.string.sd_error));
                tvHint2.setText(getString(R.string.sd_card_error_2));
                llNoSD.setVisibility(View.VISIBLE);
                llSDInfo.setVisibility(View.GONE);
            }
        } else {//-1,no card
            GlobalConfiguration.sSDStatus = "no card";
            tvHint1.setText(getString(R.string.no_sd_card));
            tvHint2.setText(getString(R.string.no_sd_card_2));
            llNoSD.setVisibility(View.VISIBLE);
            llSDInfo.setVisibility(View.GONE);
        }
    }

    @Override
    public void receiverMessage(int msgID, String msg) {
        // Message.obtain reuses a pooled message; what carries the message id and obj carries the
        // raw JSON string.
        Message message = Message.obtain();
        message.what = msgID;
        message.obj = msg;
        mHandler.sendMessage(message);
    }

    @Override
    public void handleMessage(@NonNull Message message) {
        int msgID = message.what;
        // A null payload becomes an empty string, and nothing is processed unless the inherited
        // preHandleMessage accepts the text.
        String msg = message.obj == null ? "" : message.obj.toString();
        if (preHandleMessage(msg)) {
            switch (msgID) {
                case 100:
                    // fastjson maps the reply's fields into GetSDInfoJson, and its space and life
                    // values then go through the same checks as the new-protocol response.
                    GetSDInfoJson SDResultJson = JSON.parseObject(msg, GetSDInfoJson.class);
                    getSDInfoSuccess(
                            SDResultJson.getTotal_space(),
                            SDResultJson.getFree_space(),
                            SDResultJson.getResidual_life(),
                            SDResultJson.getHealth_status());
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onNotificationArrive(NotificationModel notificationModel) {
        // An insert triggers a fresh query instead of assuming the card's contents. Removal and
        // error update the panel directly, with the same texts and status as the -1 and
        // negative-space cases in getSDInfoSuccess. Other notification types are ignored.
        if ("SDInsert".equalsIgnoreCase(notificationModel.getType())) {
            getSDInfo();
        } else if ("SDRemove".equalsIgnoreCase(notificationModel.getType())) {
            GlobalConfiguration.sSDStatus = "no card";
            tvHint1.setText(getString(R.string.no_sd_card));
            tvHint2.setText(getString(R.string.no_sd_card_2));
            llNoSD.setVisibility(View.VISIBLE);
            llSDInfo.setVisibility(View.GONE);
        } else if ("SDErr".equalsIgnoreCase(notificationModel.getType())) {
            GlobalConfiguration.sSDStatus = "card error";
            tvHint1.setText(getString(R.string.sd_error));
            tvHint2.setText(getString(R.string.sd_card_error_2));
            llNoSD.setVisibility(View.VISIBLE);
            llSDInfo.setVisibility(View.GONE);
        }
    }

    @Override
    public void disconnectShutdown() {
        // After the base class handles a disconnect, this screen is finished as well.
        super.disconnectShutdown();
        finish();
    }
}
