/*
 * A checked exception carrying only a message; RequestListener.onError receives it.
 */
package com.taldenex.tornetra.ui.ticket.xmlrpc.android;

public class RequestDataException extends Exception {

	private static final long serialVersionUID = 8396033903597468517L;

	public RequestDataException(String msg) {
		super(msg);
	}

}
