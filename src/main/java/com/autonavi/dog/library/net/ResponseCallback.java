/*
 * Pairs an IResponseCallback with a string key so callers can tell registered callbacks apart;
 * both fields are public and can be replaced after construction.
 */
package com.autonavi.dog.library.net;

public class ResponseCallback {
	public String key;//用来区分callback的主键
	public IResponseCallback callback;//回调
	
	public ResponseCallback(IResponseCallback callback, String key) {
		this.callback = callback;
		this.key = key;
	}

	public IResponseCallback getCallback() {
		return callback;
	}

	public String getKey() {
		return key;
	}

	public void setCallback(IResponseCallback callback) {
		this.callback = callback;
	}

	public void setKey(String key) {
		this.key = key;
	}
	
	
}
