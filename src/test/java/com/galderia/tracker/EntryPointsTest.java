/*
 * Checks that ThrowableUtils returns the suppressed exceptions of a throwable, and an empty array
 * rather than null when given null.
 */
package com.galderia.tracker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import exception.util.ThrowableUtils;

/** The public utility entry points that have behaviour of their own. */
public class EntryPointsTest {
    @Test
    public void suppressedExceptionsAreReadOrNone() {
        Exception main = new Exception("main");
        Exception closing = new IllegalStateException("closing");
        main.addSuppressed(closing);
        assertArrayEquals(new Throwable[]{closing}, ThrowableUtils.getSuppressedExceptions(main));
        assertEquals(0, ThrowableUtils.getSuppressedExceptions(null).length);
    }
}
