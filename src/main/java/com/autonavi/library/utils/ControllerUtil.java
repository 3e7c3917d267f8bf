/*
 * Routes a network command to the HTTP or UDP controller picked by its request profile, and
 * destroys the threads of both controllers together; a static table maps three numeric error codes
 * to Chinese messages.
 */
package com.autonavi.library.utils;

import android.content.Context;

import com.autonavi.library.net.Controller;
import com.autonavi.library.net.ControllerUDP;
import com.autonavi.library.net.RequestProfile;

import java.util.HashMap;

/**
 * 网络请求命令执行管理类
 */
public class ControllerUtil {
	
	private static HashMap<String,String> netErrorCodeMap = new HashMap<String,String>();
	
	static{
		netErrorCodeMap.put("10001", "网络请求超时");
		netErrorCodeMap.put("10002", "网络连接失败");
		netErrorCodeMap.put("10003", "IO异常");
	}
	
	/**
	 * 添加网络请求命令
	 * @param context
	 * @param command
	 * @param requestProfile
	 */
	public static void add(Context context,Object command,RequestProfile requestProfile){
		// A profile that is neither HTTP nor UDP, null included, matches no branch, so the command
		// is dropped without error.
		if(requestProfile == RequestProfile.HTTP){
			Controller.getInstance(context).addCommand(command);
		}else if(requestProfile == RequestProfile.UDP){
			ControllerUDP.getInstance(context).addCommand(command);
		}
	}
	
	/**
	 * 销毁所有网络请求命令
	 * @param context
	 */
	public static void destory(Context context)
	{
		Controller.getInstance(context).destroyAllThread();
		ControllerUDP.getInstance(context).destroyAllThread();
	}
	
	

}
