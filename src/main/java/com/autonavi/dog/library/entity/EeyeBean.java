package com.autonavi.dog.library.entity;

/**
 * Camera announcement data; distance is compared against 1 and 50 in MessageCache.
 */
public class EeyeBean{
	//经度
	public double lon;
	//纬度
	public double lat;
	//电子眼类型
	public short type;
	//方向角
	public short angle;
	//距离
	public short distance;
	//限速
	public short info;

}
