package com.taldenex.tornetra.ui.ticket.xmlrpc.android;

import java.io.IOException;

/**
 * Callbacks for a request's outcome: a response string, an I/O error, or a data error.
 */
public interface RequestListener {

	/**
	 * Called when a request completes with the given response.
	 */
	public void onComplete(String response);

	/**
	 * Called when a request has an I/O error.
	 */
	public void onIOException(IOException e);

	/**
	 * Called when a request fails with a data error.
	 */
	public void onError(RequestDataException e);

}
