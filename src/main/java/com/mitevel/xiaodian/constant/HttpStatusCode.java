package com.mitevel.xiaodian.constant;

/*** Http响应码
 */
public class HttpStatusCode {
	/**
	 * 网络异常
	 */
	public static final int HTTP_NETWORK_ERROR = -1;
	/**
	 * 成功
	 */
	public static final int HTTP_SUCCESS_CODE = 0;
	/**
	 * 失败
	 */
	public static final int HTTP_FAILURE_CODE = 1;
}
