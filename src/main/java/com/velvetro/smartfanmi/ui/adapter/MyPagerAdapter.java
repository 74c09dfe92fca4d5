package com.velvetro.smartfanmi.ui.adapter;
public class MyPagerAdapter extends android.support.v4.view.PagerAdapter {
}
