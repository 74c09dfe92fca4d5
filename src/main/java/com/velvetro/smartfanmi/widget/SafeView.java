/*
 * Spins a 270° stroked arc inside the view's centred square. The start angle follows the clock at
 * one degree per 3 ms, so a full turn takes 1080 ms, and each frame re-posts itself after 30 ms.
 * After stop, onDraw returns at once and leaves the view blank; nothing here starts it again.
 */
package com.velvetro.smartfanmi.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** Loading circle: an arc turning until stop. */
public class SafeView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private boolean running = true;

    public SafeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8);
        paint.setColor(Color.parseColor("#3b86c4"));
    }

    public void stop() {
        running = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!running)
            return;
        // The radius is inset by the 8 px stroke width, so the stroke, which is centred on the
        // arc, stays inside the view.
        float r = Math.min(getWidth(), getHeight()) / 2f - 8;
        bounds.set(getWidth() / 2f - r, getHeight() / 2f - r, getWidth() / 2f + r, getHeight() / 2f + r);
        canvas.drawArc(bounds, (System.currentTimeMillis() / 3) % 360, 270, false, paint);
        postInvalidateDelayed(30);
    }
}
