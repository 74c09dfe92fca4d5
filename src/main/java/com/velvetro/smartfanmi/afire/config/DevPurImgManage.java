/*
 * Maps a device purpose code to the drawable resource ID shown for that device. The single static
 * method switches on the code strings declared in DevicePurposeConfig. Several codes often share
 * one image. Any code without a case gets a fixed default image. No state is kept, so calls need
 * no order.
 */
package com.velvetro.smartfanmi.afire.config;

import com.velvetro.smartfanmi.R;

public class DevPurImgManage {
    /**
     * Expects the purpose as the exact string form of a code, such as "1" or "57". Matching uses
     * string equality, so "01" or " 1" falls to the default. A null purpose makes the switch throw
     * NullPointerException instead of returning the default.
     */
    public static int getDevPurImg(String purpose){
        // Default kept when no case matches. Codes "8" and "38" are declared in
        // DevicePurposeConfig but have no case here. So getDevPurImg("8") returns
        // R.drawable.ic_yt_td, as does an unknown value such as "58".
        int    imageId = R.drawable.ic_yt_td;
        // Case labels must be compile-time constants, which the static final literal fields of
        // DevicePurposeConfig satisfy. Two labels with the same value would not compile, so each
        // code maps to exactly one image.
        switch (purpose) {
            // Grouped labels fall through to a single assignment, so "1", "36" and "47" all yield
            // ic_home_zncz.
            case DevicePurposeConfig.DEVICE_PURPOSE_001:
            case DevicePurposeConfig.DEVICE_PURPOSE_036:
            case DevicePurposeConfig.DEVICE_PURPOSE_047:
                imageId = R.drawable.ic_home_zncz;
                break;
            case DevicePurposeConfig.DEVICE_PURPOSE_002:
            case DevicePurposeConfig.DEVICE_PURPOSE_037:
                imageId = R.drawable.ic_yt_dns;
                break;
            case DevicePurposeConfig.DEVICE_PURPOSE_003:
                imageId = R.drawable.ic_yt_fs;
                break;
            case DevicePurposeConfig.DEVICE_PURPOSE_004:
                imageId = R.drawable.ic_yt_kt;
                break;
            case DevicePurposeConfig.DEVICE_PURPOSE_005:
            case DevicePurposeConfig.DEVICE_PURPOSE_014:
                imageId = R.drawable.ic_yt_jsq;
                break;
            case DevicePurposeConfig.DEVICE_PURPOSE_006:
                imageId = R.drawable.ic_yt_csq;
                break;
            case DevicePurposeConfig.DEVICE_PURPOSE_007:
                imageId = R.drawable.ic_yt_kqjhq;
                break;
            case DevicePurposeConfig.DEVICE_PURPOSE_009:
                imageId = R.drawable.ic_yt_dd;
                break;
            case DevicePurposeConfig.DEVICE_PURPOSE_010:
                imageId = R.drawable.ic_yt_bd;
                break;
            case DevicePurposeConfig.DEVICE_PURPOSE_011:
                imageId = R.drawable.ic_yt_tv;
                break;
            case DevicePurposeConfig.DEVICE_PURPOSE_012:
                imageId = R.drawable.ic_yt_yx;
                break;
            case DevicePurposeConfig.DEVICE_PURPOSE_013:
                imageId = R.drawable.ic_yt_rsh;
                break;
            // Cases are not in numeric order: 18 sits before 15, and 57 ends a later group. Search
            // every group before adding or moving a code, since a repeated label is a compile
            // error.
            case DevicePurposeConfig.DEVICE_PURPOSE_018:
            case DevicePurposeConfig.DEVICE_PURPOSE_042:
                imageId = R.drawable.ic_yt_tfj;
                break;
            case DevicePurposeConfig.DEVICE_PURPOSE_015:
                imageId = R.drawable.ic_yt_ysj;
                break;
            case DevicePurposeConfig.DEVICE_PURPOSE_016:
                imageId = R.drawable.ic_yt_lyrsq;
                break;
            case DevicePurposeConfig.DEVICE_PURPOSE_019:
                imageId = R.drawable.ic_yt_cyj;
                break;
            case DevicePurposeConfig.DEVICE_PURPOSE_017:
            case DevicePurposeConfig.DEVICE_PURPOSE_032:
            case DevicePurposeConfig.DEVICE_PURPOSE_033:
            case DevicePurposeConfig.DEVICE_PURPOSE_041:
                imageId = R.drawable.ic_yt_znfm;
                break;
            // Codes 22 through 29 plus 31 share this image, while 30 belongs to a group further
            // down.
            case DevicePurposeConfig.DEVICE_PURPOSE_022:
            case DevicePurposeConfig.DEVICE_PURPOSE_023:
            case DevicePurposeConfig.DEVICE_PURPOSE_024:
            case DevicePurposeConfig.DEVICE_PURPOSE_025:
            case DevicePurposeConfig.DEVICE_PURPOSE_026:
            case DevicePurposeConfig.DEVICE_PURPOSE_027:
            case DevicePurposeConfig.DEVICE_PURPOSE_028:
            case DevicePurposeConfig.DEVICE_PURPOSE_029:
            case DevicePurposeConfig.DEVICE_PURPOSE_031:
                imageId = R.drawable.ic_home_wsgz;
                break;
            case DevicePurposeConfig.DEVICE_PURPOSE_020://终端测量（ECG,血压,血氧）
                imageId = R.drawable.ic_yt_zdcl;
                break;
            /*
            院内管理
             */
            case DevicePurposeConfig.DEVICE_PURPOSE_021:
            case DevicePurposeConfig.DEVICE_PURPOSE_030:
            case DevicePurposeConfig.DEVICE_PURPOSE_045:
            case DevicePurposeConfig.DEVICE_PURPOSE_046:
            case DevicePurposeConfig.DEVICE_PURPOSE_053:
            case DevicePurposeConfig.DEVICE_PURPOSE_054:
            case DevicePurposeConfig.DEVICE_PURPOSE_056:
                imageId = R.drawable.ic_ytrqbgl;
                break;
            /*
            无烟版控制设备
             */
            case DevicePurposeConfig.DEVICE_PURPOSE_039:
            case DevicePurposeConfig.DEVICE_PURPOSE_051:
            case DevicePurposeConfig.DEVICE_PURPOSE_052:
                imageId = R.drawable.xin_zhuomianwenkong;
                break;
            /*
            无烟版控制
             */
            case DevicePurposeConfig.DEVICE_PURPOSE_034:
            case DevicePurposeConfig.DEVICE_PURPOSE_035:
            case DevicePurposeConfig.DEVICE_PURPOSE_040:
            case DevicePurposeConfig.DEVICE_PURPOSE_043:
            case DevicePurposeConfig.DEVICE_PURPOSE_044:
            case DevicePurposeConfig.DEVICE_PURPOSE_049:
            case DevicePurposeConfig.DEVICE_PURPOSE_050:
            case DevicePurposeConfig.DEVICE_PURPOSE_057:
                imageId = R.drawable.xin_mianbanwenkong;
                break;
            /*
            接线开关
             */
            case DevicePurposeConfig.DEVICE_PURPOSE_048:
                imageId = R.drawable.xin_jiexiankaiguan;
                break;
            /*
            分时控制器
             */
            case DevicePurposeConfig.DEVICE_PURPOSE_055:
                imageId = R.drawable.xin_fenshikongzhiqi;
                break;
        }
        // Every matched case breaks with its image set, so the result is either that image or the
        // default from the declaration.
        return imageId;
    }
}
