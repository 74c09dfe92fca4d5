package com.velvetro.smartfanmi.Esp8266.bean;

/**
 * Called once for each result as it is added while a task runs.
 */
public interface IEsptouchListener
{
    /**
     * when new Esptouch result is added, the listener will be called
     *
     * @param result
     *            the Esptouch result
     */
    public void onEsptouchResultAdded(IEsptouchResult result);
}
