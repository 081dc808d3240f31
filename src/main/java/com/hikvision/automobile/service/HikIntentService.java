/*
 * Receives callbacks from the push SDK through GTIntentService and turns transmitted payloads into
 * system notifications. onReceiveMessageData decodes the payload bytes as UTF-8 JSON, taking the
 * first element of an array or else one object. It then branches on messageType to pick the
 * notification's tag, its text and the PendingIntent opened on tap. showNotification posts each
 * one under a fixed id tagged by the message's own id, creating a channel first on API 26 and
 * later. The client id is stored in preferences, and the remaining callbacks only log or do
 * nothing.
 */
package com.hikvision.automobile.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hikvision.automobile.MyApplication;
import com.hikvision.automobile.R;
import com.hikvision.automobile.activity.MainActivity;
import com.hikvision.automobile.activity.MessageCenterActivity;
import com.hikvision.automobile.activity.SplashActivity;
import com.hikvision.automobile.utils.HikLog;
import com.hikvision.automobile.utils.PackageUtils;
import com.hikvision.automobile.utils.PreferencesUtils;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import java.nio.charset.Charset;

/**
 * 继承 GTIntentService 接收来 SDK 的消息及服务状态
 */

public class HikIntentService extends GTIntentService {
    @Override
    public void onReceiveServicePid(Context context, int pid) {
        HikLog.infoLog("getui", "HikIntentService onReceiveServicePid = " + pid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage gtTransmitMessage) {
        String msg = new String(gtTransmitMessage.getPayload(), Charset.forName("UTF-8"));
        HikLog.infoLog("getui", "HikIntentService onReceiveMessageData = " + msg);
        JSONObject msgObj;
        try {
            // An array payload uses only its first element; a null or empty array ends handling
            // with no notification.
            JSONArray msgArr = JSON.parseArray(msg);
            if (msgArr == null || msgArr.size() == 0) {
                return;
            }
            msgObj = msgArr.getJSONObject(0);
            HikLog.infoLog("getui", "msgObj == null 1 ? " + (msgObj == null));
        } catch (Exception ex) {
            HikLog.errorLog("getui", "not json array " + ex.getMessage());
            try {
                msgObj = JSON.parseObject(msg);
            } catch (Exception e) {
                msgObj = null;
            }
            HikLog.infoLog("getui", "msgObj == null 2 ? " + (msgObj == null));
        }
        if (msgObj == null) {
            //解析失败
            HikLog.errorLog("getui", "msgObj == null");
        } else {
            // getIntValue gives 0 for a missing key, so a payload without messageType is treated
            // as type 0.
            int messageType = msgObj.getIntValue("messageType");
            HikLog.infoLog("getui", "messageType = " + messageType);

            if (messageType == 0) {
                //0: 设备消息推送
                //跳转到主界面
                Intent resultIntent = new Intent(MyApplication.getAppContext(), MainActivity.class);
                // Type 0 opens MainActivity. The notification is tagged by serialNumber, and its
                // title and text are filled from model and version.
                PendingIntent mPendingIntent = PendingIntent.getActivity(MyApplication.getAppContext(), 0, resultIntent, 0);
                showNotification(context, msgObj.getString("serialNumber"), getString(R.string.notifaction_title, msgObj.getString("model")), getString(R.string.notifaction_content, msgObj.getString("version")), mPendingIntent);
            } else {
                //1: 消息中心用户消息推送
                //2: 消息中心固件消息推送
                //5: 门禁相关消息推送
                // The app's own launcher (MAIN, LAUNCHER) by name: the launcher's filter takes no
                // Intent that does not name it.
                Intent resultIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                // NEW_TASK with CLEAR_TASK replaces any existing task of the app with the launcher
                // activity. Types other than 1, 2 and 5 build this intent but post nothing.
                resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                if (1 == messageType) {
                    // Types 1 and 5 tap through to the launcher intent and are tagged by
                    // messageId, so each message gets its own notification.
                    PendingIntent mPendingIntent = PendingIntent.getActivity(MyApplication.getAppContext(), 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    showNotification(context, msgObj.getString("messageId"), msgObj.getString("title"), msgObj.getString("content"), mPendingIntent);
                } else if (2 == messageType) {
                    //2: 消息中心固件消息推送
                    //跳转到消息中心界面
                    int runState = PackageUtils.getAppRunState(MyApplication.getAppContext(), context.getPackageName());
                    String topActivity = PackageUtils.getTopActivityClassName(MyApplication.getAppContext());
                    HikLog.infoLog("getui", "app is alive ? " + runState + " top activity = " + topActivity);
                    PendingIntent mPendingIntent;
                    // Foreground and background both open MessageCenterActivity alone.
                    // FLAG_CANCEL_CURRENT drops an earlier PendingIntent with request code 0 and
                    // an equal intent before making a new one.
                    if (1 == runState) {
                        //1,前台运行
                        Intent intent = new Intent(MyApplication.getAppContext(), MessageCenterActivity.class);
                        mPendingIntent = PendingIntent.getActivity(MyApplication.getAppContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                    } else if (2 == runState) {
                        //2，后台运行
                        Intent intent = new Intent(MyApplication.getAppContext(), MessageCenterActivity.class);
                        mPendingIntent = PendingIntent.getActivity(MyApplication.getAppContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                    } else {
                        //0，已退出或未曾启动
                        Intent[] intents = new Intent[2];
                        // When the app is not running, the tap starts a fresh task with
                        // SplashActivity at the bottom and MessageCenterActivity on top, so Back
                        // leads to the splash screen.
                        intents[0] = Intent.makeRestartActivityTask(new ComponentName(context, SplashActivity.class));
                        intents[1] = new Intent(context, MessageCenterActivity.class);
                        mPendingIntent = PendingIntent.getActivities(MyApplication.getAppContext(), 0, intents, PendingIntent.FLAG_UPDATE_CURRENT);
                    }
                    showNotification(context, msgObj.getString("messageId"), msgObj.getString("title"), msgObj.getString("content"), mPendingIntent);
                } else if (5 == messageType) {
                    //5: 门禁相关消息推送
                    PendingIntent mPendingIntent = PendingIntent.getActivity(MyApplication.getAppContext(), 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    showNotification(context, msgObj.getString("messageId"), msgObj.getString("title"), msgObj.getString("content"), mPendingIntent);
                    // After the notification is posted, the plain action "disconnect_shutdown" is
                    // broadcast with no extras.
                    Intent intent = new Intent();
                    intent.setAction("disconnect_shutdown");
                    sendBroadcast(intent);
                }
            }
        }
    }

    @Override
    public void onReceiveClientId(Context context, String clientId) {
        HikLog.infoLog("getui", "HikIntentService clientId = " + clientId);
        // Each reported client id overwrites the stored "getui_id" value.
        PreferencesUtils.putString(context, "getui_id", clientId);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        HikLog.infoLog("getui", "HikIntentService onReceiveOnlineState = " + online);
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {
        HikLog.infoLog("getui", "HikIntentService onReceiveCommandResult = " + gtCmdMessage);
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {
    }

    /**
     * Shared by every notification; the per-message tag passed to notify is what keeps them apart.
     */
    private static final int NOTIFICATION_ID = 1;//弹出的通知的id

    /**
     * Passed to setNumber in both branches; nothing in this class changes it from 0.
     */
    private int mBadgeCount = 0;//通知上显示的数字

    /**
     * 作用：发送通知到手机界面
     * 参数：context 上下文
     * 参数：title 通知标题
     * 参数：content 通知内容
     */
    private void showNotification(Context context, String id, String title, String content, PendingIntent mPendingIntent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // API 26 and later need a channel. Creating the same channel id again on each call leaves
        // an existing channel in place.
        if (Build.VERSION.SDK_INT >= 26) {
            String CHANNEL_ONE_ID = "HuiYan";
            String CHANNEL_ONE_NAME = "HuiYan";
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                    CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
            Notification.Builder builder = new Notification.Builder(context, CHANNEL_ONE_ID);
            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setContentTitle(title);
            builder.setTicker(title);
            builder.setContentText(content);
            builder.setContentIntent(mPendingIntent);
            //通知上显示的数字
            builder.setNumber(mBadgeCount);
            builder.setAutoCancel(true);// 点击后自动消失
            Notification notification = builder.build();
            // A new tag adds a notification and a repeated one replaces it. A null tag, such as a
            // missing messageId, falls back to the id alone.
            notificationManager.notify(id, NOTIFICATION_ID, notification);
        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setContentTitle(title);
            // Below API 26 the ticker shows the content, not the title as in the branch above.
            builder.setTicker(content);
            builder.setContentText(content);
            //给builder绑定Intent
            builder.setContentIntent(mPendingIntent);
            //通知上显示的数字
            builder.setNumber(mBadgeCount);
            builder.setAutoCancel(true);// 点击后自动消失
            Notification notification = builder.build();
            notificationManager.notify(id, NOTIFICATION_ID, notification);
        }
    }
}
