package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for the Umeng share SDK's UMShareAPI (not served here). It keeps the share that was
 * handed to a platform's app and, when that app's result comes back through onActivityResult,
 * reports it to the share's listener: RESULT_OK as a result, anything else as cancelled.
 */
public final class UMShareAPI {

    static final int REQUEST_SHARE = 0x554D;

    private static UMShareAPI sInstance;

    private SHARE_MEDIA mPendingPlatform;

    private UMShareListener mPendingListener;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }

    void startShare(Activity activity, Intent intent, SHARE_MEDIA platform, UMShareListener listener) {
        mPendingPlatform = platform;
        mPendingListener = listener;
        activity.startActivityForResult(intent, REQUEST_SHARE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SHARE || mPendingPlatform == null) {
            return;
        }
        SHARE_MEDIA platform = mPendingPlatform;
        UMShareListener listener = mPendingListener;
        mPendingPlatform = null;
        mPendingListener = null;
        if (listener != null) {
            if (resultCode == Activity.RESULT_OK) {
                listener.onResult(platform);
            } else {
                listener.onCancel(platform);
            }
        }
    }
}
