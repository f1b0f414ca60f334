package com.valtario.psvep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.EditText;

import com.valtario.common.ui.LoginActivity;
import com.valtario.common.ui.TabMenuActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Steps that the tests take as a user would: the app's requests really go to the stand-in server. */
public final class Flow {
    private Flow() {
    }

    /** Runs the main looper until the condition holds (requests run on real background threads). */
    public static void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the next activity the app starts, checks its class and creates it from that intent. */
    public static <T extends Activity> T next(Class<T> type) {
        final Intent[] started = new Intent[1];
        until(type.getSimpleName() + " to start", () ->
                (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertNotNull(started[0].getComponent());
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /** Waits for a toast and returns its text. */
    public static String toast() {
        until("a toast", () -> ShadowToast.getLatestToast() != null);
        String text = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        return text;
    }

    /** Types into the login form and presses the login button. */
    public static void submitLogin(LoginActivity login, String user, String password, String tenant) {
        ((EditText) login.findViewById(R.id.et_username)).setText(user);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(password);
        ((EditText) login.findViewById(R.id.tenantId_et)).setText(tenant);
        login.findViewById(R.id.btn_login).performClick();
    }

    /** Logs in through the login screen and returns the main screen that it opens. */
    public static TabMenuActivity login(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        submitLogin(login, user, password, "psvep");
        return next(TabMenuActivity.class);
    }

    /** Stops the stand-in server, so that the app's requests fail as without a network; returns its port. */
    public static int serverDown() {
        int port = TestApp.server.port();
        TestApp.server.stop();
        return port;
    }

    /** Starts a fresh stand-in server (seed state) on the port that serverDown returned. */
    public static void serverUp(int port) throws IOException {
        TestApp.server = StubServer.start(port);
    }

    /** Pulls the list to refresh (the spinner shows, as SwipeRefreshLayout shows it) and waits for the spinner to stop. */
    public static void refreshUntilStopped(SwipeRefreshLayout swipe) {
        swipe.setRefreshing(true);
        ExamTest.refresh(swipe);
        until("the spinner stopped", () -> !swipe.isRefreshing());
    }
}
