package com.velvetro.smartfanmi.widget;
public class CustomDialog extends android.app.Dialog {
}
