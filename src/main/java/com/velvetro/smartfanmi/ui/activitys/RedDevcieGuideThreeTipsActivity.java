/*
 * Learns one code from an air-conditioner remote through an infrared device and matches it against
 * the local code library. A click publishes a learn command over MQTT and arms a 10-second
 * timeout. The device's reply arrives through update and is passed to handler, and matchLearnCode
 * then ranks library entries and opens the remote-control screen with them. isLearning is shared
 * by the click, the reply and the timeout, and it decides whether a late timeout still shows its
 * message. Observer registration lasts only from onResume to onPause.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseOtherActivity;
import com.velvetro.smartfanmi.bean.ARCMLib;
import com.velvetro.smartfanmi.bean.AdapterPYinItem;
import com.velvetro.smartfanmi.bean.DevcieMessageBody;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.InfraredMatching;
import com.velvetro.smartfanmi.db.ARCMLibDao;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.db.InfraredMatchingDao;
import com.velvetro.smartfanmi.listener.IDeviceInfomationObserver;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.service.MqttReceiveDeviceInformationService;
import com.velvetro.smartfanmi.sixteenagreement.process.CommandHexSpliceUtils;
import com.velvetro.smartfanmi.utils.AirCompareMatchUtils;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 快速匹配：红外设备学习空调遥控器发出的码，与空调匹配码库(arc_match_table)粗匹配，
 * 把符合的编码方案交给空调遥控界面
 */
public class RedDevcieGuideThreeTipsActivity extends BaseOtherActivity implements IDeviceInfomationObserver {

    /**
     * This is the same number as the message type "36" that update filters on.
     */
    private static final int LEARN_BACK = 36;// 设备返回红外学习码
    private static final int LEARN_OVERTIME = 1;// 等待学习码超时
    TextView tv_tips;
    Button btn_learn;
    Device airDevice, colDevice;
    private ARCMLibDao arcmLibDao;
    private MqttReceiveDeviceInformationService mqttReceiveDeviceInformationService;
    private String userId;
    private Integer homeid;
    private String colsubscribeTheme;
    /**
     * True from a learn click until either the reply or the timeout arrives.
     */
    private boolean isLearning;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LEARN_BACK:
                    // The flag is cleared first so that the still-queued timeout message finds it
                    // false and leaves the tips text alone.
                    isLearning = false;
                    matchLearnCode((String) msg.obj);
                    break;
                case LEARN_OVERTIME:
                    if (isLearning) {
                        isLearning = false;
                        tv_tips.setText("10秒内没有收到红外学习码，请重试");
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reddevice_three);
        findViewById();
        // getDataAgain must run before processLogic, because processLogic reads airDevice from the
        // intent extras.
        getDataAgain();
        processLogic();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The observer is registered again on each resume, so replies that arrive while the screen
        // is paused are not observed.
        mqttReceiveDeviceInformationService = AppContext.getInstance().getMqttReceiveDeviceInformationService();
        if (mqttReceiveDeviceInformationService != null) {
            mqttReceiveDeviceInformationService.addOberver(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mqttReceiveDeviceInformationService != null) {
            mqttReceiveDeviceInformationService.deleteOberver(this);
            mqttReceiveDeviceInformationService = null;
        }
    }

    @Override
    protected void findViewById() {
        tv_tips = (TextView) findViewById(R.id.text_learn_tips);
        btn_learn = (Button) findViewById(R.id.button_learn);
    }

    @Override
    protected void getDataAgain() {
        // The intent extras must hold "device"; "colDevice" may be absent, in which case
        // processLogic fills it in.
        Bundle bundle = getIntent().getExtras();
        airDevice = (Device) bundle.getSerializable("device");
        colDevice = (Device) bundle.getSerializable("colDevice");
        userId = SharePrefUtil.getString(this, "userId", null);
        // Integer.valueOf throws NumberFormatException if the stored home id is not a decimal
        // number.
        homeid = Integer.valueOf(AppContext.getInstance().getHomeId());
    }

    @Override
    protected void processLogic() {
        arcmLibDao = new ARCMLibDao(this);
        // 没有传红外设备时，用空调已有的红外匹配记录里的红外设备；从万能控制器进入时设备本身就是红外设备
        if (colDevice == null) {
            InfraredMatching infraredMatching = new InfraredMatchingDao(this).getOnecInfraredMathcing(airDevice.getDeviceId());
            if (infraredMatching != null) {
                colDevice = new DeviceDao(this).searchDevice(infraredMatching.getPid_infraredDevice());
            } else {
                colDevice = airDevice;
            }
        }
        if (colDevice != null) {
            // Replies come on "device/" plus the MAC, while commands go out on "app/" plus the
            // same MAC; with MAC AB12 the reply topic is device/AB12.
            colsubscribeTheme = "device/" + colDevice.getmMacId();
        }
    }

    @Override
    protected void setListener() {
        btn_learn.setOnClickListener(this);
    }

    @Override
    protected void loadViewLayout() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.button_learn:
                // colDevice stays null when the matching record points at a device that DeviceDao
                // does not hold.
                if (colDevice == null) {
                    ToastUtils.show("没有红外设备，无法匹配");
                    return;
                }
                isLearning = true;
                tv_tips.setText("请按下空调遥控器的开关键");
                // This is minutes since the epoch: 1,700,000,000,000 ms gives 1,700,000,000 s and
                // then 28,333,333 minutes, which fits in an int.
                Integer reqTime = (int) (System.currentTimeMillis() / 1000 / 60);
                CommandHexSpliceUtils.command_IrLearn(mqttClient, "app/" + colDevice.getmMacId(), colDevice, userId, reqTime, (short) 1, (byte) 0, homeid);
                // The timeout fires after 10 seconds whether or not a reply came; the handler
                // checks isLearning to tell the two cases apart.
                handler.sendEmptyMessageDelayed(LEARN_OVERTIME, 10 * 1000);
                break;
        }
    }

    @Override
    public void update(String nStringTheme, DevcieMessageBody devcieMessageBody) {
        // Only learn replies (type 36) from the selected infrared device pass this check; every
        // other MQTT message is ignored.
        if (colsubscribeTheme != null && colsubscribeTheme.equals(nStringTheme) && "36".equals(devcieMessageBody.getMessageType())) {
            // The value is posted to handler so that matching and view updates run on the main
            // thread.
            handler.obtainMessage(LEARN_BACK, devcieMessageBody.getValue()).sendToTarget();
        }
    }

    /**
     * 学习码与码库粗匹配，得分最高的方案都交给空调遥控界面逐套试用
     */
    private void matchLearnCode(String irValue) {
        List<ARCMLib> libs = arcmLibDao.getARCLibAll();
        if (libs == null || libs.isEmpty()) {
            ToastUtils.show("当前无数据，请重新选择");
            return;
        }
        ArrayList<AdapterPYinItem> typeNameList = new ArrayList<>();
        // compareMatchList returns positions in libs. Each position becomes a row labelled
        // brand(model), carrying its pinyin, position, parsed code and model.
        for (Integer line : AirCompareMatchUtils.compareMatchList(irValue, libs)) {
            ARCMLib lib = libs.get(line);
            String code = AirCompareMatchUtils.parseBssid(lib.getCode());
            typeNameList.add(new AdapterPYinItem(lib.getBrandCn() + "(" + lib.getModel() + ")", lib.getPinYin(), line, code, lib.getModel()));
        }
        // The first match becomes the current scheme, and the whole list goes along so the next
        // screen can try the others.
        AdapterPYinItem item = typeNameList.get(0);
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", airDevice);
        bundle.putSerializable("colDevice", colDevice);
        bundle.putParcelable("currentItem", item);
        bundle.putString("code", item.getmCode());
        bundle.putInt("index", item.getPos());
        bundle.putParcelableArrayList("typeNameList", typeNameList);
        // 多套方案可能符合时，遥控界面按"其他类型"显示方案数
        bundle.putString("py", typeNameList.size() > 1 ? "其他类型" : item.getPyin());
        pushActivity(AirRemoteControlActivity.class, bundle);
        // The screen finishes so that going back from the remote-control screen skips this guide
        // step.
        finish();
    }
}
