/*
 * Converts a binary message into a ResponseBase object through whatever class implements this
 * factory.
 */
package com.autonavi.library.net.tcp;

/**
 * 将二进制消息转换为对象
 */
public interface IMessageFactory {
	
	public ResponseBase readMessage(byte[] bytes);
}
