package com.cmcc.aoe.sdk;

import android.content.Context;

import com.cmcc.aoe.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AoiCallbackSet extends AoiCallback {

	private List<AoiCallback> callbacks = new ArrayList<AoiCallback>();
	@Override
	public void onInit(int retCode, String token) {
		int i=0;
		int l = callbacks.size();
		for(i=0;i<l;i++){
			callbacks.get(i).onInit(retCode, token);
		}
	}

	@Override
	public void onPostData(int code, byte[] data) {
		int i=0;
		int l = callbacks.size();
		for(i=0;i<l;i++){
			callbacks.get(i).onPostData(code, data);
		}
	}

	@Override
	public void onNotifyData(int code, byte[] data) {
		int i=0;
		int l = callbacks.size();
		for(i=0;i<l;i++){
			callbacks.get(i).onNotifyData(code, data);
		}		
	}

	@Override
	public void onUnregister(int retCode) {
		int i=0;
		int l = callbacks.size();
		for(i=0;i<l;i++){
			callbacks.get(i).onUnregister(retCode);
		}		
	}

    @Override
    public void onState(int state) {
        int i = 0;
        int l = callbacks.size();
        for (i = 0; i < l; i++) {
            callbacks.get(i).onState(state);
        }

    }

    @Override
    public void onFindToken(int retCode, String token) {
        int i = 0;
        int l = callbacks.size();
        for (i = 0; i < l; i++) {
            callbacks.get(i).onFindToken(retCode, token);
        }
    }

    @Override
	public void setContext(Context context) {
	}
	
	public void resetAllAoiCallback(List<AoiCallback> callbacks){
		Log.mustPrint("aoicallset", "input:"+(callbacks!=null?callbacks.size():"") );
		Log.mustPrint("aoicallset", "old:"+this.callbacks.size() );
		this.callbacks.clear();
		this.callbacks.addAll(callbacks);
	}
	
	public void addCallback(AoiCallback callback){
		callbacks.add(callback);
	}

}
