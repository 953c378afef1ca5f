/*
 * Shows a guide overlay with a fully transparent background and no title or action bar. Lifting a
 * finger anywhere finishes it with RESULT_OK, and back is ignored, so a touch is the only way out.
 */
package com.chinamobile.contacts.im.donotdisturbe;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.chinamobile.contacts.im.R;

public class DonotDisturbeLeaderActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		//隐藏标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		//隐藏摘要条，标题
		if(getActionBar()!=null){
			getActionBar().hide();
		}
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.donot_disturbe_leader, null, false);
		view.getBackground().setAlpha(0);
		setContentView(view);
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		 // Only ACTION_UP ends it, so the guide closes once the finger lifts.
		 if (event.getAction() == MotionEvent.ACTION_UP) {  
	          setResult(RESULT_OK, null);
	          finish();		        	             
	        } 	    
		return true;
	}

	// 屏蔽返回键
	@Override
	public void onBackPressed() {
	}
		
}
