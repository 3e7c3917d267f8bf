/*
 * Holds one parsed reply: cmdKey is the command word cached for the reply's serial number, and
 * data is the decoded body, or null when none was extracted.
 */
package com.autonavi.library.net.tcp;

/****************************************************************************
 * 功    能：接收消息包
 ***************************************************************************/
public class ResponseBase {
	
	public String cmdKey;		// 命令字
	public Object data; 	// 数据包内容
	
	public String getCmdKey() {
		return cmdKey;
	}
	public Object getData() {
		return data;
	}
	public void setCmdKey(String cmdKey) {
		this.cmdKey = cmdKey;
	}
	public void setData(Object data) {
		this.data = data;
	}
	
	
}
