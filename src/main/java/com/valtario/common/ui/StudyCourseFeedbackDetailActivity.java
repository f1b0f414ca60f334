/*
 * Shows the replies under one study feedback item as a paged list that grows as the user scrolls
 * and resets on pull-to-refresh. The feedback comes from the launching intent. Each load sends a
 * GET for one page of ten rows for that feedback's id and queues the page number, so the reply can
 * be matched to the page it asked for. onSuccess replaces the list for page 1 and appends for
 * later pages. onError rolls the page number back through
 * EndlessRecyclerOnScrollListener.failedPage and reports the message as a dialog or a toast.
 */
package com.valtario.common.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valtario.common.adapter.FeedbackDetailRecycleViewAdapter;
import com.valtario.common.bean.StudyFeedback;
import com.valtario.common.bean.StudyFeedbackDetail;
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
 * 学习问题反馈详情
 */
public class StudyCourseFeedbackDetailActivity extends BaseActivity implements View.OnClickListener,
        ListItemClickHelp, ApiAsyncTask.ApiRequestListener {
    private static final String TAG = "StudyCourseFeedbackDetailActivity";
    public static RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private FeedbackDetailRecycleViewAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private List<Object> mDataList = new ArrayList<Object>();
    private EndlessRecyclerOnScrollListener mEndlessRecyclerOnScrollListener;
    private int page = 1;
    /** The page of each request not yet answered, oldest first: replies come back in request order. */
    private List<Integer> requestedPages = new ArrayList<Integer>();
    private TextView infoTxt;
    private StudyFeedback feedback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.studycourse_feedback_detail_activity);
        initView();
    }

    private void initView() {
        // The extra must be a StudyFeedback stored under "StudyFeedback", the key the list screen
        // uses when it starts this activity. getSerializableExtra returns null when the key is
        // absent, and the title line below would then throw.
        feedback = (StudyFeedback) getIntent().getSerializableExtra("StudyFeedback");
        findViewById(R.id.nav_btn_back).setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(feedback.getStudyCourse().getTitle());
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        infoTxt = (TextView) findViewById(R.id.info);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.title_bg);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes the reply replace the whole list instead of being appended
                // to it.
                page = 1;
                request();
            }
        });
        mRecyclerView.setLayoutManager(mLinearLayoutManager = new LinearLayoutManager(this));
        mAdapter = new FeedbackDetailRecycleViewAdapter(this, mDataList, "StudyCourseFeedbackDetailActivity", this);
        mAdapter.setHasMoreData(true);
        mRecyclerView.setAdapter(mAdapter);
        mEndlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(
                mLinearLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // Shows the loading footer and moves to the next page; if that request fails,
                // onError hands the page to failedPage.
                mAdapter.setHasFooter(true);
                page++;
                request();
            }
        };
        mRecyclerView.addOnScrollListener(mEndlessRecyclerOnScrollListener);

        // Only the first load shows the progress dialog; refresh and load-more rely on the swipe
        // spinner and the footer.
        progressUtils = new ProgressUtils(this);
        progressUtils.show();
        request();
    }

    private void request() {
        // The page is queued before sending so onSuccess and onError can pop it in the same order.
        // For page 2 the query is "?page=2&rows=10&feedbackId=" followed by the feedback's id.
        requestedPages.add(page);
        MarketAPI.getRequest(getApplicationContext(), this,
                "/eidpws/training/studyFeedbackDetail/findDetail", "?page=" + page
                        + "&rows=" + 10 +
                        "&feedbackId=" + feedback.getId());

    }

    @Override
    public void onClick(int position, int which) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_btn_back:
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(String method, Object obj) throws JSONException,
            Exception {
        if (progressUtils != null) {
            progressUtils.cancel();
        }
        if (null != obj && method.equals("/eidpws/training/studyFeedbackDetail/findDetail")) {
            // Pops the oldest queued page instead of reading page, so a reply still counts as the
            // page it was asked for even if a refresh has since set page back to 1.
            int replyPage = requestedPages.remove(0);
            List<StudyFeedbackDetail> list = FastJsonUtils.getBeanList(obj.toString(), StudyFeedbackDetail.class);
            if (list.size() > 0) {
                findViewById(R.id.tab).setVisibility(View.VISIBLE);
                infoTxt.setVisibility(View.GONE);
                // Page 1 clears both the adapter and mDataList before refilling, so a refresh
                // never leaves earlier rows behind.
                if (replyPage == 1) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    mAdapter.clear();
                    mDataList.clear();
                    mDataList.addAll(list);
                    mAdapter.appendToList(mDataList);
                    mRecyclerView.scrollToPosition(0);
                } else {
                    mDataList.addAll(list);
                    // Only the new rows go to the adapter: with 10 rows held and 10 returned,
                    // mDataList grows to 20 and subList(10, 20) is appended.
                    mAdapter.appendToList(mDataList.subList(mDataList.size() - list.size(), mDataList.size()));
                }
                // Reopens loading for the scroll listener after every non-empty page.
                mAdapter.setHasMoreDataAndFooter(true, false);
                mEndlessRecyclerOnScrollListener.proseloading(false);
                mAdapter.notifyDataSetChanged();
            } else {
                // An empty first page hides the list and shows the info text; an empty later page
                // marks the end of data and keeps the footer.
                if (replyPage == 1) {
                    mSwipeRefreshLayout.setVisibility(View.GONE);
                    infoTxt.setVisibility(View.VISIBLE);
                    findViewById(R.id.tab).setVisibility(View.GONE);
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
        mSwipeRefreshLayout.setRefreshing(false);
        // remove(0) returns an Integer that is unboxed for the comparison. The page is rolled back
        // only when the failed request is still the current page. If a refresh reset page to 1
        // after page 3 was sent, the failure of page 3 leaves page at 1.
        if (requestedPages.remove(0) == page) {
            page = EndlessRecyclerOnScrollListener.failedPage(page, mDataList.size(), 10, mAdapter);
        }
        if (getApplicationContext() != null) {
            if (errorInfo != null) {
                // Status 1085 gets a dialog on this activity; every other status with a message
                // gets a toast, and a null message shows nothing.
                if(statusCode == 1085){
                    Dialog dialog = DialogFactory.newDailogObject(StudyCourseFeedbackDetailActivity.this, errorInfo);
                    dialog.show();
                }else{
                    Utils.makeEventToast(getApplicationContext(), errorInfo, false);
                }
            }
        }
    }
}
