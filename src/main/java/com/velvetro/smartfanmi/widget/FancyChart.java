/*
 * On every draw, scans all added ChartData for the extent of their points and label keys. It then
 * maps data coordinates to pixels inside an 80 px margin, with y growing upward, and draws grey
 * labels and then each line in its own colour. Added data is kept, so each addData stacks another
 * line on one shared scale.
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
import java.util.Map;

/**
 * Line chart: each added ChartData is drawn as a coloured line through its points, with its x
 * labels under the chart and its y labels at the left. The scales run from the smallest to the
 * largest x and y among the points and labels.
 */
public class FancyChart extends View {
    private static final float MARGIN = 80;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<ChartData> data = new ArrayList<>();

    public FancyChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(24);
    }

    public void addData(ChartData chartData) {
        data.add(chartData);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Label keys widen the range as well, so a label beyond the last point still lands inside
        // the chart.
        int minX = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, minY = Integer.MAX_VALUE, maxY = Integer.MIN_VALUE;
        for (ChartData d : data) {
            for (Point p : d.points) {
                minX = Math.min(minX, p.x); maxX = Math.max(maxX, p.x);
                minY = Math.min(minY, p.y); maxY = Math.max(maxY, p.y);
            }
            if (!d.xLabels.isEmpty()) {
                minX = Math.min(minX, d.xLabels.firstKey()); maxX = Math.max(maxX, d.xLabels.lastKey());
            }
            if (!d.yLabels.isEmpty()) {
                minY = Math.min(minY, d.yLabels.firstKey()); maxY = Math.max(maxY, d.yLabels.lastKey());
            }
        }
        // With no points and no labels the extremes keep their start values, min stays above max,
        // and nothing is drawn.
        if (minX > maxX)
            return;
        float w = getWidth() - 2 * MARGIN, h = getHeight() - 2 * MARGIN;
        // A span of zero is treated as 1 so nothing divides by zero; e.g. a width of 880 gives w
        // 720, and x from 0 to 23 gives sx of about 31.3 px per unit.
        float sx = w / Math.max(1, maxX - minX), sy = h / Math.max(1, maxY - minY);
        for (ChartData d : data) {
            paint.setColor(Color.GRAY);
            for (Map.Entry<Integer, String> e : d.xLabels.entrySet())
                canvas.drawText(e.getValue(), MARGIN + (e.getKey() - minX) * sx - 20, getHeight() - MARGIN / 3, paint);
            for (Map.Entry<Integer, String> e : d.yLabels.entrySet())
                canvas.drawText(e.getValue(), 0, MARGIN + h - (e.getKey() - minY) * sy, paint);
            paint.setColor(d.color);
            paint.setStrokeWidth(4);
            Point last = null;
            for (Point p : d.points) {
                // y is flipped: the smallest y sits on the bottom margin line and the largest on
                // the top one, and each point after the first is joined to the one before.
                float x = MARGIN + (p.x - minX) * sx, y = MARGIN + h - (p.y - minY) * sy;
                canvas.drawCircle(x, y, 6, paint);
                if (last != null)
                    canvas.drawLine(MARGIN + (last.x - minX) * sx, MARGIN + h - (last.y - minY) * sy, x, y, paint);
                last = p;
            }
        }
    }
}
