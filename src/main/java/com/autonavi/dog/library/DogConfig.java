package com.autonavi.dog.library;

/**
 * 打狗客户端的各种开关
 * 
 */
public class DogConfig {
	
	/**
	 * 使用的客户类型
	 */
	public static final Customer CUSTOMER = Customer.YUNGOU;
    /**
     * 本地线路开关，true:测试线路，false:线上线路;
     */
    public static final boolean IS_WST = false;
}
