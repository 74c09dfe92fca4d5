/*
 * Stands in for one of the Wi-Fi heating devices the app controls (ESP8266 firmware): it listens on app/<mac> at the
 * broker and answers on device/<mac> with the hex frames the app's parser reads (sixteenagreement), echoing the
 * request's userId, cmdId1 and cmdId2, and with state that follows the commands: relays, task, set value, relations,
 * timings, home id, broker address, router name and password, mesh, IR codes. It also answers the legacy AT+...*
 * text commands with JSON. LanPorts carries its frames over TCP 8267 and local UDP. A device made without a broker
 * joins the one that CHECKHOMEID names.
 */
package standin.device;

import com.alibaba.fastjson.JSONObject;
import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdDeviceRadio;
import com.velvetro.smartfanmi.sixteenagreement.process.Format;
import com.velvetro.smartfanmi.sixteenagreement.process.Montage;
import com.velvetro.smartfanmi.sixteenagreement.send.DeviceRadio;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.JointCustom;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;

public class DeviceStandIn {
    /** receives the readings the device reports (mac, quantity power/temp/humidity, value) */
    public interface Reporter { void record(String mac, String quantity, int value); }

    public final String mac;
    public final int category, model, controlType, vendor;
    /** state that follows the commands */
    public final int[] relays = new int[20];
    public int light, homeId, taskState = 3, setValue = 22, meshEnable, meshGroup, firePower;
    public int temp = 21, humidity = 45, brightness = 300, tempCorrection;
    public String brokerIp = "", wifiName = "", wifiPwd = "", boundUser = "";
    public int brokerPort;
    /** its firmware version, and the one its update server offers (null: none, so it stays on the latest) */
    public int[] firmware = {1, 0, 0}, offered;
    public final Map<Integer, byte[]> relations = new TreeMap<>(), timings = new TreeMap<>(), irCodes = new TreeMap<>(), linkages = new TreeMap<>();
    /** room (1) / floor (2) range {max, min} and the screen lock of a panel */
    public final Map<Integer, int[]> scopes = new TreeMap<>();
    public int locked;
    /** every frame / text received, in order */
    public final List<byte[]> received = new CopyOnWriteArrayList<>();
    private int learned;
    private boolean tempTask;
    /** the code the remote held to the device sends when it learns (a fill per learn while none is set) */
    public byte[] remoteCode;
    private Reporter reporter = (m, q, v) -> { };
    private MqttClient mqtt;

    public DeviceStandIn(String mac, int category, int model, int controlType, int vendor) {
        this.mac = mac.toLowerCase();
        this.category = category;
        this.model = model;
        this.controlType = controlType;
        this.vendor = vendor;
    }

    public void reportTo(Reporter reporter) { this.reporter = reporter; }

    /** joins the broker: listens on app/<mac>, answers on device/<mac> */
    public void connect(String brokerUrl) throws MqttException {
        mqtt = new MqttClient(brokerUrl, "device-" + mac, new MemoryPersistence());
        MqttConnectOptions o = new MqttConnectOptions();
        o.setCleanSession(true);
        o.setAutomaticReconnect(true);
        mqtt.connect(o);
        mqtt.subscribe("app/" + mac, 2, (topic, msg) -> {
            byte[] reply = answerOverMqtt(msg.getPayload());
            if (reply != null) mqtt.publish("device/" + mac, reply, 2, false);
        });
    }

    /** a device still in its soft-AP comes up on the broker whose address CHECKHOMEID wrote into it */
    private void joinBroker() {
        Thread t = new Thread(() -> {
            try { connect("tcp://" + brokerIp + ":" + brokerPort); } catch (MqttException e) { System.err.println("device " + mac + ": " + e); }
        });
        t.setDaemon(true);
        t.start();
    }

    /** the CMD 9 frame a device broadcasts once the UDP radar gave it the router's name and password */
    public synchronized byte[] radar(String ssid, String pwd) {
        wifiName = ssid;
        wifiPwd = pwd;
        CmdDeviceRadio r = new CmdDeviceRadio();
        r.setMac(mac);
        r.setIP("127.0.0.1");
        r.setCategoryId((byte) category);
        r.setModelId((byte) model);
        r.setControlType((byte) controlType);
        r.setVendorId((byte) vendor);
        return new DeviceRadio().send(r, 0, -1, (short) -1, (byte) 0);
    }

    public void disconnect() throws MqttException { if (mqtt != null && mqtt.isConnected()) mqtt.disconnect(); }

    /** the 6-byte mac this device carries at the start of an app frame's content */
    boolean isFor(byte[] frame) {
        Analysis in = Format.analysis(frame);
        return in != null && in.getContent().length >= 6 && mac.equalsIgnoreCase(ByteUtil.bytesToHexString(Arrays.copyOf(in.getContent(), 6)));
    }

    /** the reply to a hex frame or AT text command; null when there is none */
    public synchronized byte[] answer(byte[] payload) {
        received.add(payload);
        thermostat();
        String text = new String(payload, StandardCharsets.UTF_8);
        if (text.startsWith("AT+")) return answerAt(text).getBytes(StandardCharsets.UTF_8);
        Analysis in = Format.analysis(payload);
        if (in == null) return null;
        return reply(in);
    }

    private byte[] reply(Analysis in) {
        byte[] c = in.getContent();
        int cmd = ByteUtil.byte2Int(in.getCmdType());
        JointCustom out = new JointCustom();
        int back = 1;
        switch (cmd) {
            case 2: { // ONOFF: mac, homeId, controlItem, onoff[, controlLoca] or dual: ..., onoff, actionMode, route
                int item = u(c, 10), on = u(c, 11), loca = u(c, c.length > 13 ? 13 : 12); // the dual panel's frame has an action mode before the route
                if (item == 2) light = on; else relays[loca] = on;
                back = 3;
                b(out, 0, item, on, loca);
                break;
            }
            case 4: { // FIRMUPGRADE: takes the offered firmware, else answers "already the latest"
                back = 5;
                boolean newer = offered != null && !Arrays.equals(offered, firmware);
                if (newer) firmware = offered;
                b(out, newer ? 0 : 0x0B);
                out.put(StaticConfig.TYPE_HEXSTRING, mac);
                break;
            }
            case 6: { // RELATE: mac, houseId, operate, collectMac(6), index, ...
                int operate = u(c, 10), index = u(c, 17);
                if (operate == 1 && index == 0) while (relations.containsKey(++index)) ; // an add without an index takes the first free one
                boolean has = relations.containsKey(index);
                int result = operate == 1 && has ? 6 : operate != 1 && !has ? 7 : 0;
                if (result == 0) { if (operate == 0) relations.remove(index); else relations.put(index, Arrays.copyOfRange(c, 10, c.length)); }
                back = 7;
                b(out, result, index);
                break;
            }
            case 8: // RELATEEDIT: mac, houseId, set value(2), use code(2), float value(2), enable, index -> task on (3) or off (0)
                setValue = ByteUtil.getShort(Arrays.copyOfRange(c, 10, 12));
                taskState = u(c, c.length - 2) == 1 ? 3 : 0;
                tempTask = true;
                b(out, 0);
                break;
            case 55: { // FIRST RELATE: mac, houseId, operate, mac(6), index, use code(2), use index, max, min, step, check
                int operate = u(c, 10), index = u(c, 17);
                if (operate == 2) scopes.put(index, new int[]{u(c, 21), u(c, 22)});
                if (operate == 4 || operate == 5) locked = operate == 4 ? 1 : 0;
                if (operate != 3) { b(out, 0); break; }
                int[] scope = scopes.getOrDefault(index, new int[2]); // 3 asks the range -> CHECK SCOPE BACK
                back = 56;
                b(out, 0, index);
                out.put(StaticConfig.TYPE_HEXSTRING, mac);
                b(out, index, u(c, 18), u(c, 19), scope[0], scope[1], 0, 0, 0, 0);
                break;
            }
            case 10: { // CHECKHOMEID: mac, houseId, ip(4), port(2)[, nameLen, name, pwd]
                homeId = ByteUtil.getInt(Arrays.copyOfRange(c, 6, 10));
                brokerIp = (c[10] & 255) + "." + (c[11] & 255) + "." + (c[12] & 255) + "." + (c[13] & 255);
                brokerPort = ByteUtil.getShort(Arrays.copyOfRange(c, 14, 16)) & 0xFFFF;
                if (c.length > 16) {
                    int n = u(c, 16);
                    wifiName = new String(c, 17, n, StandardCharsets.UTF_8);
                    wifiPwd = new String(c, 17 + n, c.length - 17 - n, StandardCharsets.UTF_8);
                }
                if (mqtt == null) joinBroker();
                b(out, 0);
                break;
            }
            case 11: { // GETCOLLECT -> temp, humidity, brightness, IR code, firmware, bind state
                back = 12;
                b(out, 0, signMagnitude(temp + tempCorrection), humidity);
                out.put(StaticConfig.TYPE_SHORT, (short) brightness);
                out.put(StaticConfig.TYPE_BTS, Arrays.copyOf(irCodes.getOrDefault(0, new byte[0]), 7));
                b(out, firmware[0], firmware[1], firmware[2], homeId == 0 ? 0 : 1);
                report();
                break;
            }
            case 13: case 15: case 42: case 51: timings.put(ByteUtil.getInt(Arrays.copyOfRange(c, 10, 14)), c); b(out, 0); back = cmd == 51 ? 52 : 1;
                if (cmd == 51) b(out, u(c, 16));
                break;
            case 14: case 16: case 43: case 53: {
                boolean had = timings.remove(ByteUtil.getInt(Arrays.copyOfRange(c, 10, 14))) != null;
                back = cmd == 53 ? 54 : 1;
                b(out, had ? 0 : 5);
                if (cmd == 53) b(out, u(c, 14));
                break;
            }
            case 18: { // TASKSYNCHRO: mac, houseId, index[, controlLoca] -> the task state of that relation
                int index = u(c, 10), loca = c.length > 11 ? u(c, 11) : 0;
                back = 19;
                b(out, 0, taskState);
                out.put(StaticConfig.TYPE_SHORT, (short) setValue);
                b(out, index);
                out.put(StaticConfig.TYPE_SHORT, (short) power());
                b(out, relays[loca], relations.isEmpty() ? 0 : 1, signMagnitude(temp + tempCorrection), loca, firmware[0], firmware[1], firmware[2],
                        linkages.containsKey(index) ? relays[loca] == 1 ? 2 : 3 : 0, 0); // linkage: 0 none, 2 valve open, 3 closed (1 is abnormal)
                out.put(StaticConfig.TYPE_BTS, new byte[2]);
                b(out, signMagnitude(temp), relays[9], bits(0), bits(10)); // the wall relay the app switches as relay 0x09
                report();
                break;
            }
            case 20: back = 21; b(out, 0, meshGroup, meshEnable); break;
            case 22: meshEnable = u(c, 10); meshGroup = u(c, 11); back = 23; b(out, 0, meshEnable); break;
            case 33: { int n = u(c, 10); wifiName = new String(c, 11, n, StandardCharsets.UTF_8); wifiPwd = new String(c, 11 + n, c.length - 11 - n, StandardCharsets.UTF_8); b(out, 0); break; }
            case 34: b(out, 0); break; // RESETDEVICE: provisioning sends it after CHECKHOMEID, to leave the hotspot for the router
            case 35: { // IRLEARN: the code "learned" from the remote, one per learn
                byte[] code = new byte[230];
                Arrays.fill(code, (byte) ++learned);
                if (remoteCode != null) System.arraycopy(remoteCode, 0, code, 0, Math.min(remoteCode.length, 230));
                irCodes.put(-learned, code);
                back = 36;
                out.put(StaticConfig.TYPE_BTS, code);
                break;
            }
            case 37: irCodes.put(u(c, 12), Arrays.copyOfRange(c, 10, c.length)); back = 38; b(out, 0, u(c, 12)); break;
            case 39: back = 40; b(out, irCodes.remove(u(c, 10)) != null ? 0 : 0x0E, u(c, 10)); break;
            case 49: back = 50; b(out, 0, u(c, 14)); break;
            case 58: firePower = c.length >= 14 ? ByteUtil.getInt(Arrays.copyOfRange(c, 10, 14)) : u(c, 10); b(out, 0); break;
            case 59: { // SYNC WIFI NAME -> name (32) and password (64), NUL padded
                back = 60;
                b(out, 0);
                out.put(StaticConfig.TYPE_BTS, Arrays.copyOf(wifiName.getBytes(StandardCharsets.UTF_8), 32));
                out.put(StaticConfig.TYPE_BTS, Arrays.copyOf(wifiPwd.getBytes(StandardCharsets.UTF_8), 64));
                break;
            }
            case 61: if (u(c, 10) == 2) linkages.put(u(c, 11), c); else linkages.remove(u(c, 11)); b(out, 0); break; // LINKAGE SETTING: mac, houseId, operate (2 set, 1 remove), index, ...
            case 63: { // collect temperature correction: direction 1 up / 0 down, value
                tempCorrection = u(c, 10) == 1 ? u(c, 11) : -u(c, 11);
                int shown = temp + tempCorrection;
                back = 64;
                b(out, 0, shown < 0 ? 1 : 0, Math.abs(shown), 0, u(c, 10), u(c, 11));
                break;
            }
            case 65: { // the agent asks a perform device's state
                back = 66;
                out.put(StaticConfig.TYPE_HEXSTRING, mac);
                out.put(StaticConfig.TYPE_INT, homeId);
                b(out, u(c, 11));
                out.put(StaticConfig.TYPE_SHORT, (short) setValue);
                b(out, relays[0], taskState, relations.isEmpty() ? 0 : 1, signMagnitude(temp), humidity);
                out.put(StaticConfig.TYPE_SHORT, (short) brightness);
                out.put(StaticConfig.TYPE_SHORT, (short) power());
                out.put(StaticConfig.TYPE_SHORT, (short) temp);
                break;
            }
            default: b(out, 0); // RELATEEDIT, MODIFYUSE, IREXECUTE, IRDIRECTCONNECT, relate settings ...: unified back
        }
        byte[] content = Montage.Assemble(out);
        Analysis reply = new Analysis();
        reply.setUserId(in.getUserId());
        reply.setCmdId1(in.getCmdId1());
        reply.setCmdId2(in.getCmdId2());
        reply.setVersion(in.getVersion());
        reply.setCmdType(ByteUtil.getBytesPart(back));
        reply.setContentLength((byte) content.length);
        reply.setEncrypt((byte) 0);
        reply.setContent(content);
        return Format.joint(reply);
    }

    /** AT+NAME=a,b,...,cmdId,userId* -> {"devback": ...} or, for AT+DeviceID, {"device": ...} */
    synchronized String answerAt(String text) {
        String name = text.substring(3, text.contains("=") ? text.indexOf('=') : text.length()).replace("*", "");
        String[] a = text.contains("=") ? text.substring(text.indexOf('=') + 1).replace("*", "").split(",") : new String[0];
        JSONObject o = new JSONObject();
        if (name.equals("DeviceID")) {
            o.put("devNum", com.velvetro.smartfanmi.Esp8266.util.ByteUtil.byteTo10(mac));
            o.put("IPV4", "127.0.0.1");
            o.put("Category", String.valueOf(category));
            o.put("Model", String.valueOf(model));
            o.put("Mac", mac);
            return new JSONObject().fluentPut("device", o).toJSONString();
        }
        switch (name) {
            case "CMD": if (a.length >= 4) relays[1] = a[3].equals("1") ? 1 : 0; break;
            case "HOMEID": if (a.length >= 2) homeId = Integer.parseInt(a[1]); break;
            case "TCTASK": if (a.length >= 2) { setValue = Integer.parseInt(a[1]); taskState = 3; tempTask = true; } break;
            case "DTCTASK": taskState = 0; break;
            case "BIND": boundUser = a.length > 0 ? a[a.length - 1] : ""; break;
            case "WIFIRESET": wifiName = ""; break;
            default:
        }
        o.put("devNum", a.length > 0 ? a[0] : "");
        o.put("Relay_State", String.valueOf(relays[1]));
        o.put("CmdTpye", name);
        o.put("Enable_Flag", String.valueOf(taskState));
        o.put("Limit_Value", String.valueOf(setValue));
        o.put("Current", String.valueOf(power()));
        o.put("cmdid", a.length >= 2 ? a[a.length - 2] : "");
        o.put("userId", a.length >= 1 ? a[a.length - 1] : "");
        o.put("Return", "0");
        return new JSONObject().fluentPut("devback", o).toJSONString();
    }

    /** a device with a temperature task (RELATEEDIT) closes its relay while the task is on and it is colder than the set value */
    private void thermostat() { if (tempTask) relays[0] = taskState == 3 && temp + tempCorrection < setValue ? 1 : 0; }

    /**
     * Over MQTT the app reads hex frames only: AT text that comes there (the wall-furnace screen's) is taken as the hex
     * command of the same meaning and answered as that one: AT+UNLED and AT+LOAD as TASKSYNCHRO (as the newer screens
     * sync), AT+TEMP as GETCOLLECT, AT+RELATE=id,operate,index,... as RELATE, AT+TCTASK / AT+DTCTASK (their state taken
     * in answerAt) with the unified back. Other AT text keeps its JSON answer.
     */
    synchronized byte[] answerOverMqtt(byte[] payload) {
        byte[] direct = answer(payload);
        String text = new String(payload, StandardCharsets.UTF_8);
        if (!text.startsWith("AT+")) return direct;
        String[] a = text.substring(text.indexOf('=') + 1).replace("*", "").split(",");
        JointCustom c = new JointCustom();
        c.put(StaticConfig.TYPE_HEXSTRING, mac);
        c.put(StaticConfig.TYPE_INT, homeId);
        int cmd;
        if (text.startsWith("AT+UNLED") || text.startsWith("AT+LOAD")) cmd = 18;
        else if (text.startsWith("AT+TEMP")) cmd = 11;
        else if (text.startsWith("AT+RELATE=") && a.length >= 3) { cmd = 6; b(c, toInt(a[1]), 0, 0, 0, 0, 0, 0, toInt(a[2])); }
        else if (text.startsWith("AT+TCTASK=") || text.startsWith("AT+DTCTASK=")) cmd = 1; // no such command: the unified back
        else return direct;
        Analysis twin = new Analysis();
        twin.setUserId(toInt(a[a.length - 1]));
        twin.setCmdId1(0);
        twin.setCmdId2((short) 0);
        twin.setVersion(new byte[]{StaticConfig.FORMAT_TYPE01, StaticConfig.FORMAT_TYPE01_VERSION01});
        twin.setCmdType(ByteUtil.getBytesPart(cmd));
        twin.setContent(Montage.Assemble(c));
        return reply(twin);
    }

    private static int toInt(String s) { try { return Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return 0; } }

    private int power() { int on = light; for (int r : relays) on += r; return on * 1000; }

    private void report() {
        reporter.record(mac, "temp", temp + tempCorrection);
        reporter.record(mac, "humidity", humidity);
        reporter.record(mac, "power", power());
    }

    private int bits(int from) { int v = 0; for (int i = 0; i < 8; i++) v |= (relays[Math.min(from + i, relays.length - 1)] & 1) << i; return v; }

    private static int signMagnitude(int t) { return t < 0 ? 0x80 | (-t & 0x7F) : t & 0x7F; }

    private static int u(byte[] c, int i) { return i < c.length ? c[i] & 255 : 0; }

    private static void b(JointCustom out, int... bytes) { for (int v : bytes) out.put(StaticConfig.TYPE_BYTE, (byte) v); }
}
