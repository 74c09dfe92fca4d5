/*
 * Keeps the air conditioner's infrared bookkeeping behind one lazily built shared instance. It
 * hands callers a five-second reply timer that posts message 14 to their handler. It asks the
 * server, on a pool thread, to delete an infrared match, and removes the local row only when the
 * server answers type 83702. It also inserts one match row built from the infrared device, the
 * executing device and the codes. The delete runs on BaseOperation's cached pool unless the caller
 * passes its own executor. The timer and the save run on the caller's thread.
 */
package com.velvetro.smartfanmi.DeviceOperation;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;

import com.velvetro.smartfanmi.base.BaseOperation;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.InfraredMatching;
import com.velvetro.smartfanmi.db.InfraredMatchingDao;
import com.velvetro.smartfanmi.net.InfraredNet;
import com.velvetro.smartfanmi.utils.JsonTools;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.concurrent.ExecutorService;

/**
 * 空调（红外）操作：回复超时计时、删除红外匹配并同步服务器、保存红外关联
 */
public class AirConditionerOperation extends BaseOperation {

    /**
     * The handler receives this as msg.what 14 when the five seconds pass without the timer being
     * cancelled.
     */
    private static final int REDSEND_WAIT_OVERTIME5 = 14;// 等待5秒过后设备没有收到红外指令
    private static AirConditionerOperation instance;

    private AirConditionerOperation() {
        //private 构造函数,从而避免外部使用new操作符直接进行实例化
    }

    /**
     * Builds the instance on the first call and returns that same object afterwards, so every
     * caller shares the thread pool and MQTT client set up by BaseOperation's constructor.
     */
    public static AirConditionerOperation getInstance() {
        if (instance == null) {
            instance = new AirConditionerOperation();
        }
        return instance;
    }

    /**
     * 等待设备回复的5秒计时，时间到了通知界面（REDSEND_WAIT_OVERTIME5）
     */
    public static CountDownTimer getCountTimer(final Handler handler) {
        // 5000 ms in total with 1000 ms ticks, and the ticks do nothing. The timer is returned
        // unstarted, so the caller must start() it and cancel() it when a reply arrives, or the
        // overtime message still fires.
        return new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                handler.sendEmptyMessage(REDSEND_WAIT_OVERTIME5);
            }
        };
    }

    /**
     * 删除红外匹配 同步服务器，服务器删除成功(83702)后删除本地数据
     */
    public void syncInfraredDelete(InfraredMatchingDao matchingDao, String userId, String uniqueCode) {
        // Delegates to the pool overload with the inherited cached thread pool.
        syncInfraredDelete(threadPool, matchingDao, userId, uniqueCode);
    }

    public void syncInfraredDelete(ExecutorService pool, final InfraredMatchingDao matchingDao, final String userId, final String uniqueCode) {
        // The whole request runs off the caller's thread and reports nothing back, so callers
        // learn of the outcome only through the local table.
        pool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject();
                    json.put("uniqueCode", uniqueCode);
                    json.put("userId", userId);
                    String netResult = InfraredNet.DeleteInfrared(json);
                    // A null answer from the network leaves the local row untouched.
                    if (netResult == null) {
                        return;
                    }
                    JSONObject mJson = new JSONObject(netResult);
                    // Any other type, or a reply without a type, keeps the local row, so local
                    // data is dropped only after the server confirms the delete.
                    if (mJson.has("type") && JsonTools.getInt(mJson, "type") == 83702) {
                        matchingDao.deleteDatato_uniqueCode(uniqueCode);
                    }
                } catch (JSONException | IOException | XmlPullParserException e) {
                    // Parse, network and XML failures are only printed, and the local row stays.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 保存服务器同步下来的红外关联（红外设备、空调、唯一码、红外码、匹配序号）到本地
     */
    public boolean saveRelaRedDevices(Context context, Device infraredDevice, Device executeDevice, String uniqueCode,
                                      String infraredCode, String matchIndex) {
        InfraredMatching bean = new InfraredMatching();
        bean.setF_uniqueCode(uniqueCode);
        bean.setPid_infraredDevice(infraredDevice.getDeviceId());// 红外Id
        bean.setPid_executeDevice(executeDevice.getDeviceId()); // 物理空调
        bean.setF_infraredCode(infraredCode);
        bean.setIr_index(matchIndex);
        // Returns whatever the DAO insert reports; each save opens a fresh DAO on the given
        // context.
        return new InfraredMatchingDao(context).insertOnceInfraredMathcing(bean);
    }
}
