/*
 * Shows, for the currently selected home, which users hold each of three permission groups in an
 * expandable list, and lets the user switch home, pull to refresh, change the "主控" user, revoke a
 * "管理" user or edit the rooms of a "使用" user. onStart starts LevelSyncTask against the server and
 * searchData on a worker thread that reads home and room names from the local DAOs. Each AsyncTask
 * posts a JSON request in the background, parses the reply in one of the toJsonObject methods, and
 * sets the shared `type` field. getType then turns that code into a handler message. The handler
 * runs on the main thread, where it swaps lists, rebuilds or refreshes the adapter and dismisses
 * loadingDialog, which a task's onPreExecute must have created first. Many fields are written by
 * background code and read later by the handler or by dialog callbacks, so the order of these
 * steps matters.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseActivity;
import com.velvetro.smartfanmi.bean.FamiRoom;
import com.velvetro.smartfanmi.bean.FanmiHome;
import com.velvetro.smartfanmi.bean.ReDevice;
import com.velvetro.smartfanmi.db.FamiHomDao;
import com.velvetro.smartfanmi.db.FamiRoomDao;
import com.velvetro.smartfanmi.db.ReDeviceDao;
import com.velvetro.smartfanmi.listener.PopUpWindowResultListener;
import com.velvetro.smartfanmi.listener.PopWindowDismisListener;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.net.LoginNet;
import com.velvetro.smartfanmi.utils.JsonTools;
import com.velvetro.smartfanmi.utils.Md5Tools;
import com.velvetro.smartfanmi.utils.NetWorkUtils;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.utils.ToastUtils;
import com.velvetro.smartfanmi.widget.DataInitDialog;
import com.velvetro.smartfanmi.widget.PopWindowAccredit;
import com.velvetro.smartfanmi.widget.Refreshview;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views are bound once in onCreate, but network sync, the local query and listener registration
 * all happen in onStart, so they repeat every time the screen becomes visible again.
 */
public class AccreditInfoActivity extends BaseActivity {
    /**
     * Read from shared preferences in getDataAgain and sent with the sync, cancel and edit
     * requests; it stays null if the preference is missing and no default was set.
     */
    private String userId;
    private static String TAG = "AccreditInfoActivity";
    private ImageView back_img;
    private RelativeLayout rela_home;
    private TextView text_top;
    private ImageView ivArrows;
    private ExpandableListView expandableListView;
    private MyExpandableListViewAdapter adapter;
    /**
     * Group labels in display order; the handler and the click code reach groups by index 0, 1 and
     * 2, so the order set in initData must not change.
     */
    private List<String> group_list;
    /**
     * Maps each group label to its row list; initData fills it with copies of zkList, glList and
     * tempList, so a removal must touch both the source list and this map's list.
     */
    private Map<String, List<ReDevice>> item_list = null;
    /**
     * Filled from the "masterUser" part of a sync reply by saveMasterUserData; shown as group 0
     * and written to the database.
     */
    private List<ReDevice> zkList = new ArrayList<>();
    /**
     * Filled from the "manageUser" array by saveManageUserData, one entry per array element; shown
     * as group 1.
     */
    private List<ReDevice> glList = new ArrayList<>();
    /**
     * Holds one entry per "useUser" array element, so a user granted three rooms appears three
     * times; only saveData reads it, to write every room grant to the database.
     */
    private List<ReDevice> syList = new ArrayList<>();
    /**
     * Holds one entry per distinct user phone from the "useUser" array, and this is the list group
     * 2 displays.
     */
    private List<ReDevice> tempList = new ArrayList<>();
    private PopWindowDismisListener popWindowDismisListener;
    private PopUpWindowResultListener popUpWindowResultListener;
    /**
     * True while the home picker popup is treated as open; rotateArrow reads it to choose the
     * rotation direction.
     */
    private boolean popupState;
    private PopWindowAccredit popWindowAccredit;
    private FanmiHome fanmiHome;
    private String homeName;
    private FanmiHome currentFanmiHome;
    private Refreshview refreshview;
    private String userPhone;
    private String userName;
    private List<String> phone = new ArrayList<>();
    /**
     * Distinct manager phones in glList order, offered as choices by the "变更" dialog.
     */
    private String[] phoneNum;
    /**
     * Index picked in the phoneNum dialog; MASTERLEVEL_SET_SUCCESS uses it as the row index in
     * group 1, which lines up only while glList has no repeated phone.
     */
    private int item;
    /**
     * Comma-joined room ids with a trailing comma, built when the edit dialog is confirmed;
     * EditUseTask sends "-1" instead when it is empty.
     */
    private String roomIds = "";
    private List<FamiRoom> famiRooms;
    /**
     * Room ids picked in the edit dialog; it is created on the first "编辑" click and then read by
     * the ACCREDIT_PUSH_SUCCESS case to decide between removing the row and running a full
     * re-sync.
     */
    private List<String> roomList = null;
    /**
     * Room ids the user already held when the edit dialog opened, taken from local rows; used only
     * to set the initial check marks.
     */
    private List<String> aRoomIds = null;
    private FamiRoom famiRoom;
    private FamiHomDao famiHomDao = new FamiHomDao(this);
    private FamiRoomDao famiRoomDao = new FamiRoomDao(this);
    private ReDeviceDao reDeviceDao = new ReDeviceDao(this);
    private EditText edit;
    private List<ReDevice> reDevices;
    /**
     * Raw reply to "masterChange"; result1, result2 and result3 hold the replies to
     * "undoAuthorizeManage", "useEdit" and "syncHouseLevel", and each is parsed by the
     * toJsonObject method with the matching suffix.
     */
    private String result = null;
    private String result1 = null;
    private String result2 = null;
    private String result3 = null;
    /**
     * Child position of the row last acted on by "删除" or "编辑"; the success cases remove that row.
     */
    private int itemChild;
    /**
     * Room names in the same order as ids, so index i of the multi-choice dialog refers to
     * ids.get(i).
     */
    private String[] roomNames;
    private String roomName;
    private String id;
    /**
     * rooms and ids are built together in searchData, skipping repeated room ids so the two lists
     * stay aligned by index.
     */
    private List<String> rooms;
    private List<String> ids;
    private String useUser;
    private String manageUser;
    private String masterUser;
    private String syUserName;
    private String syRoomId;
    private String syUserId;
    private int syUserLevel;
    private String glUserName;
    private String glUserId;
    private int glUserLevel;
    private String glRoomId;
    private String zkUserName;
    private String zkUserId;
    private int zkUserLevel;
    private String zkRoomId;
    private String zkMd5Pass;
    private String zkPhone;
    /**
     * Initial check state for the edit dialog, one slot per entry in ids; it must have the same
     * length as roomNames.
     */
    private boolean[] isSelectedRoom = null;
    private static final int USER_ACCREDITED = 5;//已授权
    private String byUserIdSy;
    private String byUserNameSy;

    private String byHeadIconSy;
    private String byNickNameSy;
    /**
     * Starts true; while true, LevelSyncTask shows a loading dialog and sleeps one second, and the
     * sync cases show toasts. A refresh or a room-edit success sets it false, and nothing in this
     * class sets it back, so later syncs in the same instance run quietly.
     */
    private boolean flag = true;
    private static final int PERMISSION_DENIED = 1;//无权限
    private static final int USER_NON_EXIST = 2;//不存在
    private static final int NETWORK_ERROR = 12;
    private static final int ACCREDIT_PUSH_SUCCESS = 3;
    private static final int ACCREDIT_PUSH_FAILED = 4;
    private static final int MANAGEMENT_CANCEL_SUCCESS = 6;
    private static final int MANAGEMENT_CANCEL_FAILED = 7;
    private static final int HOMELEVEL_SYNC_SUCCESS = 8;
    private static final int HOMELEVEL_SYNC_FAILED = 9;
    private static final int MASTERLEVEL_SET_SUCCESS = 10;
    private static final int MASTERLEVEL_SET_FAILED = 11;
    private static final int DATA_ERROR = 13;
    private String byUserId;
    /**
     * Code from the most recent parsed reply, shared by all four parse methods; if a reply lacks
     * "type", the previous value stays and getType dispatches on it again.
     */
    private int type;

    private Thread thread;
    private static  final int GET_DATA = 0;
    /**
     * Replaced by each task's onPreExecute (LevelSyncTask does this only while flag is true);
     * handler cases dismiss whichever dialog was created last.
     */
    private Dialog loadingDialog;
    private String zk_pass;

    /**
     * Created on the main thread together with the activity, so every message, including those
     * posted from task threads, is handled on the main thread where views can be touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_DATA:
                    Bundle bundle = msg.getData();
                    homeName = bundle.getString("homeName");
                    Log.i("homeName==>", "" + homeName);
                    // The bundle holds the same array searchData just built, so this reassignment
                    // keeps roomNames aligned with ids.
                    roomNames = (String[]) bundle.getSerializable("roomNames");
                    Log.i("roomNames==>", "" + roomNames);
                    text_top.setText(homeName);
                    break;
                case NETWORK_ERROR:
                    ToastUtils.show("联网失败,请连接网络!");
                    break;
                case PERMISSION_DENIED:
                    loadingDialog.dismiss();
                    ToastUtils.show("权限不足!");
                    break;
                case USER_NON_EXIST:
                    loadingDialog.dismiss();
                    ToastUtils.show("该用户不存在!");
                    break;
                case ACCREDIT_PUSH_SUCCESS:
                    // An empty roomList means every room was unchecked (roomIds went out as "-1"),
                    // so the user's row is dropped locally; otherwise a quiet re-sync reloads
                    // groups and room names from the server.
                    if(roomList.size() == 0) {
                        // The map's list holds the same ReDevice references as tempList, so
                        // remove(Object) on tempList finds the row before it is removed by index
                        // from the displayed list.
                        tempList.remove(item_list.get(group_list.get(2)).get(itemChild));
                        item_list.get(group_list.get(2)).remove(itemChild);
                        adapter.notifyDataSetChanged();
                        loadingDialog.dismiss();
                        ToastUtils.show("授权提交成功!");
                    } else{
                        // The follow-up sync must not open a second loading dialog, because this
                        // case dismisses the current one right after starting the sync.
                        flag = false;
                        if (NetWorkUtils.isOnline(AccreditInfoActivity.this)) {
                            new LevelSyncTask().execute();
                        }else{
                            ToastUtils.show("网络异常!");
                        }

                        loadingDialog.dismiss();
                        ToastUtils.show("授权提交成功!");
                    }
                    break;
                case ACCREDIT_PUSH_FAILED:

                    loadingDialog.dismiss();
                    ToastUtils.show("授权提交失败!");
                    break;
                case USER_ACCREDITED:
                    loadingDialog.dismiss();
                    ToastUtils.show("已授权该用户!");
                    break;
                case MANAGEMENT_CANCEL_SUCCESS:
                    // Keeps glList and the displayed group-1 copy in step after a successful
                    // revoke; itemChild was stored when "删除" was tapped.
                    glList.remove(item_list.get(group_list.get(1)).get(itemChild));
                    item_list.get(group_list.get(1)).remove(itemChild);
                    adapter.notifyDataSetChanged();
                    loadingDialog.dismiss();
                    ToastUtils.show("取消管理权成功!");
                    break;
                case MANAGEMENT_CANCEL_FAILED:
                    loadingDialog.dismiss();
                    ToastUtils.show("取消管理权失败!");
                    break;
                case HOMELEVEL_SYNC_SUCCESS:
                    Bundle homeLevel = msg.getData();
                    // The four lists arrive in the message bundle from getType and replace the
                    // fields; initData then builds a new adapter around fresh copies.
                    zkList = null;
                    glList = null;
                    syList = null;
                    tempList = null;
                    zkList = (List<ReDevice>) homeLevel.getSerializable("zkList");
                    glList = (List<ReDevice>) homeLevel.getSerializable("glList");
                    syList = (List<ReDevice>) homeLevel.getSerializable("syList");
                    tempList = (List<ReDevice>) homeLevel.getSerializable("tempList");
                    initData();
                    // A quiet sync (flag false) leaves the dialog and toast to whichever action
                    // started it.
                    if (flag){
                        loadingDialog.dismiss();
                        ToastUtils.show("房子权限同步成功!");
                    }
                    break;
                case HOMELEVEL_SYNC_FAILED:
                    if (flag){
                        loadingDialog.dismiss();
                        ToastUtils.show("房子权限同步失败!");
                    }
                    break;
                case MASTERLEVEL_SET_SUCCESS:
                    // Swaps phones locally: the chosen manager (userName) becomes the group-0 row
                    // and the former master's phone, kept in zkPhone, goes into the picked group-1
                    // row.
                    item_list.get(group_list.get(0)).get(0).setPhone(userName);
                    item_list.get(group_list.get(1)).get(item).setPhone(zkPhone);
                    adapter.notifyDataSetChanged();
                    // Toggles the stored home level between 1 and 2, for example 1 becomes 2; any
                    // other value is left as it is.
                    int level = AppContext.getInstance().getHomeLevel();
                    if (level == 1){
                        AppContext.getInstance().setHomeLevel(2);
                    }else if (level == 2){
                        AppContext.getInstance().setHomeLevel(1);
                    }
                    loadingDialog.dismiss();
                    ToastUtils.show("变更主控成功!");
                    break;
                case MASTERLEVEL_SET_FAILED:
                    loadingDialog.dismiss();
                    ToastUtils.show("变更主控失败!");
                    break;
                // Posted from the catch block of every task's doInBackground whenever the request,
                // the log call or the sleep throws.
                case 15000:
                    loadingDialog.dismiss();
                    ToastUtils.show(getResources().getString(R.string.server_timeout));
                    break;
                case DATA_ERROR:
                    ToastUtils.show("数据异常!");
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accreditinfolayout);
        // Only view lookup and the user id load happen here; onStart needs both views and userId
        // before it starts the first sync.
        findViewById();
        getDataAgain();

    }


    /**
     * 初始化数据
     */
    private void initData() {
        // Rebuilds the groups and a new adapter from the current lists. A null list is replaced by
        // an empty one so getChildrenCount never looks up a missing key. Group 2 shows tempList
        // (one row per phone) rather than syList.
        group_list = new ArrayList<>();
        group_list.add("主控");
        group_list.add("管理");
        group_list.add("使用");
        item_list = new HashMap<>();
        List<ReDevice> list1 = new ArrayList<>();
        if (zkList == null) {
            zkList = new ArrayList<>();
        }

        list1.addAll(zkList);
        item_list.put("主控", list1);

        List<ReDevice> list2 = new ArrayList<>();
        if (glList == null) {
            glList = new ArrayList<>();
        }
        list2.addAll(glList);
        item_list.put("管理", list2);

        List<ReDevice> list3 = new ArrayList<>();
        if (tempList == null ) {
            tempList = new ArrayList<>();
        }

        list3.addAll(tempList);
        item_list.put("使用", list3);

        adapter = new MyExpandableListViewAdapter(this, group_list, item_list);
        expandableListView.setAdapter(adapter);

    }

    /**
     * Loads the home name and the room list for the current home id on a new thread, then posts
     * GET_DATA so the title is set on the main thread. If onDestroy has already nulled the DAOs,
     * both queries are skipped.
     */
    private void searchData() {

        thread = new Thread(new Runnable() {

            @Override
            public void run() {
                String homeId = AppContext.getInstance().getHomeId();

                //查询
                if (famiHomDao !=null){
                    fanmiHome = famiHomDao.searchHomeId(homeId);
                    if (fanmiHome != null){
                        homeName = fanmiHome.getHomeName();
                    }
                }


                if (famiRoomDao != null){
                    famiRooms = famiRoomDao.searchRooms(homeId);

                    // The two lists are created together only the first time and cleared on later
                    // runs, so the edit dialog keeps reading the same ids instance.
                    if (rooms == null && ids == null){
                        rooms = new ArrayList<>();
                        ids = new ArrayList<>();
                    }

                    rooms.clear();
                    ids.clear();
                    if (famiRooms != null){
                        for (int i = 0; i <famiRooms.size() ; i++) {
                            roomName = famiRooms.get(i).getRoomName();
                            id = famiRooms.get(i).getRoomId();
                            //排除相同数据
                            if (!ids.contains(id)){
                                ids.add(id);
                                rooms.add(roomName);
                                Log.i(TAG, ids.toString());
                            }

                        }

                    }
                    // Built from rooms after deduplication, so its length always equals
                    // ids.size(), which the multi-choice dialog relies on when it is paired with
                    // isSelectedRoom.
                    roomNames = rooms.toArray(new String[rooms.size()]);
                    Log.i("roomNames",roomNames.toString());

                }

                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("homeName",homeName);
                bundle.putSerializable("roomNames",roomNames);
                msg.setData(bundle);
                msg.what = GET_DATA;
                handler.sendMessage(msg);
            }
        });
        thread.start();

    }
    /**
     * Opening turns the arrow 0 to 180 degrees and closing turns it 180 to 360, which ends where
     * it started; setFillAfter keeps the final angle after the 100 ms animation. The pivot is the
     * view's centre measured at call time.
     */
    private void rotateArrow() {
        float pivotX = ivArrows.getWidth() / 2f;
        float pivotY = ivArrows.getHeight() / 2f;
        float fromDegrees = 0f;
        float toDegrees = 0f;
        if (popupState) {
            fromDegrees = 0f;
            toDegrees = 180f;
        } else {
            fromDegrees = 180f;
            toDegrees = 360f;
        }
        RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees, pivotX, pivotY);
        animation.setDuration(100);
        animation.setFillAfter(true);
        ivArrows.startAnimation(animation);
    }

    @Override
    protected void findViewById() {
        back_img = (ImageView) findViewById(R.id.back_sq);
        rela_home = (RelativeLayout) findViewById(R.id.rela_sq);
        text_top = (TextView) findViewById(R.id.text_top);
        ivArrows = (ImageView) findViewById(R.id.img_top);
        expandableListView = (ExpandableListView) findViewById(R.id.ex);
        // All six views must exist before setListener and the handler run, which is why onCreate
        // calls this before onStart.
        refreshview = (Refreshview) findViewById(R.id.refresh_accredit);
    }

    @Override
    protected void loadViewLayout() {

    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {
        back_img.setOnClickListener(this);
        rela_home.setOnClickListener(this);

        // The default indicator is removed because each group view draws its own arrow in img_sjx.
        expandableListView.setGroupIndicator(null);
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning false leaves expand and collapse to the list's default handling.
                return false;
            }
        });
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                return false;
            }
        });
        // Waits one second, switches to quiet mode, starts a sync or reports the network error,
        // then ends the refresh indicator at once, without waiting for the sync to finish.
        refreshview.setOnRefreshListener(new Refreshview.PullToRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    Thread.sleep(1000);
                    flag = false;
                    if (NetWorkUtils.isOnline(AccreditInfoActivity.this)) {
                        new LevelSyncTask().execute();
                    }else{
                        handler.sendEmptyMessage(NETWORK_ERROR);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                refreshview.finishRefreshing();

            }
        }, 0);

        //dissmiss监听
        popWindowDismisListener = new PopWindowDismisListener() {
            @Override
            public void OnDismiss() {


                popupState = false;
                rotateArrow();
            }
        };
        //房子选择回调
        popUpWindowResultListener = new PopUpWindowResultListener() {
            @Override
            public void result(FanmiHome famiHome) {

                text_top.setText(famiHome.getHomeName());
                currentFanmiHome = famiHome;

                SharePrefUtil.saveString(AccreditInfoActivity.this,"homeId",famiHome.getHomeId());
                AppContext.getInstance().setHomeId(currentFanmiHome.getHomeId());
                Log.i(TAG, currentFanmiHome.getHomeId()+ "当前房子id");

                AppContext.getInstance().setHomeLevel(currentFanmiHome.getHomeJurisdiction());
                SharePrefUtil.saveString(AccreditInfoActivity.this,"homeLeve",currentFanmiHome.getHomeJurisdiction()+"");
                Log.i(TAG, currentFanmiHome.getHomeJurisdiction() + "当前房子权限");

                //同步房间权限
                //判断网络

                if (NetWorkUtils.isOnline(AccreditInfoActivity.this)){
                    new LevelSyncTask().execute();
                }else{
                    ToastUtils.show("网络异常");
                }

                searchData();

            }
        };

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back_sq:
                finish();
                break;
            // A tap while open only flips the state and the arrow; closing the popup itself and
            // the dismiss callback are left to PopWindowAccredit.
            case R.id.rela_sq:
                if (popupState) {
                    popupState = false;
                } else {
                    popupState = true;
                    showPopWindow(v);
                }
                rotateArrow();
                break;
        }

    }

    public void showPopWindow(View view) {

        // A new popup is built on every open and wired to the listeners that setListener created,
        // so setListener must have run first, as it does in onStart.
        popWindowAccredit = new PopWindowAccredit(this, popWindowDismisListener, popUpWindowResultListener);
        popWindowAccredit.showAsDropDown(findViewById(R.id.title_sq));
    }

    @Override
    protected void getDataAgain() {
        //查询用户id
          userId = SharePrefUtil.getString(this,"userId",userId);
        Log.i(TAG, userId+"");

    }

    /**
     * 内部类
     */
    public class MyExpandableListViewAdapter extends BaseExpandableListAdapter {

        /**
         * Keeps its own references to the list and map passed in, so initData must build a new
         * adapter whenever it replaces group_list or item_list.
         */
        private Context context;
        private List<String> group_list;
        private Map<String, List<ReDevice>> item_list;

        public MyExpandableListViewAdapter(Context context, List<String> group_list, Map<String, List<ReDevice>> item_list) {
            this.context = context;
            this.group_list = group_list;
            this.item_list = item_list;
        }

        @Override
        public int getGroupCount() {
            return this.group_list.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {

            String group_name = group_list.get(groupPosition);

            // Looks up the row list by group label; initData puts a list under every label, so
            // this never sees a missing key.
            return this.item_list.get(group_name).size();
        }

        @Override
        public Object getGroup(int groupPosition) {

            return group_list.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            String group_name = group_list.get(groupPosition);
            return this.item_list.get(group_name).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            // Views are recycled through the holder tag, so every call must reset both the arrow
            // image and the add-icon visibility.
            GroupHolder groupHolder = null;

            if (convertView == null) {
                convertView = LayoutInflater.from(this.context).inflate(R.layout.expendlist_group, null);
                groupHolder = new GroupHolder();
                groupHolder.img_sjx = (ImageView) convertView.findViewById(R.id.img_sjx);
                groupHolder.txt_level = (TextView) convertView.findViewById(R.id.txt_title);
                groupHolder.img_add = (ImageView) convertView.findViewById(R.id.img_add);
                convertView.setTag(groupHolder);
            } else {
                groupHolder = (GroupHolder) convertView.getTag();
            }

            if (!isExpanded) {
                groupHolder.img_sjx.setBackgroundResource(R.drawable.click_sjx);
            } else {
                groupHolder.img_sjx.setBackgroundResource(R.drawable.show_sjx);
            }
            groupHolder.txt_level.setText(group_list.get(groupPosition));
            groupHolder.img_add.setBackgroundResource(R.drawable.add_modesetting);
            
            // The add icon is hidden for the "主控" group by comparing the shown label, so only the
            // other two groups can open AccreditActivity.
            if(groupHolder.txt_level.getText().equals("主控")){
                groupHolder.img_add.setVisibility(View.INVISIBLE);
            }else{
                groupHolder.img_add.setVisibility(View.VISIBLE);
            }
            // The click listener is bound again on every bind, so a recycled view always acts on
            // its current label.
            groupHolder.Click();

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            String group_name = group_list.get(groupPosition);
            ReDevice reDevice = this.item_list.get(group_name).get(childPosition);
            ItemHolder itemHolder = null;

            if (convertView == null) {
                convertView = LayoutInflater.from(this.context).inflate(R.layout.expendlist_item, null);
                itemHolder = new ItemHolder();
                itemHolder.txt_phone = (TextView) convertView.findViewById(R.id.text_phone);
                itemHolder.txt_set = (TextView) convertView.findViewById(R.id.text_set);
                itemHolder.txt_rooms = (TextView) convertView.findViewById(R.id.text_rooms);
                convertView.setTag(itemHolder);
            } else {
                itemHolder = (ItemHolder) convertView.getTag();
            }

            itemHolder.txt_phone.setText(reDevice.getPhone());


            // The label set here decides the action: ItemHolder's click handler compares this text
            // to choose change, revoke or edit, so the strings in both places must match.
            if (groupPosition == 0) {
                itemHolder.txt_set.setText("变更");
                itemHolder.txt_rooms.setVisibility(View.GONE);
            }

            if (groupPosition == 1) {
                itemHolder.txt_set.setText("删除");
                itemHolder.txt_rooms.setVisibility(View.GONE);
            }

            if (groupPosition == 2) {
                itemHolder.txt_set.setText("编辑");
                itemHolder.txt_rooms.setVisibility(View.VISIBLE);
                //查询房间信息
                String homeId = AppContext.getInstance().getHomeId();
                // Queries the local rows for this home and phone on the main thread during each
                // bind; the rows exist because saveData runs before the sync result is posted.
                List<ReDevice> reDevices = reDeviceDao.searchUserData(homeId, reDevice.getPhone());

                StringBuilder stringBuilder = new StringBuilder();
                // Joins room names with a trailing comma that is then cut off; for rooms A and B,
                // "A,B," becomes "A,B", and no rooms gives an empty string.
                for (int i = 0; i < reDevices.size(); i++) {
                    stringBuilder.append(reDevices.get(i).getRoomName() + ",");
                }
                //去掉末尾的逗号
                itemHolder.txt_rooms.setText(stringBuilder.length() > 0
                        ? stringBuilder.substring(0, stringBuilder.length() - 1) : "");
            }
            // Rebinds with the current childPosition, because a recycled view may have held
            // another row.
            itemHolder.Click(childPosition);

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

         class GroupHolder {
            public ImageView img_sjx;
            public TextView txt_level;
            public ImageView img_add;

            public void Click() {
                this.img_add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Opens AccreditActivity with level "1" from the "管理" group and "2" from
                        // the "使用" group.
                        if(GroupHolder.this.txt_level.getText().equals("管理")) {
                            Intent intent = new Intent(AccreditInfoActivity.this,AccreditActivity.class);
                            intent.putExtra("level","1");
                            startActivity(intent);
                        }else
                        if (GroupHolder.this.txt_level.getText().equals("使用")){
                            Intent intent = new Intent(AccreditInfoActivity.this,AccreditActivity.class);
                            intent.putExtra("level","2");
                            startActivity(intent);

                        }
                    }
                });
            }
        }

         class ItemHolder {
            public TextView txt_phone;
            public TextView txt_set;
            public TextView txt_rooms;

            public void Click(final int position) {
                this.txt_set.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ItemHolder.this.txt_set.getText().equals("变更")) {
                            // The current master's phone is saved first so MASTERLEVEL_SET_SUCCESS
                            // can put it into the chosen manager's row.
                            zkPhone = item_list.get(group_list.get(0)).get(0).getPhone();
                            phone.clear();
                            if (glList !=null && glList.size() >0){
                                for (int i = 0; i <glList.size() ; i++) {
                                    userName = glList.get(i).getPhone();
                                    //排除相同数据
                                    if (!phone.contains(userName)){
                                        phone.add(userName);
                                        phoneNum = phone.toArray(new String[phone.size()]);
                                        Log.i("phoneNum",phoneNum.toString());
                                    }


                                }
                            }
                            if (phone != null && phone.size()>0){
                                AlertDialog.Builder builder = new AlertDialog.Builder(AccreditInfoActivity.this);
                                builder.setTitle("变更");
                                builder.setItems(phoneNum, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // userName becomes the target phone sent by
                                        // MasterLevelTask, and item the row updated on success.
                                        userName = phoneNum[i];
                                        item = i;
                                        final MaterialDialog setMaterialDialog = new MaterialDialog(AccreditInfoActivity.this);
                                        setMaterialDialog.setTitle("请输入主控密码");
                                        edit = new EditText(AccreditInfoActivity.this);
                                        edit.setInputType(129);
                                        setMaterialDialog.setContentView(edit);
                                        setMaterialDialog.setPositiveButton(
                                                "确定",
                                                new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        zk_pass = edit.getText().toString();
                                                        // The hash is computed before the empty check, and
                                                        // only the hash is sent; the request starts only
                                                        // when the device is online and the field is not
                                                        // empty.
                                                        zkMd5Pass = Md5Tools.encryption(zk_pass);
                                                        if (NetWorkUtils.isOnline(AccreditInfoActivity.this)) {
                                                            if (!StringUtils.isEmpty(zk_pass)) {
                                                                setMaterialDialog.dismiss();
                                                                //变更主控网络请求
                                                                new MasterLevelTask().execute();

                                                            } else {
                                                                ToastUtils.show("请不要留有空信息!");
                                                            }
                                                        } else {
                                                            ToastUtils.show("亲...请连接网络");

                                                        }

                                                    }
                                                });
                                        setMaterialDialog.setNegativeButton(
                                                "取消",
                                                new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        setMaterialDialog.dismiss();

                                                    }
                                                });
                                        setMaterialDialog.show();

                                    }
                                });
                                builder.show();
                            }else{
                                ToastUtils.show("该房屋没有管理权用户,无法变更!");
                            }

                        } else if (ItemHolder.this.txt_set.getText().equals("删除")) {

                            // Stored for MANAGEMENT_CANCEL_SUCCESS, which removes this row from
                            // both glList and the displayed list.
                            itemChild = position;
                            String phone = item_list.get(group_list.get(1)).get(position).getPhone();
                            Log.i(TAG, position + "删除管理权");
                            ReDevice reDevice = reDeviceDao.searchUserId(phone);
                            // When no local row matches the phone, byUserId keeps the value from
                            // an earlier lookup.
                            if (reDevice != null){
                                byUserId = reDevice.getUserId();
                                Log.i(TAG, byUserId + "byUserId");
                            }
                            final MaterialDialog materialDialog = new MaterialDialog(AccreditInfoActivity.this);
                            materialDialog.setTitle("取消管理权");
                            materialDialog.setPositiveButton(
                                    "确定",
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            materialDialog.dismiss();
                                            if (NetWorkUtils.isOnline(AccreditInfoActivity.this)) {
                                                // Uses fanmiHome as loaded by searchData; only a
                                                // home whose jurisdiction is 1 may send the revoke
                                                // request.
                                                if (fanmiHome.getHomeJurisdiction() == 1){
                                                    new CancelManageTask().execute();
                                                }else{
                                                    ToastUtils.show("只有主控才可取消管理权!");
                                                }


                                            } else {
                                                ToastUtils.show("亲...请连接网络");

                                            }

                                        }
                                    });
                            materialDialog.setNegativeButton(
                                    "取消",
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            materialDialog.dismiss();

                                        }
                                    });
                            materialDialog.show();


                        } else if (ItemHolder.this.txt_set.getText().equals("编辑")) {

                            itemChild = position;
                            userPhone = item_list.get(group_list.get(2)).get(position).getPhone();
                            Log.i(TAG, userPhone+"点击获取的手机号");

                            // Both lists start as the user's currently granted room ids from the
                            // local table; aRoomIds stays fixed for the check marks while roomList
                            // follows the user's choices.
                            aRoomIds = new ArrayList<>();
                            roomList = new ArrayList<>();
                            String homeId = AppContext.getInstance().getHomeId();
                            reDevices = reDeviceDao.searchUserData(homeId, userPhone);
                            if (reDevices !=null){
                                for (int i = 0; i <reDevices.size() ; i++) {
                                    Log.i(TAG, reDevices.size()+"reDevices的长度");
                                    String roomId = reDevices.get(i).getRoomId();

                                    aRoomIds.add(roomId);
                                    roomList.add(roomId);
                                }
                            }

                            // Marks each room the user already holds; for example ids [r1, r2, r3]
                            // with aRoomIds [r2] give [false, true, false].
                            isSelectedRoom = new boolean[ids.size()];
                            Log.i(TAG, "aRoomIds长度-->" + aRoomIds.size());

                            for (int i = 0; i <ids.size() ; i++) {
                                String id = ids.get(i);
                                for (int j = 0; j <aRoomIds.size() ; j++) {

                                    if (id.equals(aRoomIds.get(j))){
                                        isSelectedRoom[i] = true;
                                    }

                                }

                            }

                            //打印选中状态
                            for (int i = 0; i <isSelectedRoom.length ; i++) {
                                Log.i(TAG, "是否选中：" + isSelectedRoom[i]);
                            }

                            AlertDialog.Builder builder = new AlertDialog.Builder(AccreditInfoActivity.this);
                            builder.setTitle("编辑");

                            StringBuffer stringBuffer = new StringBuffer(100);
                            StringBuffer stringBuffer1 = new StringBuffer(100);
                            //构造选项按钮组件
                            builder.setMultiChoiceItems(roomNames, isSelectedRoom, new DialogInterface.OnMultiChoiceClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i, boolean isChecked) {

                                            // Index i refers to ids because roomNames was built in
                                            // the same order; checking adds the id once, and
                                            // unchecking removes one occurrence.
                                            String roomId = ids.get(i);

                                            if (isChecked){
                                                if (!roomList.contains(roomId)){

                                                    roomList.add(roomId);


                                                }

                                            }else{
                                                roomList.remove(roomId);

                                            }


                                        }
                                    }
                            );
                            //构造确定按钮
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (NetWorkUtils.isOnline(AccreditInfoActivity.this)) {
                                        // Joined with a trailing comma; for example [r1, r2] gives
                                        // "r1,r2,", and an empty selection gives "", which
                                        // EditUseTask turns into "-1".
                                        roomIds = "";
                                        for (String s : roomList) {
                                            roomIds += s + ",";

                                        }
                                        new EditUseTask().execute();

                                    } else {
                                        ToastUtils.show("亲...请连接网络");

                                    }

                                }

                            });

                            //构造一个取消按钮
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    dialog.dismiss();
                                }
                            });
                            // Back presses and outside touches do not close the dialog; only its
                            // two buttons do.
                            builder.setCancelable(false);

                            //显示对话框
                            builder.show();

                        }
                    }
                });
            }
        }


    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs the open rotation again so the arrow shows the open state when the screen returns
        // while popupState is true.
        if (popupState) {
            popupState = true;
            rotateArrow();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        //判断网络

        if (NetWorkUtils.isOnline(AccreditInfoActivity.this)){
            // Each return to the foreground syncs permissions and reloads names; listeners are
            // also recreated, and new popups pick up the new ones.
            new LevelSyncTask().execute();
        }else{
            ToastUtils.show("网络异常!");
        }
        //查询数据
        searchData();
        loadViewLayout();
        setListener();

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != refreshview) {
            // Stops a pending refresh indicator when the screen leaves the foreground.
            refreshview.finishRefreshing();
        }

    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // The thread is interrupted, the DAOs are nulled (searchData checks them for null before
        // querying), and queued handler messages are dropped so late results do not reach views
        // after destruction.
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
        if (famiHomDao != null){
            famiHomDao = null;
        }
        if (famiRoomDao != null){
            famiRoomDao = null;
        }
        if (reDeviceDao != null){
            reDeviceDao = null;
        }
        if (handler != null){
            handler.removeCallbacksAndMessages(null);
        }

    }
    /**
     * 获取服务器返回数据
     */
    private void toJsonObject() {

        // Parses the "masterChange" reply on the task's thread and dispatches through getType; a
        // malformed reply dismisses the dialog and posts DATA_ERROR.
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("type")){
                type = JsonTools.getInt(jsonObject,"type");

                Log.i(TAG, type+ "");
            }
            getType();

        } catch (JSONException e) {
            e.printStackTrace();
            loadingDialog.dismiss();
            handler.sendEmptyMessage(DATA_ERROR);
        }
    }

    private void toJsonObject1() {

        try {
            // Same flow for the "undoAuthorizeManage" reply; only "type" is read.
            JSONObject jsonObject = new JSONObject(result1);
            if (jsonObject.has("type")){
                type = JsonTools.getInt(jsonObject,"type");

                Log.i(TAG, type+ "");
            }
            getType();
        } catch (JSONException e) {
            e.printStackTrace();
            loadingDialog.dismiss();
            handler.sendEmptyMessage(DATA_ERROR);
        }
    }

    private void toJsonObject2() {

        try {
            // Parses the "useEdit" reply; the optional by* fields are stored when present, but
            // dispatch depends only on "type".
            JSONObject jsonObject = new JSONObject(result2);
            if (jsonObject.has("type")){
                type = JsonTools.getInt(jsonObject,"type");

                Log.i(TAG, type+ "");
            }
            if (jsonObject.has("byUserId")){
                byUserIdSy = JsonTools.getString(jsonObject,"byUserId");

                Log.i(TAG, byUserIdSy+ "");
            }
            if (jsonObject.has("byUserName")){
                byUserNameSy = JsonTools.getString(jsonObject,"byUserName");

                Log.i(TAG, byUserNameSy+ "");
            }
            if (jsonObject.has("byHeadIcon")){
                byHeadIconSy = JsonTools.getString(jsonObject,"byHeadIcon");

                Log.i(TAG, byHeadIconSy+ "");
            }
            if (jsonObject.has("byNickName")){
                byNickNameSy = JsonTools.getString(jsonObject,"byNickName");

                Log.i(TAG, byNickNameSy+ "");
            }
            getType();
        } catch (JSONException e) {
            e.printStackTrace();
            loadingDialog.dismiss();
            handler.sendEmptyMessage(DATA_ERROR);
        }
    }

    private void toJsonObject3() {

        try {
            // The lists are cleared first so the save methods rebuild them from this reply alone;
            // any group missing from the reply stays null and is later shown as empty.
            zkList = null;
            glList = null;
            syList = null;
            tempList = null;
            JSONObject jsonObject = new JSONObject(result3);
            if (jsonObject.has("type")){
                type = JsonTools.getInt(jsonObject,"type");

                Log.i(TAG, type+ "");
            }

            if (jsonObject.has("useUser")){
               // "useUser" is read as a string and parsed again as a JSON array, one element per
               // user and room pair.
               useUser = JsonTools.getString(jsonObject,"useUser");

                Log.i(TAG, useUser+ "");
                JSONArray items = new JSONArray(useUser);
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = (JSONObject) items.get(i);
                    // Each key is optional; a missing key leaves the value from the previous
                    // element, because these are shared fields.
                    if (item.has("roomId")){
                        syRoomId = item.getString("roomId");

                        Log.i(TAG, syRoomId+ "");
                    }
                    if (item.has("userName")){
                        syUserName = item.getString("userName");

                        Log.i(TAG, syUserName+ "");
                    }

                    if (item.has("id")){
                        syUserId = item.getString("id");

                        Log.i(TAG, syUserId+ "");
                    }

                    if (item.has("level")){
                        syUserLevel = item.getInt("level");

                        Log.i(TAG, syUserLevel+ "");
                    }
                    saveUseUserData();
                }
            }



            if (jsonObject.has("manageUser")){
                 // "manageUser" follows the same layout as "useUser", and each element becomes one
                 // glList entry.
                 manageUser = JsonTools.getString(jsonObject,"manageUser");

                Log.i(TAG, manageUser+ "");
                JSONArray items = new JSONArray(manageUser);
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = (JSONObject) items.get(i);
                    if (item.has("roomId")){
                        glRoomId = item.getString("roomId");

                        Log.i(TAG, glRoomId+ "");
                    }
                    if (item.has("userName")){
                        glUserName = item.getString("userName");

                        Log.i(TAG, glUserName+ "");
                    }

                    if (item.has("id")){
                        glUserId = item.getString("id");

                        Log.i(TAG, glUserId+ "");
                    }

                    if (item.has("level")){
                        glUserLevel = item.getInt("level");

                        Log.i(TAG, glUserLevel+ "");
                    }
                    saveManageUserData();
                }

            }
            if (jsonObject.has("masterUser")){
                // "masterUser" is a single JSON object string, not an array, so it adds at most
                // one group-0 row.
                masterUser = JsonTools.getString(jsonObject,"masterUser");

                Log.i(TAG, masterUser+ "");
                JSONObject jsonObject1 = new JSONObject(masterUser);
                if (jsonObject1.has("roomId")){
                    zkRoomId = JsonTools.getString(jsonObject1,"roomId");

                    Log.i(TAG, zkRoomId+ "");
                }

                if (jsonObject1.has("userName")){
                    zkUserName = JsonTools.getString(jsonObject1,"userName");

                    Log.i(TAG, zkUserName+ "");
                }

                if (jsonObject1.has("id")){
                    zkUserId = JsonTools.getString(jsonObject1,"id");

                    Log.i(TAG, zkUserId+ "");
                }

                if (jsonObject1.has("level")){
                    zkUserLevel = JsonTools.getInt(jsonObject1,"level");

                    Log.i(TAG, zkUserLevel+ "");
                }
                saveMasterUserData();

            }
            // The database is rewritten before getType posts the result, so getChildView finds the
            // new room rows when the list redraws.
            saveData();
            getType();
        } catch (JSONException e) {
            e.printStackTrace();
            loadingDialog.dismiss();
            handler.sendEmptyMessage(DATA_ERROR);
        }
    }

    /**
     * 保存返回数据--使用权限
     */
    private void saveUseUserData() {
        // Builds one row per use grant and looks up the room name from the local room table, which
        // stays unset if the room is unknown. The row always goes into syList, and into tempList
        // only the first time its phone appears.
        ReDevice reDevice = new ReDevice();
        reDevice.setHomeId(AppContext.getInstance().getHomeId());
        reDevice.setRoomId(syRoomId);
        FamiRoom famiRoom = famiRoomDao.searchRoomInfo(syRoomId);
        if (famiRoom != null){
            reDevice.setRoomName(famiRoom.getRoomName());
        }
        reDevice.setPhone(syUserName);
        reDevice.setUserId(syUserId);
        reDevice.setHomeJurisdiction(syUserLevel);

        // When tempList is empty it is created with this row, and the loop below then finds the
        // same phone and skips a second add.
        if(tempList==null) {
            tempList = new ArrayList<ReDevice>();
            tempList.add(reDevice);
        }
       int falg = 1;
        for(int i=0;i<tempList.size();i++) {
            // Matches by substring of each stored phone against the new userName; for example user
            // P with rooms r1 and r2 gives two syList entries but one tempList entry.
            if (tempList.get(i).getPhone().contains(syUserName)){
                falg = 0;
            }
        }

        if(falg != 0){
            tempList.add(reDevice);
        }



        if (syList == null) {
            syList = new ArrayList<>();

        }
        syList.add(reDevice);
    }

    /**
     * 保存返回数据--管理权限
     */
    private void saveManageUserData() {
        // Unlike use grants, every manage element is added without a duplicate check.
        ReDevice reDevice = new ReDevice();
        reDevice.setHomeId(AppContext.getInstance().getHomeId());
        reDevice.setRoomId(glRoomId);
        reDevice.setPhone(glUserName);
        reDevice.setUserId(glUserId);
        reDevice.setHomeJurisdiction(glUserLevel);
        if (glList == null) {
            glList = new ArrayList<>();

        }
        glList.add(reDevice);
    }

    /**
     * 保存返回数据--主控权限
     */
    private void saveMasterUserData() {
        ReDevice reDevice = new ReDevice();
        reDevice.setHomeId(AppContext.getInstance().getHomeId());
        reDevice.setRoomId(zkRoomId);
        reDevice.setPhone(zkUserName);
        reDevice.setUserId(zkUserId);
        reDevice.setHomeJurisdiction(zkUserLevel);

        if (zkList == null) {
            zkList = new ArrayList<>();

        }
        zkList.add(reDevice);
    }
    /**
     * 根据服务器返回结果type处理相应数据
     */
    private void getType(){
        // Maps each server code to a handler message; a code not listed here posts nothing, so no
        // handler case dismisses the loading dialog.
        if (type == 80001) {
            handler.sendMessage(handler.obtainMessage(PERMISSION_DENIED));
        } else
        if (type == 80003) {
            handler.sendMessage(handler.obtainMessage(USER_NON_EXIST));
        } else
        if (type == 80004) {
            handler.sendMessage(handler.obtainMessage(ACCREDIT_PUSH_SUCCESS));
        }else
        if (type == 80005) {
            handler.sendMessage(handler.obtainMessage(ACCREDIT_PUSH_FAILED));
        }else
        if (type == 80006) {
            handler.sendMessage(handler.obtainMessage(USER_ACCREDITED));
        }else
        if (type == 81200) {
            handler.sendMessage(handler.obtainMessage(MANAGEMENT_CANCEL_SUCCESS));
        }else
        if (type == 81201) {
            handler.sendMessage(handler.obtainMessage(MANAGEMENT_CANCEL_FAILED));
        }else
        if (type == 82700) {
            // The sync result carries all four lists in the bundle, and the handler installs them
            // as the new field values.
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putSerializable("zkList",(Serializable) zkList);
            bundle.putSerializable("glList",(Serializable) glList);
            bundle.putSerializable("syList",(Serializable) syList);
            bundle.putSerializable("tempList",(Serializable) tempList);

            msg.setData(bundle);
            msg.what = HOMELEVEL_SYNC_SUCCESS;
            handler.sendMessage(msg);
        }else
        if (type == 82701) {
            handler.sendMessage(handler.obtainMessage(HOMELEVEL_SYNC_FAILED));
        }else
        if (type == 83000) {
            handler.sendMessage(handler.obtainMessage(MASTERLEVEL_SET_SUCCESS));
        }else
        if (type == 83001) {
            handler.sendMessage(handler.obtainMessage(MASTERLEVEL_SET_FAILED));
        }
    }

    /**
     * 保存返回数据
     */
    private void saveData() {
        // Deletes every local row for the home and then inserts the master, manage and per-room
        // use entries, so the table mirrors this reply; tempList is not saved because syList
        // already covers every grant.
        String homeId = AppContext.getInstance().getHomeId();

        reDeviceDao.deleteToHomeId(homeId);
        if (zkList != null && zkList.size() > 0) {
            for (int i = 0; i < zkList.size(); i++) {
                boolean Result = reDeviceDao.savePessoa(zkList.get(i));
                Log.i(TAG, "Result--------->" + Result);
            }
        }
        if (glList != null && glList.size() > 0) {
            for (int i = 0; i < glList.size(); i++) {
                boolean Result = reDeviceDao.savePessoa(glList.get(i));
                Log.i(TAG, "Result1--------->" + Result);
            }
        }
        if (syList != null && syList.size() > 0) {
            for (int i = 0; i < syList.size(); i++) {
                boolean Result = reDeviceDao.savePessoa(syList.get(i));
                Log.i(TAG, "Result2--------->" + Result);
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // keyCode 4 finishes the activity and reports the event unhandled; other keys get the
        // default handling.
        if (keyCode == 4) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 同步房子权限
     */
    class LevelSyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows a loading dialog only in normal mode; quiet syncs rely on the caller's dialog
            // or show none.
            if (flag) {
                loadingDialog = DataInitDialog.createLoadingDialog(AccreditInfoActivity.this, "同步数据中……");
                loadingDialog.show();

            }
        }


        @Override
        protected String doInBackground(String... params) {
            try {
                String homeId = AppContext.getInstance().getHomeId();
                Log.i(TAG, homeId + "切换房子homeId");

                JSONObject jsonObject = new JSONObject();
                // Sends the user and house ids to "syncHouseLevel"; the one-second sleep runs only
                // in normal mode, while the loading dialog is shown.
                jsonObject.put("userId", userId);
                jsonObject.put("houseId", homeId);
                result3 = LoginNet.reportingUserServer(jsonObject, "syncHouseLevel");
                Log.d("LevelSync",result3);
                if (flag) {
                    Thread.sleep(1000);
                }

                //解析type并进行回调
                toJsonObject3();

            }catch (Exception e){
                e.printStackTrace();
                handler.sendEmptyMessage(15000);

            }
            // The return value is not used, because parsing and dispatch happen in doInBackground
            // itself.
            return result3;


        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

        }

    }

    /**
     * 编辑使用权限
     */
    class EditUseTask extends AsyncTask<Void,Void,String>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Each edit shows its own loading dialog, which the ACCREDIT_PUSH_* or error cases
            // dismiss.
            loadingDialog = DataInitDialog.createLoadingDialog(AccreditInfoActivity.this, "编辑使用中……");
            loadingDialog.show();

        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                String homeId = AppContext.getInstance().getHomeId();
                // An empty selection is sent as "-1", the case ACCREDIT_PUSH_SUCCESS treats as
                // removing the user from the group.
                if (StringUtils.isEmptyOrNull(roomIds)){
                    roomIds = "-1";
                }

                LoginNet loginNet = new LoginNet();
                JSONObject jsonObject = new JSONObject();
                // Sends the edited user's phone, the acting user, the house and the comma list of
                // room ids to "useEdit".
                jsonObject.put("phoneNum", userPhone);
                jsonObject.put("userId", userId);
                jsonObject.put("houseId", homeId);
                jsonObject.put("roomIds",roomIds+"");

                result2 = loginNet.reportingUserServer(jsonObject,"useEdit");
                Log.d("EditUse",result2);
                  Thread.sleep(1000);
                //解析type并进行回调

                toJsonObject2();



            }catch (Exception e){
                e.printStackTrace();
                handler.sendEmptyMessage(15000);

            }
            return result2;


        }
    }

    /**
     * 取消管理权限
     */
    class CancelManageTask extends AsyncTask<Void,Void,String>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog = DataInitDialog.createLoadingDialog(AccreditInfoActivity.this, "取消管理中……");
            loadingDialog.show();

        }

        @Override
        protected String doInBackground(Void... params) {
            try {
               String homeId = AppContext.getInstance().getHomeId();

                JSONObject jsonObject = new JSONObject();
                // Revokes management for byUserId, the id looked up from the tapped row's phone,
                // on behalf of userId in the current house.
                jsonObject.put("byUserId",byUserId);
                jsonObject.put("userId",userId);
                jsonObject.put("houseId",homeId);

                result1 = LoginNet.reportingUserServer(jsonObject,"undoAuthorizeManage");
                Log.d("CancelManage",result1);
                Thread.sleep(1000);
                //解析type并进行回调
                toJsonObject1();

            }catch (Exception e){
                e.printStackTrace();
                handler.sendEmptyMessage(15000);

            }
            return result1;


        }
    }

    /**
     * 变更主控
     */
    class MasterLevelTask extends AsyncTask<String,Void,String>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog = DataInitDialog.createLoadingDialog(AccreditInfoActivity.this, "变更主控中……");
            loadingDialog.show();

        }

        @Override
        protected String doInBackground(String... params) {
            try {

                String homeId = AppContext.getInstance().getHomeId();
                //提交数据
                JSONObject jsonObject = new JSONObject();
                // Sends the MD5 of the typed password, the chosen manager's phone and the house id
                // to "masterChange"; the handler then swaps the rows and toggles the stored home
                // level on success.
                jsonObject.put("passWord", zkMd5Pass);
                jsonObject.put("phoneNum", userName);
                jsonObject.put("houseId", homeId);
                result = LoginNet.reportingUserServer(jsonObject, "masterChange");

                Log.d("MasterLevel", result);

                Thread.sleep(1000);

                //解析type并进行回调
                toJsonObject();


            }catch (Exception e){
                e.printStackTrace();
                handler.sendEmptyMessage(15000);
            }
            return result;
        }
    }


}
