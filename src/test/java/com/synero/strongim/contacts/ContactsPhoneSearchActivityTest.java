/*
 * PhoneBook is registered on the ContactsContract authority and serves three fixed phone rows. The
 * first test logs in, registers 赵六, and works through each row. A registered number is added as a
 * friend; an unregistered mobile gets an SMS invite; a number that is not a full mobile opens only
 * a dialog. The second test types without the contacts permission. The third opens the add screen
 * by phone for users whose add policy needs confirmation or denies everyone, and expects a message
 * but no friendship.
 */
package com.synero.strongim.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.synero.strongim.R;
import com.tencent.qcloud.timchat.model.FriendshipInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.CloudSupport;
import standin.ImCloud;
import standin.ImUsers;

/** Add a friend from the phone book, or offer an SMS invite. */
@RunWith(RobolectricTestRunner.class)
public class ContactsPhoneSearchActivityTest {

    /** The phone book: name, label, contact id and number of each phone row. */
    public static class PhoneBook extends ContentProvider {
        /**
         * Column order is name, label, contact id, number. 13900000005 is registered in the first
         * test and 13700000007 never is. The last number has 12 digits, so it is not an 11-digit
         * mobile.
         */
        static final Object[][] ROWS = {
                {"赵六", "Z", 1, "13900000005"}, {"孙七", "S", 2, "13700000007"}, {"公司", "G", 3, "057487654321"}};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Every row is returned whatever the URI, selection or sort order, so filtering and
            // ordering are left to the app. The cursor takes exactly the columns the caller asked
            // for.
            MatrixCursor c = new MatrixCursor(projection);
            for (Object[] row : ROWS) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    String col = projection[i];
                    // DISPLAY_NAME maps to index 0, CONTACT_ID to 2 and NUMBER to 3. Any other
                    // requested column gets the label at index 1; a sort-key column would read "Z"
                    // for the first row.
                    values[i] = row[col.equals(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME) ? 0
                            : col.equals(ContactsContract.CommonDataKinds.Phone.CONTACT_ID) ? 2
                            : col.equals(ContactsContract.CommonDataKinds.Phone.NUMBER) ? 3 : 1];
                }
                c.addRow(values);
            }
            return c;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Opens the add-friend screen for the tapped phone-book row and waits for the IM search. */
    private static AddFriendDetailActivity tap(ContactsPhoneSearchActivity search, int position) throws Exception {
        ListView lv = search.findViewById(R.id.lv_persons);
        // Passes the position as both position and row id.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(AddFriendDetailActivity.class.getName(), next.getComponent().getClassName());
        AddFriendDetailActivity add = Robolectric.buildActivity(AddFriendDetailActivity.class, next).setup().get();
        // The progress view turns GONE once the IM lookup for the tapped number has finished.
        CloudSupport.waitFor(() -> add.findViewById(R.id.pbWaiting).getVisibility() == View.GONE);
        return add;
    }

    @Test
    public void addsFoundUserInvitesUnknownMobileAndRejectsOtherNumbers() throws Exception {
        String me = ImUsers.loginWithFriends("13800000000", "张三");
        String zhao = ImUsers.register("13900000005", "赵六");
        // Must come before the activity is built, so its contacts query reaches PhoneBook.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        ContactsPhoneSearchActivity search = Robolectric.buildActivity(ContactsPhoneSearchActivity.class).setup().get();
        ListView lv = search.findViewById(R.id.lv_persons);
        // The phone book loads asynchronously, so this waits for an adapter holding all 3 rows.
        CloudSupport.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);

        AddFriendDetailActivity add = tap(search, 0);
        assertEquals("赵六", ((TextView) add.findViewById(R.id.detail_myname)).getText().toString());
        add.findViewById(R.id.btn_add_or_invite).performClick();
        // The screen finishes after the add request returns.
        CloudSupport.waitFor(add::isFinishing);
        assertEquals(add.getString(R.string.add_friend_added), ShadowToast.getTextOfLatestToast());
        // The friendship is recorded on the server side at once. The app's local FriendshipInfo
        // cache catches up later, hence the wait that follows.
        assertNotNull(ImCloud.get().friend(me, zhao));
        CloudSupport.waitFor(() -> FriendshipInfo.getInstance().isFriend(zhao));

        // Row 1 is unregistered, so the same button reads as an invite and sends an SMS to that
        // number.
        AddFriendDetailActivity invite = tap(search, 1);
        Button btn = invite.findViewById(R.id.btn_add_or_invite);
        assertEquals(invite.getString(R.string.add_friend_send_inivte_sms), btn.getText().toString());
        btn.performClick();
        Intent sms = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13700000007", sms.getDataString());

        lv.performItemClick(lv.getAdapter().getView(2, null, lv), 2, 2);
        // Row 2 starts nothing; instead a dialog asks for a complete mobile number.
        assertEquals(null, shadowOf(search).getNextStartedActivity());
        TextView msg = ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("请输入完整的手机号搜索", msg.getText().toString());
    }

    /** Typing before the phone book is allowed shows the typed number and keeps the screen open. */
    @Test
    public void typingBeforeContactsPermissionShowsTheText() throws Exception {
        ImUsers.loginWithFriends("13800000000", "张三");
        // READ_CONTACTS is not granted here, yet the typed text still reaches the filter label.
        ContactsPhoneSearchActivity search = Robolectric.buildActivity(ContactsPhoneSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.edt_search)).setText("139");
        assertEquals("139", ((TextView) search.findViewById(R.id.tv_filter)).getText().toString());
    }

    @Test
    public void friendRequestWaitingOrRefusedIsToldAndMakesNoFriend() throws Exception {
        String me = ImUsers.loginWithFriends("13800000000", "张三");
        String[] phones = {"13900000005", "13900000006"};
        // Parallel arrays: NEED_CONFIRM expects the request-sent message and DENY_ANY expects the
        // refused-by-all message. Neither leaves a friendship.
        String[] allow = {ImCloud.NEED_CONFIRM, ImCloud.DENY_ANY};
        int[] told = {R.string.add_friend_succeed, R.string.add_friend_refuse_all};
        for (int i = 0; i < phones.length; i++) {
            String other = ImUsers.register(phones[i], "赵六");
            ImCloud.get().profile(other).allowType = allow[i];
            // Opened directly by phone, skipping the phone book.
            AddFriendDetailActivity add = Robolectric.buildActivity(AddFriendDetailActivity.class,
                    new Intent().putExtra("username", phones[i])).setup().get();
            // The button appears only after the user lookup returns.
            CloudSupport.waitFor(() -> add.findViewById(R.id.btn_add_or_invite).getVisibility() == View.VISIBLE);
            add.findViewById(R.id.btn_add_or_invite).performClick();
            CloudSupport.waitFor(add::isFinishing);
            assertEquals(add.getString(told[i]), ShadowToast.getTextOfLatestToast());
            assertEquals(null, ImCloud.get().friend(me, other));
        }
    }
}
