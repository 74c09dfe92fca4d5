/*
 * Lists the rooms of the current home and adds one extra last row that reads "添加房间". Room rows
 * show the room name. The extra row reuses the same layout and, when its text is tapped, starts
 * AddroomActivity for the current home id in "add" mode. getItemCount, getItemViewType and
 * onBindViewHolder all rely on the last position being that extra row.
 */
package com.velvetro.smartfanmi.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.bean.FamiRoom;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.ui.activitys.AddroomActivity;

import java.util.ArrayList;
import java.util.List;

public class RoomsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_HEADER = 1;    //  头部recyclerview
    private static final int TYPE_ITEM = 0;  //  普通item条目
    private static final int TYPE_FOOTER = 2;  //  尾部添加房间条目

    private Context context;
    private List<FamiRoom> famiRooms;

    public RoomsAdapter(Context context, List<FamiRoom> famiRooms) {
        this.context = context;
        if (famiRooms != null) {
            this.famiRooms = famiRooms;
        } else {
            // A null list becomes an empty one, so the adapter still shows one row: the add-room
            // entry.
            this.famiRooms = new ArrayList<FamiRoom>();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Any view type other than TYPE_ITEM builds the footer; getItemViewType only ever returns
        // TYPE_ITEM or TYPE_FOOTER.
        if (viewType == TYPE_ITEM) {
            return new ViewHodler(LayoutInflater.from(context).inflate(R.layout.room_itemlayout, parent, false));
        } else {
            // Inflating with a null root drops the layout's own root parameters, so explicit
            // match-parent width and wrap-content height are set before the view is handed to
            // RecyclerView.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.room_itemlayout, null);
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            itemView.setLayoutParams(lp);
            FooterViewHolder holder = new FooterViewHolder(itemView);
            holder.addTextView.setText("添加房间");
            // The text and click handler are set once, when the footer holder is created; binding
            // a footer later changes nothing, so reused footers keep them.
            holder.addTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //添加房间

                    Intent intent = new Intent();
                    intent.setClass(context, AddroomActivity.class);
                    // The new activity gets the home id from AppContext under "pId" and the mode
                    // "add" under "type".
                    intent.putExtra("pId", AppContext.getInstance().getHomeId());
                    intent.putExtra("type", "add");
                    context.startActivity(intent);
                }
            });
            return holder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Example: with 3 rooms the count is 4; positions 0 to 2 bind rooms 0 to 2, and position 3
        // is the footer, which is never used to index famiRooms.
        if (getItemViewType(position) == TYPE_ITEM) {
            if (holder instanceof ViewHodler) {
                ViewHodler hodler = (ViewHodler) holder;
                FamiRoom famiRoom = famiRooms.get(position);
                hodler.tvShowFamiRoomName.setText(famiRoom.getRoomName());
            }
        } else if (getItemViewType(position) == TYPE_FOOTER) {
            if (holder instanceof FooterViewHolder) {
                FooterViewHolder holder1 = (FooterViewHolder) holder;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // 最后一个item设置为footerView
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public int getItemCount() {
        return famiRooms.size() + 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    public class FooterViewHolder extends RecyclerView.ViewHolder {
        private TextView addTextView;

        public FooterViewHolder(View itemView) {
            super(itemView);
            addTextView = (TextView) itemView.findViewById(R.id.tv_showfanmiroomname);
        }
    }

    /**
     * 用于显示房间名的ViewHodler
     */
    class ViewHodler extends RecyclerView.ViewHolder {

        private TextView tvShowFamiRoomName;

        public ViewHodler(View itemView) {
            super(itemView);
            tvShowFamiRoomName = (TextView) itemView.findViewById(R.id.tv_showfanmiroomname);
        }
    }
}
