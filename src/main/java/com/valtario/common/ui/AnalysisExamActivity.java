/*
 * Shows exam pass rates as a bar chart in a WebView plus a table below it. onCreate sizes the
 * WebView, sets a default query (first day of this month to today, empty exam filter), loads a
 * local chart page and calls getData, which posts the query as JSON. The response arrives in
 * onSuccess or onError. onSuccess turns each chartDatas item into an axis label, a percentage and
 * a table row, then calls the page's doCreatChart function. The search button starts
 * AnalysisSearchActivity for a result; the returned query replaces the current one and the data is
 * fetched again.
 */
package com.valtario.common.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.valtario.common.adapter.ReportAdapter;
import com.valtario.common.bean.ExamsReportQuery;
import com.valtario.common.util.DialogFactory;
import com.valtario.common.util.ProgressUtils;
import com.valtario.common.util.Utils;
import com.valtario.common.view.ReportListView;
import com.valtario.net.ApiAsyncTask;
import com.valtario.net.MarketAPI;
import com.valtario.psvep.R;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考试通过率
 */
public class AnalysisExamActivity extends BaseActivity implements View.OnClickListener, ApiAsyncTask.ApiRequestListener {
    private WebView mWebView;
    public static final String TEG = "AnalysisExamActivity";

    /**
     * Prefix passed as "flage" to AnalysisSearchActivity, which adds it to its own key names, so
     * TEG_ + "SEARCH_CENTENT" gives the same "AnalysisExamActivity_SEARCH_CENTENT" key that the
     * search screen writes.
     */
    public static final String TEG_ = "AnalysisExamActivity_";
    public static final String TEG_SEARCH_CENTENT=TEG_+"SEARCH_CENTENT";
    public static final String TEG_START_DATE=TEG_+"START_DATE";
    public static final String TEG_END_DATE=TEG_+"END_DATE";

    /**
     * Matched in onActivityResult to recognise results from the search screen.
     */
    static final int SEARCH_REQUESTCODE = 105;
    private ExamsReportQuery examsReportQuery;
    private ReportListView mlist;
    /**
     * True once the WebViewClient has drawn the chart after a page load, so later page-finished
     * events do not draw it again.
     */
    private boolean sign = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_show_charts);
        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        View webView = findViewById(R.id.webview);
        ViewGroup.LayoutParams lp = webView.getLayoutParams();
        // Display height minus 60 pixels; for example, a 1920-pixel-high display gives a
        // 1860-pixel WebView.
        lp.height = wm.getDefaultDisplay().getHeight() - 60;
        webView.setLayoutParams(lp);
        examsReportQuery = new ExamsReportQuery();
        examsReportQuery.setDate(Utils.getFirstdayofThisMonth());
        examsReportQuery.setEndDate(Utils.getCurrentDate());
        // An empty exam name sends no name filter in the first request.
        examsReportQuery.setExams("");
        initialize();
        getData();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initialize() {
        findViewById(R.id.nav_btn_back).setOnClickListener(this);
        findViewById(R.id.right).setOnClickListener(this);
        findViewById(R.id.right1).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText("考试通过率");
        mWebView = (WebView) findViewById(R.id.webview);
        mlist = (ReportListView) findViewById(R.id.list);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.setHorizontalScrollbarOverlay(true);
        mWebView.setVerticalScrollbarOverlay(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setBlockNetworkImage(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        // Loads only the chart page; the chart is drawn later, when onSuccess calls doCreatChart
        // with the data.
        mWebView.loadUrl("file:///android_asset/echart/chart_bar.html");
    }

    private void getData() {
        // A new progress dialog is created on every request; onSuccess and onError both cancel it.
        progressUtils = new ProgressUtils(this);
        progressUtils.show();
        Log.i("lj", "json" + JSON.toJSONString(examsReportQuery));
        Log.i("lj", "地址：/eidpws/report/examsAnalysis/findExamsPassRate");
        // The endpoint path is also the method string that onSuccess compares against, so both
        // must be changed together.
        MarketAPI.postRequest(getApplicationContext(), this, JSON.toJSONString(examsReportQuery), "/eidpws/report/examsAnalysis/findExamsPassRate");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right:
                Intent intent = new Intent(
                        getApplicationContext(),
                        AnalysisSearchActivity.class);
                // The search screen starts from the current query and opens in the same
                // orientation as this screen.
                intent.putExtra("examsReportQuery", examsReportQuery);
                intent.putExtra("orientation", getResources().getConfiguration().orientation);

                // teg makes the search screen label the text field as an exam name; flage is the
                // prefix for its preference keys.
                intent.putExtra("teg",TEG);
                intent.putExtra("flage",TEG_);
                startActivityForResult(intent, SEARCH_REQUESTCODE);
                break;

            case R.id.nav_btn_back:
                // Clearing the saved search text means the search screen's restore check fails
                // next time, so it falls back to the default dates.
                sp.edit().putString(TEG_SEARCH_CENTENT,"").commit();
                finish();
                break;

            case R.id.right1:
                // Resetting the flag lets the next onPageFinished call doCreatChart again after
                // the orientation changes.
                sign = false;
                int mCurrentOrientation = getResources().getConfiguration().orientation;
                if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; a non-null data Intent is enough, and the search screen sends
        // one only from its save button.
        if (data != null && SEARCH_REQUESTCODE == requestCode) {
            // The extra key must match the one AnalysisSearchActivity uses for exam queries.
            examsReportQuery = (ExamsReportQuery) data.getExtras().getSerializable("examsReportQuery");
            getData();
        }
    }

    String caption;

    @Override
    public void onSuccess(String method, Object obj) throws JSONException, Exception {
        if ("/eidpws/report/examsAnalysis/findExamsPassRate".equals(method)) {
            Log.i("lj", "成功" + obj.toString());
            // Cleared before parsing so that a failed response does not leave the previous chart
            // title behind.
            caption = null;
            try {
                jsonString = obj.toString();
                JSONObject jsonData = new JSONObject(jsonString);
                // A missing or JSON-null chartDatas, like an empty array, hides the chart and
                // shows the info view.
                if (jsonData.has("chartDatas") && !jsonData.isNull("chartDatas")) {
                    JSONArray array = new JSONArray(jsonData.get("chartDatas").toString());
                    int len = array.length();
                    // All arrays are rebuilt on each response, so a new search replaces the old
                    // chart and table instead of adding to them.
                    seriesArray = new JSONArray();
                    legendData = new JSONArray();
                    xAxisData = new JSONArray();
                    listdate = new JSONArray();
                    caption = jsonData.getString("title");
                    if (len > 0) {
                        for (int i = 0; i < len; i++) {
                            JSONObject json = (JSONObject) array.get(i);
                            // Each item's data holds the passed count and then the total. For
                            // example, name "A" with data [3,4] gives the label "A [3 / 4]". A
                            // value that is not an integer throws, and the catch below skips the
                            // whole redraw.
                            xAxisData.put(json.get("name") + " [" + Integer.parseInt(json.getJSONArray("data").get(0).toString()) + " / " + Integer.parseInt(json.getJSONArray("data").get(1).toString()) + "]");
                            double data1 = Double.parseDouble(json.getJSONArray("data").get(0).toString());
                            double data2 = Double.parseDouble(json.getJSONArray("data").get(1).toString());
                            double data = 0.0f;
                            // A zero total leaves the rate at 0 instead of dividing by zero.
                            if (data2 != 0) {
                                data = data1 / data2;
                            }
                            // Stored as a percentage string with two decimals; 3/4 becomes "75.00"
                            // and a zero total becomes "0.00".
                            seriesArray.put(new DecimalFormat("0.00").format(data * 100));
                            // Each table row is the name followed by each data value as a string,
                            // for example ["A","3","4"].
                            listdate.put(insetDate(json.getJSONArray("data"), json.optString("name")));

                        }
                        // Covers the case where the chart page is still loading: the chart is
                        // drawn when the page finishes, and only once per page load.
                        mWebView.setWebViewClient(new WebViewClient() {
                            @Override
                            public void onPageFinished(WebView view, String loc) {
                                if (!sign) {
                                    // legendData is never filled, so the chart always receives
                                    // "[]" as its legend.
                                    view.loadUrl("javascript:doCreatChart('" + escapeJs(legendData.toString()) + "','" + escapeJs(xAxisData.toString()) + "','" + escapeJs(seriesArray.toString()) + "','" + escapeJs(caption) + "')");
                                }
                                sign = true;
                            }
                        });
                        // Draws right away when the page has already loaded; if it has not, the
                        // client above draws the chart instead.
                        mWebView.loadUrl("javascript:doCreatChart('" + escapeJs(legendData.toString()) + "','" + escapeJs(xAxisData.toString()) + "','" + escapeJs(seriesArray.toString()) + "','" + escapeJs(caption) + "')");
                        findViewById(R.id.info).setVisibility(View.GONE);
                        mWebView.setVisibility(View.VISIBLE);
                        ReportAdapter adapter = new ReportAdapter(listdate, this);
                        mlist.setAdapter(adapter);

                    } else {
                        caption = null;
                        findViewById(R.id.info).setVisibility(View.VISIBLE);
                        mWebView.setVisibility(View.GONE);

                    }
                } else {
                    caption = null;
                    findViewById(R.id.info).setVisibility(View.VISIBLE);
                    mWebView.setVisibility(View.GONE);

                }

            } catch (Exception e) {
                // Parse errors are only logged, so the screen keeps whatever it showed before.
                e.printStackTrace();
            } finally {
                // Runs on every outcome, including the empty case and parse failures, so the
                // progress dialog never stays open after a response.
                if (progressUtils != null) {
                    progressUtils.cancel();
                }
            }
        }
    }

    @Override
    public void onError(String method, int statusCode, String errorInfo) {
        Log.i("lj", "失败" + errorInfo);
        if (progressUtils != null) {
            progressUtils.cancel();
        }
        if (getApplication() != null && errorInfo != null) {
            // Status 1085 gets a dialog that stays until dismissed; every other status gets a
            // toast. A null errorInfo shows nothing.
            if (statusCode == 1085) {
                Dialog dialog = DialogFactory.newDailogObject(this, errorInfo);
                dialog.show();
            } else {
                Utils.makeEventToast(getApplicationContext(), errorInfo, false);
            }
        }
    }

    private String jsonString;
    private JSONArray listdate;
    JSONArray legendData, seriesArray, xAxisData;

    /**
     * 转义字符串，使其可安全放入 JavaScript 单引号参数中
     */
    private static String escapeJs(String value) {
        // Backslashes are doubled first so that the backslashes added before quotes are not
        // doubled again; for example, O'Neil becomes O\'Neil. A null value becomes the text
        // "null".
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * Builds one table row: the title first, then each element of value as a string.
     */
    private JSONArray insetDate(JSONArray value, String title) {
        JSONArray jr = new JSONArray();
        jr.put(title);
        int size = value.length();
        for (int i = 0; i < size; i++) {
            jr.put(value.optString(i));
        }
        return jr;
    }
}
