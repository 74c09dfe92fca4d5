package com.velvetro.smartfanmi.Esp8266.bean;

import java.util.List;

public interface IEsptouchTask
{

    /**
     * check whether the task is cancelled.
     *
     * @return whether the task is cancelled
     */
    boolean isCancelled();

    /**
     * execute the task and retrieve the results.
     *
     * @param taskResultCount
     *            the number of expected results
     * @return the Esptouch results
     * @throws RuntimeException
     */
    List<IEsptouchResult> executeForResults(int taskResultCount)
            throws RuntimeException;

    /**
     * execute the task and retrieve only one result.
     *
     * @return the Esptouch result
     * @throws RuntimeException
     */
    IEsptouchResult executeForResult() throws RuntimeException;
    /**
     * UdpConfiguration calls this after executeForResults throws.
     */
    void interrupt();
    /**
     * Set before executing, as UdpConfiguration does, so no per-result callback is missed.
     */
    void setEsptouchListener(IEsptouchListener esptouchListener);
}
