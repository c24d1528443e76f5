/*
 * Logs in on the SMS-code screen: a registered phone requests a code, the changed button text
 * shows the countdown started, and the code read back through Logins.smsCode() logs in.
 */
package com.synero.strongim.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.widget.TextView;

import com.synero.strongim.R;
import com.tencent.TIMManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginSmsCodeActivityTest {

    /** The logged code logs in; login.do and the activation check run once. */
    @Test
    public void smsCodeLogsInOnce() throws Exception {
        Logins.start();
        Logins.registered("abc12345");
        LoginSmsCodeActivity activity = Logins.open(LoginSmsCodeActivity.class, new Intent());
        TextView getCode = activity.findViewById(R.id.btn_getvc);
        // Captured before the request, so any later change of the text shows the countdown
        // running.
        CharSequence before = getCode.getText().toString();
        Logins.type(activity, R.id.account, Logins.PHONE);
        Logins.click(activity, R.id.btn_getvc);
        // Dismisses the message dialog the code request shows before the code field is filled.
        Logins.confirm();
        assertNotEquals(before, getCode.getText().toString()); // the countdown runs

        Logins.type(activity, R.id.securitycode, Logins.smsCode());
        Logins.click(activity, R.id.login);
        // Exactly one activation-failure toast shows that login.do and the check ran once, not
        // twice.
        assertEquals(1, Logins.activationFailures());
        assertFalse(Logins.waiting());
        assertEquals(Logins.ID, TIMManager.getInstance().getLoginUser());
        assertNotNull(Logins.landReport());
    }
}
