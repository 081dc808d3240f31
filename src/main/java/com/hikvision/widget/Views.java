package com.hikvision.widget;

import android.os.Build;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.hikvision.lang.UnsupportedInstantiationException;
import com.hikvision.util.Objects;
import com.hikvision.util.function.CompositeConsumer;
import com.hikvision.util.function.DefaultConsumer;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Utility methods related to {@link View View}s.
 */
public abstract class Views {

    /**
     * Defined for the scroll checks, which pass the literals 1 and -1 directly instead.
     */
    private static final int DIRECTION_NEGATIVE = -1;
    private static final int DIRECTION_POSITIVE = 1;

    /**
     * Created on first use, and only on platforms without View.generateViewId().
     */
    @Nullable private static AtomicInteger sNextGeneratedId = null;

    /**
     * Throwing stops reflective instantiation as well as ordinary construction.
     */
    private Views() throws UnsupportedInstantiationException {
        throw new UnsupportedInstantiationException(getClass() + " Cannot be instantiated.");
    }

    /**
     * Generates a value suitable for use in {@link View#setId(int)}. This value will not collide with
     * ID values generated at build time by aapt for R.id.
     *
     * @return a generated ID value
     */
    public static @IdRes int generateId() {
        // Holds the value read before the increment, so the first fallback call returns 1 and
        // leaves the counter at 2.
        int result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            result = View.generateViewId();
        } else {
            if (null == sNextGeneratedId) {
                sNextGeneratedId = new AtomicInteger(1);
            }
            // Try compare-and-swapping new values into sNextGeneratedId until we don't have a collision.
            for (; ; ) {
                int nextValue;
                result = sNextGeneratedId.get();

                nextValue = result + 1;
                // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
                if (nextValue > 0x00FFFFFF) {
                    nextValue = 1; // Roll over to 1, not 0.
                }
                // If another thread moved the counter between get and compareAndSet, the swap
                // fails and the loop rereads, so each value goes to one caller per cycle.
                if (sNextGeneratedId.compareAndSet(result, nextValue)) {
                    break;
                }
            }
        }
        return result;
    }

    public static @NonNull String hexStringOf(@IdRes int id) {
        // No zero padding, so 255 gives "0xff" and 0x7f0a0012 gives "0x7f0a0012".
        return "0x" + Integer.toHexString(id);
    }

    public static boolean canScrollDown(@NonNull View view) {
        final boolean result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            result = ViewCompat.canScrollVertically(view, 1);
        } else if (view instanceof AbsListView) {
            AbsListView absListView = (AbsListView) view;
            int itemCount = absListView.getChildCount();
            // A list with no children never counts as scrollable.
            if ((itemCount > 0) && (
                    absListView.getLastVisiblePosition() < absListView.getCount() - 1
                            || absListView.getChildAt(itemCount - 1).getBottom() > absListView.getHeight() - absListView.getPaddingBottom()
            )) {
                result = true;
            } else {
                result = false;
            }
        } else {
            // Tries the compat check first and falls back to the scroll offset when it reports
            // false.
            result = ViewCompat.canScrollVertically(view, 1)
                    || view.getScrollY() < 0;
        }
        return result;
    }

    public static boolean canScrollUp(@NonNull View view) {
        final boolean result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            result = ViewCompat.canScrollVertically(view, -1);
        } else if (view instanceof AbsListView) {
            AbsListView absListView = (AbsListView) view;
            // Empty lists report false; otherwise the list can scroll up if item 0 is off screen
            // or the first child starts above the top padding.
            if (absListView.getChildCount() > 0 && (
                    absListView.getFirstVisiblePosition() > 0
                            || absListView.getChildAt(0)
                            .getTop() < absListView.getPaddingTop()
            )) {
                result = true;
            } else {
                result = false;
            }
        } else {
            result = ViewCompat.canScrollVertically(view, -1)
                    || view.getScrollY() > 0;
        }
        return result;
    }

    public static boolean canScrollRight(@NonNull View view) {
        return ViewCompat.canScrollHorizontally(view, 1 /*direction, positive to check scrolling right*/);
    }

    public static boolean canScrollLeft(@NonNull View view) {
        return ViewCompat.canScrollHorizontally(view, -1 /*direction, negative to check scrolling left*/);
    }

    /**
     * Returns a consumer that sets text to the given {@link TextView}.
     */
    public static @NonNull CompositeConsumer<CharSequence> thenSetTextInto(@NonNull final TextView tv) {
        return new DefaultConsumer<CharSequence>() {
            // Each call builds a new consumer bound to this TextView.
            @Override public void accept(@NonNull CharSequence value) {
                tv.setText(value);
            }
        };
    }

    /**
     * Finds a view that was identified by the given id and cast to the specified type from the
     * specified view. The desired view might be the view itself or a nested child.
     */
    public static @NonNull <T extends View> T findViewFrom(@NonNull View source, @IdRes int id) {
        // The cast is unchecked, so a view of the wrong type fails with ClassCastException where
        // the caller assigns the result; a missing view goes to requireNonNull.
        return Objects.requireNonNull((T) source.findViewById(id));
    }

    public static @NonNull <T extends View> T findViewWithTagFrom(@NonNull View source, @NonNull Object tag) {
        return Objects.requireNonNull((T) source.findViewWithTag(tag));
    }
}
