// Stand-in for xUtils 2 com.lidroid.xutils.exception.HttpException.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Code dropped; no getExceptionCode, unlike xUtils.
	 */
	public HttpException(int exceptionCode, String detailMessage) {
		super(detailMessage);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
