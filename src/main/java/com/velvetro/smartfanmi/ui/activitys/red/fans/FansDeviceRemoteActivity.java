/*
 * Fan infrared remote screen: it reads a device, a list of candidate fan code sets and the current
 * code from the launching intent. Each control button maps to a command value, which
 * AirCompareMatchUtils turns into an IR command string that is published over MQTT on the device's
 * "app/" topic. While the device is not yet matched, the user can step through the candidate sets
 * and save the current one. Saving posts the choice to the server on a pool thread, stores the
 * returned record locally, and reports back through a Handler with message 86200 or 86201.
 * onCreate's call order matters, because later steps read fields that earlier steps set.
 */
package com.velvetro.smartfanmi.ui.activitys.red.fans;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velvetro.smartfanmi.Esp8266.bean.ActivityManager;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseOtherActivity;
import com.velvetro.smartfanmi.bean.AdapterPYinItem;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.InfraredTvRemote;
import com.velvetro.smartfanmi.db.FansRemoteDao;
import com.velvetro.smartfanmi.db.TVRemoteDao;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.net.InfraredNet;
import com.velvetro.smartfanmi.sixteenagreement.process.CommandHexSpliceUtils;
import com.velvetro.smartfanmi.ui.activitys.UniversalControllerActivity;
import com.velvetro.smartfanmi.utils.AirCompareMatchUtils;
import com.velvetro.smartfanmi.utils.JsonTools;
import com.velvetro.smartfanmi.utils.RadomNumberUtils;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.ToastUtils;
import com.velvetro.smartfanmi.widget.DataInitDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class FansDeviceRemoteActivity extends BaseOtherActivity implements View.OnLongClickListener {
    /**
     * Device taken from the "device" extra. Its MAC id names the MQTT topics, and its sid is sent
     * as the infrared device on save and stored in the local record.
     */
    Device universalDevice;
    Integer homeid;
    String userId;
    private String colpublishTheme;
    private String colsubscribeTheme;
    FansRemoteDao fansRemoteDao;
    TVRemoteDao tvRemoteDao;
    TextView tv_fans_txt;
    private ProgressDialog showWaitingDialog;
    /**
     * IR code of the currently chosen set. While it is null, both sending commands and saving stop
     * at the "请从新选择型号" toast.
     */
    String code;
    /**
     * When this equals "已匹配", findViewById hides the change button, the save button and the hint
     * text, so only the control buttons remain.
     */
    String flag;
    /**
     * getDataAgain replaces this initial empty list with the extra, which can be null, so each
     * reader checks for null first.
     */
    ArrayList<AdapterPYinItem> fansCodeList = new ArrayList<AdapterPYinItem>();
    AdapterPYinItem currentPYinItem;
    /**
     * Position in fansCodeList used by the change button. loadViewLayout sets it to where code was
     * found, and the change handler advances it.
     */
    int index;
    /**
     * Cached pool created in processLogic. The save request is the only work submitted to it.
     */
    private ExecutorService threadPool;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remote_fans);
        // processLogic must run first so the DAOs, the pool and the dialog exist. getDataAgain
        // must come before findViewById, because flag decides which views are hidden. findViewById
        // must come before loadViewLayout, because it assigns tv_fans_txt.
        processLogic();
        getDataAgain();//接收传递来的数据，初始化数据
        findViewById();
        loadViewLayout();
    }

    @Override
    protected void loadViewLayout() {
        String str="";
        // A missing list, an empty list or no code shows the reselect hint and leaves index at 0.
        if(fansCodeList==null||fansCodeList.size()==0||code==null){
            tv_fans_txt.setText("请从新选择型号");
            return;
        }
        // The scan keeps the last matching entry if code occurs more than once, and leaves the
        // text and index unchanged if code is not found. Example: size 5 with code at j=2 gives
        // index 2 and the text shows 5 and 2; a match at j=0 shows 1.
        for(int j=0;j<fansCodeList.size();j++){
            if(fansCodeList.get(j).getmCode().equals(code)){
                index=j;
                str = "共有" +fansCodeList.size()+ "套红外编码方案可能符合条件，当前为第" +(j==0?1:j)+ "套";
                tv_fans_txt.setText(str);
            }
        }

    }

    @Override
    protected void findViewById() {
        ((TextView) this.findViewById(R.id.text_title)).setText("风扇遥控器");
        // Each of the three views below is hidden only after its listener is attached, so a
        // matched device simply never shows them.
        Button btn_fans_change= (Button) findViewById(R.id.btn_fans_change);//万能遥控器改变型号按钮
        btn_fans_change.setOnClickListener(this);
        if(flag!=null&&flag.equals("已匹配")){
            btn_fans_change.setVisibility(View.GONE);
        }

        Button btn_fans_save= (Button) findViewById(R.id.btn_fans_save);//保存按钮
        btn_fans_save.setOnClickListener(this);
        if(flag!=null&&flag.equals("已匹配")){
            btn_fans_save.setVisibility(View.GONE);
        }
        tv_fans_txt= (TextView) this.findViewById(R.id.tv_fans_txt);
        if(flag!=null&&flag.equals("已匹配")){
            tv_fans_txt.setVisibility(View.GONE);
        }
        TextView text_fans_power = (TextView) findViewById(R.id.text_fans_power);//电源按钮
        text_fans_power.setOnClickListener(this);
        text_fans_power.setOnLongClickListener(this);
        text_fans_power.setBackgroundResource(R.drawable.ic_power_selector);
        text_fans_power.getLayoutParams().width=-16;
        text_fans_power.getLayoutParams().height=-16;
        TextView text_fans_shake_head= (TextView) this.findViewById(R.id.text_fans_shake_head);//摇头
        text_fans_shake_head.setOnClickListener(this);
        text_fans_shake_head.setOnLongClickListener(this);
        text_fans_shake_head.setBackgroundResource(R.drawable.ic_button_round_selector);

        TextView text_fans_mode= (TextView) this.findViewById(R.id.text_fans_mode);//模式
        text_fans_mode.setOnClickListener(this);
        text_fans_mode.setOnLongClickListener(this);
        text_fans_mode.setBackgroundResource(R.drawable.ic_button_round_selector);
        text_fans_mode.getLayoutParams().width=-26;
        text_fans_mode.getLayoutParams().height=-26;
        TextView text_fans_cool= (TextView) this.findViewById(R.id.text_fans_cool);
        text_fans_cool.setOnClickListener(this);
        text_fans_cool.setOnLongClickListener(this);
        text_fans_cool.setBackgroundResource(R.drawable.ic_button_round_selector);
        TextView text_fans_light= (TextView) this.findViewById(R.id.text_fans_light);
        text_fans_light.setOnClickListener(this);
        text_fans_light.setOnLongClickListener(this);
        text_fans_light.setBackgroundResource(R.drawable.btn_style_white);
        text_fans_light.getLayoutParams().width=-40;
        text_fans_light.getLayoutParams().height=-30;
        TextView text_fans_sleep= (TextView) this.findViewById(R.id.text_fans_sleep);
        text_fans_sleep.setOnClickListener(this);
        text_fans_sleep.setOnLongClickListener(this);
        text_fans_sleep.setBackgroundResource(R.drawable.ic_button_round_selector);
        TextView text_fans_li= (TextView) this.findViewById(R.id.text_fans_li);
        text_fans_li.setOnClickListener(this);
        text_fans_li.setOnLongClickListener(this);
        text_fans_li.setBackgroundResource(R.drawable.ic_button_round_selector);
        TextView text_fans_timer= (TextView) this.findViewById(R.id.text_fans_timer);
        text_fans_timer.setOnClickListener(this);
        text_fans_timer.setOnLongClickListener(this);
        text_fans_timer.setBackgroundResource(R.drawable.btn_style_white);
        text_fans_timer.getLayoutParams().width=-40;
        text_fans_timer.getLayoutParams().height=-30;
        TextView text_fans_wind_speed= (TextView) this.findViewById(R.id.text_fans_wind_speed);
        text_fans_wind_speed.setOnClickListener(this);
        text_fans_wind_speed.setOnLongClickListener(this);
        text_fans_wind_speed.setBackgroundResource(R.drawable.btn_style_white);
        text_fans_wind_speed.getLayoutParams().width=-40;
        text_fans_wind_speed.getLayoutParams().height=-30;
        TextView text_fans_wind_rate= (TextView) this.findViewById(R.id.text_fans_wind_rate);
        text_fans_wind_rate.setOnClickListener(this);
        text_fans_wind_rate.setOnLongClickListener(this);
        text_fans_wind_rate.setBackgroundResource(R.drawable.btn_style_white);
        text_fans_wind_rate.getLayoutParams().width=-40;
        text_fans_wind_rate.getLayoutParams().height=-30;
        TextView text_fans_wind_rate_low= (TextView) this.findViewById(R.id.text_fans_wind_rate_low);
        text_fans_wind_rate_low.setOnClickListener(this);
        text_fans_wind_rate_low.setOnLongClickListener(this);
        text_fans_wind_rate_low.setBackgroundResource(R.drawable.btn_style_white);
        text_fans_wind_rate_low.getLayoutParams().width=-40;
        text_fans_wind_rate_low.getLayoutParams().height=-30;
        TextView text_fans_wind_rate_mid= (TextView) this.findViewById(R.id.text_fans_wind_rate_mid);
        text_fans_wind_rate_mid.setOnClickListener(this);
        text_fans_wind_rate_mid.setOnLongClickListener(this);
        text_fans_wind_rate_mid.setBackgroundResource(R.drawable.btn_style_white);
        text_fans_wind_rate_mid.getLayoutParams().width=-40;
        text_fans_wind_rate_mid.getLayoutParams().height=-30;
        TextView text_fans_wind_rate_high= (TextView) this.findViewById(R.id.text_fans_wind_rate_high);
        text_fans_wind_rate_high.setOnClickListener(this);
        text_fans_wind_rate_high.setOnLongClickListener(this);
        text_fans_wind_rate_high.setBackgroundResource(R.drawable.btn_style_white);
        text_fans_wind_rate_high.getLayoutParams().width=-40;
        text_fans_wind_rate_high.getLayoutParams().height=-30;
        // This button gets a click listener but no long-click listener, and its click only shows a
        // toast without sending a command.
        TextView text_fans_123= (TextView) this.findViewById(R.id.text_fans_123);
        text_fans_123.setOnClickListener(this);
        text_fans_123.setBackgroundResource(R.drawable.btn_style_white);
        text_fans_123.getLayoutParams().width=-40;
        text_fans_123.getLayoutParams().height=-30;
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic() {
        fansRemoteDao=new FansRemoteDao(this);
        tvRemoteDao=new TVRemoteDao(this);
        threadPool = Executors.newCachedThreadPool();
        // The dialog is created once here; the save flow shows it and the handler hides it.
        showWaitingDialog = DataInitDialog.showWaitingDialog(this, "请稍等",
                "正在拼命同步数据中...");
    }

    @Override
    protected void getDataAgain() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        universalDevice = (Device)  extras.getSerializable("device");
        // Returns null if no userId was stored. The value goes into both the MQTT command and the
        // save request.
        userId = SharePrefUtil.getString(FansDeviceRemoteActivity.this, "userId", null);
        homeid = Integer.valueOf(AppContext.getInstance().getHomeId());
        code = extras.getString("code");
        flag=extras.getString("flag");
        fansCodeList = extras.getParcelableArrayList("fansCodeList");
        currentPYinItem= extras.getParcelable("currentItem");
        // The topics are built only after the device has been read, because they come from its MAC
        // id.
        splicingThemeCol(universalDevice.getmMacId());
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Zero means "no IR command". Cases that only change state (change, save, the 123 button)
        // leave it at 0, so the code after the switch sends nothing for them.
        int command=0;
        switch (view.getId()) {
            case R.id.text_fans_power://电源键
                command=0x8001;
                break;
            case R.id.text_fans_shake_head://摇头
                command=0x8005;
                break;
            case R.id.text_fans_mode://模式
                command=0x8007;
                break;
            case R.id.text_fans_cool:
                command=0x8023;
                break;
            case R.id.text_fans_light:
                command=0x800b;
                break;
            case R.id.text_fans_sleep://sleep
                command=0x8021;
                break;
            case R.id.text_fans_123://123
                ToastUtils.show("这个功能等待完善");
                break;
            case R.id.text_fans_li:
                command=0x800d;
                break;
            case R.id.text_fans_timer://倒计时
                command=0x8009;
                break;
            case R.id.text_fans_wind_speed:
                command=0x8003;
                break;
            case R.id.text_fans_wind_rate://速率
                command=0x8025;
                break;
            case R.id.text_fans_wind_rate_low://低速
                command=0x8027;
                break;
            case R.id.text_fans_wind_rate_mid://中速
                command=0x8029;
                break;
            case R.id.text_fans_wind_rate_high://高速
                command=0x802b;
                break;
            case R.id.btn_fans_change://改变遥控器
                // index holds the next position to take. Once it reaches the list size, this
                // branch takes the last entry and wraps index back to 0. With no entries, the
                // user is asked to pick a model again.
                if(fansCodeList==null||fansCodeList.isEmpty()){
                    ToastUtils.show("请从新选择型号");
                    break;
                }
                // Trace with size 3, starting from index 0: presses take entries 0, 1 and 2,
                // leaving index at 1, 2 and 3. The next press finds index==3, takes entry 2 again
                // and resets index to 0, so that press shows 1.
                if(index==fansCodeList.size()){
                    currentPYinItem=fansCodeList.get(index-1);
                    code=fansCodeList.get(index-1).getmCode();
                    index=0;
                }else{
                    currentPYinItem=fansCodeList.get(index);
                    code=fansCodeList.get(index).getmCode();
                    index++;
                }

                // The shown number is index after the step, with 0 displayed as 1. The entry just
                // taken is therefore shown as its position plus one, except on the wrap-around
                // press.
                String str = "共有" +(fansCodeList!=null?fansCodeList.size():0) + "套红外编码方案可能符合条件，当前为第" +(index!=0?index:1)+ "套";
                tv_fans_txt.setText(str);
                break;
            case R.id.btn_fans_save://保存按钮
                // The request needs code, the device and the chosen item. A failure returns at
                // once, which also skips the command step after the switch.
                if(code==null||universalDevice==null||currentPYinItem==null){
                    ToastUtils.show("请从新选择型号");
                    return;
                }
                // The dialog stays up until the handler receives 86200 or 86201, which is when it
                // is hidden.
                showWaitingDialog.show();
                    // The server call and the database write run on the pool thread. Results
                    // return to the UI only through handler messages.
                    threadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject params=new JSONObject();
                            String user_id=userId;
                            // A new value is generated for every save, so repeated saves of the
                            // same code send different uniqueCodel values.
                            String uniqueCodel = RadomNumberUtils.generateShortUuid();
                            String infraredDevice=universalDevice.getDeviceSid();
                            // infraredType, name, controlType and groupIndex are fixed "02"
                            // values. brand and model both come from the item's getName, and
                            // brandLe and groupFrontIndex both come from getPyin.
                            String infraredType="02";
                            String brand=currentPYinItem.getName();
                            String brandLe=currentPYinItem.getPyin();
                            String model=currentPYinItem.getName();
                            String name="02";
                            String infraredCode=code;
                            String controlType="02";
                            String groupIndex="02";
                            String groupFrontIndex=currentPYinItem.getPyin();

                            try {
                                params.put("userId",user_id);
                                params.put("uniqueCodel",uniqueCodel);
                                params.put("infraredDevice",infraredDevice);
                                params.put("infraredType",infraredType);
                                params.put("brand",brand);
                                params.put("brandLe",brandLe);
                                params.put("model",model);
                                params.put("name",name);
                                params.put("infraredCode",infraredCode);
                                params.put("controlType",controlType);
                                params.put("groupIndex",groupIndex);
                                params.put("groupFrontIndex",groupFrontIndex);

                                // The server reply is a string that is parsed as JSON.
                                // JSONException, XmlPullParserException and IOException from here
                                // all fall into the catch below.
                                String resultStr = InfraredNet.postToServerAddInfraredContraryRedCode(params);
                                JSONObject resJson = new JSONObject(resultStr);
                                // Type 86200 and type 86201 post a message to the handler. A
                                // reply with no type, or a parse or IO error, posts 86201. A
                                // reply of another type posts nothing.
                                if (resJson.has("type")) {
                                    int type = JsonTools.getInt(resJson, "type");
                                    switch (type){
                                        case 86200://保存成功
                                            // A success reply without "infraredId" posts
                                            // 86201.
                                            if(resJson.has("infraredId")){
                                                String inforedId=resJson.getString("infraredId");
                                                InfraredTvRemote tvRemote=new InfraredTvRemote();
                                                tvRemote.setPid_infraredDevice(universalDevice.getDeviceSid());
                                                tvRemote.setF_PinYin(currentPYinItem.getPyin());
                                                tvRemote.setF_infraredCode(code);
                                                tvRemote.setF_brand(currentPYinItem.getName());
                                                tvRemote.setName("02");

                                                tvRemote.setRemoteType("02");
                                                tvRemote.setInfraredId(inforedId);
                                                // The record is stored through tvRemoteDao with
                                                // remote type "02". The boolean result decides
                                                // between 86200 and 86201.
                                                boolean insert = tvRemoteDao.insertOrUpdate(tvRemote);
                                                if(insert){
                                                    handler.sendEmptyMessage(86200);
                                                }else{
                                                    handler.sendEmptyMessage(86201);
                                                }
                                            }else{
                                                handler.sendEmptyMessage(86201);
                                            }
                                            break;
                                        case 86201://保存失败
                                            handler.sendEmptyMessage(86201);
                                            break;
                                    }
                                }else{
                                    handler.sendEmptyMessage(86201);
                                }
                            } catch (JSONException | XmlPullParserException | IOException e) {
                                e.printStackTrace();
                                handler.sendEmptyMessage(86201);
                            }
                        }
                    });
                break;
        }
        // This runs after every click, including change and save. Only a non-zero command reaches
        // the send path.
        String cmd="";
        if(command!=0){
            if(code==null){
                ToastUtils.show("请从新选择型号");
            }else{

                // A null code and a null result from subRedCommandForFans both end at the same
                // reselect toast.
                cmd = AirCompareMatchUtils.subRedCommandForFans(code,command);
                if(cmd==null){
                    ToastUtils.show("请从新选择型号");
                }else{
                    sendStudyRedCommand(universalDevice,cmd);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen directly and returns false, without passing the key to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//返回键
            FansDeviceRemoteActivity.this.finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void sendStudyRedCommand(Device device,String cmd){
        // The timestamp is minutes since the epoch truncated to int. Example: 1,700,000,000,000 ms
        // / 1000 = 1,700,000,000 s / 60 = 28,333,333 minutes.
        long timeMillis1 = System.currentTimeMillis();
        long l = timeMillis1/1000/60;
        Integer timeCur = Long.valueOf(l).intValue();
        Short type=1;
        byte no=0x00;
        // mqttClient comes from the base class. The command is published on colpublishTheme, so
        // splicingThemeCol must have run before any button press.
        CommandHexSpliceUtils.command_IrDirectConnect(mqttClient, colpublishTheme, device, userId, timeCur, type, no, homeid, cmd);
    }

    /**
     * Example: MAC id "ABC" gives "app/ABC" for publishing and "device/ABC" for subscribing.
     */
    private void splicingThemeCol(String uniqueBodyCode){
        colpublishTheme = "app/" + uniqueBodyCode;
        colsubscribeTheme = "device/" + uniqueBodyCode;
    }

    /**
     * The Handler is created in a field initializer, so it binds to the thread that builds the
     * activity. Messages posted from the pool thread are handled there, and handleMessage can
     * touch the dialog and start activities.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // On success, the dialog is hidden and ActivityManager.removeAll is called before
                // this screen finishes. The universal controller screen then opens with the device
                // and flag 2.
                case 86200://保存成功
                    showWaitingDialog.hide();
                    ActivityManager.removeAll();
                    finish();
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("device", universalDevice);
                    bundle.putInt("flag", 2);
                    pushActivity(UniversalControllerActivity.class, bundle);
                    break;
                // A failure also closes this screen after the toast, so the user returns to the
                // previous screen to choose a model again.
                case 86201://保存失败
                    showWaitingDialog.hide();
                    ToastUtils.show("保存遥控器失败，请从新选择型号");
                    finish();
                    break;
            }
        }
    };

    /**
     * Each control button registers this listener. Returning false leaves the long press
     * unconsumed, so Android still performs the click on release and a long press sends the same
     * command as a tap.
     */
    @Override
    public boolean onLongClick(View v) {
        return false;
    }
}
