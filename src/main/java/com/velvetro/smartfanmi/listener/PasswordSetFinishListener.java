/*
 * Completion callback that receives a List of Integer values through onFinish.
 */
package com.velvetro.smartfanmi.listener;

import java.util.List;

public interface PasswordSetFinishListener {
    void onFinish(List<Integer> list);
}
