package com.velvetro.smartfanmi.ui.adapter;
public class MoveDeviceAdapter extends android.widget.BaseAdapter {
}
