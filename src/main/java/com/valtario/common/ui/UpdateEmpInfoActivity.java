/*
 * Edits the signed-in employee's profile: fields are prefilled from the sp preferences, a new
 * photo can be picked through SelectPicActivity, and the save button builds a ClientEmp and sends
 * it. If a photo was picked, the file is uploaded first, and the save request is sent only after
 * onSuccess sees a true upload result; otherwise the save is posted directly. A successful save
 * writes the submitted values back to the same preference keys, returns result code 1 and
 * finishes. clientEmp and picPath are shared by the click handler, the picker result and the reply
 * handlers.
 */
package com.valtario.common.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.valtario.common.bean.ClientEmp;
import com.valtario.common.util.DialogFactory;
import com.valtario.common.util.FileManager;
import com.valtario.common.util.Utils;
import com.valtario.common.util.encrypt.AESCoder;
import com.valtario.common.view.ClearEditText;
import com.valtario.net.ApiAsyncTask;
import com.valtario.net.MarketAPI;
import com.valtario.psvep.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能: 修改忠员工基本信息
 */
public class UpdateEmpInfoActivity extends BaseActivity implements View.OnClickListener,
		 ApiAsyncTask.ApiRequestListener {
	/**
	 * The "man" option; its checked state alone decides sex code "1", and otherwise "2" is sent.
	 */
	private RadioButton radioButton;
	private ImageView imageView;
	private ClientEmp clientEmp;
	/**
	 * Local path returned by the picker; reset to null when the picker is cancelled.
	 */
	private String picPath;
	/**
	 * Leading directory of the headPortrait path sent with the save.
	 */
	private static final String uploadBaseDir = "/upload/";
	 /** Called when the activity is first created. */
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.emp_info_update);
	  TextView textView = (TextView)findViewById(R.id.title);
	  textView.setText(getString(R.string.emp_info));
	  findViewById(R.id.nav_btn_back).setOnClickListener(this);
	  ImageView rigthButton = (ImageView)findViewById(R.id.right);
	  rigthButton.setVisibility(View.VISIBLE);
	  rigthButton.setImageResource(R.drawable.save_btn_sel);
	  rigthButton.setOnClickListener(this);
	  radioButton = (RadioButton)findViewById(R.id.man_rb);
	  imageView = (ImageView) findViewById(R.id.emp_img);
	  // tmpVarchar7 holds the server-relative photo path; it is loaded against API_BASE_URL and
	  // shown as a round bitmap.
	  String imgurl = sp.getString("tmpVarchar7","");
	  if(!Utils.isEmpty(imgurl)){
		  ImageLoader.getInstance().loadImage(MarketAPI.API_BASE_URL + imgurl, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				imageView.setImageBitmap(Utils.toRoundBitmap(loadedImage));
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		});
	  }
	  ((ClearEditText)findViewById(R.id.name)).setText(sp.getString("empName",""));
	  ((TextView)findViewById(R.id.emp_name)).setText(sp.getString("empName",""));
	  // A stored sex of "2" checks the woman option; any other value, including a missing one,
	  // checks man.
	  if("2".equals(sp.getString("sex",""))){
		  ((RadioButton)findViewById(R.id.woman_rb)).setChecked(true);
	  }else{
		  radioButton.setChecked(true);
	  }
	  ((ClearEditText)findViewById(R.id.workphone)).setText(sp.getString("workPhone",""));
	  ((ClearEditText)findViewById(R.id.mobilephone)).setText(sp.getString("mobilePhone",""));
	  ((ClearEditText)findViewById(R.id.email)).setText(sp.getString("email",""));
	  ((ClearEditText)findViewById(R.id.card)).setText(sp.getString("tmpVarchar6",""));
	  findViewById(R.id.emp_img).setOnClickListener(this);
	  findViewById(R.id.rl_sex).setOnClickListener(this);
	 }
	 @Override
	 public void onClick(View v) {
		 switch (v.getId()) {
		 	case R.id.right:
		 		// A new ClientEmp is built on each tap and kept in the field, so onSuccess writes
		 		// back exactly what was sent.
		 		clientEmp = new ClientEmp();
		 		clientEmp.setId(sp.getString("empId", ""));
		 		clientEmp.setEmpName(((ClearEditText)findViewById(R.id.name)).getText().toString());
		 		clientEmp.setEmail(((ClearEditText)findViewById(R.id.email)).getText().toString());
		 		clientEmp.setWorkPhone(((ClearEditText)findViewById(R.id.workphone)).getText().toString());
		 		clientEmp.setMobilePhone(((ClearEditText)findViewById(R.id.mobilephone)).getText().toString());
		 		if(radioButton.isChecked()){
		 			clientEmp.setSex("1");

		 		}else{
		 			clientEmp.setSex("2");
		 		}
		 		clientEmp.setIdCard(((ClearEditText)findViewById(R.id.card)).getText().toString());
		 		// With a picked photo, the portrait path is uploadBaseDir plus the decrypted
		 		// tenantId plus the suffix FileManager derives from picPath; if decryption throws,
		 		// the stored path is kept.
		 		if(!Utils.isEmpty(picPath)){
					try {
						clientEmp.setHeadPortrait(uploadBaseDir + AESCoder.decrypt(sp.getString("tenantId", "")) + FileManager.getFileManager().getFillSuffix(picPath));
					} catch (Exception e) {
						e.printStackTrace();
						clientEmp.setHeadPortrait(sp.getString("tmpVarchar7",""));
					}
				}else{
					clientEmp.setHeadPortrait(sp.getString("tmpVarchar7",""));
				}
		 		progressUtils.show();
		 		Log.i("clientEmp",JSON.toJSONString(clientEmp));
		 		// A picked photo is uploaded first, and the save request is then sent from
		 		// onSuccess.
		 		if(picPath != null){
					MarketAPI.UploadRequest(getApplicationContext(),this,picPath,"/eidpws/core/common/upload");
				}else
					MarketAPI.postRequest(getApplicationContext(),this,JSON.toJSONString(clientEmp),"/eidpws/system/user/save");
		 		break;
			case R.id.nav_btn_back:
				finish();
				break;
			case R.id.emp_img:
				Intent intent = new Intent(getApplicationContext(),SelectPicActivity.class);
				// Request code 100 is the one onActivityResult matches.
				startActivityForResult(intent, 100);
				break;
		}
	 }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
			case 100:
				try {
					// Cancelling clears picPath so an earlier pick is not uploaded on the next
					// save.
					if (resultCode == RESULT_CANCELED) {// 说明用户取消了拍照
						picPath = null;
					} else {
						picPath = data.getStringExtra("photo_path");
						// The preview is a compressed bitmap made round; the full file at picPath
						// is what gets uploaded.
						Bitmap bitmap = Utils.compressBitmap(picPath, 100, 100);
						imageView.setImageBitmap(Utils.toRoundBitmap(bitmap));
					}

				} catch (Exception e) {
				}
				break;
		}
	}

	@Override
	public void onSuccess(String method, Object obj) throws JSONException,
			Exception {
		if(progressUtils !=null){
			progressUtils.cancel();
		}
		if("/eidpws/core/common/upload".equals(method)){
			// The upload reply is a JSON array; only the first element's uploadResult is checked,
			// and the save is posted only when it is true.
			JSONArray array = new JSONArray(obj.toString());
			JSONObject jsonObject = null;
			if(array.length() >=1){
				jsonObject = array.getJSONObject(0);
			}
			if(jsonObject != null && jsonObject.getBoolean("uploadResult")){
				MarketAPI.postRequest(getApplicationContext(),this,JSON.toJSONString(clientEmp),"/eidpws/system/user/save");
			}
		}else if("/eidpws/system/user/save".equals(method)){
			JSONObject userJs = new JSONObject(obj.toString());
			// On success the submitted values replace the cached profile in sp, committed
			// synchronously before setResult(1) and finish.
			if (userJs.getBoolean("status")) {
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("sex", clientEmp.getSex());
				editor.putString("workPhone", clientEmp.getWorkPhone());
				editor.putString("mobilePhone", clientEmp.getMobilePhone());
				editor.putString("email", clientEmp.getEmail());
				editor.putString("tmpVarchar6", clientEmp.getIdCard());
				editor.putString("tmpVarchar7", clientEmp.getHeadPortrait());
				editor.putString("empName", clientEmp.getEmpName());
				editor.commit();
				setResult(1);
				finish();
			}
			// The server's msg is shown whether or not the save succeeded.
			Utils.makeEventToast(getApplicationContext(), userJs.getString("msg"), false);
		}
	}

	@Override
	public void onError(String method, int statusCode, String errorInfo) {
		if(progressUtils !=null){
			progressUtils.cancel();
		}
		if (getApplication() == null) {
			return;
		} else if (errorInfo != null) {
			// Status 1085 is shown as a DialogFactory dialog instead of a toast.
			if (statusCode == 1085) {
				Dialog dialog = DialogFactory.newDailogObject(this, errorInfo);
				dialog.show();
		    } else {
				Utils.makeEventToast(getApplicationContext(), errorInfo,false);
		    }
		}
	}
}
