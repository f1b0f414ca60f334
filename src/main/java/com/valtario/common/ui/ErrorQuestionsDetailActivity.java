/*
 * Shows one previously missed question in read-only form. It reads an ErrorQuestionsModel from the
 * intent extra "ErrorQuestionsModel" and inflates the processitem layout into a wrapper. It fills
 * in the subject, the knowledge type and the question type, then passes the type code to
 * createAnswerView. createAnswerView hands off to a single-choice, multiple-choice or true/false
 * builder. Each builder adds disabled option widgets and marks the recorded wrong answer with a
 * distinct drawable. Each builder then calls addAnswerAnalysisLin, which appends the correct
 * answer, a right-or-wrong line and the analysis text.
 */
package com.valtario.common.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valtario.common.bean.ErrorQuestionsModel;
import com.valtario.psvep.R;
import com.valtario.training.entity.ExamsQuestModel;
import com.valtario.training.entity.QuestionDetail;

import java.util.List;

public class ErrorQuestionsDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.errorquestions_item_detail);
        initView();
    }

    private void initView() {
        findViewById(R.id.nav_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView)findViewById(R.id.title)).setText("错题集");

        ScrollView slv = (ScrollView) findViewById(R.id.slv);
        // The extra must hold an ErrorQuestionsModel with non-null nested question data. Without
        // the extra the model is null and the chained getters below throw.
        ErrorQuestionsModel mErrorQuestionsModel = (ErrorQuestionsModel) getIntent().getSerializableExtra("ErrorQuestionsModel");

        // A new LinearLayout wraps the inflated processitem view, so the whole question block can
        // be added as the ScrollView's single child at the end.
        LinearLayout item = new LinearLayout(this);
        item.addView(View.inflate(this, R.layout.processitem, null));

        TextView sContentView = (TextView) item.findViewById(R.id.subjectContent);
        sContentView.setTextColor(getResources().getColor(R.color.login_text_color));
        sContentView.setTextSize(16);

        TextView sIndexView = (TextView) item.findViewById(R.id.subjectIndex);
        TextView subjectType = (TextView) item.findViewById(R.id.subjectType);

        sContentView.setText(mErrorQuestionsModel.getErrorQuestions().getQuestions().getSubject());
        sIndexView.setText(mErrorQuestionsModel.getErrorQuestions().getQuestions().getKnowledgeTypeName());
        // The subjectType string resource is used as a format pattern, with the question type name
        // as its argument.
        subjectType.setText(String.format(getResources().getString(R.string.subjectType), mErrorQuestionsModel.getErrorQuestions().getQuestions().getQuestionTypeName()));

        sIndexView.setTextColor(getResources().getColor(R.color.caption_color));
        subjectType.setTextColor(getResources().getColor(R.color.caption_color));

        LinearLayout answerLayout = (LinearLayout) item.findViewById(R.id.answerLayout);
        mErrorQuestionsModel.getQuestionDetails();
        // The type code chooses the builder, and the stored correct answer, the recorded wrong
        // answer, the analysis text and the option list are passed along as they are.
        createAnswerView(answerLayout, mErrorQuestionsModel.getErrorQuestions().getQuestions().getQuestionTypeId(), mErrorQuestionsModel.getErrorQuestions().getQuestions().getQuestionAnswer(), mErrorQuestionsModel.getErrorQuestions().getErrorQuestionAnswer(), mErrorQuestionsModel.getErrorQuestions().getQuestions().getAnswerAnalysis(), mErrorQuestionsModel.getQuestionDetails());
        slv.addView(item);
    }

    /**
     * Switches on the type code constants from ExamsQuestModel, and each branch fills answerLayout
     * with options before appending the analysis block.
     */
    private void createAnswerView(LinearLayout answerLayout, int pqType, String correctAnswer, String errorAnswer, String answerAnalysis,List<QuestionDetail> list) {
        // Any other type code adds nothing, so no options and no analysis are shown.
        switch (pqType) {
            //单选
            case ExamsQuestModel.SINGLE:
                createRadioGroup(answerLayout, pqType, correctAnswer, errorAnswer, answerAnalysis,list);
                break;
            //多选
            case ExamsQuestModel.MULTLCHECK:
                createMutilChecked(answerLayout, pqType, correctAnswer, errorAnswer, answerAnalysis,list);
                break;
            //判断
            case ExamsQuestModel.TRUEORFALSE:
                createTrueOrFalse(answerLayout, pqType, correctAnswer, errorAnswer, answerAnalysis,list);
                break;
        }
    }

    /*******************************************************************************************************************
     *
     * 单选题
     *
     ******************************************************************************************************************/
    private void createRadioGroup(LinearLayout answerLayout, int pqType, String correctAnswer, String errorAnswer, String answerAnalysis,List<QuestionDetail> list) {
        // Adds one disabled RadioButton per option, in list order, each tagged with its index; an
        // empty list gives an empty group followed only by the analysis block.
        RadioGroup rg = new RadioGroup(this);
        for (int i = 0; i < list.size(); i++) {
            //选项的内容
            String choiceContent = list.get(i).getChoiceContent();


            //选项的顺序
            String choiceOrder = list.get(i).getChoiceOrder().toString().replace("1", "A").replace("2", "B").replace("3", "C").replace("4", "D").replace("5", "E").replace("6", "F").replace("7", "G").replace("8", "H").replace("9", "I");


            // choiceOrder is the numeric order turned into a letter by digit replacement, so order
            // 3 gives "C" and a two-digit order such as 12 gives "AB".
            RadioButton aItem = new RadioButton(this);
            aItem.setEnabled(false);
            aItem.setText(choiceOrder + "、" + choiceContent);
            aItem.setTextColor(getResources().getColor(R.color.login_text_color));
            aItem.setTextSize(16);

            aItem.setTag(i);
            aItem.setPadding(55, 30, 0, 30);
            aItem.setButtonDrawable(getResources().getDrawable(R.drawable.radio_sel));
            rg.addView(aItem);

            // Letters are matched as substrings of the recorded wrong answer, so "AC" gives
            // options A and C the wrong-answer drawable. Because a RadioGroup keeps one button
            // checked, only the last match stays checked. errorAnswer must not be null here.
            if (errorAnswer.contains(choiceOrder)) {
                aItem.setButtonDrawable(getResources().getDrawable(R.drawable.score_dcts));
                aItem.setChecked(true);
            }

        }
        // The group is added before the analysis block, so it takes the first slot and
        // addAnswerAnalysisLin appends after it.
        answerLayout.addView(rg);
        addAnswerAnalysisLin(answerLayout, correctAnswer, answerAnalysis, errorAnswer);
    }

    /*******************************************************************************************************************
     *
     * 判断题
     *
     ******************************************************************************************************************/

    private void createTrueOrFalse(final LinearLayout answerLayout, int pqType, String correctAnswer, String errorAnswer, String answerAnalysis, List<QuestionDetail> list) {
        // True/false questions ignore the incoming options and build two fixed choices, A for true
        // and B for false; the recorded answer is expected as "Y" or "N".
        QuestionDetail qd1 = new QuestionDetail();
        QuestionDetail qd2 = new QuestionDetail();
        RadioGroup rg = new RadioGroup(this);
        rg.setEnabled(false);
        RadioButton rb1 = new RadioButton(this);
        rb1.setEnabled(false);
        rb1.setTag(0);
        rb1.setPadding(55, 30, 0, 30);
        rb1.setButtonDrawable(getResources().getDrawable(R.drawable.radio_sel));
        rb1.setText("A、正确");
        rb1.setTextColor(getResources().getColor(R.color.login_text_color));
        rb1.setTextSize(16);

        qd1.setChoiceContent("正确");
        qd1.setChoiceOrder(1);
        qd1.setId("1");
        qd1.setSelected(false);
        // Only the drawable changes and the button is not checked. Any value other than "Y" or "N"
        // leaves both choices unmarked.
        if (errorAnswer.equals("Y")) {
            qd1.setSelected(true);
            rb1.setButtonDrawable(getResources().getDrawable(R.drawable.score_dcts));
        }

        RadioButton rb2 = new RadioButton(this);
        rb2.setEnabled(false);
        rb2.setTag(1);
        rb2.setPadding(55, 30, 0, 30);
        rb2.setButtonDrawable(getResources().getDrawable(R.drawable.radio_sel));
        rb2.setText("B、错误");
        rb2.setTextColor(getResources().getColor(R.color.login_text_color));
        rb2.setTextSize(16);

        qd2.setChoiceContent("错误");
        qd2.setChoiceOrder(2);
        qd2.setId("2");
        qd2.setSelected(false);
        if (errorAnswer.equals("N")) {
            qd2.setSelected(true);
            rb2.setButtonDrawable(getResources().getDrawable(R.drawable.score_dcts));
        }
        // The list passed in is emptied and refilled with the two built details, with the recorded
        // choice flagged as selected.
        list.clear();
        list.add(qd1);
        list.add(qd2);
        rg.addView(rb1);
        rg.addView(rb2);

        answerLayout.addView(rg);
        addAnswerAnalysisLin(answerLayout, correctAnswer, answerAnalysis, errorAnswer);
    }

    /*******************************************************************************************************************
     *
     * 多选题
     *
     ******************************************************************************************************************/
    private void createMutilChecked(LinearLayout answerLayout, int pqType, String correctAnswer, String errorAnswer, String answerAnalysis, List<QuestionDetail> list) {
        // Forced to vertical so the option column and the analysis block stack one under the
        // other.
        answerLayout.setOrientation(LinearLayout.VERTICAL);
        // Checkboxes go into an inner layout, so the whole option block is a single child of
        // answerLayout ahead of the analysis block.
        LinearLayout answerLayout2 = new LinearLayout(this);
        answerLayout2.setOrientation(LinearLayout.VERTICAL);

        for (int i = 0; i < list.size(); i++) {
            CheckBox item = new CheckBox(this);
            item.setEnabled(false);
            String choiceOrder = list.get(i).getChoiceOrder().toString().replace("1", "A").replace("2", "B").replace("3", "C").replace("4", "D").replace("5", "E").replace("6", "F").replace("7", "G").replace("8", "H").replace("9", "I");
            item.setText(choiceOrder + "、" + list.get(i).getChoiceContent());
            item.setTextColor(getResources().getColor(R.color.login_text_color));
            item.setTextSize(16);
            item.setTag(i);
            item.setPadding(55, 30, 0, 30);
            item.setButtonDrawable(R.drawable.checkbox_selector);

            // Unlike the radio case, every option whose letter appears in the wrong answer stays
            // checked, because checkboxes are independent; for example, "BD" checks both B and D.
            if (errorAnswer.contains(choiceOrder)) {
                item.setButtonDrawable(getResources().getDrawable(R.drawable.score_dcts));
                item.setChecked(true);
            }
            answerLayout2.addView(item);
        }
        answerLayout.addView(answerLayout2);
        addAnswerAnalysisLin(answerLayout, correctAnswer, answerAnalysis, errorAnswer);
    }


    /*******************************************************************************************************************
     *
     * 添加答案解析的布局
     *
     ******************************************************************************************************************/
    private void addAnswerAnalysisLin(LinearLayout answerLayout, String correctAnswer, String answerAnalysis,String empanswer) {
        // Removes whatever sits at index 1 before appending. With the option block at index 0, a
        // repeated call replaces the earlier analysis block instead of stacking another.
        if (answerLayout.getChildCount() > 1) {
            answerLayout.removeViewAt(1);
        }
        LinearLayout answerAnalysisLin = new LinearLayout(this);
        answerAnalysisLin.addView(View.inflate(this, R.layout.answeranalysis_item, null));
        TextView correctAnswerTxt = (TextView) answerAnalysisLin.findViewById(R.id.correctAnswer);
        TextView answerStateTxt = (TextView) answerAnalysisLin.findViewById(R.id.answerState);
        TextView answerAnalysisTxt = (TextView) answerAnalysisLin.findViewById(R.id.answerAnalysis);

        // A correct answer of "Y" or "N" is shown as the true/false choice label. Any other value
        // is shown with its digits mapped to letters, so "13" becomes "AC". correctAnswer must not
        // be null.
        if (correctAnswer.equals("Y")) {
            correctAnswerTxt.setTextColor(getResources().getColor(R.color.red));
            correctAnswerTxt.setText("A、正确");
        } else if (correctAnswer.equals("N")) {
            correctAnswerTxt.setTextColor(getResources().getColor(R.color.red));
            correctAnswerTxt.setText("B、错误");
        } else {
            correctAnswerTxt.setTextColor(getResources().getColor(R.color.red));
            correctAnswerTxt.setText(correctAnswer.replace("1", "A").replace("2", "B").replace("3", "C").replace("4", "D").replace("5", "E").replace("6", "F").replace("7", "G").replace("8", "H").replace("9", "I"));
        }
        // The right-or-wrong line appears only when a recorded answer exists, and it uses exact,
        // case-sensitive equality of the raw strings. An empty answer makes the line INVISIBLE,
        // which still keeps its space in the layout.
        if (!TextUtils.isEmpty(empanswer)) {
            if (correctAnswer.equals(empanswer)) {
                answerStateTxt.setText(" 恭喜你，答对了~ ");
                answerStateTxt.setTextColor(getResources().getColor(R.color.btn_bg_normal));
                answerStateTxt.setVisibility(View.VISIBLE);
            } else {
                answerStateTxt.setText(" 噢噢,答错了就多学习~ ");
                answerStateTxt.setTextColor(getResources().getColor(R.color.red));
                answerStateTxt.setVisibility(View.VISIBLE);
            }
        } else
            answerStateTxt.setVisibility(View.INVISIBLE);

        // Falls back to a placeholder sentence when the analysis is null or empty.
        answerAnalysisTxt.setText("题目解析:\n" + (TextUtils.isEmpty(answerAnalysis) ? "噢噢,还没有人为这道题指点迷津~" : answerAnalysis));

        answerLayout.addView(answerAnalysisLin);
    }
}
