/*
 * Displays one knowledge entry, passed in the launching Intent, as HTML inside a WebView with a
 * title bar. onCreate calls initView, which reads the "knowledge" extra and sets the title.
 * initWebView then loads the stored HTML after adding a viewport tag and pointing root-relative
 * upload links at the API server. The back button and the system back key both just finish the
 * activity. Of the request-listener methods, onSuccess does nothing and onError reports failures.
 */
package com.valtario.common.poiprasefile;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.valtario.common.bean.Knowledge;
import com.valtario.common.ui.BaseActivity;
import com.valtario.common.util.DialogFactory;
import com.valtario.common.util.JavascriptInterface;
import com.valtario.common.util.MyWebViewClient;
import com.valtario.common.util.Utils;
import com.valtario.net.ApiAsyncTask;
import com.valtario.net.MarketAPI;
import com.valtario.psvep.R;

import org.json.JSONException;

/**
 * 知识HTML页
 */
public class PlainTextActivity extends BaseActivity implements ApiAsyncTask.ApiRequestListener, View.OnClickListener {

    private WebView webView;
    private Knowledge knowledge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_detail);
        initView();
    }

    private void callback() {
        finish();
    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    private void initView() {
        findViewById(R.id.nav_btn_back).setOnClickListener(this);
        TextView titleTextView = (TextView) findViewById(R.id.title);
        // The launching Intent must carry a "knowledge" extra. Without it, knowledge is null and
        // the next line throws.
        knowledge = (Knowledge) getIntent().getSerializableExtra("knowledge");
        titleTextView.setText(knowledge.getKnowledgeName());
        webView = (WebView) findViewById(R.id.webview);
        initWebView();
    }

    private void initWebView() {
        Intent intent = getIntent();
        if (intent != null) {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);    //设置WebView是否使用预览模式加载界面。
            webView.getSettings().setSupportZoom(false);//不能缩放
            webView.getSettings().setBuiltInZoomControls(false);//不显示缩放按钮
            webView.getSettings().setDefaultTextEncodingName("UTF-8");//设置文本编码
            // The viewport tag fixes the page width to the device width and disables user scaling,
            // matching the zoom settings above.
            String head = "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no\" />";
            // With a null base URL, root-relative links cannot resolve. For example
            // src="/upload/a.png" becomes src= API_BASE_URL + "/upload/a.png". Only double-quoted
            // src and href attributes are rewritten.
            webView.loadDataWithBaseURL(null, head + knowledge.getKnowledgeContent()
                            .replace("src=\"/upload", "src=\"" + MarketAPI.API_BASE_URL + "/upload")
                            .replace("href=\"/upload", "href=\"" + MarketAPI.API_BASE_URL + "/upload")
                    , "text/html; charset=UTF-8", null, null);
            // Page scripts can call the JavascriptInterface object under the name "imagelistner".
            // This only works because JavaScript was enabled above.
            webView.addJavascriptInterface(new JavascriptInterface(this), "imagelistner");
            webView.setWebViewClient(new MyWebViewClient());
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key takes the same path as the title-bar back button.
        callback();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_btn_back:
                callback();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(String request, Object result)
            throws JSONException, Exception {

    }

    @Override
    public void onError(String request, int statusCode, String error) {
        // Status 1085 is shown in a modal dialog. Every other status becomes a toast.
        if (statusCode == 1085) {
            Dialog dialog = DialogFactory.newDailogObject(this, error);
            dialog.show();
        } else {
            Utils.makeEventToast(getApplicationContext(), error, false);
        }
    }
}
