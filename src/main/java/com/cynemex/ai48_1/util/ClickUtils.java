package com.cynemex.ai48_1.util;

import android.os.SystemClock;

/**
 * Filters repeated taps: a tap is allowed when the last allowed one is at least the interval ago.
 */
public class ClickUtils {

    private static long lastClick;

    public static boolean isClickAllowed() {
        return isClickAllowed(500);
    }

    public static boolean isClickAllowed(long intervalMillis) {
        long now = SystemClock.elapsedRealtime();
        if (lastClick != 0 && now - lastClick < intervalMillis) {
            return false;
        }
        lastClick = now;
        return true;
    }
}
