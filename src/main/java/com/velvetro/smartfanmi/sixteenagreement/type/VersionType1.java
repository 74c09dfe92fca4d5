/*
 * Gatekeeper for protocol type 1. It turns the command-type bytes of an Analysis into an int. It
 * hands the packet to Version1 only when the version is 1 and the code is listed in
 * StaticConfig.TYPE01_VERSION01_CMDTYPE.
 */
package com.velvetro.smartfanmi.sixteenagreement.type;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.sixteenagreement.type.version.Version1;

/**16进制协议类1分配是哪一种
 *
 */

public class VersionType1 {

    private Integer currentV;
    private Analysis analy;
    private Object result;
    /**方法参数解析
     * @param analysis 解析一号位用的
     * @param currentV  当前版本,现只支持type1,Version1
     */
    public VersionType1(Analysis analysis, Integer currentV) {
        this.analy = analysis;
        this.currentV = currentV;
    }

    public void distribute(){
        Integer commandType = ByteUtil.byte2Int(analy.getCmdType());

        // currentV is unboxed here, so it must not be null; any version other than 1 makes
        // distribute do nothing.
        if(currentV==1){
            // isExist returning -1 means the code is not in the table, and the packet is then
            // dropped without notice.
            if(ByteUtil.isExist(StaticConfig.TYPE01_VERSION01_CMDTYPE , commandType)!= -1){
                new Version1(analy,commandType).distribute();
            }
        }
    }
}
