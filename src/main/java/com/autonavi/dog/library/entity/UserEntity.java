/*
 * Carries the request fields for an electronic-eye data download. Values are stored unchecked
 * through public fields and accessors.
 */
package com.autonavi.dog.library.entity;

/**
 * 实体类  电子眼下载时必须的请求信息
 *用户的车辆对应的区域编号（从值0开始），例如区域0，区域1，区域2…… 
 */
public class UserEntity {
	
	/**
	 * 电子眼数据库IMEI
	 */
	public String imei;
	/**
	 * 电子眼库版本号
	 */
	public int version;
	
	/**
	 * There is no range check; setAreaNum accepts any int, negatives included.
	 */
	public int areaNum;

	/**
	 * 下载包seq 
	 */
	public int seq;
	/**
     *最新电子眼库版本号
     */
    public double new_dataversion;
	
	public int getAreaNum() {
		return areaNum;
	}
	public String getImei() {
		return imei;
	}
	/**
	 * new_dataversion is a double while version is an int, so comparing the two widens version to
	 * double.
	 */
	public double getNew_dataversion() {
		return new_dataversion;
	}
	public int getSeq() {
		return seq;
	}
	public int getVersion() {
		return version;
	}
	public void setAreaNum(int areaNum) {
		this.areaNum = areaNum;
	}
	public void setImei(String imei) {
		this.imei = imei;
	}
	public void setNew_dataversion(double new_dataversion) {
		this.new_dataversion = new_dataversion;
	}
	public void setSeq(int seq) {
		this.seq = seq;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	
	

}
