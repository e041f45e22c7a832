package com.taldenex.tornetra.ui.ticket.bean;

import java.util.Vector;

/**
 * Exchange tickets of a cinema (GetExchange reply).
 */
public class CinemaGeneralObj
{
	public Vector<ExchangeItem> _exchangeItem = new Vector<ExchangeItem>();
}
