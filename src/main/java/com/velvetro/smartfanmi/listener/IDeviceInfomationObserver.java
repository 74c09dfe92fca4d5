/*
 * Observer notified through update with a device id string and its DevcieMessageBody.
 */
package com.velvetro.smartfanmi.listener;

import com.velvetro.smartfanmi.bean.DevcieMessageBody;

/**
 * @类描述：设备状态观察者
 */

public interface IDeviceInfomationObserver {
    void update(String devId, DevcieMessageBody body );
}
