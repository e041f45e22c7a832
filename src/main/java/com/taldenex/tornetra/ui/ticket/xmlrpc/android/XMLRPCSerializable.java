/*
 * A one-method interface whose getSerializable returns an Object that stands for the implementer.
 */
package com.taldenex.tornetra.ui.ticket.xmlrpc.android;

public interface XMLRPCSerializable {
	public Object getSerializable();
}
