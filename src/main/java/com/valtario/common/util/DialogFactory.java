/*
 * Builds two kinds of dialog without showing them, so callers must call show() on the returned
 * Dialog. The first is an indeterminate spinner progress dialog. The second is a non-cancelable
 * notice whose confirm button closes every tracked activity and restarts at the login screen.
 */
package com.valtario.common.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.valtario.MyApplication;
import com.valtario.common.ui.LoginActivity;

/**
 * 对话框工厂
 */
public class DialogFactory {

	/**
	 * 加载等待框（可按返回键取消，点外面不消失）
	 * @param context Activity
	 * @param msg 提示文字，为 null 时显示"加载中..."
	 */
	public static Dialog createLoadingDialog(Context context, String msg) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Indeterminate, so callers never need to set progress values.
		dialog.setIndeterminate(true);
		dialog.setMessage(msg == null ? "加载中..." : msg);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/**
	 * 登录失效（错误码 1085）提示框：确定后关闭所有界面，重新登录
	 * @param context Activity
	 * @param msg 服务器返回的错误信息
	 */
	public static Dialog newDailogObject(final Context context, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("提示");
		builder.setMessage(msg);
		// Not cancelable, so the confirm button and its re-login path are the only way out.
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				MyApplication.getInstance().finishAll();
				Intent intent = new Intent(context, LoginActivity.class);
				// CLEAR_TASK works only together with NEW_TASK; it empties the task so back cannot
				// return to the closed screens.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				context.startActivity(intent);
			}
		});
		return builder.create();
	}
}
