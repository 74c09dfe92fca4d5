package com.velvetro.smartfanmi.widget;
public class PopWindowAccredit extends android.widget.PopupWindow {
}
