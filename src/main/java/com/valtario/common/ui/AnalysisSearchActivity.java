/*
 * Search form for the analysis screens. It takes a search text and a start and end date, saves
 * them in shared preferences, and returns them as a query to the screen that started it. The "teg"
 * extra picks the field label and which query type is built. The "flage" extra is a prefix for the
 * three preference keys, so each calling screen restores its own last search. The orientation
 * extra fixes the screen to the caller's orientation.
 */
package com.valtario.common.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valtario.common.bean.ExamsReportQuery;
import com.valtario.common.bean.StudyReportQuery;
import com.valtario.common.util.DateSelectUtil;
import com.valtario.common.util.Utils;
import com.valtario.psvep.R;

public class AnalysisSearchActivity extends BaseActivity implements View.OnClickListener {

	private EditText query_ed;
	private TextView start_date_et;
	private TextView end_date_et;

	public static final String SEARCH_CENTENT="SEARCH_CENTENT";
	public static final String START_DATE="START_DATE";
	public static final String END_DATE="END_DATE";

	private String flage;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The default is ORIENTATION_PORTRAIT, so a missing extra locks the screen to
		// portrait.
		if (this.getIntent().getIntExtra("orientation", Configuration.ORIENTATION_PORTRAIT) == Configuration.ORIENTATION_PORTRAIT) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			// landscape is recorded here but not read anywhere else in this class.
			landscape = false;
		} else if (this.getIntent().getIntExtra("orientation", Configuration.ORIENTATION_PORTRAIT) == Configuration.ORIENTATION_LANDSCAPE) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			landscape = true;
		}
		// Requires the launching intent to carry extras; with "flage" as the prefix, START_DATE
		// becomes a key such as "AnalysisExamActivity_START_DATE".
		flage=getIntent().getExtras().getString("flage");
		setContentView(R.layout.analysis_query_right);
		init();
	}
	@SuppressLint("NewApi")
	private void init() {
		// teg must be present; init and onClick call equals on it without a null check.
		teg=getIntent().getStringExtra("teg");
		findViewById(R.id.nav_btn_back).setVisibility(View.VISIBLE);
		findViewById(R.id.nav_btn_back).setOnClickListener(this);
		findViewById(R.id.right).setVisibility(View.VISIBLE);
		findViewById(R.id.right).setOnClickListener(this);
		findViewById(R.id.right).setBackgroundResource(R.drawable.save_btn_sel);
		((TextView) findViewById(R.id.title)).setText(getString(R.string.select));
		findViewById(R.id.clear_ll).setOnClickListener(this);

		query_ed = (EditText) findViewById(R.id.query_ed);
		start_date_et = (TextView) findViewById(R.id.start_date_et);
		end_date_et = (TextView) findViewById(R.id.end_date_et);

		// Saved values are restored only when all three are non-empty. If any one is empty, for
		// example after the exam screen clears the search text, the form shows this month's first
		// day, today and an empty search.
		if (!sp.getString(flage+START_DATE, "").isEmpty() && !sp.getString(flage+END_DATE, "").isEmpty() && !sp.getString(flage+SEARCH_CENTENT, "").isEmpty()) {
			start_date_et.setText(sp.getString(flage+START_DATE, ""));
			end_date_et.setText(sp.getString(flage+END_DATE, ""));
			query_ed.setText(sp.getString(flage+SEARCH_CENTENT, ""));

		} else {
			start_date_et.setText(Utils.getFirstdayofThisMonth());
			end_date_et.setText(Utils.getCurrentDate());
			query_ed.setText("");
		}

		findViewById(R.id.start_date_et).setOnClickListener(this);
		findViewById(R.id.end_date_et).setOnClickListener(this);
		new DateSelectUtil(this, start_date_et);
		new DateSelectUtil(this, end_date_et);


		// Only the exam and study callers are recognised; any other teg keeps the layout's default
		// label.
		if(teg.equals(AnalysisExamActivity.TEG)){
			((TextView)findViewById(R.id.contact_tv)).setText("考试名称");

		}else if(teg.equals("AnalysisStudyActivity")) {

			((TextView) findViewById(R.id.contact_tv)).setText("学习资料");
		}


	}
	boolean landscape = false;
	private String teg;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.right:

				Intent intent = new Intent();
				// Each branch builds its own query type, saves it under the prefixed keys so the
				// next open restores it, and attaches it under the key its caller reads.
				if(teg.equals(AnalysisExamActivity.TEG)){
					ExamsReportQuery examsReportQuery=new ExamsReportQuery();
					examsReportQuery.setExams(query_ed.getText().toString().trim());
					examsReportQuery.setDate(start_date_et.getText().toString());
					examsReportQuery.setEndDate(end_date_et.getText().toString());

					// Each value is written with its own commit, so they are stored one after
					// another rather than as a single change.
					sp.edit().putString(flage+START_DATE, examsReportQuery.getDate()).commit();
					sp.edit().putString(flage+END_DATE, examsReportQuery.getEndDate()).commit();
					sp.edit().putString(flage+SEARCH_CENTENT, examsReportQuery.getExams()).commit();

					intent.putExtra("examsReportQuery",examsReportQuery);

				}else if(teg.equals("AnalysisStudyActivity")) {
					StudyReportQuery studyReportQuery=new StudyReportQuery();
					studyReportQuery.setExams(query_ed.getText().toString().trim());
					// The one text field fills both the exams and the study-course filters; the
					// study course value is what gets saved as the search text.
					studyReportQuery.setStudyScourse(query_ed.getText().toString().trim());
					studyReportQuery.setDate(start_date_et.getText().toString());
					studyReportQuery.setEndDate(end_date_et.getText().toString());

					sp.edit().putString(flage+START_DATE, studyReportQuery.getDate()).commit();
					sp.edit().putString(flage+END_DATE, studyReportQuery.getEndDate()).commit();
					sp.edit().putString(flage+SEARCH_CENTENT, studyReportQuery.getStudyScourse()).commit();

					intent.putExtra("StudyReportQuery",studyReportQuery);
				}

				// Result code 1 carries the query; AnalysisExamActivity checks only that the
				// returned data is non-null.
				setResult(1, intent);
				finish();
				break;
			case R.id.nav_btn_back:
				finish();
			case R.id.clear_ll:
				// Resets the form to the defaults shown when there is no saved search; the saved
				// preferences stay unchanged until the next save.
				query_ed.setText("");
				start_date_et.setText(Utils.getFirstdayofThisMonth());
				end_date_et.setText(Utils.getCurrentDate());
				break;
			default:
				break;
		}
	}

}
