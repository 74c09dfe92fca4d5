/*
 * Draws up to three concentric circles at once between start and stop. Each frame works out, from
 * the elapsed time, the ages of the waves still alive. For each wave, age divided by 2400 is
 * passed through the interpolator to give the radius fraction, and alpha fades in step. Frames
 * repeat every 30 ms while running. After stop, the next onDraw draws nothing and schedules no
 * more. Style and interpolator changes show from the next frame.
 */
package com.velvetro.smartfanmi.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

/**
 * Scanning waves: circles that grow from the centre and fade, a new one every 800 ms, from start
 * until stop. The interpolator shapes how a circle grows; the style says filled or outlined.
 */
public class WaveVIew extends View {
    private static final long WAVE_TIME = 2400, WAVE_GAP = 800;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Interpolator interpolator = new LinearInterpolator();
    private boolean running;
    private long startTime;

    public WaveVIew(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#3b86c4"));
    }

    public void setStyle(Paint.Style style) {
        paint.setStyle(style);
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void start() {
        running = true;
        startTime = System.currentTimeMillis();
        invalidate();
    }

    public void stop() {
        running = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!running)
            return;
        float max = Math.min(getWidth(), getHeight()) / 2f;
        long elapsed = System.currentTimeMillis() - startTime;
        // born is a wave's age: elapsed % 800, then 800 more each step, while under 2400 and no
        // older than start itself. Example: at 1000 ms, the linear interpolator gives ages 200 and
        // 1000, which draw at 1/12 and 5/12 of max with alpha 233 and 148.
        for (long born = elapsed % WAVE_GAP; born < WAVE_TIME && born <= elapsed; born += WAVE_GAP) {
            float f = interpolator.getInterpolation(born / (float) WAVE_TIME);
            paint.setAlpha((int) (255 * (1 - f)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, max * f, paint);
        }
        postInvalidateDelayed(30);
    }
}
