/*
 * Decodes a type "66" reply into a DevcieMessageBody and leaves it in the DeviceDataJsonUtils
 * thread-local. Header IDs come from the Analysis, and twelve fields are cut from the content in a
 * fixed order by a running offset. No field is length-checked, so the content must hold all
 * twelve.
 */
package com.velvetro.smartfanmi.sixteenagreement.recieve;

import android.util.Log;

import com.velvetro.smartfanmi.bean.DevcieMessageBody;
import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.Field;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfigHex;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;

public class TheAgentSyncPerformBack extends Thread {
    /**
     * Parsed packet supplied at construction; agentSyncPerformBack reads every header and content
     * value from it.
     */
    private Analysis analy;

    public TheAgentSyncPerformBack(Analysis analy) {
        this.analy = analy;
    }
    /**
     * Runs on the calling thread, since nothing here starts the Thread superclass, and the
     * thread-local it sets belongs to that caller.
     */
    public void agentSyncPerformBack(int key_s) {
        /* packet header */
        Integer userId = analy.getUserId();
        Integer cmdId1 = analy.getCmdId1();
        Short cmdId2 = analy.getCmdId2();
        byte contentLength = analy.getContentLength();
        /* packet content */
        byte[] content = analy.getContent();

        Log.i("shawn","解析66回复：开始");
        String mac;
        byte[]	mac_b;
        String homeid;
        byte[] homeid_b;
        byte[]	resultCode_b;
        byte[]	relateSetValue_b;
        byte[]	onoff_b;
        byte[]	taskState_b;
        byte[]	temp_b;
        byte[]	humidity_b;
        byte[]	illumination_b;
        byte[]	current_b;
        byte[]	temp2_b;
        byte[]  taskstobeperformed_b=null;

        DevcieMessageBody dmb = new DevcieMessageBody();

        // Several fields borrow another field's definition for their width. onoff, taskState,
        // isTask, temp and humidity take the RESULTCODE width, and illumination, current and temp2
        // take the RELATESETVALUE width. Changing either constant therefore shifts the offset of
        // every field after it.
        Integer position=0;
        Field mac_= StaticConfigHex.MAC;
        mac_b = ByteUtil.bytesSplit(content,position,mac_.getFieldLength()+position-1);
        position+=mac_.getFieldLength();
        // The MAC and home id are kept as hex text of their whole slices, and the home id becomes
        // the body's device id.
        mac = ByteUtil.bytesToHexString(mac_b);
        Log.i("shawn","解析66回复Mac："+mac);

        Field homeidf= StaticConfigHex.HOMEID;
        homeid_b = ByteUtil.bytesSplit(content,position,homeidf.getFieldLength()+position-1);
        position+=homeidf.getFieldLength();
        homeid = ByteUtil.bytesToHexString(homeid_b);


        Field resultCode= StaticConfigHex.RESULTCODE;
        resultCode_b = ByteUtil.bytesSplit(content,position,resultCode.getFieldLength()+position-1);
        position+=resultCode.getFieldLength();

        Field relateSetValue= StaticConfig.RELATESETVALUE;
        relateSetValue_b = ByteUtil.bytesSplit(content,position,relateSetValue.getFieldLength()+ position - 1);
        position+=relateSetValue.getFieldLength();

        Field onoff= StaticConfigHex.RESULTCODE;
        onoff_b = ByteUtil.bytesSplit(content,position,onoff.getFieldLength()+ position - 1);
        position+=onoff.getFieldLength();

        Field taskState= StaticConfigHex.RESULTCODE;
        taskState_b = ByteUtil.bytesSplit(content,position,taskState.getFieldLength()+ position - 1);
        position+=taskState.getFieldLength();

        Field isTask= StaticConfigHex.RESULTCODE;
        taskstobeperformed_b = ByteUtil.bytesSplit(content,position,isTask.getFieldLength()+ position - 1);
        position+=isTask.getFieldLength();

        Field temp= StaticConfigHex.RESULTCODE;
        temp_b = ByteUtil.bytesSplit(content,position,temp.getFieldLength()+ position - 1);
        position+=temp.getFieldLength();

        Field humidity= StaticConfigHex.RESULTCODE;
        humidity_b = ByteUtil.bytesSplit(content,position,humidity.getFieldLength()+ position - 1);
        position+=humidity.getFieldLength();

        Field illumination= StaticConfig.RELATESETVALUE;
        illumination_b = ByteUtil.bytesSplit(content,position,illumination.getFieldLength()+ position - 1);
        position+=illumination.getFieldLength();

        Field current= StaticConfig.RELATESETVALUE;
        current_b = ByteUtil.bytesSplit(content,position,current.getFieldLength()+ position - 1);
        position+=current.getFieldLength();

        Field temp2= StaticConfig.RELATESETVALUE;
        temp2_b = ByteUtil.bytesSplit(content,position,temp2.getFieldLength()+ position - 1);
        position+=temp2.getFieldLength();

        dmb.setUserID(userId);
        dmb.setCmdID1(cmdId1);
        dmb.setCmdID2(cmdId2);
        dmb.setMac(mac);
        dmb.setDeviceId(homeid);
        // Only element [0] of each numeric slice reaches the body, so any further bytes a field
        // spans are dropped. The byte read with the RESULTCODE width after the home id is stored
        // as the rdev index.
        dmb.setRdevIndex(resultCode_b[0]);
        dmb.setLimit_Value(relateSetValue_b[0]);
        dmb.setRelay_State(onoff_b[0]);
        dmb.setEnable_Flag(taskState_b[0]);
        dmb.setIsTask(taskstobeperformed_b[0]);
        dmb.setTemp(temp_b[0]);
        dmb.setHumidity(humidity_b[0]);
        dmb.setBrightness(illumination_b[0]);
        dmb.setCurrent(current_b[0]);
        dmb.setTemp2(temp2_b[0]);
        dmb.setMessageType("66");
        Log.i("shawn","解析66回复：结束");
        // The body is published only through the current thread's thread-local and is readable
        // only by code running on that thread.
        DeviceDataJsonUtils.THREADLOCAL_DEVICE_MSG.set(dmb);
    }

}
