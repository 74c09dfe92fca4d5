// Stand-in for the Alibaba NLS speech SDK's NlsRequest: the recognition request's settings.
package com.alibaba.idst.nls.internal.protocol;

public class NlsRequest {

    private final NlsRequestProto proto;
    private String appKey;
    private String asrSc;
    private String asrVocabularyId;

    public NlsRequest(NlsRequestProto proto) {
        this.proto = proto;
    }

    public void setApp_key(String appKey) {
        this.appKey = appKey;
    }

    public void setAsr_sc(String asrSc) {
        this.asrSc = asrSc;
    }

    public void setAsrVocabularyId(String asrVocabularyId) {
        this.asrVocabularyId = asrVocabularyId;
    }
}
