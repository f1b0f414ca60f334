/*
 * Shows an answer sheet for an exam. It takes the full question list and the ids from the starting
 * Intent, counts answered, unanswered and correct questions, and sums the score of the correct
 * ones. It then lays the questions out in two grids by type id. Tapping a grid cell returns that
 * question's Loca to the caller and closes. The submit text opens a confirm dialog, and confirming
 * posts the answers that initData collected in mJsonData, along with the paper and score ids; a
 * true status in the reply sets result 1 and closes.
 */
package com.valtario.training.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtario.common.ui.BaseActivity;
import com.valtario.common.util.PromptDialog;
import com.valtario.common.util.Utils;
import com.valtario.net.ApiAsyncTask;
import com.valtario.net.MarketAPI;
import com.valtario.psvep.R;
import com.valtario.training.adapter.TestMatrixAdapter;
import com.valtario.training.entity.ExamsQuestModel;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestAnswerSheetActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ApiAsyncTask.ApiRequestListener {

	private String paperRecId="";		//试卷id
	private String examScoreId = "";	//试卷成绩id
	private List <ExamsQuestModel> list = null;	//考试的全部试题列表
	/**
	 * Filled in initData from list: type id 10 goes to judgeList and 20 to radioList. Each backs
	 * one grid, and a question of any other type appears in neither.
	 */
	private List<ExamsQuestModel> radioList = new ArrayList<ExamsQuestModel>();
	private List<ExamsQuestModel> judgeList = new ArrayList<ExamsQuestModel>();
	private String loca;
	TextView mContentTxt;  //题目总数，已答题，未答题，答错，得分
	long startTime = 0; //开始时间
	/**
	 * Holds one string per answered question, the question id and the answer joined by a comma,
	 * e.g. "q7,B"; unanswered questions are left out. It is sent as the body of the submit
	 * request.
	 */
	private JSONArray mJsonData  = null;
	private String fromActivity = "";
	//部件定义
	LinearLayout mLinearLayTip;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sheet);
            findViewById(R.id.nav_btn_back).setOnClickListener(this);
            findViewById(R.id.right_tv).setOnClickListener(this);
            findViewById(R.id.right_tv).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.title)).setText(getResources().getString(R.string.submitAnswer));

		mLinearLayTip = (LinearLayout) findViewById(R.id.Sumtip);
		mContentTxt = (TextView) findViewById(R.id.content);

		Intent intent = getIntent();
		paperRecId = intent.getStringExtra("paperRecId");
		examScoreId = intent.getStringExtra("examScoreId");
		startTime = intent.getLongExtra("startTime", 0);
		// initData reads this list without a null check, so the caller has to pass the ALL extra.
		list = (List <ExamsQuestModel>) getIntent().getSerializableExtra("ALL");
		fromActivity = getIntent().getStringExtra("fromActivity");
		// Coming from the history screen hides the submit text, leaving the sheet for review only.
		if(fromActivity != null && "HistoryPracticeAnswerActivity".equals(getIntent().getStringExtra("fromActivity"))){
			findViewById(R.id.right_tv).setVisibility(View.GONE);
 		}
		initData();
	}
/***
 * 初始化数据
 */
private void initData(){
		int count = list.size();	//试卷问题总数
		int hasdone = 0;	//已答题个数
		int right = 0;	//答对题目个数
		mJsonData  = new JSONArray ();
		double sumScore = 0;
		ExamsQuestModel mPaperQuestModel;
		// Answers are checked by exact string equality with the right answer, so "AB" and "BA"
		// differ. Example: 3 questions, two answered, one of them right with score 5, gives
		// hasdone 2, right 1 and sumScore 5.0.
		for(int i = 0; i < count; ++i){
			mPaperQuestModel = list.get(i);	//单个的问题记录
			String empAnswer = mPaperQuestModel.getAnswer();
			BigDecimal score = mPaperQuestModel.getScore();
			String correctAnswer = mPaperQuestModel.getRightAnswer(); //正确答案
			if(!TextUtils.isEmpty(empAnswer)){	//回答题目
				++hasdone;
				if(empAnswer.equals(correctAnswer)){	//答对题目
					++right;
					// The BigDecimal goes through its string form to a double, so the sum may
					// carry floating-point rounding.
					sumScore += Double.parseDouble(score +"");
				}
				String questionLibRecId = mPaperQuestModel.getQuestionsId();
				if(empAnswer == null){
					empAnswer = "";
				}
				mJsonData.put(questionLibRecId + "," + empAnswer);
			}
		}
		// From TestProcessActivity only the counts are shown, with no wrong count or score. Every
		// other source, null included, gets the full line; with the numbers above it ends "答错:1
		// 获得分数: 5.0".
		if(fromActivity != null && fromActivity.equals("TestProcessActivity")){
			String content = "总题数:" + count + ",已答题:" + hasdone + ",未答题:" + (count - hasdone);
			mContentTxt.setText(content);
		}else{
			String content = "总题数:" + count + ",已答题:" + hasdone + ",未答题:" + (count - hasdone) + ",答错:" + (hasdone - right) + "  获得分数: " + sumScore;
			mContentTxt.setText(content);
		}
		mLinearLayTip.setVisibility(View.VISIBLE);
		//将问题分为单选和判断
		for(int i = 0; i<list.size();i++){
			ExamsQuestModel examsQuestModel = list.get(i);
			System.out.println("=========getExamsTypeId========" + examsQuestModel.getExamsTypeId());
			// parseInt throws on a missing or non-numeric type id, which stops initData before the
			// grids get their adapters.
			if(Integer.parseInt(examsQuestModel.getExamsTypeId())==10){
				judgeList.add(examsQuestModel);
			}
			if(Integer.parseInt(examsQuestModel.getExamsTypeId())==20){
				radioList.add(examsQuestModel);
			}
		}
		GridView gridview = (GridView) findViewById(R.id.menu);
		GridView gridview2 = (GridView) findViewById(R.id.menu2);
		gridview.setOnItemClickListener(this);
		gridview2.setOnItemClickListener(this);
		// Grid menu shows judgeList and menu2 shows radioList; onItemClick depends on this
		// pairing.
		final TestMatrixAdapter saImageItems= new TestMatrixAdapter(this, judgeList,fromActivity);
		final TestMatrixAdapter saImageItems2= new TestMatrixAdapter(this, radioList,fromActivity);
		gridview.setAdapter(saImageItems);
		gridview2.setAdapter(saImageItems2);
		saImageItems.notifyDataSetChanged();
		saImageItems2.notifyDataSetChanged();
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String loca;
		Intent data = null;
		switch (parent.getId()) {

		case R.id.menu:
			// A menu position indexes list directly, and a menu2 position is offset by
			// judgeList.size(). Both rely on list holding every type-10 question first, followed
			// by the type-20 ones. The caller receives the question's Loca as a string extra named
			// Loca, with RESULT_OK.
			ExamsQuestModel examsQuestModel = list.get(position);
			 loca = String.valueOf(examsQuestModel.getLoca());
			 data = new Intent(); 
			 data.putExtra("Loca", loca); 
			 setResult(RESULT_OK, data); 
			 finish(); 
			break;
		case R.id.menu2:
			ExamsQuestModel examsQuestModel2 = list.get(position+judgeList.size());
			loca = String.valueOf(examsQuestModel2.getLoca());
			 data = new Intent(); 
			 data.putExtra("Loca", loca); 
			 setResult(RESULT_OK, data); 
			 finish(); 
			break;
		default:
			break;
		}
	}
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.nav_btn_back:
				finish();
				break;
			// Submitting happens only through the positive button; the negative button just
			// dismisses the dialog.
			case R.id.right_tv:
				//弹框提示是否提交试卷
				PromptDialog alertDialog = new PromptDialog.Builder(this)
						.setTitle("提示")
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setMessage("确认提交试卷吗？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										submitSimulatePaper();
									}
								}).setNegativeButton("取消",

								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).create();
				alertDialog.show();
				break;
			}
		}
	/*************
	 * 网络请求部分
	 *********************/
	/**
	 * 提交模拟试卷考试成绩
	 */
	private void submitSimulatePaper(){
		// Only the paper id, score id and stored empId go in the query string; the answers travel
		// as the JSON body. The progress shown here is cancelled in onSuccess or onError.
		long endTime = System.currentTimeMillis();
		long minutes = (endTime - startTime)/60000;
		StringBuffer buffer = new StringBuffer(4);
		buffer.append("?paperRecId=");
		buffer.append(paperRecId);
		buffer.append("&examScoreId=");
		buffer.append(examScoreId);
		buffer.append("&empId=");
		buffer.append(sp.getString("empId", ""));
		progressUtils.show();
		MarketAPI.postRequest(getApplicationContext(), this,mJsonData, "/eidpws/training/examScore/submitPaper", buffer.toString());
	}
	@Override
	public void onSuccess(String method, Object obj) throws JSONException, Exception {
		if (progressUtils != null) {
			progressUtils.cancel();
		}
		switch(method){
			case "/eidpws/training/examScore/submitPaper":
				JSONObject jsonObject = new JSONObject(obj.toString());
				Utils.makeEventToast(getApplicationContext(), jsonObject.getString("msg"), false);
				// When status is false, the toast shows the server msg and the sheet stays open,
				// so the user can confirm again.
				if(jsonObject.getBoolean("status")){
					setResult(1);
					finish();
				}
				break;
		}

	}

	@Override
	public void onError(String method, int statusCode, String errorInfo) {
		if (progressUtils != null) {
			progressUtils.cancel();
		}
		if (getApplication() != null && errorInfo != null) {
			Utils.makeEventToast(getApplicationContext(), errorInfo, false);
		}
	}
}
