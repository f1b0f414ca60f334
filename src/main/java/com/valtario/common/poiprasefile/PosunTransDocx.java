package com.valtario.common.poiprasefile;

import android.net.Uri;
import android.text.TextUtils;

import org.apache.poi.xwpf.usermodel.IBodyElement;
import org.apache.poi.xwpf.usermodel.ParagraphAlignment;
import org.apache.poi.xwpf.usermodel.UnderlinePatterns;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFPicture;
import org.apache.poi.xwpf.usermodel.XWPFPictureData;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Word 2007（.docx）转HTML：段落和表格，图片存放在HTML同一目录下
 */
public class PosunTransDocx extends TransOfficeToHtml {

    private XWPFDocument docx;

    public PosunTransDocx(String docName, String savePath, IAsncyLoadeHtmlCallback callback) {
        super(docName, savePath, callback);
    }

    @Override
    public void getBufferByte() {
        InputStream in = null;
        try {
            in = new FileInputStream(mfile);
            docx = new XWPFDocument(in);
            saveImage();

            StringBuilder html = new StringBuilder();
            html.append("<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/>");
            html.append("<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"/>");
            html.append("<title>").append(TextUtils.htmlEncode(fileName)).append("</title></head><body>");
            appendBody(html, docx.getBodyElements());
            html.append("</body></html>");

            outbytestream = new ByteArrayOutputStream();
            outbytestream.write(html.toString().getBytes("utf-8"));
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            try {
                if (in != null) in.close();
            } catch (IOException e) {
            }
        }
    }

    @Override
    public void saveImage() {
        for (XWPFPictureData data : docx.getAllPictures()) {
            writeImage(imageName(data), data.getData());
        }
    }

    private void appendBody(StringBuilder html, List<IBodyElement> elements) {
        for (IBodyElement element : elements) {
            if (element instanceof XWPFParagraph) {
                appendParagraph(html, (XWPFParagraph) element);
            } else if (element instanceof XWPFTable) {
                appendTable(html, (XWPFTable) element);
            }
        }
    }

    private void appendParagraph(StringBuilder html, XWPFParagraph paragraph) {
        ParagraphAlignment alignment = paragraph.getAlignment();
        if (alignment == ParagraphAlignment.CENTER) {
            html.append("<p style=\"text-align:center\">");
        } else if (alignment == ParagraphAlignment.RIGHT) {
            html.append("<p style=\"text-align:right\">");
        } else {
            html.append("<p>");
        }
        for (XWPFRun run : paragraph.getRuns()) {
            for (XWPFPicture picture : run.getEmbeddedPictures()) {
                if (picture.getPictureData() != null) {
                    html.append("<img style=\"max-width:100%\" src=\"")
                            .append(Uri.encode(imageName(picture.getPictureData()))).append("\"/>");
                }
            }
            String text = run.text();
            if (TextUtils.isEmpty(text)) {
                continue;
            }
            String part = TextUtils.htmlEncode(text).replace("\n", "<br/>").replace("\t", "&emsp;");
            if (run.isBold()) part = "<b>" + part + "</b>";
            if (run.isItalic()) part = "<i>" + part + "</i>";
            if (run.getUnderline() != UnderlinePatterns.NONE) part = "<u>" + part + "</u>";
            if (run.isStrikeThrough()) part = "<s>" + part + "</s>";
            html.append(part);
        }
        // 空段落保留一行高度
        if (paragraph.getRuns().isEmpty()) {
            html.append("&nbsp;");
        }
        html.append("</p>");
    }

    private void appendTable(StringBuilder html, XWPFTable table) {
        html.append("<table border=\"1\" cellspacing=\"0\" cellpadding=\"4\" style=\"border-collapse:collapse\">");
        for (XWPFTableRow row : table.getRows()) {
            html.append("<tr>");
            for (XWPFTableCell cell : row.getTableCells()) {
                html.append("<td>");
                appendBody(html, cell.getBodyElements());
                html.append("</td>");
            }
            html.append("</tr>");
        }
        html.append("</table>");
    }

    private String imageName(XWPFPictureData data) {
        return fileName + "_" + data.getFileName();
    }
}
