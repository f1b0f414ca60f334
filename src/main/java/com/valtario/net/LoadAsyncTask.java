/*
 * Downloads one file from the server on a background thread and reports the result with a toast on
 * the main thread. doInBackground puts MarketAPI.API_BASE_URL before the relative URL and saves
 * the response under dirName, named by the last path segment. It returns one of three status
 * codes, and onPostExecute maps each code to a message and calls the listener only on success.
 * interceptFlag is set when space runs short and stops the copy loop.
 */
package com.valtario.net;

import android.content.Context;
import android.os.AsyncTask;

import com.valtario.common.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class LoadAsyncTask extends AsyncTask<Void, Integer, Integer> {

    /**
     * Status codes handed from doInBackground to onPostExecute.
     */
    private static final int DOWNLOAD_NOT_ENOUGH_SPACE = 100;
    private static final int DOWN_OVER = 200;
    private static final int DOWN_ERROR = 300;

    private ResourceLoadListener callback;
    private Context mContext;
    private String urlString;
    private boolean interceptFlag = false;
    private String dirName = "";

    public LoadAsyncTask(String urlString, Context context, ResourceLoadListener callback, String targetDir) {
        this.urlString = urlString;
        mContext = context;
        // The directory is joined to the file name with no separator, so it must end with one,
        // e.g. "/sdcard/docs/" plus "a.pdf".
        dirName = targetDir;
        this.callback = callback;
    }
    @Override
    protected void onPostExecute(Integer result) {
        // Without a context neither a toast nor the callback happens.
        if (mContext != null) {
            Context myAPP = mContext.getApplicationContext();
            switch (result) {
                case DOWNLOAD_NOT_ENOUGH_SPACE:
                    Utils.makeEventToast(myAPP, "空间不足", false);
                    break;
                case DOWN_OVER:
                    Utils.makeEventToast(myAPP, "下载完成，存放目录"+dirName, true);
                    callback.onSuccess();
                    break;
                case DOWN_ERROR:
                    Utils.makeEventToast(myAPP, "下载失败", false);
                    break;
            }
        }
    }
    @Override
    protected Integer doInBackground(Void... params) {
        File dir = new File(dirName);
        if (!dir.exists()) {
            // mkdir creates only the last level, so the parent must already exist, or opening the
            // output stream fails and DOWN_ERROR is returned.
            dir.mkdir();
        }
        // For example "files/report.pdf" gives "report.pdf".
        String newFilename = urlString.substring(urlString.lastIndexOf("/") + 1);
        newFilename = dirName + newFilename;
        File file = new File(newFilename);
        if (file.exists()) {
            file.delete();
        }
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            String mUrl = MarketAPI.API_BASE_URL+"/" + urlString;
            URL url = new URL(Utils.urlEncode(mUrl));
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Asking for identity encoding stops the server compressing the body, so the content
            // length matches the bytes written to disk.
            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.connect();
            int length = conn.getContentLength();
            if (!Utils.isAvaiableSpace(length)) {
                interceptFlag = true;
                conn.disconnect();
                return DOWNLOAD_NOT_ENOUGH_SPACE;
            }
            is = conn.getInputStream();
            fos = new FileOutputStream(new File(newFilename));
            byte[] buf = new byte[1024];
            int numread;
            // The loop ends when read returns -1 at end of stream or when interceptFlag is set.
            while (!interceptFlag) {
                numread = is.read(buf);
                if (numread <= 0) {
                    break;
                }
                fos.write(buf, 0, numread);
            }
            fos.flush();
            return DOWN_OVER;
        } catch (Exception e) {
            e.printStackTrace();
            return DOWN_ERROR;
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A return inside finally overrides the try's result, so a failed close turns
                // DOWN_OVER into DOWN_ERROR.
                return DOWN_ERROR;
            }
        }
    }

    /**
     * Called on the main thread, and only after a completed download.
     */
    public interface ResourceLoadListener {
        void onSuccess();
    }
}
