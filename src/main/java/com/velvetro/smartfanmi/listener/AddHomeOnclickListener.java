package com.velvetro.smartfanmi.listener;

/**
 * @类说明: 添加家庭后显示动画 弹出窗完成时的回调
 */
public interface AddHomeOnclickListener {
    /**
     * Takes no result; the listener only learns that the popup ended.
     */
    void onFinish();
}
