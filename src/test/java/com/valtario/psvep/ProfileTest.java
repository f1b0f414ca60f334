/*
 * Drives the profile, password and logout screens under Robolectric and checks two things: what
 * the screens show, and what the server in TestApp.server recorded in its seed data, uploads and
 * online set. Each test logs in through Flow.login and follows each started screen with Flow.next.
 * Results go back to the calling screen by hand, through receiveResult on the caller's shadow.
 * Background requests are awaited with Flow.until. The helpers fill and text keep password-form
 * entry and label reading in one place.
 */
package com.valtario.psvep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valtario.common.ui.EmpInfoActivity;
import com.valtario.common.ui.LoginActivity;
import com.valtario.common.ui.SelectPicActivity;
import com.valtario.common.ui.ShowWebImageActivity;
import com.valtario.common.ui.TabMenuActivity;
import com.valtario.common.ui.UpdateEmpInfoActivity;
import com.valtario.common.ui.UpdatePwdActivity;
import com.valtario.common.ui.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;

/** Job 8: the profile, editing it with a new photo, changing the password, and logging out. */
@RunWith(PsvepTestRunner.class)
public class ProfileTest {

    /**
     * Walks the whole edit round trip: profile, picture viewer, edit form, photo picker, save,
     * back to profile, back to the main screen.
     */
    @Test
    public void profileShowsTheSavedDataAndIsEditedWithANewPhoto() throws Exception {
        TabMenuActivity main = Flow.login("zhangsan", "123456");
        // Tapping the logo on the main screen is what opens the profile screen.
        main.findViewById(R.id.iv_logo).performClick();
        EmpInfoActivity info = Flow.next(EmpInfoActivity.class);
        assertEquals("张三", text(info, R.id.emp_name));
        assertEquals("男", text(info, R.id.sex));
        assertEquals("销售经理", text(info, R.id.position));
        assertEquals("13800000001", text(info, R.id.mobilephone));
        info.findViewById(R.id.emp_img).performClick();
        ShowWebImageActivity image = Flow.next(ShowWebImageActivity.class);
        // The picture viewer is handed the stored relative headPortrait path, not a full URL.
        assertEquals("/upload/files/core-avatar.png", image.getIntent().getStringExtra("picpath"));

        // The right-hand title button opens the edit form.
        info.findViewById(R.id.right).performClick();
        UpdateEmpInfoActivity edit = Flow.next(UpdateEmpInfoActivity.class);
        ((EditText) edit.findViewById(R.id.name)).setText("张三丰");
        ((EditText) edit.findViewById(R.id.mobilephone)).setText("13900000009");
        ((RadioButton) edit.findViewById(R.id.woman_rb)).setChecked(true);

        // the picture chooser hands back the picked photo's path
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        Files.copy(new File("stubs/server/files/core-avatar.png").toPath(), photo.toPath());
        edit.findViewById(R.id.emp_img).performClick();
        SelectPicActivity select = Flow.next(SelectPicActivity.class);
        select.findViewById(R.id.pick_photo_btn).performClick();
        // The pick button starts an ACTION_PICK intent, which the test answers itself instead of
        // running a gallery.
        Intent pick = shadowOf(select).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The answer carries a file Uri. The picker turns it into an absolute path in the
        // photo_path extra and finishes, as the next two asserts check.
        shadowOf(select).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertTrue(select.isFinishing());
        assertEquals(photo.getAbsolutePath(), shadowOf(select).getResultIntent().getStringExtra("photo_path"));
        // The picker's own start intent is passed back, so the edit form's shadow can match the
        // result to the request it made.
        shadowOf(edit).receiveResult(select.getIntent(), shadowOf(select).getResultCode(),
                shadowOf(select).getResultIntent());

        edit.findViewById(R.id.right).performClick();
        // Saving uploads the photo and the fields off the main thread; the form finishes only once
        // that is done.
        Flow.until("the profile saved", edit::isFinishing);
        Calendar now = Calendar.getInstance();
        // The expected upload path uses the current year and an unpadded 1-based month, e.g. June
        // 2024 gives /upload/psvep/img/2024/6/me.png.
        String path = "/upload/psvep/img/" + now.get(Calendar.YEAR) + "/" + (now.get(Calendar.MONTH) + 1) + "/me.png";
        assertTrue(Arrays.equals(Files.readAllBytes(photo.toPath()), TestApp.server.uploads.get(path)));
        JSONObject user = TestApp.server.seed.getJSONArray("users").getJSONObject(0);
        assertEquals("张三丰", user.getString("empName"));
        assertEquals("2", user.getString("sex"));
        assertEquals(path, user.getString("headPortrait"));

        // Only the edit form's result code is passed, with no data; the asserts below show the
        // profile still shows the new values.
        shadowOf(info).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), null);
        assertEquals("张三丰", text(info, R.id.emp_name));
        assertEquals("女", text(info, R.id.sex));
        assertEquals("13900000009", text(info, R.id.mobilephone));
        info.findViewById(R.id.emp_img).performClick();
        assertEquals(path, Flow.next(ShowWebImageActivity.class).getIntent().getStringExtra("picpath"));

        // back on the main screen the drawer shows the new name
        info.findViewById(R.id.nav_btn_back).performClick();
        assertTrue(info.isFinishing());
        // Relays the profile's result so the main screen's drawer refreshes the displayed name.
        shadowOf(main).receiveResult(info.getIntent(), shadowOf(info).getResultCode(), null);
        assertEquals("张三丰", text(main, R.id.username));
    }

    /**
     * A wrong old password changes nothing; the right one leads to a re-login prompt, and the new
     * password then works.
     */
    @Test
    public void passwordIsChangedOnlyWithTheRightOldOne() {
        TabMenuActivity main = Flow.login("zhangsan", "123456");
        // pwd_tv on the main screen opens the change-password form, which shows the user's display
        // name.
        main.findViewById(R.id.pwd_tv).performClick();
        UpdatePwdActivity pwd = Flow.next(UpdatePwdActivity.class);
        assertEquals("张三", text(pwd, R.id.username));

        fill(pwd, "111111", "654321", "654321");
        // The server rejects the old password, so the seeded password must still be 123456
        // afterwards.
        assertEquals("原密码错误", Flow.toast());
        assertEquals("123456", TestApp.server.seed.getJSONArray("users").getJSONObject(0).getString("password"));

        fill(pwd, "123456", "654321", "654321");
        // The success prompt arrives after a request, so the test polls until a showing
        // AlertDialog asks to log in again.
        Flow.until("the prompt", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage()).contains("请重新登录"));
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("密码修改成功" + pwd.getString(R.string.login_again), String.valueOf(shadowOf(done).getMessage()));
        // Confirming the prompt finishes both the main screen and the form once the main looper
        // has run, and then opens the login screen.
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        assertTrue(pwd.isFinishing());

        LoginActivity login = Flow.next(LoginActivity.class);
        Flow.submitLogin(login, "zhangsan", "654321", "psvep");
        Flow.next(TabMenuActivity.class);
    }

    /** A forced change is saved by the top icon; a new password with URL characters (and a stray space) then logs in. */
    @Test
    public void forcedChangeSavedByTheTopIconAndThatPasswordLogsIn() {
        Flow.login("zhangsan", "123456");
        // Here the form is built directly with sysPwd set to Y, and saving goes through the right
        // title button rather than save.
        UpdatePwdActivity pwd = Robolectric.buildActivity(UpdatePwdActivity.class,
                new Intent().putExtra("sysPwd", "Y")).setup().get();
        ((EditText) pwd.findViewById(R.id.oldpwd)).setText("123456");
        ((EditText) pwd.findViewById(R.id.newpwd)).setText("a&b#c+d%1 ");
        ((EditText) pwd.findViewById(R.id.newpwd2)).setText("a&b#c+d%1");
        pwd.findViewById(R.id.right).performClick();
        Flow.until("the prompt", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage()).contains("请重新登录"));
        // The stored password has no trailing space, and &, #, + and % arrive unchanged. So the
        // new password is trimmed before it is compared with the confirmation, and it survives the
        // request encoding.
        assertEquals("a&b#c+d%1", TestApp.server.seed.getJSONArray("users").getJSONObject(0).getString("password"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Flow.submitLogin(Flow.next(LoginActivity.class), "zhangsan", "a&b#c+d%1", "psvep");
        // logged in: the main screen is started (not created, so none of its requests outlive the test)
        assertEquals(TabMenuActivity.class.getName(), PlayerTest.nextIntent().getComponent().getClassName());
    }

    @Test
    public void passwordFormIsCheckedBeforeAnythingIsSent() {
        Flow.login("zhangsan", "123456");
        UpdatePwdActivity pwd = Robolectric.buildActivity(UpdatePwdActivity.class,
                new Intent().putExtra("sysPwd", "N")).setup().get();
        // Each row holds old, new and confirmation, plus the one toast expected. Values are
        // trimmed: " 6543 " is four characters and too short, and "123456 " equals the old
        // password.
        String[][] cases = {
                {"", "654321", "654321", pwd.getString(R.string.enter_oldpwd)},
                {"123456", "", "654321", pwd.getString(R.string.set_newpwd)},
                {"123456", " 6543 ", " 6543 ", pwd.getString(R.string.newpwd_too_short)},
                {"123456", "654321", "", pwd.getString(R.string.newpwd_again)},
                {"123456", "654321", "654322", pwd.getString(R.string.pwd_not_same)},
                {"123456", "123456 ", "123456", pwd.getString(R.string.pwd_not_same_old)},
        };
        for (String[] c : cases) {
            fill(pwd, c[0], c[1], c[2]);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
            // Clearing the toast record means the next case is checked against only its own
            // message.
            ShadowToast.reset();
        }
        // After half a second with no new toast, no request was answered late, and the server
        // password is unchanged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(ShadowToast.getLatestToast());
        assertEquals("123456", TestApp.server.seed.getJSONArray("users").getJSONObject(0).getString("password"));
    }

    @Test
    public void logOutTellsTheServerAndTheNextStartAsksForTheLogin() {
        TabMenuActivity main = Flow.login("zhangsan", "123456");
        main.findViewById(R.id.iv_logo).performClick();
        EmpInfoActivity info = Flow.next(EmpInfoActivity.class);
        // The exit button first asks for confirmation, with the exit string as the message.
        info.findViewById(R.id.exit_btn).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(info.getString(R.string.exit), String.valueOf(shadowOf(ask).getMessage()));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Logging out must remove the user from the server's online set and set userStatus in
        // passwordFile to false. The default of true makes that wait fail unless false is actually
        // written.
        Flow.until("offline", () -> TestApp.server.online.isEmpty());
        Flow.until("the session ended", () -> !RuntimeEnvironment.getApplication()
                .getSharedPreferences("passwordFile", Context.MODE_PRIVATE).getBoolean("userStatus", true));
        assertTrue(main.isFinishing());

        // A fresh start runs the splash for WAIT_TIME and then opens the login screen without a
        // fromActivity extra.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(WelcomeActivity.WAIT_TIME));
        LoginActivity login = Flow.next(LoginActivity.class);
        assertFalse(login.getIntent().hasExtra("fromActivity"));
    }

    /**
     * Fills old, new and confirmation, then taps save, the button the normal form uses.
     */
    private static void fill(UpdatePwdActivity pwd, String old, String new1, String new2) {
        ((EditText) pwd.findViewById(R.id.oldpwd)).setText(old);
        ((EditText) pwd.findViewById(R.id.newpwd)).setText(new1);
        ((EditText) pwd.findViewById(R.id.newpwd2)).setText(new2);
        pwd.findViewById(R.id.save).performClick();
    }

    /**
     * Reads the text shown by a TextView on an activity as a plain String.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
