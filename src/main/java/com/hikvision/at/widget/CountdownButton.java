/*
 * A button that disables itself and shows a formatted remaining time while a countdown runs, then
 * restores its text and enabled state. startCountdown saves the current text, disables the button
 * through super and starts a timer. The timer's ticks call onCountdownTick and its finish calls
 * onCountdownFinished. Calling stopCountdown, or setEnabled(true) during a countdown, cancels the
 * timer and runs the same finish path.
 */
package com.hikvision.at.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.hikvision.at.R;

import java.util.concurrent.TimeUnit;

public class CountdownButton extends AppCompatButton implements ICountdown {

	/**
	 * Zero means no resource is set; when nonzero it takes precedence over mCountdownText.
	 */
	@StringRes
	private int mCountdownTextRes = 0;

	private long mExpectedTime = ICountdown.DEFAULT_EXPECTED_TIME;
	private long mCountdownInterval = ICountdown.DEFAULT_COUNTDOWN_INTERVAL;

	@Nullable
	private CharSequence mOriginalText = null;
	@Nullable
	private CharSequence mCountdownText = null;
	@NonNull
	private TimeUnit mTextTimeUnit = ICountdown.DEFAULT_TEXT_TIME_UNIT;
	@Nullable
	private CountdownTimer mTimer = null;

	public CountdownButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if(attrs != null) {
			TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CountdownButton, defStyle, 0);
			try {
				// Defaults match the ICountdown constants: a 0 ms duration and a 1000 ms interval.
				this.setExpectedTime(array.getInt(R.styleable.CountdownButton_expectedTime, 0));
				this.setCountdownInterval(array.getInt(R.styleable.CountdownButton_countdownInterval, 1000));
				this.setCountdownText(array.getText(R.styleable.CountdownButton_countdownText));

				// Read as an index into TimeUnit.values(), so the attribute must follow that enum
				// order.
				final int tUnitIndex = array.getInt(R.styleable.CountdownButton_textTimeUnit, ICountdown.DEFAULT_TEXT_TIME_UNIT.ordinal());
				this.setTextTimeUnit(TimeUnit.values()[tUnitIndex]);
			} finally {
				array.recycle();
			}
		}
	}

	public CountdownButton(@NonNull Context context) {
		this(context, null);
	}

	public CountdownButton(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, R.attr.buttonStyle);
	}

	@Override
	public final long getExpectedTime() {
		return mExpectedTime;
	}

	@Override
	public final void setExpectedTime(long millisInFuture) {
		mExpectedTime = millisInFuture;
	}

	@Override
	public final long getCountdownInterval() {
		return mCountdownInterval;
	}

	@Override
	public final void setCountdownInterval(long countdownInterval) {
		mCountdownInterval = countdownInterval;
	}

	/**
	 * The two text setters exclude each other: each clears the other text source.
	 */
	@Override
	public final void setCountdownText(@StringRes int textRes) {
		mCountdownTextRes = textRes;
		mCountdownText = null;
	}

	@Override
	public final void setCountdownText(@Nullable CharSequence text) {
		mCountdownTextRes = 0;
		mCountdownText = text;
	}

	@Override
	@NonNull
	public final TimeUnit getTextTimeUnit() {
		return mTextTimeUnit;
	}

	@Override
	public final void setTextTimeUnit(@NonNull TimeUnit timeUnit) {
		mTextTimeUnit = timeUnit;
	}

	@Override
	public final void startCountdown() {
		// Skipped while counting, so a second call does not save the countdown text as the
		// original.
		if(!this.isCountingDown()) {
			mOriginalText = this.getText();

			// Disables through super so the override's countdown check is bypassed.
			super.setEnabled(false);
			mTimer = new MyCountdownTimer(mExpectedTime, mCountdownInterval);
			mTimer.start();
		}
	}

	@Override
	public final void stopCountdown() {
		if(mTimer != null && mTimer.isCountingDown()) {
			mTimer.cancel();
			// Cleared before the finish hook so isCountingDown already reports false inside it.
			mTimer = null;
			this.onCountdownFinished();
		}
	}

	@Override
	public final boolean isCountingDown() {
		return mTimer != null && mTimer.isCountingDown();
	}

	@Override
	public final void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if(enabled && this.isCountingDown()) {
			this.stopCountdown();
		}
	}

	@CallSuper
	protected void onCountdownTick(long millisUntilFinished) {
		// TimeUnit.convert truncates, so 2500 ms shows as 2 seconds and 999 ms as 0.
		final long remainingUnitTime = mTextTimeUnit.convert(millisUntilFinished, TimeUnit.MILLISECONDS);

		// The remaining time is the only format argument; with no text source set, the text is
		// cleared.
		if(mCountdownTextRes != 0) {
			this.setText(this.getResources().getString(mCountdownTextRes, remainingUnitTime));
		} else if(mCountdownText != null) {
			this.setText(String.format(mCountdownText.toString(), remainingUnitTime));
		} else {
			this.setText(null);
		}
	}

	@CallSuper
	protected void onCountdownFinished() {
		super.setEnabled(true);
		// Restores the text saved by startCountdown.
		this.setText(mOriginalText);
	}

	/**
	 * Forwards the timer callbacks to the button's hooks.
	 */
	private final class MyCountdownTimer extends CountdownTimer {

		public MyCountdownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		protected void onTick(long millisUntilFinished) {
			CountdownButton.this.onCountdownTick(millisUntilFinished);
		}

		@Override
		protected void onFinish() {
			CountdownButton.this.onCountdownFinished();
		}

	}

}
