/*
 * Builds the reply frame for a mesh query. The result code, mesh group and mesh enable bytes from
 * the bean are packed into a content array by Montage.Assemble. An Analysis header is then filled
 * with the caller's ids, a two-byte type/version pair, the reply command code and the content
 * length, and handed to Format.joint. If any required value is null, nothing is built, and the
 * method returns nothing in either case.
 */
package com.velvetro.smartfanmi.sixteenagreement.send;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdMeshSelectBack;
import com.velvetro.smartfanmi.sixteenagreement.process.Format;
import com.velvetro.smartfanmi.sixteenagreement.process.Montage;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.JointCustom;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;

/**
 * @描述 [WIFI模块操作] [MESH查询 返回]
 */

public class DeviceMeshSelectBack {
    /**
     * 格式化控制命令
     *
     * @param bean       参数封装
     * @param id         用户/家庭组唯一标识
     * @param cmdId1     操作ID1
     * @param cmdId2     操作ID2
     * @param encrypt    是否加密
     * @param devVersion 设备版本
     */
    public void send(CmdMeshSelectBack bean, Integer id, Integer cmdId1, Short cmdId2, Byte encrypt, String devVersion) {
        Byte resultCode = bean.getResultCode();         //返回指令结果
        Byte meshGroup = bean.getMeshGroup();
        Byte meshEnable = bean.getMeshEnable();

        // All three bean fields plus id, cmdId1, cmdId2 and devVersion must be non-null. encrypt
        // is not checked and is stored on the Analysis exactly as passed, null included.
        if (resultCode != null && meshGroup != null && meshEnable != null && id != null && cmdId1 != null && cmdId2 != null && devVersion != null) {
            //组装内容参数
            JointCustom jc = new JointCustom();
            // Three byte-tagged values are added in the fixed sequence result code, mesh group,
            // mesh enable, and Montage.Assemble receives them in that sequence.
            jc.put(StaticConfig.TYPE_BYTE, resultCode);
            jc.put(StaticConfig.TYPE_BYTE, meshGroup);
            jc.put(StaticConfig.TYPE_BYTE, meshEnable);


            //组装内容
            byte[] content = Montage.Assemble(jc);

            //数据处理
            Integer type = StaticConfig.LIST_TYPE[StaticConfig.LIST_TYPE.length - 1];                //数据类型
            // The type is always the last element of LIST_TYPE. TYPEVERSION must map that type to
            // an array with at least one element, and that array's last element becomes the
            // version byte.
            byte cmdType1 = ByteUtil.getByte(type);                         //数据类型
            Integer[] version = StaticConfig.TYPEVERSION.getMap().get(type);    //对应数据的版本
            byte cmdType2 = ByteUtil.getByte(version[version.length - 1]);  //版本
            byte[] cmdType = new byte[]{cmdType1, cmdType2};

            //组装数据对象
            Analysis analysis = new Analysis();
            analysis.setUserId(id);                                      //用户ID
            analysis.setCmdId1(cmdId1);                                 //操作ID1
            analysis.setCmdId2(cmdId2);                                 //操作ID2
            analysis.setVersion(cmdType);                               //数据类型
            analysis.setCmdType(ByteUtil.getBytesPart(StaticConfig.CMD_MESHSELECT_BACK));             //命令类型
            // The content length is stored as a single byte made by ByteUtil.getByte from the
            // array length.
            analysis.setContentLength(ByteUtil.getByte(content.length));           //内容长度
            analysis.setEncrypt(encrypt);                               //是否加密
            analysis.setContent(content);                               //内容
            Format.joint(analysis);

        }
    }
}
