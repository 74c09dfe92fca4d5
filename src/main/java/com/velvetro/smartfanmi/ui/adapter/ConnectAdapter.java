package com.velvetro.smartfanmi.ui.adapter;
public class ConnectAdapter extends android.widget.BaseAdapter {
}
