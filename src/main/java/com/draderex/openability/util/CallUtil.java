/*
 * Static front over SharePreManager for per-ability usage records, chosen by a configure key.
 * Every method first rejects an empty key or a null context, returning null, false or nothing.
 * getList and updateTime compare the key against three last-time keys to call the matching
 * ability-specific method, so any other key yields null or no update. increaseCall and
 * isNeedUpdate pass the key through unchanged.
 */
package com.draderex.openability.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;

public class CallUtil {
	
	//获取各能力日志数据
	public static List<HashMap<String,String>> getList(Context context,String configure){
		if(TextUtils.isEmpty(configure) || context == null){
			return null;
		}
		List<HashMap<String,String>> result = null;
		
		if(configure.equals(SharePreManager.KV_LAST_TIME_KEY)){
			result = SharePreManager.getInstance(context).getKvClick();
		}else if(configure.equals(SharePreManager.YZNL_LAST_TIME_KEY)){
			result = SharePreManager.getInstance(context).getYznlClick();
		}else if(configure.equals(SharePreManager.SMSFILTER_LAST_TIME_KEY)){
			result = SharePreManager.getInstance(context).getSmsFilterClick();
		}
		return result;
		
	}
	
	
	//更新次数		
	public static void increaseCall(Context context,String configure){
		if(TextUtils.isEmpty(configure) || context == null){
			return;
		}
		SharePreManager.getInstance(context).increaseValue(configure);
	}
	
	
	//控制入口
	//控制开关
	public static boolean isNeedUpdate(Context context,String configure){
		if(TextUtils.isEmpty(configure) || context == null){
			return false;
		}else{
			// Whether an update is due is decided wholly by SharePreManager for this key.
			return SharePreManager.getInstance(context).isNeedUpdate(configure);
		}
	}
	
	
	
	//更新上一次触发时间
	public static void updateTime(Context context,String configure){
		if(TextUtils.isEmpty(configure) || context == null){
			return;
		}
		if(configure.equals(SharePreManager.KV_LAST_TIME_KEY)){
			SharePreManager.getInstance(context).updateKv();
		}else if(configure.equals(SharePreManager.YZNL_LAST_TIME_KEY)){
			SharePreManager.getInstance(context).updateYznl();
		}else if(configure.equals(SharePreManager.SMSFILTER_LAST_TIME_KEY)){
			SharePreManager.getInstance(context).updateSmsFilter();
		}
	}

}
