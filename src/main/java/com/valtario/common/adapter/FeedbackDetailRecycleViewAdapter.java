/*
 * Shows course feedback detail records as three-column rows in a load-more RecyclerView adapter.
 * Only when tag is "StudyCourseFeedbackDetailActivity" does it inflate
 * studycourse_feedback_detail_item and bind monitor time, click time and stop duration into key1
 * to key3. It also wires a click that resolves the position through TabStudyFragment.mRecyclerView
 * and reports it to the callback.
 */
package com.valtario.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valtario.common.bean.StudyFeedbackDetail;
import com.valtario.common.refresh.BaseLoadMoreRecyclerAdapter;
import com.valtario.common.ui.ListItemClickHelp;
import com.valtario.common.ui.TabStudyFragment;
import com.valtario.psvep.R;

import java.util.List;

/**
 * 课程反馈明细列表的适配器
 */
public class FeedbackDetailRecycleViewAdapter extends BaseLoadMoreRecyclerAdapter<Object, FeedbackDetailItemViewHolder> {
    private String tag;
    private Context context;
    private ListItemClickHelp callback;

    /**
     * Without a callback, the click listener created for this tag has nothing to call, so use the
     * four-argument form when rows must respond to taps.
     */
    public FeedbackDetailRecycleViewAdapter(Context context, List<Object> mDataList,String tag) {
        this.tag=tag;
        this.context = context;
        appendToList(mDataList);

    }
    public FeedbackDetailRecycleViewAdapter(Context context, List<Object> mDataList,String tag,ListItemClickHelp callback) {
        this.tag=tag;
        this.context = context;
        this.callback=callback;
        appendToList(mDataList);
    }

    @Override
    public FeedbackDetailItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view =null;
        if(!TextUtils.isEmpty(tag) && tag.equals("StudyCourseFeedbackDetailActivity")){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.studycourse_feedback_detail_item, parent, false);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is computed when the tap happens, from the RecyclerView held in
                    // the static TabStudyFragment field.
                    int  itemPosition = TabStudyFragment.mRecyclerView.getChildAdapterPosition(v);
                    callback.onClick(itemPosition, R.id.list_item_rl);
                }
            });
        }
        return new FeedbackDetailItemViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(FeedbackDetailItemViewHolder holder, final int position) {
        if(!TextUtils.isEmpty(tag) && tag.equals("StudyCourseFeedbackDetailActivity")){
            // The list is typed Object, so every item under this tag must be a StudyFeedbackDetail
            // for the cast to succeed.
            StudyFeedbackDetail detail=(StudyFeedbackDetail)getItem(position);
            holder.key1.setText(detail.getMonitorTime());
            holder.key1.setTextColor(context.getResources().getColor(R.color.ncaption_color));
            holder.key2.setText(detail.getClickTime());
            holder.key2.setTextColor(context.getResources().getColor(R.color.ncaption_color));
            // Appending an empty string forces the CharSequence overload of setText whatever type
            // the duration has. A bare int would be treated as a string resource id, while 12
            // becomes the text "12".
            holder.key3.setText(detail.getStopDuration()+"");
            holder.key3.setTextColor(context.getResources().getColor(R.color.ncaption_color));
            // Colors and background are applied on every bind so that a reused holder always shows
            // the same look.
            holder.list_item_rl.setBackgroundColor(context.getResources().getColor(R.color.white));


        }
    }

}
