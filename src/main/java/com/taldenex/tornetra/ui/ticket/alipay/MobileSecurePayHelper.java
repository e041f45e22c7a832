package com.taldenex.tornetra.ui.ticket.alipay;

import android.content.Context;

/**
 * 检测安全支付服务
 */
public class MobileSecurePayHelper {

	private Context mContext;

	public MobileSecurePayHelper(Context context) {
		this.mContext = context;
	}

	/**
	 * Whether the secure payment service can be used. The payment SDK (PayTask) is built into the
	 * app, so there is no plug-in to install and it is always there.
	 */
	public boolean detectMobile_sp() {
		return mContext != null;
	}
}
