/*
 * Downloads an APK through xUtils to the path given in the start Intent and then opens the package
 * installer for it. onStartCommand passes the "apk_url" and "apk_path" extras to downloadApk,
 * whose progress callback drives one notification: created in onStarted, updated with a percentage
 * in onLoading, given an install intent in onSuccess, and cancelled after success or error. The
 * public static isDownloading flag is true from the start of the transfer until success, error or
 * cancel. The toast helpers choose between a system Toast and a SnackbarToast by Android version
 * and overlay permission.
 */
package com.hikvision.automobile.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.hikvision.automobile.BuildConfig;
import com.hikvision.automobile.R;
import com.hikvision.automobile.provider.MyFileProvider;
import com.hikvision.automobile.utils.ErrorCodesUtil;
import com.hikvision.automobile.utils.HikLog;
import com.hikvision.automobile.utils.PackageUtils;
import com.hikvision.automobile.utils.SSLUtil;

import java.io.File;
import java.math.BigDecimal;

import javax.net.ssl.SSLSocketFactory;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

import uk.co.senab.photoview.utils.MyToast.Prompt;
import uk.co.senab.photoview.utils.MyToast.SnackbarToast;

/**
 * 下载apk
 */
public class DownloadApkService extends Service {
    /**
     * Intent extra keys read by onStartCommand: the download URL and the local file path the APK
     * is saved to.
     */
    public static final String SERVICE_INTENT_URL = "apk_url";
    public static final String SERVICE_INTENT_PATH = "apk_path";
    /**
     * Static, so it is shared across instances; it is set in onStarted and cleared in onSuccess,
     * onError and onCancelled.
     */
    public static boolean isDownloading = false;
    /**
     * One fixed id (65536), so each notify call replaces the same notification and cancel removes
     * it.
     */
    private final int NotificationID = 1024 * 64;
    private NotificationManager mNotificationManager = null;
    /**
     * Created in onStarted and reused by onLoading and onSuccess, so those callbacks depend on
     * onStarted having run first.
     */
    private NotificationCompat.Builder builder;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null Intent, as when the system restarts the service, starts no download. The default
        // return value is kept in both paths.
        if (null == intent) {
            return super.onStartCommand(intent, flags, startId);
        }
        String url = intent.getStringExtra(SERVICE_INTENT_URL);
        String path = intent.getStringExtra(SERVICE_INTENT_PATH);
        downloadApk(url, path);
        return super.onStartCommand(intent, flags, startId);
    }

    private void downloadApk(final String apkUrl, final String apkPath) {

        RequestParams requestParams = new RequestParams(apkUrl);
        //添加自定义证书
        if(!BuildConfig.DEBUG){
            SSLSocketFactory sslSocketFactory = SSLUtil.getSSLSocketFactory(DownloadApkService.this);
            if(sslSocketFactory != null){
                requestParams.setSslSocketFactory(sslSocketFactory);
            }
        }
        requestParams.setSaveFilePath(apkPath);
        // With auto resume off, a new request does not continue from a partial file left at
        // apkPath.
        requestParams.setAutoResume(false);
        x.http().get(requestParams, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {
                HikLog.debugLog("httpUtils", "apk onWaiting " + apkUrl + " " + apkPath);
            }

            @Override
            public void onStarted() {
                HikLog.debugLog("httpUtils", "apk onStarted");
                // Set when the transfer begins rather than when the request is queued, so it stays
                // false during onWaiting.
                isDownloading = true;
                showToastSuccess(DownloadApkService.this, getString(R.string.toast_download_started));

                mNotificationManager = (NotificationManager) DownloadApkService.this.getSystemService(Context.NOTIFICATION_SERVICE);
                builder = new NotificationCompat.Builder(getApplicationContext());
                builder.setSmallIcon(R.mipmap.ic_launcher);
                builder.setTicker(getString(R.string.toast_download_started));
                builder.setContentTitle(PackageUtils.getAppName(getApplicationContext()));
                builder.setContentText(getString(R.string.toast_download_started));
                builder.setNumber(0);
                builder.setAutoCancel(true);
                mNotificationManager.notify(NotificationID, builder.build());
            }

            @Override
            public void onLoading(long total, long current, boolean b) {
                HikLog.debugLog("httpUtils", "apk onLoading");
                // Percentage rounded half-up to two decimals for the content info, e.g. current
                // 1000 of total 3000 gives 33.333… and shows 33.33.
                BigDecimal b1 = new BigDecimal((double) (current * 100) / (double) total);
                BigDecimal scale = b1.setScale(2, BigDecimal.ROUND_HALF_UP);
                // Byte counts are narrowed to int and used directly as the bar's max and position,
                // e.g. setProgress(3000, 1000, false).
                int iCurrent = Long.valueOf(current).intValue();
                int iTotal = Long.valueOf(total).intValue();
                builder.setProgress(iTotal, iCurrent, false);  // 进程条更新
                //收到包的实时提醒
                builder.setContentInfo(scale.toString());
                mNotificationManager.notify(NotificationID, builder.build());
            }

            @Override
            public void onSuccess(File result) {
                HikLog.debugLog("httpUtils", "apk onSuccess");
                isDownloading = false;
                showToastSuccess(DownloadApkService.this, getString(R.string.toast_download_success));
                // The same ACTION_VIEW intent with the APK MIME type serves both the notification
                // tap and the direct startActivity below.
                Intent mIntent = new Intent(Intent.ACTION_VIEW);
                PendingIntent mPendingIntent;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri uri = MyFileProvider.getUriForFile(DownloadApkService.this, "com.hikvision.at.dvr.v1.fileprovider", new File(result.getPath()));
                    mIntent.setDataAndType(uri,
                            "application/vnd.android.package-archive");
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    mPendingIntent = PendingIntent.getActivity(DownloadApkService.this, 0, mIntent, 0);
                } else {
                    Uri uri = Uri.fromFile(new File(result.getPath()));
                    mIntent.setDataAndType(uri,
                            "application/vnd.android.package-archive");
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mPendingIntent = PendingIntent.getActivity(DownloadApkService.this, 0, mIntent, 0);
                }

                builder.setContentText(getString(R.string.toast_download_success));
                builder.setContentIntent(mPendingIntent);
                mNotificationManager.notify(NotificationID, builder.build());
                // stopSelf only schedules the service's end, so the rest of this method still
                // runs. FLAG_ACTIVITY_NEW_TASK, set above, is what lets startActivity work from a
                // Service context.
                stopSelf();

                startActivity(mIntent);
                // The notification that was just given the install intent is removed once the
                // installer has been launched.
                mNotificationManager.cancel(NotificationID);

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                HikLog.debugLog("httpUtils", "apk onError");
                isDownloading = false;
                mNotificationManager.cancel(NotificationID);
                // Stays 0 for any throwable that is not an HttpException. The code is looked up as
                // a string, so 404 becomes "404".
                int errorCode = 0;
                if (throwable instanceof HttpException) { // 网络错误
                    HttpException ex = (HttpException) throwable;
                    errorCode = ex.getCode();
                }
                String errorInfo = ErrorCodesUtil.getErrorMsg(String.valueOf(errorCode), DownloadApkService.this);
                HikLog.debugLog("httpUtils", "apk onError " + errorCode + " " + errorInfo);
                // An empty lookup shows only the generic failure text; otherwise the looked-up
                // message follows it after a space.
                if (TextUtils.isEmpty(errorInfo)) {
                    showToastFailure(DownloadApkService.this, getString(R.string.toast_download_failure));
                } else {
                    showToastFailure(DownloadApkService.this, getString(R.string.toast_download_failure) + " " + errorInfo);
                }
                stopSelf();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                HikLog.debugLog("httpUtils", "apk onCancelled");
                isDownloading = false;
                showToastFailure(DownloadApkService.this, getString(R.string.toast_download_failure));
                stopSelf();
            }

            @Override
            public void onFinished() {
                HikLog.debugLog("httpUtils", "apk onFinished");
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopSelf();
    }

    /**
     * From Android N, a plain Toast from the service is used when overlay drawing is not allowed;
     * otherwise a 3000 ms SnackbarToast with the success theme is shown on the given context.
     * Below N the SnackbarToast is always used.
     */
    public void showToastSuccess(Context context, String msg) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //如果没有SYSTEM_ALERT_WINDOW功能
            if (!Settings.canDrawOverlays(this)) {
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            } else {
                SnackbarToast.make(context, msg, 3000)
                        .setPromptThemBackground(Prompt.SUCCESS)
                        .show();
            }
        } else {
            SnackbarToast.make(context, msg, 3000)
                    .setPromptThemBackground(Prompt.SUCCESS)
                    .show();
        }
    }

    /**
     * Same choice as showToastSuccess, with the error theme.
     */
    public void showToastFailure(Context context, String msg) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //如果没有SYSTEM_ALERT_WINDOW功能
            if (!Settings.canDrawOverlays(this)) {
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            } else {
                SnackbarToast.make(context, msg, 3000)
                        .setPromptThemBackground(Prompt.ERROR)
                        .show();
            }
        } else {
            SnackbarToast.make(context, msg, 3000)
                    .setPromptThemBackground(Prompt.ERROR)
                    .show();
        }
    }

    /**
     * Same choice as showToastSuccess, with the warning theme.
     */
    public void showToastWarning(Context context, String msg) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //如果没有SYSTEM_ALERT_WINDOW功能
            if (!Settings.canDrawOverlays(this)) {
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            } else {
                SnackbarToast.make(context, msg, 3000)
                        .setPromptThemBackground(Prompt.WARNING)
                        .show();
            }
        } else {
            SnackbarToast.make(context, msg, 3000)
                    .setPromptThemBackground(Prompt.WARNING)
                    .show();
        }
    }
}
