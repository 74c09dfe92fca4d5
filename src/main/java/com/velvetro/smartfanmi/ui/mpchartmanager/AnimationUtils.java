/*
 * Rotates a view half a turn about its own centre over 200 ms: expanding turns it from 0 to -180
 * degrees and collapsing turns it back, so the two calls act as a toggle.
 */
package com.velvetro.smartfanmi.ui.mpchartmanager;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

public class AnimationUtils {
    public static void startModeSelectAnimation(View view, boolean isExpand) {
        RotateAnimation rotateAnimation;
        if (isExpand) {
            rotateAnimation = new RotateAnimation(0f, -180f, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        } else {
            rotateAnimation = new RotateAnimation(-180f, 0f, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        }
        // Keeps the view at the end angle once the animation finishes; without it the view would
        // snap back to its unrotated pose.
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(200L);
        view.startAnimation(rotateAnimation);
    }

}
