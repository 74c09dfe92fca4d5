package com.velvetro.smartfanmi.Esp8266.bean;

import java.net.InetAddress;

/**
 * One provisioning outcome: cancel and success flags plus the device BSSID and address.
 */
public interface IEsptouchResult
{
    /**
     * check whether the result is cancelled.
     *
     * @return whether the result is cancelled
     */
    boolean isCancelled();
    boolean isSuc();
    String getBssid();
    InetAddress getInetAddress();
}
