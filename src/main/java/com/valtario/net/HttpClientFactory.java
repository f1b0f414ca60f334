/*
 * Builds a single Apache HttpClient for the whole process, on first use, and hands it out through
 * the synchronized get(). The client uses HTTP/1.1, a UTF-8 content charset and the connect and
 * read timeouts. Every caller shares the same client and its ThreadSafeClientConnManager pool, so
 * requests from several threads go through one connection manager.
 */
package com.valtario.net;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * 提供全应用共用的 HttpClient（线程安全的连接池，带连接和读取超时）。
 * 超时会抛出 ConnectTimeoutException / SocketTimeoutException，ApiAsyncTask 把它们当作 590。
 */
public class HttpClientFactory {

    /** 连接超时（毫秒） */
    private static final int CONNECTION_TIMEOUT = 20 * 1000;

    /** 读取超时（毫秒） */
    private static final int SOCKET_TIMEOUT = 30 * 1000;

    private static HttpClientFactory instance;

    private final HttpClient mHttpClient;

    private HttpClientFactory() {
        // The same params object configures both the connection manager and the client, so the
        // timeouts apply to every request made through it.
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, SOCKET_TIMEOUT);
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        // Only http on port 80 and https on port 443 are registered, and no other scheme has a
        // socket factory.
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

        ClientConnectionManager connectionManager = new ThreadSafeClientConnManager(params, schemeRegistry);
        mHttpClient = new DefaultHttpClient(connectionManager, params);
    }

    /**
     * Because the method is synchronized, concurrent first calls create only one instance.
     */
    public static synchronized HttpClientFactory get() {
        if (instance == null) {
            instance = new HttpClientFactory();
        }
        return instance;
    }

    public HttpClient getHttpClient() {
        return mHttpClient;
    }
}
