/*
 * Starts a paid purchase and reports how it ends. requestCoursPay or requestExpertPay posts an
 * order to the server while a loading dialog shows. The request listener then dismisses the dialog
 * and, when the server returns a non-empty pay string, doPay hands that string to the Alipay
 * PayTask on a background thread. The SDK's result comes back through mHandler, where its status
 * picks onPaySuccess, onPaying or onPayFalse. check runs an account-existence test the same way
 * and reports through OnCheckListener. The shared instance keeps only the latest activity,
 * listeners and dialog, so a new request replaces the previous one's callbacks.
 */
package com.melnovel.kuaigo.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.melnovel.kuaigo.network.CoreNetRequest;
import com.melnovel.kuaigo.network.NetworkManager;
import com.melnovel.kuaigo.network.OnRequestListener;
import com.melnovel.kuaigo.network.Session;
import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.view.LoadingProgressDialog;
import com.google.gson.reflect.TypeToken;

public class AlipayManager {

	/**
	 * Message codes that tell mHandler whether msg.obj holds a pay result string (1) or a Boolean
	 * account check (2).
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;


	private Activity mActivity = null;
	private static AlipayManager mInstance = null;
	private static final Object mInstanceSync = new Object();
	private OnCheckListener mOnCheckListener;
	private OnPayReultListener mOnPayReultListener;


	/**
	 * The no-argument Handler binds to the looper of the thread that builds the singleton. The
	 * worker threads in doPay and check post here, so the listeners and the Toast run on that
	 * thread rather than on the worker.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SDK_PAY_FLAG: {
					PayResult payResult = new PayResult((String) msg.obj);
					// 支付宝返回此次支付结果及加签
					String resultInfo = payResult.getResult();

					String resultStatus = payResult.getResultStatus();

					// 判断resultStatus 为“9000”则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						Toast.makeText(mActivity, "支付成功", Toast.LENGTH_SHORT).show();
						CommonUtils.log("--------->支付成功<---------");
						mOnPayReultListener.onPaySuccess(resultInfo, resultStatus);
					} else if (TextUtils.equals(resultStatus, "8000")) {
						CommonUtils.log("--------->支付中<---------");
						mOnPayReultListener.onPaying(resultInfo, resultStatus);
					} else {
						// Every other status lands here, including a null one, because
						// TextUtils.equals tolerates null.
						CommonUtils.log("--------->支付失败<---------");
						mOnPayReultListener.onPayFalse(resultInfo, resultStatus);
					}
					break;
				}
				case SDK_CHECK_FLAG: {
					CommonUtils.log("检查结果为：" + msg.obj);
					// msg.obj is the autoboxed result of checkAccountIfExist sent by check.
					Boolean checkResult = (Boolean) msg.obj;
					mOnCheckListener.onCheck(checkResult);
					break;
				}
				default:
					break;
			}
		}
	};


	private AlipayManager() {

	}

	/**
	 * Creates the instance lazily under mInstanceSync; later calls return it. The first caller's
	 * thread is the one mHandler delivers on.
	 */
	public static AlipayManager getInstants() {
		synchronized (mInstanceSync) {
			if (null != mInstance) {
				return mInstance;
			}
			mInstance = new AlipayManager();
		}
		return mInstance;
	}

	/**
	 * PayTask.pay blocks until the SDK flow finishes, so it runs on a new thread. mActivity must
	 * already be set, which both request methods do before the server reply can trigger this.
	 */
	private void doPay(final String payInfo) {
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(mActivity);
				String result = alipay.pay(payInfo);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}

		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}


	/**
	 * Stores the activity and listener for this purchase, shows the progress dialog and posts
	 * courseId. The reply goes to setCoursPayRequestListener, which either starts doPay or reports
	 * failure.
	 */
	public void requestCoursPay(Activity activity, int courseId, OnPayReultListener payReultListener) {
		mActivity = activity;
		mOnPayReultListener = payReultListener;

		CommonUtils.log("doPay:showid=" + courseId);
		mLoadingProgressDialog = new LoadingProgressDialog(mActivity);
		mLoadingProgressDialog.show();
		mLoadingProgressDialog.setMessageContent("提交支付申请...");
		CoreNetRequest coursRequest = new CoreNetRequest("https://www.server.example/app/courseToUser_saveCourseToUserInfo.app", setCoursPayRequestListener);
		coursRequest.setMothed("post");
		coursRequest.put("courseId", courseId);
		NetworkManager.getInstance().sendRequest(coursRequest, new TypeToken<String>() {

		}.getType());
	}

	/**
	 * Same flow as requestCoursPay, but it posts expertId, isYear and price, and the reply goes to
	 * expertPayRequestListener.
	 */
	public void requestExpertPay(Activity activity, int expertId, double price, boolean isYear, OnPayReultListener payReultListener) {
		mActivity = activity;
		mOnPayReultListener = payReultListener;

		CommonUtils.log("doPay:expertId=" + expertId);
		CommonUtils.log("doPay:price=" + price);
		CommonUtils.log("doPay:isYear=" + isYear);
		mLoadingProgressDialog = new LoadingProgressDialog(mActivity);
		mLoadingProgressDialog.show();
		mLoadingProgressDialog.setMessageContent("提交支付申请...");
		CoreNetRequest expertRequest = new CoreNetRequest("https://www.server.example/app/advisory_saveAdvisoryInfo.app", expertPayRequestListener);
		expertRequest.setMothed("post");
		expertRequest.put("expertId", expertId);
		expertRequest.put("isYear", isYear);
		expertRequest.put("price", price);
		NetworkManager.getInstance().sendRequest(expertRequest, new TypeToken<String>() {

		}.getType());
	}

	private LoadingProgressDialog mLoadingProgressDialog;

	/**
	 * The dialog is dismissed whatever the outcome. On success the data field is the order string
	 * for the SDK, and an empty or null string calls onPayFalse with nulls. A failed request only
	 * shows the network failure tip and calls no pay listener.
	 */
	private OnRequestListener setCoursPayRequestListener = new OnRequestListener() {
		@Override
		public void onResult(Session session) {
			if (mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()) {
				mLoadingProgressDialog.dismiss();
			}

			if (CommonUtils.isReturnDataSuccess(session)) {
				String payInfo = (String) session.getResponse().getData();
				if (!TextUtils.isEmpty(payInfo)) {
					doPay(payInfo);
				} else {
					mOnPayReultListener.onPayFalse(null, null);
				}
			} else {
				CommonUtils.accessNetWorkFailtureTip(mActivity, session, false);
			}
		}
	};

	/**
	 * Handles expert orders exactly as setCoursPayRequestListener handles course orders.
	 */
	private OnRequestListener expertPayRequestListener = new OnRequestListener() {
		@Override
		public void onResult(Session session) {
			if (mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()) {
				mLoadingProgressDialog.dismiss();
			}

			if (CommonUtils.isReturnDataSuccess(session)) {
				String payInfo = (String) session.getResponse().getData();
				if (!TextUtils.isEmpty(payInfo)) {
					doPay(payInfo);
				} else {
					mOnPayReultListener.onPayFalse(null, null);
				}
			} else {
				CommonUtils.accessNetWorkFailtureTip(mActivity, session, false);
			}
		}
	};

	/**
	 * A null listener does nothing. Otherwise the check runs on a new thread with the stored
	 * mActivity, so an earlier pay request must have set it. The result reaches onCheck through
	 * mHandler.
	 */
	public void check(OnCheckListener listener) {
		if (null != listener) {
			mOnCheckListener = listener;
			Runnable payRunnable = new Runnable() {

				@Override
				public void run() {
					PayTask payTask = new PayTask(mActivity);
					boolean isExist = payTask.checkAccountIfExist();
					Message msg = new Message();
					msg.what = SDK_CHECK_FLAG;
					msg.obj = isExist;
					mHandler.sendMessage(msg);
				}
			};
			Thread checkThread = new Thread(payRunnable);
			checkThread.start();
		}
	}

	/**
	 * One of these methods is called per SDK result. onPayFalse also receives two nulls when the
	 * server returns no order string.
	 */
	public interface OnPayReultListener {
		/**
		 * 支付成功
		 */
		public void onPaySuccess(String resultInfo, String resultStatus);

		/**
		 * 支付中
		 */
		public void onPaying(String resultInfo, String resultStatus);

		/**
		 * 支付失败
		 */
		public void onPayFalse(String resultInfo, String resultStatus);
	}

	public interface OnCheckListener {
		public void onCheck(Boolean isRegistered);
	}

}
