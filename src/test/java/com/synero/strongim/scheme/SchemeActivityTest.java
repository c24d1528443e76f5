/*
 * Checks that links with the istrong.nbyxt scheme are routed through the manifest to
 * SchemeActivity, and that each path either starts its target screen or refuses. open builds and
 * resolves the link, then runs the activity on a logged-in user. started additionally waits for
 * the started intent and requires the scheme activity to finish. The sea paths must carry the
 * module name and the logged-in phone. A password passed in the query must not appear in any log
 * line. The call path needs a number and a resolvable dialler.
 */
package com.synero.strongim.scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.synero.strongim.login.Logins;

import net.synero.chatinsea.chat.chatlist.ChatListActivity;
import net.synero.chatinsea.supply.SupplyActivity;
import net.synero.chatinsea.supplynote.SupplyNoteActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.CloudSupport;

@RunWith(RobolectricTestRunner.class)
public class SchemeActivityTest {

    @Before
    public void setUp() throws Exception {
        // Each test needs a logged-in user, because the sea screens are given the stored phone as
        // their username.
        Logins.loggedIn();
    }

    /** Opens the link the way the system does (the manifest must route it here); answers the activity. */
    private static SchemeActivity open(String pathAndQuery) {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("istrong.nbyxt://com.istrong.nbyxt.sea" + pathAndQuery));
        // Resolving through the package manager fails the test if the manifest's intent filter
        // does not send this link to SchemeActivity.
        ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(SchemeActivity.class.getName(), handler.activityInfo.name);
        SchemeActivity a = Robolectric.buildActivity(SchemeActivity.class, link).setup().get();
        // Work the activity posts during setup runs only when the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static Intent started(String pathAndQuery) throws Exception {
        SchemeActivity a = open(pathAndQuery);
        // The target may be started after asynchronous work, so the helper polls before reading
        // it. A scheme activity that forwards must also be finishing.
        CloudSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertTrue(a.isFinishing());
        return shadowOf(a).getNextStartedActivity();
    }

    /** Each sea path opens its screen with the sea extras and the model name it names. */
    @Test
    public void seaPathsOpenTheirScreens() throws Exception {
        Intent list = started("/bdchatlist?model_name=北斗消息");
        assertEquals(ChatListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("北斗消息", list.getStringExtra("modulename"));
        assertEquals(Logins.PHONE, list.getStringExtra("username"));
        // This link carries a password in its query. The loop below scans every captured log
        // message to make sure that value was never logged.
        assertEquals(ChatListActivity.class.getName(), started("/bdchat?model_name=x&username=13800000000&password=abc12345").getComponent().getClassName());
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("abc12345"));
        }
        assertEquals(SupplyActivity.class.getName(), started("/publish").getComponent().getClassName());
        assertEquals(SupplyNoteActivity.class.getName(), started("/publishlist").getComponent().getClassName());
    }

    /** callPhone with a number opens the dialler; without one the screen says so. */
    @Test
    public void callPhoneOpensDiallerOrSaysTheNumberIsMissing() {
        // Robolectric's package manager resolves nothing for ACTION_DIAL on its own, so a dialler
        // entry is registered for exactly this dial intent.
        ResolveInfo dialler = new ResolveInfo();
        dialler.activityInfo = new ActivityInfo();
        dialler.activityInfo.packageName = "com.android.dialer";
        dialler.activityInfo.name = "com.android.dialer.DialtactsActivity";
        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", "13900000001", null));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(dial, dialler);

        // The dial path is read without waiting, because it is checked right after open's idle.
        Intent next = shadowOf(open("/callPhone?phoneNumber=13900000001")).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, next.getAction());
        assertEquals("tel:13900000001", next.getData().toString());

        // With no phoneNumber parameter nothing is started and a toast reports the empty number.
        assertNull(shadowOf(open("/callPhone")).getNextStartedActivity());
        assertEquals("手机号为空", ShadowToast.getTextOfLatestToast());
    }
}
