/*
 * Shows the current home's rooms as a draggable list and lets the user edit a room, delete it, or
 * reorder the rooms. Room and home records are loaded from local DAOs on a background thread into
 * the shared famiRooms list, and the handler applies the results on the main thread. Deleting a
 * room goes through two dialogs and a device check, then either removes it locally or asks the
 * server first. Dragging swaps the two rooms' sort numbers and stores both in the database.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseActivity;
import com.velvetro.smartfanmi.bean.CacheTable;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.FamiRoom;
import com.velvetro.smartfanmi.bean.FanmiHome;
import com.velvetro.smartfanmi.db.CacheTableDao;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.db.FamiHomDao;
import com.velvetro.smartfanmi.db.FamiRoomDao;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.net.LoginNet;
import com.velvetro.smartfanmi.ui.adapter.AddHomeAdapter;
import com.velvetro.smartfanmi.ui.adapter.RoomsAdapter;
import com.velvetro.smartfanmi.utils.AppNetWorkUtils;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.utils.ToastUtils;
import com.velvetro.smartfanmi.widget.DeleteHomeDialog;
import com.velvetro.smartfanmi.widget.HomeDialog;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 房间的编辑
 */
public class RoomEditingActivity extends BaseActivity implements OnItemClickListener {
    private static final String TAG = RoomEditingActivity.class.getSimpleName();
    /**
     * Message codes for the handler; 15000 to 15002 are also sent directly, without named
     * constants, from the network thread in deleteServerRoom.
     */
    private static final int UPDATE_UI = 0;
    private static final int DELETE_ROOM_SUCCESS = 1;
    private static final int DELETE_ROOM_FAIL = 2;
    private static final int RECEVE_SERVER = 3;

    private TextView tvHomeName;
    private ImageView btnFinishActivity;
    private SwipeRecyclerView srvRooms;

    //数据库
    private FamiRoomDao famiRoomDao;
    private AppContext appContext;
    /**
     * This list is read by the adapter and refilled by the background loader. It is changed by the
     * handler, onEvent and the drag listener, and the adapter is notified after each of these
     * changes.
     */
    private List<FamiRoom> famiRooms;
    private RoomsAdapter roomsAdapter;
    private DeviceDao deviceDao;
    private CacheTableDao cacheTableDao;
    /**
     * Refilled from the offline cache table on the delete thread just before the server request is
     * built.
     */
    private List<CacheTable> cacheTableList;
    private FamiHomDao famiHomeDao;
    /**
     * Set by processLogic's background thread and read by UPDATE_UI to build the title, so the
     * title is only filled once that message arrives.
     */
    private FanmiHome fanmiHome;


    /**
     * Created on the main thread, so every case runs there and may touch views and the adapter.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_UI:
                    // Reorders the rooms with FamiRoom's own ordering before redrawing, so the
                    // displayed order follows that ordering rather than the order of the DAO
                    // result.
                    Collections.sort(famiRooms);
                    roomsAdapter.notifyDataSetChanged();
                    if (fanmiHome != null) {
                        tvHomeName.setText(fanmiHome.getHomeName() + "的房间");
                    }
                    break;
                case DELETE_ROOM_SUCCESS:
                    // arg1 is the list index captured when the room's dialog was opened. The
                    // database row is removed first, and the list entry is dropped only if the DAO
                    // reports success.
                    boolean flag = famiRoomDao.deleteRoom(famiRooms.get(msg.arg1));
                    if (flag) {
                        Log.i(TAG, "删除-------->" + msg.arg1);
                        famiRooms.remove(msg.arg1);
                        roomsAdapter.notifyDataSetChanged();
                        ToastUtils.show("删除成功");
                    } else {
                        ToastUtils.show("亲...删除失败,请重新操作");
                    }
                    break;
                case DELETE_ROOM_FAIL:
                    ToastUtils.show("亲...删除失败,请重新操作");
                    break;
                case RECEVE_SERVER:
                    ToastUtils.show("网络不给力，访问服务器超时");
                    break;
                // These codes come from the exceptions in deleteServerRoom: 15002 for
                // JSONException, 15001 for XmlPullParserException and 15000 for IOException.
                case 15002:
                    ToastUtils.show("操作失败，数据错误");
                    break;
                case 15001:
                    ToastUtils.show("操作失败，数据错误");
                    break;
                case 15000:
                    ToastUtils.show(getResources().getString(R.string.server_timeout));
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_editing);
        findViewById();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not just once, so the DAOs, list and adapter are rebuilt and the
        // rooms are read again from the database each time the screen comes back to the
        // foreground.
        loadViewLayout();
        setListener();
        processLogic();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back simply finishes the screen and reports the key as not consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void findViewById() {
        btnFinishActivity = (ImageView) findViewById(R.id.btn_finish);
        srvRooms = (SwipeRecyclerView) findViewById(R.id.gv_rooms);
        tvHomeName = (TextView) findViewById(R.id.tv_room);
        // Vertical list; drag, animation and click handling are wired here, while the adapter is
        // attached later in loadViewLayout.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);//设置为纵向排列
        //设置布局管理器
        srvRooms.setLayoutManager(layoutManager);

        // 是否开启拖拽处理。
        srvRooms.setLongPressDragEnabled(true);
        // Long press starts a drag, and each step of the drag is handled by mItemMoveListener
        // below.
        srvRooms.setOnItemMoveListener(mItemMoveListener); //监听
        //添加动画（官方预定义的）
        srvRooms.setItemAnimator(new DefaultItemAnimator());
        //点击
        srvRooms.setOnItemClickListener(this);

    }

    @Override
    protected void loadViewLayout() {
        famiRoomDao = new FamiRoomDao(this);
        cacheTableDao = new CacheTableDao(this);
        famiHomeDao = new FamiHomDao(this);
        deviceDao = new DeviceDao(this);
        appContext = AppContext.getInstance();
        famiRooms = new ArrayList<>();
        // The adapter is built around the same list instance that the loader and handler modify.
        roomsAdapter = new RoomsAdapter(this, famiRooms);
        srvRooms.setAdapter(roomsAdapter);
        cacheTableList = new ArrayList<>();
    }

    /**
     * msg is treated as a room id. Every list entry with that id is replaced by a fresh copy from
     * the database, and a redraw is queued once for each match; an empty or unknown id changes
     * nothing.
     */
    public void onEvent(String msg) {
        if (!StringUtils.isEmpty(msg)) {
            for (int i = 0; i < famiRooms.size(); i++) {
                if (msg.equals(famiRooms.get(i).getRoomId())) {

                    FamiRoom room = famiRoomDao.searchRoom(msg);
                    if (room != null) {
                        famiRooms.set(i, room);
                        handler.sendEmptyMessage(UPDATE_UI);
                    }
                }
            }

        }

    }

    @Override
    protected void processLogic() {
        // The DAO reads run off the main thread, and the UI is only touched later through
        // UPDATE_UI.
        new Thread(new Runnable() {
            @Override
            public void run() {
                fanmiHome = famiHomeDao.searchHomeId(appContext.getHomeId());
                List<FamiRoom> rooms = famiRoomDao.searchRooms(appContext.getHomeId());
                // With no rooms found, the old list is kept and no UPDATE_UI is sent, so the title
                // stays unchanged as well.
                if (rooms != null && rooms.size() > 0) {
                    famiRooms.clear();
                    famiRooms.addAll(rooms);
                    handler.sendEmptyMessage(UPDATE_UI);
                }
            }
        }).start();


    }

    @Override
    protected void setListener() {
        //退出
        btnFinishActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void getDataAgain() {

    }

    /**
     * Checks login and connectivity on the calling thread, then sends the delete request on a new
     * thread. The reply comes back through the handler, which carries position so the success case
     * can remove the right row.
     */
    private void deleteServerRoom(final FamiRoom searchRoom, final int position) {
        final String homeId = appContext.getHomeId();
        final String roomId = searchRoom.getRoomId();
        // A missing userId defaults to null and is rejected by isEmpty, so nothing is sent for a
        // user who is not logged in.
        final String userId = SharePrefUtil.getString(RoomEditingActivity.this, "userId", null);
        if (StringUtils.isEmpty(userId)) {
            ToastUtils.show("亲...您还没登录呢");
            return;
        }
        if (!AppNetWorkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(getResources().getString(R.string.network_failed));
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = null;

                try {
                    //离线缓存存在且少于二十条时提示删除失败
                    cacheTableList = cacheTableDao.getAllCache();
                    // Example: with 5 cached entries the delete fails at once. With none, or with
                    // 20 or more, the request is still sent.
                    if (cacheTableList != null && cacheTableList.size() > 0) {
                        if (cacheTableList.size() < 20) {
                            handler.sendEmptyMessage(DELETE_ROOM_FAIL);
                            return;
                        }
                    }

                    // Request body carries the home id under "pid", plus the room id and user id.
                    JSONObject object = new JSONObject();
                    object.put("pid", homeId);//家庭id
                    object.put("roomId", roomId);//房间id
                    object.put("userId", userId);//用户id
                    result = LoginNet.reportingUserServer(object, "delectRoom");
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(15002);
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(15000);
                    return;
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(15001);
                    return;
                }


                // A null or empty reply is reported as a server timeout.
                if (!StringUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // A reply without a "type" field, or one that fails to parse below, sends
                        // no message, so the user sees no feedback.
                        if (jsonObject.has("type")) {
                            String type = jsonObject.getString("type");
                            // Only type "80903" leads to the local delete; "80904" and every other
                            // type show the failure toast.
                            if ("80903".equals(type)) {
                                //删除成功
                                Message msg = Message.obtain();
                                msg.what = DELETE_ROOM_SUCCESS;
                                msg.arg1 = position;
                                handler.sendMessage(msg);
                            } else if ("80904".equals(type)) {
                                //删除失败
                                handler.sendEmptyMessage(DELETE_ROOM_FAIL);
                            }else {
                                handler.sendEmptyMessage(DELETE_ROOM_FAIL);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    handler.sendEmptyMessage(RECEVE_SERVER);
                }
            }
        }).start();


    }

    /**
     * Returns true when the room has no devices, meaning a null or empty device list, and false
     * when at least one device is bound.
     */
    private boolean searchDevies(String searchRoom) {
        List<Device> devices = deviceDao.searchRoomIdToDevices(searchRoom);
        if (devices != null && devices.size() > 0) {
            return false;
        }
        return true;
    }

    @Override
    public void onItemClick(View view, int position) {
        // A position equal to the list size is a row past the room data; clicking it only logs.
        if (position == famiRooms.size()) {
            Log.i("", "最后一个自定义");
        } else {
            // The first dialog offers edit and delete. Delete opens a second confirmation dialog,
            // and only that confirmation runs the checks below.
            final HomeDialog homeDialog = new HomeDialog(this);
            homeDialog.setTitleName(famiRooms.get(position).getRoomName());
            homeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            homeDialog.setEditingShowText("编辑");
            homeDialog.setDeleteShowText("删除");
            //删除
            homeDialog.setOnDeleteListener(new AddHomeAdapter.OnDeleteListener() {
                @Override
                public void onDelete() {
                    final DeleteHomeDialog dialog = new DeleteHomeDialog(RoomEditingActivity.this);
                    dialog.setTitle("警告！");
                    dialog.setOnDeleteListener(new AddHomeAdapter.OnDeleteListener() {
                        @Override
                        public void onDelete() {
                            // The room is read by position when the user confirms, not when the
                            // first dialog opened.
                            final FamiRoom searchRoom = famiRooms.get(position);
                            //先判断有没有设备
                            boolean devies = searchDevies(searchRoom.getRoomId());
                            if (devies) {
                                // A room is refused only when exactly two rooms are listed, so the
                                // list cannot drop below two through this path. Example: with 3
                                // rooms, one of them can be deleted; with 2, neither can.
                                if (famiRooms.size() == 2) {
                                    ToastUtils.show("最后两个房间不允许删除");
                                    return;
                                }
                                //家庭id为"-1"时只删除本地
                                if ("-1".equals(appContext.getHomeId())) {
                                    // Home id "-1" skips the server and goes straight to the same
                                    // handler path that a successful server reply uses.
                                    Message msg = Message.obtain();
                                    msg.what = DELETE_ROOM_SUCCESS;
                                    msg.arg1 = position;
                                    handler.sendMessage(msg);
                                } else {
                                    //删除网络
                                    deleteServerRoom(searchRoom, position);
                                }

                            } else {
                                //房间内有设备
                                ToastUtils.show("房间内有设备，请解绑设备后再操作");
                            }

                        }
                    });
                    dialog.show();
                }
            });
            //编辑
            homeDialog.setOnEditingListener(new AddHomeAdapter.OnEditingListener() {
                @Override
                public void onEdit() {
                    Intent intent = new Intent(RoomEditingActivity.this, AddroomActivity.class);
                    intent.putExtra("type", "edit");
                    intent.putExtra("pId", appContext.getHomeId());
                    // Passes the room object itself, cast to Serializable, together with "edit"
                    // mode and the home id as "pId".
                    intent.putExtra("fanmiRoom", (Serializable) famiRooms.get(position));
                    startActivity(intent);
                }
            });
            homeDialog.show();
        }

    }

    private OnItemMoveListener mItemMoveListener = new OnItemMoveListener() {
        @Override
        public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
            // Positions come from the holders at the moment of the move, so they match the current
            // order of famiRooms.
            int fromPosition = srcHolder.getAdapterPosition();
            int toPosition = targetHolder.getAdapterPosition();
            // A position equal to the list size is a row beyond the room data, so dragging from or
            // onto it is refused.
            if (fromPosition == famiRooms.size() || toPosition == famiRooms.size()) {
                return false;
            }
            FamiRoom fromRoom = famiRooms.get(fromPosition);
            FamiRoom toRoom = famiRooms.get(toPosition);
            // Example: room A at position 0 with sortNum 1 dragged onto room B at position 1 with
            // sortNum 2 leaves A with 2 and B with 1, and the list becomes B, A.
            int fromSortNum = fromRoom.getSortNum();
            int toSortNum = toRoom.getSortNum();
            toRoom.setSortNum(fromSortNum);
            fromRoom.setSortNum(toSortNum);
            // Both new sort numbers are written to the database on every move step, so the order
            // is kept even if the screen closes mid-drag.
            famiRoomDao.updateSortNum(toRoom.getSortNum(), toRoom.getRoomId());
            famiRoomDao.updateSortNum(fromRoom.getSortNum(), fromRoom.getRoomId());
            // 更换数据源中的数据Item的位置
            Collections.swap(famiRooms, fromPosition, toPosition);
            // 更新UI中的Item的位置，主要是给用户看到交互效果
            roomsAdapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public void onItemDismiss(RecyclerView.ViewHolder holder) {
            // Removes the row from the list and the adapter only; no DAO call is made here.
            int position = holder.getAdapterPosition();
            famiRooms.remove(position);
            roomsAdapter.notifyItemRemoved(position);
        }
    };

}
