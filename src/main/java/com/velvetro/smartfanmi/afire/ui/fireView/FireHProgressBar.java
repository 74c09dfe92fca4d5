/*
 * Draws a horizontal, draggable progress bar: a background track and a gradient fill for the
 * current value, with a left and right caption above. Colors, range, value, thickness and text
 * styling come from XML attributes with fallbacks. onSizeChanged derives a whole-pixel step per
 * unit, which both onDraw and onTouchEvent use to convert between value and x position. Touches,
 * when enabled, snap the value into [progressMin, progressMax] and rewrite the left caption while
 * dragging. The listener is notified only on release.
 */
package com.velvetro.smartfanmi.afire.ui.fireView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.velvetro.smartfanmi.R;

/**
 * 横向进度条
 */

public class FireHProgressBar extends View {
    private int progressBGColor;
    private int progressColor1;
    private int progressColor2;
    private int progressColor3;
    private int progressValue;
    private String leftText;
    private String rightText;
    private int textColor;
    private float textSize;
    private int[] colors;
    private Paint paint;
    private PaintFlagsDrawFilter drawFilter;
    private int width;
    private int height;
    private int one_step_width;//一个刻度所占的宽度
    private float progressDeep;//进度条高度
    private boolean isEnable;
    private int progressMin;
    private int progressMax;
    private FireHProgressBarListener listener;

    public FireHProgressBar(Context context) {
        this(context, null);
    }

    public FireHProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FireHProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initConfig(context, attrs);
    }

    private void initConfig(Context context, AttributeSet attrs) {
        // The numeric indexes are positions in the FireHProgressBar styleable array, so they must
        // match that array's attribute order. The second argument of each call is the default used
        // when the attribute is absent.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FireHProgressBar);
        progressBGColor = array.getColor(0, 0xff4d9ad8);
        progressColor1 = array.getColor(1, 0xff00ff00);
        progressColor2 = array.getColor(2, 0xffffff00);
        progressColor3 = array.getColor(3, 0xffff0000);
        // These three colors are spread evenly along the fill gradient from left to right.
        colors = new int[]{progressColor1, progressColor2, progressColor3};
        isEnable = array.getBoolean(6, true);
        progressDeep = array.getDimension(4, 15);
        progressMin = array.getInteger(8, 5);
        progressMax = array.getInteger(7, 32);
        progressValue = array.getInteger(9, 25);
        leftText = array.getString(5);
        rightText = array.getString(10);
        textColor = array.getColor(11, 0xDDffffff);
        textSize = array.getDimension(12, 30);
        array.recycle();
        paint = new Paint();
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.width = w;
        this.height = h;
        // Integer division floors the step, and width is then shrunk to a whole number of steps.
        // For example, w=1000 with range 5..32 gives 27 steps of 37 px, so width becomes 999. A
        // width narrower than the step count gives a step of 0.
        one_step_width = width / (progressMax - progressMin);
        this.width = one_step_width * (progressMax - progressMin);
        // The bar's drawing height is cut to five sixths of the view, again in integer math; h=120
        // gives 100. The track is drawn so that its bottom edge sits on this line.
        this.height = h / 6 * 5;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(drawFilter);
        paint.setShader(null);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        //测量字高
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Both captions sit with their baseline at the font's top extent plus 10 px, so their
        // glyphs start about 10 px below the view top. The right caption begins a fixed 160 px
        // left of the trimmed width.
        canvas.drawText(leftText, 0, Math.abs(fontMetrics.top) + 10, paint);
        canvas.drawText(rightText, width - 160, Math.abs(fontMetrics.top) + 10, paint);

        paint.setColor(progressBGColor);
        float v = progressDeep / 2;
        // Rounded corners need API 21 for this overload. The radius is half the thickness, which
        // makes the ends semicircular.
        if (Build.VERSION.SDK_INT >= 21)
            canvas.drawRoundRect(0, height - progressDeep, width, height, v, v, paint);
        else
            canvas.drawRect(0, height - progressDeep, width, height, paint);
        LinearGradient linearGradient = new LinearGradient(0, 0, width, height, colors, null, Shader.TileMode.MIRROR);
        paint.setShader(linearGradient);
        // The fill length is the step width times the distance from the minimum. Value 25 in range
        // 5..32 with 37 px steps gives 740 px.
        float v1 = one_step_width * (progressValue - progressMin);
        if (Build.VERSION.SDK_INT >= 21)
            canvas.drawRoundRect(0, height - progressDeep, v1, height, v, v, paint);
        else
            canvas.drawRect(0, height - progressDeep, v1, height, paint);
        // Requesting a redraw from inside onDraw keeps the view redrawing every frame. That is how
        // setter changes become visible without their own invalidate calls.
        this.invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Keeps a scrolling parent such as the RecyclerView from taking over a horizontal drag,
        // even when the bar is disabled.
        this.getParent().requestDisallowInterceptTouchEvent(true);
        if (isEnable) {
            // The x position is rounded to the nearest step and then clamped. With 37 px steps and
            // min 5, x=400 gives 400/37≈10.8, which rounds to 11 for a value of 16. A touch left
            // of 0 clamps to the minimum.
            progressValue = Math.round(event.getX() / one_step_width) + progressMin;
            if (progressValue > progressMax)
                progressValue = progressMax;
            if (progressValue < progressMin)
                progressValue = progressMin;
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    if (listener != null)
                        listener.onChanged(this, progressValue);
                    break;
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    // During a drag only the caption and value change. The listener waits for
                    // ACTION_UP, so it sees just the final value.
                    setLeftText("设置值:" + progressValue + "℃");
                    break;
            }
            return true;
        }
        // Returning false when disabled lets the event pass on without consuming the gesture.
        return false;
    }


    public interface FireHProgressBarListener {
        void onChanged(FireHProgressBar bar, int value);
    }

    public void setChangeListener(FireHProgressBarListener listener) {
        this.listener = listener;

    }

    public boolean getEnable() {
        return isEnable;
    }

    public void setEnable(boolean isEnable) {
        this.isEnable = isEnable;
    }

    public int getProgressValue() {
        return progressValue;
    }

    public void setProgressValue(int progressValue) {
        this.progressValue = progressValue;
    }

    public String getLeftText() {
        return leftText;
    }

    public void setLeftText(String leftText) {
        this.leftText = leftText;
    }

    public String getRightText() {
        return rightText;
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
    }
}
