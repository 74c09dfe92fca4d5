/*
 * Builds brand rows in code, each a vertical LinearLayout with a letter header above the name. The
 * header shows the section character of the row's pinyin and is visible only on the first row of
 * that section, found by scanning from the top. The rows must therefore be sorted by pinyin to get
 * one header per group. Section numbers are character codes, with # standing for anything else.
 */
package com.velvetro.smartfanmi.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.velvetro.smartfanmi.bean.AdapterPYinItem;

import java.util.List;

/**
 * Brand list sorted by pinyin: each row shows the brand name, and the first row of each initial
 * letter shows that letter above it. As a SectionIndexer its sections are the initial letters as
 * chars ("#" for names not starting with a letter), which SideBar asks for.
 */
public class AdapterBrandList extends BaseAdapter implements SectionIndexer {
    private final Context context;
    private final List<AdapterPYinItem> items;

    public AdapterBrandList(Context context, List<AdapterPYinItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is expected to be the LinearLayout built below, with the header as child
        // 0 and the name as child 1.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            TextView letter = new TextView(context);
            letter.setBackgroundColor(Color.LTGRAY);
            letter.setPadding(20, 4, 20, 4);
            row.addView(letter);
            TextView name = new TextView(context);
            name.setTextColor(Color.BLACK);
            name.setPadding(20, 24, 20, 24);
            row.addView(name);
        }
        int section = getSectionForPosition(position);
        TextView letter = (TextView) row.getChildAt(0);
        letter.setText(String.valueOf((char) section));
        // With pinyin aoke, beiji, bosi, position 2 is in section 'B' (66). That section's first
        // position is 1, so the header at position 2 is hidden.
        letter.setVisibility(getPositionForSection(section) == position ? View.VISIBLE : View.GONE);
        ((TextView) row.getChildAt(1)).setText(items.get(position).getName());
        return row;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int section) {
        // This is a linear scan, so each getView costs O(n); it returns -1 when no row falls in
        // the section.
        for (int i = 0; i < items.size(); i++) {
            if (getSectionForPosition(i) == section)
                return i;
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        String pyin = items.get(position).getPyin();
        // Null or empty pinyin, and first characters outside A–Z after upper-casing (such as '3'),
        // give '#'.
        char first = pyin == null || pyin.isEmpty() ? '#' : Character.toUpperCase(pyin.charAt(0));
        return first >= 'A' && first <= 'Z' ? first : '#';
    }
}
