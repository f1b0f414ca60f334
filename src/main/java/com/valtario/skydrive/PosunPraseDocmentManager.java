/*
 * Chooses how to show a local document from its file name suffix and starts the matching screen
 * from the given Activity. getPraseTools first checks that the file exists, then branches on the
 * type from juageDocment. Word, Excel and text files are converted by WordReader on a background
 * thread, PDFs go to PDFActivity, and HTML loads directly in WorldWebActivity. Images go to
 * ShowImgActivity, and anything else is offered to other apps through ACTION_VIEW. Each screen
 * receives the path and display name as "url", "title" and "path" extras.
 */
package com.valtario.skydrive;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.valtario.common.poiprasefile.TxtActivity;
import com.valtario.common.util.Utils;
import com.valtario.psvep.R;
import com.valtario.skydrive.pdf.PDFActivity;

import java.io.File;

public class PosunPraseDocmentManager {
	private Activity mActivity;
	private File docfile;
	private String file;
    private final int DOCDOCEMENT=1;
    private final int DOCXDOCEMENT=2;
    private final int XLSDOCMENT=3;
    private final int XLSXDOCMENT=4;
    private final int PDFDOCMENT=5;
    private final int PPTDOCMENT=6;
    private final int TXTDOCMENT=7;
    private final int HTMLDOCMENT=8;
    private final int UNABLEDOCMENT=0;
    private String onlinename;

	public PosunPraseDocmentManager(File mfile,Activity mActivity,String onlinename) {
		super();
		this.docfile=mfile;
		this.file=docfile.getName();
		this.mActivity=mActivity;
		this.onlinename=onlinename;
	}
	
	/**
	 * Matching is case sensitive, so "REPORT.DOC" returns UNABLEDOCMENT and falls to the default
	 * branch. The order of tests is harmless because "docx" does not end in "doc" and "xlsx" does
	 * not end in "xls".
	 */
	private int juageDocment(){
		int i=UNABLEDOCMENT;
		if (file!=null) {
			if (file.endsWith("doc")) {
				i=DOCDOCEMENT;
			}else if (file.endsWith("txt")) {
                    i=TXTDOCMENT;
			}else if (file.endsWith("html")) {
				i=HTMLDOCMENT;
			}else if (file.endsWith("xls")) {
				i=XLSDOCMENT;
			}else if (file.endsWith("docx")) {
				i=DOCXDOCEMENT;
			}else if (file.endsWith("xlsx")) {
				i=XLSXDOCMENT;
			}else if (file.endsWith("pdf")) {
				i=PDFDOCMENT;
			}
		}
		return i;
	}
	public void getPraseTools(){
        // A missing file shows the load error toast and stops before any screen is started.
        if(!fileIsExists()){
            Utils.makeEventToast(mActivity, mActivity.getString(R.string.loading_docment_err),false);
            return;
        }
		int type=juageDocment();
		switch (type) {
		case DOCDOCEMENT:
		case DOCXDOCEMENT:
		case XLSDOCMENT:
		case XLSXDOCMENT:
		case TXTDOCMENT:
            if(fileIsExists()){
                praseWorld();
            }
			break;
		case PDFDOCMENT:
				TransPdfForNdk();
			break;
		case HTMLDOCMENT:
            final Intent webintent=new Intent();
            webintent.putExtra("url",docfile.getPath());
            webintent.putExtra("title",docfile.getName());
            webintent.setClass(mActivity, WorldWebActivity.class);
            mActivity.startActivity(webintent);
			break;

		// For unrecognised suffixes, images open in the in-app viewer and everything else goes to
		// whatever app handles its MIME type.
		default:
			if (FileManager.isImg(docfile.getPath())) {
                mActivity.startActivity(new Intent(mActivity,ShowImgActivity.class).putExtra("src",docfile.getPath()));
				return;
			}
			final Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(android.content.Intent.ACTION_VIEW);
			String mimeType = Utils.getMIMEType(docfile);
			intent.setDataAndType(Uri.fromFile(docfile), mimeType);
			mActivity.startActivity(intent);
			break;
		}
	}
    private void praseWorld(){
        new Thread( new Runnable() {
            @Override
            public void run() {

                WordReader fr=new WordReader(docfile.getPath());
                Intent intent=new Intent();
                // WordReader's returnPath decides the viewer: a converted text file goes to
                // TxtActivity, and any other output goes to the web view.
                intent.putExtra("url",fr.returnPath);
                intent.putExtra("title",onlinename);
                intent.putExtra("path",docfile.getPath());
                if(fr.returnPath.endsWith("txt")){
                    intent.setClass(mActivity, TxtActivity.class);
                }else{
                    intent.setClass(mActivity, WorldWebActivity.class);
                }
                mActivity.startActivity(intent);
            }
        }).start();

    }
    public boolean fileIsExists(){
        try{
            // Any exception from exists(), such as a security failure, counts as the file not
            // existing.
            if(docfile.exists()){
                return true;
            }else{
                return false;
            }
        }catch (Exception e)
        {
            return false;
        }
    }
    public void TransPdfForNdk(){
           final Intent pdfintent=new Intent(mActivity, PDFActivity.class);
            pdfintent.putExtra("url", docfile.getPath());
            pdfintent.putExtra("title", onlinename);
            pdfintent.putExtra("path", docfile.getPath());
            mActivity.startActivity(pdfintent);
    }
}
