/*
 * Turns device power, temperature and humidity records into MPAndroidChart line charts. The chart
 * methods build Entry lists, wrap them in one or two filled LineDataSets, load them into the
 * LineChart passed in, then set x labels, the visible range and an animation. Hourly charts read
 * the 24 per-hour fields of the first record only, while daily charts plot one point per record as
 * a max and a min series. A zero reading counts as missing and is filled with an average plus or
 * minus a random 0 or 1, or by linear interpolation through computeNumberAvg and
 * computeNumberAvgTaday. The variants without a list plot random samples after initDataStyle
 * applies the shared styling and a fixed left-axis range.
 */
package com.velvetro.smartfanmi.ui.mpchartmanager;

import android.content.Context;
import android.graphics.Color;

import com.velvetro.smartfanmi.bean.DeviceDPower;
import com.velvetro.smartfanmi.bean.DeviceHumidity;
import com.velvetro.smartfanmi.bean.DeviceTemp;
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
 * Has no fields and only static methods, so the only state that outlives a call is the LineChart
 * itself. Its axes keep whatever maximum, label count and formatter the last call set, which is
 * why several methods begin by resetting the left-axis maximum.
 */
public class LineChartManagerAVG {


    //功率图表
    public static void initPowerSingleLineChart(Context context, LineChart lineChart, List<DeviceDPower> dPowerList) {
        // Drops any fixed left-axis maximum left on this chart by an earlier call, such as
        // initDataStyle or one of the double-line methods, so the top is worked out from this data
        // again.
        lineChart.getAxisLeft().resetAxisMaximum();
        //y轴的数据
        List<Entry> entries = new ArrayList<>();

        // An empty list still yields one point at (0, 0), so the chart receives data and draws a
        // flat line rather than its no-data text.
        if (dPowerList.size() != 0) {
            // The x value is the list position, not a date, so records must already be in display
            // order; 31 records give x = 0 to 30.
            for (int i = 0; i < dPowerList.size(); i++) {

                // The y value is getSumPower() run through StringUtils.toFloat.
                entries.add(new Entry(i, StringUtils.toFloat((dPowerList.get(i).getSumPower()))));
            }
        } else {
            entries.add(new Entry(0, 0));

        }
        // y轴的数据集合
        LineDataSet lineDataSet = new LineDataSet(entries, "用电量");
        // 用y轴的集合来设置参数
        lineDataSet.setColor(Color.parseColor("#4D9AD8"));//折线显示颜色
        lineDataSet.setCircleColor(Color.parseColor("#4D9AD8"));//圆点颜色
        lineDataSet.setDrawValues(false);//折线数值不显示
        // Filling paints the area under the curve, using the fill color and alpha set a few lines
        // below.
        lineDataSet.setDrawFilled(true);
        lineDataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);//设置曲线显示
        lineDataSet.setDrawCircles(false);//不显示数据点
        lineDataSet.setDrawValues(false);//不显示数值
        lineDataSet.setHighlightEnabled(true);//启用高亮指示线
        lineDataSet.setFillColor(Color.parseColor("#4D9AD8"));//设置填充背景色
        lineDataSet.setFillAlpha(155);//设置填充透明度
        // LineData takes a list of data sets; this single-series chart adds just one.
        ArrayList<ILineDataSet> lineDataSets = new ArrayList<>();
        lineDataSets.add(lineDataSet);
        //创建折线数据
        LineData lineData = new LineData(lineDataSets);
        //加载数据
        lineChart.setData(lineData);
        // With more than two records the label count is one less than the record count, so 31
        // records ask for 30 labels. With 0, 1 or 2 records it equals the count, so an empty list
        // asks for 0 labels even though one placeholder point is drawn.
        if (dPowerList.size() > 2) {
            lineChart.getXAxis().setLabelCount(dPowerList.size() - 1);//x轴标签间距
        } else {
            lineChart.getXAxis().setLabelCount(dPowerList.size());//x轴标签间距
        }
        // The formatter argument is 31 in every per-record daily chart in this class and 24 in
        // every per-hour chart; it replaces any formatter set earlier on this axis.
        lineChart.getXAxis().setValueFormatter(new MyXValueFormatter(31));//设置当前x轴显示的标签
        lineChart.getXAxis().setDrawGridLines(true);//显示格网线
        // Allows up to 31 x units on screen, enough for a month of daily points at x = 0 to 30
        // without scrolling.
        lineChart.setVisibleXRangeMaximum(31);//一页显示x轴上的数据个数
        // Both axes animate over 2000 ms each.
        lineChart.animateXY(2000, 2000);//XY轴数据动画展示
        // The chart draws this text only while it holds no data, so it matters for later states of
        // the chart; it also overrides the text set in initDataStyle.
        lineChart.setNoDataText("当前设备没有历史数据！");
        // Requests a redraw so the new data, labels and range are shown.
        lineChart.invalidate();//刷新图表

    }

    //功率日图表（24小时）
    public static void initPowerDaySingleLineChart(Context context, LineChart lineChart, List<DeviceDPower> dPowerList) {
        // Clears a fixed maximum left by an earlier call so the hourly power values set the axis
        // top.
        lineChart.getAxisLeft().resetAxisMaximum();
        //y轴的数据
        List<Entry> entries = new ArrayList<>();

        // Only the first record is read; its 24 hourly power fields become points at x = 0 to 23,
        // and any further records are ignored.
        if (dPowerList.size() != 0) {
            // Field getPowervalueN lands at x = N - 1, so getPowervalue1 is at 0 and
            // getPowervalue24 at 23; each goes through StringUtils.toFloat.
            entries.add(new Entry(0, StringUtils.toFloat(dPowerList.get(0).getPowervalue1())));
            entries.add(new Entry(1, StringUtils.toFloat(dPowerList.get(0).getPowervalue2())));
            entries.add(new Entry(2, StringUtils.toFloat(dPowerList.get(0).getPowervalue3())));
            entries.add(new Entry(3, StringUtils.toFloat(dPowerList.get(0).getPowervalue4())));
            entries.add(new Entry(4, StringUtils.toFloat(dPowerList.get(0).getPowervalue5())));
            entries.add(new Entry(5, StringUtils.toFloat(dPowerList.get(0).getPowervalue6())));
            entries.add(new Entry(6, StringUtils.toFloat(dPowerList.get(0).getPowervalue7())));
            entries.add(new Entry(7, StringUtils.toFloat(dPowerList.get(0).getPowervalue8())));
            entries.add(new Entry(8, StringUtils.toFloat(dPowerList.get(0).getPowervalue9())));
            entries.add(new Entry(9, StringUtils.toFloat(dPowerList.get(0).getPowervalue10())));
            entries.add(new Entry(10, StringUtils.toFloat(dPowerList.get(0).getPowervalue11())));
            entries.add(new Entry(11, StringUtils.toFloat(dPowerList.get(0).getPowervalue12())));
            entries.add(new Entry(12, StringUtils.toFloat(dPowerList.get(0).getPowervalue13())));
            entries.add(new Entry(13, StringUtils.toFloat(dPowerList.get(0).getPowervalue14())));
            entries.add(new Entry(14, StringUtils.toFloat(dPowerList.get(0).getPowervalue15())));
            entries.add(new Entry(15, StringUtils.toFloat(dPowerList.get(0).getPowervalue16())));
            entries.add(new Entry(16, StringUtils.toFloat(dPowerList.get(0).getPowervalue17())));
            entries.add(new Entry(17, StringUtils.toFloat(dPowerList.get(0).getPowervalue18())));
            entries.add(new Entry(18, StringUtils.toFloat(dPowerList.get(0).getPowervalue19())));
            entries.add(new Entry(19, StringUtils.toFloat(dPowerList.get(0).getPowervalue20())));
            entries.add(new Entry(20, StringUtils.toFloat(dPowerList.get(0).getPowervalue21())));
            entries.add(new Entry(21, StringUtils.toFloat(dPowerList.get(0).getPowervalue22())));
            entries.add(new Entry(22, StringUtils.toFloat(dPowerList.get(0).getPowervalue23())));
            entries.add(new Entry(23, StringUtils.toFloat(dPowerList.get(0).getPowervalue24())));
        } else {
            // An empty list gives a single zero point, as in the daily power chart.
            entries.add(new Entry(0, 0));

        }
        // y轴的数据集合
        LineDataSet lineDataSet = new LineDataSet(entries, "用电量");
        // 用y轴的集合来设置参数
        lineDataSet.setColor(Color.parseColor("#4D9AD8"));//折线显示颜色
        lineDataSet.setCircleColor(Color.parseColor("#4D9AD8"));//圆点颜色
        lineDataSet.setDrawValues(false);//折线数值不显示
        lineDataSet.setDrawFilled(true);
        lineDataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);//设置曲线显示
        lineDataSet.setDrawCircles(false);//不显示数据点
        lineDataSet.setDrawValues(false);//不显示数值
        lineDataSet.setHighlightEnabled(true);//启用高亮指示线
        lineDataSet.setFillColor(Color.parseColor("#4D9AD8"));//设置填充背景色
        lineDataSet.setFillAlpha(155);//设置填充透明度
        ArrayList<ILineDataSet> lineDataSets = new ArrayList<>();
        lineDataSets.add(lineDataSet);
        //创建折线数据
        LineData lineData = new LineData(lineDataSets);
        //加载数据
        lineChart.setData(lineData);
        // Asks for one label per point: 24 for a filled day, 1 for the empty placeholder.
        lineChart.getXAxis().setLabelCount(entries.size());//x轴标签间距
        // The 24 argument matches the other per-hour charts here; the daily charts pass 31.
        lineChart.getXAxis().setValueFormatter(new MyXValueFormatter(24));//设置当前x轴显示的标签
        lineChart.getXAxis().setDrawGridLines(true);//显示格网线
        // A 31-unit visible range is wider than the 23-unit span from hour 0 to hour 23, so the
        // whole day fits on screen.
        lineChart.setVisibleXRangeMaximum(31);//一页显示x轴上的数据个数
        lineChart.animateXY(2000, 2000);//XY轴数据动画展示
        lineChart.setNoDataText("当前设备没有历史数据！");
        lineChart.invalidate();//刷新图表

    }

    //功率图表 随机示例数据初始化
    public static void initPowerSingleLineChart(Context context, LineChart lineChart) {
        // Applies the shared styling and pins the left axis to 0..1, the scale the samples below
        // are drawn for.
        initDataStyle(context, lineChart, 1);
        //y轴的数据
        List<Entry> entries = new ArrayList<>();
        // Draws 31 samples at x = 1 to 31. Math.random() lies in [0, 1), so after subtracting 0.2
        // each y lies in [-0.2, 0.8).
        for (int i = 1; i <= 31; i++) {
            float math = (float) (Math.random() * (1) - 0.2);
            entries.add(new Entry(i, math));
        }
        // y轴的数据集合
        LineDataSet lineDataSet = new LineDataSet(entries, "用电量");
        // 用y轴的集合来设置参数
        lineDataSet.setColor(Color.parseColor("#4D9AD8"));//折线显示颜色
        lineDataSet.setCircleColor(Color.parseColor("#4D9AD8"));//圆点颜色
        lineDataSet.setDrawValues(false);//折线数值不显示
        lineDataSet.setDrawFilled(true);
        lineDataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);//设置曲线显示
        lineDataSet.setDrawCircles(false);//不显示数据点
        // This later call overrides setDrawValues(false) above, so the sample values are printed
        // along the line.
        lineDataSet.setDrawValues(true);//显示数值
        lineDataSet.setHighlightEnabled(true);//启用高亮指示线
        lineDataSet.setFillColor(Color.parseColor("#4D9AD8"));//设置填充背景色
        lineDataSet.setFillAlpha(155);//设置填充透明度
        ArrayList<ILineDataSet> lineDataSets = new ArrayList<>();
        lineDataSets.add(lineDataSet);

        //创建折线数据
        LineData lineData = new LineData(lineDataSets);
        //加载数据
        lineChart.setData(lineData);
        // Replaces the 7 formatter installed by initDataStyle.
        lineChart.getXAxis().setValueFormatter(new MyXValueFormatter(31));//设置当前x轴显示的标签
        // One label per sample: 31.
        lineChart.getXAxis().setLabelCount(entries.size());//参数 x轴坐标值
        lineChart.setVisibleXRangeMaximum(31);//参数 一页显示x轴上的数据个数
        lineChart.animateXY(2000, 2000);
        lineChart.invalidate();
        lineChart.invalidate();

    }

    //功率图表 随机示例数据初始化，返回最大值
    public static float initPowerSingleLineChartReturn(Context context, LineChart lineChart) {
        // Same styling and 0..1 axis as the sample chart above; this variant also reports the
        // largest sample.
        initDataStyle(context, lineChart, 1);
        //y轴的数据
        List<Entry> entries = new ArrayList<>();
        // Samples lie in [-0.2, 0.8), as in the method above.
        for (int i = 1; i <= 31; i++) {
            float math = (float) (Math.random() * (1) - 0.2);
            entries.add(new Entry(i, math));
        }
        // Starts at 0, so the result is the largest positive sample, or 0 when every sample is
        // zero or below; samples 0.3, -0.1 and 0.75 return 0.75.
        float maxNumber = 0;
        for (Entry entry : entries) {
            if (entry.getY() > maxNumber) {
                maxNumber = entry.getY();
            }

        }
        // y轴的数据集合
        LineDataSet lineDataSet = new LineDataSet(entries, "用电量");
        // 用y轴的集合来设置参数
        lineDataSet.setColor(Color.parseColor("#4D9AD8"));//折线显示颜色
        lineDataSet.setCircleColor(Color.parseColor("#4D9AD8"));//圆点颜色
        lineDataSet.setDrawValues(false);//折线数值不显示
        lineDataSet.setDrawFilled(true);
        lineDataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);//设置曲线显示
        lineDataSet.setDrawCircles(false);//不显示数据点
        // Overrides the setDrawValues(false) call above, so values are printed.
        lineDataSet.setDrawValues(true);//显示数值
        lineDataSet.setHighlightEnabled(true);//启用高亮指示线
        lineDataSet.setFillColor(Color.parseColor("#4D9AD8"));//设置填充背景色
        lineDataSet.setFillAlpha(155);//设置填充透明度
        ArrayList<ILineDataSet> lineDataSets = new ArrayList<>();
        lineDataSets.add(lineDataSet);

        //创建折线数据
        LineData lineData = new LineData(lineDataSets);
        //加载数据
        lineChart.setData(lineData);
        lineChart.getXAxis().setValueFormatter(new MyXValueFormatter(31));//设置当前x轴显示的标签
        // One label per sample: 31.
        lineChart.getXAxis().setLabelCount(entries.size());//参数 x轴坐标值
        lineChart.setVisibleXRangeMaximum(31);//参数 一页显示x轴上的数据个数
        lineChart.animateXY(2000, 2000);
        lineChart.invalidate();
        lineChart.invalidate();
        // Returns the peak of the points now on the chart; it was computed from the same entries
        // before the data set was built.
        return maxNumber;
    }

    //温度24个点 已过去的整点缺少数据时用最高最低温度的平均值补齐
    public static void initSingleLineChartTemp(Context context, LineChart lineChart, List<DeviceTemp> deviceTemp) {
        // Clears any earlier fixed top so the hourly values decide the axis maximum.
        lineChart.getAxisLeft().resetAxisMaximum();
        //y轴的数据
        List<Entry> entries = new ArrayList<>();

        // With an empty list no points are added, so the chart gets an empty data set and a label
        // count of 0 below.
        if (deviceTemp.size() != 0) {
            // Works out one fill value from the first record's max and min: their average when
            // both are non-zero, else whichever is non-zero, else 0. The result is stored back
            // into max1.
            int max1 = 0;
            int min1 = 0;
            if (StringUtils.toInt(deviceTemp.get(0).getMaxtemp()) != 0) {
                max1 = StringUtils.toInt(deviceTemp.get(0).getMaxtemp());
            }
            if (StringUtils.toInt(deviceTemp.get(0).getMintemp()) != 0) {
                min1 = StringUtils.toInt(deviceTemp.get(0).getMintemp());
            }
            // Integer division truncates: max 30 and min 21 give (30 + 21) / 2 = 25, while max 30
            // with min 0 gives 0 + 30 = 30.
            if (max1 != 0 && min1 != 0) {
                max1 = (max1 + min1) / 2;
            } else {
                max1 = max1 + min1;
            }
            //当前小时，之后的整点不补值
            int currentHourTime = StringUtils.toInt(FireDateUtils.getCurrentHour(TimeZone.getDefault()));
            {
                // Slot 0 takes getTempvalue1 when it is non-zero. A zero counts as missing and
                // takes the fill value only if the current hour is already past 0, so slots at or
                // after the current hour keep 0.
                float value = 0;
                if (StringUtils.toInt(deviceTemp.get(0).getTempvalue1()) != 0) {
                    value = StringUtils.toInt(deviceTemp.get(0).getTempvalue1());
                } else if (currentHourTime > 0) {
                    value = max1;
                }
                // For example at hour 10, with every reading zero and a fill of 25, slots 0 to 9
                // become 25 and slots 10 to 23 stay 0.
                entries.add(new Entry(0, value));
            }
            {
                // Each brace block declares its own value, so every slot starts from 0. The 24
                // blocks differ only in the field read, the hour threshold and the x position.
                float value = 0;
                if (StringUtils.toInt(deviceTemp.get(0).getTempvalue2()) != 0) {
                    value = StringUtils.toInt(deviceTemp.get(0).getTempvalue2());
                } else if (currentHourTime > 1) {
                    value = max1;
                }
                entries.add(new Entry(1, value));
            }
            {
                float value = 0;
                // Slot 2 is filled only from hour 3 on; at hour 2 a zero reading here stays 0.
                if (StringUtils.toInt(deviceTemp.get(0).getTempvalue3()) != 0) {
                    value = StringUtils.toInt(deviceTemp.get(0).getTempvalue3());
                } else if (currentHourTime > 2) {
                    value = max1;
                }
                entries.add(new Entry(2, value));
            }
            {
                float value = 0;
                if (StringUtils.toInt(deviceTemp.get(0).getTempvalue4()) != 0) {
                    value = StringUtils.toInt(deviceTemp.get(0).getTempvalue4());
                } else if (currentHourTime > 3) {
                    value = max1;
                }
                entries.add(new Entry(3, value));
            }
            {
                float value = 0;
                if (StringUtils.toInt(deviceTemp.get(0).getTempvalue5()) != 0) {
                    value = StringUtils.toInt(deviceTemp.get(0).getTempvalue5());
                } else if (currentHourTime > 4) {
                    value = max1;
                }
                entries.add(new Entry(4, value));
            }
            {
                float value = 0;
                if (StringUtils.toInt(deviceTemp.get(0).getTempvalue6()) != 0) {
                    value = StringUtils.toInt(deviceTemp.get(0).getTempvalue6());
                } else if (currentHourTime > 5) {
                    value = max1;
                }
                entries.add(new Entry(5, value));
            }
            {
                float value = 0;
                // Slot 6 needs currentHourTime above 6, so at exactly hour 6 this slot is treated
                // as not yet reached.
                if (StringUtils.toInt(deviceTemp.get(0).getTempvalue7()) != 0) {
                    value = StringUtils.toInt(deviceTemp.get(0).getTempvalue7());
                } else if (currentHourTime > 6) {
                    value = max1;
                }
                entries.add(new Entry(6, value));
            }
            {
                float value = 0;
                if (StringUtils.toInt(deviceTemp.get(0).getTempvalue8()) != 0) {
                    value = StringUtils.toInt(deviceTemp.get(0).getTempvalue8());
                } else if (currentHourTime > 7) {
                    value = max1;
                }
                entries.add(new Entry(7, value));
            }
            {
                float value = 0;
                if (StringUtils.toInt(deviceTemp.get(0).getTempvalue9()) != 0) {
                    value = StringUtils.toInt(deviceTemp.get(0).getTempvalue9());
                } else if (currentHourTime > 8) {
                    value = max1;
                }
                entries.add(new Entry(8, value));
            }
            {
                float value = 0;
                if (StringUtils.toInt(deviceTemp.get(0).getTempvalue10()) != 0) {
                    value = StringUtils.toInt(deviceTemp.get(0).getTempvalue10());
                } else if (currentHourTime > 9) {
                    value = max1;
                }
                entries.add(new Entry(9, value));
            }
            {
                float value = 0;
                if (StringUtils.toInt(deviceTemp.get(0).getTempvalue11()) != 0) {
                    value = StringUtils.toInt(deviceTemp.get(0).getTempvalue11());
                } else if (currentHourTime > 10) {
                    value = max1;
                }
                entries.add(new Entry(10, value));
            }
            {
                float value = 0;
                // Slot 11 takes getTempvalue12, filled from hour 12 onward.
                if (StringUtils.toInt(deviceTemp.get(0).getTempvalue12()) != 0) {
                    value = StringUtils.toInt(deviceTemp.get(0).getTempvalue12());
                } else if (currentHourTime > 11) {
                    value = max1;
                }
                entries.add(new Entry(11, value));
            }
            {
                float value = 0;
                if (StringUtils.toInt(deviceTemp.get(0).getTempvalue13()) != 0) {
                    value = StringUtils.toInt(deviceTemp.get(0).getTempvalue13());
                } else if (currentHourTime > 12) {
                    value = max1;
                }
                entries.add(new Entry(12, value));
            }
            {
                float value = 0;
                if (StringUtils.toInt(deviceTemp.get(0).getTempvalue14()) != 0) {
                    value = StringUtils.toInt(deviceTemp.get(0).getTempvalue14());
                } else if (currentHourTime > 13) {
                    value = max1;
                }
                entries.add(new Entry(13, value));
            }
            {
                float value = 0;
                if (StringUtils.toInt(deviceTemp.get(0).getTempvalue15()) != 0) {
                    value = StringUtils.toInt(deviceTemp.get(0).getTempvalue15());
                } else if (currentHourTime > 14) {
                    value = max1;
                }
                entries.add(new Entry(14, value));
            }
            {
                float value = 0;
                if (StringUtils.toInt(deviceTemp.get(0).getTempvalue16()) != 0) {
                    value = StringUtils.toInt(deviceTemp.get(0).getTempvalue16());
                } else if (currentHourTime > 15) {
                    value = max1;
                }
                entries.add(new Entry(15, value));
            }
            {
                float value = 0;
                if (StringUtils.toInt(deviceTemp.get(0).getTempvalue17()) != 0) {
                    value = StringUtils.toInt(deviceTemp.get(0).getTempvalue17());
                } else if (currentHourTime > 16) {
                    value = max1;
                }
                entries.add(new Entry(16, value));
            }
            {
                float value = 0;
                // Slot 17 takes getTempvalue18; a non-zero reading is used at any hour, even one
                // after the current hour.
                if (StringUtils.toInt(deviceTemp.get(0).getTempvalue18()) != 0) {
                    value = StringUtils.toInt(deviceTemp.get(0).getTempvalue18());
                } else if (currentHourTime > 17) {
                    value = max1;
                }
                entries.add(new Entry(17, value));
            }
            {
                float value = 0;
                if (StringUtils.toInt(deviceTemp.get(0).getTempvalue19()) != 0) {
                    value = StringUtils.toInt(deviceTemp.get(0).getTempvalue19());
                } else if (currentHourTime > 18) {
                    value = max1;
                }
                entries.add(new Entry(18, value));
            }
            {
                float value = 0;
                if (StringUtils.toInt(deviceTemp.get(0).getTempvalue20()) != 0) {
                    value = StringUtils.toInt(deviceTemp.get(0).getTempvalue20());
                } else if (currentHourTime > 19) {
                    value = max1;
                }
                entries.add(new Entry(19, value));
            }
            {
                float value = 0;
                if (StringUtils.toInt(deviceTemp.get(0).getTempvalue21()) != 0) {
                    value = StringUtils.toInt(deviceTemp.get(0).getTempvalue21());
                } else if (currentHourTime > 20) {
                    value = max1;
                }
                entries.add(new Entry(20, value));
            }
            {
                float value = 0;
                if (StringUtils.toInt(deviceTemp.get(0).getTempvalue22()) != 0) {
                    value = StringUtils.toInt(deviceTemp.get(0).getTempvalue22());
                } else if (currentHourTime > 21) {
                    value = max1;
                }
                entries.add(new Entry(21, value));
            }
            {
                float value = 0;
                if (StringUtils.toInt(deviceTemp.get(0).getTempvalue23()) != 0) {
                    value = StringUtils.toInt(deviceTemp.get(0).getTempvalue23());
                } else if (currentHourTime > 22) {
                    value = max1;
                }
                entries.add(new Entry(22, value));
            }
            {
                float value = 0;
                // Slot 23 is filled only if currentHourTime exceeds 23, so a zero in the last
                // field otherwise stays 0.
                if (StringUtils.toInt(deviceTemp.get(0).getTempvalue24()) != 0) {
                    value = StringUtils.toInt(deviceTemp.get(0).getTempvalue24());
                } else if (currentHourTime > 23) {
                    value = max1;
                }
                // The last point sits at x = 23, giving 24 points in total.
                entries.add(new Entry(23, value));
            }
        }
        // y轴的数据集合
        LineDataSet lineDataSet = new LineDataSet(entries, "最大温度");
        // 用y轴的集合来设置参数
        lineDataSet.setColor(Color.parseColor("#4D9AD8"));//折线显示颜色
        lineDataSet.setCircleColor(Color.parseColor("#4D9AD8"));//圆点颜色
        lineDataSet.setDrawValues(false);//折线数值不显示
        lineDataSet.setDrawFilled(true);
        lineDataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);//设置曲线显示
        lineDataSet.setDrawCircles(false);//不显示数据点
        lineDataSet.setDrawValues(false);//不显示数值
        lineDataSet.setHighlightEnabled(true);//启用高亮指示线
        lineDataSet.setFillColor(Color.parseColor("#4D9AD8"));//设置填充背景色
        lineDataSet.setFillAlpha(155);//设置填充透明度
        ArrayList<ILineDataSet> lineDataSets = new ArrayList<>();
        lineDataSets.add(lineDataSet);

        //创建折线数据
        LineData lineData = new LineData(lineDataSets);
        //加载数据
        lineChart.setData(lineData);

        // Hour formatter, the same argument as every per-hour chart in this class.
        lineChart.getXAxis().setValueFormatter(new MyXValueFormatter(24));//设置当前x轴显示的标签
        // 24 labels when a record exists, 0 when the list was empty.
        lineChart.getXAxis().setLabelCount(entries.size());//参数 x轴坐标值
        // The 31-unit window is wider than the 24 hourly points, so the whole day shows at once.
        lineChart.setVisibleXRangeMaximum(31);//参数 一页显示x轴上的数据个数
        lineChart.animateXY(2000, 2000);
        lineChart.invalidate();

    }

    //温度24个点 缺失值插值补齐
    public static void initSingleLineChartTempAVG(Context context, LineChart lineChart, List<DeviceTemp> deviceTemp) {
        // Resets the fixed axis top before loading hourly values.
        lineChart.getAxisLeft().resetAxisMaximum();
        //y轴的数据
        List<Entry> entries = new ArrayList<>();

        int[] value = new int[deviceTemp.size()];
        // An empty list leaves entries empty; otherwise the first record alone supplies all 24
        // hours.
        if (deviceTemp.size() != 0) {
            for (int i = 0; i < 24; i++) {
                // countAvgTempNumber parses all 24 hour fields on each call, so this loop parses
                // them 24 times. Every hour field must be an integer string or Integer.parseInt
                // throws NumberFormatException. Zeros before the current hour are interpolated;
                // later slots keep their own values.
                entries.add(new Entry(i, countAvgTempNumber(deviceTemp.get(0), i)));
            }
        }
        // y轴的数据集合
        LineDataSet lineDataSet = new LineDataSet(entries, "最大温度");
        // 用y轴的集合来设置参数
        lineDataSet.setColor(Color.parseColor("#4D9AD8"));//折线显示颜色
        lineDataSet.setCircleColor(Color.parseColor("#4D9AD8"));//圆点颜色
        lineDataSet.setDrawValues(false);//折线数值不显示
        lineDataSet.setDrawFilled(true);
        lineDataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);//设置曲线显示
        lineDataSet.setDrawCircles(false);//不显示数据点
        lineDataSet.setDrawValues(false);//不显示数值
        lineDataSet.setHighlightEnabled(true);//启用高亮指示线
        lineDataSet.setFillColor(Color.parseColor("#4D9AD8"));//设置填充背景色
        lineDataSet.setFillAlpha(155);//设置填充透明度
        ArrayList<ILineDataSet> lineDataSets = new ArrayList<>();
        lineDataSets.add(lineDataSet);

        //创建折线数据
        LineData lineData = new LineData(lineDataSets);
        //加载数据
        lineChart.setData(lineData);

        // Per-hour formatter, replacing the one from any earlier call.
        lineChart.getXAxis().setValueFormatter(new MyXValueFormatter(24));//设置当前x轴显示的标签
        // One label per hour: 24, or 0 for an empty list.
        lineChart.getXAxis().setLabelCount(entries.size());//参数 x轴坐标值
        lineChart.setVisibleXRangeMaximum(31);//参数 一页显示x轴上的数据个数
        lineChart.animateXY(2000, 2000);
        lineChart.invalidate();

    }

    //湿度24个点 已过去的整点缺少数据时用最高最低湿度的平均值补齐
    public static void initSingleLineChartHumidity(Context context, LineChart lineChart, List<DeviceHumidity> deviceHumidity) {
        // Clears any fixed top left by an earlier call on this chart.
        lineChart.getAxisLeft().resetAxisMaximum();
        //y轴的数据
        List<Entry> entries = new ArrayList<>();

        // Same fill scheme as the temperature chart, read from the humidity record's getMaxtemp
        // and getMintemp fields and its 24 getTempvalue fields.
        if (deviceHumidity.size() != 0) {
            int max1 = 0;
            int min1 = 0;
            if (StringUtils.toInt(deviceHumidity.get(0).getMaxtemp()) != 0) {
                max1 = StringUtils.toInt(deviceHumidity.get(0).getMaxtemp());
            }
            if (StringUtils.toInt(deviceHumidity.get(0).getMintemp()) != 0) {
                min1 = StringUtils.toInt(deviceHumidity.get(0).getMintemp());
            }
            // Both non-zero: integer average, so 60 and 41 give 50. Otherwise the single non-zero
            // value, or 0 when both are zero.
            if (max1 != 0 && min1 != 0) {
                max1 = (max1 + min1) / 2;
            } else {
                max1 = max1 + min1;
            }
            //当前小时，之后的整点不补值
            int currentHourTime = StringUtils.toInt(FireDateUtils.getCurrentHour(TimeZone.getDefault()));
            {
                // Slot 0 uses getTempvalue1 when non-zero, else the fill once the current hour has
                // passed 0, else 0.
                float value = 0;
                if (StringUtils.toInt(deviceHumidity.get(0).getTempvalue1()) != 0) {
                    value = StringUtils.toInt(deviceHumidity.get(0).getTempvalue1());
                } else if (currentHourTime > 0) {
                    value = max1;
                }
                entries.add(new Entry(0, value));
            }
            {

                // Slot 1 follows the same rule with a threshold of 1.
                float value = 0;
                if (StringUtils.toInt(deviceHumidity.get(0).getTempvalue2()) != 0) {
                    value = StringUtils.toInt(deviceHumidity.get(0).getTempvalue2());
                } else if (currentHourTime > 1) {
                    value = max1;
                }

                entries.add(new Entry(1, value));
            }
            {

                float value = 0;
                if (StringUtils.toInt(deviceHumidity.get(0).getTempvalue3()) != 0) {
                    value = StringUtils.toInt(deviceHumidity.get(0).getTempvalue3());
                } else if (currentHourTime > 2) {
                    value = max1;
                }

                entries.add(new Entry(2, value));
            }
            {

                float value = 0;
                if (StringUtils.toInt(deviceHumidity.get(0).getTempvalue4()) != 0) {
                    value = StringUtils.toInt(deviceHumidity.get(0).getTempvalue4());
                } else if (currentHourTime > 3) {
                    value = max1;
                }

                entries.add(new Entry(3, value));
            }
            {
                float value = 0;
                if (StringUtils.toInt(deviceHumidity.get(0).getTempvalue5()) != 0) {
                    value = StringUtils.toInt(deviceHumidity.get(0).getTempvalue5());
                } else if (currentHourTime > 4) {
                    value = max1;
                }

                entries.add(new Entry(4, value));
            }
            {

                float value = 0;
                if (StringUtils.toInt(deviceHumidity.get(0).getTempvalue6()) != 0) {
                    value = StringUtils.toInt(deviceHumidity.get(0).getTempvalue6());
                } else if (currentHourTime > 5) {
                    value = max1;
                }

                entries.add(new Entry(5, value));
            }
            {

                // At hour 6 this slot is not yet past, so a zero reading stays 0 rather than
                // taking the fill.
                float value = 0;
                if (StringUtils.toInt(deviceHumidity.get(0).getTempvalue7()) != 0) {
                    value = StringUtils.toInt(deviceHumidity.get(0).getTempvalue7());
                } else if (currentHourTime > 6) {
                    value = max1;
                }

                entries.add(new Entry(6, value));
            }
            {

                float value = 0;
                if (StringUtils.toInt(deviceHumidity.get(0).getTempvalue8()) != 0) {
                    value = StringUtils.toInt(deviceHumidity.get(0).getTempvalue8());
                } else if (currentHourTime > 7) {
                    value = max1;
                }

                entries.add(new Entry(7, value));
            }
            {

                float value = 0;
                if (StringUtils.toInt(deviceHumidity.get(0).getTempvalue9()) != 0) {
                    value = StringUtils.toInt(deviceHumidity.get(0).getTempvalue9());
                } else if (currentHourTime > 8) {
                    value = max1;
                }

                entries.add(new Entry(8, value));
            }
            {

                float value = 0;
                if (StringUtils.toInt(deviceHumidity.get(0).getTempvalue10()) != 0) {
                    value = StringUtils.toInt(deviceHumidity.get(0).getTempvalue10());
                } else if (currentHourTime > 9) {
                    value = max1;
                }

                entries.add(new Entry(9, value));
            }
            {

                float value = 0;
                if (StringUtils.toInt(deviceHumidity.get(0).getTempvalue11()) != 0) {
                    value = StringUtils.toInt(deviceHumidity.get(0).getTempvalue11());
                } else if (currentHourTime > 10) {
                    value = max1;
                }

                entries.add(new Entry(10, value));
            }
            {

                float value = 0;
                if (StringUtils.toInt(deviceHumidity.get(0).getTempvalue12()) != 0) {
                    value = StringUtils.toInt(deviceHumidity.get(0).getTempvalue12());
                } else if (currentHourTime > 11) {
                    value = max1;
                }

                entries.add(new Entry(11, value));
            }
            {

                float value = 0;
                // Slot 12 uses getTempvalue13 and is filled only from hour 13.
                if (StringUtils.toInt(deviceHumidity.get(0).getTempvalue13()) != 0) {
                    value = StringUtils.toInt(deviceHumidity.get(0).getTempvalue13());
                } else if (currentHourTime > 12) {
                    value = max1;
                }

                entries.add(new Entry(12, value));
            }
            {

                float value = 0;
                if (StringUtils.toInt(deviceHumidity.get(0).getTempvalue14()) != 0) {
                    value = StringUtils.toInt(deviceHumidity.get(0).getTempvalue14());
                } else if (currentHourTime > 13) {
                    value = max1;
                }

                entries.add(new Entry(13, value));
            }
            {

                float value = 0;
                if (StringUtils.toInt(deviceHumidity.get(0).getTempvalue15()) != 0) {
                    value = StringUtils.toInt(deviceHumidity.get(0).getTempvalue15());
                } else if (currentHourTime > 14) {
                    value = max1;
                }

                entries.add(new Entry(14, value));
            }
            {

                float value = 0;
                if (StringUtils.toInt(deviceHumidity.get(0).getTempvalue16()) != 0) {
                    value = StringUtils.toInt(deviceHumidity.get(0).getTempvalue16());
                } else if (currentHourTime > 15) {
                    value = max1;
                }

                entries.add(new Entry(15, value));
            }
            {

                float value = 0;
                if (StringUtils.toInt(deviceHumidity.get(0).getTempvalue17()) != 0) {
                    value = StringUtils.toInt(deviceHumidity.get(0).getTempvalue17());
                } else if (currentHourTime > 16) {
                    value = max1;
                }

                entries.add(new Entry(16, value));
            }
            {

                float value = 0;
                if (StringUtils.toInt(deviceHumidity.get(0).getTempvalue18()) != 0) {
                    value = StringUtils.toInt(deviceHumidity.get(0).getTempvalue18());
                } else if (currentHourTime > 17) {
                    value = max1;
                }

                entries.add(new Entry(17, value));
            }
            {

                float value = 0;
                // Slot 18 keeps a non-zero reading whatever the hour; only zeros depend on the
                // clock.
                if (StringUtils.toInt(deviceHumidity.get(0).getTempvalue19()) != 0) {
                    value = StringUtils.toInt(deviceHumidity.get(0).getTempvalue19());
                } else if (currentHourTime > 18) {
                    value = max1;
                }

                entries.add(new Entry(18, value));
            }
            {

                float value = 0;
                if (StringUtils.toInt(deviceHumidity.get(0).getTempvalue20()) != 0) {
                    value = StringUtils.toInt(deviceHumidity.get(0).getTempvalue20());
                } else if (currentHourTime > 19) {
                    value = max1;
                }

                entries.add(new Entry(19, value));
            }
            {

                float value = 0;
                if (StringUtils.toInt(deviceHumidity.get(0).getTempvalue21()) != 0) {
                    value = StringUtils.toInt(deviceHumidity.get(0).getTempvalue21());
                } else if (currentHourTime > 20) {
                    value = max1;
                }

                entries.add(new Entry(20, value));
            }
            {

                float value = 0;
                if (StringUtils.toInt(deviceHumidity.get(0).getTempvalue22()) != 0) {
                    value = StringUtils.toInt(deviceHumidity.get(0).getTempvalue22());
                } else if (currentHourTime > 21) {
                    value = max1;
                }

                entries.add(new Entry(21, value));
            }
            {

                float value = 0;
                if (StringUtils.toInt(deviceHumidity.get(0).getTempvalue23()) != 0) {
                    value = StringUtils.toInt(deviceHumidity.get(0).getTempvalue23());
                } else if (currentHourTime > 22) {
                    value = max1;
                }

                entries.add(new Entry(22, value));
            }
            {

                float value = 0;
                // Slot 23 takes a fill only if currentHourTime is above 23.
                if (StringUtils.toInt(deviceHumidity.get(0).getTempvalue24()) != 0) {
                    value = StringUtils.toInt(deviceHumidity.get(0).getTempvalue24());
                } else if (currentHourTime > 23) {
                    value = max1;
                }

                entries.add(new Entry(23, value));
            }
        }
        // y轴的数据集合
        LineDataSet lineDataSet = new LineDataSet(entries, "最高湿度");
        // 用y轴的集合来设置参数
        lineDataSet.setColor(Color.parseColor("#4D9AD8"));//折线显示颜色
        lineDataSet.setCircleColor(Color.parseColor("#4D9AD8"));//圆点颜色
        lineDataSet.setDrawValues(false);//折线数值不显示
        lineDataSet.setDrawFilled(true);
        lineDataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);//设置曲线显示
        lineDataSet.setDrawCircles(false);//不显示数据点
        lineDataSet.setDrawValues(false);//不显示数值
        lineDataSet.setHighlightEnabled(true);//启用高亮指示线
        lineDataSet.setFillColor(Color.parseColor("#4D9AD8"));//设置填充背景色
        lineDataSet.setFillAlpha(155);//设置填充透明度
        ArrayList<ILineDataSet> lineDataSets = new ArrayList<>();
        lineDataSets.add(lineDataSet);

        //创建折线数据
        LineData lineData = new LineData(lineDataSets);
        //加载数据
        lineChart.setData(lineData);

        // The per-hour formatter replaces whatever the axis held.
        lineChart.getXAxis().setValueFormatter(new MyXValueFormatter(24));//设置当前x轴显示的标签
        // 24 labels, or 0 when the list was empty.
        lineChart.getXAxis().setLabelCount(entries.size());//参数 x轴坐标值
        lineChart.setVisibleXRangeMaximum(31);//参数 一页显示x轴上的数据个数
        lineChart.animateXY(2000, 2000);
        lineChart.invalidate();

    }

    //湿度24个点 缺失值插值补齐
    public static void initSingleLineChartHumidityAVG(Context context, LineChart lineChart, List<DeviceHumidity> deviceHumidity) {
        // Resets any fixed axis maximum before loading hourly humidity.
        lineChart.getAxisLeft().resetAxisMaximum();
        //y轴的数据
        List<Entry> entries = new ArrayList<>();

        // No record gives no points; otherwise the first record supplies all 24 hours.
        if (deviceHumidity.size() != 0) {
            for (int i = 0; i < 24; i++) {
                // countAvgHumNumber re-parses the record's 24 fields per hour and interpolates
                // zeros only before the current hour; every field must parse as an integer.
                entries.add(new Entry(i, countAvgHumNumber(deviceHumidity.get(0), i)));
            }
        }
        // y轴的数据集合
        LineDataSet lineDataSet = new LineDataSet(entries, "最高湿度");
        // 用y轴的集合来设置参数
        lineDataSet.setColor(Color.parseColor("#4D9AD8"));//折线显示颜色
        lineDataSet.setCircleColor(Color.parseColor("#4D9AD8"));//圆点颜色
        lineDataSet.setDrawValues(false);//折线数值不显示
        lineDataSet.setDrawFilled(true);
        lineDataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);//设置曲线显示
        lineDataSet.setDrawCircles(false);//不显示数据点
        lineDataSet.setDrawValues(false);//不显示数值
        lineDataSet.setHighlightEnabled(true);//启用高亮指示线
        lineDataSet.setFillColor(Color.parseColor("#4D9AD8"));//设置填充背景色
        lineDataSet.setFillAlpha(155);//设置填充透明度
        ArrayList<ILineDataSet> lineDataSets = new ArrayList<>();
        lineDataSets.add(lineDataSet);

        //创建折线数据
        LineData lineData = new LineData(lineDataSets);
        //加载数据
        lineChart.setData(lineData);

        // Per-hour formatter for the humidity chart.
        lineChart.getXAxis().setValueFormatter(new MyXValueFormatter(24));//设置当前x轴显示的标签
        // 24 labels, or 0 for an empty list.
        lineChart.getXAxis().setLabelCount(entries.size());//参数 x轴坐标值
        lineChart.setVisibleXRangeMaximum(31);//参数 一页显示x轴上的数据个数
        lineChart.animateXY(2000, 2000);
        lineChart.invalidate();

    }

    //电量单折线图 随机示例数据
    public static void initSingleLineChartPower(Context context, LineChart lineChart) {
        // Pins the left axis to 0..5 to match samples from Math.random() * 5, which lie in [0, 5).
        initDataStyle(context, lineChart, 5);
        //y轴的数据
        List<Entry> entries = new ArrayList<>();
        // 24 samples at x = 1 to 24, one step to the right of the 0-based hour slots used by the
        // data-driven hourly charts.
        for (int i = 1; i <= 24; i++) {
            float math = (float) (Math.random() * (5));
            entries.add(new Entry(i, math));
        }
        // y轴的数据集合
        LineDataSet lineDataSet = new LineDataSet(entries, "最大温度");
        // 用y轴的集合来设置参数
        lineDataSet.setColor(Color.parseColor("#4D9AD8"));//折线显示颜色
        lineDataSet.setCircleColor(Color.parseColor("#4D9AD8"));//圆点颜色
        lineDataSet.setDrawValues(false);//折线数值不显示
        lineDataSet.setDrawFilled(true);
        lineDataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);//设置曲线显示
        lineDataSet.setDrawCircles(false);//不显示数据点
        // Overrides the earlier false, so values are printed on the line.
        lineDataSet.setDrawValues(true);//显示数值
        lineDataSet.setHighlightEnabled(true);//启用高亮指示线
        lineDataSet.setFillColor(Color.parseColor("#4D9AD8"));//设置填充背景色
        lineDataSet.setFillAlpha(155);//设置填充透明度
        ArrayList<ILineDataSet> lineDataSets = new ArrayList<>();
        lineDataSets.add(lineDataSet);

        //创建折线数据
        LineData lineData = new LineData(lineDataSets);
        //加载数据
        lineChart.setData(lineData);

        // Per-hour formatter for these 24 samples.
        lineChart.getXAxis().setValueFormatter(new MyXValueFormatter(24));//设置当前x轴显示的标签
        // One label per sample: 24.
        lineChart.getXAxis().setLabelCount(entries.size());//参数 x轴坐标值
        lineChart.setVisibleXRangeMaximum(31);//参数 一页显示x轴上的数据个数
        lineChart.animateXY(2000, 2000);
        lineChart.invalidate();

    }


    //温度双折线图，返回最低温度
    public static float initDoubleLineChart(Context context, LineChart lineChart, List<DeviceTemp> deviceTemp) {
        // Clears any earlier fixed top; a new one is set further down from the raw maxima.
        lineChart.getAxisLeft().resetAxisMaximum();
        //y轴的数据
        List<Entry> entriesMax = new ArrayList<>();
        List<Entry> entriesMin = new ArrayList<>();

        // Sums and counters for the averages that fill gaps. The counters start at 1, so counter -
        // 1 is the number of non-zero readings, and the 1 start avoids dividing by zero when none
        // exist.
        int maxNumber = 0;
        int minNumber = 0;
        int addNumber = 1;
        int addMinNumber = 1;
        Random random = new Random();
        // Zero maxima are left out of both the sum and the count, so missing days do not pull the
        // average down.
        for (int i = 0; i < deviceTemp.size(); i++) {
            if (StringUtils.toInt(deviceTemp.get(i).getMaxtemp()) != 0) {
                maxNumber = maxNumber + StringUtils.toInt(deviceTemp.get(i).getMaxtemp());
                addNumber++;
            }

        }
        // Maxima 30, 0 and 27 give a sum of 57 and addNumber 3, so 57 / 2 = 28 by integer division
        // before the float conversion. With no non-zero maxima the sum 0 is divided by 1 and the
        // fill is 0.
        float aveMaxValue = addNumber == 1 ? maxNumber / addNumber : maxNumber / (addNumber - 1);

        // Minima are averaged the same way, again skipping zeros.
        for (int i = 0; i < deviceTemp.size(); i++) {
            if (StringUtils.toInt(deviceTemp.get(i).getMintemp()) != 0) {
                minNumber = minNumber + StringUtils.toInt(deviceTemp.get(i).getMintemp());
                addMinNumber++;
            }
        }
        // Minima 18 and 21 give 39 / 2 = 19; all-zero minima give 0.
        float aveMinValue = 0;
        if (addMinNumber == 1) {
            aveMinValue = minNumber / addMinNumber;
        } else {
            aveMinValue = minNumber / (addMinNumber - 1);
        }
        // Only raw maxima raise maxNumberValue, which later sets the axis top at +3. The month
        // check below is skipped for an empty list, and otherwise needs a first
        // date of at least 7 characters. Characters 5-6 of the first date are read as the month,
        // and getCurrentMonth() + 1 is compared with it.
        float maxNumberValue = 0;
        //当月数据：今天之前缺失的值用平均值补齐，之后的值为0
        if (deviceTemp.size() != 0 && FireDateUtils.getCurrentMonth() + 1 == Integer.parseInt(deviceTemp.get(0).getTempDate().substring(5, 7))) {
            // Today's day of month comes from the last two characters of getCurrentDay();
            // Integer.parseInt throws NumberFormatException if they do not form an integer.
            String weekDay = FireDateUtils.getCurrentDay();
            int d = Integer.parseInt(weekDay.substring(weekDay.length() - 2, weekDay.length()));
            // Max series for the current month: a non-zero reading is used as it is, a zero on a
            // day up to today becomes the average plus a, and a zero on a later day stays 0.
            for (int i = 0; i < deviceTemp.size(); i++) {
                {

                    // nextInt(2) yields 0 or 1, so a filled maximum sits at the average or one
                    // above it.
                    int a = random.nextInt(2);
                    String mTmpDate = deviceTemp.get(i).getTempDate();
                    // Each record's day is the last two characters of its date. With today the
                    // 15th, days 1 to 15 get fills and days 16 onward keep 0.
                    if (StringUtils.toInt(mTmpDate.substring(mTmpDate.length() - 2, mTmpDate.length())) <= d) {
                        // With aveMaxValue 28 and a = 1, a missing past day is drawn at 29.
                        entriesMax.add(new Entry(i, StringUtils.toInt(deviceTemp.get(i).getMaxtemp()) != 0 ? StringUtils.toInt(deviceTemp.get(i).getMaxtemp()) : aveMaxValue + a));
                    } else {
                        entriesMax.add(new Entry(i, StringUtils.toInt(deviceTemp.get(i).getMaxtemp()) != 0 ? StringUtils.toInt(deviceTemp.get(i).getMaxtemp()) : 0));
                    }

                    if (maxNumberValue < StringUtils.toInt(deviceTemp.get(i).getMaxtemp())) {
                        maxNumberValue = StringUtils.toInt(deviceTemp.get(i).getMaxtemp());
                    }
                }
            }
            // Min series with the same date split. Fills go down by a, so a filled minimum sits at
            // the average or one below it; each day draws a fresh random value, independent of the
            // max loop.
            for (int i = 0; i < deviceTemp.size(); i++) {
                {

                    int a = random.nextInt(2);
                    String tmpDate = deviceTemp.get(i).getTempDate();
                    if (StringUtils.toInt(tmpDate.substring(tmpDate.length() - 2, tmpDate.length())) <= d) {
                        entriesMin.add(new Entry(i, StringUtils.toInt(deviceTemp.get(i).getMintemp()) != 0 ? StringUtils.toInt(deviceTemp.get(i).getMintemp()) : aveMinValue - a));
                    } else {
                        entriesMin.add(new Entry(i, StringUtils.toInt(deviceTemp.get(i).getMintemp()) != 0 ? StringUtils.toInt(deviceTemp.get(i).getMintemp()) : 0));
                    }
                }
            }
        } else {
            // Other months, and an empty list, land here. With an empty list neither loop runs;
            // otherwise every zero is filled from the averages with a random offset, whatever its
            // date.
            for (int i = 0; i < deviceTemp.size(); i++) {
                {
                    if (maxNumberValue < StringUtils.toInt(deviceTemp.get(i).getMaxtemp())) {
                        maxNumberValue = StringUtils.toInt(deviceTemp.get(i).getMaxtemp());
                    }
                    // Fresh 0 or 1 per day, added to the max average.
                    int a = random.nextInt(2);
                    entriesMax.add(new Entry(i, StringUtils.toInt(deviceTemp.get(i).getMaxtemp()) != 0 ? StringUtils.toInt(deviceTemp.get(i).getMaxtemp()) : aveMaxValue + a));
                }
            }
            for (int i = 0; i < deviceTemp.size(); i++) {
                {

                    int a = random.nextInt(2);
                    // A missing minimum becomes aveMinValue - a, so with an average of 19 it is
                    // drawn at 19 or 18.
                    entriesMin.add(new Entry(i, StringUtils.toInt(deviceTemp.get(i).getMintemp()) != 0 ? StringUtils.toInt(deviceTemp.get(i).getMintemp()) : aveMinValue - a));
                }
            }
        }
        // The max series is added to the data first and the min series second, so the max fill is
        // drawn first and the min fill is painted over it where they overlap.
        LineDataSet lineDataSet = new LineDataSet(entriesMax, "最大温度");

        // 用y轴的集合来设置参数
        lineDataSet.setColor(Color.parseColor("#4D9AD8"));//折线显示颜色
        lineDataSet.setCircleColor(Color.parseColor("#4D9AD8"));//圆点颜色
        lineDataSet.setDrawValues(false);//折线数值不显示
        lineDataSet.setDrawFilled(true);
        lineDataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);//设置曲线显示
        lineDataSet.setDrawCircles(false);//不显示数据点
        lineDataSet.setDrawValues(false);//不显示数值
        lineDataSet.setHighlightEnabled(true);//启用高亮指示线
        lineDataSet.setFillColor(Color.parseColor("#4D9AD8"));//设置填充背景色
        lineDataSet.setFillAlpha(155);//设置填充透明度

        LineDataSet lineDataSet1 = new LineDataSet(entriesMin, "最小温度");
        // Lowest y among the drawn min points, fills and placeholder zeros included, or 0 when
        // there are none. In the current month a day after today holds 0 when its reading is zero,
        // so the result is then at most 0.
        float minNumber1 = 0;
        if (entriesMin.size() != 0) {
            minNumber1 = entriesMin.get(0).getY();
            for (Entry entry : entriesMin) {
                if (entry.getY() < minNumber1) {
                    minNumber1 = entry.getY();
                }
            }
        }

        // 用y轴的集合来设置参数
        lineDataSet1.setColor(Color.parseColor("#2EA9DF"));//折线显示颜色
        lineDataSet1.setCircleColor(Color.parseColor("#2EA9DF"));//圆点颜色
        lineDataSet1.setDrawValues(false);//折线数值不显示
        lineDataSet1.setDrawFilled(true);
        lineDataSet1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);//设置曲线显示
        lineDataSet1.setDrawCircles(false);//不显示数据点
        lineDataSet1.setDrawValues(false);//不显示数值
        lineDataSet1.setHighlightEnabled(true);//启用高亮指示线
        lineDataSet1.setFillColor(Color.parseColor("#2EA9DF"));//设置填充背景色
        lineDataSet1.setFillAlpha(155);//设置填充透明度
        ArrayList<ILineDataSet> lineDataSets = new ArrayList<>();
        lineDataSets.add(lineDataSet);
        lineDataSets.add(lineDataSet1);

        //创建折线数据
        LineData lineData = new LineData(lineDataSets);

        // The top is the largest raw maximum plus 3, so 31 gives 34 and all-zero data gives 3. A
        // fill is at most the average plus 1, and the average never exceeds the largest reading,
        // so fills stay below this top.
        YAxis leftAxis = lineChart.getAxisLeft();//左侧Y轴
        leftAxis.setAxisMaximum(maxNumberValue + 3);//最大值

        //加载数据
        lineChart.setData(lineData);

        // Daily formatter; it replaces any formatter set earlier on this axis.
        lineChart.getXAxis().setValueFormatter(new MyXValueFormatter(31));//设置当前x轴显示的标签
        // 30 days ask for 29 labels; two or fewer days ask for one label per day.
        if (entriesMax.size() > 2) {
            lineChart.getXAxis().setLabelCount(entriesMax.size() - 1);//x轴标签间距
        } else {
            lineChart.getXAxis().setLabelCount(entriesMax.size());//x轴标签间距
        }
        // Up to 31 x units show at once, covering a month of daily points.
        lineChart.setVisibleXRangeMaximum(31);//参数 一页显示x轴上的数据个数
        lineChart.animateXY(2000, 2000);
        lineChart.invalidate();
        // The chart has been drawn by the time the lowest min point is handed back.
        return minNumber1;
    }

    //温度双折线图 非当月缺失值插值补齐，返回最低温度
    public static float initDoubleLineChartAVG(Context context, LineChart lineChart, List<DeviceTemp> deviceTemp) {
        // Clears any earlier fixed top; a new one follows from the raw maxima.
        lineChart.getAxisLeft().resetAxisMaximum();
        //y轴的数据
        List<Entry> entriesMax = new ArrayList<>();
        List<Entry> entriesMin = new ArrayList<>();
        //每天的原始最高/最低值，用于插值
        int[] valueMax = new int[deviceTemp.size()];
        int[] valueMin = new int[deviceTemp.size()];
        int maxNumber = 0;
        int minNumber = 0;
        int addNumber = 1;
        int addMinNumber = 1;
        Random random = new Random();
        // Besides the sum and count, keeps every raw maximum by position, zeros included, so the
        // interpolation can see where the gaps and their neighbours are.
        for (int i = 0; i < deviceTemp.size(); i++) {
            if (StringUtils.toInt(deviceTemp.get(i).getMaxtemp()) != 0) {
                maxNumber = maxNumber + StringUtils.toInt(deviceTemp.get(i).getMaxtemp());
                addNumber++;
            }
            // The zero is stored too; computeNumberAvg treats it as a gap to bridge.
            valueMax[i] = StringUtils.toInt(deviceTemp.get(i).getMaxtemp());
        }
        // The average stays an int here: maxima 30, 0 and 27 give 57 / 2 = 28.
        int aveMaxValue = addNumber == 1 ? maxNumber / addNumber : maxNumber / (addNumber - 1);

        for (int i = 0; i < deviceTemp.size(); i++) {
            if (StringUtils.toInt(deviceTemp.get(i).getMintemp()) != 0) {
                minNumber = minNumber + StringUtils.toInt(deviceTemp.get(i).getMintemp());
                addMinNumber++;
            }
            // Raw minima by position, zeros included, for the interpolation of the min series.
            valueMin[i] = StringUtils.toInt(deviceTemp.get(i).getMintemp());
        }
        // Minima 18 and 21 give 19; all-zero minima give 0.
        int aveMinValue = 0;
        if (addMinNumber == 1) {
            aveMinValue = minNumber / addMinNumber;
        } else {
            aveMinValue = minNumber / (addMinNumber - 1);
        }
        int maxNumberValue = 0;
        //当月数据：今天之前缺失的值用平均值补齐，之后的值为0
        if (deviceTemp.size() != 0 && FireDateUtils.getCurrentMonth() + 1 == Integer.parseInt(deviceTemp.get(0).getTempDate().substring(5, 7))) {
            // Today's day of month, taken from the last two characters of getCurrentDay().
            String weekDay = FireDateUtils.getCurrentDay();
            int d = Integer.parseInt(weekDay.substring(weekDay.length() - 2, weekDay.length()));
            // Current month: the same average-plus-random fill and zero-after-today rule as
            // initDoubleLineChart, with no interpolation.
            for (int i = 0; i < deviceTemp.size(); i++) {
                {

                    int a = random.nextInt(2);
                    String mTmpDate = deviceTemp.get(i).getTempDate();
                    // Days up to today count as past; with today the 15th, day 16 onward keeps a
                    // zero reading as 0.
                    if (StringUtils.toInt(mTmpDate.substring(mTmpDate.length() - 2, mTmpDate.length())) <= d) {
                        entriesMax.add(new Entry(i, StringUtils.toInt(deviceTemp.get(i).getMaxtemp()) != 0 ? StringUtils.toInt(deviceTemp.get(i).getMaxtemp()) : aveMaxValue + a));
                    } else {
                        entriesMax.add(new Entry(i, StringUtils.toInt(deviceTemp.get(i).getMaxtemp()) != 0 ? StringUtils.toInt(deviceTemp.get(i).getMaxtemp()) : 0));
                    }

                    if (maxNumberValue < StringUtils.toInt(deviceTemp.get(i).getMaxtemp())) {
                        maxNumberValue = StringUtils.toInt(deviceTemp.get(i).getMaxtemp());
                    }
                }
            }
            // Minimum fills for past days sit at aveMinValue or one below it.
            for (int i = 0; i < deviceTemp.size(); i++) {
                {

                    int a = random.nextInt(2);
                    String tmpDate = deviceTemp.get(i).getTempDate();
                    if (StringUtils.toInt(tmpDate.substring(tmpDate.length() - 2, tmpDate.length())) <= d) {
                        entriesMin.add(new Entry(i, StringUtils.toInt(deviceTemp.get(i).getMintemp()) != 0 ? StringUtils.toInt(deviceTemp.get(i).getMintemp()) : aveMinValue - a));
                    } else {
                        entriesMin.add(new Entry(i, StringUtils.toInt(deviceTemp.get(i).getMintemp()) != 0 ? StringUtils.toInt(deviceTemp.get(i).getMintemp()) : 0));
                    }
                }
            }
        } else {
            // Outside the current month, gaps are bridged by linear interpolation between the
            // nearest non-zero days instead of the random-offset average, so this branch draws no
            // random values.
            for (int i = 0; i < deviceTemp.size(); i++) {
                {
                    if (maxNumberValue < StringUtils.toInt(deviceTemp.get(i).getMaxtemp())) {
                        maxNumberValue = StringUtils.toInt(deviceTemp.get(i).getMaxtemp());
                    }
                    // Maxima 20, 0, 0, 26 at positions 3 to 6 give 22 at position 4 and 24 at
                    // position 5; a gap with no usable neighbour stays 0.
                    entriesMax.add(new Entry(i, computeNumberAvg(valueMax[i], i, valueMax)));
                }
            }
            for (int i = 0; i < deviceTemp.size(); i++) {
                {

                    // The min series is interpolated the same way from valueMin.
                    entriesMin.add(new Entry(i, computeNumberAvg(valueMin[i], i, valueMin)));
                }
            }
        }
        LineDataSet lineDataSet = new LineDataSet(entriesMax, "最大温度");

        // 用y轴的集合来设置参数
        lineDataSet.setColor(Color.parseColor("#4D9AD8"));//折线显示颜色
        lineDataSet.setCircleColor(Color.parseColor("#4D9AD8"));//圆点颜色
        lineDataSet.setDrawValues(false);//折线数值不显示
        lineDataSet.setDrawFilled(true);
        lineDataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);//设置曲线显示
        lineDataSet.setDrawCircles(false);//不显示数据点
        lineDataSet.setDrawValues(false);//不显示数值
        lineDataSet.setHighlightEnabled(true);//启用高亮指示线
        lineDataSet.setFillColor(Color.parseColor("#4D9AD8"));//设置填充背景色
        lineDataSet.setFillAlpha(155);//设置填充透明度

        LineDataSet lineDataSet1 = new LineDataSet(entriesMin, "最小温度");
        // Lowest drawn min point, counting interpolated values and any zeros left unfilled, or 0
        // when the list is empty.
        float minNumber1 = 0;
        if (entriesMin.size() != 0) {
            minNumber1 = entriesMin.get(0).getY();
            for (Entry entry : entriesMin) {
                if (entry.getY() < minNumber1) {
                    minNumber1 = entry.getY();
                }
            }
        }

        // 用y轴的集合来设置参数
        lineDataSet1.setColor(Color.parseColor("#2EA9DF"));//折线显示颜色
        lineDataSet1.setCircleColor(Color.parseColor("#2EA9DF"));//圆点颜色
        lineDataSet1.setDrawValues(false);//折线数值不显示
        lineDataSet1.setDrawFilled(true);
        lineDataSet1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);//设置曲线显示
        lineDataSet1.setDrawCircles(false);//不显示数据点
        lineDataSet1.setDrawValues(false);//不显示数值
        lineDataSet1.setHighlightEnabled(true);//启用高亮指示线
        lineDataSet1.setFillColor(Color.parseColor("#2EA9DF"));//设置填充背景色
        lineDataSet1.setFillAlpha(155);//设置填充透明度
        ArrayList<ILineDataSet> lineDataSets = new ArrayList<>();
        lineDataSets.add(lineDataSet);
        lineDataSets.add(lineDataSet1);

        //创建折线数据
        LineData lineData = new LineData(lineDataSets);

        // The top is the largest raw maximum plus 3; interpolated points lie between two raw
        // readings, so none of them exceed it.
        YAxis leftAxis = lineChart.getAxisLeft();//左侧Y轴
        leftAxis.setAxisMaximum(maxNumberValue + 3);//最大值

        //加载数据
        lineChart.setData(lineData);

        // Daily formatter for the two series.
        lineChart.getXAxis().setValueFormatter(new MyXValueFormatter(31));//设置当前x轴显示的标签
        // One label fewer than the number of days once there are more than two.
        if (entriesMax.size() > 2) {
            lineChart.getXAxis().setLabelCount(entriesMax.size() - 1);//x轴标签间距
        } else {
            lineChart.getXAxis().setLabelCount(entriesMax.size());//x轴标签间距
        }
        lineChart.setVisibleXRangeMaximum(31);//参数 一页显示x轴上的数据个数
        lineChart.animateXY(2000, 2000);
        lineChart.invalidate();
        // Returned after the chart has been loaded and drawn.
        return minNumber1;
    }

    //湿度双折线图 非当月缺失值插值补齐，返回最低湿度
    public static float initDoubleLineChartForHumidityAVG(Context context, LineChart lineChart, List<DeviceHumidity> deviceTemp) {
        // Resets any fixed left-axis maximum before the humidity data is loaded.
        lineChart.getAxisLeft().resetAxisMaximum();
        //y轴的数据
        List<Entry> entriesMax = new ArrayList<>();
        List<Entry> entriesMin = new ArrayList<>();
        //每天的原始最高/最低值，用于插值
        int[] valueMax = new int[deviceTemp.size()];
        int[] valueMin = new int[deviceTemp.size()];
        int maxNumber = 0;
        int minNumber = 0;
        int addNumber = 1;
        int addMinNumber = 1;
        Random random = new Random();
        // Sums non-zero maxima for the average and keeps every raw maximum, zeros included, for
        // interpolation.
        for (int i = 0; i < deviceTemp.size(); i++) {
            if (StringUtils.toInt(deviceTemp.get(i).getMaxtemp()) != 0) {
                maxNumber = maxNumber + StringUtils.toInt(deviceTemp.get(i).getMaxtemp());
                addNumber++;
            }
            valueMax[i] = StringUtils.toInt(deviceTemp.get(i).getMaxtemp());
        }
        // Integer average of the non-zero maxima, or 0 when there are none.
        int aveMaxValue = addNumber == 1 ? maxNumber / addNumber : maxNumber / (addNumber - 1);

        for (int i = 0; i < deviceTemp.size(); i++) {
            if (StringUtils.toInt(deviceTemp.get(i).getMintemp()) != 0) {
                minNumber = minNumber + StringUtils.toInt(deviceTemp.get(i).getMintemp());
                addMinNumber++;
            }
            // Raw minima by position, zeros included.
            valueMin[i] = StringUtils.toInt(deviceTemp.get(i).getMintemp());
        }
        int aveMinValue = 0;
        if (addMinNumber == 1) {
            aveMinValue = minNumber / addMinNumber;
        } else {
            aveMinValue = minNumber / (addMinNumber - 1);
        }
        // The month test that follows reads get(0) with no size check, so an empty list throws
        // IndexOutOfBoundsException here instead of giving an empty chart; at least one record is
        // required. The first date must have at least 7 characters, with characters 5-6 forming an
        // integer.
        int maxNumberValue = 0;
        //当月数据：今天之前缺失的值用平均值补齐，之后的值为0
        if (FireDateUtils.getCurrentMonth() + 1 == Integer.parseInt(deviceTemp.get(0).getTempDate().substring(5, 7))) {
            // Day of month from the last two characters of getCurrentDay(), compared with each
            // record's day below.
            String weekDay = FireDateUtils.getCurrentDay();
            int d = Integer.parseInt(weekDay.substring(weekDay.length() - 2, weekDay.length()));
            for (int i = 0; i < deviceTemp.size(); i++) {
                {

                    int a = random.nextInt(2);
                    String mTmpDate = deviceTemp.get(i).getTempDate();
                    // Past and current days take the reading or aveMaxValue + a; later days take
                    // the reading or 0.
                    if (StringUtils.toInt(mTmpDate.substring(mTmpDate.length() - 2, mTmpDate.length())) <= d) {
                        entriesMax.add(new Entry(i, StringUtils.toInt(deviceTemp.get(i).getMaxtemp()) != 0 ? StringUtils.toInt(deviceTemp.get(i).getMaxtemp()) : aveMaxValue + a));
                    } else {
                        entriesMax.add(new Entry(i, StringUtils.toInt(deviceTemp.get(i).getMaxtemp()) != 0 ? StringUtils.toInt(deviceTemp.get(i).getMaxtemp()) : 0));
                    }

                    if (maxNumberValue < StringUtils.toInt(deviceTemp.get(i).getMaxtemp())) {
                        maxNumberValue = StringUtils.toInt(deviceTemp.get(i).getMaxtemp());
                    }
                }
            }
            for (int i = 0; i < deviceTemp.size(); i++) {
                {

                    int a = random.nextInt(2);
                    String tmpDate = deviceTemp.get(i).getTempDate();
                    if (StringUtils.toInt(tmpDate.substring(tmpDate.length() - 2, tmpDate.length())) <= d) {
                        // Missing past minima become aveMinValue - a, one of two values one apart.
                        entriesMin.add(new Entry(i, StringUtils.toInt(deviceTemp.get(i).getMintemp()) != 0 ? StringUtils.toInt(deviceTemp.get(i).getMintemp()) : aveMinValue - a));
                    } else {
                        entriesMin.add(new Entry(i, StringUtils.toInt(deviceTemp.get(i).getMintemp()) != 0 ? StringUtils.toInt(deviceTemp.get(i).getMintemp()) : 0));
                    }
                }
            }
        } else {
            // Other months: both series bridge zero gaps by linear interpolation, with no random
            // offset.
            for (int i = 0; i < deviceTemp.size(); i++) {
                {
                    if (maxNumberValue < StringUtils.toInt(deviceTemp.get(i).getMaxtemp())) {
                        maxNumberValue = StringUtils.toInt(deviceTemp.get(i).getMaxtemp());
                    }
                    // Interpolates the maximum at position i from its nearest non-zero neighbours
                    // in valueMax.
                    entriesMax.add(new Entry(i, computeNumberAvg(valueMax[i], i, valueMax)));
                }
            }
            for (int i = 0; i < deviceTemp.size(); i++) {
                {

                    // Same interpolation for the minimum series from valueMin.
                    entriesMin.add(new Entry(i, computeNumberAvg(valueMin[i], i, valueMin)));
                }
            }
        }
        // The max series is drawn first; the min series and its fill go on top.
        LineDataSet lineDataSet = new LineDataSet(entriesMax, "最高湿度");

        // 用y轴的集合来设置参数
        lineDataSet.setColor(Color.parseColor("#4D9AD8"));//折线显示颜色
        lineDataSet.setCircleColor(Color.parseColor("#4D9AD8"));//圆点颜色
        lineDataSet.setDrawValues(false);//折线数值不显示
        lineDataSet.setDrawFilled(true);
        lineDataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);//设置曲线显示
        lineDataSet.setDrawCircles(false);//不显示数据点
        lineDataSet.setDrawValues(false);//不显示数值
        lineDataSet.setHighlightEnabled(true);//启用高亮指示线
        lineDataSet.setFillColor(Color.parseColor("#4D9AD8"));//设置填充背景色
        lineDataSet.setFillAlpha(155);//设置填充透明度

        LineDataSet lineDataSet1 = new LineDataSet(entriesMin, "最低湿度");
        // Lowest point of the min series, including fills and leftover zeros, or 0 when there are
        // no points.
        float minNumber1 = 0;
        if (entriesMin.size() != 0) {
            minNumber1 = entriesMin.get(0).getY();
            for (Entry entry : entriesMin) {
                if (entry.getY() < minNumber1) {
                    minNumber1 = entry.getY();
                }
            }
        }

        // 用y轴的集合来设置参数
        lineDataSet1.setColor(Color.parseColor("#2EA9DF"));//折线显示颜色
        lineDataSet1.setCircleColor(Color.parseColor("#2EA9DF"));//圆点颜色
        lineDataSet1.setDrawValues(false);//折线数值不显示
        lineDataSet1.setDrawFilled(true);
        lineDataSet1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);//设置曲线显示
        lineDataSet1.setDrawCircles(false);//不显示数据点
        lineDataSet1.setDrawValues(false);//不显示数值
        lineDataSet1.setHighlightEnabled(true);//启用高亮指示线
        lineDataSet1.setFillColor(Color.parseColor("#2EA9DF"));//设置填充背景色
        lineDataSet1.setFillAlpha(155);//设置填充透明度
        ArrayList<ILineDataSet> lineDataSets = new ArrayList<>();
        lineDataSets.add(lineDataSet);
        lineDataSets.add(lineDataSet1);

        //创建折线数据
        LineData lineData = new LineData(lineDataSets);

        YAxis leftAxis = lineChart.getAxisLeft();//左侧Y轴
        // Axis top at the largest raw maximum plus 3; 85 would give 88.
        leftAxis.setAxisMaximum(maxNumberValue + 3);//最大值

        //加载数据
        lineChart.setData(lineData);

        lineChart.getXAxis().setValueFormatter(new MyXValueFormatter(31));//设置当前x轴显示的标签
        // One label fewer than the number of days once there are more than two.
        if (entriesMax.size() > 2) {
            lineChart.getXAxis().setLabelCount(entriesMax.size() - 1);//x轴标签间距
        } else {
            lineChart.getXAxis().setLabelCount(entriesMax.size());//x轴标签间距
        }
        lineChart.setVisibleXRangeMaximum(31);//参数 一页显示x轴上的数据个数
        lineChart.animateXY(2000, 2000);
        lineChart.invalidate();
        // Returns the lowest min-series value computed above.
        return minNumber1;
    }

    //湿度双折线图，返回最低湿度
    public static float initDoubleLineChartForHumidity(Context context, LineChart lineChart, List<DeviceHumidity> deviceTemp) {
        // Clears any fixed top before the humidity data is loaded.
        lineChart.getAxisLeft().resetAxisMaximum();
        //y轴的数据
        List<Entry> entriesMax = new ArrayList<>();
        List<Entry> entriesMin = new ArrayList<>();
        // The counters start at 1, so counter - 1 is the number of non-zero readings and a list
        // without any divides by 1.
        int maxNumber = 0;
        int minNumber = 0;
        int addNumber = 1;
        int addMinNumber = 1;
        Random random = new Random();
        // Zero maxima are skipped in both the sum and the count.
        for (int i = 0; i < deviceTemp.size(); i++) {
            if (StringUtils.toInt(deviceTemp.get(i).getMaxtemp()) != 0) {
                maxNumber = maxNumber + StringUtils.toInt(deviceTemp.get(i).getMaxtemp());
                addNumber++;
            }
        }
        // Integer average: maxima 60, 0 and 71 give 131 / 2 = 65.
        int aveMaxValue = addNumber == 1 ? maxNumber / addNumber : maxNumber / (addNumber - 1);

        for (int i = 0; i < deviceTemp.size(); i++) {
            if (StringUtils.toInt(deviceTemp.get(i).getMintemp()) != 0) {
                minNumber = minNumber + StringUtils.toInt(deviceTemp.get(i).getMintemp());
                addMinNumber++;
            }
        }
        // Integer average of the non-zero minima, 0 when none exist.
        int aveMinValue = 0;
        if (addMinNumber == 1) {
            aveMinValue = minNumber / addMinNumber;
        } else {
            aveMinValue = minNumber / (addMinNumber - 1);
        }
        int maxNumberValue = 0;
        //当月数据：今天之前缺失的值用平均值补齐，之后的值为0
        if (deviceTemp.size() != 0 && FireDateUtils.getCurrentMonth() + 1 == Integer.parseInt(deviceTemp.get(0).getTempDate().substring(5, 7))) {
            // Today's day of month from the last two characters of getCurrentDay().
            String weekDay = FireDateUtils.getCurrentDay();
            int d = Integer.parseInt(weekDay.substring(weekDay.length() - 2, weekDay.length()));
            // Current month: readings are used as they are, zeros up to today become aveMaxValue +
            // a, and zeros after today stay 0.
            for (int i = 0; i < deviceTemp.size(); i++) {
                {

                    int a = random.nextInt(2);
                    String mTmpDate = deviceTemp.get(i).getTempDate();
                    if (StringUtils.toInt(mTmpDate.substring(mTmpDate.length() - 2, mTmpDate.length())) <= d) {
                        entriesMax.add(new Entry(i, StringUtils.toInt(deviceTemp.get(i).getMaxtemp()) != 0 ? StringUtils.toInt(deviceTemp.get(i).getMaxtemp()) : aveMaxValue + a));
                    } else {
                        entriesMax.add(new Entry(i, StringUtils.toInt(deviceTemp.get(i).getMaxtemp()) != 0 ? StringUtils.toInt(deviceTemp.get(i).getMaxtemp()) : 0));
                    }

                    if (maxNumberValue < StringUtils.toInt(deviceTemp.get(i).getMaxtemp())) {
                        maxNumberValue = StringUtils.toInt(deviceTemp.get(i).getMaxtemp());
                    }
                }
            }
            // Min series with the same split; fills are aveMinValue - a.
            for (int i = 0; i < deviceTemp.size(); i++) {
                {

                    int a = random.nextInt(2);
                    String tmpDate = deviceTemp.get(i).getTempDate();
                    if (StringUtils.toInt(tmpDate.substring(tmpDate.length() - 2, tmpDate.length())) <= d) {
                        entriesMin.add(new Entry(i, StringUtils.toInt(deviceTemp.get(i).getMintemp()) != 0 ? StringUtils.toInt(deviceTemp.get(i).getMintemp()) : aveMinValue - a));
                    } else {
                        entriesMin.add(new Entry(i, StringUtils.toInt(deviceTemp.get(i).getMintemp()) != 0 ? StringUtils.toInt(deviceTemp.get(i).getMintemp()) : 0));
                    }
                }
            }
        } else {
            // Other months and an empty list: every zero is filled from the averages with a random
            // 0 or 1 offset.
            for (int i = 0; i < deviceTemp.size(); i++) {
                {
                    if (maxNumberValue < StringUtils.toInt(deviceTemp.get(i).getMaxtemp())) {
                        maxNumberValue = StringUtils.toInt(deviceTemp.get(i).getMaxtemp());
                    }
                    int a = random.nextInt(2);
                    entriesMax.add(new Entry(i, StringUtils.toInt(deviceTemp.get(i).getMaxtemp()) != 0 ? StringUtils.toInt(deviceTemp.get(i).getMaxtemp()) : aveMaxValue + a));
                }
            }
            for (int i = 0; i < deviceTemp.size(); i++) {
                {

                    int a = random.nextInt(2);
                    // A missing minimum becomes the average or one below it.
                    entriesMin.add(new Entry(i, StringUtils.toInt(deviceTemp.get(i).getMintemp()) != 0 ? StringUtils.toInt(deviceTemp.get(i).getMintemp()) : aveMinValue - a));
                }
            }
        }
        LineDataSet lineDataSet = new LineDataSet(entriesMax, "最高湿度");

        // 用y轴的集合来设置参数
        lineDataSet.setColor(Color.parseColor("#4D9AD8"));//折线显示颜色
        lineDataSet.setCircleColor(Color.parseColor("#4D9AD8"));//圆点颜色
        lineDataSet.setDrawValues(false);//折线数值不显示
        lineDataSet.setDrawFilled(true);
        lineDataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);//设置曲线显示
        lineDataSet.setDrawCircles(false);//不显示数据点
        lineDataSet.setDrawValues(false);//不显示数值
        lineDataSet.setHighlightEnabled(true);//启用高亮指示线
        lineDataSet.setFillColor(Color.parseColor("#4D9AD8"));//设置填充背景色
        lineDataSet.setFillAlpha(155);//设置填充透明度

        // Second series, drawn after the max series.
        LineDataSet lineDataSet1 = new LineDataSet(entriesMin, "最低湿度");
        float minNumber1 = 0;
        // An empty list leaves the returned minimum at 0.
        if (entriesMin.size() != 0) {
            minNumber1 = entriesMin.get(0).getY();
            for (Entry entry : entriesMin) {
                if (entry.getY() < minNumber1) {
                    minNumber1 = entry.getY();
                }
            }
        }

        // 用y轴的集合来设置参数
        lineDataSet1.setColor(Color.parseColor("#2EA9DF"));//折线显示颜色
        lineDataSet1.setCircleColor(Color.parseColor("#2EA9DF"));//圆点颜色
        lineDataSet1.setDrawValues(false);//折线数值不显示
        lineDataSet1.setDrawFilled(true);
        lineDataSet1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);//设置曲线显示
        lineDataSet1.setDrawCircles(false);//不显示数据点
        lineDataSet1.setDrawValues(false);//不显示数值
        lineDataSet1.setHighlightEnabled(true);//启用高亮指示线
        lineDataSet1.setFillColor(Color.parseColor("#2EA9DF"));//设置填充背景色
        lineDataSet1.setFillAlpha(155);//设置填充透明度
        ArrayList<ILineDataSet> lineDataSets = new ArrayList<>();
        lineDataSets.add(lineDataSet);
        lineDataSets.add(lineDataSet1);

        //创建折线数据
        LineData lineData = new LineData(lineDataSets);

        // Axis top at the largest raw maximum plus 3.
        YAxis leftAxis = lineChart.getAxisLeft();//左侧Y轴
        leftAxis.setAxisMaximum(maxNumberValue + 3);//最大值

        //加载数据
        lineChart.setData(lineData);

        lineChart.getXAxis().setValueFormatter(new MyXValueFormatter(31));//设置当前x轴显示的标签
        // One label fewer than the number of days once there are more than two.
        if (entriesMax.size() > 2) {
            lineChart.getXAxis().setLabelCount(entriesMax.size() - 1);//x轴标签间距
        } else {
            lineChart.getXAxis().setLabelCount(entriesMax.size());//x轴标签间距
        }
        lineChart.setVisibleXRangeMaximum(31);//参数 一页显示x轴上的数据个数
        lineChart.animateXY(2000, 2000);
        lineChart.invalidate();
        // Returns the lowest value of the min series.
        return minNumber1;
    }

    //双折线图 随机示例数据
    public static void initDoubleLineChart(Context context, LineChart lineChart) {
        // Shared styling with a fixed 0..5 left axis for the samples below.
        initDataStyle(context, lineChart, 5);

        //y轴的数据
        List<Entry> entriesMax = new ArrayList<>();
        List<Entry> entriesMin = new ArrayList<>();
        // 31 max samples at x = 1 to 31, each in [0, 5).
        for (int i = 1; i <= 31; i++) {
            float math = (float) (Math.random() * (5));
            entriesMax.add(new Entry(i, math));
        }
        // The min samples are drawn independently, so at any x the min series can sit above the
        // max series.
        for (int i = 1; i <= 31; i++) {
            float math = (float) (Math.random() * (5));
            entriesMin.add(new Entry(i, math));
        }
        // y轴的数据集合
        LineDataSet lineDataSet = new LineDataSet(entriesMax, "最大温度");
        // 用y轴的集合来设置参数
        lineDataSet.setColor(Color.parseColor("#4D9AD8"));//折线显示颜色
        lineDataSet.setCircleColor(Color.parseColor("#4D9AD8"));//圆点颜色
        lineDataSet.setDrawValues(false);//折线数值不显示
        lineDataSet.setDrawFilled(true);
        lineDataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);//设置曲线显示
        lineDataSet.setDrawCircles(false);//不显示数据点
        lineDataSet.setDrawValues(false);//不显示数值
        lineDataSet.setHighlightEnabled(true);//启用高亮指示线
        lineDataSet.setFillColor(Color.parseColor("#4D9AD8"));//设置填充背景色
        lineDataSet.setFillAlpha(155);//设置填充透明度

        LineDataSet lineDataSet1 = new LineDataSet(entriesMin, "最小温度");
        // 用y轴的集合来设置参数
        lineDataSet1.setColor(Color.parseColor("#2EA9DF"));//折线显示颜色
        lineDataSet1.setCircleColor(Color.parseColor("#2EA9DF"));//圆点颜色
        lineDataSet1.setDrawValues(false);//折线数值不显示
        lineDataSet1.setDrawFilled(true);
        lineDataSet1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);//设置曲线显示
        lineDataSet1.setDrawCircles(false);//不显示数据点
        lineDataSet1.setDrawValues(false);//不显示数值
        lineDataSet1.setHighlightEnabled(true);//启用高亮指示线
        lineDataSet1.setFillColor(Color.parseColor("#2EA9DF"));//设置填充背景色
        lineDataSet1.setFillAlpha(155);//设置填充透明度
        ArrayList<ILineDataSet> lineDataSets = new ArrayList<>();
        lineDataSets.add(lineDataSet);
        lineDataSets.add(lineDataSet1);

        //创建折线数据
        LineData lineData = new LineData(lineDataSets);
        //加载数据
        lineChart.setData(lineData);
        // Daily formatter, replacing the 7 formatter set by initDataStyle.
        lineChart.getXAxis().setValueFormatter(new MyXValueFormatter(31));//设置当前x轴显示的标签
        // One label per sample: 31.
        lineChart.getXAxis().setLabelCount(entriesMax.size());//参数 x轴坐标值
        lineChart.setVisibleXRangeMaximum(31);//参数 一页显示x轴上的数据个数
        lineChart.animateXY(2000, 2000);
        lineChart.invalidate();

    }

    //图表通用样式
    public static void initDataStyle(Context context, LineChart lineChart, int maxListValue) {
        //不显示描述
        lineChart.getDescription().setEnabled(false);
        // Shown only while the chart holds no data; a later setNoDataText call, such as the one in
        // the daily power chart, replaces it.
        lineChart.setNoDataText("当前选中的时间没有历史数据！");
        //一些基本设置
        lineChart.setTouchEnabled(true);
        // Touch stays on while scaling and dragging are off, so a tap can still highlight a point
        // (each data set enables highlighting) but the view cannot be zoomed or moved.
        lineChart.setScaleEnabled(false);
        lineChart.setScaleXEnabled(false);//x轴放大缩小
        lineChart.setScaleYEnabled(false);//y轴放大缩小
        lineChart.setDragEnabled(false);//支持手势移动
        lineChart.setPinchZoom(false);//调节折线图缩放 X/Y轴同时缩放，false则X/Y轴单独缩放
        // The legend draws each data set's entry as a short line, not the default shape.
        Legend legend = lineChart.getLegend(); //图例设置 折线
        //设置样式
        legend.setForm(Legend.LegendForm.LINE);
        // X-axis styling shared by every chart that calls this method.
        XAxis xAxis = lineChart.getXAxis();//x轴设置显示

        xAxis.setTextSize(10f);//设置字体
        xAxis.setTextColor(Color.parseColor("#4a5158"));
        xAxis.setDrawAxisLine(true);//是否绘制轴线
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisLineColor(Color.parseColor("#4D9AD8"));
        xAxis.setAxisLineWidth(1f);//设置X轴宽度
        // 24 is only a starting label count; every chart method in this class sets its own count
        // after loading data.
        xAxis.setLabelCount(24);//x轴坐标值
        xAxis.setDrawGridLines(true);//显示格网线
        xAxis.setEnabled(true);
        // Labels are tilted by -30 degrees so dense labels do not overlap.
        xAxis.setLabelRotationAngle(-30);//标签旋转
        // Keeps the first and last labels inside the chart instead of cutting them at the edges.
        xAxis.setAvoidFirstLastClipping(true);//起始网格线和最后网格线是否完整显示
        // The formatter with argument 7 is only a default; every chart method here installs a 24
        // or 31 formatter later.
        xAxis.setValueFormatter(new MyXValueFormatter(7));//设置当前x轴显示的标签
        xAxis.setAvoidFirstLastClipping(true);


        YAxis leftAxis = lineChart.getAxisLeft();//获取左侧Y轴
        // spaceTop adds 15% of the data range above the highest value, but only while the maximum
        // is automatic: with data from 0 to 20 the top becomes 23. A fixed maximum, such as the
        // one set below, ignores it.
        leftAxis.setSpaceTop(15);
        leftAxis.setAxisLineColor(Color.parseColor("#4D9AD8"));
        leftAxis.setTextColor(Color.parseColor("#4a5158"));
        leftAxis.setAxisLineWidth(1f);
        leftAxis.setDrawGridLines(true);//显示格网线
        // Fixed range from 0 to maxListValue; callers pass 1 or 5 to fit their samples.
        // resetAxisMaximum in the data methods removes this top, but leaves the 0 bottom in place.
        leftAxis.setAxisMaximum(maxListValue);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setSpaceTop(15);
        // Only the left axis carries values.
        lineChart.getAxisRight().setEnabled(false);//去除右边Y轴

    }

    /*
     * 取某一小时的温度，缺失值插值补齐
     * */
    private static int countAvgTempNumber(DeviceTemp temp, int key) {
        // Rebuilds the full 24-hour array on each call, because the interpolation needs the
        // neighbours of key and not just its own value.
        int[] value = new int[24];
        // Integer.parseInt throws NumberFormatException on a null, empty or non-numeric field, so
        // every hour field must hold an integer string.
        value[0] = Integer.parseInt(temp.getTempvalue1());
        value[1] = Integer.parseInt(temp.getTempvalue2());
        value[2] = Integer.parseInt(temp.getTempvalue3());
        value[3] = Integer.parseInt(temp.getTempvalue4());
        value[4] = Integer.parseInt(temp.getTempvalue5());
        value[5] = Integer.parseInt(temp.getTempvalue6());
        value[6] = Integer.parseInt(temp.getTempvalue7());
        value[7] = Integer.parseInt(temp.getTempvalue8());
        value[8] = Integer.parseInt(temp.getTempvalue9());
        value[9] = Integer.parseInt(temp.getTempvalue10());
        value[10] = Integer.parseInt(temp.getTempvalue11());
        value[11] = Integer.parseInt(temp.getTempvalue12());
        value[12] = Integer.parseInt(temp.getTempvalue13());
        value[13] = Integer.parseInt(temp.getTempvalue14());
        value[14] = Integer.parseInt(temp.getTempvalue15());
        value[15] = Integer.parseInt(temp.getTempvalue16());
        value[16] = Integer.parseInt(temp.getTempvalue17());
        value[17] = Integer.parseInt(temp.getTempvalue18());
        value[18] = Integer.parseInt(temp.getTempvalue19());
        value[19] = Integer.parseInt(temp.getTempvalue20());
        value[20] = Integer.parseInt(temp.getTempvalue21());
        value[21] = Integer.parseInt(temp.getTempvalue22());
        value[22] = Integer.parseInt(temp.getTempvalue23());
        value[23] = Integer.parseInt(temp.getTempvalue24());

        // key must lie between 0 and 23; it picks both the slot and the number passed in, and only
        // slots before the current hour are interpolated.
        return computeNumberAvgTaday(value[key], key, value);

    }

    /*
     * 取某一小时的湿度，缺失值插值补齐
     * */
    private static int countAvgHumNumber(DeviceHumidity temp, int key) {
        // Same 24-slot array for humidity, read from the record's getTempvalue fields.
        int[] value = new int[24];
        value[0] = Integer.parseInt(temp.getTempvalue1());
        value[1] = Integer.parseInt(temp.getTempvalue2());
        value[2] = Integer.parseInt(temp.getTempvalue3());
        value[3] = Integer.parseInt(temp.getTempvalue4());
        value[4] = Integer.parseInt(temp.getTempvalue5());
        value[5] = Integer.parseInt(temp.getTempvalue6());
        value[6] = Integer.parseInt(temp.getTempvalue7());
        value[7] = Integer.parseInt(temp.getTempvalue8());
        value[8] = Integer.parseInt(temp.getTempvalue9());
        value[9] = Integer.parseInt(temp.getTempvalue10());
        value[10] = Integer.parseInt(temp.getTempvalue11());
        value[11] = Integer.parseInt(temp.getTempvalue12());
        value[12] = Integer.parseInt(temp.getTempvalue13());
        value[13] = Integer.parseInt(temp.getTempvalue14());
        value[14] = Integer.parseInt(temp.getTempvalue15());
        value[15] = Integer.parseInt(temp.getTempvalue16());
        value[16] = Integer.parseInt(temp.getTempvalue17());
        value[17] = Integer.parseInt(temp.getTempvalue18());
        value[18] = Integer.parseInt(temp.getTempvalue19());
        value[19] = Integer.parseInt(temp.getTempvalue20());
        value[20] = Integer.parseInt(temp.getTempvalue21());
        value[21] = Integer.parseInt(temp.getTempvalue22());
        value[22] = Integer.parseInt(temp.getTempvalue23());
        value[23] = Integer.parseInt(temp.getTempvalue24());

        // key must lie between 0 and 23; slots at or after the current hour come back unchanged.
        return computeNumberAvgTaday(value[key], key, value);

    }

    /**
     * 值为0时用前后最近的非0值线性插值
     * number 当前值
     * index 当前值的位置
     * values 整个list
     */
    public static int computeNumberAvg(int number, int index, int[] values) {

        // Only a zero counts as a gap; any other number is returned unchanged, and a gap with no
        // usable neighbour also comes back as 0.
        if (number == 0) {
            int before_index = index;
            int before_number = 0;
            if (index > 0) {
                // Scans backward from index - 1 while the position is above 0, so values[0] is
                // never used as a neighbour. If nothing is found, before_index ends at 0 and
                // before_number stays 0.
                for (before_index = index - 1; before_index > 0; before_index--) {
                    if (values[before_index] != 0) {
                        before_number = values[before_index];
                        break;
                    }
                }
            }
            int after_index = index;
            int after_number = 0;
            if (index < values.length - 1) {
                // Scans forward while the position is below length - 1, so the last element is
                // never used as a neighbour. For the last index itself, after_index stays equal to
                // index.
                for (after_index = index + 1; after_index < values.length - 1; after_index++) {
                    if (values[after_index] != 0) {
                        after_number = values[after_index];
                        break;
                    }
                }
            }

            // Each neighbour is weighted by the distance to the other one: neighbours 20 at 3 and
            // 25 at 6 give index 4 the value (20*2 + 25*1) / 3 = 65 / 3 = 21, truncated by integer
            // division.
            if (before_number != 0 && after_number != 0) {
                number = (before_number * (after_index - index) + after_number * (index - before_index))
                        / (after_index - before_index);
            }
            // With only a neighbour before the gap, its value is copied only when it is directly
            // adjacent. For 0, 0, 18, 0, 0, index 3 becomes 18 but index 4 stays 0.
            if (before_number != 0 && after_number == 0 && index - before_index == 1) {
                number = before_number;
            }
            // The same holds the other way: a lone following neighbour is copied only into the
            // slot right before it.
            if (after_number != 0 && before_number == 0 && after_index - index == 1) {
                number = after_number;
            }
        }
        // A non-zero input, an interpolated value or a leftover 0.
        return number;
    }

    /**
     * 同computeNumberAvg，只对当前小时之前的位置插值
     * number 当前值
     * index 当前值的位置
     * values 整个list
     */
    public static int computeNumberAvgTaday(int number, int index, int[] values) {
        // Uses the no-argument getCurrentHour(), unlike the TimeZone overload in the average-fill
        // hourly charts, and reads it afresh on each call.
        int currentHour = FireDateUtils.getCurrentHour();

        // Slots at or after the current hour are returned untouched, so at hour 10 a zero in slot
        // 10 stays 0 even with readings on both sides. Earlier slots get the same interpolation as
        // computeNumberAvg.
        if (number == 0 && index < currentHour) {
            int before_index = index;
            int before_number = 0;
            if (index > 0) {
                for (before_index = index - 1; before_index > 0; before_index--) {
                    if (values[before_index] != 0) {
                        before_number = values[before_index];
                        break;
                    }
                }
            }
            int after_index = index;
            int after_number = 0;
            if (index < values.length - 1) {
                // The forward scan does not stop at the current hour, so a non-zero reading in a
                // later slot can still serve as the after neighbour.
                for (after_index = index + 1; after_index < values.length - 1; after_index++) {
                    if (values[after_index] != 0) {
                        after_number = values[after_index];
                        break;
                    }
                }
            }

            if (before_number != 0 && after_number != 0) {
                // Neighbours 20 at 3 and 26 at 6 give slot 5 the value (20*1 + 26*2) / 3 = 24.
                number = (before_number * (after_index - index) + after_number * (index - before_index))
                        / (after_index - before_index);
            }
            // A lone earlier reading is copied only into the slot right after it.
            if (before_number != 0 && after_number == 0 && index - before_index == 1) {
                number = before_number;
            }
            if (after_number != 0 && before_number == 0 && after_index - index == 1) {
                number = after_number;
            }
        }
        // A non-zero input, an interpolated value or a leftover 0.
        return number;
    }
}
