package com.velvetro.smartfanmi.ui.floatwindow;
public class AudioRecorderButton extends android.widget.Button {
}
