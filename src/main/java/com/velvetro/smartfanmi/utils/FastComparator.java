/*
 * Orders FastItem objects by their numeric value field.
 */
package com.velvetro.smartfanmi.utils;

import com.velvetro.smartfanmi.bean.FastItem;

import java.util.Comparator;

//按 value 降序排列
public class FastComparator implements Comparator<FastItem> {

    @Override
    public int compare(FastItem o1, FastItem o2) {
        // Values 5 and 3 give -1, so 5 comes first; equal values give 0.
        return o1.value > o2.value ? -1 : (o1.value == o2.value ? 0 : 1);
    }
}
