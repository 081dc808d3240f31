/*
 * ByteLength prints in the largest unit that fits, truncating: 1536 bytes prints as 1KB, 1536 MB
 * as 1GB, and toMB of 1536 bytes is 0. A negative size must throw IllegalArgumentException.
 */
package com.hikvision.lang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.math.BigDecimal;

public class ByteLengthTest {

    @Test
    public void printsTheLargestUnitTruncated() {
        assertEquals("1023bytes", ByteLength.ofBytes(1023).toString());
        assertEquals("1KB", ByteLength.ofBytes(1536).toString());
        assertEquals("1GB", ByteLength.ofMB(1536).toString());
        assertEquals(new BigDecimal(0), ByteLength.ofBytes(1536).toMB());
        assertEquals(2048L, ByteLength.ofKB(2).toBytes());
    }

    @Test
    public void negativeLengthsAreRejected() {
        try {
            ByteLength.ofKB(-1);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
