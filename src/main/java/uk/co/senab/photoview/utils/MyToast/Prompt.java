/*
 * Three kinds of toast, each tied to a drawable resource id for its icon. SUCCESS uses the
 * library's own drawable; ERROR and WARNING use the platform's built-in ones.
 */
package uk.co.senab.photoview.utils.MyToast;

import android.support.annotation.DrawableRes;

import com.luck.picture.lib.R;

/**
 * The kinds of toast, each with its icon.
 */
public enum Prompt {
    SUCCESS(R.drawable.popovers_icon_finish),
    ERROR(android.R.drawable.ic_delete),
    WARNING(android.R.drawable.ic_dialog_alert);

    @DrawableRes
    private final int mResIcon;

    Prompt(@DrawableRes int resIcon) {
        mResIcon = resIcon;
    }

    @DrawableRes
    public int getResIcon() {
        return mResIcon;
    }
}
