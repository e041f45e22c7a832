/*
 * Callback for network outcomes, reported to onError as one of the event codes 401 to 406, all
 * built on EVENT_BASE.
 */
package com.taldenex.tornetra.ui.ticket.http;

public interface HttpListener
{
	/**
	 * The numbering does not follow declaration order: EVENT_NETWORD_EEEOR is 402 and
	 * EVENT_NETWORD_TIMEOUT is 403.
	 */
	public static final int EVENT_BASE = 400;
	// 没有网络链接
	public static final int EVENT_NOT_NETWORD = EVENT_BASE + 1;
	// 网络超时
	public static final int EVENT_NETWORD_TIMEOUT = EVENT_BASE + 3;
	// 服务器错误或者网络不好
	public static final int EVENT_NETWORD_EEEOR = EVENT_BASE + 2;
	//返回数据成功
	public static final int EVENT_GET_DATA_SUCCESS = EVENT_BASE + 4;
	//完全访问失败
	public static final int EVENT_NETWORD_EEEOR_NEW = EVENT_BASE + 5;
	public static final int EVENT_GET_FAILURE_RETRY = EVENT_BASE + 6;
	
	public void onError(int messageid);
}
