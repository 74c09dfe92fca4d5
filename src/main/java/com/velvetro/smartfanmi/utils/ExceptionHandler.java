package com.velvetro.smartfanmi.utils;

import android.content.Context;

import com.velvetro.smartfanmi.utils.log4j.Log;

/**
 * Puts an uncaught exception into the log4j log file as well, then hands it on to the handler
 * that was in place (CrashHandler).
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static ExceptionHandler instance;

    private final Thread.UncaughtExceptionHandler next;

    private ExceptionHandler() {
        next = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public static synchronized ExceptionHandler getInstance(Context context) {
        if (instance == null) {
            instance = new ExceptionHandler();
        }
        return instance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            Log.e("ExceptionHandler", "uncaught in " + thread.getName(), ex);
        } catch (Throwable ignored) {
            // logging must not hide the crash
        }
        if (next != null) {
            next.uncaughtException(thread, ex);
        }
    }
}
