/*
 * Checks that toSeconds divides its first argument by its second, adding a millionth for each
 * immediate repeat of the same value. A different value or reset() starts the count again.
 */
package com.lanviza.l.e;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DistinctSecondsTest {

    @Test
    public void repeatedValuesStayDistinctUntilReset() {
        DistinctSeconds timer = new DistinctSeconds();
        assertEquals(1.5, timer.toSeconds(2500, 1000), 0);
        assertEquals(1.500001, timer.toSeconds(2500, 1000), 1e-9);
        assertEquals(1.500002, timer.toSeconds(2500, 1000), 1e-9);
        assertEquals(0.5, timer.toSeconds(1500, 1000), 0); // another value starts over
        assertEquals(1.5, timer.toSeconds(2500, 1000), 0);
        assertEquals(1.500001, timer.toSeconds(2500, 1000), 1e-9);
        timer.reset();
        assertEquals(1.5, timer.toSeconds(2500, 1000), 0);
    }
}
