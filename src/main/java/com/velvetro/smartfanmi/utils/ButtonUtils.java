package com.velvetro.smartfanmi.utils;

/**
 * Guards against double taps: a second tap on the same view within the given time is refused.
 */
public class ButtonUtils {
    private static long lastClickTime;
    private static int lastViewId = -1;

    public static synchronized boolean isFastDoubleClick(int viewId, long diff) {
        long now = System.currentTimeMillis();
        boolean fast = viewId == lastViewId && now - lastClickTime < diff;
        if (!fast) {
            lastClickTime = now;
            lastViewId = viewId;
        }
        return fast;
    }
}
