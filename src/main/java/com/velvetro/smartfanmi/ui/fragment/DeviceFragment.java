/*
 * Holds the devices of one room, set through setRoomId, and offers an adapter that shows a
 * device's name and state in a list row. Each onStart resets the checked-state map and rebuilds
 * two lists: five generated placeholder devices and the room's stored devices. The stored devices
 * are read from DeviceDao on a background thread that fills a list created just before it starts,
 * so that list is still empty when onStart returns and fills in later. DeviceAdapter draws each
 * row from its list through the ViewHolder pattern.
 */
package com.velvetro.smartfanmi.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseAnimaTionAdapter;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceFragment extends Fragment {
    private static final String TAG = DeviceFragment.class.getName();
    private View view;
    /**
     * Replaced on every onStart, and filled later by initDevice's worker thread.
     */
    private List<Device> devices;//设备
    private List<Device> addDevices;//还没有显示的设备
    private boolean isExpand;
    private Context context;
    private DeviceDao deviceDao;
    private String roomId;
    private boolean isUnDevice;
    private boolean isDelete;
    /**
     * Recreated empty on every onStart, so no checked state survives a stop and restart.
     */
    private Map<Integer, Boolean> isCheckedMap;

    public DeviceFragment() {
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_devicelayout, container, false);
        // Uses the application-wide context from AppContext, not the activity, so it stays valid
        // after the activity goes away.
        context = AppContext.getInstance();
        deviceDao = new DeviceDao(getActivity());
        // Sets LogUtil's static tag, which affects logging by every other caller of LogUtil.
        LogUtil.TAG = TAG;
        Log.i(TAG, "创建设备碎片1");
        return view;
    }

    @Override
    public void onStart() {
        // roomId must be set through setRoomId before this runs, since both device queries filter
        // by it.
        isCheckedMap = new HashMap<>();
        init(view);
        getData();
        onLinsner();

        super.onStart();
    }

    /**
     * 获取所有数据
     */
    public Void getData() {
        /**
         * 添加设备
         */
        initAddDevice();

        /**
         * 展示设备
         */
        initDevice();
        // The return type Void allows only null.
        return null;
    }


    /**
     * 获取本地设备
     */
    private List<Device> getDataDe() {
        // Gives back a new list that is never null; an empty or null DAO result yields an empty
        // list.
        List<Device> devices1 = new ArrayList<>();
        List<Device> devices = deviceDao.searchRoomIdToDevices(roomId);
        if (devices != null && devices.size() > 0) {
            devices1.addAll(devices);
        }
        return devices1;
    }

    /**
     * 已经添加的设备
     */
    private void initDevice() {
        // The list object is created before the thread starts, so readers always see a non-null
        // list, empty until the query ends.
        devices = new ArrayList<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Device> lDevices = deviceDao.searchRoomIdToDevices(roomId);
                if (lDevices != null && lDevices.size() > 0) {
                    // An empty or null query result leaves the list empty, since it is only
                    // replaced when rows are found.
                    devices.clear();
                    devices.addAll(lDevices);
                }
            }
        }).start();
    }

    /**
     * Builds exactly five placeholder devices numbered 0 to 4, each with a generated name and
     * state.
     */
    private void initAddDevice() {
        addDevices = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            Device device = new Device();
            device.setDeviceName("未添加的设备" + i);
            device.setState("未添加的设备状态" + i);
            addDevices.add(device);
        }
    }


    private void init(View view) {
    }


    private void onLinsner() {
    }

    /**
     * 设备适配器--提供数据集合
     */
    class DeviceAdapter extends BaseAnimaTionAdapter {
        private List<Device> devices;
        private Context context;
        private LayoutInflater inflater;
        private Map<Integer, Boolean> isFrist;
        private Animation animation;
        private boolean isDeleteDevice;

        /**
         * A null list becomes an empty one, so getCount returns 0 and never throws.
         */
        public DeviceAdapter(List<Device> devices, Context context) {
            if (devices == null) {
                this.devices = new ArrayList<>();
            } else {
                this.devices = devices;
            }
            inflater = LayoutInflater.from(context);
            animation = AnimationUtils.loadAnimation(context, R.anim.woniu_list_item);
            isFrist = new HashMap<>();
        }

        public boolean isDeleteDevice() {
            return isDeleteDevice;
        }

        public void setDeleteDevice(boolean deleteDevice) {
            isDeleteDevice = deleteDevice;
        }

        @Override
        public int getCount() {
            return devices.size();
        }

        @Override
        public Object getItem(int i) {
            return devices.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row id is just the position, so ids shift when items are inserted or removed.
            return i;
        }

        @Override
        public View buildView(final int position, View view, ViewGroup viewGroup) {
            // A recycled row keeps its ViewHolder in its tag, so the three findViewById calls run
            // only when a row is first inflated.
            ViewHolder holder = null;
            final Device device = devices.get(position);
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.child_item, null);
                holder.tvDeviceName = (TextView) view.findViewById(R.id.tv_devicename);
                holder.tvDeviceState = (TextView) view.findViewById(R.id.tv_devicestate);
                holder.ivDevice = (ImageView) view.findViewById(R.id.civ_device_image);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.tvDeviceName.setText(device.getDeviceName());
            holder.tvDeviceState.setText(device.getState());
            return view;
        }

        private class ViewHolder {
            private ImageView ivDevice;
            private TextView tvDeviceName;
            private TextView tvDeviceState;
        }
    }
}
