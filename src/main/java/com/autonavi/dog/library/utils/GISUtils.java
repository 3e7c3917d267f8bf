/*
 * Geometry helpers on longitude/latitude in degrees. They give the great-circle distance in
 * metres, the bearing between two points, whether a bearing falls within a sector around a
 * heading, and a bounding-box check on coordinates. The methods share no state beyond public
 * static constants.
 */
package com.autonavi.dog.library.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class GISUtils {
	
	public static double EARTH_RADIUS = 6378137.0;
	public static int DEGREE = 111;
	
	public static double rad(double d) {
		return d * Math.PI / 180.0;
	}
	
	/**
	 * Uses the haversine formula on a sphere of EARTH_RADIUS metres. Math.round returns a long, so
	 * dividing by 10000 is integer division and s ends up in whole metres before formatting. The
	 * formatter uses Locale.US so the decimal point is '.', which Double.parseDouble needs.
	 */
	public static double getDistance(double lat1, double lng1, double lat2, double lng2) {
		DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
		double radLat1 = rad(lat1);
		double radLat2 = rad(lat2);
		double a = radLat1 - radLat2;
		double b = rad(lng1) - rad(lng2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		s = s * EARTH_RADIUS;
		s = Math.round(s * 10000) / 10000;
		String disStrValue = df.format(s);
		return Double.parseDouble(disStrValue);
	}
	
	/**
	 * Gives the bearing from (sx, sy) to (ex, ey) in degrees clockwise from north. The arcx < 0
	 * branch moves atan's result into the left half-plane, and equal x values are handled apart to
	 * avoid dividing by zero. Example: due east gives 0 rad, then 2.5π − 0 = 2.5π, which is over
	 * 2π, so the result is 0.5π = 90°. Due north gives 0.5π, then 2π, which is not over 2π, so it
	 * returns 360 rather than 0.
	 */
	public static double calcAngle(double sx, double sy, double ex, double ey)
	{
		double dbangle = 0.0;
		if (ex != sx) {
			double arcx = ex - sx;
		    dbangle = Math.atan((ey - sy) / (Math.cos((ey + sy) * 0.008726646) * arcx));
		    if (arcx< 0) {
		        dbangle += Math.PI;
		    }
		    else if (dbangle < 0) {
		        dbangle += Math.PI * 2.0;
		    }
		}
		else
		{
		    if (ey > sy) {
		        dbangle = Math.PI * 0.5;
		    }
		    else {
		        dbangle = Math.PI * 1.5;
		    }
		}
		
		//转换为以正北为0、顺时针增加的角度
		dbangle = Math.PI * 2.5 - dbangle; 
		if (dbangle > 2 * Math.PI) {
			dbangle = dbangle - Math.PI * 2;
		}
		double	angle = dbangle;
		angle =angle/ Math.PI * 180;
		return angle;
	}

	
	 /**
	  * [0,360.0]
	 * @param userAngle
	 * @param headerAngle
	 * @param rangeAngle
	 * @return
	 */
	public static boolean inAngle(double userAngle, double headerAngle, double rangeAngle) {
		 // The sector is headerAngle ± rangeAngle/2 with open ends; when it crosses 360 or 0 it is
		 // checked as two pieces. Example: heading 350 with range 40 spans 330..370, so user
		 // angles above 330 or below 10 match.
		 if(rangeAngle > 360.0 || rangeAngle < 0){
			 return false;
		 }
		 double rightAngleNum = rangeAngle/2.0;
		 
		 double uAngle = headerAngle+rightAngleNum;//right
		 double dAngle = headerAngle-rightAngleNum;//down
		 
		 if(uAngle<=360&&dAngle>=0){
			 if(userAngle>dAngle && userAngle<uAngle){
				 return true;
			 }
		 }else if(uAngle>360){
			 if( userAngle > dAngle || userAngle < (uAngle-360) ){
				return true;
			 }
		 }else if(dAngle < 0 ){
			 if( userAngle > (360 + dAngle) || userAngle < uAngle ){
					return true;
			 }
		 }
		 
		 return false;
	}
	
	public static final float minX = 73.66666667f;
	public static final float minY = 3.866666F;
	public static final float maxX = 135.0416667f;
	public static final float maxY = 53.55f;

	/**
	 * Accepts only positive coordinates inside the minX..maxX longitude and minY..maxY latitude
	 * box; the !(x > 0.0) form also rejects NaN.
	 */
	public static boolean isLocationValid(double lng, double lat) {
		if (!(lng > 0.0) || !(lat > 0.0)) {
			return false;
		}
		if (lng > maxX || lng < minX) {
			return false;
		}
		if (lat > maxY || lat < minY) {
			return false;
		}
		return true;
	}
}
