/*
 * Looks up the row's five text views once, when the holder is created. After that, ExamsAdapter
 * binding only sets their text and visibility.
 */
package com.valtario.training.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valtario.psvep.R;

class ItemViewHolder extends RecyclerView.ViewHolder {
    TextView PaperTitle;
    TextView OrgName;
    TextView Sum;
    TextView CreateTime;
    TextView test_scores;

    public ItemViewHolder(View view) {
        super(view);
        PaperTitle = (TextView) view.findViewById(R.id.PaperTitle);
        OrgName = (TextView) view.findViewById(R.id.OrgName);
        Sum = (TextView) view.findViewById(R.id.Sum);
        CreateTime = (TextView) view.findViewById(R.id.CreateTime);
        test_scores = (TextView) view.findViewById(R.id.test_scores);
    }
}
