/*
 * Collects static helpers for the phone's link to a camera hotspot and to the internet: reading
 * the Wi-Fi address and SSID, matching SSIDs against Config.WIFI_PRE_LIST and against saved
 * DeviceInfoDBModel rows, probing reachability, and pushing a file either as a hand-built HTTP
 * POST or as raw bytes over a plain socket. The two bring-up methods steer which network the
 * process uses. They share the static listener, the two NetworkCallback fields and
 * GlobalConfiguration.sCurrentNetworkMode, so each releases the other's request, and a matching
 * recorded mode can let a later call answer at once. Every listener answer is posted to the main
 * looper.
 */
package com.hikvision.automobile.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.Uri;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.hikvision.automobile.R;
import com.hikvision.automobile.constant.Config;
import com.hikvision.automobile.constant.GlobalConfiguration;
import com.hikvision.automobile.interfaces.INetworkChangeOnAvailable;
import com.hikvision.automobile.listener.UploadFileCallBack;
import com.hikvision.automobile.model.DeviceInfoDBModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.channels.SocketChannel;
import java.nio.charset.Charset;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 * 网络工具类
 * <p>
 */
public class NetworkUtil {

    private static final String TAG = NetworkUtil.class.getSimpleName();

    // 设备网络变化监听
    private static INetworkChangeOnAvailable mNetworkListener;

    // 网络请求启动标志位
    private static boolean isHttpStarted = true;
    /**
     * Each flag is set true when its bring-up registers a request and cleared by that request's
     * first onAvailable, so a network that becomes available again does not notify the listener
     * twice.
     */
    private static boolean isCellularStarted = true;

    // 网络请求回调
    private static ConnectivityManager.NetworkCallback networkCallback;
    /**
     * networkCallback holds the cellular request and networkCallback2 the WiFi one. Each bring-up
     * releases the other's callback before registering its own, and the cellular bring-up also
     * releases an earlier cellular one.
     */
    private static ConnectivityManager.NetworkCallback networkCallback2;

    /**
     * 获得本机连接的wifi的IP
     *
     * @param context 上下文
     * @return wifi的IP地址
     */
    public static String getLocalWifiIP(Context context) {
        // Turns Wi-Fi on as a side effect when it is off, then reads the current connection. The
        // result is the dotted address from intToIp, or an empty string when the system returns no
        // WifiInfo.
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (!wm.isWifiEnabled()) {
            wm.setWifiEnabled(true);
        }
        WifiInfo wi = wm.getConnectionInfo();
        String ip;
        if (wi == null) {
            ip = "";
        } else {
            int ipAdd = wi.getIpAddress();
            // 转换为ip地址
            ip = intToIp(ipAdd);
            HikLog.infoLog(TAG, "intToIp ip:" + ip);
        }
        return ip;
    }

    /**
     * The int holds the first octet in its lowest byte, so octets are taken from low to high; for
     * example 0x0101A8C0 gives 192.168.1.1. Masking each shift with 0xFF keeps the top octet
     * positive even though shifting a negative int fills with sign bits.
     */
    public static String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
                + "." + (i >> 24 & 0xFF);
    }

    /**
     * 检测wifi连接是否可用
     *
     * @param ctx 上下文
     * @return 连接是否可用
     */
    public static boolean isDeviceWifiAvailable(Context ctx) {
        boolean available = false;
        if (ctx != null) {
            ConnectivityManager conMan = (ConnectivityManager) ctx
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = conMan.getActiveNetworkInfo();
            // True only when the active network is Wi-Fi, is CONNECTED and the phone's Wi-Fi
            // address contains 192.168.42.; a null context or no active network gives false.
            if (networkInfo != null
                    && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                NetworkInfo.State state = networkInfo.getState();
                // The address test is a substring match on the dotted string, and the && means the
                // address is only read once the state is CONNECTED.
                available = NetworkInfo.State.CONNECTED == state
                        && getLocalWifiIP(ctx).contains("192.168.42.");
            }
        }
        return available;
    }

    /**
     * 判断WiFi是否连接 && 连接到的SSID为摄像机热点
     *
     * @param ctx 上下文
     * @return True为连接,False为未连接
     */
    public static boolean isDeviceWifiConnected(Context ctx) {
        boolean connected = false;
        if (ctx != null) {
            WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
            WifiInfo curConnection = wifiManager.getConnectionInfo();
            // getSSID wraps a UTF-8 name in double quotes, which are stripped before the prefix
            // test; a null context yields false without touching WifiManager.
            String currentSsid = curConnection.getSSID();
            currentSsid = currentSsid.replace("\"", "");
            // COMPLETED means association and authentication have finished; unlike
            // isDeviceWifiAvailable, this test does not wait for an IP address.
            if (curConnection.getSupplicantState() == SupplicantState.COMPLETED) {
                if (isDeviceWifiSSID(currentSsid)) {
                    connected = true;
                }
            }
        }
        return connected;
    }

    /**
     * 判断手机WiFi是否已连接到指定的SSID热点
     *
     * @param ctx 上下文
     * @return True为已连接,False为未连接
     */
    public static boolean isCurrentDeviceWifiConnected(Context ctx, String ssid) {
        // Same steps as isDeviceWifiConnected, plus a case-insensitive comparison of the stripped
        // SSID with the given one; a null ssid never matches, since equalsIgnoreCase returns false
        // for null.
        boolean connected = false;
        if (ctx != null) {
            WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
            WifiInfo curConnection = wifiManager.getConnectionInfo();
            String currentSsid = curConnection.getSSID();
            currentSsid = currentSsid.replace("\"", "");
            if (curConnection.getSupplicantState() == SupplicantState.COMPLETED) {
                if (isDeviceWifiSSID(currentSsid)) {
                    // 判断当前设备热点是否连接在指定的SSID下
                    if (currentSsid.equalsIgnoreCase(ssid)) {
                        connected = true;
                    }
                }
            }
        }
        return connected;
    }

    /**
     * 检测SSID
     *
     * @param ssid 热点SSID
     * @return 是否是摄像机热点
     */
    public static boolean isDeviceWifiSSID(String ssid) {
        boolean flag = false;
        // Returns true at the first entry of Config.WIFI_PRE_LIST that the SSID starts with; the
        // comparison is case-sensitive, and a null ssid throws NullPointerException once the list
        // has an entry.
        for (int index = 0; index < Config.WIFI_PRE_LIST.length; index++) {
            if (ssid.startsWith(Config.WIFI_PRE_LIST[index])) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * 获取当前手机SSID
     *
     * @param ctx 上下文
     * @return ssid名字
     */
    public static String getCurrentSsid(Context ctx) {
        String ssid = "";
        if (ctx != null) {
            WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
            WifiInfo curConnection = wifiManager.getConnectionInfo();
            String currentSsid = curConnection.getSSID();
            ssid = currentSsid.replace("\"", "");
            // The quote-stripped SSID is kept only while the supplicant state is COMPLETED; while
            // scanning, associating or after a drop the method returns an empty string, as it does
            // for a null context.
            if (curConnection.getSupplicantState() != SupplicantState.COMPLETED) {
                ssid = "";
            }
        }
        return ssid;
    }

    /**
     * 判断数据库中是否包含此ssid
     *
     * @param ctx  上下文
     * @param ssid 热点SSID
     */
    public static boolean isCurrentSsidExistedInCard(Context ctx, String ssid) {
        boolean flag = false;
        if (ctx != null) {
            // The context is only null-checked; the lookup asks the shared DbManager for rows
            // whose ssid column equals the argument exactly. A DbException is logged and reported
            // as false, so a database error and an unknown SSID look the same to callers.
            DbManager dbManager = DBUtil.getDbManager();
            try {
                List<DeviceInfoDBModel> deviceDBList = dbManager.selector(DeviceInfoDBModel.class)
                        .where("ssid", "=", ssid).findAll();
                if (deviceDBList != null && deviceDBList.size() > 0) {
                    flag = true;
                }
            } catch (DbException e) {
                HikLog.errorLog("dbUtils", e.getMessage());
            }
        }
        return flag;
    }

    /**
     * 判断数据库中是否包含此ssid，并返回该ssid在数据库中的索引值
     *
     * @param ctx
     * @param ssid
     * @return 如果存在，则返回索引值，否则返回-1
     */
    public static int getCardIndexBySsid(Context ctx, String ssid) {
        int index = -1;
        if (ctx != null) {
            DbManager dbManager = DBUtil.getDbManager();
            try {
                // Loads every saved device sorted on the last column and returns the position of
                // the first whose SSID matches ignoring case, so the index depends on that sort
                // order. For saved SSIDs A, B, C in that order, "b" gives 1; no match, a null
                // result or a DbException gives -1.
                List<DeviceInfoDBModel> deviceList = dbManager.selector(DeviceInfoDBModel.class).orderBy("last", true).findAll();
                if (deviceList == null) {
                    return -1;
                }
                for (int i = 0; i < deviceList.size(); i++) {
                    if (ssid.equalsIgnoreCase(deviceList.get(i).getSsid())) {
                        index = i;
                        break;
                    }
                }
            } catch (DbException e) {
                HikLog.errorLog("dbUtils", e.getMessage());
            }
        }
        return index;
    }

    /**
     * http上传文件
     *
     * @param context   上下文
     * @param filePath  文件路径
     * @param serverUrl 服务器地址
     * @param callBack  上传回调
     * @return true为上传流程完成，false为上传失败
     */
    public static boolean uploadFileViaHttp(Context context, String filePath,
                                            String serverUrl, UploadFileCallBack callBack) {
        boolean flag;
        FileInputStream fis = null;
        SocketChannel socketChannel = null;
        try {
            String httpurl = serverUrl;

            // Builds the request by hand over a blocking SocketChannel: headers are sent, one
            // status line is read, and only a line containing OK lets the file body follow.
            // Content-Length is the file's size on disk, which is 0 for a missing file, and the
            // body is written as the file's raw bytes.
            File file = new File(filePath);
            long total = file.length();

            HikLog.infoLog(TAG, String.valueOf(total));

            int port;
            URL url = new URL(httpurl);
            if (url.getPort() == -1) {
                port = 80;
            } else {
                port = url.getPort();
            }

            socketChannel = SocketChannel.open();
            Socket socket = socketChannel.socket();

            // 设置读取超时30秒
            socket.setSoTimeout(30 * 1000);
            socketChannel.configureBlocking(true);
            // Address reuse must be set before bind to take effect; it lets the fixed local port
            // 9696 be bound again while an earlier connection on it is still in TIME_WAIT.
            socket.setReuseAddress(true);
            // The source address is pinned to the Wi-Fi address from getLocalWifiIP, which also
            // switches Wi-Fi on if needed; a failed bind ends in the generic catch and onFailure.
            socket.bind(new InetSocketAddress(getLocalWifiIP(context), 9696));
            socketChannel.connect(new InetSocketAddress(InetAddress.getByName(url.getHost()), port));

            OutputStream outStream = socket.getOutputStream();
            String requestmethod = "POST " + url.getPath() + " HTTP/1.1\r\n";
            outStream.write(requestmethod.getBytes(Charset.forName("UTF-8")));
            String accept = "Accept: image/gif, image/jpeg, image/pjpeg, image/pjpeg, " +
                    "application/x-shockwave-flash, application/xaml+xml, " +
                    "application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, " +
                    "application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*\r\n";
            outStream.write(accept.getBytes(Charset.forName("UTF-8")));
            String language = "Accept-Language: zh-CN\r\n";
            outStream.write(language.getBytes(Charset.forName("UTF-8")));

            String contenttype = "Content-Type: multipart/form-data; boundary=---------------------------7da2137580612\r\n";
            outStream .write(contenttype.getBytes(Charset.forName("UTF-8")));

            // Content-Length is the file size alone, and the body below is exactly the file's
            // bytes with no boundary lines around them.
            String contentlength = "Content-Length: " + total + "\r\n";
            outStream.write(contentlength.getBytes(Charset.forName("UTF-8")));
            String alive = "Connection: Keep-Alive\r\n";
            outStream.write(alive.getBytes(Charset.forName("UTF-8")));
            String host = "Host: " + url.getHost() + ":" + port + "\r\n";
            outStream.write(host.getBytes(Charset.forName("UTF-8")));
            outStream.write("\r\n".getBytes(Charset.forName("UTF-8")));

            InputStream socketInputStream = socket.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(socketInputStream,
                    Charset.forName("UTF-8")));

            // Blocks until the server sends a first line or the 30 second read timeout expires,
            // which lands in the SocketTimeoutException branch. End of stream gives null, which
            // TextUtils.isEmpty treats like an empty line, so it goes to onFailure and the body is
            // skipped.
            String response = reader.readLine();
            HikLog.infoLog("httpUtils", "response = " + response);
            // 200 OK报文即表示成功，不需要进行响应报文的读取
            if (TextUtils.isEmpty(response) || !response.contains("OK")) {
                HikLog.infoLog("httpUtils", "failure " + response);
                callBack.onFailure(response);
            } else {
                // 添加上传文件循环
                fis = new FileInputStream(file);
                // The file goes out in reads of up to 256 KiB, each reported through onUploading
                // with the running total and the file length.
                int bufSize = 1024 * 256;
                byte[] buffer = new byte[bufSize];
                long current = 0;
                int len;
                // For a 614400-byte file the reads typically return 262144, 262144 and 90112
                // bytes, so onUploading sees 262144, 524288 and 614400 out of 614400.
                while ((len = fis.read(buffer, 0, bufSize)) != -1) {
                    outStream.write(buffer, 0, len);
                    current += len;
                    callBack.onUploading(current, file.length());
                    HikLog.infoLog("httpUtils", "len:" + len + ",current:" + current + " / " + file.length());
                }
                // This pause and the one after the branch delay closing the streams, so the call
                // takes at least two seconds once a status line arrived and four when the body was
                // sent.
                Thread.sleep(2000);
                fis.close();

                HikLog.infoLog("httpUtils", "success");
                callBack.onSuccess(response);
            }
            Thread.sleep(2000);
            outStream.close();
            reader.close();
            socket.close();
            // flag is true whenever no exception escapes, including the branch that called
            // onFailure for a non-OK line, so the return value only says the exchange finished;
            // the callback tells success.
            flag = true;
        } catch (SocketTimeoutException e) {
            // Timeouts come from the 30 second read limit on the status line. Like other
            // exceptions they close the file if it was opened, pass the exception message, which
            // can be null, to onFailure, and return false.
            HikLog.infoLog("httpUtils", "SocketTimeoutException " + e.getMessage());
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            callBack.onFailure(e.getMessage());
            flag = false;
        } catch (Exception e) {
            HikLog.infoLog("httpUtils", "Exception " + e.getMessage());
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            callBack.onFailure(e.getMessage());
            flag = false;
        } finally {
            // Closing the channel also closes its socket, so this releases the connection on every
            // path, including those that already closed it.
            if (socketChannel != null) {
                try {
                    socketChannel.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return flag;
    }

    /**
     * Socket发送文件
     *
     * @param context
     * @param filePath
     * @param serverUrl ip:端口
     * @param callBack
     * @return
     */
    public static boolean uploadFileViaSocket(Context context, String filePath,
                                              String serverUrl, UploadFileCallBack callBack) {
        boolean flag;
        Socket socket = null;
        FileInputStream fis = null;
        try {

            // Sends the raw file bytes to ip:port with no framing or length prefix and reads
            // nothing back, so success means every byte was written to the socket without an
            // exception, not that the peer stored them.
            File file = new File(filePath);
            long total = file.length();

            HikLog.infoLog("private", String.valueOf(total));

            // 获取ip和端口
            String ip;
            int port;
            try {
                ip = serverUrl.split(":")[0];
                port = Integer.parseInt(serverUrl.split(":")[1]);
            } catch (Exception e) {
                HikLog.errorLog("private", e.getMessage());
                return false;
            }

            HikLog.infoLog("private", "ip = " + ip + " port = " + port);

            // The socket connects in its constructor; an unreachable host or refused port throws
            // into a catch below and reaches onFailure.
            socket = new Socket(ip, port);

            OutputStream outStream = socket.getOutputStream();

            // 添加上传文件循环
            fis = new FileInputStream(file);
            int bufSize = 1024 * 256;
            byte[] buffer = new byte[bufSize];
            long current = 0;
            int len;
            // Same 256 KiB loop and progress reporting as the HTTP path; onSuccess then gets an
            // empty string because no reply is read.
            while ((len = fis.read(buffer, 0, bufSize)) != -1) {
                outStream.write(buffer, 0, len);
                current += len;
                callBack.onUploading(current, file.length());
                HikLog.infoLog("private", "len:" + len + ",current:" + current + " / " + file.length());
            }
            Thread.sleep(2000);
            fis.close();

            outStream.flush();
            callBack.onSuccess("");

            Thread.sleep(2000);
            outStream.close();
            socket.close();
            flag = true;
        } catch (SocketTimeoutException e) {
            HikLog.infoLog("private", "SocketTimeoutException " + e.getMessage());
            callBack.onFailure(e.getMessage());
            flag = false;
        } catch (Exception e) {
            HikLog.infoLog("private", "Exception " + e.getMessage());
            callBack.onFailure(e.getMessage());
            flag = false;
        } finally {
            // The file and socket are closed again on every path; on success both were already
            // closed above, and a second close has no further effect.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return flag;
    }

    /**
     * 检查移动网络是否可用
     *
     * @param context 上下文
     * @return 网络是否可用
     */
    public static boolean isMobileNetworkAvailable(Context context) {
        // Returns true if any entry of getAllNetworkInfo is a CONNECTED mobile network, whether or
        // not it is the default; a missing service or an empty array gives false.
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        } else {
            NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
            if (networkInfo == null || networkInfo.length <= 0) {
                return false;
            }
            for (int i = 0; i < networkInfo.length; i++) {
                if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED &&
                        networkInfo[i].getType() == ConnectivityManager.TYPE_MOBILE) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 检查WiFi网络是否可用
     *
     * @param context 上下文
     * @return 网络是否可用
     */
    public static boolean isWiFiNetworkAvailable(Context context) {
        // Same scan as isMobileNetworkAvailable but for TYPE_WIFI, so a connection to the camera
        // hotspot counts even when it has no internet access.
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        } else {
            NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
            if (networkInfo == null || networkInfo.length <= 0) {
                return false;
            }
            for (int i = 0; i < networkInfo.length; i++) {
                if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED &&
                        networkInfo[i].getType() == ConnectivityManager.TYPE_WIFI) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 获取是否已开启蜂窝数据
     *
     * @param context 上下文
     * @return true已开启，false未开启
     */
    public static boolean isMobileEnabled(Context context) {
        // Reads the hidden getMobileDataEnabled through reflection; the default true stays when
        // the method is missing, inaccessible or throws, so a failed read counts as enabled.
        boolean isMobileDataEnable = true;
        try {
            Class cmClass = ConnectivityManager.class;
            Method getMobileDataEnabledMethod = cmClass.getDeclaredMethod("getMobileDataEnabled");
            getMobileDataEnabledMethod.setAccessible(true);
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            isMobileDataEnable = (Boolean) getMobileDataEnabledMethod.invoke(mConnectivityManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isMobileDataEnable;
    }

    /**
     * 判断SIM卡存在
     *
     * @param context 上下文
     * @return 是否存在
     */
    public static boolean hasSIMCard(Context context) {
        boolean hasCard;
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        int simState = tm.getSimState();
        // Only ABSENT and UNKNOWN count as no card; states such as PIN_REQUIRED, NETWORK_LOCKED or
        // READY all count as a card present.
        switch (simState) {
            case TelephonyManager.SIM_STATE_ABSENT:
            case TelephonyManager.SIM_STATE_UNKNOWN:
                hasCard = false;
                break;
            default:
                hasCard = true;
                break;
        }
        return hasCard;
    }

    /**
     * 通过ping百度判断网络是否可用
     *
     * @return true可用，false不可用
     */
    public static boolean isNetworkAvailable() {
        Process p;
        String result = null;
        try {
            String ip = "www.baidu.com";// ping 的地址
            // Runs the system ping on the calling thread, stopping after three replies or a 100
            // second deadline against a fixed public host, so the call can block for a long time
            // and does not suit the main thread.
            p = Runtime.getRuntime().exec("ping -c 3 -w 100 " + ip);// ping网址3次
            // 读取ping的内容，可以不加
            InputStream input = p.getInputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(input, Charset.forName("UTF-8")));
            StringBuffer stringBuffer = new StringBuffer();
            String content;
            // Output is drained fully before waitFor so the child process never stalls on a full
            // pipe; the text is only logged.
            while ((content = in.readLine()) != null) {
                stringBuffer.append(content);
            }
            HikLog.infoLog(TAG, "result content : " + stringBuffer.toString());
            // ping的状态
            int status = p.waitFor();
            // Exit status 0 means replies arrived; any other status, an IOException starting ping
            // or an interrupt gives false. result only feeds the log line in finally, which also
            // runs on the true return.
            if (status == 0) {
                result = "success";
                return true;
            } else {
                result = "failed";
            }
        } catch (IOException e) {
            result = "IOException";
        } catch (InterruptedException e) {
            result = "InterruptedException";
        } finally {
            HikLog.infoLog(TAG, "result = " + result);
        }
        return false;
    }

    /**
     * 分步开启网络，主动干预网络调用
     *
     * @param context  上下文
     * @param listener 开启网络回调
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void bringUpCellularNetwork(final Context context, INetworkChangeOnAvailable listener) {
        // The listener is kept in a static field shared with bringUpHttpNetwork. Each call
        // replaces the listener of any request still pending, and the callbacks below read this
        // field when they fire, except the answer off the camera's Wi-Fi, which goes to the
        // listener that was passed in.
        mNetworkListener = listener;
        // Every outcome is posted through this main-looper handler, so listeners run on the UI
        // thread whichever thread the request callback or timer fires on.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // Before Lollipop there is no NetworkRequest API, so the listener is told at once that
        // cellular is ready and nothing is changed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (mNetworkListener != null) {
                HikLog.infoLog(TAG, "bringUpCellularNetwork fake success " + mNetworkListener.getClass().getSimpleName());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mNetworkListener.onCellularAvailable();
                    }
                });
            }
        } else {
            // Not on the camera hotspot, so any process binding is dropped and mode reset to -1.
            // Mode is -1 when nothing is bound, 1 after the WiFi path and 2 after the cellular
            // path. The caller's listener proceeds on the system default network, even when
            // another request replaced the shared field before the post runs.
            if (!isDeviceWifiConnected(context)) {
                ConnectivityManager.setProcessDefaultNetwork(null);
                GlobalConfiguration.sCurrentNetworkMode = -1;
                if (mNetworkListener != null) {
                    HikLog.infoLog(TAG, "bringUpCellularNetwork no device wifi success " + mNetworkListener.getClass().getSimpleName());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onCellularAvailable();
                        }
                    });
                }
            } else if (!isMobileEnabled(context) || !hasSIMCard(context)) {
                // On the camera hotspot but with mobile data off or no SIM, the mode is reset and
                // the listener answered without touching any earlier process binding.
                GlobalConfiguration.sCurrentNetworkMode = -1;
                if (mNetworkListener != null) {
                    HikLog.infoLog(TAG, "bringUpCellularNetwork no mobile success " + mNetworkListener.getClass().getSimpleName());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mNetworkListener.onCellularAvailable();
                        }
                    });
                }
            } else {
                // Only when PhoneUtil.isSpecialPhones is true does a recorded mode 2 skip a new
                // request; on other phones cellular is requested every time.
                if (PhoneUtil.isSpecialPhones() && GlobalConfiguration.sCurrentNetworkMode == 2) {
                    if (mNetworkListener != null) {
                        HikLog.infoLog(TAG, "bringUpCellularNetwork already success " + mNetworkListener.getClass().getSimpleName());
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mNetworkListener.onCellularAvailable();
                            }
                        });
                    }
                } else {
                    // Re-arms the one-shot guard so the first onAvailable of this new request is
                    // handled.
                    isCellularStarted = true;
                    HikLog.infoLog(TAG, "bringUpCellularNetwork start");

                    // On Marshmallow and later, without the write-settings permission the user is
                    // sent to its settings screen and the method ends without registering a
                    // request or calling the listener.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(context)) {
                        Toast.makeText(context, context.getString(R.string.permission_check_write_setting), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                                Uri.parse("package:" + context.getPackageName()));
                        context.startActivity(intent);
                    } else {
                        final ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                        // Asks for a cellular network with internet capability; requestNetwork can
                        // bring cellular up while Wi-Fi stays connected to the camera.
                        NetworkRequest networkReq = new NetworkRequest.Builder()
                                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                                .build();

                        // The WiFi request and any earlier cellular request are released first so
                        // that only the new cellular one stays registered.
                        if (networkCallback != null) {
                            try {
                                connMgr.unregisterNetworkCallback(networkCallback);
                            } catch (Exception e) {
                                HikLog.errorLog(TAG, "unregisterNetworkCallback " + e.getMessage());
                            } finally {
                                networkCallback = null;
                            }
                        }
                        if (networkCallback2 != null) {
                            try {
                                connMgr.unregisterNetworkCallback(networkCallback2);
                            } catch (Exception e) {
                                HikLog.errorLog(TAG, "unregisterNetworkCallback " + e.getMessage());
                            } finally {
                                networkCallback2 = null;
                            }
                        }

                        // A 10 second fallback: if no cellular network arrives, onFinish drops the
                        // request and, when a listener is set, records mode 2 even though nothing
                        // was bound and reports cellular available, so callers proceed on the
                        // default network.
                        final CountDownTimer countDownTimer = new CountDownTimer(10 * 1000, 1000) {
                            @Override
                            public void onTick(long l) {
                                // do nothing
                            }

                            @Override
                            public void onFinish() {
                                if (networkCallback != null) {
                                    try {
                                        connMgr.unregisterNetworkCallback(networkCallback);
                                    } catch (Exception e) {
                                        HikLog.errorLog(TAG, "unregisterNetworkCallback " + e.getMessage());
                                    } finally {
                                        networkCallback = null;
                                    }
                                }
                                if (mNetworkListener != null) {
                                    GlobalConfiguration.sCurrentNetworkMode = 2;
                                    HikLog.infoLog(TAG, "bringUpCellularNetwork overtime failure " + mNetworkListener.getClass().getSimpleName());
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            mNetworkListener.onCellularAvailable();
                                        }
                                    });
                                }
                            }
                        };
                        countDownTimer.start();

                        networkCallback = new ConnectivityManager.NetworkCallback() {
                            @Override
                            public void onAvailable(Network network) {
                                // Stopping the timer first means a network that arrives in time is
                                // not later unregistered by onFinish.
                                countDownTimer.cancel();
                                if (isCellularStarted) {
                                    isCellularStarted = false;
                                    // Binding routes every socket the process opens through the
                                    // cellular network until it is cleared; bindProcessToNetwork
                                    // is the Marshmallow-and-later call, older releases use
                                    // setProcessDefaultNetwork.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        connMgr.bindProcessToNetwork(network);
                                    } else {
                                        ConnectivityManager.setProcessDefaultNetwork(network);
                                    }
                                    if (mNetworkListener != null) {
                                        GlobalConfiguration.sCurrentNetworkMode = 2;
                                        HikLog.infoLog(TAG, "bringUpCellularNetwork success " + mNetworkListener.getClass().getSimpleName());
                                        mainHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                mNetworkListener.onCellularAvailable();
                                            }
                                        });
                                    }
                                }
                            }
                        };
                        try {
                            // If requestNetwork throws, the listener is still told cellular is
                            // available and mode 2 is recorded; the timer started above keeps
                            // running, so onFinish notifies the listener again after 10 seconds.
                            connMgr.requestNetwork(networkReq, networkCallback);
                        } catch (Exception e) {
                            HikLog.errorLog(TAG, e.getMessage());
                            if (mNetworkListener != null) {
                                GlobalConfiguration.sCurrentNetworkMode = 2;
                                HikLog.infoLog(TAG, "bringUpCellularNetwork failed " + mNetworkListener.getClass().getSimpleName());
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mNetworkListener.onCellularAvailable();
                                    }
                                });
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 分步开启网络，主动干预网络调用
     *
     * @param context  上下文
     * @param listener 开启网络回调
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void bringUpHttpNetwork(final Context context, INetworkChangeOnAvailable listener) {
        // Counterpart of bringUpCellularNetwork for the camera Wi-Fi: it never binds the process
        // to the network, has no timeout, skips the mobile-data and SIM checks, and uses mode 1 as
        // its already-done marker.
        mNetworkListener = listener;
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (mNetworkListener != null) {
                HikLog.infoLog(TAG, "bringUpHttpNetwork fake success " + mNetworkListener.getClass().getSimpleName());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mNetworkListener.onWifiAvailable();
                    }
                });
            }
        } else {
            // Off the camera hotspot the listener is answered at once and, unlike the cellular
            // path, the mode and any process binding are left as they are.
            if (!isDeviceWifiConnected(context)) {
                if (mNetworkListener != null) {
                    HikLog.infoLog(TAG, "bringUpHttpNetwork no device wifi success " + mNetworkListener.getClass().getSimpleName());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mNetworkListener.onWifiAvailable();
                        }
                    });
                }
            } else {
                // Mode 1 short-circuits on every phone, so after one success later calls answer
                // immediately until the cellular bring-up records another mode.
                if (GlobalConfiguration.sCurrentNetworkMode == 1) {
                    if (mNetworkListener != null) {
                        HikLog.infoLog(TAG, "bringUpHttpNetwork already success " + mNetworkListener.getClass().getSimpleName());
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mNetworkListener.onWifiAvailable();
                            }
                        });
                    }
                } else {
                    isHttpStarted = true;
                    HikLog.infoLog(TAG, "bringUpHttpNetwork start");

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(context)) {
                        Toast.makeText(context, context.getString(R.string.permission_check_write_setting), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                                Uri.parse("package:" + context.getPackageName()));
                        context.startActivity(intent);
                    } else {
                        final ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                        // Clearing the process binding undoes a cellular binding made by
                        // bringUpCellularNetwork; the Wi-Fi network requested below is only waited
                        // for, never bound.
                        ConnectivityManager.setProcessDefaultNetwork(null);
                        // The request names Wi-Fi transport and NOT_VPN but no INTERNET
                        // capability, so a hotspot without internet access still satisfies it.
                        NetworkRequest networkReq = new NetworkRequest.Builder()
                                .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
                                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                                .build();

                        // Releases the cellular request so its onAvailable can no longer bind the
                        // process back to cellular after this point.
                        if (networkCallback != null) {
                            try {
                                connMgr.unregisterNetworkCallback(networkCallback);
                            } catch (Exception e) {
                                HikLog.errorLog(TAG, "unregisterNetworkCallback " + e.getMessage());
                            } finally {
                                networkCallback = null;
                            }
                        }
                        networkCallback2 = new ConnectivityManager.NetworkCallback() {
                            @Override
                            public void onAvailable(Network network) {
                                // Only the first onAvailable after this bring-up records mode 1
                                // and notifies; with no timer on this path, the listener is not
                                // called if the Wi-Fi network never becomes available.
                                if (isHttpStarted) {
                                    isHttpStarted = false;
                                    if (mNetworkListener != null) {
                                        GlobalConfiguration.sCurrentNetworkMode = 1;
                                        HikLog.infoLog(TAG, "bringUpHttpNetwork success " + mNetworkListener.getClass().getSimpleName());
                                        mainHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                mNetworkListener.onWifiAvailable();
                                            }
                                        });
                                    }
                                }
                            }
                        };
                        try {
                            // A failing requestNetwork still records mode 1 and reports Wi-Fi
                            // available, so callers get an answer on this path too.
                            connMgr.requestNetwork(networkReq, networkCallback2);
                        } catch (Exception e) {
                            HikLog.errorLog(TAG, e.getMessage());
                            if (mNetworkListener != null) {
                                GlobalConfiguration.sCurrentNetworkMode = 1;
                                HikLog.infoLog(TAG, "bringUpHttpNetwork failed " + mNetworkListener.getClass().getSimpleName());
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mNetworkListener.onWifiAvailable();
                                    }
                                });
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 解析域名获取IP
     *
     * @param host 域名
     * @return ip列表
     */
    public static String[] parseIPByHost(String host) {
        String[] ips = null;
        InetAddress[] addrs;
        try {
            // getAllByName resolves a host name with a blocking DNS lookup, so this belongs off
            // the main thread, where Android throws NetworkOnMainThreadException, which is not
            // caught here. Each address becomes its textual form; an unknown host gives null
            // rather than an empty array.
            addrs = InetAddress.getAllByName(host);
            if (addrs != null && addrs.length > 0) {
                ips = new String[addrs.length];
                for (int i = 0; i < addrs.length; i++) {
                    ips[i] = addrs[i].getHostAddress();
                }
            }
        } catch (UnknownHostException e) {
            HikLog.errorLog(TAG, "parseIPByHost " + e.getMessage());
        }
        return ips;
    }
}
