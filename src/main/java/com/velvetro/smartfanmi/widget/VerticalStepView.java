/*
 * Stores the step texts, the completing position, the colours and the icons through chained
 * setters, and works out all positions in onDraw. The height is split into equal rows, each with a
 * marker at x equal to the icon size, a connector down to the next row, and text to its right.
 * Only the position setter and setStepViewTexts trigger a redraw. The other setters take effect on
 * the next draw, so callers should set them before or together with those two. Colours stay 0,
 * fully transparent, until they are set.
 */
package com.velvetro.smartfanmi.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical steps: one row per text, a marker on a line at the left. Steps up to the completing
 * position are completed (complete icon, completed colours), the step at it gets the attention
 * icon, later ones the uncompleted colours. reverseDraw lists the last text at the top. The
 * setters return the view so they can be chained.
 */
public class VerticalStepView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> texts = new ArrayList<>();
    private int completingPosition;
    private boolean reverse;
    private int completedLineColor, unCompletedLineColor, completedTextColor, unCompletedTextColor;
    private Drawable completeIcon, attentionIcon;

    public VerticalStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalStepView setStepsViewIndicatorComplectingPosition(int position) {
        completingPosition = position;
        invalidate();
        return this;
    }

    public VerticalStepView reverseDraw(boolean reverse) {
        this.reverse = reverse;
        return this;
    }

    public VerticalStepView setTextSize(int sp) {
        paint.setTextSize(sp * getResources().getDisplayMetrics().scaledDensity);
        return this;
    }

    public VerticalStepView setStepViewTexts(List<String> texts) {
        // The list itself is stored, not copied, so later changes to it appear only after another
        // invalidate.
        this.texts = texts;
        invalidate();
        return this;
    }

    public VerticalStepView setStepsViewIndicatorCompletedLineColor(int color) {
        completedLineColor = color;
        return this;
    }

    public VerticalStepView setStepsViewIndicatorUnCompletedLineColor(int color) {
        unCompletedLineColor = color;
        return this;
    }

    public VerticalStepView setStepViewComplectedTextColor(int color) {
        completedTextColor = color;
        return this;
    }

    public VerticalStepView setStepViewUnComplectedTextColor(int color) {
        unCompletedTextColor = color;
        return this;
    }

    public VerticalStepView setStepsViewIndicatorCompleteIcon(Drawable icon) {
        completeIcon = icon;
        return this;
    }

    public VerticalStepView setStepsViewIndicatorAttentionIcon(Drawable icon) {
        attentionIcon = icon;
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = texts.size();
        if (n == 0)
            return;
        // Example: height 400 with 4 texts gives rows of 100 and an icon of min(50, 40) = 40.
        // Markers then sit at x 40 with centres at y 50, 150, 250 and 350.
        float row = getHeight() / (float) n, icon = Math.min(row / 2, 40), x = icon;
        for (int i = 0; i < n; i++) {
            // Example: with reverse, 4 steps and completingPosition 1, rows 0 to 3 show steps 3,
            // 2, 1, 0, so the done steps end up in the two bottom rows. A negative
            // completingPosition leaves every step not done.
            int step = reverse ? n - 1 - i : i;
            boolean done = step <= completingPosition;
            float cy = row * i + row / 2;
            paint.setColor(done ? completedLineColor : unCompletedLineColor);
            // The connector from row i down to row i+1 takes row i's colour, and the last row has
            // none.
            if (i < n - 1)
                canvas.drawRect(x - 2, cy, x + 2, cy + row, paint);
            // The step at completingPosition is also done, but it gets the attention icon. Without
            // a matching icon, a dot of radius icon/4 in the line colour is drawn instead.
            Drawable d = step == completingPosition ? attentionIcon : done ? completeIcon : null;
            if (d != null) {
                d.setBounds((int) (x - icon / 2), (int) (cy - icon / 2), (int) (x + icon / 2), (int) (cy + icon / 2));
                d.draw(canvas);
            } else {
                canvas.drawCircle(x, cy, icon / 4, paint);
            }
            paint.setColor(done ? completedTextColor : unCompletedTextColor);
            // The baseline is lowered by a third of the text size so the text sits roughly centred
            // on the marker.
            canvas.drawText(texts.get(step), x + icon, cy + paint.getTextSize() / 3, paint);
        }
    }
}
