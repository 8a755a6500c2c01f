/*
 * Robolectric tests of SurfaceViewDistanceCounter. One drives its refresh thread until the digits
 * read 12.3 and then checks teardown; the other checks adjustDigit.
 */
package luo.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SurfaceViewDistanceCounterTest {

    /**
     * A fresh counter is built for each test, with the application context and no attributes.
     */
    SurfaceViewDistanceCounter counter = new SurfaceViewDistanceCounter(RuntimeEnvironment.getApplication(), null);

    @Test
    public void refreshThreadRollsTheDigitsToTheDistance() throws Exception {
        // The size is set before surfaceChanged, and the test reads refreshThread only after that
        // call.
        counter.setSize(176, 58);
        counter.setDistance(12.3f);
        counter.surfaceChanged(counter.holder, 0, 176, 58);
        SurfaceViewDistanceCounter.RefreshThread thread = counter.refreshThread;
        // Polls up to 500 times at 10 ms, about 5 s, until tens, ones and tenths read 1, 2 and 3.
        for (int i = 0; i < 500 && !(counter.currentTens == 1 && counter.currentOnes == 2 && counter.currentTenths == 3); i++) {
            // The first frame resets the distance; like the host, keep handing the newest one.
            counter.setDistance(12.3f);
            Thread.sleep(10);
        }
        assertEquals(1, counter.currentTens);
        assertEquals(2, counter.currentOnes);
        assertEquals(3, counter.currentTenths);
        // The screenshot bitmap is expected to match the 176-pixel width set above.
        assertEquals(176, counter.getScreenShoot().getWidth());

        // Destroying the surface is expected to clear refreshThread. The old thread must then end
        // within 2 s, and release must recycle the numbers bitmap.
        counter.surfaceDestroyed(counter.holder);
        assertNull(counter.refreshThread);
        thread.join(2000);
        assertFalse(thread.isAlive());
        counter.release();
        assertTrue(counter.numbers.isRecycled());
    }

    @Test
    public void adjustDigitWrapsLongScrollsOnce() {
        // Expected: 15 with arguments 7 and 2 comes back as 5, ten lower. 12 with 7 and 9, and 25
        // with -1 and 3, come back unchanged.
        assertEquals(5, counter.adjustDigit(15, 7, 2));
        assertEquals(12, counter.adjustDigit(12, 7, 9));
        assertEquals(25, counter.adjustDigit(25, -1, 3));
    }
}
