/*
 * Wraps the platform CountDownTimer, tracks whether a countdown is running, and forwards ticks and
 * the finish to subclass hooks.
 */
package com.hikvision.at.widget;

import android.os.CountDownTimer;
import android.support.annotation.NonNull;

abstract class CountdownTimer implements ITimer {

	@NonNull
	private final CountDownTimer mTimer;

	private boolean mIsCountingDown;

	public CountdownTimer(long millisInFuture, long countDownInterval) {
		mTimer = new CountDownTimer(millisInFuture, countDownInterval) {

			@Override
			public void onTick(long millisUntilFinished) {
				CountdownTimer.this.onTick(millisUntilFinished);
			}

			@Override
			public void onFinish() {
				// Cleared before the hook so onFinish already sees the timer as stopped; start and
				// cancel set this flag directly.
				mIsCountingDown = false;
				CountdownTimer.this.onFinish();
			}

		};
	}

	@Override
	public final synchronized void start() {
		mIsCountingDown = true;
		mTimer.start();
	}

	@Override
	public final synchronized void cancel() {
		mIsCountingDown = false;
		mTimer.cancel();
	}

	/**
	 * @return if this instance is still counting down.
	 */
	public boolean isCountingDown() {
		return mIsCountingDown;
	}

	protected abstract void onTick(long millisUntilFinished);

	protected abstract void onFinish();

}
