/*
 * Checks the clone helpers and deep equality. An array clone must not share storage with its
 * source. A list with a public clone is copied. A type without a public clone makes the helpers
 * throw CloneException. Nested arrays compare by content.
 */
package com.hikvision.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.hikvision.lang.CloneException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ObjectsTest {

    @Test
    public void cloneCopiesArraysAndPublicCloneables() {
        int[] source = {1, 2, 3};
        int[] clone = Objects.clone(source);
        // Writing to the clone must leave the source unchanged, which shows the array was copied.
        clone[0] = 9;
        assertArrayEquals(new int[]{1, 2, 3}, source);

        ArrayList<String> list = new ArrayList<>(Arrays.asList("a", "b"));
        ArrayList<String> listClone = Collections.cloneList(list);
        assertNotSame(list, listClone);
        assertTrue(list.equals(listClone));
    }

    @Test
    public void cloneFailsWithCloneExceptionWithoutAPublicClone() {
        try {
            Objects.clone(new ProtectedClone());
            fail();
        } catch (CloneException expected) {
        }
        try {
            // The list from Arrays.asList is not an ArrayList and has no public clone, so cloning
            // it is expected to fail.
            Collections.cloneList(Arrays.asList("a"));
            fail();
        } catch (CloneException expected) {
        }
    }

    @Test
    public void deepEqualityComparesNestedArraysByContent() {
        assertTrue(Objects.isDeepEqual(new Object[]{new int[]{1}, "a"}, new Object[]{new int[]{1}, "a"}));
        // NaN is never == itself, yet arrays of NaN must count as equal, as they do under
        // Arrays.equals for doubles.
        assertTrue(Objects.isDeepEqual(new double[]{Double.NaN}, new double[]{Double.NaN}));
        // The same numbers in arrays of different element types must not be equal.
        assertFalse(Objects.isDeepEqual(new int[]{1}, new long[]{1}));
        assertFalse(Objects.isDeepEqual(null, new Object[0]));
    }

    /**
     * Marked Cloneable but keeps Object's protected clone, so it has no public clone method to
     * call.
     */
    private static final class ProtectedClone implements Cloneable {
    }
}
