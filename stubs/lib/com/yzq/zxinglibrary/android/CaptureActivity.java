// Stand-in for zxing-library's camera CaptureActivity: no camera here. It returns the "scanned"
// text in its result under "codedContent", taking it from the starting intent's "codedContent"
// extra or else from the system property stub.scan.text; with neither it is cancelled.
package com.yzq.zxinglibrary.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = getIntent().getStringExtra("codedContent");
        if (text == null) {
            text = System.getProperty("stub.scan.text");
        }
        if (text == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("codedContent", text));
        }
        finish();
    }
}
