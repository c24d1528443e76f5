/*
 * Tests the account-and-password login screen, with a fresh cloud and screen built in setUp for
 * each test. The static login helper, also used by the reset and change-password tests, types the
 * phone and password and clicks login. The first test checks the chain up to the activation check,
 * the IM login user, the land-status report and the saved profile. The second walks the
 * empty-phone, unknown-account and wrong-password messages in order.
 */
package com.synero.strongim.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.synero.strongim.R;
import com.synero.strongim.util.SharePreferenceUtil;
import com.tencent.TIMManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.CloudSupport;

@RunWith(RobolectricTestRunner.class)
public class LoginAccoutPassowdActivityTest {
    private LoginAccoutPassowdActivity activity;

    @Before
    public void setUp() throws Exception {
        Logins.start();
        activity = Logins.open(LoginAccoutPassowdActivity.class, new Intent());
    }

    /**
     * Only fills and clicks; callers wait for the outcome themselves.
     */
    public static void login(LoginAccoutPassowdActivity a, String phone, String password) {
        Logins.type(a, R.id.account, phone);
        Logins.type(a, R.id.password, password);
        Logins.click(a, R.id.login);
    }

    /** TLS, IM and login.do pass; the LeanCloud activation check refuses, and no dialog is left waiting. */
    @Test
    public void registeredUserLogsInUpToActivationCheck() throws Exception {
        Logins.registered("abc12345");
        login(activity, Logins.PHONE, "abc12345");
        assertEquals(1, Logins.activationFailures());
        assertFalse(Logins.waiting());
        assertEquals(Logins.ID, TIMManager.getInstance().getLoginUser());
        assertNotNull(Logins.landReport());
        // LoginConfig.login() kept the profile the backend registered
        CloudSupport.waitFor(() -> "10001".equals(SharePreferenceUtil.getInstance().getString("userid", "")));
        assertEquals("张三", SharePreferenceUtil.getInstance().getString("nickname", ""));
    }

    @Test
    public void refusalsShowTheirMessages() throws Exception {
        login(activity, "", "abc12345");
        assertEquals("请输入手机号码", Logins.message());
        Logins.confirm();

        // The phone is still unregistered at this point, so the answer is the not-registered
        // message.
        login(activity, Logins.PHONE, "abc12345");
        assertEquals("该帐号未注册，请先注册", Logins.message());
        Logins.confirm();

        // Registering only now lets one screen show all three refusals in turn; confirm() between
        // them clears each message dialog so Logins.message() reads the next one.
        Logins.registered("abc12345");
        login(activity, Logins.PHONE, "wrong999");
        assertEquals("密码错误", Logins.message());
        // After a refused password the waiting dialog must be gone too.
        assertFalse(Logins.waiting());
    }
}
