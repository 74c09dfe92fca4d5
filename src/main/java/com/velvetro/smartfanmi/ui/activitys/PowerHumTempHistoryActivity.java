/*
 * Shows a device's history of power use, temperature and humidity as a month list, a line chart
 * and a day picker, and the title button switches among the three. A chosen month or past day is
 * first read from local DAO tables. When rows are missing or incomplete, an AsyncTask fetches the
 * range from DevicePowerHistoryNet, a toJson* parser aggregates the reply and writes day and month
 * rows back, and onPostExecute redraws from those rows. The fields showType, switchType,
 * selectCurrentToDay and cardItem are shared by the click handlers, tasks and picker, so each
 * redraw also rebuilds cardItem for the range it shows. Devices whose home id is "-1" take a
 * branch that fills the chart and totals with generated random values, and onCreate must run its
 * setup steps in a fixed order.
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
import android.view.View;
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
import com.velvetro.smartfanmi.bean.DevcieMessageBody;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.DeviceDPower;
import com.velvetro.smartfanmi.bean.DeviceHumidity;
import com.velvetro.smartfanmi.bean.DeviceTemp;
import com.velvetro.smartfanmi.bean.HirHumidty;
import com.velvetro.smartfanmi.bean.HirPower;
import com.velvetro.smartfanmi.bean.HirTemp;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.db.DeviceHumidityDao;
import com.velvetro.smartfanmi.db.DevicePowerDao;
import com.velvetro.smartfanmi.db.DeviceTempDao;
import com.velvetro.smartfanmi.db.HirHumidityDao;
import com.velvetro.smartfanmi.db.HirPowerDao;
import com.velvetro.smartfanmi.db.HirTempDao;
import com.velvetro.smartfanmi.listener.IDeviceInfomationObserver;
import com.velvetro.smartfanmi.listener.OnRecylerItemClick;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.net.DevicePowerHistoryNet;
import com.velvetro.smartfanmi.service.MqttReceiveDeviceInformationService;
import com.velvetro.smartfanmi.sixteenagreement.process.CommandHexSpliceUtils;
import com.velvetro.smartfanmi.ui.adapter.PowerTempHumRVAdapter;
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

/**
 * 功率，温湿度历史
 */

public class PowerHumTempHistoryActivity extends TwoBaseActivity implements IDeviceInfomationObserver {

    private static final String TAG = PowerHumTempHistoryActivity.class.getSimpleName();
    /**
     * Message codes handled by mHandler. Each one only clears or fills views, so the tasks and
     * click paths post a code instead of repeating the same view updates.
     */
    private static final int GET_POWERSUM_FAILD = 1;
    private static final int GET_POWERSUM_NULL = 2;
    private static final int GET_TEMPSUM_NULL = 3;
    private static final int VIR_GET_POWERSUM_NULL = 4;
    /**
     * The two command ids sent by pushUnLedDevice, joined as one string. update compares each
     * reply's id pair with it, so only the answer to this screen's own command sets firmversion.
     */
    private String cmdID1AND2;
    /**
     * MQTT topics built by splicingTheme from the MAC id. Commands are published on publishTheme,
     * and update ignores any message whose topic is not subscribeTheme.
     */
    private String publishTheme;
    private String subscribeTheme;
    private String firmversion;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private PowerTempHumRVAdapter rvAdapter;
    /**
     * Month rows for the power list: one per entry of last12Month for real devices, or one
     * generated row for the "-1" home id. onItemClick uses the adapter position directly as an
     * index into this list.
     */
    private List<HirPower> mData;
    private Device device;
    private String currentRoomID;
    private HirTempDao hirTempDao;
    private HirPowerDao hirPowerDao;
    private DevicePowerDao devicePowerDao;
    private DeviceTempDao deviceTempDao;
    private String result;
    private String userID;
    private ProgressDialog waitDialog;
    private TextView powerhistory_peakpower;
    private TextView powerhistory_sumpower;
    /**
     * Month rows for the temperature and humidity lists. onItemClick indexes them by click
     * position, so they must keep the order the adapter shows.
     */
    private List<HirTemp> hirTempList = new ArrayList<HirTemp>();
    private List<HirHumidty> hirHumList = new ArrayList<HirHumidty>();
    /**
     * Number of x-axis points that setData draws: 7 when its periodTime is 7, otherwise 24.
     */
    private int weekOrday = 7;
    TextView tv_day_after;//点
    TextView tv_day_before;//点
    /**
     * Day entries behind the picker and the previous and next day buttons. The redraw paths clear
     * and refill this list for the range they show, so a picker index or a prev/next step refers
     * to the range drawn last.
     */
    private ArrayList<CardBean> cardItem = new ArrayList<>();
    /**
     * Current month number, set in getDataDay. A chosen month is compared with it (and with the
     * current year) to decide whether the day cards stop at today.
     */
    private int m_int_month;
    /**
     * Holds the array returned by getLast24Months. initPowerMonthData and initTempMonthData build
     * one list row per entry after appending "-01" to it.
     */
    private String[] last12Month;
    private TextView title_power;//点
    private Boolean bPowerOrTemp = true;
    private LineChart mLineChart;
    private int showType = 1;// 1 显示用电量，2显示温度，3显示湿度，
    private int switchType = 1;// 切换类型：1切换到温度，3切换到湿度，2切换回用电量
    private HirHumidityDao hirHumidityDao;
    private DeviceHumidityDao deviceHumidityDao;
    private LinearLayout ll_powerhistory_yongdianliang;
    private RelativeLayout fl_date;
    private TextView tv_day;
    /**
     * Selected period. It is a full day string after the picker, the prev/next buttons or
     * getDataDay, and a seven-character "yyyy-MM" after a list click. It is null after a reset.
     * onClick on the title checks its length to tell these cases apart.
     */
    private String selectCurrentToDay = null;
    /**
     * Running peak of the random points made by setData; nothing here resets it.
     * initPowerMonthData and the list click format it for the generated month row.
     */
    private float maxPower;
    private MqttReceiveDeviceInformationService mqttReceiveDeviceInformationService;
    /**
     * Reply type read by the most recent toJson* parser. It keeps its old value when a reply has
     * no "type" key.
     */
    private int type;
    private TextView powerhistory_rv_tp;
    private TextView tv_powerhistory_tips;
    private TextView tv_unit;
    private TextView tvDate;
    /**
     * Legend label for the second dataset that setData builds.
     */
    private String MinTemp;
    /**
     * True when setData draws 24 points. It selects the 24-step x-axis formatter instead of the
     * 7-step one.
     */
    private boolean weekOrHours;
    private OptionsPickerView pvCustomOptions;

    /**
     * Sets the layout and turns the inherited title button into the power/temperature/humidity
     * switch. It then creates the DAOs, a progress dialog that cannot be cancelled and the month
     * array. onCreate calls it before findViewById, and every list builder and task needs these
     * DAOs and last12Month.
     */
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_powerhistory);
        title_temp.setVisibility(View.VISIBLE);
        title_temp.setText("用电量");
        title_temp.setBackgroundResource(R.drawable.btn_debg);
        title_temp.setOnClickListener(this);
        hirTempDao = new HirTempDao(this);
        hirPowerDao = new HirPowerDao(this);
        deviceTempDao = new DeviceTempDao(this);
        devicePowerDao = new DevicePowerDao(this);
        deviceDao = new DeviceDao(this);
        hirHumidityDao = new HirHumidityDao(this);
        deviceHumidityDao = new DeviceHumidityDao(this);

        // The user cannot cancel the dialog by touch or back. It stays up until a task's
        // onPostExecute hides it or onDestroy cancels it.
        waitDialog = new ProgressDialog(this);
        waitDialog.setTitle("请稍等");
        waitDialog.setMessage("正在拼命连接服务器中...");
        waitDialog.setCanceledOnTouchOutside(false);
        waitDialog.setCancelable(false);
        last12Month = FireDateUtils.getLast24Months();
    }

    /**
     * Handles the message codes on the main thread. GET_POWERSUM_NULL draws an empty power chart
     * with "--" totals. GET_TEMPSUM_NULL and GET_POWERSUM_FAILD clear the chart and show a toast.
     * VIR_GET_POWERSUM_NULL writes random totals for the simulated device.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_POWERSUM_NULL:
                    ArrayList<DeviceDPower> data = new ArrayList<>();
                    LineChartManager.initPowerSingleLineChart(PowerHumTempHistoryActivity.this, mLineChart, data);
                    powerhistory_sumpower.setText("--度");
                    powerhistory_peakpower.setText("--W");
                    break;
                case GET_TEMPSUM_NULL:
                    // Besides clearing the chart, this code empties cardItem, so the picker and
                    // the prev/next buttons have no entries until a later redraw refills the list.
                    cardItem.clear();
                    tv_day.setText("日期:----");
                    ToastUtils.show("当前访问的时间没有历史数据");
                    mLineChart.clear();
                    break;
                case GET_POWERSUM_FAILD:
                    tv_day.setText("日期:----");
                    ToastUtils.show("当前访问的时间没有历史数据");
                    mLineChart.clear();
                    break;
                case VIR_GET_POWERSUM_NULL:
                    //设置虚拟功率温度数据
                    int virPower = RadomNumberUtils.getVirPower();
                    int virTemp = RadomNumberUtils.getRandTemp();
                    mData.get(0).setTotalPower(String.valueOf(virTemp));
                    rvAdapter.notifyDataSetChanged();
                    powerhistory_sumpower.setText(virTemp + "度");
                    powerhistory_peakpower.setText(virPower + "W");
                    break;

            }
        }
    };

    /**
     * Reads the device and an optional room id from the intent extras. "device" must be present,
     * because it is used without a check when roomID is empty. The setup calls run in a fixed
     * order: findViewById binds the views initData needs, initData creates mData and the layout
     * manager, getDataDay and processLogic create rvAdapter, and setListener needs rvAdapter to
     * exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("历史数据查询");
        Bundle bundle = getIntent().getExtras();
        device = (Device) bundle.getSerializable("device");
        // userID comes from shared preferences and is null when no "userId" was stored. Every
        // history request sends it unchanged.
        userID = SharePrefUtil.getString(this, "userId", null);
        currentRoomID = bundle.getString("roomID");
        // An empty roomID extra falls back to the device's own room. Temperature and humidity
        // lookups in the database use this room id.
        if (StringUtils.isEmptyOrNull(currentRoomID)) {
            currentRoomID = device.getRoomId();
        }

        //拼接订阅专题与发布专题
        if (device != null) {
            // Runs before pushUnLedDevice, because pushUnLedDevice sends only once publishTheme is
            // set.
            splicingTheme(device.getmMacId());
            pushUnLedDevice();
        }
        loadViewLayout();
        findViewById();
        initData();
        getDataDay();
        processLogic();
        setListener();
        //自定义数据选择器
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

    /**
     * Registers this screen as an observer on each resume. The first time, the MQTT information
     * service is taken from AppContext; onDestroy removes the registration.
     */
    @Override
    protected void onResume() {

        super.onResume();
        //消息观察者模型
        if (mqttReceiveDeviceInformationService != null) {
            mqttReceiveDeviceInformationService.addOberver(this);
        } else {
            mqttReceiveDeviceInformationService = AppContext.getInstance().getMqttReceiveDeviceInformationService();
            if (mqttReceiveDeviceInformationService != null) {
                mqttReceiveDeviceInformationService.addOberver(this);
            }
        }
    }

    /**
     * Cancels and drops the progress dialog, clears the selection and unregisters from the MQTT
     * information service.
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

        if (mqttReceiveDeviceInformationService != null) {
            mqttReceiveDeviceInformationService.deleteOberver(this);
            mqttReceiveDeviceInformationService = null;
        }
    }

    /**
     * Binds the views. Clicks on the title, the date area, the date label and the previous and
     * next day buttons all go to onClick.
     */
    @Override
    protected void findViewById() {
        tv_powerhistory_tips = findViewById(R.id.tv_powerhistory_tips);
        title_power = findViewById(R.id.title_power);
        title_power.setOnClickListener(this);
        powerhistory_rv_tp = findViewById(R.id.powerhistory_rv_tp);
        tv_day = findViewById(R.id.tv_day);
        fl_date = findViewById(R.id.fl_date);
        fl_date.setOnClickListener(this);
        mLineChart = findViewById(R.id.linechart);
        recyclerView = findViewById(R.id.powerhistory_rv);
        tvDate = findViewById(R.id.tv_date);
        tvDate.setOnClickListener(this);
        ll_powerhistory_yongdianliang = findViewById(R.id.ll_powerhistory_yongdianliang);
        powerhistory_sumpower = findViewById(R.id.powerhistory_sumpower);
        powerhistory_peakpower = findViewById(R.id.powerhistory_peakpower);
        tv_unit = findViewById(R.id.tv_unit);
        tv_day_before = (TextView) findViewById(R.id.tv_day_before);
        tv_day_before.setOnClickListener(this);
        tv_day_after = (TextView) findViewById(R.id.tv_day_after);
        tv_day_after.setOnClickListener(this);

    }

    /**
     * A device whose purpose is the smart-socket string gets an invisible title switch, so it
     * stays on power. A null purpose would make the string switch throw NullPointerException, so
     * the device must carry a purpose.
     */
    @Override
    protected void processLogic() {
        String devicePurpose = device.getDevicePurpose();
        switch (devicePurpose) {
            //智能插座隐藏温度切换按钮
            case "智能插座":
                title_temp.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
        //判断是否是虚拟插座
        if (device != null && "-1".equals(device.getHomeId())) {
            //虚拟数据
            initVirLineChart();
            initPowerMonthData();
        } else {
            //真实设备
            initPowerMonthData();
        }

    }

    /**
     * Sets the date label from the first card only when cardItem already has entries, cutting the
     * last three characters; for example, "yyyy-03-15" becomes "yyyy-03".
     */
    protected void initData() {
        if (cardItem.size() != 0) {
            String str_date = cardItem.get(0).getPickerViewText();
            tv_day.setText(str_date.substring(0, str_date.length() - 3));
        }

        mData = new ArrayList<>();
        // The layout manager read from the RecyclerView is replaced at once by a new
        // LinearLayoutManager. That new one is attached when rvAdapter is first created.
        layoutManager = recyclerView.getLayoutManager();
        layoutManager = new LinearLayoutManager(this);

    }

    /**
     * A list click redraws the clicked month in the current showType. Real devices read the
     * month's day rows from the database and fetch from the server when there are fewer rows than
     * days. Must run after rvAdapter exists.
     */
    @Override
    protected void setListener() {
        rvAdapter.setOnRecylerItemClick(new OnRecylerItemClick() {
            @Override
            public void onItemClick(int position) throws SQLException {
                // The prev/next buttons are hidden while a whole month is shown.
                // selectCurrentToDay becomes a "yyyy-MM" value that matches no day card, so a step
                // would find nothing anyway.
                btnShowAfterOrBeforeShow(false);
                if (selectCurrentToDay != null) {
                    selectCurrentToDay = null;
                }

                switch (showType) {
                    case 1:
                        if (mData != null && mData.size() != 0) {
                            if (device.getHomeId().equals("-1")) {//虚拟
                                // Simulated power: the chart helper returns the peak of its
                                // generated data, and that peak is cut to five characters for row
                                // 0 (for example, 0.52817 gives "0.528"). The left axis is capped
                                // at 1.
                                maxPower = LineChartManager.initPowerSingleLineChartReturn(PowerHumTempHistoryActivity.this, mLineChart);
                                mLineChart.getAxisLeft().setAxisMaximum(1);
                                mData.get(0).setMaxPower(String.valueOf(maxPower).substring(0, 5));
                                rvAdapter.setPowerData(mData, device);
                                rvAdapter.notifyDataSetChanged();
                                // The first seven characters of the row date give the month label;
                                // for example, "yyyy-03-01" gives "yyyy-03".
                                tv_day.setText(mData.get(position).getRecordDate().substring(0, 7));
                                mHandler.sendEmptyMessage(VIR_GET_POWERSUM_NULL);
                            } else {
                                final HirPower hirPower = mData.get(position);
                                String str_startDate = hirPower.getRecordDate();//2018-01-01
                                selectCurrentToDay = str_startDate.substring(0, 7);//2018-01 选中的月份
                                String str_endDate = getLastDayOfMonth(str_startDate);//获取当前月的最后一天
                                // The month number comes from "yyyy-MM-dd", so "yyyy-03-01" gives
                                // 3. It is compared with m_int_month, and the year with today's,
                                // to tell the running month.
                                int m_int_current = StringUtils.toInt(str_startDate.substring(5, 7));
                                // Day count of the month, read from the last two digits of the end
                                // date; for example, "yyyy-02-28" gives 28. The cached month
                                // counts as complete only when it has at least that many rows.
                                int currentLastDayOfMonth = StringUtils.toInt(str_endDate.substring(str_endDate.length() - 2, str_endDate.length()));
                                //从数据库获取功率历史数据
                                List<DeviceDPower> dbDiviceDPowers = devicePowerDao.searchDevicePowers(device.getDeviceSid(), str_startDate, str_endDate);
                                // Fetches when the cache is short. For example, a 31-day month
                                // with 28 cached rows starts getPower for the whole range, and the
                                // rows it stores replace the cache.
                                if (dbDiviceDPowers == null || dbDiviceDPowers.size() == 0 || dbDiviceDPowers.size() < currentLastDayOfMonth) {
                                    waitDialog.show();
                                    getPower task = new getPower(str_startDate, str_endDate);
                                    task.execute(device);
                                } else {
                                    //以下功能是第一次从数据库中获取数据
                                    String dayDate = dbDiviceDPowers.get(0).getPowerDate();
                                    tv_day.setText(dayDate.substring(0, dayDate.length() - 3));
                                    cardItem.clear();
                                    // In the running month of this year, cards stop at today's day
                                    // number. Indexing up to that number stays in range, because
                                    // this branch runs only when the list has at least as many
                                    // rows as the month has days. For example, on the 15th, cards
                                    // 0 to 14 come from the first 15 rows.
                                    if (m_int_month == m_int_current && StringUtils.toInt(str_startDate.substring(0, 4)) == FireDateUtils.getCurrentYear()) {
                                        String currentDay = FireDateUtils.getCurrentDay();
                                        int day = StringUtils.toInt(currentDay.substring(currentDay.length() - 2, currentDay.length()));
                                        for (int i = 0; i < day; i++) {
                                            CardBean cardBean = new CardBean(i, dbDiviceDPowers.get(i).getPowerDate());
                                            cardItem.add(cardBean);
                                        }
                                    } else {
                                        for (int i = 0; i < dbDiviceDPowers.size(); i++) {
                                            CardBean cardBean = new CardBean(i, dbDiviceDPowers.get(i).getPowerDate());
                                            cardItem.add(cardBean);
                                        }
                                    }
                                    //将数据显示到主页面
                                    LineChartManager.initPowerSingleLineChart(PowerHumTempHistoryActivity.this,mLineChart,dbDiviceDPowers);
                                    //按最大功率排序
                                    Collections.sort(dbDiviceDPowers, new Comparator<DeviceDPower>() {
                                        @Override
                                        public int compare(DeviceDPower o1, DeviceDPower o2) {
                                            int o1MaxPower = StringUtils.toInt(o1.getMaxPower());
                                            int o2MaxPower = StringUtils.toInt(o2.getMaxPower());
                                            if (o1MaxPower > o2MaxPower) {
                                                return 1;
                                            } else if (o1MaxPower < o2MaxPower) {
                                                return -1;
                                            } else {
                                                return 0;
                                            }
                                        }
                                    });
                                    //赋值
                                    String sumPower = hirPower.getTotalPower();
                                    // A placeholder month row holds "--", so its total is shown as
                                    // 0.
                                    sumPower = sumPower.equals("--") ? "0" : sumPower;
                                    powerhistory_sumpower.setText(sumPower + "度");
                                    powerhistory_peakpower.setText(hirPower.getMaxPower() + "W");



                                }

                            }


                        }
                        break;
                    case 2:
                        // Simulated temperature draws a generated two-line chart and labels it
                        // with the clicked row's record date.
                        if (device.getHomeId().equals("-1")) {
                            LineChartManager.initDoubleLineChart(PowerHumTempHistoryActivity.this, mLineChart);//虚拟
                            tv_day.setText(mData.get(position).getRecordDate());
                        } else {

                            if (hirTempList != null && hirTempList.size() != 0) {
                                //获取用户当前点击月份数据
                                final HirTemp hirTemp = hirTempList.get(position);//因为下面要用到这些数据。
                                String str_startDate = hirTemp.getRecordDate();//2018-01-01
                                selectCurrentToDay = str_startDate.substring(0, 7);//2018-01 选中的月份
                                String str_endDate = getLastDayOfMonth(str_startDate);//获取当前月的最后一天
                                int m_int_currentMonth = StringUtils.toInt(str_startDate.substring(5, 7));//把月份取出来
                                int m_int_endDate = StringUtils.toInt(str_endDate.substring(str_endDate.length() - 2, str_endDate.length()));//把当月天数取出来

                                //去数据库查找当前月份的数据
                                List<DeviceTemp> deviceTemps = deviceTempDao.searchDeviceTemp(currentRoomID, str_startDate, str_endDate);//数据库返回的月数据
                                // Same completeness rule as for power: a fetch through getTemp
                                // when the room's rows for the month number fewer than its days.
                                if (deviceTemps == null || deviceTemps.size() == 0 || deviceTemps.size() < m_int_endDate) {
                                    waitDialog.show();
                                    getTemp task = new getTemp(str_startDate, str_endDate);
                                    task.execute(device);
                                } else {
                                    //从数据库汇总查询到了数据
                                    cardItem.clear();
                                    if (m_int_month == m_int_currentMonth && StringUtils.toInt(str_startDate.substring(0, 4)) == FireDateUtils.getCurrentYear()) {
                                        String currentDay = FireDateUtils.getCurrentDay();
                                        int day = StringUtils.toInt(currentDay.substring(currentDay.length() - 2, currentDay.length()));
                                        for (int i = 0; i < day; i++) {
                                            // In the running month, a day gets a card only when
                                            // calcOneDayTempDataisZero does not return 0. The
                                            // chart below still receives every row of deviceTemps.
                                            if (DeviceUtils.calcOneDayTempDataisZero(PowerHumTempHistoryActivity.this, deviceTemps.get(i).getTempDate(), device) == 0) {//判断当天数据是否为0  is return 0
                                            } else {
                                                //把数据加入cardItem
                                                CardBean cardBean = new CardBean(i, deviceTemps.get(i).getTempDate());
                                                cardItem.add(cardBean);
                                            }
                                        }
                                    } else {
                                        for (int i = 0; i < deviceTemps.size(); i++) {
                                            CardBean cardBean = new CardBean(i, deviceTemps.get(i).getTempDate());
                                            cardItem.add(cardBean);
                                        }
                                    }

                                    // The month label is the first row's date without its last
                                    // three characters.
                                    String str_tempDate = deviceTemps.get(0).getTempDate();
                                    //展示数据，告诉用户现在是什么月
                                    tv_day.setText(str_tempDate.substring(0, str_tempDate.length() - 3));
                                    LineChartManagerAVG.initDoubleLineChartAVG(PowerHumTempHistoryActivity.this, mLineChart, deviceTemps);
                                }
                            }
                        }
                        break;
                    case 3:
                        // For the simulated device the humidity view draws nothing when a month is
                        // clicked.
                        if (device.getHomeId().equals("-1")) {
                        } else {
                            if (hirHumList != null && hirHumList.size() != 0) {
                                final HirHumidty hirTemp = hirHumList.get(position);//因为下面要用到这些数据。
                                String str_startDate = hirTemp.getRecordDate();//2018-01-01
                                selectCurrentToDay = str_startDate.substring(0, 7);//2018-01 选中的月份
                                int m_int_currentMonth = StringUtils.toInt(str_startDate.substring(5, 7));//把月份取出来
                                // The humidity end date is the month's last day, so the
                                // completeness check below asks for one row per day of the month.
                                String str_endDate = getLastDayOfMonth(str_startDate);//获取当前月的最后一天
                                int m_int_endDate = StringUtils.toInt(str_endDate.substring(str_endDate.length() - 2, str_endDate.length()));//把当月天数取出来
                                //去数据库查找当前月份的数据
                                List<DeviceHumidity> deviceHumidities = deviceHumidityDao.searchDeviceTemp(currentRoomID, str_startDate, str_endDate);
                                //判断数据有是否完整
                                if (deviceHumidities == null || deviceHumidities.size() == 0 || deviceHumidities.size() < m_int_endDate) {
                                    waitDialog.show();
                                    getHumidity task = new getHumidity(str_startDate, str_endDate);
                                    task.execute(device);
                                } else {
                                    //从数据库汇总查询到了数据
                                    cardItem.clear();
                                    if (m_int_month == m_int_currentMonth && StringUtils.toInt(str_startDate.substring(0, 4)) == FireDateUtils.getCurrentYear()) {
                                        String currentDay = FireDateUtils.getCurrentDay();
                                        int day = StringUtils.toInt(currentDay.substring(currentDay.length() - 2, currentDay.length()));
                                        for (int i = 0; i < day; i++) {
                                            if (DeviceUtils.calcOneDayTempDataisZero(PowerHumTempHistoryActivity.this, deviceHumidities.get(i).getTempDate(), device) == 0) {
                                                //数据全部为零
                                            } else {
                                                CardBean cardBean = new CardBean(i, deviceHumidities.get(i).getTempDate());
                                                cardItem.add(cardBean);
                                            }
                                        }
                                    } else {
                                        for (int i = 0; i < deviceHumidities.size(); i++) {
                                            CardBean cardBean = new CardBean(i, deviceHumidities.get(i).getTempDate());
                                            cardItem.add(cardBean);
                                        }
                                    }

                                    // The label and the chart use the stored rows only; nothing
                                    // here goes to the server.
                                    String str_tempDate = deviceHumidities.get(0).getTempDate();
                                    //展示数据，告诉用户现在是什么月
                                    tv_day.setText(str_tempDate.substring(0, str_tempDate.length() - 3));
                                    LineChartManagerAVG.initDoubleLineChartForHumidityAVG(PowerHumTempHistoryActivity.this, mLineChart, deviceHumidities);
                                }
                            }
                        }
                        break;
                }
                // After any list click, the picker selection goes back to the first card.
                if (pvCustomOptions != null) pvCustomOptions.setSelectOptions(0);
            }
        });

    }

    /**
     * Handles clicks on the title, the date area and the prev/next buttons. The title click works
     * out a month range, moves to the next view and draws either that range or the selected day.
     */
    @Override
    public void onClick(View view) {

        super.onClick(view);
        switch (view.getId()) {
            case R.id.title_temp:
                // The default range starts on the current month's first day. A "yyyy-MM" selection
                // from a list click has fewer than 8 characters and replaces it with that month's
                // first day; for example, "yyyy-05" becomes "yyyy-05-01".
                String str_firstDayOfMonth =  TimeUtils.getCurrentYear() + "-" + TimeUtils.getCurrentMonth()+"-01";
                if (selectCurrentToDay != null) {
                    int mSelectMonthIndex = selectCurrentToDay.length();//7说明没有传递Day，8及以上说明传递了
                    if (mSelectMonthIndex < 8) {
                        String firstDayOfMonth2 =  selectCurrentToDay.substring(0, 7)+"-01";
                        str_firstDayOfMonth = firstDayOfMonth2;

                    }
                }
                String str_lastDayOfMonth = getLastDayOfMonth(str_firstDayOfMonth);
                // switchType names the next view. Case 1 shows temperature and sets 3, case 3
                // shows humidity and sets 2, and case 2 shows power and sets 1. Repeated taps
                // therefore cycle power, temperature, humidity.
                switch (switchType) {
                    case 1:
                        //注：每一个功能，都需要localChart,RecyclerView,X轴刻度显示，cardItem
                        showType = 2;
                        switchType = 3;

                        withShowTypeChangeView(showType);

                        // A full-day selection (more than seven characters) is drawn as that day.
                        // Passing it as both arguments makes them equal, so showSelectToCurrentDay
                        // takes its today branch and fetches the day from the server.
                        if (selectCurrentToDay != null && selectCurrentToDay.length() > 7) {
                            //选中当天
                            showSelectToCurrentDay(selectCurrentToDay, selectCurrentToDay);
                        } else {
                            refreshTempAndChart(str_firstDayOfMonth, str_lastDayOfMonth);
                        }
                        break;
                    case 2:
                        //切换到用电量
                        //注：每一个功能，都需要localChart,RecyclerView,X轴刻度显示，cardItem
                        showType = 1;
                        switchType = 1;
                        withShowTypeChangeView(showType);

                        if (selectCurrentToDay != null && selectCurrentToDay.length() > 7) {
                            //选中当天
                            showSelectToCurrentDay(selectCurrentToDay, selectCurrentToDay);
                        } else {
                            refreshPowerAndChart(str_firstDayOfMonth, str_lastDayOfMonth);
                        }
                        break;

                    case 3:
                        //注：每一个功能，都需要localChart,RecyclerView,X轴刻度显示，cardItem
                        switchType = 2;
                        showType = 3;
                        withShowTypeChangeView(showType);

                        if (selectCurrentToDay != null && selectCurrentToDay.length() > 7) {
                            //选中当天
                            showSelectToCurrentDay(selectCurrentToDay, selectCurrentToDay);
                        } else {
                            refreshHumAndChart(str_firstDayOfMonth, str_lastDayOfMonth);
                        }
                        break;
                }
                mLineChart.animate();
                break;
            case R.id.fl_date:
                //显示日期刻度
                pvCustomOptions.show();
                break;
            case R.id.tv_day_before:
                //显示前一天，如果是第一天，则不显示
                btnShowAfterOrBefore(true);

                break;
            case R.id.tv_day_after:
                btnShowAfterOrBefore(false);
                break;

        }
    }

    /**
     * Reads the device again from the intent extras, which must be present.
     */
    @Override
    protected void getDataAgain() {
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            device = (Device) bundle.getSerializable("device");

        }
    }

    /**
     * For real devices, builds one humidity row per month from getLast24Months. Each row is the
     * stored month row, or a "--" placeholder dated the first of the month and carrying the device
     * ids. The list is then bound to the adapter in humidity mode.
     */
    private void initHumMonthData() {
        if (device != null) {
            if (!device.getHomeId().equals("-1")) {
                String currentYear = TimeUtils.getCurrentYear();
                String[] last24Months = FireDateUtils.getLast24Months();
                hirHumList.clear();
                for (int i = 0; i < last24Months.length; i++) {
                    String s = last24Months[i] + "-01";
                    // The month row is looked up by currentRoomID and the first-day date, not by
                    // device.
                    HirHumidty hirTemp = hirHumidityDao.getHirTempToMonth(currentRoomID, s);
                    if (hirTemp != null) {
                        hirHumList.add(hirTemp);
                    } else {
                        HirHumidty hirTempResult = new HirHumidty();
                        hirTempResult.setAverTemp("--");
                        hirTempResult.setMaxTemp("--");
                        hirTempResult.setMinTemp("--");
                        hirTempResult.setRecordDate(s);
                        hirTempResult.setDeviceId(device.getDeviceId());
                        hirTempResult.setDeiviceSid(device.getDeviceSid());
                        hirHumList.add(hirTempResult);
                    }
                }
                // The loop adds one row per month, so this list is empty only when the month array
                // is empty.
                if (hirHumList == null || hirHumList.size() == 0) {
                    recyclerView.setVisibility(View.INVISIBLE);
                    powerhistory_rv_tp.setVisibility(View.VISIBLE);
                } else {
                    if (rvAdapter != null) {
                        rvAdapter.setShowType(3);
                        rvAdapter.setHumData(hirHumList, device);
                    } else {
                        // The adapter and the layout manager are attached only when rvAdapter is
                        // first created; later calls just change the adapter's data and show type.
                        rvAdapter = new PowerTempHumRVAdapter(this, hirHumList, 3);
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setAdapter(rvAdapter);
                    }
                    recyclerView.setVisibility(View.VISIBLE);
                    powerhistory_rv_tp.setVisibility(View.GONE);
                }
            }
        }
        // Runs for every device, so rvAdapter must already exist for the "-1" home id, where the
        // branch above creates none.
        rvAdapter.notifyDataSetChanged();//数据发生改变的时候，更新一下

    }

    /**
     * Builds one temperature row per entry of last12Month, with "--" placeholders like the
     * humidity list. For the "-1" home id, the adapter shows the power rows in mData in
     * temperature mode.
     */
    private void initTempMonthData() {
        hirTempList.clear();
        if (device != null && device.getHomeId().equals("-1")) {
            rvAdapter.setShowType(2);
            rvAdapter.setPowerData(mData, device);
        } else {
            for (int i = 0; i < last12Month.length; i++) {
                final String s = last12Month[i] + "-01";//2017-11-01 需要加零
                // Looked up by room and the first-day date; for example, entry "yyyy-11" becomes
                // "yyyy-11-01".
                HirTemp hirTemp = hirTempDao.getHirTempToMonth(currentRoomID, s);
                if (hirTemp != null) {
                    hirTempList.add(hirTemp);
                } else {
                    HirTemp hirTempRerult = new HirTemp();
                    hirTempRerult.setAverTemp("--");
                    hirTempRerult.setMaxTemp("--");
                    hirTempRerult.setMinTemp("--");
                    hirTempRerult.setRecordDate(s);
                    hirTempRerult.setDeviceId(device.getDeviceId());
                    hirTempRerult.setDeiviceSid(device.getDeviceSid());
                    hirTempList.add(hirTempRerult);
                }
            }
            // The list holds one row per month, so it is non-empty whenever last12Month has
            // entries; only then are the views and the adapter updated.
            if (hirTempList != null && hirTempList.size() != 0) {
                recyclerView.setVisibility(View.VISIBLE);
                powerhistory_rv_tp.setVisibility(View.GONE);
                rvAdapter.setShowType(2);
                rvAdapter.setTempData(hirTempList, device);
            }
        }
        // Must follow the adapter's creation, which happens in initPowerMonthData during onCreate.
        rvAdapter.notifyDataSetChanged();//数据发生改变的时候，更新一下
    }

    /**
     * 用电量
     */
    private void initPowerMonthData() {
        //数据库寻找数据
        if (device != null && device.getHomeId().equals("-1")) {
            // Simulated power: clears mData and builds the current month's row with a random
            // total, a random minimum and a peak formatted from maxPower.
            mData.clear();
            String currentYear = TimeUtils.getCurrentYear();
            // The loop runs exactly once, from m_int_month down to but not including m_int_month -
            // 1. Months below 10 get a leading zero; for example, 3 gives "yyyy-03-01" and 11
            // gives "yyyy-11-01".
            for (int i = m_int_month; i > m_int_month - 1; i--) {
                HirPower hirPower = new HirPower();
                hirPower.setTotalPower(RadomNumberUtils.getRandPower(40) + "");
                // String.valueOf(maxPower) must have at least five characters, so setData must
                // have set maxPower before this line runs.
                hirPower.setMaxPower(String.valueOf(maxPower).substring(0, 5));
                hirPower.setMinPower(RadomNumberUtils.getRandPower(1) + "");
                if (m_int_month < 10) {
                    hirPower.setRecordDate(currentYear + "-0" + m_int_month + "-01");
                } else {
                    hirPower.setRecordDate(currentYear + "-" + m_int_month + "-01");
                }
                mData.add(hirPower);
            }
            // The message is posted now but handled after this method returns on the main thread,
            // so the random totals overwrite row 0 after the adapter is set up below.
            mHandler.sendEmptyMessage(VIR_GET_POWERSUM_NULL);
            if (rvAdapter != null) {
                rvAdapter.setShowType(1);
                rvAdapter.setPowerData(mData, device);
            } else {
                rvAdapter = new PowerTempHumRVAdapter(this, mData);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(rvAdapter);
            }

        } else {
            // Real devices get one row per month in last12Month: the stored HirPower for this
            // device and the first-day date, or a "--" placeholder so every month still shows in
            // the list.
            mData.clear();
            for (int i = 0; i < last12Month.length; i++) {
                final String s = last12Month[i] + "-01";//2017-11-01 需要加零
                HirPower hirPowerToMonth = hirPowerDao.getHirPowerToMonth(device, s);
                if (hirPowerToMonth != null) {
                    mData.add(hirPowerToMonth);
                } else {
                    HirPower hirPowerRerult = new HirPower();
                    hirPowerRerult.setMinPower("--");
                    hirPowerRerult.setMaxPower("--");
                    hirPowerRerult.setTotalPower("--");
                    hirPowerRerult.setRecordDate(s);
                    hirPowerRerult.setDeviceId(device.getDeviceId());
                    hirPowerRerult.setDeviceSid(device.getDeviceSid());
                    mData.add(hirPowerRerult);
                }
            }

            if (mData != null && mData.size() != 0) {
                if (rvAdapter != null) {
                    rvAdapter.setShowType(1);
                    rvAdapter.setPowerData(mData, device);
                } else {
                    rvAdapter = new PowerTempHumRVAdapter(this, mData);
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setAdapter(rvAdapter);
                }

            } else {
                //mData为空
                recyclerView.setVisibility(View.INVISIBLE);
                powerhistory_rv_tp.setVisibility(View.VISIBLE);
            }
        }
        // Updates the list after either branch. At this point rvAdapter exists unless the real
        // branch found an empty month array on first use.
        rvAdapter.notifyDataSetChanged();//数据发生改变的时候，更新一下
    }

    /**
     * 根据切换来刷新数据
     *
     * @param title
     */
    private void notifyDataSetChanged(String title) {
        // Reloads the month list that matches the given title string. Any other title leaves the
        // list as it is.
        switch (title) {
            case "用电量":
                //刷新功率数据
                initPowerMonthData();
                break;
            case "温度":
                //刷新温度数据
                initTempMonthData();
                break;
            case "湿度":
                //刷新湿度数据
                initHumMonthData();
                break;
        }
    }

    /**
     * Fetches power history from the first day of str_startDate's month up to str_endDate, and
     * toJsonData stores it as day and month rows. It then redraws either one day or the month and
     * reloads the month list. The range is fixed by the constructor before execute.
     */
    private class getPower extends AsyncTask<Device, Void, String> {

        String str_startDate, str_endDate;

        getPower(String str_startDate, String str_endDate) {
            this.str_startDate = str_startDate;
            this.str_endDate = str_endDate;
        }

        private void setData(String str_startDate, String str_endDate) {
            this.str_startDate = str_startDate;
            this.str_endDate = str_endDate;

        }

        @Override
        protected String doInBackground(Device... resources) {
            if (isCancelled()) {
                return null;
            }
            DevicePowerHistoryNet powerHistoryNet = new DevicePowerHistoryNet();
            Device resource1 = resources[0];
            String sid = resource1.getDeviceSid();
            // Month and year come from a "yyyy-MM-dd" prefix. For example, "yyyy-07-15" gives
            // month 7, so the request starts on the month's first day even when the start date
            // falls mid-month.
            int m_int_monthStartDate = StringUtils.toInt(str_startDate.substring(5, 7));//取出月份
            int m_int_yearStartDate = StringUtils.toInt(str_startDate.substring(0, 4));//取出年份
            String firstDayOfMonth = FireDateUtils.getFirstDayOfMonth(m_int_yearStartDate, m_int_monthStartDate);
            // The reply is also kept in the activity field result.
            result = powerHistoryNet.getDevicePower(userID, sid, firstDayOfMonth, str_endDate);


            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (isCancelled()) {
                return;
            }
            // The dialog is hidden rather than dismissed, so the next fetch can show the same
            // dialog again.
            if (waitDialog != null && waitDialog.isShowing()) {
                waitDialog.hide();
            }
            if (result != null) {
                boolean bool = toJsonData(result, str_startDate, str_endDate);
                if (bool) {
                    // Equal start and end dates mean a single day. The stored day row supplies the
                    // totals and its hourly rows the chart; a missing row posts
                    // GET_POWERSUM_FAILD.
                    if (str_startDate.equals(str_endDate)) {
                        //当天的
                        tv_day.setText(str_startDate);
                        //查找当天的峰值
                        DeviceDPower nowMaxPower = devicePowerDao.searchDeviceOneDayPowers(device.getDeviceSid(), str_startDate);
                        if (nowMaxPower == null) {
                            mHandler.sendEmptyMessage(GET_POWERSUM_FAILD);
                        } else {
                            powerhistory_sumpower.setText(nowMaxPower.getSumPower() + "度");
                            powerhistory_peakpower.setText(nowMaxPower.getMaxPower() + "W");
                            //查找当天24小时数据
                            List<DeviceDPower> devicePowers = devicePowerDao.searchDevicePowers(device.getDeviceSid(), nowMaxPower.getPowerDate(), nowMaxPower.getPowerDate());
                            if (devicePowers != null && devicePowers.size() > 0) {
                                LineChartManager.initPowerDaySingleLineChart(PowerHumTempHistoryActivity.this, mLineChart, devicePowers);
                            } else {
                                mHandler.sendEmptyMessage(GET_POWERSUM_FAILD);
                            }
                        }
                    } else {
                        //一个月的
                        refreshPowerAndChart(str_startDate, str_endDate);
                    }
                    //更新RecyclerView
                    initPowerMonthData();
                } else {
                    // A reply rejected by toJsonData clears the label, cardItem and chart through
                    // GET_TEMPSUM_NULL. A null reply only shows the timeout toast.
                    mHandler.sendEmptyMessage(GET_TEMPSUM_NULL);
                }
            } else {
                //连接超时
                ToastUtils.show("连接超时");
            }
        }
    }

    /**
     * Parses a power reply. It returns true only when the type is 82600 and the reply holds a
     * non-empty "powers" object; a JSONException gives false. It stores one DeviceDPower row for
     * each day key it finds, then one HirPower month row dated startDate, and rebuilds cardItem
     * with the days present.
     */
    private boolean toJsonData(String result, String startDate, String endDate) {
//1.parse String
        boolean bool = true;
        try {
            JSONObject jsonObject = JSONObject.parseObject(result);
            // type is a field, so a reply without the key is judged by the type left by an earlier
            // reply.
            if (jsonObject.containsKey("type")) {
                type = JsonTools.getInt(jsonObject, "type");
            }
            if (type == 82600) {
                if (jsonObject.containsKey("powers")) {
                    JSONObject powersObject = JsonTools.getJsonObject(jsonObject, "powers");
                    if (powersObject.size() != 0) {
                        int todayTotalPower = 0;
                        int todayMaxPower = 0;
                        // Starts at Integer.MAX_VALUE so that the first day read replaces it. It
                        // is written as 0 when no day was read.
                        int todayMinPower = Integer.MAX_VALUE;
                        cardItem.clear();
                        // Day keys are probed as 1 up to the day of endDate, so a reply that
                        // starts mid-month still has its later days read.
                        int lastDay = StringUtils.toInt(endDate.substring(endDate.length() - 2, endDate.length()));
                        for (int i = 0; i < lastDay; i++) {
                            String dataPower = null;
                            // Keys are built from startDate. Below day 10 its last character is
                            // replaced; from day 10 on, its last two are. For example,
                            // "yyyy-03-01" gives "yyyy-03-01" for i = 0 and "yyyy-03-10" for i =
                            // 9, so startDate must end in "01".
                            if (i < 9) {
                                String lastOneDay = startDate.substring(0, startDate.length() - 1);
                                dataPower = lastOneDay + (i + 1);
                            } else {
                                String str_10More = startDate.substring(0, startDate.length() - 2);
                                dataPower = str_10More + (i + 1);
                            }
                            String powerDate = powersObject.getString(dataPower);
                            // A day missing from the reply is skipped; only its index is logged.
                            if (powerDate == null) {
                                Log.i(TAG, i + "");
                            } else {
                                String currentDay = FireDateUtils.getCurrentDay();
                                int currentMonth = StringUtils.toInt(currentDay.substring(5, 7));
                                int requestMonth = StringUtils.toInt(startDate.substring(5, 7));
                                // Only the month numbers are compared, not the years. In the
                                // matching month a card is added only for days up to today; for
                                // example, on the 15th the key ending 16 gets no card, but its
                                // data is still stored.
                                if (currentMonth == requestMonth) {
                                    int day = StringUtils.toInt(currentDay.substring(currentDay.length() - 2, currentDay.length()));
                                    int int_dataPower = StringUtils.toInt(dataPower.substring(dataPower.length() - 2, dataPower.length()));
                                    if (int_dataPower <= day) {
                                        CardBean cardBean = new CardBean(i, dataPower);
                                        cardItem.add(cardBean);
                                    }
                                } else {
                                    //正常添加
                                    CardBean cardBean = new CardBean(i, dataPower);
                                    cardItem.add(cardBean);
                                }


                                //将字符串截取
                                String[] powerArray = powerDate.split(",");
                                todayTotalPower = todayTotalPower + DeviceUtils.powerSum(powerArray);
                                // dayMaxPower holds the day's sum from powerSum, and dayMaxPower1
                                // the day's peak from getMaxPower. The month total adds up each
                                // day's sum; for example, days summing to 120 and 80 give 200.
                                int dayMaxPower = DeviceUtils.powerSum(powerArray);
                                int dayMaxPower1 = DeviceUtils.getMaxPower(powerArray);
                                if (dayMaxPower1 > todayMaxPower) {
                                    todayMaxPower = dayMaxPower1;
                                }
                                int dayMinPower = DeviceUtils.getMinPower(powerArray);
                                if (dayMinPower < todayMinPower) {
                                    todayMinPower = dayMinPower;
                                }
                                // Hourly readings below zero are stored as 0 before computePower
                                // converts them. After the 24 hours come the day's peak, its
                                // minimum, its sum and then the day key.
                                DeviceDPower deviceDPower = new DeviceDPower(device.getDeviceSid(),

                                        DeviceUtils.computePower(String.valueOf(Integer.valueOf(powerArray[0]) < 0 ? 0 : powerArray[0])),
                                        DeviceUtils.computePower(String.valueOf(Integer.valueOf(powerArray[1]) < 0 ? 0 : powerArray[1])),
                                        DeviceUtils.computePower(String.valueOf(Integer.valueOf(powerArray[2]) < 0 ? 0 : powerArray[2])),
                                        DeviceUtils.computePower(String.valueOf(Integer.valueOf(powerArray[3]) < 0 ? 0 : powerArray[3])),
                                        DeviceUtils.computePower(String.valueOf(Integer.valueOf(powerArray[4]) < 0 ? 0 : powerArray[4])),
                                        DeviceUtils.computePower(String.valueOf(Integer.valueOf(powerArray[5]) < 0 ? 0 : powerArray[5])),
                                        DeviceUtils.computePower(String.valueOf(Integer.valueOf(powerArray[6]) < 0 ? 0 : powerArray[6])),
                                        DeviceUtils.computePower(String.valueOf(Integer.valueOf(powerArray[7]) < 0 ? 0 : powerArray[7])),
                                        DeviceUtils.computePower(String.valueOf(Integer.valueOf(powerArray[8]) < 0 ? 0 : powerArray[8])),
                                        DeviceUtils.computePower(String.valueOf(Integer.valueOf(powerArray[9]) < 0 ? 0 : powerArray[9])),
                                        DeviceUtils.computePower(String.valueOf(Integer.valueOf(powerArray[10]) < 0 ? 0 : powerArray[10])),
                                        DeviceUtils.computePower(String.valueOf(Integer.valueOf(powerArray[11]) < 0 ? 0 : powerArray[11])),
                                        DeviceUtils.computePower(String.valueOf(Integer.valueOf(powerArray[12]) < 0 ? 0 : powerArray[12])),
                                        DeviceUtils.computePower(String.valueOf(Integer.valueOf(powerArray[13]) < 0 ? 0 : powerArray[13])),
                                        DeviceUtils.computePower(String.valueOf(Integer.valueOf(powerArray[14]) < 0 ? 0 : powerArray[14])),
                                        DeviceUtils.computePower(String.valueOf(Integer.valueOf(powerArray[15]) < 0 ? 0 : powerArray[15])),
                                        DeviceUtils.computePower(String.valueOf(Integer.valueOf(powerArray[16]) < 0 ? 0 : powerArray[16])),
                                        DeviceUtils.computePower(String.valueOf(Integer.valueOf(powerArray[17]) < 0 ? 0 : powerArray[17])),
                                        DeviceUtils.computePower(String.valueOf(Integer.valueOf(powerArray[18]) < 0 ? 0 : powerArray[18])),
                                        DeviceUtils.computePower(String.valueOf(Integer.valueOf(powerArray[19]) < 0 ? 0 : powerArray[19])),
                                        DeviceUtils.computePower(String.valueOf(Integer.valueOf(powerArray[20]) < 0 ? 0 : powerArray[20])),
                                        DeviceUtils.computePower(String.valueOf(Integer.valueOf(powerArray[21]) < 0 ? 0 : powerArray[21])),
                                        DeviceUtils.computePower(String.valueOf(Integer.valueOf(powerArray[22]) < 0 ? 0 : powerArray[22])),
                                        DeviceUtils.computePower(String.valueOf(Integer.valueOf(powerArray[23]) < 0 ? 0 : powerArray[23])),
                                        DeviceUtils.computePower(String.valueOf(dayMaxPower1)),
                                        DeviceUtils.computePower(String.valueOf(dayMinPower)),
                                        DeviceUtils.computePower(String.valueOf(dayMaxPower)),
                                        dataPower);
                                devicePowerDao.insertOrUpdate(deviceDPower);


                            }
                        }
                        // Month row dated startDate, holding the month total, the highest daily
                        // peak and the lowest daily minimum, each passed through computePower.
                        HirPower hirPower = new HirPower(device.getDeviceId(),
                                device.getDeviceSid(),
                                DeviceUtils.computePower(String.valueOf(todayTotalPower)),
                                DeviceUtils.computePower(String.valueOf(todayMaxPower)),
                                DeviceUtils.computePower(String.valueOf(todayMinPower == Integer.MAX_VALUE ? 0 : todayMinPower)),
                                startDate);
                        hirPowerDao.insertOrUpdate(hirPower);
                        hirPower = null;


                        bool = true;

                    } else {
                        bool = false;
                    }
                } else {
                    bool = false;
                }
            } else {
                bool = false;
            }

        } catch (JSONException e) {
            bool = false;
            e.printStackTrace();
        }
        return bool;
    }

    /**
     * Day variant used by getTadayPower. It stores a DeviceDPower row for every day key found in
     * the month's reply and writes a HirPower month row. It rebuilds cardItem only when its size
     * differs from the number of keys in the reply.
     */
    private boolean toJsonTadayData(String result, String startDate, String endDate) {
//1.parse String
        boolean bool = true;
        try {
            JSONObject jsonObject = JSONObject.parseObject(result);
            if (jsonObject.containsKey("type")) {
                type = JsonTools.getInt(jsonObject, "type");
            }
            if (type == 82600) {
                if (jsonObject.containsKey("powers")) {
                    JSONObject powersObject = JsonTools.getJsonObject(jsonObject, "powers");
                    int endMonth = StringUtils.toInt(endDate.substring(5, 7));
                    String currentDay = FireDateUtils.getCurrentDay();
                    int currentDay1 = StringUtils.toInt(currentDay.substring(currentDay.length() - 2, currentDay.length()));
                    int m_int_currentMonth = StringUtils.toInt(currentDay.substring(5, 7));

                    if (powersObject.size() != 0) {
                        int todayTotalPower = 0;
                        int todayMaxPower = 0;
                        int todayMinPower = Integer.MAX_VALUE;
                        // cardItem is kept when its size equals the number of keys in powers, so
                        // viewing several days of one month does not rebuild the picker each time.
                        if (cardItem.size() != powersObject.size()) {
                            cardItem.clear();
                        }
                        // Day count of endDate's month, read from characters 8 and 9 of the
                        // last-day date that FireDateUtils returns; for example, a date ending
                        // "-30" gives 30.
                        int lastDay = StringUtils.toInt(FireDateUtils.getLastDayOfMonth(StringUtils.toInt(endDate.substring(0, 4)), endMonth).substring(8, 10));
                        for (int i = 0; i < lastDay; i++) {
                            String dataPower = null;
                            // Keys are zero-padded: the last two characters of startDate are
                            // dropped and the day number appended. For example, "yyyy-03-15" with
                            // i = 4 gives "yyyy-03-05", so any day of the month works as
                            // startDate.
                            if (i < 9) {
                                String lastOneDay = startDate.substring(0, startDate.length() - 2);
                                dataPower = lastOneDay + "0" + (i + 1);
                            } else {
                                String str_10More = startDate.substring(0, startDate.length() - 2);
                                dataPower = str_10More + (i + 1);
                            }
                            if (cardItem.size() != powersObject.size()) {
                                // In the running month of this year, cards stop once cardItem
                                // holds as many entries as today's day number, for example 15 on
                                // the 15th. Other months get one card per day. Either way the card
                                // is added whether or not the reply has data for that day.
                                if (endMonth == m_int_currentMonth && StringUtils.toInt(endDate.substring(0, 4)) == FireDateUtils.getCurrentYear()) {
                                    //当前月数据
                                    if (cardItem.size() < currentDay1) {
                                        CardBean cardBean = new CardBean(i, dataPower);
                                        cardItem.add(cardBean);
                                    }

                                } else {
                                    //正常添加
                                    CardBean cardBean = new CardBean(i, dataPower);
                                    cardItem.add(cardBean);
                                }
                            }

                            String powerDate = powersObject.getString(dataPower);
                            if (powerDate == null) {
                                continue;
                            } else {
                                //将字符串截取
                                String[] powerArray = powerDate.split(",");
                                todayTotalPower = todayTotalPower + DeviceUtils.powerSum(powerArray);
                                int dayMaxPower = DeviceUtils.powerSum(powerArray);
                                int dayMaxPower1 = DeviceUtils.getMaxPower(powerArray);
                                if (dayMaxPower1 > todayMaxPower) {
                                    todayMaxPower = dayMaxPower1;
                                }
                                int dayMinPower = DeviceUtils.getMinPower(powerArray);
                                if (dayMinPower < todayMinPower) {
                                    todayMinPower = dayMinPower;
                                }
                                DeviceDPower deviceDPower = new DeviceDPower(device.getDeviceSid(),
                                        DeviceUtils.computePower(powerArray[0]),
                                        DeviceUtils.computePower(powerArray[1]),
                                        DeviceUtils.computePower(powerArray[2]),
                                        DeviceUtils.computePower(powerArray[3]),
                                        DeviceUtils.computePower(powerArray[4]),
                                        DeviceUtils.computePower(powerArray[5]),
                                        DeviceUtils.computePower(powerArray[6]),
                                        DeviceUtils.computePower(powerArray[7]),
                                        DeviceUtils.computePower(powerArray[8]),
                                        DeviceUtils.computePower(powerArray[9]),
                                        DeviceUtils.computePower(powerArray[10]),
                                        DeviceUtils.computePower(powerArray[11]),
                                        DeviceUtils.computePower(powerArray[12]),
                                        DeviceUtils.computePower(powerArray[13]),
                                        DeviceUtils.computePower(powerArray[14]),
                                        DeviceUtils.computePower(powerArray[15]),
                                        DeviceUtils.computePower(powerArray[16]),
                                        DeviceUtils.computePower(powerArray[17]),
                                        DeviceUtils.computePower(powerArray[18]),
                                        DeviceUtils.computePower(powerArray[19]),
                                        DeviceUtils.computePower(powerArray[20]),
                                        DeviceUtils.computePower(powerArray[21]),
                                        DeviceUtils.computePower(powerArray[22]),
                                        DeviceUtils.computePower(powerArray[23]),
                                        DeviceUtils.computePower(String.valueOf(dayMaxPower1)),
                                        DeviceUtils.computePower(String.valueOf(dayMinPower)),
                                        DeviceUtils.computePower(String.valueOf(dayMaxPower)),
                                        dataPower);
                                devicePowerDao.insertOrUpdate(deviceDPower);

                            }


                        }
                        String date;
                        // When start and end are the same day, the month row is dated the first of
                        // that month; for example, "yyyy-03-15" becomes "yyyy-03-01". Otherwise
                        // startDate is used as it is.
                        if (startDate.equals(endDate)) {
                            date = startDate.substring(0, startDate.length() - 2) + "01";
                        } else {
                            date = startDate;
                        }

                        HirPower hirPower = new HirPower(device.getDeviceId(),
                                device.getDeviceSid(),
                                DeviceUtils.computePower(String.valueOf(todayTotalPower)),
                                DeviceUtils.computePower(String.valueOf(todayMaxPower)),
                                DeviceUtils.computePower(String.valueOf(todayMinPower == Integer.MAX_VALUE ? 0 : todayMinPower)),
                                date);
                        hirPowerDao.insertOrUpdate(hirPower);

                        bool = true;

                    } else {
                        bool = false;
                    }
                } else {
                    bool = false;
                }
            } else {
                bool = false;
            }

        } catch (JSONException e) {
            bool = false;
            e.printStackTrace();
        }
        return bool;
    }

    /**
     * 温度
     */
    private class getTemp extends AsyncTask<Device, Void, String> {

        /**
         * Start of the month as sent in the request. onPostExecute passes it to toJsonTemp and
         * refreshTempAndChartAgain, so the stored month row is dated on the first day.
         */
        private String startMonth;
        private String endMonth;
        private Device device;
        String str_startDate, str_endDate;

        getTemp() {
        }

        getTemp(String str_startDate, String str_endDate) {
            this.str_startDate = str_startDate;
            this.str_endDate = str_endDate;
        }

        private void setData(String str_startDate, String str_endDate) {
            this.str_startDate = str_startDate;
            this.str_endDate = str_endDate;
        }

        /**
         * Requests temperature from the first day of the start month to str_endDate. The room is
         * the device's own, except for the one purpose string checked below, where the screen's
         * room id is used when it is set.
         */
        @Override
        protected String doInBackground(Device... devices) {

            if (isCancelled()) {
                return null;
            }
            DevicePowerHistoryNet powerHistoryNet = new DevicePowerHistoryNet();
            device = devices[0];
            int m_int_monthStartDate = StringUtils.toInt(str_startDate.substring(5, 7));//取出月份
            int m_int_yearStartDate = StringUtils.toInt(str_startDate.substring(0, 4));//取出年份
            startMonth = FireDateUtils.getFirstDayOfMonth(m_int_yearStartDate, m_int_monthStartDate);
            String devicePurpose = device.getDevicePurpose();
            // The device purpose must not be null, because equals is called on it.
            if (!devicePurpose.equals("壁挂炉智能伴侣")) {
                result = powerHistoryNet.getDeviceTemp(userID, device.getRoomId(), startMonth, str_endDate);
            } else if (currentRoomID != null) {
                result = powerHistoryNet.getDeviceTemp(userID, currentRoomID, startMonth, str_endDate);
            } else {
                result = powerHistoryNet.getDeviceTemp(userID, device.getRoomId(), startMonth, str_endDate);
            }

            return result;

        }

        /**
         * On success, redraws the month from the rows toJsonTemp has just stored and reloads the
         * temperature list. A rejected reply posts GET_TEMPSUM_NULL, and a null reply shows the
         * timeout toast.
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
            if (result != null) {
                boolean resultBool = toJsonTemp(result, startMonth, str_endDate, device);
                if (resultBool) {
                    refreshTempAndChartAgain(startMonth, str_endDate);

                    notifyDataSetChanged("温度");
                } else {
                    mHandler.sendEmptyMessage(GET_TEMPSUM_NULL);
                }


            } else {
                //连接超时
                ToastUtils.show("连接超时");
            }
        }
    }

    /**
     * Averages a temperature reply per day and per hour over all top-level sensor objects. It
     * stores a DeviceTemp row for each day that has data and a HirTemp month row dated startDate,
     * and rebuilds cardItem with those days. It returns false for a single-key reply, a type other
     * than 83400 or a JSONException.
     */
    private boolean toJsonTemp(String result, String startDate, String endDate, Device device) {
        //1.parse String
        boolean bool = true;
        try {
            JSONObject jsonObject = JSONObject.parseObject(result);
            if (jsonObject.containsKey("type")) {
                type = JsonTools.getInt(jsonObject, "type");
            }

            // A reply with only one key has no sensor object besides at most "type", so it counts
            // as empty.
            if (jsonObject.size() == 1) {
                return false;
            }

            if (type == 83400) {
                //2.读取返回的数据
                Iterator<String> types = jsonObject.keySet().iterator();
                List<String> tempValues = new ArrayList<>();
                List<String> month = new ArrayList<>();
                // The days come from endDate's last two digits, with keys built from startDate
                // minus its day. For example, "yyyy-04-30" gives "yyyy-04-01" to "yyyy-04-30".
                int monthDays = StringUtils.toInt(endDate.substring(endDate.length() - 2, endDate.length()));
                String startMonths = startDate.substring(0, startDate.length() - 2);

                for (int j = 1; j <= monthDays; j++) {
                    String date = j < 10 ? (startMonths + "0" + j) : startMonths + "" + j;
                    month.add(date);
                }

                String value;
                if (types.hasNext()) {
                    while (types.hasNext()) {
                        value = types.next();
                        // Every top-level key except "type" is read as a sensor object keyed by
                        // date.
                        if (!value.equals("type")) {
                            tempValues.add(value);
                        }
                    }
                } else {
                    //没有数据
                    return false;
                }
                JSONObject tempJsonObject = new JSONObject();
                int temMax = 0;
                int tempMin = Integer.MAX_VALUE;
                JSONObject deviceTemps;
                for (String dataMonth : month) {
                    int[] tempIndex = new int[24];
                    int[] times = new int[24];
                    String[] strTempIndex = new String[24];
                    boolean dayFound = false;
                    for (String name : tempValues) {
                        deviceTemps = jsonObject.getJSONObject(name);
                        String value1 = deviceTemps.getString(dataMonth);
                        if (value1 == null) {
                            continue;
                        } else {
                            dayFound = true;
                            String[] split = value1.split(",");
                            for (int i = 0; i < split.length; i++) {
                                int k = Integer.parseInt(split[i]);
                                //删除其中的-1000
                                if (k == -1000 || k == 0) {
                                    continue;
                                }
                                // Per-hour sum and count across sensors; for example, 22 and 25 at
                                // the same hour give a sum of 47 over 2 readings.
                                tempIndex[i] = tempIndex[i] + Integer.parseInt(split[i]);
                                times[i] = times[i] + 1;//次数加1
                                //寻找这部分数据中最大和最小的数据
                                if (k > temMax) {
                                    temMax = k;
                                }
                                if (k < tempMin) {
                                    tempMin = k;
                                }
                            }
                        }
                    }
                    //计算平均数
                    if (dayFound) {
                        for (int i = 0; i < 24; i++) {
                            if (times[i] != 0) {
                                // Integer division: 47 / 2 gives 23. Hours with no valid reading
                                // stay 0 and are stored as "0".
                                tempIndex[i] = tempIndex[i] / times[i];
                            } else {
                                tempIndex[i] = tempIndex[i];
                            }
                            strTempIndex[i] = "" + tempIndex[i];
                        }
                        tempJsonObject.put(dataMonth, strTempIndex);
                    }

                }
                //3.处理数据,并赋值
                cardItem.clear();
                int TempSum = 0;
                int tempNum = 0;
                for (int i = 0; i < month.size(); i++) {
                    // Read back as the day's 24 hourly strings. It is null for days skipped above,
                    // so those days get no card.
                    JSONArray tempData = tempJsonObject.getJSONArray(month.get(i));
                    if (!(tempData == null)) {
                        //有数据时才会显示出时间
                        //把数据加入cardItem
                        CardBean cardBean = new CardBean(i, month.get(i));
                        cardItem.add(cardBean);
                        String maxTemp = DeviceUtils.getMaxTemp(tempData);
                        String minTemp = DeviceUtils.getMinTemp(tempData);

                        // The month average is built from what DeviceUtils.TempSum and getTempNum
                        // return for each stored day.
                        TempSum = TempSum + DeviceUtils.TempSum(tempData);
                        tempNum = tempNum + DeviceUtils.getTempNum(tempData);
                        DeviceTemp dbDiviceTemps = new DeviceTemp(
                                currentRoomID,
                                tempData.getString(0),
                                tempData.getString(1),
                                tempData.getString(2),
                                tempData.getString(3),
                                tempData.getString(4),
                                tempData.getString(5),
                                tempData.getString(6),
                                tempData.getString(7),
                                tempData.getString(8),
                                tempData.getString(9),
                                tempData.getString(10),
                                tempData.getString(11),
                                tempData.getString(12),
                                tempData.getString(13),
                                tempData.getString(14),
                                tempData.getString(15),
                                tempData.getString(16),
                                tempData.getString(17),
                                tempData.getString(18),
                                tempData.getString(19),
                                tempData.getString(20),
                                tempData.getString(21),
                                tempData.getString(22),
                                tempData.getString(23),
                                maxTemp,
                                minTemp,
                                month.get(i));
                        deviceTempDao.insertOrUpdate(dbDiviceTemps);
                        dbDiviceTemps = null;
                    }
                }
                // Integer division of the summed values, or 0 when no reading was counted.
                int averTemp = 0;
                if (tempNum != 0) {
                    averTemp = TempSum / tempNum;
                }
                // temMax started at 0, and tempMin at Integer.MAX_VALUE, which is written as 0
                // when no reading passed the filter.
                HirTemp hirTemp = new HirTemp(currentRoomID,
                        device.getDeviceSid(),
                        String.valueOf(temMax),
                        String.valueOf(tempMin == Integer.MAX_VALUE ? 0 : tempMin),
                        String.valueOf(averTemp),
                        startDate);
                hirTempDao.insertOrUpdate(hirTemp);
                hirTemp = null;


                bool = true;


            } else {
                bool = false;
            }
        } catch (JSONException e) {
            bool = false;
            e.printStackTrace();
        }
        return bool;
    }

    /**
     * Same averaging as toJsonTemp, used by getTadayTemp, with three differences. Every day of the
     * month gets a stored row even without readings, cardItem is kept when it already has one
     * entry per day, and in the running month the cards stop at today's day count. The month row
     * is dated startDate when start equals end, and otherwise startDate with its day replaced by
     * "01".
     */
    private boolean toJsonTadayTemp(String result, String startDate, String endDate) {
        //1.parse String
        boolean bool = true;
        try {
            JSONObject jsonObject = JSONObject.parseObject(result);
            if (jsonObject.containsKey("type")) {
                type = JsonTools.getInt(jsonObject, "type");
            }
            if (jsonObject.size() == 1) {
                return false;
            }
            if (type == 83400) {
                //获取requestDate 月
                int requestMonth = StringUtils.toInt(endDate.substring(5, 7));
                String currentDay = FireDateUtils.getCurrentDay();
                int currentD = StringUtils.toInt(currentDay.substring(currentDay.length() - 2, currentDay.length()));
                int currentM = StringUtils.toInt(currentDay.substring(5, 7));


                //2.读取返回的数据
                Iterator<String> types = jsonObject.keySet().iterator();
                List<String> tempValues = new ArrayList<>();
                List<String> month = new ArrayList<>();
                // endDate is the month's last day when getTadayTemp calls this, so every day of
                // the month is built.
                int monthDays = StringUtils.toInt(endDate.substring(endDate.length() - 2, endDate.length()));
                String startMonths = startDate.substring(0, startDate.length() - 2);

                for (int j = 1; j <= monthDays; j++) {
                    String date = j < 10 ? (startMonths + "0" + j) : startMonths + "" + j;
                    month.add(date);
                }

                String value;
                if (types.hasNext()) {
                    while (types.hasNext()) {
                        value = types.next();
                        if (!value.equals("type")) {
                            tempValues.add(value);
                        }
                    }
                } else {
                    //没有数据
                    return false;
                }
                JSONObject tempJsonObject = new JSONObject();
                int temMax = 0;
                int tempMin = Integer.MAX_VALUE;
                JSONObject deviceTemps;
                for (String dataMonth : month) {
                    int[] tempIndex = new int[24];
                    int[] times = new int[24];
                    String[] strTempIndex = new String[24];
                    for (String name : tempValues) {
                        deviceTemps = jsonObject.getJSONObject(name);
                        String value1 = deviceTemps.getString(dataMonth);
                        if (value1 == null) {
                            continue;
                        } else {
                            String[] split = value1.split(",");
                            for (int i = 0; i < split.length; i++) {
                                int k = Integer.parseInt(split[i]);
                                //删除其中的-1000
                                if (k == -1000 || k == 0) {
                                    continue;
                                }
                                tempIndex[i] = tempIndex[i] + Integer.parseInt(split[i]);
                                times[i] = times[i] + 1;//次数加1
                                //寻找这部分数据中最大和最小的数据
                                if (k > temMax) {
                                    temMax = k;
                                }
                                if (k < tempMin) {
                                    tempMin = k;
                                }
                            }
                        }
                    }
                    //计算平均数
                    for (int i = 0; i < 24; i++) {
                        if (times[i] != 0) {
                            tempIndex[i] = tempIndex[i] / times[i];
                        } else {
                            tempIndex[i] = tempIndex[i];
                        }
                        strTempIndex[i] = "" + tempIndex[i];
                    }
                    // Stored for every day. A day with no readings becomes 24 "0" strings and
                    // still gets a DeviceTemp row and, where the size check allows, a card.
                    tempJsonObject.put(dataMonth, strTempIndex);

                }
                //3.处理数据,并赋值
                if (cardItem.size() != month.size()) {
                    cardItem.clear();
                }
                int TempSum = 0;
                int tempNum = 0;
                for (int i = 0; i < month.size(); i++) {
                    JSONArray tempData = tempJsonObject.getJSONArray(month.get(i));
                    if (!(tempData == null)) {
                        // Cards are added only while cardItem's size differs from the number of
                        // days. In the running month of this year they stop at today's day number,
                        // so at most 15 cards on the 15th.
                        if (cardItem.size() != month.size()) {
                            //有数据时才会显示出时间
                            //把数据加入cardItem
                            if (requestMonth == currentM && StringUtils.toInt(endDate.substring(0, 4)) == FireDateUtils.getCurrentYear()) {
                                //当前月数据
                                if (cardItem.size() < currentD) {
                                    CardBean cardBean = new CardBean(i, month.get(i));
                                    cardItem.add(cardBean);
                                }

                            } else {
                                //正常添加
                                CardBean cardBean = new CardBean(i, month.get(i));
                                cardItem.add(cardBean);
                            }
                        }
                        String maxTemp = DeviceUtils.getMaxTemp(tempData);
                        String minTemp = DeviceUtils.getMinTemp(tempData);

                        TempSum = TempSum + DeviceUtils.TempSum(tempData);
                        tempNum = tempNum + DeviceUtils.getTempNum(tempData);
                        DeviceTemp dbDiviceTemps = new DeviceTemp(
                                currentRoomID,
                                tempData.getString(0),
                                tempData.getString(1),
                                tempData.getString(2),
                                tempData.getString(3),
                                tempData.getString(4),
                                tempData.getString(5),
                                tempData.getString(6),
                                tempData.getString(7),
                                tempData.getString(8),
                                tempData.getString(9),
                                tempData.getString(10),
                                tempData.getString(11),
                                tempData.getString(12),
                                tempData.getString(13),
                                tempData.getString(14),
                                tempData.getString(15),
                                tempData.getString(16),
                                tempData.getString(17),
                                tempData.getString(18),
                                tempData.getString(19),
                                tempData.getString(20),
                                tempData.getString(21),
                                tempData.getString(22),
                                tempData.getString(23),
                                maxTemp,
                                minTemp,
                                month.get(i));
                        deviceTempDao.insertOrUpdate(dbDiviceTemps);
                        dbDiviceTemps = null;
                    }
                }
                int averTemp = 0;
                if (tempNum != 0) {
                    averTemp = TempSum / tempNum;
                }
                HirTemp hirTemp;
                // Equal dates keep startDate as the row date. Otherwise the day is replaced, so
                // "yyyy-03-15" is stored as "yyyy-03-01".
                if (startDate.equals(endDate)) {
                    hirTemp = new HirTemp(currentRoomID,
                            device.getDeviceSid(),
                            String.valueOf(temMax),
                            String.valueOf(tempMin == Integer.MAX_VALUE ? 0 : tempMin),
                            String.valueOf(averTemp),
                            startDate);

                } else {
                    hirTemp = new HirTemp(currentRoomID,
                            device.getDeviceSid(),
                            String.valueOf(temMax),
                            String.valueOf(tempMin == Integer.MAX_VALUE ? 0 : tempMin),
                            String.valueOf(averTemp),
                            startDate.substring(0, startDate.length() - 2) + "01");
                }
                hirTempDao.insertOrUpdate(hirTemp);
                hirTemp = null;
                bool = true;
            } else {
                bool = false;
            }
        } catch (JSONException e) {
            bool = false;
            e.printStackTrace();
        }
        return bool;
    }

    /**
     * Humidity version of toJsonTadayTemp. It accepts type 85000 and writes DeviceHumidity rows
     * and a HirHumidty month row dated startDate; both getHumidity and getTadayHumidity use it.
     * The same -1000 and zero filter, per-hour integer average and card rules apply.
     */
    private boolean toJsonHumidity(String result, String startDate, String endDate, Device device) {
        //1.parse String
        boolean bool = true;
        try {
            JSONObject jsonObject = JSONObject.parseObject(result);
            if (jsonObject.containsKey("type")) {
                type = JsonTools.getInt(jsonObject, "type");
            }
            if (jsonObject.size() == 1) {
                return false;
            }
            if (type == 85000) {
                //获取requestDate 月
                int requestMonth = StringUtils.toInt(endDate.substring(5, 7));
                //系统月
                String currentDay = FireDateUtils.getCurrentDay();
                int currentD = StringUtils.toInt(currentDay.substring(currentDay.length() - 2, currentDay.length()));
                int currentM = StringUtils.toInt(currentDay.substring(5, 7));


                //2.读取返回的数据
                Iterator<String> types = jsonObject.keySet().iterator();
                List<String> humValues = new ArrayList<>();
                List<String> month = new ArrayList<>();
                // The day count comes from endDate's last two digits, so a single day limits the
                // list; for example, a day ending 15 gives days 1 to 15 of the month.
                int monthDays = StringUtils.toInt(endDate.substring(endDate.length() - 2, endDate.length()));
                String startMonths = startDate.substring(0, startDate.length() - 2);

                for (int j = 1; j <= monthDays; j++) {
                    String date = j < 10 ? (startMonths + "0" + j) : startMonths + "" + j;
                    month.add(date);
                }

                String value;
                if (types.hasNext()) {
                    while (types.hasNext()) {
                        value = types.next();
                        if (!value.equals("type")) {
                            humValues.add(value);
                        }
                    }
                } else {
                    //没有数据
                    return false;
                }
                JSONObject tempJsonObject = new JSONObject();
                int temMax = 0;
                int tempMin = Integer.MAX_VALUE;
                JSONObject deviceTemps;
                for (String dataMonth : month) {
                    int[] tempIndex = new int[24];
                    int[] times = new int[24];
                    String[] strTempIndex = new String[24];
                    for (String name : humValues) {
                        deviceTemps = jsonObject.getJSONObject(name);
                        String value1 = deviceTemps.getString(dataMonth);
                        if (value1 == null) {
                            continue;
                        } else {
                            String[] split = value1.split(",");
                            for (int i = 0; i < split.length; i++) {
                                int k = Integer.parseInt(split[i]);
                                //删除其中的-1000
                                if (k == -1000 || k == 0) {
                                    continue;
                                }
                                tempIndex[i] = tempIndex[i] + Integer.parseInt(split[i]);
                                times[i] = times[i] + 1;//次数加1
                                //寻找这部分数据中最大和最小的数据
                                if (k > temMax) {
                                    temMax = k;
                                }
                                if (k < tempMin) {
                                    tempMin = k;
                                }
                            }
                        }
                    }
                    //计算平均数
                    for (int i = 0; i < 24; i++) {
                        if (times[i] != 0) {
                            tempIndex[i] = tempIndex[i] / times[i];
                        } else {
                            tempIndex[i] = tempIndex[i];
                        }
                        strTempIndex[i] = "" + tempIndex[i];
                    }
                    // Every day up to monthDays is stored, including days with no readings, which
                    // become zero rows.
                    tempJsonObject.put(dataMonth, strTempIndex);

                }
                //3.处理数据,并赋值
                if (cardItem.size() != month.size()) {
                    cardItem.clear();
                }
                int TempSum = 0;
                int tempNum = 0;
                for (int i = 0; i < month.size(); i++) {
                    JSONArray tempData = tempJsonObject.getJSONArray(month.get(i));
                    if (!(tempData == null)) {
                        if (cardItem.size() != month.size()) {
                            //有数据时才会显示出时间
                            //把数据加入cardItem
                            if (requestMonth == currentM && StringUtils.toInt(endDate.substring(0, 4)) == FireDateUtils.getCurrentYear()) {
                                //当前月数据
                                if (cardItem.size() < currentD) {
                                    CardBean cardBean = new CardBean(i, month.get(i));
                                    cardItem.add(cardBean);
                                }

                            } else {
                                //正常添加
                                CardBean cardBean = new CardBean(i, month.get(i));
                                cardItem.add(cardBean);
                            }
                        }
                        String maxTemp = DeviceUtils.getMaxTemp(tempData);
                        String minTemp = DeviceUtils.getMinTemp(tempData);

                        TempSum = TempSum + DeviceUtils.TempSum(tempData);
                        tempNum = tempNum + DeviceUtils.getTempNum(tempData);
                        DeviceHumidity dbDiviceTemps = new DeviceHumidity(
                                currentRoomID,
                                tempData.getString(0),
                                tempData.getString(1),
                                tempData.getString(2),
                                tempData.getString(3),
                                tempData.getString(4),
                                tempData.getString(5),
                                tempData.getString(6),
                                tempData.getString(7),
                                tempData.getString(8),
                                tempData.getString(9),
                                tempData.getString(10),
                                tempData.getString(11),
                                tempData.getString(12),
                                tempData.getString(13),
                                tempData.getString(14),
                                tempData.getString(15),
                                tempData.getString(16),
                                tempData.getString(17),
                                tempData.getString(18),
                                tempData.getString(19),
                                tempData.getString(20),
                                tempData.getString(21),
                                tempData.getString(22),
                                tempData.getString(23),
                                maxTemp,
                                minTemp,
                                month.get(i));
                        deviceHumidityDao.insertOrUpdate(dbDiviceTemps);
                        dbDiviceTemps = null;
                    }
                }
                int averTemp = 0;
                if (tempNum != 0) {
                    averTemp = TempSum / tempNum;
                }
                HirHumidty hirTemp = new HirHumidty(currentRoomID,
                        device.getDeviceSid(),
                        String.valueOf(temMax),
                        String.valueOf(tempMin == Integer.MAX_VALUE ? 0 : tempMin),
                        String.valueOf(averTemp),
                        startDate);
                hirHumidityDao.insertOrUpdate(hirTemp);
                hirTemp = null;


                bool = true;


            } else {
                bool = false;
            }
        } catch (JSONException e) {
            bool = false;
            e.printStackTrace();
        }
        return bool;
    }

    /**
     * Fetches the whole month that contains str_startDate and parses it with toJsonTadayTemp. It
     * then charts the single day str_endDate from the stored rows and reloads the temperature
     * list.
     */
    private class getTadayTemp extends AsyncTask<Device, Void, String> {

        private String startMonth;
        private String endMonth;
        String str_startDate, str_endDate;

        getTadayTemp() {
        }

        getTadayTemp(String str_startDate, String str_endDate) {
            this.str_startDate = str_startDate;
            this.str_endDate = str_endDate;
        }

        private void setData(String str_startDate, String str_endDate) {
            this.str_startDate = str_startDate;
            this.str_endDate = str_endDate;
        }

        @Override
        protected String doInBackground(Device... devices) {

            if (isCancelled()) {
                return null;
            }
            DevicePowerHistoryNet powerHistoryNet = new DevicePowerHistoryNet();

            int m_int_monthStartDate = StringUtils.toInt(str_startDate.substring(5, 7));//取出月份
            int m_int_yearStartDate = StringUtils.toInt(str_startDate.substring(0, 4));//取出年份
            startMonth = FireDateUtils.getFirstDayOfMonth(m_int_yearStartDate, m_int_monthStartDate);
            endMonth = FireDateUtils.getLastDayOfMonth(m_int_yearStartDate, m_int_monthStartDate);
            // The request always uses currentRoomID, unlike getTemp, which may use the device's
            // own room.
            result = powerHistoryNet.getDeviceTemp(userID, currentRoomID, startMonth, endMonth);

            return result;

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (isCancelled()) {
                return;
            }
            if (waitDialog != null && waitDialog.isShowing()) {
                waitDialog.hide();
            }
            if (result != null) {
                // The month's last day is passed as the end, so toJsonTadayTemp stores every day
                // of the month, not just the shown one.
                boolean resultBool = toJsonTadayTemp(result, str_startDate, endMonth);
                if (resultBool) {
                    tv_day.setText(str_endDate);
                    //查找当天数据
                    List<DeviceTemp> deviceTemp = deviceTempDao.searchDeviceTemp(currentRoomID, str_endDate);
                    // No stored row for the day posts GET_POWERSUM_FAILD, which clears the chart
                    // and shows a toast.
                    if (deviceTemp != null && deviceTemp.size() != 0) {
                        LineChartManager.initSingleLineChartTempAVG(PowerHumTempHistoryActivity.this, mLineChart, deviceTemp);
                    } else {
                        mHandler.sendEmptyMessage(GET_POWERSUM_FAILD);
                    }
                    notifyDataSetChanged("温度");
                } else {
                    mHandler.sendEmptyMessage(GET_TEMPSUM_NULL);
                }


            } else {
                //连接超时
                ToastUtils.show("连接超时");
            }
        }
    }

    /**
     * Fetches humidity for the month of str_startDate and charts the day str_endDate.
     * toJsonHumidity receives str_endDate, so only days up to that day's number are parsed; for
     * example, days 1 to 15 for a day ending 15.
     */
    private class getTadayHumidity extends AsyncTask<Device, Void, String> {
        private Device device;
        private String startMonth;
        private String endMonth;
        String str_startDate, str_endDate;

        getTadayHumidity() {
        }

        getTadayHumidity(String str_startDate, String str_endDate) {
            this.str_startDate = str_startDate;
            this.str_endDate = str_endDate;
        }

        private void setData(String str_startDate, String str_endDate) {
            this.str_startDate = str_startDate;
            this.str_endDate = str_endDate;
        }

        @Override
        protected String doInBackground(Device... devices) {

            if (isCancelled()) {
                return null;
            }
            DevicePowerHistoryNet powerHistoryNet = new DevicePowerHistoryNet();
            device = devices[0];
            int m_int_monthStartDate = StringUtils.toInt(str_startDate.substring(5, 7));//取出月份
            int m_int_yearStartDate = StringUtils.toInt(str_startDate.substring(0, 4));//取出年份
            startMonth = FireDateUtils.getFirstDayOfMonth(m_int_yearStartDate, m_int_monthStartDate);
            // The month's end is built with the current year, not the year of str_startDate.
            endMonth = FireDateUtils.getLastDayOfMonth(FireDateUtils.getCurrentYear(), m_int_monthStartDate);
            result = powerHistoryNet.getDeviceHumidity(device, userID, device.getRoomId(), startMonth, endMonth);

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (isCancelled()) {
                return;
            }
            if (waitDialog != null && waitDialog.isShowing()) {
                waitDialog.hide();
            }
            if (result != null) {
                boolean resultBool = toJsonHumidity(result, startMonth, str_endDate, device);
                if (resultBool) {
                    tv_day.setText(str_endDate);
                    //查找当天数据
                    List<DeviceHumidity> deviceHumidity = deviceHumidityDao.searchDeviceTemp(currentRoomID, str_endDate);
                    if (deviceHumidity != null && deviceHumidity.size() != 0) {
                        LineChartManagerAVG.initSingleLineChartHumidityAVG(PowerHumTempHistoryActivity.this, mLineChart, deviceHumidity);
                        // The humidity list is reloaded only when the day has rows. Otherwise
                        // GET_POWERSUM_FAILD clears the chart.
                        notifyDataSetChanged("湿度");
                    } else {
                        mHandler.sendEmptyMessage(GET_POWERSUM_FAILD);
                    }

                } else {
                    mHandler.sendEmptyMessage(GET_TEMPSUM_NULL);
                }


            } else {
                //连接超时
                ToastUtils.show("连接超时");
            }
        }
    }

    /**
     * Fetches humidity from the first day of str_startDate's month to str_endDate and stores it
     * through toJsonHumidity. It redraws the month chart when rows were stored and then reloads
     * the humidity list.
     */
    private class getHumidity extends AsyncTask<Device, Void, String> {
        private Device device;
        private String startMonth;
        private String endMonth;
        String str_startDate, str_endDate;

        getHumidity() {
        }

        getHumidity(String str_startDate, String str_endDate) {
            this.str_startDate = str_startDate;
            this.str_endDate = str_endDate;

        }

        private void setData(String str_startDate, String str_endDate) {
            this.str_startDate = str_startDate;
            this.str_endDate = str_endDate;

        }

        @Override
        protected String doInBackground(Device... devices) {

            if (isCancelled()) {
                return null;
            }
            DevicePowerHistoryNet powerHistoryNet = new DevicePowerHistoryNet();
            device = devices[0];
            int m_int_monthStartDate = StringUtils.toInt(str_startDate.substring(5, 7));//取出月份
            int m_int_yearStartDate = StringUtils.toInt(str_startDate.substring(0, 4));//取出年份

            startMonth = FireDateUtils.getFirstDayOfMonth(m_int_yearStartDate, m_int_monthStartDate);
            result = powerHistoryNet.getDeviceHumidity(device, userID, device.getRoomId(), startMonth, str_endDate);

            return result;

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (isCancelled()) {
                return;
            }
            if (waitDialog != null && waitDialog.isShowing()) {
                waitDialog.hide();
            }
            if (result != null) {
                boolean resultBool = toJsonHumidity(result, startMonth, str_endDate, device);
                if (resultBool) {
                    //从数据库汇总查询到了数据
                    List<DeviceHumidity> deviceHumidities = deviceHumidityDao.searchDeviceTemp(currentRoomID, startMonth, str_endDate);
                    if (deviceHumidities != null && deviceHumidities.size() != 0) {
                        // Month label from the request start; for example, "yyyy-03-01" gives
                        // "yyyy-03".
                        tv_day.setText(startMonth.substring(0, startMonth.length() - 3));
                        LineChartManagerAVG.initDoubleLineChartForHumidityAVG(PowerHumTempHistoryActivity.this, mLineChart, deviceHumidities);
                    }

                    //更新RecyclerView
                    notifyDataSetChanged("湿度");
                } else {
                    mHandler.sendEmptyMessage(GET_TEMPSUM_NULL);
                }


            } else {
                //连接超时
                ToastUtils.show("连接超时");
            }
        }
    }

    /**
     * Shows or hides the previous and next day buttons. The picker shows them after a choice, and
     * a list click hides them.
     */
    private void btnShowAfterOrBeforeShow(boolean isShow) {
        if (isShow) {
            //显示前后按钮
            tv_day_before.setVisibility(View.VISIBLE);
            tv_day_after.setVisibility(View.VISIBLE);
        } else {
            tv_day_before.setVisibility(View.INVISIBLE);
            tv_day_after.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Moves the selected day one card back or forward. Nothing happens when cardItem is empty, no
     * day is selected, the selection matches no card, or the step would leave the list. For
     * example, with cards for days 1 to 15 and day 15 selected, next does nothing and previous
     * selects day 14.
     */
    private void btnShowAfterOrBefore(boolean isBefore) {

        String currentDay = FireDateUtils.getCurrentDay();
        if (cardItem.size() == 0 || StringUtils.isEmptyOrNull(selectCurrentToDay)) {
            return;
        }
        int indexOf = -1;
        for (CardBean cardBean : cardItem) {
            //查找当前选中日期的位置

            if (cardBean.getPickerViewText().equals(selectCurrentToDay)) {
                // The first card whose text equals the selection is used.
                indexOf = cardItem.indexOf(cardBean);
                break;
            }
        }
        if (indexOf == -1) {
            return;
        }
        // Today's date goes in as currentDay, so stepping onto today fetches it from the server,
        // while other days are read from the database.
        if (isBefore) {
            if (indexOf >= 1) {
                String before = cardItem.get(indexOf - 1).getPickerViewText();
                selectCurrentToDay = before;
                tv_day.setText(before);
                //刷新数据
                showSelectToCurrentDay(currentDay, before);
            }
        } else {
            //向后一天
            if (indexOf < cardItem.size() - 1) {
                String after = cardItem.get(indexOf + 1).getPickerViewText();
                selectCurrentToDay = after;
                tv_day.setText(after);
                //刷新数据
                showSelectToCurrentDay(currentDay, after);


            }
        }
    }

    /**
     * Builds the picker dialog over cardItem with a custom layout. Finish sends the chosen index
     * to onOptionsSelect and closes the dialog, cancel only closes it, and the add view sets
     * cardItem as the picker's options again.
     */
    private void initCustomOptionPicker() {
        pvCustomOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                //点击显示当前选择时间前后
                btnShowAfterOrBeforeShow(true);

                String currentDay = FireDateUtils.getCurrentDay();
                // With no cards, the buttons are still shown, but nothing is drawn.
                if (cardItem.size() == 0) {
                    return;
                }
                // options1 is an index into cardItem. The chosen card's text becomes
                // selectCurrentToDay and is drawn through showSelectToCurrentDay, which goes to
                // the server only when that day is today.
                String str_date = cardItem.get(options1).getPickerViewText();
                selectCurrentToDay = str_date;
                tv_day.setText(str_date);
                //刷新数据
                showSelectToCurrentDay(currentDay, str_date);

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
        pvCustomOptions.setPicker(cardItem);
    }

    /**
     * Moves the picker selection to the card whose text equals currentDay. The loop does not stop
     * at the first match, so if two cards share the text, the last one is selected.
     */
    private void selectCurrentToday(String currentDay) {
        if (cardItem.size() == 0 || StringUtils.isEmptyOrNull(currentDay)) {
            return;
        }
        for (int i = 0; i < cardItem.size(); i++) {
            if (cardItem.get(i).getPickerViewText().equals(currentDay)) {
                pvCustomOptions.setSelectOptions(i);
            }
        }


    }

    /**
     * Selects today and sets the chart style. Real devices load the power month list and show
     * today, which is fetched from the server because both arguments are today. The "-1" home id
     * instead fills cardItem with a label for each day of the current month.
     */
    public void getDataDay() {
        selectCurrentToDay = FireDateUtils.getCurrentDay();
        LineChartManager.initDataStyle(this, mLineChart, 1);
        // Current month number, parsed from the formatted current date; the later month
        // comparisons depend on it.
        m_int_month = StringUtils.toInt(DateUtils.formatMonth(StringUtils.toDate(TimeUtils.getccurrentone()), "yyyy-MM-dd"));
        if (!device.getHomeId().equals("-1")) {
            notifyDataSetChanged("用电量");
            title_temp.setText("用电量");
            showSelectToCurrentDay(selectCurrentToDay, selectCurrentToDay);
            return;
        }
        String currentYear = TimeUtils.getCurrentYear();
        // The label count follows the month number: 31 for months 1, 3, 5, 7, 8, 10 and 12, 29 for
        // month 2, and 30 for all others.
        switch (m_int_month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                for (int i = 1; i <= 31; i++) {
                    // Each label joins the year, the month number and the day number without zero
                    // padding, so these labels never match the "yyyy-MM-dd" strings used
                    // elsewhere.
                    cardItem.add(new CardBean(i, currentYear + "年" + m_int_month + "月 " + i + "日"));
                }
                break;
            case 2:
                for (int i = 1; i <= 29; i++) {
                    cardItem.add(new CardBean(i, currentYear + "年" + m_int_month + "月 " + i + "日"));
                }
                break;
            case 4:
            case 6:
            case 9:
            case 11:
            default:
                for (int i = 1; i <= 30; i++) {
                    cardItem.add(new CardBean(i, currentYear + "年" + m_int_month + "月 " + i + "日"));
                }
                break;
        }

    }

    /**
     * Draws a humidity month from the database when it has exactly one row per day; otherwise it
     * shows the dialog and fetches through getHumidity. Cards follow the running-month rule:
     * indexes run up to today's day number, and days whose data calcOneDayTempDataisZero reports
     * as 0 get no card.
     */
    private void refreshHumAndChart(String str_startDate, String str_endDate) {
        //获取当前有多少天
        String str_endDay = str_endDate.substring(str_endDate.length() - 2, str_endDate.length());
        int m_int_endDate = StringUtils.toInt(str_endDay);//有多少天
        if (device != null) {
            if ("-1".equals(device.getHomeId())) {
                //虚拟图表
                String currentYear = TimeUtils.getCurrentYear();
                String currentMonth = TimeUtils.getCurrentMonth();
                LineChartManager.initDoubleLineChart(this, mLineChart);
                tv_day.setText(currentYear + "-" + currentMonth);
                return;
            }
        }
        //确定月份
        int m_int_currentMonth2 = StringUtils.toInt(str_startDate.substring(5, 7));

        //去数据库查找当前月份的数据
        List<DeviceHumidity> deviceHumidities = deviceHumidityDao.searchDeviceTemp(currentRoomID, str_startDate, str_endDate);//数据库返回的月数据
        // Needs an exact count; for example, a 30-day month with 29 or 31 rows both start a fetch.
        if (deviceHumidities == null || deviceHumidities.size() != m_int_endDate) {
            waitDialog.show();
            getHumidity task = new getHumidity(str_startDate, str_endDate);
            task.execute(device);
        } else {
            //从数据库汇总查询到了数据
            cardItem.clear();
            if (m_int_month == m_int_currentMonth2 && StringUtils.toInt(str_startDate.substring(0, 4)) == FireDateUtils.getCurrentYear()) {
                String currentDay = FireDateUtils.getCurrentDay();
                int day = StringUtils.toInt(currentDay.substring(currentDay.length() - 2, currentDay.length()));
                // Indexing up to today's day number stays in range, because this branch runs only
                // when the row count equals the number of days in the month.
                for (int i = 0; i < day; i++) {
                    if (DeviceUtils.calcOneDayTempDataisZero(PowerHumTempHistoryActivity.this, deviceHumidities.get(i).getTempDate(), device) == 0) {
                    } else {
                        CardBean cardBean = new CardBean(i, deviceHumidities.get(i).getTempDate());
                        cardItem.add(cardBean);
                    }
                }
            } else {
                for (int i = 0; i < deviceHumidities.size(); i++) {
                    CardBean cardBean = new CardBean(i, deviceHumidities.get(i).getTempDate());
                    cardItem.add(cardBean);
                }
            }
            LineChartManagerAVG.initDoubleLineChartForHumidityAVG(PowerHumTempHistoryActivity.this, mLineChart, deviceHumidities);
        }
    }

    /**
     * Draws a power month from the database. Only when no row exists is the range fetched through
     * getPower, without a dialog; a partial month is drawn as it is. The month totals then come
     * from the stored HirPower row.
     */
    private void refreshPowerAndChart(String startDate, String endDate) {
        if (device != null) {
            if ("-1".equals(device.getHomeId())) {
                //设置虚拟数据
                initPowerMonthData();    //初始化

                // Simulated power rebuilds the generated month row and draws a generated chart
                // instead of reading the database.
                LineChartManager.initPowerSingleLineChart(this, mLineChart);
                return;
            }
        }
        //确定月份
        int m_int_currentMonth2 = StringUtils.toInt(startDate.substring(5, 7));

        //去数据库查找当前月份的数据
        List<DeviceDPower> dbDeviceDPowerList = devicePowerDao.searchDevicePowers(device.getDeviceSid(), startDate, endDate);//数据库返回的月数据
        if (dbDeviceDPowerList == null || dbDeviceDPowerList.size() == 0) {
            new getPower(startDate, endDate).execute(device);
        } else {
            //从数据库汇总查询到了数据
            cardItem.clear();
            if (m_int_month == m_int_currentMonth2 && StringUtils.toInt(startDate.substring(0, 4)) == FireDateUtils.getCurrentYear()) {
                String currentDay = FireDateUtils.getCurrentDay();
                int day = StringUtils.toInt(currentDay.substring(currentDay.length() - 2, currentDay.length()));
                // In the running month of this year, rows dated after today are skipped by their
                // last two digits; for example, on the 15th a row ending 16 gets no card.
                for (int i = 0; i < dbDeviceDPowerList.size(); i++) {
                    String date = dbDeviceDPowerList.get(i).getPowerDate();
                    String substring = date.substring(date.length() - 2, date.length());
                    int i1 = StringUtils.toInt(substring);
                    if (!(i1 <= day)) {
                        continue;
                    }
                    CardBean cardBean = new CardBean(i, date);
                    cardItem.add(cardBean);
                }
            } else {
                for (int i = 0; i < dbDeviceDPowerList.size(); i++) {
                    String date = dbDeviceDPowerList.get(i).getPowerDate();
                    CardBean cardBean = new CardBean(i, date);
                    cardItem.add(cardBean);
                }
            }
            LineChartManager.initPowerSingleLineChart(this, mLineChart, dbDeviceDPowerList);
            // Orders the rows by parsed max power, ascending, after the chart has received them.
            Collections.sort(dbDeviceDPowerList, new Comparator<DeviceDPower>() {
                @Override
                public int compare(DeviceDPower o1, DeviceDPower o2) {
                    int o1MaxPower = StringUtils.toInt(o1.getMaxPower());
                    int o2MaxPower = StringUtils.toInt(o2.getMaxPower());
                    if (o1MaxPower > o2MaxPower) {
                        return 1;
                    } else if (o1MaxPower < o2MaxPower) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });

            HirPower hirPower = hirPowerDao.getHirPowerToMonth(device, startDate);
            if (hirPower != null) {
                // Needs at least one card for the label, meaning at least one row dated on or
                // before today in the running month, or any row in another month.
                refreshSumAndMax(hirPower.getTotalPower(), hirPower.getMaxPower(), cardItem.get(0).getPickerViewText());
            }
        }
    }

    /**
     * Temperature version of refreshHumAndChart. A month without exactly one room row per day is
     * fetched through getTemp. Otherwise it gets cards for the rows, only up to today in the
     * running month, a month label from the first card and the average chart.
     */
    private void refreshTempAndChart(String startDate, String endDate) {
        //获取当前有多少天
        String str_endDay = endDate.substring(endDate.length() - 2, endDate.length());
        int m_int_endDate = StringUtils.toInt(str_endDay);//有多少天
        if (device != null) {
            if ("-1".equals(device.getHomeId())) {
                //虚拟图表
                String currentYear = TimeUtils.getCurrentYear();
                String currentMonth = TimeUtils.getCurrentMonth();
                LineChartManager.initDoubleLineChart(this, mLineChart);
                tv_day.setText(currentYear + "-" + currentMonth);
                return;
            }
        }
        //确定月份
        int m_int_currentMonth2 = StringUtils.toInt(startDate.substring(5, 7));

        //去数据库查找当前月份的数据
        List<DeviceTemp> deviceTemps = deviceTempDao.searchDeviceTemp(currentRoomID, startDate, endDate);//数据库返回的月数据
        // For example, a 31-day month with 31 stored rows is drawn from the cache; any other count
        // starts a fetch.
        if (deviceTemps == null || deviceTemps.size() != m_int_endDate) {
            waitDialog.show();
            getTemp task = new getTemp(startDate, endDate);
            task.execute(device);
        } else {
            //从数据库汇总查询到了数据
            cardItem.clear();
            if (m_int_month == m_int_currentMonth2 && StringUtils.toInt(startDate.substring(0, 4)) == FireDateUtils.getCurrentYear()) {
                String currentDay = FireDateUtils.getCurrentDay();
                int day = StringUtils.toInt(currentDay.substring(currentDay.length() - 2, currentDay.length()));
                for (int i = 0; i < deviceTemps.size(); i++) {
                    String date = deviceTemps.get(i).getTempDate();
                    String substring = date.substring(date.length() - 2, date.length());
                    int i1 = StringUtils.toInt(substring);
                    if (!(i1 <= day)) {
                        continue;
                    }
                    CardBean cardBean = new CardBean(i, date);
                    cardItem.add(cardBean);
                }
            } else {
                for (int i = 0; i < deviceTemps.size(); i++) {
                    String date = deviceTemps.get(i).getTempDate();
                    CardBean cardBean = new CardBean(i, date);
                    cardItem.add(cardBean);
                }
            }

            // Needs at least one card, which holds when a stored row is dated on or before today
            // or the month is not the running one.
            String str_tempDate = cardItem.get(0).getPickerViewText();//当天
            //展示数据，告诉用户现在是什么月
            tv_day.setText(str_tempDate.substring(0, str_tempDate.length() - 3));
            LineChartManagerAVG.initDoubleLineChartAVG(PowerHumTempHistoryActivity.this, mLineChart, deviceTemps);
        }
    }

    /**
     * Runs after getTemp has stored new rows. It draws whatever rows exist without the
     * completeness check and returns when none exist. It then writes the float returned by
     * initDoubleLineChartAVG into the month's HirTemp through setMinTemp, when that row exists and
     * the value is not 0.
     */
    private void refreshTempAndChartAgain(String startDate, String endDate) {
        if (device != null) {
            if ("-1".equals(device.getHomeId())) {
                //虚拟图表
                String currentYear = TimeUtils.getCurrentYear();
                String currentMonth = TimeUtils.getCurrentMonth();
                LineChartManager.initDoubleLineChart(this, mLineChart);
                tv_day.setText(currentYear + "-" + currentMonth);
                return;
            }
        }
        //确定月份
        int m_int_currentMonth2 = StringUtils.toInt(startDate.substring(5, 7));

        //去数据库查找当前月份的数据
        List<DeviceTemp> deviceTemps = deviceTempDao.searchDeviceTemp(currentRoomID, startDate, endDate);//数据库返回的月数据
        if (deviceTemps == null || deviceTemps.size() == 0) {
            return;
        } else {
            //从数据库汇总查询到了数据
            cardItem.clear();
            // Same card rule as refreshTempAndChart: in the running month of this year, rows dated
            // after today get no card.
            if (m_int_month == m_int_currentMonth2 && StringUtils.toInt(startDate.substring(0, 4)) == FireDateUtils.getCurrentYear()) {
                String currentDay = FireDateUtils.getCurrentDay();
                int day = StringUtils.toInt(currentDay.substring(currentDay.length() - 2, currentDay.length()));
                for (int i = 0; i < deviceTemps.size(); i++) {
                    String date = deviceTemps.get(i).getTempDate();
                    String substring = date.substring(date.length() - 2, date.length());
                    int i1 = StringUtils.toInt(substring);
                    if (!(i1 <= day)) {
                        continue;
                    }
                    CardBean cardBean = new CardBean(i, date);
                    cardItem.add(cardBean);
                }
            } else {
                for (int i = 0; i < deviceTemps.size(); i++) {
                    String date = deviceTemps.get(i).getTempDate();
                    CardBean cardBean = new CardBean(i, date);
                    cardItem.add(cardBean);
                }
            }

            String str_tempDate = cardItem.get(0).getPickerViewText();//当天
            //展示数据，告诉用户现在是什么月
            tv_day.setText(str_tempDate.substring(0, str_tempDate.length() - 3));
            float maxTempAvger = LineChartManagerAVG.initDoubleLineChartAVG(PowerHumTempHistoryActivity.this, mLineChart, deviceTemps);
            //将月平均值更新到数据库中
            HirTemp hirTemp = hirTempDao.getHirTempToMonth(currentRoomID, startDate);
            if (hirTemp != null && maxTempAvger != 0) {
                hirTemp.setMinTemp(String.valueOf(maxTempAvger));
                hirTempDao.insertOrUpdate(hirTemp);
            }
        }
    }

    /**
     * Draws a single day in the current showType. For real devices, when dataPower equals
     * currentDay the day is fetched from the server with the dialog shown. Otherwise stored rows
     * are used: power fetches only when no day row exists, while temperature and humidity post
     * GET_POWERSUM_FAILD instead.
     */
    private void showSelectToCurrentDay(String currentDay, String dataPower) {
        switch (showType) {
            case 1:
                //用电量
                if (device != null) {
                    if ("-1".equals(device.getHomeId())) {
                        //虚拟图表
                        initVirLineChart();
                        // The simulated device gets 24 generated points and random values in both
                        // total labels; nothing is read from the database.
                        String maxPower = "" + RadomNumberUtils.getRandTemp(100);
                        String minPower = "" + RadomNumberUtils.getRandTemp(20);
                        powerhistory_sumpower.setText(maxPower + "度");
                        powerhistory_peakpower.setText(minPower + "W");
                        return;
                    }
                }
                if (!dataPower.equals(currentDay)) {
                    // A stored day row supplies the totals right away, and its hourly rows supply
                    // the chart.
                    DeviceDPower deviceDPower = devicePowerDao.searchDeviceOneDayPowers(device.getDeviceSid(), dataPower);
                    if (deviceDPower == null) {
                        waitDialog.show();
                        getTadayPower task = new getTadayPower(dataPower, dataPower);
                        task.execute(device);
                    } else {
                        powerhistory_sumpower.setText(deviceDPower.getSumPower() + "度");
                        powerhistory_peakpower.setText(deviceDPower.getMaxPower() + "W");

                        List<DeviceDPower> deviceDPowerList = devicePowerDao.searchDevicePowers(device.getDeviceSid(), deviceDPower.getPowerDate(), deviceDPower.getPowerDate());
                        if (deviceDPowerList != null && deviceDPowerList.size() > 0) {
                            tv_day.setText(dataPower);
                            LineChartManager.initPowerDaySingleLineChart(PowerHumTempHistoryActivity.this, mLineChart, deviceDPowerList);
                        } else {
                            mHandler.sendEmptyMessage(GET_POWERSUM_FAILD);
                        }
                    }
                } else {
                    //读取当天数据
                    waitDialog.show();
                    getTadayPower task = new getTadayPower(currentDay, currentDay);
                    task.execute(device);
                }
                break;
            case 2:
                //温度
                if (device != null) {
                    if ("-1".equals(device.getHomeId())) {
                        //虚拟图表
                        LineChartManager.initDoubleLineChart(this, mLineChart);
                        return;
                    }
                }
                if (!dataPower.equals(currentDay)) {
                    // Temperature days are looked up by room and date, so the database answer
                    // depends on currentRoomID, not on the device.
                    List<DeviceTemp> deviceTemp = deviceTempDao.searchDeviceTemp(currentRoomID, dataPower);
                    if (deviceTemp != null && deviceTemp.size() != 0) {
                        LineChartManagerAVG.initSingleLineChartTempAVG(PowerHumTempHistoryActivity.this, mLineChart, deviceTemp);
                    } else {
                        mHandler.sendEmptyMessage(GET_POWERSUM_FAILD);
                    }
                } else {
                    //读取当天数据
                    waitDialog.show();
                    getTadayTemp task = new getTadayTemp(currentDay, currentDay);
                    task.execute(device);
                }
                break;
            case 3:
                if (device != null) {
                    if ("-1".equals(device.getHomeId())) {
                        //虚拟图表
                        LineChartManager.initDoubleLineChart(this, mLineChart);
                        return;
                    }
                }
                //湿度
                if (!dataPower.equals(currentDay)) {
                    List<DeviceHumidity> deviceHumidities = deviceHumidityDao.searchDeviceTemp(currentRoomID, dataPower);
                    if (deviceHumidities != null && deviceHumidities.size() != 0) {
                        // The date label is set here only when cardItem is empty. The picker and
                        // prev/next callers set it themselves before calling.
                        if (cardItem != null && cardItem.size() == 0) {
                            tv_day.setText(dataPower);
                        }
                        LineChartManagerAVG.initSingleLineChartHumidityAVG(PowerHumTempHistoryActivity.this, mLineChart, deviceHumidities);
                    } else {
                        mHandler.sendEmptyMessage(GET_POWERSUM_FAILD);
                    }
                } else {
                    //读取当天数据
                    waitDialog.show();
                    getTadayHumidity task = new getTadayHumidity(currentDay, currentDay);
                    task.execute(device);
                }
                break;
        }
    }

    /**
     * Builds the topics from the MAC id: "app/" plus the id for publishing and "device/" plus the
     * id for subscribing.
     */
    private void splicingTheme(String macId) {
        //发布专题
        publishTheme = "app" + "/" + macId;
        //订阅专题
        subscribeTheme = "device" + "/" + macId;
    }

    /**
     * Sends a task sync command for real devices once, during onCreate, through the inherited
     * mqttClient. The home id must be an integer string for Integer.valueOf; the "-1" check keeps
     * the simulated device out.
     */
    private void pushUnLedDevice() {
        if (!StringUtils.isEmpty(publishTheme) && !"-1".equals(device.getHomeId())) {
            //推送任务同步命令
            //获取分钟数
            Integer cmdID1 = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();//用户每一条的标识
            //指令id
            Short cmdID2 = AppContext.getCMD2();
            cmdID1AND2 = "" + cmdID1 + cmdID2;
            Byte commandExecute = 0x00;
            CommandHexSpliceUtils.command_TASKSYNCHRO(mqttClient, publishTheme, device, userID, cmdID1, cmdID2, (byte) 0x00, Integer.valueOf(device.getHomeId()), commandExecute);


        }
    }

    /**
     * Sets the title, unit label and total panel for a view type and reloads that type's month
     * list. Type 1 shows the power totals; types 2 and 3 hide them and show the °C or % unit.
     */
    private void withShowTypeChangeView(int type) {
        //注：每一个功能，都需要localChart,RecyclerView,X轴刻度显示，cardItem
        switch (type) {
            case 1:
                title_temp.setText("用电量");
                tv_unit.setVisibility(View.INVISIBLE);
                tv_powerhistory_tips.setText("总用电量：");
                ll_powerhistory_yongdianliang.setVisibility(View.VISIBLE);
                notifyDataSetChanged("用电量");
                break;
            case 2:
                title_temp.setText("温度");
                tv_unit.setText("单位：℃");
                tv_unit.setVisibility(View.VISIBLE);
                ll_powerhistory_yongdianliang.setVisibility(View.INVISIBLE);
                notifyDataSetChanged("温度");
                break;
            case 3:
                title_temp.setText("湿度");
                tv_unit.setText("单位：%");
                tv_unit.setVisibility(View.VISIBLE);
                ll_powerhistory_yongdianliang.setVisibility(View.INVISIBLE);
                notifyDataSetChanged("湿度");
                break;
            default:
                break;
        }
    }

    /**
     * Returns null for null or empty input. Otherwise it reads the year and month from a
     * "yyyy-MM-dd" prefix and asks FireDateUtils for that month's last day. Callers take the day
     * count from the last two characters of the result.
     */
    private String getLastDayOfMonth(String str_startDate) {
        if (StringUtils.isEmptyOrNull(str_startDate)) {
            return null;
        }
        int m_int_month = StringUtils.toInt(str_startDate.substring(5, 7));
        int m_int_yearStartDate = StringUtils.toInt(str_startDate.substring(0, 4));//取出年份
        return FireDateUtils.getLastDayOfMonth(m_int_yearStartDate, m_int_month);
    }

    /**
     * Same steps as the three-argument version, but both values carry the minute unit, and "--" is
     * shown when sumPower is empty.
     */
    private void refreshSumAndMax(String sumPower, String maxPower, String textContent, String  power) {
        if (!StringUtils.isEmptyOrNull(textContent)) {
            tv_day.setText(textContent.substring(0, textContent.length() - 3));
        }

        if (powerhistory_sumpower == null || powerhistory_peakpower == null) {
            return;
        }
        if (StringUtils.isEmptyOrNull(sumPower)) {
            powerhistory_sumpower.setText("--分钟");
            powerhistory_peakpower.setText("--分钟");
        } else {
            powerhistory_sumpower.setText(sumPower + "分钟");
            powerhistory_peakpower.setText(maxPower + "分钟");
        }
    }
    /**
     * Sets the month label from textContent minus three characters; for example, "yyyy-03-01"
     * gives "yyyy-03". It then writes the total with 度 and the peak with W, or "--" for both when
     * sumPower is empty. If the text views are not bound, it returns after the label.
     */
    private void refreshSumAndMax(String sumPower, String maxPower, String textContent) {
        if (!StringUtils.isEmptyOrNull(textContent)) {
            tv_day.setText(textContent.substring(0, textContent.length() - 3));
        }

        if (powerhistory_sumpower == null || powerhistory_peakpower == null) {
            return;
        }
        if (StringUtils.isEmptyOrNull(sumPower)) {
            powerhistory_sumpower.setText("--度");
            powerhistory_peakpower.setText("--W");
        } else {
            powerhistory_sumpower.setText(sumPower + "度");
            powerhistory_peakpower.setText(maxPower + "W");
        }
    }

    /**
     * Compares the day parts of two dates; for example, "…-15" against "…-09" gives 15 >= 9, which
     * is true. Both dates must end in two digits, or Integer.parseInt throws
     * NumberFormatException.
     */
    private boolean checkData(String firstDate, String secondDate) {
        //比较两个日期的日部分
        String firstDay = firstDate.substring(firstDate.length() - 2, firstDate.length());
        String secondDay = secondDate.substring(secondDate.length() - 2, secondDate.length());
        return Integer.parseInt(firstDay) >= Integer.parseInt(secondDay);
    }

    /**
     * The MQTT service calls this for every message. Only messages on this device's subscribe
     * topic are handled. Message type "19" stores the firmware version, and only when its command
     * id pair matches cmdID1AND2.
     */
    @Override
    public void update(String theme, DevcieMessageBody messageBody) {
        if (StringUtils.isEmptyOrNull(subscribeTheme) || !subscribeTheme.equals(theme))
            return;
        String cmdId = messageBody.getCmdID1() + messageBody.getCmdID2();
        String messageType = messageBody.getMessageType();

        if (messageType != null) {
            switch (messageType) {
                case "19":
                    //固件版本
                    if (cmdId.equals(cmdID1AND2)) {
                        firmversion = messageBody.getFirmware();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Fetches the whole month that contains str_startDate and stores it through toJsonTadayData.
     * For a single day it then shows that day's totals, selects the day in the picker and draws
     * its hourly chart. In every successful case it reloads the month list afterwards.
     */
    private class getTadayPower extends AsyncTask<Device, Void, String> {

        String str_startDate, str_endDate;

        getTadayPower() {
        }

        getTadayPower(String str_startDate, String str_endDate) {
            this.str_startDate = str_startDate;
            this.str_endDate = str_endDate;
        }

        private void setData(String str_startDate, String str_endDate) {
            this.str_startDate = str_startDate;
            this.str_endDate = str_endDate;
        }

        @Override
        protected String doInBackground(Device... resources) {
            if (isCancelled()) {
                return null;
            }
            DevicePowerHistoryNet powerHistoryNet = new DevicePowerHistoryNet();
            Device resource1 = resources[0];
            String sid = resource1.getDeviceSid();
            int m_int_monthStartDate = StringUtils.toInt(str_startDate.substring(5, 7));//取出月份
            int m_int_yearStartDate = StringUtils.toInt(str_startDate.substring(0, 4));//取出年份
            // The request covers the whole month even for one day, so every day row of the month
            // is refreshed together.
            String firstDayOfMonth = FireDateUtils.getFirstDayOfMonth(m_int_yearStartDate, m_int_monthStartDate);//当月的第一天
            String lastDayOfMonth = FireDateUtils.getLastDayOfMonth(m_int_yearStartDate, m_int_monthStartDate);
            result = powerHistoryNet.getDevicePower(userID, sid, firstDayOfMonth, lastDayOfMonth);
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (isCancelled()) {
                return;
            }
            if (waitDialog != null && waitDialog.isShowing()) {
                waitDialog.hide();
            }
            if (result != null) {
                boolean resultBool = toJsonTadayData(result, str_startDate, str_endDate);
                if (resultBool) {
                    if (str_startDate.equals(str_endDate)) {
                        tv_day.setText(str_startDate);
                        //查找当天的峰值
                        DeviceDPower nowMaxPower = devicePowerDao.searchDeviceOneDayPowers(device.getDeviceSid(), str_startDate);
                        if (nowMaxPower == null) {
                            mHandler.sendEmptyMessage(GET_POWERSUM_FAILD);
                        } else {
                            //显示最大功率
                            powerhistory_sumpower.setText(nowMaxPower.getSumPower() + "度");
                            powerhistory_peakpower.setText(nowMaxPower.getMaxPower() + "W");
                            List<DeviceDPower> deviceDPowers = devicePowerDao.searchDevicePowers(device.getDeviceSid(), nowMaxPower.getPowerDate(), nowMaxPower.getPowerDate());
                            if (deviceDPowers != null && deviceDPowers.size() > 0) {
                                // Moves the picker to the drawn day, so opening the picker starts
                                // on it.
                                selectCurrentToday(str_startDate);
                                LineChartManager.initPowerDaySingleLineChart(PowerHumTempHistoryActivity.this, mLineChart, deviceDPowers);
                            } else {
                                mHandler.sendEmptyMessage(GET_POWERSUM_FAILD);
                            }
                        }
                    } else {
                        //一个月的
                        refreshPowerAndChart(str_startDate, str_endDate);
                    }
                    //更新RecyclerView
                    initPowerMonthData();


                } else {
                    // A rejected reply clears the label, cardItem and chart through
                    // GET_TEMPSUM_NULL.
                    mHandler.sendEmptyMessage(GET_TEMPSUM_NULL);
                }


            } else {
                //连接超时
                ToastUtils.show("连接超时");
            }
        }
    }

    //************************************中间数据为虚拟数据**********************************
    private void initVirLineChart() {
        // Range 1 and periodTime 6 give 24 power points with the left axis capped at 1; no
        // temperature series is built because isTemperature is false.
        setData(7, 1, false, 1, 6);
    }

    /**
     * Draws generated data with weekOrday points: 7 when periodTime is 7, otherwise 24. Each point
     * is random in [0, range), and values above 0.6 are lowered by 0.4. For range 1 every point
     * therefore lies in [0, 0.6]; for example, 0.85 becomes 0.45. maxPower keeps the highest point
     * across calls.
     */
    public void setData(int count, int range, boolean isTemperature, int max, int periodTime) {
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        //温度数据
        ArrayList<Entry> yTemp = new ArrayList<>();
        String MaxLabel;
        if (isTemperature) {
            MaxLabel = "最大温度";
            MinTemp = "最小温度";
            // With isTemperature set, count random points shifted down by 0.2 go into yTemp, which
            // becomes set2. The LineData built below contains only set1.
            for (int i = 1; i <= count; i++) {
                double avger = Math.random() * range;
                yTemp.add(new Entry(i, (float) (avger - 0.2)));

            }
        } else {
            MaxLabel = "用电量";
        }
        //周和日数据是不同的

        if (periodTime == 7) {
            weekOrday = 7;
            weekOrHours = false;
        } else {
            weekOrday = 24;
            weekOrHours = true;
        }
        for (int i = 1; i <= weekOrday; i++) {
            double power = Math.random() * range;
            if (power > 0.6) {
                power = power - 0.4;
            }
            yVals1.add(new Entry(i, (float) power));

        }
        //寻找最大功率数据
        for (Entry entry : yVals1) {
            // maxPower is a field that is never lowered here, so it holds the highest point of
            // every call so far.
            if (entry.getY() > maxPower) {
                maxPower = entry.getY();
            }
        }
        // An existing first dataset is reused: only its label, values, label count, formatter and
        // axis maximum change before the chart is told to redraw.
        if (mLineChart.getData() != null && mLineChart.getData().getDataSetCount() > 0) {
            LineDataSet set = (LineDataSet) mLineChart.getData().getDataSetByIndex(0);
            set.setLabel(MaxLabel);
            set.setValues(yVals1);
            mLineChart.getXAxis().setLabelCount(weekOrday);
            if (weekOrHours) {
                mLineChart.getXAxis().setValueFormatter(new MyXValueFormatter(24));
            } else {
                mLineChart.getXAxis().setValueFormatter(new MyXValueFormatter(7));
            }
            mLineChart.getAxisLeft().setAxisMaximum(max);
            mLineChart.getData().notifyDataChanged();
            mLineChart.notifyDataSetChanged();
            mLineChart.invalidate();
        } else {
            // The first draw builds both datasets with fill, curved lines and no circles. The
            // x-axis formatter is chosen by weekOrHours, and the axes are animated for 2000 ms.
            LineDataSet set1, set2;
            set1 = new LineDataSet(yVals1, MaxLabel);
            set1.setColor(Color.parseColor("#4D9AD8"));
            set1.setCircleColor(Color.parseColor("#4D9AD8"));
            set1.setDrawValues(false);
            set1.setDrawFilled(true);
            set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
            set1.setDrawCircles(false);
            set1.setDrawValues(true);
            set1.setHighlightEnabled(true);
            set1.setFillColor(Color.parseColor("#4D9AD8"));
            set1.setFillAlpha(155);
            set2 = new LineDataSet(yTemp, MinTemp);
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
            ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
            dataSets.add(set1);
            LineData data = new LineData(dataSets);
            if (weekOrHours) {
                mLineChart.getXAxis().setValueFormatter(new MyXValueFormatter(24));
            } else {
                mLineChart.getXAxis().setValueFormatter(new MyXValueFormatter(7));
            }
            mLineChart.getXAxis().setLabelCount(weekOrday);
            mLineChart.setData(data);
            //窗口最多显示24个值
            mLineChart.setVisibleXRangeMaximum(24);
            mLineChart.animateXY(2000, 2000);
            //刷新
            mLineChart.invalidate();
        }
    }
    //*******************************************虚拟数据******************************************************************
}
