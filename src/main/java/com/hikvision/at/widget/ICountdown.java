package com.hikvision.at.widget;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import java.util.concurrent.TimeUnit;

/**
 * Settings and control of a countdown. All times are in milliseconds.
 */
interface ICountdown {
	
	/**
	 * With 0 ms the countdown finishes at once.
	 */
	public static final long DEFAULT_EXPECTED_TIME = 0;
	/**
	 * 1000 ms gives one tick per second.
	 */
	public static final long DEFAULT_COUNTDOWN_INTERVAL = 1000;
	@NonNull
	public static final TimeUnit DEFAULT_TEXT_TIME_UNIT = TimeUnit.SECONDS;
	
	long getExpectedTime();
	
	void setExpectedTime(long millisInFuture);
	
	long getCountdownInterval();
	
	void setCountdownInterval(long countdownInterval);
	
	/**
	 * <p>
	 *     {@code Formatter}<br>
	 *     For example:
	 * </p>
	 * <pre>{@code
	 *     I can live in %1$s hours!
	 * }</pre>
	 * 
	 * @param textRes could be 0.
	 */
	void setCountdownText(@StringRes int textRes);
	
	/**
	 * @param text could be {@code null}.
	 * @see #setCountdownText(int)
	 */
	void setCountdownText(@Nullable CharSequence text);
	
	/**
	 * Default is {@link TimeUnit#SECONDS}.
	 */
	@NonNull
	TimeUnit getTextTimeUnit();
	
	/**
	 * @param timeUnit must <b>not</b> be {@code null}.
	 * @see #getTextTimeUnit()
	 */
	void setTextTimeUnit(@NonNull TimeUnit timeUnit);
	
	/**
	 * <p>
	 *     Start to count down, if not.
	 * </p>
	 */
	void startCountdown();
	
	/**
	 * <p>
	 *     Stop the counting.
	 * </p>
	 */
	void stopCountdown();
	
	/**
	 * @return whether it is counting down.
	 */
	boolean isCountingDown();
	
	/**
	 * In CountdownButton, enabling stops a running countdown.
	 */
	void setEnabled(boolean enabled);
	
}
