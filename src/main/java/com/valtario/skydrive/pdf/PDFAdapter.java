/*
 * Feeds a ListView one page bitmap per row from a shared PDFManager. The row count is the
 * manager's page count, which is zero if the file failed to open. Each getView asks the manager
 * for the page, which returns a cached bitmap or renders a new one.
 */
package com.valtario.skydrive.pdf;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.valtario.psvep.R;

public class PDFAdapter extends BaseAdapter {

    private PDFManager pdfManager;

    public PDFAdapter(PDFManager pdfManager) {
        this.pdfManager = pdfManager;

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public int getCount() {
        return pdfManager.getPageCount();
    }

    @Override
    public Object getItem(int position) {
        // Rows are addressed only by position, so no item object or id is exposed.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows keep their ImageView in a PdfHolder tag, so only a new row inflates the
        // layout and runs findViewById.
        PdfHolder holder = null;
        if (convertView == null) {
            holder = new PdfHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pdf_layout, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageview);
            convertView.setTag(holder);
        } else {
            holder = (PdfHolder) convertView.getTag();
        }
        holder.imageView.setImageBitmap(pdfManager.getpdfimg(position));
        return convertView;
    }

    class PdfHolder {
        ImageView imageView;
    }

}
