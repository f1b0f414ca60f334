/*
 * Binds error-notebook entries to a RecyclerView through the load-more base adapter, whose item
 * list appendToList fills and getItem reads. Rows are inflated and filled only when tag equals
 * "ErrorQuestionsActivity". Each row click resolves its adapter position through the static
 * TabStudyFragment.mRecyclerView and passes it to the callback together with the list_item_rl id.
 */
package com.valtario.common.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valtario.common.bean.ErrorQuestionsModel;
import com.valtario.common.refresh.BaseLoadMoreRecyclerAdapter;
import com.valtario.common.ui.ListItemClickHelp;
import com.valtario.common.ui.TabStudyFragment;
import com.valtario.psvep.R;

import java.util.List;

//错题本列表的适配器
public class ErrorQuestionsAdapter extends BaseLoadMoreRecyclerAdapter<Object, ErrorQuestionslItemViewHolder> {
    private String tag;
    private Context context;
    private ListItemClickHelp callback;

    /**
     * Leaves callback unset, while the click listener created in onCreateItemViewHolder calls it.
     * Rows that must react to taps need the four-argument constructor.
     */
    public ErrorQuestionsAdapter(Context context, List<Object> mDataList,String tag) {
        this.tag=tag;
        this.context = context;
        appendToList(mDataList);


    }

    public ErrorQuestionsAdapter(Context context, List<Object> mDataList, String tag, ListItemClickHelp callback) {
        this.tag = tag;
        this.context = context;
        this.callback=callback;
        appendToList(mDataList);


    }

    @Override
    public ErrorQuestionslItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view =null;
        if(!TextUtils.isEmpty(tag) && tag.equals("ErrorQuestionsActivity")){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.errorquestions_item, parent, false);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is looked up at click time, so it stays correct after inserts
                    // or removals. It depends on TabStudyFragment.mRecyclerView holding the
                    // RecyclerView that shows these rows.
                    int  itemPosition = TabStudyFragment.mRecyclerView.getChildAdapterPosition(v);
                    callback.onClick(itemPosition, R.id.list_item_rl);
                }
            });
        }
        return new ErrorQuestionslItemViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(ErrorQuestionslItemViewHolder holder, int position) {
        if(!TextUtils.isEmpty(tag) && tag.equals("ErrorQuestionsActivity")){
            // Items are stored as Object and cast here, so under this tag the list must hold only
            // ErrorQuestionsModel instances or binding throws ClassCastException.
            ErrorQuestionsModel mErrorQuestionsModel=(ErrorQuestionsModel)getItem(position);
            holder.emp.setText(mErrorQuestionsModel.getErrorQuestions().getEmpName());
            holder.knowledgeType.setText(mErrorQuestionsModel.getErrorQuestions().getQuestions().getKnowledgeTypeName());
            holder.questionTypeName.setText(mErrorQuestionsModel.getErrorQuestions().getQuestions().getQuestionTypeName());
            // Html.fromHtml turns the font tags into color spans. An error count of 3 shows a grey
            // "错误次数：" label followed by a red "3".
            holder.errorNum.setText(Html.fromHtml("<font color='#C0C0C0'>错误次数：</font><font color='#fe4024'>"+mErrorQuestionsModel.getErrorQuestions().getErrorNum()+"</font>"));
        }
    }

}
