package com.velvetro.smartfanmi.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The gesture lock's pattern as HomeLockActivity and LockActivity compare it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the widgets need none of the app's start-up
public class Lock9ViewTest {

    /** Dot n (1-9) lies at the centre of cell n of a 300 x 300 grid. */
    private static void draw(Lock9View view, int... dots) {
        for (int i = 0; i < dots.length; i++) {
            float x = ((dots[i] - 1) % 3) * 100 + 50, y = ((dots[i] - 1) / 3) * 100 + 50;
            view.onTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void eachTryReportsTheDotsDrawnInOrderOnce() {
        Lock9View view = new Lock9View(RuntimeEnvironment.getApplication(), null);
        view.layout(0, 0, 300, 300);
        final List<String> tries = new ArrayList<>();
        view.setCallBack(new Lock9View.CallBack() {
            @Override
            public void onFinish(String password) {
                tries.add(password);
            }
        });

        draw(view, 1, 2, 3, 5, 7, 8, 9);
        draw(view, 7, 4, 1, 4, 5); // going back over 4 does not link it again
        draw(view, 9);

        assertEquals(3, tries.size());
        assertEquals("1235789", tries.get(0));
        assertEquals("7415", tries.get(1));
        assertEquals("9", tries.get(2));
    }
}
