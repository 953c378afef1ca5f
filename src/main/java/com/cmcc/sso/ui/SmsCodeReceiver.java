/*
 * Fills the SMS login page's code field from an incoming text message. For an SMS_RECEIVED
 * broadcast it decodes each PDU and keeps the first digit run of each message that contains the
 * tag text, so the last such message wins. That code goes into tempSmsInput, and
 * TempSmsLoginView.resetSms runs after every broadcast, including other actions and failures.
 */
package com.cmcc.sso.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import com.cmcc.sso.values.ResString;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class SmsCodeReceiver extends BroadcastReceiver{
	
	private TempSmsLoginView page;
	
	SmsCodeReceiver(TempSmsLoginView page){
		this.page = page;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if(null != intent && null != intent.getAction()
				&& "android.provider.Telephony.SMS_RECEIVED".compareToIgnoreCase(intent.getAction()) == 0){
			try{
				Bundle bundle = intent.getExtras();
				Object pduObj[] = (Object[])bundle.get("pdus");
			    SmsMessage mSms[] = new SmsMessage[pduObj.length];
			    for(int i=0; i<pduObj.length; i++)
			    	mSms[i] = SmsMessage.createFromPdu((byte[])pduObj[i]);

			    SmsMessage smsArray[] = mSms;
			    int count = smsArray.length;
			    String vrfCd = null;
			    for(int index = 0; index < count; index++){
			    	SmsMessage sms = smsArray[index];
			    	String contect = sms.getDisplayMessageBody();
			    	if(contect.indexOf(ResString.str_smstag)!=-1) {
			    		// "\\d*" also matches empty text at each non-digit, so empty matches are
			    		// skipped; in "code 482 for login" the first non-empty match is "482".
			    		Pattern p = Pattern.compile("\\d*"); 
			    		Matcher m = p.matcher(contect);
			    		// Resetting for each tagged message means one with no digits clears an
			    		// earlier result.
			    		vrfCd = null;
			    		while (m.find()) { 
			    			if (!"".equals(m.group())){
			    				vrfCd = m.group();
			    				break;
			    			}
			    		}
			    	}
			    }

			    // 自动填充验证码
			    if(!TextUtils.isEmpty(vrfCd)){
			    	this.page.tempSmsInput.setText(vrfCd);
			    }
			    
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
		
		TempSmsLoginView.resetSms(this.page);
	}
}
