/*
 * Uploads a file by writing an HTTP POST by hand over a blocking socket channel that is bound to a
 * fixed local port, and reads the current Wi-Fi SSID. The upload sends the headers first and reads
 * one response line. Only if that line contains "OK" does it stream the file, reporting progress
 * and the outcome to the UploadFileListener. The threaded variant runs the same upload on a new
 * thread and discards its boolean, so callers there learn the outcome only through the listener.
 */
package com.calverel.library.util;

import android.content.Context;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import com.calverel.library.constant.CalverelConstants;
import com.calverel.library.listener.UploadFileListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.channels.SocketChannel;
import java.nio.charset.Charset;

/**
 * @func:网络相关
 */

public class NetworkUtil {
    private static final String TAG = NetworkUtil.class.getSimpleName();

    /**
     * A new, untracked thread is started per call, so the listener's callbacks run on that thread
     * and not on the caller's.
     */
    public static void uploadFileViaSocketInThread(final Context context, final String localIP, final String filePath, final String serverUrl, final UploadFileListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                uploadFileViaSocket(context, localIP, filePath, serverUrl, listener);
            }
        }).start();
    }

    /**
     * 从本地IP的9696端口通过socket以HTTP POST方式上传文件；
     * 未抛出异常时返回true
     */
    public static boolean uploadFileViaSocket(Context context, String localIP, String filePath, String serverUrl, UploadFileListener listener) {
        CalverelLog.infoLog("test1", "uploadFileViaSocket " + filePath);
        boolean ret = false;
        SocketChannel socketChannel = null;
        try {
            File file = new File(filePath);
            // A missing file is only logged. file.length() then returns 0, so Content-Length is 0,
            // and if the server answers OK, opening the file throws and ends in the generic catch
            // with onFailure.
            if (file.exists() == false) {
                CalverelLog.infoLog("test1", "not exists " + filePath);
            }
            CalverelLog.infoLog("test1", serverUrl);
            long fileLength = file.length(); //文件的总字节数
            URL url = new URL(serverUrl);
            int port = url.getPort() == -1 ? 80 : url.getPort();
            socketChannel = SocketChannel.open();
            // The read timeout is 30 * 1000 = 30 000 ms. If the readLine below times out, the
            // first catch reports it through onFailure.
            socketChannel.socket().setSoTimeout(30 * 1000);
            // The socket's streams are used below, and those streams throw
            // IllegalBlockingModeException on a non-blocking channel.
            socketChannel.configureBlocking(true);
            // Reuse-address must be set before bind. With it, binding the same local address and
            // port 9696 soon after an earlier upload's socket closes is not refused while that old
            // connection lingers.
            socketChannel.socket().setReuseAddress(true);
            socketChannel.socket().bind(new InetSocketAddress(localIP, 9696));
            // The bind happens before connect, so the request leaves from localIP:9696. The host
            // is resolved by name and the connect blocks.
            socketChannel.connect(new InetSocketAddress(InetAddress.getByName(url.getHost()), port));
            Socket socket = socketChannel.socket();
            CalverelLog.infoLog("test1", "uploadFileViaSocket");
            // 向服务器端发送数据
            OutputStream outStream = socket.getOutputStream();
            //接下来我就按照数据从上往下的顺序来追加相应的HTTP请求数据
            String requestmethod = "POST " + url.getPath() + " HTTP/1.1\r\n";
            outStream.write(requestmethod.getBytes(Charset.forName("UTF-8")));
            String accept = "Accept: image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*\r\n";
            outStream.write(accept.getBytes(Charset.forName("UTF-8")));
            String language = "Accept-Language: zh-CN\r\n";
            outStream.write(language.getBytes(Charset.forName("UTF-8")));
            String contenttype = "Content-Type: multipart/form-data; boundary=---------------------------7da2137580612\r\n";
            outStream.write(contenttype.getBytes(Charset.forName("UTF-8")));
            // The length is measured from the file before any data is sent.
            String contentlength = "Content-Length: " + fileLength + "\r\n";
            outStream.write(contentlength.getBytes(Charset.forName("UTF-8")));
            String alive = "Connection: Keep-Alive\r\n";
            outStream.write(alive.getBytes(Charset.forName("UTF-8")));
            // The port is always written into Host, even when it is the default 80.
            String host = "Host: " + url.getHost() + ":" + port + "\r\n";
            outStream.write(host.getBytes(Charset.forName("UTF-8")));
            //空行标志请求头结束
            outStream.write("\r\n".getBytes(Charset.forName("UTF-8")));
            InputStream socketInputStream = socket.getInputStream();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(socketInputStream, Charset.forName("UTF-8")));
            // The client waits for the server's first line before sending the body, blocking for
            // up to the read timeout. "HTTP/1.1 200 OK" passes the check below, while "HTTP/1.1
            // 100 Continue" leads to onFailure.
            String response = bufferedReader.readLine();
            CalverelLog.infoLog("test1", "uploadFileViaSocket");
            if (!TextUtils.isEmpty(response) && response.contains("OK")) {
                //实际文件数据的发送
                FileInputStream fis = new FileInputStream(file);
                try {
                // Each read takes 256 * 1024 = 262 144 bytes. For a 600 000-byte file the progress
                // runs 262 144, then 524 288, then 600 000 of 600 000.
                final int bufSize = 256 * 1024;
                byte[] buffer = new byte[bufSize];
                long current = 0;
                int len = 0;
                while ((len = fis.read(buffer, 0, bufSize)) != -1) {
                    outStream.write(buffer, 0, len);
                    current += len;
                    listener.onUploading(current, file.length());
                    Log.d(TAG, "len:" + len + ",current:" + current + " / " + file.length());
                }
                // There is a fixed 2 s pause after the last chunk, before the closing CRLF and
                // flush.
                Thread.sleep(2000);
                } finally {
                    fis.close();
                }
                //数据分割线, 用来隔开上下两段数据
                outStream.write("\r\n".getBytes(Charset.forName("UTF-8")));
                // 向服务器发送字节流
                outStream.flush();
                // onSuccess receives the status line read before the body was sent, not any reply
                // to the body itself.
                listener.onSuccess(response);
            } else {
                listener.onFailure(response);
            }
            // This pause runs on both branches, so a successful upload waits at least 4 s in
            // total.
            Thread.sleep(2000);
            outStream.close();
            bufferedReader.close();
            socket.close();
            // The result is true even after onFailure for a non-OK reply; it is false only when an
            // exception was thrown.
            ret = true;
        } catch (SocketTimeoutException e) {
            CalverelLog.infoLog("test1", e.getMessage());
            ret = false;
            e.printStackTrace();
            // getMessage can be null, so the listener may receive null.
            listener.onFailure(e.getMessage());
        } catch (Exception e) {
            CalverelLog.infoLog("test1", e.getMessage());
            ret = false;
            listener.onFailure(e.getMessage());
            e.printStackTrace();
        } finally {
            // The channel is closed on every path, including exceptions thrown before the socket
            // streams were closed.
            if (socketChannel != null) {
                try {
                    socketChannel.close();
                } catch (IOException ignored) {
                }
            }
        }
        return ret;
    }


    /**
     * In normal mode a null context yields "". Surrounding quotes are stripped, so "\"Net1\""
     * becomes Net1, and the result is "" whenever the supplicant state is not COMPLETED, even if
     * an SSID is present.
     */
    public static String getCurrentSsid(Context ctx) {
        if (!CalverelConstants.isUseForMirror) {
            if (ctx == null) {
                return "";
            }
            WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            String ssid = wifiInfo.getSSID().replace("\"", "");
            if (wifiInfo.getSupplicantState() != SupplicantState.COMPLETED) {
                ssid = "";
            }
            return ssid;
        } else {
            // In mirror mode a fixed string is returned and the context is ignored, even when it
            // is null.
            return "HIKVISION-RearMirror";
        }
    }

}
