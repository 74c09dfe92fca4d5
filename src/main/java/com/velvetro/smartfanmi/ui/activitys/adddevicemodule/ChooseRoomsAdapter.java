/*
 * Feeds a list view with one row per room plus a last row that opens the add-room screen. The
 * constructor keeps the given room list, and getCount reports one more than its size, so the last
 * position is the add row. getView reuses a recycled row and its holder. It then either shows the
 * room name with clicks turned off, or shows "添加房间" with a click handler that starts the add-room
 * activity with the current home id and type "add".
 */
package com.velvetro.smartfanmi.ui.activitys.adddevicemodule;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.bean.FamiRoom;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.ui.activitys.AddroomActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 用来显示选择房间/添加房间的adapter
 */

public class ChooseRoomsAdapter extends BaseAdapter {
    private static final int TYPE_ITEM = 0;
    public static final int TYPE_HEADER = 1;
    private static final int TYPE_FOOTER = 2;
    private Context context;
    private LayoutInflater inflater;


    /**
     * A null list becomes an empty list, so getCount returns 1 and the only row shown is the add
     * row.
     */
    public ChooseRoomsAdapter(Context context, List<FamiRoom> list) {
        this.context = context;
        if (list != null) {
            this.famiRooms = list;
        } else {
            famiRooms = new ArrayList<>();
        }
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return famiRooms.size() + 1;//外层再加个footerview
    }

    @Override
    public Object getItem(int position) {
        return famiRooms.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    private List<FamiRoom> famiRooms;


    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        Log.i("", "-----------获取item"+position);
        final ViewHodler hodler;
        View ret;
        // Recycled rows carry their holder in the tag, so only new rows are inflated and have
        // their text view looked up.
        if (view == null) {
            hodler = new ViewHodler();
            ret = this.inflater.inflate(R.layout.room_itemlayout, null);
            hodler.tvShowFamiRoomName = (TextView) ret.findViewById(R.id.tv_showfanmiroomname);
            ret.setTag(hodler);
        } else {
            ret = view;
            hodler = (ViewHodler) ret.getTag();
        }
        // With three rooms, getCount is 4 and position 3 is the add row, while positions 0 to 2
        // read rooms 0 to 2.
        if (famiRooms != null && position == getCount() - 1) {//footterview
            hodler.tvShowFamiRoomName.setText("添加房间");
            hodler.tvShowFamiRoomName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(context, AddroomActivity.class);
                    intent.putExtra("pId", AppContext.getInstance().getHomeId());
                    intent.putExtra("type", "add");
                    context.startActivity(intent);
                }
            });
        } else {//一般的item
            FamiRoom famiRoom = famiRooms.get(position);

            hodler.tvShowFamiRoomName.setText(famiRoom.getRoomName());
            // Rows are recycled, so a row that was once the add row would keep its click handler
            // unless it is cleared here.
            hodler.tvShowFamiRoomName.setOnClickListener(null);
            hodler.tvShowFamiRoomName.setClickable(false);
        }
        return ret;
    }

    class ViewHodler {
        private TextView tvShowFamiRoomName;
    }
}
