/*
 * Shows a past practice paper with the user's recorded answers and each question's analysis in a
 * page flipper, with a spinner for jumping between questions. initView reads the intent extras and
 * calls findSimulatePaper to request the paper. The first response (handled in onSuccess) parses
 * the question types and requests the recorded answers by examScoreId. The second fills answerMap
 * and calls fillFirSubjects, which builds one page per question. allSubjects, answerLayouts,
 * sqlist and indexlist are appended together, so one index names the same question in each;
 * answer, hadChosenAnswer and currentAnswerGroup are overwritten as each question is built or
 * shown.
 */
package com.valtario.training.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.valtario.common.db.DatabaseHelper;
import com.valtario.common.db.DatabaseManager;
import com.valtario.common.ui.BaseActivity;
import com.valtario.common.util.FastJsonUtils;
import com.valtario.common.util.ProgressUtils;
import com.valtario.common.util.Utils;
import com.valtario.net.ApiAsyncTask;
import com.valtario.net.MarketAPI;
import com.valtario.psvep.R;
import com.valtario.training.entity.ExamAnswer;
import com.valtario.training.entity.ExamsQuestModel;
import com.valtario.training.entity.ExamsTypeModel;
import com.valtario.training.entity.QuestionDetail;
import com.valtario.training.weight.FilpperCallback;
import com.valtario.training.weight.MyViewFilpper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 历史练习记录界面
 */
public class HistoryPracticeAnswerActivity extends BaseActivity implements OnClickListener, FilpperCallback,
        ApiAsyncTask.ApiRequestListener ,AdapterView.OnItemSelectedListener{
    /**
     * Gives a short buzz through the pattern below each time saveAnswer stores an answer.
     */
    private Vibrator vibrator;
    private TextView action_one;
    private TextView action_two;
    /**
     * Holds one entry per question, taken from sqlist; picking an entry moves the flipper to that
     * question.
     */
    Spinner PtypeSpinner = null;
    /**
     * Question types with their questions, parsed from the paper response; fillFirSubjects reads
     * it, so it must be set first.
     */
    private List<ExamsTypeModel> lists = null;
    private ArrayAdapter<String> typeadapter;
    /**
     * Written by subjectChange (the shown question's type id) and by onItemSelected (the picked
     * spinner label).
     */
    private String Papertype = "";
    private LinearLayout answerAnalysisLin;
    /**
     * Type names in the order the paper response lists them.
     */
    private List<String> typelist = new ArrayList<String>();
    /**
     * Spinner labels, one per question, built as type name plus question order; shares its index
     * with indexlist.
     */
    private List<String> sqlist = new ArrayList<String>();
    /**
     * Flipper positions as strings, with entry i giving the page for label i in sqlist.
     */
    private List<String> indexlist = new ArrayList<String>();

    /**
     * Options of the question most recently built or shown; the click handlers clear and set
     * selection flags on this list.
     */
    private List<QuestionDetail> currentAnswerGroup = new ArrayList<QuestionDetail>();
    /**
     * Every question in flipper order, so a flipper index is also an index here; this list is also
     * passed to the answer sheet.
     */
    private List<ExamsQuestModel> allSubjects = new ArrayList<ExamsQuestModel>();
    private boolean isNewSubject = false; // 当前题目是否尚未作答
    private boolean hadChosenAnswer = false; // 是否在本题中已经选中了一个答案
    /**
     * Increased in saveAnswer only when a single or true/false answer is saved on a question that
     * subjectChange found unanswered.
     */
    private int hadAnsweredCount = 0;// 历史练习中已经答过的题目数
   /**
    * Flipper index of the shown page, used by the analysis toggle to pick its layout and model.
    */
   private int currentSubjectLocation = 0; // 当前题目的标识
    private String paperRecId = "";
    private String answer = "";
    private String examScoreId = "";
    /**
     * Taken once the pages are built, and passed to the answer sheet.
     */
    private long startTime = 0;// 开始答题的时间
    /**
     * Vibrator pattern: wait 10 ms, then vibrate 50 ms; the -1 passed with it means no repeat.
     */
    private long[] pattern = {10, 50};// 停止 开启
    private MyViewFilpper subjectFilpper = null;
    /**
     * Whether analysis panels are visible; the action_one button flips it, and it applies to
     * panels built after that.
     */
    private  boolean isSee = true ;
    /**
     * Recorded answer per question id, from the second response; each create method reads it while
     * building a page.
     */
    private HashMap<String, String> answerMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_history_practice_process);
        // Makes sure the local table exists before any page is built.
        DatabaseManager.getInstance().creatTable(DatabaseHelper.QueatTableName, DatabaseHelper.QUEAT_SQL);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        initView();
    }


    private void initView() {
        Intent intent = getIntent();
        // The paper id feeds both the paper request and each saved answer.
        paperRecId =  intent.getStringExtra("paperRecId");
        String paperTitle = intent.getStringExtra("paperTitle");
        String sumScore = intent.getStringExtra("sumScore");// 所有题的总分
        String sumQuest = intent.getStringExtra("sumQuest");// 所有题的数量
        // The result id selects the recorded answers and goes with each saved answer.
        examScoreId =  intent.getStringExtra("examScoreId");// 本次考试结果的 id
        findViewById(R.id.left).setOnClickListener(this);
        findViewById(R.id.right).setOnClickListener(this);

        TextView titleTextView = (TextView) findViewById(R.id.textpaperTitle);
        titleTextView.setText(paperTitle);
        TextView testpaperInfoTotalNum = (TextView) findViewById(R.id.testpaperInfoTotalNum);
        testpaperInfoTotalNum.setText(getResources().getString(R.string.infoTotalNumTag) + sumQuest);
        TextView totalScoreTextView = (TextView) findViewById(R.id.testpaperInfoTotalScore);
        totalScoreTextView.setText(getResources().getString(R.string.infoTotalScoreTag) + sumScore);
        PtypeSpinner = (Spinner) findViewById(R.id.spPType);
        typeadapter = new ArrayAdapter<String>(this, R.layout.spinner_item,sqlist);
        typeadapter .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        PtypeSpinner.setAdapter(typeadapter);
        PtypeSpinner .setOnItemSelectedListener(this);
        action_one = (TextView) findViewById(R.id.action_one);
        action_one.setOnClickListener(this);
        action_two = (TextView) findViewById(R.id.action_two);
        action_two.setOnClickListener(this);
        findViewById(R.id.leftButton).setOnClickListener(this);
        findViewById(R.id.rightButton).setOnClickListener(this);

        // Starts the two-request chain; nothing is shown until both responses arrive.
        findSimulatePaper(paperRecId);

    }

    // 查询传过来的模拟考试试卷的全部题目
    private void findSimulatePaper(String paperRecId) {

        // Made lazily and reused; onSuccess and onError cancel it.
        if (progressUtils == null) {
            progressUtils = new ProgressUtils(this);
        }
        progressUtils.show();

        // The response comes back to onSuccess with "/eidpws/training/exams/" as its method, which
        // picks the branch there.
        MarketAPI.getRequest(getApplicationContext(), this, "/eidpws/training/exams/", paperRecId + "/findPaper");
    }

    /**
     * Also gives each new question its zero-based position: the count minus one after the
     * increment.
     */
    private int totalSubjectCount = 0; // 已生成的题目总数

    /**
     * Flattens types and their questions into pages in response order; for example, types with 3
     * and 2 questions give pages 0 to 4. It must run after answerMap is set and only once, because
     * it appends to lists that are never cleared.
     */
    protected void fillFirSubjects() {
        subjectFilpper = (MyViewFilpper) findViewById(R.id.subjectViewFilpper);

        for (int i = 0; i < lists.size(); i++) {
            ExamsTypeModel examsTypeModel = lists.get(i);
            List<ExamsQuestModel> subjects = lists.get(i).getChildren();
            String TypeName = lists.get(i).getTypeName();
            for (ExamsQuestModel pqEntity : subjects) {
                totalSubjectCount++;

                // The same model object is shared with the parsed type list, so answers and
                // positions set on it later are seen through both.
                allSubjects.add(pqEntity);
                // 浅复制，内存地址只有一份，这个列表的东西改变后，上面的列表的东西也随之改变

                // 获取该题的各个属性
                String sContent = pqEntity.getSubject().toString();
                // The question order appears in the page label and the spinner label.
                String sIndex = pqEntity.getQuestOrder().toString();
                LinearLayout item = new LinearLayout(this);
                item.addView(View.inflate(this, R.layout.processitem, null));
                TextView sContentView = (TextView) item.findViewById(R.id.subjectContent);
                sContentView.setTextColor(getResources().getColor(R.color.login_text_color));
                sContentView.setTextSize(16);
                TextView sIndexView = (TextView) item.findViewById(R.id.subjectIndex);
                TextView subjectType = (TextView) item.findViewById(R.id.subjectType);
                sContentView.setText(sContent);
                sIndexView.setText(String.format(getResources().getString(R.string.subjectIndex), sIndex));
                subjectType.setText(String.format(getResources().getString(R.string.subjectType), TypeName));
                sIndexView.setTextColor(getResources().getColor(R.color.caption_color));
                subjectType.setTextColor(getResources().getColor(R.color.caption_color));
                LinearLayout answerLayout = (LinearLayout) item.findViewById(R.id.answerLayout);
                //答案 题目选项
                int type = Integer.parseInt(examsTypeModel.getTypeId());
                // For type name "TypeA" and order "3", the spinner label is "TypeA3".
                sqlist.add(TypeName + sIndex);
                // The zero-based position equals this question's index in allSubjects and
                // answerLayouts.
                indexlist.add(String.valueOf(totalSubjectCount-1));
                // The analysis text passed here is always empty, so every panel shows its fallback
                // text.
                createAnswerView(answerLayout, type,
                        pqEntity.getRightAnswer(), "",
                        pqEntity.getChildren(),pqEntity.getQuestionsId(),sIndex, totalSubjectCount-1);
                // Keeps each option container so the analysis toggle can rebuild the panel on the
                // shown page.
                answerLayouts.add(answerLayout);

                subjectFilpper.addView(item);
            }
        }

        // The dialog is closed only after every page is in place.
        progressUtils.cancel();
        // The flipper needs the page count for paging and for its subjectChange callbacks.
        subjectFilpper.setTotalItemCounts(totalSubjectCount);// 一共有多少道题
        subjectFilpper.setCallback(this);

        // sqlist was filled in place, so the adapter only has to be told it changed.
        typeadapter.notifyDataSetChanged();
        startTime = System.currentTimeMillis();
    }



    /**
     * Chooses the option widgets by type; for an unknown type nothing is added, so the container
     * stays empty and the analysis toggle skips that page.
     */
    private void createAnswerView(LinearLayout answerLayout, int pqType,
        String correctAnswer,String answerAnalysis, List<QuestionDetail> list, String questRecId, String sIndex, int Loca) {
        switch (pqType) {
            case ExamsQuestModel.TRUEORFALSE:
                createTrueOrFalse(answerLayout, correctAnswer,answerAnalysis, list, questRecId, pqType, sIndex,Loca);
                break;
            case ExamsQuestModel.SINGLE:
                createRadioGroup(answerLayout, correctAnswer,answerAnalysis, list, questRecId, pqType, sIndex,Loca);
                break;
            case ExamsQuestModel.MULTLCHECK:
                createMutilChecked(answerLayout,correctAnswer, answerAnalysis, list, questRecId, pqType,sIndex,Loca);
                break;
            default:
                break;
        }
    }

    /**
     * 多选
     * @param answerLayout
     *            放置题目可选择答案的容器
     * @param correctAnswer
     *            题目正确答案
     * @param qdlist
     *            当前题目可选答案的集合
     */
    private void createMutilChecked(LinearLayout answerLayout, String correctAnswer,
                                    String answerAnalysis, List<QuestionDetail> qdlist,  String questRecId, int pqType, String sIndex, final int loca) {

        // Records the flat position on the model before the recorded answer is applied.
        allSubjects.get(loca).setLoca(loca);
        hadChosenAnswer = false;
        // Keeps a reference to the question's own option list, so selection flags set below land
        // on the model.
        currentAnswerGroup = qdlist;
        answerLayout.setOrientation(LinearLayout.VERTICAL);
        final LinearLayout answerLayout2 = new LinearLayout(this);
        answerLayout2.setOrientation(LinearLayout.VERTICAL);

        for (int i = 0; i < qdlist.size(); i++) {
            // 添加多选按钮 UI线程(必须)
            final CheckBox item = new CheckBox(this);
            int choiceOrder = qdlist.get(i).getChoiceOrder();
            item.setText(choiceOrder + "、" + qdlist.get(i).getChoiceContent());
            item.setTextColor(this.getResources().getColor(R.color.login_text_color));
            item.setTextSize(16);
            item.setTag(i);
            item.setPadding(55, 30, 0, 30);
            item.setButtonDrawable(R.drawable.checkbox_selector);
            // Looked up again for each box; a question with no recorded answer gives null, and
            // isEmpty below treats that as unanswered.
            answer= answerMap.get(questRecId);// 初始化全局变量  当前题目的答案
            allSubjects.get(loca).setAnswer(answer);
            if (!TextUtils.isEmpty(answer)) {
                // A stored multi-choice answer lists choice orders separated by commas: "1,3"
                // checks the boxes whose order is 1 or 3. Empty pieces are skipped, and a piece
                // that is not a number makes parseInt throw.
                String[] arr = answer.split(",");
                for (int j = 0; j < arr.length; j++) {
                    if(!arr[j].equals("")){
                        if (Integer.parseInt(arr[j]) == choiceOrder) {
                            item.setChecked(true);
                            hadChosenAnswer = item.isChecked();
                            // Marks the matching option model as selected, so subjectChange later
                            // sees the question as answered.
                            currentAnswerGroup.get((Integer) item.getTag()).setSelected(true);// 设置被选中了
                        }
                    }
                }
            }

            answerLayout2.addView(item);

            // On a click, the handler rebuilds the answer from the checked state of every box in
            // the group, not just the clicked one.
            item.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    item.setChecked(item.isChecked());
                    hadChosenAnswer = item.isChecked(); // 本题已经选中了某个选项
                    for (QuestionDetail detail : currentAnswerGroup) {
                        detail.setSelected(false);// 先全设置为没有选中
                    }
                    saveCheckedAnswer();// 根据当前勾选状态重新拼接答案
                }

                private void saveCheckedAnswer() {
                    if (answerLayout != null) {
                        // Reset first, so each rebuild starts from an empty string.
                        answer = "";// 要不就叠加了
                        for (int i = 0; i < answerLayout2.getChildCount(); i++) {
                            CheckBox checkBox = (CheckBox) answerLayout2.getChildAt(i);
                            if (checkBox.isChecked()) {
                                // Uses the box's position plus one rather than its choice order;
                                // with boxes 1 and 3 checked this gives "1,3,".
                                answer += (i + 1) + ",";
                                currentAnswerGroup.get((Integer) item.getTag()).setSelected(true);// 设置被选中
                            }
                        }
                        if(answer!=null){
                            hadChosenAnswer=true;
                            if(!answer.equals("")){
                                // Drops the trailing comma, so "1,3," is stored as "1,3"; only a
                                // non-empty answer is sent to the server.
                                allSubjects.get(loca).setAnswer(answer.substring(0, answer.lastIndexOf(",")));
                                saveAnswer(questRecId, pqType);// 响应用户选择保存数据
                            }else
                                allSubjects.get(loca).setAnswer("");

                        }
                    }
                }
            });
            // Disabled so the recorded choice is shown but taps do not change it.
            item.setEnabled(false);
        }
        answerLayout.addView(answerLayout2);
        // The panel goes after the option group, at index 1, as addAnswerAnalysisLin expects.
        addAnswerAnalysisLin(answerLayout, correctAnswer, answerAnalysis, answer);
    }


    /**
     * 创建判断题单选框
     * @param answerLayout
     *            放置题目可选择答案的容器
     * @param correctAnswer
     *            题目正确答案
     * @param answerAnalysis
     *            题目答案解析
     * @param qdlist
     *            当前题目可选答案的集合
     */
    private void createTrueOrFalse(final LinearLayout answerLayout, final String correctAnswer,
                                   final String answerAnalysis, List<QuestionDetail> qdlist, final String questRecId, final int pqType, String sIndex, final int loca) {
        allSubjects.get(loca).setLoca(loca);
        hadChosenAnswer = false;
        // True/false questions get two fixed options, "1、正确" and "2、错误", with orders 1 and 2.
        QuestionDetail qd1 = new QuestionDetail();
        QuestionDetail qd2 = new QuestionDetail();
        final RadioGroup rg = new RadioGroup(this);
        final RadioButton rb1 = new RadioButton(this);
        rb1.setTag(0);
        rb1.setPadding(55, 30, 0, 30);
        rb1.setButtonDrawable(getResources().getDrawable(R.drawable.radio_sel));
        rb1.setText(1 + "、" + "正确");
        rb1.setTextColor(this.getResources().getColor(R.color.login_text_color));
        rb1.setTextSize(16);
        qd1.setChoiceContent("正确");
        qd1.setChoiceOrder(1);
        qd1.setId("1");
        qd1.setSelected(false);
        final RadioButton rb2 = new RadioButton(this);
        rb2.setTag(1);
        rb2.setPadding(55, 30, 0, 30);
        rb2.setButtonDrawable(getResources().getDrawable(R.drawable.radio_sel));
        rb2.setText(2 + "、" + "错误");
        rb2.setTextColor(this.getResources().getColor(R.color.login_text_color));
        rb2.setTextSize(16);
        qd2.setChoiceContent("错误");
        qd2.setChoiceOrder(2);
        qd2.setId("2");
        qd2.setSelected(false);
        // Replaces the model's own option list in place, so later checks through allSubjects see
        // these two options.
        qdlist.clear();
        qdlist.add(qd1);
        qdlist.add(qd2);
        currentAnswerGroup = qdlist;
        rg.addView(rb1);
        rg.addView(rb2);
        answerLayout.addView(rg);
        answer= answerMap.get(questRecId);// 初始化全局变量  当前题目的答案
        allSubjects.get(loca).setAnswer(answer);
        if (!TextUtils.isEmpty(answer)) {
            // A stored "Y" checks the first button and "N" the second; any other value leaves both
            // unchecked.
            if (answer.equals("Y")) {
                rb1.setChecked(true);
                hadChosenAnswer = true;
                for (QuestionDetail qd : currentAnswerGroup) {
                    qd.setSelected(false);// 全部设置为没有被选中
                }
                // The button tag is its index in the option list, which links the button to its
                // model.
                currentAnswerGroup.get((Integer) rb1.getTag()).setSelected(true);// 设置当前为选中状态
            } else if (answer.equals("N")) {
                rb2.setChecked(true);
                hadChosenAnswer = true;
                for (QuestionDetail qd : currentAnswerGroup) {
                    qd.setSelected(false);// 全部设置为没有被选中
                }
                currentAnswerGroup.get((Integer) rb2.getTag()).setSelected(true);// 设置当前为选中状态
            }
        }
        // The first panel shows the recorded answer; each click handler below replaces it.
        addAnswerAnalysisLin(answerLayout, correctAnswer, answerAnalysis, answer);
        rb1.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                rb1.setChecked(true);
                hadChosenAnswer = true;
                for (QuestionDetail qd : currentAnswerGroup) {
                    qd.setSelected(false);// 全部设置为没有被选中
                }
                currentAnswerGroup.get((Integer) rb1.getTag()).setSelected(true);// 设置当前为选中状态
                // True/false answers are stored as "Y" or "N", the same values the correct answer
                // is compared against.
                answer = "Y";
                allSubjects.get(loca).setAnswer(answer);// 初始化 答案
                addAnswerAnalysisLin(answerLayout, correctAnswer, answerAnalysis, answer);
                saveAnswer(questRecId, pqType);
            }
        });
        rb2.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                rb2.setChecked(true);
                hadChosenAnswer = true;
                for (QuestionDetail qd : currentAnswerGroup) {
                    qd.setSelected(false);// 全部设置为没有被选中
                }
                currentAnswerGroup.get((Integer) rb2.getTag()).setSelected(true);// 设置当前为选中状态
                answer = "N";
                allSubjects.get(loca).setAnswer(answer);// 初始化 答案
                addAnswerAnalysisLin(answerLayout, correctAnswer, answerAnalysis, answer);
                saveAnswer(questRecId, pqType);
            }
        });


        // Both buttons are disabled, so the page only shows the recorded choice.
        rb1.setEnabled(false);
        rb2.setEnabled(false);
    }

    /**
     * 创建单选框
     *
     * @param answerLayout
     *            答案填充的布局 correctAnswer 该题正确答案 answerAnalysis 	答案解析
     *            qdlist 该题的选项集合
     */
    private void createRadioGroup(final LinearLayout answerLayout, final String correctAnswer,
                                  final String answerAnalysis, List<QuestionDetail> qdlist, final String questRecId, final int pqType, String sIndex, final int loca) {

        allSubjects.get(loca).setLoca(loca);
        hadChosenAnswer = false;
        currentAnswerGroup = qdlist;// 将当前的数据赋值为最新出现的数据
        // The recorded answer for a single-choice question is one choice order, for example "2".
        answer = answerMap.get(questRecId);// 初始化全局变量  当前题目的答案
        allSubjects.get(loca).setAnswer(answer);
        final RadioGroup rg = new RadioGroup(this);
        // The group itself is disabled as well as each button added below.
        rg.setEnabled(false);
        for (int i = 0; i < qdlist.size(); i++) {
            String choiceContent = qdlist.get(i).getChoiceContent();
            int choiceOrder = qdlist.get(i).getChoiceOrder();
            // 添加单选按钮 UI线程(必须)
            final RadioButton aItem = new RadioButton(this);
            aItem.setText(choiceOrder + "、" + choiceContent);
            aItem.setTextColor(this.getResources().getColor(R.color.login_text_color));
            aItem.setTextSize(16);
            aItem.setTag(i);
            aItem.setPadding(55, 30, 0, 30);
            aItem.setButtonDrawable(getResources().getDrawable(R.drawable.radio_sel));
            rg.addView(aItem);
            // When nothing is recorded the value stays 0, so only a choice with order 0 could be
            // checked; a non-numeric answer makes parseInt throw.
            int hasCheckVal = 0;
            if (!TextUtils.isEmpty(answer))
                hasCheckVal = Integer.parseInt(answer);
            if (choiceOrder == hasCheckVal) {// 按照 choiceOrder 判断是否为已选答案
                aItem.setChecked(true);// 是否默认选择
                hadChosenAnswer = true;
                for (QuestionDetail qd : currentAnswerGroup) {
                    qd.setSelected(false);// 全部设置为没有被选中
                }
                currentAnswerGroup.get((Integer) aItem.getTag()).setSelected(true);// 设置当前为选中状态
            }
            // On a click, the handler saves the button's position plus one, not its choice order.
            final int hasSq = i + 1;
            aItem.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    aItem.setChecked(true);
                    hadChosenAnswer = true;
                    for (QuestionDetail qd : currentAnswerGroup) {
                        qd.setSelected(false);// 全部设置为没有被选中
                    }
                    currentAnswerGroup.get((Integer) aItem.getTag()).setSelected(true);// 设置当前为选中状态
                    answer = String.valueOf(hasSq);
                    // The shared answer field is set just before this call, because save sends
                    // that field.
                    saveAnswer(questRecId, pqType);// 存储选中状态
                    allSubjects.get(loca).setAnswer(String.valueOf(hasSq));// 初始化
                    addAnswerAnalysisLin(answerLayout, correctAnswer, answerAnalysis, answer);// 显示答案解析
                }
            });
            aItem.setEnabled(false);
        }
        answerLayout.addView(rg);
        // The panel goes after the radio group, at index 1.
        addAnswerAnalysisLin(answerLayout, correctAnswer, answerAnalysis, answer);// 显示答案解析
    }


    /**
     * 添加答案解析
     * @param answerLayout
     *            添加答案解析的容器
     * @param correctAnswer
     *            正确答案
     * @param answerAnalysis
     *            答案解析
     * @param answer
     *  	      用户答案
     */
    private void addAnswerAnalysisLin(final LinearLayout answerLayout, String correctAnswer,String answerAnalysis,
                                      String answer) {
        // The option group sits at index 0 and the analysis panel at index 1. Removing index 1
        // replaces the old panel instead of stacking another one.
        if (answerLayout.getChildCount() > 1) {
            answerLayout.removeViewAt(1);
        }
        // A new panel is built on each call, so it picks up the current isSee value.
        answerAnalysisLin = new LinearLayout(this);// 当前点击的题目的答案移除 并 刷新
        answerAnalysisLin.addView(View.inflate(this, R.layout.answeranalysis_item, null));
        TextView correctAnswerTxt = (TextView) answerAnalysisLin.findViewById(R.id.correctAnswer);
        TextView answerStateTxt = (TextView) answerAnalysisLin.findViewById(R.id.answerState);
        TextView answerAnalysisTxt = (TextView) answerAnalysisLin.findViewById(R.id.answerAnalysis);
        TextView answerCorrect = (TextView) answerAnalysisLin.findViewById(R.id.yesAnswer);
        if(isSee){
            answerAnalysisLin.setVisibility(View.VISIBLE);
        }else {
            answerAnalysisLin.setVisibility(View.GONE);
        }

        // "Y" and "N" are shown as the true/false labels; any other correct answer is shown as it
        // is, such as "1,3".
        if (correctAnswer.equals("Y")) {
            correctAnswerTxt.setTextColor(getResources().getColor(R.color.red));
            correctAnswerTxt.setText("1、正确");
        } else if (correctAnswer.equals("N")) {
            correctAnswerTxt.setTextColor(getResources().getColor(R.color.red));
            correctAnswerTxt.setText("2、错误");
        } else {
            correctAnswerTxt.setTextColor(getResources().getColor(R.color.red));
            correctAnswerTxt.setText(correctAnswer);
        }
        // The answer is right only if its string equals the correct answer; a multi-choice "3,1"
        // counts as wrong when the correct answer is "1,3".
        if(!TextUtils.isEmpty(answer)){
            if (correctAnswer.equals(answer)) {
                answerStateTxt.setGravity(Gravity.CENTER);
                answerStateTxt.setText(" 恭喜你，答对了~ ");
                answerStateTxt.setBackgroundResource(R.drawable.exam_start_btn_normal);
                answerStateTxt.setTextColor(getResources().getColor(R.color.white));
                answerStateTxt.setVisibility(View.VISIBLE);
                correctAnswerTxt.setVisibility(View.GONE);
                answerCorrect.setVisibility(View.GONE);
            } else {
                answerStateTxt.setText(" 噢噢,答错了~ ");
                answerStateTxt.setTextColor(getResources().getColor(R.color.red));
                answerStateTxt.setVisibility(View.VISIBLE);
            }
        }else{
            // INVISIBLE keeps the status line's space, so the panel layout stays the same when
            // there is no answer.
            answerStateTxt.setVisibility(View.INVISIBLE);
        }

        // An empty analysis is replaced by the fallback text.
        answerAnalysisTxt.setText("题目解析:\n"
                + (TextUtils.isEmpty(answerAnalysis) ? "噢噢,还没有人为这道题指点迷津~" : answerAnalysis));
        answerLayout.addView(answerAnalysisLin);

    }

    /**
     * A multi-choice answer is saved every time this is called. A single or true/false answer is
     * saved only when hadChosenAnswer is set, and it counts toward hadAnsweredCount only on a page
     * subjectChange marked unanswered.
     */
    protected void saveAnswer(final String questRecId, final int pqType) {
        if (pqType == ExamsQuestModel.MULTLCHECK) {// 保存
            vibrator.vibrate(pattern, -1);
            save(questRecId);
        } else {
            if (hadChosenAnswer) {
                if (isNewSubject) {
                    hadAnsweredCount++;
                }
                vibrator.vibrate(pattern, -1);
               save(questRecId);
            }
        }
    }


    /*
     保存答案
     */
    private void save(String questRecId){
        // Sends the shared answer field, so callers must set it before calling; the empId comes
        // from preferences, with "" as the default.
        StringBuffer params = new StringBuffer();
        params.append("?paperRecId=");
        params.append(paperRecId);
        params.append("&questRecId=");
        params.append(questRecId);
        params.append("&answer=");
        params.append(answer);
        params.append("&scoreId=");
        params.append(examScoreId);
        params.append("&empId=");
        params.append(sp.getString("empId", ""));
        // The reply comes back to onSuccess with the saveAnswer path as its method.
        MarketAPI.getRequest(getApplicationContext(), this, "/eidpws/training/examAnswer/saveAnswer", params.toString());

    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;
            case R.id.right:
                // Opens the answer sheet with every question model and waits for result code 300.
                Intent intent = new Intent(this, TestAnswerSheetActivity.class);
                intent.putExtra("fromActivity", "HistoryPracticeAnswerActivity");
                intent.putExtra("ALL", (Serializable)allSubjects);
                intent.putExtra("paperRecId", paperRecId);
                intent.putExtra("startTime", startTime);
                intent.putExtra("examScoreId", examScoreId);
                startActivityForResult(intent, 300);
                break;
            case R.id.leftButton:
                // Flipping pages leads to subjectChange, which updates the current position and
                // the spinner.
                subjectFilpper.showPrevious();
                break;
            case R.id.rightButton:
                subjectFilpper.showNext();
                break;
            case R.id.action_one:
                // Guards the lookup by current position, which fails on an empty list.
                if (answerLayouts.size() > 0) {
                    // Skips pages whose type built no option container.
                    if(answerLayouts.get(currentSubjectLocation).getChildCount()>0){
                            // isSee flips first, and the panel is rebuilt with it and an empty
                            // analysis, so it shows the placeholder text.
                        isSee=!isSee;
                            addAnswerAnalysisLin(answerLayouts.get(currentSubjectLocation), allSubjects.get(currentSubjectLocation).getRightAnswer(), "", allSubjects.get(currentSubjectLocation).getAnswer());
                    }
                } else {
                    Utils.makeEventToast(this, "当前没有题目!", false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK carries the chosen page as a numeric string in "Loca"; result 1 also closes
        // this page; other results are ignored.
        if (requestCode == 300) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    String Loca = data.getStringExtra("Loca");
                    subjectFilpper.switchTo(Integer.parseInt(Loca));
                    break;
                case 1:
                    finish();
                    break;
            }
        }
    }



    @Override
    public void subjectChange(int index) {
        // Negative indices are ignored. Because the spinner labels share their order with the
        // pages, the flipper index is also the spinner position.
        if (index >= 0) {
            PtypeSpinner.setSelection(index, true);
            currentSubjectLocation = index;
            hadChosenAnswer = false;
            isNewSubject = true;
            // The page counts as answered if any of its option models is selected; this is how
            // earlier clicks and recorded answers carry over.
            currentAnswerGroup = allSubjects.get(currentSubjectLocation).getChildren();
            Papertype = allSubjects.get(currentSubjectLocation).getExamsTypeId();
            for (QuestionDetail qd : currentAnswerGroup) {
                if (qd.isSelected()) {// 题目是否被选中
                    hadChosenAnswer = true;
                    isNewSubject = false;
                }
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Keeps the spinner visible on every callback.
        parent.setVisibility(View.VISIBLE);
        switch (parent.getId()) {
            case R.id.spPType: // 下拉列表 切换题目
                // Finds the page by its label; if two questions share a label, the loop runs to
                // the end, so the last match decides the page.
                Papertype = PtypeSpinner.getSelectedItem().toString();
                int length =sqlist.size();
                for(int i =0;i<length;i++){
                    if(sqlist.get(i).equals(Papertype)){
                        subjectFilpper.switchTo(Integer.valueOf(indexlist.get(i)));
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Keeps the spinner visible even when nothing is selected.
        parent.setVisibility(View.VISIBLE);
    }
	/*<--------------------------------数据请求接口实现 -------------------------------->*/

    List<LinearLayout> answerLayouts = new ArrayList<LinearLayout>();
    /**
     * The method string picks the step: the paper response leads to the answer request, and the
     * answer response leads to building the pages. A save reply is only parsed.
     */
    @Override
    public void onSuccess(String method, Object obj) throws Exception {
        if (progressUtils != null) {
            progressUtils.cancel();
        }
        if ("/eidpws/training/examAnswer/saveAnswer".equals(method)) {
            // The save reply is only checked to be JSON; a reply that is not JSON throws
            // JSONException out of this method.
            new JSONObject(obj.toString());
        }

        if ("/eidpws/training/exams/".equals(method)) {
            // Questions are stored grouped under their types; fillFirSubjects flattens them later.
            lists = FastJsonUtils.getBeanList(obj.toString(), ExamsTypeModel.class);
            for (int i=0;i< lists.size();i++){
                typelist.add(lists.get(i).getTypeName());
            }
            // 根据考试结果id查询该试卷的答案
            MarketAPI.getRequest(getApplicationContext(), this, "/eidpws/training/examAnswer/", examScoreId + "/find");

        }else if ("/eidpws/training/examAnswer/".equals(method)) {
            // If two records share a question id, the later one overwrites the earlier in the map.
            List<ExamAnswer> mExamAnswers = FastJsonUtils.getBeanList(obj.toString(), ExamAnswer.class);
            answerMap = new HashMap<String, String>();
            for (int i = 0 ; i < mExamAnswers.size() ; i ++) {
                ExamAnswer examAnswer =  mExamAnswers.get(i);
                answerMap.put(examAnswer.getQuestRecId(),examAnswer.getAnswer());
            }
            // The pages are built here, after answerMap exists, because the create methods read
            // it.
            fillFirSubjects();
        }



    }

    @Override
    public void onError(String method, int statusCode, String errorInfo) {
        // Closes the dialog on any failed request; if the paper or answer request fails, the pages
        // are never built.
        if (progressUtils != null) {
            progressUtils.cancel();
        }
        // The toast needs an application and a message; if either is missing, nothing is shown.
        if (getApplication() != null && errorInfo != null) {
            Utils.makeEventToast(getApplicationContext(), errorInfo, false);
        }
    }
}
