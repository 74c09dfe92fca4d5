package com.velvetro.smartfanmi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** Holder of the device lists on the linking screens, shown or hidden whole; a plain LinearLayout. */
public class StickyLayout extends LinearLayout {
    public StickyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
