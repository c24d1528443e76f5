/*
 * Logs in with one friend, opens the tab activity and checks that the messages tab is both
 * selected and the shown fragment. Then it clicks the contact tab and checks the switch. shown()
 * takes the first fragment that is not hidden, so it assumes tabs hide fragments rather than
 * remove them, and returns null if all are hidden.
 */
package com.synero.strongim.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.synero.strongim.R;
import com.synero.strongim.contacts.ContactFragment_open;
import com.tencent.qcloud.timchat.ui.ConversationFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.ImUsers;

@RunWith(RobolectricTestRunner.class)
public class FragmentTabsTest {

    private static Fragment shown(FragmentTabs tabs) {
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void opensOnMessagesTabAndSwitchesTabs() throws Exception {
        // The user and friend must exist before the activity is built, since the tabs load from
        // the logged-in session.
        ImUsers.loginWithFriends("13800000000", "张三", "13900000001", "李四");
        FragmentTabs tabs = Robolectric.buildActivity(FragmentTabs.class,
                new Intent().putExtra("loginSuccess", "loginSuccess")).setup().get();
        assertTrue(shown(tabs) instanceof ConversationFragment);
        assertTrue(tabs.findViewById(R.id.tab_message).isSelected());

        tabs.findViewById(R.id.tab_contact).performClick();
        // Lets the click's fragment transaction run before the shown fragment is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(tabs) instanceof ContactFragment_open);
        assertFalse(tabs.findViewById(R.id.tab_message).isSelected());
        // logout() is run by MoreFragmentTest through the me tab's logout button
    }
}
