/*
 * Starts an electronic-eye data download for a user through DogSDK, storing the request time in
 * curTime first.
 */
package com.autonavi.dog.library.eeye;

import com.autonavi.dog.library.DogSDK;
import com.autonavi.dog.library.entity.UserEntity;

/**
 * 电子眼管理类
 */
public class EeyeController {
    
    public static long curTime;
    
    /**电子眼总条数*/
    public static int totalNumDown;
    
    /**电子眼信息数组*/
    public static byte[] datasDown;
    
    
    
    
    /**
     * 向服务器请求电子眼数据
     * @param mUserEntity 用户实体类
     */
    public static void getDownInfo(UserEntity mUserEntity){
        
        // A null user sends no request and leaves curTime unchanged.
        if(mUserEntity==null){
            return ;
        }
       curTime = System.currentTimeMillis();
        
        DogSDK.getEeyeDown(mUserEntity);
        
    }
    
}
