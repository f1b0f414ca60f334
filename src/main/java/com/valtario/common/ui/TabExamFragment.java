/*
 * Shows the user's exam score records of exam type 20 as a searchable list that loads twenty rows
 * a page, and opens the answer history for a tapped record. Pull-to-refresh, each edit of the
 * search box and a return from the training or simulated-exam lists all reset page to 1 and call
 * request(). Scrolling to the end advances page and calls request() again. Every request queues
 * its page in requestedPages, so onSuccess can replace the list for a first page and append
 * otherwise, while onError rolls the page back through EndlessRecyclerOnScrollListener.failedPage.
 * The title-bar back button calls open() on TabMenuActivity.menuLayout instead of closing
 * anything.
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
import com.valtario.training.activity.SimulatedExamListActivity;
import com.valtario.training.activity.TrainingListActivity;
import com.valtario.training.adapter.ExamsAdapter;
import com.valtario.training.entity.ExamScore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 我的考试
 */
public class TabExamFragment extends Fragment implements View.OnClickListener, ApiAsyncTask.ApiRequestListener, ListItemClickHelp {
    private static final String TAG = "TabExamFragment";
    public static RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ExamsAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private View rootView;
    /**
     * Page for the next request; 1 means the reply replaces the list.
     */
    private int page = 1;
    /** The page of each request not yet answered, oldest first: replies come back in request order. */
    private List<Integer> requestedPages = new ArrayList<Integer>();
    private List<Object> mDataList = new ArrayList<>();
    private EndlessRecyclerOnScrollListener mEndlessRecyclerOnScrollListener;
    private ProgressUtils progressUtils;
    private boolean flag = true;
    private String query = "";
    private ClearEditText et_search;
    private ImageView nav_btn_back;
    /**
     * Request code for TrainingListActivity and SimulatedExamListActivity. Coming back reloads page 1 whatever the result code.
     */
    private final static int REQUST_BACK = 100;
    private TextView count_tv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout parameters on the root of tab_exam_activity that
        // depend on a parent are not applied.
        rootView = inflater.inflate(R.layout.tab_exam_activity,
                null);
        initView();
        return rootView;
    }

    private void initView() {
        nav_btn_back = (ImageView) rootView.findViewById(R.id.nav_btn_back);
        // Swaps the back button's icon; its click opens the menu instead of finishing.
        nav_btn_back.setImageResource(R.drawable.oprea_btn_sel);
        nav_btn_back.setOnClickListener(this);
        rootView.findViewById(R.id.online_exam_iv).setOnClickListener(this);
        rootView.findViewById(R.id.examscore_query_iv).setOnClickListener(this);
        count_tv = (TextView) rootView.findViewById(R.id.count_tv);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.examhistory_swipe_refresh_layout);
        mRecyclerView = (RecyclerView) rootView
                .findViewById(R.id.examhistory_recycler_view);
        et_search = (ClearEditText) rootView.findViewById(R.id.et_search);
        rootView.findViewById(R.id.iv_study_search).setOnClickListener(this);
        mRecyclerView
                .setLayoutManager(mLinearLayoutManager = new LinearLayoutManager(
                        getActivity()));
        mAdapter = new ExamsAdapter(getActivity(), mDataList , "TabExamFragment",this);
        mAdapter.setHasMoreData(true);
        mRecyclerView.setAdapter(mAdapter);
        setChangedListener();
        // Only this first load shows a progress dialog; later loads rely on the swipe spinner or
        // the footer.
        progressUtils = new ProgressUtils(getActivity());
        progressUtils.show();
        request();
    }

    private void setChangedListener() {
        mSwipeRefreshLayout.setColorSchemeResources(R.color.title_bg);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                request();
            }
        });
        mEndlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(
                mLinearLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // Shows the footer and asks for the next page; a failed request hands the page
                // back to failedPage in onError.
                mAdapter.setHasFooter(true);
                page++;
                request();
            }
        };
        mRecyclerView.addOnScrollListener(mEndlessRecyclerOnScrollListener);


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
                // The trimmed text is stored, so adding or removing trailing spaces still fires a
                // new page-1 request with the same query. Each keystroke sends a request, and
                // requestedPages keeps each reply matched to its page.
                query = arg0.toString().trim();
                page = 1;
                request();
            }
        });
    }

    /**
     * Uses the same path as request(), so onSuccess handles its reply as a page of the page number
     * current when it is sent.
     */
    private void requestcount(){
        requestedPages.add(page);
        // Sends only examType=20, with no page, rows or query.
        MarketAPI.getRequest(getActivity().getApplicationContext(), this,
                "/eidpws/training/examScore/find", "?examType=20");
    }

    private void request() {
        Log.i("KPW", "page = " + page);
        // Page size here is 20, not 10 as in the feedback screens. Page 2 asks for rows 21 to 40.
        // examType is fixed at 20 and the query is sent URL-encoded.
        requestedPages.add(page);
        // getActivity() is dereferenced here, so request() must only run while the fragment is
        // attached.
        MarketAPI.getRequest(getActivity()
                        .getApplicationContext(),
                this,
                "/eidpws/training/examScore/find",
                "?page="
                        + page
                        + "&rows="
                        + 20
                        + "&query="
                        + Utils.encodeParam(query) + "&examType=" + 20);
    }

    @Override
    public void onSuccess(String method, Object obj) throws JSONException,
            Exception {
        // obj must be non-null, since it is dereferenced here before the path is checked.
        Log.i("KPW","obj = " + obj.toString());
        if (progressUtils != null) {
            progressUtils.cancel();
        }
        if (method.equals("/eidpws/training/examScore/find")) {
            // Pops the oldest queued page, so each reply is handled as the page it asked for even
            // if page has changed since.
            int replyPage = requestedPages.remove(0);
            List<ExamScore> list = FastJsonUtils.getBeanList(obj.toString(), ExamScore.class);
            if (list.size() > 0) {
                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.info).setVisibility(View.GONE);
                // For a first page, mDataList and the adapter are both cleared before refilling.
                if (replyPage == 1) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    mDataList.clear();
                    mAdapter.clear();
                    mDataList.addAll(list);
                    mAdapter.appendToList(mDataList);
                } else {
                    mDataList.addAll(list);
                    // Only the new rows go to the adapter: with 20 held and 20 returned,
                    // subList(20, 40) is appended.
                    mAdapter.appendToList(mDataList.subList(mDataList.size() - list.size(), mDataList.size()));
                }
                // Reopens loading for the scroll listener after each non-empty page.
                mAdapter.setHasMoreDataAndFooter(true, false);
                mEndlessRecyclerOnScrollListener.proseloading(false);
                int position = mAdapter.getItemCount();
                mAdapter.notifyDataSetChanged();
                mRecyclerView.scrollToPosition(position);
            } else {
                // An empty first page clears the list and shows the info view while the swipe
                // layout stays visible; an empty later page ends paging and keeps the footer.
                if (replyPage == 1) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    mDataList.clear();
                    mAdapter.clear();
                    rootView.findViewById(R.id.info).setVisibility(View.VISIBLE);
                } else {
                    mAdapter.setHasMoreDataAndFooter(false, true);
                }
            }
        }

    }

    @Override
    public void onError(String method, int statusCode, String errorInfo) {
        mSwipeRefreshLayout.setRefreshing(false);
        if (progressUtils != null) {
            progressUtils.cancel();
        }
        // Rolls back only when the failed request is the current page, using page size 20 to match
        // request(); the failure of an older page after a reset leaves page untouched.
        if (requestedPages.remove(0) == page) {
            page = EndlessRecyclerOnScrollListener.failedPage(page, mDataList.size(), 20, mAdapter);
        }
        // The reply can arrive after the fragment has been detached, so getActivity() is checked;
        // a null message shows no toast.
        if (getActivity() != null) {
            if (errorInfo != null) {
                Utils.makeEventToast(getActivity().getApplicationContext(),
                        errorInfo, true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_btn_back:
                TabMenuActivity.menuLayout.open();
                break;
            case R.id.examscore_query_iv:
                Intent intent = new Intent(getActivity(), TrainingListActivity.class);
                startActivityForResult(intent, REQUST_BACK);
                break;
            case R.id.online_exam_iv:
                startActivityForResult(new Intent(getActivity(), SimulatedExamListActivity.class), REQUST_BACK);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(int position, int which) {
        // which is ignored, so any click reported for a row opens its answer history; position
        // indexes mDataList, which holds only ExamScore items.
        ExamScore examScore = (ExamScore) mDataList.get(position);
        Intent intent = new Intent(getActivity(), HistoryPracticeAnswerActivity.class);
        intent.putExtra("examScoreId",examScore.getId());
        intent.putExtra("paperRecId",examScore.getExams().getId());
        intent.putExtra("paperTitle",examScore.getExams().getPaperTitle());
        // empRecId comes from the "passwordFile" preferences, with an empty string when it is
        // missing.
        intent.putExtra("empRecId", getActivity().getSharedPreferences(
                "passwordFile", Context.MODE_MULTI_PROCESS)
                .getString("empRecId", ""));
        // The score and the question count are sent as strings; sumScore is formatted through
        // Utils.getBigDecimalToString.
        intent.putExtra("sumScore", "" + Utils.getBigDecimalToString(examScore.getExams().getSumScore()));
        intent.putExtra("sumQuest", "" + examScore.getExams().getSumQuest());
        // Request code 300 falls to default in onActivityResult, so coming back from the answer
        // screen does not reload the list.
        startActivityForResult(intent, 300);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("wt","返回了");
        switch (requestCode) {
            case REQUST_BACK:
                page = 1;
                request();
                break;
            default:
                break;
        }

    }
}
