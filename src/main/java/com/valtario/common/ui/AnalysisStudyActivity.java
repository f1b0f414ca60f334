/*
 * Fetches study participation figures and draws them as a bar chart in a WebView, with a matching
 * list underneath. onCreate sizes the WebView, builds a query running from the first day of this
 * month to today, loads a local chart page and posts the query. onSuccess turns each chartDatas
 * entry into an axis label, a percentage, a total and a list row, then calls the page's
 * doCreatChart function. The call is made directly and again from onPageFinished, with the sign
 * flag limiting the callback to one draw. The search screen hands back a new query through
 * onActivityResult, which triggers a fresh request.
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
import com.valtario.common.bean.StudyReportQuery;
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

public class AnalysisStudyActivity extends BaseActivity implements
		View.OnClickListener, ApiAsyncTask.ApiRequestListener {

	/**
	 * Request code that links the search screen's result back to onActivityResult.
	 */
	static final int SEARCH_REQUESTCODE = 105;
	public static final String TEG = "AnalysisStudyActivity";
	public static final String TEG_ = TEG + "_";
	/**
	 * Shared-preferences key for saved search text; it is blanked when the back button is pressed.
	 */
	public static final String TEG_SEARCH_CENTENT = TEG + "_SEARCH_CENTENT";
	public static final String TEG_START_DATE = TEG + "_START_DATE";
	public static final String TEG_END_DATE = TEG + "_END_DATE";
	private WebView mWebView;
	private String type;
	private JSONArray listdate;
	/**
	 * Rebuilt on each successful reply and read later by the WebViewClient callback, so they must
	 * stay fields.
	 */
	JSONArray seriesArray, legendData, xAxisData, totalData;
	String caption;
	private String jsonString;
	/**
	 * False until onPageFinished has drawn the chart once; the rotate button resets it so the next
	 * finished page load draws again.
	 */
	private boolean sign = false;
	private StudyReportQuery studyRepsortQuery;
	private ReportListView mlist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_show_charts);
		WindowManager wm = (WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		View webView = findViewById(R.id.webview);
		ViewGroup.LayoutParams lp = webView.getLayoutParams();
		// getHeight is in pixels, so a 1920-pixel display gives a 1860-pixel WebView.
		lp.height = wm.getDefaultDisplay().getHeight() - 60;
		webView.setLayoutParams(lp);

		// Default query covers the first day of the current month up to today, with an empty
		// course filter.
		studyRepsortQuery = new StudyReportQuery();
		studyRepsortQuery.setDate(Utils.getFirstdayofThisMonth());
		studyRepsortQuery.setEndDate(Utils.getCurrentDate());
		studyRepsortQuery.setStudyScourse("");
		// initialize must run before getData so that mWebView and mlist exist when a reply
		// arrives.
		initialize();
		getData();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initialize() {
		((TextView) findViewById(R.id.title)).setText("学习参与率");
		findViewById(R.id.nav_btn_back).setOnClickListener(this);
		findViewById(R.id.right).setOnClickListener(this);
		findViewById(R.id.right1).setOnClickListener(this);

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
		mWebView.getSettings().setAllowFileAccess(true); // 设置可以访问文件
		mWebView.getSettings().setDefaultTextEncodingName("UTF-8");

		// Local asset page that is expected to define the doCreatChart function called after each
		// reply.
		mWebView.loadUrl("file:///android_asset/echart/chart_bar.html");

	}

	private void getData() {
		// A new ProgressUtils is created per request; onSuccess dismisses it in its finally block
		// and onError dismisses it directly.
		progressUtils = new ProgressUtils(this);
		progressUtils.show();
		Log.i("lj", "json" + JSON.toJSONString(studyRepsortQuery));
		Log.i("lj", "地址：/eidpws/report/examsAnalysis/findExamsPassRate");
		// The reply arrives in onSuccess or onError, with method set to this path.
		MarketAPI.postRequest(getApplicationContext(), this,
				JSON.toJSONString(studyRepsortQuery),
				"/eidpws/report/studyAnalysis/findStudyPassRate");
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nav_btn_back:
			// Clears the saved search text before leaving, so it is not carried into the next
			// visit.
			sp.edit().putString(TEG_SEARCH_CENTENT, "").commit();
			finish();
			break;
		case R.id.right:
			// 搜索
			Intent intent = new Intent(this.getApplicationContext(),
					AnalysisSearchActivity.class);
			// Sends the current query, orientation and tag strings to the search screen.
			intent.putExtra("studyRepsortQuery ", studyRepsortQuery);
			intent.putExtra("orientation", getResources().getConfiguration().orientation);
			intent.putExtra("teg", TEG);
			intent.putExtra("flage", TEG_);
			startActivityForResult(intent, SEARCH_REQUESTCODE);

			break;
		case R.id.right1:
			sign = false;
			// Flips between portrait and landscape; any other orientation value leaves the request
			// unchanged.
			int mCurrentOrientation = getResources().getConfiguration().orientation;
			if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			}

			break;
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code is not checked, so any returned intent with this request code replaces
		// the query and reloads.
		if (data != null && SEARCH_REQUESTCODE == requestCode) {
			studyRepsortQuery = (StudyReportQuery) data.getExtras()
					.getSerializable("StudyReportQuery");
			getData();
		}
	}

	@Override
	public void onSuccess(String method, Object obj) throws JSONException,
			Exception {
		// Replies for other methods are ignored.
		if ("/eidpws/report/studyAnalysis/findStudyPassRate".equals(method)) {
			Log.i("lj", "成功" + obj.toString());
			caption = null;
			try {
				jsonString = obj.toString();
				JSONObject jsonData = new JSONObject(jsonString);
				// A missing or null chartDatas shows the info view instead of the chart; the early
				// return still passes through finally, so the spinner is dismissed.
				if (!jsonData.has("chartDatas") || jsonData.isNull("chartDatas")) {
					caption = null;
					findViewById(R.id.info).setVisibility(View.VISIBLE);
					mWebView.setVisibility(View.GONE);
					return;
				}
				JSONArray array = new JSONArray(jsonData.get("chartDatas")
						.toString());
				int len = array.length();
				seriesArray = new JSONArray();
				legendData = new JSONArray();
				xAxisData = new JSONArray();
				totalData = new JSONArray();
				listdate = new JSONArray();
				// getString throws if title is absent; the catch below absorbs it and the views
				// keep their previous state.
				caption = jsonData.getString("title");
				if (len > 0) {						
				for (int i = 0; i < len; i++) {
					JSONObject json = (JSONObject) array.get(i);
					// Label is the name followed by both counts: name "A" with data [3, 4] gives
					// "A [3 / 4]". parseInt throws on a non-integer such as "3.5", which ends
					// processing of the reply through the catch.
					xAxisData.put(json.get("name")+" ["+Integer.parseInt(json.getJSONArray("data").get(0).toString())+" / "+Integer.parseInt(json.getJSONArray("data").get(1).toString())+"]");
					double data0 = Double.parseDouble(json.getJSONArray("data").get(0).toString());
					double data1 = Double.parseDouble(json.getJSONArray("data").get(1).toString());
					// Stays 0 when the total is 0, so an empty group plots as 0.00 instead of NaN
					// or Infinity.
					double data = 0;
					if(data1!=0){
						data = data0/data1;
					}
					
					// Percentage string with two decimals: 3 / 4 gives "75.00".
					seriesArray.put(new DecimalFormat("0.00").format(100*data));
					totalData.put(Double.parseDouble(json.getJSONArray("data").get(1).toString()));
					listdate.put(insetDate(json.getJSONArray("data"),json.optString("name")));
				}
				
				// Handles the case where the chart page is still loading; after the first finished
				// load, sign stops later reloads from redrawing.
				mWebView.setWebViewClient(new WebViewClient() {
					@Override
					public void onPageFinished(WebView view, String url) {


					        if (!sign) {
					        	 view.loadUrl("javascript:doCreatChart(" + jsString(legendData.toString()) + "," + jsString(xAxisData.toString()) + "," + jsString(seriesArray.toString())
										+ "," + jsString(String.valueOf(caption)) + ")");
							}    
					        sign = true;
					}

				
				});
				// Draws immediately in case the page has already finished loading. legendData is
				// always sent as an empty array.
				mWebView.loadUrl("javascript:doCreatChart(" + jsString(legendData.toString()) + "," + jsString(xAxisData.toString()) + "," + jsString(seriesArray.toString())
						+ "," + jsString(String.valueOf(caption)) + ")");

				findViewById(R.id.info).setVisibility(View.GONE);
				mWebView.setVisibility(View.VISIBLE);
				
				// Each row comes from insetDate, so the list shows the name followed by the raw
				// data values.
				ReportAdapter adapter = new ReportAdapter(listdate,this);
				mlist.setAdapter(adapter);
				}else{
					caption = null;
					findViewById(R.id.info).setVisibility(View.VISIBLE);
					mWebView.setVisibility(View.GONE);
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs on every path, including the early return and caught exceptions.
				if (progressUtils != null)
					progressUtils.cancel();
			}
		}

	}

	@Override
	public void onError(String method, int statusCode, String errorInfo) {
		Log.i("lj", "失败" + errorInfo);
		if (progressUtils != null)
			progressUtils.cancel();
		// Without an error message there is nothing to show, so it returns after dismissing the
		// spinner.
		if (getApplication() == null || errorInfo == null) {
			return;
		}
		// Status 1085 gets a modal dialog; every other status gets a toast.
		if (statusCode == 1085) {
			Dialog dialog = DialogFactory.newDailogObject(this, errorInfo);
			dialog.show();
		} else {
			Utils.makeEventToast(getApplicationContext(), errorInfo, false);
		}
	}

	private static String jsString(String value) {
		// JavaScript string literal usable inside a javascript: URL
		return JSONObject.quote(value).replace("%", "\\u0025")
				.replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
	}

	/**
	 * For example, title "A" with [3, 4] gives ["A", "3", "4"]; values are converted with
	 * optString.
	 */
	private JSONArray  insetDate(JSONArray value,String title) {
		// row for the list: the title first, then each data value
		JSONArray jr = new JSONArray();
		jr.put(title);
		int size = value.length();
		for (int i = 0; i < size; i++) { 
			jr.put(value.optString(i));		
		}
		return jr;

	}

}
