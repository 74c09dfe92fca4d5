package com.velvetro.smartfanmi.ui.mpchartmanager;
public class MyXValueFormatter  {
}
