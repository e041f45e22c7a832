// Stand-in for xUtils 2 com.lidroid.xutils.exception.HttpException.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	private static final long serialVersionUID = 1L;
	private int exceptionCode;

	public HttpException(int exceptionCode, String detailMessage) {
		super(detailMessage);
		this.exceptionCode = exceptionCode;
	}

	public HttpException(Throwable cause) {
		super(cause);
	}

	/** HTTP 状态码, 网络异常时 0 */
	public int getExceptionCode() {
		return exceptionCode;
	}
}
