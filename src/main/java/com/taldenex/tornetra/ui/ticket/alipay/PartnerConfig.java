package com.taldenex.tornetra.ui.ticket.alipay;

/**
 * AlipaySign reply: the order info to pay (bodyContent), the content the server signed
 * (beforeBodyContent) and its signature (alipaySign).
 */
public class PartnerConfig {
	public String bodyContent;
	public String beforeBodyContent;
	public String alipaySign;
}
