/*
 * Lists the two transports a request can name: HTTP or UDP.
 */
package com.autonavi.library.net;

public enum RequestProfile {
	/** http协议请求 */
	HTTP,
	/** udp协议请求 */
	UDP;
}
