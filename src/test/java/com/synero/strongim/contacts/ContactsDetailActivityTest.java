/*
 * Logs in with one friend, opens the detail screen for that friend's phone, and checks the name
 * line, which carries the id in parentheses, and the phone line. Each of the three buttons is then
 * clicked and its intent read at once. getNextStartedActivity removes the intent it returns, so
 * each read sees only the latest click.
 */
package com.synero.strongim.contacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.synero.strongim.R;
import com.tencent.TIMConversationType;
import com.tencent.qcloud.timchat.ui.ChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ImUsers;

/** The detail shows name, id and phone; message, call and SMS fire their intents. */
@RunWith(RobolectricTestRunner.class)
public class ContactsDetailActivityTest {

    @Test
    public void showsProfileAndFiresMessageCallAndSms() throws Exception {
        ImUsers.loginWithFriends("13800000000", "张三", "13900000001", "李四");
        // ACTION_CALL needs CALL_PHONE; granting it lets the call button start its intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        ContactsDetailActivity detail = Robolectric.buildActivity(ContactsDetailActivity.class,
                new Intent().putExtra("username", "13900000001")).setup().get();
        assertEquals("李四(10002)", ((TextView) detail.findViewById(R.id.detail_myname)).getText().toString());
        assertEquals("13900000001", ((TextView) detail.findViewById(R.id.detail_myphone)).getText().toString());

        detail.findViewById(R.id.detail_btn_message).performClick();
        Intent chat = shadowOf(detail).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat opens as a one-to-one C2C conversation keyed by the friend's phone.
        assertEquals(TIMConversationType.C2C, chat.getSerializableExtra("TYPE"));
        assertEquals("13900000001", chat.getStringExtra("ID"));

        detail.findViewById(R.id.detail_btn_telephone).performClick();
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000001", call.getDataString());

        detail.findViewById(R.id.detail_btn_sms).performClick();
        Intent sms = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13900000001", sms.getDataString());
    }
}
