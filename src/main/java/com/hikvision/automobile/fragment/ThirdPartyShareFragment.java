/*
 * A bottom-anchored dialog that shares an image or text to WeChat friends, WeChat Moments, QQ
 * friends, QZone or Weibo through UMeng's ShareAction. onCreate reads an image path and a text
 * from the arguments and falls back to the path when the text is empty. It also uses the host
 * activity as the share callback when the host implements UMShareListener. Each platform button
 * runs its share method and then dismisses the dialog. WeChat, Moments and QZone attach the image
 * only when the text equals the path, ignoring case. QQ and Weibo attach it whenever a path is
 * present.
 */
package com.hikvision.automobile.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.hikvision.automobile.R;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.utils.PackageUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;

/**
 * 第三方图片分享框
 */
public class ThirdPartyShareFragment extends AbsDialogFragment implements View.OnClickListener {

    public static final String TAG = ThirdPartyShareFragment.class.getSimpleName();

    // 图片路径
    public static final String PARAM_SHARE_IMAGE_PATH = "param_share_image_path";
    // 分享文本
    public static final String PARAM_SHARE_TEXT = "param_share_text";

    /**
     * When arguments are supplied, an empty text is replaced by the path in onCreate. So "mText
     * equals mImagePath" means no separate text was given, and the share methods treat that as an
     * image share.
     */
    private String mImagePath = null;
    private String mText = null;

    /**
     * Null when the host activity does not implement UMShareListener; the shares then run with a
     * null callback.
     */
    private UMShareListener mUMListener;

    private Activity mActivity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 当前宿主activity作为监听器
        mActivity = getActivity();
        if ((mActivity instanceof UMShareListener)) {
            mUMListener = (UMShareListener) mActivity;
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            mImagePath = bundle.getString(PARAM_SHARE_IMAGE_PATH);
            mText = bundle.getString(PARAM_SHARE_TEXT);
            // Example: arguments with path P and no text give mText = P, so WeChat shares the
            // image with P as its text. With path P and text "hi", WeChat shares only "hi".
            if (TextUtils.isEmpty(mText)) {
                mText = mImagePath;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@Nullable View convertView, LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses convertView when one is given and inflates the share layout only otherwise.
        return convertView == null ? inflater.inflate(R.layout.fragment_third_party_platform_share, container, false) : convertView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // All six buttons route to onClick, which dispatches by view id.
        view.findViewById(R.id.btn_wechat_friend).setOnClickListener(this);
        view.findViewById(R.id.btn_wechat_circle).setOnClickListener(this);
        view.findViewById(R.id.btn_qq_friend).setOnClickListener(this);
        view.findViewById(R.id.btn_qq_zone).setOnClickListener(this);
        view.findViewById(R.id.btn_sina).setOnClickListener(this);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The dialog window exists by this point. It is styled here to span the full width at the
        // bottom, with no window background and the content behind dimmed at 0.8.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(null);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.dimAmount = 0.8f;
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    /**
     * 分享照片到微信好友
     */
    private void shareImageToWeChatFriend() {
        // The "not installed" toast appears only when the host is a BaseActivity. When WeChat is
        // missing and the host is not a BaseActivity, the share is attempted anyway.
        if (!PackageUtils.isWechatAvailable(mActivity) && (mActivity instanceof BaseActivity)) {
            // 未安装微信客户端，需提示
            ((BaseActivity) mActivity).showToastFailure(mActivity, getString(R.string.wechat_not_installed));

        } else {
            // Text that differs from the path gives a text-only share. Otherwise the image is
            // attached with the path as its text.
            if (!mText.equalsIgnoreCase(mImagePath)) {
                new ShareAction(mActivity).withText(mText).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(mUMListener).share();
            } else {
                // The same file serves as both the full image and its thumbnail.
                UMImage image = new UMImage(mActivity, new File(mImagePath));
                UMImage thumb = new UMImage(mActivity, new File(mImagePath));
                image.setThumb(thumb);
                new ShareAction(mActivity).withText(mText).withMedia(image).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(mUMListener).share();
            }
        }
    }

    /**
     * 分享照片到微信朋友圈
     */
    private void shareImageToWeChatCircle() {
        if (!PackageUtils.isWechatAvailable(mActivity) && (mActivity instanceof BaseActivity)) {
            // 未安装微信客户端，需提示
            ((BaseActivity) mActivity).showToastFailure(mActivity, getString(R.string.wechat_not_installed));

        } else {
            if (!mText.equalsIgnoreCase(mImagePath)) {
                new ShareAction(mActivity).withText(mText).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(mUMListener).share();
            } else {
                UMImage image = new UMImage(mActivity, new File(mImagePath));
                UMImage thumb = new UMImage(mActivity, new File(mImagePath));
                image.setThumb(thumb);
                // Same image branch as WeChat friends, aimed at Moments.
                new ShareAction(mActivity).withText(mText).withMedia(image).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(mUMListener).share();
            }
        }
    }

    /**
     * 分享图片给QQ好友
     */
    private void shareImageToQQ() {
        if (!PackageUtils.isQQAvailable(mActivity) && (mActivity instanceof BaseActivity)) {
            // 未安装QQ客户端，需提示
            ((BaseActivity) mActivity).showToastFailure(mActivity, getString(R.string.qq_not_installed));

        } else {
            // QQ friends receive the image, with the text alongside, whenever an image path is given.
            if (mImagePath == null) {
                // With no path there is nothing to attach, so only the text is shared.
                new ShareAction(mActivity).withText(mText).setPlatform(SHARE_MEDIA.QQ).setCallback(mUMListener).share();
                return;
            }
            UMImage image = new UMImage(mActivity, new File(mImagePath));
            UMImage thumb = new UMImage(mActivity, new File(mImagePath));
            image.setThumb(thumb);
            // The image is attached together with mText, even when mText is just the path.
            new ShareAction(mActivity).withText(mText).withMedia(image).setPlatform(SHARE_MEDIA.QQ).setCallback(mUMListener).share();
        }
    }

    /**
     * 分享图片给QQ空间好友
     */
    private void shareImageToQZone() {
        if (!PackageUtils.isQQAvailable(mActivity) && (mActivity instanceof BaseActivity)) {
            // 未安装QQ客户端，需提示
            ((BaseActivity) mActivity).showToastFailure(mActivity, getString(R.string.qq_not_installed));

        } else {
            if (!mText.equalsIgnoreCase(mImagePath)) {
                // Like WeChat, QZone attaches the image only when the text equals the path.
                new ShareAction(mActivity).withText(mText).setPlatform(SHARE_MEDIA.QZONE).setCallback(mUMListener).share();
            } else {
                UMImage image = new UMImage(mActivity, new File(mImagePath));
                UMImage thumb = new UMImage(mActivity, new File(mImagePath));
                image.setThumb(thumb);
                new ShareAction(mActivity).withText(mText).withMedia(image).setPlatform(SHARE_MEDIA.QZONE).setCallback(mUMListener).share();
            }
        }
    }

    /**
     * 分享图片给新浪微博
     */
    private void shareImageToSina() {
        if (!PackageUtils.isWeiboAvailable(mActivity) && (mActivity instanceof BaseActivity)) {
            // 未安装微博客户端，需提示
            ((BaseActivity) mActivity).showToastFailure(mActivity, getString(R.string.weibo_not_installed));

        } else {
            if (mImagePath == null) {
                // Text-only share when no image path was supplied.
                new ShareAction(mActivity).withText(mText).setPlatform(SHARE_MEDIA.SINA).setCallback(mUMListener).share();
                return;
            }
            UMImage image = new UMImage(mActivity, new File(mImagePath));
            UMImage thumb = new UMImage(mActivity, new File(mImagePath));
            image.setThumb(thumb);
            // Weibo attaches the image when a path is given. The text is added only when it is
            // distinct from the path.
            if (!mText.equalsIgnoreCase(mImagePath)) {
                new ShareAction(mActivity).withText(mText).withMedia(image).setPlatform(SHARE_MEDIA.SINA).setCallback(mUMListener).share();
            } else {
                // When the text only repeats the path, it is left out and the image goes alone.
                new ShareAction(mActivity).withMedia(image).setPlatform(SHARE_MEDIA.SINA).setCallback(mUMListener).share();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        if (resId == R.id.btn_wechat_friend) {
            shareImageToWeChatFriend();
            // Dismisses straight after starting the share. Results go to mUMListener, the host
            // activity, not to this dialog.
            dismiss();

        } else if (resId == R.id.btn_wechat_circle) {
            shareImageToWeChatCircle();
            dismiss();

        } else if (resId == R.id.btn_qq_friend) {
            shareImageToQQ();
            dismiss();

        } else if (resId == R.id.btn_qq_zone) {
            shareImageToQZone();
            dismiss();

        } else if (resId == R.id.btn_sina) {
            shareImageToSina();
            dismiss();

        } else if (resId == R.id.btn_cancel) {
            // Cancel only closes the dialog without sharing.
            dismiss();
        }
    }
}
