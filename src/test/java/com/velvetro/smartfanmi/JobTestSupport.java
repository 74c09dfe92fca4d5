package com.velvetro.smartfanmi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.RelevantParameter;
import com.velvetro.smartfanmi.db.RelevantParameterDao;
import com.velvetro.smartfanmi.service.MqttReceiveDeviceInformationService;
import com.velvetro.smartfanmi.utils.DeviceUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.Hosts;

import static org.robolectric.Shadows.shadowOf;

/**
 * What every job test needs: the stand-in hosts on 127.0.0.1, the MQTT service bound as the system would, the phone on
 * Wi-Fi as 127.0.0.1, a wait that runs the main looper, and a view found by its type and text.
 */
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

    /** What the system does under Robolectric: hands the MQTT service's binder to the screens that bind it; returns the service. */
    public static MqttReceiveDeviceInformationService bindableMqttService() {
        MqttReceiveDeviceInformationService service = Robolectric.buildService(MqttReceiveDeviceInformationService.class).create().get();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MqttReceiveDeviceInformationService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(RuntimeEnvironment.getApplication(), MqttReceiveDeviceInformationService.class), service.onBind(intent));
        return service;
    }

    /** The phone on Wi-Fi as 127.0.0.1: local mode broadcasts to its /24, and the app's UDP sender, made once per process, reads it. */
    public static void onLoopbackWifi() {
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getLoopbackAddress());
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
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

    /** Runs the step while the web service can't answer (the stand-in answers each call holding its own lock); true if the step ended without waiting for it. */
    public static boolean doneWhileTheWebServiceWaits(Object soap, Runnable step) throws InterruptedException {
        CountDownLatch held = new CountDownLatch(1), done = new CountDownLatch(1);
        boolean[] waited = {false};
        Thread server = new Thread(() -> {
            synchronized (soap) {
                held.countDown();
                try {
                    waited[0] = !done.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
            }
        });
        server.start();
        held.await();
        step.run();
        done.countDown();
        server.join();
        return !waited[0];
    }

    /** the first view of the type under root (with the text, when one is given) */
    public static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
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
