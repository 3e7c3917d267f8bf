/*
 * Holds one HTTP request's settings and its outcome: URL, parameters, GET or POST type, parse
 * type, target handler, result data, status code, and flags for cancel, retry count and caching.
 * Both constructors set the key and handler and stamp _id.
 */
package com.autonavi.library.net.http;

import android.os.Handler;

import com.autonavi.library.net.PraseType;
import com.autonavi.library.net.RequestType;

/**
 * HTTP请求包装类
 * 
 */
public class Command {

	/**
	 * Http请求命令对应的key
	 */
	public int _cmdKey = 0;
	/**
	 * 指令结果
	 */
	public int _isSuccess = 0;
	/**
	 * 请求的URL
	 */
	public String _url;
	/**
	 * URL中或HTTP头中所带的数据
	 */
	public Object _param = null;
	/**
	 * request的类型 POST | GET 默认为GET
	 */
	public RequestType _requestType = RequestType.GET;
	/**
	 * 回调接口
	 */
	public Handler _handler = null;
	/**
	 * 解析类
	 */
	public Class _class;
	/**
	 * PraseType 数据解析类型，默认为XML
	 */
	public PraseType _praseType = PraseType.XML;
	/**
	 * HTTP返回的数据
	 */
	public Object _resData = null;
	/**
	 * 返回错误码
	 */
	public String _stateCode = null;
	
	/**
	 * 是否取消线程
	 */
	public boolean _isCancel = false;

	/**
	 * 返回自动重发的次数
	 */
	public int _ReconnectNum = 0;
	
	/**
	 * 是否需要缓存
	 */
	public boolean _isFlashCache = false;
	
	/**
	 * 唯一标识
	 */
	public long _id;
	
	public Command(Handler callBack) {
		_cmdKey = 0;
		_handler = callBack;

		// _id is the creation time in milliseconds, so two commands created in the same
		// millisecond share an id.
		_id=System.currentTimeMillis();
	}

	public Command(int cmdKey, Handler callBack) {
		_cmdKey = cmdKey;
		_handler = callBack;

		_id=System.currentTimeMillis();
	}
}
