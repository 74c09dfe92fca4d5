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
 * A wheel of text items: the selected item is drawn large in the middle, its neighbours smaller
 * above and below. Dragging up or down moves the selection one item per item height; on lifting
 * the finger the selected text goes to the listener.
 */
public class CustomTimePicker extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> data = new ArrayList<>();
    private String selectedText;
    private int selected;
    private float downY;
    private int downSelected;
    private onSelectListener listener;

    public CustomTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** New items; the text chosen before (setSelected) stays selected if it is among them. */
    public void setData(List<String> data) {
        this.data = data;
        int index = data.indexOf(selectedText);
        selected = index >= 0 ? index : data.size() / 2;
        invalidate();
    }

    /** Selects the item with this text (kept for a later setData when it is not there yet). */
    public void setSelected(String text) {
        selectedText = text;
        int index = data.indexOf(text);
        if (index >= 0)
            selected = index;
        invalidate();
    }

    public void setOnSelectListener(onSelectListener listener) {
        this.listener = listener;
    }

    private float itemHeight() {
        return getHeight() / 5f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty())
            return true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downSelected = selected;
                break;
            case MotionEvent.ACTION_MOVE:
                int steps = Math.round((downY - event.getY()) / itemHeight());
                selected = Math.max(0, Math.min(data.size() - 1, downSelected + steps));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                selectedText = data.get(selected);
                if (listener != null)
                    listener.onSelect(selectedText);
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight();
        for (int offset = -2; offset <= 2; offset++) {
            int index = selected + offset;
            if (index < 0 || index >= data.size())
                continue;
            paint.setColor(offset == 0 ? Color.BLACK : Color.GRAY);
            paint.setTextSize(offset == 0 ? h * 0.6f : h * 0.4f);
            canvas.drawText(data.get(index), getWidth() / 2f, getHeight() / 2f + offset * h + h * 0.2f, paint);
        }
    }

    public interface onSelectListener {
        void onSelect(String text);
    }
}
