/*
 * Lists the devices of one room and lets the user open or delete them. The room id comes from
 * setRoomId; initView builds the list, adapter and DeviceDao and starts a lookup, and onResume
 * starts another. Each lookup queries the DAO on a background thread and posts the result through
 * the handler, which replaces the list contents and refreshes the adapter. A tap opens the
 * configuration screen for that Device; a long press vibrates and asks for confirmation before
 * removing the item through the adapter.
 */
package com.velvetro.smartfanmi.ui.fragment;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseFragment;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.ui.activitys.DeviceConcretenessConfigActivity;
import com.velvetro.smartfanmi.ui.adapter.OrderAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

public class ConfigurationFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG= ConfigurationFragment.class.getSimpleName();
    private ListView orderListView;
    private OrderAdapter orderAdapter;
    /**
     * The same list object is given to the adapter, so it is refilled in place rather than
     * replaced.
     */
    private List<Device> orderData;
    private String roomId;
    /**
     * Set once initView has built the views.
     */
    protected boolean isCreated = false;
    private DeviceDao deviceDao;
    private int anim;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    @Override
    public View initView(LayoutInflater inflater) {
        // Inflated with no parent; the host fragment attaches the returned view.
        View view = inflater.inflate(R.layout.item_order, null);
        orderListView = (ListView) view.findViewById(R.id.device_list);
        isCreated = true;
        deviceDao = new DeviceDao(getActivity());
        initData();
        initListener();
        return view;
    }

    @Override
    public void initData() {
        // initData needs orderListView, so initView must find the list before calling it.
        orderData = new ArrayList<>();
        orderAdapter = new OrderAdapter(getActivity(), orderData);
        Log.i("orderData", ""+orderData.size());
        orderListView.setAdapter(orderAdapter);
        seachRoomToDevice();

    }

    private void seachRoomToDevice(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on a worker thread; a null result leaves the displayed list unchanged.
                final List<Device> mDevices= deviceDao.searchRoomIdToDevices(roomId);
                if(mDevices!=null){
                    // Posting through handler moves the list and adapter changes onto the thread
                    // that created the fragment's handler.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing before adding replaces the old contents instead of
                            // appending duplicates on repeated lookups.
                            orderData.clear();
                            orderData.addAll(mDevices);
                            orderAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the list reflects changes made while the fragment was not in
        // front.
        seachRoomToDevice();
    }

    private void initListener() {
        orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), DeviceConcretenessConfigActivity.class);
                // The selected Device travels to the next screen as a Serializable extra under the
                // key "device".
                intent.putExtra("device", (Serializable) orderData.get(position));
                startActivity(intent);
            }
        });
        orderListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // 开启震动
                Vibrator vibrator = (Vibrator) getActivity().getSystemService(Service.VIBRATOR_SERVICE);
                // Pattern {300, 200} waits 300 ms and then vibrates for 200 ms; -1 means the
                // pattern does not repeat.
                vibrator.vibrate(new long[] { 300, 200 }, -1);

                // 弹出Dialog，确认删除
                final MaterialDialog materialDialog = new MaterialDialog(getActivity());
                materialDialog.setTitle("删除授权");
                materialDialog.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        materialDialog.dismiss();
                        // Uses the position captured when the long press began.
                        orderAdapter.removeItem(position);

                    }
                });
                materialDialog.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        materialDialog.dismiss();
                    }
                });
                materialDialog.show();

                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(!isCreated) {
            return;
        }
    }

    /**
     * seachRoomToDevice uses it to post list updates onto the thread that created it.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int msgType = msg.what;
            switch (msgType){
                case -1:
                    break;
                case 1:
                    break;
                case 2:
                    break;
                case 3:
                    break;
                case 4:
                    break;
                case 5:
                    break;
                case 6:
                    break;
                case 7:
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 释放掉deviceDao
        if (deviceDao!=null){
            // Drops the fragment's reference to the DAO when it is destroyed.
            deviceDao = null;
        }
    }
}
