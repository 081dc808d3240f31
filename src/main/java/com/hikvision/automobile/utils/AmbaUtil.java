/*
 * Keeps a single shared command connection to a camera device and exchanges JSON messages with it
 * over an RTSPClient. InitThread opens the client and retries, HeartBeatThread sends a periodic
 * request and forces a reconnect when beatTime goes past 10, and CloseThread queues the
 * stop-session message and then either reconnects or stands down. Replies arrive through the
 * callback, which rejoins split or merged packets and hands each one to sendClientResult.
 * sendClientResult routes each packet by its msg_id to the listeners registered for that id. The
 * client, initCount, isRun, changeLocalPort and tokenNumber are read and changed by several of
 * these threads. The class also holds the device's folder paths and type strings, which turn file
 * listings into HTTP download URLs.
 */
package com.hikvision.automobile.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hikvision.automobile.MyApplication;
import com.hikvision.automobile.listener.AmbaListener;
import com.calverel.library.util.CallBack;
import com.hikvision.automobile.model.DeviceFileModel;
import com.hikvision.automobile.model.MediaFileModel;
import com.hikvision.automobile.model.NotificationJson;
import com.hikvision.automobile.model.SendParamsJson;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class AmbaUtil {
    private static final String TAG = AmbaUtil.class.getSimpleName();
    /**
     * Seconds counted by HeartBeatThread, one per loop. Only clearBeatTime sets it back to zero;
     * once it passes 10 the heartbeat starts a reconnect.
     */
    private int beatTime;

    /**
     * Replaced by each InitThread and set to null when a 258 reply arrives. Every send checks both
     * null and isConnected before queuing data.
     */
    private RTSPClient client;
    private InitThread initThread;
    private HeartBeatThread heartBeatThread;

    /**
     * Device folder paths and the type strings that select them. getDeviceFilePath compares a
     * listing's type against normalType, eventType and imgType.
     */
    private String normalPath, normalType, eventPath, eventType, imgPath, imgType;

    /**
     * Token put into most outgoing requests; it is set from outside through setTokenNumber.
     */
    private int tokenNumber;
    /**
     * Cleared by endClient and destroyClient so that a running InitThread loop stops waiting; each
     * InitThread sets it back to true when it starts.
     */
    private boolean isRun = true;
    /**
     * Connection attempts of the current connect cycle. It is carried over when InitThread hands
     * off to a new InitThread at the halfway point, and reset by initClient, restartInitThread,
     * success and final failure.
     */
    private int initCount;
    private Context context;

    // The system properties camera.host and camera.port, when set, replace the device's address
    // and command port; camera.http.host replaces the host[:port] its files are fetched from.
    private String serverAddress = System.getProperty("camera.host", "192.168.42.1");
    /**
     * Selects the local bind port: 9696 when true, 9695 when false. restartInitThread and the
     * halfway retry in InitThread both flip it.
     */
    private boolean changeLocalPort = false;

    /**
     * Unparsable leftover of the previous read. It is put in front of the next read.
     */
    private String mIncompleteReply = "";
    /**
     * Only its write lock is taken: around closing and nulling the client in sendClientResult and
     * InitThread.
     */
    private ReadWriteLock rwl;

    /**
     * Lazily created singleton. A finishing CloseThread sets it to null, so the next getInstance
     * builds a fresh instance.
     */
    private static AmbaUtil util;
    /**
     * Subscriber key to listener and message-id list. It is a concurrent map because
     * sendClientResult iterates it on the reply thread while register and remove may run
     * elsewhere.
     */
    private Map<String, SubscribeEntity> listenerMap;

    private AmbaUtil() {
        rwl = new ReentrantReadWriteLock();
        listenerMap = new ConcurrentHashMap<>();
    }

    /**
     * Pairs one listener with the msg ids it wants. registerAmbaListener updates both fields in
     * place when a key is reused.
     */
    private static class SubscribeEntity {
        public AmbaListener listener;
        public List<Integer> subscribeList;

        SubscribeEntity(AmbaListener listener, List<Integer> subscribeList) {
            this.listener = listener;
            this.subscribeList = subscribeList;
        }
    }

    /**
     * Passed to the client as its reply listener. The sending methods and InitThread also call it
     * directly with the sentinel strings "amba_send_failed" and "amba_connect_failed".
     */
    private CallBack callback = new CallBack() {

        @Override
        public void getMessage(String result, int errorMsgId) {
            HikLog.infoLog(TAG, "get result is " + result);

            // A reply that would not parse last time is kept in mIncompleteReply and put in front of this read,
            // so a packet split across reads is joined again.
            if (!TextUtils.isEmpty(mIncompleteReply)) {
                result = mIncompleteReply + result;//上包结果有残留则加入到此次数据中
                mIncompleteReply = "";
            }

            // Several packets in one read arrive as "{...}{...}". Splitting on "}{" drops those
            // two braces, so each piece gets back the ones it lost. For example "{a}{b}{c" gives
            // "{a}", "{b}" and "{c"; "{c" fails to parse and waits in mIncompleteReply.
            if (result.contains("}{")) {//一次读取过来了很多包的数据
                // The braces are escaped because split takes a regular expression.
                String[] strs = result.split("\\}\\{");
                HikLog.debugLog(TAG, "split " + strs.length);
                for (int i = 0; i < strs.length; i++) {
                    int msgId;
                    String packet;
                    if (i == 0) {
                        packet = strs[i] + "}";
                        HikLog.debugLog(TAG, "split " + i + packet);
                        try {
                            // The parse result is discarded; the call only checks that the piece
                            // is complete JSON before it is routed.
                            JSON.parseObject(packet);
                        } catch (Exception e) {
                            e.printStackTrace();
                            //数据不完整存入temp
                            mIncompleteReply = packet;
                            // A broken piece is kept for the next read, and the loop goes on with
                            // the remaining pieces.
                            continue;
                        }
                        msgId = AnalysicResult.getMsgId(packet);
                        sendClientResult(msgId, packet);
                    } else if (i == strs.length - 1) {
                        // The last piece still ends with its own closing brace, so only the
                        // opening one is put back.
                        packet = "{" + strs[i];
                        HikLog.debugLog(TAG, "split " + i + packet);
                        try {
                            JSON.parseObject(packet);
                        } catch (Exception e) {
                            e.printStackTrace();
                            //数据不完整存入temp
                            mIncompleteReply = packet;
                            continue;
                        }
                        msgId = AnalysicResult.getMsgId(packet);
                        sendClientResult(msgId, packet);
                    } else {
                        // A middle piece lost both braces to the split, so both are restored.
                        packet = "{" + strs[i] + "}";
                        HikLog.debugLog(TAG, "split " + i + packet);
                        try {
                            JSON.parseObject(packet);
                        } catch (Exception e) {
                            e.printStackTrace();
                            //数据不完整存入temp
                            mIncompleteReply = packet;
                            continue;
                        }
                        msgId = AnalysicResult.getMsgId(packet);
                        sendClientResult(msgId, packet);
                    }
                }
            } else {
                // Sentinels are mapped to msg ids so that subscribers can hear of them. A connect
                // failure goes to id -9. A send failure goes to the id of the request that failed,
                // which arrives as errorMsgId.
                if ("amba_connect_failed".equals(result)) {
                    sendClientResult(-9, "amba_connect_failed");
                } else if ("amba_send_failed".equalsIgnoreCase(result)) {
                    sendClientResult(errorMsgId, "amba_send_failed");
                } else {
                    // A single packet. If it does not parse, the whole read becomes the pending
                    // prefix and nothing is delivered this time.
                    try {
                        JSON.parseObject(result);
                    } catch (Exception e) {
                        HikLog.debugLog(TAG, e.getMessage());
                        //数据不完整存入temp
                        mIncompleteReply = result;
                        return;
                    }
                    int msgId = AnalysicResult.getMsgId(result);
                    sendClientResult(msgId, result);
                }
            }
        }
    };

    /**
     * Returns the current instance, creating one on the first call and again after a finishing
     * CloseThread has cleared util.
     */
    public static AmbaUtil getInstance() {
        if (util == null) {
            util = new AmbaUtil();
        }
        return util;
    }

    /**
     * Ignored while the previous InitThread is still connecting. Otherwise it saves the context
     * (also used by the path setters), resets the attempt count and starts a new connect cycle.
     */
    public void initClient(Context context) {
        HikLog.infoLog(TAG, "initClient");
        if (context == null || callback == null) {
            HikLog.errorLog(TAG, "param can not be null!");
        } else {
            if (initThread != null && initThread.isConnecting) {
                HikLog.infoLog(TAG, "client is connecting,please wait the connecting finish");
                return;
            }
            HikLog.infoLog(TAG, "initClient initThread start");
            this.context = context;
            initCount = 0;
            initThread = new InitThread();
            initThread.start();
        }
    }


    /**
     * Release all resources
     */
    public void clearAll() {
        // Listeners go first so that nothing is delivered during shutdown. destroyClient then also
        // drops the singleton, once its CloseThread runs.
        listenerMap.clear();//列表清空
        initCount = 0;
        stopHeartBeat();//心跳线程暂停
        destroyClient();//ambasoc服务注销
    }

    //ambasoc服务暂停
    public void stopClient() {
        HikLog.infoLog(TAG, "stopClient()");
        stopHeartBeat();//心跳线程暂停
        endClient();
    }

    //ambasoc服务暂停
    public void endClient() {
        // Clearing isRun makes a connecting InitThread give up. The CloseThread queues the stop
        // message and forgets initThread without reconnecting.
        isRun = false;
        HikLog.infoLog(TAG, "endClient close thread");
        new CloseThread(false, false).start();
    }

    //ambasoc服务注销
    public void destroyClient() {
        // Like endClient, but its CloseThread also empties listenerMap and clears the singleton.
        isRun = false;
        HikLog.infoLog(TAG, "destroyClient close thread");
        new CloseThread(false, true).start();
    }

    //心跳线程初始化
    public void startHeartBeat() {
        // The old thread's interrupt clears its loop flag, so at most one heartbeat loop keeps
        // running. beatTime is not reset here.
        if (heartBeatThread != null) {
            heartBeatThread.interrupt();
        }
        heartBeatThread = new HeartBeatThread();
        heartBeatThread.start();
    }

    public void clearBeatTime() {
        HikLog.infoLog(TAG, "clear beat time");
        beatTime = 0;
    }

    //心跳线程暂停
    public void stopHeartBeat() {
        HikLog.infoLog(TAG, "stopHeartBeat()");
        if (heartBeatThread != null) {
            heartBeatThread.interrupt();
            heartBeatThread = null;
        }
    }

    //初始化线程重新启动
    public void restartInitThread(Context context) {
        // Reconnects on the other local port. CloseThread(true, false) queues the stop message and
        // starts a new InitThread, and that thread closes the old client before opening a new one.
        changeLocalPort = !changeLocalPort;
        initCount = 0;
        this.context = context;
        HikLog.infoLog(TAG, "restartInitThread close thread");

        new CloseThread(true, false).start();

    }

    //订阅服务及回调函数存入listenerMap
    public void registerAmbaListener(String key, List<Integer> list, AmbaListener lis) {
        // A null or empty id list or a null listener is refused. Reusing a key replaces its
        // listener and list.
        if (list == null || lis == null || list.size() == 0) {
            HikLog.errorLog(TAG, "register param should not be null and list should contain values");
            return;
        }
        if (listenerMap.containsKey(key)) {
            listenerMap.get(key).listener = lis;
            listenerMap.get(key).subscribeList = list;
        } else {
            listenerMap.put(key, new SubscribeEntity(lis, list));
        }
    }

    //删除订阅及回调函数
    public void removeAmbaListener(String key) {
        if (listenerMap.containsKey(key)) {
            listenerMap.remove(key);
        }
    }

    //发送指定消息
    public void sendRequest(int token, int messageID, String param, String type) {
        SendParamsJson spjson = new SendParamsJson();
        spjson.setToken(token);
        spjson.setMsg_id(messageID);
        spjson.setParam(param);
        spjson.setType(type);
        String str = JSON.toJSONString(spjson);
        HikLog.infoLog(TAG, "send json is " + str);
        if (client != null && client.isConnected()) {
            client.addSendData(str.getBytes(Charset.forName("UTF-8")));
        } else {
            callback.getMessage("amba_send_failed", messageID);
        }
    }

    //发送指定消息
    public void sendRequest(int messageID, String param, String type) {
        SendParamsJson spjson = new SendParamsJson();
        spjson.setToken(tokenNumber);
        spjson.setMsg_id(messageID);
        spjson.setParam(param);
        spjson.setType(type);
        String str = JSON.toJSONString(spjson);
        HikLog.infoLog(TAG, "send json is " + str);
        if (client != null && client.isConnected()) {
            client.addSendData(str.getBytes(Charset.forName("UTF-8")));
        } else {
            callback.getMessage("amba_send_failed", messageID);
        }
    }

    /**
     * Only the message id is logged, so the ssid and password are not written to the log. When not
     * connected, the request is dropped without any callback.
     */
    public void sendRequestForWifi(String wifiName, String passwd) {
        JSONObject json = new JSONObject();
        json.put("token", tokenNumber);
        json.put("msg_id", 1554);
        json.put("ssid", wifiName);
        json.put("passwd", passwd);
        String str = JSON.toJSONString(json);
        HikLog.infoLog(TAG, "send json, msg_id is 1554");
        if (client != null && client.isConnected()) {
            client.addSendData(str.getBytes(Charset.forName("UTF-8")));
        }
    }

    /**
     * Same shape as sendRequestForWifi, but with its own msg_id. The credentials are likewise kept
     * out of the log.
     */
    public void sendRequestForSta(String ssid, String psd) {
        JSONObject json = new JSONObject();
        json.put("token", tokenNumber);
        json.put("msg_id", 1552);
        json.put("ssid", ssid);
        json.put("passwd", psd);
        String str = JSON.toJSONString(json);
        HikLog.infoLog(TAG, "send json, msg_id is 1552");
        if (client != null && client.isConnected()) {
            client.addSendData(str.getBytes(Charset.forName("UTF-8")));
        }
    }

    /**
     * Builds a msg_id 2 request with chan_no "1" and type "wifi_mode". It is dropped silently when
     * not connected.
     */
    public void sendRequestForWifiMode(String param) {
        JSONObject json = new JSONObject();
        json.put("token", tokenNumber);
        json.put("msg_id", 2);
        json.put("chan_no", "1");
        json.put("type", "wifi_mode");
        json.put("param", param);

        String str = JSON.toJSONString(json);
        HikLog.infoLog(TAG, "send json is " + str);
        if (client != null && client.isConnected()) {
            client.addSendData(str.getBytes(Charset.forName("UTF-8")));
        }
    }

    /**
     * Sends enable, ip, port and id with msg_id 2049. The full JSON is logged.
     */
    public void sendRequestForSetPlatform(String enable, String ip, int port, String id) {
        JSONObject json = new JSONObject();
        json.put("token", tokenNumber);
        json.put("msg_id", 2049);
        json.put("enable", enable);
        json.put("ip", ip);
        json.put("port", port);
        json.put("id", id);
        String str = JSON.toJSONString(json);
        HikLog.infoLog(TAG, "send json is " + str);
        if (client != null && client.isConnected()) {
            client.addSendData(str.getBytes(Charset.forName("UTF-8")));
        }
    }

    /**
     * Same message as sendRequestForSetPlatform, with an extra integer "type" field.
     */
    public void sendRequestForSetPlatformWithType(String enable, String ip, int port, String id, int type) {
        JSONObject json = new JSONObject();
        json.put("token", tokenNumber);
        json.put("msg_id", 2049);
        json.put("enable", enable);
        json.put("ip", ip);
        json.put("port", port);
        json.put("id", id);
        json.put("type", type);
        String str = JSON.toJSONString(json);
        HikLog.infoLog(TAG, "send json is " + str);
        if (client != null && client.isConnected()) {
            client.addSendData(str.getBytes(Charset.forName("UTF-8")));
        }
    }

    public void sendRequestForStatus(String status, String format) {
        JSONObject json = new JSONObject();
        json.put("token", tokenNumber);
        json.put("msg_id", 102);
        json.put("sd_status", status);
        json.put("format", format);
        String str = JSON.toJSONString(json);
        HikLog.infoLog(TAG, "send json is " + str);
        if (client != null && client.isConnected()) {
            client.addSendData(str.getBytes(Charset.forName("UTF-8")));
        }

    }

    /**
     * The SD password goes only into the JSON; the log line shows just the msg id.
     */
    public void sendRequestForPassword(String password) {
        JSONObject json = new JSONObject();
        json.put("token", tokenNumber);
        json.put("msg_id", 104);
        json.put("sd_passwd", password);
        String str = JSON.toJSONString(json);
        HikLog.infoLog(TAG, "send json, msg_id is 104");
        if (client != null && client.isConnected()) {
            client.addSendData(str.getBytes(Charset.forName("UTF-8")));
        }
    }

    public void sendRequestForTimezone(String timezone) {
        JSONObject json = new JSONObject();
        json.put("token", tokenNumber);
        json.put("msg_id", 114);
        json.put("time_zone", timezone);
        String str = JSON.toJSONString(json);
        HikLog.infoLog(TAG, "send json is " + str);
        if (client != null && client.isConnected()) {
            client.addSendData(str.getBytes(Charset.forName("UTF-8")));
        }
    }

    /**
     * All six values are passed through unchanged as strings. Their formats are left to the
     * caller.
     */
    public void sendRequestForSummerTime(String enable, String startDate, String startTime, String endDate,
                                         String endTime, String bias) {
        JSONObject json = new JSONObject();
        json.put("token", tokenNumber);
        json.put("msg_id", 112);
        json.put("daylight_saving", enable);
        json.put("start_date", startDate);
        json.put("start_time", startTime);
        json.put("end_date", endDate);
        json.put("end_time", endTime);
        json.put("DST_Bias", bias);
        String str = JSON.toJSONString(json);
        HikLog.infoLog(TAG, "send json is " + str);
        if (client != null && client.isConnected()) {
            client.addSendData(str.getBytes(Charset.forName("UTF-8")));
        }
    }

    /**
     * Each name is copied into the "list" array. names must not be null.
     */
    public void sendRequestForDeleteFile(List<String> names) {
        JSONObject json = new JSONObject();
        json.put("token", tokenNumber);
        json.put("msg_id", 2304);
        JSONArray arr = new JSONArray();
        for (int i = 0; i < names.size(); i++) {
            arr.add(names.get(i));
        }
        json.put("list", arr);
        String str = JSON.toJSONString(json);
        HikLog.infoLog(TAG, "send json is " + str);
        if (client != null && client.isConnected()) {
            client.addSendData(str.getBytes(Charset.forName("UTF-8")));
        }
    }

    /**
     * Unlike the other builders here, this one reports "amba_send_failed" under 802 when the
     * client is not connected.
     */
    public void sendRequestForSetCustom(JSONArray param) {
        JSONObject json = new JSONObject();
        json.put("token", tokenNumber);
        json.put("msg_id", 802);
        json.put("chan_no", "1");
        json.put("param", param);
        String str = JSON.toJSONString(json);
        HikLog.infoLog(TAG, "send json is " + str);
        if (client != null && client.isConnected()) {
            client.addSendData(str.getBytes(Charset.forName("UTF-8")));
        } else {
            callback.getMessage("amba_send_failed", 802);
        }
    }

    //ambasoc状态回调消息处理
    private void sendClientResult(int msgID, String msg) {
        // 258: stop session
        if (258 == msgID) {
            HikLog.infoLog(TAG, "sendClientResult rwl.writeLock().lock()");
            rwl.writeLock().lock();
            if (client != null) {
                HikLog.infoLog(TAG, "AMBA_STOP_SESSION close rtsp");
                client.closeRtsp();
                client = null;
            }
            rwl.writeLock().unlock();
            HikLog.infoLog(TAG, "sendClientResult rwl.writeLock().unlock()");
        }
        // Each subscriber whose list contains msgID is called on the thread that delivered the
        // reply, including for the -9 connect failure.
        Iterator<Map.Entry<String, SubscribeEntity>> iter = listenerMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, SubscribeEntity> entry = iter.next();
            SubscribeEntity entity = entry.getValue();
            List<Integer> subscribeList = entity.subscribeList;
            if (subscribeList.contains(msgID)) {
                entity.listener.receiverMessage(msgID, msg);
            }
        }
    }

    public String getNormalPath() {
        // When the field is empty it falls back to the value saved in preferences, so a path
        // survives a restart of the app.
        return TextUtils.isEmpty(normalPath) ? PreferencesUtils.getString(MyApplication.getAppContext(), "normalPath", "") : normalPath;
    }

    public void setNormalPath(String normalPath) {
        this.normalPath = normalPath;
        // Saves the path with the context stored by initClient or restartInitThread.
        PreferencesUtils.putString(context, "normalPath", normalPath);
    }

    public String getNormalType() {
        // Type strings are kept only in memory and read as "" when unset.
        return TextUtils.isEmpty(normalType) ? "" : normalType;
    }

    public void setNormalType(String normalType) {
        this.normalType = normalType;
    }

    public String getEventPath() {
        return TextUtils.isEmpty(eventPath) ? PreferencesUtils.getString(MyApplication.getAppContext(), "eventPath", "") : eventPath;
    }

    public void setEventPath(String eventPath) {
        this.eventPath = eventPath;
        PreferencesUtils.putString(context, "eventPath", eventPath);
    }

    public String getEventType() {
        return TextUtils.isEmpty(eventType) ? "" : eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getImgPath() {
        return TextUtils.isEmpty(imgPath) ? PreferencesUtils.getString(MyApplication.getAppContext(), "imgPath", "") : imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
        PreferencesUtils.putString(context, "imgPath", imgPath);
    }

    public String getImgType() {
        return TextUtils.isEmpty(imgType) ? "" : imgType;
    }

    public void setImgType(String imgType) {
        this.imgType = imgType;
    }

    public void setTokenNumber(int token) {
        this.tokenNumber = token;
    }

    public int getTokenNumber() {
        return tokenNumber;
    }

    public void setServerAddress(String address) {
        // Read by the next InitThread when it opens the client, and by getHTTPUrl unless
        // camera.http.host is set.
        this.serverAddress = address;
    }

    public String getServerAddress() {
        return serverAddress;
    }

    /**
     * Sends a keep-alive every four seconds. Trace: getTime climbs 1 to 4 over four sleeps, the
     * fifth pass sends and resets it, and the cycle repeats. If beatTime is not cleared for 11
     * passes, it starts a reconnect and ends itself.
     */
    private class HeartBeatThread extends Thread {
        private boolean isRunning = true;
        private int getTime = 0;

        @Override
        public void interrupt() {

            // The flag is cleared before the interrupt, so a sleep woken by the interrupt falls
            // through to the isRunning check, and no reconnect starts.
            isRunning = false;
            super.interrupt();
        }

        @Override
        public void run() {
            while (isRunning) {
                try {
                    if (getTime == 4) {

                        // Sends msg id 1 with type "date_time". If the client is down, this
                        // reports "amba_send_failed" under id 1.
                        sendRequest(AmbaUtil.getInstance().getTokenNumber(), 1, null, "date_time");
                        getTime = 0;
                    }

                    getTime++;
                    beatTime++;
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // beatTime is not cleared here, so a later heartbeat started without clearBeatTime
                // would trip after its first loop.
                if (isRunning && beatTime > 10) {
                    HikLog.debugLog(TAG, "heartbeatthread close thread");
                    new CloseThread(true, false).start();
                    isRunning = false;
                }
            }
        }

    }

    /**
     * Does the disconnect work off the caller's thread: it queues the stop message, then either
     * starts a new InitThread or stands down.
     */
    private class CloseThread extends Thread {

        private boolean isReconnect = false;
        private boolean isFinish;

        public CloseThread(boolean reconnect, boolean isFinish) {
            isReconnect = reconnect;
            this.isFinish = isFinish;
        }

        @Override
        public void run() {
            SendParamsJson m = new SendParamsJson();
            m.setToken(tokenNumber);
            m.setMsg_id(258);
            String str = JSON.toJSONString(m);
            HikLog.infoLog(TAG, "disconnect command:" + str);

            if (client != null) {
                // Pending requests are dropped so that the stop message is the only item left in
                // the queue.
                client.clearQueue();
                client.addSendData(str.getBytes(Charset.forName("UTF-8")));
            }

            // Reconnect only starts a new InitThread, which closes the old client under the lock
            // itself. Without a reconnect, initThread is cleared so that initClient is not
            // blocked.
            if (isReconnect) {
                initThread = new InitThread();
                initThread.start();
            }
            if (!isReconnect) {
                initThread = null;
            }

            // Used by destroyClient. It drops every subscriber and the singleton, so later
            // getInstance calls start from scratch.
            if (isFinish) {
                listenerMap.clear();
                util = null;
            }
        }

    }

    /**
     * Opens a client and polls it once a second. It switches local port after 5 failed polls and
     * gives up after more than MAX_TRY_COUNT polls.
     */
    private class InitThread extends Thread {
        final static int MAX_TRY_COUNT = 10;
        /**
         * Checked by initClient to refuse a second connect. It stays true if this thread hands off
         * at the halfway point.
         */
        boolean isConnecting = true;

        @Override
        public void run() {
            // Undoes an earlier endClient or destroyClient, so this cycle's loop can run.
            isRun = true;
            try {
                HikLog.infoLog(TAG, "InitThread rwl.writeLock().lock()");
                rwl.writeLock().lock();
                if (client != null) {
                    HikLog.infoLog(TAG, "close rtsp in init thread");
                    client.closeRtsp();
                    client = null;
                }
                rwl.writeLock().unlock();
                HikLog.infoLog(TAG, "InitThread rwl.writeLock().unlock()");

                HikLog.infoLog(TAG, "change local port " + changeLocalPort);
                // The local end binds to the phone's Wi-Fi address on 9695 or 9696, depending on
                // changeLocalPort.
                client = new RTSPClient(new InetSocketAddress(serverAddress, Integer.getInteger("camera.port", 7878)), new InetSocketAddress(NetworkUtil.getLocalWifiIP(context), changeLocalPort ? 9696 : 9695));
                client.setCallBackListener(callback);
                client.start();

                HikLog.infoLog(TAG, "InitThread run");
                while (isRun && !client.isConnected()) {
                    initCount++;

                    // Trace of a dead device: polls 1 to 4 sleep; at 5 this thread flips the port
                    // and hands off; the new thread keeps counting 6 to 10 and fails at 11. The
                    // failure is reported as "amba_connect_failed", which sendClientResult gets
                    // with -9.
                    if (initCount > MAX_TRY_COUNT) {
                        HikLog.errorLog(TAG, "init count is max than MAX_TRY_COUNT");
                        new CloseThread(false, false).start();
                        callback.getMessage("amba_connect_failed", -9);
                        initCount = 0;
                        isConnecting = false;
                        return;
                    }
                    // initCount is not reset here, so the replacement thread only gets the
                    // remaining attempts.
                    if (initCount == MAX_TRY_COUNT / 2) {
                        HikLog.errorLog(TAG, "init count is max than half of MAX_TRY_COUNT" );
                        changeLocalPort = !changeLocalPort;
                        new CloseThread(true, false).start();
                        return;
                    }
                    //作为休眠使用
                    sleep(1000);
                }
                // Reached when endClient or destroyClient cleared isRun during polling; the cycle
                // ends without starting a session.
                if (!isRun) {
                    initCount = 0;

                    isConnecting = false;
                    return;
                }
                initCount = 0;
                HikLog.infoLog(TAG, "InitThread Connected success");
                isConnecting = false;
                // 257: start session
                sendRequest(0, 257, null, null);
            } catch (InterruptedException e) {
                // Only sleep throws this, so an interrupt ends the cycle with isConnecting still
                // true.
                HikLog.errorLog(TAG, "InterruptedException ");
            }

        }

    }

    /**
     * Turns a listing reply into models. It reads totalFileNum as the total, "param" as the
     * current index and each "name" in "listing". str must be valid JSON and type non-null.
     */
    public DeviceFileModel getDeviceFileList(String str, String type) {
        DeviceFileModel model = new DeviceFileModel();
        MediaFileModel item;
        List<MediaFileModel> list = new ArrayList<>();
        com.alibaba.fastjson.JSONObject obj = JSON.parseObject(str);
        model.setTotal(obj.getIntValue("totalFileNum"));
        model.setCurrIndex(obj.getIntValue("param"));
        JSONArray objArray = obj.getJSONArray("listing");
        com.alibaba.fastjson.JSONObject itemObj;
        if (objArray != null && objArray.size() > 0) {
            for (int i = 0; i < objArray.size(); i++) {
                itemObj = objArray.getJSONObject(i);
                item = new MediaFileModel();
                item.setRemoteType(type);
                String name = itemObj.getString("name");
                item.setFileName(name);
                item.setPath(getHTTPUrl(getDeviceFilePath(type, name)));
                // Entries of the normal and event types get file type 3 and a GPS URL. Every other
                // type, the image type included, gets file type 2 with only a thumbnail.
                if (type.equals(normalType)
                        || type.equals(eventType)) {
                    item.setFileType(3);
                    item.setThumbPath(FileUtil.getThumbPathWithThm(item.getPath()));
                    String gpsName = FileUtil.getFileName(item.getPath());
                    item.setGpsPath(FileUtil.getGPSUrl(gpsName));
                } else {
                    item.setFileType(2);
                    item.setThumbPath(FileUtil.getThumbPathWithThm(item.getPath()));
                }
                // Time and start time are both derived from the file name, not from any field of
                // the reply.
                item.setTime(FileUtil.getFileTimeInMillis(name));
                item.setStartTime(FileUtil.getFileDateTime(name));
                list.add(item);
            }
        }
        model.setFileList(list);

        return model;
    }

    /**
     * Compares the types in the order normal, event, image, so the first match wins. An unknown
     * type returns null. It reads the fields directly, without the preference fallback used by the
     * getters.
     */
    public String getDeviceFilePath(String type, String name) {
        String path = null;
        if (type.equals(normalType)) {
            path = normalPath + File.separator + name;
        } else if (type.equals(eventType)) {
            path = eventPath + File.separator + name;
        } else if (type.equals(imgType)) {
            path = imgPath + File.separator + name;
        }
        return path;
    }

    public static NotificationJson getNotificationJSON(String msg) {
        return JSON.parseObject(msg, NotificationJson.class);
    }

    /**
     * A null path gives a null URL. Otherwise the path is appended after "/SMCAR/DOWNLOAD" on the
     * device host.
     */
    public static String getHTTPUrl(String path) {
        return (path != null) ? "http://" + System.getProperty("camera.http.host", getInstance().getServerAddress()) + "/SMCAR/DOWNLOAD" + path : null;
    }

    public static boolean isCardError(String type) {
        // True for any of the five SD card status strings, matched without regard to case.
        return "SD_err".equalsIgnoreCase(type) || "SD_abnormal".equalsIgnoreCase(type)
                || "SD_full".equalsIgnoreCase(type) || "SD_panic".equalsIgnoreCase(type)
                || "SD_format_err".equalsIgnoreCase(type);
    }
}
