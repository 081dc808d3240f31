package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Date;

/**
 * Stand-in for SmartRefreshLayout's ClassicsHeader (not served here): an icon and the text of the
 * refresh state, with the time of the last successful refresh under it unless that is turned off.
 * The texts are the static fields, which the app may replace.
 */
public class ClassicsHeader extends LinearLayout {

    public static String REFRESH_HEADER_PULLDOWN = "Pull down to refresh";
    public static String REFRESH_HEADER_RELEASE = "Release to refresh";
    public static String REFRESH_HEADER_REFRESHING = "Refreshing...";
    public static String REFRESH_HEADER_FINISH = "Refresh finished";
    public static String REFRESH_HEADER_FAILED = "Refresh failed";

    private final ImageView mIcon;
    private final TextView mTitle;
    private final TextView mLastTime;
    private int mArrowResource;
    private int mProgressResource;
    private boolean mEnableLastTime = true;

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        mIcon = new ImageView(context);
        addView(mIcon);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        mTitle = new TextView(context);
        mTitle.setText(REFRESH_HEADER_PULLDOWN);
        mLastTime = new TextView(context);
        mLastTime.setVisibility(GONE);
        texts.addView(mTitle);
        texts.addView(mLastTime);
        addView(texts);
    }

    public ClassicsHeader setEnableLastTime(boolean enable) {
        mEnableLastTime = enable;
        mLastTime.setVisibility(enable && mLastTime.length() > 0 ? VISIBLE : GONE);
        return this;
    }

    public ClassicsHeader setArrowResource(int resId) {
        mArrowResource = resId;
        return this;
    }

    public ClassicsHeader setProgressResource(int resId) {
        mProgressResource = resId;
        return this;
    }

    /**
     * Used by the stand-in SmartRefreshLayout: shows a state's text, with the progress icon while
     * busy and the arrow otherwise; a successful finish also records the time.
     */
    public void showState(String text, boolean busy, boolean succeeded) {
        mTitle.setText(text);
        int icon = busy ? mProgressResource : mArrowResource;
        if (icon != 0) {
            mIcon.setImageResource(icon);
        }
        if (succeeded) {
            mLastTime.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date()));
            mLastTime.setVisibility(mEnableLastTime ? VISIBLE : GONE);
        }
    }
}
