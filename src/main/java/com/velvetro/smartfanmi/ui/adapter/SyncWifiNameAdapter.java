/*
 * Binds a list of Device records to RecyclerView rows, each showing an icon chosen by the device's
 * purpose id, the device name, a "room(SSID)" line and a check box that mirrors the device's
 * checked flag. The room name is looked up for each row through a FamiRoomDao built from the
 * supplied Context. This adapter does not handle row taps itself; it forwards each tap by position
 * to the ItemOnClick callback, which must be set before the first tap.
 */
package com.velvetro.smartfanmi.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.afire.config.DevPurImgManage;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.FamiRoom;
import com.velvetro.smartfanmi.db.FamiRoomDao;

import java.util.List;

public class SyncWifiNameAdapter extends RecyclerView.Adapter{
    /**
     * Backing list, held by reference. getItemCount treats null as an empty list, but
     * onBindViewHolder indexes into it directly.
     */
    private List<Device> assPerformList;
    private Context mContext;
    private FamiRoomDao famiRoomDao;

    /**
     * Builds its own FamiRoomDao from the given Context. Because the list is held by reference,
     * later changes to it appear only after the owner notifies the adapter.
     */
    public SyncWifiNameAdapter(List<Device> assPerformList, Context mContext) {
        this.assPerformList = assPerformList;
        this.mContext = mContext;
        famiRoomDao = new FamiRoomDao(mContext);
    }
    private ItemOnClick itemOnClick;

    public interface ItemOnClick{
        public void onClick(int position);
    }
    public void setItemOnClick(ItemOnClick itemOnClick){
        this.itemOnClick = itemOnClick;
    }
    /**
     * Replaces the list and rebuilds the DAO from the new Context. It calls no notify method, so
     * the caller must refresh the RecyclerView afterwards.
     */
    public void setAssPerformList(List<Device> assPerformList, Context mContext){
        this.assPerformList = assPerformList;
        this.mContext = mContext;
        famiRoomDao = new FamiRoomDao(mContext);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_desktop_controller, null);
        return new ShowPerformViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ShowPerformViewHolder holder1 = (ShowPerformViewHolder) holder;
        final Device device = assPerformList.get(position);


        // The purpose id selects a drawable resource id, which is then resolved against this
        // adapter's Context.
        int devPurImg = DevPurImgManage.getDevPurImg(device.getPurposeId());
        Drawable drawable = mContext.getResources().getDrawable(devPurImg);

        holder1.iv_item_desktop_controller.setImageDrawable(drawable);
        holder1.tv_item_desktop_controller_name.setText(device.getDeviceName());
        // Runs one DAO lookup per bind. The result is dereferenced on the next lines, so every
        // device's room id must resolve to a room. For room name Kitchen and SSID Home5G, the
        // second line reads Kitchen(Home5G).
        FamiRoom room = famiRoomDao.searchRoom(device.getRoomId());
        String ssid = device.getSSID();
        String value = room.getRoomName() + "(" + ssid + ")";
        holder1.tv_item_desktop_controller_room_name.setText(value);
        // Both branches set the state explicitly because a recycled holder keeps the previous
        // row's check state.
        if (device.isChecked()){
            holder1.cb_item_desktop_controller.setChecked(true);
        } else {
            holder1.cb_item_desktop_controller.setChecked(false);
        }
        // The position is captured when the row is bound. itemOnClick is called without a null
        // check, so setItemOnClick must run before any row can be tapped.
        holder1.ll_item_desktop_controller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemOnClick.onClick(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return assPerformList != null ? assPerformList.size() : 0;
    }
    //绑定视图
    private class ShowPerformViewHolder extends RecyclerView.ViewHolder  {

        private ImageView iv_item_desktop_controller;
        private TextView tv_item_desktop_controller_name;
        private CheckBox cb_item_desktop_controller;
        private LinearLayout ll_item_desktop_controller;
        private TextView tv_item_desktop_controller_room_name;

        public ShowPerformViewHolder(View itemView) {
            super(itemView);
            //加载显示图片的ImageView
            iv_item_desktop_controller = (ImageView) itemView.findViewById(R.id.iv_item_desktop_controller);
            //加载显示描述的TextView
            tv_item_desktop_controller_name = (TextView) itemView.findViewById(R.id.tv_item_desktop_controller_name);
            tv_item_desktop_controller_room_name = (TextView) itemView.findViewById(R.id.tv_item_desktop_controller_room_name);
            cb_item_desktop_controller = (CheckBox) itemView.findViewById(R.id.cb_item_desktop_controller);
            ll_item_desktop_controller = (LinearLayout) itemView.findViewById(R.id.ll_item_desktop_controller);
        }

    }
}
