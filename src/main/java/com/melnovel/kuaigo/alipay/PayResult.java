/*
 * Parses a raw payment result string into resultStatus, memo and result by splitting it on ";" and
 * reading each known key={...} part. Unknown parts are ignored, and an empty or null input leaves
 * all three values null.
 */
package com.melnovel.kuaigo.alipay;

import android.text.TextUtils;

/**
 * 支付宝支付结果，解析 PayTask.pay 返回的 "resultStatus={9000};memo={...};result={...}"
 */
public class PayResult {

	private String resultStatus;
	private String result;
	private String memo;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		String[] resultParams = rawResult.split(";");
		for (String resultParam : resultParams) {
			if (resultParam.startsWith("resultStatus={")) {
				resultStatus = gatValue(resultParam, "resultStatus");
			} else if (resultParam.startsWith("result={")) {
				result = gatValue(resultParam, "result");
			} else if (resultParam.startsWith("memo={")) {
				memo = gatValue(resultParam, "memo");
			}
		}
	}

	/**
	 * Takes the text after "key={" up to the last "}"; for "memo={}" the prefix length is 6 and
	 * the last brace is at 6, giving "".
	 */
	private String gatValue(String content, String key) {
		String prefix = key + "={";
		int end = content.lastIndexOf("}");
		// With no closing brace, lastIndexOf gives -1, so the value runs to the end of the part.
		if (end < prefix.length()) {
			end = content.length();
		}
		return content.substring(prefix.length(), end);
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getMemo() {
		return memo;
	}

	public String getResult() {
		return result;
	}
}
