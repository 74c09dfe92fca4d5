package com.velvetro.smartfanmi.ui.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * List of CarActivity (which nothing opens). The tree holds no data for it, so the list is empty.
 */
public class MyCarsAdapter extends ArrayAdapter<String> {
    public MyCarsAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
    }
}
