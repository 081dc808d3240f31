package com.hikvision.at.dvr.fi;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;

import com.calverel.library.CalverelApi;
import com.hikvision.automobile.MyApplication;
import com.hikvision.util.Logger;

import java.lang.reflect.Field;

public final class DvrApplication extends Application {

    @NonNull
    private final static String TAG = DvrApplication.class.getSimpleName();

    @NonNull
    private final MyApplication mApplication = new MyApplication();

    /**
     * Intentionally empty; the call in onCreate passes the release logger and nothing is changed.
     */
    private static void mutateDefaultLogger(@NonNull Logger logger) {
    }

    /**
     * Forwards the base context to the wrapped MyApplication so it is attached before any onCreate
     * runs.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        mApplication.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mApplication.onCreate();
        mutateDefaultLogger(Logger.RELEASE);

        configCommunicatorCompat();
    }

    /**
     * Reaches into CalverelApi by reflection and overwrites the second entry of its allowed-SSID
     * array in place. If the field is missing, null or holds fewer than two entries, the exception
     * is logged and startup carries on.
     */
    private static void configCommunicatorCompat() {
        CalverelApi calverelApi = CalverelApi.getInstance();

        try {
            final Field allowedSsid = CalverelApi.class.getDeclaredField("mAllowedSsid");
            allowedSsid.setAccessible(true);
            String[] allowedSsids = (String[]) allowedSsid.get(calverelApi);
            allowedSsids[1] = "YR";

        } catch (Exception e) {
            Logger.e(TAG, "Config communicator compat fail.", e);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mApplication.onLowMemory();
    }

}
