/*
 * Shows a local file, such as converted document HTML, in a zoomable WebView titled from the
 * "title" extra. A header button hands the original file named by the "path" extra to an outside
 * app.
 */
package com.valtario.skydrive;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtario.common.ui.BaseActivity;
import com.valtario.common.util.Utils;
import com.valtario.psvep.R;

import java.io.File;

public class WorldWebActivity extends BaseActivity {

	public WebView wv_view;
	private WebSettings webSettings;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wold_layout);
		wv_view= (WebView) findViewById(R.id.wv_view);
		webSettings=wv_view.getSettings();
		webSettings.setSupportZoom(true);
		// Pinch zoom stays on through the built-in controls, while setDisplayZoomControls below
		// hides the on-screen buttons.
		webSettings.setBuiltInZoomControls(true);
		wv_view.setHapticFeedbackEnabled(false);
		webSettings.setJavaScriptEnabled(true);
		// 设置 JavaScript 新开窗口为允许。若不设置，js 中调用函数 window.open(); 没有效果
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// Together with overview mode set below, the wide viewport zooms out so the page width
		// fits the screen.
		webSettings.setUseWideViewPort(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); 
		webSettings.setAllowFileAccess(true); // 允许访问文件
		// Pages loaded from files may not script access to other file URLs or to any other origin.
		webSettings.setAllowFileAccessFromFileURLs(false);
		webSettings.setAllowUniversalAccessFromFileURLs(false);
		webSettings.setDisplayZoomControls(false);
		((TextView)findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
		// For HTML files, PosunPraseDocmentManager passes a plain file path here.
		wv_view.loadUrl(getIntent().getStringExtra("url"));
		webSettings.setLoadWithOverviewMode(true); 
		findViewById(R.id.nav_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				finish();
            }
        });
		initTool();
	}

	private void initTool(){
		final ImageView  imageView= (ImageView) findViewById(R.id.right);
		imageView.setVisibility(View.VISIBLE);
		imageView.setImageResource(R.mipmap.other_open);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // The outside app receives the original file path, not the displayed "url".
                final String path = getIntent().getStringExtra("path");
                if(!Utils.isEmpty(path)){
                    openExtendstools(new File(path));
                }
            }
		});
	}


	public void openExtendstools(File file){
		final Intent intent = new Intent();
		// NEW_TASK together with the MIME type from Utils.getMIMEType lets the system pick any
		// installed app able to view that type.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		String type = Utils.getMIMEType(file);
		intent.setDataAndType(Uri.fromFile(file), type);
		startActivity(intent);
	}
	
	

}
