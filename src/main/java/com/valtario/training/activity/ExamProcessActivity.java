/*
 * Runs one exam session: it downloads a paper's question groups, builds one page per question in a
 * flipper, and sends each answer to the server as soon as it is picked. The fetch result flows
 * from onSuccess into fillFirSubjects, which calls createAnswerView to build true/false,
 * single-choice or multiple-choice controls for each page. Those controls write into the shared
 * fields answer and currentAnswerGroup and then call saveAnswer, which sends the request through
 * save and may advance the flipper. The flipper reports page changes to subjectChange, which
 * reloads the shared option list. The spinner and the answer-sheet screen both jump the flipper to
 * a chosen page.
 */
package com.valtario.training.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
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
import com.valtario.training.entity.ExamsQuestModel;
import com.valtario.training.entity.ExamsTypeModel;
import com.valtario.training.entity.QuestionDetail;
import com.valtario.training.weight.FilpperCallback;
import com.valtario.training.weight.MyViewFilpper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the listener for its own buttons, the flipper's page changes, the network callbacks and
 * the jump spinner, so the fields below carry state between these callbacks.
 */
public class ExamProcessActivity extends BaseActivity implements View.OnClickListener, FilpperCallback, ApiAsyncTask.ApiRequestListener,AdapterView.OnItemSelectedListener {
    private TextView action_one;
    private TextView action_two;
    /**
     * Gives a short buzz each time an answer is sent.
     */
    private Vibrator vibrator;
    Spinner PtypeSpinner = null;
    /**
     * Question groups parsed from the fetch response; null until that request succeeds.
     */
    private List<ExamsTypeModel> lists = null;
    private ArrayAdapter<String> typeadapter;
    private String Papertype = "";
    /**
     * Collects each group's name when the paper arrives.
     */
    private List<String> typelist = new ArrayList<String>();
    /**
     * Parallel to indexlist: entry i holds the spinner label (group name plus question order) and
     * indexlist entry i holds that question's flipper page. For example, if the first group holds
     * questions ordered "1" and "2", the second entry is the group name plus "2", paired with page
     * "1".
     */
    private List<String> sqlist = new ArrayList<String>();
    private List<String> indexlist = new ArrayList<String>();

    /**当前题目对应的答案集合**/
    private List<QuestionDetail> currentAnswerGroup = new ArrayList<>();
    /**所有题目**/
    private List<ExamsQuestModel> allSubjects = new ArrayList<>();
    /**是否是刚开始出现的题**/
    private boolean isNewSubject = false;
    /**是否已选择试题答案**/
    private boolean hadChosenAnswer = false;
    /**答题总数**/
    private int hadAnsweredCount = 0;
    /**当前第几题**/
    private int currentSubjectLocation = 0;
    /**考试人员试题表ID**/
    private String paperRecId = "";
    /**题生成的答案**/
    private String answer = "";
    /**考试成绩ID**/
    private String examScoreId ="";
    /**开始答题的时间**/
    private long startTime = 0;
    /**震动模式**/
    private long[] pattern = { 10, 50 };
    /**
     * Holds one page per question in allSubjects order, so a page index is also a position in
     * allSubjects.
     */
    private MyViewFilpper subjectFilpper = null;
    /**试题总数**/
    private int totalSubjectCount = 0;
    /**
     * Filled in the same order as the flipper pages.
     */
    List<LinearLayout> answerLayouts = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView; requesting one
        // afterwards throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.testpaper_process);
        DatabaseManager.getInstance().creatTable(DatabaseHelper.QueatTableName,DatabaseHelper.QUEAT_SQL);
        vibrator = (Vibrator) getSystemService(this.VIBRATOR_SERVICE);
        initView();
    }
    /**
     * 初始化界面控件
     */
    private void initView() {
        Intent intent = getIntent();
        // paperRecId selects the paper to fetch and is sent with every saved answer; examScoreId
        // is sent as scoreId.
        paperRecId = intent.getStringExtra("paperRecId");
        String paperTitle = intent.getStringExtra("paperTitle");
        String sumScore = intent.getStringExtra("sumScore");
        String sumQuest = intent.getStringExtra("sumQuest");
        examScoreId = intent.getStringExtra("examScoreId");
        findViewById(R.id.left).setOnClickListener(this);
        findViewById(R.id.right).setOnClickListener(this);
        TextView titleTextView = (TextView) findViewById(R.id.textpaperTitle);
        titleTextView.setText(paperTitle);
        TextView testpaperInfoTotalNum = (TextView) findViewById(R.id.testpaperInfoTotalNum);
        testpaperInfoTotalNum.setText(getResources().getString(R.string.infoTotalNumTag)+sumQuest);
        TextView totalScoreTextView = (TextView) findViewById(R.id.testpaperInfoTotalScore);
        totalScoreTextView.setText(getResources().getString(R.string.infoTotalScoreTag) + sumScore);
        PtypeSpinner = (Spinner) findViewById(R.id.spPType);
        // Bound to sqlist while it is still empty; fillFirSubjects fills the list and then calls
        // notifyDataSetChanged to show the labels.
        typeadapter = new ArrayAdapter<String>(this, R.layout.spinner_item, sqlist);
        typeadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        PtypeSpinner.setAdapter(typeadapter);
        PtypeSpinner.setOnItemSelectedListener(this);
        action_one = (TextView) findViewById(R.id.action_one);
        action_one.setText("提交试卷");
        action_one.setOnClickListener(this);
        action_two = (TextView) findViewById(R.id.action_two);
        action_two.setOnClickListener(this);
        findViewById(R.id.leftButton).setOnClickListener(this);
        findViewById(R.id.rightButton).setOnClickListener(this);
        // Runs last, after all listeners are set, because its response builds the question pages.
        findSimulatePaper(paperRecId);
    }
    /**
     * 获得考试试题
     */
    private void findSimulatePaper(String paperRecId) {
        // Created on first use; both network callbacks cancel it.
        if(progressUtils==null) {
            progressUtils=new ProgressUtils(this);
        }
        progressUtils.show();
        // The method key "/eidpws/training/exams/" is the value onSuccess checks to route this
        // response; the rest of the path is passed as the parameter string.
        MarketAPI.getRequest(getApplicationContext(), this, "/eidpws/training/exams/", paperRecId
                + "/findPaper");
    }
    /**
     * 生成试题所有布局(范型)
     */
    protected void fillFirSubjects() {
        // Runs only after the paper arrives, so lists is non-null here.
        subjectFilpper = (MyViewFilpper) findViewById(R.id.subjectViewFilpper);
        for(int i=0;i<lists.size();i++){
            ExamsTypeModel examsTypeModel = lists.get(i);
            List<ExamsQuestModel> subjects = lists.get(i).getChildren();
            String TypeName = lists.get(i).getTypeName(); //试题类型
            for(ExamsQuestModel pqEntity:subjects){ //循环
                // The running count minus one is the page index of the question being built, which
                // is used both for indexlist and as loca.
                totalSubjectCount++;
                allSubjects.add(pqEntity);
                // Calls toString on the subject and on the order, so a question with a null
                // subject or order throws a NullPointerException here.
                String sContent = pqEntity.getSubject().toString();//获取试题内容
                String sIndex = pqEntity.getQuestOrder().toString();//获取试题顺序
                final LinearLayout item = new LinearLayout(this);
                item.addView(View.inflate(this, R.layout.processitem, null));
                TextView sContentView = (TextView) item.findViewById(R.id.subjectContent);
                sContentView.setTextColor(getResources().getColor(R.color.login_text_color));
                sContentView.setTextSize(16f);
                TextView sIndexView = (TextView) item.findViewById(R.id.subjectIndex);
                TextView subjectType = (TextView) item.findViewById(R.id.subjectType);
                sContentView.setText(sContent);
                sIndexView.setText(String.format(getResources().getString(R.string.subjectIndex), sIndex));
                subjectType.setText(String.format(getResources().getString(R.string.subjectType), TypeName));
                sIndexView.setTextColor(getResources().getColor(R.color.caption_color));
                subjectType.setTextColor(getResources().getColor(R.color.caption_color));
                LinearLayout answerLayout = (LinearLayout) item.findViewById(R.id.answerLayout);

                // The group's typeId is parsed as an int to choose the option builder; a
                // non-numeric id throws NumberFormatException and stops the build.
                int type = Integer.parseInt(examsTypeModel.getTypeId());
                /*将类型与他们的index对应起来*/
                sqlist.add(TypeName+sIndex);
                indexlist.add(String.valueOf(totalSubjectCount-1));
                //根据试题类型，生成答案选项
                createAnswerView(answerLayout, type, pqEntity.getRightAnswer(), "", pqEntity.getChildren(), pqEntity.getQuestionsId(), sIndex,totalSubjectCount-1);
                answerLayouts.add(answerLayout);
                subjectFilpper.addView(item);
            }
        }
        progressUtils.cancel();
        // The page count and callback are set only after every page is added, so subjectChange
        // never sees a partly built list.
        subjectFilpper.setTotalItemCounts(totalSubjectCount);
        subjectFilpper.setCallback(this);
        typeadapter.notifyDataSetChanged();
        /**开始记录答题时间**/
        startTime = System.currentTimeMillis();
    }
    /**
     * A type code that matches no case leaves the page with no options. The MULTLCHECK case falls
     * through into default, which only breaks.
     */
    private void createAnswerView(LinearLayout answerLayout,int pqType,String correctAnswer, String answerAnalysis, List<QuestionDetail> list, String questRecId, String sIndex,int loca) {
        switch (pqType) {
            case ExamsQuestModel.TRUEORFALSE: //判断
                createTrueOrFalse(answerLayout, correctAnswer, answerAnalysis, list, questRecId, pqType, sIndex,loca);
                break;
            case ExamsQuestModel.SINGLE:
                createRadioGroup(answerLayout, correctAnswer, answerAnalysis, list, questRecId, pqType, sIndex,loca);
                break;
            case ExamsQuestModel.MULTLCHECK:
                createMutilChecked(answerLayout, correctAnswer, answerAnalysis, list, questRecId, pqType, sIndex,loca);
            default:
                break;
        }
    }
    /**
     * 多选题
     */
    private void createMutilChecked(LinearLayout answerLayout, String correctAnswer, String answerAnalysis, List<QuestionDetail> qdlist, String questRecId, int pqType, String sIndex, int loca) {
        // Stores the page index on the subject, which then travels with allSubjects to the answer
        // sheet.
        allSubjects.get(loca).setLoca(loca);
        hadChosenAnswer = false;
        // Each builder overwrites this field, and subjectChange resets it for the page shown.
        // Click handlers read the field when the click happens, not the list passed in here.
        this.currentAnswerGroup = qdlist;
        answerLayout.setOrientation(LinearLayout.VERTICAL);
        // Holds only checkboxes, stacked vertically; saveCheckedAnswer depends on that when it
        // casts each child to CheckBox.
        final LinearLayout answerLayout2 = new LinearLayout(this);
        answerLayout2.setOrientation(LinearLayout.VERTICAL);
        for (int i=0;i<qdlist.size();i++){
            int choiceOrder = qdlist.get(i).getChoiceOrder();
            final CheckBox item = new CheckBox(this);
            item.setText(choiceOrder + "、" + qdlist.get(i).getChoiceContent());
            item.setTextColor(getResources().getColor(R.color.login_text_color));
            item.setTextSize(16f);
            item.setTag(i);
            item.setPadding(55,30,0,30);
            item.setButtonDrawable(R.drawable.checkbox_selector);
            answerLayout2.addView(item);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.setChecked(item.isChecked());
                    hadChosenAnswer = item.isChecked();
                    // Clears every selected flag first, then saveCheckedAnswer sets them again
                    // from the box states, so the flags match the boxes after each click.
                    for (QuestionDetail qd : currentAnswerGroup) {
                        qd.setSelected(false);
                    }
                    saveCheckedAnswer();
                }

                private void saveCheckedAnswer() {
                    if(answerLayout!=null){
                        answer= "";
                        for (int j = 0; j < answerLayout2.getChildCount(); j++) {
                            CheckBox checkBox = (CheckBox) answerLayout2.getChildAt(j);
                            if (checkBox.isChecked()) {
                                // Multiple-choice answers are the 1-based positions of every
                                // checked box joined by commas. For example, boxes one and three
                                // give "1,3," here, and the trailing comma is cut off below, before
                                // it is stored and sent, to leave "1,3".
                                answer = answer + (j + 1) + ",";
                                // Indexes the shared option list by box position. This assumes
                                // currentAnswerGroup holds this subject's options in the same
                                // order, which subjectChange sets up for the page on screen.
                                currentAnswerGroup.get(j).setSelected(true);
                            }
                        }
                        if(answer != null){
                            hadChosenAnswer = true;
                            if(!answer.equals("")){
                                answer = answer.substring(0, answer.lastIndexOf(","));
                                allSubjects.get(loca).setAnswer(answer);
                                saveAnswer(questRecId, pqType);
                            }
                            else {
                                // When every box is unchecked, the subject's stored answer becomes
                                // empty, and the empty answer is sent to the server as well.
                                allSubjects.get(loca).setAnswer("");
                                saveAnswer(questRecId, pqType);
                            }
                        }
                    }
                }
            });
        }
        // The checkbox column is added as the answer area's first child.
        answerLayout.addView(answerLayout2);
    }
    /**
     * 判断题
     */
    private void createTrueOrFalse(LinearLayout answerLayout,String correctAnswer, String answerAnalysis,List<QuestionDetail> qdlist,final String questRecId,final int pqType, String sIndex,final int loca) {
        allSubjects.get(loca).setLoca(loca);
        hadChosenAnswer = false;
        final QuestionDetail qd1 = new QuestionDetail();
        final QuestionDetail qd2 = new QuestionDetail();
        final RadioGroup rg = new RadioGroup(this);
        final RadioButton rb1 = new RadioButton(this);
        rb1.setTag(0);
        rb1.setPadding(55,30,0,30);
        rb1.setButtonDrawable(getResources().getDrawable(R.drawable.radio_sel));
        rb1.setText("正确");
        rb1.setTextColor(getResources().getColor(R.color.login_text_color));
        rb1.setTextSize(16f);
        qd1.setChoiceContent("正确");
        qd1.setChoiceOrder(1);
        qd1.setId("1");
        qd1.setSelected(false);
        final RadioButton rb2 = new RadioButton(this);
        rb2.setTag(1);
        rb2.setPadding(55,30,0,30);
        rb2.setButtonDrawable(getResources().getDrawable(R.drawable.radio_sel));
        rb2.setText("错误");
        rb2.setTextColor(getResources().getColor(R.color.login_text_color));
        rb2.setTextSize(16f);
        qd2.setChoiceContent("错误");
        qd2.setChoiceOrder(2);
        qd2.setId("2");
        qd2.setSelected(false);
        // Replaces the contents of the list it was given with two built options, "正确" and "错误", at
        // positions 0 and 1 to match the button tags.
        qdlist.clear();
        qdlist.add(qd1);
        qdlist.add(qd2);
        this.currentAnswerGroup = qdlist;
        rg.addView(rb1);
        rg.addView(rb2);
        answerLayout.addView(rg);
        rb1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb1.setChecked(true);
                hadChosenAnswer = true;
                for (QuestionDetail qd : currentAnswerGroup) {
                    qd.setSelected(false);
                }
                // The tag is 0, so the first built option is marked selected.
                currentAnswerGroup.get((int)rb1.getTag()).setSelected(true);
                // True/false answers are "Y" or "N"; addAnswerAnalysisLin maps these same letters
                // to words.
                answer = "Y";
                allSubjects.get(loca).setAnswer(answer);
                // For this type saveAnswer may move to the next page after sending.
                saveAnswer(questRecId,pqType);
            }
        });
        rb2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb2.setChecked(true);
                hadChosenAnswer = true;
                for (QuestionDetail qd : currentAnswerGroup) {
                    qd.setSelected(false);
                }
                currentAnswerGroup.get((int)rb2.getTag()).setSelected(true);
                answer = "N";
                allSubjects.get(loca).setAnswer(answer);
                saveAnswer(questRecId,pqType);
            }
        });
    }
    /**
     * 单选题
     */
    private void createRadioGroup(LinearLayout answerLayout, String correctAnswer, String answerAnalysis,List<QuestionDetail> qdlist, final String questRecId,final int pqType,String sIndex,final int loca){
        allSubjects.get(loca).setLoca(loca);
        hadChosenAnswer = false;
        this.currentAnswerGroup = qdlist;
        final RadioGroup rg = new RadioGroup(this);
        for (int i=0;i<qdlist.size();i++){
            final String choiceContent = qdlist.get(i).getChoiceContent();
            final int choiceOrder = qdlist.get(i).getChoiceOrder();
            final RadioButton aItem = new RadioButton(this);
            aItem.setText(choiceOrder + "、" + choiceContent);
            aItem.setTextColor(getResources().getColor(R.color.login_text_color));
            aItem.setTextSize(16f);
            aItem.setTag(i);
            aItem.setPadding(55,30,0,30);
            aItem.setButtonDrawable(getResources().getDrawable(R.drawable.radio_sel));
            rg.addView(aItem);
            // Single-choice answers are the 1-based button position; for example, the third button
            // sends "3".
            final int hasSq = i + 1;
            aItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    aItem.setChecked(true);
                    hadChosenAnswer = true;
                    for (QuestionDetail qd : currentAnswerGroup) {
                        qd.setSelected(false);
                    }
                    currentAnswerGroup.get((int)aItem.getTag()).setSelected(true);
                    answer = String.valueOf(hasSq);
                    // The request is built from the answer field set just above, so sending it
                    // before the subject's copy is stored still sends the right value.
                    saveAnswer(questRecId,pqType);
                    allSubjects.get(loca).setAnswer(String.valueOf(hasSq));
                }
            });
        }
        answerLayout.addView(rg);
    }
    /**
     * 答案解析布局
     */
    private void addAnswerAnalysisLin(LinearLayout answerLayout, String correctAnswer,String answerAnalysis,String empanswer){
        // Keeps only the first child, the option controls, by dropping an earlier analysis view at
        // index 1, so repeated calls do not stack analysis panels.
        if (answerLayout.getChildCount() > 1) {
            answerLayout.removeViewAt(1);
        }
        LinearLayout answerAnalysisLin = new LinearLayout(this);
        answerAnalysisLin.addView(View.inflate(this, R.layout.answeranalysis_item, null));
        TextView correctAnswerTxt = (TextView)answerAnalysisLin.findViewById(R.id.correctAnswer);
        TextView answerStateTxt = (TextView)answerAnalysisLin.findViewById(R.id.answerState);
        TextView answerAnalysisTxt = (TextView)answerAnalysisLin.findViewById(R.id.answerAnalysis);
        TextView answerCorrect = (TextView)answerAnalysisLin.findViewById(R.id.yesAnswer);
        // "Y" and "N" are shown as words; any other key, such as "1,3", is shown as it is.
        if (correctAnswer.equals("Y")) {
            correctAnswerTxt.setTextColor(getResources().getColor(R.color.red));
            correctAnswerTxt.setText("正确");
        } else if (correctAnswer.equals("N")) {
            correctAnswerTxt.setTextColor(getResources().getColor(R.color.red));
            correctAnswerTxt.setText("错误");
        } else {
            correctAnswerTxt.setTextColor(getResources().getColor(R.color.red));
            correctAnswerTxt.setText(correctAnswer);
        }
        // An empty employee answer hides the verdict but keeps its space (INVISIBLE). Otherwise
        // the strings are compared exactly, so "3,1" does not match a key of "1,3".
        if(!TextUtils.isEmpty(empanswer)){
            if(correctAnswer.equals(empanswer)){
                answerStateTxt.setText(" 恭喜你，答对了~ ");
                answerStateTxt.setTextColor(getResources().getColor(R.color.btn_bg_normal));
                answerStateTxt.setVisibility(View.VISIBLE);
                // The separate correct-answer view is hidden only on a right answer.
                answerCorrect.setVisibility(View.GONE);
            }else{
                answerStateTxt.setText(" 噢噢,答错了~ ");
                answerStateTxt.setTextColor(getResources().getColor(R.color.red));
                answerStateTxt.setVisibility(View.VISIBLE);
            }
        }else{
            answerStateTxt.setVisibility(View.INVISIBLE);
        }
        answerLayout.addView(answerAnalysisLin);
    }
    /**
     * 保存答案
     */
    protected void saveAnswer(String questRecId,int pqType){

        // Multiple choice sends on every toggle and never advances, so the user can tick several
        // boxes. It skips the hadChosenAnswer check, so unticking every box still sends an empty
        // answer.
        if(pqType==ExamsQuestModel.MULTLCHECK){
            vibrator.vibrate(pattern,-1);
            save(questRecId);
        }else {
            if (hadChosenAnswer) {
                // isNewSubject is set by subjectChange only when the page had no selected option,
                // so revisiting an already answered page does not raise the count.
                if (isNewSubject) {
                    hadAnsweredCount++;
                }
                vibrator.vibrate(pattern, -1);
                save(questRecId);
                // Advances automatically until the counted answers reach the total; for example,
                // with 10 questions the tenth counted answer leaves the flipper on its page.
                if (hadAnsweredCount < totalSubjectCount) {
                    subjectFilpper.showNext();
                }
            }
        }
    }

    private void save(String questRecId){
        // Builds a query string such as "?paperRecId=P&questRecId=Q&answer=1,3&scoreId=S&empId=E"
        // from the shared answer field.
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
        // The employee id comes from the sp preferences, with "" when the key is absent.
        params.append(sp.getString("empId", ""));
        MarketAPI.getRequest(getApplicationContext(), this, "/eidpws/training/examAnswer/saveAnswer", params.toString());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                showBackTip("您正在考试，确定要退出吗?");
                break;
            case R.id.action_one:
            case R.id.right:
                Intent intent = new Intent(this,TestAnswerSheetActivity.class);
                // Passes the full subject list, including the answers stored on each subject, to
                // the answer sheet together with the start time.
                intent.putExtra("ALL",(Serializable)allSubjects);
                intent.putExtra("paperRecId",paperRecId);
                intent.putExtra("startTime",startTime);
                intent.putExtra("examScoreId",examScoreId);
                // Request code 300 is the one onActivityResult handles.
                startActivityForResult(intent,300);
                break;
            case R.id.leftButton:
                subjectFilpper.showPrevious();
                break;
            case R.id.rightButton:
                subjectFilpper.showNext();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Only the first back press, not auto-repeat events, shows the exit prompt and consumes
        // the key; other keys and repeats get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            showBackTip("您正在考试，确定要退出吗?");
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            // RESULT_OK jumps to the page named by the "Loca" extra (parseInt throws if the extra
            // is missing or non-numeric). A cancel does nothing. Result code 1, the first
            // user-defined code, closes this exam screen.
            case 300:
                switch (resultCode){
                    case Activity.RESULT_OK:
                        String loca=data.getStringExtra("Loca");//得到新Activity 关闭后返回的数据
                        subjectFilpper.switchTo(Integer.parseInt(loca));
                        break;
                    case Activity.RESULT_CANCELED:
                        //按了返回键
                        break;
                    case 1:
                        finish();
                }
                break;
        }
    }
    @Override
    public void subjectChange(int index) {
        // Keeps the spinner on the shown page's label; the selection fires onItemSelected, which
        // resolves that label back to the same page.
        PtypeSpinner.setSelection(index, true);
        currentSubjectLocation = index;
        hadChosenAnswer  = false;
        isNewSubject = true;
        // Reloads the shared option list so later clicks mark options on the subject now on
        // screen.
        currentAnswerGroup = allSubjects.get(currentSubjectLocation).getChildren();
        Papertype = allSubjects.get(currentSubjectLocation).getExamsTypeId();
        // Any selected option marks the page as already answered, so saveAnswer will not count it
        // a second time.
        for (QuestionDetail qd : currentAnswerGroup) {
            if (qd.isSelected()) {
                hadChosenAnswer = true;
                isNewSubject = false;
            }
        }
    }
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The spinner is made visible on every selection and on an empty selection.
        parent.setVisibility(View.VISIBLE);
        switch (parent.getId()){
            case R.id.spPType:
                // Looks the label up in sqlist and jumps to the paired page. The loop has no
                // break, so when labels repeat, the last matching page wins.
                Papertype = PtypeSpinner.getSelectedItem().toString();
                int length = sqlist.size();
                for (int i=0;i<length;i++){
                    if(sqlist.get(i).equals(Papertype))
                        subjectFilpper.switchTo(Integer.valueOf(indexlist.get(i)));
                }
                break;
        }
    }
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        parent.setVisibility(View.VISIBLE);
    }
    @Override
    public void onSuccess(String method, Object obj) throws Exception {
        if(progressUtils!=null){
            progressUtils.cancel();
        }
        if("/eidpws/training/examAnswer/saveAnswer".equals(method)){
            // The save response is parsed as a JSON object; a body that is not an object throws
            // JSONException out of onSuccess.
            JSONObject re = new JSONObject(obj.toString());
        }
        if("/eidpws/training/exams/".equals(method)){
            // Each group's name is collected before the pages are built from the same list.
            lists = FastJsonUtils.getBeanList(obj.toString(), ExamsTypeModel.class);
            for(int i=0;i<lists.size();i++){
                typelist.add(lists.get(i).getTypeName());
            }
            fillFirSubjects();
        }
    }
    @Override
    public void onError(String method,int statusCode, String errorInfo) {
        if(progressUtils!=null){
            progressUtils.cancel();
        }
        // Shows the server's error text only when there is one; the progress dialog is closed
        // either way.
        if (getApplication() != null && errorInfo != null) {
            Utils.makeEventToast(getApplicationContext(), errorInfo, false);
        }
    }
}
