/*
 * A vertical container that stacks an optional header, content and footer, and lets a drag past
 * the content's scroll limit pull the header down or the footer up. The visible distance of the
 * header and of the footer is held as a bound margin in each one's PullableLayout.LayoutParams.
 * Drag events from the base class go through canStartPulling, getMoveY and moveViews, which pick
 * one Component and let it clamp and store the margins, while onLayout turns those margins into
 * positions. On release, onStopPulling asks the Component for a springback distance, and
 * autoSpringback walks the margin there frame by frame through SpringbackIndicator's Handler. When
 * the animation ends with a margin equal to the saved original height, the refresh or load-more
 * path runs, and a margin of zero reports the part as hidden.
 */
package com.hikvision.at.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.CallSuper;
import android.support.annotation.FloatRange;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.hikvision.at.R;
import com.hikvision.util.Logger;
import com.hikvision.widget.Views;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 可下拉刷新、上拉加载更多的容器。
 * <p>
 * Header完全显示时触发刷新，Footer完全显示时触发加载更多。停止拉动后在{@link #autoSpringback(int, int)}中回弹，
 * 每帧回弹的距离为总距离乘以回弹系数{@link #mSpringbackRatio}，回弹系数由{@link #setSpringbackDuration(int)}计算得出。
 * </p>
 */
public class PullableLayout extends AbsPullableLayout implements
        IPullableLayout,
        IPullableLayout.Refreshable<PullableLayout.OnRefreshListener>,
        IPullableLayout.Loadable<PullableLayout.OnLoadMoreListener>,
        IPullableLayout.Cancelable<PullableLayout.OnCancelListener> {

    public static final String TAG = PullableLayout.class.getSimpleName();

    /**
     * Finger movement is divided by this value, so with 1.7 a 34 px drag moves the views by 20 px.
     */
    private static final float DEFAULT_RESISTANCE_COEFFICIENT = 1.7f;

    /**
     * 默认的回弹动画总时长
     */
    private static final int DEFAULT_SPRINGBACK_DURATION = 200;

    /**
     * 依次存放header的left/top/right/bottom padding
     */
    @NonNull
    private final int[] mHeaderOriginalPaddingArray = new int[4];
    /**
     * 依次存放footer的left/top/right/bottom padding
     */
    @NonNull
    private final int[] mFooterOriginalPaddingArray = new int[4];

    /**
     * Posts the delayed springback frames; cancelling it stops an animation in progress when a new
     * drag starts.
     */
    @NonNull
    private final SpringbackIndicator mIndicator = new SpringbackIndicator();

    private boolean mIsPullDownable = true;
    private boolean mIsPullUpable = true;
    private boolean mIsCancelable = true;

    /**
     * Child ids read from the attributes, -1 when absent; onFinishInflate looks them up to fill
     * the header, content and footer slots.
     */
    @IdRes
    private final int mInitialHeaderId;
    @IdRes
    private final int mInitialContentId;
    @IdRes
    private final int mInitialFooterId;

    /**
     * -1 means not yet measured; onMeasure stores the first measured height after setHeader or
     * setFooter resets it, and the getters report 0 until then.
     */
    private int mHeaderOriginalHeight = -1;
    private int mFooterOriginalHeight = -1;

    @Nullable
    private View mContent = null;

    @Nullable
    private View mHeader = null;

    @Nullable
    private View mFooter = null;

    /**
     * The part the current drag acts on; once chosen it stays for the rest of that drag, and it is
     * cleared when a drag starts and when it stops.
     */
    @Nullable
    private Component mComponent = null;

    @Nullable
    private OnRefreshListener mRefreshListener = null;
    @Nullable
    private OnLoadMoreListener mLoadMoreListener = null;
    @Nullable
    private OnCancelListener mCancelListener = null;

    @Nullable
    private OnComponentMoveListener mOnComponentMoveListener = null;

    /**
     * Divisor used by getMoveY, set from the attribute or the default in the constructor.
     */
    private float mResistanceCoefficient;
    /**
     * Fraction of the starting springback distance moved on each frame, derived in
     * setSpringbackDuration.
     */
    @FloatRange(from = 0f, to = 1f)
    private float mSpringbackRatio;
    /**
     * Set when a drag starts during a refresh or load and the cancel path runs; cleared only by
     * onHeaderHidden or onFooterHidden. While set, springback hides the part fully and the pull
     * status callbacks are suppressed.
     */
    private boolean mIsCanceled;

    public PullableLayout(Context context) {
        this(context, null);
    }

    public PullableLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes default to allowing pull up, pull down and cancel; a springback duration
     * attribute of 0 or less makes setSpringbackDuration throw from here. The TypedArray is
     * recycled in finally, so it is returned even when that throws.
     */
    public PullableLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (null != attrs) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PullableLayout,
                    defStyleAttr, 0);
            try {
                setPullUpable(ta.getBoolean(R.styleable.PullableLayout_pullUpable, true));
                setPullDownable(ta.getBoolean(R.styleable.PullableLayout_pullDownable, true));
                setCancelable(ta.getBoolean(R.styleable.PullableLayout_cancelable, true));

                mInitialHeaderId = ta.getResourceId(R.styleable.PullableLayout_haederId, -1);
                mInitialContentId = ta.getResourceId(R.styleable.PullableLayout_contentId, -1);
                mInitialFooterId = ta.getResourceId(R.styleable.PullableLayout_footerId, -1);

                setResistanceCoefficient(
                        ta.getFloat(R.styleable.PullableLayout_resistance_coefficient, DEFAULT_RESISTANCE_COEFFICIENT));
                setSpringbackDuration(
                        ta.getInt(R.styleable.PullableLayout_springback_duration, DEFAULT_SPRINGBACK_DURATION));
            } finally {
                ta.recycle();
            }
        } else {
            mInitialHeaderId = -1;
            mInitialContentId = -1;
            mInitialFooterId = -1;
            setResistanceCoefficient(DEFAULT_RESISTANCE_COEFFICIENT);
            setSpringbackDuration(DEFAULT_SPRINGBACK_DURATION);
        }
    }

    @Override
    @Nullable
    public View getContent() {
        return mContent;
    }

    /**
     * Replaces the content child in place: the old one's index is reused for the new one, so the
     * child order from XML is kept. Passing null only removes the old view.
     */
    @Override
    public void setContent(@Nullable View content) {
        if (null == content) {
            removeView(mContent);
            mContent = null;
        } else {
            // indexOfChild gives -1 when there is no old content, and addView with index -1
            // appends to the end.
            int index = indexOfChild(mContent);
            mContent = content;
            if (index >= 0) {
                removeViewAt(index);
            }
            // 替换原来content的位置，原来没有content时index为-1，添加到末尾
            if (indexOfChild(content) < 0) {
                // A view that is already a child, such as one found by findViewById in
                // onFinishInflate, is not added a second time.
                addView(content, index);
            }
        }
    }

    @Override
    public final boolean isPullUpable() {
        return mIsPullUpable;
    }

    @Override
    public final void setPullUpable(boolean isPullUpable) {
        mIsPullUpable = isPullUpable;
        Logger.d(TAG, this + (isPullUpable ? " is" : " is not") + " allowed pull up.");
    }

    @Override
    @Nullable
    public View getFooter() {
        return mFooter;
    }

    @Override
    public void setFooter(@Nullable View footer) {
        // Forces the next onMeasure to record the new footer's height.
        mFooterOriginalHeight = -1;

        if (null == footer) {
            removeView(mFooter);
            mFooter = null;
        } else {
            int footerIndex = indexOfChild(mFooter);
            mFooter = footer;
            if (footerIndex >= 0) {
                removeViewAt(footerIndex);
            }
            if (indexOfChild(footer) < 0) {
                addView(footer, footerIndex);
            }
            // Padding is saved at assignment time because onLayout later enlarges the bottom
            // padding and needs the original values to add to.
            saveOriginalPadding(mFooterOriginalPaddingArray, mFooter);
        }
    }

    @Override
    public void setOnLoadMoreListener(@Nullable OnLoadMoreListener onLoadMoreListener) {
        mLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Loading means the footer is shown at exactly its saved height, which is where springback
     * parks it after a pull past that height; a saved height of 0 never counts.
     */
    @Override
    public boolean isLoading() {
        boolean result = false;
        if (null != mFooter) {
            int height = getFooterOriginalHeight();
            if (height != 0 && height == getChildBoundMargin(mFooter)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Only stopping has an effect; true is ignored. The footer springs back with its full positive
     * margin as origin, and moves with a positive y lower the footer margin toward 0.
     */
    @Override
    public void setLoading(boolean isLoading) {
        if (!isLoading && null != mFooter) {
            if (isLoading()) {
                int margin = getChildBoundMargin(mFooter);
                Logger.d(TAG, "Try to stop load.");
                autoSpringback(margin, margin);
            }
        }
    }

    @Override
    @Nullable
    public View getHeader() {
        return mHeader;
    }

    /**
     * Same replace-in-place as setContent; it also resets the saved height so the next measure
     * captures it, and saves the padding that onLayout adds to.
     */
    @Override
    public void setHeader(@Nullable final View header) {
        mHeaderOriginalHeight = -1;

        if (null == header) {
            removeView(mHeader);
            mHeader = null;
        } else {
            int headerIndex = indexOfChild(mHeader);
            mHeader = header;
            if (headerIndex >= 0) {
                removeViewAt(headerIndex);
            }
            if (indexOfChild(header) < 0) {
                addView(header, headerIndex);
            }
            saveOriginalPadding(mHeaderOriginalPaddingArray, mHeader);
        }
    }

    @Override
    public final boolean isPullDownable() {
        return mIsPullDownable;
    }

    @Override
    public final void setPullDownable(boolean isPullDownable) {
        mIsPullDownable = isPullDownable;
        Logger.d(TAG, this + (isPullDownable ? " is" : " is not") + " allowed pull down.");
    }

    @Override
    public void setOnRefreshListener(@Nullable OnRefreshListener onRefreshListener) {
        mRefreshListener = onRefreshListener;
    }

    /**
     * Refreshing means the header margin equals its saved original height, for example 120 when
     * the header first measured 120 px.
     */
    @Override
    public boolean isRefreshing() {
        boolean result = false;
        if (null != mHeader) {
            int height = getHeaderOriginalHeight();
            if (height != 0 && height == getChildBoundMargin(mHeader)) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public void setRefreshing(boolean isRefreshing) {
        if (!isRefreshing && null != mHeader) {
            if (isRefreshing()) {
                // Negated because a move with negative y lowers the header margin; a margin of 120
                // gives origin -120, and the header slides back to 0.
                int margin = -getChildBoundMargin(mHeader);
                Logger.d(TAG, "Try to stop refresh.");
                autoSpringback(margin, margin);
            }
        }
    }

    /**
     * Children inflated from XML get this class's LayoutParams, which carry the bound margin read
     * by getChildBoundMargin.
     */
    @Override
    @NonNull
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    public final boolean isCancelable() {
        return mIsCancelable;
    }

    @Override
    public final void setCancelable(boolean cancelable) {
        mIsCancelable = cancelable;
    }

    @Override
    public final void setOnCancelListener(@Nullable OnCancelListener onCancelListener) {
        mCancelListener = onCancelListener;
    }

    @Override
    public final boolean isCanceled() {
        return mIsCanceled;
    }

    /**
     * Lays out the header, content and footer from the current bound margins; the content keeps
     * the full inner height and only shifts.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (0 == getChildCount()) {
            return;
        }

        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();

        int parentWidth = getMeasuredWidth();
        int parentHeight = getMeasuredHeight();

        final int boundLeft = paddingLeft;
        // Works out to parentWidth - paddingRight, the right edge of the inner area.
        final int boundRight = paddingLeft + parentWidth - paddingLeft - paddingRight;
        final int boundTop = paddingTop;
        final int boundBottom = paddingTop + parentHeight - paddingTop - paddingBottom;

        int headerBoundMargin = 0;
        int footerBoundMargin = 0;
        if (null != mHeader) {
            headerBoundMargin = getChildBoundMargin(mHeader);
        }
        // Only one side is open at a time: a visible header pushes the content down, and the
        // footer margin is taken as its negative so the content's bottom moves down by the same
        // amount; otherwise the footer margin drives both edges.
        if (headerBoundMargin > 0) {
            footerBoundMargin = -headerBoundMargin;
        } else if (null != mFooter) {
            footerBoundMargin = getChildBoundMargin(mFooter);
            headerBoundMargin = -footerBoundMargin;
        }
        // Example: an inner height of 1000 with no padding and a header margin of 150 gives
        // content 150..1150; a footer margin of 40 instead gives content -40..960.
        final int contentBoundTop = boundTop + headerBoundMargin;
        final int contentBoundBottom = boundBottom - footerBoundMargin;

        if (null != mHeader) {
            // 拉动距离超过Header原始高度时，增加Header的PaddingTop使其充满可用的空间
            int originalHeight = getHeaderOriginalHeight();
            // Example with original height 100 and margin 150: the padding grows by 50 and the
            // header spans 0..150, so its top stays at the parent's top while the extra space
            // becomes top padding.
            int headerIncrementPaddingTop = Math.max(0, headerBoundMargin - originalHeight);
            int headerOriginalBoundTop = contentBoundTop - (originalHeight + headerIncrementPaddingTop);
            if (headerBoundMargin > originalHeight && headerOriginalBoundTop != boundTop) {
                Logger.w(TAG, "Top of header isn't the most top in parent.");
            }
            // The header ends at the content's top edge, so with margin 0 it sits just above the
            // visible area.
            mHeader.layout(boundLeft, headerOriginalBoundTop, boundRight, contentBoundTop);
            // Padding is rebuilt from the saved originals on every layout, so the increment never
            // accumulates across passes.
            mHeader.setPadding(mHeaderOriginalPaddingArray[0], mHeaderOriginalPaddingArray[1] + headerIncrementPaddingTop,
                    mHeaderOriginalPaddingArray[2], mHeaderOriginalPaddingArray[3]);
        }

        if (null != mFooter) {
            // 拉动距离超过Footer原始高度时，增加Footer的PaddingBottom使其充满可用的空间
            int originalHeight = getFooterOriginalHeight();
            // Mirror of the header case: space past the footer's original height becomes bottom
            // padding, and its bottom edge stays at the parent's inner bottom.
            int footerIncrementPaddingBottom = Math.max(0, footerBoundMargin - originalHeight);
            int footerOriginalBoundBottom = contentBoundBottom + (originalHeight + footerIncrementPaddingBottom);
            if (footerBoundMargin > originalHeight && footerOriginalBoundBottom != boundBottom) {
                Logger.w(TAG, "Bottom of footer isn't the most bottom in parent.");
            }
            // The footer starts at the content's bottom edge, so with margin 0 it lies just below
            // the visible area.
            mFooter.layout(boundLeft, contentBoundBottom, boundRight, footerOriginalBoundBottom);
            mFooter.setPadding(mFooterOriginalPaddingArray[0], mFooterOriginalPaddingArray[1],
                    mFooterOriginalPaddingArray[2], mFooterOriginalPaddingArray[3] + footerIncrementPaddingBottom);
        }

        if (null != mContent) {
            mContent.layout(boundLeft, contentBoundTop, boundRight, contentBoundBottom);
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    @NonNull
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Children without layout params fill the width and wrap their height.
        return new LayoutParams(LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Ids are resolved after inflation because the children exist only then; each setter
        // accepts a null lookup result and then just clears its slot.
        setHeader(findViewById(mInitialHeaderId));
        setContent(findViewById(mInitialContentId));
        setFooter(findViewById(mInitialFooterId));
    }

    /**
     * Header和Footer的原始高度只在设置后的第一次测量时保存
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass measure sets this layout's measured size, from which the child specs
        // below are derived.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthSize = getMeasuredWidth();
        int heightSize = getMeasuredHeight();

        final int paddingLeft = getPaddingLeft();
        final int paddingRight = getPaddingRight();
        final int parentWidth = widthSize - paddingLeft - paddingRight;
        final int headerOriginalWidth = parentWidth;
        final int footerOriginalWidth = parentWidth;
        final int contentOriginalWidth = parentWidth;

        if (null != mHeader) {
            int headerOriginalWidthMeasureSpec = MeasureSpec.makeMeasureSpec(headerOriginalWidth, MeasureSpec.EXACTLY);
            // Header width is forced to the inner width; its height follows its own layout height
            // against the parent's spec, with the header's padding passed as space already used.
            int headerOriginalHeightMeasureSpec = getChildMeasureSpec(heightMeasureSpec, mHeader.getPaddingTop()
                    + mHeader.getPaddingBottom(), mHeader.getLayoutParams().height);
            mHeader.measure(headerOriginalWidthMeasureSpec, headerOriginalHeightMeasureSpec);
            // Keeping the first value means later passes, after onLayout has added top padding, do
            // not replace the stored height.
            if (mHeaderOriginalHeight < 0) {
                mHeaderOriginalHeight = mHeader.getMeasuredHeight();
            }
        }

        if (null != mFooter) {
            int footerOriginalWidthMeasureSpec = MeasureSpec.makeMeasureSpec(footerOriginalWidth, MeasureSpec.EXACTLY);
            int footerOriginalHeightMeasureSpec = getChildMeasureSpec(heightMeasureSpec, mFooter.getPaddingTop() + mFooter.getPaddingBottom(), mFooter.getLayoutParams().height);
            mFooter.measure(footerOriginalWidthMeasureSpec, footerOriginalHeightMeasureSpec);
            if (mFooterOriginalHeight < 0) {
                mFooterOriginalHeight = mFooter.getMeasuredHeight();
            }
        }

        if (null != mContent) {
            int originalWidthMeasureSpec = MeasureSpec.makeMeasureSpec(contentOriginalWidth, MeasureSpec.EXACTLY);
            // Content is measured to exactly the inner height, so pulling shifts it and never
            // resizes it.
            int verticalSpace = heightSize - getPaddingTop() - getPaddingBottom();
            int originalHeightMeasureSpec = MeasureSpec.makeMeasureSpec(verticalSpace, MeasureSpec.EXACTLY);
            mContent.measure(originalWidthMeasureSpec, originalHeightMeasureSpec);
        }
    }

    /**
     * Decides whether a drag begins a pull; a diffY of 0 or more is a downward finger move.
     */
    @Override
    protected boolean canStartPulling(float diffY) {
        // With the header and footer both hidden, a pull needs the matching direction enabled,
        // content present, and Views reporting that the content cannot scroll further that way.
        if ((null == mHeader || getChildBoundMargin(mHeader) <= 0)
                && (null == mFooter || getChildBoundMargin(mFooter) <= 0)) {
            if (diffY >= 0) {
                // 手指向下滑动
                return mIsPullDownable && null != mContent && !Views.canScrollUp(mContent);
            } else {
                // 手指向上滑动
                return mIsPullUpable && null != mContent && !Views.canScrollDown(mContent);
            }
        }
        // Header或Footer正在显示时总是允许拉动
        return true;
    }

    @Override
    protected void onStartPulling(float initialDownY, float diffY) {
        // Drops the part chosen by an earlier drag and stops any springback frames still queued,
        // so the finger takes over from the animation.
        mComponent = null;
        mIndicator.cancel();

        // Grabbing the header or footer while it is parked in the refreshing or loading position
        // counts as cancelling that work, unless cancelling is turned off.
        if (mIsCancelable) {
            if (isRefreshing()) {
                cancelRefresh();
            }
            if (isLoading()) {
                cancelLoadMore();
            }
        }
    }

    /**
     * Example: with 1.7, a finger move of -10 px gives round(-5.88) = -6 px.
     */
    @Override
    protected int getMoveY(float currentY, float lastY) {
        return Math.round((currentY - lastY) / mResistanceCoefficient);
    }

    /**
     * A positive y opens the header or closes the footer, and a negative y does the reverse. The
     * new margins are computed from the current ones and handed to the chosen Component, which
     * clamps and stores them.
     */
    @Override
    protected void moveViews(int y) {
        if (y == 0) {
            return;
        }

        int headerBoundMargin = 0;
        int footerBoundMargin = 0;

        if (null != mHeader) {
            headerBoundMargin = getChildBoundMargin(mHeader);
        }
        if (null != mFooter) {
            footerBoundMargin = getChildBoundMargin(mFooter);
        }

        // 如果当前没有任何Component，那么根据滑动的bound决定作用于哪个Component
        // 如果有一个Component并且它正在滑动，那么将忽略滑动的bound，继续让这个Component滑动
        if (null == mComponent) {
            // The part that is already open keeps the drag, even if this move would take it below
            // zero.
            if (headerBoundMargin > 0) {
                mComponent = Component.HEADER;
            } else if (footerBoundMargin > 0) {
                mComponent = Component.FOOTER;
            }
        }

        // The header opens as the finger goes down and the footer as it goes up, hence the
        // opposite signs.
        headerBoundMargin += y;
        footerBoundMargin -= y;

        // 如果拉动还是没有作用于某个Component，那么根据新得到的bound决定作用于哪个Component
        if (null == mComponent) {
            // Example: both parts hidden and y = -25 gives header -25 and footer 25, so FOOTER is
            // chosen. If neither margin is positive, nothing moves and mComponent stays null.
            if (headerBoundMargin > 0) {
                mComponent = Component.HEADER;
            } else if (footerBoundMargin > 0) {
                mComponent = Component.FOOTER;
            }
        }

        if (null != mComponent) {
            mComponent.moveViews(this, mHeader, mFooter, headerBoundMargin, footerBoundMargin);
        }
    }

    @Override
    protected void onStopPulling() {
        // A release with no chosen part starts no animation.
        if (null != mComponent) {
            // Read before mComponent is cleared, because the first springback frame runs
            // synchronously inside autoSpringback and still uses this component; the first frame
            // posted later finds it null and picks again from the margins.
            int springback = mComponent.getSpringbackDistance(this);
            autoSpringback(springback, springback);
            mComponent = null;
        }
    }

    public float getResistanceCoefficient() {
        return mResistanceCoefficient;
    }

    /**
     * 设置阻力系数
     */
    public void setResistanceCoefficient(float resistanceCoefficient) {
        mResistanceCoefficient = resistanceCoefficient;
        Logger.d(TAG, "Resistance coefficient is " + resistanceCoefficient);
    }

    /**
     * 获取Footer测量后保存的原始高度，未保存时为0
     */
    protected int getFooterOriginalHeight() {
        return mFooterOriginalHeight > 0 ? mFooterOriginalHeight : 0;
    }

    /**
     * 获取Header测量后保存的原始高度，未保存时为0
     */
    protected int getHeaderOriginalHeight() {
        return mHeaderOriginalHeight > 0 ? mHeaderOriginalHeight : 0;
    }

    /**
     * 设置回弹时内容的动画持续时间，单位为毫秒
     *
     * @param springbackDuration
     *            回弹动画持续时间，必须大于0
     */
    public void setSpringbackDuration(int springbackDuration) throws IllegalArgumentException {
        if (springbackDuration <= 0) {
            throw new IllegalArgumentException("Duration should not less than or equal 0.");
        }
        // Example: the default 200 ms with 10 ms frames gives 10 * 2 / 200 = 0.1, so a springback
        // takes about 10 frames; any duration of 20 ms or less gives 1, a single jump.
        mSpringbackRatio = Math.min(1.0f, (float) SPRINGBACK_INTERVAL_MILLIS * 2 / springbackDuration);
        Logger.d(TAG, "Springback ratio is " + mSpringbackRatio);
        if (mSpringbackRatio == 1.0f) {
            Logger.w(TAG, "Springback ratio is 1.00," + "It might cause springback unsmoothly.");
        }
    }

    /**
     * The listener receives every header or footer move and each status change.
     */
    public void setOnComponentMoveListener(@Nullable OnComponentMoveListener onComponentMoveListener) {
        mOnComponentMoveListener = onComponentMoveListener;
    }

    /**
     * Delay between springback frames in milliseconds; it also feeds the ratio in
     * setSpringbackDuration.
     */
    private static final int SPRINGBACK_INTERVAL_MILLIS = 10;
    private static final int INVALID_MEASURE_HEIGHT = -1;

    /**
     * Runs one springback frame. origin is the distance at the start of the animation and stays
     * fixed, so every frame moves by origin * ratio rounded away from 0. boundMargin is the distance still to go
     * and has the same sign as origin, which is also the sign of the y passed to moveViews.
     * Example: origin 95 with ratio 0.1 gives steps of 10, so 95, 85, ... 5, and then 0 after ten
     * frames.
     */
    protected final void autoSpringback(int origin, int boundMargin) {
        int next;
        if (origin > 0) {
            // A positive origin counts down toward 0 and is clamped there, so the last step never
            // overshoots.
            next = (int) Math.max(0, boundMargin - Math.ceil(origin * mSpringbackRatio));
        } else if (origin < 0) {
            // Example: origin -100 with ratio 0.1 and -100 remaining gives floor(-10) = -10 and
            // next = -90, so moveViews(-10) runs.
            next = (int) Math.min(0, boundMargin - Math.floor(origin * mSpringbackRatio));
        } else {
            // An origin of 0 sets next to 0, so this frame moves by whatever remains and the
            // animation finishes at once.
            next = 0;
        }

        // The step is the remaining distance now minus the remaining distance after this frame,
        // and it carries the same sign as origin.
        moveViews(boundMargin - next);

        // Reaching 0 ends the animation and lets the final margins decide whether to refresh, load
        // or report hidden.
        if (0 == next) {
            onAutoSpringbackFinished();
        } else if (next == boundMargin) {
            Logger.w(TAG, "The next to springback and the current is equal " + "when perform method autoSpringback!");
        } else {
            // Otherwise the next frame is posted SPRINGBACK_INTERVAL_MILLIS later with the new
            // remaining distance.
            mIndicator.loop(origin, next);
        }
    }

    /**
     * Runs when springback ends; a header or footer resting at its original height starts refresh
     * or load, and one resting at 0 reports hidden. Both parts are checked in turn.
     */
    protected void onAutoSpringbackFinished() {
        Logger.d(TAG, "Auto springback finished.");
        if (null != mHeader) {
            int headerBoundMargin = getChildBoundMargin(mHeader);
            if (headerBoundMargin == getHeaderOriginalHeight()) {
                onRefresh();
            } else if (headerBoundMargin == 0) {
                onHeaderHidden();
            }
        }

        if (null != mFooter) {
            int footerBoundMargin = getChildBoundMargin(mFooter);
            if (footerBoundMargin == getFooterOriginalHeight()) {
                onLoadMore();
            } else if (footerBoundMargin == 0) {
                onFooterHidden();
            }
        }
    }

    /**
     * 没有设置刷新监听时直接收起Header
     */
    @CallSuper
    protected void onRefresh() {
        if (null == mRefreshListener) {
            setRefreshing(false);
        } else {
            mRefreshListener.onRefresh(this);
        }
    }

    /**
     * Without a listener the footer springs straight back; otherwise it stays at its original
     * height until setLoading(false) is called or a new drag moves it.
     */
    @CallSuper
    protected void onLoadMore() {
        if (null == mLoadMoreListener) {
            setLoading(false);
        } else {
            mLoadMoreListener.onLoadMore(this);
        }
    }

    /**
     * Hiding ends any cancelled state, so the next refresh or load behaves normally and status
     * callbacks resume.
     */
    @CallSuper
    protected void onHeaderHidden() {
        mIsCanceled = false;
        if (mOnComponentMoveListener != null) {
            mOnComponentMoveListener.onHeaderStatusChanged(this, Status.HIDDEN);
        }
    }

    @CallSuper
    protected void onFooterHidden() {
        mIsCanceled = false;
        if (mOnComponentMoveListener != null) {
            mOnComponentMoveListener.onFooterStatusChanged(this, Status.HIDDEN);
        }
    }

    /**
     * Stores left, top, right and bottom padding, in that order, into the four-slot array.
     */
    private void saveOriginalPadding(@NonNull int[] originalPaddingArray, @NonNull View view) {
        if (originalPaddingArray.length >= 4) {
            originalPaddingArray[0] = view.getPaddingLeft();
            originalPaddingArray[1] = view.getPaddingTop();
            originalPaddingArray[2] = view.getPaddingRight();
            originalPaddingArray[3] = view.getPaddingBottom();
        }
    }

    /**
     * Notifies the cancel listener first, then sets the flag, so the release after this drag hides
     * the header fully.
     */
    private void cancelRefresh() {
        if (mCancelListener != null) {
            mCancelListener.onCancelRefresh(this);
        }
        mIsCanceled = true;
    }

    /**
     * Footer counterpart; the flag makes the following springback hide the footer rather than park
     * it.
     */
    private void cancelLoadMore() {
        if (mCancelListener != null) {
            mCancelListener.onCancelLoadMore(this);
        }
        mIsCanceled = true;
    }

    // =============================================================================================
    // inner class
    // =============================================================================================

    public static class LayoutParams extends ViewGroup.LayoutParams {

        /**
         * Signed distance this header or footer is pulled into view; 0 or less means hidden. Read
         * by getChildBoundMargin and written by setChildBoundMargin or setBoundMargin.
         */
        private int mBoundMargin = 0;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        /**
         * Unlike setChildBoundMargin, this stores the value without requesting a layout.
         */
        public final void setBoundMargin(int boundMargin) {
            mBoundMargin = boundMargin;
        }
    }

    /**
     * Receives each move with the new margin, the saved original height and the cancel flag, plus
     * status changes using the Status values.
     */
    public interface OnComponentMoveListener {

        void onHeaderMove(@NonNull PullableLayout parent, int boundMargin, int height, boolean isCanceled);

        void onFooterMove(@NonNull PullableLayout parent, int boundMargin, int height, boolean isCanceled);

        void onHeaderStatusChanged(@NonNull PullableLayout parent, @Status int status);

        void onFooterStatusChanged(@NonNull PullableLayout parent, @Status int status);
    }

    public interface OnRefreshListener extends GenericOnRefreshListener<PullableLayout> {
    }

    public interface OnLoadMoreListener extends GenericOnLoadMoreListener<PullableLayout> {
    }

    public interface OnCancelListener extends GenericOnCancelListener<PullableLayout, PullableLayout> {
    }

    /**
     * Each constant clamps its own part's margin to 0 or more and pushes the opposite part's
     * margin to 0 or less, so only one side is open at a time.
     */
    public enum Component {
        HEADER {

            @Override
            protected void moveViews(@NonNull PullableLayout parent, @Nullable View header, @Nullable View footer,
                                     int headerBoundMargin, int footerBoundMargin) {
                if (null != header) {
                    // The header never goes past fully hidden; the old margin is read before the
                    // new one is stored, so onChangeMargin can detect crossings of the original
                    // height.
                    int newMargin = Math.max(0, headerBoundMargin);
                    onChangeMargin(parent, PullableLayout.getChildBoundMargin(header),
                            parent.getHeaderOriginalHeight(), newMargin);
                    PullableLayout.setChildBoundMargin(header, newMargin);
                }
                if (null != footer) {
                    // The footer margin is kept at 0 or below while the header owns the drag.
                    PullableLayout.setChildBoundMargin(footer, Math.min(0, footerBoundMargin));
                }
            }

            // Returns the origin for autoSpringback; negative values move the header up.
            @Override
            protected int getSpringbackDistance(@NonNull PullableLayout parent) {
                int distance = 0;
                if (null != parent.mHeader) {
                    distance = PullableLayout.getChildBoundMargin(parent.mHeader);
                    int originalHeight = parent.getHeaderOriginalHeight();
                    // Below the original height, or after a cancel, the header hides fully: margin
                    // 70 with height 100 gives -70.
                    if (parent.mIsCanceled || distance < originalHeight) {
                        distance = -distance;
                    } else {
                        // Past its height the header settles at exactly that height, where
                        // isRefreshing is true: margin 150 with height 100 gives -50.
                        distance = originalHeight - distance;
                    }
                }
                return distance;
            }

            @Override
            protected void onMove(@NonNull PullableLayout parent, int margin, int originalHeight) {
                if (null != parent.mOnComponentMoveListener) {
                    parent.mOnComponentMoveListener.onHeaderMove(parent, margin, originalHeight, parent.isCanceled());
                }
            }

            @Override
            protected void onPullInBound(@NonNull PullableLayout parent) {
                if (null != parent.mOnComponentMoveListener) {
                    parent.mOnComponentMoveListener.onHeaderStatusChanged(parent, Status.PULLING);
                }
            }

            @Override
            protected void onPullOutOfBound(@NonNull PullableLayout parent) {
                if (null != parent.mOnComponentMoveListener) {
                    parent.mOnComponentMoveListener.onHeaderStatusChanged(parent, Status.RELEASABLE);
                }
            }
        },
        FOOTER {
            @Override
            protected void moveViews(@NonNull PullableLayout parent, @Nullable View header, @Nullable View footer,
                                     int headerBoundMargin, int footerBoundMargin) {
                if (null != header) {
                    PullableLayout.setChildBoundMargin(header, Math.min(0, headerBoundMargin));
                }
                if (null != footer) {
                    int newMargin = Math.max(0, footerBoundMargin);
                    onChangeMargin(parent, PullableLayout.getChildBoundMargin(footer),
                            parent.getFooterOriginalHeight(), newMargin);
                    PullableLayout.setChildBoundMargin(footer, newMargin);
                }
            }

            // Positive values lower the footer margin, so the full margin hides the footer and the
            // excess over its height parks it at that height.
            @Override
            protected int getSpringbackDistance(@NonNull PullableLayout parent) {
                int distance = 0;
                if (null != parent.mFooter) {
                    distance = PullableLayout.getChildBoundMargin(parent.mFooter);
                    int originalHeight = parent.getFooterOriginalHeight();
                    // Example with height 80: margin 130 gives 50 and the footer rests at 80;
                    // margin 60, or any margin after a cancel, is returned as it is, which hides
                    // the footer.
                    if (!parent.mIsCanceled && distance >= originalHeight) {
                        distance = distance - originalHeight;
                    }
                }
                return distance;
            }

            @Override
            protected void onMove(@NonNull PullableLayout parent, int boundMargin, int originalHeight) {
                if (null != parent.mOnComponentMoveListener) {
                    parent.mOnComponentMoveListener.onFooterMove(parent, boundMargin, originalHeight, parent.isCanceled());
                }
            }

            @Override
            protected void onPullInBound(@NonNull PullableLayout parent) {
                if (null != parent.mOnComponentMoveListener) {
                    parent.mOnComponentMoveListener.onFooterStatusChanged(parent, Status.PULLING);
                }
            }

            @Override
            protected void onPullOutOfBound(@NonNull PullableLayout parent) {
                if (null != parent.mOnComponentMoveListener) {
                    parent.mOnComponentMoveListener.onFooterStatusChanged(parent, Status.RELEASABLE);
                }
            }
        };

        protected abstract void moveViews(@NonNull PullableLayout parent, @Nullable View header, @Nullable View footer,
                                          int headerBoundMargin, int footerBoundMargin);

        protected abstract int getSpringbackDistance(@NonNull PullableLayout parent);

        protected abstract void onMove(@NonNull PullableLayout parent, int margin, int originalHeight);

        protected abstract void onPullInBound(@NonNull PullableLayout parent);

        protected abstract void onPullOutOfBound(@NonNull PullableLayout parent);

        /**
         * Reports every move through onMove; then, only while the base class says a drag is in
         * progress and nothing was cancelled, it turns crossings of the original height into
         * status events.
         */
        protected void onChangeMargin(@NonNull PullableLayout parent, int beforeMargin, int originalHeight, int afterMargin) {
            onMove(parent, afterMargin, originalHeight);

            if (parent.isPulling() && !parent.isCanceled()) {
                // Example with height 100: 0 to 40 reports PULLING, 40 to 110 reports RELEASABLE,
                // and 110 to 90 reports PULLING again; 0 straight to 120 reports only RELEASABLE.
                if ((beforeMargin <= 0 && afterMargin > 0 && afterMargin < originalHeight) ||
                        (beforeMargin >= originalHeight && afterMargin < originalHeight)) {
                    Logger.d(TAG, "Pull in bound.");
                    onPullInBound(parent);
                } else if (beforeMargin < originalHeight && afterMargin >= originalHeight) {
                    Logger.d(TAG, "Pull out of bound.");
                    onPullOutOfBound(parent);
                }
            }
        }
    }

    /**
     * Values for the status callbacks; with source retention the annotation only guides tools and
     * is gone at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {
        /**
         * Header或Footer已隐藏
         */
        int HIDDEN = 0;
        /**
         * PULLING means open but below the original height, so release hides it; RELEASABLE means
         * at or past that height, so release parks it there.
         */
        int PULLING = 1;
        int RELEASABLE = 2;
    }

    /**
     * Casts, so the header and footer must carry PullableLayout.LayoutParams.
     */
    private static int getChildBoundMargin(@NonNull View view) {
        return ((LayoutParams) view.getLayoutParams()).mBoundMargin;
    }

    private static void setChildBoundMargin(@NonNull View view, int margin) {
        LayoutParams lp = (LayoutParams) view.getLayoutParams();
        // An unchanged margin triggers no layout request, so repeated clamped values, such as a
        // hidden header held at 0, do not lay out again on every move.
        if (lp.mBoundMargin != margin) {
            lp.mBoundMargin = margin;
            // A pending layout request already covers the change; on API 18 and later, isInLayout
            // is checked so a change made during a layout pass does not request another one.
            if (!view.isLayoutRequested()) {
                // 正在布局时不再请求重新布局
                if (Build.VERSION.SDK_INT >= 18 && view.isInLayout()) {
                    Logger.d(TAG, "");
                } else {
                    view.requestLayout();
                }
            }
        }
    }

    /**
     * Runs springback frames on the thread that created the layout, since Handler(Callback) binds
     * to that thread's Looper; each message carries the origin in arg1 and the remaining distance
     * in arg2.
     */
    private class SpringbackIndicator implements Handler.Callback {

        private static final int MSG_SPRINGBACK = 0x100;

        private final Handler mHandler = new Handler(this);

        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case MSG_SPRINGBACK:
                    // Each frame re-enters autoSpringback, which posts the following frame until
                    // the distance reaches 0.
                    autoSpringback(msg.arg1, msg.arg2);
                    break;
            }
            return true;
        }

        /**
         * Drops every queued frame, so an animation stops wherever its last frame left the
         * margins.
         */
        private void cancel() {
            mHandler.removeMessages(MSG_SPRINGBACK);
        }

        private void loop(int origin, int boundMargin) {
            Message msg = Message.obtain();
            msg.what = MSG_SPRINGBACK;
            msg.arg1 = origin;
            msg.arg2 = boundMargin;
            mHandler.sendMessageDelayed(msg, SPRINGBACK_INTERVAL_MILLIS);
        }
    }
}
