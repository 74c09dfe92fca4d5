/*
 * Shows a list of Device rows, each with an icon and a name chosen from the device's model code. A
 * tap on a row sends its position to an ItemOnClickListener. A button in each row toggles between
 * an idle label and a flashing label and reports each tap to an OnLedLightenListener. That toggle
 * state lives in each Device's checked flag, so binding and clicking change the objects in the
 * list the caller passed in. Both listeners are given through setters after construction and must
 * be set before any row or button is tapped, because the click handlers call them with no check.
 */
package com.velvetro.smartfanmi.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.bean.Device;

import java.util.ArrayList;
import java.util.List;

public class DevicesBindAdapter extends RecyclerView.Adapter {


    private static final String TAG = DevicesBindAdapter.class.getSimpleName();

    /**
     * Holds the caller's list by reference, so the checked and category changes made here show in
     * the caller's objects; the constructor swaps a null list for an empty one.
     */
    private List<Device> devices;
    private Context context;
    private LayoutInflater inflater;
    private ItemOnClickListener listener;
    private OnLedLightenListener ledLightenListener;

    public void setLedLightenListener(OnLedLightenListener ledLightenListener) {
        this.ledLightenListener = ledLightenListener;
    }

    public DevicesBindAdapter(Context context, List<Device> beanList) {
        this.context = context;
        if (beanList != null) {
            this.devices = beanList;
        } else {
            this.devices = new ArrayList<Device>();
        }
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list reference and redraws every row; a null argument is accepted, and
     * getItemCount then reports zero rows.
     */
    public void setItemBeans(List<Device> beans) {
        this.devices = beans;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the layout params from the XML apply
        // while RecyclerView attaches the view itself.
        View itemView = inflater.inflate(R.layout.devices_itemlayout, parent, false);
        return new DeviceHodler(itemView);
    }

    public void setOnItemOnClicklistener(ItemOnClickListener l) {
        this.listener = l;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder creates only DeviceHodler instances.
        final DeviceHodler  deviceHodler = (DeviceHodler) holder;
        Log.i(TAG, "------->" + devices.size());
        final Device device = devices.get(position);
        // A category of "0" is rewritten to "1" on the shared Device, so later readers of that
        // object see "1".
        if ("0".equals(device.getCategory())) {
            device.setCategory("1");
        }
        // Icon and name both come from getPidModel; for example "5" gives ic_ytrqbgl and the
        // devicename_bigualu string, while a code in neither switch gives a null drawable and null
        // text.
        deviceHodler.ivDeviceImg.setImageDrawable(setChooseUI(context, device.getPidModel()));
        deviceHodler.tvDeviceName.setText(setChooseDeviceName(context, device.getPidModel()));
        deviceHodler.rlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position captured when this row was bound.
                listener.OnItemClick(position);
            }
        });
        // The checked flag is true while the button waits to be pressed and false while it says
        // the device is flashing. Every bound row shows the idle label, also in a recycled view,
        // and a flag left false is set to true again.
        deviceHodler.btnLed.setText("戳一下,找我");
        if (!device.isChecked()) {
            device.setChecked(true);
        }

        //查找我
        deviceHodler.btnLed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(device.isChecked())
                {
                    ledLightenListener.onClick(position,device.isChecked());
                    deviceHodler.btnLed.setText("我在闪烁");
                    device.setChecked(false);
                }
                else
                {
                    ledLightenListener.onClick(position,device.isChecked());
                    deviceHodler.btnLed.setText("戳一下,找我");
                    device.setChecked(true);
                }
            }
        });


    }

    /**
     * The second argument is true for a tap made while the idle label shows and false for a tap
     * made while the flashing label shows.
     */
    public interface OnLedLightenListener {
        public void onClick(int position, boolean isChecked);
    }

    @Override
    public int getItemCount() {
        // Returns zero when setItemBeans was given null.
        return devices == null ? 0 : devices.size();
    }

    /**
     * Looks up the four child views once per inflated row, so rebinding a recycled row needs no
     * new view search.
     */
    class DeviceHodler extends RecyclerView.ViewHolder {

        private TextView tvDeviceName;
        private ImageView ivDeviceImg;
        private RelativeLayout rlItem;
        private Button btnLed;


        public DeviceHodler(View itemView) {
            super(itemView);
            tvDeviceName = (TextView) itemView.findViewById(R.id.device_name);
            ivDeviceImg = (ImageView) itemView.findViewById(R.id.iv_deviceimg);
            rlItem = (RelativeLayout) itemView.findViewById(R.id.item);
            btnLed = (Button) itemView.findViewById(R.id.btn_test);
        }
    }

    public interface ItemOnClickListener {
        public void OnItemClick(int position);
    }

    /**
     * Maps a model code to an icon: "1" to "4" share ic_home_zncz, "5" and "20" share ic_ytrqbgl,
     * and "7", "8", "12" and "19" share ic_home_wsgz. Any other code returns null.
     */
    private Drawable setChooseUI(Context context, String deviceModel) {
        Drawable resultDrawable = null;
        switch (deviceModel) {
            case "1"://插座
                resultDrawable = context.getResources().getDrawable(R.drawable.ic_home_zncz);
                break;
            case "2":
                resultDrawable = context.getResources().getDrawable(R.drawable.ic_home_zncz);
                break;
            case "3":
                resultDrawable = context.getResources().getDrawable(R.drawable.ic_home_zncz);
                break;
            case "4":
                resultDrawable = context.getResources().getDrawable(R.drawable.ic_home_zncz);
                break;
            case "5":
            case "20":
                resultDrawable = context.getResources().getDrawable(R.drawable.ic_ytrqbgl);
                break;
            case "8"://红外广播
                resultDrawable = context.getResources().getDrawable(R.drawable.ic_home_wsgz);
                break;
            case "7"://温控器
            case "19":
            case "12":
                resultDrawable = context.getResources().getDrawable(R.drawable.ic_home_wsgz);
                break;
            case "6":
                resultDrawable = context.getResources().getDrawable(R.drawable.ic_yt_kt);
                break;
            case "13":
                resultDrawable = context.getResources().getDrawable(R.drawable.ic_yt_td);
                break;
        }
        return resultDrawable;
    }

    /**
     * Maps a model code to a display name taken from string resources, except "19" and "20", which
     * return literal text. Any code not listed returns null.
     */
    private String setChooseDeviceName(Context context, String deviceModel) {
        String deviceName = null;
        switch (deviceModel) {
            case "4":
                deviceName = context.getResources().getString(R.string.devicename_chapai);
                break;
            case "5":
                deviceName = context.getResources().getString(R.string.devicename_bigualu);
                break;
            case "2":
                deviceName = context.getResources().getString(R.string.devicename_chazuo);
                break;
            case "12":
            case "7":
                deviceName = context.getResources().getString(R.string.devicename_wenkongqi);
                break;
            case "1":
                deviceName = context.getResources().getString(R.string.devicename_mul_chazuo);
                break;
            case "3":
                deviceName = context.getResources().getString(R.string.devicename_basic_chazuo_10);
                break;
            case "8":
                deviceName = context.getResources().getString(R.string.devicename_infrared);
                break;
            case "6":
                deviceName = context.getResources().getString(R.string.device_categorty_airchazuo_16);
                break;
            case "19":
                deviceName = "桌面版温湿度控制器";
                break;
            case "20":
                deviceName = "面板型壁挂炉温控器";
                break;
            case "13":
                deviceName = context.getResources().getString(R.string.devicename_allcontrol);
                break;
        }
        return deviceName;
    }


}
