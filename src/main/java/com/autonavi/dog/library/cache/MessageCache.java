/*
 * Buffers messages for spoken announcement in one static map under three keys: a list of EeyeBean
 * entries, a single traffic object and a list of other objects. Each add method stores its item
 * and, when DogSDK.ISPEAKING is false, calls DogSDK.addMessageCallback. getMessage then hands out
 * one item per call: eye entries first, then traffic, then others. voiceList remembers the
 * longitude and time of entries announced beyond distance 50, and addEyes uses it to drop nearer
 * entries whose longitude was never recorded.
 */
package com.autonavi.dog.library.cache;

import android.content.Context;
import android.util.Log;

import com.autonavi.dog.library.DogSDK;
import com.autonavi.dog.library.entity.EeyeBean;
import com.autonavi.dog.library.utils.EyeStringUtil;
import com.autonavi.dog.library.utils.Logger;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class MessageCache {
	
	public static ArrayList<Object> eyeList;
	
	public static ArrayList<Object> otherList;
	
	//key==eye类型播报列表
	public static String EYE="eye";
	//key==通知栏类型播报列表
	public static String OTHER="other";
	//key==实况路况类型播报列表
	public static String TRAFFIC="traffic";
	
	
	/**
	 * Created lazily by whichever add method runs first; getMessage returns null until then.
	 */
	public static ConcurrentHashMap<String,Object> cachedMap;
	
	
	/**
	 * Beans with lon 0 are discarded. In voice model 0 only types listed in easyVoiceList are
	 * queued; other models queue every type.
	 */
	public static synchronized void addEye(Object eyeObject,Context mContext){
	    
		if(eyeObject == null) return;
		if(!(eyeObject instanceof EeyeBean)) return;
		if(cachedMap==null){
			cachedMap=new ConcurrentHashMap<String, Object>();
		}
		if(eyeList==null){
		    eyeList=new ArrayList<Object>();
		}
		EeyeBean mEeyeBean = (EeyeBean)eyeObject;
		Log.e("DOGSdk", "添加电子眼：" + mEeyeBean.type);
        if (mEeyeBean.lon == 0) {
            return;
        }
        
        if (easyVoiceList == null || easyVoiceList.length==0) {
            String t = EyeStringUtil.readVoiceValue(100);//获取配置文件信息
            // Splits on the full-width comma. Each entry must parse as an integer, or
            // Integer.valueOf throws in the loop below.
            easyVoiceList = t.split("，");
        }
		
		if(DogSDK.getVoiceModel()==0){
		//简洁模式
	        boolean isAdd=false;
	        short addType = mEeyeBean.type;
            for (String msg : easyVoiceList) {
                if (addType == Integer.valueOf(msg)) {
                    isAdd=true;
                    break;
                }
	        }
	       if(isAdd) addEyes(eyeList,mEeyeBean);
	       
	    }else{
	        addEyes(eyeList,mEeyeBean);
	    }
        
        cachedMap.put(EYE, eyeList);
        
      Logger.writeFileToSDFormat("OTHER="+EyeStringUtil.stringByEyeBean(mContext,mEeyeBean)+"\n", "message.txt");
		
		if(DogSDK.ISPEAKING==false){
			DogSDK.addMessageCallback();
		}
	
	}
	/**
	 * While DogSDK.ISPEAKING is true, the pending list is cleared and the new bean is dropped.
	 * With an empty voiceList every bean is queued. Otherwise searchType returning true means the
	 * longitude was never recorded, and such a bean is dropped at distance 1 or at 50 and below;
	 * for example, distance 30 with no matching record is dropped. Beans beyond 50 are always
	 * queued.
	 */
	public static void addEyes(ArrayList<Object> list,EeyeBean mEyeBean){
	    
	    //正在播报，将缓存消息清空
	    if(list!=null){
	        if(DogSDK.ISPEAKING){
                Log.e("DOGSdk", "正在播报：" + mEyeBean.type);
	            list.clear();
	            return;
	        }
	    }

	    if(voiceList!=null && voiceList.size()>0){
	        //10米范围内播报则删除
	        if(mEyeBean.distance==1 && searchType(mEyeBean.lon)){
	            Logger.writeFileToSDFormat("EYE=删除没播报过的电子已通过\n", "message.txt");
	            return;
	        }

	        //50米
	        else if(mEyeBean.distance>50){
	            //移除超过20分钟的播报记录
	            for(int i=0;i<voiceList.size();i++){
	                String msg=voiceList.get(i);
	                String msgs[]=msg.split(";");
	                if(msgs.length==2){
                        // At most one record older than 1,200,000 ms is removed per call, because
                        // of the break after the first removal.
                        long time=Long.valueOf(msgs[1]);
                        if((System.currentTimeMillis()-time)>20*60*1000){
                          voiceList.remove(i);
                          break;
                      }
	                }

	            }
	        }
	        //50米-30米
	        else{
	            if(searchType(mEyeBean.lon)){
	                Logger.writeFileToSDFormat("EYE=删除没播报过的叮当\n", "message.txt");
	                return ;
	            }
	        }
	    }
        Log.e("DOGSdk", "添加电子眼------" + mEyeBean.type);
	    list.add(mEyeBean);
	  
	}
	
	public static synchronized void addOther(Object object){

	    Logger.writeFileToSDFormat("OTHER="+object.toString()+"\n", "cmd.txt");
        
		if(cachedMap==null){
			cachedMap=new ConcurrentHashMap<String, Object>();
		}
		if(otherList==null){
			otherList=new ArrayList<Object>();
		}
		otherList.add(object);
		cachedMap.put(OTHER, otherList);

		if (DogSDK.ISPEAKING == false) {
			DogSDK.addMessageCallback();
		}
		
	}
	
	public static synchronized void addTraffic(final Object obj){

        Logger.writeFileToSDFormat("TRAFFIC="+obj.toString()+"\n", "message.txt");

		if(cachedMap==null){
			cachedMap=new ConcurrentHashMap<String, Object>();
		}
		
		// A new traffic object replaces any pending one rather than queuing behind it.
		cachedMap.put(TRAFFIC, obj);
		
		if(DogSDK.ISPEAKING==false){
			DogSDK.addMessageCallback();
		}
		
		//90秒后清理
		new Thread(new Runnable() {
			@Override
			public void run() {
				try { Thread.sleep(1000 * 90);
				} catch (InterruptedException e) {e.printStackTrace();}
				// ConcurrentHashMap.contains checks values. The two-argument remove deletes only
				// while TRAFFIC still maps to this object, so a newer traffic message stored in
				// the meantime survives.
				if(cachedMap.contains(obj))cachedMap.remove(TRAFFIC, obj);
			}
		}).start();
	}
	
	/**
	 * Entries have the form "lon;millis" and are added by getMessage.
	 */
	public static ArrayList<String> voiceList;
	public static String[] easyVoiceList;//播放类型设置
	
	/**
	 * 取缓存的消息对象（1,电子眼，2,实况路况，3，小广告）
	 */
	@SuppressWarnings("unchecked")
	public static synchronized Object getMessage(Context mContext){
		if(cachedMap==null) {
		    
		    return null;
		}
		
		// The head eye bean is turned into its announcement string, registered with
		// DogSDK.addBeanToMap and removed, and the string is returned instead of the bean. Traffic
		// and other objects are returned as stored.
		Object eyes = cachedMap.get(EYE);
        if(eyes!=null){
            
            ArrayList<Object> objects = (ArrayList<Object>)eyes;
            int size=objects.size();
            if(size!=0){
                    EeyeBean eEyeBean =(EeyeBean) objects.get(0);
                    String result = EyeStringUtil.stringByEyeBean(mContext,eEyeBean);
                    Log.e("MessageCache","语音:"+result);
                    if(voiceList==null){
                        voiceList=new ArrayList<String>();
                    }
                    // Only announcements beyond distance 50 are recorded, which is what later lets
                    // close-range beans for the same longitude through addEyes.
                    if(eEyeBean.distance>50){
                        voiceList.add(eEyeBean.lon+";"+System.currentTimeMillis());
                    }
                    Logger.writeFileToSDFormat("电子眼类型="+eEyeBean.type+"电子眼="+result+"\n", "eye.txt");
                    Log.e("ff","电子眼类型="+eEyeBean.type+"电子眼="+result);
                    DogSDK.addBeanToMap(result, eEyeBean);
                    objects.remove(eEyeBean);
                    return result;
            }
        }
        
		Object traffic = cachedMap.get(TRAFFIC);
		if(traffic!=null){
			cachedMap.remove(TRAFFIC);
			return traffic;
		}
		
		Object other = cachedMap.get(OTHER);
		if(other!=null){
			ArrayList<Object> others = (ArrayList<Object>)other;
			int size = others.size();
			if(size!=0){
				return others.remove(0);
			}
		}
		
		return null;
	}
	/**
	 * 判断语音集合中是否包含某个电子眼经度
	 * 
	 * @param lon
	 * @return true:未包含，false:已包含
	 */
	public static boolean searchType(double lon) {
		// Returns true when no well-formed entry's longitude exactly equals lon; for example, lon
		// 116.39 against ["116.39;1000"] gives false. voiceList must be non-null.
		boolean flag = true;
		for (int i = 0; i < voiceList.size(); i++) {
			String s = voiceList.get(i);
			String[] t = s.split(";");
			if(t.length==2){
				double recordedLon = Double.valueOf(t[0]);
				if (recordedLon == lon) {
					flag = false;
					break;
				}
			}
			
		}
		return flag;
	}
}
