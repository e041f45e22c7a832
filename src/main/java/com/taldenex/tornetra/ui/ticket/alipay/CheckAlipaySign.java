package com.taldenex.tornetra.ui.ticket.alipay;

/**
 * AlipayVerify reply: code "1" when the server verified the payment.
 */
public class CheckAlipaySign {
	public String code;
}
