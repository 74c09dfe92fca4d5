/*
 * Shows one device's power-use or room-temperature history as a month list, a line chart and a day
 * picker, and switches between the two modes through bPowerOrTemp. Each view reads the local DAOs
 * first. When a month or a day is missing there, an AsyncTask fetches JSON through
 * DevicePowerHistoryNet, a toJson method parses it into daily and monthly rows written back
 * through the DAOs, and a refresh method rereads those rows and redraws. The list, the picker, the
 * before/after buttons and those tasks all share selectCurrentToDay, cardItem, mData and
 * hirTempList, and loading often clears and rebuilds these as a side effect. Devices whose home id
 * is "-1" get randomly generated figures instead of lookups, and onCreate must create the DAOs,
 * views and lists before the adapter is built that setListener then uses.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.TwoBaseActivity;
import com.velvetro.smartfanmi.bean.CardBean;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.DeviceDPower;
import com.velvetro.smartfanmi.bean.DeviceTemp;
import com.velvetro.smartfanmi.bean.HirPower;
import com.velvetro.smartfanmi.bean.HirTemp;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.db.DevicePowerDao;
import com.velvetro.smartfanmi.db.DeviceTempDao;
import com.velvetro.smartfanmi.db.HirPowerDao;
import com.velvetro.smartfanmi.db.HirTempDao;
import com.velvetro.smartfanmi.listener.OnRecylerItemClick;
import com.velvetro.smartfanmi.net.DevicePowerHistoryNet;
import com.velvetro.smartfanmi.ui.adapter.PowerHistoryRVAdapter;
import com.velvetro.smartfanmi.ui.mpchartmanager.LineChartManager;
import com.velvetro.smartfanmi.ui.mpchartmanager.LineChartManagerAVG;
import com.velvetro.smartfanmi.ui.mpchartmanager.MyXValueFormatter;
import com.velvetro.smartfanmi.utils.DateUtils;
import com.velvetro.smartfanmi.utils.DeviceUtils;
import com.velvetro.smartfanmi.utils.FireDateUtils;
import com.velvetro.smartfanmi.utils.JsonTools;
import com.velvetro.smartfanmi.utils.RadomNumberUtils;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.utils.TimeUtils;
import com.velvetro.smartfanmi.utils.ToastUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PowerHistoryActivity extends TwoBaseActivity {


    /**
     * Message codes handled by mHandler. Code 1 clears the chart and shows a no-data toast. Code 3
     * does the same and also empties cardItem. Code 2 draws an empty power chart with "--" totals.
     * Code 4 fills the totals with random figures for devices whose home id is "-1".
     */
    private static final int GET_POWERSUM_FAILD = 1;
    private static final int GET_POWERSUM_NULL = 2;
    private static final int GET_TEMPSUM_NULL = 3;
    private static final int VIR_GET_POWERSUM_NULL = 4;
    private LineChart mLineChart;//绘图控件
    private List<HirPower> mData; //存放数据的集合
    private List<HirTemp> mTempData; //存放数据的集合
    private RecyclerView recyclerView;//适配显示控件
    private RecyclerView.LayoutManager layoutManager;

    private ImageView title_back;
    private TextView title_txt;
    private LayoutInflater inflater;
    private TextView title_power;//用电量按钮
    private Device device;//设备
    private String userID;
    /**
     * Last reply string from a fetch task. The tasks write it in doInBackground and also hand it
     * on as their own result to onPostExecute.
     */
    private String result;
    private TextView tvDate;
    private ProgressDialog waitDialog;
    private Map<String, String> data = null;
    private HirPowerDao hirPowerDao;
    private DeviceTempDao deviceTempDao;
    private DevicePowerDao devicePowerDao;
    private HirTempDao hirTempDao;
    private DeviceDao deviceDao;
    /**
     * These hold the most recent month fetch of each kind so that onClick and onDestroy can cancel
     * it while it runs. The single-day tasks are started without being stored in a field.
     */
    private getPower getPower;
    private getTemp getTemp;
    private List<HirPower> hirPowerList = new ArrayList<>();
    private List<HirTemp> hirTempList = new ArrayList<>();
    private TextView tv_day;//日期
    private TextView tv_unit;//单位
    private TextView powerhistory_rv_tp;
    /**
     * Current month number, 1 to 12, set by getDataDay. It is compared with a request's month to
     * decide whether days after today are kept out of cardItem.
     */
    private int m_int_month;//当前月
    private RelativeLayout fl_date;
    /**
     * Number of x points that setData generates: 7 when its maxOrWeek argument is 7, otherwise 24.
     * weekOrHours is true in the 24-point case and selects the matching x-axis formatter.
     */
    private int weekOrday = 7;
    private String MaxTemp;
    private String MinTemp;
    private boolean weekOrHours;
    /**
     * Largest y value setData has produced. setData only raises it, and a row tap for a test
     * device overwrites it with the value that initPowerSingleLineChartReturn returns.
     */
    private float maxPower;
    private String currentRoomID;
    /**
     * Dates offered by the day picker, in list order. The picker, the before/after buttons and
     * selectCurrentToday find a day by comparing its picker text with selectCurrentToDay. Most
     * loaders and parsers clear it and refill it for the month they load.
     */
    private ArrayList<CardBean> cardItem = new ArrayList<CardBean>();
    private OptionsPickerView pvCustomOptions;
    private Device cDevice;//传进来的设备
    private RelativeLayout tl_powerhistroy_selectday;//显示日期菜单
    private LinearLayout ll_powerhistory_yongdianliang;//用电量和峰值用电量
    private TextView powerhistory_sumpower;//累计用电量
    private TextView powerhistory_peakpower;//峰值用电量


    private Boolean bPowerOrTemp = true;//true是电量，false是温度
    /**
     * Holds a full day "YYYY-MM-DD" after getDataDay or a picker choice, only "YYYY-MM" after a
     * month row is tapped, or null. onClick tells these apart by length, where a length over 7
     * means a day.
     */
    private String selectCurrentToDay = null;//保存选中的日期
    private String selectCurrentToMonth = null;
    private PowerHistoryRVAdapter rvAdapter;
    /**
     * Reply code from the last parsed JSON. It persists between parses, so a reply without a
     * "type" key is tested against the previous code.
     */
    private int type;
    TextView tv_day_before;//前一天
    TextView tv_day_after;//后一天

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("历史数据查询");

        // Both extras are read from the same bundle, and getExtras is expected to return non-null.
        // device must be present, because its room id, home id, sid and purpose are read
        // throughout the activity.
        cDevice = (Device) getIntent().getExtras().getSerializable("cDevice");
        Bundle data = this.getIntent().getExtras(); //获取intent里面的bundle对象
        this.device = (Device) data.getSerializable("device");
        inflater = LayoutInflater.from(this);
        userID = SharePrefUtil.getString(this, "userId", null);
        currentRoomID = data.getString("roomID");
        // An empty or missing "roomID" extra falls back to the device's own room, which is the key
        // for all temperature lookups and fetches.
        if (StringUtils.isEmptyOrNull(currentRoomID)) {
            currentRoomID = device.getRoomId();
        }
        // The order matters. loadViewLayout creates the DAOs and waitDialog, findViewById binds
        // the views, and initData creates mData and mTempData. Both getDataDay and processLogic
        // reach initRvData, which creates rvAdapter before setListener attaches the click handler
        // to it. initCustomOptionPicker can run last because the task getDataDay starts only
        // reaches pvCustomOptions in onPostExecute, which runs after onCreate has returned.
        loadViewLayout();
        findViewById();
        initData();
        getDataDay();
        processLogic();
        setListener();
        initCustomOptionPicker();
    }

    @Override
    protected void onSaveInstanceState(Bundle mOutState) {
        super.onSaveInstanceState(mOutState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel(true) also interrupts doInBackground. A cancelled AsyncTask gets onCancelled
        // instead of onPostExecute, so a late reply from these two tasks does not touch the views
        // of the finished activity.
        if (getTemp != null && getTemp.getStatus() == AsyncTask.Status.RUNNING) {
            getTemp.cancel(true);
        }
        //结束获取电量
        if (getPower != null && getPower.getStatus() == AsyncTask.Status.RUNNING) {
            getPower.cancel(true);
        }
        // The dialog is cancelled and then dropped. The single-day tasks check waitDialog for null
        // before hiding it.
        if (waitDialog != null) {
            waitDialog.cancel();
            waitDialog = null;
        }
        if (selectCurrentToDay != null) {
            selectCurrentToDay = null;
        }
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_powerhistory);
        // title_temp, a view from the base activity, is the power/temperature toggle. Its label
        // names the current mode and its clicks go to onClick.
        title_temp.setVisibility(View.VISIBLE);
        title_temp.setText("用电量");
        title_temp.setBackgroundResource(R.drawable.btn_debg);
        title_temp.setOnClickListener(this);
        hirTempDao = new HirTempDao(this);
        hirPowerDao = new HirPowerDao(this);
        deviceTempDao = new DeviceTempDao(this);
        devicePowerDao = new DevicePowerDao(this);
        deviceDao = new DeviceDao(this);
        // The dialog cannot be cancelled by the user, so while it shows it blocks input until a
        // fetch task hides it in onPostExecute.
        waitDialog = new ProgressDialog(this);
        waitDialog.setTitle("请稍等");
        waitDialog.setMessage("正在拼命连接服务器中...");
        waitDialog.setCanceledOnTouchOutside(false);
        waitDialog.setCancelable(false);
    }

    @Override
    protected void findViewById() {
        title_back = (ImageView) this.findViewById(R.id.back_bar);
        title_power = (TextView) this.findViewById(R.id.title_power);//用电量控件按钮
        title_power.setOnClickListener(this);
        powerhistory_rv_tp = (TextView) this.findViewById(R.id.powerhistory_rv_tp);
        tv_day = (TextView) this.findViewById(R.id.tv_day);//日期控件
        fl_date = (RelativeLayout) this.findViewById(R.id.fl_date);
        fl_date.setOnClickListener(this);
        mLineChart = (LineChart) this.findViewById(R.id.linechart);//绘图控件
        recyclerView = (RecyclerView) this.findViewById(R.id.powerhistory_rv);
        tvDate = (TextView) findViewById(R.id.tv_date);
        tvDate.setOnClickListener(this);
        tl_powerhistroy_selectday = (RelativeLayout) findViewById(R.id.tl_powerhistroy_selectday);
        ll_powerhistory_yongdianliang = (LinearLayout) findViewById(R.id.ll_powerhistory_yongdianliang);
        powerhistory_sumpower = (TextView) findViewById(R.id.powerhistory_sumpower);
        powerhistory_peakpower = (TextView) findViewById(R.id.powerhistory_peakpower);
        tv_unit = (TextView) this.findViewById(R.id.tv_unit);
        tv_day_before = (TextView) findViewById(R.id.tv_day_before);
        tv_day_before.setOnClickListener(this);
        tv_day_after = (TextView) findViewById(R.id.tv_day_after);
        tv_day_after.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        // For the purposes "智能插座" and "联动泵" the mode toggle is hidden, so those devices stay in
        // power mode. The first case falls through to the second.
        String devicePurpose = device.getDevicePurpose();
        switch (devicePurpose) {
            case "智能插座":

            case "联动泵":
                title_temp.setVisibility(View.INVISIBLE);
                break;
        }

        //测试界面
        if (device != null && "-1".equals(device.getHomeId())) {
            initVirLineChart();
            initRvData();
        } else {
            initRvData();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_temp:
                // The start date is the tapped month, "YYYY-MM-01", when selectCurrentToDay holds
                // the 7-character "YYYY-MM" that a row tap leaves. In every other case, including
                // a full selected day, it is the first of the current month. Month and year are
                // then read from fixed positions 5-7 and 0-4, so the date must be in "YYYY-MM-DD"
                // form.
                String startDate;
                if (selectCurrentToDay != null && selectCurrentToDay.length() < 8) {
                    startDate = selectCurrentToDay.substring(0, 7) + "-01";
                } else {
                    startDate = TimeUtils.getCurrentYear() + "-" + TimeUtils.getCurrentMonth() + "-01";
                }
                String endMonth;
                int month = StringUtils.toInt(startDate.substring(5, 7));//获取月份
                int year = StringUtils.toInt(startDate.substring(0, 4));//获取年份
                endMonth = FireDateUtils.getLastDayOfMonth(year, month);
                // Switching to temperature: the running power fetch is cancelled so that its reply
                // cannot redraw the chart in the wrong mode. The power totals are then hidden and
                // the list is refilled with month temperatures. The chart shows the selected day
                // if one is set (length over 7), otherwise the whole month.
                if (bPowerOrTemp) {


                    if (getPower != null && getPower.getStatus() == AsyncTask.Status.RUNNING) {
                        //强制结束启动前的实例
                        getPower.cancel(true);
                    }
                    bPowerOrTemp = false;
                    ll_powerhistory_yongdianliang.setVisibility(View.INVISIBLE);
                    tv_unit.setVisibility(View.VISIBLE);
                    notifyDataSetChanged("温度");
                    title_temp.setText("温度");
                    // The day is passed as both arguments, so showSelectToCurrentDay treats it as
                    // today and always fetches it fresh from the network.
                    if (selectCurrentToDay != null && selectCurrentToDay.length() > 7) {
                        showSelectToCurrentDay(selectCurrentToDay, selectCurrentToDay);
                    } else {
                        refreshTempAndChart(startDate, endMonth);
                    }

                } else {

                    // This branch mirrors the one above for the switch back to power: it cancels
                    // the temperature fetch, shows the power totals and hides the unit label.
                    if (getTemp != null && getTemp.getStatus() == AsyncTask.Status.RUNNING) {
                        //强制结束启动前的实例
                        getTemp.cancel(true);
                    }
                    bPowerOrTemp = true;
                    ll_powerhistory_yongdianliang.setVisibility(View.VISIBLE);
                    tv_unit.setVisibility(View.INVISIBLE);
                    notifyDataSetChanged("用电量");
                    title_temp.setText("用电量");
                    if (selectCurrentToDay != null && selectCurrentToDay.length() > 7) {
                        showSelectToCurrentDay(selectCurrentToDay, selectCurrentToDay);
                    } else {
                        refreshPowerAndChart(startDate, endMonth);
                    }
                }
                mLineChart.animate();
                break;
            case R.id.fl_date:
                // Opens the day picker. The tv_add view inside the picker reloads cardItem into
                // it.
                pvCustomOptions.show();
                break;
            // The before and after buttons step through cardItem from the currently selected day.
            case R.id.tv_day_before:
                btnShowAfterOrBefore(true);
                break;
            case R.id.tv_day_after:
                btnShowAfterOrBefore(false);
                break;
        }
    }

    @Override
    protected void getDataAgain() {
        // Reloads device from the launching intent's extras. cDevice and currentRoomID keep their
        // values.
        Intent mIntent = getIntent();
        if (mIntent != null) {
            Bundle mBund = mIntent.getExtras();
            this.device = (Device) mBund.getSerializable("device");
        }
    }

    protected void initData() {
        // The first picker text minus its last three characters gives the month, for example
        // "YYYY-MM-DD" becomes "YYYY-MM".
        if (cardItem.size() != 0) {
            String today = cardItem.get(0).getPickerViewText();
            tv_day.setText(today.substring(0, today.length() - 3));
        }
        mData = new ArrayList<>();
        mTempData = new ArrayList<>();
        layoutManager = recyclerView.getLayoutManager();
        // This LinearLayoutManager is attached to recyclerView only when initRvData first creates
        // the adapter.
        layoutManager = new LinearLayoutManager(this);
    }

    /**
     * Rebuilds mData, the power rows of the month list, and hands it to rvAdapter in show type 1,
     * creating the adapter and attaching the layout manager on first use. A test device gets one
     * random row. Any other device gets one row per month string from
     * FireDateUtils.getLast24Months, taken from hirPowerDao or filled with "--" placeholders when
     * that month has no stored summary.
     */
    private void initRvData() {
        if (device != null && device.getHomeId().equals("-1")) {
            mData.clear();
            String year = TimeUtils.getCurrentYear();
            // The loop runs exactly once, from m_int_month down to but not including m_int_month -
            // 1. It gives one row dated the first of the current month, for example month 3 gives
            // "YYYY-03-01" and month 11 gives "YYYY-11-01".
            for (int i = m_int_month; i > m_int_month - 1; i--) {
                HirPower p = new HirPower();
                p.setTotalPower("" + RadomNumberUtils.getRandPower(40));
                // The peak is the first five characters of maxPower's text, for example 0.53214
                // gives "0.532". processLogic runs initVirLineChart before this, so setData has
                // already set maxPower.
                String substring = String.valueOf(maxPower).substring(0, 5);
                p.setMaxPower(substring + "");
                p.setMinPower("" + RadomNumberUtils.getRandPower(1));
                if (m_int_month < 10) {
                    p.setRecordDate(year + "-0" + m_int_month + "-01");
                } else {
                    p.setRecordDate(year + "-" + m_int_month + "-01");
                }
                mData.add(p);
            }
            // Posted rather than run inline, because mHandler handles it on the main thread after
            // this method returns. By then rvAdapter has been created below and mData holds the
            // row that the handler edits.
            mHandler.sendEmptyMessage(VIR_GET_POWERSUM_NULL);
            if (rvAdapter != null) {
                rvAdapter.setShowType(1);
                rvAdapter.setPowerData(mData, device);
            } else {
                rvAdapter = new PowerHistoryRVAdapter(this, mData);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(rvAdapter);
            }
        } else {
            TimeUtils.getCurrentYear();
            String[] last24Months = FireDateUtils.getLast24Months();
            mData.clear();
            for (int i = 0; i < last24Months.length; i++) {
                // Each month string gets "-01" appended, for example "YYYY-MM" becomes
                // "YYYY-MM-01". This is the record date that hirPowerDao.getHirPowerToMonth looks
                // up.
                String s = last24Months[i] + "-01";
                HirPower hirPowerToMonth = hirPowerDao.getHirPowerToMonth(device, s);
                if (hirPowerToMonth != null) {
                    mData.add(hirPowerToMonth);
                } else {
                    // A placeholder keeps one row per month so that list positions line up with
                    // the month strings. The "--" total is shown as 0 when the row is tapped.
                    HirPower hirPower = new HirPower();
                    hirPower.setMinPower("--");
                    hirPower.setMaxPower("--");
                    hirPower.setTotalPower("--");
                    hirPower.setRecordDate(s);
                    hirPower.setDeviceId(device.getDeviceId());
                    hirPower.setDeviceSid(device.getDeviceSid());
                    mData.add(hirPower);
                }
            }
            if (mData != null && mData.size() != 0) {

                if (rvAdapter != null) {
                    rvAdapter.setShowType(1);
                    rvAdapter.setPowerData(mData, device);
                } else {
                    rvAdapter = new PowerHistoryRVAdapter(this, mData);
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setAdapter(rvAdapter);
                }
            } else {
                recyclerView.setVisibility(View.INVISIBLE);
                powerhistory_rv_tp.setVisibility(View.VISIBLE);
            }
        }

        rvAdapter.notifyDataSetChanged();
    }

    /**
     * 按用电量或温度刷新列表数据
     *
     * @param unit "温度" 或 "用电量"
     */
    private void notifyDataSetChanged(String unit) {
        // For temperature, hirTempList is rebuilt per month from hirTempDao, keyed by
        // currentRoomID rather than by the device, with "--" placeholders for months without a
        // summary, and shown as show type 2. Test devices instead show mData under show type 2.
        // For power, test devices only get fresh random totals, while other devices go through
        // initRvData.
        switch (unit) {
            case "温度":
                hirTempList.clear();
                if (device != null && device.getHomeId().equals("-1")) {
                    rvAdapter.setShowType(2);
                    rvAdapter.setPowerData(mData, device);
                } else {
                    String[] last24Months = FireDateUtils.getLast24Months();
                    for (int i = 0; i < last24Months.length; i++) {
                        String s = last24Months[i] + "-01";
                        HirTemp hirTempToMonth = hirTempDao.getHirTempToMonth(currentRoomID, s);
                        if (hirTempToMonth != null) {
                            hirTempList.add(hirTempToMonth);
                        } else {
                            HirTemp hirTemp = new HirTemp();
                            hirTemp.setAverTemp("--");
                            hirTemp.setMaxTemp("--");
                            hirTemp.setMinTemp("--");
                            hirTemp.setRecordDate(s);
                            hirTemp.setDeviceId(device.getDeviceId());
                            hirTemp.setDeiviceSid(device.getDeviceSid());
                            hirTempList.add(hirTemp);
                        }
                    }
                    if (hirTempList != null && hirTempList.size() != 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        powerhistory_rv_tp.setVisibility(View.GONE);
                        rvAdapter.setShowType(2);
                        rvAdapter.setTempData(hirTempList, device);
                    }
                }
                break;
            case "用电量":
                if (device != null && device.getHomeId().equals("-1")) {
                    mHandler.sendEmptyMessage(VIR_GET_POWERSUM_NULL);
                    rvAdapter.setShowType(1);
                } else {
                    initRvData();
                }
                break;
        }
        // rvAdapter must already exist at this point. On the first call, from getDataDay, the
        // power branch creates it through initRvData just before this line.
        rvAdapter.notifyDataSetChanged();
    }

    /**
     * RecyclerView item点击
     */
    @Override
    protected void setListener() {
        // Tapping a month row hides the before/after buttons and sets selectCurrentToDay to that
        // month's "YYYY-MM", so the toggle then works on that month. The month is drawn from local
        // rows when they are complete and fetched otherwise.
        rvAdapter.setOnRecylerItemClick(new OnRecylerItemClick() {
            @Override
            public void onItemClick(int position) throws SQLException {

                btnShowAfterOrBeforeShow(false);

                String startDate;
                if (selectCurrentToDay != null) {
                    selectCurrentToDay = null;
                }
                if (bPowerOrTemp) {
                    if (mData != null && mData.size() != 0) {
                        // Test devices redraw a generated chart, cap the left axis at 1 and put
                        // the first five characters of the returned maximum into the first row's
                        // peak.
                        if (device.getHomeId().equals("-1")) {

                            maxPower = LineChartManager.initPowerSingleLineChartReturn(PowerHistoryActivity.this, mLineChart);

                            mLineChart.getAxisLeft().setAxisMaximum(1);
                            String s = String.valueOf(maxPower).substring(0, 5);
                            mData.get(0).setMaxPower(s);
                            rvAdapter.setPowerData(mData, device);
                            rvAdapter.notifyDataSetChanged();
                            tv_day.setText(mData.get(position).getRecordDate().substring(0, 7));
                            mHandler.sendEmptyMessage(VIR_GET_POWERSUM_NULL);
                        } else {
                            HirPower hirPower = mData.get(position);
                            startDate = hirPower.getRecordDate();
                            selectCurrentToDay = startDate.substring(0, 7);
                            int month = StringUtils.toInt(startDate.substring(5, 7));//获取月份
                            int year = StringUtils.toInt(startDate.substring(0, 4));
                            String endMonth;
                            if (m_int_month == month) {
                                endMonth = FireDateUtils.getLastDayOfMonth(year, month);
                            } else {
                                endMonth = FireDateUtils.getLastDayOfMonth(year, month);
                            }
                            // day is the last day number, taken from the last two characters of
                            // endMonth, for example 30. Stored rows are used only when there are
                            // at least that many, so a month with any missing day is fetched
                            // again.
                            int day = StringUtils.toInt(endMonth.substring(endMonth.length() - 2, endMonth.length()));
                            List<DeviceDPower> devicePowers = devicePowerDao.searchDevicePowers(device.getDeviceSid(), startDate, endMonth);
                            if (devicePowers != null && devicePowers.size() != 0 && devicePowers.size() >= day) {
                                String today = devicePowers.get(0).getPowerDate();
                                tv_day.setText(today.substring(0, today.length() - 3));
                                cardItem.clear();
                                // For the current month of the current year, the picker gets only
                                // the first N stored days, where N is today's day number: 12
                                // entries on the 12th. The loop reads devicePowers by index, and
                                // the count check above guarantees enough rows because N is at
                                // most the month length.
                                if (m_int_month == month && StringUtils.toInt(startDate.substring(0, 4)) == FireDateUtils.getCurrentYear()) {

                                    String currentDay = FireDateUtils.getCurrentDay();
                                    int today1 = StringUtils.toInt(currentDay.substring(currentDay.length() - 2, currentDay.length()));
                                    for (int i = 0; i < today1; i++) {
                                        CardBean cardBean = new CardBean(i, devicePowers.get(i).getPowerDate());
                                        cardItem.add(cardBean);
                                    }
                                } else {
                                    for (int i = 0; i < devicePowers.size(); i++) {
                                        CardBean cardBean = new CardBean(i, devicePowers.get(i).getPowerDate());
                                        cardItem.add(cardBean);
                                    }
                                }
                                // The chart is drawn before the sort below, so it receives the
                                // rows in the order the DAO returned them.
                                LineChartManager.initPowerSingleLineChart(PowerHistoryActivity.this, mLineChart, devicePowers);
                                //计算最大用电量
                                Collections.sort(devicePowers, new Comparator<DeviceDPower>() {
                                    @Override
                                    public int compare(final DeviceDPower o1, final DeviceDPower o2) {
                                        int maxPower = StringUtils.toInt(o1.getMaxPower());
                                        int maxPower1 = StringUtils.toInt(o2.getMaxPower());
                                        return maxPower > maxPower1 ? 1 : maxPower < maxPower1 ? -1 : 0;
                                    }
                                });
                                //设置累计电量峰值电量
                                String sumPower = hirPower.getTotalPower();
                                // The totals come from the tapped month's summary row, and a "--"
                                // placeholder total is shown as 0.
                                if (sumPower.equals("--")) {
                                    sumPower = "0";
                                }
                                powerhistory_sumpower.setText(sumPower + "度");
                                powerhistory_peakpower.setText(hirPower.getMaxPower() + "W");
                            } else {
                                // Local data is incomplete, so the blocking dialog is shown and
                                // the month is fetched from its first day to its last. getPower's
                                // onPostExecute hides the dialog.
                                waitDialog.show();
                                getPower = new getPower(startDate, endMonth);
                                getPower.execute(device);
                            }
                        }
                    }

                } else if (device.getHomeId().equals("-1")) {
                    LineChartManager.initDoubleLineChart(PowerHistoryActivity.this, mLineChart);
                    tv_day.setText(mData.get(position).getRecordDate());
                } else if (hirTempList != null && hirTempList.size() != 0) {
                    // Temperature rows are read by room, and a month counts as complete under the
                    // same rule as power. In the current month each of the first N days is kept
                    // only when DeviceUtils.calcOneDayTempDataisZero returns non-zero. Days can
                    // therefore be skipped, while each card's index stays the day's position in
                    // the month.
                    startDate = hirTempList.get(position).getRecordDate();
                    selectCurrentToDay = startDate.substring(0, 7);
                    int month = StringUtils.toInt(startDate.substring(5, 7));
                    int year = StringUtils.toInt(startDate.substring(0, 4));
                    String endMonth = FireDateUtils.getLastDayOfMonth(year, month);//获取月份最后一天
                    int day = StringUtils.toInt(endMonth.substring(endMonth.length() - 2, endMonth.length()));
                    List<DeviceTemp> devicePowers = deviceTempDao.searchDeviceTemp(currentRoomID, startDate, endMonth);
                    if (devicePowers != null && devicePowers.size() != 0 && devicePowers.size() >= day) {
                        cardItem.clear();
                        if (m_int_month == month && StringUtils.toInt(startDate.substring(0, 4)) == FireDateUtils.getCurrentYear()) {
                            String currentDay = FireDateUtils.getCurrentDay();
                            int today = StringUtils.toInt(currentDay.substring(currentDay.length() - 2, currentDay.length()));
                            for (int i = 0; i < today; i++) {
                                int dataZero = DeviceUtils.calcOneDayTempDataisZero(PowerHistoryActivity.this, devicePowers.get(i).getTempDate(), device);
                                if (dataZero != 0) {
                                    CardBean cardBean = new CardBean(i, devicePowers.get(i).getTempDate());
                                    cardItem.add(cardBean);
                                }
                            }
                        } else {
                            for (int i = 0; i < devicePowers.size(); i++) {
                                CardBean cardBean = new CardBean(i, devicePowers.get(i).getTempDate());
                                cardItem.add(cardBean);
                            }
                        }

                        String today = devicePowers.get(0).getTempDate();
                        tv_day.setText(today.substring(0, today.length() - 3));
                        LineChartManagerAVG.initDoubleLineChartAVG(PowerHistoryActivity.this, mLineChart, devicePowers);
                    } else {
                        waitDialog.show();
                        getTemp = new getTemp(startDate, endMonth);
                        getTemp.execute(device);
                    }
                }
                // Resets the picker to its first entry because cardItem was rebuilt for the new
                // month.
                if (pvCustomOptions != null) {
                    pvCustomOptions.setSelectOptions(0);

                }
            }
        });

    }

    /**
     * @method 用电量单位(用电量-频谱折线图)的查询
     */
    private class getPower extends AsyncTask<Device, Void, String> {
        /**
         * The task fetches a month of hourly power for one device. Once toJsonData has stored the
         * reply, it redraws either one day or the whole month and refreshes the list. The request
         * starts on the first day of str_startDate's month and ends at str_endDate.
         */
        String str_startDate;
        String str_endDate;

        private getPower() {

        }

        private getPower(String str_startDate, String str_endDate) {
            this.str_startDate = str_startDate;
            this.str_endDate = str_endDate;
        }

        private void setData(String str_startDate, String str_endDate) {
            this.str_startDate = str_startDate;
            this.str_endDate = str_endDate;
        }

        @Override
        protected String doInBackground(Device... params) {
            if (isCancelled())
                return null;
            DevicePowerHistoryNet dpn = new DevicePowerHistoryNet();
            Device d = params[0];
            int month = StringUtils.toInt(str_startDate.substring(5, 7));
            int year = StringUtils.toInt(str_startDate.substring(0, 4));
            String str_endDate2 = FireDateUtils.getFirstDayOfMonth(year, month);
            FireDateUtils.getLastDayOfMonth(FireDateUtils.getCurrentYear(), month);
            result = dpn.getDevicePower(userID, d.getDeviceSid(), str_endDate2, str_endDate);
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (isCancelled())
                return;
            if (waitDialog.isShowing()) {
                waitDialog.hide();
            }
            // When a reply arrives, toJsonData writes the daily rows and the month summary. A
            // request whose start equals its end then redraws that single day, and any other
            // request rereads the month through refreshPowerAndChart. initRvData then shows the
            // new summary in the list. A reply that fails to parse empties the picker through
            // GET_TEMPSUM_NULL, and a null reply is reported as a timeout.
            if (result != null) {
                if (toJsonData(result, str_startDate, str_endDate)) {


                    if (str_startDate.equals(str_endDate)) {
                        tv_day.setText(str_startDate);
                        DeviceDPower deviceDPower = devicePowerDao.searchDeviceOneDayPowers(device.getDeviceSid(), str_startDate);

                        //设置累计电量峰值电量
                        powerhistory_sumpower.setText(deviceDPower.getSumPower() + "度");
                        powerhistory_peakpower.setText(deviceDPower.getMaxPower() + "W");

                        List<DeviceDPower> devicePowerList = devicePowerDao.searchDevicePowers(device.getDeviceSid(), deviceDPower.getPowerDate(), deviceDPower.getPowerDate());

                        if (devicePowerList != null && devicePowerList.size() > 0) {
                            LineChartManager.initPowerDaySingleLineChart(PowerHistoryActivity.this, mLineChart, devicePowerList);
                        } else {
                            mHandler.sendEmptyMessage(GET_POWERSUM_FAILD);
                        }
                    } else {
                        refreshPowerAndChart(str_startDate, str_endDate);
                    }

                    initRvData();
                } else {
                    mHandler.sendEmptyMessage(GET_TEMPSUM_NULL);
                }
            } else {
                ToastUtils.show("连接超时");
            }
        }
    }

    /**
     * 设置折线图数据
     */
    private void initVirLineChart() {
        // Draws the random chart for test devices with range 1 and no minimum line. maxOrWeek 6 is
        // not 7, so setData produces 24 hourly points with the 24-hour formatter. maxYaxis 1 caps
        // the left axis only when the chart already holds data.
        int none = 1;
        int maxYaxis = 1;      //设置y轴
        boolean temp = false;
        setData(7, none, temp, maxYaxis, 6);
    }

    /**
     * 给折线图填充数据
     *
     * @param count     最小值数据点数量
     * @param range     随机数据的倍数
     * @param maxOrMin  是否生成最小值数据
     * @param maxYAxis  y轴显示上限
     * @param maxOrWeek 显示数据的模式
     */
    public void setData(int count, int range, boolean maxOrMin, int maxYAxis, int maxOrWeek) {

        // Values come from Math.random() * range. Each maximum point above 0.6 is lowered by 0.4,
        // so with range 1 a draw of 0.9 becomes 0.5 and every maximum point ends at or below 0.6.
        // Minimum points are shifted down by 0.2, so they lie between -0.2 and 0.8.
        ArrayList<Entry> values1 = new ArrayList<Entry>();
        ArrayList<Entry> values2 = new ArrayList<Entry>();
        // This local MaxTemp hides the field of the same name, so it only sets the line label.
        // MinTemp below, by contrast, writes the field.
        String MaxTemp;

        if (maxOrMin) {       //设置最小值的数据点
            MinTemp = "最小温度";
            for (int i = 1; i <= count; i++) {
                double vals = (Math.random() * range) - 0.2;
                values2.add(new Entry(i, (float) vals));
            }
            MaxTemp = "最大温度";
        } else {
            MaxTemp = "用电量";
        }

        if (maxOrWeek == 7) {
            weekOrday = 7;
            weekOrHours = false;
        } else {
            weekOrday = 24;
            weekOrHours = true;
        }
        for (int i = 1; i <= weekOrday; i++) {       //设置最大值的数据点
            double vals = (Math.random() * range);
            if (vals > 0.6) {
                vals = vals - 0.4;

            }
            values1.add(new Entry(i, (float) vals));
        }
        // maxPower keeps the highest y across calls, because the comparison starts from the
        // field's previous value rather than from zero.
        for (Entry entry : values1) {
            if (entry.getY() > maxPower) {
                maxPower = entry.getY();

            }
        }

        if (mLineChart.getData() != null &&            //判断是否有数据                  首次启动并不会进入这里 显示空图表,
                mLineChart.getData().getDataSetCount() > 0) {
            // When the chart already has data, the first data set is reused: its values and label
            // are replaced, then the label count, formatter and axis maximum are set before the
            // chart is notified.
            LineDataSet set1 = (LineDataSet) mLineChart.getData().getDataSetByIndex(0);
            set1.setLabel(MaxTemp);
            set1.setValues(values1);
            mLineChart.getXAxis().setLabelCount(weekOrday);
            if (weekOrHours) {
                mLineChart.getXAxis().setValueFormatter(new MyXValueFormatter(24));
            } else {
                mLineChart.getXAxis().setValueFormatter(new MyXValueFormatter(7));
            }
            mLineChart.getAxisLeft().setAxisMaximum(maxYAxis);
            mLineChart.getData().notifyDataChanged();
            mLineChart.notifyDataSetChanged();
            mLineChart.invalidate();

        } else {
            //创建线集
            LineDataSet set1, set2;

            set1 = new LineDataSet(values1, MaxTemp);                       //设置最大值集
            set1.setColor(Color.parseColor("#4D9AD8"));                     //设置线颜色
            set1.setCircleColor(Color.parseColor("#4D9AD8"));               //设置圆点颜色
            set1.setDrawValues(false);                                      //是否显示点的数据
            set1.setDrawFilled(true);                                       //是否填充图表
            set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);               //设置折线图状态   Mode.Cubic 平滑曲
            set1.setDrawCircles(false);                                 //是否绘制点，
            // This later setDrawValues(true) call is the one that takes effect, so point values
            // are drawn.
            set1.setDrawValues(true);                                       //绘制点的数值
            set1.setHighlightEnabled(true);                                 //设置是否启用触摸高亮

            set1.setFillColor(Color.parseColor("#4D9AD8"));                 //设置图表底色
            set1.setFillAlpha(155);                                         //设置图表底色的透明度0~255


            set2 = new LineDataSet(values2, MinTemp);                   //设置最小值集
            set2.setColor(Color.parseColor("#FF0000"));                 //设置线颜色
            set2.setCircleColor(Color.parseColor("#FF0000"));           //设置圆点颜色
            set2.setDrawValues(false);                                  //是否显示点的数据
            set2.setDrawFilled(true);                                  //是否填充图表
            set2.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);           //设置折线图状态
            set2.setDrawCircles(false);
            set2.setDrawValues(true);                                   //绘制点的数值
            set2.setHighlightEnabled(true);                             //设置是否启用触摸高亮
            set2.setFillColor(Color.parseColor("#FF0000"));             //设置图表底色
            set2.setFillAlpha(155);                                   //设置图表底色的透明度0~255

            ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();   //创建一个实现了接口ILineDataSet的集
            dataSets.add(set1);                                                 //将最大值设置添加到线集

            LineData data = new LineData(dataSets);                             //将dataSets放进去做好处理
            if (weekOrHours) {
                mLineChart.getXAxis().setValueFormatter(new MyXValueFormatter(24));
            } else {
                mLineChart.getXAxis().setValueFormatter(new MyXValueFormatter(7));
            }
            mLineChart.getXAxis().setLabelCount(weekOrday);

            mLineChart.setData(data);                             //将数据赋予控件
            // Up to 24 x points are visible at once, which covers the hourly mode.
            mLineChart.setVisibleXRangeMaximum(24); //最大可视范围
            mLineChart.animateXY(2000, 2000);//动画时间
            mLineChart.invalidate();
        }
    }

    /**
     * 刷新折线图显示
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message mMessage) {
            // The handler was created with the no-argument constructor while the activity was
            // being built on the main thread, so it runs on the main looper and may touch views. A
            // message runs after the method that sent it has returned.
            switch (mMessage.what) {
                case GET_POWERSUM_FAILD:
                    tv_day.setText("日期:----");
                    ToastUtils.show("当前访问的时间没有历史数据");
                    mLineChart.clear();
                    break;
                case GET_TEMPSUM_NULL://当前数据为null
                    // Emptying cardItem leaves the picker and the before/after buttons with no
                    // days to offer.
                    cardItem.clear();
                    tv_day.setText("日期:----");
                    ToastUtils.show("当前访问的时间没有历史数据");
                    mLineChart.clear();
                    break;
                case GET_POWERSUM_NULL://当前数据为null
                    ArrayList<DeviceDPower> devicePowers = new ArrayList<DeviceDPower>();
                    LineChartManager.initPowerSingleLineChart(PowerHistoryActivity.this, mLineChart, devicePowers);
                    powerhistory_sumpower.setText("--度");
                    powerhistory_peakpower.setText("--W");
                    break;
                case VIR_GET_POWERSUM_NULL:
                    // The first row's total and the total label both take randTemp, and the peak
                    // label takes randPower. mData must hold at least one row.
                    int randPower = RadomNumberUtils.getVirPower();
                    int randTemp = RadomNumberUtils.getRandTemp();
                    mData.get(0).setTotalPower(String.valueOf(randTemp));
                    rvAdapter.notifyDataSetChanged();
                    powerhistory_sumpower.setText(randTemp + "度");
                    powerhistory_peakpower.setText(randPower + "W");
                    break;
            }
        }
    };

    /**
     * Parses a power reply whose "powers" object maps day strings to comma-separated hourly
     * values. It stores one DeviceDPower per day found and a HirPower month summary dated
     * startDate, and refills cardItem with the days found. It returns false for a wrong type code,
     * a missing or empty "powers" object or malformed JSON. Otherwise it returns true, even when
     * no day key matched.
     */
    private boolean toJsonData(String result, String startDate, String endDate) {
        try {
            JSONObject jsonObject = JSONObject.parseObject(result);
            if (jsonObject.containsKey("type")) {
                type = (int) JsonTools.getInt(jsonObject, "type");
            }
            if (type != 82600) {
                return false;
            }
            if (jsonObject.containsKey("powers")) {
                JSONObject jsonObject_powers = JsonTools.getJsonObject(jsonObject, "powers");
                if (jsonObject_powers.size() == 0) {
                    return false;
                }
                cardItem.clear();
                int maxPowere = 0;
                int minPeakPower = Integer.MAX_VALUE;
                int sumPower = 0;
                // Day keys come from the loop index, so every day of startDate's month up to the
                // day of endDate is looked up. A key that is absent is skipped.
                int lastDay = StringUtils.toInt(endDate.substring(endDate.length() - 2, endDate.length()));
                for (int i = 0; i < lastDay; i++) {

                    String mDateNumBuild;
                    // Keys are built by trimming startDate, which is expected to end in "01". For
                    // days below 10 one character is dropped, so "YYYY-MM-01" becomes "YYYY-MM-0"
                    // + 7 = "YYYY-MM-07". From day 10 on two characters are dropped, giving
                    // "YYYY-MM-" + 12 = "YYYY-MM-12".
                    if ((i + 1) < 10) {
                        mDateNumBuild = startDate.substring(0, startDate.length() - 1) + (i + 1);
                    } else {
                        mDateNumBuild = startDate.substring(0, startDate.length() - 2) + (i + 1);
                    }

                    String deviceMonthPower = jsonObject_powers.getString(mDateNumBuild);
                    if (deviceMonthPower == null) {
                        Log.i(TAG, "" + i);
                        continue;
                    }

                    // Only the month numbers of today and startDate are compared, not the years.
                    // When they match, days after today's day number are stored but not offered,
                    // for example on the 12th the 13th and later stay out of the picker.
                    String currentDay = FireDateUtils.getCurrentDay();
                    int startMonth = StringUtils.toInt(startDate.substring(5, 7));
                    if (StringUtils.toInt(currentDay.substring(5, 7)) == startMonth) {
                        int dayWeek = StringUtils.toInt(currentDay.substring(currentDay.length() - 2, currentDay.length()));
                        int month = StringUtils.toInt(mDateNumBuild.substring(mDateNumBuild.length() - 2, mDateNumBuild.length()));
                        if (month <= dayWeek) {
                            CardBean cardBean = new CardBean(i, mDateNumBuild);
                            cardItem.add(cardBean);
                        }
                    } else {
                        CardBean cardBean = new CardBean(i, mDateNumBuild);
                        cardItem.add(cardBean);
                    }


                    // Each day's string is expected to hold at least 24 comma-separated integers,
                    // read at indices 0 to 23 below. The day's sum, maximum and minimum come from
                    // the raw values. Each hourly value is set to 0 when negative before
                    // DeviceUtils.computePower converts it.
                    String[] deviceMonthPowers = deviceMonthPower.split(",");
                    int iSumPower = DeviceUtils.powerSum(deviceMonthPowers);
                    // Month totals work as follows: day sums add up, the maximum starts at 0, and
                    // the minimum starts at Integer.MAX_VALUE, which the summary stores as 0 when
                    // no day was found.
                    sumPower += iSumPower;
                    int dayMaxPower = DeviceUtils.getMaxPower(deviceMonthPowers);
                    if (dayMaxPower > maxPowere) {
                        maxPowere = dayMaxPower;
                    }
                    int minPower = DeviceUtils.getMinPower(deviceMonthPowers);
                    if (minPower < minPeakPower) {
                        minPeakPower = minPower;
                    }

                    DeviceDPower devicePower = new DeviceDPower(
                            device.getDeviceSid(),
                            DeviceUtils.computePower(String.valueOf(Integer.valueOf(deviceMonthPowers[0]) < 0 ? 0 : deviceMonthPowers[0])),//0时
                            DeviceUtils.computePower(String.valueOf(Integer.valueOf(deviceMonthPowers[1]) < 0 ? 0 : deviceMonthPowers[1])),//1时
                            DeviceUtils.computePower(String.valueOf(Integer.valueOf(deviceMonthPowers[2]) < 0 ? 0 : deviceMonthPowers[2])),
                            DeviceUtils.computePower(String.valueOf(Integer.valueOf(deviceMonthPowers[3]) < 0 ? 0 : deviceMonthPowers[3])),
                            DeviceUtils.computePower(String.valueOf(Integer.valueOf(deviceMonthPowers[4]) < 0 ? 0 : deviceMonthPowers[4])),
                            DeviceUtils.computePower(String.valueOf(Integer.valueOf(deviceMonthPowers[5]) < 0 ? 0 : deviceMonthPowers[5])),
                            DeviceUtils.computePower(String.valueOf(Integer.valueOf(deviceMonthPowers[6]) < 0 ? 0 : deviceMonthPowers[6])),
                            DeviceUtils.computePower(String.valueOf(Integer.valueOf(deviceMonthPowers[7]) < 0 ? 0 : deviceMonthPowers[7])),//7时
                            DeviceUtils.computePower(String.valueOf(Integer.valueOf(deviceMonthPowers[8]) < 0 ? 0 : deviceMonthPowers[8])),
                            DeviceUtils.computePower(String.valueOf(Integer.valueOf(deviceMonthPowers[9]) < 0 ? 0 : deviceMonthPowers[9])),
                            DeviceUtils.computePower(String.valueOf(Integer.valueOf(deviceMonthPowers[10]) < 0 ? 0 : deviceMonthPowers[10])),//10时
                            DeviceUtils.computePower(String.valueOf(Integer.valueOf(deviceMonthPowers[11]) < 0 ? 0 : deviceMonthPowers[11])),
                            DeviceUtils.computePower(String.valueOf(Integer.valueOf(deviceMonthPowers[12]) < 0 ? 0 : deviceMonthPowers[12])),
                            DeviceUtils.computePower(String.valueOf(Integer.valueOf(deviceMonthPowers[13]) < 0 ? 0 : deviceMonthPowers[13])),
                            DeviceUtils.computePower(String.valueOf(Integer.valueOf(deviceMonthPowers[14]) < 0 ? 0 : deviceMonthPowers[14])),//14时
                            DeviceUtils.computePower(String.valueOf(Integer.valueOf(deviceMonthPowers[15]) < 0 ? 0 : deviceMonthPowers[15])),
                            DeviceUtils.computePower(String.valueOf(Integer.valueOf(deviceMonthPowers[16]) < 0 ? 0 : deviceMonthPowers[16])),
                            DeviceUtils.computePower(String.valueOf(Integer.valueOf(deviceMonthPowers[17]) < 0 ? 0 : deviceMonthPowers[17])),//17时
                            DeviceUtils.computePower(String.valueOf(Integer.valueOf(deviceMonthPowers[18]) < 0 ? 0 : deviceMonthPowers[18])),
                            DeviceUtils.computePower(String.valueOf(Integer.valueOf(deviceMonthPowers[19]) < 0 ? 0 : deviceMonthPowers[19])),
                            DeviceUtils.computePower(String.valueOf(Integer.valueOf(deviceMonthPowers[20]) < 0 ? 0 : deviceMonthPowers[20])),
                            DeviceUtils.computePower(String.valueOf(Integer.valueOf(deviceMonthPowers[21]) < 0 ? 0 : deviceMonthPowers[21])),
                            DeviceUtils.computePower(String.valueOf(Integer.valueOf(deviceMonthPowers[22]) < 0 ? 0 : deviceMonthPowers[22])),//22时
                            DeviceUtils.computePower(String.valueOf(Integer.valueOf(deviceMonthPowers[23]) < 0 ? 0 : deviceMonthPowers[23])),//23时
                            DeviceUtils.computePower(String.valueOf(dayMaxPower)),
                            DeviceUtils.computePower(String.valueOf(minPower)),
                            DeviceUtils.computePower(String.valueOf(iSumPower)),
                            mDateNumBuild
                    );
                    devicePowerDao.insertOrUpdate(devicePower);
                }

                // The month summary is keyed by device id and sid and dated startDate, the date
                // that initRvData and refreshPowerAndChart look up.
                HirPower hirPower = new HirPower(device.getDeviceId(),
                        device.getDeviceSid(),
                        DeviceUtils.computePower(String.valueOf(sumPower)),
                        DeviceUtils.computePower(String.valueOf(maxPowere)),
                        DeviceUtils.computePower(String.valueOf(minPeakPower == Integer.MAX_VALUE ? 0 : minPeakPower)),
                        startDate);
                hirPowerDao.insertOrUpdate(hirPower);
                return true;
            }
            return false;

        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Parses the same power reply for the whole month of endDate and stores each day found plus a
     * month summary. It rebuilds cardItem only when its size differs from the number of day keys
     * in "powers". Unlike toJsonData, it pads day keys with a zero and stores the hourly values
     * without replacing negative ones.
     */
    private boolean toJsonTadayData(String result, String startDate, String endDate) {
        try {
            JSONObject jsonObject = JSONObject.parseObject(result);
            if (jsonObject.containsKey("type")) {
                type = (int) JsonTools.getInt(jsonObject, "type");
            }
            if (type != 82600) {
                return false;
            }
            if (jsonObject.containsKey("powers")) {
                JSONObject jsonObject_powers = JsonTools.getJsonObject(jsonObject, "powers");

                int maxPowere = 0;
                int minPeakPower = Integer.MAX_VALUE;
                int sumPower = 0;
                int month = StringUtils.toInt(endDate.substring(5, 7));//查询的月份
                StringUtils.toInt(endDate.substring(endDate.length() - 2, endDate.length()));
                String currentDay = FireDateUtils.getCurrentDay();
                int dayWeek = StringUtils.toInt(currentDay.substring(currentDay.length() - 2, currentDay.length()));
                int startMonth = StringUtils.toInt(currentDay.substring(5, 7));
                if (jsonObject_powers.size() != 0) {
                    if (cardItem.size() != jsonObject_powers.size()) {//不相等就会进来
                        cardItem.clear();
                    }
                    // lastDay is the day part, characters 8 to 10, of the month's last date from
                    // FireDateUtils.getLastDayOfMonth, so "YYYY-MM-31" gives 31.
                    int lastDay = StringUtils.toInt(FireDateUtils.getLastDayOfMonth(StringUtils.toInt(endDate.substring(0, 4)), month).substring(8, 10));
                    for (int i = 0; i < lastDay; i++) {
                        String mDateNumBuild;
                        if ((i + 1) < 10) {//补齐2位日期
                            mDateNumBuild = startDate.substring(0, startDate.length() - 2) + "0" + (i + 1);
                        } else {
                            mDateNumBuild = startDate.substring(0, startDate.length() - 2) + (i + 1);
                        }
                        // While cardItem's size differs from the key count in "powers", a picker
                        // entry is added for each day, whether or not the reply holds that day. In
                        // the current month of the current year entries are added only while fewer
                        // than today's day number are held, so at most 12 on the 12th.
                        if (cardItem.size() != jsonObject_powers.size()) {//不相等就会进来
                            //判断查询的月份，是否为当前月份
                            if (month == startMonth && StringUtils.toInt(endDate.substring(0, 4)) == FireDateUtils.getCurrentYear()) {//只有年月相同才比较日
                                if (cardItem.size() < dayWeek) {

                                    CardBean cbTody = new CardBean(i, mDateNumBuild);
                                    cardItem.add(cbTody);
                                }
                            } else {
                                CardBean cardBean = new CardBean(i, mDateNumBuild);
                                cardItem.add(cardBean);
                            }
                        }

                        String deviceMonthPower = jsonObject_powers.getString(mDateNumBuild);
                        if (deviceMonthPower == null) {
                            Log.i(TAG, "" + i);
                            continue;
                        }
                        String[] deviceMonthPowers = deviceMonthPower.split(",");
                        int iSumPower = DeviceUtils.powerSum(deviceMonthPowers);
                        sumPower += iSumPower;
                        int dayMaxPower = DeviceUtils.getMaxPower(deviceMonthPowers);
                        if (dayMaxPower > maxPowere) {
                            maxPowere = dayMaxPower;
                        }
                        int minPower = DeviceUtils.getMinPower(deviceMonthPowers);
                        if (minPower < minPeakPower) {
                            minPeakPower = minPower;
                        }
                        DeviceDPower devicePower = new DeviceDPower(
                                device.getDeviceSid(),
                                DeviceUtils.computePower(String.valueOf(deviceMonthPowers[0])),//0时
                                DeviceUtils.computePower(String.valueOf(deviceMonthPowers[1])),//1时
                                DeviceUtils.computePower(String.valueOf(deviceMonthPowers[2])),
                                DeviceUtils.computePower(String.valueOf(deviceMonthPowers[3])),
                                DeviceUtils.computePower(String.valueOf(deviceMonthPowers[4])),
                                DeviceUtils.computePower(String.valueOf(deviceMonthPowers[5])),
                                DeviceUtils.computePower(String.valueOf(deviceMonthPowers[6])),
                                DeviceUtils.computePower(String.valueOf(deviceMonthPowers[7])),//7时
                                DeviceUtils.computePower(String.valueOf(deviceMonthPowers[8])),
                                DeviceUtils.computePower(String.valueOf(deviceMonthPowers[9])),
                                DeviceUtils.computePower(String.valueOf(deviceMonthPowers[10])),//10时
                                DeviceUtils.computePower(String.valueOf(deviceMonthPowers[11])),
                                DeviceUtils.computePower(String.valueOf(deviceMonthPowers[12])),
                                DeviceUtils.computePower(String.valueOf(deviceMonthPowers[13])),
                                DeviceUtils.computePower(String.valueOf(deviceMonthPowers[14])),//14时
                                DeviceUtils.computePower(String.valueOf(deviceMonthPowers[15])),
                                DeviceUtils.computePower(String.valueOf(deviceMonthPowers[16])),
                                DeviceUtils.computePower(String.valueOf(deviceMonthPowers[17])),//17时
                                DeviceUtils.computePower(String.valueOf(deviceMonthPowers[18])),
                                DeviceUtils.computePower(String.valueOf(deviceMonthPowers[19])),
                                DeviceUtils.computePower(String.valueOf(deviceMonthPowers[20])),
                                DeviceUtils.computePower(String.valueOf(deviceMonthPowers[21])),
                                DeviceUtils.computePower(String.valueOf(deviceMonthPowers[22])),//22时
                                DeviceUtils.computePower(String.valueOf(deviceMonthPowers[23])),//23时
                                DeviceUtils.computePower(String.valueOf(dayMaxPower)),
                                DeviceUtils.computePower(String.valueOf(minPower)),
                                DeviceUtils.computePower(String.valueOf(iSumPower)),
                                mDateNumBuild
                        );
                        devicePowerDao.insertOrUpdate(devicePower);

                    }

                    String str_recordDate = startDate.equals(endDate) ? startDate.substring(0, startDate.length() - 2) + "01" : startDate;//如果日期相同说明是按照日来获取的数据，这里要选择的是查询的时候是月份所以截取出来
                    HirPower hirPower = new HirPower(device.getDeviceId(),
                            device.getDeviceSid(),
                            DeviceUtils.computePower(String.valueOf(sumPower)),
                            DeviceUtils.computePower(String.valueOf(maxPowere)),
                            DeviceUtils.computePower(String.valueOf(minPeakPower == Integer.MAX_VALUE ? 0 : minPeakPower)),
                            str_recordDate);
                    hirPowerDao.insertOrUpdate(hirPower);
                    return true;
                } else {
                    return false;
                }

            } else {
                return false;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Requests a month of temperatures through getDeviceMonthTemp for the device's sid. On a
     * non-null reply, onPostExecute only hides waitDialog and does not parse or store anything.
     */
    private class getTempMonth extends AsyncTask<Device, Void, String> {
        String str_startDate;
        String str_endDate;

        private getTempMonth() {

        }

        private getTempMonth(String str_startDate, String str_endDate) {
            this.str_startDate = str_startDate;
            this.str_endDate = str_endDate;
        }

        @Override
        protected String doInBackground(Device... params) {
            if (isCancelled())
                return null;
            DevicePowerHistoryNet dpn = new DevicePowerHistoryNet();
            Device d = params[0];
            String devicePurpose = d.getDevicePurpose();
            switch (devicePurpose) {
                case "壁挂炉智能伴侣":
                    if (currentRoomID != null)
                        return dpn.getDeviceMonthTemp(userID, d.getDeviceSid(), str_startDate, str_endDate);
                    else
                        return dpn.getDeviceMonthTemp(userID, d.getDeviceSid(), str_startDate, str_endDate);
                default:
                    return dpn.getDeviceMonthTemp(userID, d.getDeviceSid(), str_startDate, str_endDate);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (isCancelled())
                return;

            if (result != null) {
                if (waitDialog.isShowing()) {
                    waitDialog.hide();
                }
            }
        }
    }

    /**
     * Fetches a month of room temperatures and stores it through toJsonTemp, then redraws the
     * month through refreshTempAndChartAgain and refreshes the month list. Inside the task, its
     * own device field, set from the execute argument, hides the activity's field.
     */
    private class getTemp extends AsyncTask<Device, Void, String> {
        String str_startDate;
        String str_endDate;
        private Device device;
        private String startMonth;
        private String endMonth;

        private getTemp() {

        }

        private getTemp(String str_startDate, String str_endDate) {
            this.str_startDate = str_startDate;
            this.str_endDate = str_endDate;
        }

        private void setData(String str_startDate, String str_endDate) {
            this.str_startDate = str_startDate;
            this.str_endDate = str_endDate;
        }

        @Override
        protected String doInBackground(Device... params) {
            if (isCancelled())
                return null;
            DevicePowerHistoryNet dpn = new DevicePowerHistoryNet();
            device = params[0];
            int month = StringUtils.toInt(str_startDate.substring(5, 7));//获取月份
            // The request always starts on the first day of str_startDate's month. toJsonTemp
            // stores the month summary under the same date.
            startMonth = FireDateUtils.getFirstDayOfMonth(StringUtils.toInt(str_startDate.substring(0, 4)), month);
            String devicePurpose = device.getDevicePurpose();
            switch (devicePurpose) {
                case "壁挂炉智能伴侣":
                    if (currentRoomID != null)//壁挂炉智能伴侣使用房间id
                        result = dpn.getDeviceTemp(userID, currentRoomID, startMonth, str_endDate);
                    else
                        result = dpn.getDeviceTemp(userID, device.getRoomId(), startMonth, str_endDate);
                    break;
                // Other purposes ask by the device's own room id, and so does "壁挂炉智能伴侣" when
                // currentRoomID is null.
                default:
                    result = dpn.getDeviceTemp(userID, device.getRoomId(), startMonth, str_endDate);
                    break;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (isCancelled())
                return;

            if (waitDialog.isShowing()) {
                waitDialog.hide();
            }
            if (result != null) {
                if (toJsonTemp(result, startMonth, str_endDate, device)) {
                    // refreshTempAndChartAgain accepts any non-empty set of stored days, so a
                    // partly filled month is drawn here. refreshTempAndChart would start another
                    // fetch instead.
                    refreshTempAndChartAgain(startMonth, str_endDate);
                    notifyDataSetChanged("温度");
                } else {
                    mHandler.sendEmptyMessage(GET_TEMPSUM_NULL);
                }
            } else {
                ToastUtils.show("连接超时");
            }
        }
    }

    /**
     * 获取当天数据
     */
    private class getTadayTemp extends AsyncTask<Device, Void, String> {
        /**
         * The task fetches the whole month containing str_startDate for currentRoomID and stores
         * every day through toJsonTadayTemp. It then draws the single day str_endDate from
         * deviceTempDao and refreshes the month list. If the day has no stored rows, the no-data
         * state is shown through GET_POWERSUM_FAILD.
         */
        String str_startDate;
        String str_endDate;
        private String startMonth;
        private String endMonth;

        private getTadayTemp() {

        }

        private getTadayTemp(String str_startDate, String str_endDate) {
            this.str_startDate = str_startDate;
            this.str_endDate = str_endDate;
        }

        private void setData(String str_startDate, String str_endDate) {
            this.str_startDate = str_startDate;
            this.str_endDate = str_endDate;
        }

        @Override
        protected String doInBackground(Device... params) {
            if (isCancelled())
                return null;
            DevicePowerHistoryNet dpn = new DevicePowerHistoryNet();
            int month = StringUtils.toInt(str_startDate.substring(5, 7));//获取月份
            startMonth = FireDateUtils.getFirstDayOfMonth(StringUtils.toInt(str_startDate.substring(0, 4)), month);
            endMonth = FireDateUtils.getLastDayOfMonth(StringUtils.toInt(str_startDate.substring(0, 4)), month);
            result = dpn.getDeviceTemp(userID, currentRoomID, startMonth, endMonth);

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (isCancelled())
                return;
            if (waitDialog != null && waitDialog.isShowing()) {
                waitDialog.hide();
            }
            if (result != null) {
                // toJsonTadayTemp gets the requested day as startDate and the month's last day as
                // endDate. The summary is therefore saved under the day itself only when that day
                // is the last of the month, such as the 30th of a 30-day month, and under the
                // month's first day otherwise.
                if (toJsonTadayTemp(result, str_startDate, endMonth)) {
                    tv_day.setText(str_endDate);
                    List<DeviceTemp> devicePowerList = deviceTempDao.searchDeviceTemp(currentRoomID, str_endDate);

                    if (devicePowerList != null && devicePowerList.size() != 0) {
                        LineChartManager.initSingleLineChartTempAVG(PowerHistoryActivity.this, mLineChart, devicePowerList);
                    } else {
                        mHandler.sendEmptyMessage(GET_POWERSUM_FAILD);
                    }
                    notifyDataSetChanged("温度");
                } else {
                    mHandler.sendEmptyMessage(GET_TEMPSUM_NULL);
                }
            } else {
                ToastUtils.show("连接超时");
            }
        }
    }

    /**
     * 解析温度json数据并存入数据库
     */
    private boolean toJsonTemp(String result, String startDate, String endDate, Device d) {
        // Every top-level key except "type" is read as an object that maps "YYYY-MM-DD" to
        // comma-separated hourly readings. Each day of the month up to endDate's day number is
        // averaged across those objects and stored as a DeviceTemp, and the month is summarised
        // into a HirTemp dated startDate. The method returns false for malformed JSON, a reply
        // with only one key, or a type code other than 83400.
        try {
            JSONObject jsonObject = JSONObject.parseObject(result);

            if (jsonObject.containsKey("type")) {
                type = (int) JsonTools.getInt(jsonObject, "type");
            }
            // A reply with a single key holds nothing besides that key, for example only "type".
            if (jsonObject.size() == 1) {
                return false;
            }
            if (type != 83400) {
                return false;
            }
            Iterator<String> keyIterator = jsonObject.keySet().iterator();
            List<String> temType = new ArrayList<>();
            List<String> aDay = new ArrayList<>();
            // aDay lists every date of the month up to endDate's day number, zero-padded, with
            // startDate's last two characters replaced, so day 5 gives "YYYY-MM-05".
            int lastDay = StringUtils.toInt(endDate.substring(endDate.length() - 2, endDate.length()));
            String startDate_dimen = startDate.substring(0, startDate.length() - 2);
            for (int date1 = 1; date1 <= lastDay; date1++) {//存入一个月的日期
                if (date1 < 10) {
                    aDay.add(startDate_dimen + "0" + date1);
                } else {
                    aDay.add(startDate_dimen + date1);
                }
            }
            if (keyIterator.hasNext()) {
                while (keyIterator.hasNext()) {
                    String str = keyIterator.next();
                    if (str.equals("type")) {
                        continue;
                    }
                    temType.add(str);
                }

                // Max starts at 0, so a reading moves it only when it lies above 0; min takes the
                // lowest reading.
                int MaxTemp = 0;
                int MinTemp = Integer.MAX_VALUE;
                JSONObject jsonObjectOne = new JSONObject();
                for (String startDateEach : aDay) {
                    int[] avTemps = new int[24];
                    int[] avTempsCount = new int[24];
                    String[] hourTemps = new String[24];
                    boolean reported = false;
                    for (String tt : temType) {
                        String oneTemp = jsonObject.getJSONObject(tt).getString(startDateEach);
                        if (oneTemp != null) {
                            String[] tempArry = oneTemp.split(",");
                            for (int i = 0; i < tempArry.length; i++) {
                                int oneTempAll = Integer.parseInt(tempArry[i]);
                                // Readings of -1000 and 0 are left out of the hourly averages and
                                // of the month's extremes.
                                if (oneTempAll != -1000 && oneTempAll != 0) {
                                    avTemps[i] = avTemps[i] + oneTempAll;
                                    avTempsCount[i]++;
                                    if (oneTempAll > MaxTemp) {
                                        MaxTemp = oneTempAll;
                                    }
                                    if (oneTempAll < MinTemp) {
                                        MinTemp = oneTempAll;
                                    }
                                }
                            }
                            reported = true;
                        }
                    }
                    //当天24小时的平均值
                    if (reported) {
                        // Each hour is averaged by integer division, so readings 215 and 224 give
                        // 439 / 2 = 219, and an hour with no kept reading stays 0. A day is stored
                        // only when at least one object had an entry for it, even if all of that
                        // day's readings were dropped.
                        for (int i = 0; i < 24; i++) {
                            if (avTempsCount[i] != 0) {
                                avTemps[i] = avTemps[i] / avTempsCount[i];
                            } else {
                                avTemps[i] = avTemps[i];
                            }
                            hourTemps[i] = "" + avTemps[i];
                        }
                        jsonObjectOne.put(startDateEach, hourTemps);
                    }
                }


                // cardItem is rebuilt from the days that have averages, and each entry's index is
                // the day's position in the month.
                cardItem.clear();
                int tempNum = 0;
                int sumTemp = 0;
                for (int i = 0; i < aDay.size(); i++) {

                    JSONArray hourTemps = jsonObjectOne.getJSONArray(aDay.get(i));
                    if (hourTemps == null) {
                        continue;
                    }
                    CardBean cardBean = new CardBean(i, aDay.get(i));
                    cardItem.add(cardBean);
                    String dayMaxTemp = DeviceUtils.getMaxTemp(hourTemps);
                    String dayMinTemp = DeviceUtils.getMinTemp(hourTemps);
                    // DeviceUtils.TempSum and getTempNum accumulate a total and a count over all
                    // stored days. v1 below is their integer quotient, or 0 when the count is 0.
                    sumTemp = sumTemp + DeviceUtils.TempSum(hourTemps);
                    tempNum = tempNum + DeviceUtils.getTempNum(hourTemps);
                    DeviceTemp devicePower = new DeviceTemp(
                            currentRoomID,
                            hourTemps.getString(0),
                            hourTemps.getString(1),
                            hourTemps.getString(2),
                            hourTemps.getString(3),
                            hourTemps.getString(4),
                            hourTemps.getString(5),
                            hourTemps.getString(6),
                            hourTemps.getString(7),
                            hourTemps.getString(8),
                            hourTemps.getString(9),
                            hourTemps.getString(10),
                            hourTemps.getString(11),
                            hourTemps.getString(12),
                            hourTemps.getString(13),
                            hourTemps.getString(14),
                            hourTemps.getString(15),
                            hourTemps.getString(16),
                            hourTemps.getString(17),
                            hourTemps.getString(18),
                            hourTemps.getString(19),
                            hourTemps.getString(20),
                            hourTemps.getString(21),
                            hourTemps.getString(22),
                            hourTemps.getString(23),
                            dayMaxTemp,
                            dayMinTemp,
                            aDay.get(i)
                    );
                    deviceTempDao.insertOrUpdate(devicePower);

                }
                int v1 = tempNum != 0 ? sumTemp / tempNum : 0;
                // The month summary is keyed by currentRoomID and dated startDate. MinTemp is
                // stored as 0 when no reading was kept, and MaxTemp stays 0 unless some reading
                // was above 0.
                HirTemp hirTemp = new HirTemp(currentRoomID, d.getDeviceSid(), String.valueOf(MaxTemp), String.valueOf(MinTemp == Integer.MAX_VALUE ? 0 : MinTemp), String.valueOf(v1), startDate);
                hirTempDao.insertOrUpdate(hirTemp);
                return true;
            }
            return false;

        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 解析单日温度json数据并存入数据库
     */
    private boolean toJsonTadayTemp(String result, String startDate, String endDate) {
        // Parses and averages like toJsonTemp, but stores every date of the month, so a day with
        // no data gets 24 hourly values of "0". cardItem is rebuilt only when its size differs
        // from the month length. The summary date depends on whether startDate equals endDate.
        try {
            JSONObject jsonObject = JSONObject.parseObject(result);

            if (jsonObject.containsKey("type")) {
                type = (int) JsonTools.getInt(jsonObject, "type");
            }
            if (jsonObject.size() == 1) {
                return false;
            }
            if (type != 83400) {
                return false;
            }
            int month = StringUtils.toInt(endDate.substring(5, 7));//查询的月份
            String currentDay = FireDateUtils.getCurrentDay();
            int dayWeek = StringUtils.toInt(currentDay.substring(currentDay.length() - 2, currentDay.length()));
            int startMonth = StringUtils.toInt(currentDay.substring(5, 7));


            Iterator<String> keyIterator = jsonObject.keySet().iterator();
            List<String> temType = new ArrayList<>();
            List<String> aDay = new ArrayList<>();
            int lastDay = StringUtils.toInt(endDate.substring(endDate.length() - 2, endDate.length()));
            String startDate_dimen = startDate.substring(0, startDate.length() - 2);
            for (int date1 = 1; date1 <= lastDay; date1++) {//存入一个月的日期
                if (date1 < 10) {
                    aDay.add(startDate_dimen + "0" + date1);
                } else {
                    aDay.add(startDate_dimen + date1);
                }
            }
            if (keyIterator.hasNext()) {
                while (keyIterator.hasNext()) {
                    String str = keyIterator.next();
                    if (str.equals("type")) {
                        continue;
                    }
                    temType.add(str);
                }

                int MaxTemp = 0;
                int MinTemp = Integer.MAX_VALUE;
                JSONObject jsonObjectOne = new JSONObject();
                for (String startDateEach : aDay) {
                    int[] avTemps = new int[24];
                    int[] avTempsCount = new int[24];
                    String[] hourTemps = new String[24];
                    for (String tt : temType) {
                        String oneTemp = jsonObject.getJSONObject(tt).getString(startDateEach);
                        if (oneTemp != null) {
                            String[] tempArry = oneTemp.split(",");
                            for (int i = 0; i < tempArry.length; i++) {
                                int oneTempAll = Integer.parseInt(tempArry[i]);
                                if (oneTempAll != -1000 && oneTempAll != 0) {
                                    avTemps[i] = avTemps[i] + oneTempAll;
                                    avTempsCount[i]++;
                                    if (oneTempAll > MaxTemp) {
                                        MaxTemp = oneTempAll;
                                    }
                                    if (oneTempAll < MinTemp) {
                                        MinTemp = oneTempAll;
                                    }
                                }
                            }
                        }
                    }

                    //当天24小时的平均值
                    for (int i = 0; i < 24; i++) {
                        if (avTempsCount[i] != 0) {
                            avTemps[i] = avTemps[i] / avTempsCount[i];
                        } else {
                            avTemps[i] = avTemps[i];
                        }
                        hourTemps[i] = "" + avTemps[i];
                    }

                    jsonObjectOne.put(startDateEach, hourTemps);
                }
                if (cardItem.size() != lastDay) {//重新绘制历史显示对象，如果不清除，原来的历史数据也会在内存中显示出来，造成了重叠的现象。
                    cardItem.clear();
                }
                int tempNum = 0;
                int sumTemp = 0;
                for (int i = 0; i < lastDay; i++) {

                    JSONArray hourTemps = jsonObjectOne.getJSONArray(aDay.get(i));
                    if (hourTemps == null) {
                        continue;
                    }
                    // While cardItem is short of the month length, an entry is added for each day.
                    // In the current month of the current year only days up to today's day number
                    // are added, so 12 entries on the 12th.
                    if (cardItem.size() != lastDay) {
                        //判断查询的月份，是否为当前月份
                        if (month == startMonth && StringUtils.toInt(endDate.substring(0, 4)) == FireDateUtils.getCurrentYear()) {//只有年月相同才比较日
                            if (cardItem.size() < dayWeek) {
                                CardBean cbTody = new CardBean(i, aDay.get(i));
                                cardItem.add(cbTody);
                            }
                        } else {
                            CardBean cardBean = new CardBean(i, aDay.get(i));
                            cardItem.add(cardBean);
                        }
                    }
                    String dayMaxTemp = DeviceUtils.getMaxTemp(hourTemps);
                    String dayMinTemp = DeviceUtils.getMinTemp(hourTemps);
                    sumTemp = sumTemp + DeviceUtils.TempSum(hourTemps);
                    tempNum = tempNum + DeviceUtils.getTempNum(hourTemps);

                    DeviceTemp devicePower = new DeviceTemp(
                            currentRoomID,
                            hourTemps.getString(0),
                            hourTemps.getString(1),
                            hourTemps.getString(2),
                            hourTemps.getString(3),
                            hourTemps.getString(4),
                            hourTemps.getString(5),
                            hourTemps.getString(6),
                            hourTemps.getString(7),
                            hourTemps.getString(8),
                            hourTemps.getString(9),
                            hourTemps.getString(10),
                            hourTemps.getString(11),
                            hourTemps.getString(12),
                            hourTemps.getString(13),
                            hourTemps.getString(14),
                            hourTemps.getString(15),
                            hourTemps.getString(16),
                            hourTemps.getString(17),
                            hourTemps.getString(18),
                            hourTemps.getString(19),
                            hourTemps.getString(20),
                            hourTemps.getString(21),
                            hourTemps.getString(22),
                            hourTemps.getString(23),
                            dayMaxTemp,
                            dayMinTemp,
                            aDay.get(i)
                    );
                    deviceTempDao.insertOrUpdate(devicePower);

                }
                int v1 = tempNum != 0 ? sumTemp / tempNum : 0;
                HirTemp hirTemp;
                if (startDate.equals(endDate)) {
                    // The sid comes from the activity's device here, while toJsonTemp takes its
                    // device as a parameter.
                    hirTemp = new HirTemp(currentRoomID, device.getDeviceSid(), String.valueOf(MaxTemp), String.valueOf(MinTemp == Integer.MAX_VALUE ? 0 : MinTemp), String.valueOf(v1), startDate);
                } else {
                    String s = startDate_dimen + "01";//按月份保存，日期取该月第一天
                    hirTemp = new HirTemp(currentRoomID, device.getDeviceSid(), String.valueOf(MaxTemp), String.valueOf(MinTemp == Integer.MAX_VALUE ? 0 : MinTemp), String.valueOf(v1), s);
                }

                hirTempDao.insertOrUpdate(hirTemp);
                return true;
            }
            return false;

        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Shows or hides both day-step buttons together. Tapping a month row hides them, and choosing
     * a day in the picker shows them again.
     */
    private void btnShowAfterOrBeforeShow(boolean isTrue) {
        if (isTrue) {
            tv_day_before.setVisibility(View.VISIBLE);
            tv_day_after.setVisibility(View.VISIBLE);
        } else {
            tv_day_before.setVisibility(View.INVISIBLE);
            tv_day_after.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * 显示前一天或后一天
     *
     * @param isYestoday 是否是前一天
     */
    private void btnShowAfterOrBefore(boolean isYestoday) {
        String currentDay = FireDateUtils.getCurrentDay();
        // The selected day is looked up in cardItem by its picker text. When it is absent, for
        // example after a row tap left only "YYYY-MM", nothing happens. Stepping stops at either
        // end, so "before" at index 0 does nothing. The new day is passed with today's date, so
        // showSelectToCurrentDay fetches it when it lands on today and reads stored rows
        // otherwise.
        if (cardItem.size() != 0 && !StringUtils.isEmptyOrNull(selectCurrentToDay)) {
            int cardIndex = -1;
            for (CardBean card : cardItem) {
                if (card.getPickerViewText().equals(selectCurrentToDay)) {
                    cardIndex = cardItem.indexOf(card);
                    break;
                }
            }
            if (cardIndex != -1) {
                if (isYestoday) {
                    if (cardIndex >= 1) {
                        selectCurrentToDay = cardItem.get(cardIndex - 1).getPickerViewText();
                        tv_day.setText(selectCurrentToDay);
                        showSelectToCurrentDay(currentDay, selectCurrentToDay);
                    }
                } else if (cardIndex < cardItem.size() - 1) {
                    selectCurrentToDay = cardItem.get(cardIndex + 1).getPickerViewText();
                    tv_day.setText(selectCurrentToDay);
                    showSelectToCurrentDay(currentDay, selectCurrentToDay);
                }
            }
        }
    }

    private void initCustomOptionPicker() {//条件选择器初始化，自定义布局

        pvCustomOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置

                btnShowAfterOrBeforeShow(true);
                // options1 indexes cardItem, the list last handed to the picker through setPicker.
                // The chosen text becomes the selected day and is drawn against today's date.
                String currentDay = FireDateUtils.getCurrentDay();
                if (cardItem.size() != 0) {
                    String tx = cardItem.get(options1).getPickerViewText();
                    selectCurrentToDay = tx;
                    tv_day.setText(tx);
                    showSelectToCurrentDay(currentDay, tx);
                }
            }
        })

                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                        final TextView tv_add = (TextView) v.findViewById(R.id.tv_add);
                        TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);


                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData reports the wheel position to onOptionsSelect above
                                // before the dialog closes. The cancel button closes the dialog
                                // without reporting a choice.
                                pvCustomOptions.returnData();
                                pvCustomOptions.dismiss();
                            }
                        });

                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomOptions.dismiss();
                            }
                        });

                        tv_add.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Hands cardItem to the picker again so that the entries loaded
                                // since the last setPicker are offered.
                                pvCustomOptions.setPicker(cardItem);
                            }
                        });
                    }
                })
                .isDialog(true)
                .setCyclic(false, false, false)
                .build();

        // Sets the picker's first data source. At this point cardItem holds whatever getDataDay
        // and processLogic have put in it.
        pvCustomOptions.setPicker(cardItem);//添加数据源
    }

    /**
     * Moves the picker wheel to the entry whose text equals the given day. With several matches
     * the last one wins, and with no match the wheel stays where it was.
     */
    private void selectCurrentToday(String currentDay) {
        if (cardItem.size() != 0 && !StringUtils.isEmptyOrNull(currentDay)) {
            for (int i = 0; i < cardItem.size(); i++) {
                if (cardItem.get(i).getPickerViewText().equals(currentDay)) {
                    pvCustomOptions.setSelectOptions(i);
                }
            }

        }

    }

    /**
     * Makes today the selected day, styles the chart and records the current month, then loads
     * today's data. Test devices only get a picker list of generated day labels. Other devices
     * refresh the power list and start a fetch for today.
     */
    public void getDataDay() {
        selectCurrentToDay = FireDateUtils.getCurrentDay();
        LineChartManager.initDataStyle(PowerHistoryActivity.this, mLineChart, 1);

        // m_int_month is the current month number, parsed from a formatted month string.
        m_int_month = StringUtils.toInt(DateUtils.formatMonth(StringUtils.toDate(TimeUtils.getccurrentone()), "yyyy-MM-dd"));

        if (device.getHomeId().equals("-1")) {
            String year = TimeUtils.getCurrentYear();

            int i = 1;
            // Day counts per month are 31 for months 1, 3, 5, 7, 8, 10 and 12, 29 for month 2
            // whatever the year, and 30 otherwise. Each label is built from the year, the month
            // number and the day number.
            switch (m_int_month) {
                case 1:
                case 3:
                case 5:
                case 7:
                case 8:
                case 10:
                case 12:
                    while (i <= 31) {//31
                        CardBean cardBean = new CardBean(i, year + "年" + m_int_month + "月 " + i + "日");
                        cardItem.add(cardBean);
                        i++;
                    }
                    break;
                case 2:
                    while (i <= 29) {
                        CardBean cardBean = new CardBean(i, year + "年" + m_int_month + "月 " + i + "日");
                        cardItem.add(cardBean);
                        i++;
                    }
                    break;
                default:
                    while (i <= 30) {
                        CardBean cardBean = new CardBean(i, year + "年" + m_int_month + "月 " + i + "日");
                        cardItem.add(cardBean);
                        i++;
                    }
            }

            return;
        }
        // bPowerOrTemp is true at creation and selectCurrentToDay was set just above, so the first
        // branch loads today in power mode. That includes the network fetch that
        // showSelectToCurrentDay starts, because today is passed as both days.
        if (bPowerOrTemp) {
            //初始化电量数据
            if (selectCurrentToDay != null) {
                notifyDataSetChanged("用电量");
                title_temp.setText("用电量");
                showSelectToCurrentDay(FireDateUtils.getCurrentDay(), selectCurrentToDay);
            } else {
                String startDate = TimeUtils.getCurrentYear() + "-" + TimeUtils.getCurrentMonth() + "-01";
                String currentDay = FireDateUtils.getCurrentDay();
                String endMonth;
                int month = StringUtils.toInt(currentDay.substring(5, 7));//获取当前月
                int year = StringUtils.toInt(currentDay.substring(0, 4));//获取当前年
                if (m_int_month == month) {
                    endMonth = FireDateUtils.getCurrentDay();
                } else {
                    endMonth = FireDateUtils.getLastDayOfMonth(year, month);//时间小于当前月，获取月份最后一天
                }
                refreshPowerAndChart(startDate, endMonth);
            }
        }
    }

    /**
     * 加载电量折线图
     *
     * @param startMonth 开始日期
     * @param endMonth   结束日期
     */
    private void refreshPowerAndChart(String startMonth, String endMonth) {
        // Test devices only refresh the list and draw the default power chart.
        if (device != null && "-1".equals(device.getHomeId())) {
            initRvData();
            LineChartManager.initPowerSingleLineChart(PowerHistoryActivity.this, mLineChart);
            return;
        }
        int month = StringUtils.toInt(startMonth.substring(5, 7));//获取月份
        // Any number of stored days is enough here, unlike the row tap, which needs a full month.
        // With no stored rows the month is fetched through getPower, and this path does not show
        // waitDialog.
        List<DeviceDPower> deviceDPowerList = devicePowerDao.searchDevicePowers(device.getDeviceSid(), startMonth, endMonth);
        if (deviceDPowerList != null && deviceDPowerList.size() != 0) {
            cardItem.clear();
            // For the current month and year, only days up to today's day number join the picker,
            // judged from the last two characters of each stored date, so on the 12th the 13th and
            // later are left out.
            if (m_int_month == month && StringUtils.toInt(startMonth.substring(0, 4)) == FireDateUtils.getCurrentYear()) {//获取天
                String currentDay = FireDateUtils.getCurrentDay();
                int dayWeek = StringUtils.toInt(currentDay.substring(currentDay.length() - 2, currentDay.length()));
                for (int i = 0; i < deviceDPowerList.size(); i++) {
                    String s = deviceDPowerList.get(i).getPowerDate();
                    int month1 = StringUtils.toInt(s.substring(s.length() - 2, s.length()));
                    if (month1 <= dayWeek) {
                        CardBean cardBean = new CardBean(i, s);
                        cardItem.add(cardBean);
                    }
                }
            } else {
                for (int i = 0; i < deviceDPowerList.size(); i++) {
                    CardBean cardBean = new CardBean(i, deviceDPowerList.get(i).getPowerDate());
                    cardItem.add(cardBean);
                }
            }
            LineChartManager.initPowerSingleLineChart(PowerHistoryActivity.this, mLineChart, deviceDPowerList);
            Collections.sort(deviceDPowerList, new Comparator<DeviceDPower>() {
                @Override
                public int compare(final DeviceDPower o1, final DeviceDPower o2) {
                    int maxPower = StringUtils.toInt(o1.getMaxPower());
                    int maxPower1 = StringUtils.toInt(o2.getMaxPower());
                    return maxPower > maxPower1 ? 1 : maxPower < maxPower1 ? -1 : 0;
                }
            });
            // The label is the first picker date without its last three characters, so
            // "YYYY-MM-DD" gives "YYYY-MM".
            String today = cardItem.get(0).getPickerViewText();
            tv_day.setText(today.substring(0, today.length() - 3));

            // Totals come from the stored month summary for startMonth. Without a summary, the
            // labels keep their previous text.
            HirPower hirPowerToMonth = hirPowerDao.getHirPowerToMonth(device, startMonth);
            if (hirPowerToMonth != null) {
                powerhistory_sumpower.setText(hirPowerToMonth.getTotalPower() + "度");
                powerhistory_peakpower.setText(hirPowerToMonth.getMaxPower() + "W");
            }

        } else {
            getPower = new getPower(startMonth, endMonth);
            getPower.execute(device);
        }

    }

    /**
     * 加载温度折线图
     *
     * @param startMonth 开始日期
     * @param endMonth   结束日期
     */
    private void refreshTempAndChart(String startMonth, String endMonth) {
        // Draws a month of room temperatures from stored rows or fetches them. day is the last day
        // number from endMonth's last two characters. Test devices get the default two-line chart,
        // labelled with the current year and month.
        int day = StringUtils.toInt(endMonth.substring(endMonth.length() - 2, endMonth.length()));
        if (device != null && "-1".equals(device.getHomeId())) {
            String year = TimeUtils.getCurrentYear();
            String month = TimeUtils.getCurrentMonth();
            LineChartManager.initDoubleLineChart(PowerHistoryActivity.this, mLineChart);
            tv_day.setText(year + "-" + month);
            return;
        }
        int month = StringUtils.toInt(startMonth.substring(5, 7));//获取月份
        List<DeviceTemp> deviceDPowerList = deviceTempDao.searchDeviceTemp(currentRoomID, startMonth, endMonth);
        // Stored days are used only when their count equals that day number, so 31 rows for an end
        // date ending in "31". Any other count, fewer or more, fetches the month through getTemp
        // behind the dialog.
        if (deviceDPowerList != null && deviceDPowerList.size() == day) {
            cardItem.clear();
            if (m_int_month == month && StringUtils.toInt(startMonth.substring(0, 4)) == FireDateUtils.getCurrentYear()) {
                String currentDay = FireDateUtils.getCurrentDay();
                int dayWeek = StringUtils.toInt(currentDay.substring(currentDay.length() - 2, currentDay.length()));
                for (int i = 0; i < deviceDPowerList.size(); i++) {
                    String s = deviceDPowerList.get(i).getTempDate();
                    int month1 = StringUtils.toInt(s.substring(s.length() - 2, s.length()));
                    if (month1 <= dayWeek) {
                        CardBean cardBean = new CardBean(i, s);
                        cardItem.add(cardBean);
                    }
                }
            } else {
                for (int i = 0; i < deviceDPowerList.size(); i++) {
                    CardBean cardBean = new CardBean(i, deviceDPowerList.get(i).getTempDate());
                    cardItem.add(cardBean);
                }
            }
            String today = cardItem.get(0).getPickerViewText();
            tv_day.setText(today.substring(0, today.length() - 3));
            LineChartManagerAVG.initDoubleLineChartAVG(PowerHistoryActivity.this, mLineChart, deviceDPowerList);
        } else {
            waitDialog.show();
            getTemp = new getTemp(startMonth, endMonth);
            getTemp.execute(device);
        }

    }

    /**
     * 加载温度折线图(再次获取)
     *
     * @param startMonth 开始日期
     * @param endMonth   结束日期
     */
    private void refreshTempAndChartAgain(String startMonth, String endMonth) {
        // Performs the same reload as refreshTempAndChart, but runs after getTemp has stored a
        // fetch, so it draws from any non-empty set of stored days and starts no fetch of its own.
        StringUtils.toInt(endMonth.substring(endMonth.length() - 2, endMonth.length()));
        if (device != null && "-1".equals(device.getHomeId())) {
            String year = TimeUtils.getCurrentYear();
            String month = TimeUtils.getCurrentMonth();
            LineChartManager.initDoubleLineChart(PowerHistoryActivity.this, mLineChart);
            tv_day.setText(year + "-" + month);
            return;
        }
        int month = StringUtils.toInt(startMonth.substring(5, 7));//获取月份
        List<DeviceTemp> deviceTemps = deviceTempDao.searchDeviceTemp(currentRoomID, startMonth, endMonth);
        if (deviceTemps != null && deviceTemps.size() != 0) {
            cardItem.clear();
            if (m_int_month == month && StringUtils.toInt(startMonth.substring(0, 4)) == FireDateUtils.getCurrentYear()) {
                String currentDay = FireDateUtils.getCurrentDay();
                int dayWeek = StringUtils.toInt(currentDay.substring(currentDay.length() - 2, currentDay.length()));
                for (int i = 0; i < deviceTemps.size(); i++) {
                    String s = deviceTemps.get(i).getTempDate();
                    int month1 = StringUtils.toInt(s.substring(s.length() - 2, s.length()));
                    if (month1 <= dayWeek) {
                        CardBean cardBean = new CardBean(i, s);
                        cardItem.add(cardBean);
                    }
                }
            } else {
                for (int i = 0; i < deviceTemps.size(); i++) {
                    CardBean cardBean = new CardBean(i, deviceTemps.get(i).getTempDate());
                    cardItem.add(cardBean);
                }
            }
            String today = cardItem.get(0).getPickerViewText();
            tv_day.setText(today.substring(0, today.length() - 3));

            // The float returned by initDoubleLineChartAVG is written into the stored month
            // summary's MinTemp field when that summary exists and the value is not 0.
            float avTemp = LineChartManagerAVG.initDoubleLineChartAVG(PowerHistoryActivity.this, mLineChart, deviceTemps);
            HirTemp hirTemp = hirTempDao.getHirTempToMonth(currentRoomID, startMonth);
            if (hirTemp != null && avTemp != 0) {
                hirTemp.setMinTemp(String.valueOf(avTemp));
                hirTempDao.insertOrUpdate(hirTemp);
            }
        }

    }

    /**
     * 显示选中日期的折线图
     * @param today 今天日期
     * @param secondDay 要显示的日期
     */
    private void showSelectToCurrentDay(String today, String secondDay) {

        // Draws one day in the current mode. Test devices get random totals or the default chart.
        if (bPowerOrTemp) {
            if (device != null && "-1".equals(device.getHomeId())) {
                initVirLineChart();
                String temp = "" + RadomNumberUtils.getRandTemp(100);
                String power = "" + RadomNumberUtils.getRandTemp(20);
                powerhistory_sumpower.setText(temp + "度");
                powerhistory_peakpower.setText(power + "W");
                return;
            }
            // A day equal to today always goes to the network through getTadayPower, which fetches
            // that day's whole month. Other days use the stored row and are fetched only when no
            // row exists.
            if (secondDay.equals(today)) {//获取天
                waitDialog.show();
                new getTadayPower(today, today).execute(device);
            } else {
                DeviceDPower oneDayPower = devicePowerDao.searchDeviceOneDayPowers(device.getDeviceSid(), secondDay);
                if (oneDayPower == null) {
                    waitDialog.show();
                    new getTadayPower(secondDay, secondDay).execute(device);
                    return;
                }
                //设置累计电量峰值电量
                powerhistory_sumpower.setText(oneDayPower.getSumPower() + "度");
                powerhistory_peakpower.setText(oneDayPower.getMaxPower() + "W");

                List<DeviceDPower> devicePowerList = devicePowerDao.searchDevicePowers(device.getDeviceSid(), oneDayPower.getPowerDate(), oneDayPower.getPowerDate());

                if (devicePowerList != null && devicePowerList.size() > 0) {
                    tv_day.setText(secondDay);
                    LineChartManager.initPowerDaySingleLineChart(PowerHistoryActivity.this, mLineChart, devicePowerList);
                } else {
                    mHandler.sendEmptyMessage(GET_POWERSUM_FAILD);
                }
            }
        } else {
            if (device != null && "-1".equals(device.getHomeId())) {
                LineChartManager.initDoubleLineChart(PowerHistoryActivity.this, mLineChart);
                return;
            }
            if (secondDay.equals(today)) {//获取天
                waitDialog.show();
                new getTadayTemp(today, today).execute(device);
            } else {
                // In temperature mode, a past day with no stored rows shows the no-data state
                // instead of being fetched.
                List<DeviceTemp> deviceTemps = deviceTempDao.searchDeviceTemp(currentRoomID, secondDay);
                if (deviceTemps != null && deviceTemps.size() != 0) {

                    LineChartManagerAVG.initSingleLineChartTempAVG(PowerHistoryActivity.this, mLineChart, deviceTemps);
                } else {
                    mHandler.sendEmptyMessage(GET_POWERSUM_FAILD);
                }
            }
        }
    }

    /**
     * @method 加载单日用电量单位(用电量-频谱折线图)的查询
     */
    private class getTadayPower extends AsyncTask<Device, Void, String> {
        /**
         * The task fetches the whole month containing str_startDate and stores it with
         * toJsonTadayData. For a single-day request it shows that day's totals and hourly chart
         * and moves the picker to the day. On every reply that parses, the month list is refreshed
         * afterwards.
         */
        String str_startDate;
        String str_endDate;

        private getTadayPower() {
        }

        private getTadayPower(String str_startDate, String str_endDate) {
            this.str_startDate = str_startDate;
            this.str_endDate = str_endDate;
        }

        private void setData(String str_startDate, String str_endDate) {
            this.str_startDate = str_startDate;
            this.str_endDate = str_endDate;
        }

        @Override
        protected String doInBackground(Device... params) {
            if (isCancelled())
                return null;
            DevicePowerHistoryNet dpn = new DevicePowerHistoryNet();
            Device d = params[0];
            int month = StringUtils.toInt(str_startDate.substring(5, 7));
            int year = StringUtils.toInt(str_startDate.substring(0, 4));
            String startDate = FireDateUtils.getFirstDayOfMonth(year, month);
            String endDate = FireDateUtils.getLastDayOfMonth(year, month);

            result = dpn.getDevicePower(userID, d.getDeviceSid(), startDate, endDate);
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (isCancelled())
                return;
            if (waitDialog != null && waitDialog.isShowing()) {
                waitDialog.hide();
            }
            if (result != null) {
                if (toJsonTadayData(result, str_startDate, str_endDate)) {
                    if (str_startDate.equals(str_endDate)) {
                        tv_day.setText(str_startDate);

                        DeviceDPower deviceDPower = devicePowerDao.searchDeviceOneDayPowers(device.getDeviceSid(), str_startDate);
                        // If the day is not in the stored rows after parsing, the no-data state is
                        // shown and the list still refreshes, while the picker update is skipped.
                        if (deviceDPower == null) {
                            mHandler.sendEmptyMessage(GET_POWERSUM_FAILD);
                            initRvData();
                            return;
                        }

                        //设置累计电量峰值电量
                        powerhistory_sumpower.setText(deviceDPower.getSumPower() + "度");
                        powerhistory_peakpower.setText(deviceDPower.getMaxPower() + "W");
                        List<DeviceDPower> devicePowerList = devicePowerDao.searchDevicePowers(device.getDeviceSid(), deviceDPower.getPowerDate(), deviceDPower.getPowerDate());
                        if (devicePowerList != null && devicePowerList.size() > 0) {

                            // selectCurrentToday needs pvCustomOptions, and onCreate has built it
                            // by the time any onPostExecute runs.
                            selectCurrentToday(str_startDate);
                            LineChartManager.initPowerDaySingleLineChart(PowerHistoryActivity.this, mLineChart, devicePowerList);


                        } else {
                            mHandler.sendEmptyMessage(GET_POWERSUM_FAILD);
                        }

                    } else {
                        refreshPowerAndChart(str_startDate, str_endDate);
                    }
                    initRvData();
                } else {
                    mHandler.sendEmptyMessage(GET_TEMPSUM_NULL);
                }
            } else {
                ToastUtils.show("连接超时");
            }
        }
    }
}
