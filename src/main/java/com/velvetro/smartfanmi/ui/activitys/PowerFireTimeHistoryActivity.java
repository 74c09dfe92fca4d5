/*
 * Shows a device's ignition-time history as a month list, a day picker and a line chart, fetching
 * daily hourly records from the server and caching them in local DAOs. On creation it publishes a
 * task-sync command over MQTT and starts a 3-second timeout. The data views load only after the
 * activity, registered as an observer in onResume, receives a type "60" reply whose firmware
 * version is above 220. Loads go through refreshPowerAndChart, showSelectToCurrentDay and the two
 * AsyncTasks. Their JSON parsers write per-day and per-month rows, which initRvData and the chart
 * code then read back. Devices whose home id is "-1" get random values instead of stored data.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.TwoBaseActivity;
import com.velvetro.smartfanmi.bean.CardBean;
import com.velvetro.smartfanmi.bean.DevcieMessageBody;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.DeviceDFireTime;
import com.velvetro.smartfanmi.bean.HirFireTime;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.db.DeviceFireTimeDao;
import com.velvetro.smartfanmi.db.HirFireTimeDao;
import com.velvetro.smartfanmi.listener.IDeviceInfomationObserver;
import com.velvetro.smartfanmi.listener.OnRecylerItemClick;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.net.DevicePowerHistoryNet;
import com.velvetro.smartfanmi.service.MqttReceiveDeviceInformationService;
import com.velvetro.smartfanmi.sixteenagreement.process.CommandHexSpliceUtils;
import com.velvetro.smartfanmi.ui.adapter.PowerHistoryFireTimeRVAdapter;
import com.velvetro.smartfanmi.ui.mpchartmanager.LineChartManager;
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
import java.util.List;


public class PowerFireTimeHistoryActivity extends TwoBaseActivity implements IDeviceInfomationObserver {

    private TextView title_power;
    private TextView tv_day;
    private LineChart mLineChart;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * One row per month for the list: either a cached HirFireTime summary or a placeholder whose
     * values are "--". For a virtual device it holds a single random row for the current month.
     */
    private List<HirFireTime> mData;
    private TextView tvDate;
    private Device device;
    private PowerHistoryFireTimeRVAdapter rvAdapter;
    private ProgressDialog waitDialog;
    private DeviceFireTimeDao devicePowerDao;
    private HirFireTimeDao hirPowerDao;
    private DeviceDao deviceDao;
    private String userID;
    /**
     * Last "type" value parsed from a server reply. It persists between replies, so a reply
     * without that key is judged by the previous value; both parsers accept only 91100.
     */
    private int type;
    private TextView powerhistory_rv_tp;
    /**
     * Raw JSON of the most recent history request, written from the background thread of either
     * AsyncTask.
     */
    private String result;
    private AppContext appContext;
    private String currentRoomID;
    private String firmversion;
    /**
     * Month number computed in getDataDay from TimeUtils.getccurrentone(). It is compared with a
     * selected month to decide whether days after today are left out of the picker.
     */
    private int m_int_month;

    private String publishTheme;//发布主题
    private String subscribeTheme;//订阅主题
    /**
     * Started after the sync command is published. If no type "60" reply cancels it within 3000
     * ms, onFinish hides the wait dialog and shows a timeout toast.
     */
    private CountDownTimer deviceTimer;
    /**
     * Message codes for mHandler. WHAT_DEVICE_INFO_BACK is posted by update() when the firmware
     * reply arrives; the others are posted by the loaders on empty or failed data, or for virtual
     * devices.
     */
    private static final int WHAT_DEVICE_INFO_BACK = 5;
    private static final int GET_POWERSUM_FAILD = 1;
    private static final int GET_POWERSUM_NULL = 2;
    private static final int GET_TEMPSUM_NULL = 3;
    private static final int VIR_GET_POWERSUM_NULL = 4;
    /**
     * Day entries shown in the date picker, each holding a "yyyy-MM-dd" text for real devices. It
     * is rebuilt by the parsers and by refreshPowerAndChart, and read by index from the picker and
     * the before/after buttons.
     */
    private ArrayList<CardBean> cardItem = new ArrayList<>();
    private OptionsPickerView pvCustomOptions;
    private LinearLayout ll_powerhistory_yongdianliang;
    private TextView powerhistory_sumpower;//总用电量
    private TextView powerhistory_peakpower;//最大功率
    private RelativeLayout tl_powerhistroy_selectday;
    private RelativeLayout fl_date;
    /**
     * Set by setData: either 7 points with a weekday formatter, or 24 hourly points with
     * weekOrHours true.
     */
    private int weekOrday = 7;
    private boolean weekOrHours;
    private TextView tv_unit;
    /**
     * Only ever assigned true in this class, so every branch guarded by it runs.
     */
    private Boolean bPowerOrTemp = true;
    private String MinTemp;
    /**
     * Running maximum of the random virtual chart values; setData only raises it. initRvData and
     * the row click copy its first five characters into row text.
     */
    private float maxPower;
    /**
     * Current selection: a full "yyyy-MM-dd" day from the picker or getDataDay, a "yyyy-MM" month
     * after a list row click, or null. onClick and btnShowAfterOrBefore tell the forms apart: more
     * than 7 characters means a day.
     */
    private String selectCurrentToDay = null;

    TextView tv_day_before;
    TextView tv_day_after;

    private MqttReceiveDeviceInformationService mqttReceiveDeviceInformationService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("点火时长数据查询");
        appContext = AppContext.getInstance();
        Bundle bundle = getIntent().getExtras();
        // The Intent must carry a Device under "device". The calls below dereference it without a
        // null check.
        device = (Device) bundle.getSerializable("device");
        userID = SharePrefUtil.getString(this, "userId", null);
        currentRoomID = bundle.getString("roomID"); //存储当前选中的房间
        // Falls back to the device's own room when no room id was passed.
        if (StringUtils.isEmptyOrNull(currentRoomID)) {
            currentRoomID = device.getRoomId();
        }

        // The topics must exist before pushUnLedDevice publishes. loadViewLayout must run before
        // findViewById and before pushUnLedDevice, which starts the timer created there.
        splicingTheme(device.getmMacId());
        loadViewLayout();
        findViewById();
        initData();
        initCustomOptionPicker();
        // The reply to this command, delivered through update(), is what triggers the first data
        // load.
        pushUnLedDevice();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers with the MQTT receive service on every resume. While AppContext returns no
        // service, the lookup is retried on the next resume.
        if (mqttReceiveDeviceInformationService != null && appContext != null) {
            mqttReceiveDeviceInformationService.addOberver(this);
        } else if (appContext != null) {
            mqttReceiveDeviceInformationService = appContext.getMqttReceiveDeviceInformationService();
            if (mqttReceiveDeviceInformationService != null)
                mqttReceiveDeviceInformationService.addOberver(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (waitDialog != null) {
            waitDialog.cancel();
            waitDialog = null;
        }
        if (selectCurrentToDay != null) {
            selectCurrentToDay = null;
        }
        // Unregistering stops update() from posting to mHandler after the activity is gone.
        if (mqttReceiveDeviceInformationService != null) {
            mqttReceiveDeviceInformationService.deleteOberver(this);
            mqttReceiveDeviceInformationService = null;
        }
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_power_fire_time_history);
        title_temp.setVisibility(View.INVISIBLE);
        title_temp.setText("用电量");
        title_temp.setBackgroundResource(R.drawable.btn_debg);
        title_temp.setOnClickListener(this);

        // Used here as two caches: HirFireTimeDao keeps one summary per month, and
        // DeviceFireTimeDao keeps one row per day with 24 hourly values.
        hirPowerDao = new HirFireTimeDao(PowerFireTimeHistoryActivity.this);
        devicePowerDao = new DeviceFireTimeDao(PowerFireTimeHistoryActivity.this);
        deviceDao = new DeviceDao(PowerFireTimeHistoryActivity.this);

        // The user cannot dismiss the dialog. It is hidden when a load finishes or when the
        // command timer expires.
        waitDialog = new ProgressDialog(PowerFireTimeHistoryActivity.this);
        waitDialog.setTitle("请稍等");
        waitDialog.setMessage("正在拼命连接服务器中...");
        waitDialog.setCanceledOnTouchOutside(false);
        waitDialog.setCancelable(false);
        // 3000 ms in total with 1000 ms ticks. The ticks do nothing; only onFinish matters.
        deviceTimer = new CountDownTimer(3000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                if (waitDialog != null)
                    waitDialog.hide();
                ToastUtils.show("发送指令超时");
            }
        };

    }

    @Override
    protected void findViewById() {
        title_power = (TextView) findViewById(R.id.title_power);
        title_power.setOnClickListener(this);
        powerhistory_rv_tp = (TextView) findViewById(R.id.powerhistory_rv_tp);
        tv_day = (TextView) findViewById(R.id.tv_day);//显示最近一天
        fl_date = (RelativeLayout) findViewById(R.id.fl_date);
        fl_date.setOnClickListener(this);

        mLineChart = (LineChart) findViewById(R.id.linechart);
        recyclerView = (RecyclerView) findViewById(R.id.powerhistory_rv);
        tvDate = (TextView) findViewById(R.id.tv_date);
        tvDate.setOnClickListener(this);
        ll_powerhistory_yongdianliang = (LinearLayout) findViewById(R.id.ll_powerhistory_yongdianliang);
        powerhistory_sumpower = (TextView) findViewById(R.id.powerhistory_sumpower);
        powerhistory_peakpower = (TextView) findViewById(R.id.powerhistory_peakpower);
        tl_powerhistroy_selectday = (RelativeLayout) findViewById(R.id.tl_powerhistroy_selectday);
        tv_unit = (TextView) findViewById(R.id.tv_unit);


        // These buttons step through cardItem. Their visibility is switched by
        // btnShowAfterOrBeforeShow.
        tv_day_before = (TextView) findViewById(R.id.tv_day_before);
        tv_day_before.setOnClickListener(this);
        tv_day_after = (TextView) findViewById(R.id.tv_day_after);
        tv_day_after.setOnClickListener(this);

    }

    @Override
    protected void processLogic() {
        // Reached only from the firmware-check branch of mHandler. For a device whose purpose
        // string matches the smart-socket label, title_temp stays hidden.
        switch (device.getDevicePurpose()) {
            case "智能插座":
                title_temp.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
        //虚拟数据
        if (device != null && "-1".equals(device.getHomeId())) {
            initVirLineChart();
            initRvData();
        } else {
            initRvData();
        }
    }

    protected void initData() {
        if (cardItem.size() != 0) {
            String last = cardItem.get(0).getPickerViewText();
            tv_day.setText(last.substring(0, last.length() - 3));
        }
        // Starts empty; initRvData fills it once processLogic runs.
        mData = new ArrayList<>();
        layoutManager = recyclerView.getLayoutManager();
        // This new manager is attached in initRvData when the adapter is first created.
        layoutManager = new LinearLayoutManager(this);
    }

    @Override
    protected void setListener() {
        // Runs after processLogic, which has created rvAdapter through initRvData. The click
        // handler loads the tapped month.
        if (rvAdapter != null) {
            rvAdapter.setOnRecylerItemClick(new OnRecylerItemClick() {
                @Override
                public void onItemClick(int position) throws SQLException {
                    // Hides the step buttons, because the selection becomes a whole month that
                    // btnShowAfterOrBefore cannot find in cardItem.
                    btnShowAfterOrBeforeShow(false);
                    if (selectCurrentToDay != null)
                        selectCurrentToDay = null;
                    if (bPowerOrTemp && mData != null && mData.size() != 0) {
                        // A virtual row gets a fresh random chart with its Y axis capped at 1. The
                        // max text keeps the first five characters of the float, e.g. 0.5834
                        // becomes "0.583".
                        if (device.getHomeId().equals("-1")) {
                            maxPower = LineChartManager.initPowerSingleLineChartReturn(PowerFireTimeHistoryActivity.this, mLineChart);
                            mLineChart.getAxisLeft().setAxisMaximum(1);
                            mData.get(0).setMaxPower(String.valueOf(maxPower).substring(0, 5));
                            rvAdapter.setPowerData(mData);
                            rvAdapter.notifyDataSetChanged();
                            tv_day.setText(mData.get(position).getRecordDate().substring(0, 7));
                            mHandler.sendEmptyMessage(VIR_GET_POWERSUM_NULL);
                        } else {
                            HirFireTime item = mData.get(position);
                            String itemDate = item.getRecordDate();
                            // The selection becomes "yyyy-MM"; onClick later treats a value of 7
                            // characters as a month.
                            selectCurrentToDay = itemDate.substring(0, 7);
                            int intMonth = StringUtils.toInt(itemDate.substring(5, 7));
                            int intYear = StringUtils.toInt(itemDate.substring(0, 4));
                            String monthAday = itemDate;
                            // Both branches take the month's last day, so the range always spans
                            // the whole month.
                            if (m_int_month == intMonth) {
                                monthAday = FireDateUtils.getLastDayOfMonth(intYear, intMonth);
                            } else {
                                monthAday = FireDateUtils.getLastDayOfMonth(intYear, intMonth);
                            }
                            // The day count of the month is read from the last two characters,
                            // e.g. "-30" gives 30.
                            int lastIntData = StringUtils.toInt(monthAday.substring(monthAday.length() - 2, monthAday.length()));
                            List<DeviceDFireTime> beans = devicePowerDao.searchDevicePowers(device.getDeviceSid(), itemDate, monthAday);
                            // A full month of cached day rows is required; with fewer, e.g. 12 of
                            // 30, the whole month is fetched again from the server.
                            if (beans == null || beans.size() == 0 || beans.size() < lastIntData) {
                                waitDialog.show();
                                new getPowerFireTime(itemDate, monthAday).execute(device);
                            } else {
                                String day = beans.get(0).getFireTimeDate();
                                tv_day.setText(day.substring(0, day.length() - 3));
                                cardItem.clear();
                                // In today's month and year, only days up to today enter the
                                // picker. With today the 9th, indices 0 to 8 are taken, and the
                                // earlier size check keeps them in range.
                                if (m_int_month == intMonth && FireDateUtils.getCurrentDay().substring(0, 4).equals(itemDate.substring(0, 4))) {
                                    String lastItemData = FireDateUtils.getCurrentDay();
                                    int selectDay = StringUtils.toInt(lastItemData.substring(lastItemData.length() - 2, lastItemData.length()));
                                    for (int i = 0; i < selectDay; i++) {
                                        CardBean card = new CardBean(i, beans.get(i).getFireTimeDate());
                                        cardItem.add(card);
                                    }
                                } else {
                                    for (int i = 0; i < beans.size(); i++) {
                                        CardBean card = new CardBean(i, beans.get(i).getFireTimeDate());
                                        cardItem.add(card);
                                    }
                                }
                                LineChartManager.initFireTimeSingleLineChart(PowerFireTimeHistoryActivity.this, mLineChart, beans);
                                // Sorts the rows by max ignition time, ascending and numeric
                                // through StringUtils.toInt. This happens after the chart was
                                // drawn from beans.
                                Collections.sort(beans, new Comparator<DeviceDFireTime>() {
                                    @Override
                                    public int compare(DeviceDFireTime o1, DeviceDFireTime o2) {
                                        int front = StringUtils.toInt(o1.getMaxFireTime());
                                        int next = StringUtils.toInt(o2.getMaxFireTime());
                                        if (front > next) {
                                            return 1;
                                        } else if (front < next) {
                                            return -1;
                                        }
                                        return 0;
                                    }
                                });
                                // Placeholder rows carry "--", which Float.parseFloat in
                                // refreshSumAndMax cannot parse, so "0" is used instead.
                                String sum = item.getTotalPower();
                                if (sum.equals("--"))
                                    sum = "0";
                                refreshSumAndMax(sum, item.getMaxPower());
                            }
                        }
                    }
                    // Resets the picker wheel to its first entry.
                    if (pvCustomOptions != null)
                        pvCustomOptions.setSelectOptions(0);
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        String new_day;
        int month;
        String monthAday;
        switch (view.getId()) {
            case R.id.fl_date:
                pvCustomOptions.show();
                break;
            case R.id.title_temp:
                // A month selection ("yyyy-MM", fewer than 8 characters) yields that month's first
                // day; otherwise the current month's first day is used.
                if (selectCurrentToDay != null && selectCurrentToDay.length() < 8) {
                    new_day = selectCurrentToDay.substring(0, 7) + "-01";
                } else {
                    new_day = TimeUtils.getCurrentYear() + "-" + TimeUtils.getCurrentMonth() + "-01";
                }
                month = StringUtils.toInt(new_day.substring(5, 7));
                monthAday = FireDateUtils.getLastDayOfMonth(StringUtils.toInt(new_day.substring(0, 4)), month);
                bPowerOrTemp = true;
                ll_powerhistory_yongdianliang.setVisibility(View.VISIBLE);
                tv_unit.setVisibility(View.INVISIBLE);
                notifyDataSetChanged("用电量");
                title_temp.setText("用电量");
                // A full-day selection reloads that day through showSelectToCurrentDay with both
                // arguments equal, which always goes to the server. Otherwise the month view is
                // refreshed.
                if (selectCurrentToDay != null && selectCurrentToDay.length() > 7)
                    showSelectToCurrentDay(selectCurrentToDay, selectCurrentToDay);
                else
                    refreshPowerAndChart(new_day, monthAday);

                mLineChart.animate();
                break;
            // Steps one picker entry back or forward from the selected day.
            case R.id.tv_day_before:
                btnShowAfterOrBefore(true);
                break;
            case R.id.tv_day_after:
                btnShowAfterOrBefore(false);
                break;
        }
    }

    /**
     * 重新获取设备数据
     */
    @Override
    protected void getDataAgain() {
        // Replaces device with the Device from the Intent extras.
        if (getIntent() != null)
            device = (Device) getIntent().getExtras().getSerializable("device");
    }

    /**
     * RecycleView对数据进行加载
     */
    private void initRvData() {
        // Virtual branch. The loop starts at m_int_month and stops once i reaches m_int_month - 1,
        // so it adds exactly one row, dated the first of the current month with the month
        // zero-padded, e.g. month 3 gives "-03-01".
        if (device != null && device.getHomeId().equals("-1")) {
            mData.clear();
            String intYear = TimeUtils.getCurrentYear();
            int cMonth = m_int_month;
            for (int i = m_int_month; i > cMonth - 1; i--) {
                HirFireTime hirPower = new HirFireTime();
                hirPower.setTotalPower(RadomNumberUtils.getRandPower(40) + "");
                hirPower.setMaxPower(String.valueOf(maxPower).substring(0, 5));
                hirPower.setMinPower(RadomNumberUtils.getRandPower(1) + "");
                if (m_int_month < 10) {
                    hirPower.setRecordDate(intYear + "-" + 0 + m_int_month + "" + "-01");
                } else {
                    hirPower.setRecordDate(intYear + "-" + m_int_month + "" + "-01");
                }
                mData.add(hirPower);
            }
            // The handler later fills random totals into that row; by then the adapter below
            // exists.
            mHandler.sendEmptyMessage(VIR_GET_POWERSUM_NULL);
            if (rvAdapter != null) {
                rvAdapter.setPowerData(mData);
            } else {
                rvAdapter = new PowerHistoryFireTimeRVAdapter(PowerFireTimeHistoryActivity.this, mData);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(rvAdapter);
            }
        } else {
            String currentYear = TimeUtils.getCurrentYear();
            // Each month string gets a cached summary looked up by its first day. Missing months
            // get a "--" placeholder, so every month has a row.
            String[] months = FireDateUtils.getLast24Months();
            mData.clear();
            for (int i = 0; i < months.length; i++) {
                String monthAday = months[i] + "-" + "01";
                HirFireTime hirPower = hirPowerDao.getHirPowerToMonth(device, monthAday);
                if (hirPower != null)
                    mData.add(hirPower);
                else {
                    HirFireTime temp = new HirFireTime();
                    temp.setMinPower("--");
                    temp.setMaxPower("--");
                    temp.setTotalPower("--");
                    temp.setRecordDate(monthAday);
                    temp.setDeviceId(device.getDeviceId());
                    temp.setDeviceSid(device.getDeviceSid());
                    mData.add(temp);
                }
            }
            if (mData != null && mData.size() != 0) {
                if (rvAdapter != null) {
                    rvAdapter.setPowerData(mData);
                } else {
                    rvAdapter = new PowerHistoryFireTimeRVAdapter(PowerFireTimeHistoryActivity.this, mData);
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setAdapter(rvAdapter);
                }
            } else {
                // With no months produced, the list is hidden and the empty-state text is shown
                // instead.
                recyclerView.setVisibility(View.INVISIBLE);
                powerhistory_rv_tp.setVisibility(View.VISIBLE);
            }
        }
        // Refreshes the list after either branch replaced its data.
        rvAdapter.notifyDataSetChanged();
    }

    /**
     * 刷新数据
     */
    private void notifyDataSetChanged(String str) {
        // Only the consumption label is handled; any other label just refreshes the adapter.
        switch (str) {
            case "用电量":
                if (device != null && device.getHomeId().equals("-1"))
                    mHandler.sendEmptyMessage(VIR_GET_POWERSUM_NULL);
                else
                    initRvData();
                break;
        }
        rvAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化虚拟设备的折线图数据
     */
    private void initVirLineChart() {
        // hourOrDay 6 is not 7, so setData builds 24 hourly points. type false means count goes
        // unused.
        setData(7, 1, false, 1, 6);
    }

    /**
     * Fills the chart with random values for virtual devices. With type true it also draws count
     * random points for a second list. hourOrDay 7 gives 7 points with a weekday x axis; any other
     * value gives 24.
     */
    public void setData(int count, int range, boolean type, int maxY, int hourOrDay) {

        ArrayList<Entry> yVals = new ArrayList<>();
        ArrayList<Entry> yVals1 = new ArrayList<>();
        String lineName;
        if (type) {
            MinTemp = "最小温度";
            for (int i = 1; i <= count; i++) {
                float val1 = (float) (Math.random() * range - 0.2);
                yVals1.add(new Entry(i, val1));
            }
            lineName = "最大温度";
        } else {
            lineName = "用电量";
        }
        if (hourOrDay == 7) {
            weekOrday = 7;
            weekOrHours = false;
        } else {
            weekOrday = 24;
            weekOrHours = true;
        }
        // Values are random in [0, range); values above 0.6 drop by 0.4. With range 1, a draw of
        // 0.9 becomes 0.5, so every point stays below 0.6.
        for (int i = 1; i <= weekOrday; i++) {
            double val = Math.random() * range;
            if (val > 0.6)
                val = val - 0.4;
            yVals.add(new Entry(i, (float) val));
        }


        // Only raises maxPower; it is never reset here.
        for (Entry entry : yVals) {
            if (entry.getY() > maxPower)
                maxPower = entry.getY();
        }
        // If a dataset exists, its label and values are replaced and its styling is kept.
        // Otherwise a new styled set is built.
        if (mLineChart.getData() != null &&
                mLineChart.getData().getDataSetCount() > 0) {
            LineDataSet yVals_set = (LineDataSet) mLineChart.getData().getDataSetByIndex(0);
            yVals_set.setLabel(lineName);
            yVals_set.setValues(yVals);
            mLineChart.getXAxis().setLabelCount(weekOrday);
            if (weekOrHours) {
                mLineChart.getXAxis().setValueFormatter(new MyXValueFormatter(24));
            } else {
                mLineChart.getXAxis().setValueFormatter(new MyXValueFormatter(7));
            }
            mLineChart.getAxisLeft().setAxisMaximum(maxY);
            mLineChart.getData().notifyDataChanged();
            mLineChart.notifyDataSetChanged();
            mLineChart.invalidate();

        } else {
            // 创建一个数据集,并给它一个类型
            LineDataSet powerSet = new LineDataSet(yVals, lineName);
            powerSet.setColor(Color.parseColor("#4D9AD8"));
            powerSet.setCircleColor(Color.parseColor("#4D9AD8"));
            powerSet.setDrawValues(false);
            powerSet.setDrawFilled(true);
            powerSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
            powerSet.setDrawCircles(false);
            powerSet.setDrawValues(true);
            // 高亮颜色 (十字线)
            powerSet.setHighlightEnabled(true);
            powerSet.setFillColor(Color.parseColor("#4D9AD8"));
            powerSet.setFillAlpha(155);//透明度
            LineDataSet tempSet = new LineDataSet(yVals1, MinTemp);
            tempSet.setColor(Color.parseColor("#FF0000"));
            tempSet.setCircleColor(Color.parseColor("#FF0000"));
            tempSet.setDrawValues(false);
            tempSet.setDrawFilled(true);
            tempSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
            tempSet.setDrawCircles(false);
            tempSet.setDrawValues(true);
            // 高亮颜色 (十字线)
            tempSet.setHighlightEnabled(true);
            tempSet.setFillColor(Color.parseColor("#FF0000"));
            tempSet.setFillAlpha(155);//透明度

            ArrayList<ILineDataSet> ILineDataSets = new ArrayList<>();

            // Only the consumption set goes into the chart data.
            ILineDataSets.add(powerSet); // add the data sets
            // 创建一个数据集的数据对象
            LineData data = new LineData(ILineDataSets);
            if (weekOrHours) {
                mLineChart.getXAxis().setValueFormatter(new MyXValueFormatter(24));
            } else {
                mLineChart.getXAxis().setValueFormatter(new MyXValueFormatter(7));
            }
            mLineChart.getXAxis().setLabelCount(weekOrday);
            mLineChart.setData(data);
            // At most 24 x-axis units are visible at once.
            mLineChart.setVisibleXRangeMaximum(24);
            // 刷新图表
            mLineChart.animateXY(2000, 2000);
            mLineChart.invalidate();
        }
    }


    /**
     * 分析返回来的json时使用回调分析
     *
     * @param str_json
     * @return
     */
    private boolean toJsonData(String str_json, String cStartDay, String cEndDay) {
        // Parses a month reply and caches it. Each day present in "ignitions" becomes a
        // DeviceDFireTime row, and the totals become a HirFireTime row keyed by cStartDay. It
        // returns false on a wrong type, a missing or empty map, no matching day, or a JSON parse
        // failure.
        try {
            JSONObject jsonObject = JSONObject.parseObject(str_json);
            if (jsonObject.containsKey("type")) {
                type = JsonTools.getInt(jsonObject, "type");
            }
            if (type != 91100) {
                return false;
            }
            if (jsonObject.containsKey("ignitions")) {
                JSONObject ignitionsObject = JsonTools.getJsonObject(jsonObject, "ignitions");
                // "ignitions" maps date strings to per-day values. The loop builds the key for day
                // i+1 for every day up to the day of cEndDay, so gaps do not hide later days.
                if (ignitionsObject.size() != 0) {
                    int allPowerSum = 0;
                    int maxPowerSum = 0;
                    int minPowerSum = Integer.MAX_VALUE;
                    int storedDays = 0;
                    cardItem.clear();
                    String str_time;
                    // The day count comes from cEndDay's last two characters, so a range ending on
                    // the 30th checks 30 keys.
                    int lastDay = StringUtils.toInt(cEndDay.substring(cEndDay.length() - 2, cEndDay.length()));
                    for (int i = 0; i < lastDay; i++) {
                        // Days 1–9 replace the last character and later days the last two. With
                        // cStartDay "YYYY-MM-01", day 7 gives "YYYY-MM-07" and day 12 gives
                        // "YYYY-MM-12". The keys fit only when cStartDay's day has the form "0x".
                        if (i < 9)
                            str_time = cStartDay.substring(0, cStartDay.length() - 1) + (i + 1);
                        else
                            str_time = cStartDay.substring(0, cStartDay.length() - 2) + (i + 1);
                        String allPower = ignitionsObject.getString(str_time);
                        if (allPower == null) {
                            // Days missing from the map are only logged, by index.
                            Log.i(TAG, i + "");
                        } else {
                            String day = FireDateUtils.getCurrentDay();
                            // Year and month are compared. In today's month, days after today stay
                            // out of the picker.
                            if (day.substring(0, 7).equals(cStartDay.substring(0, 7))) {
                                int selectDay = StringUtils.toInt(day.substring(day.length() - 2, day.length()));
                                int daylength = StringUtils.toInt(str_time.substring(str_time.length() - 2, str_time.length()));
                                if (daylength <= selectDay) {
                                    CardBean card = new CardBean(i, str_time);
                                    cardItem.add(card);
                                }
                            } else {
                                CardBean card = new CardBean(i, str_time);
                                cardItem.add(card);
                            }
                            // The value is a comma-separated list; indices 0–23 are read below as
                            // hourly values.
                            String[] allStrPower = allPower.split(",");//分割
                            allPowerSum += DeviceUtils.powerSum(allStrPower);
                            int powerSum = DeviceUtils.powerSum(allStrPower);
                            int maxPower = DeviceUtils.getMaxPower(allStrPower);
                            if (maxPower > maxPowerSum)
                                maxPowerSum = maxPower;
                            int minPower = DeviceUtils.getMinFireTime(allStrPower);
                            if (minPower < minPowerSum)
                                minPowerSum = minPower;
                            // Each hourly value below zero is stored as 0. A non-numeric entry
                            // throws NumberFormatException, which the JSONException handler below
                            // does not catch.
                            DeviceDFireTime cPower = new DeviceDFireTime(device.getDeviceSid(),
                                    String.valueOf(Integer.valueOf(allStrPower[0]) < 0 ? 0 : allStrPower[0]),
                                    String.valueOf(Integer.valueOf(allStrPower[1]) < 0 ? 0 : allStrPower[1]),
                                    String.valueOf(Integer.valueOf(allStrPower[2]) < 0 ? 0 : allStrPower[2]),
                                    String.valueOf(Integer.valueOf(allStrPower[3]) < 0 ? 0 : allStrPower[3]),
                                    String.valueOf(Integer.valueOf(allStrPower[4]) < 0 ? 0 : allStrPower[4]),
                                    String.valueOf(Integer.valueOf(allStrPower[5]) < 0 ? 0 : allStrPower[5]),
                                    String.valueOf(Integer.valueOf(allStrPower[6]) < 0 ? 0 : allStrPower[6]),
                                    String.valueOf(Integer.valueOf(allStrPower[7]) < 0 ? 0 : allStrPower[7]),
                                    String.valueOf(Integer.valueOf(allStrPower[8]) < 0 ? 0 : allStrPower[8]),
                                    String.valueOf(Integer.valueOf(allStrPower[9]) < 0 ? 0 : allStrPower[9]),
                                    String.valueOf(Integer.valueOf(allStrPower[10]) < 0 ? 0 : allStrPower[10]),
                                    String.valueOf(Integer.valueOf(allStrPower[11]) < 0 ? 0 : allStrPower[11]),
                                    String.valueOf(Integer.valueOf(allStrPower[12]) < 0 ? 0 : allStrPower[12]),
                                    String.valueOf(Integer.valueOf(allStrPower[13]) < 0 ? 0 : allStrPower[13]),
                                    String.valueOf(Integer.valueOf(allStrPower[14]) < 0 ? 0 : allStrPower[14]),
                                    String.valueOf(Integer.valueOf(allStrPower[15]) < 0 ? 0 : allStrPower[15]),
                                    String.valueOf(Integer.valueOf(allStrPower[16]) < 0 ? 0 : allStrPower[16]),
                                    String.valueOf(Integer.valueOf(allStrPower[17]) < 0 ? 0 : allStrPower[17]),
                                    String.valueOf(Integer.valueOf(allStrPower[18]) < 0 ? 0 : allStrPower[18]),
                                    String.valueOf(Integer.valueOf(allStrPower[19]) < 0 ? 0 : allStrPower[19]),
                                    String.valueOf(Integer.valueOf(allStrPower[20]) < 0 ? 0 : allStrPower[20]),
                                    String.valueOf(Integer.valueOf(allStrPower[21]) < 0 ? 0 : allStrPower[21]),
                                    String.valueOf(Integer.valueOf(allStrPower[22]) < 0 ? 0 : allStrPower[22]),
                                    String.valueOf(Integer.valueOf(allStrPower[23]) < 0 ? 0 : allStrPower[23]),
                                    String.valueOf(maxPower),
                                    String.valueOf(minPower),
                                    String.valueOf(powerSum),
                                    str_time);
                            devicePowerDao.insertOrUpdate(cPower);
                            storedDays++;
                        }
                    }
                    // When no day was stored the call fails, and no summary row is written.
                    if (storedDays == 0)
                        return false;

                    // minPowerSum stays at Integer.MAX_VALUE only if no day was read; in that case
                    // it is stored as 0.
                    HirFireTime hirPower = new HirFireTime(device.getDeviceId(), device.getDeviceSid(),
                            String.valueOf(allPowerSum), String.valueOf(maxPowerSum), String.valueOf(minPowerSum == Integer.MAX_VALUE ? 0 : minPowerSum), cStartDay);
                    hirPowerDao.insertOrUpdate(hirPower);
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
        return true;
    }

    /**
     * 分析当天的数据时使用
     *
     * @param str_json
     * @return
     */
    private boolean toJsonTadayData(String str_json, String cStartDay, String cEndDay) {
        // Caches a reply like toJsonData, with these differences. It checks every day of cEndDay's
        // month, zero-pads the keys and stores hourly values without clamping. It rebuilds the
        // picker only when its size differs from the map's, and it returns true even if no day key
        // matched.
        try {
            JSONObject jsonObject = JSONObject.parseObject(str_json);
            if (jsonObject.containsKey("type")) {
                type = JsonTools.getInt(jsonObject, "type");
            }
            if (type != 91100) {
                return false;
            }
            if (jsonObject.containsKey("ignitions")) {
                JSONObject ignitionsObject = JsonTools.getJsonObject(jsonObject, "ignitions");

                // tadayMonth comes from cEndDay; currentMonth and currentDayTime come from today.
                int tadayMonth = StringUtils.toInt(cEndDay.substring(5, 7));
                int tadayDay = StringUtils.toInt(cEndDay.substring(cEndDay.length() - 2, cEndDay.length()));
                String currentDay = FireDateUtils.getCurrentDay();
                int currentDayTime = StringUtils.toInt(currentDay.substring(currentDay.length() - 2, currentDay.length()));
                int currentMonth = StringUtils.toInt(currentDay.substring(5, 7));
                if (ignitionsObject.size() != 0) {
                    // If the picker already holds as many entries as the map has days, it is kept
                    // unchanged.
                    if (cardItem.size() != ignitionsObject.size())
                        cardItem.clear();
                    int allPowerSum = 0;
                    int maxPowerSum = 0;
                    int minPowerSum = Integer.MAX_VALUE;
                    String str_time;
                    // Characters 8–10 of the last-day string are its day number, so the loop
                    // visits each day of the month.
                    int lastDay = StringUtils.toInt(FireDateUtils.getLastDayOfMonth(StringUtils.toInt(cEndDay.substring(0, 4)), tadayMonth).substring(8, 10));
                    for (int i = 0; i < lastDay; i++) {
                        if (i < 9) {
                            // Zero-pads days 1–9, e.g. day 5 with cStartDay "YYYY-MM-17" gives
                            // "YYYY-MM-05".
                            str_time = cStartDay.substring(0, cStartDay.length() - 2) + 0 + (i + 1);
                        } else {
                            str_time = cStartDay.substring(0, cStartDay.length() - 2) + (i + 1);
                        }
                        if (cardItem.size() != ignitionsObject.size()) {
                            // In the current month, compared by month number only, entries are
                            // appended until the picker holds today's day number, e.g. 9 entries
                            // on the 9th.
                            if (tadayMonth == currentMonth) {
                                if (cardItem.size() < currentDayTime) {
                                    CardBean card = new CardBean(i, str_time);
                                    cardItem.add(card);
                                }
                            } else {
                                CardBean card = new CardBean(i, str_time);
                                cardItem.add(card);
                            }
                        }
                        String allPower = ignitionsObject.getString(str_time);
                        if (allPower == null) {
                            Log.i(TAG, i + "");
                        } else {
                            String[] allStrPower = allPower.split(",");//分割
                            allPowerSum += DeviceUtils.powerSum(allStrPower);
                            int powerSum = DeviceUtils.powerSum(allStrPower);
                            int maxPower = DeviceUtils.getMaxPower(allStrPower);
                            if (maxPower > maxPowerSum)
                                maxPowerSum = maxPower;
                            int minPower = DeviceUtils.getMinFireTime(allStrPower);
                            if (minPower < minPowerSum)
                                minPowerSum = minPower;
                            DeviceDFireTime cPower = new DeviceDFireTime(device.getDeviceSid(),
                                    allStrPower[0], allStrPower[1], allStrPower[2],
                                    allStrPower[3], allStrPower[4], allStrPower[5], allStrPower[6], allStrPower[7], allStrPower[8],
                                    allStrPower[9], allStrPower[10], allStrPower[11], allStrPower[12], allStrPower[13], allStrPower[14],
                                    allStrPower[15], allStrPower[16], allStrPower[17], allStrPower[18], allStrPower[19], allStrPower[20],
                                    allStrPower[21], allStrPower[22], allStrPower[23],
                                    String.valueOf(maxPower),
                                    String.valueOf(minPower),
                                    String.valueOf(powerSum),
                                    str_time);
                            devicePowerDao.insertOrUpdate(cPower);
                        }
                    }

                    // For a single-day range, the summary is stored under the month's first day,
                    // the key that initRvData looks up.
                    if (cStartDay.equals(cEndDay))
                        cStartDay = cStartDay.substring(0, cStartDay.length() - 2) + "01";
                    HirFireTime hirPower = new HirFireTime(device.getDeviceId(),
                            device.getDeviceSid(),
                            String.valueOf(allPowerSum),
                            String.valueOf(maxPowerSum),
                            String.valueOf(minPowerSum == Integer.MAX_VALUE ? 0 : minPowerSum),
                            cStartDay);
                    hirPowerDao.insertOrUpdate(hirPower);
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
        return true;
    }

    /**
     * Fetches ignition history in the background, from the first day of str_startDate's month
     * through str_endDate. On the UI thread it then parses with toJsonData and refreshes the
     * picker, chart, totals and list.
     */
    private class getPowerFireTime extends AsyncTask<Device, Void, String> {
        String str_startDate, str_endDate;

        getPowerFireTime() {
        }

        getPowerFireTime(String str_startDate, String str_endDate) {
            this.str_startDate = str_startDate;
            this.str_endDate = str_endDate;
        }

        private void setData(String str_startDate, String str_endDate) {
            this.str_startDate = str_startDate;
            this.str_endDate = str_endDate;
        }

        @Override
        protected String doInBackground(Device... params) {
            if (isCancelled()) {
                return null;
            }
            DevicePowerHistoryNet deviceNet = new DevicePowerHistoryNet();
            String deviceSID = params[0].getDeviceSid();
            // Dates are "yyyy-MM-dd": characters 5–7 hold the month and 0–4 the year.
            int itemMonth = StringUtils.toInt(str_startDate.substring(5, 7));
            int itemYear = StringUtils.toInt(str_startDate.substring(0, 4));
            String startYearMonth = FireDateUtils.getFirstDayOfMonth(itemYear, itemMonth);
            FireDateUtils.getLastDayOfMonth(FireDateUtils.getCurrentYear(), itemMonth);
            result = deviceNet.getDevicePowerFireTime(userID, deviceSID, startYearMonth, str_endDate);
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);
            if (isCancelled()) {
                return;
            }
            if (waitDialog != null && waitDialog.isShowing())
                waitDialog.hide();
            if (json != null) {
                if (toJsonData(json, str_startDate, str_endDate)) {
                    // A single-day range shows that day's hourly chart. A longer range goes to
                    // refreshPowerAndChart, which rereads the days from the database.
                    if (str_startDate.equals(str_endDate)) {
                        tv_day.setText(str_startDate);
                        DeviceDFireTime deviceDPower = devicePowerDao.searchDeviceOneDayPowers(device.getDeviceSid(), str_startDate);
                        refreshSumAndMax(deviceDPower.getSumFireTime(), deviceDPower.getMaxFireTime());
                        List<DeviceDFireTime> beans = devicePowerDao.searchDevicePowers(device.getDeviceSid(), deviceDPower.getFireTimeDate(), deviceDPower.getFireTimeDate());
                        if (beans != null && beans.size() > 0) {

                            LineChartManager.initFireTimeDaySingleLineChart(PowerFireTimeHistoryActivity.this, mLineChart, beans);
                        } else {
                            mHandler.sendEmptyMessage(GET_POWERSUM_FAILD);
                        }
                    } else {
                        refreshPowerAndChart(str_startDate, str_endDate);
                    }
                    initRvData();
                } else {
                    // A parse failure clears the chart and the picker days.
                    mHandler.sendEmptyMessage(GET_TEMPSUM_NULL);
                }
            } else {
                // A null reply is reported as a connection timeout.
                ToastUtils.show("连接超时");
            }
        }
    }

    /**
     * Works like getPowerFireTime, but it always requests the whole month of str_startDate and
     * parses with toJsonTadayData. It is used when a single day is loaded.
     */
    private class getTadayPowerFireTime extends AsyncTask<Device, Void, String> {
        String str_startDate, str_endDate;

        getTadayPowerFireTime() {
        }

        getTadayPowerFireTime(String str_startDate, String str_endDate) {
            this.str_startDate = str_startDate;
            this.str_endDate = str_endDate;
        }

        private void setData(String str_startDate, String str_endDate) {
            this.str_startDate = str_startDate;
            this.str_endDate = str_endDate;
        }

        @Override
        protected String doInBackground(Device... params) {
            if (isCancelled()) {
                return null;
            }
            DevicePowerHistoryNet deviceNet = new DevicePowerHistoryNet();
            String deviceSID = params[0].getDeviceSid();
            int itemMonth = StringUtils.toInt(str_startDate.substring(5, 7));
            int itemYear = StringUtils.toInt(str_startDate.substring(0, 4));
            String startYearMonth = FireDateUtils.getFirstDayOfMonth(itemYear, itemMonth);
            String endYearMonth = FireDateUtils.getLastDayOfMonth(itemYear, itemMonth);

            result = deviceNet.getDevicePowerFireTime(userID, deviceSID, startYearMonth, endYearMonth);
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);
            if (isCancelled()) {
                return;
            }
            if (waitDialog != null && waitDialog.isShowing())
                waitDialog.hide();
            if (json != null) {
                if (toJsonTadayData(json, str_startDate, str_endDate)) {
                    if (str_startDate.equals(str_endDate)) {
                        tv_day.setText(str_startDate);
                        DeviceDFireTime deviceDPower = devicePowerDao.searchDeviceOneDayPowers(device.getDeviceSid(), str_startDate);
                        // If the day has no cached row after parsing, the chart is cleared and the
                        // month list is still refreshed.
                        if (deviceDPower == null) {
                            mHandler.sendEmptyMessage(GET_POWERSUM_FAILD);
                            initRvData();
                            return;
                        }
                        refreshSumAndMax(deviceDPower.getSumFireTime(), deviceDPower.getMaxFireTime());
                        List<DeviceDFireTime> beans = devicePowerDao.searchDevicePowers(device.getDeviceSid(), deviceDPower.getFireTimeDate(), deviceDPower.getFireTimeDate());
                        if (beans != null && beans.size() > 0) {
                            // Moves the picker wheel to the loaded day.
                            selectCurrentToday(str_startDate);
                            LineChartManager.initFireTimeDaySingleLineChart(PowerFireTimeHistoryActivity.this, mLineChart, beans);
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
     * Created with the activity on the main thread. update() can post here from the MQTT service,
     * and all view changes below then run on the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // No data for the requested day: shows a placeholder date and a toast, and clears
                // the chart.
                case GET_POWERSUM_FAILD:
                    tv_day.setText("日期:----");
                    ToastUtils.show("当前访问的时间没有历史数据");
                    mLineChart.clear();
                    break;
                case GET_POWERSUM_NULL:
                    // Draws an empty chart and shows "--" totals.
                    ArrayList<DeviceDFireTime> beans = new ArrayList<>();
                    LineChartManager.initFireTimeSingleLineChart(PowerFireTimeHistoryActivity.this, mLineChart, beans);
                    refreshSumAndMax(null, null);
                    break;
                case GET_TEMPSUM_NULL:
                    // Also empties the picker, so it no longer lists days whose load failed.
                    cardItem.clear();
                    tv_day.setText("日期:----");
                    ToastUtils.show("当前访问的时间没有历史数据");
                    mLineChart.clear();
                    break;
                case VIR_GET_POWERSUM_NULL:
                    // For virtual devices, random values fill the first row's total and the
                    // summary; mData must already hold a row.
                    int randomPower = RadomNumberUtils.getVirPower();
                    int maxPower = RadomNumberUtils.getRandTemp();
                    mData.get(0).setTotalPower(String.valueOf(maxPower));
                    rvAdapter.notifyDataSetChanged();
                    refreshSumAndMax(String.valueOf(maxPower), String.valueOf(randomPower));
                    break;
                case WHAT_DEVICE_INFO_BACK:
                    // The reply has arrived, so the timeout toast is cancelled.
                    deviceTimer.cancel();
                    if (StringUtils.isEmptyOrNull(firmversion)){
                        ToastUtils.showLong("当前固件版本过低,请升级设备");
                        tl_powerhistroy_selectday.setVisibility(View.GONE);
                        mLineChart.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                    }else {
                        // The filtered version must parse as an int. Above 220 the screen loads;
                        // otherwise the picker, chart and list are hidden. An empty filtered value
                        // leaves the screen unchanged with no message.
                        String newStr = StringUtils.StringFilter(firmversion);
                        if (!StringUtils.isEmptyOrNull(newStr)) {
                            if (Integer.parseInt(newStr) > 220){
                                // Order matters: getDataDay sets the selection and month,
                                // processLogic builds the list and its adapter, and setListener
                                // needs that adapter.
                                getDataDay();
                                processLogic();
                                setListener();
                            }else {
                                ToastUtils.showLong("当前固件版本过低,请升级设备");
                                tl_powerhistroy_selectday.setVisibility(View.GONE);
                                mLineChart.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        }
                    }
                    break;
            }
        }
    };


    @Override
    public void update(String theme, DevcieMessageBody messageBody) {
        if (StringUtils.isEmptyOrNull(subscribeTheme))
            return;
        if (subscribeTheme.equals(theme)) {
            String messType = messageBody.getMessageType();
            if (messType != null) {
                switch (messType) {
                    case "60":
                        firmversion = messageBody.getFirmware();
                        Message message = mHandler.obtainMessage();
                        message.what = WHAT_DEVICE_INFO_BACK;
                        mHandler.sendMessage(message);
                        break;
                }
            }
        }
    }

    /**
     * true shows both step buttons. false makes them INVISIBLE, so their layout space is kept.
     */
    private void btnShowAfterOrBeforeShow(boolean b) {
        if (b) {
            tv_day_before.setVisibility(View.VISIBLE);
            tv_day_after.setVisibility(View.VISIBLE);
        } else {
            tv_day_before.setVisibility(View.INVISIBLE);
            tv_day_after.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Moves the selection one picker entry back (b true) or forward. Nothing happens at either
     * end, or when the selection is not a picker entry, such as a "yyyy-MM" month.
     */
    private void btnShowAfterOrBefore(boolean b) {
        String day = FireDateUtils.getCurrentDay();
        if (cardItem.size() == 0 || StringUtils.isEmptyOrNull(selectCurrentToDay))
            return;
        int position = -1;
        for (CardBean cardBean : cardItem) {
            if (cardBean.getPickerViewText().equals(selectCurrentToDay)) {
                position = cardItem.indexOf(cardBean);
                break;
            }
        }
        if (position == -1)
            return;
        if (b) {
            if (position >= 1) {
                int positions = position - 1;
                String pickerViewText = cardItem.get(positions).getPickerViewText();
                selectCurrentToDay = pickerViewText;
                tv_day.setText(pickerViewText);
                // Today's date is passed, so stepping onto today fetches it from the server.
                showSelectToCurrentDay(day, pickerViewText);
            }
        } else {
            if (position < cardItem.size() - 1) {
                String pickerViewText = cardItem.get(position + 1).getPickerViewText();
                selectCurrentToDay = pickerViewText;
                tv_day.setText(pickerViewText);
                showSelectToCurrentDay(day, pickerViewText);
            }
        }

    }


    /**
     * 初始化日历
     */
    private void initCustomOptionPicker() {//条件选择器初始化，自定义布局
        // The picker lists cardItem. On confirm, the chosen entry becomes the selection and is
        // loaded, and the step buttons appear because the selection is now a single day.
        pvCustomOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                btnShowAfterOrBeforeShow(true);
                //返回的分别是三个级别的选中位置
                String day = FireDateUtils.getCurrentDay();
                // options1 indexes cardItem; the selection is skipped when it is empty.
                if (cardItem.size() != 0) {
                    String pickerViewText = cardItem.get(options1).getPickerViewText();
                    selectCurrentToDay = pickerViewText;
                    tv_day.setText(pickerViewText);
                    showSelectToCurrentDay(day, pickerViewText);
                }
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                        TextView tv_add = (TextView) v.findViewById(R.id.tv_add);
                        TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData fires onOptionsSelect with the current wheel position
                                // before the dialog closes.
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
                                // Rebinds the current cardItem to the wheel, picking up entries
                                // added since the picker was built.
                                pvCustomOptions.setPicker(cardItem);
                            }
                        });
                    }
                })
                .isDialog(true)//是否添加到Dialog
                .setCyclic(false, false, false)//是否循环滚动
                .build();
        pvCustomOptions.setPicker(cardItem);//添加数据源
    }

    /**
     * 在选择器中选中指定的日期
     *
     * @param curCurrentDay
     */
    private void selectCurrentToday(String curCurrentDay) {
        // Moves the wheel to the entry matching the day. With no match it stays put; with
        // duplicates the last match wins.
        if (cardItem.size() == 0 || StringUtils.isEmptyOrNull(curCurrentDay))
            return;
        for (int i = 0; i < cardItem.size(); i++) {
            if (cardItem.get(i).getPickerViewText().equals(curCurrentDay)) {
                pvCustomOptions.setSelectOptions(i);
            }
        }
    }


    /**
     * Sets the selection to today, styles the chart and computes m_int_month, then loads. Because
     * selectCurrentToDay was just set, a real device always takes the inner else branch, which
     * builds the month list and fetches today from the server.
     */
    public void getDataDay() {
        selectCurrentToDay = FireDateUtils.getCurrentDay();
        LineChartManager.initDataStyle(PowerFireTimeHistoryActivity.this, mLineChart, 1);
        m_int_month = StringUtils.toInt(DateUtils.formatMonth(StringUtils.toDate(TimeUtils.getccurrentone()), "yyyy-MM-dd"));

        if (!device.getHomeId().equals("-1")) {
            if (bPowerOrTemp) {
                if (selectCurrentToDay == null) {
                    String new_day = TimeUtils.getCurrentYear() + "-" + TimeUtils.getCurrentMonth() + "-01";
                    String monthAday = FireDateUtils.getCurrentDay();
                    int toMonth = StringUtils.toInt(monthAday.substring(5, 7));
                    int toYear = StringUtils.toInt(monthAday.substring(0, 4));
                    if (m_int_month == toMonth)
                        monthAday = FireDateUtils.getCurrentDay();
                    else
                        monthAday = FireDateUtils.getLastDayOfMonth(toYear, toMonth);
                    refreshPowerAndChart(new_day, monthAday);
                } else {
                    notifyDataSetChanged("用电量");
                    title_temp.setText("用电量");
                    showSelectToCurrentDay(FireDateUtils.getCurrentDay(), selectCurrentToDay);
                }
            }
        } else {
            // Virtual devices get one label per day of the current month: 31 for months 1, 3, 5,
            // 7, 8, 10 and 12, 29 for February, 30 otherwise. They are appended without clearing
            // cardItem.
            String curCurrentYear = TimeUtils.getCurrentYear();
            if (m_int_month == 1 || m_int_month == 3 || m_int_month == 5 || m_int_month == 7
                    || m_int_month == 8 || m_int_month == 10 || m_int_month == 12) {
                for (int i = 1; i <= 31; i++) {
                    CardBean card = new CardBean(i, curCurrentYear + "年" + m_int_month + "月 " + i + "日");
                    cardItem.add(card);
                }
            } else if (m_int_month == 2) {
                for (int i = 1; i <= 29; i++) {
                    CardBean card = new CardBean(i, curCurrentYear + "年" + m_int_month + "月 " + i + "日");
                    cardItem.add(card);
                }
            } else {
                for (int i = 1; i <= 30; i++) {
                    CardBean card = new CardBean(i, curCurrentYear + "年" + m_int_month + "月 " + i + "日");
                    cardItem.add(card);
                }
            }
        }
    }

    /**
     * Shows a month from the cache. Virtual devices get random data. When nothing is cached, the
     * month is fetched without the wait dialog.
     */
    private void refreshPowerAndChart(String itemDate, String monthAday) {
        if (device != null && "-1".equals(device.getHomeId())) {
            initRvData();
            LineChartManager.initPowerSingleLineChart(this, mLineChart);
            return;
        }
        int intMonth = StringUtils.toInt(itemDate.substring(5, 7));
        List<DeviceDFireTime> beans = devicePowerDao.searchDevicePowers(device.getDeviceSid(), itemDate, monthAday);
        if (beans == null || beans.size() == 0) {
            new getPowerFireTime(itemDate, monthAday).execute(device);
        } else {
            // Rebuilds the picker. In the current month of the current year, days after today are
            // skipped by their day number.
            cardItem.clear();
            if (m_int_month == intMonth && FireDateUtils.getCurrentDay().substring(0, 4).equals(itemDate.substring(0, 4))) {
                String lastItemData = FireDateUtils.getCurrentDay();
                int selectDay = StringUtils.toInt(lastItemData.substring(lastItemData.length() - 2, lastItemData.length()));

                for (int i = 0; i < beans.size(); i++) {
                    String lastData = beans.get(i).getFireTimeDate();
                    int dayLength = StringUtils.toInt(lastData.substring(lastData.length() - 2, lastData.length()));
                    if (dayLength <= selectDay) {
                        CardBean card = new CardBean(i, lastData);
                        cardItem.add(card);
                    }
                }
            } else {
                for (int i = 0; i < beans.size(); i++) {
                    CardBean card = new CardBean(i, beans.get(i).getFireTimeDate());
                    cardItem.add(card);
                }
            }
            LineChartManager.initFireTimeSingleLineChart(PowerFireTimeHistoryActivity.this, mLineChart, beans);
            Collections.sort(beans, new Comparator<DeviceDFireTime>() {

                @Override
                public int compare(DeviceDFireTime o1, DeviceDFireTime o2) {
                    int front = StringUtils.toInt(o1.getMaxFireTime());
                    int next = StringUtils.toInt(o2.getMaxFireTime());
                    if (front > next) {
                        return 1;
                    } else if (front < next) {
                        return -1;
                    }
                    return 0;
                }
            });
            // The heading is the first picker entry minus its last three characters: "yyyy-MM-dd"
            // becomes "yyyy-MM".
            String fireTimeDate = cardItem.get(0).getPickerViewText();
            tv_day.setText(fireTimeDate.substring(0, fireTimeDate.length() - 3));

            // Totals come from the month summary keyed by itemDate. Without one, the previous
            // totals stay on screen.
            HirFireTime hirPower = hirPowerDao.getHirPowerToMonth(device, itemDate);
            if (hirPower != null) {
                refreshSumAndMax(hirPower.getTotalPower(), hirPower.getMaxPower());
            }
        }
    }

    /**
     * 点击选择指定日期时的UI显示
     *
     * @param day
     * @param currenTime 点击是当前日期，直接获取数据
     */
    private void showSelectToCurrentDay(String day, String currenTime) {
        // A day equal to today is always fetched from the server. An earlier day is read from the
        // cache and fetched only when no row exists for it.
        if (bPowerOrTemp) {
            if (device != null && "-1".equals(device.getHomeId())) {
                // Virtual devices get a random chart and random totals.
                initVirLineChart();
                refreshSumAndMax("" + RadomNumberUtils.getRandTemp(100), "" + RadomNumberUtils.getRandTemp(20));
                return;
            }
            if (currenTime.equals(day)) {
                waitDialog.show();
                new getTadayPowerFireTime(day, day).execute(device);
            } else {
                DeviceDFireTime deviceDPower = devicePowerDao.searchDeviceOneDayPowers(device.getDeviceSid(), currenTime);
                if (deviceDPower == null) {
                    waitDialog.show();
                    new getTadayPowerFireTime(currenTime, currenTime).execute(device);
                } else {
                    refreshSumAndMax(deviceDPower.getSumFireTime(), deviceDPower.getMaxFireTime());
                    List<DeviceDFireTime> beans = devicePowerDao.searchDevicePowers(device.getDeviceSid(), deviceDPower.getFireTimeDate(), deviceDPower.getFireTimeDate());
                    if (beans != null && beans.size() > 0) {
                        tv_day.setText(currenTime);
                        LineChartManager.initFireTimeDaySingleLineChart(PowerFireTimeHistoryActivity.this, mLineChart, beans);
                    } else {
                        mHandler.sendEmptyMessage(GET_POWERSUM_FAILD);
                    }
                }
            }
        }
    }

    /**
     * 向设备发送任务同步指令
     */
    private void pushUnLedDevice() {
        // Runs only for real devices that have a MAC id. value is the whole minutes since the
        // epoch, e.g. 6,000,000 ms gives 100. The home id must parse as an integer. The timer
        // starts after publishing so that the reply can cancel it.
        if (!StringUtils.isEmpty(device.getmMacId()) && !"-1".equals(device.getHomeId())) {
            int value = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();
            short status = 0X01;
            byte definedV = 0X00;
            CommandHexSpliceUtils.command_TASKSYNCHRO(mqttClient, publishTheme, device, userID, value, status, definedV, Integer.valueOf(device.getHomeId()), definedV);
            deviceTimer.start();
        }
    }

    /**
     * @param macID 拼接mac地址，发布和订阅的主题
     */
    private void splicingTheme(String macID) {
        // With MAC "AB12", commands go to "app/AB12" and replies are read from "device/AB12".
        publishTheme = "app/" + macID;
        subscribeTheme = "device/" + macID;
    }

    /**
     * 刷新总点火时长和最大点火时长
     *
     * @param strT
     * @param strW
     */
    private void refreshSumAndMax(String strT, String strW) {
        // Values arrive in minutes and are shown in hours, e.g. "90" shows 1.5. A null or empty
        // first argument shows placeholders for both. Nothing happens before the views are bound.
        if (powerhistory_sumpower == null || powerhistory_peakpower == null)
            return;
        if (StringUtils.isEmptyOrNull(strT)) {
            powerhistory_sumpower.setText("--小时");
            powerhistory_peakpower.setText("--小时");
        } else {
            float sumPower = Float.parseFloat(strT) / 60;
            float maxPower = Float.parseFloat(strW) / 60;
            powerhistory_sumpower.setText(sumPower + "小时");
            powerhistory_peakpower.setText(maxPower + "小时");
        }
    }
}
