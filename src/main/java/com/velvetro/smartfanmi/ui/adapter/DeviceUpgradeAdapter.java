/*
 * Shows devices in a RecyclerView, each with its name, an icon and, when a newer firmware is
 * flagged, the current version plus an update note. Each bound row stores its Device in the item
 * view's tag. The single OnClickListener registered on every row reads that tag and passes the
 * device to the listener set by setOnItemClickListener. The list can be replaced as a whole with
 * notifyDatas or one entry at a time with notifyData.
 */
package com.velvetro.smartfanmi.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.bean.Device;

import java.util.ArrayList;
import java.util.List;

public class DeviceUpgradeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{
    private Context context;
    private final static  String TAG=DeviceUpgradeAdapter.class.getSimpleName();
    private List<Device> devices;
    private LayoutInflater inflater;
    private DeviceUpgradeAdapter.OnRecycleViewItemClickListener mOnItemClickListener = null;
    /**
     * A null or empty argument is replaced by a new list owned by the adapter, so later
     * notifyDatas calls fill that list rather than the caller's.
     */
    public DeviceUpgradeAdapter(Context context, List<Device> devices) {
        this.context = context;
        Log.i(TAG,"------>"+(devices == null ? 0 : devices.size()));
        if (devices != null && devices.size() > 0) {
            this.devices = devices;
        } else {
            this.devices = new ArrayList<Device>();
        }
        inflater=LayoutInflater.from(context);
    }

    /**
     * Copies the argument before clearing, because it may be the very list this adapter holds, and
     * clearing first would empty the source too. A null or empty argument keeps the current rows,
     * but the view is still refreshed.
     */
    public void notifyDatas(List<Device> lists){
        if (lists!=null && lists.size()>0){
            List<Device> copy = new ArrayList<Device>(lists);
            devices.clear();
            for (Device device: copy){
                devices.add(device);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces one entry in place. position must be within the current list, or set throws
     * IndexOutOfBoundsException.
     */
    public void notifyData(int position, Device devi){
        Log.i(TAG,"设备列表长度："+devices.size());
        devices.set(position, devi);
        notifyItemChanged(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.deviceupgrade_layout, parent, false);
        ViewHolder viewHolder=new ViewHolder(view);
        //将创建的View注册点击事件
        view.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Log.i(TAG, "适配器中有数据--------->"+devices.get(position).getDeviceName());
        Device device = devices.get(position);
        ViewHolder h1=(ViewHolder) holder;
        h1.tvShowDeviceName.setText(device.getDeviceName());
        // The update label is shown when versionState is true and hidden otherwise.
        if (device.isVersionState()){
            h1.tvDeviceVersionUpdate.setVisibility(View.VISIBLE);
           h1.tvDeviceVersionUpdate.setText(device.getFirmVersion()+"|有新版本");
        } else {
            h1.tvDeviceVersionUpdate.setVisibility(View.GONE);
        }
        h1.deviceImageView.setImageResource(R.drawable.equip_icon);

        //将数据保存在itemView的Tag中，以便点击时进行获取
        h1.itemView.setTag(devices.get(position));
    }

    @Override
    public int getItemCount() {
        return devices == null?0:devices.size();
    }

    @Override
    public void onClick(View view) {
        // Clicks that arrive before a listener is set are ignored. The tag read here is the Device
        // stored by the latest onBindViewHolder for this view, since the clicked view is the
        // holder's itemView.
        if(mOnItemClickListener != null) {
            //注意这里使用getTag方法获取数据
            mOnItemClickListener.OnItemClick(view,(Device) view.getTag());
        }
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView deviceImageView;
        private TextView tvShowDeviceName;
        private TextView tvDeviceVersionUpdate;
        private Device device;
        public ViewHolder(View itemView) {
            super(itemView);
            deviceImageView = (ImageView) itemView.findViewById(R.id.iv_deviceimage);
            tvShowDeviceName = (TextView) itemView.findViewById(R.id.tv_devicename);
            tvDeviceVersionUpdate = (TextView) itemView.findViewById(R.id.tv_deviceversion);
        }
    }

    public void setOnItemClickListener(DeviceUpgradeAdapter.OnRecycleViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnRecycleViewItemClickListener {
        void OnItemClick(View view, Device devi);
    }
}
