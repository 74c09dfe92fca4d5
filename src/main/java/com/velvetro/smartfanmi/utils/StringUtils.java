package com.velvetro.smartfanmi.utils;

import android.widget.EditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * String checks and conversions. The number conversions give 0 for text that is not a number.
 */
public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    // null, "" or only blanks
    public static boolean isEmptyOrNull(String str) {
        return str == null || str.trim().length() == 0;
    }

    // the field holds something other than blanks
    public static boolean checkInput(EditText editText) {
        return editText != null && !isEmptyOrNull(editText.getText().toString().trim());
    }

    // str matches the whole regex
    public static boolean checkFormet(String regex, String str) {
        return str != null && Pattern.matches(regex, str);
    }

    public static boolean isEmail(String str) {
        return str != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", str);
    }

    public static boolean isNumber(String str) {
        return str != null && Pattern.matches("^[0-9]+$", str);
    }

    // letters, digits and Chinese characters only (a merchant code, not a link)
    public static boolean isLetterAndChinese(String str) {
        return str != null && Pattern.matches("^[a-zA-Z0-9\\u4e00-\\u9fa5]+$", str);
    }

    // keeps only the digits: "V2.2.1" gives "221"
    public static String StringFilter(String str) {
        return str == null ? null : str.replaceAll("[^0-9]", "");
    }

    // case-folded form under which two names count as the same
    public static String exChange(String str) {
        return str == null ? null : str.trim().toLowerCase(Locale.ROOT);
    }

    // the items joined by ",", as the timer frames split them
    public static String listToString(List list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append(list.get(i));
        }
        return sb.toString();
    }

    // the items joined with no separator: week days 1, 3, 5 give "135"
    public static String ListToString(List list) {
        StringBuilder sb = new StringBuilder();
        for (Object o : list) {
            sb.append(o);
        }
        return sb.toString();
    }

    // a "yyyy-MM-dd" date, null when it does not parse
    public static Date toDate(String str) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(str);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    // "25" and "25.6" give 25
    public static int toInt(String str) {
        try {
            return (int) Double.parseDouble(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static int toInt(Object obj) {
        return obj == null ? 0 : toInt(obj.toString());
    }

    public static float toFloat(String str) {
        try {
            return Float.parseFloat(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
