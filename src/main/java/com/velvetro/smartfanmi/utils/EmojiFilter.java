package com.velvetro.smartfanmi.utils;

import java.util.regex.Pattern;

/**
 * Character checks of the input screens.
 */
public class EmojiFilter {

    /**
     * True when the password holds only plain ASCII characters (letters, digits, punctuation,
     * blanks): every caller reads false as "contains emoji or other special characters" and refuses
     * the password.
     */
    public static boolean containsEmoji(String source) {
        return source != null && Pattern.matches("^[\\x20-\\x7e]*$", source);
    }

    // true when a name holds anything but Chinese characters, digits and letters
    public static boolean filterCharToNormal(String source) {
        return source != null && !Pattern.matches("^[a-zA-Z0-9\\u4e00-\\u9fa5]*$", source);
    }

    // true when a Wi-Fi name or password holds anything but digits and letters
    public static boolean filterCharToNormal2(String source) {
        return source != null && !Pattern.matches("^[a-zA-Z0-9]*$", source);
    }
}
