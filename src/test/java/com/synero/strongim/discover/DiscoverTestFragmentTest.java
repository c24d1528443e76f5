/*
 * Before each test it logs in and stores three sea messages in conversation c1. It then opens the
 * tab activity on index 3, which the first test shows is the find tab. The tests check the web and
 * sea entries and their extras, that leaving during sea start-up opens nothing, and the unread
 * badge. The badge expects 2, the messages whose receiver is me. Teardown destroys the activity
 * unless a test already did.
 */
package com.synero.strongim.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.synero.strongim.R;
import com.synero.strongim.activity.FragmentTabs;
import com.synero.strongim.login.Logins;
import com.synero.strongim.util.SharePreferenceUtil;
import com.synero.strongim.web.WebActivity;

import net.synero.chatinsea.Sea;
import net.synero.chatinsea.chat.chatlist.ChatListActivity;
import net.synero.chatinsea.common.MsgEvent;
import net.synero.chatinsea.dao.Message;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.CloudSupport;

@RunWith(RobolectricTestRunner.class)
public class DiscoverTestFragmentTest {
    private ActivityController<FragmentTabs> controller;
    private FragmentTabs tabs;
    private int me;

    @Before
    public void setUp() throws Exception {
        Logins.loggedIn();
        // The login stored the user id as a string, so Logins.loggedIn must run first; an empty
        // value would fail parseInt.
        me = Integer.parseInt(SharePreferenceUtil.getInstance().getString("userid", ""));
        Sea.message("c1", 20001, me, false, "几点回港", 1000);
        Sea.message("c1", 20001, me, false, "风大了", 2000);
        Sea.message("c1", me, 20001, true, "收到", 3000);
        controller = Robolectric.buildActivity(FragmentTabs.class, new Intent().putExtra("INDEX", 3)).setup();
        tabs = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        if (!tabs.isDestroyed()) controller.pause().stop().destroy();
    }

    private Intent clicked(int id) throws Exception {
        tabs.findViewById(id).performClick();
        // peek does not consume, so this polls until the click has started something, which for
        // the sea entry follows background work. The get call then consumes it.
        CloudSupport.waitFor(() -> shadowOf(tabs).peekNextStartedActivity() != null);
        return shadowOf(tabs).getNextStartedActivity();
    }

    /** The web entries open WebActivity with their title and URL; a sea entry opens the sea screen. */
    @Test
    public void entriesOpenTheirScreens() throws Exception {
        assertTrue(tabs.findViewById(R.id.tab_find).isSelected());
        Intent web = clicked(R.id.lly_menu_tflj);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("台风路径", web.getStringExtra("TITLE"));
        assertEquals("http://www.cloud-host.example:8001/release/index-nbhy.html#route", web.getStringExtra("URL"));
        web = clicked(R.id.lly_menu_ssyc);
        assertEquals("实时渔船", web.getStringExtra("TITLE"));
        assertEquals("http://img.cloud-host.example:8075/#/", web.getStringExtra("URL"));

        Intent sea = clicked(R.id.lly_menu_bd_msg);
        assertEquals(ChatListActivity.class.getName(), sea.getComponent().getClassName());
        // The sea entry passes the login: username and imid are both the phone, userid is the
        // number as text, plus the password and nickname.
        assertEquals(Logins.PHONE, sea.getStringExtra("username"));
        assertEquals(Logins.PHONE, sea.getStringExtra("imid"));
        assertEquals("abc12345", sea.getStringExtra("password"));
        assertEquals("" + me, sea.getStringExtra("userid"));
        assertEquals("张三", sea.getStringExtra("nickname"));
        assertEquals("北斗消息", sea.getStringExtra("modulename"));
    }

    /** Leaving the screen while the sea module starts opens nothing (and does not crash). */
    @Test
    public void leavingWhileTheSeaModuleStartsOpensNothing() {
        // Runs AsyncTask work at once on the calling thread. The click's background work is then
        // done before destroy, and its posted result arrives only when the looper idles on the
        // destroyed activity.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        tabs.findViewById(R.id.lly_menu_bd_msg).performClick();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // Null means nothing was started after the destroy.
        assertNull(shadowOf(tabs).getNextStartedActivity());
    }

    /** The badge counts my stored unread sea messages and hides once they are read. */
    @Test
    public void badgeCountsUnreadSeaMessages() throws Exception {
        TextView badge = (TextView) tabs.findViewById(R.id.tv_unread_seamsg);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // Counts the two stored messages addressed to me that are unread.
        assertEquals("2", badge.getText().toString());

        ContentValues read = new ContentValues();
        read.put("isread", 1);
        // Marks every message received by me as read straight in the table. The event then makes
        // the fragment recount, and idle delivers it.
        DataSupport.updateAll(Message.class, read, "receiverid = ?", "" + me);
        MsgEvent.post(new MsgEvent("conversation_has_read"));
        shadowOf(Looper.getMainLooper()).idle();
        // The badge hides as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, badge.getVisibility());
    }
}
