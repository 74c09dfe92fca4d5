/*
 * Custom View that maps the touch x across its width to a whole-degree value. It draws a track, a
 * filled part up to that value, a knob and the value's label. Moves only redraw; the listener
 * hears the value only at ACTION_UP. The value starts at 20.
 */
package com.velvetro.smartfanmi.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Temperature slider, 5 to 35 ℃ from left to right: dragging moves the mark, and on lifting the
 * finger the value under it goes to the listener.
 */
public class DutyView extends View {
    private static final int MIN = 5, MAX = 35;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int value = 20;
    private onDutyChangedListener listener;

    public DutyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(32);
    }

    public void setOnDutyChangedListener(onDutyChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // x is clamped to 0..1 of the width, so a drag past either edge gives 5 or 35; e.g. x 150
        // on width 600 gives f 0.25 and value round(5 + 7.5) = 13.
        float f = Math.max(0, Math.min(1, event.getX() / getWidth()));
        value = Math.round(MIN + f * (MAX - MIN));
        invalidate();
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null)
            listener.onDutyChanged(value);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // This is the inverse of the touch mapping: value 20 puts the knob exactly at half the
        // width.
        float x = getWidth() * (value - MIN) / (float) (MAX - MIN), cy = getHeight() / 2f;
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(0, cy - 6, getWidth(), cy + 6, paint);
        paint.setColor(Color.parseColor("#cf6e6e"));
        canvas.drawRect(0, cy - 6, x, cy + 6, paint);
        canvas.drawCircle(x, cy, 20, paint);
        // The label's x is capped at width minus 80 px, so the text near 35 ℃ is not drawn past
        // the right edge.
        canvas.drawText(value + "℃", Math.min(x, getWidth() - 80), cy - 30, paint);
    }

    public interface onDutyChangedListener {
        void onDutyChanged(int dutyValue);
    }
}
