/*
 * Checks TimeBucket spans built from two end points, from a start plus a duration, or from an end
 * minus a duration, across midnight, a year end and a leap day. Negative spans must throw
 * IllegalArgumentException, while a zero span is allowed. The JSON second converters and a parcel
 * round trip must keep the duration and the ends.
 */
package com.hikvision.time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TimeBucketTest {

    /**
     * 23:00 on the last day of 2019, so any span of an hour or more from it crosses midnight and
     * the year.
     */
    private final LocalDateTime mNewYearEve = LocalDateTime.of(2019, Month.DECEMBER, 31, 23, 0, 0, 0);

    @Test
    public void betweenCountsTheWholeDaysAndTheRestOfTheLastDay() {
        LocalDateTime end = LocalDateTime.of(2020, Month.JANUARY, 1, 1, 0, 0, 500000000);
        Duration duration = TimeBucket.between(mNewYearEve, end).getDuration();
        // 23:00 to 01:00:00.5 the next day is two hours and half a second: 7,200,000 + 500 =
        // 7,200,500 ms.
        assertEquals(7200500L, duration.toMillis());
        // compareTo rather than equals, because BigDecimal.equals also compares the scale.
        assertEquals(0, new BigDecimal("7200.5").compareTo(duration.toSeconds()));

        Duration overLeapDay = TimeBucket.between(LocalDateTime.of(2020, Month.FEBRUARY, 28, 12, 0, 0, 0),
                LocalDateTime.of(2020, Month.MARCH, 1, 12, 0, 0, 0)).getDuration();
        // Noon 28 February to noon 1 March 2020 passes 29 February, so the span is two days, not
        // one.
        assertEquals(Duration.ofDays(2), overLeapDay);
    }

    @Test
    public void afterAndBeforeMoveAcrossDaysBothWays() {
        // Two hours less one nanosecond from 23:00 ends at 00:59:59.999999999 the next day.
        TimeBucket after = TimeBucket.after(mNewYearEve, Duration.ofHours(2).plusNanos(-1L));
        assertEquals(LocalDateTime.of(2020, Month.JANUARY, 1, 0, 59, 59, 999999999), after.getEnd());
        // Going 90 seconds back from 00:00:30 on 1 March crosses into 29 February and lands at
        // 23:59:00.
        TimeBucket before = TimeBucket.before(LocalDateTime.of(2020, Month.MARCH, 1, 0, 0, 30, 0), Duration.ofSeconds(90));
        assertEquals(LocalDateTime.of(2020, Month.FEBRUARY, 29, 23, 59, 0, 0), before.getStart());
        // The stored duration must equal one computed again from the bucket's own ends.
        assertEquals(TimeBucket.between(before.getStart(), before.getEnd()).getDuration(), before.getDuration());
    }

    @Test
    public void negativeSpansAreRejected() {
        Duration lessThanZero = Duration.ZERO.plusNanos(-1L);
        assertTrue(lessThanZero.compareTo(Duration.ZERO) < 0);
        try {
            TimeBucket.after(mNewYearEve, lessThanZero);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            // An end one nanosecond before the start is the smallest negative span.
            TimeBucket.between(mNewYearEve, mNewYearEve.minus(Duration.ZERO.plusNanos(1L)));
            fail();
        } catch (IllegalArgumentException expected) {
        }
        assertEquals(Duration.ZERO, TimeBucket.between(mNewYearEve, mNewYearEve).getDuration());
    }

    @Test
    public void jsonSecondsAndParcelKeepTheDuration() {
        // The converters read and write whole seconds: 90 becomes 90,000 ms and turns back into
        // 90.
        Duration ninetySeconds = Duration.toValueOfSeconds().apply(90L);
        assertEquals(90000L, ninetySeconds.toMillis());
        assertEquals(90L, Duration.toAsSeconds().apply(ninetySeconds).longValue());

        TimeBucket bucket = TimeBucket.after(mNewYearEve, ninetySeconds);
        Parcel parcel = Parcel.obtain();
        bucket.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        TimeBucket read = TimeBucket.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(bucket.getStart(), read.getStart());
        assertEquals(bucket.getEnd(), read.getEnd());
        assertEquals(bucket.getDuration(), read.getDuration());
    }
}
