package com.velvetro.smartfanmi.ui.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * The steward screen's room pager: page i is the StewardContentFragment of room i, titled with
 * that room's name. After setPagerListAndTitleList and notifyDataSetChanged every page is built
 * again, so a reloaded home shows its own rooms.
 */
public class RoomContentPagerAdapter extends FragmentStatePagerAdapter {
    private List<StewardContentFragment> pagers;
    private List<String> titles;

    public RoomContentPagerAdapter(FragmentManager fm, List<StewardContentFragment> pagers, List<String> titles) {
        super(fm);
        this.pagers = pagers;
        this.titles = titles;
    }

    public void setPagerListAndTitleList(List<StewardContentFragment> pagers, List<String> titles) {
        this.pagers = pagers;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return pagers.get(position);
    }

    @Override
    public int getCount() {
        return pagers.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
