package zhy.com.highlight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import zhy.com.highlight.interfaces.HighLightInterface;

/**
 * Stand-in for HighLight (not served here): a guide overlay over an activity's content. show()
 * dims the screen, lights each added view through its shape and places each tip layout by the
 * margins its position callback gives (a right or bottom margin alone anchors the tip to that
 * side). With intercept, the overlay takes every touch; with autoRemove, a tap removes it.
 */
public class HighLight {

    private final Context mContext;

    private final List<Light> mLights = new ArrayList<>();

    private ViewGroup mAnchor;

    private boolean mAutoRemove = true;

    private boolean mIntercept = true;

    private HightLightView mView;

    public HighLight(Context context) {
        mContext = context;
        mAnchor = ((Activity) context).findViewById(android.R.id.content);
    }

    public HighLight autoRemove(boolean autoRemove) {
        mAutoRemove = autoRemove;
        return this;
    }

    public HighLight intercept(boolean intercept) {
        mIntercept = intercept;
        return this;
    }

    public HighLight setOnLayoutCallback(final HighLightInterface.OnLayoutCallback callback) {
        if (mAnchor.isLaidOut()) {
            mAnchor.post(new Runnable() {
                @Override
                public void run() {
                    callback.onLayouted();
                }
            });
        } else {
            mAnchor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mAnchor.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    callback.onLayouted();
                }
            });
        }
        return this;
    }

    public HighLight addHighLight(int viewId, int decorLayoutId, OnPosCallback onPosCallback, LightShape lightShape) {
        View view = mAnchor.findViewById(viewId);
        if (view != null) {
            int[] anchorAt = new int[2];
            int[] viewAt = new int[2];
            mAnchor.getLocationInWindow(anchorAt);
            // Imitates a guide overlay library over an activity's content view. addHighLight
            // measures the target view's bounds relative to that view when called, so it belongs
            // inside the setOnLayoutCallback callback, which runs once layout is done: posted if
            // already laid out, otherwise on the first global layout. Views not found are skipped.
            // show() inflates each tip once and adds one overlay; further calls do nothing until
            // remove(). The overlay draws on a software layer so that the clearing paint can cut
            // lit areas out of the dimming.
            view.getLocationInWindow(viewAt);
            float left = viewAt[0] - anchorAt[0];
            float top = viewAt[1] - anchorAt[1];
            RectF rect = new RectF(left, top, left + view.getWidth(), top + view.getHeight());
            mLights.add(new Light(rect, decorLayoutId, onPosCallback, lightShape));
        }
        return this;
    }

    public HighLight show() {
        if (mView != null) {
            return this;
        }
        mView = new HightLightView(mContext);
        for (Light light : mLights) {
            MarginInfo margins = new MarginInfo();
            light.position.getPos(mAnchor.getWidth() - light.rect.right, mAnchor.getHeight() - light.rect.bottom,
                    light.rect, margins);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            boolean right = margins.rightMargin != 0 && margins.leftMargin == 0;
            boolean bottom = margins.bottomMargin != 0 && margins.topMargin == 0;
            params.gravity = (right ? Gravity.RIGHT : Gravity.LEFT) | (bottom ? Gravity.BOTTOM : Gravity.TOP);
            params.leftMargin = (int) margins.leftMargin;
            params.rightMargin = (int) margins.rightMargin;
            params.topMargin = (int) margins.topMargin;
            params.bottomMargin = (int) margins.bottomMargin;
            mView.addView(LayoutInflater.from(mContext).inflate(light.decorLayoutId, mView, false), params);
        }
        if (mIntercept || mAutoRemove) {
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mAutoRemove) {
                        remove();
                    }
                }
            });
        }
        mView.setClickable(mIntercept || mAutoRemove);
        mAnchor.addView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return this;
    }

    public View getHightLightView() {
        return mView;
    }

    public HighLight remove() {
        if (mView != null) {
            mAnchor.removeView(mView);
            mView = null;
        }
        return this;
    }

    /**
     * Where a tip goes, in pixels from the overlay's sides.
     */
    public static class MarginInfo {
        public float topMargin;
        public float leftMargin;
        public float rightMargin;
        public float bottomMargin;
    }

    /**
     * Gives the margins of a tip from the highlighted view's bounds and its distances to the
     * right and bottom sides of the overlay.
     */
    public interface OnPosCallback {
        void getPos(float rightMargin, float bottomMargin, RectF rectF, MarginInfo marginInfo);
    }

    /**
     * Lights a view: draws, with a paint that clears the dimming, the area to leave undimmed.
     */
    public interface LightShape {
        void shape(Canvas canvas, Paint paint, RectF rect);
    }

    private static final class Light {
        final RectF rect;
        final int decorLayoutId;
        final OnPosCallback position;
        final LightShape shape;

        Light(RectF rect, int decorLayoutId, OnPosCallback position, LightShape shape) {
            this.rect = rect;
            this.decorLayoutId = decorLayoutId;
            this.position = position;
            this.shape = shape;
        }
    }

    private final class HightLightView extends FrameLayout {

        private final Paint mClear = new Paint(Paint.ANTI_ALIAS_FLAG);

        HightLightView(Context context) {
            super(context);
            setWillNotDraw(false);
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            mClear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(Color.argb(0xCC, 0, 0, 0));
            for (Light light : mLights) {
                light.shape.shape(canvas, mClear, light.rect);
            }
        }
    }
}
