/*
 * Decodes the content of a device's task synchronisation reply into a DevcieMessageBody and a
 * CmdTaskSynchroBack, then publishes both. Fields are cut from the content array in a fixed order
 * by a running offset. The first six fields are always read; the later ones are read only when the
 * array is long enough to hold them, so shorter replies still decode. Header IDs come from the
 * Analysis given to the constructor. The message body goes into the DeviceDataJsonUtils
 * thread-local, and the entity's string form is stored under the caller's key.
 */
package com.velvetro.smartfanmi.sixteenagreement.recieve;

import com.velvetro.smartfanmi.bean.DevcieMessageBody;
import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdTaskSynchroBack;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.Field;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;

/**
 * 任务同步回复
 *
 */
public class TaskSynchroBack extends Thread {
    /**
     * Parsed packet supplied at construction and never reassigned, so each call to taskSynchroBack
     * decodes this same packet again.
     */
    private Analysis analy;

    public TaskSynchroBack(Analysis analy) {
        this.analy = analy;
    }

    /**
     * An ordinary method that runs on the calling thread, since nothing here starts the Thread
     * superclass. This matters because the thread-local set at the end is visible only on that
     * thread.
     */
    public void taskSynchroBack(Integer key_s) {
        /*packet header*/
        Integer userId = analy.getUserId();
        Integer cmdId1 = analy.getCmdId1();
        Short cmdId2 = analy.getCmdId2();
        byte contentLength = analy.getContentLength();
         /*packet content*/
        byte[] content = analy.getContent();

        byte[] resultCode_b;
        byte[] taskState_b;
        byte[] relateSetValue_b;
        byte[] relateIndex_b;
        byte[] power_b;
        byte[] onoff_b;
        byte[] taskstobeperformed_b = null;
        byte[] temp_b = null;
        byte[] ControlLoca_b = null;
        byte[] firmVersion_b = null;
        byte[] seriesState_b = null;
        byte[] parallelState_b = null;
        byte[] useCode_b = null;
        byte[] temperature_b = null;
        byte[] assistRelayState_b = null;
        byte[] relayState1And8_b = null;
        byte[] relayState11And18_b = null;
        CmdTaskSynchroBack cmdTaskSynchroBack = new CmdTaskSynchroBack();

        // position is the offset of the next unread byte. Each slice runs from position to
        // position + length - 1 as its last index, and then position advances by the length. For
        // example, a 2-byte field at position 3 spans bytes 3..4, and the next field starts at 5.
        Integer position = 0;
        Field resultCode = StaticConfig.RESULTCODE;
        resultCode_b = ByteUtil.bytesSplit(content,
                position, resultCode.getFieldLength()+position - 1);
        position += resultCode.getFieldLength();
        Field taskState = StaticConfig.TASKSTATE;
        taskState_b = ByteUtil.bytesSplit(content,
                position, taskState.getFieldLength()+position - 1);
        position += taskState.getFieldLength();
        Field relateSetValue = StaticConfig.RELATESETVALUE;
        relateSetValue_b = ByteUtil.bytesSplit(content,
                position, relateSetValue.getFieldLength()+position - 1);
        position += relateSetValue.getFieldLength();
        // The set value and the power are turned into Shorts by ByteUtil.getShort, while each
        // other mandatory field keeps only its first byte.
        Short setValue = ByteUtil.getShort(relateSetValue_b);
        Field relateIndex = StaticConfig.RELATEINDEX;
        relateIndex_b = ByteUtil.bytesSplit(content,
                position, relateIndex.getFieldLength()+position - 1);
        position += relateIndex.getFieldLength();
        Field power = StaticConfig.POWER;
        power_b = ByteUtil.bytesSplit(content,
                position, power.getFieldLength()+position - 1);
        position += power.getFieldLength();
        Short power_ = ByteUtil.getShort(power_b);
        Field onoff = StaticConfig.ONOFF;
        onoff_b = ByteUtil.bytesSplit(
                content, position, onoff.getFieldLength()+position - 1);
        position += onoff.getFieldLength();
        // optional fields: only read when the packet is long enough
        Field isTask = StaticConfig.TASKSTOBEPERFORMED;
        // position advances past an optional field even when it is skipped. As a result, every
        // later optional field is still checked at the offset it would have in a full-length
        // reply.
        if (content.length >= position + isTask.getFieldLength() ) {
            taskstobeperformed_b = ByteUtil.bytesSplit(content,
                    position, isTask.getFieldLength()+ position - 1);
        }
        position += isTask.getFieldLength();
        Field temp = StaticConfig.TEMP;
        if(content.length >= temp.getFieldLength() + position ){
            temp_b = ByteUtil.bytesSplit(content,
                    position, temp.getFieldLength() + position - 1);
        }
        position += temp.getFieldLength();
        Field ControlLoca = StaticConfig.CONTROLLOCA;
        if(content.length >= ControlLoca.getFieldLength() + position ){
            ControlLoca_b = ByteUtil.bytesSplit(content,
                    position, ControlLoca.getFieldLength() + position - 1);
        }
        position += ControlLoca.getFieldLength();
        Field firmVersion = StaticConfig.FIRMVERSION;
        if(content.length >= firmVersion.getFieldLength() + position ){
            firmVersion_b = ByteUtil.bytesSplit(content,
                    position, firmVersion.getFieldLength() + position - 1);
        }
        position += firmVersion.getFieldLength();
        Field seriesState = StaticConfig.SERIESSTATE;
        if(content.length >= seriesState.getFieldLength() + position ){
            seriesState_b = ByteUtil.bytesSplit(content,
                    position, seriesState.getFieldLength() + position - 1);
        }
        position += seriesState.getFieldLength();
        Field parallelState = StaticConfig.SERIESSTATE;
        if(content.length >= parallelState.getFieldLength() + position ){
            parallelState_b = ByteUtil.bytesSplit(content,
                    position, parallelState.getFieldLength() + position - 1);
        }
        position += parallelState.getFieldLength();
        Field useCode = StaticConfig.USECODE;
        if(content.length >= useCode.getFieldLength() + position ){
            useCode_b = ByteUtil.bytesSplit(content,
                    position, useCode.getFieldLength() + position - 1);
        }
        position += useCode.getFieldLength();
        Field temperature = StaticConfig.TEMP;
        if(content.length >= temperature.getFieldLength() + position ){
            temperature_b = ByteUtil.bytesSplit(content,
                    position, temperature.getFieldLength() + position - 1);
        }
        position += temperature.getFieldLength();
        Field assistRelayState = StaticConfig.TEMP;
        if(content.length >= assistRelayState.getFieldLength() + position ){
            assistRelayState_b = ByteUtil.bytesSplit(content,
                    position, assistRelayState.getFieldLength() + position - 1);
        }
        position += assistRelayState.getFieldLength();
        Field relayState1And8 = StaticConfig.TEMP;
        if(content.length >= relayState1And8.getFieldLength() + position ){
            relayState1And8_b = ByteUtil.bytesSplit(content,
                    position, relayState1And8.getFieldLength() + position - 1);
        }
        position += relayState1And8.getFieldLength();
        Field relayState11And18 = StaticConfig.TEMP;
        if(content.length >= relayState11And18.getFieldLength() + position ){
            relayState11And18_b = ByteUtil.bytesSplit(content,
                    position, relayState11And18.getFieldLength() + position - 1);
        }
        position += relayState11And18.getFieldLength();

        DevcieMessageBody dmb = new DevcieMessageBody();

        dmb.setUserID(userId);
        dmb.setCmdID1(cmdId1);
        dmb.setCmdID2(cmdId2);

        // These mandatory arrays are assigned unconditionally above, unlike the optional ones, so
        // they are indexed without a null check.
        dmb.setResultCode(resultCode_b[0]);
        dmb.setEnable_Flag(taskState_b[0]);
        dmb.setLimit_Value(setValue);
        dmb.setRdevIndex(relateIndex_b[0]);
        dmb.setCurrent(power_);


        dmb.setRelay_State(onoff_b[0]);
        dmb.setMessageType("19");

        cmdTaskSynchroBack.setCmdId1(cmdId1);
        cmdTaskSynchroBack.setCmdId2(cmdId2);
        cmdTaskSynchroBack.setResultCode(resultCode_b[0]);
        cmdTaskSynchroBack.setTaskState(taskState_b[0]);
        cmdTaskSynchroBack.setSetValue(setValue);
        cmdTaskSynchroBack.setIndex(relateIndex_b[0]);
        cmdTaskSynchroBack.setPower(power_);
        cmdTaskSynchroBack.setOnoff(onoff_b[0]);


        // Each optional value is copied only when its array is non-null, so the body and entity
        // are left untouched for any field a short reply lacked.
        if(taskstobeperformed_b!=null){
            cmdTaskSynchroBack.setIsTask(taskstobeperformed_b[0]);
            dmb.setIsTask(taskstobeperformed_b[0]);
        }
        if (temp_b != null) {
            // negative temperatures arrive as sign and magnitude (high bit set)
            int tempValue = temp_b[0];
            if (tempValue >= -127 && tempValue < 0) {
                tempValue = -128 - temp_b[0];
            }
            cmdTaskSynchroBack.setTemp((byte) tempValue);
            dmb.setTemp(tempValue);
        }
        if (ControlLoca_b != null) {
            cmdTaskSynchroBack.setControlLoca(ControlLoca_b[0]);
            dmb.setControlLoca(ControlLoca_b[0]);
        }

        if(firmVersion_b!=null){
            // Appends the string form of ByteUtil.getInt for each byte in order with no separator,
            // so the text's length depends on how many digits each value has.
            String firmware="";
            for(int i=0;i<firmVersion_b.length;i++){
                 firmware+= ByteUtil.getInt(firmVersion_b[i]);
            }
            cmdTaskSynchroBack.setFirmware(firmware);
            dmb.setFirmware(firmware);
        }
        if (seriesState_b != null) {
            dmb.setLink_Enable_Flag(seriesState_b[0]);
        }
        if (parallelState_b != null) {
            // Stored as the decimal text of the signed byte via String.valueOf, as are the relay
            // states below; the use code instead becomes hex text of its whole slice.
            dmb.setRed_Enable_Flag(String.valueOf(parallelState_b[0]));
        }
        if (useCode_b != null) {
            dmb.setUseCode(ByteUtil.bytesToHexString(useCode_b));
        }
        if (temperature_b != null) {
            // When present, this replaces the temperature that temp_b set on cmdTaskSynchroBack
            // above, whereas the message body keeps both values, in setTemp and setTemp2.
            cmdTaskSynchroBack.setTemp(temperature_b[0]);
            dmb.setTemp2(temperature_b[0]);
        }
        if (assistRelayState_b != null) {
            dmb.setAssistRelayState(String.valueOf(assistRelayState_b[0]));
        }
        if (relayState1And8_b != null) {
            dmb.setRelayState1And8(String.valueOf(relayState1And8_b[0]));
        }
        if (relayState11And18_b != null) {
            dmb.setRelayState11And18(String.valueOf(relayState11And18_b[0]));
        }

        // Console trace of the decoded values. isTask and ControlLoca are read back through the
        // entity's getters, so for a short reply they print whatever those getters hold by
        // default.
        System.out.println("接收到device设备任务同步回复：");
        System.out.println("userId:" + userId);
        System.out.println("cmdId1:" + cmdId1);
        System.out.println("cmdId2:" + cmdId2);
        System.out.println("contentLength:" + contentLength);
        System.out.println("resultCode:" + resultCode_b[0]);
        System.out.println("taskState:" + taskState_b[0]);
        System.out.println("setValue:" + setValue);
        System.out.println("relateIndex:" + relateIndex_b[0]);
        System.out.println("power:" + power_);
        System.out.println("onoff:" + onoff_b[0]);
        System.out.println("taskstobeperformed_b:" + cmdTaskSynchroBack.getIsTask());

        System.out.println("ControlLoca:" + cmdTaskSynchroBack.getControlLoca());

        // The series, parallel, use-code and relay-state values are set only on dmb, so they reach
        // consumers only through this thread-local and not through the string stored under key_s.
        DeviceDataJsonUtils.THREADLOCAL_DEVICE_MSG.set(dmb);
        DeviceDataJsonUtils.putDeviceDatas(key_s, cmdTaskSynchroBack.toString());
    }

}
