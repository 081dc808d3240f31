/*
 * Draws a horizon overlay around one point set through setPoint. It draws a labelled solid
 * horizontal line through the point, six dashed lines fanning from it to evenly spaced spots on
 * the bottom edge, and a dot with a ring marking it. The point is in view pixels and is stored as
 * given, and each setPoint call triggers a redraw.
 */
package com.hikvision.automobile.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.hikvision.automobile.R;
import com.hikvision.automobile.utils.TranslateUtil;

/**
 * @Description 地平线覆盖view
 */
public class GuidelineView extends View {

    /**
     * string
     */
    private String mText =  "地平线";

    /**
     * 线宽
     */
    private final static float LINE_WIDTH = 1;

    /**
     * 线颜色
     */
    @ColorRes
    private final static int LINE_COLOR = R.color.color_fd5e48;

    @ColorRes
    private final static int LINE_COLOR_2 = R.color.white;

    /**
     * 文字颜色
     */
    @ColorRes
    private final static int TEXT_COLOR = R.color.color_fd5e48;

    /**
     * 文字大小 (dp)
     */
    private final static float TEXT_SIZE = 11;

    /**
     * 画笔
     */
    private Paint mPaint;

    private Paint mPaint2;

    /**
     * 文字画笔
     */
    private TextPaint mTextPaint;

    /**
     * 点的x坐标
     */
    private float mPointX;

    /**
     * 点的y坐标
     */
    private float mPointY;

    public GuidelineView(Context context) {
        this(context, null);
    }

    public GuidelineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuidelineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Replaces the default text with the localized string resource.
        mText = context.getString(R.string.horizon_line);
        initPaint();
    }

    public void setPoint(float pointX, float pointY) {
        this.mPointX = pointX;
        this.mPointY = pointY;

        // postInvalidate lets setPoint be called from a thread other than the UI thread.
        postInvalidate();
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setColor(ContextCompat.getColor(getContext(), LINE_COLOR));
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(TranslateUtil.dip2px(getContext(), LINE_WIDTH));

        mPaint2 = new Paint();
        mPaint2.setColor(ContextCompat.getColor(getContext(), LINE_COLOR_2));
        mPaint2.setAntiAlias(true);
        mPaint2.setStyle(Paint.Style.STROKE);
        mPaint2.setStrokeWidth(TranslateUtil.dip2px(getContext(), LINE_WIDTH));
        // Draws 8 px dashes with 8 px gaps, starting at phase 0.
        mPaint2.setPathEffect(new DashPathEffect(new float[]{8, 8}, 0));

        mTextPaint = new TextPaint();
        mTextPaint.setTextSize(TranslateUtil.dip2px(getContext(), TEXT_SIZE));
        mTextPaint.setColor(ContextCompat.getColor(getContext(), TEXT_COLOR));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 画文字
        canvas.drawText(mText, TranslateUtil.dip2px(getContext(), 20), mPointY - TranslateUtil.dip2px(getContext(), 10), mTextPaint);
        // 地平线，实线
        canvas.drawLine(mPointX, mPointY, 0, mPointY, mPaint);
        // Two segments, one from the point to each side edge, together span the full width.
        canvas.drawLine(mPointX, mPointY, getWidth(), mPointY, mPaint);
        // 行车线，虚线
        canvas.drawLine(mPointX, mPointY, 0, getHeight(), mPaint2);
        // getWidth() / 5 uses integer division, so the spots round down. A width of 1082 gives
        // 216, 432, 648 and 864, which leaves a 218 px last gap to the corner at 1082.
        canvas.drawLine(mPointX, mPointY, getWidth() / 5, getHeight(), mPaint2);
        canvas.drawLine(mPointX, mPointY, getWidth() / 5 * 2, getHeight(), mPaint2);
        canvas.drawLine(mPointX, mPointY, getWidth() / 5 * 3, getHeight(), mPaint2);
        canvas.drawLine(mPointX, mPointY, getWidth() / 5 * 4, getHeight(), mPaint2);
        canvas.drawLine(mPointX, mPointY, getWidth(), getHeight(), mPaint2);

        // 画点
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(mPointX, mPointY, TranslateUtil.dip2px(getContext(), 2), mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(mPointX, mPointY, TranslateUtil.dip2px(getContext(), 4), mPaint);
    }
}
