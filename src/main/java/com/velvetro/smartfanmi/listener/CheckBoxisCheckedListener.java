/*
 * Completion callback handing back a List of Device objects through onFinish.
 */
package com.velvetro.smartfanmi.listener;

import com.velvetro.smartfanmi.bean.Device;

import java.util.List;

/**
 * @类说明: 刷新选中房间状态  监听事件
 */
public interface CheckBoxisCheckedListener {
    void onFinish(List<Device> list);
}
