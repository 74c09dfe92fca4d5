/*
 * Switches a device on or off, picking the link from the device's network type: a UDP packet for a
 * direct connection, an MQTT command for the long connection, or an offline event.
 * ControlDeviceOperation() is the entry point: it checks the network, debounces clicks, plays the
 * click sound, builds fresh on/off command strings and dispatches. zhiLianDevice and longIsTance
 * both send the opposite of the device's cached open state, and the MQTT path then starts
 * countdownThree, which posts a timeout event if no device reply was flagged within five seconds.
 */
package com.velvetro.smartfanmi.DeviceOperation;

import android.util.Log;

import com.velvetro.smartfanmi.Esp8266.fanlianudp.espinterface.IUdpConnDeviceInformationListener;
import com.velvetro.smartfanmi.Esp8266.fanlianudp.udptask.UdpConnectDevice;
import com.velvetro.smartfanmi.EventBusBean.EventOutTime;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseOperation;
import com.velvetro.smartfanmi.bean.DevcieMessageBody;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.sixteenagreement.process.CommandHexSpliceUtils;
import com.velvetro.smartfanmi.sixteenagreement.process.UDPCommandHexSpliceUtils;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.utils.AppNetWorkUtils;
import com.velvetro.smartfanmi.utils.ButtonUtils;
import com.velvetro.smartfanmi.utils.CommandSpliceUtil;
import com.velvetro.smartfanmi.utils.Constants;
import com.velvetro.smartfanmi.utils.DeviceUtils;
import com.velvetro.smartfanmi.utils.RadomNumberUtils;
import com.velvetro.smartfanmi.utils.TimeBucketUtil;
import com.velvetro.smartfanmi.utils.ToastUtils;

import java.io.PrintStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

public class ControlDeviceOperation extends BaseOperation {

    private static final String TAG = "ControlDeviceOperation";
    private Device controlDevice; // 被控制的设备

    private AppContext context;   //上下文

    /**
     * Random short id, regenerated on every accepted click and embedded in both command strings.
     */
    private String cmdID_On_Off;    //特有的指令

    private String publishTheme;   // 发布主题

    private StringBuilder command_on;   //打开指令

    private StringBuilder command_off;  //关闭指令

    /**
     * Only countdownThree uses this pool, one sleeping thread per MQTT send.
     */
    private ExecutorService threadPool= Executors.newCachedThreadPool(); //线程池

    private PrintStream commandOut;

 // UDP协议的处理类
    private UdpConnectDevice udpConnectDevice;

    /**
     * The UDP helper is obtained through UdpConnectDevice.getInstance with the application
     * context.
     */
    public ControlDeviceOperation(AppContext context,Device controlDevice){
        this.controlDevice = controlDevice;

        this.context = context;
        udpConnectDevice =UdpConnectDevice.getInstance(context);

    }

    /**
     * A method with the class's name and a void return, not a constructor; it must be called
     * explicitly for each click.
     */
    public void ControlDeviceOperation(){
        if (!AppNetWorkUtils.isNetworkAvailable(context)) {
            ToastUtils.show("亲，请连接网络");
            return;
        }
        if (controlDevice!=null){
            // When isFastDoubleClick reports a repeat within the 2000 ms window for the switch
            // view id, the click is only logged.
            if (ButtonUtils.isFastDoubleClick(R.id.iv_control_deviceswitch, 2000)) {
                Log.i("TAG", "1秒内多次被点击");
            } else {
                //设备音  语音
                DeviceUtils.playClickVoice(context);
                cmdID_On_Off = RadomNumberUtils.generateShortUuidCommandId();   //更新cmdid
                command_on = CommandSpliceUtil.getSwitchCommand(controlDevice.getDeviceId(),
                        1, cmdID_On_Off, TimeBucketUtil.getUserId(context));
                command_off = CommandSpliceUtil.getSwitchCommand(controlDevice.getDeviceId(),
                        0, cmdID_On_Off, TimeBucketUtil.getUserId(context));
                //设备的网络类型 -1:离线
                //          0:直连   1：长连接
                //判断走什么线路
                switch (controlDevice.getDeviceNetworkType()){
                    case -1:  //离线
                        // Offline devices get no command; an EventOutTime with "1" is posted for
                        // subscribers instead.
                        EventBus.getDefault().post(new EventOutTime("1"));
                        break;
                    case 0:  //走本地
                        Log.i("ControlDeviceOperation","走的直连");
                        zhiLianDevice(controlDevice);
                        break;
                    case 1:  //走长连接
                        longIsTance(controlDevice);
                        break;
                }
             }

        }
    }




    public void zhiLianDevice(Device device){
        String userId = TimeBucketUtil.getUserId(context);
        //定时器
        Integer cDevTime = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();
        Short cmdID2 = (short)1 ;
        // The command inverts the cached open state: an open device gets OFF, a closed one gets
        // ON.
        if (device.isOpenState()) {   // 执行关操作
            Log.i("ControlDeviceOperation","发的关");
            byte[] bytes = UDPCommandHexSpliceUtils.command_CMD_ONOFF(device, userId, cDevTime, cmdID2, (byte) 0,
                    Integer.valueOf(device.getHomeId()), StaticConfig.CONTENT_ONOFF_RELAY, StaticConfig.CONTENT_ONOFF_OFF);
            // Unlike longIsTance, this path starts no countdownThree check.
            udpConnectDevice.executeUdpClient(device,bytes);

        } else {     // 执行开操作
            Log.i("ControlDeviceOperation","发的开");
            byte[] bytes = UDPCommandHexSpliceUtils.command_CMD_ONOFF(device, userId, cDevTime, cmdID2, (byte) 0,
                    Integer.valueOf(device.getHomeId()), StaticConfig.CONTENT_ONOFF_RELAY, StaticConfig.CONTENT_ONOFF_ON);
            udpConnectDevice.executeUdpClient(device,bytes);

        }

    }



    public void longIsTance(Device device){
        //拼接主题
        publishTheme = "app/" + device.getmMacId();     //发布的主题和macId有关
        // Read from the application singleton, while the UDP path uses the device's own home id.
        Integer homeId = Integer.valueOf(AppContext.getInstance().getHomeId());
        //定时器
        Integer cDevTime = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();
        Short cmdID2 = (short)1 ;
        if (device.isOpenState()) {   // 执行关操作
            // Sent only while the inherited mqttClient is connected; otherwise there is just a log
            // line.
            if (mqttClient.isConnected()){
                CommandHexSpliceUtils.command_CMD_ONOFF(mqttClient, publishTheme, device, TimeBucketUtil.getUserId(context), cDevTime, cmdID2, (byte) 0,
                        homeId, StaticConfig.CONTENT_ONOFF_RELAY, StaticConfig.CONTENT_ONOFF_OFF);
            }else {
                Log.i("2222222222","发送命令失败");
            }
        } else {     // 执行开操作
            if (mqttClient.isConnected()){
                CommandHexSpliceUtils.command_CMD_ONOFF(mqttClient, publishTheme, device, TimeBucketUtil.getUserId(context), cDevTime, cmdID2, (byte) 0,
                        homeId, StaticConfig.CONTENT_ONOFF_RELAY, StaticConfig.CONTENT_ONOFF_ON);
            }else {
                Log.i("2222222222","发送命令失败");
            }

        }
        // Starts whether or not the command was sent, so a disconnected client also ends in the
        // timeout event when no reply is flagged.
        countdownThree();
    }

    /**
     * Starts the UDP receive side with a listener that only logs each reply.
     */
    private void udpMessageBack(){
        if (udpConnectDevice!=null){
            udpConnectDevice.executeUdpServer(new IUdpConnDeviceInformationListener() {
                @Override
                public void onReceiveResult(String token, DevcieMessageBody msgObject) {
                    Log.i("ControlDeviceOperation","设备回复数据==="+msgObject.toString());
                }
            });
        }
    }

    /**
     * Waits 5000 ms on a pool thread, then reads Constants.isReceiveDeviceMessage, which this
     * class never sets; if it is false, EventOutTime("1","2") is posted, and an interrupt during
     * the sleep skips the check.
     */
    public void countdownThree(){
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(5000);
                    if (!Constants.isReceiveDeviceMessage){
                        EventBus.getDefault().post(new EventOutTime("1","2"));
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
