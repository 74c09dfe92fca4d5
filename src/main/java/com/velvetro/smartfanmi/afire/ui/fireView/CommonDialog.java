package com.velvetro.smartfanmi.afire.ui.fireView;
public class CommonDialog extends android.app.Dialog {
}
