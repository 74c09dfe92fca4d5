/*
 * Decodes the reply to editing a room temperature threshold into a DevcieMessageBody with message
 * type "64" and sets it on DeviceDataJsonUtils.THREADLOCAL_DEVICE_MSG. Six consecutive fields are
 * sliced, each with StaticConfigHex.RESULTCODE's width, advancing one running offset: result code,
 * sign, revised temperature, its decimal part, edit direction and edited value. The first byte of
 * each field is converted with ByteUtil.getInt before it is set.
 */
package com.velvetro.smartfanmi.sixteenagreement.recieve;

import com.velvetro.smartfanmi.bean.DevcieMessageBody;
import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfigHex;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;

/**
 * 房间阈值双击某个阈值，编辑后的返回
 */
public class CollectTempSettingEditBack extends Thread{
    private Analysis analy;
    public CollectTempSettingEditBack(Analysis analy){
		this.analy=analy;
    }

    public void editTempSettingBack(int id){
        Integer userId=null;
        Integer cmdId1=null;
        Short cmdId2=null;
        byte contentLength=0;
        byte[] content=null;
        byte [] resultCode;
        byte[] symbol;
        byte[] revisedRoomTemp;
        byte[] roomTempDecimal;
        byte[] editDirection;
		byte[] editTempValue;
        int location;

        userId=analy.getUserId();
        cmdId1 =analy.getCmdId1();
        cmdId2 =analy.getCmdId2();
        contentLength=analy.getContentLength();
		content=analy.getContent();
		location=0;

		// Because every field uses the same width w, field k (counting from 0) starts at k*w; with
		// w of 1, editTempValue is byte 5 and the content must hold at least six bytes.
		resultCode=ByteUtil.bytesSplit(content,location,location+StaticConfigHex.RESULTCODE.getFieldLength().intValue()-1);
		location+=StaticConfigHex.RESULTCODE.getFieldLength().intValue();

		symbol=ByteUtil.bytesSplit(content,location,location+StaticConfigHex.RESULTCODE.getFieldLength().intValue()-1);
        location+=StaticConfigHex.RESULTCODE.getFieldLength().intValue();

		revisedRoomTemp=ByteUtil.bytesSplit(content,location,location+StaticConfigHex.RESULTCODE.getFieldLength().intValue()-1);
        location+=StaticConfigHex.RESULTCODE.getFieldLength().intValue();

		roomTempDecimal=ByteUtil.bytesSplit(content,location,location+StaticConfigHex.RESULTCODE.getFieldLength().intValue()-1);
        location+=StaticConfigHex.RESULTCODE.getFieldLength().intValue();

		editDirection=ByteUtil.bytesSplit(content,location,location+StaticConfigHex.RESULTCODE.getFieldLength().intValue()-1);
        location+=StaticConfigHex.RESULTCODE.getFieldLength().intValue();

		editTempValue=ByteUtil.bytesSplit(content,location,location+StaticConfigHex.RESULTCODE.getFieldLength().intValue()-1);
        location+=StaticConfigHex.RESULTCODE.getFieldLength().intValue();

		DevcieMessageBody msg=new DevcieMessageBody();
		msg.setUserID(userId);
		msg.setCmdID1(cmdId1);
		msg.setCmdID2(cmdId2);
		// Unlike CheckScopeSettingBack, each byte passes through ByteUtil.getInt first, so the
		// setters receive its int conversion rather than the raw byte; an empty slice would make
		// the [0] access throw.
		msg.setResultCode(ByteUtil.getInt(resultCode[0]));
		msg.setSymbol(ByteUtil.getInt(symbol[0]));
		msg.setRevisedRoomTemp(ByteUtil.getInt(revisedRoomTemp[0]));
		msg.setRoomTempDecimal(ByteUtil.getInt(roomTempDecimal[0]));
		msg.setEditDirection(ByteUtil.getInt(editDirection[0]));
		msg.setEditTempValue(ByteUtil.getInt(editTempValue[0]));
		msg.setMessageType("64");

		// The message body is stored only in THREADLOCAL_DEVICE_MSG, and nothing is passed to
		// putDeviceDatas.
		DeviceDataJsonUtils.THREADLOCAL_DEVICE_MSG.set(msg);
    }
}
