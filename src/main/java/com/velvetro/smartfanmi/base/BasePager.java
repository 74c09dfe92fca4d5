package com.velvetro.smartfanmi.base;

import android.content.Context;
import android.view.View;

/**
 * One page of a room ViewPager. The view is built once, in the constructor; the owning fragment
 * calls onResume when the page is shown and onPause when it is left.
 */
public abstract class BasePager {
    public Context context;
    /** True while the page is shown and may keep loading data. */
    public boolean isLoadData = false;
    private View rootView;

    public BasePager(Context context) {
        this.context = context;
        rootView = initView();
    }

    public View getRootView() {
        return rootView;
    }

    public abstract View initView();

    public abstract void initData();

    public abstract void refresh();

    public void onResume() {
    }

    public abstract void onPause();
}
