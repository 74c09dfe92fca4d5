// Stand-in for the Alibaba NLS speech SDK's NlsClient: no microphone or speech service here.
// start() tells the stage listener that recording and recognition began; stop() ends them and
// hands the listener the recognized text from the system property stub.nls.text (status 0), or
// an empty result when it is unset.
package com.alibaba.idst.nls;

import android.content.Context;

import com.alibaba.idst.nls.internal.protocol.NlsRequest;

public class NlsClient {

    private final NlsListener listener;
    private final StageListener stageListener;
    private boolean running;
    private int maxRecordTime, maxStallTime, minRecordTime, minVoiceValueInterval;
    private boolean recordAutoStop = true;

    private NlsClient(NlsListener listener, StageListener stageListener) {
        this.listener = listener;
        this.stageListener = stageListener;
    }

    public static void openLog(boolean open) {
    }

    public static void configure(Context context) {
    }

    public static NlsClient newInstance(Context context, NlsListener listener, StageListener stageListener,
                                        NlsRequest request) {
        return new NlsClient(listener, stageListener);
    }

    public void setMaxRecordTime(int millis) {
        this.maxRecordTime = millis;
    }

    public void setMaxStallTime(int millis) {
        this.maxStallTime = millis;
    }

    public void setMinRecordTime(int millis) {
        this.minRecordTime = millis;
    }

    public void setRecordAutoStop(boolean autoStop) {
        this.recordAutoStop = autoStop;
    }

    public void setMinVoiceValueInterval(int millis) {
        this.minVoiceValueInterval = millis;
    }

    public void start() {
        running = true;
        stageListener.onStartRecognizing(this);
        stageListener.onStartRecording(this);
    }

    public void stop() {
        if (!running) {
            return;
        }
        running = false;
        stageListener.onStopRecording(this);
        NlsListener.RecognizedResult result = new NlsListener.RecognizedResult();
        result.results = System.getProperty("stub.nls.text");
        listener.onRecognizingResult(0, result);
        stageListener.onStopRecognizing(this);
    }
}
