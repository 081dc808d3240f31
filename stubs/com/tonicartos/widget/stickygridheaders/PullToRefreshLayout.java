/*
 * The interception pass picks a pull direction once the finger has moved past the touch slop in a
 * direction the content allows, and only while no refresh or load is pending; onTouchEvent then
 * updates the matching bar and, on a release beyond the trigger distance, calls the listener.
 * After a finish call, the bar keeps its result text for FINISH_SHOWN_MS and is then hidden,
 * unless another refresh or load on that bar has begun.
 */
package com.tonicartos.widget.stickygridheaders;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Stand-in for the pull-to-refresh layout shipped with StickyGridHeaders (not served here): a
 * RelativeLayout around one Pullable content view. Pulling the content down by 60 dp while it
 * allows it and letting go calls onRefresh, pulling it up calls onLoadMore; a bar at the top or
 * bottom shows the state until refreshFinish or loadmoreFinish reports the end (0 success,
 * anything else failure). There is no spring animation: the bars are shown and hidden.
 */
public class PullToRefreshLayout extends RelativeLayout {

    private static final int SUCCEED = 0;
    private static final int TRIGGER_DP = 60;
    private static final int FINISH_SHOWN_MS = 500;

    private final int mTouchSlop;
    private final int mTrigger;

    private TextView mHead;
    private TextView mFoot;
    private Pullable mContent;
    private RefreshListener mListener;

    private boolean mRefreshing;
    private boolean mLoading;
    private float mDownY;
    /**
     * 1 while the content is pulled down, -1 while pulled up, 0 otherwise.
     */
    private int mDragging;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTrigger = Math.round(TRIGGER_DP * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount() && mContent == null; i++) {
            if (getChildAt(i) instanceof Pullable) {
                mContent = (Pullable) getChildAt(i);
            }
        }
        mHead = bar(ALIGN_PARENT_TOP);
        mFoot = bar(ALIGN_PARENT_BOTTOM);
    }

    private TextView bar(int rule) {
        TextView bar = new TextView(getContext());
        bar.setGravity(Gravity.CENTER);
        bar.setBackgroundColor(Color.LTGRAY);
        bar.setMinHeight(mTrigger);
        bar.setVisibility(GONE);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(rule);
        addView(bar, params);
        return bar;
    }

    public void setOnRefreshListener(RefreshListener listener) {
        mListener = listener;
    }

    public void refreshFinish(int result) {
        if (mRefreshing) {
            mRefreshing = false;
            finishBar(mHead, result == SUCCEED ? "Refresh succeeded" : "Refresh failed");
        }
    }

    public void loadmoreFinish(int result) {
        if (mLoading) {
            mLoading = false;
            finishBar(mFoot, result == SUCCEED ? "Load succeeded" : "Load failed");
        }
    }

    private void finishBar(final TextView bar, String text) {
        bar.setText(text);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!(bar == mHead ? mRefreshing : mLoading)) {
                    bar.setVisibility(GONE);
                }
            }
        }, FINISH_SHOWN_MS);
    }

    private void pickDrag(float dy) {
        if (mContent == null || mRefreshing || mLoading) {
            return;
        }
        if (dy > mTouchSlop && mContent.canPullDown()) {
            mDragging = 1;
        } else if (dy < -mTouchSlop && mContent.canPullUp()) {
            mDragging = -1;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mDragging = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mDragging == 0) {
            pickDrag(ev.getY() - mDownY);
        }
        return mDragging != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragging == 0) {
                    pickDrag(dy);
                }
                if (mDragging == 1) {
                    show(mHead, dy >= mTrigger ? "Release to refresh" : "Pull down to refresh");
                } else if (mDragging == -1) {
                    show(mFoot, -dy >= mTrigger ? "Release to load more" : "Pull up to load more");
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean released = ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (mDragging == 1 && released && dy >= mTrigger) {
                    mRefreshing = true;
                    show(mHead, "Refreshing...");
                    if (mListener != null) {
                        mListener.onRefresh(this);
                    }
                } else if (mDragging == -1 && released && -dy >= mTrigger) {
                    mLoading = true;
                    show(mFoot, "Loading...");
                    if (mListener != null) {
                        mListener.onLoadMore(this);
                    }
                } else if (mDragging != 0) {
                    (mDragging == 1 ? mHead : mFoot).setVisibility(GONE);
                }
                mDragging = 0;
                break;
            default:
                break;
        }
        return true;
    }

    private void show(TextView bar, String text) {
        bar.setText(text);
        bar.setVisibility(View.VISIBLE);
        bar.bringToFront();
    }
}
