/*
 * Binds a device to the current home, either by saving a virtual device locally or by talking to
 * the device over TCP. Tapping the button shows a progress dialog. It then either saves a virtual
 * device (home id "-1") or connects to the device's IP on port 8267. On connect, it sends an
 * AT+BIND command, starts a receive thread and starts a 5 second timeout. A parsed device reply
 * queues a bind record in the local cache table for later upload. Success or failure is then
 * reported through a main-thread Handler, which saves the device, opens the device list and closes
 * the screen. The flags isReceiveMessage and isReceiveInformation, plus the bindClient socket, are
 * shared between the UI thread and the worker threads.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.velvetro.smartfanmi.Esp8266.externalreference.EspTcpIp;
import com.velvetro.smartfanmi.EventBusBean.EventMqttMessage;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.TwoBaseActivity;
import com.velvetro.smartfanmi.bean.CacheTable;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.DevicePurpose;
import com.velvetro.smartfanmi.db.CacheTableDao;
import com.velvetro.smartfanmi.db.DeviceBiz;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.db.IcacheTableDao;
import com.velvetro.smartfanmi.listener.TcpConnectListener;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.utils.TimeBucketUtil;
import com.velvetro.smartfanmi.utils.ToastUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;
import java.sql.SQLException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class BindDeviceActivity extends TwoBaseActivity {

    private Button btnBindDevice;

    private String roomId;//房间号

    //定义变量
    private ProgressDialog progressDialog;
    private Device device;
    /**
     * Posted by a TCP connect error, the 5 second timeout and the receive thread. The handler
     * shows a toast and dismisses the dialog but keeps the screen open so the user can tap bind
     * again.
     */
    private static final int DEVICE_MESSAGE_BING_FAILED = 12;
    private static final int DEVICE_MESSAGE_BING_SERVER_FAILED = 13;
    private static final int DEVICE_MESSAGE_BING_SERVER_SUCCESS = 14;
    private static final int NOT_LOGIN = 15;
    private static final int DEVICE_RECEIVE_SUCCES = 16;
    /**
     * Codes 11 and 16 are accepted by the handler and deliberately do nothing.
     */
    private static final int DEVICE_MESSAGE_BING_SUCCESS = 11;
    /**
     * Stored on the device via setServerChiJiuHuaIndex: 1 on the success path, 0 on the
     * server-failure path.
     */
    private static final int SERVER_INDEX_SUCCESS = 1;
    private static final int SERVER_INDEX_FAILED = 0;
    private static String TAG = BindDeviceActivity.class.getSimpleName();
    private String ssId;
    /**
     * Receives the bind JSON built in onBindDeviceServer as a cache row.
     */
    private IcacheTableDao cacheTableDao;//离线数据库缓存帮助类
    private TcpConnectListener bindDeviceTcplistener;
    /**
     * Loop condition of the receive thread. It is set true on each successful connect and false in
     * onDestroy.
     */
    private boolean isReceiveMessage;
    private DevicePurpose devicePurpose;
    private ExecutorService threadPool;
    private DeviceBiz deviceBiz;
    /**
     * Reset to false on each connect and set true by the handler only on server success. The
     * timeout task reads it after 5 s to decide whether to report failure.
     */
    private boolean isReceiveInformation;

    private DeviceDao deviceDao; // 数据库

    /**
     * Volatile because it is written by the connect callback and onDestroy and read by receive
     * threads. Each thread compares its own socket against it to tell whether it is still the
     * current connection.
     */
    private volatile Socket bindClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_device);
        findViewById();
        loadViewLayout();
    }

    @Override
    protected void findViewById() {
        btnBindDevice = (Button) findViewById(R.id.btn_bind);
    }

    @Override
    protected void loadViewLayout() {
        setTitle("绑定设备");
        // The click handler and the handler cases all use this device, so the starting intent must
        // supply it.
        device = (Device) getIntent().getSerializableExtra("device");
        roomId = getIntent().getStringExtra("roomId");
        // Copied onto the device in saveDevices before it is stored.
        ssId = getIntent().getStringExtra("ssid");//从小循环中绑定设备需要SSID
        devicePurpose = (DevicePurpose) getIntent().getSerializableExtra("devicePurpose");
        // 缓存数据库帮助类
        cacheTableDao = new CacheTableDao(this);
        deviceDao = new DeviceDao(this);
        // Runs the 5 second timeout task for each connect attempt.
        threadPool = Executors.newCachedThreadPool();
        deviceBiz = new DeviceBiz(this);
        bindDeviceTcplistener = new TcpConnectListener() {
            @Override
            public void onFinish(PrintStream Out, DataInputStream InSB, Socket client) {
                closeBindClient();
                bindClient = client;
                //绑定完成后TCP长连接连上设备发送指令
                Out.print(bindDevicesCommand());
                //打开接收线程接收设备回复的信息
                isReceiveMessage = true;
                new CLientThreadReceive(InSB, client).start();
                //开启5秒超时服务
                isReceiveInformation = false;
                syncThreadTimeout();
            }

            @Override
            public void onError(Exception e) {
                handler.sendEmptyMessage(DEVICE_MESSAGE_BING_FAILED);
            }
        };
    }


    /**
     * 设备同步自定义5秒超时服务
     */
    private void syncThreadTimeout() {
        // After 5000 ms, a failure toast is shown unless the server-success case has already set
        // isReceiveInformation. An interrupt is treated the same way.
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(5000);
                    if (!isReceiveInformation) {
                        handler.sendEmptyMessage(DEVICE_MESSAGE_BING_FAILED);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    if (!isReceiveInformation) {
                        handler.sendEmptyMessage(DEVICE_MESSAGE_BING_FAILED);
                    }
                }
            }
        });
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void getDataAgain() {

    }

    @Override
    protected void setListener() {
        btnBindDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is not cancelable; it is dismissed by the handler's failure and
                // success cases or by the virtual-device branch.
                progressDialog = ProgressDialog.show(BindDeviceActivity.this, "正在绑定...", "请稍候...", true);
                onBindDevices(device, 1);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart, so it is set again after each restart. setOnClickListener
        // replaces the previous listener, so clicks are not handled twice.
        setListener();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the receive loop and closes the connection so that a blocking read returns.
        isReceiveMessage = false;
        closeBindClient();
        // saveDevices copies this field into a local before starting its thread, so a save already
        // in progress is not affected by clearing it.
        if (deviceDao != null) {
            deviceDao = null;
        }
    }

    private void closeBindClient() {
        // The field is cleared before the close. A receive thread whose read fails because of this
        // close then finds its socket no longer equals bindClient and reports no failure.
        Socket s = bindClient;
        bindClient = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Created as a field while the activity is constructed on the main thread, so messages from
     * the worker threads are handled on the main thread, where toasts, dialogs and navigation are
     * allowed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DEVICE_MESSAGE_BING_FAILED:
                    ToastUtils.show("设备绑定失败，请重试...");
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    break;
                // The device is still saved locally, with index 0, before the screen closes.
                case DEVICE_MESSAGE_BING_SERVER_FAILED:
                    ToastUtils.show("绑定设备失败");
                    toIntent();
                    device.setServerChiJiuHuaIndex(SERVER_INDEX_FAILED);
                    saveDevices(device);//绑定服务器失败后向本地数据库保存
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    finish();
                    break;
                case DEVICE_MESSAGE_BING_SERVER_SUCCESS://服务器绑定成功
                    // Set first so the pending 5 s timeout check sees it and does not also report
                    // failure.
                    isReceiveInformation = true;
                    ToastUtils.show("绑定设备成功");
                    toIntent();
                    device.setServerChiJiuHuaIndex(SERVER_INDEX_SUCCESS);
                    saveDevices(device);//绑定成功保存设备
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    finish();
                    break;
                case NOT_LOGIN:
                    ToastUtils.show("您还未登陆呢");
                    break;
                case DEVICE_MESSAGE_BING_SUCCESS:
                case DEVICE_RECEIVE_SUCCES:
                    //目前接收成功
                    break;
                // Posted by the receive thread when a reply parses. The bundle is not read here;
                // it only triggers caching the bind for the device from the intent.
                case 65:
                    //如果接收到绑定成功信息
                    onBindDeviceServer(device);
                    break;
                // Any other code just closes the dialog and the screen.
                default:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    finish();
                    break;
            }
        }
    };

    /**
     * 保存获取到的设备
     *
     * @param device
     */
    private void saveDevices(final Device device) {
        // Captured on the calling thread, so the worker keeps a reference even if onDestroy clears
        // the field.
        final DeviceDao dao = deviceDao;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "保存数据库中的设备Ip" + device.getIP());
                device.setRoomId(roomId);
                device.setHomeId(AppContext.getInstance().getHomeId());
                device.setSSID(ssId);//SSID
                // Network type 0 is stored together with the room, home and SSID before
                // insertOrUpdate writes the row.
                device.setDeviceNetworkType(0);//保存设备默认为广域设备
                dao.insertOrUpdate(device);
                // Posted after the write, so a subscriber that re-reads devices already sees this
                // one.
                EventBus.getDefault().post(new EventMqttMessage("RESET_SUBSCRIBE"));
            }
        }).start();
    }


    /**
     * 绑定设备指令
     *
     * @return 指令
     */
    private String bindDevicesCommand() {
        // For example, a command id of 5 and a user id of 42 give "AT+BIND=5,42*".
        String str = "AT+BIND=" + TimeBucketUtil.getCommandId(this) + "," + TimeBucketUtil.getUserId(this) + "*";
        Log.i(TAG, "绑定指令打印-------->" + str);
        return str;
    }

    /**
     * 如果同一个wifi,通过TCP连接设备发送指令
     *
     * @param device 设备设备对象
     */
    private void onBindDevices(Device device, int pid) {
        // Home id "-1" takes the no-network branch: the device gets id 0 and is saved as a virtual
        // device. saveVirDevice returning false shows the already-exists string and leaves the
        // screen open.
        if ("-1".equals(AppContext.getInstance().getHomeId())) {
            this.device.setRoomId(roomId);
            this.device.setHomeId(AppContext.getInstance().getHomeId());
            this.device.setId(0);
            if (deviceBiz.saveVirDevice(this.device)) {
                toIntent();
                ToastUtils.show("添加成功");
                finish();
                progressDialog.dismiss();
            } else {
                ToastUtils.show(getResources().getString(R.string.device_exits));
                progressDialog.dismiss();
            }
        } else {
            // Connects to the passed device (the same object as this.device from the click). The
            // listener's onFinish or onError continues the flow.
            EspTcpIp.connectDevice(device.getIP(), "8267", bindDeviceTcplistener);
            Log.i(TAG, "TCP连接设备----->" + this.device.getIP());
        }
    }

    /**
     * 开启线程接收设备返回信息
     */
    public class CLientThreadReceive extends Thread {
        private DataInputStream datasIn;
        private Socket client;
        String Msg;
        /**
         * A reply longer than 400 bytes arrives over several reads, and each read is decoded and
         * parsed on its own.
         */
        byte[] read_buff = new byte[400]; // 接收缓冲区

        public CLientThreadReceive(DataInputStream inSb, Socket client) {
            datasIn = inSb;
            this.client = client;
        }

        @Override
        public void run() {
            // Runs until isReceiveMessage is cleared, the stream ends or a read throws. Each pass
            // blocks in read.
            while (isReceiveMessage) {
                Log.i(TAG, "等待收取设备回复信息");
                try {
                    if (datasIn != null) {
                        int ret = datasIn.read(read_buff);
                        // End of stream ends the loop. Reads shorter than 14 bytes are skipped.
                        if (ret < 0) {
                            break;
                        }
                        // A read of 0 to 13 bytes is dropped without a failure message, and the
                        // loop reads again.
                        if (ret < 14) {
                            Log.i(TAG, "收到垃圾信息");
                            continue;
                        }
                        // Only the ret bytes just read are decoded; older bytes left in the buffer
                        // are ignored.
                        Msg = new String(read_buff, 0, ret, "utf-8");
                        Log.i(TAG, "收到设备的信息" + Msg);
                        //解析服务器向本地分发的回复信息
                        Bundle deviceData = DeviceDataJsonUtils.getDeviceDatas(Msg);
                        // An unparseable reply posts a failure but does not end the loop, so a
                        // later valid reply can still complete the bind.
                        if (deviceData != null) {
                            Message message = Message.obtain();
                            message.setData(deviceData);
                            message.what = 65;
                            handler.sendMessage(message);
                        } else {
                            Log.i(TAG, "获取到的信息错误");
                            handler.sendEmptyMessage(DEVICE_MESSAGE_BING_FAILED);
                        }
                    } else {
                        handler.sendEmptyMessage(DEVICE_MESSAGE_BING_FAILED);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // A connection closed by this screen (a newer attempt or onDestroy) is no failure.
                    if (client == bindClient) {
                        handler.sendEmptyMessage(DEVICE_MESSAGE_BING_FAILED);
                    }
                    break;
                }
            }
        }
    }

    /**
     * 将绑定信息缓存到本地数据库，等待上传服务器
     */
    private void onBindDeviceServer(final Device device) {
        // Runs off the main thread because it reads preferences and inserts into the database.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String userId = SharePrefUtil.getString(BindDeviceActivity.this, "userId", null);
                if (StringUtils.isEmpty(userId)) {
                    handler.sendEmptyMessage(NOT_LOGIN);
                }
                JSONObject jsonObject = new JSONObject();//绑定到服务器的数据
                try {
                    Log.i(TAG, "homeId" + device.getHomeId() + "appHomeId:" + AppContext.getInstance().getHomeId());
                    jsonObject.put("userId", userId);
                    jsonObject.put("houseId", device.getHomeId());
                    jsonObject.put("roomId", roomId);
                    jsonObject.put("deviceNum", device.getDeviceId());//设备编号
                    jsonObject.put("lanIP", device.getIP());
                    // Uses the stored address, or the default string given here when none was
                    // saved.
                    jsonObject.put("addr", SharePrefUtil.getString(BindDeviceActivity.this, "addr", "北京"));
                    jsonObject.put("isAssociated", "0");
                    jsonObject.put("pidUse", device.getPurposeId());
                    // The default name is set on the device object itself, so the later
                    // saveDevices call stores it too.
                    if (device.getDeviceName() == null) {
                        device.setDeviceName("插座");
                    }
                    jsonObject.put("deviceName", device.getDeviceName());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                //将需要绑定的信息封装到本地数据库中
                CacheTable cacheTable = new CacheTable();
                // Port 1 and the name "bounddevice" mark this row as bind work waiting for upload.
                cacheTable.setCachePort(1);//绑定业务
                cacheTable.setCacheName("bounddevice");
                cacheTable.setCacheTime(System.currentTimeMillis());
                cacheTable.setCacheContent(jsonObject.toString());
                EventBus.getDefault().post("uploadingtag");
                try {
                    cacheTableDao.insertCacheData(cacheTable);
                    // Success is posted only after the insert. On SQLException nothing is posted,
                    // so the 5 s timeout reports the failure.
                    handler.sendEmptyMessage(DEVICE_MESSAGE_BING_SERVER_SUCCESS);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Opens the device list with this device as the "result" extra and also posts it on EventBus.
     * It runs on both server outcomes and on the virtual-device path, each followed by finish.
     */
    public void toIntent() {
        Intent intent = new Intent();
        intent.setClass(this, DeviceListingBindActivity.class);
        intent.setAction("data");

        Log.e("77777777777", "传递数据" + device);
        intent.putExtra("result", device);
        startActivity(intent);

        EventBus.getDefault().post(device);
    }
}
