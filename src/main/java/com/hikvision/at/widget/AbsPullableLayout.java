package com.hikvision.at.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Detects a vertical pull. Once the finger moves past the touch slop and canStartPulling agrees,
 * the layout takes the gesture away from its children and feeds the deltas to moveViews.
 */
abstract class AbsPullableLayout extends ViewGroup implements IPullableLayout {
	public static final String TAG = AbsPullableLayout.class.getSimpleName();

	/**
	 * Sentinel meaning "no y recorded". Integer.MIN_VALUE converts exactly to float, so the ==
	 * checks against the float fields still match.
	 */
	private static final int INVALID_Y = Integer.MIN_VALUE;

	private final int mTouchSlop;
	private float mInitialDownY = INVALID_Y;
	private float mLastY = INVALID_Y;

	private boolean mIsPullingStarted;

	public AbsPullableLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public AbsPullableLayout(@NonNull Context context) {
		this(context, null);
	}

	public AbsPullableLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(!this.isEnabled()) {
			return super.onInterceptTouchEvent(ev);
		}

		switch(MotionEventCompat.getActionMasked(ev)) {
			case MotionEvent.ACTION_DOWN:
				mIsPullingStarted = false;
				mInitialDownY = ev.getY(0);
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				// if we have not started moving, just return (not pulling at the position)
				if(!mIsPullingStarted)
					break;

				// the pull action has finished
				this.stopPulling();
				break;
			case MotionEvent.ACTION_MOVE:
				// This is re-evaluated on every move until a pull starts. Returning true then
				// intercepts the rest of the gesture, which continues in onTouchEvent.
				this.startPulling(ev);
				break;
		}

		// if we are pulling event will be captured in onTouchEvent
		return mIsPullingStarted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if(!this.isEnabled()) {
			return super.onTouchEvent(ev);
		}

		switch(MotionEventCompat.getActionMasked(ev)) {
			case MotionEvent.ACTION_DOWN:
				mIsPullingStarted = false;
				return true;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				// if we have not started moving, just return (not pulling at the position)
				if(!mIsPullingStarted)
					break;

				// the pull action has finished
				this.stopPulling();
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
			case MotionEvent.ACTION_POINTER_UP:
				// the set of pointers changed, so measure the next delta from the new average
				if(mIsPullingStarted) {
					mLastY = this.getYExcluding(ev,
							MotionEventCompat.getActionMasked(ev) == MotionEvent.ACTION_POINTER_UP
									? MotionEventCompat.getActionIndex(ev) : -1);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// The start check runs only once per gesture. After that every move goes straight
				// to moveViews.
				if(!mIsPullingStarted) {
					this.startPulling(ev);
				}

				if(mIsPullingStarted) {
					// ok so now we are currently moving, so lets move the views
					final float y = this.getY(ev);
					// The first delta after starting is measured from the down y, because
					// startPulling set mLastY to it. It therefore includes the slop distance.
					final int moveY = this.getMoveY(y, mLastY);

					this.moveViews(moveY);

					// remember the last y
					mLastY = y;
				}

				break;
		}

		return mIsPullingStarted;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
	}

	@Override
	public boolean isPulling() {
		return mIsPullingStarted;
	}

	/**
	 * @param ev trigger.
	 *
	 * @return the average Y value of an event.
	 */
	protected float getY(@NonNull MotionEvent ev) {
		// A MotionEvent always has at least one pointer, so the division is safe. Example:
		// pointers at 100 and 200 give 150.
		float result = 0;
		final int count = ev.getPointerCount();

		for(int i = 0; i < count; ++i) {
			result += ev.getY(i);
		}

		return result / count;
	}

	private float getYExcluding(@NonNull MotionEvent ev, int skipIndex) {
		float result = 0;
		int used = 0;

		for(int i = 0; i < ev.getPointerCount(); ++i) {
			if(i != skipIndex) {
				result += ev.getY(i);
				++used;
			}
		}

		return result / used;
	}

	/**
	 * <p>
	 *     This is called on every {@link MotionEvent#ACTION_MOVE} event in {@link #onInterceptTouchEvent(MotionEvent)} or
	 *     {@link #onTouchEvent(MotionEvent)} to determine if {@link #onStartPulling(float, float)} should be called.
	 * </p>
	 *
	 * @param diffY the difference between the current Y value and the initial Y when we first touched.
	 * @return if the {@link #onStartPulling(float, float)} should be called and proceed pulling.
	 */
	protected abstract boolean canStartPulling(float diffY);

	/**
	 * @param y current y.
	 * @param lastY former y.
	 *
	 * @return the difference between the y values.
	 */
	protected abstract int getMoveY(float y, float lastY);

	/**
	 * @param initialDownY any one Y value we first touched.
	 * @param diffY the difference between the this Y value and the initial Y when we first touched.
	 */
	protected abstract void onStartPulling(float initialDownY, float diffY);

	/**
	 * <p>
	 *     Called when pulling is finished.
	 * </p>
	 */
	protected abstract void onStopPulling();

	/**
	 * @param moveY the difference between the current Y value and the former.
	 */
	protected abstract void moveViews(int moveY);

	/**
	 * <p>
	 *     Something happened to start pulling?
	 * </p>
	 *
	 * @param ev trigger.
	 */
	private void startPulling(@NonNull MotionEvent ev) {
		final float initialDownY;

		// if we don't have an initial y (we must have a different pointer)
		if(mInitialDownY == INVALID_Y) {
			// Falls back to the first pointer's current y when no down position was recorded.
			mInitialDownY = initialDownY = ev.getY(0);
		} else {
			initialDownY = mInitialDownY;
		}

		// A positive diffY means the fingers moved down since the press.
		final float y = this.getY(ev), diffY = y - initialDownY;

		// check if we have moved the minimum distance in order to start the pull
		// and starting y.
		if(Math.abs(diffY) > mTouchSlop && this.canStartPulling(diffY)) {
			// user is currently pulling element
			mIsPullingStarted = true;

			this.onStartPulling(initialDownY, diffY);

			// The first delta is taken from the press point, not from the current y.
			mLastY = initialDownY;
		} else {
			mIsPullingStarted = false;
		}
	}

	/**
	 * <p>
	 *     Reset all fields:
	 *     <ul>
	 *         <li>{@link #mIsPullingStarted}</li>
	 *         <li>{@link #mInitialDownY}</li>
	 *         <li>{@link #mLastY}</li>
	 *     </ul>
	 * </p>
	 */
	private void stopPulling() {
		// The flag is cleared before the callback, so isPulling() already returns false inside
		// onStopPulling.
		mIsPullingStarted = false;

		// user is no longer pulling
		this.onStopPulling();

		mInitialDownY = INVALID_Y;
		mLastY = INVALID_Y;
	}

}
