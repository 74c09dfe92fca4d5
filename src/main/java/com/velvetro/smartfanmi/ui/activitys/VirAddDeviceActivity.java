/*
 * Lists virtual devices in a RecyclerView and, after a confirm dialog, saves the tapped one into
 * the room named by the "roomId" extra, closing the screen on success. onCreate sets the layout
 * and binds the RecyclerView. onStart then builds the DAO, DeviceBiz, thread pool and a list
 * seeded with two placeholder entries. onResume queries the DAO on a pool thread and posts the
 * result to the main-thread Handler, which replaces the list only when the query returned more
 * entries. onDestroy empties and drops the list and data objects.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.TwoBaseActivity;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.VirDevice;
import com.velvetro.smartfanmi.db.DeviceBiz;
import com.velvetro.smartfanmi.db.IVirDeviceDao;
import com.velvetro.smartfanmi.db.VirDeviceDao;
import com.velvetro.smartfanmi.ui.adapter.VirDeviceAdapter;
import com.velvetro.smartfanmi.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VirAddDeviceActivity extends TwoBaseActivity {

    private static final int UI_UPDTATE = 0;
    private RecyclerView recyclerView;
    private VirDeviceAdapter virDeviceAdapter;
    private List<VirDevice> virDevices;
    private ExecutorService threadPool;
    private IVirDeviceDao ivirDeviceDao;
    private String roomId;
    private DeviceBiz deviceBiz;

    /**
     * The Handler is created with the activity on the main thread, so runnables posted to it from
     * the pool run there, where the adapter may be touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == UI_UPDTATE) {
                //更新UI
                virDeviceAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vir_add_device);
        findViewById();
    }

    @Override
    protected void onStart() {
        super.onStart();
        loadViewLayout();
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void loadViewLayout() {
        // Runs from onStart, after onCreate has bound recyclerView, so it repeats each time the
        // activity becomes visible and builds a fresh DAO, pool, list and adapter.
        ivirDeviceDao=new VirDeviceDao(this);
        deviceBiz=new DeviceBiz(this);
        roomId=getIntent().getStringExtra("roomId");
        threadPool = Executors.newCachedThreadPool();
        setTitle("添加设备");
        initRecycleView();
    }

    @Override
    protected void findViewById() {
        recyclerView = (RecyclerView) findViewById(R.id.virdevice_recyclerview);
    }


    private void initRecycleView() {
        // These two same-named entries are the starting content; onResume swaps them out only if
        // the DAO returns three or more.
        virDevices=new ArrayList<>();
        VirDevice device = new VirDevice();
        VirDevice device2 = new VirDevice();
        device.setDeviceName("智能插座");
        device2.setDeviceName("智能插座");
        virDevices.add(device);
        virDevices.add(device2);
        virDeviceAdapter=new VirDeviceAdapter(this,virDevices);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(virDeviceAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The decoration is given a color resource id, which its constructor loads as a drawable.
        recyclerView.addItemDecoration(new ResourseItemDevier(this, R.color.black));

        Log.i(TAG, "roomID:"+roomId);
        virDeviceAdapter.setOnItemOnClickListener(new VirDeviceAdapter.OnItemClickListener() {
            @Override
            public void OnClick(final int position) {
                showCommonDialog("添加设备", "确定要添加此设备到虚拟体验馆吗？", "确定", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // VirDevice is assigned to a Device variable, so it is a subtype of
                        // Device; position is the adapter index captured when the row was tapped.
                        Device vvirDevice=virDevices.get(position);
                        vvirDevice.setRoomId(roomId);
                        Log.i(TAG, "roomID:"+roomId);
                        // The id is set to 0 before saving; a true result from saveVirDevice
                        // closes the screen, and false leaves it open with the device_exits
                        // message.
                        vvirDevice.setId(0);
                        if (deviceBiz.saveVirDevice(vvirDevice)) {
                            finish();
                        } else {
                            ToastUtils.show(getResources().getString(R.string.device_exits));
                        }
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
        });
    }


    /**
     * Item decoration that holds a drawable loaded from a resource id.
     */
    public class ResourseItemDevier extends RecyclerView.ItemDecoration {
        private Drawable mDrawable ;
        public ResourseItemDevier(Context context,int drawId) {
            mDrawable = context.getResources().getDrawable(drawId);
        }

        /**
         * For each visible child the line starts at the child's bottom plus its bottom margin and
         * is as tall as the drawable's intrinsic height. For example, bottom 120, margin 8 and
         * height 2 give bounds from 128 to 130. The horizontal bounds are the parent's left and
         * right padding values.
         */
        public ResourseItemDevier(Canvas c, RecyclerView parent) {
            int paddingLeft = parent.getPaddingLeft();
            int paddingRight = parent.getPaddingRight();
            int childCount =parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = parent.getChildAt(i);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) childAt.getLayoutParams();
                int top =childAt.getBottom()+layoutParams.bottomMargin;
                int bottom = top + mDrawable.getIntrinsicHeight();
                mDrawable.setBounds(paddingLeft, top, paddingRight, bottom);
                mDrawable.draw(c);
            }
        }


        /**
         * Reserves space below an item equal to the drawable's intrinsic width, with no offset on
         * the other three sides.
         */
        public void getIntemOffsets(Rect outRect,int position ,RecyclerView parent){
            outRect.set(0, 0, 0, mDrawable.getIntrinsicWidth());
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        //重新查询数据
        final IVirDeviceDao dao = ivirDeviceDao;
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                final List<VirDevice> virDevices2 = dao.getVirDevices();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The null check covers onDestroy having emptied and dropped the list
                        // before the query returned. Given the two seeded entries, a result of 3
                        // replaces them and refreshes, while 1 or 2 leaves the list as it is.
                        if (virDevices2 != null && virDevices != null) {
                            if (virDevices2.size() > virDevices.size()) {
                                virDevices.clear();
                                virDevices.addAll(virDevices2);
                                virDeviceAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the list makes a result still pending from onResume skip its update.
        if (virDevices != null) {
            virDevices.clear();
            virDevices = null;
        }
        if (ivirDeviceDao != null) {
            ivirDeviceDao = null;
        }
        if (deviceBiz != null) {
            deviceBiz = null;
        }
    }

    @Override
    protected void getDataAgain() {

    }
}
