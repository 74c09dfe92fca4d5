/*
 * Lets the user pick the room for a device that is being added, then saves the device locally,
 * uploads it through DeviceDataOperation, or opens DeviceInformationActivity so the user can
 * choose a purpose first. onCreate binds the views and reads the Intent extras (the device and its
 * original roomId). onStart attaches listeners and reads the saved address, and onResume reloads
 * the current home's rooms and registers with the MQTT receive service. Background work posts
 * results to the main-thread Handler, which is the only place the list, the adapter and toasts are
 * touched after a server reply.
 */
package com.velvetro.smartfanmi.ui.activitys.adddevicemodule;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvetro.smartfanmi.DeviceOperation.DeviceDataOperation;
import com.velvetro.smartfanmi.Esp8266.bean.ActivityManager;
import com.velvetro.smartfanmi.EventBusBean.EventAddHome;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseActivity;
import com.velvetro.smartfanmi.bean.CacheTable;
import com.velvetro.smartfanmi.bean.DevcieMessageBody;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.DevicePurpose;
import com.velvetro.smartfanmi.bean.FamiRoom;
import com.velvetro.smartfanmi.bean.FanmiHome;
import com.velvetro.smartfanmi.db.CacheTableDao;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.db.DevicePurposeDao;
import com.velvetro.smartfanmi.db.FamiHomDao;
import com.velvetro.smartfanmi.db.FamiRoomDao;
import com.velvetro.smartfanmi.db.PurposeRelevanceDao;
import com.velvetro.smartfanmi.listener.IDeviceInfomationObserver;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.net.LoginNet;
import com.velvetro.smartfanmi.service.MqttReceiveDeviceInformationService;
import com.velvetro.smartfanmi.sixteenagreement.process.CommandHexSpliceUtils;
import com.velvetro.smartfanmi.ui.activitys.DeviceInformationActivity;
import com.velvetro.smartfanmi.utils.AppNetWorkUtils;
import com.velvetro.smartfanmi.utils.MqttUtils;
import com.velvetro.smartfanmi.utils.NetWorkUtils;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.utils.ToastUtils;
import com.velvetro.smartfanmi.widget.DataInitDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 描述: 房间选择的页面
 */
public class ChooseRoomActivity extends BaseActivity implements AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener, IDeviceInfomationObserver {

    private static final String TAG = ChooseRoomActivity.class.getSimpleName();
    private ImageView btnFinishActivity;//完成
    private TextView tvHomeName;//当前页面家的名字
    private GridView gvRooms;//房间列表
    private List<FamiRoom> famiRooms;
    private FamiRoomDao famiRoomDao;
    private CacheTableDao cacheTableDao;
    private ChooseRoomsAdapter roomsAdapter;
    private FamiHomDao famiHomeDao;
    private FanmiHome fanmiHome;
    private AppContext appContext;
    /**
     * Message codes for the Handler. deleteServerRoom also sends the raw codes 15000, 15001 and
     * 15002 for its I/O, XML-parse and JSON failures.
     */
    private static final int UPDATE_UI = 0;
    private static final int DELETE_ROOM_SUCCESS = 1;
    private static final int DELETE_ROOM_FAIL = 2;
    private static final int RECEVE_SERVER = 3;
    /**
     * Replaced on the worker thread in deleteServerRoom with every row from cacheTableDao.
     */
    private List<CacheTable> cacheTableList;
    DevicePurpose devicePurpose;
    Device device;
    DevicePurposeDao devicePurposeDao;
    PurposeRelevanceDao purposeRelevanceDao;
    private TextView tvCurrentRoom;
    private String province;
    private String addrDetail;
    private String city;
    private String district;
    private String streetDirection;
    private String street;
    private SharedPreferences sp;
    private DeviceDataOperation deviceDataOperation;//设备数据的业务
    private MqttReceiveDeviceInformationService mqttReceiveDeviceInformationService;
    /**
     * Value of the APADD Intent extra that started this screen.
     */
    String ap_flag;
    /**
     * Room the device came in with. addDevice falls back to it when no grid room is given, for
     * example from the next button or when the room list is empty.
     */
    String roomId;
    private DeviceDao deviceDao;
    /**
     * Minutes since the epoch, computed in deviceOnLongNet and used as part of the command id.
     */
    Integer cmdIdTimeInteger;
    Short cmdId2;
    String userId;
    /**
     * Built in splicingTheme from the device MAC id. publishTheme is the topic deviceOnLongNet
     * publishes to.
     */
    String publishTheme;
    String subscribeTheme;
    String subscribeServerTheme;
    /**
     * Created once in loadViewLayout. Its buttons are re-attached on every finish-button click, so
     * the latest listeners replace the earlier ones.
     */
    AlertDialog removeDialogShow;//抛弃设备提示的dialog弹框对象


    /**
     * The handler is created with the activity on the main thread, so handleMessage runs on the
     * main looper. That is why the deletion thread hands its results here instead of touching the
     * views itself.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_UI:
                    roomsAdapter.notifyDataSetChanged();
                    if (fanmiHome != null) {
                        tvHomeName.setText(fanmiHome.getHomeName() + "\u7684\u623f\u95f4");
                    }
                    break;
                case DELETE_ROOM_SUCCESS:
                    // arg1 is the grid position passed to deleteServerRoom. The local row is
                    // deleted only after the server confirms, and the list entry is removed only
                    // if that DB delete succeeds, so the list stays in step with the database.
                    boolean isDeleteSuccess = famiRoomDao.deleteRoom(famiRooms.get(msg.arg1));
                    if (isDeleteSuccess) {
                        Log.i(TAG, "\u5220\u9664-------->" + msg.arg1);
                        famiRooms.remove(msg.arg1);
                        roomsAdapter.notifyDataSetChanged();
                        ToastUtils.show("\u5220\u9664\u6210\u529f");
                    } else {
                        ToastUtils.show("\u4eb2...\u5220\u9664\u5931\u8d25,\u8bf7\u91cd\u65b0\u64cd\u4f5c");
                    }
                    break;
                case DELETE_ROOM_FAIL:
                    ToastUtils.show("\u4eb2...\u5220\u9664\u5931\u8d25,\u8bf7\u91cd\u65b0\u64cd\u4f5c");
                    break;
                case RECEVE_SERVER:
                    ToastUtils.show("\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u8bbf\u95ee\u670d\u52a1\u5668\u8d85\u65f6");
                    break;
                // Raw codes from deleteServerRoom's catch blocks: IOException sends 15000,
                // XmlPullParserException sends 15001 and JSONException sends 15002.
                case 15000://服务器超时
                    ToastUtils.show(getResources().getString(R.string.server_timeout));
                    break;
                case 15001://数据解析异常
                    ToastUtils.show("\u64cd\u4f5c\u5931\u8d25\uff0c\u6570\u636e\u9519\u8bef");
                    break;
                case 15002://Json解析异常
                    ToastUtils.show("\u64cd\u4f5c\u5931\u8d25\uff0c\u6570\u636e\u9519\u8bef");
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, and the views must be bound before
        // loadViewLayout writes to gvRooms and tvCurrentRoom.
        setContentView(R.layout.activity_room_choose);
        findViewById();
        loadViewLayout();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every return to the foreground, so the listeners are set again and the saved
        // address is re-read each time.
        setListener();
        getDataAgain();//获取上次保存的地址数据
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the home name and rooms from the database on each resume, so rooms edited on
        // other screens show up here.
        processLogic();
        // Registers this activity as an observer. If no service is cached, it is fetched from
        // AppContext, and nothing is registered when AppContext also returns null.
        if (mqttReceiveDeviceInformationService != null) {
            mqttReceiveDeviceInformationService.addOberver(this);
        } else {
            mqttReceiveDeviceInformationService = appContext.getMqttReceiveDeviceInformationService();
            Log.i(TAG, "\u540e\u53f0\u670d\u52a1\u5b9e\u4f8b" + mqttReceiveDeviceInformationService);
            if (mqttReceiveDeviceInformationService != null) {
                mqttReceiveDeviceInformationService.addOberver(this);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mqttReceiveDeviceInformationService != null) {
            // Unregisters and clears the reference so the service no longer calls back into a
            // destroyed activity.
            mqttReceiveDeviceInformationService.deleteOberver(this);
            mqttReceiveDeviceInformationService = null;
        }

        // Posts an EventAddHome whose only non-null argument is "CURRENT_PAGE".
        EventBus.getDefault().post(new EventAddHome(null, null, null, "CURRENT_PAGE"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back simply finishes this screen and returns false instead of passing the key to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reacts to a changed room id by re-reading that room from the database and replacing it in
     * the list. For example, if the id matches famiRooms index 2, index 2 is replaced and
     * UPDATE_UI is posted. An empty id, an id not in the list, or a room the database no longer
     * finds changes nothing.
     */
    public void onEvent(String roomId) {
        if (!StringUtils.isEmpty(roomId)) {
            for (int i = 0; i < famiRooms.size(); i++) {
                if (roomId.equals(famiRooms.get(i).getRoomId())) {
                    //说明该房间出现修改了，刷新这个房间
                    FamiRoom newRoom = famiRoomDao.searchRoom(roomId);
                    if (newRoom != null) {
                        famiRooms.set(i, newRoom);
                        handler.sendEmptyMessage(UPDATE_UI);
                    }
                }
            }
        }
    }

    @Override
    protected void findViewById() {
        btnFinishActivity = (ImageView) findViewById(R.id.btn_finish);
        gvRooms = (GridView) findViewById(R.id.gv_rooms);
        tvHomeName = (TextView) findViewById(R.id.tv_room);
        tvCurrentRoom = (TextView) findViewById(R.id.tv_choose_currentroom);
        btn_choose_next = (Button) findViewById(R.id.btn_choose_next);
    }


    /**
     * Bound in findViewById together with the other views.
     */
    private Button btn_choose_next;

    @Override
    protected void loadViewLayout() {
        // Registers this screen with ActivityManager, so it is among the screens
        // ActivityManager.removeCaptureAll acts on after a successful bind.
        ActivityManager.getInstance().addActivityCapture(this);
        famiRoomDao = new FamiRoomDao(this);
        cacheTableDao = new CacheTableDao(this);
        famiHomeDao = new FamiHomDao(this);
        deviceDao = new DeviceDao(this);
        devicePurposeDao = new DevicePurposeDao(this);
        purposeRelevanceDao = new PurposeRelevanceDao(this);
        appContext = AppContext.getInstance();
        famiRooms = new ArrayList<>();
        cacheTableList = new ArrayList<>();
        deviceDataOperation=new DeviceDataOperation(this);
        fanmiHome = famiHomeDao.searchHomeId(appContext.getHomeId());
        List<FamiRoom> rooms = famiRoomDao.searchRooms(appContext.getHomeId());
        // The adapter is created only when the home has rooms. With no rooms the grid keeps no
        // adapter.
        if (rooms != null && rooms.size() != 0) {
            famiRooms.clear();
            famiRooms.addAll(rooms);
            roomsAdapter = new ChooseRoomsAdapter(ChooseRoomActivity.this, famiRooms);
            gvRooms.setAdapter(roomsAdapter);

        }
        // Preconditions: the Intent must carry a roomId that exists in FamiRoomDao and a
        // Serializable "device", because both are dereferenced directly below.
        ap_flag = getIntent().getStringExtra(APADD);
        roomId = getIntent().getStringExtra("roomId");
        FamiRoom famiRoom = famiRoomDao.searchRoom(roomId);

        tvCurrentRoom.setText("\u5f53\u524d\u623f\u95f4:" + famiRoom.getRoomName());

        device = (Device) getIntent().getSerializableExtra("device");
        // Builds the topics before anything uses publishTheme.
        splicingTheme(device.getmMacId());
        devicePurpose = devicePurposeDao.getPurposeIdToPurpose(device.getPurposeId());
        removeDialogShow = DataInitDialog.initBindDeviceDialog(this, "\u7528\u6237\u63d0\u793a","\u662f\u5426\u629b\u5f03\u6b64\u8bbe\u5907...");
        // Defaults to "-1" when no user id is stored. This value is sent in the command published
        // by deviceOnLongNet.
        userId = SharePrefUtil.getString(this, "userId", "-1");
    }


    @Override
    protected void processLogic() {
        // Repeats the room loading done in loadViewLayout. Because it runs on every onResume, the
        // first launch loads the rooms twice.
        fanmiHome = famiHomeDao.searchHomeId(appContext.getHomeId());
        if (fanmiHome != null) {
            tvHomeName.setText(fanmiHome.getHomeName() + "\u7684\u623f\u95f4");
        }
        List<FamiRoom> rooms = famiRoomDao.searchRooms(appContext.getHomeId());
        if (rooms != null && rooms.size() != 0) {
            famiRooms.clear();
            famiRooms.addAll(rooms);
            roomsAdapter = new ChooseRoomsAdapter(ChooseRoomActivity.this, famiRooms);
            gvRooms.setAdapter(roomsAdapter);

        }
    }


    @Override
    protected void setListener() {
        // Click events for both buttons go to onClick below.
        btnFinishActivity.setOnClickListener(this);
        gvRooms.setOnItemLongClickListener(this);
        gvRooms.setOnItemClickListener(this);
        btn_choose_next.setOnClickListener(this);
    }


    @Override
    protected void getDataAgain() {
        // Mode 0 is MODE_PRIVATE. Missing keys read as "", so with only province "A" and city "B"
        // stored, addrDetail becomes "AB". addDevice sends province and addrDetail with the server
        // upload.
        sp = getSharedPreferences("ADDRESS", 0);
        province = "\u5317\u4eac";
        province = sp.getString("address_province", "");
        city = sp.getString("address_city", "");
        district = sp.getString("address_district", "");
        street = sp.getString("address_street", "");
        streetDirection = sp.getString("address_streetDir", "");
        addrDetail = province + city + district + street + streetDirection;

    }

    /**
     * 删除房间信息
     * @param famiRoom
     * @param position
     */
    private void deleteServerRoom(final FamiRoom famiRoom, final int position) {

        // The login and network checks run on the calling thread and return with a toast before
        // any worker is started.
        final String homeId = appContext.getHomeId();
        final String roomId = famiRoom.getRoomId();
        String userId = SharePrefUtil.getString(this, "userId", null);
        if (StringUtils.isEmpty(userId)) {
            ToastUtils.show("\u4eb2...\u60a8\u8fd8\u6ca1\u767b\u5f55\u5462");
            return;
        }

        if (!AppNetWorkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(getResources().getString(R.string.network_failed));
            return;
        }

        // The server call runs on a separate thread because Android forbids network access on the
        // main thread. Results come back only through the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String resultStr = "";
                try {

                    cacheTableList = cacheTableDao.getAllCache();
                    if (cacheTableList != null && cacheTableList.size() > 0) {
                        if (cacheTableList.size() < 20) {
                            handler.sendEmptyMessage(DELETE_ROOM_FAIL);
                        }
                    }
                    // Request body: pid is the current home id, plus the room id and user id, sent
                    // under the "delectRoom" action.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("pid", homeId);
                    jsonObject.put("roomId", roomId);
                    jsonObject.put("userId", userId);

                    resultStr = LoginNet.reportingUserServer(jsonObject, "delectRoom");
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(15002);
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(15000);
                    return;
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(15001);
                    return;
                }
                // A reply of type "80903" posts DELETE_ROOM_SUCCESS with the position. Any other
                // type posts DELETE_ROOM_FAIL. An empty reply posts RECEVE_SERVER.
                if (!StringUtils.isEmpty(resultStr)) {
                    try {
                        JSONObject jsonObject = new JSONObject(resultStr);
                        if (jsonObject.has("type")) {
                            String type = jsonObject.getString("type");
                            if ("80903".equals(type)) {
                                Message message = Message.obtain();
                                message.what = DELETE_ROOM_SUCCESS;
                                message.arg1 = position;
                                handler.sendMessage(message);
                            } else if ("80904".equals(type)) {
                                handler.sendEmptyMessage(DELETE_ROOM_FAIL);
                            } else {
                                handler.sendEmptyMessage(DELETE_ROOM_FAIL);
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    handler.sendEmptyMessage(RECEVE_SERVER);
                }
            }
        }).start();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // With an empty list the click falls back to the Intent's roomId. Otherwise the clicked
        // room's id is set on the device and passed on to addDevice.
        FamiRoom room=famiRooms.size()!=0?famiRooms.get(i):null;
        device.setRoomId(room==null?roomId:room.getRoomId());
        device.setDevicePurpose(devicePurpose.getname());
        addDevice(room==null?roomId:room.getRoomId());
    }
    /**
     * Returns true when the room has no devices, whether the DAO gives null or an empty list.
     */
    private boolean searchDevies(String roomId){
        List<Device> devices = deviceDao.searchRoomIdToDevices(roomId);
        return devices == null || devices.size() <= 0;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Returning true consumes the long press, so it does not also trigger onItemClick.
        return true;
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_choose_next:

                // Passing null makes addDevice use the roomId the screen was opened with.
                addDevice(null);

                break;
            case R.id.btn_finish://完成

                // Confirming sends the check command for the device over MQTT and then closes the
                // screen. Cancelling only dismisses the dialog.
                removeDialogShow.setButton(AlertDialog.BUTTON_POSITIVE, "\u786e\u5b9a",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        deviceOnLongNet(device);
                        finish();
                    }
                });
                removeDialogShow.setButton(AlertDialog.BUTTON_NEGATIVE, "\u53d6\u6d88", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                removeDialogShow.show();

                break;
        }
    }
    private void deviceOnLongNet(Device device){
        // The command is sent only when a uuId is stored, meaning anything other than the "-1"
        // default. The MQTT client is looked up by that uuid.
        String uuid = SharePrefUtil.getString(AppContext.getInstance(), "uuId", "-1");
        if(!"-1".equals(uuid)){
            MqttClient mqttClient = appContext.getMqttClient(uuid);
            // Minutes since the epoch. For example, 1,700,000,000,000 ms / 1000 / 60 = 28,333,333,
            // which fits easily in an int.
            cmdIdTimeInteger = Long.valueOf((System.currentTimeMillis()/1000/60)).intValue();
            cmdId2 = 1;
            // The port string is parsed as an int and narrowed to its 16-bit form, so ports above
            // 32767 keep the same bits on the wire.
            byte[] cmdStatus = CommandHexSpliceUtils.command_CMD_CHECKHOMEID(device, userId, cmdIdTimeInteger, cmdId2,
                    (byte) 0, 0, device.getIP(), (short) Integer.parseInt(device.getPort()));
           // Published to "app/<mac>", the topic built by splicingTheme.
           MqttUtils.publish(mqttClient,publishTheme,cmdStatus);
        }
    }

    /**
     * The observer callback is left empty, so device messages from the service cause no change on
     * this screen.
     */
    @Override
    public void update(String device_id, DevcieMessageBody devcieMessageBody) {

    }

    /**
     * 拼接订阅和发布的主题
     */
    private void splicingTheme(String mMacId) {
        // For a MAC id "A1B2" the topics are "app/A1B2", "device/A1B2" and "server/A1B2". Only the
        // device topic is subscribed here, at QoS 2 (exactly once).
        publishTheme = "app/" + mMacId;
        subscribeTheme = "device/" + mMacId;
        subscribeServerTheme = "server/" + mMacId;
        try {
            mqttClient.subscribe(subscribeTheme, 2);
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    /**
     * Extra key and value passed to DeviceInformationActivity when addDevice forwards the user
     * there.
     */
    public static final String APADD = "APADD";
    public static final String APADD_VALUE = "ADD";

    /**
     * There are three paths. In local mode the device is stored with deviceDao. When the device's
     * homeId is "-1" it is stored locally with a generated name. Otherwise it is uploaded through
     * addDeviceToServer. In the local and uploaded paths, a false result from
     * checkDeviceMorePurpose sends the user to DeviceInformationActivity instead.
     */
    private void addDevice(String roomId2){
        if (isLocalModel()){
            // A null or empty roomId2, as from the next button, falls back to the Intent's roomId.
            if (StringUtils.isEmptyOrNull(roomId2))
                this.device.setRoomId(roomId);
            else
                this.device.setRoomId(roomId2);
            this.device.setDevicePurpose(devicePurpose.getname());
            //查看能不能选另一种用途
            if(deviceDataOperation.checkDeviceMorePurpose(this.device)){
                //生成该设备的默认名称
                String purpose = this.device.getDevicePurpose();
                String name;
                // One specific purpose value is named with a different base text. Every other
                // purpose is used as the base of the default name.
                if(purpose.equals("\u53f0\u706f")){
                    name = deviceDataOperation.addDeviceName(roomId, "\u706f\u5177\u667a\u80fd\u4f34\u4fa3");
                }else{
                    name = deviceDataOperation.addDeviceName(roomId, purpose);
                }
                this.device.setDeviceName(name);
                // In local mode the device's sid is set to its device id.
                this.device.setDeviceSid(this.device.getDeviceId());
                Device dev = deviceDao.searchDevice(this.device.getDeviceId());
                if(dev != null){
                    //如果数据库中本来就存在，那么先清除旧的数据,避免出现重叠数据
                    deviceDataOperation.cleanDevice(dev);
                }
                // Whether the save succeeds or fails, the screen finishes. Only success also
                // triggers removeCaptureAll.
                if(deviceDao.insertOrUpdate(this.device)){
                    ToastUtils.show("\u7ed1\u5b9a\u8bbe\u5907\u6210\u529f");
                    ActivityManager.removeCaptureAll();
                }else{
                    ToastUtils.show("\u7ed1\u5b9a\u8bbe\u5907\u5931\u8d25\uff0c\u8bf7\u91cd\u7f6e\u8bbe\u5907\uff0c\u91cd\u65b0\u7ed1\u5b9a!!!");
                }
                finish();
            }else {//就转去选择设备的工作模式
                // The purpose list depends on the device: model CZ10J01 gets its own list, pid
                // model "24" gets the switch list, and every other device uses the generic check.
                String[] purposes ;
                //如果是台灯
                if(device.getModelName().equals("CZ10J01")){
                    //就选择特有的用途
                    purposes = deviceDataOperation.checkDevicePurposeByCZ10J01(device);
                }else if(device.getPidModel().equals("24")){ //如果是智能开关
                    purposes = deviceDataOperation.checkDevicePurposeByMB10W00();
                }else{
                    purposes = deviceDataOperation.checkDevicePurpose(device);
                }
                Intent intent = new Intent();
                intent.setClass(this, DeviceInformationActivity.class);
                intent.putExtra("device", device);
                intent.putExtra("categoryId", device.getCategory());
                // Carries the room just set on the device, so the next screen sees the room the
                // user chose.
                intent.putExtra("roomId", device.getRoomId());
                intent.putExtra("devicePurpose",devicePurpose);
                intent.putExtra("categoryId",purposes);
                intent.putExtra("ssid","work");
                intent.putExtra(APADD,APADD_VALUE);
                startActivity(intent);
            }
        }else {
            // This path stores the device locally with its room, purpose and name, without
            // checking checkDeviceMorePurpose.
            if(device.getHomeId().equals("-1")){
                String room = StringUtils.isEmptyOrNull(roomId2) ? roomId : roomId2;
                // The name is generated from the purpose the device already carries, before
                // devicePurpose is applied two lines below.
                String name = deviceDataOperation.addDeviceName(room, device.getDevicePurpose());
                device.setDeviceName(name);
                //如果是历史设备模式，就强制设置为直连设备
                if("0".equals(device.getCategory())){
                    device.setCategory("1");
                }
                device.setDevicePurpose(devicePurpose.getname());
                device.setRoomId(room);
                // The id is set to 0 before insertOrUpdate.
                device.setId(0);
                deviceDao.insertOrUpdate(device);
                ToastUtils.show("\u7ed1\u5b9a\u8bbe\u5907\u6210\u529f");
                ActivityManager.removeCaptureAll();
                finish();
            }else{

                // This path mirrors the local-mode path, but it saves by uploading to the server
                // instead of writing the DAO directly.
                if (StringUtils.isEmptyOrNull(roomId2))
                    this.device.setRoomId(roomId);
                else
                    this.device.setRoomId(roomId2);
                this.device.setDevicePurpose(devicePurpose.getname());
                //查看能不能选另一种用途
                if(deviceDataOperation.checkDeviceMorePurpose(this.device)){
                    //生成该设备的默认名称
                    String purpose = this.device.getDevicePurpose();
                    String name;
                    if(purpose.equals("\u53f0\u706f")){
                        name = deviceDataOperation.addDeviceName(roomId, "\u706f\u5177\u667a\u80fd\u4f34\u4fa3");
                    }else{
                        name = deviceDataOperation.addDeviceName(roomId, purpose);
                    }
                    this.device.setDeviceName(name);
                    //向服务器添加数据
                    if(NetWorkUtils.isOnline(this)){
                        boolean insert = deviceDataOperation.addDeviceToServer(this.device,province,addrDetail);
                        if(insert){
                            ToastUtils.show("\u7ed1\u5b9a\u8bbe\u5907\u6210\u529f");
                            ActivityManager.removeCaptureAll();
                        }else{
                            ToastUtils.show("\u7ed1\u5b9a\u8bbe\u5907\u5931\u8d25\uff0c\u8bf7\u91cd\u7f6e\u8bbe\u5907\uff0c\u91cd\u65b0\u7ed1\u5b9a!!!");
                        }
                        finish();
                    }else{
                        ToastUtils.show("\u8bf7\u7a0d\u7b49");
                    }
                }else {//就转去选择设备的工作模式
                    String[] purposes ;
                    //如果是台灯
                    if(device.getModelName().equals("CZ10J01")){
                        //就选择特有的用途
                        purposes = deviceDataOperation.checkDevicePurposeByCZ10J01(device);
                    }else if(device.getPidModel().equals("24")){ //如果是智能开关
                        purposes = deviceDataOperation.checkDevicePurposeByMB10W00();
                    }else if(device.getPidModel().equals("6") || device.getPidModel().equals("25")){
                        purposes = deviceDataOperation.checkDevicePurposeByCZ10W00AndMB10W10();
                    }else{
                        purposes = deviceDataOperation.checkDevicePurpose(device);
                    }
                    Intent intent = new Intent();
                    intent.setClass(this, DeviceInformationActivity.class);
                    intent.putExtra("device", device);
                    intent.putExtra("categoryId", device.getCategory());
                    intent.putExtra("roomId", device.getRoomId());
                    intent.putExtra("devicePurpose",devicePurpose);
                    intent.putExtra("categoryId",purposes);
                    intent.putExtra("ssid","work");
                    intent.putExtra(APADD,APADD_VALUE);
                    startActivity(intent);
                }
            }
        }

    }


}
