/*
 * Checks the string helpers: substring with negative and out-of-range indexes, replace that does
 * not rescan its output, and the cut applied to long exception messages.
 */
package com.hikvision.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StringsTest {

    @Test
    public void substringCountsNegativeIndexesFromTheEndAndClamps() {
        // -2 counts from the end: 10 - 2 = 8, so characters 1 to 7 remain.
        assertEquals("1234567", Strings.substring("0123456789", 1, -2));
        assertEquals("0123", Strings.substring("0123456789", -20, 4));
        // A start past the length clamps to the end and gives an empty string instead of an
        // exception.
        assertEquals("", Strings.substring("0123456789", 12, 20));
    }

    @Test
    public void replaceDoesNotRescanReplacedText() {
        // The match at index 0 becomes "b", and the remaining "a" is kept, giving "ba".
        assertEquals("ba", Strings.replace("aaa", "aa", "b"));
        String text = "no match";
        // With no match, the same instance is expected back.
        assertSame(text, Strings.replace(text, "x", "y"));
    }

    @Test
    public void suitableMessageCutsLongMessagesAt300Characters() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 40; i++) {
            builder.append("0123456789");
        }
        String longMessage = builder.toString();
        // 40 × 10 gives 400 characters; the first 300 are kept and "..." is added.
        assertEquals(longMessage.substring(0, 300) + "...", Exceptions.suitableMessage(longMessage));
        assertEquals("short", Exceptions.suitableMessage("short"));
    }
}
