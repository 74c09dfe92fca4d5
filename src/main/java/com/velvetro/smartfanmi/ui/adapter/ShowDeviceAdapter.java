/*
 * Lists Device entries in an AdapterView, one row per device showing an icon picked from its
 * purpose id and the device name. Rows are recycled through a holder kept in each view's tag.
 */
package com.velvetro.smartfanmi.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.afire.config.DevPurImgManage;
import com.velvetro.smartfanmi.bean.Device;

import java.util.List;

public class ShowDeviceAdapter extends BaseAdapter {

    private Context context;
    private List<Device> deviceList;

    public ShowDeviceAdapter(Context context, List<Device> deviceList) {
        this.deviceList = deviceList;
        this.context = context;

    }

    @Override
    public int getCount() {
        return deviceList.size();
    }

    @Override
    public Object getItem(int position) {
        // The item returned is the index itself, not the Device.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Fresh rows are inflated and looked up once; reused rows skip straight to binding.
        if (view == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            view = inflater.inflate(R.layout.item_device_list, null);
            viewHolder.dataTextView = (TextView) view.findViewById(R.id.tv_device_name);
            viewHolder.iconDevice = (ImageView) view.findViewById(R.id.ic_device);
            view.setTag(viewHolder);//绑定ViewHolder对象
        } else {
            viewHolder = (ViewHolder) view.getTag();//取出ViewHolder对象
        }

        // DevPurImgManage maps the purpose id to a drawable resource id; icon and name are both
        // written on every call, so a reused row never shows the previous device.
        int imgaeRes = DevPurImgManage.getDevPurImg(deviceList.get(i).getPurposeId());
        viewHolder.iconDevice.setImageResource(imgaeRes);
        viewHolder.dataTextView.setText(deviceList.get(i).getDeviceName());

        return view;
    }

    public static class ViewHolder {
        ImageView iconDevice;
        TextView dataTextView;
    }
}
