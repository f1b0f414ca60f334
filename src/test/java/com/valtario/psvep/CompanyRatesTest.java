/*
 * Drives the per-company course rate reports end to end through the UI against the test server.
 * Each test logs in, opens the data tab's third entry, waits for the company list, searches or
 * picks a company, then picks a course and checks what follows. The first test seeds study and
 * exam records and checks the watched and passed rates per row, the second checks empty-search
 * messages and paged course loading, and the third checks a search text containing a space and an
 * ampersand. Flow.until polls because the lists fill asynchronously.
 */
package com.valtario.psvep;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valtario.common.ui.AnalysisStudyActivity2;
import com.valtario.common.ui.CourseListActivity;
import com.valtario.common.ui.ListActivity;
import com.valtario.common.ui.OrgAnalysisListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;
import java.util.Date;

/** Job 23: per-company course rates, from the data tab's third entry down to the rates of one course. */
@RunWith(PsvepTestRunner.class)
public class CompanyRatesTest {

    @Test
    public void companyCourseRatesReachTheReport() {
        // 本月：张三学完《消防安全知识》并通过其考试；李四只考了这门课的试（第二次通过）；赵六只通过了另一门课的考试
        ReportTest.finished("E001", "I201", new Date());
        // Two finished items for the same employee and course; the watched rate expects that
        // employee's department at 100%.
        ReportTest.finished("E001", "I202", new Date());
        ReportTest.attempt("E001", "2", "消防安全考试", "Y", new Date());
        ReportTest.attempt("E002", "2", "消防安全考试", "N", new Date());
        // A failed attempt followed by a passed one; the passed report expects 100% for that
        // department.
        ReportTest.attempt("E002", "2", "消防安全考试", "Y", new Date());
        // A pass in a different exam, which the expected rows count as 0% for this course.
        ReportTest.attempt("E004", "1", "入职考试", "Y", new Date());

        ReportTest.dataTab(Flow.login("zhangsan", "123456")).findViewById(R.id.study3).performClick();
        ListActivity companies = Flow.next(ListActivity.class);
        final ListView orgs = companies.findViewById(R.id.listview);
        // The seed holds five companies, so this waits until the whole first load is shown.
        Flow.until("companies", () -> orgs.getAdapter().getCount() == 5);
        ((EditText) companies.findViewById(R.id.search_view)).setText("华东");
        // The search keeps only names that contain the text, which leaves one row here.
        companies.findViewById(R.id.search_btn).performClick();
        Flow.until("华东", () -> orgs.getAdapter().getCount() == 1);
        assertEquals("华东分公司", orgs.getAdapter().getItem(0));
        // A null view is enough because the click is handled through the list's item listener with
        // its position and id.
        orgs.performItemClick(null, 0, 0);

        CourseListActivity courses = Flow.next(CourseListActivity.class);
        final RecyclerView list = courses.findViewById(R.id.recycler_view);
        // At least three courses must have loaded before the search, so the filter has something
        // to narrow.
        Flow.until("courses", () -> list.getAdapter().getItemCount() >= 3);
        ((EditText) courses.findViewById(R.id.search_view)).setText("消防");
        courses.findViewById(R.id.search_btn).performClick();
        // The search is done once row 0 is bound and titled with the searched course; the view
        // holder is null until the row is laid out.
        Flow.until("消防", () -> list.findViewHolderForAdapterPosition(0) != null
                && "消防安全知识".equals(((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.title)).getText().toString()));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        OrgAnalysisListActivity metrics = Flow.next(OrgAnalysisListActivity.class);
        ListView items = metrics.findViewById(R.id.listview);
        // Row 0 of the metrics list opens the watched rate and row 1 the passed rate.
        items.performItemClick(null, 0, 0);
        AnalysisStudyActivity2 watched = Flow.next(AnalysisStudyActivity2.class);
        assertEquals("员工观看率", ((TextView) watched.findViewById(R.id.title)).getText().toString());
        // Row order is departments first, then a single employee; the employee who took only the
        // exam leaves the second department at 0% watched.
        assertEquals(Arrays.asList("销售部 100%", "技术部 0%", "赵六 0%"), ReportTest.rows(watched, null));

        items.performItemClick(null, 1, 1);
        AnalysisStudyActivity2 passed = Flow.next(AnalysisStudyActivity2.class);
        assertEquals("考试通过率", ((TextView) passed.findViewById(R.id.title)).getText().toString());
        assertEquals(Arrays.asList("销售部 100%", "技术部 100%", "赵六 0%"), ReportTest.rows(passed, null));
    }

    @Test
    public void searchesNeedTextAndCoursesComeInPages() {
        // Fifty-two courses are added to the server's seed before login, so the course list cannot
        // fit in one page.
        JSONArray all = TestApp.server.seed.getJSONArray("courses");
        for (int i = 1; i <= 52; i++) {
            JSONObject c = new JSONObject();
            c.put("id", "P" + i);
            c.put("typeName", "岗位课程" + i);
            c.put("items", new JSONArray());
            all.add(c);
        }
        ReportTest.dataTab(Flow.login("zhangsan", "123456")).findViewById(R.id.study3).performClick();
        ListActivity companies = Flow.next(ListActivity.class);
        final ListView orgs = companies.findViewById(R.id.listview);
        Flow.until("companies", () -> orgs.getAdapter().getCount() == 5);
        // Searching with an empty box only shows a message and leaves the list as it was.
        companies.findViewById(R.id.search_btn).performClick();
        assertEquals("请输入要查询的公司名称", Flow.toast());
        // The second row is then still the full list's, so the click below opens that company's
        // courses.
        assertEquals("销售部", orgs.getAdapter().getItem(1));
        orgs.performItemClick(null, 1, 1);

        CourseListActivity courses = Flow.next(CourseListActivity.class);
        courses.findViewById(R.id.search_btn).performClick();
        assertEquals("请输入要查询的课程名称", Flow.toast());
        final RecyclerView list = courses.findViewById(R.id.recycler_view);
        // The first page holds at least 50 rows; scrolling to row 49 is what triggers loading the
        // next page.
        Flow.until("first page", () -> list.getAdapter().getItemCount() >= 50);
        list.scrollToPosition(49);
        // Three seeded courses plus 52 added make 55, so positions run from 0 to 54.
        Flow.until("second page", () -> list.getAdapter().getItemCount() >= 55);
        list.scrollToPosition(54);
        Flow.until("last row", () -> list.findViewHolderForAdapterPosition(54) != null);
        // Position 54 holds the last added course, which proves the second page was appended after
        // the first and kept its order.
        assertEquals("岗位课程52", ((TextView) list.findViewHolderForAdapterPosition(54).itemView
                .findViewById(R.id.title)).getText().toString());
        list.findViewHolderForAdapterPosition(54).itemView.performClick();
        Intent metrics = Flow.next(OrgAnalysisListActivity.class).getIntent();
        // The selected company's id and the course id go to the metrics screen as extras, the
        // course under the key curse.
        assertEquals("O11", metrics.getStringExtra("orgId"));
        assertEquals("P52", metrics.getStringExtra("curse"));
    }

    /** A company name searched with a space and an '&' in it finds that company. */
    @Test
    public void searchTextWithSpaceAndAmpersandFindsTheCompany() {
        JSONObject org = new JSONObject();
        org.put("id", "O3");
        org.put("orgName", "华东 & 华南联合办公室");
        org.put("parentId", "0");
        // The sixth company is added to the server seed before login, hence the count of 6 below.
        TestApp.server.seed.getJSONArray("orgs").add(org);
        ReportTest.dataTab(Flow.login("zhangsan", "123456")).findViewById(R.id.study3).performClick();
        ListActivity companies = Flow.next(ListActivity.class);
        final ListView orgs = companies.findViewById(R.id.listview);
        Flow.until("companies", () -> orgs.getAdapter().getCount() == 6);
        ((EditText) companies.findViewById(R.id.search_view)).setText("华东 & 华南");
        // Were the text put into a URL query unencoded, the '&' would split it into two parameters
        // and the space would be mangled, so one match shows it reached the search intact.
        companies.findViewById(R.id.search_btn).performClick();
        Flow.until("the company", () -> orgs.getAdapter().getCount() == 1);
        assertEquals("华东 & 华南联合办公室", orgs.getAdapter().getItem(0));
    }
}
