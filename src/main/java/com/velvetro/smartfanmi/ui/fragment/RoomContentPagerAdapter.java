package com.velvetro.smartfanmi.ui.fragment;
public class RoomContentPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {
}
