/*
 * Central table of constants for a framed binary message protocol, all static and read directly by
 * other classes, with no methods or per-instance state. It holds the command codes, a descriptor
 * for each header and content field (a byte width paired with a type tag), and the lists of
 * accepted frame types, versions and command codes. It also holds the fixed user and command ID
 * values that mark a frame as coming from a device or from the server, and the enumerated values
 * that individual content fields can carry. Adding a command or field usually means updating
 * several of these tables together.
 */
package com.velvetro.smartfanmi.sixteenagreement.sixteenutil;

/**
 * Every member is static, so an instance of this class carries no state of its own.
 */
public class StaticConfig {
	
	/**
	 * Only frame type; it is the sole entry both in the type array given to TYPEVERSION and in
	 * LIST_TYPE.
	 */
	static public final int FORMAT_TYPE01 = 0x01;
	/**
	 * Declared as a byte, unlike the int constants around it, so it fits the one-byte ENCRYPT
	 * field without a cast.
	 */
	static public final byte FORMAT_ENCRYPT = 0x00;
	/**
	 * The only version listed for type 01, in LIST_TYPE01_VERSION.
	 */
	static public final int FORMAT_TYPE01_VERSION01 = 0x01;
	/**
	 * Command codes carried in CMDTYPE. Every *_BACK code with a same-named request is that
	 * request plus one (ONOFF 0x02 → ONOFF_BACK 0x03, SYNC_WIFI_NAME 0x3B → 0x3C); UNIFIED_BACK
	 * and PRECHECK_BACK have no request partner.
	 */
	static public final int CMD_UNIFIED_BACK = 0x01;    
	static public final int CMD_ONOFF = 0x02;
	static public final int CMD_ONOFF_BACK = 0x03;
	static public final int CMD_FIRMUPGRADE = 0x04;
	static public final int CMD_FIRMUPGRADE_BACK = 0x05;
	static public final int CMD_RELATE = 0x06;
	static public final int CMD_RELATE_BACK = 0x07;	
	static public final int CMD_RELATEEDIT = 0x08;
	static public final int CMD_DEVICERADIO = 0x09;
	static public final int CMD_CHECKHOMEID = 0x0A;	
	static public final int CMD_GETCOLLECT = 0x0B;
	static public final int CMD_GETCOLLECT_BACK= 0x0C;	
	static public final int CMD_TIMINGEDIT = 0x0D;
	static public final int CMD_TIMINGDELETE= 0x0E;	
	static public final int CMD_RELATETIMINGEDIT = 0x0F;
	static public final int CMD_RELATETIMINGDELETE= 0x10;	
	static public final int CMD_MODIFYUSE= 0x11;
	static public final int CMD_TASKSYNCHRO = 0x12;	
	static public final int CMD_TASKSYNCHRO_BACK= 0x13;
	static public final int CMD_MESHSELECT = 0x14;
	static public final int CMD_MESHSELECT_BACK= 0x15;
	static public final int CMD_MESHSET = 0x16;
	static public final int CMD_MESHSET_BACK = 0x17;
	static public final int CMD_RQTIMING = 0x18;
	static public final int CMD_RQTIMING_BACK = 0x19;	
	static public final int CMD_DEVICEOFFLINE = 0x1A;
	static public final int CMD_PERIODADJUST= 0x1E;
	static public final int CMD_FIRMDOWNLOAD= 0x1F;
	static public final int CMD_FIRMDOWNLOAD_BACK= 0x20;
	static public final int CMD_NETWORKRESET= 0x21;	
	static public final int CMD_RESETDEVICE = 0x22;	
	static public final int CMD_IRLEARN = 0x23;		
	static public final int CMD_IRLEARNRETURNCODE = 0x24;
	static public final int CMD_IRMATCHCODEEDIT = 0x25;
	static public final int CMD_IRMATCHCODEEDIT_BACK = 0x26;
	static public final int CMD_IRMATCHCODEDELETE = 0x27;
	static public final int CMD_IRMATCHCODEDELETE_BACK = 0x28;
	static public final int CMD_IREXECUTE = 0x29;
	static public final int CMD_IRTIMINGEDIT = 0x2A;	
	static public final int CMD_IRTIMINGDELETE= 0x2B;	
	static public final int CMD_IRDIRECTCONNECT= 0x2C;
	static public final int CMD_PRECHECK_BACK = 0x2E;	
	static public final int CMD_GETTVOC = 0x2F;
	static public final int CMD_GETTVOC_BACK= 0x30;	
	static public final int CMD_GROUPEDIT = 0x31;
	static public final int CMD_GROUPEDIT_BACK = 0x32;
	static public final int CMD_EDITOR_DOUBLE_CONTROL_TIMES = 0x33;
	static public final int CMD_EDITOR_DOUBLE_CONTROL_TIMES_BACK = 0x34;
	static public final int CMD_DELETE_DOUBLE_CONTROL_TIMES = 0x35;
	static public final int CMD_DELETE_DOUBLE_CONTROL_TIMES_BACK = 0x36;		
	static public final int CMD_EDIT_PRIORITY_RELATE = 0x37;
	static public final int CMD_CHECK_SCOPE_SETTING = 0x38;
	/**
	 * Not listed in TYPE01_VERSION01_CMDTYPE, so a check against that list does not accept 0x39.
	 */
	static public final int CMD_SWITCH_DOUBLE_RELAY_SYNC_MODEL = 0x39;
	static public final int CMD_EDIT_WALL_POWER_AVG = 0x3A;
	static public final int CMD_SYNC_WIFI_NAME = 0x3B;
	static public final int CMD_SYNC_WIFI_NAME_BACK = 0x3C;
	/**
	 * This code and the next two (0x3D to 0x3F) are also absent from TYPE01_VERSION01_CMDTYPE;
	 * only the 0x40 reply after them is listed.
	 */
	static public final int CMD_EDIT_LINK_SETTING = 0x3D;
	static public final int CMD_DEVICE_WIFI_ABNORMAL_DEFAULT_STATE_SETTING = 0x3E;
	static public final int CMD_DEVICE_Collect_TEMP_SETTING = 0x3F;
	static public final int CMD_DEVICE_Collect_TEMP_SETTING_BACK = 0x40;
	static public final int CMD_DEVICE_THE_AGENT_SYNC_Perform= 0x41;
	static public final int CMD_DEVICE_THE_AGENT_SYNC_Perform_BACK= 0x42;
	static public final int CMD_DEVICE_THE_AGENT_SYNC_Perform_Setting= 0x43;
	/**
	 * Highest command code defined here. A new code must differ from every CMD_* value, including
	 * the report codes below.
	 */
	static public final int CMD_DEVICE_Main_Relay_Setting = 0x46;

	/**
	 * The report codes take 0x1B to 0x1D, between CMD_DEVICEOFFLINE (0x1A) and CMD_PERIODADJUST
	 * (0x1E). None of them is in TYPE01_VERSION01_CMDTYPE.
	 */
	static public final int CMD_REPORT = 0x1B;
	static public final int CMD_REPORT_POWER = 0x1C;
	static public final int CMD_REPORT_POWERCOLLECT = 0x1D;
	
//	报文头字段
	static public Field HEAD = new Field(2, "byte[]");
	/**
	 * Two bytes, matching HEAD's width. Compare it with Arrays.equals, since == on arrays compares
	 * references, not contents.
	 */
	static public final byte[] FORMAT_HEAD = new byte[]{0x46,0x4D};
	/**
	 * The header field widths sum to 20 bytes: 2 + 1 + 4 + 4 + 2 + 2 + 2 + 1 + 1 + 1.
	 */
	static public Field CMDLENGTH = new Field(1, "byte");	
	/**
	 * The 4, 4 and 2 byte widths of USERID, CMDID1 and CMDID2 match the Integer, Integer and Short
	 * device/server ID constants further down.
	 */
	static public Field USERID = new Field(4, "int");	
	static public Field CMDID1 = new Field(4, "int");	
	static public Field CMDID2 = new Field(2, "short");	
	static public Field VERSION = new Field(2, "byte[]");		
	static public Field CMDTYPE = new Field(2, "byte[]");	
	/**
	 * One byte; Java's byte is signed, so a length of 200 reads as -56 unless masked with & 0xFF.
	 */
	static public Field COTENTLENGTH = new Field(1, "byte");	
	static public Field ENCRYPT = new Field(1, "byte");
	static public Field TAIL = new Field(1, "byte");
//	理论合法CMDTYPE检测列表，根据不同的VERSION分别列出对应合法CMDTYPE
	static public final Integer[] TYPE01_VERSION01_CMDTYPE = new Integer[]{CMD_UNIFIED_BACK,CMD_ONOFF,
			CMD_ONOFF_BACK,CMD_FIRMUPGRADE, CMD_FIRMUPGRADE_BACK,
			CMD_RELATE,CMD_RELATE_BACK,CMD_RELATEEDIT,
			CMD_DEVICERADIO, CMD_CHECKHOMEID,
			CMD_GETCOLLECT,CMD_GETCOLLECT_BACK,
			CMD_TIMINGEDIT,CMD_TIMINGDELETE,
			CMD_RELATETIMINGEDIT,CMD_RELATETIMINGDELETE,
			CMD_MODIFYUSE,CMD_TASKSYNCHRO, 
			CMD_TASKSYNCHRO_BACK,CMD_MESHSELECT,
			CMD_MESHSELECT_BACK,CMD_MESHSET,
			CMD_MESHSET_BACK,CMD_RQTIMING,
			CMD_RQTIMING_BACK,CMD_DEVICEOFFLINE,
			CMD_PERIODADJUST,CMD_FIRMDOWNLOAD,
			CMD_FIRMDOWNLOAD_BACK,CMD_NETWORKRESET,
			CMD_RESETDEVICE,CMD_IRLEARN,
			CMD_IRLEARNRETURNCODE,CMD_IRMATCHCODEEDIT,
			CMD_IRMATCHCODEEDIT_BACK,CMD_IRMATCHCODEDELETE,
			CMD_IRMATCHCODEDELETE_BACK,CMD_IREXECUTE,
			CMD_IRTIMINGEDIT,CMD_IRTIMINGDELETE,
			CMD_IRDIRECTCONNECT,CMD_PRECHECK_BACK,
			CMD_GETTVOC,CMD_GETTVOC_BACK,
			CMD_GROUPEDIT,CMD_GROUPEDIT_BACK,
			CMD_EDITOR_DOUBLE_CONTROL_TIMES,CMD_EDITOR_DOUBLE_CONTROL_TIMES_BACK,
			CMD_DELETE_DOUBLE_CONTROL_TIMES,CMD_DELETE_DOUBLE_CONTROL_TIMES_BACK,
			CMD_EDIT_PRIORITY_RELATE,CMD_CHECK_SCOPE_SETTING,
			CMD_EDIT_WALL_POWER_AVG,CMD_SYNC_WIFI_NAME,
			CMD_SYNC_WIFI_NAME_BACK,CMD_DEVICE_Collect_TEMP_SETTING_BACK,
			CMD_DEVICE_THE_AGENT_SYNC_Perform,CMD_DEVICE_THE_AGENT_SYNC_Perform_BACK,
			CMD_DEVICE_THE_AGENT_SYNC_Perform_Setting,CMD_DEVICE_Main_Relay_Setting
	};
	/**
	 * TYPEVERSION pairs the type array {FORMAT_TYPE01} with this version list; a new version for
	 * type 01 is added here.
	 */
	static public final Integer[] LIST_TYPE01_VERSION = new Integer[]{FORMAT_TYPE01_VERSION01};
	static public final TypeVersion TYPEVERSION = new TypeVersion(new Integer[]{FORMAT_TYPE01},LIST_TYPE01_VERSION);
	/**
	 * Same contents as the type array inside TYPEVERSION but a separate array, so a new frame type
	 * must be added to both.
	 */
	static public final Integer[] LIST_TYPE = new Integer[]{FORMAT_TYPE01};
	/**
	 * Device frames use user ID 0 with both command IDs all ones: 0xFFFFFFFF is the int -1 and
	 * (short)0xFFFF is the short -1.
	 */
	static public final Integer FORMAT_USERID_DEVICE = 0x0;
	static public final Integer FORMAT_CMDID1_DEVICE = 0xFFFFFFFF;
	static public final Short FORMAT_CMDID2_DEVICE = (short)0xFFFF;
	/**
	 * Server frames use 0xFF00FF00, the int -16711936, for user and first command ID, and
	 * (short)0xFF00, which is -256. These are boxed, so compare with equals(): == on Integer
	 * values outside -128..127 compares distinct objects.
	 */
	static public final Integer FORMAT_USERID_SERVER = 0xFF00FF00;
	static public final Integer FORMAT_CMDID1_SERVER = 0xFF00FF00;
	static public final Short FORMAT_CMDID2_SERVER = (short) 0xFF00;



	
	
//	Content大小 N Bytes
	static public Field RESULTCODE = new Field(1, "byte");	
	/**
	 * Six bytes with the "hexString" tag, the only content field using that tag.
	 */
	static public Field MAC = new Field(6, "hexString");	
	static public Field HOMEID = new Field(4, "int");	
	static public Field CONTROLITEM = new Field(1, "byte");	
	static public Field ONOFF = new Field(1, "byte");	
	static public Field CONTROLLOCA = new Field(1, "byte");	
	static public Field RELATEOPERATE = new Field(1, "byte");	
	static public Field RELATEINDEX = new Field(1, "byte");	
	static public Field MODELID = new Field(1, "byte");	
	static public Field USECODE = new Field(2, "byte[]");	
	static public Field CONTROLTYPE = new Field(1, "byte");	
	static public Field RELATESETVALUE = new Field(2, "short");	
	static public Field RELATEFLOATVALUE = new Field(2, "short");	
	static public Field RELATETASKENABLE = new Field(1, "byte");	
	static public Field IP = new Field(4, "byte[]");	
	static public Field CATEGORYID = new Field(1, "byte");	
	static public Field VENDORID = new Field(1, "byte");	
	static public Field PORT = new Field(2, "short");	
	static public Field TEMP = new Field(1, "byte");	
	static public Field HUMIDITY = new Field(1, "byte");	
	static public Field BRIGHTENESS = new Field(2, "short");	
	static public Field INFRAREDCONTROLCODE = new Field(7, "byte");	
	static public Field TIMINGTASKID = new Field(4, "int");	
	static public Field TIMINGPERIOD = new Field(1, "byte");	
	static public Field TIMINGONOFF = new Field(1, "byte");	
	static public Field TIMESTAMPNUMBER = new Field(1, "byte");	
	static public Field TIMESTAMP = new Field(4, "int");	
	static public Field FIREPAWOR = new Field(4, "int");	
	static public Field TASKSTATE = new Field(1, "byte");	
	static public Field POWER = new Field(2, "short");	
	static public Field MESHGROUP = new Field(1, "byte");	
	static public Field MESHENABLE = new Field(1, "byte");	
	/**
	 * Three-byte byte[] field.
	 */
	static public Field FIRMVERSION = new Field(3, "byte[]");	
	/**
	 * The only Field here declared final; every other Field reference can be reassigned.
	 */
	static public final Field SERIESSTATE = new Field(1, "byte");	
	static public Field REPORTPERIOD = new Field(4, "int");
	static public Field ELECTRICITY = new Field(4, "int");
	static public Field WIFINAMELENGTH = new Field(1, "byte");
	/**
	 * At 230 bytes, IRVALUE is the widest field. As a signed Java byte, 230 becomes -26, so any
	 * one-byte length of it must be read with & 0xFF.
	 */
	static public Field IRVALUE = new Field(230, "byte[]");
	static public Field IRTYPE = new Field(1, "byte");
	static public Field IRMATCHSERIALCODE = new Field(1, "byte");
	static public Field IRCMDLINENUMBER = new Field(2, "short");
	static public Field TASKSTOBEPERFORMED = new Field(1, "byte");
	static public Field DATALENGTH = new Field(1, "byte");
	
	
	
	
		
//CONTENT
	static public final Integer CONTENT_UNIFIEDBACK_SUCCESS =0x00;
	/**
	 * Result codes run from 0x00 to 0x13, so each fits in RESULTCODE's single byte.
	 */
	static public final Integer CONTENT_UNIFIEDBACK_WRONGDEVICE =0x01;
	static public final Integer CONTENT_UNIFIEDBACK_CMDNOTEXIST =0x02;
	static public final Integer CONTENT_UNIFIEDBACK_WRONGFORMAT =0x03;
	static public final Integer CONTENT_UNIFIEDBACK_TASKEXIST =0x04;
	static public final Integer CONTENT_UNIFIEDBACK_TASKNOTEXIST =0x05;
	static public final Integer CONTENT_UNIFIEDBACK_RELATEEXIST =0x06;
	static public final Integer CONTENT_UNIFIEDBACK_RELATENOTEXIST =0x07;
	static public final Integer CONTENT_UNIFIEDBACK_DOWNLOADING =0x08;
	static public final Integer CONTENT_UNIFIEDBACK_SERVERCONNECTFAIL =0x09;
	static public final Integer CONTENT_UNIFIEDBACK_STARTUPDATEFIRM = 0x0A;
	static public final Integer CONTENT_UNIFIEDBACK_NOUPDATEFIRM = 0x0B;
	static public final Integer CONTENT_UNIFIEDBACK_FIRMDOWNLOADFINISH = 0x0C;
	static public final Integer CONTENT_UNIFIEDBACK_INFRAREDCODEEXIST = 0x0D;
	static public final Integer CONTENT_UNIFIEDBACK_INFRAREDCODENOTEXIST = 0x0E;
	static public final Integer CONTENT_UNIFIEDBACK_MESHGROUPEXIST = 0x10;
	static public final Integer CONTENT_UNIFIEDBACK_WIFINAMETOOLONG = 0x11;
	static public final Integer CONTENT_UNIFIEDBACK_WIFINAMESAME = 0x12;
	static public final Integer CONTENT_UNIFIEDBACK_LOWLEVEL = 0x13;



	
	/**
	 * Values repeat across groups (ONOFF_ON and ONOFF_RELAY are both 1, RELATE_DELETE and
	 * RELATE_INDEXADD both 0), so a value means something only together with the field it came
	 * from.
	 */
	static public final Integer CONTENT_ONOFF_ON =0x01;
	static public final Integer CONTENT_ONOFF_OFF =0x00;
	static public final Integer CONTENT_ONOFF_RELAY =0X01;
	static public final Integer CONTENT_ONOFF_LIGHT =0X02;
	static public final Integer CONTENT_RELATE_DELETE =0x00;
	static public final Integer CONTENT_RELATE_ADD =0x01;
	static public final Integer CONTENT_RELATE_UPDATE =0x02;
	static public final Integer CONTENT_RELATE_INDEXADD =0x00;
	static public final Integer CONTENT_CONTROLTYPE_MASTER =0x01;	
	static public final Integer CONTENT_CONTROLTYPE_PERFORM =0x02;	
	static public final Integer CONTENT_CONTROLTYPE_MASTANDPERF =0x03;		
	static public final Integer CONTENT_RELATETASKENABLE_FALSE =0x00;
	static public final Integer CONTENT_RELATETASKENABLE_TRUE =0x01;
	/**
	 * Period values 0 to 3, stored in the one-byte TIMINGPERIOD field.
	 */
	static public final Integer CONTENT_TIMINGPERIOD_NULL =0x00;
	static public final Integer CONTENT_TIMINGPERIOD_DAY =0x01;
	static public final Integer CONTENT_TIMINGPERIOD_WEEK =0x02;
	static public final Integer CONTENT_TIMINGPERIOD_HOUR =0x03;	
	static public final Integer CONTENT_TIMING_OFF =0x00;
	static public final Integer CONTENT_TIMING_ON =0x01;
	static public final Integer CONTENT_TIMING_TSNUMBER1 =0x01;
	static public final Integer CONTENT_TIMING_TSNUMBER2 =0x02;
	static public final Integer CONTENT_TIMING_TSNUMBER3 =0x03;
	static public final Integer CONTENT_TIMING_TSNUMBER4 =0x04;
	static public final Integer CONTENT_TIMING_TSNUMBER5 =0x05;
	static public final Integer CONTENT_TIMING_TSNUMBER6 =0x06;	
	static public final Integer CONTENT_DEVICETASKSTATE_NULL =0x00;
	static public final Integer CONTENT_DEVICETASKSTATE_UNUSUAL =0x01;
	static public final Integer CONTENT_DEVICETASKSTATE_NORMAL =0x03;	
	static public final Integer CONTENT_MESHENABLE_FALSE =0x00;
	static public final Integer CONTENT_MESHENABLE_TRUE =0x01;
	static public final Integer CONTENT_IRSERIALCODE_ADD =0x00;
	/**
	 * IR type codes run 1 to 9 in the same order as CONDITIONCODE's entries.
	 */
	static public final Integer CONTENT_IRTYPE_PROJECTOR =0x01;
	static public final Integer CONTENT_IRTYPE_FANNER =0x02;
	static public final Integer CONTENT_IRTYPE_SETTOPBOX =0x03;	
	static public final Integer CONTENT_IRTYPE_DVDBOX =0x04;	
	static public final Integer CONTENT_IRTYPE_TV =0x05;	
	static public final Integer CONTENT_IRTYPE_AIRCONDITIONER =0x06;	
	static public final Integer CONTENT_IRTYPE_SLR =0x07;
	static public final Integer CONTENT_IRTYPE_AIRCLEANER =0x08;
	static public final Integer CONTENT_IRTYPE_WATERHEATER =0x09;
	/**
	 * 0x0A is 10 bytes. The air-conditioner length (0x07, 7 bytes) is the only one that differs.
	 */
	static public final Integer CONTENT_CODELENGTH_PROJECTOR =0x0A;
	static public final Integer CONTENT_CODELENGTH_FANNER =0x0A;
	static public final Integer CONTENT_CODELENGTH_SETTOPBOX=0x0A;	
	static public final Integer CONTENT_CODELENGTH_DVDBOX =0x0A;	
	static public final Integer CONTENT_CODELENGTH_TV =0x0A;	
	static public final Integer CONTENT_CODELENGTH_AIRCONDITIONER =0x07;	
	static public final Integer CONTENT_CODELENGTH_SLR =0x0A;
	static public final Integer CONTENT_CODELENGTH_AIRCLEANER =0x0A;
	static public final Integer CONTENT_CODELENGTH_WATERHEATER =0x0A;
	/**
	 * A Short with value 1, the same Java type as the "short" tag on the two-byte RELATEFLOATVALUE
	 * field.
	 */
	static public final Short DEVICE_COMMAND_FLOATVALUE =0x0001;
	/**
	 * Ordered to match IRTYPE 1 to 9, so index irType - 1 lines up with that type: air conditioner
	 * 6 → index 5 → 7, and every other type → 10. Java allows the trailing comma in this
	 * initializer.
	 */
	static public final Integer[] CONDITIONCODE = new Integer[]{CONTENT_CODELENGTH_PROJECTOR,
		CONTENT_CODELENGTH_FANNER,
		CONTENT_CODELENGTH_SETTOPBOX,
		CONTENT_CODELENGTH_DVDBOX,
		CONTENT_CODELENGTH_TV,
		CONTENT_CODELENGTH_AIRCONDITIONER,
		CONTENT_CODELENGTH_SLR,
		CONTENT_CODELENGTH_AIRCLEANER,
		CONTENT_CODELENGTH_WATERHEATER,
	};
	/**
	 * Single and linkage modes are 0 and 1, while the left/right and operate/perform pairs that
	 * follow start at 1.
	 */
	static public final Integer CONTENT_CONTROLMODE_SINGLE =0x00;
	static public final Integer CONTENT_CONTROLMODE_LINKAGE =0x01;
	static public final Integer CONTENT_CONTROLLOCATE_LEFT =0x01;
	static public final Integer CONTENT_CONTROLLOCATE_RIGHT =0x02;
	static public final Integer CONTENT_ACTIONMODE_OPERATE =0x01;
	static public final Integer CONTENT_ACTIONMODE_PERFORM =0x02;
	static public final Integer CONTENT_GROUPOPERATE_ADD =0x01;
	static public final Integer CONTENT_GROUPOPERATE_DELETE =0x02;
	/**
	 * Type tags with the same text as the literals passed to the Field constructors above. Those
	 * constructors use literals, not these constants, so reassigning a TYPE_* value leaves
	 * existing Field entries unchanged.
	 */
	static public String TYPE_BYTE = "byte";
	static public String TYPE_BTS = "byte[]";
	static public String TYPE_SHORT = "short";
	static public String TYPE_INT = "int";
	static public String TYPE_HEXSTRING = "hexString";	
	/**
	 * No Field in this class uses the "string" tag.
	 */
	static public String TYPE_STRING = "string";
	
}
