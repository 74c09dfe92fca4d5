/*
 * Shows a device's power-consumption and room-humidity history. A RecyclerView lists one row per
 * month from FireDateUtils.getLast24Months, a LineChart plots a month or a single day, and an
 * options picker offers the days held in cardItem. onCreate wires the views and calls getDataDay,
 * which loads today's power for real devices. Month row clicks, the title toggle, the picker and
 * the day arrows then mostly read the DAOs first, and start one of four AsyncTasks when local rows
 * are missing or incomplete; each task fetches JSON through DevicePowerHistoryNet, its parser
 * writes day and month rows through the DAOs, and its onPostExecute redraws from those rows. The
 * fields bPowerOrTemp, selectCurrentToDay and cardItem hold the shared mode, selection and day
 * list that these paths read and rewrite, and a device whose home id is "-1" skips the DAOs and
 * network and is shown with generated values.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.app.ProgressDialog;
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
import com.velvetro.smartfanmi.bean.DeviceHumidity;
import com.velvetro.smartfanmi.bean.HirHumidty;
import com.velvetro.smartfanmi.bean.HirPower;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.db.DeviceHumidityDao;
import com.velvetro.smartfanmi.db.DevicePowerDao;
import com.velvetro.smartfanmi.db.HirHumidityDao;
import com.velvetro.smartfanmi.db.HirPowerDao;
import com.velvetro.smartfanmi.listener.OnRecylerItemClick;
import com.velvetro.smartfanmi.net.DevicePowerHistoryNet;
import com.velvetro.smartfanmi.ui.adapter.PowerHumidityHistoryRVAdapter;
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

/**
 * 用电量和湿度的历史数据
 */

public class PowerHumidityHistoryActivity extends TwoBaseActivity {
    /**
     * Message codes posted to mHandler by the loaders and AsyncTask callbacks; each code selects
     * one way of resetting or filling the chart and the total and peak labels.
     */
    private static final int GET_POWERSUM_FAILD = 1;
    private static final int GET_POWERSUM_NULL = 2;
    private static final int GET_TEMPSUM_NULL = 3;
    private static final int VIR_GET_POWERSUM_NULL = 4;
    private ImageView title_back;
    private LayoutInflater inflater;
    private TextView title_txt;
    private RecyclerView recyclerView;
    private LineChart mLineChart;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Month rows for the power list, one per month, built by initRvData; the row click handler
     * reads them back by adapter position, so the list order must match the adapter's rows.
     */
    private List<HirPower> mData;
    private PowerHumidityHistoryRVAdapter rvAdapter;
    private Map<String, String> data = null;
    private String MaxTemp;
    private String MinTemp;
    private ProgressDialog waitDialog;
    private DevicePowerDao devicePowerDao;
    private HirPowerDao hirPowerDao;
    private HirHumidityDao hirHumidityDao;
    private Device device;
    private Device cDevice;
    private DeviceDao deviceDao;
    private DeviceHumidityDao deviceHumidityDao;
    private TextView tvDate;
    /**
     * Raw JSON from the last network call. Each AsyncTask's doInBackground writes this shared
     * field on a worker thread and returns it, and onPostExecute receives that same string as its
     * parameter.
     */
    private String result;
    /**
     * Response type read by the parsers. A response without a "type" key leaves the value from the
     * previous parse in place, and that value then decides whether the new response is parsed.
     */
    private int type;
    private List<HirPower> hirPowerList = new ArrayList<>();
    /**
     * Humidity month rows in the same month order as mData, rebuilt by notifyDataSetChanged("湿度");
     * the humidity branch of the row click reads it by the clicked position.
     */
    private List<HirHumidty> hirTempList = new ArrayList<>();
    /**
     * Point count for the chart drawn by setData: 7 when its x argument is 7, otherwise 24.
     */
    private int weekOrday = 7;
    /**
     * Selectable days for the options picker and the day arrows. Each loader clears and refills it
     * for the month it loaded, and entries' picker texts are compared against selectCurrentToDay
     * to find the current position.
     */
    private ArrayList<CardBean> cardItem = new ArrayList<>();
    private RelativeLayout tl_powerhistroy_selectday;
    private String userID;
    /**
     * Created while the activity is constructed on the main thread, so its messages are handled
     * there after the posting call has returned.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Failure on a day query: the date text shows dashes, a toast reports that the
                // requested time has no history, and the chart is emptied.
                case GET_POWERSUM_FAILD:
                    tv_day.setText("日期:----");
                    ToastUtils.show("当前访问的时间没有历史数据");
                    mLineChart.clear();
                    break;
                case GET_POWERSUM_NULL:
                    // An empty day list is drawn so the chart keeps its axes without points, and
                    // total and peak fall back to dashes.
                    ArrayList<DeviceDPower> arrayList = new ArrayList<>();
                    LineChartManager.initPowerSingleLineChart(PowerHumidityHistoryActivity.this,mLineChart, arrayList);
                    powerhistory_sumpower.setText("--度");
                    powerhistory_peakpower.setText("--W");
                    break;
                // Same reset as the failure case, but the picker's day list is also emptied, so
                // the picker and arrows have nothing to step through.
                case GET_TEMPSUM_NULL:
                    cardItem.clear();
                    tv_day.setText("日期:----");
                    ToastUtils.show("当前访问的时间没有历史数据");
                    mLineChart.clear();
                    break;
                // Values for the home id "-1" device. The first mData row's total is overwritten,
                // so mData must already hold a row; initRvData adds that row before it posts this
                // message. The same number fills the row and the total label.
                case VIR_GET_POWERSUM_NULL:
                    int virPower = RadomNumberUtils.getVirPower();
                    int randTemp = RadomNumberUtils.getRandTemp();
                    mData.get(0).setTotalPower(String.valueOf(randTemp));
                    rvAdapter.notifyDataSetChanged();
                    powerhistory_sumpower.setText(randTemp + "度");
                    powerhistory_peakpower.setText(virPower + "W");
                    break;
            }


        }
    };
    private TextView title_power;
    /**
     * Current month number set by getDataDay. Loaders compare it, together with the year, against
     * the month of a date to decide whether a day list stops at today.
     */
    private int m_int_month;
    /**
     * True when setData drew 24 hourly points, false for 7; it picks the x-axis formatter.
     */
    private boolean weekOrHours;
    private OptionsPickerView pvCustomOptions;

    private TextView tv_day;
    private RelativeLayout fl_date;
    /**
     * Largest y value seen by setData, and also replaced by the value that
     * initPowerSingleLineChartReturn returns; the virtual rows store the first five characters of
     * its text as their max power.
     */
    private float maxPower;
    private TextView powerhistory_sumpower;
    private TextView powerhistory_peakpower;
    private TextView powerhistory_rv_tp;
    /**
     * Mode shared by all loaders: true shows power consumption, false shows humidity. The title
     * toggle flips it, and showSelectToCurrentDay and the row click branch on it.
     */
    private Boolean bPowerOrTemp = true;
    private LinearLayout ll_powerhistory_yongdianliang;

    /*
       切换到选择列表中的前一天、后一天
     */
    TextView tv_day_before,tv_day_after;
    /**
     * Room used as the key for every humidity DAO query and humidity request; it comes from the
     * "roomID" extra, or from the device's room when that extra is empty or missing.
     */
    private String currentRoomID;
    /**
     * Current selection. A row click stores a month as "yyyy-MM" (7 characters), while the picker,
     * the arrows and getDataDay store a full day; onClick tells the two apart by length.
     */
    private String selectCurrentToDay = null;
    private String selectCurrentToMonth = null;
    private TextView tv_unit;


    /**
     * The call order matters. loadViewLayout creates the DAOs and dialog, initData creates mData
     * and the layout manager, getDataDay may already build the adapter, processLogic makes sure it
     * exists, setListener needs it, and the picker is built last. The extras must hold a "device",
     * which later steps read without checks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("历史数据查询");
        Bundle bundle = getIntent().getExtras();
        device = (Device) bundle.getSerializable("device");
        cDevice = (Device) bundle.getSerializable("cDevice");
        inflater = LayoutInflater.from(this);
        userID = SharePrefUtil.getString(this, "userId", null);
        currentRoomID = bundle.getString("roomID");
        // An empty or missing room extra falls back to the device's own room.
        if (StringUtils.isEmptyOrNull(currentRoomID)) {
            currentRoomID = device.getRoomId();
        }
        loadViewLayout();
        findViewById();
        initData();
        getDataDay();
        processLogic();
        setListener();
        initCustomOptionPicker();
    }

    /**
     * Besides setting the layout, it shows the inherited title_temp as the power/humidity toggle
     * and creates every DAO and the wait dialog that the loaders use.
     */
    @Override
    protected void loadViewLayout() {
        //注意继承于TwoBaseActivity
        setContentView(R.layout.activity_powerhistory);

        title_temp.setVisibility(View.VISIBLE);
        title_temp.setText("用电量");
        title_temp.setBackgroundResource(R.drawable.btn_debg);
        title_temp.setOnClickListener(this);

        hirPowerDao = new HirPowerDao(this);
        hirHumidityDao = new HirHumidityDao(this);
        deviceHumidityDao = new DeviceHumidityDao(this);
        devicePowerDao = new DevicePowerDao(this);
        deviceDao = new DeviceDao(this);
        // The dialog can't be cancelled by touch or back; the AsyncTasks' onPostExecute hides it
        // and onDestroy cancels it.
        waitDialog = new ProgressDialog(this);
        waitDialog.setTitle("请稍等");
        waitDialog.setMessage("正在拼命连接服务器中...");
        waitDialog.setCanceledOnTouchOutside(false);
        waitDialog.setCancelable(false);
    }

    /**
     * Binds the views and registers this activity as click listener for the date header, the date
     * text, the power title and both day arrows; all those clicks land in onClick.
     */
    @Override
    protected void findViewById() {
        title_back = (ImageView) findViewById(R.id.back_bar);
        title_power = (TextView) findViewById(R.id.title_power);
        title_power.setOnClickListener(this);

        powerhistory_rv_tp = (TextView) findViewById(R.id.powerhistory_rv_tp);

        tv_day = (TextView) findViewById(R.id.tv_day);
        fl_date = (RelativeLayout) findViewById(R.id.fl_date);
        fl_date.setOnClickListener(this);

        mLineChart = (LineChart) findViewById(R.id.linechart);
        recyclerView = (RecyclerView) findViewById(R.id.powerhistory_rv);
        tvDate = (TextView) findViewById(R.id.tv_date);
        tvDate.setOnClickListener(this);

        tl_powerhistroy_selectday = (RelativeLayout) findViewById(R.id.tl_powerhistroy_selectday);
        ll_powerhistory_yongdianliang = (LinearLayout) findViewById(R.id.ll_powerhistory_yongdianliang);

        powerhistory_sumpower = (TextView) findViewById(R.id.powerhistory_sumpower);
        powerhistory_peakpower = (TextView) findViewById(R.id.powerhistory_peakpower);
        // 单位
        tv_unit = (TextView) findViewById(R.id.tv_unit);

        tv_day_before = (TextView) findViewById(R.id.tv_day_before);
        tv_day_before.setOnClickListener(this);
        tv_day_after = (TextView) findViewById(R.id.tv_day_after);
        tv_day_after.setOnClickListener(this);

    }


    /**
     * Runs after getDataDay. A device whose purpose matches the case label loses the humidity
     * toggle, so only power is shown for it.
     */
    @Override
    protected void processLogic() {
        switch (device.getDevicePurpose()) {
            case "智能插座": {
                title_temp.setVisibility(View.INVISIBLE);
                break;
            }
        } // switch


        // For home id "-1" the generated chart is drawn first, because the virtual row built by
        // initRvData reads maxPower, which setData fills.
        if (device != null && "-1".equals(device.getHomeId())) {
            initVirLineChart();
            initRvData();
        } else {
            initRvData();
        }
    }


    /**
     * The first branch acts only if cardItem already holds days; it trims the last three
     * characters of the first entry, e.g. "2017-11-14" becomes "2017-11". The layout manager read
     * from the view is replaced by a new LinearLayoutManager, which initRvData installs when it
     * creates the adapter.
     */
    protected void initData() {
        if (cardItem.size()!=0){
            String pickerViewText = cardItem.get(0).getPickerViewText();
            tv_day.setText(pickerViewText.substring(0,pickerViewText.length()-3));
        }
        mData = new ArrayList<>();
        layoutManager = recyclerView.getLayoutManager();
        layoutManager = new LinearLayoutManager(PowerHumidityHistoryActivity.this);
    }

    /**
     * Installs the month row click handler on the adapter, so rvAdapter must already exist when
     * this runs.
     */
    @Override
    protected void setListener() {
        rvAdapter.setOnRecylerItemClick(new OnRecylerItemClick() {
            @Override
            public void onItemClick(int position) throws SQLException {
                // A month is now selected, so the day arrows are hidden and the old day selection
                // is cleared before it is replaced.
                btnShowAfterOrBeforeShow(false);

                if (selectCurrentToDay!=null){
                    selectCurrentToDay =null;
                }

                // Power mode reads mData by position; humidity mode reads hirTempList, which holds
                // the same months in the same order.
                if (bPowerOrTemp) {
                    if (mData == null || mData.size() == 0) {
                        return;
                    }
                    // Virtual device: the chart helper returns its maximum, the left axis is
                    // capped at 1, the generated row is refreshed, and then the handler overwrites
                    // the total.
                    if (device.getHomeId().equals("-1")) {
                        maxPower = LineChartManager.initPowerSingleLineChartReturn(PowerHumidityHistoryActivity.this,mLineChart);
                        mLineChart.getAxisLeft().setAxisMaximum(1);
                        mData.get(0).setMaxPower(String.valueOf(maxPower).substring(0,5));
                        rvAdapter.setPowerData(mData,device);
                        rvAdapter.notifyDataSetChanged();
                        tv_day.setText(mData.get(position).getRecordDate().substring(0,7));
                        mHandler.sendEmptyMessage(VIR_GET_POWERSUM_NULL);
                    } else {
                        // 每个具体的月份数据
                        HirPower hirPower = mData.get(position);
                        String recordDate = hirPower.getRecordDate();
                        //记录当前状态选择的月份
                        selectCurrentToDay = recordDate.substring(0,7);

                        // Month and day count come from the record date. For example "2017-06-01"
                        // gives month 6, and its last-day string "2017-06-30" gives 30 days.
                        int getfitsDayOfMonth = StringUtils.toInt(recordDate.substring(5,7)); //eg. 5   6  7
                        String lastDayOfMonth = FireDateUtils.getLastDayOfMonth(StringUtils.toInt(recordDate.substring(0,4)), getfitsDayOfMonth);
                        int i_LastDay_Of_Month = StringUtils.toInt(lastDayOfMonth.substring(lastDayOfMonth.length() - 2, lastDayOfMonth.length())); // eg. 30 31 30
                        // Reads the cached daily rows for the whole clicked month.
                        List<DeviceDPower> devicePowers = devicePowerDao.searchDevicePowers(device.getDeviceSid(), recordDate, lastDayOfMonth);
                        // The cache counts as complete only with at least one row per calendar
                        // day; a partly cached month, such as 20 rows for June, falls through to a
                        // network fetch.
                        if (devicePowers != null && devicePowers.size() != 0 && devicePowers.size()>=i_LastDay_Of_Month) { //判断本地是否有相对应的整月数据，如果有表明已经获取过了
                            String powerDate = devicePowers.get(0).getPowerDate();
                            // The header shows the month of the first row, e.g. "2017-06-01"
                            // becomes "2017-06".
                            tv_day.setText(powerDate.substring(0,powerDate.length()-3));
                            cardItem.clear();
                            // For the current month of the current year, only the first rows up to
                            // today's day number go into the picker, e.g. rows 0 to 13 on the
                            // 14th. This relies on the rows being ordered by date; other months
                            // list every row.
                            if (m_int_month == getfitsDayOfMonth && StringUtils.toInt(recordDate.substring(0, 4)) == FireDateUtils.getCurrentYear()){
                                String currentDay = FireDateUtils.getCurrentDay(); // 2017-11-14
                                int i_currentDay = StringUtils.toInt(currentDay.substring(currentDay.length()-2,currentDay.length())); // 14
                                for (int k=0;k<i_currentDay;k++){
                                    CardBean cardBean = new CardBean(k,devicePowers.get(k).getPowerDate());
                                    cardItem.add(cardBean);
                                }
                            }else {
                                for (int j = 0; j < devicePowers.size(); j++) {
                                    CardBean cardBean = new CardBean(j,devicePowers.get(j).getPowerDate());
                                    cardItem.add(cardBean);
                                }
                            }
                            LineChartManager.initPowerSingleLineChart(PowerHumidityHistoryActivity.this,mLineChart, devicePowers);
                            Collections.sort(devicePowers, new Comparator<DeviceDPower>() {
                                @Override
                                public int compare(DeviceDPower o1, DeviceDPower o2) {
                                    int value1 = StringUtils.toInt(o1.getMaxPower());
                                    int value2 = StringUtils.toInt(o2.getMaxPower());
                                    if (value1 > value2) {
                                        return 1;
                                    } else if (value1 < value2) {
                                        return -1;
                                    } else {
                                        return 0;
                                    }
                                }
                            });
                            // A placeholder month row has "--" as its total, which is shown as 0;
                            // its max power text is shown as it is.
                            String sumPower = hirPower.getTotalPower();
                            if (sumPower.equals("--")){
                                sumPower = "0";
                            }
                            powerhistory_sumpower.setText(sumPower + "度");
                            powerhistory_peakpower.setText(hirPower.getMaxPower() + "W");
                        } else {
                            // Incomplete cache: the blocking dialog is shown and the whole month
                            // is fetched; getPower's onPostExecute redraws and rebuilds the list.
                            waitDialog.show();
                            new getPower(recordDate,lastDayOfMonth).execute(device);
                        }

                    }
                } else {
                    // The virtual device in humidity mode draws the helper's chart and shows the
                    // row's date without touching the DAOs.
                    if (device.getHomeId().equals("-1")) {
                        LineChartManager.initDoubleLineChart(PowerHumidityHistoryActivity.this,mLineChart);
                        tv_day.setText(mData.get(position).getRecordDate());
                    } else {

                        if (hirTempList != null && hirTempList.size() != 0) {
                            String recordDate = hirTempList.get(position).getRecordDate();
                            selectCurrentToDay = recordDate.substring(0, 7);
                            int monthBegin = StringUtils.toInt(recordDate.substring(5, 7));
                            // The range end is the last day of the clicked month. For example,
                            // "2017-06-01" gives "2017-06-30", so the local list must hold 30 or
                            // more rows before it is used instead of a fetch.
                            String str_dateLast = FireDateUtils.getLastDayOfMonth(StringUtils.toInt(recordDate.substring(0, 4)), monthBegin);
                            int i_dateLast = StringUtils.toInt(str_dateLast.substring(str_dateLast.length() - 2, str_dateLast.length()));
                            // Humidity rows are keyed by room, not by device, and the same
                            // complete-month test as for power follows.
                            List<DeviceHumidity> list = deviceHumidityDao.searchDeviceTemp(currentRoomID, recordDate, str_dateLast);
                            if (list != null && list.size() != 0 && list.size() >= i_dateLast ) {
                                cardItem.clear();
                                if (m_int_month == monthBegin && StringUtils.toInt(recordDate.substring(0, 4)) == FireDateUtils.getCurrentYear()) {
                                    String currentDay = FireDateUtils.getCurrentDay();
                                    int i_currentDay = StringUtils.toInt(currentDay.substring(currentDay.length() - 2, currentDay.length())); // 14

                                    // For the current month, days whose stored data
                                    // DeviceUtils.calcOneDayTempDataisZero reports as 0 are left
                                    // out of the picker. The loop reads list rows 0 to today−1,
                                    // which the size check above keeps in range.
                                    for (int j = 0; j < i_currentDay; j++) {
                                        if (DeviceUtils.calcOneDayTempDataisZero(PowerHumidityHistoryActivity.this, list.get(j).getTempDate(), device) != 0) {
                                            CardBean cardBean = new CardBean(j, list.get(j).getTempDate());
                                            cardItem.add(cardBean);
                                        }
                                    }

                                } else {
                                    for (int i = 0; i < list.size(); i++) {
                                        CardBean cardBean = new CardBean(i, list.get(i).getTempDate());
                                        cardItem.add(cardBean);
                                    }
                                }
                                // The header shows the month of the first stored day.
                                String currentTextTop = list.get(0).getTempDate();
                                tv_day.setText(currentTextTop.substring(0,currentTextTop.length()-3));
                                LineChartManagerAVG.initDoubleLineChartForHumidityAVG(PowerHumidityHistoryActivity.this, mLineChart, list);
                            } else {
                                // Missing or partial month: the month is fetched, and
                                // getHumidity's callback redraws and rebuilds the list.
                                waitDialog.show();
                                new getHumidity(recordDate, str_dateLast).execute(device);
                            }
                        }
                    }
                    // Picker selection returns to its first entry to match the day list that was
                    // just replaced.
                    if (pvCustomOptions!=null){
                        pvCustomOptions.setSelectOptions(0);
                    }
                }

            }

        });


    }


    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first; the switch then handles this screen's
        // views.
        super.onClick(v);
        switch (v.getId()) {
            // Opens the day picker over the current cardItem list.
            case R.id.fl_date: {
                pvCustomOptions.show();
                break;
            }
            case R.id.title_temp:{
                // 把月份获取出来
                String strDate;
                // A 7-character month selection reloads that month, e.g. "2017-06" gives
                // "2017-06-01"; a day selection or no selection uses the current month.
                if (selectCurrentToDay !=null && selectCurrentToDay.length()<8){
                    strDate = selectCurrentToDay.substring(0,7)+"-01";
                }else{
                    strDate = TimeUtils.getCurrentYear()+"-"+TimeUtils.getCurrentMonth()+"-01";
                }

                // The end date is the last calendar day of the chosen month.
                int getfitsDayOfMonth = StringUtils.toInt(strDate.substring(5,7));
                String lastDayOfMonth = FireDateUtils.getLastDayOfMonth(StringUtils.toInt(strDate.substring(0, 4)), getfitsDayOfMonth);
                if (bPowerOrTemp) {
                    // Switches to humidity: the power totals are hidden, the unit label shows
                    // percent, and the list is rebuilt with humidity months.
                    bPowerOrTemp = false;
                    ll_powerhistory_yongdianliang.setVisibility(View.INVISIBLE);
                    tv_unit.setVisibility(View.VISIBLE);
                    tv_unit.setText("单位：%");
                    notifyDataSetChanged("湿度");
                    title_temp.setText("湿度");
                    // With a full day selected, that day is shown in the new mode. Both arguments
                    // are the same string, so showSelectToCurrentDay treats the day as today and
                    // fetches its month from the network.
                    if (selectCurrentToDay !=null && selectCurrentToDay.length()>7){
                        showSelectToCurrentDay(selectCurrentToDay,selectCurrentToDay);
                    }else {
                        refreshTempAndChart(strDate,lastDayOfMonth);
                    }

                }else {
                    // Switches back to power, with the same choice between showing a selected day
                    // and reloading a whole month.
                    bPowerOrTemp = true;
                    ll_powerhistory_yongdianliang.setVisibility(View.VISIBLE);
                    tv_unit.setVisibility(View.INVISIBLE);
                    notifyDataSetChanged("用电量");
                    title_temp.setText("用电量");
                    if (selectCurrentToDay !=null && selectCurrentToDay.length()>7){
                        showSelectToCurrentDay(selectCurrentToDay,selectCurrentToDay);
                    }else {
                        refreshPowerAndChart(strDate,lastDayOfMonth);
                    }
                }
                mLineChart.animate();
                break;
            }
            // The arrows step through cardItem; they act only when the current selection is a day
            // found in that list.
            case R.id.tv_day_after:{
                btnShowAfterOrBefore(false);
                break;
            }
            case R.id.tv_day_before:{
                btnShowAfterOrBefore(true);
                break;
            }
        }
    }


    /**
     * Reloads only the device from the intent extras; the room and the other fields keep their
     * values.
     */
    @Override
    protected void getDataAgain() {
        if (getIntent() != null) {
            device = (Device) getIntent().getExtras().getSerializable("device");
        }
    }


    /**
     * Rebuilds mData and the adapter for power mode. The home id "-1" device gets one generated
     * row; other devices get one row per month from FireDateUtils.getLast24Months, filled from
     * hirPowerDao.
     */
    private void initRvData() {
        if (device!=null && device.getHomeId().equals("-1")) {
            mData.clear();
            String currentYear = TimeUtils.getCurrentYear();
            // The loop runs once, for i equal to m_int_month, so it gives a single current-month
            // row.
            for (int i =m_int_month; i > m_int_month-1; i--) {
                HirPower power = new HirPower();
                String virtualPower = RadomNumberUtils.getRandPower(40)+"";
                power.setTotalPower(virtualPower);
                power.setMaxPower(String.valueOf(maxPower).substring(0,5));
                String virtualMinPower = RadomNumberUtils.getRandPower(1) + "";
                power.setMinPower(virtualMinPower);
                // Months below 10 are zero-padded, e.g. month 6 gives "-06-01", matching the
                // "yyyy-MM-dd" form that the other methods cut with substring.
                if (m_int_month<10){
                    power.setRecordDate(currentYear+"-0"+m_int_month+"-01");
                }else {
                    power.setRecordDate(currentYear+"-"+m_int_month+"-01");
                }
                mData.add(power);
            }

            // The message is handled after this method returns, so by then mData holds the row and
            // rvAdapter exists.
            mHandler.sendEmptyMessage(VIR_GET_POWERSUM_NULL);
            if (rvAdapter != null) {
                // setTypeCompany(true) is passed for power lists and false for humidity lists
                // throughout this class.
                rvAdapter.setTypeCompany(true);
                rvAdapter.setPowerData(mData,device);
            } else {
                // The first call creates the adapter and attaches it with the layout manager from
                // initData.
                rvAdapter = new PowerHumidityHistoryRVAdapter(PowerHumidityHistoryActivity.this, mData);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(rvAdapter);
            }
        } else {
            TimeUtils.getCurrentYear();
            String[] last24Months = FireDateUtils.getLast24Months();
            mData.clear();
            for (int i = 0; i < last24Months.length; i++) {
                String month = last24Months[i];
                //2017-03-01
                month = month + "-01";
                // A month missing from the database becomes a "--" placeholder row, so mData gets
                // exactly one row per returned month and click positions line up with months.
                HirPower power = hirPowerDao.getHirPowerToMonth(device, month);
                if (power != null) {
                    mData.add(power);
                } else {
                    //本地没有该月数据，先用占位数据显示
                    HirPower hirPower = new HirPower();
                    hirPower.setMinPower("--");
                    hirPower.setMaxPower("--");
                    hirPower.setTotalPower("--");
                    hirPower.setRecordDate(month);
                    hirPower.setDeviceId(device.getDeviceId());
                    hirPower.setDeviceSid(device.getDeviceSid());
                    mData.add(hirPower);
                }
            }
            // Only an empty month array leaves mData empty; then the list is hidden and the hint
            // text is shown.
            if (mData == null || mData.size() == 0) {
                recyclerView.setVisibility(View.INVISIBLE);
                powerhistory_rv_tp.setVisibility(View.VISIBLE);
            } else {
                if (rvAdapter != null) {
                    rvAdapter.setTypeCompany(true);
                    rvAdapter.setPowerData(mData,device);
                } else {
                    rvAdapter = new PowerHumidityHistoryRVAdapter(PowerHumidityHistoryActivity.this, mData);
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setAdapter(rvAdapter);
                }
            }

        }

        // Runs for both branches and needs rvAdapter to have been created above or earlier.
        rvAdapter.notifyDataSetChanged();
    }


    /**
     * Rebuilds the list for the mode named by the label, which must equal one of the two case
     * strings; any other string only triggers the final adapter refresh.
     */
    private void notifyDataSetChanged(String string_tv) {
        switch (string_tv) {
            case "湿度": {
                hirTempList.clear();
                // The virtual device reuses mData and only switches the adapter to its humidity
                // flag.
                if (device != null && device.getHomeId().equals("-1")) {
                    rvAdapter.setTypeCompany(false);
                    rvAdapter.setPowerData(mData,device);
                } else {
                    // Same month list as the power side, looked up per room with "-01" appended;
                    // missing months become "--" placeholders so positions line up with mData.
                    String[] last24Months = FireDateUtils.getLast24Months();
                    // 2017-07
                    for (int i = 0; i < last24Months.length; i++) {
                        String mounth = last24Months[i];
                        mounth = mounth + "-01";
                        HirHumidty temp = hirHumidityDao.getHirTempToMonth(currentRoomID, mounth);
                        if (temp != null) {
                            hirTempList.add(temp);
                        } else {
                            //本地没有该月数据，先用占位数据显示
                            HirHumidty hirHumidty = new HirHumidty();
                            hirHumidty.setAverTemp("--");
                            hirHumidty.setMaxTemp("--");
                            hirHumidty.setMinTemp("--");
                            hirHumidty.setRecordDate(mounth);
                            hirHumidty.setDeviceId(device.getDeviceId());
                            hirHumidty.setDeiviceSid(device.getDeviceSid());
                            hirTempList.add(hirHumidty);
                        }

                    }
                    if (hirTempList != null && hirTempList.size() != 0) {
                        // Restores the list's visibility, which initRvData hides when it finds no
                        // months, and installs the layout manager.
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setVisibility(View.VISIBLE);
                        powerhistory_rv_tp.setVisibility(View.GONE);
                        if (rvAdapter!=null){
                            rvAdapter.setTypeCompany(false);
                            rvAdapter.setTempData(hirTempList,device);
                        }else{
                            // A new adapter is created through this constructor only if none
                            // exists yet.
                            rvAdapter = new PowerHumidityHistoryRVAdapter(hirTempList,device);
                            rvAdapter.setTypeCompany(false);
                            recyclerView.setAdapter(rvAdapter);
                        }
                    }
                }
                break;

            }
            case "用电量": {
                // Power mode: the virtual device gets new values through the handler; other
                // devices rebuild mData from the database.
                if (device != null && device.getHomeId().equals("-1")) {
                    mHandler.sendEmptyMessage(VIR_GET_POWERSUM_NULL);
                    rvAdapter.setTypeCompany(true);
                } else {
                    initRvData();
                }
                break;
            }
        }

        // Needs rvAdapter to exist, which holds once initRvData has run.
        rvAdapter.notifyDataSetChanged();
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
    }

    /**
     * Cancels the dialog and sets it to null; AsyncTasks that finish later check waitDialog for
     * null in onPostExecute before hiding it.
     */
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
    }


    /**
     * Demo chart for the home id "-1" device. With x = 6, setData takes its non-7 branch and draws
     * 24 hourly points between 0 and 0.6; the axis maximum of 1 is applied only when a chart
     * already exists.
     */
    private void initVirLineChart() {
        setData(7, 1, false, 1, 6);
    }

    /**
     * Fills the chart with Math.random values. count only sizes the second series, which is built
     * only when needTwoTemp is true; the first series always has 7 or 24 points depending on x.
     * range scales each value, and maxY caps the left axis when an existing chart is updated.
     */
    public void setData(int count, int range, boolean needTwoTemp, int maxY, int x) {
        List<Entry> yVals1 = new ArrayList<>();
        List<Entry> yVals2 = new ArrayList<>();
        String currentTempType;
        if (needTwoTemp) {
            MinTemp = "最小湿度";
            for (int i = 1; i <= count; i++) {
                // Second-series values lie between -0.2 and range − 0.2.
                double r = Math.random() * range - 0.2;
                yVals2.add(new Entry(i, (float) r));
            }
            currentTempType = "最大湿度";
        } else {
            currentTempType = "用电量";
        }

        // Only x equal to 7 gives a week of points; any other x gives 24.
        if (x == 7) {
            weekOrday = 7;
            weekOrHours = false;
        } else {
            weekOrday = 24;
            weekOrHours = true;
        }

        for (int i = 1; i <= weekOrday; i++) {
            // Values above 0.6 are lowered by 0.4, so with range 1 every point lies between 0 and
            // 0.6.
            double r = Math.random() * range;
            if (r > 0.6) {
                r = r - 0.4;
            }
            yVals1.add(new Entry(i, (float) r));
        }
        // maxPower keeps the largest point seen so far; this method doesn't reset it.
        for (Entry d : yVals1) {
            if (d.getY() > maxPower) {
                maxPower = d.getY();
            }
        }

        // An existing chart is updated in place. maxY is applied as the left-axis maximum only
        // on this path.
        if (mLineChart.getData() != null &&
                mLineChart.getData().getDataSetCount() > 0) {
            // The existing first dataset is relabelled and refilled, then the chart is told its
            // data changed before it redraws.
            LineDataSet set1 = (LineDataSet) mLineChart.getData().getDataSetByIndex(0);
            set1.setLabel(currentTempType);
            set1.setValues(yVals1);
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
            // create a dataset and give it a type
            LineDataSet set1 = new LineDataSet(yVals1, currentTempType);
            set1.setColor(Color.parseColor("#4D9AD8"));
            set1.setCircleColor(Color.parseColor("#4D9AD8"));
            set1.setDrawValues(false);
            set1.setDrawFilled(true);
            set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
            set1.setDrawCircles(false);
            // This later setDrawValues(true) overrides the earlier false, so values are drawn on
            // the line.
            set1.setDrawValues(true);
            set1.setHighlightEnabled(true);
            set1.setFillColor(Color.parseColor("#4D9AD8"));
            set1.setFillAlpha(155);

            LineDataSet set2 = new LineDataSet(yVals2, MinTemp);
            set2.setColor(Color.parseColor("#FF0000"));
            set2.setCircleColor(Color.parseColor("#FF0000"));
            set2.setDrawValues(false);
            set2.setDrawFilled(true);
            set2.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
            set2.setDrawCircles(false);
            set2.setDrawValues(true);
            set2.setHighlightEnabled(true);
            set2.setFillColor(Color.parseColor("#FF0000"));
            set2.setFillAlpha(155);

            // only the first dataset is shown
            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);
            // create a data object with the datasets
            LineData data = new LineData(dataSets);
            // The axis formatter matches the point count: hours for 24 points, week days for 7.
            if (weekOrHours) {
                mLineChart.getXAxis().setValueFormatter(new MyXValueFormatter(24));
            } else {
                mLineChart.getXAxis().setValueFormatter(new MyXValueFormatter(7));
            }
            mLineChart.getXAxis().setLabelCount(weekOrday);
            mLineChart.setData(data);
            // Up to 24 x-units are visible at once, and the new chart animates both axes over 2000
            // ms.
            mLineChart.setVisibleXRangeMaximum(24);
            mLineChart.animateXY(2000, 2000);
            mLineChart.invalidate();
        }
    }

    /**
     * Parses a whole-month power response into per-day DeviceDPower rows and one HirPower month
     * row. It returns true only when the type is 82600 and "powers" is a non-empty object, and
     * false on a JSON error. getPower passes its start date and range end here.
     */
    private boolean toJsonData(String result, String str_dateCurrent, String dateDateLast) {
        boolean bRet = false;
        try {
            //返回的类型为type:82600
            JSONObject jsonObject = JSONObject.parseObject(result);
            if (jsonObject.containsKey("type")) {
                type = JsonTools.getInt(jsonObject, "type");
            }
            // Any other type leaves bRet false, so getPower posts GET_TEMPSUM_NULL.
            if (type == 82600) {
                String tag = "";

                int powerTotal = 0;
                int maxPowerTotal = 0;
                int minPowerTotal = Integer.MAX_VALUE;

                if (jsonObject.containsKey("powers")) {
                    JSONObject powerjsonObject = JsonTools.getJsonObject(jsonObject, "powers");
                    if (powerjsonObject.size() != 0) {
                        // The picker list is replaced only when the response has days; it then
                        // gets one entry for each day present.
                        cardItem.clear();
                        // The loop bound is the day number of the range end, e.g. "2017-03-31"
                        // gives 31 keys.
                        int i_LastDay = StringUtils.toInt(dateDateLast.substring(dateDateLast.length() - 2, dateDateLast.length()));
                        for (int j = 0; j < i_LastDay; j++) {
                            // 以当天日期作为键
                            String datePrefix;
                            // The day key is built from the start date, which must end in "01".
                            // For "2017-03-01", j<9 keeps "2017-03-0" and gives
                            // "2017-03-01".."2017-03-09"; from j=9 on it keeps "2017-03-" and
                            // gives "2017-03-10" and later, up to the day of dateDateLast.
                            if (j<9){
                                datePrefix = str_dateCurrent.substring(0,str_dateCurrent.length()-1);
                            }else {
                                datePrefix = str_dateCurrent.substring(0, str_dateCurrent.length() - 2);
                            }

                            tag = datePrefix + String.valueOf(j + 1);
                            String string = powerjsonObject.getString(tag);
                            // Days absent from the response are logged and skipped, so they get
                            // neither a stored row nor a picker entry.
                            if (string == null) {
                                Log.i(TAG, "" + j);
                            } else {
                                CardBean cardBean = new CardBean(j, tag);
                                cardItem.add(cardBean);

                                // Each day value must split into at least 24 comma-separated
                                // numbers; indexes 0 to 23 are read as the hours.
                                String[] split = string.split(",");
                                // Month totals: powerTotal sums every day's DeviceUtils.powerSum,
                                // maxPowerTotal keeps the highest day maximum and minPowerTotal
                                // the lowest day minimum.
                                powerTotal += DeviceUtils.powerSum(split);
                                int powerSum = DeviceUtils.powerSum(split);
                                int maxPower = DeviceUtils.getMaxPower(split);
                                if (maxPower > maxPowerTotal) {
                                    maxPowerTotal = maxPower;
                                }
                                int minPower = DeviceUtils.getMinPower(split);
                                if (minPower < minPowerTotal) {
                                    minPowerTotal = minPower;
                                }

                                // Negative hourly values are stored as "0"; other values keep
                                // their original text before DeviceUtils.computePower converts
                                // them. The day key tag is passed as the row's date.
                                DeviceDPower devicePower = new DeviceDPower(device.getDeviceSid(),
                                        DeviceUtils.computePower(String.valueOf(Integer.valueOf(split[0])<0?0:split[0])),
                                        DeviceUtils.computePower(String.valueOf(Integer.valueOf(split[1])<0?0:split[1])),
                                        DeviceUtils.computePower(String.valueOf(Integer.valueOf(split[2])<0?0:split[2])),
                                        DeviceUtils.computePower(String.valueOf(Integer.valueOf(split[3])<0?0:split[3])),
                                        DeviceUtils.computePower(String.valueOf(Integer.valueOf(split[4])<0?0:split[4])),
                                        DeviceUtils.computePower(String.valueOf(Integer.valueOf(split[5])<0?0:split[5])),
                                        DeviceUtils.computePower(String.valueOf(Integer.valueOf(split[6])<0?0:split[6])),
                                        DeviceUtils.computePower(String.valueOf(Integer.valueOf(split[7])<0?0:split[7])),
                                        DeviceUtils.computePower(String.valueOf(Integer.valueOf(split[8])<0?0:split[8])),
                                        DeviceUtils.computePower(String.valueOf(Integer.valueOf(split[9])<0?0:split[9])),
                                        DeviceUtils.computePower(String.valueOf(Integer.valueOf(split[10])<0?0:split[10])),
                                        DeviceUtils.computePower(String.valueOf(Integer.valueOf(split[11])<0?0:split[11])),
                                        DeviceUtils.computePower(String.valueOf(Integer.valueOf(split[12])<0?0:split[12])),
                                        DeviceUtils.computePower(String.valueOf(Integer.valueOf(split[13])<0?0:split[13])),
                                        DeviceUtils.computePower(String.valueOf(Integer.valueOf(split[14])<0?0:split[14])),
                                        DeviceUtils.computePower(String.valueOf(Integer.valueOf(split[15])<0?0:split[15])),
                                        DeviceUtils.computePower(String.valueOf(Integer.valueOf(split[16])<0?0:split[16])),
                                        DeviceUtils.computePower(String.valueOf(Integer.valueOf(split[17])<0?0:split[17])),
                                        DeviceUtils.computePower(String.valueOf(Integer.valueOf(split[18])<0?0:split[18])),
                                        DeviceUtils.computePower(String.valueOf(Integer.valueOf(split[19])<0?0:split[19])),
                                        DeviceUtils.computePower(String.valueOf(Integer.valueOf(split[20])<0?0:split[20])),
                                        DeviceUtils.computePower(String.valueOf(Integer.valueOf(split[21])<0?0:split[21])),
                                        DeviceUtils.computePower(String.valueOf(Integer.valueOf(split[22])<0?0:split[22])),
                                        DeviceUtils.computePower(String.valueOf(Integer.valueOf(split[23])<0?0:split[23])),
                                        DeviceUtils.computePower(String.valueOf(maxPower)),
                                        DeviceUtils.computePower(String.valueOf(minPower)),
                                        DeviceUtils.computePower(String.valueOf(powerSum)),
                                        tag
                                );
                                devicePowerDao.insertOrUpdate(devicePower);
                            }


                        }

                        // minPowerTotal still at Integer.MAX_VALUE means no day was present, so 0
                        // is stored instead; the month row is dated with the start date.
                        HirPower hirPower = new HirPower(device.getDeviceId(), device.getDeviceSid(),
                                DeviceUtils.computePower(String.valueOf(powerTotal)),
                                DeviceUtils.computePower(String.valueOf(maxPowerTotal)),
                                DeviceUtils.computePower(String.valueOf(minPowerTotal == Integer.MAX_VALUE ? 0 : minPowerTotal)),
                                str_dateCurrent);

                        hirPowerDao.insertOrUpdate(hirPower);

                        bRet = true;
                    }
                    //用电量数据完成
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            bRet = false;
        }
        return bRet;
    }


    /**
     * 解析当前点击日期所在月的用电量数据
     */
    private boolean toJsonTadayData(String result, String str_dateCurrent, String dateDateLast) {
        // Parses a whole-month power response fetched for a selected day. Unlike toJsonData,
        // hourly values are not clamped, the picker list is rebuilt only when its size differs
        // from the number of returned days, and the month row is dated on the first of the month
        // when start and end are the same day.
        boolean bRet = false;
        try {
            //返回的类型为type:82600
            JSONObject jsonObject = JSONObject.parseObject(result);
            if (jsonObject.containsKey("type")) {
                type = JsonTools.getInt(jsonObject, "type");
            }
            if (type == 82600) {
                String tag = "";

                int powerTotal = 0;
                int maxPowerTotal = 0;
                int minPowerTotal = Integer.MAX_VALUE;

                if (jsonObject.containsKey("powers")) {
                    JSONObject powerjsonObject = JsonTools.getJsonObject(jsonObject, "powers");

                    // The month of the range end, together with today's day and month, decides how
                    // many picker entries are added.
                    int getfitsDayOfMonth = StringUtils.toInt(dateDateLast.substring(5,7)); //eg. 5   6  7
                    int i_LastDay_Of_Month = StringUtils.toInt(dateDateLast.substring(dateDateLast.length() - 2, dateDateLast.length())); // eg. 30 31 30
                    String currentDay = FireDateUtils.getCurrentDay(); // 2017-11-14
                    int i_currentDay =  StringUtils.toInt(currentDay.substring(currentDay.length() - 2, currentDay.length())); //  eg. 14;
                    int i_currentMonth = StringUtils.toInt(currentDay.substring(5,7)); // 11
                    if (powerjsonObject.size() != 0) {
                        // If the picker already has one entry per returned day, it is kept as it
                        // is.
                        if (cardItem.size() != powerjsonObject.size()){
                            cardItem.clear();
                        }
                        // The days in the month come from FireDateUtils for the end date's year
                        // and month; characters 8–9 of "yyyy-MM-dd" hold the day, e.g. 30 for
                        // June.
                        int i_LastDay = StringUtils.toInt(FireDateUtils.getLastDayOfMonth(StringUtils.toInt(dateDateLast.substring(0, 4)), getfitsDayOfMonth).substring(8, 10));
                        for (int j = 0; j < i_LastDay; j++) {
                            // 以当天日期作为键
                            String datePrefix;
                            // The prefix drops the last two characters, so any day works as the
                            // start: "2017-11-14" gives "2017-11-0" for days 1–9 and "2017-11-"
                            // from day 10 on.
                            if (j<9){
                                datePrefix = str_dateCurrent.substring(0,str_dateCurrent.length()-2)+"0";
                            }else {
                                datePrefix = str_dateCurrent.substring(0, str_dateCurrent.length() - 2);
                            }
                            tag = datePrefix + String.valueOf(j + 1);

                            // For the current month, entries are added while the list is shorter
                            // than today's day number, e.g. up to 14 entries on the 14th; other
                            // months get one per calendar day until the list size matches the
                            // response. Only the month is compared here, not the year.
                            if (cardItem.size() != powerjsonObject.size()){
                                //如果等于本月则选择本月的今天之前的历史数据
                                if (getfitsDayOfMonth == i_currentMonth){
                                    if (i_currentDay > cardItem.size()){
                                        CardBean cardBean = new CardBean(j,tag);
                                        cardItem.add(cardBean);
                                    }
                                }else{
                                    CardBean cardBean = new CardBean(j,tag);
                                    cardItem.add(cardBean);
                                }
                            }

                            // Missing days are logged and skipped, while the picker entries above
                            // are added whether or not the day has data.
                            String string = powerjsonObject.getString(tag);
                            if (string == null) {
                                Log.i(TAG, "" + j);
                            } else {
                                String[] split = string.split(",");
                                powerTotal += DeviceUtils.powerSum(split);
                                int powerSum = DeviceUtils.powerSum(split);
                                int maxPower = DeviceUtils.getMaxPower(split);
                                if (maxPower > maxPowerTotal) {
                                    maxPowerTotal = maxPower;
                                }
                                int minPower = DeviceUtils.getMinPower(split);
                                if (minPower < minPowerTotal) {
                                    minPowerTotal = minPower;
                                }

                                // Hourly values go to computePower unchanged, without the negative
                                // check used in toJsonData.
                                DeviceDPower devicePower = new DeviceDPower(device.getDeviceSid(),
                                        DeviceUtils.computePower(split[0]),
                                        DeviceUtils.computePower(split[1]),
                                        DeviceUtils.computePower(split[2]),
                                        DeviceUtils.computePower(split[3]),
                                        DeviceUtils.computePower(split[4]),
                                        DeviceUtils.computePower(split[5]),
                                        DeviceUtils.computePower(split[6]),
                                        DeviceUtils.computePower(split[7]),
                                        DeviceUtils.computePower(split[8]),
                                        DeviceUtils.computePower(split[9]),
                                        DeviceUtils.computePower(split[10]),
                                        DeviceUtils.computePower(split[11]),
                                        DeviceUtils.computePower(split[12]),
                                        DeviceUtils.computePower(split[13]),
                                        DeviceUtils.computePower(split[14]),
                                        DeviceUtils.computePower(split[15]),
                                        DeviceUtils.computePower(split[16]),
                                        DeviceUtils.computePower(split[17]),
                                        DeviceUtils.computePower(split[18]),
                                        DeviceUtils.computePower(split[19]),
                                        DeviceUtils.computePower(split[20]),
                                        DeviceUtils.computePower(split[21]),
                                        DeviceUtils.computePower(split[22]),
                                        DeviceUtils.computePower(split[23]),
                                        DeviceUtils.computePower(String.valueOf(maxPower)),
                                        DeviceUtils.computePower(String.valueOf(minPower)),
                                        DeviceUtils.computePower(String.valueOf(powerSum)),
                                        tag
                                );
                                devicePowerDao.insertOrUpdate(devicePower);
                            }


                        }

                        // 查询单日时，按该月第一天保存月数据
                        String recordDate = str_dateCurrent.equals(dateDateLast)
                                ? str_dateCurrent.substring(0,str_dateCurrent.length()-2)+"01"
                                : str_dateCurrent;
                        // Example: a single-day query with "2017-11-14" as both bounds saves the
                        // month row as "2017-11-01", the key that initRvData looks up.
                        HirPower hirPower = new HirPower(device.getDeviceId(), device.getDeviceSid(),
                                DeviceUtils.computePower(String.valueOf(powerTotal)),
                                DeviceUtils.computePower(String.valueOf(maxPowerTotal)),
                                DeviceUtils.computePower(String.valueOf(minPowerTotal == Integer.MAX_VALUE ? 0 : minPowerTotal)),
                                recordDate);

                        hirPowerDao.insertOrUpdate(hirPower);

                        bRet = true;
                    }
                    //用电量数据完成
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            bRet = false;
        }
        return bRet;
    }

    /**
     * Shows the day arrows after a day is picked and hides them after a month row is clicked.
     */
    private void btnShowAfterOrBeforeShow(boolean bVisible){
        if (bVisible){
            tv_day_before.setVisibility(View.VISIBLE);
            tv_day_after.setVisibility(View.VISIBLE);
        }else {
            tv_day_before.setVisibility(View.INVISIBLE);
            tv_day_after.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Moves the selection one entry back or forward in cardItem and shows that day. Nothing
     * happens when the list is empty, the selection is empty or not in the list (such as a month
     * string), or the step would leave the list; there is no wrap-around.
     */
    private void btnShowAfterOrBefore(boolean bBefore){
        String currentDay = FireDateUtils.getCurrentDay();
        if (cardItem.size()==0 || StringUtils.isEmptyOrNull(selectCurrentToDay)){
            return;
        }
        int index = -1;
        for (CardBean cb : cardItem){
            if (cb.getPickerViewText().equals(selectCurrentToDay)){
                index = cardItem.indexOf(cb);
                break;
            }
        }
        if (index==-1){
            return;
        }else {
            if (bBefore){
                if (index>=1){
                    String pickerViewText = cardItem.get(index-1).getPickerViewText();
                    selectCurrentToDay = pickerViewText;
                    tv_day.setText(pickerViewText);
                    // Today's date is passed so that stepping onto today fetches from the network,
                    // while other days use their local row when there is one.
                    showSelectToCurrentDay(currentDay,pickerViewText);
                }

            }else {
                if (index<cardItem.size()-1){
                    String pickerViewText = cardItem.get(index+1).getPickerViewText();
                    selectCurrentToDay = pickerViewText;
                    tv_day.setText(pickerViewText);
                    showSelectToCurrentDay(currentDay,pickerViewText);
                }

            }

        }
    }

    /**
     * Parses a humidity response into one DeviceHumidity row per generated day and one HirHumidty
     * month row for currentRoomID. Every key other than "type" must map to an object from date
     * strings to comma-separated hourly readings, and each hour is averaged across those keys. It
     * returns true on type 85000 with data.
     */
    private boolean toJsonHumidity(String result, String str_dateCurrent, String dateDateLast, Device currentDev) {
        boolean bRet = false;
        try {
            JSONObject jsonObject = JSONObject.parseObject(result);
            if (jsonObject.containsKey("type")) {
                type = JsonTools.getInt(jsonObject, "type");
            }
            // A response holding a single key, such as only the type, counts as no data.
            if (jsonObject.size() == 1){
                return bRet;
            }
            if (type == 85000) {
                String tag = "";
                int minTemp = 0;
                int maxTemp = 0;
                // The month of the range end is compared with today's month to cap the picker at
                // today.
                int currentMonth = StringUtils.toInt(dateDateLast.substring(5,7));
                String currentDay = FireDateUtils.getCurrentDay();
                int i_currentDay =  StringUtils.toInt(currentDay.substring(currentDay.length() - 2, currentDay.length()));
                int i_currentMonth = StringUtils.toInt(currentDay.substring(5,7));

                Iterator<String> iterator = jsonObject.keySet().iterator();
                List<String> arrDates = new ArrayList<>();
                List<String> arrCurrentMonthData = new ArrayList<>();

                // The day number of the range end sets how many dates are generated.
                int last_day_of_month = StringUtils.toInt(dateDateLast.substring(dateDateLast.length()-2,dateDateLast.length()));
                date_builder:{
                    {
                        // Dates are built from the start's year and month, e.g. start "2017-06-01"
                        // and end "2017-06-14" give "2017-06-01" to "2017-06-14".
                        String str = str_dateCurrent.substring(0, str_dateCurrent.length() - 2);
                        for (int j = 1;j<=last_day_of_month;j++){
                            String dateTag = (j<10)?(str+"0"+j):(str+""+j);
                            arrDates.add(dateTag);
                        }
                    }
                }

                if (!iterator.hasNext()) {
                    return bRet;
                }

                    // Collects the data keys; each one is read later as an object keyed by date.
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        if (key.equals("type")) {
                            continue;
                        }
                        tag = key;
                        arrCurrentMonthData.add(tag);
                    }

                    // Holds, for each date, 24 averaged hourly values as strings.
                    JSONObject newobject = new JSONObject();

                // 处理arrDates 形成一个新的sumObject
                year_builder:{
                    for (String date : arrDates){
                        //每天24小时的数据，用于计算平均值、最大值、最小值
                        int[] PerDaySumTemps = new int[24];
                        // Per-hour sum and count of valid readings across all data keys.
                        int[] PerDayTempCount = new int[24];
                        String[] strings = new String[24];

                        for (String day : arrCurrentMonthData) {
                            JSONObject value = jsonObject.getJSONObject(day);
                            String string = value.getString(date);
                            // A key without this date contributes nothing to it.
                            if (string == null) {
                                continue;
                            }
                            String[] tempStrings = string.split(",");
                            for (int j = 0; j < tempStrings.length; j++) {
                                int ntempData = Integer.parseInt(tempStrings[j]);
                                //过滤掉错误的数据
                                if (ntempData == -1000 || ntempData == 0){
                                    continue;
                                }
                                PerDaySumTemps[j] += ntempData;
                                PerDayTempCount[j]++;

                                if (ntempData > maxTemp){
                                    maxTemp= ntempData;
                                }
                                // minTemp 0 means unset, so the first valid reading always
                                // replaces it.
                                if (minTemp == 0 || ntempData < minTemp){
                                    minTemp = ntempData;
                                }
                            }
                        }
                        //计算每天24小时的平均值
                        for (int k = 0; k < 24; k++) {
                            // Integer division truncates, e.g. readings 45 and 50 average to 47;
                            // hours with no valid reading stay 0.
                            if (PerDayTempCount[k] != 0) {
                                PerDaySumTemps[k] = PerDaySumTemps[k] / PerDayTempCount[k];
                            } else {
                                PerDaySumTemps[k] = PerDaySumTemps[k];
                            }
                            strings[k] = PerDaySumTemps[k]+"" ;
                        }
                        // Every generated date gets an entry, even when no key held data for it.
                        newobject.put(date,strings);
                    }
                }

                // The picker list is kept only if it already has one entry per generated date.
                if (cardItem.size()!= arrDates.size()){
                    cardItem.clear();
                }
                // 根据新产生的数据来进行解析
                //过滤掉空的对象
                {
                    int totalTemp = 0;
                    int tempCount = 0;
                    for (int i = 0; i < arrDates.size(); i++) {
                        JSONArray jsonArray = newobject.getJSONArray(arrDates.get(i));

                    if (jsonArray==null){
                        continue;
                    }
                    // Same picker rule as the power parser: for today's month, entries stop once
                    // the list reaches today's day number; for other months every date is added.
                    if (cardItem.size() != arrDates.size()){
                        //如果等于本月则选择本月的今天之前的历史数据
                        if (currentMonth == i_currentMonth){
                            if (i_currentDay > cardItem.size()){
                                CardBean cardBean = new CardBean(i,arrDates.get(i));
                                cardItem.add(cardBean);
                            }
                        }else{
                            CardBean cardBean = new CardBean(i, arrDates.get(i));
                            cardItem.add(cardBean);
                        }
                    }
                        // Day max and min come from DeviceUtils over the 24 averages; the month
                        // average divides the sum of DeviceUtils.TempSum by the sum of
                        // DeviceUtils.getTempNum across days.
                        String maxItem = DeviceUtils.getMaxTemp(jsonArray);
                        String minItem = DeviceUtils.getMinTemp(jsonArray);
                        totalTemp += DeviceUtils.TempSum(jsonArray);
                        tempCount += DeviceUtils.getTempNum(jsonArray);

                        // The day row stores the 24 hourly averages with the room and the date.
                        DeviceHumidity deviceTemp = new DeviceHumidity(
                                currentRoomID,
                                jsonArray.getString(0),
                                jsonArray.getString(1),
                                jsonArray.getString(2),
                                jsonArray.getString(3),
                                jsonArray.getString(4),
                                jsonArray.getString(5),
                                jsonArray.getString(6),
                                jsonArray.getString(7),
                                jsonArray.getString(8),
                                jsonArray.getString(9),
                                jsonArray.getString(10),
                                jsonArray.getString(11),
                                jsonArray.getString(12),
                                jsonArray.getString(13),
                                jsonArray.getString(14),
                                jsonArray.getString(15),
                                jsonArray.getString(16),
                                jsonArray.getString(17),
                                jsonArray.getString(18),
                                jsonArray.getString(19),
                                jsonArray.getString(20),
                                jsonArray.getString(21),
                                jsonArray.getString(22),
                                jsonArray.getString(23),
                                maxItem,
                                minItem, //最小
                                arrDates.get(i));

                        deviceHumidityDao.insertOrUpdate(deviceTemp);
                    }

                    // Integer average for the month, or 0 when no day contributed readings.
                    int totalAverTemp;
                    if (tempCount!=0){
                        totalAverTemp = totalTemp / tempCount;
                    }else {
                        totalAverTemp = 0;
                    }
                    // The month row uses the overall max and min readings and is dated with the
                    // start date, which the humidity tasks pass as the first of the month.
                    HirHumidty hirHumidty = new HirHumidty(currentRoomID, currentDev.getDeviceSid(), maxTemp + "", minTemp + "", totalAverTemp + "", str_dateCurrent);
                    hirHumidityDao.insertOrUpdate(hirHumidty);
                    bRet = true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            bRet = false;
        }
        return bRet;
    }


    /**
     * 日期选择器，选中某天后刷新UI
     */
    private void initCustomOptionPicker() {
        // Builds the day picker over cardItem. Choosing an entry shows the arrows, stores its text
        // as the selected day and loads that day; with an empty cardItem the selection stays
        // unchanged.
        pvCustomOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                btnShowAfterOrBeforeShow(true);
                String currentDay = FireDateUtils.getCurrentDay();
                if (cardItem.size() != 0) {
                    String currentTextTop = cardItem.get(options1).getPickerViewText();
                    selectCurrentToDay = currentTextTop;
                    tv_day.setText(currentTextTop);
                    showSelectToCurrentDay(currentDay,currentTextTop);
                }
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                    // Custom layout: finish returns the current choice, which fires
                    // onOptionsSelect, and closes; cancel only closes; tv_add reloads cardItem
                    // into the picker so that days added after it was built appear.
                    @Override
                    public void customLayout(final View v) {
                        final TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                        final TextView tv_add = (TextView) v.findViewById(R.id.tv_add);
                        TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
                        tvFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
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
                                pvCustomOptions.setPicker(cardItem);
                            }
                        });

                    }
                })
                .isDialog(true)
                .setCyclic(false, false, false)
                .build();
        // The initial data is cardItem as it stands when onCreate reaches this call.
        pvCustomOptions.setPicker(cardItem);
    }


    /**
     * Moves the picker to the entry whose text equals the day; with duplicates the last match
     * wins, and an empty list or empty day changes nothing.
     */
    private void selectCurrentToday(String currentDay){
        if (cardItem.size()==0 || StringUtils.isEmptyOrNull(currentDay)){
            return;
        }
        for (int j = 0;j<cardItem.size();j++){
            if (cardItem.get(j).getPickerViewText().equals(currentDay)){
                pvCustomOptions.setSelectOptions(j);
            }
        }
    }


    /**
     * 取当前月的历史数据
     */
    public void getDataDay() {
        // Today becomes the selection before the power branch below checks it.
        selectCurrentToDay = FireDateUtils.getCurrentDay();
        // Sets up the chart style before any data is drawn into it.
        LineChartManager.initDataStyle(this,mLineChart,1);
        String currentTime = DateUtils.formatMonth(StringUtils.toDate(TimeUtils.getccurrentone()), "yyyy-MM-dd");
        // m_int_month holds the current month number for the comparisons made by the loaders.
        m_int_month = StringUtils.toInt(currentTime);
        //处理用电量的数据, 默认一进入页面就是取出当月的用电量和湿度的数据
        if (device.getHomeId().equals("-1")) {
            //如果是公司的虚拟数据，就按当月的天数显示出来
            String currentYear = TimeUtils.getCurrentYear();
            // The virtual device gets picker entries written as year, month and day labels: 31
            // days for the long months, 29 for February in any year, and 30 otherwise.
            int month = m_int_month;
            if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8
                    || month == 10 || month == 12) {
                for (int i = 1; i <= 31; i++) {
                    CardBean cardBean = new CardBean(i,currentYear + "年" + m_int_month + "月" + " " + i + "日");
                    cardItem.add(cardBean);
                }
            } else if (month == 2) {
                for (int i = 1; i <= 29; i++) {
                    CardBean cardBean = new CardBean(i,currentYear + "年" + m_int_month + "月" + " " + i + "日");
                    cardItem.add(cardBean);
                }
            } else {
                for (int i = 1; i <= 30; i++) {
                    CardBean cardBean = new CardBean(i,currentYear + "年" + m_int_month + "月" + " " + i + "日");
                    cardItem.add(cardBean);
                }
            }
        } else {
            // Real devices in power mode rebuild the month list and show the selected day;
            // humidity mode starts nothing here.
            if (bPowerOrTemp) {
                if (selectCurrentToDay != null){
                    notifyDataSetChanged("用电量");
                    title_temp.setText("用电量");
                    // Both arguments are today's date, so showSelectToCurrentDay fetches today's
                    // month from the network.
                    showSelectToCurrentDay(FireDateUtils.getCurrentDay(),selectCurrentToDay);
                }else {
                    String strDate = TimeUtils.getCurrentYear()+"-"+TimeUtils.getCurrentMonth()+"-01";
                    String currentDay = FireDateUtils.getCurrentDay();
                    int getFitsDayOfMonth = StringUtils.toInt(currentDay.substring(5,7));
                    int currentYear = StringUtils.toInt(currentDay.substring(0, 4));
                    // 时间选择的末尾时间为当前今天，如果还没有到月份的话。
                    String dateEnd =  (m_int_month == getFitsDayOfMonth)?FireDateUtils.getCurrentDay():  FireDateUtils.getLastDayOfMonth(currentYear,getFitsDayOfMonth);
                    refreshPowerAndChart(strDate,dateEnd);
                }

            }
        }
    }


    /**
     * 更新用电量以及Chart
     * @param string_startDate
     * @param string_lastDate
     */
    private void refreshPowerAndChart(String string_startDate,String string_lastDate) {

        // Shows a power range from local rows only: if the DAO returns nothing, the screen stays
        // unchanged and no fetch starts. The virtual device just rebuilds its row and draws the
        // default chart.
        if (device!=null &&"-1".equals(device.getHomeId())){
            initRvData();
            LineChartManager.initPowerSingleLineChart(this,mLineChart);
            return;
        }

        int getfitsDayOfMonth = StringUtils.toInt(string_startDate.substring(5,7));
        List<DeviceDPower> devicePowers = devicePowerDao.searchDevicePowers(device.getDeviceSid(), string_startDate, string_lastDate);
        if (devicePowers != null && devicePowers.size() != 0) {
            cardItem.clear();
            // For the current month of the current year, only rows dated up to today enter the
            // picker, e.g. days 01–14 on the 14th; each entry keeps its row index k even when rows
            // are skipped.
            if (m_int_month == getfitsDayOfMonth && StringUtils.toInt(string_startDate.substring(0, 4)) == FireDateUtils.getCurrentYear()){
                String currentDay = FireDateUtils.getCurrentDay(); // 2017-11-14
                int i_currentDay = StringUtils.toInt(currentDay.substring(currentDay.length()-2,currentDay.length())); // 14
                for (int k=0;k<devicePowers.size();k++){
                    String powerDate = devicePowers.get(k).getPowerDate();
                    int day_power_select = StringUtils.toInt(powerDate.substring(powerDate.length()-2,powerDate.length()));
                    if (day_power_select <= i_currentDay){
                        CardBean cardBean = new CardBean(k,powerDate);
                        cardItem.add(cardBean);
                    }
                }

            }else {
                for (int j = 0; j < devicePowers.size(); j++) {
                    CardBean cardBean = new CardBean(j,devicePowers.get(j).getPowerDate());
                    cardItem.add(cardBean);
                }
            }
            LineChartManager.initPowerSingleLineChart(this,mLineChart, devicePowers);
            Collections.sort(devicePowers, new Comparator<DeviceDPower>() {
                @Override
                public int compare(DeviceDPower o1, DeviceDPower o2) {
                    int value1 = StringUtils.toInt(o1.getMaxPower());
                    int value2 = StringUtils.toInt(o2.getMaxPower());
                    if (value1 > value2) {
                        return 1;
                    } else if (value1 < value2) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });
            // The header shows the month of the first picker entry, e.g. "2017-11-14" becomes
            // "2017-11".
            String currentTextTop = cardItem.get(0).getPickerViewText();
            tv_day.setText(currentTextTop.substring(0,currentTextTop.length()-3));

            // 更新总用电量和峰值
            HirPower hirPowerToMonth = hirPowerDao.getHirPowerToMonth(device, string_startDate);
            powerhistory_sumpower.setText(hirPowerToMonth.getTotalPower() + "度");
            powerhistory_peakpower.setText(hirPowerToMonth.getMaxPower() + "W");

        }
    }


    /**
     * 更新湿度以及更新Chart
     * @param string_startDate
     * @param string_lastDate
     */
    private void refreshTempAndChart(String string_startDate,String string_lastDate) {
        // The day number of the range end is the row count a complete cache must have, e.g.
        // "2017-06-30" needs exactly 30 rows.
        int i_last_day = StringUtils.toInt(string_lastDate.substring(string_lastDate.length() - 2, string_lastDate.length()));
        // The virtual device draws the helper's chart and shows the current year and month,
        // without touching the DAOs.
        if (device!=null &&"-1".equals(device.getHomeId())){
            String currentYear = TimeUtils.getCurrentYear();
            String currentMonth = TimeUtils.getCurrentMonth();
            LineChartManager.initDoubleLineChart(this,mLineChart);
            tv_day.setText(currentYear+"-"+currentMonth);
            return;
        }

        int getfitsDayOfMonth = StringUtils.toInt(string_startDate.substring(5,7));
        List<DeviceHumidity> list = deviceHumidityDao.searchDeviceTemp(currentRoomID, string_startDate, string_lastDate);
        // Any other count, including a partly cached month, starts getHumidity, whose callback
        // redraws.
        if (list != null && list.size()==i_last_day) {
            cardItem.clear();
            // Current month: days 1 to today are checked, and days whose data DeviceUtils reports
            // as zero are left out of the picker.
            if (m_int_month == (getfitsDayOfMonth) && StringUtils.toInt(string_startDate.substring(0, 4)) == FireDateUtils.getCurrentYear()){
                String currentDay = FireDateUtils.getCurrentDay();
                int i_currentDay = StringUtils.toInt(currentDay.substring(currentDay.length()-2,currentDay.length()));
                for (int k=0;k<i_currentDay;k++){
                    if (DeviceUtils.calcOneDayTempDataisZero(PowerHumidityHistoryActivity.this, list.get(k).getTempDate(),device) != 0) {
                        CardBean cardBean = new CardBean(k, list.get(k).getTempDate());
                        cardItem.add(cardBean);
                    }
                }
            }else {
                for (int j = 0; j < list.size(); j++) {
                    CardBean cardBean = new CardBean(j,list.get(j).getTempDate());
                    cardItem.add(cardBean);
                }
            }
            LineChartManagerAVG.initDoubleLineChartForHumidityAVG(this,mLineChart, list);
        }else{
            waitDialog.show();
            new getHumidity(string_startDate,string_lastDate).execute(device);
        }
    }


    /**
     * 二次更新湿度以及更新Chart
     * @param string_startDate
     * @param string_lastDate
     */
    private void refreshTempAndChartAgain(String string_startDate,String string_lastDate) {
        // Called after a successful humidity fetch, so any non-empty local list is accepted rather
        // than only a full month.
        int i_last_day = StringUtils.toInt(string_lastDate.substring(string_lastDate.length() - 2, string_lastDate.length()));
        if (device!=null &&"-1".equals(device.getHomeId())){
            String currentYear = TimeUtils.getCurrentYear();
            String currentMonth = TimeUtils.getCurrentMonth();
            LineChartManager.initDoubleLineChart(this,mLineChart);
            tv_day.setText(currentYear+"-"+currentMonth);
            return;
        }

        int getfitsDayOfMonth = StringUtils.toInt(string_startDate.substring(5,7));
        List<DeviceHumidity> list = deviceHumidityDao.searchDeviceTemp(currentRoomID, string_startDate, string_lastDate);
        if (list != null && list.size() != 0 ) {
            cardItem.clear();
            if (m_int_month == getfitsDayOfMonth && StringUtils.toInt(string_startDate.substring(0, 4)) == FireDateUtils.getCurrentYear()){
                String currentDay = FireDateUtils.getCurrentDay(); // 2017-11-14
                int i_currentDay = StringUtils.toInt(currentDay.substring(currentDay.length()-2,currentDay.length()));
                // The current month lists the first rows up to today's day number without the
                // zero-data check of refreshTempAndChart; this reads list indexes 0 to today−1.
                for (int k=0;k<i_currentDay;k++){
                    CardBean cardBean = new CardBean(k,list.get(k).getTempDate());
                    cardItem.add(cardBean);
                }
            }else {
                for (int j = 0; j < list.size(); j++) {
                    CardBean cardBean = new CardBean(j,list.get(j).getTempDate());
                    cardItem.add(cardBean);
                }
            }
            String currentTextTop = cardItem.get(0).getPickerViewText();
            tv_day.setText(currentTextTop.substring(0,currentTextTop.length()-3));
            // The average returned by the chart helper is written into the month row's MinTemp
            // field and saved, when that row exists and the average isn't 0.
            float AvgValue = LineChartManagerAVG.initDoubleLineChartForHumidityAVG(this, mLineChart, list);
            HirHumidty hirTempToMonth = hirHumidityDao.getHirTempToMonth(currentRoomID, string_startDate);
            if (hirTempToMonth!=null && AvgValue!=0) {
                hirTempToMonth.setMinTemp(String.valueOf(AvgValue));
                hirHumidityDao.insertOrUpdate(hirTempToMonth);
            }

        }


    }



    /**
     * Shows one day in the current mode. currentDay is today's date and currentTextTop the day to
     * show; when the two are equal the day's month is always fetched from the network, otherwise
     * local rows are used first.
     */
    private void showSelectToCurrentDay(String currentDay,String currentTextTop){
        if (bPowerOrTemp){
            // The virtual device redraws the generated chart and fills total and peak from
            // RadomNumberUtils.
            if (device != null && "-1".equals(device.getHomeId())){
                initVirLineChart();
                String sumPower = RadomNumberUtils.getRandTemp(100) + "";
                String powerPeak = RadomNumberUtils.getRandTemp(20) + "";
                powerhistory_sumpower.setText(sumPower+"度");
                powerhistory_peakpower.setText(powerPeak+"W");
                return;
            }
            if (currentTextTop.equals(currentDay)){
                //查询今天的数据
                waitDialog.show();
                new getTadayPower(currentDay,currentDay).execute(device);
            }else {
                // A day without a stored row triggers a month fetch through getTadayPower; a day
                // with a row takes its totals from it and its chart from a one-day range query.
                DeviceDPower deviceDPower = devicePowerDao.searchDeviceOneDayPowers(device.getDeviceSid(), currentTextTop);
                if (deviceDPower == null) {
                    waitDialog.show();
                    new getTadayPower(currentTextTop, currentTextTop).execute(device);
                }else{
                    powerhistory_sumpower.setText(deviceDPower.getSumPower()+"度");
                    powerhistory_peakpower.setText(deviceDPower.getMaxPower()+"W");
                    List<DeviceDPower> deviceDPowerList = devicePowerDao.searchDevicePowers(device.getDeviceSid(), deviceDPower.getPowerDate(), deviceDPower.getPowerDate());
                    if (deviceDPowerList!=null && deviceDPowerList.size()>0){
                        tv_day.setText(currentTextTop);
                        LineChartManager.initPowerDaySingleLineChart(this,mLineChart, deviceDPowerList);
                    }else{
                        mHandler.sendEmptyMessage(GET_POWERSUM_FAILD);
                    }
                }
            }
        }else {
            if (device != null && "-1".equals(device.getHomeId())){
                LineChartManager.initDoubleLineChart(this,mLineChart);
                return;
            }
            if (currentTextTop.equals(currentDay)){
                //查询今天的数据
                waitDialog.show();
                new getTadayHumidity(currentDay,currentDay).execute(device);
            }else {
                // Humidity has no fallback fetch here: a day without rows posts
                // GET_POWERSUM_FAILD.
                List<DeviceHumidity> deviceTemp = deviceHumidityDao.searchDeviceTemp(currentRoomID,currentTextTop);
                if (deviceTemp==null || deviceTemp.size()==0){
                        mHandler.sendEmptyMessage(GET_POWERSUM_FAILD);
                }else {
                    // The header is set only when the picker list is empty; otherwise it keeps the
                    // text the caller set.
                    if (cardItem!=null && cardItem.size()==0){
                        tv_day.setText(currentTextTop);
                    }
                    LineChartManagerAVG.initSingleLineChartHumidityAVG(this,mLineChart, deviceTemp);
                }
            }
        }
    }



    /* 获取整月的湿度数据
     *
     */
    private class getHumidity extends AsyncTask<Device, Void, String> {
        /**
         * This field shadows the activity's device inside the task, while doInBackground writes
         * the activity's shared result field.
         */
        private Device device;
        String str_startDate;
        String str_endDate;
        private String startMonth;
        private String endMonth;

        getHumidity() {
        }

        getHumidity(String str_date, String str_endDate) {
            setData(str_date, str_endDate);
        }

        private void setData(String str_date, String str_endDate) {
            this.str_startDate = str_date;
            this.str_endDate = str_endDate;
        }

        //第二个泛型会调用onProgressUpdate
        //此方法必须重写
        @Override
        protected String doInBackground(Device... params) {
            if (isCancelled()) {
                return null;
            }
            DevicePowerHistoryNet deviceHumidity = new DevicePowerHistoryNet();
            device = params[0];
            int getfitsDayOfMonth = StringUtils.toInt(str_startDate.substring(5,7)); //5
            // The request starts on the first of the start date's month and ends at the given end
            // date.
            startMonth = FireDateUtils.getFirstDayOfMonth(StringUtils.toInt(str_startDate.substring(0, 4)), getfitsDayOfMonth);
            switch (device.getDevicePurpose()) {
                case "壁挂炉智能伴侣": {
                    // The purpose in the case label queries currentRoomID when it is set; every
                    // other purpose uses the device's own room.
                    if (currentRoomID != null) {
                        result = deviceHumidity.getDeviceHumidity(device, userID, currentRoomID, startMonth, str_endDate);
                    } else {
                        result = deviceHumidity.getDeviceHumidity(device, userID, device.getRoomId(), startMonth, str_endDate);
                    }
                    break;
                }
                default: {
                    result = deviceHumidity.getDeviceHumidity(device, userID, device.getRoomId(), startMonth, str_endDate);
                    break;
                }
            } // switch
            return result;
        }


        /**
         * On the main thread: hides the dialog, reports a null result as a connection timeout,
         * otherwise parses and stores, then redraws from the database and rebuilds the humidity
         * list; a failed parse clears the picker and chart.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (isCancelled()) {
                return;
            }
            if (waitDialog != null && waitDialog.isShowing()) {
                waitDialog.hide();
            }
            if (result == null) {
                ToastUtils.show("连接超时");
            } else {
                //解析json 把数据存入数据库

                boolean bHumidity = toJsonHumidity(result, startMonth, str_endDate, device);
                if (bHumidity) {
                    // startMonth was set in doInBackground, which finishes before this callback
                    // runs.
                    refreshTempAndChartAgain(startMonth,str_endDate);
                    notifyDataSetChanged("湿度");
                } else {
                    mHandler.sendEmptyMessage(GET_TEMPSUM_NULL);
                }

            }
        }
    }


    /* 获取选中当天所在月的湿度数据
     *
     */
    private class getTadayHumidity extends AsyncTask<Device, Void, String> {
        /**
         * Fetches the month of one selected humidity day and then shows that day alone.
         */
        private Device device;
        String str_startDate;
        String str_endDate;
        private String startMonth;
        private String endMonth;

        getTadayHumidity() {
        }

        getTadayHumidity(String str_date, String str_endDate) {
            setData(str_date, str_endDate);
        }

        private void setData(String str_date, String str_endDate) {
            this.str_startDate = str_date;
            this.str_endDate = str_endDate;
        }

        //第二个泛型会调用onProgressUpdate
        //此方法必须重写
        @Override
        protected String doInBackground(Device... params) {
            if (isCancelled()) {
                return null;
            }
            DevicePowerHistoryNet deviceHumidity = new DevicePowerHistoryNet();
            device = params[0];
            int getfitsDayOfMonth = StringUtils.toInt(str_startDate.substring(5,7)); //5
            startMonth = FireDateUtils.getFirstDayOfMonth(StringUtils.toInt(str_startDate.substring(0, 4)), getfitsDayOfMonth);
            // The request end is the last day of that month in the current year, not in the start
            // date's year.
            endMonth = FireDateUtils.getLastDayOfMonth(FireDateUtils.getCurrentYear(),getfitsDayOfMonth);
            switch (device.getDevicePurpose()) {
                case "壁挂炉智能伴侣": {
                    if (currentRoomID != null) {
                        result = deviceHumidity.getDeviceHumidity(device, userID, currentRoomID, startMonth, endMonth);
                    } else {
                        result = deviceHumidity.getDeviceHumidity(device, userID, device.getRoomId(), startMonth, endMonth);
                    }
                    break;
                }
                default: {
                    result = deviceHumidity.getDeviceHumidity(device, userID, device.getRoomId(), startMonth, endMonth);
                    break;
                }
            } // switch
            return result;
        }


        /**
         * Parsing uses the selected day as the range end, so only days up to it are stored, e.g.
         * "2017-11-14" stores days 1–14 though the request covered the month; then the single-day
         * chart is drawn.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (isCancelled()) {
                return;
            }
            if (waitDialog != null && waitDialog.isShowing()) {
                waitDialog.hide();
            }
            if (result == null) {
                ToastUtils.show("连接超时");
            } else {
                //解析json 把数据存入数据库

                boolean bHumidity = toJsonHumidity(result, startMonth, str_endDate, device);
                if (bHumidity) {
                    tv_day.setText(str_endDate);
                    // Reads back the selected day's rows; none posts the failure message and
                    // clears the chart.
                    List<DeviceHumidity> list = deviceHumidityDao.searchDeviceTemp(currentRoomID,  str_endDate);
                    if (list==null || list.size()==0){
                        mHandler.sendEmptyMessage(GET_POWERSUM_FAILD);
                    }else {
                        LineChartManagerAVG.initSingleLineChartHumidityAVG(PowerHumidityHistoryActivity.this,mLineChart, list);
                        notifyDataSetChanged("湿度");
                    }
                } else {
                    mHandler.sendEmptyMessage(GET_TEMPSUM_NULL);
                }

            }
        }
    }




        /* 获取整月的用电量数据
     *
     */
    private class getPower extends AsyncTask<Device, Void, String> {
        /**
         * Fetches a month of power from the first of the start date's month to str_endDate and
         * parses it with toJsonData.
         */
        String str_startDate;
        String str_endDate;

        getPower() {
        }

        getPower(String str_date, String str_endDate) {
            setData(str_date, str_endDate);
        }

        private void setData(String str_date, String str_endDate) {
            this.str_startDate = str_date;
            this.str_endDate = str_endDate;
        }

        //第二个泛型会调用onProgressUpdate
        //此方法必须重写
        @Override
        protected String doInBackground(Device... params) {
            if (isCancelled()) {
                return null;
            }
            DevicePowerHistoryNet net = new DevicePowerHistoryNet();
            String deviceSid = params[0].getDeviceSid();
            int getfitsDayOfMonth = StringUtils.toInt(str_startDate.substring(5,7)); //5
            String first = FireDateUtils.getFirstDayOfMonth(StringUtils.toInt(str_startDate.substring(0, 4)), getfitsDayOfMonth);
            FireDateUtils.getLastDayOfMonth(FireDateUtils.getCurrentYear(), getfitsDayOfMonth);
            // The request dates are the first of the start's month and the given end date.
            result = net.getDevicePower(userID, deviceSid, first, str_endDate);
            return result;
        }

        //在doInBackground方法前执行,此方法可以没有
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        /**
         * On success, a single-day range shows that day and its hourly chart, and a longer range
         * redraws from local rows; the month list is rebuilt either way from the updated database.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (isCancelled()) {
                return;
            }
            if (waitDialog != null && waitDialog.isShowing()) {
                waitDialog.hide();
            }
            if (result == null) {
                ToastUtils.show("连接超时");
            } else {
                //解析json 把数据存入数据库
                boolean bPower = toJsonData(result, str_startDate, str_endDate);
                if (bPower) {
                    if (str_startDate.equals(str_endDate)){
                        tv_day.setText(str_startDate);
                        // Requires the day row for str_startDate to have been stored by the parse
                        // above.
                        DeviceDPower deviceOneDayPowers = devicePowerDao.searchDeviceOneDayPowers(device.getDeviceSid(), str_startDate);
                        powerhistory_sumpower.setText(deviceOneDayPowers.getSumPower()+"度");
                        powerhistory_peakpower.setText(deviceOneDayPowers.getMaxPower()+"W");
                        List<DeviceDPower> devicePowers = devicePowerDao.searchDevicePowers(device.getDeviceSid(), deviceOneDayPowers.getPowerDate(), deviceOneDayPowers.getPowerDate());
                        if (devicePowers!=null && devicePowers.size()>0){
                            LineChartManager.initPowerDaySingleLineChart(PowerHumidityHistoryActivity.this,mLineChart, devicePowers);
                        }else{
                            mHandler.sendEmptyMessage(GET_POWERSUM_FAILD);
                        }
                    }else {
                        refreshPowerAndChart(str_startDate, str_endDate);
                    }
                    initRvData();
                } else {
                    // A failed or empty parse posts GET_TEMPSUM_NULL, which also empties the
                    // picker list.
                    mHandler.sendEmptyMessage(GET_TEMPSUM_NULL);
                }

            }
        }
    }






        /* 获取选中当天所在月的用电量数据
     *
     */
    private class getTadayPower extends AsyncTask<Device, Void, String> {
        /**
         * Fetches the whole calendar month containing str_startDate, using that date's own year,
         * and parses it with toJsonTadayData.
         */
        String str_startDate;
        String str_endDate;

        getTadayPower() {
        }

        getTadayPower(String str_date, String str_endDate) {
            setData(str_date, str_endDate);
        }

        private void setData(String str_date, String str_endDate) {
            this.str_startDate = str_date;
            this.str_endDate = str_endDate;
        }

        //第二个泛型会调用onProgressUpdate
        //此方法必须重写
        @Override
        protected String doInBackground(Device... params) {
            if (isCancelled()) {
                return null;
            }
            DevicePowerHistoryNet net = new DevicePowerHistoryNet();
            String deviceSid = params[0].getDeviceSid();
            int getfitsDayOfMonth = StringUtils.toInt(str_startDate.substring(5,7)); //5
            int currentYear = StringUtils.toInt(str_startDate.substring(0, 4));
            String first = FireDateUtils.getFirstDayOfMonth(currentYear, getfitsDayOfMonth);
            String end = FireDateUtils.getLastDayOfMonth(currentYear, getfitsDayOfMonth);
            result = net.getDevicePower(userID, deviceSid, first, end);
            return result;
        }

        //在doInBackground方法前执行,此方法可以没有
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        /**
         * Like getPower's callback, but a missing day row after parsing posts the failure message
         * and rebuilds the list, and on success the picker selection moves to the shown day.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (isCancelled()) {
                return;
            }
            if (waitDialog!=null && waitDialog.isShowing()) {
                waitDialog.hide();
            }
            if (result == null) {
                ToastUtils.show("连接超时");
            } else {
                //解析json 把数据存入数据库
                boolean bPower = toJsonTadayData(result, str_startDate, str_endDate);
                if (bPower) {
                    if (str_startDate.equals(str_endDate)){
                        tv_day.setText(str_startDate);
                        DeviceDPower deviceOneDayPowers = devicePowerDao.searchDeviceOneDayPowers(device.getDeviceSid(), str_startDate);
                        if (deviceOneDayPowers == null) {
                            mHandler.sendEmptyMessage(GET_POWERSUM_FAILD);
                            initRvData();
                            return;
                        }
                        powerhistory_sumpower.setText(deviceOneDayPowers.getSumPower()+"度");
                        powerhistory_peakpower.setText(deviceOneDayPowers.getMaxPower()+"W");
                        List<DeviceDPower> devicePowers = devicePowerDao.searchDevicePowers(device.getDeviceSid(), deviceOneDayPowers.getPowerDate(), deviceOneDayPowers.getPowerDate());
                        if (devicePowers!=null && devicePowers.size()>0){
                            // Keeps the picker wheel on the day just displayed.
                            selectCurrentToday(str_startDate);
                            LineChartManager.initPowerDaySingleLineChart(PowerHumidityHistoryActivity.this,mLineChart, devicePowers);
                        }else{
                            mHandler.sendEmptyMessage(GET_POWERSUM_FAILD);
                        }
                    }else {
                        refreshPowerAndChart(str_startDate, str_endDate);
                    }
                    initRvData();
                } else {
                    mHandler.sendEmptyMessage(GET_TEMPSUM_NULL);
                }

            }
        }
    }

}
