/*
 * Runs one HTTP request to the API on a background thread and reports its outcome to an
 * ApiRequestListener on the UI thread. The constructor stores the request settings and cleans up
 * the relative URL. doInBackground builds a GET, POST, PUT or multipart request from httpMethod
 * and may add a header whose value comes from shared preferences. It returns either the response
 * body as a String, an empty string, or an Integer status code. onPostExecute then sends that
 * value to onError or onSuccess.
 */
package com.valtario.net;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.valtario.common.bean.ErrorMsg;
import com.valtario.common.bean.StatusModel;
import com.valtario.common.util.FastJsonUtils;
import com.valtario.common.util.Utils;
import com.valtario.common.util.encrypt.PBECoder;
import com.valtario.psvep.R;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;

@TargetApi(Build.VERSION_CODES.FROYO)
public class ApiAsyncTask extends AsyncTask<Void, Void, Object>{
	
	public static final String ERROR_MSG ="errorMsg";

	private String mHeaderKey;
	private String mUrl;
	private String mReuqestAction;
	private Object mObj;
	private HttpClient mClient;
	private ApiRequestListener mApiListener;
	private Context mContext;
	private String httpMethod;
    private SharedPreferences sp;
	/**
	 * A ":80/" in the URL is rewritten to "/", so "host:80/list" becomes "host/list".
	 * String.replace rewrites every occurrence, not just the first.
	 */
	public ApiAsyncTask(Context context, String apiAction, ApiRequestListener apiListener, String headerKey, String url, Object obj, String httpMethod) {
		mContext = context;
		mReuqestAction = apiAction;
		mApiListener = apiListener;
		mHeaderKey = headerKey;
		mClient = HttpClientFactory.get().getHttpClient();
		mUrl= url;
		mObj = obj;
		this.httpMethod=httpMethod;
		// Multi-process mode is used because "headparam" is read again from this file each time
		// doInBackground runs, not cached here.
		sp=context.getApplicationContext().getSharedPreferences("passwordFile",Context.MODE_MULTI_PROCESS);
		if(mUrl.contains(":80/")) {
			mUrl= mUrl.replace(":80/", "/");
		}else{
			mUrl=url;
		}
	}

	@Override
	protected Object doInBackground(Void... params) {
		if (!Utils.isNetworkAvailable(mContext)) {//网络连接异常
			// Integer results are status codes that onPostExecute turns into listener errors: 590
			// no network or timeout, 600 protocol error, 610 connection or I/O failure, 620 bad
			// argument.
			return Integer.valueOf(590);
		}
		HttpUriRequest httpRequest = null;
		HttpResponse response = null;
		try {
			// mUrl is relative; it is appended to MarketAPI.API_BASE_URL.
			String requestUrl = MarketAPI.API_BASE_URL + mUrl;
			if ("GET".equals(httpMethod)) {
				httpRequest = new HttpGet(requestUrl);
			}else if("POST".equals(httpMethod)){
				StringEntity entity = null;
				try {
					if (mObj != null) {
						// If converting the body fails, entity stays null and the POST is sent
						// with no body.
						entity = new StringEntity(mObj.toString(), HTTP.UTF_8);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				httpRequest = new HttpPost(requestUrl);
				httpRequest.setHeader("Content-Type", "application/json");
				((HttpPost) httpRequest).setEntity(entity);
			}else if("PUT".equals(httpMethod)){
				httpRequest = new HttpPut(requestUrl);
			}else if("FILE".equals(httpMethod)){
				httpRequest = new HttpPost(requestUrl);
				((HttpPost) httpRequest).setEntity(ApiRequestFactory.getImageEntity(mObj));
			}
			else if("ATTACH".equals(httpMethod)){
				httpRequest = new HttpPost(requestUrl);
				((HttpPost) httpRequest).setEntity(ApiRequestFactory.getFileEntity(mObj));
			}
			if (!TextUtils.isEmpty(mHeaderKey)) {
					// When the preference is unset, the empty default string is passed to
					// PBECoder.encrypt.
					String headparam = PBECoder.encrypt(sp.getString("headparam", ""));
					httpRequest.addHeader(mHeaderKey, headparam);
			}

			response = mClient.execute(httpRequest);// 连接
			int httpStatusCode = response.getStatusLine().getStatusCode();
			Log.i("requestUrl",requestUrl+"--"+httpStatusCode);
			String result;
			// PUT requests yield "" whatever the status code, and their response body is never
			// read.
			if ("PUT".equals(httpMethod)) {
				return  "";
			}

			// A 204 response also yields "", which onPostExecute passes to onSuccess as an empty
			// result.
			if (httpStatusCode == HttpStatus.SC_NO_CONTENT) {//204 No Content
				return  "";
			}

			result = Utils.getStringResponse(response);// 获引HttpResponse的字符串形式
			Log.i("mReuqestAction", ""+result);
			return result;

		}catch (ConnectTimeoutException connectTimeOutException) {
			return Integer.valueOf(590);
		} catch (HttpHostConnectException netei) {
			netei.printStackTrace();
			return Integer.valueOf(610);
		} catch (SocketTimeoutException sete) {
			return Integer.valueOf(590);
		} catch (ClientProtocolException clpe) {
			return Integer.valueOf(600);
		} catch (IllegalArgumentException iae) {
			return Integer.valueOf(620);
		} catch (IOException io) {
			io.printStackTrace();
			return Integer.valueOf(610);
		} catch (Exception e) {
			e.printStackTrace();
			Utils.E(e.getMessage());
			return Integer.valueOf(610);
		} finally {//回收底层连接的资源
			if (httpRequest != null) {
				httpRequest.abort();
			}
			if (response != null) {
				try {
					HttpEntity entity = response.getEntity();
					if (entity != null) {
						entity.consumeContent();
					}
				} catch (IOException e) {
					Utils.D("release low-level resource error");
				}
			}
		}
	}
	
	/**
	 * 回调监听器返回结果
	 */
	@Override
	protected void onPostExecute(Object response) {
		if (mApiListener == null) {// 没有监听器时无处回调
			return;
		}

		// A finishing Activity gets error 590 with an empty message instead of the result, so the
		// caller can tell that the request did not complete.
		if (mContext instanceof Activity) {// Activity关闭时则不返回异步调用结果
			if (((Activity) mContext).isFinishing()) {
				mApiListener.onError(mReuqestAction, 590, "");
				return;
			}
		}

		// doInBackground never returns null itself; this branch only guards against a null value
		// arriving here.
		if (response == null) {// 服务器异常，空指针异常等
			mApiListener.onError(mReuqestAction, 610,mContext.getString(R.string.sys_exception));
			return;
		}

		// 处理异常
		if (response.toString().contains(ERROR_MSG)) {
			ErrorMsg errorMsg;
			try {
				errorMsg = FastJsonUtils.getSingleBean(
						response.toString(), ErrorMsg.class);
				mApiListener.onError(mReuqestAction,
						errorMsg.getErrorCode(), errorMsg.getErrorMsg());
			} catch (Exception e) {
				e.printStackTrace();
				mApiListener.onError(mReuqestAction, 610, mContext.getString(R.string.sys_exception));
			}

			return;
		} else if(response instanceof StatusModel && !((StatusModel) response).isStatus()){
			mApiListener.onError(mReuqestAction, 620, ((StatusModel) response).getMsg());
			return;
		} else if (response instanceof Integer && 620 == ((Integer) response).intValue()) {
			mApiListener.onError(mReuqestAction, 620, mContext.getString(R.string.argument_exception));
			return;
		} else if (response instanceof Integer && 600 == ((Integer) response).intValue()) {
			mApiListener.onError(mReuqestAction, 600, mContext.getString(R.string.sys_exception));
			return;
		} else if (response instanceof Integer && 610 == ((Integer) response).intValue()) {
			mApiListener.onError(mReuqestAction, 610, mContext.getString(R.string.sys_exception));
			return;
		} else if (response instanceof Integer && 590 == ((Integer) response).intValue()){
			mApiListener.onError(mReuqestAction, 590, mContext.getString(R.string.network_error));
			return;
		}

		// Every String result reaches onSuccess, including the "" from PUT and 204. Exceptions
		// thrown by the listener are printed and then dropped, so they never reach the caller.
		try {
			mApiListener.onSuccess(mReuqestAction, response);
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}


	/** 回调监听器*/
	public static interface ApiRequestListener {

		/**
		 * The bean parameter receives the raw response String, not a parsed object.
		 */
		public void onSuccess(String actionName, Object dataBean) throws JSONException, Exception;

		/**
		 * errCode is either a server ErrorMsg code or one of the local codes 590, 600, 610 or 620.
		 */
		public void onError(String actionName, int errCode, String errMsg);
	}
}
