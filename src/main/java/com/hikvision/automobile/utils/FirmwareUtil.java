/*
 * Finds firmware upgrades for a connected device, both in local storage and on a remote platform.
 * One shared instance loads the model, version and language from the "deviceInfo" preferences when
 * it is first created; setFirmInfo can replace them, and it is the only place the date gets set.
 * The local checks build a catalog folder from model and language and take a candidate version
 * from it. They accept that version only if a digicap.dav file exists under it. The remote checks
 * post the device details and report through the single registered ICheckUpgradeListener, and
 * successful results are kept in the mNew* and mMD5 fields for the getters to read afterwards.
 */
package com.hikvision.automobile.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hikvision.automobile.BuildConfig;
import com.hikvision.automobile.constant.Config;
import com.hikvision.automobile.constant.GlobalConfiguration;
import com.hikvision.automobile.model.FirmwareJson;

import java.io.File;
import java.util.Locale;

import javax.net.ssl.SSLSocketFactory;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 设备的固件更新工具类
 */
public class FirmwareUtil {
    private String TAG = "FirmwareUtil";
    private String mFirmName = "";//设备型号
    private String mFirmVersion = "";//设备固件版本
    private String mFirmLanguage = "";//设备语言版本
    private String mFirmDate = "";//设备版本日期
    /**
     * Compared against result.code in the platform response; any other code goes to
     * onCheckUpgradeSuccessException.
     */
    private String CODE_OK = "200";
    private Context mContext = null;
    private ICheckUpgradeListener checkListener = null;

    /**
     * Overwritten by every code-200 response from either checkNewFirmware overload, even when the
     * offered version is not newer.
     */
    private String mMD5; //平台返回的新固件MD5值

    private String mNewFirmVersion; //和平台固件升级请求相关
    private String mNewFirmUrl; //和平台固件升级请求相关
    /**
     * Set only by the no-argument checkLocalFirmware and the no-argument checkNewFirmware; it
     * stays null until one of them succeeds.
     */
    private String mNewFirmLocalUrl; //设备端本地保存固件路径
    /**
     * Only one listener is held, so the callbacks go to whichever listener is set when the
     * response arrives. Failure carries a message for a transport or HTTP error, while
     * SuccessException carries one for a response whose code is not 200.
     */
    public interface ICheckUpgradeListener {
        void onCheckUpgradeSuccess(FirmwareJson firmwareJson);
        void onCheckUpgradeFailure(String msg);
        void onCheckUpgradeSuccessException(String errorCode);
    }
    /**
     * Created once by getInstance and read by the static device-type checks, which return false
     * until it exists.
     */
    private static FirmwareUtil instance = null;

    /**
     * The defaults are the current empty fields, so missing keys leave empty strings; mFirmDate is
     * not read here and stays empty until setFirmInfo is called.
     */
    private FirmwareUtil(Context context) {
        this.mContext = context;
        SharedPreferences info = mContext.getSharedPreferences("deviceInfo", Context.MODE_PRIVATE);
        mFirmName = info.getString("firmName", mFirmName);
        mFirmVersion = info.getString("firmVersion", mFirmVersion);
        mFirmLanguage = info.getString("firmLanguage", mFirmLanguage);
        HikLog.infoLog(TAG, "Get device info: " + mFirmName + " / " + mFirmVersion + " / " + mFirmLanguage);
    }

    /**
     * Later calls return the first instance and ignore the context they pass.
     */
    public static FirmwareUtil getInstance(Context mContext) {
        if (instance == null) {
            instance = new FirmwareUtil(mContext);
        }

        return instance;
    }
    public void setFirmInfo(String firmName, String version, String language, String date) {
        mFirmName = firmName;
        mFirmVersion = version;
        mFirmLanguage = language;
        mFirmDate= date;
    }

    /**
     * 获得设备固件信息 型号_语言   C4-D-C03_zh-cn
     */
    public String getFirmInfo() {
        return mFirmName.replaceAll("/", "-") + "_" + mFirmLanguage;
    }

    /**
     * 获得设备固件唯一识别Key
     */
    public String getFirmKey() {
        // With model A/B, language en and no date set yet, this gives A-B_en_ with a trailing
        // underscore.
        return mFirmName.replaceAll("/", "-") + "_" + mFirmLanguage + "_" + mFirmDate;
    }

    public String getFirmAllInfo() {
        // Joins model, language, version and date with underscores in that order, again turning
        // slashes in the model into dashes.
        return mFirmName.replaceAll("/", "-") + "_" + mFirmLanguage + "_" + mFirmVersion + "_" + mFirmDate;
    }

    public void setCheckListener(ICheckUpgradeListener listener) {
        this.checkListener = listener;
    }

    /**
     * 获取最新的固件版本，只有在成功调用“checkNewFirmware”或“checkLocalFirmware”后才能获取到正确结果
     */
    public String getNewFirmVersion() {
        return mNewFirmVersion;
    }

    public String getFirmVersion() {
        return mFirmVersion;
    }

    public String getFirmDate() {
        return mFirmDate;
    }

    public String getFirmName() {
        return mFirmName;
    }

    public String getFirmLanguage() {
        return mFirmLanguage;
    }

    public String getNewFirmUrl() {
        return mNewFirmUrl;
    }

    public String getNewFirmLocalUrl() {
        return mNewFirmLocalUrl;
    }

    public String getMD5() {
        return mMD5;
    }

    /**
     * 外部调过来，无比较的版本号
     */
    public boolean checkLocalFirmware(){
        HikLog.infoLog(TAG, "checkLocalFirmware with no version");
       // The catalog folder for the stored model and language is examined, and the name
       // getFolderName returns for it is treated as the candidate version.
       String location = getFirmwareLocalCatalog(mFirmName, mFirmLanguage);
       String newVersion = FileUtil.getFolderName(location); //升级固件版本号
       // The candidate must be strictly bigger than the stored version, so an equal version is
       // rejected here, unlike in the overloads below; an empty stored version also returns false.
       if ((TextUtils.isEmpty(newVersion) || TextUtils.isEmpty(mFirmVersion))
               || !StringUtil.isVersionBigger(newVersion, mFirmVersion)) {
           return false;
       }

        //判断是否有最新版本
        String url = getFirmwareLocalPath(mFirmName, mFirmLanguage, newVersion);
        // A version folder alone is not enough: digicap.dav must exist inside it before the
        // upgrade fields are updated.
        boolean ret = FileUtil.fileExists(url);
        if (ret) {
            mNewFirmVersion = newVersion;
            mNewFirmLocalUrl = url;
            HikLog.infoLog(TAG, "has local firmware : " + url);
        }

        return ret;
    }

    /**
     * Compares against the caller's version instead of the stored one and also accepts an equal
     * version; it records mNewFirmVersion but leaves mNewFirmLocalUrl unchanged.
     */
    public boolean checkLocalFirmware(String currentFirmVersion){
        String location = getFirmwareLocalCatalog(mFirmName, mFirmLanguage);
        String newVersion = FileUtil.getFolderName(location); //升级固件版本号
        // An empty folder name or an empty current version returns false before any comparison;
        // for example, folder 1.2.0 against current 1.2.0 passes through equalsIgnoreCase.
        if ((TextUtils.isEmpty(newVersion) || TextUtils.isEmpty(currentFirmVersion))
                || !(StringUtil.isVersionBigger(newVersion, currentFirmVersion)
                || newVersion.equalsIgnoreCase(currentFirmVersion))) {
            return false;
        }

        //判断是否有最新版本
        String url = getFirmwareLocalPath(mFirmName, mFirmLanguage, newVersion);
        boolean ret = FileUtil.fileExists(url);
        if (ret) {
            mNewFirmVersion = newVersion;
            HikLog.infoLog(TAG, "has local firmware : " + url);
        }
        return ret;
    }

    /**
     * 检查本地升级固件
     * @param model 设备型号
     * @param language 语言
     * @param currentFirmVersion 当前固件版本，只有大于当前固件版本或等于当前固件版本才能获取到固件
     */
    public boolean checkLocalFirmware(String model, String language, String currentFirmVersion){
        String location = getFirmwareLocalCatalog(model, language);
        String newVersion = FileUtil.getFolderName(location); //升级固件版本号
        // Uses the same acceptance rule as the one-argument overload but for any model and
        // language, and it stores nothing in this instance.
        if (!TextUtils.isEmpty(newVersion) && !TextUtils.isEmpty(currentFirmVersion)
                && (StringUtil.isVersionBigger(newVersion, currentFirmVersion)
                || newVersion.equalsIgnoreCase(currentFirmVersion))) {
            //判断是否有最新版本
            String url = getFirmwareLocalPath(model, language, newVersion);
            boolean ret = FileUtil.fileExists(url);
            if (ret) {
                HikLog.infoLog(TAG, "has local firmware : " + url);
                return true;
            }
        }

        return false;
    }

    public void checkNewFirmware() {
        RequestParams params = new RequestParams(GlobalConfiguration.sPlatform1Url + "/app/firmware/updateFirmware.go");
        // Release builds attach the app's SSL socket factory when one is available; debug builds,
        // or a null factory, keep the library default.
        if (!BuildConfig.DEBUG) {
            SSLSocketFactory factory = SSLUtil.getSSLSocketFactory(mContext);
            if (factory != null) {
                params.setSslSocketFactory(factory);
            }
        }
        params.addBodyParameter("version", mFirmVersion);
        // deviceType is always sent as 5, and the other fields come from the stored device info.
        params.addBodyParameter("deviceType", "5");
        params.addBodyParameter("model", mFirmName);
        params.addBodyParameter("ip", GlobalConfiguration.sPlatform1IP2);
        params.addBodyParameter("language", mFirmLanguage);
        // The request logging is wrapped so that a failure while serialising the params cannot
        // stop the request from being sent.
        try {
            HikLog.infoLog("httpUtils", "get firmware upgrade request: " + params.toJSONString());
        } catch (Exception e) {
            HikLog.infoLog("httpUtils", e.getMessage());
        }

        // The post is asynchronous: this method returns at once, and results arrive only through
        // checkListener.
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                HikLog.errorLog(TAG, "http error,error code is " + ex.getMessage());
                if (checkListener != null) {
                    // An error that is not an HttpException maps through code 0, so its message is
                    // whatever ErrorCodesUtil gives for "0".
                    int errorCode = 0;
                    if (ex instanceof HttpException) {
                        HttpException exception = (HttpException) ex;
                        errorCode = exception.getCode();
                    }
                    String msg = ErrorCodesUtil.getErrorMsg(errorCode + "", mContext);
                    checkListener.onCheckUpgradeFailure(msg);

                }
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String response) {
                HikLog.infoLog("httpUtils", "get firmware upgrade result: " + response);
                // The response must hold a result object with code and data, and data is itself a
                // JSON string that gets parsed into FirmwareJson.
                JSONObject result = JSON.parseObject(response).getJSONObject("result");
                String code = result.getString("code");
                if (CODE_OK.equals(code)) {
                    String data = result.getString("data");
                    FirmwareJson firmwareJson = JSON.parseObject(data, FirmwareJson.class);
                    String model = firmwareJson.getDeviceModel();
                    String newVersion = firmwareJson.getVersion();
                    String url = firmwareJson.getResourceUrl();
                    HikLog.infoLog(TAG, "http get platform firmware info success: " + model + " / " + newVersion + " / "
                            + url);
                    // The MD5 is stored before the version check, so it reflects the latest
                    // platform answer even when no upgrade is offered.
                    mMD5 = firmwareJson.getMd5Code();
                    // Only a strictly newer platform version fills the upgrade fields and notifies
                    // the listener; an equal or older version is just logged, and the listener
                    // hears nothing.
                    if (StringUtil.isVersionBigger(newVersion, mFirmVersion)) {
                        HikLog.infoLog(TAG, "platform version " + newVersion + " greater than current version "
                                + mFirmVersion);
                        // The local path is built from the stored model and language plus the new
                        // version, matching the path the local checks look for.
                        mNewFirmLocalUrl = getFirmwareLocalPath(mFirmName, mFirmLanguage, newVersion);
                        mNewFirmUrl = url;
                        mNewFirmVersion = newVersion;
                        if (checkListener != null) {
                            checkListener.onCheckUpgradeSuccess(firmwareJson);
                        }
                    } else {
                        HikLog.infoLog(TAG, "platform version " + newVersion + " less than current version " +
                                mFirmVersion);
                    }
                } else if (checkListener != null) {
                    String msg = ErrorCodesUtil.getErrorMsg(code, mContext);
                    checkListener.onCheckUpgradeSuccessException(msg);
                }
            }
        });
    }

    /**
     * 检查设备固件
     * @param model 设备型号
     * @param language 语言
     * @param currentVersion 当前固件版本
     */
    public void checkNewFirmware(final String model, String language, final String currentVersion) {
        // Sends the same request as the no-argument overload but with caller-supplied device
        // details; currentVersion is final because the callback compares against it.
        RequestParams params = new RequestParams(GlobalConfiguration.sPlatform1Url + "/app/firmware/updateFirmware.go");
        if (!BuildConfig.DEBUG) {
            SSLSocketFactory factory = SSLUtil.getSSLSocketFactory(mContext);
            if (factory != null) {
                params.setSslSocketFactory(factory);
            }
        }
        params.addBodyParameter("ip", GlobalConfiguration.sPlatform1IP2);
        params.addBodyParameter("deviceType", "5");
        params.addBodyParameter("model", model);
        params.addBodyParameter("language", language);
        params.addBodyParameter("version", currentVersion);
        try {
            HikLog.infoLog("httpUtils", "get firmware upgrade request: " + params.toJSONString());
        } catch (Exception e) {
            HikLog.infoLog("httpUtils", e.getMessage());
        }

        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                HikLog.errorLog("httpUtils", "http error,error code is " + ex.getMessage());
                if (checkListener != null) {
                    int errorCode = 0;
                    if (ex instanceof HttpException) {
                        HttpException exception = (HttpException) ex;
                        errorCode = exception.getCode();
                    }
                    String msg = ErrorCodesUtil.getErrorMsg(errorCode + "", mContext);
                    checkListener.onCheckUpgradeFailure(msg);

                }
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String response) {
                HikLog.infoLog("httpUtils", "get firmware upgrade result: " + response);
                JSONObject result = JSON.parseObject(response).getJSONObject("result");
                String code = result.getString("code");
                if (CODE_OK.equals(code)) {
                    String data = result.getString("data");
                    FirmwareJson firmwareJson = JSON.parseObject(data, FirmwareJson.class);
                    String newVersion = firmwareJson.getVersion();
                    mMD5 = firmwareJson.getMd5Code();
                    // Unlike the no-argument overload, only mMD5 is kept here. The URL, local path
                    // and new version fields are not updated, so callers must read them from the
                    // FirmwareJson passed to the listener.
                    if (StringUtil.isVersionBigger(newVersion, currentVersion)) {
                        if (checkListener != null) {
                            checkListener.onCheckUpgradeSuccess(firmwareJson);
                        }
                    }
                } else if (checkListener != null) {
                    String msg = ErrorCodesUtil.getErrorMsg(code, mContext);
                    checkListener.onCheckUpgradeSuccessException(msg);
                }
            }
        });

    }

    /**
     * 删除文件夹下面的所有文件
     */
    public void deleteFirmware(){
        // Works on the whole catalog folder for the stored model and language, not on a single
        // version folder.
        FileUtil.deleteFolderFile(getFirmwareLocalCatalog(mFirmName, mFirmLanguage));
    }

    /**
     * 根据设备型号删除固件
     */
    public void deleteFirmwareByModel(String model, String language) {
        FileUtil.deleteFolderFile(getFirmwareLocalCatalog(model, language));
    }

    /**
     * 获取指定型号、语言和版本的本地固件文件路径
     */
    public String getFirmwareLocalPath(String model, String language, String version){
        // For example, model A/B, language en and version 1.0 give FIRMWARE_PATH followed by
        // A-B-en, then 1.0, then digicap.dav, joined by the platform separator. Model and language
        // are joined by a dash here, not by the underscore that getFirmInfo uses.
        return Config.FIRMWARE_PATH + model.replaceAll("/", "-") + "-" + language + File.separator + version + File.separator + "digicap.dav";

    }

    /**
     * 获取指定型号和语言的本地固件目录
     */
    public String getFirmwareLocalCatalog(String model, String language) {
        return  Config.FIRMWARE_PATH + model.replaceAll("/", "-") + "-" + language;
    }

    /**
     * Same result as the two-argument form, using the stored model and language.
     */
    public String getFirmwareLocalCatalog() {
        return  Config.FIRMWARE_PATH + mFirmName.replaceAll("/", "-") + "-" + mFirmLanguage;
    }

    /**
     * 是否是C4终端设备
     */
    public static boolean isC4Device() {
        // A case-insensitive suffix test: for example, X-c4 becomes X-C4 and matches; the result
        // is false when no instance has been created yet.
        return instance != null ? instance.mFirmName.toUpperCase(Locale.US).endsWith("-C4") : false;
    }
    public static boolean isFDevice() {
        // Matches -F anywhere after upper-casing, so names containing -F1 or -f2 both count.
        return instance != null ? instance.mFirmName.toUpperCase(Locale.US).contains("-F") : false;
    }
    public static boolean isF1ProDevice() {
        // Unlike the two checks above, this test is case-sensitive and works on the raw name,
        // slash included, before any slash-to-dash replacement.
        return instance != null && instance.mFirmName.endsWith("-F1/Pro") ? true : false;
    }
}
