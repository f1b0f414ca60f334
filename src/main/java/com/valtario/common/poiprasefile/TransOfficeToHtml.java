/*
 * Base class for converting an Office file into an HTML file under external storage "documents".
 * Subclasses implement getBufferByte to fill outbytestream, normally through writeHtml, and can
 * store pictures beside the page with writeImage. writeFile runs the whole flow: makeFile fixes
 * the paths, getBufferByte produces the bytes, the text is written as UTF-8 to htmlPath, the
 * shared success flag is set and the callback gets the base name.
 */
package com.valtario.common.poiprasefile;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * Office文档转HTML的基类
 */

public abstract class TransOfficeToHtml {
    protected String docName = null;
    protected String fileName = null;
    protected String htmlPath = null;
    protected String htmlRootPath = "";
    protected File mfile;
    protected ByteArrayOutputStream outbytestream;
    protected IAsncyLoadeHtmlCallback callback;
    public TransOfficeToHtml(String docName, String savePath, IAsncyLoadeHtmlCallback callback) {
        // Clears the shared flag, so a success left over from an earlier conversion cannot be
        // mistaken for this one.
        PosunPraseDocmentManager.transSucess = false;
        this.docName = docName;
        this.callback = callback;
        // Keeps the text before the first dot, so "report.v2.docx" gives "report". A name with no
        // dot makes substring throw.
        this.fileName = docName.substring(0, docName.indexOf("."));
        this.mfile = new File(savePath + "/" + docName);
    }

    public abstract void getBufferByte();

    public abstract void saveImage();

    public synchronized String writeFile() {

        makeFile();// 创建保存目录

        String content = null;

        FileOutputStream fos = null;

        BufferedWriter bw = null;

        try {
            getBufferByte();

            // A subclass that produced nothing returns here without setting the success flag, so
            // the caller reports failure.
            if (outbytestream == null) return this.fileName;
            // Uses the platform default charset, which is UTF-8 on Android and matches the
            // encoding writeHtml sets.
            content = new String(outbytestream.toByteArray());

            outbytestream.close();

            // If storage was not mounted, htmlPath is still null, this line throws, and the catch
            // below leaves the flag false.
            File output = new File(htmlPath);

            if (!output.exists()) output.createNewFile();

            fos = new FileOutputStream(output);

            bw = new BufferedWriter(new OutputStreamWriter(fos, "utf-8"));

            bw.write(content);
            // Set before the callback runs, so an exception thrown inside the callback still
            // counts as a successful conversion.
            PosunPraseDocmentManager.transSucess = true;
            callback.execute(fileName);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bw != null) bw.close();
                if (fos != null) fos.close();
            } catch (IOException e) {
            }
        }
        return this.fileName;
    }

    /**
     * 把POI转换器生成的HTML文档写入outbytestream
     */
    protected void writeHtml(Document html) throws TransformerException {
        // A new stream on each call replaces any earlier output.
        outbytestream = new ByteArrayOutputStream();
        Transformer serializer = TransformerFactory.newInstance().newTransformer();
        serializer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
        serializer.setOutputProperty(OutputKeys.INDENT, "yes");
        // HTML output mode serialises the document as HTML rather than XML.
        serializer.setOutputProperty(OutputKeys.METHOD, "html");
        serializer.transform(new DOMSource(html), new StreamResult(outbytestream));
    }

    /**
     * 把一张图片写到HTML同一目录下
     */
    protected void writeImage(String name, byte[] data) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(htmlRootPath, name));
            out.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) out.close();
            } catch (IOException e) {
            }
        }
    }

    public void makeFile() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/documents/");
                // mkdir creates only the last directory level, so this needs the storage root to
                // exist already.
                if (!file.exists()) file.mkdir();
                this.htmlRootPath = file.getPath();
                // htmlPath stays null unless storage is mounted.
                this.htmlPath = this.htmlRootPath + "/" + this.fileName + ".html";
                Log.i("qing", "htmlPath= " + this.htmlPath);
            } catch (Exception e) {
            }
        }
    }
}
