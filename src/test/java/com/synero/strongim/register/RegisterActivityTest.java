/*
 * Drives a new user through registration from the login screen to a working account, checking the
 * state held by Cloud and ImCloud after each stage. The password step is left at its failed
 * configuration check. The profile step is then started from the intent the activity emits and
 * refuses an empty nickname before it stores anything. After a nickname and gender are chosen it
 * must start FragmentTabs, and the account must hold the password's MD5 and the chosen profile.
 * Finally LoginAccoutPassowdActivityTest.login signs the same phone number in on the first screen.
 */
package com.synero.strongim.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.synero.strongim.R;
import com.synero.strongim.activity.FragmentTabs;
import com.synero.strongim.login.LoginAccoutPassowdActivity;
import com.synero.strongim.login.LoginAccoutPassowdActivityTest;
import com.synero.strongim.login.Logins;
import com.synero.strongim.util.SharePreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;
import standin.Cloud;
import standin.CloudSupport;
import standin.ImCloud;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /**
     * From the login screen's link, step one makes the TLS account and stops at the activation check; the profile step (started as
     * RegisterActivity.onNextStep starts it) posts register.do with nickname and gender; the account logs in.
     */
    @Test
    public void registerThroughBothStepsThenLogIn() throws Exception {
        Logins.start();
        LoginAccoutPassowdActivity start = Logins.open(LoginAccoutPassowdActivity.class, new Intent());
        Logins.click(start, R.id.tv_register);
        RegisterActivity activity = Logins.open(RegisterActivity.class, shadowOf(start).getNextStartedActivity());
        Logins.toPasswordStep(activity);
        Logins.type(activity, R.id.password, "abc12345");
        Logins.type(activity, R.id.edt_password_repeat, "abc12345");
        Logins.click(activity, R.id.btn_nextStep);
        // Step one ends when this toast is shown; the following assertion checks that no waiting
        // indicator stays up afterwards.
        CloudSupport.waitFor(() -> ShadowToast.showedToast("加载云市场配置失败"));
        assertFalse(Logins.waiting());

        // The click above ends at the failed check, so step one's callback is called directly with
        // the fixed ID and password, and the profile step is opened from the intent it starts.
        activity.onNextStep(Logins.ID, "abc12345");
        UserProfileSettingActivity profile = Logins.open(UserProfileSettingActivity.class,
                shadowOf(activity).getNextStartedActivity());
        Logins.click(profile, R.id.btn_nextStep);
        assertEquals("请输入昵称", Logins.message());
        Logins.confirm();
        // After the empty-nickname refusal the account still holds no password hash, so nothing is
        // committed until the profile step passes its checks.
        assertNull(Cloud.get().account(Logins.PHONE).passwordMd5);

        Logins.type(profile, R.id.edt_nickname, "李四");
        Logins.click(profile, R.id.tv_female);
        Logins.click(profile, R.id.btn_nextStep);
        // Submitting posts to the backend off the main thread, so the test polls until the next
        // activity has been started.
        CloudSupport.waitFor(() -> shadowOf(profile).peekNextStartedActivity() != null);
        assertEquals(FragmentTabs.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Backend.md5("abc12345"), Cloud.get().account(Logins.PHONE).passwordMd5);
        assertEquals("李四", ImCloud.get().profile(Logins.ID).nick);
        assertEquals(ImCloud.FEMALE, ImCloud.get().profile(Logins.ID).gender);

        // Toasts from registration are cleared so that whatever the login helper inspects comes
        // only from the login.
        ShadowToast.reset();
        LoginAccoutPassowdActivityTest.login(start, Logins.PHONE, "abc12345");
        assertEquals(1, Logins.activationFailures());
        // The login is complete once the nickname set in the profile step has been written to
        // shared preferences.
        CloudSupport.waitFor(() -> "李四".equals(SharePreferenceUtil.getInstance().getString("nickname", "")));
    }
}
