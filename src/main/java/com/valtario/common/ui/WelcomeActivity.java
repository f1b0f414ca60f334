/*
 * Splash screen that, after a short delay, reads a saved login flag and opens LoginActivity,
 * marked for automatic login when the flag is true, then finishes itself.
 */
package com.valtario.common.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.valtario.psvep.R;

/**
 * Shows the splash layout for WAIT_TIME ms and then moves on to LoginActivity, unless closed before.
 */
public class WelcomeActivity extends Activity {
	public static final int WAIT_TIME = 800;
	private final Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.welcome);

		// MODE_MULTI_PROCESS makes a flag written by another process get reread.
		SharedPreferences sp = getApplicationContext().getSharedPreferences(
				"passwordFile", Context.MODE_MULTI_PROCESS);
		handler.postDelayed(new Runnable() {

			public void run() {
				// The flag is read when the delay ends, not in onCreate, so a change made in the
				// meantime is seen.
				boolean status = sp.getBoolean("userStatus", false);
				if (status) {
					Intent intent = new Intent();
					intent.setClass(WelcomeActivity.this, LoginActivity.class);
					intent.putExtra("fromActivity", "AUTO_LOGIN");
					startActivity(intent);
					finish();
				} else {
					Intent intent = new Intent();
					intent.setClass(WelcomeActivity.this, LoginActivity.class);
					startActivity(intent);
					finish();
				}
			}
		}, WAIT_TIME);
	}

	@Override
	protected void onDestroy() {
		// A null token clears every pending callback on this handler, so the delayed start of
		// LoginActivity is dropped.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
