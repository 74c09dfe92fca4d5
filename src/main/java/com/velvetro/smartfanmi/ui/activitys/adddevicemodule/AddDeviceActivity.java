/*
 * Finds nearby fan devices and hands the chosen one to ConfigDeviceActivity for setup, or lists
 * stored virtual devices when the current home id is "-1". onCreate checks GPS and location
 * permission, creates the Wi-Fi manager, a three-thread pool and a waiting dialog, and then binds
 * the views and click listeners. Each resume either loads virtual devices on the pool or registers
 * a broadcast receiver and starts a Wi-Fi scan, whose results are filtered by SSID into an
 * AddDeviceAdapter. Background work and the receiver report back through a main-thread Handler,
 * whose messages hide the waiting dialog and, for virtual devices, install the list adapter. The
 * Baidu location client restarts on every start and saves the first resolved address to the
 * "ADDRESS" preferences.
 */
package com.velvetro.smartfanmi.ui.activitys.adddevicemodule;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.velvetro.smartfanmi.Esp8266.bean.ActivityManager;
import com.velvetro.smartfanmi.EventBusBean.EventAddHome;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseActivity;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.VirDevice;
import com.velvetro.smartfanmi.db.IVirDeviceDao;
import com.velvetro.smartfanmi.db.VirDeviceDao;
import com.velvetro.smartfanmi.listener.RequestPermissionListener;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.ui.activitys.ConfigDeviceActivity;
import com.velvetro.smartfanmi.ui.adapter.AddDeviceAdapter;
import com.velvetro.smartfanmi.ui.adapter.DevicesBindAdapter;
import com.velvetro.smartfanmi.utils.NetWorkUtils;
import com.velvetro.smartfanmi.utils.ToastUtils;
import com.velvetro.smartfanmi.widget.DataInitDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

/**
 * @类描述: 安卓设备添加页面
 */
public class AddDeviceActivity extends BaseActivity {

    /**
     * Shows either the scan results through addDeviceAdapter or the virtual devices through
     * devicesBindAdapter, depending on which mode onResume chose.
     */
    RecyclerView deviceList;//设备列表
    Button btn_serch_device, btn_adddevice_smartconfig, btn_adddevice_smartconfig_2;//搜索设备按钮
    LinearLayout ll_add_device_smartconfig;// smartconfig视图布局
    ImageView iv_adddevice_back;// 返回
    TextView tv_adddevice_title;//标题
    /**
     * Filled on a pool thread by virAddDevice and then read on the main thread by the handler and
     * the item click listener.
     */
    List<VirDevice> virDeviceList; //已收藏设备动态数据
    /**
     * The room the new device is meant for. It comes from the launching intent's "roomId" extra
     * and is passed unchanged to every ConfigDeviceActivity launch.
     */
    String roomId;
    AddDeviceAdapter addDeviceAdapter; // 设备适配器
    DevicesBindAdapter devicesBindAdapter; // 已收藏悬浮设备适配器
    /**
     * Holds only scan results whose SSID contains "Fami-" or "Linked-". The AddDeviceAdapter is
     * built over this same list, so a clicked position indexes directly into it.
     */
    List<ScanResult> scanResults = new ArrayList<>();

    WifiManager wifiManager;//Wifi 管理类
    IntentFilter intentFilter;
    ProgressDialog showWaitingDialog; // 正在搜索设备
    /**
     * Message codes for handler. Codes 0 to 2 all hide the waiting dialog, and only
     * WHAT_VIR_DEVICES_SHOW also builds the virtual device list.
     */
    final int WHAT_BTN_SERCH = 0;
    final int WAHT_SEARCH_WIFI_ONOFF = 1;
    final int WHAT_VIR_DEVICES_SHOW = 2;
    final int WHAT_VIR_DEVICES_ERROR = 3;

    /**
     * The "ADDRESS" preferences file and its editor. initBdLocation reassigns them on each start,
     * and MyLocationListener uses them to cache the located address.
     */
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    IVirDeviceDao iVirDeviceDao;
    LocationClient mLocationClient = null;
    LocationManager lm; // 位置管理

    /**
     * Three worker threads run the sleeping countdown and the virtual device load, so neither
     * blocks the main thread.
     */
    private ExecutorService fixedThreadPool;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. getLocationManager may close the screen when GPS is off.
        // processLogic must run before setListener and onResume because it creates wifiManager,
        // the pool and the waiting dialog. findViewById must come before loadViewLayout, which
        // uses deviceList.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adddevice);
        getLocationManager();
        processLogic();
        findViewById();
        loadViewLayout();
        setListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every onStart, stopping the previous LocationClient and starting a new one.
        initBdLocation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A home id of "-1" switches to listing stored virtual devices and skips the Wi-Fi scan
        // entirely. Any other id registers the scan receiver and starts a scan.
        if ("-1".equals(AppContext.getInstance().getHomeId())) {
            virAddDevice();
        } else {
            initBroadcastReceiver();//1.初始化广播接收者
            search();//2.搜素设备
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //取消注册广播接收者，避免内存泄漏
        if (intentFilter != null) {
            unregisterReceiver(receiver);
        }
        if (scanResults != null && scanResults.size() != 0) {
            scanResults.clear();
            scanResults = null;
        }

        if (showWaitingDialog != null) {
            showWaitingDialog.dismiss();
        }
        if (mLocationClient != null) {
            mLocationClient.stop();
            mLocationClient = null;
        }
        // Tells EventBus subscribers that this page is closing, with a "CURRENT_PAGE" tag and no
        // other payload.
        EventBus.getDefault().post(new EventAddHome(null, null, null, "CURRENT_PAGE"));
    }

    @Override
    protected void loadViewLayout() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        deviceList.setLayoutManager(layoutManager);
    }

    @Override
    protected void findViewById() {
        iv_adddevice_back = findViewById(R.id.iv_adddevice_back);
        deviceList = findViewById(R.id.rv_device_list);
        btn_serch_device = findViewById(R.id.btn_serch_device);
        tv_adddevice_title = findViewById(R.id.tv_adddevice_title);
        ll_add_device_smartconfig = findViewById(R.id.ll_add_device_smartconfig);
        btn_adddevice_smartconfig = findViewById(R.id.btn_adddevice_smartconfig);
        btn_adddevice_smartconfig_2 = findViewById(R.id.btn_adddevice_smartconfig_2);
    }

    /**
     * Creates the shared objects the rest of the screen relies on and shows the waiting dialog at
     * once. The dialog stays up until a handler message hides it after a scan result, the virtual
     * device load or the countdown.
     */
    @Override
    protected void processLogic() {
        ActivityManager.getInstance().addActivityCapture(this);
        // The Wi-Fi service is taken from the application context, so it is not tied to this
        // activity.
        wifiManager = (WifiManager) this.getApplicationContext().getSystemService(WIFI_SERVICE);
        fixedThreadPool = Executors.newFixedThreadPool(3);
        iVirDeviceDao = new VirDeviceDao(this);
        roomId = getIntent().getStringExtra("roomId");
        showWaitingDialog = DataInitDialog.showWaitingDialog(this, "请稍等", "正在搜索设备...");
        showWaitingDialog.show();
    }


    @Override
    protected void setListener() {

        iv_adddevice_back.setOnClickListener(this);
        btn_serch_device.setOnClickListener(this);
        btn_adddevice_smartconfig.setOnClickListener(this);
        btn_adddevice_smartconfig_2.setOnClickListener(this);
    }

    /**
     * Wires click handling onto the virtual device adapter. The handler calls this right after
     * creating devicesBindAdapter, and it does nothing when there is no adapter or the list is
     * empty. Tapping an item opens ConfigDeviceActivity with the room id, that VirDevice as a
     * Serializable and "apwifi_flag" set to "one".
     */
    @Override
    protected void getDataAgain() {
        if (devicesBindAdapter != null && virDeviceList.size() != 0) {
            devicesBindAdapter.setLedLightenListener(new DevicesBindAdapter.OnLedLightenListener() {
                @Override
                public void onClick(int position, boolean isChecked) {

                }
            });
            devicesBindAdapter.setOnItemOnClicklistener(new DevicesBindAdapter.ItemOnClickListener() {
                @Override
                public void OnItemClick(int position) {
                    Intent intent = new Intent(AddDeviceActivity.this, ConfigDeviceActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("roomId", roomId);
                    bundle.putSerializable("virDevice", virDeviceList.get(position));
                    bundle.putString("apwifi_flag", "one");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_serch_device:
                // A manual search shows the dialog again and relies on countdownThree to hide it,
                // in case no scan broadcast arrives.
                showWaitingDialog.show();
                search();
                countdownThree();
                break;
            case R.id.iv_adddevice_back:
                finish();
                break;
            // Both smart-config buttons open ConfigDeviceActivity with only the room id and no
            // scan result, then close this screen.
            case R.id.btn_adddevice_smartconfig:
            case R.id.btn_adddevice_smartconfig_2:
                Intent intent = new Intent();
                intent.putExtra("roomId", roomId);
                intent.setClass(AddDeviceActivity.this, ConfigDeviceActivity.class);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    private void initBroadcastReceiver() {
        // Subscribes to scan completion, Wi-Fi on/off and network state changes. Setting
        // intentFilter here is what later tells onDestroy that the receiver needs unregistering.
        intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(receiver, intentFilter);
    }

    //搜索设备，判断WiFi开启没有，如果关闭则打开WiFi
    private void search() {
        // Enabling Wi-Fi completes later. The receiver's WIFI_STATE_CHANGED branch issues a
        // further startScan once the state reaches enabled, so results still arrive when Wi-Fi was
        // off.
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        //获取扫描结果并重新发起扫描
        wifiManager.getScanResults();
        // Results come back asynchronously through SCAN_RESULTS_AVAILABLE_ACTION to the receiver
        // below, not from this call.
        wifiManager.startScan();
    }


    //搜索设备的广播接收者
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Rebuilds scanResults from the latest scan each time, keeping only SSIDs that contain
            // "Fami-" or "Linked-". For example, networks "Fami-01", "HomeNet" and "Linked-A"
            // leave two entries.
            if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
                List<ScanResult> scanResultList = wifiManager.getScanResults();
                scanResults.clear();
                for (ScanResult result : scanResultList) {
                    if (result.SSID.contains("Fami-") || result.SSID.contains("Linked-")) {
                        scanResults.add(result);
                    }
                }
                // With no matching device, the title is hidden and the smart-config panel is shown
                // instead. With matches, the panel is hidden and a fresh adapter is set. Both
                // paths hide the waiting dialog through the handler.
                if (scanResults == null || scanResults.size() == 0) {
                    tv_adddevice_title.setVisibility(View.GONE);
                    ll_add_device_smartconfig.setVisibility(View.VISIBLE);
                    handler.sendEmptyMessage(WAHT_SEARCH_WIFI_ONOFF);
                } else {
                    if (ll_add_device_smartconfig.getVisibility() == View.VISIBLE) {
                        ll_add_device_smartconfig.setVisibility(View.GONE);
                    }
                    addDeviceAdapter = new AddDeviceAdapter(AddDeviceActivity.this, scanResults);
                    deviceList.setAdapter(addDeviceAdapter);
                    handler.sendEmptyMessage(WAHT_SEARCH_WIFI_ONOFF);
                }
                // The listener is attached again after every scan, because a new adapter is
                // created whenever matches are found.
                if (addDeviceAdapter != null) {
                    addDeviceAdapter.setOnItemClickListener(new AddDeviceAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int pos) {
                            // Configuration needs the phone on Wi-Fi; otherwise only a toast is
                            // shown. The chosen ScanResult goes to ConfigDeviceActivity as a
                            // Parcelable, along with the room id and "apwifi_flag" set to "one",
                            // and this screen finishes.
                            if (NetWorkUtils.isWiFi(AddDeviceActivity.this)) {
                                final ScanResult itemScanResult = scanResults.get(pos);
                                Intent intent = new Intent(AddDeviceActivity.this, ConfigDeviceActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("itemScanResult", itemScanResult);
                                bundle.putString("roomId", roomId);
                                bundle.putString("apwifi_flag", "one");
                                intent.putExtras(bundle);
                                startActivity(intent);
                                finish();
                            } else {
                                ToastUtils.show("请开启wifi");
                            }
                        }
                    });
                }
            } else if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                // The value defaults to 0 when the extra is missing. That does not equal
                // WIFI_STATE_ENABLED, so no scan starts in that case.
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
                if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
                    //这里只有当WiFi打开才能去搜索，否则会发生异常
                    wifiManager.startScan();
                }
            } else if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (!info.getState().equals(NetworkInfo.State.DISCONNECTED)) {
                    if (info.getState().equals(NetworkInfo.State.CONNECTED)) {
                    }
                }
            }
        }
    };

    /**
     * 关闭等待框，并显示已收藏的虚拟设备
     */
    private Handler handler = new Handler() {
        // The handler is created as a field while the activity is constructed on the main thread,
        // so it runs there. That lets messages from pool threads and the receiver safely update
        // views.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_BTN_SERCH:
                    if (showWaitingDialog != null && showWaitingDialog.isShowing()) {
                        // hide keeps the dialog object, so the search button can show it again;
                        // onDestroy dismisses it for good.
                        showWaitingDialog.hide();
                    }
                    break;
                case WAHT_SEARCH_WIFI_ONOFF:
                    if (showWaitingDialog != null && showWaitingDialog.isShowing()) {
                        showWaitingDialog.hide();
                    }
                    break;
                case WHAT_VIR_DEVICES_SHOW:
                    if (showWaitingDialog != null && showWaitingDialog.isShowing()) {
                        showWaitingDialog.hide();
                    }
                    // The VirDevice entries are copied into a List<Device> because
                    // DevicesBindAdapter takes Devices.
                    List<Device> list = new ArrayList<>();
                    list.addAll(virDeviceList);
                    devicesBindAdapter = new DevicesBindAdapter(AddDeviceActivity.this, list
                    );
                    deviceList.setAdapter(devicesBindAdapter);
                    deviceList.setItemAnimator(new DefaultItemAnimator());
                    DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(AddDeviceActivity.this, DividerItemDecoration.VERTICAL);
                    deviceList.addItemDecoration(dividerItemDecoration);
                    // Listeners can only be set once the adapter exists, which is why getDataAgain
                    // is called here.
                    getDataAgain();
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen directly and returns false, so the key is not passed on to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 获取地理位置管理器
     */
    private void getLocationManager() {
        // Below API 23 nothing is checked, since runtime permissions only exist from that level
        // on.
        if (Build.VERSION.SDK_INT >= 23) {
            // 获取地理位置管理器
            lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // 判断Gps是否可用
            boolean isOpen = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            // GPS must be on. If it is not, the user is sent to the system location settings and
            // this screen closes.
            if (isOpen) {
                // 检查定位权限
                int hasLocationPermission0 = checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
                // -1 is PackageManager.PERMISSION_DENIED. Only the coarse permission is checked,
                // but both coarse and fine are requested.
                if (hasLocationPermission0 == -1) {
                    requestRuntimePermission(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, new RequestPermissionListener() {
                        @Override
                        public void onAgree() {
                            //获得权限后搜索设备
                            search();
                        }

                        @Override
                        public void onRefuse(List<String> permission) {
                            if (Build.VERSION.SDK_INT >= 23) {
                                // 【Android官方建议】：应用程序可以通过shouldShowRequestPermissionRationale(String)进行询问，
                                // 以确定你是否已经禁止了该权限。如果已经选择了“不再询问”，那么该方法将返回false。
                                // 如果设备策略禁止应用拥有该权限，那么该方法也返回false。
                                boolean isNoRemind = shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION);
                                // A false result leads to a dialog that cannot be cancelled. Both
                                // of its buttons close the screen, and one first opens this app's
                                // details page in the system settings.
                                if (!isNoRemind) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(AddDeviceActivity.this);
                                    builder.setTitle("您好，绑定设备必须需要定位权限，否则将无法绑定设备!");
                                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    });
                                    builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                                            intent.setData(Uri.parse("package:" + getPackageName()));
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                                    AlertDialog dialog = builder.create();
                                    dialog.setCancelable(false);
                                    dialog.setCanceledOnTouchOutside(false);
                                    dialog.show();
                                } else {
                                    // When a rationale may still be shown, the screen only
                                    // explains with a long toast and then closes.
                                    ToastUtils.showLong("您好，绑定设备必须需要定位权限，否则将无法绑定设备!");
                                    finish();
                                }
                            }
                        }
                    });
                }
            } else {
                ToastUtils.showLong("您好，系统检测到未开启GPS定位服务，无法绑定设备!");
                //开启GPS定位服务
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
                finish();
            }
        }
    }

    //5秒后关闭等待框
    public void countdownThree() {
        // Sleeps on a pool thread instead of the main thread, then posts WHAT_BTN_SERCH so the
        // handler hides the dialog. An interrupt skips the message and leaves the dialog showing.
        fixedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(5000);
                    handler.sendEmptyMessage(WHAT_BTN_SERCH);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void virAddDevice() {
        // In the virtual-device mode, scanning and smart-config are not offered. Their buttons are
        // made INVISIBLE, so they keep their layout space.
        btn_serch_device.setVisibility(View.INVISIBLE);
        btn_adddevice_smartconfig.setVisibility(View.INVISIBLE);
        btn_adddevice_smartconfig_2.setVisibility(View.INVISIBLE);
        fixedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Database reads run on the pool thread. virDeviceList is assigned here, before
                // any handler message can read it.
                virDeviceList = iVirDeviceDao.getVirDevices();
                // This local list shadows the RecyclerView field of the same name inside the
                // runnable.
                List<Device> deviceList = deviceDao.getPessoasAll();
                // 去掉已经绑定的设备
                for (Device device : deviceList) {
                    // For each bound device, looks for a virtual device with the same device id;
                    // when several match, only the last one is removed. Example: virtual A, B, C
                    // with bound B leaves A and C.
                    VirDevice virDevice = null;
                    int connect = 0;
                    for (VirDevice v : virDeviceList) {
                        if (v.getDeviceId().equals(device.getDeviceId())) {
                            connect++;
                            virDevice = v;
                        }
                    }
                    if (virDevice != null && connect >= 1) {
                        virDeviceList.remove(virDevice);
                    }
                }
                try {
                    // The result is delayed by two seconds. An interrupt skips both messages and
                    // leaves the dialog up.
                    Thread.sleep(2000);
                    // 有虚拟设备时显示列表，否则只关闭等待框
                    if (virDeviceList.size() != 0) {
                        handler.sendEmptyMessage(WHAT_VIR_DEVICES_SHOW);
                    } else {
                        handler.sendEmptyMessage(WHAT_BTN_SERCH);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 定位当前地址信息
     */
    private void initBdLocation() {
        // onStart calls this, so sp and editor are reassigned on every start and are set before
        // the listener can receive a fix.
        sp = getSharedPreferences("ADDRESS", Context.MODE_PRIVATE);
        editor = sp.edit();
        // 声明定位客户端类，传入的参数是本地的上下文
        MyLocationListener myListener = new MyLocationListener();
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        mLocationClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        // 需要地址信息
        option.setIsNeedAddress(true);
        option.setAddrType("all");
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(myListener);
        // 启动定位服务
        mLocationClient.start();
    }


    //定位监听器
    private class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Only the first usable fix is saved: once "address_province" holds a non-empty value,
            // later callbacks write nothing. Putting a null province removes that key, so the next
            // callback tries again.
            String address = sp.getString("address_province", "");
            if (address.equals("") || address.isEmpty()) {
                String province = bdLocation.getProvince(); // 省份
                if (province != null) {
                    // Most provinces are cut to their first two characters, so "广东省" becomes "广东".
                    // The three-character names Heilongjiang and Inner Mongolia are matched first
                    // and kept whole.
                    if (province.contains("黑龙江")) {
                        province = "黑龙江";
                    } else if (province.contains("内蒙古")) {
                        province = "内蒙古";
                    } else {
                        province = province.substring(0, 2);
                    }
                }
                String city = bdLocation.getCity();      // 市名称
                String cityCode = bdLocation.getCityCode(); // 市Code
                String area = bdLocation.getDistrict();      // 区名称
                String street = bdLocation.getStreet();      //街道名
                String streetNumber = bdLocation.getStreetNumber(); //门牌号
                double longitude = bdLocation.getLongitude();  //经度
                double latitude = bdLocation.getLatitude();    //纬度
                // The street number is stored under "address_streetDir". commit writes
                // synchronously and finishes before the callback returns.
                editor.putString("address_province", province);
                editor.putString("address_city", city);
                editor.putString("address_district", area);
                editor.putString("address_street", street);
                editor.putString("address_streetDir", streetNumber);
                editor.commit();
            }
        }
    }

}
