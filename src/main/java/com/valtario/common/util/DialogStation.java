/*
 * A full-screen dialog with no title bar that shows the given layout. The two-argument constructor
 * casts its context to Activity, so it needs one.
 */
package com.valtario.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;

public class DialogStation extends Dialog {
	private int layout;

	public DialogStation(Context context) {
		super(context);
	}

	public DialogStation(Context context, int layout) {
		super(context, android.R.style.Theme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setOwnerActivity((Activity) context);
		setContentView(layout);
	}
}
