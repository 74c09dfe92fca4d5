/*
 * Stands in for the app's web service (SOAP 1.1 at /VelvetroSYS/webService/WsUserService, WsDeviceService and
 * WsVersionService). It reads the body element's name (the operation) and its <arg0> JSON, answers from what it
 * was sent and what it keeps in memory (users, homes, rights, rooms, devices, relations, linkages, timings,
 * appointments, scenes, IR remotes, history readings, versions, adverts), and records every call it received.
 */
package standin.soap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Answers SOAP 1.1 posts with regular expressions rather than an XML parser, dispatching on the
 * body's first element and replying from in-memory maps whose ids count up from 100, so nothing it
 * stores outlives the process.
 */
public class SoapServer {
    /**
     * The operation is the local name of the first element inside Body, whatever its prefix, and
     * its namespace is never checked, where an XML-aware SOAP stack would match the qualified
     * name.
     */
    private static final Pattern BODY = Pattern.compile(
            "<(?:[\\w-]+:)?Body[^>]*>\\s*<(?:[\\w-]+:)?([\\w]+)[^>]*?(?:/>|>(.*?)</(?:[\\w-]+:)?\\1>)", Pattern.DOTALL);
    /**
     * An arg0 sent as a CDATA section does not start with { after this match, so it is read as an
     * empty object, where an XML parser would yield the JSON inside the section.
     */
    private static final Pattern ARG0 = Pattern.compile("<arg0[^>]*?(?:/>|>(.*?)</arg0>)", Pattern.DOTALL);

    /** kind -> id -> record */
    private final Map<String, Map<String, JSONObject>> store = new ConcurrentHashMap<>();
    /** every call received: {"op": name, "arg0": JSON} in order */
    public final List<JSONObject> calls = new CopyOnWriteArrayList<>();
    /** verify codes handed out, by phone or e-mail */
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Random random = new Random();
    private int nextId = 100;
    private final HttpServer http;

    public SoapServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/VelvetroSYS/webService/", this::handle);
        http.start();
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    /** the calls received of one operation */
    public List<JSONObject> calls(String op) {
        return calls.stream().filter(c -> op.equals(c.getString("op"))).collect(Collectors.toList());
    }

    /** the pay code of the user's latest appointment (what the merchant hands over for the deposit) */
    public String payCode(String userId) { JSONObject ap = appointment(userId); return ap == null ? null : ap.getString("f_payCode"); }

    private JSONObject appointment(String userId) {
        return all("customAppoint", eq("pid_user", userId)).stream().max(Comparator.comparingInt(o -> Integer.parseInt(o.getString("id")))).orElse(null);
    }

    /** the last verify code handed out to a phone (what the SMS would carry) */
    public String verifyCode(String phone) { return codes.get(phone); }

    /** the records of one kind: user, house, right, room, device, relation, linkage, timing, appoint, scene, ... */
    public Collection<JSONObject> records(String kind) { return kind(kind).values(); }

    /** stores a record (e.g. an advert {picLink, jumpLink}, an app version {appversion, url, updataMessage}) */
    public synchronized String put(String kind, JSONObject record) {
        String id = String.valueOf(nextId++);
        record.putIfAbsent("id", id);
        kind(kind).put(id, record);
        return id;
    }

    /** a reading a device reported (quantity power, temp, humidity or ignition), kept by day and hour */
    public synchronized void record(String mac, String quantity, int value) {
        String key = mac + "|" + quantity + "|" + LocalDate.now();
        JSONObject day = kind("history").computeIfAbsent(key, k -> new JSONObject());
        day.put(String.valueOf(LocalTime.now().getHour()), value);
    }

    private Map<String, JSONObject> kind(String kind) { return store.computeIfAbsent(kind, k -> new ConcurrentHashMap<>()); }

    private void handle(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Matcher m = BODY.matcher(body);
        String reply;
        int status = 200;
        if (m.find()) {
            String op = m.group(1);
            Matcher a = ARG0.matcher(m.group(2) == null ? "" : m.group(2));
            String text = a.find() && a.group(1) != null ? unescape(a.group(1)) : "{}";
            JSONObject arg = text.trim().startsWith("{") ? JSON.parseObject(text) : new JSONObject();
            JSONObject call = new JSONObject();
            call.put("op", op);
            call.put("arg0", arg);
            calls.add(call);
            JSONObject answer;
            synchronized (this) { answer = answer(op, arg); }
            if (answer == null) {
                status = 500;
                reply = "<S:Fault><faultcode>S:Client</faultcode><faultstring>no operation " + escape(op) + "</faultstring></S:Fault>";
            } else {
                reply = "<ns2:" + op + "Response xmlns:ns2=\"http://webService.fire.com/\"><return>"
                        + escape(answer.toJSONString()) + "</return></ns2:" + op + "Response>";
            }
        } else {
            status = 500;
            reply = "<S:Fault><faultcode>S:Client</faultcode><faultstring>no SOAP body</faultstring></S:Fault>";
        }
        byte[] out = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\"><S:Body>"
                + reply + "</S:Body></S:Envelope>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    private static String escape(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }

    /**
     * Only the five predefined XML entities are decoded here, so numeric character references stay
     * in the text as written, unlike an XML parser, which turns them into the characters they
     * name.
     */
    private static String unescape(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }

    // ---- store helpers ----

    private static JSONObject r(int type) { JSONObject o = new JSONObject(); o.put("type", type); return o; }

    private static JSONObject r(int type, Object... kv) {
        JSONObject o = r(type);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static String s(JSONObject a, String k) { Object v = a.get(k); return v == null ? null : String.valueOf(v); }

    private JSONObject get(String kind, String id) { return id == null ? null : kind(kind).get(id); }

    private List<JSONObject> all(String kind, Predicate<JSONObject> p) {
        return kind(kind).values().stream().filter(p).collect(Collectors.toList());
    }

    private static Predicate<JSONObject> eq(String field, String value) { return o -> value != null && value.equals(s(o, field)); }

    /** stores a copy of the given fields of arg with a new id under idField */
    private String add(String kind, String idField, JSONObject arg, String... fields) {
        JSONObject o = new JSONObject();
        for (String f : fields.length == 0 ? arg.keySet().toArray(new String[0]) : fields) if (arg.containsKey(f)) o.put(f, s(arg, f));
        String id = String.valueOf(nextId++);
        o.put(idField, id);
        kind(kind).put(id, o);
        return id;
    }

    /** copies the sent fields (all but the ids and userId) into the record; ok or fail when there is none */
    private JSONObject edit(JSONObject rec, JSONObject arg, int ok, int fail) {
        if (rec == null) return r(fail);
        arg.forEach((k, v) -> { if (!k.equals("userId")) rec.put(k, v == null ? null : String.valueOf(v)); });
        return r(ok);
    }

    private JSONObject remove(String kind, List<JSONObject> recs, int ok, int fail) {
        if (recs.isEmpty()) return r(fail);
        kind(kind).values().removeAll(recs);
        return r(ok);
    }

    private JSONObject user(String id) { return get("user", id); }

    private JSONObject userByPhone(String phone) {
        return all("user", o -> phone != null && (phone.equals(s(o, "phoneNum")) || phone.equals(s(o, "email")))).stream().findFirst().orElse(null);
    }

    /** the user's level in a house: 1 master, 2 manage, 3 use; 0 none */
    private int level(String userId, String houseId) {
        return all("right", eq("userId", userId).and(eq("houseId", houseId))).stream().mapToInt(o -> o.getIntValue("level")).min().orElse(0);
    }

    private JSONObject right(String userId, String houseId) {
        return all("right", eq("userId", userId).and(eq("houseId", houseId))).stream().findFirst().orElse(null);
    }

    private String houseOfDevice(String deviceId) { JSONObject d = get("device", deviceId); return d == null ? null : s(d, "houseId"); }

    private boolean mayEdit(String userId, String houseId) { int l = level(userId, houseId); return l == 1 || l == 2; }

    private boolean codeOk(String who, String code) { return code != null && code.equals(codes.get(who)); }

    // ---- the operations ----

    private JSONObject answer(String op, JSONObject a) {
        String userId = s(a, "userId");
        switch (op) {
            // -- account (WsUserService) --
            case "registerVerify": {
                String phone = s(a, "phoneNum");
                return phone == null || phone.isEmpty() ? r(80205) : userByPhone(phone) != null ? r(80202) : r(80204, "userId", "");
            }
            case "getVerify": {
                String who = s(a, "phoneEmail");
                if (who == null || who.isEmpty()) return r(80101);
                codes.put(who, String.format("%06d", random.nextInt(1000000)));
                return r(80100);
            }
            case "register": {
                String phone = s(a, "phoneNum");
                if (!codeOk(phone, s(a, "verifyCode"))) return r(80002);
                if (userByPhone(phone) != null) return r(80202);
                String id = add("user", "id", a, "phoneNum", "passWord");
                JSONObject u = user(id);
                u.put("userName", phone);
                u.put("nickName", phone);
                u.put("headIcon", "");
                codes.remove(phone);
                // a new account gets its first home, "<name>的家" (TempActivity opens the first home whose name holds 的家)
                String house = add("house", "houseId", r(0, "houseName", phone + "的家", "type", "0"));
                add("right", "id", r(0, "userId", id, "houseId", house, "level", "1", "roomIds", "-1"));
                return r(80200, "userId", id);
            }
            case "userLogin": {
                JSONObject u = userByPhone(s(a, "phoneNum"));
                if (u == null) return r(80003);
                if (!Objects.equals(s(u, "passWord"), s(a, "passWord"))) return r(80305);
                String unique = s(a, "uniqueCode"), code = s(a, "verifyCode");
                if (code != null && !code.isEmpty() && !code.equals("null")) {
                    if (!codeOk(s(a, "phoneNum"), code)) return r(80002);
                } else if (u.get("uniqueCode") != null && !u.getString("uniqueCode").equals(unique)) {
                    return r(80304, "userId", s(u, "id"));
                }
                u.put("uniqueCode", unique);
                u.put("appVersion", s(a, "appVersion"));
                return r(80300, "userId", s(u, "id"));
            }
            case "setPwd": {
                String who = s(a, "phoneEmail");
                JSONObject u = userByPhone(who);
                if (u == null) return r(80003);
                if (!codeOk(who, s(a, "captcha"))) return r(80002);
                u.put("passWord", s(a, "newPwd"));
                return r(80500);
            }
            case "setLock": { // lockNum "-1" deletes the lock: the user then has none
                String lock = "-1".equals(s(a, "lockNum")) ? null : s(a, "lockNum");
                return user(userId) == null ? r(80701) : edit(user(userId), r(0, "gestureLock", lock), 80700, 80701);
            }
            case "updateNickName": return user(userId) == null ? r(80601) : edit(user(userId), r(0, "nickName", s(a, "nickName")), 80600, 80601);
            case "updateUserInfo": return user(userId) == null ? r(86101) : edit(user(userId), a, 86100, 86101);
            case "delUser": {
                JSONObject u = userByPhone(s(a, "phoneNum"));
                if (u == null || !Objects.equals(s(u, "passWord"), s(a, "passWord"))) return r(92691);
                kind("user").remove(s(u, "id"));
                kind("right").values().removeIf(eq("userId", s(u, "id")));
                return r(92690);
            }
            case "feedback": add("feedback", "id", a); return r(81700);
            case "getAdvertisement": {
                JSONObject ad = records("advert").stream().reduce((x, y) -> y).orElse(null);
                return ad == null ? r(88301) : r(88300, "picLink", ad.get("picLink"), "jumpLink", ad.get("jumpLink"));
            }
            case "syncData": {
                JSONObject u = user(userId);
                if (u == null) return r(80401);
                JSONObject o = r(80400);
                JSONObject user = new JSONObject();
                for (String k : new String[]{"id", "userName", "nickName", "headIcon", "gestureLock", "uniqueCode"}) user.put(k, u.get(k));
                o.put("user", user);
                o.putAll(homes(userId, null, null));
                return o;
            }
            // -- homes, rooms, rights --
            case "addHouse": {
                if (user(userId) == null) return r(80801);
                String id = add("house", "houseId", a, "wifiName", "wifiPwd", "type");
                get("house", id).put("houseName", s(a, "house"));
                add("right", "id", r(0, "userId", userId, "houseId", id, "level", "1", "roomIds", "-1"));
                return r(80800, "id", id);
            }
            case "setHomeName": {
                // the app renames rooms with it too: homeId is then a room's id
                JSONObject room = get("room", s(a, "homeId"));
                if (room != null) return mayEdit(userId, s(room, "pid")) ? edit(room, r(0, "roomName", s(a, "homeName")).fluentRemove("type"), 81000, 81001) : r(81001);
                return mayEdit(userId, s(a, "homeId")) ? edit(get("house", s(a, "homeId")), r(0, "houseName", s(a, "homeName")).fluentRemove("type"), 81000, 81001) : r(81001);
            }
            case "delectHouse": {
                String h = s(a, "pid");
                if (level(userId, h) != 1) return r(80001);
                kind("house").remove(h);
                for (String k : new String[]{"room", "right", "device", "linkage"}) kind(k).values().removeIf(eq(k.equals("room") ? "pid" : "houseId", h).or(eq("pid_house", h)));
                return r(80907);
            }
            case "updateHouseType": case "updateHouseWifi": {
                int ok = op.equals("updateHouseType") ? 92680 : 84000;
                if (!mayEdit(userId, s(a, "houseId"))) return op.equals("updateHouseType") ? r(92681) : r(80001);
                JSONObject h = get("house", s(a, "houseId"));
                JSONObject f = r(0, "wifiName", s(a, "wifiName"));
                f.remove("type");
                if (a.containsKey("wifiPwd")) f.put("wifiPwd", s(a, "wifiPwd"));
                if (a.containsKey("type")) f.put("type", s(a, "type"));
                return edit(h, f, ok, ok + 1);
            }
            case "addRoom": {
                if (!mayEdit(userId, s(a, "pid")) || get("house", s(a, "pid")) == null) return r(80901);
                String id = add("room", "roomId", a, "pid");
                JSONObject room = get("room", id);
                room.put("roomName", s(a, "room"));
                room.put("background", "");
                room.put("useRoom", "0");
                return r(80900, "id", id);
            }
            case "delectRoom": {
                if (!mayEdit(userId, s(a, "pid"))) return r(80904);
                JSONObject room = kind("room").remove(String.valueOf(s(a, "roomId")));
                return room == null ? r(80904) : r(80903);
            }
            case "useEdit": case "authorizeManage": {
                String houseId = s(a, "houseId");
                if (!mayEdit(userId, houseId)) return r(80001);
                JSONObject by = userByPhone(s(a, "phoneNum"));
                if (by == null) return r(80003);
                int level = op.equals("useEdit") ? 3 : 2;
                JSONObject right = right(s(by, "id"), houseId);
                String rooms = op.equals("useEdit") ? s(a, "roomIds") : "-1";
                if (right != null && right.getIntValue("level") <= level && Objects.equals(rooms, s(right, "roomIds"))) return r(80006);
                if (right == null) add("right", "id", r(0, "userId", s(by, "id"), "houseId", houseId, "level", "" + level, "roomIds", rooms));
                else if (right.getIntValue("level") != 1) { right.put("level", "" + Math.min(level, right.getIntValue("level"))); right.put("roomIds", rooms); }
                return r(80004, "byUserId", s(by, "id"), "byUserName", s(by, "userName"), "byHeadIcon", s(by, "headIcon"), "byNickName", s(by, "nickName"));
            }
            case "authorizeUseResult": case "authorizeManageResult": {
                String by = s(a, "byUserId"), houseId = s(a, "houseId");
                JSONObject o = homes(by, houseId, op.equals("authorizeUseResult") ? s(a, "roomIds") : null);
                JSONObject h = get("house", houseId);
                o.put("type", level(by, houseId) == 0 ? 80003 : 80400);
                o.put("houseId", houseId);
                if (h != null) { o.put("name", h.get("houseName")); o.put("wifiName", h.get("wifiName")); }
                return o;
            }
            case "quitAuthorizeUse": case "quitAuthorizeManage": {
                int ok = op.equals("quitAuthorizeUse") ? 81500 : 81300;
                return remove("right", all("right", eq("userId", s(a, "byUserId")).and(eq("houseId", s(a, "houseId"))).and(o -> !"1".equals(s(o, "level")))), ok, ok + 1);
            }
            case "undoAuthorizeManage": {
                if (level(userId, s(a, "houseId")) != 1) return r(81201);
                return remove("right", all("right", eq("userId", s(a, "byUserId")).and(eq("houseId", s(a, "houseId"))).and(eq("level", "2"))), 81200, 81201);
            }
            case "masterChange": {
                JSONObject to = userByPhone(s(a, "phoneNum"));
                String houseId = s(a, "houseId");
                JSONObject master = all("right", eq("houseId", houseId).and(eq("level", "1"))).stream().findFirst().orElse(null);
                if (to == null || master == null || !Objects.equals(s(user(s(master, "userId")), "passWord"), s(a, "passWord"))) return r(83001);
                master.put("level", "2");
                kind("right").values().removeIf(eq("userId", s(to, "id")).and(eq("houseId", houseId)));
                add("right", "id", r(0, "userId", s(to, "id"), "houseId", houseId, "level", "1", "roomIds", "-1"));
                return r(83000);
            }
            case "syncHouseLevel": {
                String houseId = s(a, "houseId");
                if (level(userId, houseId) == 0) return r(82701);
                JSONObject o = r(82700);
                JSONArray manage = new JSONArray(), use = new JSONArray();
                for (JSONObject right : all("right", eq("houseId", houseId))) {
                    JSONObject u = user(s(right, "userId"));
                    if (u == null) continue;
                    String rooms = s(right, "roomIds");
                    for (String room : rooms == null ? new String[]{null} : rooms.split("[,\\[\\]\" ]+")) { // one entry per room ("107,108," -> two)
                        if ("".equals(room)) continue;
                        JSONObject e = r(0, "id", s(u, "id"), "userName", s(u, "userName"), "level", right.getIntValue("level"), "roomId", room);
                        e.remove("type");
                        switch (right.getIntValue("level")) { case 1: o.put("masterUser", e); break; case 2: manage.add(e); break; default: use.add(e); }
                    }
                }
                o.put("manageUser", manage);
                o.put("useUser", use);
                return o;
            }
            // -- devices --
            case "bindingDevice": case "bindingDevicePanel": {
                String houseId = s(a, "houseId");
                if (!mayEdit(userId, houseId)) return r(80001);
                if (get("room", s(a, "roomId")) == null) return r(op.equals("bindingDevice") ? 81801 : 86901);
                JSONObject o = r(op.equals("bindingDevice") ? 81800 : 86900);
                for (String n : op.equals("bindingDevice") ? new String[]{""} : new String[]{"_1", "_2"}) {
                    String mac = s(a, a.containsKey("mac" + n) ? "mac" + n : "mac");
                    kind("device").values().removeIf(eq("number", s(a, "deviceNum" + n)).or(eq("mac", mac).and(d -> n.isEmpty())));
                    String id = add("device", "deviceId", a, "houseId", "roomId", "addr", "addrDetail", "isAssociated", "pidUse", "controlType", "vendorId");
                    JSONObject d = get("device", id);
                    d.put("number", s(a, "deviceNum" + n));
                    d.put("mac", mac);
                    d.put("name", s(a, a.containsKey("deviceName") ? "deviceName" : "useCode"));
                    d.put("IP", s(a, "lanIP"));
                    d.put("pidUse", s(a, a.containsKey("pidUse") ? "pidUse" : "useCode"));
                    d.put("pidModel", s(a, "modelId"));
                    d.put("model", s(a, "modelId"));
                    d.put("category", d.get("pidUse"));
                    d.put("state", "1");
                    d.put("isRollBack", "0");
                    d.put("controlledLogic", "0");
                    d.put("meshState", "0");
                    o.put("id" + n, id);
                    if (n.isEmpty()) { o.put("category", d.get("category")); o.put("model", d.get("model")); o.put("mlogo", d.get("model")); }
                }
                return o;
            }
            case "removeBindingDevice": {
                String id = s(a, "deviceId");
                if (!mayEdit(userId, houseOfDevice(id))) return r(81901);
                kind("device").remove(id);
                for (String k : new String[]{"relation"}) kind(k).values().removeIf(eq("assMasterId", id).or(eq("assPerformId", id)));
                kind("timing").values().removeIf(eq("deviceId", id));
                return r(81900);
            }
            case "reSetDevice": {
                String id = s(a, "deviceId");
                if (get("device", id) == null || !mayEdit(userId, s(a, "houseId"))) return r(86701);
                kind("relation").values().removeIf(eq("assMasterId", id).or(eq("assPerformId", id)));
                kind("timing").values().removeIf(eq("deviceId", id));
                kind("appoint").values().removeIf(eq("devNum", s(get("device", id), "number")));
                if ("1".equals(s(a, "isDelete"))) { kind("device").remove(id); return r(86702); }
                return r(86700);
            }
            case "updateDeviceName": return devEdit(a, 82800, r(0, "name", s(a, "name")));
            case "setDeviceUse": return devEdit(a, 82006, r(0, "pidUse", s(a, "pidUse"), "name", s(a, "deviceName"), "category", s(a, "pidUse")));
            case "deviceMove": return get("room", s(a, "roomId")) == null ? r(82901) : devEdit(a, 82900, r(0, "roomId", s(a, "roomId")));
            case "updateDevMeshName": return devEdit(a, 84900, r(0, "meshState", s(a, "name")));
            case "setNStatus": return devEdit(a, 84500, r(0, "isRollBack", s(a, "status"), "controlledLogic", s(a, "status")));
            case "setReset": return devEdit(a, 86000, r(0, "reset", s(a, "reset")));
            case "updateMBWBP00": return devEdit(a, 88800, r(0, "mode", s(a, "mode")));
            case "syncMBWBP00": { JSONObject d = get("device", s(a, "deviceId")); return d == null ? r(88901) : r(88900, "mode", d.getString("mode") == null ? "0" : d.getString("mode")); }
            case "setTempUpdate": return devEdit(a, 92630, r(0, "tempDirect", s(a, "tempDirect"), "tempUpdate", s(a, "tempUpdate")));
            case "getTempUpdate": {
                JSONObject d = get("device", s(a, "deviceId"));
                return d == null || d.get("tempUpdate") == null ? r(92641) : r(92640, "tempDirect", d.get("tempDirect"), "tempUpdate", d.get("tempUpdate"));
            }
            case "upDateBglThreshold": {
                JSONObject f = new JSONObject();
                for (String k : new String[]{"pumpPower", "ignitionPower", "gasConsum"}) if (a.containsKey(k)) f.put(k, s(a, k));
                return devEdit(a, 90000, f);
            }
            case "syncBglThreshold": {
                JSONObject d = get("device", s(a, "deviceId"));
                if (d == null) return r(91002);
                if (d.get("gasConsum") == null) return r(91001);
                return r(91000, "pumpPower", d.get("pumpPower"), "ignitionPower", d.get("ignitionPower"), "gasConsum", d.get("gasConsum"));
            }
            case "addSwitchGroup": {
                if (a.containsKey("switchGroupId")) {
                    JSONObject g = get("switchGroup", s(a, "switchGroupId"));
                    if (g == null) return r(87201);
                    List<JSONObject> ds = all("device", eq("number", s(g, "number") + "_1").or(eq("number", s(g, "number") + "_2")));
                    ds.sort(Comparator.comparing(d -> s(d, "number")));
                    return r(87200, "id_1", ds.isEmpty() ? "" : s(ds.get(0), "deviceId"), "id_2", ds.size() < 2 ? "" : s(ds.get(1), "deviceId"));
                }
                JSONObject d = get("device", s(a, "deviceId"));
                if (d == null) return r(87101);
                String id = add("switchGroup", "switchGroupId", a, "deviceId", "houseId", "groupNum", "actionMode");
                get("switchGroup", id).put("number", String.valueOf(s(d, "number")).replaceAll("_\\d$", ""));
                d.put("switchGroupId", id);
                return r(87100, "switchGroupId", id);
            }
            case "controlPerform": {
                boolean known = all("device", eq("mac", s(a, "mac")).and(eq("houseId", s(a, "houseId")))).size() > 0;
                return r(known && level(userId, s(a, "houseId")) > 0 ? 900 : 901);
            }
            // -- relations (master / perform pairs) --
            case "associatedDevice": {
                if (get("device", s(a, "assMasterId")) == null || get("device", s(a, "assPerformId")) == null) return r(82001);
                if (!mayEdit(userId, houseOfDevice(s(a, "assMasterId")))) return r(80001);
                if (!pair(a).isEmpty()) return r(82002);
                String id = add("relation", "id", a, "assMasterId", "assPerformId", "assParameter", "assName", "controlParameter", "controlState", "index");
                JSONObject rel = get("relation", id);
                rel.put("state", "0");
                rel.put("defaultState", "0");
                rel.put("tempFloat", "0");
                rel.put("humidFloat", "0");
                get("device", s(a, "assPerformId")).put("isAssociated", "1");
                return r(82000);
            }
            case "removeAssociatedDevice": {
                List<JSONObject> p = pair(a);
                if (p.isEmpty()) return r(82005);
                return remove("relation", p, 82003, 82004);
            }
            case "removeAssDeviceAll": {
                String id = s(a, "deviceId"), t = s(a, "controlType");
                List<JSONObject> p = all("relation", o -> ("2".equals(t) ? false : id.equals(s(o, "assMasterId"))) || ("1".equals(t) ? false : id.equals(s(o, "assPerformId"))));
                return p.isEmpty() ? r(82005) : remove("relation", p, 82003, 82004);
            }
            case "updateAssDevice": return pair(a).isEmpty() ? r(83501) : edit(pair(a).get(0), r(0, "controlParameter", s(a, "controlParameter"), "controlState", s(a, "controlState")), 83500, 83501);
            case "syncAssDevice": {
                String m = s(a, "assMasterId"), p = s(a, "assPerformId");
                JSONArray list = new JSONArray();
                list.addAll(all("relation", o -> ("-1".equals(m) || s(o, "assMasterId").equals(m)) && ("-1".equals(p) || s(o, "assPerformId").equals(p))));
                return r(83600, "assinfo", list);
            }
            case "updateFirstRelation": {
                List<JSONObject> rels = all("relation", eq("assMasterId", s(a, "assMasterId")));
                if (rels.isEmpty()) return r(88601);
                for (JSONObject rel : rels) rel.put("isFirst", s(rel, "assPerformId").equals(s(a, "assPerformId")) ? "1" : "0");
                pair(a).forEach(rel -> rel.put("assParameter", a.containsKey("relatParam") ? s(a, "relatParam") : rel.get("assParameter")));
                return r(88600);
            }
            case "syncFirstRelation": {
                JSONArray list = new JSONArray();
                for (JSONObject rel : all("relation", eq("assMasterId", s(a, "assMasterId"))))
                    list.add(r(0, "assPerformId", rel.get("assPerformId"), "assParameter", rel.get("assParameter"), "isFirst", rel.getString("isFirst") == null ? "0" : rel.get("isFirst")).fluentRemove("type"));
                return list.isEmpty() ? r(88701) : r(88700, "relation", list);
            }
            case "editRelationState": {
                List<JSONObject> rels = all("relation", eq("assPerformId", s(a, "assPerformId")));
                if (rels.isEmpty()) return r(89001);
                rels.forEach(rel -> rel.put("state", s(a, "states")));
                return r(89000);
            }
            case "setDefaultStatus": return relEdit(a, 92610, r(0, "defaultState", s(a, "relateStatus"), "seriesStatus", s(a, "seriesStatus")));
            case "setDefaultFloat": return relEdit(a, 92620, r(0, "tempFloat", s(a, "tempFloat"), "humidFloat", s(a, "humidFloat")));
            // -- linkages --
            case "addLinkage": {
                if (!mayEdit(userId, s(a, "pid_house"))) return r(84101);
                return r(84100, "linkageId", add("linkage", "linkageId", a));
            }
            case "updateLinkage": return mayEdit(userId, s(a, "pid_house")) ? edit(get("linkage", s(a, "linkageId")), a, 84200, 84201) : r(84201);
            case "deleteLinkage": return kind("linkage").remove(String.valueOf(s(a, "linkageId"))) == null ? r(84401) : r(84400);
            // -- timings --
            case "timingDevice": { // a new timing runs (state 1) until it is stopped
                if (get("device", s(a, "deviceId")) == null) return r(82201);
                String id = add("timing", "timingId", a);
                get("timing", id).putIfAbsent("state", "1");
                return r(82200, "timingId", id);
            }
            case "redactTimingDevice": return edit(get("timing", s(a, "timingId")), a, 82205, 82206);
            case "delectTimingDevice": return kind("timing").remove(String.valueOf(s(a, "timingId"))) == null ? r(82204) : r(82202);
            case "syncTiming": {
                if (get("device", s(a, "deviceId")) == null) return r(82208);
                JSONArray list = new JSONArray();
                list.addAll(all("timing", eq("deviceId", s(a, "deviceId"))));
                return r(82207, "timing", list);
            }
            case "deleteTimingAppoint": {
                JSONObject d = get("device", s(a, "deviceId"));
                if (d == null) return r(83901);
                kind("timing").values().removeIf(eq("deviceId", s(d, "deviceId")));
                kind("appoint").values().removeIf(eq("devNum", s(a, "devNum")));
                return r(83900);
            }
            case "deTimingAppointByIndex": {
                List<JSONObject> t = all("timing", eq("deviceId", s(a, "deviceId")).and(eq("index", s(a, "index"))));
                t.addAll(all("appoint", eq("devNum", s(a, "devNum")).and(eq("index", s(a, "index")))));
                if (t.isEmpty()) return r(85101);
                kind("timing").values().removeAll(t);
                kind("appoint").values().removeAll(t);
                return r(85100);
            }
            case "linkageTimingDevice": {
                if (get("device", s(a, "deviceId_1")) == null || get("device", s(a, "deviceId_2")) == null) return r(87301);
                String t1 = linked("timing", "timingId", a, "_1", "deviceId", "ctrlItem", "index", "startTaskid", "endTaskid");
                String t2 = linked("timing", "timingId", a, "_2", "deviceId", "ctrlItem", "index", "startTaskid", "endTaskid");
                get("timing", t1).put("pair", t2);
                get("timing", t2).put("pair", t1);
                return r(87300, "timingId_1", t1, "timingId_2", t2);
            }
            case "redactLinkageTimingDevice": {
                JSONObject t = get("timing", s(a, "timingId"));
                if (t == null) return r(87401);
                JSONObject f = new JSONObject(a);
                f.remove("timingId");
                for (String k : new String[]{"deviceId", "ctrlItem", "index", "startTaskid", "endTaskid"}) { f.remove(k + "_1"); f.remove(k + "_2"); }
                edit(t, f, 0, 0);
                if (t.get("pair") != null) edit(get("timing", s(t, "pair")), f, 0, 0);
                return r(87400);
            }
            case "delectLinkageTimingDevice": {
                JSONObject t = kind("timing").remove(String.valueOf(s(a, "timingId")));
                if (t == null) return r(87501);
                if (t.get("pair") != null) kind("timing").remove(s(t, "pair"));
                return r(87500);
            }
            // -- appointments (the app names the taskId) --
            case "appointmentDevice": {
                if (all("device", eq("number", s(a, "devNum"))).isEmpty()) return r(82301);
                kind("appoint").values().removeIf(eq("devNum", s(a, "devNum")).and(eq("taskId", s(a, "taskId"))));
                add("appoint", "id", a);
                return r(82300);
            }
            case "redactAppointmentDevice": {
                List<JSONObject> t = all("appoint", eq("devNum", s(a, "devNum")).and(eq("taskId", s(a, "taskId"))));
                return t.isEmpty() ? r(82304) : edit(t.get(0), a, 82305, 82306);
            }
            case "delectAppointmentDevice": return remove("appoint", all("appoint", eq("devNum", s(a, "devNum")).and(eq("taskId", s(a, "taskId")))), 82302, 82303);
            case "syncAppointment": {
                JSONArray list = new JSONArray();
                list.addAll(all("appoint", eq("devNum", s(a, "devNum"))));
                return all("device", eq("number", s(a, "devNum"))).isEmpty() ? r(82308) : r(82307, "appoint", list);
            }
            case "linkageAppointmentDevice": {
                if (all("device", eq("number", s(a, "devNum_1"))).isEmpty() || all("device", eq("number", s(a, "devNum_2"))).isEmpty()) return r(87601);
                String t1 = linked("appoint", "id", a, "_1", "devNum", "taskId", "ctrlItem", "index");
                String t2 = linked("appoint", "id", a, "_2", "devNum", "taskId", "ctrlItem", "index");
                get("appoint", t1).put("pair", t2);
                get("appoint", t2).put("pair", t1);
                return r(87600, "taskId_1", s(a, "taskId_1"), "taskId_2", s(a, "taskId_2"));
            }
            case "redactLinkageAppointmentDevice": {
                List<JSONObject> t = all("appoint", eq("devNum", s(a, "devNum")).and(eq("taskId", s(a, "taskId"))));
                if (t.isEmpty()) return r(87701);
                JSONObject f = new JSONObject(a);
                for (String k : new String[]{"devNum", "taskId", "ctrlItem_1", "ctrlItem_2", "index_1", "index_2"}) f.remove(k);
                edit(t.get(0), f, 0, 0);
                if (t.get(0).get("pair") != null) edit(get("appoint", s(t.get(0), "pair")), f, 0, 0);
                return r(87700);
            }
            case "delectLinkageAppointmentDevice": {
                List<JSONObject> t = all("appoint", eq("devNum", s(a, "devNum")).and(eq("taskId", s(a, "taskId"))));
                if (t.isEmpty()) return r(87801);
                if (t.get(0).get("pair") != null) kind("appoint").remove(s(t.get(0), "pair"));
                kind("appoint").values().removeAll(t);
                return r(87800);
            }
            // -- scenes --
            case "scenario": {
                if (a.containsKey("sceneId")) return edit(get("scene", s(a, "sceneId")), r(0, "name", s(a, "name")), 82404, 82405);
                if (get("house", s(a, "houseId")) == null) return r(82401);
                return r(82400, "sceneId", add("scene", "sceneId", a, "name", "houseId", "roomId", "sceneType"));
            }
            case "updateSceneName": return edit(get("scene", s(a, "sceneId")), r(0, "name", s(a, "name")), 82404, 82405);
            case "sceneEdit": return edit(get("scene", s(a, "sceneId")), r(0, "name", s(a, "name"), "device", s(a, "device")), 82402, 82403);
            case "delectScene": return kind("scene").remove(String.valueOf(s(a, "sceneId"))) == null ? r(82409) : r(82408);
            case "sceneSync": {
                JSONArray list = new JSONArray();
                list.addAll(all("scene", eq("houseId", s(a, "houseId"))));
                return r(82410, "scene", list);
            }
            // -- infrared --
            case "addInfrared": {
                kind("infrared").values().removeIf(eq("uniqueCode", s(a, "uniqueCode")));
                add("infrared", "id", a);
                return r(83700, "redColResult", s(a, "uniqueCode"));
            }
            case "deleteInfrared": return remove("infrared", all("infrared", eq("uniqueCode", s(a, "uniqueCode"))), 83702, 83703);
            case "updateRelayInfrared": {
                List<JSONObject> ir = all("infrared", eq("uniqueCode", s(a, "uniqueCode")));
                return ir.isEmpty() ? r(83705) : edit(ir.get(0), r(0, "infraredDevice", s(a, "infraredDevice")), 83704, 83705);
            }
            case "updateInfrared": {
                List<JSONObject> ir = all("infrared", eq("uniqueCode", s(a, "uniqueCode")));
                return ir.isEmpty() ? r(83707) : edit(ir.get(0), a, 83706, 83707);
            }
            case "syncInfrareda": {
                JSONArray list = new JSONArray();
                list.addAll(all("infrared", eq("executeDevice", s(a, "executeDevice"))));
                return r(83710, "infrareda", list);
            }
            case "addInfraredInfo": return r(86200, "infraredId", add("infraredInfo", "infraredId", a));
            case "deleteInfraredInfo": return kind("infraredInfo").remove(String.valueOf(s(a, "infraredId"))) == null ? r(86301) : r(86300);
            case "getInfraredInfo": {
                JSONArray list = new JSONArray();
                list.addAll(all("infraredInfo", eq("infraredDevice", s(a, "infraredDevice"))));
                return list.isEmpty() ? r(86501) : r(86500, "InfraredInfo", list);
            }
            // -- history of the devices the service knows --
            case "getPower": case "getPowerMonth": return days(a, 82600, "powers", "power", s(a, "deviceId"), 0);
            case "syncIgnition": return days(a, 91100, "ignitions", "ignition", s(a, "deviceId"), 0);
            case "getTemp": case "getTempMonth": case "getHumidity": {
                boolean hum = op.equals("getHumidity");
                List<JSONObject> ds = a.containsKey("pidHomeL") ? all("device", eq("roomId", s(a, "pidHomeL"))) : all("device", eq("deviceId", s(a, "deviceId")));
                JSONObject o = r(hum ? 85000 : 83400);
                for (JSONObject d : ds) {
                    JSONObject perDay = days(a, 0, "d", hum ? "humidity" : "temp", s(d, "deviceId"), -1000).getJSONObject("d");
                    if (!perDay.isEmpty()) o.put(s(d, "deviceId"), perDay);
                }
                return o;
            }
            case "getDevPower": {
                JSONObject d = get("device", s(a, "deviceId"));
                if (d == null) return r(92671);
                JSONObject week = days(r(0, "startDate", LocalDate.now().minusDays(6).toString(), "endDate", LocalDate.now().toString()), 0, "d", "power", s(d, "deviceId"), 0).getJSONObject("d");
                int total = 0, hour = 0;
                for (Object v : week.values()) for (String x : ((String) v).split(",")) total += Integer.parseInt(x);
                String today = week.getString(LocalDate.now().toString());
                if (today != null) hour = Integer.parseInt(today.split(",")[LocalTime.now().getHour()]);
                return r(92670, "weekHourPower", total, "hourPeriodPower", hour);
            }
            case "getLastTime": case "getLocalIp": {
                boolean ip = op.equals("getLocalIp");
                JSONObject o = r(ip ? 92660 : 92650);
                String[][] keys = {{"perfDevId", "perf"}, {"mastDevId", "mast"}, {"relDevId", "rel"}};
                for (String[] k : keys) {
                    JSONObject d = get("device", s(a, k[0]));
                    if (d == null) continue;
                    if (ip) o.put(k[1] + "LocalIp", d.get("IP"));
                    else { o.put(k[1] + "LastTime", d.get("lastTime")); o.put(k[1] + "IP", d.get("IP")); }
                }
                return o;
            }
            // -- versions --
            case "checkFirmwareV": {
                JSONObject latest = records("firmware").stream().reduce((x, y) -> y).orElse(null);
                if (latest == null) return r(83201);
                List<String> rooms = Arrays.asList(String.valueOf(s(a, "roomIds")).split("[,\\[\\]\" ]+"));
                JSONArray list = new JSONArray();
                for (JSONObject d : all("device", o -> rooms.contains(s(o, "roomId")) && !Objects.equals(s(o, "firmware"), s(latest, "version"))))
                    list.add(r(0, "deviceId", s(d, "deviceId")).fluentRemove("type"));
                return list.isEmpty() ? r(83201) : r(83200, "firmwareV", list.toJSONString());
            }
            case "updataAppversion": {
                JSONObject latest = records("appVersion").stream().reduce((x, y) -> y).orElse(null);
                if (latest == null || compareVersions(s(latest, "appversion"), s(a, "appversion")) <= 0) return r(82500);
                return r(82501, "url", latest.get("url"), "updataMessage", latest.get("updataMessage"));
            }
            // -- shop / customer side features (user service) --
            case "obtainFankeUserInfo": {
                JSONObject f = all("fanke", eq("userId", userId)).stream().findFirst().orElse(null);
                return user(userId) == null ? r(88002) : f == null ? r(88001) : r(88000, "fankeUserName", f.get("fankeUserName"), "fankePwd", f.get("fankePwd"));
            }
            case "addFankeMember": case "bindingFanKeMember": {
                if (!all("fanke", eq("fankeUserName", s(a, "fankeUserName"))).isEmpty()) return r(op.equals("addFankeMember") ? 88202 : 88102);
                if (user(userId) == null) return r(op.equals("addFankeMember") ? 88201 : 88101);
                kind("fanke").values().removeIf(eq("userId", userId));
                add("fanke", "id", a, "userId", "fankeUserName", "fankePwd");
                return r(op.equals("addFankeMember") ? 88200 : 88100);
            }
            case "updateBindingFankePwd": {
                List<JSONObject> f = all("fanke", eq("userId", userId));
                return f.isEmpty() ? r(88401) : edit(f.get(0), r(0, "fankePwd", s(a, "fankePwd")), 88400, 88401);
            }
            case "ifCustomerInformation": {
                JSONObject c = all("customer", eq("unicode", s(a, "unicode"))).stream().findFirst().orElse(null);
                return c == null ? r(91202) : r(91203, "customerInfo", c);
            }
            case "addCustomerInformation": {
                if (a.isEmpty()) return r(91206);
                kind("customer").values().removeIf(eq("unicode", s(a, "unicode")));
                add("customer", "id", a);
                return r(91205);
            }
            case "isMerchantCode": case "getMerchantState": {
                JSONObject mer = all("merchant", eq("pid_user", s(a, "pid_user"))).stream().findFirst().orElse(null);
                if (op.equals("getMerchantState")) {
                    // 91400 no merchant code scanned yet; 91403 no appointment; 91402 the appointment (state "2" = deposit unpaid)
                    if (mer == null) return r(91400);
                    JSONObject ap = appointment(s(a, "pid_user"));
                    if (ap == null) return r(91403);
                    JSONObject o = r(91402);
                    ap.forEach((k, v) -> { if (k.startsWith("f_") || k.equals("state")) o.put(k, v); });
                    o.remove("f_payCode");
                    return o;
                }
                if (s(a, "f_merchantCode") == null || s(a, "f_merchantCode").isEmpty()) return r(91501);
                if (mer == null) { add("merchant", "id", a, "pid_user", "f_merchantCode"); return r(91500); }
                return r(91401, "state", mer.getString("state") == null ? "0" : mer.get("state"));
            }
            case "isPayCode": {
                JSONObject ap = appointment(s(a, "pid_user"));
                if (ap == null || !Objects.equals(s(ap, "f_payCode"), s(a, "f_payCode"))) return r(92201);
                ap.put("state", "3"); // paid: any state but "2"
                return r(92200, "customerInfo", ap);
            }
            case "addCustomAppoint": {
                // the merchant hands the pay code over once the deposit is paid (payCode(userId) reads it)
                if (a.isEmpty()) return r(91601);
                String id = add("customAppoint", "id", a);
                get("customAppoint", id).put("state", "2");
                get("customAppoint", id).put("f_payCode", String.format("%06d", random.nextInt(1000000)));
                return r(91600, "id", id);
            }
            case "getRegionCommunitys": {
                // the app splits the communities at commas
                List<String> list = new ArrayList<>();
                all("customer", eq("f_regCode", s(a, "f_regCode"))).forEach(c -> list.add(s(c, "f_community")));
                return r(92300, "communitys", String.join(",", list));
            }
            case "getAgencyPrice": {
                // the price held for the user (a test stores it: put("agencyPrice", {pid_user, agencyPrice})); 92601 when none
                JSONObject p = all("agencyPrice", eq("pid_user", s(a, "pid_user"))).stream().findFirst().orElse(null);
                return p == null ? r(92601) : r(92600, "agencyPrice", p.get("agencyPrice"));
            }
            default: return null;
        }
    }

    private static int compareVersions(String x, String y) {
        String[] a = String.valueOf(x).split("\\."), b = String.valueOf(y).split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int p = i < a.length ? num(a[i]) : 0, q = i < b.length ? num(b[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int num(String s) { try { return Integer.parseInt(s.replaceAll("\\D", "")); } catch (NumberFormatException e) { return 0; } }

    /** edits a device of a house the user may edit */
    private JSONObject devEdit(JSONObject a, int ok, JSONObject fields) {
        JSONObject d = get("device", s(a, "deviceId"));
        if (d == null) return r(ok + 1);
        String houseId = s(d, "houseId");
        if (a.containsKey("userId") && level(s(a, "userId"), houseId) == 0) return r(80001);
        fields.remove("type");
        return edit(d, fields, ok, ok + 1);
    }

    private JSONObject relEdit(JSONObject a, int ok, JSONObject fields) {
        List<JSONObject> rels = all("relation", eq("assPerformId", s(a, "deviceId")).and(eq("index", s(a, "index"))));
        if (rels.isEmpty()) rels = all("relation", eq("assMasterId", s(a, "deviceId")).and(eq("index", s(a, "index"))));
        if (rels.isEmpty()) return r(ok + 1);
        fields.remove("type");
        rels.forEach(rel -> edit(rel, fields, ok, ok + 1));
        return r(ok);
    }

    private List<JSONObject> pair(JSONObject a) {
        return all("relation", eq("assMasterId", s(a, "assMasterId")).and(eq("assPerformId", s(a, "assPerformId"))));
    }

    /** stores one side (suffix _1 or _2) of a two-device timing or appointment */
    private String linked(String kind, String idField, JSONObject a, String side, String... sided) {
        JSONObject o = new JSONObject();
        a.forEach((k, v) -> { if (!k.endsWith("_1") && !k.endsWith("_2")) o.put(k, String.valueOf(v)); });
        for (String k : sided) o.put(k, s(a, k + side));
        return add(kind, idField, o);
    }

    /** {"yyyy-MM-dd": "24 comma values"} of one quantity of a device between startDate and endDate, days with readings only */
    private JSONObject days(JSONObject a, int type, String key, String quantity, String deviceId, int none) {
        JSONObject out = new JSONObject(new LinkedHashMap<>());
        JSONObject d = get("device", deviceId);
        if (d != null && a.get("startDate") != null) {
            LocalDate end = a.get("endDate") == null ? LocalDate.now() : LocalDate.parse(s(a, "endDate"));
            if (end.isAfter(LocalDate.now())) end = LocalDate.now();
            // every day of the range up to today (the app reads the days by their place in the month)
            for (LocalDate day = LocalDate.parse(s(a, "startDate")); !day.isAfter(end); day = day.plusDays(1)) {
                JSONObject hours = get("history", s(d, "mac") + "|" + quantity + "|" + day);
                if (hours == null) hours = new JSONObject();
                StringBuilder sb = new StringBuilder();
                for (int h = 0; h < 24; h++) sb.append(h == 0 ? "" : ",").append(hours.containsKey("" + h) ? hours.getIntValue("" + h) : none);
                out.put(day.toString(), sb.toString());
            }
        }
        return type == 0 ? r(0, key, out) : (d == null ? r(type + 1) : r(type, key, out));
    }

    /** the houses (one, or all of the user's), their rooms (use right: the granted rooms), devices, relations and linkages */
    private JSONObject homes(String userId, String onlyHouse, String roomIds) {
        JSONArray houses = new JSONArray(), rooms = new JSONArray(), m = new JSONArray(), p = new JSONArray(), mp = new JSONArray(),
                relations = new JSONArray(), linkages = new JSONArray();
        for (JSONObject right : all("right", eq("userId", userId))) {
            JSONObject h = get("house", s(right, "houseId"));
            if (h == null || (onlyHouse != null && !onlyHouse.equals(s(h, "houseId")))) continue;
            JSONObject house = new JSONObject(h);
            house.put("level", s(right, "level"));
            houses.add(house);
            String granted = roomIds != null ? roomIds : "3".equals(s(right, "level")) ? s(right, "roomIds") : "-1";
            List<String> allowed = Arrays.asList(String.valueOf(granted).split("[,\\[\\]\" ]+"));
            Predicate<JSONObject> inRoom = o -> "-1".equals(granted) || allowed.contains(s(o, "roomId"));
            all("room", eq("pid", s(h, "houseId"))).stream().filter(inRoom).forEach(rooms::add);
            for (JSONObject d : all("device", eq("houseId", s(h, "houseId")).and(inRoom))) {
                String t = s(d, "controlType");
                ("1".equals(t) ? m : "3".equals(t) ? mp : p).add(d);
                relations.addAll(all("relation", eq("assMasterId", s(d, "deviceId"))));
            }
            all("linkage", eq("pid_house", s(h, "houseId"))).forEach(linkages::add);
        }
        JSONObject o = new JSONObject();
        o.put("house", houses);
        o.put("room", rooms);
        o.put("mdevice", m);
        o.put("pdevice", p);
        o.put("mpdevice", mp);
        o.put("relations", relations);
        o.put("linkage", linkages);
        return o;
    }
}
