package com.velvetro.smartfanmi;

import android.content.Context;
import android.os.Looper;

import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.RelevantParameter;
import com.velvetro.smartfanmi.db.RelevantParameterDao;
import com.velvetro.smartfanmi.utils.DeviceUtils;

import java.util.function.BooleanSupplier;

import standin.Hosts;

import static org.robolectric.Shadows.shadowOf;

/** What every job test needs: the stand-in hosts on 127.0.0.1, and a wait that runs the main looper. */
public final class JobTestSupport {
    private JobTestSupport() {
    }

    /** Starts the web service, broker and LAN ports once; call it before any app class reads NetConfig. */
    public static Hosts hosts() {
        try {
            return Hosts.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds (background threads and the hosts answer meanwhile). */
    public static void idleUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in " + timeoutMs + " ms");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** the slave related to the collector (master) at index 1 with the temperature parameter (function code 01), stored as the app stores relations */
    public static void relate(Context context, String userId, Device master, Device slave, int open, String temp) {
        RelevantParameter temperature = null;
        for (RelevantParameter p : new RelevantParameterDao(context).getRelevantParameters()) {
            if ("01".equals(p.getFunCode())) temperature = p;
        }
        DeviceUtils.saveRelDeviceData(context, userId, master, slave, temperature, open, temp, "1");
    }
}
