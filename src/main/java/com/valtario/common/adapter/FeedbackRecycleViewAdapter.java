/*
 * Lists per-employee course feedback summaries in a load-more RecyclerView adapter, active only
 * when tag is "StudyCourseFeedbackListActivity". A bound row shows the employee name and id, the
 * course title, a time range built from the start and end times, and the total view time. Courses
 * whose file extension libVLC lists as video also show their duration. A click resolves the row
 * position through the static TabStudyFragment.mRecyclerView and passes it to the callback with
 * the list_item_rl id.
 */
package com.valtario.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valtario.common.bean.StudyFeedback;
import com.valtario.common.refresh.BaseLoadMoreRecyclerAdapter;
import com.valtario.common.ui.ListItemClickHelp;
import com.valtario.common.ui.TabStudyFragment;
import com.valtario.psvep.R;

import java.util.List;

import org.videolan.libvlc.Media;

/**
 * 课程反馈列表的适配器
 */
public class FeedbackRecycleViewAdapter extends BaseLoadMoreRecyclerAdapter<Object, FeedbackItemViewHolder> {
    private String tag;
    private Context context;
    private ListItemClickHelp callback;

    public FeedbackRecycleViewAdapter(Context context, List<Object> mDataList,String tag) {
        this.tag=tag;
        this.context = context;
        appendToList(mDataList);

    }
    public FeedbackRecycleViewAdapter(Context context, List<Object> mDataList,String tag,ListItemClickHelp callback) {
        this.tag=tag;
        this.context = context;
        this.callback=callback;
        appendToList(mDataList);
    }

    @Override
    public FeedbackItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view =null;
        if(!TextUtils.isEmpty(tag) && tag.equals("StudyCourseFeedbackListActivity")){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.studycourse_feedback_item, parent, false);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int  itemPosition = TabStudyFragment.mRecyclerView.getChildAdapterPosition(v);
                    callback.onClick(itemPosition, R.id.list_item_rl);
                }
            });
        }
        return new FeedbackItemViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(FeedbackItemViewHolder holder, final int position) {
        if(!TextUtils.isEmpty(tag) && tag.equals("StudyCourseFeedbackListActivity")){
            // Items are held as Object and cast here, so under this tag the list must contain only
            // StudyFeedback instances.
            StudyFeedback feedback=(StudyFeedback)getItem(position);
            holder.empName.setText(feedback.getEmpName());
            holder.empId.setText(feedback.getEmpId());
            holder.title.setText(feedback.getStudyCourse().getTitle());
            // Builds the range piece by piece. With start "09:00" and end "10:00" it gives "09:00
            // 至 10:00". With only an end it gives " 至 10:00", leading space included. With
            // neither, time stays null and setText(null) leaves the view empty.
            StringBuffer time=null;
            if(!TextUtils.isEmpty(feedback.getStartTime())){
                time=new StringBuffer();
                time.append(feedback.getStartTime());
            }
            if(!TextUtils.isEmpty(feedback.getEndTime())){
                if(time==null){
                    time=new StringBuffer();
                }
                time.append(" 至 "+feedback.getEndTime());
            }
            holder.time.setText(time);
            holder.viewTotalTime.setText(feedback.getViewTotalTime().toString());
            // The extension is prefixed with a dot before the lookup, so "mp4" is checked as
            // ".mp4". The match is exact, so the letter case must agree with libVLC's entries.
            if(Media.VIDEO_EXTENSIONS.contains("."+feedback.getStudyCourse().getFileExtension())){
                holder.videoDuration.setText("视频时长："+feedback.getVideoDuration());
                holder.videoDuration.setVisibility(View.VISIBLE);
            }else {
                // Hiding the view in the non-video case stops a recycled holder from keeping the
                // duration line of an earlier video row.
                holder.videoDuration.setVisibility(View.GONE);
            }


        }
    }

}
