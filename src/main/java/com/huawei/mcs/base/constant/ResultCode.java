/*
 * Holds server result codes as strings, with one success value and error codes grouped by area;
 * because they are strings, comparisons need equals rather than ==.
 */
package com.huawei.mcs.base.constant;

/**
 * Description: 错误码常量定义类<br> 
 * 
 */

public class ResultCode
{
    /**
     * Success is the string "0", not a number.
     */
    public static final String MCS_RESULT_SUCCESS = "0";
    
    /**
     * Error codes here and in LoginErrorCode are nine-digit strings whose constant names end in
     * their last digits; 9441 and 9442 share one meaning, as do 9434 and 9435.
     */
    public interface CommonErrorCode
    {
        /**
         * 鉴权码不正确
         */
        String ERROR_CODE_200000206 = "200000206";
    }
    
    /**
     * 登录相关的错误码
     * 
     */
    public interface LoginErrorCode
    {
        /**
         * 提示账户或者密码不正确
         */
        String LOGIN_ERROR_CODE_9441 = "200049441";
        
        /**
         * 提示账户或者密码不正确
         */
        String LOGIN_ERROR_CODE_9442 = "200049442";
        
        /**
         * 提示账户密码多次输入错误
         */
        String LOGIN_ERROR_CODE_9434 = "200049434";
        
        /**
         * 提示账户密码多次输入错误
         */
        String LOGIN_ERROR_CODE_9435 = "200049435";
        
        /**
         * 提示IMEI不支持
         */
        String LOGIN_ERROR_CODE_9504 = "200059504";
        
        /**
         * 自切错误
         */
        String LOGIN_ERROR_CODE_4006 = "200044006";
    }
}
