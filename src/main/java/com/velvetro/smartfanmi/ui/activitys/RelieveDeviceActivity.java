/*
 * Shows the devices linked to the device named by the "secDevice" intent extra, and removes one
 * link when the user confirms. Confirming a row builds an AT+RELATE command from the stored
 * device. With homeId "-1" the row is only deleted locally; otherwise the device's network type
 * picks how the command goes out. It is either written to a TCP socket (connectDevice, then the
 * listener's onFinish, then directDevice) or published over MQTT (remoteDevice). Replies come back
 * from the socket reader thread as message 65 or through update, and countdownFive posts a timeout
 * after 5 s. The main-thread handler turns a reply into a local delete, a queued server request
 * and a list refresh, using fields these threads share.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.velvetro.smartfanmi.Esp8266.externalreference.EspTcpIp;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.TwoBaseActivity;
import com.velvetro.smartfanmi.bean.CacheTable;
import com.velvetro.smartfanmi.bean.DevcieMessageBody;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.RelaDevices;
import com.velvetro.smartfanmi.db.CacheTableDao;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.db.IcacheTableDao;
import com.velvetro.smartfanmi.db.RelaDevicesDao;
import com.velvetro.smartfanmi.listener.IDeviceInfomationObserver;
import com.velvetro.smartfanmi.listener.TcpConnectListener;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.service.MqttReceiveDeviceInformationService;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;
import com.velvetro.smartfanmi.utils.Esp8266Util;
import com.velvetro.smartfanmi.utils.HeartBeat;
import com.velvetro.smartfanmi.utils.MqttUtils;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.utils.TimeBucketUtil;
import com.velvetro.smartfanmi.utils.ToastUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IDeviceInfomationObserver so that the MQTT service, once onResume registers this
 * screen, can hand it device messages through update.
 */
public class RelieveDeviceActivity extends TwoBaseActivity implements IDeviceInfomationObserver {

    private ListView relieve_dc;
    /**
     * Rows shown by RelieveAdapter; processLogic replaces the whole list on the UI thread and
     * FRESH_ADAPTER removes the unlinked row.
     */
    private List<RelaDevices> relaDevices;
    private RelieveAdapter adapter;
    private AlertDialog.Builder builder;
    /**
     * Replaced by processLogic and again on each confirm; directDevice's heartbeat and
     * onBindDevices read whatever record it last holds.
     */
    private Device device;
    private RelaDevicesDao relaDevicesDao;
    private DeviceDao deviceDao;
    /**
     * Heartbeat result from directDevice; true lets the command go out on the socket.
     */
    private boolean flag = false;
    /**
     * ip and category start null and are set only on a confirm with a stored device; appendInstruc
     * writes them into the command.
     */
    private String ip = null;
    private String category = null;
    /**
     * Set by processLogic from the intent; also the suffix of the MQTT topics "app/" and "device/"
     * used by remoteDevice and update.
     */
    private String deviceId;
    /**
     * The value "-1" makes a confirm delete the row locally and close the screen without sending
     * any command.
     */
    private String homeId;
    /**
     * The row whose unlink is in flight; the reply handling deletes it from the database, sends
     * its server ids, and removes it from the list.
     */
    private RelaDevices relaDevice;
    private IcacheTableDao cacheTableDao;
    private HeartBeat heartBeat;
    private Message msg;
    /**
     * what codes for handler; LAN__SUCCESS, DEVICE_MESSAGE_BING_SERVER_SUCCESS and NOT_LOGIN are
     * accepted there but take no action, and 65, used for a socket reply, has no constant.
     */
    private static final int NOT_LOGIN = 15;
    private static final int FRESH_ADAPTER = 16;
    private static final int DEVICE_MESSAGE_BING_FAILED = 13;
    private static final int DEVICE_MESSAGE_BING_SERVER_SUCCESS = 14;
    private static final int INFORMATION_WAIT_OVERTIME = 2;
    private static final int LAN__SUCCESS = 4;
    private static final int DELETE_SUCCESS = 20;
    private static final int DEVICE_ONLINE = 21;
    private MqttReceiveDeviceInformationService mqttReceiveDeviceInformationService;
    /**
     * Command text from appendInstruc; directDevice writes it to the socket and remoteDevice
     * publishes it, so both send the one built at the last confirm.
     */
    private StringBuilder command_main;
    private AppContext appContext;
    /**
     * Loop condition of CLientThreadReceive; onFinish sets it to true before starting the reader.
     */
    private boolean isReceiveMessage = false;
    /**
     * 0 after directDevice, 1 after an MQTT publish; the timeout case acts only on 1, since a
     * socket reply is handled as it arrives.
     */
    private int commandSendModel;//命令发送方式
    private ExecutorService threadPool;
    /**
     * Non-null means the device confirmed the unlink. Written by update and by handler case 65,
     * read by receiveRemoteData and receiveDirectData; volatile makes a write from the thread that
     * calls update visible to the main thread.
     */
    private volatile Bundle result;
    private TcpConnectListener tcpConnectListener;
    private PrintStream commandOut;// 向盒子发送指令的流对象


    /**
     * findViewById must come before loadViewLayout, which sets the adapter on the ListView it
     * finds. Both run before onStart, so the DAOs exist when processLogic uses them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relieve_device);
        findViewById();
        loadViewLayout();
    }

    /**
     * Reloads the list each time the screen becomes visible again, not just once.
     */
    @Override
    protected void onStart() {
        super.onStart();
        processLogic();
    }

    @Override
    protected void findViewById() {
        relieve_dc = (ListView) findViewById(R.id.lv_relieve_dc);
    }

    @Override
    protected void processLogic() {
        // Runs on every onStart. The list is loaded only for a device whose getIsMasterControl()
        // is 2, and is handed to the adapter on the UI thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                // The stored record of the "secDevice" id; null when none is stored.
                device = deviceDao.searchDevice(getIntent().getStringExtra("secDevice"));
                if (device != null) {
                    if (device.getIsMasterControl() == 2) {
                        deviceId = getIntent().getStringExtra("secDevice");
                        final List<RelaDevices> found = relaDevicesDao.searchMDevicePurpose(deviceId);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                relaDevices = found;
                                adapter.notifyDataSetChanged();
                            }
                        });
                    } else {
                        // A toast needs the UI thread's looper.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.show("非从控");
                            }
                        });
                    }
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show("当前无关联设备");
                        }
                    });
                }
            }
        }.start();


    }

    @Override
    protected void loadViewLayout() {
        // setAdapter asks getCount while relaDevices is still null; the null check in getCount
        // covers that call, and the list is assigned just after.
        adapter = new RelieveAdapter();
        relieve_dc.setAdapter(adapter);
        relaDevices = new ArrayList<>();
        builder = new AlertDialog.Builder(this);
        device = new Device();
        relaDevicesDao = new RelaDevicesDao(this);
        deviceDao = new DeviceDao(this);
        cacheTableDao = new CacheTableDao(this);
        heartBeat = new HeartBeat();
        appContext = AppContext.getInstance();
        // A cached pool gives each countdownFive wait its own thread, so overlapping waits do not
        // queue behind one another.
        threadPool = Executors.newCachedThreadPool();
        // This one Message is shared: onBindDeviceServer and the reader thread set its what and
        // send it. The reader thread replaces it with a fresh Message when a device reply arrives.
        msg = Message.obtain();
        homeId = appContext.getHomeId();
        // onFinish stores the socket's output stream for directDevice and sets isReceiveMessage,
        // which keeps the reader loop running. It then starts the reader on the input stream and
        // sends the command through directDevice; a failed connect shows the offline dialog.
        tcpConnectListener = new TcpConnectListener() {
            @Override
            public void onFinish(PrintStream commandOut, DataInputStream dataInputStream, Socket socket) {
                RelieveDeviceActivity.this.commandOut = commandOut;
                Log.e(TAG, "有值吗------------------------------" + commandOut);
                isReceiveMessage = true;
                CLientThreadReceive clientThreadReceive = new CLientThreadReceive(dataInputStream);
                clientThreadReceive.start();
                directDevice();
            }

            @Override
            public void onError(Exception e) {
                handler.sendEmptyMessage(DEVICE_ONLINE);
            }
        };

    }

    @Override
    protected void getDataAgain() {

    }

    @Override
    public void update(String id, DevcieMessageBody devcieMessageBody) {
        // The device's relate back (7) with result 0 on "device/" + deviceId answers an unlink
        // sent over MQTT.
        if (("device/" + deviceId).equals(id) && "7".equals(devcieMessageBody.getMessageType())
                && "0".equals(devcieMessageBody.getResultCode())) {
            // An empty Bundle is enough: receiveRemoteData only tests result against null.
            result = new Bundle();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume and removed only in onDestroy.
        mqttReceiveDeviceInformationService = appContext.getMqttReceiveDeviceInformationService();
        mqttReceiveDeviceInformationService.addOberver(this);
        Log.i(TAG, "后台服务实例" + mqttReceiveDeviceInformationService);
    }

    @Override
    protected void setListener() {

    }

    /**
     * 拼装自定义指令
     */
    private void appendInstruc() {
        command_main = new StringBuilder();
        command_main
                .append("AT+RELATE=")
                .append("00")
                .append(",")
                .append(deviceId)
                .append(",")
                .append(ip)
                .append(",")
                .append(category)
                .append(",")
                .append(1)
                .append(",")
                .append(TimeBucketUtil.getCommandId(this))
                .append(",")
                .append(TimeBucketUtil.getUserId(this))
                .append("*");
    }
    /**
     * AT+BIND=77,11*
     */
    private String bindDevicesCommand() {
        // Uses the same command id and user id as the last two fields of appendInstruc, framed as
        // AT+BIND and ended by *.
        String s = "AT+BIND=" + TimeBucketUtil.getCommandId(this) + "," + TimeBucketUtil.getUserId(this) + "*";
        Log.i(TAG, "绑定指令打印-------->" + s);
        return s;
    }

    /**
     * 绑定盒子
     *
     * @param device
     * @param type
     */
    private void onBindDevices(Device device, int type) {
        // Port 8267 is passed as a string; the connection outcome arrives later through
        // tcpConnectListener, not as a return value, so this method returns before anything is
        // sent.
        EspTcpIp.connectDevice(device.getIP(), "8267", tcpConnectListener);
        Log.i(TAG, "TCP连接设备----->" + this.device.getIP());
    }

    /**
     * Row views, kept in the row's tag so a recycled row skips findViewById.
     */
    class ViewHolder {
        public TextView tv_device;
        public Button btn_relieve;

        /**
         * Called on every getView, so a recycled button's listener is replaced and always acts on
         * the row now shown.
         */
        private void setOnClick(final RelaDevices rd) {
            btn_relieve.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The one builder is shared with the offline and timeout dialogs, so message
                    // and buttons are set again before each show.
                    builder.setMessage("是否解除关联");
                    builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // This reloads device, ip, deviceId and category for the "secDevice"
                            // id, and appendInstruc reads those fields, so the loads must come
                            // before it. Without a stored device the fields keep their values.
                            // The reply handling removes relaDevice, the row confirmed here.
                            relaDevice = rd;
                            device = deviceDao.searchDevice(deviceId);
                            if (device != null) {
                                ip = device.getIP();
                                deviceId = device.getDeviceId();
                                category = device.getCategory();
                            }
                            Log.e(TAG, "拿到的IP" + ip + ",,,,,,,,,,,,,,,,,,,,,,,,拿到的品类" + category);
                            // 拼装指令
                            appendInstruc();
                            Log.e(TAG, "主主主主主主主主主主主主主主主主" + command_main);
                            Log.e(TAG, "" + homeId + "--------------homeId----------------------");
                            // With homeId "-1" the row is deleted from the database only; no
                            // command is sent and no server request is queued.
                            if (homeId.equals("-1")) {
                                relaDevicesDao.deleteClume(rd);
                                finish();
                            } else {
                                if (device != null) {
                                    Log.e(TAG, "获取的类型-------" + device.getDeviceNetworkType());
                                    int onlineType = device.getDeviceNetworkType();
                                    // -1 is offline, 0 goes over the LAN socket, 1 over MQTT; any
                                    // other value sends nothing.
                                    switch (onlineType) {
                                        case -1:
                                            offLineDevice();
                                            break;
                                        case 0:
                                            // connectDevice reports back through
                                            // tcpConnectListener, whose onFinish sets
                                            // commandOut and then calls directDevice.
                                            onBindDevices(device, 1);
                                            break;
                                        case 1:
                                            remoteDevice();
                                            break;
                                    }

                                }
                            }
                        }
                    });
                    // Declining also closes the whole screen, not only the dialog.
                    builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    builder.show();
                }
            });
        }
    }

    private class RelieveAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // processLogic replaces the list, with null when its query fails. A null list is
            // replaced with an empty one, so the count becomes 0.
            if (relaDevices == null) {
                relaDevices = new ArrayList<RelaDevices>();
            }
            return relaDevices.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A new row is inflated only when convertView is null; otherwise its tagged holder is
         * reused.
         */
        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(RelieveDeviceActivity.this).inflate(R.layout.item_reladevice, null);
                holder = new ViewHolder();
                holder.tv_device = (TextView) convertView.findViewById(R.id.tv_devicename);
                holder.btn_relieve = (Button) convertView.findViewById(R.id.btn_relieve);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // receiveDirectData, receiveRemoteData and the FRESH_ADAPTER case act on the
            // relaDevice field, which the confirm of setOnClick sets to its row.
            RelaDevices relaDevice = relaDevices.get(position);

            // The row label is whatever RelaDevices.toString returns.
            holder.tv_device.setText(relaDevice.toString());
            holder.setOnClick(relaDevice);
            return convertView;
        }
    }

    /**
     * Shown on network type -1, on a failed TCP connect and on a failed heartbeat; setting the
     * positive button here replaces the one a previous dialog left on the shared builder.
     */
    private void offLineDevice() {
        builder.setMessage("离线无法解除关联");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Runs off the UI thread because it checks the heartbeat and writes to the socket. It expects
     * commandOut from onFinish and command_main from a confirm; the outcome comes from the reader
     * thread as message 65, not from the 5 s wait.
     */
    private void directDevice() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Setting 0 makes the coming timeout a no-op; a later MQTT send sets it back to 1.
                commandSendModel = 0;
                flag = heartBeat.deviceHearBeat(device);
                if (flag) {
                    try {
                        Log.e(TAG, "这里是直连--------------------" + commandOut);
                        Esp8266Util.sendCommand(commandOut, command_main.toString());
                        Log.i(TAG, "------->socket发送命令成功");
                        countdownFive();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.i(TAG, "局域网发送命令失败" + e.toString());
                    }
                } else {
                    // A failed heartbeat shows the offline dialog on the main thread.
                    handler.sendEmptyMessage(DEVICE_ONLINE);
                }
            }
        }.start();
    }

    private void remoteDevice() {
        // Remote path publishes on topic "app/" + deviceId. Without an MQTT connection it falls
        // back to the LAN path, which connects first.
        if (mqttClient.isConnected()) {
            Log.e(TAG, "这里是远程--------------------" + command_main);
            // update sets result when the device answers, and the end of the 5 s wait reads it
            // through receiveRemoteData; a result from before this command does not count.
            result = null;
            commandSendModel = 1;
            MqttUtils.publish(mqttClient, "app/" + deviceId, command_main.toString());
            countdownFive();
        } else {
            // Falls back to the TCP connect; the listener then sends through directDevice.
            onBindDevices(device, 1);
        }
    }

    /**
     * Created while the activity is constructed, so it is bound to the main looper and every case
     * below runs on the main thread, where dialogs and toasts may be shown.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LAN__SUCCESS:
                    break;
                // Posted by countdownFive after each send.
                case INFORMATION_WAIT_OVERTIME:
                    if (commandSendModel == 1) {
                        receiveRemoteData();
                    }
                    break;
                case DEVICE_MESSAGE_BING_FAILED:
                    ToastUtils.show("解除失败");
                    break;
                case DEVICE_MESSAGE_BING_SERVER_SUCCESS:
                    break;
                case NOT_LOGIN:
                    break;
                // remove finds the row by equals, so this needs relaDevice to still be the
                // confirmed row.
                case FRESH_ADAPTER:
                    ToastUtils.show("解除关联成功");
                    relaDevices.remove(relaDevice);
                    adapter.notifyDataSetChanged();
                    break;
                // The reader thread's Bundle from DeviceDataJsonUtils; storing it in result marks
                // the unlink as confirmed before receiveDirectData checks it.
                case 65:// 收到设备回复的数据
                    result = msg.getData();
                    receiveDirectData();
                    break;
                case DELETE_SUCCESS:
                    synchronized (this) {
                        this.notify();
                    }
                    break;
                case DEVICE_ONLINE:
                    offLineDevice();
                    break;
            }
        }
    };

    /**
     * Each call schedules one timeout message on the pool; directDevice and remoteDevice call it
     * after sending.
     */
    public void countdownFive() {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // After 5 s this posts INFORMATION_WAIT_OVERTIME whether or not a reply came.
                    // The handler checks the reply for that code only after a command sent over
                    // MQTT.
                    Thread.sleep(5000);
                    handler.sendEmptyMessage(INFORMATION_WAIT_OVERTIME);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Called from handler case 65 on the main thread. On a reply it deletes the row from the
     * database, queues the server unlink, and posts FRESH_ADAPTER to update the list; otherwise
     * the retry button resends on the existing socket through directDevice.
     */
    private void receiveDirectData() {
        if (result != null) {
            relaDevicesDao.deleteClume(relaDevice);
            Log.e(TAG, result + "收到了没?????????????????????????????????????????????????????????");
            onBindDeviceServer();
            handler.sendEmptyMessage(FRESH_ADAPTER);
        } else {
            builder.setMessage("关联超时,重新发送");
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    directDevice();
                }
            });
            builder.show();
        }
    }

    /**
     * Called after the 5 s wait of an MQTT send. Same steps as receiveDirectData, with
     * DELETE_SUCCESS posted as well; the retry goes through remoteDevice, which clears result and
     * publishes again.
     */
    private void receiveRemoteData() {
        if (result != null) {
            relaDevicesDao.deleteClume(relaDevice);
            handler.sendEmptyMessage(DELETE_SUCCESS);
            onBindDeviceServer();
            handler.sendEmptyMessage(FRESH_ADAPTER);
        } else {
            builder.setMessage("关联超时,重新发送");
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    remoteDevice();
                }
            });
            // The wait may end after the screen has closed.
            if (!isFinishing()) {
                builder.show();
            }
        }
    }

    /**
     * Builds the server unlink request from relaDevice's two server ids and the stored userId,
     * saves it as a CacheTable row named relieveDevice with port 4, and posts uploadingtag on
     * EventBus. The request is stored in the cache table rather than sent from this method.
     */
    private void onBindDeviceServer() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String userId = SharePrefUtil.getString(RelieveDeviceActivity.this, "userId", null);
                if (StringUtils.isEmpty(userId)) {
                    msg.what = NOT_LOGIN;
                    handler.sendMessage(msg);
                }
                // 与服务器解除关联
                JSONObject object = new JSONObject();
                try {
                    object.put("assMasterId", relaDevice.getServerZDeviceId());
                    object.put("assPerformId", relaDevice.getServerCDeviceID());
                    // With org.json, putting a null value removes the key, so a missing userId
                    // leaves userId out of the JSON.
                    object.put("userId", userId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // 设置上报参数
                final CacheTable cacheTable = new CacheTable();
                cacheTable.setCachePort(4);
                cacheTable.setCacheName("relieveDevice");
                // Time of queuing in milliseconds since the epoch.
                cacheTable.setCacheTime(System.currentTimeMillis());
                cacheTable.setCacheContent(object.toString());
                // EventBus通知开启上报数据
                EventBus.getDefault().post("uploadingtag");
                try {
                    cacheTableDao.insertCacheData(cacheTable);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Removing the observer stops the service from calling update on a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mqttReceiveDeviceInformationService != null) {
            mqttReceiveDeviceInformationService.deleteOberver(this);
            mqttReceiveDeviceInformationService = null;
        }
    }


    /**
     * Reads the device's socket replies on its own thread and forwards them to handler; it ends on
     * a short read, end of stream or an I/O error.
     */
    public class CLientThreadReceive extends Thread {
        String Msg;
        private DataInputStream datasIn;

        public CLientThreadReceive(DataInputStream datasIn) {
            this.datasIn = datasIn;
        }

        /**
         * One read returns at most 400 bytes, and the bytes of each read are parsed as one JSON
         * text.
         */
        byte[] read_buff = new byte[400];

        @Override
        public void run() {
            while (isReceiveMessage) {
                Log.i(TAG, "等待收取设备回复信息");
                try {
                    if (datasIn == null) {
                        msg.what = DEVICE_MESSAGE_BING_FAILED;
                        handler.sendMessage(msg);
                        continue;
                    }
                    // Blocks until data arrives; returns -1 at end of stream.
                    int readnum = datasIn.read(read_buff);
                    // Fewer than 14 bytes, and the -1 of a closed stream, end the loop without any
                    // message to the handler.
                    if (readnum >= 14) {
                        Msg = new String(read_buff, 0, readnum, "utf-8");
                        Log.i(TAG, "收到设备的信息" + Msg);
                        try {
                            JSONObject json = new JSONObject(Msg);
                            Log.i(TAG, "json------>" + json.toString());
                            if (json.has("device")) {//获取到设备id
                                // A sent Message belongs to the queue until handled, so each reply
                                // gets a fresh one; the field then points to it for later failure
                                // messages.
                                msg = Message.obtain();
                                // This local Bundle shadows the result field; handler copies it
                                // into the field in case 65.
                                Bundle result = DeviceDataJsonUtils.getDeviceDatas(Msg);
                                msg.what = 65;
                                msg.setData(result);
                                handler.sendMessage(msg);
                            } else if (json.has("File")) {
                                JSONObject result = json.getJSONObject("File");
                                Log.i(TAG, result.toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.i(TAG, "没有获取到设备ID，设备封装过来的json格式和现在解析的格式不一致");
                            msg.what = DEVICE_MESSAGE_BING_FAILED;
                            handler.sendMessage(msg);
                        }
                    } else {
                        break;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    msg.what = DEVICE_MESSAGE_BING_FAILED;
                    handler.sendMessage(msg);
                    if (datasIn != null) {
                        try {
                            datasIn.close();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                    break;
                }

            }

        }
    }
}
