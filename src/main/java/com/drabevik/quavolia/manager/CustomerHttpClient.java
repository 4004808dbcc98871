/*
 * Holds one DefaultHttpClient for the whole app, created on the first call to getHttpClient. The
 * client uses HTTP/1.1 with UTF-8 content. It has a bounded connection pool and registers socket
 * factories for plain HTTP and TLS.
 */
package com.drabevik.quavolia.manager;

import org.apache.http.HttpVersion;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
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
 * 全局共用的HttpClient，连接池线程安全，各个后台线程可以同时使用
 */
public class CustomerHttpClient {

    private static final String CHARSET = HTTP.UTF_8;

    /**
     * Null until the first getHttpClient call, and the same instance after that.
     */
    private static DefaultHttpClient customerHttpClient;

    /**
     * The private constructor means access goes only through the static getter.
     */
    private CustomerHttpClient() {
    }

    /**
     * Built on the first call and shared afterwards, so parameters a caller changes on it stay in
     * effect for later requests.
     */
    public static synchronized DefaultHttpClient getHttpClient() {
        // The method is synchronized, so two threads calling at the same moment cannot build two
        // clients.
        if (null == customerHttpClient) {
            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, CHARSET);
            // With Expect: 100-continue turned off, a request body is sent immediately instead of
            // waiting for the server's go-ahead.
            HttpProtocolParams.setUseExpectContinue(params, false);
            // 从连接池取连接的超时
            ConnManagerParams.setTimeout(params, 5000);
            // The pool allows 20 connections in total and at most 10 to any one route. An eleventh
            // concurrent request to the same host waits up to 5000 ms for a free connection.
            ConnManagerParams.setMaxTotalConnections(params, 20);
            ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(10));
            // 连接超时
            HttpConnectionParams.setConnectionTimeout(params, 10000);
            // 请求超时
            HttpConnectionParams.setSoTimeout(params, 15000);

            SchemeRegistry schReg = new SchemeRegistry();
            schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            // Ports 80 and 443 are the defaults used when a URL gives no port.
            schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

            ThreadSafeClientConnManager conMgr = new ThreadSafeClientConnManager(params, schReg);
            customerHttpClient = new DefaultHttpClient(conMgr, params);
        }
        return customerHttpClient;
    }
}
