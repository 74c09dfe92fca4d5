/*
 * Single no-argument, void callback invoked through diagnosisDeviceStateSetting.
 */
package com.velvetro.smartfanmi.listener;

/**
 * @类描述：设备运行状态检测的回调接口
 */
public interface OnDiagnosisDeviceSettingListener {
    void diagnosisDeviceStateSetting();
}
