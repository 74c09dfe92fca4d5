/*
 * Lists the devices chosen for a scene in a ListView. Each row shows a label and, when the device
 * has a temperature setting, a line with that value. When no roomName is given, the label is built
 * from the room found by the device's room id through FamiRoomDao and from the current home's
 * name; otherwise roomName is put in front of the device name. The current home is looked up once,
 * in the constructor, from AppContext's home id. Taps on a row's switch area pass the row position
 * to the itemOnClick callback.
 */
package com.velvetro.smartfanmi.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.FamiRoom;
import com.velvetro.smartfanmi.bean.FanmiHome;
import com.velvetro.smartfanmi.db.FamiHomDao;
import com.velvetro.smartfanmi.db.FamiRoomDao;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.utils.StringUtils;

import java.util.List;

public class SceneDeviceShowAdapter extends BaseAdapter {

    /**
     * Typed as AppContext because the constructor reads the current home id from it, besides using
     * it as a Context for inflating and for the DAOs.
     */
    private AppContext context;
    private List<Device> deviceList;
    private LayoutInflater inflater;
    private String roomName;
    private String everyRoomId;
    private FamiRoomDao famiRoomDao;
    private FamiHomDao famiHomeDao;
    private FanmiHome currentFanmiHome;
    private String homeId;

    public SceneDeviceShowAdapter(AppContext context, List<Device> deviceList, String roomName) {
        this.context = context;
        this.deviceList = deviceList;
        this.roomName = roomName;
        inflater = LayoutInflater.from(context);
        homeId = context.getHomeId();
        famiHomeDao = new FamiHomDao(context);
        famiRoomDao = new FamiRoomDao(context);
        // The home is read once here, so every row built later uses this home name, even if the
        // app's current home changes.
        currentFanmiHome = famiHomeDao.searchHomeId(homeId);
    }

    public void setItemOnClick(itemOnClick itemOnClick) {
        this.itemOnClick = itemOnClick;
    }


    @Override
    public int getCount() {
        return deviceList.size();
    }

    @Override
    public Object getItem(int position) {
        return deviceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_addscene, null);
            vh.rl_switch_state = (RelativeLayout) convertView.findViewById(R.id.rl_switch_state);
            vh.tv_deviceName = (TextView) convertView.findViewById(R.id.tv_add_devicename);
            vh.iv_switch_state = (ImageView) convertView.findViewById(R.id.iv_switch_state);
            vh.tv_switch_state = (TextView) convertView.findViewById(R.id.tv_switch_state);
            vh.tv_item_add_scene_temp = (TextView) convertView.findViewById(R.id.tv_item_add_scene_temp);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // Overwritten on every getView call; a database lookup for the room runs each time a row
        // is drawn.
        everyRoomId = deviceList.get(position).getRoomId();
        Device device = deviceList.get(position);
        FamiRoom famiRoom = famiRoomDao.searchRoomInfo(everyRoomId);
        // Example: with roomName null, room "Room", device "Fan" and home "Home", the label is
        // "Room | Fan | (Home)". With roomName "Bedroom" the label is "BedroomFan", with no
        // separator.
        if (roomName == null) {
            vh.tv_deviceName.setText(famiRoom.getRoomName() + " | " + deviceList.get(position).getDeviceName() + " | " + "(" + currentFanmiHome.getHomeName() + ")");
        } else {
            vh.tv_deviceName.setText(roomName + deviceList.get(position).getDeviceName());
        }

        // Rows with no temperature setting hide the line with GONE, so a recycled view does not
        // keep the previous device's value.
        if (!StringUtils.isEmptyOrNull(device.getTemp())) {
            vh.tv_item_add_scene_temp.setVisibility(View.VISIBLE);
            vh.tv_item_add_scene_temp.setText("设置：" + device.getTemp());
        } else {
            vh.tv_item_add_scene_temp.setVisibility(View.GONE);
        }

        // Calls itemOnClick without a null check, so setItemOnClick has to run before the switch
        // area is tapped.
        vh.rl_switch_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemOnClick.onClick(position);
            }
        });

        return convertView;
    }

    public class ViewHolder {
        TextView tv_deviceName;
        TextView tv_switch_state;
        ImageView iv_switch_state;
        RelativeLayout rl_switch_state;
        TextView tv_item_add_scene_temp;
    }

    private itemOnClick itemOnClick;

    public interface itemOnClick {
        void onClick(int position);
    }

    private boolean isSwitch = false;
}
