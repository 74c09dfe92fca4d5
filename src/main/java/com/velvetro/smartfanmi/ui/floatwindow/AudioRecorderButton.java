/*
 * Turns the button's touch gestures into a voice session. Pressing records the time and starts the
 * NlsClient the screen set. Lifting or cancelling reports the held time in seconds to the
 * listener. If the client or the listener was never set, that step does nothing.
 */
package com.velvetro.smartfanmi.ui.floatwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.alibaba.idst.nls.NlsClient;
import com.alibaba.idst.nls.internal.protocol.NlsRequest;

/**
 * Press-and-hold talk button of the voice window: pressing starts the speech client, releasing
 * tells the listener how many seconds were spoken (the client records no file: filePath is null);
 * the listener ends the session.
 */
public class AudioRecorderButton extends Button {
    private NlsClient mNlsClient;
    private NlsRequest mNlsRequest;
    private AudioFinishRecorderListener listener;
    /**
     * Press time in milliseconds, read again on release; for example, 2500 ms held gives 2.5f.
     */
    private long downTime;

    public AudioRecorderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("按住说话");
    }

    public void setmNlsClient(NlsClient mNlsClient) {
        this.mNlsClient = mNlsClient;
    }

    public void setmNlsRequest(NlsRequest mNlsRequest) {
        this.mNlsRequest = mNlsRequest;
    }

    public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                setText("松开结束");
                if (mNlsClient != null)
                    mNlsClient.start();
                break;
            case MotionEvent.ACTION_UP:
            // A cancel, such as a parent taking over the gesture, ends like a lift, so the label
            // resets and the listener is still told.
            case MotionEvent.ACTION_CANCEL:
                setText("按住说话");
                if (listener != null)
                    listener.onFinish((System.currentTimeMillis() - downTime) / 1000f, null);
                break;
        }
        // Consuming every event keeps the up and cancel events coming; super is never called, so
        // no click listener fires.
        return true;
    }

    public interface AudioFinishRecorderListener {
        void onFinish(float seconds, String filePath);
    }
}
