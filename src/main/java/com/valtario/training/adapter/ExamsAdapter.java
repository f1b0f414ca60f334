/*
 * Shows exam rows for four screens in one adapter, where the tag string decides which data type
 * each position holds and how row clicks get their position. For the tags "TrainingListActivity",
 * "TabExamFragment" and "TabPracticeFragment", rows are ExamScore items; for
 * "SimulatedExamListActivity" they are Exams items. onCreateItemViewHolder and
 * onBindItemViewHolder both branch on the same tag. A click asks that screen's static RecyclerView
 * for the row's position and passes it to the callback.
 */
package com.valtario.training.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valtario.common.refresh.BaseLoadMoreRecyclerAdapter;
import com.valtario.common.ui.ListItemClickHelp;
import com.valtario.common.ui.TabExamFragment;
import com.valtario.common.ui.TabPracticeFragment;
import com.valtario.common.util.Utils;
import com.valtario.psvep.R;
import com.valtario.training.activity.SimulatedExamListActivity;
import com.valtario.training.activity.TrainingListActivity;
import com.valtario.training.entity.ExamScore;
import com.valtario.training.entity.Exams;

import java.util.List;

/**
 * 我的考试
 */
public class ExamsAdapter extends BaseLoadMoreRecyclerAdapter<Object, ItemViewHolder> {

    /**
     * Set once by the constructor; it must be one of the four screen names above for rows to be
     * inflated and bound.
     */
    private String tag;
    private Context context;
    /**
     * Only the four-argument constructor sets this; without it a row click reports nothing.
     */
    private ListItemClickHelp callback;

    /**
     * Items are added through the base class's appendToList. Each item's type must match the tag,
     * because binding casts it to ExamScore or Exams.
     */
    public ExamsAdapter(Context context, List<Object> mDataList, String tag) {
        this.tag = tag;
        this.context = context;
        this.appendToList(mDataList);
    }

    public ExamsAdapter(Context context, List<Object> mDataList, String tag, ListItemClickHelp callback) {
        this.tag = tag;
        this.context = context;
        this.callback = callback;
        this.appendToList(mDataList);
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Stays null unless the tag matches one of the four screens.
        View view = null;
        if ((!TextUtils.isEmpty(tag) && tag.equals("TrainingListActivity")) || (!TextUtils.isEmpty(tag) && tag.equals("TabExamFragment")) || tag.equals("SimulatedExamListActivity") || tag.equals("TabPracticeFragment")) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.trainning_list_item, parent, false);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is looked up when the click happens, so it reflects where the
                    // row is now, not where it was bound. If no tag branch matches, it stays 0.
                    int itemPosition = 0;
                    if (!TextUtils.isEmpty(tag) && tag.equals("TabExamFragment")) {
                        itemPosition = TabExamFragment.mRecyclerView.getChildAdapterPosition(v);
                    }
                    if (!TextUtils.isEmpty(tag) && tag.equals("TrainingListActivity")) {
                        itemPosition = TrainingListActivity.mRecyclerView.getChildAdapterPosition(v);
                    }
                    if (!TextUtils.isEmpty(tag) && tag.equals("SimulatedExamListActivity")) {
                        itemPosition = SimulatedExamListActivity.mRecyclerView.getChildAdapterPosition(v);
                    }
                    if (!TextUtils.isEmpty(tag) && tag.equals("TabPracticeFragment")) {
                        itemPosition = TabPracticeFragment.mRecyclerView.getChildAdapterPosition(v);
                    }
                    if (callback != null) {
                        // Reports the row position with R.id.rl as the clicked view id.
                        callback.onClick(itemPosition, R.id.rl);
                    }
                }
            });
        }
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(ItemViewHolder holder, int position) {
        // SimulatedExamListActivity is left out here because its items are Exams, which the next
        // block handles.
        if ((!TextUtils.isEmpty(tag) && tag.equals("TrainingListActivity")) || (!TextUtils.isEmpty(tag) && tag.equals("TabExamFragment")) || tag.equals("TabPracticeFragment")) {
            ExamScore item = (ExamScore) getItem(position);
            // With no sum score the score label is hidden; otherwise it shows the value followed
            // by 分, so 80 becomes "80分".
            if (item.getSumScore() == null) {
                holder.test_scores.setVisibility(View.GONE);
            } else {
                holder.test_scores.setVisibility(View.VISIBLE);
                holder.test_scores.setText(item.getSumScore() + "分");
            }
            holder.PaperTitle.setText(item.getExams().getPaperTitle());
            // Shows the count and the score, for example a total of 3 gives "3次/" followed by the
            // formatted score and "分".
            holder.Sum.setText(item.getTotalQuest() + "次/" + Utils.getBigDecimalToString2(item.getSumScore()) + "分");
            // A "start —— end" range is shown only when both times are present; otherwise only the
            // start time is shown.
            if (item.getEndTime() != null && item.getStartTime() != null) {
                holder.CreateTime.setText(Utils.getDate(item.getStartTime(), "yyyy.MM.dd HH:mm") + " —— " + Utils.getDate(item.getEndTime(), "yyyy.MM.dd HH:mm"));
            } else {
                holder.CreateTime.setText(Utils.getDate(item.getStartTime(), "yyyy.MM.dd HH:mm"));
            }
        }

        if (!TextUtils.isEmpty(tag) && tag.equals("SimulatedExamListActivity")) {
            Exams item = (Exams) getItem(position);
            holder.PaperTitle.setText(item.getPaperTitle());
            // Simulated exam rows never show the separate score label.
            holder.test_scores.setVisibility(View.GONE);
            holder.Sum.setText(item.getSumQuest() + "次/" + Utils.getBigDecimalToString2(item.getSumScore()) + "分");
            if (item.getStartDate() != null && item.getEndDate() != null) {
                holder.CreateTime.setText(Utils.getDate(item.getStartDate(), "yyyy.MM.dd HH:mm") + " —— " + Utils.getDate(item.getEndDate(), "yyyy.MM.dd HH:mm"));
            } else {
                holder.CreateTime.setText(Utils.getDate(item.getStartDate(), "yyyy.MM.dd HH:mm"));
            }
        }
    }

}
