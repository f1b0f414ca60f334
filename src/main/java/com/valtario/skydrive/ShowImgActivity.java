/*
 * Full-screen zoomable viewer for one local image whose path arrives in the "src" extra.
 */
package com.valtario.skydrive;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.valtario.common.ui.BaseActivity;
import com.valtario.psvep.R;
import com.valtario.skydrive.imageview.BaseZoomableImageView;
import com.valtario.skydrive.media.BitmapDecoder;
import com.valtario.skydrive.media.ImageUtil;

public class ShowImgActivity extends BaseActivity {


    private BaseZoomableImageView image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the text viewer layout, hiding its header and revealing the zoomable image view.
        setContentView(R.layout.txt_activity);
        findView();
    }

    private void findView() {
        findViewById(R.id.header).setVisibility(View.GONE);
        image = (BaseZoomableImageView) findViewById(R.id.watch_image_view);
        image.setVisibility(View.VISIBLE);
        final String thumbPath=getIntent().getStringExtra("src");
        // An empty path leaves the view blank. Otherwise the image is decoded at a reduced sample
        // size for display, rotated when needed, and replaced by the download-failed drawable if
        // either step yields null.
        if(!TextUtils.isEmpty(thumbPath)) {
            Bitmap bitmap =  BitmapDecoder.decodeSampledForDisplay(thumbPath);
            bitmap = ImageUtil.rotateBitmapInNeeded(thumbPath, bitmap);
            if (bitmap == null) {
                bitmap = FileManager.getBitmapFromDrawableRes(R.drawable.nim_image_download_failed);
            }
            image.setImageBitmap(bitmap);
        }

    }
}
