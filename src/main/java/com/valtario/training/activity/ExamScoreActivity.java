/*
 * Displays a single exam result passed in by the launching intent. onCreate sets the layout, reads
 * the ExamScore extra into a field, then initView copies its values into labels. The navigation
 * back button routes through onClick and closes the screen.
 */
package com.valtario.training.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valtario.common.ui.BaseActivity;
import com.valtario.common.util.Utils;
import com.valtario.psvep.R;
import com.valtario.training.entity.ExamScore;

/**
 * <p>成绩查询</p>
 */
public class ExamScoreActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Set once in onCreate before initView runs; every label in initView reads from it.
     */
    private ExamScore examScore;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initView, because findViewById only finds views in the content view set
        // here.
        setContentView(R.layout.examscore_activity);
        // If the "examScore" extra is absent this is null and initView fails on its first getter.
        this.examScore = (ExamScore) getIntent().getSerializableExtra("examScore");
        initView();
    }

    /**
     * Exam time and answered count fall back to "0" when null, so a null exam time shows as "0分".
     */
    private void initView() {
        findViewById(R.id.nav_btn_back).setOnClickListener(this);
        ((TextView)findViewById(R.id.title)).setText("成绩查询");

        ((TextView)findViewById(R.id.name_tv)).setText(examScore.getEmpName());
        ((TextView)findViewById(R.id.card_tv)).setText("身份证号：");
        ((TextView)findViewById(R.id.phone_tv)).setText("电话号码："+examScore.getMobilePhone());
        ((TextView)findViewById(R.id.examTime_tv)).setText((examScore.getExamTime()==null?"0":examScore.getExamTime())+"分");
        ((TextView)findViewById(R.id.startTime_tv)).setText("开始时间："+ Utils.getDate(examScore.getStartTime(),"yyyy-MM-dd HH:mm:ss"));
        ((TextView)findViewById(R.id.endTime_tv)).setText("交卷时间："+Utils.getDate(examScore.getEndTime(),"yyyy-MM-dd HH:mm:ss"));
        ((TextView)findViewById(R.id.sumQuest_tv)).setText(""+examScore.getTotalQuest());
        ((TextView)findViewById(R.id.answedNum_tv)).setText("作答题数  "+(examScore.getAnswedNum()==null?"0":examScore.getAnswedNum()));
        ((TextView)findViewById(R.id.emptyNum_tv)).setText("未答题数  "+examScore.getEmptyNum());
        ((TextView)findViewById(R.id.rightNum_tv)).setText("答对题数  "+examScore.getRightNum());
        ((TextView)findViewById(R.id.errorNum_tv)).setText("答错题数  "+examScore.getErrorNum());
        ((TextView)findViewById(R.id.halfNum_tv)).setText("半对题数  "+examScore.getHalfNum());
        ((TextView)findViewById(R.id.sumScore_tv)).setText(Utils.getBigDecimalToString2(examScore.getSumScore()));
    }

    @Override
    public void onClick(View v) {
        // Only the back button is given this listener, so every other id reaches default and does
        // nothing.
        switch (v.getId()) {
            case R.id.nav_btn_back:
                finish();
                break;
            default:
                break;
        }
    }
}
