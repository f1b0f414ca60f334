/*
 * After each page finishes loading, injects a script that sets an onclick handler on every img
 * element present at that moment.
 */
package com.valtario.common.util;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页加载完成后给所有图片加上点击事件：点击时调用 JS 对象 "imagelistner"（{@link JavascriptInterface}）的 openImage(src)
 */
public class MyWebViewClient extends WebViewClient {

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		addImageClickListener(view);
	}

	private void addImageClickListener(WebView view) {
		// The handler calls window.imagelistner, so the WebView needs the bridge object added
		// under exactly that name.
		view.loadUrl("javascript:(function(){"
				+ "var objs = document.getElementsByTagName(\"img\");"
				+ "for(var i=0;i<objs.length;i++){"
				+ "objs[i].onclick=function(){window.imagelistner.openImage(this.src);};"
				+ "}"
				+ "})()");
	}
}
