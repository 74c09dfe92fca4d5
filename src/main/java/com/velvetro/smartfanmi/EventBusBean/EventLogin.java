/*
 * Has no fields, so an instance carries nothing beyond its type.
 */
package com.velvetro.smartfanmi.EventBusBean;

public class EventLogin {
    public EventLogin() {
        super();
    }
}
