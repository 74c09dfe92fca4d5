/*
 * Parses one received payload in its own thread. run turns the raw bytes into an Analysis with
 * Format.analysis and, when that succeeds, picks a handler from the type and version bytes the
 * same way CommandAnalysisUtils.run does. The topic and payload are fixed at construction. Nothing
 * is parsed until run is invoked, normally through start.
 */
package com.velvetro.smartfanmi.sixteenagreement.process;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.sixteenagreement.type.VersionType1;

/**
 * 处理的数据线程，将接收到的数据进行解析处理
 */
public class ProcessThread extends Thread {

    private String topic;

    private byte[] payload;

    public ProcessThread(String topic, byte[] payload) {
        super();
        this.topic = topic;
        this.payload = payload;
    }

    /**
     * A frame rejected by Format.analysis, or one whose type is not listed or is not
     * FORMAT_TYPE01, ends the thread with no further action.
     */
    @Override
    public void run() {
        // 解析数据
        Analysis analysis = Format.analysis(payload);
        // 取出数据头（包含版本号）
        if (analysis != null) {
            byte[] _version = analysis.getVersion();
            Integer _Type = ByteUtil.getInt(_version[0]);
            Integer _Version = ByteUtil.getInt(_version[1]);

            if (ByteUtil.isExist(StaticConfig.LIST_TYPE, _Type) != -1) {
                switch (_Type) {
                    case StaticConfig.FORMAT_TYPE01:
                        // 如果版本在定义的版本列表内，则继续解析；否则则取版本列表的最后一位版本号
                        if (ByteUtil.isExist(StaticConfig.LIST_TYPE01_VERSION, _Version) == -1) {
                            int _VersionIndex = StaticConfig.LIST_TYPE01_VERSION.length - 1;
                            _Version = StaticConfig.LIST_TYPE01_VERSION[_VersionIndex];
                        }
                        // 数据内容解析
                        VersionType1 versionType1 = new VersionType1(analysis, _Version);
                        // distribute runs on this thread, after the parse and version selection
                        // above have completed.
                        versionType1.distribute();
                        break;

                    default:
                        break;
                }
            }
        }
    }

}
