/*
 * Single callback that receives a FanmiHome through onDeleteCurrentHome.
 */
package com.velvetro.smartfanmi.listener;

import com.velvetro.smartfanmi.bean.FanmiHome;

/**
 * 当前家庭 如果 被删除
 */

public interface DeleteCurrentHomeListener {
    void onDeleteCurrentHome(FanmiHome fanmiHome);
}
