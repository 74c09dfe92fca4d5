/*
 * Static helpers for the app's device handling. The class holds string codes for message types,
 * command types, device purposes and PID models, and int codes for wait states and relay states.
 * Its methods look up records through DeviceDao, DeviceTempDao and RelaDevicesDao, building a new
 * DAO from the caller's Context on each call. Other helpers compute minimums, maximums and sums
 * over numeric strings and fastjson arrays, and map mode labels and model ids to two-byte use
 * codes, control items and task actions. A static MediaPlayer plays a click sound, and Wi-Fi scan
 * SSIDs are split into a model and a MAC.
 */
package com.velvetro.smartfanmi.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.ScanResult;

import com.alibaba.fastjson.JSONArray;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.DeviceTemp;
import com.velvetro.smartfanmi.bean.RelaDevices;
import com.velvetro.smartfanmi.bean.RelevantParameter;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.db.DeviceTempDao;
import com.velvetro.smartfanmi.db.RelaDevicesDao;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class DeviceUtils {

	/**
	 * Message type codes are plain strings and are matched as text. RESULTCODE_0 and
	 * MESSAGETYPE_RETURN_0 below share the value "0", so the constant group gives a value its
	 * meaning.
	 */
	public static final String MESSAGETYPE_0 = "0";
	public static final String MESSAGETYPE_3 = "3";
	public static final String MESSAGETYPE_5 = "5";
	public static final String MESSAGETYPE_7 = "7";
	public static final String MESSAGETYPE_12 = "12";
	public static final String MESSAGETYPE_19 = "19";
	public static final String MESSAGETYPE_21 = "21";
	public static final String MESSAGETYPE_24 = "24";
	public static final String MESSAGETYPE_27 = "27";
	public static final String MESSAGETYPE_36 = "36";
	public static final String MESSAGETYPE_38 = "38";
	public static final String MESSAGETYPE_50 = "50";
	public static final String MESSAGETYPE_52 = "52";
	public static final String MESSAGETYPE_54 = "54";
	public static final String MESSAGETYPE_56 = "56";
	public static final String MESSAGETYPE_60 = "60";
	public static final String MESSAGETYPE_64 = "64";
	public static final String MESSAGETYPE_66 = "66";
	public static final String MESSAGETYPE_70 = "70";

	public static final String RESULTCODE_0 = "0";

	public static final String MESSAGETYPE_RETURN_0 = "0";

	/**
	 * Command type codes are compared as strings. The number in a name does not always match its
	 * value, so always refer to these by constant and not by suffix.
	 */
	public static final String CMDTYPE_CMD1 = "1";
	public static final String CMDTYPE_MTCMD2 = "2";
	public static final String CMDTYPE_UMTCMD3 = "3";
	public static final String CMDTYPE_DMTCMD4 = "4";
	public static final String CMDTYPE_TIME5 = "5";
	public static final String CMDTYPE_SSUPGRADE6 = "6";
	public static final String CMDTYPE_DEVICEID7 = "7";
	public static final String CMDTYPE_BIND8 = "8";
	public static final String CMDTYPE_TEMP9 = "9";
	public static final String CMDTYPE_RELATE10 = "10";
	public static final String CMDTYPE_TCTASK13 = "13";
	public static final String CMDTYPE_UTCTASK14 = "14";
	public static final String CMDTYPE_DTCTASK15 = "15";
	public static final String CMDTYPE_MODIFYUSE16 = "16";
	public static final String CMDTYPE_MAC18 = "18";
	public static final String CMDTYPE_FINDEV20 = "20";
	public static final String CMDTYPE_LOAD24 = "24";
	public static final String CMDTYPE_MTRCMD27 = "27";
	public static final String CMDTYPE_UMTRCMD28 = "28";
	public static final String CMDTYPE_DMTRCMD29 = "29";
	public static final String CMDTYPE_HOMEID30 = "30";
	public static final String CMDTYPE_UNLED31 = "31";
	public static final String CMDTYPE_IRLEARN32 = "32";
	public static final String CMDTYPE_IRTEST33 = "33";
	public static final String CMDTYPE_IRMATCHCODEDELETE_BACK34 = "34";
	public static final String CMDTYPE_IRMACH35 = "35";
	public static final String CMDTYPE_IREXEC36 = "36";
	public static final String CMDTYPE_MTIR39 = "39";
	public static final String CMDTYPE_DMTIR40 = "40";
	public static final String CMDTYPE_UMTIR41 = "41";
	public static final String CMDTYPE_DBACK60 = "60";
	public static final String CMDTYPE_RQTIMING61 = "61";
	public static final String CMDTYPE_REPORT62 = "62";
	/**
	 * These two constants swap the numbers in their names: MESH_STATE63 holds "64" and SET_MESH64
	 * holds "63".
	 */
	public static final String CMDTYPE_MESH_STATE63 = "64";
	public static final String CMDTYPE_SET_MESH64 = "63";
	public static final String CMDTYPE_SET_REPORT_POWER65 = "65";
	public static final String CMDTYPE_UNIFIEDBACK66 = "66";
	public static final String CMDTYPE_REPORT_POWERCOLLECT67 = "67";
	public static final String CMDTYPE_SYNC_WIFINAME68 = "68";
	public static final String CMDTYPE_EDITOR_GROUP = "50";
	public static final String CMDTYPE_DOUBLE_CONTROL_EDIT_TIMES_BACK = "52";
	public static final String CMDTYPE_DOUBLE_CONTROL_DELETE_TIMES_BACK = "54";

	/**
	 * Purpose codes overlap the other groups, for example "24" and "28" are also PID model codes
	 * and "50" is also a message type. The context of use decides which is meant.
	 */
	public static final String DEVICE_PURPOSE_DINGDENG = "9";
	public static final String DEVICE_PURPOSE_TAIDENG = "8";
	public static final String DEVICE_PURPOSE_WALLDENG = "10";
	public static final String DEVICE_PURPOSE_TV = "11";
	public static final String DEVICE_PURPOSE_SOUND = "12";
	public static final String DEVICE_PURPOSE_RESHUIHU = "13";
	public static final String DEVICE_PURPOSE_JINGSHUIQI = "14";
	public static final String DEVICE_PURPOSE_WATER = "15";
	public static final String DEVICE_PURPOSE_HOTWATER = "16";
	public static final String DEVICE_PURPOSE_HOTVALVE = "17";
	public static final String DEVICE_PURPOSE_VENTILATOR = "18";
	public static final String DEVICE_PURPOSE_YOUYANJI = "19";
	public static final String DEVICE_PURPOSE_ZIDONGCHANGLIAN = "20";
	public static final String DEVICE_PURPOSE_WALLSTOVE = "21";
	public static final String DEVICE_PURPOSE_WATERVALVE = "32";
	public static final String DEVICE_PURPOSE_GASVALVE = "33";
	public static final String DEVICE_PURPOSE_WENDUKONGZIQI = "22";
	public static final String DEVICE_PURPOSE_SHIDUKONGZHIQI = "23";
	public static final String DEVICE_PURPOSE_GUANGZHAOCESHIQI = "27";
	public static final String DEVICE_PURPOSE_PMCESHIQI = "25";

	public static final String DEVICE_PURPOSE_TVOCCESHIQI = "26";

	public static final String DEVICE_PURPOSE_MB10W00_30 = "30";
	public static final String DEVICE_PURPOSE_MB10W00_39 = "39";

	public static final String DEVICE_PURPOSE_MB10W10_53 = "53";
	public static final String DEVICE_PURPOSE_MB10W10_54 = "54";

	public static final String DEVICE_PURPOSE_LINKAGE_HOTVALVE = "41";
	public static final String DEVICE_PURPOSE_LINKAGE_PUMPS = "42";

	public static final String DEVICE_PURPOSE_BASISSOCKET = "1";//公共插座
	public static final String DEVICE_PURPOSE_AIRCONDITION = "4";//空调
	public static final String DEVICE_PURPOSE_FAN = "3";//风扇
	public static final String DEVICE_PURPOSE_ADDHUM = "5";//加湿器
	public static final String DEVICE_PURPOSE_DIANLUANSHAN = "2";
	public static final String DEVICE_PURPOSE_DESHUM = "6";//除湿
	public static final String DEVICE_PURPOSE_AIRDIR = "7";//空气生成净离器

	public static final String DEVICE_PURPOSE_feul = "31";//热水器/燃气表

	public static final String DEVICE_PURPOSE_24 = "24";//热水器
	public static final String DEVICE_PURPOSE_28 = "28";//壁挂炉

	public static final String DEVICE_PURPOSE_29 = "29";//空气生成净离器

	public static final String DEVICE_PURPOSE_50 = "50";//上下杆
	public static final String DEVICE_PURPOSE_51 = "51";//组
	public static final String DEVICE_PURPOSE_52 = "52";//左右双控

	public static final String DEVICE_PURPOSE_WALLSTOVE_COMMON = "45";//壁挂炉公版
	public static final String DEVICE_PURPOSE_WIRING_COMMON_48 = "48";//五路单火零线

	/**
	 * PID model codes, compared as strings; "28", "3" and "6" carry the same label in their
	 * comments.
	 */
	public static final String DEVICE_PID_MODEL_24 = "24";//热水器
	public static final String DEVICE_PID_MODEL_25 = "25";//空净
	public static final String DEVICE_PID_MODEL_27 = "27";//壁挂炉
	public static final String DEVICE_PID_MODEL_28 = "28";//空调伴侣

	public static final String DEVICE_PID_MODEL_3 = "3";//空调伴侣
	public static final String DEVICE_PID_MODEL_6 = "6";//空调伴侣

	public static final String CONTROL_MODEL_ONLINE = "0";
	public static final String CONTROL_MODEL_LOCAL = "1";

	/**
	 * deviceDao belongs to each instance, while mContext is static and shared by every instance
	 * and every static caller.
	 */
	private DeviceDao deviceDao;
	private static Context mContext;

	public DeviceUtils(Context context) {
		// A new instance's field always starts as null, so this builds a DeviceDao on every
		// construction.
		if (deviceDao == null) {
			deviceDao = new DeviceDao(context);
		}
		// Only the first Context passed to any constructor is kept; later instances leave the
		// static field unchanged.
		if (mContext == null) {
			DeviceUtils.mContext = context;
		}
	}

	/**
	 * These int codes form their own numbering and are independent of the string constants above.
	 */
	public static final int WHAT_DEVICE_WAIT_RETURN = 10000;// 点击等待返回
	public static final int WHAT_SEND_REDCODE_SUCCESS = 20001;// 发送数据到匹配红外码

	public static final int WHAT_IR_SAVE_REDDATE_SUCCESS = 1;// 保存红外数据成功
	public static final int WHAT_IR_SAVE_REDDATE_FAILD = 2;// 保存红外数据失败
	public static final int WHAT_IR_MATCH_CODE_EDIT_STATE = 35;// 匹配码修改状态

	/**
	 * Relay states run from 0 to 4; both "no load" (0) and "abnormal load" (1) count as off.
	 */
	public static final int REL_ISOFF=0;//没有检测到负载则关闭
	public static final int REL_ABNORMAL=1;//检测到负载发生异常也设为关闭状态
	public static final int REL_REST = 2;
	public static final int REL_ISOPEN = 3;
	public static final int REL_OVERLOAD=4;//过载

	/**
	 * 设备离线时将对应设备标记为离线并关闭
	 *
	 * @param deviceTag
	 * @param status
	 */
	public static void deviceOfflineMessage(Context context,String deviceTag,String status) {
		// Loads the full device table on each call, then matches the tag against it.
		List<Device> deviceList = new DeviceDao(context).getPessoasAll();
		// The device id is everything after the first seven characters, so "abcdefg123" gives
		// "123". This runs before the empty-list check, and a tag shorter than seven characters
		// throws StringIndexOutOfBoundsException.
		String deviceSid = deviceTag.substring(7, deviceTag.length());
		if (deviceList==null||deviceList.size()==0) {
			return;
		}
		for (Device device : deviceList) {
			if (device.getDeviceId().equals(deviceSid)) {
				// Only the exact status "offline" changes anything. It sets network type -1 and
				// clears the open state on the matching Device objects held in this list.
				if (status.equals("offline")) {
					device.setDeviceNetworkType(-1);
					device.setOpenState(false);
				}
			}
		}
	}
	/**
	 * 同一家庭中存在主控类型为1或3的设备时，为true
	 *
	 * @param device
	 * @return
	 */
	public static boolean deviceCategoryIs2or3(Context context, Device device) {
		// Checks every device in the same home as the given device, not the device alone.
		List<Device> homeDevices = new DeviceDao(context)
				.searchhomeIdToDevices(device.getHomeId());
		if (homeDevices==null||homeDevices.size()==0) {
			return false;
		}
		int size = 0;
		for (Device homeDevice : homeDevices) {
			// Counts devices whose master-control value is 1 or 3; other values, including 2, are
			// not counted.
			if (homeDevice.getIsMasterControl()==1||homeDevice.getIsMasterControl()==3) {
				size = size + 1;
			}
		}
		if(size>=1){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * 排列温度值函数
	 *
	 * @param args
	 */
	public static String[] sortTempHight(String[] args) {
		// Bubble sort in place, ascending by integer value, and returns the same array. The larger
		// value is written back through String.valueOf, so "030" becomes "30" when it moves.
		// Example: ["30","5","20"] becomes ["5","30","20"] and then ["5","20","30"].
		for (int i = 0; i < args.length - 1; ++i) {
			for (int j = 0; j < args.length - 1; ++j) {
				if (StringUtils.toInt(args[j]) > StringUtils.toInt(args[j + 1])) {
					int tmp = StringUtils.toInt(args[j]);
					args[j] = args[j + 1];
					args[j + 1] = String.valueOf(tmp);
				}
			}
		}
		return args;
	}

	/**
	 * 整数数组中最大值
	 *
	 * @param a
	 * @return
	 */
	public static int getMaxPower(String a[]) {
		// Starts at 0, so an empty array or one with only non-positive values returns 0. Example:
		// ["3","12","-4"] gives 12.
		int max = 0;
		for (String element : a) {
			if (StringUtils.toInt(element) > max) {
				max = StringUtils.toInt(element);
			}
		}
		if (max < 0) {
			max = 0;
		}
		return max;
	}

	/**
	 * 温度数组中的最大值排除0
	 *
	 * @param fireTimes
	 * @return
	 */
	public static String getMaxTemp(JSONArray fireTimes) {
		// Because the seed is 0, zeros and negatives never win and an empty array gives "0".
		// Example: [0,22,31] gives "31".
		int temp = 0;
		for (int i = 0; i < fireTimes.size(); i++) {
			if (fireTimes.getIntValue(i) > temp) {
				temp = fireTimes.getIntValue(i);
			}
		}
		return String.valueOf(temp);
	}

	/**
	 * 温度数组中的最小值排除0
	 *
	 * @param fireTimes
	 * @return
	 */
	public static String getMinTemp(JSONArray fireTimes) {
		// The first loop seeds with the first non-zero entry, and the second finds the smallest
		// non-zero entry. Example: [0,25,18,0,30] seeds 25 and returns "18". If every entry is
		// zero, or the array is empty, it returns "0".
		int temp = 0;
		int i = 0;
		for (i = 0; i < fireTimes.size(); i++) {
			if (fireTimes.getIntValue(i) != 0) {
				temp = fireTimes.getIntValue(i);
				break;
			}
		}
		for (i = 0; i < fireTimes.size(); i++) {
			if (fireTimes.getIntValue(i) < temp
					&& fireTimes.getIntValue(i) != 0) {
				temp = fireTimes.getIntValue(i);
			}
		}
		return String.valueOf(temp);
	}

	/**
	 * 配置项数组中有数据的个数
	 *
	 * @param args
	 * @return
	 */
	public static int getTempNum(JSONArray args) {
		// Counts entries whose int value is not zero, so [0,5,0,7] gives 2.
		int i, length = 0;
		for (i = 0; i < args.size(); i++) {
			if (args.getIntValue(i) != 0) {
				length = length + 1;
			}
		}
		return length;
	}

	/**
	 * 整数数组中最小值
	 *
	 * @param a
	 * @return
	 */
	public static int getMinPower(String a[]) {
		// Seeds with the first element, so an empty array gives 0 instead of throwing. Negative
		// results are clamped to 0, so ["-2","4"] gives 0 and ["8","3","5"] gives 3.
		int min = a.length > 0 ? StringUtils.toInt(a[0]) : 0;
		for (String element : a) {
			if (StringUtils.toInt(element) < min) {
				min = StringUtils.toInt(element);
			}
		}
		if (min < 0) {
			min = 0;
		}
		return min;
	}

	/**
	 * 火力时间数组中最小值
	 *
	 * @param a
	 * @return
	 */
	public static int getMinFireTime(String a[]) {
		// Unlike getMinPower, this reads a[0] with no length check, so an empty array throws
		// ArrayIndexOutOfBoundsException.
		int min = StringUtils.toInt(a[0]);
		for (String element : a) {
			if (StringUtils.toInt(element) < min) {
				min = StringUtils.toInt(element);
			}
		}
		if (min < 0) {
			min = 0;
		}
		return min;
	}

	/**
	 * 配置项数组求和
	 *
	 * @param args
	 * @return
	 */
	public static int powerSum(String[] args) {
		int sum = 0;
		for (int i = 0; i < args.length; i++) {
			// Each element first passes through computeFireTime, which maps "-1000", "0" and empty
			// to "0". Example: ["-1000","30","15"] sums 0+30+15 = 45. Integer.parseInt throws
			// NumberFormatException on any other non-numeric text.
			sum = sum + Integer.parseInt(computeFireTime(args[i]));
		}
		if (sum < 0) {
			sum = 0;
		}
		return sum;
	}

	/**
	 * 数组求和
	 *
	 * @param fireTimes
	 * @return
	 */
	public static int TempSum(JSONArray fireTimes) {
		int sum = 0;
		for (int i = 0; i < fireTimes.size(); i++) {
			// Each raw element goes through StringUtils.toInt. Unlike powerSum, there is no
			// "-1000" mapping and no clamp of a negative total.
			sum += StringUtils.toInt(fireTimes.get(i));
		}
		return sum;
	}

	/**
	 * Copies names, ids, purpose codes, server ids and room ids from mDevice into the M- and
	 * ServerZ- fields, and from sDevice into the S- and ServerC- fields. The use-code name comes
	 * from relevantParameterBean. The record is then passed to saveOrUpdate in the DAO.
	 */
	public static void saveRelDeviceData(Context context, String userId,
			Device mDevice, Device sDevice,
			RelevantParameter relevantParameterBean, int onoff, String timeData,String cdevid) {
		RelaDevicesDao relaDevicesDao = new RelaDevicesDao(context);

		RelaDevices relaDevices = new RelaDevices();
		relaDevices.setMDeviceName(mDevice.getDeviceName());
		relaDevices.setMDevicesId(mDevice.getDeviceId());
		relaDevices.setMuseCode(mDevice.getPurposeId());
		relaDevices.setServerZDeviceId(mDevice.getDeviceSid());
		relaDevices.setSDeviceName(sDevice.getDeviceName());
		relaDevices.setSDevicesId(sDevice.getDeviceId());
		relaDevices.setServerCDeviceID(sDevice.getDeviceSid());
		relaDevices.setUserId(userId);
		relaDevices.setUseCode(sDevice.getPurposeId());
		relaDevices.setUseCodeName(relevantParameterBean.getRelevantparm());
		// 房间ID
		relaDevices.setMDevicesIdRoomId(mDevice.getRoomId());
		relaDevices.setSDevicesIdRoomId(sDevice.getRoomId());
		// 开关状态
		relaDevices.setOpen(onoff);
		// 执行时间
		relaDevices.setTempData(timeData);
		relaDevices.setcDevIndex(cdevid);
		relaDevicesDao.saveOrUpdate(relaDevices);
	}

	private static void DeleteServerDeviceAsyncTask() {
		Executors.newCachedThreadPool();
	}

	/**
	 * Shared by playClickVoice and stopClickVoice across all callers. It is created lazily and set
	 * back to null after a stop.
	 */
	public static MediaPlayer mp;

	public static void showMusic(Context mContext) {
		AudioManager am = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
		am.playSoundEffect(2);
	}

	/**
	 * Plays the raw click sound through the shared player on the music stream. prepare() runs
	 * synchronously, so the calling thread waits until the player is ready.
	 */
	public static void playClickVoice(Context context) {
		try {
			if(mp==null){
				mp = new MediaPlayer();
			}
			// A reused player has to be reset to its idle state before it can accept a new data
			// source.
			mp.reset();
			AssetFileDescriptor afd = context.getResources()
					.openRawResourceFd(R.raw.sy01);
			if (afd == null) {
				return;
			}
			// The descriptor's offset and length select the resource inside the packaged file. The
			// player keeps its own reference, so the descriptor can be closed as soon as the call
			// returns.
			mp.setDataSource(afd.getFileDescriptor(),
					afd.getStartOffset(), afd.getLength());
			afd.close();
			mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mp.prepare();

		} catch (IOException e) {
			e.printStackTrace();
		}
		mp.start();
	}

	public static void stopClickVoice() {
		// Acts only while a sound is playing. A player that has already finished stays in place
		// and is reset and reused by the next playClickVoice.
		if (mp != null && mp.isPlaying()) {
			mp.stop();
			mp = null;
		}
	}

	/**
	 * The server version must be a decimal integer string, or parseInt throws. The comparison is
	 * strict: "12" against 11 gives true, and "11" against 11 gives false. Empty or null gives
	 * false.
	 */
	public static boolean checkVersion(String serverVersion, int localVersion) {
		if (StringUtils.isEmptyOrNull(serverVersion))
			return false;
		else {
			int sVersion = Integer.parseInt(serverVersion);
			return (sVersion > localVersion);
		}
	}

	/**
	 * 判断设备返回的数据是否为有效的回复消息
	 * 
	 * @param data
	 * @return
	 */
	public static boolean DeviceDataBackMessage(String data) {
		boolean haveBackMessage = false;
		// A switch on a String throws NullPointerException for null data.
		switch (data) {
			case "POWERON":
			case "Nodata":
				haveBackMessage = true;
				break;
			default:
				// These are case-sensitive substring checks, so any text containing "RQ" or
				// "connect" counts as a reply, including "disconnected".
				if (data.contains("RQ")) {
					haveBackMessage = true;
				} else if (data.contains("connect")) {
					haveBackMessage = true;
				} else {
					haveBackMessage = false;
				}
		}
		return haveBackMessage;
	}
	
	  /** 
     * 获取集合A,B中不同的元素 
     * @param listA 
     * @param listB 
     * @return 返回两个集合中不同的元素集合 
     */  
    public static List<Device> getDiffrent(List<Device> listA, List<Device> listB){  
        System.nanoTime();  
  
        List<Device> diff = new ArrayList<Device>();  
        List<Device> maxList = listA;  
        List<Device> minList = listB;  
        // On equal sizes listA stays the larger list. Duplicates in the larger list collapse into
        // one key, while a duplicate missing from the larger list is added once for each
        // occurrence.
        if(listB.size() > listA.size()) {  
            maxList = listB;  
            minList = listA;  
        }  
        Map<Device, Integer> map = new HashMap<Device, Integer>(maxList.size());
        for (Device string : maxList) {  
            map.put(string, 1);  
        }  
        for (Device string : minList) {  
            if(map.get(string) != null){  
                map.put(string, 2);  
                continue;  
            }  
            diff.add(string);  
        }  
  
        // Value 1 marks a key in the larger list that no item of the smaller list matched.
        // Example: A=[d1,d2,d3] and B=[d2,d4] give [d4] followed by d1 and d3 in any order.
        for(Map.Entry<Device, Integer> entry:map.entrySet()){  
            if(entry.getValue() == 1){  
                diff.add(entry.getKey());  
            }  
        }  
        return diff;  
  
    }  
	

	/**
	 * 根据功率计算耗电量
	 */
	public static String computePower(final String power) {
		// The pattern gives exactly two decimals and at least one integer digit, using the default
		// locale's decimal separator and DecimalFormat's default half-even rounding.
		final DecimalFormat df = new DecimalFormat("######0.00");
		// Divides by 1000 and then by 1200, so "36000" gives 36000/1000/1200 = 0.03, formatted as
		// "0.03".
		float powers = StringUtils.toFloat(power) / 1000 / 1200;
		// An exact zero returns "0" with no decimals. A positive result below 0.01 returns "0.00",
		// and negative results fall through to normal formatting.
		if (powers == 0) {
			return "0";
		} else if (powers > 0 && powers < 0.01f) {
			return df.format(0.00f);
		} else {
			return df.format(powers);
		}

	}

	/**
	 * 根据火力时间计算时间
	 */
	public static String computeFireTime(String time) {
		String fireTime = "";
		// equals is called on time before isEmptyOrNull, so the input must be non-null. Example:
		// "45" is returned as "45", and "-1000" becomes "0".
		if (time.equals("-1000") || time.equals("0")
				|| StringUtils.isEmptyOrNull(time)) {
			fireTime = "0";
		} else {
			fireTime = time;
		}
		return fireTime;
	}

	/**
	 * @param searchDate
	 * @param device
	 * 判断一天的某个插座温度值数据是否为0 如果为0 则 return 0
	 */
	public static int calcOneDayTempDataisZero(Context context, String searchDate, Device device) {
		// Looks up records by the device's server id and the given date. Only the first record is
		// checked.
		List<DeviceTemp> deviceTemps = new DeviceTempDao(context).searchDeviceTemp(device.getDeviceSid(), searchDate);

		// Returns 1 when no records exist, and 0 only when all 24 values of the first record read
		// as 0.
		if (deviceTemps == null || deviceTemps.size() == 0) {
			return 1;
		} else if (//判断温度是否有值
			StringUtils.toInt(deviceTemps.get(0).getTempvalue1()) == 0 &&
			StringUtils.toInt(deviceTemps.get(0).getTempvalue2()) == 0 &&
			StringUtils.toInt(deviceTemps.get(0).getTempvalue3()) == 0 &&
			StringUtils.toInt(deviceTemps.get(0).getTempvalue4()) == 0 &&
			StringUtils.toInt(deviceTemps.get(0).getTempvalue5()) == 0 &&
			StringUtils.toInt(deviceTemps.get(0).getTempvalue6()) == 0 &&
			StringUtils.toInt(deviceTemps.get(0).getTempvalue7()) == 0 &&
			StringUtils.toInt(deviceTemps.get(0).getTempvalue8()) == 0 &&
			StringUtils.toInt(deviceTemps.get(0).getTempvalue9()) == 0 &&
			StringUtils.toInt(deviceTemps.get(0).getTempvalue10()) == 0 &&
			StringUtils.toInt(deviceTemps.get(0).getTempvalue11()) == 0 &&
			StringUtils.toInt(deviceTemps.get(0).getTempvalue12()) == 0 &&
			StringUtils.toInt(deviceTemps.get(0).getTempvalue13()) == 0 &&
			StringUtils.toInt(deviceTemps.get(0).getTempvalue14()) == 0 &&
			StringUtils.toInt(deviceTemps.get(0).getTempvalue15()) == 0 &&
			StringUtils.toInt(deviceTemps.get(0).getTempvalue16()) == 0 &&
			StringUtils.toInt(deviceTemps.get(0).getTempvalue17()) == 0 &&
			StringUtils.toInt(deviceTemps.get(0).getTempvalue18()) == 0 &&
			StringUtils.toInt(deviceTemps.get(0).getTempvalue19()) == 0 &&
			StringUtils.toInt(deviceTemps.get(0).getTempvalue20()) == 0 &&
			StringUtils.toInt(deviceTemps.get(0).getTempvalue21()) == 0 &&
			StringUtils.toInt(deviceTemps.get(0).getTempvalue22()) == 0 &&
			StringUtils.toInt(deviceTemps.get(0).getTempvalue23()) == 0 &&
			StringUtils.toInt(deviceTemps.get(0).getTempvalue24()) == 0) {

			return 0;
		} else {

			return 1;
		}
	}

	/**
	 * 使用范围
	 *
	 * @param UseCode
	 * @return
	 */
	public static byte[] getDeviceUseCode(String UseCode) {
		// Maps a Chinese mode label (heat up, cool down, dehumidify, humidify) to two bytes whose
		// second byte is a single bit: 0x01, 0x02, 0x08 or 0x04. Any other label keeps the heat-up
		// default {0x00,0x01}, and a null label throws.
		byte[] UseCode_value = new byte[] { 0x00, 0x01 };
		switch (UseCode) {
			case "升温":
				UseCode_value = new byte[] { 0x00, 0x01 };
				break;
			case "降温":
				UseCode_value = new byte[] { 0x00, 0x02 };
				break;
			case "除湿":
				UseCode_value = new byte[] { 0x00, 0x08 };
				break;
			case "加湿":
				UseCode_value = new byte[] { 0x00, 0x04 };
				break;
		}
		return UseCode_value;
	}

	/**
	 * 使用范围
	 *
	 * @param UseCode
	 * @return
	 */
	public static byte[] getDeviceAirUseCode(String UseCode) {
		// The first byte is the cast (byte)0x80, that is -128, because 0x80 is outside the byte
		// range. Labels for heating, cooling, constant temperature, dehumidify and humidify set
		// the second byte. Any other label keeps the heating default.
		byte[] UseCode_value = new byte[] { (byte) 0x80, 0x01 };
		switch (UseCode) {
			case "制热":
				UseCode_value = new byte[] { (byte) 0x80, 0x01 };
				break;
			case "制冷":
				UseCode_value = new byte[] { (byte) 0x80, 0x02 };
				break;
			case "恒温":
				UseCode_value = new byte[] { (byte) 0x80, 0x03 };
				break;
			case "除湿":
				UseCode_value = new byte[] { (byte) 0x80, 0x08 };
				break;
			case "加湿":
				UseCode_value = new byte[] { (byte) 0x80, 0x04 };
				break;
		}
		return UseCode_value;
	}

	/**
	 * 执行控制项
	 *
	 * @param pid
	 * @return
	 */
	public static String getCtrlItemByModel(final String pid) {
		// Any pid other than "02", "04" or "05" gets "8008". The leading zero matters, so "2"
		// falls to the default.
		String ctrlItem = "8008";
		switch (pid) {
			case "02":
				ctrlItem = "8002";
				break;
			case "04":
				ctrlItem = "8003";
				break;
			case "05":
				ctrlItem = "8001";
				break;
		}
		return ctrlItem;
	}

	/**
	 * 每次调节的值
	 *
	 * @param pid
	 * @return
	 */
	public static String getShiftValueByModel(final String pid, RelaDevices relaDevices) {
		// Pid "03" takes its step from the humidity value and falls back to 5 when the short value
		// is 0. Every other pid uses the float value and falls back to 1. A stored 0 therefore can
		// never be returned as a step.
		short shiftValue;
		if (pid.equals("03")) {
			shiftValue = (short) relaDevices.getHumFloatValue();

			if (shiftValue == 0) {
				shiftValue = 5;
			}
		} else {
			shiftValue = (short) relaDevices.getFloatValue();

			if (shiftValue == 0) {
				shiftValue = 1;
			}
		}

		return String.valueOf(shiftValue);
	}

	/**
	 * 子设备任务Action
	 *
	 * @param pid
	 * @return
	 */
	public static String getTaskActionByModel(final String pid) {
		// "06" maps to "0" and "07" to "2"; every other pid, including an unknown one, gives "1".
		String action = "1";
		switch (pid) {
			case "06":
				action = "0";
				break;
			case "07":
				action = "2";
				break;
		}
		return action;
	}

	/**
	 * 升温降温模块控制
	 *
	 * @param pid
	 * @return
	 */
	public static byte[] getDeviceStateUseCode(final String pid) {
		// Only "1" selects the cool-down code {0x00,0x02}. A null pid, "2" and every other value
		// give the heat-up code {0x00,0x01}.
		byte[] UseCode_value = new byte[] { 0x00, 0x01 };
		if (pid != null) {
			switch (pid) {
				case "1":
					UseCode_value = getDeviceUseCode("降温");
					break;
				case "2":
					UseCode_value = getDeviceUseCode("升温");
					break;
				default:
					UseCode_value = getDeviceUseCode("升温");
					break;
			}
		}
		return UseCode_value;
	}
	/**
	 * 根据ap名称得到对应的pid或mac
	 *
	 * @param result
	 * @param i      1为得到pid
	 * @return
	 */
	public static String getDeviceModelAndMacByDeviceAPName(
		ScanResult result, int i) {
		String model = "";
		String mac = "";
		String name = result.SSID;
		String[] deviceInfos = name.split("-");
		if(name.contains("-AP")) {
			model = deviceInfos[2];
			mac = deviceInfos[3];
		}else if(name.contains("-UDP"))
		{
			model=deviceInfos[1];
			mac=deviceInfos[2];
		}else if(name.contains("-U")){
			model=deviceInfos[1];
			mac=deviceInfos[2];
		}else if(name.contains("Linked-")){
			model=deviceInfos[2];
			mac=deviceInfos[3];
		}
		else {
			model = deviceInfos[1];
			mac = deviceInfos[2];
		}
		// Only i == 1 returns the model; any other value returns the MAC.
		if (i == 1) {
			return model;
		} else {
			return mac;
		}
	}

}
