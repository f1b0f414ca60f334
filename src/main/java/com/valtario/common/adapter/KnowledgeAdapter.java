/*
 * Binds knowledge-base entries into doclist_item rows and picks each row's icon from the entry
 * type and file extension. Unlike the tag-checking adapters, it inflates and wires clicks for
 * every row whatever the tag. A click resolves its position through the static
 * TabknowledgeBaseFragment.mRecyclerView and sends it to the callback with the rl id.
 */
package com.valtario.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valtario.common.bean.Knowledge;
import com.valtario.common.refresh.BaseLoadMoreRecyclerAdapter;
import com.valtario.common.ui.ListItemClickHelp;
import com.valtario.common.ui.TabknowledgeBaseFragment;
import com.valtario.common.util.Utils;
import com.valtario.psvep.R;

import java.util.List;

/**
 * 知识库列表的适配器
 */
public class KnowledgeAdapter extends BaseLoadMoreRecyclerAdapter<Object, KnowledgeViewHolder> {
   private String tag;
   private Context context;
   private ListItemClickHelp  callback;

   /**
    * Leaves callback unset, yet every row created by onCreateItemViewHolder gets a listener that
    * calls it.
    */
   public KnowledgeAdapter(Context context, List<Object> mDataList,String tag) {
      this.tag=tag;
      this.context = context;
      appendToList(mDataList);


   }

   public KnowledgeAdapter(Context context, List<Object> mDataList, String tag, ListItemClickHelp callback) {
      this.tag = tag;
      this.context = context;
      this.callback=callback;
      appendToList(mDataList);
   }

   @Override
   public KnowledgeViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
         View view =LayoutInflater.from(parent.getContext()).inflate(R.layout.doclist_item, parent, false);
         view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               int  itemPosition = TabknowledgeBaseFragment.mRecyclerView.getChildAdapterPosition(v);
               callback.onClick(itemPosition, R.id.rl);
            }
         });
      return new KnowledgeViewHolder(view);
   }

   @Override
   public void onBindItemViewHolder(KnowledgeViewHolder holder, int position) {

      Knowledge simpleFile=(Knowledge) getItem(position);//知识库
      holder.titleTextView.setText(simpleFile.getKnowledgeName());
      // Type "D" gets the folder icon and hides the creation time. Types "F" and "H" get a file
      // icon and a visible time. Any other type changes neither, so the row keeps whatever icon
      // and time visibility its recycled holder last had.
      if("D".equals(simpleFile.getObjType())){//文件夹
         holder.imageView.setImageResource(R.drawable.directory);
         holder.createTime_tv.setVisibility(View.GONE);
      }else if("F".equals(simpleFile.getObjType()) || "H".equals(simpleFile.getObjType())){//文本
         // Only "7z" maps straight to file_7z. Other extensions go through Utils.getResource, and
         // a null extension is looked up as "txt".
         if("7z".equals(simpleFile.getFileExtension())){
            holder.imageView.setImageResource(R.drawable.file_7z);
         }else {
            holder.imageView.setImageResource(Utils.getResource(context, simpleFile.getFileExtension()==null?"txt":simpleFile.getFileExtension()));
         }
         holder.createTime_tv.setVisibility(View.VISIBLE);
         // The creation time is formatted with the pattern yyyy-MM-dd HH:mm:ss, and only for
         // file-type rows.
         holder.createTime_tv.setText(Utils.getDate(simpleFile.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
      }
      // Written for every entry type, so each row carries its entry id in loretype_id.
      holder.loretype_id.setText(simpleFile.getId());//获取id
   }
}
