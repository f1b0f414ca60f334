/*
 * Lists the files in the MyDownload folder on external storage and lets the user open one in
 * another app. The view setup wires pull-to-refresh to loadFiles, which rebuilds the list from
 * disk each time it runs. Tapping a row starts an ACTION_VIEW intent for that file. The back and
 * person buttons open the side menu held statically by TabMenuActivity, so that activity must have
 * run its onCreate first.
 */
package com.valtario.common.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valtario.common.adapter.LocalFilesRecycleViewAdapter;
import com.valtario.common.bean.FileBean;
import com.valtario.common.refresh.EndlessRecyclerOnScrollListener;
import com.valtario.common.util.FileSizeUtil;
import com.valtario.common.util.ProgressUtils;
import com.valtario.common.util.Utils;
import com.valtario.psvep.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TabLocalFilesFragment extends Fragment implements ListItemClickHelp, View.OnClickListener {
    private final static String TAG = TabLocalFilesFragment.class.getSimpleName();  //定义日志标志
    private LinearLayoutManager mLinearLayoutManager;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Static, so the last created instance's list is reachable from other classes without a
     * fragment reference.
     */
    public static RecyclerView mRecyclerView;
    private LocalFilesRecycleViewAdapter mAdapter;
    /**
     * Holds one FileBean per listed file; row positions reported to onClick index into this list.
     */
    private List<Object> mDataList = new ArrayList<Object>();
    private String dirName;
    private ProgressUtils progressUtils;
    private TextView infoTxt;
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.swiperefreshlist, container,
                false);
        initView();
        return rootView;
    }

    /**
     * 初始化界面
     */
    private void initView() {
        rootView.findViewById(R.id.nav_btn_back).setOnClickListener(this);
        rootView.findViewById(R.id.iv_man).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.iv_man).setOnClickListener(this);
        ((TextView) rootView.findViewById(R.id.title)).setText("本地下载");
        mSwipeRefreshLayout= (SwipeRefreshLayout) rootView.findViewById(R.id.activity_main_swipe_refresh_layout);
        mRecyclerView= (RecyclerView) rootView.findViewById(R.id.recycler_view);
        infoTxt = (TextView) rootView.findViewById(R.id.info);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.title_bg);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFiles();
            }
        });
        mRecyclerView.setLayoutManager(mLinearLayoutManager=new LinearLayoutManager(getActivity()));
        // The adapter gets the shared mDataList and this fragment as its click helper, which
        // routes row taps to onClick(int, int).
        mAdapter=new LocalFilesRecycleViewAdapter(getActivity(),mDataList,TAG,this);
        mAdapter.setHasMoreData(true);//初始化时有更多数据
        mRecyclerView.setAdapter(mAdapter);
        // Reaching the end only shows a footer and, one second later, marks that there is no more
        // data, so scrolling never adds items.
        mRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(mLinearLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                mAdapter.setHasFooter(true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.setHasMoreDataAndFooter(false,true);
                    }
                }, 1000);
            }
        });
        // Loads the folder once on creation; later reloads come only from the swipe gesture.
        loadFiles();
    }

    /**
     * 加载数据到列表
     */
    private void loadFiles() {
        // Stops the refresh spinner at once, since the folder scan below runs synchronously on
        // this thread.
        mSwipeRefreshLayout.setRefreshing(false);
        // Both the adapter and the backing list are cleared so a refresh does not duplicate rows.
        mAdapter.clear();
        mDataList.clear();

        dirName= Environment.getExternalStorageDirectory() + "/MyDownload/";
        File dirFiles = new File(dirName);
        if (!dirFiles.exists()) {
            // Creates only the last folder level; if that fails, listFiles below yields null and
            // the empty view is shown.
            dirFiles.mkdir();
        }

        File[] fileArray = dirFiles.listFiles();
        // listFiles returns null when the path is not a readable folder; null and zero entries are
        // handled the same way.
        if (null == fileArray || fileArray.length <= 0) {
            infoTxt.setVisibility(View.VISIBLE);
            // The empty message and the list swap visibility here and again at the end, so exactly
            // one of them shows.
            mSwipeRefreshLayout.setVisibility(View.GONE);
            return;
        }

        for (File fileTemp : fileArray) {
            FileBean bean = new FileBean();
            bean.setFileName(fileTemp.getName());
            bean.setFileUrl(fileTemp.getAbsolutePath());
            // Takes the text after the last dot, e.g. "report.pdf" gives "pdf"; with no dot
            // lastIndexOf is -1, so the whole name, e.g. "README", is kept.
            String prefix = fileTemp.getName().substring(fileTemp.getName().lastIndexOf(".") + 1);
            bean.setFilePrefix(prefix);
            bean.setFileSize(FileSizeUtil.getAutoFileOrFilesSize(fileTemp.getAbsolutePath()));
            mDataList.add(bean);
        }
        mAdapter.appendToList(mDataList);
        // The count is read after appending, so the scroll target reflects the new rows.
        int position = mAdapter.getItemCount();
        mAdapter.notifyDataSetChanged();
        mRecyclerView.scrollToPosition(position);

        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        infoTxt.setVisibility(View.GONE);
    }

    /**
     * list子项点击事件
     * @param position 被点击的子项的位置
     * @param which 被点击的控件id
     */
    @Override
    public void onClick(int position, int which) {
        switch (which) {
            case R.id.list_item_rl:
                // Assumes adapter row order matches mDataList, since position comes from the
                // adapter.
                String fileName = ((FileBean) mDataList.get(position)).getFileUrl();
                Intent intent = new Intent();
                // NEW_TASK lets the viewer start as its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                String type = Utils.getMIMEType(new File(fileName));
                intent.setDataAndType(Uri.fromFile(new File(fileName)), type);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_btn_back:  //菜单返回键事件
                // Opens the drawer through the static reference set in
                // TabMenuActivity.initDragLayout.
                TabMenuActivity.menuLayout.open();
                break;
            case R.id.iv_man:  //菜单返回键事件
                TabMenuActivity.menuLayout.open();
                break;
            default:
                break;
        }
    }
}
