/*
 * Checks that Version orders dotted firmware strings part by part as numbers, with leading zeros
 * ignored and missing trailing parts counted as zero.
 */
package com.torvatec.headupscreenapp.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** How firmware versions are ordered. */
public class VersionTest {

    private static int compare(String a, String b) {
        return new Version(a).compareTo(new Version(b));
    }

    @Test
    public void partsCompareAsNumbersInTurn() {
        assertEquals(0, compare("01.02.00", "1.2.0"));
        // Numbers, not text: 9 < 10 here, though as text "9" sorts after "1".
        assertEquals(-1, compare("1.2.9", "1.10.0"));
        assertEquals(1, compare("2.0.0", "1.9.9"));
        assertEquals(1, compare("1.3.1", "1.3.0"));
    }

    @Test
    public void missingPartsCountAsZero() {
        assertEquals(0, compare("1.2", "1.2.0"));
        assertEquals(-1, compare("1.2", "1.2.1"));
        assertEquals(1, compare("1.2.1", "1.2"));
    }
}
