/*
 * Shows an image with ImageView's default scaling and offers only the two-argument constructor
 * used when inflating from XML.
 */
package com.valtario.skydrive.imageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 看图控件（ShowImgActivity），图片居中适应控件大小（ImageView 默认的 FIT_CENTER）
 */
public class BaseZoomableImageView extends ImageView {

    public BaseZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
