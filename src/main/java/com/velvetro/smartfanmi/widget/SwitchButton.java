/*
 * Holds one boolean, drawn as a pill-shaped track filling the view with a round knob at one end.
 * Each ACTION_UP flips it, redraws, and notifies the listener. onTouchEvent returns true for every
 * event, so the view receives the whole gesture, and a finger lifted after dragging away still
 * flips it. The state starts off, and nothing here sets it other than a tap.
 */
package com.velvetro.smartfanmi.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** On/off switch: a tap turns it over and tells the listener the new state (green knob right = on). */
public class SwitchButton extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean state;
    private OnChangeListener listener;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            state = !state;
            invalidate();
            if (listener != null)
                listener.onChange(this, state);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        track.set(0, 0, getWidth(), h);
        paint.setColor(state ? Color.parseColor("#4caf50") : Color.LTGRAY);
        canvas.drawRoundRect(track, h / 2, h / 2, paint);
        paint.setColor(Color.WHITE);
        // The knob centre sits h/2 from the chosen end, so it fits the rounded end, and its radius
        // h/2 - 4 leaves a 4 px rim of track. Example: an 80×40 view that is on puts the knob
        // centre at x 60 with radius 16.
        canvas.drawCircle(state ? getWidth() - h / 2 : h / 2, h / 2, h / 2 - 4, paint);
    }

    public interface OnChangeListener {
        void onChange(SwitchButton sb, boolean state);
    }
}
