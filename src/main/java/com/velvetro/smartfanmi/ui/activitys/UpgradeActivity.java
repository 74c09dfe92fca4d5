/*
 * Lists the devices of the current home that the server reports as needing new firmware, and sends
 * an upgrade command over MQTT when a row's button is tapped. On each resume, a worker thread
 * reads the home name and room ids from the local database. An AsyncTask then waits for that
 * thread, posts the room ids to the server, turns the reply into Device rows and hands them to the
 * handler, which rebuilds the adapter. Replies to a command arrive through update(), which matches
 * the device's topic and posts success or failure, while a five-second timer posts a timeout that
 * closes the screen. Every UI change goes through the single Handler, which drops messages once
 * onDestroy has run.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvetro.smartfanmi.Esp8266.externalreference.EspTcpIp;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.afire.config.DevPurImgManage;
import com.velvetro.smartfanmi.base.BaseActivity;
import com.velvetro.smartfanmi.bean.DevcieMessageBody;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.FamiRoom;
import com.velvetro.smartfanmi.bean.FanmiHome;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.db.FamiHomDao;
import com.velvetro.smartfanmi.db.FamiRoomDao;
import com.velvetro.smartfanmi.listener.IDeviceInfomationObserver;
import com.velvetro.smartfanmi.listener.TcpConnectListener;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.net.LoginNet;
import com.velvetro.smartfanmi.service.MqttReceiveDeviceInformationService;
import com.velvetro.smartfanmi.sixteenagreement.process.CommandHexSpliceUtils;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;
import com.velvetro.smartfanmi.utils.JsonTools;
import com.velvetro.smartfanmi.utils.NetWorkUtils;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.utils.TimeBucketUtil;
import com.velvetro.smartfanmi.utils.ToastUtils;
import com.velvetro.smartfanmi.widget.DataInitDialog;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *@描述		    //固件升级界面
 */
public class UpgradeActivity extends BaseActivity implements IDeviceInfomationObserver{


    private String TAG = UpgradeActivity.class.getSimpleName();
    private MqttReceiveDeviceInformationService mqttReceiveDeviceInformationService;
    private ImageView back;
    private TextView title;
    /**
     * Room ids joined with a trailing comma each, e.g. rooms 3 and 7 give "3,7,"; the whole text
     * is sent to the server as roomIds.
     */
    private StringBuffer sb;
    private ExecutorService threadPool;
    private UpgradeAdapter upgradeAdapter;
    /**
     * Set true by update() when a reply arrives and reset before each MQTT command; the timeout
     * task and the LAN receive loop read it from other threads.
     */
    private boolean isReceiveMessage = false;//判断，mqtt 是否收到回复
    /**
     * Codes for handler messages; the handler also accepts the literal 15000, which getDeviceData
     * posts when its request fails.
     */
    private static final int GET_DATA=0;
    private static final int GET_SUCCESS=1;
    private static final int GET_FAILED=2;
    private static final int LAN_UPGRADE_SUCCESS=3;
    private static final int LAN_UPGRADE_FAILED=4;
    private static final int NET_ERROR=5;
    private static final int DATA_ERROR=6;
    private static final int GET_DEVICEUPDATE_SUCCESS=7;
    private static final int GET_DEVICEUPDATE_FAILED=8;
    private static final int TIMING_COMMAND_FAILED=9;
    /**
     * Thread started by searchData; getDeviceData joins it so sb and homeName are filled before
     * the request is built.
     */
    private Thread thread;
    /**
     * Raw reply text of the last firmware check, parsed by toJsonObject.
     */
    private String result = null;
    private String deviceId;
    private String deviceIP;
    private String deviceName;
    private String deviceSid;
    private String homeName;
    private DeviceDao deviceDao=new DeviceDao(this);
    private List<Device> devices = new ArrayList<Device>();
    /**
     * Rebuilt by every parse: set to null first, so it stays null when the reply has no firmwareV.
     */
    private List<Device> checkedDevices;
    /**
     * Set first thing in onDestroy so the handler ignores anything still queued.
     */
    private boolean destroyed = false;
    private FamiRoomDao famiRoomDao=new FamiRoomDao(this);
    private List<FamiRoom> famiRooms=new ArrayList<FamiRoom>();
    private FamiHomDao famiHomDao=new FamiHomDao(this);
    private Dialog messageDialog;
    private ListView upgradeListView;
    /**
     * Reply topic "device/<mac>" of the last device sent a command; it stays null until the first
     * tap, and update() returns early while it is empty.
     */
    private String upgradeSubsrcibeTheme;
    /**
     * Position of the last tapped row; the success cases remove that index from devices.
     */
    private int item;
    private String firmwareV;
    /**
     * Result code from the server; getType only acts on 83200 and 83201, and the value carries
     * over when a later reply has no "type" key.
     */
    private int type;
    private AppContext appcontext;

    /**
     * Built with the activity, so it runs on the main thread; background threads and the MQTT
     * callback post here instead of touching views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (destroyed) {
                return;
            }
            switch (msg.what) {
                case GET_DATA:
                    Bundle bundle=msg.getData();
                    homeName=bundle.getString("homeName");
                    // The worker thread has already set sb, so this reassigns it to the copy
                    // carried in the bundle.
                    sb=(StringBuffer)bundle.getSerializable("sb");
                    break;

                case GET_SUCCESS:
                    // Removes the row at item. Click writes item when its button is tapped.
                    devices.remove(item);
                    upgradeAdapter.notifyDataSetChanged();
                    messageDialog.dismiss();
                    ToastUtils.show("固件升级成功!");
                    break;

                case GET_FAILED:
                    messageDialog.dismiss();
                    ToastUtils.show("固件升级失败!");
                    break;

                case LAN_UPGRADE_SUCCESS:
                    devices.remove(item);
                    upgradeAdapter.notifyDataSetChanged();
                    messageDialog.dismiss();
                    ToastUtils.show("局域网升级成功!");
                    break;

                case LAN_UPGRADE_FAILED:
                    messageDialog.dismiss();
                    ToastUtils.show("局域网升级失败!");
                    break;

                case NET_ERROR:
                    messageDialog.dismiss();
                    ToastUtils.show("设备连接失败,请重试!");
                    break;

                case DATA_ERROR:
                    messageDialog.dismiss();
                    ToastUtils.show("数据异常!");
                    break;

                case GET_DEVICEUPDATE_SUCCESS:
                    // A null or empty list keeps the previous rows and adapter; only a non-empty
                    // list replaces devices and builds a new adapter for it.
                    List<Device> found=(List<Device>)msg.obj;
                    if(found!=null&&found.size()>0){
                        devices=found;
                        upgradeAdapter = new UpgradeAdapter(UpgradeActivity.this); //初始化adapter
                        upgradeListView.setAdapter(upgradeAdapter);   //设置init后的adapter
                    }
                    messageDialog.dismiss();
                    ToastUtils.show("正在检测是否有设备需要升级!");
                    break;

                case GET_DEVICEUPDATE_FAILED:
                    messageDialog.dismiss();
                    ToastUtils.show("未能获取设备升级信息!");
                    break;

                // Posted by the five-second timer when no reply set isReceiveMessage; the screen
                // is closed after the toast.
                case TIMING_COMMAND_FAILED:
                    if (messageDialog.isShowing()) {
                        messageDialog.dismiss();
                    }
                    ToastUtils.show("连接超时,请检查设备");
                    isReceiveMessage = false;
                    finish();
                    break;

                // Sent from doInBackground on any exception, including an interrupted join or a
                // failed request.
                case 15000:
                    messageDialog.dismiss();
                    ToastUtils.show(getResources().getString(R.string.server_timeout));
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.upgradelayout);
        // findViewById also sets appcontext and threadPool, which onStart and the timeout task
        // need, so it must run before them.
        findViewById();
        loadViewLayout();
    }

    @Override
    protected void onStart() {
        super.onStart();
         // appcontext was set in findViewById during onCreate; the service may be null, and then
         // no observer is registered in onResume.
         mqttReceiveDeviceInformationService = appcontext.getMqttReceiveDeviceInformationService();
        Log.i(TAG, "后台服务实例" + mqttReceiveDeviceInformationService);
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Started before the AsyncTask, because doInBackground joins this thread to read sb.
        searchData();
        //判断网络
        if (NetWorkUtils.isOnline(this)) {
            new getDeviceData().execute();
        } else {
            ToastUtils.show("网络异常!");
        }
        // Registered on every resume and removed only in onDestroy.
        if(mqttReceiveDeviceInformationService!=null){
            mqttReceiveDeviceInformationService.addOberver(this);
        }
    }

    /**
     * 获取数据库数据
     */
    private void searchData() {
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String homeId= AppContext.getInstance().getHomeId();
                if(famiHomDao!=null){
                    FanmiHome fanmiHome=famiHomDao.searchHomeId(homeId);
                    if(fanmiHome!=null){
                        homeName=fanmiHome.getHomeName();
                    }
                }
                if(famiRoomDao!=null){
                    // When the room list is null, sb keeps its old value; if that is still null,
                    // String.valueOf later sends the text "null".
                    famiRooms=famiRoomDao.searchRooms(homeId);
                    if(famiRooms!=null){
                        sb=new StringBuffer();
                        for(int i=0;i<famiRooms.size();i++) {
                            sb.append(famiRooms.get(i).getRoomId() + ",");
                        }
                    }
                }
                // Results go back to the main thread as GET_DATA with both values in a Bundle.
                Message message=new Message();
                Bundle bundle=new Bundle();
                bundle.putString("homeName",homeName);
                bundle.putSerializable("sb",sb);
                message.setData(bundle);
                message.what=GET_DATA;
                handler.sendMessage(message);
            }
        });
        thread.start();
    }

    /**
     * 加载页面布局
     */
    @Override
    protected void loadViewLayout() {
        // onPreExecute replaces this dialog, so after the first check the field points at the
        // newer one, which the row taps show.
        messageDialog = DataInitDialog.createLoadingDialog(UpgradeActivity.this, "正在升级中...");
    }

    /**
     * 查找页面控件
     */
    @Override
    protected void findViewById() {
        back= (ImageView) this.findViewById(R.id.back_bar);
        title= (TextView) this.findViewById(R.id.title_bar);
        title.setText("固件升级");
        upgradeListView= (ListView) this.findViewById(R.id.list_upgrade);
        appcontext=AppContext.getInstance();
        // Used only by syncThreadTimeout; shutdownNow in onDestroy interrupts any timer still
        // sleeping.
        threadPool = Executors.newCachedThreadPool();

    }

    @Override
    protected void processLogic() {

    }

    /**
     * 设置监听器
     */
    @Override
    protected void setListener() {
        back.setOnClickListener(this);
    }

    /**
     * 点击回调
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_bar:
                finish();
                break;
        }
    }

    @Override
    protected void getDataAgain() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Order matters: destroyed is set before shutdownNow, so a timer woken by the interrupt
        // posts a timeout that the handler then ignores, and removeCallbacksAndMessages clears the
        // queue as well.
        destroyed = true;
        isReceiveMessage = false;
        threadPool.shutdownNow();
        if(mqttReceiveDeviceInformationService!=null){
            mqttReceiveDeviceInformationService.deleteOberver(this);
            mqttReceiveDeviceInformationService =null;
        }
        if(thread!=null){
            thread.interrupt();
            thread=null;
        }
        // The DAO null checks in searchData and saveDeviceInfo depend on these fields being
        // cleared here.
        if(deviceDao!=null){
            deviceDao=null;
        }
        if(famiRoomDao!=null){
            famiRoomDao=null;
        }
        if(famiHomDao!=null){
            famiHomDao=null;
        }
        if(handler!=null){
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 获取需要升级信息
     */
    class getDeviceData extends AsyncTask<Void,Void,String>{
        /**
         * Runs the firmware check off the main thread; doInBackground parses the reply there and
         * reports only through the handler, and onPreExecute shows a new loading dialog for each
         * run.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            messageDialog = DataInitDialog.createLoadingDialog(UpgradeActivity.this, "固件升级校验中……");
            messageDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                JSONObject param=new JSONObject();
                // A local copy is taken so a concurrent onDestroy setting thread to null cannot
                // break the join.
                Thread roomThread=thread;
                if(roomThread!=null){
                    roomThread.join();
                }
                param.put("roomIds",String.valueOf(sb));
                // The request is made with the action name "checkFirmwareV"; the reply text is
                // kept in result for toJsonObject.
                result= LoginNet.reportingUpgradeServer(param,"checkFirmwareV");
                Log.d("Lock", result);
                Thread.sleep(1000);
                // Parsing happens on this background thread; toJsonObject and getType post their
                // outcome to the handler.
                toJsonObject();

            } catch (Exception e) {
                e.printStackTrace();
                handler.sendEmptyMessage(15000);
            }
            return result;
        }
    }

    /**
     * jason解析
     */
    private void toJsonObject(){
        // Expects an object whose firmwareV value is itself JSON array text, e.g. firmwareV
        // "[{\"deviceId\":\"A1\"},{\"deviceId\":\"B2\"}]" leads to two database lookups, for A1
        // and for B2.
        try {
            checkedDevices=null;
            JSONObject rs=new JSONObject(result);
            if(rs.has("type")){
                type=JsonTools.getInt(rs,"type");
                Log.i("type--->",type+"");
            }
            if(rs.has("firmwareV")){
                firmwareV=JsonTools.getString(rs,"firmwareV");
                Log.i("firmwareV--->",firmwareV+"");
                JSONArray ja=new JSONArray(firmwareV);
                for(int i=0;i<ja.length();i++){
                    JSONObject exData=(JSONObject)ja.get(i);
                    if(exData.has("deviceId")){
                        // Stored in a field, not passed as an argument, because saveDeviceInfo
                        // reads deviceSid directly.
                        deviceSid=exData.getString("deviceId");
                        Log.i("deviceId--->",deviceSid+"");
                    }
                    //查询设备信息并加入列表
                    saveDeviceInfo();
                }
            }
            //判断获取升级信息成功与否
            getType();
        }catch (JSONException e) {
            e.printStackTrace();
            // Any malformed part of the reply lands here, and no success or failure message is
            // posted.
            handler.sendEmptyMessage(DATA_ERROR);
        }
    }

    /**
     * 判断获取升级信息成功与否
     */
    private void getType() {
        // 83200 posts the checked list (possibly null or empty); 83201 posts failure; any other
        // value posts no message.
        if(type==83200){
            handler.sendMessage(handler.obtainMessage(GET_DEVICEUPDATE_SUCCESS, checkedDevices));
        }else if(type==83201){
            handler.sendMessage(handler.obtainMessage(GET_DEVICEUPDATE_FAILED));
        }
    }

    /**
     * 查询设备信息并加入列表
     */
    private void saveDeviceInfo(){
        // Looks up the device with the sid set by the parse loop; the list is created on the first
        // call even if the lookup fails, so a reply naming only unknown devices yields an empty
        // list, which the handler treats like none.
        Device device;
        if(deviceDao!=null){
            device=deviceDao.searchHomeToDeviceSid(deviceSid);
            if(checkedDevices==null){
                checkedDevices=new ArrayList<Device>();
            }
            // Devices missing from the local database are not added.
            if(device!=null){
                checkedDevices.add(device);
            }
        }
    }

    /**
     * 返回键
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Called by the MQTT service for every message; only messages on the current reply topic with
     * type "5" are acted on.
     */
    @Override
    public void update(String theme, DevcieMessageBody body) {
        if(StringUtils.isEmptyOrNull(upgradeSubsrcibeTheme)){
            return;
        }
        if (upgradeSubsrcibeTheme.equals(theme)) {
            String actionType=body.getMessageType();
            if (actionType == null) {
                return;
            }
            switch (actionType){
                case "5":
                    // Set before posting so the pending timer sees the reply when it wakes.
                    isReceiveMessage = true;
                    // A result code of 0 means success; any other number is reported as failure.
                    int result_code = Integer.valueOf(body.getResultCode());
                    if(result_code==0){
                        handler.sendEmptyMessage(GET_SUCCESS);
                    }else {
                        handler.sendEmptyMessage(GET_FAILED);
                    }
                    break;
            }
        }
    }

    /**
     * 超时判断
     */
    private void syncThreadTimeout() {

        // Example: a command sent at t with a reply at t+3s sets the flag, so the timer waking at
        // t+5s posts nothing; with no reply it posts TIMING_COMMAND_FAILED and the screen closes.
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(5000);
                    if (!isReceiveMessage) {
                        handler.sendEmptyMessage(TIMING_COMMAND_FAILED);
                        Log.e(TAG, "添加失败2--超时");
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    if (!isReceiveMessage) {
                        handler.sendEmptyMessage(TIMING_COMMAND_FAILED);
                        Log.e(TAG, "添加失败3--异常超时");
                    }
                }
            }
        });
    }

    /**
     * 升级
     */
    public class UpgradeAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater mInflater;
        /**
         * One holder field is shared by all rows; it only refers to the row being bound within the
         * current getView call.
         */
        private ViewHolder viewHolder = null;

        public UpgradeAdapter(Context context) {
            this.context = context;
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Reads the activity's devices field on every call, so removing a row and calling
            // notifyDataSetChanged updates the list.
            return devices.size();
        }

        @Override
        public Object getItem(int position) {
            return devices.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Rows are recycled: a new view and holder are inflated only when none is offered,
            // otherwise the holder is read back from the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_upgrade, null);
                viewHolder.deviceIcon= (ImageView) convertView.findViewById(R.id.img_equip);
                viewHolder.deviceName= (TextView) convertView.findViewById(R.id.txt_name);
                viewHolder.deviceLocal= (TextView) convertView.findViewById(R.id.txt_local);
                viewHolder.deviceUpgrade=(TextView)convertView.findViewById(R.id.txt_upgrade);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The device's purposeId is mapped to a drawable resource id for the row icon.
            int deviceId = DevPurImgManage.getDevPurImg(devices.get(position).getPurposeId());
            Drawable drawable =getResources().getDrawable(deviceId);
            viewHolder.deviceIcon.setImageDrawable(drawable);
            viewHolder.deviceName.setText(devices.get(position).getDeviceName());
            // Looks the room up in the database for every bound row, on the main thread.
            FamiRoom famiRoom=famiRoomDao.searchRoom(devices.get(position).getRoomId());
            String roomName=famiRoom.getRoomName();
            // Shown as home name and room name joined by "·", e.g. "Home·Kitchen".
            viewHolder.deviceLocal.setText(homeName+"·"+roomName);
            // The listener is rebound on every bind, so a recycled view always acts on its current
            // position.
            viewHolder.Click(position);
            return convertView;
        }

        class ViewHolder {
            public ImageView deviceIcon;
            public TextView deviceName;
            public TextView deviceLocal;
            public TextView deviceUpgrade;

            /**
             * Network type -1 shows an offline toast, 0 only shows the loading dialog, and 1 sends
             * the MQTT command and starts the timeout.
             */
            public void Click(final int position) {
                deviceUpgrade.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //记录被点击的条目
                        item=position;
                        //获取在线类型判断
                        Device device=devices.get(position);
                        if(device!=null){
                            if (device.getDeviceNetworkType() == -1) {
                                ToastUtils.show("设备离线,无法升级!");
                            }else if(device.getDeviceNetworkType() == 0){
                                messageDialog.show();
                            }else if(device.getDeviceNetworkType()==1){
                                //发送mqtt命令升级
                                messageDialog.show();
                                // The flag is reset before the command goes out, so a reply that
                                // arrives at once is not cleared again.
                                isReceiveMessage=false;
                                sendUpgradeMessage(device);

                                // Started after the send, so its five seconds count from the
                                // moment the command went out.
                                syncThreadTimeout();
                            }
                        }
                    }
                });
            }

            /**
             * 发送tcp/ip局域网升级指令
             * @param device
             */
            private void sendLanUpgradeMessage(final Device device) {
                // Set true so the receive loop below keeps running; the loop stops once the flag
                // is false.
                isReceiveMessage=true;
                final String upgradeCommand =getUpgradeCommand(device);
                Log.i(TAG,"设备Ip："+device.getIP());

                // Connects to the device's IP on port 8267; on success the command is written and
                // a new thread reads the replies, and on failure NET_ERROR is posted.
                EspTcpIp.connectDevice(device.getIP(), "8267", new TcpConnectListener() {
                    @Override
                    public void onFinish(PrintStream out,final DataInputStream dataIn, Socket socket) {

                        out.print(upgradeCommand);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                setCLientThreadReceive(dataIn);
                            }
                        }).start();
                        messageDialog.show();
                    }

                    @Override
                    public void onError(Exception r) {
                        handler.sendEmptyMessage(NET_ERROR);
                    }
                });

            }
            /**
             * 接收设备返回的消息
             */
            private void setCLientThreadReceive(DataInputStream dataIn) {
                // Reads into a 400-byte buffer until the flag turns false, the stream ends or an
                // IOException occurs; a successful reply does not end the loop.
                byte[] buffer = new byte[400];
                while (isReceiveMessage) {
                    Log.i(TAG, "等待收取设备回复信息");
                    if (dataIn != null) {
                        try {
                            int len = dataIn.read(buffer);
                            if (len == -1) {
                                break;
                            }
                            // Example: a 10-byte read is skipped and the loop reads again; only
                            // reads of 14 bytes or more are decoded.
                            if (len < 14) {//排除掉14位以下的垃圾系统消息
                                Log.i(TAG, "过滤垃圾消息");
                                continue;
                            }
                            String receiveMessage = new String(buffer, 0, len, "utf-8");
                            Log.i(TAG, "收到设备的信息" + receiveMessage);
                            Message message = Message.obtain();
                            Bundle receiverBundle = new Bundle();
                            //解析设备回复信息
                            receiverBundle = DeviceDataJsonUtils.getDeviceDatas(receiveMessage);
                            //把信息再次发给主线程
                            if (receiverBundle!=null) {
                                message.what =LAN_UPGRADE_SUCCESS;
                                message.setData(receiverBundle);
                                handler.sendMessage(message);
                            } else {
                                Log.i(TAG, "接收设备信息错误");
                                handler.sendEmptyMessage(LAN_UPGRADE_FAILED);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            // The stream is closed after the first read error, and the loop ends.
                            if (dataIn != null) {
                                try {
                                    dataIn.close();
                                } catch (IOException e1) {
                                    e1.printStackTrace();
                                }
                            }
                            break;
                        }
                    }
                }
            }

            /**
             * 发送mqtt 命令升级
             * @param device
             */
            private void sendUpgradeMessage(Device device) {
                // Commands go out on "app/<mac>" and replies are expected on "device/<mac>", which
                // is stored for update() to match.
                String sendMessageTheme="app/"+device.getmMacId();
                upgradeSubsrcibeTheme="device/"+device.getmMacId();
                String userId= SharePrefUtil.getString(UpgradeActivity.this, "userId", null);
                // The stored home id must be numeric text, or Integer.valueOf throws.
                Integer homeId=Integer.valueOf(AppContext.getInstance().getHomeId());
                // Minutes since the epoch, e.g. 1,700,000,000,000 ms becomes 1,700,000,000 s, then
                // 28,333,333 min.
                Integer timeBucket =Long.valueOf(System.currentTimeMillis()/1000/60).intValue();
                Short upgradeMode=1;
                CommandHexSpliceUtils.command_FirmUpgrade(mqttClient,sendMessageTheme,device,userId,timeBucket,upgradeMode,(byte) 0,homeId);
                messageDialog.show();
            }

            /**
             * 获取常规局域网升级指令
             * @param device
             * @return
             */
            private String getUpgradeCommand(Device device) {
                // Builds text like "AT+UPGRADE=<deviceId>,<current ms>,<userId>*", with the
                // trailing '*' ending the command.
                return "AT+UPGRADE="+device.getDeviceId()+","+System.currentTimeMillis()+","+TimeBucketUtil.getUserId(UpgradeActivity.this)+"*";
            }
        }
    }

}
