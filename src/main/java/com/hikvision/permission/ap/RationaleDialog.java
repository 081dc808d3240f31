package com.hikvision.permission.ap;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * <p>Dialog that shows a {@link Rationale} to the user.</p>
 */
public class RationaleDialog {

    @NonNull
    private final Context mContext;

    @NonNull
    private final Rationale mRationale;

    RationaleDialog(@NonNull Context context, @NonNull Rationale rationale) {
        mContext = context;
        mRationale = rationale;
    }

}
