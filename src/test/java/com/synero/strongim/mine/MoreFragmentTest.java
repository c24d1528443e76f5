/*
 * Tests the me tab of FragmentTabs, opened at index 4 for a user logged into IM whose IM profile
 * was changed after registration. setUp waits until the tab shows the IM nickname, and tearDown
 * runs pause, stop and destroy so each test ends its screen. The tests cover the shown and saved
 * profile, the text-size slider and its effect on chat rows, and logout. They also cover the
 * update check, both against the configured update server and against a local HttpServer that
 * gives a failed or empty answer.
 */
package com.synero.strongim.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.synero.strongim.R;
import com.synero.strongim.activity.FragmentTabs;
import com.synero.strongim.login.LoginActivity;
import com.synero.strongim.login.Logins;
import com.synero.strongim.util.SharePreferenceUtil;
import com.synero.strongim.widget.SlideSelectView;
import com.sun.net.httpserver.HttpServer;
import com.tencent.TIMManager;
import com.tencent.qcloud.timchat.adapters.ChatAdapter;
import com.tencent.qcloud.timchat.model.Message;
import com.tencent.qcloud.timchat.model.TextMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.Scanner;

import standin.CloudSupport;
import standin.ImCloud;
import standin.ImUsers;

@RunWith(RobolectricTestRunner.class)
public class MoreFragmentTest {
    /**
     * Kept so tearDown can run the rest of the lifecycle on the same activity.
     */
    private ActivityController<FragmentTabs> controller;
    private FragmentTabs tabs;

    @Before
    public void setUp() throws Exception {
        // logged in; the profile changed on the IM side since registration
        String me = ImUsers.loginWithFriends(Logins.PHONE, "张三");
        // Changed on the IM side only, so the tab showing this nickname proves it reads the IM
        // profile rather than the registered one.
        ImCloud.get().setProfile(me, "阿珍", ImCloud.FEMALE);
        // The INDEX extra of 4 selects the me tab.
        controller = Robolectric.buildActivity(FragmentTabs.class, new Intent().putExtra("INDEX", 4)).setup();
        tabs = controller.get();
        // The profile loads asynchronously, so each test starts only once it is shown.
        CloudSupport.waitFor(() -> "阿珍".equals(text(R.id.tv_name)));
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private String text(int id) {
        return ((TextView) tabs.findViewById(id)).getText().toString();
    }

    /**
     * Clicks, waits until the activity has queued a start, then takes that Intent.
     */
    private Intent clicked(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        CloudSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /** The me tab shows my IM profile and keeps it for the sea module. */
    @Test
    public void showsAndSavesMyImProfile() {
        ImageView face = (ImageView) tabs.findViewById(R.id.wopic);
        // The female big icon matches the gender set in setUp; the gender is saved as 0 below,
        // while the default of -1 would mean nothing was saved.
        assertEquals(R.drawable.contact_person_female_big_icon, shadowOf(face.getDrawable()).getCreatedFromResId());
        assertEquals("V1.0", text(R.id.tv_versionname));
        SharePreferenceUtil sp = SharePreferenceUtil.getInstance();
        assertEquals("阿珍", sp.getString("nickname", ""));
        assertEquals(0, sp.getInt("gender", -1));
        assertEquals("10001", sp.getString("userid", ""));
    }

    /** A text size chosen on the slider is kept on back and used by chat messages. */
    @Test
    public void chosenTextSizeIsKeptAndUsedByChatMessages() throws Exception {
        Intent intent = clicked(tabs, R.id.tv_textsize);
        TextSizeActivity textSize = Robolectric.buildActivity(TextSizeActivity.class, intent).setup().get();
        // Idled so the slider is laid out and has a width before a touch position is computed.
        shadowOf(Looper.getMainLooper()).idle();
        SlideSelectView slider = (SlideSelectView) textSize.findViewById(R.id.slideSelectView);
        float density = textSize.getResources().getDisplayMetrics().density;
        // The x value leaves out 40 dp on each side and goes 3/4 along the rest; for example, a
        // 400-pixel slider at density 1 gives 40 + 320 * 3 / 4 = 280, which the test expects to be
        // saved as index 3.
        float x = 40 * density + (slider.getWidth() - 80 * density) * 3 / 4; // the fourth of five stops
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point make a tap, so the slider jumps to that stop without
        // a drag.
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 10, 0));
        textSize.findViewById(R.id.title_back).performClick();
        assertTrue(textSize.isFinishing());
        assertEquals(3, SharePreferenceUtil.getInstance().getInt("tsize", -1));

        // A ChatAdapter built directly with one text message shows whether the saved size reaches
        // chat rows; the row's rightMessage container holds the text view checked next.
        View row = new ChatAdapter(tabs, R.layout.chat_item_message,
                Collections.<Message>singletonList(new TextMessage("开船了"))).getView(0, null, null);
        TextView msg = (TextView) ((ViewGroup) row.findViewById(R.id.rightMessage)).getChildAt(0);
        // Index 3 is expected to mean 20 sp, so the pixel size is 20 times density times the font
        // scale, within 0.01.
        assertEquals(20 * density * textSize.getResources().getConfiguration().fontScale, msg.getTextSize(), 0.01);
    }

    /** Logout (confirmed in the bottom dialog) leaves for the login screen. */
    @Test
    public void logoutLeavesForLoginScreen() {
        tabs.findViewById(R.id.more_logout).performClick();
        // The confirm item of the bottom dialog is clicked on the latest dialog shown.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_tuichu).performClick();
        // 500 ms of looper time is run so delayed work from logout can finish before the started
        // Intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent next = shadowOf(tabs).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(tabs.isFinishing());
        // Logout also ends the IM session, so no login user remains.
        assertNull(TIMManager.getInstance().getLoginUser());
    }

    /** A newer version is found, its APK downloaded to the update folder and installed through the FileProvider. */
    @Test
    public void newerVersionIsDownloadedAndInstalled() throws Exception {
        tabs.findViewById(R.id.tv_update).performClick();
        // The server offers version 1.1, and confirm() accepts the download.
        assertTrue(Logins.message().startsWith("发现新版本1.1"));
        Logins.confirm();
        // The download and the start of the installer happen asynchronously.
        CloudSupport.waitFor(() -> shadowOf(tabs).peekNextStartedActivity() != null);
        Intent install = shadowOf(tabs).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        Uri uri = install.getData();
        // The APK is shared through a content URI of the app's FileProvider, with read permission
        // granted, rather than as a file path.
        assertEquals("com.istrong.im.ningbofisher.fileprovider", uri.getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Saved under SyneRo/Update/ plus the package name, as nbyxt-1.1.apk; reading it back
        // through the content resolver checks that the provider maps the URI to this file.
        File apk = new File(Environment.getExternalStorageDirectory(), "SyneRo/Update/com.synero.strongim/nbyxt-1.1.apk");
        assertEquals("stand-in APK 1.1 (2)\n", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        try (Scanner in = new Scanner(tabs.getContentResolver().openInputStream(uri), "UTF-8")) {
            assertEquals("stand-in APK 1.1 (2)", in.nextLine());
        }
    }

    /** With the server's version installed, the check says there is nothing newer. */
    @Test
    public void sameVersionFindsNoUpdate() throws Exception {
        // Sets the installed versionCode to 2, the build number in the served APK's text, so the
        // check finds nothing newer.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(tabs.getPackageName()).versionCode = 2;
        tabs.findViewById(R.id.tv_update).performClick();
        assertEquals("您当前的系统已经是最新的版本", Logins.message());
    }

    /** A failed check (no answer, or "success" without a RESULT) closes the waiting dialog and offers nothing. */
    @Test
    public void failedCheckClosesWaitingDialog() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Answers success with an empty MESSAGE and no RESULT field.
        server.createContext("/update.aspx", ex -> {
            byte[] b = "{\"STATU\":\"success\",\"MESSAGE\":\"\"}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        try {
            // /none has no handler, so the server answers it with a not-found response; both
            // rounds must close the waiting dialog and show no message dialog.
            for (String path : new String[] {"/none", "/update.aspx"}) {
                // The update URL setting changes on each round, so each click checks the new path.
                CloudSupport.setting("update_url", "http://127.0.0.1:" + server.getAddress().getPort() + path);
                tabs.findViewById(R.id.tv_update).performClick();
                CloudSupport.waitFor(() -> !Logins.waiting());
                assertNull(Logins.dialog());
            }
        } finally {
            // Stopped in finally so a failed assertion does not leave the port bound.
            server.stop(0);
        }
    }
}
