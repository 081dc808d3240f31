package com.hikvision.at.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.hikvision.at.R;

/**
 * An EditText that reports taps on its compound drawables through onDrawableClick. A tap counts
 * only when both the press and the release land inside the same drawable's area.
 */
abstract class AbsActiveEditText extends AppCompatEditText {
	public static final String TAG = AbsActiveEditText.class.getSimpleName();

	private boolean mDrawableClickable = true;
	private final GestureDetector mDetector;

	public AbsActiveEditText(Context context) {
		this(context, null);
	}

	public AbsActiveEditText(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);

		if(attrs != null) {
			TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AbsActiveEditText);

			try {
				this.setDrawableClickable(array.getBoolean(R.styleable.AbsActiveEditText_drawableClickable, true));
			} finally {
				array.recycle();
			}
		}

		// Both constructors call this as their last step. A subclass override therefore runs
		// before the subclass's own field initializers, so it must not rely on them.
		mDetector = this.instantiateGestureDetector(context);
	}

	public AbsActiveEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		if(attrs != null) {
			TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AbsActiveEditText, defStyleAttr, 0);

			try {
				this.setDrawableClickable(array.getBoolean(R.styleable.AbsActiveEditText_drawableClickable, true));
			} finally {
				array.recycle();
			}
		}

		mDetector = this.instantiateGestureDetector(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector only sees events while drawables are clickable. When it does not consume an
		// event, normal EditText handling (cursor, selection) still runs through super.
		return mDrawableClickable && mDetector.onTouchEvent(event) || super.onTouchEvent(event);
	}

	/**
	 * @see AbsActiveEditText#setDrawableClickable(boolean)
	 * @return true if the drawable of the whole {@link EditText} is clickable.
	 */
	public boolean isDrawableClickable() {
		return mDrawableClickable;
	}

	/**
	 * <p>
	 *     If the {@code drawableClickable} is <b>true</b>, which means all the drawables of this {@link EditText} can trigger a
	 *     {@link GestureDetector#onDown(MotionEvent)} action.
	 * </p>
	 *
	 * @param drawableClickable the new value to set.
	 */
	public void setDrawableClickable(boolean drawableClickable) {
		this.mDrawableClickable = drawableClickable;
	}

	/**
	 * <p>
	 *     Construct a new {@link OnGestureListener} and pass it into the {@link GestureDetector}.
	 * </p>
	 *
	 * @param context To implement the {@link GestureDetector} interfaces.
	 */
	@NonNull
	protected GestureDetector instantiateGestureDetector(@NonNull Context context) {
		return new GestureDetector(context, new OnGestureListener());
	}

	/**
	 * <p>
	 *     The callback that will run when the drawable is clicked.
	 * </p>
	 *
	 * @param position indicating which drawable was clicked.
	 */
	protected abstract void onDrawableClick(@NonNull Position position);

	/**
	 * The ordinals follow the order of getCompoundDrawables(): left, top, right, bottom. LEFT and
	 * BOTTOM override one direction so that previous() and next() wrap around instead of leaving
	 * the array.
	 */
	public enum Position implements CycleChain<Position> {
		LEFT {
			@Override
			@NonNull
			public Position previous() {
				return BOTTOM;
			}

		},
		TOP,
		RIGHT,
		BOTTOM {
			@Override
			@NonNull
			public Position next() {
				return LEFT;
			}

		};

		private static final Position[] POSITION_ARRAY = values();

		@Override
		@NonNull
		public Position previous() {
			// LEFT overrides this method, so the index here is never -1.
			return POSITION_ARRAY[this.ordinal() - 1];
		}

		@Override
		@NonNull
		public Position next() {
			// BOTTOM overrides this method, so the index here never reaches 4.
			return POSITION_ARRAY[this.ordinal() + 1];
		}
	}

	protected class OnGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Nullable
		private Position mDownPosition = null;

		@Override
		public boolean onDown(MotionEvent e) {
			mDownPosition = this.getTouchPosition(e);
			// Returning true for a press on a drawable is what makes the detector go on to call
			// onSingleTapUp.
			return mDownPosition != null || super.onDown(e);
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// The tap fires only when the release lands on the same drawable as the press. A
			// release on another drawable, or on none, is ignored.
			final boolean flag = mDownPosition != null && mDownPosition.equals(this.getTouchPosition(e));

			if(flag) {
				AbsActiveEditText.this.onDrawableClick(mDownPosition);
			}

			return flag || super.onSingleTapUp(e);
		}

		/**
		 * <p>
		 *     Return the touched drawable's {@link Position}.
		 * </p>
		 *
		 * @param event trigger.
		 * @return the touched drawable's {@link Position}.
		 */
		@Nullable
		protected final Position getTouchPosition(MotionEvent event) {
			final int
					ex = (int) event.getX(),
					ey = (int) event.getY();

			final Drawable[] dArray = AbsActiveEditText.this.getCompoundDrawables();
			// Each array is indexed by Position ordinal (left, top, right, bottom). ddlArray
			// receives the hit rectangle in view coordinates.
			final int[]
					dlArray = new int[] { 0, 0, AbsActiveEditText.this.getMeasuredWidth(), AbsActiveEditText.this.getMeasuredHeight() },
					dpArray = new int[] { AbsActiveEditText.this.getPaddingLeft(), AbsActiveEditText.this.getPaddingTop(), AbsActiveEditText.this.getPaddingRight(), AbsActiveEditText.this.getPaddingBottom() },
					dtpArray = new int[] { AbsActiveEditText.this.getTotalPaddingLeft(), AbsActiveEditText.this.getTotalPaddingTop(), AbsActiveEditText.this.getTotalPaddingRight(), AbsActiveEditText.this.getTotalPaddingBottom() },
					ddlArray = new int[4];

			for(Position p : Position.values()) {
				final int self = p.ordinal();
				Rect rect = null;

				if(dArray[self] != null) {
					rect = dArray[self].getBounds();
				}

				if(rect != null) {
					final int[] drArray = new int[] { rect.left, rect.top, rect.right, rect.bottom };
					// Example: a RIGHT icon of 40x40 in a view 400 wide and 100 high, with
					// paddingRight 10, totalPaddingRight 60, and total top and bottom padding 10.
					// Then base is (10 + 90) / 2 = 50. The hit area is 340..390 horizontally and
					// 30..70 vertically.
					final int
							prev = p.previous().ordinal(),
							next = p.next().ordinal(),
							next2p = p.next().next().ordinal();
					// base is the midpoint between the content's leading and trailing edges on the
					// cross axis. The icon is assumed to be centred there.
					final int base = Math.abs((Math.abs(dlArray[prev] - dtpArray[prev]) + Math.abs(dlArray[next] - dtpArray[next])) / 2);
					ddlArray[prev] = base + (drArray[prev] - drArray[next]) / 2;
					ddlArray[self] = Math.abs(dlArray[self] - dpArray[self]);
					ddlArray[next] = base + (drArray[next] - drArray[prev]) / 2;
					ddlArray[next2p] = Math.abs(dlArray[self] - dtpArray[self]);

					// Does your click occur in the region where the icon is located?
					if(ex > ddlArray[0] && ex < ddlArray[2] && ey > ddlArray[1] && ey < ddlArray[3]) {
						return p;
					}
				}
			}

			return null;
		}

	}

}
