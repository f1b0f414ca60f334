/*
 * Lets the user edit the server base address. The field is prefilled from MarketAPI. Saving trims
 * the text, drops one trailing slash, writes it under Constants.BasicAdress in the default
 * SharedPreferences and pushes it into MarketAPI before the screen closes.
 */
package com.valtario.common.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valtario.common.util.Constants;
import com.valtario.common.util.Utils;
import com.valtario.net.MarketAPI;
import com.valtario.psvep.R;

/**
 * 服务器地址设置（登录页logo快速点击五次进入）
 * <p>
 * 地址保存在默认SharedPreferences的"address"中，MyApplication启动时读取；保存后立即生效。
 */
public class SettingIPActivity extends BaseActivity implements View.OnClickListener {

    private EditText addressEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_ip);
        ((TextView) findViewById(R.id.title)).setText("服务器设置");
        findViewById(R.id.nav_btn_back).setOnClickListener(this);
        findViewById(R.id.save_btn).setOnClickListener(this);
        addressEt = (EditText) findViewById(R.id.address_et);
        // 显示当前使用的地址
        addressEt.setText(MarketAPI.API_BASE_URL);
        // Places the cursor after the last character so the user can edit from the end.
        addressEt.setSelection(addressEt.getText().length());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_btn_back:
                finish();
                break;
            case R.id.save_btn:
                String address = addressEt.getText().toString().trim();
                // Blank or whitespace-only input shows a toast and keeps the screen open with
                // nothing saved.
                if (TextUtils.isEmpty(address)) {
                    Utils.makeEventToast(getApplicationContext(), "请输入服务器地址", false);
                    return;
                }
                // 接口路径都以"/"开头，地址末尾不带"/"
                if (address.endsWith("/")) {
                    // Only a single trailing slash is stripped: "x/" becomes "x", while "x//"
                    // becomes "x/".
                    address = address.substring(0, address.length() - 1);
                }
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                // commit writes synchronously, so the value is stored before the new base URL is
                // applied and the screen finishes.
                preferences.edit().putString(Constants.BasicAdress, address).commit();
                MarketAPI.setAPI_BASE_URL(address);
                Utils.makeEventToast(getApplicationContext(), "服务器地址已保存", false);
                finish();
                break;
            default:
                break;
        }
    }
}
