package com.valtario.common.util;

import android.app.Dialog;
import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * 进度等待框
 */
public class ProgressUtils {
	/**
	 * Held weakly, so the dialog can be collected. Every method checks for null and then does
	 * nothing.
	 */
	private WeakReference<Dialog> mProgress;

	public ProgressUtils(Context context){
		if(this.mProgress == null){
			Dialog dialog = DialogFactory.createLoadingDialog(context, null);
			this.mProgress = new WeakReference<Dialog>(dialog);
		}
	}

	public ProgressUtils(Context context, String message){
		if(this.mProgress == null){
			Dialog dialog = DialogFactory.createLoadingDialog(context, message);
			this.mProgress = new WeakReference<Dialog>(dialog);
		}
	}

	/**
	 * False once the dialog has been collected.
	 */
	public boolean isRunning(){
		boolean flag = false;
		Dialog progressDialog = mProgress.get();
		if(progressDialog != null){
			flag = progressDialog.isShowing();
		}
		return flag;
	}

	public void show(){
		Dialog progressDialog = mProgress.get();
		if(progressDialog != null){
			progressDialog.show();
		}
	}

	public void cancel() {
		Dialog progressDialog = mProgress.get();
		if(progressDialog != null){
			// Any exception from dismissing is ignored, so cancel never throws.
			try {
				if(progressDialog.isShowing()){
					progressDialog.dismiss();
				}
			} catch (Exception e) {
			}
		}
	}
}
