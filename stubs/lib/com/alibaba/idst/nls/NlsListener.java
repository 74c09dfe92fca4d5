// Stand-in for the Alibaba NLS speech SDK's NlsListener: receives the recognition result.
package com.alibaba.idst.nls;

public abstract class NlsListener {

    /** A recognition result: the recognized text. */
    public static class RecognizedResult {
        public String results;
    }

    public abstract void onRecognizingResult(int status, RecognizedResult result);
}
