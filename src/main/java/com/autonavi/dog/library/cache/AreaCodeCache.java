/*
 * Keeps one lazily created, process-wide area code. The previous code is seeded from the cached
 * config file on first use, and each change is written back there. setAreaCode accepts at most one
 * update per five minutes and notifies a registered listener on a real change.
 */
package com.autonavi.dog.library.cache;

import android.util.Log;

import com.autonavi.dog.library.utils.ConfigFileManager;
import com.autonavi.dog.library.utils.Logger;

public class AreaCodeCache {
	public static AreaCodeCache cache;
	public String areaCode;
	
	public boolean areaChanged;
	
	public static long LAST_CHANGED_TIME;
	
	public IAreaChangedListener areaChangedListener;

	public interface IAreaChangedListener{
		public void areaChanged();
	}
	
	public static AreaCodeCache getInstance(){
		if(cache==null){
			cache = new AreaCodeCache();
		}
		return cache;
	}
	
	public String getAreaCode(){
		return areaCode;
	}
	
	public void setAreaChangedListener(IAreaChangedListener areaChangedListener){
		this.areaChangedListener=areaChangedListener;
	}
	
	/**
	 * Calls within 300000 ms of the last accepted call are dropped along with their new code.
	 * LAST_CHANGED_TIME starts at 0, so the first call always passes.
	 */
	public void setAreaCode(String areaCode){

		// 如果请求时间间隔低于5分钟，本次不请求新数据
		if (System.currentTimeMillis() - LAST_CHANGED_TIME < 300000) {
			return;
		}
		LAST_CHANGED_TIME = System.currentTimeMillis();
		
		// The previous code comes from the config file, so an incoming code equal to the stored
		// one counts as no change.
		if(this.areaCode==null){
            boolean isExist = false;
            try{ isExist = ConfigFileManager.initConfigFile();
            }catch (Exception e) {e.printStackTrace(); }
            
            if(isExist==false){
                Log.e("AreaCodeCache", "缓存文件加载失败");
            }else{
                String curCode = ConfigFileManager.readValue(ConfigFileManager.CACHED_AREA);
                this.areaCode=curCode;
            }
		}
		
		if (areaCode.equals(this.areaCode)) {
		    return;
		}
		
		Logger.writeFileToSDFormat("当前区域="+areaCode+"切换区域="+this.areaCode, "cmd.txt");
		
		ConfigFileManager.updateValue(ConfigFileManager.CACHED_AREA,areaCode);
		
		// The listener runs before this.areaCode is replaced, so getAreaCode still returns the old
		// code inside areaChanged(). It is skipped when the old code is "0".
		if(areaChangedListener!=null){
			if(!"0".equals(this.areaCode)){
				areaChangedListener.areaChanged();
				areaChanged=true;
			}
		}
		
		this.areaCode=areaCode;
	}
	
	
	
}
