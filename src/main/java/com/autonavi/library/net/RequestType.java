/*
 * Lists the two HTTP methods a request can name: GET or POST.
 */
package com.autonavi.library.net;

public enum RequestType {
	/** 采用get请求方式 */
	GET,
	/** 采用post请求方式 */
	POST;
}
