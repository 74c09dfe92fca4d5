package com.velvetro.smartfanmi.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The month of a date, read from the date written in the given pattern.
 */
public class DateUtils {

    // "05" for any day of May; null when there is no date or the pattern has no "MM"
    public static String formatMonth(Date date, String pattern) {
        int at = pattern.indexOf("MM");
        if (date == null || at < 0) {
            return null;
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date).substring(at, at + 2);
    }
}
