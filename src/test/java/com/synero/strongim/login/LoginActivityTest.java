/*
 * Checks that the package's launch Intent points at LoginActivity, that LoginActivity forwards to
 * the password login screen and finishes itself, and that the forwarded screen shows its account,
 * password and login views.
 */
package com.synero.strongim.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.synero.strongim.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /** The launcher opens the password login screen. */
    @Test
    public void launcherOpensPasswordLogin() throws Exception {
        Logins.start();
        // Taken from the package manager, so the test follows the manifest's launcher entry rather
        // than a hand-built Intent.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        LoginActivity launcher = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        // LoginActivity starts the next screen during setup, so its Intent is already queued
        // without any click.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(LoginAccoutPassowdActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());

        // The forwarded Intent is used as it is, so the login screen opens the way the launcher
        // chain opens it.
        LoginAccoutPassowdActivity login = Logins.open(LoginAccoutPassowdActivity.class, next);
        assertEquals(View.VISIBLE, login.findViewById(R.id.account).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.password).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.login).getVisibility());
    }
}
