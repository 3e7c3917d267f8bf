package com.autonavi.library.net.tcp;

import java.util.HashMap;

/******************************************************
 * 缓存消息索引及对应消息对象
 * 		在执行“发消息”时将消息头中的“流水号”和消息体中的
 * “命令字”用HashMap缓存下来，并在收到应答时，按流水号
 * 获取消息体中的命令字。
 *****************************************************/
public class CachedMessageIndex {

	/**
	 * Accessed through the synchronized methods below; puts come from the sending side and gets
	 * and removes from the socket reader threads.
	 */
	public static HashMap<String, String> cachedMap = new HashMap<String, String>();
	
	/***************************************************
	  * 方法说明：根据消息“流水号”，获取缓存的消息的“命令字”
	  * @param index 消息“流水号”
	  * @return String 消息的“命令字”
	 **************************************************/
	public static synchronized String get(String index) {
		return cachedMap.get(index);
	}
	
	/***************************************************
	  * 方法说明：缓存消息的“流水号”和“命令字”
	  * @param index 消息“流水号”
	  * @param messageId 消息的“命令字”
	 **************************************************/
	public static synchronized void put(String index, String messageId) {
		cachedMap.put(index, messageId);
	}
	
	/***************************************************
	  * 方法说明：根据消息“流水号”，删除缓存的消息的“命令字”
	  * @param index 消息“流水号”
	 **************************************************/
	public static synchronized void remove(String index) {
		cachedMap.remove(index);
	}
}
