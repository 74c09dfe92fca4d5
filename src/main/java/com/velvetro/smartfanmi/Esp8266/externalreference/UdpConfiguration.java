/*
 * Runs an Esptouch task on a new thread and reports either its result list or its failure to a
 * UDPtrainingListener. The expected result count arrives as a string and is parsed on that thread.
 * myListener is attached to the task before it executes.
 */
package com.velvetro.smartfanmi.Esp8266.externalreference;

import android.util.Log;

import com.velvetro.smartfanmi.Esp8266.Deviceinterface.UDPtrainingListener;
import com.velvetro.smartfanmi.Esp8266.bean.IEsptouchListener;
import com.velvetro.smartfanmi.Esp8266.bean.IEsptouchResult;
import com.velvetro.smartfanmi.Esp8266.bean.IEsptouchTask;

import java.util.List;

/**
 * 功能描述:（UDP be responsible for packet delivery
 */

public class UdpConfiguration {

    public static void ghostConfiguration(final IEsptouchTask mEsptouchTask, final String taskResutlCounStr, final IEsptouchListener myListener, final UDPtrainingListener listener) {
        // Created anew on each call, so concurrent calls each lock their own object and do not
        // wait on one another.
        final Object mLock = new Object();

        new Thread(new Runnable() {//Send message thread
            @Override
            public void run() {
                int taskResultCount = Integer.parseInt(taskResutlCounStr);

                synchronized (mLock) {
                    try {
                        mEsptouchTask.setEsptouchListener(myListener);
                        // Blocks until the task returns; the listener is called with no null
                        // check, so it must be non-null.
                        List<IEsptouchResult> resultList = mEsptouchTask.executeForResults(taskResultCount);
                        listener.onFinish(resultList);
                    } catch (Exception e) {
                        Log.i("------->", "UDP连接超时，请重新连接");
                        listener.onError(e);

                        // The task is interrupted only after onError has already been delivered.
                        if (mEsptouchTask != null) {
                            mEsptouchTask.interrupt();
                        }
                    }

                }

            }
        }).start();
    }
}
