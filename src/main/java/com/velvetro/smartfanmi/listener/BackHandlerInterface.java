/*
 * Single callback that receives a BaseBackHandledFragment to record as the selected one.
 */
package com.velvetro.smartfanmi.listener;

import com.velvetro.smartfanmi.base.BaseBackHandledFragment;

public interface BackHandlerInterface {
    void setSelectedFragment(BaseBackHandledFragment selectedFragment);
}
