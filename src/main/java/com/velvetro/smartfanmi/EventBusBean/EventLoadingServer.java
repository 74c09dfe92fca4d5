package com.velvetro.smartfanmi.EventBusBean;

/**
 * Posted by RelationLoadingServer when the cached server calls have been sent: flag tells how it went.
 */
public class EventLoadingServer {
    public static final String LOADING_SUCCESS = "loading_success";
    public static final String LOADING_FAILED = "loading_failed";
    // more cached calls than one run sends
    public static final String CACHE_OVERFLOW_MAX = "cache_overflow_max";

    private String flag;

    public EventLoadingServer(String flag) {
        this.flag = flag;
    }

    public String getFlag() {
        return flag;
    }
}
