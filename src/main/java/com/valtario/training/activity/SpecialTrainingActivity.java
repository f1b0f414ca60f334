/*
 * Builds a practice paper from the chosen question types, knowledge points and count, then starts
 * it in PracticeProcessActivity. Knowledge points are loaded at creation into mDataList. The
 * grid's adapter reports checkbox changes to onCheckBoxChanged, which stores them on each
 * KnowledgeType. The start button turns those flags and the two type checkboxes into comma lists
 * for randomGenerationPaper; that reply, kept in exams, drives beginExam, and the beginExam reply
 * opens the answering screen. All three replies arrive through onSuccess and are told apart by
 * their method path.
 */
package com.valtario.training.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.valtario.common.ui.BaseActivity;
import com.valtario.common.util.FastJsonUtils;
import com.valtario.common.util.ProgressUtils;
import com.valtario.common.util.Utils;
import com.valtario.net.ApiAsyncTask;
import com.valtario.net.MarketAPI;
import com.valtario.psvep.R;
import com.valtario.training.adapter.KnowledgePointAdapter;
import com.valtario.training.entity.ExamScore;
import com.valtario.training.entity.Exams;
import com.valtario.training.entity.KnowledgeType;

import java.util.ArrayList;
import java.util.List;

/**
 * 专项练习界面
 */
public class SpecialTrainingActivity extends BaseActivity implements ApiAsyncTask.ApiRequestListener ,View.OnClickListener,KnowledgePointAdapter.onCheckBoxChangedListener{

    public static final String TAG="SpecialTrainingActivity";
    /**
     * Text of count_et, kept current by the watcher; while it is empty the start button does
     * nothing but show a toast.
     */
    private String questionsNum="";
    private EditText count_et;
    private CheckBox radio_cb,judge_cb;
    private GridView knowledge_gv;
    private Exams exams;
    /**
     * Item toggled most recently in the grid; only onCheckBoxChanged uses it.
     */
    private KnowledgeType knowledgeType;
    /**
     * Parsed reply; mDataList receives the same items and is what the grid and the start button
     * read.
     */
    private List<KnowledgeType> knowledgeTypeList;
    private String examsTypeIds="";//选中的考试类型
    private String knowLedgeTypeIds="";//选中的知识点
    private KnowledgePointAdapter mAdapter;
    /**
     * Holds only KnowledgeType items, because the start loop and onCheckBoxChanged cast every
     * element.
     */
    private List<Object> mDataList = new ArrayList<Object>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_training);
        initView();
    }

    private void initView() {
        findViewById(R.id.nav_btn_back).setOnClickListener(this);
        ((TextView)findViewById(R.id.name_tv)).setText(Utils.checkUtils(sp.getString("empName", "")));
        ((TextView)findViewById(R.id.title)).setText("专项练习");
        findViewById(R.id.start_btn).setOnClickListener(this);

        radio_cb= (CheckBox) findViewById(R.id.radio_cb);
        judge_cb= (CheckBox) findViewById(R.id.judge_cb);
        knowledge_gv= (GridView) findViewById(R.id.knowledge_gv);
        mAdapter = new KnowledgePointAdapter(this,this,mDataList,"SpecialTrainingActivity");
        knowledge_gv.setAdapter(mAdapter);

        count_et= (EditText) findViewById(R.id.count_et);

        // Knowledge points are requested without showing the progress dialog; the adapter is
        // already attached, so the reply needs only notifyDataSetChanged.
        requstKnowledge();
        setListener();
    }

    private void setListener() {
        count_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                questionsNum=count_et.getText().toString();
            }
        });
    }

    private void requstKnowledge() {
        MarketAPI.getRequest(getApplicationContext(), this, "/eidpws/office/knowledgeType/find");
    }

    @Override
    public void onSuccess(String method, Object result) throws Exception {
        if(progressUtils!=null){
            progressUtils.cancel();
        }
        if("/eidpws/office/knowledgeType/find".equals(method)) {//获取知识类型
            System.out.println("=========知识点========" + result.toString());
            knowledgeTypeList = FastJsonUtils.getBeanList(result.toString(), KnowledgeType.class);
            // Appends to mDataList, which starts empty, so after this reply the grid shows its
            // items.
            mDataList.addAll(knowledgeTypeList);
            mAdapter.notifyDataSetChanged();
        }
        if("/eidpws/training/exams/randomGenerationPaper".equals(method)){//随机生成试卷
            exams=FastJsonUtils.getSingleBean(result.toString(),Exams.class);
            // Chains beginExam the same way as random practice: the generated paper's id becomes
            // paperRecId.
            MarketAPI.getRequest(getApplicationContext(), this,"/eidpws/training/examScore/beginExam" ,"?paperRecId=" + exams.getId());
        }

        if("/eidpws/training/examScore/beginExam".equals(method)){//试卷开始答题
            ExamScore examScore= FastJsonUtils.getSingleBean(result.toString(),ExamScore.class);//返回考试的信息
            Intent intent=new Intent(getApplicationContext(), PracticeProcessActivity.class);//练习答题
            intent.putExtra("examScoreId",examScore.getId());
            // The attempt id comes from this reply and everything else from the paper stored by
            // the previous reply; request code 300.
            intent.putExtra("paperRecId",exams.getId());
            intent.putExtra("paperTitle",exams.getPaperTitle());
            intent.putExtra("empRecId",sp.getString("empRecId",""));
            intent.putExtra("sumScore",""+ Utils.getBigDecimalToString(exams.getSumScore()));
            intent.putExtra("sumQuest",""+exams.getSumQuest());
            startActivityForResult(intent, 300);
        }
    }

    @Override
    public void onError(String method, int statusCode, String error) {
        if(progressUtils!=null){
            progressUtils.cancel();
        }
        if (this.getApplication() != null && error != null) {
            Utils.makeEventToast(getApplicationContext(), error, true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_btn_back://退出
                finish();
                break;
            case R.id.start_btn://开始练习
                if(Utils.isEmpty(questionsNum)){
                    Utils.makeEventToast(this,"请输入题数",false);
                    return;
                }
                if (progressUtils == null) {
                    progressUtils = new ProgressUtils(this);
                }
                progressUtils.show();
                // Both id lists are rebuilt from nothing on each press, so earlier presses leave
                // nothing behind.
                examsTypeIds="";
                knowLedgeTypeIds="";
                int size=mDataList.size();
                // Collects the ids of checked points, each followed by a comma, so ids 3 and 7
                // give "3,7," before the trim below; with none checked the value stays empty.
                for(int i=0;i<size;i++){
                    KnowledgeType knowledgeType= (KnowledgeType) mDataList.get(i);
                    if(knowledgeType.isSelected()){
                        knowLedgeTypeIds=knowLedgeTypeIds+knowledgeType.getId()+",";
                    }
                }
                // Drops only the final comma, turning "3,7," into "3,7".
                if(knowLedgeTypeIds.endsWith(",")){
                    knowLedgeTypeIds=knowLedgeTypeIds.substring(0,knowLedgeTypeIds.length()-1);
                }

                // Question type codes: 20 is single choice and 10 is true/false. Both checked
                // gives "20,10"; neither checked sends an empty value.
                if(radio_cb.isChecked()){//选择题
                    examsTypeIds=examsTypeIds+"20"+",";
                }
                if(judge_cb.isChecked()){//判断题
                    examsTypeIds=examsTypeIds+"10"+",";
                }
                if(examsTypeIds.endsWith(",")){
                    examsTypeIds=examsTypeIds.substring(0,examsTypeIds.length()-1);
                }
                // The values are joined into the query as they are; with only single choice
                // checked, points 3 and 7 and a count of 15, this sends
                // "?examsTypeIds=20&knowLedgeTypeIds=3,7&questionsNum=15".
                MarketAPI.getRequest(getApplicationContext(), this, "/eidpws/training/exams/randomGenerationPaper", "?examsTypeIds="+examsTypeIds+"&knowLedgeTypeIds="+knowLedgeTypeIds+"&questionsNum="+questionsNum);//随机生成试卷
                break;
            default:
                break;
        }

    }

    @Override
    public void onCheckBoxChanged(int position, boolean isCheck) {
        // position indexes mDataList, so the adapter's positions must match it; the flag set here
        // is what the start loop reads later.
        knowledgeType= (KnowledgeType) mDataList.get(position);
        knowledgeType.setSelected(isCheck);
        // Redraws so the grid shows the stored selection.
        mAdapter.notifyDataSetChanged();
    }
}
