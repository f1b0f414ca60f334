/*
 * Caches the views of a knowledge-base row, found by id in the constructor. titleTextView comes
 * from the id name, imageView from image_view, and the entry id goes into loretype_id.
 */
package com.valtario.common.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtario.psvep.R;

/**
 * 知识库列表ViewHolder
 */
public class KnowledgeViewHolder extends RecyclerView.ViewHolder {
    public TextView alpha;
    public TextView titleTextView;
    public ImageView imageView;
    public TextView loretype_id;//获取id
    public TextView createTime_tv;

    public KnowledgeViewHolder(View view) {
        super(view);
        alpha = (TextView) view.findViewById(R.id.alpha);
        titleTextView = (TextView) view.findViewById(R.id.name);
        imageView = (ImageView) view.findViewById(R.id.image_view);
        loretype_id = (TextView) view.findViewById(R.id.loretype_id);
        createTime_tv = (TextView) view.findViewById(R.id.createTime_tv);
    }
}
