/*
 * Caches the title, time and unread-dot views of one notice row, plus the row's own view so the
 * whole row can take a click listener.
 */
package com.valtario.common.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valtario.psvep.R;

/**
 * 公告列表的ViewHolder（布局 notice_item），整行可点击
 */
public class NoticeHolder extends RecyclerView.ViewHolder {
    public final TextView title;
    public final TextView time;
    /** 未读标记 */
    public final View dot;
    public final View root;

    public NoticeHolder(View view) {
        super(view);
        // root is the row view itself, so a listener set on it covers the whole row.
        root = view;
        title = (TextView) view.findViewById(R.id.title);
        time = (TextView) view.findViewById(R.id.time);
        dot = view.findViewById(R.id.dot);
    }
}
