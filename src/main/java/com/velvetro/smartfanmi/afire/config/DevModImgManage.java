/*
 * Maps a device model code string to a display label and a drawable resource id, packed into a
 * small DevModImgModel. Each call builds a new model. Codes that match no case fall back to a
 * fallback label with the ic_yt_td drawable.
 */
package com.velvetro.smartfanmi.afire.config;

import com.velvetro.smartfanmi.R;

public class DevModImgManage {

    /**
     * Both fields are set once in the constructor and exposed only through getters, so a model
     * does not change after it is built.
     */
    public static class DevModImgModel {
        private String memo;
        /**
         * Holds an Android resource id from R.drawable, not image data.
         */
        private int imgId;

        public DevModImgModel(String memo, int imgId) {
            this.memo = memo;
            this.imgId = imgId;
        }

        public String getMemo() {
            return memo;
        }

        public int getImgId() {
            return imgId;
        }
    }

    /**
     * Codes must match exactly, case included. A null devMod throws a NullPointerException because
     * a String switch dereferences its argument. Paired codes such as CZ16D00 and CZ16D10 return
     * equal results, and some drawables are shared across labels; for example, three codes return
     * xin_mianbanwenkong.
     */
    public static DevModImgModel getDevModImg(String devMod) {
        switch (devMod) {
            case "CZ10B00":
            case "CZ10B01":
                return new DevModImgModel("壁挂炉智能伴侣", R.drawable.ic_ytrqbgl);
            case "CZ16D00":
            case "CZ16D10":
                return new DevModImgModel("16A多用途智能伴侣", R.drawable.ic_home_zncz);
            case "CZ10D00":
                return new DevModImgModel("10A多用途智能伴侣", R.drawable.ic_home_zncz);
            case "KG10L00":
                return new DevModImgModel("灯具智能伴侣", R.drawable.ic_yt_td);
            case "CJWSG00":
            case "CJWSG01":
                return new DevModImgModel("温湿光控制器", R.drawable.ic_home_wsgz);
            case "CJWSGH1":
            case "CJWSGH0":
                return new DevModImgModel("万能控制器", R.drawable.ic_home_wsgz);
            case "CJWSP00":
                return new DevModImgModel("桌面版温湿度控制器", R.drawable.xin_zhuomianwenkong);
            case "CZ10W00":
                return new DevModImgModel("壁挂炉智能温控", R.drawable.xin_bigualuwenkong);
            case "CZ10J01":
                return new DevModImgModel("接线式智能开关", R.drawable.xin_jiexiankaiguan);
            case "MB30W00":
                return new DevModImgModel("面板30A电暖温控器", R.drawable.xin_mianbanwenkong);
            case "MB10W10":
                return new DevModImgModel("多功能伴侣", R.drawable.xin_mianbanwenkong);
            case "MB10W00":
                return new DevModImgModel("多用途温控面板", R.drawable.xin_mianbanwenkong);
            case "KZ10J00":
                return new DevModImgModel("智能分室控制器", R.drawable.xin_fenshikongzhiqi);
            case "CJWSP10":
                return new DevModImgModel("温湿度控制器", R.drawable.xin_zhuomianwenkong);
            case "CJWSPH0":
                return new DevModImgModel("红外温湿度控制器", R.drawable.xin_zhuomianwenkong);
            // Uses the same drawable as KG10L00, so an unrecognized code shows that model's image.
            default:
                return new DevModImgModel("未知设备", R.drawable.ic_yt_td);
        }
    }
}
