package com.valtario.skydrive.pdf;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.util.DisplayMetrics;
import android.util.LruCache;

import java.io.File;

public class PDFManager {
    private PdfRenderer mPdfRenderer;
    private DisplayMetrics mDisplayMetrics;

    /**
     * The LruCache counts entries, not bytes. At 1080x1920 ARGB_8888 one page takes 8,294,400
     * bytes, so 30 pages hold about 249 MB.
     */
    private int catch_count=30;
    private int read_ahead=3;
    LruCache<Integer,Bitmap>mlrucache;
    public PDFManager() {
        this.mlrucache=new LruCache<Integer,Bitmap>(catch_count);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void prasePdf(File file){
        try {
            ParcelFileDescriptor mFileDescriptor=ParcelFileDescriptor.open(file,ParcelFileDescriptor.MODE_READ_ONLY);
            if(mFileDescriptor!=null)
            mPdfRenderer=new PdfRenderer(mFileDescriptor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void suitSrceen(Context mcontext){
        mDisplayMetrics = mcontext.getResources().getDisplayMetrics();
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public Bitmap getpdfimg(int index){
        Bitmap bitmap=mlrucache.get(index);
        if(bitmap==null){

            final PdfRenderer.Page mCurrentPage = mPdfRenderer.openPage(index);
            // With a null destination and transform, the page is scaled to fill the bitmap. With
            // screen metrics, every page is stretched to screen size whatever its aspect ratio.
            if(mDisplayMetrics!=null)
                bitmap = Bitmap.createBitmap(mDisplayMetrics.widthPixels,
                    mDisplayMetrics.heightPixels, Bitmap.Config.ARGB_8888);
            else
                bitmap=Bitmap.createBitmap(mCurrentPage.getWidth(),mCurrentPage.getHeight(),Bitmap.Config.ARGB_8888);
            mCurrentPage.render(bitmap,null,null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            // PdfRenderer allows only one open page at a time, so the page must be closed before
            // another is opened.
            mCurrentPage.close();
            mlrucache.put(index,bitmap);
        }
        return bitmap;
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public int getPageCount(){
        return mPdfRenderer==null?0:mPdfRenderer.getPageCount();
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void close(){
        if(mPdfRenderer!=null)
        mPdfRenderer.close();
    }


}
