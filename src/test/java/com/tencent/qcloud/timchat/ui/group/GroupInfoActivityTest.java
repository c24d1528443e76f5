/*
 * Checks GroupInfoActivity in two modes. Given a "username" set it creates a group: names that are
 * empty or longer than 10 characters are refused with a dialog and no group is made, while a valid
 * name creates the group in ImCloud, starts the group chat with the tip and name extras, and
 * finishes. Given a "groupid" it shows the group: the member count, a member grid that ends in an
 * add tile, adding a picked user through an activity result, and the full member list. Once the
 * user is removed from the group, a further invitation must fail with a dialog and leave the shown
 * count unchanged. The ImCloud.Group object is live, so the test reads and changes its members map
 * directly.
 */
package com.tencent.qcloud.timchat.ui.group;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.synero.strongim.R;
import com.synero.strongim.tribe.TribeAllMemberActivity;
import com.tencent.TIMConversationType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.LinkedHashSet;

import standin.CloudSupport;
import standin.ImCloud;
import standin.ImUsers;

/** A group created with a name and members, a member added, all members listed; empty and long names refused; a failed invitation told. */
@RunWith(RobolectricTestRunner.class)
public class GroupInfoActivityTest {

    @Test
    public void createsGroupAddsMemberAndListsAll() throws Exception {
        String me = ImUsers.loginWithFriends("13800000000", "张三",
                "13900000001", "李四", "13900000002", "王五", "13900000003", "刘备");
        LinkedHashSet<String> three = new LinkedHashSet<>(Arrays.asList("13800000000", "13900000001", "13900000002"));
        GroupInfoActivity create = Robolectric.buildActivity(GroupInfoActivity.class,
                new Intent().putExtra("username", three)).setup().get();

        create.findViewById(R.id.btn_create_group).performClick();
        TextView msg = ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg);
        // The dialog from the first refusal stays the latest one, and its message view is reused
        // for the too-long check.
        assertEquals("群名称不能为空", msg.getText().toString());
        ((EditText) create.findViewById(R.id.edt_groupname)).setText("一二三四五六七八九十一");
        create.findViewById(R.id.btn_create_group).performClick();
        assertEquals("群名称过长，群名称长度不能超过10个字", msg.getText().toString());
        // Neither refused attempt reached ImCloud.
        assertEquals(0, ImCloud.get().groupsOf(me).size());

        ((EditText) create.findViewById(R.id.edt_groupname)).setText("渔船群");
        create.findViewById(R.id.btn_create_group).performClick();
        CloudSupport.waitFor(create::isFinishing);
        Intent chat = shadowOf(create).getNextStartedActivity();
        ImCloud.Group g = ImCloud.get().groupsOf(me).get(0);
        assertEquals("渔船群", g.name);
        // Members are keyed by the "86-" form, and their order follows the order of the set passed
        // in.
        assertEquals("[86-13800000000, 86-13900000001, 86-13900000002]", g.members.keySet().toString());
        assertEquals(g.id, chat.getStringExtra("ID"));
        assertEquals(TIMConversationType.Group, chat.getSerializableExtra("TYPE"));
        assertEquals("渔船群", chat.getStringExtra("NEW_GROUPNAME"));
        assertEquals("张三创建了群聊", chat.getStringExtra("CRATE_GROUP_TIP"));

        GroupInfoActivity add = Robolectric.buildActivity(GroupInfoActivity.class,
                new Intent().putExtra("groupid", g.id)).setup().get();
        TextView count = add.findViewById(R.id.tv_group_number);
        // Members load asynchronously; the count text is filled in once they arrive.
        CloudSupport.waitFor(() -> "3人".equals(count.getText().toString()));
        assertEquals("渔船群", ((TextView) add.findViewById(R.id.tv_groupname)).getText().toString());
        GridView grid = add.findViewById(R.id.gv_tribe_member);
        // Three members plus the add tile give four grid items, with the tile at position 3.
        assertEquals(4, grid.getAdapter().getCount());
        grid.getAdapter().getView(3, null, grid).findViewById(R.id.tribe_plus).performClick();
        Intent ask = shadowOf(add).getNextStartedActivity();
        // The result carries the complete pick, existing members included, and only 13900000003 is
        // new; the members map then grows from 3 to 4.
        LinkedHashSet<String> four = new LinkedHashSet<>(three);
        four.add("13900000003");
        shadowOf(add).receiveResult(ask, Activity.RESULT_OK, new Intent().putExtra("username", four));
        CloudSupport.waitFor(() -> g.members.size() == 4);
        assertEquals("4人", count.getText().toString());

        add.findViewById(R.id.ll_tribe_number).performClick();
        Intent all = shadowOf(add).getNextStartedActivity();
        TribeAllMemberActivity members = Robolectric.buildActivity(TribeAllMemberActivity.class, all).setup().get();
        ListView lv = members.findViewById(R.id.lv_list);
        assertEquals(4, lv.getAdapter().getCount());
        assertEquals("刘备", ((TextView) lv.getAdapter().getView(3, null, lv).findViewById(R.id.tv_showname)).getText().toString());

        // the invitation fails (the user was taken out of the group): the pick is not shown as added and the user is told
        g.members.remove(me);
        LinkedHashSet<String> five = new LinkedHashSet<>(four);
        five.add("13900000004");
        shadowOf(add).receiveResult(ask, Activity.RESULT_OK, new Intent().putExtra("username", five));
        // The failure is reported asynchronously, so the test waits for a dialog that has a
        // message view. The count must stay at 4.
        CloudSupport.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg) != null);
        assertEquals("添加群成员失败", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString());
        assertEquals("4人", count.getText().toString());
    }
}
