/*
 * Runs one lookup on a background thread and hands its result to a Handler. doInBackground ignores
 * its parameters and calls DataOperationManager.searchSingle with fixed arguments. onPostExecute
 * runs on the UI thread, puts the result in a Bundle under the key "ia", and sends it to the
 * handler passed to the constructor.
 */
package com.chinamobile.contacts.im.setting;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.evledex.iclear.api.activity.IActivity;

import com.chinamobile.contacts.im.data.DataOperationManager;

public class SelectAsyncTask extends AsyncTask<String[], Integer, IActivity>{
	private Handler handler;
	private Context context;
	public SelectAsyncTask(Handler handler,Context context){
		this.handler = handler;
		this.context = context;
	}
	@Override
	protected IActivity doInBackground(String[]... params) {
		DataOperationManager operationManager = DataOperationManager.getInstance();
		IActivity ia = operationManager.searchSingle(Long.valueOf("96"), "144825", 1);
		return ia;
	}

	@Override
	protected void onPostExecute(IActivity result) {
		super.onPostExecute(result);
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putSerializable("ia", result);
		message.setData(bundle);
		// The message is sent even when the search returned null, so the receiver must handle a
		// null "ia".
		handler.sendMessage(message);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
}
