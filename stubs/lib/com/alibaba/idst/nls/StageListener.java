// Stand-in for the Alibaba NLS speech SDK's StageListener: told when recording and recognition
// start and stop and how loud the voice is.
package com.alibaba.idst.nls;

public class StageListener {

    public void onStartRecognizing(NlsClient recognizer) {
    }

    public void onStopRecognizing(NlsClient recognizer) {
    }

    public void onStartRecording(NlsClient recognizer) {
    }

    public void onStopRecording(NlsClient recognizer) {
    }

    public void onVoiceVolume(int volume) {
    }
}
