/*
 * Static logging front end over log4j. Each level method (debug, info, warn or error, with or
 * without a Throwable) resolves a log4j Logger by tag and forwards the message to it. The first
 * logger lookup runs LogUtils.configLog once, so file output is set up before the very first
 * message is written. The isConfigured flag makes later lookups skip that step.
 */
package com.velvetro.smartfanmi.utils.log4j;

import android.text.TextUtils;

import org.apache.log4j.Logger;

public class Log {

    public static final boolean SWITCH_LOG = true; // 日志输出开关
    private static boolean isConfigured = false; // 是否配置了

    public static void d(String tag, String msg) {
        getLogger(tag).debug(msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        getLogger(tag).debug(msg, tr);
    }

    public static void i(String tag, String msg) {
        getLogger(tag).info(msg);
    }

    public static void i(String tag, String msg, Throwable tr) {
        getLogger(tag).info(msg, tr);
    }

    public static void w(String tag, String msg) {
        getLogger(tag).warn(msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        getLogger(tag).warn(msg, tr);
    }

    public static void e(String tag, String msg) {

        getLogger(tag).error(msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        getLogger(tag).error(msg, tr);
    }

    private static Logger getLogger(String tag) {
        /*
         * 为了即时记录首次打印的日志，这里对第一次打印的时候进行配置
         */
        if (!isConfigured) {
            LogUtils.configLog();
            isConfigured = true;
        }

        // A null or empty tag falls back to the root logger, so the message is still written under
        // the root configuration.
        return TextUtils.isEmpty(tag) ? Logger.getRootLogger() : Logger.getLogger(tag);
    }
}
