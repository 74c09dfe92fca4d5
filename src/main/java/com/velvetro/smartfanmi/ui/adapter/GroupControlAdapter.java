/*
 * Fills a RecyclerView with group-control devices. Each row shows a purpose icon looked up from
 * the device's purposeId, the device name with a side marker taken from its id, and a checkbox
 * that mirrors the device's checked flag. A tap on a row is passed by position to the listener
 * registered through setItemOnClickLinstener. The checkbox only reflects isChecked, so the caller
 * must update the Device in the shared list and refresh the adapter to change it.
 */
package com.velvetro.smartfanmi.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.afire.config.DevPurImgManage;
import com.velvetro.smartfanmi.bean.Device;

import java.util.List;

public class GroupControlAdapter extends RecyclerView.Adapter {
    private Context mContext;
    /**
     * Caller's list, held by reference; getItemCount and binding read it directly, so the caller
     * must notify the adapter after changing it.
     */
    private List<Device> switchDeviceList;
    /**
     * Stays null until setItemOnClickLinstener is called, and a row tap before then throws
     * NullPointerException.
     */
    private ItemOnClickLinstener itemOnClickLinstener;

    public interface ItemOnClickLinstener {
        void itemOnClick(int position);
    }

    public GroupControlAdapter(Context context, List<Device> list) {
        mContext = context;
        switchDeviceList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no root, so the item layout's own layout_ width and height attributes are
        // dropped and RecyclerView supplies default layout params.
        View itemView = View.inflate(mContext, R.layout.item_group_control, null);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ItemViewHolder itemHolder = (ItemViewHolder)holder;
        Device mDevice = switchDeviceList.get(position);
        String PurposeId = mDevice.getPurposeId();
        // The purpose id maps to a drawable resource id, which the next line resolves through the
        // context's resources.
        int id = DevPurImgManage.getDevPurImg(PurposeId);
        Drawable mDrawable_Group = mContext.getResources().getDrawable(id);
        itemHolder.iv_item_group_control.setImageDrawable(mDrawable_Group);
        String deviceId = mDevice.getDeviceId();
        String deviceName = mDevice.getDeviceName();
        // "_1" is tested first, so "fan_1" shows "Name(左)", "fan_2" shows "Name(右)", and an id
        // with neither keeps the plain name; a null device id throws here.
        if (deviceId.contains("_1")) {
            itemHolder.tv_item_group_control_name.setText(deviceName + "(左)");
        } else if (deviceId.contains("_2")) {
            itemHolder.tv_item_group_control_name.setText(deviceName + "(右)");
        } else {
            itemHolder.tv_item_group_control_name.setText(deviceName);
        }
        //设置条目点击事件的监听
        itemHolder.ll_item_group_control.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemOnClickLinstener.itemOnClick(position);
            }
        });

        // Both states are set on every bind because holders are recycled and would otherwise keep
        // the previous device's check state.
        if (mDevice.isChecked()) {
            itemHolder.cb_item_group_control.setChecked(true);
        } else {
            itemHolder.cb_item_group_control.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        return switchDeviceList.size();
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_item_group_control;
        ImageView iv_item_group_control;
        TextView tv_item_group_control_name;
        CheckBox cb_item_group_control;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ll_item_group_control = (LinearLayout) itemView.findViewById(R.id.ll_item_group_control);
            iv_item_group_control = (ImageView) itemView.findViewById(R.id.iv_item_group_control);
            tv_item_group_control_name = (TextView) itemView.findViewById(R.id.tv_item_group_control_name);
            cb_item_group_control = (CheckBox) itemView.findViewById(R.id.cb_item_group_control);
        }
    }

    /**
     * Replaces any earlier listener and must be called before rows can be tapped.
     */
    public void setItemOnClickLinstener(ItemOnClickLinstener itemOnClickLinstener) {
        this.itemOnClickLinstener = itemOnClickLinstener;
    }
}
