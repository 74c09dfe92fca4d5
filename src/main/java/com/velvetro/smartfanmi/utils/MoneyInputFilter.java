package com.velvetro.smartfanmi.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets an EditText take only a decimal number with at most decimalLength digits after the point.
 */
public class MoneyInputFilter implements InputFilter {
    private int decimalLength = 2;

    public void setDecimalLength(int decimalLength) {
        this.decimalLength = decimalLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        String pattern = decimalLength > 0 ? "^\\d*(\\.\\d{0," + decimalLength + "})?$" : "^\\d*$";
        return result.matches(pattern) ? null : "";
    }
}
