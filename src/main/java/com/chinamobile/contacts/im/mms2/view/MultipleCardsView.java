/*
 * A bar of two buttons that lets the user choose which SIM card sends a message. After inflation
 * it finds the two buttons, labels them with the alias names the SIM accessor gives for cards 1
 * and 2, and registers itself as their click listener. Clicks are passed on to the callback set
 * through setOnMultipleSend. Until one is set, a click does nothing but the trace calls.
 */
package com.chinamobile.contacts.im.mms2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class MultipleCardsView extends LinearLayout implements View.OnClickListener{
	
	private Button mSimCard_1;
	private Button mSimCard_2;
	
	private MultipleCardsViewCallBack multipleCardsViewCallBack;
	
	public MultipleCardsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		mSimCard_1 = (Button) findViewById(R.id.sim_one);
		mSimCard_2 = (Button) findViewById(R.id.sim_two);
		mSimCard_1.setText(MultiSimCardAccessor.getInstance().getAliasName(1));
		mSimCard_2.setText(MultiSimCardAccessor.getInstance().getAliasName(2));
		mSimCard_1.setOnClickListener(this);
		mSimCard_2.setOnClickListener(this);
		
	}
	

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		if (multipleCardsViewCallBack == null) {
			// Each exit path pairs the enter trace call with an exit call, so this early return
			// also ends the trace before leaving.
			NBSEventTraceEngine.onClickEventExit();
			return ;
		}
		
		switch (v.getId()) {
		case R.id.sim_one:
			multipleCardsViewCallBack.sendBySimCardOne();
			
			break;
		case R.id.sim_two:
			multipleCardsViewCallBack.sendBySimCardTwo();
			
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}
	
	public void setOnMultipleSend(MultipleCardsViewCallBack M){
		this.multipleCardsViewCallBack = M;
	}
	
	/**
	 * 获取发送卡1
	 */
	public Button getSimCard1Button(){
		// Returns null until onFinishInflate has run and looked up the buttons.
		return mSimCard_1;
	}
	
	/**
	 * 获取发送卡2
	 */
	public Button getSimCard2Button(){
		return mSimCard_2;
	}
	
	/**
	 * 发送点击事件
	 * 
	 */
	public interface MultipleCardsViewCallBack{
		
		/**
		 * 卡1发送
		 */
		void sendBySimCardOne();
		
		/**
		 * 卡2发送
		 */
		void sendBySimCardTwo();
	}

}
