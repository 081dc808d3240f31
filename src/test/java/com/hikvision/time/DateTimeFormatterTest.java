/*
 * Checks the formatter's print and parse paths. Pattern formatters follow the default zone the
 * test sets. The ISO constants are checked only for their shape and for round trips. Unreadable
 * text must raise DateTimeParseException with a message that names the text. The default zone is
 * saved when the instance is built and restored after each test, because the tests change it with
 * TimeZone.setDefault.
 */
package com.hikvision.time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.hikvision.time.format.DateTimeParseException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DateTimeFormatterTest {

    private final TimeZone mDefaultZone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(mDefaultZone);
    }

    @Test
    public void printsAndParsesEachForm() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        // 29 February exists only because 2020 is a leap year, so the round trip also covers
        // leap-day handling.
        LocalDateTime leapNight = LocalDateTime.of(2020, Month.FEBRUARY, 29, 23, 5, 9, 0);
        DateTimeFormatter usual = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        assertEquals("2020-02-29 23:05:09", usual.format(leapNight));
        assertEquals(leapNight, LocalDateTime.parse("2020-02-29 23:05:09", usual));
        // A date alone, formatted with a time pattern, prints its time fields as zero.
        assertEquals("2020-02-29 00:00:00", usual.format(leapNight.toLocalDate()));

        // The ISO constants keep the zone of their class initialisation, so only their shape is fixed.
        String iso = DateTimeFormatter.ISO_LOCAL_DATE_TIME.format(leapNight);
        assertTrue(iso, iso.matches("\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}:\\d{2}"));
        assertEquals(leapNight, LocalDateTime.parse(iso, DateTimeFormatter.ISO_LOCAL_DATE_TIME));
        // From index 11 on is the time part, after the 10-character date and the T.
        assertEquals(iso.substring(11), DateTimeFormatter.ISO_LOCAL_TIME.format(leapNight));
        String time = DateTimeFormatter.ISO_LOCAL_TIME.format(leapNight.toLocalTime());
        // Only the hour may shift with the zone the constants hold, so the minutes and seconds
        // must stay 05:09.
        assertTrue(time, time.matches("\\d{2}:05:09"));
        assertEquals(leapNight.toLocalTime(), DateTimeFormatter.ISO_LOCAL_TIME.parse(iso));
        String midnight = DateTimeFormatter.ISO_LOCAL_DATE_TIME.format(LocalDateTime.of(leapNight.toLocalDate(), LocalTime.ZERO));
        assertEquals(midnight.substring(0, 10), DateTimeFormatter.ISO_LOCAL_DATE.format(leapNight.toLocalDate()));
    }

    @Test
    public void showsTheDeviceWallClockOfAnInstantInAnyZone() {
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        // This is 2020-03-01 00:00 UTC, which is 1582992000000 plus eight hours of milliseconds.
        // New York is five hours behind UTC in winter, so the wall clock reads 19:00 on 29
        // February.
        long marchFirstUtc = 1583020800000L;
        DateTimeFormatter usual = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

        assertEquals("2020-02-29 19:00:00", usual.format(LocalDateTime.sinceEpoch(marchFirstUtc)));
        // Parsing in the same default zone must give back the exact instant.
        assertEquals(marchFirstUtc, Times.millisSinceEpoch(LocalDateTime.parse("2020-02-29 19:00:00", usual)));
    }

    @Test
    public void rejectsTextNotInTheFormWithAParseError() {
        String[][] cases = {
                {"yyyy-MM-dd HH:mm:ss", "2020/02/29 23:05:09"},
                {"yyyy-MM-dd", ""},
        };
        for (String[] c : cases) {
            assertParseError(DateTimeFormatter.ofPattern(c[0]), c[1]);
        }
        // The ISO form needs a T between the date and the time, so a space must fail.
        assertParseError(DateTimeFormatter.ISO_LOCAL_DATE_TIME, "2020-02-29 23:05:09");
    }

    private static void assertParseError(DateTimeFormatter formatter, String text) {
        try {
            LocalDateTime.parse(text, formatter);
            fail("parsed '" + text + "'");
        } catch (DateTimeParseException expected) {
            // Only the start of the message is fixed; the text after it is not checked.
            assertTrue(expected.getMessage().startsWith("Text '" + text + "' could not be parsed"));
        }
    }
}
