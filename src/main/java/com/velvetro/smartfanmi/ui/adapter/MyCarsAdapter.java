package com.velvetro.smartfanmi.ui.adapter;
public class MyCarsAdapter extends android.widget.BaseAdapter {
}
