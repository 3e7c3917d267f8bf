package com.autonavi.dog.library.cache;

/**
 * Receives an object to show in the notification bar.
 */
public interface IPushMessage {

	/**
	 * 推送对象信息到通知栏
	 * 
	 * @param object
	 */
	public void push(Object object);
	

}
