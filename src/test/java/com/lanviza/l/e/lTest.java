package com.lanviza.l.e;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class lTest {

    @Test
    public void repeatedValuesStayDistinctUntilReset() {
        l timer = new l();
        assertEquals(1.5, timer.a(2500, 1000), 0);
        assertEquals(1.500001, timer.a(2500, 1000), 1e-9);
        assertEquals(1.500002, timer.a(2500, 1000), 1e-9);
        assertEquals(0.5, timer.a(1500, 1000), 0); // another value starts over
        assertEquals(1.5, timer.a(2500, 1000), 0);
        assertEquals(1.500001, timer.a(2500, 1000), 1e-9);
        timer.a();
        assertEquals(1.5, timer.a(2500, 1000), 0);
    }
}
