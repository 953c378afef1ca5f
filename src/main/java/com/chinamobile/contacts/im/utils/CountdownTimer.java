package com.chinamobile.contacts.im.utils;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

/**
 * Tick counter run on the Handler. With maxTicks >= 0 it counts down and finishes. With maxTicks <
 * 0 it counts up forever.
 */
public class CountdownTimer {
	private boolean paused;
	private boolean finished;
	private boolean running;
	private int maxTicks = -1;
	private int tickCount;
	private int intervalSeconds;
	private CountdownCallback callback;
	
	public interface CountdownCallback {
		public void onStart();
		
		/**
		 * @param ticks remaining ticks, or the ticks counted so far if maxTicks is less than 0
		 */
		public void onTick(int ticks);
		
		public void onPause();
		
		/**
		 * will only be called when maxTicks value is not less than zero
		 */
		public void onFinish();
	}
	
	/**
	 * 
	 * @param maxTicks set this value < 0 if you want to count forever
	 */
	public CountdownTimer(int maxTicks, int intervalSeconds, CountdownCallback callback) {
		this.maxTicks = maxTicks;
		this.intervalSeconds = intervalSeconds;
		this.callback = callback;
	}
	
	/**
	 * Restarting resets the count and removes any runnable or message still pending from an
	 * earlier run, so only one tick chain runs.
	 */
	public void start() {
		handler.removeCallbacksAndMessages(null);
		paused = false;
		running = true;
		finished = false;
		tickCount = 0;
		callback.onStart();
		scheduleTick();
	}
	
	/**
	 * Pausing only stops the pending runnable from sending its message. Resuming means calling
	 * start again, which restarts the count from zero.
	 */
	public void pause() {
		paused = true;
		running = false;
		callback.onPause();
	}
	
	public void scheduleTick() {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				if (finished || paused) {
					return;
				}
				
				Message msg = handler.obtainMessage();
				msg.what = messageTick;
				handler.sendMessage(msg);
			}
		};
		
		// Seconds are converted to milliseconds. For example, 3 gives 3000 ms.
		handler.postDelayed(runnable, intervalSeconds * 1000);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
        	switch (msg.what) {
        	case messageTick:
        		if(maxTicks >= 0){
        			
        			// With maxTicks = 3, onTick reports 2, 1 and 0. The following tick then calls
        			// onFinish, so onFinish comes one interval after the last onTick.
        			if (tickCount >= maxTicks) {//如果当前次数超过要求次数，就终止
        				finished = true;
        				running = false;
        				callback.onFinish();
        			} else {//如果当前次数还没有超过要求，
        				//那么预置下一次的计划，开始计算
        				tickCount ++;
        				callback.onTick(maxTicks - tickCount);
        				scheduleTick();
        			} 
        			
        		}else{//如果maxticks小于0，那么一直去计算秒数，不会finish，只有逻辑操作
        			
        			tickCount ++;
        			callback.onTick(tickCount);
    				scheduleTick();
    				
        		}
        		break;
        	}
        }
	};
	/**
	 * The case label needs a compile-time constant, which this final field with a constant value
	 * provides.
	 */
	private final int messageTick = 1001;
}
