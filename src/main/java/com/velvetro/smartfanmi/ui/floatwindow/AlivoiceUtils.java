/*
 * Builds speech-recognition requests for the Alibaba NLS SDK from a stored Context, and names
 * identifiers for three services: mainland Chinese, Cantonese and English.
 */
package com.velvetro.smartfanmi.ui.floatwindow;

import android.content.Context;

import com.alibaba.idst.nls.internal.protocol.NlsRequest;
import com.alibaba.idst.nls.internal.protocol.NlsRequestProto;

/**
 * 语音识别sdk初始化的设置
 */
public class AlivoiceUtils{

    private Context mContext;

    public AlivoiceUtils(Context context){
        mContext = context;
    }

    /* 中国大陆语种 */
    public static final String NLS_SERVICE_MULTI_DOMAIN = "nls-service-multi-domain";
    /* 粤语 */
    public static final String NLS_SERVICE_YUE_STREAMING = "nls-service-yue-streaming";
    /* 英文 */
    public static final String NLS_SERVICE_EN = "nls-service-en";

    /**
     * 创建NLS请求
     */
    public NlsRequest initNlsRequest(){
        NlsRequest request;
        // Each call creates a fresh proto and request, so requests are never shared, and every
        // request carries the same fixed app user id.
        NlsRequestProto nlsRequestProto = new NlsRequestProto(mContext);
        nlsRequestProto.setApp_user_id("222");
        request = new NlsRequest(nlsRequestProto);

        return request;
    }
}
