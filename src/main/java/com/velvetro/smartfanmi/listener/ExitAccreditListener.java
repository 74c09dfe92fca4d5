/*
 * Parameterless, void completion callback invoked through onFinish.
 */
package com.velvetro.smartfanmi.listener;

/**
 * @类说明：退出授权的回调接口
 */
public interface ExitAccreditListener {
    void onFinish();
}
