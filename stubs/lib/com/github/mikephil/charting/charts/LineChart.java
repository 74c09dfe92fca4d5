// Stands in for MPAndroidChart's LineChart: a view that keeps its LineData and draws the data
// sets' lines (straight or smoothed, with fill, circles and values as each set asks), the grid,
// the axis lines and labels, and the legend on its Canvas. Touch, drag and zoom settings are kept
// but the chart does not scroll or zoom.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineChart extends View {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    /**
     * The description is only kept for getDescription(): onDraw never draws it, while
     * MPAndroidChart draws the description text in a corner of the chart.
     */
    private final Description description = new Description();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private LineData data;
    private String noDataText = "No chart data available.";
    private boolean drawGridBackground = true;
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleXEnabled = true;
    private boolean scaleYEnabled = true;
    private boolean pinchZoom;
    private float extraLeftOffset;
    private float visibleXRangeMaximum = Float.MAX_VALUE;
    private float phaseX = 1f;
    private float phaseY = 1f;
    /** The data range as of the last setData / notifyDataSetChanged. */
    private float xMin, xMax, yMin, yMax;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public LineData getData() {
        return data;
    }

    public void setData(LineData data) {
        this.data = data;
        notifyDataSetChanged();
        invalidate();
    }

    /** Takes the data's range again after its entries changed. */
    public void notifyDataSetChanged() {
        if (data != null) {
            xMin = data.getXMin();
            xMax = data.getXMax();
            yMin = data.getYMin();
            yMax = data.getYMax();
        }
    }

    public void clear() {
        data = null;
        invalidate();
    }

    public void setNoDataText(String text) {
        this.noDataText = text;
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        this.scaleXEnabled = enabled;
        this.scaleYEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        this.scaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        this.scaleYEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        this.pinchZoom = enabled;
    }

    /** In dp. */
    public void setExtraLeftOffset(float offset) {
        this.extraLeftOffset = offset;
    }

    /** Shows at most this much of the x range, from its start. */
    public void setVisibleXRangeMaximum(float range) {
        this.visibleXRangeMaximum = range;
    }

    public void animateX(int durationMillis) {
        animateXY(durationMillis, 0);
    }

    /** Draws the lines in from the left over xMillis and up from the bottom over yMillis. */
    public void animateXY(int xMillis, int yMillis) {
        if (xMillis > 0) {
            ValueAnimator x = ValueAnimator.ofFloat(0f, 1f).setDuration(xMillis);
            x.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    phaseX = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            x.start();
        }
        if (yMillis > 0) {
            ValueAnimator y = ValueAnimator.ofFloat(0f, 1f).setDuration(yMillis);
            y.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    phaseY = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            y.start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float dp = getResources().getDisplayMetrics().density;
        if (data == null || data.getDataSetCount() == 0 || xMin > xMax) {
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextSize(12 * dp);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        // Every data set and both axes' labels use this one left-axis range, whatever axis a set
        // depends on. No space is added below the data minimum, unlike the library, which by
        // default scales each set to its own axis and leaves 10% space at the bottom.
        float bottomValue = axisLeft.getAxisMinimum() != null ? axisLeft.getAxisMinimum() : yMin;
        float topValue = axisLeft.getAxisMaximum() != null ? axisLeft.getAxisMaximum()
                : yMax + (yMax - bottomValue) * axisLeft.getSpaceTop() / 100f + axisLeft.getSpaceMax();
        if (topValue <= bottomValue) {
            topValue = bottomValue + 1;
        }
        float leftValue = xMin;
        float rightValue = Math.min(xMax, xMin + visibleXRangeMaximum);
        if (rightValue <= leftValue) {
            rightValue = leftValue + 1;
        }

        // The content area leaves room for the y labels on the sides and the x labels and legend below.
        float left = getPaddingLeft() + extraLeftOffset * dp + labelWidth(axisLeft, topValue, dp);
        float right = getWidth() - getPaddingRight() - labelWidth(axisRight, topValue, dp);
        float top = getPaddingTop() + axisLeft.getTextSize() * dp;
        float bottom = getHeight() - getPaddingBottom() - (legend.isEnabled() ? legend.getTextSize() * dp * 2 : 0);
        float xLabelHeight = xAxis.isEnabled() ? xAxis.getTextSize() * dp * 1.5f + xAxis.getYOffset() * dp : 0;
        if (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
            bottom -= xLabelHeight;
        } else {
            top += xLabelHeight;
        }
        float sx = (right - left) / (rightValue - leftValue);
        float sy = (bottom - top) / (topValue - bottomValue);

        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(left, top, right, bottom, paint);
        }
        paint.setStrokeWidth(1);

        // y grid and labels
        YAxis[] yAxes = {axisLeft, axisRight};
        for (int a = 0; a < 2; a++) {
            YAxis axis = yAxes[a];
            if (!axis.isEnabled()) {
                continue;
            }
            paint.setTextSize(axis.getTextSize() * dp);
            paint.setTextAlign(a == 0 ? Paint.Align.RIGHT : Paint.Align.LEFT);
            int n = axis.getLabelCount();
            for (int i = 0; i < n; i++) {
                // Labels are spaced evenly from bottom to top. The library instead rounds the
                // interval between labels to a significant step.
                float value = bottomValue + (topValue - bottomValue) * i / (n - 1);
                float y = bottom - (value - bottomValue) * sy;
                // Only the left axis draws horizontal grid lines here; the library also draws the
                // right axis's grid when it is enabled.
                if (a == 0 && axis.isDrawGridLinesEnabled()) {
                    paint.setColor(axis.getGridColor());
                    canvas.drawLine(left, y, right, y, paint);
                }
                paint.setColor(axis.getTextColor());
                float x = a == 0 ? left - axis.getXOffset() * dp : right + axis.getXOffset() * dp;
                canvas.drawText(axis.getFormattedLabel(value), x, y + paint.getTextSize() / 3 + axis.getYOffset() * dp, paint);
            }
            if (axis.isDrawAxisLineEnabled()) {
                paint.setColor(axis.getAxisLineColor());
                paint.setStrokeWidth(axis.getAxisLineWidth() * dp);
                float x = a == 0 ? left : right;
                canvas.drawLine(x, top, x, bottom, paint);
                paint.setStrokeWidth(1);
            }
        }

        // x grid and labels
        if (xAxis.isEnabled()) {
            paint.setTextSize(xAxis.getTextSize() * dp);
            paint.setTextAlign(Paint.Align.CENTER);
            boolean atBottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
            float labelY = atBottom ? bottom + xAxis.getYOffset() * dp + paint.getTextSize()
                    : top - xAxis.getYOffset() * dp;
            int n = xAxis.getLabelCount();
            for (int i = 0; i < n; i++) {
                float value = leftValue + (rightValue - leftValue) * i / (n - 1);
                float x = left + (value - leftValue) * sx;
                if (xAxis.isDrawGridLinesEnabled()) {
                    paint.setColor(xAxis.getGridColor());
                    canvas.drawLine(x, top, x, bottom, paint);
                }
                String label = xAxis.getFormattedLabel(value);
                float half = paint.measureText(label) / 2;
                if (xAxis.isAvoidFirstLastClippingEnabled()) {
                    // Every label is clamped inside the view's width, where the library only pulls
                    // the first and last labels in.
                    x = Math.max(half, Math.min(getWidth() - half, x));
                }
                paint.setColor(xAxis.getTextColor());
                canvas.save();
                canvas.rotate(xAxis.getLabelRotationAngle(), x, labelY);
                canvas.drawText(label, x, labelY, paint);
                canvas.restore();
            }
            if (xAxis.isDrawAxisLineEnabled()) {
                paint.setColor(xAxis.getAxisLineColor());
                paint.setStrokeWidth(xAxis.getAxisLineWidth() * dp);
                float y = atBottom ? bottom : top;
                canvas.drawLine(left, y, right, y, paint);
                paint.setStrokeWidth(1);
            }
        }

        // the data sets
        canvas.save();
        canvas.clipRect(left, top - 8 * dp, right, bottom);
        float revealRight = leftValue + (rightValue - leftValue) * phaseX;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            ILineDataSet set = data.getDataSetByIndex(s);
            List<Entry> entries = set.getValues();
            Path line = new Path();
            float firstX = 0, lastX = 0, prevX = 0, prevY = 0;
            int drawn = 0;
            for (Entry e : entries) {
                if (e.getX() < leftValue || e.getX() > revealRight) {
                    continue;
                }
                float x = left + (e.getX() - leftValue) * sx;
                float y = bottom - (e.getY() * phaseY - bottomValue) * sy;
                if (drawn == 0) {
                    line.moveTo(x, y);
                    firstX = x;
                } else if (set.getMode() == LineDataSet.Mode.HORIZONTAL_BEZIER) {
                    float mid = (prevX + x) / 2;
                    line.cubicTo(mid, prevY, mid, y, x, y);
                } else {
                    line.lineTo(x, y);
                }
                prevX = lastX = x;
                prevY = y;
                drawn++;
            }
            if (drawn == 0) {
                continue;
            }
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(line);
                fill.lineTo(lastX, bottom);
                fill.lineTo(firstX, bottom);
                fill.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getFillColor());
                paint.setAlpha(set.getFillAlpha());
                canvas.drawPath(fill, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            // The stroke is always 1 dp; the library uses the line width set on the data set.
            paint.setStrokeWidth(dp);
            paint.setColor(set.getColor());
            canvas.drawPath(line, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(1);
            paint.setTextSize(9 * dp);
            paint.setTextAlign(Paint.Align.CENTER);
            for (Entry e : entries) {
                if (e.getX() < leftValue || e.getX() > revealRight) {
                    continue;
                }
                float x = left + (e.getX() - leftValue) * sx;
                float y = bottom - (e.getY() * phaseY - bottomValue) * sy;
                if (set.isDrawCirclesEnabled()) {
                    paint.setColor(set.getCircleColor());
                    // Circles are always solid 4 dp dots with no hole; the library uses the set's
                    // circle radius and by default draws a hole.
                    canvas.drawCircle(x, y, 4 * dp, paint);
                }
                if (set.isDrawValuesEnabled()) {
                    paint.setColor(set.getColor());
                    // Values are formatted with the left axis's label formatter, not the set's
                    // value formatter as in the library.
                    canvas.drawText(axisLeft.getFormattedLabel(e.getY()), x, y - 6 * dp, paint);
                }
            }
        }
        canvas.restore();

        // the legend: each labelled set's colour and label, left to right under the chart
        if (legend.isEnabled()) {
            paint.setTextSize(legend.getTextSize() * dp);
            paint.setTextAlign(Paint.Align.LEFT);
            float x = left;
            float y = getHeight() - getPaddingBottom() - legend.getTextSize() * dp * 0.5f;
            float form = legend.getTextSize() * dp;
            for (int s = 0; s < data.getDataSetCount(); s++) {
                ILineDataSet set = data.getDataSetByIndex(s);
                String label = set.getLabel();
                if (label == null || label.isEmpty()) {
                    continue;
                }
                paint.setColor(set.getColor());
                if (legend.getForm() == Legend.LegendForm.LINE) {
                    paint.setStrokeWidth(2 * dp);
                    canvas.drawLine(x, y - form / 3, x + form, y - form / 3, paint);
                    paint.setStrokeWidth(1);
                } else {
                    // Every form other than LINE, circle included, is drawn as a square here.
                    canvas.drawRect(x, y - form * 0.8f, x + form * 0.8f, y, paint);
                }
                x += form * 1.3f;
                paint.setColor(legend.getTextColor());
                canvas.drawText(label, x, y, paint);
                x += paint.measureText(label) + form;
            }
        }
    }

    private float labelWidth(YAxis axis, float topValue, float dp) {
        if (!axis.isEnabled()) {
            return 0;
        }
        paint.setTextSize(axis.getTextSize() * dp);
        return paint.measureText(axis.getFormattedLabel(topValue)) + axis.getXOffset() * dp;
    }
}
