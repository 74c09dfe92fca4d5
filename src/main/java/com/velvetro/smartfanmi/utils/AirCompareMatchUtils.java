/*
 * Builds, matches and splits hex-encoded infrared command frames; every method is static and no
 * state is shared between calls. hexToBytes and parseBssid convert between lowercase hex text and
 * bytes, and the other methods are built on them. compareMatch and compareMatchList score a
 * captured frame against each ARCMLib code with compareByte and pick the best-scoring index or
 * indices. The subRedCommand overloads cut a code at its first "ff", patch fixed byte positions
 * for a command key and append a one-byte additive checksum as two hex digits.
 * subRedCommandToObject and subRedCommandForObject split such a frame into RedCodeBean fields and
 * join it back, and the four device builders frame a two-byte slot picked by command value.
 */
package com.velvetro.smartfanmi.utils;

import android.util.Log;

import com.velvetro.smartfanmi.bean.ARCMLib;
import com.velvetro.smartfanmi.bean.RedCodeBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AirCompareMatchUtils {

	private static String TAG = AirCompareMatchUtils.class.getSimpleName();
	
	//粗匹配
	public static int compareMatch(String subRedCommand,List<ARCMLib> list){
		// lastMax starts at 0 and only a strictly larger score replaces it, so ties keep the
		// earliest index. When every score is 0 or the list is empty, the method returns index 0.
		// For example, scores 3, 5, 5 return 1.
		int  lastMax = 0 ;
		int maxLine = 0 ;
		// The captured frame is decoded once and then compared against every library code. It must
		// be lowercase hex, because hexToBytes only finds lowercase digits.
		byte[]  subRedByteArray =  AirCompareMatchUtils.hexToBytes(subRedCommand);
		for(int i = 0 ; i<list.size();i++){
	
			// Each entry's getCode() bytes are scored by compareByte, which indexes them by the
			// captured frame's positions.
			int compareNum = AirCompareMatchUtils.compareByte(subRedByteArray, list.get(i).getCode());
			Log.i("compareNum", compareNum+"");
			Log.i("每行数据",i+"行"+ compareNum);
			if(compareNum > lastMax){
				Log.i("每次查询lastMax", compareNum+"");
				lastMax = compareNum;
				maxLine = i ;
			}
		}

		Log.i("lastMax", lastMax+"");
		Log.i("maxLine", maxLine+"");
		
		return maxLine;
	}
	
	
	//粗匹配
	public static  List<Integer> compareMatchList(String subRedCommand,List<ARCMLib> list){
		// Every score is kept by index in map while the highest is tracked, so a second pass can
		// return all indices that tie for the best instead of only the first.
		int  lastMax = 0 ;
		byte[]  subRedByteArray =  AirCompareMatchUtils.hexToBytes(subRedCommand);
		Map<Integer,Integer> map = new HashMap<Integer, Integer>();
		List<Integer>libList = new ArrayList<Integer>();
		for(int i = 0 ; i<list.size();i++){
			
			int compareNum = AirCompareMatchUtils.compareByte(subRedByteArray, list.get(i).getCode());
			Log.i("compareNum", compareNum+"");
			map.put(i, compareNum);
			// Only a score of exactly 14 gets the extra LineMap log entry; the result does not
			// depend on it.
			if(compareNum ==14){
			Log.i("LineMap", i+" "+compareNum);
			}
			Log.i("所有LineMap", i+" "+compareNum );
			if(compareNum > lastMax){
				Log.i("每次查询lastMax", compareNum+"");
				lastMax = compareNum;
			}
		}

		// map holds one entry per list element, so an empty list gives an empty result. Keys come
		// back in HashMap iteration order, which is not guaranteed to follow list order. For
		// example, scores 3, 5, 5 yield indices 1 and 2.
		if (null != map && map.size() > 0) {
			Set<Integer> keySet = map.keySet();
			Iterator<Integer> it = keySet.iterator();
			while (it.hasNext()) {
				Integer key = it.next();
				Integer intVlaue = map.get(key);
				// intVlaue is unboxed because lastMax is an int, so this compares values, not
				// Integer identities. When every score is 0, every index is returned.
				if (intVlaue == lastMax) {
					libList.add(key);
				}
			}
		}
		return libList;
	}
	
	
	
	/**
	 * Counts positions where both arrays hold the same byte, walking from index 0 over
	 * subRedByteArray's length. A 0xFF byte (read as -1) in either array ends the scan. Once index
	 * 3 is reached with fewer than 4 matches the scan also stops, so any mismatch in the first
	 * four bytes yields at most 3. For example, 30 01 00 05 13 ff against 30 01 00 05 14 scores 4:
	 * the first four bytes match, index 4 differs, and index 5 is 0xFF.
	 */
	public static int compareByte(byte[] subRedByteArray,byte[] codeArray){
		int compareNum = 0 ;

		for(int i = 0 ; i < subRedByteArray.length  ; i++){
			
			// codeArray is read at subRedByteArray's positions, so it must be at least as long as
			// the bytes scanned before a 0xFF stop.
			if(subRedByteArray[i] == -1 ||codeArray[i] == -1){
				break;
			}else{
				if(subRedByteArray[i] == codeArray[i]){
					compareNum ++;
				}	
				//前四个字节未全部匹配时去匹配下一个码
				if(i>=3&&compareNum<4){
					break ; 
				}	
			}
		
		}
		
		return compareNum;
	}
	
	
	/**
	 * to turn hex string to byte array
	 * 
	 * @param hexString
	 * 
	 * @return byte array
	 */
	public static byte[] hexToBytes(String hexString) {
		// indexOf only finds lowercase digits; uppercase letters are not in this table.
		String hexdigits = "0123456789abcdef";
		if (hexString == null || hexString.equals(""))
			return null;
		// Integer division halves the length, so an odd trailing character is ignored. For
		// example, "3001" gives {0x30, 0x01} and "300" gives {0x30}.
		int i = hexString.length() / 2;
		char[] hexarray = hexString.toCharArray();
		byte[] resultarray = new byte[i];
		for (int k = 0; k < i; k++) {
			// Each pair combines into one byte, with the high digit shifted left four bits. A low
			// digit outside the table makes rightbit -1, and the method returns null.
			int rightbit = hexdigits.indexOf(hexarray[k * 2 + 1]);
			int leftbit = (hexdigits.indexOf(hexarray[k * 2])) << 4;
			if (leftbit == -1 || rightbit == -1)
				return null;
			resultarray[k] = (byte) (leftbit | rightbit);
		}
		return resultarray;
	}
	
	/**
	 * Renders each byte as two lowercase hex digits; for even-length lowercase input this reverses
	 * hexToBytes. Masking with 0xFF prints negative bytes as their unsigned value, and values
	 * below 16 get a leading zero, so {0x0a, (byte)0xFF} becomes "0aff". Each pair is also printed
	 * to standard output.
	 */
	public static String parseBssid(byte[] bssid) {
		StringBuilder stringBuilder = new StringBuilder();
		for (int i = 0; i < bssid.length; i++) {
			
			
			int unsNumber = (bssid[i]) & 0xFF;
			
			String string = Integer.toHexString(unsNumber);
			if(unsNumber<16){
				string = "0" + string ;
			}
			System.out.println(string);
			
			stringBuilder.append(string);
		}
		return stringBuilder.toString();
	}
	
	/**
	 * 将字节数组转为十六进制字符串，并追加校验和的末两位
	 * @param subRedByteArray 
	 * @return
	 */
public static String addHeadAndSum(byte[] subRedByteArray) {
	
	
		// The returned hex covers only subRedByteArray. The "3001" head is not in the text, but
		// its bytes are added into the checksum.
		String loraHead = AirCompareMatchUtils.parseBssid(subRedByteArray);
		
		byte[] hexToBytes = AirCompareMatchUtils.hexToBytes("3001");
		int sum = 0 ;
		for (int i=0 ; i< subRedByteArray.length ; i++){
			sum += (subRedByteArray[i])& 0xFF;
		}
		
		int headSum =0;
		
		// headSum is always 0x30 + 0x01 = 49, so SumNumber is at least 49. Its hex form therefore
		// has at least the two digits the substring below needs.
		for (int i=0 ; i< hexToBytes.length ; i++){
			headSum += hexToBytes[i];
		}
		
		int SumNumber = sum+headSum;
		String SumNumStirng = Integer.toHexString(SumNumber);
		// Keeps the last two hex digits, which is the sum modulo 256. For example, bytes {0x01,
		// 0x02} give 3 + 49 = 52 = 0x34, so the method returns "0102" + "34".
		String sumString = SumNumStirng.substring(SumNumStirng.length()-2,SumNumStirng.length());
		
		return loraHead+sumString;
	}

/**
 * Prefixes "3001", cuts at the first "ff" and overwrites bytes 4 to 10 for the key in closeString.
 * It returns the frame in hex followed by a two-digit additive checksum. The positions match what
 * subRedCommandToObject reads: 4 temp, 5 windyLev, 6 windy, 7 autowindy, 8 onOff, 9 keyValue, 10
 * model. An unknown key leaves every byte as decoded.
 */
public static String subRedCommand(String tempAirCode, String closeString) {
	
	String airCodePre = "3001";
	
	String wholeCode = airCodePre+tempAirCode;
	// indexOf searches characters, so the cut keeps everything up to and including the first "ff"
	// text. The code must contain "ff" and leave at least 11 bytes, or the writes below run past
	// the array.
	int uniqeIndex = wholeCode.indexOf("ff");
	String subAirCode = wholeCode.substring(0,uniqeIndex+2);
	byte[] subRedByteArray = AirCompareMatchUtils.hexToBytes(subAirCode);
	
	
	// The labels equal the KEY_AIR_* constants at the end of the class. closeString must not be
	// null, because a switch on a null String throws NullPointerException.
	switch (closeString) {
	case "开启":
		subRedByteArray[4] = 0x13 ; 	
		subRedByteArray[7] = 0x02 ;
		subRedByteArray[8] = 0x01 ;
		subRedByteArray[9] = 0x01 ;
		break;
	case "待机":  
		//待机->
		subRedByteArray[4] = 0x13 ;			
		subRedByteArray[7] = 0x02 ;
		// Only byte 8 differs from the open case: 0x00 here, 0x01 there.
		subRedByteArray[8] = 0x00 ;
		subRedByteArray[9] = 0x01 ;

		break;	
		
	// The two temperature keys differ only in byte 9, which is 6 here and 7 below.
	case "温度加":
		subRedByteArray[4] = 0x13 ;
		subRedByteArray[9] = 6 ;
		subRedByteArray[10] = 0x02 ;
		break;
		
	case "温度减":
		subRedByteArray[4] = 0x13 ;
		subRedByteArray[9] = 7 ;
		subRedByteArray[10] = 0x02 ;
		break;
		
	// The four fan-level keys set byte 5 to 1, 2, 3 or 4, and all four write the same values to
	// bytes 8 and 9.
	case "风级_自动":
		
		subRedByteArray[5] = 0x01 ;
		subRedByteArray[8] = 0x01 ;
		subRedByteArray[9] = 0x03 ;
		
		
		break;
	case "低级":  
		subRedByteArray[5] = 0x02 ;
		subRedByteArray[8] = 0x01 ;
		subRedByteArray[9] = 0x03 ;

		break;	
		
	case "中级" :
		subRedByteArray[5] = 0x03 ;
		subRedByteArray[8] = 0x01 ;
		subRedByteArray[9] = 0x03 ;
		
		break;
	
	case "高级" :
	
		subRedByteArray[5] = 0x04 ;
		subRedByteArray[8] = 0x01 ;
		subRedByteArray[9] = 0x03 ;
		
		break ;
		
	// Unlike the other mode keys, this one leaves bytes 4 and 7 as decoded.
	case "模式_自动" :
		subRedByteArray[9] = 0x02 ;
		subRedByteArray[8] = 0x01 ;
		subRedByteArray[10] = 0x01;
		break;
	case "制冷":  
		//制冷->
		subRedByteArray[4] = 0x19 ;
		subRedByteArray[7] = 0x02 ;
		subRedByteArray[8] = 0x01 ;
		subRedByteArray[9] = 0x02 ;
		subRedByteArray[10] = 0x02 ;
		break ;	
		
	case "抽湿" :
		
		subRedByteArray[7] = 0x02 ;
		subRedByteArray[8] = 0x01 ;
		subRedByteArray[9] = 0x02 ;
		subRedByteArray[10] = 0x03 ;

		break;	
		
	case "送风" :
		subRedByteArray[7] = 0x02 ;
		subRedByteArray[8] = 0x01 ;
		subRedByteArray[9] = 0x02 ;
		subRedByteArray[10] = 0x04;

		break;
	case "制热" :  
		subRedByteArray[4] = 0x1E ;
		subRedByteArray[7] = 0x02 ;
		subRedByteArray[8] = 0x01 ;
		subRedByteArray[9] = 0x02 ;
		subRedByteArray[10] = 0x05 ;
		break;
		
	// The swing keys set byte 6 to 1, 2 or 3 and clear byte 7. 自动 and 手动 below set byte 7 to 1 or
	// 0, with byte 9 = 5.
	case "向上" :  
		
		subRedByteArray[6] = 0x01;
		subRedByteArray[7] = 0x00;
		subRedByteArray[8] = 0x01 ;
		subRedByteArray[9] = 0x04 ;
		break;
		
	case "向中" :  
		
		subRedByteArray[6] = 0x02;
		subRedByteArray[7] = 0x00;
		subRedByteArray[8] = 0x01 ;
		subRedByteArray[9] = 0x04 ;
		break;
		
	case "向下":  
		
		subRedByteArray[6] = 0x03;
		subRedByteArray[7] = 0x00;
		subRedByteArray[8] = 0x01 ;
		subRedByteArray[9] = 0x04 ;
		break;
		
	case "自动" :  
		
		subRedByteArray[7] = 0x01;
		subRedByteArray[8] = 0x01 ;
		subRedByteArray[9] = 0x05 ;
		break;
		
	case "手动":  
		subRedByteArray[7] = 0x00;
		subRedByteArray[8] = 0x01 ;
		subRedByteArray[9] = 0x05 ;
		break;

	default:
		break;
	}
	// The "3001" prefix alone adds 0x30 + 0x01 = 49, and the cases write only from index 4. The
	// sum therefore always has at least two hex digits, so the "00" fallback is not reached here,
	// and the last two digits are the sum modulo 256.
	int sum = 0 ;
	for (int i=0 ; i<subRedByteArray.length ; i++){
		sum += (subRedByteArray[i]& 0xFF);
	}
	String loraHead = AirCompareMatchUtils.parseBssid(subRedByteArray);
	
	String SumNumStirng = Integer.toHexString(sum);
	String sumString = "00";
	if(SumNumStirng.length()>=2){
		sumString = SumNumStirng.substring(SumNumStirng.length()-2,SumNumStirng.length());
	}
	
	return loraHead+sumString;

}


/**
 * Same flow as the two-argument overload, but windSpeed is cast to a byte, keeping its low eight
 * bits (300 becomes 0x2C). That byte goes into byte 4 for both temperature keys and into byte 10
 * for 模式_自动. Several cases write fewer bytes: both temperature keys set byte 9 to 2, fan levels
 * leave byte 9, swing keys leave byte 7, and 自动/手动 leave byte 8 as decoded.
 */
public static String subRedCommand(String tempAirCode, String closeString,int windSpeed) {
	
	String airCodePre = "3001";
	
	String wholeCode = airCodePre+tempAirCode;
	int uniqeIndex = wholeCode.indexOf("ff");
	String subAirCode = wholeCode.substring(0,uniqeIndex+2);
	byte[] subRedByteArray = AirCompareMatchUtils.hexToBytes(subAirCode);
	
	
	switch (closeString) {
	case "开启":
		subRedByteArray[4] = 0x13 ; 	
		subRedByteArray[7] = 0x02 ;
		subRedByteArray[8] = 0x01 ;
		subRedByteArray[9] = 0x01 ;
		break;
	case "待机":  
		//待机->
		subRedByteArray[4] = 0x13 ;			
		subRedByteArray[7] = 0x02 ;
		subRedByteArray[8] = 0x00 ;
		subRedByteArray[9] = 0x01 ;

		break;	
		
	case "温度加":
		subRedByteArray[4] = (byte) windSpeed;
		subRedByteArray[9] = 2 ;
		subRedByteArray[10] = 0x02 ;
		break;
		
	case "温度减":
		subRedByteArray[4] = (byte) windSpeed;
		subRedByteArray[9] = 2 ;
		subRedByteArray[10] = 0x02 ;
		break;
		
	case "风级_自动":
		
		subRedByteArray[5] = 0x01 ;
		subRedByteArray[8] = 0x01 ;
		
		break;
	case "低级":  
		subRedByteArray[5] = 0x02 ;
		subRedByteArray[8] = 0x01 ;

		break;	
		
	case "中级" :
		subRedByteArray[5] = 0x03 ;
		subRedByteArray[8] = 0x01 ;
		
		break;
	
	case "高级" :
	
		subRedByteArray[5] = 0x04 ;
		subRedByteArray[8] = 0x01 ;
		
		break ;
		
	case "模式_自动" :
		
		subRedByteArray[9] = 0x02 ;
		subRedByteArray[8] = 0x01 ;
		
		subRedByteArray[10] = (byte) windSpeed ;
		break;
	case "制冷":  
		//制冷->
		subRedByteArray[4] = 0x19 ;
		subRedByteArray[7] = 0x02 ;
		subRedByteArray[8] = 0x01 ;
		subRedByteArray[9] = 0x02 ;
		subRedByteArray[10] = 0x02 ;
		break ;	
		
	case "抽湿" :
		
		subRedByteArray[7] = 0x02 ;
		subRedByteArray[8] = 0x01 ;
		subRedByteArray[9] = 0x02 ;
		subRedByteArray[10] = 0x03 ;

		break;	
		
	case "送风" :
		subRedByteArray[7] = 0x02 ;
		subRedByteArray[8] = 0x01 ;
		subRedByteArray[9] = 0x02 ;
		subRedByteArray[10] = 0x04;

		break;
	case "制热" :  
		subRedByteArray[4] = 0x1E ;
		subRedByteArray[7] = 0x02 ;
		subRedByteArray[8] = 0x01 ;
		subRedByteArray[9] = 0x02 ;
		subRedByteArray[10] = 0x05 ;
		break;
		
		
	case "向上" :  
		
		subRedByteArray[6] = 0x01;
		subRedByteArray[8] = 0x01 ;
		subRedByteArray[9] = 0x04 ;
		break;
		
	case "向中" :  
		
		subRedByteArray[6] = 0x02;
		subRedByteArray[8] = 0x01 ;
		subRedByteArray[9] = 0x04 ;
		break;
		
	case "向下":  
		
		subRedByteArray[6] = 0x03;
		subRedByteArray[8] = 0x01 ;
		subRedByteArray[9] = 0x04 ;
		break;
		
	case "自动" :  
		
		subRedByteArray[7] = 0x01;
		subRedByteArray[9] = 0x05 ;
		break;
		
	case "手动":  
		subRedByteArray[7] = 0x00;
		subRedByteArray[9] = 0x05 ;
		break;

	default:
		break;
	}
	// As in the first overload, the "3001" prefix keeps the sum at 49 or more.
	int sum = 0 ;
	for (int i=0 ; i<subRedByteArray.length ; i++){
		sum += (subRedByteArray[i]& 0xFF);
	}
	String loraHead = AirCompareMatchUtils.parseBssid(subRedByteArray);
	
	String SumNumStirng = Integer.toHexString(sum);
	String sumString = "00";
	if(SumNumStirng.length()>=2){
		sumString = SumNumStirng.substring(SumNumStirng.length()-2,SumNumStirng.length());
	}
	
	return loraHead+sumString;

}

/**
 * No "3001" prefix is added, so tempAirCode must already carry whatever leads the frame, and
 * indices 4 to 10 count from its first byte. leveCode goes into byte 4 for the temperature keys,
 * with byte 9 = 6 or 7. For 模式_自动, leveCode goes into byte 10 and distorTed into byte 4. Both
 * casts keep the low eight bits.
 */
public static String subRedCommand(String tempAirCode, String closeString ,int leveCode,int distorTed) {
	
	// tempAirCode must contain "ff" with at least 11 bytes up to and including it.
	int uniqeIndex = tempAirCode.indexOf("ff");
	String subAirCode = tempAirCode.substring(0,uniqeIndex+2);
	byte[] subRedByteArray = AirCompareMatchUtils.hexToBytes(subAirCode);
	
	
	switch (closeString) {
	case "开启":
		subRedByteArray[4] = 0x13 ; 	
		subRedByteArray[7] = 0x02 ;
		subRedByteArray[8] = 0x01 ;
		subRedByteArray[9] = 0x01 ;
		break;
	case "待机":  
		//待机->
		subRedByteArray[4] = 0x13 ;			
		subRedByteArray[7] = 0x02 ;
		subRedByteArray[8] = 0x00 ;
		subRedByteArray[9] = 0x01 ;
		break;	
		
	case "温度加":
		subRedByteArray[4] = (byte) leveCode;
		subRedByteArray[9] = 6 ;
		subRedByteArray[10] = 0x02 ;
		break;
		
	case "温度减":
		subRedByteArray[4] = (byte) leveCode;
		subRedByteArray[9] = 7 ;
		subRedByteArray[10] = 0x02 ;
		break;
		
	case "风级_自动":
		
		subRedByteArray[5] = 0x01 ;
		subRedByteArray[8] = 0x01 ;
		
		break;
	case "低级":  
		subRedByteArray[5] = 0x02 ;
		subRedByteArray[8] = 0x01 ;

		break;	
		
	case "中级" :
		subRedByteArray[5] = 0x03 ;
		subRedByteArray[8] = 0x01 ;
		
		break;
	
	case "高级" :
	
		subRedByteArray[5] = 0x04 ;
		subRedByteArray[8] = 0x01 ;
		
		break ;
		
	case "模式_自动" :
		subRedByteArray[4] = (byte) distorTed;
		subRedByteArray[9] = 0x02 ;
		subRedByteArray[8] = 0x01 ;
		subRedByteArray[10] = (byte) leveCode ;
		break;
	case "制冷":  
		//制冷->
		subRedByteArray[4] = 0x19 ;
		subRedByteArray[7] = 0x02 ;
		subRedByteArray[8] = 0x01 ;
		subRedByteArray[9] = 0x02 ;
		subRedByteArray[10] = 0x02 ;
		break ;	
		
	case "抽湿" :
		
		subRedByteArray[7] = 0x02 ;
		subRedByteArray[8] = 0x01 ;
		subRedByteArray[9] = 0x02 ;
		subRedByteArray[10] = 0x03 ;

		break;	
		
	case "送风" :
		subRedByteArray[7] = 0x02 ;
		subRedByteArray[8] = 0x01 ;
		subRedByteArray[9] = 0x02 ;
		subRedByteArray[10] = 0x04;

		break;
	case "制热" :  
		subRedByteArray[4] = 0x1E ;
		subRedByteArray[7] = 0x02 ;
		subRedByteArray[8] = 0x01 ;
		subRedByteArray[9] = 0x02 ;
		subRedByteArray[10] = 0x05 ;
		break;
		
	case "向上" :  
		
		subRedByteArray[6] = 0x01;
		subRedByteArray[8] = 0x01 ;
		subRedByteArray[9] = 0x04 ;
		break;
		
	case "向中" :  
		
		subRedByteArray[6] = 0x02;
		subRedByteArray[8] = 0x01 ;
		subRedByteArray[9] = 0x04 ;
		break;
		
	case "向下":  
		
		subRedByteArray[6] = 0x03;
		subRedByteArray[8] = 0x01 ;
		subRedByteArray[9] = 0x04 ;
		break;
	
	case "自动" :  
		
		subRedByteArray[7] = 0x01;
		subRedByteArray[9] = 0x05 ;
		break;
		
	case "手动":  
		subRedByteArray[7] = 0x00;
		subRedByteArray[9] = 0x05 ;
		break;

	default:
		break;
	}
	// No prefix guarantees a minimum here. A byte sum below 16, whose hex form is one digit,
	// yields the checksum "00": a sum of 0x0a gives "00", while 0x1a3 gives "a3".
	int sum = 0 ;
	for (int i=0 ; i<subRedByteArray.length ; i++){
		sum += subRedByteArray[i]& 0xFF;
	}
	String loraHead = AirCompareMatchUtils.parseBssid(subRedByteArray);
	
	String SumNumStirng = Integer.toHexString(sum);
	String sumString = "00";
	if(SumNumStirng.length()>=2){
		sumString = SumNumStirng.substring(SumNumStirng.length()-2,SumNumStirng.length());
	}
	
	return loraHead+sumString;

}

/**
 * 截取红码字符串第22位之后的唯一标识
 * @param code
 * @return
 */
public static String interCeptUniqueCode(String code){
	
	
	// Drops the first 22 characters (11 hex-encoded bytes), the same offset where
	// subRedCommandToObject starts the unique part of a prefixed code. Input shorter than 22
	// characters throws StringIndexOutOfBoundsException.
	return code.substring(22,code.length());
}



/**
 * 截取红码字符串第18位之后的数据
 * @param code
 * @return
 */
public static String interCeptUniqueCodeData(String code){

	
	// Drops the first 18 characters (9 hex-encoded bytes). Shorter input throws
	// StringIndexOutOfBoundsException.
	return code.substring(18,code.length());
}

/**
 * 截取红码字符串前4位的行号
 * @param code
 * @return
 */
public static String interCeptNumberLine(String code){
	
	// Returns the first four characters, which are two hex-encoded bytes. Input shorter than four
	// characters throws.
	return code.substring(0,4);
}


/**
 * 将空调红码解析为 RedCodeBean
 * @param tempAirCode
 * @param uniqueCode
 * @return
 */
public static RedCodeBean subRedCommandToObject(String tempAirCode,String uniqueCode){
	
	RedCodeBean redCodeBean = new RedCodeBean();
	
	String airCodePre = "3001";
	
	// Uses the same prefix and "ff" cut as subRedCommand, so indices 4 to 10 read the bytes that
	// subRedCommand writes.
	String wholeCode = airCodePre+tempAirCode;
	int uniqeIndex = wholeCode.indexOf("ff");
	String subAirCode = wholeCode.substring(0,uniqeIndex+2);
	byte[] subRedByteArray = AirCompareMatchUtils.hexToBytes(subAirCode);	
	// The line number is the first eight characters (four bytes), and it begins with the "3001"
	// prefix.
	String lineNumberString = wholeCode.substring(0,8);
	redCodeBean.setLineNumber(lineNumberString);
	// temp is not padded, so 0x13 becomes "13". The other fields get a leading "0" so a value
	// below 0x10 takes two characters, for example 2 becomes "02", which keeps the layout
	// subRedCommandForObject joins back together.
	redCodeBean.setTemp(Integer.toHexString(subRedByteArray[4]));
	redCodeBean.setWindyLev("0"+Integer.toHexString(subRedByteArray[5]));
	redCodeBean.setWindy("0"+Integer.toHexString(subRedByteArray[6]));
	redCodeBean.setAutowindy("0"+Integer.toHexString(subRedByteArray[7]));
	redCodeBean.setOnOff("0"+Integer.toHexString(subRedByteArray[8]));
	redCodeBean.setKeyValue("0"+Integer.toHexString(subRedByteArray[9]));
	redCodeBean.setModel("0"+Integer.toHexString(subRedByteArray[10]));
	// Eight characters of line number plus 14 characters for the seven one-byte fields put the
	// unique part at character 22. It runs through the closing "ff".
	redCodeBean.setUnique(wholeCode.substring(lineNumberString.length()+14, uniqeIndex+2));
	redCodeBean.setUniqueCode(uniqueCode);
	int sum = 0 ;
	for (int i=0 ; i<subRedByteArray.length ; i++){
		sum += subRedByteArray[i]& 0xFF;
	}
	
	
	String loraHead = AirCompareMatchUtils.parseBssid(subRedByteArray);
	
	String SumNumStirng = Integer.toHexString(sum);
	String sumString = "0x00";
	if(SumNumStirng.length()>=2){
		sumString = SumNumStirng.substring(SumNumStirng.length()-2,SumNumStirng.length());
	}
	
	return redCodeBean;

}

/**
 * Joins the seven field strings in frame order, bytes 4 to 10, without line number, unique part or
 * checksum.
 */
public static String subRedCommandForAirControl(RedCodeBean redCodeBean) {
	
	return redCodeBean.getTemp()+redCodeBean.getWindyLev()+redCodeBean.getWindy()+redCodeBean.getAutowindy()+redCodeBean.getOnOff()+redCodeBean.getKeyValue()+redCodeBean.getModel();

}

/**
 * Rebuilds a frame from line number, seven fields and unique part, cuts at the first "ff" and
 * appends the checksum as subRedCommand does. When the bean came from subRedCommandToObject and
 * every field string is two characters, the result equals subRedCommand's output for an unknown
 * key on the same code.
 */
public static String subRedCommandForObject(RedCodeBean redCodeBean) {
	
	
	String wholeCode = redCodeBean.getLineNumber()+redCodeBean.getTemp()+redCodeBean.getWindyLev()+redCodeBean.getWindy()+redCodeBean.getAutowindy()+redCodeBean.getOnOff()+redCodeBean.getKeyValue()+redCodeBean.getModel()+redCodeBean.getUnique();
	int uniqeIndex = wholeCode.indexOf("ff");
	String subAirCode = wholeCode.substring(0,uniqeIndex+2);
	byte[] subRedByteArray = AirCompareMatchUtils.hexToBytes(subAirCode);
	int sum = 0 ;
	for (int i=0 ; i<subRedByteArray.length ; i++){
		sum += subRedByteArray[i]& 0xFF;
	}
	
	
	String loraHead = AirCompareMatchUtils.parseBssid(subRedByteArray);
	
	String SumNumStirng = Integer.toHexString(sum);
	// When the line number starts with "3001" the sum is at least 49, so the "00" fallback applies
	// only to other line numbers.
	String sumString = "00";
	if(SumNumStirng.length()>=2){
		sumString = SumNumStirng.substring(SumNumStirng.length()-2,SumNumStirng.length());
	}
	
	return loraHead+sumString;

}

/**
 * Takes one 4-character (two-byte) slot from airCodePre by cmdValue and frames it as "3000", then
 * airCodePre's first byte, the slot and its last four bytes, then the checksum. Slot k starts at
 * character 2 + 4k, with k = (cmdValue - 0x8001) / 2. Codes 0x8001 to 0x800D use slots 0 to 6 and
 * 0x8021 to 0x802B use slots 16 to 21. Any other value, including even ones and 0x800F to 0x801F,
 * returns null.
 */
public static String subRedCommandForFans(String airCodePre, int cmdValue) {
	
	String subAirCode;
	String head = airCodePre.substring(0, 2);
	// head and tail are cut before the switch, so airCodePre needs at least 8 characters even for
	// an unknown code. It must also reach the slot's end, for example 90 characters for 0x802B.
	String tail = airCodePre.substring(airCodePre.length()-8,airCodePre.length());
	switch (cmdValue) {
	case 0x8001:
		 subAirCode = airCodePre.substring(2, 6);
		break;
	case 0x8003:
		 subAirCode = airCodePre.substring(6, 10);
		break;
	case 0x8005:
		 subAirCode = airCodePre.substring(10, 14);
		break;
	case 0x8007:
		 subAirCode = airCodePre.substring(14, 18);
		break;
	case 0x8009:
		 subAirCode = airCodePre.substring(18, 22);
		break;
	case 0x800B:
		 subAirCode = airCodePre.substring(22, 26);
		break;
	case 0x800D:
		 subAirCode = airCodePre.substring(26, 30);
		break;
	case 0x8021:
		 subAirCode = airCodePre.substring(66, 70);
		break;
	case 0x8023:
		 subAirCode = airCodePre.substring(70, 74);
		break;
	case 0x8025:
		 subAirCode = airCodePre.substring(74, 78);
		break;
	case 0x8027:
		 subAirCode = airCodePre.substring(78, 82);
		break;
	case 0x8029:
		 subAirCode = airCodePre.substring(82, 86);
		break;
	case 0x802B:
		 subAirCode = airCodePre.substring(86, 90);
		break;


	default:
		subAirCode = null;
		break;
	}
	if(subAirCode==null){
		return null;
	}
	
	// The frame is nine bytes. For example, head "0a", slot "1234" and tail "11223344" give
	// "30000a123411223344", whose bytes sum to 298 = 0x12a, so "2a" is appended.
	String allAirCode = "30"+"00"+head+subAirCode+tail;
	byte[] subRedByteArray = AirCompareMatchUtils.hexToBytes(allAirCode);
	int sum = 0 ;
	for (int i=0 ; i<subRedByteArray.length ; i++){
		sum += subRedByteArray[i]& 0xFF;
	}
	
	String loraHead = AirCompareMatchUtils.parseBssid(subRedByteArray);
	
	// The 0x30 in the prefix keeps the sum at 48 or more, so the "00" fallback is not reached.
	String SumNumStirng = Integer.toHexString(sum);
	String sumString = "00";
	if(SumNumStirng.length()>=2){
		sumString = SumNumStirng.substring(SumNumStirng.length()-2,SumNumStirng.length());
	}
	
	return allAirCode+sumString;
}


/**
 * Same framing as subRedCommandForFans, with codes from 0x2001. 0x2003 to 0x2007 and 0x200B to
 * 0x2031 take slot k = (cmdValue - 0x2001) / 2 at character 2 + 4k. 0x2001 and 0x2009 are swapped:
 * 0x2001 reads characters 18 to 22 and 0x2009 reads 2 to 6. 0x2031 needs airCodePre to be at least
 * 102 characters.
 */
public static String subRedCommandForTV(String airCodePre, int cmdValue) {
	
	String subAirCode;
	String head = airCodePre.substring(0, 2);
	String tail = airCodePre.substring(airCodePre.length()-8,airCodePre.length());
	switch (cmdValue) {
	case 0x2001:
		subAirCode = airCodePre.substring(18, 22);
		break;
	case 0x2003:
		 subAirCode = airCodePre.substring(6, 10);
		break;
	case 0x2005:
		 subAirCode = airCodePre.substring(10, 14);
		break;
	case 0x2007:
		 subAirCode = airCodePre.substring(14, 18);
		break;
	case 0x2009:
		 subAirCode = airCodePre.substring(2, 6);
		break;
	case 0x200B:
		 subAirCode = airCodePre.substring(22, 26);
		break;
	case 0x200D:
		 subAirCode = airCodePre.substring(26, 30);
		break;
	case 0x200F:
		 subAirCode = airCodePre.substring(30, 34);
		break;
	case 0x2011:
		 subAirCode = airCodePre.substring(34, 38);
		break;
	case 0x2013:
		 subAirCode = airCodePre.substring(38, 42);
		break;
	case 0x2015:
		 subAirCode = airCodePre.substring(42, 46);
		break;
	case 0x2017:
		 subAirCode = airCodePre.substring(46, 50);
		break;
	case 0x2019:
		 subAirCode = airCodePre.substring(50, 54);
		break;
	case 0x201B:
		 subAirCode = airCodePre.substring(54, 58);
		break;
	case 0x201D:
		 subAirCode = airCodePre.substring(58, 62);
		break;
	case 0x201F:
		 subAirCode = airCodePre.substring(62, 66);
		break;
	case 0x2021:
		 subAirCode = airCodePre.substring(66, 70);
		break;
	case 0x2023:
		 subAirCode = airCodePre.substring(70, 74);
		break;
	case 0x2025:
		 subAirCode = airCodePre.substring(74, 78);
		break;
	case 0x2027:
		 subAirCode = airCodePre.substring(78, 82);
		break;
	case 0x2029:
		 subAirCode = airCodePre.substring(82, 86);
		break;
	case 0x202B:
		 subAirCode = airCodePre.substring(86, 90);
		break;
	case 0x202D:
		subAirCode = airCodePre.substring(90, 94);
		break;
	case 0x202F:
		subAirCode = airCodePre.substring(94, 98);
		break;
	case 0x2031:
		subAirCode = airCodePre.substring(98, 102);
		break;

	default:
		subAirCode = null;
		break;
	}
	if(subAirCode==null){
		return null;
	}
	
	String allAirCode = "30"+"00"+head+subAirCode+tail;
	byte[] subRedByteArray = AirCompareMatchUtils.hexToBytes(allAirCode);
	int sum = 0 ;
	for (int i=0 ; i<subRedByteArray.length ; i++){
		sum += subRedByteArray[i]& 0xFF;
	}
	
	String loraHead = AirCompareMatchUtils.parseBssid(subRedByteArray);
	
	String SumNumStirng = Integer.toHexString(sum);
	String sumString = "00";
	if(SumNumStirng.length()>=2){
		sumString = SumNumStirng.substring(SumNumStirng.length()-2,SumNumStirng.length());
	}
	
	return allAirCode+sumString;
}

/**
 * Same framing, with codes from 0x2101 mapped to slot k = (cmdValue - 0x2101) / 2 at character 2 +
 * 4k, up to 0x212D (slot 22, characters 90 to 94). 0x2117 (slot 11) has no case and returns null,
 * as do even or out-of-range values.
 */
public static String subRedCommandForIPTV(String airCodePre, int cmdValue) {
	
	String subAirCode;
	String head = airCodePre.substring(0, 2);
	String tail = airCodePre.substring(airCodePre.length()-8,airCodePre.length());
	switch (cmdValue) {
	case 0x2101:
		subAirCode = airCodePre.substring(2, 6);
		break;
	case 0x2103:
		subAirCode = airCodePre.substring(6, 10);
		break;
	case 0x2105:
		subAirCode = airCodePre.substring(10, 14);
		break;
	case 0x2107:
		subAirCode = airCodePre.substring(14, 18);
		break;
	case 0x2109:
		subAirCode = airCodePre.substring(18, 22);
		break;
	case 0x210B:
		subAirCode = airCodePre.substring(22, 26);
		break;
	case 0x210D:
		subAirCode = airCodePre.substring(26, 30);
		break;
	case 0x210F:
		subAirCode = airCodePre.substring(30, 34);
		break;
	case 0x2111:
		subAirCode = airCodePre.substring(34, 38);
		break;
	case 0x2113:
		subAirCode = airCodePre.substring(38, 42);
		break;
	case 0x2115:
		subAirCode = airCodePre.substring(42, 46);
		break;
	case 0x2119:
		subAirCode = airCodePre.substring(50, 54);
		break;
	case 0x211B:
		subAirCode = airCodePre.substring(54, 58);
		break;
	case 0x211D:
		subAirCode = airCodePre.substring(58, 62);
		break;
	case 0x211F:
		subAirCode = airCodePre.substring(62, 66);
		break;
	case 0x2121:
		subAirCode = airCodePre.substring(66, 70);
		break;
	case 0x2123:
		subAirCode = airCodePre.substring(70, 74);
		break;
	case 0x2125:
		subAirCode = airCodePre.substring(74, 78);
		break;
	case 0x2127:
		subAirCode = airCodePre.substring(78, 82);
		break;
	case 0x2129:
		subAirCode = airCodePre.substring(82, 86);
		break;
	case 0x212B:
		subAirCode = airCodePre.substring(86, 90);
		break;
	case 0x212D:
		subAirCode = airCodePre.substring(90, 94);
		break;
	default:
		subAirCode = null;
		break;
	}
	if(subAirCode==null){
		return null;
	}
	
	String allAirCode = "30"+"00"+head+subAirCode+tail;
	byte[] subRedByteArray = AirCompareMatchUtils.hexToBytes(allAirCode);
	int sum = 0 ;
	for (int i=0 ; i<subRedByteArray.length ; i++){
		sum += subRedByteArray[i]& 0xFF;
	}
	
	String loraHead = AirCompareMatchUtils.parseBssid(subRedByteArray);
	
	String SumNumStirng = Integer.toHexString(sum);
	String sumString = "00";
	if(SumNumStirng.length()>=2){
		sumString = SumNumStirng.substring(SumNumStirng.length()-2,SumNumStirng.length());
	}
	
	return allAirCode+sumString;
}

/**
 * Same framing, with every odd code from 0x4001 to 0x402D mapped to slot (cmdValue - 0x4001) / 2
 * at character 2 + 4k. 0x402D therefore needs at least 94 characters, and other values return
 * null.
 */
public static String subRedCommandForSTB(String airCodePre, int cmdValue) {
	
	String subAirCode;
	String head = airCodePre.substring(0, 2);
	String tail = airCodePre.substring(airCodePre.length()-8,airCodePre.length());
	switch (cmdValue) {
	case 0x4001:
		subAirCode = airCodePre.substring(2, 6);
		break;
	case 0x4003:
		subAirCode = airCodePre.substring(6, 10);
		break;
	case 0x4005:
		subAirCode = airCodePre.substring(10, 14);
		break;
	case 0x4007:
		subAirCode = airCodePre.substring(14, 18);
		break;
	case 0x4009:
		subAirCode = airCodePre.substring(18, 22);
		break;
	case 0x400B:
		subAirCode = airCodePre.substring(22, 26);
		break;
	case 0x400D:
		subAirCode = airCodePre.substring(26, 30);
		break;
	case 0x400F:
		subAirCode = airCodePre.substring(30, 34);
		break;
	case 0x4011:
		subAirCode = airCodePre.substring(34, 38);
		break;
	case 0x4013:
		subAirCode = airCodePre.substring(38, 42);
		break;
	case 0x4015:
		subAirCode = airCodePre.substring(42, 46);
		break;
	case 0x4017:
		subAirCode = airCodePre.substring(46, 50);
		break;
	case 0x4019:
		subAirCode = airCodePre.substring(50, 54);
		break;
	case 0x401B:
		subAirCode = airCodePre.substring(54, 58);
		break;
	case 0x401D:
		subAirCode = airCodePre.substring(58, 62);
		break;
	case 0x401F:
		subAirCode = airCodePre.substring(62, 66);
		break;
	case 0x4021:
		subAirCode = airCodePre.substring(66, 70);
		break;
	case 0x4023:
		subAirCode = airCodePre.substring(70, 74);
		break;
	case 0x4025:
		subAirCode = airCodePre.substring(74, 78);
		break;
	case 0x4027:
		subAirCode = airCodePre.substring(78, 82);
		break;
	case 0x4029:
		subAirCode = airCodePre.substring(82, 86);
		break;
	case 0x402B:
		subAirCode = airCodePre.substring(86, 90);
		break;
	case 0x402D:
		subAirCode = airCodePre.substring(90, 94);
		break;
	default:
		subAirCode = null;
		break;
	}
	if(subAirCode==null){
		return null;
	}
	
	String allAirCode = "30"+"00"+head+subAirCode+tail;
	byte[] subRedByteArray = AirCompareMatchUtils.hexToBytes(allAirCode);
	int sum = 0 ;
	for (int i=0 ; i<subRedByteArray.length ; i++){
		sum += subRedByteArray[i]& 0xFF;
	}
	
	String loraHead = AirCompareMatchUtils.parseBssid(subRedByteArray);
	
	String SumNumStirng = Integer.toHexString(sum);
	String sumString = "00";
	if(SumNumStirng.length()>=2){
		sumString = SumNumStirng.substring(SumNumStirng.length()-2,SumNumStirng.length());
	}
	
	return allAirCode+sumString;
}




/**
 * Command keys for the subRedCommand overloads, each equal to one case label there. A changed
 * value falls through to default, and the frame is returned with its bytes unpatched.
 */
public static final String KEY_AIR_POWER_OPEN = "开启";
public static final String KEY_AIR_POWER_CLOSE = "待机";

public static final String KEY_AIR_TEMPERATURE_IN = "温度加";
public static final String KEY_AIR_TEMPERATURE_OUT = "温度减";
public static final String KEY_AIR_MODE_AUTO = "模式_自动";
public static final String KEY_AIR_MODE_CONDIT = "制冷";
public static final String KEY_AIR_MODE_DEHUMIDIFIER = "抽湿";
public static final String KEY_AIR_MODE_SUPPLY = "送风";
public static final String KEY_AIR_MODE_HEATING = "制热";

/**
 * Swing keys: each sets byte 6 to 1, 2 or 3 (上, 中, 下).
 */
public static final String KEY_AIR_WIND_UP= "向上";
public static final String KEY_AIR_WIND_LOWER= "向下";
public static final String KEY_AIR_WIND_CENTRE= "向中";

/**
 * 自动 sets byte 7 to 1 and 手动 sets it to 0, both with byte 9 = 5.
 */
public static final String KEY_AIR_WIND_YES_AUTO= "自动";
public static final String KEY_AIR_WIND_NO_AUTO= "手动";

/**
 * Fan-level keys, setting byte 5 to 1, 2, 3 and 4 in this order.
 */
public static final String KEY_AIR_MODE = "风级_自动";
public static final String KEY_AIR_MODE1= "低级";
public static final String KEY_AIR_MODE2= "中级";
public static final String KEY_AIR_MODE3= "高级";





}
