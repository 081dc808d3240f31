package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for SmartRefreshLayout's ClassicsFooter (not served here): an icon and the text of the
 * load-more state. The texts are the static fields, which the app may replace.
 */
public class ClassicsFooter extends LinearLayout {

    public static String REFRESH_FOOTER_PULLUP = "Pull up to load more";
    public static String REFRESH_FOOTER_RELEASE = "Release to load more";
    public static String REFRESH_FOOTER_LOADING = "Loading...";
    public static String REFRESH_FOOTER_FINISH = "Load finished";
    public static String REFRESH_FOOTER_FAILED = "Load failed";
    public static String REFRESH_FOOTER_ALLLOADED = "No more data";

    private final ImageView mIcon;
    private final TextView mTitle;
    private int mArrowResource;
    private int mProgressResource;

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        mIcon = new ImageView(context);
        mTitle = new TextView(context);
        mTitle.setText(REFRESH_FOOTER_PULLUP);
        addView(mIcon);
        addView(mTitle);
    }

    public ClassicsFooter setArrowResource(int resId) {
        mArrowResource = resId;
        return this;
    }

    public ClassicsFooter setProgressResource(int resId) {
        mProgressResource = resId;
        return this;
    }

    /**
     * Used by the stand-in SmartRefreshLayout: shows a state's text, with the progress icon while
     * busy and the arrow otherwise.
     */
    public void showState(String text, boolean busy) {
        mTitle.setText(text);
        int icon = busy ? mProgressResource : mArrowResource;
        if (icon != 0) {
            mIcon.setImageResource(icon);
        }
    }
}
