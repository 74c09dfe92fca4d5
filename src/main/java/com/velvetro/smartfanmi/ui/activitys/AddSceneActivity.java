/*
 * Screen for naming a new scene, either for one room or for a preset that is tied to the whole
 * home, and saving it before the user goes on to the device list. onCreate reads the roomId and
 * currentSceneId extras, binds the views and then calls loadViewLayout, which builds the DAOs,
 * loads the home and its rooms and finishes by calling processLogic to fill in the labels and any
 * preset name. On confirm, the typed name is checked, the shared sceneStyle object is filled in,
 * and the scene is stored: in the local database for home "-1", or otherwise through AddSceneTask
 * on a background thread. The task reports back through the main-thread handler, which opens
 * DeviceShowListActivity with the roomId and sceneId.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseActivity;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.FamiRoom;
import com.velvetro.smartfanmi.bean.FanmiHome;
import com.velvetro.smartfanmi.bean.PresetSceneStyle;
import com.velvetro.smartfanmi.bean.SceneStyle;
import com.velvetro.smartfanmi.bean.SenceDevice;
import com.velvetro.smartfanmi.db.CacheTableDao;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.db.FamiHomDao;
import com.velvetro.smartfanmi.db.FamiRoomDao;
import com.velvetro.smartfanmi.db.PresetSceneStyleDao;
import com.velvetro.smartfanmi.db.SceneDeviceDao;
import com.velvetro.smartfanmi.db.SceneStyleDao;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.net.LoginNet;
import com.velvetro.smartfanmi.ui.adapter.AddSceneAdapter;
import com.velvetro.smartfanmi.utils.JsonTools;
import com.velvetro.smartfanmi.utils.NetWorkUtils;
import com.velvetro.smartfanmi.utils.RadomNumberUtils;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.utils.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 描述: 编辑并添加场景界面
 */

public class AddSceneActivity extends BaseActivity{
    //Log测试需要
    private static final String TAG = AddSceneActivity.class.getName();

    //Handler消息：添加成功
    private static final int ADD_SUCCESS = 0;
    //Handler消息：添加失败
    private static final int ADD_FAILED = 1;

    private LinearLayout add_scene;

    private List<Device> deviceList;//设备列表

    private List<FamiRoom> famiRooms;//房间列表

    private ListView showDevice;//设备信息的listView

    private EditText sceneName;//场景名称

    private TextView tvHomeName;//家庭名称或房间名称

    private Button confirm;//按钮确认

    private ImageView back;//返回

    private String et_sceneName;//场景名称（对象）

    private FanmiHome currentFanmiHome;//当前监控的家庭

    /**
     * Set by processLogic only when a room matches roomId; otherwise it keeps its default of 0.
     */
    private int mCurrentRoomPosition;//当前所在房间的位置

    private FamiRoomDao famiRoomDao;//FamiRoomDao对象

    private FamiHomDao famiHomeDao;//FamiHomeDao对象

    private DeviceDao deviceDao;//DeviCeDao对象

    private AddSceneAdapter addSceneAdapter;//添加场景界面中的ListView布局适配器

    private String roomId;//房间编号

    private String homeId;//家庭编号

    /**
     * Stays null when no room of the current home has this roomId; a room scene then shows that
     * null as its label.
     */
    private String roomName;//房间名称

    private AlertDialog.Builder builder;//对话框

    private AppContext appContext;//全局变量Application 方便Activity中方法的调用

    private SceneStyleDao sceneStyleDao;//SecenStyleDao表的管理对象

    /**
     * One instance is shared by every step: processLogic sets its style, onClick sets its home,
     * room, name and preset id, and then it is either inserted locally or posted by AddSceneTask,
     * which also inserts it.
     */
    private SceneStyle sceneStyle;//SceneStyle表的存储对象

    private SenceDevice senceDevice;//SceneDevice表的存储对象

    private PresetSceneStyleDao presetSceneStyleDao;//presetSceneStyleDao表的管理对象

    private PresetSceneStyle presetSceneStyle;//presetSceneStyle表的存储对象

    private SceneDeviceDao sceneDeviceDao;//表SceneDevice的管理对象

    private String userId;//用户Id

    private String preSceneId;//预设场景Id
    private String presetSceneName;//预设场景名称
    /**
     * Null when the screen is opened from a room; otherwise it is compared with "1" and "2" and
     * with the ids of the stored preset scenes.
     */
    private String currentSceneId;//当前预设场景类型，离家回家，睡觉起床
    /**
     * Built in loadViewLayout and given its "click" extra in processLogic. The "roomId" and
     * "sceneId" extras are added only just before it is started.
     */
    private Intent intent;
    /**
     * Written by AddSceneTask on its worker thread and read by the handler on the main thread when
     * it starts the device list.
     */
    private String  sceneId;//场景编号
    private CacheTableDao cacheTableDao;//缓存数据库的管理对象

    private int type;//返回值类型

    private String result=null;//服务器返回的结果集

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must be bound before loadViewLayout runs, because processLogic, called at its
        // end, writes to tvHomeName and sceneName.
        setContentView(R.layout.activity_scene);

        //获取点击界面中即设备列表界面中的房间编号
        roomId=this.getIntent().getStringExtra("roomId");
        //点击预设场景按钮时获取预设场景type
        currentSceneId=this.getIntent().getStringExtra("currentSceneId");
        findViewById();
        loadViewLayout();
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Listeners are registered again on every start; setting the same listener again only
        // replaces it.
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void loadViewLayout() {
        appContext = AppContext.getInstance();
        sceneStyle = new SceneStyle();
        senceDevice = new SenceDevice();
        presetSceneStyle = new PresetSceneStyle();
        homeId = appContext.getHomeId();//获取当前家庭编号
        famiRoomDao = new FamiRoomDao(appContext);
        famiHomeDao = new FamiHomDao(appContext);
        deviceDao = new DeviceDao(appContext);
        sceneStyleDao = new SceneStyleDao(appContext);
        presetSceneStyleDao = new PresetSceneStyleDao(appContext);
        sceneDeviceDao = new SceneDeviceDao(appContext);
        cacheTableDao=new CacheTableDao(appContext);
        famiRooms = new ArrayList<>();//配置房间类
        userId = SharePrefUtil.getString(this, "userId", null);//获取用户Id
        // A homeId of "-1" marks a home kept only on the device; onClick uses it to choose between
        // saving locally and saving on the server.
        currentFanmiHome = famiHomeDao.searchHomeId(homeId);//按照homeId查找相关信息
        famiRooms = famiRoomDao.searchRooms(homeId);
        builder = new AlertDialog.Builder(this);
        // Must exist before processLogic runs, since processLogic puts the "click" extra on it.
        intent = new Intent(AddSceneActivity.this,DeviceShowListActivity.class);//创建意图
        processLogic();
    }

    @Override
    protected void findViewById() {
        showDevice = (ListView) findViewById(R.id.use_device); //找到展示设备的列表布局
        tvHomeName = (TextView) findViewById(R.id.tv_home_name);//找到家庭名称，即房间名称
        confirm= (Button) findViewById(R.id.btn_confirm);//找到按钮确定
        sceneName = (EditText) findViewById(R.id.et_set_scenename);//找到场景名称
        back = (ImageView) findViewById(R.id.iv_scene_back);//找到场景返回的图片
    }

    @Override
    protected void processLogic() {
        //根据得到的房间编号和房间中的信息遍历获得房间名称
        for (int i = 0; i < famiRooms.size(); i++) {
            if (famiRooms.get(i).getRoomId().equals(roomId)){
                mCurrentRoomPosition = i;//获得当前房间编号下标
                roomName = famiRooms.get(i).getRoomName();//获得当前房间编号下标的房间名
                Log.i(TAG, roomName+"---roomName---");
                break;
            }
        }
        //判断当前预设场景，通过当前场景Id设置场景名称的显示
        if (currentSceneId!=null&&currentSceneId.equals("1")){
            tvHomeName.setText(currentFanmiHome.getHomeName());
            sceneStyle.setSenceStyle("1");
            intent.putExtra("click","1");
        }  else if (currentSceneId!=null&&currentSceneId.equals("2")){
            tvHomeName.setText(currentFanmiHome.getHomeName());
            sceneStyle.setSenceStyle("1");
            intent.putExtra("click","1");
        }else {
            tvHomeName.setText(roomName);//设置场景名称为对应的房间名称
            sceneStyle.setSenceStyle("2");
            intent.putExtra("click","2");
        }
        //读取预设场景名称
        List <PresetSceneStyle>presetSceneStyles = presetSceneStyleDao.searchAllPresetSceneStyle();
        // Every preset is checked. With a null currentSceneId, preSceneId.equals(null) is false,
        // so room scenes get no preset name.
        for (int i = 0; i < presetSceneStyles.size(); i++) {
            preSceneId = presetSceneStyles.get(i).getPresetSceneId();
            presetSceneName = presetSceneStyles.get(i).getPresetSceneName();
            //当前场景Id与预设场景Id相同时显示预设场景名称
            if (preSceneId.equals(currentSceneId)){
                sceneName.setText(presetSceneName);//显示预设场景名称
                //当预设场景名称是离家、回家、晨起或睡觉时,场景名称不可以修改
                if (presetSceneName.equals("离家")||presetSceneName.equals("回家")||presetSceneName.equals("晨起")||presetSceneName.equals("睡觉")){
                    // Turning off focus in touch mode stops the user from editing the four fixed
                    // preset names; other preset names stay editable.
                    sceneName.setFocusableInTouchMode(false);
                }else {
                    sceneName.setFocusableInTouchMode(true);
                }
                // Grey is applied to every matched preset name, whether or not it can be edited.
                sceneName.setTextColor(Color.GRAY);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            //点击返回按钮，关闭此界面
            case R.id.iv_scene_back:
                this.finish();
                break;
            //点击确定按钮获得场景名称并验证，验证失败重新输入，验证通过跳转到设备列表界面，同时把roomId和sceneId传过去
            case R.id.btn_confirm:
                //获取场景的名称
                et_sceneName = sceneName.getText().toString();
                boolean isExist=false;
                List<SceneStyle> sceneStyleList=sceneStyleDao.getSceneStyleAll();
                List<String> sceneName=new ArrayList<>();
                if (sceneStyleList!=null&&sceneStyleList.size()>0) {
                    //判断是否含有相同名称的场景
                    for (SceneStyle scene : sceneStyleList) {
                        sceneName.add(scene.getSceneName());
                        // A name counts as a duplicate only within the same room. For example,
                        // "阅读" in room A blocks "阅读" in room A but not in room B.
                        if (scene.getRoomId().equals(roomId) && scene.getSceneName().equals(et_sceneName)) {
                            isExist = true;
                        }
                    }
                    // The name rules in operationName are checked only after the duplicate check
                    // passes; with no stored scenes, the duplicate check is skipped.
                    if (isExist){
                        ToastUtils.show("场景名称已存在，请重新输入");
                        return;
                    }else {
                        if(!operationName()){
                            return;
                        }
                    }
                }else {
                    if(!operationName()){
                        return ;
                    }
                }
                //检查网络
                if (!NetWorkUtils.isOnline(appContext)){
                    ToastUtils.show("网络异常,请查看网络");
                    break;
                }else {
                    // The preset id is recorded only when the screen was opened from a preset.
                    if (currentSceneId!=null) {
                        sceneStyle.setPresetSceneId(currentSceneId);
                        sceneStyle.setHomeId(homeId);
                        sceneStyle.setSceneName(et_sceneName);
                        sceneStyle.setRoomId(roomId);
                    }else {
                        sceneStyle.setHomeId(homeId);
                        sceneStyle.setSceneName(et_sceneName);
                        sceneStyle.setRoomId(roomId);
                    }
                    toDeviceCommand();
                    if (homeId.equals("-1")) {
                        //本地家庭直接生成场景编号并存入数据库
                        String sceneId = RadomNumberUtils.generateShortUuid();
                        sceneStyle.setSceneId(sceneId);
                        //判断sceneStyle中插入数据是否成功
                        boolean insert = sceneStyleDao.insertSceneStyle(sceneStyle);
                        // On success the device list opens with this room and scene and this
                        // screen closes; on failure the screen stays open so the user can retry.
                        if (insert) {
                            ToastUtils.show("添加成功");
                            intent.putExtra("roomId", roomId);
                            intent.putExtra("sceneId", sceneId);
                            startActivity(intent);
                            finish();
                        } else {
                            ToastUtils.show("添加失败");
                        }
                    }else {
                        toServer(sceneStyle);//存入服务器
                    }
                }
            break;
        }
    }
    @Override
    protected void setListener() {
        confirm.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    protected void getDataAgain() {

    }

    //上传场景到服务器
    private void toServer(final SceneStyle sceneStyle) {
        AddSceneTask addSceneTask=new AddSceneTask();
        addSceneTask.execute(sceneStyle);
    }
    /**
     * doInBackground ignores its params and reads the activity's fields (sceneStyle, userId,
     * homeId, roomId) directly, so it sends what those fields hold when it runs.
     */
    class AddSceneTask extends AsyncTask<SceneStyle,Void,String>{
        @Override
        protected String doInBackground(SceneStyle...params) {
            try{
                JSONObject jsonObject=new JSONObject();
                jsonObject.put("userId",userId);
                jsonObject.put("name",sceneStyle.getSceneName());
                jsonObject.put("houseId",homeId);
                jsonObject.put("roomId",roomId);
                jsonObject.put("sceneType",sceneStyle.getSenceStyle());
                result=LoginNet.reportingDevServer(jsonObject, "scenario");
                Log.i(TAG,"---返回的结果---"+result);
                Thread.sleep(1000);
                JSONObject resultObject=new JSONObject(result);
                // Only a reply carrying "type" leads to a message. 82400 stores the returned id,
                // inserts the scene locally and sends ADD_SUCCESS or ADD_FAILED depending on that
                // insert. 82401 sends ADD_FAILED. Any other type, or no "type" at all, sends
                // nothing.
                if(resultObject.has("type")){
                    type=JsonTools.getInt(resultObject,"type");
                    Log.i(TAG,"type--->"+type);
                    if(type==82400){
                        // If the reply has no "sceneId", the scene is still inserted, with
                        // whatever id sceneStyle already held.
                        if(resultObject.has("sceneId")){
                            sceneId=JsonTools.getString(resultObject,"sceneId");
                            Log.i(TAG,"sceneId--->"+sceneId);
                            sceneStyle.setSceneId(sceneId);
                            senceDevice.setSceneId(sceneId);
                        }
                        if (sceneStyleDao.insertSceneStyle(sceneStyle)){
                            handler.sendMessage(handler.obtainMessage(ADD_SUCCESS));
                        }else {
                            handler.sendMessage(handler.obtainMessage(ADD_FAILED));
                        }
                    }else if(type==82401){
                        handler.sendMessage(handler.obtainMessage(ADD_FAILED));
                    }
                }
            }catch (JSONException e) {
                e.printStackTrace();
            }catch (XmlPullParserException e) {
                e.printStackTrace();
            }catch (IOException e) {
                e.printStackTrace();
            }catch (Exception e){
                e.printStackTrace();
            }
            return result;
        }
    }
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs on the
     * UI thread and can show toasts and start activities.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case ADD_SUCCESS:
                    ToastUtils.show("添加场景成功");
                    // sceneId is the id the task received from the server, not one made on the
                    // device.
                    intent.putExtra("roomId",roomId);
                    intent.putExtra("sceneId",sceneId);
                    startActivity(intent);
                    finish();
                    break;
                case ADD_FAILED:
                    ToastUtils.show("添加场景失败");
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key just closes the screen, and returning false here skips the default back
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//返回键
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    //判断名称是否合法，若不合法弹出提示
    private boolean operationName(){
        if (StringUtils.isEmptyOrNull(this.et_sceneName)){
            ToastUtils.show("场景名称为空,请编辑名称");
            return false;
        }else if (this.et_sceneName!=null&&this.et_sceneName.length()>6){
            ToastUtils.show("场景名称不能超过6个字,请重新输入");
            return false;
        }else if(this.et_sceneName.toString().lastIndexOf(" ")>=0){
            ToastUtils.show("场景名称中不允许含有空格,请重新输入");
            return false;
        }else {
            return true;
        }
    }
    private void toDeviceCommand() {

    }

}
