package com.valtario.common.refresh;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valtario.psvep.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 带"加载更多"底部的列表适配器
 * <p>
 * 适配器保存自己的数据副本；子类只负责数据行（onCreateItemViewHolder / onBindItemViewHolder），
 * 底部一行由本类显示：还有数据时为"正在加载..."，没有更多时为"没有更多数据了"。
 */
public abstract class BaseLoadMoreRecyclerAdapter<T, VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = Integer.MAX_VALUE;

    private final List<T> mList = new ArrayList<T>();
    /** 是否显示底部 */
    private boolean hasFooter = false;
    /** 是否还有更多数据 */
    private boolean hasMoreData = true;

    public abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindItemViewHolder(VH holder, int position);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.base_load_more_recycler_footer, parent, false);
            return new FooterViewHolder(view);
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterViewHolder) {
            FooterViewHolder footer = (FooterViewHolder) holder;
            footer.progress.setVisibility(hasMoreData ? View.VISIBLE : View.GONE);
            footer.text.setText(hasMoreData ? "正在加载..." : "没有更多数据了");
        } else {
            onBindItemViewHolder((VH) holder, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (hasFooter && position == mList.size()) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return mList.size() + (hasFooter ? 1 : 0);
    }

    public T getItem(int position) {
        return mList.get(position);
    }

    /**
     * 追加数据（复制元素，调用方可以传自己的列表或它的 subList）
     */
    public void appendToList(List<T> list) {
        if (list != null) {
            mList.addAll(list);
        }
    }

    public void clear() {
        mList.clear();
    }

    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
        notifyDataSetChanged();
    }

    public void setHasFooter(boolean hasFooter) {
        this.hasFooter = hasFooter;
        notifyDataSetChanged();
    }

    public void setHasMoreDataAndFooter(boolean hasMoreData, boolean hasFooter) {
        this.hasMoreData = hasMoreData;
        this.hasFooter = hasFooter;
        notifyDataSetChanged();
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {
        final View progress;
        final TextView text;

        FooterViewHolder(View view) {
            super(view);
            progress = view.findViewById(R.id.load_more_progress);
            text = (TextView) view.findViewById(R.id.load_more_text);
        }
    }
}
