/*
 * Gives Chinese text for the upload and download error codes 91001 to 91010 produced by ErrorCode;
 * any other code, including 0, gives an empty string.
 */
package com.huawei.nd.basic.util;

public class ExceptionMessage {

	public static String get(int excpetionType){
		switch(excpetionType){
		
		case 91001 :
			return "上传连接超时";
		case 91002 : 
			return "上传请求地址错误";
		case 91003 : 
			return "上传文件未发现";
		case 91004 : 
			return "上传网络连接错误";
		case 91005 : 
			return "上传断点信息不存在";
		case 91006 : 
			return "下载连接超时";
		case 91010 : 
			return "下载读取流超时";
		case 91007 : 
			return "下载请求地址错误";
		case 91008 : 
			return "下载文件未发现";
		case 91009 : 
			return "下载网络连接错误";
		}
		return "";
	}
}
