/*
 * Rotates a decoded bitmap upright by the orientation tag in the file's EXIF data. Any case where
 * no rotation can be done returns the input unchanged; after a successful rotation the input may
 * have been recycled, so callers must use only the returned bitmap.
 */
package com.valtario.skydrive.media;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * 图片工具
 */
public class ImageUtil {

    /**
     * 按照片 EXIF 中的方向旋转图片；无需旋转或读不到 EXIF 时原样返回，bitmap 为 null 时返回 null
     */
    public static Bitmap rotateBitmapInNeeded(String path, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int degree;
        try {
            ExifInterface exif = new ExifInterface(path);
            // A missing tag reads as ORIENTATION_NORMAL; that value and the mirrored orientations
            // all fall to the default, so only the three plain rotations turn the image.
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    degree = 0;
                    break;
            }
        } catch (IOException e) {
            // An unreadable file is not an error here: the image is shown as decoded, without
            // rotation.
            return bitmap;
        }
        if (degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        try {
            // The last argument turns on filtering, which smooths the result when the matrix
            // transforms the pixels.
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // createBitmap can hand back the same instance, so the source is recycled only when a
            // new bitmap was made; recycling it otherwise would free the returned image.
            if (rotated != bitmap) {
                bitmap.recycle();
            }
            return rotated;
        } catch (OutOfMemoryError e) {
            // The failure happens before any recycle, so the original is still valid and is
            // returned unrotated.
            return bitmap;
        }
    }
}
