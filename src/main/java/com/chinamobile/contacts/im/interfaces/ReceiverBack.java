/*
 * Callback contract with three ReceiveResult overloads, told apart by argument types, plus an
 * onReceive taking an Android Context and Intent.
 */
package com.chinamobile.contacts.im.interfaces;

import android.content.Context;
import android.content.Intent;

public interface ReceiverBack {
	public void ReceiveResult(String flag , String actionName,Object result);
	
	public void ReceiveResult(int result, String str);
    
    public void ReceiveResult(String str1, String str2);
    
    public void onReceive(Context context, Intent intent);
}
