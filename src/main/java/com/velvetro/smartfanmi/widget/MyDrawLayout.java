package com.velvetro.smartfanmi.widget;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;

/** The home screen's drawer (the left menu); everything its users call is DrawerLayout's. */
public class MyDrawLayout extends DrawerLayout {
    public MyDrawLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
