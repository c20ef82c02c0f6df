// Stand-in for the Alipay SDK's PayTask (billing): every payment answers "user cancelled" (6001),
// unless a test has called setPaidForTest(true).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static volatile boolean paid;

	public PayTask(Activity activity) {
	}

	/** For tests only: makes later payments answer paid (9000). */
	public static void setPaidForTest(boolean paidForTest) {
		paid = paidForTest;
	}

	public String pay(String orderInfo) {
		if (paid) {
			// Answers at once, unlike Alipay's blocking pay.
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户中途取消支付操作};result={}";
	}
}
