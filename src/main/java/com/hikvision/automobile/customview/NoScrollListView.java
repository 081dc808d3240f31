/*
 * Extends ListView so it can refuse vertical drags and can tell a pull-to-refresh container when
 * it sits at its top or bottom edge. dispatchTouchEvent remembers the row and y position of each
 * press. On later events it compares against them, dropping long moves while noScroll is set and
 * cancelling taps released on another row. canPullDown and canPullUp combine the flags from their
 * setters with the list's current scroll position.
 */
package com.hikvision.automobile.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.tonicartos.widget.stickygridheaders.Pullable;

public class NoScrollListView extends ListView implements Pullable {
    /**
     * 是否下拉刷新
     */
    private boolean canPullDown = true;
    /**
     * 是否上拉加载
     */
    private boolean canPullUp = true;

    private int mPosition;
    private int mY;

    public NoScrollListView(Context context) {
        super(context);
    }

    public NoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private boolean noScroll;

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean dispatch = true;
        switch (ev.getActionMasked() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // This is the row under the finger at press time, or INVALID_POSITION when the
                // touch falls outside any row; the up branch compares against it.
                mPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                mY = (int) ev.getY();
                dispatch = super.dispatchTouchEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                int offsetY = Math.abs(((int) ev.getY()) - mY);
                // 禁止滚动时，纵向移动超过10像素的事件不再下发
                if (noScroll && offsetY > 10) {
                    // Returns true without calling super, so the list never sees the move and does
                    // not scroll, and the parent treats the event as handled.
                    return dispatch;
                } else {
                    dispatch = super.dispatchTouchEvent(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting on a different row than the one pressed, including INVALID_POSITION,
                // without a drag cancels the gesture. No item click fires and the pressed state is cleared.
                int position = pointToPosition((int) ev.getX(), (int) ev.getY());
                // A drag means vertical travel past the system touch slop, and it counts only
                // while scrolling is allowed. With noScroll set, every lift on another row is
                // treated as a tap.
                boolean dragged = !noScroll && Math.abs(((int) ev.getY()) - mY)
                        > ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (position != mPosition && !dragged && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    // A copy of the event, turned into ACTION_CANCEL, resets the list's touch
                    // state. The copy is recycled after use, and the original up event is never
                    // passed on.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    setPressed(false);
                    invalidate();
                    return dispatch;
                }
                dispatch = super.dispatchTouchEvent(ev);
                break;
            default:
                dispatch = super.dispatchTouchEvent(ev);
                break;
        }
        return dispatch;
    }

    /**
     * 设置是否可以上拉
     */
    public void setCanPullUp(boolean canPullUp) {
        this.canPullUp = canPullUp;
    }

    /**
     * 设置是否可以下拉
     */
    public void setCanPullDown(boolean canPullDown) {
        this.canPullDown = canPullDown;
    }

    @Override
    public boolean canPullDown() {
        // With no items, or no laid-out child, there is no top to check, so the flag alone
        // decides.
        if (getCount() == 0) {
            // 没有item的时候也可以下拉刷新
            return canPullDown;
        } else if (getChildAt(0) == null) {
            return canPullDown;
        } else if (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= 0) {
            // 滑到ListView的顶部了
            return canPullDown;
        } else {
            return false;
        }
    }

    /**
     * 判断是否应该加载数据
     */
    @Override
    public boolean canPullUp() {
        if (getCount() == 0) {
            return false;
        }
        if (getLastVisiblePosition() == getCount() - 1) {
            // Child indexes count from the first visible row. With rows 3 to 9 visible, the last
            // row is child 9 - 3 = 6, and it must end within the measured height.
            if (getChildAt(getLastVisiblePosition() - getFirstVisiblePosition()) != null
                    && getChildAt(getLastVisiblePosition() - getFirstVisiblePosition()).getBottom() <= getMeasuredHeight()) {
                return canPullUp;
            }
        }
        return false;
    }
}
