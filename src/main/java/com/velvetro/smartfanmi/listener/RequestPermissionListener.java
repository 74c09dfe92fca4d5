/*
 * onRefuse receives a List of String permissions; onAgree takes no arguments.
 */
package com.velvetro.smartfanmi.listener;

import java.util.List;

/**
 * @类描述：获取权限申请的返回逻辑
 */

public interface RequestPermissionListener {
    void onRefuse(List<String> permissions);
    void onAgree();
}
