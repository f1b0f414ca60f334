/*
 * Shows one level of a knowledge document tree in a RecyclerView fed by KnowledgeAdapter. It
 * requests pages of 10 entries under the parent id from the "loretype_id" extra, filtered by the
 * search box text. Pull-to-refresh, typing and the search button reset to page 1, and scrolling to
 * the end moves to the next page. Each request queues its page in requestedPages and each reply
 * pops the oldest, so onSuccess can tell a first-page reply (replace the list) from a later one
 * (append). Tapping an entry opens a child directory in a new instance of this screen, downloads a
 * file on a worker thread and hands it through the Handler to the document parser, or opens plain
 * text in PlainTextActivity.
 */
package com.valtario.common.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.valtario.common.adapter.KnowledgeAdapter;
import com.valtario.common.bean.Knowledge;
import com.valtario.common.poiprasefile.PlainTextActivity;
import com.valtario.common.poiprasefile.PosunPraseDocmentManager;
import com.valtario.common.refresh.EndlessRecyclerOnScrollListener;
import com.valtario.common.util.FastJsonUtils;
import com.valtario.common.util.ProgressUtils;
import com.valtario.common.util.Utils;
import com.valtario.common.view.ClearEditText;
import com.valtario.net.ApiAsyncTask;
import com.valtario.net.MarketAPI;
import com.valtario.psvep.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 知识文档目录列表
 *
 */
public class DocIndexActivity extends BaseActivity implements ApiAsyncTask.ApiRequestListener,
        View.OnClickListener, ListItemClickHelp {

    /**
     * Passed to the KnowledgeAdapter constructor; the log calls below use a different tag.
     */
    private static final String TAG = "DocIndexActivity";

    public static RecyclerView mRecyclerView;
    private KnowledgeAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Page of the most recent request, starting at 1: refresh, typing and search reset it to 1,
     * end-of-list scrolling increments it, and onError may move it back.
     */
    private int page = 1;
    /** The page of each request not yet answered, oldest first: replies come back in request order. */
    private List<Integer> requestedPages = new ArrayList<Integer>();
    /**
     * Shared with the adapter through its constructor; onSuccess rebuilds it and the item click
     * reads entries from it by position.
     */
    private List<Object> mDataList = new ArrayList<Object>();
    private ClearEditText et_search;
    /**
     * request() overwrites this with the trimmed search box text before every call, so it matches
     * what was sent.
     */
    private String query = "";
    private String parentLoreId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trainning_list_activity);
        findViewById(R.id.nav_btn_back).setOnClickListener(this);
        // When this screen is opened from a "D" entry of another instance, this holds that entry's
        // id.
        parentLoreId = getIntent().getStringExtra("loretype_id");
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.title_bg);
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // A refresh asks for page 1 again, so its reply replaces the whole list.
                        page = 1;
                        request();
                    }
                });
        mRecyclerView.setLayoutManager(mLinearLayoutManager = new LinearLayoutManager(this));
        mAdapter = new KnowledgeAdapter(this, mDataList, TAG, this);
        mAdapter.setHasMoreData(true);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(mLinearLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // The listener's current_page is ignored; the activity's own counter is advanced
                // and the footer shown before requesting.
                mAdapter.setHasFooter(true);
                page++;
                request();
            }
        });
        et_search = (ClearEditText) findViewById(R.id.et_search);
        findViewById(R.id.iv_study_search).setOnClickListener(this);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // request() replaces this with a trimmed copy, and it runs on every text change,
                // so each keystroke sends a new page-1 query.
                query = s.toString();
                page = 1;
                request();
            }
        });
        progressUtils = new ProgressUtils(this);
        // Only the initial load shows the progress indicator; the first onSuccess or onError
        // cancels it.
        progressUtils.show();
        request();
    }

    private void request() {
        query = et_search.getText().toString().trim();
        // The page is queued before the call so the reply handlers can pop it with remove(0) in
        // the same order.
        requestedPages.add(page);
        // For parent id 42, page 2 and query "abc", the path tail is
        // "42/find?rows=10&page=2&query=" plus the encoded query; the method string is what
        // onSuccess matches on.
        MarketAPI.getRequest(getApplicationContext(), this, "/eidpws/office/knowledge/", parentLoreId + "/find?rows=10&page=" + page + "&query=" + Utils.encodeParam(query));
    }


    @Override
    public void onSuccess(String method, Object obj) throws Exception {
        if (progressUtils != null) {
            progressUtils.cancel();
        }
        if (method.equals("/eidpws/office/knowledge/")) {// 加载知识列表
            // Pops the page this reply answers, which can differ from page when a refresh is sent
            // while page 3 is still loading.
            int replyPage = requestedPages.remove(0);
            List<Knowledge> list = FastJsonUtils.getBeanList(obj
                    .toString(), Knowledge.class);
            if (list.size() > 0) {
                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                findViewById(R.id.info).setVisibility(View.GONE);
                // A page-1 reply clears and refills both the adapter and the backing list, scrolls
                // to the top and ends the refresh spinner.
                if (replyPage == 1) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    mAdapter.clear();

                    mDataList.clear();
                    mDataList.addAll(list);
                    mAdapter.appendToList(mDataList);
                    mRecyclerView.scrollToPosition(0);
                } else {
                    // Later pages append and pass only the new tail to the adapter: with 10 items
                    // held and 7 returned, the list grows to 17 and subList(10, 17) is appended.
                    mDataList.addAll(list);
                    mAdapter.appendToList(mDataList.subList(mDataList.size() -
                            list.size(), mDataList.size()));
                }
                // Both branches leave the adapter expecting more data with no footer, so after any
                // non-empty page further loading stays enabled.
                if (page * 10 > mDataList.size()) {
                    mAdapter.setHasMoreDataAndFooter(true, false);
                }else {
                    mAdapter.setHasMoreDataAndFooter(true, false);
                }
            } else {
                // An empty first page hides the list and shows the info view; an empty later page
                // ends paging by clearing hasMoreData and showing the footer.
                if (replyPage == 1) {
                    mSwipeRefreshLayout.setVisibility(View.GONE);
                    findViewById(R.id.info).setVisibility(View.VISIBLE);
                } else {
                    mAdapter.setHasMoreDataAndFooter(false, true);
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError(String method, int statusCode, String errorInfo) {
        if (progressUtils != null) {
            progressUtils.cancel();
        }
        mSwipeRefreshLayout.setRefreshing(false);
        // Pops the failed request's page; only if it was the latest page is page recomputed by
        // failedPage from the item count and page size 10, so an older failure leaves the counter
        // alone.
        if (requestedPages.remove(0) == page) {
            page = EndlessRecyclerOnScrollListener.failedPage(page, mDataList.size(), 10, mAdapter);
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

    /**
     * Set on each item click and read by the handler when a download finishes, so a second click
     * before then changes the name given to the parser.
     */
    private String onlineFileName;

    @Override
    public void onClick(int position, int which) {
        //点击列表开始相应的动作，因为是多级，所以需要先判断是目录还是文件，然后再进行相应的动作
        final Knowledge knowledge = (Knowledge) mDataList.get(position);
        onlineFileName = knowledge.getKnowledgeName();
        // objType picks the action: "D" a child directory, "F" a file, "H" plain text; any other
        // value does nothing.
        if ("D".equals(knowledge.getObjType())) {
            //文件类型是目录
            Intent intent = new Intent(
                    getApplicationContext(),
                    DocIndexActivity.class);
            intent.putExtra("loreTypeName",
                    knowledge.getKnowledgeName());
            // The child's id becomes the parent id of the new screen; the name extra is not read
            // in this class.
            intent.putExtra("loretype_id", knowledge.getId());
            startActivity(intent);

        } else if ("F".equals(knowledge.getObjType())) {
            //文件
            if (TextUtils.isEmpty(knowledge.getKnowledgeContent())) {
                Utils.makeEventToast(getApplicationContext(), "文件路径错误", false);
                return;
            }
            // 以下为加载在线文件
            if (!TextUtils.isEmpty(((Knowledge) mDataList.get(position)).getId())) {
                progressUtils = new ProgressUtils(this);
                progressUtils.show();
                new Thread() {
                    @Override
                    public void run() {
                        // The download URL is the API base URL, a slash, and the entry's content
                        // path.
                        String path = Utils.loadFile(MarketAPI.API_BASE_URL + "/" + knowledge.getKnowledgeContent());

                        Message msg = new Message();
                        msg.what = LOADFILE;
                        msg.obj = path;
                        // The path returns through the Handler so the parser and its toasts run on
                        // the main thread.
                        handler.sendMessage(msg);
                    }
                }.start();
            } else {
                //调用系统打开文件
                Utils.openFile(knowledge.getKnowledgeContent(), getApplicationContext());
            }
        } else if ("H".equals(knowledge.getObjType())) {
            //打开文本
            Intent intent = new Intent(this, PlainTextActivity.class);
            intent.putExtra("knowledge", knowledge);
            startActivity(intent);
        }
    }


    private static final int LOADFILE = 1;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 加载在线文件完成
                case LOADFILE:
                    if (progressUtils != null) {
                        progressUtils.cancel();
                    }
                    // A null path skips parsing without a message; the progress indicator has
                    // already been cancelled.
                    if (msg.obj != null) {
                        String path = msg.obj.toString();
                        Log.i("qing", "url= " + path);
                        try {
                            // Any Throwable from building or running the parser is logged and
                            // shown as a toast instead of ending the screen.
                            PosunPraseDocmentManager posunPraseDocmentManager = new PosunPraseDocmentManager(new File(path), DocIndexActivity.this, onlineFileName);
                            posunPraseDocmentManager.getPraseTools();


                        } catch (Throwable e) {
                            Log.e("qing", "DocIndexActivity.handler=" + e.getMessage());
                            Toast.makeText(getApplicationContext(), "文档错误", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
        }
    };

}
