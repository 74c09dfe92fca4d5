/*
 * Runs the app once inside Robolectric and reports what its first screen shows. main hands the
 * class to JUnit so that the Robolectric runner sets up the Android environment, then exits with 0
 * on success and 1 on any failure. start brings up the local hosts, builds the launcher activity
 * through launch, and prefers a showing dialog over the activity as the screen. It prints the
 * visible text of both windows and draws them into one PNG. launch and collectText are also called
 * by the other tests, so changing them changes those tests too.
 */
package com.velvetro.smartfanmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, its host here: the manifest's application, then its launcher
 * activity, runs the main looper, prints the text on the screen and writes target/screenshot.png;
 * the stand-in web service, MQTT broker and device run on 127.0.0.1 meanwhile.
 * Run it with: mvn -q test-compile exec:exec@start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStarter {

    public static void main(String[] args) {
        // Going through JUnitCore rather than calling start directly is what lets
        // RobolectricTestRunner load the Android classes; each failure's stack trace is printed
        // here because runClasses prints nothing itself.
        Result result = JUnitCore.runClasses(AppStarter.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // The hosts start before launch, and the property named by Hosts.SETTING is printed after
        // they are up.
        standin.Hosts hosts = standin.Hosts.start();
        System.out.println("Stand-in hosts up: -D" + standin.Hosts.SETTING + "=" + System.getProperty(standin.Hosts.SETTING));
        Activity activity = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog counts only while it is showing; a dismissed or absent one leaves the
        // activity's window as the screen, so the second text pass and the overlay below are
        // skipped.
        View screen = dialog != null && dialog.isShowing()
                ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getName());
        StringBuilder text = new StringBuilder();
        collectText(activity.getWindow().getDecorView(), text);
        if (screen != activity.getWindow().getDecorView()) {
            collectText(screen, text);
        }
        System.out.print(text);
        File png = new File("target/screenshot.png");
        writePng(activity.getWindow().getDecorView(), screen, png);
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /** The application is made from the manifest; the launcher activity is asked of the package manager. */
    public static Activity launch() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        // The launch intent names its activity by a class name string, which is loaded by
        // reflection and narrowed to Activity; asSubclass throws ClassCastException if it is not
        // an activity.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Idling the main looper after setup runs work the activity posted while starting, such as
        // showing a dialog, before the caller looks at the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static void collectText(View view, StringBuilder out) {
        // A view that is not visible is skipped together with all of its children, so no text
        // under a hidden container is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Text is gathered depth first, one non-empty text per line; empty text views add no blank
        // lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectText(group.getChildAt(i), out);
            }
        }
    }

    static void writePng(View activityRoot, View top, File file) throws Exception {
        // Each side is clamped to at least 1 because createBitmap rejects a zero size, which a
        // window that was never laid out reports.
        int w = Math.max(activityRoot.getWidth(), 1), h = Math.max(activityRoot.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        activityRoot.draw(canvas);
        if (top != activityRoot) {
            // The dialog is drawn centred over the activity: a 1080 x 1920 root and an 800 x 400
            // dialog give an offset of (140, 760).
            canvas.translate((w - top.getWidth()) / 2f, (h - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        // mkdirs creates the target folder when it is missing; PNG is lossless, so the quality of
        // 100 does not change the output.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
