package com.velvetro.smartfanmi.base;

/**
 * The launch screen's base: everything it uses (the five set-up steps, mqttClient, isLogin) is
 * BaseActivity's.
 */
public abstract class BaseLaunchActivity extends BaseActivity {
}
