package com.valtario.psvep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valtario.common.ui.TabExamFragment;
import com.valtario.common.ui.TabMenuActivity;
import com.valtario.common.util.encrypt.PBECoder;
import com.valtario.training.activity.HistoryPracticeAnswerActivity;
import com.valtario.training.activity.SimulatedExamActivity;
import com.valtario.training.activity.SimulatedExamListActivity;
import com.valtario.training.activity.TestAnswerSheetActivity;
import com.valtario.training.activity.TestProcessActivity;
import com.valtario.training.activity.TrainingListActivity;
import com.valtario.training.entity.ExamsQuestModel;
import com.valtario.training.weight.MyViewFilpper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Jobs 16-18: the exam tab, the online exam and the exam score list, against the stand-in server. */
@RunWith(PsvepTestRunner.class)
public class ExamTest {

    /** Job 16: the tab lists my attempts, refreshes, pages (a failed page comes on the next scroll) and searches; a row opens the review. */
    @Test
    public void examTabListsPagesSearchesAndOpensReview() throws Exception {
        TabMenuActivity main = Flow.login("zhangsan", "123456");
        TabExamFragment tab = openTab(main, R.string.exam_page, TabExamFragment.class);
        RecyclerView list = (RecyclerView) tab.getView().findViewById(R.id.examhistory_recycler_view);
        Flow.until("my graded attempt", () -> rows(list).size() == 1);
        assertEquals("消防安全考试", text(rows(list).get(0), R.id.PaperTitle));
        assertEquals("50分", text(rows(list).get(0), R.id.test_scores));

        attempts(20);
        refresh((SwipeRefreshLayout) tab.getView().findViewById(R.id.examhistory_swipe_refresh_layout));
        Flow.until("a full first page", () -> items(list) >= 20);
        int port = Flow.serverDown();
        list.scrollToPosition(19);
        Flow.until("the footer gone", () -> list.getAdapter().getItemCount() == 20);
        Flow.serverUp(port);
        attempts(20);
        list.scrollBy(0, -10);
        list.scrollBy(0, 100000);
        Flow.until("the second page", () -> items(list) == 21);

        ((EditText) tab.getView().findViewById(R.id.et_search)).setText("消防");
        Flow.until("the search result", () -> items(list) == 1 && rows(list).size() == 1);
        assertEquals("消防安全考试", text(rows(list).get(0), R.id.PaperTitle));
        tap(list, 0);
        HistoryPracticeAnswerActivity review = Flow.next(HistoryPracticeAnswerActivity.class);
        assertEquals("消防安全考试", text(review.getWindow().getDecorView(), R.id.textpaperTitle));
    }

    /**
     * Job 17: online exam icon → paper list → paper facts → exam. Each answer is saved; leaving and coming back
     * restores the ticks; the sheet shows answered and unanswered questions and leads back to one; submitting
     * grades the paper on the server and closes the exam.
     */
    @Test
    public void onlineExamSavesRestoresAndSubmits() {
        TabMenuActivity main = Flow.login("zhangsan", "123456");
        TabExamFragment tab = openTab(main, R.string.exam_page, TabExamFragment.class);
        SimulatedExamListActivity papers = openPapers(tab);
        RecyclerView list = (RecyclerView) papers.findViewById(R.id.recycler_view);

        TestProcessActivity exam = startExam(list, "消防安全考试");
        MyViewFilpper pages = (MyViewFilpper) exam.findViewById(R.id.subjectViewFilpper);
        choice(pages, 0, 1).performClick();                 // 错误 (right)
        assertEquals(1, pages.getDisplayedChild());
        choice(pages, 1, 1).performClick();                 // 错误 (wrong)
        exam.findViewById(R.id.rightButton).performClick(); // questions 3 and 4 left open for now
        exam.findViewById(R.id.rightButton).performClick();
        assertEquals(4, pages.getDisplayedChild());
        for (int box : new int[]{0, 2, 3}) {
            choice(pages, 4, box).performClick();           // 1,3,4 (right)
        }
        exam.findViewById(R.id.leftButton).performClick();
        exam.findViewById(R.id.leftButton).performClick();
        choice(pages, 2, 0).performClick();                 // 1 (wrong), the last answer before leaving
        String first = exam.getIntent().getStringExtra("examScoreId");
        Flow.until("the answers saved as given", () ->
                saved(first).toString().equals("{Q103=N, Q104=N, Q202=1, Q302=1,3,4}"));

        // the app is killed: the paper reopens from its cache, on the question after the last one answered
        exam = startExam(list, "消防安全考试");
        MyViewFilpper again = (MyViewFilpper) exam.findViewById(R.id.subjectViewFilpper);
        assertEquals(3, again.getDisplayedChild());
        assertTrue(choice(again, 0, 1).isChecked() && choice(again, 1, 1).isChecked() && choice(again, 2, 0).isChecked());
        assertTrue(choice(again, 4, 0).isChecked() && !choice(again, 4, 1).isChecked()
                && choice(again, 4, 2).isChecked() && choice(again, 4, 3).isChecked());

        exam.findViewById(R.id.left).performClick();
        confirm("确认退出？");
        assertTrue(exam.isFinishing());
        exam = startExam(list, "消防安全考试");
        again = (MyViewFilpper) exam.findViewById(R.id.subjectViewFilpper);
        assertEquals(3, again.getDisplayedChild());

        exam.findViewById(R.id.leftButton).performClick();
        exam.findViewById(R.id.leftButton).performClick();
        assertEquals(1, again.getDisplayedChild());
        exam.findViewById(R.id.right).performClick();
        TestAnswerSheetActivity sheet = Flow.next(TestAnswerSheetActivity.class);
        assertEquals("总题数:5,已答题:4,未答题:1", text(sheet.getWindow().getDecorView(), R.id.content));
        GridView judge = (GridView) sheet.findViewById(R.id.menu);
        GridView single = (GridView) sheet.findViewById(R.id.menu2);
        assertEquals("[answered, answered]", states(judge));
        assertEquals("[answered, open]", states(single));
        single.performItemClick(single.getChildAt(1), 1, 1);
        back(exam, sheet);
        assertEquals(3, again.getDisplayedChild());
        choice(again, 3, 2).performClick();                 // 3 (right)

        exam.findViewById(R.id.right).performClick();
        sheet = Flow.next(TestAnswerSheetActivity.class);
        assertEquals("总题数:5,已答题:5,未答题:0", text(sheet.getWindow().getDecorView(), R.id.content));
        sheet.findViewById(R.id.right_tv).performClick();
        confirm("确认提交试卷吗？");
        assertEquals("交卷成功", Flow.toast());
        back(exam, sheet);
        assertTrue(exam.isFinishing());

        papers.findViewById(R.id.nav_btn_back).performClick();
        back(main, papers);
        RecyclerView mine = (RecyclerView) tab.getView().findViewById(R.id.examhistory_recycler_view);
        Flow.until("my new attempts", () -> items(mine) == 4 && !mine.hasPendingAdapterUpdates());
        assertEquals("40分", text(rows(mine).get(0), R.id.test_scores)); // 10 + 0 + 0 + 10 + 20
        assertEquals("5次/40分", text(rows(mine).get(0), R.id.Sum));
    }

    /** A choice ticked (and saved) then cleared before submitting is not graded: the review shows it open. */
    @Test
    public void answerClearedBeforeSubmittingIsNotGraded() {
        TabMenuActivity main = Flow.login("zhangsan", "123456");
        TabExamFragment tab = openTab(main, R.string.exam_page, TabExamFragment.class);
        SimulatedExamListActivity papers = openPapers(tab);
        RecyclerView list = (RecyclerView) papers.findViewById(R.id.recycler_view);
        TestProcessActivity exam = startExam(list, "消防安全考试");
        MyViewFilpper pages = (MyViewFilpper) exam.findViewById(R.id.subjectViewFilpper);
        pages.switchTo(4);
        choice(pages, 4, 0).performClick();
        String id = exam.getIntent().getStringExtra("examScoreId");
        Flow.until("the tick saved", () -> saved(id).containsKey("Q302"));
        choice(pages, 4, 0).performClick();
        exam.findViewById(R.id.right).performClick();
        TestAnswerSheetActivity sheet = Flow.next(TestAnswerSheetActivity.class);
        sheet.findViewById(R.id.right_tv).performClick();
        confirm("确认提交试卷吗？");
        assertEquals("交卷成功", Flow.toast());

        back(exam, sheet);
        papers.findViewById(R.id.nav_btn_back).performClick();
        back(main, papers);
        RecyclerView mine = (RecyclerView) tab.getView().findViewById(R.id.examhistory_recycler_view);
        Flow.until("my new attempt", () -> items(mine) == 2 && !mine.hasPendingAdapterUpdates());
        tap(mine, 0);
        MyViewFilpper review = (MyViewFilpper) Flow.next(HistoryPracticeAnswerActivity.class)
                .findViewById(R.id.subjectViewFilpper);
        Flow.until("the questions", () -> review.getChildCount() == 5);
        assertFalse(choice(review, 4, 0).isChecked());
    }

    /** A paper without questions opens empty, and the exam still starts its clock for the answer sheet. */
    @Test
    public void paperWithoutQuestionsOpensEmpty() {
        TestApp.server.seed.getJSONObject("exams").getJSONArray("papers").getJSONObject(2).getJSONArray("questions").clear();
        TabMenuActivity main = Flow.login("zhangsan", "123456");
        tap((RecyclerView) openPapers(openTab(main, R.string.exam_page, TabExamFragment.class))
                .findViewById(R.id.recycler_view), 2);
        Flow.next(SimulatedExamActivity.class).findViewById(R.id.start_btn).performClick();
        TestProcessActivity exam = Flow.next(TestProcessActivity.class);
        Flow.until("the empty paper", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, ((MyViewFilpper) exam.findViewById(R.id.subjectViewFilpper)).getChildCount());
        exam.findViewById(R.id.right).performClick();
        assertTrue(PlayerTest.nextIntent().getLongExtra("startTime", 0) > 0);
    }

    /** Job 18: the score list (成绩查询) lists my attempts with the server's scores, pages and searches. */
    @Test
    public void scoreListPagesAndSearches() {
        TabMenuActivity main = Flow.login("zhangsan", "123456");
        String id = JSON.parseObject(server("/eidpws/training/examScore/beginExam?paperRecId=3", null)).getString("id");
        server("/eidpws/training/examScore/submitPaper?paperRecId=3&examScoreId=" + id,
                "[\"Q105,Y\",\"Q205,1\",\"Q303,1,3,4\"]");
        attempts(9);
        TabExamFragment tab = openTab(main, R.string.exam_page, TabExamFragment.class);
        tab.getView().findViewById(R.id.examscore_query_iv).performClick();
        TrainingListActivity scores = Flow.next(TrainingListActivity.class);
        RecyclerView list = (RecyclerView) scores.findViewById(R.id.recycler_view);
        Flow.until("a full first page", () -> items(list) >= 10);
        list.scrollToPosition(9);
        Flow.until("the second page", () -> items(list) == 11);

        ((EditText) scores.findViewById(R.id.et_search)).setText("销售");
        Flow.until("the search result", () -> items(list) == 1 && rows(list).size() == 1);
        assertEquals("销售技巧考试", text(rows(list).get(0), R.id.PaperTitle));
        assertEquals("30分", text(rows(list).get(0), R.id.test_scores)); // 10 + 0 + 20
        assertEquals("3次/30分", text(rows(list).get(0), R.id.Sum));
    }

    /** A choice on the first question before any page change, while the last question built has fewer choices. */
    @Test
    public void firstQuestionAnsweredBeforeAnyPageChange() {
        TestApp.server.seed.getJSONObject("exams").getJSONArray("papers").getJSONObject(2)
                .put("questions", JSON.parseArray("[\"Q202\",\"Q206\"]"));     // four choices, then three
        TabMenuActivity main = Flow.login("zhangsan", "123456");
        tap((RecyclerView) openPapers(openTab(main, R.string.exam_page, TabExamFragment.class))
                .findViewById(R.id.recycler_view), 2);
        Flow.next(SimulatedExamActivity.class).findViewById(R.id.start_btn).performClick();
        TestProcessActivity exam = Flow.next(TestProcessActivity.class);
        MyViewFilpper pages = (MyViewFilpper) exam.findViewById(R.id.subjectViewFilpper);
        Flow.until("the questions", () -> pages.getChildCount() == 2);
        choice(pages, 0, 3).performClick();
        assertEquals(1, pages.getDisplayedChild());
        String id = exam.getIntent().getStringExtra("examScoreId");
        Flow.until("the answer saved", () -> saved(id).toString().equals("{Q202=4}"));
    }

    /** Unticking every box of a multiple choice sends the empty answer and caches it: the paper reopens with none. */
    @Test
    public void choicesClearedAreSavedCleared() {
        TabMenuActivity main = Flow.login("zhangsan", "123456");
        RecyclerView list = (RecyclerView) openPapers(openTab(main, R.string.exam_page, TabExamFragment.class))
                .findViewById(R.id.recycler_view);
        TestProcessActivity exam = startExam(list, "消防安全考试");
        MyViewFilpper pages = (MyViewFilpper) exam.findViewById(R.id.subjectViewFilpper);
        pages.switchTo(4);
        choice(pages, 4, 0).performClick();
        String id = exam.getIntent().getStringExtra("examScoreId");
        Flow.until("the tick saved", () -> "1".equals(saved(id).get("Q302")));
        choice(pages, 4, 0).performClick();
        Flow.until("the tick cleared", () -> "".equals(saved(id).get("Q302")));

        // the app is killed: the paper reopens from its cache
        pages = (MyViewFilpper) startExam(list, "消防安全考试").findViewById(R.id.subjectViewFilpper);
        assertFalse(choice(pages, 4, 0).isChecked());
    }

    /** A page asked for while a search goes out: each reply is taken for its own page, and the search wins. */
    @Test
    public void scoreListSearchSentWhileNextPageLoads() {
        TestApp.server.seed.getJSONObject("exams").getJSONArray("papers").getJSONObject(2).put("paperTitle", "销售100%达标考试");
        TabMenuActivity main = Flow.login("zhangsan", "123456");
        server("/eidpws/training/examScore/beginExam?paperRecId=3", null);
        attempts(10);
        TrainingListActivity scores = openScores(main);
        RecyclerView list = (RecyclerView) scores.findViewById(R.id.recycler_view);
        Flow.until("a full first page", () -> items(list) == 10);

        List<Runnable> requests = new ArrayList<Runnable>();
        ShadowPausedAsyncTask.overrideExecutor(requests::add);
        list.scrollToPosition(9);
        Flow.until("the next page asked for", () -> requests.size() == 1);
        ((EditText) scores.findViewById(R.id.et_search)).setText("100%达标");
        Flow.until("the search sent", () -> requests.size() == 2);
        while (!requests.isEmpty()) {                       // answered in the order asked, as the app's tasks run
            requests.remove(0).run();
            Flow.until("the reply", () -> true);
        }
        assertEquals(1, items(list));
        assertEquals("销售100%达标考试", text(rows(list).get(0), R.id.PaperTitle));
    }

    /** A next page that failed (no network) is asked for again on the next scroll to the end; a refresh shows the top. */
    @Test
    public void scoreListRetriesFailedPage() throws Exception {
        TabMenuActivity main = Flow.login("zhangsan", "123456");
        attempts(10);
        TrainingListActivity scores = openScores(main);
        RecyclerView list = (RecyclerView) scores.findViewById(R.id.recycler_view);
        Flow.until("a full first page", () -> items(list) == 10);
        int port = Flow.serverDown();
        list.scrollToPosition(9);
        assertEquals(scores.getString(R.string.sys_exception), Flow.toast());
        Flow.serverUp(port);
        attempts(10);
        list.scrollBy(0, -10);
        list.scrollBy(0, 100000);
        Flow.until("the second page", () -> items(list) == 11);

        refresh((SwipeRefreshLayout) scores.findViewById(R.id.activity_main_swipe_refresh_layout));
        Flow.until("the first page again, from the top", () -> items(list) == 10
                && ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() == 0);
    }

    /** A long answer sheet scrolled: each cell shows its own question's state, not that of the cell it reuses. */
    @Test
    public void answerSheetCellsKeepTheirStateWhenScrolled() {
        ArrayList<ExamsQuestModel> all = new ArrayList<ExamsQuestModel>();
        for (int i = 0; i < 60; i++) {
            ExamsQuestModel q = new ExamsQuestModel();
            q.setExamsTypeId("10");
            q.setQuestOrder(i + 1);
            q.setLoca(i);
            q.setRightAnswer("Y");
            q.setScore(BigDecimal.ONE);
            q.setAnswer(i < 30 ? "Y" : "");
            all.add(q);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestAnswerSheetActivity.class)
                .putExtra("ALL", all).putExtra("fromActivity", "TestProcessActivity");
        TestAnswerSheetActivity sheet = Robolectric.buildActivity(TestAnswerSheetActivity.class, intent).setup().get();
        GridView judge = (GridView) sheet.findViewById(R.id.menu);
        Flow.until("the grid", () -> judge.getChildCount() > 0);
        judge.setSelection(59);
        Flow.until("the end of the grid", () -> judge.getLastVisiblePosition() == 59);
        assertTrue(judge.getFirstVisiblePosition() >= 30);
        assertFalse(states(judge).contains("answered"));
    }

    // ------------------------------------------------------------------ helpers

    /** Taps the bottom-bar item with this title and returns the tab's fragment. */
    static <T extends Fragment> T openTab(TabMenuActivity main, int title, Class<T> type) {
        int position = java.util.Arrays.asList(TabMenuActivity.tabTitle).indexOf(main.getString(title));
        GridView bar = (GridView) main.findViewById(R.id.gridView);
        bar.performItemClick(bar.getChildAt(position), position, position);
        Flow.until("the tab", () -> true);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    /** The list rows on screen (the footer row excluded). */
    static List<View> rows(RecyclerView list) {
        List<View> rows = new ArrayList<View>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.PaperTitle) != null || row.findViewById(R.id.errorNum) != null) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** Taps a row once the list has laid out its latest data (a row knows its position only then). */
    static void tap(RecyclerView list, int row) {
        Flow.until("the list layout", () -> !list.hasPendingAdapterUpdates());
        rows(list).get(row).performClick();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A pull on the list, as SwipeRefreshLayout reports it. */
    static void refresh(SwipeRefreshLayout swipe) {
        SwipeRefreshLayout.OnRefreshListener l = ReflectionHelpers.getField(swipe, "mListener");
        l.onRefresh();
    }

    /** Opens the online exam's paper list from the exam tab and waits for its three papers. */
    static SimulatedExamListActivity openPapers(TabExamFragment tab) {
        tab.getView().findViewById(R.id.online_exam_iv).performClick();
        SimulatedExamListActivity papers = Flow.next(SimulatedExamListActivity.class);
        RecyclerView list = (RecyclerView) papers.findViewById(R.id.recycler_view);
        Flow.until("the papers", () -> rows(list).size() == 3);
        return papers;
    }

    /** Opens the score list (成绩查询) from the exam tab. */
    static TrainingListActivity openScores(TabMenuActivity main) {
        openTab(main, R.string.exam_page, TabExamFragment.class).getView().findViewById(R.id.examscore_query_iv).performClick();
        return Flow.next(TrainingListActivity.class);
    }

    /** Taps a paper in the paper list and starts it; returns the exam screen with its questions built. */
    static TestProcessActivity startExam(RecyclerView papers, String title) {
        for (int i = 0; i < rows(papers).size(); i++) {
            if (title.equals(text(rows(papers).get(i), R.id.PaperTitle))) {
                tap(papers, i);
            }
        }
        SimulatedExamActivity facts = Flow.next(SimulatedExamActivity.class);
        assertEquals("题目总数: 5", text(facts.getWindow().getDecorView(), R.id.sum));
        assertEquals("卷面总分: 60", text(facts.getWindow().getDecorView(), R.id.sumScore));
        facts.findViewById(R.id.start_btn).performClick();
        TestProcessActivity exam = Flow.next(TestProcessActivity.class);
        MyViewFilpper pages = (MyViewFilpper) exam.findViewById(R.id.subjectViewFilpper);
        Flow.until("the questions", () -> pages.getChildCount() == 5);
        return exam;
    }

    /** The n-th choice (0-based) of a question page. */
    static CompoundButton choice(MyViewFilpper pages, int page, int n) {
        ViewGroup answers = (ViewGroup) pages.getChildAt(page).findViewById(R.id.answerLayout);
        return (CompoundButton) ((ViewGroup) answers.getChildAt(0)).getChildAt(n);
    }

    /** Presses OK in the prompt dialog showing this message. */
    static void confirm(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Flow.until("the dialog to close", () -> !dialog.isShowing());
    }

    /** Hands the result of a finished screen back to the screen that started it. */
    static void back(Activity caller, Activity done) {
        assertTrue(done.isFinishing());
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        Flow.until("the result", () -> true);
    }

    /** The answer-sheet cells as they look: green answered (or right), grey unanswered, red wrong. */
    static String states(GridView grid) {
        List<String> l = new ArrayList<String>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            int color = ((ColorDrawable) grid.getChildAt(i).findViewById(R.id.TxtIndex).getBackground()).getColor();
            l.add(color == 0xFF43A047 ? "answered" : color == 0xFFDDDDDD ? "open" : color == 0xFFE53935 ? "wrong" : "?");
        }
        return l.toString();
    }

    /** The answers the server holds for an attempt (question id → answer). */
    static Map<String, String> saved(String examScoreId) {
        Map<String, String> m = new TreeMap<String, String>();
        for (Object o : JSON.parseArray(server("/eidpws/training/examAnswer/" + examScoreId + "/find", null))) {
            m.put(((JSONObject) o).getString("questRecId"), ((JSONObject) o).getString("answer"));
        }
        return m;
    }

    /** List items held by a paged list's adapter (the footer excluded). */
    static int items(RecyclerView list) {
        boolean footer = ReflectionHelpers.getField(list.getAdapter(), "hasFooter");
        return list.getAdapter().getItemCount() - (footer ? 1 : 0);
    }

    /** Starts count more attempts at paper 1 as the logged-in user, each a row of the score lists. */
    static void attempts(int count) {
        for (int i = 0; i < count; i++) {
            server("/eidpws/training/examScore/beginExam?paperRecId=1", null);
        }
    }

    /** Calls the stand-in server directly as the logged-in user, to set up data; POSTs the JSON body if any. */
    static String server(String pathAndQuery, String body) {
        try {
            Context app = RuntimeEnvironment.getApplication();
            HttpURLConnection c = (HttpURLConnection) new URL(TestApp.server.baseUrl() + pathAndQuery).openConnection();
            c.setRequestProperty("auth", PBECoder.encrypt(app.getSharedPreferences("passwordFile", Context.MODE_PRIVATE)
                    .getString("headparam", "")));
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                c.getOutputStream().write(body.getBytes("UTF-8"));
            }
            InputStream in = c.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
