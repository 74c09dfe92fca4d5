package com.velvetro.smartfanmi.utils;

import com.velvetro.smartfanmi.bean.AdapterPYinItem;

import java.util.Comparator;

/**
 * Orders brand list items by their pinyin, ignoring case.
 */
public class PinyinComparator implements Comparator<AdapterPYinItem> {

    @Override
    public int compare(AdapterPYinItem o1, AdapterPYinItem o2) {
        return String.valueOf(o1.getPyin()).compareToIgnoreCase(String.valueOf(o2.getPyin()));
    }
}
