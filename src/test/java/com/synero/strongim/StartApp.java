/*
 * Seeds one demo account in Cloud and Backend, then launches the activity the manifest marks as
 * launcher. It follows each activity that starts another while finishing itself, then settles the
 * main looper. The resulting screen is rendered to a PNG, and its visible text is printed by a
 * depth-first walk. Nothing is asserted; the output is the result. Accounts and permissions are
 * set up before launch, so the first screens already see them.
 */
package com.synero.strongim;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.synero.strongim.login.TLSAccountLoginService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standin.Backend;
import standin.Cloud;
import standin.CloudSupport;
import standin.ImCloud;

/**
 * Starts the app as its launcher does, under Robolectric, against the stand-in cloud started in process:
 * saves a screenshot of the first screen to target/start-screen.png and prints its text.
 * Run: mvn -q -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    /**
     * Printed at the end. Backend stores only the MD5 of the password.
     */
    private static final String DEMO_PHONE = "13800000000";
    private static final String DEMO_PASSWORD = "abc12345";

    @Test
    public void start() throws Exception {
        String root = CloudSupport.start();
        Application app = RuntimeEnvironment.getApplication();
        // Granted before launch so the app's permission checks pass from its first start.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // one registered demo account, as the app's registration leaves it
        Cloud.get().createAccount(DEMO_PHONE).tlsPassword = TLSAccountLoginService.TLS_PASSWORD;
        // Backend keys the account by the phone number with the 86- country prefix and takes the
        // password already hashed.
        Backend.get().register("86-" + DEMO_PHONE, Backend.md5(DEMO_PASSWORD), ImCloud.MALE, "演示用户");

        // Resolved from the package manager, so the test follows whatever activity is declared as
        // launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        // Continues only while the current activity has started another and is finishing. An
        // activity that starts something but stays open ends the loop and is the one captured.
        // getNextStartedActivity consumes each intent it returns.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null && activity.isFinishing(); ) {
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        }
        // Runs the pending main-looper tasks so posted UI updates land before drawing.
        shadowOf(Looper.getMainLooper()).idle();

        View decor = activity.getWindow().getDecorView();
        // The decor view's laid-out size; at w360dp and xhdpi (2x) it is 720 px wide. createBitmap
        // throws if either side is 0.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // Real pixels come only from the NATIVE graphics mode set on the class.
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must exist or the
        // stream fails.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder text = new StringBuilder();
        collect(decor, text);
        System.out.println("Stand-in cloud: " + root);
        System.out.println("Screen: " + activity.getClass().getName() + " (screenshot " + png.getAbsolutePath() + ")");
        System.out.print(text);
        System.out.println("Demo account: " + DEMO_PHONE + " / " + DEMO_PASSWORD);
    }

    /**
     * Depth-first walk. A view that is INVISIBLE or GONE cuts off its whole subtree, even children
     * that are visible themselves.
     */
    private static void collect(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // An empty EditText prints its hint in brackets; one with hint "phone" prints [phone],
            // and a null hint gives [null]. Other TextViews, buttons included, print their own
            // text, and empty results are dropped below.
            CharSequence s = t.getText().length() > 0 || !(v instanceof EditText) ? t.getText() : "[" + t.getHint() + "]";
            if (s.length() > 0) {
                out.append("  ").append(s).append('\n');
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
