package com.autonavi.library.net;

/** 解析类型 */
public enum PraseType {
	/** xml解析 */
	XML,
	/** json解析 */
	JSON,
	/** 不解析 */
	NULL;
}
