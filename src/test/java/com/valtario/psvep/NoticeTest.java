/*
 * Checks the notice screens end to end against the test server: notices are seeded into
 * `TestApp.server.seed` before login, then the flow is driven through the study tab, the paged
 * notice list and the detail screen. The first test follows one unread notice from list to detail
 * and back, and expects its dot and the study tab's badge to clear. The second pages through a
 * longer list, makes a refresh fail by taking the server down, and expects paging to go on once it
 * is back. `addNotices` and `returnTo` are shared helpers; `addNotices` must run before the list
 * asks for its pages.
 */
package com.valtario.psvep;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valtario.common.ui.NoticeDetailActivity;
import com.valtario.common.ui.NoticeListActivity;
import com.valtario.common.ui.TabMenuActivity;
import com.valtario.common.ui.TabStudyFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;

@RunWith(PsvepTestRunner.class)
public class NoticeTest {

    /** Job 10: the notice list pages; a notice opens its detail, after which its unread mark and the badge go. */
    @Test
    public void readingANoticeClearsItsMarkAndTheBadge() {
        // These 20 notices join the seeded ones. The waits below expect 24 rows in all: a first
        // page of 20 and a second page of 4.
        JSONArray notices = TestApp.server.seed.getJSONArray("notices");
        for (int i = 10; i < 30; i++) {
            JSONObject n = new JSONObject(true);
            n.put("id", "OLD" + i);
            n.put("title", "往期通知" + i);
            // The loop starts at 10, so the index always has two digits and each createTime string
            // is well formed and distinct.
            n.put("createTime", "2024-01-" + i + " 08:00");
            n.put("needMark", "N");
            n.put("content", "<p>往期通知</p>");
            notices.add(n);
        }
        notices.getJSONObject(0).getJSONArray("readBy").add("E001"); // N1 read: only N4 is unread

        // Login comes after seeding, so the unread count and the list are built from the enlarged
        // seed.
        TabMenuActivity main = Flow.login("zhangsan", "123456");
        View tab = StudyTabTest.fragment(main, TabStudyFragment.class).getView();
        // The badge is shown only once the unread count has arrived, so the test waits for it
        // instead of asserting at once.
        Flow.until("unread badge", () -> tab.findViewById(R.id.unreadTip).getVisibility() == View.VISIBLE);

        tab.findViewById(R.id.notice).performClick();
        NoticeListActivity list = Flow.next(NoticeListActivity.class);
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recycler_view);
        // Rows appear only after the asynchronous load, so the test polls until the first page of
        // 20 is in.
        Flow.until("first page of notices", () -> StudyTabTest.rows(rows) == 20);
        // A scroll far past the end reaches the last row, which triggers the load of the next
        // page.
        rows.scrollBy(0, 100000);
        Flow.until("second page of notices", () -> StudyTabTest.rows(rows) == 24);

        rows.scrollToPosition(0);
        // Right after the scroll, row 0 may not be laid out yet and its view holder would be null.
        Flow.until("first row laid out", () -> rows.findViewHolderForAdapterPosition(0) != null);
        View first = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("消防演练通知", ((TextView) first.findViewById(R.id.title)).getText().toString());
        // The visible dot is the unread mark that must be gone after reading.
        assertEquals(View.VISIBLE, first.findViewById(R.id.dot).getVisibility());
        first.performClick();

        NoticeDetailActivity detail = Flow.next(NoticeDetailActivity.class);
        // The list passes the notice id as the "id" extra, so this confirms the top row opened the
        // notice N4.
        assertEquals("N4", detail.getIntent().getStringExtra("id"));
        TextView title = (TextView) detail.findViewById(R.id.notice_title);
        // The detail is filled in only after its request returns, so the test waits on the title.
        Flow.until("notice detail", () -> "消防演练通知".equals(title.getText().toString()));
        assertEquals("2024-05-28 16:20", ((TextView) detail.findViewById(R.id.notice_time)).getText().toString());
        // The Robolectric shadow records the last `loadDataWithBaseURL` call. The HTML must hold
        // the body text and the image as an absolute URL on the test server.
        String html = shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
        assertEquals(true, html.contains("疏散演练") && html.contains(TestApp.server.baseUrl() + "/upload/files/study-company.png"));
        detail.finish();

        // back on the list a refresh shows it read; back on the study tab the badge is gone
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.findViewById(R.id.refresh_layout);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        // Both conditions are needed: the view holder can be null while the refreshed rows are
        // bound.
        Flow.until("unread mark gone", () -> rows.findViewHolderForAdapterPosition(0) != null
                && rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.dot).getVisibility() == View.GONE);
        list.finish();
        // `main` stayed resumed under the other screens, so its pause and resume are driven by
        // hand. The badge is expected to clear only after this.
        returnTo(main);
        Flow.until("badge gone", () -> tab.findViewById(R.id.unreadTip).getVisibility() == View.GONE);
    }

    /** A refresh that fails (no network) stops its spinner; the rows stay, and the next scroll brings the page after them. */
    @Test
    public void failedRefreshStopsTheSpinnerAndPagingGoesOn() throws Exception {
        // With 40 extra notices, both pages of 20 rows fill before the server goes down.
        addNotices(40);
        TabMenuActivity main = Flow.login("zhangsan", "123456");
        StudyTabTest.fragment(main, TabStudyFragment.class).getView().findViewById(R.id.notice).performClick();
        NoticeListActivity list = Flow.next(NoticeListActivity.class);
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recycler_view);
        Flow.until("first page of notices", () -> StudyTabTest.rows(rows) == 20);
        rows.scrollBy(0, 100000);
        Flow.until("second page of notices", () -> StudyTabTest.rows(rows) == 40);
        // The list returns to the top before the refresh, so the later scroll down starts from row
        // 0.
        rows.scrollBy(0, -100000);

        // `serverDown` returns the port so that `serverUp` can bring the server back on the same
        // address.
        int port = Flow.serverDown();
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.findViewById(R.id.refresh_layout);
        // The failed refresh must stop its spinner and leave the 40 loaded rows untouched, as the
        // next assertion checks.
        Flow.refreshUntilStopped(swipe);
        assertEquals(40, StudyTabTest.rows(rows));

        Flow.serverUp(port);
        // The notices are added again once the server is back. The third page is then expected to
        // bring 4 more rows, 44 in all.
        addNotices(40);
        rows.scrollBy(0, 100000);
        Flow.until("third page of notices", () -> StudyTabTest.rows(rows) > 40);
        // The list runs on for more frames before the exact count is checked. A page loaded twice
        // would show as more than 44 rows.
        StudyTabTest.frames(rows, 500);
        assertEquals(44, StudyTabTest.rows(rows));
    }

    /**
     * Appends n notices with ids from OLD10 upward; for n = 40 these are OLD10 to OLD49. Their
     * minutes in createTime run 10 to 49, always two digits.
     */
    static void addNotices(int n) {
        JSONArray notices = TestApp.server.seed.getJSONArray("notices");
        for (int i = 10; i < 10 + n; i++) {
            JSONObject o = new JSONObject(true);
            o.put("id", "OLD" + i);
            o.put("title", "往期通知" + i);
            o.put("createTime", "2023-01-01 08:" + i);
            o.put("needMark", "N");
            o.put("content", "<p>往期通知</p>");
            notices.add(o);
        }
    }

    /** The screen above closed: Android pauses and resumes the one below (here it never paused). */
    static void returnTo(Activity activity) {
        // `performPause` and `performResume` are hidden Activity methods and are reached by
        // reflection. `performResume` is looked up by its boolean and String parameter list, given
        // here as false and a reason string.
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "performPause");
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "performResume",
                ReflectionHelpers.ClassParameter.from(boolean.class, false),
                ReflectionHelpers.ClassParameter.from(String.class, "returnTo"));
    }
}
