/*
 * Lists the study feedback entries that match a search box, in pages of ten, and opens the detail
 * screen for a tapped entry. Typing, the search button and pull-to-refresh all reset page to 1 and
 * call request(), which builds the query from the box's current text and the stored employee
 * values. Scrolling to the end asks for the next page. Each request queues its page number, so
 * onSuccess can tell a first page, which replaces the list, from a later page, which is appended.
 * onError rolls the page back through EndlessRecyclerOnScrollListener.failedPage and shows the
 * message as a dialog or a toast.
 */
package com.valtario.common.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.valtario.common.adapter.FeedbackRecycleViewAdapter;
import com.valtario.common.bean.StudyFeedback;
import com.valtario.common.refresh.EndlessRecyclerOnScrollListener;
import com.valtario.common.util.DialogFactory;
import com.valtario.common.util.FastJsonUtils;
import com.valtario.common.util.ProgressUtils;
import com.valtario.common.util.Utils;
import com.valtario.common.view.ClearEditText;
import com.valtario.net.ApiAsyncTask;
import com.valtario.net.MarketAPI;
import com.valtario.psvep.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 学习问题反馈
 */
public class StudyCourseFeedbackListActivity extends BaseActivity implements ApiAsyncTask.ApiRequestListener, View.OnClickListener, ListItemClickHelp {

    private static final String TAG = "StudyCourseFeedbackListActivity";
    public static RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private FeedbackRecycleViewAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private int page = 1;
    /** The page of each request not yet answered, oldest first: replies come back in request order. */
    private List<Integer> requestedPages = new ArrayList<Integer>();
    private List<Object> mDataList = new ArrayList<Object>();
    private EndlessRecyclerOnScrollListener mEndlessRecyclerOnScrollListener;
    private ClearEditText et_search;
    /**
     * request() overwrites this from the search box before every send, so its starting value is
     * never sent.
     */
    private String query = "";
    private TextView infoTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.studycourse_feedback_list_activity);
        initView();
    }

    private void initView() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        infoTxt = (TextView) findViewById(R.id.info);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.title_bg);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Page 1 makes the reply replace the list instead of appending to it.
                page = 1;
                request();
            }
        });
        mRecyclerView.setLayoutManager(mLinearLayoutManager = new LinearLayoutManager(this));
        mAdapter = new FeedbackRecycleViewAdapter(this, mDataList, "StudyCourseFeedbackListActivity", this);
        mAdapter.setHasMoreData(true);
        mRecyclerView.setAdapter(mAdapter);
        mEndlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(
                mLinearLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // Shows the loading footer and asks for the next page; a failure hands the page
                // back to failedPage in onError.
                mAdapter.setHasFooter(true);
                page++;
                request();
            }
        };
        mRecyclerView.addOnScrollListener(mEndlessRecyclerOnScrollListener);
        et_search = (ClearEditText) findViewById(R.id.et_search);
        findViewById(R.id.iv_study_search).setOnClickListener(this);
        findViewById(R.id.nav_btn_back).setOnClickListener(this);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence txt, int arg1, int arg2,
                                      int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Every edit, including each keystroke or clearing the box, starts a new page-1
                // request, so several requests may be in flight at once; requestedPages keeps each
                // reply tied to its own page. request() replaces the value stored here with the
                // trimmed text.
                query = arg0.toString();
                page = 1;
                request();
            }
        });

        // Only the first load shows the progress dialog; later loads use the swipe spinner or the
        // list footer.
        progressUtils = new ProgressUtils(this);
        progressUtils.show();
        request();
    }

    private void request() {
        // The trimmed text is URL-encoded. An empty box sends "query=" with nothing after it.
        query = et_search.getText().toString().trim();
        StringBuffer sBuffer=new StringBuffer();
        // Example: for page 2 with " math " in the box, the query carries page=2, rows=10 and the
        // encoded "math", then the empId and empName values taken from sp.
        sBuffer.append("?page=" + page).append("&rows=" + 10)
                .append("&query="+Utils.encodeParam(query)).append("&empId="+sp.getString("empId",""))
                .append("&empName="+sp.getString("empName",""));
        // Queued just before sending, in the same order that the replies are popped.
        requestedPages.add(page);
        MarketAPI.getRequest(getApplicationContext(), this,
                "/eidpws/training/studyFeedback/find", sBuffer.toString());
    }

    @Override
    public void onSuccess(String method, Object obj) throws JSONException,
            Exception {
        if (progressUtils != null) {
            progressUtils.cancel();
        }
        if (null != obj && method.equals("/eidpws/training/studyFeedback/find")) {
            // Pops the oldest queued page instead of reading page, so a late reply for page 2 is
            // still appended even after a search has set page back to 1.
            int replyPage = requestedPages.remove(0);
            System.out.println("==========" + "学习反馈请求成功" + "===========" + obj.toString());
            List<StudyFeedback> list = FastJsonUtils.getBeanList(obj.toString(), StudyFeedback.class);
            if (list.size() > 0) {
                infoTxt.setVisibility(View.GONE);
                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                // A first page empties both the adapter and mDataList and scrolls to the top, so a
                // new search result never shows behind old rows.
                if (replyPage == 1) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    mAdapter.clear();
                    mDataList.clear();
                    mDataList.addAll(list);
                    mAdapter.appendToList(mDataList);
                    mRecyclerView.scrollToPosition(0);
                } else {
                    mDataList.addAll(list);
                    // Passes only the rows just added: with 10 held and 7 returned, subList(10,
                    // 17) goes to the adapter.
                    mAdapter.appendToList(mDataList.subList(mDataList.size() - list.size(), mDataList.size()));
                }
                // Reopens loading after every non-empty reply; an empty later page in the branch
                // below ends paging.
                mAdapter.setHasMoreDataAndFooter(true, false);
                mEndlessRecyclerOnScrollListener.proseloading(false);
                mAdapter.notifyDataSetChanged();
            } else {
                // No results on the first page hides the list and shows the info text; the
                // non-empty branch above makes the list visible again.
                if (replyPage == 1) {
                    mSwipeRefreshLayout.setVisibility(View.GONE);
                    infoTxt.setVisibility(View.VISIBLE);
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
        // The rollback runs only if the failed request is for the current page; the failure of an
        // older page sent before a reset leaves page alone.
        if (requestedPages.remove(0) == page) {
            page = EndlessRecyclerOnScrollListener.failedPage(page, mDataList.size(), 10, mAdapter);
        }
        if (getApplicationContext() != null) {
            if (errorInfo != null) {
                // Status 1085 opens a dialog on this activity; other statuses with a message show
                // a toast, and a null message shows nothing.
                if(statusCode == 1085){
                    Dialog dialog = DialogFactory.newDailogObject(StudyCourseFeedbackListActivity.this, errorInfo);
                    dialog.show();
                }else{
                    Utils.makeEventToast(getApplicationContext(), errorInfo, false);
                }
            }
        }
    }

    @Override
    public void onClick(int position, int which) {
        switch (which){
            // Only taps reported with which equal to the row layout id open the detail. The detail
            // screen reads the entry back with getSerializableExtra under the same "StudyFeedback"
            // key, so the two keys must stay equal.
            case R.id.list_item_rl:
                StudyFeedback feedback = (StudyFeedback) mDataList.get(position);
                Intent intent = new Intent(this, StudyCourseFeedbackDetailActivity.class);
                intent.putExtra("StudyFeedback",feedback);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_btn_back:
                this.finish();
                break;
            case R.id.iv_study_search:
                // The search button repeats the request for the box's current text from page 1;
                // the text watcher has usually sent the same request already.
                page = 1;
                request();
                break;
            default:
                break;
        }
    }
}
