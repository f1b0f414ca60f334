package com.valtario.common.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.valtario.common.util.ProgressUtils;
import com.valtario.common.util.PromptDialog;

/**
 * 所有界面的基类
 * <p>
 * 不设置布局和标题栏：子类在 super.onCreate 之后还要调用 requestWindowFeature，再 setContentView。
 */
public class BaseActivity extends FragmentActivity {
	/** 用户信息存储（与登录、ApiAsyncTask 使用同一个文件） */
	protected SharedPreferences sp;
	/** 进度等待框 */
	protected ProgressUtils progressUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = getSharedPreferences("passwordFile", Context.MODE_MULTI_PROCESS);
		progressUtils = new ProgressUtils(this);
	}

	/**
	 * 退出提示框，确定后关闭当前界面
	 *
	 * @param message 提示内容
	 */
	protected void showBackTip(String message) {
		PromptDialog dialog = new PromptDialog.Builder(this)
				.setTitle("提示")
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}
}
