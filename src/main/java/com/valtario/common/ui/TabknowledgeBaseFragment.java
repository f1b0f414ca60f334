/*
 * Shows a searchable, paged list of knowledge entries under parent id "0", ten rows per request,
 * and opens a tapped entry according to its type. initView wires up pull-to-refresh, the
 * end-of-list scroll listener and the search box, and each of these resets or advances page and
 * then calls request. request records the page in requestedPages before sending, and onSuccess or
 * onError removes the oldest recorded page to decide whether the reply replaces mDataList or
 * extends it. mDataList is shared with KnowledgeAdapter and indexed by position in the item click
 * callback. Attachments are downloaded on a worker thread and passed back through handler for
 * parsing.
 */
package com.valtario.common.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
 * 功能:培训模块列表页面
 */
public class TabknowledgeBaseFragment extends Fragment implements  View.OnClickListener, ApiAsyncTask.ApiRequestListener,ListItemClickHelp {
	private View rootView;
    private static final String TAG = TabknowledgeBaseFragment.class.getSimpleName();
    /**
     * Page number the next request asks for; a reply for page 1 replaces the list, and a reply for
     * any higher page appends to it.
     */
    private int page = 1;
    /** The page of each request not yet answered, oldest first: replies come back in request order. */
    private List<Integer> requestedPages = new ArrayList<Integer>();
    private KnowledgeAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Backing list handed to the adapter at construction and read by position on item taps, so
     * entries must stay in display order.
     */
    private List<Object> mDataList = new ArrayList<Object>();
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private EndlessRecyclerOnScrollListener mEndlessRecyclerOnScrollListener;
    private ImageView nav_btn_back;
    private ClearEditText et_search;
    private String query ="";
    /**
     * The what code of the message the download thread posts to handler.
     */
    private static final int LOADFILE = 1; 
    public static RecyclerView mRecyclerView;
    public ProgressUtils progressUtils;
    /**
     * Name of the last tapped entry; set in onClick(int, int) and read later by handler when the
     * downloaded file is parsed.
     */
    private String onlineFileName;
    /**
     * Parent id placed in the request path; nothing in this class changes it from "0".
     */
    private String parentLoreId = "0";

	 @Override 
	  public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	    }
	 @Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,
			 Bundle savedInstanceState) {
		 rootView = inflater.inflate(R.layout.trainning_list_activity, container, false);
		 initView();
		 return rootView;
	 }
    /**
	 * 初始化视图
	 */
    private void initView() {
    	nav_btn_back = (ImageView) rootView.findViewById(R.id.nav_btn_back);
    	nav_btn_back.setImageResource(R.drawable.oprea_btn_sel);
    	nav_btn_back.setOnClickListener(this);
    	mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.activity_main_swipe_refresh_layout); 
    	mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.title_bg);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads from the first page, and onSuccess clears the old rows
                // when that reply arrives.
                page = 1;
                request();
            }
        });
        mRecyclerView.setLayoutManager(mLinearLayoutManager = new LinearLayoutManager(getActivity()));

        /* Creating RecyclerView adapter */
        mAdapter = new KnowledgeAdapter(getActivity(), mDataList,TAG,this);
        mAdapter.setHasMoreData(true);

        /* Setting the adapter */
        mRecyclerView.setAdapter(mAdapter);
        mEndlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(mLinearLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // Shows the loading footer and then asks for the next page. For example, after
                // pages 1 and 2 are shown this requests page 3, and onSuccess appends its rows.
                mAdapter.setHasFooter(true);
                page++;
                request();
            }
        };
        mRecyclerView.addOnScrollListener(mEndlessRecyclerOnScrollListener);
        
        et_search = (ClearEditText) rootView.findViewById(R.id.et_search);
        rootView.findViewById(R.id.iv_study_search).setOnClickListener(this);
        et_search.addTextChangedListener(new TextWatcher() {      
            @Override      
            public void onTextChanged(CharSequence txt, int i, int before, int count) {      
            } 
            @Override      
            public void beforeTextChanged(CharSequence s, int start, int count,      
                    int after) {
            }
            @Override      
            public void afterTextChanged(Editable s) {      
            	// Every edit restarts at page 1; request re-reads and trims the box itself, so the
            	// value stored here is overwritten there.
            	query = s.toString();
            	page=1;
            	request();
            }      
        });    
        progressUtils = new ProgressUtils(getActivity());
        // The progress dialog covers only the first load and is cancelled by whichever reply
        // handler runs.
        progressUtils.show();
        request();
	}
	/**
	 * 请求网路
	 */
	private void request() {
		// The trimmed query is URL-encoded through Utils.encodeParam before it goes into the path.
		query = et_search.getText().toString().trim();
		// Must be recorded before sending so the reply handlers have an entry to remove; each call
		// adds exactly one.
		requestedPages.add(page);
		// With parentLoreId "0" and page 2 the path becomes "0/find?rows=10&page=2&query=" plus
		// the encoded query; the base path doubles as the method name onSuccess matches.
		MarketAPI.getRequest(getActivity(), this, "/eidpws/office/knowledge/", parentLoreId + "/find?rows=10&page="+page+"&query="+Utils.encodeParam(query));
		
		/*分页请求网络*/
	}
    @Override
    public void onSuccess(String method, Object obj)throws Exception {
    	if(progressUtils !=null){
			progressUtils.cancel();
		}
        if (method.equals("/eidpws/office/knowledge/")) {
            // Uses the oldest pending page rather than page, because page may already have moved
            // on through a later scroll or refresh.
            int replyPage = requestedPages.remove(0);
            List<Knowledge> list = FastJsonUtils.getBeanList(obj.toString(),Knowledge.class);
            if (list.size() > 0) {
            	mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.info).setVisibility(View.GONE);

                // A page-1 reply replaces everything: the adapter and mDataList are cleared,
                // refilled with the new rows, and the list jumps to the top.
                if (replyPage == 1) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    mAdapter.clear();
                    mDataList.clear();
                    mDataList.addAll(list);
                    mAdapter.appendToList(mDataList);
                    mRecyclerView.scrollToPosition(0);
                } else {
                    mDataList.addAll(list);
                    // For later pages only the newly added tail goes to the adapter; with 10 rows
                    // held and 10 received, this passes subList(10, 20).
                    mAdapter.appendToList(mDataList.subList(mDataList.size() - list.size(), mDataList.size()));
                }

                // After any non-empty reply, the adapter is told more data may follow and to show
                // no footer, and the scroll listener gets proseloading(false).
                mAdapter.setHasMoreDataAndFooter(true, false);
                mEndlessRecyclerOnScrollListener.proseloading(false);
                mAdapter.notifyDataSetChanged();

            } else {
                /* Show the message view only when there is no data */
                if (replyPage == 1) {
                	mSwipeRefreshLayout.setVisibility(View.GONE);
                    rootView.findViewById(R.id.info).setVisibility(View.VISIBLE);

                } else {
                    // An empty reply for a later page tells the adapter there is no more data and
                    // keeps the footer.
                    mAdapter.setHasMoreDataAndFooter(false, true);
                }
            }
        }
    }

    @Override
    public void onError(String method, int statusCode, String errorInfo) {
    	if(progressUtils != null){
			progressUtils.cancel();
		}
        mSwipeRefreshLayout.setRefreshing(false);
        // Only when the failed request was for the current page does page go to failedPage,
        // together with the item count, page size 10 and the adapter; its result becomes the new
        // page. A failed older request leaves page unchanged.
        if (requestedPages.remove(0) == page) {
            page = EndlessRecyclerOnScrollListener.failedPage(page, mDataList.size(), 10, mAdapter);
        }
        // Once the fragment is detached the error is dropped without a toast.
        if (getActivity() == null) {
            return;
        } else if (errorInfo != null) {
        	Utils.makeEventToast(getActivity(), errorInfo, true);
        }
    }


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.nav_btn_back:
				// Opens the side menu held statically by TabMenuActivity.
				TabMenuActivity.menuLayout.open();
				break;
			case R.id.iv_study_search:
				page=1;
				request();
				break;
		}
	}
	/**
	 * 设置点击事件
	 */
	@Override
	public void onClick(int position, int which) {
		// The position indexes mDataList directly, so it must match the adapter's order.
		Knowledge knowledge  = (Knowledge) mDataList.get(position);
		// Kept so handler can name the parsed document once the download finishes.
		onlineFileName = knowledge.getKnowledgeName();
		//判断点击条目类型
		if("D".equals(knowledge.getObjType())){//文档目录
			// Directory entries open DocIndexActivity with the entry's name and id.
			Intent intent  = new Intent(getActivity(),DocIndexActivity.class);
			intent.putExtra("loreTypeName", knowledge.getKnowledgeName());
			intent.putExtra("loretype_id", knowledge.getId());
			startActivity(intent);
		}else if("F".equals(knowledge.getObjType())){//附件
			openFile(position, knowledge);
		}else if("H".equals(knowledge.getObjType())){//文字
			Intent intent = new Intent(getActivity(), PlainTextActivity.class);
			intent.putExtra("knowledge", knowledge);
			startActivity(intent);
		}
	}
	
	/**
	 * 打开附件
	 * @param position
	 * @param knowledge
	 */
	private void openFile(int position, final Knowledge knowledge) {
		// An empty content path shows an error toast and opens nothing.
		if(TextUtils.isEmpty(knowledge.getKnowledgeContent())){
			Utils.makeEventToast(getActivity(), "文件路径错误", false);
		}else{
			// With an id, the content is treated as a server-relative path and downloaded off the
			// main thread; without one, it is passed as given to Utils.openFile.
			if(!TextUtils.isEmpty((((Knowledge)mDataList.get(position)).getId()))){
				progressUtils = new ProgressUtils(getActivity());
				progressUtils.show();
				new Thread(){
					@Override
					public void run() {
						// Utils.loadFile runs on this worker thread, and its String result is
						// posted to handler as msg.obj.
						String file = Utils.loadFile(MarketAPI.API_BASE_URL+"/"+knowledge.getKnowledgeContent());
						Message msg = new Message();
						msg.what = LOADFILE;
						msg.obj = file;
						handler.sendMessage(msg);
					}
				}.start();
			}else{
				Utils.openFile(knowledge.getKnowledgeContent(),getActivity());
			}
		}
	}
	/**
	 * A Handler built without a Looper binds to the thread that constructs the fragment, so
	 * handleMessage runs there and not on the download thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOADFILE:
				if(progressUtils !=null){
					progressUtils.cancel();
				}
				// A null result only dismisses the progress dialog.
				if(msg.obj != null){
					String  url = msg.obj.toString();
					Log.i("qing", "url= "+url);
					try {
						// Parses the downloaded file under the stored entry name; any Throwable
						// from parsing becomes a log line and a toast.
						PosunPraseDocmentManager manager = new PosunPraseDocmentManager(new File(url),getActivity(),onlineFileName);
						manager.getPraseTools();
					} catch (Throwable e) {
						Log.e("qing", "DocIndexActivity.handler="+e.getMessage());
						Toast.makeText(getActivity(), "文档错误", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			default:
				break;
			}
		};
	};
}
