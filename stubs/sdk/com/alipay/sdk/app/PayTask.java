// Stand-in for the Alipay mobile payment SDK's com.alipay.sdk.app.PayTask (billing): no payment is made; pay() answers "not paid" (resultStatus 6001) unless a test set the next answer with setNextResultStatus.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static String nextStatus = null;

	public PayTask(Activity activity) {
	}

	/**
	 * Test hook: the resultStatus the next pay() call answers, e.g. "9000" for paid. It is used
	 * once; later calls answer "not paid" again.
	 */
	public static synchronized void setNextResultStatus(String status) {
		nextStatus = status;
	}

	private static synchronized String takeStatus() {
		String s = nextStatus;
		nextStatus = null;
		return s;
	}

	/**
	 * Pays orderInfo and returns "resultStatus={N};memo={...};result={...}". Blocks; call it off
	 * the main thread.
	 */
	public String pay(String orderInfo) {
		String status = takeStatus();
		if (status == null) {
			return "resultStatus={6001};memo={用户中途取消};result={}";
		}
		if ("9000".equals(status)) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={" + status + "};memo={};result={}";
	}
}
