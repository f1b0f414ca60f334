/*
 * Shows the user's simulated-practice exam scores (examType 10) as a list fetched 20 rows a page.
 * The list reloads from page 1 on pull-to-refresh, on each search edit and on return from any
 * screen it starts, and grows a page at a time as it scrolls to its end. Every fetch goes through
 * request(), which records the page it asked for in requestedPages. onSuccess and onError take the
 * oldest entry off that queue, so each reply is applied as the page it was sent for even after
 * page has moved on. Row taps and the three entry buttons open other activities for a result, and
 * onActivityResult then triggers the reload.
 */
package com.valtario.common.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtario.common.refresh.EndlessRecyclerOnScrollListener;
import com.valtario.common.util.FastJsonUtils;
import com.valtario.common.util.ProgressUtils;
import com.valtario.common.util.Utils;
import com.valtario.common.view.ClearEditText;
import com.valtario.net.ApiAsyncTask;
import com.valtario.net.MarketAPI;
import com.valtario.psvep.R;
import com.valtario.training.activity.HistoryPracticeAnswerActivity;
import com.valtario.training.activity.RandomTrainingActivity;
import com.valtario.training.activity.SpecialTrainingActivity;
import com.valtario.training.adapter.ExamsAdapter;
import com.valtario.training.entity.ExamScore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class TabPracticeFragment extends Fragment implements  View.OnClickListener,
		ApiAsyncTask.ApiRequestListener, ListItemClickHelp {

	private static final String TAG = "TabPracticeFragment";

	/**
	 * Request code shared by all four activities this fragment starts, so onActivityResult reloads
	 * the list after any of them returns.
	 */
	private static final int REQUST_BACK = 100;
	private View rootView;
	public static RecyclerView mRecyclerView;
	private LinearLayoutManager mLinearLayoutManager;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private EndlessRecyclerOnScrollListener mEndlessRecyclerOnScrollListener;
	private ExamsAdapter mAdapter;
	private TextView count_tv;
	private ClearEditText et_search;
	private ImageView nav_btn_back;

	/**
	 * One-based page for the next request: refresh, search edits and returns reset it to 1,
	 * load-more adds one, and request() reads it afterwards.
	 */
	private int page = 1;
	/** The page of each request not yet answered, oldest first: replies come back in request order. */
	private List<Integer> requestedPages = new ArrayList<Integer>();
	/**
	 * Rows in display order; onClick(int, int) indexes it by adapter position and casts each row
	 * to ExamScore, which holds because only ExamScore lists are ever added.
	 */
	private List<Object> mDataList = new ArrayList<Object>();
	private String query = "";
	private boolean flag = true;
	public ProgressUtils progressUtils;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		rootView = inflater
				.inflate(R.layout.tab_practice_activity, null);


		initView();


		return rootView;
	}

	private void initView() {



		nav_btn_back = (ImageView) rootView.findViewById(R.id.nav_btn_back);
		nav_btn_back.setImageResource(R.drawable.oprea_btn_sel);
		nav_btn_back.setOnClickListener(this);

		count_tv = (TextView) rootView.findViewById(R.id.count_tv);

		rootView.findViewById(R.id.simulated_practice_ll).setOnClickListener(this);
		rootView.findViewById(R.id.special_training_ll).setOnClickListener(this);
		rootView.findViewById(R.id.errorQuestions_ll).setOnClickListener(this);


		mSwipeRefreshLayout =(SwipeRefreshLayout) rootView.findViewById(R.id.activity_main_swipe_refresh_layout);
		mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
		mRecyclerView.setLayoutManager(mLinearLayoutManager = new LinearLayoutManager(getActivity()));

		// The adapter gets mDataList and this fragment, whose onClick(int, int) handles row taps.
		mAdapter = new ExamsAdapter(getActivity(), mDataList, "TabPracticeFragment",this);
		mAdapter.setHasMoreData(true);
		mRecyclerView.setAdapter(mAdapter);

		et_search = (ClearEditText) rootView.findViewById(R.id.et_search);
		rootView.findViewById(R.id.iv_study_search).setOnClickListener(this);
		// The spinner shown here is cancelled by whichever of onSuccess or onError answers first.
		progressUtils = new ProgressUtils(getActivity());
		progressUtils.show();
		setLisentener();
		request();
	}

	private void setLisentener() {
		mSwipeRefreshLayout.setColorSchemeResources(R.color.title_bg);//设置刷新颜色
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Resetting page before request() makes the reply take the
				// replace-and-scroll-to-top branch in onSuccess.
				page = 1;
				request();
			}
		});
		mEndlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(mLinearLayoutManager)
		{
			@Override
			public void onLoadMore(int current_page) {
				// Load-more turns the footer on before the next page is asked for; a non-empty
				// reply later passes false for it through setHasMoreDataAndFooter.
				mAdapter.setHasFooter(true);
				page++;
				request();
			}
		};
		mRecyclerView.addOnScrollListener(mEndlessRecyclerOnScrollListener);
		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence txt, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit sends its own page-1 query, so typing "ab" queues two page-1 requests
				// and, since replies arrive in order, the list ends showing the reply for "ab".
				query = s.toString();
				page = 1;
				request();

			}
		});
	}


	private void request() {
		// Must run before the request is sent so the queue order matches the reply order that
		// onSuccess and onError rely on.
		requestedPages.add(page);
		// For a search of "ab" on page 3 the query string is ?query= plus the encoded "ab", then
		// &rows=20&page=3&examType=10.
		MarketAPI.getRequest(getActivity(), this, "/eidpws/training/examScore/find",
				"?query="+Utils.encodeParam(query)+"&rows=20&page="+page+"&examType=" + 10);//10 模拟练习

	}
	//可统计或者总量
	private void requestcount(){
		// Queued even though the URL sends no page, so the reply to this call still removes
		// exactly one entry.
		requestedPages.add(page);
		MarketAPI.getRequest(getActivity(),this,"/eidpws/training/examScore/find",
				"?examType="+ 10);
	}

	@Override
	public void onSuccess(String method, Object obj) throws JSONException,
			Exception {
		if ( progressUtils != null ) {
			progressUtils.cancel();
		}
		// This path is shared with requestcount(), so its responses land in this branch too, with
		// the page value current when it was sent.
		if (method.equals("/eidpws/training/examScore/find")) {
			// Taking the oldest entry pairs this reply with its own request: with page now 3 but
			// the queue holding [2, 3], this reply is handled as page 2.
			int replyPage = requestedPages.remove(0);
			List<ExamScore> list = FastJsonUtils.getBeanList(obj.toString(), ExamScore.class);
			if (list.size() > 0) {
				mSwipeRefreshLayout.setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.info).setVisibility(View.GONE);
				// A first-page reply replaces the whole list and scrolls to the top instead of
				// appending.
				if (replyPage == 1) {
					mSwipeRefreshLayout.setRefreshing(false);
					mDataList.clear();
					mAdapter.clear();
					mDataList.addAll(list);
					mAdapter.appendToList(mDataList);
					mRecyclerView.scrollToPosition(0);
				}else{
					mDataList.addAll(list);
					// Only the new tail goes to the adapter: with 40 rows held and a 20-row reply,
					// mDataList grows to 60 and subList(40, 60) is appended.
					mAdapter.appendToList(mDataList.subList(mDataList.size()-list.size(), mDataList.size()));
				}
				mAdapter.setHasMoreDataAndFooter(true, false);
				mEndlessRecyclerOnScrollListener.proseloading(false);
				mAdapter.notifyDataSetChanged();

			} else {
				// An empty first page clears the rows and shows the info view; an empty later page
				// leaves the rows alone and only calls setHasMoreDataAndFooter(false, true).
				if (replyPage == 1) {
					mSwipeRefreshLayout.setRefreshing(false);
					mDataList.clear();
					mAdapter.clear();
					rootView.findViewById(R.id.info).setVisibility(View.VISIBLE);
				}else{
					mAdapter.setHasMoreDataAndFooter(false, true);
				}
			}

		}


	}

	@Override
	public void onError(String method, int statusCode, final String errorInfo) {
		if ( progressUtils != null ) {
			progressUtils.cancel();
		}
		mSwipeRefreshLayout.setRefreshing(false);
		// The queue entry is always removed, but page goes through failedPage only when the failed
		// request was for the current page. With the queue at [2, 3], page 3 and page 2 failing,
		// page stays 3. failedPage gets the row count and page size 20, and its result becomes the
		// next page.
		if (requestedPages.remove(0) == page) {
			page = EndlessRecyclerOnScrollListener.failedPage(page, mDataList.size(), 20, mAdapter);
		}
		if (getActivity() != null && errorInfo != null) {
			Utils.makeEventToast(getActivity(), errorInfo , true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.nav_btn_back:
				TabMenuActivity.menuLayout.open();
				break;
			case R.id.simulated_practice_ll://模拟考试
				Intent intent = new Intent(getActivity(), 	RandomTrainingActivity.class);
				startActivityForResult(intent,REQUST_BACK);
				break;

			case R.id.special_training_ll://专项训练
                intent = new Intent(getActivity(), SpecialTrainingActivity.class);
				startActivityForResult(intent,REQUST_BACK);
				break;

			case R.id.errorQuestions_ll://错题集
				intent = new Intent(getActivity(), ErrorQuestionsActivity.class);
				startActivityForResult(intent,REQUST_BACK);
				break;
			default:
				break;
		}
	}


	@Override
	public void onClick(int position, int which) {
		// position comes from the adapter and must be a valid index into mDataList.
		ExamScore model = (ExamScore) mDataList.get(position);
		Intent intent = new Intent(getActivity(),HistoryPracticeAnswerActivity.class);
		intent.putExtra("examScoreId",model.getId());
		intent.putExtra("paperRecId",model.getExams().getId());
		intent.putExtra("paperTitle",model.getExams().getPaperTitle());
		// empRecId is read from the "passwordFile" preferences and is an empty string when that
		// key is missing.
		intent.putExtra("empRecId",getActivity().getSharedPreferences("passwordFile", Context.MODE_MULTI_PROCESS).getString("empRecId",""));
		// sumScore is formatted through Utils.getBigDecimalToString, and both totals travel as
		// strings.
		intent.putExtra("sumScore",""+Utils.getBigDecimalToString(model.getExams().getSumScore()));
		intent.putExtra("sumQuest",""+model.getExams().getSumQuest());
        startActivityForResult(intent,REQUST_BACK);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("lj","返回了");
		switch (requestCode)
		{
			// The list reloads from page 1 whatever resultCode comes back.
			case REQUST_BACK:
				page = 1;
				request();
				break;
			default:
				break;
		}
	}
}
