/*
 * Item-click callback that receives an int position and a FanmiHome.
 */
package com.velvetro.smartfanmi.listener;

import com.velvetro.smartfanmi.bean.FanmiHome;

public interface OnMenuIClickLitener {
    void onItemClick(int position,FanmiHome fanmiHome);
}
