package com.melnovel.kuaigo.network;

import android.text.TextUtils;

import java.io.IOException;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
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

/**
 * The one HttpClient of the app. Its cookie store lives as long as the client, so the session
 * cookie the server sets at login goes out with every later request.
 *
 * When the system property "kuaigo.server" is set (e.g. http://127.0.0.1:8080), every request is
 * sent to that server with the path and query of its own URL; otherwise to the URL as written.
 */
public class HttpClientManager {

	public static final String SERVER_PROPERTY = "kuaigo.server";

	/**
	 * Connect timeout, and also how long a request waits for a free pooled connection. SO_TIMEOUT
	 * is the longest silence allowed while reading.
	 */
	private static final int CONNECTION_TIMEOUT = 15 * 1000;
	private static final int SO_TIMEOUT = 30 * 1000;

	private static DefaultHttpClient mHttpClient;

	private HttpClientManager() {
	}

	public static synchronized DefaultHttpClient getHttpClient() {
		if (mHttpClient == null) {
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");
			// Bodies are sent at once, without waiting for a 100-continue reply.
			HttpProtocolParams.setUseExpectContinue(params, false);
			HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);
			ConnManagerParams.setTimeout(params, CONNECTION_TIMEOUT);
			// At most 20 open connections in all and 10 to any one host. The thread-safe manager
			// lets the worker threads share the client.
			ConnManagerParams.setMaxTotalConnections(params, 20);
			ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(10));

			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

			ThreadSafeClientConnManager connManager = new ThreadSafeClientConnManager(params, schemeRegistry);
			mHttpClient = new DefaultHttpClient(connManager, params);
		}
		return mHttpClient;
	}

	public static HttpResponse execute(HttpUriRequest request) throws IOException {
		// Read on every call, so setting or clearing the property takes effect from the next
		// request.
		String server = System.getProperty(SERVER_PROPERTY);
		// Requests that are not an HttpRequestBase go to their own URL even when the property is
		// set.
		if (!TextUtils.isEmpty(server) && request instanceof HttpRequestBase) {
			((HttpRequestBase) request).setURI(toServer(server, request.getURI()));
		}
		return getHttpClient().execute(request);
	}

	/**
	 * The server's scheme and host (and its path, if it has one, as a prefix) with the path and
	 * query of the original URL.
	 */
	private static URI toServer(String server, URI original) {
		String base = server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
		StringBuilder sb = new StringBuilder(base);
		String path = original.getRawPath();
		// A URL with no path gets "/", so the result is never just the bare server address.
		if (TextUtils.isEmpty(path)) {
			path = "/";
		}
		sb.append(path);
		if (original.getRawQuery() != null) {
			sb.append('?').append(original.getRawQuery());
		}
		return URI.create(sb.toString());
	}
}
