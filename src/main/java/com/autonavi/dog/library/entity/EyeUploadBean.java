/*
 * Plain data holder for one upload report. Every field is public, so the getters and setters are
 * only optional access paths. Position and heading are ints, while speed is a float.
 */
package com.autonavi.dog.library.entity;

public class EyeUploadBean {

	
	/**
	 * 当前时间
	 */
	public String time;
	/**
	 * 速度
	 */
	public float speed;

	/**
	 * 海拔高度
	 */
	public int height;
	/**
	 * 行进方向
	 */
	public int direction;

	/**
	 * 设备状态1.开机 2.睡眠 3.关机
	 */
	public int state;

	/**
	 * 操作类型 1.上报 2.忽略
	 */
	public int opType;

	/**
	 * 方向角
	 */
	public int angle;
	/**
	 * 类型 25 摄像头 29 流动区间测速
	 */
	public int type;
	/**
	 * 经度
	 */
	public int lon;

	/**
	 * 纬度
	 */
	public int lat;

	/**
	 * 限速值
	 */
	public int limitSpeed;

	public int getAngle() {
		return angle;
	}

	public int getDirection() {
		return direction;
	}

	/**
	 * Returns the absolute height and writes it back into the field, so later direct reads also
	 * see it positive. Integer.MIN_VALUE stays negative because its negation overflows.
	 */
	public int getHeight() {
		if(height<0){
			height=0-height;
		}
		
		return height;
	}

	public int getLat() {
		return lat;
	}

	public int getLimitSpeed() {
		return limitSpeed;
	}

	public int getLon() {
		return lon;
	}

	public int getOpType() {
		return opType;
	}

	public float getSpeed() {
		return speed;
	}

	public int getState() {
		return state;
	}

	public String getTime() {
		return time;
	}

	public int getType() {
		return type;
	}

	public void setAngle(int angle) {
		this.angle = angle;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	/**
	 * Stores the value as given, sign included; only getHeight changes it.
	 */
	public void setHeight(int height) {
		this.height = height;
	}

	public void setLat(int lat) {
		this.lat = lat;
	}

	public void setLimitSpeed(int limitSpeed) {
		this.limitSpeed = limitSpeed;
	}

	public void setLon(int lon) {
		this.lon = lon;
	}

	public void setOpType(int opType) {
		this.opType = opType;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setType(int type) {
		this.type = type;
	}

}
