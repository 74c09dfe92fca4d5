/*
 * Works out how long remains until a chosen hour and minute next comes round on the device clock,
 * and returns it as colon-joined counts, "H:M" or "D:H:M", without zero padding. The two-argument
 * getIntervlaTime and getTimeInterVal give the hours and minutes to the next occurrence, rolling
 * to tomorrow once the time has passed today. The three-argument getIntervlaTime adds a leading
 * day count for one-off, daily, workday and weekend cycles, numbering Sunday as 0 and Saturday as
 * 6, and uses isJudge to tell whether the target is still ahead today; the array form of
 * getTimeInterVal does the same for a set of chosen weekdays. getCountDowntTime parses a device's
 * start or close time and its cycle label and passes them through getTime, and getTimes turns a
 * day:hour:minute result into display text. Each computation reads Calendar.getInstance() anew, so
 * results shift with the current minute.
 */
package com.velvetro.smartfanmi.utils;

import android.util.Log;

import com.velvetro.smartfanmi.bean.DeviceModel;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class IntervlaTimeUtil {
    private static final String TAG = IntervlaTimeUtil.class.getName();

    static SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

    private static String getIntervlaTime(long start, int hour, int miute) {
        Date date = new Date();
        String todayString = sDateFormat.format(date);
        return null;
    }

    /**
     * 输入的就是当前天的值
     *
     * @param hour
     * @param minute
     * @return
     */
    public static String getIntervlaTime(int hour, int minute) {
        String intervlaTime = null;
        // Returns the hours and minutes from now to the next occurrence of hour:minute as "H:M",
        // rolling to tomorrow when that time has already passed today; only the exact-match case
        // returns the three-part "1:0:0", so callers split on ':' and check the part count.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // 计算当前时间的周期
        int toalHour = calendar.get(Calendar.HOUR_OF_DAY);
        int toalMinite = calendar.get(Calendar.MINUTE);
        if (hour == toalHour && toalMinite == minute) {
            //说明是倒计时一个小时之后
            intervlaTime = "1:0:0";
            return intervlaTime;
        }
        if (hour == toalHour) {
            int i = 0;
            int j = 0;
            //说明时间接近的
            if (toalMinite > minute) {
                //当前分钟已经过了，要到第二天的这个时间
                i = 23;
                // Example: now 10:40, target 10:15 gives 23 hours and 60 - 25 = 35 minutes,
                // "23:35".
                j = 60 - (toalMinite - minute);
            } else {
                i = 0;
                j = minute - toalMinite;
            }
            intervlaTime = i + ":" + j;
        } else {   //两者不相同的
            if (toalMinite == minute) {
                //两者相同的
                int i = 0;
                if (toalHour > hour) {
                    // Example: now 18:30, target 6:30 gives 24 - 12 = 12 hours, "12:0".
                    i = 24 - (toalHour - hour);
                } else {
                    i = hour - toalHour;
                }
                intervlaTime = i + ":" + 0;
                return intervlaTime;
            }
            if (toalHour > hour && toalMinite > minute) {
                // Both fields are behind, so an hour is borrowed for the minutes. Example: now
                // 15:40, target 9:20 gives 24 - 6 - 1 = 17 and 60 - 20 = 40, "17:40".
                int i = 24 - (toalHour - hour) - 1;
                int j = 60 - (toalMinite - minute);
                intervlaTime = i + ":" + j;
            } else if (toalHour > hour && toalMinite < minute) {
                int i = 24 - (toalHour - hour);
                int j = minute - toalMinite;
                intervlaTime = i + ":" + j;
            } else if (toalHour < hour && toalMinite > minute) {
                // Example: now 8:50, target 10:10 gives 10 - 8 - 1 = 1 hour and 10 + 10 = 20
                // minutes, "1:20".
                int i = hour - toalHour - 1;
                int j = minute + (60 - toalMinite);
                intervlaTime = i + ":" + j;
            } else if (toalHour < hour && toalMinite < minute) {
                int i = hour - toalHour;
                int j = minute - toalMinite;
                intervlaTime = i + ":" + j;
            }
        }

        // Once hour and minute both differ from now, one of the four branches above always
        // matches, so the result here is not null.
        return intervlaTime;
    }

    /**
     * @param type    0为执行一次，1为每天，2为工作日，3为周末
     * @param hour
     * @param minuter
     * @return
     */
    public static String getIntervlaTime(int type, int hour, int minuter) {
        // Prefixes a day count to the result of the two-argument form. The count adds only whole
        // days beyond the midnight rollover that the hours already include. A type outside 0 to 3
        // returns null.
        String intervlaTime = null;

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // 计算当前时间的周期
        int toalHour = calendar.get(Calendar.HOUR_OF_DAY);
        int toalMinite = calendar.get(Calendar.MINUTE);
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so i1 is 0 for Sunday through 6 for
        // Saturday.
        int i1 = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (i1 < 0) {
            i1 = 0;
        }
        switch (type) {
            case 0:
                intervlaTime = getIntervlaTime(hour, minuter);
                String[] split1 = intervlaTime.split(":");
                // Only the usual two-part result gets the "0:" prefix; the three-part "1:0:0" is
                // returned unchanged.
                if (split1.length <= 2) {
                    intervlaTime = "0:" + intervlaTime;
                }
                break;
            case 1:
                intervlaTime = getIntervlaTime(hour, minuter);
                String[] split11 = intervlaTime.split(":");
                // The bound of three also matches "1:0:0", which becomes the four-part "0:1:0:0".
                if (split11.length <= 3) {
                    intervlaTime = "0:" + intervlaTime;
                }
                break;
            case 2:   //工作日
                // i1 == 5 is Friday, so two days are prefixed unless the target is later today.
                if (i1 == 5) {
                    intervlaTime = getIntervlaTime(hour, minuter);
                    intervlaTime = (isJudge(hour, minuter) == 1 ? "0:" : "2:") + intervlaTime;
                } else if (i1 == 0 || i1 == 6) {
                    //现在是周末
                    if (i1 == 6) {
                        intervlaTime = getIntervlaTime(hour, minuter);
                        // Saturday: when the time has passed, the hours already reach Sunday, so
                        // one more day reaches Monday; a time still ahead today needs two.
                        intervlaTime = (isJudge(hour, minuter) == 1 ? "2:" : "1:") + intervlaTime;
                    } else {
                        intervlaTime = getIntervlaTime(hour, minuter);
                        // Sunday: a passed time already rolls into Monday, so no day is added; a
                        // time still ahead today needs one more day.
                        intervlaTime = (isJudge(hour, minuter) == 1 ? "1:" : "0:") + intervlaTime;
                    }
                } else {
                    //工作日
                    intervlaTime = "0:" + getIntervlaTime(hour, minuter);
                    // Monday to Thursday add no day. A four-part result comes only from the
                    // "1:0:0" exact match, and summing its first two parts folds it back to
                    // "1:0:0".
                    String[] split = intervlaTime.split(":");
                    if (split != null && split.length > 0) {
                        if (split.length == 4) {
                            int firSer = Integer.parseInt(split[0]);
                            int secSer = Integer.parseInt(split[1]);
                            firSer = firSer + secSer;
                            intervlaTime = firSer + ":" + split[2] + ":" + split[3];
                        }
                    }
                }
                break;
            case 3:
                if (i1 == 0 || i1 == 6) {
                    intervlaTime = getIntervlaTime(hour, minuter);
                    String[] split = intervlaTime.split(":");
                    if (split.length <= 3) {
                        // On Sunday with the time passed, the hours reach Monday, so five more
                        // days reach Saturday. Saturday, or any time still ahead or equal, adds
                        // none.
                        intervlaTime = (i1 == 0 && isJudge(hour, minuter) == -1 ? "5:" : "0:") + intervlaTime;
                    }
                } else {
                    //工作日
                    int i2 = 6 - i1;
                    String intervlaTimes2 = getIntervlaTime(hour, minuter);
                    String[] split = intervlaTimes2.split(":");
                    // 6 - i1 is the number of days to Saturday. When the target has already passed
                    // today, the hours roll past midnight, so one day is taken back. Example:
                    // Wednesday 10:00, target 8:30 gives 3 - 1 = 2 and "22:30", so "2:22:30".
                    if (hour < toalHour || (hour == toalHour && minuter < toalMinite)) {
                        i2 = i2 - 1;
                    }
                    // An exact match would otherwise carry the "1:0:0" form, so it is written as a
                    // whole number of days.
                    if (hour == toalHour && minuter == toalMinite) {
                        intervlaTime = i2 + ":0:0";
                    } else {
                        if (split.length > 3) {
                            intervlaTime = i2 + Integer.parseInt(split[0]) + ":" + split[1] + ":" + split[2];
                        } else {
                            intervlaTime = i2 + ":" + intervlaTimes2;
                        }
                    }
                }
                break;

        }
        return intervlaTime;
    }

    /**
     * 获取当前设备的定时时间
     *
     * @return
     */
    public static String getCountDowntTime(DeviceModel deviceModel) {
        //先判断是开启还是关闭
        String color = null;
        int type = 0;
        int hour = 0;
        int minute = 0;
        int hour_S = 0;
        int minute_S = 0;
        // Times are "H:M" strings. A non-numeric part throws NumberFormatException, and a string
        // without ':' throws ArrayIndexOutOfBoundsException. Each time that is set is parsed.
        if (deviceModel.getCloseTime() != null) {
            String[] s = deviceModel.getCloseTime().split(":");
            hour = Integer.parseInt(s[0]);
            minute = Integer.parseInt(s[1]);
        }
        if (deviceModel.getStartTime() != null) {
            //设置了开启时间
            String[] s1 = deviceModel.getStartTime().split(":");
            hour_S = Integer.parseInt(s1[0]);
            minute_S = Integer.parseInt(s1[1]);
        }
        //获取当前系统时间
        int[] systemTime = getSystemTime();
        // The four escaped labels map getCycleIndex() to cycle types 0 to 3. Any other label, or
        // null, leaves type at 0, which is the one-off cycle.
        if ("\u6267\u884c\u4e00\u6b21".equals(deviceModel.getCycleIndex())) {
            type = 0;
        } else if ("\u6bcf\u5929".equals(deviceModel.getCycleIndex())) {
            type = 1;
        } else if ("\u5de5\u4f5c\u65e5".equals(deviceModel.getCycleIndex())) {
            type = 2;
        } else if ("\u5468\u672b".equals(deviceModel.getCycleIndex())) {
            type = 3;
        }
        //设置了关闭时间
        if (deviceModel.getStartTime() == null && deviceModel.getCloseTime() != null) {
            // getTime takes the minute before the hour, and the arguments follow that order.
            color = getTime(type, systemTime, minute, hour, "\u5173\u95ed");
        } else if (deviceModel.getCloseTime() == null && deviceModel.getStartTime() != null) {
            //设置了开启时间
            color = getTime(type, systemTime, minute_S, hour_S, "\u5f00\u542f");
        } else if (deviceModel.getStartTime() != null && deviceModel.getCloseTime() != null) {
            //两者都设置了

            color = getTime(type, systemTime, minute_S, hour_S, "\u5f00\u542f");
        }
        // When both times are set, the start time is the one counted down to. When neither is set,
        // the result stays null.
        return color;
    }

    public static int[] getSystemTime() {
        // Element 0 is the hour of day (0 to 23) and element 1 the minute, both read from one
        // Calendar instance.
        int[] dates = new int[2];
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.HOUR_OF_DAY);
        int month = calendar.get(Calendar.MINUTE);
        dates[0] = year;
        dates[1] = month;
        return dates;
    }

    private static String getTime(int type, int[] systemTime, int minute_S, int hour, String tag) {
        String color = null;
        switch (type) {
            case 0:  //执行一次
            case 1://每天
                // Types 0 and 1 share this path and get a "0:" day prefix. Any type other than 0
                // to 3 returns null.
                color = getIntervlaTime(0, hour, minute_S);
                break;
            case 2:  //工作日
                //返回天:小时:分钟
                color = getIntervlaTime(2, hour, minute_S);
                String[] split = color.split(":");
                if (split != null && split.length > 0) {
                    for (int i = 0; i < split.length; i++) {
                        LogUtil.i(TAG, "\u65f6\u95f4\u662f\uff1a" + split[i]);
                    }
                    if (split.length == 4) {
                        int firSer = Integer.parseInt(split[0]);
                        int secSer = Integer.parseInt(split[1]);
                        // Example: "2:1:0:0" (Friday, exact match) becomes 2 + 1 = 3, giving
                        // "3:0:0".
                        firSer = firSer + secSer;
                        color = firSer + ":" + split[2] + ":" + split[3];
                    }
                }
                break;
            case 3:  //周末
                //返回日期时间格式
                color = getIntervlaTime(3, hour, minute_S);
                break;
        }
        return color;
    }

    public static String getTimes(int type, int hour, int minute) {  //7:25:00
        String departureRecode = getIntervlaTime(type, hour, minute);
        String[] split = departureRecode.split(":");
        // The checks run in order, so at most the first zero part is dropped. Example: "0:7:25"
        // keeps only the hour and minute parts with their unit suffixes. A type outside 0 to 3
        // yields null, and split then throws NullPointerException.
        if ("0".equals(split[0])) {
            departureRecode = split[1] + "\u5c0f\u65f6" + split[2] + "\u5206\u949f";
        } else if ("0".equals(split[1])) {
            departureRecode = split[0] + "\u5929" + split[2] + "\u5206\u949f";
        } else if ("0".equals(split[2])) {
            departureRecode = split[0] + "\u5929" + split[1] + "\u5c0f\u65f6";
        } else {
            departureRecode = split[0] + "\u5929" + split[1] + "\u5c0f\u65f6" + split[2]
                    + "\u5206\u949f";
        }
        return departureRecode;
    }


    /**
     * 每天的选择
     *
     * @param hour
     * @param minute
     * @return
     */
    public static String getTimeInterVal(int hour, int minute) {
        String intervlaTime = null;

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // 计算当前时间的周期
        int toalHour = calendar.get(Calendar.HOUR_OF_DAY);
        int toalMinite = calendar.get(Calendar.MINUTE);

        // 时分都相等时为24小时之后
        int i = 24;
        int j = 0;
        // Each branch borrows an hour when the target minute is behind the current one. Example:
        // now 15:40, target 9:20 gives 24 - 6 = 18, then 60 - 40 + 20 = 40 minutes and 17 hours,
        // "17:40".
        if (toalHour > hour) {
            i = 24 - (toalHour - hour);
            if (toalMinite > minute) {
                j = 60 - toalMinite + minute;
                i--;
            } else if (toalMinite <= minute) {
                j = (minute - toalMinite);

            }
        } else if (toalHour < hour) {
            i = hour - toalHour;
            if (toalMinite > minute) {
                j = 60 - toalMinite + minute;
                i--;
            } else if (toalMinite <= minute) {
                j = (minute - toalMinite);
            }
        } else { //等于的
            if (toalMinite > minute) {
                j = 60 - toalMinite + minute;
                i = 23;
            } else if (toalMinite < minute) {
                j = (minute - toalMinite);
                i = 0;
            }
        }
        // Unlike getIntervlaTime, an exact match gives "24:0", so the result always has two parts.
        intervlaTime = i + ":" + j;
        return intervlaTime;
    }


    public static String getTimeInterVal(int hour, int[] dayTimes, int hours, int minute) {
        //输入一天的时间
        int day = 0;
        // dayTimes must be non-empty and sorted ascending with weekdays 0 (Sunday) to 6
        // (Saturday), because its first and last entries are read as the earliest and latest
        // chosen days. The result is "D:H:M", where D counts only the days beyond those already
        // covered by the hours and minutes from getTimeInterVal.
        String timeInterVals = "";
        int i2 = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        Log.i(TAG, "--------->" + i2);
        if (i2 < 0) {
            i2 = 0;
        }
        if (i2 > dayTimes[dayTimes.length - 1]) { //说明走的是最后一天
            int day1 = i2;
            // Example: dayTimes {1}, today Saturday (6) gives 7 - 6 + 1 = 2 days.
            day = 7 - day1 + dayTimes[0];
            // A passed or equal time already spans midnight in the hours part (equal gives
            // "24:0"), so one day is taken off in both cases.
            int hourP = isJudge(hours, minute);
            if (hourP == -1) {
                day = day - 1;
            }
            if (hourP == 0) {
                day = day - 1;
            }
        } else if (i2 < dayTimes[0]) {  //小于当前的就取最近的一天
            // Example: dayTimes {3, 5}, today Monday (1), time passed gives 3 - 1 - 1 = 1 day,
            // plus the hours to tomorrow's time.
            day = dayTimes[0] - i2;  //相差多少天
            int hourP = isJudge(hours, minute);
            if (hourP == -1) {
                day = day - 1;
            }
            if (hourP == 0) {
                day = day - 1;
            }
        } else if (i2 == dayTimes[0]) {  //两者相同的情况下进行比较
            // A later or equal time leaves day at 0 here; a passed time waits for the next selected day.
            int hourP = isJudge(hours, minute);
            if (hourP == -1) {
                // Example: dayTimes {1, 3}, today Monday, time passed gives 3 - 1 - 1 = 1 day plus
                // the hours to tomorrow. With a single entry the wait is a week, 7 - 1 = 6 days.
                day = (dayTimes.length > 1 ? dayTimes[1] - i2 : 7) - 1;
            } else {
                day = 1;
            }
            if (hourP == 0) { //等于0的应该让闹钟响一次
                day = day - 1;
            }
            if (hourP == 1) {
                day = 0;
            }
        } else if (i2 == dayTimes[dayTimes.length - 1]) {
            int day1 = i2;
            // Today is the last chosen day but not the first. A passed or equal time wraps to the
            // first chosen day next week, while a later time sets day to 0.
            day = 7 - day1 + dayTimes[0];
            int hourP = isJudge(hours, minute);
            if (hourP == -1) {
                day = day - 1;
            }
            if (hourP == 0) {
                day = day - 1;
            }
            if (hourP == 1) {
                day = 0;
            }

        } else if (dayTimes[0] < i2 && i2 < dayTimes[dayTimes.length - 1]) { //说明在中间
            // Today lies strictly between the first and last chosen days. The loop finds the
            // neighbouring pair around it, or the entry equal to it, and counts the days to the
            // next entry. Example: dayTimes {1, 3, 5}, today Wednesday (3), time passed gives 5 -
            // 3 - 1 = 1.
            for (int i = 0; i < dayTimes.length - 1; i++) {
                if (i2 > dayTimes[i] && i2 < dayTimes[i + 1]) {  //选择最近的一天
                    int day1 = dayTimes[i + 1] - i2;     //最近的一天
                    Log.i(TAG, "\u548c\u6700\u8fd1\u7684\u76f8\u5dee----->" + day1);
                    int hourP = isJudge(hours, minute);
                    if (hourP == -1) {
                        day = day1 - 1;
                    } else if (hourP == 1) {
                        day = day1;
                    } else if (hourP == 0) {
                        day = day1 - 1;
                    }
                    break;
                } else if (i2 == dayTimes[i]) {  //今天就是选中的一天
                    // Today is itself a chosen day. A later time leaves day at 0, so the alarm
                    // fires today.
                    int day1 = dayTimes[i + 1] - i2;
                    int hourP = isJudge(hours, minute);
                    if (hourP == -1) {
                        day = day1 - 1;
                    } else if (hourP == 0) {
                        day = day1 - 1;
                    }
                    break;
                }
            }
        }
        timeInterVals = day + ":" + getTimeInterVal(hours, minute);
        return timeInterVals;
    }

    /**
     * -1代表已经过去 0代表等于  1代表没过去
     *
     * @param hour
     * @param minute
     * @return
     */
    public static int isJudge(int hour, int minute) {
        int type = 0;
        // Both times are compared as minutes since midnight, so the date plays no part. Example:
        // 7:25 is 7 * 60 + 25 = 445.
        long target = hour * 60 + minute;
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // 计算当前时间的周期
        int toalHour = calendar.get(Calendar.HOUR_OF_DAY);
        int toalMinite = calendar.get(Calendar.MINUTE);
        long currenttime = toalHour * 60 + toalMinite;
        if (target < currenttime) {
            //过了
            type = -1;
        } else if (target == currenttime) {
            type = 0;
        } else if (target > currenttime) {
            type = 1;
        } else {
            type = -2;
        }
        return type;
    }
}
