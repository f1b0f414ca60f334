/*
 * Converts a .doc Word file to HTML with Apache POI, writing each embedded picture as its own file
 * beside the HTML. getBufferByte parses the file into an HWPFDocument and lets WordToHtmlConverter
 * build a DOM, while a PicturesManager supplies file names in place of picture data. saveImage
 * then writes the pictures, and writeHtml outputs the DOM. saveImage reads wordDocument, so it
 * must run after the parsing in getBufferByte.
 */
package com.valtario.common.poiprasefile;

import android.net.Uri;

import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.converter.PicturesManager;
import org.apache.poi.hwpf.converter.WordToHtmlConverter;
import org.apache.poi.hwpf.usermodel.Picture;
import org.apache.poi.hwpf.usermodel.PictureType;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Word 97-2003（.doc）转HTML，图片存放在HTML同一目录下
 */
public class PosunTransDoc extends TransOfficeToHtml {

    private HWPFDocument wordDocument;

    public PosunTransDoc(String docName, String savePath, IAsncyLoadeHtmlCallback callback) {
        super(docName, savePath, callback);
    }

    @Override
    public void getBufferByte() {
        InputStream in = null;
        try {
            in = new FileInputStream(mfile);
            wordDocument = new HWPFDocument(in);
            WordToHtmlConverter converter = new WordToHtmlConverter(
                    DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument());
            // 图片引用为HTML同目录下的文件名，文件由saveImage写出
            converter.setPicturesManager(new PicturesManager() {
                @Override
                public String savePicture(byte[] content, PictureType pictureType, String suggestedName,
                                          float widthInches, float heightInches) {
                    // The name is URL-encoded for the HTML reference, while saveImage writes the
                    // plain name to disk. Both go through imageName, so the reference and the file
                    // point to the same picture.
                    return Uri.encode(imageName(suggestedName));
                }
            });
            converter.processDocument(wordDocument);
            saveImage();

            writeHtml(converter.getDocument());
        } catch (Exception e) {
            // Any failure in parsing, conversion or writing is rethrown unchecked, with the
            // original exception as its cause.
            throw new RuntimeException(e);
        } finally {
            try {
                // The stream is closed in every case, and an error while closing is ignored.
                if (in != null) in.close();
            } catch (IOException e) {
            }
        }
    }

    @Override
    public void saveImage() {
        List<Picture> pictures = wordDocument.getPicturesTable().getAllPictures();
        for (Picture picture : pictures) {
            writeImage(imageName(picture.suggestFullFileName()), picture.getContent());
        }
    }

    private String imageName(String suggestedName) {
        // Prefixing with fileName keeps picture files from different conversions apart in a shared
        // folder. For example, fileName "report" with "image1.png" gives "report_image1.png".
        return fileName + "_" + suggestedName;
    }
}
