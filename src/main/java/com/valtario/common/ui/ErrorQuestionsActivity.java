/*
 * Lists error-question records in pages of 10, with pull-to-refresh and loading at the end of the
 * list; tapping a row opens ErrorQuestionsDetailActivity with that row's model. Refresh resets
 * page to 1 and scrolling increments it. Each request queues its page in requestedPages and each
 * reply or error pops the oldest, so a first-page reply replaces the list and a later one appends
 * to it. onError moves the page counter only when the failure belongs to the latest request.
 */
package com.valtario.common.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valtario.common.adapter.ErrorQuestionsAdapter;
import com.valtario.common.bean.ErrorQuestionsModel;
import com.valtario.common.refresh.EndlessRecyclerOnScrollListener;
import com.valtario.common.util.DialogFactory;
import com.valtario.common.util.FastJsonUtils;
import com.valtario.common.util.ProgressUtils;
import com.valtario.common.util.Utils;
import com.valtario.net.ApiAsyncTask;
import com.valtario.net.MarketAPI;
import com.valtario.psvep.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 错题集
 */
public class ErrorQuestionsActivity extends BaseActivity implements ApiAsyncTask.ApiRequestListener, View.OnClickListener, ListItemClickHelp {
    public static RecyclerView mRecyclerView;
    private static final String TAG = "ErrorQuestionsActivity";
    private ErrorQuestionsAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Kept in a field so onSuccess can call proseloading(false) on it after each non-empty page.
     */
    private EndlessRecyclerOnScrollListener mEndlessRecyclerOnScrollListener;
    private int page = 1;
    /** The page of each request not yet answered, oldest first: replies come back in request order. */
    private List<Integer> requestedPages = new ArrayList<Integer>();
    private List<Object> mDataList = new ArrayList<Object>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.swiperefreshlist);
        initView();
    }

    private void initView() {
        findViewById(R.id.nav_btn_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText("错题集");
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.title_bg);
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        page = 1;
                        request();
                    }
                });
        mRecyclerView.setLayoutManager(mLinearLayoutManager = new LinearLayoutManager(this));
        mAdapter = new ErrorQuestionsAdapter(this, mDataList, TAG, this);
        // The adapter starts out expecting more pages.
        mAdapter.setHasMoreData(true);
        mRecyclerView.setAdapter(mAdapter);
        mEndlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(mLinearLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // The listener's current_page is ignored; the activity's own page counter is
                // advanced before requesting.
                mAdapter.setHasFooter(true);
                page++;
                request();
            }
        };
        mRecyclerView.addOnScrollListener(mEndlessRecyclerOnScrollListener);
        progressUtils = new ProgressUtils(this);
        // The progress indicator is shown only for the first load and is cancelled by the first
        // reply or error.
        progressUtils.show();
        request();
    }

    private void request() {
        requestedPages.add(page);
        // Page 3, for example, sends "?page=3&rows=10"; rows matches the page size 10 that onError
        // passes to failedPage.
        MarketAPI.getRequest(getApplicationContext(), this, "/eidpws/training/errorQuestions/find", "?page=" + page + "&rows=10");
    }

    @Override
    public void onSuccess(String method, Object object) throws JSONException,
            Exception {
        if (progressUtils != null) {
            progressUtils.cancel();
        }
        if (method.equals("/eidpws/training/errorQuestions/find")) {// 加载错题列表
            // Pops the page this reply answers, which can differ from page if a refresh was sent
            // while a later page was loading.
            int replyPage = requestedPages.remove(0);
            List<ErrorQuestionsModel> list = FastJsonUtils.getBeanList(object.toString(), ErrorQuestionsModel.class);
            if (list.size() > 0) {
                // Page 1 clears and refills both the adapter and mDataList and scrolls to the top;
                // a later page appends and hands the adapter only the new tail, e.g. subList(10,
                // 17) when 7 items join 10.
                if (replyPage == 1) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    mAdapter.clear();

                    mDataList.clear();
                    mDataList.addAll(list);
                    mAdapter.appendToList(mDataList);
                    mRecyclerView.scrollToPosition(0);
                } else {
                    mDataList.addAll(list);
                    mAdapter.appendToList(mDataList.subList(mDataList.size() - list.size(), mDataList.size()));
                }
                mAdapter.setHasMoreDataAndFooter(true, false);
                mEndlessRecyclerOnScrollListener.proseloading(false);
                // The full redraw happens only after a non-empty page; the empty branches rely on
                // the adapter setter alone.
                mAdapter.notifyDataSetChanged();
            } else {
                // An empty first page swaps the list for the info view; an empty later page ends
                // paging and shows the footer.
                if (replyPage == 1) {
                    mSwipeRefreshLayout.setVisibility(View.GONE);
                    findViewById(R.id.info).setVisibility(View.VISIBLE);
                } else {
                    mAdapter.setHasMoreDataAndFooter(false, true);
                }
            }
        }
    }

    @Override
    public void onError(String method, int statusCode, String errorInfo) {
        if (progressUtils != null) {
            progressUtils.cancel();
        }
        // Only a failure for the latest page lets failedPage recompute page from the item count
        // and page size 10.
        if (requestedPages.remove(0) == page) {
            page = EndlessRecyclerOnScrollListener.failedPage(page, mDataList.size(), 10, mAdapter);
        }
        if (getApplication() != null && errorInfo != null) {
            // The refresh spinner is stopped only when there is an error text to report.
            mSwipeRefreshLayout.setRefreshing(false);
            // Status 1085 is shown in a dialog built by DialogFactory; every other error becomes a
            // toast.
            if (statusCode == 1085) {
                Dialog dialog = DialogFactory.newDailogObject(this, errorInfo);
                dialog.show();
            } else {
                Utils.makeEventToast(getApplicationContext(), errorInfo, false);
            }
        }
    }

    @Override
    public void onClick(int position, int which) {
        // which is the id of the clicked view; only the row layout opens the detail screen.
        switch (which) {
            case R.id.list_item_rl:
                ErrorQuestionsModel mErrorQuestionsModel = (ErrorQuestionsModel) mDataList.get(position);
                Intent intent = new Intent(this, ErrorQuestionsDetailActivity.class);
                // The model travels as an intent extra, so ErrorQuestionsModel must be
                // Serializable or Parcelable.
                intent.putExtra("ErrorQuestionsModel", mErrorQuestionsModel);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_btn_back://后退
                finish();
                break;
            default:
                break;
        }
    }
}
