package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Stand-in for the Umeng share SDK's ShareAction (not served here). A share is handed to the
 * platform's app as an ACTION_SEND with the text and image. The outcome goes to the listener:
 * cancelled at once when no app can take it, an error when the app cannot be started, otherwise
 * whatever the app answers (see UMShareAPI.onActivityResult).
 */
public class ShareAction {

    private final Activity mActivity;

    private String mText;

    private UMImage mImage;

    private SHARE_MEDIA mPlatform;

    private UMShareListener mListener;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction withText(String text) {
        mText = text;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        mImage = image;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    public void share() {
        if (mListener != null) {
            mListener.onStart(mPlatform);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(mPlatform.getAppPackage());
        if (mText != null) {
            intent.putExtra(Intent.EXTRA_TEXT, mText);
        }
        if (mImage != null) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(mImage.asFile()));
        } else {
            intent.setType("text/plain");
        }
        if (intent.resolveActivity(mActivity.getPackageManager()) == null) {
            if (mListener != null) {
                mListener.onCancel(mPlatform);
            }
            return;
        }
        try {
            UMShareAPI.get(mActivity).startShare(mActivity, intent, mPlatform, mListener);
        } catch (RuntimeException e) {
            if (mListener != null) {
                mListener.onError(mPlatform, e);
            }
        }
    }
}
