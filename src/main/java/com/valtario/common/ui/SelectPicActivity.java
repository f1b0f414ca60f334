/*
 * Lets the user pick one gallery image and returns its absolute local file path to the caller. The
 * pick button launches the system picker with ACTION_PICK. onActivityResult then resolves the
 * returned content Uri through getPath. getPath tries a file-scheme path first, then the DATA
 * column of the media store row, and finally copies the stream into a local image directory via
 * copyToImgDir. A null or empty path from that chain ends in RESULT_CANCELED.
 */
package com.valtario.common.ui;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.valtario.common.util.Constants;
import com.valtario.common.util.FileManager;
import com.valtario.psvep.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 选择图片：从相册选取一张图片，以结果extra "photo_path"（本地文件绝对路径）返回；
 * 取消时返回RESULT_CANCELED。
 */
public class SelectPicActivity extends BaseActivity implements View.OnClickListener {

    private static final int PICK_PHOTO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_pic);
        findViewById(R.id.pick_photo_btn).setOnClickListener(this);
        findViewById(R.id.cancel_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pick_photo_btn:
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, PICK_PHOTO);
                break;
            case R.id.cancel_btn:
                setResult(RESULT_CANCELED);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes only reach super and leave this activity open.
        if (requestCode == PICK_PHOTO) {
            String path = null;
            // A cancelled picker, a missing Intent or a missing data Uri all leave path null,
            // which the check below turns into RESULT_CANCELED.
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                path = getPath(data.getData());
            }
            if (TextUtils.isEmpty(path)) {
                setResult(RESULT_CANCELED);
            } else {
                Intent result = new Intent();
                result.putExtra("photo_path", path);
                setResult(RESULT_OK, result);
            }
            finish();
        }
    }

    /**
     * 由图片Uri得到本地文件路径：相册记录里有文件路径时直接使用，否则把图片复制到应用的img目录。
     */
    private String getPath(Uri uri) {
        // A file Uri already carries the path, so no content resolver lookup is needed.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            // index is -1 when the provider exposes no DATA column, and moveToFirst is false for
            // an empty cursor; either case leaves path null.
            if (index >= 0 && cursor.moveToFirst()) {
                path = cursor.getString(index);
            }
            cursor.close();
        }
        // The DATA value is used only if the file it names can be read; otherwise the bytes are
        // copied through the content resolver instead.
        if (!TextUtils.isEmpty(path) && new File(path).canRead()) {
            return path;
        }
        return copyToImgDir(uri);
    }

    private String copyToImgDir(Uri uri) {
        // If the image directory cannot be created, the cache directory is used; a separator is
        // appended there because the file name below is concatenated directly onto dir.
        String dir = FileManager.getFileManager().createImgDir();
        if (dir == null) {
            dir = getCacheDir().getAbsolutePath() + File.separator;
        }
        // The name is IMG_ plus a timestamp to the second in yyyyMMddHHmmss form, followed by the
        // shared image suffix.
        File file = new File(dir + "IMG_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + Constants.IMAGE_SUFFIX);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContentResolver().openInputStream(uri);
            // A null stream from the resolver is treated like a failed copy and returns null.
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            // Copies in 8 KB chunks until read returns -1 at end of stream; only the first len
            // bytes of each chunk are written.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
