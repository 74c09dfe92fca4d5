/*
 * Parses a spoken command into a room, a device, an action and a number. It first finds exactly
 * one room, then searches only that room's devices, or all devices when no room was found, then
 * finds an action and the last number in the text. It returns these in a VEntity, and any part it
 * could not match is null. Each finder tries plain substring matches first and falls back to
 * comparing toneless pinyin only when none hit, so homophones still match.
 */
package telvoLor;

import telvoLor.entity.VDevice;
import telvoLor.entity.VEntity;
import telvoLor.entity.VRoom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 语音识别工具
 * 
 * 房间，设备，动作，数值，四类实体
 */
public class VoiceUtil {
	
	//识别文本中存在的房间实体（一个vEntity只能代表一个房间，故不存在返回空，多个也返回空）
	public static VRoom extractRoom( Map<String , VRoom> rooms , String str ){
		Integer index = 0;
		VRoom vRoom = null;
		// A hit in either pass counts, and any result other than exactly one hit returns null, so
		// a name contained in another name makes both ambiguous.
		for( String name : rooms.keySet() ){
			if( str.indexOf(name) != -1 ){
				vRoom = rooms.get(name);
				index++;
			}
		}
		// The pinyin pass runs only when no exact name was found; digits become numerals first, so
		// "房建1" and "房间一" both read fangjianyi.
		if( vRoom == null ){
			for( String name : rooms.keySet() ){
				String str1 = Util.format(str);
				String name1 = Util.format(name);
				if( PinyinUtil.toPinYin(str1, "", 1).indexOf(PinyinUtil.toPinYin(name1, "", 1)) != -1 ){
					vRoom = rooms.get(name);
					index++;
				}
			}
		}
		if( index == 1 ){
			return vRoom;
		}else{
			return null;
		}
	}
	
	//识别文本中存在的设备实体（一个vEntity只能代表一个设备，故不存在返回空，多个也返回空）
	public static VDevice extractDevice( Map<String , VDevice> devices , String str ){
		Integer index = 0;
		VDevice vDevice = null;
		for( String name : devices.keySet() ){
			if( str.indexOf(name) != -1 ){
				vDevice = devices.get(name);
				index++;
			}
		}
		// The same two-pass, exactly-one rule applies as for rooms.
		if( vDevice == null ){
			for( String name : devices.keySet() ){
				String str1 = Util.format(str);
				String name1 = Util.format(name);
				if( PinyinUtil.toPinYin(str1, "", 1).indexOf(PinyinUtil.toPinYin(name1, "", 1)) != -1 ){
					vDevice = devices.get(name);
					index++;
				}
			}
		}
		if( index == 1 ){
			return vDevice;
		}else{
			return null;
		}
	}
	
	//识别文本中存在的设备动作（一个vEntity只能代表一个设备动作，故不存在返回空，多个也返回空）
	public static String extractAction( List<String> actions , String str ){
		Integer index = 0;
		String str1 = null;
		for(String action : actions){
			if( str.indexOf(action) != -1 ){
				index++;
				str1 = action;
			}
		}
		if( str1 == null ){
			for(String action : actions){
				// Unlike the room and device passes, this one does not convert digits in the text
				// before the pinyin comparison.
				if( PinyinUtil.toPinYin(str, "", 1).indexOf(PinyinUtil.toPinYin(action, "", 1)) != -1 ){
					index++;
					str1 = action;
				}
			}
		}
		if( index == 1 ){
			return str1;
		}else{
			return null;
		}
	}
	
	//将文本中包含的数字进行格式化(若数字均为单独出现，可直接过滤其它文字单独返回数字)
	public static List<Integer> formatNum(String str){
		String str1 = str.trim();
		Integer index = 0;
		String result = "";
		List<Integer> numList = new ArrayList<Integer>();
		if( str1 == null || "".equals(str1) ){
			return numList;
		}
		// index holds the position of the previous digit: a digit directly after it extends the
		// current run, and any other digit starts a new run after a comma. In the sample text the
		// digits at 3, 15 and 16 give ",1,36", which becomes [1, 36].
		for(int i=0;i<str1.length();i++){
			if( str1.charAt(i) >= '0'  && str1.charAt(i) <= '9'  ){
				if(i!=0){
					index+=1;
					if(index == i)
						result+=str1.charAt(i);
					else
						result+=","+str1.charAt(i);
				}else{
					result+=str1.charAt(i);
				}
				index = i;
			}
		}
		String[] result1 = result.split(",");
		for( String s : result1 ){
			// Empty pieces, such as the one before a leading comma, are skipped, and a run too
			// long for an int makes parseInt throw.
			if( s == null || s.trim().equals("")){
				continue;
			}
			numList.add(Integer.parseInt(s));
		}
		return numList;
	}
	
	//识别文本中存在的实体（未识别到的实体在vEntity中对应字段为空）
	public static VEntity extract(String str,Map<String , VRoom> rooms,Map<String , VDevice> devices,List<String> actions){
		VRoom vRoom = extractRoom(rooms,str);
		VDevice vDevice = null;
		if( vRoom != null ){
			Map<String , VDevice> devices1 = new HashMap<String , VDevice>();
			for(String name : devices.keySet()){
				// A device is kept only when its pid equals the room's id.
				if( devices.get(name).getPid().equals(vRoom.getId()) ){
					devices1.put(name, devices.get(name));
				}
			}
			vDevice = extractDevice( devices1 , str );
		}else{
			vDevice = extractDevice( devices , str );
		}
		String action = extractAction(actions,str);
		List<Integer> numList = formatNum( str );
		Integer num = null;
		if( numList.size() > 0 ){
			// The last number in the text is taken as the value.
			num = numList.get(numList.size() - 1);
		}
		VEntity vEntity = new VEntity();
		vEntity.setVRoom(vRoom);
		vEntity.setVDevice(vDevice);
		vEntity.setAction(action);
		vEntity.setValue(num);
		System.out.println(vEntity.toString());
		return vEntity;
	}
	
	
	public static void main(String[] args) {

		Map<String , VRoom> rooms = new HashMap<String , VRoom>();
		VRoom vRoom1 = new VRoom();
		vRoom1.setId(1);
		vRoom1.setName("房间一");
		vRoom1.setPid(1);
		VRoom vRoom2 = new VRoom();
		vRoom2.setId(2);
		vRoom2.setName("房间二");
		vRoom2.setPid(1);
		VRoom vRoom3 = new VRoom();
		vRoom3.setId(3);
		vRoom3.setName("房间三");
		vRoom3.setPid(2);
		rooms.put("房间一",vRoom1);
		rooms.put("房间二",vRoom2);
		rooms.put("房间三",vRoom3);
		Map<String , VDevice> devices = new HashMap<String , VDevice>();
		VDevice vDevice1 = new VDevice();
		vDevice1.setId(1);vDevice1.setName("设备一");vDevice1.setPid(1);
		List<String> actions1 = new ArrayList<String>();actions1.add("打开");actions1.add("关闭");
		vDevice1.setActions(actions1);
		
		VDevice vDevice2 = new VDevice();
		vDevice2.setId(2);vDevice2.setName("设备二");vDevice2.setPid(2);
		List<String> actions2 = new ArrayList<String>();actions2.add("打开");actions2.add("关闭");
		vDevice2.setActions(actions2);
		
		VDevice vDevice3 = new VDevice();
		vDevice3.setId(3);vDevice3.setName("设备三");vDevice3.setPid(3);
		List<String> actions3 = new ArrayList<String>();actions3.add("打开");actions3.add("关闭");
		vDevice3.setActions(actions3);
		
		devices.put("设备一", vDevice1);
		devices.put("设备二", vDevice2);
		devices.put("设备三", vDevice3);
		
		List<String> actions = new ArrayList<String>();
		actions.add("打开");actions.add("关闭");actions.add("温度");
		
		
		// Here 房建1 reaches room 房间一 through the pinyin pass, which narrows the devices to 设备一, and
		// the value is 36.
		String str = "把房建1下面的设备一文都设置为36度";
		
		extract(str,rooms,devices,actions);
	}
}
