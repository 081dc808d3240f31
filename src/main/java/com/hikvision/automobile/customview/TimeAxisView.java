/*
 * Draws a horizontal time axis for one day and lets the user drag, pinch and fling it; the time
 * under the centre line (mValue, in microseconds) drives every x position as width/2 + (t −
 * centre) × mSecondWidth. In normal mode it paints the day span, clips coloured by type, minute or
 * hour labels and the centre line. In download mode it paints all normal footage as one gap‑free
 * bar with a fixed slider frame, and dragging moves time inside that bar. Touch input updates
 * mValue or the before/after counters, and the Scroller carries flings through computeScroll. The
 * Handler schedules the delayed snap to the next clip and the stepwise auto move, and results go
 * out through PlaybackViewListener.
 */
package com.hikvision.automobile.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.hikvision.automobile.R;
import com.hikvision.automobile.utils.DateTimeUtil;
import com.hikvision.automobile.utils.HikLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TimeAxisView extends View {
    private static final String TAG = TimeAxisView.class.getSimpleName();
    /**
     * Scale intervals in seconds; getScaleMode picks one from the current zoom, and drawScale and
     * isDrawText space labels by it.
     */
    private static final int ONE_MINUTE_SCALE_INTERVAL = 60;
    private static final int TEN_MINUTE_SCALE_INTERVAL = 600;
    private static final int FIVE_MINUTE_SCALE_INTERVAL = 300;
    private static final int HALF_HOUR_SCALE_INTERVAL = 1800;
    private static final int ONE_HOUR_SCALE_INTERVAL = 3600;
    private static final int TWO_HOUR_SCALE_INTERVAL = 7200;
    private static final int FOUR_HOUR_SCALE_INTERVAL = 14400;
    /**
     * Centre line width in dp, multiplied by mDensity when drawn.
     */
    private static final int MID_WIDTH = 3;
    /**
     * Handler message code for the delayed snap to a nearby clip; SET_VALUE below is the code for
     * one step of the animated move.
     */
    private static final int DELAY_MOVE_TO_NEARBY_VIDEO = 1;
    /**
     * Half the bar height in raw pixels: every bar spans mHeight/2 ± 10.
     */
    private static final int VIDEO_HEIGHT = 10;
    private static final int SET_VALUE = 0;
    /**
     * Delay in milliseconds before the snap after a gesture or fling ends; also the time needDelay
     * stays set after a finger lifts from a pinch.
     */
    private static final int DELAY_MOVE_TO_NEARBY_VIDEO_MILLIS = 200;// 滑动惯性停止后，延迟多久转圈
    private static final int SCALE_TEXT_SIZE = 12; //时间刻度文字大小 dp
    /**
     * Used both as stroke width in dp for the scale and as the dp gap added under each label.
     */
    private static final int DOWNLOAD_VIDEO_PADDING = 1;
    private static final int SET_VALUE_AUTO_MOVE_TIME = 10;
    /**
     * moveToValue splits the distance to the target into this many steps, so an animated move
     * takes about ten Handler rounds.
     */
    private static final int SET_VALUE_AUTO_MOVE_COUNT = 10;

    /**
     * Colour resources, resolved through ContextCompat each time something is drawn.
     */
    @ColorRes
    private static final int VIEW_BACKGROUND_COLOR = R.color.color_e4e5eb;
    @ColorRes
    private static final int TIME_COLOR = R.color.color_ccd0d6;
    @ColorRes
    private static final int VIDEO_NORMAL_COLOR = R.color.color_9ed9fe;
    @ColorRes
    private static final int VIDEO_EVENT_COLOR = R.color.color_fd5e48;
    @ColorRes
    private static final int VIDEO_TIME_LAPSE_COLOR = R.color.color_57cdb6;
    @ColorRes
    private static final int MID_COLOR = R.color.color_2ab0e5;
    @ColorRes
    private static final int TEXT_COLOR = R.color.color_999999;
    @ColorRes
    private static final int SLIDER_COLOR = R.color.color_2ab0e5;


    /**
     * View size in pixels, set in onSizeChanged; all drawing and zoom bounds derive from it.
     */
    private float mWidth;
    private float mHeight;
    /**
     * Day shown by drawNoVideoLine, set by setDate; the month is 1‑based because drawNoVideoLine
     * subtracts one for Calendar.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    /**
     * Pixels per second, which is the zoom level; kept between mMinSecondWidth and mMaxSecondWidth
     * by move and zoom, and recomputed with both bounds in onSizeChanged.
     */
    private float mSecondWidth = 30F;
    private float mMinSecondWidth = 5F;
    private float mMaxSecondWidth = 30F;
    /**
     * All clips in the order given; moveToNearbyVideo takes the first later clip in this order, so
     * it finds the nearest one only when the list is sorted by start time.
     */
    private List<PlaybackVo> mVideoList = new ArrayList<>();
    private PlaybackViewListener mListener;
    /**
     * Time under the centre line in microseconds; starts at the current clock time and is
     * replaced, never mutated, by moveX, autoMoving, setValue and calculateLeftAndRightValue.
     */
    private TimeAlgorithm mValue; // 刻度中线时间
    /**
     * Pixel distance of one animation step, computed in moveToValue and applied by autoMoving.
     */
    private float moveX = 0;
    /**
     * Last playback second passed to moveByOneSecond, used to work out how many one‑second steps
     * to take.
     */
    private int mPlayedTime = 0;
    /**
     * Scroller x at the previous computeScroll frame; reset to 0 on every touch event and when a
     * fling lands, matching the fling's start x of 0.
     */
    private int mLastX = 0;
    /**
     * Last x of the first and second pointer; move() compares the current positions with these to
     * get drag distance and pinch ratio.
     */
    private float mDownOneX;
    private float mDownTwoX;
    private float mDistance;
    /**
     * Counts downs within the 200 ms window for the double tap that resets zoom; mClickTime holds
     * the time of the last down.
     */
    private int mClickCount = 0; // 双击还原缩放
    private long mClickTime;
    /**
     * Pixel start and end of the drawn span: the whole day in normal mode, the merged footage bar
     * in download mode.
     */
    private float mStartX;
    private float mEndX;
    /**
     * Slider x positions, recomputed on every draw in download mode and reset to −1 when download
     * mode is left.
     */
    private float mLeftSliderX = -1;
    private float mRightSliderX = -1;
    /**
     * Gate for the DELAY_MOVE_TO_NEARBY_VIDEO message: the snap runs only while this is true, and
     * computeScroll clears it while a fling is still moving.
     */
    private boolean isVideoStart = false;
    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    /**
     * Minimum fling speed from ViewConfiguration; slower releases snap instead of flinging.
     */
    private int mMinVelocity;
    private Paint mPaint;
    private float mDensity;
    private boolean isTouchable = true; // 是否支持触摸
    /**
     * Target of the animated move; autoMoving stops once mValue equals it.
     */
    private TimeAlgorithm mSelectedValue;

    //下载模式的变量
    private boolean isDownloadMode;
    /**
     * Seconds of normal footage left and right of the centre in download mode, and their total;
     * the sum equals mTotalSeconds once calculateLeftAndRightValue has clamped them.
     */
    private int mSecondsBeforeCurrent = 0;
    private int mSecondsAfterCurrent = 0;
    private int mTotalSeconds = 0;
    /**
     * Wall‑clock times at the slider edges, mapped back from footage seconds by
     * calculateLeftAndRightValue; null until that first runs.
     */
    private TimeAlgorithm mLeftValue, mRightValue; // 左右滑块的时间
    /**
     * Width of the download frame in seconds of footage, half on each side of the centre.
     */
    private int mDownloadDuration = 300; // 下载时长 秒
    /**
     * Duration in seconds of each normal clip, indexed by position in mNormalList rather than in
     * mVideoList.
     */
    private long[] mDurationArray;
    private List<PlaybackVo> mNormalList = new ArrayList<>();
    private List<PlaybackVo> mEventList = new ArrayList<>();
    private List<PlaybackVo> mTimeLapseList = new ArrayList<>();
    /**
     * For each event or time‑lapse clip, the index in mNormalList of the normal clip that contains
     * it, used to place overlays on the merged bar.
     */
    private int[] mEventIndexArray;
    private int[] mTimeLapseIndexArray;


    /**
     * 延迟移动到附近视频
     */
    private boolean needDelay;
    /**
     * True from a down until the first move, so onStartMoving fires once per gesture.
     */
    private boolean isActionDown;
    /**
     * Set when a fling frame actually moved the axis; when the scroller then stops, download mode
     * reports onNoSliderStopped once and the flag clears.
     */
    private boolean isNotEqual = false;
    /**
     * Built with the no‑argument constructor, so it runs on the looper of the thread that creates
     * the view; it also carries the click‑reset and needDelay runnables.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Clears queued snaps before handling any message, so only one snap runs even if
            // autoScroll and computeScroll both queued one, and an animation step also cancels a
            // pending snap.
            if (hasMessages(DELAY_MOVE_TO_NEARBY_VIDEO)) {
                removeMessages(DELAY_MOVE_TO_NEARBY_VIDEO);
            }
            switch (msg.what) {
                case DELAY_MOVE_TO_NEARBY_VIDEO:
                    // Skips the snap if a fling resumed after it was queued, since computeScroll
                    // clears isVideoStart while moving.
                    if (isVideoStart) {
                        HikLog.infoLog(TAG, "DELAY_MOVE_TO_NEARBY_VIDEO moveToNearbyVideo");
                        moveToNearbyVideo();
                    }
                    break;
                case SET_VALUE:
                    autoMoving();
                    break;
                default:
                    break;
            }
        }
    };

    public TimeAxisView(Context context) {
        this(context, null);
    }

    public TimeAxisView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so init runs once per view whatever way it is inflated or
     * built.
     */
    public TimeAxisView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * One VelocityTracker is obtained here and reused for every gesture over the view's life;
     * mValue starts at the current time.
     */
    private void init(Context context) {
        mScroller = new Scroller(context);
        mVelocityTracker = VelocityTracker.obtain();
        mDensity = context.getResources().getDisplayMetrics().density;
        mPaint = new Paint();
        mPaint.setColor(ContextCompat.getColor(getContext(), TEXT_COLOR));
        mPaint.setAntiAlias(true);
        mPaint.setDither(true); // 防抖动
        // TimeAlgorithm keeps microseconds, so milliseconds are multiplied by 1000.
        mValue = new TimeAlgorithm(System.currentTimeMillis() * 1000);
        mMinVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    /**
     * Zoom bounds follow the width: at most five minutes across the view, at least 24 hours, and
     * one hour on each size change. Example for 1080 px: max 3.6 px/s, min 0.0125 px/s, start 0.3
     * px/s.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mWidth = w;
        mHeight = h;
        mMaxSecondWidth = mWidth / (5 * ONE_MINUTE_SCALE_INTERVAL);
        mMinSecondWidth = mWidth / (24 * ONE_HOUR_SCALE_INTERVAL);
        mSecondWidth = mWidth / ONE_HOUR_SCALE_INTERVAL;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Drawing happens here instead of onDraw, in layers: background, the day span, clips over it,
     * then labels and centre line or, in download mode, the slider frame on top.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // 画父类
        super.dispatchDraw(canvas);

        // 画背景
        canvas.drawColor(ContextCompat.getColor(getContext(), VIEW_BACKGROUND_COLOR));

        // 画无视频时间
        drawNoVideoLine(canvas);

        // 画视频线
        drawVideos(canvas);

        // 下载模式下不画时间刻度
        if (!isDownloadMode) {
            drawScale(canvas);
        }

        // 下载模式下不画中线
        if (!isDownloadMode) {
            drawMidLine(canvas);
        }

        // 下载模式下画滑块
        if (isDownloadMode) {
            drawSliders(canvas);
        }
    }

    /**
     * Paints the chosen day from midnight to the next midnight and stores its pixel ends. Example
     * at 12:00 centre, 1080 px, 0.3 px/s: start 540 − 43200 × 0.3 = −12420, end 540 + 12960 =
     * 13500.
     */
    private void drawNoVideoLine(Canvas canvas) {
        canvas.save();

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, mYear);
        calendar.set(Calendar.MONTH, mMonth - 1);
        calendar.set(Calendar.DAY_OF_MONTH, mDay);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Calendar milliseconds times 1000 become microseconds, then getTimeInSecond divides back
        // to whole seconds for the pixel offset.
        float startX = mWidth / 2 + (new TimeAlgorithm(calendar.getTimeInMillis() * 1000).getTimeInSecond() - mValue.getTimeInSecond()) * mSecondWidth;
        mStartX = startX;
        calendar.add(Calendar.HOUR, 24);
        float endX = mWidth / 2 + (new TimeAlgorithm(calendar.getTimeInMillis() * 1000).getTimeInSecond() - mValue.getTimeInSecond()) * mSecondWidth;
        mEndX = endX;
        RectF rectF = new RectF(startX, mHeight / 2 - VIDEO_HEIGHT, endX, mHeight / 2 + VIDEO_HEIGHT);
        mPaint.setColor(ContextCompat.getColor(getContext(), TIME_COLOR));
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(rectF, mPaint);
        canvas.restore();
    }

    /**
     * Draws nothing when there are no clips; the day span from drawNoVideoLine then shows alone.
     */
    private void drawVideos(Canvas canvas) {
        if (mVideoList == null || mVideoList.size() == 0) {
            return;
        }
        canvas.save();
        // 正常模式下画Video
        if (!isDownloadMode) {
            for (int currentVideoIndex = 0; currentVideoIndex < mVideoList.size(); currentVideoIndex++) {
                PlaybackVo video = mVideoList.get(currentVideoIndex);
                float startX = mWidth / 2 + (video.getStartTA().getTimeInSecond() - mValue.getTimeInSecond()) * mSecondWidth;
                float endX = mWidth / 2 + (video.getEndTA().getTimeInSecond() - mValue.getTimeInSecond()) * mSecondWidth;
                // Skips clips entirely off screen; partly visible ones are drawn at full extent
                // and clipped by the canvas.
                if (endX < 0 || startX > mWidth) {
                    continue;
                }

                RectF rectF = new RectF(startX, mHeight / 2F - VIDEO_HEIGHT, endX, mHeight / 2F + VIDEO_HEIGHT);
                // Type 0 uses the normal colour, 1 the event colour, 7 the time‑lapse colour, and
                // any other code the empty‑day colour.
                if (video.getType() == 0) {
                    mPaint.setColor(ContextCompat.getColor(getContext(), VIDEO_NORMAL_COLOR));
                } else if (1 == video.getType()) {
                    mPaint.setColor(ContextCompat.getColor(getContext(), VIDEO_EVENT_COLOR));
                } else if (7 == video.getType()) {
                    mPaint.setColor(ContextCompat.getColor(getContext(), VIDEO_TIME_LAPSE_COLOR));
                } else {
                    mPaint.setColor(ContextCompat.getColor(getContext(), TIME_COLOR));
                }
                mPaint.setStyle(Paint.Style.FILL);
                canvas.drawRect(rectF, mPaint);
            }
        } else {
            // Download mode drops gaps between clips: the merged normal footage runs from
            // mSecondsBeforeCurrent seconds left of centre to mSecondsAfterCurrent seconds right
            // of it.
            mStartX = mWidth / 2F - (mSecondsBeforeCurrent * mSecondWidth);
            mEndX = mWidth / 2F + (mSecondsAfterCurrent * mSecondWidth);
            RectF rectF = new RectF(mStartX, mHeight / 2F - VIDEO_HEIGHT, mEndX, mHeight / 2F + VIDEO_HEIGHT);
            mPaint.setColor(ContextCompat.getColor(getContext(), VIDEO_NORMAL_COLOR));
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(rectF, mPaint);
            HikLog.infoLog("test", "mStartX = " + mStartX + " mEndX = " + mEndX);
            // Each event overlay starts at mStartX plus the durations of all normal clips before
            // its containing clip, plus its offset inside that clip. Example at 2 px/s, normal
            // clips of 60 s and 120 s, event 30 s into the second: mStartX + 120 + 60. The size
            // check keeps mNormalList.get from failing on an empty list.
            for (int i = 0; mNormalList.size() > 0 && i < mEventList.size(); i++) {
                int startX = 0; // 起始位置 像素
                startX += mStartX;
                for (int j = 0; j < mEventIndexArray[i]; j++) {
                    startX += (mNormalList.get(j).getEndTA().getTimeInSecond() - mNormalList.get(j).getStartTA().getTimeInSecond()) * mSecondWidth;
                }
                startX += (mEventList.get(i).getStartTA().getTimeInSecond() - mNormalList.get(mEventIndexArray[i]).getStartTA().getTimeInSecond()) * mSecondWidth;
                float endX = startX + (mEventList.get(i).getEndTA().getTimeInSecond() - mEventList.get(i).getStartTA().getTimeInSecond()) * mSecondWidth;
                HikLog.infoLog("test", "startX = " + startX + " endX = " + endX);
                rectF = new RectF(startX, mHeight / 2F - VIDEO_HEIGHT, endX, mHeight / 2F + VIDEO_HEIGHT);
                mPaint.setColor(ContextCompat.getColor(getContext(), VIDEO_EVENT_COLOR));
                mPaint.setStyle(Paint.Style.FILL);
                canvas.drawRect(rectF, mPaint);
            }
            // Same placement as the event overlays, using the time‑lapse list and its
            // containing‑clip indexes.
            for (int i = 0; mNormalList.size() > 0 && i < mTimeLapseList.size(); i++) {
                int startX = 0; // 起始位置 像素
                startX += mStartX;
                for (int j = 0; j < mTimeLapseIndexArray[i]; j++) {
                    startX += (mNormalList.get(j).getEndTA().getTimeInSecond() - mNormalList.get(j).getStartTA().getTimeInSecond()) * mSecondWidth;
                }
                startX += (mTimeLapseList.get(i).getStartTA().getTimeInSecond() - mNormalList.get(mTimeLapseIndexArray[i]).getStartTA().getTimeInSecond()) * mSecondWidth;
                float endX = startX + (mTimeLapseList.get(i).getEndTA().getTimeInSecond() - mTimeLapseList.get(i).getStartTA().getTimeInSecond()) * mSecondWidth;
                HikLog.infoLog("test", "startX = " + startX + " endX = " + endX);
                rectF = new RectF(startX, mHeight / 2F - VIDEO_HEIGHT, endX, mHeight / 2F + VIDEO_HEIGHT);
                mPaint.setColor(ContextCompat.getColor(getContext(), VIDEO_TIME_LAPSE_COLOR));
                mPaint.setStyle(Paint.Style.FILL);
                canvas.drawRect(rectF, mPaint);
            }
        }

        canvas.restore();
    }

    /**
     * Labels ticks spaced by the current interval, working outward from the centre. mod is how far
     * the centre lies past the last boundary within the hour. Example at 10:07:30 with 600 s: mod
     * 450, so the first right tick is 150 s ahead (10:10) and the first left tick 450 s back
     * (10:00).
     */
    private void drawScale(Canvas canvas) {
        canvas.save();
        mPaint.setColor(ContextCompat.getColor(getContext(), TEXT_COLOR));
        mPaint.setStrokeWidth(mDensity * DOWNLOAD_VIDEO_PADDING);
        int scaleMode = getScaleMode();
        int count = 0;
        int mod = mValue.mod(scaleMode);
        float drawWidth = 0;

        // 刻度间隔最大为1小时
        if (scaleMode > ONE_HOUR_SCALE_INTERVAL) {
            scaleMode = ONE_HOUR_SCALE_INTERVAL;
        }

        HikLog.infoLog(TAG, "scaleMode = " + scaleMode);
        HikLog.infoLog(TAG, "mod = " + mod);

        // Each pass adds one interval on both sides, so labels cover more than half the width on
        // each side before the loop stops at 1.1 widths.
        while (drawWidth < mWidth * 1.1) {
            // 画右半边的刻度 大于中线时间的
            float x1 = mWidth / 2 + (scaleMode - mod + scaleMode * count) * mSecondWidth;
            TimeAlgorithm value1 = mValue.addOrSub(scaleMode - mod + scaleMode * count);
            String text1 = value1.getStringTimeInMinute();
            Rect rect1 = new Rect();

            // Labels only ticks within the centre day; the one‑second slack lets the closing
            // midnight through, shown as 24:00.
            if (isCurrentDayContainZero(mValue, value1)) {
                // Used only as a vertical offset: the baseline sits at text height plus (12 + 18)
                // dp plus 2 dp.
                float textSize1 = ((SCALE_TEXT_SIZE + 18) * mDensity);
                // The text size is set only in this branch; left‑side labels are measured and
                // drawn with whatever size the paint last had.
                mPaint.setTextSize(SCALE_TEXT_SIZE * mDensity);
                mPaint.getTextBounds(text1, 0, text1.length(), rect1);
                // Asks for tick spacing of at least 1.5 text widths before a label is drawn.
                if (isDrawText(value1, rect1.width() * 1.5f)) {
                    if (text1.equals("00:00")) {
                        text1 = "24:00";
                    }
                    canvas.drawText(text1, x1 - rect1.width() / 2, rect1.height() + textSize1 + DOWNLOAD_VIDEO_PADDING * 2 * mDensity, mPaint);
                }
            }

            // 画左半边的刻度 小于中线时间的
            float x2 = mWidth / 2 - (scaleMode * count + mod) * mSecondWidth;
            TimeAlgorithm value2 = mValue.addOrSub(-(scaleMode * count + mod));
            float textSize2 = ((SCALE_TEXT_SIZE + 18) * mDensity);
            if (isCurrentDayContainZero(mValue, value2)) {
                String text2 = value2.getStringTimeInMinute();
                Rect rect2 = new Rect();
                mPaint.getTextBounds(text2, 0, text2.length(), rect2);
                if (isDrawText(value2, rect2.width() * 1.5f)) {
                    canvas.drawText(text2, x2 - rect2.width() / 2, rect2.height() + textSize2 + DOWNLOAD_VIDEO_PADDING * 2 * mDensity, mPaint);
                }
            }
            drawWidth += scaleMode * mSecondWidth;
            count++;
        }
        canvas.restore();
    }

    /**
     * A rounded bar MID_WIDTH dp wide and full height, centred horizontally over the current time.
     */
    private void drawMidLine(Canvas canvas) {
        canvas.save();
        mPaint.setStrokeWidth(1.5f * mDensity); // 中线
        mPaint.setColor(ContextCompat.getColor(getContext(), MID_COLOR));
        mPaint.setStyle(Paint.Style.FILL);
        RectF rectF = new RectF((mWidth - MID_WIDTH * mDensity) / 2, 0, (mWidth + MID_WIDTH * mDensity) / 2, mHeight);
        canvas.drawRoundRect(rectF, 10, 10, mPaint);
        canvas.restore();
    }

    /**
     * Zeroing both counters makes calculateLeftAndRightValue rebuild them from mValue and the clip
     * list before clamping to the new duration.
     */
    public void setDownloadDuration(int durationInSecond) {
        mDownloadDuration = durationInSecond;
        mSecondsBeforeCurrent = 0;
        mSecondsAfterCurrent = 0;
        calculateLeftAndRightValue();
    }

    /**
     * The frame is always centred and spans half the duration on each side at the current zoom,
     * and it reports the edge times on every draw. Example: 300 s at 2 px/s is 150 × 2 = 300 px
     * each side.
     */
    private void drawSliders(Canvas canvas) {
        canvas.save();
        // Integer division: an odd duration such as 301 gives 150 s per side.
        mLeftSliderX = mWidth / 2F - (mDownloadDuration / 2) * mSecondWidth;
        mRightSliderX = mWidth / 2F + (mDownloadDuration / 2) * mSecondWidth;
        RectF rectF = new RectF(mLeftSliderX, 1, mRightSliderX, mHeight - 1);
        String leftSliderTime = "";
        String rightSliderTime = "";
        // Until calculateLeftAndRightValue has run, the listener receives empty strings.
        if (mLeftValue != null && mRightValue != null) {
            leftSliderTime = mLeftValue.getStringTimeInSecond();
            rightSliderTime = mRightValue.getStringTimeInSecond();
        }

        mPaint.setColor(ContextCompat.getColor(getContext(), SLIDER_COLOR));
        mPaint.setStrokeWidth(5F);
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(rectF, mPaint);
        canvas.restore();
        if (mListener != null) {
            mListener.onLeftSliderChanged(leftSliderTime);
            mListener.onRightSliderChanged(rightSliderTime);
        }
    }

    /**
     * Keeps the slider x positions within the drawn footage bar.
     */
    private void adjustSliders() {
        if (mLeftSliderX < mStartX) {
            mLeftSliderX = mStartX;
        }
        if (mRightSliderX > mEndX) {
            mRightSliderX = mEndX;
        }
    }

    /**
     * Only stores the date; the day span moves on the next redraw, since nothing is invalidated
     * here.
     */
    public void setDate(int year, int month, int day) {
        mYear = year;
        mMonth = month;
        mDay = day;
        HikLog.infoLog(TAG, mYear + " " + mMonth + " " + mDay);
    }

    /**
     * Keeps the caller's list and sorts it into per‑type lists for download mode, then redraws and
     * snaps. The three arrays are sized to the whole list, so they hold every clip of any type; a
     * null list leaves them unchanged and clears only the per‑type lists and total.
     */
    public void setVideoList(List<PlaybackVo> list) {
        mVideoList = list;
        // 按类型将视频从列表中分离出来
        mTotalSeconds = 0;
        mNormalList = new ArrayList<>();
        mEventList = new ArrayList<>();
        mTimeLapseList = new ArrayList<>();
        if (mVideoList != null && mVideoList.size() > 0) {
            mDurationArray = new long[mVideoList.size()];
            mEventIndexArray = new int[mVideoList.size()];
            mTimeLapseIndexArray = new int[mVideoList.size()];
            for (int i = 0; i < mVideoList.size(); i++) {
                PlaybackVo vo = mVideoList.get(i);
                if (vo.getType() == 0) {
                    mNormalList.add(vo);
                    // 时长按普通视频列表的下标存放
                    int normalIndex = mNormalList.size() - 1;
                    // Microseconds to whole seconds, truncated; the duration is stored at the
                    // clip's index in mNormalList so calculateLeftAndRightValue can walk both
                    // together.
                    mDurationArray[normalIndex] = (vo.getEndTime() - vo.getStartTime()) / 1000000;
                    mTotalSeconds += mDurationArray[normalIndex];
                } else if (1 == vo.getType()) {
                    mEventList.add(vo);
                } else if (7 == vo.getType()) {
                    mTimeLapseList.add(vo);
                }
            }
            // Picks the first normal clip that fully covers the event; when none does, the entry
            // keeps its default 0 and the overlay is placed against the first normal clip.
            for (int i = 0; i < mEventList.size(); i++) {
                for (int j = 0; j < mNormalList.size(); j++) {
                    if (mEventList.get(i).getStartTime() >= mNormalList.get(j).getStartTime()
                            && mEventList.get(i).getEndTime() <= mNormalList.get(j).getEndTime()) {
                        mEventIndexArray[i] = j;
                        break;
                    }
                }
            }

            for (int i = 0; i < mTimeLapseList.size(); i++) {
                for (int j = 0; j < mNormalList.size(); j++) {
                    if (mTimeLapseList.get(i).getStartTime() >= mNormalList.get(j).getStartTime()
                            && mTimeLapseList.get(i).getEndTime() <= mNormalList.get(j).getEndTime()) {
                        mTimeLapseIndexArray[i] = j;
                        break;
                    }
                }
            }
        }


        invalidate();
        HikLog.infoLog(TAG, "setVideoList moveToNearbyVideo");
        moveToNearbyVideo(); // 移动圈圈到附近视频
    }

    /**
     * Cancels any pending snap or animation, jumps straight to the given time and reports
     * onVideoStart whether or not a clip covers it; postInvalidate lets this be called off the UI
     * thread.
     */
    public void setValue(long timeInMicros) {
        removeAllMessage();
        mValue = new TimeAlgorithm(timeInMicros);
        postInvalidate();
        HikLog.infoLog(TAG, "mValue = " + mValue.getStringTimeInSecond());
        if (mListener != null) {
            mListener.onVideoStart(mValue.getStringTimeInSecond(), mValue.getTimeInMicros());
        }
    }

    /**
     * A null listener is ignored and the old one stays; a new listener immediately gets the
     * current centre through onValueChanged.
     */
    public void setOnPlaybackViewListener(PlaybackViewListener listener) {
        if (listener != null) {
            mListener = listener;
            mListener.onValueChanged(mValue.getStringTimeInSecond(), mValue.getTimeInMicros());
        }
    }

    /**
     * Leaving download mode resets the slider positions; entering it does not recompute the
     * footage counters, which setDownloadDuration does.
     */
    public void setDownloadMode(boolean downloadMode) {
        isDownloadMode = downloadMode;
        if (!isDownloadMode) {
            mLeftSliderX = -1;
            mRightSliderX = -1;
        }
        invalidate();
    }

    /**
     * In download mode this only reports onNoSliderStopped. Otherwise, if a clip covers the centre
     * it reports onVideoStart; if not, it animates to the first clip starting later that same day,
     * or reports onNoneVideo. The scan stops at that first later clip, so only clips before it in
     * list order are checked for covering the centre.
     */
    private void moveToNearbyVideo() {
        if (isDownloadMode) {
            HikLog.infoLog(TAG, "onNoSliderStopped");
            if (mListener != null) {
                mListener.onNoSliderStopped();
            }
            return;
        }
        HikLog.infoLog(TAG, "moveToNearbyVideo begin");
        if (mVideoList == null || mVideoList.size() == 0) {
            HikLog.infoLog(TAG, "moveToNearbyVideo onNoneVideo mVideoList null");
            if (mListener != null) {
                mListener.onNoneVideo(mValue.getStringTimeInSecond(), mValue.getTimeInMicros());
            }
            return;
        }
        // Zero means no target was found.
        long value = 0;
        for (int i = 0; i < mVideoList.size(); i++) {
            PlaybackVo vo = mVideoList.get(i);
            if (vo.getStartTime() <= mValue.getTimeInMicros() && vo.getEndTime() >= mValue.getTimeInMicros()) {
                HikLog.infoLog(TAG, "moveToNearbyVideo onVideoStart " + mValue.getStringTimeInSecond());
                if (mListener != null) {
                    mListener.onVideoStart(mValue.getStringTimeInSecond(), mValue.getTimeInMicros());
                }
                return;
            }
            // 取即将到来的第一个视频时间
            if (vo.getStartTime() > mValue.getTimeInMicros() && isCurrentDay(mValue, vo.getStartTA())) {
                value = vo.getStartTime();
                break;
            }
        }
        if (value != 0) {
            HikLog.infoLog(TAG, "moveToNearbyVideo moveToValue " + DateTimeUtil.getYYYYMMDDHHMMSSByDate(new Date(value)));
            moveToValue(value); // 移动Value到选取value的中间
        } else {
            HikLog.infoLog(TAG, "moveToNearbyVideo onNoneVideo value == 0");
            if (mListener != null) {
                mListener.onNoneVideo(mValue.getStringTimeInSecond(), mValue.getTimeInMicros());
            }
        }
    }

    /**
     * 缓慢移动到指定时间
     */
    private void moveToValue(long value) {
        // Animates only when the target lies in the centre's day; otherwise nothing moves and no
        // callback fires. The step is a tenth of the pixel distance. Example: 600 s ahead at 0.3
        // px/s is 180 px, so 18 px, 60 s, per step.
        if (value == mValue.getTimeInMicros()) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = SET_VALUE;

        mSelectedValue = new TimeAlgorithm(value);
        if (isCurrentDay(mValue, mSelectedValue)) {
            moveX = ((mSelectedValue.getTimeInSecond() - mValue.getTimeInSecond()) * mSecondWidth) / SET_VALUE_AUTO_MOVE_COUNT;
            if (Math.abs(moveX) < mSecondWidth && moveX != 0) {
                moveX = moveX * mSecondWidth / moveX;
            }
            // The first step runs as soon as the Handler gets to it; autoMoving queues the rest.
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 自动移动到指定时间
     */
    private void autoMoving() {
        // Converts the step to whole seconds. If the next step would pass the target, mValue snaps
        // to it and the loop stops; otherwise the step goes through moveX, which clamps to the day
        // and reports onValueChanged, and the next step is queued after 1 ms. Example: 60 s steps
        // to a target 150 s ahead give 60, 120, then a snap.
        int second = (int) (moveX / mSecondWidth);
        TimeAlgorithm value = mValue.addOrSub(second);
        if (moveX > 0) {
            if (value.getTimeInMicros() > mSelectedValue.getTimeInMicros()) {
                mValue = new TimeAlgorithm(mSelectedValue.getTimeInMicros());
                HikLog.infoLog(TAG, "autoMoving >>> " + mValue.getStringTimeInSecond());
                invalidate();
                mHandler.removeMessages(SET_VALUE);
            }
        } else if (moveX < 0) {
            if (value.getTimeInMicros() < mSelectedValue.getTimeInMicros()) {
                mValue = new TimeAlgorithm(mSelectedValue.getTimeInMicros());
                invalidate();
                HikLog.infoLog(TAG, "autoMoving <<< " + mValue.getStringTimeInSecond());
                mHandler.removeMessages(SET_VALUE);
            }
        }
        if (mValue.getTimeInMicros() != mSelectedValue.getTimeInMicros()) {
            moveX(moveX);
            mHandler.sendEmptyMessageDelayed(SET_VALUE, 1);
        } else if (mListener != null) {
            HikLog.infoLog(TAG, "autoMoving onVideoStart " + mValue.getStringTimeInSecond());
            mListener.onVideoStart(mValue.getStringTimeInSecond(), mValue.getTimeInMicros());
        }
    }

    /**
     * Removes only the two message codes; the click‑reset and needDelay runnables still run.
     */
    private void removeAllMessage() {
        mHandler.removeMessages(DELAY_MOVE_TO_NEARBY_VIDEO);
        mHandler.removeMessages(SET_VALUE);
    }

    /**
     * 如果比较的两个时间在一天内则返回true，当天结束后的一秒也算在内
     */
    private boolean isCurrentDayContainZero(TimeAlgorithm current, TimeAlgorithm compare) {
        // True when compare falls from the start of current's day up to one second past its last
        // second, so the next midnight counts; the upper bound is compared in whole seconds.
        boolean isCurrentDay = true;
        if (current.getCurrentMaxTimeInMillis() / 1000 + 1 < compare.getTimeInMillis() / 1000) {
            isCurrentDay = false;
        } else if (current.getCurrentMinTimeInMillis() > compare.getTimeInMillis()) {
            isCurrentDay = false;
        }
        return isCurrentDay;
    }

    /**
     * 如果比较的两个时间在一天内则返回true
     */
    private boolean isCurrentDay(TimeAlgorithm current, TimeAlgorithm compare) {
        // Same test without the extra second: compare must be no later than 23:59:59 of current's
        // day, in whole seconds, and no earlier than its midnight.
        boolean isCurrentDay = true;
        if (current.getCurrentMaxTimeInMillis() / 1000 < compare.getTimeInMillis() / 1000) {
            isCurrentDay = false;
        } else if (current.getCurrentMinTimeInMillis() > compare.getTimeInMillis()) {
            isCurrentDay = false;
        }
        return isCurrentDay;
    }

    /**
     * Picks a label interval from the zoom relative to its maximum. Example at 1080 px: max 3.6,
     * and 0.3 px/s is above 3.6/32 = 0.1125 but below 3.6/8 = 0.45, giving 1800 s; at full zoom it
     * stays at 60 s.
     */
    private int getScaleMode() {
        int scaleInterval = ONE_MINUTE_SCALE_INTERVAL;
        if (mSecondWidth <= mMaxSecondWidth / 128) {
            scaleInterval = FOUR_HOUR_SCALE_INTERVAL;
        } else if (mSecondWidth <= mMaxSecondWidth / 64) {
            scaleInterval = TWO_HOUR_SCALE_INTERVAL;
        } else if (mSecondWidth <= mMaxSecondWidth / 32) {
            scaleInterval = ONE_HOUR_SCALE_INTERVAL;
        } else if (mSecondWidth <= mMaxSecondWidth / 8) {
            scaleInterval = HALF_HOUR_SCALE_INTERVAL;
        } else if (mSecondWidth <= mMaxSecondWidth * 5.0 / 16) {
            scaleInterval = TEN_MINUTE_SCALE_INTERVAL;
        } else if (mSecondWidth <= mMaxSecondWidth * 5.0 / 8) {
            scaleInterval = FIVE_MINUTE_SCALE_INTERVAL;
        }
        return scaleInterval;
    }

    /**
     * 判断该刻度时间是否需要画文字
     */
    private boolean isDrawText(TimeAlgorithm algorithm, float textWidth) {
        // Ticks not on a whole minute are never labelled. A label shows when ten minutes is wider
        // than the text, or for hour ticks when an hour is wide enough and the interval is under
        // two hours, or for two‑hour multiples in two‑hour mode, or for every four‑hour multiple.
        if (algorithm.getScaleMode() < 0) {
            return false;
        }
        if (TEN_MINUTE_SCALE_INTERVAL * mSecondWidth > textWidth
                || (getScaleMode() < TWO_HOUR_SCALE_INTERVAL && ONE_HOUR_SCALE_INTERVAL * mSecondWidth > textWidth && algorithm.getScaleMode() == TimeAlgorithm.MODE_HOUR)
                || (TWO_HOUR_SCALE_INTERVAL == getScaleMode() && algorithm.isTwoHourMultiple())
                || algorithm.isFourHourMultiple()) {
            return true;
        }
        return false;
    }

    /**
     * When false, onTouchEvent returns false at once, so no drag, zoom, fling or snap starts from
     * touch.
     */
    public void setTouchable(boolean isTouchable) {
        this.isTouchable = isTouchable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isTouchable) {
            return false;
        }
        mVelocityTracker.addMovement(event);
        mLastX = 0;
        mScroller.forceFinished(true);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // A down cancels pending snaps and animation. A second down within the 200 ms reset
            // window, but over 100 ms after the first, resets zoom to the maximum.
            case MotionEvent.ACTION_DOWN:
                HikLog.infoLog(TAG, "onTouchEvent ACTION_DOWN " + mDownOneX + " " + event.getPointerCount());
                removeAllMessage();
                mDownOneX = event.getX(0);
                mClickCount++;
                if (mClickCount == 2 && System.currentTimeMillis() - mClickTime > 100) {
                    mSecondWidth = mMaxSecondWidth;
                    HikLog.infoLog(TAG, "onTouchEvent recover");
                    invalidate();
                }
                mClickTime = System.currentTimeMillis();

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mClickCount = 0;
                    }
                }, 200);

                isActionDown = true;
                if (isDownloadMode) {
                }
                // Returning true on down makes the view receive the rest of the gesture.
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                HikLog.infoLog(TAG, "onTouchEvent ACTION_POINTER_DOWN " + mDownTwoX + " " + event.getPointerCount());
                // Records the second finger's start so move() can measure pinch spread.
                if (event.getPointerCount() > 1) {
                    mDownTwoX = event.getX(1);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                HikLog.infoLog(TAG, "onTouchEvent ACTION_MOVE");
                // onStartMoving fires on the first move after a down, then not again until the
                // next down.
                if (isActionDown) {
                    if (mListener != null) {
                        mListener.onStartMoving();
                    }
                    isActionDown = false;
                }
                if (isDownloadMode) {
                    move(event);
                } else {
                    move(event);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                HikLog.infoLog(TAG, "onTouchEvent ACTION_POINTER_UP " + event.getPointerCount());
                mDistance = 0.0f;
                // For 200 ms after a finger of a pinch lifts, move() ignores the remaining finger,
                // so the axis does not jump by the gap between the two fingers.
                needDelay = true;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        needDelay = false;
                    }
                }, DELAY_MOVE_TO_NEARBY_VIDEO_MILLIS);
                break;
            // Release decides between fling and snap in autoScroll, then clears needDelay so the
            // next gesture drags at once.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                HikLog.infoLog(TAG, "onTouchEvent ACTION_UP ACTION_CANCEL");
                mDistance = 0.0f;
                autoScroll();
                needDelay = false;
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Right after a pinch, or on a slow release, this only queues the snap. Otherwise it starts an
     * unbounded fling from x 0 that computeScroll turns into time moves.
     */
    private void autoScroll() {
        HikLog.infoLog(TAG, "autoScroll begin");
        if (needDelay) {
            isVideoStart = true;
            mHandler.sendEmptyMessageDelayed(DELAY_MOVE_TO_NEARBY_VIDEO, DELAY_MOVE_TO_NEARBY_VIDEO_MILLIS);
            HikLog.infoLog(TAG, "autoScroll DELAY_MOVE_TO_NEARBY_VIDEO with needDelay");
        } else {
            // 添加惯性逻辑
            mVelocityTracker.computeCurrentVelocity((int) mWidth, Float.MAX_VALUE);
            float xVelocity = mVelocityTracker.getXVelocity(); // 最后抬起时的速度
            HikLog.infoLog(TAG, "autoScroll xVelocity = " + Math.abs(xVelocity) + " mMinVelocity = " + mMinVelocity);
            if (Math.abs(xVelocity) > mMinVelocity) {
                mScroller.forceFinished(false);
                // int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY
                mScroller.fling(0, 0, (int) xVelocity, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
                postInvalidate();
                HikLog.infoLog(TAG, "autoScroll fling");
            } else {
                isVideoStart = true;
                mHandler.sendEmptyMessageDelayed(DELAY_MOVE_TO_NEARBY_VIDEO, DELAY_MOVE_TO_NEARBY_VIDEO_MILLIS);
                HikLog.infoLog(TAG, "autoScroll DELAY_MOVE_TO_NEARBY_VIDEO without needDelay");
            }
        }
    }

    /**
     * Two pointers change zoom by the relative change in their spacing; one pointer drags time.
     * Example: fingers 200 px apart move to 220, fraction 0.1, so mSecondWidth grows by 10% within
     * its bounds.
     */
    private synchronized void move(MotionEvent event) {
        int num = event.getPointerCount();
        if (num > 1) {
            float distance = Math.abs(event.getX(1) - event.getX(0));
            mDistance = Math.abs(mDownTwoX - mDownOneX);
            float delta = distance - mDistance;
            float fraction = mDistance == 0 ? 0 : delta / mDistance;
            float secondWidth = mSecondWidth;
            secondWidth = (float) (secondWidth * (1 + fraction));
            if (secondWidth > mMaxSecondWidth) {
                secondWidth = mMaxSecondWidth;
            } else if (secondWidth < mMinSecondWidth) {
                secondWidth = mMinSecondWidth;
            }
            if (secondWidth != mSecondWidth) {
                mSecondWidth = secondWidth;
                invalidate();
            }
            mDownOneX = event.getX(0);
            mDownTwoX = event.getX(1);
            mDistance = distance;
        } else {
            if (!needDelay) {
                // Previous x minus current x: a leftward drag is positive and moves the centre
                // later in time.
                float move = mDownOneX - event.getX(0);
                moveX(move);
            }
            mDownOneX = event.getX(0);
        }
    }

    // 移动刻度，圈圈不动
    private void moveX(float move) {
        // Pixels become whole seconds by truncation. Example: 10 px at 0.3 px/s is 33 s. In normal
        // mode the centre is clamped to its own day, hitting an edge stops the fling, and
        // listeners hear only of real changes; in download mode the drag shifts the before/after
        // split instead.
        int second = (int) (move / mSecondWidth);
        HikLog.infoLog(TAG, "moveX move = " + move + " mSecondWidth = " + mSecondWidth + " sec = " + second);
        if (!isDownloadMode) {
            TimeAlgorithm value = mValue.addOrSub(second);
            if (value.getTimeInMillis() < mValue.getCurrentMinTimeInMillis()) {
                HikLog.infoLog(TAG, "moveX less than min " + value.getStringTimeInSecond());
                if (mScroller != null) {
                    mScroller.forceFinished(true);
                }
                value.setTimeInMillis(mValue.getCurrentMinTimeInMillis());
            } else if (value.getTimeInMillis() > mValue.getCurrentMaxTimeInMillis()) {
                HikLog.infoLog(TAG, "moveX greater than max " + value.getStringTimeInSecond());
                if (mScroller != null) {
                    mScroller.forceFinished(true);
                }
                value.setTimeInMillis(mValue.getCurrentMaxTimeInMillis());
            }
            if (value.getTimeInMillis() != mValue.getTimeInMillis()) {
                mValue = value;
                HikLog.infoLog(TAG, "moveX onValueChanged " + value.getStringTimeInSecond());
                if (mListener != null) {
                    mListener.onValueChanged(mValue.getStringTimeInSecond(), mValue.getTimeInMicros());
                }
                postInvalidate();
            }
        } else {
            // A positive move takes seconds from after the centre and adds them before it;
            // calculateLeftAndRightValue then clamps and maps them to wall‑clock times.
            mSecondsBeforeCurrent = mSecondsBeforeCurrent + second;
            mSecondsAfterCurrent = mSecondsAfterCurrent - second;
            calculateLeftAndRightValue();
        }
    }

    /**
     * Works on a footage timeline with the gaps removed. When both counters are zero they are
     * rebuilt from the clips around mValue; they are then clamped so half the download duration
     * fits on each side, and the centre and slider edges are mapped back to times. Example: clips
     * of 100 s and 200 s, duration 120, before 30 becomes 60: centre at first end − 40 s, left at
     * first start, right 20 s into the second.
     */
    private void calculateLeftAndRightValue() {
        HikLog.infoLog("test", "calculateLeftAndRightValue " + mValue.getStringTimeInSecond());
        if (mSecondsBeforeCurrent == 0 && mSecondsAfterCurrent == 0) {
            for (int i = 0; i < mNormalList.size(); i++) {
                PlaybackVo vo = mNormalList.get(i);
                if (vo.getEndTime() <= mValue.getTimeInMicros()) {
                    // Whole clips before the centre count fully; the clip that contains the centre
                    // is split at mValue.
                    mSecondsBeforeCurrent += (vo.getEndTime() - vo.getStartTime()) / 1000000;
                } else if (vo.getStartTime() >= mValue.getTimeInMicros()) {
                    mSecondsAfterCurrent += (vo.getEndTime() - vo.getStartTime()) / 1000000;
                } else {
                    mSecondsBeforeCurrent += (mValue.getTimeInMicros() - vo.getStartTime()) / 1000000;
                    mSecondsAfterCurrent += (vo.getEndTime() - mValue.getTimeInMicros()) / 1000000;
                }
            }
        }
        // 如果视频总时长不超过下载时长，当前时间前的时长固定为下载时长一半
        if ((mSecondsBeforeCurrent + mSecondsAfterCurrent) <= mDownloadDuration) {
            if (mScroller != null) {
                mScroller.forceFinished(true);
            }
            mSecondsBeforeCurrent = mDownloadDuration / 2;
            mSecondsAfterCurrent = mTotalSeconds - mSecondsBeforeCurrent;
        } else if (mSecondsBeforeCurrent < mDownloadDuration / 2) {  // 如果离当前视频时间小于下载时长一半，离当前视频时间等于下载时长一半，其余为下载后时间
            if (mScroller != null) {
                mScroller.forceFinished(true);
            }
            mSecondsBeforeCurrent = mDownloadDuration / 2;
            mSecondsAfterCurrent = mTotalSeconds - mSecondsBeforeCurrent;
        } else if (mSecondsAfterCurrent < mDownloadDuration / 2) { // 如果离下载后时间小于下载时长一半，离下载后时间等于下载时长一半，其余为离当前视频时间
            if (mScroller != null) {
                mScroller.forceFinished(true);
            }
            mSecondsAfterCurrent = mDownloadDuration / 2;
            mSecondsBeforeCurrent = mTotalSeconds - mSecondsAfterCurrent;
        }

        // The left edge can fall below zero when footage is shorter than half the duration;
        // rightSecond is capped at the total.
        int leftSecond = mSecondsBeforeCurrent - mDownloadDuration / 2;
        int rightSecond = Math.min(mSecondsBeforeCurrent + mDownloadDuration / 2, mTotalSeconds);
        int count = 0;
        // 计算mValue
        for (int i = 0; i < mNormalList.size(); i++) {
            // Accumulates durations until the running total reaches the target, then backs off
            // from that clip's end by the overshoot, in whole seconds.
            count += mDurationArray[i];
            if (count >= mSecondsBeforeCurrent) {
                long sec = mNormalList.get(i).getEndTime() / 1000000 - (count - mSecondsBeforeCurrent);
                mValue = new TimeAlgorithm(sec * 1000 * 1000);
                break;
            }
        }
        // 计算mLeftValue
        count = 0;
        for (int i = 0; i < mNormalList.size(); i++) {
            count += mDurationArray[i];
            if (count >= leftSecond) {
                long sec = mNormalList.get(i).getEndTime() / 1000000 - (count - leftSecond);
                mLeftValue = new TimeAlgorithm(sec * 1000 * 1000);
                break;
            }
        }
        // 计算mRightValue
        count = 0;
        for (int i = 0; i < mNormalList.size(); i++) {
            count += mDurationArray[i];
            if (count >= rightSecond) {
                long sec = mNormalList.get(i).getEndTime() / 1000000 - (count - rightSecond);
                mRightValue = new TimeAlgorithm(sec * 1000 * 1000);
                break;
            }
        }

        // The listener hears the new centre on every recalculation, including each drag step.
        if (mListener != null) {
            mListener.onValueChanged(mValue.getStringTimeInSecond(), mValue.getTimeInMicros());
        }
        postInvalidate();
    }

    /**
     * Normal‑mode version of moveX without the download branch, used for playback stepping in
     * either mode; same truncation, day clamp and change check.
     */
    private void moveX2(float move) {
        int second = (int) (move / mSecondWidth);
        TimeAlgorithm value = mValue.addOrSub(second);
        if (value.getTimeInMillis() < mValue.getCurrentMinTimeInMillis()) {
            if (mScroller != null) {
                mScroller.forceFinished(true);
            }
            value.setTimeInMillis(mValue.getCurrentMinTimeInMillis());
        } else if (value.getTimeInMillis() > mValue.getCurrentMaxTimeInMillis()) {
            if (mScroller != null) {
                mScroller.forceFinished(true);
            }
            value.setTimeInMillis(mValue.getCurrentMaxTimeInMillis());
        }
        if (value.getTimeInMillis() != mValue.getTimeInMillis()) {
            mValue = value;
            if (mListener != null) {
                mListener.onValueChanged(mValue.getStringTimeInSecond(), mValue.getTimeInMicros());
            }
            postInvalidate();
        }
    }

    /**
     * Advances the axis one second per played second since the last call, then snaps or reports.
     * Example: played 5, now 8 gives three one‑second moves. A smaller time moves nothing but
     * still updates mPlayedTime and runs the snap check.
     */
    public void moveByOneSecond(int time) {
        if (mPlayedTime != time) {
            for (int i = 0; i < time - mPlayedTime; i++) {
                // Moving by exactly mSecondWidth pixels converts to one whole second in moveX2.
                moveX2(mSecondWidth);
            }
            mPlayedTime = time;
            HikLog.infoLog(TAG, "moveByOneSecond moveToNearbyVideo");
            moveToNearbyVideo(); // 移动圈圈到附近视频
            HikLog.infoLog(TAG, "mPlayedTime = " + mPlayedTime);
        }
    }

    public void resetPlayedTime() {
        mPlayedTime = 0;
    }

    public void setPlayedTime(int time) {
        mPlayedTime = time;
    }

    /**
     * Implemented by the host to follow the axis: the centre time as a string and in microseconds,
     * gesture start, slider edge times, and stop events.
     */
    public interface PlaybackViewListener {
        void onVideoStart(String time, long timeInMicros);

        void onValueChanged(String time, long timeInMicros);

        void onNoneVideo(String time, long timeInMicros);

        void onStartMoving();

        void onLeftSliderChanged(String time);

        void onRightSliderChanged(String time);

        void onLeftSliderStopped();

        void onRightSliderStopped();

        void onNoSliderStopped();
    }

    /**
     * Each whole unit scales zoom by 1.059, in for positive counts and out otherwise; fractions
     * are dropped and the result is clamped. Example: zoom(12) multiplies by about 1.99.
     */
    public void zoom(float count) {
        float secondWidth = mSecondWidth;
        if (count > 0) { // 放大
            for (int i = 0; i < (int) Math.abs(count); i++) {
                secondWidth *= 1.059F;
            }
        } else { // 缩小
            for (int i = 0; i < (int) Math.abs(count); i++) {
                secondWidth /= 1.059F;
            }
        }
        if (secondWidth > mMaxSecondWidth) {
            secondWidth = mMaxSecondWidth;
        } else if (secondWidth < mMinSecondWidth) {
            secondWidth = mMinSecondWidth;
        }
        if (secondWidth != mSecondWidth) {
            mSecondWidth = secondWidth;
            invalidate();
        }
    }

    /**
     * Counts the 1.059 divisions from the current zoom down to the minimum. Example: twice the
     * minimum gives 13. The exact maximum reports 100, while values just below it reach 99 for the
     * 288× range set in onSizeChanged.
     */
    public int getZoomValue() {
        float secondWidth = mSecondWidth;
        int value = 0;
        if (secondWidth == mMaxSecondWidth) {
            value = 100;
        } else if (secondWidth == mMinSecondWidth) {
            value = 0;
        } else {
            while (true) {
                if (secondWidth <= mMinSecondWidth) {
                    break;
                }
                secondWidth /= 1.059F;
                value++;
            }
        }
        return value;
    }

    /**
     * Each frame turns the Scroller x change since mLastX into a time move. A fling continues only
     * while moveX posts redraws; once it lands, or a frame's change is under one second, the snap
     * is queued instead.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        if (mScroller.computeScrollOffset()) {
            isNotEqual = false;
            HikLog.infoLog(TAG, "computeScrollOffset true");
            // Cleared while moving so a snap queued earlier does not run mid‑fling; set again when
            // this frame queues a new snap.
            isVideoStart = false;
            if (mScroller.getCurrX() == mScroller.getFinalX()) { // 可以判断已经滑动到位了
                mLastX = 0;
                isVideoStart = true;
                mHandler.sendEmptyMessageDelayed(DELAY_MOVE_TO_NEARBY_VIDEO, DELAY_MOVE_TO_NEARBY_VIDEO_MILLIS);
                HikLog.infoLog(TAG, "computeScrollOffset equal DELAY_MOVE_TO_NEARBY_VIDEO");
            } else {
                int x = mScroller.getCurrX();
                HikLog.infoLog(TAG, "computeScrollOffset not equal (mLastX - xPosition) / mSecondWidth = " + (mLastX - x) / mSecondWidth);
                if ((int) ((mLastX - x) / mSecondWidth) == 0) {
                    isVideoStart = true;
                    mHandler.sendEmptyMessageDelayed(DELAY_MOVE_TO_NEARBY_VIDEO, DELAY_MOVE_TO_NEARBY_VIDEO_MILLIS);
                    HikLog.infoLog(TAG, "computeScrollOffset not equal DELAY_MOVE_TO_NEARBY_VIDEO");
                } else {
                    // mLastX − x: a rightward fling, where x grows, gives a negative move and goes
                    // back in time, the same direction as a rightward drag.
                    moveX(mLastX - x);
                    HikLog.infoLog(TAG, "computeScrollOffset not equal moveX mLastX = " + mLastX);
                    HikLog.infoLog(TAG, "computeScrollOffset not equal moveX xPosition = " + x);
                    isNotEqual = true;
                }
                mLastX = x;
            }
        } else {
            HikLog.infoLog(TAG, "computeScrollOffset false");
            // After a fling that moved the axis, download mode reports onNoSliderStopped once.
            if (isNotEqual) {
                isNotEqual = false;
                if (isDownloadMode && mListener != null) {
                    mListener.onNoSliderStopped();
                }
            }
        }
    }

    /**
     * Wraps a timestamp in microseconds; calendar helpers convert to milliseconds and use the
     * default time zone. Every method except setTimeInMillis leaves it unchanged, and addOrSub
     * returns a new instance.
     */
    public static class TimeAlgorithm {
        /**
         * Return values of getScaleMode for hour, ten‑minute, two‑minute and one‑minute ticks; −1
         * means not on a whole minute.
         */
        private static final int MODE_ONE_MINUTE = 0;
        private static final int MODE_TWO_MINUTE = 1;
        private static final int MODE_TEN_MINUTE = 2;
        private static final int MODE_HOUR = 3;
        private long mTime;

        public TimeAlgorithm(long timeInMicros) {
            mTime = timeInMicros;
        }

        /**
         * Takes milliseconds and stores microseconds; moveX uses it on the fresh copy from
         * addOrSub to pin it to a day edge.
         */
        public void setTimeInMillis(long time) {
            mTime = time * 1000;
        }

        /**
         * A new formatter per call with the default locale and zone, at whole‑second precision.
         */
        public String getStringTimeInSecond() {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Date date = new Date(mTime / 1000);
            return sdf.format(date);
        }

        public String getStringTimeInMinute() {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
            Date date = new Date(mTime / 1000);
            return sdf.format(date);
        }

        /**
         * The next midnight minus one second, i.e. 23:59:59.000 of the same day; hour 24 rolls
         * over to the next day in the lenient Calendar.
         */
        public long getCurrentMaxTimeInMillis() {
            long timestamp = mTime / 1000;
            Date date = new Date(timestamp);
            Calendar calendarObj = Calendar.getInstance();
            calendarObj.setTime(date);
            calendarObj.set(Calendar.HOUR_OF_DAY, 24);
            calendarObj.set(Calendar.MINUTE, 0);
            calendarObj.set(Calendar.SECOND, 0);
            calendarObj.set(Calendar.MILLISECOND, 0);
            return calendarObj.getTimeInMillis() - 1000;
        }

        /**
         * Midnight at the start of the same day in the default zone.
         */
        public long getCurrentMinTimeInMillis() {
            long timestamp = mTime / 1000;
            Date date = new Date(timestamp);
            Calendar calendarObj = Calendar.getInstance();
            calendarObj.setTime(date);
            calendarObj.set(Calendar.HOUR_OF_DAY, 0);
            calendarObj.set(Calendar.MINUTE, 0);
            calendarObj.set(Calendar.SECOND, 0);
            calendarObj.set(Calendar.MILLISECOND, 0);
            return calendarObj.getTimeInMillis();
        }

        /**
         * Uses the 12‑hour HOUR field, so 14:00 is hour 2 and counts (7200 % 7200 = 0), and noon
         * and midnight count as hour 0.
         */
        public boolean isTwoHourMultiple() {
            long timestamp = mTime / 1000;
            Date date = new Date(timestamp);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int hour = calendar.get(Calendar.HOUR);
            int minute = calendar.get(Calendar.MINUTE);
            int second = calendar.get(Calendar.SECOND);
            int interval = TWO_HOUR_SCALE_INTERVAL;
            return (hour * 60 * 60 + minute * 60 + second) % interval == 0;
        }

        public boolean isFourHourMultiple() {
            long timestamp = mTime / 1000;
            Date date = new Date(timestamp);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int hour = calendar.get(Calendar.HOUR);
            int minute = calendar.get(Calendar.MINUTE);
            int second = calendar.get(Calendar.SECOND);
            int interval = FOUR_HOUR_SCALE_INTERVAL;
            return (hour * 60 * 60 + minute * 60 + second) % interval == 0;
        }

        /**
         * Tests the hour boundary first, then minutes and seconds. Example: 10:20:00 gives 1200, a
         * multiple of 600, so MODE_TEN_MINUTE; 10:06:00 gives 360, a multiple of 120, so
         * MODE_TWO_MINUTE.
         */
        public int getScaleMode() {
            long timestamp = mTime / 1000;
            Date date = new Date(timestamp);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            int second = calendar.get(Calendar.SECOND);
            if ((hour * 60 * 60 + minute * 60 + second) % ONE_HOUR_SCALE_INTERVAL == 0) {
                return MODE_HOUR;
            } else if ((minute * 60 + second) % TEN_MINUTE_SCALE_INTERVAL == 0) {
                return MODE_TEN_MINUTE;
            } else if ((minute * 60 + second) % (ONE_MINUTE_SCALE_INTERVAL * 2) == 0) {
                return MODE_TWO_MINUTE;
            } else if ((minute * 60 + second) % ONE_MINUTE_SCALE_INTERVAL == 0) {
                return MODE_ONE_MINUTE;
            }
            return -1;
        }

        /**
         * Goes through milliseconds, so sub‑millisecond microseconds are dropped; Calendar.add
         * carries overflowing seconds into minutes, hours and days.
         */
        public TimeAlgorithm addOrSub(int second) {
            long timestamp = mTime / 1000;
            Date date = new Date(timestamp);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.SECOND, second);
            return new TimeAlgorithm(calendar.getTimeInMillis() * 1000);
        }

        public long getTimeInMicros() {
            return mTime;
        }

        /**
         * Integer division, truncated toward zero.
         */
        public long getTimeInSecond() {
            return mTime / 1000000;
        }

        public long getTimeInMillis() {
            return mTime / 1000;
        }

        /**
         * Uses only minute and second, so the result always lies within the hour. Example:
         * 10:07:30 with 600 gives 450 % 600 = 450.
         */
        public int mod(int interval) {
            long timestamp = mTime / 1000;
            Date date = new Date(timestamp);
            Calendar calendar = Calendar.getInstance(Locale.CHINA);
            calendar.setTime(date);
            int minute = calendar.get(Calendar.MINUTE);
            int second = calendar.get(Calendar.SECOND);
            return (minute * 60 + second) % interval;
        }
    }

    /**
     * One clip with start and end in microseconds and a type code that selects its colour and
     * which per‑type list setVideoList puts it in; the TimeAlgorithm copies are built once for
     * drawing.
     */
    public static class PlaybackVo {
        private long mStartTime;
        private long mEndTime;
        private TimeAlgorithm mStartTA;
        private TimeAlgorithm mEndTA;
        private int mType;

        public PlaybackVo(long startTime, long endTime, int type) {
            mStartTime = startTime;
            mEndTime = endTime;
            mType = type;
            mStartTA = new TimeAlgorithm(startTime);
            mEndTA = new TimeAlgorithm(endTime);
        }

        public long getStartTime() {
            return mStartTime;
        }

        public long getEndTime() {
            return mEndTime;
        }

        public int getType() {
            return mType;
        }

        public TimeAlgorithm getStartTA() {
            return mStartTA;
        }

        public TimeAlgorithm getEndTA() {
            return mEndTA;
        }
    }
}
