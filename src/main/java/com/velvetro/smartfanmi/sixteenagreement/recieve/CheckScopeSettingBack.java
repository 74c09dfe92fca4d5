/*
 * Turns the reply to an infrared threshold double-click delete into a DevcieMessageBody tagged
 * with message type "56". doubleDeleteBack reads the header values from the stored Analysis, then
 * walks the content with a running offset, slicing consecutive fields whose widths come from
 * StaticConfigHex. The result is set on DeviceDataJsonUtils.THREADLOCAL_DEVICE_MSG rather than
 * passed to putDeviceDatas. Every slice starts where the previous one ended, so inserting,
 * removing or reordering a read shifts every later field.
 */
package com.velvetro.smartfanmi.sixteenagreement.recieve;

import com.velvetro.smartfanmi.bean.DevcieMessageBody;
import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfigHex;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;

/**
 * 红外阈值双击操作删除的返回
 */
public class CheckScopeSettingBack extends Thread {

    private Analysis analy;
    public CheckScopeSettingBack(Analysis analy) {
        this.analy=analy;
    }

    public void doubleDeleteBack(int id){
        Integer userId=null;
        Integer cmdId1=null;
        Short cmdId2=null;
        byte contentLength=0;
        byte[] content=null;
        byte [] resultCode;
        byte [] relateIndex;
        byte [] mac;
        byte [] userCode;
        byte [] scopeValueMax;
        byte [] scopeValueMin;
        byte [] hour;
        byte [] minute;
        byte [] type;
        byte [] linkageOutputMax;
        int location;
        String macStr;

        userId=analy.getUserId();
        cmdId1 =analy.getCmdId1();
        cmdId2 =analy.getCmdId2();
        contentLength=analy.getContentLength();
		content=analy.getContent();
		location=0;

		// bytesSplit takes the last index, not an exclusive end, so each call passes start plus
		// width minus one; with location 0 and width 1 this takes byte 0 and leaves location at 1.
		resultCode=ByteUtil.bytesSplit(content,location,location+StaticConfigHex.RESULTCODE.getFieldLength().intValue()-1);
		location+=StaticConfigHex.RESULTCODE.getFieldLength().intValue();

		relateIndex=ByteUtil.bytesSplit(content,location,location+StaticConfigHex.RELATEINDEX.getFieldLength().intValue()-1);
		location+=StaticConfigHex.RELATEINDEX.getFieldLength().intValue();

		mac=ByteUtil.bytesSplit(content,location,location+StaticConfigHex.MAC.getFieldLength().intValue()-1);
		location+=StaticConfigHex.MAC.getFieldLength().intValue();
		macStr=ByteUtil.bytesToHexString(mac);

		// relateIndex is read again after the MAC and replaces the first value, so
		// msg.setRdevIndex receives this later slice.
		relateIndex=ByteUtil.bytesSplit(content,location,location+StaticConfigHex.RELATEINDEX.getFieldLength().intValue()-1);
		location+=StaticConfigHex.RELATEINDEX.getFieldLength().intValue();

		userCode=ByteUtil.bytesSplit(content,location,location+StaticConfigHex.USECODE.getFieldLength().intValue()-1);
		location+=StaticConfigHex.USECODE.getFieldLength().intValue();

		// From here each field is sized with RESULTCODE's width; location keeps advancing by that
		// width for every read, whether or not the value reaches the message.
		scopeValueMax=ByteUtil.bytesSplit(content,location,location+StaticConfigHex.RESULTCODE.getFieldLength().intValue()-1);
		location+=StaticConfigHex.RESULTCODE.getFieldLength().intValue();

		scopeValueMin=ByteUtil.bytesSplit(content,location,location+StaticConfigHex.RESULTCODE.getFieldLength().intValue()-1);
		location+=StaticConfigHex.RESULTCODE.getFieldLength().intValue();

		hour=ByteUtil.bytesSplit(content,location,location+StaticConfigHex.RESULTCODE.getFieldLength().intValue()-1);
		location+=StaticConfigHex.RESULTCODE.getFieldLength().intValue();

		minute=ByteUtil.bytesSplit(content,location,location+StaticConfigHex.RESULTCODE.getFieldLength().intValue()-1);
		location+=StaticConfigHex.RESULTCODE.getFieldLength().intValue();

		type=ByteUtil.bytesSplit(content,location,location+StaticConfigHex.RESULTCODE.getFieldLength().intValue()-1);
		location+=StaticConfigHex.RESULTCODE.getFieldLength().intValue();

		linkageOutputMax=ByteUtil.bytesSplit(content,location,location+StaticConfigHex.RESULTCODE.getFieldLength().intValue()-1);
		location+=StaticConfigHex.RESULTCODE.getFieldLength().intValue();
		
		DevcieMessageBody msg=new DevcieMessageBody();
		msg.setUserID(userId);
		msg.setCmdID1(cmdId1);
		msg.setCmdID2(cmdId2);
		// Only element 0 of each slice is copied, so a wider field contributes just its first
		// byte, and an empty slice would make the [0] access throw ArrayIndexOutOfBoundsException.
		msg.setResultCode(resultCode[0]);
		msg.setRdevIndex(relateIndex[0]);
		msg.setMac(macStr);
		msg.setScopeValueMax(scopeValueMax[0]);
		msg.setScopeValueMin(scopeValueMin[0]);
		msg.setMessageType("56");
		// No putDeviceDatas call is made here; the message body is only left in
		// THREADLOCAL_DEVICE_MSG for later code to read.
		DeviceDataJsonUtils.THREADLOCAL_DEVICE_MSG.set(msg);
    }
}
