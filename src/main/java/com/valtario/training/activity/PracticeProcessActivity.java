/*
 * Runs a practice paper screen. It asks the server for the paper named by the "paperRecId" extra,
 * and when the reply arrives onSuccess parses it into question groups and calls fillFirSubjects,
 * which builds one flipper page per question along with a spinner label and a flipper index for
 * it. Tapping an option stores the answer on the question model and sends it to the server through
 * saveAnswer and save. Flipping pages calls subjectChange, which keeps currentSubjectLocation and
 * the answered flags in step with the page shown. The spinner and the answer sheet screen both
 * jump the flipper by position, so allSubjects, answerLayouts, sqlist and indexlist must keep the
 * same order.
 */
package com.valtario.training.activity;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Gravity;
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
 * 练习试卷
 */
public class PracticeProcessActivity extends BaseActivity implements View.OnClickListener,FilpperCallback,ApiAsyncTask.ApiRequestListener,AdapterView.OnItemSelectedListener{
	Spinner PtypeSpinner = null;// 下拉框
	private TextView action_one;//查看解析提示按钮
	private TextView action_two;

	private LinearLayout answerAnalysisLin;
	private ArrayAdapter<String> typeadapter;
	private Vibrator vibrator;

	/**
	 * Null until onSuccess parses the paper reply; fillFirSubjects reads it without a null check,
	 * so it must run only after that reply.
	 */
	private List<ExamsTypeModel> lists = null;												//考试试卷对象
	private String Papertype = "";															//当前选择试卷对象的试卷类型
	private List<String> typelist = new ArrayList<String>();
	/**
	 * Spinner labels, each a type name followed by the question order, bound to typeadapter; entry
	 * i pairs with indexlist entry i, which holds that question's flipper position as a string.
	 */
	private List<String> sqlist = new ArrayList<>();
	private List<String> indexlist = new ArrayList<String>();
	/**
	 * Options of the question being answered. It is reassigned as each page is built and again in
	 * subjectChange on each flip, and click listeners read it at click time, not at build time.
	 */
	private List<QuestionDetail> currentAnswerGroup = new ArrayList<>();//试题详情
	private List<ExamsQuestModel> allSubjects = new ArrayList<>();						//所有题设
	private boolean isNewSubject = false;													//是否是新的一道题
	private boolean hadChosenAnswer = false;												//标记当前题目 是否作答
	private int totalSubjectCount = 0;														//所有题目的数量
	private int hadAnsweredCount = 0;														//已经作答的数量
	/**
	 * Index into allSubjects and answerLayouts for the page on screen, set only by subjectChange.
	 */
	private int currentSubjectLocation = 0;													//当前题目在所有题目中的位置
	private String paperRecId = "";															//试卷id
	/**
	 * Last answer built by any click handler; save reads this shared field rather than taking the
	 * answer as a parameter.
	 */
	private String answer = "";
	private String examScoreId = "";
	/**
	 * Set once all pages are built and passed to the answer sheet screen.
	 */
	private long startTime = 0;
	/**
	 * Vibrator pattern: wait 10 ms, then vibrate 50 ms; the -1 repeat index used with it plays it
	 * once.
	 */
	private long[] pattern = { 10, 50 };
	private MyViewFilpper subjectFilpper = null;
	/**
	 * Toggled by action_one; decides whether each newly built analysis panel is shown or hidden.
	 */
	private boolean isSee = false;
	List<LinearLayout> answerLayouts = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_practice_paper_process);
		// The question table is created before any view or request work.
		DatabaseManager.getInstance().creatTable(
				DatabaseHelper.QueatTableName, DatabaseHelper.QUEAT_SQL);
		vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
		initView();
	}

	private void initView(){
		Intent intent = getIntent();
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
		testpaperInfoTotalNum.setText(getResources().getString(R.string.infoTotalNumTag) + sumQuest);
		TextView totalScoreTextView = (TextView) findViewById(R.id.testpaperInfoTotalScore);
		totalScoreTextView.setText(getResources().getString(R.string.infoTotalScoreTag) + sumScore);

		PtypeSpinner = (Spinner) findViewById(R.id.spPType);
		typeadapter = new ArrayAdapter<String>(this, R.layout.spinner_item,sqlist);
		typeadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		PtypeSpinner.setAdapter(typeadapter);
		PtypeSpinner.setOnItemSelectedListener(this);
		action_one = (TextView) findViewById(R.id.action_one);
		action_one.setOnClickListener(this);
		action_two = (TextView) findViewById(R.id.action_two);
		action_two.setOnClickListener(this);

		findViewById(R.id.leftButton).setOnClickListener(this);
		findViewById(R.id.rightButton).setOnClickListener(this);
		// The request is asynchronous, so the question pages are built later in onSuccess, not
		// here.
		findSimulatePaper(paperRecId);
	}

	private void findSimulatePaper(String paperRecId) {
		if(progressUtils ==null){
			progressUtils = new ProgressUtils(this);
		}
		progressUtils.show();
		// onSuccess tells the replies apart by comparing the method string against
		// "/eidpws/training/exams/", so the two must stay equal.
		MarketAPI.getRequest(getApplicationContext(), this, "/eidpws/training/exams/",paperRecId+"/findPaper");
	}

	/**
	 * 填充所有题目的视图
	 * 按题型遍历试卷中的题目，为每道题创建题目内容和答案布局
	 */
	protected void fillFirSubjects() {
		// Walks the groups in order and numbers questions by a running count, so positions run
		// across groups. With two groups of 3 and 2 questions, positions are 0 to 4, and
		// totalSubjectCount - 1 gives the position of the question just added.
		subjectFilpper = (MyViewFilpper) findViewById(R.id.subjectViewFilpper);
		for (int i = 0; i < lists.size(); i++) {
			ExamsTypeModel examsTypeModel = lists.get(i);
			List<ExamsQuestModel> subjects = lists.get(i).getChildren();
			String TypeName = lists.get(i).getTypeName();
			for (ExamsQuestModel pqEntity : subjects) {
				totalSubjectCount++;
				allSubjects.add(pqEntity);
				String sContent = pqEntity.getSubject().toString();
				String sIndex = pqEntity.getQuestOrder().toString();
				LinearLayout item = new LinearLayout(this);
				item.addView(View.inflate(this, R.layout.processitem, null));
				TextView  textView = (TextView) item.findViewById(R.id.subjectContent);
				textView.setTextColor(getResources().getColor(R.color.login_text_color));
				textView.setTextSize(16);
				TextView subjectIndex = (TextView) item.findViewById(R.id.subjectIndex);
				TextView subjectType = (TextView) item.findViewById(R.id.subjectType);
				textView.setText(sContent);
				subjectIndex.setText(String.format(getResources().getString(R.string.subjectIndex), sIndex));
				subjectType.setText(String.format(getResources().getString(R.string.subjectType), TypeName));
				subjectIndex.setTextColor(getResources().getColor(R.color.caption_color));
				subjectType.setTextColor(getResources().getColor(R.color.caption_color));
				LinearLayout answerLayout = (LinearLayout) item.findViewById(R.id.answerLayout);
				// The group's type id must parse as an int or NumberFormatException is thrown; a
				// type other than the three handled ones gets a page with no options.
				int type = Integer.parseInt(examsTypeModel.getTypeId());
				// A label such as a type name followed by order 3 ends with "3"; two questions
				// with the same name and order give equal labels.
				sqlist.add(TypeName+sIndex);
				indexlist.add(String.valueOf(totalSubjectCount-1));
				// 用以区分当前作答的题目
				createAnswerView(answerLayout,type, pqEntity.getRightAnswer(), "", pqEntity.getChildren(),pqEntity.getQuestionsId(),sIndex,totalSubjectCount-1);
				// Added in the same order as allSubjects, so one index selects both a question and
				// its layout.
				answerLayouts.add(answerLayout);
				subjectFilpper.addView(item);
			}
		}
		// Total count and callback are set only after every page is added; typeadapter is
		// refreshed because sqlist grew behind it.
		progressUtils.cancel();
		subjectFilpper.setTotalItemCounts(totalSubjectCount);
		subjectFilpper.setCallback(this);
		typeadapter.notifyDataSetChanged();
		startTime = System.currentTimeMillis();
	}

	// 各类题型对应的答案布局
	private void createAnswerView(LinearLayout answerLayout, int pqType,
								  String correctAnswer, String answerAnalysis,
								  List<QuestionDetail> list,String questRecId,String sIndex,int Loca) {
		switch (pqType) {
			case ExamsQuestModel.TRUEORFALSE:	//判断
				createTrueOrFalse(answerLayout, correctAnswer, answerAnalysis, list,questRecId,pqType,sIndex,Loca);
				break;
			case ExamsQuestModel.SINGLE:	//单选
				createRadioGroup(answerLayout, correctAnswer, answerAnalysis, list,questRecId,pqType,sIndex,Loca);
				break;
			case ExamsQuestModel.MULTLCHECK:	//多选
				createMutilChecked(answerLayout, correctAnswer, answerAnalysis, list,questRecId,pqType,sIndex,Loca);
				break;
			default:
				break;
		}
	}

	/**
	 * 创建多选题布局
	 */
	private void createMutilChecked(final LinearLayout answerLayout, String correctAnswer, String answerAnalysis,
									List<QuestionDetail> list,final String questRecId,final int pqType,final String sIndex,final int loca){
		// Records the question's flipper position on its model.
		allSubjects.get(loca).setLoca(loca);
		hadChosenAnswer = false;
		// During the build this ends up holding the last built question's options until the first
		// subjectChange replaces it.
		currentAnswerGroup = list;
		answerLayout.setOrientation(LinearLayout.VERTICAL);
		// The checkboxes sit in their own layout so child i lines up with option i, and so the
		// analysis slot at index 1 of answerLayout stays free.
		final LinearLayout answerLayout2 = new LinearLayout(this);
		answerLayout2.setOrientation(LinearLayout.VERTICAL);
		for (int i=0 ;i<list.size();i++){
			final CheckBox item = new CheckBox(this);
			int choiceOrder = list.get(i).getChoiceOrder();
			item.setText(choiceOrder + "、" + list.get(i).getChoiceContent());
			item.setTextColor(getResources().getColor(R.color.login_text_color));
			item.setTextSize(16);
			item.setTag(i);
			item.setPadding(55, 30, 0, 30);
			item.setButtonDrawable(R.drawable.checkbox_selector);
			answerLayout2.addView(item);
			item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The click has already toggled the box; the selected flags are then cleared
					// and rebuilt from every checked box, not just the clicked one.
					item.setChecked(item.isChecked());
					hadChosenAnswer = item.isChecked();
					for (QuestionDetail qd : currentAnswerGroup) {
						qd.setSelected(false);
					}
					saveCheckedAnswer();
				}

				// 汇总所有勾选的选项序号作为答案，并保存
				private void saveCheckedAnswer() {
					if (answerLayout != null) {
						answer="";
						for (int i = 0; i < answerLayout2.getChildCount(); i++) {
							CheckBox checkBox = (CheckBox)answerLayout2.getChildAt(i);
							if (checkBox.isChecked()) {
								// Numbers come from the checkbox position, not from choiceOrder.
								// Checking the first and third boxes builds "1,3,", which is
								// stored and sent as "1,3" once the trailing comma is cut off.
								answer+=(i+1)+",";
								// Marks option i in the current group, which is this question's
								// list when this page is the one shown.
								currentAnswerGroup.get(i).setSelected(true);
								}
							}
						// answer was set to "" above, so this branch runs on every click and sets
						// hadChosenAnswer to true even when all boxes end unchecked.
						if (answer != null) {
							hadChosenAnswer = true;
							// When every box is unchecked the answer "" is stored and sent.
							if (!answer.equals("")) {
								// Cuts the trailing comma, e.g. "1,3," becomes "1,3". Multiple
								// choice clicks never add an analysis panel.
								answer = answer.substring(0,answer.lastIndexOf(","));
								allSubjects.get(loca).setAnswer(answer);
								saveAnswer(questRecId,pqType);
							} else {
								allSubjects.get(loca).setAnswer("");
								saveAnswer(questRecId,pqType);
							}
						}
					}
				}
			});
		}
		answerLayout.addView(answerLayout2);
	}
	/**
	 * 创建判断题布局
	 */
	private void createTrueOrFalse(final LinearLayout answerLayout, final String correctAnswer, final String answerAnalysis,
								   List<QuestionDetail> list, final String questRecId, final int pqType, String sIndex, final int loca) {
		// True/false questions get two fixed options built here instead of server choices.
		allSubjects.get(loca).setLoca(loca);
		hadChosenAnswer = false;
		QuestionDetail qd1 = new QuestionDetail();
		QuestionDetail qd2 = new QuestionDetail();
		RadioGroup rg = new RadioGroup(this);
		final RadioButton rb1 = new RadioButton(this);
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
		// Clears the option list passed in and fills it with the two fixed options, so index 0 is
		// 正确 and index 1 is 错误, matching the button tags.
		list.clear();
		list.add(qd1);
		list.add(qd2);
		currentAnswerGroup = list;
		rg.addView(rb1);
		rg.addView(rb2);
		answerLayout.addView(rg);
		//判断正确，即选择A的时候
		rb1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rb1.setChecked(true);
				hadChosenAnswer = true;
				for (QuestionDetail qd : currentAnswerGroup) {
					qd.setSelected(false);
				}
				// The button tag is the index of its option in the group.
				currentAnswerGroup.get((Integer) rb1.getTag()).setSelected(true);
				// "Y" and "N" are the same values addAnswerAnalysisLin maps to 正确 and 错误 and
				// compares against correctAnswer.
				answer = "Y";
				allSubjects.get(loca).setAnswer(answer);
				// The panel is rebuilt with the analysis text fillFirSubjects passed in, which is
				// always "".
				addAnswerAnalysisLin(answerLayout, correctAnswer, answerAnalysis, answer);
				saveAnswer(questRecId,pqType);
			}
		});
		//判断错误，即选择B的时候
		rb2.setOnClickListener(new View.OnClickListener() {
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
				addAnswerAnalysisLin(answerLayout, correctAnswer, answerAnalysis, answer);
				saveAnswer(questRecId,pqType);
			}
		});
	}
    /**
     * 构建单选题选项
     */
	private void createRadioGroup(final LinearLayout answerLayout, final String correctAnswer, final String answerAnalysis,
								  List<QuestionDetail> list, final String questRecId,final int pqType,final String sIndex,final int loca) {
		allSubjects.get(loca).setLoca(loca);
		hadChosenAnswer = false;
		currentAnswerGroup = list;
		RadioGroup rg = new RadioGroup(this);
		for (int i = 0; i < list.size(); i++) {
			String choiceContent = list.get(i).getChoiceContent();
			int choiceOrder = list.get(i).getChoiceOrder();
			final RadioButton aItem = new RadioButton(this);
			aItem.setText(choiceOrder + "、" +choiceContent);
			aItem.setTextColor(getResources().getColor(R.color.login_text_color));
			aItem.setTextSize(16);
			aItem.setTag(i);
			aItem.setPadding(55, 30, 0, 30);
			aItem.setButtonDrawable(getResources().getDrawable(R.drawable.radio_sel));
			rg.addView(aItem);
			// The answer is the 1-based button position, not choiceOrder: tapping the third button
			// gives "3", which must equal correctAnswer to count as right.
			final int hasSq = i + 1;
			aItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					aItem.setChecked(true);
					hadChosenAnswer = true;
					for (QuestionDetail qd : currentAnswerGroup) {
						qd.setSelected(false);
					}
					currentAnswerGroup.get((Integer) aItem.getTag()).setSelected(true);
					answer = String.valueOf(hasSq);
					// save reads the field answer set just above, so sending before setAnswer
					// still sends the new value.
					saveAnswer(questRecId,pqType);
					allSubjects.get(loca).setAnswer(String.valueOf(hasSq));
					addAnswerAnalysisLin(answerLayout, correctAnswer, answerAnalysis,String.valueOf(hasSq));
				}
			});
		}
		answerLayout.addView(rg);
	}
	/**
	 *
	 * 创建试题详情视图
	 * @param answerLayout
	 * @param correctAnswer
	 * @param answerAnalysis
	 * @param empanswer
	 */
	private void addAnswerAnalysisLin(LinearLayout answerLayout, String correctAnswer, String answerAnalysis, String empanswer) {
		// Child 0 is the option group, so child 1 can only be an earlier analysis panel; removing
		// it keeps one panel per question.
		if (answerLayout.getChildCount() > 1) {  //如果有试题详情布局了，就去除
			answerLayout.removeViewAt(1);
		}
		answerAnalysisLin = new LinearLayout(this);
		answerAnalysisLin.addView(View.inflate(this,R.layout.answeranalysis_item, null));
		TextView correctAnswerTxt = (TextView) answerAnalysisLin.findViewById(R.id.correctAnswer);
		TextView answerStateTxt = (TextView) answerAnalysisLin.findViewById(R.id.answerState);
		TextView answerAnalysisTxt = (TextView) answerAnalysisLin.findViewById(R.id.answerAnalysis);
		TextView yesAnswer = (TextView) answerAnalysisLin.findViewById(R.id.yesAnswer);

		if (isSee){
			answerAnalysisLin.setVisibility(View.VISIBLE);
		}else {
			answerAnalysisLin.setVisibility(View.GONE);
		}

		if(isSee){
			answerAnalysisLin.setVisibility(View.VISIBLE);
		}else{
			answerAnalysisLin.setVisibility(View.GONE);
		}
		//设置标准答案
		if (correctAnswer.equals("Y")) {
			correctAnswerTxt.setText("正确");
		} else if (correctAnswer.equals("N")){
			correctAnswerTxt.setText("错误");
		}else{
			correctAnswerTxt.setText(correctAnswer);
		}
		if (!TextUtils.isEmpty(empanswer)) {   //如果用户已经做了当前题
			// An exact string comparison, so a multiple choice answer "1,3" matches only a correct
			// answer written exactly "1,3".
			if (correctAnswer.equals(empanswer)) {  //答案相同
				answerStateTxt.setGravity(Gravity.CENTER);
				answerStateTxt.setText(" 恭喜你，答对了~ ");
				answerStateTxt.setBackgroundResource(R.drawable.exam_start_btn_normal);
				answerStateTxt.setTextColor(getResources().getColor(R.color.white));
				answerStateTxt.setVisibility(View.VISIBLE);
				correctAnswerTxt.setVisibility(View.GONE);
				yesAnswer.setVisibility(View.GONE);
			} else {
				answerStateTxt.setText(" 噢噢,答错了~ ");
				answerStateTxt.setTextColor(getResources().getColor(R.color.red));
				answerStateTxt.setVisibility(View.VISIBLE);
			}

		} else {  //用户没有做当前这题
			answerStateTxt.setVisibility(View.INVISIBLE);
		}
		//设置解析
		answerAnalysisTxt.setText("题目解析:\n" +
				(TextUtils.isEmpty(answerAnalysis) ? "噢噢,还没有人为这道题指点迷津~": answerAnalysis));

		answerLayout.addView(answerAnalysisLin);
	}
	//根据类型保存作答情况
	protected void saveAnswer(String questRecId,int pqType) {
		// Multiple choice sends on every click and never counts toward hadAnsweredCount.
		if(pqType==ExamsQuestModel.MULTLCHECK){
			vibrator.vibrate(pattern, -1);
			save(questRecId);
		}else{
			if (hadChosenAnswer) {
				// Counts once per page only when subjectChange found no option already selected on
				// it.
				if (isNewSubject) {
					hadAnsweredCount++;
					}
				vibrator.vibrate(pattern, -1);
				save(questRecId);
				}
		}
	}
	//调用接口保存
	private void save(String questRecId){
		// Values are appended to the query as they are; empId comes from sp with "" when it is
		// absent.
		StringBuffer params = new StringBuffer();
		params.append("?paperRecId=").append(paperRecId);
		params.append("&questRecId=").append(questRecId);
		params.append("&answer=").append(answer);
		params.append("&scoreId=").append(examScoreId);
		params.append("&empId=").append(sp.getString("empId",""));
		MarketAPI.getRequest(getApplicationContext(), this,"/eidpws/training/examAnswer/saveAnswer",params.toString());
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.action_one:	//已作答以及显示答案解析
				if(answerLayouts.size()>0){
					// Toggles isSee and rebuilds the current page's panel with the saved answer
					// and an empty analysis text.
					if (answerLayouts.get(currentSubjectLocation).getChildCount() >= 0) {
						isSee=!isSee;
						addAnswerAnalysisLin(answerLayouts.get(currentSubjectLocation), allSubjects.get(currentSubjectLocation).getRightAnswer(), "", allSubjects.get(currentSubjectLocation).getAnswer());
					}
				}else {
					Utils.makeEventToast(this,"当前没有题目!",false);
					break;
				}

				break;
			case R.id.left:
				finish();
				break;
			case R.id.right:
				Intent intent = new Intent(this,
						TestAnswerSheetActivity.class);
				// The whole question list, answers included, goes to the answer sheet under "ALL";
				// request code 300 is matched in onActivityResult.
				intent.putExtra("ALL", (Serializable) allSubjects);    //将所有试题集合传递过去
				intent.putExtra("paperRecId",paperRecId);
				intent.putExtra("startTime",startTime);
				intent.putExtra("examScoreId",examScoreId);
				startActivityForResult(intent,300);
				break;
			case R.id.leftButton:  //点击进入上一道题
				subjectFilpper.showPrevious();
				break;
			case R.id.rightButton: //点击进入下一道题
				subjectFilpper.showNext();
				break;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_OK brings back a "Loca" string, parsed as the flipper position to show; result
		// code 1 closes this screen as well.
		if(requestCode == 300){
			switch (resultCode){
				case RESULT_OK:
					String Loca = data.getStringExtra("Loca");
					subjectFilpper.switchTo(Integer.parseInt(Loca));
					break;
				case 1:
					finish();
					break;
					default:
						break;
			}
		}
	}

	/**当与viewfilpper滑动时候
	 * 设置一些变化
	 */
	@Override
	public void subjectChange(int index) {
		// Negative indexes are ignored. setSelection fires onItemSelected, which switches the
		// flipper to the matching label, the same index because sqlist is in flipper order.
		if(index>=0){
			PtypeSpinner.setSelection(index,true);
			currentSubjectLocation = index;
			hadChosenAnswer = false;
			isNewSubject = true;
			// A page counts as answered when any of its options is selected, which also clears
			// isNewSubject so saveAnswer won't count it again.
			currentAnswerGroup = allSubjects.get(currentSubjectLocation).getChildren();
			Papertype = allSubjects.get(currentSubjectLocation).getExamsTypeId();
			for (QuestionDetail qd : currentAnswerGroup) {
				if (qd.isSelected()) {
					hadChosenAnswer = true;
					isNewSubject = false;
					}
				}
			}
	}

	//切换题型Spinner的选值时，改变Filpper作答视图
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
		parent.setVisibility(View.VISIBLE);
		switch (parent.getId()){
			case R.id.spPType:
				// Here Papertype holds a spinner label, while subjectChange stores a type id in
				// it.
				Papertype=PtypeSpinner.getSelectedItem().toString();
				int length = sqlist.size();
				// Every matching label switches the flipper, so when labels are equal the last
				// match decides the page.
				for (int i = 0; i < length; i++) {
					if(sqlist.get(i).equals(Papertype)){
						subjectFilpper.switchTo(Integer.valueOf(indexlist.get(i)));
					}
				}
				break;
		}


	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		parent.setVisibility(View.VISIBLE);
	}
	/**
	 * 接口请求成功的回调
	 * @param method
	 * @param obj
	 */
	@Override
	public void onSuccess(String method, Object obj) throws Exception {
		// Cancelled for any reply, including save replies that never showed it.
		if(progressUtils!=null){
			progressUtils.cancel();
		}
		if ("/eidpws/training/examAnswer/saveAnswer".equals(method)) {
			// The save reply is only parsed; a body that isn't a JSON object throws JSONException
			// out of onSuccess.
			new JSONObject(obj.toString());
		}
		if("/eidpws/training/exams/".equals(method)){
			// Each parsed group supplies one type name to typelist before the pages are built.
			lists = FastJsonUtils.getBeanList(obj.toString(),ExamsTypeModel.class);
			for (int i = 0; i < lists.size(); i++) {
				typelist.add(lists.get(i).getTypeName());
			}
			fillFirSubjects();
		}
	}

	@Override
	public void onError(String method, int statusCode, String errorInfo) {
		// The spinner is dismissed on any failure; a non-null error text is shown as a toast.
		if(progressUtils!=null){
			progressUtils.cancel();
		}
		if (getApplication() != null && errorInfo != null) {
			Utils.makeEventToast(getApplicationContext(), errorInfo, false);
		}
	}
}
