/*
 * Opens a local file for viewing, choosing how from the file name's suffix. The constructor shows
 * a progress indicator right away, and getPraseTools must be called next. It checks that the file
 * exists, classifies the name, then takes one of three routes: Office formats go through a
 * TransOfficeToHtml subclass whose callback starts WebActivity; PDF, TXT and HTML files start
 * their viewer activities directly; anything else goes to the system's ACTION_VIEW handler. The
 * static transSucess flag is shared with the converters: their constructor clears it, a successful
 * writeFile sets it, and TransOfficDocment reads it afterwards.
 */
package com.valtario.common.poiprasefile;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.valtario.common.util.ProgressUtils;
import com.valtario.common.util.Utils;
import com.valtario.psvep.R;
import com.valtario.skydrive.pdf.PDFActivity;

import java.io.File;

/**
 * 文档在线浏览管理类
 */

public class PosunPraseDocmentManager {
    /**
     * Static, so one flag is shared by every manager and every converter instance.
     */
    public static boolean transSucess = false;
    private String file;
    private Activity mActivity;
    private File docfile;
    private String savePath = "";
    private String onlinename;
    /**
     * Codes returned by juageDocment. PPTDOCMENT is never returned there, so .ppt files reach the
     * default branch.
     */
    private final int DOCDOCEMENT = 1;
    private final int DOCXDOCEMENT = 2;
    private final int XLSDOCMENT = 3;
    private final int XLSXDOCMENT = 4;
    private final int PDFDOCMENT = 5;
    private final int PPTDOCMENT = 6;
    private final int TXTDOCMENT = 7;
    private final int HTMLDOCMENT = 8;
    private final int UNABLEDOCMENT = 0;
    private ProgressUtils progressUtils;
    private IAsncyLoadeHtmlCallback callback;
    private TransOfficeToHtml THtml = null;

    public PosunPraseDocmentManager(File mfile, Activity mActivity, String onlinename) {
        // 获取文件名，看后缀
        this.docfile = mfile;
        this.file = mfile.getName();
        this.savePath = mfile.getParent();
        this.mActivity = mActivity;
        this.onlinename = onlinename;
        // 实将化进度条控件
        this.progressUtils = new ProgressUtils(mActivity);

        // The indicator is shown here, so every path in getPraseTools must cancel it.
        this.progressUtils.show();
    }

    /**
     * Suffix checks have no dot and are case-sensitive. "a.docx" does not end with "doc", so it
     * reaches the docx test. "report.PDF" matches nothing and returns UNABLEDOCMENT.
     */
    private int juageDocment() {
        System.out.println("==========file:" + this.file);
        if (this.file == null) {
            return UNABLEDOCMENT;
        }
        if (this.file.endsWith("doc")) {
            return DOCDOCEMENT;
        } else if (this.file.endsWith("docx")) {
            return DOCXDOCEMENT;
        } else if (this.file.endsWith("xls")) {
            return XLSDOCMENT;
        } else if (this.file.endsWith("xlsx")) {
            return XLSXDOCMENT;
        } else if (this.file.endsWith("pdf")) {
            return PDFDOCMENT;
        } else if (this.file.endsWith("txt")) {
            return TXTDOCMENT;
        } else if (this.file.endsWith("html")) {
            return HTMLDOCMENT;
        } else {
            return UNABLEDOCMENT;
        }
    }

    public void initCallBack() {
        // 异步加载,回调接口
        this.callback = new IAsncyLoadeHtmlCallback() {
            @Override
            public void execute(String result) {
                progressUtils.cancel();
                StringBuffer sb = new StringBuffer();
                sb.append(Environment.getExternalStorageDirectory());
                sb.append("/documents/");
                // The base name ends at the first dot, for example "a.b.docx" becomes
                // "/documents/a.html". This matches the fileName that the converter derives.
                sb.append(file.substring(0, file.indexOf(".")));
                sb.append(".html");

                String loadurl = sb.toString();
                // Any exception while starting WebActivity is silently dropped, and the indicator
                // has already been cancelled.
                try {
                    Intent intent = new Intent(mActivity, WebActivity.class);
                    intent.putExtra("url", THtml.htmlPath);
                    intent.putExtra("title", PosunPraseDocmentManager.this.onlinename);
                    intent.putExtra("name", Uri.fromFile(new File(loadurl)).toString());
                    mActivity.startActivity(intent);
                } catch (Exception e) {
                }
            }
        };
    }

    public void getPraseTools() {

        if (!this.fileIsExists()) {
            this.progressUtils.cancel();
            Utils.makeEventToast(mActivity, mActivity.getString(R.string.loading_docment_err), false);
        } else {
            int flag = juageDocment();
            // Must run before the converters are built, because each converter captures
            // this.callback in its constructor.
            initCallBack();

            switch (flag) {
                case DOCDOCEMENT: // doc
                    THtml = new PosunTransDoc(file, savePath, this.callback);
                    TransOfficDocment(THtml);
                    break;
                case DOCXDOCEMENT: // docx
                    THtml = new PosunTransDocx(file, savePath, this.callback);
                    TransOfficDocment(THtml);
                    break;
                case XLSDOCMENT: // xls
                    THtml = new PosunTransXls(file, savePath, this.callback);
                    TransOfficDocment(THtml);
                    break;
                case XLSXDOCMENT: // xlsx
                    THtml = new PosunTransXlsx(file, savePath, this.callback);
                    TransOfficDocment(THtml);
                    break;
                case PDFDOCMENT: // pdf
                    TransPdfForNdk();
                    break;
                case TXTDOCMENT: // txt
                    // The text viewer receives the file path as "url" and the display name as
                    // "title".
                    Intent txtintent = new Intent(mActivity, TxtActivity.class);
                    txtintent.putExtra("url", docfile.getPath());
                    txtintent.putExtra("title", this.onlinename);
                    progressUtils.cancel();
                    mActivity.startActivity(txtintent);
                    break;
                case HTMLDOCMENT: // html
                    progressUtils.cancel();
                    Intent htmlintent = new Intent(mActivity, WebActivity.class);
                    htmlintent.putExtra("title", this.onlinename);
                    htmlintent.putExtra("name", Uri.fromFile(docfile).toString());
                    mActivity.startActivity(htmlintent);
                    break;
                default:
                    // FLAG_ACTIVITY_NEW_TASK is set and the MIME type comes from Utils. If no
                    // installed app handles the type, startActivity throws
                    // ActivityNotFoundException.
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Intent.ACTION_VIEW);
                    // 获取文件file的MIME类型
                    String type = Utils.getMIMEType(docfile);
                    // 设置intent的data和Type属性。
                    intent.setDataAndType(Uri.fromFile(docfile), type);
                    progressUtils.cancel();
                    // 跳转
                    mActivity.startActivity(intent);
                    break;
            }
        }
    }

    /**
     * 转换Office文档 到指定模板
     *
     * @param THtml
     */
    public void TransOfficDocment(TransOfficeToHtml THtml) {
        // writeFile runs on the calling thread and calls the callback itself on success. By the
        // time the flag is checked, success has already opened WebActivity, and a failure only
        // needs the indicator cancelled and a toast shown.
        if (THtml != null) {
            THtml.writeFile();
            if (!transSucess) {
                progressUtils.cancel();
                Utils.makeEventToast(mActivity, mActivity.getString(R.string.loading_docment_err), false);
            }
        }
    }

    /**
     * 判断是否有这个文件
     *
     * @return true为有，false为没有
     */
    public boolean fileIsExists() {
        // Returns false if the existence check throws.
        boolean ref = false;
        try {
            if (docfile.exists()) {
                ref = true;
            }
        } catch (Exception e) {
        }
        return ref;
    }

    /**
     * NDK 解析PDF
     */
    public void TransPdfForNdk() {
        Intent intent = new Intent(mActivity, PDFActivity.class);
        //Start the Activity off with a PDF Uri
        intent.setAction(Intent.ACTION_VIEW);
        // The data Uri is parsed from a plain path with no scheme. The same path is also sent as
        // the "url" and "path" extras.
        intent.setData(Uri.parse(docfile.getPath()));
        intent.putExtra("url", docfile.getPath());
        intent.putExtra("title", onlinename);
        intent.putExtra("path", docfile.getPath());
        progressUtils.cancel();
        mActivity.startActivity(intent);
    }


}
