/*
 * Bridge object whose openImage method is annotated for JavaScript access. It opens
 * ShowWebImageActivity with the clicked image URL as the "picpath" extra.
 */
package com.valtario.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.valtario.common.ui.ShowWebImageActivity;

/**
 * 网页中的 JS 对象 "imagelistner"：点击网页图片时打开大图
 */
public class JavascriptInterface {

	private Context context;

	public JavascriptInterface(Context context) {
		this.context = context;
	}

	/**
	 * 由 {@link MyWebViewClient} 注入的 JS 调用
	 * @param img 图片地址
	 */
	@android.webkit.JavascriptInterface
	public void openImage(String img) {
		Intent intent = new Intent();
		intent.putExtra("picpath", img);
		intent.setClass(context, ShowWebImageActivity.class);
		// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, so the
		// flag is added only in that case.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
