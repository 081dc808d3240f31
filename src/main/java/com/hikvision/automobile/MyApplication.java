package com.hikvision.automobile;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;

import com.hikvision.at.mc.contract.Configuration;
import com.hikvision.automobile.constant.Config;
import com.hikvision.automobile.utils.DBUtil;
import com.hikvision.automobile.utils.HikLog;
import com.yanzhenjie.nohttp.NoHttp;

import org.xutils.x;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The start-up of the app. The manifest's Application (DvrApplication) creates one and forwards
 * attachBaseContext, onCreate and onLowMemory to it, so getAppContext() is that Application.
 */
public class MyApplication extends Application {

    public static final String TAG = MyApplication.class.getSimpleName();

    private static MyApplication sInstance;

    /**
     * One worker for the private-protocol transfers, so they run one after another.
     */
    private ExecutorService mSingleThreadExecutor;

    @NonNull
    public static MyApplication getInstance() {
        return sInstance;
    }

    /**
     * The application context of the process.
     */
    @NonNull
    public static Context getAppContext() {
        return sInstance.getApplicationContext();
    }

    /**
     * Public, because the Application that wraps this one forwards its base context here.
     */
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        sInstance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        HikLog.infoLog(TAG, "onCreate");

        // xUtils needs the real Application: its http, image and database parts all start from it.
        x.Ext.init((Application) getApplicationContext());
        x.Ext.setDebug(BuildConfig.DEBUG);
        // Opens huiyan.db now, so its upgrade runs before any screen reads the tables.
        DBUtil.getDbManager();

        // The platform 2 contracts send through NoHttp. The edit stays open: the launch screen
        // gives it sPlatform2Url, once another app's launch has picked the platform, and completes
        // it; once completed, the edition refuses changes.
        NoHttp.initialize(getApplicationContext());
        try {
            Configuration.edit().debug(BuildConfig.DEBUG)
                    .connectTimeout(Config.TIMEOUT)
                    .readTimeout(Config.TIMEOUT);
        } catch (IllegalStateException e) {
            HikLog.errorLog(TAG, e.getMessage());
        }
    }

    @NonNull
    public synchronized ExecutorService getSingleThreadExecutor() {
        if (mSingleThreadExecutor == null) {
            mSingleThreadExecutor = Executors.newSingleThreadExecutor();
        }
        return mSingleThreadExecutor;
    }
}
