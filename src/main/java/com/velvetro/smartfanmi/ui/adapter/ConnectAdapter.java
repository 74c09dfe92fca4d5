package com.velvetro.smartfanmi.ui.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/** One text row per entry (the device kinds of each step on the connect screen). */
public class ConnectAdapter extends ArrayAdapter<String> {
    public ConnectAdapter(Context context, List<String> data) {
        super(context, android.R.layout.simple_list_item_1, data);
    }
}
