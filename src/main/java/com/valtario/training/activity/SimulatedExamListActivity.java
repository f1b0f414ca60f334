/*
 * Lists exam papers in pages of ten, with pull-to-refresh, loading more at the end of the scroll
 * and a text filter, and opens SimulatedExamActivity for a tapped paper. Every trigger sets page
 * and calls request, which records that page in requestedPages before sending. onSuccess and
 * onError take the oldest entry to learn which page a reply belongs to. A reply for page 1
 * replaces the list and later pages append to it. An empty first page hides the list behind the
 * info text.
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
import android.widget.TextView;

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
import com.valtario.training.entity.Exams;

import java.util.ArrayList;
import java.util.List;

/**
 * 模拟考试列表页面
 */
public class SimulatedExamListActivity extends BaseActivity implements ApiAsyncTask.ApiRequestListener,View.OnClickListener,ListItemClickHelp {
    private static final String TAG = "SimulatedExamListActivity";
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Static, so the recycler can be reached through the class; each onCreate assigns it again.
     */
    public static RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private TextView infoTxt;
    /**
     * Next page to send; refresh, search and each filter edit reset it to 1, and load-more raises
     * it by one.
     */
    private int page = 1;
    private ExamsAdapter mAdapter;//试卷列表适配器
    /**
     * Backing list shared by several parts: the adapter is built on it, item clicks index into it,
     * and page 1 replies replace its contents.
     */
    private List<Object> mDataList = new ArrayList<Object>();
    private EndlessRecyclerOnScrollListener mEndlessRecyclerOnScrollListener;
    private ClearEditText et_search;
    /**
     * Trimmed text of et_search; it is sent on every request, including refresh and load-more.
     */
    private String query = "";
    /** The page of each request not yet answered, oldest first: replies come back in request order. */
    private List<Integer> requestedPages = new ArrayList<Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trainning_list_activity);
        infoTxt = (TextView) findViewById(R.id.info);
        findViewById(R.id.nav_btn_back).setOnClickListener(this);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        mLinearLayoutManager = new LinearLayoutManager(this);

        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        mAdapter = new ExamsAdapter(this, mDataList, "SimulatedExamListActivity",this);

        mAdapter.setHasMoreData(true);
        mRecyclerView.setAdapter(mAdapter);

        et_search= (ClearEditText) findViewById(R.id.et_search);
        findViewById(R.id.iv_study_search).setOnClickListener(this);

        setLisentener();
        // The dialog is shown here for the first load only; later requests from refresh, search or
        // scrolling do not show it, but each reply still cancels it.
        progressUtils = new ProgressUtils(this);
        progressUtils.show();
        request();
    }

    private void setLisentener() {
        //refresh
        mSwipeRefreshLayout.setColorSchemeResources(R.color.title_bg);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh starts again from the first page, and that reply clears the old
                // rows.
                page = 1;
                request();
            }
        });

        //load more
        mEndlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(mLinearLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // Shows the footer and asks for the next page, for example going from page 1 to
                // page 2.
                mAdapter.setHasFooter(true);
                page++;
                request();
            }
        };

        mRecyclerView.addOnScrollListener(mEndlessRecyclerOnScrollListener);

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence txt, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Every edit runs a new page-1 query, so typing "ab" sends two requests, for "a"
                // and then for "ab"; requestedPages pairs each reply with page 1 in turn.
                query=s.toString().trim();
                page=1;
                request();
            }
        });

    }

    private void request() {
        // Fixed page size of 10. examType=20 limits the results to this list's papers. query is
        // sent URL-encoded, and an empty value means no filter.
        requestedPages.add(page);
        // The page is recorded before sending, so its entry already exists when any reply comes
        // back.
        MarketAPI.getRequest(getApplicationContext(), this, "/eidpws/training/exams/find", "?page=" + page + "&rows=10&examType=20&query=" + Utils.encodeParam(query));//查询试卷
    }


    @Override
    public void onSuccess(String method, Object result) throws Exception {
        if(progressUtils!=null){
            progressUtils.cancel();
        }
        if (method.equals("/eidpws/training/exams/find")) {//查询试卷
            System.out.println("=======试卷======="+result.toString());
            // The page this reply answers, which page no longer tells once a later request is sent.
            int replyPage = requestedPages.remove(0);
            List<Exams> list = FastJsonUtils.getBeanList(result.toString(), Exams.class);//查询试卷列表
        // A non-empty reply shows the list and hides the info text, whichever page it answers.
        if (list.size() > 0) {
            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.info).setVisibility(View.GONE);
            if (replyPage == 1) {
                mSwipeRefreshLayout.setRefreshing(false);
                // Page 1 replaces everything: the adapter and the backing list are cleared and
                // refilled, and the view jumps to the top.
                mAdapter.clear();
                mDataList.clear();
                mDataList.addAll(list);
                mAdapter.appendToList(mDataList);
                mRecyclerView.scrollToPosition(0);
            } else {
                // Later pages append, and only the new tail goes to the adapter; with 10 rows
                // shown and 7 returned, mDataList grows to 17 and subList(10, 17) is appended.
                mDataList.addAll(list);
                mAdapter.appendToList(mDataList.subList(mDataList.size() - list.size(),
                        mDataList.size()));
            }
            // This call follows every non-empty page, even one shorter than ten rows.
            mAdapter.setHasMoreDataAndFooter(true,false);
            mEndlessRecyclerOnScrollListener.proseloading(false);
            mAdapter.notifyDataSetChanged();

        } else {
            // An empty page 1, for example when the filter matches nothing, hides the list and
            // shows the info text; an empty later page only calls setHasMoreDataAndFooter(false,
            // true) on the adapter.
            if (replyPage == 1) {
                mSwipeRefreshLayout.setVisibility(View.GONE);
                mAdapter.clear();
                mDataList.clear();
                findViewById(R.id.info).setVisibility(View.VISIBLE);
            } else {
                mAdapter.setHasMoreDataAndFooter(false,true);
            }
        }
    }
    }

    @Override
    public void onError(String method, int statusCode, String error) {
        if(progressUtils!=null){
            progressUtils.cancel();
        }
        // A failed later page is asked for again on the next scroll to the end.
        if (requestedPages.remove(0) == page) {
            page = EndlessRecyclerOnScrollListener.failedPage(page, mDataList.size(), 10, mAdapter);
        }
        // The refresh spinner is stopped and the footer reset only inside this check, so neither
        // happens when error is null.
        if (this.getApplication() != null && error != null) {
            Utils.makeEventToast(getApplicationContext(), error, true);
            mSwipeRefreshLayout.setRefreshing(false);
            mAdapter.setHasMoreDataAndFooter(true,false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_btn_back://退出
                finish();
                break;
            case R.id.iv_study_search://查询数据
                // The search icon reruns page 1 with the current query and leaves the query
                // unchanged.
                page=1;
                request();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(int position, int flag) {
        // position indexes mDataList directly, so the adapter's positions must match the backing
        // list; the Exams object is sent as a serializable extra, which SimulatedExamActivity
        // reads as "exams".
        Intent intent=new Intent(getApplicationContext(),SimulatedExamActivity.class);
        intent.putExtra("exams",(Exams)mDataList.get(position));
        startActivity(intent);
    }
}
