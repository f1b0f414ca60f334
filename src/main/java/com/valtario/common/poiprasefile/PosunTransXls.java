package com.valtario.common.poiprasefile;

import android.net.Uri;

import org.apache.poi.hssf.converter.ExcelToHtmlConverter;
import org.apache.poi.hssf.usermodel.HSSFPictureData;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Excel 97-2003（.xls）转HTML：每个工作表一个表格（含合并单元格），图片存放在HTML同一目录下并附在最后
 */
public class PosunTransXls extends TransOfficeToHtml {

    private HSSFWorkbook workbook;

    public PosunTransXls(String docName, String savePath, IAsncyLoadeHtmlCallback callback) {
        super(docName, savePath, callback);
    }

    @Override
    public void getBufferByte() {
        InputStream in = null;
        try {
            in = new FileInputStream(mfile);
            workbook = new HSSFWorkbook(in);
            ExcelToHtmlConverter converter = new ExcelToHtmlConverter(
                    DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument());
            converter.processWorkbook(workbook);
            saveImage();

            Document html = converter.getDocument();
            Node body = html.getElementsByTagName("body").item(0);
            List<HSSFPictureData> pictures = workbook.getAllPictures();
            for (int i = 0; i < pictures.size(); i++) {
                Element img = html.createElement("img");
                img.setAttribute("src", Uri.encode(imageName(i, pictures.get(i))));
                body.appendChild(img);
            }
            writeHtml(html);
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
        List<HSSFPictureData> pictures = workbook.getAllPictures();
        for (int i = 0; i < pictures.size(); i++) {
            writeImage(imageName(i, pictures.get(i)), pictures.get(i).getData());
        }
    }

    private String imageName(int index, HSSFPictureData picture) {
        return fileName + "_" + index + "." + picture.suggestFileExtension();
    }
}
