/*
 * Sends a terminal registration as an XML POST through Controller and reports the platform's
 * response code to a callback. The static request flag lets only one registration be in flight:
 * registerDevice sets it before queueing the command, and the handler clears it when any reply
 * message arrives.
 */
package com.autonavi.dog.library.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.autonavi.dog.library.net.entity.RegisterResponse;
import com.autonavi.dog.library.net.entity.ResponseBase;
import com.autonavi.dog.library.utils.Util;
import com.autonavi.library.net.Controller;
import com.autonavi.library.net.RequestType;
import com.autonavi.library.net.http.Command;

public class RegisterRequest {
		public static String url = "";
		public static void registerDevice(String dmcode, Context context, final IResponseCallback callback) {
			// Calls made while a registration is pending are dropped silently, without invoking
			// the callback.
			if (request) {
				return;
			}
			StringBuffer buffer = new StringBuffer();
			buffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			buffer.append("<clouddog serviceName=\"terminalRegister\">");
			buffer.append("<entId>").append(dmcode).append("</entId>");
			buffer.append("<deviceId>").append(Util.getTelephoneImei(context)).append("</deviceId>");
			buffer.append("<flag>").append("1").append("</flag>");
			buffer.append("</clouddog>");
			
			request = true;
			// The no-argument Handler binds to the Looper of the thread that calls registerDevice,
			// so replies are handled on that thread.
			final Command command = new Command(90, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					request = false;
					Object object = msg.obj;
					
					if(object instanceof Command) {
						Command cmd = (Command)object;							
						RegisterResponse usResp = (RegisterResponse)cmd._resData;
						// No callback is made when the reply carries no parsed RegisterResponse,
						// but the flag has already been cleared at this point.
						if (usResp == null) {
							return;
						}						
						
						ResponseBase base = new ResponseBase();
						base.setData(usResp.getCode());
						callback.callback(base);
						}
				}
			});
			// Posts to whatever url holds at call time; it starts as an empty string.
			command._url = url;
			command._requestType = RequestType.POST;						
			command._class = RegisterResponse.class;
			command._param = buffer.toString();
			Controller.getInstance(context).addCommand(command);
		}
		
		public static boolean request;
 }
