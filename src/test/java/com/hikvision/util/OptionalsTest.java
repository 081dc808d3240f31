/*
 * Checks that a null value, or a mapping that returns null, gives the one shared absent instance.
 * An absent optional must fall back to a default or throw the exception its supplier makes.
 * Present optionals compare by value.
 */
package com.hikvision.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.support.annotation.Nullable;

import com.hikvision.util.function.DefaultFunction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OptionalsTest {

    @Test
    public void nullValuesAndNullMappingsBecomeTheSharedAbsent() {
        // assertSame, not assertEquals, because absence is expected to be one single instance.
        assertSame(Optionals.absent(), Optionals.optional(null));
        Optional<String> mapped = Optionals.optional("x").map(new DefaultFunction<String, String>() {
            @Nullable
            @Override
            public String apply(@Nullable String s) {
                return null;
            }
        });
        assertSame(Optionals.absent(), mapped);
        assertEquals("default", Optionals.<String>absent().or("default"));
        try {
            // The supplier's exception is thrown as it is, so its message survives.
            Optionals.optional(null).orThrowFrom(Exceptions.toSupplyIllegalStateException("none"));
            fail();
        } catch (IllegalStateException e) {
            assertEquals("none", e.getMessage());
        }
    }

    @Test
    public void presentValuesAreEqualByTheirValue() {
        assertEquals(Optionals.present("a"), Optionals.present("a"));
        assertEquals(Optionals.present("a").hashCode(), Optionals.present("a").hashCode());
        assertNotEquals(Optionals.present("a"), Optionals.present("b"));
        // Separate arrays with the same contents differ under Object.equals, so this expects a
        // present optional to compare array contents.
        assertTrue(Optionals.present(new int[]{1, 2}).equals(Optionals.present(new int[]{1, 2})));
    }
}
