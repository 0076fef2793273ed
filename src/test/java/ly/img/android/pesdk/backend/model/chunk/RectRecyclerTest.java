/*
 * Checks that RectRecycler pools Rect objects: a rect handed back through release is the very
 * object obtainEmpty returns next, with all four coordinates reset to zero.
 */
package ly.img.android.pesdk.backend.model.chunk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RectRecyclerTest {

    @Test
    public void aReleasedRectIsHandedOutAgainEmptied() {
        Rect rect = RectRecycler.obtain(1, 2, 3, 4);
        RectRecycler.release(rect);

        Rect empty = RectRecycler.obtainEmpty();

        assertSame(rect, empty);
        assertEquals(new Rect(0, 0, 0, 0), empty);
    }
}
