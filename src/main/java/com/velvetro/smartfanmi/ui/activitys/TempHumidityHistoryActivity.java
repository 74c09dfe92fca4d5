/*
 * Shows a device's temperature or humidity history as a list of recent months and a line chart,
 * and switches between a whole-month view and a single-day view. onCreate reads the device, the
 * mode flag and a room id from the intent extras, then builds views, list rows, the first chart
 * and the day picker in a fixed order. Month data is read from the DAOs first. When too few days
 * are stored, an AsyncTask fetches the range from the server; a parser averages each hour across
 * devices and stores daily rows plus a month summary, and onPostExecute redraws from storage. The
 * fields cardItem, mData, hirTempList, selectCurrentToDay and bPowerOrTemp carry picker entries,
 * list rows, the selected day and the mode between click handlers, tasks and redraw methods, while
 * a device whose home id is "-1" skips storage and the network.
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
import android.view.View;
import android.widget.ImageView;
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
import com.velvetro.smartfanmi.bean.DeviceTemp;
import com.velvetro.smartfanmi.bean.HirHumidty;
import com.velvetro.smartfanmi.bean.HirTemp;
import com.velvetro.smartfanmi.db.DeviceHumidityDao;
import com.velvetro.smartfanmi.db.DeviceTempDao;
import com.velvetro.smartfanmi.db.HirHumidityDao;
import com.velvetro.smartfanmi.db.HirTempDao;
import com.velvetro.smartfanmi.listener.OnRecylerItemClick;
import com.velvetro.smartfanmi.net.DevicePowerHistoryNet;
import com.velvetro.smartfanmi.ui.adapter.TempHumidityHistoryRVAdapter;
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
import java.util.Iterator;
import java.util.List;

/**
 * 温湿度显示的历史页面
 */
public class TempHumidityHistoryActivity extends TwoBaseActivity {

    /**
     * Cleared by mHandler on empty or failed loads and redrawn by LineChartManagerAVG calls or by
     * setData; getDataDay styles it before any data is drawn.
     */
    private LineChart mLineChart;
    private RelativeLayout tl_powerhistroy_selectday;
    /**
     * Created in loadViewLayout as non-cancelable, shown just before each server task starts and
     * hidden in that task's onPostExecute; onDestroy cancels and nulls it, and every task checks
     * for null before hiding it.
     */
    private ProgressDialog waitDialog;
    private HirTempDao hirTempDao;
    private DeviceTempDao deviceTempDao;
    private HirHumidityDao hirHumidityDao;
    private DeviceHumidityDao deviceHumidityDao;
    private Device device;
    private Device cDevice;
    /**
     * Read from shared preferences under "userId" with a null default, and passed unchanged as the
     * user argument of every history request.
     */
    private String userID;
    /**
     * Written by whichever task's doInBackground runs last and also returned from it;
     * onPostExecute works on the returned value, not on a later read of this field.
     */
    private String result;
    /**
     * Updated only when a response carries a "type" key, so a response without that key is
     * compared against the value kept from the previous parse.
     */
    private int type;
    /**
     * Highest Y value produced by setData; it is never reset, so it can only rise across calls.
     */
    private float maxPower;
    /**
     * MinTemp becomes the label of the second random series only when setData runs with
     * isTemperature true; until then it stays null.
     */
    private String MaxTemp;
    private String MinTemp;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Holds one temperature summary row per month of FireDateUtils.getLast24Months, with "--"
     * placeholder rows for months without a stored summary, so list positions map straight to
     * months.
     */
    private List<HirTemp> hirTempList = new ArrayList<HirTemp>();
    private List<HirHumidty> hirHumidityList = new ArrayList<HirHumidty>();
    /**
     * Point count for setData: 7 when periodTime is 7, otherwise 24.
     */
    private int weekOrday = 7;
    /**
     * True selects the 24-label X formatter in setData, false the 7-label one.
     */
    private boolean weekOrHours;
    private getTemp getTemp;
    private TextView title_power;
    private TextView powerhistory_rv_tp;
    private TextView tv_day;
    private RelativeLayout fl_date;
    private TextView tvDate;
    /**
     * Humidity counterpart of hirTempList, with one row per recent month and placeholders
     * included; the adapter is given this same list, and onItemClick indexes it by position in
     * humidity mode.
     */
    private List<HirHumidty> mData;
    private List<HirTemp> mTempData;
    private int m_int_month;
    private RecyclerView recyclerView;
    /**
     * Day entries for the options picker and for the previous and next buttons; each entry's
     * picker text is a day string that is matched against selectCurrentToDay. The parsers and
     * refresh methods clear and refill it, so an index into it stays valid only until the next
     * rebuild.
     */
    private ArrayList<CardBean> cardItem = new ArrayList<>();
    private OptionsPickerView pvCustomOptions;
    /**
     * Overwritten in onCreate by the "bPowerOrTemp" extra; every click handler, refresh method and
     * task callback branches on it.
     */
    private Boolean bPowerOrTemp = true; //true湿度 false温度
    private ImageView title_back;
    TextView tv_day_before;
    TextView tv_day_after;
    /**
     * Non-null while a single day is shown. getDataDay sets it to today, the picker and the
     * previous and next buttons set it to the chosen entry, and a list item click or onDestroy
     * sets it back to null for the month view.
     */
    private String selectCurrentToDay=null;
    /**
     * Taken from the "roomID" extra. The server tasks send it in place of the device's own room id
     * only for the device purpose matched in their switch, and only when it is non-null.
     */
    private String currentRoomID;
    /**
     * Message codes for mHandler; each posted code resets or redraws part of the screen on the
     * main thread.
     */
    private static final int GET_POWERSUM_FAILD = 1;
    private static final int GET_POWERSUM_NULL = 2;
    private static final int GET_TEMPSUM_NULL = 3;
    private static final int VIR_GET_POWERSUM_NULL = 4;
    /**
     * Created during field initialisation on the main thread, so the no-argument Handler binds to
     * the main looper and handleMessage may touch views.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Besides the reset done for GET_POWERSUM_FAILD, this code also empties cardItem,
                // so the picker and the previous and next buttons have no days until a later load
                // refills it.
                case GET_TEMPSUM_NULL:
                    cardItem.clear();
                    tv_day.setText("日期:----");
                    ToastUtils.show("当前访问的时间没有历史数据");
                    mLineChart.clear();
                    break;
                // Resets the day label and clears the chart but keeps cardItem, so the picker
                // still lists the month's days.
                case GET_POWERSUM_FAILD:
                    tv_day.setText("日期:----");
                    ToastUtils.show("当前访问的时间没有历史数据");
                    mLineChart.clear();
                    break;
                // Draws the power chart style with an empty list, which leaves an empty chart
                // rather than a cleared one.
                case GET_POWERSUM_NULL:
                    ArrayList<DeviceDPower> deviceDPowerList = new ArrayList<>();
                    LineChartManagerAVG.initPowerSingleLineChart(TempHumidityHistoryActivity.this, mLineChart, deviceDPowerList);
                    break;
                // The value from getVirPower is discarded, and a random integer from getRandTemp
                // replaces the first mData row's maximum. mData must hold at least one row here,
                // or get(0) throws IndexOutOfBoundsException.
                case VIR_GET_POWERSUM_NULL:
                    RadomNumberUtils.getVirPower();
                    int tempint = RadomNumberUtils.getRandTemp();
                    mData.get(0).setMaxTemp(String.valueOf(tempint));
                    rvAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };
    /**
     * Created lazily by initRvData or notifyDataSetChanged. setListener and both notify paths
     * dereference it, so one of those creators must run first.
     */
    private TempHumidityHistoryRVAdapter rvAdapter;

    /**
     * The call order is required. loadViewLayout sets the content view and builds the DAOs and
     * dialog, findViewById binds views, and initData creates mData. getDataDay builds list rows
     * and the adapter for a real device, and processLogic creates the adapter for a "-1" device.
     * Only then does setListener attach to the adapter, and the picker is built last from the
     * filled cardItem.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("历史数据查询");
        Bundle extras = getIntent().getExtras();
        // getExtras returns null when the intent carries no extras, which would throw here; device
        // is required from this point, since processLogic and getDataDay dereference it.
        device = (Device) extras.getSerializable("device");
        cDevice = (Device) extras.getSerializable("cDevice");
        // Bundle.getBoolean returns false for a missing key, so an intent without this extra opens
        // in temperature mode.
        bPowerOrTemp = extras.getBoolean("bPowerOrTemp");
        userID = SharePrefUtil.getString(this,"userId",null);
        currentRoomID = extras.getString("roomID");
        loadViewLayout();
        findViewById();
        initData();
        getDataDay();
        processLogic();
        setListener();
        initCustomOptionPicker();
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
     * Only the task held in the getTemp field is cancelled here; cancelling and nulling waitDialog
     * makes each task's onPostExecute skip its hide step.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (getTemp != null && getTemp.getStatus() == AsyncTask.Status.RUNNING) {
            getTemp.cancel(true);
        }
        if (waitDialog != null) {
            waitDialog.cancel();
            waitDialog = null;
        }
        if (selectCurrentToDay != null) {
            selectCurrentToDay = null;
        }
    }

    /**
     * Must run before findViewById, because setContentView inflates the views it looks up; it also
     * builds the four DAOs that every refresh method and parser reads or writes.
     */
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_humiditytemphistory);
        title_temp.setVisibility(View.GONE);
        hirTempDao = new HirTempDao(TempHumidityHistoryActivity.this);
        hirHumidityDao = new HirHumidityDao(TempHumidityHistoryActivity.this);
        deviceTempDao = new DeviceTempDao(TempHumidityHistoryActivity.this);
        deviceHumidityDao = new DeviceHumidityDao(TempHumidityHistoryActivity.this);
        // The dialog cannot be dismissed by touch or back key, so it stays until a task's
        // onPostExecute hides it or onDestroy cancels it.
        waitDialog = new ProgressDialog(this);
        waitDialog.setTitle("请稍等");
        waitDialog.setMessage("正在拼命连接服务器中...");
        waitDialog.setCanceledOnTouchOutside(false);
        waitDialog.setCancelable(false);

    }

    /**
     * Each view given this activity as click listener is dispatched in onClick by its id.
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
        tv_day_before = (TextView) findViewById(R.id.tv_day_before);
        tv_day_before.setOnClickListener(this);
        tv_day_after = (TextView) findViewById(R.id.tv_day_after);
        tv_day_after.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        // A switch on a String throws NullPointerException for null, so device and its purpose
        // must both be non-null here; only the single matching purpose string hides the title view
        // while keeping its space.
        String devicePurpose = device.getDevicePurpose();
        switch (devicePurpose) {
            case "智能插座":
                title_temp.setVisibility(View.INVISIBLE);
                break;
        }

        // Both branches build the list through initRvData; a "-1" device first fills the chart
        // with random values.
        if (device != null && "-1".equals(device.getHomeId())) {
            initVirLineChart(); //显示虚拟图表
            initRvData();
        } else {
            initRvData();
        }

    }

    /**
     * 初始化列表数据和布局管理器
     */
    protected void initData() {

        // Created before getDataDay, whose notifyDataSetChanged call fills these lists and hands
        // mData to the adapter.
        mData = new ArrayList<>();
        mTempData = new ArrayList<>();

        layoutManager = recyclerView.getLayoutManager();
        // This LinearLayoutManager replaces the value read on the line above, and it is the
        // instance later passed to setLayoutManager.
        layoutManager = new LinearLayoutManager(TempHumidityHistoryActivity.this);
    }

    @Override
    protected void setListener() {
        title_back.setOnClickListener(this);
        // A click on a month row switches to that month's whole-month view. It hides the previous
        // and next buttons and clears the selected day. The month is then drawn from stored daily
        // rows or, when too few are stored, by a server task that redraws on completion.
        rvAdapter.setOnRecylerItemClick(new OnRecylerItemClick() {
            @Override
            public void onItemClick(int position) throws SQLException {
                btnShowAfterOrBeforeShow(false);
                if (selectCurrentToDay!=null){
                    selectCurrentToDay=null;
                }
                // Position indexes mData in humidity mode and hirTempList in temperature mode;
                // both lists are built over the same 24 months, so a position means the same month
                // in either mode.
                if (bPowerOrTemp) {
                    // A "-1" device skips storage and draws the chart from LineChartManagerAVG
                    // alone, labelling the view with the row's record date.
                    if (device.getHomeId().equals("-1")) {
                        LineChartManagerAVG.initDoubleLineChart(TempHumidityHistoryActivity.this, mLineChart);
                        tv_day.setText(mData.get(position).getRecordDate());
                    } else if (mData != null && mData.size() != 0) {
                        // recordDate is a "yyyy-MM-dd" first-of-month key: characters 0 to 4 give
                        // the year and 5 to 7 the month. The last two characters of lastDayOfMonth
                        // give the day count, so a last day ending in "30" makes monthdays 30.
                        String recordDate = mData.get(position).getRecordDate();
                        int strToInt = StringUtils.toInt(recordDate.substring(0, 4));
                        int month = StringUtils.toInt(recordDate.substring(5, 7));
                        String lastDayOfMonth = FireDateUtils.getLastDayOfMonth(strToInt, month);
                        String currentDay = FireDateUtils.getCurrentDay();
                        int monthdays = StringUtils.toInt(lastDayOfMonth.substring(lastDayOfMonth.length() - 2,lastDayOfMonth.length()));
                        List<DeviceHumidity> deviceTemps = deviceHumidityDao.searchDeviceTemp(device.getDeviceSid(), recordDate, lastDayOfMonth);
                        // A month counts as complete only with at least monthdays stored rows.
                        // With fewer, a server fetch starts and its callback redraws the chart, so
                        // this click draws nothing itself.
                        if (deviceTemps == null || deviceTemps.size() == 0 || deviceTemps.size()<monthdays) {
                            waitDialog.show();
                            new getHumidity(recordDate,lastDayOfMonth).execute(device);
                        } else {
                            cardItem.clear();
                            // For the current month and year, only the first N rows become picker
                            // entries, where N is today's day of month; on day 15 that is rows 0
                            // to 14. Reaching this point means at least monthdays rows exist, and
                            // that is never less than N, so the loop stays in range.
                            if (m_int_month == month && StringUtils.toInt(recordDate.substring(0, 4)) == FireDateUtils.getCurrentYear()) {
                                int daysOfMonth = StringUtils.toInt(currentDay.substring(currentDay.length() - 2,currentDay.length()));
                                for (int i = 0; i < daysOfMonth; i++) {
                                    CardBean cardBean = new CardBean(i, deviceTemps.get(i).getTempDate());
                                    cardItem.add(cardBean);
                                }
                            } else {
                                for (int i = 0; i < deviceTemps.size(); i++) {
                                    CardBean cardBean = new CardBean(i, deviceTemps.get(i).getTempDate());
                                    cardItem.add(cardBean);
                                }
                            }

                            // Cutting the last three characters turns a "yyyy-MM-dd" day string
                            // into "yyyy-MM", so the label names the month; a 10-character date
                            // leaves 7 characters.
                            String tp = deviceTemps.get(0).getTempDate();
                            int length = tp.length();
                            String substring = tp.substring(0, length - 3);
                            tv_day.setText(substring);

                            LineChartManagerAVG.initDoubleLineChartForHumidityAVG(TempHumidityHistoryActivity.this, mLineChart, deviceTemps);
                        }
                    }
                } else {
                    // In temperature mode a "-1" device still takes its label from mData, the
                    // humidity rows.
                    if (device.getHomeId().equals("-1")) {
                        LineChartManagerAVG.initDoubleLineChart(TempHumidityHistoryActivity.this, mLineChart);
                        tv_day.setText(mData.get(position).getRecordDate());
                    } else if (hirTempList != null && hirTempList.size() != 0) {
                        // Same steps as the humidity branch, but reading temperature rows and
                        // summaries; monthdays again comes from the two-digit tail of
                        // lastDayOfMonth.
                        String recordDate = hirTempList.get(position).getRecordDate();
                        int strToInt = StringUtils.toInt(recordDate.substring(0, 4));
                        int month = StringUtils.toInt(recordDate.substring(5, 7));
                        String currentDay = FireDateUtils.getCurrentDay();
                        String lastDayOfMonth = FireDateUtils.getLastDayOfMonth(strToInt, month);
                        int monthdays = StringUtils.toInt(lastDayOfMonth.substring(lastDayOfMonth.length() - 2,lastDayOfMonth.length()));
                        List<DeviceTemp> deviceTemps = deviceTempDao.searchDeviceTemp(device.getDeviceSid(), recordDate, lastDayOfMonth);

                        // Fewer stored rows than days in the month starts getTemp, which parses,
                        // stores and redraws once the response arrives.
                        if (deviceTemps == null || deviceTemps.size() == 0 || deviceTemps.size()<monthdays) {
                            waitDialog.show();
                            new getTemp(recordDate, lastDayOfMonth).execute(device);
                        } else {
                            cardItem.clear();
                            // In the current month only rows up to today's day become entries; the
                            // earlier check that at least monthdays rows exist keeps get(i) in
                            // range.
                            if (m_int_month == month && StringUtils.toInt(recordDate.substring(0, 4)) == FireDateUtils.getCurrentYear()) {
                                int currentMonth = StringUtils.toInt(currentDay.substring(currentDay.length() - 2,currentDay.length()));
                                for (int i = 0; i < currentMonth; i++) {
                                    CardBean cardBean = new CardBean(i, deviceTemps.get(i).getTempDate());
                                    cardItem.add(cardBean);
                                }
                            } else {
                                for (int i = 0; i < deviceTemps.size(); i++) {
                                    CardBean cardBean = new CardBean(i, deviceTemps.get(i).getTempDate());
                                    cardItem.add(cardBean);
                                }
                            }
                            String tp = deviceTemps.get(0).getTempDate();
                            int length = tp.length();
                            String substring = tp.substring(0, length - 3);
                            tv_day.setText(substring);

                            LineChartManagerAVG.initDoubleLineChartAVG(TempHumidityHistoryActivity.this, mLineChart, deviceTemps); // 设置查询得到的数据源
                        }
                    }
                }
                // cardItem was just rebuilt, or will be rebuilt by the task, so the picker wheel
                // is reset to its first entry.
                if (pvCustomOptions != null) {
                    pvCustomOptions.setSelectOptions(0);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Toggles between humidity and temperature. The list rows are rebuilt for the new mode
            // first, then either the selected day or the whole current month is redrawn.
            case R.id.title_temp:
                // substring(5, 7) reads the month digits, which requires a four-character year and
                // a two-character month; lastDayOfMonth1 is that month's last day.
                String currentMonth = TimeUtils.getCurrentYear() + "-" + TimeUtils.getCurrentMonth() + "-" + "01";
                int currentdoYear = StringUtils.toInt(currentMonth.substring(5,7));
                String lastDayOfMonth1 = FireDateUtils.getLastDayOfMonth(StringUtils.toInt(currentMonth.substring(0,4)), currentdoYear);

                if (bPowerOrTemp) {
                    bPowerOrTemp = false;
                    notifyDataSetChanged("温度");
                    title_temp.setText("温度");
                    if (selectCurrentToDay!=null){
                        // lastDayOfMonth1 is passed as currentDay, so showSelectToCurrentDay
                        // starts a server fetch only when the selected day equals the month's last
                        // day; any other day is read from storage.
                        showSelectToCurrentDay(lastDayOfMonth1,selectCurrentToDay);
                    }else {
                        refreshTempAndChart(currentMonth, lastDayOfMonth1);
                    }
                } else {
                    // Cancelling a running temperature fetch before switching to humidity keeps
                    // its callback from redrawing temperature over the humidity view, because a
                    // cancelled AsyncTask skips onPostExecute.
                    if (getTemp != null && getTemp.getStatus() == AsyncTask.Status.RUNNING) {
                        getTemp.cancel(true);
                    }
                    bPowerOrTemp = true;
                    notifyDataSetChanged("湿度");
                    title_temp.setText("湿度");
                    if (selectCurrentToDay!=null){
                        showSelectToCurrentDay(lastDayOfMonth1,selectCurrentToDay);
                    }else {
                        refreshHumidityAndChartAgain(currentMonth, lastDayOfMonth1);
                    }
                }
                mLineChart.animate();
                break;
            // Opens the day picker built in initCustomOptionPicker over cardItem.
            case R.id.fl_date:
                pvCustomOptions.show();
                break;
            // The previous and next buttons step through cardItem, starting from the selected day.
            case R.id.tv_day_before:
                btnShowAfterOrBefore(true);
                break;
            case R.id.tv_day_after:
                btnShowAfterOrBefore(false);
                break;
        }
    }


    /**
     * Re-reads only the device from the launching intent; like onCreate, it needs the extras to be
     * present.
     */
    @Override
    protected void getDataAgain() {
        if (getIntent() != null) {
            device = (Device) getIntent().getExtras().getSerializable("device");
        }
    }

    /**
     * For a "-1" device this creates the adapter over mData on first use and loads mData into it;
     * for any other device it only refreshes the adapter that getDataDay already created.
     */
    private void initRvData() {
        if (device != null && device.getHomeId().equals("-1")) {
            hirTempList.clear();

            if (device!=null && device.getHomeId().equals("-1")) {
                if (rvAdapter == null) {
                    rvAdapter = new TempHumidityHistoryRVAdapter(mData,device);
                    recyclerView.setLayoutManager(layoutManager); // 设置布局管理器
                    recyclerView.setAdapter(rvAdapter);
                }
                rvAdapter.setTypeCompany(false);
                rvAdapter.setHumidityData(mData,device);
            }else {
                String[] recent24Months = FireDateUtils.getLast24Months(); // 获取最近24个月的数组

                for (int i = 0; i < recent24Months.length; i++) {
                    String s = recent24Months[i] + "-01";
                    HirTemp hirTempToMonth = hirTempDao.getHirTempToMonth(device, s);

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
                    if (rvAdapter != null) {
                        rvAdapter.setTypeCompany(true);
                        rvAdapter.setHumidityData(mData,device);
                    } else {
                        rvAdapter = new TempHumidityHistoryRVAdapter(mData,device);
                        recyclerView.setLayoutManager(layoutManager); // 设置布局管理器
                        recyclerView.setAdapter(rvAdapter);
                    }
                }
            }
        }
        // rvAdapter must be non-null here; onCreate ensures this by running getDataDay, or the
        // "-1" branch above, first.
        rvAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the month list for the given mode label: humidity fills mData, temperature fills
     * hirTempList, and the power label uses random data for a "-1" device. Each real-device row is
     * looked up by its month's first-day key, and the adapter is either created on first use or
     * given the new rows.
     */
    private void notifyDataSetChanged(String type) {
        switch (type) {
            case "湿度":
                // Cleared before refilling, so repeated calls keep exactly one row per month
                // instead of appending.
                mData.clear();
                if (device != null && device.getHomeId().equals("-1")) {
                    rvAdapter.setTypeCompany(false);
                    rvAdapter.setHumidityData(mData,device);
                } else {
                    String[] recent24Months = FireDateUtils.getLast24Months(); // 获取最近24个月的数组

                    for (int i = 0; i < recent24Months.length; i++) {
                        // Appending "-01" forms the first-of-month key under which the parsers
                        // store month summaries, so a month entry "yyyy-MM" becomes "yyyy-MM-01".
                        String s = recent24Months[i] + "-01";
                        HirHumidty hirTempToMonth = hirHumidityDao.getHirTempToMonth(device, s);

                        if (hirTempToMonth != null) {
                            mData.add(hirTempToMonth);
                        } else {
                            // A month without a stored summary still gets a row showing "--" for
                            // max, min and average, so positions keep matching the 24 months.
                            HirHumidty hirTemp = new HirHumidty();
                            hirTemp.setAverTemp("--");
                            hirTemp.setMaxTemp("--");
                            hirTemp.setMinTemp("--");
                            hirTemp.setRecordDate(s);
                            hirTemp.setDeviceId(device.getDeviceId());
                            hirTemp.setDeiviceSid(device.getDeviceSid());
                            mData.add(hirTemp);
                        }
                    }

                    if (mData != null && mData.size() != 0) {
                        // The list is shown and the empty-state text hidden whenever rows exist,
                        // and the placeholder rows make that true for any non-empty month array.
                        recyclerView.setLayoutManager(layoutManager); // 设置布局管理器
                        recyclerView.setVisibility(View.VISIBLE);
                        powerhistory_rv_tp.setVisibility(View.GONE);
                        if (rvAdapter != null) {
                            rvAdapter.setTypeCompany(true);
                            rvAdapter.setHumidityData(mData,device);
                        } else {
                            // The first humidity call creates the adapter; later calls reuse it
                            // through setHumidityData.
                            rvAdapter = new TempHumidityHistoryRVAdapter( mData,device);
                            rvAdapter.setTypeCompany(true);
                            recyclerView.setAdapter(rvAdapter);
                        }
                    }
                }
                break;
            case "温度":
                hirTempList.clear();
                // For a "-1" device the adapter keeps showing mData rather than hirTempList.
                if (device!=null && device.getHomeId().equals("-1")) {
                    rvAdapter.setTypeCompany(false);
                    rvAdapter.setHumidityData(mData,device);
                }else {
                    String[] recent24Months = FireDateUtils.getLast24Months(); // 获取最近24个月的数组

                    for (int i = 0; i < recent24Months.length; i++) {
                        String s = recent24Months[i] + "-01";
                        HirTemp hirTempToMonth = hirTempDao.getHirTempToMonth(device, s);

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
                        recyclerView.setLayoutManager(layoutManager); // 设置布局管理器
                        recyclerView.setVisibility(View.VISIBLE);
                        powerhistory_rv_tp.setVisibility(View.GONE);
                        if (rvAdapter != null) {
                            // An existing adapter simply receives the temperature rows; only a
                            // newly created adapter is set to type false here.
                            rvAdapter.setTempData(hirTempList,device);
                        } else {
                            rvAdapter = new TempHumidityHistoryRVAdapter(TempHumidityHistoryActivity.this, hirTempList,device);
                            rvAdapter.setTypeCompany(false);
                            recyclerView.setAdapter(rvAdapter);
                        }
                    }
                }
                break;
            case "用电量":
                // For a "-1" device the handler writes a random maximum into the first row. The
                // message is queued on the main looper, so it runs after this method's own notify.
                if (device != null && device.getHomeId().equals("-1")) {
                    mHandler.sendEmptyMessage(VIR_GET_POWERSUM_NULL);
                    rvAdapter.setTypeCompany(true);
                } else {
                    initRvData();
                }
                break;
        }
        // Refreshes whichever rows were loaded; rvAdapter must already exist, which for a "-1"
        // device holds only after initRvData.
        rvAdapter.notifyDataSetChanged();
    }

    /**
     * 显示虚拟的图表数据
     */
    private void initVirLineChart() {
        // periodTime is not 7, so the random chart gets 24 hourly points. Power 1 caps the left axis at
        // 1.
        setData(7, 1, false, 1, 6);
    }

    /**
     * 用随机数据设置图表
     */
    public void setData(int count, int range, boolean isTemperature, int Power, int periodTime) {

        // Random demo chart. periodTime == 7 gives 7 points; any other value gives 24.
        List<Entry> Values = new ArrayList<>();
        String label = "";
        // The second series exists only for temperature: each point is Math.random() * range -
        // 0.2, so with range 1 the values fall in [-0.2, 0.8).
        List<Entry> minTempValues = new ArrayList<Entry>();
        if (isTemperature) {
            MinTemp = "最小温度";
            for (int i = 1; i <= count; i++) {
                double minTempval = (Math.random() * range) - 0.2;
                minTempValues.add(new Entry(i, (float) minTempval));
            }
            label = "最大温度";
        } else {
            // The non-temperature label is the power label, used for the first series.
            label = "用电量";
        }

        if (periodTime == 7) {
            weekOrday = 7;
            weekOrHours = false;
        } else {
            weekOrday = 24;
            weekOrHours = true;
        }
        for (int i = 1; i <= weekOrday; i++) {
            // A random value in [0, range); values above 0.6 are lowered by 0.4. With range 1 a
            // draw of 0.9 becomes 0.5, so every point stays below 0.6.
            double val = (Math.random() * range);
            if (val > 0.6) {
                val -= 0.4;
            }

            Values.add(new Entry(i, (float) val));
        }

        // maxPower keeps the largest Y seen so far, including values from earlier calls.
        for (Entry e : Values) {
            if (e.getY() > maxPower) {
                maxPower = e.getY();
            }
        }


        // When the chart already has a dataset, the first one is cast to LineDataSet and updated
        // in place; otherwise a new LineData is built.
        if (mLineChart.getData() != null &&
                mLineChart.getData().getDataSetCount() > 0) {
            LineDataSet dataSetA = (LineDataSet) mLineChart.getData()
                    .getDataSetByIndex(0);
            dataSetA.setLabel(label);
            dataSetA.setValues(Values);
            // Label count and formatter are set before the refresh, so the X axis matches the 7 or
            // 24 points.
            mLineChart.getXAxis().setLabelCount(weekOrday);
            if (weekOrHours) {
                mLineChart.getXAxis().setValueFormatter(new MyXValueFormatter(24));
            } else {
                mLineChart.getXAxis().setValueFormatter(new MyXValueFormatter(7));
            }
            // Power sets the left axis maximum.
            mLineChart.getAxisLeft().setAxisMaximum(Power);
            // The order matters: the data recalculates its ranges, the chart then recomputes its
            // axes from them, and invalidate redraws.
            mLineChart.getData().notifyDataChanged();
            mLineChart.notifyDataSetChanged();
            mLineChart.invalidate();
        } else {
            // create a dataset and give it a type
            LineDataSet dataSet = new LineDataSet(Values, label);
            dataSet.setColor(Color.parseColor("#4D9AD8"));
            dataSet.setCircleColor(Color.parseColor("#4D9AD8"));
            dataSet.setDrawValues(false);
            dataSet.setDrawFilled(true);
            dataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
            dataSet.setDrawCircles(false);
            // This later setDrawValues(true) overrides the earlier false, so values are drawn on
            // the points.
            dataSet.setDrawValues(true);
            dataSet.setHighlightEnabled(true);
            dataSet.setFillColor(Color.parseColor("#4D9AD8"));
            dataSet.setFillAlpha(155);

            LineDataSet dataSet2 = new LineDataSet(minTempValues, MinTemp);
            dataSet2.setColor(Color.parseColor("#FF0000"));
            dataSet2.setCircleColor(Color.parseColor("#FF0000"));
            dataSet2.setDrawValues(false);
            dataSet2.setDrawFilled(true);
            dataSet2.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
            dataSet2.setDrawCircles(false);
            dataSet2.setDrawValues(true);
            dataSet2.setHighlightEnabled(true);
            dataSet2.setFillColor(Color.parseColor("#FF0000"));
            dataSet2.setFillAlpha(155);
            ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
            dataSets.add(dataSet); // add the datasets
            // create a data object with the datasets
            LineData data = new LineData(dataSets);
            // set data
            if (weekOrHours) {
                mLineChart.getXAxis().setValueFormatter(new MyXValueFormatter(24));
            } else {
                mLineChart.getXAxis().setValueFormatter(new MyXValueFormatter(7));
            }
            mLineChart.getXAxis().setLabelCount(weekOrday);
            mLineChart.setData(data);
            // Called after setData, because the visible range is applied to the chart's current
            // data; 24 covers the largest point count.
            mLineChart.setVisibleXRangeMaximum(24);
            // Animates both axes over 2000 ms each.
            mLineChart.animateXY(2000, 2000);
            mLineChart.invalidate();
        }
    }


    /**
     * Parses one month of temperature history and stores it. Keys other than "type" are device
     * objects that map a "yyyy-MM-dd" day to comma-separated hourly integers. For each day, the
     * valid readings of all devices are averaged per hour, and a DeviceTemp row is stored for
     * every day some device reported. The month's max, min and average go into a HirTemp summary,
     * and cardItem is rebuilt with those days. Returns true once stored, and false for a one-key
     * object, another type value or a JSONException.
     */
    private boolean toJsonTemp(String result, String currentMonth, String futureMonth, Device device) {
        try {
            JSONObject job = JSONObject.parseObject(result);
            if (job.containsKey("type")) {
                // JsonTools.getInt reads the type as an int.
                type = JsonTools.getInt(job, "type");
            }
            // An object with a single key carries no device entries, for example an object holding
            // only "type".
            if (job.size() == 1) {
                return false;
            }
            // Only this type value is parsed; any other value falls through to return false.
            if (type == 83400) {
                //得到这个园区的所有设备
                Iterator<String> iterator = job.keySet().iterator();

                List<String> day = new ArrayList<>();
                ArrayList<String> datalist = new ArrayList<String>();//存储日期
                // The last two characters of futureMonth set how many days are built: a last day
                // ending in "31" gives 31 dates, and today's date ending in "15" gives 15.
                int length = StringUtils.toInt(futureMonth.substring(futureMonth.length()-2, futureMonth.length()));

                // Dropping the last two characters of currentMonth leaves "yyyy-MM-", and days are
                // appended zero-padded, so i = 3 gives "yyyy-MM-03" and i = 12 gives "yyyy-MM-12".
                String substring1 = currentMonth.substring(0, currentMonth.length() - 2);
                for (int i = 1; i <= length; i++) {
                    if (i < 10) {
                        datalist.add(substring1+"0"+i);
                    } else {
                        datalist.add(substring1+""+i);
                    }
                }

                // Collects every top-level key except "type" into day; each such key names a
                // device object.
                if (iterator.hasNext()) {
                    while (iterator.hasNext()) {
                        String deviceName = iterator.next();
                        if (!deviceName.equals("type")) {
                            day.add(deviceName);
                        }
                    }
                    //每天每小时的平均值
                    JSONObject avgJob = new JSONObject();
                    // monthMax holds the month maximum and starts at 0. monthMin holds the month
                    // minimum; a month with no valid readings stores 0 and 20 in its summary.
                    int monthMax = 0;
                    int monthMin = Integer.MAX_VALUE;
                    for (int f = 0; f < datalist.size(); f++) {

                        String datestr = datalist.get(f);

                        //一天每小时的总数
                        int hourSums[] = new int[24];
                        //一天每小时的有效数据个数
                        int hourCounts[] = new int[24];
                        //最终每小时的平均值
                        String hourAvgs[] = new String[24];
                        // Set when any device has an entry for datestr; days without one get no
                        // hourly array, so the storing loop below skips them.
                        boolean reported = false;
                        for (int j = 0; j < day.size(); j++) {
                            // getString returns null when this device has no entry for the day.
                            String s = job.getJSONObject(day.get(j)).getString(datestr);//当前这台设备当天的数据
                            if (s != null) {
                                // Each piece is indexed into 24-slot arrays, so a day string must
                                // hold at most 24 values. Integer.parseInt throws
                                // NumberFormatException for a non-numeric piece, and the
                                // JSONException handler does not catch it.
                                String[] split = s.split(",");
                                for (int i = 0; i < split.length; i++) {
                                    int tem = Integer.parseInt(split[i]);
                                    // Readings equal to -1000 or 0 are left out of the sums, the
                                    // counts and the month extremes.
                                    if (tem != -1000 && tem != 0) {
                                        hourSums[i] = hourSums[i] + tem;
                                        hourCounts[i] = hourCounts[i] + 1;
                                        if (tem > monthMax) {
                                            monthMax = tem;
                                        }
                                        if (tem < monthMin) {
                                            monthMin = tem;
                                        }
                                    }
                                }
                                reported = true;
                            }
                        }
                        if (reported) {
                            // The hourly mean uses integer division, so 53 over 2 readings gives
                            // 26; an hour with no valid readings keeps its sum of 0 and stores
                            // "0".
                            for (int i = 0; i < 24; i++) {
                                if (hourCounts[i] == 0) {
                                    hourSums[i] = hourSums[i];
                                } else {
                                    hourSums[i] = hourSums[i] / hourCounts[i];
                                }
                                hourAvgs[i] = hourSums[i] + "";
                            }
                            // The hour strings are stored under the day key and read back as a
                            // JSONArray in the next loop.
                            avgJob.put(datestr, hourAvgs);
                        }

                    }

                    // cardItem is rebuilt with only the days that have an hourly array; index i is
                    // the day of month minus one.
                    cardItem.clear();
                    int AvgFinal = 0;
                    int dayNum = 0;
                    int daySum = 0;
                    for (int i = 0; i < datalist.size(); i++) {

                        JSONArray tempArr = avgJob.getJSONArray(datalist.get(i));
                        if (tempArr!=null) {
                            CardBean cardBean = new CardBean(i, datalist.get(i));
                            cardItem.add(cardBean);
                            // The month average is the integer quotient of the DeviceUtils totals
                            // summed over every stored day, divided by their summed counts.
                            String maxTemp = DeviceUtils.getMaxTemp(tempArr);
                            String minTemp = DeviceUtils.getMinTemp(tempArr);
                            daySum = daySum + DeviceUtils.TempSum(tempArr);
                            dayNum = dayNum + DeviceUtils.getTempNum(tempArr);
                            // Each stored row carries the 24 hourly averages, the day's max and
                            // min from DeviceUtils, and the day string as its date.
                            DeviceTemp devicetmp = new DeviceTemp(device.getDeviceSid(), tempArr.getString(0), tempArr.getString(1), tempArr.getString(2), tempArr.getString(3), tempArr.getString(4), tempArr.getString(5), tempArr.getString(6), tempArr.getString(7), tempArr.getString(8), tempArr.getString(9), tempArr.getString(10), tempArr.getString(11), tempArr.getString(12), tempArr.getString(13), tempArr.getString(14), tempArr.getString(15), tempArr.getString(16), tempArr.getString(17), tempArr.getString(18), tempArr.getString(19), tempArr.getString(20), tempArr.getString(21), tempArr.getString(22), tempArr.getString(23), maxTemp, minTemp, datalist.get(i));
                            deviceTempDao.insertOrUpdate(devicetmp);
                        }
                    }
                    // With no counted values the month average stays 0 instead of dividing by
                    // zero.
                    if (dayNum != 0) {
                        AvgFinal = daySum/dayNum;
                    }

                    if (monthMin == Integer.MAX_VALUE) {
                        monthMin = 20;
                    }
                    // The month summary is keyed by currentMonth, which getTemp passes as the
                    // first day of the month; this matches the key notifyDataSetChanged looks up.
                    HirTemp hirTemp = new HirTemp(device.getDeviceId(), device.getDeviceSid(), String.valueOf(monthMax), String.valueOf(monthMin), String.valueOf(AvgFinal), currentMonth);
                    hirTempDao.insertOrUpdate(hirTemp);
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * Humidity version of toJsonTemp, with its own type value, storing DeviceHumidity rows and a
     * HirHumidty summary. It has no reported flag, so every date in the range gets an hourly array
     * and a stored row, with "0" for hours that lack data. getHumidity calls it for a month range,
     * and getTadayHumidity for the first of the month through today.
     */
    private boolean toJsonHumidity(String result, String currentMonth, String futureMonth, Device device) {
        try {
            JSONObject job = JSONObject.parseObject(result);
            if (job.containsKey("type")) {
                type = JsonTools.getInt(job, "type");
            }
            if (job.size() == 1) {
                return false;
            }
            if (type == 85000) {
                //得到这个园区的所有设备
                Iterator<String> iterator = job.keySet().iterator();

                List<String> day = new ArrayList<>();
                ArrayList<String> datalist = new ArrayList<String>();//存储日期
                int length = StringUtils.toInt(futureMonth.substring(futureMonth.length()-2, futureMonth.length()));
                String substring1 = currentMonth.substring(0, currentMonth.length() - 2);
                for (int i = 1; i <= length; i++) {
                    if (i < 10) {
                        datalist.add(substring1+"0"+i);
                    } else {
                        datalist.add(substring1+""+i);
                    }
                }

                if (iterator.hasNext()) {
                    while (iterator.hasNext()) {
                        String deviceName = iterator.next();
                        if (!deviceName.equals("type")) {
                            day.add(deviceName);
                        }
                    }
                    //每天每小时的平均值
                    JSONObject avgJob = new JSONObject();
                    int monthMax = 0;
                    int monthMin = Integer.MAX_VALUE;
                    for (int f = 0; f < datalist.size(); f++) {

                        String datestr = datalist.get(f);

                        //一天每小时的总数
                        int hourSums[] = new int[24];
                        //一天每小时的有效数据个数
                        int hourCounts[] = new int[24];
                        //最终每小时的平均值
                        String hourAvgs[] = new String[24];
                        for (int j = 0; j < day.size(); j++) {
                            String s = job.getJSONObject(day.get(j)).getString(datestr);//当前这台设备当天的数据
                            if (s != null) {
                                String[] split = s.split(",");
                                for (int i = 0; i < split.length; i++) {
                                    int tem = Integer.parseInt(split[i]);
                                    if (tem != -1000 && tem != 0) {
                                        hourSums[i] = hourSums[i] + tem;
                                        hourCounts[i] = hourCounts[i] + 1;
                                        if (tem > monthMax) {
                                            monthMax = tem;
                                        }
                                        if (tem < monthMin) {
                                            monthMin = tem;
                                        }
                                    }
                                }
                            }
                        }
                        // With no reported check, days that no device reported are averaged to
                        // all-"0" hours and are still stored.
                        for (int i = 0; i < 24; i++) {
                            if (hourCounts[i] == 0) {
                                hourSums[i] = hourSums[i];
                            } else {
                                hourSums[i] = hourSums[i] / hourCounts[i];
                            }
                            hourAvgs[i] = hourSums[i] + "";
                        }
                        avgJob.put(datestr, hourAvgs);

                    }

                    // cardItem gets every date of the range, because avgJob holds an array for
                    // each.
                    cardItem.clear();
                    int AvgFinal = 0;
                    int dayNum = 0;
                    int daySum = 0;
                    for (int i = 0; i < datalist.size(); i++) {

                        JSONArray tempArr = avgJob.getJSONArray(datalist.get(i));
                        if (tempArr!=null) {
                            CardBean cardBean = new CardBean(i, datalist.get(i));
                            cardItem.add(cardBean);
                            String maxTemp = DeviceUtils.getMaxTemp(tempArr);
                            String minTemp = DeviceUtils.getMinTemp(tempArr);
                            daySum = daySum + DeviceUtils.TempSum(tempArr);
                            dayNum = dayNum + DeviceUtils.getTempNum(tempArr);
                            DeviceHumidity devicetmp = new DeviceHumidity(device.getDeviceSid(), tempArr.getString(0), tempArr.getString(1), tempArr.getString(2), tempArr.getString(3), tempArr.getString(4), tempArr.getString(5), tempArr.getString(6), tempArr.getString(7), tempArr.getString(8), tempArr.getString(9), tempArr.getString(10), tempArr.getString(11), tempArr.getString(12), tempArr.getString(13), tempArr.getString(14), tempArr.getString(15), tempArr.getString(16), tempArr.getString(17), tempArr.getString(18), tempArr.getString(19), tempArr.getString(20), tempArr.getString(21), tempArr.getString(22), tempArr.getString(23), maxTemp, minTemp, datalist.get(i));
                            deviceHumidityDao.insertOrUpdate(devicetmp);
                        }
                    }
                    if (dayNum != 0) {
                        AvgFinal = daySum/dayNum;
                    }

                    if (monthMin == Integer.MAX_VALUE) {
                        monthMin = 20;
                    }
                    HirHumidty hirHumidty;
                    // Equal dates mean a single-day request from getTadayHumidity. The summary key
                    // is rebuilt as the first of the month, so "yyyy-MM-15" becomes "yyyy-MM-01"
                    // and matches the key the month list looks up.
                    if (currentMonth.equals(futureMonth)){
                        String futureMonth1 = currentMonth.substring(0, currentMonth.length() - 2);
                        String str = futureMonth1 + "01";
                        hirHumidty = new HirHumidty(device.getDeviceId(), device.getDeviceSid(), String.valueOf(monthMax), String.valueOf(monthMin), String.valueOf(AvgFinal), str);
                    }else {
                        hirHumidty = new HirHumidty(device.getDeviceId(), device.getDeviceSid(), String.valueOf(monthMax), String.valueOf(monthMin), String.valueOf(AvgFinal), currentMonth);
                    }

                    hirHumidityDao.insertOrUpdate(hirHumidty);
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * 当月返回的时候使用这个方法进行JSON的解析
     */
    private boolean toJsonTadayTemp(String result,String currentMonth, String futureMonth) {
        // Temperature parser for the single-day request, where currentMonth and futureMonth are
        // both today, so the dates run from the first of the month to today. Unlike toJsonTemp, it
        // reads the activity's device field, stores a row for every date, and normalises the
        // summary key to the first of the month.
        try {
            JSONObject job = JSONObject.parseObject(result);
            if (job.containsKey("type")) {
                type = JsonTools.getInt(job, "type");
            }
            if (job.size() == 1) {
                return false;
            }
            if (type == 83400) {
                //得到这个园区的所有设备
                Iterator<String> iterator = job.keySet().iterator();

                List<String> day = new ArrayList<>();
                ArrayList<String> datalist = new ArrayList<String>();//存储日期
                int length = StringUtils.toInt(futureMonth.substring(futureMonth.length()-2, futureMonth.length()));
                String substring = currentMonth.substring(0, currentMonth.length() - 2);
                for (int i = 1; i <= length; i++) {
                    if (i < 10) {
                        datalist.add(substring+"0"+i);
                    } else {
                        datalist.add(substring+ i+"");
                    }
                }

                if (iterator.hasNext()) {
                    while (iterator.hasNext()) {
                        String deviceName = iterator.next();
                        if (!deviceName.equals("type")) {
                            day.add(deviceName);
                        }
                    }
                    //每天每小时的平均值
                    JSONObject avgJob = new JSONObject();
                    int monthMax = 0;
                    int monthMin = Integer.MAX_VALUE;
                    for (int f = 0; f < datalist.size(); f++) {

                        String datestr = datalist.get(f);

                        //一天每小时的总数
                        int hourSums[] = new int[24];
                        //一天每小时的有效数据个数
                        int hourCounts[] = new int[24];
                        //最终每小时的平均值
                        String hourAvgs[] = new String[24];
                        for (int j = 0; j < day.size(); j++) {
                            String s = job.getJSONObject(day.get(j)).getString(datestr);//当前这台设备当天的数据
                            if (s != null) {
                                String[] split = s.split(",");
                                for (int i = 0; i < split.length; i++) {

                                    int tem = Integer.parseInt(split[i]);
                                    if (tem != -1000&& tem!= 0) {
                                        hourSums[i] = hourSums[i] + tem;
                                        hourCounts[i] = hourCounts[i] + 1;
                                        if (tem > monthMax) {
                                            monthMax = tem;
                                        }
                                        if (tem < monthMin) {
                                            monthMin = tem;
                                        }
                                    }
                                }
                            }
                        }
                        for (int i = 0; i < 24; i++) {
                            if (hourCounts[i] == 0) {
                                hourSums[i] = hourSums[i];
                            } else {
                                hourSums[i] = hourSums[i] / hourCounts[i];
                            }
                            hourAvgs[i] = hourSums[i] + "";
                        }
                        avgJob.put(datestr, hourAvgs);

                    }

                    cardItem.clear();
                    int AvgFinal = 0;
                    int dayNum = 0;
                    int daySum = 0;
                    // z runs to length, the same count as datalist, so each date is visited once.
                    for (int z = 0; z < length; z++) {
                        JSONArray tempArr = avgJob.getJSONArray(datalist.get(z));
                        if (tempArr!=null) {
                            //将这一天的数据添加到数据库中
                            CardBean cardBean = new CardBean(z, datalist.get(z));
                            cardItem.add(cardBean);
                            String maxTemp = DeviceUtils.getMaxTemp(tempArr);
                            String minTemp = DeviceUtils.getMinTemp(tempArr);
                            daySum = daySum + DeviceUtils.TempSum(tempArr);
                            dayNum = dayNum + DeviceUtils.getTempNum(tempArr);

                            DeviceTemp devicetmp = new DeviceTemp(device.getDeviceSid(), tempArr.getString(0), tempArr.getString(1), tempArr.getString(2), tempArr.getString(3), tempArr.getString(4), tempArr.getString(5), tempArr.getString(6), tempArr.getString(7), tempArr.getString(8), tempArr.getString(9), tempArr.getString(10), tempArr.getString(11), tempArr.getString(12), tempArr.getString(13), tempArr.getString(14), tempArr.getString(15), tempArr.getString(16), tempArr.getString(17), tempArr.getString(18), tempArr.getString(19), tempArr.getString(20), tempArr.getString(21), tempArr.getString(22), tempArr.getString(23), maxTemp, minTemp, datalist.get(z));
                            deviceTempDao.insertOrUpdate(devicetmp);
                        }

                    }
                    if (dayNum != 0) {
                        AvgFinal = daySum/dayNum;
                    }

                    if (monthMin == Integer.MAX_VALUE) {
                        monthMin = 20;
                    }
                    //把月统计单独存到数据库中去
                    HirTemp hirTemp;

                    // Equal dates rebuild the key as the first of the month, so "yyyy-MM-09" gives
                    // "yyyy-MM-01".
                    if (currentMonth.equals(futureMonth)){
                        String futureMonth1 = currentMonth.substring(0, currentMonth.length() - 2);
                        String str = futureMonth1 + "01";
                        hirTemp = new HirTemp(device.getDeviceId(), device.getDeviceSid(), String.valueOf(monthMax), String.valueOf(monthMin), String.valueOf(AvgFinal), str);
                    }else {
                        hirTemp = new HirTemp(device.getDeviceId(), device.getDeviceSid(), String.valueOf(monthMax), String.valueOf(monthMin), String.valueOf(AvgFinal), currentMonth);
                    }
                    hirTempDao.insertOrUpdate(hirTemp);
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Builds the day picker over cardItem with a custom layout. Finish returns the wheel position
     * to the select listener and closes the picker, and cancel only closes it. The add button
     * hands cardItem to the wheel again, so entries added since the last call appear.
     */
    private void initCustomOptionPicker()
    {


        //条件选择器初始化
        pvCustomOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener()
        {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3,View v)
            {
                //返回的分别是各级别的选中位置
                btnShowAfterOrBeforeShow(true);
                String currentDay = FireDateUtils.getCurrentDay();
                if (cardItem.size() != 0){
                    String pickerViewText = cardItem.get(options1).getPickerViewText();
                    selectCurrentToDay = pickerViewText;
                    tv_day.setText(pickerViewText);
                    // Passing today as currentDay makes showSelectToCurrentDay fetch from the
                    // server when today is picked, and read storage for any other day.
                    showSelectToCurrentDay(currentDay,pickerViewText);
                }
            }
        }).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener()
       {
            @Override
            public void customLayout(View v)
            {
                final TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                final TextView tvAdd = (TextView) v.findViewById(R.id.tv_add);
                final TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);

                tvFinish.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // returnData reports the current wheel position to the onOptionsSelect
                        // listener before the dialog closes.
                        pvCustomOptions.returnData();
                        pvCustomOptions.dismiss();

                    }
                });

                tvCancel.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        pvCustomOptions.dismiss();
                    }
                });
                tvAdd.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        pvCustomOptions.setPicker(cardItem);
                    }
                });
            }
        }).isDialog(true).setCyclic(false, false, false).build();
                    // Binds cardItem as the picker's single option column.
                    pvCustomOptions.setPicker(cardItem);//添加数据
    }

    /**
     * 在日期选择器中选中与给定文字相同的日期
     * @param text
     */
    private void selectCurrentToday(String text) {
        // Returns early on an empty list or empty text. Otherwise it selects each matching index
        // in turn without stopping, so the last match wins.
        if (cardItem.size() == 0 || StringUtils.isEmptyOrNull(text))
            return;
        for (int i = 0; i < cardItem.size();i++){
            if (cardItem.get(i).getPickerViewText().equals(text)){
                pvCustomOptions.setSelectOptions(i);
            }
        }
    }

    // 日期初始化
    public void getDataDay() {

        // Starting with today selected sends the startup load through showSelectToCurrentDay,
        // which fetches today's readings for a real device.
        selectCurrentToDay = FireDateUtils.getCurrentDay();
        // Chart styling is applied before any data is drawn.
        LineChartManagerAVG.initDataStyle(this, mLineChart, 1);
        String recordDate = DateUtils.formatMonth(StringUtils.toDate(TimeUtils.getccurrentone()), "yyyy-MM-dd");
        // m_int_month is compared with month numbers parsed from record dates, and the year with
        // today's, to decide whether a month is the current one. In that case only days up to
        // today are listed.
        m_int_month = StringUtils.toInt(recordDate); // 日期设置

        if (!device.getHomeId().equals("-1")){

            // currentMonth is the first of this month, and futureMonth is today's date.
            String currentMonth = TimeUtils.getCurrentYear() + "-" + TimeUtils.getCurrentMonth() + "-" + "01"; //请求当前月份的月初
            String futureMonth = FireDateUtils.getCurrentDay();
            StringUtils.toInt(futureMonth.substring(futureMonth.length()-2,futureMonth.length()));

            // The mode from the extras picks the first list and chart. Rows are rebuilt through
            // notifyDataSetChanged before the day is drawn, and that also creates rvAdapter for a
            // real device.
            if (bPowerOrTemp) {
                if (getTemp != null && getTemp.getStatus() == AsyncTask.Status.RUNNING) {
                    getTemp.cancel(true);
                }
                bPowerOrTemp = true;
                notifyDataSetChanged("湿度");
                title_temp.setText("湿度");
                if (selectCurrentToDay!=null){
                    showSelectToCurrentDay(futureMonth,selectCurrentToDay);
                }else {
                    refreshHumidityAndChartAgain(currentMonth, futureMonth);
                }
            }else {
                notifyDataSetChanged("温度");
                title_temp.setText("温度");
                if (selectCurrentToDay!=null){
                    showSelectToCurrentDay(futureMonth,selectCurrentToDay);
                }else {
                    refreshTempAndChart(currentMonth, futureMonth);
                }

            }
        }else {
            String year = TimeUtils.getCurrentYear();

            // A "-1" device gets one entry per day of the current month without any lookup: 31 for
            // months 1, 3, 5, 7, 8, 10 and 12, 29 for month 2, and 30 for the rest. Each text is
            // built from year, month and day.
            if (m_int_month == 1 || m_int_month == 3 || m_int_month == 5 || m_int_month == 7 || m_int_month == 8 || m_int_month == 10 || m_int_month == 12) {
                for (int i = 1; i <= 31; i++) {
                    cardItem.add(new CardBean(i, year + "年" + m_int_month + "月 " + i + "日"));
                }
            } else if (m_int_month == 2){
                for (int i = 1; i <= 29; i++) {
                    cardItem.add(new CardBean(i, year + "年" + m_int_month + "月 " + i + "日"));
                }
            }else {
                for (int i = 1; i <= 30; i++) {
                    cardItem.add(new CardBean(i, year + "年" + m_int_month + "月 " + i + "日"));
                }
            }
        }

        // For a real device today's fetch completes later, so cardItem is still empty here and
        // only a "-1" device reaches the label update. Cutting three characters from its first
        // entry drops " 1日", which leaves the year and month.
        if (cardItem.size() != 0){
            String pickerViewText = cardItem.get(0).getPickerViewText();
            String substring = pickerViewText.substring(0, pickerViewText.length() - 3);
            tv_day.setText(substring);
        }

    }

    /**
     * 温度图表查询，数据库中数据不全时请求服务器
     * @param currentMonth
     * @param futureMonth
     */
    private void refreshTempAndChart(String currentMonth, String futureMonth) {
        // Full-month query: the last two characters of futureMonth give the required row count, so
        // a month ending on day 31 needs exactly 31 stored rows, and any other count starts
        // getTemp.
        String day = futureMonth.substring(futureMonth.length() - 2, futureMonth.length());
        int daymonth = StringUtils.toInt(day);
        if (device != null && "-1".equals(device.getHomeId())) {
            String currentYear = TimeUtils.getCurrentYear();
            String currentMonth1 = TimeUtils.getCurrentMonth();
            LineChartManagerAVG.initDoubleLineChart(TempHumidityHistoryActivity.this, mLineChart);
            tv_day.setText(currentYear + "-" +currentMonth1);
        }else {
            // needcurrentMonth is the month number taken from characters 5 to 7 of currentMonth.
            int needcurrentMonth = StringUtils.toInt(currentMonth.substring(5, 7));
            List<DeviceTemp> powerList = deviceTempDao.searchDeviceTemp(device.getDeviceSid(), currentMonth, futureMonth); // 查询
            if (powerList == null || powerList.size() != daymonth) { // 数据库中数据不全 则请求服务器
                waitDialog.show();
                new getTemp(currentMonth, futureMonth).execute(device);
            } else { // 则从数据库中读取数据生成图表
                cardItem.clear();
                // In the current month, only days for which DeviceUtils.calcOneDayTempDataisZero
                // returns nonzero become picker entries; other months list every stored row. Only
                // the month number is compared here, not the year.
                if (m_int_month == needcurrentMonth) {
                    for (int i = 0; i < powerList.size(); i++) {
                        if (DeviceUtils.calcOneDayTempDataisZero(TempHumidityHistoryActivity.this, powerList.get(i).getTempDate(), device) != 0) {
                            CardBean cardBean = new CardBean(i, powerList.get(i).getTempDate());
                            cardItem.add(cardBean);
                        }
                    }
                } else {
                    for (int i = 0; i < powerList.size(); i++) {
                        CardBean cardBean = new CardBean(i, powerList.get(i).getTempDate());
                        cardItem.add(cardBean);
                    }
                }
                // The chart is drawn from every stored row, whether or not that row became an
                // entry.
                LineChartManagerAVG.initDoubleLineChartAVG(TempHumidityHistoryActivity.this, mLineChart, powerList); // 设置查询得到的数据源
            }
        }
    }


    /**
     * 温度图表查询，只读取数据库中的数据
     * @param currentMonth
     * @param futureMonth
     */
    private void refreshTempAndChartAgain(String currentMonth, String futureMonth) {
        // Storage-only redraw used after a server parse: it never starts a fetch, and with no
        // stored rows it leaves the chart and the picker unchanged.
        StringUtils.toInt(futureMonth.substring(futureMonth.length() - 2, futureMonth.length()));
        if (device != null && "-1".equals(device.getHomeId())) {
            String currentYear = TimeUtils.getCurrentYear();
            String currentMonth1 = TimeUtils.getCurrentMonth();
            LineChartManagerAVG.initDoubleLineChart(TempHumidityHistoryActivity.this, mLineChart);
            tv_day.setText(currentYear + "-" +currentMonth1);
        }else{
            int needcurrentMonth = StringUtils.toInt(currentMonth.substring(5, 7));
            List<DeviceTemp> powerList = deviceTempDao.searchDeviceTemp(device.getDeviceSid(), currentMonth, futureMonth); // 查询
            if (powerList != null && powerList.size() != 0) { // 从数据库中读取数据生成图表
                cardItem.clear();
                // In the current month and year only days up to today become entries, so on day 15
                // a row dated the 20th is skipped; each entry keeps its list index i as its id.
                if (m_int_month == needcurrentMonth && StringUtils.toInt(currentMonth.substring(0, 4)) == FireDateUtils.getCurrentYear()) {
                    String currentDay = FireDateUtils.getCurrentDay();
                    int dayOfMonths = StringUtils.toInt(currentDay.substring(currentDay.length() - 2, currentDay.length()));
                    for (int i = 0; i < powerList.size(); i++) {
                        String tempDate = powerList.get(i).getTempDate();
                        int daysOfMonth = StringUtils.toInt(tempDate.substring(tempDate.length() - 2, tempDate.length()));
                        if (daysOfMonth <= dayOfMonths) {
                                CardBean cardBean = new CardBean(i, tempDate);
                                cardItem.add(cardBean);
                        }
                    }
                } else {
                    for (int i = 0; i < powerList.size(); i++) {
                        CardBean cardBean = new CardBean(i, powerList.get(i).getTempDate());
                        cardItem.add(cardBean);
                    }
                }
                // Requires at least one entry; the label shows the first entry without its last
                // three characters, which is "yyyy-MM".
                String tp = cardItem.get(0).getPickerViewText();
                int length = tp.length();
                String substring = tp.substring(0, length - 3);
                tv_day.setText(substring);

                // This local maxPower shadows the field, so the running maximum kept for the
                // random chart is not changed.
                float maxPower = LineChartManagerAVG.initDoubleLineChartAVG(TempHumidityHistoryActivity.this, mLineChart, powerList);
                HirTemp hirTempToMonth = hirTempDao.getHirTempToMonth(device, currentMonth);
                if (hirTempToMonth != null && maxPower!=0) {
                    hirTempToMonth.setMinTemp(String.valueOf(maxPower));
                    hirTempDao.insertOrUpdate(hirTempToMonth);
                }
            }
        }
    }

    /**
     * Like refreshTempAndChartAgain, but it starts getHumidity when storage holds no rows for the
     * range; a month with some stored rows is drawn as it is. After a successful parse,
     * getHumidity calls this again, and it fetches again only if the query still returns no rows.
     */
    private void refreshHumidityAndChartAgain(String currentMonth, String futureMonth) {
        StringUtils.toInt(futureMonth.substring(futureMonth.length() - 2, futureMonth.length()));
        if (device != null && "-1".equals(device.getHomeId())) {
            String currentYear = TimeUtils.getCurrentYear();
            String currentMonth1 = TimeUtils.getCurrentMonth();
            LineChartManagerAVG.initDoubleLineChart(TempHumidityHistoryActivity.this, mLineChart);
            tv_day.setText(currentYear + "-" +currentMonth1);
        }else {
            int needcurrentMonth = StringUtils.toInt(currentMonth.substring(5, 7));
            List<DeviceHumidity> deviceTempList = deviceHumidityDao.searchDeviceTemp(device.getDeviceSid(), currentMonth, futureMonth); // 查询
            if (deviceTempList == null || deviceTempList.size() == 0) { // 数据库中不存在 则请求服务器
                waitDialog.show();
                new getHumidity(currentMonth, futureMonth).execute(device);
            } else { // 则从数据库中读取数据生成图表
                cardItem.clear();
                // Same day-of-month filter as the temperature version: in the current month and
                // year, only days up to today are listed.
                if (m_int_month == needcurrentMonth && StringUtils.toInt(currentMonth.substring(0, 4)) == FireDateUtils.getCurrentYear()) {
                    String currentDay = FireDateUtils.getCurrentDay();
                    int dayOfMonths = StringUtils.toInt(currentDay.substring(currentDay.length() - 2, currentDay.length()));
                    for (int i = 0; i < deviceTempList.size(); i++) {
                        String tempDate = deviceTempList.get(i).getTempDate();
                        int daysOfMonth = StringUtils.toInt(tempDate.substring(tempDate.length() - 2, tempDate.length()));
                        if (daysOfMonth <= dayOfMonths) {
                                CardBean cardBean = new CardBean(i, tempDate);
                                cardItem.add(cardBean);
                        }
                    }
                } else {
                    for (int i = 0; i < deviceTempList.size(); i++) {
                        CardBean cardBean = new CardBean(i, deviceTempList.get(i).getTempDate());
                        cardItem.add(cardBean);
                    }
                }
                String tp = cardItem.get(0).getPickerViewText();
                int length = tp.length();
                String substring = tp.substring(0, length - 3);
                tv_day.setText(substring);
                float maxPower = LineChartManagerAVG.initDoubleLineChartForHumidityAVG(TempHumidityHistoryActivity.this, mLineChart, deviceTempList);
                HirHumidty hirTempToMonth = hirHumidityDao.getHirTempToMonth(device, currentMonth);
                if (hirTempToMonth != null && maxPower!=0) {
                    hirTempToMonth.setMinTemp(String.valueOf(maxPower));
                    hirHumidityDao.insertOrUpdate(hirTempToMonth);
                }
            }
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the buttons' space, so the day label does not shift when
     * they toggle.
     */
    private void btnShowAfterOrBeforeShow(boolean show) {
        if (show){
            tv_day_before.setVisibility(View.VISIBLE);
            tv_day_after.setVisibility(View.VISIBLE);
        }else {
            tv_day_before.setVisibility(View.INVISIBLE);
            tv_day_after.setVisibility(View.INVISIBLE);
        }

    }
    /**
     * Finds the selected day's index in cardItem by its text and moves one step. From index 3,
     * before goes to 2 and after goes to 4. At the first entry before does nothing, at the last
     * entry after does nothing, and an unmatched selection does nothing.
     */
    private void btnShowAfterOrBefore(boolean type) {
        //type:false:(after或下一天); true:(before或上一天)
        String currentDay = FireDateUtils.getCurrentDay();
        if (cardItem.size() != 0 && !StringUtils.isEmptyOrNull(selectCurrentToDay)){
            int currentIndex = -1;
            // Stops at the first entry whose text matches.
            for(CardBean item : cardItem){
                if (item.getPickerViewText().equals(selectCurrentToDay)){
                    currentIndex = cardItem.indexOf(item);
                    break;
                }
            }

            if (currentIndex != -1){
                if (type){
                    if (currentIndex>=1) {
                        String pickerViewText = cardItem.get(currentIndex - 1).getPickerViewText();
                        selectCurrentToDay = pickerViewText;
                        tv_day.setText(pickerViewText);
                        // Passing today as currentDay means that stepping onto today fetches from
                        // the server, while any other day reads storage.
                        showSelectToCurrentDay(currentDay,pickerViewText);
                    }
                }else {
                    if (currentIndex < cardItem.size()-1){
                        String pickerViewText = cardItem.get(currentIndex + 1).getPickerViewText();
                        selectCurrentToDay = pickerViewText;
                        tv_day.setText(pickerViewText);
                        showSelectToCurrentDay(currentDay,pickerViewText);
                    }
                }
            }
        }
    }
    /**
     * Draws one day for the current mode. A "-1" device gets the chart manager's default two-line
     * chart. A selected day equal to currentDay starts a fetch covering the month so far.
     * Otherwise the stored rows for that day are drawn, or GET_POWERSUM_FAILD clears the chart
     * when there are none.
     */
    private void showSelectToCurrentDay(String currentDay,String selectCurrentDay) {
        if (bPowerOrTemp){ //湿度
            if (device != null && "-1".equals(device.getHomeId())) {
                LineChartManagerAVG.initDoubleLineChart(TempHumidityHistoryActivity.this, mLineChart);
                return;
            }else {


                if (selectCurrentDay.equals(currentDay)){
                    waitDialog.show();
                    // Both dates are today, so the task requests from the first of the month to
                    // today and then draws today.
                    new getTadayHumidity(currentDay, currentDay).execute(device);
                    return;
                }

                List<DeviceHumidity> devceDPower = deviceHumidityDao.searchDeviceTemp(device.getDeviceSid(), selectCurrentDay); // 查询
                if (devceDPower != null && devceDPower.size() != 0) {
                    // cardItem is filled from these rows only when it is empty, so an existing
                    // month's entries are kept.
                    if (cardItem != null && cardItem.size() == 0) {
                        tv_day.setText(selectCurrentDay);
                        cardItem.clear();
                        for (int i = 0; i < devceDPower.size(); i++) {
                            CardBean cardBean = new CardBean(i, devceDPower.get(i).getTempDate());
                            cardItem.add(i,cardBean);
                        }
                    }
                    LineChartManagerAVG.initSingleLineChartHumidityAVG(TempHumidityHistoryActivity.this, mLineChart, devceDPower);

                } else {
                    // With no stored rows, the handler clears the chart and shows the no-data
                    // toast but keeps cardItem.
                    mHandler.sendEmptyMessage(GET_POWERSUM_FAILD);
                }
            }
        }else {
            if (device != null && "-1".equals(device.getHomeId())) {
                LineChartManagerAVG.initDoubleLineChart(TempHumidityHistoryActivity.this, mLineChart);
                return;
            }else {
                if (selectCurrentDay.equals(currentDay)){
                    waitDialog.show();
                    new getTadayTemp(currentDay, currentDay).execute(device);
                    return;
                }

                List<DeviceTemp> devceDPower = deviceTempDao.searchDeviceTemp(device.getDeviceSid(), selectCurrentDay); // 查询
                if (devceDPower != null && devceDPower.size() != 0) {
                    if (cardItem != null && cardItem.size() == 0) {
                        tv_day.setText(selectCurrentDay);
                        cardItem.clear();
                        for (int i = 0; i < devceDPower.size(); i++) {
                            CardBean cardBean = new CardBean(i, devceDPower.get(i).getTempDate());
                            cardItem.add(i,cardBean);
                        }
                    }
                    LineChartManagerAVG.initSingleLineChartTempAVG(TempHumidityHistoryActivity.this, mLineChart, devceDPower);

                } else {
                    mHandler.sendEmptyMessage(GET_POWERSUM_FAILD);
                }
            }
        }

    }

    /**
     * Fetches a month of temperature readings off the main thread, then on the main thread parses
     * and stores them before redrawing from storage. str_startDate supplies the year and month;
     * the request always starts on the first of that month and ends at str_endDate.
     */
    private class getTemp extends AsyncTask<Device, Void, String> {

        private String endMonth;
        private String startMonth;
        private Device device;
        String str_startDate;
        String str_endDate;

        getTemp() {}

        getTemp(String str_startDate, String str_endDate) {
            this.str_startDate = str_startDate;
            this.str_endDate = str_endDate;
        }

        private void setData(String str_startDate, String str_endDate) {
            this.str_startDate = str_startDate;
            this.str_endDate = str_endDate;
        }

        @Override
        protected String doInBackground(Device... params) {
            // A task cancelled before it starts returns null without making a request.
            if (!isCancelled()) {
                DevicePowerHistoryNet net = new DevicePowerHistoryNet();
                device = params[0];
                // Characters 0 to 4 and 5 to 7 of a "yyyy-MM-dd" str_startDate are the year and
                // the month; startMonth then becomes the first day of that month.
                int month = StringUtils.toInt(str_startDate.substring(5, 7));
                int year = StringUtils.toInt(str_startDate.substring(0, 4));
                startMonth = FireDateUtils.getFirstDayOfMonth(year, month);
                String purposeName = device.getDevicePurpose(); //壁挂炉智能伴侣优先使用传入的房间
                String oldRoomID;
                // Switching on a String throws NullPointerException for a null purpose; for the
                // matched purpose, the room id from the extras is preferred when it is present.
                switch (purposeName) {
                    case "壁挂炉智能伴侣":
                        oldRoomID = currentRoomID;
                        if (oldRoomID != null) {
                            result = net.getDeviceTemp(userID, oldRoomID, startMonth, str_endDate);
                        } else {
                            result = net.getDeviceTemp(userID, device.getRoomId(), startMonth, str_endDate);
                        }
                        break;
                    default:
                        result = net.getDeviceTemp(userID, device.getRoomId(), startMonth, str_endDate);
                        break;
                }
                return result;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String str) {
            super.onPostExecute(str);
            // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so this check is a
            // second guard.
            if (isCancelled()) {
                return;
            }
            if (waitDialog != null && waitDialog.isShowing()) {
                // hide keeps the dialog for the next show; onDestroy releases it.
                waitDialog.hide();
            }
            if (str != null) {
                // The parse writes the daily rows and the month summary first, so the chart redraw
                // and the month list rebuild that follow both read the new data.
                if (toJsonTemp(str, startMonth, str_endDate, device)) {
                    refreshTempAndChartAgain(startMonth, str_endDate);
                    notifyDataSetChanged("温度");
                } else {
                    // A response that fails to parse or has another type clears the picker entries
                    // and the chart.
                    mHandler.sendEmptyMessage(GET_TEMPSUM_NULL);
                }
            } else {
                // A null result means the task was cancelled before its request or the request
                // returned null; only a toast is shown.
                ToastUtils.show("连接超时");
            }
        }
    }

    /**
     * Humidity counterpart of getTemp, with the same room choice and start-of-month rule. On
     * success it parses through toJsonHumidity, redraws from storage and rebuilds the humidity
     * month list.
     */
    private class getHumidity extends AsyncTask<Device, Void, String> {

        private String endMonth;
        private String startMonth;
        private Device device;
        String str_startDate;
        String str_endDate;

        getHumidity() {}

        getHumidity(String str_startDate, String str_endDate) {
            this.str_startDate = str_startDate;
            this.str_endDate = str_endDate;
        }

        private void setData(String str_startDate, String str_endDate) {
            this.str_startDate = str_startDate;
            this.str_endDate = str_endDate;
        }

        @Override
        protected String doInBackground(Device... params) {
            if (!isCancelled()) {
                DevicePowerHistoryNet net = new DevicePowerHistoryNet();
                device = params[0];
                int month = StringUtils.toInt(str_startDate.substring(5, 7));
                int year = StringUtils.toInt(str_startDate.substring(0, 4));
                startMonth = FireDateUtils.getFirstDayOfMonth(year, month);
                String purposeName = device.getDevicePurpose(); //壁挂炉智能伴侣优先使用传入的房间
                String oldRoomID;
                switch (purposeName) {
                    case "壁挂炉智能伴侣":
                        oldRoomID = currentRoomID;
                        if (oldRoomID != null) {
                            result = net.getDeviceHumidity(device, userID, oldRoomID, startMonth, str_endDate);
                        } else {
                            result = net.getDeviceHumidity(device, userID, device.getRoomId(), startMonth, str_endDate);
                        }
                        break;
                    default:
                        result = net.getDeviceHumidity(device, userID, device.getRoomId(), startMonth, str_endDate);
                        break;
                }
                return result;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String str) {
            super.onPostExecute(str);
            if (isCancelled()) {
                return;
            }
            if (waitDialog != null && waitDialog.isShowing()) {
                waitDialog.hide();
            }
            if (str != null) {
                // startMonth, set in doInBackground, and str_endDate go to both the parser and the
                // redraw, so the stored key and the query range match.
                if (toJsonHumidity(str, startMonth, str_endDate, device)) {
                    refreshHumidityAndChartAgain(startMonth, str_endDate);
                    notifyDataSetChanged("湿度");
                } else {
                    mHandler.sendEmptyMessage(GET_TEMPSUM_NULL);
                }
            } else {
                ToastUtils.show("连接超时");
            }
        }
    }

    /**
     * Fetches temperature from the first of the current month to today and draws today's chart. It
     * always sends the device's own room id, and since it declares no device field, device in
     * onPostExecute is the activity's field.
     */
    private class getTadayTemp extends AsyncTask<Device, Void, String> {

        private String endMonth;
        private String startMonth;
        String str_startDate;
        String str_endDate;

        getTadayTemp() {}

        getTadayTemp(String str_startDate, String str_endDate) {
            this.str_startDate = str_startDate;
            this.str_endDate = str_endDate;
        }

        private void setData(String str_startDate, String str_endDate) {
            this.str_startDate = str_startDate;
            this.str_endDate = str_endDate;
        }

        @Override
        protected String doInBackground(Device... params) {
            if (!isCancelled()) {
                DevicePowerHistoryNet net = new DevicePowerHistoryNet();
                Device device = params[0];
                int month = StringUtils.toInt(str_startDate.substring(5, 7));
                int year = StringUtils.toInt(str_startDate.substring(0, 4));
                startMonth = FireDateUtils.getFirstDayOfMonth(year, month);
                endMonth = FireDateUtils.getLastDayOfMonth(year, month);
                // The request covers startMonth to str_endDate, which here is the first of the
                // month to today.
                result = net.getDeviceTemp(userID, device.getRoomId(), startMonth, str_endDate);
                return result;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String str) {
            super.onPostExecute(str);
            if (isCancelled()) {
                return;
            }
            if (waitDialog != null &&waitDialog.isShowing()) {
                waitDialog.hide();
            }
            if (str != null) {
                // The parser gets str_startDate, which is today, so its dates run from the first
                // of the month to today.
                if (toJsonTadayTemp(str,str_startDate, str_endDate)) {
                    tv_day.setText(str_endDate);
                    List<DeviceTemp> devceDPower = deviceTempDao.searchDeviceTemp(device.getDeviceSid(), str_endDate);
                    if (devceDPower != null && devceDPower.size() != 0) {
                        // str_startDate and str_endDate are equal here, so the picker wheel
                        // selects today's entry if one exists.
                        selectCurrentToday(str_startDate);
                        LineChartManagerAVG.initSingleLineChartTempAVG(TempHumidityHistoryActivity.this,mLineChart,devceDPower);
                    } else {
                        mHandler.sendEmptyMessage(GET_POWERSUM_FAILD);
                    }
                    // The temperature month list is rebuilt whichever way the day lookup ends.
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
     * Humidity counterpart of getTadayTemp, using the same room choice as getHumidity. On success
     * it draws today's single-day chart and rebuilds the humidity month list.
     */
    private class getTadayHumidity extends AsyncTask<Device, Void, String> {

        private String endMonth;
        private String startMonth;
        private Device device;
        String str_startDate;
        String str_endDate;

        getTadayHumidity() {}

        getTadayHumidity(String str_startDate, String str_endDate) {
            this.str_startDate = str_startDate;
            this.str_endDate = str_endDate;
        }

        private void setData(String str_startDate, String str_endDate) {
            this.str_startDate = str_startDate;
            this.str_endDate = str_endDate;
        }

        @Override
        protected String doInBackground(Device... params) {
            if (!isCancelled()) {
                DevicePowerHistoryNet net = new DevicePowerHistoryNet();
                device = params[0];
                int month = StringUtils.toInt(str_startDate.substring(5, 7));
                int year = StringUtils.toInt(str_startDate.substring(0, 4));
                startMonth = FireDateUtils.getFirstDayOfMonth(year, month);
                String purposeName = device.getDevicePurpose(); //壁挂炉智能伴侣优先使用传入的房间
                String oldRoomID;
                switch (purposeName) {
                    case "壁挂炉智能伴侣":
                        oldRoomID = currentRoomID;
                        if (oldRoomID != null) {
                            result = net.getDeviceHumidity(device, userID, oldRoomID, startMonth, str_endDate);
                        } else {
                            result = net.getDeviceHumidity(device, userID, device.getRoomId(), startMonth, str_endDate);
                        }
                        break;
                    default:
                        result = net.getDeviceHumidity(device, userID, device.getRoomId(), startMonth, str_endDate);

                        break;
                }
                return result;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String str) {
            super.onPostExecute(str);
            if (isCancelled()) {
                return;
            }
            if (waitDialog != null && waitDialog.isShowing()) {
                waitDialog.hide();
            }
            if (str != null) {
                // Both dates are today, so toJsonHumidity stores the first of the month through
                // today and keys the summary by the first of the month.
                if (toJsonHumidity(str, str_startDate, str_endDate, device)) {
                    tv_day.setText(str_endDate);
                    List<DeviceHumidity> devceDPower = deviceHumidityDao.searchDeviceTemp(device.getDeviceSid(), str_endDate);
                    if (devceDPower != null && devceDPower.size() != 0) {
                        // Fills cardItem from today's rows only when it is empty, which keeps any
                        // existing entries.
                        if (cardItem != null && cardItem.size() == 0){
                            cardItem.clear();
                            for (int i = 0; i < devceDPower.size(); i++) {
                                CardBean cardBean = new CardBean(i, devceDPower.get(i).getTempDate());
                                cardItem.add(i,cardBean);
                            }
                        }
                        selectCurrentToday(str_endDate);
                        LineChartManagerAVG.initSingleLineChartHumidityAVG(TempHumidityHistoryActivity.this, mLineChart, devceDPower);
                        // Unlike getTadayTemp, this rebuilds the list only when today's rows were
                        // found.
                        notifyDataSetChanged("湿度");
                    } else {
                        mHandler.sendEmptyMessage(GET_POWERSUM_FAILD);
                    }
                } else {
                    mHandler.sendEmptyMessage(GET_TEMPSUM_NULL);
                }
            } else {
                ToastUtils.show("连接超时");
            }
        }
    }
}
