/*
 * Changes the signed-in employee's password: check validates the three fields in order, stopping
 * at the first failure with a toast, then posts the id, old password and new password. The sysPwd
 * extra "Y" shows the header save button and makes leaving go to TabMenuActivity instead of only
 * finishing. On a successful reply a dialog asks the user to log in again and opens LoginActivity;
 * unless sysPwd is "Y", every activity tracked by MyApplication is finished first.
 */
package com.valtario.common.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valtario.MyApplication;
import com.valtario.common.util.DialogFactory;
import com.valtario.common.util.ProgressUtils;
import com.valtario.common.util.PromptDialog;
import com.valtario.common.util.Utils;
import com.valtario.net.ApiAsyncTask;
import com.valtario.net.MarketAPI;
import com.valtario.psvep.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能: 修改员工密码
 */
public class UpdatePwdActivity extends BaseActivity implements ApiAsyncTask.ApiRequestListener, View.OnClickListener {
	private EditText oldpwdEditText;
	private EditText newpwdEditText;
	private EditText newpwd2EditText;
	private String oldpwd="";
	private String npwd="";
	private String n2pwd="";
	/**
	 * Intent extra; only the value "Y" changes behaviour.
	 */
	private String sysPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updatepwd);
		sysPwd = getIntent().getStringExtra("sysPwd");
		findViewById(R.id.nav_btn_back).setOnClickListener(this);
		TextView textView = (TextView) findViewById(R.id.title);
		textView.setText(getString(R.string.updatePwd));
		ImageView right = (ImageView) findViewById(R.id.right);
		// The save icon and its listener are set either way, but the icon is visible only when
		// sysPwd is "Y".
		if("Y".equals(sysPwd)){
			right.setVisibility(View.VISIBLE);
		}
		right.setImageResource(R.drawable.save_btn_sel);
		right.setOnClickListener(this);
		EditText usernameEditText = (EditText) findViewById(R.id.username);
		usernameEditText.setText(sp.getString("empName", ""));
		oldpwdEditText = (EditText) findViewById(R.id.oldpwd);
		newpwdEditText = (EditText) findViewById(R.id.newpwd);
		newpwd2EditText = (EditText) findViewById(R.id.newpwd2);
		// Masks all three fields as password text.
		oldpwdEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);
		newpwdEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);
		newpwd2EditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);
		findViewById(R.id.save).setOnClickListener(this);
	}

	/**
	 * 检查密码参数
	 */
	private void check() {
		// The raw text is kept here; every later comparison and the request body use trimmed
		// values.
		oldpwd = oldpwdEditText.getText().toString();
		npwd = newpwdEditText.getText().toString();
		n2pwd = newpwd2EditText.getText().toString();
		if(Utils.isEmpty(oldpwd)){
			Toast.makeText(UpdatePwdActivity.this,getString(R.string.enter_oldpwd), Toast.LENGTH_SHORT).show();
			return;
		}
		if(Utils.isEmpty(npwd)){
			Toast.makeText(UpdatePwdActivity.this,getString(R.string.set_newpwd), Toast.LENGTH_SHORT).show();
			return;
		}
		// The trimmed new password needs at least 6 characters: "abc12" (5) is rejected and
		// "abc123" passes.
		if(npwd.trim().length() <=5){
			Toast.makeText(UpdatePwdActivity.this,getString(R.string.newpwd_too_short), Toast.LENGTH_SHORT).show();
			return;
		}
		if(Utils.isEmpty(n2pwd)){
			Toast.makeText(UpdatePwdActivity.this,getString(R.string.newpwd_again), Toast.LENGTH_SHORT).show();
			return;
		}
		// Compared after trimming, so " abc123" and "abc123" count as the same.
		if(!npwd.trim().equals(n2pwd.trim())){
			Toast.makeText(UpdatePwdActivity.this,getString(R.string.pwd_not_same), Toast.LENGTH_SHORT).show();
			return;
		}
		if(oldpwd.trim().equals(npwd.trim())){
			Toast.makeText(UpdatePwdActivity.this,getString(R.string.pwd_not_same_old), Toast.LENGTH_SHORT).show();
			return;
		}
		// The request body uses fastjson, while replies are parsed with org.json.
		com.alibaba.fastjson.JSONObject param = new com.alibaba.fastjson.JSONObject();
		param.put("id", sp.getString("empId", ""));
		param.put("oldPassword", oldpwd.trim());
		param.put("password", npwd.trim());
		progressUtils = new ProgressUtils(this);
		progressUtils.show();
		MarketAPI.postRequest(getApplicationContext(),this,param.toJSONString(),"/eidpws/system/user/changePassword");
	}

	@Override
	public void onBackPressed() {
		// Routes system back through the same path as the header back button.
		callback();
	}
	private void callback() {
		// With "Y", the menu screen is started before this activity finishes.
		if("Y".equals(sysPwd)){
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), TabMenuActivity.class);
			startActivity(intent);
		}
		finish();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.right:
				check();
				break;
			case R.id.nav_btn_back:
				callback();
				break;
			case R.id.save:
				check();
				break;
		}
	}

	@Override
	public void onSuccess(String method, Object obj) throws JSONException, Exception {
		if(progressUtils !=null){
			progressUtils.cancel();
		}
		JSONObject userJs = new JSONObject(obj.toString());
		// On status true, the dialog message is the server's msg followed by the login_again text.
		if(userJs.getBoolean("status")){
			PromptDialog alertDialog = new PromptDialog.Builder(UpdatePwdActivity.this)
					.setTitle(getString(R.string.prompt))
					.setMessage(userJs.get("msg")+getString(R.string.login_again))
					.setPositiveButton(getString(R.string.sure),
							new DialogInterface.OnClickListener() {
								public void onClick(final DialogInterface dialog,
													int which) {
									dialog.dismiss();
									Intent intent=new Intent();
									if("Y".equals(sysPwd)){
										intent.setClass(getApplicationContext(), LoginActivity.class);
										startActivity(intent);
									}else{
										// Finishes every tracked activity so that only the login
										// screen remains.
										MyApplication.getInstance().finishAll();
										intent.setClass(getApplicationContext(), LoginActivity.class);
										startActivity(intent);
									}
									// Finishes this activity in both branches after starting
									// login.
									finish();
								}
							}).create();
			alertDialog.show();

		}else{
			// A false status shows the server's msg, and the screen stays open for another try.
			Utils.makeEventToast(getApplicationContext(),userJs.getString("msg"), false);
		}
	}

	@Override
	public void onError(String method, int statusCode, String errorInfo) {
		if(progressUtils !=null){
			progressUtils.cancel();
		}
		if(getApplication() == null){
			return;
		}else if(errorInfo != null){
			// Status 1085 is shown as a DialogFactory dialog instead of a toast.
			if (statusCode == 1085) {
				Dialog dialog = DialogFactory.newDailogObject(this,errorInfo);
				dialog.show();
		    } else {
				Utils.makeEventToast(getApplicationContext(), errorInfo,false);
		    }
		 }
	}
}
