/*
 * Lists devices in a RecyclerView, each row showing the device name and an icon. onBindViewHolder
 * picks the icon by matching the device name against string resources, which gives an icon type
 * that setChooseUI turns into a drawable. Row clicks pass the bound position to the
 * ItemOnClickListener set through setOnItemOnClicklistener, which has to be set before any row is
 * tapped. setItemBeans swaps in a whole new list.
 */
package com.velvetro.smartfanmi.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.bean.Device;

import java.util.ArrayList;
import java.util.List;

public class DevicesAdapter extends RecyclerView.Adapter {
    private List<Device> devices;
    private LayoutInflater inflater;
    private ItemOnClickListener listener;
    private Context context;
    private final static String TAG=DevicesAdapter.class.getSimpleName();
    public DevicesAdapter(Context context, List<Device> devices) {
        this.context = context;
        if (devices != null) {
            this.devices = devices;
        } else {
            this.devices = new ArrayList<Device>();
        }
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the given list by reference rather than copying it. Passing null makes getItemCount
     * return 0.
     */
    public void setItemBeans(List<Device> beans) {
        devices = beans;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DeviceHodler(inflater.inflate(R.layout.devices_itemlayout, parent, false));
    }

    public void setOnItemOnClicklistener(ItemOnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        DeviceHodler hodler = (DeviceHodler) holder;
        Log.i(TAG,"------->"+devices.size());
        Device info = devices.get(position);
        int iconType=0;
        // A category of "0" is rewritten to "1" on the Device object itself, so the change is
        // visible to anything else holding that list.
        if ("0".equals(info.getCategory())){
            info.setCategory("1");
        }
        // Each name check runs in turn, and a later match overwrites an earlier one; a name
        // matching none leaves iconType at 0. Example: a name equal to
        // R.string.devicename_wenkongqi gives 4, and setChooseUI returns ic_home_wsgz.
        if (info!=null){
            if (context.getResources().getString(R.string.devicename_chazuo).equals(info.getDeviceName())){
                iconType=1;
            }
            if (context.getResources().getString(R.string.devicename_chapai).equals(info.getDeviceName())){
                iconType=2;
            }
            if (context.getResources().getString(R.string.devicename_bigualu).equals(info.getDeviceName())){
               iconType=3;
            }
            if (context.getResources().getString(R.string.devicename_wenkongqi).equals(info.getDeviceName())){
                iconType=4;
            }
            if (context.getResources().getString(R.string.devicename_taideng).equals(info.getDeviceName())){
                iconType=5;
            }
        }
        hodler.ivDeviceImg.setImageDrawable(setChooseUI(context,iconType));
        hodler.tvDeviceName.setText(info.getDeviceName());
        // The position captured here is the one from bind time. The listener receives it even if
        // items later move without a rebind.
        hodler.rlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.OnItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return devices == null ? 0 : devices.size();
    }

    /**
     * Maps the string codes "2", "4" and "5" to ic_home_zncz and "7" to ic_home_wsgz; any other
     * code returns null. A null value throws NullPointerException, because switching on a String
     * calls its hashCode.
     */
    private Drawable setChooseUI(Context context,String value){
        Drawable chooseDrawable = null;
        switch (value) {
            case "2":
                chooseDrawable = context.getResources().getDrawable(R.drawable.ic_home_zncz);
                break;
            case "5":
                chooseDrawable = context.getResources().getDrawable(R.drawable.ic_home_zncz);
                break;
            case "4":
                chooseDrawable = context.getResources().getDrawable(R.drawable.ic_home_zncz);
                break;
            case "7":
                chooseDrawable = context.getResources().getDrawable(R.drawable.ic_home_wsgz);
                break;
        }
        return chooseDrawable;
    }

    /**
     * Maps the same string codes as the String overload of setChooseUI to device-name resources,
     * returning null for any other code. value must not be null.
     */
    private String setChooseDeviceName(Context context,String value){
        String name = null;
        switch (value) {
            case "2":
                name = context.getResources().getString(R.string.devicename_chapai);
                break;
            case "5":
                name = context.getResources().getString(R.string.devicename_bigualu);
                break;
            case "4":
                name = context.getResources().getString(R.string.devicename_chazuo);
                break;
            case "7":
                name = context.getResources().getString(R.string.devicename_wenkongqi);
                break;
        }
        return name;
    }

    /**
     * Icon types 1 to 3 share ic_home_zncz, 4 gives ic_home_wsgz and 5 gives ic_yt_td. Type 0, the
     * no-match case, returns null, so setImageDrawable clears the image.
     */
    private Drawable setChooseUI(Context context,int iconType){
        Drawable chooseDrawable = null;
        switch (iconType) {
            case 1:
                chooseDrawable = context.getResources().getDrawable(R.drawable.ic_home_zncz);
                break;
            case 2:
                chooseDrawable = context.getResources().getDrawable(R.drawable.ic_home_zncz);
                break;
            case 3:
                chooseDrawable = context.getResources().getDrawable(R.drawable.ic_home_zncz);
                break;
            case 4:
                chooseDrawable = context.getResources().getDrawable(R.drawable.ic_home_wsgz);
                break;
            case 5:
                chooseDrawable = context.getResources().getDrawable(R.drawable.ic_yt_td);
                break;
        }
        return chooseDrawable;
    }

    class DeviceHodler extends RecyclerView.ViewHolder {
        private ImageView ivDeviceImg;
        private TextView tvDeviceName;
        private RelativeLayout rlItem;

        public DeviceHodler(View itemView) {
            super(itemView);
            tvDeviceName = (TextView) itemView.findViewById(R.id.device_name);
            ivDeviceImg = (ImageView) itemView.findViewById(R.id.iv_deviceimg);
            rlItem = (RelativeLayout) itemView.findViewById(R.id.item);
        }

    }

    public interface ItemOnClickListener {
        void OnItemClick(int position);
    }
}
