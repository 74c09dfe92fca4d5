package com.velvetro.smartfanmi.widget.window;
public class SmartPopupWindow extends android.widget.PopupWindow {
}
