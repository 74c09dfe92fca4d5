/*
 * Central table of fixed values shared across the app: five-digit request result codes, mostly in
 * success and failure pairs; three-digit push-message type codes; six-digit Handler message codes;
 * string keys for device and push fields; user-visible device names; local storage paths; and
 * regexes for email and mobile-number checks. Every member is static, so callers read them as
 * Constants.NAME with no instance. The int and String fields with literal values are compile-time
 * constants, which the Java compiler copies into each class that uses them, so a changed value
 * takes effect only in classes that are recompiled. The storage paths are built once, when the
 * class is first initialized, from the external storage directory. isReceiveDeviceMessage is the
 * only non-final field; it starts false and is shared by all code that reads it.
 */
package com.velvetro.smartfanmi.utils;

import android.os.Environment;

/**
 * No constructor is declared, so Java supplies a public no-argument one; the class has no instance
 * state, so an instance would add nothing to the static members.
 */
public class Constants {
	//版本未更新
	public static final int         APPVERSION_IS_LATEST            = 82500;
	//版本更新
	public static final int         APPVERSION_NEED_UPDATE          = 82501;
	//版本检测失败
	public static final int 		GET_VERSION_FAILED				= 82502;

	/**失败次数*/
	public static final int         FAILED_TIMES                    = 3;

	/**反馈失败*/
	public static final int         FEEDBACK_FAILED                 = 81701;
	/**反馈成功*/
	public static final int         FEEDBACK_SUCCESS                = 81700;

	//未获取到验证码
	public static final int         GET_CHECKCODE_FAILED            = 80101;
	//获取到验证码
	public static final int         GET_CHECKCODE_SUCCESS           = 80100;
	//注册失败
	public static final int         REGISTER_FAILED                 = 80201;
	//注册成功
	public static final int         REGISTER_SUCCESS                = 80200;
	//邮箱已被注册
	public static final int         EMAIL_EXISTED                   = 80203;
	//验证失败
	public static final int         REGISTER_CHECK_FAILED           = 80205;
	//验证成功
	public static final int         REGISTER_CHECK_SUCCESS          = 80204;
	//用户名已存在
	public static final int         USER_ACCOUNT_EXISTED            = 80202;
	//用户名不存在
	public static final int         USER_NON_EXIST                  = 80003;

	//电话号码已被授权
	public static final int         USER_ACCREDITED                 = 80006;
	//验证失败
	public static final int PHONE_CHECK_FAILED  = 80008;
	//验证成功
	public static final int PHONE_CHECK_SUCCESS = 80007;

	//验证码错误
	public static final int         CODE_ERROR                = 80002;
	//权限限制
	public static final int         PERMISSION_DENIED                 = 80001;

	/***
	 * 虚拟体验馆及其房间名称
	 */
	public static final String VIR_NAME      = "虚拟体验馆";
	/**
	 * Fixed labels of the rooms inside the showroom named by VIR_NAME (living room, second
	 * bedroom, master bedroom, kitchen); they are plain text, so any equality test against a room
	 * name must match these strings exactly.
	 */
	public static final String VIR_KETING    = "客厅";
	public static final String VIR_CIWO      = "次卧";
	public static final String VIR_ZHUWO     = "主卧";
	public static final String VIR_CHUFANG   = "厨房";

	/**
	 * User-visible name of the wired smart switch; like the other FL_ strings in this class it is
	 * shown and compared as text, not as a number.
	 */
	public static final String FL_WIRING_48                     = "接线式智能开关";

	//登陆成功
	public static final int LOGIN_SUCCESS     = 80300;
	//登陆失败
	public static final int LOGIN_FAILED      = 80301;
	//已在别处登陆
	public static final int USER_ISONLINE     = 80303;
	//获取常用户信息失败
	public static final int ISNOT_COMMON_USE   = 80304;
	//密码错误
	public static final int PASS_ISERROR      = 80305;

	/**
	 * 修改密码——
	 *      成功
	 *      失败
	 */
	//修改密码成功
	public static final int SET_PASS_SUCCESS      = 80500;
	//修改密码失败
	public static final int SET_PASS_FAILED       = 80501;

	/***修改昵称*/
	//set see 更新昵称
	public static final int SET_NICK_SUCCESS      = 80600;
	//set see 更新昵称失败
	public static final int SET_NICK_FAILED       = 80601;




	/**
	 * 锁机——
	 *      成功
	 *      失败
	 */
	//set see 锁机成功
	public static final int SET_LOCK_SUCCESS      = 80700;
	//set see 锁机失败
	public static final int SET_LOCK_FAILED       = 80701;


	/**
	 * 添加房屋或者房间——
	 *      成功
	 *      失败
	 */
	//添加房屋成功
	public static final int ADD_HOUSE_SUCCESS      = 80800;
	//添加房屋失败
	public static final int ADD_HOUSE_FAILED       = 80801;
	//添加房间成功
	public static final int ADD_ROOM_SUCCESS       = 80900;
	//添加房间失败
	public static final int ADD_ROOM_FAILED        = 80901;

	/**
	 * 删除 房间——
	 *      成功
	 *      失败
	 */
	//删除房间失败
	public static final int DELETE_ROOM_FAILED       = 80904;
	//删除房间成功
	public static final int DELETE_ROOM_SUCCESS      = 80903;
	//房间下面还有设备
	public static final int ROOM_EQUIP_ISEXISTED     = 80905;
	//房间/房屋不存在
	public static final int ROOM_ISNOT_EXISTED       = 80906;

	/**
	 * set see 删除房屋
	 *      成功
	 *      失败
	 *      房屋不存在
	 *      房屋下有房间
	 */
	//删除房屋成功
	public static final int DELETE_HOME_SUCCESSS    = 80907;
	//删除房屋失败
	public static final int DELETE_HOME_FAILED      = 80908;
	//房屋下有房间
	public static final int DELETE_HOME_ROOMED      = 80909;
	//房间/房屋不存在
	public static final int DELETE_HOME_UNEXIST     = 80910;

	//房间或者房屋不存在
	public static final int ROOMORHOUSE_ISNOT_EXISTED     = 81002;
	//房屋不存在
	public static final int HOUSE_ISNOT_EXISTED            = 80902;

	/**
	 * 设置别名
	 *
	 */
	//设置别名失败
	public static final int SET_ALIAS_FAILED       = 81001;
	//设置别名成功
	public static final int SET_ALIAS_SUCCESS      = 81000;

	/**
	 * 设置头像
	 *
	 */
	//设置头像失败
	public static final int SET_PHOTO_FAILED       = 81101;
	//设置头像成功
	public static final int SET_PHOTO_SUCCESS      = 81100;

	/**
	 * 权限相关接口
	 * 名拥权——
	 *   放弃成功
	 *   放弃失败
	 * 使用权——
	 *   放弃成功
	 *   放弃失败
	 *   取消成功
	 *   取消失败
	 */
	//取消名拥权失败
	public static final int MANAGEMENT_CANCEL_FAILED         = 81201;
	//取消名拥权成功
	public static final int MANAGEMENT_CANCEL_SUCCESS         = 81200;
	//放弃名拥权失败
	public static final int MANAGEMENT_GIVEUP_FAILED       = 81301;
	//放弃名拥权成功
	public static final int MANAGEMENT_GIVEUP_SUCCESS      = 81300;
	//放弃使用权失败
	public static final int USUFRUCT_GIVEUP_FAILED         = 81501;
	//放弃使用权成功
	public static final int USUFRUCT_GIVEUP_SUCCESS        = 81500;
	//取消使用权失败
	public static final int USUFRUCT_CANCEL_FAILED         = 81401;
	//取消使用权成功
	public static final int USUFRUCT_CANCEL_SUCCESS        = 81400;

	/**
	 * set see 重新安装
	 *      成功
	 *      失败
	 */
	//重新安装成功
	public static final int RESET_SUCCESS         = 82100;
	//重新安装失败
	public static final int RESET_FAILED          = 82101;


	/**
	 * set see 房间级更换主控
	 *      更换成功
	 *      更换失败
	 */
	//更换成功
	public static final int HOMELEVEL_SYNC_SUCCESS         = 82700;
	//更换失败
	public static final int HOMELEVEL_SYNC_FAILED          = 82701;

	/**
	 * set see 添加订单
	 *      添加成功
	 *      添加失败
	 */
	//添加成功
	public static final int ORDER_SUCCESS         = 82300;
	//添加失败
	public static final int ORDER_FAILED          = 82301;
	/**
	 * Third outcome of the add-order request beside ORDER_SUCCESS (82300) and ORDER_FAILED
	 * (82301); the 823xx block is shared by add, delete, update and appointment-sync results, so a
	 * handler must test the exact value, not just the block.
	 */
	public static final int ORDER_NOTHING          = 82304;

	/**
	 * set see 删除订单
	 *      删除成功
	 *      删除失败
	 */
	//删除成功
	public static final int DELETE_ORDER_SUCCESS         = 82302;
	//删除失败
	public static final int DELETE_ORDER_FIALED         = 82303;

	/**
	 * set see 同步风迷预约
	 *      同步成功
	 *      同步失败
	 */
	//同步成功
	public static final int SYNC_APPOINTMENT_SUCCESS   = 82307;
	//同步失败
	public static final int SYNC_APPOINTMENT_FAILED    = 82308;


	/**
	 * set see 更新订单
	 *      更新成功
	 *      更新失败
	 */
	//更新成功
	public static final int ORDER_UPDATE_SUCCESS         = 82305;
	//更新失败
	public static final int ORDER_UPDATE_FAILED         = 82306;

	//获取地区列表失败
	public static final int GET_REGION_LIST_FAILED        = 92301;
	//获取地区列表成功
	public static final int GET_REGION_LIST_SUCCESS       = 92300;
	//命令ID字段
	public static final String  DEVICE_TIME                 = "cmdid";
	//添加副板
	public static final int 		ADD_EQUIP_PUSH					= 813;
	//删除副板
	public static final int 		DELETE_EQUIP_PUSH				= 814;
	//房间更换，房间级
	public static final int 		SET_HOMEORROOM_PUSH 			= 802;
	//查询常用信息
	public static final int 		APP_DATA 		                = 800;
	/**
	 * Push type for a deleted room, in the three-digit range that runs from APP_DATA (800) to
	 * EDIT_RELA_STATE (848); that range cannot overlap the five-digit request results or the
	 * six-digit Handler codes.
	 */
	public static final int 		DELETE_ROOM_PUSH                = 819;
	//房间名称
	public static final String     INDEXNAME                        = "indexname";
	//房间id
	public static final String     DEV_REL_INDEX                    = "RdevIndex";
	//添加订时成功
	public static final int        TIMING_SUCCESS                   = 82200;
	//添加订时失败
	public static final int        TIMING_FAILED                    = 82201;

	/**主控类型*/
	public static final String JICHU_BAN_CHAZUO							= "1";
	/**
	 * Shares the member name JICHU_BAN_CHAZUO with the String field above; unqualified
	 * JICHU_BAN_CHAZUO inside Constants means the String "1", while the enum value must be written
	 * DEVICE_CATEGORTY.JICHU_BAN_CHAZUO. CHA_PAI has ordinal 0 and JICHU_BAN_CHAZUO ordinal 1, so
	 * reordering the members changes ordinal() for any code that stores or compares it.
	 */
	public enum DEVICE_CATEGORTY {
		CHA_PAI,
		/**
		 * An enum value never equals a String, so comparing this member with the String "1" needs
		 * an explicit conversion such as name() or a lookup.
		 */
		JICHU_BAN_CHAZUO
	}
	/**执行一次*/
	public static final int CYCLE_INDEXOne                     = 0;
	/**每天*/
	public static final int CYCLE_INDEXEVERYDAY                = 1;
	/**工作日*/
	public static final int CYCLE_INDEXGZR                     = 2;
	/**周末*/
	public static final int CYCLE_INDEXWEEKEND                 = 3;
	/**自定义*/
	public static final int CYCLE_INDEX_CUSTOM                 = 4;
	/**
	 * Labels for the two task modes at indexes 0 and 1; the array reference is final but its
	 * elements are not, so a write to MODEL_NAME[0] anywhere changes the label for every reader.
	 */
	public static final String[] MODEL_NAME =new String[]{"定时","预约"};
	/**
	 * Indexed by the CYCLE_INDEX constants above: CYCLE_NAME[CYCLE_INDEXWEEKEND] is CYCLE_NAME[3],
	 * the weekend label, and CYCLE_INDEX_CUSTOM (4) is the last valid index, so any other int such
	 * as 5 or -1 throws ArrayIndexOutOfBoundsException. When adding a cycle, keep the array order
	 * and the index values in step; like MODEL_NAME, the elements can be overwritten at run time.
	 */
	public static final String[] CYCLE_NAME =new String[]{"执行一次","每天","工作日","周末","自定义"};

	//温度
	public static final int TEMPERATURE_N=1;
	//湿度
	public static final int HUMIDITY_N=2;
	//亮度
	public static final int BRIGHTNESS_N=3;
	//电能
	public static final int ELECTRICITY_CONSUMPTION_N=4;
	//pm
	public static final int PM_N=5;

	//主控
	public static final int        DEVICE_ZHUKONG                 = 0x1;
	//从控
	public static final int        DEVICE_CONGKONG                = 0x2;
	//主从
	public static final int        ZHU_AND_CONG                   = 0x03;
	//房间
	public static final int        ROOM_COMMLEVEL                 = 0x0;
	//房屋
	public static final int        ROOM_LEVEL                     = -1;
	//设置主控
	public static final int        MASTER_LEVEL                   = 1;
	//设置主从
	public static final int        MANAGE_LEVEL                   = 2;
	//使用
	public static final int        USE_LEVEL                      = 3;


	//更改主控级别
	public static final int        MASTERLEVEL_SET_FAILED         = 83001;
	/**
	 * Success counterpart of MASTERLEVEL_SET_FAILED (83001); the codes 804 and 803 that follow are
	 * separate push types for setting and cancelling the master-slave level, not outcomes of this
	 * request.
	 */
	public static final int        MASTERLEVEL_SET_SUCCESS         = 83000;
	//设置主从级别
	public static final int        MASTERLEVEL_SET_YES            = 804;
	//取消主从级别
	public static final int        MASTERLEVEL_SET_NOT            = 803;
	//名用权
	public static final int        ACCREDIT_MANAGELEVEL_PUSH      = 805;
	//放弃名用权
	public static final int        FORGIVE_MANAGELEVEL_PUSH       = 808;
	//取消名用权
	public static final int        CANCEL_MANAGELEVEL_PUSH        = 807;
	//申请访问权
	public static final int        ACCREDIT_USELEVEL_PUSH         = 809;
	//设置访问权
	public static final int        SET_USELEVEL                   = 821;
	//访问权结果
	public static final int        ACCREDIT_USELEVEL_RESULT       = 810;
	//取消访问权
	public static final int        CANCEL_USELEVEL_PUSH           = 811;
	//放弃访问权
	public static final int        FORGIVE_USELEVEL_PUSH          = 812;
	//名拥权结果
	public static final int        ACCREDIT_MANAGELEVEL_RESULT    = 806;

	//重置
	public static final int       RESET_PUSH                       = 818;
	//设置设备名称
	public static final int       SET_DEVICENAME_PUSH             = 822;
	//设置用途
	public static final int       SET_PURPOSE_PUSH                = 817;
	//添加设备
	public static final int       ADD_EQUIP_FAILED                = 81801;
	/**
	 * With ADD_EQUIP_FAILED (81801) above and EQUIPNUM_IS_ILLEGAL (81802) and EQUIP_BINDED (81803)
	 * further down, the 818xx block gives four outcomes of adding a device, so a handler must test
	 * the last two separately from plain failure.
	 */
	public static final int       ADD_EQUIP_SUCCESS               = 81800;
	//订单、定时、移动设备推送
	public static final int       ADD_ORDER_PUSH                  = 825;
	/**
	 * Push types 823 to 825 for moving devices, timings and orders are declared in reverse numeric
	 * order; only their values matter when an incoming code is matched.
	 */
	public static final int       ADD_TIMING_PUSH                 = 824;
	public static final int       MOVE_EQUIP_PUSH                 = 823;
	//用户离线
	public static final int       USER_OFFLINE                    = 827;
	/**
	 * Push types continue at 826 and 827 beside USER_OFFLINE; the 8xx push range has gaps, so a
	 * new push code must be checked against every existing one before it is reused.
	 */
	public static final int       WIFI_UPLOAD_PUSH                = 826;

	//期望值设置成功
	public static final int SET_PURPOSE_SUCCESS       = 82006;
	//期望值设置失败
	public static final int SET_PURPOSE_FAILED        = 82007;

	/***关联ID*/
	public static final String DEVICE_RDEVINDEX             = "RdevIndex";
	//关联已存在
	public static final int RELATE_IS_EXISTED                   = 82002;
	//关联不存在
	public static final int RELATE_ISNOT_EXISTED                = 82005;
	//解除关联成功
	public static final int RELIEVE_RELATE_SUCCESS              = 82003;
	//解除关联失败
	public static final int RELIEVE_RELATE_FAILED               = 82004;
	//关联成功
	public static final int EQUIP_RELATE_SUCCESS               = 82000;
	//关联失败
	public static final int EQUIP_RELATE_FAILED                = 82001;
	/**
	 * Push type for a new device relation; with CANCEL_RELATE_PUSH (816) it sits in the push
	 * range, apart from the 820xx relate request results above.
	 */
	public static final int EQUIP_RELATE_PUSH                   = 815;
	/**cancel relate push*/
	public static final int CANCEL_RELATE_PUSH                   = 816;
	public static final int EQUIP_ADDEDBYNEWUSER_PUSH                   = 820;



	/**
	 * Extra add-device outcomes in the 818xx block, next to ADD_EQUIP_SUCCESS (81800) and
	 * ADD_EQUIP_FAILED (81801).
	 */
	public static final int EQUIPNUM_IS_ILLEGAL                = 81802;
	public static final int EQUIP_BINDED                              = 81803;



	//删除副板
	public static final int DELETE_EQUIP_SUCCESS   = 81900;
	public static final int DELETE_EQUIP_FAILED    = 81901;
	/**
	 * Besides success (81900) and failure (81901), the delete-device result can report a device
	 * that does not exist (81902) or one that is still related (81903).
	 */
	public static final int EQUIP_ISNOT_EXISTED     = 81902;
	public static final int EQUIP_IS_RELATED       = 81903;
	/**
	 * HOME_OVER_LIMIT and ROOM_OVER_LIMIT continue the 809xx room and house block after
	 * DELETE_HOME_UNEXIST (80910).
	 */
	public static final int HOME_OVER_LIMIT       = 80911;
	public static final int ROOM_OVER_LIMIT       = 80912;



	/**
	 * Receive-power results follow the common layout of xx00 for success and xx01 for failure.
	 */
	public static final int RECEIVE_POWER_SUCCESS   = 82600;
	public static final int RECEIVE_POWER_FAIL    = 82601;


	//组网设置
	public static final int SET_MESH_FAILED   = 84501;
	/**
	 * This success code is 84900 while SET_MESH_FAILED is 84501, so the pair does not share a
	 * hundred block; 84501 is also the value of SET_TAPSSTATE_FAILED below, so the two failure
	 * names compare equal and Java forbids both as case labels in one switch.
	 */
	public static final int SET_MESH_SUCCESS    = 84900;
	//设置相关
	public static final int SET_TAPSSTATE_FAILED = 84501;
	public static final int SET_TAPSSTATE_SUCCESS = 84500;
	/**
	 * House WiFi results use 84000 for success and 84001 for failure.
	 */
	public static final int HOUSER_WIFI_FAILED   = 84001;
	public static final int HOUSER_WIFI_SUCCESS    = 84000;
	/**
	 * History temperature results sit in the 834xx block, while the humidity results below use
	 * 850xx; the two are told apart only by these values.
	 */
	public static final int HISTORY_GETDEVICE_TEMP    = 83400;
	public static final int HISTORY_GETDEVICE_TEMP_FIALD    = 83401;

	public static final int HISTORY_GETDEVICE_HUMIDITY    = 85000;
	public static final int HISTORY_GETDEVICE_HUMIDITY_FIALD    = 85001;

	//获取设备升级消息失败
	public static final int GET_DEVICEUPDATE_FAILED   = 83201;
	//获取设备升级消息成功
	public static final int GET_DEVICEUPDATE_SUCCESS    = 83200;
	//OK
	public static final int DEVICE_MESSAGE_OK                  = 0x3D;
	//文件
	public static final int DEVICE_MESSAGE_FILE                  = 0x3E;
	//ID
	public static final int DEVICE_MESSAGE_ID                  = 0x40;
	//STATE
	public static final int DEVICE_MESSAGE_STATE                  = 0x3F;
	//MESAGE
	public static final int DEVICE_MESSAGE                  = 0x41;
	//get红外控制码成功
	public static final int SYNC_INFRARED_SUCCESS                  = 83710;
	//get红外控制码失败
	public static final int SYNC_INFRARED_FAILED                  = 83711;
	//添加红外成功
	public static final int ADD_INFRARED_SUCCESS                  = 83700;
	//添加红外失败
	public static final int ADD_INFRARED_FAILED                  = 83701;
	//删除红外成功
	public static final int DELETE_INFRARED_SUCCESS                  = 83702;
	//删除红外失败
	public static final int DELETE_INFRARED_FAILED                  = 83703;
	//更新红外成功
	public static final int UPDATE_INFRARED_SUCCESS                  = 83704;
	//更新红外失败
	public static final int UPDATE_INFRARED_FAILED                  = 83705;
	//编辑红外成功
	public static final int EDIT_INFRARED_SUCCESS                  = 83706;
	//编辑红外失败
	public static final int EDIT_INFRARED_FAILED                  = 83707;
	//编辑红外名称成功
	public static final int EDIT_INFRARED_NAME_SUCCESS                  = 83708;
	//编辑红外名称失败
	public static final int EDIT_INFRARED_NAME_FAILED                  = 83709;
	//获取关联设备成功
	public static final int SYNC_ASS_REL_DEVICE_SUCCESS                  = 83600;
	//获取关联设备失败
	public static final int SYNC_ASS_REL_DEVICE_FAILED                  = 83601;
	//更新设备实时值成功
	public static final int UPDATE_DEVICEREAL_SUCCESS                  = 83500;
	//更新设备实时值失败
	public static final int UPDATE_DEVICEREAL_FAILED                  = 83501;
	//删除关联
	public static final int        DELETE_LINKAGE           = 831;
	//添加关联
	public static final int        ADD_LINKAGE           = 834;
	//修改关联
	public static final int        CHANGE_LINKAGE           = 829;
	//关联改变执行时间
	public static final int        CHANGE_LINKAGE_TASK           = 830;

	//获取同步信息失败
	public static final int GET_SYNCHRONOUS_INFO_FAILED  = 80401;
	//获取同步信息成功
	public static final int GET_SYNCHRONOUS_INFO_SUCCESS = 80400;
	/**
	 * Push types 832 and 833 for heater state and relation changes lie among the linkage pushes
	 * 829 to 834 declared above.
	 */
	public static final int HEATER_STATE_CHANGE     = 832;
	public static final int RELATION_CHANGE         = 833;
	//同步壁挂炉火力
	public static final int SYNC_WALL_FIRE_POWER_SUCCESS = 91100;
	/**
	 * Failure counterpart of SYNC_WALL_FIRE_POWER_SUCCESS (91100), differing only in the last
	 * digit.
	 */
	public static final int SYNC_WALL_FIRE_POWER_FAILED = 91101;
	/***设置组网*/
	public static final String MESH_MARK                             = "Emesh";
	/**
	 * Field names for mesh settings; the text, including case, must match exactly for a lookup to
	 * find the value.
	 */
	public static final String MESH_GROUPING_NAME                    = "MGroup";
	//红外设备状态改变
	public static final int INFRARED_DEVICE_CHANGE = 839;

	//mesh开关
	public static final int MESH_OPEN   = 828;


	/**
	 * Names of three temperature-humidity controller variants (desktop, standard and infrared);
	 * each is compared as a whole string, so one name is never a match for another.
	 */
	public static final String FL_CJWSP00                       = "桌面版温湿度控制器";
	public static final String FL_CJWSP10                       = "温湿度控制器";
	public static final String FL_CJWSPH0                       = "红外温湿度控制器";
	//MESH TEST
	public static final int MESH_CHANGE_SUCCESS   = 83800;
	/**
	 * Mesh-change results use the 838xx block, apart from the SET_MESH codes above.
	 */
	public static final int MESH_CHANGE_FAILED    = 83801;
	//驱动后台请求最后一次执行时间
	public static final int GET_LAST_TIME_SUCCESS              = 92650;
	/**
	 * Results of requesting the last execution time use 92650 and 92651.
	 */
	public static final int GET_LAST_TIME_FAILED               = 92651;

	//红外码改变
	public static final int        INFRARED_CODE_CHANGE           = 840;
	//用户红次码修改结果
	public static final int UPDATE_INFRARED_CONTRARY_SUCCESS   = 86400;
	/**
	 * Failure counterpart of the infrared reverse-code update, 86400 for success and 86401 for
	 * failure.
	 */
	public static final int UPDATE_INFRARED_CONTRARY_FAILED   = 86401;
	//添加异常状态
	public static final int ADD_ABNORMAL_STATE_SUCCESS   = 92610;
	/**
	 * Abnormal-state add results use 92610 and 92611, next to the affiliate-price results at 92600
	 * and 92601.
	 */
	public static final int ADD_ABNORMAL_STATE_FAILED   = 92611;
	//获取加盟价格
	public static final int GET_AFFILIATE_PRICE_SUCCESS   = 92600;
	public static final int GET_AFFILIATE_PRICE_FAILED   = 92601;

	/**
	 * Edit-relation-state results sit in the 890xx block, with 89000 for success and 89001 for
	 * failure.
	 */
	public static final int    EDIT_RELATIONSTATE_SUCCESS = 89000;
	public static final int    EDIT_RELATIONSTATE_FAILED = 89001;

	/**
	 * These have the same values as SYNC_INFRARED_SUCCESS (83710) and SYNC_INFRARED_FAILED (83711)
	 * above, so either name matches the same result and a switch may list only one name of each
	 * pair as a case label.
	 */
	public static final int    SYNC_CONTORL_INFRARED_SUCCESS = 83710;
	public static final int    SYNC_CONTORL_INFRARED_FAILED = 83711;

	/**conFlag*/
	public static final String DEVICE_CONFIAG             = "ConFlag";

	/**linkage*/
	public static final int        EDIT_RELA_STATE           = 848;


	/**
	 * Mode values as four-character zero-padded strings, "0001" for heating and "0002" for
	 * cooling; they are Strings, so compare with equals, since "1" or the int 1 would not match.
	 */
	public static final String HEATING = "0001";//供热
	public static final String COOLING = "0002";//供冷

	//除湿机、加湿器对应的主控名
	public static final String FL_ADDHUM                       = "加湿器";
	public static final String FL_DESHUM                       = "除湿器";

	//临时关联变量
	public static final String DEVICE_CONTROLLOCA = "controlLoca";
	/**
	 * Keys for temporary relation values; like every String key here they are case-sensitive, so
	 * "controlloca" would not find this entry.
	 */
	public static final String DEVICE_CONTROLITEM = "controlItem";

	/**
	 * Merchant user-info add results: 91600 for success, 91601 for failure and a separate third
	 * outcome, 91602, below.
	 */
	public static final int    ADD_MERCHANT_USER_INFO_SUCCESS = 91600;
	public static final int    ADD_MERCHANT_USER_INFO_FAILED = 91601;

	public static final int        ADD_MERCHANT_USER_INFO_OTHER           = 91602;

	/**
	 * Wall threshold sync has three outcomes; 91002 is a distinct result beside failure and must
	 * be handled apart from it.
	 */
	public static final int    SYNC_WALL_THRESHOLD_SUCCESS = 91000;
	public static final int    SYNC_WALL_THRESHOLD_FAILED = 91001;
	public static final int    SYNC_WALL_THRESHOLD_NONE = 91002;

	/**
	 * Shop user-info add results; a third outcome, ADD_SHOP_FANKE_USERINFO_EXISTING (88202), is
	 * declared further down.
	 */
	public static final int    ADD_SHOP_FANKE_USERINFO_SUCCESS = 88200;
	public static final int    ADD_SHOP_FANKE_USERINFO_FAILED = 88201;

	/**
	 * Collect-temperature setting: sync uses 92640 and 92641, while edit below uses 92630 and
	 * 92631.
	 */
	public static final int    SYNC_COLLECT_TEMP_SETTING_SUCCESS = 92640;
	public static final int    SYNC_COLLECT_TEMP_SETTING_FAILED = 92641;
	public static final int    EDIT_COLLECT_TEMP_SETTING_SUCCESS = 92630;
	public static final int    EDIT_COLLECT_TEMP_SETTING_FAILED = 92631;

	/**
	 * Wall threshold update uses the 900xx block, unlike the sync results at 910xx.
	 */
	public static final int    UPDATE_WALL_THRESHOLD_SUCCESS = 90000;
	public static final int    UPDATE_WALL_THRESHOLD_FAILED = 90001;

	/**
	 * Timing sync at 82207 and 82208 extends the 822xx block after DEVICE_UPDATE_TIMING_FAILED
	 * (82206).
	 */
	public static final int    SYNC_TIMING_SUCCESS = 82207;
	public static final int    SYNC_TIMING_FAILED = 82208;

	/**
	 * Scene rename at 82404 and 82405 falls between scene edit (82402, 82403) and scene sync
	 * (82406, 82407), which are declared in the scene section below.
	 */
	public static final int    SCENE_UPDATE_NAME_SUCCESS = 82404;
	public static final int    SCENE_UPDATE_NAME_FAILED = 82405;

	/**
	 * Short keys for sensor readings, "t", "s", "b", "ec" and "pm"; they parallel the int codes
	 * TEMPERATURE_N to PM_N (1 to 5) by name only, and nothing in this class maps one to the
	 * other.
	 */
	public static final String    TEMPERATURE                 = "t";

	public static final String    HUMIDITY                  = "s";

	public static final String    BRIGHTNESS                  = "b";

	public static final String    ELECTRICITY_CONSUMPTION                   = "ec";

	/**
	 * "pm" is a different key from DEVICE_PM2 ("pm2.5"), so the exact string chosen decides which
	 * field is read.
	 */
	public static final String    PM                   = "pm";

	//--------------------------------------各类设备-----------------------------------
	public static final String DEVICE_CATEGORTY_CHAZUO_BASIC_10 = "3";
	/**
	 * Category codes held as decimal strings: "1" to "8", then "11", "12" and "13", with no "9" or
	 * "10" in this class. "1" also equals JICHU_BAN_CHAZUO. Compare with equals; "01" would not
	 * match "1".
	 */
	public static final String DEVICE_CATEGORTY_CHAPAI          = "2";
	public static final String DEVICE_CATEGORTY_CHAZUO          = "4";
	public static final String DEVICE_CATEGORTY_BIGUALU         = "5";
	public static final String DEVICE_CATEGORTY_AIRCHAZUO_16    = "6";
	public static final String DEVICE_CATEGORTY_WENKONGQI       = "7";
	public static final String DEVICE_CATEGORTY_REDCOLDEVICE    = "8";
	public static final String DEVICE_CATEGORTY_LANTERNS        = "11";
	public static final String DEVICE_CATEGORTY_ALLCONTROL      = "13";//全能控制器
	/**
	 * Declared after "13" but valued "12"; declaration order has no effect on matching.
	 */
	public static final String DEVICE_CATEGORTY_TEMPANDHUMIDITY = "12";
	public static final String DEVICE_CATEGORTY_CHAZUO_MUL_10 = "1";
	/**
	 * The key text is "Current", so reading power through DEVICE_POWER fetches the field named
	 * Current; the voltage, electricity and frequency keys below each name their own field.
	 */
	public static final String DEVICE_POWER        = "Current";
	public static final String DEVICE_VOLTAGE      = "Voltage";              //电压
	public static final String DEVICE_ELECTRICITY  = "Electricity";
	public static final String DEVICE_FREQUENCY    = "Frequency";    //频率
	//删除定时订单成功
	public static final int DELETE_TIMEING_ORDER_SUCCESS   = 85100;
	//删除定时订单失败
	public static final int DELETE_TIMEING_ORDER_FAILED   = 85101;
	//更新Fanke用户信息成功
	public static final int UPDATE_SHOP_FANKE_USERPWD_SUCCESS   = 88100;
	//更新Fanke用户信息失败
	public static final int UPDATE_SHOP_FANKE_USERPWD_FAILED   = 88101;
	//获取Fanke商家信息成功
	public static final int GET_ADVERTISEMENT_SUCCESS   = 88300;
	//获取fanke商家信息失败
	public static final int GET_ADVERTISEMENT_FAILED   = 88301;
	//获取fanke首页关联机器信息成功
	public static final int SYNC_FIRST_RELATION_SUCCESS   = 88700;
	//获取fanke首页关联机器信息失败
	public static final int SYNC_FIRST_RELATION_FAILED   = 88701;
	//更新fanke首页关联信息成功
	public static final int UPDATE_FIRST_RELATION_SUCCESS   = 88600;
	//更新fanke首页关联信息失败
	public static final int UPDATE_FIRST_RELATION_FAILED   = 88601;
	//fanke已关联用户
	public static final int BIND_SHOP_FANKE_USER_SUCCESS   = 87900;
	//fanke未关联用户
	public static final int BIND_SHOP_FANKE_USER_FAILED   = 87901;
	/**
	 * 分类
	 */
	public static final String DEVICE_CATEGORY                  = "Category";
	/**
	 * 温度
	 */
	public static final int    DEVICE_CATEGORY_TEMP             = 2;
	/**
	 * 湿度
	 */
	public static final int    DEVICE_CATEGORY_HUM              = 3;

	/**
	 * pm2.5
	 */
	public static final int    DEVICE_CATEGORY_PM               = 4;

	/**
	 * 室内常用
	 */
	public static final int DEVICE_CATEGORY_CONSTANS   = 1;
	//离线时间
	public static final int DEVICE_HEARBEAT_TIMEOUT                = 5000;
	/**
	 * 特定值
	 */
	public static final String DEVICE_PM2                          = "pm2.5";
	/**
	 * Key for the firmware field, lower case, unlike the capitalized keys such as "Version" and
	 * "Model".
	 */
	public static final String DEVICE_FIRMWARE                      = "firmware";
	/**
	 * Four-character hex strings; read as numbers, 0x03, 0x0C and 0x30 OR together to 0x3F, the
	 * value of DEVICE_MULT_PURPOSE. As Strings they are case-sensitive, so "000c" and "000C", or
	 * "003F" and "003f", do not compare equal.
	 */
	public static final String DEVICE_TEMP_PURPOSE                 = "0003";
	public static final String DEVICE_HUM_PURPOSE                  = "000c";
	public static final String DEVICE_BRIGHT_PURPOSE               = "0030";
	public static final String DEVICE_MULT_PURPOSE                 = "003F";
	public static final String DEVICE_RETURN = "Return";
	/**
	 * The key text is exactly "CmdTpye"; data read through this constant must use the same
	 * spelling character for character.
	 */
	public static final String DEVICE_CMDTYPE = "CmdTpye";
	/**
	 * 0xc000 is 49152 in decimal, with only bits 14 and 15 set.
	 */
	public static final int DEVICE_REMOTE_AIR = 0xc000;
	public static final String DEVICE_MODEL = "Model";

	/**
	 * User-visible names of the boiler, air-conditioner and lamp companion devices, compared as
	 * whole strings.
	 */
	public static final String FL_WALL_STOVE = "壁挂炉智能伴侣";
	public static final String FL_AIR_CONDITION16 = "空调智能伴侣";
	public static final String FL_TABLE_LAMPS = "灯具智能伴侣";

	/**
	 * Keys for a sequence code and a value; "Value" is capitalized, so "value" would not match.
	 */
	public static final String DEVICE_SEQUENCECODE = "sequenceCode";
	public static final String DEVICE_VALUE = "Value";

	/**
	 * Names of the boiler monitor and the linked-valve thermostat, shown to users as text.
	 */
	public static final String FL_PURPOSE56                     = "壁挂炉监控器";

	public static final String FL_PURPOSE57                     = "联动阀门温控器";

	/**
	 * Keys for MAC address and period; "Mac" is capitalized while "period" is not, so each must be
	 * used as written.
	 */
	public static final String DEVICE_MAC = "Mac";
	public static final String DEVICE_PERIOD = "period";
	/**
	 * A different string from FL_SOCKET below, though it ends with the same text, so equals
	 * between the two is false.
	 */
	public static final String DEVICE_NAME_SOCKET = "泛联智能插座";

	/**
	 * "tvoc" is a field key, while "Nodata" is a marker string; both are compared as exact text.
	 */
	public static final String DEVICE_TVOC = "tvoc";
	public static final String DEVICE_NODATA      = "Nodata";


	/**
	 * User-visible name of the cloud electric heater.
	 */
	public static final String FL_CUSTOMCLOUD = "云智能电暖器";

	/**
	 * Extends the DEVICE_CATEGORY_ int codes: CONSTANS 1, TEMP 2, HUM 3, PM 4, TVOC 6 and LIGHT 7,
	 * with no 5 among them in this class.
	 */
	public static final int DEVICE_CATEGORY_LIGHT = 7;

	/**
	 * Power-on state marker in capitals; "PowerOn" or "poweron" would not compare equal.
	 */
	public static final String DEVICE_ONPOWER  = "POWERON";//上电状态

	/**
	 * Names of the linked pump and linked valve, shown to users as text.
	 */
	public static final String FL_LINKAGE_PUMP                     = "联动泵";

	public static final String FL_LINKAGE_HOTVALVE                     = "联动阀门";

	/**
	 * Names of the 10A, 30A and 40A panel heater thermostats, which differ only in the rated
	 * current in the text.
	 */
	public static final String FL_MB10W00                       = "面板10A电暖温控器";

	public static final String FL_MB30W00                       = "面板30A电暖温控器";

	public static final String FL_MB40W00                       = "面板40A电暖温控器";

	/**
	 * User-visible names of the dual-control panel and two controller types.
	 */
	public static final String FL_DOUBLECONTROL                     = "双控云智能面板";

	public static final String FL_REDCOLDEVICE                  = "万能控制器";

	public static final String FL_SMARTCOLDEVICE                 = "温湿光控制器";

	/**
	 * Int flag 2 for a virtual device sending a command.
	 */
	public static final int VIR_DEVICE_SEND_COMMAND = 2;

	/**
	 * Value 5, outside the -1 to 3 range used by ROOM_LEVEL through USE_LEVEL, so it cannot equal
	 * any of them.
	 */
	public static final int VIRTUAL_EXPERIENCE_LEVEL                       = 5;

	/**
	 * Two-digit zero-padded strings, "01" for pin and "00" for item; "1" or "0" would not match.
	 */
	public static final String DEVICE_PIN = "01";

	public static final String DEVICE_ITEM = "00";

	/**
	 * Key marking a task; compared as exact text.
	 */
	public static final String DEVICE_IS_TASK = "isTask";

	//赋能保存数据
	public static final String DEVICE_FUNPARM = "Funparm";
	/**
	 * User-visible name of the smart gas valve.
	 */
	public static final String FL_GASVALVE                       = "智能燃气阀门";
	//设备uuid
	public static final String DEVICE_UUID = "UUID";
	/**
	 * "Mode" here and "Model" in DEVICE_MODEL are distinct keys that differ by one letter.
	 */
	public static final String DEVICE_MODE = "Mode";

	/**infraredControlCode*/
	public static final String DEVICE_INFRAREDCONTROLCODE      = "infraredControlCode";
	/**checkcode*/
	public static final int GETCODE_TIME                    = 120;

	// IP
	public static final String IP            = "ip";
	// WiFi名称
	public static final String WIFI_NAME     = "wifiName";

	//关联状态相关信息
	public static final String RESULT                = "device";

	/**文件*/
	public static final String DEVICE_SERVER_FILE                = "File";

	/**
	 * Keys for new version and version; DEVICE_NEW_VERSION_NUMBER is "NewVersion" and
	 * DEVICE_VERDION is "Version", so they read different fields.
	 */
	public static final String DEVICE_NEW_VERSION_NUMBER             = "NewVersion";
	public static final String CLIENT_NAME            = "test90";
	public static final String DEVICE_VERDION               = "Version";
	/**
	 * Keys with underscores, "Relay_State", "Limit_Value" and "Enable_Flag", which must match
	 * exactly, underscores included.
	 */
	public static final String DEVICE_RELAY_STATE               = "Relay_State";
	public static final String DEVICE_LIMIT_VALUE               = "Limit_Value";
	public static final String DEVICE_ENABLE_FLAG               = "Enable_Flag";

	//关联
	public static final String DEVICE_RELEVE_REGION_ISGUAFANGJIAN = "0";

	/** 访问服务器超时时间 */
	public static final int ACCESS_SERVER_TIMEOUT = 10000;

	/** EMAIL正则  */
	public static final String EMAIL_FORMET = "^([a-zA-Z0-9_-])+@([a-zA-Z0-9_-])+(\\.([a-zA-Z0-9_-])+)+$";

	/** 手机号正则  */
	public static final String MOBILE_FORMET = "^(1[3-9][0-9])\\d{8}$";

	/***接受授权*/
	public static final String ACCREDIT_ACCEPT = "1";

	//设置成功
	public static final int ACCREDIT_PUSH_SUCCESS = 80004;
	//设置失败
	public static final int ACCREDIT_PUSH_FAILED = 80005;


	/**
	 * A separate authorization result block, 81600 and 81601, from ACCREDIT_PUSH_SUCCESS and
	 * ACCREDIT_PUSH_FAILED (80004, 80005); the two pairs are told apart only by value.
	 */
	public static final int ACCREDIT_SUCCESS = 81600;
	//设置失败
	public static final int ACCREDIT_FAILED = 81601;
	/**
	 * Pairs with ACCREDIT_ACCEPT ("1"); both are Strings, so compare with equals, not with ==.
	 */
	public static final String ACCREDIT_REFUSE = "2";
	/** 用户名 */
	public static final String USER_NAME = "admin";

	/**
	 * User-visible appliance names; each is matched as a whole string, so a name with extra text
	 * does not match.
	 */
	public static final String FL_AIRDIR                       = "空气净化器";

	public static final String FL_DEMO_LIGHT                       = "顶灯";

	public static final String FL_AUTO_CURTAIN                       = "自动窗帘";

	public static final String FL_WALLDENG                       = "壁灯";

	public static final String FL_VENTILATOR                      = "换气扇";

	public static final String FL_FAN                      = "风扇";

	public static final String FL_HEATER                     = "电暖器";

	public static final String FL_WATER                     = "饮水机";

	public static final String FL_AIR_CONDITION                       = "空调";

	public static final String FL_TV                       = "电视";

	/**
	 * DEVICE_NAME_SOCKET is a longer string ending with this text, so equals between the two is
	 * false; endsWith would match both.
	 */
	public static final String FL_SOCKET                       = "智能插座";

	public static final String FL_SOUND                       = "音响";

	public static final String FL_RANGE_HOOD                     = "油烟机";

	public static final String FL_TABLE_LAMP                     = "台灯";

	public static final String FL_WATER_CLEANER                       = "净水器";

	/**
	 * Controller and thermostat names; FL_MBWBP00 shares its tag with the UPDATE_MBWBP00 and
	 * SYNC_MBWBP00 result codes below.
	 */
	public static final String FL_KZ10J00                       = "智能分室控制器";

	public static final String FL_MBWBP00                       = "面板型壁挂炉温控器";

	public static final String FL_MBDYW00                       = "大宇温控器";

	/**
	 * Names of the water heater and the water-supply and heating valves.
	 */
	public static final String FL_HOTWATER                       = "热水器";

	public static final String FL_WATERVALVE                       = "智能供水阀门";

	public static final String FL_HEATERVALVE                       = "智能暖气阀门";

	public static final String FL_KETTLE                       = "热水壶";

	/**过期版本*/
	public static final int DEVICE_OUT_OF_DATA_VERSION = 450;

	//保存到sd卡中的文件夹
	public static final String FOLDER_LOCAL                         = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/SmartFami";

	//保存到sd的http缓存地址
	public static final String CACHE_LOCAL                         = FOLDER_LOCAL + "/cache/";

	/**
	 * Built from FOLDER_LOCAL, which is declared earlier; static initializers run in textual
	 * order, so FOLDER_LOCAL is already set here. If the storage root is R, this is
	 * R/SmartFami/update/, and the trailing slash lets a file name be appended directly.
	 */
	public static final String UPDATE_LOCAL                         = FOLDER_LOCAL + "/update/";

	/**
	 * DEVICE_OFF is 0 and DEVICE_ON is 1, so a state stored as an int can be compared with these
	 * names directly.
	 */
	public static final int        DEVICE_OFF = 0;

	public static final int        DEVICE_ON = 1;

	//群控
	public static final int ADD_GROUP_CONTROL_SUCCESS    = 87100;
	/**
	 * Group control: bind has a third outcome, BIND_GROUP_CONTROL_EXISTING (86902), apart from
	 * success and failure.
	 */
	public static final int ADD_GROUP_CONTROL_FAILED     = 87101;
	public static final int BIND_GROUP_CONTROL_SUCCESS   = 86900;
	public static final int BIND_GROUP_CONTROL_FAILED    = 86901;
	public static final int BIND_GROUP_CONTROL_EXISTING  = 86902;
	public static final int DELETE_GROUP_CONTROL_SUCCESS = 87200;
	public static final int DELETE_GROUP_CONTROL_FAILED  = 87201;

	//红外反向码
	public static final int ADD_INFRARED_CONTRARY_SUCCESS    = 86200;
	/**
	 * Infrared reverse codes: add uses 862xx, delete 863xx and get 865xx, while update uses 864xx,
	 * declared earlier as UPDATE_INFRARED_CONTRARY_SUCCESS and UPDATE_INFRARED_CONTRARY_FAILED.
	 */
	public static final int ADD_INFRARED_CONTRARY_FAILED     = 86201;
	public static final int DELETE_INFRARED_CONTRARY_SUCCESS = 86300;
	public static final int DELETE_INFRARED_CONTRARY_FAILED  = 86301;
	public static final int GET_INFRARED_CONTRARY_SUCCESS    = 86500;
	public static final int GET_INFRARED_CONTRARY_FAILED     = 86501;

	//联动
	public static final int ADD_LINKAGE_SUCCESS            = 84100;
	/**
	 * Linkage request results; these five-digit codes are distinct from the three-digit linkage
	 * push codes ADD_LINKAGE (834) and DELETE_LINKAGE (831).
	 */
	public static final int ADD_LINKAGE_FAILED             = 84101;
	public static final int UPDATE_LINKAGE_SUCCESS         = 84200;
	public static final int UPDATE_LINKAGE_FAILED          = 84201;
	public static final int DELETE_LINKAGE_SUCCESS         = 84400;
	public static final int DELETE_LINKAGE_FAILED          = 84401;
	public static final int ADD_LINKAGE_ORDER_SUCCESS      = 87600;
	public static final int ADD_LINKAGE_ORDER_FAILED       = 87601;
	public static final int EDITOR_LINKAGE_ORDER_SUCCESS   = 87700;
	public static final int EDITOR_LINKAGE_ORDER_FAILED    = 87701;
	public static final int DELETE_LINKAGE_ORDER_SUCCESS   = 87800;
	public static final int DELETE_LINKAGE_ORDER_FAILED    = 87801;
	public static final int ADD_LINKAGE_TIMEING_SUCCESS    = 87300;
	public static final int ADD_LINKAGE_TIMEING_FAILED     = 87301;
	public static final int EDITOR_LINKAGE_TIMEING_SUCCESS = 87400;
	public static final int EDITOR_LINKAGE_TIMEING_FAILED  = 87401;
	public static final int DELETE_LINKAGE_TIMEING_SUCCESS = 87500;
	public static final int DELETE_LINKAGE_TIMEING_FAILED  = 87501;
	/**
	 * Linkage name update sits at 92500 and 92501, apart from the other linkage blocks at 84xxx
	 * and 87xxx.
	 */
	public static final int UPDATE_LINKAGE_ASSNAME_SUCCESS = 92500;
	public static final int UPDATE_LINKAGE_ASSNAME_FAILED  = 92501;

	//商家
	public static final int ADD_MERCHANT_INFO_SUCCESS        = 91300;
	public static final int ADD_MERCHANT_INFO_FAILED         = 91301;
	/**
	 * Merchant state results are 91400, 91402 and GET_MERCHANT_STATE_FAILED (91403), with no 91401
	 * in this class.
	 */
	public static final int GET_MERCHANT_STATE_91400         = 91400;
	public static final int GET_MERCHANT_STATE_91402         = 91402;
	public static final int GET_MERCHANT_STATE_FAILED        = 91403;
	public static final int CHECK_MERCHANT_CODE_YES          = 91500;
	public static final int CHECK_MERCHANT_CODE_NO           = 91501;
	public static final int SYNC_MERCHANT_USER_INFO_SUCCESS  = 91700;
	public static final int SYNC_MERCHANT_USER_INFO_FAILED   = 91701;
	public static final int GET_PAYCODE_SUCCESS              = 91800;
	public static final int GET_PAYCODE_FAILED               = 91801;
	public static final int CHECK_SALESPERSON_CODE_SUCCESS   = 91900;
	/**
	 * The double underscore is part of the name, so code must use CHECK_SALESPERSON_CODE__FAILED
	 * as written.
	 */
	public static final int CHECK_SALESPERSON_CODE__FAILED   = 91901;
	public static final int SYNC_CUSTOMS_LIST_SUCCESS        = 92100;
	public static final int SYNC_CUSTOMS_LIST_FAILED         = 92101;
	public static final int CHECK_PAYCODE_SUCCESS            = 92200;
	public static final int CHECK_PAYCODE_FAILED             = 92201;
	public static final int CONFIRM_AGREE_SUCCESS            = 92400;
	public static final int CONFIRM_AGREE_FAILED             = 92401;

	//样品
	public static final int SAMPLE_RECEPTION_NONE            = 91201;
	/**
	 * Sample results run 91201 to 91206, one code per outcome, rather than following the xx00 and
	 * xx01 layout.
	 */
	public static final int SAMPLE_CHECK_USER_FIRST_SUCCESS  = 91202;
	public static final int SAMPLE_REPEAT_SUCCESS            = 91203;
	public static final int SAMPLE_CHECK_FAILED              = 91204;
	public static final int ADD_SAMPLE_INFO_SUCCESS          = 91205;
	public static final int ADD_SAMPLE_INFO_FAILED           = 91206;

	//Fanke用户
	public static final int ADD_SHOP_FANKE_USERINFO_EXISTING  = 88202;
	/**
	 * Shop user sync has three outcomes; 88002 is a separate result beside failure.
	 */
	public static final int SYNC_SHOP_FANKE_USERINFO_SUCCESS  = 88000;
	public static final int SYNC_SHOP_FANKE_USERINFO_FAILED   = 88001;
	public static final int SYNC_SHOP_FANKE_USERINFO_NOTHING  = 88002;

	//面板型壁挂炉温控器
	public static final int UPDATE_MBWBP00_SUCCESS = 88800;
	/**
	 * Panel boiler thermostat results: update uses 888xx and sync 889xx.
	 */
	public static final int UPDATE_MBWBP00_FAILED  = 88801;
	public static final int SYNC_MBWBP00_SUCCESS   = 88900;
	public static final int SYNC_MBWBP00_FAILED    = 88901;

	//场景
	public static final int SCENE_ADD_SUCCESS    = 82400;
	/**
	 * Scene results alternate even for success and odd for failure from 82400 to 82409; the rename
	 * pair 82404 and 82405 is declared earlier.
	 */
	public static final int SCENE_ADD_FAILED     = 82401;
	public static final int SCENE_EDIT_SUCCESS   = 82402;
	public static final int SCENE_EDIT_FAILED    = 82403;
	public static final int SCENE_SYNC_SUCCESS   = 82406;
	public static final int SCENE_SYNC_FAILED    = 82407;
	public static final int SCENE_DELETE_SUCCESS = 82408;
	public static final int SCENE_DELETE_FAILED  = 82409;

	//设备定时
	public static final int DEVICE_DELETE_TIMING_SUCCESS = 82202;
	/**
	 * Device timing codes 82202 to 82206 sit between TIMING_SUCCESS and TIMING_FAILED (82200,
	 * 82201) and SYNC_TIMING_SUCCESS and SYNC_TIMING_FAILED (82207, 82208), so all of 822xx
	 * belongs to timing.
	 */
	public static final int DEVICE_DELETE_TIMING_FAILED  = 82203;
	public static final int DEVICE_TIMING_NOTHING        = 82204;
	public static final int DEVICE_UPDATE_TIMING_SUCCESS = 82205;
	public static final int DEVICE_UPDATE_TIMING_FAILED  = 82206;

	//设备名称、移动、清除
	public static final int DEVICE_UPDATE_NAME_SUCCESS = 82800;
	public static final int DEVICE_UPDATE_NAME_FAILED  = 82801;
	public static final int DEVICE_MOVE_SUCCESS        = 82900;
	public static final int DEVICE_MOVE_FAILED         = 82901;
	public static final int DEVICE_CLEAN_SUCCESS       = 86700;
	public static final int DEVICE_CLEAN_FAILED        = 86701;
	/**
	 * Device clean has a third outcome, 86702, for a device that does not exist.
	 */
	public static final int DEVICE_CLEAN_NOT_EXIST     = 86702;
	/**
	 * Lot-time delete results use the 839xx block, apart from the device name, move and clean
	 * codes.
	 */
	public static final int DELETE_LOT_TIME_SUCCESS    = 83900;
	public static final int DELETE_LOT_TIME_FAILED     = 83901;

	//用户信息
	public static final int UPDATE_USER_INFO_SUCCESS = 86100;
	public static final int UPDATE_USER_INFO_FAILED  = 86101;
	/**
	 * User deletion uses 92690 and 92691, unlike the user-info update results at 86100 and 86101.
	 */
	public static final int DEL_USER_SUCCESS         = 92690;
	public static final int DEL_USER_FAILED          = 92691;

	//其他请求结果
	public static final int EDIT_FLOAT_VALUE_SUCCESS      = 92620;
	public static final int EDIT_FLOAT_VALUE_FAILED       = 92621;
	public static final int GET_LOCAL_IP_SUCCESS          = 92660;
	public static final int GET_LOCAL_IP_FAILED           = 92661;
	public static final int GET_DEV_POWER_SUCCESS         = 92670;
	public static final int GET_DEV_POWER_FAILED          = 92671;
	public static final int GET_UPDATE_HOME_MODEL_SUCCESS = 92680;
	public static final int GET_UPDATE_HOME_MODEL_FAILED  = 92681;
	/**
	 * The home-model update has a third outcome, 92682, beside success (92680) and failure
	 * (92681).
	 */
	public static final int GET_UPDATE_HOME_MODEL_NOT     = 92682;

	//推送
	public static final int ADD_ROOM_PUSH                  = 801;
	/**
	 * Room-add push 801 falls between APP_DATA (800) and SET_HOMEORROOM_PUSH (802); 841 and 842
	 * follow INFRARED_CODE_CHANGE (840).
	 */
	public static final int INFRARED_REMOTE_NAME_CHANGE    = 841;
	public static final int INFRARED_REVERSEAIR_CODE_CHANGE = 842;

	//推送字段
	public static final String JPUSH_CKID     = "assPerformId";
	public static final String JPUSH_DEVICEID = "deviceId";
	/**
	 * Push field keys; JPUSH_HOMEID and DEVICE_HOMEID below are both "homeId", so either name
	 * reads the same key.
	 */
	public static final String JPUSH_HOMEID   = "homeId";
	public static final String JPUSH_ROOMID   = "roomId";
	public static final String JPUSH_ZKID     = "assMasterId";

	//设备分类编号
	public static final int DEVICE_CATEGORTY_NUMBER_CHAZUO    = 1;
	/**
	 * This int numbering differs from the String category codes: BIGUALU is "5" as a String but 3
	 * here, so the two schemes are not interchangeable.
	 */
	public static final int DEVICE_CATEGORTY_NUMBER_CHAPAI    = 2;
	public static final int DEVICE_CATEGORTY_NUMBER_BIGUALU   = 3;
	public static final int DEVICE_CATEGORTY_NUMBER_WENDONGQI = 4;
	public static final int DEVICE_CATEGORTY_NUMBER_TAI_DENG  = 5;

	/**
	 * tvoc
	 */
	public static final int DEVICE_CATEGORY_TVOC = 6;

	//设备网络类型
	public static final int DEVICE_NETWORK_TYPE_OFFLINE      = -1;
	/**
	 * Network types are -1, 0, 1 and 3, with no 2 defined in this class; OFFLINE below equals
	 * DEVICE_NETWORK_TYPE_OFFLINE (-1).
	 */
	public static final int DEVICE_NETWORK_TYPE_ZHILIAN      = 0;
	public static final int DEVICE_NETWORK_TYPE_LONGDISTANCE = 1;
	public static final int DEVICE_NETWORK_TYPE_ABNORMAL     = 3;

	public static final int OFFLINE = -1;

	//传感器类型
	public static final int DEVICE_WENDU = 1;
	/**
	 * Sensor type codes 1 to 4; PM is 4 here and in DEVICE_CATEGORY_PM but 5 in PM_N, so use the
	 * set that matches the data being read.
	 */
	public static final int DEVICE_SHIDU = 2;
	public static final int DEVICE_AQI   = 3;
	public static final int DEVICE_PM    = 4;

	//设备等待时间
	public static final int DEVICE_WITE_TIME = 1000;

	//编辑操作
	public static final int EDIT_SET    = 0;
	/**
	 * Edit actions numbered 0 for set, 1 for delete and 2 for cancel.
	 */
	public static final int EDIT_DELETE = 1;
	public static final int EDIT_CANCEL = 2;

	//设备字段
	public static final String DEVICE_BRIGHTNESS = "brightness";
	public static final String DEVICE_CMDID1     = "cmdID1";
	public static final String DEVICE_CMDID2     = "cmdID2";
	public static final String DEVICE_HOMEID     = "homeId";
	public static final String DEVICE_HUMIDITY   = "humidity";
	/**
	 * The key text is "devNum", not "id", so a device ID is read from the field named devNum.
	 */
	public static final String DEVICE_ID         = "devNum";
	public static final String DEVICE_IPV4       = "IPV4";
	public static final String DEVICE_OFFLINE    = "offline";
	/**
	 * "RIndex" is a different key from DEV_REL_INDEX and DEVICE_RDEVINDEX, which are both
	 * "RdevIndex".
	 */
	public static final String DEVICE_RINDEX     = "RIndex";
	public static final String DEVICE_TEMP       = "temp";
	public static final String DEVICE_USERID     = "userId";
	/**
	 * Keys for the device back field and password, compared as exact text.
	 */
	public static final String DBACK             = "devback";
	public static final String PASSWORD          = "password";

	//开关命令
	public static final String COMMAND_ON  = "AT+CMD=01,1*";
	/**
	 * Differs from COMMAND_ON only in the digit after the comma, 0 instead of 1; the trailing '*'
	 * is part of both command strings.
	 */
	public static final String COMMAND_OFF = "AT+CMD=01,0*";

	//Handler消息
	public static final int WHAT_DEVICE_OFFLINE             = 300001;
	/**
	 * Handler message codes run 300001 to 300013 in order, far above every result and push code in
	 * this class, so they cannot overlap any of them.
	 */
	public static final int WHAT_DEVICE_GETPOWER            = 300002;
	public static final int WHAT_DEVICE_GETTEMP             = 300003;
	public static final int WHAT_DEVICE_NOCOL               = 300004;
	public static final int WHAT_VIR_RELEVE_SUCCESS         = 300005;
	public static final int WHAT_INFORMATION_WAIT_OVERTIME  = 300006;
	public static final int WHAT_RELEVE_SUCCESS             = 300007;
	public static final int WHAT_ALREADY_RELEVE             = 300008;
	public static final int WHAT_SERVER_SAVE_RELEVE_SUCCESS = 300009;
	public static final int WHAT_DEVICE_TCTASK_SUCCESS      = 300010;
	public static final int WHAT_DEVICE_UNLED               = 300011;
	public static final int WHAT_DEVICE_DTCTASK             = 300012;
	/**
	 * Last of the consecutive Handler codes; a new one placed after it in the run would take
	 * 300014.
	 */
	public static final int WHAT_DEVICE_LINKAGE_SUCCESS     = 300013;

	//是否接收设备消息
	public static boolean isReceiveDeviceMessage = false;

}
