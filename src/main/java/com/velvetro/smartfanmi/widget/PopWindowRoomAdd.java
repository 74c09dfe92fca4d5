/*
 * Full-screen popup that lists the user's homes, loads them from the database on a worker thread
 * and hands the rows back through a Handler on the creating thread. The constructor wires the
 * adapter's callbacks: tapping a home dismisses the popup, posts a TitleName event and reports the
 * home to the result listener. Deleting the current home first picks another home for
 * deleteCurrentHomeListener. A long-press drag swaps two rows' sort numbers in the list and in the
 * database. The list passed to AddHomeAdapter is the same field that the handler refills, and that
 * drag, delete and tap callbacks index into.
 */
package com.velvetro.smartfanmi.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.bean.FanmiHome;
import com.velvetro.smartfanmi.db.FamiHomDao;
import com.velvetro.smartfanmi.listener.AddHomeOnclickListener;
import com.velvetro.smartfanmi.listener.DeleteCurrentHomeListener;
import com.velvetro.smartfanmi.listener.OnItemClickLitener;
import com.velvetro.smartfanmi.listener.OnMenuIClickLitener;
import com.velvetro.smartfanmi.listener.PopUpWindowResultListener;
import com.velvetro.smartfanmi.listener.PopWindowDismisListener;
import com.velvetro.smartfanmi.listener.TitleName;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.ui.adapter.AddHomeAdapter;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.touch.OnItemStateChangedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Height and width are MATCH_PARENT, so outside taps land on the content view's own empty area,
 * and the touch listener set in the constructor handles those taps.
 */
public class PopWindowRoomAdd extends PopupWindow implements View.OnClickListener {
    private static String TAG = PopWindowRoomAdd.class.getName();
    private Context mContext;
    private PopWindowDismisListener listener;
    private PopUpWindowResultListener popUpWindowResultListener;
    private DeleteCurrentHomeListener deleteCurrentHomeListener;
    private FamiHomDao famiHomDao;
    /**
     * Adapter positions from every callback below are used as indexes into this list, so it must
     * stay in step with what the adapter shows.
     */
    private List<FanmiHome> fanmiHomes;
    private View view;
    private SwipeRecyclerView recyclerViewHomeList;//家庭列表
    private TextView tvShowFamiHomeName;//显示家庭名称
    private AddHomeAdapter addHomeAdapter;
    private OnMenuIClickLitener onMenuIClickLitener;
    /**
     * The only message code that the handler handles.
     */
    private static final int UPDATA_DATA = 0;
    /**
     * This Handler runs on the looper of the thread that builds the popup. The loader thread posts
     * UPDATA_DATA with the rows it read, so that replacing the adapter's list, sorting and the
     * adapter refresh all happen there, in FanmiHome's natural order.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATA_DATA:
                    // Clearing before addAll replaces the shown rows rather than appending to
                    // them.
                    fanmiHomes.clear();
                    fanmiHomes.addAll((List<FanmiHome>) msg.obj);
                    Collections.sort(fanmiHomes);
                    addHomeAdapter.notifyDataSetChanged();//更新数据
                    break;
            }
        }
    };

    /**
     * Instance field initializers such as mItemMoveListener and mItemStateChangedListener have
     * already run when this body starts, so they are non-null when they are registered below.
     */
    public PopWindowRoomAdd(Context context, PopWindowDismisListener listener, PopUpWindowResultListener popUpWindowResultListener, final DeleteCurrentHomeListener deleteCurrentHomeListener) {
        this.listener = listener;
        this.popUpWindowResultListener = popUpWindowResultListener;
        this.deleteCurrentHomeListener = deleteCurrentHomeListener;
        famiHomDao = new FamiHomDao(context);
        fanmiHomes = new ArrayList<FanmiHome>();
        mContext = context;
        view = LayoutInflater.from(context).inflate(R.layout.popwindowroomadd_layout, null);
        recyclerViewHomeList = (SwipeRecyclerView) view.findViewById(R.id.rlv_home);
        recyclerViewHomeList.setLongPressDragEnabled(true);
        recyclerViewHomeList.setOnItemMoveListener(mItemMoveListener); // 监听拖拽，更新UI。
        recyclerViewHomeList.setOnItemStateChangedListener(mItemStateChangedListener); // 监听拖拽和侧滑删除，更改状态。
        // The adapter is created before getFamiHomesData starts its thread, so addHomeAdapter is
        // already set when the handler later calls notifyDataSetChanged.
        addHomeAdapter = new AddHomeAdapter(context, fanmiHomes);
        getFamiHomesData();//后台数据库数据
        recyclerViewHomeList.setLayoutManager(new LinearLayoutManager(context));
        recyclerViewHomeList.setAdapter(addHomeAdapter);
        recyclerViewHomeList.setItemAnimator(new DefaultItemAnimator());
        // mMenuItemClickListener forwards right-menu taps through this adapter-supplied listener.
        onMenuIClickLitener = addHomeAdapter.getOnMenuIClickLitener();
        addHomeAdapter.setOnItemClickLitener(new OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                Log.i(TAG, "点击---->" + position);
                FanmiHome fanmiHome = fanmiHomes.get(position);
                // The order is: dismiss, tell the dismiss listener, post the new title on
                // EventBus, then pass the tapped home to popUpWindowResultListener.
                PopWindowRoomAdd.this.dismiss();
                PopWindowRoomAdd.this.listener.OnDismiss();
                Log.i(TAG, "触发Item点击事件-------->" + fanmiHomes.get(position).getHomeName());
                EventBus.getDefault().post(new TitleName(fanmiHomes.get(position).getHomeName()));
                PopWindowRoomAdd.this.popUpWindowResultListener.result(fanmiHomes.get(position));
            }
        });

        addHomeAdapter.setAddHomeOnclickListener(new AddHomeOnclickListener() {
            @Override
            public void onFinish() {
                PopWindowRoomAdd.this.dismiss();
            }
        });

        /**
         * 完成名字编辑并保存
         */
        addHomeAdapter.setOnEditingFinishListener(new AddHomeAdapter.OnEditingFinishListener() {
            @Override
            public void finish() {
                PopWindowRoomAdd.this.dismiss();
            }
        });

        /**
         * 删除成功后，如果删除的是当前家庭，则把当前家庭给到其他家庭
         */
        addHomeAdapter.setDeleteSuccessListener(new DeleteSuccessListener() {
            @Override
            public void onSuccess(int position) {
                // Compares against AppContext's current home id. Example with 3 rows: deleting the
                // current home at position 1 hands over row 2. Deleting it at position 2 gives
                // nextPosition 3, which is not < 3, so it wraps to row 0.
                if (fanmiHomes.get(position).getHomeId().equals(AppContext.getInstance().getHomeId())) {
                    int nextPosition = position + 1;
                    if (nextPosition < fanmiHomes.size()) {
                        deleteCurrentHomeListener.onDeleteCurrentHome(fanmiHomes.get(nextPosition));
                    } else {
                        deleteCurrentHomeListener.onDeleteCurrentHome(fanmiHomes.get(0));
                    }
                }
                // The row is removed only after the replacement was chosen, so the indexes above
                // still count the deleted row.
                fanmiHomes.remove(position);
                addHomeAdapter.notifyDataSetChanged();
            }

            @Override
            public void onField(int position) {

            }
        });

        /**
         *切换家庭模式
         */
        addHomeAdapter.setChangeHomeModelListener(new ChangeHomeModelListener() {
            @Override
            public void onSuccess(int position) {
                // Only the changed row is rebound before the popup closes.
                addHomeAdapter.notifyItemChanged(position);
                PopWindowRoomAdd.this.dismiss();
                PopWindowRoomAdd.this.listener.OnDismiss();
            }
        });

        setOutsideTouchable(true);

        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i(TAG, "---------->---------------------");
                // y is relative to the content view, so an ACTION_UP above rl_popmain's top counts
                // as an outside tap: it dismisses, notifies the listener and posts false on
                // EventBus.
                int rlPopmainTop = view.findViewById(R.id.rl_popmain).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP && y < rlPopmainTop) {
                    Log.i(TAG, "---------->外部可点击事件");
                    PopWindowRoomAdd.this.dismiss();
                    PopWindowRoomAdd.this.listener.OnDismiss();
                    EventBus.getDefault().post(false);
                }
                // An ACTION_UP below the list's bottom edge closes the popup the same way.
                // Returning true consumes every touch on the root view.
                int list_height = view.findViewById(R.id.rlv_home).getBottom();
                if (event.getAction() == MotionEvent.ACTION_UP && y > list_height) {
                    Log.i(TAG, "点击popwindow内部空白处");
                    PopWindowRoomAdd.this.dismiss();
                    PopWindowRoomAdd.this.listener.OnDismiss();
                    EventBus.getDefault().post(false);
                }
                return true;
            }
        });
        this.setContentView(view);
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // Nearly opaque white ARGB background over the whole screen.
        this.setBackgroundDrawable(new ColorDrawable(0xfaffffff));
        this.setAnimationStyle(R.style.popwindowtop_anim);
    }

    /**
     * The adapter reports the position of the deleted row, and onSuccess above relies on it not
     * yet being removed from fanmiHomes.
     */
    public interface DeleteSuccessListener {
        public void onSuccess(int position);

        public void onField(int position);
    }

    /**
     * Called with the position of the home whose mode was switched.
     */
    public interface ChangeHomeModelListener {
        public void onSuccess(int position);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 右侧编辑菜单
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            // Menu width comes from a dimension resource, while the height fills the row.
            int width = mContext.getResources().getDimensionPixelSize(R.dimen.changgui_heigth70);
            SwipeMenuItem editItem = new SwipeMenuItem(mContext).setBackground(R.color.sys_bgcolor)
                    .setText("编辑").setTextSize(16).setTextColor(Color.WHITE).setWidth(width)
                    .setHeight(WindowManager.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(editItem);
        }
    };

    /**
     * 侧滑菜单点击
     */
    private OnItemMenuClickListener mMenuItemClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int position) {
            // The menu closes before the tap is acted on. Direction -1 is the right-side menu, and
            // only that side is forwarded.
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection();
            menuBridge.getPosition();
            // -1 为右侧菜单
            if (direction == -1) {
                // Passes both the position and the home at that position to the adapter's menu
                // listener.
                FanmiHome fanmiHome = fanmiHomes.get(position);
                onMenuIClickLitener.onItemClick(position, fanmiHome);
            }
        }
    };

    /**
     * 拖拽交换Item位置的监听。
     */
    private OnItemMoveListener mItemMoveListener = new OnItemMoveListener() {
        @Override
        public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
            // 此方法在Item拖拽交换位置时被调用。
            // 第一个参数是要交换为之的Item的ViewHolder，
            // 第二个是目标位置的Item的ViewHolder。

            int fromPosition = srcHolder.getAdapterPosition();
            int toPosition = targetHolder.getAdapterPosition();
            // A holder at index fanmiHomes.size(), one past the last home, is refused, so get()
            // below stays in range for that index.
            if (fromPosition == fanmiHomes.size()) {
                return false;
            }
            if (toPosition == fanmiHomes.size()) {
                return false;
            }
            FanmiHome dataFrom = fanmiHomes.get(fromPosition);
            FanmiHome dataTo = fanmiHomes.get(toPosition);
            // Rows with homeId "-1" can neither be dragged nor be displaced by another row.
            if(dataFrom!=null&&dataFrom.getHomeId().equals("-1")){
                return false;
            }
            if(dataTo!=null&&dataTo.getHomeId().equals("-1")){
                return false;
            }

            FanmiHome fanmiHomeFrom = fanmiHomes.get(fromPosition);
            FanmiHome fanmiHomeTo = fanmiHomes.get(toPosition);
            int sortFrom = fanmiHomeFrom.getSortNum();
            int sortTo = fanmiHomeTo.getSortNum();
            // Swaps the two sort numbers. For example, dragging a row with sortNum 2 onto one with
            // sortNum 5 gives the dragged row 5 and the target 2, and both values are written to
            // the database.
            fanmiHomeTo.setSortNum(sortFrom);
            fanmiHomeFrom.setSortNum(sortTo);
            famiHomDao.updateSortNum(fanmiHomeTo.getSortNum(), fanmiHomeTo.getHomeId());//数据库更新数据
            famiHomDao.updateSortNum(fanmiHomeFrom.getSortNum(), fanmiHomeFrom.getHomeId());//数据库更新数据
            // The list entries are swapped too, so list order matches the new sort numbers without
            // reloading.
            Collections.swap(fanmiHomes, fromPosition, toPosition);
            // notifyItemMoved animates the move, and returning true lets the drag continue.
            addHomeAdapter.notifyItemMoved(fromPosition, toPosition);
            return true;// 返回true表示处理了并可以换位置，返回false表示不能拖拽。
        }

        @Override
        public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {
            // Only the in-memory list and the adapter change here. No DAO call is made.
            int position = srcHolder.getAdapterPosition();
            // 从集合移除。
            fanmiHomes.remove(position);
            // 通知Item删除。
            addHomeAdapter.notifyItemRemoved(position);
        }
    };

    /**
     * 拖拽状态变化监听，回到空闲状态时重新设置适配器。
     */
    private OnItemStateChangedListener mItemStateChangedListener = new OnItemStateChangedListener() {

        /**
         * 当选中Item时候会调用该方法。
         *
         * @param srcHolder    当前摁下的Item的ViewHolder。
         * @param actionState 当前Item的状态。
         *                    可能是拖拽状态ACTION_STATE_DRAG，也可能是侧滑状态ACTION_STATE_SWIPE。
         */
        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder srcHolder, int actionState) {
            // When a drag or swipe ends, setting the same adapter again makes the RecyclerView
            // drop its views and bind every row afresh, so each row shows the data now at its
            // position.
            if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                recyclerViewHomeList.setAdapter(addHomeAdapter);
            }
        }

    };

    /**
     * 获取数据库数据,并展示数据
     */
    public void getFamiHomesData() {
        // Read on the calling thread. It is null when no "userId" is stored.
        final String userId = SharePrefUtil.getString(mContext, "userId", null);

        // The database query runs off the UI thread, and results reach the list only through the
        // handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<FanmiHome> fanmiHomesTemp = famiHomDao.serchToUserIdFanmiHomes(userId);
                // Posts only when the query returned more rows than are shown now. For example,
                // with 3 rows shown and 3 in the database, nothing is posted. fanmiHomes.size() is
                // read from this worker thread.
                if (fanmiHomesTemp != null && fanmiHomesTemp.size() > fanmiHomes.size()) {
                    List<FanmiHome> homes = new ArrayList<FanmiHome>();
                    for (FanmiHome fanmiHome : fanmiHomesTemp) {
                        Log.i(TAG, "获取后台数据库数据----->" + fanmiHome.getSortNum() + "-" + fanmiHome.getHomeName());
                        // Rows with an empty or null name are deleted from the database rather
                        // than shown, so the posted list can be shorter than the query result.
                        if(!StringUtils.isEmptyOrNull( fanmiHome.getHomeName())) {
                            homes.add(fanmiHome);
                        }else{
                            //删除垃圾数据
                            famiHomDao.delete(fanmiHome);
                        }
                    }
                    Log.i(TAG, "数据库查询数据显示长度----------->" + homes.size());
                    // homes travels as msg.obj to the UPDATA_DATA case, which copies it into
                    // fanmiHomes.
                    handler.obtainMessage(UPDATA_DATA, homes).sendToTarget();
                }
            }
        }).start();

    }


}
