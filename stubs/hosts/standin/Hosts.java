/*
 * Starts the stand-in hosts of the app on 127.0.0.1 (the web service, the MQTT broker, the devices' LAN ports) and sets
 * the setting velvetro.host that points the app's fixed addresses at them (read by utils/NetConfig).
 */
package standin;

import standin.device.DeviceStandIn;
import standin.device.LanPorts;
import standin.mqtt.Broker;
import standin.soap.SoapServer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Hosts {
    public static final String SETTING = "velvetro.host";
    private static Hosts running;

    public final SoapServer soap;
    public final Broker broker;
    public final LanPorts lan;
    public final List<DeviceStandIn> devices = new CopyOnWriteArrayList<>();

    private Hosts(int webPort, int mqttPort) throws Exception {
        soap = new SoapServer(webPort);
        broker = new Broker(mqttPort);
        lan = new LanPorts().open();
        System.setProperty(SETTING, "127.0.0.1:" + soap.port() + ":" + broker.port());
    }

    /** starts the hosts once (later calls return the running ones); port 0 = any free port. Call before the app's classes load. */
    public static synchronized Hosts start(int webPort, int mqttPort) throws Exception {
        if (running == null) running = new Hosts(webPort, mqttPort);
        return running;
    }

    public static Hosts start() throws Exception { return start(0, 0); }

    /** a device on the broker and the LAN ports, reporting its readings to the web service */
    public DeviceStandIn addDevice(String mac, int category, int model, int controlType, int vendor) throws Exception {
        DeviceStandIn d = new DeviceStandIn(mac, category, model, controlType, vendor);
        d.reportTo(soap::record);
        d.connect("tcp://127.0.0.1:" + broker.port());
        lan.add(d);
        devices.add(d);
        return d;
    }

    public DeviceStandIn device(String mac) {
        return devices.stream().filter(d -> d.mac.equalsIgnoreCase(mac)).findFirst().orElse(null);
    }

    public static synchronized void stop() throws Exception {
        if (running == null) return;
        for (DeviceStandIn d : running.devices) d.disconnect();
        running.lan.close();
        running.broker.stop();
        running.soap.stop();
        running = null;
    }

    /** java standin.Hosts [webPort mqttPort [mac category model controlType vendor]...] */
    public static void main(String[] args) throws Exception {
        Hosts h = start(args.length > 1 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? Integer.parseInt(args[1]) : 0);
        for (int i = 2; i + 4 < args.length; i += 5)
            h.addDevice(args[i], Integer.parseInt(args[i + 1]), Integer.parseInt(args[i + 2]), Integer.parseInt(args[i + 3]), Integer.parseInt(args[i + 4]));
        System.out.println("-D" + SETTING + "=" + System.getProperty(SETTING));
        Thread.currentThread().join();
    }
}
