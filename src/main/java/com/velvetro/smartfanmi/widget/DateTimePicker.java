package com.velvetro.smartfanmi.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Dialog for an appointment: year, month, day, hour, minute and a value wheel side by side, and a
 * confirm button that hands the picked texts to the listener (month, day, hour and minute with two
 * digits, e.g. "2024", "05", "01", "08", "30"). The value wheel holds, by valueType:
 * 1 and 5: "开", "关"; 0: 5 to 32 (℃) and "关"; 3: 19 to 32 (℃) and "关"; 4 and 10: 20, 30 ... 90 (%)
 * and "关". The date wheels run year by year from the date range's start to its end year; the
 * hour wheel over the time range's hours.
 */
public class DateTimePicker extends Dialog {
    private final Activity activity;
    private final List<String> values = new ArrayList<>();
    private int startYear, endYear, startHour, endHour = 23;
    private String year, month, day, hour, minute, value;
    private CustomTimePicker dayWheel;
    private OnYearMonthDayTempTimePickListener listener;

    /**
     * @param dateMode  0: year, month and day (the only one used)
     * @param timeMode  3: hour and minute (the only one used)
     * @param valueType what the last wheel offers, see the class comment
     */
    public DateTimePicker(Activity activity, int dateMode, int timeMode, int valueType) {
        super(activity);
        this.activity = activity;
        if (valueType == 1 || valueType == 5) {
            values.add("开");
        } else if (valueType == 4 || valueType == 10) {
            for (int i = 2; i < 10; i++)
                values.add(String.valueOf(10 * i));
        } else {
            for (int i = valueType == 3 ? 19 : 5; i <= 32; i++)
                values.add(String.valueOf(i));
        }
        values.add("关");
        Calendar now = Calendar.getInstance();
        startYear = endYear = now.get(Calendar.YEAR);
        setSelectedItem(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH),
                now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), values.get(0));
    }

    public void setDateRangeStart(int year, int month, int day) {
        startYear = year;
    }

    public void setDateRangeEnd(int year, int month, int day) {
        endYear = year;
    }

    public void setTimeRangeStart(int hour, int minute) {
        startHour = hour;
    }

    public void setTimeRangeEnd(int hour, int minute) {
        endHour = hour;
    }

    public void setSelectedItem(int year, int month, int day, int hour, int minute) {
        this.year = String.valueOf(year);
        this.month = two(month);
        this.day = two(day);
        this.hour = two(hour);
        this.minute = two(minute);
    }

    public void setSelectedItem(int year, int month, int day, int hour, int minute, String value) {
        setSelectedItem(year, month, day, hour, minute);
        this.value = value;
    }

    public void setOnDateTimePickListener(OnYearMonthDayTempTimePickListener listener) {
        this.listener = listener;
    }

    private static String two(int n) {
        return n < 10 ? "0" + n : String.valueOf(n);
    }

    private static List<String> range(int from, int to) {
        List<String> list = new ArrayList<>();
        for (int i = from; i <= to; i++)
            list.add(String.valueOf(i).length() == 4 ? String.valueOf(i) : two(i));
        return list;
    }

    private List<String> days() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(Integer.parseInt(year), Integer.parseInt(month) - 1, 1);
        return range(1, c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /** After a year or month change: the day wheel gets that month's days, the day kept within them. */
    private void refreshDays() {
        if (dayWheel == null)
            return;
        List<String> days = days();
        if (!days.contains(day))
            day = days.get(days.size() - 1);
        dayWheel.setSelected(day);
        dayWheel.setData(days);
    }

    private CustomTimePicker wheel(LinearLayout row, List<String> data, String selected,
                                   CustomTimePicker.onSelectListener onSelect) {
        CustomTimePicker wheel = new CustomTimePicker(activity, null);
        wheel.setSelected(selected);
        wheel.setData(data);
        wheel.setOnSelectListener(onSelect);
        // A preset outside the wheel's items leaves the wheel on its middle item: pick that.
        onSelect.onSelect(data.contains(selected) ? selected : data.get(data.size() / 2));
        row.addView(wheel, new LinearLayout.LayoutParams(0, (int) (200 * activity.getResources().getDisplayMetrics().density), 1));
        return wheel;
    }

    @Override
    public void show() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = new LinearLayout(activity);
        root.addView(row);
        wheel(row, range(startYear, endYear), year, new CustomTimePicker.onSelectListener() {
            @Override
            public void onSelect(String text) {
                year = text;
                refreshDays();
            }
        });
        wheel(row, range(1, 12), month, new CustomTimePicker.onSelectListener() {
            @Override
            public void onSelect(String text) {
                month = text;
                refreshDays();
            }
        });
        List<String> days = days();
        if (!days.contains(day))
            day = days.get(days.size() - 1);
        dayWheel = wheel(row, days, day, new CustomTimePicker.onSelectListener() {
            @Override
            public void onSelect(String text) {
                day = text;
            }
        });
        wheel(row, range(startHour, endHour), hour, new CustomTimePicker.onSelectListener() {
            @Override
            public void onSelect(String text) {
                hour = text;
            }
        });
        wheel(row, range(0, 59), minute, new CustomTimePicker.onSelectListener() {
            @Override
            public void onSelect(String text) {
                minute = text;
            }
        });
        wheel(row, values, value, new CustomTimePicker.onSelectListener() {
            @Override
            public void onSelect(String text) {
                value = text;
            }
        });
        Button confirm = new Button(activity);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null)
                    listener.onDateTimePicked(year, month, day, hour, minute, value);
            }
        });
        root.addView(confirm);
        setContentView(root);
        super.show();
    }

    public interface OnYearMonthDayTempTimePickListener {
        void onDateTimePicked(String year, String month, String day, String hour, String minute, String value);
    }
}
