/*
 * Draws each area in a list as a closed red outline over the view. Source points are given in a
 * 1920 by 1080 frame and scaled to the view's current size. The list is drawn only when onDraw
 * runs, so a caller that sets a new list must invalidate the view itself.
 */
package com.hikvision.automobile.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.calverel.library.model.AreaModel;
import com.calverel.library.model.PointModel;
import com.hikvision.automobile.utils.TranslateUtil;

import java.util.List;

/**
 * @Description 盲区提醒覆盖view
 */
public class GuidelineBSDView extends View {

    /**
     * 线宽
     */
    private float mLineWidth = 1;

    /**
     * 线颜色
     */
    private int mLineColor = Color.RED;

    /**
     * 画笔
     */
    private Paint mPaint;

    /**
     * 画辅助线区域点集
     */
    private List<AreaModel> mAreaModelList;

    public GuidelineBSDView(Context context) {
        this(context, null);
    }

    public GuidelineBSDView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuidelineBSDView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaint();
    }

    public void setAreaModelList(List<AreaModel> areaModelList) {
        // Stores the list as given and requests no redraw.
        this.mAreaModelList = areaModelList;
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setColor(mLineColor);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        // The 1 dp stroke width is converted to pixels for the screen density.
        mPaint.setStrokeWidth(TranslateUtil.dip2px(getContext(), mLineWidth));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mAreaModelList != null && mAreaModelList.size() > 0) {
            for (int k = 0; k < mAreaModelList.size(); k++) {
                List<PointModel> pointModelList = mAreaModelList.get(k).getPoints();
                for (int i = 1; i < pointModelList.size(); i++) {
                    // Scales frame coordinates to the view: a point at x 960 in a view 1280 px
                    // wide lands at 960 * 1280 / 1920 = 640.
                    float startX = pointModelList.get(i - 1).getX() * getWidth() / 1920f;
                    float startY = pointModelList.get(i - 1).getY() * (getHeight()) / 1080f;
                    float endX = pointModelList.get(i).getX() * getWidth() / 1920f;
                    float endY = pointModelList.get(i).getY() * (getHeight()) / 1080f;
                    canvas.drawLine(startX, startY, endX, endY, mPaint);
                }
                // This is the closing edge from the last point back to the first. An area with a
                // single point draws a zero-length line, and an empty point list makes get(-1)
                // throw.
                float startX = pointModelList.get(pointModelList.size() - 1).getX() * getWidth() / 1920f;
                float startY = pointModelList.get(pointModelList.size() - 1).getY() * (getHeight()) / 1080f;
                float endX = pointModelList.get(0).getX() * getWidth() / 1920f;
                float endY = pointModelList.get(0).getY() * (getHeight()) / 1080f;
                canvas.drawLine(startX, startY, endX, endY, mPaint);
            }
        }
    }
}
