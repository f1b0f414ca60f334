/*
 * Keeps the icon, name and size views of a local-file row, resolved once by id so
 * LocalFilesRecycleViewAdapter can fill them on each bind without repeated lookups.
 */
package com.valtario.common.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtario.psvep.R;

/**
 * 本地文件ViewHolder
 */
public class LocalFilesItemViewHolder extends RecyclerView.ViewHolder {
    /**
     * 文件图标
     */
    public final ImageView image_view;

    /**
     * 文件名称
     */
    public final TextView fileName;

    /**
     * 文件大小
     */
    public final TextView fileSize;

    public LocalFilesItemViewHolder(View view) {
        super(view);
        image_view = (ImageView) view.findViewById(R.id.image_view);
        fileName = (TextView)view.findViewById(R.id.fileName);
        fileSize = (TextView) view.findViewById(R.id.fileSize);

    }
}
