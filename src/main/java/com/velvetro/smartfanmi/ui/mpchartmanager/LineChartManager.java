/*
 * Turns device history records (fire time, power, temperature, humidity) into MPAndroidChart line
 * data and configures a LineChart to show it, either as one filled curve or as a max/min pair of
 * curves. Every builder follows the same path: reset or fix the left-axis maximum, build Entry
 * points whose x is the record index or hour slot, wrap them in a styled LineDataSet, hand a
 * LineData to the chart, then set x-axis labels, visible range and animation, and redraw. Gaps in
 * temperature and humidity series are filled from averages, neighbour interpolation or small
 * random offsets, computed by the helper methods near the end. initDataStyle fixes interaction and
 * axis styling and is called only by the builders that plot random values. The class keeps no
 * fields, so each call overwrites whatever data and axis limits the chart held before.
 */
package com.velvetro.smartfanmi.ui.mpchartmanager;

import android.content.Context;
import android.graphics.Color;

import com.velvetro.smartfanmi.bean.DeviceDFireTime;
import com.velvetro.smartfanmi.bean.DeviceDPower;
import com.velvetro.smartfanmi.bean.DeviceHumidity;
import com.velvetro.smartfanmi.bean.DeviceTemp;
import com.velvetro.smartfanmi.utils.BigDecimalUtils;
import com.velvetro.smartfanmi.utils.FireDateUtils;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

/**
 * Static-only helper with no state; every method changes the LineChart passed in, which is an
 * Android View, so callers should run these methods on the main thread.
 */
public class LineChartManager {
    /**
     * 初始化单曲线
     *
     * @param context 上下文
     * @param chart   图表
     */
    public static void initFireTimeSingleLineChart(Context context, LineChart chart, List<DeviceDFireTime> data, double temp) {
        // Clears any fixed left-axis maximum from initDataStyle or from a double-line builder run
        // earlier on the same chart, so the axis scales to these values again; without it a
        // previous maxValue + 3 could clip or flatten this curve.
        chart.getAxisLeft().resetAxisMaximum();
        List<Entry> yAxisValue = new ArrayList<>();
        // With records present, each one becomes a point; with an empty list a single (0,0) entry
        // is added instead, so the chart still gets a non-empty data set.
        if (data.size() != 0) {
            float f;
            for (int i = 0; i < data.size(); i++) {
                //设置y轴数据
                f = computeCombustiontime(data.get(i).getSumFireTime(), temp);
                yAxisValue.add(new Entry(i, f));
            }
        } else {
            // The lone (0,0) point keeps LineData non-empty, so the chart draws axes and a flat
            // start instead of the no-data text.
            Entry e = new Entry(0, 0);
            yAxisValue.add(e);
        }

        // The label is the legend text. The colour, fill, smoothing and hidden-circle settings
        // below are copied across every single-curve builder, so a style change has to be made in
        // each one.
        LineDataSet dataSet = new LineDataSet(yAxisValue, "点火时长");
        dataSet.setColor(Color.parseColor("#4D9AD8"));
        dataSet.setCircleColor(Color.parseColor("#4D9AD8"));
        dataSet.setDrawValues(false);
        dataSet.setDrawFilled(true);

        //改变折线样式，用曲线。
        dataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        //不画数据点
        dataSet.setDrawCircles(false);
        //不显示数值
        dataSet.setDrawValues(false);

        // Highlighting stays on, so a tap can mark a point even though values are not drawn.
        dataSet.setHighlightEnabled(true);
        // 设置曲线填充
        dataSet.setFillColor(Color.parseColor("#4D9AD8"));
        // Alpha 155 of 255 leaves the filled area about 61% opaque, so grid lines stay visible
        // beneath it.
        dataSet.setFillAlpha(155);
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet);         //添加进去
        // One data set only, so the legend and highlights refer to this curve alone.
        LineData lineData = new LineData(dataSets);
        //填充数据
        chart.setData(lineData);
        // More than two records give one label fewer than the record count, e.g. 31 records give
        // 30 labels. Two or fewer give the count itself, so 2 records give 2. It is based on
        // data.size(), not on the entry list, so an empty list asks for 0 labels even though the
        // (0,0) point is drawn.
        if (data.size() > 2) {
            chart.getXAxis().setLabelCount(data.size() - 1);    //设置x轴间隔
        } else {
            chart.getXAxis().setLabelCount(data.size());    //设置x轴间隔
        }

        // Each call builds a new formatter with 31, the value every per-day builder here uses; the
        // hourly builders pass 24.
        chart.getXAxis().setValueFormatter(new MyXValueFormatter(31));
        chart.getXAxis().setDrawGridLines(true);
        // Applied after setData so the limit acts on the loaded x range. Points past 31 x units
        // need panning, which initDataStyle turns off on charts it styles.
        chart.setVisibleXRangeMaximum(31);//设置最多显示多少
        // Both axes animate over 2000 ms, so the new curve grows in each time the data is
        // replaced.
        chart.animateXY(2000, 2000);
        // The chart already has data at this point, so this text shows only if its data is cleared
        // later.
        chart.setNoDataText("当前设备没有历史数据！");
        // A single redraw at the end lets all the settings above take effect together.
        chart.invalidate();
    }

    /**
     * 初始化单曲线
     *
     * @param context 上下文
     * @param chart   图表
     */
    public static void initFireTimeSingleLineChart(Context context, LineChart chart, List<DeviceDFireTime> data) {
        // The only difference from the temp overload is how each y value is derived; the reset has
        // the same purpose.
        chart.getAxisLeft().resetAxisMaximum();
        List<Entry> yAxisValue = new ArrayList<>();
        // Each record maps to x = its index. An empty list again falls back to one (0,0) point.
        if (data.size() != 0) {
            float f;
            for (int i = 0; i < data.size(); i++) {
                //设置y轴数据
                f = Float.valueOf(data.get(i).getSumFireTime());
                yAxisValue.add(new Entry(i, f));
            }
        } else {
            // The lone point gives the chart a data set even when the history is empty.
            Entry e = new Entry(0, 0);
            yAxisValue.add(e);
        }


        // Same legend label as the temp overload, since no divisor is applied here.
        LineDataSet dataSet = new LineDataSet(yAxisValue, "点火时长");
        dataSet.setColor(Color.parseColor("#4D9AD8"));
        dataSet.setCircleColor(Color.parseColor("#4D9AD8"));
        dataSet.setDrawValues(false);
        dataSet.setDrawFilled(true);

        //改变折线样式，用曲线。
        dataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        //不画数据点
        dataSet.setDrawCircles(false);
        //不显示数值
        dataSet.setDrawValues(false);

        dataSet.setHighlightEnabled(true);
        // 设置曲线填充
        dataSet.setFillColor(Color.parseColor("#4D9AD8"));
        dataSet.setFillAlpha(155);
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet);         //添加进去
        LineData lineData = new LineData(dataSets);
        //填充数据
        chart.setData(lineData);
        // Same label-count rule: 10 records give 9 labels, 1 record gives 1.
        if (data.size() > 2) {
            chart.getXAxis().setLabelCount(data.size() - 1);    //设置x轴间隔
        } else {
            chart.getXAxis().setLabelCount(data.size());    //设置x轴间隔
        }

        // Per-day formatter with 31, as in the other day-indexed builders.
        chart.getXAxis().setValueFormatter(new MyXValueFormatter(31));
        chart.getXAxis().setDrawGridLines(true);
        // The 31-unit window covers at most 31 daily records without panning.
        chart.setVisibleXRangeMaximum(31);//设置最多显示多少
        chart.animateXY(2000, 2000);
        chart.setNoDataText("当前设备没有历史数据！");
        chart.invalidate();
    }

    public static void initPowerSingleLineChart(Context context, LineChart chart, List<DeviceDPower> data) {
        // Removes a fixed maximum left on this chart by another builder so the power values set
        // the scale.
        chart.getAxisLeft().resetAxisMaximum();
        List<Entry> yAxisValue = new ArrayList<>();
        // One point per record, x = list index; an empty list yields one (0,0) point.
        if (data.size() != 0) {
            float f;
            for (int i = 0; i < data.size(); i++) {
                //设置y轴数据
                f = StringUtils.toFloat(data.get(i).getSumPower());
                yAxisValue.add(new Entry(i, f));
            }
        } else {
            // Keeps the data set non-empty when there are no records.
            Entry e = new Entry(0, 0);
            yAxisValue.add(e);
        }

        // Power legend label; styling below matches the fire-time curves.
        LineDataSet dataSet = new LineDataSet(yAxisValue, "用电量");
        dataSet.setColor(Color.parseColor("#4D9AD8"));
        dataSet.setCircleColor(Color.parseColor("#4D9AD8"));
        dataSet.setDrawValues(false);
        dataSet.setDrawFilled(true);

        //改变折线样式，用曲线。
        dataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        //不画数据点
        dataSet.setDrawCircles(false);
        //不显示数值
        dataSet.setDrawValues(false);

        dataSet.setHighlightEnabled(true);
        // 设置曲线填充
        dataSet.setFillColor(Color.parseColor("#4D9AD8"));
        dataSet.setFillAlpha(155);

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet);         //添加进去
        LineData lineData = new LineData(dataSets);
        //填充数据
        chart.setData(lineData);
        // 28 records give 27 labels; 2 records give 2.
        if (data.size() > 2) {
            chart.getXAxis().setLabelCount(data.size() - 1);    //设置x轴间隔
        } else {
            chart.getXAxis().setLabelCount(data.size());    //设置x轴间隔
        }

        // Uses the per-day formatter value 31.
        chart.getXAxis().setValueFormatter(new MyXValueFormatter(31));
        chart.getXAxis().setDrawGridLines(true);
        // 31 units cover a month of daily records without panning.
        chart.setVisibleXRangeMaximum(31);//设置最多显示多少
        chart.animateXY(2000, 2000);
        chart.setNoDataText("当前设备没有历史数据！");
        chart.invalidate();
    }

    /**
     * 初始化单曲线
     * 天
     *
     * @param context 上下文
     * @param chart   图表
     */
    public static void initFireTimeDaySingleLineChart(Context context, LineChart chart, List<DeviceDFireTime> data, double temp) {
        // Frees the left axis from any earlier fixed maximum before plotting hourly values.
        chart.getAxisLeft().resetAxisMaximum();
        List<Entry> yAxisValue = new ArrayList<>();
        // Only the first record is read. Its 24 hourly fields FireTime1..FireTime24 map to x =
        // 0..23, so field n lands at x = n − 1, and any further records are ignored.
        if (data.size() != 0) {

            // Each hour goes through computeCombustiontime with the same temp, so temp -1 plots
            // raw values and any other temp divides every hour by it.
            yAxisValue.add(new Entry(0, computeCombustiontime(data.get(0).getFireTime1(), temp)));
            yAxisValue.add(new Entry(1, computeCombustiontime(data.get(0).getFireTime2(), temp)));
            yAxisValue.add(new Entry(2, computeCombustiontime(data.get(0).getFireTime3(), temp)));
            yAxisValue.add(new Entry(3, computeCombustiontime(data.get(0).getFireTime4(), temp)));
            yAxisValue.add(new Entry(4, computeCombustiontime(data.get(0).getFireTime5(), temp)));
            yAxisValue.add(new Entry(5, computeCombustiontime(data.get(0).getFireTime6(), temp)));
            yAxisValue.add(new Entry(6, computeCombustiontime(data.get(0).getFireTime7(), temp)));
            yAxisValue.add(new Entry(7, computeCombustiontime(data.get(0).getFireTime8(), temp)));
            yAxisValue.add(new Entry(8, computeCombustiontime(data.get(0).getFireTime9(), temp)));
            yAxisValue.add(new Entry(9, computeCombustiontime(data.get(0).getFireTime10(), temp)));
            yAxisValue.add(new Entry(10, computeCombustiontime(data.get(0).getFireTime11(), temp)));
            yAxisValue.add(new Entry(11, computeCombustiontime(data.get(0).getFireTime12(), temp)));
            yAxisValue.add(new Entry(12, computeCombustiontime(data.get(0).getFireTime13(), temp)));
            yAxisValue.add(new Entry(13, computeCombustiontime(data.get(0).getFireTime14(), temp)));
            yAxisValue.add(new Entry(14, computeCombustiontime(data.get(0).getFireTime15(), temp)));
            yAxisValue.add(new Entry(15, computeCombustiontime(data.get(0).getFireTime16(), temp)));
            yAxisValue.add(new Entry(16, computeCombustiontime(data.get(0).getFireTime17(), temp)));
            yAxisValue.add(new Entry(17, computeCombustiontime(data.get(0).getFireTime18(), temp)));
            yAxisValue.add(new Entry(18, computeCombustiontime(data.get(0).getFireTime19(), temp)));
            yAxisValue.add(new Entry(19, computeCombustiontime(data.get(0).getFireTime20(), temp)));
            yAxisValue.add(new Entry(20, computeCombustiontime(data.get(0).getFireTime21(), temp)));
            yAxisValue.add(new Entry(21, computeCombustiontime(data.get(0).getFireTime22(), temp)));
            yAxisValue.add(new Entry(22, computeCombustiontime(data.get(0).getFireTime23(), temp)));
            yAxisValue.add(new Entry(23, computeCombustiontime(data.get(0).getFireTime24(), temp)));
        } else {
            // An empty list gives a single point at (0,0) instead of 24.
            Entry e = new Entry(0, 0);
            yAxisValue.add(e);
        }
        LineDataSet dataSet = null;
        // temp == -1 is the no-divisor flag here as well: it picks the fire-time label, and
        // computeCombustiontime uses it to skip the division, so both must keep using the same
        // value.
        if (temp != -1) {
            dataSet = new LineDataSet(yAxisValue, "燃烧的燃气");
        } else {
            dataSet = new LineDataSet(yAxisValue, "点火时长");
        }

        dataSet.setColor(Color.parseColor("#4D9AD8"));
        dataSet.setCircleColor(Color.parseColor("#4D9AD8"));
        dataSet.setDrawValues(false);
        dataSet.setDrawFilled(true);
        //改变折线样式，用曲线。
        dataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        //不画数据点
        dataSet.setDrawCircles(false);
        //不显示数值
        dataSet.setDrawValues(false);
        dataSet.setHighlightEnabled(true);
        // 设置曲线填充
        dataSet.setFillColor(Color.parseColor("#4D9AD8"));
        dataSet.setFillAlpha(155);
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet);         //添加进去
        LineData lineData = new LineData(dataSets);
        //填充数据
        chart.setData(lineData);

        // The count comes from the entry list, so it is 24 with data and 1 for the empty fallback.
        chart.getXAxis().setLabelCount(yAxisValue.size());    //设置x轴间隔
        // Hourly formatter built with 24.
        chart.getXAxis().setValueFormatter(new MyXValueFormatter(24));
        chart.getXAxis().setDrawGridLines(true);
        // A 31-unit window is wider than the 24 hourly points, so the whole day fits on screen.
        chart.setVisibleXRangeMaximum(31);//设置最多显示多少
        chart.animateXY(2000, 2000);
        chart.setNoDataText("当前设备没有历史数据！");
        chart.invalidate();
    }

    /**
     * Turns one stored value string into a plotted float. With temp -1, s is converted as it
     * stands through StringUtils.toFloat; with any other temp, including 0, s,
     * String.valueOf(temp) and scale 2 go to BigDecimalUtils.div and that result is converted.
     * String.valueOf gives "2.5" for 2.5 and "3.0" for 3.
     */
    public static float computeCombustiontime(String s, double temp) {
        // Exact double comparison: only a temp equal to -1 skips the division, so a value such as
        // -0.999 is still used as a divisor.
        if (temp != -1) {
            return StringUtils.toFloat(BigDecimalUtils.div(s, String.valueOf(temp), 2));
        } else {
            return StringUtils.toFloat(s);
        }
    }

    /**
     * 初始化单曲线
     * 天
     *
     * @param context 上下文
     * @param chart   图表
     */
    public static void initFireTimeDaySingleLineChart(Context context, LineChart chart, List<DeviceDFireTime> data) {
        // Clears an earlier fixed maximum so the raw hourly fire times set the scale.
        chart.getAxisLeft().resetAxisMaximum();
        List<Entry> yAxisValue = new ArrayList<>();
        // Reads only the first record's 24 hourly fields into x = 0..23; other records are
        // ignored.
        if (data.size() != 0) {
            // Raw values via StringUtils.toFloat, with no divisor, unlike the temp overload.
            yAxisValue.add(new Entry(0, StringUtils.toFloat(data.get(0).getFireTime1())));
            yAxisValue.add(new Entry(1, StringUtils.toFloat(data.get(0).getFireTime2())));
            yAxisValue.add(new Entry(2, StringUtils.toFloat(data.get(0).getFireTime3())));
            yAxisValue.add(new Entry(3, StringUtils.toFloat(data.get(0).getFireTime4())));
            yAxisValue.add(new Entry(4, StringUtils.toFloat(data.get(0).getFireTime5())));
            yAxisValue.add(new Entry(5, StringUtils.toFloat(data.get(0).getFireTime6())));
            yAxisValue.add(new Entry(6, StringUtils.toFloat(data.get(0).getFireTime7())));
            yAxisValue.add(new Entry(7, StringUtils.toFloat(data.get(0).getFireTime8())));
            yAxisValue.add(new Entry(8, StringUtils.toFloat(data.get(0).getFireTime9())));
            yAxisValue.add(new Entry(9, StringUtils.toFloat(data.get(0).getFireTime10())));
            yAxisValue.add(new Entry(10, StringUtils.toFloat(data.get(0).getFireTime11())));
            yAxisValue.add(new Entry(11, StringUtils.toFloat(data.get(0).getFireTime12())));
            yAxisValue.add(new Entry(12, StringUtils.toFloat(data.get(0).getFireTime13())));
            yAxisValue.add(new Entry(13, StringUtils.toFloat(data.get(0).getFireTime14())));
            yAxisValue.add(new Entry(14, StringUtils.toFloat(data.get(0).getFireTime15())));
            yAxisValue.add(new Entry(15, StringUtils.toFloat(data.get(0).getFireTime16())));
            yAxisValue.add(new Entry(16, StringUtils.toFloat(data.get(0).getFireTime17())));
            yAxisValue.add(new Entry(17, StringUtils.toFloat(data.get(0).getFireTime18())));
            yAxisValue.add(new Entry(18, StringUtils.toFloat(data.get(0).getFireTime19())));
            yAxisValue.add(new Entry(19, StringUtils.toFloat(data.get(0).getFireTime20())));
            yAxisValue.add(new Entry(20, StringUtils.toFloat(data.get(0).getFireTime21())));
            yAxisValue.add(new Entry(21, StringUtils.toFloat(data.get(0).getFireTime22())));
            yAxisValue.add(new Entry(22, StringUtils.toFloat(data.get(0).getFireTime23())));
            yAxisValue.add(new Entry(23, StringUtils.toFloat(data.get(0).getFireTime24())));
        } else {
            // One (0,0) point when there are no records.
            Entry e = new Entry(0, 0);
            yAxisValue.add(e);
        }

        // Always the fire-time label, since no conversion is applied.
        LineDataSet dataSet = new LineDataSet(yAxisValue, "点火时长");
        dataSet.setColor(Color.parseColor("#4D9AD8"));
        dataSet.setCircleColor(Color.parseColor("#4D9AD8"));
        dataSet.setDrawValues(false);
        dataSet.setDrawFilled(true);

        //改变折线样式，用曲线。
        dataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        //不画数据点
        dataSet.setDrawCircles(false);
        //不显示数值
        dataSet.setDrawValues(false);

        dataSet.setHighlightEnabled(true);
        // 设置曲线填充
        dataSet.setFillColor(Color.parseColor("#4D9AD8"));
        dataSet.setFillAlpha(155);

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet);         //添加进去
        LineData lineData = new LineData(dataSets);
        //填充数据
        chart.setData(lineData);

        // 24 labels with data, 1 for the empty fallback.
        chart.getXAxis().setLabelCount(yAxisValue.size());    //设置x轴间隔
        // Hourly formatter with 24.
        chart.getXAxis().setValueFormatter(new MyXValueFormatter(24));
        chart.getXAxis().setDrawGridLines(true);
        // The 24 hourly points all fit in the 31-unit window.
        chart.setVisibleXRangeMaximum(31);//设置最多显示多少
        chart.animateXY(2000, 2000);
        chart.setNoDataText("当前设备没有历史数据！");
        chart.invalidate();
    }

    /**
     * 初始化单曲线
     * 天
     *
     * @param context 上下文
     * @param chart   图表
     * @param data    数据
     */
    public static void initPowerDaySingleLineChart(Context context, LineChart chart, List<DeviceDPower> data) {
        // Removes a fixed maximum from earlier calls so the hourly power values set the scale.
        chart.getAxisLeft().resetAxisMaximum();
        List<Entry> yAxisValue = new ArrayList<>();
        // Only the first record counts: Powervalue1..Powervalue24 become x = 0..23, so
        // Powervalue13 plots at x = 12.
        if (data.size() != 0) {
            // Each hourly string goes through StringUtils.toFloat.
            yAxisValue.add(new Entry(0, StringUtils.toFloat(data.get(0).getPowervalue1())));
            yAxisValue.add(new Entry(1, StringUtils.toFloat(data.get(0).getPowervalue2())));
            yAxisValue.add(new Entry(2, StringUtils.toFloat(data.get(0).getPowervalue3())));
            yAxisValue.add(new Entry(3, StringUtils.toFloat(data.get(0).getPowervalue4())));
            yAxisValue.add(new Entry(4, StringUtils.toFloat(data.get(0).getPowervalue5())));
            yAxisValue.add(new Entry(5, StringUtils.toFloat(data.get(0).getPowervalue6())));
            yAxisValue.add(new Entry(6, StringUtils.toFloat(data.get(0).getPowervalue7())));
            yAxisValue.add(new Entry(7, StringUtils.toFloat(data.get(0).getPowervalue8())));
            yAxisValue.add(new Entry(8, StringUtils.toFloat(data.get(0).getPowervalue9())));
            yAxisValue.add(new Entry(9, StringUtils.toFloat(data.get(0).getPowervalue10())));
            yAxisValue.add(new Entry(10, StringUtils.toFloat(data.get(0).getPowervalue11())));
            yAxisValue.add(new Entry(11, StringUtils.toFloat(data.get(0).getPowervalue12())));
            yAxisValue.add(new Entry(12, StringUtils.toFloat(data.get(0).getPowervalue13())));
            yAxisValue.add(new Entry(13, StringUtils.toFloat(data.get(0).getPowervalue14())));
            yAxisValue.add(new Entry(14, StringUtils.toFloat(data.get(0).getPowervalue15())));
            yAxisValue.add(new Entry(15, StringUtils.toFloat(data.get(0).getPowervalue16())));
            yAxisValue.add(new Entry(16, StringUtils.toFloat(data.get(0).getPowervalue17())));
            yAxisValue.add(new Entry(17, StringUtils.toFloat(data.get(0).getPowervalue18())));
            yAxisValue.add(new Entry(18, StringUtils.toFloat(data.get(0).getPowervalue19())));
            yAxisValue.add(new Entry(19, StringUtils.toFloat(data.get(0).getPowervalue20())));
            yAxisValue.add(new Entry(20, StringUtils.toFloat(data.get(0).getPowervalue21())));
            yAxisValue.add(new Entry(21, StringUtils.toFloat(data.get(0).getPowervalue22())));
            yAxisValue.add(new Entry(22, StringUtils.toFloat(data.get(0).getPowervalue23())));
            yAxisValue.add(new Entry(23, StringUtils.toFloat(data.get(0).getPowervalue24())));
        } else {
            // The empty case still plots one (0,0) point.
            Entry e = new Entry(0, 0);
            yAxisValue.add(e);
        }

        // Power legend label; the styling matches the other single curves.
        LineDataSet dataSet = new LineDataSet(yAxisValue, "用电量");
        dataSet.setColor(Color.parseColor("#4D9AD8"));
        dataSet.setCircleColor(Color.parseColor("#4D9AD8"));

        dataSet.setDrawValues(false);
        dataSet.setDrawFilled(true);

        //改变折线样式，用曲线。
        dataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        //不画数据点
        dataSet.setDrawCircles(false);
        //不显示数值
        dataSet.setDrawValues(false);

        dataSet.setHighlightEnabled(true);
        // 设置曲线填充
        dataSet.setFillColor(Color.parseColor("#4D9AD8"));
        dataSet.setFillAlpha(155);

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet);         //添加进去
        LineData lineData = new LineData(dataSets);
        //填充数据
        chart.setData(lineData);

        // 24 labels for a full day, 1 for the empty fallback.
        chart.getXAxis().setLabelCount(yAxisValue.size());    //设置x轴间隔
        // Hourly formatter with 24.
        chart.getXAxis().setValueFormatter(new MyXValueFormatter(24));
        chart.getXAxis().setDrawGridLines(true);
        // The whole day stays visible, since 24 < 31.
        chart.setVisibleXRangeMaximum(31);//设置最多显示多少
        chart.animateXY(2000, 2000);
        chart.setNoDataText("当前设备没有历史数据！");
        chart.invalidate();
    }

    /**
     * 展示单曲线电量
     *
     * @param context 上下文
     * @param chart   图表
     */
    public static void initPowerSingleLineChart(Context context, LineChart chart) {
        // initDataStyle with lintMax 1 fixes the left axis to 0..1 and sets interaction and axis
        // styling. This method never calls resetAxisMaximum, so that range stays in force for the
        // plot.
        initDataStyle(context, chart, 1);
        List<Entry> yAxisValue = new ArrayList<>();
        // x runs from 1 to 31, not from 0 as in the data-driven builders.
        for (int i = 1; i <= 31; i++) {
            //设置y轴数据
            float f = (float) (Math.random() * 1.0 - 0.2);
            yAxisValue.add(new Entry(i, f));
        }

        // Power legend label on the randomly generated series.
        LineDataSet dataSet = new LineDataSet(yAxisValue, "用电量");
        dataSet.setColor(Color.parseColor("#4D9AD8"));
        dataSet.setCircleColor(Color.parseColor("#4D9AD8"));
        dataSet.setDrawValues(false);
        dataSet.setDrawFilled(true);

        //改变折线样式，用曲线。
        dataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        //不画数据点
        dataSet.setDrawCircles(false);
        //显示数值
        dataSet.setDrawValues(true);

        dataSet.setHighlightEnabled(true);
        // 设置曲线填充
        dataSet.setFillColor(Color.parseColor("#4D9AD8"));
        dataSet.setFillAlpha(155);

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet);         //添加进去
        LineData lineData = new LineData(dataSets);
        //填充数据
        chart.setData(lineData);

        // Formatter with 31 for the 31 day slots.
        chart.getXAxis().setValueFormatter(new MyXValueFormatter(31));
        // Replaces the 24 labels set by initDataStyle with one per entry, 31 here.
        chart.getXAxis().setLabelCount(yAxisValue.size());

        // All 31 entries fit in the window.
        chart.setVisibleXRangeMaximum(31);//设置最多显示多少
        chart.animateXY(2000, 2000);
        chart.invalidate();
        chart.invalidate();
    }

    public static float initPowerSingleLineChartReturn(Context context, LineChart chart) {

        // Applies the same 0..1 axis and styling as the non-returning variant before the data is
        // built.
        initDataStyle(context, chart, 1);
        List<Entry> yAxisValue = new ArrayList<>();
        // 31 random values in [-0.2, 0.8) at x = 1..31.
        for (int i = 1; i <= 31; i++) {
            //设置y轴数据
            float f = (float) (Math.random() * 1.0 - 0.2);
            yAxisValue.add(new Entry(i, f));
        }
        // The running maximum starts at 0, so if every value is negative the result is 0. Example:
        // 0.3, 0.75, -0.1 gives 0.75.
        float i = 0;
        //设置垂直最大值
        for (Entry e : yAxisValue) {
            if (e.getY() > i) {
                i = e.getY();
            }
        }

        // Same power styling as the non-returning variant.
        LineDataSet dataSet = new LineDataSet(yAxisValue, "用电量");
        dataSet.setColor(Color.parseColor("#4D9AD8"));
        dataSet.setCircleColor(Color.parseColor("#4D9AD8"));
        dataSet.setDrawValues(false);
        dataSet.setDrawFilled(true);

        //改变折线样式，用曲线。
        dataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        //不画数据点
        dataSet.setDrawCircles(false);
        //显示数值
        dataSet.setDrawValues(true);

        dataSet.setHighlightEnabled(true);
        // 设置曲线填充
        dataSet.setFillColor(Color.parseColor("#4D9AD8"));
        dataSet.setFillAlpha(155);

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet);         //添加进去
        LineData lineData = new LineData(dataSets);
        //填充数据
        chart.setData(lineData);

        // Formatter with 31 for the day slots.
        chart.getXAxis().setValueFormatter(new MyXValueFormatter(31));
        // One label per entry, 31.
        chart.getXAxis().setLabelCount(yAxisValue.size());

        chart.setVisibleXRangeMaximum(31);//设置最多显示多少
        chart.animateXY(2000, 2000);
        chart.invalidate();
        chart.invalidate();
        // Returns the largest plotted y, or 0. The chart's own left axis stays at 0..1 from
        // initDataStyle.
        return i;
    }


    /**
     * 智能模式展示单天最大曲线温度
     *
     * @param context 上下文
     * @param chart   图表
     */
    public static void initSingleLineChartTemp(Context context, LineChart chart, List<DeviceTemp> data) {
        // Clears a fixed maximum left by the double-line builders so the hourly temperatures set
        // the scale.
        chart.getAxisLeft().resetAxisMaximum();
        List<Entry> yAxisValue = new ArrayList<>();
        // An empty list adds no entries at all, so the data set is empty here, unlike the
        // fire-time and power builders that add (0,0).
        if (data.size() != 0) {
            //获取最大值和最小值的中间值
            int maxValue, minValue, middleValue, nowValue;
            // A StringUtils.toInt result of 0 counts as no value; both branches end with the
            // parsed number, so maxValue is simply that number.
            if (StringUtils.toInt(data.get(0).getMaxtemp()) != 0) {
                maxValue = StringUtils.toInt(data.get(0).getMaxtemp());
            } else {
                maxValue = 0;
            }
            // Same handling for the minimum: a zero result leaves minValue at 0.
            if (StringUtils.toInt(data.get(0).getMintemp()) != 0) {
                minValue = StringUtils.toInt(data.get(0).getMintemp());
            } else {
                minValue = 0;
            }
            // Both present gives the truncated mean, e.g. max 31 and min 20 give 51 / 2 = 25. If
            // one is 0 the sum is the other alone, e.g. max 28 and min 0 give 28; both 0 give 0.
            if (maxValue != 0 && minValue != 0) {
                middleValue = (maxValue + minValue) / 2;
            } else {
                middleValue = maxValue + minValue;
            }

            //当前小时
            nowValue = StringUtils.toInt(FireDateUtils.getCurrentHour(TimeZone.getDefault()));

            //判断是否有数据，如果没有使用中间值，如果是没到的时间点，返回0.
            float value;
            // Rule for slot k (field Tempvalue k+1, x = k): a nonzero recorded value wins;
            // otherwise middleValue if nowValue > k, else 0. At nowValue 10 with middle 25, an
            // empty slot 9 plots 25 and an empty slot 10 plots 0. A recorded 0 cannot be told
            // apart from a missing one.
            value = StringUtils.toInt(data.get(0).getTempvalue1()) != 0 ? StringUtils.toInt(data.get(0).getTempvalue1()) : nowValue > 0 ? middleValue : 0;
            yAxisValue.add(new Entry(0, value));
            // Slot 1 gets middleValue only once the current hour is past 1.
            value = StringUtils.toInt(data.get(0).getTempvalue2()) != 0 ? StringUtils.toInt(data.get(0).getTempvalue2()) : nowValue > 1 ? middleValue : 0;
            yAxisValue.add(new Entry(1, value));
            value = StringUtils.toInt(data.get(0).getTempvalue3()) != 0 ? StringUtils.toInt(data.get(0).getTempvalue3()) : nowValue > 2 ? middleValue : 0;
            yAxisValue.add(new Entry(2, value));
            value = StringUtils.toInt(data.get(0).getTempvalue4()) != 0 ? StringUtils.toInt(data.get(0).getTempvalue4()) : nowValue > 3 ? middleValue : 0;
            yAxisValue.add(new Entry(3, value));
            value = StringUtils.toInt(data.get(0).getTempvalue5()) != 0 ? StringUtils.toInt(data.get(0).getTempvalue5()) : nowValue > 4 ? middleValue : 0;
            yAxisValue.add(new Entry(4, value));
            value = StringUtils.toInt(data.get(0).getTempvalue6()) != 0 ? StringUtils.toInt(data.get(0).getTempvalue6()) : nowValue > 5 ? middleValue : 0;
            yAxisValue.add(new Entry(5, value));
            value = StringUtils.toInt(data.get(0).getTempvalue7()) != 0 ? StringUtils.toInt(data.get(0).getTempvalue7()) : nowValue > 6 ? middleValue : 0;
            yAxisValue.add(new Entry(6, value));
            value = StringUtils.toInt(data.get(0).getTempvalue8()) != 0 ? StringUtils.toInt(data.get(0).getTempvalue8()) : nowValue > 7 ? middleValue : 0;
            yAxisValue.add(new Entry(7, value));
            value = StringUtils.toInt(data.get(0).getTempvalue9()) != 0 ? StringUtils.toInt(data.get(0).getTempvalue9()) : nowValue > 8 ? middleValue : 0;
            yAxisValue.add(new Entry(8, value));
            value = StringUtils.toInt(data.get(0).getTempvalue10()) != 0 ? StringUtils.toInt(data.get(0).getTempvalue10()) : nowValue > 9 ? middleValue : 0;
            yAxisValue.add(new Entry(9, value));
            value = StringUtils.toInt(data.get(0).getTempvalue11()) != 0 ? StringUtils.toInt(data.get(0).getTempvalue11()) : nowValue > 10 ? middleValue : 0;
            yAxisValue.add(new Entry(10, value));
            value = StringUtils.toInt(data.get(0).getTempvalue12()) != 0 ? StringUtils.toInt(data.get(0).getTempvalue12()) : nowValue > 11 ? middleValue : 0;
            yAxisValue.add(new Entry(11, value));
            value = StringUtils.toInt(data.get(0).getTempvalue13()) != 0 ? StringUtils.toInt(data.get(0).getTempvalue13()) : nowValue > 12 ? middleValue : 0;
            yAxisValue.add(new Entry(12, value));
            value = StringUtils.toInt(data.get(0).getTempvalue14()) != 0 ? StringUtils.toInt(data.get(0).getTempvalue14()) : nowValue > 13 ? middleValue : 0;
            yAxisValue.add(new Entry(13, value));
            value = StringUtils.toInt(data.get(0).getTempvalue15()) != 0 ? StringUtils.toInt(data.get(0).getTempvalue15()) : nowValue > 14 ? middleValue : 0;
            yAxisValue.add(new Entry(14, value));
            value = StringUtils.toInt(data.get(0).getTempvalue16()) != 0 ? StringUtils.toInt(data.get(0).getTempvalue16()) : nowValue > 15 ? middleValue : 0;
            yAxisValue.add(new Entry(15, value));
            value = StringUtils.toInt(data.get(0).getTempvalue17()) != 0 ? StringUtils.toInt(data.get(0).getTempvalue17()) : nowValue > 16 ? middleValue : 0;
            yAxisValue.add(new Entry(16, value));
            value = StringUtils.toInt(data.get(0).getTempvalue18()) != 0 ? StringUtils.toInt(data.get(0).getTempvalue18()) : nowValue > 17 ? middleValue : 0;
            yAxisValue.add(new Entry(17, value));
            value = StringUtils.toInt(data.get(0).getTempvalue19()) != 0 ? StringUtils.toInt(data.get(0).getTempvalue19()) : nowValue > 18 ? middleValue : 0;
            yAxisValue.add(new Entry(18, value));
            value = StringUtils.toInt(data.get(0).getTempvalue20()) != 0 ? StringUtils.toInt(data.get(0).getTempvalue20()) : nowValue > 19 ? middleValue : 0;
            yAxisValue.add(new Entry(19, value));
            value = StringUtils.toInt(data.get(0).getTempvalue21()) != 0 ? StringUtils.toInt(data.get(0).getTempvalue21()) : nowValue > 20 ? middleValue : 0;
            yAxisValue.add(new Entry(20, value));
            value = StringUtils.toInt(data.get(0).getTempvalue22()) != 0 ? StringUtils.toInt(data.get(0).getTempvalue22()) : nowValue > 21 ? middleValue : 0;
            yAxisValue.add(new Entry(21, value));
            value = StringUtils.toInt(data.get(0).getTempvalue23()) != 0 ? StringUtils.toInt(data.get(0).getTempvalue23()) : nowValue > 22 ? middleValue : 0;
            yAxisValue.add(new Entry(22, value));
            // Last slot: an empty Tempvalue24 only gets middleValue when nowValue > 23, i.e. in
            // hour 24 if that is ever returned, otherwise 0.
            value = StringUtils.toInt(data.get(0).getTempvalue24()) != 0 ? StringUtils.toInt(data.get(0).getTempvalue24()) : nowValue > 23 ? middleValue : 0;
            yAxisValue.add(new Entry(23, value));
        }


        // Legend label for the hourly maximum temperature curve.
        LineDataSet dataSet = new LineDataSet(yAxisValue, "最大温度");
        dataSet.setColor(Color.parseColor("#4D9AD8"));
        dataSet.setCircleColor(Color.parseColor("#4D9AD8"));
        dataSet.setDrawValues(false);
        dataSet.setDrawFilled(true);

        //改变折线样式，用曲线。
        dataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        //不画数据点
        dataSet.setDrawCircles(false);
        //不显示数值
        dataSet.setDrawValues(false);

        dataSet.setHighlightEnabled(true);
        // 设置曲线填充
        dataSet.setFillColor(Color.parseColor("#4D9AD8"));
        dataSet.setFillAlpha(155);

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet);         //添加进去
        LineData lineData = new LineData(dataSets);
        //填充数据
        chart.setData(lineData);

        // Hourly formatter with 24.
        chart.getXAxis().setValueFormatter(new MyXValueFormatter(24));
        // 24 labels with data, 0 when the list was empty.
        chart.getXAxis().setLabelCount(yAxisValue.size());    //设置x轴间隔

        // The 24 hourly points fit inside the 31-unit window.
        chart.setVisibleXRangeMaximum(31);//设置最多显示多少
        chart.animateXY(2000, 2000);
        chart.invalidate();

    }

    /**
     * 智能模式展示单天最大曲线温度
     */
    public static void initSingleLineChartTempAVG(Context context, LineChart chart, List<DeviceTemp> data) {
        // Frees the left axis from an earlier fixed maximum before plotting.
        chart.getAxisLeft().resetAxisMaximum();
        List<Entry> yAxisValue = new ArrayList<>();
        int maxtRese[] = new int[data.size()];
        // Only the first record is used. Each of the 24 slots goes through countAvgTempNumber,
        // which parses all 24 hourly strings again and fills zero slots before the current hour
        // from their neighbours, so the record is parsed 24 times.
        if (data.size() != 0) {
            for (int k = 0; k < 24; k++) {
                int i = countAvgTempNumber(data.get(0), k);
                // The filled integer becomes the y of slot k.
                yAxisValue.add(new Entry(k, i));
            }
        }

        // Same label and styling as initSingleLineChartTemp, but with neighbour-based filling.
        LineDataSet dataSet = new LineDataSet(yAxisValue, "最大温度");
        dataSet.setColor(Color.parseColor("#4D9AD8"));
        dataSet.setCircleColor(Color.parseColor("#4D9AD8"));
        dataSet.setDrawValues(false);
        dataSet.setDrawFilled(true);

        //改变折线样式，用曲线。
        dataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        //不画数据点
        dataSet.setDrawCircles(false);
        //不显示数值
        dataSet.setDrawValues(false);

        dataSet.setHighlightEnabled(true);
        // 设置曲线填充
        dataSet.setFillColor(Color.parseColor("#4D9AD8"));
        dataSet.setFillAlpha(155);

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet);         //添加进去
        LineData lineData = new LineData(dataSets);
        chart.getAxisRight().setSpaceTop(15);
        //填充数据
        chart.setData(lineData);
        // Hourly formatter with 24.
        chart.getXAxis().setValueFormatter(new MyXValueFormatter(24));
        // 24 labels with data, 0 without.
        chart.getXAxis().setLabelCount(yAxisValue.size());    //设置x轴间隔

        chart.setVisibleXRangeMaximum(31);//设置最多显示多少
        chart.animateXY(2000, 2000);
        chart.invalidate();

    }

    /**
     * 智能模式展示单天湿度曲线
     *
     * @param context 上下文
     * @param chart   图表
     */
    public static void initSingleLineChartHumidity(Context context, LineChart chart, List<DeviceHumidity> data) {
        // Clears an earlier fixed left-axis maximum before plotting humidity.
        chart.getAxisLeft().resetAxisMaximum();
        List<Entry> yAxisValue = new ArrayList<>();
        // The humidity record exposes the same Maxtemp, Mintemp and Tempvalue getters as the
        // temperature record, and they are read the same way; an empty list leaves no entries.
        if (data.size() != 0) {
            //获取最大值和最小值的中间值
            int maxValue, minValue, middleValue, nowValue;
            // A parsed 0 is treated as no maximum.
            if (StringUtils.toInt(data.get(0).getMaxtemp()) != 0) {
                maxValue = StringUtils.toInt(data.get(0).getMaxtemp());
            } else {
                maxValue = 0;
            }
            if (StringUtils.toInt(data.get(0).getMintemp()) != 0) {
                minValue = StringUtils.toInt(data.get(0).getMintemp());
            } else {
                minValue = 0;
            }
            // Same middle rule: 70 and 40 give 55; 60 with a missing minimum gives 60.
            if (maxValue != 0 && minValue != 0) {
                middleValue = (maxValue + minValue) / 2;
            } else {
                middleValue = maxValue + minValue;
            }
            //当前小时
            nowValue = StringUtils.toInt(FireDateUtils.getCurrentHour(TimeZone.getDefault()));
            //判断是否有数据，如果没有使用中间值，如果是没到的时间点，返回0.
            float value;
            // Slot k keeps a nonzero reading; otherwise it gets middleValue once the hour is past
            // k, else 0. At hour 3 with middle 55, an empty slot 2 plots 55 and an empty slot 3
            // plots 0.
            value = StringUtils.toInt(data.get(0).getTempvalue1()) != 0 ? StringUtils.toInt(data.get(0).getTempvalue1()) : nowValue > 0 ? middleValue : 0;
            yAxisValue.add(new Entry(0, value));
            value = StringUtils.toInt(data.get(0).getTempvalue2()) != 0 ? StringUtils.toInt(data.get(0).getTempvalue2()) : nowValue > 1 ? middleValue : 0;
            yAxisValue.add(new Entry(1, value));
            value = StringUtils.toInt(data.get(0).getTempvalue3()) != 0 ? StringUtils.toInt(data.get(0).getTempvalue3()) : nowValue > 2 ? middleValue : 0;
            yAxisValue.add(new Entry(2, value));
            value = StringUtils.toInt(data.get(0).getTempvalue4()) != 0 ? StringUtils.toInt(data.get(0).getTempvalue4()) : nowValue > 3 ? middleValue : 0;
            yAxisValue.add(new Entry(3, value));
            value = StringUtils.toInt(data.get(0).getTempvalue5()) != 0 ? StringUtils.toInt(data.get(0).getTempvalue5()) : nowValue > 4 ? middleValue : 0;
            yAxisValue.add(new Entry(4, value));
            value = StringUtils.toInt(data.get(0).getTempvalue6()) != 0 ? StringUtils.toInt(data.get(0).getTempvalue6()) : nowValue > 5 ? middleValue : 0;
            yAxisValue.add(new Entry(5, value));
            value = StringUtils.toInt(data.get(0).getTempvalue7()) != 0 ? StringUtils.toInt(data.get(0).getTempvalue7()) : nowValue > 6 ? middleValue : 0;
            yAxisValue.add(new Entry(6, value));
            value = StringUtils.toInt(data.get(0).getTempvalue8()) != 0 ? StringUtils.toInt(data.get(0).getTempvalue8()) : nowValue > 7 ? middleValue : 0;
            yAxisValue.add(new Entry(7, value));
            value = StringUtils.toInt(data.get(0).getTempvalue9()) != 0 ? StringUtils.toInt(data.get(0).getTempvalue9()) : nowValue > 8 ? middleValue : 0;
            yAxisValue.add(new Entry(8, value));
            value = StringUtils.toInt(data.get(0).getTempvalue10()) != 0 ? StringUtils.toInt(data.get(0).getTempvalue10()) : nowValue > 9 ? middleValue : 0;
            yAxisValue.add(new Entry(9, value));
            value = StringUtils.toInt(data.get(0).getTempvalue11()) != 0 ? StringUtils.toInt(data.get(0).getTempvalue11()) : nowValue > 10 ? middleValue : 0;
            yAxisValue.add(new Entry(10, value));
            value = StringUtils.toInt(data.get(0).getTempvalue12()) != 0 ? StringUtils.toInt(data.get(0).getTempvalue12()) : nowValue > 11 ? middleValue : 0;
            yAxisValue.add(new Entry(11, value));
            value = StringUtils.toInt(data.get(0).getTempvalue13()) != 0 ? StringUtils.toInt(data.get(0).getTempvalue13()) : nowValue > 12 ? middleValue : 0;
            yAxisValue.add(new Entry(12, value));
            value = StringUtils.toInt(data.get(0).getTempvalue14()) != 0 ? StringUtils.toInt(data.get(0).getTempvalue14()) : nowValue > 13 ? middleValue : 0;
            yAxisValue.add(new Entry(13, value));
            value = StringUtils.toInt(data.get(0).getTempvalue15()) != 0 ? StringUtils.toInt(data.get(0).getTempvalue15()) : nowValue > 14 ? middleValue : 0;
            yAxisValue.add(new Entry(14, value));
            value = StringUtils.toInt(data.get(0).getTempvalue16()) != 0 ? StringUtils.toInt(data.get(0).getTempvalue16()) : nowValue > 15 ? middleValue : 0;
            yAxisValue.add(new Entry(15, value));
            value = StringUtils.toInt(data.get(0).getTempvalue17()) != 0 ? StringUtils.toInt(data.get(0).getTempvalue17()) : nowValue > 16 ? middleValue : 0;
            yAxisValue.add(new Entry(16, value));
            value = StringUtils.toInt(data.get(0).getTempvalue18()) != 0 ? StringUtils.toInt(data.get(0).getTempvalue18()) : nowValue > 17 ? middleValue : 0;
            yAxisValue.add(new Entry(17, value));
            value = StringUtils.toInt(data.get(0).getTempvalue19()) != 0 ? StringUtils.toInt(data.get(0).getTempvalue19()) : nowValue > 18 ? middleValue : 0;
            yAxisValue.add(new Entry(18, value));
            value = StringUtils.toInt(data.get(0).getTempvalue20()) != 0 ? StringUtils.toInt(data.get(0).getTempvalue20()) : nowValue > 19 ? middleValue : 0;
            yAxisValue.add(new Entry(19, value));
            value = StringUtils.toInt(data.get(0).getTempvalue21()) != 0 ? StringUtils.toInt(data.get(0).getTempvalue21()) : nowValue > 20 ? middleValue : 0;
            yAxisValue.add(new Entry(20, value));
            value = StringUtils.toInt(data.get(0).getTempvalue22()) != 0 ? StringUtils.toInt(data.get(0).getTempvalue22()) : nowValue > 21 ? middleValue : 0;
            yAxisValue.add(new Entry(21, value));
            value = StringUtils.toInt(data.get(0).getTempvalue23()) != 0 ? StringUtils.toInt(data.get(0).getTempvalue23()) : nowValue > 22 ? middleValue : 0;
            yAxisValue.add(new Entry(22, value));
            value = StringUtils.toInt(data.get(0).getTempvalue24()) != 0 ? StringUtils.toInt(data.get(0).getTempvalue24()) : nowValue > 23 ? middleValue : 0;
            yAxisValue.add(new Entry(23, value));
        }

        // Legend label for the hourly humidity curve.
        LineDataSet dataSet = new LineDataSet(yAxisValue, "最高湿度");
        dataSet.setColor(Color.parseColor("#4D9AD8"));
        dataSet.setCircleColor(Color.parseColor("#4D9AD8"));
        dataSet.setDrawValues(false);
        dataSet.setDrawFilled(true);

        //改变折线样式，用曲线。
        dataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        //不画数据点
        dataSet.setDrawCircles(false);
        //不显示数值
        dataSet.setDrawValues(false);

        dataSet.setHighlightEnabled(true);
        // 设置曲线填充
        dataSet.setFillColor(Color.parseColor("#4D9AD8"));
        dataSet.setFillAlpha(155);

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet);         //添加进去
        LineData lineData = new LineData(dataSets);

        //填充数据
        chart.setData(lineData);

        // Hourly formatter with 24.
        chart.getXAxis().setValueFormatter(new MyXValueFormatter(24));
        // 24 labels with data, 0 without.
        chart.getXAxis().setLabelCount(yAxisValue.size());    //设置x轴间隔

        // The whole day fits in the 31-unit window.
        chart.setVisibleXRangeMaximum(31);//设置最多显示多少
        chart.animateXY(2000, 2000);
        chart.invalidate();
    }

    /**
     * 智能模式展示单天湿度曲线
     *
     * @param context 上下文
     * @param chart   图表
     */
    public static void initSingleLineChartHumidityAVG(Context context, LineChart chart, List<DeviceHumidity> data) {
        // Removes a fixed maximum from earlier calls so humidity values set the scale.
        chart.getAxisLeft().resetAxisMaximum();
        List<Entry> yAxisValue = new ArrayList<>();
        // Slot 0 follows the middle-value rule; slots 1..23 use countAvgHumNumber, which carries
        // the nearest earlier nonzero reading forward plus a random 0 or 1 and ignores both
        // middleValue and the current hour.
        if (data.size() != 0) {
            //判断是否有数据，如果没有使用中间值，如果是没到的时间点，返回0.
            float value;
            //获取最大值和最小值的中间值
            int maxValue, minValue, middleValue, nowValue;
            // A parsed 0 counts as no maximum.
            if (StringUtils.toInt(data.get(0).getMaxtemp()) != 0) {
                maxValue = StringUtils.toInt(data.get(0).getMaxtemp());
            } else {
                maxValue = 0;
            }
            if (StringUtils.toInt(data.get(0).getMintemp()) != 0) {
                minValue = StringUtils.toInt(data.get(0).getMintemp());
            } else {
                minValue = 0;
            }
            // Truncated mean when both exist, e.g. 70 and 45 give 57; otherwise whichever one is
            // nonzero.
            if (maxValue != 0 && minValue != 0) {
                middleValue = (maxValue + minValue) / 2;
            } else {
                middleValue = maxValue + minValue;
            }
            //当前小时
            nowValue = StringUtils.toInt(FireDateUtils.getCurrentHour(TimeZone.getDefault()));
            // Slot 0 is empty-filled with middleValue once the hour is past 0, else 0.
            value = StringUtils.toInt(data.get(0).getTempvalue1()) != 0 ? StringUtils.toInt(data.get(0).getTempvalue1()) : nowValue > 0 ? middleValue : 0;
            yAxisValue.add(new Entry(0, value));
            // Filled slots get a fresh random offset, so two calls on the same record can differ
            // by 1 at those hours.
            value = countAvgHumNumber(data.get(0), 1);
            yAxisValue.add(new Entry(1, value));
            value = countAvgHumNumber(data.get(0), 2);
            yAxisValue.add(new Entry(2, value));
            value = countAvgHumNumber(data.get(0), 3);
            yAxisValue.add(new Entry(3, value));
            value = countAvgHumNumber(data.get(0), 4);
            yAxisValue.add(new Entry(4, value));
            value = countAvgHumNumber(data.get(0), 5);
            yAxisValue.add(new Entry(5, value));
            value = countAvgHumNumber(data.get(0), 6);
            yAxisValue.add(new Entry(6, value));
            value = countAvgHumNumber(data.get(0), 7);
            yAxisValue.add(new Entry(7, value));
            value = countAvgHumNumber(data.get(0), 8);
            yAxisValue.add(new Entry(8, value));
            value = countAvgHumNumber(data.get(0), 9);
            yAxisValue.add(new Entry(9, value));
            value = countAvgHumNumber(data.get(0), 10);
            yAxisValue.add(new Entry(10, value));
            value = countAvgHumNumber(data.get(0), 11);
            yAxisValue.add(new Entry(11, value));
            value = countAvgHumNumber(data.get(0), 12);
            yAxisValue.add(new Entry(12, value));
            value = countAvgHumNumber(data.get(0), 13);
            yAxisValue.add(new Entry(13, value));
            value = countAvgHumNumber(data.get(0), 14);
            yAxisValue.add(new Entry(14, value));
            value = countAvgHumNumber(data.get(0), 15);
            yAxisValue.add(new Entry(15, value));
            value = countAvgHumNumber(data.get(0), 16);
            yAxisValue.add(new Entry(16, value));
            value = countAvgHumNumber(data.get(0), 17);
            yAxisValue.add(new Entry(17, value));
            value = countAvgHumNumber(data.get(0), 18);
            yAxisValue.add(new Entry(18, value));
            value = countAvgHumNumber(data.get(0), 19);
            yAxisValue.add(new Entry(19, value));
            value = countAvgHumNumber(data.get(0), 20);
            yAxisValue.add(new Entry(20, value));
            value = countAvgHumNumber(data.get(0), 21);
            yAxisValue.add(new Entry(21, value));
            value = countAvgHumNumber(data.get(0), 22);
            yAxisValue.add(new Entry(22, value));
            // Last slot, x = 23; a zero here is filled from the nearest earlier nonzero slot.
            value = countAvgHumNumber(data.get(0), 23);
            yAxisValue.add(new Entry(23, value));
        }

        // Same humidity label as the non-averaging variant.
        LineDataSet dataSet = new LineDataSet(yAxisValue, "最高湿度");
        dataSet.setColor(Color.parseColor("#4D9AD8"));
        dataSet.setCircleColor(Color.parseColor("#4D9AD8"));
        dataSet.setDrawValues(false);
        dataSet.setDrawFilled(true);

        //改变折线样式，用曲线。
        dataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        //不画数据点
        dataSet.setDrawCircles(false);
        //不显示数值
        dataSet.setDrawValues(false);

        dataSet.setHighlightEnabled(true);
        // 设置曲线填充
        dataSet.setFillColor(Color.parseColor("#4D9AD8"));
        dataSet.setFillAlpha(155);

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet);         //添加进去
        LineData lineData = new LineData(dataSets);

        //填充数据
        chart.setData(lineData);

        // Hourly formatter with 24.
        chart.getXAxis().setValueFormatter(new MyXValueFormatter(24));
        // 24 labels with data, 0 without.
        chart.getXAxis().setLabelCount(yAxisValue.size());    //设置x轴间隔

        chart.setVisibleXRangeMaximum(31);//设置最多显示多少
        chart.animateXY(2000, 2000);
        chart.invalidate();

    }

    /**
     * 展示单曲线
     *
     * @param context 上下文
     * @param chart   图表
     */
    public static void initSingleLineChartPower(Context context, LineChart chart) {
        // initDataStyle with 5 fixes the left axis to 0..5, which matches the range of the random
        // values below.
        initDataStyle(context, chart, 5);
        List<Entry> yAxisValue = new ArrayList<>();
        // 24 slots at x = 1..24.
        for (int i = 1; i <= 24; i++) {
            //设置y轴数据
            float f = (float) (0 + Math.random() * (5 - 0));
            yAxisValue.add(new Entry(i, f));
        }

        // Legend label given to this randomly generated series.
        LineDataSet dataSet = new LineDataSet(yAxisValue, "最大温度");
        dataSet.setColor(Color.parseColor("#4D9AD8"));
        dataSet.setCircleColor(Color.parseColor("#4D9AD8"));
        dataSet.setDrawValues(false);
        dataSet.setDrawFilled(true);

        //改变折线样式，用曲线。
        dataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        //不画数据点
        dataSet.setDrawCircles(false);
        //显示数值
        dataSet.setDrawValues(true);

        dataSet.setHighlightEnabled(true);
        // 设置曲线填充
        dataSet.setFillColor(Color.parseColor("#4D9AD8"));
        dataSet.setFillAlpha(155);

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet);         //添加进去
        LineData lineData = new LineData(dataSets);
        //填充数据
        chart.setData(lineData);

        // Hourly formatter with 24.
        chart.getXAxis().setValueFormatter(new MyXValueFormatter(24));
        // One label per entry, 24.
        chart.getXAxis().setLabelCount(yAxisValue.size());    //设置x轴间隔

        chart.setVisibleXRangeMaximum(31);//设置最多显示多少
        chart.animateXY(2000, 2000);
        chart.invalidate();
    }

    /**
     * 初始化双曲线
     *
     * @param context 上下文
     * @param chart   图表
     */
    public static float initDoubleLineChart(Context context, LineChart chart, List<DeviceTemp> data) {
        // Clears any fixed maximum; a new one based on the data is set before setData below.
        chart.getAxisLeft().resetAxisMaximum();
        List<Entry> yAxisValueMax = new ArrayList<>();
        List<Entry> yAxisValueMin = new ArrayList<>();
        // One Random per call, so filled values differ between calls on identical data.
        Random r = new Random();
        //取最大温度的平均值，用于模拟温度数据。
        int maxTempAVG = 0, minTempAVG = 0, cutNumber = 1;
        for (int i = 0; i < data.size(); i++) {
            if (StringUtils.toInt(data.get(i).getMaxtemp()) != 0) {
                maxTempAVG = maxTempAVG + StringUtils.toInt(data.get(i).getMaxtemp());
                cutNumber++;
            }
        }
        // Mean of the nonzero maxima, truncated. Example "30", "0", "26": sum 56, cutNumber 3, 56
        // / 2 = 28. With none nonzero, 0 / 1 = 0.
        maxTempAVG = cutNumber == 1 ? maxTempAVG / cutNumber : maxTempAVG / (cutNumber - 1);
        //取最小温度平均值
        cutNumber = 1;
        for (int i = 0; i < data.size(); i++) {
            if (StringUtils.toInt(data.get(i).getMintemp()) != 0) {
                minTempAVG = minTempAVG + StringUtils.toInt(data.get(i).getMintemp());
                cutNumber++;
            }
        }
        // Same for minima, e.g. 15 and 18 give 33 / 2 = 16.
        minTempAVG = cutNumber == 1 ? minTempAVG / cutNumber : minTempAVG / (cutNumber - 1);

        // Highest parsed maximum seen; it later becomes the axis maximum minus 3.
        int maxValue = 0;
        int nowValue;
        //判断是本月的数据就如果超过现在日期的数据，留空；否则正常显示历史数据。
        //当前月份从0开始，所以需要加1
        if (data.size() != 0 && FireDateUtils.getCurrentMonth() + 1 == Integer.parseInt(data.get(0).getTempDate().substring(5, 7))) {
            // This branch runs when characters 5–6 of the first record's date equal the current
            // month, which getCurrentMonth counts from 0, hence the + 1. Today's day number is the
            // last two characters of getCurrentDay().
            String cutMonth = FireDateUtils.getCurrentDay();
            nowValue = Integer.parseInt(cutMonth.substring(cutMonth.length() - 2, cutMonth.length()));
            // Each record's day is the last two characters of its date; later records' months are
            // not checked again.
            for (int i = 0; i < data.size(); i++) {
                // f is 0 or 1, a small random offset for filled days.
                int f = r.nextInt(2);
                String substring = data.get(i).getTempDate();
                //判断是否是之前的日期，如果是，则显示之前数据或模拟数据，如果是之后的日期，则隐藏。
                if (StringUtils.toInt(substring.substring(substring.length() - 2, substring.length())) <= nowValue) {
                    // Up to today, a nonzero maximum is kept, else maxTempAVG + f, e.g. average 28
                    // gives 28 or 29. Later days keep a nonzero value or plot 0.
                    yAxisValueMax.add(new Entry(i, StringUtils.toInt(data.get(i).getMaxtemp()) != 0 ? StringUtils.toInt(data.get(i).getMaxtemp()) : (f + maxTempAVG)));
                } else {
                    yAxisValueMax.add(new Entry(i, StringUtils.toInt(data.get(i).getMaxtemp()) != 0 ? StringUtils.toInt(data.get(i).getMaxtemp()) : 0));
                }

                // maxValue uses only parsed maxima, never the filled averages, so the axis follows
                // real readings.
                if (maxValue < StringUtils.toInt(data.get(i).getMaxtemp())) {
                    maxValue = StringUtils.toInt(data.get(i).getMaxtemp());
                }
            }

            // Second pass builds the minimum curve with the same day split.
            for (int i = 0; i < data.size(); i++) {
                //模拟随机数据
                int f = r.nextInt(2);
                //准备保留日期
                String substring = data.get(i).getTempDate();
                if (StringUtils.toInt(substring.substring(substring.length() - 2, substring.length())) <= nowValue) {
                    // Past days fill with minTempAVG − f, e.g. average 16 gives 16 or 15; later
                    // days plot 0 when empty.
                    yAxisValueMin.add(new Entry(i, StringUtils.toInt(data.get(i).getMintemp()) != 0 ? StringUtils.toInt(data.get(i).getMintemp()) : minTempAVG - f));
                } else {
                    yAxisValueMin.add(new Entry(i, StringUtils.toInt(data.get(i).getMintemp()) != 0 ? StringUtils.toInt(data.get(i).getMintemp()) : 0));
                }
            }
        } else {
            //获取温度最大值,用于计算曲线
            for (int i = 0; i < data.size(); i++) {
                // Outside the current month every record counts as past, so every empty maximum is
                // filled.
                if (maxValue < StringUtils.toInt(data.get(i).getMaxtemp())) {
                    maxValue = StringUtils.toInt(data.get(i).getMaxtemp());
                }
                int f = r.nextInt(2);
                // An empty maximum gets maxTempAVG + f, e.g. 28 or 29.
                yAxisValueMax.add(new Entry(i, StringUtils.toInt(data.get(i).getMaxtemp()) != 0 ? StringUtils.toInt(data.get(i).getMaxtemp()) : (f + maxTempAVG)));
            }

            for (int i = 0; i < data.size(); i++) {
                //模拟随机数据
                int f = r.nextInt(2);
                // An empty minimum gets minTempAVG − f.
                yAxisValueMin.add(new Entry(i, StringUtils.toInt(data.get(i).getMintemp()) != 0 ? StringUtils.toInt(data.get(i).getMintemp()) : minTempAVG - f));
            }
        }

        // First curve: daily maxima in the primary blue.
        LineDataSet dataSet1 = new LineDataSet(yAxisValueMax, "最大温度");
        dataSet1.setColor(Color.parseColor("#4D9AD8"));
        dataSet1.setCircleColor(Color.parseColor("#4D9AD8"));
        dataSet1.setDrawValues(false);
        dataSet1.setDrawFilled(true);

        //改变折线样式，用曲线。
        dataSet1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        //不画数据点
        dataSet1.setDrawCircles(false);
        //不显示数值
        dataSet1.setDrawValues(false);

        dataSet1.setHighlightEnabled(true);
        // 设置曲线填充
        dataSet1.setFillColor(Color.parseColor("#4D9AD8"));
        dataSet1.setFillAlpha(155);

        // Second curve for the daily minima.
        LineDataSet dataSet2 = new LineDataSet(yAxisValueMin, "最小温度");
        // s becomes the lowest y of the minimum curve, starting from its first entry; it stays 0
        // when there are no entries. Filled values and the 0s of future days count too, e.g. mins
        // 16, 14, 0 give 0.
        float s = 0;
        if (yAxisValueMin.size() != 0) {
            s = yAxisValueMin.get(0).getY();
            for (Entry e : yAxisValueMin) {
                if (e.getY() < s) {
                    s = e.getY();
                }
            }
        }

        // A second colour separates the minimum curve from the maximum one.
        dataSet2.setColor(Color.parseColor("#2EA9DF"));
        dataSet2.setCircleColor(Color.parseColor("#2EA9DF"));
        dataSet2.setDrawValues(false);
        dataSet2.setDrawFilled(true);

        //改变折线样式，用曲线。
        dataSet2.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        //不画数据点
        dataSet2.setDrawCircles(false);
        //不显示数值
        dataSet2.setDrawValues(false);

        dataSet2.setHighlightEnabled(true);
        // 设置曲线填充
        dataSet2.setFillColor(Color.parseColor("#2EA9DF"));
        dataSet2.setFillAlpha(155);

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        // The maximum set is added first and the minimum second; they are drawn in that order.
        dataSets.add(dataSet1);
        dataSets.add(dataSet2);         //添加进去
        LineData lineData = new LineData(dataSets);
        // Axis maximum is the highest real maximum plus 3, e.g. 32 gives 35, or 3 when none is
        // nonzero. It stays until a later builder calls resetAxisMaximum.
        chart.getAxisLeft().setAxisMaximum(maxValue + 3);
        //填充数据
        chart.setData(lineData);

        // Per-day formatter with 31.
        chart.getXAxis().setValueFormatter(new MyXValueFormatter(31));
        // 31 days give 30 labels; 2 or fewer records give the record count.
        if (data.size() > 2) {
            chart.getXAxis().setLabelCount(data.size() - 1);    //设置x轴间隔
        } else {
            chart.getXAxis().setLabelCount(data.size());    //设置x轴间隔
        }

        // A month of daily points fits the 31-unit window.
        chart.setVisibleXRangeMaximum(31);//设置最多显示多少
        chart.animateXY(2000, 2000);
        chart.invalidate();
        // Returns the lowest minimum-curve value for the caller.
        return s;
    }

    /**
     * 初始化双曲线温度
     */
    public static float initDoubleLineChartAVG(Context context, LineChart chart, List<DeviceTemp> data) {
        // Clears a previous fixed maximum; the data-based one is applied before setData.
        chart.getAxisLeft().resetAxisMaximum();
        List<Entry> yAxisValueMax = new ArrayList<>();
        List<Entry> yAxisValueMin = new ArrayList<>();
        // maxtRese and mintRese hold each record's parsed maximum and minimum by index. The
        // averaging loops fill them, and computeNumberAvg reads them in the non-current-month
        // branch, so both loops must run first.
        int maxtRese[] = new int[data.size()];
        int mintRese[] = new int[data.size()];
        // Random is used only in the current-month branch.
        Random r = new Random();
        //取最大温度的平均值，用于模拟温度数据。
        int maxTempAVG = 0, minTempAVG = 0, cutNumber = 1;
        for (int i = 0; i < data.size(); i++) {
            if (StringUtils.toInt(data.get(i).getMaxtemp()) != 0) {
                maxTempAVG = maxTempAVG + StringUtils.toInt(data.get(i).getMaxtemp());
                cutNumber++;
            }
            maxtRese[i] = StringUtils.toInt(data.get(i).getMaxtemp());
        }
        // Truncated mean of nonzero maxima, or 0 when there are none, e.g. 30 and 27 give 28.
        maxTempAVG = cutNumber == 1 ? maxTempAVG / cutNumber : maxTempAVG / (cutNumber - 1);
        //取最小温度平均值
        cutNumber = 1;
        for (int i = 0; i < data.size(); i++) {
            if (StringUtils.toInt(data.get(i).getMintemp()) != 0) {
                minTempAVG = minTempAVG + StringUtils.toInt(data.get(i).getMintemp());
                cutNumber++;
            }
            mintRese[i] = StringUtils.toInt(data.get(i).getMintemp());
        }
        // Mean of nonzero minima, computed the same way.
        minTempAVG = cutNumber == 1 ? minTempAVG / cutNumber : minTempAVG / (cutNumber - 1);

        int maxValue = 0;
        int nowValue;
        //判断是本月的数据就如果超过现在日期的数据，留空；否则正常显示历史数据。
        //当前月份从0开始，所以需要加1
        if (data.size() != 0 && FireDateUtils.getCurrentMonth() + 1 == Integer.parseInt(data.get(0).getTempDate().substring(5, 7))) {
            // Current-month branch: same random filling up to today's day number as
            // initDoubleLineChart, and 0 for later empty days.
            String cutMonth = FireDateUtils.getCurrentDay();
            nowValue = Integer.parseInt(cutMonth.substring(cutMonth.length() - 2, cutMonth.length()));
            for (int i = 0; i < data.size(); i++) {
                int f = r.nextInt(2);
                String substring = data.get(i).getTempDate();
                //判断是否是之前的日期，如果是，则显示之前数据或模拟数据，如果是之后的日期，则隐藏。
                if (StringUtils.toInt(substring.substring(substring.length() - 2, substring.length())) <= nowValue) {
                    // Up to today, an empty maximum becomes maxTempAVG + f.
                    yAxisValueMax.add(new Entry(i, StringUtils.toInt(data.get(i).getMaxtemp()) != 0 ? StringUtils.toInt(data.get(i).getMaxtemp()) : (f + maxTempAVG)));
                } else {
                    yAxisValueMax.add(new Entry(i, StringUtils.toInt(data.get(i).getMaxtemp()) != 0 ? StringUtils.toInt(data.get(i).getMaxtemp()) : 0));
                }

                // Real maxima only feed the axis limit.
                if (maxValue < StringUtils.toInt(data.get(i).getMaxtemp())) {
                    maxValue = StringUtils.toInt(data.get(i).getMaxtemp());
                }
            }

            for (int i = 0; i < data.size(); i++) {
                //模拟随机数据
                int f = r.nextInt(2);
                //准备保留日期
                String substring = data.get(i).getTempDate();
                if (StringUtils.toInt(substring.substring(substring.length() - 2, substring.length())) <= nowValue) {
                    // An empty minimum on a past day becomes minTempAVG − f.
                    yAxisValueMin.add(new Entry(i, StringUtils.toInt(data.get(i).getMintemp()) != 0 ? StringUtils.toInt(data.get(i).getMintemp()) : minTempAVG - f));
                } else {
                    yAxisValueMin.add(new Entry(i, StringUtils.toInt(data.get(i).getMintemp()) != 0 ? StringUtils.toInt(data.get(i).getMintemp()) : 0));
                }
            }
        } else {
            //获取温度最大值,用于计算曲线
            float y;

            // Outside the current month, gaps are filled by distance-weighted interpolation from
            // neighbouring days instead of random offsets.
            for (int i = 0; i < data.size(); i++) {
                if (maxValue < StringUtils.toInt(data.get(i).getMaxtemp())) {
                    maxValue = StringUtils.toInt(data.get(i).getMaxtemp());
                }

                // Example maxima [30, 0, 26]: index 1 gets (1·30 + 1·26) / 2 = 28 only if
                // computeNumberAvg's scans reach both neighbours.
                y = computeNumberAvg(maxtRese[i], i, maxtRese);
                yAxisValueMax.add(new Entry(i, y));
            }

            for (int i = 0; i < data.size(); i++) {
                //处理为平均值
                y = computeNumberAvg(mintRese[i], i, mintRese);
                // The minimum curve uses the same neighbour filling over mintRese.
                yAxisValueMin.add(new Entry(i, y));
            }
        }

        // Maximum curve styling, the same as initDoubleLineChart.
        LineDataSet dataSet1 = new LineDataSet(yAxisValueMax, "最大温度");
        dataSet1.setColor(Color.parseColor("#4D9AD8"));
        dataSet1.setCircleColor(Color.parseColor("#4D9AD8"));
        dataSet1.setDrawValues(false);
        dataSet1.setDrawFilled(true);

        //改变折线样式，用曲线。
        dataSet1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        //不画数据点
        dataSet1.setDrawCircles(false);
        //不显示数值
        dataSet1.setDrawValues(false);

        dataSet1.setHighlightEnabled(true);
        // 设置曲线填充
        dataSet1.setFillColor(Color.parseColor("#4D9AD8"));
        dataSet1.setFillAlpha(155);

        // Minimum curve for the averaged variant.
        LineDataSet dataSet2 = new LineDataSet(yAxisValueMin, "最小温度");
        // Lowest y of the minimum curve, or 0 when empty; unfilled gaps that stay 0 pull it to 0.
        float s = 0;
        if (yAxisValueMin.size() != 0) {
            s = yAxisValueMin.get(0).getY();
            for (Entry e : yAxisValueMin) {
                if (e.getY() < s) {
                    s = e.getY();
                }
            }
        }

        // Second colour for the minimum curve.
        dataSet2.setColor(Color.parseColor("#2EA9DF"));
        dataSet2.setCircleColor(Color.parseColor("#2EA9DF"));
        dataSet2.setDrawValues(false);
        dataSet2.setDrawFilled(true);

        //改变折线样式，用曲线。
        dataSet2.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        //不画数据点
        dataSet2.setDrawCircles(false);
        //不显示数值
        dataSet2.setDrawValues(false);

        dataSet2.setHighlightEnabled(true);
        // 设置曲线填充
        dataSet2.setFillColor(Color.parseColor("#2EA9DF"));
        dataSet2.setFillAlpha(155);

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet1);
        dataSets.add(dataSet2);         //添加进去
        LineData lineData = new LineData(dataSets);
        // Highest real maximum plus 3, e.g. 29 gives 32.
        chart.getAxisLeft().setAxisMaximum(maxValue + 3);
        //填充数据
        chart.setData(lineData);

        // Per-day formatter with 31.
        chart.getXAxis().setValueFormatter(new MyXValueFormatter(31));
        // Label count rule shared with the other monthly charts.
        if (data.size() > 2) {
            chart.getXAxis().setLabelCount(data.size() - 1);    //设置x轴间隔
        } else {
            chart.getXAxis().setLabelCount(data.size());    //设置x轴间隔
        }

        chart.setVisibleXRangeMaximum(31);//设置最多显示多少
        chart.animateXY(2000, 2000);
        chart.invalidate();
        // Returns the minimum curve's lowest value.
        return s;
    }

    /**
     * 处理平均值
     *
     * @param tempValue 当取得的温度为0的时候进行赋值处理
     * @param appoint   指点某个数据进行处理
     * @param data      数组
     * @return 处理后的值
     */
    public static int computeNumberAvg(int tempValue, int appoint, int[] data) {
        //当赋值的时候赋予不正常的值的处理
        if (tempValue == 0) {
            // previousNumber and afterNumber hold the nearest nonzero neighbours found, and the
            // ...NumberNumber variables hold their indices; a value of 0 means no neighbour was
            // found on that side.
            int previousNumber = 0, previousNumberNumber = 0, afterNumber = 0, afterNumberNumber = 0;
            // The backward scan starts at appoint − 1 and stops at the first nonzero value,
            // running while i > 0.
            if (appoint > 0) {
                for (int i = appoint - 1; i > 0; i--) {
                    if (data[i] != 0) {
                        previousNumber = data[i];
                        previousNumberNumber = i;
                        break;
                    }
                }
            }
            // The forward scan starts at appoint + 1 and runs while i < data.length − 1.
            if (appoint < data.length - 1) {
                for (int i = appoint + 1; i < data.length - 1; i++) {
                    if (data[i] != 0) {
                        afterNumber = data[i];
                        afterNumberNumber = i;
                        break;
                    }
                }
            }

            // 如果前后两个数都不为0,按距离插值
            if (previousNumber != 0 && afterNumber != 0) {
                // Interpolation weighted by distance, in integer arithmetic that truncates. Prev
                // index 2 = 20, after index 6 = 28, appoint 4: ((6−4)·20 + (4−2)·28) / (6−2) = 96
                // / 4 = 24; appoint 3 gives (3·20 + 1·28) / 4 = 22.
                tempValue = ((afterNumberNumber - appoint) * previousNumber + (appoint - previousNumberNumber) * afterNumber) / (afterNumberNumber - previousNumberNumber);
            }

            // 前面紧挨着的数不为0,后面没有不为0的数
            if (previousNumber != 0 && afterNumber == 0 && (appoint - previousNumberNumber) == 1) {
                // With only an earlier neighbour, its value is copied only when it sits right
                // before appoint. Prev index 4 = 20: appoint 5 gets 20, appoint 6 keeps 0.
                tempValue = previousNumber;
            }

            // 后面紧挨着的数不为0,前面没有不为0的数
            if (afterNumber != 0 && previousNumber == 0 && (afterNumberNumber - appoint) == 1) {
                // Mirror rule for a neighbour directly after. The three rules exclude one another,
                // since each needs a different mix of neighbours found.
                tempValue = afterNumber;
            }
        }
        // Nonzero inputs come back unchanged; a zero with no usable neighbour stays 0.
        return tempValue;
    }

    /**
     * 当天的处理平均值
     *
     * @param tempValue 当取得的温度为0的时候进行赋值处理
     * @param appoint   指点某个数据进行处理
     * @param data      数组
     * @return 平均值
     */
    public static int computeNumberAvgTaday(int tempValue, int appoint, int[] data) {
        //只处理当前小时之前的数据
        int cuttrntTime = FireDateUtils.getCurrentHour();
        // Filling happens only for slots before the current hour. At hour 10, a zero in slot 9 may
        // be filled while slots 10 and later stay 0. Nonzero neighbours at or after the current
        // hour can still take part in filling an earlier slot.
        if (tempValue == 0 && (appoint < cuttrntTime)) {
            // Indices and values of the nearest nonzero slots, 0 when none is found.
            int previousNumber = 0, previousNumberNumber = 0, afterNumber = 0, afterNumberNumber = 0;
            // Walks back from the slot before appoint and stops at the first reading.
            if (appoint > 0) {
                for (int i = appoint - 1; i > 0; i--) {
                    if (data[i] != 0) {
                        previousNumber = data[i];
                        previousNumberNumber = i;
                        break;
                    }
                }
            }
            // Walks forward from the slot after appoint and stops at the first reading.
            if (appoint < data.length - 1) {
                for (int i = appoint + 1; i < data.length - 1; i++) {
                    if (data[i] != 0) {
                        afterNumber = data[i];
                        afterNumberNumber = i;
                        break;
                    }
                }
            }

            // 如果前后两个数都不为0,按距离插值
            if (previousNumber != 0 && afterNumber != 0) {
                // Slots 5 = 18 and 8 = 24, appoint 7: ((8−7)·18 + (7−5)·24) / (8−5) = 66 / 3 = 22.
                tempValue = ((afterNumberNumber - appoint) * previousNumber + (appoint - previousNumberNumber) * afterNumber) / (afterNumberNumber - previousNumberNumber);
            }

            // 前面紧挨着的数不为0,后面没有不为0的数
            if (previousNumber != 0 && afterNumber == 0 && (appoint - previousNumberNumber) == 1) {
                // Only an adjacent earlier reading is copied; a wider one-sided gap keeps 0.
                tempValue = previousNumber;
            }

            // 后面紧挨着的数不为0,前面没有不为0的数
            if (afterNumber != 0 && previousNumber == 0 && (afterNumberNumber - appoint) == 1) {
                // Only an adjacent later reading is copied into a gap with nothing before it.
                tempValue = afterNumber;
            }
        }
        // Slots at or after the current hour always come back as given.
        return tempValue;
    }

    /**
     * 初始化双曲线
     *
     * @param context 上下文
     * @param chart   图表
     */
    public static float initDoubleLineChartForHumidity(Context context, LineChart chart, List<DeviceHumidity> data) {
        // Clears a fixed maximum; a humidity-based one is set before setData.
        chart.getAxisLeft().resetAxisMaximum();
        List<Entry> yAxisValueMax = new ArrayList<>();
        List<Entry> yAxisValueMin = new ArrayList<>();
        // Random offsets make filled values vary between calls.
        Random r = new Random();
        //取最大值的平均值，用于模拟数据。
        int maxTempAVG = 0, minTempAVG = 0, cutNumber = 1;
        // Humidity records expose Maxtemp and Mintemp getters; nonzero ones are summed and
        // counted.
        for (int i = 0; i < data.size(); i++) {
            if (StringUtils.toInt(data.get(i).getMaxtemp()) != 0) {
                maxTempAVG = maxTempAVG + StringUtils.toInt(data.get(i).getMaxtemp());
                cutNumber++;
            }
        }
        // Truncated mean of nonzero maxima, e.g. 70 and 65 give 67; 0 with none.
        maxTempAVG = cutNumber == 1 ? maxTempAVG / cutNumber : maxTempAVG / (cutNumber - 1);
        //取最小值平均值
        cutNumber = 1;
        for (int i = 0; i < data.size(); i++) {
            if (StringUtils.toInt(data.get(i).getMintemp()) != 0) {
                minTempAVG = minTempAVG + StringUtils.toInt(data.get(i).getMintemp());
                cutNumber++;
            }
        }
        // Mean of nonzero minima, computed the same way.
        minTempAVG = cutNumber == 1 ? minTempAVG / cutNumber : minTempAVG / (cutNumber - 1);

        int maxValue = 0;
        int nowValue;
        //判断是本月的数据就如果超过现在日期的数据，留空；否则正常显示历史数据。
        //当前月份从0开始，所以需要加1
        if (data.size() != 0 && FireDateUtils.getCurrentMonth() + 1 == Integer.parseInt(data.get(0).getTempDate().substring(5, 7))) {
            // Current-month branch, entered when characters 5–6 of the first date match the month;
            // today's day comes from the last two characters of getCurrentDay().
            String cutMonth = FireDateUtils.getCurrentDay();
            nowValue = Integer.parseInt(cutMonth.substring(cutMonth.length() - 2, cutMonth.length()));
            for (int i = 0; i < data.size(); i++) {
                int f = r.nextInt(2);
                String substring = data.get(i).getTempDate();
                //判断是否是之前的日期，如果是，则显示之前数据或模拟数据，如果是之后的日期，则隐藏。
                if (StringUtils.toInt(substring.substring(substring.length() - 2, substring.length())) <= nowValue) {
                    // Up to today, an empty maximum becomes maxTempAVG + f, e.g. 67 or 68; later
                    // days plot 0.
                    yAxisValueMax.add(new Entry(i, StringUtils.toInt(data.get(i).getMaxtemp()) != 0 ? StringUtils.toInt(data.get(i).getMaxtemp()) : (f + maxTempAVG)));
                } else {
                    yAxisValueMax.add(new Entry(i, StringUtils.toInt(data.get(i).getMaxtemp()) != 0 ? StringUtils.toInt(data.get(i).getMaxtemp()) : 0));
                }

                // Only real maxima raise the axis limit.
                if (maxValue < StringUtils.toInt(data.get(i).getMaxtemp())) {
                    maxValue = StringUtils.toInt(data.get(i).getMaxtemp());
                }
            }

            for (int i = 0; i < data.size(); i++) {
                //模拟随机数据
                int f = r.nextInt(2);
                //准备保留日期
                String substring = data.get(i).getTempDate();
                if (StringUtils.toInt(substring.substring(substring.length() - 2, substring.length())) <= nowValue) {
                    // An empty past minimum becomes minTempAVG − f; future days plot 0.
                    yAxisValueMin.add(new Entry(i, StringUtils.toInt(data.get(i).getMintemp()) != 0 ? StringUtils.toInt(data.get(i).getMintemp()) : minTempAVG - f));
                } else {
                    yAxisValueMin.add(new Entry(i, StringUtils.toInt(data.get(i).getMintemp()) != 0 ? StringUtils.toInt(data.get(i).getMintemp()) : 0));
                }
            }
        } else {
            //获取最大值,用于计算曲线
            for (int i = 0; i < data.size(); i++) {
                // Outside the current month every record is treated as a past day.
                if (maxValue < StringUtils.toInt(data.get(i).getMaxtemp())) {
                    maxValue = StringUtils.toInt(data.get(i).getMaxtemp());
                }
                int f = r.nextInt(2);
                // An empty maximum becomes the average plus 0 or 1.
                yAxisValueMax.add(new Entry(i, StringUtils.toInt(data.get(i).getMaxtemp()) != 0 ? StringUtils.toInt(data.get(i).getMaxtemp()) : (f + maxTempAVG)));
            }

            for (int i = 0; i < data.size(); i++) {
                //模拟随机数据
                int f = r.nextInt(2);
                // An empty minimum becomes the average minus 0 or 1.
                yAxisValueMin.add(new Entry(i, StringUtils.toInt(data.get(i).getMintemp()) != 0 ? StringUtils.toInt(data.get(i).getMintemp()) : minTempAVG - f));
            }
        }

        // Maximum humidity curve in the primary blue.
        LineDataSet dataSet1 = new LineDataSet(yAxisValueMax, "最高湿度");
        dataSet1.setColor(Color.parseColor("#4D9AD8"));
        dataSet1.setCircleColor(Color.parseColor("#4D9AD8"));
        dataSet1.setDrawValues(false);
        dataSet1.setDrawFilled(true);

        //改变折线样式，用曲线。
        dataSet1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        //不画数据点
        dataSet1.setDrawCircles(false);
        //不显示数值
        dataSet1.setDrawValues(false);

        dataSet1.setHighlightEnabled(true);
        // 设置曲线填充
        dataSet1.setFillColor(Color.parseColor("#4D9AD8"));
        dataSet1.setFillAlpha(155);

        // Minimum humidity curve.
        LineDataSet dataSet2 = new LineDataSet(yAxisValueMin, "最低湿度");
        // Lowest minimum-curve value, 0 when empty.
        float s = 0;
        if (yAxisValueMin.size() != 0) {
            s = yAxisValueMin.get(0).getY();
            for (Entry e : yAxisValueMin) {
                if (e.getY() < s) {
                    s = e.getY();
                }
            }
        }

        // Second colour for the minimum curve.
        dataSet2.setColor(Color.parseColor("#2EA9DF"));
        dataSet2.setCircleColor(Color.parseColor("#2EA9DF"));
        dataSet2.setDrawValues(false);
        dataSet2.setDrawFilled(true);

        //改变折线样式，用曲线。
        dataSet2.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        //不画数据点
        dataSet2.setDrawCircles(false);
        //不显示数值
        dataSet2.setDrawValues(false);

        dataSet2.setHighlightEnabled(true);
        // 设置曲线填充
        dataSet2.setFillColor(Color.parseColor("#2EA9DF"));
        dataSet2.setFillAlpha(155);

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet1);
        dataSets.add(dataSet2);         //添加进去
        LineData lineData = new LineData(dataSets);
        // Highest real humidity maximum plus 3, e.g. 80 gives 83.
        chart.getAxisLeft().setAxisMaximum(maxValue + 3);
        //填充数据
        chart.setData(lineData);

        // Per-day formatter with 31.
        chart.getXAxis().setValueFormatter(new MyXValueFormatter(31));
        // 30 records give 29 labels; 2 or fewer give the record count.
        if (data.size() > 2) {
            chart.getXAxis().setLabelCount(data.size() - 1);    //设置x轴间隔
        } else {
            chart.getXAxis().setLabelCount(data.size());    //设置x轴间隔
        }

        chart.setVisibleXRangeMaximum(31);//设置最多显示多少
        chart.animateXY(2000, 2000);
        chart.invalidate();
        // Returns the lowest value on the minimum curve.
        return s;
    }

    /**
     * 展示双曲线
     *
     * @param context 上下文
     * @param chart   图表
     */
    public static void initDoubleLineChart(Context context, LineChart chart) {
        // Fixes the axis to 0..5 to match the random values, and applies the shared styling.
        initDataStyle(context, chart, 5);

        List<Entry> yAxisValueMax = new ArrayList<>();
        // 31 values in [0, 5) at x = 1..31.
        for (int i = 1; i <= 31; i++) {
            //设置y轴数据
            float f = (float) (0 + Math.random() * (5 - 0));
            yAxisValueMax.add(new Entry(i, f));
        }

        // A second, independent set of 31 random values.
        List<Entry> yAxisValueMin = new ArrayList<>();
        for (int i = 1; i <= 31; i++) {
            //设置y轴数据
            float f = (float) (0 + Math.random() * (5 - 0));
            yAxisValueMin.add(new Entry(i, f));
        }

        // First curve in the primary blue.
        LineDataSet dataSet1 = new LineDataSet(yAxisValueMax, "最大温度");
        dataSet1.setColor(Color.parseColor("#4D9AD8"));
        dataSet1.setCircleColor(Color.parseColor("#4D9AD8"));
        dataSet1.setDrawValues(false);
        dataSet1.setDrawFilled(true);

        //改变折线样式，用曲线。
        dataSet1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        //不画数据点
        dataSet1.setDrawCircles(false);
        //不显示数值
        dataSet1.setDrawValues(false);

        dataSet1.setHighlightEnabled(true);
        // 设置曲线填充
        dataSet1.setFillColor(Color.parseColor("#4D9AD8"));
        dataSet1.setFillAlpha(155);

        // Second curve in the lighter blue.
        LineDataSet dataSet2 = new LineDataSet(yAxisValueMin, "最小温度");
        dataSet2.setColor(Color.parseColor("#2EA9DF"));
        dataSet2.setCircleColor(Color.parseColor("#2EA9DF"));
        dataSet2.setDrawValues(false);
        dataSet2.setDrawFilled(true);

        //改变折线样式，用曲线。
        dataSet2.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        //不画数据点
        dataSet2.setDrawCircles(false);
        //不显示数值
        dataSet2.setDrawValues(false);

        dataSet2.setHighlightEnabled(true);
        // 设置曲线填充
        dataSet2.setFillColor(Color.parseColor("#2EA9DF"));
        dataSet2.setFillAlpha(155);

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet1);
        dataSets.add(dataSet2);         //添加进去
        LineData lineData = new LineData(dataSets);

        //填充数据
        chart.setData(lineData);

        // Per-day formatter with 31.
        chart.getXAxis().setValueFormatter(new MyXValueFormatter(31));
        // One label per entry, 31.
        chart.getXAxis().setLabelCount(yAxisValueMax.size());    //设置x轴间隔

        chart.setVisibleXRangeMaximum(31);//设置最多显示多少
        chart.animateXY(2000, 2000);
        chart.invalidate();
    }

    /**
     * 初始化样式
     *
     * @param context 上下文
     * @param chart   图表
     * @param lintMax Y轴最大值
     */
    public static void initDataStyle(Context context, LineChart chart, int lintMax) {
        // Hides the description text in the corner.
        chart.getDescription().setEnabled(false);      //不显示描述
        // Builders that take data set their own no-data text later; this one applies to the
        // random-value builders.
        chart.setNoDataText("当前选中的时间没有历史数据！");
        // Touch stays on while scaling and dragging are off, so taps can highlight points but the
        // view cannot be zoomed or panned.
        chart.setTouchEnabled(true);        //设置是否可以触摸
        chart.setScaleEnabled(false);        // 如果 false ，禁止缩放
        chart.setScaleXEnabled(false);
        chart.setScaleYEnabled(false);
        chart.setDragEnabled(false);       // 如果 true ，可以拖拽图表
        chart.setPinchZoom(false);

        //设置Legend类性与可选形式
        Legend legend = chart.getLegend();
        // Legend entries are drawn as short lines.
        legend.setForm(Legend.LegendForm.LINE);

        //设置Y轴
        YAxis yAxis = chart.getAxisLeft(); //获取左轴
        yAxis.setSpaceTop(15);            //设置最大值距离最上边距
        yAxis.setAxisLineColor(Color.parseColor("#4D9AD8"));        //坐标线颜色
        yAxis.setTextColor(Color.parseColor("#4a5158"));       //Y坐标轴文字颜色
        yAxis.setAxisLineWidth(1);              //设置Y坐标线的粗细
        yAxis.setDrawGridLines(true);   //画网格线
        // The left axis is fixed to 0..lintMax. resetAxisMaximum in the data builders clears only
        // the maximum, so the minimum of 0 stays on this chart for every later plot and negative
        // values are cut off.
        yAxis.setAxisMaximum(lintMax);
        yAxis.setAxisMinimum(0);
        yAxis.setSpaceMax(15);
        // Only the left axis is shown.
        chart.getAxisRight().setEnabled(false);   //隐藏右侧坐标轴

        //设置X轴
        XAxis xAxis = chart.getXAxis();
        xAxis.setTextSize(10f);           //设置字体大小
        xAxis.setTextColor(Color.parseColor("#4a5158"));      //设置字体颜色
        xAxis.setDrawAxisLine(true);    //第一根线
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);   //设置显示位置,在底部，默认在是顶部
        xAxis.setAxisLineColor(Color.parseColor("#4D9AD8"));      //坐标线颜色
        xAxis.setAxisLineWidth(1);                 //设置坐标线粗细
        // 24 labels by default; each builder sets its own count after setData.
        xAxis.setLabelCount(24);                 //设置x轴上显示的个数，不会自适应
        xAxis.setDrawGridLines(true);     //画网格线
        xAxis.setEnabled(true);
        // Labels are tilted by −30 degrees so dense labels do not overlap.
        xAxis.setLabelRotationAngle(-30);
        // Keeps the first and last labels inside the chart edges.
        xAxis.setAvoidFirstLastClipping(true);
        // Default formatter with 7; each builder replaces it with 24 or 31.
        xAxis.setValueFormatter(new MyXValueFormatter(7));
        xAxis.setAvoidFirstLastClipping(true);
    }


    /**
     * 取某个时间点的温度，为0时用前后的数据补齐
     *
     * @param bean  数据
     * @param point 目标点
     * @return 处理后的温度
     */
    private static int countAvgTempNumber(DeviceTemp bean, int point) {
        // Builds the 24 hourly slots with Integer.parseInt, which throws NumberFormatException for
        // empty or non-numeric text, so one unparsable hour ends the whole chart update.
        int[] tRese = new int[24];
        tRese[0] = Integer.parseInt(bean.getTempvalue1());
        tRese[1] = Integer.parseInt(bean.getTempvalue2());
        tRese[2] = Integer.parseInt(bean.getTempvalue3());
        tRese[3] = Integer.parseInt(bean.getTempvalue4());
        tRese[4] = Integer.parseInt(bean.getTempvalue5());
        tRese[5] = Integer.parseInt(bean.getTempvalue6());
        tRese[6] = Integer.parseInt(bean.getTempvalue7());
        tRese[7] = Integer.parseInt(bean.getTempvalue8());
        tRese[8] = Integer.parseInt(bean.getTempvalue9());
        tRese[9] = Integer.parseInt(bean.getTempvalue10());
        tRese[10] = Integer.parseInt(bean.getTempvalue11());
        tRese[11] = Integer.parseInt(bean.getTempvalue12());
        tRese[12] = Integer.parseInt(bean.getTempvalue13());
        tRese[13] = Integer.parseInt(bean.getTempvalue14());
        tRese[14] = Integer.parseInt(bean.getTempvalue15());
        tRese[15] = Integer.parseInt(bean.getTempvalue16());
        tRese[16] = Integer.parseInt(bean.getTempvalue17());
        tRese[17] = Integer.parseInt(bean.getTempvalue18());
        tRese[18] = Integer.parseInt(bean.getTempvalue19());
        tRese[19] = Integer.parseInt(bean.getTempvalue20());
        tRese[20] = Integer.parseInt(bean.getTempvalue21());
        tRese[21] = Integer.parseInt(bean.getTempvalue22());
        tRese[22] = Integer.parseInt(bean.getTempvalue23());
        tRese[23] = Integer.parseInt(bean.getTempvalue24());
        // point selects slot 0..23, and the result follows computeNumberAvgTaday's
        // before-current-hour filling.
        int c = computeNumberAvgTaday(tRese[point], point, tRese);//取数值的平均值
        return c;
    }

    /**
     * 取某个时间点的湿度，为0时取前面最近的非0值并加上随机偏移
     */
    private static int countAvgHumNumber(DeviceHumidity bean, int point) {
        // The strings are kept as they are; only the slots actually checked get parsed.
        String[] tRese = new String[24];
        tRese[0] = bean.getTempvalue1();
        tRese[1] = bean.getTempvalue2();
        tRese[2] = bean.getTempvalue3();
        tRese[3] = bean.getTempvalue4();
        tRese[4] = bean.getTempvalue5();
        tRese[5] = bean.getTempvalue6();
        tRese[6] = bean.getTempvalue7();
        tRese[7] = bean.getTempvalue8();
        tRese[8] = bean.getTempvalue9();
        tRese[9] = bean.getTempvalue10();
        tRese[10] = bean.getTempvalue11();
        tRese[11] = bean.getTempvalue12();
        tRese[12] = bean.getTempvalue13();
        tRese[13] = bean.getTempvalue14();
        tRese[14] = bean.getTempvalue15();
        tRese[15] = bean.getTempvalue16();
        tRese[16] = bean.getTempvalue17();
        tRese[17] = bean.getTempvalue18();
        tRese[18] = bean.getTempvalue19();
        tRese[19] = bean.getTempvalue20();
        tRese[20] = bean.getTempvalue21();
        tRese[21] = bean.getTempvalue22();
        tRese[22] = bean.getTempvalue23();
        tRese[23] = bean.getTempvalue24();
        // Slot 0 comes back as parsed, with no look-back.
        int c = Integer.parseInt(tRese[point]);
        if (point > 0) {
            if (c == 0) {
                // j goes from point − 1 down to 0, one step per pass; the loop runs at most point
                // times, so j is never read below 0.
                int j = point - 1;
                int previousValue = 0;
                for (int i = point; i > 0; i--) {
                    previousValue = Integer.parseInt(tRese[j]);
                    if (previousValue != 0) {
                        break;
                    } else {
                        j--;
                    }
                }
                // No earlier nonzero reading means the slot plots 0.
                if (previousValue == 0) {
                    return 0;
                } else {
                    // A fresh Random per fill. Example slots [50, 0, 0] at point 2: j = 1 reads 0,
                    // j = 0 reads 50, so the result is 50 or 51.
                    Random r = new Random();
                    int f = r.nextInt(2);
                    return previousValue + f;
                }
            } else {
                // A nonzero reading is returned unchanged.
                return c;
            }
        }
        return c;
    }
}
