package com.hikvision.at.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.util.AttributeSet;

import com.hikvision.at.R;

/**
 * An EditText with a clear icon in one compound-drawable slot. Tapping that icon empties the text.
 */
public class ClearableEditText extends AbsActiveEditText {
	public static final String TAG = ClearableEditText.class.getSimpleName();

	/**
	 * Stored as an ordinal because the XML attribute is an int index into Position.values(). A
	 * value outside 0..3 throws ArrayIndexOutOfBoundsException.
	 */
	private static final int DEFAULT_CLEAR_ICON_POSITION = AbsActiveEditText.Position.RIGHT.ordinal();

	private boolean mShowByfocus;
	private boolean mClearableOnClick;

	@Nullable
	private Drawable mIcon = null;
	@Nullable
	private AbsActiveEditText.Position mPosition;
	@Nullable
	private ClearableEditText.OnClearTextListener mClearTextListener = null;

	/**
	 * Without attrs no icon is placed and mPosition stays null, so setClearIconVisible does
	 * nothing until setClearIcon is called.
	 */
	public ClearableEditText(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		if(attrs != null) {
			TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ClearableEditText);

			try {
				this.setShowByfocus(array.getBoolean(R.styleable.ClearableEditText_clearIconShowByFocus, true));
				this.setClearableOnClick(array.getBoolean(R.styleable.ClearableEditText_clearable, true));
				// The icon is placed first and may then be removed by the visibility call below.
				// With showByFocus the default is hidden until focus and text appear.
				this.setClearIcon(
						array.getDrawable(R.styleable.ClearableEditText_clearIcon),
						AbsActiveEditText.Position.values()[array.getInt(R.styleable.ClearableEditText_clearIconPosition, ClearableEditText.DEFAULT_CLEAR_ICON_POSITION)]
				);
				this.setClearIconVisible(array.getBoolean(R.styleable.ClearableEditText_clearIconVisible, this.isShowByfocus() ? false : true));
			} finally {
				array.recycle();
			}
		}
	}

	public ClearableEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		if(attrs != null) {
			TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ClearableEditText, defStyleAttr, 0);
			try {
				this.setShowByfocus(array.getBoolean(R.styleable.ClearableEditText_clearIconShowByFocus, true));
				this.setClearableOnClick(array.getBoolean(R.styleable.ClearableEditText_clearable, true));
				this.setClearIcon(
						array.getDrawable(R.styleable.ClearableEditText_clearIcon),
						Position.values()[array.getInt(R.styleable.ClearableEditText_clearIconPosition, ClearableEditText.DEFAULT_CLEAR_ICON_POSITION)]
				);
				this.setClearIconVisible(array.getBoolean(R.styleable.ClearableEditText_clearIconVisible, this.isShowByfocus() ? false : true));
			} finally {
				array.recycle();
			}
		}
	}

	public ClearableEditText(Context context) {
		this(context, null);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		// During TextView construction the flag is still false, so this branch is skipped there.
		if(this.isShowByfocus()) {
			this.setClearIconVisible(this.hasFocus() && text.length() > 0);
		}
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		if(this.isShowByfocus()) {
			this.setClearIconVisible(focused && this.getText().length() > 0);
		}
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}

	@Override
	protected void onDrawableClick(@NonNull Position p) {
		// Only taps on the clear icon's slot clear the text; other drawables are ignored. The
		// listener runs before the text is emptied.
		if(this.isClearableOnClick() && p.equals(mPosition)) {
			if(mClearTextListener != null) {
				mClearTextListener.onClearText(this.getText());
			}
			this.setText("");
		}
	}

	@Nullable
	public Drawable getClearIcon() {
		return mIcon;
	}

	/**
	 * @return whether the clear-icon drawable is visible.
	 */
	public boolean isClearIconVisible() {
		// Visibility is not kept in a separate flag. It is the identity of the drawable in the
		// icon's slot. With a null icon and an empty slot this reports true.
		return mPosition != null && mIcon == this.getCompoundDrawables()[mPosition.ordinal()];
	}

	/**
	 * <p>
	 *     Set the clear-icon drawable visibility.
	 * </p>
	 *
	 * @param visible clear-icon visible?
	 */
	public void setClearIconVisible(boolean visible) {
		// Does nothing when already in the requested state, which avoids needless
		// setCompoundDrawables calls.
		if(this.isClearIconVisible() != visible && mPosition != null) {
			this.setClearIconInner(visible ? mIcon : null, mPosition);
		}
	}

	/**
	 * @return whether the clear-icon is shown when {@link #hasFocus()}.
	 */
	public final boolean isShowByfocus() {
		return mShowByfocus;
	}

	/**
	 * <p>
	 *     Set the flag indicating whether the clear-icon is shown when {@link #hasFocus()} or not.
	 * </p>
	 *
	 * @param showByfocus the new value to set.
	 */
	public final void setShowByfocus(boolean showByfocus) {
		mShowByfocus = showByfocus;
	}

	/**
	 * @return whether the clear-icon is clearable on click.
	 */
	public final boolean isClearableOnClick() {
		return mClearableOnClick;
	}

	/**
	 * <p>
	 *     If the content of input can be cleared by clicking on the clear-icon.
	 * </p>
	 *
	 * @param clearable the new value to set.
	 */
	public final void setClearableOnClick(boolean clearable) {
		mClearableOnClick = clearable;
	}

	/**
	 * @see #setOnClearTextListener(OnClearTextListener)
	 */
	@Nullable
	public OnClearTextListener getOnClearTextListener() {
		return mClearTextListener;
	}

	/**
	 * <p>
	 *     This callback will run right before the content is cleared.
	 * </p>
	 *
	 * @param listener the new value to set.
	 */
	public void setOnClearTextListener(@Nullable OnClearTextListener listener) {
		mClearTextListener = listener;
	}

	/**
	 * <p>
	 *     Set the clear-icon drawable manually.
	 * </p>
	 *
	 * @param icon could be {@code null}.
	 * @param position the new clear-icon's position to set.
	 */
	public void setClearIcon(@Nullable Drawable icon, @NonNull Position position) {
		this.setClearIconInner(icon, position);
		mIcon = icon;
	}

	/**
	 * <p>
	 *     Inner set the clear-icon.
	 * </p>
	 */
	protected final void setClearIconInner(@Nullable Drawable icon, @NonNull Position position) {
		final Drawable[] drawables = this.getCompoundDrawables();

		// clear the former clear-icon
		if(mPosition != null) {
			// Empties whatever sits in the previous slot, so a drawable there is removed even if
			// it is not the icon.
			drawables[mPosition.ordinal()] = null;
		}

		if(icon != null) {
			// setCompoundDrawables draws with the drawable's existing bounds, so bounds must be
			// set first. getTouchPosition also measures from these bounds.
			this.onClearIconSetBounds(icon);
		}

		drawables[position.ordinal()] = icon;
		mPosition = position;

		// The other three slots are written back as they were, so non-icon drawables survive.
		this.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
	}

	protected void onClearIconSetBounds(@NonNull Drawable icon) {
		icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
	}

	public interface OnClearTextListener {

		void onClearText(@NonNull Editable previous);

	}

}
