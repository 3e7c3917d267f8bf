/*
 * Runs one HTTP request described by a Command and turns the reply into an android Message. excute
 * picks GET or POST from the command's request type, and the chosen helper fetches an HttpData
 * through HttpDataService. getMessage then decodes the bytes by the command's parse type, stores
 * success or failure and the result on the command itself, and wraps the command in the Message.
 */
package com.autonavi.library.net.http;

import android.content.Context;
import android.os.Message;

import com.autonavi.library.net.Controller;
import com.autonavi.library.net.PraseType;
import com.autonavi.library.net.RequestType;
import com.autonavi.library.prase.xml.usercalls.XmlToBeanAnaly;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Operation {
	public static Operation _operation;

	/**
	 * Lazily creates the one shared instance; synchronized so concurrent first calls still build
	 * only one.
	 */
	public synchronized static Operation getInstance(){
		if(_operation==null){
			_operation = new Operation();
		}
		return _operation;
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private Message extcutePraseForXMLGet(Context context,Command command,String url,Class classType) throws IllegalAccessException, IOException{
		return getMessage(command, classType, HttpDataService.httpGet(command._param,url));
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private Message extcutePraseForXMLPost(Context context,Command command,String url,Class classType) throws IllegalAccessException, IOException{
		Message msg;
		// A String parameter is sent through httpPostForRrl, any other parameter object through
		// httpPost.
		if(command._param instanceof String){
			msg = getMessage(command,classType, HttpDataService.httpPostForRrl((String) command._param, url));
		}else{
			msg = getMessage(command, classType, HttpDataService.httpPost(command._param, url));				
		}
		return msg;
	}
	
	@SuppressWarnings("rawtypes")
	private Message getMessage(Command command, Class classType,HttpData httpData){
		Message msg;
		try {
		     Object nData = null;
			// JSON is bound to classType with Gson, NULL keeps the raw UTF-8 text, and every other
			// parse type goes through the XML bean parser.
			if(command._praseType.equals(PraseType.JSON)){
				   Gson gson = new GsonBuilder().create();
				   nData = gson.fromJson(new String(httpData.getByteArray(), "UTF-8"),classType);
			}else if(command._praseType.equals(PraseType.NULL)){
				nData = new String(httpData.getByteArray(), "UTF-8");
			}else{
				XmlToBeanAnaly anaylse = new XmlToBeanAnaly();
				InputStream inputStream;
				try {
                    inputStream = new ByteArrayInputStream(httpData.getByteArray());
                    nData = anaylse.xmlToBean(inputStream, classType);
                    inputStream.close();
                } catch (Exception e) {
                    // An XML parse failure is only printed; nData stays null, so the command is
                    // marked as a failure below.
                    e.printStackTrace();
				}
			}
			msg = Message.obtain(); // 需要回复消息
			if(nData==null){
				command._isSuccess = Controller.FAILURE;
			}else{
				command._isSuccess = Controller.SUCCESS;
				command._resData = nData;
			}
			// The handler keys on _cmdKey and reads _isSuccess and _resData from the command
			// carried in obj.
			msg.what = command._cmdKey;
			msg.obj = command;
		} catch (Throwable e) {
			// 原样抛出，不包装
			throw rethrow(e);
		}
		return msg;
	}
	
	public Message excute(Context context,Command command) throws IllegalAccessException, IOException{
		Message msg = null;
		if(command._requestType.equals(RequestType.POST)){
			msg = extcutePraseForXMLPost(context,command,command._url, command._class);
		}else{
			msg = extcutePraseForXMLGet(context,command,command._url, command._class);
		}
		return msg;
	} 

	/**
	 * The cast to T is erased at run time, so the original Throwable is thrown as is, checked or
	 * not, without being declared; the RuntimeException return type lets callers write throw
	 * rethrow(e).
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
