/*
 * Holds the six TextViews of one feedback list row, looked up once when the holder is built, so an
 * adapter binding a row sets their text directly instead of searching the view tree every time.
 */
package com.valtario.common.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valtario.psvep.R;

/**
 * 课程反馈列表的ViewHolder（布局 studycourse_feedback_item）
 */
public class FeedbackItemViewHolder extends RecyclerView.ViewHolder {
    public final TextView empName;
    public final TextView empId;
    public final TextView title;
    public final TextView time;
    public final TextView viewTotalTime;
    public final TextView videoDuration;

    /**
     * Every field is final and assigned here, so the row's layout must already contain all six ids
     * when the holder is created.
     */
    public FeedbackItemViewHolder(View view) {
        super(view);
        empName = (TextView) view.findViewById(R.id.empName);
        empId = (TextView) view.findViewById(R.id.empId);
        title = (TextView) view.findViewById(R.id.title);
        time = (TextView) view.findViewById(R.id.time);
        viewTotalTime = (TextView) view.findViewById(R.id.viewTotalTime);
        videoDuration = (TextView) view.findViewById(R.id.videoDuration);
    }
}
