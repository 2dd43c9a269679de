/*
 * Shared helpers in four groups: debug logging gated by Constant.isShowLog, reading the app's
 * version through PackageManager, network checks that turn a Session's server response into a
 * success flag, an error code or a toast, and opening the phone dialer. Every log overload funnels
 * into the four-argument log, and both version getters share getPackageInfo, which returns null
 * instead of throwing. The response helpers treat a null Session or a null response as failure
 * rather than throwing.
 */
package com.melnovel.kuaigo.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.melnovel.kuaigo.common.Constant;
import com.melnovel.kuaigo.network.Session;

/**
 * 通用工具类
 */
public class CommonUtils {

	private static final String NETWORK_ERROR = "网络连接失败,请稍后重试";

	// ----------------------------------------【日志】---------------------------------------------

	public static void log(String msg) {
		log(Constant.LOG_TAG, msg, Log.DEBUG);
	}

	public static void log(String msg, int level) {
		log(Constant.LOG_TAG, msg, level);
	}

	public static void log(String tag, String msg) {
		log(tag, msg, Log.DEBUG);
	}

	/**
	 * 只在调试模式(Constant.isShowLog)下输出日志
	 */
	public static void log(String tag, String msg, int level) {
		if (!Constant.isShowLog) {
			return;
		}
		// String.valueOf turns a null msg into the text "null", so Log.println always receives a
		// string.
		Log.println(level, tag, String.valueOf(msg));
	}

	public static void printStackTrace(Exception e) {
		if (Constant.isShowLog && e != null) {
			Log.e(Constant.LOG_TAG, e.toString(), e);
		}
	}

	// ----------------------------------------【版本】---------------------------------------------

	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		// 0 here, and the empty string in getVersionName, are the fallbacks when the package
		// lookup fails.
		return info != null ? info.versionCode : 0;
	}

	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info != null && info.versionName != null ? info.versionName : "";
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			printStackTrace(e);
			return null;
		}
	}

	// ----------------------------------------【网络】---------------------------------------------

	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and no active network both count as offline.
		NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
		return info != null && info.isConnected();
	}

	/**
	 * 服务器返回成功(success为true)
	 */
	public static boolean isReturnDataSuccess(Session session) {
		// Each step of session, response and isSuccess is null-checked in order, so a missing
		// response yields false rather than an exception.
		return session != null && session.getResponse() != null && session.getResponse().isSuccess();
	}

	/**
	 * 服务器随失败返回的错误码(如402:尚未填写简历)，没有时为0
	 */
	public static int getNetWorkErrorCode(Context context, Session session) {
		if (session == null || session.getResponse() == null) {
			return 0;
		}
		// Only a missing session or response gives 0; a successful response still returns whatever
		// code it carries.
		return session.getResponse().getCode();
	}

	public static void accessNetWorkFailtureTip(Context context, Session session) {
		accessNetWorkFailtureTip(context, session, false);
	}

	/**
	 * 请求失败时提示服务器返回的信息(无信息时提示网络错误)
	 * 
	 * @param isShowSuccessMsg 请求成功时也提示服务器返回的信息
	 */
	public static void accessNetWorkFailtureTip(Context context, Session session, boolean isShowSuccessMsg) {
		if (context == null) {
			return;
		}
		// A null session or response means no reply was parsed, so the generic network-error text
		// is shown.
		if (session == null || session.getResponse() == null) {
			UIUtils.showCommonShortToast(context, NETWORK_ERROR);
			return;
		}
		String message = session.getResponse().getMessage();
		// On success a toast appears only when isShowSuccessMsg is true and the server sent text;
		// on failure the server text is shown, or NETWORK_ERROR when it is empty. Example: success
		// with message "saved" and the flag false shows nothing.
		if (session.getResponse().isSuccess()) {
			if (isShowSuccessMsg && !TextUtils.isEmpty(message)) {
				UIUtils.showCommonShortToast(context, message);
			}
		} else {
			UIUtils.showCommonShortToast(context, TextUtils.isEmpty(message) ? NETWORK_ERROR : message);
		}
	}

	// ----------------------------------------【其他】---------------------------------------------

	/**
	 * 打开拨号界面
	 */
	public static void call(Context context, String phoneNumber) {
		if (TextUtils.isEmpty(phoneNumber)) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
		// FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity start the dialer;
		// ACTION_DIAL only fills in the number and does not place the call.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
