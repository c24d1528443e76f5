/*
 * Tests the change-password screen on a session that Logins.loggedIn() sets up with password
 * abc12345. The change helper fills the old, new and repeat fields, presses next and returns the
 * dialog message. Each refusal therefore needs Logins.confirm() before the next attempt. The first
 * test follows the fresh login screen to log in with the new password.
 */
package com.synero.strongim.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.synero.strongim.R;
import com.synero.strongim.login.LoginAccoutPassowdActivity;
import com.synero.strongim.login.LoginAccoutPassowdActivityTest;
import com.synero.strongim.login.Logins;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChangePwdActivityTest {
    private ChangePwdActivity activity;

    @Before
    public void setUp() throws Exception {
        Logins.start();
        // The old password the tests type, abc12345, is the one loggedIn() saves.
        Logins.loggedIn();
        activity = Logins.open(ChangePwdActivity.class, new Intent());
    }

    /**
     * Returns the message text once a dialog is shown but leaves the dialog open.
     */
    private String change(String old, String password, String repeat) throws Exception {
        Logins.type(activity, R.id.edt_password_old, old);
        Logins.type(activity, R.id.edt_password, password);
        Logins.type(activity, R.id.edt_password_repeat, repeat);
        Logins.click(activity, R.id.btn_nextStep);
        return Logins.message();
    }

    /** changePwd.do with the right old password; back to a fresh login screen, where the new password logs in. */
    @Test
    public void newPasswordLogsIn() throws Exception {
        assertEquals(activity.getString(R.string.login_password_change_suc), change("abc12345", "newpass88", "newpass88"));
        Logins.confirm();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginAccoutPassowdActivity.class.getName(), next.getComponent().getClassName());
        // As after a reset, the login screen replaces the whole task and this screen finishes.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertTrue(activity.isFinishing());

        LoginAccoutPassowdActivity login = Logins.open(LoginAccoutPassowdActivity.class, next);
        LoginAccoutPassowdActivityTest.login(login, Logins.PHONE, "newpass88");
        // One activation-failure toast means login.do accepted the new password and the chain
        // reached its last check.
        assertEquals(1, Logins.activationFailures());
    }

    @Test
    public void refusalsShowTheirMessages() throws Exception {
        // The refusals come in this order: a mismatched repeat, then the password "short", which
        // the screen rejects with login_password_error_reg, then a wrong old password.
        assertEquals("两次输入的新密码不一致", change("abc12345", "newpass88", "newpass89"));
        Logins.confirm();
        assertEquals(activity.getString(R.string.login_password_error_reg), change("abc12345", "short", "short"));
        Logins.confirm();
        // This is the last refusal, so no confirm() follows it.
        assertEquals("修改密码失败:原密码错误", change("wrong999", "newpass88", "newpass88"));
    }
}
