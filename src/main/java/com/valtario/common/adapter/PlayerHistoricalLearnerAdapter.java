/*
 * Turns a list of StudyFeedbackModel objects into rows of a load-more RecyclerView, showing each
 * learner's name, photo count and study status. The constructors store a tag string and hand the
 * first batch of items to the base adapter through appendToList. Creating and binding both act
 * only when the tag equals "PlayerHistoricalLearnerFragment"; with any other tag the holder is
 * built from a null view and nothing is bound. A row click finds its adapter position through the
 * static mRecyclerView of PlayerHistoricalLearnerFragment and passes it, with R.id.list_item_rl,
 * to the ListItemClickHelp callback.
 */
package com.valtario.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valtario.common.bean.StudyFeedbackModel;
import com.valtario.common.refresh.BaseLoadMoreRecyclerAdapter;
import com.valtario.common.ui.ListItemClickHelp;
import com.valtario.common.ui.PlayerHistoricalLearnerFragment;
import com.valtario.common.util.Utils;
import com.valtario.psvep.R;

import java.util.List;

public class PlayerHistoricalLearnerAdapter extends BaseLoadMoreRecyclerAdapter<Object,ItemViewHolder> {
    private Context context;
    private String tag;

    private  ListItemClickHelp callback;
    /**
     * Leaves callback unset, so only the four-argument constructor wires a click receiver.
     */
    public PlayerHistoricalLearnerAdapter(Context context, List<Object> mDataList, String tag){
        this.tag = tag;
        this.context = context;
        appendToList(mDataList);
    }


    public PlayerHistoricalLearnerAdapter(Context context, List<Object> mDataList, String tag,  ListItemClickHelp callback){
        this.tag = tag;
        this.context = context;
        this.callback=callback;
        appendToList(mDataList);
    }


    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // 这里加载你的item布局，并以此创建ViewHolder
        View view = null;
        if(!TextUtils.isEmpty(tag) && tag.equals("PlayerHistoricalLearnerFragment")){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_player_historical_learner, parent, false);
            view.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // getChildAdapterPosition maps the tapped row view back to its position in the
                    // adapter, so the fragment's static mRecyclerView must be the list that holds
                    // this row.
                    int itemPosition = PlayerHistoricalLearnerFragment.mRecyclerView.getChildAdapterPosition(v);
                    callback.onClick(itemPosition, R.id.list_item_rl);
                }
            });
        }

        return new ItemViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(ItemViewHolder holder, int position) {
        // 这里给布局中的View进行赋值，根据item项的位置即可从list中拿到数据
        if(!TextUtils.isEmpty(tag) && tag.equals("PlayerHistoricalLearnerFragment")){
            StudyFeedbackModel mStudyFeedbackModel = (StudyFeedbackModel) getItem(position);
            holder.empName_tv.setText(mStudyFeedbackModel.getEmpName());
           // getNum() is turned into text before the emptiness test, so it must be non-null at
           // this point. An empty string shows 0, and a count of 3 shows "拍照次数：3次".
           if (!Utils.isEmpty(mStudyFeedbackModel.getNum().toString())){
               holder.num_tv.setText("拍照次数："+mStudyFeedbackModel.getNum()+"次");
           }else {
               holder.num_tv.setText("拍照次数："+0+"次");
           }

           // The null checks come before equals. "20" maps to 学习完成 and "10" maps to 学习中; any other
           // value, including null, maps to 未学习.
           if (mStudyFeedbackModel.getStatusId()!=null&&mStudyFeedbackModel.getStatusId().equals("20")){
               holder.statusId_tv.setText("学习完成");
           }else if (mStudyFeedbackModel.getStatusId()!=null&&mStudyFeedbackModel.getStatusId().equals("10")){
               holder.statusId_tv.setText("学习中");
           }else {
               holder.statusId_tv.setText("未学习");
           }

        }

    }



}
