package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Process;

/**
 * Stand-in for the Getui push SDK's PushService (not served here). There is no push server here:
 * whoever plays it starts this service with the client id it assigns (EXTRA_CLIENT_ID) or a
 * message (EXTRA_PAYLOAD, with an optional EXTRA_MESSAGE_ID). The service hands each of them, and
 * its own pid when it is created, to the intent service registered with PushManager, as the SDK
 * does.
 */
public class PushService extends Service {

    public static final String EXTRA_CLIENT_ID = "clientid";

    public static final String EXTRA_PAYLOAD = "payload";

    public static final String EXTRA_MESSAGE_ID = "messageid";

    @Override
    public void onCreate() {
        super.onCreate();
        deliver(new Intent().putExtra(GTIntentService.EXTRA_PID, Process.myPid()));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (intent.hasExtra(EXTRA_CLIENT_ID)) {
                deliver(new Intent().putExtra(GTIntentService.EXTRA_CLIENT_ID,
                        intent.getStringExtra(EXTRA_CLIENT_ID)));
            }
            if (intent.hasExtra(EXTRA_PAYLOAD)) {
                deliver(new Intent()
                        .putExtra(GTIntentService.EXTRA_PAYLOAD, intent.getByteArrayExtra(EXTRA_PAYLOAD))
                        .putExtra(GTIntentService.EXTRA_MESSAGE_ID, intent.getStringExtra(EXTRA_MESSAGE_ID)));
            }
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void deliver(Intent message) {
        Class<? extends GTIntentService> target = PushManager.getInstance().getIntentServiceClass();
        if (target != null) {
            startService(message.setClass(this, target));
        }
    }
}
