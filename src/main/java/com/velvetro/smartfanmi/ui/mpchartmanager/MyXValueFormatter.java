package com.velvetro.smartfanmi.ui.mpchartmanager;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * X labels of the history charts, whose x is the entry's position: with 24 positions the hours of
 * a day ("0时" to "23时"), otherwise the days of a month (x 0 is "1日"). Positions outside the count
 * get no label.
 */
public class MyXValueFormatter implements IAxisValueFormatter {
    private final int count;

    public MyXValueFormatter(int count) {
        this.count = count;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        int x = (int) value;
        if (x < 0 || x >= count)
            return "";
        return count == 24 ? x + "时" : (x + 1) + "日";
    }
}
