/*
 * Subject side of an observer pair: it adds and removes IDeviceInfomationObserver instances, then
 * notifies them with a device id and a DevcieMessageBody.
 */
package com.velvetro.smartfanmi.listener;

import com.velvetro.smartfanmi.bean.DevcieMessageBody;

/**
 * @类描述：设备状态被观察者
 */

public interface IDeviceInformationObervable {
    void addOberver(IDeviceInfomationObserver observer);
    void deleteOberver(IDeviceInfomationObserver observer);
    void notifyObervers(String devId, DevcieMessageBody body);
}
