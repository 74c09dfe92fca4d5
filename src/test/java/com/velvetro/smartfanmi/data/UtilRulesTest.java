package com.velvetro.smartfanmi.data;

import com.velvetro.smartfanmi.utils.DateUtils;
import com.velvetro.smartfanmi.utils.DeviceUtils;
import com.velvetro.smartfanmi.utils.EmojiFilter;
import com.velvetro.smartfanmi.utils.FireDateUtils;
import com.velvetro.smartfanmi.utils.JsonTools;
import com.velvetro.smartfanmi.utils.Md5Tools;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.utils.TimeUtils;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules the account, server-reply and timer jobs rest on.
 */
public class UtilRulesTest {
    // the phone rule of the login, register and password screens
    private static final String PHONE = "^(1[3-9][0-9])\\d{8}$";

    @Test
    public void phoneAndPasswordChecks() {
        assertTrue(StringUtils.checkFormet(PHONE, "13812345678"));
        assertFalse(StringUtils.checkFormet(PHONE, "12812345678"));
        assertFalse(StringUtils.checkFormet(PHONE, "1381234567"));
        assertFalse(StringUtils.checkFormet(PHONE, "138123456789"));
        // the screens refuse a password when containsEmoji is false
        assertTrue(EmojiFilter.containsEmoji("abc123!"));
        assertFalse(EmojiFilter.containsEmoji("abc\uD83D\uDE00"));
        assertFalse(EmojiFilter.containsEmoji("密码123"));
        // names: Chinese, letters, digits; Wi-Fi names and passwords: letters and digits
        assertFalse(EmojiFilter.filterCharToNormal("客厅1"));
        assertTrue(EmojiFilter.filterCharToNormal("客厅\uD83D\uDE00"));
        assertTrue(EmojiFilter.filterCharToNormal2("home-wifi"));
        assertFalse(EmojiFilter.filterCharToNormal2("HomeWifi5G"));
    }

    @Test
    public void passwordIsSentAsMd5Hex() {
        assertEquals("e10adc3949ba59abbe56e057f20f883e", Md5Tools.encryption("123456"));
    }

    @Test
    public void jsonReadsGiveDefaultsForMissingKeys() throws Exception {
        JSONObject reply = new JSONObject("{\"type\":80300,\"userId\":\"u1\",\"nick\":null,\"data\":{\"a\":1}}");
        assertEquals(80300, (int) JsonTools.getInt(reply, "type"));
        assertEquals("u1", JsonTools.getString(reply, "userId"));
        assertEquals(0, (int) JsonTools.getInt(reply, "missing"));
        assertEquals("", JsonTools.getString(reply, "missing"));
        assertEquals("", JsonTools.getString(reply, "nick"));
        // push messages come as fastjson objects, nested objects sometimes as JSON text
        com.alibaba.fastjson.JSONObject push = com.alibaba.fastjson.JSON.parseObject(
                "{\"type\":\"83900\",\"powers\":\"{\\\"sum\\\":\\\"12.5\\\"}\"}");
        assertEquals(83900, (int) JsonTools.getInt(push, "type"));
        assertEquals("12.5", JsonTools.getString(JsonTools.getJsonObject(push, "powers"), "sum"));
        assertEquals("", JsonTools.getString(push, "missing"));
        assertNull(JsonTools.getJsonObject(push, "missing"));
    }

    @Test
    public void dayMinimumPowerIsTheSmallestHourlyReading() {
        // the power history screens' day minimum, from the hourly readings the web service sends
        assertEquals(3, DeviceUtils.getMinPower("12,3,7".split(",")));
    }

    @Test
    public void timerStringsAndDates() {
        // task times go out comma-separated, the week loop as one digit per day
        assertEquals("28000000,28001440", StringUtils.listToString(Arrays.asList(28000000L, 28001440L)));
        assertEquals("135", StringUtils.ListToString(Arrays.asList("1", "3", "5")));
        // the history screens' current month: formatMonth of today's date, read as a number
        assertEquals(5, StringUtils.toInt(DateUtils.formatMonth(StringUtils.toDate("2024-05-17"), "yyyy-MM-dd")));
        assertNull(StringUtils.toDate("17.05.2024"));
        assertEquals(TimeUtils.getCurrentYear() + "-" + TimeUtils.getCurrentMonth(), TimeUtils.getccurrentone().substring(0, 7));
        Calendar c = Calendar.getInstance();
        c.set(2024, Calendar.MAY, 17, 9, 30);
        assertEquals("05-17", TimeUtils.dateToString(c.getTimeInMillis(), TimeUtils.dateFormat_month));
        assertEquals("09:30", TimeUtils.dateToString(c.getTimeInMillis(), TimeUtils.dateFormat_day));
        assertEquals(25, StringUtils.toInt("25.6"));
        assertEquals(0, StringUtils.toInt("--"));
    }

    @Test
    public void timerDateFromOneDigitParts() {
        // the timer screens build their times from parts; a one-digit part is that very value
        Calendar c = Calendar.getInstance();
        c.set(2024, Calendar.MAY, 7, 9, 3, 0);
        c.set(Calendar.MILLISECOND, 0);
        assertEquals(c.getTime(), FireDateUtils.toDate("2024", "5", "7", "9", "3", "0"));
    }
}
