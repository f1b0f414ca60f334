/*
 * Generic RecyclerView row holder that looks up two images and seven text views by id once, so an
 * adapter can fill whichever of them its layout contains. Any id missing from the inflated layout
 * leaves the matching field null.
 */
package com.valtario.common.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtario.psvep.R;

public class ItemViewHolder extends RecyclerView.ViewHolder {
    public final ImageView image_view;
    public final TextView title;
    public final TextView fileName;
    public final TextView status;
    public final ImageView image_view2;
    public final TextView maxViewTime_tv;
    public final TextView statusId_tv;
    public final TextView empName_tv;
    public final TextView num_tv;


    public ItemViewHolder(View view) {
        super(view);
        image_view = (ImageView) view.findViewById(R.id.image_view);
        title = (TextView) view.findViewById(R.id.title);
        fileName = (TextView)view.findViewById(R.id.fileName);
        // The field image_view2 is bound to the view with id op_iv, not to an id matching its own
        // name.
        image_view2 = (ImageView) view.findViewById(R.id.op_iv);
        status = (TextView) view.findViewById(R.id.status);
        maxViewTime_tv = (TextView) view.findViewById(R.id.maxViewTime_tv);
        statusId_tv = (TextView) view.findViewById(R.id.statusId_tv);
        empName_tv = (TextView) view.findViewById(R.id.empName_tv);
        num_tv = (TextView)view.findViewById(R.id.num_tv);

    }
}
