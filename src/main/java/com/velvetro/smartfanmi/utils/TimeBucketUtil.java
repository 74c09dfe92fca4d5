/*
 * Produces the user ID and numeric command and task IDs from shared preferences and the current
 * time.
 */
package com.velvetro.smartfanmi.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeBucketUtil {

    private  long getTimeBucket(int startTime, int duration, int installType) {
        startTime= startTime*60;
        duration = duration*60;
        long  timebucket =duration+ startTime;
        long  currentTime = 0;
        Calendar calendar=Calendar.getInstance();
        int yearDigit=calendar.get(Calendar.YEAR);
        int monthDigit=calendar.get(Calendar.MONTH);
        int dateDigit=calendar.get(Calendar.DAY_OF_MONTH);
        int hourDigit=calendar.get(Calendar.HOUR_OF_DAY);
        int minuteDigit=calendar.get(Calendar.MINUTE);
        currentTime = 60*hourDigit+minuteDigit;
        if (0<timebucket&&timebucket<currentTime) {
            int s =  0;
        }
        if (currentTime<timebucket&&timebucket<1440) {
            int s= 0;
        }
        if (timebucket==currentTime) {
            int s = 0;
        }
        if (0==timebucket) {
            int s  = 0;
        }

        return  0;
    }

    /**
     * Returns null when no "userId" has been saved.
     */
    public static String getUserId(Context context) {
        return SharePrefUtil.getString(context, "userId",null);
    }


    /**
     * Adds a counter to the current time as MMddHHmmss parsed as an int. For example, 03-15
     * 10:20:30 gives 315102030, and a stored counter of 5 gives 315102035. The counter saved under
     * "commanId" is then incremented, so IDs differ within the same second. The largest time
     * value, 1231235959, fits in an int.
     */
    public static int getCommandId(Context context) {
        int commandId = SharePrefUtil.getInt(context, "commanId",0);
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss");

        int commandIdstr = Integer.parseInt(format.format(new Date()));
        int commandIdTime = commandIdstr+commandId;

        SharePrefUtil.saveInt(context, "commanId",commandId+1);
        return commandIdTime;
    }

    /**
     * Uses the same "commanId" counter as getCommandId, so each call to either method advances the
     * counter for both. The time part is minute-precision MMddHHmm; for example, 03-15 10:20 gives
     * 3151020 before the counter is added.
     */
    public static int getTaskId(Context context) {
        int commandId = SharePrefUtil.getInt(context, "commanId",0);
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmm");

        int commandIdstr = Integer.parseInt(format.format(new Date()));
        int commandIdTime = commandIdstr+commandId;

        SharePrefUtil.saveInt(context, "commanId",commandId+1);
        return commandIdTime;
    }


}
