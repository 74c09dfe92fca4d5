/*
 * Shows a list of devices and hands the tapped one back to the caller as an activity result. The
 * list is built in loadViewLayout with a single fixed entry. The inner adapter reads that same
 * outer list, so an adapter position and the click position refer to the same Device. Tapping a
 * row puts that Device under "devicedata", sets result code 1 and finishes; the back image only
 * finishes.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseActivity;
import com.velvetro.smartfanmi.bean.Device;

import java.util.ArrayList;

/*设备展示*/
public class DeviceListingActivity extends BaseActivity implements AdapterView.OnItemClickListener {


    private RelativeLayout rlTitle;
    private ListView lvDevices;
    private DevicesAdapter devicesAdapter;
    private ArrayList<Device> devices;
    private ImageView ivBack;
    /*返回结果码*/
    private static final int RESUTL_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_listing);

        // View lookup comes before loadViewLayout, which sets the adapter on lvDevices, and before
        // setListener, which registers listeners on ivBack and lvDevices.
        findViewById();
        loadViewLayout();
        setListener();
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void loadViewLayout() {

        devices = new ArrayList<Device>();
        // The only entry: a device named 插头 with a fixed id, marked as already added.
        Device device = new Device();
        device.setDeviceName("插头");
        device.setId(110011123);
        device.setAddState(true);
        devices.add(device);

        devicesAdapter = new DevicesAdapter(this);
        lvDevices.setAdapter(devicesAdapter);

    }

    @Override
    protected void findViewById() {

        initView();
    }


    private void initView() {
        rlTitle = (RelativeLayout) this.findViewById(R.id.device_listtitle);
        ivBack = (ImageView) rlTitle.findViewById(R.id.iv_backward);
        lvDevices = (ListView) this.findViewById(R.id.lv_devicelist);
    }


    @Override
    protected void setListener() {

        // this works as a click listener because BaseActivity supplies View.OnClickListener;
        // onClick below compares the view by reference.
        ivBack.setOnClickListener(this);
        lvDevices.setOnItemClickListener(this);
    }

    @Override
    protected void processLogic() {
    }

    @Override
    protected void getDataAgain() {

    }


    @Override
    public void onClick(View v) {
        if (v == ivBack) {
            finish();
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // The Device goes in as a Serializable extra, the same way DeviceInformationActivity reads
        // it; position indexes the same list the adapter draws.
        intent.putExtra("devicedata", devices.get(position));
        setResult(RESUTL_CODE, intent);
        finish();
    }


    public class DevicesAdapter extends BaseAdapter {


        private Context context;
        private LayoutInflater inflater;


        public DevicesAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return devices.size();
        }

        @Override
        public Object getItem(int position) {
            return devices.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id, so an id moves with its row if the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            Device device = devices.get(position);

            // A new row is inflated only when no recycled view is offered; its views are cached in
            // a ViewHolder stored as the tag, and recycled rows reuse that holder.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = inflater.inflate(R.layout.devicesitem_layout, null);
                holder.ivImg = (ImageView) convertView.findViewById(R.id.iv_device_img);
                holder.tvDeviceName = (TextView) convertView.findViewById(R.id.tv_devicename);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            // Only the name is bound, and it is bound on every call, recycled rows included.
            holder.tvDeviceName.setText(device.getDeviceName());

            return convertView;
        }


        private class ViewHolder {
            ImageView ivImg;
            TextView tvDeviceName;
        }


    }


}
