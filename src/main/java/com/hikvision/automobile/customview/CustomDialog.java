package com.hikvision.automobile.customview;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog in the given theme whose content the caller sets.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
