/*
 * A request goes to NetworkHttpRequest's POST or GET executor according to isPost. The callback
 * gets the raw text and parses it into a ResponseData on the worker thread, so only the listener
 * call runs on the main looper. One Gson, with TimestampTypeAdapter for the three date types,
 * converts the data field into the caller's type. The cancel flag is read before sending and again
 * before the listener call.
 */
package com.melnovel.kuaigo.network;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melnovel.kuaigo.util.CommonUtils;

import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs each request on a worker thread and hands the parsed Session to the request's listener on
 * the main thread. A cancelled request gets no callback.
 */
public class NetworkManager {

	/**
	 * Message when the text is empty or not a JSON object; DATA_ERROR is used when only the data
	 * field fails to convert.
	 */
	private static final String NETWORK_ERROR = "网络连接失败,请稍后重试";
	private static final String DATA_ERROR = "数据解析失败";

	private static NetworkManager instance;

	/**
	 * A cached pool gives one thread per concurrent request and reuses threads once idle; daemon
	 * threads never hold up JVM exit.
	 */
	private final ExecutorService mExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "kuaigo-network");
			thread.setDaemon(true);
			return thread;
		}
	});
	private final Gson mGson;

	private NetworkManager() {
		TimestampTypeAdapter dateAdapter = new TimestampTypeAdapter();
		mGson = new GsonBuilder().registerTypeAdapter(Date.class, dateAdapter)
				.registerTypeAdapter(Timestamp.class, dateAdapter)
				.registerTypeAdapter(java.sql.Date.class, dateAdapter).create();
	}

	public static synchronized NetworkManager getInstance() {
		if (instance == null) {
			instance = new NetworkManager();
		}
		return instance;
	}

	/**
	 * @param dataType type the "data" of the answer is parsed into; null when only success or
	 *            failure matters
	 */
	public void sendRequest(final CoreNetRequest request, final Type dataType) {
		final NetworkCallback callback = new NetworkCallback() {
			@Override
			public void onResult(CoreNetRequest req, String data) {
				final Session session = new Session(req, parseResponse(data, dataType));
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// Checked again because the flag can be set while the request is in
						// flight; the response has been parsed regardless.
						if (!request.isCancel() && request.getListener() != null) {
							request.getListener().onResult(session);
						}
					}
				});
			}
		};
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				if (request.isCancel()) {
					return;
				}
				if (request.isPost()) {
					NetworkHttpRequest.executeHttpPost(request, callback);
				} else {
					NetworkHttpRequest.executeHttpGet(request, callback);
				}
			}
		});
	}

	private ResponseData parseResponse(String text, Type dataType) {
		ResponseData response = new ResponseData();
		response.setResult(text);
		JsonObject json;
		try {
			json = TextUtils.isEmpty(text) ? null : JsonParser.parseString(text).getAsJsonObject();
		} catch (RuntimeException e) {
			json = null;
		}
		if (json == null) {
			response.setSuccess(false);
			response.setMessage(NETWORK_ERROR);
			return response;
		}
		response.setSuccess(getBoolean(json, "success"));
		response.setMessage(getString(json, "msg"));
		response.setTotal(getInt(json, "total"));
		response.setCode(getInt(json, "code"));
		JsonElement data = json.get("data");
		if (dataType != null && data != null && !data.isJsonNull()) {
			try {
				// For String, an object or array is kept as its JSON text, e.g. {"a":1} becomes
				// the string {"a":1}, which Gson itself would refuse to read as a string.
				if (dataType == String.class && !data.isJsonPrimitive()) {
					response.setData(data.toString());
				} else {
					response.setData(mGson.fromJson(data, dataType));
				}
			} catch (RuntimeException e) {
				CommonUtils.printStackTrace(e);
				response.setSuccess(false);
				response.setMessage(DATA_ERROR);
			}
		}
		return response;
	}

	/**
	 * Missing, null or non-boolean values read as false, e.g. "success":"yes" gives false.
	 */
	private static boolean getBoolean(JsonObject json, String name) {
		JsonElement e = json.get(name);
		try {
			return e != null && !e.isJsonNull() && e.getAsBoolean();
		} catch (RuntimeException ex) {
			return false;
		}
	}

	private static String getString(JsonObject json, String name) {
		JsonElement e = json.get(name);
		// Objects and arrays come back as their JSON text; missing or null gives an empty string.
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	private static int getInt(JsonObject json, String name) {
		JsonElement e = json.get(name);
		try {
			// Missing, null or unreadable values give 0, e.g. "code":"402" gives 402 but
			// "code":"x" gives 0.
			return e == null || e.isJsonNull() ? 0 : e.getAsInt();
		} catch (RuntimeException ex) {
			return 0;
		}
	}
}
