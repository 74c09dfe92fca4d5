/*
 * Lists the devices of one room in a pager and opens a device's configuration screen when a row is
 * tapped. initView must run first, because initData attaches the adapter and click listener to the
 * inflated list. Each onResume then rebuilds the list, DAOs and adapter and calls refresh. refresh
 * queries the room's devices on a new thread and hands the result to a handler, which either shows
 * the no-data message or copies the devices into the adapter's list.
 */
package com.velvetro.smartfanmi.ui.pager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BasePager;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.FanmiHome;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.db.FamiHomDao;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.ui.activitys.DeviceConcretenessConfigActivity;
import com.velvetro.smartfanmi.ui.adapter.OrderAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DeviceConfigPager extends BasePager {
    private static final String TAG = DeviceConfigPager.class.getSimpleName();
    /**
     * Message codes posted from the loading thread to the handler.
     */
    private static final int NOT_DATA = 0;
    private static final int DATAS = 1;

    private TextView tvDataMessage;
    private ListView lvDevices;
    private List<Device> deviceList;
    private OrderAdapter deviceAdapter;
    private DeviceDao deviceDao;
    private FamiHomDao famiHomDao;
    private FanmiHome fanmiHome;
    private String roomId;
    private AppContext appContext;


    public DeviceConfigPager(Context context) {
        super(context);
    }

    /**
     * Only this constructor sets roomId and appContext; with the one-argument constructor both
     * stay null and refresh always reports no data.
     */
    public DeviceConfigPager(Context mContext, String roomId) {
        super(mContext);
        this.roomId = roomId;
        appContext = AppContext.getInstance();

    }

    @Override
    public View initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.item_order, null);
        lvDevices = (ListView) view.findViewById(R.id.device_list);
        tvDataMessage = (TextView) view.findViewById(R.id.tv_datamessage);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
        refresh();
    }

    @Override
    public void initData() {
        deviceList = new ArrayList<>();
        deviceDao = new DeviceDao(context);
        famiHomDao = new FamiHomDao(context);

        deviceAdapter = new OrderAdapter(context, deviceList);
        lvDevices.setAdapter(deviceAdapter);
        //item点击事件
        lvDevices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, DeviceConcretenessConfigActivity.class);
                // The device must be Serializable for this cast to succeed. Home and room id are
                // added only when fanmiHome is non-null, which needs an earlier refresh that found
                // the home.
                intent.putExtra("device", (Serializable) deviceList.get(position));

                if (fanmiHome != null) {
                    intent.putExtra("home", fanmiHome);
                    intent.putExtra("roomId", roomId);
                }

                context.startActivity(intent);
            }
        });

    }

    /**
     * 刷新设备列表
     */
    @Override
    public void refresh() {
        if (deviceList == null) {
            deviceList = new ArrayList<>();
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the calling thread: it loads the home for the app's current home id and
                // records this room as the app's current room before querying devices. fanmiHome
                // is written here and read by the click listener.
                if (roomId != null) {
                    fanmiHome = famiHomDao.searchHomeId(appContext.getHomeId());
                    Log.i(TAG,"所处房间id："+roomId);
                    appContext.setRoomId(roomId);
                    List<Device> devices = deviceDao.searchRoomIdToDevices(roomId);
                    // A null or empty result and a null roomId all end in NOT_DATA.
                    if (devices != null && devices.size() > 0) {
                        handler.obtainMessage(DATAS, devices).sendToTarget();
                    } else {
                        handler.sendEmptyMessage(NOT_DATA);
                    }
                } else {
                    handler.sendEmptyMessage(NOT_DATA);
                }
            }
        }).start();

    }

    /**
     * Created with the no-argument constructor, so messages are handled on the looper of the
     * thread that constructs the pager.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case NOT_DATA:
                    // NOT_DATA only shows the message and leaves the list untouched; after
                    // onResume, that list is the new empty one from initData.
                    tvDataMessage.setVisibility(View.VISIBLE);
                    break;
                case DATAS:
                    tvDataMessage.setVisibility(View.GONE);
                    // The adapter was built on deviceList, so the list is cleared and refilled in
                    // place, not replaced, before the adapter is notified.
                    deviceList.clear();
                    deviceList.addAll((List<Device>) msg.obj);
                    deviceAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * Does nothing and does not call the base implementation.
     */
    @Override
    public void onPause() {

    }
}
