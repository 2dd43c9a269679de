/*
 * Drives the account lifecycle against the app server: login, sending device and push details, and
 * logout, each sent through NetworkManager with a listener that handles the returned Session. A
 * successful login that returns a user stores Base64-encoded credentials in preferences, fills
 * AppParams, starts the push request on a background thread and initializes AliyunUtil. Callers
 * learn the outcome through a Handler: message 2 when a user was returned and message 3 otherwise.
 * Logout clears the stored credentials, marks the user logged out, starts LoginActivity and
 * finishes all activities.
 */
package com.melnovel.kuaigo.manager;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.melnovel.kuaigo.activity.LoginActivity;
import com.melnovel.kuaigo.base.KuaiGoApplication;
import com.melnovel.kuaigo.network.CoreNetRequest;
import com.melnovel.kuaigo.network.NetworkManager;
import com.melnovel.kuaigo.network.OnRequestListener;
import com.melnovel.kuaigo.network.Session;
import com.melnovel.kuaigo.pojo.AppParams;
import com.melnovel.kuaigo.pojo.User;
import com.melnovel.kuaigo.util.AliyunUtil;
import com.melnovel.kuaigo.util.Base64Utils;
import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.util.DeviceUuidFactory;
import com.melnovel.kuaigo.util.PhoneInfoUtils;
import com.melnovel.kuaigo.util.UIUtils;
import com.melnovel.kuaigo.view.LoadingProgressDialog;
import com.google.gson.reflect.TypeToken;

/**
 * 登录管理类
 * 
 */
public class LoginManager {

	private CoreNetRequest mRequest;

	private Activity mContext;

	private LoadingProgressDialog mLoadingProgressDialog;

	private String mUserName, mPassWord;

	private boolean mIsStartActvity;

	private Handler mHandler;

	private int mDelayMillis = 800;

	/**
	 * Dialog mode: a non-cancelable loading dialog is shown during login, and no Handler is set,
	 * so no result messages are sent.
	 */
	public LoginManager(Activity context) {
		mContext = context;
		mLoadingProgressDialog = new LoadingProgressDialog(context);
		mLoadingProgressDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * Handler mode: no dialog is created, so the dialog null checks below skip it; with
	 * isStartActvity set, result messages are delayed by mDelayMillis.
	 */
	public LoginManager(Activity context, Handler handler,
			boolean isStartActvity) {
		mContext = context;
		mIsStartActvity = isStartActvity;
		mHandler = handler;
	}

	/**
	 * Marks the in-flight login request cancelled and drops the reference; it does nothing when no
	 * login was started or the request was already cancelled.
	 */
	public void cancelRequest() {
		if (null != mRequest) {
			mRequest.setCancel(true);
			mRequest = null;
		}
	}

	/**
	 * 登陆请求
	 * 
	 * @param username
	 * @param password
	 */
	public void Login(String username, String password) {
		// Kept in fields because the login callback later writes them to preferences and uses the
		// user name as the phone number.
		mUserName = username;
		mPassWord = password;
		mRequest = new CoreNetRequest("http://www.app-server.example/api/auth_checkAppLogin.app",
				sendLoginInfoListener);
		mRequest.setMothed("post");
		mRequest.setLogin(true);
		mRequest.put("username", username);
		mRequest.put("password", password);
		// The response body is parsed into a User, which the callback reads from
		// session.getResponse().getData().
		NetworkManager.getInstance().sendRequest(mRequest,
				new TypeToken<User>() {
				}.getType());

		// Shown only when a dialog exists and the manager is not in start-activity mode; the
		// handler-mode constructor never creates one.
		if (!mIsStartActvity && null != mLoadingProgressDialog) {
			mLoadingProgressDialog.show();
			mLoadingProgressDialog.setMessageContent("正在登录...");
		}
	}

	public void sendPushInfo() {
		// Each call starts a new thread, so the callers, such as the login callback, are not
		// blocked by building and sending the request.
		new sendPushInfoThread().start();
	}

	/**
	 * 发送推送数据
	 */
	private void senPushNetRequest() {
		CoreNetRequest request;
		request = new CoreNetRequest("http://www.app-server.example/api/appPushUser_sendPushInfo.app",
				sendPushInfoListener);

		SharedPreferences mSharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		String mPushClientId = mSharedPreferences.getString("pushClientId", "");
		// The push client id, device model and OS version are each omitted when empty, while
		// system, package, installed version and device id are always sent.
		if (!TextUtils.isEmpty(mPushClientId)) {
			request.put("pushClientId", mPushClientId);
		}
		if (!TextUtils.isEmpty(PhoneInfoUtils.getModelType())) {
			request.put("deviceType", PhoneInfoUtils.getModelType());
		}
		if (!TextUtils.isEmpty(PhoneInfoUtils.getOSVision())) {
			request.put("systemVersion", PhoneInfoUtils.getOSVision());
		}
		request.put("system", "Android");
		request.put("appPackage", mContext.getPackageName());
		request.put("installedVersion", CommonUtils.getVersionName(mContext));
		DeviceUuidFactory uuid = new DeviceUuidFactory(mContext);
		request.put("deviceId", uuid.getDeviceUuid().toString());
		// No response type is passed, and the listener only logs the result.
		NetworkManager.getInstance().sendRequest(request, null);
	}

	/**
	 * 退出
	 */
	public void signOut() {
		// A fresh dialog is created here, so logout shows progress even when the handler-mode
		// constructor built none.
		mLoadingProgressDialog = new LoadingProgressDialog(mContext);
		mLoadingProgressDialog.setCanceledOnTouchOutside(false);
		mLoadingProgressDialog.show();
		mLoadingProgressDialog.setMessageContent("正在退出，请稍后...");
		CoreNetRequest request = new CoreNetRequest(
				"http://www.app-server.example/api/auth_logout.app", signOutRequestListener);
		request.setMothed("post");
		NetworkManager.getInstance().sendRequest(request,
				new TypeToken<String>() {
				}.getType());
	}

	private OnRequestListener sendPushInfoListener = new OnRequestListener() {

		@Override
		public void onResult(Session session) {
			CommonUtils.log("session.toString() : "
					+ session.getResponse().getResult());
		}
	};

	/**
	 * 登陆请求回调
	 */
	private OnRequestListener sendLoginInfoListener = new OnRequestListener() {

		@Override
		public void onResult(Session session) {
			// Uses the same preference file as writeAccountToPreference and
			// removeAccoutToPrefrence, so the keys removed below are the ones written on login.
			SharePreferencesManager mSharePreferencesManager = new SharePreferencesManager(
					mContext, "com.melnovel.kuaigo_preferences");

			if (!mIsStartActvity) {
				if (null != mLoadingProgressDialog) {
					mLoadingProgressDialog.dismiss();
				}
			}

			CommonUtils.log("isReturnDataSuccess : "
					+ CommonUtils.isReturnDataSuccess(session));
			if (CommonUtils.isReturnDataSuccess(session)) {
				User user = (User) session.getResponse().getData();
				if (user != null) {
					CommonUtils.log("userId : " + user.getId());
					/** 保存用户信息 **/
					writeAccountToPreference();
					CommonUtils.accessNetWorkFailtureTip(mContext, session,
							false);

					AppParams.getInstance().setPhoneNumber(mUserName);
					AppParams.getInstance().setUser(user);
					AppParams.getInstance().setLogin(true);
					AppParams.getInstance().setGetToken(true);

					sendPushInfo();
					AliyunUtil.getInstance()
							.init(mContext.getApplicationContext());
					// Example: in start-activity mode message 2 arrives after 800 ms; otherwise it
					// is sent at once. Without a Handler nothing is sent.
					if (mIsStartActvity && null != mHandler) {
						mHandler.sendEmptyMessageDelayed(2, mDelayMillis);
					} else if (null != mHandler) {
						mHandler.sendEmptyMessage(2);
					}
				} else {
					// The server reported success but returned no user, so message 3 is sent
					// immediately, even in start-activity mode.
					CommonUtils.log("user is null!!!! ");
					if (null != mHandler) {
						mHandler.sendEmptyMessage(3);
					}
				}
			} else {
				if (mIsStartActvity && null != mHandler) {
					mHandler.sendEmptyMessageDelayed(3, mDelayMillis);
				} else if (null != mHandler) {
					mHandler.sendEmptyMessage(3);
				}
				CommonUtils.accessNetWorkFailtureTip(mContext, session, false);
				if (session != null && session.getResponse() != null) {
					String message = session.getResponse().getMessage();
					if (!TextUtils.isEmpty(message)) {
						// Only a message with this exact prefix clears the saved auto-login flag
						// and credentials; any other failure leaves them in place.
						if (message.startsWith("用户名和密码不匹配")) {
							// 清除自动登陆
							mSharePreferencesManager
									.remove("is_auto_login");
							// 清除密码
							mSharePreferencesManager
									.remove("password");
							// 清除用户名
							mSharePreferencesManager
									.remove("username");
						}
					}
				}
			}
		}

	};

	/**
	 * 退出请求回调
	 */
	private OnRequestListener signOutRequestListener = new OnRequestListener() {

		@Override
		public void onResult(Session session) {
			if (CommonUtils.isReturnDataSuccess(session)) {
				UIUtils.showCommonShortToast(mContext, "已退出！");
				// The stored account and the logged-in flag are cleared before LoginActivity
				// starts and every other activity is finished.
				removeAccoutToPrefrence();
				AppParams.getInstance().setLogin(false);
				mContext.startActivity(new Intent(mContext, LoginActivity.class));
				mContext.finish();
				KuaiGoApplication.getInstance().finishAllActivity();
			} else {
				CommonUtils.accessNetWorkFailtureTip(mContext, session, false);
			}
			// The dialog is dismissed on both success and failure, after any navigation.
			if (null != mLoadingProgressDialog
					&& mLoadingProgressDialog.isShowing()) {
				mLoadingProgressDialog.dismiss();
			}
		}
	};

	private class sendPushInfoThread extends Thread {

		@Override
		public void run() {
			senPushNetRequest();
		}
	};

	/**
	 * 移除本地保存的账号信息
	 */
	private void removeAccoutToPrefrence() {
		SharePreferencesManager mSharePreferencesManager = new SharePreferencesManager(
				mContext, "com.melnovel.kuaigo_preferences");
		// 清除自动登陆
		mSharePreferencesManager.remove("is_auto_login");
		// 清除密码
		mSharePreferencesManager.remove("password");
		// 清除用户名
		mSharePreferencesManager.remove("username");
	}

	private void writeAccountToPreference() {
		SharePreferencesManager private_sharePreferencesManager = new SharePreferencesManager(
				mContext, "com.melnovel.kuaigo_preferences");
		// Both values are Base64-encoded before saving under username and password, the same keys
		// removed on logout or on a credential mismatch.
		private_sharePreferencesManager.setString("username",
				Base64Utils.encode(mUserName));
		private_sharePreferencesManager.setString("password",
				Base64Utils.encode(mPassWord));
	}
}
