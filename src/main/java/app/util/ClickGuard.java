/*
 * Tells apart a repeated quick tap on the same view from a fresh tap, using one shared last-tap
 * record.
 */
package app.util;

import android.os.SystemClock;

/**
 * Drops a second tap on the same view id that comes within MIN_INTERVAL of the one before.
 */
public class ClickGuard {
    /**
     * Milliseconds, compared against SystemClock.elapsedRealtime.
     */
    public static final long MIN_INTERVAL = 1000;

    public static int lastId;
    public static long lastTime;

    /**
     * synchronized so that the check and the update happen as one step across threads.
     */
    public static synchronized boolean isFastClick(int id) {
        long now = SystemClock.elapsedRealtime();
        // With id 5 tapped at 0 and again at 999 the second tap is fast, but at 1000 it is not. A
        // different id is never fast.
        boolean fast = id == lastId && now - lastTime < MIN_INTERVAL;
        // Updated even for a dropped tap, so a burst of quick taps keeps pushing the window
        // forward.
        lastId = id;
        lastTime = now;
        return fast;
    }
}
