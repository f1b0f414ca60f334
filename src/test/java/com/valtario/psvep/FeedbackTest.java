/*
 * Checks the study-record list and its detail screen by driving the real screens against the test
 * server, after adding study feedback records to the server's seed data. Each test logs in, opens
 * the list from the study tab, then waits on row counts, because loads finish asynchronously. The
 * failure test uses Flow.serverDown and Flow.serverUp to check that failed refreshes and pages
 * recover. addRecords must run before the list loads for its rows to be served.
 */
package com.valtario.psvep;

import static org.junit.Assert.assertEquals;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valtario.common.ui.StudyCourseFeedbackDetailActivity;
import com.valtario.common.ui.StudyCourseFeedbackListActivity;
import com.valtario.common.ui.TabMenuActivity;
import com.valtario.common.ui.TabStudyFragment;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(PsvepTestRunner.class)
public class FeedbackTest {

    /** Job 12: my study records page and narrow by search; a video record shows its duration and opens its details. */
    @Test
    public void myStudyRecordsPageSearchAndOpen() {
        JSONArray feedbacks = TestApp.server.seed.getJSONArray("studyFeedbacks");
        // Ten extra records for the same employee and item; with ten rows per page, the list is
        // expected to fill one page and show twelve rows after the second.
        for (int i = 1; i <= 10; i++) {
            JSONObject f = new JSONObject(true);
            f.put("id", "OLD" + i);
            f.put("empId", "E001");
            f.put("empName", "张三");
            f.put("relNo", "I201");
            // i % 9 + 1 keeps the day between 1 and 9, so the leading "0" always gives a two-digit
            // day: i=9 gives day 1, and i=10 gives day 2.
            f.put("startTime", "2024-04-0" + (i % 9 + 1) + " 08:00:00");
            f.put("endTime", "2024-04-0" + (i % 9 + 1) + " 08:30:00");
            f.put("viewTotalTime", 1800);
            f.put("videoDuration", 0);
            f.put("statusId", "10");
            feedbacks.add(f);
        }
        TabMenuActivity main = Flow.login("zhangsan", "123456");
        // The study tab's right button opens the list of study records.
        StudyTabTest.fragment(main, TabStudyFragment.class).getView().findViewById(R.id.right).performClick();
        StudyCourseFeedbackListActivity list = Flow.next(StudyCourseFeedbackListActivity.class);
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recycler_view);
        Flow.until("first page of records", () -> StudyTabTest.rows(rows) == 10);
        // Scrolling far past the end reaches the last row, which asks for the next page.
        rows.scrollBy(0, 100000);
        Flow.until("second page of records", () -> StudyTabTest.rows(rows) == 12);

        ((EditText) list.findViewById(R.id.et_search)).setText("销售");
        // Waiting for the holder at position 0 makes sure the filtered row is laid out before its
        // text is read.
        Flow.until("search result", () -> StudyTabTest.rows(rows) == 1 && rows.findViewHolderForAdapterPosition(0) != null);
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("销售案例视频", PlayerTest.text(row, R.id.title));
        assertEquals("2024-05-16 09:12:00 至 2024-05-16 09:14:00", PlayerTest.text(row, R.id.time));
        assertEquals("视频时长：185", PlayerTest.text(row, R.id.videoDuration));
        assertEquals(View.VISIBLE, row.findViewById(R.id.videoDuration).getVisibility());
        row.performClick();

        StudyCourseFeedbackDetailActivity detail = Flow.next(StudyCourseFeedbackDetailActivity.class);
        assertEquals("销售案例视频", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        RecyclerView details = (RecyclerView) detail.findViewById(R.id.recycler_view);
        // The second detail row is read only once its holder exists, for the same reason as the
        // search row.
        Flow.until("details", () -> StudyTabTest.rows(details) == 2 && details.findViewHolderForAdapterPosition(1) != null);
        View second = details.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("2024-05-16 09:13:40", PlayerTest.text(second, R.id.key1));
        assertEquals("2024-05-16 09:13:49", PlayerTest.text(second, R.id.key2));
        // key3 is the nine seconds between key1 and key2.
        assertEquals("9", PlayerTest.text(second, R.id.key3));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tab).getVisibility());
    }

    /** A failed refresh stops its spinner and a failed next page comes, as that page, on the next scroll; the details' failed refresh stops too. */
    @Test
    public void failedRefreshAndNextPageOfRecordsRecover() throws Exception {
        addRecords(20);
        TabMenuActivity main = Flow.login("zhangsan", "123456");
        StudyTabTest.fragment(main, TabStudyFragment.class).getView().findViewById(R.id.right).performClick();
        StudyCourseFeedbackListActivity list = Flow.next(StudyCourseFeedbackListActivity.class);
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recycler_view);
        Flow.until("first page of records", () -> StudyTabTest.rows(rows) == 10);
        int port = Flow.serverDown();
        // With the server down, the refresh must still stop its spinner and show the system-error
        // toast.
        Flow.refreshUntilStopped((SwipeRefreshLayout) list.findViewById(R.id.activity_main_swipe_refresh_layout));
        assertEquals(main.getString(R.string.sys_exception), Flow.toast());
        rows.scrollBy(0, 100000);
        assertEquals(main.getString(R.string.sys_exception), Flow.toast());
        // After the failed next page, the footer row is removed, so the adapter holds only the ten
        // loaded rows.
        Flow.until("the footer gone", () -> rows.getAdapter().getItemCount() == 10);

        Flow.serverUp(port);
        // Adds twenty more records before retrying, so the retried page is expected to bring the
        // list to twenty rows.
        addRecords(20);
        // A small scroll up, then a scroll to the end, reaches the end again, which asks again for
        // the page that failed.
        rows.scrollBy(0, -10);
        rows.scrollBy(0, 100000);
        Flow.until("second page of records", () -> StudyTabTest.rows(rows) == 20);

        rows.scrollToPosition(0);
        Flow.until("row 1", () -> rows.findViewHolderForAdapterPosition(0) != null);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        StudyCourseFeedbackDetailActivity detail = Flow.next(StudyCourseFeedbackDetailActivity.class);
        RecyclerView details = (RecyclerView) detail.findViewById(R.id.recycler_view);
        Flow.until("details", () -> StudyTabTest.rows(details) == 2);
        // Only the detail screen's refresh is made to fail; it must stop and keep its two rows.
        Flow.serverDown();
        Flow.refreshUntilStopped((SwipeRefreshLayout) detail.findViewById(R.id.activity_main_swipe_refresh_layout));
        assertEquals(2, StudyTabTest.rows(details));
    }

    /**
     * Appends n records for one employee and item, with ids R1 to Rn, so a second call repeats the
     * same ids. The minute is 10 + i: i=1 gives minute 11 and i=20 gives minute 30.
     */
    static void addRecords(int n) {
        JSONArray feedbacks = TestApp.server.seed.getJSONArray("studyFeedbacks");
        for (int i = 1; i <= n; i++) {
            JSONObject f = new JSONObject(true);
            f.put("id", "R" + i);
            f.put("empId", "E001");
            f.put("relNo", "I201");
            f.put("startTime", "2024-04-01 08:" + (10 + i) + ":00");
            f.put("endTime", "2024-04-01 08:" + (10 + i) + ":00");
            f.put("statusId", "10");
            feedbacks.add(f);
        }
    }
}
