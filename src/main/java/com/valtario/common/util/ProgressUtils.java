package com.valtario.common.util;

import android.app.Dialog;
import android.content.Context;

/**
 * 进度等待框
 */
public class ProgressUtils {
	/**
	 * Held for as long as this object, so a dialog that is not shown yet is not collected.
	 */
	private Dialog mProgress;

	public ProgressUtils(Context context){
		if(this.mProgress == null){
			Dialog dialog = DialogFactory.createLoadingDialog(context, null);
			this.mProgress = dialog;
		}
	}

	public ProgressUtils(Context context, String message){
		if(this.mProgress == null){
			Dialog dialog = DialogFactory.createLoadingDialog(context, message);
			this.mProgress = dialog;
		}
	}

	public boolean isRunning(){
		boolean flag = false;
		Dialog progressDialog = mProgress;
		if(progressDialog != null){
			flag = progressDialog.isShowing();
		}
		return flag;
	}

	public void show(){
		Dialog progressDialog = mProgress;
		if(progressDialog != null){
			progressDialog.show();
		}
	}

	public void cancel() {
		Dialog progressDialog = mProgress;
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
