package com.taldenex.tornetra.ui.ticket.bean;

import java.io.Serializable;

/**
 * LockExchange reply: the exchange-ticket order. order_id "0" means nothing was locked.
 */
public class GeneralLockSeat implements Serializable
{
	private static final long serialVersionUID = 1L;
	public String order_id;
	public String order_no;
	public String pay_amount;

	public GeneralLockSeat()
	{
	}
}
