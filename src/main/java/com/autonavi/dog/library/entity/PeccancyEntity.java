/*
 * Holds the vehicle details for a violation query: frame, plate and engine numbers as strings and
 * the color as an int code. The setters store values unchecked, so null or empty strings pass
 * through.
 */
package com.autonavi.dog.library.entity;

/**
 * 实体类  违章查询车辆信息
 */
public class PeccancyEntity {
	
	/**
	 * 车架号
	 */
	public String carFrame;
	/**
	 * 车牌号
	 */
	public String carNum;
	/**
	 * 颜色
	 */
	public int carColor;
	
	
	/**
	 * 发动机号
	 */
	public String engineNum;


	public int getCarColor() {
		return carColor;
	}

	public String getCarFrame() {
		return carFrame;
	}

	public String getCarNum() {
		return carNum;
	}

	public String getEngineNum() {
		return engineNum;
	}

	public void setCarColor(int carColor) {
		this.carColor = carColor;
	}

	public void setCarFrame(String carFrame) {
		this.carFrame = carFrame;
	}

	public void setCarNum(String carNum) {
		this.carNum = carNum;
	}

	public void setEngineNum(String engineNum) {
		this.engineNum = engineNum;
	}
	
	
}
