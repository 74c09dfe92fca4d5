/*
 * Builds relation commands from a controlling device to its linked devices, sends them, and
 * records the chosen command in the local relation record. deviceSwitchOperation and
 * deviceSendCommand read the user id and home id and turn the string command and value into
 * numeric fields. They then branch on the owner device's network type: -1 posts an immediate
 * timeout event, 0 writes a text command to the TCP output stream kept in AppContext, and 1 sends
 * hex commands over the inherited mqttClient after showing the progress dialog.
 * deviceAdiustOperation looks up the relation record itself and uses MQTT only. Socket sends, and
 * the adjust path, start a 6-second check that reads Constants.isReceiveDeviceMessage when it
 * fires, so whatever sets that flag to true before then suppresses the timeout event.
 */
package com.velvetro.smartfanmi.DeviceOperation;

import android.app.ProgressDialog;
import android.util.Log;

import com.velvetro.smartfanmi.EventBusBean.EventOutTime;
import com.velvetro.smartfanmi.base.BaseOperation;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.LinkageDeviceBean;
import com.velvetro.smartfanmi.bean.RelaDevices;
import com.velvetro.smartfanmi.bean.RelevantParameter;
import com.velvetro.smartfanmi.db.RelaDevicesDao;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.sixteenagreement.process.CommandHexSpliceUtils;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.utils.CommandSpliceUtil;
import com.velvetro.smartfanmi.utils.Constants;
import com.velvetro.smartfanmi.utils.DeviceUtils;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.utils.TimeBucketUtil;
import com.velvetro.smartfanmi.utils.ToastUtils;
import com.velvetro.smartfanmi.utils.WallUtils;

import java.io.PrintStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.greenrobot.eventbus.EventBus;

/**
 * One shared instance is created eagerly in the static field, and getInstance returns that
 * instance.
 */
public class TapsDeviceOperation extends BaseOperation {



    /**
     * Recreated from the passed AppContext in each method that uses it, so the field holds only
     * the most recent DAO.
     */
    private RelaDevicesDao relaDevicesDao;
    /**
     * Handle of the most recently submitted timeout check; each new check replaces it, so
     * cancelling through this field reaches only the latest wait.
     */
    public Future future;
    /**
     * Fetched again from AppContext before every socket write rather than kept between calls.
     */
    private PrintStream commandOut;
    /**
     * Read at the start of each command method, so every command carries the current home
     * id.
     */
    private Integer homeId;
    private static TapsDeviceOperation instance = new TapsDeviceOperation();
    /**
     * Each timeout check runs on a pooled thread; the cached pool reuses an idle thread or creates
     * a new one.
     */
    private ExecutorService threadPool = Executors.newCachedThreadPool();

    public static TapsDeviceOperation getInstance() {
        if(instance == null) {
            instance = new TapsDeviceOperation();
        }
        return instance;
    }
    private static final String TAG = "TapsDeviceOperation";


    /***
     *
     * @param mAppcontext
     * @param position
     * @param ownerBean
     * @param cDevice
     * @param tapsDevice
     * @param tapsrelaDevices
     * @param cmd_code
     * @param value
     * @param topic
     * @param cTopic
     * @param status 设备状态 (升温、降温……)
     * @param linkageDeviceBean
     * @param pd
     */
    public void deviceSwitchOperation(AppContext mAppcontext, int position, Device ownerBean, Device cDevice, Device tapsDevice, RelaDevices tapsrelaDevices, String cmd_code, String value, final String topic, final String cTopic, final String status, final LinkageDeviceBean linkageDeviceBean, ProgressDialog pd) {
        // tapsrelaDevices itself must be non-null because it is dereferenced in this test; with no
        // owner or no master id, only the toast below appears and nothing is sent or saved.
        if (ownerBean != null && tapsrelaDevices.getMDevicesId() != null) {
            String userId = TimeBucketUtil.getUserId(mAppcontext);
            homeId = Integer.valueOf(AppContext.getInstance().getHomeId());
            // Minutes since the epoch, truncated by integer division; for example 150,000 ms gives
            // 2.
            Integer time = Long.valueOf(System.currentTimeMillis() / (1000 * 60)).intValue();

            //操作编号
            short operateNumber = 1;

            //传进来的都是字符串类型，需要先转话成short类型的cmd
            Short cmd = Short.valueOf(cmd_code);
            //命令类型 可调
            Short code = StaticConfig.DEVICE_COMMAND_FLOATVALUE;
            // Parses a decimal in -128..127, so "26" gives 26 while "200" throws
            // NumberFormatException before anything is sent.
            Byte measure = Byte.valueOf(value);

            byte[] cmdType = DeviceUtils.getDeviceStateUseCode(status);
            Integer relaTaskEnable = null;
            // Position 1 enables related execution and 0 disables it; any other position leaves
            // relaTaskEnable null, and that null is what the MQTT commands receive.
            if(position == 1) {
                //开启关联执行
                relaTaskEnable = StaticConfig.CONTENT_RELATETASKENABLE_TRUE;
            } else if(position == 0) {
                //关闭关联执行
                relaTaskEnable = StaticConfig.CONTENT_RELATETASKENABLE_FALSE;
            }
            int deviceNetworkType = ownerBean.getDeviceNetworkType();
            // Only types -1, 0 and 1 are handled; any other type sends nothing and saves nothing.
            switch (deviceNetworkType) {
                case -1:
                    EventBus.getDefault().post(new EventOutTime("4"));
                    break;
                case 0:
                    String command = null;
                    //开启关联执行
                    if (position == 1) {
                        // Any position other than 1 takes the delete branch here, whereas the
                        // relaTaskEnable mapping above treats only 0 as off.
                        command = CommandSpliceUtil.getNTempTaskCommand(ownerBean.getDeviceId(), cmd_code, "0001", "1", 1, value, tapsrelaDevices.getSDevicesId(), userId).toString();
                    } else {
                        //关闭关联执行
                        command = CommandSpliceUtil.DelTempTaskCommand(ownerBean.getDeviceId(), cmd_code, "0001", "0", 0, value, tapsrelaDevices.getSDevicesId(), userId).toString();
                    }
                    // socketDevice also starts the 6-second timeout check.
                    socketDevice(command.toString());
                    break;
                case 1:

                    if (mqttClient.isConnected()) {
                        pd.show();

                        // The owner command uses the fixed operation number 1 and carries measure,
                        // parsed from value, as its last field.
                        CommandHexSpliceUtils.command_RelateEdit(mqttClient, topic, ownerBean, tapsDevice, userId, time, operateNumber, (byte) 0, homeId, cmd, cmdType, code, relaTaskEnable, measure);
                        //发送联动设备命令
                        WallUtils.sendLinkageDeviceCommand(mAppcontext, tapsrelaDevices, mqttClient, userId, homeId, cmd, relaTaskEnable, code, time, operateNumber);

                        // linkageDeviceBean must be non-null here, and its wall index must parse
                        // as a byte, or Byte.valueOf throws.
                        if (cDevice != null && cTopic != null) {
                            Byte cdevIndex = Byte.valueOf(linkageDeviceBean.getWallIndex());
                            //子设备的关联执行 用->设备操纵命令
                            byte[] commandUse = DeviceUtils.getDeviceUseCode("升温");
                            CommandHexSpliceUtils.command_RelateEdit(mqttClient, cTopic, cDevice, tapsDevice, userId, time, operateNumber, (byte) 0, homeId, cmd, commandUse, code, relaTaskEnable, cdevIndex);
                        }
                    } else {
                        // This method starts no timeout check on its MQTT path, connected or not.
                        Log.i(TAG, "mqtt客户端没连接，网络状态不好，请重新连接,或者禁止访问功率，开关正在控制中");
                    }
                    // Runs only when MQTT is connected, and it stores isOpen = 1 only for position
                    // 1, else 0, with cmd_code.
                    if (userId != null && mqttClient.isConnected()) {
                        updateRelaDevices(mAppcontext, tapsrelaDevices, position == 1 ? 1 : 0, cmd_code);
                    }
                    break;
            }
        } else {
            ToastUtils.show("当前没有关联设备");
        }
    }

    /**
     *
     * @param mAppcontext
     * @param ownerBean
     * @param cDevice
     * @param tapsDevice
     * @param cmd_code
     * @param parameter
     * @param no_cDevIndex  当前传进来的设备status (升温、降温……)
     * @param topic
     * @param cTopic
     * @param linkageDeviceBean
     */
    public void deviceAdiustOperation(AppContext mAppcontext, Device ownerBean, Device cDevice, Device tapsDevice, String cmd_code, RelevantParameter parameter, String no_cDevIndex, String topic, String cTopic, LinkageDeviceBean linkageDeviceBean, ProgressDialog pd) {


        // The relation record is found by the owner's device id, so ownerBean must be non-null on
        // entry.
        relaDevicesDao = new RelaDevicesDao(mAppcontext);
        RelaDevices tapsrelaDevices;
        String userId = TimeBucketUtil.getUserId(mAppcontext);
        homeId = Integer.valueOf(AppContext.getInstance().getHomeId());
        tapsrelaDevices = relaDevicesDao.searchOneMDevicePurpose(ownerBean.getDeviceId());
        if (tapsrelaDevices != null) {
            // Parsed later with Byte.valueOf, so the stored index must be a decimal string in byte
            // range.
            String cDevIndex = tapsrelaDevices.getcDevIndex();
            if (!StringUtils.isEmptyOrNull(cmd_code) && !StringUtils.isEmptyOrNull(userId) && ownerBean != null && parameter != null) {
                // The record is saved as open with cmd_code before the MQTT connection is checked,
                // so it is stored even when nothing is sent.
                updateRelaDevices(mAppcontext, tapsrelaDevices, 1, cmd_code);

                Integer time = Long.valueOf(System.currentTimeMillis() / (1000 * 60)).intValue();
                short flag = 1;
                Short cmd = Short.valueOf(cmd_code);
                Short code = StaticConfig.DEVICE_COMMAND_FLOATVALUE;
                Integer contentRelateEnable_True = StaticConfig.CONTENT_RELATETASKENABLE_TRUE;
                Byte cdevIndex = Byte.valueOf(cDevIndex);
                // The state code comes from the no_cDevIndex string, such as 升温 or 降温.
                byte[] no_cDevIndex1 = DeviceUtils.getDeviceStateUseCode(no_cDevIndex);
                if (mqttClient.isConnected()) {
                    pd.show();
                    CommandHexSpliceUtils.command_RelateEdit(mqttClient, topic, ownerBean, tapsDevice, userId, time, flag, (byte) 0, homeId, cmd, no_cDevIndex1, code, contentRelateEnable_True, cdevIndex);
                    //发送联动设备命令
                    WallUtils.sendLinkageDeviceCommand(mAppcontext, tapsrelaDevices, mqttClient, userId, homeId, cmd, contentRelateEnable_True, code, time, flag);
                    if (cDevice != null && cTopic != null) {
                        Byte cdevIndex1 = Byte.valueOf(linkageDeviceBean.getWallIndex());
                        //子设备的关联执行 用->设备操纵命令
                        byte[] commandUse = DeviceUtils.getDeviceUseCode("升温");
                        CommandHexSpliceUtils.command_RelateEdit(mqttClient, cTopic, cDevice, tapsDevice, userId, time, flag, (byte) 0, homeId, cmd, commandUse, code, contentRelateEnable_True, cdevIndex1);
                    }
                    syncThreadTimeout();
                    // The flag is cleared just after the check is submitted but well before it
                    // reads the flag 6 seconds later, so a true value left from an earlier reply
                    // does not cancel this timeout.
                    Constants.isReceiveDeviceMessage = false;
                } else {
                    Log.i(TAG, "mqtt客户端没连接，网络状态不好，请重新连接,或者禁止访问功率，开关正在控制中");
                }
            }
        } else {
            ToastUtils.show("当前没有关联设备");
        }

    }


    /**
     * 更新当前设备的操作命令
     *
     * @param isOpen           (1表示开，0表示关)
     * @param cmd
     */
    private void updateRelaDevices(AppContext mAppcontext, RelaDevices tapsrelaDevices, int isOpen, String cmd) {
        // A null record saves nothing.
        relaDevicesDao = new RelaDevicesDao(mAppcontext);
        if (tapsrelaDevices != null) {
            //更新本地状态
            tapsrelaDevices.setIsOpen(isOpen);
            tapsrelaDevices.setTempData(cmd);
            relaDevicesDao.saveOrUpdate(tapsrelaDevices);
        }
    }

    /**
     * 用输出流
     */
    private void socketDevice(String command) {
        // With no output stream only a toast appears, but the timeout check below still starts and
        // will post the timeout event. The stream is the one the screen's TCP connection to the
        // device keeps in AppContext.
        commandOut = AppContext.getInstance().getDataOut();
        // println adds a line separator, and flush pushes the line out at once.
        if (commandOut != null) {
            commandOut.println(command);
            commandOut.flush();
        } else {
            ToastUtils.show("设备已离线，请检查设备");
        }
        // Runs in both branches, so an offline device shows the toast and later also gets the
        // timeout event unless the flag turns true.
        syncThreadTimeout();
    }

    /**
     * 异步超时处理
     */
    private void syncThreadTimeout() {
        // The Thread is only used as a Runnable: the pool runs its run method, and the Thread
        // itself is never started.
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(6000);
                    //标志没有接留到数据
                    if (!Constants.isReceiveDeviceMessage) {
                        // This delayed timeout event carries a second field "2", unlike the
                        // immediate EventOutTime("4") posted for network type -1.
                        EventBus.getDefault().post(new EventOutTime("4", "2"));
                    }
                } catch (InterruptedException e) {
                    // An interrupt, such as cancelling the future with interruption, ends the wait
                    // without posting the event.
                    e.printStackTrace();
                }
            }
        };
        future = threadPool.submit(t);
    }

    /**
     * 下发命令,公用方法
     *
     * @param mAppcontext
     * @param position
     * @param ownerBean
     * @param cDevice
     * @param tapsrelaDevices
     * @param cmd_code
     * @param value
     * @param topic
     * @param pd
     * @return
     */
    public String deviceSendCommand(AppContext mAppcontext, int position, Device ownerBean, Device cDevice, RelaDevices tapsrelaDevices, String cmd_code, String value, String topic, ProgressDialog pd) {
        // Returns the minute timestamp followed by the operation number; for example time 28333333
        // and operation number 12 give "2833333312".
        String userId = TimeBucketUtil.getUserId(mAppcontext);
        homeId = Integer.valueOf(AppContext.getInstance().getHomeId());
        //精确到分钟
        Integer time = Long.valueOf(System.currentTimeMillis() / (1000 * 60)).intValue();
        //操作编号
        Short operateNumber = AppContext.getCMD2();
        Short cmd = Short.valueOf(cmd_code);
        Short code = StaticConfig.DEVICE_COMMAND_FLOATVALUE;
        Byte measure = Byte.valueOf(value);
        // The state code is always that of 升温.
        byte[] cmdType = DeviceUtils.getDeviceStateUseCode("升温");

        Integer relaTaskEnable = null;
        if (position == 1) {
            relaTaskEnable = StaticConfig.CONTENT_RELATETASKENABLE_TRUE;
        } else if (position == 0) {
            relaTaskEnable = StaticConfig.CONTENT_RELATETASKENABLE_FALSE;
        }
        int deviceNetworkType = ownerBean.getDeviceNetworkType();
        switch (deviceNetworkType) {
            case -1:
                EventBus.getDefault().post(new EventOutTime("4"));
                break;
            case 0:
                //当前声明字符串
                String command = null;
                //发送定时
                if (position == 1) {
                    //开定时命令
                    command = CommandSpliceUtil.getNTempTaskCommand(ownerBean.getDeviceId(), cmd_code, "0001", "1", 1, value, tapsrelaDevices.getSDevicesId(), userId).toString();
                } else {
                    //关定时命令
                    command = CommandSpliceUtil.DelTempTaskCommand(ownerBean.getDeviceId(), cmd_code, "0001", "0", 0, value, tapsrelaDevices.getSDevicesId(), userId).toString();
                }
                socketDevice(command.toString());
                break;
            case 1:
                if (mqttClient.isConnected()) {
                    pd.show();
                    // Sends one command that pairs ownerBean with cDevice, with no linkage or
                    // child command, no record update and no timeout check.
                    CommandHexSpliceUtils.command_RelateEdit(mqttClient, topic, ownerBean, cDevice, userId, time, operateNumber, (byte) 0, homeId, cmd, cmdType, code, relaTaskEnable, measure);

                } else {
                    Log.i(TAG, "mqtt客户端没连接，网络状态不好，请重新连接,或者禁止访问功率，开关正在控制中");
                }
                break;
        }
        // Returned for every network type, including -1 and types that send nothing.
        return "" + time + operateNumber;
    }

    /**
     * 设备异常直接设置（添加修改设备异常命令）
     */
    public void command_Device_Abnormal_State_Setting(Device mDevice, String timeStamp, String type, Byte code, Byte maximum, Byte minimun, Integer exceptionOpen, Short sn) {
        // The topic is "app/" plus the device's mac id.
        String topic = "app/" + mDevice.getmMacId();
        // timeStamp must be a decimal int string, or Integer.valueOf throws before anything is
        // sent.
        CommandHexSpliceUtils.command_Device_Abnormal_State_Setting(mqttClient, topic, mDevice, type, exceptionOpen, sn, (byte) 0, Integer.valueOf(timeStamp), code, maximum, minimun);
    }
}
