/*
 * Checks the conversation tab inside FragmentTabs. Each row must show its last message and unread
 * count. A deletion confirmed after the list has been reordered must remove the conversation that
 * was chosen. After the fragment's view is detached and attached again, the list must still follow
 * new messages. row locates a conversation by the name drawn in its row instead of by position,
 * because the list is sorted and changes as messages arrive. The FragmentTabs controller is kept
 * in a field so tearDown can take it down.
 */
package com.tencent.qcloud.timchat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.synero.strongim.R;
import com.synero.strongim.activity.FragmentTabs;
import com.tencent.TIMManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import standin.CloudSupport;
import standin.ImCloud;
import standin.ImUsers;

@RunWith(RobolectricTestRunner.class)
public class ConversationFragmentTest {

    private ActivityController<FragmentTabs> tabs;

    @After
    public void tearDown() {
        tabs.pause().stop().destroy();
    }

    /** The row of the conversation with the named user: its last message and unread count. */
    private static String[] row(ListView list, String name) {
        // Rows are drawn fresh from the adapter. The answer is {last message, unread count or ""
        // when the badge is hidden, position as text}, or null when no row shows the name.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(R.id.name)).getText().toString())) {
                TextView unread = (TextView) row.findViewById(R.id.unread_num);
                return new String[]{((TextView) row.findViewById(R.id.last_message)).getText().toString(),
                        unread.getVisibility() == View.VISIBLE ? unread.getText().toString() : "", String.valueOf(i)};
            }
        }
        return null;
    }

    @Test
    public void conversationsShowLastMessageAndUnreadCountAndOneIsDeleted() throws Exception {
        String me = ImUsers.loginWithFriends("13800000001", "张三", "13800000002", "李四", "13800000003", "王五");
        ImCloud.get().sendText("86-13800000002", me, "早");
        ImCloud.get().sendText("86-13800000002", me, "今天风大");
        ImCloud.get().sendText("86-13800000003", me, "收网了");
        tabs = Robolectric.buildActivity(FragmentTabs.class).setup();
        ListView list = (ListView) tabs.get().findViewById(R.id.conversation_list);
        // The adapter can report both conversations before their last messages are bound, so the
        // wait also requires 李四's row to have text.
        CloudSupport.waitFor(() -> list.getAdapter().getCount() == 2 && !row(list, "李四")[0].isEmpty());
        assertEquals("今天风大", row(list, "李四")[0]);
        // Two messages from 李四 and one from 王五 give unread counts 2 and 1.
        assertEquals("2", row(list, "李四")[1]);
        assertEquals("收网了", row(list, "王五")[0]);
        assertEquals("1", row(list, "王五")[1]);

        final int position = Integer.parseInt(row(list, "李四")[2]);
        ConversationFragment fragment = (ConversationFragment) tabs.get().getSupportFragmentManager().findFragmentByTag("tab1");
        // Menu item id 1 is chosen with menu info pointing at 李四's current position, which opens
        // the confirmation dialog.
        fragment.onContextItemSelected(new RoboMenuItem(1) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(list, position, 0);
            }
        });
        // a newer conversation arrives while the dialog is open and moves the rows down
        for (long second = System.currentTimeMillis() / 1000; System.currentTimeMillis() / 1000 == second; ) {
            Thread.sleep(10);
        }
        // A message from a fourth user adds a third conversation on top and shifts 李四 from the
        // saved position.
        ImCloud.get().sendText("86-13800000004", me, "有人吗");
        CloudSupport.waitFor(() -> list.getAdapter().getCount() == 3);
        // After confirming, 李四's conversation must be gone and 王五's kept. This shows the deletion
        // followed the chosen conversation, not whatever row now sits at the saved position. The
        // IM manager must also hold two conversations.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_neg).performClick();
        assertEquals(2, list.getAdapter().getCount());
        assertNull(row(list, "李四"));
        assertEquals("收网了", row(list, "王五")[0]);
        assertEquals(2, TIMManager.getInstance().getConversationList().size());

        // the view is taken down and made again; the list still follows new messages
        tabs.get().getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        tabs.get().getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        ImCloud.get().sendText("86-13800000003", me, "回港了");
        CloudSupport.waitFor(() -> "回港了".equals(row(list, "王五")[0]));
    }
}
