/*
 * Builds an AlertDialog subclass through a nested Builder. The setters only record the title,
 * icon, message and up to two buttons with their listeners. create() copies these into a new
 * dialog without showing it. The constructor is private, so Builder is the only way to obtain an
 * instance from outside the class.
 */
package com.valtario.common.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 提示框（标题、图标、内容，确定和取消两个按钮）
 * <pre>
 * new PromptDialog.Builder(this).setTitle("提示").setMessage("确认退出？")
 *         .setPositiveButton("确定", listener).setNegativeButton("取消", listener).create().show();
 * </pre>
 * 按钮点击时回调 listener.onClick(dialog, which)。
 */
public class PromptDialog extends AlertDialog {

	private PromptDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private String title;
		/**
		 * Zero means no icon, and create() then skips setIcon.
		 */
		private int iconId;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Each setter stores its value and returns this Builder so calls can be chained; a later
		 * call overwrites an earlier one.
		 */
		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setIcon(int iconId) {
			this.iconId = iconId;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * 只显示设置过文字的按钮
		 */
		public PromptDialog create() {
			PromptDialog dialog = new PromptDialog(context);
			if (title != null) {
				dialog.setTitle(title);
			}
			if (iconId != 0) {
				dialog.setIcon(iconId);
			}
			// The message is set even when null, while a null title is left unset above.
			dialog.setMessage(message);
			if (positiveButtonText != null) {
				dialog.setButton(BUTTON_POSITIVE, positiveButtonText, positiveButtonClickListener);
			}
			if (negativeButtonText != null) {
				dialog.setButton(BUTTON_NEGATIVE, negativeButtonText, negativeButtonClickListener);
			}
			return dialog;
		}
	}
}
