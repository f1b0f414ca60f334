/*
 * Runs an in-app update in three steps. checkUpdateInfo shows the release notes. Confirming calls
 * showDownloadDialog, which checks external storage, has FileManager prepare the target file and
 * shows a horizontal progress dialog. downloadApk then streams the package on a background thread
 * that reports only through mHandler on the main looper. The handler updates progress, dismisses
 * the dialog and, on success, launches the installer for FileManager.updateFile. progress and
 * interceptFlag are shared between the two threads.
 */
package com.valtario.common.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 应用升级：提示新版本的更新说明，确定后下载安装包（显示进度），下载完成后打开安装界面
 */
public class UpgradeManager {

	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int DOWN_ERROR = 3;
	private static final int DOWN_NOT_ENOUGH_SPACE = 4;

	private Context mContext;
	/** 安装包完整下载地址 */
	private String apkUrl;
	/** 更新说明 */
	private String remark;

	private ProgressDialog downloadDialog;
	/** 下载进度（百分比） */
	private int progress;
	/** 用户取消下载 */
	private volatile boolean interceptFlag = false;

	/**
	 * Bound to the main looper, so dialog and toast calls run on the UI thread whichever thread
	 * sends the message.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case DOWN_UPDATE:
					downloadDialog.setProgress(progress);
					break;
				case DOWN_OVER:
					downloadDialog.dismiss();
					installApk();
					break;
				case DOWN_ERROR:
					downloadDialog.dismiss();
					// A cancelled download also arrives as DOWN_ERROR; the flag keeps that case
					// silent so only real failures show a toast.
					if (!interceptFlag) {
						Utils.makeEventToast(mContext, "下载失败", false);
					}
					break;
				case DOWN_NOT_ENOUGH_SPACE:
					downloadDialog.dismiss();
					Utils.makeEventToast(mContext, "空间不足", false);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * @param context Activity
	 * @param apkUrl 安装包完整下载地址
	 * @param remark 更新说明
	 */
	public UpgradeManager(Context context, String apkUrl, String remark) {
		this.mContext = context;
		this.apkUrl = apkUrl;
		this.remark = remark;
	}

	/**
	 * 显示更新提示框
	 */
	public void checkUpdateInfo() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("发现新版本");
		builder.setMessage(remark == null ? "" : remark);
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showDownloadDialog();
			}
		});
		builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	private void showDownloadDialog() {
		if (!Utils.isSdcardWritable()) {
			Utils.makeEventToast(mContext, "存储卡不可用，无法下载", false);
			return;
		}
		// Takes the last path segment and strips a case-insensitive .apk ending, so
		// ".../app-release.APK" becomes "app-release".
		String fileName = apkUrl.substring(apkUrl.lastIndexOf("/") + 1);
		if (fileName.toLowerCase().endsWith(".apk")) {
			fileName = fileName.substring(0, fileName.length() - 4);
		}
		// 安装包存放在 存储卡/com.valtario.psvep/apk/<名称>.apk
		FileManager.createApkFile(fileName);

		downloadDialog = new ProgressDialog(mContext);
		downloadDialog.setTitle("正在下载新版本");
		downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		downloadDialog.setMax(100);
		// Not cancelable by back or outside touches, so the negative button is the only way to
		// stop the download.
		downloadDialog.setCancelable(false);
		downloadDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// interceptFlag is volatile, so the download thread sees it at its next loop check
				// and stops reading.
				interceptFlag = true;
			}
		});
		downloadDialog.show();
		downloadApk(FileManager.updateFile);
	}

	private void downloadApk(final File apkFile) {
		// Reset on every start so that a cancel from an earlier download does not stop this one at
		// once.
		interceptFlag = false;
		new Thread() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				InputStream is = null;
				FileOutputStream fos = null;
				try {
					conn = (HttpURLConnection) new URL(Utils.urlEncode(apkUrl)).openConnection();
					// Requesting identity encoding keeps getContentLength in line with the bytes
					// read, which the percentage below relies on.
					conn.setRequestProperty("Accept-Encoding", "identity");
					conn.connect();
					if (conn.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST) {
						mHandler.sendEmptyMessage(DOWN_ERROR);
						return;
					}
					int length = conn.getContentLength();
					// A length of -1 (unknown) passes this check, because isAvaiableSpace treats
					// non-positive sizes as enough.
					if (!Utils.isAvaiableSpace(length)) {
						mHandler.sendEmptyMessage(DOWN_NOT_ENOUGH_SPACE);
						return;
					}
					is = conn.getInputStream();
					fos = new FileOutputStream(apkFile);
					int count = 0;
					byte[] buf = new byte[4096];
					int numread;
					while (!interceptFlag && (numread = is.read(buf)) != -1) {
						fos.write(buf, 0, numread);
						count += numread;
						// Progress is posted only for a known length: 512000 of 2048000 bytes
						// gives 0.25 * 100 = 25. The float cast avoids integer division, which
						// would stay 0 until the end.
						if (length > 0) {
							progress = (int) (((float) count / length) * 100);
							mHandler.sendEmptyMessage(DOWN_UPDATE);
						}
					}
					fos.flush();
					// Leaving the loop through the cancel flag is reported as DOWN_ERROR, which
					// the handler keeps silent.
					mHandler.sendEmptyMessage(interceptFlag ? DOWN_ERROR : DOWN_OVER);
				} catch (Exception e) {
					Utils.E("upgrade download: " + e.getMessage());
					mHandler.sendEmptyMessage(DOWN_ERROR);
				} finally {
					try {
						if (fos != null) {
							fos.close();
						}
						if (is != null) {
							is.close();
						}
					} catch (Exception e) {
						Utils.E(e.getMessage());
					}
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}.start();
	}

	/**
	 * 打开系统安装界面
	 */
	private void installApk() {
		File apkFile = FileManager.updateFile;
		if (apkFile == null || !apkFile.exists()) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// A file Uri with the package-archive MIME type opens the system installer on the
		// downloaded file.
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}
}
