/*
 * Unlike the library, the content does not move with the finger and nested scrolling is not
 * handled. A pull is read only from the touches this layout sees through onInterceptTouchEvent and
 * onTouchEvent.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Stand-in for SmartRefreshLayout (not served here): a vertical layout of a ClassicsHeader, the
 * content and a ClassicsFooter (made when the layout does not hold them), all full width. Pulling the content
 * down from its top by 60 dp and letting go refreshes, pulling it up from its bottom loads more;
 * each calls its listener, and the header or footer shows until the app reports the end. There is
 * no spring animation: the header and footer are shown and hidden.
 */
public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {

    /**
     * The trigger distance is a fixed 60 dp, not taken from the header or footer height as in the
     * library.
     */
    private static final int TRIGGER_DP = 60;
    private static final int FINISH_SHOWN_MS = 500;

    private final int mTouchSlop;
    private final int mTrigger;

    private ClassicsHeader mHeader;
    private ClassicsFooter mFooter;
    private View mContent;

    private boolean mEnableRefresh = true;
    private boolean mEnableLoadmore = true;
    private boolean mRefreshing;
    private boolean mLoading;
    private OnRefreshListener mRefreshListener;
    private OnLoadmoreListener mLoadmoreListener;

    private float mDownY;
    /**
     * 1 while the content is pulled down, -1 while pulled up, 0 otherwise.
     */
    private int mDragging;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTrigger = Math.round(TRIGGER_DP * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // A child counts as header or footer only when it is a ClassicsHeader or
            // ClassicsFooter, while the library also accepts any other RefreshHeader or
            // RefreshFooter view.
            if (child instanceof ClassicsHeader) {
                mHeader = (ClassicsHeader) child;
            } else if (child instanceof ClassicsFooter) {
                mFooter = (ClassicsFooter) child;
            } else if (mContent == null) {
                mContent = child;
            }
        }
        if (mHeader == null) {
            mHeader = new ClassicsHeader(getContext());
            addView(mHeader, 0);
        }
        if (mFooter == null) {
            mFooter = new ClassicsFooter(getContext());
            addView(mFooter);
        }
        if (mContent != null) {
            mContent.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
        mHeader.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mFooter.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mHeader.setVisibility(GONE);
        mFooter.setVisibility(GONE);
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enable) {
        mEnableRefresh = enable;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadmore(boolean enable) {
        mEnableLoadmore = enable;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        mLoadmoreListener = listener;
        return this;
    }

    /**
     * Starts a refresh on the next pass of the main thread, as the library does after its
     * animation, so a listener set right after this call is the one called.
     */
    @Override
    public boolean autoRefresh() {
        if (!canRefresh()) {
            return false;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (canRefresh()) {
                    startRefresh();
                }
            }
        });
        return true;
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        if (mRefreshing && mHeader != null) {
            mRefreshing = false;
            mHeader.showState(success ? ClassicsHeader.REFRESH_HEADER_FINISH : ClassicsHeader.REFRESH_HEADER_FAILED,
                    false, success);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!mRefreshing) {
                        mHeader.setVisibility(GONE);
                    }
                }
            }, FINISH_SHOWN_MS);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadmore(boolean success) {
        if (mLoading && mFooter != null) {
            mLoading = false;
            mFooter.showState(success ? ClassicsFooter.REFRESH_FOOTER_FINISH : ClassicsFooter.REFRESH_FOOTER_FAILED, false);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!mLoading) {
                        mFooter.setVisibility(GONE);
                    }
                }
            }, FINISH_SHOWN_MS);
        }
        return this;
    }

    @Override
    public boolean isRefreshing() {
        return mRefreshing;
    }

    private boolean canRefresh() {
        return mEnableRefresh && !mRefreshing && !mLoading && mHeader != null;
    }

    private boolean canLoadmore() {
        return mEnableLoadmore && !mRefreshing && !mLoading && mFooter != null;
    }

    private void startRefresh() {
        mRefreshing = true;
        mHeader.setVisibility(VISIBLE);
        mHeader.showState(ClassicsHeader.REFRESH_HEADER_REFRESHING, true, false);
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    private void startLoadmore() {
        mLoading = true;
        mFooter.setVisibility(VISIBLE);
        mFooter.showState(ClassicsFooter.REFRESH_FOOTER_LOADING, true);
        if (mLoadmoreListener != null) {
            mLoadmoreListener.onLoadmore(this);
        }
    }

    /**
     * Decides from a move of dy whether the content is being pulled, that is, moved further than
     * the touch slop while it cannot scroll that way itself.
     */
    private void pickDrag(float dy) {
        if (dy > mTouchSlop && canRefresh() && (mContent == null || !mContent.canScrollVertically(-1))) {
            mDragging = 1;
        } else if (dy < -mTouchSlop && canLoadmore() && (mContent == null || !mContent.canScrollVertically(1))) {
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
                    mHeader.setVisibility(VISIBLE);
                    mHeader.showState(dy >= mTrigger ? ClassicsHeader.REFRESH_HEADER_RELEASE
                            : ClassicsHeader.REFRESH_HEADER_PULLDOWN, false, false);
                } else if (mDragging == -1) {
                    mFooter.setVisibility(VISIBLE);
                    mFooter.showState(-dy >= mTrigger ? ClassicsFooter.REFRESH_FOOTER_RELEASE
                            : ClassicsFooter.REFRESH_FOOTER_PULLUP, false);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean released = ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (mDragging == 1 && released && dy >= mTrigger) {
                    startRefresh();
                } else if (mDragging == -1 && released && -dy >= mTrigger) {
                    startLoadmore();
                } else if (mDragging == 1) {
                    mHeader.setVisibility(GONE);
                } else if (mDragging == -1) {
                    mFooter.setVisibility(GONE);
                }
                mDragging = 0;
                break;
            default:
                break;
        }
        return true;
    }
}
