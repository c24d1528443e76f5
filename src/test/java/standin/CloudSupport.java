package standin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** Starts the stand-in cloud for a test and points the app's address settings at it. */
public final class CloudSupport {

    private CloudSupport() {
    }

    /** Starts the server (once), empties the cloud and sets every address setting to it; answers the root. */
    public static String start() throws Exception {
        String root = CloudServer.start();
        Cloud.reset();
        setting("hsx_root_ip", root);
        setting("hsx_config_ip", root);
        setting("im_root_url", root + "/");
        setting("rtx_url", root + "/api/v1/im/parse");
        setting("update_url", root + "/PDA/PDAUpdateWebService/AppUpDate/N_NingBoYuXinTong_GongZhong/update.aspx");
        return root;
    }

    /** Sets an <application> meta-data setting as the app reads it through the package manager. */
    public static void setting(String key, String value) {
        Context app = RuntimeEnvironment.getApplication();
        ApplicationInfo info = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        info.metaData.putString(key, value);
    }

    /** Runs the main looper until the condition holds (background work posts its results there). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
