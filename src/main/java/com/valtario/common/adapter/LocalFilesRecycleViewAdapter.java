/*
 * Lists local files in a load-more RecyclerView adapter, active only when tag is
 * "TabLocalFilesFragment". Each bound row shows an icon chosen from the file's extension value,
 * the file name and the file size. A click resolves its position through
 * TabStudyFragment.mRecyclerView, a static field of another fragment, so the position comes from
 * whichever RecyclerView that field holds at the time.
 */
package com.valtario.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valtario.common.bean.FileBean;
import com.valtario.common.refresh.BaseLoadMoreRecyclerAdapter;
import com.valtario.common.ui.ListItemClickHelp;
import com.valtario.common.ui.TabStudyFragment;
import com.valtario.common.util.Utils;
import com.valtario.psvep.R;

import java.util.List;

/**
 * 本地文件列表的适配器
 */
public class LocalFilesRecycleViewAdapter extends BaseLoadMoreRecyclerAdapter<Object, LocalFilesItemViewHolder> {
    private String tag;
    private Context context;
    private ListItemClickHelp callback;

    /**
     * Without a callback, the click listener built for this tag has nothing to call, so rows that
     * must open files need the four-argument constructor.
     */
    public LocalFilesRecycleViewAdapter(Context context, List<Object> mDataList,String tag) {
        this.tag=tag;
        this.context = context;
        appendToList(mDataList);

    }
    public LocalFilesRecycleViewAdapter(Context context, List<Object> mDataList,String tag,ListItemClickHelp callback) {
        this.tag=tag;
        this.context = context;
        this.callback=callback;
        appendToList(mDataList);
    }

    @Override
    public LocalFilesItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view =null;
        if(!TextUtils.isEmpty(tag) && tag.equals("TabLocalFilesFragment")){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.localfile_item, parent, false);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int  itemPosition = TabStudyFragment.mRecyclerView.getChildAdapterPosition(v);
                    callback.onClick(itemPosition, R.id.list_item_rl);
                }
            });
        }
        return new LocalFilesItemViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(LocalFilesItemViewHolder holder, int position) {
        if(!TextUtils.isEmpty(tag) && tag.equals("TabLocalFilesFragment")){
            // The list is typed Object, so under this tag every item must be a FileBean or the
            // cast throws.
            FileBean file=(FileBean) getItem(position);
            // The value returned by getFilePrefix is what selects the icon: "7z" maps to file_7z,
            // and any other value, null included, is passed as is to Utils.getResource.
            String fileSuffix = file.getFilePrefix();
            if("7z".equals(fileSuffix)){
                holder.image_view.setImageResource(R.drawable.file_7z);
            }else {
                holder.image_view.setImageResource(Utils.getResource(context, fileSuffix));
            }
            holder.fileName.setText(file.getFileName());
            holder.fileSize.setText(file.getFileSize());

        }
    }

}
