/*
 * Shows a wall furnace's target-temperature dial with live power and room-temperature readouts,
 * and links the furnace to a temperature collection device in the same room. On start it reads the
 * furnace and room ID from its arguments and looks up a stored association through the host
 * activity's DAOs. If one exists, it restores the dial and starts two self-repeating 3-second
 * polls on mHandler; otherwise it searches the room for collectors and sends an association
 * command over MQTT. MQTT replies reach update() while the fragment is registered with the receive
 * service, and become handler codes that change views on the handler's thread. onResume and
 * onPause toggle the flags that gate polling.
 */
package com.velvetro.smartfanmi.ui.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseFragment;
import com.velvetro.smartfanmi.bean.DevcieMessageBody;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.DevicePurpose;
import com.velvetro.smartfanmi.bean.FamiRoom;
import com.velvetro.smartfanmi.bean.RelaDevices;
import com.velvetro.smartfanmi.listener.IDeviceInfomationObserver;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.net.LoginNet;
import com.velvetro.smartfanmi.service.MqttReceiveDeviceInformationService;
import com.velvetro.smartfanmi.ui.activitys.WallAndTapsColDeviceActivity;
import com.velvetro.smartfanmi.ui.activitys.WallFurnaceActivity;
import com.velvetro.smartfanmi.utils.AppNetWorkUtils;
import com.velvetro.smartfanmi.utils.CommandSpliceUtil;
import com.velvetro.smartfanmi.utils.DeviceUtils;
import com.velvetro.smartfanmi.utils.MqttUtils;
import com.velvetro.smartfanmi.utils.RadomNumberUtils;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.utils.TimeBucketUtil;
import com.velvetro.smartfanmi.utils.ToastUtils;
import com.velvetro.smartfanmi.widget.ColorArcProgressBar;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class WallViewFragment extends BaseFragment implements IDeviceInfomationObserver {
    private TextView tv_heater_valve;
    private TextView tv_power;
    private TextView tv_temp;
    private final static String TAG = "WallViewFragment";
    /**
     * Filled from the "device" argument in initData. A homeId of "-1" selects the simulated path
     * throughout: random readings and local database updates only, with no MQTT traffic.
     */
    Device wallDevice; // 壁挂炉设备
    /**
     * Null until getDataAgain loads it from the stored association or searchTempDevice picks it.
     * The temperature poll, the close button and the association steps read it.
     */
    Device colDevice; // 关联采集设备
    String roomID;
    /**
     * Set only when a search finds exactly one collector on the real path. It is read by handler
     * code 300007 and passed to the chooser activity.
     */
    DevicePurpose devicePurpose ;
    /**
     * The stored association for this furnace and room. Null means none exists, which makes
     * getDataAgain start a search. isOpen() of 1 means the control is switched on.
     */
    RelaDevices relaDevices;

    /**
     * Set true in onResume and false in onPause. The power poll checks it before it publishes or
     * generates a simulated value.
     */
    Boolean isGetPower;
    boolean isGetTemp;
    /**
     * Cleared just before an association command is sent. It is set true by the reply (300007) or
     * by the 5-second timeout (300006), and both check it, so only the first outcome is reported.
     */
    boolean isReceiveDeviceMessage;
    private ColorArcProgressBar colorArcProgressBar;

    //关联的相关数据
    private ProgressDialog searchDeviceDialog;
    /**
     * Regenerated for each single-collector association attempt. update() only accepts a type "7"
     * reply while it is non-null.
     */
    String cmdID_Type_Col; // 命令帧设备类型+ 发出命令帧ID

    /**
     * Injected through setscheduler and used only by the fixed-rate variants getPower and getTemp.
     */
    private ScheduledExecutorService scheduler; // 定时任务
    /**
     * The host activity, cast in initData. It supplies the thread pool, the DAOs, relTempParameter
     * and the on/off switch UI.
     */
    WallFurnaceActivity wallFurnaceActivity;
    AppContext mAppContext;
    /**
     * Taken from AppContext at construction. It is registered in onResume, then unregistered and
     * set to null in onDestroy.
     */
    private MqttReceiveDeviceInformationService mqttReceiveDeviceInformationService;
    List<FamiRoom> famiRooms;
    List<FamiRoom> famiRoomsHaveCategory2or3;
    Context mContext;
    /**
     * Created once by getPower2. It re-posts itself on mHandler every 3000 ms until its callbacks
     * are removed.
     */
    Runnable GetPowerThread;
    /**
     * Created once by getTemp2. Unlike the power poll, it stops re-posting at the first tick after
     * onPause.
     */
    Runnable GetTempThread;
    /**
     * MQTT 主题
     */
    String publishTheme;

    /**
     * Compared with the topic passed to update() to recognise furnace messages.
     */
    String subscribeTheme;

    String subscribeServerTheme;

    /**
     * Target of the collector temperature queries. It is set only on the real path, from the
     * collector's MAC.
     */
    String colpublishTheme;

    /**
     * Compared in update() to recognise the collector's type "12" temperature reports.
     */
    String colsubscribeTheme;

    String colsubscribeServerTheme;



    /**
     * Both fields are still null when the constructor runs, so both checks pass and the service
     * comes from the AppContext singleton. If that returns null, onResume skips observer
     * registration.
     */
    public WallViewFragment () {
        if (mAppContext == null) {
            mAppContext = AppContext.getInstance();
        }
        if (mqttReceiveDeviceInformationService == null) {
            mqttReceiveDeviceInformationService = mAppContext.getMqttReceiveDeviceInformationService();
        }

    }

    /**
     * Built without an explicit Looper, so it runs on the thread that created the fragment. Pool
     * threads and update() send it codes 300001–300010, plus 0 and 1 for the switch, so that every
     * view change happens on that one thread.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Device offline: resets the dial button and the host's switch to off.
                case 300001:
                    // 设备离线
                    colorArcProgressBar.setCurrentBtnState(false);
                    wallFurnaceActivity.updateSwicthOpenToClose();
                    ToastUtils.show(getString(R.string.device_online));
                    break;
                // On the simulated path arg1 is the power. On the real path arg1 must be 1 and
                // arg2 carries the power, e.g. a type "19" reply with current "1200" arrives as
                // (1, 1200) and shows "功率:1200W". A closed association shows dashes either way.
                case 300002:
                    //更新功率
                    if (wallDevice.getHomeId().equals("-1")) {
                        //模拟更新数据
                        if (relaDevices.isOpen() == 0) {
                            tv_power.setText("功率:" + "---" + "W");
                        } else {
                            tv_power.setText("功率:" + msg.arg1 + "W");
                        }
                    } else {
                        //真数据
                        if (relaDevices.isOpen() == 0) {
                            tv_power.setText("功率:" + "---" + "W");
                        } else {
                            if(msg.arg1 == 1){
                                tv_power.setText("功率:" + msg.arg2 + "W");
                            }
                        }
                    }
                    break;
                // arg1 is the room temperature in whole degrees, from a simulated value or a
                // collector report.
                case 300003:
                    //更新温度
                    tv_temp.setText("室温:" + msg.arg1 + "℃");
                    break;
                case 300004:
                    // 未搜索到温度采集设备
                    dismissDialog();
                    ToastUtils.show("无温度采集设备");
                    break;
                // Simulated single-collector association; it is saved locally with category "20"
                // and index "-1", without a server report.
                case 300005:
                    // 成功关联
                    dismissDialog();
                    ToastUtils.show("温度采集设备已成功配置");
                    // 调用存储入库
                    DeviceUtils.saveRelDeviceData(mContext,getUserId(),colDevice,wallDevice,wallFurnaceActivity.relTempParameter,0,"20","-1");
                    break;
                // Setting the flag here makes a late type "7" reply get ignored by update().
                case 300006:
                    isReceiveDeviceMessage = true;
                    //发送关联命令5秒后，设备没有回复消息
                    dismissDialog();
                    ToastUtils.show("设备延时5秒，没有收到消息");
                    break;
                // arg1 is the device's rdevIndex. For example, 0 becomes "0" and is reported as a
                // failure, while 3 becomes "3" and is sent to the server as the association index
                // with category "19".
                case 300007:
                    dismissDialog();
                    isReceiveDeviceMessage = true;
                    String cstatus = String.valueOf(msg.arg1);
                    if(cstatus.equals("0")){
                        ToastUtils.show("关联失败,没有收到设备回复的信息");
                    } else {
                        String mDeviceId = colDevice.getDeviceSid();
                        String currId = wallDevice.getDeviceSid();
                        String ucode = devicePurpose.getuseCode();
                        PostToServerRelDeviceData(getUserId(),mDeviceId, currId, ucode, "0", "19", "0", cstatus);
                    }

                    break;
                // The label comes from the message's data Bundle under "redColResult", put there
                // by PostToServerRelDeviceData.
                case 300009:
                    ToastUtils.show(msg.getData().getString("redColResult") + "设备已成功配置");
                    break;
                case 300010: // 温控设定发送成功
                    ToastUtils.show("温控设定发送成功");
                    break;
                // Codes 0 and 1 come from the enable flag in a type "19" reply and only move the
                // host's switch.
                case 0 : // 开关关闭
                    ((WallFurnaceActivity) getActivity()).updateSwicthOpenToClose();
                    break;
                case 1 : // 开关打开
                    ((WallFurnaceActivity)getActivity()).updateSwicthCloseToOpen();
                    break;
            }
        }
    };

    /**
     * initData reads "roomID" and "device" from the arguments, so the caller must add both to this
     * empty Bundle before the fragment starts.
     */
    public WallViewFragment newInstance(Context context) {
        WallViewFragment wallViewFragment = new WallViewFragment();
        Bundle mBundle = new Bundle();
        wallViewFragment.setArguments(mBundle);
        return wallViewFragment;
    }

    /**
     * 设置上下文
     *
     * @param mContext
     */
    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }
    public void setscheduler(ScheduledExecutorService scheduler) {
        this.scheduler = scheduler;
    }

    /**
     * Inflates with mContext and no parent. The dial is the only input; its value is read only
     * when its open or close button is pressed.
     */
    @Override
    public View initView(LayoutInflater inflater) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.colorprogressbar, null);
        tv_heater_valve = view.findViewById(R.id.tv_heater_valve);
        tv_temp = view.findViewById(R.id.tv_temp);
        tv_power = view.findViewById(R.id.tv_power);

        colorArcProgressBar = view.findViewById(R.id.heater_set);
        colorArcProgressBar.setSeekEnable(true);
        // Open: simulated devices only flip the switch and store the on state. Real devices need a
        // network, both devices present, and a furnace network type of 1; type -1 posts 300001,
        // and any other type does nothing.
        colorArcProgressBar.setOnSeekBtnListener(new ColorArcProgressBar.OnSeekBtnListener() {
            @Override
            public void OnOpenClick() {
                final int tempValue = (int) colorArcProgressBar.getCurrentValues(); // 设置目标温度
                if (wallDevice.getHomeId().equals("-1")) {
                    //为虚拟数据
                    wallFurnaceActivity.updateSwicthCloseToOpen(); //更新UI按钮的状态
                    wallFurnaceActivity.relaDevicesDao.updaterelaDeviceOnorOff(relaDevices,1);
                } else if(!AppNetWorkUtils.isNetworkAvailable(mContext)){
                    ToastUtils.show("亲，请连接网络");
                } else {
                    //处于联网状态
                    if(wallDevice == null || colDevice == null){
                        if (wallDevice != null ) {
                            ToastUtils.show("请关联温控设备");
                        } else if (colDevice != null) {
                            ToastUtils.show("请关联红外设备");
                        }
                    }  else {
                        int networkType = wallDevice.getDeviceNetworkType();
                        switch (networkType){
                            case -1:
                                //处于离线状态或者关闭状态
                                mHandler.sendEmptyMessage(300001);
                                break;
                            case 1:
                                //普通联网状态
                                wallFurnaceActivity.threadPool.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The target temperature is stored before the command is
                                        // sent, so getDataAgain can restore the dial from
                                        // relaDevices on the next start.
                                        if (!StringUtils.isEmptyOrNull(getUserId())
                                                && wallDevice != null
                                                && wallFurnaceActivity.relTempParameter != null) {
                                            wallFurnaceActivity.relaDevicesDao.updateDeviceTempData(relaDevices,tempValue);
                                            //保存温度数据到数据库并发送温控命令
                                            StringBuilder command = CommandSpliceUtil.getTempTaskCommand(wallDevice.getDeviceId(),
                                                    tempValue + "", 1,
                                                    relaDevices.getcDevIndex(), wallDevice.getDeviceId(),
                                                    "0001",
                                                    TimeBucketUtil.getUserId(mContext));
                                            // Published on the furnace topic. If MQTT is
                                            // disconnected, socketLongOpenDevice only logs and the
                                            // command is dropped.
                                            socketLongOpenDevice(command.toString());
                                        }
                                    }
                                });
                                break;
                        }

                    }

                }
            }

            // Close: the checks run in order — simulated, no network, no collector, offline,
            // online — and a network type other than -1 or 1 does nothing. The delete command
            // carries the current dial value and a flag of 0, where the open command carries 1.
            @Override
            public void OnCloseClick() {
                if (wallDevice.getHomeId().equals("-1")) {
                    //为虚拟数据
                    wallFurnaceActivity.updateSwicthOpenToClose();
                    wallFurnaceActivity.relaDevicesDao.updaterelaDeviceOnorOff(relaDevices,0);
                } else if(!AppNetWorkUtils.isNetworkAvailable(mContext)){
                    ToastUtils.show("亲，请连接网络");
                } else if (colDevice == null) {
                    ToastUtils.show("请关联温控设备");
                } else if (wallDevice.getDeviceNetworkType() == -1) {
                    mHandler.sendEmptyMessage(300001);
                } else if (wallDevice.getDeviceNetworkType() == 1) {
                    final int tempValue = (int) colorArcProgressBar.getCurrentValues();
                    wallFurnaceActivity.threadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            //删除温控任务
                            if (!StringUtils.isEmptyOrNull(getUserId()) && wallFurnaceActivity.relTempParameter != null) {
                                socketLongOpenDevice(CommandSpliceUtil.DeleteTempTaskCommand(wallDevice.getDeviceId(), tempValue + "", 0,
                                        relaDevices.getcDevIndex(), wallDevice.getDeviceId(), TimeBucketUtil.getUserId(mContext)).toString());
                            }
                        }
                    });
                }
            }
        });
        // All four callbacks are empty, so dragging the dial sends nothing by itself.
        colorArcProgressBar.setOnSeekArcChangeListener(new ColorArcProgressBar.OnSeekArcChangeListener() {

            @Override
            public void onStartTrackingTouch(ColorArcProgressBar seekArc) {
            }

            @Override
            public void onStopTrackingTouch(ColorArcProgressBar seekArc) {
            }

            @Override
            public void onProgressChanged(ColorArcProgressBar seekArc, int progress, boolean fromUser) {

            }

            /**
             * 弧形图的刻度发生改变
             * @param seekArc 弧形图对象
             * @param progress 当前连续刻度
             */
            @Override
            public void onSeekBarChanged(ColorArcProgressBar seekArc, int progress) {
            }
        });
        return view;
    }

    /**
     * getArguments() must be non-null, and the host must be a WallFurnaceActivity or the cast
     * throws ClassCastException.
     */
    @Override
    public void initData() {
        Bundle bundle = getArguments();
        roomID = ((String) bundle.get("roomID"));
        wallDevice = ((Device) bundle.getSerializable("device"));
        wallFurnaceActivity = (WallFurnaceActivity) getActivity();
    }


    /**
     * The order matters: initData sets wallDevice and the host used by getDataAgain, and
     * processLogic builds the furnace topics. The polls' first tick is delayed 3000 ms. Each start
     * posts both poll runnables again.
     */
    @Override
    public void onStart() {
        super.onStart();
        initData();
        getDataAgain();
        processLogic();
    }

    /**
     * Registers for MQTT callbacks and reopens both poll gates. The temperature chain, once
     * stopped, only resumes when onStart calls getTemp2.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (mqttReceiveDeviceInformationService != null) {
            mqttReceiveDeviceInformationService.addOberver(this);

        }
        // 页面显现继续刷新
        isGetPower = true;
        isGetTemp = true;
    }

    /**
     * The power chain keeps rescheduling while paused and only skips publishing. The temperature
     * chain returns without re-posting.
     */
    @Override
    public void onPause() {
        super.onPause();
        // 页面隐藏停止刷新
        isGetPower = false;
        isGetTemp = false;
    }

    /**
     * Only GetPowerThread's pending posts are removed here. Because the service field is nulled, a
     * later onResume on this instance would not register again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mqttReceiveDeviceInformationService != null) {
            // remove obseverble
            mqttReceiveDeviceInformationService.deleteOberver(this);
            mqttReceiveDeviceInformationService = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacks(GetPowerThread);
        }

    }

    /**
     * Replaces famiRooms with the current home's rooms. It adds each room that holds a device with
     * isMasterControl 1 or 3 once per pass, because of the break, and then loads the association.
     */
    private void getDataAgain() {
        if (famiRooms == null)
            famiRooms = new ArrayList<>();
        if (famiRoomsHaveCategory2or3 == null) {
            famiRoomsHaveCategory2or3 = new ArrayList<>();
        }
        //根据homeId查询所有的房间
        famiRooms = wallFurnaceActivity.famiRoomDao.searchRooms(AppContext.getInstance().getHomeId());
        for (FamiRoom famiRoom:famiRooms) {
            List<Device> metDevices = wallFurnaceActivity.deviceDao.searchRoomIdToDevices(famiRoom.getRoomId());
            if (metDevices != null && metDevices.size() != 0) {
                for (Device device : metDevices) {
                    if (device.getIsMasterControl() == 1 || device.getIsMasterControl() == 3) {
                        famiRoomsHaveCategory2or3.add(famiRoom);
                        break;
                    }
                }
            }
        }

        //查询配置关联以及温度控制关联
        //查询房间里的配置关联
        relaDevices = wallFurnaceActivity.relaDevicesDao.getMDevicePurposeAlready(wallDevice.getDeviceId(),roomID);
        if(relaDevices != null){
            // The stored target temperature is a string, converted with StringUtils.toInt before
            // it is set on the dial.
            colorArcProgressBar.setCurrentValues(StringUtils.toInt(relaDevices.getTempData()));
            if(relaDevices.isOpen() == 1){
                wallFurnaceActivity.updateSwicthCloseToOpen();
                colorArcProgressBar.setCurrentBtnState(true);
            } else {
                wallFurnaceActivity.updateSwicthOpenToClose();
                colorArcProgressBar.setCurrentBtnState(false);
            }
            // Both branches look up the collector. Only the real path builds its topics, because
            // only real devices publish.
            if (wallDevice.getHomeId().equals("-1"))
                colDevice= wallFurnaceActivity.deviceDao.searchDevice(relaDevices.getMDevicesId());
            else {
                colDevice = wallFurnaceActivity.deviceDao.searchDevice(relaDevices.getMDevicesId());
                splicingThemeCol(colDevice.getmMacId());
            }
            // 得到功率
            getPower2();

            // 得到温度
            getTemp2();
        } else {
            searchTempDevice();
        }

    }

    /**
     * 逻辑处理
     */
    private void processLogic() {
        if(wallDevice != null && !StringUtils.isEmpty(wallDevice.getmMacId())){
            splicingTheme(wallDevice.getmMacId()+"");
            pushUnLedDevice();
        }
    }

    /**
     * 处理功率
     */
    public void getPower() {
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                Message msg = mHandler.obtainMessage();
                int networkStatus = wallDevice.getDeviceNetworkType(); // 得到网络状态
                if (networkStatus != -1) {
                    if ("-1".equals(wallDevice.getHomeId()) && isGetPower) {
                        int power = RadomNumberUtils.getVirPower();
                        Log.i(TAG, "随机功率产生：" + power);
                        msg.what = 300002;
                        msg.arg1 = power;
                        mHandler.sendMessage(msg);
                    } else {
                        String userId = SharePrefUtil.getString(mContext, "userId", null);
                        String powerCommand = CommandSpliceUtil.getPowerCommand(wallDevice, userId);
                        switch (wallDevice.getDeviceNetworkType()) {
                            case 0:
                                //内网
                                break;
                            case 1:
                                //外网
                                if (mqttClient.isConnected() && isGetPower) {
                                    MqttUtils.publish(mqttClient, publishTheme, powerCommand);
                                }else {
                                    Log.i(TAG, "mqtt客户端没连接，网络状态不好，请重新连接,或者禁止访问功率，开关正在控制中");
                                }
                                break;
                            default:
                                Log.i(TAG, "设备网络状态不正常");
                                return;
                        }
                    }
                } else {
                    Log.i(TAG, "设备处于离线或者关闭状态");
                }

            }
        }, 0, 3000, TimeUnit.MILLISECONDS);
    }

    /**
     * The handler-based poll. The first run is 3000 ms after the call, and the same Runnable is
     * reused on later calls.
     */
    private void getPower2() {
        if (GetPowerThread == null) {
            GetPowerThread = new Runnable() {
                @Override
                public void run() {
                    Message msg = mHandler.obtainMessage();
                    int networkStatus = wallDevice.getDeviceNetworkType(); // 得到网络状态
                    if (networkStatus != -1) {
                        if ("-1".equals(wallDevice.getHomeId()) && isGetPower) {
                            int power = RadomNumberUtils.getVirPower();
                            Log.i(TAG, "随机功率产生：" + power);
                            msg.what = 300002;
                            msg.arg1 = power;
                            mHandler.sendMessage(msg);
                        } else {
                            String userId = SharePrefUtil.getString(mContext, "userId", null);
                            String powerCommand = CommandSpliceUtil.getPowerCommand(wallDevice, userId);
                            switch (wallDevice.getDeviceNetworkType()) {
                                case 0:
                                    //内网
                                    break;
                                case 1:
                                    //外网
                                    if (mqttClient.isConnected() && isGetPower) {
                                        MqttUtils.publish(mqttClient, publishTheme, powerCommand);
                                    } else {
                                        Log.i(TAG, "mqtt客户端没连接，网络状态不好，请重新连接,或者禁止访问功率，开关正在控制中");
                                    }
                                    break;
                                default:
                                    Log.i(TAG, "设备网络状态不正常");
                                    break;
                            }
                        }
                    } else {
                        Log.i(TAG, "设备处于离线或者关闭状态");
                    }

                    // Re-posted after every branch, including offline and unknown network types,
                    // so the chain runs until removeCallbacks.
                    mHandler.postDelayed(this, 3000);
                }
            };
            mHandler.postDelayed(GetPowerThread, 3000);
            Log.i(TAG, "3秒线程1" + GetPowerThread.hashCode());
        } else {
            mHandler.postDelayed(GetPowerThread, 3000);
            Log.i(TAG, "3秒线程2" + GetPowerThread.hashCode());
        }
    }

    /**
     * 处理温度
     */
    private void getTemp() {
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if (!isGetTemp)
                    return;

                int networkStatus = colDevice.getDeviceNetworkType(); // 得到网络状态
                if (networkStatus != -1) {
                    Message msg = new Message();
                    if ("-1".equals(colDevice.getHomeId())) {
                        int temp = RadomNumberUtils.getRandTemp();

                        Log.i(TAG, "随机温度产生：" + temp);
                        msg.what = 300003;
                        msg.arg1 = temp;
                        mHandler.sendMessage(msg);
                    } else {
                        String command = CommandSpliceUtil.getTempCommand(colDevice, getUserId());
                        switch (colDevice.getDeviceNetworkType()) {
                            case 0:
                                //内网
                                break;
                            case 1:
                                //外网
                                if (mqttClient.isConnected()) {
                                    MqttUtils.publish(mqttClient, colpublishTheme, command);
                                }else {
                                    Log.i(TAG, "mqtt客户端没连接，网络状态不好，请重新连接,或者禁止访问功率，开关正在控制中");
                                }
                                break;
                            default:
                                Log.i(TAG, "设备网络状态不正常");
                                return;
                        }
                    }
                } else {
                    Log.i(TAG, "设备处于离线或者关闭状态");
                }
            }
        }, 0, 3000, TimeUnit.MILLISECONDS);
    }

    /**
     * colDevice must be set before the first tick, 3000 ms after the call, because each run
     * dereferences it.
     */
    private void getTemp2() {
        if (GetTempThread == null) {
            GetTempThread = new Runnable() {
                @Override
                public void run() {
                    // Returning here skips the re-post below, which ends the chain.
                    if (!isGetTemp)
                        return;

                    int networkStatus = colDevice.getDeviceNetworkType(); // 得到网络状态
                    if (networkStatus != -1) {
                        Message msg = new Message();
                        if ("-1".equals(colDevice.getHomeId())) {
                            int temp = RadomNumberUtils.getRandTemp();

                            Log.i(TAG, "随机温度产生：" + temp);
                            msg.what = 300003;
                            msg.arg1 = temp;
                            mHandler.sendMessage(msg);
                        } else {
                            String command = CommandSpliceUtil.getTempCommand(colDevice, getUserId());
                            switch (colDevice.getDeviceNetworkType()) {
                                case 0:
                                    //内网
                                    break;
                                case 1:
                                    //外网
                                    if (mqttClient.isConnected()) {
                                        MqttUtils.publish(mqttClient, colpublishTheme, command);
                                    } else {
                                        Log.i(TAG, "mqtt客户端没连接，网络状态不好，请重新连接,或者禁止访问功率，开关正在控制中");
                                    }
                                    break;
                                default:
                                    Log.i(TAG, "设备网络状态不正常");
                                    break;
                            }
                        }
                    } else {
                        Log.i(TAG, "设备处于离线或者关闭状态");
                    }
                    mHandler.postDelayed(this, 3000);
                }
            };
            mHandler.postDelayed(GetTempThread, 3000);
        } else {
            mHandler.postDelayed(GetTempThread, 3000);
        }

    }

    /**
     * 拼接主题
     *
     */
    private void splicingTheme(String macId) {
        publishTheme = "app" + "/" + macId;
        subscribeTheme = "device" + "/" + macId;
        subscribeServerTheme = "server" + "/" + macId;
    }

    /**
     * 拼接采集设备主题
     *
     */
    private void splicingThemeCol(String macId) {
        colpublishTheme = "app" + "/" + macId;
        colsubscribeTheme = "device" + "/" + macId;
        colsubscribeServerTheme = "server" + "/" + macId;
    }

    /**
     * 推送 UnLed 命令
     */
    private void pushUnLedDevice() {
        if(wallDevice != null && !wallDevice.getHomeId().equals("-1")){
            StringBuilder command = CommandSpliceUtil.getUnLedCommand(wallDevice, TimeBucketUtil.getUserId(mContext));
            MqttUtils.publish(mqttClient, publishTheme, command.toString());
        }
    }

    /**
     * 搜索温度采集设备
     */
    public void searchTempDevice() {
        searchDeviceDialog = new ProgressDialog(mContext);
        ProgressDialog mDialog = searchDeviceDialog;
        mDialog.setTitle("搜索设备");
        mDialog.setMessage("正在搜索设备...请稍候");
        mDialog.show();

        wallFurnaceActivity.threadPool.execute(new Runnable() {
            @Override
            public void run() {
                List<Device> colDevices = new ArrayList<>();
                // 根据房间ID查询采集设备,typeId=1或typeId=3
                List<Device> colDevice1 = wallFurnaceActivity.deviceDao.searchRoomIdAndTypeIdToDevices(roomID, "1");
                List<Device> colDevice2 = wallFurnaceActivity.deviceDao.searchRoomIdAndTypeIdToDevices(roomID, "3");
                if (colDevice1 != null) {
                    colDevices.addAll(colDevice1);
                }
                if (colDevice2 != null) {
                    colDevices.addAll(colDevice2);
                }
                if (colDevices.size() == 0) {
                    // 未搜索到温度采集设备
                    mHandler.sendEmptyMessage(300004);
                } else {
                    // 根据登录的用户,搜索的设备构造相关命令
                    if (colDevices.size() == 1) {
                        if(wallDevice.getHomeId().equals("-1")){
                            colDevice = colDevices.get(0);
                            mHandler.sendEmptyMessage(300005);
                        } else {
                            colDevice = colDevices.get(0);
                            // 得到设备用途
                            devicePurpose = wallFurnaceActivity.devicePurposeDao
                                    .getPurposeIdToPurpose(colDevice.getPurposeId());
                            // 产生ID唯一的命令帧
                            cmdID_Type_Col = RadomNumberUtils.generateShortUuidCommandId(); // 命令帧设备类型+ 发出命令帧ID
                            // Cleared before sending so that either the reply or the 5-second
                            // timeout can claim the attempt.
                            isReceiveDeviceMessage = false;
                            // 发送关联命令
                            sendColDeviceCommand(wallDevice, colDevice, cmdID_Type_Col);
                        }
                    } else if (colDevices.size() >= 2) {
                        postDismissDialog();
                        // 存在多个设备采集器，需要选择,跳转activity到设备列表
                        Intent intent = new Intent(mContext, WallAndTapsColDeviceActivity.class);
                        intent.putExtra("device", wallDevice);
                        // devicePurpose is only set by the single-collector branch, so it may be
                        // null or left over from an earlier search.
                        intent.putExtra("devicePurpose", devicePurpose);
                        intent.putExtra("DeviceTag", "温湿光控制器");
                        intent.putExtra("roomID", roomID);
                        startActivityForResult(intent, 30);
                    }
                }
            }
        });
    }

    /**
     * 发送关联命令
     *
     * @param redDevice1
     * @param redDevice2
     * @param cmdID_Type_Col
     */
    private void sendColDeviceCommand(final Device redDevice1, final Device redDevice2, String cmdID_Type_Col) {
        if (redDevice1.getDeviceNetworkType() == -1 || redDevice2.getDeviceNetworkType() == -1) {
            mHandler.sendEmptyMessage(300001);
            return;
        } else if (redDevice1.getDeviceNetworkType() == 0 && redDevice2.getDeviceNetworkType() == 0) {
            // 均为内网时不发送
            postDismissDialog();
        } else if (redDevice1.getDeviceNetworkType() == 1 && redDevice2.getDeviceNetworkType() == 1) {
            //通过MQTT发送数据
            sendCorrelationMessage(redDevice1, redDevice2, cmdID_Type_Col);
        } else {
            ToastUtils.show("设备处于不相同的网络状况，无法进行关联");
            postDismissDialog();
        }
    }

    /**
     * The command goes to the furnace's topic, then the 5-second timeout starts. The reply arrives
     * through update() case "7".
     */
    private void sendCorrelationMessage(Device wallDevice, Device colDevice, String cmdID_Type_Col) {
        String command = getCorrelationCommand(wallDevice, colDevice, cmdID_Type_Col);
        MqttUtils.publish(mqttClient, publishTheme, command);
        countdownThree();
    }

    /**
     * 长开关设备
     *
     * @param command
     */
    private void socketLongOpenDevice(String command) {
        if (mqttClient.isConnected()) {
            MqttUtils.publish(mqttClient, publishTheme, command);
        } else {
            Log.i(TAG, "mqtt客户端没连接，网络状态不好");
        }
    }
    /**
     * 构造关联命令
     * @param redDevice1
     * @param redDevice2
     * @param command_id
     * @return
     */
    private String getCorrelationCommand(Device redDevice1, Device redDevice2, String command_id) {
        StringBuilder command = CommandSpliceUtil.getRelateCommand_Air(
                redDevice1.getDeviceId(), // 壁挂炉Id
                "1",
                "0",
                redDevice2.getDeviceId(),
                redDevice2.getIP(),
                (redDevice2.getCategory()), // 采集设备二类分类
                wallFurnaceActivity.devicePurposeDao.searchDevicePurposeName(redDevice2.getDevicePurpose())
                        .getuseCode(),  // 设备用途采集设备编码
                "1",
                command_id,
                getUserId());
        return command.toString();
    }

    /**
     * 五秒钟倒计时
     */
    private void countdownThree() {
        wallFurnaceActivity.threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(5000);
                    if (!isReceiveDeviceMessage && mHandler != null) {
                        mHandler.sendEmptyMessage(300006);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * hide() keeps the dialog object in the field; the next search replaces it with a new one.
     */
    private void dismissDialog() {
        if (searchDeviceDialog != null && searchDeviceDialog.isShowing()) {
            searchDeviceDialog.hide();
        }
    }

    /**
     * Lets pool threads close the dialog by posting the work to mHandler.
     */
    private void postDismissDialog() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                dismissDialog();
            }
        });
    }

    /**
     * Posts the association to the server as JSON on a pool thread. A null response maps to -1,
     * and then nothing is saved or shown. Type 82000 saves with the given category, such as "19";
     * 82002 saves with "20". JSON, XML and IO errors are only logged.
     */
    private void PostToServerRelDeviceData(final String userId, final String mDeviceId, final String mCurrId, final String action, final String type, final String category, final String abort, final String value) {
        wallFurnaceActivity.threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject();
                    json.put("userId", userId);
                    json.put("assMasterId", mDeviceId);
                    json.put("assPerformId", mCurrId);
                    json.put("assParameter", action);// 关联的用途码
                    json.put("assName", type);
                    json.put("controlParameter", category);// 控制参数
                    json.put("controlState", abort);
                    json.put("index", value);// 索引
                    String resultStr = LoginNet.reportingDevServer(json, "associatedDevice");
                    int result = resultStr == null ? -1 : new JSONObject(resultStr).optInt("type");
                    if (result == 82000 || result == 82002) {
                        DeviceUtils.saveRelDeviceData(mContext, userId, colDevice, wallDevice, wallFurnaceActivity.relTempParameter, 0,
                                result == 82000 ? category : "20", value);
                        Message message = mHandler.obtainMessage(300009);
                        message.getData().putString("redColResult", "温控");
                        mHandler.sendMessage(message);
                    }
                } catch (JSONException | XmlPullParserException | IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * 收到了mqtt的数据
     * @param device
     * @param result
     */
    @Override
    public void update(String device, DevcieMessageBody result) {
        if (device.equals(subscribeTheme)) {
            // Any message on the furnace topic marks it online, so later polls and button presses
            // use the MQTT path.
            wallDevice.setDeviceNetworkType(1);
            switch (result.getMessageType()) {
                case "19": // 任务同步回复
                    if (relaDevices != null) {
                        int enableFlag = Integer.parseInt(result.getEnable_Flag());
                        relaDevices.setIsOpen(enableFlag);
                        mHandler.sendEmptyMessage(enableFlag == 0 ? 0 : 1);
                        // arg1 of 1 marks a real power value for code 300002. The current field
                        // goes in arg2 and is parsed as an int.
                        mHandler.sendMessage(mHandler.obtainMessage(300002, 1, Integer.parseInt(result.getCurrent())));
                    }
                    break;
                case "0": // 统一回复
                    if ("0".equals(result.getResultCode())) {
                        mHandler.sendEmptyMessage(300010);
                    }
                    break;
                case "7": // 创建关联回复：只接本页发出、尚未回复的关联（关联温控页的关联回复也到这里）
                    int code = Integer.parseInt(result.getResultCode());
                    if (cmdID_Type_Col != null && !isReceiveDeviceMessage && (code == 0 || code == 6)) {
                        mHandler.sendMessage(mHandler.obtainMessage(300007, StringUtils.toInt(result.getRdevIndex()), 0));
                    }
                    break;
            }
        } else if (device.equals(colsubscribeTheme) && "12".equals(result.getMessageType())) {
            colDevice.setDeviceNetworkType(1);
            mHandler.sendMessage(mHandler.obtainMessage(300003, Integer.parseInt(result.getTemp()), 0));
        }
    }


}
