/*
 * Checks the data tab's pass-rate screens. Each test seeds exam attempts and finished study
 * records into TestApp.server, opens AnalysisStudyActivity2 from the tab, reads the rows its list
 * shows, drills down by tapping rows, and narrows the list through AnalysisSearchActivity. rows
 * and filter share a protocol: filter returns the adapter shown before the search, and rows then
 * waits for a different adapter, so each read sees the new response. The chart screens are started
 * directly, once with the server up and once with it down.
 */
package com.valtario.psvep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.TypeUtils;
import com.valtario.common.ui.AnalysisDataFragment;
import com.valtario.common.ui.AnalysisExamActivity;
import com.valtario.common.ui.AnalysisSearchActivity;
import com.valtario.common.ui.AnalysisStudyActivity;
import com.valtario.common.ui.AnalysisStudyActivity2;
import com.valtario.common.ui.TabMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Job 22: the data tab's pass-rate lists, their drill-down and their filter, against the stand-in server; also the
 * filter on a drilled-down list and the chart screens that nothing in the app starts.
 */
@RunWith(PsvepTestRunner.class)
public class ReportTest {

    /**
     * Seeds data, then checks the exam list, a drill-down, and the study list before and after a
     * June 2024 filter on 消防.
     */
    @Test
    public void dataTabListsRatesDrillsDownAndFilters() {
        // 考试：张三、赵六通过，李四未通过（都在本月）；学习：张三在 2024-06-15 学完《消防安全知识》的全部内容
        attempt("E001", "1", "入职考试", "Y", new Date());
        attempt("E002", "1", "入职考试", "N", new Date());
        attempt("E004", "1", "入职考试", "Y", new Date());
        // E001 finishes all three items, the last being the course itself, on 2024-06-15.
        for (String item : new String[]{"I201", "I202", "2"}) {
            finished("E001", item, "2024-06-15 10:00:00");
        }
        View tab = dataTab(Flow.login("zhangsan", "123456"));

        tab.findViewById(R.id.eaxm_analysis_tv).performClick();
        AnalysisStudyActivity2 exams = Flow.next(AnalysisStudyActivity2.class);
        assertEquals("考试通过率", ((TextView) exams.findViewById(R.id.title)).getText().toString());
        // 华东分公司 has two passes in three attempts, so 2/3 is shown as 66.67%; 华南分公司 has none.
        assertEquals(Arrays.asList("华东分公司 66.67%", "华南分公司 0%"), rows(exams, null));

        click(exams, 0);
        AnalysisStudyActivity2 east = Flow.next(AnalysisStudyActivity2.class);
        assertEquals("考试通过率", ((TextView) east.findViewById(R.id.title)).getText().toString());
        assertEquals(Arrays.asList("销售部 100%", "技术部 0%", "赵六 100%"), rows(east, null));
        // The third row is a person (赵六), and tapping it starts no further screen.
        click(east, 2);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        tab.findViewById(R.id.study_analysis_tv).performClick();
        AnalysisStudyActivity2 study = Flow.next(AnalysisStudyActivity2.class);
        assertEquals("学习合格率", ((TextView) study.findViewById(R.id.title)).getText().toString());
        assertEquals(Arrays.asList("华东分公司 0%", "华南分公司 0%"), rows(study, null));
        // One of the branch's three employees finished the 消防 course in June, so 1/3 shows as
        // 33.33%.
        assertEquals(Arrays.asList("华东分公司 33.33%", "华南分公司 0%"), rows(study, filter(study, "消防")));
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("passwordFile",
                Context.MODE_PRIVATE);
        // The search screen saves its dates and text in passwordFile under keys prefixed
        // AnalysisStudyActivity_, and reopening it shows them again.
        assertEquals("2024-06-01", sp.getString("AnalysisStudyActivity_START_DATE", null));
        assertEquals("2024-06-30", sp.getString("AnalysisStudyActivity_END_DATE", null));
        assertEquals("消防", sp.getString("AnalysisStudyActivity_SEARCH_CENTENT", null));
        study.findViewById(R.id.right).performClick();
        AnalysisSearchActivity again = Flow.next(AnalysisSearchActivity.class);
        assertEquals("2024-06-01", ((TextView) again.findViewById(R.id.start_date_et)).getText().toString());
        assertEquals("消防", ((EditText) again.findViewById(R.id.query_ed)).getText().toString());
    }

    /**
     * Shows that a filter on a drilled-down or course list keeps its organisation and course
     * instead of returning to the top level.
     */
    @Test
    public void filterKeepsTheScreensOrganisationAndCourse() {
        // 2024-06-15：张三通过、李四未通过入职考试；张三学完《消防安全知识》，李四学完《新员工入职培训》
        attempt("E001", "1", "入职考试", "Y", june15());
        // The June 15 attempts are checked against E004's attempt dated now.
        attempt("E002", "1", "入职考试", "N", june15());
        attempt("E004", "1", "入职考试", "Y", new Date());
        for (String item : new String[]{"I201", "I202", "2"}) {
            finished("E001", item, "2024-06-15 10:00:00");
        }
        for (String item : new String[]{"I101", "I102", "I103", "1"}) {
            finished("E002", item, "2024-06-15 10:00:00");
        }
        View tab = dataTab(Flow.login("zhangsan", "123456"));
        tab.findViewById(R.id.eaxm_analysis_tv).performClick();
        AnalysisStudyActivity2 exams = Flow.next(AnalysisStudyActivity2.class);
        rows(exams, null);
        click(exams, 0);
        AnalysisStudyActivity2 east = Flow.next(AnalysisStudyActivity2.class);
        // Without a filter only E004's current attempt counts; with June 2024, only the June 15
        // attempts do.
        assertEquals(Arrays.asList("销售部 0%", "技术部 0%", "赵六 100%"), rows(east, null));
        assertEquals(Arrays.asList("销售部 100%", "技术部 0%", "赵六 0%"), rows(east, filter(east, "")));

        // 公司课程报表（OrgAnalysisListActivity 这样打开它）：华东分公司的《消防安全知识》
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnalysisStudyActivity2.class);
        // Builds the course report screen directly from these extras, with the key curse used as
        // it stands.
        intent.putExtra("title", "员工观看率");
        intent.putExtra("orgId", "O1");
        intent.putExtra("curse", "C2");
        AnalysisStudyActivity2 course = Robolectric.buildActivity(AnalysisStudyActivity2.class, intent).setup().get();
        assertEquals(Arrays.asList("销售部 0%", "技术部 0%", "赵六 0%"), rows(course, null));
        // A June filter with empty text keeps course C2 in O1, so only E001's June finish counts.
        assertEquals(Arrays.asList("销售部 100%", "技术部 0%", "赵六 0%"), rows(course, filter(course, "")));
    }

    /** The chart screens list the rates below the chart; a failed request closes their progress. */
    @Test
    public void chartScreensListTheRatesAndAFailureClosesTheProgress() throws Exception {
        // Each chart screen is started on its own; its list fills with one row per organisation
        // after a request.
        List<Class<? extends Activity>> screens = Arrays.asList(AnalysisExamActivity.class, AnalysisStudyActivity.class);
        for (Class<? extends Activity> type : screens) {
            ListView list = Robolectric.buildActivity(type).setup().get().findViewById(R.id.list);
            Flow.until("rates listed", () -> list.getAdapter() != null);
            assertEquals(2, list.getAdapter().getCount());
            assertTrue(text(list.getAdapter().getView(0, null, list)).startsWith("O1-华东分公司"));
        }
        // Flow.serverDown hands back the port that serverUp needs to restore the server.
        int port = Flow.serverDown();
        for (Class<? extends Activity> type : screens) {
            Robolectric.buildActivity(type).setup();
            // With no server, each screen toasts sys_exception and dismisses its progress dialog.
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.sys_exception), Flow.toast());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        Flow.serverUp(port);
    }

    private static Date june15() {
        return TypeUtils.castToDate("2024-06-15 10:00:00");
    }

    /** Filters the list through its search screen (June 2024 and the given text); returns the list shown before. */
    private static ListAdapter filter(AnalysisStudyActivity2 screen, String text) {
        // Keeps the adapter shown before the search so the caller can wait for its replacement.
        ListAdapter shown = screen.<ListView>findViewById(R.id.list).getAdapter();
        screen.findViewById(R.id.right).performClick();
        AnalysisSearchActivity search = Flow.next(AnalysisSearchActivity.class);
        // DatePickerDialog months are 0-based, so month 5 is June and the field shows 2024-06-01.
        pickDate(search, R.id.start_date_et, 2024, 5, 1, "2024-06-01");
        pickDate(search, R.id.end_date_et, 2024, 5, 30, "2024-06-30");
        ((EditText) search.findViewById(R.id.query_ed)).setText(text);
        // The search screen's result is relayed by hand to the list screen, which then requests
        // again.
        search.findViewById(R.id.right).performClick();
        shadowOf(screen).receiveResult(search.getIntent(), shadowOf(search).getResultCode(),
                shadowOf(search).getResultIntent());
        return shown;
    }

    /** A graded formal exam attempt, as the server keeps it. */
    static void attempt(String empId, String paperId, String title, String pass, Date end) {
        // Appends one graded formal attempt to the server's examScores, with endTime kept as a
        // Date object.
        JSONObject a = new JSONObject();
        a.put("empId", empId);
        a.put("paperId", paperId);
        a.put("paperTitle", title);
        a.put("examType", "20");
        a.put("isPass", pass);
        a.put("endTime", end);
        TestApp.server.examScores.add(a);
    }

    /** A finished study record of one course item, as the server keeps it. */
    static void finished(String empId, String itemId, Object end) {
        // The record id joins the employee and item, e.g. E001 and I201 give RE001I201; start and
        // end share one time.
        JSONObject f = new JSONObject();
        f.put("id", "R" + empId + itemId);
        f.put("empId", empId);
        f.put("relNo", itemId);
        f.put("startTime", end);
        f.put("endTime", end);
        f.put("statusId", "20");
        TestApp.server.seed.getJSONArray("studyFeedbacks").add(f);
    }

    /** Taps the data tab in the bottom menu and returns its view. */
    static View dataTab(TabMenuActivity main) {
        // Finds the bottom-menu cell whose text contains 数据分析. If several match, the last one
        // wins, because the loop keeps overwriting tab.
        GridView grid = main.findViewById(R.id.gridView);
        int tab = -1;
        for (int i = 0; i < grid.getChildCount(); i++) {
            tab = text(grid.getChildAt(i)).contains("数据分析") ? i : tab;
        }
        assertTrue("no 数据分析 tab", tab >= 0);
        grid.performItemClick(grid.getChildAt(tab), tab, tab);
        Flow.until("data tab", () -> true);
        // Returns the root view of the AnalysisDataFragment the tap attached, and fails if there
        // is none.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof AnalysisDataFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no data tab");
    }

    /**
     * Joins the text of every TextView under a view, depth-first, with no separator; a view that
     * has no text adds nothing.
     */
    private static String text(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                b.append(text(((ViewGroup) v).getChildAt(i)));
            }
        }
        return b.toString();
    }

    /** The rows "name rate" that the list shows once a response other than the given one has arrived. */
    static List<String> rows(AnalysisStudyActivity2 screen, ListAdapter old) {
        // With old null this waits only for a first adapter; otherwise it waits until the adapter
        // differs from old.
        final ListView list = screen.findViewById(R.id.list);
        Flow.until("rates", () -> list.getAdapter() != null && list.getAdapter() != old);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Each row is read as text1 and text2 joined by a space, e.g. "华东分公司 66.67%".
            rows.add(((TextView) row.findViewById(R.id.text1)).getText() + " "
                    + ((TextView) row.findViewById(R.id.text2)).getText());
        }
        return rows;
    }

    static void click(AnalysisStudyActivity2 screen, int position) {
        ListView list = screen.findViewById(R.id.list);
        // Clicks a freshly built row view, passing the position also as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Picks a day in the date dialog that the field opens; the field then shows it as yyyy-MM-dd. */
    private static void pickDate(AnalysisSearchActivity search, int id, int year, int month, int day, String shown) {
        // Opens the field's date dialog, sets the day, confirms, and waits until the field shows
        // the expected text.
        final TextView field = search.findViewById(id);
        field.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Flow.until("date " + shown, () -> shown.equals(field.getText().toString()));
    }
}
