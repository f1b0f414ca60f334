/*
 * Holds three generic text columns and the row container of a feedback-detail row, found by id
 * once when the holder is built. The adapter decides what each key column shows.
 */
package com.valtario.common.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtario.psvep.R;

/**
 * 反馈明细的ViewHolder
 */
public class FeedbackDetailItemViewHolder extends RecyclerView.ViewHolder {
    public final TextView key1;
    public final TextView key2;
    public final TextView key3;
    /**
     * The cast requires list_item_rl to be a LinearLayout in the inflated layout; any other view
     * type fails with ClassCastException.
     */
    public final LinearLayout list_item_rl;

    public FeedbackDetailItemViewHolder(View view) {
        super(view);
        key1 = (TextView) view.findViewById(R.id.key1);
        key2 = (TextView) view.findViewById(R.id.key2);
        key3 = (TextView) view.findViewById(R.id.key3);
        list_item_rl = (LinearLayout) view.findViewById(R.id.list_item_rl);

    }
}
