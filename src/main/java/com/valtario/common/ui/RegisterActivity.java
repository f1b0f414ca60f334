/*
 * Displays a fixed registration notice screen whose only interaction is the navigation back
 * button, which closes the activity without setting any result.
 */
package com.valtario.common.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valtario.psvep.R;

/**
 * 注册页
 * <p>
 * 服务端没有注册接口，账号由管理员开通，这里只给出提示；返回时结果为RESULT_CANCELED，登录页不做处理。
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ((TextView) findViewById(R.id.title)).setText("注册");
        findViewById(R.id.nav_btn_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so any other id falls through to
        // the no-op default.
        switch (v.getId()) {
            case R.id.nav_btn_back:
                finish();
                break;
            default:
                break;
        }
    }
}
