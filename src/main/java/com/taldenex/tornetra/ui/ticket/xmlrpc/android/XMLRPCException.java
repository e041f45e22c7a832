package com.taldenex.tornetra.ui.ticket.xmlrpc.android;

/**
 * Checked exception of the XML-RPC client: a transport error, a reply that is not a valid
 * methodResponse, or a fault sent by the server.
 */
public class XMLRPCException extends Exception {

	private static final long serialVersionUID = 7499675036625522379L;

	public XMLRPCException(String message) {
		super(message);
	}

	public XMLRPCException(Exception e) {
		super(e);
	}

	public XMLRPCException(String message, Throwable cause) {
		super(message, cause);
	}
}
