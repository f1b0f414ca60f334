/*
 * Shows notices with a title, a creation time and an unread dot, and opens NoticeDetailActivity
 * with the notice id when a row is tapped. It is typed on SimpleNotice, so getItem needs no cast.
 * Tag and callback are stored, but taps are handled inside the adapter through a listener set on
 * each bind.
 */
package com.valtario.common.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valtario.common.bean.SimpleNotice;
import com.valtario.common.refresh.BaseLoadMoreRecyclerAdapter;
import com.valtario.common.ui.ListItemClickHelp;
import com.valtario.common.ui.NoticeDetailActivity;
import com.valtario.psvep.R;

import java.util.List;

public class NoticeAdapter extends BaseLoadMoreRecyclerAdapter<SimpleNotice, NoticeHolder>{

    private String tag;
    private Context context;
    private ListItemClickHelp callback;

    public NoticeAdapter(Context context, List<SimpleNotice> mDataList, String tag) {
        this.tag = tag;
        this.context = context;
        appendToList(mDataList);
    }

    public NoticeAdapter(Context context, List<SimpleNotice> mDataList, String tag, ListItemClickHelp callback) {
        this.tag = tag;
        this.context = context;
        this.callback = callback;
        appendToList(mDataList);
    }

    @Override
    public NoticeHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notice_item, parent, false);
        return new NoticeHolder(view);
    }

    @Override
    public void onBindItemViewHolder(NoticeHolder holder, final int position) {
        final SimpleNotice simpleNotice = getItem(position);
        holder.title.setText(simpleNotice.getTitle());
        holder.time.setText(simpleNotice.getCreateTime());
        // TextUtils.equals accepts nulls, so a null flag hides the dot instead of throwing.
        // needMark "Y" with marked "N" shows it, and "Y" with "Y" hides it.
        if (TextUtils.equals(simpleNotice.getNeedMark(), "Y") && TextUtils.equals(simpleNotice.getMarked(), "N")) {
            holder.dot.setVisibility(View.VISIBLE);
        } else {
            holder.dot.setVisibility(View.GONE);
        }

        // The listener is replaced on every bind and captures the current notice, so a recycled
        // row opens the notice it now shows.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NoticeDetailActivity.class);
                // The detail screen receives the notice id under the extra key "id".
                intent.putExtra("id", simpleNotice.getId());
                context.startActivity(intent);
            }
        });
    }
}
