package com.velvetro.smartfanmi.widget;
public class PopWindowWifiSet extends android.widget.PopupWindow {
}
