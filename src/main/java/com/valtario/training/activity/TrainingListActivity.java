/*
 * Lists exam score records from a paged server query, ten rows per page, with pull-to-refresh,
 * endless scrolling and a search box. Refresh, the search click and every text change reset page
 * to 1, while reaching the end of the list increments it. Each of these paths calls request, which
 * records the page in requestedPages before sending. onSuccess takes the oldest recorded page to
 * decide whether to replace the list (page 1) or append to it. onError uses the same entry to
 * decide whether to roll page back. Tapping a row opens HistoryPracticeAnswerActivity for that
 * record.
 */
package com.valtario.training.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.valtario.common.refresh.EndlessRecyclerOnScrollListener;
import com.valtario.common.ui.BaseActivity;
import com.valtario.common.ui.ListItemClickHelp;
import com.valtario.common.util.FastJsonUtils;
import com.valtario.common.util.ProgressUtils;
import com.valtario.common.util.Utils;
import com.valtario.common.view.ClearEditText;
import com.valtario.net.ApiAsyncTask;
import com.valtario.net.MarketAPI;
import com.valtario.psvep.R;
import com.valtario.training.adapter.ExamsAdapter;
import com.valtario.training.entity.ExamScore;

import java.util.ArrayList;
import java.util.List;

public class TrainingListActivity extends BaseActivity implements ApiAsyncTask.ApiRequestListener, View.OnClickListener, ListItemClickHelp{
    private static final String TAG = "TrainingListActivity";
    private SwipeRefreshLayout mSwipeRefreshLayout; // 下拉刷新
    public static RecyclerView mRecyclerView; // 列表
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Page of the newest request, starting at 1. It can differ from the page of the reply being
     * handled.
     */
    private int page = 1;
    /**
     * Holds every row loaded so far. The adapter gets the same rows appended, so the two are
     * cleared together on a page-1 reply.
     */
    private List<Object> mDataList = new ArrayList<Object>(); // 列表数据
    private ExamsAdapter mAdapter;
    private ClearEditText et_search; // 搜索框
    private String query = "";
    /** The page of each request not yet answered, oldest first: replies come back in request order. */
    private List<Integer> requestedPages = new ArrayList<Integer>();
    private EndlessRecyclerOnScrollListener mEndlessRecyclerOnScrollListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trainning_list_activity);
        initViews();
    }

    private void initViews() {

        findViewById(R.id.nav_btn_back).setOnClickListener(this);
        /*************下拉刷新与加载更多*********/
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.title_bg);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                request();
            }
        });

        mRecyclerView.setLayoutManager(mLinearLayoutManager = new LinearLayoutManager(this));
        mAdapter = new ExamsAdapter(this, mDataList, TAG,this);
        mAdapter.setHasMoreData(true);
        mRecyclerView.setAdapter(mAdapter);

        mEndlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(mLinearLayoutManager) {

            @Override
            public void onLoadMore(int current_page) {
                mAdapter.setHasFooter(true);

                // page moves on before the request, so request() records the new number in
                // requestedPages.
                page++;
                request();
            }
        };
        mRecyclerView.addOnScrollListener(mEndlessRecyclerOnScrollListener);
        /*******搜索框**********/
        et_search = (ClearEditText) findViewById(R.id.et_search);
        findViewById(R.id.iv_study_search).setOnClickListener(this);
        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence txt, int start,
                                      int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // request() reads the box again and trims it, so this value is replaced at once.
                // Each keystroke sends its own page-1 request, and the ordered queue keeps their
                // replies matched.
                query = s.toString();
                page = 1;
                request();
            }
        });
        // The progress dialog is shown only for this first load. Later requests run without it,
        // though each reply still cancels it.
        progressUtils = new ProgressUtils(this);
        progressUtils.show();
        request();
    }

    /*************
     * 网络请求部分
     *********************/
    private void request() {
        query = et_search.getText().toString().trim();
        requestedPages.add(page);
        MarketAPI.getRequest(getApplicationContext(), this,"/eidpws/training/examScore/find", "?page="+page+"&rows=10&query="+Utils.encodeParam(query)+"&examType=20");
    }

    @Override
    public void onSuccess(String method, Object obj) throws Exception {
        if (progressUtils != null) {
            progressUtils.cancel();
        }
        if (method.equals("/eidpws/training/examScore/find")) {
            // The page this reply answers, which page no longer tells once a later request is sent.
            int replyPage = requestedPages.remove(0);
            List<ExamScore> list = FastJsonUtils.getBeanList(obj.toString(),ExamScore.class);
            if (list.size() > 0) {
                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                findViewById(R.id.info).setVisibility(View.GONE);
                // A page-1 reply replaces everything and scrolls to the top. For example, after
                // three pages (30 rows) a refresh leaves just the 10 new rows.
                if (replyPage == 1) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    mAdapter.clear();
                    mDataList.clear();
                    mDataList.addAll(list);
                    mAdapter.appendToList(mDataList);
                    mRecyclerView.scrollToPosition(0);
                } else {
                    // Later pages append, and the adapter is handed only the new tail as a
                    // subList. For example, 10 new rows on top of 20 give indexes 20 to 29.
                    mDataList.addAll(list);
                    mAdapter.appendToList(mDataList.subList(mDataList.size() - list.size(), mDataList.size()));
                }

                mAdapter.setHasMoreDataAndFooter(true, false);
                mEndlessRecyclerOnScrollListener.proseloading(false);
                mAdapter.notifyDataSetChanged();
            } else {
                // An empty first page means there are no records, so the list is hidden behind the
                // info view. An empty later page passes false for more data and leaves the rows
                // already loaded.
                if (replyPage == 1) {
                    mSwipeRefreshLayout.setVisibility(View.GONE);
                    mAdapter.clear();
                    mDataList.clear();
                    findViewById(R.id.info).setVisibility(View.VISIBLE);
                } else {
                    mAdapter.setHasMoreDataAndFooter(false, true);
                }
            }
        }
    }

    @Override
    public void onError(String method, int statusCode, String errorInfo) {
        mSwipeRefreshLayout.setRefreshing(false);
        // A failed later page is asked for again on the next scroll to the end.
        if (requestedPages.remove(0) == page) {
            // Runs only when the failed request is the newest one. If a later request is pending,
            // page already belongs to it and is left alone. The value returned by failedPage
            // replaces page.
            page = EndlessRecyclerOnScrollListener.failedPage(page, mDataList.size(), 10, mAdapter);
        }
        if (progressUtils != null) {
            progressUtils.cancel();
        }
        if (getApplication() != null && errorInfo != null) {
            Utils.makeEventToast(getApplicationContext(), errorInfo, true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_btn_back:
                finish();
                break;
            case R.id.iv_study_search:
                page = 1;
                request();
                break;
        }
    }

    @Override
    public void onClick(int position, int which) {
        // position indexes mDataList, which this class fills only with ExamScore rows.
        ExamScore examScore = (ExamScore) mDataList.get(position);
        Intent intent = new Intent(this, HistoryPracticeAnswerActivity.class);
        intent.putExtra("examScoreId", examScore.getId());
        intent.putExtra("paperRecId", examScore.getExams().getId());
        intent.putExtra("paperTitle", examScore.getExams().getPaperTitle());// 试卷
        // empRecId comes from the passwordFile preferences and is an empty string when absent.
        intent.putExtra("empRecId", getSharedPreferences(
                "passwordFile", MODE_MULTI_PROCESS).getString("empRecId", ""));// 员工id
        intent.putExtra("sumScore", "" + Utils.getBigDecimalToString(examScore.getExams().getSumScore())); // 总分
        intent.putExtra("sumQuest", "" + examScore.getExams().getSumQuest()); // 总数
        // Request code 300 marks this launch for any result handling.
        startActivityForResult(intent, 300);
    }

}
