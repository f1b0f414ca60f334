/*
 * Shows study feedback for one course in pages of 10, with pull-to-refresh for page 1 and endless
 * scrolling for later pages. onCreateView only wires the views and sends nothing; the first call
 * to request(course) stores the course that refresh and load-more then reuse. Each request queues
 * its page number, and onSuccess or onError pops it so each reply is handled as the page it
 * answers. Page 1 replaces mDataList and the adapter rows, and later pages append their new tail.
 */
package com.valtario.common.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valtario.common.adapter.PlayerHistoricalLearnerAdapter;
import com.valtario.common.bean.StudyCourseModel;
import com.valtario.common.bean.StudyFeedbackModel;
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

public class PlayerHistoricalLearnerFragment extends Fragment implements ApiAsyncTask.ApiRequestListener, View.OnClickListener, ListItemClickHelp {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Static, so it holds the view of whichever instance last ran onCreateView and is shared by
     * every instance.
     */
    public static RecyclerView mRecyclerView;
    private int page = 1;
    /** The page of each request not yet answered, oldest first: replies come back in request order. */
    private List<Integer> requestedPages = new ArrayList<Integer>();
    private String query="";
    private TextView infoTxt;
    private ProgressUtils progressUtils;
    private PlayerHistoricalLearnerAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private EndlessRecyclerOnScrollListener mEndlessRecyclerOnScrollListener;
    private List<Object> mDataList=new ArrayList<Object>();
    private View rootView;
    /**
     * Starts as an empty model, so a refresh or scroll before request(course) has been called
     * queries with that default object's id.
     */
    private StudyCourseModel course = new StudyCourseModel();
    private static final String TAG = PlayerHistoricalLearnerFragment.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView =inflater.inflate(R.layout.fragment_historical_learner_list_activity,container,false);
        mSwipeRefreshLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.activity_main_swipe_refresh_layout);
        mRecyclerView = (RecyclerView)rootView.findViewById(R.id.recycler_view);
        infoTxt=(TextView) rootView.findViewById(R.id.info);
        initView();
        return rootView;
    }
    public void initView() {
        if (progressUtils == null) {
            progressUtils = new ProgressUtils(getActivity());
        }

        mSwipeRefreshLayout.setColorSchemeResources(R.color.title_bg);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh()
            {
                page=1;
                request(course);

            }
        });
        mRecyclerView.setLayoutManager(mLinearLayoutManager = new LinearLayoutManager(getActivity()));
        mAdapter = new PlayerHistoricalLearnerAdapter(getActivity(), mDataList, TAG,this);
        mAdapter.setHasMoreData(true);
        mRecyclerView.setAdapter(mAdapter);

        mEndlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(mLinearLayoutManager)
        {

            @Override
            public void onLoadMore(int current_page) {

                mAdapter.setHasFooter(true);
                page++;
                request(course);

            }
        };
        mRecyclerView.addOnScrollListener(mEndlessRecyclerOnScrollListener);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public void onClick(int position, int which) {

    }


    public void request(StudyCourseModel course) {
        // Stored so the refresh and load-more listeners query the same course.
        this.course=course;
        requestedPages.add(page);
        // The method key passed is only the path prefix, which onSuccess matches on; the course id
        // and paging go in the second argument, e.g. id 7 and page 2 give
        // 7/findStudyFeedbackModel?page=2&rows=10&query=.
        MarketAPI.getRequest(getActivity().getApplicationContext(), this, "/eidpws/training/studyFeedback/",
                course.getId()+"/findStudyFeedbackModel?page="+page+"&rows="+10+"&query="+query);
    }

    @Override
    public void onSuccess(String method, Object result) throws JSONException, Exception {
        if (progressUtils != null) {
            progressUtils.cancel();
        }
        if (result != null) {
            if (method.equals("/eidpws/training/studyFeedback/")) {
                // Uses the queued page, not the field page, which a later scroll or refresh may
                // already have changed.
                int replyPage = requestedPages.remove(0);
                System.out.println("========="+"学习反馈"+"========="+result.toString());
                List<StudyFeedbackModel> list= FastJsonUtils.getBeanList(result.toString(), StudyFeedbackModel.class);
                if(list.size()>0){
                    if(replyPage==1){
                        mSwipeRefreshLayout.setRefreshing(false);
                        mAdapter.clear();
                        mDataList.clear();
                        mDataList.addAll(list);
                        mAdapter.appendToList(mDataList);

                    }else{
                        mDataList.addAll(list);
                        // Appends only the rows just received: with 10 held and 4 received,
                        // mDataList reaches 14 and subList(10, 14) is passed.
                        mAdapter.appendToList(mDataList.subList(mDataList.size()-list.size(),mDataList.size()));
                    }
                    mAdapter.setHasMoreDataAndFooter(true, false);
                    mEndlessRecyclerOnScrollListener.proseloading(false);
                    // Read after the append and footer update, so the scroll below targets the
                    // adapter's new count rather than the count before this page.
                    int oldsize=mAdapter.getItemCount();
                    mAdapter.notifyDataSetChanged();
                    mRecyclerView.scrollToPosition(oldsize);
                }else{
                    // An empty page 1 swaps the list for the info text; an empty later page stops
                    // more-data and keeps the footer.
                    if(replyPage==1){
                        mSwipeRefreshLayout.setVisibility(View.GONE);
                        infoTxt.setVisibility(View.VISIBLE);
                    }else{
                        mAdapter.setHasMoreDataAndFooter(false, true);
                    }

                }


            }

        }
    }

    @Override
    public void onError(String method, int statusCode, String error) {
        if (progressUtils != null) {
            progressUtils.cancel();
        }
        // Page is recomputed only when the failed reply is for the latest request; the 10 here
        // must match rows in request.
        if (requestedPages.remove(0) == page) {
            page = EndlessRecyclerOnScrollListener.failedPage(page, mDataList.size(), 10, mAdapter);
        }
        // The spinner and toast need an attached activity, so they are skipped once the fragment
        // is detached or when there is no error text; page is still corrected above.
        if (getActivity() != null && error!=null) {
            mSwipeRefreshLayout.setRefreshing(false);
            Utils.makeEventToast(getActivity(), error, false);
        }

    }
}
