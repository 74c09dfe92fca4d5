package com.velvetro.smartfanmi.ui.adapter;
public class MyexpandableListAdapter extends android.widget.BaseExpandableListAdapter {
}
