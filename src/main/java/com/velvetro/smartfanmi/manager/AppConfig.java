/*
 * Shared constants, with no code that runs. It holds int operation and error codes, string method
 * names for HTTP and MQTT requests, MQTT settings, millisecond wait times, and online-state keys
 * and values. Other classes read these fields so that sender and handler agree on one name or
 * code. The fields set from literals are compile-time constants, which javac copies into every
 * class that uses them, so changing a value means recompiling those classes. APP_BAOLIU_MESSAGE is
 * the one field that is not final.
 */
package com.velvetro.smartfanmi.manager;

/**
 * 系统配置类
 *
 */
public class AppConfig {

    /**
     * Only the literal exists at run time, and field names often differ from it (DELETE_TIMING
     * holds "delectTimingDevice"). To trace where a name is handled, search for the literal.
     */
    public static final String APPOINTMENT_DEVICE = "appointmentDevice";//预约家电

    public static final String DE_TIMINGAPPOINT_BY_INDEX = "deTimingAppointByIndex";//定时删除（依据id）

    public static final String GET_DEV_POWER = "getDevPower";//获取设备功率

    //设备错误传回的字段
    public static final String WALL_START_FUELGAS_START = "WallStartFuelgasStart";

    /**
     * This field and WALL_START_FUELGAS_START both begin with "WallStart", so a prefix test on
     * "WallStart" matches both.
     */
    public static final String WALL_START_TIME = "WallStartTime";

    //解析错误
    public static final int XML_PULL = 15001;
    /**
     * The parse-error codes 15001 and 15002 lie far above the operation codes 1 to 24, so an int
     * carrying either kind cannot be mistaken for the other.
     */
    public static final int JSON_EXCETION = 15002;
    public static final String CACHE_UPLOADING_TAG = "uploadingtag";
    public static final String UPDATE_DATABASE_TAG = "updatedatabase";

    //服务器交互时间超时
    public static final int SERVER_TIMEOUT_MILLL = 15000;

    public final static int DEVICE_COUNT_MAX = 8;   //面板最多数据个数

    //场景上传ID
    public final static int LINKAGE_ADD = 15;
    /**
     * LINKAGE_ADD through DELETE_TIMING_ORDER_BY_INDEX run from 15 to 24 without gaps. They
     * continue where the cache-server codes stop at 14, so the two groups share no value.
     */
    public final static int SCENE_ADD = 16;
    public final static int SCENE_EDIT = 17;
    public final static int SCENE_DELETE = 18;
    public final static int SCENE_UPDATE_NAME = 19;
    public final static int SCENE_SYNCHRONIZATION = 20; //同步数据
    /**
     * 面板规范
     **/
    //全部删除定时
    public final static int DEVICE_TIME_ALL_DELETE = 21;
    //联动删除
    public final static int REMOVE_LOTS_OF_ASSOCIATED = 22;
    //全部删除关联
    public final static int DEVICE_REL_ALL_DELETE = 23;
    /**
     * MQTT规范
     **/
    //定时删除（依据id）
    public final static int DELETE_TIMING_ORDER_BY_INDEX = 24;

    //缓存服务器分配
    public static final int DEVICE_CACHEPORT_SERVER_BOUNDDEVICE = 1;   //绑定设备
    /**
     * Cache-server codes run 1 to 14, one per action. A new action needs an unused value, since 15
     * and up already belong to the scene and panel codes.
     */
    public static final int DEVICE_CACHEPORT_SERVER_DELETEDEVICE = 2;   //删除设备
    public static final int DEVICE_CACHEPORT_SERVER_CORRELATIONDEVICE = 3;   //关联设备
    public static final int DEVICE_CACHEPORT_SERVER_DELETECORRELATIONDEVICE = 4;   //取消关联设备
    public static final int DEVICE_CACHEPORT_SERVER_UPDATEDEVICEUSE = 5;   //修改设备使用状态
    public final static int DEVICE_CACHEPORT_SERVER_DEVICE_MOVE = 6;   //设备移动
    public final static int DEVICE_CACHEPORT_SERVER_UPDATE_DEVICENAME = 7;   //设备修改昵称
    public final static int DEVICE_CACHEPORT_SERVER_ADD_DEVICETIMING = 8;   //添加设备定时
    public final static int DEVICE_CACHEPORT_SERVER_DELETE_DEVICETIMING = 9;   //删除设备定时
    public final static int DEVICE_CACHEPORT_SERVER_ADD_DEVICE_MAKE = 10;   //添加定时
    public final static int DEVICE_CACHEPORT_SERVER_DELETE_DEVICEMAKE = 11;   //删除定时
    public final static int DEVICE_CACHEPORT_SERVER_UPDATE_WIFINAME = 12;   //修改wifi
    public final static int DEVICE_CACHEPORT_SERVER_UPDATE_DEVICETIMING = 13;   //修改设备定时
    public final static int DEVICE_CACHEPORT_SERVER_UPDATE_DEVICEMAKE = 14;   //修改设备备注


    //宏服务http 请求

    //网站链接
    public static final String velvetroUrl = "http://m.vendor.example/index.jsp";

    public static final String imageurl = "http://img.vendor.example/2/logo!100x100.jpg"; //图片链接
    /**
     * Request method names. Some are prefixes of others: "getPower" begins "getPowerMonth". Only a
     * whole-string comparison tells them apart.
     */
    public static final String LOGIN = "userLogin"; //用户登录

    public static final String GIVE_UP_USE = "quitAuthorizeUse"; //放弃使用权
    public static final String AUTHORIZATION_USE_FEEDBACK = "authorizeUseResult"; //授权使用反馈
    public static final String SET_ROOM_BACKGROUND = "setBackgroundbyRoom"; //设置房间背景

    //测试虚拟体验HOMEID
    public static final String VIRTUALEXPERITION_HOMEID = "-1";
    //测试虚拟体验userid
    public static final String VIRTUALEXPERITION_USERID = "-1";

    //设备上传的信息
    public static final String DEVICE_CONTENT_POWERON = "POWERON"; //设备启动

    /**
     * GET_TEMP_AVERAGE holds "getTempMonth", which begins with "getTemp". A startsWith check
     * against GET_TEMP therefore also matches it.
     */
    public final static String GET_HUMIDITY = "getHumidity";
    public final static String GET_LOCAL_IP = "getLocalIp";
    public static final String GET_TEMP = "getTemp";
    public static final int STRING_CUT_INDEX = 7;
    public static final String GET_TEMP_AVERAGE = "getTempMonth";

    public static final String SET_HEATER_STATE = "setNStatus";
    public static final String EDIT_COLLECT_VALUE = "setTempUpdate";
    public static final String GIVE_UP_MANAGE = "quitAuthorizeManage"; //放弃管理权
    public static final String CANCEL_MANAGE = "undoAuthorizeManage"; //撤销管理权

    public static final String GET_VERIFY = "getVerify";

    public static final String REGISTER_VERIFY = "registerVerify"; //注册获取验证码
    public static final String SET_ICON = "avatarUpload "; //修改头像
    public static final String REGISTER = "register"; //用户名注册
    public static final String MODIFY_NICK_NAME = "updateNickName"; //修改昵称
    public static final String MODIFY_PASSWORD = "setPwd"; //修改密码

    public static final String AUTHORIZATION_MANAGE = "authorizeManage"; //授权管理权
    public static final String AUTHORIZATION_MANGE_FEEDBACK = "authorizeManageResult"; //授权管理反馈
    public static final String ADD_HOUSE = "addHouse"; //添加房子
    public static final String SET_HOUSE_NAME = "setHomeName"; //修改房子名称
    public static final String TRANSMIT_INFRARED = "updateRelayInfrared";//传递红外

    public static final String USE_EDIT = "useEdit";//使用编辑
    public static final String GET_MONTH_POWER = "getPowerMonth";//获取一月功率
    public static final String GET_POWER = "getPower";//获取功率

    public static final String ADD_LINKAGE = "addLinkage"; //增加联动
    public static final String DELETE_LINKAGE = "deleteLinkage"; //删除联动
    public static final String ADD_LINKAGE_ORDER = "linkageAppointmentDevice"; //增加联动定单
    public static final String SET_LOCK = "setLock";//锁门
    public static final String MESH_GROUPING = "updateDevMeshName"; //设备组网

    public static final String ADD_LINKAGE_TIMEING = "linkageTimingDevice"; //增加联动定时
    public static final String MODITY_LINKAGE = "updateLinkage";//修改联动
    public static final String MODITY_LINKAGE_TASK = "updateLinkageTask";//修改联动任务
    public static final String DELETE_LINKAGE_ORDER = "delectLinkageAppointmentDevice";//删除联动定单
    public static final String DELETE_LINKAGE_TIMEING = "delectLinkageTimingDevice";//删除联动定时

    public static final String EDITOR_LINKAGE_ORDER = "redactLinkageAppointmentDevice";//编辑联动预约
    public static final String EDITOR_LINKAGE_TIMEING = "redactLinkageTimingDevice";//编辑联动定时
    /**
     * "scenario" does not start with "scene", unlike SYNC_SCENE and EDIT_ADD_SCENE. Grouping names
     * by a "scene" prefix would miss it.
     */
    public static final String ADD_SCENE = "scenario";//增加场景  
    public static final String DELETE_SCENE = "delectScene";//删除场景
    public static final String SCENE_MODIFY_NAME = "updateSceneName";//修改场景昵称
    public static final String DELETE_HOUSE = "delectHouse";//删除房子
    public static final String MASTER_CHANGE = "masterChange";//变换主人
    public static final String UPDATE_USER_INFO = "updateUserInfo";//更新用户信息

    public static final String DELETE_USER = "delUser";//删除用户
    public final static String FIRMWARE_UPDATE = "checkFirmwareV"; // 固件更新
    public static final String APP_UPDATE = "updataAppversion";//app更新
    public static final String FEEDBACK = "feedback";//反馈


    public static final String RESET = "setReset";//设置重置
    public static final String SYNCDATA = "syncData";//同步数据
    public final static String DELETE_DEVICE = "removeBindingDevice";                    //删除绑定设备
    public final static String ADD_DEVICE = "bindingDevice";                             //添加绑定设备

    public static final String ADD_ROOM = "addRoom"; //增加房间
    public static final String DELETE_ROOM = "delectRoom"; //删除房间
    public static final String SET_TIMING = "timingDevice";//设置定时
    public static final String SYNC_TIMING = "syncTiming";//同步定时
    public static final String DELETE_TIMING = "delectTimingDevice"; //删除定时
    public static final String DELETE_ALL_TIMING = "deleteTimingAppoint"; //删除全部定时
    public static final String EDIT_TIMING = "redactTimingDevice"; //定时编辑

    public static final String DELETE_APPOINTMENT_DEVICE = "delectAppointmentDevice";//删除设备定单
    public static final String EDIT_APPOINTMENT_DEVICE = "redactAppointmentDevice";//编辑设备定单
    public static final String SYNC_APPOINTMENT_DEVICE = "syncAppointment";//同步设备定单
    public static final String ASSOCIATED_DEVICE = "associatedDevice"; //增加关联设备
    public static final String REMOVE_ASSOCIATED_DEVICE = "removeAssociatedDevice"; //取消关联设备

    public static final String ASSOCIATED_DEVICE_SYNC = "syncAssDevice"; //同步关联设备
    public static final String ASSOCIATED_DEVICE_MODIFY = "updateAssDevice"; //修改关联设备

    public static final String UPDATA_LINKAGE_ASSNAME = "updateAssName";//修改联动关联名称

    /**
     * "RQ" equals the first two characters of DEVICE_TIME_CONTENT, so a startsWith test with it
     * also matches the full set-time text.
     */
    public static final String DEVICE_TIME_CONTENT_RQ = "RQ";//设备对校对时间的回复字段

    //场景
    public static final String EDIT_ADD_SCENE = "sceneEdit";// 场景编辑添加
    public static final String SYNC_SCENE = "sceneSync";// 场景同步

    /**
     * 1 * 1000 = 1000 ms, one second.
     */
    public static final long MQTT_HEARTBEAT_MILLISECOND = 1 * 1000;              //MQTT心跳时间
    /**
     * 20 * 1000 = 20000 ms, and the _20 suffix is the number of seconds. The plain constant on the
     * next line is 5 * 1000 = 5000 ms.
     */
    public static final long INFORMATION_WAIT_THREAD_MILLISECOND_20 = 20 * 1000;        //发送命令之后线程等待时间
    public static final long INFORMATION_WAIT_THREAD_MILLISECOND = 5 * 1000;        //发送命令之后线程等待时间
    /**
     * 15 * 1000 = 15000 ms, three times the plain 5000 ms wait and equal to SERVER_TIMEOUT_MILLL.
     */
    public static final long INFORMATION_DELETE_WAIT_MILLISECOND = 15 * 1000;    //发送删除命令之后线程等待时间
    public final static String DEVICE_MODIFY_NAME = "updateDeviceName";                  //修改设备名称
    /**
     * The separator after TIME is the full-width comma U+FF0C, not ASCII ','. Comparing or
     * splitting on ',' will not find it.
     */
    public static final String DEVICE_TIME_CONTENT = "RQ=TIME，version*";//设置设备时间

    /**
     * 2 * 3000 = 6000 ms for temperature, against 1 * 3000 = 3000 ms for power on the next line.
     */
    public static final long FOR_DEVICE_TEMP_MILLISECOND = 2 * 3000;
    public static final long FOR_DEVICE_POWER_MILLISECOND = 1 * 3000;

    public final static String EDIT_CHANGE_HOME_MODEL = "updateHouseType";               //修改房间模式
    public final static String DEVICE_CLEAN = "reSetDevice";                             //设备恢复出厂设置
    public static final String DEVICE_WILL_CONTENT = "offline";                //设备遗言
    /**
     * It is false until some code assigns it. Being static, one value is shared by every user in
     * the process. Unlike the final constants, it is read at run time rather than copied into
     * callers.
     */
    public static boolean APP_BAOLIU_MESSAGE;                //保留APP关闭消息
    /**
     * QoS 2 is MQTT's exactly-once level, the highest of 0, 1 and 2. MQTT_MESSAGE_QOS uses the
     * same level.
     */
    public static final int APP_MESSAGE_QOS = 2;                //APP应用程序消息

    public static final String APP_ONLINE_TYPE_KEY = "state";                        //在线状态字段类型
    /**
     * Online state is an int under the key "state": 0 for off, 1 for on. Any other value matches
     * neither constant.
     */
    public static final int APP_ONLINE_LIXIAN_VALUE_TAG = 0;                              //0关闭状态
    public static final int APP_ONLINE_ZAIXIAN_VALUE_TAG = 1;                              //1开启状态
    public static final String APP_OLINE_WILL = "userState";                   //APP意外关闭回复响应
    /**
     * Holds the same "userState" text as APP_OLINE_WILL. A comparison against either constant
     * therefore matches both the unexpected-close reply and the activation.
     */
    public static final String APP_OLINE_ACTIVATION = "userState";            //APP激活
    public static final String APP_MQTT_MESSAGE_USERID_KEY = "userId";                        //APP在线消息用户id关键字

    //MQTT 属性
    public static final int MQTT_TIMEOUT = 10;                //MQTT超时

    /**
     * These are plain ints with no unit in their names, so the MQTT client call that receives them
     * defines their meaning.
     */
    public static final int MQTT_KEEPALIVE_INTERVAL = 20;               //心跳包间隔时间
    /**
     * With clean session false, an MQTT broker keeps the client's subscriptions and undelivered
     * QoS 1 and 2 messages across reconnects for the same client id.
     */
    public static final boolean MQTT_CLEANSESSION = false;              //不清除回话缓存
    public static final int MQTT_MESSAGE_QOS = 2;                //MQTT消息

    /**
     * 固件版本相关参数
     **/
    public static final String DEVIE_FIRMWARE = "192.168.4.1";

    public static final String DEVIE_FIRMWARE_UDP = "203.0.113.1";
    /**
     * The port is a String, so code needing a numeric port must parse it: "8267" gives 8267.
     */
    public static final String DEVIE_PORT = "8267";

    public static final String DEVIE_AP_PWD = "12345678";
    public static final String SYNC_INFRARED_SWITCH = "syncInfrareda";//同步红外开关
    public static final String SYNC_INFRARED_TRANSMIT = "syncInfraredb";//同步红外载入
    public static final String DELETE_INFRARED = "deleteInfrared";//删除红外
    public static final String EDIT_INFRARED = "updateInfrared";//编辑红外
    public static final String EDIT_INFRARED_NAME = "updateNameInfrared";//编辑红外名称
    public static final String ADD_INFRARED = "addInfrared";//增加红外
    public static final String CHANGE_DEVICE_USE = "setDeviceUse";//更新设备使用状态


    public static final String EDIT_DEVICE_ABNORMAL_STATE = "setDefaultStatus";//失败状态
    public static final String EDIT_FLOAT_VALUE_STATE = "setDefaultFloat";//设备浮动值状态

    public static final String SYNC_HOUSE_JURISDICTION = "syncHouseLevel";//同步家庭权限
    public static final String MOVE_DEVICE = "deviceMove";//设备移动
    public static final String LOTS_REMOVE_ASSOCIATED_DEVICE = "removeAssDeviceAll";//批量取消关联设备
    public static final String GET_DEVICE_LAST_TIME = "getLastTime";//获取场景最后的定时时间
    public static final String HOUSE_SSID_REPORTING = "updateHouseWifi"; //切换网络需要上报房子Wifi

    //调试
    public static final String DEBUG_TAG = "appdebug";
    /**
     * As a static final boolean constant, false lets javac drop if (DEBUG_ENABLE) blocks. Enabling
     * debug output means setting it true and recompiling the classes that use it.
     */
    public static final boolean DEBUG_ENABLE = false;

    //不认识设备发送的方法
    public final static String DEVICE_CONNECT = "connect";

}
