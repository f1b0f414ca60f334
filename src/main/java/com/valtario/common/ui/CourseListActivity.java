/*
 * Shows a searchable course list in a RecyclerView, with pull-to-refresh and more pages loaded on
 * scroll. Tapping a course opens OrgAnalysisListActivity with the organisation and the course id.
 * request sends a GET for the current page, 50 rows per page with the search text, and queues that
 * page number in requestedPages. Each reply or error removes the oldest queued number, so it can
 * be matched to the page it answers. Page 1 replaces the list and later pages append to it. An
 * empty reply shows the info text or marks the end of the data.
 */
package com.valtario.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.valtario.common.adapter.SimpleRecyclerViewAdapter;
import com.valtario.common.bean.KnowledgeType;
import com.valtario.common.refresh.EndlessRecyclerOnScrollListener;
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
 * 在这个类里面使用RecyclerView和SwipeRefreshLayout实现数据刷新和分页加载功能
 * 
 */

public class CourseListActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, View.OnClickListener, ApiAsyncTask.ApiRequestListener,ListItemClickHelp {
    /**
     * Tag built from TabStudyFragment's class name and handed to the adapter.
     */
    private static final String TAG = TabStudyFragment.class.getSimpleName();

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private SimpleRecyclerViewAdapter mAdapter;

    private LinearLayoutManager mLinearLayoutManager;

    private RecyclerView mRecyclerView;

    private List<Object> mDataList = new ArrayList<Object>();
    private EndlessRecyclerOnScrollListener mEndlessRecyclerOnScrollListener;
    private TextView infoTxt;
    private EditText search_view;
    /**
     * Page of the most recent request: refresh and search reset it to 1, and load-more increments
     * it.
     */
    private int page = 1;
    /** The page of each request not yet answered, oldest first: replies come back in request order. */
    private List<Integer> requestedPages = new ArrayList<Integer>();
    private String orgId;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_list);
        title = (TextView) findViewById(R.id.title);
        title.setText("课程列表");
        orgId = getIntent().getStringExtra("orgId");
        findViewById(R.id.nav_btn_back).setOnClickListener(this);
        search_view = (EditText) findViewById(R.id.search_view);
        findViewById(R.id.search_btn).setOnClickListener(this);
        mSwipeRefreshLayout = (SwipeRefreshLayout) this
                .findViewById(R.id.activity_main_swipe_refresh_layout);
        mRecyclerView = (RecyclerView) this.findViewById(R.id.recycler_view);
        infoTxt = (TextView) this.findViewById(R.id.info);
        // 设置下拉刷新的按钮的颜色
        mSwipeRefreshLayout.setColorSchemeResources(R.color.title_bg);
        mSwipeRefreshLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // 实现下拉刷新
                        page = 1;
                        request();
                    }

                });

        // 创建一个线性布局管理器
        mLinearLayoutManager = new LinearLayoutManager(this);
        // 设置布局管理器
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        // 设置适配器
        mAdapter = new SimpleRecyclerViewAdapter(this, mDataList, TAG, this);
        mAdapter.setHasMoreData(true);
        mRecyclerView.setAdapter(mAdapter);

        mEndlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(
                mLinearLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // 加载下一页；current_page 未使用
                mAdapter.setHasFooter(true);
                // Incremented before request so that the URL carries the new page number.
                page++;
                request();

            }
        };
        // 添加滚动监听
        mRecyclerView.addOnScrollListener(mEndlessRecyclerOnScrollListener);
        request();
    }

    private void request() {
        // One ProgressUtils is reused across requests.
        if (progressUtils == null) {
            progressUtils = new ProgressUtils(this);
        }
        progressUtils.show();

        String query = search_view.getText().toString();
        StringBuilder builder = new StringBuilder();
        // Page 2 with text "math" gives "?page=2&rows=50&query=" followed by
        // Utils.encodeParam("math").
        builder.append("?page=").append(page).append("&rows=")
                .append("50").append("&query=");
        if (TextUtils.isEmpty(query)) {
            query = "";
        }
        // Queued before sending so that onSuccess and onError can tell which page a reply belongs
        // to.
        requestedPages.add(page);
        MarketAPI.getRequest(this, this,
                "/eidpws/training/studyCourse/findCourse", builder.append(Utils.encodeParam(query)).toString());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_btn_back:
                finish();
                break;
            case R.id.search_btn:
                // Search refuses empty text; pull-to-refresh still sends whatever text the field
                // holds.
                if (TextUtils.isEmpty(search_view.getText().toString())) {
                    Utils.makeEventToast(this, "请输入要查询的课程名称", false);
                    return;
                }
                page = 1;
                request();
                break;
        }
    }

    /**
     * Row taps arrive through onClick(int, int) from the adapter instead.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onSuccess(String method, Object obj) throws JSONException,
            Exception {
        if (progressUtils != null) {
            progressUtils.cancel();
        }
        // Replies for other methods leave requestedPages untouched.
        if (method.equals("/eidpws/training/studyCourse/findCourse")) {
            // Uses the page the reply was requested for, not the page field, which a later refresh
            // or scroll may already have changed.
            int replyPage = requestedPages.remove(0);
            List<KnowledgeType> list = FastJsonUtils.getBeanList(
                    obj.toString(), KnowledgeType.class);
            if (list.size() > 0) {
                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                infoTxt.setVisibility(View.GONE);
                // A first page replaces all held data and scrolls back to the top.
                if (replyPage == 1) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    mAdapter.clear();
                    mDataList.clear();
                    mDataList.addAll(list);
                    mAdapter.appendToList(mDataList);
                    mRecyclerView.scrollToPosition(0);
                } else {
                    mDataList.addAll(list);
                    // Passes only the new tail to the adapter: with 50 rows held and 20 new, this
                    // is subList(50, 70).
                    mAdapter.appendToList(mDataList.subList(
                            mDataList.size() - list.size(), mDataList.size()));
                }
                // Hides the loading footer and clears the scroll listener's loading flag, so the
                // next scroll to the end can request again.
                mAdapter.setHasMoreDataAndFooter(true, false);
                mEndlessRecyclerOnScrollListener.proseloading(false);
                mAdapter.notifyDataSetChanged();
            } else {
                // An empty first page means no courses, so the info text is shown; an empty later
                // page means the end, so the footer is shown with no more data.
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
        // Stops the pull-to-refresh spinner, which would otherwise keep running after a failed
        // refresh.
        mSwipeRefreshLayout.setRefreshing(false);
        // Only a failure of the latest requested page rolls page back, using the loaded row count,
        // a page size of 50 and the adapter; failures of older pages leave it alone.
        if (requestedPages.remove(0) == page) {
            page = EndlessRecyclerOnScrollListener.failedPage(page, mDataList.size(), 50, mAdapter);
        }
    }

    @Override
    public void onClick(int position, int which) {
        // position indexes mDataList, which holds only KnowledgeType items from findCourse
        // replies.
        KnowledgeType course =(KnowledgeType) mDataList.get(position);
        Intent intent=new Intent(this,OrgAnalysisListActivity.class);
        intent.putExtra("orgId",orgId);
        intent.putExtra("curse",course.getId());
        startActivity(intent);
    }
}
