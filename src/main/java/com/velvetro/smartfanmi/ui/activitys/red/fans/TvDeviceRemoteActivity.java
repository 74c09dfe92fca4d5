/*
 * Screen for testing an infrared remote for the types flag "8448", "03" or "05" through a device
 * reached over MQTT, and for saving that remote. A button press maps to a command id chosen per
 * flag. AirCompareMatchUtils combines that id with the current code into a command string, and
 * sendStudyRedCommand publishes it. While the command is out, a waiting dialog and a 2-second
 * CountDownTimer wait for a load reply in update. Saving runs as a chain: the save button groups
 * the stored remotes, the handler may offer a merge dialog, an EventGetRemoteName leads to naming,
 * and the resulting InfraredTvRemote goes to an async subscriber that registers it with the server
 * and TVRemoteDao. tvSaveState picks whether the change button cycles through typeNameList or
 * remoteList.
 */
package com.velvetro.smartfanmi.ui.activitys.red.fans;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvetro.smartfanmi.Esp8266.bean.ActivityManager;
import com.velvetro.smartfanmi.EventBusBean.EventGetRemoteName;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseOtherActivity;
import com.velvetro.smartfanmi.bean.AdapterPYinItem;
import com.velvetro.smartfanmi.bean.DevcieMessageBody;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.InfraredTvRemote;
import com.velvetro.smartfanmi.bean.RemoteItemType;
import com.velvetro.smartfanmi.db.TVRemoteDao;
import com.velvetro.smartfanmi.listener.IDeviceInfomationObserver;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.net.InfraredNet;
import com.velvetro.smartfanmi.service.MqttReceiveDeviceInformationService;
import com.velvetro.smartfanmi.sixteenagreement.process.CommandHexSpliceUtils;
import com.velvetro.smartfanmi.ui.activitys.UniversalControllerActivity;
import com.velvetro.smartfanmi.utils.AirCompareMatchUtils;
import com.velvetro.smartfanmi.utils.ButtonUtils;
import com.velvetro.smartfanmi.utils.JsonTools;
import com.velvetro.smartfanmi.utils.NetWorkUtils;
import com.velvetro.smartfanmi.utils.RadomNumberUtils;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.utils.ToastUtils;
import com.velvetro.smartfanmi.widget.DataInitDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.drakeet.materialdialog.MaterialDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/*
* 1.存储时,从全部遥控器中移除中转(02)的遥控器
* 2.多机顶盒的情况,根据groupIndex区分
* 3.如果有可合并的group,显示一个dialog,以供选择
* 4.存储时动态传一个uniquecode
* tvSaveState 区分存和取
*/
public class TvDeviceRemoteActivity extends BaseOtherActivity implements View.OnClickListener, IDeviceInfomationObserver {
    ImageButton
            ib_tv_remote_on_off,
            ib_tv_remote_voice,
            ib_tv_remote_voladd,
            ib_tv_remote_volred,
            ib_tv_remote_chadd,
            ib_tv_remote_chred,
            ib_tv_remote_setting,
            ib_tv_remote_home,
            ib_tv_remote_document,
            ib_tv_remote_back,
            ib_tv_remote_up,
            ib_tv_remote_down,
            ib_tv_remote_lift,
            ib_tv_remote_right,
            ib_tv_remote_swith;
    TextView
            ib_tv_remote_ok,
            tv_remote_123,
            tv_remote_menu,
            tv_remote_list,
            tv_remote_title_text,
            tv_remote_123number_1,
            tv_remote_123number_2,
            tv_remote_123number_3,
            tv_remote_123number_4,
            tv_remote_123number_5,
            tv_remote_123number_6,
            tv_remote_123number_7,
            tv_remote_123number_8,
            tv_remote_123number_9,
            tv_remote_123number_0,
            tv_remote_123number_back,
            tv_remote_123number_play,
            tv_remote_code_save,
            tv_remote_code_change;
    /**
     * Home id read once in processLogic and passed with every command that sendStudyRedCommand
     * publishes.
     */
    Integer homeid;
    View tv_remote_numberContent;
    RelativeLayout rl_remote_menu;
    /**
     * Position of the current code in whichever list is active: typeNameList when tvSaveState is
     * 1, remoteList otherwise. loadViewLayout sets it and the change button advances it with
     * wrap-around.
     */
    int index;
    /**
     * Brand and model entry of the code under test. Its pinyin and model go into the saved record
     * and the server request, and the change button replaces it in save mode.
     */
    AdapterPYinItem currentPYinItem;
    /**
     * Candidate codes passed in as "fansCodeList". It is only walked when tvSaveState is 1, and
     * processLogic overwrites this initial empty list with the extra, which may be null.
     */
    ArrayList<AdapterPYinItem> typeNameList = new ArrayList<>();
    /**
     * Remotes passed in as "remoteList" for browse mode. Each entry carries its own type and code,
     * so switching entries also switches flag.
     */
    List<RemoteItemType> remoteList;
    /**
     * Remote type: "8448", "03" or "05". Every command-id switch in onClick and the command
     * builder choice depend on it, and any other value leaves oid at 0 so nothing is sent.
     */
    String flag;
    /**
     * Infrared code used to build every command. A null value blocks both sending and saving.
     */
    String code;
    /**
     * Saved remote this screen was opened for, if any. Its group index lets the switch button jump
     * to the other remote in the same group.
     */
    RemoteItemType controllerItem;
    Device device;
    String userId;
    TVRemoteDao tvRemoteDao;
    private ExecutorService threadPool;
    int tvSaveState = 0;//标记是否进来就是存储的,不是则为取
    /**
     * Toggles between 0 and 1 on each voice press, and only selects which icon is shown. The
     * command sent does not depend on it.
     */
    int voiceState = 0;
    int onoffState = 0;
    String strRemoteName;
    String colpublishTheme;
    String colsubscribeTheme;
    AppContext appContext;
    MqttReceiveDeviceInformationService mqttReceiveDeviceInformationService;
    final int WHAT_DIALOG_GROUP = 1;//存储在数据库中先需要对多机顶盒做相应的数据处理
    /**
     * Timeout message. The CountDownTimer sends it when no device reply arrived, and the save
     * request sends it when it throws.
     */
    final int REDSEND_WAIT_OVERTIME5 = 2;
    /**
     * Sent after the device reports load result 0. Its only effect is hiding the waiting dialog.
     */
    final int WHAT_DEVICE_RETURN = 3;
    private ProgressDialog showWaitingDialog;
    /**
     * Set by update when a successful load reply arrives, and reset before each send. The timer's
     * onFinish reads it to decide whether to report a timeout.
     */
    private boolean isReceiveDeviceMessage = false;
    /**
     * Built on the main thread, so the async save subscriber and the MQTT observer hand their
     * results to it for dialog and toast work.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String[] groupArray;
            switch (msg.what) {
                case WHAT_DIALOG_GROUP://多个机顶盒
                    // hide keeps the dialog object alive for reuse by later sends; it is only
                    // dismissed in onDestroy.
                    showWaitingDialog.hide();
                    groupArray = msg.getData().getStringArray("groupArray");
                    if (groupArray == null || groupArray.length == 0) {
                        ToastUtils.show("另存一组");
                        return;
                    }
                    //弹出对话框选择组，如果没有就新建加入一组
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(TvDeviceRemoteActivity.this, R.style.dialog_theme_transparent);
                    // Passing -1 starts with no row checked. The pick is stored in the
                    // strRemoteName field, which the merge button reads.
                    builder.setTitle("请选择一组遥控器合并").setIcon(R.mipmap.ic_launcher).setSingleChoiceItems(groupArray, -1, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            strRemoteName=groupArray[which];
                        }
                    }).setPositiveButton("不用,另存一组", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Declining the merge posts an event with no remote name, using one
                            // fresh id as both unique code and group index, so the remote starts
                            // its own group. onEventGetRemoteName then asks the user for a name.
                            String uniqueCode = RadomNumberUtils.generateShortUuid();
                            EventGetRemoteName eventGetRemoteName = new EventGetRemoteName();
                            eventGetRemoteName.setGroupFrontIndex("1");//不用
                            eventGetRemoteName.setUniqueCode(uniqueCode);
                            eventGetRemoteName.setGroupIndex(uniqueCode);//另存一组
                            EventBus.getDefault().post(eventGetRemoteName);
                        }
                    }).setNegativeButton( "确认合并", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The merge button needs a prior selection in the list above. Without
                            // one it only shows a toast, and because the dialog is not cancelable
                            // the user stays on it.
                            if(strRemoteName==null||strRemoteName.isEmpty()){
                                ToastUtils.show("请选择一个遥控器");
                                return;
                            }
                            // The selected row text is a remote name, so the stored remote is
                            // looked up by name on this device to learn which group to join.
                            InfraredTvRemote infraredTvRemote = tvRemoteDao.searchTvRemoteForName(strRemoteName, device.getDeviceSid());
                            if (infraredTvRemote != null) {
                                EventGetRemoteName eventGetRemoteName = new EventGetRemoteName();
                                // Merge event: front index "2", the existing remote's group index
                                // and name, and a fresh unique code. Because the name is set,
                                // onEventGetRemoteName skips the naming dialog and saves under
                                // that same name.
                                eventGetRemoteName.setGroupFrontIndex("2");
                                eventGetRemoteName.setRemoteName(strRemoteName);
                                eventGetRemoteName.setGroupIndex(infraredTvRemote.getGroupIndex());
                                eventGetRemoteName.setUniqueCode(RadomNumberUtils.generateShortUuid());
                                EventBus.getDefault().post(eventGetRemoteName);
                            } else {
                                // The listed name no longer matches a stored remote on this
                                // device, so the whole screen is closed.
                                ToastUtils.show("添加失败，请从新添加");
                                dialog.dismiss();
                                finish();
                            }
                        }
                    }).setNeutralButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    // Both flags stop back presses and outside taps from closing the dialog, so
                    // only the three buttons can end it.
                    alertDialog.setCancelable(false);
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.show();
                    break;
                case REDSEND_WAIT_OVERTIME5:
                    if (showWaitingDialog != null && showWaitingDialog.isShowing()) {
                        showWaitingDialog.hide();
                    }
                    ToastUtils.show("当前网络状态不好");
                    break;
                case WHAT_DEVICE_RETURN:
                    if (showWaitingDialog != null && showWaitingDialog.isShowing()) {
                        showWaitingDialog.hide();
                    }
                    break;
                // Server accepted the remote and the local insert succeeded. The activity clears
                // the stack through ActivityManager, finishes, and opens
                // UniversalControllerActivity with this device and flag 2.
                case 86200:
                    showWaitingDialog.hide();
                    ActivityManager.removeAll();
                    finish();
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("device",device);
                    bundle.putInt("flag",2);
                    pushActivity(UniversalControllerActivity.class, bundle);
                    break;
                // Sent when the server answers 86201 or when the local insert fails. The user is
                // sent back to pick a model again.
                case 86201:
                    showWaitingDialog.hide();
                    ToastUtils.show("保存遥控器失败，请从新选择型号");
                    finish();
                    break;
            }
        }
    };
    /**
     * Created in loadViewLayout, so waitThreadRedCode depends on onCreate having finished.
     */
    private CountDownTimer countDownTimer;
    @Override
    protected void getDataAgain() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_remote);
        EventBus.getDefault().register(this);
        // Order matters. Views must exist before listeners are attached and before processLogic
        // sets the title. loadViewLayout reads tvSaveState, the lists and code, which processLogic
        // fills, and creates the timer that sends depend on.
        findViewById();
        setListener();
        processLogic();
        loadViewLayout();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause drops the service reference, so on a later resume it is fetched again from
        // AppContext before registering this activity as an observer.
        if (mqttReceiveDeviceInformationService != null && appContext != null) {
            mqttReceiveDeviceInformationService.addOberver(this);
        } else {
            appContext = AppContext.getInstance();
            if (appContext != null) {
                mqttReceiveDeviceInformationService = appContext.getMqttReceiveDeviceInformationService();
                if (mqttReceiveDeviceInformationService != null) {
                    mqttReceiveDeviceInformationService.addOberver(this);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here means device replies are ignored while paused. A timer started before
        // the pause still fires its timeout.
        if (mqttReceiveDeviceInformationService != null) {
            mqttReceiveDeviceInformationService.deleteOberver(this);
            mqttReceiveDeviceInformationService = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also stops both subscribers, so an async save that finishes after this point can still
        // post to the handler but not get new events.
        EventBus.getDefault().unregister(this);
        if (showWaitingDialog != null) {
            showWaitingDialog.dismiss();
            showWaitingDialog = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGetRemoteName(EventGetRemoteName eventGetRemoteName) {
        // A non-null name means the merge path already chose the name. The remote is built and
        // saved straight away, with no name prompt or duplicate check.
        if(eventGetRemoteName.getRemoteName()!=null){
            InfraredTvRemote infraredTvRemote=new InfraredTvRemote();
            infraredTvRemote.setGroupFrontIndex(eventGetRemoteName.getGroupFrontIndex());
            infraredTvRemote.setGroupIndex(eventGetRemoteName.getGroupIndex());
            infraredTvRemote.setUniqueCode(eventGetRemoteName.getUniqueCode());
            infraredTvRemote.setName(eventGetRemoteName.getRemoteName());
            EventBus.getDefault().post(infraredTvRemote);
            // Shown here and hidden by the handler when one of the save outcome messages arrives.
            showWaitingDialog.show();
            return;
        }
        final MaterialDialog materialDialog = new MaterialDialog(this);
        materialDialog.setTitle("请输入遥控器名称");
        // The EditText is kept in a field so the positive button's listener can read it.
        edit = new EditText(this);
        edit.setInputType(InputType.TYPE_CLASS_TEXT);
        materialDialog.setContentView(edit);
        materialDialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = edit.getText().toString();
                if (NetWorkUtils.isOnline(TvDeviceRemoteActivity.this)) {
                    // Names must be non-empty and at most 6 characters. A 7-character name is
                    // rejected with a toast and the dialog stays open.
                    if (!StringUtils.isEmpty(name) && name.length() <= 6) {
                        // Rejects a name already used by a remote of this device, so every name
                        // entered through this dialog is unique per device.
                        if (tvRemoteDao.searchTvRemoteForName(name, device.getDeviceSid()) != null) {
                            ToastUtils.show("已重名，请从新输入！");
                            return;
                        }
                        InfraredTvRemote infraredTvRemote=new InfraredTvRemote();
                        infraredTvRemote.setGroupFrontIndex(eventGetRemoteName.getGroupFrontIndex());
                        infraredTvRemote.setGroupIndex(eventGetRemoteName.getGroupIndex());
                        infraredTvRemote.setUniqueCode(eventGetRemoteName.getUniqueCode());
                        infraredTvRemote.setName(name);
                        // The dialog is not dismissed here. Posting the InfraredTvRemote hands the
                        // save to onEventAddRemote on a background thread.
                        EventBus.getDefault().post(infraredTvRemote);
                        showWaitingDialog.show();
                    } else {
                        ToastUtils.show("请不要留有空信息,并且名字不能超过6位");
                    }
                } else {
                    ToastUtils.show("亲...请连接网络");
                }
            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialDialog.dismiss();
            }
        });
        materialDialog.show();
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAddRemote(InfraredTvRemote eventTvRemote) {
        String sid = device.getDeviceSid();
        String flag = TvDeviceRemoteActivity.this.flag;
        String brand = currentPYinItem.getmModel();
        String pinyin = currentPYinItem.getPyin();
        String model = currentPYinItem.getmModel();
        String name = eventTvRemote.getName();
        String infraredCode = code;
        String controllerType = TvDeviceRemoteActivity.this.flag;
        //存入本地数据库
        eventTvRemote.setPid_infraredDevice(device.getDeviceSid());
        eventTvRemote.setF_PinYin(currentPYinItem.getPyin());
        eventTvRemote.setF_infraredCode(code);
        eventTvRemote.setF_brand(currentPYinItem.getmModel());
        eventTvRemote.setMode(model);
        // Remote type and control type are both set to the flag. A flag outside these three values
        // leaves both unset.
        switch (TvDeviceRemoteActivity.this.flag) {
            case "8448"://IPTV
                eventTvRemote.setRemoteType("8448");
                eventTvRemote.setControlType("8448");
                break;
            case "03"://机顶盒
                eventTvRemote.setRemoteType("03");
                eventTvRemote.setControlType("03");
                break;
            case "05"://电视
                eventTvRemote.setRemoteType("05");
                eventTvRemote.setControlType("05");
                break;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            jsonObject.put("uniqueCodel", eventTvRemote.getUniqueCode());
            jsonObject.put("infraredDevice", sid);
            jsonObject.put("infraredType", flag);
            jsonObject.put("brand", brand);
            jsonObject.put("brandLe", pinyin);
            jsonObject.put("model", model);
            jsonObject.put("name", name);
            jsonObject.put("infraredCode", infraredCode);
            jsonObject.put("controlType", controllerType);//控制类型
            jsonObject.put("groupIndex", eventTvRemote.getGroupIndex());
            jsonObject.put("groupFrontIndex", eventTvRemote.getGroupFrontIndex());
            // The request sends the device sid, the type flag, brand pinyin, model, the entered
            // name, the code and both group fields.
            String resultStr = InfraredNet.postToServerAddInfraredContraryRedCode(jsonObject);
            JSONObject hdJson = new JSONObject(resultStr);
            // A reply without "type" or a 86200 reply without "infraredId" sends nothing to the
            // handler. In those cases the waiting dialog shown by the naming step stays open.
            if (hdJson.has("type")) {
                // 86200 is the success reply and 86201 the rejection. Any other type sends nothing
                // to the handler.
                int type = JsonTools.getInt(hdJson, "type");
                switch (type) {
                    case 86200:
                        if (hdJson.has("infraredId")) {
                            String infraredId = hdJson.getString("infraredId");//中转遥控器的id标识
                            eventTvRemote.setInfraredId(infraredId);
                            // The server's infraredId is stored with the record before the insert.
                            // A failed insert is reported the same way as a server rejection,
                            // through 86201.
                            boolean b = tvRemoteDao.insertOrUpdate(eventTvRemote);
                            if(b){
                                handler.sendEmptyMessage(86200);
                            }else{
                                handler.sendEmptyMessage(86201);
                            }
                        }
                        break;
                        case 86201:
                            handler.sendEmptyMessage(86201);
                              break;

                }
            }
        } catch (JSONException | XmlPullParserException | IOException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(REDSEND_WAIT_OVERTIME5);
        }

    }
    Vibrator vibrator;
    @Override
    protected void findViewById() {
        // Title views sit inside an included layout, so they are looked up on that container
        // rather than on the activity.
        View il_tv_remote_title = findViewById(R.id.il_tv_remote_title);
        tv_remote_title_text = (TextView) il_tv_remote_title.findViewById(R.id.tv_remote_title_text);
        ImageView iv_remote_title_back = (ImageView) il_tv_remote_title.findViewById(R.id.iv_remote_title_back);
        iv_remote_title_back.setOnClickListener(this);
        ib_tv_remote_on_off = (ImageButton) findViewById(R.id.ib_tv_remote_on_off);
        ib_tv_remote_swith = (ImageButton) findViewById(R.id.ib_tv_remote_swith);
        ib_tv_remote_voice = (ImageButton) findViewById(R.id.ib_tv_remote_voice);
        ib_tv_remote_voladd = (ImageButton) findViewById(R.id.ib_tv_remote_voladd);
        ib_tv_remote_volred = (ImageButton) findViewById(R.id.ib_tv_remote_volred);
        ib_tv_remote_chadd = (ImageButton) findViewById(R.id.ib_tv_remote_chadd);
        ib_tv_remote_chred = (ImageButton) findViewById(R.id.ib_tv_remote_chred);
        ib_tv_remote_setting = (ImageButton) findViewById(R.id.ib_tv_remote_setting);
        ib_tv_remote_home = (ImageButton) findViewById(R.id.ib_tv_remote_home);
        ib_tv_remote_document = (ImageButton) findViewById(R.id.ib_tv_remote_document);
        ib_tv_remote_back = (ImageButton) findViewById(R.id.ib_tv_remote_back);
        ib_tv_remote_up = (ImageButton) findViewById(R.id.ib_tv_remote_up);
        ib_tv_remote_down = (ImageButton) findViewById(R.id.ib_tv_remote_down);
        ib_tv_remote_lift = (ImageButton) findViewById(R.id.ib_tv_remote_lift);
        ib_tv_remote_right = (ImageButton) findViewById(R.id.ib_tv_remote_right);
        ib_tv_remote_ok = (TextView) findViewById(R.id.ib_tv_remote_ok);
        tv_remote_123 = (TextView) findViewById(R.id.tv_remote_123);
        tv_remote_menu = (TextView) findViewById(R.id.tv_remote_menu);
        tv_remote_code_save = (TextView) findViewById(R.id.tv_remote_code_save);
        tv_remote_code_change = (TextView) findViewById(R.id.tv_remote_code_change);
        tv_remote_list = (TextView) findViewById(R.id.tv_remote_list);
        // The digit keys live inside their own container, which onClick swaps with the menu pad.
        tv_remote_numberContent = findViewById(R.id.tv_remote_numberContent);
        rl_remote_menu = (RelativeLayout) findViewById(R.id.rl_remote_menu);
        tv_remote_123number_1 = (TextView) tv_remote_numberContent.findViewById(R.id.tv_remote_123number_1);
        tv_remote_123number_2 = (TextView) tv_remote_numberContent.findViewById(R.id.tv_remote_123number_2);
        tv_remote_123number_3 = (TextView) tv_remote_numberContent.findViewById(R.id.tv_remote_123number_3);
        tv_remote_123number_4 = (TextView) tv_remote_numberContent.findViewById(R.id.tv_remote_123number_4);
        tv_remote_123number_5 = (TextView) tv_remote_numberContent.findViewById(R.id.tv_remote_123number_5);
        tv_remote_123number_6 = (TextView) tv_remote_numberContent.findViewById(R.id.tv_remote_123number_6);
        tv_remote_123number_7 = (TextView) tv_remote_numberContent.findViewById(R.id.tv_remote_123number_7);
        tv_remote_123number_8 = (TextView) tv_remote_numberContent.findViewById(R.id.tv_remote_123number_8);
        tv_remote_123number_9 = (TextView) tv_remote_numberContent.findViewById(R.id.tv_remote_123number_9);
        tv_remote_123number_0 = (TextView) tv_remote_numberContent.findViewById(R.id.tv_remote_123number_0);
        tv_remote_123number_back = (TextView) tv_remote_numberContent.findViewById(R.id.tv_remote_123number_back);
        tv_remote_123number_play = (TextView) tv_remote_numberContent.findViewById(R.id.tv_remote_123number_play);
    }

    @Override
    protected void loadViewLayout() {
        // Save mode shows the save button only when there is a candidate list and a code. The
        // counter and change button appear only with more than one candidate.
        if (tvSaveState == 1) {
            if (typeNameList != null && typeNameList.size() != 0 && code != null) {
                tv_remote_code_save.setVisibility(View.VISIBLE);
                if (typeNameList.size() != 1) {
                    tv_remote_list.setVisibility(View.VISIBLE);
                    tv_remote_code_change.setVisibility(View.VISIBLE);
                    for (int i = 0; i < typeNameList.size(); i++) {
                        // Finds where the incoming code sits. With 5 candidates and a match at
                        // position 2, index becomes 2 and the text reads 共有3/5. With no match,
                        // index stays 0 and the counter text is never set.
                        if (typeNameList.get(i).getmCode().equals(code)) {
                            index = i;
                            String countString = "共有" + (index == 0 ? (1) : (index + 1)) + "/" + typeNameList.size();
                            tv_remote_list.setText(countString);
                        }
                    }
                }
            }
        } else {
            // Browse mode never shows the save button. It relabels the change button and counts
            // through remoteList the same way.
            if (remoteList != null && remoteList.size() != 0 && code != null) {
                if (remoteList.size() != 1) {
                    tv_remote_list.setVisibility(View.VISIBLE);
                    tv_remote_code_change.setVisibility(View.VISIBLE);
                    tv_remote_code_change.setText("切换遥控器");
                    for (int i = 0; i < remoteList.size(); i++) {
                        if (remoteList.get(i).getCode().equals(code)) {
                            index = i;
                            String countString = "共有" + (index == 0 ? (1) : (index + 1)) + "/" + remoteList.size();
                            tv_remote_list.setText(countString);
                        }
                    }
                }
            }
        }
        // 2000 ms total with 1000 ms ticks. Only onFinish acts, reporting a timeout unless update
        // already flagged a reply.
        countDownTimer=new CountDownTimer(1000*2,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }
            @Override
            public void onFinish() {
                if(handler!=null&&!isReceiveDeviceMessage){
                    handler.sendEmptyMessage(REDSEND_WAIT_OVERTIME5);
                }
            }
        };
    }

    //接收到上一个页面传递的设备信息
    @Override
    protected void processLogic() {
        // Registering this activity lets the 86200 path clear the registered screens before
        // opening the controller list.
        ActivityManager.getInstance().addActivity(this);
        appContext = AppContext.getInstance();
        mqttReceiveDeviceInformationService = appContext.getMqttReceiveDeviceInformationService();
        vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
        Bundle extras = getIntent().getExtras();
        // All extras are read without a null check on the Bundle, so the caller must always pass
        // extras.
        flag = extras.getString("flag");
        device = (Device) extras.getSerializable("device");
        // Topics are built only when a device was passed. Without one, colsubscribeTheme stays
        // null and update ignores every message.
        if (device != null) {
            splicingThemeCol(device.getmMacId());
        }
        currentPYinItem = extras.getParcelable("currentItem");
        controllerItem = (RemoteItemType) extras.getSerializable("controllerItem");
        typeNameList = extras.getParcelableArrayList("fansCodeList");

        remoteList = (List<RemoteItemType>) extras.getSerializable("remoteList");

        code = extras.getString("code");

        // A missing key yields 0, which means browse mode.
        tvSaveState = extras.getInt("tvSaveState");//设置是否要显示存储的界面

        String remoteName = extras.getString("title");
        if (!StringUtils.isEmptyOrNull(remoteName)) {
            tv_remote_title_text.setText(remoteName);
        } else {
            tv_remote_title_text.setText("遥控器测试");
        }
        userId = SharePrefUtil.getString(this, "userId", null);
        homeid = Integer.valueOf(AppContext.getInstance().getHomeId());
        tvRemoteDao = new TVRemoteDao(this);
        threadPool = Executors.newCachedThreadPool();
        // One waiting dialog is created up front and reused for every command send and save.
        showWaitingDialog = DataInitDialog.showWaitingDialog(this, "请稍等", "正在发送指令...");
    }

    @Override
    protected void setListener() {
        // Every clickable view routes to onClick. The digit-pad play key is registered too but has
        // no case there, so it sends nothing.
        ib_tv_remote_on_off.setOnClickListener(this);//电源
        ib_tv_remote_swith.setOnClickListener(this);
        ib_tv_remote_voice.setOnClickListener(this);//语音

        tv_remote_menu.setOnClickListener(this);//中间切换

        tv_remote_123.setOnClickListener(this);
        tv_remote_123number_1.setOnClickListener(this);
        tv_remote_123number_2.setOnClickListener(this);
        tv_remote_123number_3.setOnClickListener(this);
        tv_remote_123number_4.setOnClickListener(this);
        tv_remote_123number_5.setOnClickListener(this);
        tv_remote_123number_6.setOnClickListener(this);
        tv_remote_123number_7.setOnClickListener(this);
        tv_remote_123number_8.setOnClickListener(this);
        tv_remote_123number_9.setOnClickListener(this);
        tv_remote_123number_0.setOnClickListener(this);
        tv_remote_123number_back.setOnClickListener(this);
        tv_remote_123number_play.setOnClickListener(this);

        tv_remote_code_save.setOnClickListener(this);//存储
        tv_remote_code_change.setOnClickListener(this);//切换编码
        ib_tv_remote_setting.setOnClickListener(this);
        ib_tv_remote_home.setOnClickListener(this);
        ib_tv_remote_document.setOnClickListener(this);
        ib_tv_remote_back.setOnClickListener(this);
        ib_tv_remote_up.setOnClickListener(this);
        ib_tv_remote_down.setOnClickListener(this);
        ib_tv_remote_lift.setOnClickListener(this);
        ib_tv_remote_right.setOnClickListener(this);
        ib_tv_remote_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        String redCommand = null;
        int oid = 0;
        // The same key id and 1500 ms window are passed for every view, so all buttons share one
        // throttle.
        if (ButtonUtils.isFastDoubleClick(R.id.ib_tv_remote_swith, 1500)) {
            return;
        }
        switch (v.getId()) {
            case R.id.ib_tv_remote_on_off:
                // Each key case maps the flag to a command id. For example power gives 8449 for
                // "8448", 16385 for "03" and 8203 for "05". An unlisted flag keeps oid 0.
                switch (flag) {
                    case "8448":
                        oid = 8449;
                        break;
                    case "03":
                        oid = 16385;
                        break;
                    case "05":
                        oid = 8203;
                        break;
                }
                break;
            // The 123 and menu keys only swap which pad is visible. oid stays 0, so no command is
            // sent.
            case R.id.tv_remote_123:
                rl_remote_menu.setVisibility(View.GONE);
                tv_remote_numberContent.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_remote_menu:
                tv_remote_numberContent.setVisibility(View.GONE);
                rl_remote_menu.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_remote_title_back:
                finish();
                break;
            case R.id.ib_tv_remote_voice:
                // The icon toggles before the flag check, so it flips even for "03", which has no
                // voice command and only shows a toast.
                if (voiceState == 0) {
                    voiceState = 1;
                    ib_tv_remote_voice.setImageResource(R.mipmap.remote_tv_ic_yl_on);
                } else {
                    voiceState = 0;
                    ib_tv_remote_voice.setImageResource(R.mipmap.remote_tv_ic_yl_off);
                }
                switch (flag) {
                    case "8448":
                        oid = 8451;
                        break;
                    case "03":
                        ToastUtils.show("没有此功能项");
                        break;
                    case "05":
                        oid = 8205;
                        break;
                }
                break;
            case R.id.ib_tv_remote_setting:
                switch (flag) {
                    case "8448":
                        // "8448" has no settings command, so oid stays 0 and only the toast
                        // appears.
                        ToastUtils.show("没有此功能项");
                        break;
                    case "03":
                        oid = 16429;
                        break;
                    case "05":
                        oid = 8197;
                        break;
                }
                break;
            case R.id.ib_tv_remote_ok:
                switch (flag) {
                    case "8448":
                        oid = 8465;
                        break;
                    case "03":
                        oid = 16415;
                        break;
                    case "05":
                        oid = 8233;
                        break;
                }
                break;
            case R.id.ib_tv_remote_right:
                switch (flag) {
                    case "8448":
                        oid = 8467;
                        break;
                    case "03":
                        oid = 16417;
                        break;
                    case "05":
                        oid = 8239;
                        break;
                }
                break;
            case R.id.ib_tv_remote_up:
                switch (flag) {
                    case "8448":
                        oid = 8461;
                        break;
                    case "03":
                        oid = 16411;
                        break;
                    case "05":
                        oid = 8235;
                        break;
                }
                break;
            case R.id.ib_tv_remote_down:
                switch (flag) {
                    case "8448":
                        oid = 8469;
                        break;
                    case "03":
                        oid = 16419;
                        break;
                    case "05":
                        oid = 8241;
                        break;
                }
                break;
            case R.id.ib_tv_remote_lift:
                switch (flag) {
                    case "8448":
                        oid = 8463;
                        break;
                    case "03":
                        oid = 16413;
                        break;
                    case "05":
                        oid = 8237;
                        break;
                }
                break;
            case R.id.ib_tv_remote_voladd:
                switch (flag) {
                    case "8448":
                        oid = 8453;
                        break;
                    case "03":
                        oid = 16421;
                        break;
                    case "05":
                        oid = 8201;
                        break;
                }
                break;
            case R.id.ib_tv_remote_volred:
                switch (flag) {
                    case "8448":
                        oid = 8455;
                        break;
                    case "03":
                        oid = 16423;
                        break;
                    case "05":
                        oid = 8193;
                        break;
                }
                break;
            case R.id.ib_tv_remote_chadd:
                switch (flag) {
                    case "8448":
                        oid = 8457;
                        break;
                    case "03":
                        oid = 16425;
                        break;
                    case "05":
                        oid = 8195;
                        break;
                }
                break;
            case R.id.ib_tv_remote_chred:
                switch (flag) {
                    case "8448":
                        oid = 8459;
                        break;
                    case "03":
                        oid = 16427;
                        break;
                    case "05":
                        oid = 8199;
                        break;
                }
                break;
            case R.id.tv_remote_code_save:
                // Saving needs a code, a device and a model entry. Any of them missing sends the
                // user back to model selection.
                if (code == null || device == null || currentPYinItem == null) {
                    ToastUtils.show("请从新选择型号");
                    return;
                }
                final String uuid=RadomNumberUtils.generateShortUuid();
                // When nothing is stored yet, the remote is saved straight into a new group with
                // no merge prompt.
                final List<InfraredTvRemote> all = tvRemoteDao.getAll();//获取所有
                final List<InfraredTvRemote> list = tvRemoteDao.searchTvAndIptvAndTvbox(device.getDeviceSid(), "02");//获取是中转的存在的接口
                if(all.size()==0){
                    //直接存
                    EventGetRemoteName eventGetRemoteName = new EventGetRemoteName();
                    eventGetRemoteName.setGroupFrontIndex("1");
                    eventGetRemoteName.setUniqueCode(uuid);
                    eventGetRemoteName.setGroupIndex(uuid);
                    EventBus.getDefault().post(eventGetRemoteName);
                    return;
                }
                // Remotes of this device whose type is "02" are dropped from the candidates.
                // removeAll matches entries through InfraredTvRemote.equals.
                if(list!=null&&list.size()!=0){
                    all.removeAll(list);//全部组中移除中转接口的
                }
                // Counts remotes per group index, capped at 2. Remotes A and B in g1 and C in g2
                // give g1=2 and g2=1.
                HashMap<String,Integer> setInteger=new HashMap<>();
                for(InfraredTvRemote infraredTvRemote:all){
                    if(setInteger.containsKey(infraredTvRemote.getGroupIndex())){
                        int count=setInteger.get(infraredTvRemote.getGroupIndex());
                        if(count==1){
                            setInteger.put(infraredTvRemote.getGroupIndex(),2);
                        }
                    }else{
                        setInteger.put(infraredTvRemote.getGroupIndex(),1);
                    }
                }
                // Only groups with exactly one remote can be joined, so in that example only g2 is
                // offered. HashMap order makes the list order unspecified.
                ArrayList<String> groupList=new ArrayList<>();
                for(String groupKey:setInteger.keySet()){
                    if(setInteger.get(groupKey)==1){
                        groupList.add(groupKey);
                    }
                }
                if(groupList.size()!=0){
                    //弹出对照列表选择
                    String[] groupArray=new String[groupList.size()];
                    for(int i=0;i<groupList.size();i++){
                       for(InfraredTvRemote infraredTvRemote:all){
                           if(infraredTvRemote.getGroupIndex().equals(groupList.get(i))){
                               groupArray[i]=infraredTvRemote.getName();
                           }
                       }
                    }
                    // Sent through the handler even though onClick already runs on the main
                    // thread. The dialog is therefore built on a later pass of the main loop.
                    Message message = handler.obtainMessage();
                    message.what = WHAT_DIALOG_GROUP;
                    Bundle data = new Bundle();
                    data.putStringArray("groupArray", groupArray);
                    message.setData(data);
                    handler.sendMessage(message);
                }else{
                    //直接存
                    EventGetRemoteName eventGetRemoteName = new EventGetRemoteName();
                    eventGetRemoteName.setGroupFrontIndex("1");
                    eventGetRemoteName.setUniqueCode(uuid);
                    eventGetRemoteName.setGroupIndex(uuid);
                    EventBus.getDefault().post(eventGetRemoteName);
                }
                break;
            case R.id.tv_remote_code_change:
                // Advances through the candidates with wrap-around. With 3 entries at index 2 it
                // goes back to 0 and shows 共有1/3. Save mode replaces the model entry and the code.
                if (tvSaveState == 1) {
                    if (index == typeNameList.size() - 1) {
                        index = 0;
                        currentPYinItem = typeNameList.get(0);
                        code = typeNameList.get(index).getmCode();
                    } else {
                        ++index;
                        currentPYinItem = typeNameList.get(index);
                        code = typeNameList.get(index).getmCode();
                    }
                    String countString = "共有" + (index == 0 ? (1) : (index + 1)) + "/" + typeNameList.size();
                    tv_remote_list.setText(countString);
                } else {
                    RemoteItemType remoteItemType;
                    // Browse mode also takes the entry's type into flag, so later key presses use
                    // that remote's command table, and the title shows its name.
                    if (index == remoteList.size() - 1) {
                        index = 0;
                        remoteItemType = remoteList.get(index);
                        flag = remoteItemType.getType();
                        code = remoteItemType.getCode();
                    } else {
                        ++index;
                        remoteItemType = remoteList.get(index);
                        flag = remoteItemType.getType();
                        code = remoteItemType.getCode();
                    }
                    String countString = "共有" + (index == 0 ? (1) : (index + 1)) + "/" + remoteList.size();
                    tv_remote_list.setText(countString);
                    tv_remote_title_text.setText(remoteItemType.getName());
                }
                break;
            case R.id.ib_tv_remote_swith:
                // Works only when the screen was opened for a saved remote whose group holds
                // exactly two remotes. It switches code and flag to the one whose code differs
                // from the current code.
                if(controllerItem!=null){
                    List<InfraredTvRemote> infraredTvRemoteList = tvRemoteDao.searchTvGroup(device.getDeviceSid(), controllerItem.getGroupIndex());
                    if(infraredTvRemoteList!=null&&infraredTvRemoteList.size()==2){
                        for(InfraredTvRemote infraredTvRemote:infraredTvRemoteList){
                            // If both remotes share the current code, no entry differs, so nothing
                            // changes and no toast is shown.
                            if(!infraredTvRemote.getF_infraredCode().equals(code)){
                                code=infraredTvRemote.getF_infraredCode();
                                flag=infraredTvRemote.getRemoteType();
                                ToastUtils.show("切换遥控器");
                                break;
                            }
                        }
                    }else{
                        ToastUtils.show("当前遥控没有分组");
                    }
                }
                break;
            case R.id.tv_remote_123number_1:
                switch (flag) {
                    case "8448":
                        oid = 8473;
                        break;
                    case "03":
                        oid = 16387;
                        break;
                    case "05":
                        oid = 8207;
                        break;
                }
                break;
            case R.id.tv_remote_123number_2:
                switch (flag) {
                    case "8448":
                        oid = 8475;
                        break;
                    case "03":
                        oid = 16389;
                        break;
                    case "05":
                        oid = 8209;
                        break;
                }
                break;
            case R.id.tv_remote_123number_3:
                switch (flag) {
                    case "8448":
                        oid = 8477;
                        break;
                    case "03":
                        oid = 16391;
                        break;
                    case "05":
                        oid = 8211;
                        break;
                }
                break;
            case R.id.tv_remote_123number_4:
                switch (flag) {
                    case "8448":
                        oid = 8479;
                        break;
                    case "03":
                        oid = 16393;
                        break;
                    case "05":
                        oid = 8213;
                        break;
                }
                break;
            case R.id.tv_remote_123number_5:
                switch (flag) {
                    case "8448":
                        oid = 8481;
                        break;
                    case "03":
                        oid = 16395;
                        break;
                    case "05":
                        oid = 8215;
                        break;
                }
                break;
            case R.id.tv_remote_123number_6:
                switch (flag) {
                    case "8448":
                        oid = 8483;
                        break;
                    case "03":
                        oid = 16397;
                        break;
                    case "05":
                        oid = 8217;
                        break;
                }
                break;
            case R.id.tv_remote_123number_7:
                switch (flag) {
                    case "8448":
                        oid = 8485;
                        break;
                    case "03":
                        oid = 16399;
                        break;
                    case "05":
                        oid = 8219;
                        break;
                }
                break;
            case R.id.tv_remote_123number_8:
                switch (flag) {
                    case "8448":
                        oid = 8487;
                        break;
                    case "03":
                        oid = 16401;
                        break;
                    case "05":
                        oid = 8221;
                        break;
                }
                break;
            case R.id.tv_remote_123number_9:
                switch (flag) {
                    case "8448":
                        oid = 8489;
                        break;
                    case "03":
                        oid = 16403;
                        break;
                    case "05":
                        oid = 8223;
                        break;
                }
                break;
            case R.id.tv_remote_123number_0:
                switch (flag) {
                    case "8448":
                        oid = 8491;
                        break;
                    case "03":
                        oid = 16407;
                        break;
                    case "05":
                        oid = 8227;
                        break;
                }
                break;
            case R.id.tv_remote_123number_back:
                switch (flag) {
                    case "8448":
                        oid = 8493;
                        break;
                    case "03":
                        oid = 16409;
                        break;
                    case "05":
                        oid = 8231;
                        break;
                }
                break;
        }
        // oid 0 means the pressed key produced no command, either because it only changes the view
        // or because the flag has no mapping.
        if (oid != 0) {
            if(code==null){
                ToastUtils.show("请从新选择型号");
                return;
            }
            // The builder is chosen by flag. For "05" and oid 8203 it is subRedCommandForTV(code,
            // 8203). A null result means the code cannot produce that key.
            switch (flag) {
                case "8448":
                    redCommand = AirCompareMatchUtils.subRedCommandForIPTV(code, oid);
                    break;
                case "03":
                    redCommand = AirCompareMatchUtils.subRedCommandForSTB(code, oid);
                    break;
                case "05":
                    redCommand = AirCompareMatchUtils.subRedCommandForTV(code, oid);
                    break;
            }
            if(redCommand==null){
                ToastUtils.show("请从新选择型号");
                return;
            }
            // Vibration and the wait timer start only after a command string exists, so failed
            // lookups give just a toast.
            vibrator.vibrate(200);
            // The timer and flag must be reset before publishing, so a reply cannot arrive before
            // the timer is started.
            waitThreadRedCode();
            sendStudyRedCommand(device, redCommand);
        }
    }

    EditText edit;

    //mqtt发送中转指令
    private void sendStudyRedCommand(Device mDevice, String redcommand) {
        // Timestamp in whole minutes since the epoch, cut to int. 120,000 ms gives 2.
        int timeCur = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();
        short us = 1;
        byte nullbyte = 0;
        // Publishes on the app topic built from the device MAC. The device replies on the device
        // topic that update watches.
        CommandHexSpliceUtils.command_IrDirectConnect(mqttClient, colpublishTheme, mDevice, userId, timeCur, us, nullbyte, homeid, redcommand);
    }

    private void splicingThemeCol(String macid) {
        // For a MAC of AB12 this yields app/AB12 for sending and device/AB12 for replies.
        colpublishTheme = "app/" + macid;//发布主题
        colsubscribeTheme = "device/" + macid;//订阅主题
    }

    //发送指令之前,先显示转圈并启动2s计时器
    public void waitThreadRedCode() {
        // Shows the dialog, clears the reply flag and restarts the 2 s timer. The timer must
        // already exist, which loadViewLayout ensures.
        showWaitingDialog.show();
        isReceiveDeviceMessage = false;
        countDownTimer.start();
    }

    @Override
    public void update(String topic, DevcieMessageBody devcieMessageBody) {
        // Observers get messages for every topic, so only this device's reply topic is handled.
        if (!StringUtils.isEmptyOrNull(colsubscribeTheme) && colsubscribeTheme.equals(topic)) {
            String messageType = devcieMessageBody.getMessageType();//消息类型标识
            if (messageType != null) {
                switch (messageType) {
                    case "0"://load 消息
                        // Only load messages of type "0" are handled. A result code of 0 counts as
                        // success and stops the timeout. Other codes let the timer report the
                        // timeout.
                        int loadReCode = Integer.valueOf(devcieMessageBody.getResultCode());
                        Message message = handler.obtainMessage();
                        message.arg1 = loadReCode;
                        message.what = WHAT_DEVICE_RETURN;
                        if (loadReCode == 0) {
                            isReceiveDeviceMessage = true;
                            countDownTimer.cancel();//取消掉定时器
                            handler.sendEmptyMessage(WHAT_DEVICE_RETURN);
                        }
                        break;
                }
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen directly and returns false, so the default back handling is not
        // used.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
