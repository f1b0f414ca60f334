/*
 * Runs the app under Robolectric from its application class through the splash screen to login.
 * The test checks that the splash starts nothing at first, hands off to login once its wait has
 * passed on the main looper, finishes itself, and that the login screen, built from that same
 * intent, shows its four input controls.
 */
package com.valtario.psvep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.valtario.MyApplication;
import com.valtario.common.ui.LoginActivity;
import com.valtario.common.ui.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The app starts as its manifest says: MyApplication, the splash, then the login screen. */
@RunWith(PsvepTestRunner.class)
@Config(application = MyApplication.class)
public class AppStartTest {

    @Test
    public void splashHandsOverToLogin() {
        // The application object the runner created must be the one the class's static accessor
        // returns.
        assertSame(RuntimeEnvironment.getApplication(), MyApplication.getInstance());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The handoff is delayed, so straight after setup no activity may have been started.
        assertTrue(shadowOf(welcome).getNextStartedActivity() == null);

        // Advancing the paused main looper by the splash's own wait constant runs its delayed
        // handoff without sleeping.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(WelcomeActivity.WAIT_TIME));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        // Building login from the captured intent gives it the same extras the splash sent.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertNotNull(login.findViewById(R.id.et_username));
        assertNotNull(login.findViewById(R.id.et_pwd));
        assertNotNull(login.findViewById(R.id.tenantId_et));
        assertNotNull(login.findViewById(R.id.btn_login));
    }
}
