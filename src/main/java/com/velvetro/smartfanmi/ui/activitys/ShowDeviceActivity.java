/*
 * Shows the devices matched after a network reset and lets the user retry or finish. The list
 * arrives as EspResult objects in the "deviceList" extra and is read on every resume. Each row
 * looks up the stored Device by its id through DeviceDao and shows its name. A non-null list also
 * posts RESET_SUBSCRIBE on EventBus. Both buttons open another screen and close this one.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.velvetro.smartfanmi.Esp8266.bean.EspWifiAdminSimple;
import com.velvetro.smartfanmi.Esp8266.fanlianudp.bean.EspResult;
import com.velvetro.smartfanmi.EventBusBean.EventMqttMessage;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.TwoBaseActivity;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.greenrobot.eventbus.EventBus;

public class ShowDeviceActivity extends TwoBaseActivity {

    private static final String TAG = ShowDeviceActivity.class.getName();
    private Button btn_again;
    private Button btn_confirm;
    private ListView lv_show;
    private ShowAdapter showAdapter;
    private EspWifiAdminSimple espiWfiAdminSimple;
    private List<EspResult> list;
    private Device device;
    private DeviceDao deviceDao;
    private Stack<Fragment> fragmentStack;
    /**
     * Read once in processLogic, from the Wi-Fi helper that loadViewLayout creates.
     */
    private String currentSsid;//当前手机连接的wifi
    private String roomId;//房间号

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_show_device);

        // The order matters: views must exist before loadViewLayout sets the adapter, and the
        // Wi-Fi helper must exist before processLogic reads the SSID.
        findViewById();
        loadViewLayout();
		processLogic();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        String action = getIntent().getAction();
        Log.i(TAG, "---------看看这是什么东西-----------" + action);
        // Replaces the empty list made in loadViewLayout; the adapter reads this field directly,
        // so a redraw of the list uses the new value.
        list = (List<EspResult>) getIntent().getSerializableExtra("deviceList");
        if (list == null) {
            ToastUtils.show("当前无匹配设备");
        } else {
            ToastUtils.show("重置成功");
            // Acts on whichever Device the field holds: the empty one from loadViewLayout, or the
            // one most recently loaded by getView.
            device.setDeviceNetworkType(0);
            EventBus.getDefault().post(new EventMqttMessage("RESET_SUBSCRIBE"));
        }
    }

    @Override
    protected void loadViewLayout() {
        espiWfiAdminSimple = new EspWifiAdminSimple(this);
        device = new Device();
        deviceDao = new DeviceDao(ShowDeviceActivity.this);
        list = new ArrayList<>();
        roomId = getIntent().getStringExtra("roomId");
        showAdapter = new ShowAdapter();
        lv_show.setAdapter(showAdapter);


    }

    @Override
    protected void findViewById() {
        lv_show = (ListView) findViewById(R.id.lv_show);
        btn_again = (Button) findViewById(R.id.btn_again);
        btn_confirm = (Button) findViewById(R.id.btn_confirm_finish);
    }

	@Override
	protected void processLogic() {
		currentSsid = espiWfiAdminSimple.getWifiConnectedSsid();
	}
    @Override
    protected void setListener() {
        btn_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(ShowDeviceActivity.this, ChangeNetWorkActivity.class);
                // Passes the current SSID on so that the next screen can reuse it.
                intent.putExtra("value", currentSsid);
                startActivity(intent);
                finish();
            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(ShowDeviceActivity.this, HomeActivity.class);
                startActivity(intent);
                finish();
            }
        });



    }

    @Override
    protected void getDataAgain() {
    }

    class ShowAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A null list, as when the extra is absent, shows no rows.
            if (list == null) {
                return 0;
            }
            Log.i(TAG, "-------显示的设备数量--------" + list.size());
            return list.size();
        }


        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            ViewHolder holder = null;
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = View.inflate(ShowDeviceActivity.this, R.layout.item_showdevice, null);
                holder = new ViewHolder();
                holder.tv_showdevice = (TextView) convertView.findViewById(R.id.tv_showdevice);
                convertView.setTag(holder);
            }

            // Each bound row overwrites the shared device field with the stored record for that
            // row's id; the code expects searchDevice to find a match.
            device = deviceDao.searchDevice((list.get(position)).getDeviceId());

            holder.tv_showdevice.setText(device.getDeviceName().toString());
            return convertView;
        }

        private class ViewHolder {
            TextView tv_showdevice;


        }

    }

}
