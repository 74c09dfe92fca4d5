/*
 * Static helpers that convert between Date, epoch milliseconds and pattern strings, read fields of
 * the current time, shift dates by a chosen unit, and build month boundaries and month lists. Most
 * "now" values come from a Calendar in the fixed GMT+08:00 zone held in UTC8, and a null or empty
 * pattern argument falls back to one of the EN_* patterns. Parsing goes through toDate, which
 * prints a ParseException and returns null, or through stringToDate, which passes the exception to
 * the caller. Larger helpers chain smaller ones: getLastDayOfMonth parses with toDate, steps back
 * with dateMoveSecond and formats with toString. Each call builds its own SimpleDateFormat and
 * Calendar.
 */
package com.velvetro.smartfanmi.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 自定义日期工具
 *
 * FireDateUtils
 */
public class FireDateUtils {

	// 定义东八区时区
	public static final TimeZone UTC8 = TimeZone.getTimeZone("GMT+08:00");

	/**
	 * SimpleDateFormat patterns; when a pattern argument is null or empty, each method falls back
	 * to either the date-only or the full date-time EN pattern.
	 */
	public static final String EN_YYYY_MM = "yyyy-MM";

	public static final String EN_YYYY_MM_DD = "yyyy-MM-dd";

	public static final String EN_YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Same fields as the EN patterns, with Chinese unit characters between them.
	 */
	public static final String CH_YYYY_MM = "yyyy年MM月";

	public static final String CH_YYYY_MM_DD = "yyyy年MM月dd日";

	public static final String CH_YYYY_MM_DD_HH_MM_SS = "yyyy年MM月dd日 HH时mm分ss秒";


	/**
	 * time转string
	 *
	 * @param date
	 * @param pattern
	 * @return
	 */
	public static String toString(Date date, String pattern) {
		Date now = null;
		String format = null;
		// A null date formats the current instant. The formatter has no zone set, so the output
		// follows the JVM default zone.
		if (date == null) {
			now = Calendar.getInstance(UTC8).getTime();
		} else {
			now = date;
		}
		if (pattern == null || pattern.equals("")) {
			format = EN_YYYY_MM_DD;
		} else {
			format = pattern;
		}
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(now);
	}
	/**
	 * time转string
	 *
	 * @param date
	 * @param pattern
	 * @return
	 */
	public static String toString(long date, String pattern) {
		// Unlike the Date overload, an empty pattern falls back to the full date-time here. The
		// long is epoch milliseconds, and the GMT+08:00 calendar round trip returns the same
		// instant.
		String format = null;
		if (pattern == null || pattern.equals("")) {
			format = EN_YYYY_MM_DD_HH_MM_SS;
		} else {
			format = pattern;
		}

		Calendar calendar = Calendar.getInstance(UTC8);
		Date now = new Date(date);
		calendar.setTime(now);

		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(calendar.getTime());
	}

	/**
	 * String转time
	 *
	 * @param date
	 * @param pattern
	 * @return
	 */
	public static Date toDate(String date, String pattern) {
		String format = null;
		if (pattern == null || pattern.equals("")) {
			format = EN_YYYY_MM_DD;
		} else {
			format = pattern;
		}

		// The parse uses the JVM default zone and lenient mode. On ParseException the trace is
		// printed and null is returned, so callers must check for null.
		SimpleDateFormat df = new SimpleDateFormat(format);
		Date c = null;
		try {
			c = df.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return c;
	}

	public static Date toTimesDate(String date) {

		// Only text in the full yyyy-MM-dd HH:mm:ss form parses; anything else yields null.
		SimpleDateFormat df = new SimpleDateFormat(EN_YYYY_MM_DD_HH_MM_SS);
		Date c = null;
		try {
			c = df.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return c;
	}


	/****
	 * 数字转换Date
	 *
	 * @param
	 * @return
	 */
	public static Date toDateByMillis(String date) {
		// The number is read as whole minutes since the epoch, not milliseconds, so "1" gives
		// 60000 ms. Non-numeric text throws NumberFormatException, and values above about 1.5e14
		// overflow the long product.
		Long ll = Long.parseLong(date);
		long minutes = ll * 60 * 1000;

		TimeZone UTC8 = TimeZone.getTimeZone("GMT+08:00");
		Calendar calendar = Calendar.getInstance(UTC8);
		calendar.setTimeInMillis(minutes);
		return calendar.getTime();
	}

	/**
	 * 获取日期。Date格式
	 *
	 * @param format
	 * @param timeZone
	 * @return
	 */
	public static Date getDate(String format, TimeZone timeZone) {
		// Formats the current time in timeZone and reparses it in the JVM default zone, so only
		// the fields in format survive. With the default yyyy-MM-dd, the result is midnight of
		// that day.
		if (timeZone == null) {
			timeZone = UTC8;
		}
		if (format == null) {
			format = EN_YYYY_MM_DD;
		}
		String time = getNow(format, timeZone);
		return toDate(time, format);
	}

	/**
	 * 按中间凑够年月日时分秒
	 *
	 * @param year
	 * @param month
	 * @param day
	 * @param hour
	 * @param minute
	 * @param second
	 * @return
	 */
	public static Date toDate(String year, String month, String day,
			String hour, String minute, String second) {

		// A short year borrows its leading digits from the current year. With the current year
		// beginning "20", a year of "5" becomes "2025". A one-digit month, day, hour, minute or
		// second is padded with "0", so a day of "7" becomes "07". Empty or null parts take the
		// current value.
		String currentYear = FireDateUtils.getCurrentYear(null) + "";
		// Each getter receives null and so reads the clock in UTC8; month through second already
		// come back padded to two digits.
		String currentMonth = FireDateUtils.getCurrentMonth(null) + "";
		String currentDay = FireDateUtils.getCurrentDay(null) + "";
		String currentHour = FireDateUtils.getCurrentHour(null) + "";
		String currentMinute = FireDateUtils.getCurrentMinute(null) + "";
		String currentSecond = FireDateUtils.getCurrentSecond(null) + "";

		// A year of four or more characters is used as given.
		if (year != null && !year.equals("")) {
			if (year.length() == 3) {
				year = currentYear.substring(0, 1) + year;
			} else if (year.length() == 2) {
				year = currentYear.substring(0, 2) + year;
			} else if (year.length() == 1) {
				year = currentYear.substring(0, 3) + year;
			}
		} else {
			year = currentYear;
		}

		// Parts of two or more characters are kept unchanged, with no range check here.
		if (month != null && !month.equals("")) {
			if (month.length() == 1) {
				month = "0" + month;
			}
		} else {
			month = currentMonth;
		}

		if (day != null && !day.equals("")) {
			if (day.length() == 1) {
				day = "0" + day;
			}
		} else {
			day = currentDay;
		}

		if (hour != null && !hour.equals("")) {
			if (hour.length() == 1) {
				hour = "0" + hour;
			}
		} else {
			hour = currentHour;
		}

		if (minute != null && !minute.equals("")) {
			if (minute.length() == 1) {
				minute = "0" + minute;
			}
		} else {
			minute = currentMinute;
		}

		if (second != null && !second.equals("")) {
			if (second.length() == 1) {
				second = "0" + second;
			}
		} else {
			second = currentSecond;
		}

		// The parser is lenient, so out-of-range parts roll over: month "13" becomes January of
		// the following year. Text that fails to parse yields null.
		Date date = FireDateUtils.toDate(year + "-" + month + "-" + day + " "
				+ hour + ":" + minute + ":" + second, "yyyy-MM-dd HH:mm:ss");
		return date;
	}

	/**
	 * 获取当前时间。String格式
	 *
	 * @param format
	 * @param timeZone
	 * @return
	 */
	public static String getNow(String format, TimeZone timeZone) {
		if (timeZone == null) {
			timeZone = UTC8;
		}
		if (format == null) {
			format = EN_YYYY_MM_DD_HH_MM_SS;
		}

		// The instant does not depend on the zone; setting the zone on the formatter is what makes
		// the printed fields follow timeZone.
		Date now = Calendar.getInstance(timeZone).getTime();
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		sdf.setTimeZone(timeZone);
		String date_String = sdf.format(now);

		return date_String;
	}

	public static Date getDate(TimeZone timeZone) {
		if (timeZone == null) {
			timeZone = UTC8;
		}
		// A Date holds only epoch milliseconds, so the zone does not change the returned instant.
		return Calendar.getInstance(timeZone).getTime();
	}

	/**
	 * 获取当前年
	 *
	 * @param timeZone
	 * @return
	 */
	public static String getCurrentYear(TimeZone timeZone) {
		if (timeZone == null) {
			timeZone = UTC8;
		}
		// In the String getters below, a null zone selects UTC8, and the field is read from a
		// fresh Calendar on each call.
		Calendar calendar = Calendar.getInstance(timeZone);
		return calendar.get(Calendar.YEAR) + "";
	}

	/**
	 * 获取当前月
	 *
	 * @param timeZone
	 * @return
	 */
	public static String getCurrentMonth(TimeZone timeZone) {
		if (timeZone == null) {
			timeZone = UTC8;
		}
		Calendar calendar = Calendar.getInstance(timeZone);

		// Calendar.MONTH is zero-based, so one is added. A single digit gets a leading zero: March
		// gives 3 and then "03".
		if ((String.valueOf((calendar.get(Calendar.MONTH) + 1)).length()) == 2) {
			return String.valueOf(calendar.get(Calendar.MONTH) + 1);
		} else {
			// 不足两位时前面补0
			return "0" + String.valueOf((calendar.get(Calendar.MONTH) + 1));
		}

	}

	/**
	 * 获取当前日
	 *
	 * @param timeZone
	 * @return
	 */
	public static String getCurrentDay(TimeZone timeZone) {
		if (timeZone == null) {
			timeZone = UTC8;
		}
		Calendar calendar = Calendar.getInstance(timeZone);

		if ((String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)).length()) == 2) {
			return String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
		} else {
			// 不足两位时前面补0
			return "0" + String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
		}

	}

	/**
	 * 获取当前时
	 *
	 * @param timeZone
	 * @return
	 */
	public static String getCurrentHour(TimeZone timeZone) {
		if (timeZone == null) {
			timeZone = UTC8;
		}
		Calendar calendar = Calendar.getInstance(timeZone);

		if ((String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)).length()) == 2) {
			return String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
		} else {
			// 不足两位时前面补0
			return "0" + String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
		}

	}

	/**
	 * 获取当前分
	 *
	 * @param timeZone
	 * @return
	 */
	public static String getCurrentMinute(TimeZone timeZone) {
		if (timeZone == null) {
			timeZone = UTC8;
		}
		Calendar calendar = Calendar.getInstance(timeZone);

		if ((String.valueOf(calendar.get(Calendar.MINUTE)).length()) == 2) {
			return String.valueOf(calendar.get(Calendar.MINUTE));
		} else {
			// 不足两位时前面补0
			return "0" + String.valueOf(calendar.get(Calendar.MINUTE));
		}

	}

	/**
	 * 获取当前秒
	 *
	 * @param timeZone
	 * @return
	 */
	public static String getCurrentSecond(TimeZone timeZone) {
		if (timeZone == null) {
			timeZone = UTC8;
		}
		Calendar calendar = Calendar.getInstance(timeZone);

		if ((String.valueOf(calendar.get(Calendar.SECOND)).length()) == 2) {
			return String.valueOf(calendar.get(Calendar.SECOND));
		} else {
			// 不足两位时前面补0
			return "0" + String.valueOf(calendar.get(Calendar.SECOND));
		}

	}

	/**
	 * 获取当前星期几
	 *
	 * @param timeZone
	 * @return
	 */
	public static String getCurrentWeekday(TimeZone timeZone) {
		if (timeZone == null) {
			timeZone = UTC8;
		}
		String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
		Calendar calendar = Calendar.getInstance(timeZone);

		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes the
		// array with Sunday at 0.
		int w = calendar.get(Calendar.DAY_OF_WEEK) - 1;

		return weekDays[w];
	}

	/**
	 * day日期秒移动
	 *
	 * @param day
	 * @param p
	 * @return
	 */
	public static Date dateMoveSecond(Date day, int p) {
		Date now = null;
		if (day == null) {
			now = Calendar.getInstance(UTC8).getTime();
		} else {
			now = day;
		}
		// A null day means now. Calendar.add normalises overflow, so adding 70 seconds to 12:00:00
		// gives 12:01:10.
		Calendar cal = Calendar.getInstance(UTC8);
		cal.setTime(now);
		cal.add(Calendar.SECOND, p);
		return cal.getTime();
	}

	/**
	 * day日期分钟移动
	 *
	 * @param day
	 * @param p
	 * @return
	 */
	public static Date dateMoveMinute(Date day, int p) {
		Date now = null;
		if (day == null) {
			now = Calendar.getInstance(UTC8).getTime();
		} else {
			now = day;
		}
		Calendar cal = Calendar.getInstance(UTC8);
		cal.setTime(now);
		cal.add(Calendar.MINUTE, p);
		return cal.getTime();
	}

	/**
	 * day日期小时移动
	 *
	 * @param day
	 * @param p
	 * @return
	 */
	public static Date dateMoveHour(Date day, int p) {
		Date now = null;
		if (day == null) {
			now = Calendar.getInstance(UTC8).getTime();
		} else {
			now = day;
		}
		Calendar cal = Calendar.getInstance(UTC8);
		cal.setTime(now);
		// The hours are added in a fixed-offset calendar, which has no daylight-saving jumps.
		cal.add(Calendar.HOUR_OF_DAY, p);
		return cal.getTime();
	}

	/**
	 * day日期天移动
	 *
	 * @param day
	 * @param p
	 * @return
	 */
	public static Date dateMoveDay(Date day, int p) {
		Date now = null;
		if (day == null) {
			now = Calendar.getInstance(UTC8).getTime();
		} else {
			now = day;
		}
		Calendar cal = Calendar.getInstance(UTC8);
		cal.setTime(now);
		// Adding to DAY_OF_YEAR rolls into the next or previous year when the sum leaves the
		// current one.
		cal.add(Calendar.DAY_OF_YEAR, p);
		return cal.getTime();
	}

	/**
	 * day日期月移动
	 *
	 * @param day
	 * @param p
	 * @return
	 */
	public static Date dateMoveMonth(Date day, int p) {
		Date now = null;
		if (day == null) {
			now = Calendar.getInstance(UTC8).getTime();
		} else {
			now = day;
		}
		Calendar cal = Calendar.getInstance(UTC8);
		cal.setTime(now);
		// When the target month is shorter, add clamps the day: January 31 plus one month lands on
		// the last day of February.
		cal.add(Calendar.MONTH, p);
		return cal.getTime();
	}

	/**
	 * day日期年移动
	 *
	 * @param day
	 * @param p
	 * @return
	 */
	public static Date dateMoveYear(Date day, int p) {
		Date now = null;
		if (day == null) {
			now = Calendar.getInstance(UTC8).getTime();
		} else {
			now = day;
		}
		Calendar cal = Calendar.getInstance(UTC8);
		cal.setTime(now);
		cal.add(Calendar.YEAR, p);
		return cal.getTime();
	}








	/****
	 * 测试时间大小
	 *
	 * @param date1
	 * @param date2
	 * @return
	 */
	public static Boolean vsTime(Date date1, Date date2) {

		// The calendar only converts each Date to milliseconds. The result is true only when date1
		// is strictly later, so equal dates give false.
		Calendar cal = Calendar.getInstance();
		//设置时间毫秒
		cal.setTime(date1);
		long date1s = cal.getTimeInMillis();
		//设置时间毫秒
		cal.setTime(date2);
		long date2s = cal.getTimeInMillis();

		if (date1s > date2s) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 判断两个日期是否同年同月
	 *
	 * @param date1
	 * @param date2
	 * @return
	 */
	public static Boolean isSameMonth(Date date1, Date date2) {
		// Both dates are read in GMT+08:00. year1 is saved before the same calendar is reused for
		// date2.
		Calendar cal = Calendar.getInstance(UTC8);
		cal.setTime(date1);
		int month1 = cal.get(Calendar.MONTH);
		int year1 = cal.get(Calendar.YEAR);
		cal.setTime(date2);
		int month2 = cal.get(Calendar.MONTH);
		return year1 == cal.get(Calendar.YEAR) && month1 == month2;
	}


	// 获取某月的最后一天
	public static String getLastDayOfMonth(int year, int month) {
		Date date = null;
		// Moves to the first of the following month, wrapping December to January of year + 1,
		// then steps back one second. For month 2 this parses year-03-01 00:00:00; one second
		// earlier is the last second of February, printed as yyyy-MM-dd.
		if (month == 12) {
			month = 1;
			year = year + 1;
		} else {
			month = month + 1;
		}
		// Months below ten need the leading zero to match yyyy-MM-dd.
		if (month < 10) {
			date = toDate(year + "-0" + month + "-01", null);
		} else {
			date = toDate(year + "-" + month + "-01", null);
		}
		date = dateMoveSecond(date, -1);

		String str = toString(date, null);

		return str;
	}

	// 获取某月的第一天
	public static String getFirstDayOfMonth(int year, int month) {
		Calendar cal = Calendar.getInstance();
		// 设置年份
		cal.set(Calendar.YEAR, year);
		// 设置月份
		if (month != 1) {
			// Both branches set the zero-based month month - 1. The calendar keeps the current
			// time of day, which the date-only format then drops.
			cal.set(Calendar.MONTH, month - 1);
		} else {
			cal.set(Calendar.MONTH, 0);
		}
		// 获取某月最小天数
		int firstDay = cal.getMinimum(Calendar.DATE);
		// 设置日历中月份的最小天数
		cal.set(Calendar.DAY_OF_MONTH, firstDay);
		// 格式化日期
		SimpleDateFormat sdf = new SimpleDateFormat(EN_YYYY_MM_DD);
		String firstDayOfMonth = sdf.format(cal.getTime());
		return firstDayOfMonth;
	}


	public static void main(String[] args) {

	}

	public static int getCurrentYear() {
		return Calendar.getInstance(UTC8).get(Calendar.YEAR);
	}

	/**
	 * Returns the zero-based Calendar month, 0 for January, unlike getCurrentMonth(TimeZone),
	 * which returns a padded 1-based string.
	 */
	public static int getCurrentMonth() {
		return Calendar.getInstance(UTC8).get(Calendar.MONTH);
	}

	public static int getCurrentHour() {
		return Calendar.getInstance(UTC8).get(Calendar.HOUR_OF_DAY);
	}

	public static int getCurrentMinute() {
		return Calendar.getInstance(UTC8).get(Calendar.MINUTE);
	}


	/**
	 * 取得当天日期
	 *
	 * @return
	 */
	public static String getCurrentDay() {
		Calendar todayCal = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
		Date today = todayCal.getTime();
		todayCal.setTime(today);
		// Adding zero days leaves the instant unchanged. The formatter has no zone set, so the
		// printed date follows the JVM default zone.
		todayCal.add(Calendar.DAY_OF_MONTH, 0);
		Date todayDt = todayCal.getTime();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.PRC);
		String yestoday = sdf.format(todayDt);
		return yestoday;
	}

	/**
	 * 取得当天日期 到时分秒
	 *
	 * @return
	 */
	public static String getCurrentDayHourMinutes() {
		Calendar todayCal = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
		Date today = todayCal.getTime();
		todayCal.setTime(today);
		todayCal.add(Calendar.DAY_OF_MONTH, 0);
		Date todayDt = todayCal.getTime();
		// The time part uses hyphens, so 14:05:09 prints as 14-05-09.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss", Locale.PRC);
		String yestoday = sdf.format(todayDt);
		return yestoday;
	}


	/**
	 * @param dateString
	 * @param parttern
	 * @return
	 * @throws ParseException 返回类型 Long
	 * @Title: stringToLong
	 * @Description: 把String化为Long类型 如果String为空返回long类型为0
	 */
	public static long stringToLong(String dateString, String parttern)
			throws ParseException {
		// The result is epoch milliseconds. Text that does not match the pattern throws
		// ParseException from stringToDate rather than returning 0.
		Date date = stringToDate(dateString, parttern);
		if (date == null) {
			return 0;
		}
		return dateToLong(date);
	}

	/**
	 * @param dateString
	 * @param parttern
	 * @return
	 * @throws ParseException 返回类型 int
	 * @Title: getDataForHour
	 * @Description: 取得String日期中的小时(24小时制) 如果日期为空返回-1
	 */
	public static int getDataForHour(String dateString, String parttern) throws ParseException {
		Date date = stringToDate(dateString, parttern);
		if (date == null) {
			return -1;
		}
		// The hour is read in the JVM default zone, from 0 to 23.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar.get(Calendar.HOUR_OF_DAY);
	}


	/**
	 * @param dateString
	 * @param parttern
	 * @return
	 * @throws ParseException 返回类型 Date
	 * @Title: stringToDate
	 * @Description:  把String化为Date类型
	 */
	public static Date stringToDate(String dateString, String parttern)
			throws ParseException {
		// There is no fallback pattern here. An invalid pattern makes the constructor throw
		// IllegalArgumentException, and a parse failure propagates as ParseException.
		SimpleDateFormat sdf = new SimpleDateFormat(parttern);
		return sdf.parse(dateString);
	}

	/**
	 * @param date
	 * @return 返回类型 Long
	 * @Title: dateToLong
	 * @Description: 把Date化为Long类型
	 */
	public static long dateToLong(Date date) {
		return date.getTime();
	}


	/**
	 * 取得当前日期
	 *
	 * @return
	 */
	public static String getCurrentHours() {
		Calendar todayCal = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
		Date today = todayCal.getTime();
		todayCal.setTime(today);
		// Adding zero hours changes nothing, and yyyy-MM-dd keeps only the date.
		todayCal.add(Calendar.HOUR_OF_DAY, 0);
		Date todayDt = todayCal.getTime();
		SimpleDateFormat sdf = new SimpleDateFormat(EN_YYYY_MM_DD, Locale.PRC);
		String yestoday = sdf.format(todayDt);
		return yestoday;
	}

	/**
	 * 取得前一天
	 *
	 * @return
	 */
	public static String getYesterday() {
		Calendar todayCal = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
		Date today = todayCal.getTime();
		todayCal.setTime(today);
		// 好的，今天过去了，那么就让它去吧。
		todayCal.add(Calendar.DAY_OF_MONTH, -1);
		// 过期的日期
		Date yestodayDt = todayCal.getTime();
		// The date is formatted in the JVM default zone after the step back, and add rolls over
		// the starts of months and years.
		SimpleDateFormat sdf = new SimpleDateFormat(EN_YYYY_MM_DD, Locale.PRC);
		String yestoday = sdf.format(yestodayDt);
		return yestoday;
	}
	/**
	 * 获取前十二个月(便于统计)
	 *
	 * @param
	 * @return
	 */
	public static String[] getLast12Months() {

		String[] last12Months = new String[12];

		Calendar cal = Calendar.getInstance();

		cal.setTime(new Date());
		// Starting one month ahead lets the loop subtract before each read, so index 0 holds the
		// current month. If it is now March, the list runs from this March back to April of last
		// year.
		cal.add(Calendar.MONTH, 1);

		SimpleDateFormat monthDate = new SimpleDateFormat(EN_YYYY_MM);

		for (int i = 0; i < 12; i++) {

			cal.add(Calendar.MONTH, -1);
			Date m = cal.getTime();
			String month = monthDate.format(m);
			last12Months[i] = month;
		}
		return last12Months;

	}

	/**
	 * 获取前24个月(便于统计)
	 *
	 * @param
	 * @return
	 */
	public static String[] getLast24Months() {

		String[] last12Months = new String[24];

		Calendar cal = Calendar.getInstance();

		cal.setTime(new Date());
		// Same scheme over 24 steps: index 0 is the current month and index 23 is the month 23
		// months back.
		cal.add(Calendar.MONTH, 1);

		SimpleDateFormat monthDate = new SimpleDateFormat(EN_YYYY_MM);
		for (int i = 0; i < 24; i++) {
			cal.add(Calendar.MONTH, -1);
			Date m = cal.getTime();
			String month = monthDate.format(m);
			last12Months[i] = month;
		}
		return last12Months;

	}

	/***
	 * 补全为两位数，"00"换成"12"
	 *
	 * @param i
	 * @return
	 */
	public static String fillZero(int i) {
		// 不足两位时前面补0
		String s = (i < 10 ? "0" : "") + i;
		// Pads single digits, so 5 gives "05"; zero becomes "12", and values of 10 and above are
		// returned as they are.
		if (s.equals("00")) {
			s = "12";
		}
		return s;
	}


	/**
	 * 同年同月时，s2的日是否比s1的日大1天以上
	 * @param s1
	 * @param s2
	 * @return
	 */
	public static boolean getLastIsThree(String s1,String s2) {

		// Only s2 is compared with this literal, before any parsing.
		if (s2.equals("时间")) {
			return false;
		}

		// Both strings are read by position as yyyy-MM-dd: the year at 0-4, the month at 5-7 and
		// the day from index 8 to the end. Shorter strings throw StringIndexOutOfBoundsException,
		// and a non-numeric day throws NumberFormatException.
		String year1 = s1.substring(0,4);
		String month1 = s1.substring(5,7);
		int day1 = Integer.parseInt(s1.substring(8,s1.length()));

		String year2 = s2.substring(0,4);
		String month2 = s2.substring(5,7);
		int day2 =Integer.parseInt( s2.substring(8,s2.length()));

		if (year1.equals(year2)) {
			if ((month1).equals(month2)) {
				// The result is true only for the same year and month with a gap of more than one
				// day: days 3 and 6 give true, 3 and 4 give false.
				if (day2-day1 > 1) {
					return true;
				}

			}
		}

		return false;
	}

	public static String getOldDate(int distanceDay) {
		SimpleDateFormat dft = new SimpleDateFormat(EN_YYYY_MM_DD);
		Date beginDate = new Date();
		Calendar date = Calendar.getInstance();
		date.setTime(beginDate);
		// The calendar is lenient, so a day past the end of the month rolls forward: the 30th plus
		// 5 lands in the next month.
		date.set(Calendar.DATE, date.get(Calendar.DATE) + distanceDay);
		Date endDate = null;
		try {
			// Formatting and reparsing drops the time of day. The text is in the JVM default zone.
			endDate = dft.parse(dft.format(date.getTime()));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dft.format(endDate);
	}
	public static int getWeek() {

		int mWeek = 0;
		Date beginDate = new Date();
		Calendar date = Calendar.getInstance();
		date.setTime(beginDate);
		// Maps Sunday to 0 and Monday through Saturday to 1 through 6, read in the JVM default
		// zone.
		switch (date.get(Calendar.DAY_OF_WEEK)) {
			case 1:
				break;
			case 2:
				mWeek = 1;
				break;
			case 3:
				mWeek = 2;
				break;
			case 4:
				mWeek = 3;
				break;
			case 5:
				mWeek = 4;
				break;
			case 6:
				mWeek = 5;
				break;
			case 7:
				mWeek = 6;
				break;
		}
		return mWeek;
	}

	/****
	 * 传入时间和当前时间相差的分钟数
	 * @param intoTime
	 * @return
	 */
	public static int TheDifferenceFromTheCurrentTime(String intoTime) {

		int min = 0;
		long minutes;
		SimpleDateFormat sdf = new SimpleDateFormat(EN_YYYY_MM_DD_HH_MM_SS);
		try {
			Date date = sdf.parse(intoTime);      // String类型转成date类型
			long cur = System.currentTimeMillis();

			// The result is positive when intoTime is in the past. Integer division truncates, so
			// 90 seconds ago gives 1, and a parse failure leaves 0.
			minutes = ( Long.valueOf(cur) - date.getTime() )/1000/60;
			min = (int)minutes;

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return min;
	}

}
