/*
 * Shows KnowledgeType entries as rows of a load-more RecyclerView, setting each row's title to the
 * type name. Creating and binding act only when the tag is "TabStudyFragment"; with any other tag
 * the holder is built from a null view and nothing is bound. A row click looks up its position
 * through TabStudyFragment's static mRecyclerView and forwards it, with R.id.list_item_rl, to the
 * callback if one was given.
 */
package com.valtario.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valtario.common.bean.KnowledgeType;
import com.valtario.common.refresh.BaseLoadMoreRecyclerAdapter;
import com.valtario.common.ui.ListItemClickHelp;
import com.valtario.common.ui.TabStudyFragment;
import com.valtario.psvep.R;

import java.util.List;

public class SimpleRecyclerViewAdapter extends BaseLoadMoreRecyclerAdapter<Object,ItemViewHolder> {
    private Context context;
    private String tag;
    private  ListItemClickHelp callback;
    public SimpleRecyclerViewAdapter(Context context, List<Object> mDataList, String tag){
        this.tag = tag;
        this.context = context;
        appendToList(mDataList);
    }

    /**
     * Only this constructor sets the click callback; the three-argument form leaves it null.
     */
    public SimpleRecyclerViewAdapter(Context context, List<Object> mDataList, String tag,  ListItemClickHelp callback){
        this.tag = tag;
        this.context = context;
        this.callback=callback;
        appendToList(mDataList);
    }
    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // 这里加载你的item布局，并以此创建ViewHolder
        View view = null;
        if(!TextUtils.isEmpty(tag) && tag.equals("TabStudyFragment")){
             view = LayoutInflater.from(parent.getContext()).inflate(R.layout.studycourse_item, parent, false);
            view.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    int itemPosition =  TabStudyFragment.mRecyclerView.getChildAdapterPosition(v);
                    // Guards the case where the adapter was built without a callback, which makes
                    // clicks do nothing.
                    if(callback!=null){
                        callback.onClick(itemPosition, R.id.list_item_rl);
                    }
                }
            });
        }
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(ItemViewHolder holder, int position) {
        // 这里给布局中的View进行赋值，根据item项的位置即可从list中拿到数据
        if(!TextUtils.isEmpty(tag) && tag.equals("TabStudyFragment")){
            // Items are held as Object, so anything other than a KnowledgeType at this position
            // throws ClassCastException.
            KnowledgeType mStudyCourse = (KnowledgeType) getItem(position);
            holder.title.setText(mStudyCourse.getTypeName());


        }

    }


}
