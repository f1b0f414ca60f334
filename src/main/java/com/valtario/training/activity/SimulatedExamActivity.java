/*
 * Shows the details of one exam paper passed in as the "exams" extra. When the user presses start,
 * it asks the server to begin the exam and then hands over to TestProcessActivity. onCreate reads
 * the extra before initView, because every label there comes from exams. The beginExam reply
 * supplies only the attempt id; the other extras come from the same exams object.
 */
package com.valtario.training.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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
 * 在线考试界面
 */
public class SimulatedExamActivity extends BaseActivity implements ApiAsyncTask.ApiRequestListener,View.OnClickListener {

    /**
     * Paper chosen on the list screen; it has to be in the intent, since initView, the click
     * handler and the reply handler all call its getters.
     */
    private Exams exams;
    private Button start_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simulated_exam_activity);
        findViewById(R.id.nav_btn_back).setOnClickListener(this);
        ((TextView)findViewById(R.id.title)).setText("在线考试");
        exams= (Exams) getIntent().getSerializableExtra("exams");
        start_btn= (Button) findViewById(R.id.start_btn);
        // Relabels the shared layout's button for the exam flow.
        start_btn.setText("开始考试");
        findViewById(R.id.start_btn).setOnClickListener(this);
        initView();
    }

    private void initView() {
        ((TextView)findViewById(R.id.name_tv)).setText(Utils.checkUtils(sp.getString("empName","")));
        ((TextView)findViewById(R.id.paperTitle)).setText(Utils.checkUtils(exams.getPaperTitle()));
        ((TextView)findViewById(R.id.sum)).setText("题目总数: "+ Utils.checkUtils(""+exams.getSumQuest()));
        ((TextView)findViewById(R.id.sumScore)).setText("卷面总分: "+ Utils.getBigDecimalToString(exams.getSumScore()));
        ((TextView)findViewById(R.id.createEmp)).setText("发布人: "+ Utils.checkUtils(exams.getCreateEmpName()));
    }


    @Override
    public void onSuccess(String method, Object result) throws Exception {
        if(progressUtils!=null){
            progressUtils.cancel();
        }
        if("/eidpws/training/examScore/beginExam".equals(method)){//试卷开始答题
            // Only the attempt id is taken from this reply.
            ExamScore examScore= FastJsonUtils.getSingleBean(result.toString(),ExamScore.class);
            Intent intent=new Intent(getApplicationContext(),TestProcessActivity.class);//在线考试
            intent.putExtra("examScoreId",examScore.getId());
            intent.putExtra("paperRecId",exams.getId());
            intent.putExtra("paperTitle",exams.getPaperTitle());
            intent.putExtra("empRecId",sp.getString("empRecId",""));
            intent.putExtra("sumScore",""+Utils.getBigDecimalToString(exams.getSumScore()));
            intent.putExtra("sumQuest",""+exams.getSumQuest());
            startActivityForResult(intent, 300);
            // finish() follows right away, so leaving the exam screen does not come back to this
            // details page.
            finish();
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
            case R.id.start_btn://开始考试
                if (progressUtils == null) {
                    progressUtils = new ProgressUtils(this);
                }
                progressUtils.show();
                // Sends the paper id from the intent, for example "?paperRecId=42"; the dialog
                // stays up until onSuccess or onError cancels it.
                MarketAPI.getRequest(getApplicationContext(), this, "/eidpws/training/examScore/beginExam", "?paperRecId=" + exams.getId());//试卷开始答题
                break;
            default:
                break;
        }
    }
}
