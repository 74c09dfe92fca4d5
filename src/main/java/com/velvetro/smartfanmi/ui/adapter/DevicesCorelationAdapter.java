/*
 * Shows a list of Device rows with an icon, the device's own name, and the name of its room, found
 * by room id through FamiRoomDao. The icon is not chosen from a model code. Instead the device
 * name is compared with several localized name strings, which gives a small integer that the int
 * overload of setChooseUI turns into a drawable. A tap on a row sends its position to an
 * ItemOnClickListener, which must be set before any tap. As in the bind adapter, binding rewrites
 * a category of "0" to "1" on the shared Device.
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
import com.velvetro.smartfanmi.bean.FamiRoom;
import com.velvetro.smartfanmi.db.FamiRoomDao;

import java.util.ArrayList;
import java.util.List;

public class DevicesCorelationAdapter extends RecyclerView.Adapter {


    private static final String TAG = DevicesCorelationAdapter.class.getSimpleName();

    /**
     * Keeps the caller's list by reference; the constructor swaps a null list for an empty one.
     */
    private List<Device> devices;
    private Context context;
    private LayoutInflater inflater;
    private ItemOnClickListener listener;

    public DevicesCorelationAdapter(Context context, List<Device> beanList) {
        this.context = context;
        if (beanList != null) {
            this.devices = beanList;
        } else {
            this.devices = new ArrayList<Device>();
        }
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Swaps in a new list and redraws all rows; with null, getItemCount reports zero.
     */
    public void setItemBeans(List<Device> beans) {
        this.devices = beans;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.devicescorelation_itemlayout, parent, false);
        return new DeviceHodler(itemView);
    }

    public void setOnItemOnClicklistener(ItemOnClickListener l) {
        this.listener = l;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        DeviceHodler deviceHodler = (DeviceHodler) holder;
        Log.i(TAG, "------->" + devices.size());
        // The position indexes straight into the current list.
        Device device = devices.get(position);

        if ("0".equals(device.getCategory())) {
            device.setCategory("1");
        }
        // The default of 0 stays when no name string matches, and the int setChooseUI then returns
        // null. The checks are separate ifs, so if two resource strings were equal the later one
        // would win. For example, a name equal to devicename_wenkongqi gives 4 and then
        // ic_home_wsgz.
        int deviceModel = 0;

        if (device != null) {
            if (context.getResources().getString(R.string.devicename_chazuo).equals(device.getDeviceName())) {
                deviceModel = 1;
            }
            if (context.getResources().getString(R.string.devicename_chapai).equals(device.getDeviceName())) {
                deviceModel = 2;
            }
            if (context.getResources().getString(R.string.devicename_bigualu).equals(device.getDeviceName())) {
                deviceModel = 3;
            }
            if (context.getResources().getString(R.string.devicename_wenkongqi).equals(device.getDeviceName())) {
                deviceModel = 4;
            }
            if (context.getResources().getString(R.string.devicename_taideng).equals(device.getDeviceName())) {
                deviceModel = 5;
            }

        }

        // A new DAO is created and queried on every bind, so the room lookup runs each time a row
        // comes into view.
        FamiRoomDao famiRoomDao = new FamiRoomDao(context);
        FamiRoom familyRoom = famiRoomDao.searchRoom(device.getRoomId());
        deviceHodler.ivDeviceImg.setImageDrawable(setChooseUI(context, deviceModel));
        deviceHodler.tvDeviceName.setText(device.getDeviceName());
        // The room label is written only when the lookup returns a room.
        if (familyRoom != null) {
            deviceHodler.tvRoomName.setText(familyRoom.getRoomName());
        }
        deviceHodler.rlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sends the position captured at bind time.
                listener.OnItemClick(position);


            }
        });
    }


    @Override
    public int getItemCount() {
        return devices == null ? 0 : devices.size();
    }

    /**
     * Caches the row's four child views once per inflated layout.
     */
    class DeviceHodler extends RecyclerView.ViewHolder {

        private TextView tvDeviceName;
        private ImageView ivDeviceImg;
        private TextView tvRoomName;
        private RelativeLayout rlItem;


        public DeviceHodler(View itemView) {
            super(itemView);
            tvDeviceName = (TextView) itemView.findViewById(R.id.device_name);
            ivDeviceImg = (ImageView) itemView.findViewById(R.id.iv_deviceimg);
            tvRoomName = (TextView) itemView.findViewById(R.id.tv_roomname);
            rlItem = (RelativeLayout) itemView.findViewById(R.id.item);
        }
    }

    public interface ItemOnClickListener {
        public void OnItemClick(int position);
    }


    /**
     * String-code overload: "2", "4" and "5" give ic_home_zncz, "7" gives ic_home_wsgz, and any
     * other code gives null.
     */
    private Drawable setChooseUI(Context context, String deviceType) {
        Drawable resultDrawable = null;
        switch (deviceType) {
            case "4":
                resultDrawable = context.getResources().getDrawable(R.drawable.ic_home_zncz);
                break;
            case "5":
                resultDrawable = context.getResources().getDrawable(R.drawable.ic_home_zncz);
                break;
            case "2":
                resultDrawable = context.getResources().getDrawable(R.drawable.ic_home_zncz);
                break;
            case "7":
                resultDrawable = context.getResources().getDrawable(R.drawable.ic_home_wsgz);
                break;
        }
        return resultDrawable;
    }

    /**
     * Here "4" maps to devicename_chazuo and "2" to devicename_chapai, the reverse of the code
     * mapping in DevicesBindAdapter. Codes not listed return null.
     */
    private String setChooseDeviceName(Context context, String deviceType) {
        String deviceName = null;
        switch (deviceType) {
            case "4":
                deviceName = context.getResources().getString(R.string.devicename_chazuo);
                break;
            case "5":
                deviceName = context.getResources().getString(R.string.devicename_bigualu);
                break;
            case "2":
                deviceName = context.getResources().getString(R.string.devicename_chapai);
                break;
            case "7":
                deviceName = context.getResources().getString(R.string.devicename_wenkongqi);
                break;
        }
        return deviceName;
    }

    /**
     * Takes the integer worked out in onBindViewHolder: 1, 2, 3 and 5 give ic_home_zncz, 4 gives
     * ic_home_wsgz, and 0 or any other value gives null.
     */
    private Drawable setChooseUI(Context context, int deviceModel) {
        Drawable resultDrawable = null;
        switch (deviceModel) {
            case 1:
                resultDrawable = context.getResources().getDrawable(R.drawable.ic_home_zncz);
                break;
            case 2:
                resultDrawable = context.getResources().getDrawable(R.drawable.ic_home_zncz);
                break;
            case 3:
                resultDrawable = context.getResources().getDrawable(R.drawable.ic_home_zncz);
                break;
            case 4:
                //温控器
                resultDrawable = context.getResources().getDrawable(R.drawable.ic_home_wsgz);
                break;
            case 5:
                resultDrawable = context.getResources().getDrawable(R.drawable.ic_home_zncz);
                break;
        }
        return resultDrawable;
    }
}
