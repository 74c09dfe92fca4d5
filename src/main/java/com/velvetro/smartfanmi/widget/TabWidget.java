/*
 * Creates one equal-width TextView child per TABS entry, each with a click handler holding its own
 * index. A click first recolours the tabs, then tells the listener. The constructor marks tab 0
 * without calling any listener, and setTabsDisplay called from outside does not notify either.
 */
package com.velvetro.smartfanmi.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The home screen's bottom tabs: 管家 (0), 情景 (1), 淘宝 (2). A tap tells the listener the tab's
 * index; setTabsDisplay marks which tab shows.
 */
public class TabWidget extends LinearLayout {
    private static final String[] TABS = {"管家", "情景", "淘宝"};
    private OnTabSelectedListener listener;

    public TabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < TABS.length; i++) {
            // The index is copied into a final local so each anonymous handler keeps its own value
            // rather than the loop variable.
            final int index = i;
            TextView tab = new TextView(context);
            tab.setText(TABS[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 24, 0, 24);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setTabsDisplay(getContext(), index);
                    if (listener != null)
                        listener.onTabSelected(index);
                }
            });
            // Width 0 with weight 1 splits the bar evenly among the three tabs.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        setTabsDisplay(context, 0);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Only index is used. An index outside 0 to 2 leaves every tab grey.
     */
    public void setTabsDisplay(Context context, int index) {
        for (int i = 0; i < getChildCount(); i++)
            ((TextView) getChildAt(i)).setTextColor(i == index ? Color.parseColor("#3b86c4") : Color.GRAY);
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int index);
    }
}
