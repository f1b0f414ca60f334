/*
 * Shows the notice list in pages from the office notice service, with pull-to-refresh for page 1
 * and endless scrolling for the next page. Each trigger moves the shared page counter and calls
 * request(), which queues that page number before sending. onSuccess and onError pop that queue,
 * so each reply is handled as the page it answers. Page 1 replaces noticeList and the adapter
 * rows, while later pages append only their new rows.
 */
package com.valtario.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valtario.common.adapter.NoticeAdapter;
import com.valtario.common.bean.SimpleNotice;
import com.valtario.common.refresh.EndlessRecyclerOnScrollListener;
import com.valtario.common.util.FastJsonUtils;
import com.valtario.common.util.ProgressUtils;
import com.valtario.common.util.Utils;
import com.valtario.net.ApiAsyncTask;
import com.valtario.net.MarketAPI;
import com.valtario.psvep.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description 公告列表
 */
public class NoticeListActivity extends BaseActivity implements ApiAsyncTask.ApiRequestListener,ListItemClickHelp {

    TextView title;
    private String query = "";
    private int page = 1;
    /** The page of each request not yet answered, oldest first: replies come back in request order. */
    private List<Integer> requestedPages = new ArrayList<Integer>();
    /**
     * Sent as rows and also passed to failedPage on error, so both uses depend on this one value.
     */
    private int pageSize = 20;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private NoticeAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private EndlessRecyclerOnScrollListener mEndlessRecyclerOnScrollListener;
    private TextView infoTxt;
    /**
     * Every notice received so far, in display order; onClick indexes it by adapter position, so
     * it must stay aligned with the adapter's rows.
     */
    private List<SimpleNotice> noticeList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_list);
        title = (TextView) findViewById(R.id.title);
        title.setText("通知公告");
        findViewById(R.id.nav_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
         mSwipeRefreshLayout= (SwipeRefreshLayout)findViewById(R.id.refresh_layout);
        mRecyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        infoTxt=(TextView) findViewById(R.id.info);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.title_bg);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // A refresh always restarts from page 1, and the reply for page 1 clears the list
                // rather than appending to it.
                page=1;
                request();

            }
        });

        mRecyclerView.setLayoutManager(mLinearLayoutManager = new LinearLayoutManager(this));
        mAdapter = new NoticeAdapter(this,noticeList,"",this);

        mAdapter.setHasMoreData(true);
        mRecyclerView.setAdapter(mAdapter);

        mEndlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(mLinearLayoutManager)
        {
            @Override
            public void onLoadMore(int current_page) {

                mAdapter.setHasFooter(true);
                // Moves to the next page before requesting it, e.g. page 2 becomes 3 and request()
                // asks for page=3.
                page++;
                request();

            }
        };
        mRecyclerView.addOnScrollListener(mEndlessRecyclerOnScrollListener);
        progressUtils = new ProgressUtils(this);
        progressUtils.show();
        request();

    }

    public void request()
    {
        // Recorded before the send because page itself may change again, through another scroll or
        // a refresh, before this reply arrives.
        requestedPages.add(page);
        MarketAPI.getRequest(this, this, "/eidpws/office/notice/find",
                "?page=" + page + "&rows=" + pageSize+"&empId="+sp.getString("empId","")+"&query=" + query);
    }

    @Override
    public void onSuccess(String method, Object result) throws Exception {
        if (progressUtils != null) {
            progressUtils.cancel();
        }
        switch (method) {
            case "/eidpws/office/notice/find":
                // Uses the reply's own page, not the field: if page 2 was requested and then a
                // refresh set page to 1, the queue is [2, 1] and this first reply is still treated
                // as page 2 and appended.
                int replyPage = requestedPages.remove(0);
                List<SimpleNotice> list=FastJsonUtils.getBeanList(result.toString(),SimpleNotice.class);
                if(list.size()>0){
                    mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                    infoTxt.setVisibility(View.GONE);
                    if(replyPage==1){
                        mSwipeRefreshLayout.setRefreshing(false);
                        mAdapter.clear();
                        noticeList.clear();
                        noticeList.addAll(list);
                        mAdapter.appendToList(noticeList);
                        mRecyclerView.scrollToPosition(0);

                    }else{
                        noticeList.addAll(list);
                        // Only the new tail goes to the adapter: with 20 rows held and 15
                        // received, noticeList grows to 35 and subList(20, 35) is appended.
                        mAdapter.appendToList(noticeList.subList(noticeList.size()-list.size(),noticeList.size()));
                    }
                    // A non-empty page keeps more-data on and hides the footer, and the scroll
                    // listener is told loading has finished so the next scroll can ask for another
                    // page.
                    mAdapter.setHasMoreDataAndFooter(true, false);
                    mEndlessRecyclerOnScrollListener.proseloading(false);
                    mAdapter.notifyDataSetChanged();
                }else{
                    // An empty page 1 hides the list and shows the info text; an empty later page
                    // turns off more-data and leaves the footer showing.
                    if(replyPage==1){
                        mSwipeRefreshLayout.setVisibility(View.GONE);
                        infoTxt.setVisibility(View.VISIBLE);
                    }else{
                        mAdapter.setHasMoreDataAndFooter(false, true);
                    }

                }
                break;
        }
    }

    @Override
    public void onError(String method, int statusCode, String error) {
        if (progressUtils != null) {
            progressUtils.cancel();
        }
        mSwipeRefreshLayout.setRefreshing(false);
        // Only a failure of the most recently requested page recomputes page through failedPage,
        // from the rows held and the page size; an older reply failing, e.g. page 3 after a
        // refresh already set page to 1, leaves page alone.
        if (requestedPages.remove(0) == page) {
            page = EndlessRecyclerOnScrollListener.failedPage(page, noticeList.size(), pageSize, mAdapter);
        }
        Utils.makeEventToast(this, error, false);
    }
    @Override
    public void onClick(int position, int which) {
        Intent intent=new Intent(this,NoticeDetailActivity.class);
        intent.putExtra("id",noticeList.get(position).getId());
        startActivity(intent);
    }
}
