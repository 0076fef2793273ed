/*
 * Checks that RelativeRect.fitWithin centres a 2:1 area inside a square and that the fitted result
 * maps onto any frame.
 */
package com.renratro.android.obfuscated;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RelativeRectTest {

    @Test
    public void wideAreaFittedIntoASquareIsCenteredAndScalesToAnyFrame() {
        RelativeRect fitted = RelativeRect.fitWithin(100, 50, 200, 200);

        // Traced: 100 by 50 fitted in 200 by 200 spans the full width and the middle half of the
        // height. In a 400 by 200 frame that gives x 0 to 400 and y 50 to 150.
        MultiRect absolute = fitted.toAbsoluteRect(0, 0, 400, 200);

        assertEquals(0f, absolute.left, 0.0001f);
        assertEquals(50f, absolute.top, 0.0001f);
        assertEquals(400f, absolute.right, 0.0001f);
        assertEquals(150f, absolute.bottom, 0.0001f);
    }
}
