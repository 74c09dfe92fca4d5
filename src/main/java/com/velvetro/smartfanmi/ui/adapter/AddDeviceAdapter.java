/*
 * Lists Wi-Fi scan results as devices to add, each row showing a model image and a label built
 * from the model memo plus a second string from the scan result. Each row's position is stored as
 * its view tag at bind time, and the single click handler shared by all rows reads that tag and
 * passes it to the registered OnItemClickListener.
 */
package com.velvetro.smartfanmi.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.wifi.ScanResult;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.afire.config.DevModImgManage;
import com.velvetro.smartfanmi.utils.DeviceUtils;

import java.util.List;

public class AddDeviceAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    Context context;
    List<ScanResult> deviceList = null;
    LayoutInflater inflater = null;
    /**点击后的回调*/
    OnItemClickListener mOnItemClickListener = null;

    public AddDeviceAdapter(Context context, List<ScanResult> mlistDevcieName) {
        this.deviceList = mlistDevcieName;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The adapter itself is the click listener for every row view; which row was tapped comes
        // from the tag set in onBindViewHolder.
        View view = inflater.inflate(R.layout.item_device_list,null);
        DeviceHoler holer = new DeviceHoler(view);
        view.setOnClickListener(this);
        return holer;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DeviceHoler) {
            DeviceHoler holer = (DeviceHoler) holder;
            // Stored as an Integer so onClick can cast it back; it is rewritten on every bind, so
            // a recycled view reports its current position.
            holer.itemView.setTag(position);
            ScanResult result = deviceList.get(position);
            // The same scan result is read twice: selector 1 gives the string used to look up the
            // image and memo, and selector 2 gives the string appended to the memo.
            String deviceName = DeviceUtils.getDeviceModelAndMacByDeviceAPName(result, 1);
            String deviceMac = DeviceUtils.getDeviceModelAndMacByDeviceAPName(result, 2);
            DevModImgManage.DevModImgModel devModImgModel = DevModImgManage.getDevModImg(deviceName);
            Drawable drawable = context.getResources().getDrawable(devModImgModel.getImgId());
            holer.iv_device_img .setImageDrawable(drawable);
            String name = devModImgModel.getMemo() + deviceMac;
            holer.tv_device_name.setText(name);
        }
    }
    @Override
    public int getItemCount() {
        // Both branches give deviceList.size(), so an empty list yields 0 either way.
        return  deviceList.size() != 0 ?  deviceList.size() : 0;
    }

    @Override
    public void onClick(View view) {
        // Clicks are dropped when no listener has been set.
        if(mOnItemClickListener != null){
            mOnItemClickListener.onItemClick(view, (Integer) view.getTag());
        }
    }

    /**
     * 刷新搜索到的设备
     */
    public void addDeviceList(List<ScanResult> deviceList){
        // Empties the list the adapter held, then switches to the given list; nothing is notified
        // here, so rows change only after the caller calls a notify method.
        this.deviceList.clear();
        this.deviceList = deviceList;
    }

    //    点击item后的监听
    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.mOnItemClickListener = itemClickListener;
    }

    private class DeviceHoler extends RecyclerView.ViewHolder {
        ImageView iv_device_img;
        TextView tv_device_name;

        public DeviceHoler(View view) {
            super(view);
            iv_device_img  = (ImageView) view.findViewById(R.id.ic_device);
            tv_device_name = (TextView) view.findViewById(R.id.tv_device_name);
        }
    }
}
