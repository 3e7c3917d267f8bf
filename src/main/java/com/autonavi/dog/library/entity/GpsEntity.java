/*
 * Describes one GPS fix as a row of the GpsEntity table. The @Id and @Column annotations map each
 * field to the named column, with id stored as gps_id. Beyond that mapping it is a plain holder
 * with public fields and accessors.
 */
package com.autonavi.dog.library.entity;

import com.autonavi.library.db.annotation.Column;
import com.autonavi.library.db.annotation.Id;
import com.autonavi.library.db.annotation.Table;

/**
 * 实体类  GPS参数信息
 */
@Table(name = "GpsEntity")
public class GpsEntity {
	
    //key索引id
    @Id(column = "gps_id")
	public int id;
    /**
     * 定位时间
     */
    @Column(column = "localTime")
    public long localTime;
    /**
     * 速度
     */
    @Column(column = "speed")
    public float speed;
    /**
     * 角度
     */
    @Column(column = "angle")
    public int angle;
	/**
	 * 经度
	 */
    @Column(column = "lon")
	public int lon;
	/**
     * 海拔
     */
    @Column(column = "height")
	public int height;
	/**
	 * 纬度
	 */
    @Column(column = "lat")
	public int lat;
	/**
     * 当前时间
     */
    @Column(column = "time")
	public String time;
	/**
     * 设备状态
     */
    @Column(column = "state")
	public int state;
	
	public int getAngle() {
		return angle;
	}
	/**
	 * Converts a negative height to its absolute value in the field itself before returning it.
	 * Integer.MIN_VALUE cannot be negated and stays negative.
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
	/**
	 * localTime is a long while time is a String; nothing here converts between the two.
	 */
	public long getLocalTime() {
		return localTime;
	}
	public int getLon() {
		return lon;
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
	public void setAngle(int angle) {
		this.angle = angle;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public void setLat(int lat) {
		this.lat = lat;
	}
	public void setLocalTime(long localTime) {
		this.localTime = localTime;
	}
	public void setLon(int lon) {
		this.lon = lon;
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

}
