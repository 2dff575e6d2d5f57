// Stand-in for xUtils' ResponseInfo: the outcome of a request. Written for this project, not the original.
package com.lidroid.xutils.http;

/**
 * Holds only the result, unlike xUtils, which also keeps the status code.
 */
public class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
