/*
 * Logs in through LoginActivity against the stub server and checks what a login leaves behind: the
 * session in the "passwordFile" preferences, level-one menu rows in the menu_tab table, and one
 * indicator tab per known menu. Other tests change the server's seed menus in place, check the
 * toast for each empty field and for a wrong password, and use the drop-down of remembered user
 * names. The last test frees the stub server's port and answers from a raw HttpServer that returns
 * replies the app cannot read.
 */
package com.valtario.psvep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valtario.common.db.DatabaseManager;
import com.valtario.common.ui.LoginActivity;
import com.valtario.common.ui.TabMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Jobs 3 and 4: log in, and the remembered user names. */
@RunWith(PsvepTestRunner.class)
public class LoginTest {

    @Test
    public void rightPasswordStoresSessionAndMenusAndOpensOneTabPerMenu() {
        TabMenuActivity main = Flow.login("zhangsan", "123456");

        SharedPreferences sp = prefs();
        // A true userStatus marks the user as logged in.
        assertTrue(sp.getBoolean("userStatus", false));
        assertEquals("E001", sp.getString("empId", ""));
        assertEquals("张三", sp.getString("empName", ""));
        assertEquals("psvep", sp.getString("tenant", ""));
        assertEquals("华泰实业集团", sp.getString("tenantName", ""));
        assertEquals(5, sp.getStringSet("authResource", null).size());

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        // One row for each of the five level-one menus, which also gives the five tabs checked
        // below.
        Cursor c = db.rawQuery("SELECT menuIcon FROM menu_tab WHERE menuLevel = ?", new String[]{"1"});
        assertEquals(5, c.getCount());
        c.close();
        DatabaseManager.getInstance().closeDatabase();

        // Tabs appear in the order of the seed menus.
        assertEquals(tabs("学习", "考试", "练习", "知识库", "数据分析"), indicatorTabs(main));
        assertEquals("华泰实业集团", ((TextView) main.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void eachEmptyFieldAndAWrongPasswordGiveTheirMessage() {
        Context app = RuntimeEnvironment.getApplication();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A name of a single space is rejected like an empty one.
        Flow.submitLogin(login, " ", "123456", "psvep");
        assertEquals(app.getString(R.string.et_user_hint), Flow.toast());
        // The other two fields stay valid, so each case shows the message for one empty field.
        Flow.submitLogin(login, "zhangsan", "", "psvep");
        assertEquals(app.getString(R.string.et_pwd_hint), Flow.toast());
        Flow.submitLogin(login, "zhangsan", "123456", "");
        assertEquals(app.getString(R.string.et_tenant_hint), Flow.toast());

        Flow.submitLogin(login, "zhangsan", "654321", "PSVEP");
        assertEquals("用户名或密码错误", Flow.toast());
        // A failed login leaves the session unset and starts no activity.
        assertFalse(prefs().getBoolean("userStatus", false));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void onlyKnownLevelOneMenusBecomeTabsAndNoMenuStaysOnLogin() {
        // The seed's live menu array; changes reach the server's next login answer.
        JSONArray menus = TestApp.server.seed.getJSONArray("menus");
        // The second seed menu is kept aside before the array is cleared.
        JSONObject exam = menus.getJSONObject(1);
        menus.clear();
        // An unknown icon at level 1 and a known icon at level 2 both give no tab, so only the
        // kept menu shows.
        menus.add(menu("ICON_OTHER", 1));
        menus.add(menu("ICON_STUDY", 2));
        menus.add(exam);
        TabMenuActivity main = Flow.login("zhangsan", "123456");
        assertEquals(tabs("考试"), indicatorTabs(main));

        // With no menus at all, login shows the nomenu toast and stays on the login screen.
        menus.clear();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Flow.submitLogin(login, "zhangsan", "123456", "psvep");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.nomenu), Flow.toast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void savedUserNameIsOfferedWithItsPasswordAndCanBeDeleted() {
        LoginActivity first = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CheckBox) first.findViewById(R.id.cb_checkBox)).setChecked(true);
        Flow.submitLogin(first, "zhangsan", "123456", "psvep");
        Flow.next(TabMenuActivity.class);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView name = login.findViewById(R.id.et_username);
        TextView pwd = login.findViewById(R.id.et_pwd);
        name.setText("lisi");
        // A name that was never saved fills no password.
        assertEquals("", pwd.getText().toString());

        ListView list = openDropDown(login);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("zhangsan", rowName(list, 0));
        // Choosing the saved entry fills both the name and its password.
        list.performItemClick(null, 0, 0);
        assertEquals("zhangsan", name.getText().toString());
        assertEquals("123456", pwd.getText().toString());

        list = openDropDown(login);
        ListAdapter adapter = list.getAdapter();
        // The delete icon is clicked on a freshly built row view; this empties the adapter, sets
        // allUserName to "" and removes the entry stored under that name.
        adapter.getView(0, null, list).findViewById(R.id.delete_iv).performClick();
        assertEquals(0, adapter.getCount());
        assertEquals("", prefs().getString("allUserName", null));
        assertFalse(prefs().contains("zhangsan"));
        name.setText("zhangsan");
        // Retyping the deleted name no longer brings back its password.
        assertEquals("", pwd.getText().toString());
    }

    /** A login answer that the app cannot read (a redirect with no address, an error page) gives the system error. */
    @Test
    public void unreadableAnswerGivesTheSystemError() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // While page[0] is null the server answers 303 with no Location header and no body; once
        // set, it answers 502 with that HTML.
        final String[] page = {null};
        com.sun.net.httpserver.HttpServer broken = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress("127.0.0.1", Flow.serverDown()), 0);
        broken.createContext("/", ex -> {
            byte[] body = page[0] == null ? new byte[0] : page[0].getBytes(java.nio.charset.StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer that no body follows.
            ex.sendResponseHeaders(page[0] == null ? 303 : 502, body.length == 0 ? -1 : body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        broken.start();
        try {
            Flow.submitLogin(login, "zhangsan", "123456", "psvep");
            assertEquals(login.getString(R.string.sys_exception), Flow.toast());
            page[0] = "<html><body>errorMsg: 服务器维护中</body></html>";
            Flow.submitLogin(login, "zhangsan", "123456", "psvep");
            assertEquals(login.getString(R.string.sys_exception), Flow.toast());
        } finally {
            // Stopped in finally so the port is freed even when an assertion fails; the stub
            // server is not started again here.
            broken.stop(0);
        }
    }

    private static ListView openDropDown(LoginActivity login) {
        login.findViewById(R.id.arrow_right).performClick();
        // The arrow opens a PopupWindow, taken from the shadow application as the latest one
        // shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return (ListView) popup.getContentView();
    }

    private static String rowName(ListView list, int position) {
        // Builds a new row view each call instead of reading rows already laid out.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.name_tv)).getText().toString();
    }

    private static JSONObject menu(String icon, int level) {
        // The id joins icon and level, e.g. "ICON_STUDY2"; the menu's name is its icon.
        JSONObject m = new JSONObject();
        m.put("id", icon + level);
        m.put("menuIcon", icon);
        m.put("menuLevel", level);
        m.put("menuName", icon);
        return m;
    }

    private static List<String> indicatorTabs(TabMenuActivity main) {
        // The indicator's first child holds one TextView per tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            titles.add(((TextView) tabs.getChildAt(i)).getText().toString());
        }
        return titles;
    }

    private static List<String> tabs(String... titles) {
        return java.util.Arrays.asList(titles);
    }

    private static SharedPreferences prefs() {
        // The private preferences file where login keeps the session and the saved users.
        return RuntimeEnvironment.getApplication().getSharedPreferences("passwordFile", Context.MODE_PRIVATE);
    }
}
