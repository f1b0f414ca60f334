/*
 * Lets the user ask for a practice paper of a chosen size and then opens it for answering. Each
 * edit of count_et is copied into questionsNum. The start button sends that count to
 * randomGenerationPaper, and the reply is stored in exams and used to call beginExam. The
 * beginExam reply, together with exams, fills the extras for PracticeProcessActivity. The replies
 * must arrive in that order, since the second handler reads exams set by the first.
 */
package com.valtario.training.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valtario.common.ui.BaseActivity;
import com.valtario.common.util.FastJsonUtils;
import com.valtario.common.util.ProgressUtils;
import com.valtario.common.util.Utils;
import com.valtario.net.ApiAsyncTask;
import com.valtario.net.MarketAPI;
import com.valtario.psvep.R;
import com.valtario.training.entity.ExamScore;
import com.valtario.training.entity.Exams;

/**
 * 随机练习界面
 */
public class RandomTrainingActivity extends BaseActivity implements ApiAsyncTask.ApiRequestListener,View.OnClickListener{
    private EditText count_et;
    /**
     * Raw text of count_et, kept current by the watcher; it stays empty until the user types, and
     * while empty it blocks the start button.
     */
    private String questionsNum="";
    /**
     * Paper returned by randomGenerationPaper; it is read again when the beginExam reply arrives,
     * to supply the paper id, title and totals.
     */
    private Exams exams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.random_training_activity);
        findViewById(R.id.nav_btn_back).setOnClickListener(this);
        initView();
    }

    private void initView() {
        ((TextView)findViewById(R.id.name_tv)).setText(Utils.checkUtils(sp.getString("empName","")));
        ((TextView)findViewById(R.id.title)).setText("随机练习");
        findViewById(R.id.start_btn).setOnClickListener(this);
        count_et= (EditText) findViewById(R.id.count_et);
        count_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is passed on unparsed, so whatever the field holds, for example "15",
                // becomes the questionsNum query value.
                questionsNum=count_et.getText().toString();
            }
        });
    }

    @Override
    public void onSuccess(String method, Object result) throws Exception {
        // The dialog is cancelled on the first reply, so it is already gone while the chained
        // beginExam request below is in flight.
        if(progressUtils!=null){
            progressUtils.cancel();
        }
        if("/eidpws/training/exams/randomGenerationPaper".equals(method)){//随机生成试卷
            exams=FastJsonUtils.getSingleBean(result.toString(),Exams.class);
            // Chains the second request from the new paper's id; an id of 42 gives
            // "?paperRecId=42".
            MarketAPI.getRequest(getApplicationContext(), this,"/eidpws/training/examScore/beginExam" ,"?paperRecId=" + exams.getId());
        }

        if("/eidpws/training/examScore/beginExam".equals(method)){//试卷开始答题
            ExamScore examScore= FastJsonUtils.getSingleBean(result.toString(),ExamScore.class);//返回考试的信息
            Intent intent=new Intent(getApplicationContext(), PracticeProcessActivity.class);//随机练习
            // examScoreId identifies this attempt, while paperRecId, the title and the totals come
            // from the stored paper; the answering screen starts with request code 300.
            intent.putExtra("examScoreId",examScore.getId());
            intent.putExtra("paperRecId",exams.getId());
            intent.putExtra("paperTitle",exams.getPaperTitle());
            intent.putExtra("empRecId",sp.getString("empRecId",""));
            intent.putExtra("sumScore",""+Utils.getBigDecimalToString(exams.getSumScore()));
            intent.putExtra("sumQuest",""+exams.getSumQuest());
            startActivityForResult(intent, 300);
        }
    }

    @Override
    public void onError(String method, int statusCode, String error) {
        if(progressUtils!=null){
            progressUtils.cancel();
        }
        // A toast is shown only when the server supplied error text.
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
                // An empty count stops here with a toast and sends nothing; the progress dialog is
                // created on first use and shown only once a count exists.
                if(Utils.isEmpty(questionsNum)){
                    Utils.makeEventToast(this,"请输入题数",false);
                    return;
                }
                if (progressUtils == null) {
                    progressUtils = new ProgressUtils(this);
                }
                progressUtils.show();
                MarketAPI.getRequest(getApplicationContext(), this, "/eidpws/training/exams/randomGenerationPaper", "?questionsNum=" + questionsNum);//随机生成试卷
                break;
            default:
                break;
        }
    }
}
