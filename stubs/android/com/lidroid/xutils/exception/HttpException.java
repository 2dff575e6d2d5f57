// Stand-in for xUtils' HttpException: a failed download. Written for this project, not the original.
package com.lidroid.xutils.exception;

/**
 * No exception code, unlike xUtils.
 */
public class HttpException extends Exception {

	public HttpException(String msg) {
		super(msg);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
