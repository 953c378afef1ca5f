/*
 * Builds one event-log record that describes the device and a pair of phone numbers, and sends it
 * through MobileAgent when run. run() joins these fields with "@@": app name, device id, OS
 * version, model, manufacturer, network type, operator, screen size and the formatted remote
 * number. It then URL-encodes that whole string into a "|"-separated line that begins with the
 * encoded local number. The line is placed in a JSON object beside MobileAgent.currentSessionId,
 * which is read when run() executes, not at construction.
 */
package com.chinaMobile;

import android.content.Context;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *<pre>------------------------------------------------------------------</pre>
 *<li>@Description 拼接设备与号码信息，并作为事件消息上报<li>
 *<pre>------------------------------------------------------------------</pre>
 */
@NBSInstrumented
final class ReportTask implements Runnable{
	
	private final Context appContext;	
	private final String phone;
	private final String localPhone;
	
	ReportTask(Context context, String phone ,String localPhone) {
		
        this.appContext = context;
		this.phone = phone;
		this.localPhone = localPhone;
    }
	
	@Override
	public final void run() {	
		
		 StringBuffer stringBuffer = new StringBuffer();
		 
		 try{
			 stringBuffer.append(URLEncoder.encode(DeviceInfo.getAppName(appContext) ,"UTF-8"));
		 }catch(UnsupportedEncodingException unsupportedEncodingException){
			 // A field that fails to encode is left empty, but its "@@" separator is still
			 // written, so later fields keep their positions.
			 stringBuffer.append("");
		 }
		 
	     stringBuffer.append("@@");
	     stringBuffer.append(DeviceInfo.getDeviceId(appContext));
	     stringBuffer.append("@@");
	     stringBuffer.append(DeviceInfo.getOsVersion());
	     stringBuffer.append("@@");
	     stringBuffer.append(DeviceInfo.getModel());
	     stringBuffer.append("@@");
	     
	     try{
	    	 stringBuffer.append(URLEncoder.encode(DeviceInfo.getManufacturer(),"UTF-8"));
	     }catch(UnsupportedEncodingException unsupportedEncodingException){
	    	 stringBuffer.append("");
	     } 
	     
	     stringBuffer.append("@@");
	     stringBuffer.append(DeviceInfo.getNetworkType(appContext));
		 stringBuffer.append("@@");
		 stringBuffer.append(DeviceInfo.getOperator(appContext));
		 stringBuffer.append("@@");
		 // Screen size is written as width*height, for example 1080*1920.
		 stringBuffer.append(DeviceInfo.getScreenWidth(appContext)+"*"+DeviceInfo.getScreenHeight(appContext));
		 stringBuffer.append("@@");
		 
		 try {
			stringBuffer.append(URLEncoder.encode(DeviceInfo.formatPhone(phone), "UTF-8"));
		 } catch (UnsupportedEncodingException unsupportedEncodingException) {
			stringBuffer.append("");
		 }
		 
		 StringBuffer json = new StringBuffer();

		 try {
			// Fields already URL-encoded above are encoded a second time here as part of the whole
			// string. The constant 0 and the current time in milliseconds follow, and the line
			// ends with a newline.
			json.append(URLEncoder.encode(DeviceInfo.formatPhone(localPhone), "UTF-8") + "|" + URLEncoder.encode(stringBuffer.toString(), "UTF-8") + "|" + 0 + "|" + System.currentTimeMillis() + "\n");
			JSONObject _json = new JSONObject();
			_json.put("sid", MobileAgent.currentSessionId);
			_json.put("logJsonAry", json.toString());
			// _json is always a JSONObject, so the instrumented toString branch produces the
			// payload.
			MobileAgent.sendEventLog(appContext,null,!(_json instanceof JSONObject)?_json.toString():NBSJSONObjectInstrumentation.toString((JSONObject) _json));
	     }
		 catch(UnsupportedEncodingException unsupportedEncodingException){
			unsupportedEncodingException.printStackTrace();
		 }catch (JSONException e) {
			e.printStackTrace();
		}	 
  }	
}
