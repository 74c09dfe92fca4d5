// Stands in for LovelyProgressBar: a rounded progress bar with its percentage; startload() starts
// from 0 and reaching 100 with setProgress() reports success to the OnLoadListener once.
package com.ljs.lovelyprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class LovelyProgressBar extends View {

    public interface OnLoadListener {
        void onAnimSuccess();

        void onAnimError();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private OnLoadListener listener;
    private boolean loading;
    private int progress;

    public LovelyProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        this.listener = listener;
    }

    public void startload() {
        loading = true;
        progress = 0;
        invalidate();
    }

    /** 0 to 100. */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
        if (loading && this.progress == 100) {
            loading = false;
            if (listener != null) {
                listener.onAnimSuccess();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float r = h / 2;
        rect.set(0, 0, getWidth(), h);
        paint.setColor(Color.rgb(220, 220, 220));
        canvas.drawRoundRect(rect, r, r, paint);
        rect.right = getWidth() * progress / 100f;
        paint.setColor(Color.rgb(33, 150, 243));
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(Color.BLACK);
        paint.setTextSize(h * 0.6f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(progress + "%", getWidth() / 2f, h * 0.7f, paint);
    }
}
