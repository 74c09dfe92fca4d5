/*
 * Lets the user pick a use for a device being bound, then saves the device either locally or on
 * the server. onCreate looks up views and then builds the purpose grid from the category ids
 * passed in the intent. onStart registers the back listener and reloads the saved address each
 * time the screen becomes visible. Tapping a grid item fills the intent's device with a purpose,
 * an id and a generated name, then stores it; checking or unchecking an item only changes the
 * title. The screen finishes after any bind attempt, and onDestroy posts an EventAddHome event.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvetro.smartfanmi.DeviceOperation.DeviceDataOperation;
import com.velvetro.smartfanmi.Esp8266.bean.ActivityManager;
import com.velvetro.smartfanmi.EventBusBean.EventAddHome;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseActivity;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.DevicePurpose;
import com.velvetro.smartfanmi.db.DevicePurposeDao;
import com.velvetro.smartfanmi.ui.adapter.PurposesAdapter;
import com.velvetro.smartfanmi.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DeviceInformationActivity extends BaseActivity implements View.OnClickListener {


    private DeviceDataOperation deviceDataOperation;
    private DevicePurposeDao devicePurposeDao;



    /*TitleView*/
    private TextView tvTitleName;
    private RelativeLayout rlTitle;
    private RelativeLayout rlBack;
    private SharedPreferences sp;

    /*Purpose Dates*/
    private RecyclerView rlvPurposes;


    /**
     * devicePurpose is the item last checked or clicked, and is null after an uncheck;
     * devicePurposes holds the grid's items in the same order as categoryIds.
     */
    private PurposesAdapter purposesAdapter;
    private DevicePurpose devicePurpose;
    private List<DevicePurpose> devicePurposes;
    /**
     * Address parts read from the "ADDRESS" preferences in getDataAgain; a missing key gives an
     * empty string.
     */
    private String province;
    private String city;
    private String district;
    private String street;
    private String streetDirection;
    private String addrDetail;
    /**
     * Filled from the intent extras "categoryId", "roomId", "ssid" and "device" in loadViewLayout;
     * device is the one object that each grid click edits and saves.
     */
    private String[] categoryIds;
    private String roomId;
    private String ssId;
    private Device device;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_information);

        // findViewById must run first, because loadViewLayout writes to tvTitleName and configures
        // rlvPurposes, and both are looked up there.
        findViewById();
        loadViewLayout();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so coming back to this screen re-reads the address and picks up
        // changes made elsewhere.
        setListener();
        getDataAgain();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void loadViewLayout() {

        deviceDataOperation = new DeviceDataOperation(this);
        devicePurposes = new ArrayList<>();

        devicePurposeDao = new DevicePurposeDao(this);

        categoryIds = getIntent().getStringArrayExtra("categoryId");
        roomId = getIntent().getStringExtra("roomId");
        ssId = getIntent().getStringExtra("ssid");
        device = (Device) getIntent().getSerializableExtra("device");

        // Each category id becomes one grid item through the DAO, keeping the array's order; with
        // no "categoryId" extra the grid stays empty.
        if (categoryIds != null) {
            for (int i = 0; i < categoryIds.length; i++) {
                DevicePurpose purpose = devicePurposeDao.getPurposeIdToPurpose(categoryIds[i]);
                devicePurposes.add(purpose);
            }
        }


        purposesAdapter = new PurposesAdapter(this, devicePurposes);
        purposesAdapter.setDevicePurposeChecksOnClickListener(new PurposesAdapter.DevicePurposeChecksOnClickListener() {
            @Override
            public void OnCheck(int p) {
                if (devicePurposes != null) {
                    // A checked position past the end of the list is skipped, leaving the title
                    // and the selection unchanged.
                    if (p < devicePurposes.size()) {
                        devicePurpose = devicePurposes.get(p);
                        // The title becomes the choosename prefix followed by the purpose name.
                        String name = getResources().getString(R.string.choosename) + devicePurpose.getname();
                        tvTitleName.setText(name);
                    }
                }
            }
        });

        purposesAdapter.setNoChecksOnClickListener(new PurposesAdapter.DevicePurposeNoChecksOnClickListener() {
            @Override
            public void onNoCheck() {
                devicePurpose = null;
                tvTitleName.setText(getResources().getString(R.string.choose_purpose));
            }
        });

        purposesAdapter.setOnItemOnClickLIastener(new PurposesAdapter.OnItemOnClickListener() {
            @Override
            public void OnClick(int position) {

                // The clicked purpose is kept in devicePurpose even when it is rejected below.
                devicePurpose = devicePurposes.get(position);

                // Id "54" is refused with a toast and returns before the device is changed or
                // saved, so the screen stays open.
                if (devicePurpose.getid().equals("54")) {
                    ToastUtils.show("当前用途暂时不可以选择,请选择其他用途使用");
                    return;
                }

                device.setDevicePurpose(devicePurpose.getname());

                Log.i(TAG, "用途Id:" + devicePurpose.getid());

                // Appending "" turns the id into a String, whatever type getid returns.
                device.setPurposeId(devicePurpose.getid()+"");


                //获取设备名称
                String finalName = deviceDataOperation.addDeviceName(roomId, device.getDevicePurpose());
                //设置设备名称
                device.setDeviceName(finalName);
                boolean isSuccess = false;
                // deviceDao and isLocalModel are inherited. In local mode any stored device with
                // the same id is first cleared through cleanDevice, then the device is saved with
                // its sid set equal to its id.
                if (isLocalModel()) {
                    Device tempDevice = deviceDao.searchDevice(device.getDeviceId());
                    if (tempDevice != null) {
                        deviceDataOperation.cleanDevice(tempDevice);
                    }

                    device.setDeviceSid(device.getDeviceId());
                    isSuccess = deviceDao.insertOrUpdate(device);
                } else {
                    // In server mode the purpose-change command, when it applies, is sent before
                    // the device is registered with the server along with the province and the
                    // full address string.
                    deviceByMB10W00(device, devicePurpose);
                    isSuccess = deviceDataOperation.addDeviceToServer(device, province, addrDetail);
                }
                if (isSuccess) {
                    ToastUtils.show("绑定设备成功");
                    // Only a successful bind clears the capture screens held by ActivityManager.
                    ActivityManager.removeCaptureAll();
                } else {
                    ToastUtils.show("绑定设备失败，请重置设备，重新绑定");
                }
                // Runs after success and failure alike, so a failed bind also closes this screen.
                finish();
            }
        });

        // Four purposes per row.
        GridLayoutManager mgr = new GridLayoutManager(this, 4);
        rlvPurposes.setLayoutManager(mgr);
        rlvPurposes.setAdapter(purposesAdapter);
        rlvPurposes.setItemAnimator(new DefaultItemAnimator());

        // Initial title shown before anything is checked; onNoCheck restores the same text.
        tvTitleName.setText(getResources().getString(R.string.choose_purpose));
    }


    //型号为24且用途为39或41时，向设备发送修改用途指令
    private void deviceByMB10W00(Device mDevice, DevicePurpose pp) {
        // The model is compared first, so the purpose id is only looked at for model "24".
        if (mDevice.getPidModel().equals("24")) {
            if (pp.getid().equals("39")
                    || pp.getid().equals("41")) {
                deviceDataOperation.commandModifyUse(mDevice);
            }
        }
    }


    @Override
    protected void findViewById() {

        rlTitle = (RelativeLayout) findViewById(R.id.deviceinformation_title);
        //Title Info
        tvTitleName = (TextView) rlTitle.findViewById(R.id.text_title);
        //Back
        rlBack = (RelativeLayout) rlTitle.findViewById(R.id.rl_left_back);

        //Categories
        rlvPurposes = (RecyclerView) findViewById(R.id.rlv_purposes);


    }


    @Override
    protected void setListener() {

        rlBack.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {

    }


    @Override
    protected void getDataAgain() {

        // Each part falls back to an empty string when its key is missing, and addrDetail joins
        // the parts with no separator, e.g. parts "A", "B", "", "C", "" give "ABC".
        sp = getSharedPreferences("ADDRESS", MODE_PRIVATE);
        province = "北京";
        province = sp.getString("address_province", "");
        city = sp.getString("address_city", "");
        district = sp.getString("address_district", "");
        street = sp.getString("address_street", "");
        streetDirection = sp.getString("address_streetDir", "");
        addrDetail = province + city + district + street + streetDirection;
    }


    @Override
    public void onClick(View view) {
        // super.onClick runs first so the base class can handle shared views; only the back area
        // finishes here.
        super.onClick(view);

        if (view.getId() == R.id.rl_left_back) {
            finish();
        }


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen and returns false without calling super, so this handler deals
        // with the key alone.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (devicePurposeDao != null) {
            devicePurposeDao = null;
        }

        // Posted on every destroy, whether or not a device was bound, with only the "CURRENT_PAGE"
        // field set.
        EventBus.getDefault().post(new EventAddHome(null, null, null, "CURRENT_PAGE"));
    }

    /**
     * 添加设备的间隔线
     */
    private class DrawItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * Line thickness in pixels; the constructor replaces the 1 with 1dp converted by screen
         * density, e.g. 3 px at density 3.0.
         */
        private int mItemSize = 1;
        private Paint mPaint;

        public DrawItemDecoration(Context context, int orientation) {
            mItemSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

            mPaint.setColor(getResources().getColor(R.color.grey_2));

            //设置填充块状
            mPaint.setStyle(Paint.Style.FILL);

        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
            // Both passes draw a strip mItemSize pixels thick for each visible child: one along
            // its bottom edge across the parent's padded width, and one along its right edge down
            // the parent's padded height.
            drawVertical(c, parent);
            drawHorizontal(c, parent);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Reserves mItemSize pixels to the right of each item only; no space is reserved
            // below.
            outRect.set(0, 0, mItemSize, 0);
        }

        /**
         * 绘制纵向 item 分割线
         *
         * @param canvas
         * @param parent
         */
        private void drawVertical(Canvas canvas, RecyclerView parent) {
            final int left = parent.getPaddingLeft();
            final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
            final int childSize = parent.getChildCount();

            Log.i(TAG, "--------childSize是几个--------" + childSize);
            for (int i = 0; i < childSize; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The strip starts just past the child's bottom margin, e.g. bottom 200, margin 0
                // and size 3 give a strip from 200 to 203.
                final int top = child.getBottom() + layoutParams.bottomMargin;
                final int bottom = top + mItemSize;
                canvas.drawRect(left, top, right, bottom, mPaint);
            }
        }

        /**
         * 绘制横向 item 分割线
         *
         * @param canvas
         * @param parent
         */
        private void drawHorizontal(Canvas canvas, RecyclerView parent) {
            final int top = parent.getPaddingTop();
            final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
            final int childSize = parent.getChildCount();
            for (int i = 0; i < childSize; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The same placement as the bottom strip, measured from the child's right edge
                // plus its right margin.
                final int left = child.getRight() + layoutParams.rightMargin;
                final int right = left + mItemSize;
                canvas.drawRect(left, top, right, bottom, mPaint);
            }
        }
    }
}
