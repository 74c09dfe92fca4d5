/*
 * Holds the constants for a binary command protocol between app, server and device. These are the
 * numeric command-type codes, the byte width and value tag of each header and content field, and
 * the fixed header values that set device-started messages apart from server-sent ones. They also
 * give the permitted values of single content fields. Every member is static, so the class is only
 * read through its name and carries no per-message state. Several groups line up with each other:
 * the type-1 version-1 command list holds codes 1 to 44, the type and version arrays both name
 * format 1, and the IR code-length table follows the order of the IR type codes.
 */
package com.velvetro.smartfanmi.sixteenagreement.sixteenutil;

public class StaticConfigHex {
//  -----格式版本配置-----
    public static final byte FORMAT_ENCRYPT = 0;//加密

    /**
     * FORMAT_TYPE01 and FORMAT_TYPE01_VERSION01 both equal 1, so a bare value of 1 does not show
     * whether a type or a version is meant; the array that holds it decides.
     */
    public static final int  FORMAT_TYPE01 = 1;//类型1
    public static final int  FORMAT_TYPE01_VERSION01 = 1;//类型1-版本1

//  -----CMDTYPE配置-----
    public static final int  CMD_UNIFIED_BACK = 1;        //服务器返回给设备，统一回馈
    public static final int  CMD_ONOFF = 2;               //App通知服务器下发给设备，电器开关命令
    public static final int  CMD_ONOFF_BACK = 3;          //设备回馈服务器，电器开关命令反馈
    public static final int  CMD_FIRMUPGRADE = 4;         //App通知服务器下发给设备，固件升级命令
    public static final int  CMD_FIRMUPGRADE_BACK = 5;    //设备回馈服务器，固件升级命令反馈
    public static final int  CMD_RELATE = 6;              //App通知服务器下发给设备，同步本地关联状态
    public static final int  CMD_RELATE_BACK = 7;         //设备回馈服务器，同步本地关联状态反馈
    public static final int  CMD_RELATEEDIT = 8;          //App通知服务器下发给设备，编辑关联任务命令
    public static final int  CMD_DEVICERADIO = 9;         //设备广播，设备信息心跳广播
    public static final int  CMD_CHECKHOMEID = 10;        //App通知服务器下发给设备，固件版本查询
    public static final int  CMD_GETCOLLECT = 11;         //设备广播，设备返回版本号，被动请求
    public static final int  CMD_GETCOLLECT_BACK = 12;    //App通知服务器下发给设备，查询本地内设备版本号

    public static final int  CMD_TIMINGEDIT = 13;         //App通知服务器下发给设备，增加/修改/同步本地定时命令
    public static final int  CMD_TIMINGDELETE = 14;       //App通知服务器下发给设备，删除本地定时命令
    public static final int  CMD_RELATETIMINGEDIT = 15;   //App通知服务器下发给设备，增加/修改/同步本地关联定时命令
    public static final int  CMD_RELATETIMINGDELETE = 16; //App通知服务器下发给设备，删除本地关联定时命令
    public static final int  CMD_MODIFYUSE = 17;          //设备广播，设备已被修改用户
    public static final int  CMD_TASKSYNCHRO = 18;        //App通知服务器下发给设备，查询定时任务同步命令
    public static final int  CMD_TASKSYNCHRO_BACK = 19;   //设备回馈服务器，查询定时任务同步命令反馈
    public static final int  CMD_MESHSELECT = 20;         //App通知服务器下发给设备，网络信息查询命令
    public static final int  CMD_MESHSELECT_BACK = 21;    //设备回馈服务器，网络信息查询命令反馈
    public static final int  CMD_MESHSET = 22;            //App通知服务器下发给设备，网络设置命令
    public static final int  CMD_MESHSET_BACK = 23;       //设备回馈服务器，网络设置命令反馈
    public static final int  CMD_RQTIMING = 24;           //App通知服务器下发给设备，请求定时任务反馈命令
    public static final int  CMD_RQTIMING_BACK = 25;      //设备回馈服务器，请求定时任务反馈命令反馈
    public static final int  CMD_DEVICEOFFLINE = 26;      //设备广播，设备离线广播
    public static final int  CMD_REPORT = 27;             //App通知服务器下发给设备，电量上报周期任务上报
    public static final int  CMD_REPORT_POWER = 28;       //设备回馈服务器，电量上报和信号质量上报
    public static final int  CMD_REPORT_POWERCOLLECT = 29;//设备回馈服务器，电量上报和信号质量集合
    public static final int  CMD_PERIODADJUST = 30;       //App通知服务器下发给设备，电量上报周期调整
    public static final int  CMD_FIRMDOWNLOAD = 31;       //App通知服务器下发给设备，固件升级开始下载命令
    public static final int  CMD_FIRMDOWNLOAD_BACK = 32;  //设备回馈服务器，固件升级开始下载命令反馈
    public static final int  CMD_NETWORKRESET = 33;       //App通知服务器下发给设备，网络重置
    public static final int  CMD_RESETDEVICE = 34;        //App通知服务器下发给设备，恢复出厂设置命令

    public static final int  CMD_IRLEARN = 35;            //App通知服务器下发给设备，红外学习
    public static final int  CMD_IRLEARNRETURNCODE = 36;  //设备回馈服务器，红外学习返回，返回学习成功的码值
    public static final int  CMD_IRMATCHCODEEDIT = 37;    //App通知服务器下发给设备，红外匹配码增加&修改
    public static final int  CMD_IRMATCHCODEEDIT_BACK = 38;    //设备回馈服务器，红外匹配码增加&修改
    public static final int  CMD_IRMATCHCODEDELETE = 39;  //App通知服务器下发给设备，红外匹配码删除
    public static final int  CMD_IRMATCHCODEDELETE_BACK = 40;  //设备回馈服务器，红外匹配码删除
    public static final int  CMD_IREXECUTE = 41;          //App通知服务器下发给设备，执行红外码
    public static final int  CMD_IRTIMINGEDIT = 42;       //App通知服务器下发给设备，增加/修改/同步本地红外定时命令
    public static final int  CMD_IRTIMINGDELETE = 43;     //App通知服务器下发给设备，删除本地红外定时命令
    public static final int  CMD_IRDIRECTCONNECT = 44;    //App通知服务器下发给设备，设备与服务器間直连

    /**
     * The group codes 49 and 50 are not members of TYPE01_VERSION01_CMDTYPE below.
     */
    public static final int  CMD_GROUPEDIT = 49;          //App通知服务器下发给设备，组同一命令
    public static final int  CMD_GROUPEDIT_BACK = 50;     //设备回馈服务器，组同一命令反馈

    //  -----字段格式配置-----
    public static Field HEAD = new Field(2, "byte[]");//报头
    public static Field CMDLENGTH = new Field(1, "byte");//命令长度
    public static Field USERID = new Field(4, "int");//用户ID
    public static Field CMDID1 = new Field(4, "int");//标识ID，N:0
    public static Field CMDID2 = new Field(2, "short");//标识ID，N:0
    public static Field VERSION = new Field(2, "byte[]");//格式版本
    public static Field CMDTYPE = new Field(2, "byte[]");//命令类型
    public static Field COTENTLENGTH = new Field(1, "byte");//内容长度
    public static Field ENCRYPT = new Field(1, "byte");//加密
    public static Field TAIL = new Field(1, "byte");//校验位

    /**
     * Two bytes, matching the width of HEAD. The final modifier fixes only the array reference;
     * its elements can still be written.
     */
    public static final byte[] FORMAT_HEAD = new byte[]{70,77};//格式版本字段报头配置,"FM"

    /**
     * Holds the 44 codes 1 through 44 in ascending order, so the element at index i is i+1; for
     * example, index 1 holds CMD_ONOFF 2. As with FORMAT_HEAD, the elements themselves are not
     * fixed by final.
     */
    public static final Integer[] TYPE01_VERSION01_CMDTYPE = new Integer[]{CMD_UNIFIED_BACK, CMD_ONOFF, CMD_ONOFF_BACK,
            CMD_FIRMUPGRADE, CMD_FIRMUPGRADE_BACK, CMD_RELATE, CMD_RELATE_BACK, CMD_RELATEEDIT, CMD_DEVICERADIO,
            CMD_CHECKHOMEID, CMD_GETCOLLECT, CMD_GETCOLLECT_BACK, CMD_TIMINGEDIT, CMD_TIMINGDELETE, CMD_RELATETIMINGEDIT,
            CMD_RELATETIMINGDELETE, CMD_MODIFYUSE, CMD_TASKSYNCHRO, CMD_TASKSYNCHRO_BACK, CMD_MESHSELECT,
            CMD_MESHSELECT_BACK, CMD_MESHSET, CMD_MESHSET_BACK, CMD_RQTIMING, CMD_RQTIMING_BACK,
            CMD_DEVICEOFFLINE, CMD_REPORT, CMD_REPORT_POWER, CMD_REPORT_POWERCOLLECT, CMD_PERIODADJUST,
            CMD_FIRMDOWNLOAD, CMD_FIRMDOWNLOAD_BACK, CMD_NETWORKRESET, CMD_RESETDEVICE, CMD_IRLEARN,
            CMD_IRLEARNRETURNCODE, CMD_IRMATCHCODEEDIT, CMD_IRMATCHCODEEDIT_BACK, CMD_IRMATCHCODEDELETE,
            CMD_IRMATCHCODEDELETE_BACK, CMD_IREXECUTE, CMD_IRTIMINGEDIT, CMD_IRTIMINGDELETE, CMD_IRDIRECTCONNECT};
    /**
     * Versions listed for format type 1; with a single entry, version 1 is the only one.
     */
    public static final Integer[] LIST_TYPE01_VERSION = new Integer[]{FORMAT_TYPE01_VERSION01};//格式版本配置

    /**
     * The type array passed here and LIST_TYPE hold the same single value 1, and the version list
     * is LIST_TYPE01_VERSION itself, so a new type or version belongs in all of them.
     */
    public static final TypeVersion TYPEVERSION = new TypeVersion(new Integer[]{FORMAT_TYPE01} , LIST_TYPE01_VERSION);//格式类型版本配置,类型、版本

    public static final Integer[] LIST_TYPE = new Integer[]{FORMAT_TYPE01};//总格式类型配置

    /**
     * Header values that mark a message started by the device, as against the server set further
     * down.
     */
    public static final  Integer FORMAT_USERID_DEVICE = 0x00;//设备主动请求协议头部
    /**
     * The hex literal sets all 32 bits, so the stored int is -1; likewise (short)0xffff on the
     * next line is -1 as a short.
     */
    public static final  Integer FORMAT_CMDID1_DEVICE = 0xffffffff;//同上
    public static final  Short FORMAT_CMDID2_DEVICE = (short)0xffff;//同上

    /**
     * 0xff00ff00 sets the sign bit and is stored as a negative int, and (short)0xff00 is negative
     * as a short. These are boxed Integer and Short objects, so compare them with equals or after
     * unboxing: == between two boxed values outside -128 to 127 can compare distinct objects even
     * when the numbers match.
     */
    public static final  Integer FORMAT_USERID_SERVER = 0xff00ff00;//服务器下发协议头部
    public static final  Integer FORMAT_CMDID1_SERVER = 0xff00ff00;//同上
    public static final  Short FORMAT_CMDID2_SERVER = (short)0xff00;//同上


    /**
     * Content fields, not final like the header fields above. Each first argument agrees with the
     * byte count in its trailing comment; for example, TIMESTAMP is 4 and MAC is 6.
     */
    public static Field RESULTCODE = new Field(1, "byte");//执行结果码
    public static Field MAC = new Field(6, "hexString");//6B,设备mac地址
    public static Field HOMEID = new Field(4, "int");//HomeId   4B
    public static Field CONTROLITEM = new Field(1, "byte");//控制项配置 1B
    public static Field ONOFF = new Field(1, "byte");//开关状态  1B
    public static Field RELATEOPERATE = new Field(1, "byte");//关联操作 1B
    public static Field RELATEINDEX = new Field(1, "byte");//关联索引号  1B
    public static Field MODELID = new Field(1, "byte");//关联模式选择id 1B
    public static Field USECODE = new Field(2, "byte[]");//关联模式操作-使能码 2B
    public static Field CONTROLTYPE = new Field(1, "byte");//控制类型  1B
    public static Field RELATESETVALUE = new Field(2, "short");//关联整数设置值 2B
    public static Field RELATEFLOATVALUE = new Field(2, "short");//关联浮点数设置值 2B
    public static Field RELATETASKENABLE = new Field(1, "byte");//关联任务启用  1B
    public static Field IP = new Field(4, "byte[]");//IP   4B
    public static Field CATEGORYID = new Field(1, "byte");//设备id  1B
    public static Field VENDORID = new Field(1, "byte");//厂家id   1B
    public static Field PORT = new Field(2, "short");//PORT        2B
    public static Field TEMP = new Field(1, "byte");//内置温度值  1B
    public static Field HUMIDITY = new Field(1, "byte");//湿度  1B
    public static Field BRIGHTENESS = new Field(2, "short");//光强  2B
    public static Field TIMINGTASKID = new Field(4, "int");//定时任务id  4B
    public static Field TIMINGPERIOD = new Field(1, "byte");//定时任务时间段   1B
    public static Field TIMINGONOFF = new Field(1, "byte");//定时任务能开关  1B
    public static Field TIMESTAMPNUMBER = new Field(1, "byte");//时间戳页数 1B
    public static Field TIMESTAMP = new Field(4, "int");//时间戳 4B
    public static Field TASKSTATE = new Field(1, "byte");//任务执行状态  1B
    public static Field POWER = new Field(2, "short");//信号强度   2B
    public static Field MESHGROUP = new Field(1, "byte");//网络组id     1B
    public static Field MESHENABLE = new Field(1, "byte");//android启动网络    1B
    public static Field FIRMVERSION = new Field(3, "byte[]");//固件版本     3B
    public static Field REPORTPERIOD = new Field(4, "int");//数据上报周期 4B
    public static Field ELECTRICITY = new Field(4, "int");//基准电量 4B
    public static Field WIFINAMELENGTH = new Field(1, "byte");//WIFI名称字节长度 1B
    /**
     * Width is fixed at 230 bytes rather than varying with the length of the code.
     */
    public static Field IRVALUE = new Field(230, "byte[]");//红外码值     n*B   暂时定义成 230*1B
    public static Field IRTYPE = new Field(1, "byte");//红外匹配选择      1B
    public static Field IRMATCHSERIALCODE = new Field(1, "byte");//红外匹配码编号  1B
    public static Field IRCMDLINENUMBER = new Field(2, "short");//红外指令行编号  2B
    /**
     * Worked example of the stated formula: a DATALENGTH of 13 gives (13-1)/6 = 2 associations.
     * The one-byte maximum of 255 gives 254/6 = 42 under integer division.
     */
    public static Field DATALENGTH = new Field(1, "byte");//组内数据段,数据长度 1B,长度由0-255 组内关联数=(DATALENGTH-1)/6;
    public static Field CONTROLMODE = new Field(1, "byte");//控制模式 1B 0 组内设备实时控制;1 组内设备延时控制;2 通知设备进入组;3 通知设备退出组
    public static Field CONTROLLOCATE = new Field(1, "byte");//控制位置 1B 0，恢复出厂设置;1，所有的设备控制预设定的状态
    public static Field ACTIONMODE = new Field(1, "byte");//执行模式 1B 0，开关控制;1，预设定状态控制
    public static Field GROUPOPERATE = new Field(1, "byte");//组操作 1B
    public static Field GROUPNUM = new Field(4, "int");//组号 4B
    public static Field TEMPVALUE = new Field(4, "int");//通知过后将组内的所有设备均设置为特定值 4B
    /**
     * WIFINAME and WIFIPWD have fixed widths of 32 and 64 bytes, while WIFINAMELENGTH is a
     * separate one-byte count.
     */
    public static Field WIFINAME = new Field(32, "byte[]");//WIFI名称 32B
    public static Field WIFIPWD = new Field(64, "byte[]");//WIFI密码 64B

    //  -----控制项名称值配置-----

    //统一回馈
    public static final Integer  CONTENT_UNIFIEDBACK_SUCCESS = 0x00;//执行成功
    /**
     * Together with SUCCESS 0x00 above, the result codes run to 0x13 with 0x0f unassigned, so a
     * received 0x0f matches none of them. Compare them with equals, since they are boxed Integer
     * values.
     */
    public static final Integer  CONTENT_UNIFIEDBACK_WRONGDEVICE = 0x01;//设备不存在
    public static final Integer  CONTENT_UNIFIEDBACK_CMDNOTEXIST = 0x02;//协议错误
    public static final Integer  CONTENT_UNIFIEDBACK_WRONGFORMAT = 0x03;//指令错误
    public static final Integer  CONTENT_UNIFIEDBACK_TASKEXIST = 0x04;//任务已存在
    public static final Integer  CONTENT_UNIFIEDBACK_TASKNOTEXIST = 0x05;//不存在该任务
    public static final Integer  CONTENT_UNIFIEDBACK_RELATEEXIST = 0x06;//关联已存在
    public static final Integer  CONTENT_UNIFIEDBACK_RELATENOTEXIST = 0x07;//关联不存在
    public static final Integer  CONTENT_UNIFIEDBACK_DOWNLOADING = 0x08;//正在升级
    public static final Integer  CONTENT_UNIFIEDBACK_SERVERCONNECTFAIL = 0x09;//无法连接服务器
    public static final Integer  CONTENT_UNIFIEDBACK_STARTUPDATEFIRM = 0x0a;//开始升级
    public static final Integer  CONTENT_UNIFIEDBACK_NOUPDATEFIRM = 0x0b;//最新版本
    public static final Integer  CONTENT_UNIFIEDBACK_FIRMDOWNLOADFINISH = 0x0c;//下载完毕
    public static final Integer  CONTENT_UNIFIEDBACK_INFRAREDCODEEXIST = 0x0d;//已经存在该红外码
    public static final Integer  CONTENT_UNIFIEDBACK_INFRAREDCODENOTEXIST = 0x0e;//不存在该红外码
    public static final Integer  CONTENT_UNIFIEDBACK_MESHGROUPEXIST = 0x10;//组号已经存在
    public static final Integer  CONTENT_UNIFIEDBACK_WIFINAMETOOLONG = 0x11;//wifi名称读取不全

    public static final Integer  CONTENT_UNIFIEDBACK_WIFINAMESAME = 0x12;//wifi名称与原来相同
    public static final Integer  CONTENT_UNIFIEDBACK_LOWLEVEL = 0x13;//电量水平低
    //电器开关命令
    public static final Integer  CONTENT_ONOFF_ON = 0x01;//电器开
    /**
     * CONTENT_ONOFF_ON and CONTENT_ONOFF_RELAY share the value 0x01, so the number alone does not
     * say which is meant; the field it is read from or written to decides.
     */
    public static final Integer  CONTENT_ONOFF_OFF = 0x00;//电器关
    public static final Integer  CONTENT_ONOFF_RELAY = 0x01;//继电器
    public static final Integer  CONTENT_ONOFF_LIGHT = 0x02;//灯带

    //删除其他关联只保留自己
    public static final Integer  CONTENT_RELATE_DELETE = 0x00;//关联自家关联
    /**
     * Holds 0x01, while CONTENT_RELATE_DELETE above and CONTENT_RELATE_INDEXADD below both hold
     * 0x00.
     */
    public static final Integer  CONTENT_RELATE_ADD = 0x01;//不自家关联
    public static final Integer  CONTENT_RELATE_UPDATE = 0x02;//更新整个关联状态
    public static final Integer  CONTENT_RELATE_INDEXADD = 0x00;//增加关联任务

    public static final Integer  CONTENT_CONTROLTYPE_MASTER = 0x01;//0x01,主控
    public static final Integer  CONTENT_CONTROLTYPE_PERFORM = 0x02;//执行
    /**
     * 0x03 is the bitwise OR of MASTER 0x01 and PERFORM 0x02, matching its label of both roles.
     */
    public static final Integer  CONTENT_CONTROLTYPE_MASTANDPERF = 0x03;//0x03,既主又执行
    public static final Integer  CONTENT_RELATETASKENABLE_FALSE = 0x00;//0x00,关闭
    public static final Integer  CONTENT_RELATETASKENABLE_TRUE = 0x01;//0x01,打开

    /**
     * Four period values, 0x00 to 0x03, with NULL as 0x00.
     */
    public static final Integer  CONTENT_TIMINGPERIOD_NULL = 0x00;//时间段
    public static final Integer  CONTENT_TIMINGPERIOD_DAY = 0x01;//时间段
    public static final Integer  CONTENT_TIMINGPERIOD_WEEK = 0x02;//时间段
    public static final Integer  CONTENT_TIMINGPERIOD_HOUR = 0x03;//时间段

    public static final Integer  CONTENT_TIMING_OFF = 0x00;//定时关
    public static final Integer  CONTENT_TIMING_ON = 0x01;//定时开
    /**
     * TSNUMBER1 to TSNUMBER6 equal their page numbers, 1 through 6, and TSNUMBER1 shares 0x01 with
     * CONTENT_TIMING_ON.
     */
    public static final Integer  CONTENT_TIMING_TSNUMBER1 = 0x01;//定时时间页
    public static final Integer  CONTENT_TIMING_TSNUMBER2 = 0x02;//定时时间页
    public static final Integer  CONTENT_TIMING_TSNUMBER3 = 0x03;//定时时间页
    public static final Integer  CONTENT_TIMING_TSNUMBER4= 0x04;//定时时间页
    public static final Integer  CONTENT_TIMING_TSNUMBER5= 0x05;//定时时间页
    public static final Integer  CONTENT_TIMING_TSNUMBER6 = 0x06;//定时时间页

    public static final Integer  CONTENT_DEVICETASKSTATE_NULL = 0x00;//无执行过任务
    public static final Integer  CONTENT_DEVICETASKSTATE_UNUSUAL = 0x01;//任务执行异常
    /**
     * Task-state values skip 0x02: NULL is 0x00, UNUSUAL is 0x01 and NORMAL is 0x03.
     */
    public static final Integer  CONTENT_DEVICETASKSTATE_NORMAL = 0x03;//任务执行正常

    public static final Integer  CONTENT_MESHENABLE_FALSE = 0x00;//move_async启动
    public static final Integer  CONTENT_MESHENABLE_TRUE = 0x01;//啥也不干

    public static final Integer  CONTENT_IRSERIALCODE_ADD = 0x00;//新增

    /**
     * IR type codes run from 0x01 to 0x09 with no type 0; the code-length table below lists its
     * entries in the same order.
     */
    public static final Integer  CONTENT_IRTYPE_PROJECTOR = 0x01;//投影仪
    public static final Integer  CONTENT_IRTYPE_FANNER = 0x02;//风扇
    public static final Integer  CONTENT_IRTYPE_SETTOPBOX = 0x03;//电视机顶盒
    public static final Integer  CONTENT_IRTYPE_DVDBOX = 0x04;//DVD
    public static final Integer  CONTENT_IRTYPE_TV = 0x05;//电视
    public static final Integer  CONTENT_IRTYPE_AIRCONDITIONER = 0x06;//空调
    public static final Integer  CONTENT_IRTYPE_SLR = 0x07;//单反
    public static final Integer  CONTENT_IRTYPE_AIRCLEANER = 0x08;//空气净化器
    public static final Integer  CONTENT_IRTYPE_WATERHEATER = 0x09;//热水器

    public  static final Integer  CONTENT_CODELENGTH_PROJECTOR = 10;//投影仪
    public  static final Integer  CONTENT_CODELENGTH_FANNER = 10;//风扇
    public  static final Integer  CONTENT_CODELENGTH_SETTOPBOX  = 10;;//电视机顶盒
    public  static final Integer  CONTENT_CODELENGTH_DVDBOX  = 10;;//DVD
    public  static final Integer  CONTENT_CODELENGTH_TV  = 10;;//电视
    /**
     * The air conditioner is the only type with length 7; the other eight all use 10.
     */
    public  static final Integer  CONTENT_CODELENGTH_AIRCONDITIONER  = 7;;//空调
    public  static final Integer  CONTENT_CODELENGTH_SLR  = 10;;//单反
    public  static final Integer  CONTENT_CODELENGTH_AIRCLEANER  = 10;;//空气净化器
    public  static final Integer  CONTENT_CODELENGTH_WATERHEATER  = 10;;//热水器


    /**
     * Lengths appear in IR type order, so the length for type t sits at index t-1. For example,
     * the air conditioner, type 6, gives index 5 and length 7. The array reference is final, but
     * its elements are not.
     */
    public static final Integer[] CONDITIONCODE = new Integer[]{CONTENT_CODELENGTH_PROJECTOR,CONTENT_CODELENGTH_FANNER
            ,CONTENT_CODELENGTH_SETTOPBOX,CONTENT_CODELENGTH_DVDBOX,CONTENT_CODELENGTH_TV
            ,CONTENT_CODELENGTH_AIRCONDITIONER,CONTENT_CODELENGTH_SLR,CONTENT_CODELENGTH_AIRCLEANER
            ,CONTENT_CODELENGTH_WATERHEATER};

    //-----字段类型配置-----
    public static String TYPE_BYTE = "byte";
    /**
     * These tags equal the strings passed to the Field constructors above. TYPE_STRING's "string"
     * is used by no Field in this class.
     */
    public static String TYPE_BTS = "byte[]";
    public static String TYPE_SHORT = "short";
    public static String TYPE_INT = "int";
    public static String TYPE_HEXSTRING = "hexString";
    public static String TYPE_STRING = "string";
}
