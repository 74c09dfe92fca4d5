package com.velvetro.smartfanmi.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Shows or hides the status bar of a screen (the splash screen is full screen).
 */
public class BarUtils {

    public static void setStatusBarVisibility(Activity activity, boolean isVisible) {
        if (isVisible) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
