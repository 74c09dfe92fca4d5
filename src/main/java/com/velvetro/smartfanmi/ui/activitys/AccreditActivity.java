/*
 * Lets the current user grant another phone number either management rights or usage rights over
 * the current home. The launch intent's "level" extra ("1" or "2") picks the mode. On resume, a
 * background thread loads the home name, its rooms and the existing grantee lists from the local
 * DAOs, and posts them to the main-thread handler as GET_DATA. Submitting checks the network, the
 * phone format and a cap of 20 existing grantees, then runs ManageLevelTask or UseLevelTask. Each
 * task posts JSON to the server, stores the reply's "type" in a shared field and calls getType,
 * which turns that code into a handler message. When the server reports an unknown user, the
 * handler asks for confirmation and reruns the same task with the flag "2".
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseActivity;
import com.velvetro.smartfanmi.bean.FamiRoom;
import com.velvetro.smartfanmi.bean.FanmiHome;
import com.velvetro.smartfanmi.bean.ReDevice;
import com.velvetro.smartfanmi.db.FamiHomDao;
import com.velvetro.smartfanmi.db.FamiRoomDao;
import com.velvetro.smartfanmi.db.ReDeviceDao;
import com.velvetro.smartfanmi.listener.RequestPermissionListener;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.net.LoginNet;
import com.velvetro.smartfanmi.utils.JsonTools;
import com.velvetro.smartfanmi.utils.NetWorkUtils;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.utils.ToastUtils;
import com.velvetro.smartfanmi.widget.DataInitDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The BaseActivity hooks are driven from the lifecycle: onCreate calls findViewById and
 * loadViewLayout, onStart calls loadViewLayout again plus setListener, and onResume loads intent
 * and database data.
 */
public class AccreditActivity extends BaseActivity {

    private final static String TAG = AccreditActivity.class.getName();
    private TextView txt_title;
    private ImageView ivBack;
    private TextView txt_level;
    private EditText edit_phone;  //手机号码
    private ImageView img_txl;    //通讯录
    private Button btn_tj;
    private Button btn_qx;
    /**
     * roomList holds the picked room ids and roomNames the matching names; both are recreated each
     * time the room dialog opens, and roomList alone decides whether a usage grant may be
     * submitted.
     */
    private List<String> roomList =null;
    private List<String> roomNames = null;
    private TextView txt_room;   //选择房间
    /**
     * Comma-joined room names shown in txt_room after the room dialog is confirmed.
     */
    private String names = null;
    private RelativeLayout relaRoom;
    private View viewRoom;
    /**
     * username and usernumber are filled from the contact picked in onActivityResult; usernumber
     * holds that contact's last phone number with spaces removed.
     */
    private String username ;
    private String usernumber;

    /**
     * Message codes handled by handler; getType maps server type codes onto these values from the
     * worker thread.
     */
    private static final int PERMISSION_DENIED = 0; //权限不足
    private static final int USER_NON_EXIST = 1;  //用户不存在
    private static final int ACCREDIT_PUSH_SUCCESS = 2; //授权提交成功
    private static final int ACCREDIT_PUSH_FAILED = 3;  //授权提交失败
    private static final int USER_ACCREDITED = 4;   //已授权该用户
    private static final int GET_DATA = 5;   //查找数据

    /**
     * homeId comes from AppContext and user_id from shared preferences, both set in getUserInfo
     * before searchData and the tasks read them.
     */
    private String homeId;
    private String user_id;

    private FanmiHome fanmiHome;
    private FamiHomDao famiHomDao = new FamiHomDao(this);
    private FamiRoomDao famiRoomDao = new FamiRoomDao(this);
    private FamiRoom famiRoom;
    private List<FamiRoom> famiRooms = new ArrayList<>();
    private ReDeviceDao reDeviceDao = new ReDeviceDao(this);
    private List<ReDevice> reDevicesGl;
    private List<ReDevice> reDevicesSy;
    private String homeName;
    private String roomName;
    /**
     * Deduplicated room names used as the multi-choice dialog items; the dialog's "which" index is
     * looked up back into this array to find the room.
     */
    private String[] arr;
    /**
     * Created only when null, so it keeps its names across repeated searchData runs; the contains
     * check stops the same name being added twice.
     */
    private List<String> name;
    /**
     * Built on submit as each picked room id followed by a comma, e.g. ids "a" and "b" give
     * "a,b,", and sent as "roomIds" by UseLevelTask.
     */
    private String roomIds;
    /**
     * Level from the launch intent: "1" selects management rights, "2" usage rights with room
     * selection.
     */
    private String tag;
    /**
     * Most recent searchData thread, kept so onDestroy can interrupt it.
     */
    private Thread thread;

    private String byUserId;   //管理员id
    private String byUserName;  //管理员账号
    private String byHeadIcon;  //管理员头像
    private String byNickName;  //管理员昵称

    /**
     * These four are written by UseLevelTask, while the un-suffixed by* fields above are written
     * by ManageLevelTask, from the same reply keys.
     */
    private String byUserId1;
    private String byUserName1;
    private String byHeadIcon1;
    private String byNickName1;
    /**
     * Server reply code written by either task on its worker thread just before getType reads it
     * on that same thread.
     */
    private int type;  //操作类型
    private ProgressDialog waitDialog;
    /**
     * Built in loadViewLayout; its buttons are attached only when a USER_NON_EXIST message
     * arrives.
     */
    AlertDialog.Builder unRegisterUserDialog;

    /**
     * Passed to the tasks, which add it as "index" in the request only when the flag equals "2".
     */
    String unRegisterFlag = "2"; //非注册用户标识，特殊字段

    /**
     * Raw server replies returned from doInBackground; on failure they keep whatever was assigned
     * last.
     */
    private String result1 = null;
    private String result2 = null;

    /**
     * Created on the main thread during activity construction, so every message sent from the
     * search thread or the AsyncTask workers is handled here, and UI work stays on the main
     * thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PERMISSION_DENIED:
                    waitDialog.hide();
                    Toast.makeText(AccreditActivity.this, "权限不足!", Toast.LENGTH_SHORT).show();
                    break;
                case ACCREDIT_PUSH_SUCCESS:  //授权成功
                    waitDialog.hide();
                    Toast.makeText(AccreditActivity.this, "授权提交成功!", Toast.LENGTH_SHORT).show();
                    AccreditActivity.this.finish();
                    break;
                case ACCREDIT_PUSH_FAILED:   //授权失败
                    waitDialog.hide();
                    Toast.makeText(AccreditActivity.this, "授权提交失败!", Toast.LENGTH_SHORT).show();
                    break;
                case USER_ACCREDITED:   //已授权用户
                    waitDialog.hide();
                    Toast.makeText(AccreditActivity.this, "已授权该用户!", Toast.LENGTH_SHORT).show();
                    break;
                // Replaces the activity's fields with the lists and array carried in the bundle,
                // then shows the home name as the title.
                case GET_DATA:   //查找数据
                    //获得请求响应的数据，并界面显示
                    Bundle data = msg.getData();
                    homeName = data.getString("homeName");
                    famiRooms = (List<FamiRoom>) data.getSerializable("famiRooms");
                    arr = data.getStringArray("arr");
                    reDevicesGl = (List<ReDevice>) data.getSerializable("reDevicesGl");
                    reDevicesSy = (List<ReDevice>) data.getSerializable("reDevicesSy");
                    txt_title.setText(homeName);
                    break;
                // Reuses the builder from loadViewLayout; confirming reruns the task that matches
                // tag with the non-registered flag and the phone text stripped of spaces.
                case USER_NON_EXIST:
                    waitDialog.hide();
                    unRegisterUserDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (NetWorkUtils.isOnline(AccreditActivity.this)) {//网络连接
                                // tag is still the level read in getUserInfo, so "1" repeats the
                                // management request and "2" repeats the usage request.
                                switch (tag) {
                                    case "1":
                                        new ManageLevelTask(unRegisterFlag).execute(edit_phone.getText().toString().replaceAll(" ", ""));
                                        break;
                                    case "2":
                                        new UseLevelTask(unRegisterFlag).execute(edit_phone.getText().toString().replaceAll(" ", ""));
                                        break;
                                    default:
                                        break;
                                }
                            } else {
                                ToastUtils.show("亲...请连接网络");
                            }
                            dialog.dismiss();
                        }
                    });
                    // Made non-cancelable so the dialog closes only through one of its two
                    // buttons.
                    AlertDialog dialog = unRegisterUserDialog.create();
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    break;
                //系统超时
                case 15000:
                    waitDialog.hide();
                    ToastUtils.show(getResources().getString(R.string.server_timeout));
                    break;
            }
        }
    };
    /**
     * 创建当前管理员账户的管理权限界面
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before findViewById runs, because loadViewLayout and every later
        // step use the looked-up views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accreditlayout);
        findViewById();
        loadViewLayout();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs again on each start, so the grantee lists are reset and both dialogs are rebuilt
        // every time the screen becomes visible.
        loadViewLayout();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // getUserInfo must run first, because searchData reads homeId on its thread.
        getUserInfo();
        searchData();
    }

    @Override
    protected void loadViewLayout() {
        // Start as empty lists so the size checks in onClick have a value before the GET_DATA
        // message replaces them.
        reDevicesGl = new ArrayList<ReDevice>();
        reDevicesSy = new ArrayList<ReDevice>();
        unRegisterUserDialog = DataInitDialog.initUnRegisterUserDialog(this,"您好","注意！当前授权的是非注册用户，您确定要授权码？");
        // The waiting dialog is shown by ManageLevelTask and hidden by each handler branch except
        // GET_DATA.
        waitDialog = DataInitDialog.showWaitingDialog(this,"请稍等","正在拼命同步数据中...");
    }

    @Override
    protected void findViewById() {
        ivBack = (ImageView) findViewById(R.id.iv_accreditback);  //头部返回键
        txt_title = (TextView) findViewById(R.id.sq_title);
        txt_level = (TextView) findViewById(R.id.text_level);    //用户权限
        edit_phone = (EditText) findViewById(R.id.edit_sq_phone); //被授权用户手机
        img_txl = (ImageView) findViewById(R.id.img_sq_txl); //访问通讯录
        btn_tj = (Button) findViewById(R.id.btn_tj);    //提交
        btn_qx = (Button) findViewById(R.id.btn_qx);    //取消
        relaRoom = (RelativeLayout) findViewById(R.id.rela_room);
        viewRoom = findViewById(R.id.view_room);
        txt_room = (TextView) findViewById(R.id.text_room); //选择房间
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(this);
        img_txl.setOnClickListener(this);
        txt_room.setOnClickListener(this);
        btn_tj.setOnClickListener(this);
        btn_qx.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void getDataAgain() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // run() checks each DAO for null before using it, so nulling them here makes a
        // still-running search thread skip any query it has not reached yet.
        if (thread != null ) {
            thread.interrupt();
            thread = null;
        }
        if (famiHomDao != null) {
            famiHomDao = null;
        }
        if (famiRoomDao != null) {
            famiRoomDao= null;
        }
        if (reDeviceDao != null){
            reDeviceDao = null;
        }
        //移除消息池中的所有消息和回调，防止内存泄漏
        if (handler != null) {
            // A null token removes every pending message and callback, so a late GET_DATA or task
            // result is not delivered after destruction.
            handler.removeCallbacksAndMessages(null);
        }
    }
    /**
     *  根据用户级别信息初始化界面
     */
    private void getUserInfo(){
        Intent intent = getIntent();
        if (intent != null){
            // Only "1" and "2" change the layout; with any other value the room row keeps the
            // layout's own visibility.
            tag = intent.getStringExtra("level");
            if( tag.equals("1")){
                txt_level.setText("管理权");
                relaRoom.setVisibility(View.INVISIBLE);
                viewRoom.setVisibility(View.INVISIBLE);
            }else if(tag.equals("2")){
                txt_level.setText("使用权");
                relaRoom.setVisibility(View.VISIBLE);
                viewRoom.setVisibility(View.VISIBLE);
            }
        }
        // The current user_id is the default, so the field keeps its value when the preference key
        // is missing.
        user_id = SharePrefUtil.getString(this,"userId",user_id);
        homeId = AppContext.getInstance().getHomeId();
    }

    /**
     * 查询家庭名称、房间列表及已授权用户数据
     */
    private void searchData() {
        // The DAO queries run off the main thread, and the results reach the UI only through the
        // handler message built at the end.
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (famiHomDao != null) {
                    fanmiHome = famiHomDao.searchHomeId(homeId);
                    if (fanmiHome != null) {
                        homeName = fanmiHome.getHomeName();   //获取家庭名称
                    }
                }
                if (famiRoomDao != null) {                  //获取房间列表数据
                    // Rooms are loaded for the homeId set in getUserInfo; the loop below copies
                    // only names not already present.
                    famiRooms = famiRoomDao.searchRooms(homeId);
                    if (name == null) {
                        name = new ArrayList<>();
                    }
                    if (famiRooms != null) {
                        for (int i = 0; i < famiRooms.size(); i++) {
                            roomName = famiRooms.get(i).getRoomName();
                            if (!name.contains(roomName)) {
                                name.add(roomName);
                                // The array is rebuilt after each new name; when nothing new is
                                // added, arr keeps its earlier contents.
                                arr = name.toArray(new String[name.size()]);
                            }
                        }
                    }
                }
                // A local copy keeps the null check and both queries on the same object even if
                // onDestroy clears the field meanwhile.
                ReDeviceDao deviceDao = reDeviceDao;
                if (deviceDao != null) {
                    // The second argument picks the grant kind: 2 returns management grantees and
                    // 3 returns usage grantees, per the comments.
                    reDevicesGl = deviceDao.searchUserInfo(homeId, 2);    //获取管理权
                    reDevicesSy = deviceDao.searchUserInfo(homeId, 3);    //使用权
                }
                // Bundles every loaded value so the handler copies them into the fields on the
                // main thread.
                Message message = new Message();  //将数据封装成Message发出
                Bundle bundle =  new Bundle();
                bundle.putString("homeName",homeName);
                bundle.putSerializable("famiRooms", (Serializable) famiRooms);
                bundle.putStringArray("arr",arr);
                bundle.putSerializable("reDevicesGl", (Serializable) reDevicesGl);
                bundle.putSerializable("reDevicesSy", (Serializable) reDevicesSy);
                message.setData(bundle);
                message.what = GET_DATA;
                handler.sendMessage(message);
            }
        });
        thread.start();
    }

    /**
     *  处理界面点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_accreditback:
                this.finish();
                break;

            case R.id.img_sq_txl:      //访问通讯录
                getUserPermission();
                break;
            case R.id.text_room:     //添加房间
                // A multi-choice room picker; passing null as the checked states starts every room
                // unchecked, matching the fresh roomList and roomNames.
                AlertDialog.Builder builder = new  AlertDialog.Builder(this);
                builder.setTitle("房间");
                roomList = new ArrayList<String>();
                roomNames = new ArrayList<String>();
                builder.setMultiChoiceItems(arr,null, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // Each toggle looks up the room by home and name to get its id, so the id
                        // list and the name list change together.
                        famiRoom = famiRoomDao.searchRoomData(homeId,arr[which]);
                        String roomId = famiRoom.getRoomId();
                        String roomName = famiRoom.getRoomName();
                        if (isChecked){
                            roomList.add(roomId);
                            roomNames.add(roomName);
                        }else{
                            // List.remove(Object) drops the first equal entry, undoing the add
                            // made when the same item was checked.
                            roomList.remove(roomId);
                            roomNames.remove(roomName);
                        }
                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Joins the names with commas and trims the last one, e.g.
                        // ["Kitchen","Bed"] gives "Kitchen,Bed," and then "Kitchen,Bed".
                        if (roomNames != null && roomNames.size() > 0){
                            names = "";
                            for (String input : roomNames){
                                names = names + input + ",";
                            }
                            names = names.substring(0,names.length()-1);
                            txt_room.setText(names);
                        }else {
                            ToastUtils.show("请选择需要授权的房间!");
                        }
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setCancelable(false);
                builder.show();
                break;
            case R.id.btn_tj:     //提交
                // Checks run in order (network, non-empty phone, phone format, level), and each
                // failure shows its own toast.
                if (NetWorkUtils.isOnline(this)) {//网络连接
                    if (StringUtils.checkInput(edit_phone)){
                        // Accepts 11 digits starting with 1 and then 3 to 9, e.g. "13812345678";
                        // the check sees the trimmed text, while the request sends the text with
                        // every space removed.
                        if (StringUtils.checkFormet("^(1[3-9][0-9])\\d{8}$", edit_phone.getText().toString().trim())){
                            if (tag.equals("1")){ //管理权
                                if (reDevicesGl == null){
                                    reDevicesGl = new ArrayList<ReDevice>();
                                }
                                // Allows a new grant only while fewer than 20 grantees of that
                                // kind exist in the local database.
                                if (reDevicesGl != null && reDevicesGl.size() < 20 ){
                                    new ManageLevelTask("0").execute(edit_phone.getText().toString().replaceAll(" ",""));
                                }else {
                                    ToastUtils.show("管理权用户已满,无法继续添加!");
                                }
                            }else if (tag.equals("2")){   //使用权
                                // Usage rights need at least one room picked through the room
                                // dialog.
                                if (roomList != null && roomList.size() > 0){
                                    if (reDevicesSy == null){
                                        reDevicesSy = new ArrayList<ReDevice>();
                                    }
                                    if (reDevicesSy != null && reDevicesSy.size() < 20){
                                        // Reset before joining, so roomIds reflects only the
                                        // current selection.
                                        roomIds = "";
                                        for (String roomId : roomList){
                                            roomIds = roomIds + roomId +",";
                                        }
                                        new UseLevelTask("0").execute(edit_phone.getText().toString().replaceAll(" ",""));
                                    }else {
                                        ToastUtils.show("使用权用户已满,无法继续添加!");
                                    }
                                }else {
                                    ToastUtils.show("请选择需要授权的房间!");
                                }
                            }
                        }else{
                            ToastUtils.show("手机号格式不正确!");
                        }
                    }else{
                        ToastUtils.show("请填写授权手机号!");
                    }
                }else {
                    ToastUtils.show("亲...请连接网络");
                }
                break;

            case R.id.btn_qx:      //取消
                this.finish();
                break;
        }
    }

    /**
     *  获取手机通讯录权限，检测运行时权限
     */
    private void getUserPermission() {
        // Both contact permissions are requested together; only onAgree opens the contacts picker,
        // with request code 0.
        requestRuntimePermission(new String[]{ Manifest.permission.READ_CONTACTS,Manifest.permission.GET_ACCOUNTS},new RequestPermissionListener() {
            @Override
            public void onAgree() {
                Log.i(TAG,"权限申请成功，跳转到通讯录");
                //1.打开通讯录
                Intent intent = new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent,0);
            }

            @Override
            public void onRefuse(List<String> refusedPermissions) {
                ToastUtils.show("无法打开通讯录,点击允许即可打开通讯录!");
            }
        });

    }

    /**
     * 根据接口接收到的结果判断请求是否成功
     */
    private void getType(){
        // Runs on the task's worker thread and only posts messages; a type value not listed here
        // sends nothing, so the waiting dialog stays up.
        if (type==80001) {
            handler.sendMessage(handler.obtainMessage(PERMISSION_DENIED));
        }
        else if (type==80003) {
            //弹对话框
            handler.sendMessage(handler.obtainMessage(USER_NON_EXIST));
        }
        else if (type==80004) {
          handler.sendMessage(handler.obtainMessage(ACCREDIT_PUSH_SUCCESS));
        }
        else if (type==80005) {
            handler.sendMessage(handler.obtainMessage(ACCREDIT_PUSH_FAILED));
        }
        else if (type==80006) {
            handler.sendMessage(handler.obtainMessage(USER_ACCREDITED));
        }
    }

    /**
     * 绑定键盘返回按键，销毁当前界面
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen and returns false instead of passing the key to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            this.finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 通讯录返回数据
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked; the contacts picker is the only activity started for a
        // result here.
        if (resultCode == RESULT_OK) {
            // 2,得到内容解析者
            ContentResolver contentResolver= getContentResolver();
            // 3,得到解析路径
            Uri uri= data.getData();
            // 4,查询数据得到cursor
            Cursor cursor= managedQuery(uri, null, null,null, null);
            // 5,判断是否可以移动
            if(cursor.moveToFirst()){
                // 得到联系人名称
                username = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                // 得到联系人id
                String id= cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                // 获得联系人电话的cursor
                Cursor phone= contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,null,
                        "contact_id = ?",new String[]{id}, null);
                // Each phone row overwrites the field, so a contact with two numbers ends up
                // showing the second one.
                while (phone.moveToNext()){
                    usernumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replaceAll(" ","");
                    edit_phone.setText(usernumber);
                }
            }else{
                // Shown when the picked contact's cursor has no first row.
                ToastUtils.show("请手动开启通讯录权限!");
            }
        }
    }

    /**
     * 添加使用权用户
     */
    class UseLevelTask extends AsyncTask<String, Void, String> {
        String flag;
        /**
         * "0" for a normal submit and "2" when the handler reruns the request for a non-registered
         * user.
         */
        UseLevelTask(String index) {
           flag = index;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("phoneNum", params[0]);
                jsonObject.put("userId", user_id);
                jsonObject.put("houseId", homeId);
                // Concatenating with "" turns a null roomIds into the text "null".
                jsonObject.put("roomIds", roomIds + "");
                // With "0", no "index" key is sent at all.
                if (flag.equals("2")){
                    jsonObject.put("index", flag + "");
                }
                String result = LoginNet.reportingUserServer(jsonObject, "useEdit");
                result2 = result;
                Log.d("UseLevel", result);
                // Any exception from the network call or from parsing jumps to the catch block,
                // which posts the 15000 code instead of a type result.
                JSONObject jsonObject1 = new JSONObject(result);
                if (jsonObject1.has("type")) {
                    type = JsonTools.getInt(jsonObject1, "type");
                    Log.i("type--->", "" + type);
                }
                if (jsonObject1.has("byUserId")) {
                    byUserId1 = JsonTools.getString(jsonObject1, "byUserId");
                    Log.i(TAG, "" + byUserId1);
                }
                if (jsonObject1.has("byUserName")) {
                    byUserName1 = JsonTools.getString(jsonObject1, "byUserName");
                    Log.i(TAG, "" + byUserName1);
                }
                if (jsonObject1.has("byHeadIcon")) {
                    byHeadIcon1 = JsonTools.getString(jsonObject1, "byHeadIcon");
                    Log.i(TAG, "" + byHeadIcon1);
                }
                if (jsonObject1.has("byNickName")) {
                    byNickName1 = JsonTools.getString(jsonObject1, "byNickName");
                    Log.i(TAG, "" + byNickName1);
                }
                // Called after type is set; if the reply has no "type" key, the value left from an
                // earlier request is used.
                getType();

            } catch (Exception e) {
                e.printStackTrace();
                handler.sendEmptyMessage(15000);   //发出请求超时消息
            }
            return result2;
        }
    }

    /**
     * 添加管理权用户
     */
    class ManageLevelTask extends AsyncTask<String, Void, String> {
        String falg;
        ManageLevelTask(String index) {
         falg = index;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the main thread before the request; it is hidden by the handler message
            // that getType or the catch block sends.
            waitDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("phoneNum", params[0]);
                jsonObject.put("userId", user_id);   //操作者ID
                jsonObject.put("houseId", homeId);  //家庭ID
                // As in UseLevelTask, the non-registered "index" key is added only for the flag
                // "2".
                if (falg.equals("2")){
                    jsonObject.put("index",falg + "" ); //非注册用户标识
                }
                String result = LoginNet.reportingUserServer(jsonObject, "authorizeManage");
                result1 = result;
                Log.d("ManageLevel", result);
                JSONObject jsonObject1 = new JSONObject(result);
                if (jsonObject1.has("type")) {
                    type = JsonTools.getInt(jsonObject1, "type");
                    Log.i(TAG, "" + type);
                }
                if (jsonObject1.has("byUserId")) {
                    byUserId = JsonTools.getString(jsonObject1, "byUserId");
                    Log.i(TAG, "" + byUserId);
                }
                if (jsonObject1.has("byUserName")) {
                    byUserName = JsonTools.getString(jsonObject1, "byUserName");
                    Log.i(TAG, "" + byUserName);
                }
                if (jsonObject1.has("byHeadIcon")) {
                    byHeadIcon = JsonTools.getString(jsonObject1, "byHeadIcon");
                    Log.i(TAG, "" + byHeadIcon);
                }
                if (jsonObject1.has("byNickName")) {
                    byNickName = JsonTools.getString(jsonObject1, "byNickName");
                    Log.i(TAG, "" + byNickName);
                }
                getType();

            } catch (Exception e) {
                e.printStackTrace();
                // The same timeout code as in UseLevelTask, so both tasks share one handler branch
                // for failures.
                handler.sendEmptyMessage(15000);  //发出系统超时消息
            }
            return result1;
        }
    }
}
