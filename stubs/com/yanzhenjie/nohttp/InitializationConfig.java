/*
 * Stand-in for NoHttp (com.yanzhenjie.nohttp), which is not served here: what NoHttp.initialize
 * was given.
 */
package com.yanzhenjie.nohttp;

import android.content.Context;

public final class InitializationConfig {

    private final Context mContext;

    InitializationConfig(Context context) {
        mContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public Context getContext() {
        return mContext;
    }

}
