/*
 * Callback that passes a List of DevTimes objects through onFish.
 */
package com.velvetro.smartfanmi.listener;

import com.velvetro.smartfanmi.bean.DevTimes;

import java.util.List;

public interface RefreshListener {
    void onFish(List<DevTimes> timesList);
}
