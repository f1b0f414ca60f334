/*
 * Shows one course's detail from the StudyCourseModel argument: its title, topic name, HTML
 * content in a WebView, and an optional attachment row. The attachment is kept under dirName with
 * the last segment of its URL as the file name, and isLoad records whether that file is already
 * present, which also picks the icon. Tapping the row opens the local file in another app when
 * isLoad is true; otherwise it starts LoadAsyncTask, whose onSuccess switches the row to the open
 * state.
 */
package com.valtario.common.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtario.common.bean.StudyCourseModel;
import com.valtario.common.util.JavascriptInterface;
import com.valtario.common.util.MyWebViewClient;
import com.valtario.common.util.ProgressUtils;
import com.valtario.common.util.Utils;
import com.valtario.net.LoadAsyncTask;
import com.valtario.net.MarketAPI;
import com.valtario.psvep.R;

import java.io.File;

public class PlayerStudycourseDetailFragment extends Fragment implements View.OnClickListener, LoadAsyncTask.ResourceLoadListener {

    private View rootView;
    /**
     * External storage root plus MyDownload/; the file name is appended directly, so the trailing
     * slash is needed.
     */
    private String dirName = Environment.getExternalStorageDirectory() + "/MyDownload/";
    private ImageView file_iv;
    /**
     * True once the attachment exists locally, set from a file check in initView or by a finished
     * download.
     */
    private boolean isLoad = false;
    private ProgressUtils progressUtils;
    private StudyCourseModel course = new StudyCourseModel();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView =inflater.inflate(R.layout.fragment_studycourse_detail,container,false);
        // The caller must supply the model under the StudyCourseModel key, since initView reads it
        // right away.
        course = (StudyCourseModel) getArguments().getSerializable("StudyCourseModel");
        initView();
        return rootView;
    }
    @SuppressLint("JavascriptInterface")
    private void initView() {
        file_iv = (ImageView) rootView.findViewById(R.id.file_iv);
        TextView fileName = (TextView) rootView.findViewById(R.id.fileName);
        RelativeLayout file_rl = (RelativeLayout) rootView.findViewById(R.id.file_rl);
        TextView title = (TextView) rootView.findViewById(R.id.caption);
        WebView webView = (WebView) rootView.findViewById(R.id.webview);
        TextView ncaptionTextView = (TextView) rootView.findViewById(R.id.ncaption);

        // The row appears only when the course has a file URL; an empty or null URL hides it.
        if (!TextUtils.isEmpty(course.getFileUrl())) {
            file_rl.setVisibility(View.VISIBLE);
            fileName.setText(course.getFileName());
            file_rl.setOnClickListener(this);
            File f = new File(dirName);
            if (!f.exists()) {
                // mkdir makes only this last directory level.
                f.mkdir();
            }

            // Keeps the text after the last slash, e.g. .../files/plan.pdf gives plan.pdf; a URL
            // without a slash is used whole, since lastIndexOf returns -1.
            String newFilename = course.getFileUrl().substring(course.getFileUrl().lastIndexOf("/") + 1);
            newFilename = dirName + newFilename;
            File file = new File(newFilename);
            if (!file.exists()) {
                file_iv.setImageResource(R.drawable.down_btn_sel);
                isLoad = false;
            } else {
                file_iv.setImageResource(R.drawable.look_btn_sel);
                isLoad = true;
            }

        } else {
            file_rl.setVisibility(View.GONE);
        }
        title.setText(course.getTitle());
        ncaptionTextView.setText(course.getTopicName());
        showHtml(webView, getActivity(), course.getContent());
    }

    /** 显示服务器返回的HTML正文：正文中的图片、附件是服务器相对路径 */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    static void showHtml(WebView webView, Context context, String content) {
        WebSettings settings = webView.getSettings();
        // JavaScript is enabled so the page can call the object registered below under the name
        // imagelistner.
        settings.setJavaScriptEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDefaultTextEncodingName("UTF-8");
        // Fixes the page width to the device and turns off user scaling, matching the zoom
        // settings above.
        String head = "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no\" />";
        // With a null base URL relative links cannot resolve, so src and href values starting with
        // /upload are made absolute, e.g. src="/upload/a.png" becomes API_BASE_URL followed by
        // /upload/a.png; other relative paths are left as they are.
        String html = head + content.replace("src=\"/upload", "src=\"" + MarketAPI.API_BASE_URL + "/upload").replace("href=\"/upload","href=\""+MarketAPI.API_BASE_URL+"/upload");
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        webView.addJavascriptInterface(new com.valtario.common.util.JavascriptInterface(context), "imagelistner");

        webView.setWebViewClient(new com.valtario.common.util.MyWebViewClient());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.file_rl:
                if (isLoad) {
                    // Rebuilds the same local path as initView; the two must stay in step or the
                    // file opened will differ from the one checked.
                    String fileName = course.getFileUrl().substring(course.getFileUrl().lastIndexOf("/") + 1);
                    fileName = dirName + fileName;

                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    //设置intent的Action属性
                    intent.setAction(Intent.ACTION_VIEW);
                    //获取文件file的MIME类型
                    String type = Utils.getMIMEType(new File(fileName));
                    //设置intent的data和Type属性。
                    intent.setDataAndType(Uri.fromFile(new File(fileName)), type);
                    //跳转
                    startActivity(intent);

                } else {
                    progressUtils = new ProgressUtils(getActivity(), "下载文件...");
                    progressUtils.show();
                    LoadAsyncTask loadAsyncTask = new LoadAsyncTask(course.getFileUrl(), getActivity(), this, dirName);
                    loadAsyncTask.execute();
                }
                break;
        }
    }

    @Override
    public void onSuccess() {
        if (progressUtils != null)
            progressUtils.cancel();
        // After a download the icon and isLoad switch together, so the next tap opens the file
        // instead of fetching it again.
        file_iv.setImageResource(R.drawable.look_btn_sel);
        isLoad = true;
    }

}
