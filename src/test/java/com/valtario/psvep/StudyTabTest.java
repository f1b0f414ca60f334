package com.valtario.psvep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valtario.common.bean.KnowledgeType;
import com.valtario.common.refresh.BaseLoadMoreRecyclerAdapter;
import com.valtario.common.ui.LoginActivity;
import com.valtario.common.ui.PlayerActivity;
import com.valtario.common.ui.TabMenuActivity;
import com.valtario.common.ui.TabStudyFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(PsvepTestRunner.class)
public class StudyTabTest {

    /** Job 9: banner turns, unread badge shows, the course list pages, refreshes, narrows and shows its empty state. */
    @Test
    public void studyTabShowsBannerBadgeAndCourses() {
        JSONArray courses = TestApp.server.seed.getJSONArray("courses");
        for (int i = 1; i <= 32; i++) {
            courses.add(course("X" + i, "选修课" + i));
        }
        TabMenuActivity main = Flow.login("zhangsan", "123456");
        TabStudyFragment tab = fragment(main, TabStudyFragment.class);
        View root = tab.getView();
        final RecyclerView list = (RecyclerView) root.findViewById(R.id.recycler_view);
        final View badge = root.findViewById(R.id.unreadTip);

        Flow.until("first page of courses", () -> rows(list) == 30);
        Flow.until("unread badge", () -> badge.getVisibility() == View.VISIBLE);

        // the banner turns every 3 s, round and round, and its dots follow
        assertEquals(0, tab.viewPager.getCurrentItem());
        frames(tab.viewPager, 3500);
        assertEquals(1, tab.viewPager.getCurrentItem());
        assertEquals(1, (int) ReflectionHelpers.getField(tab.inv_head_id, "selectedIndex"));
        frames(tab.viewPager, 4 * 3500);
        int page = tab.viewPager.getCurrentItem();
        assertTrue(page >= 4); // past the last of the 4 banners, and on
        assertEquals(page % 4, (int) ReflectionHelpers.getField(tab.inv_head_id, "selectedIndex"));

        // scrolling to the end loads the next page
        list.scrollBy(0, 100000);
        Flow.until("second page of courses", () -> rows(list) == 35);
        assertEquals("选修课32", title(list, 34));

        // a search narrows the list, a refresh reloads it, a search without hits shows the empty state
        EditText search = (EditText) root.findViewById(R.id.et_study_search);
        search.setText("新员工");
        Flow.until("search result", () -> rows(list) == 1);
        assertEquals("新员工入职培训", title(list, 0));
        courses.add(course("X99", "新员工安全须知"));
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) root.findViewById(R.id.activity_main_swipe_refresh_layout);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        Flow.until("refreshed list", () -> rows(list) == 2);
        search.setText("没有这门课");
        Flow.until("empty state", () -> swipe.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, root.findViewById(R.id.info).getVisibility());
    }

    /** A course tapped while the next page is still on its way (held, as on a slow network) opens in the player. */
    @Test
    public void rowTappedWhileNextPageLoadsOpensCourse() {
        // counts the requests in flight, so that holding starts once the main screen's lists have all loaded
        AtomicInteger inFlight = new AtomicInteger();
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            inFlight.incrementAndGet();
            AsyncTask.SERIAL_EXECUTOR.execute(() -> {
                try {
                    task.run();
                } finally {
                    inFlight.decrementAndGet();
                }
            });
        });
        TabMenuActivity main = Flow.login("zhangsan", "123456");
        View root = fragment(main, TabStudyFragment.class).getView();
        RecyclerView list = (RecyclerView) root.findViewById(R.id.recycler_view);
        Flow.until("courses", () -> rows(list) == 3);
        // every answer is in (its result posted); handling them sent no new request
        Flow.until("startup requests answered", () -> {
            if (inFlight.get() > 0) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idle();
            return inFlight.get() == 0;
        });

        List<Runnable> requests = new ArrayList<Runnable>();
        ShadowPausedAsyncTask.overrideExecutor(requests::add);
        ((EditText) root.findViewById(R.id.et_study_search)).setText("新员工");
        Flow.until("search sent", () -> requests.size() == 1);
        requests.remove(0).run();
        Flow.until("search result", () -> rows(list) == 1 && requests.size() == 1);
        list.getChildAt(0).performClick();
        Intent player = PlayerTest.nextIntent();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("新员工入职培训", ((KnowledgeType) player.getSerializableExtra("StudyCourseModel")).getTypeName());
    }

    /** A lapsed session gets the blocking re-login dialog; an unreachable server only a toast, and the spinner stops. */
    @Test
    public void sessionLapseAsksToLogInAgainOtherErrorsToast() {
        TabMenuActivity main = Flow.login("zhangsan", "123456");
        View root = fragment(main, TabStudyFragment.class).getView();
        RecyclerView list = (RecyclerView) root.findViewById(R.id.recycler_view);
        Flow.until("courses", () -> rows(list) == 3);

        JSONArray users = TestApp.server.seed.getJSONArray("users");
        users.remove(users.getJSONObject(0));
        NoticeTest.returnTo(main);
        Flow.until("re-login dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "登录已失效，请重新登录".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();

        TestApp.server.stop();
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) root.findViewById(R.id.activity_main_swipe_refresh_layout);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        assertEquals(main.getString(R.string.sys_exception), Flow.toast());
        assertFalse(swipe.isRefreshing());
        assertEquals(3, rows(list));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class.getName(), PlayerTest.nextIntent().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    /**
     * A next page that fails (no network) comes, as that same page, on the next scroll once the server is back;
     * a search typed at the end of the list then shows its results from the top.
     */
    @Test
    public void failedNextPageLoadsOnNextScrollAndSearchShowsTop() throws Exception {
        addCourses(32);
        TabMenuActivity main = Flow.login("zhangsan", "123456");
        View root = fragment(main, TabStudyFragment.class).getView();
        RecyclerView list = (RecyclerView) root.findViewById(R.id.recycler_view);
        Flow.until("first page of courses", () -> rows(list) == 30);
        int port = Flow.serverDown();
        list.scrollBy(0, 100000);
        Flow.until("the footer gone", () -> list.getAdapter().getItemCount() == 30);
        assertEquals(main.getString(R.string.sys_exception), Flow.toast());
        long second = System.currentTimeMillis() + 1000;
        Flow.until("a second", () -> System.currentTimeMillis() > second);
        assertNull("asked again without a scroll", ShadowToast.getLatestToast());

        Flow.serverUp(port);
        addCourses(32);
        list.scrollBy(0, -10);
        list.scrollBy(0, 100000);
        Flow.until("second page of courses", () -> rows(list) == 35);
        assertEquals("选修课28", title(list, 30));
        assertEquals("选修课32", title(list, 34));

        ((EditText) root.findViewById(R.id.et_study_search)).setText("选修课");
        Flow.until("search result", () -> rows(list) >= 30 && "选修课1".equals(title(list, 0)));
        frames(list, 100);
        assertEquals(0, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
    }

    static void addCourses(int n) {
        JSONArray courses = TestApp.server.seed.getJSONArray("courses");
        for (int i = 1; i <= n; i++) {
            courses.add(course("X" + i, "选修课" + i));
        }
    }

    /** Lets time pass frame by frame, as the screen would redraw the view (which is what moves a pager). */
    static void frames(View view, int millis) {
        for (int t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            view.computeScroll();
        }
    }

    static JSONObject course(String id, String name) {
        JSONObject c = new JSONObject(true);
        c.put("id", id);
        c.put("typeName", name);
        c.put("items", new JSONArray());
        return c;
    }

    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Rows of a list without its "load more" footer. */
    static int rows(RecyclerView list) {
        int n = 0;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            n += list.getAdapter().getItemViewType(i) == 0 ? 1 : 0;
        }
        return n;
    }

    static String title(RecyclerView list, int position) {
        return ((KnowledgeType) ((BaseLoadMoreRecyclerAdapter<?, ?>) list.getAdapter()).getItem(position)).getTypeName();
    }

}
