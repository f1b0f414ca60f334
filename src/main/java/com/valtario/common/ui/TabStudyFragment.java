/*
 * Builds the study tab: a looping image banner with page dots that scrolls itself, an
 * unread-notice marker, and a searchable course list fetched 30 rows a page with pull-to-refresh
 * and load-more. onCreateView wires the banner, search box and buttons and starts the carousel;
 * onActivityCreated then sets up the list and sends the first course request; every onResume asks
 * for the notice count. Course requests queue their page in requestedPages so onSuccess and
 * onError apply each reply as the page it asked for. Notice-count replies reach the same listener
 * but are never queued, so both callbacks branch on method first. Carousel timing runs through
 * TabHeadHandler messages driven by the pager's scroll state.
 */
package com.valtario.common.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtario.common.adapter.LoopViewPagerAdapter;
import com.valtario.common.adapter.SimpleRecyclerViewAdapter;
import com.valtario.common.bean.KnowledgeType;
import com.valtario.common.refresh.EndlessRecyclerOnScrollListener;
import com.valtario.common.util.DialogFactory;
import com.valtario.common.util.FastJsonUtils;
import com.valtario.common.util.MenuMap;
import com.valtario.common.util.ProgressUtils;
import com.valtario.common.util.Utils;
import com.valtario.common.view.ImgNavView;
import com.valtario.net.ApiAsyncTask;
import com.valtario.net.MarketAPI;
import com.valtario.psvep.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 学习
 *
 */
public class TabStudyFragment extends Fragment implements  ApiAsyncTask.ApiRequestListener, View.OnClickListener,ListItemClickHelp {

    private final static String TAG = TabStudyFragment.class.getSimpleName();
    private View rootView;
    public ViewPager viewPager;
    /**
     * Number of distinct banner images, set in loadDataHeadViewPager; checkedDot divides by it, so
     * it must be non-zero before any page is selected.
     */
    private int headPageCount = 0;

	private EditText et_study_search ;
    public ImgNavView inv_head_id;//标题流体轮播下面的球
    /**
     * The fragment is held through a WeakReference. MSG_UPDATE_IMAGE starts the carousel,
     * MSG_KEEP_SILENT stops it, and MSG_PAGE_CHANGED carries the selected page in arg1.
     */
    public TabHeadHandler handler = new TabHeadHandler(new WeakReference<TabStudyFragment>(this));

    private LinearLayoutManager mLinearLayoutManager;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private EndlessRecyclerOnScrollListener mEndlessRecyclerOnScrollListener;
    public static RecyclerView mRecyclerView;
    private TextView infoTxt;
	/**
	 * One-based page for the next course request, reset to 1 by refresh and search and raised by
	 * one on load-more.
	 */
	private int page = 1;
	/** The page of each request not yet answered, oldest first: replies come back in request order. */
	private List<Integer> requestedPages = new ArrayList<Integer>();
	private String query = "";
	private List<Object> mDataList = new ArrayList<Object>();
    private SimpleRecyclerViewAdapter mAdapter;
    /**
     * The only message code mHandler acts on.
     */
    private static final int LOADFILE = 1;
    ProgressUtils progressUtils;
    private View unreadTip;
    SharedPreferences sp;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.tab_study_activity, container, false);
        initView();
        return rootView;
    }


    private void initView() {
        // sp and progressUtils are created only when missing, so a recreated view keeps the
        // instances already built.
        if(sp==null) {
            sp = getActivity().getSharedPreferences("passwordFile", Context.MODE_MULTI_PROCESS);
        }
        if ( progressUtils == null ) {
            progressUtils =new ProgressUtils(getActivity());
        }
        rootView.findViewById(R.id.nav_btn_back).setOnClickListener(this);
        ImageView imageView = (ImageView) rootView.findViewById(R.id.nav_btn_back);
        imageView.setOnClickListener(this);

        rootView.findViewById(R.id.right).setOnClickListener(this);

        viewPager = (ViewPager) rootView.findViewById(R.id.vp_head);
        inv_head_id  = (ImgNavView) rootView.findViewById(R.id.inv_head_id);
        et_study_search=(EditText) rootView.findViewById(R.id.et_study_search);

        mSwipeRefreshLayout =(SwipeRefreshLayout) rootView.findViewById(R.id.activity_main_swipe_refresh_layout);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        infoTxt = (TextView) rootView.findViewById(R.id.info);
        unreadTip = rootView.findViewById(R.id.unreadTip);
        rootView.findViewById(R.id.notice).setOnClickListener(this);
        setOnChangeListener();
        // The carousel is scheduled before loadDataHeadViewPager sets an adapter; its first tick
        // comes only after TabHeadHandler.MSG_DELAY.
        startLoop();
        loadDataHeadViewPager();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Sent on every resume, the first one included, and never added to requestedPages, because
        // its reply is matched by method alone.
        MarketAPI.getRequest(getActivity(), this, "/eidpws/office/notice/count");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the views found in initView already exist here.
        mSwipeRefreshLayout.setColorSchemeResources(R.color.title_bg);//设置刷新颜色
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                request();
            }
        });
        mRecyclerView.setLayoutManager(mLinearLayoutManager = new LinearLayoutManager(getActivity()));

        // The adapter is given TAG and this fragment, which receives row taps through onClick(int,
        // int).
        mAdapter = new SimpleRecyclerViewAdapter(getActivity(), mDataList, TAG,this);
        mAdapter.setHasMoreData(true);
        mRecyclerView.setAdapter(mAdapter);
        mEndlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(mLinearLayoutManager)
        {
            @Override
            public void onLoadMore(int current_page) {
                mAdapter.setHasFooter(true);
                page++;
                request();
            }
        };
        mRecyclerView.addOnScrollListener(mEndlessRecyclerOnScrollListener);
        // Replaces the ProgressUtils made in initView; this one stays shown until the first reply
        // or error cancels it.
        progressUtils = new ProgressUtils(getActivity());
        progressUtils.show();

        request();
	}
    private void request() {
		// Queued before sending so the queue order matches the order of replies.
		requestedPages.add(page);
		// Sent with the application context at 30 rows a page; page 2 of a search for "math" asks
		// ?page=2&rows=30&query= plus the encoded "math".
		MarketAPI.getRequest(getActivity().getApplicationContext(), this,"/eidpws/training/studyCourse/findCourse" , "?page=" + page + "&rows=30&query="+Utils.encodeParam(query));

	}

	/**
     * 监听变化
     */
    private void setOnChangeListener() {
        /** 监听ViewPager的改变 */
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The raw pager position goes to the handler as arg1 with arg2 set to 0, and
                // checkedDot maps the same position onto a dot.
                handler.sendMessage(Message.obtain(handler, TabHeadHandler.MSG_PAGE_CHANGED, position,0));
                checkedDot(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                // Auto-scroll resumes after 3 s when idle and stops while the user drags. Settling
                // is ignored.
                switch (arg0) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        /** 开始轮播 */
                        handler.sendEmptyMessageDelayed(TabHeadHandler.MSG_UPDATE_IMAGE, TabHeadHandler.MSG_DELAY);
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        /** 停止轮播 */
                        handler.sendEmptyMessage(TabHeadHandler.MSG_KEEP_SILENT);
                        break;

                    default:
                        break;
                }
            }
        });
        et_study_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {}

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {}

            @Override
            public void afterTextChanged(Editable arg0) {
                query =arg0.toString();
                // Each edit restarts the search at page 1, so its reply replaces the list.
                page = 1;
				request();
            }
        });
    }

    /**
     * 设置选中的tip的背景颜色
     *
     * @param selectItems
     */
    public void checkedDot(int selectItems) {
        // Looping pager positions run past the image count, so the remainder picks the dot: with 3
        // images, position 7 selects dot 1.
        int index = selectItems % headPageCount;//设置球
        inv_head_id.selectIndex(index);
    }


    /**
     * 开启轮播 *
     */
    public void startLoop() {
        // Only schedules the first MSG_UPDATE_IMAGE; later ticks come from TabHeadHandler and from
        // the idle-state messages in setOnChangeListener.
        handler.sendEmptyMessageDelayed(TabHeadHandler.MSG_UPDATE_IMAGE, TabHeadHandler.MSG_DELAY);
    }

	private void loadDataHeadViewPager() {

		ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
        // One banner page and one dot per entry in MenuMap.BANNER_ICON_LIST; an empty list sets no
        // adapter and leaves headPageCount at 0.
        List<Integer> icons = MenuMap.BANNER_ICON_LIST;
        int len = icons.size();
		for(int j=0;j<len;j++) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(icons.get(j));
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            imageViews.add(imageView);
            viewPager.setAdapter(new LoopViewPagerAdapter(imageViews));
		}
        headPageCount = imageViews.size();//设置球的数目
        inv_head_id.setCount(headPageCount);;//设置球的数目

	}


    @Override
    public void onSuccess(String method, Object obj) throws JSONException, Exception {
        if ( progressUtils != null ) {
            progressUtils.cancel();
        }
        // A null reply does nothing beyond cancelling the spinner.
        if (obj != null) {
            Log.d("=========请求成功=========", obj.toString());
            if (method.equals("/eidpws/training/studyCourse/findCourse")) {
                // The oldest queued page pairs this reply with its own request, even when page has
                // moved on since it was sent.
                int replyPage = requestedPages.remove(0);
                List<KnowledgeType> list = FastJsonUtils.getBeanList(obj.toString(), KnowledgeType.class);
                if (list.size() > 0) {
                    mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                    infoTxt.setVisibility(View.GONE);
                    // A first-page reply clears both the adapter and mDataList, refills them and
                    // scrolls to the top.
                    if (replyPage == 1) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        mAdapter.clear();
                        mDataList.clear();
                        mDataList.addAll(list);
                        mAdapter.appendToList(mDataList);
                        mRecyclerView.scrollToPosition(0);
                    }else{
                        mDataList.addAll(list);
                        // Only the new tail goes to the adapter: with 30 rows held and a 30-row
                        // reply, mDataList grows to 60 and subList(30, 60) is appended.
                        mAdapter.appendToList(mDataList.subList(mDataList.size()-list.size(), mDataList.size()));
                    }
                    mAdapter.setHasMoreDataAndFooter(true, false);
                    mEndlessRecyclerOnScrollListener.proseloading(false);
                    mAdapter.notifyDataSetChanged();

                } else {
                    // An empty first page hides the swipe layout and shows infoTxt instead; an
                    // empty later page only calls setHasMoreDataAndFooter(false, true).
                    if (replyPage == 1) {
                        mSwipeRefreshLayout.setVisibility(View.GONE);
                        infoTxt.setVisibility(View.VISIBLE);
                    }else{
                        mAdapter.setHasMoreDataAndFooter(false, true);
                    }
                }

            }else if(method.endsWith("/eidpws/office/notice/count")){
                // The reply text is parsed as an integer: "3" shows unreadTip, "0" hides it, and
                // non-numeric text throws NumberFormatException out of onSuccess.
                if(obj!=null&&Integer.valueOf(obj.toString())>0){
                    unreadTip.setVisibility(View.VISIBLE);
                }else{
                    unreadTip.setVisibility(View.GONE);

                }

            }
        }
    }




    @Override
    public void onError(String method, int statusCode, final String errorInfo) {
        if ( progressUtils != null ) {
            progressUtils.cancel();
        }
        // Only course requests were queued, so only their failures remove an entry. page goes
        // through failedPage, with the row count and page size 30, only when the failed request
        // was for the current page.
        if (method.equals("/eidpws/training/studyCourse/findCourse") && requestedPages.remove(0) == page) {
            page = EndlessRecyclerOnScrollListener.failedPage(page, mDataList.size(), 30, mAdapter);
        }
        // The refresh spinner is stopped only when there is both an activity and an error message.
        if (getActivity() != null && errorInfo != null) {
            mSwipeRefreshLayout.setRefreshing(false);
            // Status code 1085 gets a dialog built from errorInfo; any other code gets a toast on
            // the application context.
            if ( statusCode == 1085 ) {
                Dialog dialog = DialogFactory.newDailogObject(getActivity(), errorInfo);
                dialog.show();
            } else {
                Utils.makeEventToast(getActivity().getApplicationContext(), errorInfo, false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right:
                // These screens start without a result, so returning from them does not reload the
                // course list.
                Intent intent = new Intent(getActivity(),StudyCourseFeedbackListActivity.class);
                startActivity(intent);
                break;
            case R.id.nav_btn_back:
                TabMenuActivity.menuLayout.open();
                break;
            case R.id.notice:
                intent = new Intent(getActivity(), NoticeListActivity.class);
                startActivity(intent);
            break;
            default:
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOADFILE:
                    if ( progressUtils != null ) {
                        progressUtils.cancel();
                    }
                    if ( msg.obj != null ) {
                        String target = msg.obj.toString();
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction(android.content.Intent.ACTION_VIEW);
                        String type = Utils.getMIMEType(new File(target));
                        intent.setDataAndType(Uri.fromFile(new File(target)),  type);
                        startActivity(intent);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(int position, int which) {
        switch (which) {
            // Only taps reported with R.id.list_item_rl open the player; any other id from the
            // adapter is ignored.
            case R.id.list_item_rl:
                KnowledgeType model = (KnowledgeType) mDataList.get(position);
                Intent intent = new Intent(getActivity(),PlayerActivity.class);
                // putExtra accepts the model, so KnowledgeType is Serializable or Parcelable, and
                // the whole object travels under "StudyCourseModel".
                intent.putExtra("StudyCourseModel",model);
                startActivity(intent);
                break;

            default:
                break;
        }
    }
}
