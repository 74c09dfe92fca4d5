/*
 * Checks Wi-Fi names and passwords against fixed character whitelists with regular expressions; a
 * value matches only if it is non-empty and every character is allowed.
 */
package com.velvetro.smartfanmi.afire.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CheckFormatUtil {
    public static boolean wifiNameFormat(String wifiName){
        String reg = "^[A-Za-z\\d-_.]+$";
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(wifiName);
        return matcher.matches();
    }

    public static boolean wifiPWDFormat(String wifiPWD){
        // The password set adds punctuation symbols to the characters a name allows, and still
        // excludes spaces.
        String reg = "^[A-Za-z\\d-_.`~!@#$%^&*]+$";
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(wifiPWD);
        return matcher.matches();
    }
}
