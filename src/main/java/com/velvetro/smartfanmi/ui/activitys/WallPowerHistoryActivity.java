/*
 * Shows a device's history as month rows and a line chart in one of three modes held in showType:
 * power use, room temperature, or ignition time, shown as gas volume unless combustionTime is -1.
 * Each month or day is read from the local DAOs first. When rows are missing, an AsyncTask fetches
 * the range from DevicePowerHistoryNet, a parse method splits each day's comma string into 24
 * hourly values and stores day and month records, and a refresh method redraws from them. cardItem
 * and selectCurrentToDay hold the pickable days and the current day or month. Devices with home id
 * "-1" get generated placeholder values.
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
import android.widget.Button;
import android.widget.EditText;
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
import com.velvetro.smartfanmi.bean.DeviceDFireTime;
import com.velvetro.smartfanmi.bean.DeviceDPower;
import com.velvetro.smartfanmi.bean.DeviceTemp;
import com.velvetro.smartfanmi.bean.HirFireTime;
import com.velvetro.smartfanmi.bean.HirPower;
import com.velvetro.smartfanmi.bean.HirTemp;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.db.DeviceFireTimeDao;
import com.velvetro.smartfanmi.db.DevicePowerDao;
import com.velvetro.smartfanmi.db.DeviceTempDao;
import com.velvetro.smartfanmi.db.HirFireTimeDao;
import com.velvetro.smartfanmi.db.HirPowerDao;
import com.velvetro.smartfanmi.db.HirTempDao;
import com.velvetro.smartfanmi.listener.IDeviceInfomationObserver;
import com.velvetro.smartfanmi.listener.OnRecylerItemClick;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.net.DevicePowerHistoryNet;
import com.velvetro.smartfanmi.net.InfraredNet;
import com.velvetro.smartfanmi.service.MqttReceiveDeviceInformationService;
import com.velvetro.smartfanmi.sixteenagreement.process.CommandHexSpliceUtils;
import com.velvetro.smartfanmi.ui.adapter.PowerHistoryRVAdapter;
import com.velvetro.smartfanmi.ui.mpchartmanager.LineChartManager;
import com.velvetro.smartfanmi.ui.mpchartmanager.LineChartManagerAVG;
import com.velvetro.smartfanmi.ui.mpchartmanager.MyXValueFormatter;
import com.velvetro.smartfanmi.utils.BigDecimalUtils;
import com.velvetro.smartfanmi.utils.DateUtils;
import com.velvetro.smartfanmi.utils.DeviceUtils;
import com.velvetro.smartfanmi.utils.FireDateUtils;
import com.velvetro.smartfanmi.utils.JsonTools;
import com.velvetro.smartfanmi.utils.RadomNumberUtils;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.utils.TimeUtils;
import com.velvetro.smartfanmi.utils.ToastUtils;
import com.velvetro.smartfanmi.utils.WallUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.io.IOException;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import org.xmlpull.v1.XmlPullParserException;

/**
 * The activity is added to the MQTT receive service as an IDeviceInfomationObserver in onResume
 * and removed in onDestroy. Its update callback only acts on the firmware reply to the sync
 * command that pushUnLedDevice sends from onCreate.
 */
public class WallPowerHistoryActivity extends TwoBaseActivity implements IDeviceInfomationObserver {
    private final static String TAG = WallPowerHistoryActivity.class.getSimpleName();
    /**
     * Message codes handled by mHandler. GET_POWERSUM_FAILD clears the chart and date label but
     * keeps cardItem. GET_TEMPSUM_NULL also clears cardItem and is sent by the power, temperature
     * and ignition tasks whenever their parse returns false.
     */
    private static final int GET_POWERSUM_FAILD = 1;
    private static final int GET_POWERSUM_NULL = 2;
    private static final int GET_TEMPSUM_NULL = 3;
    /**
     * Sent for a home id "-1" device after its single placeholder row exists. The handler writes
     * random totals into mData's first row, so mData must hold at least one row when the message
     * runs.
     */
    private static final int VIR_GET_POWERSUM_NULL = 4;
    /**
     * Sent when the mode toggle reaches ignition time but isShowFireTimeHistory is false. The
     * handler blanks both totals in minutes, clears the cards and shows a no-support text on the
     * chart.
     */
    private static final int GET_FIRETIME_NULL = 5;

    private TextView title_power;
    private TextView powerhistory_rv_tp, tv_day;
    private LineChart mLineChart;
    private RecyclerView recyclerView;
    private String userID, currentRoomID;
    private ProgressDialog waitDialog;
    private RecyclerView.LayoutManager layoutManager;
    private PowerHistoryRVAdapter rvAdapter;
    /**
     * Set in getDataDay from the current date and used as the current month number. It is compared
     * with a selected month's "MM" digits to decide whether a day list stops at today.
     */
    private int m_int_month;
    /**
     * Written by every parse method before the type check. A response without a "type" key is
     * therefore judged by whatever value the previous parse left here.
     */
    private int type;
    /**
     * Peak of the generated chart for home id "-1" devices. setData and the chart manager raise
     * it, and its text is cut to five characters for the placeholder month row.
     */
    private float maxPower;
    /**
     * Label for the second, temperature series built in setData; it is only assigned when setData
     * is called with isTemp true.
     */
    private String MinTemp;
    private Device device;
    private MqttReceiveDeviceInformationService mqttReceiveDeviceInformationService;
    /**
     * Commands for this device are published to "app/" plus the MAC id, built in splicingTheme.
     */
    private String publishTheme;
    /**
     * update() compares every incoming topic with "device/" plus the MAC id and ignores all other
     * topics.
     */
    private String subscribeTheme;
    private RelativeLayout fl_date;
    private TextView powerhistory_sumpower;
    private TextView powerhistory_peakpower;
    /**
     * Power month rows, one per entry of last12Month, with "--" placeholders where the DAO has
     * nothing. Row positions must match the list adapter positions because the item click indexes
     * this list directly.
     */
    private List<HirPower> mData;
    /**
     * Ignition month rows, one per month from FireDateUtils.getLast24Months, with "--"
     * placeholders. In ignition mode the item click indexes this list by adapter position.
     */
    private List<HirFireTime> hirFireTimeList;
    private TextView tv_unit, tvDate, tv_powerhistory_tips;
    private LinearLayout ll_powerhistory_yongdianliang;
    /**
     * Built last in onCreate by initCustomOptionPicker. It is null before then, which is why the
     * item click checks it before resetting the selection.
     */
    private OptionsPickerView pvCustomOptions;
    /**
     * Filled in loadViewLayout from FireDateUtils.getLast24Months. The power and temperature month
     * lists both iterate over it, so their row counts equal its length.
     */
    private String[] last12Month;
    /**
     * Minute timestamp followed by the second command id, stored by pushUnLedDevice. update() only
     * accepts a firmware reply whose two command ids concatenate to exactly this text.
     */
    private String cmdID1AND2;
    private String firmversion;
    TextView tv_day_before, tv_day_after;
    /**
     * Whether ignition history is offered. It is read from preferences in onCreate and rewritten
     * by a matching firmware reply, so it can change while the screen is open.
     */
    private boolean isShowFireTimeHistory = false;
    private DevicePowerDao devicePowerDao;
    private DeviceTempDao deviceTempDao;
    private HirPowerDao hirPowerDao;
    private HirTempDao hirTempDao;
    private List<HirTemp> hirTempList = new ArrayList<>();
    /**
     * Point count of the generated chart: 7 or 24. weekOrHours is true for the 24-point form and
     * picks the matching x-axis formatter in setData.
     */
    private int weekOrday = 7;
    private boolean weekOrHours;
    private DeviceFireTimeDao deviceFireTimeDao;//本地保存设备每日点火时长数据
    private HirFireTimeDao hirFireTimeDao;//本地保存设备每月点火时长数据

    /**
     * Day strings offered by the date picker and stepped through by the before and after arrows.
     * Parse and refresh methods clear and refill this list, and each CardBean's text is compared
     * with selectCurrentToDay to find the current position.
     */
    private ArrayList<CardBean> cardItem = new ArrayList<>();
    private Boolean bPowerOrTemp = true;
    TextView tv_wall_history_change;
    //由于主要分为三种图表展示模式（温度，用电量，和点火时长），因此需要靠标识换到不同的数据刷新；
    private int showType = 1;
    /**
     * Next step of the title toggle cycle. Value 1 moves to temperature, 3 moves to ignition time
     * and 2 moves back to power use; onClick sets showType alongside it.
     */
    private int switchType = 1;
    /**
     * Raw text of the last fetch, assigned inside doInBackground of whichever task ran most
     * recently; each task also returns it to its own onPostExecute.
     */
    private String result;
    private double combustionTime = 30;//默认每立方燃气的燃烧时长(分钟)
    /**
     * 当前选中的日期或年月
     */
    private String selectCurrentToDay = null;

    /**
     * Creates every DAO and the wait dialog before findViewById and initData run. The dialog
     * cannot be cancelled by touch or back, so every fetch task hides it in onPostExecute. The
     * toggle title starts on power use and routes its clicks to onClick.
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
        deviceFireTimeDao = new DeviceFireTimeDao(this);
        hirFireTimeDao = new HirFireTimeDao(this);
        waitDialog = new ProgressDialog(this);
        waitDialog.setTitle("请稍等");
        waitDialog.setMessage("正在拼命连接服务器中...");
        waitDialog.setCanceledOnTouchOutside(false);
        waitDialog.setCancelable(false);
        // The month array has to exist before getDataDay, which builds the power month list from
        // it.
        last12Month = FireDateUtils.getLast24Months();
    }

    /**
     * Binds the views. Clicks on the date area, the before and after arrows, the power title and
     * the gas correction link all go to onClick.
     */
    @Override
    protected void findViewById() {
        tv_powerhistory_tips = (TextView) findViewById(R.id.tv_powerhistory_tips);
        tv_wall_history_change = (TextView) findViewById(R.id.tv_wall_history_change);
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
        ll_powerhistory_yongdianliang = (LinearLayout) findViewById(R.id.ll_powerhistory_yongdianliang);
        powerhistory_sumpower = (TextView) findViewById(R.id.powerhistory_sumpower);
        powerhistory_peakpower = (TextView) findViewById(R.id.powerhistory_peakpower);
        tv_unit = (TextView) findViewById(R.id.tv_unit);
        tv_day_before = (TextView) findViewById(R.id.tv_day_before);
        tv_day_before.setOnClickListener(this);
        tv_day_after = (TextView) findViewById(R.id.tv_day_after);
        tv_day_after.setOnClickListener(this);
        tv_wall_history_change.setOnClickListener(this);
    }

    /**
     * Runs after getDataDay. Devices whose purpose is "智能插座" lose the mode toggle, so they stay in
     * power mode. A home id "-1" device has its generated chart drawn first. Both branches then
     * load the power month list, which creates rvAdapter for a home id "-1" device because
     * getDataDay skips the list for it.
     */
    @Override
    protected void processLogic() {
        // A switch on a null string throws, so both device and its purpose must be set by the time
        // this runs.
        String devicePurpose = device.getDevicePurpose();
        switch (devicePurpose) {
            case "智能插座":
                this.title_temp.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
        if (device != null && "-1".equals(device.getHomeId())) {
            initVirLineChart();
            initPowerMonthData();
        } else {
            initPowerMonthData();
        }
    }

    /**
     * Reads the device, room and optional gas figure from the extras, then builds the screen in a
     * fixed order: views, lists, today's data, the month list, the item listener, then the picker.
     * setListener needs rvAdapter, which getDataDay or processLogic creates first. The item click
     * checks pvCustomOptions for null because the picker is built last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("历史数据查询");
        Bundle extras = getIntent().getExtras();
        device = (Device) extras.getSerializable("device");
        userID = SharePrefUtil.getString(this, "userId", null);
        // Starts from the value saved by an earlier firmware reply, because this screen's own sync
        // command has not been answered yet.
        isShowFireTimeHistory = SharePrefUtil.getBoolean(this, "isShowFireTimeHistory", false);
        currentRoomID = extras.getString("roomID");
        // combustionTime stays at 30 when no "gasConsum" extra is passed. An extra of -1 makes
        // every ignition figure display in minutes instead of cubic metres.
        if (extras.containsKey("gasConsum")) {
            combustionTime = extras.getDouble("gasConsum");
        }
        // A blank room id falls back to the device's own room. The temperature fetch and the
        // temperature DAOs are keyed on this value.
        if (StringUtils.isEmptyOrNull(currentRoomID)) {
            currentRoomID = device.getRoomId();
        }
        // Topics have to be built before pushUnLedDevice, which only publishes when publishTheme
        // is non-empty and the home id is not "-1".
        if (device != null) {
            splicingTheme(device.getmMacId());
            pushUnLedDevice();
        }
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

    /**
     * The service may not exist when the screen starts. It is looked up from AppContext on each
     * resume until found, and once held the activity is added as an observer again on every
     * resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mqttReceiveDeviceInformationService != null) {
            mqttReceiveDeviceInformationService.addOberver(this);
        } else {
            mqttReceiveDeviceInformationService = AppContext.getInstance().getMqttReceiveDeviceInformationService();
            if (mqttReceiveDeviceInformationService != null)
                mqttReceiveDeviceInformationService.addOberver(this);
        }
    }

    /**
     * Cancels the wait dialog and asks the MQTT service to drop this observer. It also clears the
     * service reference and the selected day.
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
     * Must run before getDataDay, which fills mData through initPowerMonthData. The label drops
     * the last three characters of the first card, so "2024-05-17" becomes "2024-05".
     */
    protected void initData() {
        if (cardItem.size() != 0) {
            String dateText = cardItem.get(0).getPickerViewText();
            String substring = dateText.substring(0, dateText.length() - 3);
            tv_day.setText(substring);
        }
        mData = new ArrayList<>();
        hirFireTimeList = new ArrayList<>();
        // The list's own layout manager is replaced by a new LinearLayoutManager. The month-data
        // methods attach this one when they create the adapter.
        layoutManager = recyclerView.getLayoutManager();
        layoutManager = new LinearLayoutManager(this);
    }

    /**
     * Handles taps on a month row. The position indexes mData, hirTempList or hirFireTimeList
     * depending on showType. Each branch draws the month from stored day rows when enough are
     * present, otherwise it starts a fetch for the whole month, and selectCurrentToDay becomes
     * that month as "yyyy-MM".
     */
    @Override
    protected void setListener() {
        rvAdapter.setOnRecylerItemClick(new OnRecylerItemClick() {

            @Override
            public void onItemClick(int position) throws SQLException {
                // Arrows are hidden in month view. Only a day chosen in the picker shows them
                // again.
                btnShowAfterOrBeforeShow(false);
                if (selectCurrentToDay != null) {
                    selectCurrentToDay = null;
                }
                switch (showType) {
                    //显示用电量
                    case 1:
                        // With no power rows nothing is drawn, but the picker is still reset
                        // below.
                        if (mData == null || mData.size() == 0) {
                            break;
                        }
                        // A home id "-1" device gets a generated chart. The peak's text must have
                        // at least five characters; 0.84213 becomes "0.842".
                        if (device.getHomeId().equals("-1")) {
                            maxPower = LineChartManager.initPowerSingleLineChartReturn(WallPowerHistoryActivity.this, mLineChart);
                            mLineChart.getAxisLeft().setAxisMaximum(1f);
                            mData.get(0).setMaxPower(String.valueOf(maxPower).substring(0, 5));
                            rvAdapter.setPowerData(mData, device);
                            rvAdapter.notifyDataSetChanged();
                            String recordDate = mData.get(position).getRecordDate();
                            String substring = recordDate.substring(0, 7);
                            tv_day.setText(substring);
                            // The handler runs after this click returns and overwrites the
                            // placeholder row's total with random figures.
                            mHandler.sendEmptyMessage(VIR_GET_POWERSUM_NULL);
                        } else {
                            HirPower hirPower = mData.get(position);
                            String recordDate = hirPower.getRecordDate();
                            // Month key as "yyyy-MM". The title toggle sees its length of 7 and
                            // queries the whole month rather than one day.
                            selectCurrentToDay = recordDate.substring(0, 7);
                            // endDay is the month's last date, for example "2024-02-29". Its last
                            // two digits, 29, are the row count a fully stored month must reach.
                            String endDay = getLastDayOfMonth(recordDate);
                            int m_int_selectMonth = StringUtils.toInt(recordDate.substring(5, 7));
                            int selectDay = StringUtils.toInt(endDay.substring(endDay.length() - 2, endDay.length()));
                            List<DeviceDPower> deviceRecordPowers = devicePowerDao.searchDevicePowers(device.getDeviceSid(), recordDate, endDay);
                            // Stored rows are used only when a whole month is present. Fewer rows,
                            // or none, start a fetch of the month.
                            if (deviceRecordPowers != null && deviceRecordPowers.size() != 0 && deviceRecordPowers.size() >= selectDay) {
                                String date1 = deviceRecordPowers.get(0).getPowerDate();
                                tv_day.setText(date1.substring(0, date1.length() - 3));
                                cardItem.clear();
                                // For the current month of the current year the cards stop at
                                // today by position: on the 17th only the first 17 rows become
                                // cards. The rows must therefore come back in date order starting
                                // at day 1.
                                if (m_int_month == m_int_selectMonth && StringUtils.toInt(recordDate.substring(0, 4)) == FireDateUtils.getCurrentYear()) {
                                    String currentDay = FireDateUtils.getCurrentDay();
                                    String substring = currentDay.substring(currentDay.length() - 2, currentDay.length());
                                    int day = StringUtils.toInt(substring);
                                    for (int i = 0; i < day; i++) {
                                        CardBean cardBean = new CardBean(i, deviceRecordPowers.get(i).getPowerDate());
                                        cardItem.add(cardBean);
                                    }
                                } else {
                                    for (int i = 0; i < deviceRecordPowers.size(); i++) {
                                        CardBean cardBean = new CardBean(i, deviceRecordPowers.get(i).getPowerDate());
                                        cardItem.add(cardBean);
                                    }
                                }
                                // The chart is built before this sort, so it receives the rows in
                                // DAO order. The sort then reorders the list by daily peak,
                                // ascending.
                                LineChartManager.initPowerSingleLineChart(WallPowerHistoryActivity.this, mLineChart, deviceRecordPowers);
                                Collections.sort(deviceRecordPowers, new Comparator<DeviceDPower>() {
                                    @Override
                                    public int compare(DeviceDPower o1, DeviceDPower o2) {
                                        int factor1 = StringUtils.toInt(o1.getMaxPower());
                                        int factor2 = StringUtils.toInt(o2.getMaxPower());
                                        return factor1 > factor2 ? 1 : factor1 < factor2 ? -1 : 0;
                                    }
                                });
                                // Totals come from the stored month record, and its "--"
                                // placeholder total is shown as 0.
                                String sumPower = hirPower.getTotalPower();
                                if (sumPower.equals("--")) {
                                    sumPower = "0";
                                }
                                powerhistory_sumpower.setText(sumPower + "度");
                                powerhistory_peakpower.setText(hirPower.getMaxPower() + "W");
                            } else {
                                // The wait dialog is shown here; the getPower task hides it in
                                // onPostExecute.
                                waitDialog.show();
                                // getPower fetches from the first of the month to endDay. When the
                                // parse succeeds it redraws the month from the newly stored rows
                                // and reloads the month list.
                                new getPower(recordDate, endDay).execute(device);
                            }
                        }
                        break;
                    // Temperature rows are keyed by room, not device, so the lookups below use
                    // currentRoomID.
                    case 2: {
                        //判断当前设备是否是虚拟多联(联动条件使用的)
                        if (device.getHomeId().equals("-1")) {
                            LineChartManager.initDoubleLineChart(WallPowerHistoryActivity.this, mLineChart);
                            tv_day.setText(mData.get(position).getRecordDate());
                            break;
                        }
                        //判断默认点击的那个hirTempList是否有数据
                        if (hirTempList == null || hirTempList.size() == 0) {
                            break;
                        }
                        String recordDateTemp = hirTempList.get(position).getRecordDate();
                        selectCurrentToDay = recordDateTemp.substring(0, 7);
                        int selectMonth = StringUtils.toInt(recordDateTemp.substring(5, 7));
                        String endDay = getLastDayOfMonth(recordDateTemp);
                        int selectDay = StringUtils.toInt(endDay.substring(endDay.length() - 2, endDay.length()));

                        List<DeviceTemp> deviceRecordTemps = deviceTempDao.searchDeviceTemp(currentRoomID, recordDateTemp, endDay);
                        // No stored days, or fewer than the month has, start a fetch for the whole
                        // month instead of drawing.
                        if (deviceRecordTemps == null || deviceRecordTemps.size() == 0 || deviceRecordTemps.size() < selectDay) {
                            waitDialog.show();
                            new getTemp(recordDateTemp, endDay).execute(device);
                            break;
                        }
                        cardItem.clear();
                        // In the current month of the current year, days up to today that
                        // DeviceUtils reports as having no temperature data are left out of the
                        // picker.
                        if (m_int_month == selectMonth && StringUtils.toInt(recordDateTemp.substring(0, 4)) == FireDateUtils.getCurrentYear()) {
                            String currentDay = FireDateUtils.getCurrentDay();
                            String substring = currentDay.substring(currentDay.length() - 2, currentDay.length());
                            int day = StringUtils.toInt(substring);
                            for (int i = 0; i < day; i++) {
                                int isCurrentData = DeviceUtils.calcOneDayTempDataisZero(WallPowerHistoryActivity.this, deviceRecordTemps.get(i).getTempDate(), device); //判断是否是有效数据
                                if (isCurrentData != 0) {
                                    CardBean cardBean = new CardBean(i, deviceRecordTemps.get(i).getTempDate());
                                    cardItem.add(cardBean);
                                }
                            }
                        } else {
                            for (int i = 0; i < deviceRecordTemps.size(); i++) {
                                CardBean cardBean = new CardBean(i, deviceRecordTemps.get(i).getTempDate());
                                cardItem.add(cardBean);
                            }
                        }
                        // The label is the first stored day minus its last three characters,
                        // giving the "yyyy-MM" month.
                        String dateText1 = deviceRecordTemps.get(0).getTempDate();
                        tv_day.setText(dateText1.substring(0, dateText1.length() - 3));
                        LineChartManagerAVG.initDoubleLineChartAVG(WallPowerHistoryActivity.this, mLineChart, deviceRecordTemps);
                        break;
                    }
                    //显示点火时长
                    case 3:
                        // Home id "-1" devices have no ignition branch. For them the tap only
                        // resets the picker selection.
                        if (!device.getHomeId().equals("-1")) {
                            //判断当前设备是否支持点火时长历史
                            if (isShowFireTimeHistory) {
                                HirFireTime hirFireTime = hirFireTimeList.get(position);
                                String recordDate = hirFireTime.getRecordDate();
                                //记录所选的年月
                                selectCurrentToDay = recordDate.substring(0, 7);
                                int m_int_selectMonth = StringUtils.toInt(recordDate.substring(5, 7));
                                // The month's last date is built from the year and month of the
                                // record date. It is used both as the query end and, through its
                                // last two digits, as the required row count.
                                String lastDayOfMonth = FireDateUtils.getLastDayOfMonth(StringUtils.toInt(recordDate.substring(0, 4)), m_int_selectMonth);
                                int selectDay = StringUtils.toInt(lastDayOfMonth.substring(lastDayOfMonth.length() - 2, lastDayOfMonth.length()));
                                List<DeviceDFireTime> deviceRecordFireTimes = deviceFireTimeDao.searchDevicePowers(device.getDeviceSid(), recordDate, lastDayOfMonth);
                                // A partly stored month is fetched again as a whole.
                                if (deviceRecordFireTimes == null || deviceRecordFireTimes.size() == 0 || deviceRecordFireTimes.size() < selectDay) {
                                    waitDialog.show();
                                    new getPowerFireTime(recordDate, lastDayOfMonth).execute(device);
                                    break;
                                }
                                String startDate = deviceRecordFireTimes.get(0).getFireTimeDate();
                                tv_day.setText(startDate.substring(0, startDate.length() - 3));
                                cardItem.clear();
                                if (m_int_month == m_int_selectMonth && StringUtils.toInt(recordDate.substring(0, 4)) == FireDateUtils.getCurrentYear()) {
                                    String currentDay = FireDateUtils.getCurrentDay();
                                    String substring = currentDay.substring(currentDay.length() - 2, currentDay.length());
                                    int day = StringUtils.toInt(substring);
                                    for (int i = 0; i < day; i++) {
                                        CardBean cardBean = new CardBean(i, deviceRecordFireTimes.get(i).getFireTimeDate());
                                        cardItem.add(cardBean);
                                    }
                                } else {
                                    for (int i = 0; i < deviceRecordFireTimes.size(); i++) {
                                        CardBean cardBean = new CardBean(i, deviceRecordFireTimes.get(i).getFireTimeDate());
                                        cardItem.add(cardBean);
                                    }
                                }
                                // Passing combustionTime lets the chart manager draw gas volume
                                // instead of minutes.
                                LineChartManager.initFireTimeSingleLineChart(WallPowerHistoryActivity.this, mLineChart, deviceRecordFireTimes, combustionTime);
                                Collections.sort(deviceRecordFireTimes, new Comparator<DeviceDFireTime>() {
                                    @Override
                                    public int compare(DeviceDFireTime o1, DeviceDFireTime o2) {
                                        int factor1 = StringUtils.toInt(o1.getMaxFireTime());
                                        int factor2 = StringUtils.toInt(o2.getMaxFireTime());
                                        return factor1 > factor2 ? 1 : factor1 < factor2 ? -1 : 0;
                                    }
                                });
                                String sumPower;
                                // A month with no stored record carries "--", which is shown as 0.
                                if (hirFireTime.getTotalPower().equals("--")) {
                                    sumPower = "0";
                                } else {
                                    sumPower = hirFireTime.getTotalPower();
                                }
                                // Null as the label text leaves the date label as set above.
                                // refreshSumAndMax converts both figures through
                                // computeCombustiontime.
                                refreshSumAndMax(sumPower, hirFireTime.getMaxPower(), null, null);
                            } else {
                                ToastUtils.show("当前设备型号不支持该功能");
                            }
                        }
                        break;
                }
                // Moves the picker back to its first card after the cards were rebuilt for the new
                // month.
                if (pvCustomOptions != null) {
                    pvCustomOptions.setSelectOptions(0);
                }
            }
        });
    }

    /**
     * Routes clicks from the gas correction link, the arrows, the date area and the power title.
     * The base class sees each click first through super.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Opens the gas correction dialog. The user records a start meter reading and time,
            // later enters an end reading, and the query derives minutes of ignition per cubic
            // metre from the stored hourly ignition rows between the two times.
            case R.id.tv_wall_history_change:
                final MaterialDialog setMaterialDialog = new MaterialDialog(this);
                setMaterialDialog.setTitle("修正燃气消耗配置");
                View dialog_wall_change = View.inflate(this, R.layout.dialog_threshold_wall_change, null);
                final TextView tv_threshold_CombustionTime_start = (TextView) dialog_wall_change.findViewById(R.id.tv_threshold_CombustionTime_start);
                final TextView tv_threshold_CombustionTime_end = (TextView) dialog_wall_change.findViewById(R.id.tv_threshold_CombustionTime_end);
                final EditText et_threshold_CombustionTime_start = (EditText) dialog_wall_change.findViewById(R.id.et_threshold_CombustionTime_start);
                final EditText et_threshold_CombustionTime_end = (EditText) dialog_wall_change.findViewById(R.id.et_threshold_CombustionTime_end);
                Button btn_threshold_reset = (Button) dialog_wall_change.findViewById(R.id.btn_threshold_reset);
                Button btn_threshold_save = (Button) dialog_wall_change.findViewById(R.id.btn_threshold_save);
                TextView tv_threshold_mage_reduce = (TextView) dialog_wall_change.findViewById(R.id.tv_threshold_CombustionTime_number);
                tv_threshold_mage_reduce.setText("当前燃气消耗阈值:" + combustionTime + "分钟/立方");
                // The start time is kept in preferences until reset. With none saved it is the
                // current time, which equals the end time, so the query then refuses it as shorter
                // than 24 hours.
                String tvStartTime = SharePrefUtil.getString(this, "WallStartTime", null);
                if (StringUtils.isEmptyOrNull(tvStartTime)) {
                    tvStartTime = FireDateUtils.getCurrentDayHourMinutes();
                }
                tv_threshold_CombustionTime_start.setText("起始时间：" + tvStartTime);
                // Captured once when the dialog opens. A reset inside the dialog changes the label
                // and preferences but not these two captured times.
                final String startTime = tvStartTime;
                String tvEndTime = FireDateUtils.getCurrentDayHourMinutes();
                final String endTime = tvEndTime;
                tv_threshold_CombustionTime_end.setText("结束时间：" + tvEndTime);
                // A start reading saved earlier is filled in so the user only needs to enter the
                // end reading.
                String tvStartFuelgas = SharePrefUtil.getString(this, "WallStartFuelgasStart", null);
                if (!StringUtils.isEmptyOrNull(tvStartFuelgas)) {
                    et_threshold_CombustionTime_start.setText(tvStartFuelgas);
                }
                btn_threshold_save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Saves the start time shown on the label and the start reading. The
                        // label's five-character prefix "起始时间：" is dropped before saving.
                        String startValue = et_threshold_CombustionTime_start.getText().toString().trim();
                        String startShowTime = tv_threshold_CombustionTime_start.getText().toString().trim();
                        String startTime = startShowTime.substring(5, startShowTime.length());
                        if (StringUtils.isEmptyOrNull(startValue)) {
                            ToastUtils.show("开始燃气表值不能为空！");
                        } else {
                            SharePrefUtil.saveString(WallPowerHistoryActivity.this, "WallStartTime", startTime);
                            SharePrefUtil.saveString(WallPowerHistoryActivity.this, "WallStartFuelgasStart", startValue);
                            ToastUtils.show("保存成功！");
                        }
                    }
                });
                // Reset puts the current time on the label and clears both saved values; the time
                // captured for the query keeps its earlier value.
                btn_threshold_reset.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tv_threshold_CombustionTime_start.setText("起始时间：" + FireDateUtils.getCurrentDayHourMinutes());
                        SharePrefUtil.saveString(WallPowerHistoryActivity.this, "WallStartTime", null);
                        et_threshold_CombustionTime_start.setText("");
                        SharePrefUtil.saveString(WallPowerHistoryActivity.this, "WallStartFuelgasStart", null);
                    }
                });
                setMaterialDialog.setContentView(dialog_wall_change);
                setMaterialDialog.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setMaterialDialog.dismiss();
                    }
                });
                // Runs the correction query. Every failure shows a toast and leaves the dialog
                // open; only a successful post closes it.
                setMaterialDialog.setPositiveButton("查询", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Both times must parse with the pattern "yyyy-MM-dd HH-mm-ss". A
                            // ParseException is only printed, so the dialog stays open with no
                            // message.
                            Long dStart = FireDateUtils.stringToLong(startTime, "yyyy-MM-dd HH-mm-ss");
                            Long dEnd = FireDateUtils.stringToLong(endTime, "yyyy-MM-dd HH-mm-ss");
                            if (dEnd > dStart) {
                                // Whole hours between the two times. 90,000,000 ms gives 25 hours
                                // and passes the 24-hour check; 23 hours 59 minutes gives 23 and
                                // fails.
                                long diff = dEnd - dStart;
                                long second = 1000;
                                long time = diff / second / 60 / 60;
                                long day = 24;
                                if ((int) time >= day) {
                                    // The first ten characters give the days for the DAO range, so
                                    // "2024-05-01 08-30-00" becomes "2024-05-01".
                                    String startHours = startTime.substring(0, 10);
                                    String endHours = endTime.substring(0, 10);
                                    // Hours at the two ends of the interval, passed with the
                                    // stored rows to WallUtils.getSumForPeriodTime.
                                    int diffStart = FireDateUtils.getDataForHour(startTime, "yyyy-MM-dd HH-mm-ss");
                                    int diffEnd = FireDateUtils.getDataForHour(endTime, "yyyy-MM-dd HH-mm-ss");
                                    List<DeviceDFireTime> recordFireTimes = deviceFireTimeDao.searchDevicePowers(device.getDeviceSid(), startHours, endHours);
                                    // Without any stored ignition rows in the range nothing can be
                                    // derived, so the user is asked to keep the device online.
                                    if (recordFireTimes == null || recordFireTimes.size() == 0) {
                                        ToastUtils.showLong("您好，当前时间段没有历史数据，请保持设备使用并在线!");
                                        return;
                                    }
                                    String startValue = et_threshold_CombustionTime_start.getText().toString().trim();
                                    String endValue = et_threshold_CombustionTime_end.getText().toString().trim();
                                    if (StringUtils.isEmptyOrNull(startValue) || StringUtils.isEmptyOrNull(endValue)) {
                                        ToastUtils.showLong("两个燃气表值的内容不能为空！");
                                        return;
                                    }
                                    // Readings must be whole numbers. Text like "12.5" throws
                                    // NumberFormatException, which is caught below and only
                                    // printed.
                                    int startFuelgas = Integer.parseInt(et_threshold_CombustionTime_start.getText().toString().trim());
                                    int endFuelgas = Integer.parseInt(et_threshold_CombustionTime_end.getText().toString().trim());
                                    // Integer division follows, so 910 minutes over a difference
                                    // of 30 gives 30 minutes per cubic metre and drops the
                                    // remainder.
                                    int diffStartAndEnd = endFuelgas - startFuelgas;//作为除数必须大于零
                                    if (diffStartAndEnd > 0) {
                                        // When both ends fall on the same date only the first
                                        // stored row is summed; otherwise the whole list is
                                        // passed.
                                        if (startHours.equals(endHours)) {
                                            int sumForPeriodTime = WallUtils.getSumForPeriodTime(diffStart, diffEnd, recordFireTimes.get(0));
                                            sumForPeriodTime = sumForPeriodTime / diffStartAndEnd;
                                            // A result of 0 or less is refused rather than posted;
                                            // for example 20 minutes over a difference of 30 gives
                                            // 0.
                                            if (sumForPeriodTime <= 0) {
                                                ToastUtils.showLong("当前计算的每立方燃烧时间有问题,请查看设备历史数据是否正常！");
                                                return;
                                            }
                                            // postWallFuelGas shows its own wait dialog and
                                            // reports the outcome, while the correction dialog
                                            // closes at once.
                                            new postWallFuelGas().execute(sumForPeriodTime);
                                            setMaterialDialog.dismiss();
                                        } else {
                                            int sumForPeriodTime = WallUtils.getSumForPeriodTime(diffStart, diffEnd, recordFireTimes);
                                            sumForPeriodTime = sumForPeriodTime / diffStartAndEnd;
                                            if (sumForPeriodTime <= 0) {
                                                ToastUtils.showLong("当前计算的每立方燃烧时间有问题,请查看设备历史数据是否正常！");
                                                return;
                                            }
                                            new postWallFuelGas().execute(sumForPeriodTime);
                                            setMaterialDialog.dismiss();
                                        }
                                    } else {
                                        ToastUtils.showLong("结束时间的燃气表值必须大于开始时间的燃气表值！");
                                    }

                                } else {
                                    ToastUtils.showLong("结束时间要大约开始时间,并且间隔不低于24个小时");
                                }
                            } else {
                                ToastUtils.showLong("结束时间要大约开始时间,并且间隔不低于24个小时");
                            }
                        } catch (ParseException | NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                });
                setMaterialDialog.show();
                break;
            // The later card; a later-than-last step does nothing.
            case R.id.tv_day_after:
                btnShowAfterOrBefore(false);
                break;
            // The earlier card; an earlier-than-first step does nothing.
            case R.id.tv_day_before:
                btnShowAfterOrBefore(true);
                break;
            // Opens the day picker filled from cardItem.
            case R.id.fl_date:
                pvCustomOptions.show();
                break;
            // Works out the month to show, then steps the mode cycle. A "yyyy-MM" value in
            // selectCurrentToDay, such as "2024-03", gives "2024-03-01". A full day or null falls
            // back to the current month.
            case R.id.title_temp:
                /*点击后去查询数据的日期*/
                String startDate, endDate;
                if (selectCurrentToDay != null && selectCurrentToDay.length() < 8) {
                    String start = selectCurrentToDay.substring(0, 7);
                    startDate = start + "-01";
                } else {
                    String currentYear = TimeUtils.getCurrentYear();
                    String currentMonth = TimeUtils.getCurrentMonth();
                    startDate = currentYear + "-" + currentMonth + "-01";
                }
                // The month's last date closes the range, for example "2024-03-31" for a start of
                // "2024-03-01".
                endDate = getLastDayOfMonth(startDate);
                switch (switchType) {
                    case 1:
                        //用电量切换到温度
                        tv_wall_history_change.setVisibility(View.INVISIBLE);
                        switchType = 3;
                        showType = 2;
                        withShowTypeChangeView(showType);
                        // A full day, longer than seven characters, is kept and redrawn in the new
                        // mode. A month is redrawn as a month.
                        if (selectCurrentToDay != null && selectCurrentToDay.length() > 7) {
                            showSelectToCurrentDay(selectCurrentToDay, selectCurrentToDay);
                        } else {
                            refreshTempAndChart(startDate, endDate);
                        }
                        break;
                    case 2:
                        //点火时长切换到用电量
                        tv_wall_history_change.setVisibility(View.INVISIBLE);
                        showType = 1;
                        switchType = 1;
                        withShowTypeChangeView(showType);
                        if (selectCurrentToDay != null && selectCurrentToDay.length() > 7) {
                            showSelectToCurrentDay(selectCurrentToDay, selectCurrentToDay);
                        } else {
                            refreshPowerAndChart(startDate, endDate);
                        }
                        break;
                    case 3:
                        //温度切换到点火时长
                        switchType = 2;
                        showType = 3;
                        withShowTypeChangeView(showType);
                        // Without firmware support the handler blanks the view instead of drawing
                        // anything.
                        if (isShowFireTimeHistory) {
                            if (selectCurrentToDay != null && selectCurrentToDay.length() > 7) {
                                showSelectToCurrentDay(selectCurrentToDay, selectCurrentToDay);
                            } else {
                                refreshFireTimeAndChart(startDate, endDate);
                            }
                        } else {
                            mHandler.sendEmptyMessage(GET_FIRETIME_NULL);
                        }
                        break;
                }
                mLineChart.animate();
                break;
        }
    }

    /**
     * Overrides the base hook by reading the device again from the launching intent's extras.
     */
    @Override
    protected void getDataAgain() {
        if (getIntent() != null) {
            device = (Device) getIntent().getExtras().getSerializable("device");
        }
    }

    /**
     * Builds one ignition row per month from getLast24Months, using the stored month record or a
     * "--" placeholder dated the month's first day. The adapter shows gas volume, type 4, when
     * combustionTime is not -1, and minutes, type 3, otherwise. The adapter is created here only
     * when no earlier list created it, and the final notify needs rvAdapter to exist.
     */
    private void initFireTimeMonthData() {
        if (device != null && !device.getHomeId().equals("-1")) {
            String currentYear = TimeUtils.getCurrentYear();
            String[] last24Months = FireDateUtils.getLast24Months();
            hirFireTimeList.clear();
            for (int i = 0; i < last24Months.length; i++) {
                String today = last24Months[i];
                // Month records are looked up by the month's first day, the same date the ignition
                // parse methods store them under.
                String recordDate = today + "-01";
                HirFireTime hirPowerMonthDevice = this.hirFireTimeDao.getHirPowerToMonth(device, recordDate);
                if (hirPowerMonthDevice != null) {
                    hirFireTimeList.add(hirPowerMonthDevice);
                } else {
                    HirFireTime hirPower = new HirFireTime();
                    hirPower.setMinPower("--");
                    hirPower.setMaxPower("--");
                    hirPower.setTotalPower("--");
                    hirPower.setRecordDate(recordDate);
                    hirPower.setDeviceId(device.getDeviceId());
                    hirPower.setDeviceSid(device.getDeviceSid());
                    hirFireTimeList.add(hirPower);
                }
            }
            // The list gets one row per month entry, so it is empty only when the month array is.
            if (hirFireTimeList == null || hirFireTimeList.size() == 0) {
                recyclerView.setVisibility(View.INVISIBLE);
                powerhistory_rv_tp.setVisibility(View.VISIBLE);
            } else {
                if (rvAdapter != null) {
                    if (combustionTime != -1) {
                        rvAdapter.setShowType(4);
                        rvAdapter.setCombustionTime(combustionTime);
                    } else {
                        rvAdapter.setShowType(3);
                    }
                    rvAdapter.setHirFireTimeList(hirFireTimeList, device);
                } else {
                    if (combustionTime != -1) {
                        rvAdapter = new PowerHistoryRVAdapter(this, hirFireTimeList, 4);
                        rvAdapter.setCombustionTime(combustionTime);
                    } else {
                        rvAdapter = new PowerHistoryRVAdapter(this, hirFireTimeList, 3);
                    }
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setAdapter(rvAdapter);
                }
            }
        }
        rvAdapter.notifyDataSetChanged();
    }

    /**
     * Builds temperature rows per month for the room from the same month array as the power list,
     * with "--" placeholders. Unlike the other two month methods it never creates rvAdapter, so a
     * list must already exist. Home id "-1" devices show the power rows under type 2 instead.
     */
    private void initTempMonthData() {
        hirTempList.clear();
        if (this.device == null || !this.device.getHomeId().equals("-1")) {
            for (int i = 0; i < last12Month.length; i++) {
                String today = last12Month[i];
                String recordDate = today + "-01";
                // Temperature month records are keyed by room id and the month's first day.
                HirTemp temp = hirTempDao.getHirTempToMonth(currentRoomID, recordDate);
                if (temp != null) {
                    hirTempList.add(temp);
                } else {
                    HirTemp hirTemp = new HirTemp();
                    hirTemp.setAverTemp("--");
                    hirTemp.setMaxTemp("--");
                    hirTemp.setMinTemp("--");
                    hirTemp.setRecordDate(recordDate);
                    hirTemp.setDeviceId(device.getDeviceId());
                    hirTemp.setDeiviceSid(device.getDeviceSid());
                    hirTempList.add(hirTemp);
                }
            }
            if (hirTempList == null || hirTempList.size() == 0) {
            } else {
                this.recyclerView.setVisibility(View.VISIBLE);
                this.powerhistory_rv_tp.setVisibility(View.GONE);
                // Type 2 tells the adapter to bind temperature rows.
                this.rvAdapter.setShowType(2);
                this.rvAdapter.setTempData(hirTempList, this.device);
            }
        } else {
            this.rvAdapter.setShowType(2);
            this.rvAdapter.setPowerData(mData, this.device);
        }
        this.rvAdapter.notifyDataSetChanged();

    }

    /**
     * Loads the power month list. A home id "-1" device gets a single generated row for the
     * current month; any other device gets one row per month of last12Month, taken from the DAO or
     * filled with "--". The adapter is created here when none exists yet, and is then notified.
     */
    private void initPowerMonthData() {
        if (device != null && device.getHomeId().equals("-1")) {
            mData.clear();
            //虚拟一条联动规则的数据
            HirPower hirPower;
            String currentYear = TimeUtils.getCurrentYear();
            // The loop runs exactly once, for the current month, producing one row dated
            // currentYear plus "-05-01" when the month is 5.
            for (int i = m_int_month; i > m_int_month - 1; i--) {
                hirPower = new HirPower();
                hirPower.setTotalPower("" + RadomNumberUtils.getRandPower(40));
                // maxPower's text must be at least five characters long for this cut.
                hirPower.setMaxPower(String.valueOf(maxPower).substring(0, 5));
                hirPower.setMinPower("" + RadomNumberUtils.getRandPower(1));
                if (m_int_month < 10) {
                    hirPower.setRecordDate(currentYear + "-0" + m_int_month + "-01");
                } else {
                    hirPower.setRecordDate(currentYear + "-" + m_int_month + "-01");
                }
                mData.add(hirPower);
            }
            // The handler later replaces this row's total with another random value and fills the
            // two total labels.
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
            mData.clear();
            for (int i = 0; i < last12Month.length; i++) {
                String today = last12Month[i];
                String recordDate = today + "-01";
                // Month records are looked up by device and the month's first day, the date the
                // power parse methods store them under.
                HirPower hirPowerMonthDevice = this.hirPowerDao.getHirPowerToMonth(device, recordDate);
                if (hirPowerMonthDevice != null) {
                    mData.add(hirPowerMonthDevice);
                } else {
                    HirPower hirPower = new HirPower();
                    hirPower.setMinPower("--");
                    hirPower.setMaxPower("--");
                    hirPower.setTotalPower("--");
                    hirPower.setRecordDate(recordDate);
                    hirPower.setDeviceId(device.getDeviceId());
                    hirPower.setDeviceSid(device.getDeviceSid());
                    mData.add(hirPower);
                }
            }
            // mData gets one row per entry of the month array, so it is empty only when that array
            // is.
            if (mData == null || mData.size() == 0) {
                recyclerView.setVisibility(View.INVISIBLE);
                powerhistory_rv_tp.setVisibility(View.VISIBLE);
            } else {
                if (rvAdapter != null) {
                    rvAdapter.setShowType(1);
                    rvAdapter.setPowerData(mData, device);
                } else {
                    rvAdapter = new PowerHistoryRVAdapter(this, mData);
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setAdapter(rvAdapter);
                }
            }
        }
        rvAdapter.notifyDataSetChanged();
    }

    /**
     * Reloads the month list for a mode given by its title label. Any other text leaves the list
     * unchanged.
     */
    private void notifyDataSetChanged(String titleName) {
        switch (titleName) {
            case "温度":
                initTempMonthData();
                break;
            case "用电量":
                initPowerMonthData();
                break;
            case "点火时长":
                initFireTimeMonthData();
                break;
        }

    }

    /**
     * x_value 6 is not 7, so setData draws 24 hourly points, with the left axis capped at 1 when
     * an existing dataset is reused.
     */
    private void initVirLineChart() {
        setData(7, 1, false, 1, 6);
    }

    /**
     * Draws generated values for placeholder devices. count sizes only the temperature series. The
     * main series has weekOrday points, each a random value in [0, range) lowered by 0.4 when
     * above 0.6, so with range 1 no point exceeds 0.6. An existing dataset is reused, changing
     * only its values, label, axis count and formatter; otherwise a new styled dataset is created.
     */
    public void setData(int count, int range, boolean isTemp, int HighLimitLine, int x_value) {
        // 模拟假数据
        ArrayList<Entry> yValues = new ArrayList<>();
        ArrayList<Entry> values2 = new ArrayList<>();
        String yCoodinate = "";
        if (isTemp) {
            MinTemp = "最小温度";
            for (int i = 1; i <= count; i++) {
                // With range 1 each temperature point falls in [-0.2, 0.8).
                float value2 = (float) (Math.random() * range - 0.2);
                values2.add(new Entry(i, value2));
            }
            yCoodinate = "最大温度";
        } else {
            yCoodinate = "用电量";
        }
        // Only x_value 7 gives the seven-point form; every other value gives 24 points.
        if (x_value == 7) {
            weekOrday = 7;
            weekOrHours = false;
        } else {
            weekOrday = 24;
            weekOrHours = true;
        }
        for (int i = 1; i <= weekOrday; i++) {
            double value = Math.random() * range;
            if (value > 0.6) {
                value -= 0.4;
            }
            yValues.add(new Entry(i, (float) value));
        }

        // maxPower is never reset here, so across calls it only grows.
        for (Entry entry : yValues) {
            if (entry.getY() > maxPower) {
                maxPower = entry.getY();
            }
        }
        // An existing dataset is updated in place, and only this branch sets the left axis maximum
        // from HighLimitLine.
        if (mLineChart.getData() != null &&
                mLineChart.getData().getDataSetCount() > 0) {
            LineDataSet set1 = (LineDataSet) mLineChart.getData().getDataSetByIndex(0);
            set1.setLabel(yCoodinate);
            set1.setValues(yValues);
            mLineChart.getXAxis().setLabelCount(weekOrday);
            if (weekOrHours) {
                mLineChart.getXAxis().setValueFormatter(new MyXValueFormatter(24));
            } else {
                mLineChart.getXAxis().setValueFormatter(new MyXValueFormatter(7));
            }
            // With HighLimitLine 1 the axis tops out at 1, above the 0.6 limit the values can
            // reach.
            mLineChart.getAxisLeft().setAxisMaximum(HighLimitLine);
            mLineChart.getData().notifyDataChanged();
            mLineChart.notifyDataSetChanged();
            mLineChart.invalidate();
        } else {
            // 创建一个数据集合,并添加
            LineDataSet set1 = new LineDataSet(yValues, yCoodinate);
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

            LineDataSet set2 = new LineDataSet(values2, MinTemp);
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
            // 创建线数据
            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);
            LineData data = new LineData(dataSets);

            // The x-axis labels come from MyXValueFormatter built for 24 or 7 points to match
            // weekOrday.
            if (weekOrHours) {
                mLineChart.getXAxis().setValueFormatter(new MyXValueFormatter(24));
            } else {
                mLineChart.getXAxis().setValueFormatter(new MyXValueFormatter(7));
            }
            mLineChart.getXAxis().setLabelCount(weekOrday);
            mLineChart.setData(data);
            //最多同时显示24个点
            mLineChart.setVisibleXRangeMaximum(24f);
            //设置显示动画
            mLineChart.animateXY(2000, 2000);
            mLineChart.invalidate();
        }
    }

    /**
     * Parses a monthly power response and stores it. The type must be 82600 and "powers" must map
     * day keys to 24 comma-separated hourly readings. Each day present becomes a DeviceDPower row
     * and a picker card, and the month total, peak and minimum go into a HirPower record dated
     * startDate. It returns false for the wrong type, a missing or empty "powers" object, or a
     * JSON error; only JSONException is caught.
     */
    private boolean toJsonData(String jsonData, String startDate, String endDate) {
        try {
            JSONObject jsonObject = JSONObject.parseObject(jsonData);
            if (jsonObject.containsKey("type")) {
                type = JsonTools.getInt(jsonObject, "type");
            }
            if (type != 82600) {
                return false;
            }
            if (jsonObject.containsKey("powers")) {
                JSONObject obj = JsonTools.getJsonObject(jsonObject, "powers");
                if (obj.size() == 0) {
                    return false;
                }
                // Cards are rebuilt only from days present in the response.
                cardItem.clear();
                int sum = 0;
                int maxValue = 0;
                int minValue = Integer.MAX_VALUE;
                // Days 1 through endDate's day are tried, so an end of "2024-05-31" tries 31 keys.
                int lastDay = StringUtils.toInt(endDate.substring(endDate.length() - 2, endDate.length()));
                for (int i = 0; i < lastDay; i++) {
                    // Day keys are rebuilt from startDate's prefix, assuming startDate is the
                    // first of the month. With "2024-05-01", i = 0 gives "2024-05-01" and i = 9
                    // gives "2024-05-10". Days 1 through the day of endDate are looked up.
                    String last = startDate.substring(0, startDate.length() - 2);
                    String keyData;
                    if (i < 9) {
                        last = startDate.substring(0, startDate.length() - 1);
                        keyData = last + (i + 1);
                    } else {
                        keyData = last + (i + 1);
                    }
                    // A day missing from the response adds no card and no row, and is only logged
                    // by its index.
                    String jsonarrStr = obj.getString(keyData);
                    if (jsonarrStr == null) {
                        Log.i(TAG, i + "");
                        continue;
                    }

                    //判断是否显示当前日期;
                    String currentDay = FireDateUtils.getCurrentDay();
                    int m_int_currentDay_month = StringUtils.toInt(currentDay.substring(5, 7));
                    int m_int_selectMonth = StringUtils.toInt(startDate.substring(5, 7));
                    // Only the month number is compared here, not the year. In a matching month a
                    // card is added only when its day is not after today's day.
                    if (m_int_currentDay_month == m_int_selectMonth) {
                        String lastCurrent = currentDay.substring(currentDay.length() - 2, currentDay.length());
                        int day = StringUtils.toInt(lastCurrent);
                        String lastCardItem = keyData.substring(keyData.length() - 2, keyData.length());
                        int cardDay = StringUtils.toInt(lastCardItem);
                        if (cardDay <= day) {
                            CardBean cardBean = new CardBean(i, keyData);
                            cardItem.add(cardBean);
                        }
                    } else {
                        CardBean cardBean = new CardBean(i, keyData);
                        cardItem.add(cardBean);
                    }

                    // A day's readings are split on commas; the totals below are taken before the
                    // negative-to-zero step that follows them.
                    String[] jsonArr = jsonarrStr.split(",");
                    sum = sum + DeviceUtils.powerSum(jsonArr);
                    int tempsum = DeviceUtils.powerSum(jsonArr);
                    int maxTempValue = DeviceUtils.getMaxPower(jsonArr);
                    if (maxTempValue > maxValue) {
                        maxValue = maxTempValue;
                    }
                    int minTempValue = DeviceUtils.getMinPower(jsonArr);
                    if (minTempValue < minValue) {
                        minValue = minTempValue;
                    }
                    // Every reading below 0 becomes "0" before storing. A day string with fewer
                    // than 24 entries throws ArrayIndexOutOfBoundsException and a non-numeric one
                    // NumberFormatException; neither is caught here.
                    if (jsonArr[0] != null && Integer.valueOf(jsonArr[0]) < 0) {
                        jsonArr[0] = "0";
                    }
                    if (jsonArr[1] != null && Integer.valueOf(jsonArr[1]) < 0) {
                        jsonArr[1] = "0";
                    }
                    if (jsonArr[2] != null && Integer.valueOf(jsonArr[2]) < 0) {
                        jsonArr[2] = "0";
                    }
                    if (jsonArr[3] != null && Integer.valueOf(jsonArr[3]) < 0) {
                        jsonArr[3] = "0";
                    }
                    if (jsonArr[4] != null && Integer.valueOf(jsonArr[4]) < 0) {
                        jsonArr[4] = "0";
                    }
                    if (jsonArr[5] != null && Integer.valueOf(jsonArr[5]) < 0) {
                        jsonArr[5] = "0";
                    }
                    if (jsonArr[6] != null && Integer.valueOf(jsonArr[6]) < 0) {
                        jsonArr[6] = "0";
                    }
                    if (jsonArr[7] != null && Integer.valueOf(jsonArr[7]) < 0) {
                        jsonArr[7] = "0";
                    }
                    if (jsonArr[8] != null && Integer.valueOf(jsonArr[8]) < 0) {
                        jsonArr[8] = "0";
                    }
                    if (jsonArr[9] != null && Integer.valueOf(jsonArr[9]) < 0) {
                        jsonArr[9] = "0";
                    }
                    if (jsonArr[10] != null && Integer.valueOf(jsonArr[10]) < 0) {
                        jsonArr[10] = "0";
                    }
                    if (jsonArr[11] != null && Integer.valueOf(jsonArr[11]) < 0) {
                        jsonArr[11] = "0";
                    }
                    if (jsonArr[12] != null && Integer.valueOf(jsonArr[12]) < 0) {
                        jsonArr[12] = "0";
                    }
                    if (jsonArr[13] != null && Integer.valueOf(jsonArr[13]) < 0) {
                        jsonArr[13] = "0";
                    }
                    if (jsonArr[14] != null && Integer.valueOf(jsonArr[14]) < 0) {
                        jsonArr[14] = "0";
                    }
                    if (jsonArr[15] != null && Integer.valueOf(jsonArr[15]) < 0) {
                        jsonArr[15] = "0";
                    }
                    if (jsonArr[16] != null && Integer.valueOf(jsonArr[16]) < 0) {
                        jsonArr[16] = "0";
                    }
                    if (jsonArr[17] != null && Integer.valueOf(jsonArr[17]) < 0) {
                        jsonArr[17] = "0";
                    }
                    if (jsonArr[18] != null && Integer.valueOf(jsonArr[18]) < 0) {
                        jsonArr[18] = "0";
                    }
                    if (jsonArr[19] != null && Integer.valueOf(jsonArr[19]) < 0) {
                        jsonArr[19] = "0";
                    }
                    if (jsonArr[20] != null && Integer.valueOf(jsonArr[20]) < 0) {
                        jsonArr[20] = "0";
                    }
                    if (jsonArr[21] != null && Integer.valueOf(jsonArr[21]) < 0) {
                        jsonArr[21] = "0";
                    }
                    if (jsonArr[22] != null && Integer.valueOf(jsonArr[22]) < 0) {
                        jsonArr[22] = "0";
                    }
                    if (jsonArr[23] != null && Integer.valueOf(jsonArr[23]) < 0) {
                        jsonArr[23] = "0";
                    }
                    // Each stored day row holds the 24 converted hours plus that day's peak,
                    // minimum and total, dated by the day key.
                    DeviceDPower devicePower = new DeviceDPower(device.getDeviceSid(),
                            DeviceUtils.computePower(jsonArr[0]),
                            DeviceUtils.computePower(jsonArr[1]),
                            DeviceUtils.computePower(jsonArr[2]),
                            DeviceUtils.computePower(jsonArr[3]),
                            DeviceUtils.computePower(jsonArr[4]),
                            DeviceUtils.computePower(jsonArr[5]),
                            DeviceUtils.computePower(jsonArr[6]),
                            DeviceUtils.computePower(jsonArr[7]),
                            DeviceUtils.computePower(jsonArr[8]),
                            DeviceUtils.computePower(jsonArr[9]),
                            DeviceUtils.computePower(jsonArr[10]),
                            DeviceUtils.computePower(jsonArr[11]),
                            DeviceUtils.computePower(jsonArr[12]),
                            DeviceUtils.computePower(jsonArr[13]),
                            DeviceUtils.computePower(jsonArr[14]),
                            DeviceUtils.computePower(jsonArr[15]),
                            DeviceUtils.computePower(jsonArr[16]),
                            DeviceUtils.computePower(jsonArr[17]),
                            DeviceUtils.computePower(jsonArr[18]),
                            DeviceUtils.computePower(jsonArr[19]),
                            DeviceUtils.computePower(jsonArr[20]),
                            DeviceUtils.computePower(jsonArr[21]),
                            DeviceUtils.computePower(jsonArr[22]),
                            DeviceUtils.computePower(jsonArr[23]),
                            DeviceUtils.computePower(String.valueOf(maxTempValue)),
                            DeviceUtils.computePower(String.valueOf(minTempValue)),
                            DeviceUtils.computePower(String.valueOf(tempsum)),
                            keyData);
                    devicePowerDao.insertOrUpdate(devicePower);
                }
                /*计算总功率*/
                HirPower hirPower = new HirPower(device.getDeviceId(),
                        device.getDeviceSid(),
                        DeviceUtils.computePower(String.valueOf(sum)),
                        DeviceUtils.computePower(String.valueOf(maxValue)),
                        DeviceUtils.computePower(String.valueOf(minValue == Integer.MAX_VALUE ? 0 : minValue)),
                        startDate);
                // A minimum still at Integer.MAX_VALUE, meaning no day key matched, was saved as 0
                // in the month record above.
                this.hirPowerDao.insertOrUpdate(hirPower);
                return true;
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return false;

    }

    //解析统计今天的点火时长数据
    private boolean parsingTadayFireTimeData(String jsonData, String startDate, String endDate) {
        try {
            JSONObject jsonObject = JSONObject.parseObject(jsonData);
            if (jsonObject.containsKey("type")) {
                type = JsonTools.getInt(jsonObject, "type");
            }
            if (type != 91100) {
                return false;
            }
            if (jsonObject.containsKey("ignitions")) {
                JSONObject obj = JsonTools.getJsonObject(jsonObject, "ignitions");
                //比较所选月份和当前月份
                String stringEnd = endDate.substring(5, 7);
                int m_int_endMonth = StringUtils.toInt(stringEnd);
                String endDay = endDate.substring(endDate.length() - 2, endDate.length());
                int m_int_endDay = StringUtils.toInt(endDay);
                String currentDay = FireDateUtils.getCurrentDay();
                String lastCurrentDay = currentDay.substring(currentDay.length() - 2, currentDay.length());
                int m_int_currentDay = StringUtils.toInt(lastCurrentDay);
                String currentMonth = currentDay.substring(5, 7);
                int m_int_currentMonth = StringUtils.toInt(currentMonth);
                // An empty "ignitions" object returns false before anything is stored or cleared.
                if (obj.size() == 0) {
                    return false;
                }

                int sum = 0;
                int maxValue = 0;
                int minValue = Integer.MAX_VALUE;
                // When the card count already matches the returned day count the cards are kept as
                // they are, and the loop below adds none.
                if (cardItem.size() != obj.size()) {
                    cardItem.clear();
                }
                // getLastDayOfMonth returns "yyyy-MM-dd", so characters 8 to 10 give the month
                // length, for example 30 for April.
                int lastDay = StringUtils.toInt(FireDateUtils.getLastDayOfMonth(StringUtils.toInt(endDate.substring(0, 4)), m_int_endMonth).substring(8, 10));
                for (int i = 0; i < lastDay; i++) {
                    String last = startDate.substring(0, startDate.length() - 2);
                    String keyData;
                    // With startDate "2024-05-17" the prefix is "2024-05-", and i = 0 gives
                    // "2024-05-01", so any day of the month yields the same keys.
                    if (i < 9) {
                        last = startDate.substring(0, startDate.length() - 2);
                        keyData = last + 0 + (i + 1);
                    } else {
                        keyData = last + (i + 1);
                    }
                    /*卡片数量与返回的天数不一致时重新填充*/
                    if (cardItem.size() != obj.size()) {
                        //所选月份为当前月份时只加到今天
                        if (m_int_endMonth == m_int_currentMonth && StringUtils.toInt(endDate.substring(0, 4)) == FireDateUtils.getCurrentYear()) {
                            // In the current month of the current year cards stop once their count
                            // reaches today's day number, for example 17 cards on the 17th.
                            if (cardItem.size() < m_int_currentDay) {
                                CardBean cardBean = new CardBean(i, keyData);
                                cardItem.add(cardBean);
                            }
                        } else {
                            CardBean cardBean = new CardBean(i, keyData);
                            cardItem.add(cardBean);
                        }
                    }
                    // Cards are added before this lookup, so a day missing from the response can
                    // still appear in the picker.
                    String jsonarrStr = obj.getString(keyData);
                    if (jsonarrStr == null) {
                        Log.i(TAG, i + "");
                        continue;
                    }
                    String[] jsonArr = jsonarrStr.split(",");
                    sum = sum + DeviceUtils.powerSum(jsonArr);
                    int tempsum = DeviceUtils.powerSum(jsonArr);
                    int maxTempValue = DeviceUtils.getMaxPower(jsonArr);
                    if (maxTempValue > maxValue) {
                        maxValue = maxTempValue;
                    }
                    int minTempValue = DeviceUtils.getMinFireTime(jsonArr);
                    if (minTempValue < minValue) {
                        minValue = minTempValue;
                    }
                    // Hourly values go through DeviceUtils.computeFireTime, while the day's peak,
                    // minimum and total are stored as the plain numbers computed above.
                    DeviceDFireTime devicePower = new DeviceDFireTime(device.getDeviceSid(),
                            DeviceUtils.computeFireTime(jsonArr[0]),
                            DeviceUtils.computeFireTime(jsonArr[1]),
                            DeviceUtils.computeFireTime(jsonArr[2]),
                            DeviceUtils.computeFireTime(jsonArr[3]),
                            DeviceUtils.computeFireTime(jsonArr[4]),
                            DeviceUtils.computeFireTime(jsonArr[5]),
                            DeviceUtils.computeFireTime(jsonArr[6]),
                            DeviceUtils.computeFireTime(jsonArr[7]),
                            DeviceUtils.computeFireTime(jsonArr[8]),
                            DeviceUtils.computeFireTime(jsonArr[9]),
                            DeviceUtils.computeFireTime(jsonArr[10]),
                            DeviceUtils.computeFireTime(jsonArr[11]),
                            DeviceUtils.computeFireTime(jsonArr[12]),
                            DeviceUtils.computeFireTime(jsonArr[13]),
                            DeviceUtils.computeFireTime(jsonArr[14]),
                            DeviceUtils.computeFireTime(jsonArr[15]),
                            DeviceUtils.computeFireTime(jsonArr[16]),
                            DeviceUtils.computeFireTime(jsonArr[17]),
                            DeviceUtils.computeFireTime(jsonArr[18]),
                            DeviceUtils.computeFireTime(jsonArr[19]),
                            DeviceUtils.computeFireTime(jsonArr[20]),
                            DeviceUtils.computeFireTime(jsonArr[21]),
                            DeviceUtils.computeFireTime(jsonArr[22]),
                            DeviceUtils.computeFireTime(jsonArr[23]),
                            String.valueOf(maxTempValue),
                            String.valueOf(minTempValue),
                            String.valueOf(tempsum),
                            keyData);
                    this.deviceFireTimeDao.insertOrUpdate(devicePower);
                }
                // A single-day call dates the month record on the first, so "2024-05-17" becomes
                // "2024-05-01", the date the month list looks up.
                if (startDate.equals(endDate)) {
                    startDate = startDate.substring(0, startDate.length() - 2) + "01";
                }
                /*保存月汇总数据*/
                HirFireTime hirFireTime = new HirFireTime(device.getDeviceId(),
                        device.getDeviceSid(),
                        String.valueOf(sum),
                        String.valueOf(maxValue),
                        String.valueOf(minValue == Integer.MAX_VALUE ? 0 : minValue),
                        startDate);
                this.hirFireTimeDao.insertOrUpdate(hirFireTime);
                return true;
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return false;
    }

    //当天数据在请求完后，进行清除和更新
    private boolean toJsonTadayData(String jsonData, String startDate, String endDate) {
        try {
            JSONObject jsonObject = JSONObject.parseObject(jsonData);
            if (jsonObject.containsKey("type")) {
                type = JsonTools.getInt(jsonObject, "type");
            }
            if (type != 82600) {
                return false;
            }
            if (jsonObject.containsKey("powers")) {
                JSONObject obj = JsonTools.getJsonObject(jsonObject, "powers");
                //比较所选月份和当前月份
                String stringEnd = endDate.substring(5, 7);
                int m_int_endMonth = StringUtils.toInt(stringEnd);
                String currentDay = FireDateUtils.getCurrentDay();
                String currentMonth = currentDay.substring(5, 7);
                int m_int_currentMonth = StringUtils.toInt(currentMonth);
                String lastCurrentDay = currentDay.substring(currentDay.length() - 2, currentDay.length());
                int m_int_currentDay = StringUtils.toInt(lastCurrentDay);
                // An empty "powers" object returns false with the cards untouched.
                if (obj.size() == 0) {
                    return false;
                }
                int sum = 0;
                int maxValue = 0;
                int minValue = Integer.MAX_VALUE;
                /*卡片数量与返回的天数不一致时重新填充*/
                if (cardItem.size() != obj.size()) {
                    cardItem.clear();
                }

                int lastDay = StringUtils.toInt(FireDateUtils.getLastDayOfMonth(StringUtils.toInt(endDate.substring(0, 4)), m_int_endMonth).substring(8, 10));
                for (int i = 0; i < lastDay; i++) {
                    String last = startDate.substring(0, startDate.length() - 2);
                    String keyData;
                    // The key for day 1 is the prefix plus "0" plus "1", for example "2024-05-01".
                    if (i < 9) {
                        last = startDate.substring(0, startDate.length() - 2);
                        keyData = last + 0 + (i + 1);
                    } else {
                        keyData = last + (i + 1);
                    }

                    if (cardItem.size() != obj.size()) {
                        //所选月份为当前月份时只加到今天
                        if (m_int_endMonth == m_int_currentMonth && StringUtils.toInt(endDate.substring(0, 4)) == FireDateUtils.getCurrentYear()) {
                            if (cardItem.size() < m_int_currentDay) {
                                CardBean cardBean = new CardBean(i, keyData);
                                cardItem.add(cardBean);
                            }
                        } else {
                            CardBean cardBean = new CardBean(i, keyData);
                            cardItem.add(cardBean);
                        }
                    }

                    // A missing day is skipped here without logging; its card may already have
                    // been added above.
                    String jsonarrStr = obj.getString(keyData);
                    if (jsonarrStr == null) {
                        continue;
                    }
                    String[] jsonArr = jsonarrStr.split(",");
                    sum = sum + DeviceUtils.powerSum(jsonArr);
                    int tempsum = DeviceUtils.powerSum(jsonArr);
                    int maxTempValue = DeviceUtils.getMaxPower(jsonArr);
                    if (maxTempValue > maxValue) {
                        maxValue = maxTempValue;
                    }
                    int minTempValue = DeviceUtils.getMinPower(jsonArr);
                    if (minTempValue < minValue) {
                        minValue = minTempValue;
                    }

                    DeviceDPower devicePower = new DeviceDPower(device.getDeviceSid(),
                            DeviceUtils.computePower(jsonArr[0]),
                            DeviceUtils.computePower(jsonArr[1]),
                            DeviceUtils.computePower(jsonArr[2]),
                            DeviceUtils.computePower(jsonArr[3]),
                            DeviceUtils.computePower(jsonArr[4]),
                            DeviceUtils.computePower(jsonArr[5]),
                            DeviceUtils.computePower(jsonArr[6]),
                            DeviceUtils.computePower(jsonArr[7]),
                            DeviceUtils.computePower(jsonArr[8]),
                            DeviceUtils.computePower(jsonArr[9]),
                            DeviceUtils.computePower(jsonArr[10]),
                            DeviceUtils.computePower(jsonArr[11]),
                            DeviceUtils.computePower(jsonArr[12]),
                            DeviceUtils.computePower(jsonArr[13]),
                            DeviceUtils.computePower(jsonArr[14]),
                            DeviceUtils.computePower(jsonArr[15]),
                            DeviceUtils.computePower(jsonArr[16]),
                            DeviceUtils.computePower(jsonArr[17]),
                            DeviceUtils.computePower(jsonArr[18]),
                            DeviceUtils.computePower(jsonArr[19]),
                            DeviceUtils.computePower(jsonArr[20]),
                            DeviceUtils.computePower(jsonArr[21]),
                            DeviceUtils.computePower(jsonArr[22]),
                            DeviceUtils.computePower(jsonArr[23]),
                            DeviceUtils.computePower(String.valueOf(maxTempValue)),
                            DeviceUtils.computePower(String.valueOf(minTempValue)),
                            DeviceUtils.computePower(String.valueOf(tempsum)),
                            keyData);

                    this.devicePowerDao.insertOrUpdate(devicePower);
                }

                // A single-day call dates the month record on the first of its month, so the month
                // list finds it.
                if (startDate.equals(endDate)) {
                    startDate = startDate.substring(0, startDate.length() - 2) + "01";
                }
                HirPower hirPower = new HirPower(device.getDeviceId(),
                        device.getDeviceSid(),
                        DeviceUtils.computePower(String.valueOf(sum)),
                        DeviceUtils.computePower(String.valueOf(maxValue)),
                        DeviceUtils.computePower(String.valueOf(minValue == Integer.MAX_VALUE ? 0 : minValue)),
                        startDate);
                this.hirPowerDao.insertOrUpdate(hirPower);
                return true;
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return false;
    }

    /**
     * Parses a type 83400 temperature response in which every key except "type" is treated as a
     * device id mapping day keys to 24 comma-separated hourly values. Each hour is averaged over
     * the devices reporting a value other than 0 or -1000, and days no device reports are skipped.
     * Each remaining day becomes a DeviceTemp row for currentRoomID plus a picker card. The month
     * record holds the raw maximum and minimum across all readings and an average from DeviceUtils
     * sums, dated startDate.
     */
    private boolean toJsonTemp(String jsonData, String startDate, String endDate, Device device) {
        try {
            JSONObject jsonObject = JSONObject.parseObject(jsonData);
            if (jsonObject.containsKey("type")) {
                type = JsonTools.getInt(jsonObject, "type");
            }

            // A response holding only the type key has no device data and returns false.
            if (jsonObject.size() == 1) {
                return false;
            }
            if (type != 83400) {
                return false;
            }
            // 获取所有的键值对象
            List<String> deviceId = new ArrayList<>();
            List<String> day = new ArrayList<>();
            Iterator<String> deviceIdIter = jsonObject.keySet().iterator();
            // Day keys run from 1 to endDate's day, zero-padded, so start "2024-05-01" and end
            // "2024-05-31" give "2024-05-01" to "2024-05-31".
            int m_int_endDay = StringUtils.toInt(endDate.substring(endDate.length() - 2, endDate.length()));
            String temp = startDate.substring(0, startDate.length() - 2);
            for (int i = 1; i <= m_int_endDay; i++) {
                if (i < 10) {
                    day.add(temp + 0 + i);
                } else {
                    day.add(temp + i);
                }
            }
            // A response whose keys are all read but which has no device keys still reaches the
            // summary and stores a month record of zeros.
            if (deviceIdIter.hasNext()) {
                while (deviceIdIter.hasNext()) {
                    String dayItem = deviceIdIter.next();
                    if (dayItem.equals("type")) {
                        continue;
                    }
                    deviceId.add(dayItem);
                }
                JSONObject tem = new JSONObject();
                // max starts at 0, so a month whose readings are all below 0 reports 0 as its
                // maximum; min takes the lowest reading.
                int max = 0, min = Integer.MAX_VALUE;
                // First pass: builds one array of 24 hourly averages per day across all devices.
                for (String dayData : day) {
                    //动态初始化数组，用该数组把多个房间某一天不同时段的温度求均值；
                    int[] m = new int[24];
                    //用该数组记录多个房间同一时段的非零个数；
                    int[] hourCounts = new int[24];
                    String[] arr = new String[24];
                    int number = 0;
                    boolean hasDayData = false;
                    for (String deviceID : deviceId) {
                        // Each device key must map to a JSON object of day strings.
                        JSONObject dayTemp = jsonObject.getJSONObject(deviceID);
                        String data = dayTemp.getString(dayData);
                        if (data == null) {
                            continue;
                        }
                        hasDayData = true;
                        String[] split = data.split(",");
                        for (int j = 0; j < split.length; j++) {
                            String strNumber = split[j];
                            // parseInt throws NumberFormatException on a non-integer reading,
                            // which the JSONException handler does not catch.
                            number = Integer.parseInt(strNumber);
                            // Two devices reading 22 and 25 at hour 8 give m[8] = 47 and
                            // hourCounts[8] = 2; a 0 or -1000 from a third device leaves both
                            // unchanged.
                            if (number != -1000 && number != 0) {
                                m[j] += number;
                                //值为-1000或0时不计数;
                                hourCounts[j] += 1;
                                if (number > max) {
                                    max = number;
                                }
                                if (number < min) {
                                    min = number;
                                }
                            }
                        }
                    }
                    // A day that no device reported gets no entry, so the second pass skips it and
                    // it gets no card.
                    if (!hasDayData) {
                        continue;
                    }
                    //按非零个数求均值
                    for (int k = 0; k < 24; k++) {
                        // Integer division, so 47 / 2 stores 23. Hours that no device reported
                        // stay 0.
                        if (hourCounts[k] != 0) {
                            m[k] /= hourCounts[k];
                        } else {
                            m[k] /= 1;
                        }
                        arr[k] = m[k] + "";
                    }
                    // The day's 24 averages are kept as text under the day key for the second
                    // pass.
                    tem.put(dayData, arr);

                }

                // Second pass: cards and stored rows are rebuilt only from days that had data.
                cardItem.clear();
                //分别计算最大值，最小值，平均值
                int sum = 0;
                int num = 0;
                String maxTemp;
                String minTemp;
                for (int l = 0; l < day.size(); l++) {
                    JSONArray login_jo_item2 = tem.getJSONArray(day.get(l));
                    if (login_jo_item2 == null) {
                        continue;
                    }
                    //增加卡片上的天数集合
                    CardBean cardBean = new CardBean(l, day.get(l));
                    cardItem.add(cardBean);
                    // The day's maximum and minimum here come from the averaged hours, while max
                    // and min above come from the raw readings of single devices.
                    maxTemp = DeviceUtils.getMaxTemp(login_jo_item2);
                    minTemp = DeviceUtils.getMinTemp(login_jo_item2);
                    // sum and num run across all days so the month average is sum / num; with num
                    // 0 the average is 0.
                    sum = sum + DeviceUtils.TempSum(login_jo_item2);
                    num = num + DeviceUtils.getTempNum(login_jo_item2);
                    // The row is keyed by room id and day; its 24 hours are the averaged values.
                    DeviceTemp deviceTemp = new DeviceTemp(currentRoomID,
                            login_jo_item2.getString(0),
                            login_jo_item2.getString(1),
                            login_jo_item2.getString(2),
                            login_jo_item2.getString(3),
                            login_jo_item2.getString(4),
                            login_jo_item2.getString(5),
                            login_jo_item2.getString(6),
                            login_jo_item2.getString(7),
                            login_jo_item2.getString(8),
                            login_jo_item2.getString(9),
                            login_jo_item2.getString(10),
                            login_jo_item2.getString(11),
                            login_jo_item2.getString(12),
                            login_jo_item2.getString(13),
                            login_jo_item2.getString(14),
                            login_jo_item2.getString(15),
                            login_jo_item2.getString(16),
                            login_jo_item2.getString(17),
                            login_jo_item2.getString(18),
                            login_jo_item2.getString(19),
                            login_jo_item2.getString(20),
                            login_jo_item2.getString(21),
                            login_jo_item2.getString(22),
                            login_jo_item2.getString(23),
                            maxTemp,
                            minTemp,
                            day.get(l));
                    deviceTempDao.insertOrUpdate(deviceTemp);
                }
                if (num != 0) {
                    sum = sum / num;
                } else {
                    sum = 0;
                }
                // The month record stores the raw max, the raw min or 0 when none was seen, and
                // the integer month average.
                HirTemp hirTemp = new HirTemp(currentRoomID,
                        device.getDeviceSid(),
                        String.valueOf(max),
                        String.valueOf(min == Integer.MAX_VALUE ? 0 : min),
                        String.valueOf(sum),
                        startDate);
                hirTempDao.insertOrUpdate(hirTemp);
                return true;
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return false;
    }

    //获取当天数据
    private boolean toJsonTadayTemp(String jsonData, String startDate, String endDate) {
        try {
            JSONObject jsonObject = JSONObject.parseObject(jsonData);
            if (jsonObject.containsKey("type")) {
                type = JsonTools.getInt(jsonObject, "type");
            }

            // A response holding only the type key returns false before any dates are read.
            if (jsonObject.size() == 1) {
                return false;
            }
            if (type != 83400) {
                return false;
            }
            //比较所选月份和当前月份
            String stringEnd = endDate.substring(5, 7);
            int m_int_endMonth = StringUtils.toInt(stringEnd);
            String currentDay = FireDateUtils.getCurrentDay();
            String currentMonth = currentDay.substring(5, 7);
            int m_int_currentMonth = StringUtils.toInt(currentMonth);
            String lastCurrentDay = currentDay.substring(currentDay.length() - 2, currentDay.length());
            int m_int_currentDay = StringUtils.toInt(lastCurrentDay);


            // 获取所有的键值对象
            List<String> deviceId = new ArrayList<>();
            List<String> day = new ArrayList<>();
            Iterator<String> deviceIdIter = jsonObject.keySet().iterator();
            // The day list runs to endDate's day, so the caller must pass the month's last date to
            // cover the whole month.
            int m_int_endDay = StringUtils.toInt(endDate.substring(endDate.length() - 2, endDate.length()));
            String temp = startDate.substring(0, startDate.length() - 2);
            for (int i = 1; i <= m_int_endDay; i++) {
                if (i < 10) {
                    day.add(temp + 0 + i);
                } else {
                    day.add(temp + i);
                }
            }
            if (deviceIdIter.hasNext()) {
                while (deviceIdIter.hasNext()) {
                    String dayItem = deviceIdIter.next();
                    if (dayItem.equals("type")) {
                        continue;
                    }
                    deviceId.add(dayItem);
                }
                JSONObject tem = new JSONObject();
                int max = 0, min = Integer.MAX_VALUE;
                for (String dayData : day) {
                    //动态初始化数组，用该数组把多个房间某一天不同时段的温度求均值；
                    int[] m = new int[24];
                    //用该数组记录多个房间同一时段的非零个数；
                    int[] hourCounts = new int[24];
                    String[] arr = new String[24];
                    int number = 0;
                    for (String deviceID : deviceId) {
                        JSONObject dayTemp = jsonObject.getJSONObject(deviceID);
                        String data = dayTemp.getString(dayData);
                        if (data == null) {
                            continue;
                        }
                        String[] split = data.split(",");
                        for (int j = 0; j < split.length; j++) {
                            String strNumber = split[j];
                            number = Integer.parseInt(strNumber);
                            if (number != -1000 && number != 0) {
                                m[j] += number;
                                //值为-1000或0时不计数;
                                hourCounts[j] += 1;
                                if (number > max) {
                                    max = number;
                                }
                                if (number < min) {
                                    min = number;
                                }
                            }
                        }
                    }
                    //按非零个数求均值
                    for (int k = 0; k < 24; k++) {
                        if (hourCounts[k] != 0) {
                            m[k] /= hourCounts[k];
                        } else {
                            m[k] /= 1;
                        }
                        arr[k] = m[k] + "";
                    }
                    tem.put(dayData, arr);
                }

                // Cards already matching the month's day count are kept; otherwise the list is
                // rebuilt below.
                if (cardItem.size() != m_int_endDay) {
                    cardItem.clear();
                }
                //分别计算最大值，最小值，平均值
                int sum = 0;
                int num = 0;
                String maxTemp;
                String minTemp;
                // The loop bound equals the day list's size, so every generated key is visited.
                for (int l = 0; l < m_int_endDay; l++) {
                    JSONArray login_jo_item2 = tem.getJSONArray(day.get(l));
                    if (login_jo_item2 == null) {
                        continue;
                    }
                    //增加卡片上的天数集合
                    if (cardItem.size() != m_int_endDay) {
                        // In the current month of the current year cards stop at today's day
                        // count, for example 17 cards on the 17th.
                        if (m_int_endMonth == m_int_currentMonth && StringUtils.toInt(endDate.substring(0, 4)) == FireDateUtils.getCurrentYear()) {
                            if (cardItem.size() < m_int_currentDay) {
                                CardBean cardBean = new CardBean(l, day.get(l));
                                cardItem.add(cardBean);
                            }
                        } else {
                            CardBean cardBean = new CardBean(l, day.get(l));
                            cardItem.add(cardBean);
                        }
                    }
                    maxTemp = DeviceUtils.getMaxTemp(login_jo_item2);
                    minTemp = DeviceUtils.getMinTemp(login_jo_item2);
                    sum = sum + DeviceUtils.TempSum(login_jo_item2);
                    num = num + DeviceUtils.getTempNum(login_jo_item2);
                    DeviceTemp deviceTemp = new DeviceTemp(currentRoomID,
                            login_jo_item2.getString(0),
                            login_jo_item2.getString(1),
                            login_jo_item2.getString(2),
                            login_jo_item2.getString(3),
                            login_jo_item2.getString(4),
                            login_jo_item2.getString(5),
                            login_jo_item2.getString(6),
                            login_jo_item2.getString(7),
                            login_jo_item2.getString(8),
                            login_jo_item2.getString(9),
                            login_jo_item2.getString(10),
                            login_jo_item2.getString(11),
                            login_jo_item2.getString(12),
                            login_jo_item2.getString(13),
                            login_jo_item2.getString(14),
                            login_jo_item2.getString(15),
                            login_jo_item2.getString(16),
                            login_jo_item2.getString(17),
                            login_jo_item2.getString(18),
                            login_jo_item2.getString(19),
                            login_jo_item2.getString(20),
                            login_jo_item2.getString(21),
                            login_jo_item2.getString(22),
                            login_jo_item2.getString(23),
                            maxTemp,
                            minTemp,
                            day.get(l));
                    deviceTempDao.insertOrUpdate(deviceTemp);
                }
                if (num != 0) {
                    sum = sum / num;
                } else {
                    sum = 0;
                }
                HirTemp hirTemp;
                // The month record is dated the first of the month unless start and end are the
                // same day.
                if (startDate.equals(endDate)) {
                    hirTemp = new HirTemp(currentRoomID,
                            device.getDeviceSid(),
                            String.valueOf(max),
                            String.valueOf(min == Integer.MAX_VALUE ? 0 : min),
                            String.valueOf(sum),
                            startDate);
                } else {
                    String startMonth = startDate.substring(0, startDate.length() - 2) + "01";
                    hirTemp = new HirTemp(currentRoomID,
                            device.getDeviceSid(),
                            String.valueOf(max),
                            String.valueOf(min == Integer.MAX_VALUE ? 0 : min),
                            String.valueOf(sum),
                            startMonth);
                }
                hirTempDao.insertOrUpdate(hirTemp);
                return true;
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return false;
    }

    /**
     * Observer callback from the MQTT service. Only messages on subscribeTheme with message type
     * "19" and command ids matching cmdID1AND2 are used; their firmware version decides
     * isShowFireTimeHistory, which is saved for later visits.
     */
    @Override
    public void update(String topic, DevcieMessageBody devcieMessageBody) {
        if (!StringUtils.isEmptyOrNull(subscribeTheme))
            if (subscribeTheme.equals(topic)) {
                // The two command ids are joined as text, so ids 28333333 and 5 give "283333335",
                // the same form pushUnLedDevice stores.
                String cmdID1 = devcieMessageBody.getCmdID1() + devcieMessageBody.getCmdID2();
                String messageType = devcieMessageBody.getMessageType();
                if (messageType != null) {
                    switch (messageType) {
                        // Only message type "19" is acted on; every other type is ignored.
                        case "19":
                            if (cmdID1.equals(cmdID1AND2)) {
                                firmversion = devcieMessageBody.getFirmware();
                                isShowFireTimeHistory = showFireTimeHistory(firmversion);
                                SharePrefUtil.saveBoolean(this, "isShowFireTimeHistory", isShowFireTimeHistory);
                            }
                            break;
                    }
                }

            }
    }

    /**
     * Fetches room temperature from the first of startDate's month to endDate, then parses with
     * toJsonTemp, redraws the month and reloads the month list. A false parse clears the cards and
     * chart through GET_TEMPSUM_NULL, and a null response shows a timeout toast.
     */
    private class getTemp extends AsyncTask<Device, Void, String> {
        String str_startDate;
        String str_endDate;
        private String startMonth;
        private String endMonth;
        private Device device;

        getTemp() {
        }

        getTemp(String startDate, String endDate) {
            this.str_startDate = startDate;
            this.str_endDate = endDate;
        }

        private void setData(String startDate, String endDate) {
            this.str_startDate = startDate;
            this.str_endDate = endDate;
        }

        @Override
        protected String doInBackground(Device... params) {
            if (isCancelled()) {
                return null;
            }
            DevicePowerHistoryNet net = new DevicePowerHistoryNet();
            device = params[0];
            // The month and the first four characters, the year, build the month's first day, so
            // "2024-05-17" gives the first of May 2024.
            String st_month = str_startDate.substring(5, 7);
            int m_int_month = StringUtils.toInt(st_month);
            int m_int_day = StringUtils.toInt(str_startDate.substring(0, 4));
            startMonth = FireDateUtils.getFirstDayOfMonth(m_int_day, m_int_month);
            String devicePurpose = device.getDevicePurpose();
            // For the purpose "壁挂炉智能伴侣" the screen's room id is used when set; every other purpose
            // queries the device's own room.
            switch (devicePurpose) {
                case "壁挂炉智能伴侣":
                    if (currentRoomID != null) {
                        result = net.getDeviceTemp(userID, currentRoomID, startMonth, str_endDate);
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

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A cancelled task stops before touching the views or the dialog.
            if (isCancelled()) {
                return;
            }
            // hide() keeps the dialog object, so later fetches can show it again.
            if (waitDialog != null && waitDialog.isShowing()) {
                waitDialog.hide();
            }
            if (result != null) {
                // Parsing uses the first of the month, so the day keys and the month record line
                // up with the month list.
                boolean flag = toJsonTemp(result, startMonth, str_endDate, device);
                if (flag) {
                    // After storing, any stored rows are enough to draw, even a partial month.
                    refreshTempAndChartAgain(this.startMonth, this.str_endDate);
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
     * Fetches power from the first of startDate's month to endDate and parses with toJsonData
     * using the caller's startDate, whose prefix forms the day keys. A single-day range redraws
     * that day, otherwise the month is redrawn from stored rows, and the month list is reloaded in
     * both cases.
     */
    private class getPower extends AsyncTask<Device, Void, String> {
        String str_startDate;
        String str_endDate;

        getPower(String startDate, String endDate) {
            this.str_startDate = startDate;
            this.str_endDate = endDate;
        }

        private void setData(String startDate, String endDate) {
            this.str_startDate = startDate;
            this.str_endDate = endDate;
        }

        @Override
        protected String doInBackground(Device... params) {
            if (isCancelled()) {
                return null;
            }
            DevicePowerHistoryNet net = new DevicePowerHistoryNet();
            String deviceSID = params[0].getDeviceSid();
            String st_month = str_startDate.substring(5, 7);
            int m_int_month = StringUtils.toInt(st_month);
            int m_int_day = StringUtils.toInt(str_startDate.substring(0, 4));
            String startMonth = FireDateUtils.getFirstDayOfMonth(m_int_day, m_int_month);
            // The request covers the first of the month through the caller's end date.
            result = net.getDevicePower(userID, deviceSID, startMonth, str_endDate);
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
                boolean flag = toJsonData(result, str_startDate, str_endDate);
                if (flag) {
                    if (str_startDate.equals(str_endDate)) {
                        tv_day.setText(str_startDate);
                        // Reads back the day row just written; toJsonData only writes days that
                        // were present in the response.
                        DeviceDPower devicePower = devicePowerDao.searchDeviceOneDayPowers(device.getDeviceSid(), str_startDate);
                        powerhistory_sumpower.setText(devicePower.getSumPower() + "度");
                        powerhistory_peakpower.setText(devicePower.getMaxPower() + "W");
                        List<DeviceDPower> deviceRecordPowers = devicePowerDao.searchDevicePowers(device.getDeviceSid(), devicePower.getPowerDate(), devicePower.getPowerDate());
                        if (deviceRecordPowers != null && deviceRecordPowers.size() > 0) {
                            LineChartManager.initPowerDaySingleLineChart(WallPowerHistoryActivity.this, mLineChart, deviceRecordPowers);
                        } else {
                            mHandler.sendEmptyMessage(GET_POWERSUM_FAILD);
                        }
                    } else {
                        // With the rows now stored, refreshPowerAndChart draws from them and
                        // fetches again only if the DAO still returns none.
                        refreshPowerAndChart(str_startDate, str_endDate);
                    }
                    initPowerMonthData();
                } else {
                    // A failed power parse uses the same message as temperature, clearing the
                    // cards and chart.
                    mHandler.sendEmptyMessage(GET_TEMPSUM_NULL);
                }
            } else {
                ToastUtils.show("连接超时");
            }
        }
    }

    /**
     * Fetches temperature for the whole month of startDate for currentRoomID and parses with
     * toJsonTadayTemp against the month's last day. On success it shows str_endDate's single day
     * from the stored rows and reloads the temperature month list.
     */
    private class getTadayTemp extends AsyncTask<Device, Void, String> {
        String str_startDate;
        String str_endDate;
        private String startMonth;
        private String endMonth;

        getTadayTemp() {
        }

        getTadayTemp(String startDate, String endDate) {
            this.str_startDate = startDate;
            this.str_endDate = endDate;
        }

        private void setData(String startDate, String endDate) {
            this.str_startDate = startDate;
            this.str_endDate = endDate;
        }

        @Override
        protected String doInBackground(Device... params) {
            if (isCancelled()) {
                return null;
            }
            DevicePowerHistoryNet net = new DevicePowerHistoryNet();

            String st_month = str_startDate.substring(5, 7);
            int m_int_month = StringUtils.toInt(st_month);
            int m_int_day = StringUtils.toInt(str_startDate.substring(0, 4));
            startMonth = FireDateUtils.getFirstDayOfMonth(m_int_day, m_int_month);
            // The end is the month's last day, so toJsonTadayTemp builds keys for every day of the
            // month.
            endMonth = FireDateUtils.getLastDayOfMonth(m_int_day, m_int_month);
            result = net.getDeviceTemp(userID, currentRoomID, startMonth, endMonth);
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
                boolean flag = toJsonTadayTemp(result, this.str_startDate, endMonth);
                if (flag) {
                    tv_day.setText(str_endDate);
                    // The single-day lookup is by room and date.
                    List<DeviceTemp> deviceRecordTemps = deviceTempDao.searchDeviceTemp(currentRoomID, str_endDate);
                    if (deviceRecordTemps != null && deviceRecordTemps.size() != 0) {
                        LineChartManager.initSingleLineChartTempAVG(WallPowerHistoryActivity.this, mLineChart, deviceRecordTemps);
                    } else {
                        mHandler.sendEmptyMessage(GET_POWERSUM_FAILD);
                    }
                    // The month list is reloaded only after a successful parse.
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
     * Fetches the whole month around startDate so that one day, usually today, can be refreshed;
     * toJsonTadayData stores every day returned. With equal start and end it shows that day and
     * selects it in the picker, and a missing day row reports no data but still reloads the month
     * list.
     */
    private class getTadayPower extends AsyncTask<Device, Void, String> {
        String str_startDate;
        String str_endDate;

        getTadayPower() {
        }

        getTadayPower(String startDate, String endDate) {
            this.str_startDate = startDate;
            this.str_endDate = endDate;
        }

        private void setData(String startDate, String endDate) {
            this.str_startDate = startDate;
            this.str_endDate = endDate;
        }

        @Override
        protected String doInBackground(Device... params) {
            if (isCancelled()) {
                return null;
            }
            DevicePowerHistoryNet net = new DevicePowerHistoryNet();
            String deviceSID = params[0].getDeviceSid();
            String st_month = str_startDate.substring(5, 7);
            int m_int_month = StringUtils.toInt(st_month);
            int m_int_day = StringUtils.toInt(str_startDate.substring(0, 4));
            String startMonth = FireDateUtils.getFirstDayOfMonth(m_int_day, m_int_month);
            String endMonth = FireDateUtils.getLastDayOfMonth(m_int_day, m_int_month);
            // The whole month is requested even when only one day is shown.
            result = net.getDevicePower(userID, deviceSID, startMonth, endMonth);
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
                boolean flag = toJsonTadayData(result, str_startDate, str_endDate);
                if (flag) {
                    if (str_startDate.equals(str_endDate)) {
                        tv_day.setText(str_startDate);
                        DeviceDPower devicePower = devicePowerDao.searchDeviceOneDayPowers(device.getDeviceSid(), str_startDate);
                        // A day absent from the response leaves no row, so no data is reported and
                        // the month list is still reloaded.
                        if (devicePower == null) {
                            mHandler.sendEmptyMessage(GET_POWERSUM_FAILD);
                            initPowerMonthData();
                            return;
                        }
                        powerhistory_sumpower.setText(devicePower.getSumPower() + "度");
                        powerhistory_peakpower.setText(devicePower.getMaxPower() + "W");
                        List<DeviceDPower> deviceRecordPowers = devicePowerDao.searchDevicePowers(device.getDeviceSid(), devicePower.getPowerDate(), devicePower.getPowerDate());
                        if (deviceRecordPowers != null && deviceRecordPowers.size() > 0) {
                            // Moves the picker wheel onto the shown day so the arrows step from
                            // it.
                            selectCurrentToday(str_startDate);
                            LineChartManager.initPowerDaySingleLineChart(WallPowerHistoryActivity.this, mLineChart, deviceRecordPowers);
                        } else {
                            mHandler.sendEmptyMessage(GET_POWERSUM_FAILD);
                        }
                    } else {
                        refreshPowerAndChart(str_startDate, str_endDate);
                    }
                    initPowerMonthData();
                } else {
                    mHandler.sendEmptyMessage(GET_TEMPSUM_NULL);
                }
            } else {
                ToastUtils.show("连接超时");
            }
        }
    }

    /**
     * Ignition counterpart of getPower: it fetches from the first of startDate's month to endDate,
     * parses with parsingFireTimeData, then draws the single day or the month and reloads the
     * ignition month list.
     */
    private class getPowerFireTime extends AsyncTask<Device, Void, String> {
        String str_startDate;
        String str_endDate;

        getPowerFireTime() {
        }

        getPowerFireTime(String startDate, String endDate) {
            this.str_startDate = startDate;
            this.str_endDate = endDate;
        }

        private void setData(String startDate, String endDate) {
            this.str_startDate = startDate;
            this.str_endDate = endDate;
        }

        @Override
        protected String doInBackground(Device... params) {
            if (isCancelled()) {
                return null;
            }
            DevicePowerHistoryNet net = new DevicePowerHistoryNet();
            String deviceSID = params[0].getDeviceSid();
            String st_month = str_startDate.substring(5, 7);
            int m_int_month = StringUtils.toInt(st_month);
            int m_int_day = StringUtils.toInt(str_startDate.substring(0, 4));
            String startMonth = FireDateUtils.getFirstDayOfMonth(m_int_day, m_int_month);
            String endMonth = FireDateUtils.getLastDayOfMonth(FireDateUtils.getCurrentYear(), m_int_month);
            // The request ends at the caller's end date.
            result = net.getDevicePowerFireTime(userID, deviceSID, startMonth, str_endDate);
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
                boolean flag = parsingFireTimeData(result, str_startDate, str_endDate);
                if (flag) {
                    if (str_startDate.equals(str_endDate)) {
                        tv_day.setText(str_startDate);
                        DeviceDFireTime one = deviceFireTimeDao.searchDeviceOneDayPowers(device.getDeviceSid(), str_startDate);
                        // The day's total and peak are shown through computeCombustiontime, in
                        // cubic metres or minutes.
                        refreshSumAndMax(one.getSumFireTime(), one.getMaxFireTime(), null, null);
                        List<DeviceDFireTime> deviceRecordFireTimes = deviceFireTimeDao.searchDevicePowers(device.getDeviceSid(), one.getFireTimeDate(), one.getFireTimeDate());
                        if (deviceRecordFireTimes != null && deviceRecordFireTimes.size() > 0) {
                            LineChartManager.initFireTimeDaySingleLineChart(WallPowerHistoryActivity.this, mLineChart, deviceRecordFireTimes, combustionTime);
                        } else {
                            mHandler.sendEmptyMessage(GET_POWERSUM_FAILD);
                        }
                    } else {
                        // With rows now stored, refreshFireTimeAndChart draws the month and
                        // fetches again only if the DAO still returns none.
                        refreshFireTimeAndChart(str_startDate, str_endDate);
                    }
                    initFireTimeMonthData();
                } else {
                    mHandler.sendEmptyMessage(GET_TEMPSUM_NULL);
                }
            } else {
                ToastUtils.show("连接超时");
            }
        }
    }

    /**
     * Ignition counterpart of getTadayPower: it fetches the whole month, parses with
     * parsingTadayFireTimeData, then shows and selects the chosen day, or reports no data when its
     * row is missing.
     */
    private class getTadayPowerFireTime extends AsyncTask<Device, Void, String> {
        String str_startDate;
        String str_endDate;

        getTadayPowerFireTime() {
        }

        getTadayPowerFireTime(String startDate, String endDate) {
            this.str_startDate = startDate;
            this.str_endDate = endDate;
        }

        private void setData(String startDate, String endDate) {
            this.str_startDate = startDate;
            this.str_endDate = endDate;
        }

        @Override
        protected String doInBackground(Device... params) {
            if (isCancelled()) {
                return null;
            }
            DevicePowerHistoryNet net = new DevicePowerHistoryNet();
            String deviceSID = params[0].getDeviceSid();
            String st_month = str_startDate.substring(5, 7);
            int m_int_month = StringUtils.toInt(st_month);
            int m_int_day = StringUtils.toInt(str_startDate.substring(0, 4));
            String startMonth = FireDateUtils.getFirstDayOfMonth(m_int_day, m_int_month);
            String endMonth = FireDateUtils.getLastDayOfMonth(m_int_day, m_int_month);
            result = net.getDevicePowerFireTime(userID, deviceSID, startMonth, endMonth);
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
                // Parsing here fills every returned day of the month, so later taps on other days
                // find stored rows.
                boolean flag = parsingTadayFireTimeData(result, str_startDate, str_endDate);
                if (flag) {
                    if (str_startDate.equals(str_endDate)) {
                        tv_day.setText(str_startDate);
                        DeviceDFireTime one = deviceFireTimeDao.searchDeviceOneDayPowers(device.getDeviceSid(), str_startDate);
                        // A day absent from the response still reloads the ignition month list
                        // after reporting no data.
                        if (one == null) {
                            mHandler.sendEmptyMessage(GET_POWERSUM_FAILD);
                            initFireTimeMonthData();
                            return;
                        }
                        refreshSumAndMax(one.getSumFireTime(), one.getMaxFireTime(), null, null);
                        List<DeviceDFireTime> deviceRecordFireTimes = deviceFireTimeDao.searchDevicePowers(device.getDeviceSid(), one.getFireTimeDate(), one.getFireTimeDate());
                        if (deviceRecordFireTimes != null && deviceRecordFireTimes.size() > 0) {
                            selectCurrentToday(str_startDate);
                            LineChartManager.initFireTimeDaySingleLineChart(WallPowerHistoryActivity.this, mLineChart, deviceRecordFireTimes, combustionTime);
                        } else {
                            mHandler.sendEmptyMessage(GET_POWERSUM_FAILD);
                        }
                    } else {
                        refreshFireTimeAndChart(str_startDate, str_endDate);
                    }
                    initFireTimeMonthData();
                } else {
                    mHandler.sendEmptyMessage(GET_TEMPSUM_NULL);
                }
            } else {
                ToastUtils.show("连接超时");
            }
        }
    }


    /**
     * Shows the arrows for a chosen day and hides them for a month view; INVISIBLE keeps their
     * space in the layout.
     */
    private void btnShowAfterOrBeforeShow(boolean isShow) {
        if (isShow) {
            tv_day_before.setVisibility(View.VISIBLE);
            tv_day_after.setVisibility(View.VISIBLE);
        } else {
            tv_day_before.setVisibility(View.INVISIBLE);
            tv_day_after.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Steps selectCurrentToDay one card earlier for true or later for false and shows that day.
     * Nothing happens when cardItem is empty, nothing is selected, the selection is not among the
     * cards (such as a "yyyy-MM" month), or the step would leave the list. With cards 05-01, 05-02
     * and 05-03 and 05-02 selected, stepping back gives 05-01.
     */
    private void btnShowAfterOrBefore(boolean bShow) {
        String s_today = FireDateUtils.getCurrentDay();
        if (cardItem.size() != 0 && !StringUtils.isEmptyOrNull(selectCurrentToDay)) {
            int m_int_index = -1;
            // The loop stops at the first card whose text equals the selection.
            for (CardBean cardBean : cardItem) {
                if (cardBean.getPickerViewText().equals(selectCurrentToDay)) {
                    m_int_index = cardItem.indexOf(cardBean);
                    break;
                }
            }
            if (m_int_index != -1) {
                if (bShow) {
                    if (m_int_index >= 1) {
                        selectCurrentToDay = cardItem.get(m_int_index - 1).getPickerViewText();
                        tv_day.setText(selectCurrentToDay);
                        // showSelectToCurrentDay fetches from the server when the new day is today
                        // and reads stored rows otherwise.
                        showSelectToCurrentDay(s_today, selectCurrentToDay);
                    }
                } else {
                    if (m_int_index < cardItem.size() - 1) {
                        selectCurrentToDay = cardItem.get(m_int_index + 1).getPickerViewText();
                        tv_day.setText(selectCurrentToDay);
                        showSelectToCurrentDay(s_today, selectCurrentToDay);
                    }
                }
            }
        }
    }

    /**
     * 选项选择器的初始化和自定义布局
     */
    private void initCustomOptionPicker() {
        //条件选择器
        pvCustomOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            // options1 indexes cardItem, so the wheel must reflect the current card list. Choosing
            // a day shows the arrows, records the selection and shows that day in the current
            // mode.
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                btnShowAfterOrBeforeShow(true);
                String currentDay = FireDateUtils.getCurrentDay();
                if (cardItem.size() != 0) {
                    String cardData = cardItem.get(options1).getPickerViewText();
                    selectCurrentToDay = cardData;
                    tv_day.setText(cardData);
                    showSelectToCurrentDay(currentDay, cardData);
                }
            }
        }).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
            // Custom picker layout: finish reports the wheel position through returnData to the
            // select listener above and closes the picker, cancel closes without selecting, and
            // the add view passes the current cardItem to the picker again.
            @Override
            public void customLayout(View v) {
                final TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                TextView tvAdd = (TextView) v.findViewById(R.id.tv_add);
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
                tvAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pvCustomOptions.setPicker(cardItem);
                    }
                });
            }
        }).isDialog(true).setCyclic(false, false, false).build();

        // cardItem is passed as the data source here and passed again by the add view.
        pvCustomOptions.setPicker(cardItem);//添加数据源
    }

    /**
     * Moves the picker wheel to the card whose text equals the given day. If several match the
     * last one wins, and with no match the wheel stays where it was.
     */
    private void selectCurrentToday(String currentDay) {
        if (cardItem.size() != 0) {
            if (!StringUtils.isEmptyOrNull(currentDay)) {
                for (int i = 0; i < cardItem.size(); i++) {
                    String cardData = cardItem.get(i).getPickerViewText();
                    if (cardData.equals(currentDay)) {
                        pvCustomOptions.setSelectOptions(i);
                    }
                }
            }
        }
    }

    /**
     * @Description:获取日期
     */
    public void getDataDay() {
        // The screen starts on today: selectCurrentToDay becomes today's date, which
        // showSelectToCurrentDay below compares with itself.
        selectCurrentToDay = FireDateUtils.getCurrentDay();
        int type = 1;
        LineChartManager.initDataStyle(this, mLineChart, type);
        String currentRealDay = TimeUtils.getccurrentone();
        // Used as the current month number in every comparison with a selected month.
        m_int_month = StringUtils.toInt(DateUtils.formatMonth(StringUtils.toDate(currentRealDay), "yyyy-MM-dd"));
        // Real devices load the power month list, which creates rvAdapter, then show today, which
        // always fetches today's power from the server because the chosen day equals today.
        if (!device.getHomeId().equals("-1")) {
            notifyDataSetChanged("用电量");
            title_temp.setText("用电量");
            showSelectToCurrentDay(selectCurrentToDay, selectCurrentToDay);
        } else {
            String currentYear = TimeUtils.getCurrentYear();
            // Placeholder devices get day labels in the form year年month月 day日 for the current
            // month: 31 days for months 1, 3, 5, 7, 8, 10 and 12, always 29 for February, 30
            // otherwise.
            if (m_int_month == 1 || m_int_month == 3 || m_int_month == 5 || m_int_month == 7 || m_int_month == 8 || m_int_month == 10 || m_int_month == 12) {
                for (int i = 1; i <= 31; i++) {
                    cardItem.add(new CardBean(i, currentYear + "年" + m_int_month + "月 " + i + "日"));
                }
            } else if (m_int_month == 2) {
                for (int i = 1; i <= 29; i++) {
                    cardItem.add(new CardBean(i, currentYear + "年" + m_int_month + "月 " + i + "日"));
                }
            } else {
                for (int i = 1; i <= 30; i++) {
                    cardItem.add(new CardBean(i, currentYear + "年" + m_int_month + "月 " + i + "日"));
                }
            }
        }
    }


    /*当需要刷新界面更换日期或者其他界面操作的时候需要调用该方法*/
    private void refreshFireTimeAndChart(String str_startDate, String str_endDate) {
        // Draws an ignition month from stored rows, or starts getPowerFireTime when none are
        // stored. Home id "-1" devices get the generated power chart instead. Cards are rebuilt
        // from the rows, limited to days up to today when the month is the current month of the
        // current year.
        if (device != null && "-1".equals(device.getHomeId())) {
            initPowerMonthData();
            LineChartManager.initPowerSingleLineChart(this, mLineChart);
        } else {
            String st_month = str_startDate.substring(5, 7);
            int m_int_selectMonth = StringUtils.toInt(st_month);
            List<DeviceDFireTime> deviceRecordFireTimes = deviceFireTimeDao.searchDevicePowers(device.getDeviceSid(), str_startDate, str_endDate);
            if (deviceRecordFireTimes != null && deviceRecordFireTimes.size() != 0) {
                cardItem.clear();
                if (m_int_month == m_int_selectMonth && StringUtils.toInt(str_startDate.substring(0, 4)) == FireDateUtils.getCurrentYear()) {
                    String currentDay = FireDateUtils.getCurrentDay();
                    String substring = currentDay.substring(currentDay.length() - 2, currentDay.length());
                    int day = StringUtils.toInt(substring);
                    for (int i = 0; i < deviceRecordFireTimes.size(); i++) {
                        String powerDay = deviceRecordFireTimes.get(i).getFireTimeDate();
                        String lastDay = powerDay.substring(powerDay.length() - 2, powerDay.length());
                        // Compares the last two digits of each row's date with today's, so on the
                        // 17th rows dated 18 and later get no card.
                        if (StringUtils.toInt(lastDay) <= day) {
                            CardBean cardBean = new CardBean(i, powerDay);
                            cardItem.add(cardBean);
                        }
                    }
                } else {
                    for (int i = 0; i < deviceRecordFireTimes.size(); i++) {
                        CardBean cardBean = new CardBean(i, deviceRecordFireTimes.get(i).getFireTimeDate());
                        cardItem.add(cardBean);
                    }
                }
                // The chart is built before this sort, so it receives rows in DAO order; the sort
                // then orders the list by daily peak, ascending.
                LineChartManager.initFireTimeSingleLineChart(WallPowerHistoryActivity.this, mLineChart, deviceRecordFireTimes, combustionTime);
                Collections.sort(deviceRecordFireTimes, new Comparator<DeviceDFireTime>() {

                    @Override
                    public int compare(DeviceDFireTime o1, DeviceDFireTime o2) {
                        int factor1 = StringUtils.toInt(o1.getMaxFireTime());
                        int factor2 = StringUtils.toInt(o2.getMaxFireTime());
                        return factor1 > factor2 ? 1 : factor1 < factor2 ? -1 : 0;
                    }
                });
                // The month record is looked up by str_startDate, so the caller must pass the
                // first of the month. Without a record the totals stay unchanged.
                HirFireTime hirPower = hirFireTimeDao.getHirPowerToMonth(device, str_startDate);
                if (hirPower != null) {
                    // The first card's text minus three characters becomes the label, so
                    // "2024-05-01" shows "2024-05".
                    refreshSumAndMax(hirPower.getTotalPower(), hirPower.getMaxPower(), cardItem.get(0).getPickerViewText(), null);
                }
            } else {
                // This fetch runs without showing the wait dialog, unlike the month-row tap.
                new getPowerFireTime(str_startDate, str_endDate).execute(device);
            }
        }
    }

    /*当需要刷新界面更换日期或者其他界面操作的时候需要调用该方法*/
    private void refreshPowerAndChart(String str_startDate, String str_endDate) {
        // Power version of refreshFireTimeAndChart. The totals are shown in 度 and W through the
        // three-argument refreshSumAndMax.
        if (device != null && "-1".equals(device.getHomeId())) {
            initPowerMonthData();
            LineChartManager.initPowerSingleLineChart(this, mLineChart);
        } else {
            String st_month = str_startDate.substring(5, 7);
            int m_int_selectMonth = StringUtils.toInt(st_month);
            // Any stored row is enough here; a partial month draws rather than fetching again.
            List<DeviceDPower> deviceRecordPowers = devicePowerDao.searchDevicePowers(device.getDeviceSid(), str_startDate, str_endDate);
            if (deviceRecordPowers != null && deviceRecordPowers.size() != 0) {
                cardItem.clear();
                if (m_int_month == m_int_selectMonth && StringUtils.toInt(str_startDate.substring(0, 4)) == FireDateUtils.getCurrentYear()) {
                    String currentDay = FireDateUtils.getCurrentDay();
                    String substring = currentDay.substring(currentDay.length() - 2, currentDay.length());
                    int day = StringUtils.toInt(substring);
                    for (int i = 0; i < deviceRecordPowers.size(); i++) {
                        String powerDay = deviceRecordPowers.get(i).getPowerDate();
                        String lastDay = powerDay.substring(powerDay.length() - 2, powerDay.length());
                        if (StringUtils.toInt(lastDay) <= day) {
                            CardBean cardBean = new CardBean(i, powerDay);
                            cardItem.add(cardBean);
                        }
                    }
                } else {
                    for (int i = 0; i < deviceRecordPowers.size(); i++) {
                        CardBean cardBean = new CardBean(i, deviceRecordPowers.get(i).getPowerDate());
                        cardItem.add(cardBean);
                    }
                }
                LineChartManager.initPowerSingleLineChart(WallPowerHistoryActivity.this, mLineChart, deviceRecordPowers);
                Collections.sort(deviceRecordPowers, new Comparator<DeviceDPower>() {
                    @Override
                    public int compare(DeviceDPower o1, DeviceDPower o2) {
                        int factor1 = StringUtils.toInt(o1.getMaxPower());
                        int factor2 = StringUtils.toInt(o2.getMaxPower());
                        return factor1 > factor2 ? 1 : factor1 < factor2 ? -1 : 0;
                    }
                });
                // The month record is looked up by str_startDate, which must be the first of the
                // month to match the stored date.
                HirPower hirPower = hirPowerDao.getHirPowerToMonth(device, str_startDate);
                if (hirPower != null) {
                    refreshSumAndMax(hirPower.getTotalPower(), hirPower.getMaxPower(), cardItem.get(0).getPickerViewText());
                }
            } else {
                // Without any stored row this fetch runs without the wait dialog.
                new getPower(str_startDate, str_endDate).execute(device);
            }
        }
    }

    /**
     * Draws a temperature month only when the stored row count equals the month's day count, for
     * example 31 rows for May; otherwise it shows the wait dialog and fetches the month with
     * getTemp. Home id "-1" devices get a generated two-line chart labelled with the current year
     * and month.
     */
    private void refreshTempAndChart(String startDate, String endDate) {
        int m_int_endDay = StringUtils.toInt(endDate.substring(endDate.length() - 2, endDate.length()));
        if (device != null && "-1".equals((this.device.getHomeId()))) {
            String currentYear = TimeUtils.getCurrentYear();
            String currentMonth = TimeUtils.getCurrentMonth();
            LineChartManager.initDoubleLineChart(this, mLineChart);
            tv_day.setText(currentYear + "-" + currentMonth);
        } else {
            String st_month = startDate.substring(5, 7);
            int m_int_selectMonth = StringUtils.toInt(st_month);
            List<DeviceTemp> deviceRecordTemps = deviceTempDao.searchDeviceTemp(currentRoomID, startDate, endDate);
            // Any other count, partial or none, falls through to the fetch below.
            if (deviceRecordTemps != null && deviceRecordTemps.size() == m_int_endDay) {
                cardItem.clear();
                if (m_int_month == m_int_selectMonth && StringUtils.toInt(startDate.substring(0, 4)) == FireDateUtils.getCurrentYear()) {
                    String currentDay = FireDateUtils.getCurrentDay();
                    String last2Day = currentDay.substring(currentDay.length() - 2, currentDay.length());
                    int day = StringUtils.toInt(last2Day);
                    for (int i = 0; i < deviceRecordTemps.size(); i++) {
                        String tempDay = deviceRecordTemps.get(i).getTempDate();
                        String lastDay = tempDay.substring(tempDay.length() - 2, tempDay.length());
                        if (StringUtils.toInt(lastDay) <= day) {
                            CardBean cardBean = new CardBean(i, tempDay);
                            cardItem.add(cardBean);
                        }
                    }
                } else {
                    for (int i = 0; i < deviceRecordTemps.size(); i++) {
                        CardBean cardBean = new CardBean(i, deviceRecordTemps.get(i).getTempDate());
                        cardItem.add(cardBean);
                    }
                }
                // The label is the first card's date minus its last three characters.
                String date = cardItem.get(0).getPickerViewText();
                tv_day.setText(date.substring(0, date.length() - 3));
                LineChartManagerAVG.initDoubleLineChartAVG(WallPowerHistoryActivity.this, mLineChart, deviceRecordTemps);

            } else {
                waitDialog.show();
                new getTemp(startDate, endDate).execute(device);
            }
        }
    }

    /*重新拉取数据后，如果本地数据不为空则刷新图表并更新月数据*/
    private void refreshTempAndChartAgain(String startDate, String endDate) {
        if (device != null && "-1".equals((this.device.getHomeId()))) {
            String currentYear = TimeUtils.getCurrentYear();
            String currentMonth = TimeUtils.getCurrentMonth();
            LineChartManager.initDoubleLineChart(this, mLineChart);
            tv_day.setText(currentYear + "-" + currentMonth);
        } else {
            String st_month = startDate.substring(5, 7);
            int m_int_selectMonth = StringUtils.toInt(st_month);
            List<DeviceTemp> deviceRecordTemps = deviceTempDao.searchDeviceTemp(currentRoomID, startDate, endDate);
            if (deviceRecordTemps != null && deviceRecordTemps.size() != 0) {
                cardItem.clear();
                if (m_int_month == m_int_selectMonth && StringUtils.toInt(startDate.substring(0, 4)) == FireDateUtils.getCurrentYear()) {
                    String currentDay = FireDateUtils.getCurrentDay();
                    String last2Day = currentDay.substring(currentDay.length() - 2, currentDay.length());
                    int day = StringUtils.toInt(last2Day);
                    for (int i = 0; i < deviceRecordTemps.size(); i++) {
                        String tempDay = deviceRecordTemps.get(i).getTempDate();
                        String lastDay = tempDay.substring(tempDay.length() - 2, tempDay.length());
                        if (StringUtils.toInt(lastDay) <= day) {
                            CardBean cardBean = new CardBean(i, tempDay);
                            cardItem.add(cardBean);
                        }
                    }
                } else {
                    for (int i = 0; i < deviceRecordTemps.size(); i++) {
                        CardBean cardBean = new CardBean(i, deviceRecordTemps.get(i).getTempDate());
                        cardItem.add(cardBean);
                    }
                }
                String date = cardItem.get(0).getPickerViewText();
                tv_day.setText(date.substring(0, date.length() - 3));
                float avgTemp = LineChartManagerAVG.initDoubleLineChartAVG(WallPowerHistoryActivity.this, mLineChart, deviceRecordTemps);
                HirTemp hirPower = hirTempDao.getHirTempToMonth(currentRoomID, startDate);
                if (hirPower != null) {
                    // An average of exactly 0 leaves the stored month record unchanged.
                    if (avgTemp != 0) {
                        hirPower.setMinTemp(String.valueOf(avgTemp));
                        hirTempDao.insertOrUpdate(hirPower);
                    }
                }
            }
        }
    }

    /**
     * Shows one day in the current mode. For power and ignition, today is always fetched from the
     * server and other days come from stored rows, with a fetch when the day row is missing. For
     * temperature, today is fetched but a missing past day only reports no data. Home id "-1"
     * devices get generated values in the power and temperature modes.
     */
    private void showSelectToCurrentDay(String currentDay, String cardData) {
        switch (showType) {
            case 1:
                // Placeholder devices redraw the generated chart and show random totals from
                // RadomNumberUtils.
                if (this.device != null && "-1".equals(this.device.getHomeId())) {
                    initVirLineChart();
                    String s_avgTemp = "" + RadomNumberUtils.getRandTemp(100);
                    String s_avgPower = "" + RadomNumberUtils.getRandTemp(20);
                    powerhistory_sumpower.setText(s_avgTemp + "度");
                    powerhistory_peakpower.setText(s_avgPower + "W");
                } else {
                    //请求数据
                    if (cardData.equals(currentDay)) {
                        waitDialog.show();
                        new getTadayPower(currentDay, currentDay).execute(this.device);
                    } else {
                        // A past day is fetched only when its stored row is missing; the fetch
                        // covers that day's whole month.
                        DeviceDPower one = devicePowerDao.searchDeviceOneDayPowers(device.getDeviceSid(), cardData);
                        if (one == null) {
                            waitDialog.show();
                            new getTadayPower(cardData, cardData).execute(this.device);
                        } else {
                            powerhistory_sumpower.setText(one.getSumPower() + "度");
                            powerhistory_peakpower.setText(one.getMaxPower() + "W");
                            List<DeviceDPower> deviceRecordPowers = devicePowerDao.searchDevicePowers(device.getDeviceSid(), one.getPowerDate(), one.getPowerDate());
                            if (deviceRecordPowers != null && deviceRecordPowers.size() > 0) {
                                tv_day.setText(cardData);
                                LineChartManager.initPowerDaySingleLineChart(WallPowerHistoryActivity.this, mLineChart, deviceRecordPowers);
                            } else {
                                mHandler.sendEmptyMessage(GET_POWERSUM_FAILD);
                            }
                        }

                    }
                }
                break;
            case 2:
                if (device != null && "-1".equals(device.getHomeId())) {
                    LineChartManager.initDoubleLineChart(WallPowerHistoryActivity.this, mLineChart);
                } else {
                    if (cardData.equals(currentDay)) {
                        waitDialog.show();
                        new getTadayTemp(currentDay, currentDay).execute(this.device);
                    } else {
                        // Past temperature days come only from stored rows keyed by room; there is
                        // no fetch fallback.
                        List<DeviceTemp> deviceRecordTemps = deviceTempDao.searchDeviceTemp(currentRoomID, cardData);
                        if (deviceRecordTemps != null && deviceRecordTemps.size() != 0) {
                            LineChartManagerAVG.initSingleLineChartTempAVG(WallPowerHistoryActivity.this, mLineChart, deviceRecordTemps);
                        } else {
                            mHandler.sendEmptyMessage(GET_POWERSUM_FAILD);
                        }
                    }
                }
                break;
            case 3:
                // This mode has no home id "-1" branch; the DAO lookups below use the device's
                // sid.
                if (cardData.equals(currentDay)) {
                    waitDialog.show();
                    new getTadayPowerFireTime(currentDay, currentDay).execute(this.device);
                } else {
                    DeviceDFireTime one = deviceFireTimeDao.searchDeviceOneDayPowers(device.getDeviceSid(), cardData);
                    if (one == null) {
                        waitDialog.show();
                        new getTadayPowerFireTime(cardData, cardData).execute(this.device);
                    } else {
                        // Both figures are converted with combustionTime, so they read in cubic
                        // metres or minutes.
                        String sumPower = computeCombustiontime(one.getSumFireTime(), combustionTime);
                        powerhistory_sumpower.setText(sumPower);
                        powerhistory_peakpower.setText(computeCombustiontime(one.getMaxFireTime(), combustionTime));
                        List<DeviceDFireTime> deviceRecordFireTimes = deviceFireTimeDao.searchDevicePowers(device.getDeviceSid(), one.getFireTimeDate(), one.getFireTimeDate());
                        if (deviceRecordFireTimes != null && deviceRecordFireTimes.size() > 0) {
                            tv_day.setText(cardData);
                            LineChartManager.initFireTimeDaySingleLineChart(WallPowerHistoryActivity.this, mLineChart, deviceRecordFireTimes, combustionTime);
                        } else {
                            mHandler.sendEmptyMessage(GET_POWERSUM_FAILD);
                        }
                    }
                }

                break;
        }

    }

    /**
     * A MAC id "ab12" gives "app/ab12" for publishing and "device/ab12" for matching incoming
     * messages in update().
     */
    private void splicingTheme(String mMacId) {
        publishTheme = "app/" + mMacId;
        subscribeTheme = "device/" + mMacId;
    }

    /**
     * Publishes a task-sync command for real devices and stores its command id pair, so update()
     * can pick out the reply carrying the firmware version.
     */
    private void pushUnLedDevice() {
        if (!StringUtils.isEmpty(publishTheme) && !"-1".equals(device.getHomeId())) {
            Long second = System.currentTimeMillis() / 1000;
            // Whole minutes since the epoch, so 1,700,000,000 seconds gives 28,333,333.
            int timeStamp = ((int) (second / 60));
            Short cmdId2 = AppContext.getCMD2();
            // Stored as that number followed by the command id from AppContext, the form update()
            // rebuilds from the reply.
            cmdID1AND2 = "" + timeStamp + cmdId2;
            // Integer.valueOf needs a numeric home id; "-1" devices never reach this call.
            CommandHexSpliceUtils.command_TASKSYNCHRO(mqttClient, publishTheme, device, userID, timeStamp, cmdId2, (byte) 0x00, Integer.valueOf(device.getHomeId()), (byte) 0x00);
        }
    }

    /**
     * Switches labels and the totals block to the given mode and reloads that mode's month list.
     * Temperature hides the totals block and shows the unit label; ignition uses gas-consumption
     * labels unless combustionTime is -1.
     */
    private void withShowTypeChangeView(int showType) {
        switch (showType) {
            case 1:
                title_temp.setText("用电量");
                tv_unit.setVisibility(View.INVISIBLE);
                tv_powerhistory_tips.setText("总用电量：");
                ll_powerhistory_yongdianliang.setVisibility(View.VISIBLE);
                notifyDataSetChanged("用电量");
                break;
            case 2:
                title_temp.setText("温度");
                tv_unit.setVisibility(View.VISIBLE);
                ll_powerhistory_yongdianliang.setVisibility(View.INVISIBLE);
                notifyDataSetChanged("温度");
                break;
            case 3:
                if (combustionTime != -1) {
                    title_temp.setText("燃气消耗");
                    tv_powerhistory_tips.setText("总燃气消耗：");
                } else {
                    title_temp.setText("点火时长");
                    tv_powerhistory_tips.setText("总点火时长：");
                }
                tv_unit.setVisibility(View.INVISIBLE);
                ll_powerhistory_yongdianliang.setVisibility(View.VISIBLE);
                notifyDataSetChanged("点火时长");
                break;
        }
    }

    /**
     * Ignition history is offered for firmware numbers above 220: "221" gives true, "220" false,
     * and empty or null false. A non-numeric version throws NumberFormatException to the caller.
     */
    private boolean showFireTimeHistory(String firmversion) {
        if (StringUtils.isEmptyOrNull(firmversion)) {
            return false;
        } else {
            int mint_versionNum = Integer.parseInt(firmversion);
            if (mint_versionNum > 220) {
                return true;
            } else {
                return false;
            }
        }
    }


    /**
     * Takes year and month from the fixed positions of a "yyyy-MM-dd" string, so "2024-02-10"
     * gives 2024 and 2 for FireDateUtils. Empty or null input returns null.
     */
    private String getLastDayOfMonth(String currentDate) {
        if (!StringUtils.isEmptyOrNull(currentDate)) {
            //获取该月最后一天
            int currentStartMonth = StringUtils.toInt(currentDate.substring(5, 7));
            int currentYear = StringUtils.toInt(currentDate.substring(0, 4));
            return FireDateUtils.getLastDayOfMonth(currentYear, currentStartMonth);
        }
        return null;
    }

    /**
     * Shows ignition totals. The optional label text loses its last three characters, so
     * "2024-05-01" becomes "2024-05". An empty sum shows "--" in cubic metres or minutes depending
     * on combustionTime; otherwise both figures go through computeCombustiontime.
     */
    private void refreshSumAndMax(String sumFireTime, String maxFireTime, String pickerViewText, String pickViewName) {
        if (!StringUtils.isEmptyOrNull(pickerViewText)) {
            String substring = pickerViewText.substring(0, pickerViewText.length() - 3);
            tv_day.setText(substring);
        }
        if (powerhistory_sumpower != null && powerhistory_peakpower != null) {
            if (StringUtils.isEmptyOrNull(sumFireTime)) {
                if (combustionTime != -1) {
                    //匹配燃气表的燃气计算
                    powerhistory_sumpower.setText("--立方");
                    powerhistory_peakpower.setText("--立方");
                } else {
                    powerhistory_sumpower.setText("--分钟");
                    powerhistory_peakpower.setText("--分钟");
                }
            } else {
                powerhistory_sumpower.setText(computeCombustiontime(sumFireTime, combustionTime));
                powerhistory_peakpower.setText(computeCombustiontime(maxFireTime, combustionTime));
            }
        }
    }

    /**
     * Converts minutes to cubic metres by dividing by combustionTime to two decimal places, so
     * "90" at 30.0 gives 3 cubic metres. With combustionTime -1 the minutes are shown unchanged
     * with the minutes unit.
     */
    private String computeCombustiontime(String sumFireTime, double combustionTime) {
        if (combustionTime != -1) {
            //匹配燃气表的燃气计算
            String divFuelGas = BigDecimalUtils.div(sumFireTime, String.valueOf(combustionTime), 2);
            return divFuelGas + "立方";
        } else {
            return sumFireTime + "分钟";
        }
    }

    /**
     * Power variant of refreshSumAndMax with the same label trimming. Figures are shown as 度 and
     * W, and as "--" when the sum is empty.
     */
    private void refreshSumAndMax(String sumFireTime, String maxFireTime, String pickerViewText) {
        if (!StringUtils.isEmptyOrNull(pickerViewText)) {
            String substring = pickerViewText.substring(0, pickerViewText.length() - 3);
            tv_day.setText(substring);
        }
        if (powerhistory_sumpower != null && powerhistory_peakpower != null) {
            if (StringUtils.isEmptyOrNull(sumFireTime)) {
                powerhistory_sumpower.setText("--度");
                powerhistory_peakpower.setText("--W");
            } else {
                powerhistory_sumpower.setText(sumFireTime + "度");
                powerhistory_peakpower.setText(maxFireTime + "W");
            }
        }
    }

    //解析并保存点火时长历史数据
    private boolean parsingFireTimeData(String jsonData, String startDate, String endDate) {
        try {
            JSONObject jsonObject = JSONObject.parseObject(jsonData);
            if (jsonObject.containsKey("type")) {
                type = JsonTools.getInt(jsonObject, "type");
            }
            if (type != 91100) {
                return false;
            }
            if (jsonObject.containsKey("ignitions")) {
                JSONObject obj = JsonTools.getJsonObject(jsonObject, "ignitions");
                if (obj.size() == 0) {
                    return false;
                }
                // Cards are rebuilt only from days found in the response.
                cardItem.clear();
                int sum = 0;
                int maxValue = 0;
                int minValue = Integer.MAX_VALUE;
                int lastDay = StringUtils.toInt(endDate.substring(endDate.length() - 2, endDate.length()));
                for (int i = 0; i < lastDay; i++) {
                    String last = startDate.substring(0, startDate.length() - 2);
                    String keyData;
                    // Keys follow the same pattern as in toJsonData, so startDate must be the
                    // first of the month for the keys to match.
                    if (i < 9) {
                        last = startDate.substring(0, startDate.length() - 1);
                        keyData = last + (i + 1);
                    } else {
                        keyData = last + (i + 1);
                    }
                    String jsonarrStr = obj.getString(keyData);
                    if (jsonarrStr == null) {
                        Log.i(TAG, i + "");
                        continue;
                    }

                    //判断是否显示当前日期;
                    String currentDay = FireDateUtils.getCurrentDay();
                    String currentMonth = currentDay.substring(5, 7);
                    int m_int_currentDay_month = StringUtils.toInt(currentMonth);
                    int m_int_selectMonth = StringUtils.toInt(startDate.substring(5, 7));
                    // Only the month number is compared, not the year.
                    if (m_int_currentDay_month == m_int_selectMonth) {
                        String lastCurrent = currentDay.substring(currentDay.length() - 2, currentDay.length());
                        int m_int_currentDay = StringUtils.toInt(lastCurrent);
                        String lastCardItem = keyData.substring(keyData.length() - 2, keyData.length());
                        int m_int_cardDay = StringUtils.toInt(lastCardItem);
                        if (m_int_cardDay <= m_int_currentDay) {
                            CardBean cardBean = new CardBean(i, keyData);
                            cardItem.add(cardBean);
                        }
                    } else {
                        CardBean cardBean = new CardBean(i, keyData);
                        cardItem.add(cardBean);
                    }
                    String[] jsonArr = jsonarrStr.split(",");
                    sum = sum + DeviceUtils.powerSum(jsonArr);
                    int tempsum = DeviceUtils.powerSum(jsonArr);
                    int maxTempValue = DeviceUtils.getMaxPower(jsonArr);
                    if (maxTempValue > maxValue) {
                        maxValue = maxTempValue;
                    }
                    int minTempValue = DeviceUtils.getMinFireTime(jsonArr);
                    if (minTempValue < minValue) {
                        minValue = minTempValue;
                    }
                    // Hours below 0 are stored as 0. A string with fewer than 24 entries or a
                    // non-number throws, and that is not caught here.
                    DeviceDFireTime devicePower = new DeviceDFireTime(device.getDeviceSid(),
                            String.valueOf(Integer.valueOf(jsonArr[0]) < 0 ? 0 : jsonArr[0]),
                            String.valueOf(Integer.valueOf(jsonArr[1]) < 0 ? 0 : jsonArr[1]),
                            String.valueOf(Integer.valueOf(jsonArr[2]) < 0 ? 0 : jsonArr[2]),
                            String.valueOf(Integer.valueOf(jsonArr[3]) < 0 ? 0 : jsonArr[3]),
                            String.valueOf(Integer.valueOf(jsonArr[4]) < 0 ? 0 : jsonArr[4]),
                            String.valueOf(Integer.valueOf(jsonArr[5]) < 0 ? 0 : jsonArr[5]),
                            String.valueOf(Integer.valueOf(jsonArr[6]) < 0 ? 0 : jsonArr[6]),
                            String.valueOf(Integer.valueOf(jsonArr[7]) < 0 ? 0 : jsonArr[7]),
                            String.valueOf(Integer.valueOf(jsonArr[8]) < 0 ? 0 : jsonArr[8]),
                            String.valueOf(Integer.valueOf(jsonArr[9]) < 0 ? 0 : jsonArr[9]),
                            String.valueOf(Integer.valueOf(jsonArr[10]) < 0 ? 0 : jsonArr[10]),
                            String.valueOf(Integer.valueOf(jsonArr[11]) < 0 ? 0 : jsonArr[11]),
                            String.valueOf(Integer.valueOf(jsonArr[12]) < 0 ? 0 : jsonArr[12]),
                            String.valueOf(Integer.valueOf(jsonArr[13]) < 0 ? 0 : jsonArr[13]),
                            String.valueOf(Integer.valueOf(jsonArr[14]) < 0 ? 0 : jsonArr[14]),
                            String.valueOf(Integer.valueOf(jsonArr[15]) < 0 ? 0 : jsonArr[15]),
                            String.valueOf(Integer.valueOf(jsonArr[16]) < 0 ? 0 : jsonArr[16]),
                            String.valueOf(Integer.valueOf(jsonArr[17]) < 0 ? 0 : jsonArr[17]),
                            String.valueOf(Integer.valueOf(jsonArr[18]) < 0 ? 0 : jsonArr[18]),
                            String.valueOf(Integer.valueOf(jsonArr[19]) < 0 ? 0 : jsonArr[19]),
                            String.valueOf(Integer.valueOf(jsonArr[20]) < 0 ? 0 : jsonArr[20]),
                            String.valueOf(Integer.valueOf(jsonArr[21]) < 0 ? 0 : jsonArr[21]),
                            String.valueOf(Integer.valueOf(jsonArr[22]) < 0 ? 0 : jsonArr[22]),
                            String.valueOf(Integer.valueOf(jsonArr[23]) < 0 ? 0 : jsonArr[23]),
                            String.valueOf(maxTempValue),
                            String.valueOf(minTempValue),
                            String.valueOf(tempsum),
                            keyData);
                    this.deviceFireTimeDao.insertOrUpdate(devicePower);
                }
                /*保存月汇总数据*/
                HirFireTime hirFireTime = new HirFireTime(device.getDeviceId(),
                        device.getDeviceSid(),
                        String.valueOf(sum),
                        String.valueOf(maxValue),
                        String.valueOf(minValue == Integer.MAX_VALUE ? 0 : minValue),
                        startDate);
                // A minimum still at Integer.MAX_VALUE, meaning no day matched, was saved as 0.
                this.hirFireTimeDao.insertOrUpdate(hirFireTime);
                return true;
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return false;
    }

    /**
     * True when the day part of startDate is the same as or after endDate's. Only the last two
     * digits are compared, so "2024-05-10" against "2024-06-03" gives true.
     */
    private boolean checkData(String startDate, String endDate) {
        String startDay = startDate.substring(startDate.length() - 2, startDate.length());
        String endDay = endDate.substring(endDate.length() - 2, endDate.length());
        return Integer.parseInt(startDay) >= Integer.parseInt(endDay);
    }


    /**
     * Posts the minutes-per-cubic-metre figure with the user and device ids through
     * InfraredNet.upDateBglThreshold. A reply of type 90000 returns "0", shown as success; any
     * other reply, an empty one or an exception returns null, shown as a timeout toast.
     */
    private class postWallFuelGas extends AsyncTask<Integer, Void, String> {
        postWallFuelGas() {
        }

        @Override
        protected String doInBackground(Integer... params) {
            if (isCancelled()) {
                return null;
            }
            try {
                // The derived figure passed to execute by the correction dialog, always above 0
                // there.
                int value = params[0];
                org.json.JSONObject jsonObject = new org.json.JSONObject();
                jsonObject.put("userId", userID);
                jsonObject.put("deviceId", device.getDeviceSid());
                jsonObject.put("gasConsum", value);
                String upDate = InfraredNet.upDateBglThreshold(jsonObject);

                if (!StringUtils.isEmptyOrNull(upDate)) {
                    org.json.JSONObject jsonObject1 = new org.json.JSONObject(upDate);
                    if (jsonObject1.has("type")) {
                        int type = jsonObject1.getInt("type");
                        // Only this exact type counts as success; other types fall through to
                        // null.
                        if (type == 90000) {
                            return "0";
                        }
                    }
                }
            } catch (org.json.JSONException | XmlPullParserException | IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Shows the wait dialog itself, since the correction dialog does not.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (waitDialog != null) {
                waitDialog.show();
            }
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
                ToastUtils.show("提交成功");
            } else {
                ToastUtils.show("连接超时");
            }
        }
    }

    /**
     * 数据处理的handler
     */
    private Handler mHandler = new Handler() {

        // The no-argument Handler is bound to the thread that builds the activity, so these cases
        // update views on the UI thread.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Keeps cardItem, so the picker and arrows still offer the other days.
                case GET_POWERSUM_FAILD:
                    tv_day.setText("日期:----");
                    ToastUtils.show("当前访问的时间没有历史数据");
                    mLineChart.clear();
                    break;
                case GET_POWERSUM_NULL:
                    ArrayList<DeviceDPower> mList = new ArrayList<>();
                    LineChartManager.initPowerSingleLineChart(WallPowerHistoryActivity.this, mLineChart, mList);
                    powerhistory_sumpower.setText("--度");
                    powerhistory_peakpower.setText("--W");
                    break;
                // Clears cardItem, so the picker and arrows have nothing to offer until a later
                // load refills it.
                case GET_TEMPSUM_NULL:
                    cardItem.clear();
                    tv_day.setText("日期:----");
                    ToastUtils.show("当前访问的时间没有历史数据");
                    mLineChart.clear();
                    break;
                // Blank totals use minutes whatever combustionTime is, and the chart shows the
                // no-support text in place of data.
                case GET_FIRETIME_NULL:
                    powerhistory_sumpower.setText("--分钟");
                    powerhistory_peakpower.setText("--分钟");
                    cardItem.clear();
                    tv_day.setText("日期:----");
                    ToastUtils.showLong("当前设备型号不支持该功能");
                    mLineChart.clear();
                    mLineChart.setNoDataText("当前设备型号不支持该功能");
                    break;
                // Random figures for the placeholder row: the row's total takes powerPeaks, and
                // the labels show powerPeaks in 度 and powerSum in W.
                case VIR_GET_POWERSUM_NULL:
                    int powerSum = RadomNumberUtils.getVirPower();
                    int powerPeaks = RadomNumberUtils.getRandTemp();
                    mData.get(0).setTotalPower(String.valueOf(powerPeaks));
                    rvAdapter.notifyDataSetChanged();
                    powerhistory_sumpower.setText(powerPeaks + "度");
                    powerhistory_peakpower.setText(powerSum + "W");
                    break;
            }
        }
    };
}
