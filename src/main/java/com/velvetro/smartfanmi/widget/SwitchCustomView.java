/*
 * A TextView that draws exactly like its parent while holding a white, one-pixel, anti-aliased
 * stroke paint. It records its own size each time it is measured.
 */
package com.velvetro.smartfanmi.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class SwitchCustomView extends TextView {
    private Paint paint = new Paint();
    private float width;
    private float height;
    private float cy;
    private float cx;
    private int stateColor;
    public SwitchCustomView(Context context) {
        this(context,null);
    }

    public SwitchCustomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchCustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStrokeWidth(1);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xffffffff);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getHeight and getWidth give the size from the last layout pass. On the first measure
        // both fields are therefore still 0, and later measures trail a size change by one layout.
        height = getHeight();
        width = getWidth();
    }
}
