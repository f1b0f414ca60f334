/*
 * Shows pass or viewing rates as a list, one row per organisation or employee, and drills down on
 * tap. onCreate builds the query from the intent extras orgId, curse and id, and getData picks an
 * endpoint from the title and from whether an organisation is set. onSuccess maps any reply to
 * ChartModel and installs an adapter that prints each row's name and its rate. Tapping a row whose
 * name contains "-" opens another instance of this activity, keyed by the part before the dash.
 * The search screen returns a replacement query through onActivityResult.
 */
package com.valtario.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.valtario.common.bean.ChartData;
import com.valtario.common.bean.ChartModel;
import com.valtario.common.bean.StudyReportQuery;
import com.valtario.common.util.FastJsonUtils;
import com.valtario.common.util.ProgressUtils;
import com.valtario.common.util.Utils;
import com.valtario.net.ApiAsyncTask;
import com.valtario.net.MarketAPI;
import com.valtario.psvep.R;

import java.text.NumberFormat;
import java.util.List;

import org.json.JSONException;

public class AnalysisStudyActivity2 extends BaseActivity  implements
        View.OnClickListener, ApiAsyncTask.ApiRequestListener {

    static final int SEARCH_REQUESTCODE = 105;
    /**
     * Same tag value as AnalysisStudyActivity, so the search screen receives identical tag strings
     * from both screens.
     */
    public static final String TEG = "AnalysisStudyActivity";
    public static final String TEG_ = TEG + "_";

    private StudyReportQuery studyRepsortQuery;
    private ListView listView;
    private String orgId;
    private String curse;
    /**
     * Set only by a drill-down from a row tap; when present it takes the place of orgId.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analysis_study2);

        findViewById(R.id.nav_btn_back).setOnClickListener(this);
        findViewById(R.id.right).setOnClickListener(this);
        findViewById(R.id.right1).setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getIntent().getStringExtra("title"));
        orgId = getIntent().getStringExtra("orgId");
        curse = getIntent().getStringExtra("curse");
        id = getIntent().getStringExtra("id");
        studyRepsortQuery = new StudyReportQuery();
        studyRepsortQuery.setDate(Utils.getFirstdayofThisMonth());
        studyRepsortQuery.setEndDate(Utils.getCurrentDate());
        studyRepsortQuery.setStudyScourse("");
        if (!TextUtils.isEmpty(orgId)) {
            studyRepsortQuery.setOrgId(orgId);
        }
        if (!TextUtils.isEmpty(curse)) {
            studyRepsortQuery.setCourseId(curse);
        }
        // Applied after orgId, so a drill-down id overrides any caller-supplied orgId.
        if (!TextUtils.isEmpty(id)) {
            studyRepsortQuery.setOrgId(id);
        }
        listView = (ListView) findViewById(R.id.list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ChartData item = (ChartData) parent.getItemAtPosition(position);
                // Only names with a dash open a drill-down. "12-Sales" passes id "12"; the new
                // screen gets just the id and the title, not the course.
                if (item.getName().contains("-")) {
                    Intent intent = new Intent(AnalysisStudyActivity2.this, AnalysisStudyActivity2.class);
                    intent.putExtra("id", item.getName().split("-")[0]);
                    intent.putExtra("title", getIntent().getStringExtra("title"));
                    startActivity(intent);
                }
            }
        });
        getData();
    }

    public void getData() {
        progressUtils = new ProgressUtils(this);
        progressUtils.show();
        // No organisation selects the summary endpoints, and an organisation selects the
        // per-employee endpoints. Either study title chooses studyAnalysis; any other title
        // chooses examsAnalysis.
        if (TextUtils.isEmpty(studyRepsortQuery.getOrgId())) {
            if (TextUtils.equals(getIntent().getStringExtra("title"), "学习合格率") || TextUtils.equals(getIntent().getStringExtra("title"), "员工观看率")) {
                MarketAPI.postRequest(this, this,
                        JSON.toJSONString(studyRepsortQuery),
                        "/eidpws/report/studyAnalysis/findStudyPassRate");
            } else {
                MarketAPI.postRequest(this, this,
                        JSON.toJSONString(studyRepsortQuery),
                        "/eidpws/report/examsAnalysis/findExamsPassRate");
            }
        } else {
            if (TextUtils.equals(getIntent().getStringExtra("title"), "学习合格率") || TextUtils.equals(getIntent().getStringExtra("title"), "员工观看率")) {
                MarketAPI.postRequest(this, this,
                        JSON.toJSONString(studyRepsortQuery),
                        "/eidpws/report/studyAnalysis/findEmpPassRate");
            } else {
               MarketAPI.postRequest(this, this,
                        JSON.toJSONString(studyRepsortQuery),
                        "/eidpws/report/examsAnalysis/findEmpPassRate");
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not checked. Any returned intent replaces the query, which keeps this
        // screen's organisation and course, and reloads.
        if (data != null && SEARCH_REQUESTCODE == requestCode) {
            studyRepsortQuery = (StudyReportQuery) data.getExtras()
                    .getSerializable("StudyReportQuery");
            // Keeps the same precedence as onCreate: a drill-down id wins over the caller's orgId.
            studyRepsortQuery.setOrgId(TextUtils.isEmpty(id) ? orgId : id);
            studyRepsortQuery.setCourseId(curse);
            getData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_btn_back:
                finish();
                break;
            case R.id.right:
                Intent intent = new Intent(this.getApplicationContext(),
                        AnalysisSearchActivity.class);
                // The query travels under the key "examsReportQuery", not the key the other chart
                // screen uses.
                intent.putExtra("examsReportQuery", studyRepsortQuery);
                intent.putExtra("orientation", getResources().getConfiguration().orientation);
                intent.putExtra("teg", TEG);
                intent.putExtra("flage", TEG_);
                startActivityForResult(intent, SEARCH_REQUESTCODE);
                break;
        }
    }

    @Override
    public void onSuccess(String method, Object obj) throws JSONException, Exception {
        // The method is not checked, so every successful reply is parsed as a ChartModel.
        if (progressUtils != null) {
            progressUtils.cancel();
        }
            ChartModel bean = FastJsonUtils.getSingleBean(obj.toString(),
                    ChartModel.class);
            // Captured by the anonymous adapter below; each reply installs a new adapter over a
            // new list.
            final List<ChartData> chartDatas = bean.getChartDatas();

            listView.setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    return chartDatas.size();
                }

                @Override
                public ChartData getItem(int position) {
                    return chartDatas.get(position);
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    ChartData item = getItem(position);
                    if (convertView == null) {
                        // Child views are cached as tags keyed by their own ids, so reused rows
                        // skip findViewById.
                        convertView = View.inflate(AnalysisStudyActivity2.this, R.layout.item_study_analysis, null);
                        convertView.setTag(R.id.text1, convertView.findViewById(R.id.text1));
                        convertView.setTag(R.id.text2, convertView.findViewById(R.id.text2));
                    }
                    TextView text1 = (TextView) convertView.getTag(R.id.text1);
                    TextView text2 = (TextView) convertView.getTag(R.id.text2);
                    // Shows the text after the first dash: "12-Sales" shows "Sales", and "12-A-B"
                    // shows only "A".
                    if (item.getName().contains("-")) {
                        text1.setText(item.getName().split("-")[1]);
                    } else {
                        text1.setText(item.getName());
                    }
                    String[] data = item.getData();
                    String format;
                    // A zero total shows "0%", which avoids dividing by zero.
                    if (Integer.valueOf(data[1]) == 0) {
                        text2.setText("0%");
                    } else {
                        NumberFormat nf = NumberFormat.getNumberInstance();
                        // For data ["1", "3"] this gives 33.333…, printed as "33.33%".
                        // NumberFormat uses the default locale's separators.
                        double percent = Double.valueOf(data[0]) / Double.valueOf(data[1]) * 100;
                        nf.setMaximumFractionDigits(2);
                        format = nf.format(percent);
                        text2.setText(format + "%");
                    }
                    return convertView;
                }
            });
        }


    @Override
    public void onError(String method, int statusCode, String errorInfo) {
        // Shows the error message as a toast, whatever the status code.
        Utils.makeEventToast(this, errorInfo, false);
        if (progressUtils != null) {
            progressUtils.cancel();
        }
    }
}
