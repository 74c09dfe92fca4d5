/*
 * Lets the user create a room under a parent id or rename an existing one, using a free-text name
 * field and a dropdown of preset names. onCreate reads the intent extras (parent id, mode and the
 * room being edited), binds views and wires listeners. The add button's onClick disables itself,
 * copies the field into room and routes to SendRoom for creation, or to editRoomName when type is
 * "edit". Both check the name's length and spaces and compare it with rooms stored locally under
 * the same parent id. When pid is "-1" the change stays local; otherwise a background task or
 * thread calls the server, and each outcome reaches handler, which re-enables the button, shows a
 * toast and often finishes.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseActivity;
import com.velvetro.smartfanmi.bean.CacheTable;
import com.velvetro.smartfanmi.bean.FamiRoom;
import com.velvetro.smartfanmi.db.CacheTableDao;
import com.velvetro.smartfanmi.db.DatabaseManager;
import com.velvetro.smartfanmi.db.FamiRoomDao;
import com.velvetro.smartfanmi.net.LoginNet;
import com.velvetro.smartfanmi.utils.AppNetWorkUtils;
import com.velvetro.smartfanmi.utils.RadomNumberUtils;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.utils.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 创建房间界面，用户创建整体房间
 */
public class AddroomActivity extends BaseActivity implements View.OnClickListener {
    /**
     * tv_AddRoom is the confirm button. onClick disables it, and every later outcome enables it
     * again through setAddClickable.
     */
    private ImageView iv_exit,tv_AddRoom;
    private EditText etRoomName;
    private PopupWindow popupWindow;
    private ImageButton imageButtomDown;
    private RelativeLayout layout;
    public FamiRoomDao famiRoomDao;
    private FamiRoom famiRoom;
    private LoginNet loginNet;
    private AlertDialog.Builder builder;
    /**
     * Raw text copied from etRoomName by setData. SendRoom, editRoomName and both server requests
     * read it, so setData must run before them.
     */
    private String room;
    /**
     * The value "edit" switches findViewById to the edit title and onClick to editRoomName; any
     * other value, including null, means create.
     */
    private String type;
    private String userId = "1";
    /**
     * Overwritten in loadViewLayout from the "pId" extra. It is the key for searchRooms and the
     * "pid" field of the addRoom request, and the value "-1" selects local-only handling in
     * SendRoom and editRoomName.
     */
    private String pid = "1";
    /**
     * Raw server response stored by AddRoomTask and parsed there and in toJsonObject.
     */
    private String result;
    private TextView tvTitel;
    /**
     * Record for the room being created. SendRoom (local case) or AddRoomTask (server case) fills
     * it before sending ADD_HOME_SUCCESS, so addRoom in handler saves a complete record.
     */
    public FamiRoom famiRoomd;
    /**
     * Index 0 is the custom entry that re-enables free typing; every other entry is a preset that
     * fills the field and locks it.
     */
    private String[] rooms = {"自定义", "厨房", "庭院", "浴室", "车库", "设备间", "客厅", "卧室"};
    private ArrayList<String> roomlist;
    private static final String TAG = AddroomActivity.class.getSimpleName();
    private boolean isOpenPopupWindow;
    private boolean isKeybary;

    /**
     * Message codes for handler, distinct values 0 through 7.
     */
    private static final int ADD_HOME_FAILED = 0X00;
    private static final int ADD_HOME_SUCCESS = 0X01;
    private static final int SET_ROOMNAME_SUCCESS = 0X02;
    private static final int SET_ROOMNAME_FAIL = 0X03;
    private static final int SHOW_POPUPWINDOW = 0X04;
    private static final int SERVER_EXCETION = 0X05;
    private static final int NOT_LOGIN = 0X06;
    private static final int ROOM_OVER_LIMIT = 0X07;
    /**
     * Filled in AddRoomTask from cacheTableDao.getAllCache() to decide whether a new request may
     * be sent.
     */
    private List<CacheTable> cacheTableList;
    private CacheTableDao cacheTableDao;
    private SharePrefUtil sharePrefUtil;

    /**
     * Created on the main thread, so it runs there. The rename thread and AddRoomTask send it only
     * message codes, and their toasts, finishing and button changes happen here (the rename
     * thread's space dialog goes through runOnUiThread). Each result branch calls setAddClickable
     * because onClick disables the add button before any check runs.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ADD_HOME_FAILED://添加房间失败
                    setAddClickable();
                    ToastUtils.show("添加房间失败");
                    finish();
                    break;
                case ADD_HOME_SUCCESS://添加房间成功
                    setAddClickable();
                    // addRoom runs before finish, so the record is saved and the name posted on
                    // EventBus while the activity still exists.
                    addRoom();
                    ToastUtils.show("添加房间成功");
                    finish();
                    break;
                case SET_ROOMNAME_SUCCESS:
                    setAddClickable();
                    ToastUtils.show("修改成功");
                    finish();
                    // famiRoom is not null here, because editRoomName returns early when it is;
                    // its id is posted so subscribers can refresh that room.
                    EventBus.getDefault().post(famiRoom.getRoomId());
                    break;
                case SET_ROOMNAME_FAIL:
                    setAddClickable();
                    ToastUtils.show("修改失败");
                    finish();
                    break;
                case SHOW_POPUPWINDOW:
                    isOpenPopupWindow = true;
                    break;
                // This case and the two below leave the activity open, so the user can correct the
                // problem and tap add again.
                case SERVER_EXCETION:
                    setAddClickable();
                    ToastUtils.show("网络环境差，访问服务器超时");
                    break;
                case NOT_LOGIN:
                    setAddClickable();
                    ToastUtils.show("您还没有登录");
                    break;
                case ROOM_OVER_LIMIT:
                    setAddClickable();
                    ToastUtils.show("您的房间数量已超过上限");
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addroomlayout);
        // Must run before findViewById, which reads type and famiRoom set here;
        // DatabaseManager.init also runs before any listener can touch the DAOs.
        loadViewLayout();
        DatabaseManager.init(this);
        findViewById();
        initData();
        setListener();
    }

    private void initData() {}

    @Override
    protected void loadViewLayout() {
        builder = new AlertDialog.Builder(this);
        loginNet = new LoginNet();
        famiRoomDao = new FamiRoomDao(this);
        cacheTableDao = new CacheTableDao(this);
        // getStringExtra returns null when the extra is absent, replacing the default "1".
        pid = getIntent().getStringExtra("pId");
        type = getIntent().getStringExtra("type");
        // Null when the caller passed no room, as in create mode; editRoomName answers that case
        // by finishing.
        famiRoom = (FamiRoom) getIntent().getSerializableExtra("fanmiRoom");
        famiRoomd = new FamiRoom();
        cacheTableList = new ArrayList<CacheTable>();
    }

    @Override
    protected void getDataAgain() {}

    @Override
    protected void findViewById() {
        iv_exit = (ImageView) findViewById(R.id.iv_left_top);
        tv_AddRoom = (ImageView) findViewById(R.id.room_right);
        tvTitel = (TextView) findViewById(R.id.tv_title);
        imageButtomDown = (ImageButton) findViewById(R.id.imgbtn);
        etRoomName = (EditText) findViewById(R.id.edittext);
        layout = (RelativeLayout) findViewById(R.id.layout);
        // In edit mode the field starts with the current name, so the user edits rather than
        // retypes it.
        if ("edit".equals(type)) {
            tvTitel.setText("编辑房间");
            if (famiRoom != null) {
                etRoomName.setText(famiRoom.getRoomName());
            }
        }
    }

    @Override
    protected void setListener() {
        tv_AddRoom.setOnClickListener(this);
        iv_exit.setOnClickListener(this);
        // One ListView is built here and reused by the popup on every open.
        final ListView listView = new ListView(this);
        roomlist = new ArrayList<>();
        for (int i = 0; i < rooms.length; i++) {
            roomlist.add(rooms[i]);
        }
        listView.setAdapter(new DropdownAdapter(this, roomlist));
        //点击下拉按钮
        imageButtomDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow == null) {
                    //初始化popupwindow
                    popupWindow = new PopupWindow(listView, layout.getWidth(), roomlist.size() * layout.getHeight());
                    // A newly created window is not yet shown, so the first tap opens it with the
                    // "open" arrow icon.
                    if (!popupWindow.isShowing()) {
                        imageButtomDown.setImageResource(R.drawable.down_upa);
                        hideKeyboard(etRoomName);
                        popupWindow.showAsDropDown(etRoomName, 0, 5);
                    } else {
                        imageButtomDown.setImageResource(R.drawable.up_list);
                        popupWindow.dismiss();
                    }
                } else if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    imageButtomDown.setImageResource(R.drawable.up_list);
                } else {
                    hideKeyboard(imageButtomDown);
                    popupWindow.showAsDropDown(etRoomName, 0, 5);
                    imageButtomDown.setImageResource(R.drawable.down_upa);
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the custom entry: the field is cleared, enabled and given the
                // six-character hint.
                if (i == 0) {
                    etRoomName.setEnabled(true);
                    etRoomName.setText(null);
                    etRoomName.setHint("(名称不能超过6个字)");
                    etRoomName.setHintTextColor(Color.GRAY);
                } else {
                    // A preset locks the field so its text can't be altered; for example i = 2
                    // puts rooms[2] into it.
                    etRoomName.setEnabled(false);
                    etRoomName.setText(roomlist.get(i));
                }
                imageButtomDown.setImageResource(R.drawable.up_list);
                popupWindow.dismiss();
            }
        });
    }

    /**
     * 隐藏输入法
     */
    public void hideKeyboard(View editText) {
        // Uses the window token of the given view, so any view in this window works; the dropdown
        // passes the button for that reason.
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * 显示输入法
     */
    public void showKeyboard(View editText) {
        // On API level 10 and below focus is cleared first, so requestFocus below always changes
        // focus.
        if (Build.VERSION.SDK_INT <= 10) {
            if (editText.hasFocus()) {
                editText.clearFocus();
            }
        }
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
        // Closes the dropdown if it has ever been created.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    @Override
    protected void processLogic() {}


    /**
     * 添加房间
     */
    public void addRoom() {
        // A fresh DAO saves famiRoomd; the name is then posted on EventBus only when it is not the
        // empty string.
        new FamiRoomDao(this).saveFamiRoom(famiRoomd);
        if (!room.equals("")) {
            EventBus.getDefault().post(room);
        }
    }

    /**
     * 点击优化，防止多次点击添加操作
     */
    private void setAddClickable() {
        // Counterpart of the setEnabled(false) in onClick; each outcome of an add or edit attempt
        // ends here.
        tv_AddRoom.setEnabled(true);
    }


    /**
     * 整体房间
     */
    public void SendRoom() {
        if (!AppNetWorkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(getResources().getString(R.string.network_failed));
            setAddClickable();
        }
        // Checks run in order: empty, too long, spaces, duplicate; the first that fails toasts,
        // re-enables the button and returns.
        if (StringUtils.isEmptyOrNull(room)) {
            ToastUtils.show(getResources().getString(R.string.isempty));
            setAddClickable();
            return;
        }
        // length() counts UTF-16 units: six Chinese characters pass, seven are refused.
        if (room != null && room.length() > 6) {
            ToastUtils.show("名称字数不能超过6个字");
            setAddClickable();
            return;
        }
        //房间名不能含有空格
        if (room.toString().lastIndexOf(" ") >= 0) {
            builder.setMessage("输入名称中不允许含有空格,请重新输入");
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.show();
            setAddClickable();
            return;
        }
        // This local list shadows the field room, which is why the name is read as this.room
        // below.
        List<FamiRoom> room = famiRoomDao.searchRooms(pid);
        List<String> roomNames = new ArrayList<String>();
        if (room != null) {
            for (FamiRoom famiRoom : room) {
                roomNames.add(famiRoom.getRoomName());
            }
        }
        // Names are compared after StringUtils.exChange is applied to both sides, with empty
        // results skipped; an exact match is checked again below.
        for (String roomName : roomNames) {
            roomName = StringUtils.exChange(roomName);
            String s = StringUtils.exChange(this.room);
            if (!StringUtils.isEmptyOrNull(roomName) && !StringUtils.isEmptyOrNull(s) && roomName.equals(s)) {
                ToastUtils.show("你所添加的房间已存在！");
                setAddClickable();
                return;
            }
        }

        if (!roomNames.contains(this.room)) {
            // A "-1" parent gets a locally generated id and no server call; any other parent goes
            // through AddRoomTask.
            if ("-1".equals(pid)) {
                famiRoomd.setRoomId(RadomNumberUtils.getRandomRoomId());
                famiRoomd.setRoomName(this.room);
                famiRoomd.setRoomPid(pid);
                handler.sendEmptyMessage(ADD_HOME_SUCCESS);
            } else {
                new AddRoomTask().execute();
            }
        } else {
            ToastUtils.show("你所添加的房间已存在！");
            setAddClickable();
        }
    }

    /**
     * Parses result and stores its userId under the "userId" preference, the key that editRoomName
     * and AddRoomTask read.
     */
    private void toJsonObject() {
        JSONObject sd = null;
        try {
            sd = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            userId = sd.getString("userId");
            Log.i("TAG_USERID", "" + userId);
            SharePrefUtil.saveString(this, "userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left_top:
                finish();
                break;
            case R.id.room_right:
                // Disabling before any check stops a second tap from starting another request
                // while this one is in progress.
                tv_AddRoom.setEnabled(false);
                if (!AppNetWorkUtils.isNetworkAvailable(this)) {
                    ToastUtils.show("网络无连接，请检查网络");
                    setAddClickable();
                } else {
                    if ("edit".equals(type)) {
                        // setData must come first, since both routes read room.
                        setData();
                        editRoomName();
                    } else {
                        setData();
                        SendRoom();
                    }
                }
                break;
        }
    }

    /**
     * 获取数据
     */
    private void setData() {
        room = etRoomName.getText().toString();
    }

    /**
     * 编辑房间
     */
    private void editRoomName() {
        if (!AppNetWorkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(getResources().getString(R.string.network_failed));
            setAddClickable();
        }
        if (StringUtils.isEmptyOrNull(room)) {
            ToastUtils.show(getResources().getString(R.string.isempty));
            setAddClickable();
            return;
        }
        if (room != null && room.length() > 6) {
            ToastUtils.show("名称字数不能超过6个字");
            setAddClickable();
            return;
        }
        // An empty value for the "userId" preference is treated as not logged in.
        userId = SharePrefUtil.getString(AddroomActivity.this, "userId", null);
        if (StringUtils.isEmpty(userId)) {
            ToastUtils.show("亲..您还没登录");
            setAddClickable();
            return;
        }

        if (famiRoom == null) {
            ToastUtils.show("房间名是空的,请重新操作");
            setAddClickable();
            finish();
            return;
        }
        //房间名不能含有空格
        if (famiRoom.toString().lastIndexOf(" ") >= 0) {
            Log.e(TAG,"--------------有空格---------------------");
            System.out.print("有空格");
            builder.setMessage("输入名称中不允许含有空格,请重新输入");
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.show();
            setAddClickable();
            return;
        }
        // Same shadowing as in SendRoom: the field is read as this.room.
        List<FamiRoom> room = famiRoomDao.searchRooms(pid);
        List<String> roomNames = new ArrayList<String>();
        for (FamiRoom famiRoom : room) {
            roomNames.add(famiRoom.getRoomName());
        }
        // Here the exact match is checked before the normalized comparison.
        if (roomNames.contains(this.room)) {
            ToastUtils.show("你所添加的房间已存在！");
            setAddClickable();
            return;
        }
        for (String roomName : roomNames) {
            roomName = StringUtils.exChange(roomName);
            String s = StringUtils.exChange(this.room);
            if (!StringUtils.isEmptyOrNull(roomName) && !StringUtils.isEmptyOrNull(s) && roomName.equals(s)) {
                ToastUtils.show("你所添加的房间已存在！");
                setAddClickable();
                return;
            }
        }
        // Copied into a final local so the background thread can send it as homeId.
        final String roomId = famiRoom.getRoomId();
        // Local-only rename: the boolean from saveOrUpdate picks the success or failure message.
        if ("-1".equals(pid)) {
            famiRoom.setRoomName(this.room);
            famiRoom.setRoomPid(pid);
            if (famiRoomDao.saveOrUpdate(famiRoom)) {
                handler.sendEmptyMessage(SET_ROOMNAME_SUCCESS);
            } else {
                handler.sendEmptyMessage(SET_ROOMNAME_FAIL);
            }
        } else {
            // Sends userId, homeId and the new name with action "setHomeName" off the UI thread;
            // results come back through handler.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("userId", userId);
                        jsonObject.put("homeId", roomId);
                        jsonObject.put("homeName", AddroomActivity.this.room);
                        String call = LoginNet.reportingUserServer(jsonObject, "setHomeName");

                        if (!StringUtils.isEmpty(call)) {
                            //房间名不能含有空格
                            if (call.toString().lastIndexOf(" ") >= 0) {
                                Log.e(TAG,"--------------有空格---------------------");
                                System.out.print("有空格");
                                // The dialog and the button belong to the UI thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        builder.setMessage("输入名称中不允许含有空格,请重新输入");
                                        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                dialogInterface.dismiss();
                                            }
                                        });
                                        builder.show();
                                        setAddClickable();
                                    }
                                });
                                return;
                            }
                            JSONObject data = new JSONObject(call);
                            if (!data.has("type")) {
                                Log.i(TAG, "服务器异常");
                                handler.sendEmptyMessage(SET_ROOMNAME_FAIL);
                            } else {
                                String type = data.getString("type");
                                // "81000" means the server accepted the name; the local record is
                                // updated and saved, and the save's result picks the message.
                                // Every other type, "81001" included, reports failure.
                                if ("81000".equals(type)) {
                                    famiRoom.setRoomName(AddroomActivity.this.room);
                                    if (famiRoomDao.saveOrUpdate(famiRoom)) {
                                        handler.sendEmptyMessage(SET_ROOMNAME_SUCCESS);
                                    } else {
                                        handler.sendEmptyMessage(SET_ROOMNAME_FAIL);
                                    }
                                }else if ("81001".equals(type)){//设置房间名失败
                                    handler.sendEmptyMessage(SET_ROOMNAME_FAIL);
                                }else {//服务器异常
                                    handler.sendEmptyMessage(SET_ROOMNAME_FAIL);
                                }
                            }
                        } else {
                            handler.sendEmptyMessage(SET_ROOMNAME_FAIL);
                        }
                    } catch (XmlPullParserException exception) {
                        exception.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(SET_ROOMNAME_FAIL);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key only finishes; returning false keeps the press from reaching super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 下拉列表适配器
     */
    class DropdownAdapter extends BaseAdapter {
        private List<String> list;
        private LayoutInflater layoutInflater;
        private TextView content;
        private ImageButton close;
        private Context context;

        public DropdownAdapter(Context context, List<String> list) {
            this.context = context;
            this.list = list;

        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns null for every position; nothing in this class reads items through the
            // adapter.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            layoutInflater = LayoutInflater.from(context);
            view = layoutInflater.inflate(R.layout.addroomsp_itemlayout, null);
            content = (TextView) view.findViewById(R.id.tv_roomname);
            String s = list.get(i);
            content.setText(list.get(i).toString());
            return view;
        }

    }


    @Override
    protected void onDestroy() {
        // Drops the DAO and network references when the activity is destroyed.
        super.onDestroy();
        if (famiRoomDao != null)
            famiRoomDao = null;

        if (loginNet != null) {
            loginNet = null;
        }
    }


    /**
     * ***************************
     * 整体房间请求服务器
     * ***************************
     */
    class AddRoomTask extends AsyncTask<Void, Void, String> {
        ProgressDialog mProgressDialog = null;

        /**
         * 该方法在执行后台任务前执行，用于完成UI的初始化操作
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * doInBackground 代表异步执行的方法;
         * 且在onPreExecute执行完毕后随后就执行;
         * 方法执行过程中，可以调用 publishProgress() 函数来更新任务的进度，
         * 并且该方法会调用进度方法：onProgressUpdate()来更新任务的进度
         */
        @Override
        protected String doInBackground(Void... mParams) {
            try {
                // Read from the same "userId" preference that editRoomName uses.
                userId = SharePrefUtil.getString(AddroomActivity.this, "userId", null);
                if (StringUtils.isEmpty(userId)) {
                    handler.sendEmptyMessage(NOT_LOGIN);
                }

                // While 1 to 19 earlier requests wait in the cache table, the room is refused and no
                // request is sent.
                cacheTableList = cacheTableDao.getAllCache();
                if (cacheTableList != null && cacheTableList.size() > 0) {
                    if (cacheTableList.size() < 20) {
                        handler.sendEmptyMessage(ADD_HOME_FAILED);
                        return null;
                    }
                }
                // Request body: the user id, the parent id and the typed name, sent with action
                // "addRoom".
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userId", userId);
                jsonObject.put("pid", pid);
                jsonObject.put("room", room);
                result = LoginNet.reportingUserServer(jsonObject, "addRoom");
                Log.d(TAG, "添加房间返回数据：" + result);
                if (StringUtils.isEmpty(result)) {
                    handler.sendEmptyMessage(SERVER_EXCETION);
                }
                JSONObject jsonObject1 = new JSONObject(result);
                if (jsonObject1.has("type")) {
                    // The type is parsed as an int; a non-numeric value throws
                    // NumberFormatException, which the catch below reports as SERVER_EXCETION.
                    int type = Integer.valueOf(jsonObject1.getString("type"));
                    switch (type) {
                        // Success: the server's id, the name and pid fill famiRoomd before
                        // ADD_HOME_SUCCESS, so addRoom stores the server-assigned id.
                        case 80900:
                            if (jsonObject1.has("id")) {
                                String id = jsonObject1.getString("id");
                                famiRoomd.setRoomId(id);
                                famiRoomd.setRoomName(room);
                                famiRoomd.setRoomPid(pid);
                                handler.sendEmptyMessage(ADD_HOME_SUCCESS);
                            }
                            break;
                        // 80901 is a refusal and finishes the screen; 80912 means the room limit
                        // was reached and keeps it open.
                        case 80901:
                            handler.sendEmptyMessage(ADD_HOME_FAILED);
                            break;
                        case 80912:
                            handler.sendEmptyMessage(ROOM_OVER_LIMIT);
                            break;
                        default:
                            handler.sendEmptyMessage(SERVER_EXCETION);
                            break;
                    }
                } else {
                    handler.sendEmptyMessage(SERVER_EXCETION);
                }
            } catch (Exception ep) {
                ep.printStackTrace();
                handler.sendEmptyMessage(SERVER_EXCETION);
            }
            return result;
        }
    }
}
