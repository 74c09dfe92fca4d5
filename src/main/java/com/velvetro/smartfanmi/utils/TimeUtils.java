package com.velvetro.smartfanmi.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates for the history screens: the current year and month as used in record dates
 * ("yyyy-MM-01"), today, and chart labels.
 */
public class TimeUtils {
    // hour labels of the day chart
    public static final SimpleDateFormat dateFormat_day = new SimpleDateFormat("HH:mm", Locale.getDefault());
    // day labels of the month charts
    public static final SimpleDateFormat dateFormat_month = new SimpleDateFormat("MM-dd", Locale.getDefault());

    // "2024"
    public static String getCurrentYear() {
        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    }

    // "05": two digits, as in record dates
    public static String getCurrentMonth() {
        return String.format(Locale.ROOT, "%02d", Calendar.getInstance().get(Calendar.MONTH) + 1);
    }

    // today as "yyyy-MM-dd"
    public static String getccurrentone() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    }

    public static String dateToString(long millis, SimpleDateFormat format) {
        synchronized (format) {
            return format.format(new Date(millis));
        }
    }
}
