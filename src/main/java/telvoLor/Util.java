/*
 * Helpers for the voice matcher: one turns digits into numerals, and the other checks that a
 * parsed command names an action its device supports in a matching room.
 */
package telvoLor;

import telvoLor.entity.VEntity;
import telvoLor.entity.VRoom;

public class Util {
	
	//格式化文本,将阿拉伯数字转为汉字
	public static String format(String str){
		// Each digit is replaced on its own, so "12" becomes "一二", and 0 is left as it is.
		return str.replace("1","一").replace("2","二").replace("3","三").replace("4","四").replace("5","五").replace("6","六").replace("7","七").replace("8","八").replace("9","九");
	}
	
	//判别码:0-设备支持该动作且与房间关联 1-无动作,或设备和房间都无 2-有房间,无设备 3-设备与房间不关联 4-设备不支持该动作
	public static Integer analysis(VEntity vEntity,VRoom vRoom){
		String action = vEntity.getAction();
		if( action == null ){
			return 1;
		}
		if( vEntity.getVDevice() == null ){
			if( vEntity.getVRoom() == null ){
				return 1;
			}else{
				return 2;
			}
		}
		// When the entity names no room, the caller's room is written into it, so the entity is
		// changed as a side effect.
		if( vEntity.getVRoom() == null ){
			vEntity.setVRoom(vRoom);
		}
		if( !vEntity.getVDevice().getPid().equals(vEntity.getVRoom().getId()) ){
			return 3;
		}
		Integer index = 0;
		for( String str : vEntity.getVDevice().getActions() ){
			if(str.equals(vEntity.getAction())){
				index++;
			}
		}
		if( index > 0 ){
			return 0;
		}else{
			return 4;
		}
	}
	
}
