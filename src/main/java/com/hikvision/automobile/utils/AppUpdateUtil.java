/*
 * Asks the update platform whether a newer app build exists and starts its download.
 * checkAppUpdate posts the installed version, device type, model, IP and language. Its response
 * callback stores the server version, download URL and update notes in the shared singleton and
 * reports to an optional listener. hasNewVersion and appUpdate read that stored state later, so
 * they only give a result after a check has finished. appUpdate then passes the URL and a fixed
 * target path to DownloadApkService.
 */
package com.hikvision.automobile.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hikvision.automobile.BuildConfig;
import com.hikvision.automobile.constant.Config;
import com.hikvision.automobile.constant.GlobalConfiguration;
import com.hikvision.automobile.service.DownloadApkService;

import easypermissions.EasyPermissions;

import java.io.File;
import java.util.Locale;

import javax.net.ssl.SSLSocketFactory;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 检查并更新软件
 */

public class AppUpdateUtil {
	public static final String TAG = AppUpdateUtil.class.getSimpleName();
    /**
     * Fixed path where the downloaded package is stored. It is sent to the download service with
     * each request.
     */
    private static final String APP_PATH = Config.EXTERNAL_PATH + File.separator + "app-release.apk";

    private static final int REQUEST_CODE_PERMISSION_STORAGE = 1;

    private static final String DEVICE_TYPE = "1";
    private static final String DEVICE_MODEL = "Android-V1";
    // http返回结果码
    private static final String HTTP_REQUEST_CODE_OK = "200";
    /**
     * These codes still mean a successful check, but with no newer build to offer. onSuccess
     * handles all three the same way.
     */
    private static final String HTTP_REQUEST_CODE_OK_LATEST_VERSION = "120001";
    private static final String HTTP_REQUEST_CODE_OK_HIGHER_THAN_LATEST_VERSION = "120002";
    private static final String HTTP_REQUEST_CODE_OK_NO_VERSION = "120014";
    /**
     * Set by the latest check. mNewVersion holds the server version, or the installed one when
     * nothing newer exists. mResourceUrl is null in that case, and mUpdateInfo is set only by a
     * 200 reply.
     */
    private String mResourceUrl;
    private String mNewVersion;
    private String mUpdateInfo;

    /**
     * Holder idiom: the instance is built when getInstance first touches Holder. JVM class
     * initialisation makes that happen exactly once.
     */
    private static class Holder {
        static AppUpdateUtil instance = new AppUpdateUtil();
    }

    @NonNull
    public static AppUpdateUtil getInstance() {
        return Holder.instance;
    }

    /**
     * 检查软件是否需要更新
     */
    public void checkAppUpdate(@NonNull final Context context, @Nullable final OnAppUpdateCheckedListener onAppUpdateCheckedListener) {
        RequestParams params = new RequestParams(GlobalConfiguration.sPlatform1Url +"/app/firmware/updateFirmware.go");

        // Release builds attach the socket factory from SSLUtil when one can be made. Debug
        // builds, or a null factory, keep the library's default.
        if (!BuildConfig.DEBUG) {
            SSLSocketFactory sslSocketFactory = SSLUtil
                    .getSSLSocketFactory(context);
            if (sslSocketFactory != null) {
                params.setSslSocketFactory(sslSocketFactory);
            }
        }
        params.addBodyParameter("version", PackageUtils.getAppVersionName(context));
        params.addBodyParameter("deviceType", DEVICE_TYPE);// "1"
        params.addBodyParameter("model", DEVICE_MODEL);// "Android-V1"
        params.addBodyParameter("ip", GlobalConfiguration.sPlatform1IP2);
        params.addBodyParameter("language", getCurrentLanguageParam(context));

        // Logging has its own try, so a failure while rendering the params cannot stop the
        // request.
        try {
            HikLog.infoLog("httpUtils", "get app upgrade request: " + params.toJSONString());
        } catch (Exception e) {
            HikLog.infoLog("httpUtils", e.getMessage());
        }
        // The POST is asynchronous, and its outcome reaches the caller only through the listener
        // callbacks.
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                HikLog.infoLog("httpUtils", "get app upgrade result: " + result);
                try {
                    // Expected shape is a top-level "result" object holding "code", plus "data" or
                    // "msg". A missing part throws, and the catch below reports it as an
                    // exception.
                    JSONObject resultJson = JSON.parseObject(result);
                    JSONObject json = resultJson.getJSONObject("result");
                    String code = json.getString("code");

                    if (HTTP_REQUEST_CODE_OK.equals(code)) {
                        JSONObject data = json.getJSONObject("data");
                        mNewVersion = data.getString("version");
                        mResourceUrl = data.getString("resourceUrl");
                        // getInteger gives null when the field is absent. The unboxing then
                        // throws, and that is reported through notifyCheckException.
                        boolean isForceUpdate = data.getInteger("isForceUpdate") == 1;
                        String forceUpdateVersion = data.getString("forceUpdateVersion");
                        String updateInfo = data.getString("updateInfo");
                        //记住最新一返回信息
                        mUpdateInfo = updateInfo;
                        // A force update needs the flag set to 1 and forceUpdateVersion above the
                        // installed version. Otherwise the normal success path runs. The forced
                        // path calls onAppForceUpdate instead of onAppUpdateCheckSuccess.
                        if (isForceUpdate && StringUtil.isVersionBigger(forceUpdateVersion, PackageUtils.getAppVersionName(context))) {
                            notifyForceUpdate(mNewVersion, updateInfo);
                        } else {
                            notifyCheckSuccess();
                        }
                    } else if (HTTP_REQUEST_CODE_OK_LATEST_VERSION.equals(code) ||
                            HTTP_REQUEST_CODE_OK_HIGHER_THAN_LATEST_VERSION.equals(code) ||
                            HTTP_REQUEST_CODE_OK_NO_VERSION.equals(code)) {
                        // Storing the installed version marks the check as done while keeping
                        // hasNewVersion false. The null URL stops appUpdate from downloading.
                        mNewVersion = PackageUtils.getAppVersionName(context);
                        mResourceUrl = null;
                        notifyCheckSuccess();
                    } else {
                        String errorMsg = json.getString("msg");
                        notifyCheckFailed(code, errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyCheckException(e);
                }
            }

            // A cancelled request only logs, and the listener is not told.
            @Override
            public void onCancelled(CancelledException arg0) {
                HikLog.errorLog("httpUtils", "onCancelled " + arg0.getMessage());
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                HikLog.errorLog("httpUtils", "http error,error code is " + arg0.getMessage());
                notifyCheckException(arg0);
            }

            @Override
            public void onFinished() {
            }

            private void notifyForceUpdate(String newVersion, String info) {
                if (onAppUpdateCheckedListener != null) {
					onAppUpdateCheckedListener.onAppForceUpdate(newVersion, info);
                }
            }

            private void notifyCheckSuccess() {
                if (onAppUpdateCheckedListener != null) {
                    onAppUpdateCheckedListener.onAppUpdateCheckSuccess(hasNewVersion(context));
                }
            }

            private void notifyCheckFailed(String code, String msg) {
                if (onAppUpdateCheckedListener != null) {
                    onAppUpdateCheckedListener.onAppUpdateCheckFail(code, msg);
                }
            }

            private void notifyCheckException(Throwable ex) {
                if (onAppUpdateCheckedListener != null) {
                    onAppUpdateCheckedListener.onAppUpdateCheckException(ex);
                }
            }
        });

    }

    /**
     * True once a check has stored a version, which only the 200 branch and the no-newer-build
     * branch do.
     */
    public boolean isChecked() {
        return mNewVersion != null;
    }
    public String getUpdateInfo(){
    	return mUpdateInfo;
    }
    /**
     * Uses plain string inequality, not an ordering: any server version that differs from the
     * installed version name counts as new.
     */
    public boolean hasNewVersion(@NonNull Context context) {
        return isChecked() && mNewVersion != null && !mNewVersion.equals(PackageUtils.getAppVersionName(context));
    }

    /**
     * 更新app软件
     */
    public void appUpdate(@NonNull Context context) {
        // Does nothing unless a finished check found a different version and supplied a non-empty
        // download URL.
        if (hasNewVersion(context) && !TextUtils.isEmpty(mResourceUrl)) {
            downloadApk(context);
        }
    }

    /**
     * 根据权限下载apk安装包到指定文件夹
     */
    private void downloadApkIfHasPermission(@NonNull Context context) {
        String[] permissionArray = {"android.permission.WRITE_EXTERNAL_STORAGE"};
        if (EasyPermissions.hasPermissions(context, permissionArray)) {
            downloadApk(context);
        } else {
            EasyPermissions.requestPermissions(context, "", REQUEST_CODE_PERMISSION_STORAGE, permissionArray);
        }
    }

    private void downloadApk(Context context) {
        Intent downloadService = new Intent(context, DownloadApkService.class);
        downloadService.putExtra("apk_url", mResourceUrl);
        downloadService.putExtra("apk_path", APP_PATH);
        context.startService(downloadService);
    }

    @NonNull
    private String getCurrentLanguageParam(Context context) {
        String language;
        Locale locale;
        // API 24 and later read the first entry of the locale list. Older versions read the single
        // locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = context.getResources().getConfiguration().locale;
        }
        if (locale != null) {
            String strLanguage = locale.getLanguage();
            // Compares language codes only, so simplified and traditional Chinese both map to CN.
            // Every other language, and a null locale, map to EN.
            if (strLanguage.equals(new Locale("zh").getLanguage())) { // 简繁中
                language = "CN";
            } else {
                language = "EN"; // 如果当前语言不是简繁中，就统一为英语
            }
        } else {
            language = "EN";
        }
        return language;
    }

    /**
     * A forced update calls onAppForceUpdate in place of onAppUpdateCheckSuccess. A cancelled
     * request calls none of these.
     */
    public interface OnAppUpdateCheckedListener {
        void onAppForceUpdate(String newVersion, String info);

        void onAppUpdateCheckSuccess(boolean hasNewVersion);

        void onAppUpdateCheckFail(String code, String msg);

        void onAppUpdateCheckException(Throwable ex);
    }
}
