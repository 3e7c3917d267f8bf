/*
 * Callback contract that hands a single ResponseBase result to the code that receives it.
 */
package com.autonavi.library.net.tcp;

/**
 * 结果回调
 */
public interface ResponseCallback {
	
	public void callback(ResponseBase result);
}
