/*
 * Drives the practice tab, the review of a graded attempt and the error questions, using the
 * shared helpers of `ExamTest` and the test server. Tests set up attempts either through the app's
 * screens or by calling the server's beginExam and submitPaper endpoints directly. The body of
 * each submitPaper call is a JSON array of "questionId,answer" strings. Each test logs in first,
 * then opens the practice tab by its label and follows the screens it opens with `Flow.next`. The
 * paging test takes the server down and up again and re-adds its attempts once the server is back.
 */
package com.valtario.psvep;

import static com.valtario.psvep.ExamTest.back;
import static com.valtario.psvep.ExamTest.choice;
import static com.valtario.psvep.ExamTest.confirm;
import static com.valtario.psvep.ExamTest.items;
import static com.valtario.psvep.ExamTest.openTab;
import static com.valtario.psvep.ExamTest.refresh;
import static com.valtario.psvep.ExamTest.rows;
import static com.valtario.psvep.ExamTest.server;
import static com.valtario.psvep.ExamTest.states;
import static com.valtario.psvep.ExamTest.tap;
import static com.valtario.psvep.ExamTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valtario.common.ui.ErrorQuestionsActivity;
import com.valtario.common.ui.ErrorQuestionsDetailActivity;
import com.valtario.common.ui.TabMenuActivity;
import com.valtario.common.ui.TabPracticeFragment;
import com.valtario.training.activity.HistoryPracticeAnswerActivity;
import com.valtario.training.activity.PracticeProcessActivity;
import com.valtario.training.activity.RandomTrainingActivity;
import com.valtario.training.activity.SpecialTrainingActivity;
import com.valtario.training.activity.TestAnswerSheetActivity;
import com.valtario.training.weight.MyViewFilpper;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Jobs 19-21: the practice tab, the review of an attempt and the error questions, against the stand-in server. */
@RunWith(PsvepTestRunner.class)
public class PracticeTest {

    /**
     * Job 19: practice history; random practice checks its count; special practice draws the ticked question
     * type of the ticked knowledge point, shows the analysis of the question on screen, grades on the sheet and
     * submits, and the history shows the server's score.
     */
    @Test
    public void randomAndSpecialPractice() {
        TabMenuActivity main = Flow.login("zhangsan", "123456");
        TabPracticeFragment tab = openTab(main, R.string.local_page, TabPracticeFragment.class);
        RecyclerView history = (RecyclerView) tab.getView().findViewById(R.id.recycler_view);
        // Both counts are needed: the adapter can hold the item before its row is laid out.
        Flow.until("my practice", () -> items(history) == 1 && rows(history).size() == 1);
        assertEquals("40分", text(rows(history).get(0), R.id.test_scores));

        tab.getView().findViewById(R.id.simulated_practice_ll).performClick();
        RandomTrainingActivity random = Flow.next(RandomTrainingActivity.class);
        random.findViewById(R.id.start_btn).performClick();
        // An empty count gives the first toast; a non-numeric one gives the second.
        assertEquals("请输入题数", Flow.toast());
        ((EditText) random.findViewById(R.id.count_et)).setText("abc");
        random.findViewById(R.id.start_btn).performClick();
        assertEquals("请输入正确的题数", Flow.toast());
        ((EditText) random.findViewById(R.id.count_et)).setText("1");
        random.findViewById(R.id.start_btn).performClick();
        PracticeProcessActivity one = Flow.next(PracticeProcessActivity.class);
        // With a count of 1, the flipper holds exactly one question page.
        Flow.until("one question", () -> pages(one).getChildCount() == 1);
        one.findViewById(R.id.left).performClick();
        // The left action closes the practice screen at once.
        assertTrue(one.isFinishing());
        random.findViewById(R.id.nav_btn_back).performClick();
        back(main, random);

        tab.getView().findViewById(R.id.special_training_ll).performClick();
        SpecialTrainingActivity special = Flow.next(SpecialTrainingActivity.class);
        GridView points = (GridView) special.findViewById(R.id.knowledge_gv);
        // Only the one point whose label matches is ticked, so the draw is limited to it.
        Flow.until("the knowledge points", () -> points.getChildCount() == 4);
        for (int i = 0; i < 4; i++) {
            CheckBox point = (CheckBox) points.getChildAt(i).findViewById(R.id.knowledge_point_cb);
            if ("安全生产".equals(point.getText().toString())) {
                point.performClick();
            }
        }
        special.findViewById(R.id.radio_cb).performClick();    // 选择题
        ((EditText) special.findViewById(R.id.count_et)).setText("5");
        special.findViewById(R.id.start_btn).performClick();
        PracticeProcessActivity practice = Flow.next(PracticeProcessActivity.class);
        MyViewFilpper pages = pages(practice);
        Flow.until("the questions", () -> pages.getChildCount() == 2);
        assertEquals("发现有人触电，首先应该怎么做？", text(pages.getChildAt(0), R.id.subjectContent));
        assertEquals("安全标志中，红色表示什么含义？", text(pages.getChildAt(1), R.id.subjectContent));

        choice(pages, 0, 3).performClick();                    // 4 of 4 (wrong)
        practice.findViewById(R.id.action_one).performClick(); // 查看解析
        assertEquals(View.VISIBLE, panel(pages, 0).getVisibility());
        assertEquals("噢噢,答错了~", text(panel(pages, 0), R.id.answerState).trim());
        // The analysis shows the right answer of the first question as "2".
        assertEquals("2", text(panel(pages, 0), R.id.correctAnswer));
        practice.findViewById(R.id.rightButton).performClick();
        choice(pages, 1, 0).performClick();                    // 1 of 3 (right)
        assertEquals("恭喜你，答对了~", text(panel(pages, 1), R.id.answerState).trim());
        practice.findViewById(R.id.leftButton).performClick();
        // Going back to the first page sets the type spinner back to that question's entry.
        assertEquals("单选题1", ((Spinner) practice.findViewById(R.id.spPType)).getSelectedItem());
        practice.findViewById(R.id.action_one).performClick(); // hides the analysis of the question on screen
        assertEquals(View.GONE, panel(pages, 0).getVisibility());

        practice.findViewById(R.id.right).performClick();
        TestAnswerSheetActivity sheet = Flow.next(TestAnswerSheetActivity.class);
        // Two questions answered, one of them wrong; the one right answer earns the 10 points
        // shown.
        assertEquals("总题数:2,已答题:2,未答题:0,答错:1  获得分数: 10.0", text(sheet.getWindow().getDecorView(), R.id.content));
        assertEquals("[wrong, answered]", states((GridView) sheet.findViewById(R.id.menu2)));
        sheet.findViewById(R.id.right_tv).performClick();
        confirm("确认提交试卷吗？");
        assertEquals("交卷成功", Flow.toast());
        back(practice, sheet);
        assertTrue(practice.isFinishing());
        special.findViewById(R.id.nav_btn_back).performClick();
        back(main, special);
        // The history grows from 1 to 3 items. Its newest row, at the top, is this special
        // practice with the score from the server.
        Flow.until("the new practice", () -> items(history) == 3 && !history.hasPendingAdapterUpdates());
        assertEquals("专项练习", text(rows(history).get(0), R.id.PaperTitle));
        assertEquals("10分", text(rows(history).get(0), R.id.test_scores));
    }

    /**
     * Job 20: the review of a graded attempt shows the saved answers ticked, right and wrong marked with one
     * analysis panel per question, which "查看解析" toggles on the question on screen; its sheet is read-only.
     */
    @Test
    public void reviewShowsSavedAnswersAndAnalysis() {
        TabMenuActivity main = Flow.login("zhangsan", "123456");
        // beginExam opens an attempt on paper 101 and returns its id, which submitPaper needs.
        String id = JSON.parseObject(server("/eidpws/training/examScore/beginExam?paperRecId=101", null)).getString("id");
        server("/eidpws/training/examScore/submitPaper?paperRecId=101&examScoreId=" + id,
                "[\"Q104,N\",\"Q203,2\",\"Q303,1,3,4\"]");
        TabPracticeFragment tab = openTab(main, R.string.local_page, TabPracticeFragment.class);
        RecyclerView history = (RecyclerView) tab.getView().findViewById(R.id.recycler_view);
        refresh((SwipeRefreshLayout) tab.getView().findViewById(R.id.activity_main_swipe_refresh_layout));
        Flow.until("my attempts", () -> items(history) == 2 && rows(history).size() == 2 && !history.hasPendingAdapterUpdates());
        assertEquals("30分", text(rows(history).get(0), R.id.test_scores)); // 0 + 10 + 20
        tap(history, 0);

        HistoryPracticeAnswerActivity review = Flow.next(HistoryPracticeAnswerActivity.class);
        MyViewFilpper pages = pages(review);
        Flow.until("the questions", () -> pages.getChildCount() == 4);
        // The saved answer N is shown as the second choice ticked, not the first.
        assertTrue(!choice(pages, 0, 0).isChecked() && choice(pages, 0, 1).isChecked());
        assertEquals("噢噢,答错了~", text(panel(pages, 0), R.id.answerState).trim());
        assertEquals("1、正确", text(panel(pages, 0), R.id.correctAnswer));
        assertTrue(choice(pages, 1, 1).isChecked());
        // The third question has no saved answer, so its verdict stays hidden.
        assertEquals(View.INVISIBLE, panel(pages, 2).findViewById(R.id.answerState).getVisibility());
        ViewGroup multi = (ViewGroup) pages.getChildAt(3).findViewById(R.id.answerLayout);
        assertEquals(2, multi.getChildCount());                 // the choices, then one panel
        // The saved answer "1,3,4" ticks choices 0, 2 and 3, and leaves choice 1 unticked.
        assertTrue(choice(pages, 3, 0).isChecked() && !choice(pages, 3, 1).isChecked()
                && choice(pages, 3, 2).isChecked() && choice(pages, 3, 3).isChecked());
        assertEquals("恭喜你，答对了~", text(panel(pages, 3), R.id.answerState).trim());

        // In a review every analysis panel starts shown.
        assertEquals(View.VISIBLE, panel(pages, 0).getVisibility());
        review.findViewById(R.id.action_one).performClick();
        assertEquals(View.GONE, panel(pages, 0).getVisibility());
        // Moving to the next page and back checks that the toggle acts on the question on screen
        // at that moment.
        review.findViewById(R.id.rightButton).performClick();
        review.findViewById(R.id.leftButton).performClick();
        review.findViewById(R.id.action_one).performClick();
        assertEquals(View.VISIBLE, panel(pages, 0).getVisibility());

        review.findViewById(R.id.right).performClick();
        TestAnswerSheetActivity sheet = Flow.next(TestAnswerSheetActivity.class);
        // The submit action is hidden because the attempt is already graded.
        assertEquals(View.GONE, sheet.findViewById(R.id.right_tv).getVisibility());
        assertEquals("总题数:4,已答题:3,未答题:1,答错:1  获得分数: 30.0", text(sheet.getWindow().getDecorView(), R.id.content));
        // The two grids split the states: `menu` holds the wrong question, `menu2` the answered
        // and the open ones.
        assertEquals("[wrong]", states((GridView) sheet.findViewById(R.id.menu)));
        assertEquals("[answered, open]", states((GridView) sheet.findViewById(R.id.menu2)));
    }

    /** Job 21: the error questions list my wrong answers with their counts; a row shows the question. */
    @Test
    public void errorQuestionsListAndDetail() {
        TabMenuActivity main = Flow.login("zhangsan", "123456");
        String id = JSON.parseObject(server("/eidpws/training/examScore/beginExam?paperRecId=3", null)).getString("id");
        server("/eidpws/training/examScore/submitPaper?paperRecId=3&examScoreId=" + id,
                "[\"Q105,N\",\"Q205,3\",\"Q303,1,3,4\"]");
        TabPracticeFragment tab = openTab(main, R.string.local_page, TabPracticeFragment.class);
        tab.getView().findViewById(R.id.errorQuestions_ll).performClick();
        ErrorQuestionsActivity errors = Flow.next(ErrorQuestionsActivity.class);
        RecyclerView list = (RecyclerView) errors.findViewById(R.id.recycler_view);
        // Three wrong questions are expected, with at least two rows laid out to read.
        Flow.until("my wrong questions", () -> items(list) == 3 && rows(list).size() >= 2);
        View first = rows(list).get(0);
        assertEquals("单选题", text(first, R.id.questionTypeName));
        assertEquals("销售技巧", text(first, R.id.knowledgeType));
        assertEquals("错误次数：2", text(first, R.id.errorNum));   // seeded attempt and this one
        assertEquals("错误次数：1", text(rows(list).get(1), R.id.errorNum));
        tap(list, 0);

        ErrorQuestionsDetailActivity detail = Flow.next(ErrorQuestionsDetailActivity.class);
        View root = detail.getWindow().getDecorView();
        assertEquals("客户提出异议时，销售人员首先应该？", text(root, R.id.subjectContent));
        // The choices are the first child of `answerLayout`. The submitted answer "3" for Q205 is
        // the third button, at index 2.
        ViewGroup choices = (ViewGroup) ((ViewGroup) root.findViewById(R.id.answerLayout)).getChildAt(0);
        assertEquals("C、转移话题", ((RadioButton) choices.getChildAt(2)).getText().toString());
        for (int i = 0; i < 4; i++) {
            assertEquals(i == 2, ((CompoundButton) choices.getChildAt(i)).isChecked());
        }
        assertEquals("B", text(root, R.id.correctAnswer));
        assertEquals("噢噢,答错了就多学习~", text(root, R.id.answerState).trim());
    }

    /**
     * Without the server, a refresh of my practices stops its spinner, and a failed next page of my
     * practices or of my error questions comes on the next scroll once the server is back.
     */
    @Test
    public void failedRefreshStopsSpinnerAndFailedPageComesOnNextScroll() throws Exception {
        TabMenuActivity main = Flow.login("zhangsan", "123456");
        wrongPractices(21);                                    // 22 practices, the 14 questions wrong
        TabPracticeFragment tab = openTab(main, R.string.local_page, TabPracticeFragment.class);
        RecyclerView history = (RecyclerView) tab.getView().findViewById(R.id.recycler_view);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) tab.getView().findViewById(R.id.activity_main_swipe_refresh_layout);
        refresh(swipe);
        // The practice list pages by 20, so a first page of 20 out of 22 is expected.
        Flow.until("a page of practices", () -> items(history) == 20);
        tab.getView().findViewById(R.id.errorQuestions_ll).performClick();
        RecyclerView errors = (RecyclerView) Flow.next(ErrorQuestionsActivity.class).findViewById(R.id.recycler_view);
        // The error questions page by 10, so the first page holds 10 of the 14.
        Flow.until("a page of wrong questions", () -> items(errors) == 10);

        int port = Flow.serverDown();
        Flow.refreshUntilStopped(swipe);
        history.scrollBy(0, 100000);
        errors.scrollBy(0, 100000);
        // The failed page loads remove their footer rows, and the counts fall back to the loaded
        // 20 and 10.
        Flow.until("the footers gone", () -> history.getAdapter().getItemCount() == 20
                && errors.getAdapter().getItemCount() == 10);

        Flow.serverUp(port);
        // The attempts are added again once the server is back, so the second pages have rows to
        // bring.
        wrongPractices(21);
        for (RecyclerView list : new RecyclerView[] {history, errors}) {
            // A small scroll up first makes the following scroll down a new move to the end, which
            // asks for the page again.
            list.scrollBy(0, -10);
            list.scrollBy(0, 100000);
        }
        // The second pages complete both lists: 22 practices and all 14 wrong questions.
        Flow.until("the second pages", () -> items(history) == 22 && items(errors) == 14);
    }

    /** n practices at a paper of the whole question bank, each answered all wrong (the server keeps these). */
    private static void wrongPractices(int n) {
        // Asking for 99 questions yields a paper of the whole bank; its id is reused for every
        // attempt.
        String paper = JSON.parseObject(server("/eidpws/training/exams/randomGenerationPaper?questionsNum=99", null))
                .getString("id");
        JSONArray answers = new JSONArray();
        for (Object q : TestApp.server.seed.getJSONObject("exams").getJSONArray("questions")) {
            // Each answer pairs a question id with "X", in the same "id,answer" form as the bodies
            // above.
            answers.add(((JSONObject) q).getString("id") + ",X");
        }
        for (int i = 0; i < n; i++) {
            // Every attempt gets its own beginExam id, so each submit is graded as a separate
            // practice.
            String id = JSON.parseObject(server("/eidpws/training/examScore/beginExam?paperRecId=" + paper, null)).getString("id");
            server("/eidpws/training/examScore/submitPaper?paperRecId=" + paper + "&examScoreId=" + id, answers.toJSONString());
        }
    }

    private static MyViewFilpper pages(Activity screen) {
        // Each question is a page of this flipper, in the order the screen shows them.
        return (MyViewFilpper) screen.findViewById(R.id.subjectViewFilpper);
    }

    /** The analysis panel below a question's choices. */
    private static View panel(MyViewFilpper pages, int page) {
        // `answerLayout` holds the choices at child 0 and the analysis panel at child 1.
        return ((ViewGroup) pages.getChildAt(page).findViewById(R.id.answerLayout)).getChildAt(1);
    }
}
