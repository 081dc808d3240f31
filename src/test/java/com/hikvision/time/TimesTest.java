/*
 * Checks that epoch milliseconds map to a LocalDateTime in UTC+8 and back without loss, at the
 * epoch, around a leap day and at far past and future values. A parcel must also keep such a
 * date-time.
 */
package com.hikvision.time;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TimesTest {

    @Test
    public void readsEpochMillisAsUtc8LocalTime() {
        assertEquals(LocalDateTime.of(1970, Month.JANUARY, 1, 8, 0, 0, 0), LocalDateTime.sinceEpoch(0L));
        // One millisecond before the epoch reads as 07:59:59.999. Negative millis step back a
        // whole millisecond instead of truncating toward zero.
        assertEquals(LocalDateTime.of(1970, Month.JANUARY, 1, 7, 59, 59, 999000000), LocalDateTime.sinceEpoch(-1L));
        assertEquals(LocalDateTime.of(2020, Month.MARCH, 1, 0, 0, 0, 0), LocalDateTime.sinceEpoch(1582992000000L));
        assertEquals(LocalDateTime.of(1900, Month.MARCH, 1, 0, 0, 0, 0), LocalDateTime.sinceEpoch(-2203920000000L));
    }

    @Test
    public void epochMillisSurviveTheRoundTripThroughLocalDateTime() {
        // 1582991999999 is one millisecond before the 2020-03-01 midnight checked above, so it
        // falls on 29 February.
        long[] millis = {0L, -1L, 1582991999999L, -62135596800000L, 253402300799999L};
        for (long m : millis) {
            assertEquals(m, Times.millisSinceEpoch(LocalDateTime.sinceEpoch(m)));
            assertEquals(Long.valueOf(m),
                    LocalDateTime.toValueOfMillisSinceEpoch().andThen(Times.toAsMillisSinceEpoch()).apply(m));
        }
    }

    @Test
    public void parcelKeepsTheDateTime() {
        // This is one millisecond below the far-past value in the round-trip list, so it checks
        // that a parcel keeps a date that old.
        LocalDateTime dateTime = LocalDateTime.sinceEpoch(-62135596800001L);
        Parcel parcel = Parcel.obtain();
        dateTime.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals(dateTime, LocalDateTime.CREATOR.createFromParcel(parcel));
        parcel.recycle();
    }
}
