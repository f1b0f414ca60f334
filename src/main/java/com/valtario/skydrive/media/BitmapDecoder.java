/*
 * Decodes an image file at reduced size: a bounds-only pass reads its dimensions, a power-of-two
 * sample size is picked from the screen size, and a second pass decodes with it, returning null on
 * unreadable input or out of memory.
 */
package com.valtario.skydrive.media;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

/**
 * 按屏幕大小采样解码图片文件，避免大图占用过多内存
 */
public class BitmapDecoder {

    /**
     * @return 解码后的图片，文件不存在或不是图片时返回 null
     */
    public static Bitmap decodeSampledForDisplay(String pathName) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        // A bounds-only pass returns no bitmap, so success is judged only by the dimensions it
        // fills in; a missing or non-image file leaves them non-positive.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        int reqWidth = Math.max(metrics.widthPixels, 1);
        int reqHeight = Math.max(metrics.heightPixels, 1);
        int sampleSize = 1;
        // 采样率取2的幂，直到宽高都不超过屏幕的两倍
        while (options.outWidth / sampleSize > reqWidth * 2 || options.outHeight / sampleSize > reqHeight * 2) {
            // Example: a 4000x3000 image on a 1080x1920 screen has limits 2160x3840; 4000 > 2160
            // gives 2, then 2000x1500 fits, so sampleSize is 2.
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        try {
            return BitmapFactory.decodeFile(pathName, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }
}
