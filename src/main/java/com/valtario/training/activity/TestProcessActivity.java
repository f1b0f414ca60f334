/*
 * Runs an exam screen: it fetches a paper's questions grouped by type, builds one flipper page per
 * question with true/false, single-choice or multiple-choice widgets, and saves each answer both
 * locally and to the server. The server's question order fixes a page index that allSubjects, the
 * spinner's sqlist/indexlist pair and the flipper all share, and cached answers under paperRecId
 * are matched back by that index. onCreate leads through initView to the paper request, and
 * onSuccess builds the pages with fillFirSubjects. Each answer click stores the answer on its
 * model, writes the whole list to the inherited sp store, and sends a saveAnswer request;
 * subjectChange tracks which page's options the click handlers mark. An answer sheet opened for
 * result can jump to a page or end the exam, which clears the cache.
 */
package com.valtario.training.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.valtario.common.db.DatabaseHelper;
import com.valtario.common.db.DatabaseManager;
import com.valtario.common.ui.BaseActivity;
import com.valtario.common.util.FastJsonUtils;
import com.valtario.common.util.ProgressUtils;
import com.valtario.common.util.PromptDialog;
import com.valtario.common.util.Utils;
import com.valtario.net.ApiAsyncTask.ApiRequestListener;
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 考试界面
 */
public class TestProcessActivity extends BaseActivity implements OnClickListener, FilpperCallback, ApiRequestListener, OnItemSelectedListener {

    public static final String TAG = "TestProcessActivity";
    private TextView action_one;
    private TextView action_two;
    Spinner PtypeSpinner=null;
    private JSONArray mJsonData = null;
    private List<ExamsTypeModel> lists=null;
    private ArrayAdapter<String> typeadapter;//下拉适配器
    private String Papertype="";
    private List<String> typelist=new ArrayList<>();
    /**
     * Spinner labels, one per question page in page order, each the type name followed by the
     * question's order, so a spinner position equals a page index.
     */
    private List<String> sqlist=new ArrayList<>();
    /**
     * Page indexes as strings, parallel to sqlist; onItemSelected looks up a label's position here
     * to find the page to switch to.
     */
    private List<String> indexlist=new ArrayList<>();
    /**
     * Points at the option list of the question on screen. Each create method reassigns it while
     * the pages are built, and subjectChange sets it for every page shown, page 0 included; the
     * click handlers read it at click time.
     */
    private List<QuestionDetail> currentAnswerGroup = new ArrayList<>();// 当前题的答案
    /**
     * Question models indexed by page position. Answers live on them as strings ("Y"/"N", "2",
     * "1,3"), and saveAnswer writes the whole list to sp under paperRecId after every answer.
     */
    private List<ExamsQuestModel> allSubjects = new ArrayList<>();// 所有试题
    /**
     * Set by subjectChange when none of the shown page's options is marked selected; saveAnswer
     * counts an answer towards hadAnsweredCount only while this is true.
     */
    private boolean isNewSubject = false;// 是否是新题
    private boolean hadChosenAnswer = false;// 是否已经选择过答案了
    /**
     * Counted only for true/false and single-choice answers; once it reaches totalSubjectCount,
     * saveAnswer stops turning the page automatically.
     */
    private int hadAnsweredCount = 0;// 已经回答过的题目个数
    private int currentSubjectLocation = 0;// 当前题的位置
    private String paperRecId = "";// 试卷Id
    private String answer = "";// 提交的答案信息
    private String examScoreId = "";// 考试编号
    private long startTime = 0;// 考试开始时间
    /**
     * True once cached answers were parsed. fillFirSubjects then keeps the cached list instead of
     * adding the server models, so the cached list must be in the server's question order.
     */
    private boolean hasCache = false;// 是否有未提交的缓存
    /**
     * Passed with repeat -1, the pattern plays once: a 10 ms wait, then a 50 ms vibration.
     */
    private long[] pattern = {10, 50}; // 停止 开启
    private MyViewFilpper subjectFilpper = null;
    /**
     * Incremented once per question while pages are built, so totalSubjectCount-1 is the page
     * index of the question being built.
     */
    private int totalSubjectCount = 0;
    private Vibrator vibrator;

    // 缓存视图
    List<LinearLayout> answerLayouts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.testpaper_process);
        DatabaseManager.getInstance().creatTable(DatabaseHelper.QueatTableName, DatabaseHelper.QUEAT_SQL);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        initView();
    }

    /**
     * 页面初始化
     */
    private void initView() {
        Intent intent = getIntent();
        paperRecId = intent.getStringExtra("paperRecId");
        String paperTitle = intent.getStringExtra("paperTitle");
        String sumScore = intent.getStringExtra("sumScore");
        String sumQuest = intent.getStringExtra("sumQuest");
        examScoreId = intent.getStringExtra("examScoreId");

        // A non-empty string under paperRecId holds the answers saved by saveAnswer or
        // saveAndFinish. A parse failure is only logged, which leaves hasCache false and
        // allSubjects empty, so the server list is used instead.
        String json = sp.getString(paperRecId,"");
        if (!TextUtils.isEmpty(json)) {
            try {
                allSubjects = FastJsonUtils.getBeanList(json, ExamsQuestModel.class);
                hasCache = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        findViewById(R.id.left).setOnClickListener(this);
        findViewById(R.id.right).setOnClickListener(this);

        TextView titleTextView = (TextView) findViewById(R.id.textpaperTitle);
        titleTextView.setText(paperTitle);

        TextView testpaperInfoTotalNum = (TextView) findViewById(R.id.testpaperInfoTotalNum);
        testpaperInfoTotalNum.setText(getResources().getString(R.string.infoTotalNumTag) + sumQuest);

        TextView totalScoreTextView = (TextView) findViewById(R.id.testpaperInfoTotalScore);
        totalScoreTextView.setText(getResources().getString(R.string.infoTotalScoreTag) + sumScore);
        PtypeSpinner=(Spinner)findViewById(R.id.spPType);
        // The adapter wraps sqlist itself, so the labels added later in fillFirSubjects appear
        // after notifyDataSetChanged.
        typeadapter=new ArrayAdapter<String>(this, R.layout.spinner_item,sqlist);
        typeadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        PtypeSpinner.setAdapter(typeadapter);
        PtypeSpinner.setOnItemSelectedListener(this);
        action_one =(TextView)findViewById(R.id.action_one);
        action_one.setOnClickListener(this);
        action_two =(TextView)findViewById(R.id.action_two);
        action_two.setOnClickListener(this);
        findViewById(R.id.leftButton).setOnClickListener(this);
        findViewById(R.id.rightButton).setOnClickListener(this);
        // The request goes out last, after every listener is attached; the pages are built only
        // when the response reaches onSuccess.
        findSimulatePaper(paperRecId);
    }

    /**
     * 请求试卷试题
     *
     */
    private void findSimulatePaper(String paperRecId){
        // progressUtils is created on first use and reused for later requests.
        if (progressUtils == null) {
            progressUtils = new ProgressUtils(this);
        }
        progressUtils.show();
        // onSuccess handles the reply in its "/eidpws/training/exams/" case; on failure, onError
        // only hides the progress and shows a toast.
        MarketAPI.getRequest(getApplicationContext(), this,"/eidpws/training/exams/",paperRecId+"/findPaper");

    }

    /**
     * 首次填充试题到试题面板
     */
    protected void fillFirSubjects() {
        subjectFilpper = (MyViewFilpper) findViewById(R.id.subjectViewFilpper);
        // Walks the type groups, then their questions, in server order. The running
        // totalSubjectCount gives each question a global page index that is used for allSubjects,
        // sqlist, indexlist and the flipper alike.
        for (int i = 0; i < lists.size(); i++) {
            ExamsTypeModel examsTypeModel=lists.get(i);
            List<ExamsQuestModel> subjects = lists.get(i).getChildren();
            String TypeName=lists.get(i).getTypeName();
            for (ExamsQuestModel pqEntity : subjects) {
                totalSubjectCount++;
                // With a cache, allSubjects already holds one model per question, and only the
                // views are built from the server data.
                if (!hasCache) {
                    allSubjects.add(pqEntity);
                }

                String sContent = pqEntity.getSubject().toString();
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
                subjectType.setText(String.format(getResources().getString(R.string.subjectType),TypeName));
                sIndexView.setTextColor(getResources().getColor(R.color.caption_color));
                subjectType.setTextColor(getResources().getColor(R.color.caption_color));

                LinearLayout answerLayout = (LinearLayout) item.findViewById(R.id.answerLayout);
                // typeId must parse as an integer; a non-numeric id throws NumberFormatException
                // and stops page building.
                int type = Integer.parseInt(examsTypeModel.getTypeId());
                // For example, type name "A" and order "3" give the label "A3", stored at the same
                // position as its page index in indexlist.
                sqlist.add(TypeName+sIndex);
                indexlist.add(String.valueOf(totalSubjectCount-1));
                // The create methods read allSubjects.get(loca), so when there is no cache this
                // call must come after the add above.
                createAnswerView(answerLayout, type, pqEntity.getRightAnswer(), "", pqEntity.getChildren(),pqEntity.getQuestionsId(), sIndex,totalSubjectCount-1);
                answerLayouts.add(answerLayout);
                subjectFilpper.addView(item);
            }
        }
        progressUtils.cancel();
        subjectFilpper.setTotalItemCounts(totalSubjectCount);
        subjectFilpper.setCallback(this);
        typeadapter.notifyDataSetChanged();
        // The exam clock starts only once the pages exist; submitSimulatePaper measures the
        // elapsed time from here.
        startTime = System.currentTimeMillis();
            // 填充缓存数据
           for (int i = 0; i < allSubjects.size(); i++) {
            ExamsQuestModel model = allSubjects.get(i);
            if (!TextUtils.isEmpty(model.getAnswer())) {
                subjectFilpper.switchTo(i + 1);
            }
        }
    }

    private void createAnswerView(LinearLayout answerLayout, int pqType, String correctAnswer, String answerAnalysis, List<QuestionDetail> list,
                                  String questRecId,String sIndex,int Loca) {
        // Types other than the three constants get a page with no answer widgets.
        switch (pqType) {
            case ExamsQuestModel.TRUEORFALSE:// 判断
                createTrueOrFalse(answerLayout, correctAnswer, answerAnalysis, list,  questRecId, pqType,sIndex,Loca);
                break;
            case ExamsQuestModel.SINGLE:// 单选
                createRadioGroup(answerLayout, correctAnswer, answerAnalysis, list,  questRecId, pqType,sIndex,Loca);
                break;
            case ExamsQuestModel.MULTLCHECK:// 多选
                createMutilChecked(answerLayout, correctAnswer, answerAnalysis, list, questRecId, pqType,sIndex,Loca);
                break;
            default:
                break;
        }
    }

    /**
     * 创建多选题目
     * @param answerLayout
     * @param correctAnswer
     * @param answerAnalysis
     * @param qdlist
     * @param questRecId
     * @param pqType
     */
    private void createMutilChecked(final LinearLayout answerLayout, String correctAnswer, String answerAnalysis,
                                    final List<QuestionDetail> qdlist, final String questRecId, final int pqType,String sIndex,final int loca) {
        // setLoca records the page index on the model itself, so it is written to the cache along
        // with the answer.
        allSubjects.get(loca).setLoca(loca);
        hadChosenAnswer = false;
        currentAnswerGroup = qdlist;
        answerLayout.setOrientation(LinearLayout.VERTICAL);
        // The check boxes sit in an inner layout so that saveCheckedAnswer reads only this
        // question's boxes, with child j standing for option j.
        final LinearLayout answerLayout2 = new LinearLayout(this);
        answerLayout2.setOrientation(LinearLayout.VERTICAL);

        for (int i=0; i<qdlist.size(); i++ ) {
            final CheckBox item =new CheckBox(this);
            int choiceOrder = qdlist.get(i).getChoiceOrder();
            item.setText(choiceOrder+"、"+qdlist.get(i).getChoiceContent());
            item.setTextColor(getResources().getColor(R.color.login_text_color));
            item.setTextSize(16);
            item.setTag(i);
            item.setPadding(55, 30, 0, 30);
            item.setButtonDrawable(R.drawable.checkbox_selector);
            answerLayout2.addView(item);
            ExamsQuestModel model = allSubjects.get(loca);
            String ans = model.getAnswer();
            // Wrapping both sides in commas makes the match whole-number. With the stored answer
            // "1,12", option 1 matches ",1,", while option 2 does not match even though "12"
            // contains "2".
            if(!TextUtils.isEmpty(ans)&&(","+ans+",").contains(","+(i+1)+",")){
                item.setChecked(true);
            }
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.setChecked(item.isChecked());
                    hadChosenAnswer = item.isChecked();
                    // Every option's selected flag is cleared first, and saveCheckedAnswer then
                    // re-marks the checked ones, so after a click the flags of currentAnswerGroup
                    // mirror the boxes.
                    for (QuestionDetail qd : currentAnswerGroup) {
                        qd.setSelected(false);
                    }
                    saveCheckedAnswer();
                }
                // 汇总已勾选的选项并保存答案
                private void saveCheckedAnswer() {
                    if (answerLayout != null) {
                        answer ="";
                        for (int j = 0; j < answerLayout2.getChildCount(); j++) {
                            CheckBox  checkBox= (CheckBox) answerLayout2.getChildAt(j);
                            if (checkBox.isChecked()) {
                                // Builds the multi-choice answer from 1-based option positions
                                // joined by commas, and the trailing comma is stripped below
                                // before it is stored and sent. Checking options 1 and 3 gives
                                // "1,3," and then "1,3". With nothing checked, the answer "" is
                                // stored and sent.
                                answer=answer+(j+1)+",";
                                    currentAnswerGroup.get(j).setSelected(true);
                                    }
                            }
                        if (answer !=null){
                            hadChosenAnswer = true;
                            // An empty answer is still stored and sent, so unchecking every box
                            // clears the cached answer and sends "".
                            if(!answer.equals("")){
                                answer = answer.substring(0, answer.lastIndexOf(","));
                                allSubjects.get(loca).setAnswer(answer);
                                saveAnswer(questRecId, pqType);}
                            else {
                                allSubjects.get(loca).setAnswer("");
                                saveAnswer(questRecId, pqType);
                            }
                        }

                    }
                }
                });
             }
        answerLayout.addView(answerLayout2);

        }


    private void createTrueOrFalse(final LinearLayout answerLayout, String correctAnswer, String answerAnalysis,
                                   final List<QuestionDetail> qdlist, final String questRecId, final int pqType,String sIndex,final int loca) {
        allSubjects.get(loca).setLoca(loca);
        hadChosenAnswer = false;
        // Options are built here rather than taken from the server. The list passed in is cleared
        // and refilled in place with two entries whose ids are "1" and "2".
        final QuestionDetail qd1=new QuestionDetail();
        final QuestionDetail qd2=new QuestionDetail();
        RadioGroup rg = new RadioGroup(this); // 添加答案
        final RadioButton rb1 = new RadioButton(this);
        // Tags 0 and 1 index into currentAnswerGroup, matching qd1 and qd2.
        rb1.setTag(0);
        rb1.setPadding(55, 30, 0, 30);
        rb1.setButtonDrawable(getResources().getDrawable(R.drawable.radio_sel));
        rb1.setText("正确");
        rb1.setTextColor(getResources().getColor(R.color.login_text_color));
        rb1.setTextSize(16);
        qd1.setChoiceContent("正确");
        qd1.setChoiceOrder(1);
        qd1.setId("1");
        qd1.setSelected(false);
        final RadioButton rb2 = new RadioButton(this);
        rb2.setTag(1);
        rb2.setPadding(55, 30, 0, 30);
        rb2.setButtonDrawable(getResources().getDrawable(R.drawable.radio_sel));
        rb2.setText("错误");
        rb2.setTextColor(getResources().getColor(R.color.login_text_color));
        rb2.setTextSize(16);
        qd2.setChoiceContent("错误");
        qd2.setChoiceOrder(2);
        qd2.setId("2");
        qd2.setSelected(false);
        qdlist.clear();
        qdlist.add(qd1);
        qdlist.add(qd2);
        currentAnswerGroup = qdlist;
        rg.addView(rb1);
        rg.addView(rb2);
        answerLayout.addView(rg);
        ExamsQuestModel model = allSubjects.get(loca);
        String ans = model.getAnswer();
        // Cached answers for this type are "Y" or "N"; any other value leaves both buttons
        // unchecked.
        if(TextUtils.equals(ans,"Y")){
            rb1.setChecked(true);
        }
        else if(TextUtils.equals(ans,"N")){
            rb2.setChecked(true);
        }
        rb1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
               rb1.setChecked(true);
                hadChosenAnswer = true;
                for (QuestionDetail qd : currentAnswerGroup) {
                    qd.setSelected(false);
                }
                // currentAnswerGroup is the option list of the page on screen, so the tag marks
                // the matching option there.
                currentAnswerGroup.get((Integer) rb1.getTag()).setSelected(true);
                // answer must be set before saveAnswer is called, because save sends this field.
                answer = "Y";
                allSubjects.get(loca).setAnswer(answer);
                saveAnswer(questRecId, pqType);

            }
        });
        rb2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rb2.setChecked(true);
                hadChosenAnswer = true;
                for (QuestionDetail qd : currentAnswerGroup) {
                    qd.setSelected(false);
                }
                currentAnswerGroup.get((Integer) rb2.getTag()).setSelected(true);
                answer = "N";
                allSubjects.get(loca).setAnswer(answer);
                saveAnswer(questRecId, pqType);

            }
        });
    }

    /**
     * 创建单选题目
     *
     * @param answerLayout
     * @param correctAnswer
     * @param answerAnalysis
     * @param qdlist
     * @param questRecId
     * @param pqType
     */
    private void createRadioGroup(final LinearLayout answerLayout, String correctAnswer, String answerAnalysis,
                                  final List<QuestionDetail> qdlist, final String questRecId, final int pqType,String sIndex,final int loca) {
        allSubjects.get(loca).setLoca(loca);
        hadChosenAnswer = false;
        currentAnswerGroup = qdlist;
        RadioGroup rg = new RadioGroup(this); // 添加答案
        for (int i=0; i<qdlist.size(); i++ ) {
            String choiceContent = qdlist.get(i).getChoiceContent();
            int choiceOrder = qdlist.get(i).getChoiceOrder();
            final RadioButton aItem =new RadioButton(this);
            aItem.setText(choiceOrder+"、"+choiceContent);
            aItem.setTextColor(getResources().getColor(R.color.login_text_color));
            aItem.setTextSize(16);
            aItem.setTag(i);
            aItem.setPadding(55, 30, 0, 30);
            aItem.setButtonDrawable(getResources().getDrawable(R.drawable.radio_sel));
            rg.addView(aItem);
            // The 1-based position is what gets saved: the option at index 2 is stored as "3",
            // whatever its choiceOrder is.
            final int hasSq=i+1;

            ExamsQuestModel model = allSubjects.get(loca);
            String ans = model.getAnswer();
            // The stored answer must be a decimal number here; a non-numeric value throws
            // NumberFormatException while the page is being built.
            if(!TextUtils.isEmpty(ans)&&Integer.valueOf(ans)==hasSq){
                aItem.setChecked(true);
            }
            aItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    aItem.setChecked(true);
                    hadChosenAnswer = true;
                    for (QuestionDetail qd : currentAnswerGroup) {
                        qd.setSelected(false);
                    }
                    currentAnswerGroup.get((Integer) aItem.getTag()).setSelected(true);
                    answer = String.valueOf(hasSq);
                    allSubjects.get(loca).setAnswer(String.valueOf(hasSq));
                    saveAnswer(questRecId, pqType);
                                  }
            });
        }
        answerLayout.addView(rg);
    }

    private void addAnswerAnalysisLin(LinearLayout answerLayout,String correctAnswer, String answerAnalysis,String empanswer) {
        // Child 0 is the answer widget group, so index 1 holds any earlier analysis panel;
        // removing it keeps at most one panel.
        if (answerLayout.getChildCount() > 1) {
            answerLayout.removeViewAt(1);
        }
        final LinearLayout answerAnalysisLin = new LinearLayout(this);
        answerAnalysisLin.addView(View.inflate(this, R.layout.answeranalysis_item, null));
        TextView correctAnswerTxt = (TextView) answerAnalysisLin.findViewById(R.id.correctAnswer);
        TextView answerStateTxt = (TextView) answerAnalysisLin.findViewById(R.id.answerState);
        TextView view = (TextView) answerAnalysisLin.findViewById(R.id.answerAnalysis);// 解析view
        TextView answerCorrect = (TextView) answerAnalysisLin.findViewById(R.id.yesAnswer);// 正确
        // correctAnswer must not be null. "Y" and "N" are shown as their labels, and any other
        // answer is shown as given, for example "1,3".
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

        if (!TextUtils.isEmpty(empanswer)) {
            // The comparison is exact text, so "1,3" and "3,1" count as different answers.
            if(correctAnswer.equals(empanswer)){
                answerStateTxt.setText(" 恭喜你，答对了~ ");
                answerStateTxt.setTextColor(getResources().getColor(R.color.btn_bg_normal));
                answerStateTxt.setVisibility(View.VISIBLE);
                answerCorrect.setVisibility(View.GONE);
            }else{
                answerStateTxt.setText(" 噢噢,答错了~ ");
                answerStateTxt.setTextColor(getResources().getColor(R.color.red));
                answerStateTxt.setVisibility(View.VISIBLE);
            }

        } else {
            answerStateTxt.setVisibility(View.INVISIBLE);
        }

        answerLayout.addView(answerAnalysisLin);
    }


    protected void saveAnswer(String questRecId,int pqType) {   // 勾选答案产生回调
        // 保存数据
        sp.edit().putString(paperRecId, JSON.toJSONString(allSubjects)).commit();
        // Multiple choice neither counts nor turns the page, since several boxes may be ticked;
        // each tick sends the full current answer.
        if(pqType == ExamsQuestModel.MULTLCHECK){
            vibrator.vibrate(pattern,-1);
            save(questRecId);
        }else{
            if (hadChosenAnswer) { // 选择答案后才保存答案信息
                // Only an answer given on a page that had no selected option when it was shown
                // counts towards hadAnsweredCount.
                if (isNewSubject) {
                    hadAnsweredCount++;
                }
                vibrator.vibrate(pattern,-1);//开始震动
                save(questRecId);
                // For example, with 20 questions, the 20th counted answer stops the automatic page
                // turn; before that, each counted answer moves to the next page.
                if (hadAnsweredCount < totalSubjectCount) { // 当题目数量大于已回答数量时自动转页
                    subjectFilpper.showNext();
                }
            }
        }
    }

    private void save(String questRecId){
        // Sends the answer field, which the caller set just before, along with the paper,
        // question, score and employee ids; the reply is only parsed in onSuccess.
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
        MarketAPI.getRequest(getApplicationContext(), this, "/eidpws/training/examAnswer/saveAnswer", params.toString());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                mJsonData = new JSONArray();
                 PromptDialog alertDialog = new PromptDialog.Builder(this)
                         .setTitle("提示")
                         .setIcon(android.R.drawable.ic_dialog_alert)
                         .setMessage("确认退出？")
                         .setPositiveButton("确定",
                                 new DialogInterface.OnClickListener() {
                                     @Override
                                     public void onClick(DialogInterface dialog, int which) {
                                         dialog.dismiss();
                                         // Only a confirmation saves and leaves; the cache keeps
                                         // the answers for the next visit to this paper.
                                         saveAndFinish();
                                     }
                                 })
                         .setNegativeButton("取消",
                                 new DialogInterface.OnClickListener() {
                                     public void onClick(DialogInterface dialog, int which) {
                                         dialog.dismiss();
                                     }
                                 }).create();

                alertDialog.show();
                break;
            case R.id.right:
            case R.id.action_one:
                // Both the title button and action_one open the answer sheet with the full
                // question list and the start time; its result arrives in onActivityResult under
                // request code 300.
                Intent intent = new Intent(this,TestAnswerSheetActivity.class);
                intent.putExtra("fromActivity","TestProcessActivity");
                intent.putExtra("ALL", (Serializable) allSubjects);
                intent.putExtra("paperRecId", paperRecId);
                intent.putExtra("startTime", startTime);
                intent.putExtra("examScoreId",examScoreId);
                startActivityForResult(intent,300);
               break;
            case R.id.leftButton:
                subjectFilpper.showPrevious();
                break;
            case R.id.rightButton:
                subjectFilpper.showNext();
                break;
        }
    }

    private void saveAndFinish() {
        sp.edit().putString(paperRecId, JSON.toJSONString(allSubjects)).commit();
        finish();
    }
    /**
     * 提交试卷
     */
    private void submitSimulatePaper() {
            // Only questions with a non-empty answer are sent, each as one string
            // "questionId,answer"; a multiple-choice answer adds its own commas, as in "q7,1,3".
            int count = allSubjects.size();
            mJsonData = new JSONArray();
            for (int i = 0; i < count; i++) {
                ExamsQuestModel mPaperQuestModel = allSubjects.get(i);
                String empAnswer = mPaperQuestModel.getAnswer();
                if (!TextUtils.isEmpty(empAnswer)) {
                    String questionLibRecId = mPaperQuestModel.getQuestionsId();
                    if(empAnswer == null){
                        empAnswer = "";
                    }
                    mJsonData.put(questionLibRecId+","+empAnswer);
                }
            }
            long endTime = System.currentTimeMillis();
            // Elapsed time in whole minutes, truncated: 150000 ms gives 2.
            long examRecord = (endTime - startTime) / (60 * 1000);
            StringBuffer buffer = new StringBuffer(4);
            buffer.append("?paperRecId=");
            buffer.append(paperRecId);
            buffer.append("&examScoreId=");
            buffer.append(examScoreId);
            buffer.append("&empId=");
            buffer.append(sp.getString("empId", ""));
            progressUtils.show();
            // onSuccess handles the reply in its submitPaper case, and the screen closes only when
            // the reply's status is true.
            MarketAPI.postRequest(getApplicationContext(), this, mJsonData, "/eidpws/training/examScore/submitPaper", buffer.toString());
    }

    //系统返回键监听
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press goes to the exit dialog; held-key repeats fall through to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            // 如果返回值true表示不继续传递下去，false表示继续传递
            onClick(findViewById(R.id.left));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    //答题卡跳转题目回掉
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 300) {
            switch (resultCode){
                case Activity.RESULT_OK:
                    // The sheet returns the page index as a string, which must parse as an int.
                    String Loca = data.getStringExtra("Loca");
                    subjectFilpper.switchTo(Integer.parseInt(Loca));
                    break;

                // Result 1 ends the exam: the cached answers are replaced by "", which initView
                // treats as no cache, and the screen closes.
                case 1:
                    sp.edit().putString(paperRecId, "").commit();
                    finish();
                    break;
            }
        }
    }

    // 面板左移动，右移动时回调
    @Override
    public void subjectChange(int index) {
        // Spinner positions equal page indexes because sqlist holds one label per page in page
        // order.
        PtypeSpinner.setSelection(index,true);
        currentSubjectLocation = index;
        hadChosenAnswer = false;
        isNewSubject = true;
        // Reads the option list of the page now shown. An option already marked selected means the
        // page was answered before, so further answers on it are not counted as new.
        currentAnswerGroup = allSubjects.get(currentSubjectLocation).getChildren();
        Papertype = allSubjects.get(currentSubjectLocation).getExamsTypeId();
        for (QuestionDetail qd : currentAnswerGroup) {
            if (qd.isSelected()) {
                hadChosenAnswer = true;
                isNewSubject = false;
            }
        }

    }
    //下拉框
    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

        arg0.setVisibility(View.VISIBLE);
        switch (arg0.getId()) {
            case R.id.spPType:
                Papertype = PtypeSpinner.getSelectedItem().toString();
                int length = sqlist.size();
                int i=0;
                // The page is found by label text, and the loop does not stop at a match, so with
                // duplicate labels the last one wins.
                for(i=0;i<length;i++){
                    if(sqlist.get(i).equals(Papertype)){
                        subjectFilpper.switchTo(Integer.valueOf(indexlist.get(i)));
                    }
                }
               break;
            }
    }
    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
      arg0.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess(String method, Object obj) throws Exception {
        // The progress is hidden for every reply, saveAnswer replies included.
        if (progressUtils != null) {
            progressUtils.cancel();
        }
        JSONObject jsonObject ;
        switch (method){
            case "/eidpws/training/exams/":{
                // Parses the type groups, collects their names, then builds every page.
                lists=FastJsonUtils.getBeanList(obj.toString(),ExamsTypeModel.class);
                for(int i=0;i<lists.size();i++){
                    typelist.add(lists.get(i).getTypeName());
                }
                fillFirSubjects();
            }
            break;
            case "/eidpws/training/examScore/submitPaper":{
                jsonObject =  new JSONObject(obj.toString());
                Utils.makeEventToast(getApplicationContext(), jsonObject.getString("msg"), false);
                // When status is false, the server message is shown and the screen stays open.
                boolean status = jsonObject.getBoolean("status");
                if(status){
                    // Returns result code 1 to the caller before closing.
                    setResult(1);
                    finish();
                }
            }
            break;
            case "/eidpws/training/examAnswer/saveAnswer":{
                // A saveAnswer reply is parsed and nothing else is done with it.
                jsonObject =  new JSONObject(obj.toString());
            }
            break;
        }
    }

    @Override
    public void onError(String method,int statusCode, String errorInfo) {
        // Errors only hide the progress and show a toast; no request is retried, so a failed paper
        // request leaves the pages unbuilt.
        if (progressUtils != null) {
            progressUtils.cancel();
        }
        if (getApplication() != null && errorInfo != null) {
            Utils.makeEventToast(getApplicationContext(), errorInfo, false);
        }
    }


}
