/*
 * Follows one path from the chat-info screen of a one-to-one chat to a group-creation screen.
 * Pressing tjtxl starts ContactsSelectPersonActivity for a result. The test runs that activity
 * from the very intent it was asked with, picks a row and confirms, then hands the selection's
 * result intent back to the info screen. The info screen must then start GroupInfoActivity with an
 * ordered set of the user, the chat partner and the picked person, and that screen must count
 * three.
 */
package com.tencent.qcloud.timchat.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.synero.strongim.R;
import com.synero.strongim.contacts.ContactsSelectPersonActivity;
import com.tencent.qcloud.timchat.ui.group.GroupInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.LinkedHashSet;

import standin.ImUsers;

/** Chat info picks a third person and group creation opens with all three. */
@RunWith(RobolectricTestRunner.class)
public class ChattingInfoActivityTest {

    @Test
    public void thirdPersonOpensGroupCreationWithAllThree() throws Exception {
        ImUsers.loginWithFriends("13800000000", "张三", "13900000001", "李四", "13900000002", "王五");
        ChattingInfoActivity info = Robolectric.buildActivity(ChattingInfoActivity.class,
                new Intent().putExtra("phone", "13900000001")).setup().get();
        // The chat partner's name comes from the friend list set up by loginWithFriends.
        assertEquals("李四", ((TextView) info.findViewById(R.id.thispopename)).getText().toString());

        info.findViewById(R.id.tjtxl).performClick();
        Intent ask = shadowOf(info).getNextStartedActivity();
        ContactsSelectPersonActivity select = Robolectric.buildActivity(ContactsSelectPersonActivity.class, ask).setup().get();
        ListView lv = select.findViewById(R.id.lv_persons);
        // Selects the adapter's row at position 1. The set checked below shows that this row is
        // the friend 13900000002.
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        select.findViewById(R.id.txt_more).performClick();
        // The result is delivered against the same intent that was started, so the info screen's
        // result callback treats it as the answer to its request.
        shadowOf(info).receiveResult(ask, Activity.RESULT_OK, shadowOf(select).getResultIntent());

        Intent group = shadowOf(info).getNextStartedActivity();
        assertEquals(GroupInfoActivity.class.getName(), group.getComponent().getClassName());
        // A LinkedHashSet keeps order, so its equality still ignores order but the expected order
        // is readable: user first, then partner, then pick.
        assertEquals(new LinkedHashSet<>(Arrays.asList("13800000000", "13900000001", "13900000002")),
                group.getSerializableExtra("username"));
        GroupInfoActivity create = Robolectric.buildActivity(GroupInfoActivity.class, group).setup().get();
        assertEquals("3人", ((TextView) create.findViewById(R.id.tv_group_number)).getText().toString());
    }
}
