/*
 * Single no-argument callback; its public abstract modifiers are implicit anyway.
 */
package com.velvetro.smartfanmi.listener;

/**
 * @类描述：接口刷新
 */
public interface OnRefreshListener {
    public abstract void onDownPullRefresh();
}
