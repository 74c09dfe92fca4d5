// Stand-in for the Alibaba NLS speech SDK's NlsRequestProto: who is asking.
package com.alibaba.idst.nls.internal.protocol;

import android.content.Context;

public class NlsRequestProto {

    String appUserId;

    public NlsRequestProto(Context context) {
    }

    public void setApp_user_id(String appUserId) {
        this.appUserId = appUserId;
    }
}
