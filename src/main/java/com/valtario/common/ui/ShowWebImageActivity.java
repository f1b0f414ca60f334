/*
 * Shows one image full screen. The image is loaded asynchronously by Universal Image Loader from
 * the "picpath" extra, and a tap on it closes the screen.
 */
package com.valtario.common.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valtario.net.MarketAPI;
import com.valtario.psvep.R;

/**
 * 查看网络图片（头像大图、网页中点击的图片），点击图片关闭
 */
public class ShowWebImageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_web_image);
        ImageView imageView = (ImageView) findViewById(R.id.web_image);
        String picpath = getIntent().getStringExtra("picpath");
        // 头像是服务器上的相对路径（/upload/...），网页中点击的图片已是完整地址
        String url = picpath.startsWith("http") ? picpath : MarketAPI.API_BASE_URL + picpath;
        ImageLoader.getInstance().displayImage(url, imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
