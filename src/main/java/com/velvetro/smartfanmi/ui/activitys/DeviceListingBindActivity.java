/*
 * Shows the devices handed over in the "device" intent extra as a list, and lets the user pick one
 * to bind or toggle its LED. Tapping an item sends an LED-off command to that device over TCP,
 * picks a DevicePurpose from the model's purpose IDs, and opens DeviceNameUpdateActivity with the
 * device, room and SSID. Device events passed to onEvent remove the matching entry, and the screen
 * closes once the list is empty. A Baidu LocationClient, rebuilt on every resume, fills the
 * "ADDRESS" preferences once; onDestroy clears them and posts an EventAddHome.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.velvetro.smartfanmi.Esp8266.externalreference.EspTcpIp;
import com.velvetro.smartfanmi.EventBusBean.EventAddHome;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseActivity;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.DevicePurpose;
import com.velvetro.smartfanmi.db.DevicePurposeDao;
import com.velvetro.smartfanmi.db.PurposeRelevanceDao;
import com.velvetro.smartfanmi.listener.TcpConnectListener;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.sixteenagreement.process.CommandHexSpliceUtils;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.ui.adapter.DevicesBindAdapter;
import com.velvetro.smartfanmi.utils.LogUtil;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.TimeBucketUtil;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Serializable;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeviceListingBindActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = DeviceListingBindActivity.class.getSimpleName();

    /**
     * Theme attribute list that DividerItemDecoration resolves to get the platform list divider
     * drawable; index 0 of the styled array is this attribute.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    private RelativeLayout rlTitle;
    private TextView tvTitleName;
    private RelativeLayout rlBack;

    private RecyclerView rlvDevices;
    private DevicesBindAdapter devicesBindAdapter;
    /**
     * Shared by the adapter, the click listeners and onEvent; removals here change what the
     * adapter shows once notifyDataSetChanged runs.
     */
    private List<Device> devices;
    private Device resultDevie;
    private LocationClient mLocationClient = null;
    private DevicePurposeDao devicePurposeDao;
    private PurposeRelevanceDao purposeRelevanceDao;
    private String ssId;
    private String roomId;
    private Button btnLed;

    private String addrDetail, province, city, district, street, streetDirection;
    /**
     * The "ADDRESS" preferences written by MyLocationListener and wiped in onDestroy; editor is
     * kept for both.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    /**
     * CONGKONG_DEVICE is compared with the String category, while ZHUKONG_DEVICE is compared with
     * the int master-control flag and also written, as "1", into the category.
     */
    private static final String CONGKONG_DEVICE = "0";
    private static final int ZHUKONG_DEVICE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findViewById must run before loadViewLayout, because loadViewLayout attaches the adapter
        // to rlvDevices.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_listing_bind);
        findViewById();
        loadViewLayout();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, reattaching the back and item listeners to the adapter built in
        // loadViewLayout, then handing the current list back to it.
        setListener();
        devicesBindAdapter.setItemBeans(devices);
    }

    @Override
    protected void onResume() {
        super.onResume();
        String action = getIntent().getAction();
        // Read fresh from the intent on each resume.
        resultDevie = (Device) getIntent().getSerializableExtra("result");
        // Each resume stops the previous LocationClient and builds, registers and starts a new one.
        initBdLocation();
        Log.e(TAG, "onResume()__action" + action);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(Device device) {
        Log.e("77777777777", "调用-------" + device);
        if (device != null) {
            int position = -1;
            // The loop does not break, so when several entries share an ID only the last match is
            // removed.
            for (int i = 0; i < devices.size(); i++) {
                if (devices.get(i).getDeviceId().equals(device.getDeviceId())) {
                    position = i;
                }
            }
            if (position > -1) {
                devices.remove(position);
                devicesBindAdapter.notifyDataSetChanged();
            }
            // Closing once every listed device has been handled returns the user to the previous
            // screen.
            if (devices.size() < 1) {
                finish();
            }
        }
    }

    private void initBdLocation() {
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        MyLocationListener myLocationListener=new MyLocationListener();
        mLocationClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        // Address detail is requested because MyLocationListener reads the province, city,
        // district and street from each fix.
        option.setIsNeedAddress(true);
        option.setAddrType("all");
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(myLocationListener);
        mLocationClient.start();
    }

    @Override
    protected void loadViewLayout() {
        sp = getSharedPreferences("ADDRESS", MODE_PRIVATE);
        editor = sp.edit();
        devices = new ArrayList<>();
        ssId = getIntent().getStringExtra("ssid");
        roomId = getIntent().getStringExtra("roomId");
        // Replaces the empty list just created, so devices is whatever the "device" extra holds,
        // including null when that extra is absent.
        devices = (List<Device>) getIntent().getSerializableExtra("device");
        devicesBindAdapter = new DevicesBindAdapter(DeviceListingBindActivity.this, devices);
        LinearLayoutManager layoutManager = new LinearLayoutManager(DeviceListingBindActivity.this);
        rlvDevices.setLayoutManager(layoutManager);
        rlvDevices.setAdapter(devicesBindAdapter);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        rlvDevices.setItemAnimator(itemAnimator);
        DividerItemDecoration dividerDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL_LIST);
        rlvDevices.addItemDecoration(dividerDecoration);
        devicePurposeDao = new DevicePurposeDao(DeviceListingBindActivity.this);
        purposeRelevanceDao = new PurposeRelevanceDao(DeviceListingBindActivity.this);
        // Shared by every connection onUnBindDevices opens: it prints the AT bind text and leaves
        // the stream and socket open.
        unBindDeviceTcplistener = new TcpConnectListener() {
            @Override
            public void onFinish(PrintStream pt, DataInputStream dis, Socket socket) {
                pt.print(unBindDevicesCommand());
            }

            @Override
            public void onError(Exception e) {

            }
        };
    }

    @Override
    protected void findViewById() {
        rlTitle = (RelativeLayout) findViewById(R.id.devicesbindtitle);
        rlvDevices = (RecyclerView) findViewById(R.id.rlv_devices);
        // The back button and title are looked up inside the title bar, so rlTitle must be found
        // first.
        rlBack = (RelativeLayout) rlTitle.findViewById(R.id.rl_left_back);
        tvTitleName = (TextView) rlTitle.findViewById(R.id.text_title);
        tvTitleName.setText(getResources().getString(R.string.find_device_txt));
    }

    @Override
    protected void setListener() {
        rlBack.setOnClickListener(this);
        devicesBindAdapter.setOnItemOnClicklistener(new DevicesBindAdapter.ItemOnClickListener() {

            @Override
            public void OnItemClick(int pos) {
                // Order on a tap: normalise the category, send LED-off, then pick a purpose and
                // open the naming screen.
                Log.i("--------", "点击事件");
                Log.i("-----", devices.get(pos).getCategory() + "");
                // A category of "0" becomes "1" before the device is used, so the name lookup and
                // the extras below see "1".
                if (CONGKONG_DEVICE.equals(devices.get(pos).getCategory())) {
                    devices.get(pos).setCategory(ZHUKONG_DEVICE + "");
                }
                final Device device = devices.get(pos);
                // Sent before the purpose lookup, so the LED is switched off even when no purpose
                // is found and no screen opens.
                sendLedCloseLamp(device);
                // Master-control devices get every purpose ID as "categoryId", the purpose of the
                // first ID, and a name chosen by pidModel.
                if (ZHUKONG_DEVICE == devices.get(pos).getIsMasterControl()) {
                    final List<String> purposelist = purposeRelevanceDao.getModelPurposeIds(device.getPidModel());
                    if (purposelist != null && purposelist.size() > 0) {
                        String[] purposeIds = new String[purposelist.size()];
                        for (int i = 0; i < purposelist.size(); i++) {
                            purposeIds[i] = purposelist.get(i);
                        }
                        // device and devices.get(pos) are the same object, so this name is carried
                        // in the intent extra.
                        devices.get(pos).setDeviceName(setChooseDeviceName(DeviceListingBindActivity.this, devices.get(pos).getPidModel()));
                        DevicePurpose devicePurpose = devicePurposeDao.getPurposeIdToPurpose(purposeIds[0]);
                        Intent intent = new Intent();
                        intent.putExtra("ssid", ssId);
                        intent.putExtra("roomId", roomId);
                        intent.putExtra("categoryId", purposeIds);
                        intent.putExtra("device", (Serializable) devices.get(pos));
                        intent.putExtra("devicePurpose", devicePurpose);
                        intent.setClass(DeviceListingBindActivity.this, DeviceNameUpdateActivity.class);
                        startActivity(intent);
                    }

                } else {
                    final List<String> purposelist = purposeRelevanceDao.getModelPurposeIds(devices.get(pos).getPidModel());
                    if (purposelist != null && purposelist.size() > 0) {
                        String[] purposeIds = new String[purposelist.size()];
                        for (int i = 0; i < purposelist.size(); i++) {
                            purposeIds[i] = purposelist.get(i);
                        }
                        // Here the name is chosen by the category, for example "4" gives the
                        // devicename_chazuo string; unlisted keys give a null name.
                        devices.get(pos).setDeviceName(setChooseDeviceName(DeviceListingBindActivity.this, devices.get(pos).getCategory()));
                        // With exactly one purpose ID that purpose is sent; with several, the
                        // purpose stored under ID "1" is sent instead and no "categoryId" extra is
                        // added. An empty or null list opens nothing.
                        if (purposeIds.length == 1) {
                            DevicePurpose devicePurpose = devicePurposeDao.getPurposeIdToPurpose(purposeIds[0]);
                            Intent intent = new Intent();
                            intent.putExtra("device", device);
                            intent.putExtra("roomId", roomId);
                            intent.putExtra("ssid", ssId);
                            intent.putExtra("devicePurpose", devicePurpose);
                            intent.setClass(DeviceListingBindActivity.this, DeviceNameUpdateActivity.class);
                            startActivity(intent);
                        } else if (purposeIds.length > 1) {

                            DevicePurpose devicePurpose = devicePurposeDao.getPurposeIdToPurpose("1");
                            Intent intent = new Intent();
                            intent.putExtra("ssid", ssId);
                            intent.putExtra("roomId", roomId);
                            intent.putExtra("device", (Serializable) devices.get(pos));
                            intent.putExtra("devicePurpose", devicePurpose);
                            intent.setClass(DeviceListingBindActivity.this, DeviceNameUpdateActivity.class);
                            startActivity(intent);

                        }
                    }
                }
            }
        });

        devicesBindAdapter.setLedLightenListener(new DevicesBindAdapter.OnLedLightenListener() {
            @Override
            public void onClick(int position, boolean isChecked) {
                // The position is checked against the list size so a stale index after a removal
                // does not throw.
                if (isChecked) {
                    if (devices != null && position < devices.size()) {
                        sendLedLighten(devices.get(position));
                    }
                } else {
                    if (devices != null && position < devices.size()) {
                        sendLedCloseLamp(devices.get(position));
                    }
                }
            }
        });
    }

    /**
     * Connects to the device's own IP and port; on success builds a light ON/OFF command with the
     * ON content and writes it as raw bytes.
     */
    private void sendLedLighten(final Device device) {
        EspTcpIp.connectDevice(device.getIP(), device.getPort(), new TcpConnectListener() {
            @Override
            public void onFinish(PrintStream pt, DataInputStream dis, Socket socket) {
                Log.i(TAG, "连接设备成功:" + device.getDeviceId());
                // userId is null when no "userId" preference is stored; homeId must be a decimal
                // string or Integer.valueOf throws.
                String userId = SharePrefUtil.getString(DeviceListingBindActivity.this, "userId", null);
                Integer homeInfoId = Integer.valueOf(AppContext.getInstance().getHomeId());
                // Minutes since the epoch: 1,700,000,000,000 ms / 1000 / 60 gives 28,333,333, well
                // inside int range.
                Integer time = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();
                Short code = (short) 1;
                byte[] cmd = CommandHexSpliceUtils.command_CMD_ONOFF(device, userId, time, code, (byte) 0, homeInfoId, StaticConfig.CONTENT_ONOFF_LIGHT, StaticConfig.CONTENT_ONOFF_ON);
                try {
                    // Stream and socket are closed straight after the single write, so each
                    // command uses its own connection.
                    pt.write(cmd);
                    pt.flush();
                    pt.close();
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e) {
                Log.i(TAG, "连接设备失败:" + device.getDeviceId());
            }
        });
    }

    /**
     * Same connection and command path as sendLedLighten, except the content is the OFF value.
     */
    private void sendLedCloseLamp(final Device device) {
        EspTcpIp.connectDevice(device.getIP(), device.getPort(), new TcpConnectListener() {
            @Override
            public void onFinish(PrintStream pt, DataInputStream dis, Socket socket) {
                String userId = SharePrefUtil.getString(DeviceListingBindActivity.this, "userId", null);
                Integer homeInfoId = Integer.valueOf(AppContext.getInstance().getHomeId());
                Integer time = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();
                Short code = (short) 1;
                byte[] cmd = CommandHexSpliceUtils.command_CMD_ONOFF(device, userId, time, code, (byte) 0, homeInfoId, StaticConfig.CONTENT_ONOFF_LIGHT, StaticConfig.CONTENT_ONOFF_OFF);
                Log.i(TAG, "连接设备成功:" + device.getDeviceId());
                try {
                    pt.write(cmd);
                    pt.flush();
                    pt.close();
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e) {
                Log.i(TAG, "连接设备失败:" + device.getDeviceId());
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The base class handles the click first; only the back area in the title bar finishes
        // here.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.rl_left_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (devices != null) {
            int size = devices.size();
        }
        switch (keyCode) {
            // Back finishes the activity and returns false, so the base key handling never runs
            // for this key.
            case KeyEvent.KEYCODE_BACK: {
                finish();
                return false;
            }

            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLocationClient != null) {
            mLocationClient.stop();
            mLocationClient = null;
        }
        if (purposeRelevanceDao != null) {
            purposeRelevanceDao = null;
        }
        // Clearing every key makes address_province empty again, so the next instance's location
        // listener fetches and stores the address anew.
        editor.remove("ADDRESS");
        editor.clear().commit();
        // Tells subscribers to the add-home event which page is current, with the other three
        // fields null.
        EventBus.getDefault().post(new EventAddHome(null, null, null, "CURRENT_PAGE"));

    }

    /**
     * Maps a model or category key to a localized device name; "7" and "12" share one name, and
     * any other key returns null.
     */
    private String setChooseDeviceName(Context context, String pidModel) {
        String chooseDeviceName = null;
        switch (pidModel) {
            case "4":
                chooseDeviceName = context.getResources().getString(R.string.devicename_chazuo);
                break;
            case "5":
                chooseDeviceName = context.getResources().getString(R.string.devicename_bigualu);
                break;
            case "2":
                chooseDeviceName = context.getResources().getString(R.string.devicename_chapai);
                break;
            case "7":
            case "12":
                chooseDeviceName = context.getResources().getString(R.string.devicename_wenkongqi);
                break;
            case "11":
                chooseDeviceName = context.getResources().getString(R.string.devicename_lanterns);
                break;
            case "13":
                chooseDeviceName = context.getResources().getString(R.string.devicename_allcontrol);
                break;
            default:
                break;
        }
        return chooseDeviceName;
    }

    /**
     * Opens one connection per device on fixed port "8267", all sharing unBindDeviceTcplistener,
     * so each sends the same unbind text.
     */
    private void onUnBindDevices(List<Device> devices) {
        for (Device device : devices) {
            EspTcpIp.connectDevice(device.getIP(), "8267", unBindDeviceTcplistener);
            Log.i(TAG, "TCP连接设备----->" + device.getIP());
        }
    }

    private TcpConnectListener unBindDeviceTcplistener;

    private String unBindDevicesCommand() {
        String pid = "" + TimeBucketUtil.getCommandId(DeviceListingBindActivity.this);
        String option = "0";
        // With a command ID of 42 this builds "AT+BIND=42,0*"; option "0" is the second field and
        // "*" ends the command.
        String at = "AT+BIND=" + pid + "," + option + "*";
        Log.i(TAG, "不绑定指令打印-------->" + at);
        return at;
    }

    @Override
    protected void getDataAgain() {
    }

    @Override
    protected void processLogic() {
    }

    public interface DeleteSuccessListener {
        void onSuccess(int position);

        void onField(int position);
    }

    /**
     * Draws the theme's list divider after each visible child and reserves matching space, so rows
     * do not overlap the line.
     */
    public class DividerItemDecoration extends RecyclerView.ItemDecoration {

        public static final int HORIZONTAL_LIST = 0;

        public static final int VERTICAL_LIST = 1;

        private Drawable mDivider;

        private int mOrientation;


        public DividerItemDecoration(Context context, int orientation) {
            final TypedArray a = context.obtainStyledAttributes(ATTRS);
            // Index 0 matches the single entry in ATTRS; the typed array is recycled once the
            // drawable is read.
            mDivider = a.getDrawable(0);
            a.recycle();
            setOrientation(orientation);
        }

        public void setOrientation(int orientation) {
            // Only the two constants are accepted; any other value throws before mOrientation is
            // set.
            if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
                throw new IllegalArgumentException("invalid orientation");
            }
            mOrientation = orientation;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent) {
            Log.i("recyclerview", "onDraw()");
            if (mOrientation == VERTICAL_LIST) {
                drawVertical(c, parent);
            } else {
                drawHorizontal(c, parent);
            }

        }


        /**
         * The divider spans the padded width under each child: a child bottom of 200, bottom
         * margin 8 and divider height 2 give bounds from 208 to 210.
         */
        public void drawVertical(Canvas c, RecyclerView parent) {
            final int left = parent.getPaddingLeft();
            final int right = parent.getWidth() - parent.getPaddingRight();

            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                RecyclerView v = new RecyclerView(parent.getContext());
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + mDivider.getIntrinsicHeight();
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }

        /**
         * Mirrors drawVertical along the x axis: the divider starts at the child's right edge plus
         * its right margin and fills the padded height.
         */
        public void drawHorizontal(Canvas c, RecyclerView parent) {
            final int top = parent.getPaddingTop();
            final int bottom = parent.getHeight() - parent.getPaddingBottom();

            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int left = child.getRight() + params.rightMargin;
                final int right = left + mDivider.getIntrinsicHeight();
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            if (mOrientation == VERTICAL_LIST) {
                // Vertical lists reserve the divider's height below each item; horizontal ones
                // reserve its width to the right.
                outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
            } else {
                outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
            }
        }
    }

    /**
     * Receives fixes from the LocationClient built in initBdLocation and stores the address parts
     * in the "ADDRESS" preferences.
     */
    private class MyLocationListener implements BDLocationListener{

        @Override
        public void onReceiveLocation(BDLocation location) {

            // Only the first fix after the preferences are cleared is stored; later fixes are
            // ignored while a province is saved.
            if (sp.getString("address_province", "").equals("")) {
                province = location.getProvince();

                if (province != null) {
                    // A province containing either matched name is replaced by that name; any
                    // other keeps only its first two characters, and substring throws if it is
                    // shorter.
                    if (province.contains("黑龙江")) {
                        province = "黑龙江";
                    } else if (province.contains("内蒙古")) {
                        province = "内蒙古";
                    } else {
                        province = province.substring(0, 2);
                    }
                }
                city = location.getCity();
                String code = location.getCityCode();
                Log.e(TAG, "城市代码: " + code);
                district = location.getDistrict();
                street = location.getStreet();
                String streetNumber = location.getStreetNumber();
                LogUtil.e(TAG, "用户所在省份: " + province + ", 城市: " + city + ", 区: " + district + ", 街道: " + street + streetNumber);
                double lon = location.getLongitude();
                double lat = location.getLatitude();
                LogUtil.e(TAG, "经度--" + lon + ", 纬度--" + lat);

                // String concatenation turns any null part into the text "null" here.
                addrDetail = province + city + district + street + streetNumber;

                // The province here is the normalised one; commit writes synchronously, so the
                // next fix already sees it stored.
                editor.putString("address_province", province);
                editor.putString("address_city", city);
                editor.putString("address_district", district);
                editor.putString("address_street", street);
                editor.putString("address_streetDir", streetNumber);
                editor.commit();
            }
        }
    }

}
