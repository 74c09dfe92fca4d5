/*
 * Routes a frame that has already been parsed to its version handler. The static run reads the
 * format type and version from the two version bytes and ignores types not listed in
 * StaticConfig.LIST_TYPE. For FORMAT_TYPE01 it hands the frame to VersionType1.distribute. The
 * constructors only store their arguments in fields, and run uses none of this instance state.
 */
package com.velvetro.smartfanmi.sixteenagreement.process;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.sixteenagreement.type.VersionType1;

/**
 * 解析实体类，通过给定的版本对比校验目标数据，如果版本一致，则进行校验解析
 *
 */
public class CommandAnalysisUtils {

    private Object result;

    private Analysis analysis;

    private String topic;

    private byte[] payload;

    public CommandAnalysisUtils() {
    }

    public CommandAnalysisUtils(String topic, byte[] payload) {
        super();
        this.topic = topic;
        this.payload = payload;
    }

    public CommandAnalysisUtils(Analysis analysis) {
        super();
        this.analysis = analysis;
    }

    /**
     * A null analysis does nothing. The version array must hold at least two bytes, since index 0
     * gives the type and index 1 the version.
     */
    public static void run(Analysis analysis) {
        if (analysis != null) {
            byte[] _version = analysis.getVersion();
            Integer _Type = ByteUtil.getInt(_version[0]);
            Integer _Version = ByteUtil.getInt(_version[1]);

            if (ByteUtil.isExist(StaticConfig.LIST_TYPE, _Type) != -1) {
                switch (_Type) {
                    case StaticConfig.FORMAT_TYPE01:
                        // 如果版本在定义的版本列表内，则继续解析；否则则取版本列表的最后一位版本号
                        if (ByteUtil.isExist(StaticConfig.LIST_TYPE01_VERSION, _Version) == -1) {
                            // For example, if LIST_TYPE01_VERSION holds three entries, an unlisted
                            // version is replaced by the entry at index 2.
                            int _VersionIndex = StaticConfig.LIST_TYPE01_VERSION.length - 1;
                            _Version = StaticConfig.LIST_TYPE01_VERSION[_VersionIndex];
                        }
                        VersionType1 versionType1 = new VersionType1(analysis, _Version);
                        versionType1.distribute();
                        break;

                    default:
                        break;
                }
            }
        }
    }


    public Object getResult() {
        return result;
    }


}
