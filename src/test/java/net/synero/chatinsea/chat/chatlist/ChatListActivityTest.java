/*
 * Tests the chat list screen for one user. Three UserInfo rows are stored so that conversations
 * show nicknames. The first test covers listing, deleting by long press and starting a chat from a
 * picked contact set. The other two post get_message_no_auth and follow the login dialog: once
 * against SeaBox, and once against a local HttpServer that fails the login call. longPress holds a
 * touch past the platform's long-press timeout by advancing the main looper's clock.
 */
package net.synero.chatinsea.chat.chatlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import net.synero.chatinsea.R;
import net.synero.chatinsea.Sea;
import net.synero.chatinsea.chat.chat.ChatActivity;
import net.synero.chatinsea.common.MsgEvent;
import net.synero.chatinsea.dao.Message;
import net.synero.chatinsea.dao.UserInfo;
import net.synero.chatinsea.service.MsgReceiveService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedHashSet;

import standin.CloudSupport;
import standin.SeaBox;

@RunWith(RobolectricTestRunner.class)
public class ChatListActivityTest {
    private int me;

    @Before
    public void setUp() throws Exception {
        CloudSupport.start();
        me = Sea.user(false);
        // The user is stored under Sea.PHONE as imId, so a picked contact set can include the user
        // and be told apart.
        user(me, Sea.PHONE, "老王");
        user(20002, "13800000002", "阿强");
        user(20003, "13800000003", "小李");
    }

    private static void user(int id, String imid, String name) {
        UserInfo u = new UserInfo();
        u.setHsxUserId(id);
        u.setImId(imid);
        u.setNickName(name);
        u.save();
    }

    /** The stored conversations are listed with the other party's name; one is deleted; a new chat opens. */
    @Test
    public void listsConversationsDeletesOneAndStartsNewChat() throws Exception {
        long now = System.currentTimeMillis();
        // c1 holds a message sent by me to 20002; c2 holds a newer one received from 20003.
        Sea.message("c1", me, 20002, true, "出海了吗", now - 60000);
        Sea.message("c2", 20003, me, false, "今天风大", now);
        Sea.grantPhoneState();
        ActivityController<ChatListActivity> c = Robolectric.buildActivity(ChatListActivity.class,
                Sea.intent(ChatListActivity.class, me)).setup();
        ChatListActivity activity = c.get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.recChatList);
        // A RecyclerView has no child views until it is measured and laid out, and getChildAt
        // would return null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 0 is the newer conversation c2, and its one received message counts as unread.
        assertEquals("小李", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals("1", ((TextView) list.getChildAt(0).findViewById(R.id.unread)).getText().toString());
        assertEquals("阿强", ((TextView) list.getChildAt(1).findViewById(R.id.name)).getText().toString());
        // permission granted: receiving starts for this user
        assertTrue(Sea.startedServices().contains(MsgReceiveService.class.getName()));

        longPress(list.getChildAt(0));
        assertNull(shadowOf(activity).getNextStartedActivity()); // the long press opens no chat
        Sea.clickInDialog("确定");
        // Confirming deletes every stored message of c2, not just the list row.
        assertEquals(0, DataSupport.where("conversationid = ?", "c2").count(Message.class));
        assertEquals(1, list.getAdapter().getItemCount());

        activity.findViewById(R.id.img_more).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.istrong.im.ningbofisher.selectperson", pick.getAction());
        // The set holds the user's own imId and 20002's; the chat opens with 20002 as receiver and
        // reuses c1, which already joins the two.
        LinkedHashSet<String> chosen = new LinkedHashSet<>(Arrays.asList(Sea.PHONE, "13800000002"));
        // The picker's answer is fed back as RESULT_OK with the set under "username".
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("username", chosen));
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        ChatListItemBean bean = chat.getParcelableExtra("chatitem");
        assertEquals("c1", bean.conversationId);
        assertEquals(20002, bean.receicerId);
        assertEquals("13800000002", bean.receiverImId);
        assertEquals(Sea.PHONE, bean.senderImid);
        c.destroy();
    }

    /** A 401 from the box prompts a login, which signs in at the box through net.Login. */
    @Test
    public void noAuthPromptsLoginThatSignsInAtTheBox() throws Exception {
        ActivityController<ChatListActivity> c = Robolectric.buildActivity(ChatListActivity.class,
                Sea.intent(ChatListActivity.class, me)).setup();
        MsgEvent.post(new MsgEvent("get_message_no_auth"));
        // Cancelling must not stop the prompt from coming back.
        Sea.clickInDialog("取消");
        MsgEvent.post(new MsgEvent("get_message_no_auth")); // the next 401 asks again
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(Sea.latestDialogText().contains("需要进行登录"));
        SeaBox.get().waitTime = 3; // the box's next send is 3 s away: the login waits for it
        Sea.clickInDialog("登录");
        // After settling the box still has no sign-in, because the login is waiting out the 3 s.
        Sea.settle();
        assertFalse(SeaBox.get().isSignedIn(me));
        SeaBox.get().waitTime = 0;
        // With the wait cleared, advancing the main clock 3 s lets the delayed login go ahead; the
        // test then waits for its success toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        CloudSupport.waitFor(() -> "北斗认证成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(SeaBox.get().isSignedIn(me));
        c.destroy();
    }

    /** A server error answering the login ends in the retry dialog. */
    @Test
    public void loginServerErrorOffersRetry() throws Exception {
        // Port 0 takes any free port, bound to loopback only.
        HttpServer box = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        box.createContext("/", ex -> { // signal and wait time fine, the login itself a 500
            String path = ex.getRequestURI().getPath();
            // Only getSignalDetails and getWaitTime get a 200 with a body; any other path, the
            // login included, gets a 500.
            byte[] b = (path.endsWith("getSignalDetails") ? "{\"connected\":true}" : path.endsWith("getWaitTime") ? "0" : "").getBytes();
            // A length of -1 sends the headers with no body.
            ex.sendResponseHeaders(b.length > 0 ? 200 : 500, b.length > 0 ? b.length : -1);
            ex.getResponseBody().write(b);
            ex.close();
        });
        box.start();
        // The app's box root is pointed at this server before the activity is built.
        CloudSupport.setting("hsx_root_ip", "http://127.0.0.1:" + box.getAddress().getPort());
        ActivityController<ChatListActivity> c = Robolectric.buildActivity(ChatListActivity.class,
                Sea.intent(ChatListActivity.class, me)).setup();
        MsgEvent.post(new MsgEvent("get_message_no_auth"));
        Sea.clickInDialog("登录");
        CloudSupport.waitFor(() -> Sea.latestDialogText().contains("是否重试"));
        // stop(0) closes the server at once, with no grace period.
        box.stop(0);
        c.destroy();
    }

    /** Presses the view as long as a long press takes, then lets go. */
    private static void longPress(View v) {
        // Down and up share the down time t, so they form one gesture.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // The extra 100 ms makes sure the long-press callback has fired before the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        // Runs whatever the release posted, such as the delete dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
