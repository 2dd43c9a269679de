/*
 * Stand-in for Alipay's payment call (com.alipay.sdk.app.PayTask), billing. No money moves: pay()
 * answers "not paid" in Alipay's result form, resultStatus 6001 (cancelled by the user), unless a
 * test has called answerPaidForTest(true); then it answers 9000 (paid). checkAccountIfExist()
 * answers false (no Alipay account on this device).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static volatile boolean sAnswerPaid = false;

	private final Activity mActivity;

	public PayTask(Activity activity) {
		mActivity = activity;
	}

	/** Blocks like the real call; run it off the main thread. */
	public String pay(String orderInfo) {
		if (sAnswerPaid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}

	/**
	 * Fixed false here, unlike the Alipay SDK, which checks the device for an account.
	 */
	public boolean checkAccountIfExist() {
		return false;
	}

	/**
	 * FOR TESTS ONLY: nothing in the app or the stand-ins calls this. true makes every later pay()
	 * answer paid (9000) until a test calls it again with false; false (the default) answers
	 * cancelled (6001). Static state outlives a test, so a test that sets true resets it.
	 */
	public static void answerPaidForTest(boolean paid) {
		sAnswerPaid = paid;
	}
}
