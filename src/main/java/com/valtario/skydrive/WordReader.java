package com.valtario.skydrive;

import android.net.Uri;
import android.os.Environment;

import com.valtario.common.poiprasefile.IAsncyLoadeHtmlCallback;
import com.valtario.common.poiprasefile.PosunTransDoc;
import com.valtario.common.poiprasefile.PosunTransDocx;
import com.valtario.common.poiprasefile.PosunTransXls;
import com.valtario.common.poiprasefile.TransOfficeToHtml;

import java.io.File;

/**
 * 文档解析：构造时同步转换（须在工作线程中调用），结果放在 returnPath。
 * txt 文件直接返回原路径；doc、docx、xls、xlsx 转为 HTML，返回可用 WebView.loadUrl 打开的 file:// 地址。
 */
public class WordReader {

    public String returnPath;

    public WordReader(String docPath) {
        File docFile = new File(docPath);
        String name = docFile.getName();
        // Only the suffix is checked, so any name that ends in "txt", with or without a dot,
        // returns the path unchanged.
        if (name.endsWith("txt")) {
            returnPath = docPath;
            return;
        }
        // 转换成功时回调，HTML 写在 外部存储/documents/<文件名>.html
        IAsncyLoadeHtmlCallback callback = new IAsncyLoadeHtmlCallback() {
            @Override
            public void execute(String result) {
                File html = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/documents/" + result + ".html");
                returnPath = Uri.fromFile(html).toString();
            }
        };
        TransOfficeToHtml trans;
        if (name.endsWith("docx")) {
            trans = new PosunTransDocx(name, docFile.getParent(), callback);
        } else if (name.endsWith("doc")) {
            trans = new PosunTransDoc(name, docFile.getParent(), callback);
        } else {
            // Any suffix other than docx or doc, xls and xlsx included, goes to the spreadsheet
            // converter.
            trans = new PosunTransXls(name, docFile.getParent(), callback);
        }
        trans.writeFile();
        // If returnPath is still null, the callback had not set it by the time writeFile returned,
        // so the inline HTML shows the failure message in its place.
        if (returnPath == null) {
            returnPath = "data:text/html;charset=utf-8," + Uri.encode("<p>文档解析失败，请用其他应用打开</p>");
        }
    }
}
