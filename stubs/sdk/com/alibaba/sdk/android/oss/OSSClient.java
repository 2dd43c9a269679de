/*
 * Stand-in for Aliyun OSS's client (com.alibaba.sdk.android.oss.OSSClient), a small working
 * replacement of the SDK talking to a storage server. putObject sends the request's file with an
 * HTTP PUT to <endpoint>/<bucket>/<objectKey> (endpoint as given, "http://" added when it has no
 * scheme), signed with the provider's temporary key in OSS's header form (Authorization
 * "OSS <ak>:<signature>", x-oss-security-token). A 2xx answer gives a PutObjectResult; another
 * status a ServiceException (code, request id and host id read from the answer's XML when present);
 * no answer a ClientException. asyncPutObject does the same on a worker thread and then calls
 * onSuccess or onFailure there.
 */
package com.alibaba.sdk.android.oss;

import android.content.Context;
import android.util.Base64;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class OSSClient implements OSS {

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "oss-upload");
			thread.setDaemon(true);
			return thread;
		}
	});

	private final String mEndpoint;
	private final OSSCredentialProvider mCredentialProvider;

	/**
	 * Unlike Aliyun's OSSClient, which keeps the application context, this one ignores the context
	 * argument.
	 */
	public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider) {
		String base = endpoint.trim();
		if (!base.contains("://")) {
			base = "http://" + base;
		}
		while (base.endsWith("/")) {
			base = base.substring(0, base.length() - 1);
		}
		mEndpoint = base;
		mCredentialProvider = credentialProvider;
	}

	@Override
	public PutObjectResult putObject(PutObjectRequest request) throws ClientException, ServiceException {
		File file = new File(request.getUploadFilePath());
		if (!file.isFile()) {
			throw new ClientException("file not found: " + request.getUploadFilePath());
		}
		OSSFederationToken token = mCredentialProvider == null ? null : mCredentialProvider.getFederationToken();
		if (token == null) {
			throw new ClientException("no federation token");
		}
		String contentType = URLConnection.guessContentTypeFromName(file.getName());
		if (contentType == null) {
			contentType = "application/octet-stream";
		}
		String date = httpDate();
		String resource = "/" + request.getBucketName() + "/" + request.getObjectKey();
		String toSign = "PUT\n\n" + contentType + "\n" + date + "\n"
				+ "x-oss-security-token:" + token.getSecurityToken() + "\n" + resource;

		HttpURLConnection connection = null;
		try {
			// The bucket becomes the first path segment here, while Aliyun's SDK puts the bucket
			// in the host name (bucket.endpoint) for ordinary endpoints.
			URL url = new URL(mEndpoint + "/" + encodePath(request.getBucketName()) + "/"
					+ encodePath(request.getObjectKey()));
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("PUT");
			connection.setDoOutput(true);
			// The 15 s connect and 30 s read timeouts are fixed here, while Aliyun's
			// ClientConfiguration defaults both to 60 s and lets them be changed.
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			long total = file.length();
			connection.setFixedLengthStreamingMode(total);
			connection.setRequestProperty("Content-Type", contentType);
			connection.setRequestProperty("Date", date);
			connection.setRequestProperty("x-oss-security-token", token.getSecurityToken());
			connection.setRequestProperty("Authorization",
					"OSS " + token.getTempAK() + ":" + sign(token.getTempSK(), toSign));

			OSSProgressCallback<PutObjectRequest> progress = request.getProgressCallback();
			InputStream in = new FileInputStream(file);
			try {
				OutputStream out = connection.getOutputStream();
				byte[] buffer = new byte[8192];
				long sent = 0;
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					sent += n;
					if (progress != null) {
						progress.onProgress(request, sent, total);
					}
				}
				out.close();
			} finally {
				in.close();
			}

			int status = connection.getResponseCode();
			String requestId = connection.getHeaderField("x-oss-request-id");
			if (status >= 200 && status < 300) {
				readAll(connection.getInputStream());
				return new PutObjectResult(status, connection.getHeaderField("ETag"), requestId);
			}
			String body = readAll(connection.getErrorStream());
			String errorCode = xmlValue(body, "Code");
			String xmlRequestId = xmlValue(body, "RequestId");
			throw new ServiceException(status, xmlValue(body, "Message"),
					errorCode != null ? errorCode : String.valueOf(status),
					xmlRequestId != null ? xmlRequestId : requestId, xmlValue(body, "HostId"), body);
		} catch (IOException e) {
			// Any I/O failure fails the request at once here, while Aliyun's client retries failed
			// requests, by default up to two more times.
			throw new ClientException(e.getMessage(), e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	@Override
	public OSSAsyncTask<PutObjectResult> asyncPutObject(final PutObjectRequest request,
			final OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
		return new OSSAsyncTask<PutObjectResult>(EXECUTOR.submit(new Runnable() {
			@Override
			public void run() {
				PutObjectResult result;
				try {
					result = putObject(request);
				} catch (ClientException e) {
					if (callback != null) {
						callback.onFailure(request, e, null);
					}
					return;
				} catch (ServiceException e) {
					if (callback != null) {
						callback.onFailure(request, null, e);
					}
					return;
				}
				if (callback != null) {
					callback.onSuccess(request, result);
				}
			}
		}));
	}

	private static String httpDate() {
		SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format.format(new Date());
	}

	private static String sign(String secret, String text) throws IOException {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(secret.getBytes("UTF-8"), "HmacSHA1"));
			return Base64.encodeToString(mac.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException("cannot sign the request", e);
		}
	}

	/** URL-encodes each "/"-separated segment, keeping the slashes. */
	private static String encodePath(String path) throws IOException {
		StringBuilder encoded = new StringBuilder();
		String[] segments = path.split("/", -1);
		for (int i = 0; i < segments.length; i++) {
			if (i > 0) {
				encoded.append('/');
			}
			encoded.append(URLEncoder.encode(segments[i], "UTF-8").replace("+", "%20"));
		}
		return encoded.toString();
	}

	private static String readAll(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	private static String xmlValue(String xml, String tag) {
		Matcher m = Pattern.compile("<" + tag + ">(.*?)</" + tag + ">", Pattern.DOTALL).matcher(xml);
		return m.find() ? m.group(1) : null;
	}
}
