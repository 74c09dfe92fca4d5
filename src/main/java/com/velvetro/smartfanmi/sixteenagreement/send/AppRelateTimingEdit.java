/*
 * Builds the frame for the timing linkage edit command and stores it through
 * DeviceDataJsonUtils.putSendData under CMD_RELATETIMINGEDIT. Eleven fixed fields from
 * CmdRelateTimingEdit are appended first. Up to five more timestamps follow, and each one is added
 * only when every earlier one was present. The assembled payload gets the shared Analysis header
 * with the latest version pair and its own length, then Format.joint serializes it.
 */
package com.velvetro.smartfanmi.sixteenagreement.send;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdRelateTimingEdit;
import com.velvetro.smartfanmi.sixteenagreement.process.Format;
import com.velvetro.smartfanmi.sixteenagreement.process.Montage;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.JointCustom;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;

/**
 * @ClassName:AppRelateTimingEdit
 * @Description:0x000F 编辑时间联动
 */
public class AppRelateTimingEdit {


    /**
     * @param userId  用户id
     * @param cmdId1  流水码1
     * @param cmdId2   流水码2
     * @param encrypt  加密
     */
    public void send(CmdRelateTimingEdit cmdRelateTimingEdit, Integer userId, Integer cmdId1, Short cmdId2, Byte encrypt) {
        String mac = cmdRelateTimingEdit.getMac();
        Integer houseId=cmdRelateTimingEdit.getHouseId();
        Integer taskId=cmdRelateTimingEdit.getTaskId();
        Byte loop=cmdRelateTimingEdit.getPeriod();
        Byte timeSectionNumber=cmdRelateTimingEdit.getOnoff();
        Short serialNumber=cmdRelateTimingEdit.getSetValue();
        byte[] switchCode=cmdRelateTimingEdit.getUseCode();
        Short timingSerialNumber=cmdRelateTimingEdit.getFloatValue();
        Byte whichDayOfMonth=cmdRelateTimingEdit.getIndex();
        Byte switchRules=cmdRelateTimingEdit.getTsNumber();
        Integer startDate1=cmdRelateTimingEdit.getTimestamp1();
        // Only the first timestamp is required; the other five are optional and handled below. Any
        // null among these values, or an empty useCode array, drops the command without storing
        // anything.
        if ( mac == null || houseId == null || taskId == null || loop==null||timeSectionNumber == null||serialNumber == null
                ||switchCode.length<=0 ||timingSerialNumber==null||whichDayOfMonth==null||switchRules==null||
                startDate1==null||userId == null||cmdId1==null||cmdId2==null) {
            return;
        }
        JointCustom jointCustom = new JointCustom();
        // Montage.Assemble receives the fields in this put order: mac, house id, task id, period,
        // onoff byte, setValue, useCode bytes, floatValue, index, tsNumber, then the first
        // timestamp.
        jointCustom.put(StaticConfig.TYPE_HEXSTRING, mac);
        jointCustom.put(StaticConfig.TYPE_INT, houseId);
        jointCustom.put(StaticConfig.TYPE_INT, taskId);
        jointCustom.put(StaticConfig.TYPE_BYTE, loop);
        jointCustom.put(StaticConfig.TYPE_BYTE,timeSectionNumber);
        jointCustom.put(StaticConfig.TYPE_SHORT, serialNumber);
        jointCustom.put(StaticConfig.TYPE_BTS, switchCode);
        jointCustom.put(StaticConfig.TYPE_SHORT, timingSerialNumber);
        jointCustom.put(StaticConfig.TYPE_BYTE, whichDayOfMonth);
        jointCustom.put(StaticConfig.TYPE_BYTE, switchRules);
        jointCustom.put(StaticConfig.TYPE_INT, startDate1);
        // Timestamps 2 to 6 form a chain: each is read and appended only if the one before it was
        // non-null, so the first null ends the list. For example, with timestamps 2 and 4 set but
        // 3 null, only timestamps 1 and 2 are written and 4 is ignored.
        Integer startDate2=cmdRelateTimingEdit.getTimestamp2();
        if(startDate2==null){

        }else {
            jointCustom.put(StaticConfig.TYPE_INT, startDate2);
            Integer startDate3=cmdRelateTimingEdit.getTimestamp3();
            if(startDate3==null){

            }else {
                jointCustom.put(StaticConfig.TYPE_INT, startDate3);
                Integer startDate4=cmdRelateTimingEdit.getTimestamp4();
                if(startDate4==null){

                }else {
                    jointCustom.put(StaticConfig.TYPE_INT, startDate4);
                    Integer startDate5=cmdRelateTimingEdit.getTimestamp5();
                    if(startDate5==null){

                    }else {
                        jointCustom.put(StaticConfig.TYPE_INT, startDate5);
                        Integer startDate6=cmdRelateTimingEdit.getTimestamp6();
                        if(startDate6==null){

                        }else {
                            jointCustom.put(StaticConfig.TYPE_INT, startDate6);
                        }
                    }

                }
            }
        }
        // Assembly happens after the chain, so the payload and the content length set below both
        // include however many timestamps were appended, from one to six.
        byte[] data = Montage.Assemble(jointCustom);
        // The version bytes come from the last big version in LIST_TYPE and the last child version
        // mapped to it in TYPEVERSION.
        Integer bigVersion = StaticConfig.LIST_TYPE[StaticConfig.LIST_TYPE.length - 1];
        byte btBigVersion = ByteUtil.getByte(bigVersion);
        Integer[] childVersions = StaticConfig.TYPEVERSION.getMap().get(bigVersion);
        byte btChildVersion = ByteUtil.getByte(childVersions[childVersions.length - 1]);
        byte[] version = new byte[]{btBigVersion, btChildVersion};
        Analysis analysis = new Analysis();
        analysis.setUserId(userId);
        analysis.setCmdId1(cmdId1);
        analysis.setCmdId2(cmdId2);
        analysis.setVersion(version);
        analysis.setCmdType(ByteUtil.getBytesPart(StaticConfig.CMD_RELATETIMINGEDIT));
        analysis.setContentLength(ByteUtil.getByte(data.length));
        analysis.setEncrypt(encrypt);
        analysis.setContent(data);              //内容
        byte[] sendData = Format.joint(analysis);
        // The finished frame is stored under the command constant instead of being published here.
        DeviceDataJsonUtils.putSendData(StaticConfig.CMD_RELATETIMINGEDIT,sendData);
    }

}
