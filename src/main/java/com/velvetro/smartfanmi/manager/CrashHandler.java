/*
 * init must run first: it stores the context used for the file path and the version lookup, and
 * remembers the previous default handler. Each later uncaught exception is logged to a file, then
 * passed on to that remembered handler.
 */
package com.velvetro.smartfanmi.manager;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes an uncaught exception, with the device and app version, to files/crash/ before the
 * system's own handler ends the app.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler INSTANCE = new CrashHandler();

    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
        // Saved before replacing it, so the chained call below keeps the platform's normal crash
        // behaviour.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            File dir = new File(context.getFilesDir(), "crash");
            dir.mkdirs();
            // Second resolution: two crashes in the same second share a name, and FileWriter
            // replaces the earlier file.
            String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.ROOT).format(new Date());
            PrintWriter pw = new PrintWriter(new FileWriter(new File(dir, "crash-" + time + ".log")));
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            pw.println(Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
                    + ", app " + version);
            // The stack trace follows one header line of maker, model, Android release and app
            // version.
            ex.printStackTrace(pw);
            pw.close();
        } catch (Exception ignored) {
            // the report is best effort; the crash itself goes on below
        }
        // Null only when no default handler existed at init; then the thread simply ends after the
        // log is written.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
