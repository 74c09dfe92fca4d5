/*
 * Helpers around MPAndroidChart line charts and a few device database records. initChart styles a
 * chart once, with white labels, a bottom x axis, a left axis floored at zero and no zoom or
 * legend. setChartData then either swaps the entries of the chart's first data set or builds that
 * set on first use. notifyDataSetChanged and notifyDataSet install an x-axis label formatter
 * before pushing new entries, and the label builders turn the current time into seven-slot arrays.
 * Static fields are shared by every caller: notifyDataSet keeps the last power list and
 * insertVirDevice keeps the device DAO.
 */
package com.velvetro.smartfanmi.ui.mpchartmanager;

import android.content.Context;
import android.graphics.Color;

import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.DeviceMPower;
import com.velvetro.smartfanmi.bean.DeviceTemp;
import com.velvetro.smartfanmi.bean.Power;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.db.DeviceMPowerDao;
import com.velvetro.smartfanmi.db.DeviceTempDao;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.utils.TimeUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ChartUtils {

    /**
     * Type codes compared in xValuesProcess: day is 0 by default, week 1, month 2. They are public
     * and not final, so the comparisons use whatever values they hold at call time; if two become
     * equal, the earlier branch wins.
     */
    public static int dayValue;
    public static int weekValue=1;
    public static int monthValue=2;
    public static String[] xDate;
    /**
     * Assigned by each insertVirDevice call and null until then.
     */
    public static DeviceDao deviceDao;
    /**
     * Holds the list last passed to notifyDataSet.
     */
    public static ArrayList<Power> powersdate;




    /**
     * LineChart折线图
     *
     * @param lineChart
     * @return
     */
    public static LineChart initChart(LineChart lineChart) {
        // Styles the chart in place and returns the same instance, so the call can be used inline.
        // Scaling is off, the right axis is on, the legend is hidden and the extra left offset is
        // negative.
        lineChart.getDescription().setEnabled(true);
        lineChart.setNoDataText("您好，暂无数据");
        //网格
        lineChart.setDrawGridBackground(false);
        //放大缩小
        lineChart.setScaleEnabled(false);
        lineChart.getAxisRight().setEnabled(true);
        lineChart.getLegend().setEnabled(false);
        lineChart.setExtraLeftOffset(-15);
        //x轴
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setDrawAxisLine(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setTextSize(12);
        xAxis.setGridColor(Color.parseColor("#30FFFFFF"));
        xAxis.setYOffset(-12);
        //y轴
        YAxis yAxis = lineChart.getAxisLeft();
        yAxis.setDrawAxisLine(false);
        yAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        yAxis.setDrawGridLines(true);
        yAxis.setTextColor(Color.WHITE);
        yAxis.setTextSize(12);
        yAxis.setXOffset(30);
        yAxis.setYOffset(-3);
        // Floors the left axis at zero, so negative y values fall below the visible range.
        yAxis.setAxisMinimum(0);

        // Animates along x over 2000 ms; invalidate then requests a redraw.
        lineChart.animateX(2000);
        lineChart.invalidate();
        return lineChart;
    }

    /**
     * 设置数据
     *
     * @param lineChart
     * @param xValues
     */
    public static void setChartData(LineChart lineChart, List<Entry> xValues) {
        // Reuse path: when the chart already has at least one data set, only the first set's
        // entries are replaced. Both the data and the chart are notified so axis ranges are
        // recomputed before the redraw. In this branch xValues must be an ArrayList, or the cast
        // throws ClassCastException.
        if (lineChart.getData() != null && lineChart.getData().getDataSetCount() > 0) {
            LineDataSet set1 = (LineDataSet) lineChart.getData().getDataSetByIndex(0);
            set1.setValues((ArrayList<Entry>) xValues);
            lineChart.getData().notifyDataChanged();
            lineChart.notifyDataSetChanged();
            lineChart.invalidate();
        } else {
            // First-use path: builds one white set with straight segments, no point circles, no
            // value labels and an empty label. The label stays hidden when initChart has turned
            // the legend off.
            LineDataSet set1 = new LineDataSet(xValues, "");
            set1.setColor(Color.parseColor("#FFFFFF"));
            //设置模式 MODE_ABRUPT -- 》锯齿
            set1.setMode(LineDataSet.Mode.LINEAR);
            set1.setDrawCircles(false);
            set1.setDrawValues(false);
            //选中高亮线
            set1.setHighlightEnabled(true);

            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);

            LineData data = new LineData(dataSets);
            lineChart.setData(data);
            lineChart.invalidate();
        }
    }

    /**
     * 返回点集合（固定7个点）
     *
     * @param count 点的基准值
     * @return
     */
    public static List<Entry> getData(int count) {
        // Always seven entries at x 0 to 6, with y offset from count; for count 10 the y values
        // are 10.5, 13, 11.5, 12, 11.5, 12.5, 11.5.
        List<Entry> values = new ArrayList<>();

        float start = count;

        values.add(new Entry(0, start + 0.5f));
        values.add(new Entry(1, start + 3));
        values.add(new Entry(2, start + 1.5f));
        values.add(new Entry(3, start + 2));
        values.add(new Entry(4, start + 1.5f));
        values.add(new Entry(5, start + 2.5f));
        values.add(new Entry(6, start + 1.5f));

        return values;
    }

    public static void notifyDataSetChanged(LineChart lineChart, List<Entry> ydata,final int valueType) {
        //折线图自定义X轴数据
        lineChart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return xValuesProcessMonth(valueType)[(int) value];
            }
        });
        lineChart.invalidate();
        // The formatter is set before the data, so the redraw in setChartData already uses the new
        // labels.
        setChartData(lineChart, ydata);
    }

    public static void notifyDataSet(LineChart lineChart, List<Entry> ydata,final int valueType,List<Power> powers) {
        // Kept in a static field; powers must be an ArrayList, or the cast throws
        // ClassCastException.
        powersdate= (ArrayList<Power>)powers;
        //折线图自定义X轴数据
        lineChart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
              // Labels show the raw float, so x value 3 is drawn as "3.0".
              return value+"";
            }
        });
        lineChart.invalidate();
        setChartData(lineChart, ydata);
    }

    /**
     * 计算X轴数据
     */
    private static String[] xValuesProcess(int valueType) {
        // Builds seven labels, filled from index 6 (now) backwards. Day mode steps three hours
        // (10,800,000 ms) per slot. Month mode steps four days (345,600,000 ms, still within int
        // range) with the month date format. Week mode walks the weekday names. An unknown type
        // yields an empty array.
        String[] weekNames = new String[]{"周日","周一", "周二", "周三", "周四", "周五", "周六"};
        if (valueType == dayValue) {
            String[] xValues = new String[7];
            long date = System.currentTimeMillis();
            String result;
            for (int i = 6; i >= 0; i--) {
                result = TimeUtils.dateToString(date, TimeUtils.dateFormat_day);
                date = date - 60 * 60 * 3 * 1000;
                xValues[i] = result;
            }
            return xValues;
        } else if (valueType == weekValue) {
            String[] xValues = new String[7];
            Calendar calendar = Calendar.getInstance();
            // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so index - 1 selects from
            // weekNames, and the index wraps from 1 back to 7. On a Wednesday (4), slots 6 down to
            // 3 get Wednesday through Sunday and slot 2 gets Saturday.
            int index = calendar.get(Calendar.DAY_OF_WEEK);//获取当前星期下标
            for (int i = 6; i >= 0; i--) {
                xValues[i] = weekNames[index - 1];
                index = (index == 1) ? 7 : index - 1;
            }
            return xValues;
        } else if (valueType == monthValue) {
            String[] xValues = new String[7];
            long date = System.currentTimeMillis();
            String result;
            for (int i = 6; i >= 0; i--) {
                result = TimeUtils.dateToString(date, TimeUtils.dateFormat_month);
                date = date - 60 * 60 * 24 * 4 * 1000;
                xValues[i] = result;
            }
            return xValues;
        }
        return new String[0];
    }
    private static String[] xValuesProcessMonth(int valueType) {
        String[] weekNames = new String[]{"周日","周一", "周二", "周三", "周四", "周五", "周六"};
        // Every branch formats with the month pattern and fills slots 6 down to 0 starting from
        // now; only the step differs. Type 0 steps four days (345,600,000 ms), and types 1 to 3
        // step by the fixed long millisecond counts below. Any other type returns the seven
        // weekday names, Sunday first.
        if (valueType == 0) {
            String[] xValues = new String[7];
            long date = System.currentTimeMillis();
            String result;
            for (int i = 6; i >= 0; i--) {
                result = TimeUtils.dateToString(date, TimeUtils.dateFormat_month);
                date = date - 60 * 60 * 24 * 4 * 1000;//4天
                xValues[i] = result;
            }
            return xValues;
        } else if (valueType == 1) {
            String[] xValues = new String[7];
            long date = System.currentTimeMillis();
            String result;
            for (int i = 6; i >= 0; i--) {
                result = TimeUtils.dateToString(date, TimeUtils.dateFormat_month);
                date = date - 258768000L;
                xValues[i] = result;
            }
            return xValues;
        } else if (valueType == 2) {
            String[] xValues = new String[7];
            long date = System.currentTimeMillis();
            String result;
            for (int i = 6; i >= 0; i--) {
                result = TimeUtils.dateToString(date, TimeUtils.dateFormat_month);
                date = date - 361843200L;
                xValues[i] = result;
            }
            return xValues;
        } else if (valueType == 3) {
            String[] xValues = new String[7];
            long date = System.currentTimeMillis();
            String result;
            for (int i = 6; i >= 0; i--) {
                result = TimeUtils.dateToString(date, TimeUtils.dateFormat_month);
                date = date - 482630400L;
                xValues[i] = result;
            }
            return xValues;
        }
        return weekNames;
    }
    public static String[] xValuesProcessDay(int timedday) {
        int dates=1;
        String[] weekNames = new String[]{"周日","周一", "周二", "周三", "周四", "周五", "周六"};
        String[] xValues = new String[7];
        // dates is 1, so each test is on timedday itself. Exactly one slot is set, chosen by
        // 24-wide bands: below 25 is slot 0, 25 to 48 is slot 1, and so on up to 145 to 168 for
        // slot 6. The other slots stay null, and 169 or more leaves all seven null. For 50, the
        // first test that passes is 50 < 73, so slot 2 gets "3/3".
        if(timedday/dates<25){
            xValues[0] = "3/1";
        }else if(timedday/dates<49){
            xValues[1] = "3/2";
        }else if(timedday/dates<73){
            xValues[2] = "3/3";
        }else if(timedday/dates<97){
            xValues[3] = "3/4";
        }else if(timedday/dates<121){
            xValues[4] = "3/5";
        }else if(timedday/dates<145){
            xValues[5] = "3/6";
        }else if(timedday/dates<169){
            xValues[6] = "3/7";
        }
        return xValues;
    }

    public static Boolean insertSumAndPeakPowerDate(Context context){
        // Builds one record with fixed values (id 0, device sid "5", fixed peak, month and total
        // text) and returns whatever the DAO insert reports.
        DeviceMPower mPower=new  DeviceMPower();
        mPower.setId(0);
        mPower.setDeviceSid("5");
        mPower.setPeakPower("3kw");
        mPower.setpMonth("4月");
        mPower.setSumPower("10度");
        DeviceMPowerDao deviceMPowerdao=new DeviceMPowerDao(context);
        return  deviceMPowerdao.insertDeviceMPower(mPower);
    }

    public static List<DeviceTemp> queryTempPowerDate(Context context, String sid, String deviceId,String houseId) throws SQLException {
        // Creates a new DAO on every call; any SQLException from the search reaches the caller.
        DeviceTempDao deviceTempDao=new DeviceTempDao(context);
        return deviceTempDao.searchDeviceTemp(sid,deviceId,houseId);
    }

    public static boolean insertVirDevice(Context context){
        // The DAO is stored in the static deviceDao field, where it stays after this call returns.
        deviceDao=new DeviceDao(context);
        Device virDevice=new Device();
        virDevice.setHomeId("-1");
        virDevice.setRoomId("-1");
        virDevice.setDeviceId("-116");
        virDevice.setDeviceSid("0");
        virDevice.setDeviceName("温湿光采集终端");
        // This second setDeviceId call replaces the "-116" set above, so the record is written
        // with device id "0".
        virDevice.setDeviceId("0");
        virDevice.setIP("192.168.11.20");
        virDevice.setIsAssociated(0);
        virDevice.setCategory("2");
        virDevice.setPurposeId("28");
        virDevice.setFirmVersion("1");
        virDevice.setPort("0000");
        virDevice.setSSID("160");
        virDevice.setDevicePurpose("温湿光采集终端");
        virDevice.setElectrricity("1");
        // Returns the DAO's insert-or-update result for the fixed record.
        return deviceDao.insertOrUpdate(virDevice);
    }
    public static String getMinTempPower(List<DeviceTemp> deviceTempList){
        // Each record is turned into an int with StringUtils.toInt before sorting.
        int[] temps=new int[deviceTempList.size()];
        for(int i=0;i<deviceTempList.size();i++){
            temps[i]= StringUtils.toInt(deviceTempList.get(i));
        }

        // intTemp is the same array as temps, so the bubble sort below reorders it in place. Each
        // outer pass moves the largest remaining value up to position i, and the loop stops early
        // after a pass with no swaps. For 5, 2, 8, the first pass swaps once to give 2, 5, 8, and
        // the second pass swaps nothing and breaks.
        int[] intTemp=temps;
        wh:
        for(int i=intTemp.length-1;i>0;i--){
            int count=0;
            //当前次数  是否可以换位置
            for(int j=0;j<i;j++){
                if(intTemp[j]>intTemp[j+1]){
                    int b=intTemp[j];
                    intTemp[j]=intTemp[j+1];
                    intTemp[j+1]=b;
                    count++;
                }
            }
            //本轮没有交换，已排好序
            if(count==0){
                break wh;
            }
        }
        // Joins the smallest and largest values of the converted input.
        return intTemp[0]+"小"+"===大"+intTemp[intTemp.length-1];
    }
}
