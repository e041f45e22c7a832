package com.taldenex.tornetra.ui.ticket.bean;

/**
 * One exchange (voucher) ticket of a GetExchange reply.
 */
public class ExchangeItem
{
	public String _exchange_id;
	public String _ticketName;
	public String _salePrice;
	public String _hotShellEnd;
}
