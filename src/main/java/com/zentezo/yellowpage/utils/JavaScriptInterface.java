/*
 * Bridges WebView JavaScript to Android code by turning each call into a Message posted to the
 * given Handler.
 */
package com.zentezo.yellowpage.utils;

import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

public class JavaScriptInterface {
	

	private Handler mHander ;
	
	public JavaScriptInterface(Handler handler){
		this.mHander = handler;
	}
	
	
	@JavascriptInterface
    public String callContactInteractionInterface(int actionId,String content){
        String re = "fail";
        // With no handler nothing is sent and the script receives fail; otherwise it receives ok
        // once sendMessage has been called.
        if(null !=mHander){
            Message msg = new Message();
            msg.what = actionId;
            msg.obj = content;
            mHander.sendMessage(msg);
            re = "ok";
        }

        return re;
    }




}
