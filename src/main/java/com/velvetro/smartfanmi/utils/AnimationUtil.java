/*
 * Builds property animators on a view without starting them, so the caller must call start(). tada
 * scales and rotates the view over 1000 ms, nope slides it sideways over 500 ms, and both end at
 * the view's rest values.
 */
package com.velvetro.smartfanmi.utils;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

/**
 * Feedback animations on a tapped item: "tada" (grow and wiggle) and "nope" (shake sideways).
 */
public class AnimationUtil {

    public static ObjectAnimator tada(View view) {
        // Both axes dip to 0.9 by 10% of the run, grow to 1.1 by 30%, hold there until 70% and
        // then return to 1.
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                Keyframe.ofFloat(0f, 1f), Keyframe.ofFloat(.1f, .9f), Keyframe.ofFloat(.3f, 1.1f),
                Keyframe.ofFloat(.7f, 1.1f), Keyframe.ofFloat(1f, 1f));
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                Keyframe.ofFloat(0f, 1f), Keyframe.ofFloat(.1f, .9f), Keyframe.ofFloat(.3f, 1.1f),
                Keyframe.ofFloat(.7f, 1.1f), Keyframe.ofFloat(1f, 1f));
        // Rocks the view by 3 degrees each way at every fifth of the run and ends upright.
        PropertyValuesHolder rotate = PropertyValuesHolder.ofKeyframe(View.ROTATION,
                Keyframe.ofFloat(0f, 0f), Keyframe.ofFloat(.2f, -3f), Keyframe.ofFloat(.4f, 3f),
                Keyframe.ofFloat(.6f, -3f), Keyframe.ofFloat(.8f, 3f), Keyframe.ofFloat(1f, 0f));
        return ObjectAnimator.ofPropertyValuesHolder(view, scaleX, scaleY, rotate).setDuration(1000);
    }

    public static ObjectAnimator nope(View view) {
        // 10 dp converted to pixels, so the shake looks the same on every screen; density 3 gives
        // 30 px.
        float delta = 10 * view.getResources().getDisplayMetrics().density;
        PropertyValuesHolder translateX = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X,
                Keyframe.ofFloat(0f, 0), Keyframe.ofFloat(.2f, -delta), Keyframe.ofFloat(.4f, delta),
                Keyframe.ofFloat(.6f, -delta), Keyframe.ofFloat(.8f, delta), Keyframe.ofFloat(1f, 0f));
        return ObjectAnimator.ofPropertyValuesHolder(view, translateX).setDuration(500);
    }
}
