package com.velvetro.smartfanmi.utils;

import java.math.BigDecimal;

/**
 * Exact decimal arithmetic on numbers given as text, rounded half up to scale digits.
 */
public class BigDecimalUtils {

    public static String div(String v1, String v2, int scale) {
        return new BigDecimal(v1).divide(new BigDecimal(v2), scale, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    public static String sub(String v1, String v2, int scale) {
        return new BigDecimal(v1).subtract(new BigDecimal(v2)).setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
