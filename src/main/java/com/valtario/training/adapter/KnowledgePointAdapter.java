/*
 * Feeds a list of knowledge points to a list view, one checkbox per row, labelled with the point's
 * name and checked from its selected flag. The adapter never writes the flag itself: each user
 * toggle is passed with the row position to the listener, which owns the list and must update
 * KnowledgeType.selected for the row to stay in sync on redraw.
 */
package com.valtario.training.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.valtario.psvep.R;
import com.valtario.training.entity.KnowledgeType;

import java.util.List;

/**
 * 专项练习 知识点选择（每个知识点一个复选框）
 * <p>
 * 勾选状态保存在 KnowledgeType.selected 上，由 onCheckBoxChangedListener 负责修改。
 */
public class KnowledgePointAdapter extends BaseAdapter {

    /**
     * Called on every user toggle with the row index and new state; it is the only path by which a
     * tap reaches the data.
     */
    public interface onCheckBoxChangedListener {
        void onCheckBoxChanged(int position, boolean isCheck);
    }

    private LayoutInflater inflater;
    private onCheckBoxChangedListener listener;
    /** 与界面共用的数据列表（KnowledgeType） */
    private List<Object> mDataList;

    public KnowledgePointAdapter(Context context, onCheckBoxChangedListener listener, List<Object> mDataList, String tag) {
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        // The list is kept by reference, so changes the owner makes appear after
        // notifyDataSetChanged without a new adapter.
        this.mDataList = mDataList;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CheckBox checkBox;
        if (convertView == null) {
            // Passing false attaches the row to the parent's layout params without adding it,
            // which the list view does itself.
            convertView = inflater.inflate(R.layout.item_knowledge_point, parent, false);
        }
        checkBox = (CheckBox) convertView.findViewById(R.id.knowledge_point_cb);
        // Every element must be a KnowledgeType, or this cast throws.
        KnowledgeType knowledgeType = (KnowledgeType) mDataList.get(position);
        checkBox.setText(knowledgeType.getTypeName());
        // 先去掉监听再设置状态，免得复用的行把状态回调给别的知识点
        checkBox.setOnCheckedChangeListener(null);
        // The checked state always comes from the data, because recycled rows still show the state
        // of whatever point they last displayed.
        checkBox.setChecked(knowledgeType.isSelected());
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // position is captured per bind, so a recycled row reports the index it is showing
                // now rather than the one it was created for.
                listener.onCheckBoxChanged(position, isChecked);
            }
        });
        return convertView;
    }
}
