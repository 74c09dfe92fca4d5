/*
 * Result callback that delivers a FanmiHome through its currentHome parameter.
 */
package com.velvetro.smartfanmi.listener;

import com.velvetro.smartfanmi.bean.FanmiHome;

public interface PopUpWindowResultListener {
    void result(FanmiHome currentHome);
}
