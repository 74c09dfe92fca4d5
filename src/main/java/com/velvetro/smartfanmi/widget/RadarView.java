/*
 * Draws three evenly spaced rings around the view's centre, a sweep line whose angle comes from
 * the time since setSearching, and the stored dots. While searching, each onDraw schedules the
 * next one in 30 ms, so the animation runs until setSearching(false, ...) and stops on the
 * following frame. Dots survive across searches, because nothing here clears the list.
 */
package com.velvetro.smartfanmi.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Device search radar: rings and a sweep line turning once per cycle while searching, and one dot
 * per device found (addPoint), placed at random on the rings.
 */
public class RadarView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Each entry is {angle in degrees, 0 to 360; distance as a fraction of the outer radius, 0.3
     * to 0.9}, so a dot never sits at the centre or on the outer ring.
     */
    private final List<float[]> points = new ArrayList<>();
    private final Random random = new Random();
    private boolean searching;
    private int cycleTime = 1000;
    private long startTime;

    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts or stops the sweep; cycleTime is one turn in milliseconds. */
    public void setSearching(boolean searching, int cycleTime) {
        this.searching = searching;
        // Clamped to at least 1 ms so the modulo and division in onDraw can never divide by zero.
        // Resetting startTime restarts the sweep pointing right.
        this.cycleTime = Math.max(1, cycleTime);
        startTime = System.currentTimeMillis();
        invalidate();
    }

    public void addPoint() {
        points.add(new float[]{random.nextFloat() * 360, 0.3f + random.nextFloat() * 0.6f});
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#3b86c4"));
        for (int i = 1; i <= 3; i++)
            canvas.drawCircle(cx, cy, r * i / 3, paint);
        if (searching) {
            // Example: cycleTime 2000 with 500 ms elapsed gives a quarter turn, π/2. Because
            // screen y grows downward, the line turns clockwise and points straight down at that
            // moment.
            double angle = 2 * Math.PI * ((System.currentTimeMillis() - startTime) % cycleTime) / cycleTime;
            canvas.drawLine(cx, cy, cx + (float) (r * Math.cos(angle)), cy + (float) (r * Math.sin(angle)), paint);
            postInvalidateDelayed(30);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#e8a33c"));
        for (float[] p : points) {
            double a = Math.toRadians(p[0]);
            canvas.drawCircle(cx + (float) (r * p[1] * Math.cos(a)), cy + (float) (r * p[1] * Math.sin(a)), r / 15, paint);
        }
    }
}
