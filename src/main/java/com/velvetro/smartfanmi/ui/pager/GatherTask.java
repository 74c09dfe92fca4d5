/*
 * Polls a room's devices over MQTT on a timer and reports averaged temperature, humidity and
 * brightness to a listener. The constructor reads the MQTT client and user id from shared
 * preferences and creates one Gather thread. startGather registers this object with the MQTT
 * receive service and starts that thread, but only once isGatherParatmer is true; stopGather
 * interrupts the thread and unregisters. On each loop pass the thread sends a collect or sync
 * command to devices marked as having no network. It then averages whatever readings the LAN reply
 * parser has added to the three lists, hands the map to the listener and clears the lists for the
 * next pass.
 */
package com.velvetro.smartfanmi.ui.pager;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.velvetro.smartfanmi.bean.DevcieMessageBody;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.RelaDevices;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.db.RelaDevicesDao;
import com.velvetro.smartfanmi.listener.IDeviceInfomationObserver;
import com.velvetro.smartfanmi.listener.IGatherResultListener;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.service.MqttReceiveDeviceInformationService;
import com.velvetro.smartfanmi.sixteenagreement.process.CommandHexSpliceUtils;
import com.velvetro.smartfanmi.utils.CommandSpliceUtil;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;
import com.velvetro.smartfanmi.utils.LogUtil;
import com.velvetro.smartfanmi.utils.MqttUtils;
import com.velvetro.smartfanmi.utils.SharePrefUtil;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.log4j.Logger;
import org.eclipse.paho.client.mqttv3.MqttClient;

/**
 * 功能：采集表状IP任务类
 */
public class GatherTask implements IDeviceInfomationObserver
{
    private static final String TAG = GatherTask.class.getSimpleName();
    private MqttClient mqttClient;
    private String userId;
    private Logger logger;
    /**
     * These hold the readings collected since the last loop pass. receiveDeviceInformation adds
     * only positive values, and the Gather loop sums, averages and clears them, so both the socket
     * reader and the loop thread touch these lists.
     */
    private List<Integer> tempParamters;
    private List<Integer> humParamters;
    private List<Integer> lightParamters;
    /**
     * This map uses the keys temp, humidity and brightness. The same instance goes to the listener
     * on every pass and is overwritten by the next pass.
     */
    private Map<String, Integer> resultParamters;
    private IGatherResultListener resultListener;
    private String roomID;
    private MqttReceiveDeviceInformationService mqttReceiveDeviceInformationService;
    private ExecutorService threadPool;
    private DeviceDao deviceDao;
    private int temp, hum, light;
    private RelaDevicesDao relaDevicesDao;

    private List<Device> deviceList;
    private Gather gather;
    /**
     * Holds the Gather thread created in the constructor; stopGather clears the list.
     */
    private List<Gather> gatherTaskList = new ArrayList<>();

    private boolean isStart = false;

    public String getRoomID()
    {
        return roomID;
    }

    public void setRoomID(String roomID)
    {
        this.roomID = roomID;
    }

    /**
     * Loop delays in milliseconds: 3000 for passes one to three, 1000 for the first wait, and
     * 10000 for every wait after that.
     */
    private static final long SENDCOMMAND_MILLTIME = 3000;
    private static final long SENDCOMMAND_TWOMILLTIME = 1000;
    private static final long SENDCOMMAND_LONGTIME = 10000;
    private List<Device> deviceBackList;
    /**
     * Must be true before startGather is called, or the thread is not started. Setting it to false
     * ends the loop at its next check.
     */
    public boolean isGatherParatmer;

    public GatherTask(List<Device> deviceList, Context context)
    {
        // For a new instance gather is still null here, so a new thread is created and added to
        // gatherTaskList.
        if (gather == null)
        {
            gather = new Gather();
            gatherTaskList.add(gather);
            Log.i("GatherTask", "hashCode===" + hashCode() + "===Class===" + this.getClass() + "===Roomid===" + getRoomID());
        } else
        {
            if (!gatherTaskList.contains(gather))
            {
                gatherTaskList.add(gather);
            }
            Log.i("GatherTask", "hashCode===" + hashCode() + "===Class===" + this.getClass() + "===Roomid===" + getRoomID());

        }

        mqttReceiveDeviceInformationService = AppContext.getInstance().getMqttReceiveDeviceInformationService();
        this.deviceList = deviceList;
        // "-1" is the default when nothing is stored. Without a saved uuId the MQTT client stays
        // null, and longNetWorkSendCommand sends nothing.
        String uuId = SharePrefUtil.getString(context, "uuId", "-1");
        if (!"-1".equals(uuId))
        {
            mqttClient = AppContext.getInstance().getMqttClient(uuId);
        }
        // Without a stored userId the field stays null, and no MQTT command goes out.
        String userId1 = SharePrefUtil.getString(context, "userId", "-1");
        if (!"-1".equals(userId1))
        {
            userId = userId1;
        }
        threadPool = Executors.newCachedThreadPool();
        // The logger is keyed to the class of the caller's context, not to this class.
        logger = Logger.getLogger(context.getClass());
        tempParamters = new ArrayList<>();
        humParamters = new ArrayList<>();
        lightParamters = new ArrayList<>();
        resultParamters = new HashMap<>();
        deviceDao = new DeviceDao(context);
        relaDevicesDao = new RelaDevicesDao(context);
    }

    /**
     * 启动观察者模式
     */
    public void startGather()
    {
        if (mqttReceiveDeviceInformationService != null)
        {
            mqttReceiveDeviceInformationService.addOberver(this);
        }
        // A Thread can be started only once. After stopGather has ended it, isAlive is false
        // again, so start throws IllegalThreadStateException; the catch logs it and the loop does
        // not run again for this instance.
        if (isGatherParatmer && !gather.isAlive())
        {
            //这里使用try代码块  是防止线程已经启动过，再次启动会抛出
//           IllegalThreadStateException
            try
            {
                gather.start();
            } catch (java.lang.IllegalThreadStateException e)
            {
                LogUtil.i(TAG, "线程已启动");
            }
        }
        LogUtil.i(TAG, "启动观察者模式" + gather.getState() + "--id:" + gather.getId());
    }

    /**
     * 停止观察者（房间界面）
     */
    public void stopGather()
    {
        LogUtil.i(TAG, "停止循环" + isGatherParatmer + this + "循环线程数：" + this.gatherTaskList.size());
        gatherTaskList.clear();
        if (gather != null)
        {
            // The interrupt wakes the thread from its sleep with InterruptedException, which
            // breaks the loop. If the thread is not sleeping, it exits at the next isInterrupted
            // check.
            gather.interrupt();
        }
        if (mqttReceiveDeviceInformationService != null)
        {
            mqttReceiveDeviceInformationService.deleteOberver(this);

        }
    }

    public void setGatherListener(IGatherResultListener resultListener)
    {
        this.resultListener = resultListener;
    }

    class Gather extends Thread
    {
        @Override
        public void run()
        {
            super.run();
            //isGatherParatmer  true =要继续循环， false =要停止循环
            LogUtil.i(TAG, "是否继续循环GatherTask开始执行");

            //先将数据库中的networktype全部置为无网络，再按房间重新读取设备列表
            if (deviceList.size() != 0)
            {
                // Before the loop begins, every device whose network type is not -1 is written
                // back to the database as -1.
                for (Device device : deviceList)
                {
                    if (device.getDeviceNetworkType() != -1)
                    {
                        deviceDao.updateDeviceNetworkType(device, -1);
                    }
                }
            }
            if (roomID != null)
            {
                // With a room id set, the list is reloaded from the database, so the loop sees the
                // room's devices as stored. Without a room id the constructor's list is kept.
                deviceList = deviceDao.searchRoomIdToDevices(roomID);
            }
            int mCount = 0;

            while (isGatherParatmer && !this.isInterrupted())
            {
                LogUtil.i(TAG, "是否继续循环----" + isGatherParatmer + GatherTask.this);
                try
                {
                    //首次等待1秒，随后三次每次3秒，之后每次10秒
                    if (mCount == 0)
                    {
                        // The extra argument adds one nanosecond to each sleep.
                        Thread.sleep(SENDCOMMAND_TWOMILLTIME, 1);
                    } else if (mCount > 0 && mCount < 4)
                    {
                        Thread.sleep(SENDCOMMAND_MILLTIME, 1);
                    } else
                    {
                        Thread.sleep(SENDCOMMAND_LONGTIME, 1);
                    }

                    //计数超过100后重置
                    if (mCount > 100)
                    {
                        // Trace: mCount becomes 101 after a 10 s wait. The next pass also waits 10
                        // s, then mCount resets to 0 and is incremented to 1, so the pass after
                        // that waits 3 s. The 1 s first wait never comes back.
                        mCount = 0;
                    }
                    mCount++;
                    LogUtil.i(TAG, "是否继续循环----" + "======" + mCount +"===存储线程的集合"+ gatherTaskList.size());
                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                    break;
                }

                for (Device device : deviceList)
                {
                    //只对无网络标记的设备从广域网发送指令
                    if (device.getDeviceNetworkType() == -1)
                    {
                        // Only devices whose in-memory network type is -1 are sent a command over
                        // MQTT.
                        longNetWorkSendCommand(device);
                    }
                }
                int tempresult = 0;
                int humresult = 0;
                int lightresult = 0;
                for (Integer temp : tempParamters)
                {
                    tempresult += temp.intValue();
                }
                for (Integer hum : humParamters)
                {
                    humresult += hum.intValue();
                }
                for (Integer light : lightParamters)
                {
                    lightresult += light.intValue();
                }
                if (tempresult > 0)
                {
                    // Example: readings 21 and 24 sum to 45, and 45 / 2 stores 22 because integer
                    // division drops the fraction. An empty list sums to 0 and takes the else
                    // branch, so size() is never zero in the division.
                    resultParamters.put("temp", tempresult / tempParamters.size());
                } else
                {
                    resultParamters.put("temp", 0);
                }
                if (humresult > 0)
                {
                    resultParamters.put("humidity", humresult / humParamters.size());
                } else
                {
                    resultParamters.put("humidity", 0);
                }
                if (lightresult > 0)
                {
                    resultParamters.put("brightness", lightresult / lightParamters.size());
                } else
                {
                    resultParamters.put("brightness", 0);
                }
                if (resultListener != null)
                {
                    // This callback runs on the Gather thread, not on the UI thread.
                    resultListener.result(resultParamters);
                }
                // Clearing after the callback means each pass averages only the readings that
                // arrived since the previous pass.
                tempParamters.clear();
                humParamters.clear();
                lightParamters.clear();

            }
        }
    }

    /**
     * 广域网发送指令
     */
    private void longNetWorkSendCommand(Device device)
    {
        String app_Topic = "app/" + device.getmMacId();
        // The device topic is subscribed to before each command is sent; the command helpers
        // receive the app topic.
        String device_Topic = "device/" + device.getmMacId();
        // Minutes since the Unix epoch, cut to int. For example, 1 800 000 000 000 ms gives 30 000
        // 000.
        Integer currentTime = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();
        Short count = new Short((short) 1);
        // Integer.valueOf throws NumberFormatException if the home id is not a decimal number.
        Integer homeId = Integer.valueOf(AppContext.getInstance().getHomeId());
        if (mqttClient != null && userId != null && !userId.isEmpty())
        {
            MqttUtils.subscribe(mqttClient, device_Topic);
            Byte RFIndex = new Byte((byte) 0);
            // Values 1 and 3 request collected data, and 2 sends a task-sync command whose index
            // byte depends on the device's purpose. Any other value sends nothing.
            switch (device.getIsMasterControl())
            {
                case 1://主控发送
                    CommandHexSpliceUtils.command_GetCollect(mqttClient, app_Topic, device, userId, currentTime, count, RFIndex, homeId);
                    break;
                case 2://从动发送
                    switch (device.getDevicePurpose())
                    {
                        case "壁挂炉智能伴侣"://特殊情况，就从设备同步
                            Byte index = new Byte((byte) 0);
                            CommandHexSpliceUtils.command_TASKSYNCHRO(mqttClient, app_Topic, device, userId, currentTime, count, RFIndex, homeId, index);
                            break;
                        default:
                            RelaDevices mDevice = relaDevicesDao.searchOneMDevicePurpose(device.getDeviceId());
                            if (mDevice != null)
                            {
                                // Byte.decode accepts decimal, 0x-prefixed hex and leading-zero
                                // octal text. It throws NumberFormatException for non-numeric text
                                // or values outside -128..127.
                                Byte enumindex = Byte.decode(mDevice.getcDevIndex());
                                CommandHexSpliceUtils.command_TASKSYNCHRO(mqttClient, app_Topic, device, userId, currentTime, count, RFIndex, homeId, enumindex);
                            } else
                            {
                                // With no related device found, index 0 is used.
                                Byte enumindex = new Byte((byte) 0);
                                CommandHexSpliceUtils.command_TASKSYNCHRO(mqttClient, app_Topic, device, userId, currentTime, count, RFIndex, homeId, enumindex);
                            }
                            break;
                    }
                    break;
                case 3://传感器
                    CommandHexSpliceUtils.command_GetCollect(mqttClient, app_Topic, device, userId, currentTime, count, RFIndex, homeId);
                    break;
            }

        }
    }

    /**
     * 局域网发送指令
     */
    private void lanNetWorkSendCommand(Device device)
    {
        Socket mSocket = new Socket();
        // The port is stored as a string; parseInt throws NumberFormatException if it is not
        // numeric.
        InetSocketAddress socketAddress = new InetSocketAddress(device.getIP(), Integer.parseInt(device.getPort()));
        try
        {
            // The connect timeout is 5000 ms. On failure the IOException is logged and no reading
            // is recorded.
            mSocket.connect(socketAddress, 5000);
            PrintStream mPrintStream = new PrintStream(mSocket.getOutputStream());
            DataInputStream mDataInputStream = new DataInputStream(mSocket.getInputStream());
            // Sends the temperature query, then blocks in receiveDeviceInformation waiting for one
            // reply.
            mPrintStream.print(CommandSpliceUtil.getTempCommand(device, userId));
            receiveDeviceInformation(mDataInputStream, mPrintStream, device, mSocket);
        } catch (IOException e)
        {
            e.printStackTrace();
            LogUtil.e(TAG, "连接设备失败");
        }
    }


    /**
     * 采集设备信息
     */
    private void receiveDeviceInformation(DataInputStream mDataInputStream, PrintStream mPrintStream, Device device, Socket mSocket)
    {
        final int MAX_BUF_COUNT = 400;
        byte[] buf = new byte[MAX_BUF_COUNT];
        Log.i(TAG, "等待收取设备回复信息");

        int buflen = 0;
        try
        {
            // A single read takes at most 400 bytes. At end of stream it returns -1, which the
            // length check below drops.
            buflen = mDataInputStream.read(buf);

            //过滤消息
            if (buflen < 14)
            {
                Log.i(TAG, "过滤信息长度小于14的");
            } else
            {
                String jsonstr = new String(buf, 0, buflen, "utf-8");
                Bundle deviceData = DeviceDataJsonUtils.getDeviceDatas(jsonstr);
                if (deviceData != null)
                {
                    // Bundle.getInt returns 0 for a missing key, so a missing reading is skipped
                    // by the positive check, the same as a zero.
                    int tempNum = deviceData.getInt("temp");
                    if (tempNum > 0)
                    {
                        tempParamters.add(tempNum);
                    }
                    int humidityNum = deviceData.getInt("humidity");
                    if (humidityNum > 0)
                    {
                        humParamters.add(humidityNum);
                    }
                    int brightness1 = deviceData.getInt("brightness");
                    if (brightness1 > 0)
                    {
                        lightParamters.add(brightness1);
                    }
                }
            }
        } catch (IOException e)
        {
            e.printStackTrace();
        } finally
        {
            // The streams and the socket are closed only when the socket reports that it is
            // connected.
            if (mSocket != null && mSocket.isConnected())
            {
                if (mDataInputStream != null)
                {
                    try
                    {
                        mDataInputStream.close();
                    } catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
                if (mPrintStream != null)
                {
                    mPrintStream.close();
                }
                try
                {
                    mSocket.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    public void onEvent(String str)
    {
        // Only logs the event string.
        Log.i(TAG, "GatherTaskOnEvent" + str);

    }

    @Override
    public void update(String topic, DevcieMessageBody data)
    {

    }
}
