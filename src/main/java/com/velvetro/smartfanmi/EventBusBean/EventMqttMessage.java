/*
 * Holds a single resetMessage string, given through the constructor or the setter; the no-argument
 * constructor leaves it null.
 */
package com.velvetro.smartfanmi.EventBusBean;

public class EventMqttMessage {
    public EventMqttMessage(String resetMessage) {
        this.resetMessage = resetMessage;
    }

    private String resetMessage;

    public EventMqttMessage() {
        super();
    }

    public String getResetMessage() {
        return resetMessage;
    }

    public void setResetMessage(String resetMessage) {
        this.resetMessage = resetMessage;
    }
}
