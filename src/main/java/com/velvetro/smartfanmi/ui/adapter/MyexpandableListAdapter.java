package com.velvetro.smartfanmi.ui.adapter;

import android.content.Context;

/**
 * The two-level device list of the linking screens (infrared collector, wall furnace): the same
 * list as WallAndTapsexpandableListAdapter, taking any MainRecycleViewClickListener as its listener.
 */
public class MyexpandableListAdapter extends WallAndTapsexpandableListAdapter {
    private MainRecycleViewClickListener clickListener;

    public MyexpandableListAdapter(Context context) {
        super(context);
    }

    public void setClickListener(MainRecycleViewClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
