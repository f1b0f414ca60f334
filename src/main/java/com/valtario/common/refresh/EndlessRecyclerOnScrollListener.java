package com.valtario.common.refresh;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 列表滑到底部时加载下一页
 * <p>
 * 触发 onLoadMore 后进入"加载中"状态，直到调用 proseloading(false)，或列表的条目数发生变化
 * （新的一页到达、下拉刷新后列表被替换），才会再次触发。
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    private LinearLayoutManager mLinearLayoutManager;
    /** 是否正在加载 */
    private boolean loading = false;
    /** 触发加载时的条目数 */
    private int previousTotal = 0;
    /** 上次触发加载时的条目数：加载失败、去掉底部后，布局时的 onScrolled(0, 0) 不为同样的条目再加载一次（等用户再滑动） */
    private int requestedTotal = -1;
    /** 已请求的页数（从1开始） */
    private int currentPage = 1;

    public EndlessRecyclerOnScrollListener(LinearLayoutManager linearLayoutManager) {
        this.mLinearLayoutManager = linearLayoutManager;
    }

    @Override
    public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int totalItemCount = mLinearLayoutManager.getItemCount();
        if (loading && totalItemCount != previousTotal) {
            // 条目数变了：这一页已经处理完
            loading = false;
        }
        int lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
        if (!loading && totalItemCount > 0 && lastVisibleItem >= totalItemCount - 1
                && (dy != 0 || totalItemCount != requestedTotal)) {
            loading = true;
            currentPage++;
            previousTotal = totalItemCount;
            requestedTotal = totalItemCount;
            // 列表不满一屏时 RecyclerView 在自己的布局过程中调用 onScrolled(0, 0)，此时改动列表会丢掉重新布局，
            // 条目位置停在 -1：布局结束后再加载
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    onLoadMore(currentPage);
                    // onLoadMore 通常会显示底部的"加载中"，以显示之后的条目数为准
                    previousTotal = mLinearLayoutManager.getItemCount();
                }
            });
        }
    }

    /**
     * 设置加载状态，一页数据处理完后以 false 调用（加载失败时不调用，只去掉底部）
     */
    public void proseloading(boolean loading) {
        this.loading = loading;
        if (!loading) {
            requestedTotal = -1;
        }
    }

    /**
     * 一页请求失败后的页码。下一页失败时去掉底部：条目数变了，加载状态随之结束，用户再滑动时请求同一页；
     * 刷新失败时列表保留，页码为列表已显示的页数，下次滑动请求其后的一页。
     *
     * @param shownRows 列表已显示的条数
     * @param rows      每页条数
     */
    public static int failedPage(int page, int shownRows, int rows, BaseLoadMoreRecyclerAdapter<?, ?> adapter) {
        if (page > 1) {
            adapter.setHasMoreDataAndFooter(true, false);
            return page - 1;
        }
        return shownRows > 0 ? (shownRows + rows - 1) / rows : page;
    }

    /**
     * 滑到底部时调用
     *
     * @param currentPage 第几页
     */
    public abstract void onLoadMore(int currentPage);
}
