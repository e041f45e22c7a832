package com.taldenex.tornetra.ui.ticket.http;

/**
 * The ticket module's HTTP client: loopj's AsyncHttpClient (org.apache.http flavour), whose
 * getHttpClient() Net.doGet runs its GET requests on.
 */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {
}
