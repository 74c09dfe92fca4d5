package com.velvetro.smartfanmi.bean;

/**
 * A customer row of CustomsListAdapter: name and state.
 */
public class CustomUserBean {
    private String name;
    private String state;

    public String getName() {
        return name;
    }

    public String getState() {
        return state;
    }
}
