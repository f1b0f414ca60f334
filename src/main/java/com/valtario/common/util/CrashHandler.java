/*
 * Replaces the process-wide default uncaught-exception handler with a singleton. When a thread
 * dies, it builds a JSON crash report and posts it through ApiAsyncTask, blocking for at most
 * UPLOAD_TIMEOUT seconds. It then forwards the exception to the handler that was installed before
 * it. init must run first, because it stores the context used for preferences and package info and
 * remembers the previous handler.
 */
package com.valtario.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;

import com.valtario.net.ApiAsyncTask;
import com.valtario.net.MarketAPI;

import org.json.JSONObject;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.TimeUnit;

/**
 * 全局异常捕获：程序出现未捕获的异常时，记录设备、版本和异常堆栈，
 * 上传到服务器（/eidpws/core/exceptionLog/save），
 * 然后交给系统原来的处理器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	/** 等待上传完成的最长时间（秒） */
	private static final int UPLOAD_TIMEOUT = 5;

	private static CrashHandler instance = new CrashHandler();

	/** 系统原来的异常处理器 */
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private Context mContext;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	/**
	 * 安装为默认的未捕获异常处理器
	 * @param context Application 上下文
	 */
	public void init(Context context) {
		mContext = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// 重复初始化时不能把自己当成原来的处理器，否则会无限递归
		if (current != this) {
			// current may be null when no handler was installed before; uncaughtException then
			// prints the stack trace itself.
			mDefaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Errors while reporting, including a TimeoutException from the upload wait, are logged
		// and swallowed so the exception still reaches the previous handler below.
		try {
			handleException(ex);
		} catch (Throwable e) {
			Utils.E("CrashHandler: " + e.getMessage());
		}
		// Without a previous handler the stack trace is only printed.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			ex.printStackTrace();
		}
	}

	/**
	 * 收集信息并上传
	 */
	private void handleException(Throwable ex) throws Exception {
		// Employee id, name and tenant come from this preferences file; missing keys become empty
		// strings in the report.
		SharedPreferences sp = mContext.getSharedPreferences("passwordFile", Context.MODE_MULTI_PROCESS);
		String versionName = "";
		String versionCode = "";
		try {
			PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			// JSONObject.put with a null value would remove the key, so a missing versionName
			// becomes "" and the field is always present.
			versionName = pi.versionName == null ? "" : pi.versionName;
			versionCode = String.valueOf(pi.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			Utils.E(e.getMessage());
		}

		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		printWriter.close();
		String stackTrace = writer.toString();
		String time = Utils.getCurrentDateTime();

		JSONObject log = new JSONObject();
		log.put("empId", sp.getString("empId", ""));
		log.put("empName", sp.getString("empName", ""));
		log.put("tenantId", sp.getString("tenant", ""));
		log.put("appVersion", versionName);
		log.put("versionCode", versionCode);
		log.put("osVersion", Build.VERSION.RELEASE);
		log.put("productModel", Build.MANUFACTURER + " " + Build.MODEL);
		log.put("exceptionTime", time);
		log.put("exceptionMsg", ex.toString());
		log.put("exceptionInfo", stackTrace);
		// The same report goes to the error log, so it can be read locally even when the upload
		// fails.
		Utils.E(log.toString());

		// 不经过 MarketAPI.postRequest（串行队列，可能排在其他请求之后），
		// 直接在线程池中执行并等待，程序在上传结束（或超时）后才退出
		new ApiAsyncTask(mContext, MarketAPI.ACTION_UPLOAD_ERROR_INFO, null, "auth",
				MarketAPI.ACTION_UPLOAD_ERROR_INFO, log.toString(), "POST")
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
				.get(UPLOAD_TIMEOUT, TimeUnit.SECONDS);
	}
}
