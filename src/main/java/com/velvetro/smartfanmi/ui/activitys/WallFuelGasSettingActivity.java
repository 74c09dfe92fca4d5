/*
 * Sets a wall-hung gas boiler's gas consumption coefficient in one of two ways: the user types
 * cubic meters per hour directly, or calibrates it from two gas meter readings taken at least 48
 * hours apart. The start reading and its time are kept in a local table keyed by home, device and
 * user. onStart loads that record, and once 48 whole hours have passed it fetches each month's
 * ignition history from the server into local day and month tables. The correction dialog divides
 * the summed ignition time over the reading window by the gas used. Either path uploads the value
 * through postWallFuelGas, which on success deletes the stored start record and closes the screen.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseActivity;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.DeviceDFireTime;
import com.velvetro.smartfanmi.bean.HirFireTime;
import com.velvetro.smartfanmi.bean.UserWallCombustionTime;
import com.velvetro.smartfanmi.db.DeviceFireTimeDao;
import com.velvetro.smartfanmi.db.HirFireTimeDao;
import com.velvetro.smartfanmi.db.UserWallCombustionTimeDao;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.net.DevicePowerHistoryNet;
import com.velvetro.smartfanmi.net.InfraredNet;
import com.velvetro.smartfanmi.utils.BigDecimalUtils;
import com.velvetro.smartfanmi.utils.DeviceUtils;
import com.velvetro.smartfanmi.utils.FireDateUtils;
import com.velvetro.smartfanmi.utils.JsonTools;
import com.velvetro.smartfanmi.utils.MoneyInputFilter;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.utils.ToastUtils;
import com.velvetro.smartfanmi.utils.WallUtils;
import com.velvetro.smartfanmi.widget.DataInitDialog;
import com.velvetro.smartfanmi.widget.window.SmartPopupWindow;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 智能燃气壁挂炉--燃气消耗系数设置
 */
public class WallFuelGasSettingActivity extends BaseActivity  {
    private Button btn_wall_fuel_gas_coefficient;
    private Button btn_wall_fuel_gas_coefficient_correction;

    /**
     * Holds minutes of burning per cubic meter, which is 60 divided by the cubic meters per hour
     * shown to the user. It is -1 when the intent carries no value. Any value not above zero makes
     * both dialogs show the 2.00 cubic meters per hour default text.
     */
    private double combustionTime = -1;
    private String homeID;
    private HirFireTimeDao hirFireTimeDao;
    private DeviceFireTimeDao deviceFireTimeDao;
    /**
     * Loading dialog shared by every background task: each task shows it in onPreExecute and only
     * hides it afterwards, so onDestroy is where it is dismissed.
     */
    private Dialog messageDialog;
    private Device device;
    private ImageView iv_desktop_controller_back;
    private UserWallCombustionTimeDao userWallCombustionTimeDao;
    /**
     * Start-reading record for this home, device and user. processLogic loads it, the correction
     * dialog edits or replaces it, and loadDeviceFireTime reads its start time to decide whether
     * history must be synced.
     */
    private UserWallCombustionTime userWallCombustionTime;
    /**
     * Copied from the record each time the correction dialog opens and used to prefill the start
     * field. The 确认计算 branch declares its own local of the same name and reads the edit box
     * instead.
     */
    private String startWallFuelGas;

    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
        }
    };
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wall_fuel_gas_setting);

        findViewById();
        loadViewLayout();
    }

    @Override
    protected void onStart() {
        super.onStart();
        processLogic();
        loadDeviceFireTime();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getDataAgain();
        // Runs on every resume; each setOnClickListener call replaces the earlier listener, so
        // each button keeps one handler.
        setListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The tasks only hide this dialog, so it is dismissed here when the activity goes away.
        if (messageDialog != null) {
            messageDialog.dismiss();
            messageDialog = null;
        }
    }


    @Override
    protected void findViewById() {
        btn_wall_fuel_gas_coefficient = (Button) findViewById(R.id.btn_wall_fuel_gas_coefficient);
        btn_wall_fuel_gas_coefficient_correction = (Button) findViewById(R.id.btn_wall_fuel_gas_coefficient_correction);
        iv_desktop_controller_back = (ImageView) findViewById(R.id.iv_desktop_controller_back);

    }

    @Override
    protected void loadViewLayout() {
        // userID comes from the "userId" preference and may be null. It is sent with every history
        // request, coefficient upload and record lookup.
        userID = SharePrefUtil.getString(this, "userId", null);
        homeID = AppContext.getInstance().getHomeId();
        messageDialog = DataInitDialog.createLoadingDialog(this, "正在上报数据...");
        combustionTime =this.getIntent().getDoubleExtra("combustionTime",-1);
        // The device extra must be present, because processLogic, both dialogs and both tasks call
        // its methods without a null check.
        device = (Device)this.getIntent().getSerializableExtra("device");

        deviceFireTimeDao=new DeviceFireTimeDao(this);
        hirFireTimeDao=new HirFireTimeDao(this);
        userWallCombustionTimeDao=new UserWallCombustionTimeDao(this);
    }

    @Override
    protected void processLogic() {

        String deviceId = device.getDeviceId();

        // A stored record is looked up only when the home ID is set and is not "-1". Otherwise
        // userWallCombustionTime keeps its previous value, which is null on the first start, and
        // the correction dialog later creates an empty one.
        if (!StringUtils.isEmptyOrNull(homeID) && !"-1".equals(homeID)) {
            userWallCombustionTime = userWallCombustionTimeDao.getOneItem(homeID, deviceId, userID);
            // With nothing stored, an empty record is used so that the correction dialog can fill
            // in homeId, devNum, userId, start time and reading before inserting it.
            if(userWallCombustionTime == null){
                userWallCombustionTime = new UserWallCombustionTime();
            }

        }
    }

    @Override
    protected void setListener() {
        iv_desktop_controller_back.setOnClickListener(this);
        btn_wall_fuel_gas_coefficient.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Manual entry: the user types cubic meters per hour, and MoneyInputFilter with
                // decimal length 2 limits it to two decimals.
                final MaterialDialog setMaterialDialog = new MaterialDialog(WallFuelGasSettingActivity.this);
                setMaterialDialog.setTitle("配置燃气消耗系数");
                View view = View.inflate(WallFuelGasSettingActivity.this, R.layout.dialog_wall_guel_gas_coefficient,null);
                final EditText et_threshold_CombustionTime =(EditText) view.findViewById(R.id.et_threshold_CombustionTime);
                final TextView tvCoefficient=(TextView)view.findViewById(R.id.tv_threshold_CombustionTime);

                MoneyInputFilter moneyFilter = new MoneyInputFilter();
                moneyFilter.setDecimalLength(2);
                InputFilter[] filters = { moneyFilter };
                et_threshold_CombustionTime.setFilters(filters);

                // The current coefficient is converted back from minutes per cubic meter to cubic
                // meters per hour with two decimals; combustionTime 24 shows 60 / 24 = 2.50.
                if(combustionTime>0){

                    tvCoefficient.setText("当前燃气消耗系数:"+"连续燃烧1个小时耗气"+BigDecimalUtils.div("60",String.valueOf(combustionTime),2)+"立方米");
                }else{
                    tvCoefficient.setText("当前燃气消耗系数:"+"连续燃烧1小时耗气"+"2.00立方米");

                }
                final ImageView iv_threshold_CombustionTime_help = (ImageView) view.findViewById(R.id.iv_threshold_CombustionTime_help);
                iv_threshold_CombustionTime_help.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showHelpWindow(iv_threshold_CombustionTime_help);
                    }
                });

                setMaterialDialog.setContentView(view);

                setMaterialDialog.setPositiveButton("确定", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        String str_mi = et_threshold_CombustionTime.getText().toString().trim();
                        if(!StringUtils.isEmptyOrNull(str_mi)){
                            double mi = Double.parseDouble(str_mi);
                            // The accepted range is above 0 and at most 5 cubic meters per hour.
                            // The value is turned into minutes per cubic meter with two decimals,
                            // so 2.5 becomes 60 / 2.5 = 24.00 and 3 becomes 20.00.
                            if(mi > 0 && mi <=5){

                                // combustionTime is changed before the upload result is known, so
                                // reopening a dialog on this screen shows the new value even if
                                // the post fails.
                                combustionTime = Double.parseDouble(BigDecimalUtils.div("60",str_mi,2));
                                new postWallFuelGas().execute(combustionTime);
                                setMaterialDialog.dismiss();

                            }else {
                                ToastUtils.showLong("请核对输入的内容是否正确..(0<设定值<=5)");
                            }

                        }else{
                            ToastUtils.show("不可以有空值");
                        }
                    }
                }).setNegativeButton("关闭", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setMaterialDialog.dismiss();
                    }
                });
                setMaterialDialog.show();
            }
        });

        btn_wall_fuel_gas_coefficient_correction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the correction dialog the save button's label works as the state. The code
                // below sets the label to 保存, 重置读表 or 确认计算, and the click handler branches on that
                // text.
                final MaterialDialog setMaterialDialog = new MaterialDialog(WallFuelGasSettingActivity.this);
                setMaterialDialog.setTitle("修正燃气消耗系数");
                View view = View.inflate(WallFuelGasSettingActivity.this, R.layout.dialog_threshold_wall_change,null);
                final TextView tv_threshold_CombustionTime_start = (TextView) view.findViewById(R.id.tv_threshold_CombustionTime_start);
                final TextView tvEnd = (TextView)view.findViewById(R.id.tv_threshold_CombustionTime_end);
                final EditText et_threshold_CombustionTime_start = (EditText) view.findViewById(R.id.et_threshold_CombustionTime_start);
                final EditText et_threshold_CombustionTime_end = (EditText)view.findViewById(R.id.et_threshold_CombustionTime_end);

                MoneyInputFilter moneyFilter = new MoneyInputFilter();
                moneyFilter.setDecimalLength(2);
                InputFilter[] filters = { moneyFilter };
                et_threshold_CombustionTime_start.setFilters(filters);
                et_threshold_CombustionTime_end.setFilters(filters);

                final Button btn_threshold_reset = (Button) view.findViewById(R.id.btn_threshold_reset);
                final Button btn_threshold_save = (Button) view.findViewById(R.id.btn_threshold_save);
                final TextView tvCoefficient=(TextView)view.findViewById(R.id.tv_threshold_CombustionTime_number);

                if(combustionTime>0){

                    tvCoefficient.setText("当前燃气消耗系数:"+"连续燃烧1小时耗气"+BigDecimalUtils.div("60",String.valueOf(combustionTime),2)+"立方米");
                }else{
                    tvCoefficient.setText("当前燃气消耗系数:"+"连续燃烧1小时耗气"+"2.00立方米");

                }


                // endTime is taken once, when the dialog opens, and both the 48-hour check and the
                // calculation use it. It is parsed with the same yyyy-MM-dd HH-mm-ss pattern as
                // the stored start time.
                final String endTime = FireDateUtils.getCurrentDayHourMinutes();

                tvEnd.setText("结束时间燃气读表");
                if(userWallCombustionTime == null){
                    userWallCombustionTime = new UserWallCombustionTime();
                }
                startWallFuelGas =userWallCombustionTime.getWallStartValue();//起始燃气计量相关
                String startTime =userWallCombustionTime.getWallStartTime();
                // With no stored start time, the window starts now. That time is shown in the
                // dialog and saved later by the 保存 branch.
                if(StringUtils.isEmptyOrNull(startTime)){
                    startTime = FireDateUtils.getCurrentDayHourMinutes();
                }else{
                    try {
                        Long start = FireDateUtils.stringToLong(startTime,"yyyy-MM-dd HH-mm-ss");
                        Long end = FireDateUtils.stringToLong(endTime,"yyyy-MM-dd HH-mm-ss");

                        // Once a stored start time is earlier than now, the start reading is
                        // locked. Hours are truncated by integer division, so 47 hours 59 minutes
                        // counts as 47 and still shows the wait message. At 48 or more the
                        // end-reading field appears and the buttons read 确认计算 and 取消本次读表; below 48
                        // they read 重置读表 and 返回等待.
                        if(end > start){
                            et_threshold_CombustionTime_start.setEnabled(false);
                            int hour = (int) ((end - start)/1000/60/60);
                            if(hour >= 48){
                                tvEnd.setVisibility(View.VISIBLE);
                                et_threshold_CombustionTime_end.setVisibility(View.VISIBLE);
                                btn_threshold_save.setText("确认计算");
                                btn_threshold_reset.setText("取消本次读表");
                            }else{
                                ToastUtils.showLong("您好，不满足查询条件,请您48小时之后再来修正");
                                btn_threshold_save.setText("重置读表");
                                btn_threshold_reset.setText("返回等待");
                            }
                        }


                    } catch (ParseException e) {
                        // A start time that cannot be parsed skips the 48-hour check; the dialog
                        // still opens with the stored text as its start time.
                        e.printStackTrace();
                    }

                }
                tv_threshold_CombustionTime_start.setText("起始时间："+startTime);

                // With no stored start reading, the labels are forced to 保存 and 取消, overriding any
                // label set above. A missing reading therefore always puts the dialog in its save
                // state.
                if(!StringUtils.isEmptyOrNull(startWallFuelGas)){
                    et_threshold_CombustionTime_start.setText(startWallFuelGas);
                }else{
                    btn_threshold_reset.setText("取消");
                    btn_threshold_save.setText("保存");
                }

                // Copies startTime into a final local so the click listener can capture it for the
                // 确认计算 branch.
                final String finalStartTime = startTime;
                btn_threshold_save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String text=btn_threshold_save.getText().toString();
                        if(text.equals("保存")){
                            String _startWallFuelGas =et_threshold_CombustionTime_start.getText().toString().trim();
                            String startTextTime = tv_threshold_CombustionTime_start.getText().toString().trim();
                            // Drops the five-character 起始时间： prefix to get back the bare time
                            // string shown in the dialog; that string is what gets stored.
                            String _startTime = startTextTime.substring(5,startTextTime.length());
                            if(!StringUtils.isEmptyOrNull(_startWallFuelGas)){

                                userWallCombustionTime.setHomeId(homeID);
                                userWallCombustionTime.setDevNum(device.getDeviceId());
                                userWallCombustionTime.setUserId(userID);

                                userWallCombustionTime.setWallStartTime(_startTime);
                                userWallCombustionTime.setWallStartValue(_startWallFuelGas);
                                // The dialog closes whether or not the insert succeeded; only the
                                // toast differs.
                                boolean insertOk = userWallCombustionTimeDao.insertData(userWallCombustionTime);
                                if(insertOk){
                                    ToastUtils.show("保存成功！");
                                }else{
                                    ToastUtils.show("保存失败！");
                                }
                                setMaterialDialog.dismiss();
                            }else{
                                ToastUtils.show("开始燃气表值不能为空！");
                            }

                        }else if(text.equals("重置读表")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(WallFuelGasSettingActivity.this);
                            builder.setTitle("尊敬的用户");
                            builder.setMessage("重置读表将清除上一次的读表数据！");
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Confirming restarts the window from now with an empty,
                                    // editable start reading. It discards the in-memory record and
                                    // the stored one, and puts the dialog back into the 保存 state
                                    // without closing it.
                                    tv_threshold_CombustionTime_start.setText("起始时间："+FireDateUtils.getCurrentDayHourMinutes());
                                    et_threshold_CombustionTime_start.setText("");
                                    userWallCombustionTime=new UserWallCombustionTime();
                                    // The stored row is removed by device ID and home ID only,
                                    // without the user ID used when it was looked up.
                                    userWallCombustionTimeDao.deleteOneItem(device.getDeviceId(),homeID);
                                    btn_threshold_reset.setText("取消");
                                    btn_threshold_save.setText("保存");
                                    et_threshold_CombustionTime_start.setEnabled(true);
                                }
                            });
                            builder.show();

                        }else if (text.equals("确认计算")) {

                            try {
                                // The first ten characters are the yyyy-MM-dd day used to query
                                // the local per-day history. The start and end hours mark where to
                                // cut the partial first and last days.
                                String startDay = finalStartTime.substring(0, 10);
                                String endDay = endTime.substring(0, 10);

                                int startHour =FireDateUtils.getDataForHour(finalStartTime,"yyyy-MM-dd HH-mm-ss");
                                int endHour =FireDateUtils.getDataForHour(endTime,"yyyy-MM-dd HH-mm-ss");

                                // Rows come from the local table that getPowerFireTime fills,
                                // keyed by device sid. With none found, the user can go back or
                                // end the correction, and ending it also finishes the activity.
                                List<DeviceDFireTime> deviceDFireTimeList = deviceFireTimeDao.searchDevicePowers(device.getDeviceSid(),startDay,endDay);
                                if(deviceDFireTimeList==null||deviceDFireTimeList.size()==0){
                                    AlertDialog.Builder builder = new AlertDialog.Builder(WallFuelGasSettingActivity.this);
                                    builder.setTitle("尊敬的用户");
                                    builder.setMessage("当前时间段没有历史数据，请保持设备使用并在线！");
                                    builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    builder.setPositiveButton("结束本次修正", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            setMaterialDialog.dismiss();
                                            WallFuelGasSettingActivity.this.finish();
                                        }
                                    });
                                    builder.show();
                                    return;
                                }


                                if(StringUtils.isEmptyOrNull(et_threshold_CombustionTime_start.getText().toString().trim())
                                        ||StringUtils.isEmptyOrNull(et_threshold_CombustionTime_end.getText().toString().trim())){
                                    ToastUtils.showLong("两个燃气表值的内容不能为空！");
                                    return;
                                }
                                String startWallFuelGas = et_threshold_CombustionTime_start.getText().toString().trim();
                                String endWallFuelGas = et_threshold_CombustionTime_end.getText().toString().trim();
                                // Gas used is the end reading minus the start reading, kept to two
                                // decimals; for 100.00 and 112.50 it is 12.50. A result of zero or
                                // below is rejected further down with a toast asking for a new
                                // second reading.
                                String WallFuelGasNum = BigDecimalUtils.sub(endWallFuelGas,startWallFuelGas,2);
                                Double endWFG = Double.parseDouble(WallFuelGasNum);
                                if(endWFG > 0){
                                    Double result;
                                    // When start and end fall on the same day, only the first
                                    // returned row is summed between the two hours. Otherwise
                                    // WallUtils sums across the whole list.
                                    if(startDay.equals(endDay)){//同一天
                                        double hourSum = WallUtils.getSumForPeriodTime(startHour,endHour,deviceDFireTimeList.get(0));//从第一个24小时里，算出点火时间总和
                                        // result is ignition time per cubic meter, the same
                                        // quantity as combustionTime. For example, a sum of 300
                                        // over 12.50 gives 24, shown as 60 / 24 = 2.50 cubic
                                        // meters per hour.
                                        result = hourSum/Double.parseDouble(WallFuelGasNum);
                                    }else{
                                        double hourSum = WallUtils.getSumForPeriodTime(startHour,endHour,deviceDFireTimeList);//从整个时间段里，算出点火时间总和

                                        result = hourSum/Double.parseDouble(WallFuelGasNum);
                                    }
                                    if(result > 0){//每立方燃气的燃烧时长
                                        AlertDialog.Builder builder = new AlertDialog.Builder(WallFuelGasSettingActivity.this);
                                        builder.setTitle("尊敬的用户");
                                        builder.setMessage("当前计算的燃烧系数是：1小时消耗"+ BigDecimalUtils.div("60",Double.toString(result),2)+"立方燃气");
                                        builder.setNegativeButton("放弃使用", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                        // The unrounded result is what gets uploaded if accepted;
                                        // the two-decimal figure is only used in the message. The
                                        // combustionTime field is not changed on this path.
                                        final Double resultAvg = result;
                                        builder.setPositiveButton("采纳并提交", new DialogInterface.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which)
                                            {
                                                new postWallFuelGas().execute(resultAvg);
                                                setMaterialDialog.dismiss();

                                            }
                                        });
                                        builder.show();
                                    }
                                    else{
                                        ToastUtils.showLong("当前计算的每立方燃烧时间有问题,请查看设备历史数据是否正常！");
                                        return;
                                    }
                                }
                                else{
                                    ToastUtils.showLong("结束时间的燃气表值必须大于开始时间的燃气表值!请重新填写第二次读表值");
                                    return;
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                });
                // In every state this button only closes the dialog, whatever its label says.
                btn_threshold_reset.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setMaterialDialog.dismiss();
                    }
                });
                setMaterialDialog.setContentView(view);
                setMaterialDialog.show();
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and returns false, so the key event is not passed on to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.iv_desktop_controller_back:
                finish();
                break;

        }
    }

    /**
     * Shows a popup explaining continuous burning, anchored to the help icon inside the
     * manual-entry dialog.
     */
    private void showHelpWindow(ImageView img) {
        LayoutInflater inflater =getLayoutInflater();
        View view = inflater.inflate(R.layout.layout_flaot, null);
        TextView tv = (TextView) view.findViewById(R.id.tv_flaot_text);

        tv.setText("连续燃烧指壁挂炉一小时内连续点火燃烧状态，一般在壁挂炉水温与设定水温差值比较大，且开始启动升温时比较接近此状态。大多数情况下，壁挂炉不是持续点火燃烧状态");
        SmartPopupWindow popupWindow = SmartPopupWindow.Builder.build(this, view).createPopupWindow();
        popupWindow.showAtAnchorView(img,1,0);
    }



    /**
     * 加载本地燃气时间曲线
     */
    private void loadDeviceFireTime() {
        // History is fetched only when a start time is stored and at least 48 whole hours have
        // passed, the same test the correction dialog applies.
        if(userWallCombustionTime!=null){
            String startTimeWall =userWallCombustionTime.getWallStartTime();
            if(!StringUtils.isEmptyOrNull(startTimeWall)){
                try {
                    String endTimeWall = FireDateUtils.getCurrentDayHourMinutes();
                    Long start = FireDateUtils.stringToLong(startTimeWall,"yyyy-MM-dd HH-mm-ss");
                    Long end = FireDateUtils.stringToLong(endTimeWall,"yyyy-MM-dd HH-mm-ss");

                    if(end > start){
                        int hour = (int) ((end - start)/1000/60/60);

                        if(hour >= 48){
                            // One request per month, from the start month to the current month.
                            int y = StringUtils.toInt(startTimeWall.substring(0, 4));
                            int m = StringUtils.toInt(startTimeWall.substring(5, 7));
                            String endMonth = endTimeWall.substring(0, 7);
                            String monthTime = startTimeWall;
                            // The first request passes the full start time, and later ones pass a
                            // yyyy-MM string built from the counters. Because the loop compares
                            // yyyy-MM prefixes as text, the order holds only while months have two
                            // digits. For example, start month 11 and current month 2 of the next
                            // year give requests for months 11, 12, 1 and 2.
                            while (monthTime.substring(0, 7).compareTo(endMonth) <= 0) {
                                // Each month runs as its own task, and all of them share
                                // messageDialog and the local tables.
                                new getPowerFireTime(monthTime,endTimeWall).execute(device);
                                m++;
                                if (m > 12) { m = 1; y++; }
                                monthTime = y + "-" + FireDateUtils.fillZero(m);
                            }
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    @Override
    protected void getDataAgain()
    {

    }



    /**
     * Fetches one month of per-day ignition data for the device, then stores each day and a month
     * summary locally. The constructor's start string only needs to begin with yyyy-MM.
     */
    private class getPowerFireTime extends AsyncTask<Device, Void, String>
    {
        String str_startDate;//开始时间
        String str_endDate;//结束时间

        getPowerFireTime(String timeStart,String timeEnd){
            str_startDate = timeStart;
            str_endDate = timeEnd;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            if (messageDialog != null)
            {
                messageDialog.show();
            }
        }

        @Override
        protected String doInBackground(Device... params)
        {
            /*
             * 获取设备历史燃烧时间曲线
             */
            DevicePowerHistoryNet devicePowerHistoryNet = new DevicePowerHistoryNet();
            String devNum = params[0].getDeviceSid();//设备sid
            int month = StringUtils.toInt(str_startDate.substring(5, 7));//开始月份
            int year = StringUtils.toInt(str_startDate.substring(0, 4));//开始年份
            // Both dates are replaced with the first and last day of the start month, so the end
            // time given to the constructor is never used in the request. onPostExecute then
            // parses with these replaced fields.
            str_startDate = FireDateUtils.getFirstDayOfMonth(year, month);//开始的那一天
            str_endDate = FireDateUtils.getLastDayOfMonth(year, month); // 结束时间
            return devicePowerHistoryNet.getDevicePowerFireTime(userID, devNum, str_startDate, str_endDate);
        }

        @Override
        protected void onPostExecute(String dataDevicePowerFireTime)
        {
            super.onPostExecute(dataDevicePowerFireTime);
            if (messageDialog != null)
            {
                // Because all tasks share this dialog, the first one to finish hides it while
                // others may still be running.
                if (messageDialog.isShowing())
                    messageDialog.hide();
            }
            // A null response is reported as a connection timeout. A response that parses but is
            // rejected is reported as a request failure.
            if (dataDevicePowerFireTime != null)
            {
                // 处理解析数据
                boolean parsingOk= parsingTadayFireTimeData(dataDevicePowerFireTime, str_startDate, str_endDate);
                if(parsingOk){
                    ToastUtils.show("同步数据完毕...");
                }else{
                    ToastUtils.show("请求数据失败...");

                }
            }else{
                ToastUtils.show("连接超时");
            }
        }

        /**
         * 解析按天点火时间返回的Json串
         */
        private boolean parsingTadayFireTimeData(String dataDevicePowerFireTime, String str_startDate, String str_endDate)
        {
            boolean status =false;
            try {
                JSONObject dateFire = JSONObject.parseObject(dataDevicePowerFireTime);

                int type = 0;
                if (dateFire.containsKey("type"))
                    type = JsonTools.getInt(dateFire, "type");
                // Only a response whose type is 91100 is processed. A missing type counts as 0 and
                // is rejected the same way.
                if(type!=91100){
                    return status;
                }

                JSONObject data = null;
                if (dateFire.containsKey("ignitions")) {
                    data = JsonTools.getJsonObject(dateFire, "ignitions");//点火时间容器
                    int month = StringUtils.toInt(str_endDate.substring(5, 7));
                    // selectDay is the day number of the month's last date, so the loop visits
                    // every day of the month.
                    int selectDay = StringUtils.toInt(str_endDate.substring(str_endDate.length() - 2, str_endDate.length()));

                    String currentDay = FireDateUtils.getCurrentDay();
                    int day = StringUtils.toInt(currentDay.substring(currentDay.length() - 2, currentDay.length()));
                    int M = StringUtils.toInt(currentDay.substring(5, 7));


                     /* 保持本地数据库一致  */
                    if (data.size() != 0) {
                        int sumMax = 0;
                        int maxPower = 0;
                        int minFireTime= 0;


                        for (int i = 0; i < selectDay; i++) {
                            String keyPower;// 查找当前天燃烧时间表
                            // Keys are the start date minus its last two characters plus a
                            // two-digit day from 1 to the month's last day. For example, i = 0 gives
                            // "...01" and i = 9 gives "...10".
                            if (i < 9) {
                                keyPower = str_startDate.substring(0, str_startDate.length() - 2) + "0" + (i + 1);
                            } else {
                                keyPower = str_startDate.substring(0, str_startDate.length() - 2) + (i + 1);
                            }

                            String powers = data.getString(keyPower);
                            // Days missing from the response are skipped, which leaves any local
                            // row stored earlier for that day unchanged.
                            if (powers == null) {
                                Log.i(TAG, "" + i);
                                continue;
                            }
                            // Each day's value is a comma list of hourly entries, and entries 0 to
                            // 23 become the 24 hourly ignition times. A list must therefore hold
                            // at least 24 entries.
                            String[] split = powers.split(",");
                            // sumMax adds each day's power sum into the month total that is stored
                            // in the monthly record.
                            sumMax += DeviceUtils.powerSum(split);
                            int powerSum = DeviceUtils.powerSum(split);
                            int max = DeviceUtils.getMaxPower(split);
                            if (max > maxPower) maxPower = max;
                            int fireTime = DeviceUtils.getMinFireTime(split);
                            if(max <minFireTime) minFireTime=fireTime;
                            /*当前时间24小时对应点火时间表*/
                            DeviceDFireTime deviceDFireTime = new DeviceDFireTime(device.getDeviceSid(),
                                    DeviceUtils.computeFireTime(split[0]),
                                    DeviceUtils.computeFireTime(split[1]),
                                    DeviceUtils.computeFireTime(split[2]),
                                    DeviceUtils.computeFireTime(split[3]),
                                    DeviceUtils.computeFireTime(split[4]),
                                    DeviceUtils.computeFireTime(split[5]),
                                    DeviceUtils.computeFireTime(split[6]),
                                    DeviceUtils.computeFireTime(split[7]),
                                    DeviceUtils.computeFireTime(split[8]),
                                    DeviceUtils.computeFireTime(split[9]),
                                    DeviceUtils.computeFireTime(split[10]),
                                    DeviceUtils.computeFireTime(split[11]),
                                    DeviceUtils.computeFireTime(split[12]),
                                    DeviceUtils.computeFireTime(split[13]),
                                    DeviceUtils.computeFireTime(split[14]),
                                    DeviceUtils.computeFireTime(split[15]),
                                    DeviceUtils.computeFireTime(split[16]),
                                    DeviceUtils.computeFireTime(split[17]),
                                    DeviceUtils.computeFireTime(split[18]),
                                    DeviceUtils.computeFireTime(split[19]),
                                    DeviceUtils.computeFireTime(split[20]),
                                    DeviceUtils.computeFireTime(split[21]),
                                    DeviceUtils.computeFireTime(split[22]),
                                    DeviceUtils.computeFireTime(split[23]),
                                    String.valueOf(max), String.valueOf(fireTime), String.valueOf(powerSum), keyPower);
                            /**
                             * 通过日期、设备sid 去查找，如果有数据则更新；如果查询为空，则执行插入操作
                             */
                            deviceFireTimeDao.insertOrUpdate(deviceDFireTime);
                        }
                        /**
                         * 保存月历史数据
                         */
                        String year = "";
                        // The monthly record is keyed by the first day of the month. If the start
                        // and end dates are equal, the key is rewritten so that it ends in 01.
                        if (str_startDate.equals(str_endDate)) {
                            year = str_startDate.substring(0, str_startDate.length() - 2) + "01";
                        } else {
                            year = str_startDate;
                        }
                        HirFireTime deviceHirFireTime = new HirFireTime(device.getDeviceId(), device.getDeviceSid(), String.valueOf(sumMax), String.valueOf(maxPower), String.valueOf(minFireTime),year);
                        hirFireTimeDao.insertOrUpdate(deviceHirFireTime);
                        // status becomes true whenever the ignitions object is non-empty, even if
                        // none of its keys matched a day of the month.
                        status=true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return status;
        }


    }


    /**
     * 燃气系数提交
     */
    private class postWallFuelGas extends AsyncTask<Double, Void, String>
    {

        @Override
        protected String doInBackground(Double... gasCom)
        {
            if(isCancelled())
            {
                return null;
            }
            double gasConsum=0;
            try
            {
                gasConsum=gasCom[0];
                org.json.JSONObject json = new org.json.JSONObject();
                json.put("userId", userID);
                json.put("deviceId", device.getDeviceSid());
                // gasConsum is sent as minutes per cubic meter, not as the cubic meters per hour
                // the user typed.
                json.put("gasConsum", gasConsum);
                String addWallFuelGas = InfraredNet.upDateBglThreshold(json);

                if (!StringUtils.isEmptyOrNull(addWallFuelGas))
                {
                    org.json.JSONObject postWallFuelGas = new org.json.JSONObject(addWallFuelGas);
                    if(postWallFuelGas.has("type"))
                    {
                        int flag = postWallFuelGas.getInt("type");
                        if (flag != 90000){
                            return null;
                        }
                        return "0";
                    }
                }
            } catch (org.json.JSONException e)
            {
                e.printStackTrace();
            } catch (XmlPullParserException | IOException e)
            {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            if (messageDialog != null)
            {
                messageDialog.show();
            }
        }

        @Override
        protected void onPostExecute(String flag)
        {
            super.onPostExecute(flag);
            // If the task was cancelled, this returns before the dialog is hidden, leaving it for
            // onDestroy to dismiss.
            if (isCancelled())
            {
                return;
            }
            if (messageDialog != null)
            {
                if (messageDialog.isShowing())
                    messageDialog.hide();
            }

            // Every null, whether from a rejected type or a network error, is reported as a
            // timeout. On success the stored start record is deleted, so the next calibration
            // begins from a fresh reading, and the activity closes.
            if (flag != null)
            {
                    /*
                    * 提交完，清除本地已经提交的燃气消耗曲线时间段数据；
                    * 上报后台成功后，才清除本地存储
                     */
                userWallCombustionTimeDao.deleteOneItem(device.getDeviceId(),homeID);
                ToastUtils.showLong("提交成功");
                WallFuelGasSettingActivity.this.finish();
            }else{
                ToastUtils.show("连接超时");
            }

        }

    }
}
