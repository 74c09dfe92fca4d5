package com.velvetro.smartfanmi.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.velvetro.smartfanmi.bean.FamiRoom;

import java.util.List;

/** The rooms a device can be moved to, one row per room showing its name. */
public class MoveDeviceAdapter extends ArrayAdapter<FamiRoom> {
    public MoveDeviceAdapter(Context context, List<FamiRoom> rooms) {
        super(context, android.R.layout.simple_list_item_1, rooms);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setText(getItem(position).getRoomName());
        return row;
    }
}
