/*
 * Asks DogSDK for weather at a GPS position and caches a usable reply in MessageCache. The reply
 * is handled inside the callback given to DogSDK.getWeather, not by the return of getWeatherInfo.
 */
package com.autonavi.dog.library.weather;

import android.text.TextUtils;

import com.autonavi.dog.library.DogSDK;
import com.autonavi.dog.library.cache.MessageCache;
import com.autonavi.dog.library.entity.GpsEntity;
import com.autonavi.dog.library.net.DefaultMessageFactory;
import com.autonavi.dog.library.net.IResponseCallback;
import com.autonavi.dog.library.net.entity.ResponseBase;

/**
 * @ClassName: WeatherController
 * @Description: TODO(该类提供天气信息获取、解析)
 */
public class WeatherController {

	/**
	 * 
	 * @Title: getWeatherInfo
	 * @Description: TODO(通过gps请求天气，解析并存储返回天气结果)
	 * @param @param entity 位置信息类
	 */
	public static void getWeatherInfo(final GpsEntity entity) {
		// A null position sends no request at all.
		if (entity == null) {
			return;
		}
		DogSDK.getWeather(entity, new IResponseCallback() {

			@Override
			public void callback(ResponseBase responseBase) {
				// A null response or null data is dropped, so a failed request leaves MessageCache
				// unchanged.
				if (responseBase == null || responseBase.getData() == null) {
					return;
				}
				// Only replies whose command key equals WEATHER_ID are cached.
				if (responseBase.getCmdKey().equals(
						DefaultMessageFactory.WEATHER_ID)) {
					// The data is cast to String, and an empty string is not cached.
					String weather = (String) responseBase.getData();
					if (!TextUtils.isEmpty(weather)) {
						MessageCache.addOther(weather);
					}
				}
			}
		});
	}
}
