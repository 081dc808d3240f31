package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Getui push SDK's PushManager (not served here). initialize starts the app's
 * push service the way the SDK does; registerPushIntentService names the app's service that the
 * push service hands its client id and messages to (see PushService).
 */
public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private volatile Class<? extends GTIntentService> mIntentServiceClass;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<? extends Service> pushServiceClass) {
        context.startService(new Intent(context, pushServiceClass));
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> intentServiceClass) {
        mIntentServiceClass = intentServiceClass;
    }

    Class<? extends GTIntentService> getIntentServiceClass() {
        return mIntentServiceClass;
    }
}
