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
			this.mProgress = DialogFactory.createLoadingDialog(context, null);
		}
	}

	public ProgressUtils(Context context, String message){
		if(this.mProgress == null){
			this.mProgress = DialogFactory.createLoadingDialog(context, message);
		}
	}

	public boolean isRunning(){
		boolean flag = false;
		if(mProgress != null){
			flag = mProgress.isShowing();
		}
		return flag;
	}

	public void show(){
		if(mProgress != null){
			mProgress.show();
		}
	}

	public void cancel() {
		if(mProgress != null){
			// Any exception from dismissing is ignored, so cancel never throws.
			try {
				if(mProgress.isShowing()){
					mProgress.dismiss();
				}
			} catch (Exception e) {
			}
		}
	}
}
