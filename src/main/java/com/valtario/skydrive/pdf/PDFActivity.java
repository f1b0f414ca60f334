/*
 * Shows a PDF named by the launching intent: the "title" extra fills the header and the "url"
 * extra is a local file path. On Lollipop and later, a PDFManager opens the file and backs a
 * PDFAdapter, which renders one page image per list row; on older systems the file goes to an
 * external viewer instead. A header button opens the "path" file externally, and the back button
 * finishes.
 */
package com.valtario.skydrive.pdf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valtario.common.util.Utils;
import com.valtario.psvep.R;

import java.io.File;

/**
 * Shows a PDF file page by page, or hands it to an external viewer on older systems.
 */
public class PDFActivity extends Activity {
    PDFManager pdfManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findview, which looks up its views by id.
        setContentView(R.layout.pdf_list);
        findview();

    }

    /**
     * Asks the system for an app that can view the file, with the type from Utils.getMIMEType;
     * NEW_TASK lets that app start in its own task.
     */
    public void openExtendstools(File file) {
        // 选择外部工具软件打开文件
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 设置intent的Action属性
        intent.setAction(Intent.ACTION_VIEW);
        // 获取文件file的MIME类型
        String type = Utils.getMIMEType(file);
        // 设置intent的data和Type属性。
        intent.setDataAndType(/* uri */Uri.fromFile(file), type);
        // 跳转
        startActivity(intent);
    }

    private void findview() {
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getIntent().getStringExtra("title"));
        initTool();
        // PdfRenderer exists only from Lollipop, so older systems get the external viewer and this
        // activity is not finished.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP){
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            File file = new File(getIntent().getStringExtra("url"));
            String type = Utils.getMIMEType(file);
            // 设置intent的data和Type属性。
            intent.setDataAndType(/* uri */Uri.fromFile(file), type);
            // 跳转
            startActivity(intent);
        }else{
            pdfManager = new PDFManager();
            ListView list_pdf = (ListView) findViewById(R.id.list_pdf);
            // If the file cannot be opened, the error is only logged, the page count stays zero
            // and the list shows nothing.
            pdfManager.prasePdf(new File(getIntent().getStringExtra("url")));
            // Must run before any page is rendered, so each page bitmap is sized to the screen width
            // rather than to the page.
            pdfManager.suitSrceen(this);
            list_pdf.setAdapter(new PDFAdapter(pdfManager));
        }

        findViewById(R.id.nav_btn_back).setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

    }

    private void initTool() {
        ImageView image = (ImageView) findViewById(R.id.right);
        image.setVisibility(View.VISIBLE);
        image.setImageResource(R.mipmap.other_open);
        image.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the "path" extra rather than the "url" extra used for rendering, and
                    // does nothing when it is empty.
                    String path = getIntent().getStringExtra("path");
                    if (!Utils.isEmpty(path)) {
                        File file = new File(path);
                        openExtendstools(file);
                    }
                }
            }
        );
    }

    @Override
    protected void onDestroy() {
        // pdfManager stays null on the pre-Lollipop branch; closing releases the renderer and its
        // file descriptor.
        if (pdfManager != null)
            pdfManager.close();
        super.onDestroy();
    }
}
