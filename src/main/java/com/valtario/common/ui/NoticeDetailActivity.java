package com.valtario.common.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valtario.common.util.Utils;
import com.valtario.net.ApiAsyncTask;
import com.valtario.net.MarketAPI;
import com.valtario.psvep.R;

/**
 * 公告详情：标题、发布时间和HTML正文
 */
public class NoticeDetailActivity extends BaseActivity implements ApiAsyncTask.ApiRequestListener, View.OnClickListener {

    private TextView noticeTitle;
    private TextView noticeTime;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_detail);
        ((TextView) findViewById(R.id.title)).setText("公告详情");
        findViewById(R.id.nav_btn_back).setOnClickListener(this);
        noticeTitle = (TextView) findViewById(R.id.notice_title);
        noticeTime = (TextView) findViewById(R.id.notice_time);
        webView = (WebView) findViewById(R.id.webview);
        progressUtils.show();
        MarketAPI.getRequest(this, this, MarketAPI.ACTION_NOTICE_DETAIL, getIntent().getStringExtra("id"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_btn_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(String method, Object result) throws Exception {
        if (progressUtils != null) {
            progressUtils.cancel();
        }
        if (MarketAPI.ACTION_NOTICE_DETAIL.equals(method)) {
            JSONObject notice = JSON.parseObject(result.toString());
            noticeTitle.setText(notice.getString("title"));
            noticeTime.setText(notice.getString("createTime"));
            String content = notice.getString("content");
            PlayerStudycourseDetailFragment.showHtml(webView, this, content == null ? "" : content);
        }
    }

    @Override
    public void onError(String method, int statusCode, String error) {
        if (progressUtils != null) {
            progressUtils.cancel();
        }
        Utils.makeEventToast(this, error, false);
    }
}
