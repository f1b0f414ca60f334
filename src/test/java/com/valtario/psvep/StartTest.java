/*
 * Covers start-up behaviour: restarting through WelcomeActivity with a saved session, the hidden
 * server-address screen behind the login logo, the version check with its APK download, and the
 * crash handler that sends a log to the server before passing the crash on. Tests log in with
 * Flow.login or Flow.submitLogin and follow screens with Flow.next. One test runs a second
 * StubServer and checks that login goes there instead of to TestApp.server. The helpers
 * splashToLogin and upgradeDialog wrap the splash delay and the polling for the upgrade prompt.
 */
package com.valtario.psvep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valtario.common.ui.LoginActivity;
import com.valtario.common.ui.SettingIPActivity;
import com.valtario.common.ui.TabMenuActivity;
import com.valtario.common.ui.WelcomeActivity;
import com.valtario.common.util.CrashHandler;
import com.valtario.net.MarketAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

/** Jobs 1, 2, 5 and 6: start with a saved session, server address, upgrade check, crash log. */
@RunWith(PsvepTestRunner.class)
public class StartTest {

    /**
     * Ticking cb_checkBox saves the password, so a restart fills both fields and logs in without a
     * tap.
     */
    @Test
    public void savedSessionWithSavedPasswordLogsInByItself() {
        LoginActivity first = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CheckBox) first.findViewById(R.id.cb_checkBox)).setChecked(true);
        Flow.submitLogin(first, "zhangsan", "123456", "psvep");
        Flow.next(TabMenuActivity.class);
        TestApp.server.online.clear();

        // the app starts again: splash, then the login screen logs in by itself
        LoginActivity login = splashToLogin();
        assertEquals("zhangsan", text(login, R.id.et_username));
        assertEquals("123456", text(login, R.id.et_pwd));
        Flow.next(TabMenuActivity.class);
        assertTrue(TestApp.server.online.contains("E001"));
    }

    @Test
    public void savedSessionWithoutSavedPasswordAsksForIt() {
        // Flow.login leaves the password unsaved, so the restart stops on the login screen with
        // the password hint as a toast.
        Flow.login("zhangsan", "123456");
        splashToLogin();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.et_pwd_hint), Flow.toast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void fiveQuickTapsOnTheLogoSetTheServerAddress() throws Exception {
        StubServer other = StubServer.start(0);
        try {
            other.seed.getJSONArray("tenants").getJSONObject(0).put("tenantName", "第二服务器");
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            View logo = login.findViewById(R.id.logo_rl);
            // a slow tap starts the count again
            for (int i = 0; i < 3; i++) {
                // Three taps, then a one-second pause, restart the count. After the pause, the
                // five taps that follow bring the one-more-tap toast and no screen; the next tap
                // opens the settings.
                logo.performClick();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            logo.performClick();
            for (int i = 0; i < 4; i++) {
                logo.performClick();
            }
            assertEquals("再点击一次进入设置页面", Flow.toast());
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            logo.performClick();

            SettingIPActivity setting = Flow.next(SettingIPActivity.class);
            // The field starts with the current base URL. A trailing slash is typed in and is
            // dropped when saved.
            assertEquals(TestApp.server.baseUrl(), text(setting, R.id.address_et));
            ((EditText) setting.findViewById(R.id.address_et)).setText(other.baseUrl() + "/");
            setting.findViewById(R.id.save_btn).performClick();
            assertTrue(setting.isFinishing());
            assertEquals(other.baseUrl(), PreferenceManager.getDefaultSharedPreferences(
                    RuntimeEnvironment.getApplication()).getString("address", ""));
            // Saving also changes MarketAPI.API_BASE_URL at once, so the same login screen talks
            // to the other server.
            assertEquals(other.baseUrl(), MarketAPI.API_BASE_URL);

            Flow.submitLogin(login, "zhangsan", "123456", "psvep");
            TabMenuActivity main = Flow.next(TabMenuActivity.class);
            assertEquals("第二服务器", text(main, R.id.title));
            assertTrue(other.online.contains("E001"));
            assertTrue(TestApp.server.online.isEmpty());
        } finally {
            other.stop();
        }
    }

    @Test
    public void newerServerVersionOffersTheUpgradeAndInstallsIt() throws Exception {
        // Marks external storage as mounted so the download has somewhere to write the package.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        JSONObject version = TestApp.server.seed.getJSONObject("version");
        Flow.login("zhangsan", "123456");
        // same version: no prompt
        Robolectric.buildActivity(LoginActivity.class).setup();
        // While the server's version matches, no prompt with the remark appears within half a
        // second.
        assertNull(upgradeDialog(version.getString("remark"), 500));

        // Raising versionCode to 2 makes the next login screen show the remark as an upgrade
        // prompt.
        version.put("versionCode", "2");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AlertDialog dialog = upgradeDialog(version.getString("remark"), 15000);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        AtomicReference<Intent> install = new AtomicReference<>();
        // getNextStartedActivity removes the intent it returns, so the first one seen is kept
        // until the loop ends.
        Flow.until("the install screen", () -> {
            Intent next = shadowOf(login).getNextStartedActivity();
            if (next != null) {
                install.set(next);
            }
            return install.get() != null;
        });
        assertEquals(Intent.ACTION_VIEW, install.get().getAction());
        // The downloaded file is handed to the installer as an APK view intent, and its bytes must
        // match the server's copy.
        assertEquals("application/vnd.android.package-archive", install.get().getType());
        File apk = new File(install.get().getData().getPath());
        assertEquals("core-psvep.apk", apk.getName());
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(new File("stubs/server/files/core-psvep.apk").toPath()),
                Files.readAllBytes(apk.toPath())));

        // a package missing on the server is not handed to the installer
        version.put("url", "/upload/files/missing.apk");
        // With a url that points to no file, the download fails with a toast and no install screen
        // starts.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        upgradeDialog(version.getString("remark"), 15000).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("下载失败", Flow.toast());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void crashIsLoggedOnTheServerAndHandedOn() throws Exception {
        Flow.login("zhangsan", "123456");
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        // After login, CrashHandler is the default handler for uncaught exceptions.
        assertSame(CrashHandler.getInstance(), installed);

        // the handler that was there before the app started gets the crash after the log is sent
        AtomicReference<Throwable> handedOn = new AtomicReference<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.set(e));
        CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
        try {
            Thread crashing = new Thread(() -> {
                throw new IllegalStateException("测试崩溃");
            });
            crashing.start();
            // Waits at most fifteen seconds for the crashing thread; the original handler is
            // restored in every case.
            crashing.join(15000);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(installed);
        }

        assertEquals("测试崩溃", handedOn.get().getMessage());
        // Exactly one log is sent, carrying the user, the tenant, and the exception class with its
        // message.
        assertEquals(1, TestApp.server.exceptionLogs.size());
        JSONObject log = TestApp.server.exceptionLogs.get(0);
        assertEquals("E001", log.getString("empId"));
        assertEquals("psvep", log.getString("tenantId"));
        assertTrue(log.getString("exceptionInfo").contains("IllegalStateException: 测试崩溃"));
    }

    /**
     * Starts the splash and runs the main looper for WAIT_TIME, after which the login screen has
     * started.
     */
    private static LoginActivity splashToLogin() {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(WelcomeActivity.WAIT_TIME));
        return Flow.next(LoginActivity.class);
    }

    /** The latest dialog if it shows the given message within the time, else null. */
    private static AlertDialog upgradeDialog(String remark, long millis) throws InterruptedException {
        // Polls in real time: it idles the main looper, checks the newest dialog's message, then
        // sleeps 10 ms so work off the main thread can go on; it returns null once the time runs
        // out.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog latest = ShadowDialog.getLatestDialog();
            if (latest instanceof AlertDialog && latest.isShowing()
                    && remark.equals(String.valueOf(shadowOf((AlertDialog) latest).getMessage()))) {
                return (AlertDialog) latest;
            }
            Thread.sleep(10);
        }
        return null;
    }

    /**
     * Reads the text shown by a TextView on an activity as a plain String.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
