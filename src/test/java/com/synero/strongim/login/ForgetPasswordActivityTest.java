/*
 * Walks the password-reset screen with the Logins helpers. Phone and logged SMS code bring it to
 * its password step, and a mismatched repeat is refused. A matching one updates the stored MD5 on
 * the backend and sends the user to a fresh login screen, where the new password is checked
 * through the password login path. A second test recreates the activity and counts its fragments.
 */
package com.synero.strongim.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.synero.strongim.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Backend;
import standin.Cloud;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {

    /** Phone, logged code, new password; back to a fresh login screen where the new password works. */
    @Test
    public void resetWithLoggedCodeThenNewPasswordLogsIn() throws Exception {
        Logins.start();
        // The account must already exist with the old password for the reset to find it.
        Logins.registered("abc12345");
        ForgetPasswordActivity activity = Logins.open(ForgetPasswordActivity.class, new Intent());
        Logins.toPasswordStep(activity);

        Logins.type(activity, R.id.password, "newpass123");
        // The repeat differs only in its last character; confirm() then dismisses the message and
        // leaves the fields in place for the retry.
        Logins.type(activity, R.id.edt_password_repeat, "newpass124");
        Logins.click(activity, R.id.btn_nextStep);
        assertEquals("两次输入的密码不一致", Logins.message());
        Logins.confirm();

        Logins.type(activity, R.id.edt_password_repeat, "newpass123");
        Logins.click(activity, R.id.btn_nextStep);
        assertEquals(activity.getString(R.string.login_password_rest_suc), Logins.message());
        // The backend keeps only the MD5 of the password, so the check compares digests rather
        // than text.
        assertEquals(Backend.md5("newpass123"), Cloud.get().account(Logins.PHONE).passwordMd5);
        Logins.confirm();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginAccoutPassowdActivity.class.getName(), next.getComponent().getClassName());
        // Together the two flags start the login screen in a new task with the old back stack
        // cleared, and the reset screen must also be finishing.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertTrue(activity.isFinishing());

        LoginAccoutPassowdActivity login = Logins.open(LoginAccoutPassowdActivity.class, next);
        // The shared login helper should get past the password check and stop only at the
        // activation check, seen as exactly one failure toast with no waiting dialog left.
        LoginAccoutPassowdActivityTest.login(login, Logins.PHONE, "newpass123");
        assertEquals(1, Logins.activationFailures());
        assertFalse(Logins.waiting());
    }

    /** A recreated screen (e.g. after rotation) shows one reset form, not two. */
    @Test
    public void recreatedScreenHoldsOneForm() throws Exception {
        Logins.start();
        // Counting fragments after recreate() shows whether a restored form and a newly added one
        // both end up attached.
        ForgetPasswordActivity activity = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().recreate().get();
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
    }
}
