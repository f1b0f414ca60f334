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
import java.io.IOException;

public class PDFManager {
    private PdfRenderer mPdfRenderer;
    private DisplayMetrics mDisplayMetrics;

    /**
     * The LruCache counts bytes: an eighth of the heap. At 1080 wide an A4 page in ARGB_8888 takes
     * about 6.6 MB.
     */
    private int catch_count=(int)(Runtime.getRuntime().maxMemory()/8);
    private int read_ahead=3;
    LruCache<Integer,Bitmap>mlrucache;
    public PDFManager() {
        this.mlrucache=new LruCache<Integer,Bitmap>(catch_count){
            @Override
            protected int sizeOf(Integer key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void prasePdf(File file){
        ParcelFileDescriptor mFileDescriptor=null;
        try {
            mFileDescriptor=ParcelFileDescriptor.open(file,ParcelFileDescriptor.MODE_READ_ONLY);
            if(mFileDescriptor!=null)
            mPdfRenderer=new PdfRenderer(mFileDescriptor);
        } catch (Exception e) {
            e.printStackTrace();
            // The renderer owns the descriptor only once it is built.
            try {
                if(mFileDescriptor!=null)
                mFileDescriptor.close();
            } catch (IOException ioe) {
            }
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
            // screen metrics, the bitmap is screen wide and keeps the page's aspect ratio.
            if(mDisplayMetrics!=null)
                bitmap = Bitmap.createBitmap(mDisplayMetrics.widthPixels,
                    mDisplayMetrics.widthPixels*mCurrentPage.getHeight()/mCurrentPage.getWidth(), Bitmap.Config.ARGB_8888);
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
