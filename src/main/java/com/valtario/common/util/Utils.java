/*
 * Static helpers used across the app, with no state beyond constants. They cover toasts, log
 * wrappers sharing one tag, text and BigDecimal display, date strings, dp conversion and file-type
 * icons. They also handle circular cropping and downsampled decoding of bitmaps, extension-to-MIME
 * mapping, opening files, storage checks, blocking HTTP downloads into one external folder,
 * network checks and two kinds of URL encoding. loadFile and CloudloadFile both go through the
 * private download method, which uses urlEncode and isAvaiableSpace.
 */
package com.valtario.common.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.valtario.psvep.R;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 通用工具
 */
public class Utils {

	/**
	 * One tag shared by E, D and W so all app messages can be filtered together.
	 */
	private static final String TAG = "psvep";

	/**
	 * 在线文件下载后存放的目录（与本地文件列表、课程附件下载同一目录）
	 */
	private static final String DOWNLOAD_DIR = "/MyDownload/";

	/**
	 * URL 中可以原样保留的字符（含 % 本身，已编码的部分不再重复编码）
	 */
	private static final String URL_SAFE_CHARS = "-._~:/?#[]@!$&'()*+,;=%";

	/************************** 提示 *****************************/

	/**
	 * 弹出提示
	 * @param context 上下文
	 * @param msg 提示内容，为空时不提示
	 * @param isLong true 长时间显示，false 短时间显示
	 */
	public static void makeEventToast(Context context, String msg, boolean isLong) {
		// A null context also returns silently, so callers need no null check of their own.
		if (context == null || isEmpty(msg)) {
			return;
		}
		Toast.makeText(context, msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	/************************** 日志 *****************************/

	public static void E(String msg) {
		// String.valueOf turns a null message into the text "null" before it reaches Log.
		Log.e(TAG, String.valueOf(msg));
	}

	public static void D(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void W(String msg) {
		Log.w(TAG, String.valueOf(msg));
	}

	/************************** 文本 *****************************/

	/**
	 * 是否为空
	 * @return null 或 "" 时为 true
	 */
	public static boolean isEmpty(String str) {
		// Whitespace is not trimmed, so " " counts as non-empty.
		return str == null || str.length() == 0;
	}

	/**
	 * 用于显示的文本：null 和 "null" 显示为空串
	 */
	public static String checkUtils(String str) {
		// The comparison is case-sensitive, so "NULL" is returned unchanged.
		if (str == null || "null".equals(str)) {
			return "";
		}
		return str;
	}

	/**
	 * 分数显示，去掉无用的小数位：100.00 → "100"，2.50 → "2.5"，null → "0"
	 */
	public static String getBigDecimalToString(BigDecimal value) {
		// Any zero, such as 0.00, returns "0" here before stripTrailingZeros is reached.
		if (value == null || value.signum() == 0) {
			return "0";
		}
		// toPlainString avoids exponent notation: 100.00 strips to 1E+2, which prints as "100".
		return value.stripTrailingZeros().toPlainString();
	}

	/**
	 * 分数显示，最多保留两位小数：99.456 → "99.46"，80.00 → "80"，null → "0"
	 */
	public static String getBigDecimalToString2(BigDecimal value) {
		if (value == null) {
			return "0";
		}
		// HALF_UP rounds 2.345 to 2.35 and 2.344 to 2.34, and the result then loses trailing zeros
		// in getBigDecimalToString.
		return getBigDecimalToString(value.setScale(2, RoundingMode.HALF_UP));
	}

	/************************** 日期 *****************************/

	/**
	 * 按格式输出日期
	 * @param date 日期，为 null 时返回 ""
	 * @param pattern 格式，如 "yyyy-MM-dd HH:mm:ss"
	 */
	public static String getDate(Date date, String pattern) {
		if (date == null) {
			return "";
		}
		// A new formatter is created per call, so no SimpleDateFormat instance is shared between
		// callers, since the class is not meant for concurrent use.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/**
	 * 本月第一天，格式 yyyy-MM-dd
	 */
	public static String getFirstdayofThisMonth() {
		// Only year and month come from the current date; the day is always the literal "01".
		return getDate(new Date(), "yyyy-MM") + "-01";
	}

	/**
	 * 今天，格式 yyyy-MM-dd
	 */
	public static String getCurrentDate() {
		return getDate(new Date(), Constants.FORMAT_ONE);
	}

	/**
	 * 当前时间，格式 yyyy-MM-dd HH:mm:ss
	 */
	public static String getCurrentDateTime() {
		return getDate(new Date(), Constants.FORMAT_THREE);
	}

	/************************** 界面 *****************************/

	/**
	 * dp 转 px
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 +
		// 0.5 = 5, where plain truncation would give 4.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 文件类型图标：按扩展名找同名 drawable（pdf、doc、xls……），找不到时用 txt 图标
	 */
	public static int getResource(Context context, String fileExtension) {
		int id = 0;
		if (!isEmpty(fileExtension)) {
			// Looks up a drawable named exactly as the lower-cased extension, so "PDF" finds a
			// drawable named pdf if one exists; getIdentifier returns 0 when none does.
			id = context.getResources().getIdentifier(fileExtension.toLowerCase(Locale.ENGLISH), "drawable", context.getPackageName());
		}
		return id == 0 ? R.drawable.txt : id;
	}

	/************************** 图片 *****************************/

	/**
	 * 把图片裁成圆形（取中间的正方形）
	 * @return 圆形图片，传入 null 时返回 null
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// The crop is the centred square of the shorter side: a 200x100 bitmap gives side 100,
		// left 50 and top 0.
		int side = Math.min(width, height);
		int left = (width - side) / 2;
		int top = (height - side) / 2;

		Bitmap output = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// Clears the output to transparent, then draws an opaque anti-aliased circle that serves
		// as the mask.
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawCircle(side / 2f, side / 2f, side / 2f, paint);
		// SRC_IN keeps source pixels only where the circle was drawn, so the corners stay
		// transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		Rect src = new Rect(left, top, left + side, top + side);
		Rect dst = new Rect(0, 0, side, side);
		canvas.drawBitmap(bitmap, src, dst, paint);
		return output;
	}

	/**
	 * 按目标尺寸缩小采样读取图片文件
	 * @return 图片，读取失败时为 null
	 */
	public static Bitmap compressBitmap(String path, int reqWidth, int reqHeight) {
		if (isEmpty(path)) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// Non-positive dimensions mean the file is missing or cannot be decoded as an image.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int inSampleSize = 1;
		// Doubles the sample size while the halved image still covers both requested sizes. For
		// 4000x3000 with a 1000x1000 request, size 1 passes (2000 and 1500), size 2 stops (1000
		// but 750), and the result decodes at 2000x1500.
		while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		// The second pass decodes the pixels at the chosen power-of-two reduction.
		return BitmapFactory.decodeFile(path, options);
	}

	/************************** 文件 *****************************/

	/**
	 * 按扩展名取 MIME 类型（用于 ACTION_VIEW 和上传），未知类型返回通配类型
	 */
	public static String getMIMEType(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf(".");
		// No dot, or a dot at the very end as in "file.", gives the wildcard type.
		if (dot < 0 || dot == name.length() - 1) {
			return "*/*";
		}
		// Lower-casing with an English locale lets "PDF" match "pdf" whatever the device language.
		String end = name.substring(dot + 1).toLowerCase(Locale.ENGLISH);
		if ("pdf".equals(end)) {
			return "application/pdf";
		} else if ("doc".equals(end)) {
			return "application/msword";
		} else if ("docx".equals(end)) {
			return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
		} else if ("xls".equals(end)) {
			return "application/vnd.ms-excel";
		} else if ("xlsx".equals(end)) {
			return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
		} else if ("ppt".equals(end) || "pps".equals(end)) {
			return "application/vnd.ms-powerpoint";
		} else if ("pptx".equals(end)) {
			return "application/vnd.openxmlformats-officedocument.presentationml.presentation";
		} else if ("txt".equals(end) || "log".equals(end) || "xml".equals(end) || "java".equals(end) || "c".equals(end) || "h".equals(end) || "conf".equals(end) || "prop".equals(end) || "rc".equals(end) || "sh".equals(end)) {
			return "text/plain";
		} else if ("htm".equals(end) || "html".equals(end)) {
			return "text/html";
		} else if ("jpg".equals(end) || "jpeg".equals(end)) {
			return "image/jpeg";
		} else if ("png".equals(end)) {
			return "image/png";
		} else if ("gif".equals(end)) {
			return "image/gif";
		} else if ("bmp".equals(end)) {
			return "image/bmp";
		} else if ("mp4".equals(end) || "m4v".equals(end) || "mpg4".equals(end)) {
			return "video/mp4";
		} else if ("3gp".equals(end)) {
			return "video/3gpp";
		} else if ("avi".equals(end)) {
			return "video/x-msvideo";
		} else if ("mov".equals(end)) {
			return "video/quicktime";
		} else if ("mpg".equals(end) || "mpeg".equals(end) || "mpe".equals(end)) {
			return "video/mpeg";
		} else if ("wmv".equals(end)) {
			return "video/x-ms-wmv";
		} else if ("asf".equals(end)) {
			return "video/x-ms-asf";
		} else if ("flv".equals(end)) {
			return "video/x-flv";
		} else if ("mkv".equals(end)) {
			return "video/x-matroska";
		} else if ("rm".equals(end) || "rmvb".equals(end)) {
			return "application/vnd.rn-realmedia";
		} else if ("mp3".equals(end)) {
			return "audio/mpeg";
		} else if ("wav".equals(end)) {
			return "audio/x-wav";
		} else if ("wma".equals(end)) {
			return "audio/x-ms-wma";
		} else if ("m4a".equals(end) || "aac".equals(end)) {
			return "audio/mp4a-latm";
		} else if ("ogg".equals(end)) {
			return "audio/ogg";
		} else if ("zip".equals(end)) {
			return "application/zip";
		} else if ("rar".equals(end)) {
			return "application/x-rar-compressed";
		} else if ("7z".equals(end)) {
			return "application/x-7z-compressed";
		} else if ("gz".equals(end) || "tgz".equals(end)) {
			return "application/x-gzip";
		} else if ("tar".equals(end)) {
			return "application/x-tar";
		} else if ("apk".equals(end)) {
			return "application/vnd.android.package-archive";
		}
		return "*/*";
	}

	/**
	 * 调用系统应用打开文件
	 * @param path 文件路径
	 * @param context 上下文（可以是 Application）
	 */
	public static void openFile(String path, Context context) {
		File file = new File(path);
		Intent intent = new Intent();
		// Required because context may be the Application, which has no task of its own to start
		// into.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		// The MIME type from getMIMEType decides which installed apps are offered for the file
		// Uri.
		intent.setDataAndType(Uri.fromFile(file), getMIMEType(file));
		context.startActivity(intent);
	}

	/**
	 * 存储卡是否可写
	 */
	public static boolean isSdcardWritable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 存储卡剩余空间是否够用
	 * @param size 需要的字节数，未知（≤0）时视为够用
	 */
	public static boolean isAvaiableSpace(long size) {
		// getContentLength returns -1 when the server sends no length, and that case lands here
		// and skips the space check.
		if (size <= 0) {
			return true;
		}
		// Measures usable bytes on the primary external storage volume, where the downloads are
		// written.
		return Environment.getExternalStorageDirectory().getUsableSpace() >= size;
	}

	/**
	 * 下载文件到 存储卡/MyDownload/，文件名取 url 的最后一段（阻塞，须在子线程调用）
	 * @param url 完整下载地址
	 * @return 本地文件绝对路径，失败时为 null
	 */
	public static String loadFile(String url) {
		String path = url;
		// The query string is cut off only for naming: ".../a.pdf?token=1" saves as "a.pdf", while
		// the request still uses the full url.
		int query = path.indexOf("?");
		if (query >= 0) {
			path = path.substring(0, query);
		}
		// A URL ending in "/" yields an empty name, which download rejects by returning null.
		String fileName = path.substring(path.lastIndexOf("/") + 1);
		return download(url, fileName);
	}

	/**
	 * 下载文件到 存储卡/MyDownload/，保存为指定文件名（阻塞，须在子线程调用）
	 * @param url 完整下载地址
	 * @param fileName 本地文件名
	 * @return 本地文件绝对路径，失败时为 null
	 */
	public static String CloudloadFile(String url, String fileName) {
		return download(url, fileName);
	}

	private static String download(String url, String fileName) {
		// An empty URL or name fails before any directory or connection is touched.
		if (isEmpty(url) || isEmpty(fileName)) {
			return null;
		}
		File dir = new File(Environment.getExternalStorageDirectory() + DOWNLOAD_DIR);
		if (!dir.exists()) {
			// mkdirs also creates missing parents; if it fails, opening the output stream throws
			// and the catch returns null.
			dir.mkdirs();
		}
		// An existing file with the same name is overwritten by the stream below.
		File file = new File(dir, fileName);
		HttpURLConnection conn = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			conn = (HttpURLConnection) new URL(urlEncode(url)).openConnection();
			conn.setRequestProperty("Accept-Encoding", "identity");
			// Limits are 20 s to connect and 30 s per read; a timeout throws into the catch and
			// yields null.
			conn.setConnectTimeout(20 * 1000);
			conn.setReadTimeout(30 * 1000);
			conn.connect();
			// Statuses of 400 and above return null before the output file is opened.
			if (conn.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST) {
				E("download " + url + " : HTTP " + conn.getResponseCode());
				return null;
			}
			if (!isAvaiableSpace(conn.getContentLength())) {
				E("download " + url + " : not enough space");
				return null;
			}
			is = conn.getInputStream();
			fos = new FileOutputStream(file);
			byte[] buf = new byte[4096];
			int numread;
			while ((numread = is.read(buf)) != -1) {
				fos.write(buf, 0, numread);
			}
			fos.flush();
			return file.getAbsolutePath();
		} catch (Exception e) {
			E("download " + url + " : " + e.getMessage());
			// A failed transfer deletes the partial file so no truncated copy is left; the streams
			// are still closed in finally.
			file.delete();
			return null;
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				E(e.getMessage());
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/************************** 网络 *****************************/

	/**
	 * 是否有可用的网络连接
	 */
	public static boolean isNetworkAvailable(Context context) {
		// A missing connectivity service is reported as no network.
		ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A network that exists but is not yet connected reports false.
		return info != null && info.isConnected();
	}

	/**
	 * 读取响应体文本（UTF-8），没有响应体时为 ""
	 */
	public static String getStringResponse(HttpResponse response) throws IOException {
		HttpEntity entity = response.getEntity();
		if (entity == null) {
			return "";
		}
		// UTF-8 is the fallback charset, used only when the response's Content-Type names none.
		return EntityUtils.toString(entity, "UTF-8");
	}

	/**
	 * 对查询参数的值做URL编码（UTF-8），& = + # % 等也会编码
	 */
	public static String encodeParam(String value) {
		try {
			// Spaces become "+" and reserved characters are escaped, so "a b&c" becomes "a+b%26c";
			// this suits query values rather than whole URLs.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * 对完整 URL 中不合法的字符（中文、空格等）做百分号编码，
	 * 保留 : / ? &amp; = # % 等字符，结果仍是完整的 URL
	 */
	public static String urlEncode(String url) {
		StringBuilder sb = new StringBuilder();
		try {
			for (int i = 0; i < url.length(); i++) {
				char c = url.charAt(i);
				// ASCII letters, digits and URL_SAFE_CHARS pass unchanged, so an already encoded
				// "%20" stays "%20" instead of becoming "%2520".
				if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || URL_SAFE_CHARS.indexOf(c) >= 0) {
					sb.append(c);
				} else {
					String ch;
					// A high surrogate is encoded together with the following low surrogate, so a
					// character outside the BMP becomes one four-byte UTF-8 sequence.
					if (Character.isHighSurrogate(c) && i + 1 < url.length()) {
						ch = url.substring(i, i + 2);
						i++;
					} else {
						ch = String.valueOf(c);
					}
					// Each UTF-8 byte becomes %XX in upper-case hex: a space gives "%20" and "é"
					// gives "%C3%A9".
					for (byte b : ch.getBytes("UTF-8")) {
						sb.append('%');
						// Bytes are signed, so b >> 4 sign-extends for values above 0x7F; masking
						// with 0xF keeps only the high nibble, turning 0xC3 into C.
						sb.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xF, 16)));
						sb.append(Character.toUpperCase(Character.forDigit(b & 0xF, 16)));
					}
				}
			}
		} catch (IOException e) {
			// Reached only if the UTF-8 conversion throws, and then the input is returned
			// unencoded.
			return url;
		}
		return sb.toString();
	}
}
