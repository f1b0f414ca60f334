/*
 * Shows the signed-in employee's profile, read entirely from SharedPreferences, with a round
 * avatar loaded from the server. The edit button opens UpdateEmpInfoActivity for a result; when
 * that returns result code 1, the fields are reloaded and the same code is passed to this screen's
 * caller. The exit button asks for confirmation, sends an offline request for the stored empId and
 * finishes all activities. The reply to that request then clears the userStatus flag and kills the
 * process.
 */
package com.valtario.common.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.valtario.MyApplication;
import com.valtario.common.util.PromptDialog;
import com.valtario.common.util.Utils;
import com.valtario.net.ApiAsyncTask;
import com.valtario.net.MarketAPI;
import com.valtario.psvep.R;

import org.json.JSONException;

/**
 * 员工个人信息
 *
 */
public class EmpInfoActivity extends BaseActivity implements View.OnClickListener,
        ApiAsyncTask.ApiRequestListener {

    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emp_info);
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.emp_info));
        findViewById(R.id.nav_btn_back).setOnClickListener(this);
        // The image on the right of the title bar serves as the edit button.
        ImageView iv = (ImageView) findViewById(R.id.right);
        iv.setVisibility(View.VISIBLE);
        iv.setImageResource(R.drawable.editor_btn_sel);
        iv.setOnClickListener(this);
        imageView = (ImageView) findViewById(R.id.emp_img);
        initView();
    }

    /**
     * Runs from onCreate and again after a successful edit, so every field is reread from
     * preferences each time.
     */
    private void initView() {

        /**头像，圆形显示*/
        String imgurl = sp.getString("tmpVarchar7", "");
        if (!Utils.isEmpty(imgurl)) {
            // loadImage only hands the Bitmap to the listener, which sets the rounded copy; on
            // failure or cancel the view keeps its layout image.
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
            // The avatar is clickable only when an image URL is stored.
            imageView.setOnClickListener(this);
        }

        ((TextView) findViewById(R.id.emp_name)).setText(sp.getString("empName", ""));
        ((TextView) findViewById(R.id.name)).setText(sp.getString("empName", ""));
        ((TextView) findViewById(R.id.sex)).setText("1".equals(sp.getString("sex", "")) ? "男" : "女");
        ((TextView) findViewById(R.id.position)).setText(sp.getString("position", ""));
        ((TextView) findViewById(R.id.workphone)).setText(sp.getString("workPhone", ""));
        ((TextView) findViewById(R.id.mobilephone)).setText(sp.getString("mobilePhone", ""));
        ((TextView) findViewById(R.id.email)).setText(sp.getString("email", ""));
        ((TextView) findViewById(R.id.card)).setText(sp.getString("tmpVarchar6", ""));

        findViewById(R.id.exit_btn).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        Intent intent;

        switch (v.getId()) {
            case R.id.right://编辑按钮
                intent = new Intent(getApplicationContext(), UpdateEmpInfoActivity.class);
                // Request code 1 is the value onActivityResult checks for.
                startActivityForResult(intent, 1);
                break;
            case R.id.nav_btn_back://后退
                finish();
                break;
            case R.id.emp_img:
                intent = new Intent();
                // The stored relative path is passed unchanged, without the API base URL used to
                // load the avatar above.
                intent.putExtra("picpath", sp.getString("tmpVarchar7", ""));
                intent.setClass(getApplicationContext(), ShowWebImageActivity.class);
                startActivity(intent);
                break;

            case R.id.exit_btn://退出
                PromptDialog.Builder builder = new PromptDialog.Builder(this);
                builder.setMessage(getString(R.string.exit));
                builder.setTitle(getString(R.string.prompt));
                builder.setPositiveButton(getString(R.string.sure),
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (sp.getString("empId", "") != null) {
                                    // The request is sent without waiting: the dialog closes and
                                    // all activities finish at once, and the reply reaches this
                                    // activity's onSuccess or onError.
                                    MarketAPI
                                            .getRequest(
                                                    getApplicationContext(),
                                                    EmpInfoActivity.this,
                                                    "/eidpws/system/onlineUser/offline",
                                                    "?empId=" + sp.getString("empId", ""));
                                }
                                dialog.dismiss();
                                // 退出
                                MyApplication.myApp.finishAll();
                            }
                        });
                builder.setNegativeButton(getString(R.string.cancel),
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
                break;
            default:
                break;

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 01 is an octal literal equal to 1, so this matches the edit screen's request code
        // together with a result code of 1.
        if (requestCode == 01 && resultCode == 01) {
            //修改了信息，需要重新加载
            initView();
            // Passes the change on to whoever started this screen.
            setResult(01);
        }
    }


    @Override
    public void onSuccess(String method, Object object) throws JSONException,
            Exception {
        // commit() writes synchronously, so the flag is stored before killProcess ends the
        // process.
        sp.edit().putBoolean("userStatus", false).commit();
        // 退出
        MyApplication.myApp.finishAll();
        // This class sends no other request, so any success here is the offline reply, and it ends
        // the whole process after finishing the activities.
        android.os.Process.killProcess(android.os.Process.myPid());

    }

    @Override
    public void onError(String method, int statusCode, String errorInfo) {
        if (getApplication() != null && errorInfo != null) {
            // Other failed requests do nothing; a failed offline request still logs out and ends
            // the process, but only when errorInfo is non-null.
            if ("/eidpws/system/onlineUser/offline".equals(method)) {
                sp.edit().putBoolean("userStatus", false).commit();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    }

}
