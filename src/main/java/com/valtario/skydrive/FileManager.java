/*
 * Downloads a document from the configured server and hands the local copy to
 * PosunPraseDocmentManager, which picks a viewer for it. One shared instance keeps the current
 * Activity in a static weak reference, so withActivity must be called before downloadFile or
 * openFile. The download runs on a worker thread behind a progress dialog, and the result is
 * opened back on the main thread. Static helpers test image suffixes and turn drawable resources
 * into bitmaps for the image viewer.
 */
package com.valtario.skydrive;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.valtario.MyApplication;
import com.valtario.common.util.ProgressUtils;
import com.valtario.common.util.Utils;
import com.valtario.net.MarketAPI;

import java.io.File;
import java.lang.ref.WeakReference;

public class FileManager {


    private static FileManager self;
    /**
     * Weak so a finished Activity can still be collected; every use reads it again through get().
     */
    private static WeakReference<Activity> activityWeakReference;

    public static synchronized FileManager getInstent() {
        if (self == null) {
            self = new FileManager();
        }
        return self;
    }


    public FileManager withActivity(Activity mActivity) {
        activityWeakReference = new WeakReference<>(mActivity);
        return this;
    }

    public void downloadFile(final String netUrl, final String filename) {
        // Without a live Activity no dialog can be shown, so the call silently does nothing.
        if (activityWeakReference != null && activityWeakReference.get() != null) {
            final ProgressUtils progressUtils = new ProgressUtils(activityWeakReference.get());
            progressUtils.show();
            new Thread() {
                @Override
                public void run() {
                    final String url;
                    // Backslashes become slashes before joining. For example, netUrl "files\a.doc"
                    // becomes "files/a.doc", which has no leading slash, so a "/" is put between
                    // it and the base address from preferences, or MarketAPI.API_BASE_URL when
                    // none is stored.
                    if (netUrl.replaceAll("\\\\", "/").startsWith("/")) {
                        url = MyApplication.getInstance().sp.getString("address", MarketAPI.API_BASE_URL) + netUrl.replaceAll("\\\\", "/");
                    } else {
                        url = MyApplication.getInstance().sp.getString("address", MarketAPI.API_BASE_URL) + "/" + netUrl.replaceAll("\\\\", "/");
                    }

                    //下载完成后 打开本地文件
                    final String file = Utils.CloudloadFile(url, filename);
                    // Dismissing the dialog and starting a viewer touch the UI, so they are posted
                    // to the main looper instead of running on the download thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (progressUtils != null) {
                                progressUtils.cancel();
                            }
                            openFile(file);
                        }
                    });
                }
            }.start();

        }
    }


    public static boolean isImg(String src) {
        if (src != null) {
            String temp = src.toLowerCase();
            // Only the suffix is tested, after lowercasing, so "photo.JPG" matches and so does any
            // name merely ending in these letters.
            return temp.endsWith("jpg")
                    || temp.endsWith("png")
                    || temp.endsWith("gif")
                    || temp.endsWith("bmp")
                    || temp.endsWith("jpeg")
                    ;
        }
        return false;
    }

    public static final Bitmap getBitmapImmutableCopy(Resources res, int id) {
        final Drawable source = res.getDrawable(id);
        final Bitmap bitmap = getBitmap(source);
        // getBitmap yields null for any drawable that is not a BitmapDrawable, which makes copy
        // throw; getBitmapFromDrawableRes catches that and returns null. The copy is immutable and
        // RGB_565, so it has no alpha channel.
        return bitmap.copy(Bitmap.Config.RGB_565, false);
    }

    public static final Bitmap getBitmap(Drawable dr) {
        if (dr != null && dr instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable)dr;
            return bitmapDrawable.getBitmap();
        }
        return null;
    }

    public static Bitmap getBitmapFromDrawableRes(int res) {
        Bitmap bitmap = null;
        try {
            bitmap = getBitmapImmutableCopy(MyApplication.getInstance().getResources(), res);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public void openFile(String file) {

                File docFile = new File(file);
                // Any failure while choosing or starting a viewer, Errors included, is caught,
                // logged and shown as a short toast instead of crashing.
                try {
                    PosunPraseDocmentManager mng = new PosunPraseDocmentManager(docFile, activityWeakReference.get(), docFile.getName());
                    mng.getPraseTools();
                } catch (Throwable e) {
                    Log.e("qing", "DocIndexActivity.handler=" + e.getMessage());
                    Toast.makeText(activityWeakReference.get(), "文档错误", Toast.LENGTH_SHORT).show();
                }
    }
}
