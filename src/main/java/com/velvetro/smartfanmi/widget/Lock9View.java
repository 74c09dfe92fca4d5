package com.velvetro.smartfanmi.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Gesture lock: nine dots in a 3 x 3 grid, numbered 1 to 9 row by row. A finger drawn over them
 * links each dot it passes (once); on lifting the finger the linked dots are reported as the
 * pattern, e.g. "1235789" for a Z, and the grid is cleared for the next try.
 */
public class Lock9View extends View {
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Integer> linked = new ArrayList<>();
    private float touchX, touchY;
    private CallBack callBack;

    public Lock9View(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.parseColor("#3b86c4"));
        linePaint.setStrokeWidth(8);
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    private float cell() {
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int dot) {
        return (dot % 3 + 0.5f) * cell();
    }

    private float centerY(int dot) {
        return (dot / 3 + 0.5f) * cell();
    }

    /** The dot (0-8) whose circle holds the point, or -1. */
    private int dotAt(float x, float y) {
        float radius = cell() / 4;
        for (int dot = 0; dot < 9; dot++) {
            float dx = x - centerX(dot), dy = y - centerY(dot);
            if (dx * dx + dy * dy <= radius * radius)
                return dot;
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                linked.clear();
            case MotionEvent.ACTION_MOVE:
                int dot = dotAt(touchX, touchY);
                if (dot >= 0 && !linked.contains(dot))
                    linked.add(dot);
                break;
            case MotionEvent.ACTION_UP:
                if (!linked.isEmpty() && callBack != null) {
                    StringBuilder password = new StringBuilder();
                    for (int d : linked)
                        password.append(d + 1);
                    linked.clear();
                    callBack.onFinish(password.toString());
                }
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = cell() / 4;
        for (int dot = 0; dot < 9; dot++) {
            dotPaint.setColor(linked.contains(dot) ? Color.parseColor("#3b86c4") : Color.GRAY);
            canvas.drawCircle(centerX(dot), centerY(dot), radius, dotPaint);
        }
        for (int i = 1; i < linked.size(); i++) {
            canvas.drawLine(centerX(linked.get(i - 1)), centerY(linked.get(i - 1)),
                    centerX(linked.get(i)), centerY(linked.get(i)), linePaint);
        }
        if (!linked.isEmpty()) {
            int last = linked.get(linked.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), touchX, touchY, linePaint);
        }
    }

    public interface CallBack {
        /** The drawn pattern: the linked dots' numbers (1-9) in drawing order. */
        void onFinish(String password);
    }
}
