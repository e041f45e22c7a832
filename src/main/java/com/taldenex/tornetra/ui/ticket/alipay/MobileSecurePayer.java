package com.taldenex.tornetra.ui.ticket.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

/**
 * 和安全支付服务通信: runs the payment on a worker thread and posts the result string
 * ("resultStatus={...};memo={...};result={...}") to the caller's handler under what.
 */
public class MobileSecurePayer {

	private boolean mbPaying = false;

	/**
	 * Returns false when a payment of this payer is still running or there is nothing to pay.
	 */
	public boolean pay(final String strOrderInfo, final Handler callback,
			final int myWhat, final Activity activity) {
		if (mbPaying || strOrderInfo == null || callback == null) {
			return false;
		}
		mbPaying = true;
		new Thread() {
			@Override
			public void run() {
				String strRet;
				try {
					strRet = new PayTask(activity).pay(strOrderInfo);
				} catch (Exception e) {
					strRet = "resultStatus={4000};memo={" + e.getMessage() + "};result={}";
				}
				mbPaying = false;
				Message msg = callback.obtainMessage(myWhat, strRet);
				callback.sendMessage(msg);
			}
		}.start();
		return true;
	}
}
