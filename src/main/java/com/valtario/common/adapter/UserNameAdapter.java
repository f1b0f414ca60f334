/*
 * Lists user-name strings in a ListView, each row with a delete icon that reports its row position
 * to a deleteListenering. The adapter reads the caller's list directly, so counts and rows follow
 * whatever that list holds at the next redraw. The adapter itself never removes an entry.
 */
package com.valtario.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtario.psvep.R;

import java.util.ArrayList;

public class UserNameAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private ArrayList<String> names;
    private deleteListenering listenering;

    public UserNameAdapter(Context context, ArrayList<String> names, deleteListenering listenering) {
        this.names = names;
        this.mInflater = LayoutInflater.from(context);
        this.listenering = listenering;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View v, ViewGroup p) {
        // A fresh row is inflated on every call and the recycled view v is not reused, so each row
        // gets its own listener bound to this call's position.
        v = mInflater.inflate(R.layout.username_list_item, null);
        TextView name_tv = (TextView) v.findViewById(R.id.name_tv);
        ImageView delIV = (ImageView) v.findViewById(R.id.delete_iv);
        delIV.setTag(position);
        delIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listenering.delete(position);
            }
        });
        name_tv.setText(names.get(position));
        return v;
    }

    /**
     * Receives the position of the row whose delete icon was tapped.
     */
    public interface deleteListenering {
        void delete(int position);
    }

}
