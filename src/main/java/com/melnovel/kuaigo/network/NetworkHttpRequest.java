/*
 * Runs blocking HTTP GET and POST calls through HttpClientManager and hands one body string to the
 * NetworkCallback for each call. Both methods add the stored token, ask for gzip, unwrap a gzip
 * body and decode it as UTF-8. A null response, a non-200 status or any exception becomes a fixed
 * JSON body with success false, so the callback is reached on every path. The request is aborted
 * in finally, after the body has been read, and the callback then runs on the calling thread.
 */
package com.melnovel.kuaigo.network;

import android.text.TextUtils;
import android.util.Log;

import com.melnovel.kuaigo.pojo.AppParams;
import com.melnovel.kuaigo.util.CommonUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class NetworkHttpRequest {
	
	//----------------------------------------【HTTP】---------------------------------------------
	public static void executeHttpGet(CoreNetRequest request, NetworkCallback httpCallback) {
		CommonUtils.log("---------------->executeHttpGet");
		long startTime = System.currentTimeMillis();
		HttpGet httpGet = null;
		String data = null;
		try {
			String url;
			// The login flag picks which URL form the request builds. The token is appended with
			// '&', so either form must already carry a query string.
			if (request.isLogin()) {
				url = request.getNormalURLParams();
			} else {
				url = request.getURLParams();
			}
			// 日志中不输出token
			String logUrl = url;
			// getToken never returns null, so this check only skips the parameter when no token is
			// stored.
			if (!TextUtils.isEmpty(AppParams.getInstance().getToken())) {
				url += "&token="+AppParams.getInstance().getToken();
			}
			httpGet = new HttpGet(url);
			CommonUtils.log("*****************请求信息：\n" + logUrl + "\n");
			httpGet.addHeader("Accept-Encoding", "gzip,deflate");
			HttpResponse response = HttpClientManager.execute(httpGet);
			// Only status 200 counts as success. A null response takes the same path and is logged
			// with the code -9999.
			if(response == null || response.getStatusLine().getStatusCode() != 200) {
				CommonUtils.log("响应异常，响应吗为：\n" + (response != null && response.getStatusLine() != null ? response.getStatusLine().getStatusCode() : -9999), Log.ERROR);
				data = "{\"success\":false,\"msg\":\"网络连接失败,请稍后重试\"}";
			} else {
				HttpEntity entity = response.getEntity();
				InputStream instream = entity.getContent();
				Header contentEncoding = entity.getContentEncoding();
				// The body is only wrapped in a GZIPInputStream when Content-Encoding contains
				// "gzip". Any other encoding is read as it arrives.
				if (contentEncoding!=null && contentEncoding.getValue()!=null && contentEncoding.getValue().contains("gzip")) {
					instream = new GZIPInputStream(instream);  
				}
				data = transferInputStreamToString(instream);
				instream.close();
				// Consuming the entity releases the body's resources once the string has been
				// built.
				entity.consumeContent();
			}
		} catch(Exception e) { 
			CommonUtils.printStackTrace(e);
			data = "{\"success\":false,\"msg\":\"网络连接失败,请稍后重试\"}";
		} finally {
			// Abort runs on success, failure and exception paths alike, so the connection is
			// released in every case. httpGet is null only when building the URL or the HttpGet
			// threw.
			if(httpGet != null) {
				httpGet.abort();
			}
		}
		// The duration is in milliseconds, divided by 1000.0 for seconds; for example 1530 ms logs
		// as 1.53.
		long endTime = System.currentTimeMillis();
		CommonUtils.log("*****************响应信息：响应时间:" + (endTime - startTime) /1000.0 + "秒 \ndata:\n" + data + "\n");
		httpCallback.onResult(request, data);
	}

	public static void executeHttpPost(CoreNetRequest request, NetworkCallback httpCallback) {
		CommonUtils.log("---------------->executeHttpPost");
		long startTime = System.currentTimeMillis();
		CommonUtils.log("*****************请求信息start*****************\n" + request.getUrl());
		HttpPost httpPost = null;
		String data = null;
		try {
			// A POST sends the bare URL, and every parameter travels in a UTF-8 form-encoded body.
			httpPost = new HttpPost(request.getUrl());
			httpPost.addHeader("Accept-Encoding", "gzip,deflate");
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();// 请求参数
			// The gson string wins when its flag is set and it is non-empty. Otherwise the JSON
			// from getParamsByJsonString is used. If both are empty, no data field is sent.
			if (request.isGsonDate() && !TextUtils.isEmpty(request.getGsonString())) {
				CommonUtils.log("\n?data=" + request.getGsonString());
                params.add(new BasicNameValuePair("data", request.getGsonString()));
			} else if(!TextUtils.isEmpty(request.getParamsByJsonString())) {
				CommonUtils.log("\n?data=" + request.getParamsByJsonString());
                params.add(new BasicNameValuePair("data", request.getParamsByJsonString()));
			}
			// The token field is always present; with no stored token its value is "", because
			// getToken maps null to "".
			params.add(new BasicNameValuePair("token", AppParams.getInstance().getToken()));
			CommonUtils.log("*****************请求信息end*****************");
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
			httpPost.setEntity(entity);
			HttpResponse response = HttpClientManager.execute(httpPost);
			// Same success rule as GET, but the failure message ends in "...", which tells POST
			// failures apart from GET failures.
			if(response == null || response.getStatusLine().getStatusCode() != 200) {
				CommonUtils.log("响应异常，响应吗为：" + (response != null && response.getStatusLine() != null ? response.getStatusLine().getStatusCode() : -9999), Log.ERROR);
				data = "{\"success\":false,\"msg\":\"网络连接失败,请稍后重试...\"}";
			} else {
				HttpEntity entityIns = response.getEntity();
				InputStream instream = entityIns.getContent();
				Header contentEncoding = entityIns.getContentEncoding();
				if (contentEncoding!=null && contentEncoding.getValue()!=null && contentEncoding.getValue().contains("gzip")) {
					instream = new GZIPInputStream(instream);  
				}
				data = transferInputStreamToString(instream);
				instream.close();
				entityIns.consumeContent();
			}
		} catch(Exception e) { 
			CommonUtils.printStackTrace(e);
			data = "{\"success\":false,\"msg\":\"网络连接失败,请稍后重试...\"}";
		} finally {
			if(httpPost != null) {
				httpPost.abort();
			}
		}
		long endTime = System.currentTimeMillis();
		CommonUtils.log("*****************响应信息start*****************\n响应时间:" + (endTime-startTime)/1000.0+"秒 \n data:\n" + data + "\n*****************响应信息end*****************");
		httpCallback.onResult(request, data);
	}
	
	/**
	 * 读取输入流的全部内容，按UTF-8转为字符串
	 */
	private static String transferInputStreamToString(InputStream input) throws IOException {
		// Reads in 4096-byte chunks until read returns -1, holding the whole body in memory.
		// Decoding happens once at the end, so a multi-byte UTF-8 character split across chunks
		// stays intact.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int count;
		while (-1 != (count = input.read(buffer, 0, 4096))) {
			baos.write(buffer, 0, count);
		}
		return new String(baos.toByteArray(), "UTF-8");
	}
}
