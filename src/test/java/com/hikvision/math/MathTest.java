/*
 * Math.isEqual treats 0.0 and -0.0 as equal and NaN as equal to itself, but has no tolerance.
 * GpsLatLng equality and hashing agree across signed zero. floorMod takes the divisor's sign: -30
 * mod 360 is 330 and 10 mod -360 is -350. Angle.modulo read through intValue gives 330 for -30 and
 * 90 for 450.7.
 */
package com.hikvision.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hikvision.at.idea.GpsLatLng;
import com.hikvision.measure.Angle;

import org.junit.Test;

public class MathTest {

    @Test
    public void coordinatesEqualAcrossSignedZeroAndNaNAndHashAlike() {
        assertTrue(Math.isEqual(0.0, -0.0));
        assertTrue(Math.isEqual(Double.NaN, Double.NaN));
        // Values one millionth apart still differ.
        assertFalse(Math.isEqual(30.0, 30.000001));
        GpsLatLng zero = GpsLatLng.of(0.0, 120.5);
        GpsLatLng negativeZero = GpsLatLng.of(-0.0, 120.5);
        assertEquals(zero, negativeZero);
        assertEquals(zero.hashCode(), negativeZero.hashCode());
    }

    @Test
    public void floorModTakesTheDivisorsSign() {
        assertEquals(330, Math.floorMod(-30, 360));
        assertEquals(0, Math.floorMod(-360, 360));
        assertEquals(10, Math.floorMod(370, 360));
        assertEquals(-350, Math.floorMod(10, -360));
        assertEquals(330, Angle.of(-30).modulo().intValue());
        assertEquals(90, Angle.of(450.7).modulo().intValue());
    }
}
