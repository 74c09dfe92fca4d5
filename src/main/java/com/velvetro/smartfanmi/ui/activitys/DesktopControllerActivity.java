/*
 * Shows one desktop controller device with its name, its room and its temperature, humidity and
 * light readings, and opens the settings dialog and the history pages from it. onCreate runs
 * getDataAgain, findViewById, loadViewLayout, processLogic and setListener in that order, because
 * each step reads fields the earlier ones fill. For a real home, a scheduled task sends a collect
 * command over MQTT every 3 seconds while the activity is resumed. Replies that update() receives
 * on the device topic are passed as messages to the main-thread handler, which redraws the values.
 * A virtual home ("-1") shows random values instead, and a 5-second check after the first request
 * marks the device as unsynced if no reply has come.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvetro.smartfanmi.Esp8266.bean.ActivityManager;
import com.velvetro.smartfanmi.EventBusBean.EventAddHome;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseActivity;
import com.velvetro.smartfanmi.bean.DevcieMessageBody;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.FamiRoom;
import com.velvetro.smartfanmi.bean.RelaDevices;
import com.velvetro.smartfanmi.bean.RemoteItemType;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.db.FamiHomDao;
import com.velvetro.smartfanmi.db.FamiRoomDao;
import com.velvetro.smartfanmi.db.FansRemoteDao;
import com.velvetro.smartfanmi.db.RelaDevicesDao;
import com.velvetro.smartfanmi.db.TVRemoteDao;
import com.velvetro.smartfanmi.listener.IDeviceInfomationObserver;
import com.velvetro.smartfanmi.listener.IGatherResultListener;
import com.velvetro.smartfanmi.listener.OnAlterPorsDeviceListener;
import com.velvetro.smartfanmi.listener.OnChangerNetListener;
import com.velvetro.smartfanmi.listener.OnChengeNetGroupingListener;
import com.velvetro.smartfanmi.listener.OnDeviceLinkageSettingListener;
import com.velvetro.smartfanmi.listener.OnRemoveRelDeviceListener;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.service.MqttReceiveDeviceInformationService;
import com.velvetro.smartfanmi.sixteenagreement.process.CommandHexSpliceUtils;
import com.velvetro.smartfanmi.ui.pager.GatherTask;
import com.velvetro.smartfanmi.utils.CommandSpliceUtil;
import com.velvetro.smartfanmi.utils.RadomNumberUtils;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.utils.ToastUtils;
import com.velvetro.smartfanmi.widget.DataInitDialog;
import com.velvetro.smartfanmi.widget.DeviceDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * 智能风迷通用遥控兼设备界面
 */
public class DesktopControllerActivity extends BaseActivity implements IDeviceInfomationObserver {

    /**
     * Log tag for the polling task's messages.
     */
    private final String TAG = DesktopControllerActivity.class.getSimpleName();
    /**
     * Parsed from the AppContext home id in getDataAgain and sent with every collect command.
     */
    private Integer homeId;
    public static final String INTERRUPT_SERVICE="Interrupt_Service";
    /**
     * Static, so it is shared by every instance; onDestroy interrupts the thread stored under
     * INTERRUPT_SERVICE if one is present, and nothing in this class puts entries into it.
     */
    public static Map<String, Thread> threadManager = new HashMap<>();

    /**
     * Read from the "device" intent extra in getDataAgain; nearly every later method dereferences
     * it, so it must be set before loadViewLayout runs.
     */
    private Device universalDevice;
    private ImageView back ;
    private ImageView seting;
    private TextView title ;
    private TextView temp;
    private TextView humidity;
    private TextView light;
    private TextView tvHome;
    private RelativeLayout rlShow;
    private RelativeLayout rl_item_temp;
    private RelativeLayout rl_item_hum;
    private RelativeLayout rl_item_light;
    private LinearLayout rl_controlbg;


    /**
     * 遥控按钮列表
     */
    private RecyclerView deviceRemoteControl;

    /**
     * Cleared in onDestroy when it is not empty.
     */
    private List<RemoteItemType> deviceList;
    private List<RelaDevices> relaDevicesList;

    private RelaDevicesDao relaDevicesDao;
    private DeviceDao deviceDao;

    private FamiHomDao famiHomDao;
    private FamiRoomDao famiRoomDao;
    private FansRemoteDao fansRemoteDao;
    private TVRemoteDao tvRemoteDao;
    //显示设备数据
    private static final int SHOW_DEVICE_PARAMTERS =1;
    //显示模拟设备数据
    private static final int SHOW_PARAMTER=2;
    //设备不在线
    private static final int DEVICE_OFFLINE = 3;
    //服务器超时没有回应
    private static final int SERVER_TIMEOUT = 4;
    //设备状态未同步
    private static final int DEVICE_SYNC = 5;
    /**
     * Posted when a type "12" reply reports bind state 88; the handler passes 88 on to
     * theDeviceHasBeenManuallyReset.
     */
    private static final int TASK_STATE_88 = 6;

    private static final String DEVICE_PURPOSE_DIANNUANSHAN = "2";

    private static final String DEVICE_PURPOSE_WALLSTOVE = "21";

    private static final String DEVICE_PURPOSE_AIRCONDITION = "4";

    /**
     * Holds the keys "temp", "hum" and "lamp". The virtual-data thread writes it and the handler
     * reads it on the main thread when SHOW_PARAMTER arrives.
     */
    private Map<String,Integer> showParamters;
    /**
     * Last nonzero temperature, humidity and brightness that the handler received.
     */
    private int i_tvTemperature;
    private int i_tvHumidity;
    private int i_tvLight;
    /**
     * Built from the device MAC in loadViewLayout: commands are published to "app/<mac>" and
     * replies are matched against "device/<mac>", so MAC "AB12" gives "app/AB12" and
     * "device/AB12".
     */
    private String colpublishTheme;
    private String subscribeTheme;
    private String userId;


    private AppContext context;
    private GatherTask gatherTask;
    /**
     * A single worker thread, so tasks submitted here run one at a time in submission order.
     */
    private ExecutorService threadPool;
    private MqttReceiveDeviceInformationService mqttReceiveDeviceInformationService;

    /**
     * Created in getDataAgain, shown by UnledOverTimeThread and set to null in onPause and
     * onDestroy.
     */
    private ProgressDialog showWaitingDialog;


    /**
     * Read from the intent extras in getDataAgain.
     */
    private int flag;
    /**
     * Built in getDataAgain with a confirmation message for deleting a remote.
     */
    AlertDialog.Builder deleteRemoteDialog;
    /**
     * Created on the main thread with the activity, so handleMessage runs on the main thread and
     * may touch views; the MQTT callback and the pool threads send it what codes instead of
     * updating views themselves.
     */
    private Handler handler =new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // A real reading: switches to the online background, hides the waiting dialog,
                // then updates each value only when it is nonzero. For example, temp 26, humidity
                // 0 and brightness 300 show "温度: 26 ℃" and "光照: 300 Lx" and leave the humidity
                // text as it was.
                case SHOW_DEVICE_PARAMTERS:
                    changerBg(true);
                    if (showWaitingDialog!=null&&showWaitingDialog.isShowing()){
                        showWaitingDialog.hide();
                    }
                    Bundle data = msg.getData();
                    // The cast unboxes the Object from the bundle, so all three keys must be
                    // present; both senders of this code put all three.
                    if ((int)data.get("temp")!=0){
                        i_tvTemperature = (int) data.get("temp");
                        temp.setText("温度: "+i_tvTemperature+" ℃");
                    }
                    if ((int)data.get("humidity")!=0){
                        i_tvHumidity = (int) data.get("humidity");
                        if (i_tvHumidity != 95) { //湿度为95时不显示
                            humidity.setText("湿度: "+i_tvHumidity+" %");
                        }
                    }
                    if ((int) data.get("brightness")!=0){
                        i_tvLight = (int) data.get("brightness");
                        light.setText("光照: "+ i_tvLight +" Lx");
                    }

                    break;
                // Virtual values from updateVirtualParameterShow, shown as they are with no zero
                // check.
                case SHOW_PARAMTER:
                    temp.setText("温度: "+showParamters.get("temp")+" ℃");
                    humidity.setText("湿度: "+showParamters.get("hum")+" %");
                    light.setText("光照: "+showParamters.get("lamp")+" Lx");

                    break;
                case DEVICE_OFFLINE:
                    showDeviceOfflineToast();
                    showWaitingDialog.hide();
                    scheduler.shutdown();
                    break;
                // Sets isPostServerTimeOut and tells the user the server did not answer.
                case SERVER_TIMEOUT:
                    isPostServerTimeOut=true;
                    showWaitingDialog.hide();
                    ToastUtils.show("访问服务器超时，请稍候从试");
                    break;
                // Posted by UnledOverTimeThread when no reply came within 5 seconds. It switches
                // to the offline background and sets the network type to -1, so the scheduled poll
                // stops sending until that type changes.
                case DEVICE_SYNC:
                    changerBg(false);
                    if (showWaitingDialog!=null) {
                        showWaitingDialog.hide();
                    }
                    universalDevice.setDeviceNetworkType(-1);
                    showDeviceOfflineToast();   //设备未同步
                    break;
                case TASK_STATE_88:
                    theDeviceHasBeenManuallyReset(88,universalDevice, DesktopControllerActivity.this);
                    break;
                // A literal what code, handled like SERVER_TIMEOUT except that the toast says
                // deleting the remote failed.
                case 86301:
                    isPostServerTimeOut=true;
                    showWaitingDialog.hide();
                    ToastUtils.show("遥控删除失败");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Layout first, then the fixed init order: getDataAgain supplies the device, findViewById
        // the views, and loadViewLayout needs both.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_universal);

        getDataAgain();
        findViewById();
        loadViewLayout();
        processLogic();
        setListener();
    }

    @Override
    protected void loadViewLayout() {
        // context must be set before the DAOs below that take it and before the home id check at
        // the end.
        context = AppContext.getInstance();
        rlShow.setVisibility(View.INVISIBLE);
        threadPool = Executors.newSingleThreadExecutor();
        relaDevicesList = new ArrayList<>();
        deviceList = new ArrayList<>();
        showParamters = new HashMap<>();
        //初始化数据库
        relaDevicesDao =new RelaDevicesDao(context);
        deviceDao = new DeviceDao(context);
        famiRoomDao = new FamiRoomDao(context);
        famiHomDao = new FamiHomDao(this);
        fansRemoteDao = new FansRemoteDao(this);
        tvRemoteDao = new TVRemoteDao(this);
        //设备名
        title.setText(universalDevice.getDeviceName());
        //房间名
        FamiRoom famiRoom = famiRoomDao.searchRoom(universalDevice.getRoomId());
        tvHome.setText(famiRoom.getRoomName());
        colpublishTheme = "app/" +universalDevice.getmMacId();
        subscribeTheme = "device/" +universalDevice.getmMacId();

        // Only a real home sends the first collect request and starts the 5-second sync check; the
        // virtual home "-1" skips both.
        if (!"-1".equals(context.getHomeId())){
            UnledOverTimeThread();
        }


    }

    /**
     * find view by id
     */
    @Override
    protected void findViewById() {
        // Runs before loadViewLayout, which calls setText on title and tvHome.
        back = (ImageView) findViewById(R.id.iv_universal_back);
        rl_controlbg = (LinearLayout) findViewById(R.id.rl_controlbg);
        seting = (ImageView) findViewById(R.id.iv_universal_seting);
        rlShow = (RelativeLayout) findViewById(R.id.rl_controller_show_device);
        title = (TextView) findViewById(R.id.tv_universal_device_name);
        deviceRemoteControl = (RecyclerView) findViewById(R.id.Recycler_remoteControl);
        temp = (TextView)findViewById(R.id.tv_tempName);
        humidity = (TextView)findViewById(R.id.tv_humName);
        light =(TextView)findViewById(R.id.tv_lightName);
        tvHome = (TextView) findViewById(R.id.tv_universal_roomName);
        rl_item_hum = (RelativeLayout) findViewById(R.id.rl_item_hum);
        rl_item_temp = (RelativeLayout) findViewById(R.id.rl_item_temp);
        rl_item_light = (RelativeLayout) findViewById(R.id.rl_item_light);
        rl_item_light.setVisibility(View.GONE);
        //传感器环境数据显示
         int temp1 = getIntent().getIntExtra("temp",0);
         int hum = getIntent().getIntExtra("hum",0) ;
         int light1 = getIntent().getIntExtra("light",0);
        if (temp1 !=0&&hum!=0&&light1!=0){
            temp.setText("温度: "+temp1+" ℃");
            humidity.setText("湿度: "+hum+" %");
            light.setText("光照: "+light1+" Lx");
        }

    }

    /**
     * 真实设备定时获取数据，虚拟设备显示模拟数据
     */
    @Override
    protected void processLogic() {

        // The device's own home id chooses between polling real data and showing random data.
        if (!universalDevice.getHomeId().equals("-1")){
            getTemp();
        }else {
            updateVirtualParameterShow();
        }
    }

    /**
     * Created by getTemp and shut down in onDestroy.
     */
    private ScheduledExecutorService scheduler;
    /**
     * 1 between onResume and onPause and 0 otherwise; it is written on the main thread and read by
     * the scheduler thread, and while it is 0 each tick returns without sending.
     */
    int onOFF = 0;
    private void getTemp() {
        // Ticks start at once and repeat every 3000 ms; ticks before onResume do nothing because
        // onOFF is still 0.
        scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if (universalDevice!=null){
                    if (onOFF == 0) return;
                    if (universalDevice.getDeviceNetworkType()!=-1) {
                        // Minutes since the epoch, truncated to int: 1,700,000,000,000 ms becomes
                        // 1,700,000,000 s and then 28,333,333 minutes.
                        Long timestamp = System.currentTimeMillis() / 1000 / 60;
                        Integer minutes = Long.valueOf(timestamp).intValue();
                        Short collectType = 1;
                        CommandSpliceUtil.getTempCommand(universalDevice, userId);
                        // Network type 0 sends nothing, type 1 publishes a collect command with
                        // collectType 1 only while the MQTT client is connected, and any other
                        // type is only logged.
                        if (universalDevice.getDeviceNetworkType() == 0) {

                        } else if (universalDevice.getDeviceNetworkType() == 1) {
                            if (mqttClient.isConnected()) {
                                CommandHexSpliceUtils.command_GetCollect(mqttClient, colpublishTheme, universalDevice, userId, minutes, collectType, (byte) 0, homeId);
                            }else {
                                Log.i(TAG,"mqtt客户端没连接，网络状态不好，请重新连接,或者禁止访问功率，开关正在控制中");
                            }

                        } else {
                            Log.i(TAG,"设备网络状态不正常");
                        }
                    }else {
                        Log.i(TAG,"设备处于离线或者关闭状态");
                    }
                }
            }
        },0,3000, TimeUnit.MILLISECONDS);
    }

    /**
     * set listener
     */
    @Override
    protected void setListener() {
        // The humidity and temperature rows open the history page; back and the settings icon are
        // handled in onClick.
        rl_item_hum.setOnClickListener(this);
        rl_item_temp.setOnClickListener(this);
        back.setOnClickListener(this);
        seting.setOnClickListener(this);
    }

    /**
     * get data
     */
    @Override
    protected void getDataAgain() {
        // add activity to a activitymanager
        ActivityManager.getInstance().addActivity(this);
        //device init
        universalDevice = (Device) getIntent().getSerializableExtra("device");
        // getExtras() is non-null whenever the "device" extra was set; a missing "flag" key gives
        // 0.
        flag = getIntent().getExtras().getInt("flag");
        userId = SharePrefUtil.getString(this, "userId", null);
        // Integer.valueOf needs a numeric home id; the virtual home "-1" parses to -1.
        homeId = Integer.valueOf(AppContext.getInstance().getHomeId());
        deleteRemoteDialog = DataInitDialog.initUnRegisterUserDialog(this, "您好", "您要删除这个遥控器吗？");
        showWaitingDialog = DataInitDialog.showWaitingDialog(this, "请稍等", "正在拼命同步数据中...");
    }

    /**
     * click listener
     */
    @Override
    public void onClick(View v) {
        // The home permission level is looked up on every click, back included; level 3 blocks the
        // settings dialog and both history pages.
        super.onClick(v);
        int homeJurisdiction = famiHomDao.searchHomeId(universalDevice.getHomeId()).getHomeJurisdiction();
        switch (v.getId()) {
            //返回回首页
            case R.id.iv_universal_back:
                finish();
                break;
            case R.id.iv_universal_seting:
                if (homeJurisdiction ==3){
                    ToastUtils.show("权限不足,无法设置");
                    return;
                }else {
                    // Builds the device dialog with the socket section hidden and wires one
                    // listener for each menu entry.
                    final DeviceDialog deviceDialog = new DeviceDialog(this);
                    deviceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    deviceDialog.setSocketVisble(false);
                    deviceDialog.setFenshuiqiTag(10);
                    deviceDialog.setDevice(universalDevice);
                    deviceDialog.setOnChengeNetGroupingListener(new OnChengeNetGroupingListener() {
                        @Override
                        public void OnChengeNetGrouping() {
                            // The virtual home "-1" cannot be network-grouped; otherwise the
                            // grouping page is opened with flag 6 and this activity closes.
                            if ("-1".equals(universalDevice.getHomeId())){
                                ToastUtils.show("虚拟馆无法网络分组");
                            }else {
                                Intent intent = new Intent();
                                intent.putExtra("device", universalDevice);
                                intent.putExtra("flag", 6);
                                intent.setClass(DesktopControllerActivity.this,NetGroupingActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }
                    });
                    deviceDialog.setOnRemoveRelDeviceListener(new OnRemoveRelDeviceListener() {
                        @Override
                        public void OnRemoveRelDevice() {
                            // Both this listener and the next open the same settings page; only
                            // the showType extra differs, "湿度" here and "温度" below.
                            Intent intent = new Intent(DesktopControllerActivity.this,DesktopControllerSettingActivity.class);
                            intent.putExtra("device", universalDevice);
                            intent.putExtra("showType","湿度");
                            startActivity(intent);
                        }
                    });

                    deviceDialog.setOnAlterPorsDeviceListener(new OnAlterPorsDeviceListener() {
                        @Override
                        public void OnAlterPorsDevice() {
                            Intent intent = new Intent(DesktopControllerActivity.this,DesktopControllerSettingActivity.class);
                            intent.putExtra("device", universalDevice);
                            intent.putExtra("showType","温度");
                            startActivity(intent);
                        }
                    });

                    deviceDialog.setOnChangerNetListener(new OnChangerNetListener() {
                        @Override
                        public void changerNet() {
                            //虚拟遥控器不应该进入到修改网络设置
                            if ("-1".equals(universalDevice.getHomeId())){
                                ToastUtils.show("虚拟体验馆无法进行网络设置");
                            }else {
                                Intent intent = new Intent();
                                intent.setClass(DesktopControllerActivity.this, NetWorkSettingActivity.class);
                                Bundle mBundle = new Bundle();
                                mBundle.putSerializable("device", universalDevice);
                                intent.putExtras(mBundle);
                                intent.putExtra("homeId", universalDevice.getHomeId());
                                startActivity(intent);
                            }
                        }
                    });

                    deviceDialog.setOnDeviceLinkageSettingListener(new OnDeviceLinkageSettingListener() {
                        @Override
                        public void linkageSetting() {
                            //跳转到可联动的设备页面
                            Intent intent = new Intent();
                            intent.putExtra("roomId",universalDevice.getRoomId());
                            intent.putExtra("device", universalDevice);
                            intent.setClass(DesktopControllerActivity.this,ChangeDeviceUseActivity.class);
                            startActivity(intent);
                            // Only this entry dismisses the dialog after starting its page.
                            deviceDialog.dismiss();
                        }
                    });
                    deviceDialog.show();
                }
                break;

            case R.id.rl_item_hum:
                if (homeJurisdiction ==3){
                    ToastUtils.show("权限不足,无法设置");
                    return;
                }else {
                    Bundle mBundle = new Bundle();
                    // bPowerOrTemp is true for the humidity row and false for the temperature row,
                    // and the same device is passed under both "device" and "cDevice".
                    mBundle.putBoolean("bPowerOrTemp", true);
                    if (universalDevice != null) {
                        mBundle.putSerializable("device", universalDevice);
                    }
                    if (universalDevice != null) {
                        mBundle.putSerializable("cDevice", universalDevice);
                    }
                    pushActivity(TempHumidityHistoryActivity.class, mBundle);
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                }
                break;
            case R.id.rl_item_temp:
                if (homeJurisdiction ==3){
                    ToastUtils.show("权限不足,无法设置");
                    return;
                }else {
                    Bundle mBundle = new Bundle();
                    mBundle.putBoolean("bPowerOrTemp", false);
                    if (universalDevice != null) {
                        mBundle.putSerializable("device", universalDevice);
                    }
                    if (universalDevice != null) {
                        mBundle.putSerializable("cDevice", universalDevice);
                    }
                    pushActivity(TempHumidityHistoryActivity.class, mBundle);
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the activity directly and returns false instead of passing the event
        // on.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers with the MQTT device service again on every resume and fetches it from
        // AppContext when none is held yet; setting onOFF to 1 lets the poll send again.
        if (mqttReceiveDeviceInformationService != null&&context!=null){
            mqttReceiveDeviceInformationService.addOberver(this);
        }else {
            mqttReceiveDeviceInformationService = context.getMqttReceiveDeviceInformationService();
            if (mqttReceiveDeviceInformationService!=null){
                mqttReceiveDeviceInformationService.addOberver(this);
            }
        }
        onOFF = 1;

    }
    @Override
    protected void onPause() {
        // Stops the poll by clearing onOFF and drops the waiting dialog.
        super.onPause();
        onOFF = 0;
        if (showWaitingDialog!=null) {
            showWaitingDialog.dismiss();
            showWaitingDialog = null;
        }
    }


    /**
     * 获取搜集的数据
     */
    private void getGatherParamters() {
       // Runs the gather task on the pool thread. Its result map must hold "temp", "humidity" and
       // "brightness", which are boxed into a bundle and sent as SHOW_DEVICE_PARAMTERS; a null map
       // sends nothing.
       try {
           threadPool.execute(new Runnable() {
               @Override
               public void run() {
                   gatherTask.isGatherParatmer = true;
                   gatherTask.setRoomID(universalDevice.getRoomId());
                   gatherTask.startGather();
                   gatherTask.setGatherListener(new IGatherResultListener() {
                       @Override
                       public void result(Map<String, Integer> gatherParamters) {
                           if (gatherParamters!=null){
                               Message message = handler.obtainMessage();
                               Bundle bundle = new Bundle();
                               bundle.putInt("temp", gatherParamters.get("temp"));
                               bundle.putInt("humidity", gatherParamters.get("humidity"));
                               bundle.putInt("brightness", gatherParamters.get("brightness"));
                               message.setData(bundle);
                               message.what= SHOW_DEVICE_PARAMTERS;
                               handler.sendMessage(message);
                           }
                       }
                   });
               }
           });
       }catch (RejectedExecutionException ignored){

       }
    }

    /**
     * 模拟设备没有参数，以一定范围的随机数展示
     */
    private void updateVirtualParameterShow() {
        // Runs only for the virtual home: about once a second the pool thread writes new random
        // temperature, humidity and light values and sends SHOW_PARAMTER so the handler shows
        // them.
        if ("-1".equals(context.getHomeId())){
            try{
                threadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        while (true) {
                            showParamters.put("temp", RadomNumberUtils.getRandTemp());
                            showParamters.put("hum",RadomNumberUtils.getHum());
                            showParamters.put("lamp",RadomNumberUtils.getLamp());
                            handler.sendEmptyMessage(SHOW_PARAMTER);
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }catch (RejectedExecutionException ignored){

            }
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown stops the poll, closes the dialog, unregisters from the MQTT service and posts
        // a "CURRENT_PAGE" EventAddHome on the default EventBus.
        super.onDestroy();
        if (deviceList.size() !=0 ){
            deviceList.clear();
        }

        Thread Interrupt = threadManager.get(INTERRUPT_SERVICE);
        if (Interrupt !=null){
            Interrupt.interrupt();
        }
        if (scheduler!=null){
            scheduler.shutdown();
            scheduler = null;
        }
        if (showWaitingDialog!=null) {
            showWaitingDialog.dismiss();
            showWaitingDialog = null;
        }
        if (mqttReceiveDeviceInformationService != null) {
            mqttReceiveDeviceInformationService.deleteOberver(this);
            mqttReceiveDeviceInformationService = null;
        }
        EventBus.getDefault().post(new EventAddHome(null, null, null, "CURRENT_PAGE"));
    }

    /**
     *  mqtt接受数据响应
     */


    boolean isPostServerTimeOut = false;
    /**
     * Set by a type "12" reply on the MQTT callback thread and read by the sync check 5 seconds
     * after the first request.
     */
    boolean isSyncDeviceState =false;
    @Override
    public void update(String topic, DevcieMessageBody devcieMessageBody) {
        // Only messages on this device's "device/<mac>" topic are handled, and of those only type
        // "12", which carries a reading.
        if (!StringUtils.isEmptyOrNull(subscribeTheme)&&subscribeTheme.equals(topic)){
            String messageType = devcieMessageBody.getMessageType();
            if (messageType!=null){
                switch (messageType){
                    case "12":
                        isSyncDeviceState =true;
                        // Bind state 88 sends TASK_STATE_88 first, and the reading is still sent
                        // after it, so the handler processes both in that order.
                        if (devcieMessageBody.getTempBindState()==88) {
                            handler.sendEmptyMessage(TASK_STATE_88);
                        }
                            Message message = new Message();
                            Bundle bundle = new Bundle();
                            // The reading goes to the handler as ints, so the text fields must
                            // hold integers for the conversion to succeed.
                            bundle.putInt("temp", Integer.valueOf(devcieMessageBody.getTemp()));
                            bundle.putInt("humidity", Integer.valueOf(devcieMessageBody.getHumidity()));
                            bundle.putInt("brightness", Integer.valueOf(devcieMessageBody.getBrightness()));
                            message.setData(bundle);
                            message.what= SHOW_DEVICE_PARAMTERS;
                            handler.sendMessage(message);
                        break;
                }
            }
        }
    }


    //改变背景
    private void changerBg(boolean isOnline) {
        // Online uses the normal background and status bar color; offline uses the "off"
        // background and tint color.
        if (isOnline) {
            rl_controlbg.setBackgroundResource(R.drawable.bg_background_b_new);
            tintManager.setStatusBarTintResource(R.color.sys_bgcolor);//通知栏所需颜色resource
        } else {
            rl_controlbg.setBackgroundResource(R.drawable.bg_backgorund_off);
            tintManager.setStatusBarTintResource(R.color.tintColor);
        }
    }


    /**
     * Shows the waiting dialog, sends one collect request at once, then after 5000 ms on the pool
     * thread sends DEVICE_SYNC unless a type "12" reply has arrived. A reply at 2 s sets
     * isSyncDeviceState and nothing happens; no reply turns the screen to the offline state.
     */
    private void UnledOverTimeThread() {
        showWaitingDialog.show();
        // Same minute stamp and collectType 1 as the scheduled poll, but sent whatever the
        // connection state.
        Long timestamp = System.currentTimeMillis()/1000/60;
        Integer minutes = Long.valueOf(timestamp).intValue();
        Short collectType =1;
        CommandHexSpliceUtils.command_GetCollect(mqttClient, colpublishTheme, universalDevice, userId, minutes, collectType,(byte) 0,homeId);
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(5000);
                    if (!isSyncDeviceState){
                        handler.sendEmptyMessage(DEVICE_SYNC);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
